/*
 * Draws one month of sign-in days on a custom view. The constructor fixes the month and the list
 * of days to draw, usually built by getMonthDays. setSignInData and setPicData later replace the
 * signed days, the rate labels and the pictures, and each calls invalidate so onDraw runs again.
 * onDraw splits the view into seven equal columns and one row per seven days. In each cell it
 * draws, in order, an optional ring, the day number, an optional rate label and an optional
 * picture, all with one shared Paint.
 */
package com.taltedex.alarmcolck.task.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sign-in month of the sign-in screen: the days of the grid (getMonthDays), signed-in days
 * ringed, the reward multiple ("x2") and a day's picture under its number.
 */
public class CalendarView extends View {

    /** First day of the week for getMonthDays. */
    public static final int SUNDAY = 300;
    /**
     * These values are only compared in getMonthDays: MONDAY starts weeks on Monday, and any other
     * value, SUNDAY included, starts them on Sunday.
     */
    public static final int MONDAY = 301;

    /**
     * Only its month of year is read, in onDraw, to draw days outside the month in light grey.
     */
    private final LocalDate month;
    private final List<LocalDate> days;
    /**
     * The setters store the lists and maps they are given without copying them; none may be null,
     * as onDraw calls contains and get on them unguarded.
     */
    private List<LocalDate> signedDays = new ArrayList<>();
    private Map<LocalDate, String> rates = new HashMap<>();
    private Map<LocalDate, Bitmap> pictures = new HashMap<>();
    /**
     * Every cell uses this one Paint, so each drawing step sets style, colour and size again
     * first; dropping a reset would carry the previous step's stroke or text size over.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context, AttributeSet attrs, LocalDate month, List<LocalDate> days) {
        super(context, attrs);
        this.month = month;
        this.days = days;
    }

    /**
     * The days shown for the month of date: whole weeks from the first to the last of the month
     * (six weeks when sixLines), starting on Sunday or Monday.
     */
    public static List<LocalDate> getMonthDays(LocalDate date, int firstDay, boolean sixLines) {
        LocalDate first = date.withDayOfMonth(1);
        // Joda numbers Monday 1 to Sunday 7, so modulo 7 gives the blank cells before the first
        // for a Sunday start: Sunday 0, Monday 1, Saturday 6.
        int offset = first.getDayOfWeek() % 7;
        if (firstDay == MONDAY) {
            // For a Monday start the count shifts by one day: Monday 0, Wednesday 2, Sunday 6.
            offset = (first.getDayOfWeek() - DateTimeConstants.MONDAY + 7) % 7;
        }
        LocalDate start = first.minusDays(offset);
        // A 31-day month starting on Wednesday gives 3 + 31 = 34 cells and (34 + 6) / 7 = 5 weeks
        // with a Sunday start, or 2 + 31 = 33 cells, again 5 weeks, with a Monday start; a 28-day
        // February starting on Sunday gives exactly 4.
        int cells = offset + first.dayOfMonth().getMaximumValue();
        // sixLines forces 42 days, padded with days of the next month, so every month gets the
        // same grid height.
        int weeks = sixLines ? 6 : (cells + 6) / 7;
        List<LocalDate> list = new ArrayList<>();
        for (int i = 0; i < weeks * 7; i++) {
            list.add(start.plusDays(i));
        }
        return list;
    }

    public void setSignInData(List<LocalDate> signedDays, Map<LocalDate, String> rates) {
        this.signedDays = signedDays;
        this.rates = rates;
        invalidate();
    }

    public void setPicData(Map<LocalDate, Bitmap> pictures) {
        this.pictures = pictures;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Six weeks of days give 6 rows; the floor of 1 keeps the height division nonzero when
        // fewer than seven days are given.
        int rows = Math.max(1, days.size() / 7);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) rows;
        // A 1080 x 900 view with 42 days has cells of about 154 x 150, so the text is 50 px.
        float textSize = Math.min(cellWidth, cellHeight) / 3f;
        for (int i = 0; i < days.size(); i++) {
            LocalDate day = days.get(i);
            float cx = (i % 7 + 0.5f) * cellWidth;
            // The baseline sits at 40% of the row; the ring is centred a third of the text size
            // above it and has the text size as radius, so it surrounds the digits.
            float cy = (i / 7 + 0.4f) * cellHeight;
            boolean inMonth = day.getMonthOfYear() == month.getMonthOfYear();
            if (signedDays.contains(day)) {
                paint.setColor(0xFFFF8A00);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(textSize / 8f);
                canvas.drawCircle(cx, cy - textSize / 3f, textSize, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setColor(inMonth ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawText(String.valueOf(day.getDayOfMonth()), cx, cy, paint);
            String rate = rates.get(day);
            if (rate != null) {
                paint.setColor(0xFFFF8A00);
                paint.setTextSize(textSize * 0.7f);
                canvas.drawText(rate, cx, cy + textSize, paint);
            }
            Bitmap picture = pictures.get(day);
            // Recycled bitmaps are skipped because drawing one throws; pictures keep their own
            // size, centred on the column just below the number.
            if (picture != null && !picture.isRecycled()) {
                canvas.drawBitmap(picture, cx - picture.getWidth() / 2f, cy + textSize * 1.1f, null);
            }
        }
    }
}
