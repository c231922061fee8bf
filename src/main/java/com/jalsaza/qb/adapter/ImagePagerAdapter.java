/*
 * Shows a pager of remote images, one page per URL. Each page starts as a layout holding a centred
 * spinner. Picasso loads the image into a TouchImageView that is not yet attached, and its
 * callback swaps the spinner for the image, or only removes the spinner on error. The page layout
 * itself serves as the page key, which isViewFromObject and destroyItem rely on.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalsaza.qb.callback.TagPauser;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.widget.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImagePagerAdapter extends PagerAdapter {
    private static final String TAG = ImagePagerAdapter.class.getSimpleName();
    Context context;
    String[] imageUrls;
    TagPauser listener;

    public ImagePagerAdapter(Context context, String[] imageUrls, TagPauser listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The page count follows the array, which is held by reference.
        return imageUrls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final RelativeLayout layout = new RelativeLayout(container.getContext());
        final TouchImageView view = new TouchImageView(container.getContext());
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ProgressBar progressBar = new ProgressBar(container.getContext(), null,
                android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        layout.setGravity(Gravity.CENTER);
        layout.addView(progressBar);
        container.addView(layout, params);
        // The bitmap is scaled to fit within the screen's width and height while keeping its
        // aspect ratio.
        Point displaySize = CommonUtils.getDisplaySize(context);
        String imageurl = imageUrls[position];
        // The image view is not attached yet, so it loads off-screen until onSuccess adds it to
        // the page.
        Picasso.with(context).load(imageurl)
                .resize(displaySize.x, displaySize.y).centerInside().into(view, new Callback() {
                    // Replaces the progress bar with the loaded image
                    @Override
                    public void onSuccess() {
                        layout.removeAllViews();
                        layout.addView(view, params);
                    }

                    // Clears the progress bar
                    @Override
                    public void onError() {
                        layout.removeAllViews();
                    }
        });
        // Tapping calls pauseTag with null; the view can only be tapped after a successful load
        // has put it on screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.pauseTag(null);
            }
        });
        // Returning the layout as the page key lets isViewFromObject compare by identity and lets
        // destroyItem remove it directly.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
