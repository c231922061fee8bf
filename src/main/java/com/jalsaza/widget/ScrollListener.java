package com.jalsaza.widget;

import java.util.Map;

/**
 * Told by MTextView, after each draw, where each numbered blank sits (keyed by question number), so
 * the host can scroll to the current question.
 */
public interface ScrollListener {
	void scrollToAnswer(Map<Integer, BgUnderlineInfo> positions);
}
