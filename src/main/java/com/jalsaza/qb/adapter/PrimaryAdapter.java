/*
 * Shows a list of groups, each row holding a title and a nested grid of that group's children.
 * getView reuses a row's holder through the view tag and hands it to buildItem. buildItem gives
 * the grid a new PrimaryGridAdapter over the group's child list. Tapping a grid cell shows a toast
 * with the group and child indices. The course title set through setCourseTitle is read only by
 * goToAnswerQuestion, which puts it in the intent for AnswerQuestionActivity along with the chosen
 * child's id.
 */
package com.jalsaza.qb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaza.qb.R;
import com.jalsaza.qb.activity.AnswerQuestionActivity;
import com.jalsaza.qb.entity.ElementTree1;
import com.jalsaza.widget.InnerGridView;

import java.util.List;

public class PrimaryAdapter extends BaseAdapter{

	Context mContext;
	private LayoutInflater mInflater;
	private String mCourseTitle;
	private List<ElementTree1> mSource;
	
    public PrimaryAdapter(Context mContext, List<ElementTree1> mSource) {
		super();
		this.mContext = mContext;
		this.mSource = mSource;
		this.mInflater = LayoutInflater.from(mContext);		
	}
    
    public void setCourseTitle(String title){
    	this.mCourseTitle = title;
    }
    public String getCourseTitle(){
    	return mCourseTitle;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		PrimaryViewHolder viewHolder = null;
		// A new row is inflated only when there is no recycled view; a recycled row carries its
		// holder in its tag, so its views are not looked up again.
		if(convertView == null){
			viewHolder = new PrimaryViewHolder(this);
			convertView = mInflater.inflate(R.layout.view_primary_item, parent, false);
			viewHolder.title = (TextView)convertView.findViewById(R.id.PrimaryItemTitle);
			viewHolder.grid = (InnerGridView)convertView.findViewById(R.id.PrimaryItemGrid);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (PrimaryViewHolder)convertView.getTag();
		}
		buildItem(viewHolder, position);
		return convertView;
	}
	
	private void buildItem(PrimaryViewHolder viewHolder, int position){
		ElementTree1 element = mSource.get(position);	
		viewHolder.title.setText(TextUtils.isEmpty(element.getTitle())?"":element.getTitle());
		// A null or empty child list clears both the adapter and the click listener, so a recycled
		// row does not keep showing or answering for another group's grid.
		if(element.getChild() != null && element.getChild().size()>0){
			setItemGridView(viewHolder.grid,position);
		}else{
			viewHolder.grid.setAdapter(null);
			viewHolder.grid.setOnItemClickListener(null);
		}
	}
	
	private void setItemGridView(InnerGridView gridView,final int position){
		// A fresh grid adapter is built on every bind, over the same child list object that the
		// group holds.
		PrimaryGridAdapter gridAdapter = new PrimaryGridAdapter(mContext, mSource.get(position).getChild());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {				
				// position is the outer row index captured as final, and pos is the cell index
				// inside that row's grid; row 2, first cell gives "group:2  child:0".
				Toast.makeText(mContext, "group:"+position+"  child:"+pos, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * group indexes mSource and pos indexes that group's child list, so both must be in range and
	 * the group's child list must be non-null.
	 */
	private void goToAnswerQuestion(int group, int pos){
		Intent intent = new Intent();
		intent.setClass(mContext, AnswerQuestionActivity.class);
		intent.putExtra("key", 0);
		intent.putExtra("analy_yes_or_no", 0);
		intent.putExtra("oid", mSource.get(group).getChild().get(pos).getId());
		intent.putExtra("title", getCourseTitle());
		intent.putExtra("question_type", "choice");
		intent.putExtra("FROM", 1);
		// The cast on the next line requires mContext to be an Activity; any other context throws
		// ClassCastException after the activity has already been started.
		mContext.startActivity(intent);
	    ((Activity)mContext).overridePendingTransition(R.anim.right_enter, R.anim.exit_out_left);
	}
	
	
}
