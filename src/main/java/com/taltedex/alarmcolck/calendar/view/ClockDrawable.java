/*
 * Draws a small analog clock face frozen at the time passed to the constructor. The constructor
 * splits that time into 12-hour hours and minutes and fixes the hub and hand lengths from the
 * radius. draw renders the hub, both hands and the outer ring around a center shifted inward by
 * radius plus padding. The intrinsic size reports the ring's diameter plus padding on each side.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClockDrawable extends Drawable {

    /**
     * Hours come from the "hh" pattern, so they run from 1 to 12; 12 yields 360 degrees, the same
     * position as 0.
     */
    private float hours;
    private float minutes;
    private final int padding = 3;
    private int color;
    private float radius;
    private Context context;
    private float hubRadius;
    private float minuteHandLength;
    private float hourHandLength;

    public ClockDrawable(Context context, Date time, int color, float radius) {
        String str = new SimpleDateFormat("hh:mm").format(time);
        this.hours = Integer.parseInt(str.substring(0, 2));
        this.minutes = Integer.parseInt(str.substring(3, 5));
        this.context = context;
        this.color = color;
        this.radius = radius;
        // For radius 30 the hub is 5, the minute hand 21 and the hour hand 15.
        hubRadius = radius / 6;
        minuteHandLength = radius * 0.7f;
        hourHandLength = radius * 0.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        // Moves the origin to the clock center so every later coordinate is relative to it.
        canvas.translate(radius + padding, radius + padding);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        float tickStrokeWidth = 0.8F * context.getResources().getDisplayMetrics().density + 0.5F;
        paint.setStrokeWidth(tickStrokeWidth);
        canvas.drawCircle(0, 0, hubRadius, paint);
        float hourStrokeWidth = 1.1F * context.getResources().getDisplayMetrics().density + 0.5F;
        paint.setStrokeWidth(hourStrokeWidth);
        // The hour hand advances with the minutes: at 3:30, (3 + 30/60) / 12 * 360 gives 105
        // degrees, while the minute hand gets 30/60 * 360 = 180.
        double hoursRadians = Math.toRadians((hours + minutes / 60 ) / 12 *360);
        // Each hand starts at the hub's edge rather than at the center. x uses sin and y uses
        // negative cos, so 0 degrees points straight up, because canvas y grows downward.
        canvas.drawLine((float)(hubRadius*Math.sin(hoursRadians)), (float) (-hubRadius*Math.cos(hoursRadians)), (float)(hourHandLength*Math.sin(hoursRadians)), (float) (-hourHandLength*Math.cos(hoursRadians)), paint);
        double minutesRadians = Math.toRadians(minutes / 60 * 360);
        canvas.drawLine((float)(hubRadius*Math.sin(minutesRadians)), (float) (-hubRadius*Math.cos(minutesRadians)), (float)(minuteHandLength*Math.sin(minutesRadians)), (float) (-minuteHandLength*Math.cos(minutesRadians)), paint);
        float clockStrokeWidth = 1.3F * context.getResources().getDisplayMetrics().density + 0.5F;
        paint.setStrokeWidth(clockStrokeWidth);
        canvas.drawCircle(0, 0, radius, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // The cast applies before doubling, so radius 30.4 gives (int) 33.4 = 33, then 66.
        return (int) (radius + padding) * 2;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (radius + padding) * 2;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
