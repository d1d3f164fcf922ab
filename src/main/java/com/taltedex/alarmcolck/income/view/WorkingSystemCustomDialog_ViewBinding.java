/*
 * Wires WorkingSystemCustomDialog to its inflated layout when ButterKnife.bind(this, rootView) is
 * called. The constructor finds every required view in source and casts it into the matching
 * target field. For each id listed in @OnClick it attaches a DebouncingOnClickListener that
 * forwards to target.onClick. It keeps its own references to the clickable views so unbind can
 * detach their listeners after the target's fields are cleared. unbind works only once, because it
 * nulls target and throws when it finds target already null.
 */
package com.taltedex.alarmcolck.income.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class WorkingSystemCustomDialog_ViewBinding implements Unbinder {

  /**
   * Non-null until unbind runs; null marks the bindings as cleared.
   */
  private WorkingSystemCustomDialog target;

  /**
   * These fields hold every view that received a click listener, including cancel and OK, which
   * have no field on target, so unbind can still reach them.
   */
  private View viewWeekTitle;

  private View viewMonthTitle;

  private View viewMonText;

  private View viewTuesText;

  private View viewFriText;

  private View viewOkBt;

  private View viewWedText;

  private View viewThurText;

  private View viewSatText;

  private View viewSunText;

  private View viewCancelBt;

  @UiThread
  public WorkingSystemCustomDialog_ViewBinding(WorkingSystemCustomDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups stop with an error naming the described field when the id is missing from
    // the layout or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // week_title is both a field and a click source, so it is found once, cast into the field,
    // kept for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.week_title, "field 'weekTitle' and method 'onClick'");
    target.weekTitle = Utils.castView(view, R.id.week_title, "field 'weekTitle'", TextView.class);
    viewWeekTitle = view;
    // The debouncing listener drops a click that comes too soon after the previous one, so fast
    // double taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.month_title, "field 'monthTitle' and method 'onClick'");
    target.monthTitle = Utils.castView(view, R.id.month_title, "field 'monthTitle'", TextView.class);
    viewMonthTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two mode layouts are fields only and get no listener.
    target.weekLayout = Utils.findRequiredViewAsType(source, R.id.week_layout, "field 'weekLayout'", RelativeLayout.class);
    target.monthLayout = Utils.findRequiredViewAsType(source, R.id.month_layout, "field 'monthLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mon_text, "field 'monText' and method 'onClick'");
    target.monText = Utils.castView(view, R.id.mon_text, "field 'monText'", TextView.class);
    viewMonText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tues_text, "field 'tuesText' and method 'onClick'");
    target.tuesText = Utils.castView(view, R.id.tues_text, "field 'tuesText'", TextView.class);
    viewTuesText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wed_text, "field 'wedText' and method 'onClick'");
    target.wedText = Utils.castView(view, R.id.wed_text, "field 'wedText'", TextView.class);
    viewWedText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thur_text, "field 'thurText' and method 'onClick'");
    target.thurText = Utils.castView(view, R.id.thur_text, "field 'thurText'", TextView.class);
    viewThurText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fri_text, "field 'friText' and method 'onClick'");
    target.friText = Utils.castView(view, R.id.fri_text, "field 'friText'", TextView.class);
    viewFriText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sat_text, "field 'satText' and method 'onClick'");
    target.satText = Utils.castView(view, R.id.sat_text, "field 'satText'", TextView.class);
    viewSatText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sun_text, "field 'sunText' and method 'onClick'");
    target.sunText = Utils.castView(view, R.id.sun_text, "field 'sunText'", TextView.class);
    viewSunText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cancel_bt and ok_bt are bound only for the click method, so they are found without a cast
    // and stored only here.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works on a local copy so the field can be nulled right away and a second call fails at the
    // check below.
    WorkingSystemCustomDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the target's references to the views.
    target.mRecyclerView = null;
    target.weekTitle = null;
    target.monthTitle = null;
    target.weekLayout = null;
    target.monthLayout = null;
    target.monText = null;
    target.tuesText = null;
    target.wedText = null;
    target.thurText = null;
    target.friText = null;
    target.satText = null;
    target.sunText = null;

    // Each listener is detached before its reference is dropped, so no view keeps calling into the
    // old target.
    viewWeekTitle.setOnClickListener(null);
    viewWeekTitle = null;
    viewMonthTitle.setOnClickListener(null);
    viewMonthTitle = null;
    viewMonText.setOnClickListener(null);
    viewMonText = null;
    viewTuesText.setOnClickListener(null);
    viewTuesText = null;
    viewFriText.setOnClickListener(null);
    viewFriText = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
    viewWedText.setOnClickListener(null);
    viewWedText = null;
    viewThurText.setOnClickListener(null);
    viewThurText = null;
    viewSatText.setOnClickListener(null);
    viewSatText = null;
    viewSunText.setOnClickListener(null);
    viewSunText = null;
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
  }
}
