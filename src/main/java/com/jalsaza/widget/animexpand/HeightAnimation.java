/*
 * Animates a view's layout height linearly over interpolated time from a start height to an end
 * height, applying each step through the view's layout params and requestLayout. Every step is
 * also copied into the group's animatedHeight, which the adapter uses as the start height of a
 * collapse.
 */
package com.jalsaza.widget.animexpand;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起时的高度动画
 */
final class HeightAnimation extends Animation {
	private int startHeight;
	private int heightDelta;
	private View target;
	private GroupInfo groupInfo;

	HeightAnimation(View target, int startHeight, int endHeight, GroupInfo groupInfo) {
		this.startHeight = startHeight;
		heightDelta = endHeight - startHeight;
		this.target = target;
		this.groupInfo = groupInfo;
		target.getLayoutParams().height = startHeight;
		target.requestLayout();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			int newHeight = startHeight + (int) (heightDelta * interpolatedTime);
			target.getLayoutParams().height = newHeight;
			groupInfo.animatedHeight = newHeight;
			target.requestLayout();
		} else {
			// The final frame sets the exact end height, with no float truncation.
			int newHeight = startHeight + heightDelta;
			target.getLayoutParams().height = newHeight;
			groupInfo.animatedHeight = newHeight;
			target.requestLayout();
		}
	}
}
