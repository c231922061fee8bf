package com.jalsaza.photosearch.util;

import android.content.Context;

import com.jalsaza.photosearch.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：拍照与裁剪用到的文件和尺寸
 */
public final class CameraUtil {

    /** 照片保存目录，由AppInitializer设置 **/
    static File mediaDir = null;

    /**
     * A new, not yet existing jpg file in the photo folder, or null when the folder is not set up
     * or cannot be created.
     */
    public static File getOutputMediaFile() {
        if (mediaDir == null || (!mediaDir.isDirectory() && !mediaDir.mkdirs())) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(mediaDir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The height of the camera screen's bottom bar, which the picture does not cover.
     */
    public static int getBottomHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.camera_bottom_height);
    }
}
