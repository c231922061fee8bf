/*
 * Caches one subject row's layout, text, icon and divider, together with the HomeSubjectAdapter
 * that builds the row.
 */
package com.jalsaza.qb.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HomeSubjectHolder {

    RelativeLayout layout;
    TextView textView;
    ImageView iconView;
    View divider;
    
    final HomeSubjectAdapter adapter;
    HomeSubjectHolder(HomeSubjectAdapter adapter) {
        this.adapter = adapter;
    }
    
}
