/*
 * Wires ClockTimerSettingDialog's four switch fields and its six click targets to views inside the
 * popup's inflated content. For each id the constructor finds the view, stores it in the target
 * field where one exists, keeps it in a private field, and installs a debouncing click listener
 * that forwards to the target's onClick. unbind nulls the target's switch fields, removes every
 * listener and may run only once.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockTimerSettingDialog_ViewBinding implements Unbinder {
  private ClockTimerSettingDialog target;

  /**
   * Kept so unbind can remove each click listener; cancel and ok have no target field, so these
   * are the only references to them.
   */
  private View secondSwitchClick;
  private View unitSwitchClick;
  private View hourlySwitchClick;
  private View dateSwitchClick;
  private View cancelClick;
  private View okClick;

  @UiThread
  public ClockTimerSettingDialog_ViewBinding(ClockTimerSettingDialog target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method so a missing id reports what needed it;
    // castView then checks the ImageView type.
    view = Utils.findRequiredView(source, R.id.second_switch, "field 'secondSwitch' and method 'onClick'");
    target.secondSwitch = Utils.castView(view, R.id.second_switch, "field 'secondSwitch'", ImageView.class);
    secondSwitchClick = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap on a switch toggles
    // it only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.unit_switch, "field 'unitSwitch' and method 'onClick'");
    target.unitSwitch = Utils.castView(view, R.id.unit_switch, "field 'unitSwitch'", ImageView.class);
    unitSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.hourly_sys_switch, "field 'hourlySysSwitch' and method 'onClick'");
    target.hourlySysSwitch = Utils.castView(view, R.id.hourly_sys_switch, "field 'hourlySysSwitch'", ImageView.class);
    hourlySwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_switch, "field 'dateSwitch' and method 'onClick'");
    target.dateSwitch = Utils.castView(view, R.id.date_switch, "field 'dateSwitch'", ImageView.class);
    dateSwitchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    // Only a listener is bound for cancel_bt and ok_bt; their view type is not checked because no
    // field stores them.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException before any listener
    // is touched again.
    ClockTimerSettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.secondSwitch = null;
    target.unitSwitch = null;
    target.hourlySysSwitch = null;
    target.dateSwitch = null;

    // Removing the listeners stops later clicks from calling onClick on a dialog whose switch
    // fields are now null.
    secondSwitchClick.setOnClickListener(null);
    secondSwitchClick = null;
    unitSwitchClick.setOnClickListener(null);
    unitSwitchClick = null;
    hourlySwitchClick.setOnClickListener(null);
    hourlySwitchClick = null;
    dateSwitchClick.setOnClickListener(null);
    dateSwitchClick = null;
    cancelClick.setOnClickListener(null);
    cancelClick = null;
    okClick.setOnClickListener(null);
    okClick = null;
  }
}
