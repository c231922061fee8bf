/*
 * Binds a list of VolumeGradesEntity items to rows that each show a title and an image. The image
 * is visible, and the title takes a highlight color, only for entities whose isChoose() is true.
 * Row views are inflated once and then recycled through a holder stored in the view's tag. Text
 * colors come from one of two color sets, picked by the theme saved in AppPrefs.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.util.AppPrefs;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.VolumeGradesEntity;

import java.util.List;

public class VolumeGradesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is held by reference, so the caller's later changes to it show up in this
     * adapter.
     */
    private List<VolumeGradesEntity> mSource;
    private LayoutInflater mInflater;

    public VolumeGradesAdapter(Context mContext, List<VolumeGradesEntity> mSource) {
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
        // Row ids are the positions themselves, so an id follows the slot and not the entity when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VolumeGradesEntity entity = mSource.get(position);
        GradesViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated, its two
        // child views are looked up once and cached in the holder, and the holder is stored in the
        // tag for later reuse.
        if (convertView == null) {
            holder = new GradesViewHolder(this);
            convertView = this.mInflater.inflate(R.layout.view_volume_grades_item, parent, false);
            holder.title = (TextView) convertView
                    .findViewById(R.id.view_volume_title);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.view_volume_image);
            convertView.setTag(holder);
        } else {
            holder = (GradesViewHolder) convertView.getTag();
        }


        // Both branches set visibility and text color, because a recycled row may still carry the
        // state of the entity it showed before.
        if (entity.isChoose()) {
            holder.image.setVisibility(View.VISIBLE);

			/* 如果是浅色系 */
            if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                // Only the AppTheme_Default style takes the normal_ colors; any other saved theme
                // value falls to the theme_ colors.
                holder.title.setTextColor(mContext
                        .getResources()
                        .getColor(
                                R.color.normal_volume_list_grid_item_choose_text_color));
            } else {
                holder.title.setTextColor(mContext
                        .getResources()
                        .getColor(
                                R.color.theme_volume_list_grid_item_choose_text_color));
            }

        } else {
            holder.image.setVisibility(View.GONE);
            /* 如果是浅色系 */
            if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                holder.title.setTextColor(mContext
                        .getResources()
                        .getColor(
                                R.color.normal_volume_list_grid_item_text_color));
            } else {
                holder.title.setTextColor(mContext
                        .getResources()
                        .getColor(
                                R.color.theme_volume_list_grid_item_text_color));
            }
        }

        holder.title.setText(entity.getTitle());

        return convertView;
    }

}
