/*
 * Receives a bitmap that Picasso loaded for a UrlDrawable placeholder and places it inside the
 * placeholder. It then re-sets the TextView's text so the layout measures the image at its real
 * size. Bitmaps whose source starts with "http" are also written to a local path chosen by
 * ResourceManager. The failure and prepare callbacks do nothing, so the placeholder stays empty in
 * those cases.
 */
package com.jalsaza.widget.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalsaza.qb.data.util.ResourceManager;
import com.jalsaza.util.FileUtils;
import com.jalsaza.widget.MTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class ImageTarget implements Target {
    UrlDrawable drawable;
    TextView textView;

    public ImageTarget(final UrlDrawable drawable, final TextView textView) {
        this.drawable = drawable;
        this.textView = textView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null bitmap or a missing TextView leaves the placeholder empty, with zero bounds.
        if (bitmap != null && textView != null) {
            // The outer bounds set the size of the image span in the text layout, so they must
            // match the bitmap before the text is re-set below.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.drawable = new BitmapDrawable(textView.getResources(), bitmap);

            drawable.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

            if (textView instanceof MTextView) {
                MTextView mTextView = (MTextView) textView;
                // Re-setting the same text makes the view lay out again and pick up the new
                // bounds; an MTextView goes through its own text setter.
                mTextView.setMText(mTextView.getMText());
            } else {
                textView.setText(textView.getText());
            }

            String src = drawable.source;
            if (!TextUtils.isEmpty(src) && src.startsWith("http")) {
                String type = drawable.type;
                String localPath = ResourceManager.getInstance().getLocalPath(type, src);
                saveBitmap(localPath, bitmap);
            }
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    private static boolean saveBitmap(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null)
            return false;

        String fileName = FileUtils.getFileName(path);
        int startIndex = fileName.indexOf('.');
        String format = startIndex + 1 == -1 ? "png" : fileName.substring(startIndex + 1);
        Bitmap.CompressFormat fmt;
        // The text after the first dot picks the format: "photo.jpg" gives JPEG, while "photo.png"
        // or "a.b.jpg" (suffix "b.jpg") gives PNG.
        switch (format) {
            case "jpg":
            case "jpeg":
                fmt = Bitmap.CompressFormat.JPEG;
                break;
            case "png":
            default:
                fmt = Bitmap.CompressFormat.PNG;
                break;
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(path);
            // Writes at quality 100 and returns compress's result. A path that cannot be opened
            // lands in the catch and returns false, and the stream is closed either way.
            return bitmap.compress(fmt, 100, stream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(stream);
        }
        return false;
    }
}
