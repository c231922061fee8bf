/*
 * Shows a ranking list of users with rank number, score, name and avatar. The first three list
 * positions get a coloured round badge behind the rank number, and the first also gets a crown.
 * Every other row gets a transparent badge and the normal text colour. Only the last row hides its
 * divider, and every row is disabled, so none can be clicked. setRankList swaps the backing list
 * without refreshing the view.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.UserRankInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserRankingAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserRankInfo> mRankInfoList;
    private LayoutInflater mInflater;
    /**
     * Resolved once from resources and applied to rows below the top three.
     */
    private int mNormalTextColor;

    /**
     * Starts with an empty list, so getCount returns 0 until setRankList supplies data.
     */
    public UserRankingAdapter(Context context) {
        this(context, new ArrayList<UserRankInfo>());
    }

    public UserRankingAdapter(Context context,
            ArrayList<UserRankInfo> rankInfoList) {
        super();

        mContext = context;
        mRankInfoList = rankInfoList;
        mInflater = LayoutInflater.from(mContext);
        mNormalTextColor = mContext.getResources().getColor(
                R.color.normal_rank_text_color);
    }

    /**
     * Replaces only the list reference; the caller must notify the adapter afterwards for the rows
     * to change.
     */
    public void setRankList(ArrayList<UserRankInfo> rankList) {
        mRankInfoList = rankList;
    }

    @Override
    public int getCount() {
        return mRankInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserRankingViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout width and height from the item layout
            // are dropped.
            convertView = mInflater.inflate(R.layout.list_item_user_rank, null);
            holder = new UserRankingViewHolder(this);
            holder.avatarImage = (ImageView) convertView
                    .findViewById(R.id.rank_user_avatar_iv);
            holder.crownImage = (ImageView) convertView
                    .findViewById(R.id.rank_crown_thumbnail);
            holder.rankNumText = (TextView) convertView
                    .findViewById(R.id.rank_user_num_tv);
            holder.scoreText = (TextView) convertView
                    .findViewById(R.id.rank_user_score_tv);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.rank_user_name_tv);
            holder.dividerView = convertView.findViewById(R.id.rank_user_lv_divide_line);
            convertView.setTag(holder);
        } else {
            holder = (UserRankingViewHolder) convertView.getTag();
        }

        UserRankInfo rankInfo = mRankInfoList.get(position);
        // The displayed rank comes from the data, while the badge below depends on list position;
        // the two differ if the list does not start at rank 1.
        holder.rankNumText.setText(Integer.toString(rankInfo.getRankNum()));
        holder.scoreText.setText(String.valueOf(rankInfo.getScoreNum()));
        holder.nameText.setText(rankInfo.getUserName());

        // The top three ranks get a colored badge, the first one also a crown
        if (position == 0) {
            // Each branch sets the background, crown visibility and text colour together, because
            // a recycled row may carry the style of another position.
            holder.rankNumText
                    .setBackgroundResource(R.drawable.bg_round_pure_yellow);
            holder.crownImage.setVisibility(View.VISIBLE);
            holder.rankNumText.setTextColor(Color.WHITE);
        } else if (position == 1) {
            holder.rankNumText
                    .setBackgroundResource(R.drawable.bg_round_pure_red);
            holder.crownImage.setVisibility(View.GONE);
            holder.rankNumText.setTextColor(Color.WHITE);
        } else if (position == 2) {
            holder.rankNumText
                    .setBackgroundResource(R.drawable.bg_round_pure_green);
            holder.crownImage.setVisibility(View.GONE);
            holder.rankNumText.setTextColor(Color.WHITE);
        } else {
            holder.rankNumText.setBackgroundColor(Color.TRANSPARENT);
            holder.rankNumText.setTextColor(mNormalTextColor);
            holder.crownImage.setVisibility(View.GONE);
        }

        // E.g. with five entries, only position 4 satisfies position + 1 == 5 and loses its
        // divider.
        if (mRankInfoList != null && position + 1 == mRankInfoList.size()) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        
        String imageUrl = rankInfo.getAvatar();
        if(!TextUtils.isEmpty(imageUrl)){
            // Picasso is called on every bind, for the URL or for the default icon, so a recycled
            // row's earlier avatar request is replaced; the null callback leaves load results
            // unobserved.
            Picasso.with(mContext).load(imageUrl).into(holder.avatarImage, null);
        }else{
            Picasso.with(mContext).load(R.drawable.default_user_icon).into(holder.avatarImage, null);
        }
        
        return convertView;
    }
}
