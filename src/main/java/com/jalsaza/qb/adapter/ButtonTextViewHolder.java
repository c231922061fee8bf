/*
 * Caches a row's root layout, content text and action button for RecommendExpandAdapter, and keeps
 * a reference to that adapter.
 */
package com.jalsaza.qb.adapter;

import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsaza.widget.MTextView;

final class ButtonTextViewHolder {
    LinearLayout rootLayout;
    MTextView contentText;
    Button actionButton;

    final RecommendExpandAdapter adapter;

    ButtonTextViewHolder(final RecommendExpandAdapter adapter) {
        this.adapter = adapter;
    }
}
