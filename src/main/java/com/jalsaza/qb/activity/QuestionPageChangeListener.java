package com.jalsaza.qb.activity;

import android.support.v4.view.ViewPager;

/**
 * Page changes of VolumeQuestionActivity's pager: the bars follow the page's current child, the
 * neighbouring pages are reset and, while answering, the time spent is recorded.
 */
final class QuestionPageChangeListener implements ViewPager.OnPageChangeListener {
	final VolumeQuestionActivity activity;

	QuestionPageChangeListener(final VolumeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		Integer shown = activity.childIndexMap.get(position);
		activity.onPageChanged(shown == null || shown <= 0 ? 0 : shown, position);
		activity.postPageEvents();
		// Time is recorded only while answering: a review's answers read back carry no total.
		if (activity.analyMode == 0) {
			activity.updateSpendTime();
		}
	}
}
