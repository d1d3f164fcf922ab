/*
 * Draws a round timer dial: an outer ring with a progress arc starting at twelve o'clock, a lamp
 * image riding the end of that arc, eight ticks with "60" and "15" labels, a smaller sub-dial
 * below the center with its own ticks, labels and hand, and a main hand from the center.
 * initPaints builds every paint and dp-based size once, in the constructor, while onDraw derives
 * all radii from the current view size on each pass. Callers push state through the setters for
 * progress and the two hand angles, and only the sub-dial angle setter asks for a redraw itself.
 * polarToPoint places points on the ring and angleToVector turns hand angles into line ends.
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

/**
 * 表盘界面
 */

public class DialProgressView extends View {

    /**
     * 圆环画笔
     */
    private Paint outerCirclePaint;
    private int outerCircleColor;
    private int progressColor;
    /**
     * 精度条
     */
    private Paint progressArcPaint;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * Bounding square of the outer ring passed to drawArc; it is rebuilt only while firstDraw is
     * set.
     */
    private RectF arcBounds;

    /**
     * 最大进度
     */

    private int maxProgress = 60;

    /**
     * 是否是第一次绘制
     */
    private boolean firstDraw = true;


    private Drawable lampDrawable;
    /**
     * Larger half-dimension of the lamp drawable; onDraw subtracts it from the radius so the lamp
     * stays inside the view at any position on the ring.
     */
    private int lampHalfSize;
    /**
     * Gap of 11dp between the sub-dial ticks and its "30" and "5" labels.
     */
    private float tickInset;

    /**
     * 圆环宽度
     */
    private float strokeWidth;
    private int radius;
    private Paint tickPaint;
    private Paint labelPaint;
    /**
     * 秒针角度
     */
    private float maxAngle;
    /**
     * 秒针长度
     */
    private float handLength;

    private float labelPadding;
    private float smallPadding;
    /**
     * 秒针画笔
     */
    private Paint handPaint;
    /**
     * 内部小圆圈画笔
     */
    private Paint innerCirclePaint;

    /**
     * 秒点长度宽度
     */
    private float secondTickWidth;

    /**
     * 秒点长度
     */
    private float secondTickLength;
    /**
     * Static, so all instances share one value, and each construction sets it again to 10dp for
     * its own display metrics; it is the length of the eight outer ticks and also moves the labels
     * inward.
     */
    private static float tickLength;


    /**
     * 分钟画笔
     */
    private Paint minuteTickPaint;
    /**
     * 分钟刻度线长度
     */
    private float minuteTickLength;
    /**
     * 分钟刻度文字
     */

    private Paint subTextPaint;
    /**
     * 分钟刻度文字内切
     */
    private float subLabelOffset;
    /**
     * 分钟针角度
     */

    private float minHandAngle;
    /**
     * 分钟针画笔
     */
    private Paint minHandPaint;
    /***
     * 分钟针长度
     */

    private float minHandLength;

    /**
     * Fraction of the outer radius used as the main hand length, read from a float dimen resource.
     */
    private float secondsScale;
    private float minuteScale;
    /**
     * Fallback size in raw pixels, not dp, used by measureSize.
     */
    private static final int DEFAULT_MAX_SIZE = 300;

    public DialProgressView(Context context) {
        this(context, null);
    }


    /*
     * 通过圆心和角度求坐标
     * */
    private PointF polarToPoint(float x, float y, float radius, float degree, float initial) {
        PointF point;
        // Angles run clockwise from the positive x axis because screen y grows downward, and
        // initial shifts the zero: with initial 270, degree 0 gives (x, y - radius) at the top and
        // degree 90 gives (x + radius, y).
        float orientation = (initial + degree) % 360;
        float angleInRadians = (float) (orientation * Math.PI / 180);
        // Each branch folds the angle below 90 degrees and applies the quadrant signs by hand,
        // which equals (x + radius cos θ, y + radius sin θ); the exact 90, 180 and 270 cases skip
        // the trigonometry so those points land exactly on the axes.
        if (orientation < 90) {
            point = new PointF(x + radius * (float) Math.cos(angleInRadians), y + radius * (float) Math.sin(angleInRadians));
        } else if (orientation == 90) {
            point = new PointF(x, y + radius);
        } else if (orientation < 180) {
            angleInRadians = (float) (Math.PI - angleInRadians);
            point = new PointF(x - radius * (float) Math.cos(angleInRadians), y + radius * (float) Math.sin(angleInRadians));
        } else if (orientation == 180) {
            point = new PointF(x - radius, y);
        } else if (orientation < 270) {
            angleInRadians = (float) (angleInRadians - Math.PI);
            point = new PointF(x - radius * (float) Math.cos(angleInRadians), y - radius * (float) Math.sin(angleInRadians));
        } else if (orientation == 270) {
            point = new PointF(x, y - radius);
        } else {
            angleInRadians = (float) (2 * Math.PI - angleInRadians);
            point = new PointF(x + radius * (float) Math.cos(angleInRadians), y - radius * (float) Math.sin(angleInRadians));
        }
        return point;
    }

