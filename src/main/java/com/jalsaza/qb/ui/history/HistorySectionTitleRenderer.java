/*
 * Draws the date header above a day's history rows as a single padded TextView. setUpView keeps
 * that view, and render shows the content's text.
 */
package com.jalsaza.qb.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.util.CommonUtils;
import com.pedrogomez.renderers.Renderer;

/**
 * The date header above each day's answer-history rows.
 */
public class HistorySectionTitleRenderer extends Renderer<Object> {
    private TextView titleText;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup parent) {
        int padding = CommonUtils.dpToPx(inflater.getContext(), 8);
        TextView title = new TextView(inflater.getContext());
        // The left padding is one and a half times the rest: with 8dp at 16px, the left is 16*3/2
        // = 24px.
        title.setPadding(padding * 3 / 2, padding, padding, padding);
        return title;
    }

    @Override
    protected void setUpView(View rootView) {
        titleText = (TextView) rootView;
    }

    @Override
    protected void hookListeners(View rootView) {
    }

    @Override
    public void render() {
        // Uses toString, so any content object works, but a null content throws here.
        titleText.setText(getContent().toString());
    }
}
