package com.jalsaza.widget;

import android.widget.SectionIndexer;

/**
 * Maps list rows to sections, given each section's row count in order.
 */
public class LetterIndexer implements SectionIndexer {
	private final String[] sections;
	private final int[] positions;
	private final int count;

	public LetterIndexer(String[] sections, int[] counts) {
		this.sections = sections;
		positions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = position;
			position += counts[i];
		}
		count = position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * The first row of the section, or -1 when there is no such section.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= positions.length) {
			return -1;
		}
		return positions[section];
	}

	/**
	 * The section holding the row, or -1 when the row is outside the list.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= count) {
			return -1;
		}
		int section = 0;
		for (int i = 0; i < positions.length; i++) {
			if (positions[i] <= position) {
				section = i;
			}
		}
		return section;
	}
}
