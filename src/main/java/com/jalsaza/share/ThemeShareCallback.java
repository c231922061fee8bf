/*
 * Receives the content to share, keyed by platform, with each platform's content given as a field
 * map.
 */
package com.jalsaza.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {

    void doShare(HashMap<Platform, HashMap<String, Object>> shareContentMap);
}
