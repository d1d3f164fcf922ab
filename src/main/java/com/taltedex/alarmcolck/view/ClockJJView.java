/*
 * Builds a clock panel by inflating a vertical or horizontal layout into itself and binding its
 * child views. It then colours those views for the chosen theme and fills in the time format, date
 * and lunar/week text from the stored clock preferences. Construction runs init once, which fixes
 * the order: inflate, bind, load preferences, applyTheme, updateDisplay. The ticking time comes
 * from the TextClock itself, while the date and week labels change only when updateDisplay is
 * called again.
 */
package com.taltedex.alarmcolck.view;

import app.alarm.LunarCalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.DateUtils;

import java.util.Calendar;

import settings.ClockPrefs;

public class ClockJJView extends LinearLayout {

    Context context;

    ClockPrefs settings;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.week_text)
    TextView weekText;
    @BindView(R.id.clock_view_layout)
    RelativeLayout clockViewLayout;
    @BindView(R.id.clock_view)
    ClockView mClockView;
    @BindView(R.id.time_text)
    TextClock textClock;

    boolean horizontal = false;
    String textColor = "#313A53";
    int theme = 0;

    /**
     * Both shorter constructors funnel into the full one with a null attribute set and a default
     * style of 0.
     */
    public ClockJJView(Context context, boolean horizontal, int theme) {
        this(context, null, horizontal, theme);
    }

    public ClockJJView(Context context, AttributeSet attrs, boolean horizontal, int theme) {
        this(context, attrs, 0, horizontal, theme);
    }

    public ClockJJView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int theme) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.theme = theme;
        init();
    }

    /**
     * Inflation must come before ButterKnife.bind, which looks the child views up by id, and both
     * must come before applyTheme and updateDisplay, which use those views and settings.
     */
    public void init() {
        if (horizontal) {
            inflate(context, R.layout.clock_jj_horizontal_layout, this);
        } else {
            inflate(context, R.layout.clock_jj_layout, this);
        }
        ButterKnife.bind(this);
        settings = new ClockPrefs(context);

        applyTheme();
        updateDisplay();

    }

    public void updateDisplay() {

        if (settings.isShowDateOpen()) {
            dateText.setVisibility(VISIBLE);
            weekText.setVisibility(VISIBLE);
        } else {
            dateText.setVisibility(GONE);
            weekText.setVisibility(GONE);
        }

        // Uppercase HH gives hours 0–23 and lowercase hh gives 1–12. The same pattern fills both
        // the 24-hour and 12-hour slots, so the device's own 24-hour setting has no effect.
        if (settings.isShowHourlySysOpen()) {
            if (settings.isShowSecondOpen()) {
                textClock.setFormat24Hour("HH : mm : ss");
                textClock.setFormat12Hour("HH : mm : ss");
            } else {
                textClock.setFormat24Hour("HH : mm");
                textClock.setFormat12Hour("HH : mm");
            }
        } else {
            if (settings.isShowSecondOpen()) {
                textClock.setFormat24Hour("hh : mm : ss");
                textClock.setFormat12Hour("hh : mm : ss");
            } else {
                textClock.setFormat24Hour("hh : mm");
                textClock.setFormat12Hour("hh : mm");
            }
        }

        Calendar now = Calendar.getInstance();
        LunarCalendar calendar = new LunarCalendar(now);
        dateText.setText(DateUtils.getDateText());
        weekText.setText(calendar.getLunarText() + "     " + DateUtils.getWeekText());
    }

    /**
     * 应用主题颜色
     */
    public void applyTheme() {
        // A theme other than 0 or 1 keeps the current textColor and leaves the background as it
        // was.
        if (theme == 0) {
            textColor = "#313A53";
            clockViewLayout.setBackgroundResource(R.drawable.theme_clock_bg);
        } else if (theme == 1) {
            textColor = "#D1DAEF";
            clockViewLayout.setBackgroundResource(R.drawable.theme_clock_bg1);
        }

        textClock.setTextColor(Color.parseColor(textColor));
        weekText.setTextColor(Color.parseColor(textColor));
        dateText.setTextColor(Color.parseColor(textColor));

    }

}
