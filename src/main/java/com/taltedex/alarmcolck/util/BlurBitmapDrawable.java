/*
 * Draws a bitmap through a rounded-rectangle shape. A clamped BitmapShader fills the rectangle
 * kept by setBounds, with corners of the given radius. No blurring is done here.
 */
package com.taltedex.alarmcolck.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BlurBitmapDrawable extends Drawable {

	private Bitmap bitmap;
	private RectF bounds;
	private Paint paint;
	int radius = 0;
	public BlurBitmapDrawable(Bitmap bitmap, int radius) {
		this.radius = radius;
		this.bitmap = bitmap;
		// The shader is not scaled, so the bitmap is drawn at its own pixel size from the canvas
		// origin. CLAMP repeats its edge pixels beyond that size.
		Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint = new Paint();
		paint.setAntiAlias(true);

		paint.setShader(shader);
	}

	@Override
	public void draw(Canvas canvas) {
		// bounds stays null until the overridden setBounds has run.
		canvas.drawRoundRect(bounds, radius, radius, paint);
	}

	public int getIntrinsicHeight() {
		return this.bitmap.getHeight();
	}

	public int getIntrinsicWidth() {
		return this.bitmap.getWidth();
	}

	public int getOpacity() {
		// The rounded corners leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		bounds = new RectF(left, top, right, bottom);
	}

	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}
}
