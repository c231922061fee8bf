/*
 * Shows a row of equal-width colored segments as a progress indicator. initLength rebuilds the
 * segments inside the inflated container and must run before setProgressData, which otherwise
 * finds no segments. setProgressData recolors them either cumulatively or for a single selected
 * segment, taking pressed and normal colors from the default or the other theme.
 */
package com.jalsaza.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalsaza.qb.R;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgressLinearLayout extends LinearLayout {
	private Context mContext;
	LayoutInflater inflater;
	View layout;

	LinearLayout linear;
	/**
	 * Holds the same views added to linear, in index order; setProgressData addresses segments by
	 * these indexes.
	 */
	List<View> imageList = new ArrayList<View>();
	int offset = 2;

	public ProgressLinearLayout(Context context) {
		super(context);
		mContext = context;
		init(null);
	}

	public ProgressLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	@SuppressLint("NewApi")
	private void init(AttributeSet attrs) {
		inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout inside this view, and the lookup then
		// searches those children.
		layout = inflater.inflate(R.layout.progress_linear_layout, this);
		linear = (LinearLayout) layout.findViewById(R.id.linearlayout_parent);
	}

	public void setProgressData(boolean isGather, int n) {
		// Cumulative mode: segments 0..n get the pressed color, the rest normal; n = 2 of 5 lights
		// the first three, n at or past the size lights all, negative n none.
		if (isGather) {
			for (int i = 0; i < imageList.size(); i++) {
				if (i <= n) {
					// The default style uses the bg_ colors; any other theme uses the theme_
					// colors.
					if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
						imageList.get(i).setBackgroundColor(
								getResources().getColor(
										R.color.bg_progress_pressed));

					} else {
						imageList.get(i).setBackgroundColor(
								getResources().getColor(
										R.color.theme_bg_progress_pressed));
					}

				} else {
					if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
						imageList.get(i).setBackgroundColor(
								getResources().getColor(
										R.color.bg_progress_normall));

					} else {
						imageList.get(i).setBackgroundColor(
								getResources().getColor(
										R.color.theme_bg_progress_normall));
					}

				}
			}
		} else {
			// Single mode: only segment n is pressed; an n outside the range leaves all segments
			// normal.
			for (int i = 0; i < imageList.size(); i++) {
				if (i == n) {
					if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
						imageList.get(n).setBackgroundColor(
								getResources().getColor(
										R.color.bg_progress_pressed));

					} else {
						imageList.get(n).setBackgroundColor(
								getResources().getColor(
										R.color.theme_bg_progress_pressed));
					}

				} else {
					if (AppPrefs.getTheme(mContext) == R.style.AppTheme_Default) {
						imageList.get(i).setBackgroundColor(
								getResources().getColor(
										R.color.bg_progress_normall));

					} else {
						imageList.get(i).setBackgroundColor(
								getResources().getColor(
										R.color.theme_bg_progress_normall));
					}

				}
			}
		}

		invalidate();

	}

	public void initLength(int size) {
		// Clearing both container and list keeps repeated calls from piling up segments.
		linear.removeAllViews();
		imageList.clear();

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		int	mScreenWidth = CommonUtils.getScreenWidth(mContext);
		for (int i = 0; i < size; i++) {
			View view = new View(mContext);
			LayoutParams lp;
			// Every segment has weight 1, so they share the width equally; all but the first get a
			// 3 px left margin as a gap, and size 0 leaves the row empty.
			if (i == 0) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1);
			} else {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(3, 0, 0, 0);
			}

			view.setLayoutParams(lp);
			linear.addView(view, i);
			imageList.add(view);
		}
		invalidate();
		requestLayout();
	}
}
