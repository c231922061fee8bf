/*
 * Wraps one source in a single img tag and parses it with a new RemoteImageParser. The returned
 * Spanned therefore holds the placeholder that loads later.
 */
package com.jalsaza.widget.remote;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class RemoteImageUtils {


    public static Spanned getRemoteImageSpanned(final TextView textView, final Context context, final String source, final String key, final int width, final int height){
        final RemoteImageParser parser=new RemoteImageParser(textView,context.getApplicationContext(),source,key,width,height);
        // The source sits between single quotes, so it must not contain one.
        return Html.fromHtml("<img src='"+source+"'/>",parser,null);
    }

}
