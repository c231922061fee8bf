/*
 * Lists subjects in a side menu, giving each row its title, an icon chosen from the subject's cid,
 * and a background that marks one selected position. Icons and both backgrounds are theme
 * attributes resolved through the context's theme, so the current theme decides which drawables
 * appear. The constructor and getResIdByName share one TypedValue as scratch space. setSelectItem
 * stores the highlighted position and invalidates the list, so getView redraws rows with the new
 * background and divider choice.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.util.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSubjectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Never null: the constructor swaps a null or empty input for a fresh list, and otherwise
     * keeps the caller's list itself.
     */
    private List<Subject> mList;
    /**
     * Reused by every theme lookup; each resolveAttribute call overwrites it, so its resourceId is
     * read right after the call.
     */
    private TypedValue mTypedValue;
    private int mNormalResId;
    private int mSelectedResId;

    /**
     * Holds a row position, not a subject id; it starts at 0, so the first row is highlighted
     * until setSelectItem is called.
     */
    private long mSelected;

    /**
     * Maps a subject cid string to a theme attribute rather than a drawable; several cids share
     * one attribute, e.g. "2", "3" and "12" all map to side_menu_shuxue_icon.
     */
    private static final Map<String, Integer> COURSE_ICON_IMAGE;

    static {
        COURSE_ICON_IMAGE = new HashMap<String, Integer>();
        COURSE_ICON_IMAGE.put("1", R.attr.side_menu_yuwen_icon);
        COURSE_ICON_IMAGE.put("2", R.attr.side_menu_shuxue_icon);
        COURSE_ICON_IMAGE.put("3", R.attr.side_menu_shuxue_icon);
        COURSE_ICON_IMAGE.put("4", R.attr.side_menu_yingyu_icon);
        COURSE_ICON_IMAGE.put("5", R.attr.side_menu_wuli_icon);
        COURSE_ICON_IMAGE.put("6", R.attr.side_menu_huaxue_icon);
        COURSE_ICON_IMAGE.put("7", R.attr.side_menu_lishi_icon);
        COURSE_ICON_IMAGE.put("8", R.attr.side_menu_zhengzhi_icon);
        COURSE_ICON_IMAGE.put("9", R.attr.side_menu_dili_icon);
        COURSE_ICON_IMAGE.put("10", R.attr.side_menu_shengwu_icon);
        COURSE_ICON_IMAGE.put("11", R.attr.side_menu_yuwen_icon);
        COURSE_ICON_IMAGE.put("12", R.attr.side_menu_shuxue_icon);
        COURSE_ICON_IMAGE.put("13", R.attr.side_menu_yingyu_icon);
        COURSE_ICON_IMAGE.put("14", R.attr.side_menu_wuli_icon);
        COURSE_ICON_IMAGE.put("15", R.attr.side_menu_huaxue_icon);
        COURSE_ICON_IMAGE.put("16", R.attr.side_menu_lishi_icon);
        COURSE_ICON_IMAGE.put("17", R.attr.side_menu_zhengzhi_icon);
        COURSE_ICON_IMAGE.put("18", R.attr.side_menu_dili_icon);
        COURSE_ICON_IMAGE.put("19", R.attr.side_menu_shengwu_icon);
    }

    public HomeSubjectAdapter(Context context, List<Subject> list) {
        super();
        mContext = context;
        if (list == null || list.isEmpty()) {
            mList = new ArrayList<Subject>();
        } else {
            mList = list;
        }
        mTypedValue = new TypedValue();
        // The two background resource ids are resolved once and cached here, and getView only
        // applies the cached ids.
        mContext.getTheme().resolveAttribute(R.attr.side_menu_normal_item_bg,
                mTypedValue, true);
        mNormalResId = mTypedValue.resourceId;
        mContext.getTheme().resolveAttribute(R.attr.side_menu_selected_item_bg,
                mTypedValue, true);
        mSelectedResId = mTypedValue.resourceId;
    }

    public void setSelectItem(long selectId) {
        mSelected = selectId;
        // Triggers a redraw, so the previously and newly selected rows and their neighbours'
        // dividers are all rebound.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        HomeSubjectHolder holder;
        // Views are looked up once per inflated row and stored as its tag; recycled rows fetch
        // them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_user_course, parent, false);
            holder = new HomeSubjectHolder(this);
            holder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.home_side_menu_item_layout);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.home_side_menu_course_icon);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.home_side_menu_course_text);
            holder.divider = convertView.findViewById(R.id.home_top_divide_line);
            convertView.setTag(holder);
        } else {
            holder = (HomeSubjectHolder) convertView.getTag();
        }

        Subject subject = mList.get(position);
        holder.textView.setText(subject.getTitle());
        // Two-step lookup: cid to theme attribute through the map, then attribute to drawable id
        // through getResIdByName; a cid missing from the map yields null, and unboxing it throws
        // NullPointerException.
        holder.iconView.setImageResource(getResIdByName(COURSE_ICON_IMAGE
                .get(subject.getCid())));

        // position is widened to long and compared with mSelected, so setSelectItem expects a row
        // index.
        if (position == mSelected) {
            holder.layout.setBackgroundResource(mSelectedResId);
        } else {
            holder.layout.setBackgroundResource(mNormalResId);
        }

        // No divider right below the selected item
        if (position == mSelected || position == mSelected + 1) {
            // Hides the divider of the selected row and of the next row; e.g. with mSelected = 2,
            // rows 2 and 3 lose theirs while row 4 shows one again.
            holder.divider.setVisibility(View.GONE);
        } else {
            // This branch recolours and re-shows the divider, because a recycled row may arrive
            // with it hidden.
            int dividerColor = getDivideLineColor();
            holder.divider.setBackgroundColor(dividerColor);
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    // Resolves a theme attribute to the resource it points to
    private int getResIdByName(int resId) {
        mContext.getTheme().resolveAttribute(resId, mTypedValue, true);
        return mTypedValue.resourceId;
    }

    private int getDivideLineColor() {
        int colorId;
        // The default theme and every other theme use separate divider colours, and the colour is
        // looked up again on each bind rather than cached.
        if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
            colorId = R.color.normal_home_side_menu_divide_line_color;
        } else {
            colorId = R.color.theme_home_side_menu_divide_line_color;
        }
        return mContext.getResources().getColor(colorId);
    }
}
