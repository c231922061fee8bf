/*
 * Caches a ranking row's avatar, crown, rank number, score, name and divider views;
 * UserRankingAdapter creates it and keeps it as the row's tag.
 */
package com.jalsaza.qb.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class UserRankingViewHolder {
    final UserRankingAdapter adapter;
    ImageView avatarImage;
    ImageView crownImage;
    TextView rankNumText;
    TextView scoreText;
    TextView nameText;
    View dividerView;

    public UserRankingViewHolder(final UserRankingAdapter adapter) {
        this.adapter = adapter;
    }
}
