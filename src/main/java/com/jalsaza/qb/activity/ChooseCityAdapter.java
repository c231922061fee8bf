/*
 * Backs a grid of city names from a list supplied by the choosing activity. It inflates item views
 * through the activity's inflater and reuses recycled views through a holder stored as the view
 * tag. The city equal to the saved preference gets the focused background.
 */
package com.jalsaza.qb.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.qb.R;

import java.util.List;

final class ChooseCityAdapter extends BaseAdapter {

	List<String> cityNames;
	final ChooseCityActivity activity;
	
	/**
	 * Elements must be strings, since getCityName and getView read them as String.
	 */
	ChooseCityAdapter(final ChooseCityActivity activity, final List cityNames) {
		this.activity = activity;
		this.cityNames = cityNames;
	}
	
	@Override
	public final Object getItem(final int position) {
		return getCityName(position);
	}
	@Override
	public final long getItemId(final int position) {
		return position;
	}
	@Override
	public final int getCount() {
		return cityNames.size();
	}
	
	public final String getCityName(final int position) {
		return cityNames.get(position);
	}
	
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		CityViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new CityViewHolder(activity);
			view = activity.inflater.inflate(R.layout.view_grid_area_item, null);
			holder.nameView = (TextView)view.findViewById(R.id.area_name);
			view.setTag(holder);
		} else {
			holder = (CityViewHolder)convertView.getTag();
			view = convertView;
		}
		holder.nameView.setText(cityNames.get(position));
		// Both branches set a background, so a recycled view never keeps the highlight of the city
		// it showed before.
		if (TextUtils.equals(activity.appPrefs.getWhere(), cityNames.get(position))) {
			view.setBackgroundResource(R.drawable.grid_area_item_focus_selector);
		} else {
			view.setBackgroundResource(R.drawable.grid_area_item_selector);
		}
		
		return view;
	}
}
