package com.jalsaza.widget.animexpand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with their children growing or shrinking.
 * Its adapter must be an AnimatedExpandableListAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (AnimatedExpandableListAdapter) adapter;
		this.adapter.animatedListView = this;
	}

	/**
	 * Expands the group, animated unless the group row is already at the bottom edge, where the
	 * children would not be seen.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		if (groupFlatPos != -1) {
			int childIndex = groupFlatPos - getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < getChildCount()) {
				View v = getChildAt(childIndex);
				if (v.getBottom() >= getBottom()) {
					return expandGroup(groupPos);
				}
			}
		}
		adapter.startExpandAnimation(groupPos);
		return expandGroup(groupPos);
	}

	/**
	 * Collapses the group, animated from the first child on screen unless the group row is off
	 * screen or at the bottom edge.
	 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
		if (groupFlatPos != -1) {
			int childIndex = groupFlatPos - getFirstVisiblePosition();
			if (childIndex >= 0 && childIndex < getChildCount()) {
				View v = getChildAt(childIndex);
				if (v.getBottom() >= getBottom()) {
					return collapseGroup(groupPos);
				}
			} else {
				return collapseGroup(groupPos);
			}
		}
		long packedPos = getExpandableListPosition(getFirstVisiblePosition());
		int firstChildPos = getPackedPositionChild(packedPos);
		int firstGroupPos = getPackedPositionGroup(packedPos);
		firstChildPos = firstChildPos == -1 || firstGroupPos != groupPos ? 0 : firstChildPos;
		adapter.startCollapseAnimation(groupPos, firstChildPos);
		adapter.notifyDataSetChanged();
		return isGroupExpanded(groupPos);
	}

	int getAnimationDuration() {
		return ANIMATION_DURATION;
	}
}
