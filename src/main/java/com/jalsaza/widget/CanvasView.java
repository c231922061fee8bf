package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsaza.qb.entity.CanvasData;
import com.jalsaza.qb.entity.CanvasLine;
import com.jalsaza.qb.entity.CanvasPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A graffiti board: the finger draws lines, which can be undone, redone and cleared. An undone
 * line stays in the data, marked unused, until a new line replaces the redo history. After every
 * change the handler gets message 4 with a HashMap of the "canDelete", "canRedo" and "canUndo"
 * flags.
 */
public class CanvasView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Handler handler;
	private CanvasData data = new CanvasData();
	private CanvasLine current;

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth((int) (3 * context.getResources().getDisplayMetrics().density));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public CanvasData getData() {
		return data;
	}

	public void setData(CanvasData data) {
		this.data = data;
		current = null;
		changed();
	}

	/**
	 * Starts a new, empty board. The data returned by getData before stays as it was.
	 */
	public void close() {
		setData(new CanvasData());
	}

	public void clearall() {
		data.getData().clear();
		current = null;
		changed();
	}

	public void undo() {
		ArrayList<CanvasLine> lines = data.getData();
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).isUsed()) {
				lines.get(i).setIsUsed(false);
				break;
			}
		}
		changed();
	}

	public void redo() {
		for (CanvasLine line : data.getData()) {
			if (!line.isUsed()) {
				line.setIsUsed(true);
				break;
			}
		}
		changed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new line drops the undone ones, which can no longer be redone.
				ArrayList<CanvasLine> lines = data.getData();
				for (int i = lines.size() - 1; i >= 0; i--) {
					if (!lines.get(i).isUsed()) {
						lines.remove(i);
					}
				}
				current = new CanvasLine();
				current.setIsUsed(true);
				current.setLines(new ArrayList<CanvasPoint>());
				current.getLines().add(new CanvasPoint(event.getX(), event.getY()));
				lines.add(current);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.getLines().add(new CanvasPoint(event.getX(), event.getY()));
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (current != null) {
					current.getLines().add(new CanvasPoint(event.getX(), event.getY()));
					current = null;
					changed();
				}
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (CanvasLine line : data.getData()) {
			if (!line.isUsed() || line.getLines() == null || line.getLines().isEmpty()) {
				continue;
			}
			path.reset();
			CanvasPoint first = line.getLines().get(0);
			path.moveTo(first.getX(), first.getY());
			for (CanvasPoint point : line.getLines()) {
				path.lineTo(point.getX(), point.getY());
			}
			canvas.drawPath(path, paint);
		}
	}

	private void changed() {
		invalidate();
		if (handler == null) {
			return;
		}
		boolean used = false;
		boolean unused = false;
		for (CanvasLine line : data.getData()) {
			if (line.isUsed()) {
				used = true;
			} else {
				unused = true;
			}
		}
		HashMap<String, Boolean> state = new HashMap<String, Boolean>();
		state.put("canDelete", used);
		state.put("canRedo", unused);
		state.put("canUndo", used);
		handler.sendMessage(handler.obtainMessage(4, state));
	}
}
