/*
 * Caches the title view of a collection title row, along with the owning
 * CollectionListFragAdapter.
 */
package com.jalsaza.qb.adapter;

import com.jalsaza.widget.MTextView;

final class CollectionTitleHolder {

    MTextView titleText;
    final CollectionListFragAdapter adapter;
    CollectionTitleHolder(CollectionListFragAdapter adapter) {
        this.adapter = adapter;
    }
    
}
