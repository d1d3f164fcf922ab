/*
 * Shows the calendar reminder alert window, over the lock screen when needed, and forwards taps to
 * AlarmAlertPresenterImpl. onCreate creates the presenter, lets it choose the theme, sets the
 * window flags, builds the views and then starts the alarms from the launch intent. Later intents
 * add more alarms to the same screen. finishAlert either just closes the window or returns to
 * MainActivity, depending on a global flag.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;

/**
 * 日程提醒
 */
public class CalendarAlert extends Activity implements View.OnClickListener, AlarmAlertContract.AlarmAlertView {

    /**
     * Created first in onCreate, because checkKeyguardState must run before the content view is
     * set.
     */
    AlarmAlertContract.AlarmAlertPresenter presenter;

    RelativeLayout secondClockLayout;
    RelativeLayout dialogLayout;

    RelativeLayout delayLayout;
    RelativeLayout ignoreLayout;

    TextView delayView;
    TextView ignoreView;

    ImageView blurBg;
    ImageView firstClockIcon;
    ImageView secondClockIcon;

    TextView numView;

    TextView noteView;
    TextView startDateView;
    TextView summaryView;

    private Toast toast;

    @Override
    public void setIgnoreText(String text) {
        ignoreView.setText(text);

    }



    @Override
    public void finishAlert() {
        // When the App flag is set, MainActivity is opened with alarmFinish set to true and this
        // window fades out.
        if (App.returnToMainOnFinish) {
            Intent alarmActivity = new Intent(this,
                    MainActivity.class);
            alarmActivity.putExtra("alarmFinish", true);
            this.startActivity(alarmActivity);

            this.finish();
            this.overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            this.finish();
        }
    }

    @Override
    public void openSchedule(Schedule schedule) {
        presenter.openScheduleDetail(schedule);
    }


    @Override
    public void showToast(String message) {
        // One Toast is reused, so a new message replaces the shown text instead of queuing another
        // toast.
        if (toast == null) {
            toast = Toast.makeText(this,
                    message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }

        toast.show();
    }

    @Override
    public void setWallpaper(Drawable wallpaper) {
        getWindow().setBackgroundDrawable(wallpaper);
    }

    @Override
    public void showAlarmCount(int count) {
        // Example: a count of 3 gives 您有3 followed by the item_alarm string.
        numView.setText("您有" + count + this.getString(R.string.item_alarm));
    }


    @Override
    public void hideSecondClock() {
        secondClockLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSecondClock() {
        secondClockLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDateRange(String startTime, String endTime) {

    }

    @Override
    public void updateDialogLayout(boolean isOverdue, boolean isKeyguardLocked) {

        // Both branches set white, so only the keyguard state changes the layout.
        if (isOverdue) {
            delayView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            delayView.setTextColor(Color.parseColor("#ffffff"));
        }

        if (isKeyguardLocked) {

            // Sizes are in dp and are scaled by screen density. At a density of 2 the dialog is
            // 700 px tall with 66 px side margins and is centred in its parent.
            int bgImgHeight = 350;
            float density = this.getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (bgImgHeight * density));
            params.leftMargin = (int) (33 * density);
            params.rightMargin = (int) (33 * density);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            dialogLayout.setLayoutParams(params);

            // The blurred background image is shown only in the locked layout.
            blurBg.setVisibility(View.VISIBLE);
        } else {
            blurBg.setVisibility(View.GONE);
        }

    }

    @Override
    public void showScheduleInfo(String title, String startDate, String dateRange) {

        noteView.setText(title);
        startDateView.setText(startDate);
        summaryView.setText(dateRange);

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void showDialogContent() {

    }

    @Override
    public void showAlarmTime(long timeInMonth) {

    }

    @Override
    public void showAlarmTitle(int alarmIndex, String title) {

    }

    @Override
    public void showPrimaryAction() {

    }


    @Override
    public void showSecondaryAction() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) // 判断点击事件
        {

        // Tapping the title asks the presenter to lift the keyguard, which it does only if the
        // screen was locked.
        case R.id.note:
            // 解除锁屏
            presenter.dismissKeyguard();
            break;
        case R.id.delay_layout:
            // 稍后提醒
            presenter.snoozeAlarm();
            break;
        case R.id.ignore_layout:
            // 忽略
            presenter.ignoreAlarm();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = new AlarmAlertPresenterImpl(this, this);

        // The theme must be chosen before super.onCreate and setContentView so that it applies to
        // this window.
        presenter.checkKeyguardState();

        // Window features have to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

        Window win = getWindow();

        // 设置在锁屏情况下显示并点亮屏幕
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_calendar_alert_layout);
        initViews();
        // Views are looked up before this call, because the presenter fills them synchronously
        // while it starts.
        presenter.startAlarms(getIntent());

    }

    /**
     * This is where every view used by the display methods is looked up, so a display call made
     * before this finds null fields.
     */
    private void initViews() {

        blurBg = (ImageView) findViewById(R.id.blurBg);

        secondClockLayout = (RelativeLayout) findViewById(R.id.second_clock_layout);
        secondClockLayout.setVisibility(View.VISIBLE); // 默认显示第二个钟表

        firstClockIcon = (ImageView) findViewById(R.id.first_clock_icon);
        secondClockIcon = (ImageView) findViewById(R.id.second_clock_icon);

        firstClockIcon.setOnClickListener(this);
        secondClockIcon.setOnClickListener(this);

        numView = (TextView) findViewById(R.id.num);

        noteView = (TextView) findViewById(R.id.note);
        noteView.setOnClickListener(this);
        startDateView = (TextView) findViewById(R.id.start_date);
        summaryView = (TextView) findViewById(R.id.summary);


        dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);

        delayLayout = (RelativeLayout) findViewById(R.id.delay_layout);
        delayLayout.setOnClickListener(this);

        ignoreLayout = (RelativeLayout) findViewById(R.id.ignore_layout);
        ignoreLayout.setOnClickListener(this);

        delayView = (TextView) findViewById(R.id.delay);
        // The label is a fixed resource and does not follow the presenter's snoozeMinutes.
        delayView.setText(R.string.tuichiwufenzhong);
        ignoreView = (TextView) findViewById(R.id.ignore);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and its alarms are appended to the
        // running queue.
        setIntent(intent);
        presenter.reloadAlarms(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the wake lock, re-enables a keyguard that was disabled, and stops the player.
        presenter.onDestroy();

    }

}
