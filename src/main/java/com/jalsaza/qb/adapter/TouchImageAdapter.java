/*
 * Shows a set of image URLs as pages of a ViewPager, one URL per page. Each page is a
 * RelativeLayout that first holds a spinner while Picasso loads the image scaled to the display
 * size; on success the spinner is replaced by a zoomable TouchImageView, and on failure the page
 * is left empty. A tap on the loaded image calls the callback. The layout returned by
 * instantiateItem is also the page key, so destroyItem removes it directly and isViewFromObject
 * compares by identity.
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

import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.interf.AdapterCallback;
import com.jalsaza.widget.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TouchImageAdapter extends PagerAdapter {
    private static final String TAG = TouchImageAdapter.class.getSimpleName();
    Context context;
    String[] images;
    AdapterCallback callback;

    public TouchImageAdapter(Context ctx, String[] imageUrls, AdapterCallback cb){
        context = ctx;
        images = imageUrls;
        callback = cb;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        final RelativeLayout rl = new RelativeLayout(container.getContext());
        final TouchImageView img = new TouchImageView(container.getContext());
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        final ProgressBar progressBar = new ProgressBar(
                container.getContext(), null, android.R.attr.progressBarStyle);

        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
        rl.setGravity(Gravity.CENTER);
        rl.addView(progressBar);
        // The page layout is added to the pager before loading starts, so the spinner is visible
        // at once.
        container.addView(rl, params);

        Point size = CommonUtils.getDisplaySize(context);
        // Resizing to the display with centerInside keeps the aspect ratio within the screen; for
        // example, a 4000 by 3000 image on a 1080 by 1920 display is scaled by the smaller ratio,
        // 0.27, to 1080 by 810.
        Picasso.with(context).load(images[position])
                .resize(size.x, size.y)
                .centerInside().into(img, new Callback() {
            @Override
            public void onSuccess() {
                // The image view is only attached here, replacing the spinner, so the page shows
                // nothing but the spinner until the load succeeds.
                rl.removeAllViews();
                rl.addView(img, params);
            }

            @Override
            public void onError() {
                rl.removeAllViews();
            }
        });
        // The listener is set right away, but it can only fire once onSuccess has added the image
        // to the page.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.dealByActivity(null);
            }
        });
        // This layout is the object the pager passes back to destroyItem and isViewFromObject.
        return rl;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
