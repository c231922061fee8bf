/*
 * Shows a list of VolumeListItem rows in six layouts: search, title, horizontal list, horizontal
 * title, inner grid and tagged list item. getItemViewType maps each item's mType string to one of
 * the type constants. getViewTypeCount reports six, so the list recycles a view only into a row of
 * the same type, and the tag casts in getView match. Tapping an inner-grid cell starts
 * VolumeListActivity with the cid, plus the grades as JSON when that cell has grades enabled. It
 * then logs an analytics event keyed by the paper title. Tapping a cell in a horizontal row only
 * shows a toast.
 */
package com.jalsaza.qb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.GsonHolder;
import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.VolumeListActivity;
import com.jalsaza.qb.entity.VolumeInfoGrades;
import com.jalsaza.qb.entity.VolumeListItem;
import com.jalsaza.widget.HorizontalListView;
import com.jalsaza.widget.InnerGridView;

import java.util.List;

public class VolumeExerciseAdapter extends BaseAdapter{
	
	/**
	 * The type values must stay within 0..TYPE_COUNT-1, because the list uses them as indices for
	 * its recycled-view pools.
	 */
	public static final int TYPE_SEARCH   		   	  = 0;
	public static final int TYPE_TITLE			  	  = 1;
	public static final int TYPE_HORIZONTAL		  	  = 2;
	public static final int TYPE_HORIZONTAL_TITLE 	  = 3;
	public static final int TYPE_GRID				  = 4;
	public static final int TYPE_LIST				  = 5;
	
	Context mContext;
	String mCid;
	int defaultGrade;
	/**
	 * Must match the number of distinct values getItemViewType can return.
	 */
	private static final int TYPE_COUNT =6;
	private LayoutInflater mInflater;	
	private List<VolumeListItem> mSource;
	List<VolumeInfoGrades> mGrades;
	
	/**
	 * The grades list, cid and default grade are kept only so they can be forwarded in the intent
	 * when an inner-grid cell is tapped.
	 */
	public VolumeExerciseAdapter(Context mContext, List<VolumeListItem> mSource,List<VolumeInfoGrades> mGrades,String cid, int defaultGrade) {
		super();
		this.mContext = mContext;
		this.mSource = mSource;
		this.mGrades = mGrades;
		this.mCid = cid;
		this.defaultGrade = defaultGrade;
		this.mInflater = LayoutInflater.from(mContext);		
	}
	
	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		final VolumeListItem item = mSource.get(position);
	    // Each string is matched exactly; a null or unrecognized mType falls back to TYPE_TITLE,
	    // so such an item is drawn as a plain title.
	    return (TextUtils.equals("TYPE_SEARCH", item.getmType()) ? TYPE_SEARCH :
	    						(TextUtils.equals("TYPE_TITLE", item.getmType()) ? TYPE_TITLE : 
	    							(TextUtils.equals("TYPE_HORIZONTAL", item.getmType()) ? TYPE_HORIZONTAL : 
	    								(TextUtils.equals("TYPE_HORIZONTAL_TITLE", item.getmType()) ? TYPE_HORIZONTAL_TITLE : 
	    									(TextUtils.equals("TYPE_GRID", item.getmType()) ? TYPE_GRID : 
	    										(TextUtils.equals("TYPE_LIST", item.getmType()) ? TYPE_LIST :TYPE_TITLE))))));
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VolumeListItem item = mSource.get(position);
		// A convertView passed in here was built for the same type, which makes the holder cast in
		// each case match what was stored in the tag.
		switch (getItemViewType(position)) {
		case TYPE_SEARCH:	
			VolumeSearchViewHolder searchViewHolder = null;
			if(convertView == null){
				searchViewHolder = new VolumeSearchViewHolder(this);
				convertView = mInflater.inflate(R.layout.volume_item_search, parent, false);
				searchViewHolder.content = (TextView)convertView.findViewById(R.id.volume_search_content);
				searchViewHolder.image = (ImageView)convertView.findViewById(R.id.volume_search_img);
				convertView.setTag(searchViewHolder);
			}else{
				searchViewHolder = (VolumeSearchViewHolder)convertView.getTag();
			}
			searchViewHolder.content.setText(item.getmTitle());
			break;
			
		case TYPE_TITLE:
			// VolumeTextViewHolder serves both title and list rows. Title rows fill only its
			// title, while list rows also fill tagImage; the separate view types keep the two
			// layouts from being swapped.
			VolumeTextViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new VolumeTextViewHolder(this);
				convertView = mInflater.inflate(R.layout.volume_item_title, parent, false);
				viewHolder.title = (TextView)convertView.findViewById(R.id.volume_title);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (VolumeTextViewHolder)convertView.getTag();
			}
			viewHolder.title.setText(item.getmTitle());
			break;
			
