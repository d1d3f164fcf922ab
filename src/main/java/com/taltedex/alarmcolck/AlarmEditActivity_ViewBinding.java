/*
 * Wires AlarmEditActivity to its inflated layout. The constructor looks up twenty-two views by id
 * and stores them in the activity's fields. It also attaches a listener to eleven views, and each
 * listener forwards the click to activity.onClick, which tells the controls apart by the view it
 * receives. Five of the clickable views are also activity fields, while the other six are held
 * only here. unbind reverses all of it and can succeed only once per instance.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.view.picker.ColckDatePicker;

/**
 * One instance serves one activity. The activity reference stays non-null from construction until
 * unbind, and unbind treats a null reference as the already-unbound mark.
 */
public class AlarmEditActivity_ViewBinding implements Unbinder {
  private AlarmEditActivity activity;

  /**
   * These references to the clickable views let unbind remove their listeners. For backButton
   * through alarmRemindView the activity has no field, so these are the only handles.
   */
  private View workAlarmSwitchView;
  private View alarmShakeSwitchView;
  private View delClockSwitchView;
  private View startTimeLayoutView;
  private View repetitionLayoutView;
  private View backButton;
  private View helpButton;
  private View alarmBellView;
  private View alarmLabelView;
  private View saveButton;
  private View alarmRemindView;

