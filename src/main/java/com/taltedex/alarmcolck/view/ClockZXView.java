/*
 * Builds a digital clock panel whose hour, minute and second fields are TextClocks that keep their
 * own time, plus a date line. initView inflates a horizontal or a default layout, binds the views,
 * loads ClockPrefs and then runs updateTime. updateTime sets the date text and applies the
 * settings to visibility and hour format. The date line is set only in updateTime, so it changes
 * only when that method is called again.
 */
package com.taltedex.alarmcolck.view;

import app.alarm.LunarCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.DateUtils;

import java.util.Calendar;

import settings.ClockPrefs;

public class ClockZXView extends LinearLayout {

    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.second_point)
    TextView secondPoint;
    @BindView(R.id.second_text)
    TextClock secondTextClock;
    @BindView(R.id.hour_text)
    TextClock hourTextClock;
    @BindView(R.id.min_text)
    TextClock minTextClock;

    Context context;
    ClockPrefs settings;
    /**
     * Chosen at construction; it picks the layout and decides whether seconds may show.
     */
    boolean horizontal = false;
    int style = 0;

    public ClockZXView(Context context, boolean horizontal, int style) {
        this(context, null, horizontal, style);

    }

    public ClockZXView(Context context, AttributeSet attrs, boolean horizontal, int style) {
        this(context, attrs, 0, horizontal, style);

    }

    public ClockZXView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int style) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.style = style;
        initView();

    }


    /**
     * Order matters: binding needs the inflated layout, and updateTime reads both settings and the
     * bound views.
     */
    public void  initView(){
        if(horizontal) {
            inflate(context, R.layout.clock_zx_horizontal_layout, this);
        }else {
            inflate(context, R.layout.clock_zx_layout, this);
        }
        ButterKnife.bind(this);

        settings = new ClockPrefs(context);

        updateTime();
    }

    public void updateTime() {

        Calendar calendar = Calendar.getInstance();
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        // Joins the date, the lunar date and the weekday, separated by three spaces and then two.
        dateText.setText(DateUtils.getDateText() + "   " + lunarCalendar.getLunarDate() + "  " + DateUtils.getWeekText());

        if (settings.isShowDateOpen()) {
            dateText.setVisibility(VISIBLE);
        } else {
            dateText.setVisibility(GONE);
        }
        // Seconds can appear only in the horizontal layout and only when that setting is on;
        // otherwise the dot and the seconds clock are both hidden.
        if (horizontal) {
            if (settings.isShowSecondOpen()) {
                secondPoint.setVisibility(VISIBLE);
                secondTextClock.setVisibility(VISIBLE);
            } else {
                secondPoint.setVisibility(GONE);
                secondTextClock.setVisibility(GONE);
            }
        }else{
            secondPoint.setVisibility(GONE);
            secondTextClock.setVisibility(GONE);
        }

        // Both the 12-hour and the 24-hour format get the same pattern, so the system time setting
        // does not change the result. HH shows 0 to 23 and hh shows 1 to 12; minutes and seconds
        // use the same patterns in both branches.
        if(settings.isShowHourlySysOpen()){
            hourTextClock.setFormat24Hour("HH");
            hourTextClock.setFormat12Hour("HH");
            minTextClock.setFormat24Hour("mm");
            minTextClock.setFormat12Hour("mm");
            secondTextClock.setFormat24Hour("ss");
            secondTextClock.setFormat12Hour("ss");
        }else{
            hourTextClock.setFormat24Hour("hh");
            hourTextClock.setFormat12Hour("hh");
            minTextClock.setFormat24Hour("mm");
            minTextClock.setFormat12Hour("mm");
            secondTextClock.setFormat24Hour("ss");
            secondTextClock.setFormat12Hour("ss");

        }

    }


}
