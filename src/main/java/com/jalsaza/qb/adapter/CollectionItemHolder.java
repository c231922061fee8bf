/*
 * Caches one collection row's layout, title, count text and delete button, together with the
 * CollectionListFragAdapter that builds the row.
 */
package com.jalsaza.qb.adapter;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.widget.MTextView;

final class CollectionItemHolder {

    RelativeLayout layout;
    MTextView titleText;
    TextView countText;
    ImageButton deleteButton;

    final CollectionListFragAdapter adapter;
    CollectionItemHolder(CollectionListFragAdapter adapter) {
        this.adapter = adapter;
    }
}
