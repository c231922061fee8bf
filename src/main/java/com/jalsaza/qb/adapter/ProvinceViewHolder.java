/*
 * Exposes a province row's name text and check icon publicly, along with the ProvinceAdapter that
 * owns the row.
 */
package com.jalsaza.qb.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProvinceViewHolder {
    public TextView  nameText;
    public ImageView checkIcon;
    final ProvinceAdapter adapter;
    public ProvinceViewHolder(ProvinceAdapter adapter) {
        this.adapter = adapter;
    }

}
