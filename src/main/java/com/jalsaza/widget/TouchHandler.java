/*
 * Hit-tests each touch against the image rectangles that MTextView cached while drawing. A release
 * inside one starts FullScreenImageActivity with every cached image and the tapped index.
 */
package com.jalsaza.widget;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.jalsaza.qb.activity.FullScreenImageActivity;

/**
 * A tap on an image drawn by MTextView opens FullScreenImageActivity with all the view's images,
 * starting at the tapped one.
 */
class TouchHandler implements View.OnTouchListener {
	private final MTextView mTextView;

	TouchHandler(MTextView textView) {
		this.mTextView = textView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int i = 0; i < mTextView.mCacheRImgList.size(); i++) {
			RemoteImageInfo info = mTextView.mCacheRImgList.get(i);
			// Bounds are inclusive, and the first matching rectangle wins. True is returned for
			// every action inside an image, so the down is consumed and the later up is delivered
			// here.
			if (x >= info.left && x <= info.right && y >= info.top && y <= info.bottom) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(mTextView.mContext, FullScreenImageActivity.class);
					intent.putExtra("images", mTextView.list2Array(mTextView.mCacheRImgList));
					intent.putExtra("index", i);
					mTextView.mContext.startActivity(intent);
				}
				return true;
			}
		}
		return false;
	}
}
