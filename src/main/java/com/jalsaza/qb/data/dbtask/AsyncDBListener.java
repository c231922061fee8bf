package com.jalsaza.qb.data.dbtask;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.jalsaza.qb.data.common.DbQueryProcess;

/**
 * Query callback for QueryHomepageTask that hands over the cached page as text: onTaskComplete
 * gets the decoded page, or null when no page is cached for the course, on the main thread.
 */
public abstract class AsyncDBListener implements DbQueryProcess {

    public abstract void onTaskComplete(String result);

    /**
     * The cursor is on the row, with columns page and version.
     */
    @Override
    public void onSuccess(Cursor result) {
        String page = ContentDecoder.decode(result.getString(0), result.getInt(1));
        result.close();
        complete(page);
    }

    @Override
    public void onFailure(int code) {
        complete(null);
    }

    private void complete(final String page) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onTaskComplete(page);
            }
        });
    }
}
