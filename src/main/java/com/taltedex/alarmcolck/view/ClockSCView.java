/*
 * Shows a clock keyed to the twelve two-hour periods named in shichenNames, with a TextClock time,
 * the hours before and after the current one, the period's name and icon, and a date line with
 * lunar text. Construction stores orientation and theme and calls initView, which inflates a
 * layout, binds fields through ButterKnife, creates ClockPrefs and runs refreshDisplay.
 * refreshDisplay computes the period from the current hour and indexes both arrays with it, so the
 * two arrays must stay the same length and order.
 */
package com.taltedex.alarmcolck.view;

import app.alarm.LunarCalendar;
import app.calendar.reminder.DateHelper;
import settings.ClockPrefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.DateUtils;

import java.util.Calendar;

public class ClockSCView extends LinearLayout {

    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.up_hour_text)
    TextView upHourText;
    @BindView(R.id.sc_text)
    TextView scText;
    @BindView(R.id.next_hour_text)
    TextView nextHourText;
    @BindView(R.id.time_text)
    TextClock textClock;
    @BindView(R.id.clock_view_layout)
    RelativeLayout clockViewLayout;
    @BindView(R.id.clock_view)
    ClockView mClockView;

    @BindView(R.id.sc_img)
    ImageView scImg;

    Context context;
    ClockPrefs settings;
    /**
     * Index 0 is the period spanning 23:00-00:59 and each later index covers the next two hours;
     * shichenIcons must follow the same order.
     */
    private static final String[] shichenNames = {"子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时"};
    int[] shichenIcons = {R.drawable.sc_zi_img, R.drawable.sc_chou_img, R.drawable.sc_yin_img, R.drawable.sc_mao_img,
            R.drawable.sc_chen_img, R.drawable.sc_si_img, R.drawable.sc_wu_img, R.drawable.sc_mo_img,
            R.drawable.sc_shen_img, R.drawable.sc_you_img, R.drawable.sc_xu_img, R.drawable.sc_hai_img};

    boolean horizontal = false;

    String textColor = "#313A53";
    int colorTheme = 0;

    public ClockSCView(Context context, boolean horizontal, int colorTheme) {

        this(context, null, horizontal, colorTheme);
    }

    public ClockSCView(Context context, AttributeSet attrs, boolean horizontal, int colorTheme) {

        this(context, attrs, 0, horizontal, colorTheme);
    }

    public ClockSCView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int colorTheme) {

        super(context, attrs, defStyleAttr);

        this.context = context;
        this.horizontal = horizontal;
        this.colorTheme = colorTheme;

        initView();
    }


    public void initView() {

        if (horizontal) {
            inflate(context, R.layout.clock_sc_hori_layout, this);
        } else {
            inflate(context, R.layout.clock_sc_layout, this);
        }
        ButterKnife.bind(this);

        settings = new ClockPrefs(context);

        refreshDisplay();
    }

    public void refreshDisplay() {

        // settings has no null guard here, so refreshDisplay must not run before initView has
        // created it.
        if (settings.isShowDateOpen()) {
            dateText.setVisibility(VISIBLE);
        } else {
            dateText.setVisibility(GONE);
        }

        Calendar calendar = Calendar.getInstance();
        LunarCalendar lunarDate = new LunarCalendar(calendar);
        // Calendar.MONTH is zero-based, hence the +1; a date of 5 March yields month 3 passed to
        // padTwo.
        String date = DateHelper.padTwo(calendar.get(Calendar.MONTH) + 1) + "月" + DateHelper.padTwo(calendar.get(Calendar.DATE)) + "日" + "    " + lunarDate.getLunarText() + "   " + DateUtils.getWeekText();
        dateText.setText(date);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        // Adding 23 before the modulo keeps the result non-negative: at 00:xx the previous hour is
        // 23 and the next is (0+1)%24 = 0.
        upHourText.setText(DateHelper.padTwo((hours + 23) % 24) + ":00");
        nextHourText.setText(DateHelper.padTwo((hours + 1) % 24) + ":00");

        // each shichen spans two hours; 23:00-00:59 is the first one
        int shichen = calendar.get(Calendar.HOUR_OF_DAY) % 24;
        if (shichen == 23 || shichen == 0) {
            shichen = 0;
        } else {
            // Halving hour+1 pairs hours into periods: 1 and 2 give index 1, 3 and 4 give 2, up to
            // 21 and 22 giving 11; 23 and 0 are caught above.
            shichen = (shichen + 1) >> 1;
        }
        scText.setText(shichenNames[shichen]);
        scImg.setBackgroundResource(shichenIcons[shichen]);
        // The period is read once per call, so the name and icon change only when refreshDisplay
        // runs again, while textClock keeps ticking.
        mClockView.setClockType(ClockView.TYPE_SC);

        // The same pattern goes to both formats so the system 24-hour setting is ignored; hh shows
        // 13:05 as 01 : 05.
        if (settings.isShowHourlySysOpen()) {
            textClock.setFormat24Hour("HH : mm");
            textClock.setFormat12Hour("HH : mm");
        } else {
            textClock.setFormat24Hour("hh : mm");
            textClock.setFormat12Hour("hh : mm");
        }

    }

}
