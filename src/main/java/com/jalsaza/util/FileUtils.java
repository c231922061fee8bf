package com.jalsaza.util;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {

    /**
     * 拼接路径
     *
     * @param directory 要处理的目录
     * @param pathes    目录下的相对路径
     * @return 拼接后的路径
     */
    public static File resolvePath(File directory, String... pathes) {
        if (null == directory) {
            throw new NullPointerException("directory must not be null");
        }

        // Segments are applied in order, so resolvePath(d, "a", "b") gives d/a/b. With no segments
        // the directory itself is returned.
        for (String path : pathes) {
            directory = new File(directory, path);
        }

        return directory;
    }

    public static boolean fileExists(String path) {
        boolean ret = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                ret = new File(path).exists();
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Keeps only the text after the last slash, so "a/b.png" gives "b.png" and "a/" gives an empty
     * name. A null url throws.
     */
    public static String getFileName(String url) {
        String ret = url;
        if (url.contains("/")) {
            ret = url.substring(url.lastIndexOf('/') + 1);
        }
        return ret;
    }
}
