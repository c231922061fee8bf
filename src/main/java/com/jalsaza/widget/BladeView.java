/*
 * Draws the section strings as equal-height rows down the view and maps a touch's y position to
 * one of those rows. Down and move events set the highlighted row and tell the listener once per
 * change of row. Any other action clears the highlight.
 */
package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar of section letters. Touching or sliding over a letter highlights it and tells the
 * LetterSelectListener.
 */
public class BladeView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> sections = new ArrayList<String>();
	private LetterSelectListener listener;
	/**
	 * Index into sections of the highlighted row, or -1 for none.
	 */
	private int choose = -1;

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSections(List<String> sections) {
		this.sections = sections;
		invalidate();
	}

	public void setOnItemClickListener(LetterSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sections.isEmpty()) {
			return;
		}
		float single = (float) getHeight() / sections.size();
		// Text size is 70% of the row height or of the view width, whichever is smaller, so the
		// letters fit a narrow bar.
		paint.setTextSize(Math.min(single * 0.7f, getWidth() * 0.7f));
		for (int i = 0; i < sections.size(); i++) {
			String section = sections.get(i);
			paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(section)) / 2;
			// The baseline sits at the row's middle plus half the text size. With 40 px rows and
			// 28 px text, row 0's baseline is at 34.
			float y = single * i + (single + paint.getTextSize()) / 2;
			canvas.drawText(section, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Scales y to a row. In a view 300 px high with 26 sections, y=150 gives row 13.
				// Points above or below the view fall outside 0..size-1 and are ignored.
				int index = (int) (event.getY() / getHeight() * sections.size());
				if (index != choose && index >= 0 && index < sections.size()) {
					choose = index;
					if (listener != null) {
						listener.onLetterSelected(sections.get(index));
					}
					invalidate();
				}
				return true;
			// Up, cancel and any other action clear the highlight without calling the listener.
			default:
				choose = -1;
				invalidate();
				return true;
		}
	}
}
