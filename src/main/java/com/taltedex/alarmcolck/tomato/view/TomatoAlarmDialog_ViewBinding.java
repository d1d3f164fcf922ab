/*
 * Connects TomatoAlarmDialog to its inflated layout for ButterKnife.bind. The constructor looks up
 * each required view by id in source, stores the three view fields on the target, and gives each
 * of the five clickable views a DebouncingOnClickListener that forwards to target.onClick. It
 * keeps those clickable views so unbind can detach their listeners, clear the target's fields and
 * drop its reference. A second unbind throws IllegalStateException.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class TomatoAlarmDialog_ViewBinding implements Unbinder {
  private TomatoAlarmDialog target;

  private View viewVibratorSwitch;

  private View viewRingSwitch;

  private View viewCancelBt;

  private View viewOkBt;

  private View viewRestDurationLayout;

  @UiThread
  public TomatoAlarmDialog_ViewBinding(TomatoAlarmDialog target, View source) {
    this.target = target;

    // findRequiredView and castView throw if the id is missing or the view has a different type.
    // The quoted text names the field or method in that error.
    target.restDurationText = Utils.findRequiredViewAsType(source, R.id.rest_duration_text, "field 'restDurationText'", TextView.class);
    View view;
    // vibrator_switch and ring_switch are both bound fields and click targets, so one lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.vibrator_switch, "field 'vibratorSwitch' and method 'onClick'");
    target.vibratorSwitch = Utils.castView(view, R.id.vibrator_switch, "field 'vibratorSwitch'", ImageView.class);
    viewVibratorSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ring_switch, "field 'ringSwitch' and method 'onClick'");
    target.ringSwitch = Utils.castView(view, R.id.ring_switch, "field 'ringSwitch'", ImageView.class);
    viewRingSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cancel_bt, ok_bt and rest_duration_layout are click targets only and have no field on the
    // target.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    viewCancelBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    viewOkBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rest_duration_layout, "method 'onClick'");
    viewRestDurationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TomatoAlarmDialog target = this.target;
    // Clearing target first makes unbind single-use, and this check turns a repeat call into an
    // explicit error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restDurationText = null;
    target.vibratorSwitch = null;
    target.ringSwitch = null;

    // Removing the listeners stops the kept views from calling onClick on a dialog whose view
    // fields are now null.
    viewVibratorSwitch.setOnClickListener(null);
    viewVibratorSwitch = null;
    viewRingSwitch.setOnClickListener(null);
    viewRingSwitch = null;
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
    viewRestDurationLayout.setOnClickListener(null);
    viewRestDurationLayout = null;
  }
}