    /**
     * Converts a hand angle measured clockwise from twelve o'clock into a (dx, dy) offset of the
     * given length in screen coordinates, equal to (length sin a, -length cos a); for example 90
     * gives about (length, 0), pointing right, and 180 gives about (0, length), pointing down.
     */
    private float[] angleToVector(float angle, float length) {
        float[] xy = new float[2];
        if (angle <= 90) {
            double rangle = angle * Math.PI / 180;
            xy[0] = (float) (Math.sin(rangle) * length);
            xy[1] = -(float) (Math.cos(rangle) * length);
        } else if (angle <= 180) {
            double rangle = (angle - 90) * Math.PI / 180;
            xy[0] = (float) (Math.cos(rangle) * length);
            xy[1] = (float) (Math.sin(rangle) * length);
        } else if (angle <= 270) {
            double rangle = (angle - 180) * Math.PI / 180;
            xy[0] = -(float) (Math.sin(rangle) * length);
            xy[1] = (float) (Math.cos(rangle) * length);
        } else if (angle <= 360) {
            double rangle = (angle - 270) * Math.PI / 180;
            xy[0] = -(float) (Math.cos(rangle) * length);
            xy[1] = -(float) (Math.sin(rangle) * length);
        }
        // Above 360 no branch matches and the array stays {0, 0}, giving a zero-length hand; a
        // negative angle takes the first branch, which still points the right way.
        return xy;
    }

