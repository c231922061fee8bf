/*
 * Handles the previous, next and favorite buttons of the question scan screen, reading and moving
 * the activity's current index.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.util.AnalyticsEvents;
import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.ToastUtils;

final class ScanButtonListener implements View.OnClickListener{

	final QuestionScanActivity activity;
	
	
	ScanButtonListener(QuestionScanActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_bar_left_btn:
			int p=activity.currentIndex-1;
			// Already on the first question, so there is nothing to go back to.
			if(p<0){
				return;
			}
			activity.viewPager.setCurrentItem(p);
			break;
		case R.id.bottom_bar_right_btn:
			int index=activity.currentIndex+1;
			// The step is ignored only once the new index exceeds total.
			if(index>Integer.valueOf(activity.total)) return;
			activity.viewPager.setCurrentItem(index);
			break;
		case R.id.collection_btn:
			// Without a network the toggle is refused with a toast, before any tracking or state
			// change.
			if(!CommonUtils.isNetworkConnected(activity.app)){
				ToastUtils.showShortToast(activity.app, activity.getString(R.string.no_network_process_tip));
				return;
			}
			AnalyticsEvents.trackQuestionToolbar(activity.context, "fav", activity.isError ? "analysis_wrong" : "fav");
			// A state of 1 at the current index means the question is already a favorite;
			// toggleFavorite receives that state and the question id.
			boolean isCollected=(activity.favoriteStates.get(activity.currentIndex)==1);
			String qId=activity.questions.get(activity.currentIndex).getContent().getId();
			activity.toggleFavorite(isCollected,qId);
			break;
		default:
			break;
		}
	
	}
}
