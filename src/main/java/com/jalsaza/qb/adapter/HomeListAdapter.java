/*
 * Feeds a list with three row kinds chosen purely by position: rows 0 and 2 are headers, row 1 is
 * a single card with a button, and every later row is a list entry with an image. Each row reads
 * its texts from the map at the same index in the source list, under keys that differ by kind.
 * Rows are inflated once per kind and then recycled through a holder kept in the view tag.
 * Pressing the card's button starts the answer screen and then hands a map to the callback.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.util.ToastUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuesionFragment;
import com.jalsaza.qb.interf.AdapterCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared with the caller, not copied; getCount and every bind read it live, so index i must
	 * hold the keys its row kind expects: top_desc for rows 0 and 2, g_title and g_desc for row 1,
	 * and list_text_xueke, list_text_disc and list_image_url for rows 3 onward.
	 */
	private ArrayList<Map<String,Object>> mSource;
	private LayoutInflater mInflater;
	/**
	 * Set from getItemViewType at the start of each getView and read by the switches that follow
	 * in the same call.
	 */
	private int convertType;
	public static final int TYPE_ITEM_TOP = 0;//顶部文字
	public static final int TYPE_ITEM_G = 1;//第一列item
	public static final int TYPE_ITEM_L = 2;//list区域
	AdapterCallback adapterCall;
	
	public HomeListAdapter(Context ctx,ArrayList<Map<String, Object>> source,AdapterCallback ac) {
		mContext = ctx;
		mSource = source;
		adapterCall = ac;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mSource.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
    public int getItemViewType(int position) {
        int type = 1;
        if(0 == position || 2 == position){
			type = TYPE_ITEM_TOP;
		}else if(1 == position){
			type = TYPE_ITEM_G;
		}else{
			type = TYPE_ITEM_L;
		}
        return type;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderList viewList = null;
		ViewHolderTop viewTop = null;
		ViewHolderG viewG = null;
		// Exactly one of the three holders is filled below; the kind decides which, and the bind
		// switch dereferences only that one.
		convertType = getItemViewType(position);
		if (convertView == null) {
			switch(convertType){
			case TYPE_ITEM_TOP:
				convertView = mInflater.inflate(R.layout.activity_home_list_top_item, parent, false);
				viewTop = new ViewHolderTop();
				viewTop.topImage = (ImageView) convertView.findViewById(R.id.home_list_item_top_image);
				viewTop.topDesc = (TextView) convertView.findViewById(R.id.home_list_item_top_text);
				convertView.setTag(viewTop);
				break;
			case TYPE_ITEM_G:
				convertView = mInflater.inflate(R.layout.activity_home_list_g_item, parent, false);
				viewG = new ViewHolderG();
				viewG.gTitle = (TextView)convertView.findViewById(R.id.home_list_item_g_title);
				viewG.gDesc = (TextView)convertView.findViewById(R.id.home_list_item_g_desc);
				viewG.gButton = (Button)convertView.findViewById(R.id.home_list_item_g_btn);
				convertView.setTag(viewG);
				break;
			case TYPE_ITEM_L:
				convertView = mInflater.inflate(R.layout.activity_home_list_l_item, parent, false);
				viewList = new ViewHolderList();
				viewList.lLinearlayout = (LinearLayout)convertView.findViewById(R.id.home_list_item_l_Linearlayout);
				viewList.lImageView = (ImageView)convertView.findViewById(R.id.home_list_item_l_image);
				viewList.lXueke = (TextView)convertView.findViewById(R.id.home_list_item_l_xueke);
				viewList.lDisc = (TextView)convertView.findViewById(R.id.home_list_item_l_disc);
				convertView.setTag(viewList);
				break;
			}
		}else { 
			// A recycled view came from the same kind's pool, so its tag is the matching holder
			// class.
			switch (convertType){
			case TYPE_ITEM_TOP:
				viewTop = (ViewHolderTop) convertView.getTag();
				break;
			case TYPE_ITEM_G:
				viewG =	(ViewHolderG)convertView.getTag();
				break;
			case TYPE_ITEM_L:
				viewList = (ViewHolderList) convertView.getTag();
				break;
			} 
		}
		switch (convertType){
		case TYPE_ITEM_TOP:
			viewTop.topDesc.setText((String)mSource.get(position).get("top_desc"));
			// The header icon is a fixed drawable; only the text differs between rows 0 and 2.
			Picasso.with(mContext).load(R.drawable.bg_xueke_item_top_icon).into(viewTop.topImage);
			break;
		case TYPE_ITEM_G:
			viewG.gTitle.setText((String)mSource.get(position).get("g_title"));
			viewG.gDesc.setText((String)mSource.get(position).get("g_desc"));
			// A fresh listener is set on every bind, replacing the one a recycled button held.
			viewG.gButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ToastUtils.showShortToast(mContext, "去试一下");
					// Extras passed to the answer screen: key and analy_yes_or_no as the int 0,
					// and cid as the string "1".
					Intent it = new Intent();
					it.setClass(mContext, AnswerQuesionFragment.class);
					it.putExtra("key", 0);
					it.putExtra("cid", "1");
					it.putExtra("analy_yes_or_no", 0);
					mContext.startActivity(it);
					// The callback runs after startActivity, so the caller hears of the press once
					// the new screen has been requested.
					Map map = new HashMap<String, String>();
					map.put("000000", "9999999");
					adapterCall.dealByActivity(map);
				}
			});
			break;
		case TYPE_ITEM_L:
			String title = (String)mSource.get(position).get("list_text_xueke");
			viewList.lXueke.setText(title);
			viewList.lDisc.setText((String)mSource.get(position).get("list_text_disc"));
			// Picasso fetches the URL asynchronously and replaces whatever image the recycled view
			// was showing.
			Picasso.with(mContext).load((String)mSource.get(position).get("list_image_url")).into(viewList.lImageView);
			break;
		}
		return convertView;
	}
	private class ViewHolderTop {
		ImageView topImage;
		TextView topDesc;
	}
	private class ViewHolderList {
		LinearLayout lLinearlayout;
		ImageView lImageView;
		TextView lXueke;
		TextView lDisc;
	}
	private class ViewHolderG {
		TextView gTitle;
		TextView gDesc;
		Button gButton;
	}
}
