/*
 * Caches a knowledge child row's views, so KnowledgeExpandableAdapter can reuse them through the
 * row's tag instead of looking them up again.
 */
package com.jalsaza.qb.adapter;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class KnowledgeChildHolder {

    RelativeLayout layout;
    ProgressBar progressBar;
    TextView countText;
    TextView titleText;
    ImageButton button;

}
