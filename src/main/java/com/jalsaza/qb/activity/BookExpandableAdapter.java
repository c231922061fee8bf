/*
 * Drives an expandable list of book groups in which every group has exactly one child row: a
 * GridView showing all of that group's books. Group rows show the title, an expand indicator, a
 * divider and, on the selected group only, a learning marker. Each child bind creates a fresh grid
 * adapter, with or without covers depending on hasCover, seeded with the selected book id.
 * selectGroup changes the selection and writes the group index back to the activity.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.TextBook.BookGroup;
import com.jalsaza.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BookExpandableAdapter extends BaseExpandableListAdapter {
	final TextBookActivity activity;
	
	private Context context=null;
	private List<BookGroup> groups=null;
	/**
	 * Book id handed to each grid adapter created in getChildView; changing it alone does not
	 * refresh grids already bound.
	 */
	private int selectedBookId=0;
	/**
	 * Read in getChildView to choose the cover or no-cover grid adapter and, on first inflation,
	 * whether to apply the no-cover spacing.
	 */
	boolean hasCover=false;
	
	/**
	 * Position of the group showing the learning marker; -1 matches no row.
	 */
	private int selectedGroup=-1;
	/**
	 * Latest grid adapter bound for each group position; a rebind replaces the earlier entry.
	 */
	private Map<Integer,BookListAdapter> childAdapters=new HashMap<Integer,BookListAdapter>();
	
	private int padding=0;
	private int spacing=0;
	private TypedValue expandUpIndicator=null;
	private TypedValue expandDownIndicator=null;
	
	public BookExpandableAdapter(TextBookActivity activity,Context context, List groups) {
		this.activity=activity;
		this.context=context;
		this.groups=groups;
		this.selectedBookId=0;
		this.hasCover=false;
		// Padding (20dp) serves as both the vertical margins and the vertical spacing of no-cover
		// grids, and spacing (25dp) as their horizontal spacing.
		padding=CommonUtils.dpToPx(this.context, 20);
		spacing=CommonUtils.dpToPx(this.context, 25);
		expandUpIndicator=new TypedValue();
		expandDownIndicator=new TypedValue();
		// The indicator drawables come from theme attributes, so each theme can supply its own;
		// only their resourceId is used later.
		this.context.getTheme().resolveAttribute(R.attr.expand_indicator_up, expandUpIndicator, true);
		this.context.getTheme().resolveAttribute(R.attr.expand_indicator_down, expandDownIndicator, true);
	}

	
	/**
	 * Only a change of group triggers a refresh, so picking another book in the current group
	 * leaves existing grids with their old selected id.
	 */
	public final void selectGroup(int bookId,int groupId){
		if(selectedGroup!=groupId){
			selectedGroup=groupId;
			notifyDataSetChanged();
		}
		activity.initialGroupIndex=groupId;
		selectedBookId=bookId;
	}
	
	@Override
	public final int getGroupCount() {
		return (groups==null)?0:groups.size();
	}
	@Override
	public final int getChildrenCount(int groupPosition) {
		return 1;
	}
	private BookGroup getBookGroup(int groupPosition){
		return this.groups.get(groupPosition);
	}
	@Override
	public final Object getGroup(int groupPosition) {
		return getBookGroup(groupPosition);
	}
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// childPosition is always 0 here, so this returns the group's first book.
		return getBookGroup(groupPosition).getBooks().get(childPosition);
	}
	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public final boolean hasStableIds() {
		return false;
	}
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		BookGroupViewHolder holder=null;
		// Inflate and look up views only for a new row; recycled rows reuse the holder stored as
		// their tag.
		if(convertView==null){
			holder=new BookGroupViewHolder(this);
			convertView=activity.getLayoutInflater().inflate(R.layout.item_bookgroup, parent,false);
			holder.titleView=(TextView)convertView.findViewById(R.id.BookGroup_Title);
			holder.learningView=convertView.findViewById(R.id.BookGroup_Learning);
			holder.indicatorView=(ImageView)convertView.findViewById(R.id.BookGroup_Indicator);
			holder.dividerView=convertView.findViewById(R.id.BookGroup_Divider);
			convertView.setTag(holder);
		}else{
			holder=(BookGroupViewHolder)convertView.getTag();
		}
		// Both branches here and below set every view, so a recycled row never keeps the previous
		// group's state.
		if(isExpanded){
			holder.dividerView.setVisibility(View.GONE);
			holder.indicatorView.setImageResource(expandUpIndicator.resourceId);
		}else{
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.indicatorView.setImageResource(expandDownIndicator.resourceId);
		}
		BookGroup group=getBookGroup(groupPosition);
		holder.titleView.setText(group.getTitle());
		
		if(groupPosition==selectedGroup){
			holder.learningView.setVisibility(View.VISIBLE);
		}else{
			holder.learningView.setVisibility(View.GONE);
		}
		return convertView;
	}
	@Override
	public final View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		
		BookChildViewHolder holder=null;
		if(convertView==null){
			holder=new BookChildViewHolder(this);
			convertView=activity.getLayoutInflater().inflate(R.layout.gridview_book, parent,false);
			holder.bookGrid=(GridView)convertView.findViewById(R.id.Book_GridView);
			// No-cover spacing is applied only when the row is first inflated; a recycled row
			// keeps the layout it was created with.
			if(!hasCover){
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)holder.bookGrid.getLayoutParams();
				int ma=params.leftMargin;
				// Keep the layout's left margin on both sides and replace top and bottom with
				// padding.
				params.setMargins(ma, padding, ma, padding);
				holder.bookGrid.setLayoutParams(params);
				holder.bookGrid.setVerticalSpacing(padding);
				holder.bookGrid.setHorizontalSpacing(spacing);
				
			}
			convertView.setTag(holder);
		}else{
			holder=(BookChildViewHolder)convertView.getTag();
		}
		BookListAdapter adapter=null;
		// A new adapter on every bind picks up the current selectedBookId and book list.
		if(hasCover){
			adapter=new TextBookActivity$BookGridViewAdapter(activity,activity,getBookGroup(groupPosition).getBooks(), selectedBookId,groupPosition);
			holder.bookGrid.setAdapter(adapter);
		}else{
			adapter=new TextBookActivity$BookNoCoverGridViewAdapter(activity,activity,getBookGroup(groupPosition).getBooks(), selectedBookId,groupPosition);
			holder.bookGrid.setAdapter(adapter);
		}
		childAdapters.put(groupPosition, adapter);
		return convertView;
	}
	/**
	 * The child row as a whole is not selectable; only the grid inside it holds the books.
	 */
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
}
