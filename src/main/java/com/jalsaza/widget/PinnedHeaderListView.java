/*
 * Draws one header view over the top of the list, and asks the adapter, for the first visible row,
 * whether it shows, what it holds and where it sits. The header is measured and laid out alongside
 * the list but is never added as a child. dispatchDraw paints it after the rows, so it covers
 * them. Each layout pass runs configureHeaderView for the first visible position, and the host may
 * call it again from its scroll handling.
 */
package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the current section's header pinned at the top; the next section's header
 * pushes it up. Its adapter must be a PinnedHeaderAdapter, and configureHeaderView is called with
 * the first visible row whenever the list scrolls.
 */
public class PinnedHeaderListView extends ListView {
	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter adapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that is not a PinnedHeaderAdapter,
		// after super.setAdapter has already accepted it.
		this.adapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is measured against the list's own specs, and its size is kept for every
			// later layout call.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position) {
		if (headerView == null || adapter == null) {
			return;
		}
		switch (adapter.getPinnedHeaderState(position)) {
			case PinnedHeaderAdapter.PINNED_HEADER_GONE:
				headerVisible = false;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
				adapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
				// Layout runs again only when the header has moved, for example after being pushed
				// up, so a header that stays put costs no relayout.
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				View firstView = getChildAt(0);
				// With no rows laid out yet, headerVisible keeps whatever value it had before.
				if (firstView == null) {
					break;
				}
				// The last row of a section: the header slides up with that row's bottom.
				int bottom = firstView.getBottom();
				int height = headerView.getHeight();
				int y = 0;
				int alpha = MAX_ALPHA;
				// With a 50 px header and the row's bottom at 20, y is -30 and alpha is 255*20/50
				// = 102, so the header fades as it slides off. Once the bottom is at 50 or more,
				// it sits at 0 with full alpha.
				if (bottom < height) {
					y = bottom - height;
					alpha = MAX_ALPHA * (height + y) / height;
				}
				adapter.configurePinnedHeader(headerView, position, alpha);
				if (headerView.getTop() != y) {
					headerView.layout(0, y, headerWidth, headerHeight + y);
				}
				headerVisible = true;
				break;
			default:
				break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// headerVisible only becomes true after a non-null header has been configured.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
