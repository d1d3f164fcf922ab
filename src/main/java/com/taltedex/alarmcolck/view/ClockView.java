/*
 * Draws an analog clock face on a Canvas and redraws itself about once a second. onMeasure must
 * run before onDraw, because it sets the center, the disc sizes, the tick width and the pointer
 * widths; initView only sets colors, the Paint and the default size. Each onDraw paints three
 * filled discs from largest to smallest, twelve ticks, then the hour, minute and second pointers
 * for the current time by rotating the canvas, and finally the hub and center dot. setClockType
 * switches the pointers from plain lines to per-type bitmaps.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltedex.alarmcolck.R;

import java.util.Calendar;

import common.StringUtils;

import com.taltedex.alarmcolck.util.SystemUtils;
public class ClockView extends View {

    private Paint paint;//画笔

    private int centerX, centerY;//中心点
    /**
     * These hold diameters: drawCircle halves them before drawing. onMeasure sets them from the
     * smaller measured side.
     */
    private int fourCircleRadius, threeCircleRadius, twoCircleRadius, oneCircleRadius;//四个圆环的尺寸
    /**
     * Size in px used for a side when the parent does not give an exact size; initView sets it
     * from 180 dp.
     */
    private int defaultSizePx;

    private int oneCircleColor;//第一个实色圆环的颜色
    private int twoCircleColor;//第二个分隔圆环的颜色
    private int threeCircleColor;//第三个分隔圆环的颜色
    private int fourCircleColor;//第四个实色圆环的颜色
    /**
     * Color of the 10 px center dot drawn last, on top of everything.
     */
    private int centerColor;

    private int scaleColor;//刻度颜色
    /**
     * Tick stroke width, one hundredth of the face size.
     */
    private int scaleWidth;//刻度大小
    /**
     * The three pointer widths are set in onMeasure, not from attributes.
     */
    private int hourPointerWidth;//时针宽度
    private int minPointerWidth;//分针宽度
    private int secPointerWidth;//秒针宽度

    private int hourColor;//时针颜色
    private int minColor;//分针颜色
    private int secColor;//秒针颜色

    private static final int DEFAULT_SIZE = 180;//默认尺寸
    private static final int DEFAULT_POINTER_COLOR = Color.parseColor("#FFFFFF");//时分秒的颜色
    private static final int DEFAULT_SCALE_COLOR = Color.parseColor("#FFFFFF");//刻度的颜色
    private static final int DEFAULT_ONE_CIRCLE_COLOR = Color.parseColor("#FFFFFF");//第一个圆环的颜色
    private static final int DEFAULT_TWO_CIRCLE_COLOR = Color.parseColor("#CCCCCC");//第二个圆环的颜色
    private static final int DEFAULT_THREE_CIRCLE_COLOR = Color.parseColor("#BBBBBB");//第三个圆环的颜色
    private static final int DEFAULT_FOUR_CIRCLE_COLOR = Color.parseColor("#AAAAAA");//第四个圆环的颜色

    /**
     * Kept by initView so onMeasure can convert the pointer widths from dp.
     */
    Context context;

    public ClockView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ClockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Adds 0.5 before truncating, so positive values round to nearest. For example, 180 dp at
     * density 2.625 gives 472.5 + 0.5 = 473.
     */
    private int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //绘制各种大小的实心圆点
    private void drawCircle(Canvas canvas, int color, int radio) {
        // radio is a diameter, so halving gives the radius; 168 draws a circle of radius 84.
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radio / 2, paint);
    }

    //绘制指针
    private void drawPointer(Canvas canvas, float degrees, float width, float stopY, String pointerName) {
        // Only the plain-line branch uses this width and stopY; bitmap pointers take their size
        // from the image.
        paint.setStrokeWidth(width);

        // Rotates around the face center so that a shape drawn straight up from the center points
        // at the wanted angle. 0 degrees points at 12 and positive angles turn clockwise. restore
        // undoes this so later pointers and circles are not rotated.
        canvas.save();
        canvas.rotate(degrees, centerX, centerY);
        // The bitmap is centered on the face center inside the rotated canvas, so the artwork
        // itself must reach from the center to the tip. The resource is decoded again on every
        // draw.
        if (!StringUtils.isEmpty(clockType) && clockType.equals(TYPE_YHY)) {
            Bitmap pointerBitmap;
            // Any name other than "hour" or "min" picks the second-hand image.
            if (pointerName.equals("hour")) {
                pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.clock_yhy_hour_pointer);
            } else if (pointerName.equals("min")) {
                pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.clock_yhy_min_pointer);
            } else {
                pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.clock_yhy_sed_pointer);
            }
            canvas.drawBitmap(pointerBitmap, centerX - pointerBitmap.getWidth() / 2, centerY - pointerBitmap.getHeight() / 2, paint);
        } else if (!StringUtils.isEmpty(clockType) && clockType.equals(TYPE_SC)) {
            Bitmap pointerBitmap;
            if (pointerName.equals("hour")) {
                pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.clock_sc_hour_pointer);
            } else if (pointerName.equals("min")) {
                pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.clock_sc_min_pointer);
            } else {
                pointerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.clock_sc_sed_pointer);
            }
            canvas.drawBitmap(pointerBitmap, centerX - pointerBitmap.getWidth() / 2, centerY - pointerBitmap.getHeight() / 2, paint);
        } else {
            //起点的X,Y，终点的X,Y
            canvas.drawLine(centerX, centerY, centerX, stopY, paint);
        }
        canvas.restore();
    }

    //绘制刻度线
    private void drawScale(Canvas canvas) {
        paint.setColor(scaleColor);
        paint.setStrokeWidth(scaleWidth);
        // One tick per hour, 30 degrees apart. Each tick is drawn at the top and rotated into
        // place.
        for (int i = 0; i < 12; i++) {
            canvas.save();
            canvas.rotate(i * 30, centerX, centerY);
            // Y values are measured from the top of the centered face. With a 300 px face
            // the gap between the two outer circles is 90, so each tick runs from 15 to 30 px below that top.
            int faceTop = centerY - fourCircleRadius / 2;
            canvas.drawLine(centerX, faceTop + (fourCircleRadius - threeCircleRadius) / 6, centerX, faceTop + (fourCircleRadius - threeCircleRadius) / 3, paint);//垂直方向画线
            canvas.restore();
        }
    }


    //初始化
    private void initView(Context ctx, AttributeSet attrs, int defStyleAttr) {

        context = ctx;
        // attrs is null when the view is built from code with the one-argument constructor. Every
        // color then takes its default.
        if (attrs != null) {
            //获取自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClockView, defStyleAttr, 0);
            //读取颜色属性，属性不存在时使用默认值
            hourColor = typedArray.getColor(R.styleable.ClockView_hourColor, DEFAULT_POINTER_COLOR);
            minColor = typedArray.getColor(R.styleable.ClockView_minColor, DEFAULT_POINTER_COLOR);
            secColor = typedArray.getColor(R.styleable.ClockView_secColor, DEFAULT_POINTER_COLOR);
            scaleColor = typedArray.getColor(R.styleable.ClockView_scaleColor, DEFAULT_SCALE_COLOR);
            // The center dot falls back to the same default as the first disc.
            centerColor = typedArray.getColor(R.styleable.ClockView_centerColor, DEFAULT_ONE_CIRCLE_COLOR);
            oneCircleColor = typedArray.getColor(R.styleable.ClockView_oneCircleColor, DEFAULT_ONE_CIRCLE_COLOR);
            twoCircleColor = typedArray.getColor(R.styleable.ClockView_twoCircleColor, DEFAULT_TWO_CIRCLE_COLOR);
            threeCircleColor = typedArray.getColor(R.styleable.ClockView_threeCircleColor, DEFAULT_THREE_CIRCLE_COLOR);
            fourCircleColor = typedArray.getColor(R.styleable.ClockView_fourCircleColor, DEFAULT_FOUR_CIRCLE_COLOR);
            //回收TypedArray
            typedArray.recycle();
        } else {
            //设置默认属性
            hourColor = DEFAULT_POINTER_COLOR;
            minColor = DEFAULT_POINTER_COLOR;
            secColor = DEFAULT_POINTER_COLOR;
            centerColor = DEFAULT_ONE_CIRCLE_COLOR;
            scaleColor = DEFAULT_SCALE_COLOR;
            oneCircleColor = DEFAULT_ONE_CIRCLE_COLOR;
            twoCircleColor = DEFAULT_TWO_CIRCLE_COLOR;
            threeCircleColor = DEFAULT_THREE_CIRCLE_COLOR;
            fourCircleColor = DEFAULT_FOUR_CIRCLE_COLOR;
        }

        //画笔,ANTI_ALIAS_FLAG抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // FILL makes drawCircle paint solid discs; drawLine still uses the stroke width.
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);// 消除锯齿
        defaultSizePx = dpToPx(ctx, DEFAULT_SIZE);//规定默认空间大小
    }

    //绘制时间钟表
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn largest first, so each smaller disc covers the middle of the one before it and
        // leaves a visible ring.
        drawCircle(canvas, fourCircleColor, fourCircleRadius);
        drawCircle(canvas, threeCircleColor, threeCircleRadius);
        drawCircle(canvas, twoCircleColor, twoCircleRadius);
        // Ticks come after the discs so they sit on top of them.
        drawScale(canvas);
        // Time is read fresh on every draw. Calendar.HOUR runs 0 to 11, which maps straight onto
        // the 12-hour face.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        paint.setColor(hourColor);
        // Adds half a degree per minute so the hour hand moves between hours; 3:30 gives 3*30 +
        // 30*0.5 = 105 degrees. The tip is half the twoCircle size above center, so on a 300 px
        // face twoCircleRadius is 168 and the tip sits 84 px up.
        drawPointer(canvas, (float) (hour * 30 + minute * 0.5), hourPointerWidth, centerY - (twoCircleRadius / 2) * 2 / 2, "hour");
        paint.setColor(minColor);
        // 6 degrees per minute. On a 300 px face the tip is 84*4/3 = 112 px above center.
        drawPointer(canvas, minute * 6, minPointerWidth, centerY - (twoCircleRadius / 2) * 4 / 3, "min");
        paint.setColor(secColor);
        // 6 degrees per second, so it jumps once per redraw. The tip is 84*8/5 = 134 px up,
        // because integer division drops the 0.4.
        drawPointer(canvas, second * 6, secPointerWidth, centerY - (twoCircleRadius / 2) * 8 / 5, "sec");
        paint.setStrokeWidth(0);
        // The hub and the center dot go last so they cover the point where the pointers meet. On a
        // 300 px face the hub is 18 px across.
        drawCircle(canvas, oneCircleColor, oneCircleRadius);
        drawCircle(canvas, centerColor, 10);
        // Schedules the next redraw about a second later. Every onDraw reschedules, so the clock
        // keeps ticking for as long as it is being drawn.
        postInvalidateDelayed(1000);
    }

    //可以重新定义模块的长宽。
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth;
        int measureHeight;
        //获取控件的原始宽高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // AT_MOST and UNSPECIFIED both take the default size and ignore the size in the spec. Only
        // EXACTLY uses widthSize.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {//宽度不够或者未定义
            //使用默认宽度
            measureWidth = defaultSizePx;
        } else if (widthMode == MeasureSpec.EXACTLY) {//精确的值，默认的显示会直接使用这个值
            measureWidth = widthSize;
        } else {
            measureWidth = 0;
        }

        //获取控件的原始宽高
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            measureHeight = defaultSizePx;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            measureHeight = heightSize;
        } else {
            measureHeight = 0;
        }
        //设置设置测量宽度和高度
        setMeasuredDimension(measureWidth, measureHeight);
        //设置各部分数据
        centerX = measureWidth / 2;
        centerY = measureHeight / 2;
        // The face fits the smaller side. For example, 400 x 300 gives 300, so the disc sizes are
        // 300, 210, 168 and 18 and ticks are 3 px wide.
        int radius = Math.min(measureWidth, measureHeight);
        fourCircleRadius = radius;
        threeCircleRadius = radius * 7 / 10;
        twoCircleRadius = radius * 28 / 50;
        oneCircleRadius = radius * 3 / 50;
        scaleWidth = radius / 100;

        // Pointer widths are fixed in dp and do not scale with the face.
        hourPointerWidth = SystemUtils.dpToPx(context, 8f);
        minPointerWidth = SystemUtils.dpToPx(context, 6f);
        secPointerWidth = SystemUtils.dpToPx(context, 3f);

    }


    /**
     * These color setters only store the value without invalidating. The change shows on the next
     * once-a-second redraw.
     */
    public void setFourCircleColor(int fourCircleColor) {
        this.fourCircleColor = fourCircleColor;
    }

    public void setThreeCircleColor(int threeCircleColor) {
        this.threeCircleColor = threeCircleColor;
    }

    public void setTwoCircleColor(int twoCircleColor) {
        this.twoCircleColor = twoCircleColor;
    }

    public void setOneCircleColor(int oneCircleColor) {
        this.oneCircleColor = oneCircleColor;
    }

    /**
     * Sets one color for all three pointers.
     */
    public void setPointerColor(int pointerColor) {
        this.hourColor = pointerColor;
        this.minColor = pointerColor;
        this.secColor = pointerColor;
    }

    public void setScaleColor(int scaleColor) {
        this.scaleColor = scaleColor;
    }


    /**
     * Values for setClockType. Any other value, including the default empty string, draws plain
     * line pointers.
     */
    public static final String TYPE_YHY = "yhy_type";
    public static final String TYPE_SC = "sc_type";
    String clockType = "";

    public void setClockType(String type) {
        clockType = type;
        // Redraws at once, so the new pointer style appears without waiting for the next tick.
        invalidate();
    }

}