    public DialProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints and sizes depend only on the context's resources and display metrics, not on the
        // view size, so they are set once here.
        initPaints(context);
    }

    // 画笔的初始化
    private void initPaints(Context context) {
        outerCirclePaint = new Paint();
        outerCircleColor = 0xAA3D5471;
        progressColor = 0xFF2DD7AA;
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.getResources().getDisplayMetrics());
        outerCirclePaint.setColor(outerCircleColor);
        outerCirclePaint.setStyle(Paint.Style.STROKE);
        outerCirclePaint.setStrokeWidth(strokeWidth);
        outerCirclePaint.setAntiAlias(true);

        progressArcPaint = new Paint();
        progressArcPaint.setStrokeWidth(strokeWidth);
        progressArcPaint.setColor(progressColor);
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setAntiAlias(true);

        lampDrawable = ContextCompat.getDrawable(context, R.drawable.btn_lamp_plate_down);
        int lampHalfHeight = lampDrawable.getIntrinsicHeight() / 2;
        int lampHalfWidth = lampDrawable.getIntrinsicWidth() / 2;
        // Bounds centered on the origin let onDraw place the lamp by translating the canvas to the
        // arc's end; a 40 x 30 px image gives bounds (-20, -15, 20, 15) and lampHalfSize 20.
        lampDrawable.setBounds(-lampHalfWidth, -lampHalfHeight, lampHalfWidth, lampHalfHeight);
        lampHalfSize = Math.max(lampHalfHeight, lampHalfWidth);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics()));

        labelPaint = new Paint();
        labelPaint.setColor(0xFF2DD8AA);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics()));
        labelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, context.getResources().getDisplayMetrics());
        smallPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());

        labelPaint.setFakeBoldText(true);

        handPaint = new Paint();
        handPaint.setAntiAlias(true);
        handPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, context.getResources().getDisplayMetrics()));
        handPaint.setColor(Color.WHITE);

        innerCirclePaint = new Paint();
        innerCirclePaint.setStyle(Paint.Style.STROKE);
        innerCirclePaint.setColor(0xAA062036);
        // Half the outer stroke rounded up, so a 5 px ring stroke gives a 3 px sub-dial ring.
        innerCirclePaint.setStrokeWidth((int) Math.ceil(strokeWidth / 2));
        innerCirclePaint.setAntiAlias(true);


        minuteTickPaint = new Paint();
        minuteTickPaint.setColor(Color.WHITE);
        minuteTickPaint.setAntiAlias(true);
        secondTickWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.getResources().getDisplayMetrics());
        secondTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics());
        minuteTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics());

        subTextPaint = new Paint();
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint.setColor(Color.WHITE);
        subTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, context.getResources().getDisplayMetrics()));

        tickInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, context.getResources().getDisplayMetrics());
        subLabelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics());
        subTextPaint.setFakeBoldText(true);

        minHandPaint = new Paint();
        minHandPaint.setColor(Color.WHITE);
        minHandPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.getResources().getDisplayMetrics()));
        minHandPaint.setAntiAlias(true);


        tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics());
        TypedValue value = new TypedValue();
        // TypedValue.getFloat reads the raw data as a float, so multi_second and multi_minute need
        // to be float resources; the same TypedValue is reused for both reads.
        context.getResources().getValue(R.dimen.multi_second, value, true);
        secondsScale = value.getFloat();
        context.getResources().getValue(R.dimen.multi_minute, value, true);
        minuteScale = value.getFloat();

    }

    // 测量尺寸
    private int measureSize(int measureSpec) {
        // EXACTLY keeps the given size, AT_MOST caps DEFAULT_MAX_SIZE by the available size and
        // UNSPECIFIED uses DEFAULT_MAX_SIZE; wrap_content in a 1080 px parent gives 300, in a 200
        // px parent 200.
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(DEFAULT_MAX_SIZE, specSize);
        } else {
            result = DEFAULT_MAX_SIZE;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int xPos = getWidth() / 2;
        int yPos = getHeight() / 2;

        // Half the shorter side minus half the stroke and the lamp's half size keeps both the ring
        // stroke and the lamp inside the view; a 300 x 300 px view with a 6 px stroke and
        // lampHalfSize 20 gives 150 - 3 - 20 = 127.
        radius = (int) (Math.min(xPos, yPos) - strokeWidth / 2 - lampHalfSize);
        handLength = radius * secondsScale;


        canvas.drawCircle(xPos, yPos, radius, outerCirclePaint);

        // The arc rectangle is built on the first draw after each size change.
        if (firstDraw) {

            arcBounds = new RectF((xPos - radius), (yPos - radius),
                    (xPos + radius), (yPos + radius));
            // The rectangle depends only on the view size and values fixed in initPaints, so it
            // stays valid until onSizeChanged sets the flag again.
            firstDraw = false;
        }

        // The sweep is computed in integer math from the top (start angle 270): progress 15 of 60
        // gives 360 * 15 / 60 = 90 degrees clockwise.
        canvas.drawArc(arcBounds, 270, 360 * progress / maxProgress, false, progressArcPaint);

        // Same sweep and start as the arc, so the lamp sits on the arc's end; progress 15 of 60
        // gives orientation 0 and the point (xPos + radius, yPos).
        PointF lampPoint = polarToPoint(xPos, yPos, radius, 360 * progress / maxProgress, 270);

        // Save and restore undo the translation so the ticks below are drawn in view coordinates
        // again.
        canvas.save();
        canvas.translate(lampPoint.x, lampPoint.y);
        lampDrawable.draw(canvas);
        canvas.restore();
        // 画圆圈(刻度)
        int tickInset = Math.abs(yPos - radius + lampHalfSize);
        // Each tick is a vertical line at the top, from yPos - radius + lampHalfSize downward,
        // after which the canvas turns 45 degrees about the center; eight turns make 360, so the
        // canvas ends unrotated.
        for (int i = 0; i < 8; i++) {
            canvas.drawLine(xPos, tickInset, xPos, tickInset + tickLength, tickPaint);
            canvas.rotate(45, xPos, yPos);
        }
        // 移动到原点画圆数字(刻度)
        canvas.translate(xPos, yPos);
        // Distance from the center to the "60" and "15" labels: radius minus tick length, lamp
        // half size and a 15dp gap, which keeps them inside the ticks.
        float textY = radius - tickLength - lampHalfSize - labelPadding;

        canvas.drawText("60", 0, -textY, labelPaint);
        canvas.drawText("15", textY + 6, smallPadding, labelPaint);

        // The sub-dial is drawn in a saved frame moved down by inset, so its ring, ticks, labels
        // and hand all use the sub-dial center as origin.
        canvas.save();
        float inset = textY * 0.5f + 0.5f * labelPadding;
        canvas.translate(0, inset);
        // The small ring's top edge lands at inset - innerCircle = strokeWidth / 2 + smallPadding
        // below the main center, so it clears the main hand's pivot.
        float innerCircle = inset - strokeWidth / 2 - smallPadding;
        minHandLength = innerCircle * minuteScale;
        canvas.drawCircle(0, 0, innerCircle, innerCirclePaint);

        // Ticks start half an outer stroke inside the small ring and point toward the sub-dial
        // center.
        float secTop = innerCircle - strokeWidth / 2;
        // The width is set here because initPaints leaves this paint's stroke width unset.
        minuteTickPaint.setStrokeWidth(secondTickWidth);
        canvas.drawLine(0, -secTop, 0, -secTop + secondTickLength, minuteTickPaint);

        // One long tick at 0 degrees is followed by short ticks at 12, 24, 36 and 48, then long
        // ticks at 60, 120, 180, 240 and 300; each 12-degree step is one unit, so the circle spans
        // 30 units, long ticks fall on multiples of 5, and the turns total 48 + 12 + 300 = 360.
        for (int i = 0; i < 4; i++) {
            canvas.rotate(12, 0, 0);
            canvas.drawLine(0, -secTop, 0, -secTop + minuteTickLength, minuteTickPaint);
        }
        canvas.rotate(12, 0, 0);
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0, -secTop, 0, -secTop + secondTickLength, minuteTickPaint);
            canvas.rotate(60, 0, 0);
        }


        // this. selects the 11dp field, because the plain name would resolve to the int local
        // declared for the outer ticks.
        float innerCircleText = secTop - this.tickInset;
        float fixSecTextPos = -innerCircleText;
        canvas.drawText("30", 0, fixSecTextPos, subTextPaint);
        // "5" goes beside the 60-degree tick: with r = innerCircleText, x is r cos 30° = r sin 60°
        // plus subLabelOffset, and y is -r / 2 = -r cos 60°.
        canvas.drawText("5", (float) ((subLabelOffset + innerCircleText) * Math.cos(Math.PI / 6)), 0.5f * fixSecTextPos, subTextPaint);
        // Drawn in the translated frame, so the sub-dial hand pivots on the sub-dial center.
        float[] minHandVector = angleToVector(minHandAngle, minHandLength);
        canvas.drawLine(0, 0, minHandVector[0], minHandVector[1], minHandPaint);


        // Drops the sub-dial shift, returning the origin to the main center set by translate(xPos,
        // yPos).
        canvas.restore();
        // 画指针
        float[] handVector = angleToVector(maxAngle, handLength);
        // Main hand from the center at maxAngle, clockwise from twelve o'clock, with length radius
        // * secondsScale.
        canvas.drawLine(0, 0, handVector[0], handVector[1], handPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        firstDraw = true;
    }

    /*
    * 测量
    * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width and height are measured separately, so the view may end up non-square; onDraw then
        // uses the shorter side.
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));

    }

    /**
     * Stores the main hand angle without invalidate, so it shows on the next redraw.
     */
    public void setMaxCircleAngle(float angle) {
        maxAngle = angle;
    }


    /**
     * The invalidate here also brings in any progress or main hand angle stored since the last
     * draw.
     */
    public void setMinCircleAngle(float angle) {
        minHandAngle = angle;
        invalidate();
    }


    /**
     * Read against maxProgress (60) in onDraw; no redraw is requested here.
     */
    public void setProgress(int mProgress) {
        progress = mProgress;
    }
}
