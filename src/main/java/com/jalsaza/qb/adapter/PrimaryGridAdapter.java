/*
 * Fills one cell of a group's grid for each ElementTree1 child. Each cell shows an icon, a
 * background chosen by the icon's answered flag, and a title. getView reuses the cell's holder
 * from the view tag and calls buildItem, which resets every field on each bind. Because of that, a
 * recycled cell shows only the current item's state.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.ElementTree1;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PrimaryGridAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ElementTree1> mSource;
	
	
	public PrimaryGridAdapter(Context mContext, List<ElementTree1> source) {
		super();
		this.mContext = mContext;
		this.mSource = source;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public ElementTree1 getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrimaryGridViewHolder viewHolder = null;
		// Views are looked up once at inflation and kept in the holder stored in the tag.
		if(convertView == null){
			viewHolder = new PrimaryGridViewHolder(this);
			convertView = mInflater.inflate(R.layout.view_primary_grid_item, parent, false);
			viewHolder.background = (LinearLayout)convertView.findViewById(R.id.PrimaryCourseBG);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.PrimaryCourseIcon);
			viewHolder.title = (TextView)convertView.findViewById(R.id.PrimaryCourseTitle);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PrimaryGridViewHolder)convertView.getTag();
		}
		buildItem(viewHolder, position);
		return convertView;
	}
	
	private void buildItem(PrimaryGridViewHolder viewHolder, int position){		
		ElementTree1 element = mSource.get(position);
		// A null icon or an empty URL loads the bundled default drawable instead, so the ImageView
		// is always given a new image and never keeps a recycled cell's picture.
		if(element.getIcon() != null && !TextUtils.isEmpty(element.getIcon().getUrl()))
			Picasso.with(mContext).load(element.getIcon().getUrl()).into(viewHolder.icon, null);
		else
			Picasso.with(mContext).load(R.drawable.primary_default_icon).into(viewHolder.icon, null);
		
		
		// Both branches set a background, so a recycled cell's answered look is always
		// overwritten; a null icon counts as not answered.
		if(element.getIcon() != null && element.getIcon().isAnswered()){
			viewHolder.background.setBackgroundResource(R.drawable.bg_primary_course_custom);
		}else{
			viewHolder.background.setBackgroundResource(R.drawable.bg_primary_course_white);
		}
		// A null or empty title is shown as an empty string.
		viewHolder.title.setText(TextUtils.isEmpty(element.getTitle())?"":(element.getTitle()));
	}

}
