package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.qb.event.QuestionPageEvent;

/**
 * Clicks on VolumeQuestionActivity's reload, favourite, previous, next and move-on controls.
 */
final class QuestionClickListener implements View.OnClickListener {
	final VolumeQuestionActivity activity;

	QuestionClickListener(final VolumeQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		int page = activity.viewPager.getCurrentItem();
		Integer shown = activity.childIndexMap.get(page);
		int child = shown == null || shown <= 0 ? 0 : shown;
		switch (view.getId()) {
			case R.id.refresh_again:
				activity.showLoadingView();
				activity.loadQuestions();
				break;
			case R.id.collection_btn:
				activity.toggleFavorite();
				break;
			case R.id.bottom_bar_left_btn:
				// Back one question: the previous child of this page, else the previous page.
				if (child > 0) {
					showChild(page, child - 1);
				} else if (page > 0) {
					activity.viewPager.setCurrentItem(page - 1);
				}
				break;
			case R.id.bottom_bar_right_btn:
				// On the last question the side menu opens; otherwise on one question.
				if (activity.getCurrentFlatIndex() == activity.questionCount - 1) {
					activity.slidingMenu.toggle();
				} else if (child < activity.questionJsons.get(page).getQuesionList().size() - 1) {
					showChild(page, child + 1);
				} else {
					activity.viewPager.setCurrentItem(page + 1);
				}
				break;
			case R.id.click_check_next:
				activity.onAnswerSubmitted(child, "NOCHOICE", "", page);
				break;
		}
	}

	/**
	 * Asks the page to show the given child question.
	 */
	private void showChild(int page, int child) {
		QuestionPageEvent event = new QuestionPageEvent(0);
		event.parentIndex = page;
		event.childIndex = child;
		event.selected = "";
		event.extra = "";
		VolumeQuestionActivity.bus.post(event);
	}
}
