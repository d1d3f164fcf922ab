package com.taltedex.alarmcolck.calendar.birthday.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/*
a text edit view with a ruled line under each row

 */

public class LinedEditText  extends AppCompatEditText {

    // spaces lines apart by 50% of text height
   private static final float LINE_SPACING = 1.5f;

   //总共有多少个线
    private int minLines = 0;
    private Rect lineBounds;
    private Paint linePaint;

    public LinedEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // No extra spacing is added; line height is multiplied by 1.5.
        setLineSpacing(0, LINE_SPACING);

        lineBounds = new Rect();
        linePaint = new Paint();

        // stroke not fill
        linePaint.setStyle(Paint.Style.STROKE);

        // ARGB colour with alpha 0x7F, so the lines are about half transparent.
        linePaint.setColor(0x7F84B5DE);
    }

    // make lines
    @Override
    protected void onDraw(Canvas canvas) {


        final int lineCount = getLineCount();

        final Rect eBounds = lineBounds;
        final Paint ePaint = linePaint;

        // The offset works out to 2/9 of the line height. Example: a height of 45 gives 45 / 1.5 =
        // 30, then 30 * 0.5 / 3 * 2 = 10 px above each bottom.
        final float lineOffset = ((getLineHeight() / LINE_SPACING) * 0.5f / 3) *2;

        int baseline = 0;

        // draw a line under each text line
        for (int i = 0; i < lineCount; i++) {

            getLineBounds(i, eBounds);
            baseline = eBounds.bottom;
            canvas.drawLine(eBounds.left, baseline - lineOffset, eBounds.right, baseline - lineOffset, ePaint);
        }
        // One more line is drawn below the last text row, using that row's bounds. With no text
        // the bounds stay all zero, so the line has no width.
        baseline += getLineHeight();
        canvas.drawLine(eBounds.left, baseline - lineOffset, eBounds.right, baseline - lineOffset, ePaint);

        // fill the rest of the view with blank lines
        final int end = getHeight();

        baseline += getLineHeight();
        while (baseline < end) {
            canvas.drawLine(eBounds.left, baseline - lineOffset, eBounds.right, baseline - lineOffset, ePaint);
            baseline += ((getLineHeight() * 3) / 3);
        }

        // The lines are painted first so the text is drawn over them.
        super.onDraw(canvas);

        // the min lines will always mark the lines even if we don't have any text
        if (minLines > (baseline / getLineHeight()))
            setMinLines(minLines);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        // Redraws so the new colour shows at once.
        invalidate();
    }
}
