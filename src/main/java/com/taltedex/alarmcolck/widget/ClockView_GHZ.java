/*
 * Draws a circular dial as an Android view: a background ring with a progress arc that starts at
 * 12 o'clock and sweeps clockwise, a lamp drawable riding on the arc's end, eight ticks with "60"
 * and "15" labels, a small sub-dial with its own hand below the centre, and a hand from the main
 * centre. The constructors call initPaints once to build paints and dip-based sizes, onMeasure
 * sizes the view, and onDraw recomputes the radius from the current size on every pass.
 * setMaxCircleAngle, setMinCircleAngle and setProgress store values that only onDraw reads.
 * onSizeChanged sets firstDraw so the next onDraw rebuilds the arc bounds.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltedex.alarmcolck.R;

public class ClockView_GHZ extends View {

    /**
     * Static, so all instances share one value, and every initPaints call overwrites it with 10
     * dip in that context's pixels.
     */
    private static float tickLength;
    /**
     * Raw pixels, not dip; measureSize falls back to it when the parent does not fix the size.
     */
    private static final int DEFAULT_SIZE = 300;
    private RectF arcRect;
    private Paint dialRingPaint;
    /**
     * Half of the lamp drawable's larger side; the ring is inset by this so the lamp centred on
     * the ring stays inside the view.
     */
    private int drawableRadius;
    private int radius;
    private float subdialTextOffset;
    private float labelMargin;
    private float labelPadding;
    private float majorTickLength;
    private float subdialOffset;
    private float minorTickLength;
    private float minuteTickStrokeWidth;
    private Paint hourTextPaint;
    private Paint minuteTickPaint;
    private Paint minHandPaint;
    private Paint ringPaint, progressPaint;
    private int ringColor, progressColor;
    private float strokeWidth;
    /**
     * Progress counts steps out of totalSteps; with 60 steps each step is 6 degrees of arc.
     */
    private int progress, totalSteps = 60;
    private Paint tickPaint, numberPaint, secondHandPaint;
    private float secondHandLength;
    private float minuteHandLength;
    private float secondScale;
    private float minuteScale;
    /**
     * Degrees clockwise from 12 o'clock for the hand on the main dial; onDraw passes it to
     * computeHandOffset.
     */
    private float maxCircleAngle;
    /**
     * Same convention, for the hand in the sub-dial.
     */
    private float minCircleAngle;
    /**
     * When true, onDraw creates arcRect and clears the flag.
     */
    private boolean firstDraw = true;

    private Drawable lampDrawable;

    public ClockView_GHZ(Context context) {
        this(context, null);
    }

    public ClockView_GHZ(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view is not invalidated here, so the new angle shows only on a later draw.
     */
    public void setMaxCircleAngle(float maxCircleAngle) {
        this.maxCircleAngle = maxCircleAngle;
    }

    public void setMinCircleAngle(float minCircleAngle) {
        this.minCircleAngle = minCircleAngle;
        invalidate();
    }

    /**
     * Like setMaxCircleAngle, this does not invalidate.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ClockView_GHZ(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Returns the point at angle (startAngle + offsetAngle) on a circle, with 0 degrees at 3
     * o'clock and angles growing clockwise because canvas y points down. Each branch folds the
     * angle into 0..90 and sets signs by quadrant; exact multiples of 90 are set directly with no
     * trig rounding. Example: progress 15 gives start 90, plus 270 is 360, modulo gives 0, so the
     * point is (centerX + radius, centerY).
     */
    private PointF computePointOnCircle(float centerX, float centerY, float radius, float startAngle, float offsetAngle) {
        // A negative sum keeps its sign after %, lands in the first branch, and cos and sin of the
        // negative angle still give the right point.
        float totalAngle = (startAngle + offsetAngle) % 360.0f;
        float angleInRadians = (float) (totalAngle * Math.PI / 180.0);
        double radians;
        if (totalAngle < 90.0f) {
            radians = angleInRadians;
            centerX += ((float) Math.cos(radians)) * radius;
            centerY += radius * ((float) Math.sin(radians));
        } else if (totalAngle == 90.0f) {
            centerY += radius;
        } else if (totalAngle < 180.0f) {
            radians = (float) ((180.0f - totalAngle) * Math.PI / 180.0);
            centerX -= ((float) Math.cos(radians)) * radius;
            centerY += radius * ((float) Math.sin(radians));
        } else if (totalAngle == 180.0f) {
            centerX -= radius;
        } else if (totalAngle < 270.0f) {
            radians = (float) ((totalAngle - 180.0f) * Math.PI / 180.0);
            centerX -= ((float) Math.cos(radians)) * radius;
            centerY -= radius * ((float) Math.sin(radians));
        } else if (totalAngle == 270.0f) {
            centerY -= radius;
        } else {
            radians = (float) ((360.0f - totalAngle) * Math.PI / 180.0);
            centerX += radius * ((float) Math.cos(radians));
            centerY -= radius * ((float) Math.sin(radians));
        }
        return new PointF(centerX, centerY);
    }

    /**
     * Returns the (dx, dy) from a hand's pivot to its tip for degrees clockwise from 12 o'clock,
     * with y growing downward: 0 gives (0, -length), 90 gives about (length, 0). Angles above 360
     * match no branch and return (0, 0), so the hand is drawn as a point.
     */
    private float[] computeHandOffset(float angle, float length) {
        float[] offset = new float[2];
        double radians;
        if (angle <= 90.0f) {
            radians = angle * Math.PI / 180.0;
            offset[0] = ((float) Math.sin(radians)) * length;
            offset[1] = -((float) Math.cos(radians)) * length;
        } else if (angle <= 180.0f) {
            radians = (angle - 90.0f) * Math.PI / 180.0;
            offset[0] = ((float) Math.cos(radians)) * length;
            offset[1] = ((float) Math.sin(radians)) * length;
        } else if (angle <= 270.0f) {
            radians = (angle - 180.0f) * Math.PI / 180.0;
            offset[0] = -((float) Math.sin(radians)) * length;
            offset[1] = ((float) Math.cos(radians)) * length;
        } else if (angle <= 360.0f) {
            radians = (angle - 270.0f) * Math.PI / 180.0;
            offset[0] = -((float) Math.cos(radians)) * length;
            offset[1] = -((float) Math.sin(radians)) * length;
        }
        return offset;
    }

    private void initPaints(Context context) {
        ringPaint = new Paint();
        ringColor = 0xaa3d5471;
        progressColor = 0xff2dd7aa;
        // These sizes are in dip, so they scale with screen density.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        // 画笔圆弧的宽度
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        lampDrawable = ContextCompat.getDrawable(context, R.drawable.btn_lamp_plate_down);
        int iconHeight = lampDrawable.getIntrinsicHeight() / 2;
        int iconWidth = lampDrawable.getIntrinsicWidth() / 2;
        // Bounds are centred on the origin, so translating the canvas to a point and drawing puts
        // the lamp's centre on that point.
        lampDrawable.setBounds(-iconWidth, -iconHeight, iconWidth, iconHeight);
        drawableRadius = Math.max(iconHeight, iconWidth);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));

        numberPaint = new Paint();
        numberPaint.setColor(0xff2dd8aa);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
        labelMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        labelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        numberPaint.setFakeBoldText(true);

        secondHandPaint = new Paint();
        secondHandPaint.setAntiAlias(true);
        secondHandPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        secondHandPaint.setColor(Color.WHITE);

        dialRingPaint = new Paint();
        dialRingPaint.setStyle(Paint.Style.STROKE);
        dialRingPaint.setColor(0xaa062036);
        // Half the ring width, rounded up to whole pixels.
        dialRingPaint.setStrokeWidth((int) Math.ceil(strokeWidth / 2));
        dialRingPaint.setAntiAlias(true);

        minuteTickPaint = new Paint();
        minuteTickPaint.setColor(Color.WHITE);
        minuteTickPaint.setAntiAlias(true);
        minuteTickStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        majorTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        minorTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());

        hourTextPaint = new Paint();
        hourTextPaint.setTextAlign(Paint.Align.CENTER);
        hourTextPaint.setColor(Color.WHITE);
        hourTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()));
        subdialOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        subdialTextOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        hourTextPaint.setFakeBoldText(true);

        minHandPaint = new Paint();
        minHandPaint.setColor(Color.WHITE);
        minHandPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
        minHandPaint.setAntiAlias(true);

        tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        TypedValue scaleValue = new TypedValue();
        // The hand-length multipliers come from dimension resources read as plain floats; passing
        // true follows references to the final value.
        context.getResources().getValue(R.dimen.multi_second, scaleValue, true);
        secondScale = scaleValue.getFloat();
        context.getResources().getValue(R.dimen.multi_minute, scaleValue, true);
        minuteScale = scaleValue.getFloat();
    }

    /**
     * Returns the given size under EXACTLY, the smaller of it and DEFAULT_SIZE under AT_MOST
     * (AT_MOST 250 gives 250, AT_MOST 500 gives 300), and DEFAULT_SIZE when UNSPECIFIED.
     */
    private int measureSize(int size) {
        int mode = MeasureSpec.getMode(size);
        int measureSize = MeasureSpec.getSize(size);
        if (mode != MeasureSpec.EXACTLY) {
            if (mode == MeasureSpec.AT_MOST) {
                measureSize = Math.min(DEFAULT_SIZE, measureSize);
            }
            else {
                measureSize = DEFAULT_SIZE;
            }
        }
        return measureSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cX = getWidth() / 2;
        int cY = getHeight() / 2;
        // Inset by half the stroke and by the lamp's half-size so both fit. Example: a 300 by 300
        // view with a 6 px stroke and drawableRadius 20 gives 150 - 3 - 20 = 127.
        radius = (int) (Math.min(cX, cY) - strokeWidth / 2.0f - drawableRadius);
        secondHandLength = secondScale * radius;
        canvas.drawCircle(cX, cY, radius, ringPaint);
        // The arc bounds are taken from the size at the first draw after each size change.
        if (firstDraw) {
            arcRect = new RectF(cX - radius, cY - radius, cX + radius, cY + radius);
            firstDraw = false;
        }
        // 参数二：起始角度
        // 参数三：绘制角度 progress * 360 / totalSteps
        canvas.drawArc(arcRect, 270.0f, (this.progress * 360) / totalSteps, false, progressPaint);
        // Uses the same integer sweep as the arc, offset by 270, so the lamp sits on the arc's
        // end: progress 0 puts it at the top, 15 at the right; with 60 steps the sweep is exact.
        PointF lampPoint = computePointOnCircle(cX, cY, radius, (this.progress * 360) / totalSteps, 270.0f);
        // The restore is needed so the tick loop below draws in untranslated coordinates.
        canvas.save();
        canvas.translate(lampPoint.x, lampPoint.y);
        lampDrawable.draw(canvas);
        canvas.restore();

        float centerX = cX;
        float centerY = cY;
        // The ring's top is at centerY - radius; moving down by drawableRadius starts the ticks
        // inside the lamp's path.
        float temp = centerY - radius + drawableRadius;
        temp = Math.abs(temp);
        float tickTopY = temp;
        //画线条
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(centerX, tickTopY, centerX, tickTopY + tickLength, tickPaint);
            canvas.rotate(45f, centerX, centerY);
        }

        canvas.translate(cX, cY);
        // centerX now holds the label distance: inside the ticks, the lamp inset and labelMargin.
        centerX = radius - tickLength - drawableRadius - labelMargin;
        temp = centerX;
        // Text is centred horizontally and y is its baseline, so "60" sits above the centre at the
        // label distance.
        canvas.drawText("60", 0f, 0f - centerX, numberPaint);
        // "15" goes at 3 o'clock, 6 px beyond the label distance, with its baseline lowered by
        // labelPadding.
        canvas.drawText("15", 6f + temp, 0f + labelPadding, numberPaint);

        canvas.save();
        // labelMargin + temp equals radius - tickLength - drawableRadius, the ticks' inner end, so
        // the sub-dial centre lies halfway between the main centre and the bottom tick's inner
        // end.
        canvas.translate(0f, (labelMargin + temp) * 0.5f);
        centerX = ((labelMargin + temp) * 0.5f) - strokeWidth / 2.0f - labelPadding;
        minuteHandLength = minuteScale * centerX;
        canvas.drawCircle(0f, 0f, centerX, dialRingPaint);
        // Ticks start half a ring stroke inside the sub-dial circle and point inward.
        temp = centerX - strokeWidth / 2.0f;
        minuteTickPaint.setStrokeWidth(minuteTickStrokeWidth);
        float f = -temp;
        // A long tick at 0 degrees, short ticks at 15, 30 and 45, then 15 more reaches 60 and the
        // loop draws long ticks at 60 through 300; rotations total 45 + 15 + 300 = 360, so text
        // and hand are drawn unrotated.
        canvas.drawLine(0f, f, 0f, f + majorTickLength, minuteTickPaint);
        for (int i = 0; i < 3; i++) {
            canvas.rotate(15f, 0f, 0F);
            canvas.drawLine(0f, f, 0f, f + minorTickLength, minuteTickPaint);
        }
        canvas.rotate(15f, 0f, 0f);
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0f, f, 0f, f + majorTickLength, minuteTickPaint);
            canvas.rotate(60f, 0f, 0f);
        }
        // Labels sit subdialOffset inside the tick start.
        temp = temp - subdialOffset;
        f = -temp;
        canvas.drawText("24", 0f, f, hourTextPaint);
        // A y of half the label distance above the centre is where a point 60 degrees clockwise
        // from the top lies, beside the first long tick after the short ones.
        canvas.drawText("4", (float) ((temp + subdialTextOffset) * Math.cos(0.41887902047863906d)), f * 0.5f, hourTextPaint);
        // Drawn before restore, so this hand pivots on the sub-dial centre.
        float[] minuteOffset = computeHandOffset(minCircleAngle, minuteHandLength);
        canvas.drawLine(0f, 0f, minuteOffset[0], minuteOffset[1], minHandPaint);
        canvas.restore();

        // After restore the origin is the main centre again, so this hand pivots there.
        float[] secondsOffset = computeHandOffset(maxCircleAngle, secondHandLength);
        canvas.drawLine(0f, 0f, secondsOffset[0], secondsOffset[1], secondHandPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes the next onDraw rebuild arcRect for the new size.
        firstDraw = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dimension is resolved on its own, so the view can be non-square; onDraw takes the
        // smaller half for the radius.
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
