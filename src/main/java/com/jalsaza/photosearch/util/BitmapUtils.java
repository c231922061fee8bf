/*
 * Decodes images in two passes: a bounds-only pass reads the size, sampleSize picks a power-of-two
 * shrink factor, and a second pass decodes the scaled bitmap. The path and Uri loaders share that
 * helper, and toDrawable wraps the result, passing null through.
 */
package com.jalsaza.photosearch.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：按需缩小后加载图片，较长边不超过MAX_SIDE
 */
public final class BitmapUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * The image file, scaled down by a power of two until its longer side fits MAX_SIDE; null when
     * it cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable loadCropImage(String path) {
        return toDrawable(loadBitmap(path));
    }

    /**
     * Like loadCropImage(String), for a picture chosen from the gallery; null when it cannot be
     * read.
     */
    public static Drawable loadCropImage(Uri uri, ContentResolver resolver) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // The bounds pass consumes its stream, so the Uri is opened again for the real decode.
            decode(resolver.openInputStream(uri), options);
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            return toDrawable(decode(resolver.openInputStream(uri), options));
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(InputStream in, BitmapFactory.Options options) throws IOException {
        try {
            // The finally closes the stream even when decoding throws.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        // Example: 4000x3000 tries 1 (4000), then 2 (2000), then 4 (1000 ≤ 1280) and returns 4.
        // Integer division makes a width of 2561 stop at 2. When no size was read, the factor
        // stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }
}
