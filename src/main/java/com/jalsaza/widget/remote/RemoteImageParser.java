/*
 * Provides the placeholder drawable that Html.fromHtml shows for an img tag, and starts a Picasso
 * load that later fills that same drawable through a RemoteImageTarget. The constructor builds the
 * drawable and target first, so they exist before getDrawable is called. getDrawable then chooses
 * a resize from the screen size and the given width and height.
 */
package com.jalsaza.widget.remote;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.jalsaza.util.Logger;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.widget.MTextView;
import com.jalsaza.widget.drawable.UrlDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RemoteImageParser  implements Html.ImageGetter{

    RemoteImageTarget target;
    TextView textView;
    Context context;
    UrlDrawable drawable;
    String mTag;
    /**
     * Scales the enlarged formula size down to nine tenths.
     */
    private float offset=0.9f;
    int width;
    int height;
    public RemoteImageParser(TextView textView,Context context,String source,String key,int width,int height){

        this.textView=textView;
        this.context=context;
        this.drawable=new UrlDrawable(source,key);
        this.target=new RemoteImageTarget(drawable,textView);
        this.width=width;
        this.height=height;
        this.mTag=key;
        // Picasso keeps targets only weakly, so MTextView holds a strong reference to this one;
        // for any other TextView the placeholder, which its text holds, does.
        if(textView instanceof MTextView){
            ((MTextView)textView).storeRemoteImage(target);
        }else{
            drawable.target=target;
        }

    }

    @Override
    public Drawable getDrawable(final String source) {

       RequestCreator task=Picasso.with(context).load(source);
        if(mTag.equals("img")){
            Logger.log("TextSize", "source " + source);
        }
        Logger.log("TextSize", "dp2px-----" + CommonUtils.dpToPx(context, 16.0F));
        int standard=CommonUtils.dpToPx(context,16.0F);
        Point point=CommonUtils.getDisplaySize(context);
        // Caps are three quarters of the display; for example, a display 1080 wide gives a
        // maxWidth of 810.
        int maxWidth=(int)(point.x*0.75);
        int maxHeight=(int)(point.y*0.75);
        if(drawable.getType().equalsIgnoreCase("tex")){
            // For a tex image the height cap becomes four standard heights; a standard of 48 px
            // gives 192.
            maxHeight=standard*4;
        }
        // Formula images shorter than the standard height are scaled up to it, keeping the aspect ratio
        if(drawable.getType().equalsIgnoreCase("tex")&&height<standard&&height!=0){
            // The integer division runs before the offset is applied; for example, width 60,
            // height 30 and standard 48 give 2880/30 = 96, then 86 after the offset and
            // truncation, with h = 43. The height!=0 check keeps this from dividing by zero.
            int w=(int)(width*standard/height*offset);
            int h=(int)(standard*offset);
            task=task.resize(w,h);
        }else if(height>maxHeight||width>maxWidth){
            // This applies only when the given size is over a cap; centerInside fits the image
            // inside the max box without changing its aspect ratio.
            task=task.resize(maxWidth,maxHeight).centerInside();
        }
        task.into(target);

        // The returned drawable stays empty until the target receives the bitmap.
        return drawable;
    }




}
