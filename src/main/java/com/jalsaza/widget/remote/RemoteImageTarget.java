/*
 * Takes the bitmap Picasso delivers and places it inside the placeholder UrlDrawable, with bounds
 * set to the bitmap's size. It then re-sets the TextView text so the view measures the image
 * again. The failure and prepare callbacks do nothing, so a failed load leaves the placeholder
 * unchanged.
 */
package com.jalsaza.widget.remote;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;
import com.jalsaza.widget.drawable.UrlDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class RemoteImageTarget implements Target {

    UrlDrawable remoteDrawable;
    TextView textView;

    public RemoteImageTarget(UrlDrawable remoteDrawable, TextView textView){
        this.remoteDrawable=remoteDrawable;
        this.textView=textView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // If either the bitmap or the view is null, nothing is changed.
        if(bitmap!=null&&textView!=null){
            // The text layout reads the image's size from the outer drawable's bounds, so these
            // must match the bitmap's size.
            remoteDrawable.setBounds(0,0,bitmap.getWidth(),bitmap.getHeight());

            remoteDrawable.drawable=new BitmapDrawable(textView.getResources(),bitmap);
            remoteDrawable.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Re-set the text so the view lays out again with the loaded image
            if(textView instanceof MTextView){
               MTextView mTextView=(MTextView)textView;
               mTextView.setMText(mTextView.getMText());
            }else{
                textView.setText(textView.getText());
            }
        }

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
