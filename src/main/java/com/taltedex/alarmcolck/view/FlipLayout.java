/*
 * Shows one two-digit number on a card of the flip clock. flip() sets the number at once, while
 * smoothFlip() turns the text out about its X axis, swaps in the new number through flip(), and
 * turns it back in. value, maxValue and timeTag are the card's state. During the first half of a
 * smooth flip, getValue() still returns the old number.
 */
package com.taltedex.alarmcolck.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 翻页时钟的一张数字卡片：flip 直接显示，smoothFlip 以翻转动画换到新数字
 */
public class FlipLayout extends FrameLayout {

    private final TextView valueText;
    private int value;
    private int maxValue;
    private String timeTag;

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextColor(Color.WHITE);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        addView(valueText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 直接显示 value（0..maxValue-1），timeTag 为 HOUR / MINUTE / SECOND
     */
    public void flip(int value, int maxValue, String timeTag) {
        this.value = value;
        this.maxValue = maxValue;
        this.timeTag = timeTag;
        // Pads to two digits, so 7 is shown as "07".
        valueText.setText(String.format(Locale.getDefault(), "%02d", value));
    }

    /**
     * 以翻转动画走 step 步（minus 为 true 时倒着走）到 value
     */
    public void smoothFlip(int step, int maxValue, String timeTag, boolean minus, final int value) {
        this.maxValue = maxValue;
        this.timeTag = timeTag;
        // The first half turns the text edge-on, to 90° forward or to -90° when minus is true, in
        // 150 ms.
        ObjectAnimator out = ObjectAnimator.ofFloat(valueText, "rotationX", 0f, minus ? -90f : 90f);
        out.setDuration(150);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The new value is stored and drawn only once the text is edge-on, so the number
                // change cannot be seen.
                flip(value, FlipLayout.this.maxValue, FlipLayout.this.timeTag);
                // Starts from the opposite angle; after a 90° turn out, it comes back from -90° to
                // 0°, so the new number appears from the other side.
                ObjectAnimator.ofFloat(valueText, "rotationX", -valueText.getRotationX(), 0f)
                        .setDuration(150).start();
            }
        });
        out.start();
    }

    public int getValue() {
        return value;
    }

    public TextView getValueText() {
        return valueText;
    }
}
