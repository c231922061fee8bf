/*
 * Static file helpers for path joining, existence checks, name extraction, cache directory choice,
 * quiet closing and recursive emptying of a directory; they share no state.
 */
package com.jalsaza.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public final class FileUtils {
    public static final Charset CHARSET = Charset.forName("US-ASCII");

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

        // Each segment nests under the previous result: directory /data with "a", "b" gives
        // /data/a/b, and no segments returns directory unchanged.
        for (String path : pathes) {
            directory = new File(directory, path);
        }

        return directory;
    }

    public static boolean fileExists(String path) {
        boolean ret = false;
        // Null or empty paths, and any exception from the check, give false.
        if (!TextUtils.isEmpty(path)) {
            try {
                ret = new File(path).exists();
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    public static String getFileName(String url) {
        String ret = url;
        // Keeps what follows the last slash: "img/q/a.png" gives "a.png", a trailing slash gives
        // "", and a null url throws NullPointerException.
        if (url.contains("/")) {
            ret = url.substring(url.lastIndexOf('/') + 1);
        }
        return ret;
    }

    /**
     * The external cache directory when storage is mounted, else the internal one, plus uniqueName.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes everything inside dir, recursively; dir itself stays.
     */
    public static void cleanDirectory(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            // A subdirectory is emptied before its own delete, because delete fails on a non-empty
            // directory; the first failure throws, and entries already deleted stay gone.
            if (file.isDirectory()) {
                cleanDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }
}
