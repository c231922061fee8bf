package com.jalsaza.qb.adapter;

import android.view.View;

final class AnswerReportAdapter$1 implements View.OnClickListener {
	final AnswerReportAdapter adapter;
	final int position;

	AnswerReportAdapter$1(AnswerReportAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// num holds the 1-based question number as text, and pauseTag gets it 0-based: "3" gives
		// 2. A non-numeric value throws NumberFormatException.
		String order = (String) adapter.mSource.get(this.position).get("num");
		adapter.mCallback.pauseTag(Integer.parseInt(order)-1);
	}
}
