package com.jalsaza.qb.callback;

import android.content.Context;
import android.widget.AbsListView;

import com.squareup.picasso.Picasso;

/**
 * Listener-wrapper for AbsListView OnScrollListener. Pauses the Picasso requests tagged
 * with the context while the list scrolls, resumes them when it is idle, and forwards
 * all events to the wrapped listener.
 */
public final class PicassoScrollListener implements AbsListView.OnScrollListener {

    private final AbsListView.OnScrollListener delegate;
    private final boolean pauseOnTouchScroll;
    private final boolean pauseOnFling;
    private Context context;
    private Picasso picasso;


    public PicassoScrollListener(Context context, Picasso picasso, final AbsListView.OnScrollListener external) {
        this.context = context;
        this.picasso = picasso;
        // Both flags are always true here, so touch scroll and fling are always handled the same
        // way.
        pauseOnTouchScroll = true;
        pauseOnFling = true;
        this.delegate = external;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            // 0 is AbsListView's SCROLL_STATE_IDLE.
            case SCROLL_STATE_IDLE: {
                // resume the requests tagged with the context
                picasso.resumeTag(context);
                break;
            }
            // 1 is SCROLL_STATE_TOUCH_SCROLL and 2 is SCROLL_STATE_FLING. Any other state goes
            // only to the delegate.
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    picasso.pauseTag(context);
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    picasso.pauseTag(context);
                }
                break;
        }
        // The delegate is optional and gets each state change after the Picasso handling above.
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions are forwarded unchanged.
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
