/*
 * Reveals the reference answer of one no-choice item: it records the reveal on the fragment, then
 * hides the tap target and shows the answer row.
 */
package com.jalsaza.qb.frags.option;

import android.view.View;

final class NoOptionRevealListener implements View.OnClickListener {
	final SingleOptionFragment fragment;
	final OptionChoiceHolder holder;

	NoOptionRevealListener(final SingleOptionFragment fragment, final OptionChoiceHolder holder) {
		this.fragment = fragment;
		this.holder = holder;
	}

	@Override
	public final void onClick(final View v) {
		// onCreateView reads this flag, so items inflated after this point show the answer row at
		// once.
		fragment.answersRevealed = true;

		/**
		 * 查看参考答案
		 */
		holder.divider.setVisibility(View.GONE);
		holder.leftRow.setVisibility(View.VISIBLE);
	}
}
