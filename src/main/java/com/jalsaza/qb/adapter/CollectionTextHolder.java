/*
 * Caches the single text view of a plain text row, along with its CollectionListFragAdapter.
 */
package com.jalsaza.qb.adapter;

import android.widget.TextView;

final class CollectionTextHolder {

    TextView textView;
    final CollectionListFragAdapter adapter;
    CollectionTextHolder(CollectionListFragAdapter adapter) {
        this.adapter = adapter;
    }
}
