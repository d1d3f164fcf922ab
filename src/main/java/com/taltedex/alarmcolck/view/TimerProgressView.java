/*
 * Custom view that draws a ring of 60 dots plus one indicator dot revolving around the centre, in
 * a fixed 200dp square. Colours and text size come from the CircleLoading attributes. Ticks up to
 * currentProgress take the progress colour, while the float progress sets the indicator's angle at
 * 6 degrees per unit. setProgress sets both values, and startAnimation loops progress alone from 0
 * to 100. The animator is cancelled on detach and restarted on reattach.
 */
package com.taltedex.alarmcolck.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.taltedex.alarmcolck.R;


import com.taltedex.alarmcolck.util.SystemUtils;
public class TimerProgressView extends View {

    // 在自定义View的类中，绘制指示器的Paint
    private Paint indicatorPaint;
    private Paint textPaint;
    private Paint dotPaint;
    private int backgroundColor;
    private int progressColor;
    private int textColor;
    private int indicatorColor;
    private int textSize;
    /**
     * Integer that decides which ticks are coloured; only setProgress changes it.
     */
    private int currentProgress = 0;
    /**
     * Public float driving the indicator angle; both the animator and setProgress write it.
     */
    public float progress;
    private ValueAnimator animator;
    private int viewWidth, viewHeight;
    private Context context;



    public TimerProgressView(Context context) {
        this(context, null);
    }

    public TimerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {


        super(context, attrs, defStyleAttr);
        // Attributes missing from the XML fall back to the defaults below, for example a 36px text
        // size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleLoading);
        backgroundColor = a.getColor(R.styleable.CircleLoading_loadingBackgroundColor, 0xFFCCCCCC);
        progressColor = a.getColor(R.styleable.CircleLoading_loadingProgressColor, 0xFF0000FF);
        textColor = a.getColor(R.styleable.CircleLoading_loadingTextColor, 0xFF0000FF);
        indicatorColor = a.getColor(R.styleable.CircleLoading_indicatorColor, 0xFFff0000);
        textSize = a.getDimensionPixelSize(R.styleable.CircleLoading_loadingTextSize, 36);
        // recycle returns the TypedArray to the pool, so it must not be read afterwards.
        a.recycle();

        initPaints();

    }

    private void initPaints() {

        context = getContext();

        // Fixed 200dp size, used by onMeasure and as the drawing centre regardless of layout
        // params.
        viewWidth = SystemUtils.dpToPx(context, 200);
        viewHeight = SystemUtils.dpToPx(context, 200);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(SystemUtils.dpToPx(context, 1));
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(backgroundColor);
        dotPaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(SystemUtils.dpToPx(context, 1));
        indicatorPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(SystemUtils.dpToPx(context, 1));
        textPaint.setStyle(Paint.Style.FILL);

    }

    public void startAnimation() {

        // Cancels any earlier animator so two never update progress at once.
        if (animator != null) {
            animator.cancel();
        }
        // Runs from 0 to 100 over 1.5s and repeats from 0; at 6 degrees per unit the dot turns 600
        // degrees, one and two-thirds turns, per cycle.
        animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled animator reports not started, so reattaching restarts it from 0.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops invalidations once the view leaves the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Ticks are drawn first so the indicator is painted on top.
        drawTicks(canvas);

        drawProgressDot(canvas);

    }

    // 在onMeasure方法中设置固定的宽度和高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever the parent offers, the final size is the fixed viewWidth by viewHeight set
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取测量模式和尺寸，但在这里我们直接使用固定值
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        // 设置测量后的宽度和高度（这里使用固定值）
        setMeasuredDimension(viewWidth, viewHeight);
    }

    // 实现方法来设置当前进度
    public void setProgress(int progress) {
        // Both fields take the same value, so the lit ticks and the dot agree: 15 lights ticks 0
        // to 15 (16 ticks) and turns the dot 90 degrees to three o'clock.
        this.currentProgress = progress;
        this.progress = progress;
        invalidate(); // 重绘View
    }

    // 绘制进度点
    private void drawProgressDot(Canvas canvas) {
        canvas.save(); // 保存画布状态
        // Rotates about the centre; the dot itself is drawn at the top, 18dp down, inside the tick
        // ring at 4dp.
        canvas.rotate(progress * 6f, viewWidth / 2, viewHeight / 2); // 旋转指示点以反映进度

        // 绘制指示点
        canvas.drawCircle(viewWidth / 2 - SystemUtils.dpToPx(context, 2), SystemUtils.dpToPx(context, 18), SystemUtils.dpToPx(context, 4), indicatorPaint);

        // Undoes the rotation so later drawing is upright.
        canvas.restore(); // 恢复画布状态
    }


    private void drawTicks(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < 60; i++) {
            // The test is inclusive: progress 0 already colours tick 0, 59 or more colours all 60,
            // and a negative value colours none.
            if (currentProgress >= i) {
                // 已加载的刻度设置为进度颜色
                dotPaint.setColor(progressColor);
            } else {
                // 未加载的刻度设置为原先的颜色
                dotPaint.setColor(backgroundColor);
            }

            // Ticks 0, 15, 30 and 45, the quarter marks, get a 4dp radius; the rest get 2dp.
            if (i == 0 || i == 15 || i == 30 || i == 45) {
                canvas.drawCircle(viewWidth / 2 - SystemUtils.dpToPx(context, 2), SystemUtils.dpToPx(context, 4), SystemUtils.dpToPx(context, 4), dotPaint);
            } else {
                canvas.drawCircle(viewWidth / 2 - SystemUtils.dpToPx(context, 1), SystemUtils.dpToPx(context, 4), SystemUtils.dpToPx(context, 2), dotPaint);
            }


            // Each step turns 6 degrees, and 60 steps make 360, so tick i sits i*6 degrees
            // clockwise from the top.
            canvas.rotate(6f, viewWidth / 2, viewHeight / 2);
        }
        // Restores the unrotated canvas for drawProgressDot.
        canvas.restore();
    }
}
