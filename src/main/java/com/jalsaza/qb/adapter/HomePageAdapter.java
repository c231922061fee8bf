/*
 * Shows subjects as grid cells, each with a subject icon, a name and a count of people practising.
 * The source list is shared with the caller and grows through addList, which pads each batch with
 * empty subjects to a multiple of three. Each bind picks the cell background from the list size
 * and the current theme, hides the texts for padding entries, and resolves the icon by building a
 * drawable name from the subject's cid and looking it up by name at run time.
 */
package com.jalsaza.qb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaza.util.AppPrefs;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.Subject;
import com.jalsaza.qb.interf.AdapterCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageAdapter extends BaseAdapter {
	private List<Subject> mSource;
	private LayoutInflater mInflater;
	private Context mContext;
	AdapterCallback mCallBack;
	/**
	 * Maps a cid to the subject part of an icon drawable name; several cids share one name, for
	 * example "2", "3" and "12" all map to math. A cid not listed here gets no icon.
	 */
	private static final Map<String, String> COURSE_ICON_NAME = new HashMap<String, String>();
	static {
		COURSE_ICON_NAME.put("1", "language");
		COURSE_ICON_NAME.put("11", "language");
		COURSE_ICON_NAME.put("2", "math");
		COURSE_ICON_NAME.put("3", "math");
		COURSE_ICON_NAME.put("12", "math");
		COURSE_ICON_NAME.put("4", "english");
		COURSE_ICON_NAME.put("13", "english");
		COURSE_ICON_NAME.put("5", "physics");
		COURSE_ICON_NAME.put("14", "physics");
		COURSE_ICON_NAME.put("6", "chemistry");
		COURSE_ICON_NAME.put("15", "chemistry");
		COURSE_ICON_NAME.put("7", "history");
		COURSE_ICON_NAME.put("16", "history");
		COURSE_ICON_NAME.put("9", "geography");
		COURSE_ICON_NAME.put("18", "geography");
		COURSE_ICON_NAME.put("10", "biology");
		COURSE_ICON_NAME.put("19", "biology");
		COURSE_ICON_NAME.put("8", "politics");
		COURSE_ICON_NAME.put("17", "politics");
	}

	public HomePageAdapter(Context ctx, List<Subject> source, AdapterCallback callBack) {
		mContext = ctx;
		mSource = source;
		mInflater = LayoutInflater.from(mContext);
		mCallBack = callBack;
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public Subject getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Adds blank Subject entries to the passed list itself until its size is a multiple of three,
	 * then appends all of them: a batch of 7 gains 2 blanks and adds 9. An empty batch adds
	 * nothing. The adapter is not notified here.
	 */
	public void addList(List<Subject> source) {
		while(source.size() % 3 != 0){
			source.add(new Subject());
		}
		for(Subject sbj : source){
			mSource.add(sbj);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderGrid viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolderGrid();
			convertView = mInflater.inflate(R.layout.activity_home_page_grid_item, parent, false);
			viewHolder.mRoot = (RelativeLayout) convertView.findViewById(R.id.home_grid_item_root);
			viewHolder.mImageSubjectImg = (ImageView) convertView.findViewById(R.id.home_grid_item_iamge);
			viewHolder.mTestSubjectName = (TextView) convertView.findViewById(R.id.home_grid_item_tex);
			viewHolder.mNum = (TextView) convertView.findViewById(R.id.home_grid_item_tex_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderGrid) convertView.getTag();
		}
		// More than six entries selects the plain selectors; six or fewer selects the _more
		// variants, each in a default or themed version.
		if (mSource.size() > 6) {
			if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) { 
				viewHolder.mRoot.setBackgroundResource(R.drawable.home_page_grid_item_selector);
			} else {
				viewHolder.mRoot.setBackgroundResource(R.drawable.home_page_grid_item_theme_selector);
			}
		} else {
			if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) { 
				viewHolder.mRoot.setBackgroundResource(R.drawable.home_page_grid_item_selector_more);
			} else {
				viewHolder.mRoot.setBackgroundResource(R.drawable.home_page_grid_item_theme_selector_more);
			}
		}
		// Padding entries from addList have no cid or title, which is how they are recognised
		// here.
		if (null == mSource.get(position).getCid() || null == mSource.get(position).getTitle()) {
			viewHolder.mTestSubjectName.setVisibility(View.GONE);
			viewHolder.mNum.setVisibility(View.GONE);
		} else {
			// a recycled view may have been hidden for a padding item
			viewHolder.mTestSubjectName.setVisibility(View.VISIBLE);
			viewHolder.mNum.setVisibility(View.VISIBLE);
		}
		showImageView(mSource.get(position), viewHolder.mImageSubjectImg);
		viewHolder.mTestSubjectName.setText(mSource.get(position).getTitle());
		// Shows the count wrapped in the fixed surrounding text; for a padding entry this goes
		// into a hidden view.
		viewHolder.mNum.setText("(" + mSource.get(position).getNumber() + "人在练)");
		return convertView;
	}
	private void showImageView(Subject item, ImageView imgView) {
		// A null or unknown cid clears the image, which a recycled cell may still hold.
		if (COURSE_ICON_NAME.containsKey(item.getCid())) {
			String head = "";
			if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
				head = "";
			} else {
				head = "theme_";
			}
			// For cid "12" this yields homepage_math_selected under the default theme and
			// homepage_theme_math_selected otherwise.
			String name = "homepage_" + head + COURSE_ICON_NAME.get(item.getCid()) + "_selected";
			// The drawable is looked up by name at run time, so a renamed or missing drawable is
			// not caught at build time; getIdentifier then returns 0.
			imgView.setImageResource(mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
		} else {
			imgView.setImageDrawable(null);
		}
	}
	private class ViewHolderGrid {
		RelativeLayout mRoot;
		ImageView mImageSubjectImg;
		TextView mTestSubjectName;
		TextView mNum;
	}
}
