/*
 * Draws a circular progress ring: a track circle, an inner ring, a progress arc that starts at the
 * top and runs clockwise, and a small white dot at the end of the arc. Progress is held as a count
 * out of totalProgress and turned into sweepAngle, which onDraw reads. setmProgress jumps straight
 * to a value, while setAnimProgress animates up from zero. Colors, stroke width and text options
 * come from the CircleProgressBar attributes read in initAttributes, which every constructor
 * calls.
 */
package com.taltedex.alarmcolck.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.taltedex.alarmcolck.R;

/*
* 脉冲倒计时控件
*
* */
public class CountDownProgress extends View {

    private Paint paint;
    private int trackColor;
    private int ringColor;
    private int progressColor;
    private int textColor;
    private int strokeWidth;

    private float startAngle;
    private int sweepAngle;
    private int padding;
    private String text;
    private boolean showText;
    private int progress = 0;
    private Context context;
    /**
     * Static, so setTotalProgress on one instance changes the scale used by every
     * CountDownProgress.
     */
    private static int totalProgress = 100;

    public CountDownProgress(Context context) {
        this(context, null);
    }

    public CountDownProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    @TargetApi(21)
    public CountDownProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Each color falls back to an app theme color when its attribute is absent, and stroke width
     * defaults to 20 px. The single Paint is stroked with round caps, so the ends of the progress
     * arc are rounded.
     */
    public void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        this.trackColor = typedArray.getColor(R.styleable.CircleProgressBar_progressTrackColor, getResources().getColor(R.color.colorPrimary));
        this.ringColor = typedArray.getColor(R.styleable.CircleProgressBar_progressRingColor, getResources().getColor(R.color.colorPrimaryDark));
        this.progressColor = typedArray.getColor(R.styleable.CircleProgressBar_progressBarColor, getResources().getColor(R.color.colorAccent));
        this.showText = typedArray.getBoolean(R.styleable.CircleProgressBar_progressShowText, false);
        this.textColor = typedArray.getColor(R.styleable.CircleProgressBar_progressTextColor, Color.BLACK);
        this.strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_progressStrokeWidth, 20);
        typedArray.recycle();

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }


    public int getmProgress() {
        return progress;
    }

    public String getmText() {
        return text;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both the center coordinates and the outer radius, so the
        // circles assume a square area sized by the width. The stroke width is reset first because
        // the previous draw left it at 5 for the dot.
        int center = getWidth() / 2;

        //画底层转圈（背景色）
        paint.setStrokeWidth(strokeWidth);//设置线宽
        paint.setColor(trackColor);       //设置画笔颜色（轨迹色）
        canvas.drawCircle(center, center, center, paint);

        // This is the radius of the ring and the arc: a width of 200 with stroke 20 gives center
        // 100 and radius 80.
        int width = center - strokeWidth;

        //画环形颜色
        paint.setColor(ringColor);        //设置画笔颜色（圆环色）
        canvas.drawCircle(center, center, width, paint);
        //设置画笔颜色（进度颜色）
        paint.setColor(progressColor);
        //定义区域
        RectF rectF = new RectF(center - width, center - width, center + width, center + width);
        //画进度条
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
        // Saves the canvas so that restore below undoes the translate and rotate used for the dot.
        canvas.save();

        //画脉冲
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        canvas.translate(center, center);
        // The arc starts at -90 (the top), so rotating by sweepAngle - 90 lines the x axis up with
        // the arc's end. Translating by the radius then puts the dot on the ring; for example,
        // sweepAngle 90 rotates by 0 and places the dot at the right.
        canvas.rotate(sweepAngle - 90);
        canvas.translate(width, 0);
        canvas.drawCircle(0, 0, 6, paint);
        canvas.restore();
    }
    /**
     * 开启动画
     * */
    public void setAnimProgress(int progress) {

        // Clamps values above totalProgress; values below zero pass through unchanged.
        if (progress > totalProgress) {
            this.progress = totalProgress;
        } else {
            this.progress = progress;
        }
        // Runs from 0 to the clamped progress, over 3 seconds, slowing near the end.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, this.progress);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Integer math: with totalProgress 100 and value 25, sweepAngle is 25 * 360 / 100
                // = 90. text gets the same value as a percent label, which getmText returns.
                sweepAngle = value * 360 / totalProgress;
                text = value + "%";
                invalidate();
            }
        });
        valueAnimator.start();
    }


    public void setTotalProgress(int totalProgress) {
        // Writes the static field; only later progress updates use it, because the current
        // sweepAngle is not recomputed.
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setmProgress(int progress) {
        if (progress > totalProgress) {
            this.progress = totalProgress;
            // Above the total, the arc is drawn as a full circle. Otherwise 50 of 200, for
            // example, gives 50 * 360 / 200 = 90 degrees. Unlike setAnimProgress, this redraws
            // once without animation.
            sweepAngle = 360;
        } else {
            this.progress = progress;
            sweepAngle = progress * 360 / totalProgress;
        }
        invalidate();
    }


    public void setmText(String text) {
        this.text = text;
    }
}