  @UiThread
  public AlarmEditActivity_ViewBinding(AlarmEditActivity activity) {
    // The window's decor view is the search root, so the activity must have set its content view
    // first. Otherwise the first required lookup fails and the constructor throws.
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Runs on the main thread because it touches views. Every lookup is required: a missing id, or a
   * view of another class, throws IllegalStateException with the quoted description in the
   * message. Fields assigned before the failure stay assigned.
   */
  @UiThread
  public AlarmEditActivity_ViewBinding(final AlarmEditActivity activity, View view) {
    this.activity = activity;

    activity.titleText = Utils.findRequiredViewAsType(view, R.id.title, "field 'titleText'", TextView.class);
    activity.workAlarmClockLayout = Utils.findRequiredViewAsType(view, R.id.work_alarm_clock, "field 'workAlarmClockLayout'", RelativeLayout.class);
    // The view is fetched untyped and then cast, so one object can be stored in the field and also
    // given a listener. The description names both uses for the error message.
    View view1 = Utils.findRequiredView(view, R.id.work_alarm_switch, "field 'workAlarmSwitch' and method 'onClick'");
    activity.workAlarmSwitch = Utils.castView(view1, R.id.work_alarm_switch, "field 'workAlarmSwitch'", ImageView.class);
    this.workAlarmSwitchView = view1;
    // The debouncing listener ignores further clicks until its re-enable step runs on the main
    // thread, so a quick double tap reaches onClick once. The clicked view is passed on so onClick
    // can branch on its id.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    View view2 = Utils.findRequiredView(view, R.id.alarm_shake_switch, "field 'alarmShakeSwitch' and method 'onClick'");
    activity.alarmShakeSwitch = Utils.castView(view2, R.id.alarm_shake_switch, "field 'alarmShakeSwitch'", ImageView.class);
    this.alarmShakeSwitchView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    activity.delClockLayout = Utils.findRequiredViewAsType(view, R.id.del_clock, "field 'delClockLayout'", RelativeLayout.class);
    View view3 = Utils.findRequiredView(view, R.id.del_clock_switch, "field 'delClockSwitch' and method 'onClick'");
    activity.delClockSwitch = Utils.castView(view3, R.id.del_clock_switch, "field 'delClockSwitch'", ImageView.class);
    this.delClockSwitchView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    activity.alarmLabelText = Utils.findRequiredViewAsType(view, R.id.alarm_clock_label_text, "field 'alarmLabelText'", TextView.class);
    activity.hintTimeText = Utils.findRequiredViewAsType(view, R.id.hint_time_text, "field 'hintTimeText'", TextView.class);
    // The cast checks against ColckDatePicker, so the layout must use that class, or a subclass of
    // it, at this id.
    activity.timePicker = Utils.findRequiredViewAsType(view, R.id.time_picker_layout, "field 'timePicker'", ColckDatePicker.class);
    activity.seekbarMinute = Utils.findRequiredViewAsType(view, R.id.seekbar_minute, "field 'seekbarMinute'", SeekBar.class);
    activity.seekbarHour = Utils.findRequiredViewAsType(view, R.id.seekbar_hour, "field 'seekbarHour'", SeekBar.class);
    activity.seekbarDay = Utils.findRequiredViewAsType(view, R.id.seekbar_day, "field 'seekbarDay'", SeekBar.class);
    activity.seekbarMonth = Utils.findRequiredViewAsType(view, R.id.seekbar_month, "field 'seekbarMonth'", SeekBar.class);
    activity.alarmRemind = Utils.findRequiredViewAsType(view, R.id.alarm_clock_remind_text, "field 'alarmRemind'", TextView.class);
    activity.alarmBell = Utils.findRequiredViewAsType(view, R.id.alarm_clock_bell_text, "field 'alarmBell'", TextView.class);
    activity.alarmRepetitionText = Utils.findRequiredViewAsType(view, R.id.repetition_text, "field 'alarmRepetitionText'", TextView.class);
    View view4 = Utils.findRequiredView(view, R.id.start_time_layout, "field 'startTimeLayout' and method 'onClick'");
    activity.startTimeLayout = Utils.castView(view4, R.id.start_time_layout, "field 'startTimeLayout'", RelativeLayout.class);
    this.startTimeLayoutView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    activity.startTimeText = Utils.findRequiredViewAsType(view, R.id.start_time_text, "field 'startTimeText'", TextView.class);
    activity.intervalLayout = Utils.findRequiredViewAsType(view, R.id.interval_layout, "field 'intervalLayout'", LinearLayout.class);
    View view5 = Utils.findRequiredView(view, R.id.alarm_clock_repetition, "field 'repetitionLayout' and method 'onClick'");
    activity.repetitionLayout = Utils.castView(view5, R.id.alarm_clock_repetition, "field 'repetitionLayout'", RelativeLayout.class);
    this.repetitionLayoutView = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    activity.intervalTimeText = Utils.findRequiredViewAsType(view, R.id.interval_time_text, "field 'intervalTimeText'", TextView.class);
    activity.permissionDialog = Utils.findRequiredViewAsType(view, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    
    // view6 is reused for the six click-only views. Each one is copied into its own field before
    // the variable is overwritten, and unbind relies on those copies.
    View view6;
    view6 = Utils.findRequiredView(view, R.id.back_bt, "method 'onClick'");
    this.backButton = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    view6 = Utils.findRequiredView(view, R.id.help_bt, "method 'onClick'");
    this.helpButton = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    view6 = Utils.findRequiredView(view, R.id.alarm_clock_bell, "method 'onClick'");
    this.alarmBellView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    view6 = Utils.findRequiredView(view, R.id.alarm_clock_label, "method 'onClick'");
    this.alarmLabelView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    view6 = Utils.findRequiredView(view, R.id.save_bt, "method 'onClick'");
    this.saveButton = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });

    view6 = Utils.findRequiredView(view, R.id.alarm_clock_remind, "method 'onClick'");
    this.alarmRemindView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmEditActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference first makes any later unbind call fail the null check above.
    this.activity = null;

    // Clearing these fields drops the activity's hold on the view tree. Activity code that reads
    // them after unbind sees null.
    activity.titleText = null;
    activity.workAlarmClockLayout = null;
    activity.workAlarmSwitch = null;
    activity.alarmShakeSwitch = null;
    activity.delClockLayout = null;
    activity.delClockSwitch = null;
    activity.alarmLabelText = null;
    activity.hintTimeText = null;
    activity.timePicker = null;
    activity.seekbarMinute = null;
    activity.seekbarHour = null;
    activity.seekbarDay = null;
    activity.seekbarMonth = null;
    activity.alarmRemind = null;
    activity.alarmBell = null;
    activity.alarmRepetitionText = null;
    activity.startTimeLayout = null;
    activity.startTimeText = null;
    activity.intervalLayout = null;
    activity.repetitionLayout = null;
    activity.intervalTimeText = null;
    activity.permissionDialog = null;

    // Each anonymous listener captures the activity. Detaching them means views that outlive this
    // binding no longer reach it.
    workAlarmSwitchView.setOnClickListener(null);
    workAlarmSwitchView = null;
    alarmShakeSwitchView.setOnClickListener(null);
    alarmShakeSwitchView = null;
    delClockSwitchView.setOnClickListener(null);
    delClockSwitchView = null;
    startTimeLayoutView.setOnClickListener(null);
    startTimeLayoutView = null;
    repetitionLayoutView.setOnClickListener(null);
    repetitionLayoutView = null;

    backButton.setOnClickListener(null);
    backButton = null;
    helpButton.setOnClickListener(null);
    helpButton = null;
    alarmBellView.setOnClickListener(null);
    alarmBellView = null;
    alarmLabelView.setOnClickListener(null);
    alarmLabelView = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
    alarmRemindView.setOnClickListener(null);
    alarmRemindView = null;
  }
}
