/*
 * Shows a full-screen dialog that sets how an alarm repeats: on chosen weekdays, or after an
 * interval of minutes and hours, of days, or of months. The result goes to a RepetitionListener.
 * onCreate builds the views through initViews, which loads the seek bars and weekday boxes from
 * the constructor arguments before any listener is attached. The two modes exclude each other: the
 * seek bar listener code unchecks every weekday, and toggling a weekday calls resetValues, which
 * zeroes every bar. Saving reads the four counter texts and derives a repeat type and a delay in
 * milliseconds. It passes these, with the shared dayFlags array and the changed flag, to the
 * listener.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.StatUtil;
import com.taltedex.alarmcolck.widget.discreteseekbar.DiscreteSeekBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RepetitionDialog extends Dialog implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {

    /**
     * Used to inflate the layout, read the display size and log analytics events.
     */
    private Context context;

    /**
     * On save it receives onSave and then onScheduled; the return button dismisses without calling
     * it.
     */
    private RepetitionListener listener;

    /**
     * The caller's own array, not a copy, so edits made in onCheckedChanged reach the caller even
     * when the dialog is closed with return. It must hold at least seven entries, with index i
     * matching box fi_c.
     */
    private boolean[] dayFlags;
    /**
     * Set only when save is pressed, to 7, 8, 9 or 0.
     */
    private int repeatType;

    /**
     * Starting interval values, read only by initViews.
     */
    private int monthInit;
    private int dayInit;
    private int hourInit;
    private int minuteInit;

    /**
     * Set to true by the seek bar listener code and back to false by resetValues; passed to both
     * listener callbacks.
     */
    private boolean changed;

    /**
     * Only stores the arguments; no view exists until onCreate runs initViews.
     */
    public RepetitionDialog(@NonNull Context context, @StyleRes int themeResId, RepetitionListener listener, boolean[] dayFlags, int monthInit, int dayInit, int hourInit, int minuteInit) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.dayFlags = dayFlags;
        this.monthInit = monthInit;
        this.dayInit = dayInit;
        this.hourInit = hourInit;
        this.minuteInit = minuteInit;

        changed = false;
    }

    /**
     * Detaching first means the programmatic setProgress calls in resetValues cannot reach the
     * listener code, which would set changed and uncheck the boxes again.
     */
    private void clearSeekBarListeners() {
        minuteSeekBar.setOnProgressChangeListener(null);
        hourSeekBar.setOnProgressChangeListener(null);
        daySeekBar.setOnProgressChangeListener(null);
        monthSeekBar.setOnProgressChangeListener(null);
    }

    /**
     * Once the boxes have this dialog as their listener, unchecking a checked box runs
     * onCheckedChanged, which in turn runs resetValues.
     */
    private void uncheckAll(CheckBox day0, CheckBox day1, CheckBox day2, CheckBox day3, CheckBox day4, CheckBox day5, CheckBox day6) {
        day0.setChecked(false);
        day1.setChecked(false);
        day2.setChecked(false);
        day3.setChecked(false);
        day4.setChecked(false);
        day5.setChecked(false);
        day6.setChecked(false);
    }

    /**
     * Requires initViews to have run, since every bar and text is still null before that.
     */
    private void resetValues() {
        clearSeekBarListeners();
        minuteSeekBar.setProgress(0);
        hourSeekBar.setProgress(0);
        daySeekBar.setProgress(0);
        monthSeekBar.setProgress(0);

        // Toggling a weekday discards any interval, so the dialog no longer reports it as changed.
        changed = false;
        minuteText.setText("0");
        hourText.setText("0");
        dayText.setText("0");
        monthText.setText("0");
        // The boxes are passed because the listeners capture them as parameters instead of reading
        // the fields.
        bindSeekBarListeners(dayCheckBox0, dayCheckBox1, dayCheckBox2, dayCheckBox3, dayCheckBox4, dayCheckBox5, dayCheckBox6);
    }


    private void initViews() {
        // Inflated with no parent, then sized below to the full display width and height in
        // pixels.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_repetion, null);
        this.setContentView(dialogView);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            lp.width = dm.widthPixels;
            lp.height = dm.heightPixels;
            dialogWindow.setAttributes(lp);
        }
        this.setCancelable(true);

        dayCheckBox0 = dialogView.findViewById(R.id.f0_c);
        dayCheckBox1 = dialogView.findViewById(R.id.f1_c);
        dayCheckBox2 = dialogView.findViewById(R.id.f2_c);
        dayCheckBox3 = dialogView.findViewById(R.id.f3_c);
        dayCheckBox4 = dialogView.findViewById(R.id.f4_c);
        dayCheckBox5 = dialogView.findViewById(R.id.f5_c);
        dayCheckBox6 = dialogView.findViewById(R.id.f6_c);

        View save_repetition = dialogView.findViewById(R.id.repetition_save);
        save_repetition.setOnClickListener(this);
        View return_repetition = dialogView.findViewById(R.id.repetition_return);
        return_repetition.setOnClickListener(this);

        weekTab = dialogView.findViewById(R.id.week);
        durationTab = dialogView.findViewById(R.id.duration);
        weekTab.setOnClickListener(this);
        durationTab.setOnClickListener(this);

        weekRow0 = dialogView.findViewById(R.id.f0);
        weekRow1 = dialogView.findViewById(R.id.f1);
        weekRow2 = dialogView.findViewById(R.id.f2);
        weekRow3 = dialogView.findViewById(R.id.f3);
        weekRow4 = dialogView.findViewById(R.id.f4);
        weekRow5 = dialogView.findViewById(R.id.f5);
        weekRow6= dialogView.findViewById(R.id.f6);

        durationRow0 = dialogView.findViewById(R.id.f7);
        durationRow1 = dialogView.findViewById(R.id.f8);
        durationRow2 = dialogView.findViewById(R.id.f9);
        durationRow3 = dialogView.findViewById(R.id.f10);
        durationRow4 = dialogView.findViewById(R.id.f11);

        minuteText = dialogView.findViewById(R.id.next_minute_ghz);
        hourText = dialogView.findViewById(R.id.next_hour_ghz);
        dayText = dialogView.findViewById(R.id.next_day_ghz);
        monthText = dialogView.findViewById(R.id.next_month_ghz);

        minuteSeekBar = dialogView.findViewById(R.id.seekbar_minute_ghz);
        hourSeekBar = dialogView.findViewById(R.id.seekbar_hour_ghz);
        daySeekBar = dialogView.findViewById(R.id.seekbar_day_ghz);
        monthSeekBar =  dialogView.findViewById(R.id.seekbar_month_ghz);

        // Minute and hour take precedence over day, and day over month. For example, minuteInit 0,
        // hourInit 0, dayInit 3 and monthInit 2 fill only the day bar with 3. With minuteInit 15,
        // the minute and hour bars are filled and the day and month values are ignored.
        if (minuteInit == 0 && hourInit == 0) {
            if (dayInit != 0) {
                daySeekBar.setProgress(dayInit);
                dayText.setText(dayInit + "");
            } else if (monthInit != 0) {
                monthSeekBar.setProgress((monthInit));
                monthText.setText(monthInit + "");
            }
        } else {
            minuteSeekBar.setProgress(minuteInit);
            minuteText.setText(minuteInit + "");

            hourSeekBar.setProgress(hourInit);
            hourText.setText(hourInit + "");
        }


        // Bound only after the starting values are set, so setting them cannot run the listener
        // code.
        bindSeekBarListeners(dayCheckBox0, dayCheckBox1, dayCheckBox2, dayCheckBox3, dayCheckBox4, dayCheckBox5, dayCheckBox6);

        // The boxes are checked before this dialog becomes their listener, so restoring them does
        // not call resetValues and wipe the interval loaded above.
        if (dayFlags[0]) {
            dayCheckBox0.setChecked(true);
        }
        if (dayFlags[1]) {
            dayCheckBox1.setChecked(true);
        }
        if (dayFlags[2]) {
            dayCheckBox2.setChecked(true);
        }
        if (dayFlags[3]) {
            dayCheckBox3.setChecked(true);
        }
        if (dayFlags[4]) {
            dayCheckBox4.setChecked(true);
        }
        if (dayFlags[5]) {
            dayCheckBox5.setChecked(true);
        }
        if (dayFlags[6]) {
            dayCheckBox6.setChecked(true);
        }
        // From here on, every check or uncheck goes through onCheckedChanged.
        dayCheckBox0.setOnCheckedChangeListener(this);
        dayCheckBox1.setOnCheckedChangeListener(this);
        dayCheckBox2.setOnCheckedChangeListener(this);
        dayCheckBox3.setOnCheckedChangeListener(this);
        dayCheckBox4.setOnCheckedChangeListener(this);
        dayCheckBox5.setOnCheckedChangeListener(this);
        dayCheckBox6.setOnCheckedChangeListener(this);
    }

    protected CheckBox dayCheckBox0;
    protected CheckBox dayCheckBox1;
    protected CheckBox dayCheckBox2;
    protected CheckBox dayCheckBox3;
    protected CheckBox dayCheckBox4;
    protected CheckBox dayCheckBox5;
    protected CheckBox dayCheckBox6;

    private TextView minuteText;
    private TextView hourText;
    private TextView dayText;
    private TextView monthText;

    private DiscreteSeekBar minuteSeekBar;
    private DiscreteSeekBar hourSeekBar;
    private DiscreteSeekBar daySeekBar;
    private DiscreteSeekBar monthSeekBar;

    /**
     * Each listener's a method zeroes the bars of the other modes, sets changed, unchecks all
     * weekdays and shows the new value. Minute and hour form one mode and do not zero each other.
     * Day and month each zero all three other bars.
     */
    private void bindSeekBarListeners(final CheckBox day0, final CheckBox day1, final CheckBox day2, final CheckBox day3, final CheckBox day4, final CheckBox day5, final CheckBox day6) {
        minuteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.f_2() {
            @Override
            public void a(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Only day and month are cleared, so a minute value combines with an hour value,
                // for example 1 hour 30 minutes.
                daySeekBar.setProgress(0);
                monthSeekBar.setProgress(0);
                changed = true;
                // If any box was checked, this runs onCheckedChanged and thus resetValues, which
                // zeroes every bar, including this one.
                uncheckAll(day0, day1, day2, day3, day4, day5, day6);
                minuteText.setText(progress + "");
                // Restores this bar's value after a reset that uncheckAll may have caused.
                minuteSeekBar.setProgress(progress);
            }

            @Override
            public void b(DiscreteSeekBar seekBar) {
                // Logs an analytics event each time this b method runs.
                StatUtil.logEvent(getContext(),"clock6", "间隔分");
            }

            @Override
            public void c(DiscreteSeekBar seekBar) {

            }
        });

        hourSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.f_2() {
            @Override
            public void a(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                daySeekBar.setProgress(0);
                monthSeekBar.setProgress(0);
                changed = true;
                uncheckAll(day0, day1, day2, day3, day4, day5, day6);
                hourText.setText(progress + "");
                hourSeekBar.setProgress(progress);
            }
            @Override
            public void b(DiscreteSeekBar seekBar) {
                StatUtil.logEvent(getContext(),"clock7", "间隔时");
            }

            @Override
            public void c(DiscreteSeekBar seekBar) {

            }
        });

        daySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.f_2() {
            @Override
            public void a(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // A day value excludes month, hour and minute values.
                monthSeekBar.setProgress(0);
                hourSeekBar.setProgress(0);
                minuteSeekBar.setProgress(0);
                changed = true;
                uncheckAll(day0, day1, day2, day3, day4, day5, day6);
                dayText.setText(progress + "");
                daySeekBar.setProgress(progress);
            }
            @Override
            public void b(DiscreteSeekBar seekBar) {
                StatUtil.logEvent(getContext(),"clock9", "间隔月");
            }

            @Override
            public void c(DiscreteSeekBar seekBar) {

            }
        });

        monthSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.f_2() {
            @Override
            public void a(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // A month value excludes day, hour and minute values.
                daySeekBar.setProgress(0);
                hourSeekBar.setProgress(0);
                minuteSeekBar.setProgress(0);
                changed = true;
                uncheckAll( day0, day1, day2, day3, day4, day5, day6);
                monthText.setText(progress + "");
                monthSeekBar.setProgress(progress);
            }
            @Override
            public void b(DiscreteSeekBar seekBar) {
                StatUtil.logEvent(getContext(),"clock8", "间隔天");
            }

            @Override
            public void c(DiscreteSeekBar seekBar) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        resetValues();
        // Maps box id fi_c to index i; ids from other views fall to default and change nothing.
        switch (buttonView.getId()) {
            case R.id.f0_c:
                dayFlags[0] = isChecked;
                break;
            case R.id.f1_c:
                dayFlags[1] = isChecked;
                break;
            case R.id.f2_c:
                dayFlags[2] = isChecked;
                break;
            case R.id.f3_c:
                dayFlags[3] = isChecked;
                break;
            case R.id.f4_c:
                dayFlags[4] = isChecked;
                break;
            case R.id.f5_c:
                dayFlags[5] = isChecked;
                break;
            case R.id.f6_c:
                dayFlags[6] = isChecked;
                break;
            default:
                break;
        }
    }

    protected TextView weekTab;
    protected TextView durationTab;

    protected View weekRow0;
    protected View weekRow1;
    protected View weekRow2;
    protected View weekRow3;
    protected View weekRow4;
    protected View weekRow5;
    protected View weekRow6;


    protected View durationRow0;
    protected View durationRow1;
    protected View durationRow2;
    protected View durationRow3;
    protected View durationRow4;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.week:
                // Highlights the week tab, shows the seven weekday rows and hides the five
                // interval rows; the duration case does the reverse. Switching tabs keeps both the
                // weekday flags and the interval values.
                weekTab.setBackgroundResource(R.drawable.chronograph_button);
                durationTab.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

                weekRow0.setVisibility(View.VISIBLE);
                weekRow1.setVisibility(View.VISIBLE);
                weekRow2.setVisibility(View.VISIBLE);
                weekRow3.setVisibility(View.VISIBLE);
                weekRow4.setVisibility(View.VISIBLE);
                weekRow5.setVisibility(View.VISIBLE);
                weekRow6.setVisibility(View.VISIBLE);

                durationRow0.setVisibility(View.GONE);
                durationRow1.setVisibility(View.GONE);
                durationRow2.setVisibility(View.GONE);
                durationRow3.setVisibility(View.GONE);
                durationRow4.setVisibility(View.GONE);

                // Records the tab click as an analytics event.
                StatService.onEvent(context, "点击星期", "点击星期");
                break;
            case R.id.duration:
                weekTab.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                durationTab.setBackgroundResource(R.drawable.chronograph_button);

                weekRow0.setVisibility(View.GONE);
                weekRow1.setVisibility(View.GONE);
                weekRow2.setVisibility(View.GONE);
                weekRow3.setVisibility(View.GONE);
                weekRow4.setVisibility(View.GONE);
                weekRow5.setVisibility(View.GONE);
                weekRow6.setVisibility(View.GONE);

                durationRow0.setVisibility(View.VISIBLE);
                durationRow1.setVisibility(View.VISIBLE);
                durationRow2.setVisibility(View.VISIBLE);
                durationRow3.setVisibility(View.VISIBLE);
                durationRow4.setVisibility(View.VISIBLE);

                StatService.onEvent(context, "点击间隔", "点击间隔");
                break;
            case R.id.repetition_save:
                // Reads the texts rather than the bars, in the order minute, hour, day, month. A
                // minute or hour value gives 7, a day value 8, a month value 9, and no interval 0.
                if (!minuteText.getText().toString().equals("0")) {
                    repeatType = 7;
                } else if (!hourText.getText().toString().equals("0")) {
                    repeatType = 7;
                } else if (!dayText.getText().toString().equals("0")) {
                    repeatType = 8;
                } else if (!monthText.getText().toString().equals("0")) {
                    repeatType = 9;
                } else {
                    repeatType = 0;
                }

                Calendar calendar = Calendar.getInstance();
                // Adds months first, then days, hours and minutes to the current time. Calendar
                // keeps the day within the target month's length, so the length of a month
                // interval depends on today's date.
                calendar.add(Calendar.MONTH, Integer.parseInt(monthText.getText().toString()));//月
                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayText.getText().toString()));//天
                calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(hourText.getText().toString()));//小时
                calendar.add(Calendar.MINUTE,Integer.parseInt(minuteText.getText().toString()));//分
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd EE HH:mm");
                Calendar now = Calendar.getInstance();
                //下次闹钟触发距现在的毫秒数
                long triggerTime = calendar.getTimeInMillis() - now.getTimeInMillis() + 10;
                // onSave always runs before onScheduled, and both get the same changed value.
                listener.onSave(dayFlags, repeatType, changed);
                // Joins month, day, hour and minute with the separators !, # and $. For example, 1
                // hour 30 minutes gives "0!0#1$30".
                listener.onScheduled(monthText.getText().toString() + "!" + dayText.getText().toString() + "#" + hourText.getText().toString() + "$" + minuteText.getText().toString(), triggerTime, changed);
                dismiss();
                break;
            // Closes the dialog without calling the listener, but any weekday edits already
            // written to dayFlags remain.
            case R.id.repetition_return:
                dismiss();
                break;
        }
    }

    /**
     * Called only from the save button, first onSave and then onScheduled, before the dialog
     * dismisses itself.
     */
    public interface RepetitionListener {
        void onSave(boolean[] dayFlags, int repeatType, boolean changed);

        void onScheduled(String daySchedule, long triggerDayTime, boolean changed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
    }
}
