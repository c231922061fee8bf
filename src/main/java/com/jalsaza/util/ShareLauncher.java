/*
 * Builds share parameters and hands them to the ShareSDK library. share fills the common fields
 * from the page URL and title and then calls show. show initialises the SDK and either shares at
 * once to the platform named under "platform", or loads a theme class by name, copies the
 * content's settings into it, and opens an edit page for the named platform or the full platform
 * list.
 */
package com.jalsaza.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.jalsaza.qb.R;
import com.jalsaza.share.OnekeyShareTheme;
import com.jalsaza.share.ShareContent;
import com.jalsaza.share.ShareContentListener;
import com.jalsaza.share.ShareTheme;
import com.jalsaza.share.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 指定了平台时，content.silent 为 true 可以直接分享
 */
public final class ShareLauncher {

    /**
     * Fills the common share parameters, then shows the content. That either shares straight to a
     * named platform or opens a theme, showing an edit page or the platform list.
     */
    public static void share(Context context, ShareContent content,
                             String webUrl, String shareTitle, String shareContentSuffix) {

        // 进行代码配置
        content.disableSso = true;
        // The same webUrl fills titleUrl, url and siteUrl and also ends the text.
        content.shareParams.put("title", shareTitle);
        content.shareParams.put("titleUrl", webUrl);
        // The URL follows the suffix with nothing between them, so any space must already end the
        // suffix.
        String content_share =shareContentSuffix + webUrl;
        content.shareParams.put("text", content_share);
        if (!TextUtils.isEmpty("http://share.cdn.example/qshare/share.png")) {
            // The image URL is a fixed constant, not taken from the arguments.
            content.shareParams.put("imageUrl", "http://share.cdn.example/qshare/share.png");
        }
        content.shareParams.put("url", webUrl);
        content.shareParams.put("comment", "");
        String site = context.getString(R.string.app_name);
        content.shareParams.put("site", site);
        content.shareParams.put("siteUrl", webUrl);
        show(context, content);
    }

    /**
     * Shares the content with the parameters it already holds.
     */
    public static void show(Context context, ShareContent content) {
        // Initialisation runs on every call, before getPlatform is used below.
        ShareSDK.initSDK(context);
        content.context = context;
        ShareSDK.logDemoEvent(1, null);

        if (content.shareParams.containsKey("platform")) {
            String platform = String.valueOf(content.shareParams.get("platform"));
            Platform plat = ShareSDK.getPlatform(platform);
            // Direct sharing needs a named platform plus one of these: silent set,
            // isUseClientToShare true for it, or a CustomPlatform; otherwise a named platform
            // still falls through to the theme UI.
            if (content.silent
                    || ShareUtils.isUseClientToShare(platform)
                    || plat instanceof CustomPlatform) {
                // 直接分享到指定平台，不弹出平台列表
                HashMap<Platform, HashMap<String, Object>> shareMap
                        = new HashMap<Platform, HashMap<String, Object>>();
                // One entry, keyed by the platform, carrying the whole shareParams map.
                shareMap.put(ShareSDK.getPlatform(platform), content.shareParams);
                content.share(shareMap);
                return;
            }
        }

        ShareTheme theme = null;
        // SKYBLUE loads one theme class by name and every other value loads the other; any
        // reflection or cast failure prints the stack trace and shows nothing.
        if (OnekeyShareTheme.SKYBLUE == content.theme) {
            try {
                Class<?> clazz
                        = Class.forName("com.jalsaza.share.theme.skyblue.b");
                theme = (ShareTheme) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                Class<?> clazz
                        = Class.forName("com.jalsaza.share.theme.classic.c");
                theme = (ShareTheme) clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // The content's settings are copied into the theme before it is shown; the callback wraps
        // content.
        theme.setDialogMode(content.dialogMode);
        theme.shareParamsMap = content.shareParams;
        theme.silent = content.silent;
        theme.customerLogos = content.customers;
        theme.setBackgroundView(content.bgView);
        theme.hiddenPlatforms = content.hiddenPlatforms;
        theme.setOnShareButtonClickListener(content.onShareButtonClickListener);
        theme.setThemeShareCallback(new ShareContentListener(content));

        // A named platform that reached here opens the edit page with a one-element list; with no
        // platform, show is given null.
        if (content.shareParams.containsKey("platform")) {
            String platform = String.valueOf(content.shareParams.get("platform"));
            Platform plat = ShareSDK.getPlatform(platform);

            ArrayList<Platform> platformList = new ArrayList<Platform>(1);
            platformList.add(plat);

            theme.showEditPage(context, platformList);
        } else {
            theme.show(context, null);
        }
    }

}
