/*
 * Adds a pull-down header and a load-more footer to a ListView and drives both from its own touch
 * handling. Dragging down at the top grows the header. Releasing past the threshold enters the
 * refreshing state and calls onRefresh, and that state lasts until stopRefresh. Dragging up while
 * the last row shows builds a pull-up distance, and releasing past the threshold or tapping the
 * footer calls onLoadMore until stopLoadMore. Every event is still passed on to ListView for
 * normal scrolling.
 */
package com.jalsaza.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down-to-refresh header and a pull-up (or tap) to load more footer. The
 * header is always row 0, collapsed while not pulled, so adapter positions are shifted by one.
 */
public class XListView extends ListView {
	// Pulling moves the header by a third of the finger's way.
	private static final float OFFSET_RATIO = 1.8f;

	private XListListener listener;
	/**
	 * -1 means no finger position is recorded; a move that arrives without one measures from its
	 * own position, which gives a zero delta.
	 */
	private float lastY = -1;
	private final int threshold;

	private LinearLayout header;
	private TextView headerHint;
	private ProgressBar headerProgress;
	private boolean pullRefreshEnable = true;
	private boolean refreshing;

	private LinearLayout footer;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean pullLoadEnable;
	private boolean loading;
	private boolean footerAdded;
	private float pullUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// threshold is set before newBar runs because the bars' hint padding comes from it; at
		// density 2 it is 120 px.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = newBar(context);
		headerProgress = (ProgressBar) header.getChildAt(0);
		headerHint = (TextView) header.getChildAt(1);
		// The header is collapsed before it is added, so it starts with layout params and zero
		// height.
		setHeaderHeight(0);
		addHeaderView(header);
		footer = newBar(context);
		footerProgress = (ProgressBar) footer.getChildAt(0);
		footerHint = (TextView) footer.getChildAt(1);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer starts hidden until a caller enables loading.
		setPullLoadEnable(false);
	}

	private LinearLayout newBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		bar.setMinimumHeight(0);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		TextView hint = new TextView(context);
		hint.setPadding(threshold / 4, threshold / 4, threshold / 4, threshold / 4);
		bar.addView(hint);
		return bar;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, so it is added once, before the first adapter.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			loading = false;
			footer.setVisibility(View.VISIBLE);
			setFooterState(false);
		} else {
			footer.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerProgress.setVisibility(View.GONE);
		}
		// The header collapses even when no refresh was running.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterState(false);
		}
	}

	private int getHeaderHeight() {
		// Before it has params, the header counts as collapsed.
		return header.getLayoutParams() == null ? 0 : header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0: a 30 px header dragged up 90 px loses 50 after the ratio
		// and ends at 0.
		height = Math.max(height, 0);
		// The list keeps its view type in the header's params: a fresh set would let it recycle the
		// header as an item row.
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		params.height = height;
		header.setLayoutParams(params);
		header.getChildAt(1).setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		if (!refreshing) {
			// While refreshing, the loading text stays; otherwise the hint switches to the release
			// prompt once the height passes threshold.
			headerHint.setText(height > threshold ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void setFooterState(boolean ready) {
		if (loading) {
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText("正在加载...");
		} else {
			footerProgress.setVisibility(View.GONE);
			footerHint.setText(ready ? "松开载入更多" : "查看更多");
		}
	}

	private void startLoadMore() {
		// The early return while a load runs means repeated taps or pulls reach onLoadMore only
		// once until stopLoadMore.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		setFooterState(false);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				pullUp = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// The header grows by the move divided by 1.8, so 90 px of finger travel adds
					// 50 px. setSelection(0) keeps the header row at the top while it grows.
					setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
					setSelection(0);
				} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1) {
					// Upward moves have a negative deltaY, so pullUp grows; it never drops below
					// 0.
					pullUp = Math.max(0, pullUp - deltaY / OFFSET_RATIO);
					setFooterState(pullUp > threshold);
				}
				break;
			default:
				// Every other action, such as up or cancel, ends the gesture.
				lastY = -1;
				if (pullRefreshEnable && !refreshing && getHeaderHeight() > threshold) {
					refreshing = true;
					headerProgress.setVisibility(View.VISIBLE);
					headerHint.setText("正在加载...");
					// The header snaps to the threshold height and stays there with the spinner
					// until stopRefresh.
					setHeaderHeight(threshold);
					if (listener != null) {
						listener.onRefresh();
					}
				} else if (!refreshing) {
					setHeaderHeight(0);
				}
				if (pullUp > threshold) {
					startLoadMore();
				}
				// pullUp is reset so the next gesture starts from zero.
				pullUp = 0;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
