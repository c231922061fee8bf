/*
 * Renders the drawable through a BitmapShader, so that a filled circle shows the image, then
 * strokes a ring over its edge. The circle's radius comes from the view's shorter side, and the
 * image is scaled so its shorter side spans the inner circle. A drawable that is not a
 * BitmapDrawable is drawn into a new bitmap at its intrinsic size on every draw.
 */
package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image cropped to a centred circle, with a border ring (white, 2dp, unless set).
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Border width in pixels, 2dp at the screen density. The image circle is inset by this
		// amount.
		borderWidth = (int) (2 * context.getResources().getDisplayMetrics().density);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Uses the shorter side so that the circle fits: a 100×80 view gives radius 40.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float imageRadius = radius - borderWidth;
		// The image is scaled so its shorter side spans the circle, and centred.
		float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// With a 4 px border in that view, imageRadius is 36. A 200×100 bitmap then scales by
		// 72/100 = 0.72 to 144×72, and the translation (50-72, 40-36) centres it.
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
		// The ring is stroked along radius minus half the border, so its outer edge touches the
		// shorter side and its inner edge meets the image.
		canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size (such as a plain colour, which reports -1) still gets
		// a 1×1 bitmap, since createBitmap rejects zero or negative sizes.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
