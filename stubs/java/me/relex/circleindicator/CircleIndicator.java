// Replacement of the CircleIndicator library (me.relex.circleindicator), written from its callers: a row with a
// dot for each page of its ViewPager, the current page's dot marked.
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;

	public CircleIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** Takes the pager's page change listener. */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		showDots();
	}

	/** One dot a page (the count is read again when a page is selected), the current one opaque. */
	private void showDots() {
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (getChildCount() != count) {
			removeAllViews();
			int size = Math.round(6 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < count; i++) {
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				circle.setColor(Color.WHITE);
				View dot = new View(getContext());
				dot.setBackground(circle);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.leftMargin = size / 2;
				params.rightMargin = size / 2;
				addView(dot, params);
			}
		}
		for (int i = 0; i < count; i++) {
			getChildAt(i).setAlpha(i == viewPager.getCurrentItem() ? 1f : 0.4f);
		}
	}

	@Override
	public void onPageSelected(int position) {
		showDots();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
