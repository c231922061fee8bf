// Replacement of the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written from its callers:
// a frame that holds the activity's content above a menu view; showing the menu moves the content aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View menu;
	private View content;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private float downX;
	private final int touchSlop;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnCloseListener closeListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	/** The width of content that stays in view while the menu is open. */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		placeMenu();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	/** The menu is shown at once, without a fade, so the degree has nothing to act on. */
	public void setFadeDegree(float fadeDegree) {
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	/** Moves the activity's content view into this frame and puts the frame in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View activityContent = contentParent.getChildAt(0);
		contentParent.removeView(activityContent);
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		content = activityContent;
		if (content != null) {
			addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		if (menu.getParent() != null) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		menu.setVisibility(menuShowing ? VISIBLE : GONE);
		addView(menu, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		placeMenu();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (menuShowing) {
			return;
		}
		if (openListener != null) {
			openListener.onOpen();
		}
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(VISIBLE);
		}
		placeContent();
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	private void showContent() {
		if (closeListener != null) {
			closeListener.onClose();
		}
		menuShowing = false;
		if (menu != null) {
			menu.setVisibility(GONE);
		}
		placeContent();
		if (closedListener != null) {
			closedListener.onClosed();
		}
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** The menu fills the frame on its side, all but the behind offset. */
	private void placeMenu() {
		if (menu == null) {
			return;
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menu.getLayoutParams();
		params.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		params.leftMargin = mode == LEFT ? 0 : behindOffset;
		params.rightMargin = mode == LEFT ? behindOffset : 0;
		menu.setLayoutParams(params);
		placeContent();
	}

	/** While the menu shows, the content is moved aside so that only the behind offset of it stays in view. */
	private void placeContent() {
		if (content == null) {
			return;
		}
		int shift = menuShowing ? getWidth() - behindOffset : 0;
		content.setTranslationX(mode == LEFT ? shift : -shift);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placeContent();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipe(ev);
		return slidingEnabled && touchModeAbove != TOUCHMODE_NONE;
	}

	/** A horizontal swipe toward the menu opens it and one back closes it, while sliding is enabled. */
	private boolean swipe(MotionEvent ev) {
		if (!slidingEnabled || touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && (mode == LEFT ? dx > 0 : dx < 0) != menuShowing) {
				toggle();
				return true;
			}
		}
		return false;
	}
}
