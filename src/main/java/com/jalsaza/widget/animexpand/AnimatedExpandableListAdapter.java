package com.jalsaza.widget.animexpand;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list adapter whose child views are animated when a group
 * is expanded or collapsed.
 */
public abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
	AnimatedExpandableListView animatedListView;
	/**
	 * Per-group animation state keyed by group position, created on first request by getGroupInfo
	 * and never removed.
	 */
	private SparseArray<GroupInfo> groupInfos = new SparseArray<GroupInfo>();

	/**
	 * Marks the group as animating open, starting from its first child.
	 * 
	 * @param groupPosition
	 *            the position of the group
	 */
	void startExpandAnimation(int groupPosition) {
		// visibleCount 0 means every child, from the first, is drawn inside the single animated
		// row.
		GroupInfo groupInfo = getGroupInfo(groupPosition);
		groupInfo.animating = true;
		groupInfo.visibleCount = 0;
		groupInfo.expanding = true;
	}

	/**
	 * Marks the group as animating closed, starting from the given child.
	 * 
	 * @param groupPosition
	 *            the position of the group
	 * @param firstChildPosition
	 *            the first child that takes part in the animation
	 */
	void startCollapseAnimation(int groupPosition, int firstChildPosition) {
		GroupInfo groupInfo = getGroupInfo(groupPosition);
		groupInfo.animating = true;
		// Children before firstChildPosition stay as rows; the rest shrink inside the animated
		// row.
		groupInfo.visibleCount = firstChildPosition;
		groupInfo.expanding = false;
	}

	/**
	 * Gets the group info
	 * 
	 * @param groupPosition
	 *            the position of the group
	 * @return the group info
	 */
	final GroupInfo getGroupInfo(int groupPosition) {
		// Never returns null: a missing entry is created and stored, so callers can write to it
		// directly.
		GroupInfo groupInfo = groupInfos.get(groupPosition);
		if (groupInfo == null) {
			groupInfo = new GroupInfo();
			groupInfos.put(groupPosition, groupInfo);
		}
		return groupInfo;
	}

	/** {@inheritDoc} */
	@Override
	public final int getChildType(int groupPosition, int childPosition) {
		GroupInfo groupInfo = getGroupInfo(groupPosition);
		// Type 0 marks the animated placeholder and type 1 a real child, so a placeholder is never
		// recycled into getRealChildView and a real row is never cast to AnimatedChildView.
		if (groupInfo.animating)
			return 0;
		return 1;
	}

	/** {@inheritDoc} */
	@Override
	public final int getChildTypeCount() {
		return 2;
	}

	/** {@inheritDoc} */
	@Override
	public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		final GroupInfo groupInfo = getGroupInfo(groupPosition);
		if (groupInfo.animating) {
			if (convertView == null) {
				convertView = new AnimatedChildView(parent.getContext());
				// Starts at zero height; HeightAnimation sets the height on every frame.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				convertView.setLayoutParams(params);
			}
			// Only the last row reported by getChildrenCount, at index visibleCount, hosts the
			// animation.
			if (childPosition >= groupInfo.visibleCount) {
				ExpandableListView listView = (ExpandableListView) parent;
				final AnimatedChildView childView = (AnimatedChildView) convertView;
				childView.childViews.clear();
				// Put the divider height and the divider only for the animated
				// view
				if (listView.getDivider() != null) {
					Drawable divider = listView.getDivider();
					int dividerWidth = parent.getMeasuredWidth();
					int dividerHeight = listView.getDividerHeight();

					childView.divider = divider;
					childView.dividerWidth = dividerWidth;
					childView.dividerHeight = dividerHeight;

					divider.setBounds(0, 0, dividerWidth, dividerHeight);
				}

				int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
				int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int totalHeight = 0;
				int parentHeight = parent.getHeight();
				int realCount = getRealChildrenCount(groupPosition);
				// Measures with the list's exact width and unbounded height, and stops once the
				// children fill the list's height.
				for (int i = groupInfo.visibleCount; i < realCount; i++) {
					View view = getRealChildView(groupPosition, i, null, parent);
					view.measure(widthSpec, heightSpec);
					totalHeight += view.getMeasuredHeight();

					if (totalHeight >= parentHeight) {
						childView.addChildView(view);
						// Adds the rest as an average of the children measured so far. With
						// measuring from child 0, 10 children, and 800px reached at i = 3, the
						// total is 800 + 6 × (800 / 4) = 2000.
						totalHeight += (realCount - i - 1) * (totalHeight / (i - groupInfo.visibleCount + 1));// 加上剩余的估计值
						break;
					} else
						childView.addChildView(view);
				}

				// The tag holds the animation running on this view (1 expand, 2 collapse, 0 none),
				// so repeated getChildView calls during layout do not restart it.
				Object rawTag = childView.getTag();
				int tag = 0;
				if (rawTag != null)
					tag = (Integer) rawTag;

				if (groupInfo.expanding && tag != 1) {
					HeightAnimation heightAnim = new HeightAnimation(childView, 0, totalHeight, groupInfo);
					heightAnim.setDuration(animatedListView.getAnimationDuration());
					heightAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							// Clearing animating restores the real child count and types before
							// the list refreshes.
							AnimatedExpandableListAdapter.this.getGroupInfo(groupPosition).animating = false;
							AnimatedExpandableListAdapter.this.notifyDataSetChanged();
							childView.setTag(0);
						}
					});
					childView.startAnimation(heightAnim);
					childView.setTag(1);
				} else if (!groupInfo.expanding && tag != 2) {
					// -1 means no height is recorded. Otherwise the collapse starts from the
					// height the last animation reached, so collapsing mid-expand continues from
					// there.
					if (groupInfo.animatedHeight == -1)
						groupInfo.animatedHeight = totalHeight;
					HeightAnimation heightAnim = new HeightAnimation(childView, groupInfo.animatedHeight, 0, groupInfo);
					heightAnim.setDuration(animatedListView.getAnimationDuration());
					heightAnim.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							AnimatedExpandableListAdapter.this.getGroupInfo(groupPosition).animating = false;
							((ExpandableListView) parent).collapseGroup(groupPosition);
							AnimatedExpandableListAdapter.this.notifyDataSetChanged();
							// Resets the stored height so the next collapse measures again.
							groupInfo.animatedHeight = -1;
							childView.setTag(0);
						}
					});
					childView.startAnimation(heightAnim);
					childView.setTag(2);
				}
			} else {
				// Children before visibleCount are zero-height rows while the group animates.
				convertView.getLayoutParams().height = 0;
			}
		} else {
			convertView = getRealChildView(groupPosition, childPosition, convertView, parent);
		}
		return convertView;
	}

	/** {@inheritDoc} */
	@Override
	public final int getChildrenCount(int groupPosition) {
		GroupInfo groupInfo = getGroupInfo(groupPosition);
		// Adds one for the animated placeholder row after the visibleCount children.
		if (groupInfo.animating)
			return groupInfo.visibleCount + 1;
		return getRealChildrenCount(groupPosition);
	}

	/**
	 * Gets the real number of children in the group
	 * 
	 * @param groupPosition
	 *            the position of the group
	 * @return the number of children in the group
	 */
	public abstract int getRealChildrenCount(int groupPosition);

	/**
	 * Gets the real view of a child in the group
	 */
	public abstract View getRealChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);
}
