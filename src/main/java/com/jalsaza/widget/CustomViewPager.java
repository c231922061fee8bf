/*
 * Records where each touch goes down. On each move whose horizontal travel is larger than its
 * vertical travel, it asks the ScrollView passed to setMyParent not to intercept the gesture.
 * Every event is then passed on to the ViewPager.
 */
package com.jalsaza.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ViewPager inside a ScrollView: once a drag is more horizontal than vertical, the ScrollView
 * no longer takes it.
 */
public class CustomViewPager extends ViewPager {
	private ScrollView myParent;
	private float downX;
	private float downY;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyParent(ScrollView parent) {
		myParent = parent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move 30 px right and 10 px down from the down point counts as horizontal. With
				// no parent set, nothing is requested.
				if (myParent != null && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
					myParent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
