/*
 * Handles a tap on a whole option row in answering mode: it highlights the tapped option, resets
 * every other row to normal, then reports the choice to the host. The row's tag is its
 * OptionActionHolder, and that holder's button tag is the option's zero-based index; addOptions
 * sets both.
 */
package com.jalsaza.qb.frags.option;

import android.util.TypedValue;
import android.view.View;

import com.jalsaza.qb.R;
import com.jalsaza.util.AppPrefs;
import com.jalsaza.util.UrlBuilder;

final class OptionClickListener implements View.OnClickListener {
	final SingleOptionFragment fragment;

	OptionClickListener(SingleOptionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		final OptionActionHolder actionHolder = (OptionActionHolder) v.getTag();
		final TypedValue value = new TypedValue();

		// Index taken from the button tag, e.g. 2 for the third option; it picks both the row to
		// highlight and the label passed on.
		int opt_order = (int) actionHolder.button.getTag();

		for (int i = 0; i < fragment.optionHolders.size(); i++) {
			// The theme is checked for each row: the default theme uses the bg_ drawables, and any
			// other theme uses the theme_bg_ set.
			if (AppPrefs.getTheme(fragment.getActivity()) == R.style.AppTheme_Default) {
				if (opt_order == i) {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.bg_answer_item_pressed);
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.bg_answer_option_pressed);

					// One TypedValue is reused for every row; each resolveAttribute call
					// overwrites resourceId before it is read.
					fragment.getActivity().getTheme().resolveAttribute(R.attr.button_text_color, value, true);
					fragment.optionHolders.get(i).button.setTextColor(fragment.getResources().getColor(value.resourceId));
				}
				else {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.bg_answer_item_normal);
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.bg_answer_option_normal);

					fragment.getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_text_color, value, true);
					fragment.optionHolders.get(i).button.setTextColor(fragment.getResources().getColor(value.resourceId));
				}
			}
			else {
				if (opt_order == i) {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.theme_bg_answer_item_pressed);
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.theme_bg_answer_option_pressed);

					fragment.getActivity().getTheme().resolveAttribute(R.attr.button_text_color, value, true);
					fragment.optionHolders.get(i).button.setTextColor(fragment.getResources().getColor(value.resourceId));
				}
				else {
					fragment.optionHolders.get(i).row.setBackgroundResource(R.drawable.theme_bg_answer_item_normal);
					fragment.optionHolders.get(i).button.setBackgroundResource(R.drawable.theme_bg_answer_option_normal);

					fragment.getActivity().getTheme().resolveAttribute(R.attr.answer_question_option_text_color, value, true);
					fragment.optionHolders.get(i).button.setTextColor(fragment.getResources().getColor(value.resourceId));
				}
			}
		}

		// Passes the label at opt_order, so optionLabels needs at least as many entries as there
		// are options.
		fragment.host.showDialog(fragment.questionIndex, UrlBuilder.optionLabels[opt_order], "");
	}
}
