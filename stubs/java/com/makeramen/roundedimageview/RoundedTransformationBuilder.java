// Replacement of RoundedImageView's RoundedTransformationBuilder (com.makeramen.roundedimageview), written from
// its callers: builds a Picasso Transformation that rounds the corners of a bitmap or cuts it to an oval.
package com.makeramen.roundedimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;

import com.squareup.picasso.Transformation;

public final class RoundedTransformationBuilder {

	private float cornerRadius;
	private boolean oval;

	/** The radius is given in dp and kept in px of the display. */
	public RoundedTransformationBuilder cornerRadiusDp(float radius) {
		cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, Resources.getSystem().getDisplayMetrics());
		return this;
	}

	public RoundedTransformationBuilder oval(boolean oval) {
		this.oval = oval;
		return this;
	}

	public Transformation build() {
		final float radius = cornerRadius;
		final boolean isOval = oval;
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				Bitmap rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
				Canvas canvas = new Canvas(rounded);
				if (isOval) {
					canvas.drawOval(bounds, paint);
				} else {
					canvas.drawRoundRect(bounds, radius, radius, paint);
				}
				source.recycle();
				return rounded;
			}

			@Override
			public String key() {
				return "rounded(radius=" + radius + ", oval=" + isOval + ")";
			}
		};
	}
}
