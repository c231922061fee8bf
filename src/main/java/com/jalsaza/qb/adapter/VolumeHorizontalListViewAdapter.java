/*
 * Feeds a list with one row per VolumeListItem, showing the item's title and its 1-based place out
 * of the total. Rows are recycled through a holder kept in the view tag.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.VolumeListItem;

import java.util.List;

public class VolumeHorizontalListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<VolumeListItem> mSource;
    private LayoutInflater mInflater;

    public VolumeHorizontalListViewAdapter(Context mContext, List<VolumeListItem> mSource) {
        this.mContext = mContext;
        this.mSource = mSource;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HorizontalViewHolder holder = null;

        if (convertView == null) {

            holder = new HorizontalViewHolder(this);
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // parent without being added to it here.
            convertView = this.mInflater.inflate(R.layout.volume_horizontal_item, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.horizontal_item_title);
            holder.index = (TextView) convertView.findViewById(R.id.horizontal_item_index);

            convertView.setTag(holder);
        } else {
            holder = (HorizontalViewHolder) convertView.getTag();
        }

        holder.title.setText(this.mSource.get(position).getmTitle());
        // The counter is built from the position and the list size: position 2 in a list of 5
        // shows "3/5". It is recomputed on every bind, so a recycled row never keeps an old count.
        holder.index.setText((position + 1) + "/" + this.mSource.size());

        return convertView;
    }

}
