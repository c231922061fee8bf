/*
 * Shows a row of text cells, one per string, with exactly one position drawn as selected. The
 * selected index starts at 0 and is changed through setSelected. setSelected calls
 * notifyDataSetChanged, so every visible cell rebinds and picks its highlighted or normal colors
 * in getView.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;

import java.util.ArrayList;
import java.util.List;

public class TopGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The initial empty list is replaced by the constructor argument, which the adapter keeps
	 * without copying it.
	 */
	List<String> mSource = new ArrayList<String>();
	private int selected = 0;
	
	public TopGridViewAdapter(Context mContext, List<String> mSource) {
		this.mContext = mContext;
		this.mSource = mSource;	
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	public int getSelected() {
		return selected;
	}

	/**
	 * The index is not checked; a value outside 0..getCount()-1 leaves no cell highlighted.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public String getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopGridViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new TopGridViewHolder(this);
			convertView = mInflater.inflate(R.layout.top_grid_item, parent, false);
			viewHolder.text = (TextView)convertView.findViewById(R.id.TopGridItemText);
			viewHolder.root = (LinearLayout)convertView.findViewById(R.id.TopGridItemRoot);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (TopGridViewHolder)convertView.getTag();
		}
		// Both branches set the text color and the background, so a recycled view never keeps the
		// highlight of the cell it showed before.
		if(selected == position){
			viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.top_bar_color));
			viewHolder.root.setBackgroundResource(R.drawable.bg_top_grid_item_s);			
		}else{
			viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.normal_top_grid_item_text_color));
			viewHolder.root.setBackgroundResource(R.drawable.bg_top_grid_item_n);
		}
		viewHolder.text.setText(mSource.get(position));
		return convertView;
	}
	
	

}
