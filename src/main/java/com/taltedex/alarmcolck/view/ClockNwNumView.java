/*
 * Shows a digital clock whose hour, minute and optional second digits are TextClocks, each paired
 * with a background TextView, under a date line built from DateUtils text, LunarCalendar text and
 * the week text. The constructors store the orientation and color theme, then call initView.
 * initView inflates one of two layouts, binds the annotated fields through ButterKnife, creates
 * ClockPrefs and calls refreshDisplay. refreshDisplay reads the current date and the ClockPrefs
 * flags and applies colors, visibility and time patterns; calling it again reapplies all of them
 * from current state.
 */
package com.taltedex.alarmcolck.view;

import app.alarm.LunarCalendar;
import settings.ClockPrefs;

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

public class ClockNwNumView extends LinearLayout {
    /**
     * Filled by ClockNwNumView_ViewBinding during ButterKnife.bind in initView, so every bound
     * field is null until inflate and bind have run.
     */
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.second_layout)
    RelativeLayout secondLayout;
    @BindView(R.id.second_point)
    TextView secondPoint;
    @BindView(R.id.hour_bg_text)
    TextView hourBgText;
    @BindView(R.id.hour_text)
    TextClock hourText;
    @BindView(R.id.min_bg_text)
    TextView minBgText;
    @BindView(R.id.min_text)
    TextClock minText;
    /**
     * refreshDisplay gives the hourBgText, minBgText and secondBgText views bgTextColor, and gives
     * the digits, separators and date textColor.
     */
    @BindView(R.id.second_bg_text)
    TextView secondBgText;
    @BindView(R.id.second_text)
    TextClock secondText;
    @BindView(R.id.min_point)
    TextView minPoint;


    Context context;
    ClockPrefs settings;

    /**
     * Read only by initView to pick the layout, so changing it after construction has no effect.
     */
    boolean horizontal = false;

    /**
     * Values 0 and 1 select their own palettes; any other value selects the third palette in
     * refreshDisplay.
     */
    int colorTheme = 0;
    /**
     * Both colors are overwritten by every refreshDisplay call, and the constructor always runs
     * one, so these initial values are never drawn.
     */
    String textColor = "#4D4D4D";
    String bgTextColor = "#E3E4DE";


    /**
     * Passes a null AttributeSet, for building the view from code rather than XML.
     */
    public ClockNwNumView(Context context, boolean horizontal, int colorTheme) {
        this(context, null, horizontal, colorTheme);
    }

    public ClockNwNumView(Context context, AttributeSet attrs, boolean horizontal, int colorTheme) {
        this(context, attrs, 0, horizontal, colorTheme);
    }

    /**
     * initView runs last because it reads horizontal and colorTheme, which must already be set.
     */
    public ClockNwNumView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int colorTheme) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.colorTheme = colorTheme;
        initView();
    }

    public void initView() {
        if (horizontal) {
            inflate(context, R.layout.clock_nw_num_hori_layout, this);
        } else {
            inflate(context, R.layout.clock_nw_num_layout, this);
        }
        // Must follow inflate so the bound ids exist in this view's hierarchy; a required id
        // missing from the chosen layout makes the binding throw.
        ButterKnife.bind(this);
        settings = new ClockPrefs(context);

        refreshDisplay();
    }

    public void refreshDisplay() {

        // The date line is fixed at the moment of this call; only the TextClocks tick on their
        // own, so the date changes only when refreshDisplay runs again.
        Calendar calendar = Calendar.getInstance();
        LunarCalendar lunarDate = new LunarCalendar(calendar);
        String dateLine = DateUtils.getDateText() + "   " + lunarDate.getLunarText() + "  " + DateUtils.getWeekText();
        dateText.setText(dateLine);

        // secondLayout holds the seconds digits and secondPoint the separator before them, so both
        // are hidden together to avoid a dangling separator.
        if (settings != null) {
            if (settings.isShowSecondOpen()) {
                secondLayout.setVisibility(VISIBLE);
                secondPoint.setVisibility(VISIBLE);
            } else {
                secondLayout.setVisibility(GONE);
                secondPoint.setVisibility(GONE);
            }
        }

        // Example: colorTheme 2 or -1 both fall to the final branch and get the third palette and
        // clock_nw_item_bg2.
        if (colorTheme == 0) {
            textColor = "#000000";
            bgTextColor = "#B4D1AE";
            layout.setBackgroundResource(R.drawable.clock_nw_item_bg1);
        } else if (colorTheme == 1) {
            textColor = "#4D4D4D";
            bgTextColor = "#E3E4DE";
            layout.setBackgroundResource(R.drawable.clock_nw_item_bg);
        } else {
            textColor = "#E8EBF4";
            bgTextColor = "#2F3240";
            layout.setBackgroundResource(R.drawable.clock_nw_item_bg2);
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string, so palette
        // values must stay in #RRGGBB form.
        hourBgText.setTextColor(Color.parseColor(bgTextColor));
        minBgText.setTextColor(Color.parseColor(bgTextColor));
        secondBgText.setTextColor(Color.parseColor(bgTextColor));

        hourText.setTextColor(Color.parseColor(textColor));
        minText.setTextColor(Color.parseColor(textColor));
        secondText.setTextColor(Color.parseColor(textColor));
        minPoint.setTextColor(Color.parseColor(textColor));
        secondPoint.setTextColor(Color.parseColor(textColor));

        dateText.setTextColor(Color.parseColor(textColor));

        if (settings != null) {

            if (settings.isShowSecondOpen()) {
                secondLayout.setVisibility(VISIBLE);
                secondPoint.setVisibility(VISIBLE);
            } else {
                secondLayout.setVisibility(GONE);
                secondPoint.setVisibility(GONE);
            }

            // Both the 24- and 12-hour patterns get the same string, so the system 24-hour setting
            // never changes the output; only this flag decides.
            if (settings.isShowHourlySysOpen()) {

                // 24小时制-小时
                hourText.setFormat24Hour("HH");
                hourText.setFormat12Hour("HH");

                // 分钟
                minText.setFormat24Hour("mm");
                minText.setFormat12Hour("mm");

                // 秒
                secondText.setFormat24Hour("ss");
                secondText.setFormat12Hour("ss");


            } else {

                // 12小时制-小时
                hourText.setFormat24Hour("hh");
                // hh counts 1-12, so 13:05 shows hour 01; no AM/PM marker is added anywhere.
                hourText.setFormat12Hour("hh");

                // 分钟
                minText.setFormat24Hour("mm");
                minText.setFormat12Hour("mm");

                // 秒
                secondText.setFormat24Hour("ss");
                secondText.setFormat12Hour("ss");

            }

            // Date visibility is changed only inside this null guard, unlike the date text itself,
            // which is always refreshed.
            if (settings.isShowDateOpen()) {

                dateText.setVisibility(VISIBLE);
            } else {

                dateText.setVisibility(GONE);
            }


        }

    }

}
