/*
 * Caches a knowledge group row's views for reuse through the row's tag. The indicator stays null
 * when the group's layout has no indicator.
 */
package com.jalsaza.qb.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class KnowledgeGroupHolder {

    RelativeLayout layout;
    ProgressBar progressBar;
    TextView countText;
    TextView titleText;
    ImageView indicator;
    ImageButton button;

}
