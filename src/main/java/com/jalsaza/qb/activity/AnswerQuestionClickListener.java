/*
 * Routes clicks on the answering screen to the owning activity: previous and next navigation
 * through its page fragment, the answer-check dialog, copying the current question's id, reloading
 * questions and toggling the favorite. It reads and writes the activity's fields directly, so
 * currentIndex, totalCount and answerJson must be set before clicks arrive.
 */
package com.jalsaza.qb.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.CommitAnswer;
import com.jalsaza.qb.entity.ReportAnswerItem;
import com.jalsaza.util.GsonHolder;

final class AnswerQuestionClickListener implements View.OnClickListener {
	final AnswerQuestionActivity activity;
	AnswerQuestionClickListener(final AnswerQuestionActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {
			case R.id.bottom_bar_left_btn:
				activity.pageFragment.loadQuestion(activity.currentIndex - 1, "");
				break;
			case R.id.bottom_bar_right_btn:
				// On the last question, for example index 9 of 10, the next button opens the
				// sliding menu instead of loading index 10.
				if (activity.currentIndex == activity.totalCount - 1) {
					activity.slidingMenu.toggle();
				} else {
					activity.pageFragment.loadQuestion(activity.currentIndex + 1, "");
				}
				break;
			case R.id.click_check_next:
				activity.showDialog(activity.currentIndex, "NOCHOICE", "");
				break;
			case R.id.bar_title:
				// Re-parses the whole answer JSON on each tap and takes the entry at currentIndex;
				// its id goes into sourceTag and then onto the clipboard.
				ReportAnswerItem item = ((CommitAnswer) GsonHolder.gson.fromJson(activity.answerJson, new CommitAnswerType(this).getType())).getQuestion_list().get(activity.currentIndex);
				activity.sourceTag = item.getId();
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(activity.sourceTag);
				Toast.makeText(activity.activityContext, "已把" + activity.sourceTag + "复制到粘贴板", Toast.LENGTH_SHORT).show();
				break;
			case R.id.refresh_again:
				activity.showLoading2();
				AnswerQuestionActivity.requestQuestions(activity);
				break;
			case R.id.collection_btn:
				AnswerQuestionActivity.toggleFavorite(activity);
				break;
		}
	}
	/**
	 * Captures the generic CommitAnswer type for Gson; the constructor argument plays no part in
	 * the type.
	 */
	static final class CommitAnswerType extends TypeToken<CommitAnswer> {
		CommitAnswerType(final AnswerQuestionClickListener listener) {
			super();
		}
	}
}
