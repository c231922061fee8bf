/*
 * Shows a list of OutLine entries, each as one row holding the entry's title. getView inflates
 * home_outline_item once per recycled view and keeps its title TextView in a holder stored as the
 * view's tag, then setItem writes the title for the position.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.home.OutLine;

import java.util.List;

public class HomeOntLinesAdapter extends BaseAdapter 
{
	private Context context = null;
	private LayoutInflater mInflater = null;
	private List<OutLine> mList = null;
	
	public HomeOntLinesAdapter(Context context,List<OutLine> mList)
	{
		super();
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		this.mList = mList;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows instead of an exception.
		return mList != null ? mList.size()  : 0;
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
		HomeOutlineHolder holder = null;
		if (convertView == null) {
			holder = new HomeOutlineHolder();
			// Inflated with a null parent, so no parent layout params are applied to the row's
			// root view.
			convertView = mInflater.inflate(R.layout.home_outline_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.HomeOutLineItem_Title);
			convertView.setTag(holder);
		}
		else {
			holder = (HomeOutlineHolder) convertView.getTag();
		}
		
		setItem(holder, position);
		
		return convertView;
	}
	
	class HomeOutlineHolder
	{
		TextView  textView;
	}
	
	private void setItem(HomeOutlineHolder holder,int position)
	{
		holder.textView.setText(mList.get(position).getTitle());
	}
}
