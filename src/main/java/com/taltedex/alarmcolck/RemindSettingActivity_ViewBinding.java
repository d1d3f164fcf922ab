/*
 * Binds RemindSettingActivity's views by id and sends their clicks to its OnClick method, then
 * undoes both in unbind. The constructor looks up one switch that is both a field and clickable,
 * nine image views that are only fields, and ten more views (the back button and the interval and
 * num rows) that only forward clicks. Any id missing from the source view makes the lookup throw.
 * Each clickable view is kept in a field of this object so unbind can remove its listener; unbind
 * may run once, after which the activity's bound fields are null.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

public class RemindSettingActivity_ViewBinding implements Unbinder {

  /**
   * Activity that receives the views; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private RemindSettingActivity target;

  /**
   * Each of these eleven fields holds a view that got a click listener, kept only so unbind can
   * detach it; the nine image views that get no listener are not held here.
   */
  private View remindSwitchView;
  private View backButtonView;
  private View reminderInterval1View;
  private View reminderInterval2View;
  private View reminderInterval3View;
  private View reminderInterval4View;
  private View reminderNum1View;
  private View reminderNum2View;
  private View reminderNum3View;
  private View reminderNum4View;
  private View reminderInterval0View;

  @UiThread
  public RemindSettingActivity_ViewBinding(RemindSettingActivity target) {
    // Searches from the window's decor view, so every id below must already be in the activity's
    // inflated content; call after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindSettingActivity_ViewBinding(final RemindSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted description names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.remind_switch, "field 'remindSwitch' and method 'OnClick'");
    target.remindSwitch = Utils.castView(view, R.id.remind_switch, "field 'remindSwitch'", ImageView.class);
    remindSwitchView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, then forwards to the activity's
    // single OnClick, which must tell the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // These nine image views are assigned to the activity's fields but get no listener here.
    target.intervalSwitch1 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch1, "field 'intervalSwitch1'", ImageView.class);
    target.intervalSwitch2 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch2, "field 'intervalSwitch2'", ImageView.class);
    target.intervalSwitch3 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch3, "field 'intervalSwitch3'", ImageView.class);
    target.intervalSwitch4 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch4, "field 'intervalSwitch4'", ImageView.class);
    target.numSwitch1 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch1, "field 'numSwitch1'", ImageView.class);
    target.numSwitch2 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch2, "field 'numSwitch2'", ImageView.class);
    target.numSwitch3 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch3, "field 'numSwitch3'", ImageView.class);
    target.numSwitch4 = Utils.findRequiredViewAsType(source, R.id.reminder_num_switch4, "field 'numSwitch4'", ImageView.class);
    target.intervalSwitch0 = Utils.findRequiredViewAsType(source, R.id.reminder_interval_switch0, "field 'intervalSwitch0'", ImageView.class);
    // The back button and the interval and num rows bind only the click method, with no field on
    // the activity.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_1, "method 'OnClick'");
    reminderInterval1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_2, "method 'OnClick'");
    reminderInterval2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_3, "method 'OnClick'");
    reminderInterval3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_4, "method 'OnClick'");
    reminderInterval4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_1, "method 'OnClick'");
    reminderNum1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_2, "method 'OnClick'");
    reminderNum2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_3, "method 'OnClick'");
    reminderNum3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_num_4, "method 'OnClick'");
    reminderNum4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_interval_0, "method 'OnClick'");
    reminderInterval0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindSettingActivity target = this.target;
    // A second call fails at once instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so a repeated call is rejected by the check above even if a
    // later line throws.
    this.target = null;

    // After this, any activity code that touches these fields gets null, so the views must not be
    // used once bindings are cleared.
    target.remindSwitch = null;
    target.intervalSwitch1 = null;
    target.intervalSwitch2 = null;
    target.intervalSwitch3 = null;
    target.intervalSwitch4 = null;
    target.numSwitch1 = null;
    target.numSwitch2 = null;
    target.numSwitch3 = null;
    target.numSwitch4 = null;
    target.intervalSwitch0 = null;

    // Removing each listener drops the anonymous listener's reference to the activity before the
    // view reference is released.
    remindSwitchView.setOnClickListener(null);
    remindSwitchView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    reminderInterval1View.setOnClickListener(null);
    reminderInterval1View = null;
    reminderInterval2View.setOnClickListener(null);
    reminderInterval2View = null;
    reminderInterval3View.setOnClickListener(null);
    reminderInterval3View = null;
    reminderInterval4View.setOnClickListener(null);
    reminderInterval4View = null;
    reminderNum1View.setOnClickListener(null);
    reminderNum1View = null;
    reminderNum2View.setOnClickListener(null);
    reminderNum2View = null;
    reminderNum3View.setOnClickListener(null);
    reminderNum3View = null;
    reminderNum4View.setOnClickListener(null);
    reminderNum4View = null;
    reminderInterval0View.setOnClickListener(null);
    reminderInterval0View = null;
  }
}
