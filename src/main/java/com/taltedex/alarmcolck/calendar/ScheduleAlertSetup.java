/*
 * Lets the user choose the time of day used for all-day event reminders, and saves it. The time is
 * kept as seconds after midnight. onCreate reads it from AlarmPreferences into both currentTime
 * and originalTime; the picker writes a new value into currentTime and sets changed when it
 * differs. The save button writes the value back and reschedules reminders in UpdateReminderTask.
 * Cancelling with unsaved changes asks for confirmation first.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.TimePickerDialog;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.LoadingTask;

import settings.AppPrefs;

import app.prefs.AlarmPreferences;
import app.calendar.reminder.AlarmScheduler;
import app.calendar.reminder.DateHelper;
import app.birthday.BirthdayAlarmScheduler;

/**
 * 全天事件提醒时间
 */
public class ScheduleAlertSetup extends AppCompatActivity {

    AlarmPreferences alarmSettings;
    /**
     * Chosen time in seconds after midnight, for example 27000 for 07:30.
     */
    int currentTime;
    TextView saveButton;

    /**
     * Set once the picker returns a time different from originalTime and never cleared, so picking
     * the original time again still counts as changed.
     */
    boolean changed = false;

    int originalTime;

    /**
     * Runs after saving. doInBackground resets the calendar alarms and refreshes every birthday
     * alarm; onPostExecute then returns RESULT_OK and closes the page.
     */
    class UpdateReminderTask extends LoadingTask<Void, Void, Void> {

        public UpdateReminderTask(Context context) {
            super(context);
            this.setMessage(R.string.updating_reminder);
        }

        @Override
        protected Void doInBackground(Void... params) {
            AlarmScheduler scheduler = new AlarmScheduler();
            scheduler.resetAlarms(ScheduleAlertSetup.this);

            BirthdayAlarmScheduler birthdayAlarmScheduler = BirthdayAlarmScheduler.getInstance(ScheduleAlertSetup.this);
            birthdayAlarmScheduler.refreshAll();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The caller gets RESULT_OK only after both reschedules in doInBackground have
            // returned.
            setResult(RESULT_OK);
            finish();

        }
    }

    private TextView timeText;

    /**
     * Reads the stored default time, not currentTime, and formats it as hour and minute. Example:
     * 27000 gives hour 27000/3600 = 7 and minute (27000 % 3600)/60 = 30, each passed through
     * padTwo around the colon.
     */
    private void showTime() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);

        timeText = (TextView) findViewById(R.id.more_item_right_first_text);
        int defaultTime = new AlarmPreferences(this).getDefaultTime();

        int hour = defaultTime / 3600;
        int minute = (defaultTime % 3600) / 60;

        String hourString = DateHelper.padTwo(hour);
        String minuteString = DateHelper.padTwo(minute);

        timeText.setText(hourString + ":" + minuteString);

        // Calling findViewById on topLayout with its own id returns topLayout itself, so tapping
        // anywhere on the top row opens the picker.
        topLayout.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
    }

    private void refreshViews() {
        showTime();
    }

    private void setupTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text_button);
        title.setText("全天提醒时间");

        TextView cancelButton = (TextView) findViewById(R.id.title_left_button);
        cancelButton.setText("取消");
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With unsaved changes, a dialog asks before discarding them; the negative button
                // only closes the dialog.
                if (changed) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(ScheduleAlertSetup.this);
                    builder.setTitle("确定退出此次编辑？");
                    builder.setMessage("本次编辑的内容将不保存");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.create().show();
                } else {
                    finish();
                }
            }
        });
        saveButton = (TextView) findViewById(R.id.title_right_button);
        saveButton.setText("保存");


        // The save button starts in white_4 and switches to title_text_color_selector once a
        // different time is picked.
        saveButton.setTextColor(getResources().getColor(R.color.white_4));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving does nothing until a different time has been picked.
                if (!changed) {
                    return;
                }
                // The new time is stored before the task starts; the task itself receives no time
                // argument.
                alarmSettings.setDefaultTime(currentTime);
                new UpdateReminderTask(ScheduleAlertSetup.this).execute();
            }
        });
    }

    private void initViews() {
        setupTitleBar();

        refreshViews();
    }

    private void showTimePicker() {

        // The picker opens on currentTime split back into hour and minute, so reopening it shows
        // the last pick.
        new TimePickerDialog(ScheduleAlertSetup.this, currentTime / 3600, (currentTime % 3600) / 60)
                .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog) {

                        // Converts back to seconds after midnight, for example 8:15 gives 8*3600 +
                        // 15*60 = 29700.
                        currentTime = dialog.getHour() * 3600 + dialog.getMinute() * 60;
                        if (currentTime != originalTime) {
                            changed = true;
                            saveButton.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
                        }

                        timeText.setText(DateHelper.padTwo(dialog.getHour()) + ":" + DateHelper.padTwo(dialog.getMinute()));
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(ScheduleAlertSetup.this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.schedule_alert_setup_layout);

        alarmSettings = new AlarmPreferences(this);

        currentTime = alarmSettings.getDefaultTime();
        // Baseline for the changed check in the picker callback.
        originalTime = currentTime;

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
