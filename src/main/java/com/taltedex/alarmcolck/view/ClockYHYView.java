/*
 * Layout that wraps an analog ClockView and a month-day date line, inflating either the horizontal
 * or the vertical variant. refreshDisplay shows or hides the date according to preferences, writes
 * today's date and switches the ClockView to its TYPE_YHY bitmap pointers.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import settings.ClockPrefs;

public class ClockYHYView extends LinearLayout {

    @BindView(R.id.clock_view)
    ClockView mClockView;

    @BindView(R.id.date_text)
    TextView dateText;

    boolean horizontal = false;
    int styleIndex = 0;

    ClockPrefs settings;
    Context context;

    /**
     * Month and day only, for example 03-07.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    public ClockYHYView(Context context, boolean horizontal, int styleIndex) {
        this(context, null, horizontal, styleIndex);
    }

    public ClockYHYView(Context context, AttributeSet attrs, boolean horizontal, int styleIndex) {
        this(context, attrs, 0, horizontal, styleIndex);
    }

    public ClockYHYView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int styleIndex) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.styleIndex = styleIndex;
        initLayout();
    }

    /**
     * 初始化子部件布局
     */
    public void initLayout() {
        if (horizontal) {
            inflate(context, R.layout.clock_yhy_horizontal_layout, this);
        } else {
            inflate(context, R.layout.clock_yhy_layout, this);
        }
        // Must follow inflate so the clock_view and date_text ids exist.
        ButterKnife.bind(this);
        settings = new ClockPrefs(context);
        applyColor();
        refreshDisplay();
    }

    /**
     * 刷新显示
     */
    public void refreshDisplay() {

        if (settings.isShowDateOpen()) {
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }

        Calendar now = Calendar.getInstance();
        // The date is written once per refreshDisplay call, so it does not change by itself at
        // midnight.
        dateText.setText(dateFormat.format(now.getTime()));

        // setClockType invalidates the ClockView, so the bitmap pointers appear right away.
        mClockView.setClockType(ClockView.TYPE_YHY);
    }

    public void applyColor() {

    }

}
