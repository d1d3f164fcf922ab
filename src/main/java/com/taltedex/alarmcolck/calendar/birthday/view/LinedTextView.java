/*
 * A text view that draws a horizontal rule under each line of text and keeps drawing rules one
 * line height apart down to the bottom of the view.
 */
package com.taltedex.alarmcolck.calendar.birthday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/*
text view with ruled lines

 */

public class LinedTextView extends AppCompatTextView {

    public static int defaultLineSpacing = 8;

    private Rect lineBounds;
    private Paint linePaint;

    public LinedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        lineBounds = new Rect();

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        // White rules by default; the class offers no setter to change this color.
        linePaint.setColor(Color.parseColor("#ffffff"));
    }

    // make lines
    @Override
    protected void onDraw(Canvas canvas) {

        final int lineCount = getLineCount();

        final Rect eBounds = lineBounds;
        final Paint ePaint = linePaint;

        int baseline = 0;

        // draw a line under each text line
        for (int i = 0; i < lineCount; i++) {
            getLineBounds(i, eBounds);
            // The rule sits one pixel above the row's bottom edge, so it stays inside the row's
            // bounds.
            baseline = eBounds.bottom - 1;
            canvas.drawLine(eBounds.left, baseline, eBounds.right, baseline, ePaint);
        }
        // Blank rules continue from the last text rule; e.g. last rule at 39, line height 40, view
        // height 200 gives rules at 79, 119, 159 and 199.
        baseline += getLineHeight();

        // fill the rest of the view with blank lines
        final int end = getHeight();

        while (baseline <= end) {
            canvas.drawLine(eBounds.left, baseline, eBounds.right, baseline, ePaint);
            baseline += getLineHeight();
        }

        // The parent draws the text after the rules, so glyphs are painted over them.
        super.onDraw(canvas);
    }
}
