/*
 * Zodiac clock layout showing the picture and name of one of twelve signs, the date, the lunar
 * date with the weekday, and hour and minute TextClocks. The constructor fixes the orientation and
 * the sign index, then initLayout inflates and binds the layout, loads preferences and calls
 * refreshDisplay. refreshDisplay fills the texts and applies the hour-format and date-visibility
 * settings.
 */
package com.taltedex.alarmcolck.view;

import app.alarm.LunarCalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

public class ClockXZView extends LinearLayout {


    @BindView(R.id.xz_img)
    ImageView xzImg;

    @BindView(R.id.date_text)
    TextView dateText;

    @BindView(R.id.lunar_text)
    TextView lunarText;

    @BindView(R.id.xz_text)
    TextView xzText;

    @BindView(R.id.hour_text)
    TextClock hourText;

    @BindView(R.id.min_text)
    TextClock minText;

    boolean horizontal = false;

    ClockPrefs settings;
    Context context;

    /**
     * Sign images indexed by xzIndex. The order matches xzName so that picture and name agree.
     */
    int[] xzImgs = new int[]{
            R.drawable.xz_byz, R.drawable.xz_jxz,
            R.drawable.xz_txz, R.drawable.xz_cnz,
            R.drawable.xz_szz, R.drawable.xz_ssz,
            R.drawable.xz_spz, R.drawable.xz_mjz,
            R.drawable.xz_syz, R.drawable.xz_tcz,
            R.drawable.xz_shiziz, R.drawable.xz_jnz};

    /**
     * Must be 0 to 11, because refreshDisplay indexes xzImgs with it and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    int xzIndex = 0;


    public ClockXZView(Context context, boolean horizontal, int xzIndex) {
        this(context, null, horizontal, xzIndex);
    }

    public ClockXZView(Context context, AttributeSet attrs, boolean horizontal, int xzIndex) {
        this(context, attrs, 0, horizontal, xzIndex);
    }

    public ClockXZView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int xzIndex) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.xzIndex = xzIndex;
        initLayout();
    }

    /**
     * 初始化子部件布局
     */
    public void initLayout() {
        if (horizontal) {
            inflate(context, R.layout.clock_xz_hori_layout, this);
        } else {
            inflate(context, R.layout.clock_xz_layout, this);
        }
        ButterKnife.bind(this);
        // Created before refreshDisplay, which reads it.
        settings = new ClockPrefs(context);
        refreshDisplay();
    }

    /**
     * 刷新显示
     */
    public void refreshDisplay() {

        // Both dates come from the same moment and change only when refreshDisplay runs again.
        final Calendar now = Calendar.getInstance();
        LunarCalendar lunarCalendar = new LunarCalendar(now);

        dateText.setText(DateUtils.getDateText());
        // Two spaces separate the lunar date from the weekday.
        lunarText.setText(lunarCalendar.getLunarDateText() + "  " + DateUtils.getWeekText());

        xzText.setText(xzName(xzIndex));

        xzImg.setBackgroundResource(xzImgs[xzIndex]);

        // The same pattern goes in both slots, so the device's 12/24-hour setting has no effect.
        if (settings.isShowHourlySysOpen()) {

            hourText.setFormat24Hour("HH");
            hourText.setFormat12Hour("HH");
            minText.setFormat24Hour("mm");
            minText.setFormat12Hour("mm");

        } else {

            hourText.setFormat24Hour("hh");
            hourText.setFormat12Hour("hh");
            minText.setFormat24Hour("mm");
            minText.setFormat12Hour("mm");

        }

        // The date and lunar lines are shown or hidden together.
        if (settings.isShowDateOpen()) {
            dateText.setVisibility(View.VISIBLE);
            lunarText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
            lunarText.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the sign name in the same order as xzImgs, or an empty string outside 0 to 11.
     */
    private String xzName(int index) {
        if (index == 0) {
            return "白羊座";
        } else if (index == 1) {
            return "巨蟹座";
        } else if (index == 2) {
            return "天蝎座";
        } else if (index == 3) {
            return "处女座";
        } else if (index == 4) {
            return "双子座";
        } else if (index == 5) {
            return "射手座";
        } else if (index == 6) {
            return "水瓶座";
        } else if (index == 7) {
            return "摩羯座";
        } else if (index == 8) {
            return "双鱼座";
        } else if (index == 9) {
            return "天秤座";
        } else if (index == 10) {
            return "狮子座";
        } else if (index == 11) {
            return "金牛座";
        }
        return "";
    }
}
