/*
 * Draws one answer-history row as a vertical pair of TextViews built in code, with no layout file.
 * inflate creates the views, setUpView finds them again by child index, and render fills them from
 * the HistoryItem content. The renderers library calls the three steps in that order, so the views
 * exist before render runs.
 */
package com.jalsaza.qb.ui.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.qb.entity.HistoryItem;
import com.jalsaza.util.CommonUtils;
import com.pedrogomez.renderers.Renderer;

/**
 * One answer-history row: the course or outline name, then the question count, correct rate,
 * time spent and the time of day it was answered. Clicks are handled by the list.
 */
public class HistoryDataRenderer extends Renderer<Object> {
    private final Activity activity;
    private TextView titleText;
    private TextView detailText;

    public HistoryDataRenderer(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The same 12dp padding goes on all four sides.
        int padding = CommonUtils.dpToPx(activity, 12);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        // The title is child 0 and the detail is child 1; setUpView reads them back by these
        // indices, so keep the order.
        row.addView(new TextView(activity));
        row.addView(new TextView(activity));
        return row;
    }

    @Override
    protected void setUpView(View rootView) {
        titleText = (TextView) ((ViewGroup) rootView).getChildAt(0);
        detailText = (TextView) ((ViewGroup) rootView).getChildAt(1);
    }

    @Override
    protected void hookListeners(View rootView) {
    }

    @Override
    public void render() {
        // The content must be a HistoryItem; any other object makes this cast throw
        // ClassCastException.
        HistoryItem item = (HistoryItem) getContent();
        // Only the type "course" shows the course name; every other type, null included, shows the
        // outline name.
        titleText.setText("course".equals(item.getType()) ? item.getCourse_name() : item.getOutline_name());
        // Splits total seconds into minutes and seconds, so 125 gives 125/60 = 2 and 125%60 = 5,
        // shown as 2分5秒.
        int seconds = item.getTotal_cost_time();
        detailText.setText("共" + item.getQuestion_num() + "题  正确率" + item.getCorrect_rate()
                + "  用时" + seconds / 60 + "分" + seconds % 60 + "秒  "
                + CommonUtils.formatDate(item.getCreated(), "HH:mm", false));
    }
}
