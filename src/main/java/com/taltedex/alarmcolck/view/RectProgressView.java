/*
 * Draws a translucent dark cover over the view that shrinks from the top as progress grows,
 * leaving the finished part uncovered from the bottom up.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 推荐应用图标上的下载进度：从底部升起的半透明遮罩，progress 为 0..1
 */
public class RectProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#80000000"));
    }

    public void setProgress(float progress) {
        // Clamps to 0..1, so -0.5 becomes 0 and 1.2 becomes 1, then redraws.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With progress 0.25 on a view 200 px high, the cover spans y 0..150, and only the bottom
        // 50 px is clear.
        super.onDraw(canvas);
        // 未完成的部分保持遮罩
        canvas.drawRect(0, 0, getWidth(), getHeight() * (1f - progress), paint);
    }
}
