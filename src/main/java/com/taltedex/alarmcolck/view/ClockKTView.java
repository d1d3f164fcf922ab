/*
 * Builds a clock panel with separate hour and minute TextClocks and one line that joins the
 * Gregorian date, lunar text and weekday, inflating a vertical or horizontal layout into itself.
 * The constructor's init runs inflate, bind, preference load, applyTheme and updateDisplay in that
 * order, because each step needs the views or settings that the step before it created. The clocks
 * tick on their own, while the combined date line changes only when updateDisplay runs again.
 */
package com.taltedex.alarmcolck.view;

import app.alarm.LunarCalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.DateUtils;

import java.util.Calendar;

import settings.ClockPrefs;

public class ClockKTView extends LinearLayout {

    Context context;

    ClockPrefs settings;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.min_point)
    TextView minPoint;
    @BindView(R.id.min_text)
    TextClock minText;
    @BindView(R.id.hour_text)
    TextClock hourTextClock;
    @BindView(R.id.kt_img)
    ImageView ktImg;

    boolean horizontal = false;
    /**
     * These initial colours match theme 1, so they stay in effect for any theme value other than 0
     * or 1, which also sets no image.
     */
    String textColor = "#363636";
    String accentColor = "#416A39";
    int theme = 0;

    public ClockKTView(Context context, boolean horizontal, int theme) {
        this(context, null, horizontal, theme);
    }

    public ClockKTView(Context context, AttributeSet attrs, boolean horizontal, int theme) {
        this(context, attrs, 0, horizontal, theme);
    }

    public ClockKTView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int theme) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.theme = theme;
        init();
    }

    public void init() {
        if (horizontal) {
            inflate(context, R.layout.clock_kt_horizontal_layout, this);
        } else {
            inflate(context, R.layout.clock_kt_layout, this);
        }
        ButterKnife.bind(this);
        settings = new ClockPrefs(context);

        applyTheme();
        updateDisplay();

    }

    public void updateDisplay() {

        Calendar now = Calendar.getInstance();
        LunarCalendar calendar = new LunarCalendar(now);
        // The three parts are joined with four spaces into one label, so hiding the date below
        // also hides the lunar and weekday text.
        dateText.setText(DateUtils.getDateText() + "    " + calendar.getLunarText() + "    " + DateUtils.getWeekText());

        // Only the hour pattern depends on the 24-hour preference (HH is 0–23, hh is 1–12), and
        // minutes use mm either way. Each clock gets the same pattern in both slots, so the device
        // setting is ignored.
        if(settings.isShowHourlySysOpen()) {
            hourTextClock.setFormat24Hour("HH");
            hourTextClock.setFormat12Hour("HH");
            minText.setFormat24Hour("mm");
            minText.setFormat12Hour("mm");
        } else {
            hourTextClock.setFormat24Hour("hh");
            hourTextClock.setFormat12Hour("hh");
            minText.setFormat24Hour("mm");
            minText.setFormat12Hour("mm");
        }

        if (settings.isShowDateOpen()) {//是否显示日期
            dateText.setVisibility(VISIBLE);
        } else {
            dateText.setVisibility(GONE);
        }

    }

    /**
     * 应用主题颜色
     */
    public void applyTheme() {
        if (theme == 0) {
            textColor = "#363636";
            accentColor = "#4865A5";
            ktImg.setBackgroundResource(R.drawable.clock_kt_theme_img);
        } else if (theme == 1) {
            textColor = "#363636";
            accentColor = "#416A39";
            ktImg.setBackgroundResource(R.drawable.clock_kt_theme_img1);
        }

        minPoint.setTextColor(Color.parseColor(accentColor));
        hourTextClock.setTextColor(Color.parseColor(accentColor));
        minText.setTextColor(Color.parseColor(accentColor));
        dateText.setTextColor(Color.parseColor(textColor));

    }

}
