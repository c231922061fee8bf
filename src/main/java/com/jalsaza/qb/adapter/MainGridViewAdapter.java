/*
 * Feeds a grid with one cell per EorroeBookSubject, showing the subject's title and its e_num
 * formatted into the grid_desc_wrongtopic string. Each cell's size comes from the screen size and
 * the total subject count. Six or fewer subjects split the height into three rows and seven or
 * eight split it into four, with the width shared by two columns.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.util.CommonUtils;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.EorroeBookSubject;

import java.util.List;

public class MainGridViewAdapter extends BaseAdapter {

	public List<EorroeBookSubject> mData;
	public Context mContext;
	/**
	 * A single shared field that getView reassigns on each call; it holds only the row being bound
	 * at that moment.
	 */
	private ViewHolder holder;
	
	/**
	 * These count thresholds pick the row split in getView.
	 */
	private int haveSubjectSix = 6;
	private int haveSubjectEight = 8;
	/**
	 * Leaves mData and mContext null; both are public fields and must be assigned before use,
	 * since getCount and getView read them.
	 */
	public MainGridViewAdapter(){
		
	}
	
	public MainGridViewAdapter(Context mContext,List<EorroeBookSubject> data){
		
		this.mContext = mContext;
		this.mData = data;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends into mData itself and does not call notifyDataSetChanged, so the caller must refresh
	 * the grid.
	 */
	public void addList(List<EorroeBookSubject> source){
		for(EorroeBookSubject sbj:source){
			mData.add(sbj);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_gridview_item, null);
			holder = new ViewHolder();

			holder.relative_layout_top = (RelativeLayout)convertView.findViewById(R.id.relative_layout_top);
			holder.grid_subject_num = (RelativeLayout) convertView.findViewById(R.id.grid_subject_num);
			holder.grid_item_discipline = (TextView) convertView.findViewById(R.id.grid_item_discipline);
			holder.grid_item_desc = (TextView) convertView.findViewById(R.id.grid_item_desc);
			holder.grid_item_desc1 = (TextView) convertView.findViewById(R.id.grid_item_desc1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		int itemSize = mData.size();
		// 科目数量决定每格的宽高：最多6个分3行，7到8个分4行
		if(itemSize <= haveSubjectSix){
			// For example, on a screen 1920 px tall where 126 dp is 378 px, each cell is (1920 -
			// 378) / 3 = 514 px high.
			int H = (CommonUtils.getScreenHeight(mContext) - CommonUtils.dpToPx(mContext, 126) ) / 3;
			int W = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(mContext, 38)) / 2;
			convertView.setLayoutParams(new AbsListView.LayoutParams(W, H));
		}else if(itemSize <=haveSubjectEight && itemSize > haveSubjectSix){
			int H = (CommonUtils.getScreenHeight(mContext) - CommonUtils.dpToPx(mContext, 142) ) / 4;
			int W = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dpToPx(mContext, 38)) / 2;
			convertView.setLayoutParams(new AbsListView.LayoutParams(W, H));
		}
		holder.grid_item_discipline.setText(mData.get(position).getTitle());
		holder.grid_item_desc1.setText(String.format(mContext.getResources().getString(R.string.grid_desc_wrongtopic), mData.get(position).getE_num()));
		return convertView;
	}

	public static class ViewHolder {
		RelativeLayout relative_layout_top;
		RelativeLayout grid_subject_num;
		TextView grid_item_discipline;
		TextView grid_item_desc;
		TextView grid_item_desc1;
	}

}
