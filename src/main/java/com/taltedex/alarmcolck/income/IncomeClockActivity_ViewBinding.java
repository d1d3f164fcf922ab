/*
 * Connects IncomeClockActivity's bound fields and its onClick method to the views in its layout.
 * The constructor looks up each view by id, assigns the seven view fields on the activity, and
 * sends taps on the six clickable views to target.onClick through DebouncingOnClickListener. The
 * clickable views are kept so that unbind can remove their listeners; unbind also clears the
 * activity's fields and works only once.
 */
package com.taltedex.alarmcolck.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class IncomeClockActivity_ViewBinding implements Unbinder {
  private IncomeClockActivity target;

  private View backBtView;

  private View orientationIconView;

  private View settingBtView;

  private View todayIncomeIconView;

  private View yearIncomeIconView;

  private View monthIncomeIconView;

  @UiThread
  public IncomeClockActivity_ViewBinding(IncomeClockActivity target) {
    // The search root is the window's decor view, so this constructor must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IncomeClockActivity_ViewBinding(final IncomeClockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found; the description text names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt' and method 'onClick'");
    // castView checks that the found view is an ImageView before the assignment.
    target.backBt = Utils.castView(view, R.id.back_bt, "field 'backBt'", ImageView.class);
    backBtView = view;
    // The debouncing listener suppresses rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check in one step.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.workTimeText = Utils.findRequiredViewAsType(source, R.id.today_time_text, "field 'workTimeText'", TextView.class);
    target.endWorkTimeText = Utils.findRequiredViewAsType(source, R.id.finish_work_time_text, "field 'endWorkTimeText'", TextView.class);
    target.todayIncomeText = Utils.findRequiredViewAsType(source, R.id.today_income_text, "field 'todayIncomeText'", TextView.class);
    target.monthIncomeText = Utils.findRequiredViewAsType(source, R.id.month_income_text, "field 'monthIncomeText'", TextView.class);
    target.yearIncomeText = Utils.findRequiredViewAsType(source, R.id.year_income_text, "field 'yearIncomeText'", TextView.class);
    // setting_bt has no field, only a click binding, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.setting_bt, "method 'onClick'");
    settingBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.today_income_icon, "method 'onClick'");
    todayIncomeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.month_income_icon, "method 'onClick'");
    monthIncomeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.year_income_icon, "method 'onClick'");
    yearIncomeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.orientation_icon, "method 'onClick'");
    orientationIconView = view;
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
    IncomeClockActivity target = this.target;
    // target is set to null below, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBt = null;
    target.timeText = null;
    target.workTimeText = null;
    target.endWorkTimeText = null;
    target.todayIncomeText = null;
    target.monthIncomeText = null;
    target.yearIncomeText = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // listeners.
    backBtView.setOnClickListener(null);
    backBtView = null;
    settingBtView.setOnClickListener(null);
    settingBtView = null;
    todayIncomeIconView.setOnClickListener(null);
    todayIncomeIconView = null;
    monthIncomeIconView.setOnClickListener(null);
    monthIncomeIconView = null;
    yearIncomeIconView.setOnClickListener(null);
    yearIncomeIconView = null;
    orientationIconView.setOnClickListener(null);
    orientationIconView = null;
  }
}
