/*
 * Drives a sectioned list with a pinned group header. Each row shows a child name, and the first
 * row of each section also shows the group title. The LetterIndexer maps positions to sections and
 * back, and getView and both header methods depend on it indexing the entity list in the same
 * order. As a scroll listener, the adapter passes each first visible position to
 * PinnedHeaderListView.configureHeaderView. It also implements getPinnedHeaderState and
 * configurePinnedHeader for the pinned-header interface. All colors come from one of two sets,
 * chosen by the theme saved in AppPrefs.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.util.AppPrefs;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.PinnedEntity;
import com.jalsaza.widget.LetterIndexer;
import com.jalsaza.widget.PinnedHeaderAdapter;
import com.jalsaza.widget.PinnedHeaderListView;

import java.util.List;

public class VolumePinnedAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, PinnedHeaderAdapter {

    /**
     * While this is not -1, getPinnedHeaderState reports the header hidden at this position; every
     * call that gets past that check resets it to -1.
     */
    private int mLocationPosition = -1;
    private List<PinnedEntity> mList;
    /**
     * Maps list positions to section indexes and section indexes to their first position; if it
     * disagrees with mList, titles land on the wrong rows.
     */
    private LetterIndexer mIndexer;
    private Context mContext;

    private LayoutInflater mInflater;

    public VolumePinnedAdapter(List<PinnedEntity> list, LetterIndexer indexer,
                               Context context) {
        mList = list;
        mIndexer = indexer;
        // 获取LayoutInflater实例
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PinnedViewHolder holder = null;
        // Child views are looked up once per inflated row and cached in the holder stored in the
        // tag.
        if (convertView == null) {
            holder = new PinnedViewHolder();
            convertView = mInflater.inflate(R.layout.pinned_list_item, null);

            holder.root = (LinearLayout) convertView
                    .findViewById(R.id.pinned_root);
            holder.groupTitle = (TextView) convertView
                    .findViewById(R.id.group_title);
            holder.cityName = (TextView) convertView
                    .findViewById(R.id.city_name);
            holder.divider = convertView.findViewById(R.id.item_divider);
            holder.child = (LinearLayout) convertView.findViewById(R.id.pinned_child);

            convertView.setTag(holder);
        } else {
            holder = (PinnedViewHolder) convertView.getTag();
        }

        // Every themed property is set on each bind in both branches, so a recycled row always
        // takes the colors of the current saved theme.
        if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
            holder.root.setBackgroundColor(mContext.getResources().getColor(
                    R.color.normal_volume_list_item_group_color));
            holder.groupTitle.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.normal_volume_list_item_group_color));
            holder.groupTitle.setTextColor(mContext.getResources().getColor(
                    R.color.normal_volume_list_item_group_text_color));

            holder.child.setBackgroundColor(mContext.getResources().getColor(
                    R.color.normal_volume_list_item_child_color));
            holder.cityName.setTextColor(mContext.getResources().getColor(
                    R.color.normal_volume_list_item_child_text_color));

            holder.divider.setBackgroundColor(mContext.getResources().getColor(R.color.normal_volume_list_divider_color));
        } else {
            holder.root.setBackgroundColor(mContext.getResources().getColor(
                    R.color.theme_volume_list_item_group_color));
            holder.groupTitle.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.theme_volume_list_item_group_color));
            holder.groupTitle.setTextColor(mContext.getResources().getColor(
                    R.color.theme_volume_list_item_group_text_color));

            holder.child.setBackgroundColor(mContext.getResources().getColor(
                R.color.theme_volume_list_item_child_color));

            holder.cityName.setTextColor(mContext.getResources().getColor(
                    R.color.theme_volume_list_item_child_text_color));

            holder.divider.setBackgroundColor(mContext.getResources().getColor(R.color.theme_volume_list_divider_color));
        }

        PinnedEntity entity = mList.get(position);
        // The group title shows only on the row where its section starts. If section 1 starts at
        // position 4, row 4 maps to section 1 and getPositionForSection(1) returns 4, so the title
        // appears. Row 5 is also in section 1 but fails the test, so its title is hidden.
        int section = mIndexer.getSectionForPosition(position);
        if (mIndexer.getPositionForSection(section) == position) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText(entity.getpName());
        } else {
            holder.groupTitle.setVisibility(View.GONE);
        }

        holder.cityName.setText(entity.getcName());
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a header to reposition; any other list view using this
        // listener is left untouched.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Header (negative values will not be shown)
        int realPosition = position;
        // Negative positions report a hidden header, and so does the position held in
        // mLocationPosition while it is set.
        if (realPosition < 0
                || (mLocationPosition != -1 && mLocationPosition == position)) {
            // 0: header hidden
            return 0;
        }
        mLocationPosition = -1;
        // With sections starting at 0 and 5, position 4 is in section 0 and the next section
        // starts at 5; since 4 == 5 - 1, the result is 2, while position 3 gives 1. When the
        // indexer answers -1 for the next section, it is treated as having no following section,
        // so no push-up state is reported.
        int section = mIndexer.getSectionForPosition(realPosition);
        int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && realPosition == nextSectionPosition - 1) {
            // 2: header pushed up by the next section
            return 2;
        }

        // 1: header visible
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = mIndexer.getSectionForPosition(realPosition);
        // The header text comes from the indexer's section title, not from the entity's group name
        // used in getView. Its first character is dropped, so a title "Xabc" shows as "abc". Every
        // section title therefore needs at least one character, or substring throws.
        String title = (String) mIndexer.getSections()[section];

        // The header is a separate view from the rows, so it is re-themed here on each call
        // instead of picking up colors from getView.
        if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
            ((TextView) header.findViewById(R.id.group_title))
                    .setBackgroundColor(mContext.getResources().getColor(
                            R.color.normal_volume_list_item_group_color));
            ((TextView) header.findViewById(R.id.group_title))
                    .setTextColor(mContext.getResources().getColor(
                            R.color.normal_volume_list_item_group_text_color));
        } else {
            ((TextView) header.findViewById(R.id.group_title))
                    .setBackgroundColor(mContext.getResources().getColor(
                            R.color.theme_volume_list_item_group_color));
            ((TextView) header.findViewById(R.id.group_title))
                    .setTextColor(mContext.getResources().getColor(
                            R.color.theme_volume_list_item_group_text_color));
        }

        ((TextView) header.findViewById(R.id.group_title)).setText(title
                .substring(1, title.length()));
    }

}
