/*
 * Draws a rounded "VIP" label right after the view's text when the badge is on. showVipBadge
 * reserves right padding of 2.2 text sizes, which covers the 0.2-size gap plus the 1.8-size badge,
 * so the text is not laid out under it. hideVipBadge sets that padding back to 0, and both methods
 * call invalidate. onDraw paints the normal text first and then measures it to place the badge.
 */
package com.taltedex.alarmcolck.commonVip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The user name on the "my" page; a VIP member gets a small "VIP" badge after the name.
 */
public class IconTextView extends AppCompatTextView {

    private boolean vipBadge;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showVipBadge() {
        vipBadge = true;
        setPadding(getPaddingLeft(), getPaddingTop(), (int) (getTextSize() * 2.2f), getPaddingBottom());
        invalidate();
    }

    public void hideVipBadge() {
        vipBadge = false;
        setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!vipBadge) {
            return;
        }
        float size = getTextSize();
        // The badge starts at the left padding plus the measured text width plus a gap of 0.2 text
        // sizes; for example, text size 40, text 100 wide and padding 0 give left = 108.
        float left = getPaddingLeft() + getPaint().measureText(getText().toString()) + size * 0.2f;
        // The badge is one text size tall and is centred vertically in the view.
        float top = (getHeight() - size) / 2f;
        badge.set(left, top, left + size * 1.8f, top + size);
        paint.setColor(0xFFF5B900);
        canvas.drawRoundRect(badge, size / 4f, size / 4f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centre alignment puts the label at the badge's horizontal middle. Adding a quarter text
        // size to the vertical centre lowers the baseline so the 0.7-size label sits visually
        // centred.
        canvas.drawText("VIP", badge.centerX(), badge.centerY() + size * 0.25f, paint);
    }
}
