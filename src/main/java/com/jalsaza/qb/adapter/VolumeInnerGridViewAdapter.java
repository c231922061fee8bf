/*
 * Fills grid cells from VolumeListItem objects. Each cell shows the item's name, its count with a
 * fixed suffix, and a background chosen by words found in the name. The background is resolved on
 * each bind from a theme attribute of the context, so it follows whichever theme that context
 * carries. Views are recycled through a holder kept in the tag.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.VolumeListItem;

import java.util.List;

public class VolumeInnerGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<VolumeListItem> mSource;
    private LayoutInflater mInflater;

    public VolumeInnerGridViewAdapter(Context mContext, List<VolumeListItem> mSource) {
        this.mContext = mContext;
        this.mSource = mSource;
        this.mInflater = LayoutInflater.from(this.mContext);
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
        VolumeListItem item = mSource.get(position);
        InnerGridViewHolder holder = null;

        // Root, title and count views are found once per inflated cell and reused for every later
        // item shown in it.
        if (convertView == null) {
            holder = new InnerGridViewHolder(this);
            convertView = mInflater.inflate(R.layout.volume_innergrid_item, parent, false);

            holder.root = (LinearLayout) convertView.findViewById(R.id.inner_grid_item_root);
            holder.title = (TextView) convertView.findViewById(R.id.inner_grid_item_title);
            holder.num = (TextView) convertView.findViewById(R.id.inner_grid_item_num);

            convertView.setTag(holder);
        } else {
            holder = (InnerGridViewHolder) convertView.getTag();
        }
        // 按名称选择背景
        TypedValue tv = new TypedValue();
        // The keyword checks run in order, so a name holding both "真题" and "模拟" gets the first
        // one's background. Names that are null or empty, and names matching none of the words,
        // take the qizhong attribute.
        if (!TextUtils.isEmpty(item.getName())) {
            // 真题
            if (item.getName().contains("真题")) {
                // With resolveRefs true, resolveAttribute follows the attribute to the resource it
                // points at and leaves that id in tv.resourceId.
                this.mContext.getTheme().resolveAttribute(
                        R.attr.volume_main_list_grid_bg_zhenti, tv, true);
            } else if (item.getName().contains("模拟")) {
                this.mContext.getTheme().resolveAttribute(
                        R.attr.volume_main_list_grid_bg_moni, tv, true);
            } else if (item.getName().contains("期末")) {
                this.mContext.getTheme().resolveAttribute(
                        R.attr.volume_main_list_grid_bg_qimo, tv, true);
            } else if (item.getName().contains("期中")) {
                // 期中
                this.mContext.getTheme().resolveAttribute(
                        R.attr.volume_main_list_grid_bg_qizhong, tv, true);
            } else {
                this.mContext.getTheme().resolveAttribute(
                        R.attr.volume_main_list_grid_bg_qizhong, tv, true);
            }
        } else {
            this.mContext.getTheme().resolveAttribute(
                    R.attr.volume_main_list_grid_bg_qizhong, tv, true);
        }

        // The background is set on every bind, because a recycled cell may still carry the
        // background of a different kind of item.
        holder.root.setBackgroundResource(tv.resourceId);
        holder.title.setText(item.getName());
        // The count is joined to a fixed suffix, so a count of 12 shows as "12份".
        holder.num.setText(item.getCount() + "份");

        return convertView;
    }

}
