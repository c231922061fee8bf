/*
 * Shows years in a grid, giving the entry equal to the current year a focus background and all
 * others the normal selector. setmCurrentYear updates that year and refreshes only when the value
 * actually changes.
 */
package com.jalsaza.qb.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.qb.R;

import java.util.List;

public class YearAdapter extends BaseAdapter {
	private Context context;
	private List<String> listYear;
	/**
	 * Must be non-null, because both getView and setmCurrentYear call equals on it.
	 */
	private String mCurrentYear;
	public YearAdapter(Activity context,List<String> listYear,String currentYear) {
		super();
		this.context = context;
		this.listYear = listYear;
		this.mCurrentYear = currentYear;
	}
	@Override
	public int getCount() {
		return listYear.size();
	}

	@Override
	public Object getItem(int position) {
		return listYear.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YearViewHolder holder;
		if(convertView == null){
			holder = new YearViewHolder(this);
			// Inflated without a parent, so the item root's layout width and height are dropped.
			convertView = View.inflate(context, R.layout.grid_year_item, null);
			holder.yearText = (TextView) convertView.findViewById(R.id.year_txt_item);
			convertView.setTag(holder);
		}else{
			holder = (YearViewHolder) convertView.getTag();
		}
		
		// Both branches set a background because a recycled cell may hold the other one.
		if(mCurrentYear.equals(listYear.get(position))){
			holder.yearText.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
		}else{
		    holder.yearText.setBackgroundResource(R.drawable.grid_area_item_selector);
		}
		holder.yearText.setText(listYear.get(position));
		return convertView;
	}
	
	public void setmCurrentYear(String mCurrentYear) {
		// Setting the year already held does nothing, so the grid is not redrawn.
		if(!this.mCurrentYear.equals(mCurrentYear)){
			this.mCurrentYear = mCurrentYear;
			notifyDataSetChanged();
		}
	}

}
