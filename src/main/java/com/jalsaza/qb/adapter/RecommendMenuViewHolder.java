/*
 * Caches one recommendation row's root layout, dot icon, title and date views;
 * RecommendMenuAdapter creates and fills it and stores it as the row's tag.
 */
package com.jalsaza.qb.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RecommendMenuViewHolder {
    final RecommendMenuAdapter adapter;
    RelativeLayout rootLayout;
    ImageView dotImage;
    TextView titleText;
    TextView dateText;

    public RecommendMenuViewHolder(final RecommendMenuAdapter adapter) {
        this.adapter = adapter;
    }
}
