package com.jalsaza.widget;

/**
 * Told which section letter the user touches on a BladeView.
 */
public interface LetterSelectListener {
	void onLetterSelected(String letter);
}
