/*
 * Keeps the question scan screen in step with the pager. On each page change it updates the
 * current index, both position titles, the favorite button and the visibility of the previous and
 * next buttons, and asks the handler for more questions near the end. Scroll states drive the
 * activity's loading flag, which decides when the end-of-list toast appears.
 */
package com.jalsaza.qb.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalsaza.util.ToastUtils;

final class ScanPageChangeListener implements ViewPager.OnPageChangeListener{

	final QuestionScanActivity activity;
	
	
	ScanPageChangeListener(QuestionScanActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {
		/**
		 * SCROLL_STATE_IDLE 空闲状态
		 * SCROLL_STATE_DRAGGING Viewpager中页面正在被拖拽 
		 * SCROLL_STATE_SETTLING 一个页面被设置为当前页面
		 */
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// loading is false here only after a drag that reached idle without a settling phase.
			// If that happens on the last page and no more questions exist, the user is told there
			// are no more.
			if ((activity.viewPager.getCurrentItem() == activity.viewPager.getAdapter().getCount() - 1)
					&& !activity.loading && !activity.hasMore) {
				ToastUtils.showShortToast(activity.context, "没有更多了");
			}
			activity.loading = true;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			activity.loading = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			activity.loading = true;
			break;
		default:
			break;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.currentIndex = position;
		// Titles show a one-based position: index 4 of total 20 reads "5/20".
		activity.barTitle.setText((activity.currentIndex + 1) + "/" + activity.total);
		activity.bottomBarTitle.setText((activity.currentIndex + 1) + "/" + activity.total);
		activity.updateFavoriteButton(activity.favoriteStates.get(activity.currentIndex) == 1);
		if (activity.currentIndex >= Integer.valueOf(activity.total) -1){
			activity.bottomBarRightBtn.setVisibility(View.GONE);
		} else {
			activity.bottomBarRightBtn.setVisibility(View.VISIBLE);
		}
		if(activity.currentIndex <= 0){
			activity.bottomBarLeftBtn.setVisibility(View.GONE);
		} else {
			activity.bottomBarLeftBtn.setVisibility(View.VISIBLE);
		}
		// preload the next page of questions when three remain
		if((activity.questions.size() - activity.currentIndex) == 3 && activity.hasMore){
			activity.handler.sendMessage(activity.handler.obtainMessage(1));
		}
	}

}
