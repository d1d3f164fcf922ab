/*
 * Digital clock layout with hours, minutes and seconds in TextClock widgets, plus a date and a
 * weekday, framed by four decorative images. The images and digits are tinted in one of five theme
 * colors. The constructor stores the orientation and color index, then initLayout inflates the
 * matching layout, binds child views, loads preferences, applies colors and applies display
 * settings. refreshDisplay rereads preferences and the date each time it is called.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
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

import settings.ClockPrefs;

import com.taltedex.alarmcolck.util.BitmapUtil;
public class ClockXGSView extends LinearLayout {


    @BindView(R.id.date_layout)
    RelativeLayout dateLayout;

    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.week_text)
    TextView weekText;

    @BindView(R.id.hour_text)
    TextClock hourTextClock;
    @BindView(R.id.min_text)
    TextClock minTextClock;
    @BindView(R.id.second_text)
    TextClock secondTextClock;

    @BindView(R.id.min_point)
    TextView minPoint;
    @BindView(R.id.second_point)
    TextView secondPoint;

    @BindView(R.id.xgs_top_img)
    ImageView xgsTopimg;

    @BindView(R.id.xgs_left_img)
    ImageView xgsLeftimg;

    @BindView(R.id.xgs_right_img)
    ImageView xgsRightimg;

    @BindView(R.id.xgs_bottom_img)
    ImageView xgsBottomimg;

    /**
     * Picks the layout and the side images. It is fixed at construction.
     */
    boolean horizontal = false;

    ClockPrefs settings;
    Context context;
    /**
     * Theme colors used by applyColor. They are replaced when colorIndex is 0 to 4; the
     * translucent one is the same color with a leading alpha component.
     */
    String mainColor = "#78AA4D";
    String translucentColor = "#6678AA4D";
    /**
     * 0 to 4 selects a theme in applyColor; any other value keeps the field defaults.
     */
    int colorIndex = 0;

    /**
     * Both shorter constructors reach the five-argument one, which sets horizontal and colorIndex
     * before initLayout reads them.
     */
    public ClockXGSView(Context context, boolean horizontal, int colorIndex) {
        this(context, null, horizontal, colorIndex);
    }

    public ClockXGSView(Context context, AttributeSet attrs, boolean horizontal, int colorIndex) {
        this(context, attrs, 0, horizontal, colorIndex);
    }


    public ClockXGSView(Context context, AttributeSet attrs, int defStyleAttr, boolean horizontal, int colorIndex) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.horizontal = horizontal;
        this.colorIndex = colorIndex;
        initLayout();
    }


    /**
     * 初始化子部件布局
     */
    public void initLayout() {
        if (horizontal) {
            // inflate attaches the layout's children to this LinearLayout.
            inflate(context, R.layout.clock_xgs_horizontal_layout, this);
        } else {
            inflate(context, R.layout.clock_xgs_layout, this);
        }
        // Must follow inflate so the bound ids exist. Required views missing from the layout make
        // the binding throw.
        ButterKnife.bind(this);

        // Created before refreshDisplay, which uses settings on its first line.
        settings = new ClockPrefs(context);

        // applyColor needs the views bound above.
        applyColor();
        refreshDisplay();
    }



    /**
     * 刷新显示
     */
    public void refreshDisplay() {

        // Relies on initLayout having created settings before this call.
        if (settings.isShowDateOpen()) {
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }

        // TextClock updates the time by itself, but the date and weekday only change when
        // refreshDisplay runs again.
        Calendar now = Calendar.getInstance();
        dateText.setText(DateUtils.dateFormat.format(now.getTime()));
        weekText.setText(DateUtils.getWeekText());

        if (settings != null) {

            // The seconds field and its separator are shown or hidden together.
            if (settings.isShowSecondOpen()) {
                secondTextClock.setVisibility(View.VISIBLE);
                secondPoint.setVisibility(View.VISIBLE);
            } else {
                secondTextClock.setVisibility(View.GONE);
                secondPoint.setVisibility(View.GONE);
            }

            // Both format slots get the same pattern, so the device's 12/24-hour setting has no
            // effect. HH gives 00 to 23 and hh gives 01 to 12.
            if (settings.isShowHourlySysOpen()) {

                hourTextClock.setFormat24Hour("HH");
                hourTextClock.setFormat12Hour("HH");
                minTextClock.setFormat24Hour("mm");
                minTextClock.setFormat12Hour("mm");
                secondTextClock.setFormat24Hour("ss");
                secondTextClock.setFormat12Hour("ss");

            } else {

                hourTextClock.setFormat24Hour("hh");
                hourTextClock.setFormat12Hour("hh");
                minTextClock.setFormat24Hour("mm");
                minTextClock.setFormat12Hour("mm");
                secondTextClock.setFormat24Hour("ss");
                secondTextClock.setFormat12Hour("ss");

            }

            // Hides the whole date block, not only dateText.
            if (settings.isShowDateOpen()) {
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Maps colorIndex to a theme, colors the digits and separators, then tints the four frame
     * images. It needs the bound views, so it can only run after ButterKnife.bind.
     */
    public void applyColor() {

        if (colorIndex == 0) {
            mainColor = "#78AA4D";
            translucentColor = "#6678AA4D";
        } else if (colorIndex == 1) {
            mainColor = "#F96A95";
            translucentColor = "#66F96A95";
        } else if (colorIndex == 2) {
            mainColor = "#5D96EC";
            translucentColor = "#665D96EC";
        } else if (colorIndex == 3) {
            mainColor = "#FBB143";
            translucentColor = "#66FBB143";
        } else if (colorIndex == 4) {
            mainColor = "#7C7AFC";
            translucentColor = "#807C7AFC";
        }

        hourTextClock.setTextColor(Color.parseColor(mainColor));
        minTextClock.setTextColor(Color.parseColor(mainColor));
        secondTextClock.setTextColor(Color.parseColor(mainColor));
        minPoint.setTextColor(Color.parseColor(mainColor));
        secondPoint.setTextColor(Color.parseColor(mainColor));

        // Each image is decoded from resources on every call and tinted with the theme color
        // through BitmapUtil.tintBitmap.
        Bitmap topImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.clock_xgs_img1);
        xgsTopimg.setImageBitmap(BitmapUtil.tintBitmap(topImg, Color.parseColor(mainColor)));

        Bitmap bottomImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.clock_xgs_img2);
        xgsBottomimg.setImageBitmap(BitmapUtil.tintBitmap(bottomImg, Color.parseColor(mainColor)));

        Bitmap leftImg; Bitmap rightImg;
        // The horizontal layout uses its own left and right images.
        if (horizontal) {
            leftImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.clock_xgs_hori_img4);
            rightImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.clock_xgs_hori_img3);
        } else {
            leftImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.clock_xgs_img4);
            rightImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.clock_xgs_img3);
        }
        xgsLeftimg.setImageBitmap(BitmapUtil.tintBitmap(leftImg, Color.parseColor(mainColor)));
        xgsRightimg.setImageBitmap(BitmapUtil.tintBitmap(rightImg, Color.parseColor(mainColor)));

    }


}
