/*
 * Shows a full-screen popup for timer alert settings: ringtone, vibration, repeating timers and
 * the rest time between repeats. Each control writes to TimerPrefs as soon as it changes, so the
 * OK button only closes the popup. The ringtone and rest-time labels are redrawn from TimerPrefs
 * after each change, and the listener hears about every close.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

import common.StringUtils;
import settings.TimerPrefs;

/**
 * 计时器提醒设置：铃声、振动、循环计时与循环间的休息时间（存入 TimerPrefs）
 **/
public class TimerAlarmDialog {

    /**
     * 可选的休息时间（毫秒）
     */
    private static final int[] INTERVALS = {0, 5 * 1000, 10 * 1000, 30 * 1000, 60 * 1000, 5 * 60 * 1000};

    /**
     * Kept for inflating the layout and opening the ringtone picker.
     */
    private final Context context;
    private final AlarmDismissListener listener;
    private final TimerPrefs settings;
    private PopupWindow popupWindow;
    private View rootView;
    private TextView ringText;
    private TextView intervalText;

    public TimerAlarmDialog(Context context, AlarmDismissListener listener) {
        this.context = context;
        this.listener = listener;
        this.settings = new TimerPrefs(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.timer_alarm_dialog_layout, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);

        ringText = rootView.findViewById(R.id.timer_ring_text);
        intervalText = rootView.findViewById(R.id.timer_interval_text);
        Switch vibrateSwitch = rootView.findViewById(R.id.timer_vibrate_switch);
        Switch circulateSwitch = rootView.findViewById(R.id.timer_circulate_switch);

        // Labels and switches are filled before the listeners are attached, so setting the stored
        // values does not write them back.
        showRing();
        showInterval();
        vibrateSwitch.setChecked(settings.isVibratorOpen());
        circulateSwitch.setChecked(settings.isCirculateOpen());
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once; there is no separate save step.
                settings.setVibratorOpen(isChecked);
            }
        });
        circulateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setCirculateOpen(isChecked);
            }
        });
        intervalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 依次切换到下一个休息时间
                int current = settings.getIntervalTime();
                // Falls back to the first value, 0, when the stored time is not in the list.
                int next = INTERVALS[0];
                for (int i = 0; i < INTERVALS.length; i++) {
                    if (INTERVALS[i] == current) {
                        // Each value in INTERVALS is different, so at most one index matches; the
                        // modulo wraps the last one round, so 60000 goes to 300000 and 300000 goes
                        // back to 0.
                        next = INTERVALS[(i + 1) % INTERVALS.length];
                    }
                }
                settings.setIntervalTime(next);
                showInterval();
            }
        });
        ringText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored ring name and path; the choice is saved before
                // the label is redrawn.
                new RingtonePickerDialog(context, R.style.labelDialog, new RingtonePickerDialog.RingtonePickListener() {
                    @Override
                    public void onPicked(String name, String path, int position) {
                        settings.setRingName(name);
                        settings.setRingPath(path);
                        showRing();
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, settings.getRingName(), settings.getRingPath()).show();
            }
        });
        rootView.findViewById(R.id.timer_alarm_ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    private void showRing() {
        String name = settings.getRingName();
        String path = settings.getRingPath();
        if (StringUtils.isEmpty(name)) {
            // An empty name is shown as silent when the path holds the silent marker, and as the
            // default ringtone otherwise.
            name = "静音".equals(path) ? "静音" : "默认铃声";
        }
        ringText.setText("铃声：" + name);
    }

    private void showInterval() {
        int interval = settings.getIntervalTime();
        // One minute or more is shown in whole minutes and less than that in seconds, so 300000
        // shows "5分钟" and 30000 shows "30秒".
        intervalText.setText("休息时间：" + (interval >= 60 * 1000 ? interval / 60000 + "分钟" : interval / 1000 + "秒"));
    }

    public void showPopup() {
        // Skips the call if the popup is already showing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public interface AlarmDismissListener {
        void onDismissed();
    }
}
