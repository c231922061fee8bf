/*
 * Supplies placeholder drawables for Html image tags and loads the real images into them with
 * Picasso. Each getter owns one UrlDrawable and one ImageTarget, so it serves a single image.
 * getDrawable sizes the request from the stored width and height, the screen metrics and the image
 * type. It then starts the load and returns the placeholder at once, and the target fills it in
 * later.
 */
package com.jalsaza.widget.drawable;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.jalsaza.util.CommonUtils;
import com.jalsaza.widget.MTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 根据路径创建Drawable
 */
public class UrlImageGetter implements Html.ImageGetter {

    private final String TAG = UrlImageGetter.class.getSimpleName();

    UrlDrawable drawable;
    TextView textView;
    Context context;
    boolean fitWidth;
    boolean scaleByDensity;
    int width;
    int height;

    String type;
    ImageTarget target;

    public UrlImageGetter(TextView textView, Context context, String source, String type, int width, int height, boolean
            fitWidth, boolean scaleByDensity) {
        super();
        this.textView = textView;
        this.context = context;
        this.drawable = new UrlDrawable(source, type);
        this.target = new ImageTarget(drawable, textView);
        this.width = width;
        this.height = height;
        this.type = type;
        this.fitWidth = fitWidth;
        this.scaleByDensity = scaleByDensity;
        if (textView instanceof MTextView) {
            MTextView mTextView = (MTextView) textView;
            // Picasso holds targets only weakly, so the MTextView is given a strong reference; for
            // other views, only this getter holds the target.
            mTextView.storeRemoteImage(target);
        }
    }

    @Override
    public Drawable getDrawable(String source) {
        // The request uses the source passed to this method, not the one given to the constructor.
        RequestCreator requestCreator = Picasso.with(context).load(source);

        if (scaleByDensity) {
            float scale = CommonUtils.getFontScale();
            // This multiplies the stored width and height fields in place rather than local
            // copies.
            width *= scale;
            height *= scale;
        }
        float selfAdaptScale = 1.0f;
        if (CommonUtils.getScreenDiagonal(context) < 250 || CommonUtils.getScreenDiagonal(context) > 350) {
            // Outside the 250 to 350 range, the size factor follows the diagonal; a diagonal of
            // 400 gives 1.5.
            selfAdaptScale = CommonUtils.getScreenDiagonal(context) * 0.00375f;
        }

        final int TEX_MAX_HEIGHT = CommonUtils.dpToPx(context, 16.0f) * 4;
        Point portraitSize = CommonUtils.getDisplaySize(context);
        final int MAX_IMG_SIZE = (int) (portraitSize.x * 0.75); // 图片宽度小于屏幕3/4时，保持
        int MAX_HEIGHT = (int) (portraitSize.y * 0.75);

        int decorSize = (CommonUtils.getScreenDensity(context) > 2) ? 100 : 80; // 高分辨率下padding 置大一点

        final int fitWidthMax = portraitSize.x - decorSize;
        if (drawable.type.equalsIgnoreCase("tex")) {
            MAX_HEIGHT = TEX_MAX_HEIGHT;
        }
        if (drawable.type.equalsIgnoreCase("tex") && height != 0) {
            requestCreator = requestCreator.resize((int) (width * selfAdaptScale), (int) (height * selfAdaptScale));
            if (width * selfAdaptScale > MAX_IMG_SIZE) {
                // Integer arithmetic keeps the aspect ratio: a 1000 by 200 tex image at factor 1
                // with an 810 limit is resized to 810 by 162.
                requestCreator = requestCreator.resize(MAX_IMG_SIZE, MAX_IMG_SIZE * height / width);
            }
        } else if (drawable.type.equalsIgnoreCase("img") && height != 0) {
            // 模版图片填满整个屏幕宽度，即适应宽度
            if (fitWidth) {
                // 图片尺寸过小时，放大到屏幕宽度的1/3
                if (width != 0 && width <= portraitSize.x / 3) {
                    // On a display 1080 pixels wide, a 300 by 150 image is enlarged to 360 by 180.
                    requestCreator = requestCreator.resize(portraitSize.x / 3, portraitSize.x / 3 * height / width);
                } else if (width > fitWidthMax) {
                    requestCreator = requestCreator.resize(fitWidthMax, fitWidthMax * height / width).centerInside();
                }
            } else {
                if (height > MAX_HEIGHT || width > MAX_IMG_SIZE) {
                    // If either side is over its limit, centerInside fits the image inside the box
                    // of 75% of the display while keeping its ratio.
                    requestCreator = requestCreator.resize(MAX_IMG_SIZE, MAX_HEIGHT).centerInside();
                }
            }
        }

        // 将请求加载到target：优先使用内存缓存，否则提交异步加载
        // On a memory hit the target runs synchronously, so the text is re-set before this
        // method returns.
        requestCreator.into(target);
        // The placeholder is returned while still empty; for types other than tex and img, or for
        // a zero height, no resize was requested and the bitmap keeps its own size.
        return drawable;
    }

}
