/*
 * Paints a list of pre-measured views stacked top to bottom, each followed by an optional divider,
 * without adding them as real children. addChildView collects views, onLayout gives each this
 * view's width and its measured height, and dispatchDraw paints them in list order.
 */
package com.jalsaza.widget.animexpand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制动画的View，实现了自己的onLayout和dispatchDraw，可以将动画子View按顺序绘制
 */
final class AnimatedChildView extends View {
	Drawable divider;
	int dividerWidth, dividerHeight;
	List<View> childViews = new ArrayList<View>();

	public AnimatedChildView(Context context) {
		super(context);
	}

	public void addChildView(View view) {
		// Lays the view out at this view's width and its measured height; onLayout lays it out
		// again when this view is laid out.
		view.layout(0, 0, getWidth(), view.getMeasuredHeight());
		childViews.add(view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int childCount = childViews.size();
		for (int i = 0; i < childCount; i++) {
			View childView = childViews.get(i);
			childView.layout(0, 0, right - left, childView.getMeasuredHeight());
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		canvas.save();

		if (divider != null)
			divider.setBounds(0, 0, dividerWidth, dividerHeight);

		int childCount = childViews.size();
		for (int i = 0; i < childCount; i++) {
			View childView = childViews.get(i);
			childView.draw(canvas);
			canvas.translate(0, childView.getMeasuredHeight());
			if (divider != null) {
				divider.draw(canvas);
			}
			// dividerHeight is added even when divider is null. Example: children 40 and 60 tall
			// with dividerHeight 2 are painted at y 0 and 42.
			canvas.translate(0, dividerHeight);
		}

		canvas.restore();
	}
}
