/*
 * Lists recommended items with a title and a short month-day date, and styles each row by one of
 * three states. An item is in focus when its drid, as a string, equals the one given to setDrid.
 * Otherwise a boolean stored under that drid string in the preference store marks it read, and a
 * missing flag counts as unread. getItemViewType computes the state, and getView applies the
 * matching bold, colours and background to a holder built from one shared layout.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.data.util.PreferenceStore;
import com.jalsaza.qb.entity.RecommendItem;
import com.jalsaza.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecommendMenuAdapter extends BaseAdapter {

    private static final int VIEW_FOCUS = 0;
    private static final int VIEW_HAS_READ = 1;
    private static final int VIEW_NO_READ = 2;
    private static final int VIEW_COUNT = 3;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * The initial empty list is replaced by whatever the constructor receives, so this field holds
     * the caller's list.
     */
    private List<RecommendItem> mList = new ArrayList<RecommendItem>();// 数据
    private PreferenceStore mLocalSpref;

    /**
     * The focused item's drid as a string; while it is null, TextUtils.equals matches no item, so
     * every row is read or unread.
     */
    private String mDrid;

    public RecommendMenuAdapter(Context context, List<RecommendItem> list,
            PreferenceStore localSpref) {
        super();

        mContext = context;
        mList = list;
        mLocalSpref = localSpref;

        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only stores the value; rows show the new focus the next time they are bound, e.g. after
     * notifyDataSetChanged.
     */
    public void setDrid(String drid) {
        mDrid = drid;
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

    /**
     * Three types let the list keep a separate recycled pool per state, even though each type
     * inflates the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Both the comparison with mDrid and the preference key use the decimal string of the
        // item's int drid, e.g. 42 becomes "42".
        String drid = Integer.toString(mList.get(position).getDrid());
        if (TextUtils.equals(mDrid, drid)) {
            type = VIEW_FOCUS;
        } else {
            if (mLocalSpref.preferences.getBoolean(drid, false)) {
                type = VIEW_HAS_READ;
            } else {
                type = VIEW_NO_READ;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        RecommendMenuViewHolder holder = null;
        if (mList != null && !mList.isEmpty()) {
            int type = getItemViewType(position);
            // A freshly inflated row looks up its views once and stores the holder as its tag; the
            // focus branch and the read or unread branch build identical holders.
            if (convertView == null) {
                switch (type) {
                    case VIEW_FOCUS:
                        view = mInflater.inflate(R.layout.list_item_recommend_daily,
                                parent, false);
                        holder = new RecommendMenuViewHolder(this);
                        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.recommend_daily_root);
                        holder.dotImage = (ImageView) view
                                .findViewById(R.id.recommend_item_dot);
                        holder.titleText = (TextView) view
                                .findViewById(R.id.recommend_item_title);
                        holder.dateText = (TextView) view
                                .findViewById(R.id.recommend_item_date);
                        view.setTag(holder);
                        break;
                    case VIEW_HAS_READ:
                    case VIEW_NO_READ:
                        view = mInflater.inflate(R.layout.list_item_recommend_daily,
                                parent, false);
                        holder = new RecommendMenuViewHolder(this);
                        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.recommend_daily_root);
                        holder.dotImage = (ImageView) view
                                .findViewById(R.id.recommend_item_dot);
                        holder.titleText = (TextView) view
                                .findViewById(R.id.recommend_item_title);
                        holder.dateText = (TextView) view
                                .findViewById(R.id.recommend_item_date);
                        view.setTag(holder);
                        break;
                }
            } else {
                // Every type stores a RecommendMenuViewHolder as its tag, so any recycled row can
                // be cast back to one.
                switch (type) {
                    case VIEW_FOCUS:
                    case VIEW_HAS_READ:
                    case VIEW_NO_READ:
                        holder = (RecommendMenuViewHolder) convertView.getTag();
                        view = convertView;
                        break;
                }
            }

            switch (type) {
                case VIEW_FOCUS:
                    // Bold is set or cleared in every branch because the paint belongs to a
                    // recycled view and would otherwise carry over.
                    holder.titleText.getPaint().setFakeBoldText(true);
                    // Focus colours and background depend on the app theme: the default theme gets
                    // one pair and any other theme gets another.
                    if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                        holder.titleText.setTextColor(0xff00aeef);
                        holder.dateText.setTextColor(0xff00aeef);
                        holder.rootLayout.setBackgroundResource(R.color.normal_recommend_daily_focus);
                    } else {
                        holder.titleText.setTextColor(0xff0f769c);
                        holder.dateText.setTextColor(0xff0f769c);
                        holder.rootLayout.setBackgroundResource(R.color.theme_recommend_daily_focus);
                    }
                    break;
                case VIEW_HAS_READ:
                    // Read rows are greyed, with one grey for the default theme and another for
                    // the rest.
                    holder.titleText.getPaint().setFakeBoldText(false);
                    if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
                        holder.titleText.setTextColor(0xffbfbfbf);
                        holder.dateText.setTextColor(0xffbfbfbf);
                    } else {
                        holder.titleText.setTextColor(0xffaaaeac);
                        holder.dateText.setTextColor(0xffaaaeac);
                    }
                    break;
                case VIEW_NO_READ:
                    holder.titleText.getPaint().setFakeBoldText(false);
                    @SuppressWarnings("unused")
                    int theme = AppPrefs.getTheme(mContext);
                    holder.titleText.setTextColor(0xff000000);
                    holder.dateText.setTextColor(0xff000000);
                    break;
            }
            RecommendItem item = mList.get(position);
            holder.titleText.setText(item.getTitle());
            // The enable time is taken as seconds since the epoch and shortened to month and day
            // by formatDate.
            holder.dateText.setText(formatDate(item.getEnable_time()));
        }
        return view;
    }

    /**
     * Formats a timestamp in seconds, keeping only the "MM-dd " part.
     */
    private String formatDate(long timeStamp) {
        String time = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Multiplying the long seconds value by 1000 gives milliseconds, formatted in the default
        // time zone.
        time = sdf.format(timeStamp * 1000);
        if (!TextUtils.isEmpty(time)) {
            // In the fixed yyyy-MM-dd HH:mm:ss output, the month starts at index 5 and the space
            // after the day is at index 10, so indices 5 to 10 yield "MM-dd " with its trailing
            // space.
            time = time.substring(5, 11);
        }
        return time;
    }
}
