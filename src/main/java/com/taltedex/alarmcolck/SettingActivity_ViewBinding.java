/*
 * Connects SettingActivity to its layout. The constructor looks up each required view under a root
 * view. It stores six text and icon views and four switch images into the activity's fields. It
 * also attaches a debounced click listener to the four switches and to eight other views, and
 * every listener forwards to the activity's single OnClick(View). The twelve clicked views are
 * kept in this object's own fields so unbind can detach their listeners later. The constructor
 * needs the activity's content view already set, and unbind may succeed only once.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound views. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private SettingActivity target;

    /**
     * Each view that gets a click listener is referenced here only so unbind can remove that
     * listener; views bound purely as fields need no entry.
     */
    private View vibrateSwitchView;
    private View timeAlarmSwitchView;
    private View showDateSwitchView;
    private View hourlySysSwitchView;
    private View backButtonView;
    private View weekFirstDayLayoutView;
    private View ringLayoutView;
    private View focusDurationLayoutView;
    private View alarmRingLayoutView;
    private View restDurationLayoutView;
    private View alarmTimeLayoutView;
    private View themeLayoutView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Uses the window's decor view as the search root, so every id looked up below must exist
        // somewhere in the activity's window hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the
        // quoted string only names the field in that error message.
        target.weekFirstDayText = Utils.findRequiredViewAsType(source, R.id.week_first_day_text, "field 'weekFirstDayText'", TextView.class);
        target.alarmRingText = Utils.findRequiredViewAsType(source, R.id.alarm_ring_text, "field 'alarmRingText'", TextView.class);
        target.focusDurationText = Utils.findRequiredViewAsType(source, R.id.focus_duration_text, "field 'focusDurationText'", TextView.class);
        target.restDurationText = Utils.findRequiredViewAsType(source, R.id.rest_duration_text, "field 'restDurationText'", TextView.class);
        View view;
        // Each switch view is looked up once and used twice: it is cast into the activity's
        // ImageView field and also wired as a click source.
        view = Utils.findRequiredView(source, R.id.vibrate_switch, "field 'vibrateSwitch' and method 'OnClick'");
        target.vibrateSwitch = Utils.castView(view, R.id.vibrate_switch, "field 'vibrateSwitch'", ImageView.class);
        vibrateSwitchView = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending, so a quick double tap does not run OnClick twice. Every listener here
        // calls the same OnClick, so OnClick must tell the sources apart by the id of v.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_alarm_switch, "field 'timeAlarmSwitch' and method 'OnClick'");
        target.timeAlarmSwitch = Utils.castView(view, R.id.time_alarm_switch, "field 'timeAlarmSwitch'", ImageView.class);
        timeAlarmSwitchView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_date_switch, "field 'showDateSwitch' and method 'OnClick'");
        target.showDateSwitch = Utils.castView(view, R.id.show_date_switch, "field 'showDateSwitch'", ImageView.class);
        showDateSwitchView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.hourly_sys_switch, "field 'hourlySysSwitch' and method 'OnClick'");
        target.hourlySysSwitch = Utils.castView(view, R.id.hourly_sys_switch, "field 'hourlySysSwitch'", ImageView.class);
        hourlySysSwitchView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // syncSwitchIcon and themeText get no listener, so they have no entry in unbind's listener
        // cleanup.
        target.syncSwitchIcon = Utils.findRequiredViewAsType(source, R.id.sync_switch, "field 'syncSwitchIcon'", ImageView.class);
        target.themeText = Utils.findRequiredViewAsType(source, R.id.theme_text, "field 'themeText'", TextView.class);
        // From here on the views are only click sources and have no field on the activity.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
        backButtonView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.week_first_day_layout, "method 'OnClick'");
        weekFirstDayLayoutView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ring_layout, "method 'OnClick'");
        ringLayoutView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.focus_duration_layout, "method 'OnClick'");
        focusDurationLayoutView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_ring_layout, "method 'OnClick'");
        alarmRingLayoutView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rest_duration_layout, "method 'OnClick'");
        restDurationLayoutView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.alarm_time_layout, "method 'OnClick'");
        alarmTimeLayoutView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.theme_layout, "method 'OnClick'");
        themeLayoutView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying and clearing target first makes a second unbind fail fast with
        // IllegalStateException instead of working on already-cleared state.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the activity must not read these fields, since each is now null.
        target.weekFirstDayText = null;
        target.alarmRingText = null;
        target.focusDurationText = null;
        target.restDurationText = null;
        target.vibrateSwitch = null;
        target.timeAlarmSwitch = null;
        target.showDateSwitch = null;
        target.hourlySysSwitch = null;
        target.syncSwitchIcon = null;
        target.themeText = null;
        // Removing each listener drops the reference from the view back to the activity, which the
        // anonymous listener holds; the stored view reference is then cleared as well.
        vibrateSwitchView.setOnClickListener(null);
        vibrateSwitchView = null;
        timeAlarmSwitchView.setOnClickListener(null);
        timeAlarmSwitchView = null;
        showDateSwitchView.setOnClickListener(null);
        showDateSwitchView = null;
        hourlySysSwitchView.setOnClickListener(null);
        hourlySysSwitchView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        weekFirstDayLayoutView.setOnClickListener(null);
        weekFirstDayLayoutView = null;
        ringLayoutView.setOnClickListener(null);
        ringLayoutView = null;
        focusDurationLayoutView.setOnClickListener(null);
        focusDurationLayoutView = null;
        alarmRingLayoutView.setOnClickListener(null);
        alarmRingLayoutView = null;
        restDurationLayoutView.setOnClickListener(null);
        restDurationLayoutView = null;
        alarmTimeLayoutView.setOnClickListener(null);
        alarmTimeLayoutView = null;
        themeLayoutView.setOnClickListener(null);
        themeLayoutView = null;
    }
}
