// Replacement of the AutoScrollViewPager library (cn.trinea.android.view.autoscrollviewpager), written from its
// callers: a ViewPager that turns to the next page every interval while started.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean cycle = true;
	private boolean borderAnimation = true;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			int next = getCurrentItem() + 1;
			if (next < count) {
				setCurrentItem(next, true);
			} else if (cycle && count > 1) {
				setCurrentItem(0, borderAnimation);
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		removeCallbacks(turnPage);
		postDelayed(turnPage, interval);
	}

	public void stopAutoScroll() {
		removeCallbacks(turnPage);
	}

	/** Takes effect from the next turn. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** Whether the last page turns to the first. */
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	/** Whether the turn from the last page to the first is animated. */
	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	/** Pages turn at the ViewPager's own speed; the factor is not applied. */
	public void setScrollDurationFactor(double scrollDurationFactor) {
	}
}
