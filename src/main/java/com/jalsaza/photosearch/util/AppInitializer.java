/*
 * Sets CameraUtil's static photo folder to a photosearch subfolder; construct this before
 * getOutputMediaFile, which returns null while the folder is unset.
 */
package com.jalsaza.photosearch.util;

import android.content.Context;

import java.io.File;

/**
 * 描述：拍照搜题模块的初始化：设置照片保存目录（外部存储不可用时用内部存储）
 */
public class AppInitializer {

    public AppInitializer(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        CameraUtil.mediaDir = new File(root, "photosearch");
    }
}