		case TYPE_HORIZONTAL:
			VolumeHorizontalViewHolder horizontalViewHolder = null;
			if(convertView == null){
				horizontalViewHolder = new VolumeHorizontalViewHolder(this);
				convertView = mInflater.inflate(R.layout.volume_item_horizontal, parent, false);
				horizontalViewHolder.listView = (HorizontalListView)convertView.findViewById(R.id.volume_horizontal_listview);
				convertView.setTag(horizontalViewHolder);
			}else{
				horizontalViewHolder = (VolumeHorizontalViewHolder)convertView.getTag();
			}
			// The adapter and click listener are set only when the row has child entries.
			if(item.getListdata().size() > 0){
				setHorizontalItem(horizontalViewHolder.listView, position);
				horizontalViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// item is the final row captured at bind time, so the click reads the
						// child list of the row that was bound.
						String title = item.getListdata().get(position).getmTitle();						
						Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
					}
			     });
			}
			break;
			
		case TYPE_HORIZONTAL_TITLE:
			VolumeHorizontalTitleViewHolder hTitleViewHolder = null;
			if(convertView == null){
				hTitleViewHolder = new VolumeHorizontalTitleViewHolder(this);
				convertView = mInflater.inflate(R.layout.volume_item_horizontal_title, parent, false);
				hTitleViewHolder.title = (TextView)convertView.findViewById(R.id.volume_horizontal_title);
				convertView.setTag(hTitleViewHolder);
			}else{
				hTitleViewHolder = (VolumeHorizontalTitleViewHolder)convertView.getTag();
			}
			hTitleViewHolder.title.setText(item.getmTitle());
			break;
			
		// Inner-grid rows build an intent from the tapped child. Its name becomes the title and is
		// also used for the analytics event.
		case TYPE_GRID:
			VolumeInnerGridViewHolder innerGriViewHolder = null;
			if(convertView == null){
				innerGriViewHolder = new VolumeInnerGridViewHolder(this);
				convertView = mInflater.inflate(R.layout.volume_item_inner_grid, parent, false);
				innerGriViewHolder.grid = (InnerGridView)convertView.findViewById(R.id.volume_grid);
				convertView.setTag(innerGriViewHolder);
			}else{
				innerGriViewHolder = (VolumeInnerGridViewHolder)convertView.getTag();
			}
			if(item.getListdata().size() > 0){
				setInnerGridItem(innerGriViewHolder.grid, position);
				innerGriViewHolder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						final String title = item.getListdata().get(position).getName();
						Intent intent = new Intent();
						intent.putExtra("title",title);	
						intent.putExtra("cid",mCid);
						intent.putExtra("type", item.getListdata().get(position).getType());
						// Grades and the default grade are added only for children with
						// grade_enabled. The grades travel as a JSON string made by the shared
						// Gson instance.
						if(item.getListdata().get(position).isGrade_enabled()){
							intent.putExtra("grades", GsonHolder.gson.toJson(mGrades));
							intent.putExtra("defaultGrade", defaultGrade);							
						}
						intent.setClass(mContext, VolumeListActivity.class);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.right_enter,
								R.anim.exit_out_left);
						umengEvent(title);
					}
				});
			}			
			break;
			
		case TYPE_LIST:	
			VolumeTextViewHolder listViewHolder = null;
			if(convertView == null){
				listViewHolder = new VolumeTextViewHolder(this);
				convertView = mInflater.inflate(R.layout.volume_item_list, parent, false);
				listViewHolder.title = (TextView)convertView.findViewById(R.id.list_title);
				listViewHolder.tagImage = (ImageView)convertView.findViewById(R.id.list_tag_image);
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (VolumeTextViewHolder)convertView.getTag();
			}
			
			// Pick the themed tag image by the paper type name
			TypedValue typedValue = new TypedValue();
			// Names are tested in this order, so a name containing both "真题" and "模拟" gets the
			// zhenti tag; names matching none also fall back to the zhenti attribute.
			if(item.getType_name().contains("真题")){
				mContext.getTheme().resolveAttribute(R.attr.volume_main_list_tag_zhenti, typedValue, true);				
			}else if(item.getType_name().contains("模拟")){				
				mContext.getTheme().resolveAttribute(R.attr.volume_main_list_tag_moni, typedValue, true);				
			}else if(item.getType_name().contains("期中")){				
				mContext.getTheme().resolveAttribute(R.attr.volume_main_list_tag_qizhong, typedValue, true);				
			}else if(item.getType_name().contains("期末")){				
				mContext.getTheme().resolveAttribute(R.attr.volume_main_list_tag_qimo, typedValue, true);				
			}else{
				mContext.getTheme().resolveAttribute(R.attr.volume_main_list_tag_zhenti, typedValue, true);	
			}			
			// If the current theme lacks the attribute, resolveAttribute leaves resourceId at 0,
			// and setBackgroundResource(0) removes the background.
			listViewHolder.tagImage.setBackgroundResource(typedValue.resourceId);
			listViewHolder.title.setText(item.getName());
			break;
		}
		return convertView;
	}
	
	private void setHorizontalItem(HorizontalListView listView, int position){
		// A new horizontal adapter is created on every bind over the row's own child list.
		VolumeHorizontalListViewAdapter adapter = new VolumeHorizontalListViewAdapter(mContext, mSource.get(position).getListdata());
		listView.setAdapter(adapter);
	}
	
	private void setInnerGridItem(InnerGridView gridView, int position){
		// A child count that is not a multiple of 4 switches the grid to 3 columns; 6 children
		// give two rows of 3. Otherwise the column count is left as the layout or an earlier bind
		// set it.
		if(mSource.get(position).getListdata().size()%4 != 0)
			gridView.setNumColumns(3);
		VolumeInnerGridViewAdapter adapter = new VolumeInnerGridViewAdapter(mContext, mSource.get(position).getListdata());
		gridView.setAdapter(adapter);
	}
	
	// Logs the click under an event id derived from the paper title; unknown titles are logged as is
	final void umengEvent(String title){
		// The checks run in order and the first match wins: a title containing "期中" is logged as
		// "mid_exam" unless it also contains "真题" or "模拟".
		String paperType = title;
		if(title.contains("真题")){
			paperType = "years_exam";
		}else if(title.contains("模拟")){
			paperType = "practice_exam";
		}else if(title.contains("期中")){
			paperType = "mid_exam";
		}else if(title.contains("期末")){
			paperType = "final_exam";
		}
		AnalyticsEvents.trackPaper(mContext, paperType);
	}

}
