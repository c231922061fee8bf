/*
 * setViewPager builds one equal-width tab per adapter page and registers this view as the pager's
 * page listener. Scroll callbacks store the left page and the fraction scrolled past it.
 * dispatchDraw then paints a bar under that tab, shifted right by that fraction of a tab width, in
 * the tab's current text colour. setViewPager needs the pager to already have its adapter.
 */
package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager, with an underline that follows the paging.
 * Tapping a tab shows its page; the current tab is selected.
 */
public class CustomViewpagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint();
	/**
	 * Bar height in pixels, 3dp at the screen density.
	 */
	private final int indicatorHeight;
	private ViewPager viewPager;
	private int position;
	private float offset;

	public CustomViewpagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Zero width with weight 1 gives each tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// setOnPageChangeListener replaces any listener set on the pager before.
		pager.setOnPageChangeListener(this);
		// Selects the tab of the page already showing, so the state is right before any paging.
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.offset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		this.offset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Skips the bar when no tab exists at that position, as before setViewPager has added
		// tabs.
		if (position >= getChildCount()) {
			return;
		}
		TextView tab = (TextView) getChildAt(position);
		paint.setColor(tab.getCurrentTextColor());
		// With 120 px tabs, position 1 and offset 0.5, the bar spans 180 to 300, halfway to tab 2.
		// This assumes all tabs are the same width.
		float left = tab.getLeft() + offset * tab.getWidth();
		canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), paint);
	}
}
