/*
 * Builds a flip clock out of three FlipLayout cards for hours, minutes and seconds, with colon
 * labels between them, coloured and sized from the constructor arguments. The constructor sets the
 * cards to the current time without animation. start() then runs a main-thread tick once per
 * second that flips only the cards whose number changed. ClockPrefs decides whether the seconds
 * card is shown and whether hours use the 24-hour form. start() and stop() share the running flag
 * with the tick, so stop() ends the loop even while a tick is running.
 */
package com.taltedex.alarmcolck.util.clocktimer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.view.FlipLayout;

import java.util.Calendar;

import settings.ClockPrefs;

/**
 * 时钟主题 0：时、分、秒三张翻页卡片。color 为配色（0 深蓝、1 深灰、其他浅色），horizontal 为横屏大字
 */
public class ClockTimerView extends LinearLayout {

    private final FlipLayout hourFlip;
    private final FlipLayout minuteFlip;
    private final FlipLayout secondFlip;
    private final ClockPrefs settings;
    /**
     * Bound to the main looper so the tick can touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            update(hourFlip, hour(now), 24, "HOUR");
            update(minuteFlip, now.get(Calendar.MINUTE), 60, "MINUTE");
            update(secondFlip, now.get(Calendar.SECOND), 60, "SECOND");
            if (running) {
                // Waits until the next whole second, not a fixed 1000 ms, so drift does not build
                // up; at 12:00:05.300 the delay is 1000 - 300 = 700 ms.
                handler.postDelayed(this, 1000 - now.get(Calendar.MILLISECOND));
            }
        }
    };

    public ClockTimerView(Context context, boolean horizontal, int color) {
        super(context);
        settings = new ClockPrefs(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int textColor = color == 2 ? Color.parseColor("#333333") : Color.WHITE;
        int cardColor = color == 0 ? Color.parseColor("#1B2A52") : color == 1 ? Color.parseColor("#35363B") : Color.WHITE;
        // Cards are square, 150 dp wide in horizontal mode and 90 dp otherwise.
        int size = SystemUtils.dpToPx(context, horizontal ? 150 : 90);
        float textSize = horizontal ? 96 : 56;
        hourFlip = card(context, size, textColor, cardColor, textSize);
        addColon(context, textColor, textSize);
        minuteFlip = card(context, size, textColor, cardColor, textSize);
        // Only the second colon is kept, so it can be hidden together with the seconds card.
        TextView secondColon = addColon(context, textColor, textSize);
        secondFlip = card(context, size, textColor, cardColor, textSize);
        // The seconds card is still updated when hidden; only its visibility changes.
        if (!settings.isShowSecondOpen()) {// 是否显示秒
            secondColon.setVisibility(GONE);
            secondFlip.setVisibility(GONE);
        }
        // Fills the cards at once, so they show the time before start() is called.
        Calendar now = Calendar.getInstance();
        hourFlip.flip(hour(now), 24, "HOUR");
        minuteFlip.flip(now.get(Calendar.MINUTE), 60, "MINUTE");
        secondFlip.flip(now.get(Calendar.SECOND), 60, "SECOND");
    }

    private FlipLayout card(Context context, int size, int textColor, int cardColor, float textSize) {
        FlipLayout flip = new FlipLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(cardColor);
        bg.setCornerRadius(SystemUtils.dpToPx(context, 8));
        flip.setBackground(bg);
        flip.getValueText().setTextColor(textColor);
        flip.getValueText().setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Adds each card as a child in call order, which places hour, colon, minute, colon, second
        // from left to right.
        addView(flip, new LayoutParams(size, size));
        return flip;
    }

    /**
     * 24小时制关闭时显示 12 小时制的小时（1..12）
     */
    private int hour(Calendar now) {
        if (settings.isShowHourlySysOpen()) {
            return now.get(Calendar.HOUR_OF_DAY);
        }
        // Calendar.HOUR gives 0 for both midnight and noon, so 00:30 and 12:30 show 12, and 13:45
        // shows 1.
        return now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
    }

    private TextView addColon(Context context, int textColor, float textSize) {
        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setTextColor(textColor);
        // The colon uses half the digit size, with 6 dp of padding on each side.
        colon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize / 2);
        int pad = SystemUtils.dpToPx(context, 6);
        colon.setPadding(pad, 0, pad, 0);
        addView(colon);
        return colon;
    }

    private void update(FlipLayout flip, int value, int max, String tag) {
        // Skips the animation when the number has not changed, so most ticks only flip the seconds
        // card.
        if (flip.getValue() != value) {
            flip.smoothFlip(1, max, tag, false, value);
        }
    }

    public void start() {
        // The guard keeps repeated start() calls from queuing a second tick loop.
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        // Removes any tick that is already posted; clearing running stops a tick that is running
        // now from posting the next one.
        handler.removeCallbacks(tick);
    }
}
