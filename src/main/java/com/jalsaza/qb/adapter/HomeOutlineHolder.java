/*
 * Caches the text view of one outline row, along with the HomeOntLinesAdapter that owns the row.
 */
package com.jalsaza.qb.adapter;

import android.widget.TextView;

final class HomeOutlineHolder {

    TextView textView;
    
    final HomeOntLinesAdapter adapter;
    HomeOutlineHolder(HomeOntLinesAdapter adapter) {
        this.adapter = adapter;
    }
    
}
