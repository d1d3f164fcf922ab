/*
 * A TextView that paints its background itself as a rounded rectangle in fillColor with
 * cornerRadius, drawn into a bitmap the size of the view. setColorAndRadius and size changes mark
 * the bitmap dirty, and onDraw rebuilds it on the next draw.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景textView
 */
@SuppressLint("AppCompatCustomView")
public class RoundBackgroundTextView extends TextView {

	/**
	 * The default 0 is fully transparent, so the rounded shape stays invisible until
	 * setColorAndRadius is called.
	 */
	private int fillColor = 0;

	private int cornerRadius = 18;

	private boolean backgroundDirty = true;

	public RoundBackgroundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void createRoundBackground(int width, int height) {

		// 创建bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		// 创建画布
		Canvas canvas = new Canvas(bitmap);

		// Anti-aliasing smooths the curved corners; the radius is in pixels and is used for both
		// axes.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(fillColor);

		RectF rect = new RectF(0, 0, width, height);
		
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

		// A new ARGB_8888 bitmap is allocated on every rebuild; createBitmap rejects a zero width
		// or height, so this relies on a non-empty measured size.
		this.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	public void setColorAndRadius(int color, int cornerRadius) {
		this.fillColor = color;
		this.cornerRadius = cornerRadius;
		backgroundDirty = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		backgroundDirty = true;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The background is rebuilt from the measured size on the first draw after a size or
		// color change, so it follows size and color changes.
		if (backgroundDirty) {
			backgroundDirty = false;
			createRoundBackground(getMeasuredWidth(), getMeasuredHeight());
		}
	}
}
