/*
 * Handles a tap on an option's letter button with the same highlight-and-report flow as the row
 * listener. Here the clicked view carries the index tag itself, and text colours are fixed: white
 * for the pick and color_button_option for the rest, not theme attributes.
 */
package com.jalsaza.qb.frags.option;

import android.graphics.Color;
import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.UrlBuilder;

final class OptionTagClickListener implements View.OnClickListener {
	final SingleOptionFragment fragment;

	OptionTagClickListener(SingleOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		// The button's tag, which addOptions sets to the option's zero-based index.
		int opt_order = (int) v.getTag();

		for (int i = 0; i < fragment.optionHolders.size(); i++) {
			if (AppPrefs.getTheme(fragment.getActivity()) == R.style.AppTheme_Default) {
				if (opt_order == i) {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.bg_answer_item_pressed);
					fragment.optionHolders.get(i).button.setTextColor(Color.WHITE);
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.bg_answer_option_pressed);
				} else {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.bg_answer_item_normal);
					fragment.optionHolders.get(i).button.setTextColor(fragment.getResources().getColor(R.color.color_button_option));
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.bg_answer_option_normal);
				}
			}
			else {
				if (opt_order == i) {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
					fragment.optionHolders.get(i).button.setTextColor(Color.WHITE);
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);
				} else {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.theme_bg_answer_item_normal);
					fragment.optionHolders.get(i).button.setTextColor(fragment.getResources().getColor(R.color.color_button_option));
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.theme_bg_answer_option_normal);
				}
			}
		}

		// Reports the chosen label for this question; this listener stores nothing about the
		// choice on the fragment.
		fragment.host.showDialog(fragment.questionIndex, UrlBuilder.optionLabels[opt_order], "");
	}
}
