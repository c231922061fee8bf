/*
 * Callbacks for loading questions by index and tracking position and selection changes.
 */
package com.jalsaza.qb.activity;

public interface AnswerQuestionCallback {
	void loadQuestion(int index, String assess);
	void onPositionChanged(int position);
	void onItemSelected(int position);
}
