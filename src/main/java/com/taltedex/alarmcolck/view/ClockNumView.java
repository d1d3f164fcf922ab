/*
 * Builds a digital clock panel with separate hour, minute and second TextClocks, a seven-day
 * weekday strip, and date and lunar labels, inflating a vertical or horizontal layout into itself.
 * init binds the views, loads preferences, then runs applyTheme, updateDisplay and applyWeekColor,
 * and applyTheme must come first because it sets the colour strings that applyWeekColor reads. The
 * clocks tick on their own, while the date, the lunar text and the weekday highlight stay as
 * computed. applyWeekColor is private and called only from init, so the highlighted day changes
 * only when the view is rebuilt.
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

public class ClockNumView extends LinearLayout {

    Context context;

    ClockPrefs settings;
    @BindView(R.id.week_text1)
    TextView weekText1;
    @BindView(R.id.week_text2)
    TextView weekText2;
    @BindView(R.id.week_text3)
    TextView weekText3;
    @BindView(R.id.week_text4)
    TextView weekText4;
    @BindView(R.id.week_text5)
    TextView weekText5;
    @BindView(R.id.week_text6)
    TextView weekText6;
    @BindView(R.id.week_text7)
    TextView weekText7;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.lunar_text)
    TextView lunarText;

    @BindView(R.id.second_layout)
    RelativeLayout secondLayout;

    @BindView(R.id.second_point)
    TextView secondPoint;
    @BindView(R.id.min_point)
    TextView minPoint;

    @BindView(R.id.hour_bg_text)
    TextView hourBgText;
    @BindView(R.id.hour_text)
    TextClock hourText;
    @BindView(R.id.min_bg_text)
    TextView minBgText;
    @BindView(R.id.min_text)
    TextClock minText;
    @BindView(R.id.second_bg_text)
    TextView secondBgText;
    @BindView(R.id.second_text)
    TextClock secondText;
    @BindView(R.id.date_layout)
    LinearLayout dateLayout;

    boolean horizontal = false;
    /**
     * Each theme uses one RGB value at three strengths. accentColor is used as is, while textColor
     * and bgColor put an alpha byte in front (#AARRGGBB, as Color.parseColor reads it), so both
     * draw as fainter copies of the accent. The initial values equal theme 0.
     */
    String textColor = "#4DE1FE01";
    String accentColor = "#E1FE01";
    String bgColor = "#33E1FE01";
    int theme = 0;

    public ClockNumView(Context context, boolean horizontal, int theme) {
        this(context, null, horizontal, theme);
    }

    public ClockNumView(Context context, AttributeSet attrs, boolean horizontal, int theme) {
        this(context, attrs, 0, horizontal, theme);
    }

    public ClockNumView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int theme) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.theme = theme;
        init();
    }

    /**
     * 修改前置颜色
     */
    private void applyWeekColor() {

        weekText1.setTextColor(Color.parseColor(textColor));
        weekText2.setTextColor(Color.parseColor(textColor));
        weekText3.setTextColor(Color.parseColor(textColor));
        weekText4.setTextColor(Color.parseColor(textColor));
        weekText5.setTextColor(Color.parseColor(textColor));
        weekText6.setTextColor(Color.parseColor(textColor));
        weekText7.setTextColor(Color.parseColor(textColor));

        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        // The strip runs from Monday to Sunday, so weekText1 is Monday and weekText7 is Sunday;
        // for example, a Wednesday gives Calendar.WEDNESDAY and recolours weekText3.
        switch (day) {
            case Calendar.SUNDAY:
                weekText7.setTextColor(Color.parseColor(accentColor));
                break;
            case Calendar.MONDAY:
                weekText1.setTextColor(Color.parseColor(accentColor));
                break;
            case Calendar.TUESDAY:
                weekText2.setTextColor(Color.parseColor(accentColor));
                break;
            case Calendar.WEDNESDAY:
                weekText3.setTextColor(Color.parseColor(accentColor));
                break;
            case Calendar.THURSDAY:
                weekText4.setTextColor(Color.parseColor(accentColor));
                break;
            case Calendar.FRIDAY:
                weekText5.setTextColor(Color.parseColor(accentColor));
                break;
            case Calendar.SATURDAY:
                weekText6.setTextColor(Color.parseColor(accentColor));
                break;
        }
    }

    /**
     * Inflation must come before binding, and applyTheme must run before applyWeekColor so the
     * weekday colours follow this theme rather than the field defaults.
     */
    public void init() {
        if (horizontal) {
            inflate(context, R.layout.clock_num_horizontal_layout, this);
        } else {
            inflate(context, R.layout.clock_num_layout, this);
        }
        ButterKnife.bind(this);
        settings = new ClockPrefs(context);
        applyTheme();
        updateDisplay();
        applyWeekColor();
    }

    public void updateDisplay() {
        Calendar now = Calendar.getInstance();
        LunarCalendar calendar = new LunarCalendar(now);
        // The date is formatted from the same Calendar instant that feeds the lunar text, so both
        // labels describe the same moment.
        dateText.setText(DateUtils.dateFormat.format(now.getTime()));
        lunarText.setText(calendar.getLunarText());

        if (settings != null) {
            // Hiding the seconds hides the separator point too, so no separator is left beside the
            // minutes; the second clock's format is still set below either way.
            if (settings.isShowSecondOpen()) {// 是否显示秒
                secondLayout.setVisibility(VISIBLE);
                secondPoint.setVisibility(VISIBLE);
            } else {
                secondLayout.setVisibility(GONE);
                secondPoint.setVisibility(GONE);
            }
            // Only the hour pattern follows the 24-hour preference (HH is 0–23, hh is 1–12), and
            // the minute and second patterns are the same in both branches. Each clock gets
            // identical 24- and 12-hour patterns, so the device setting does not matter.
            if(settings.isShowHourlySysOpen()) {
                hourText.setFormat24Hour("HH");
                hourText.setFormat12Hour("HH");
                minText.setFormat24Hour("mm");
                minText.setFormat12Hour("mm");
                secondText.setFormat24Hour("ss");
                secondText.setFormat12Hour("ss");
            } else {
                hourText.setFormat24Hour("hh");
                hourText.setFormat12Hour("hh");
                minText.setFormat24Hour("mm");
                minText.setFormat12Hour("mm");
                secondText.setFormat24Hour("ss");
                secondText.setFormat12Hour("ss");
            }
            if (settings.isShowDateOpen()) {//是否显示日期
                dateLayout.setVisibility(VISIBLE);
            } else {
                dateLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * 应用主题颜色
     */
    public void applyTheme() {
        // Themes 0 to 3 each set all three colours. Any other value keeps the colours already
        // held, which are theme 0's on a fresh view.
        if (theme == 0) {
            textColor = "#4DE1FE01";
            accentColor = "#E1FE01";
            bgColor = "#33E1FE01";
        } else if (theme == 1) {
            textColor = "#4D01FEFE";
            accentColor = "#01FEFE";
            bgColor = "#3301FEFE";
        } else if (theme == 2) {
            textColor = "#4D25F954";
            accentColor = "#25F954";
            bgColor = "#3325F954";
        } else if (theme == 3) {
            textColor = "#4DFE01D6";
            accentColor = "#FE01D6";
            bgColor = "#33FE01D6";
        }

        minPoint.setTextColor(Color.parseColor(accentColor));
        secondPoint.setTextColor(Color.parseColor(accentColor));

        // The hour, minute and second background labels take the faint bgColor, while the clocks,
        // date and lunar text take the full accentColor.
        hourBgText.setTextColor(Color.parseColor(bgColor));
        minBgText.setTextColor(Color.parseColor(bgColor));
        secondBgText.setTextColor(Color.parseColor(bgColor));
        dateText.setTextColor(Color.parseColor(accentColor));
        lunarText.setTextColor(Color.parseColor(accentColor));

        hourText.setTextColor(Color.parseColor(accentColor));
        minText.setTextColor(Color.parseColor(accentColor));
        secondText.setTextColor(Color.parseColor(accentColor));

    }

}
