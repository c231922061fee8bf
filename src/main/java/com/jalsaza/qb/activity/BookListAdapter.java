/*
 * Base for the book grid adapters: holds one group's book list, its group index and the selected
 * book id, and answers count, item and id queries from that list. Subclasses build the cells.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.view.LayoutInflater;

import com.jalsaza.qb.adapter.AbsBaseAdapter;
import com.jalsaza.qb.entity.TextBook.BookItem;

import java.util.List;

abstract class BookListAdapter extends AbsBaseAdapter {
	final TextBookActivity activity;
	
	Context context=null;
	LayoutInflater mInflater=null;
	int groupId=0;
	private List<BookItem> mList=null;
	int selected_bookid=0;
	
	public BookListAdapter(TextBookActivity activity,Context ctx,List list,int selectedBookId,int groupId) {
		super(ctx,activity.bookListView);
		this.activity=activity;
		this.context=ctx;
		mInflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList=list;
		selected_bookid=selectedBookId;
		this.groupId=groupId;
	}
	/**
	 * Changing the selection refreshes this grid's cells at once.
	 */
	public void setSelected_bookid(int selected_bookid) {
		this.selected_bookid = selected_bookid;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}
	@Override
	public BookItem getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
