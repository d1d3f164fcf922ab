/*
 * Connects a RepeatWeekDialog to its inflated layout. The constructor looks up each required view
 * by id, stores the eleven day and preset TextViews in the dialog's fields, and routes clicks on
 * those views and on the cancel and confirm buttons to the dialog's onClick. Each clicked view is
 * also kept here so that unbind() can detach its listener. unbind() clears the dialog's fields and
 * every listener, and can succeed only once.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class RepeatWeekDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private RepeatWeekDialog target;

  /**
   * Each of these view fields holds a clicked view so unbind can remove its listener. For cancel
   * and ok, these are the only references, since the dialog has no field for them.
   */
  private View viewDayText;

  private View viewWorkDayText;

  private View viewWeekText;

  private View viewNoRepeatText;

  private View viewMonText;

  private View viewTuesText;

  private View viewWedText;

  private View viewThurText;

  private View viewFriText;

  private View viewSatText;

  private View viewSunText;

  private View viewCancelBt;

  private View viewOkBt;

  /**
   * Must run on the UI thread, because it attaches listeners to views.
   */
  @UiThread
  public RepeatWeekDialog_ViewBinding(final RepeatWeekDialog target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and method if the id is missing from the layout, so a
    // wrong layout fails when binding rather than on the first click.
    view = Utils.findRequiredView(source, R.id.day_text, "field 'dayText' and method 'onClick'");
    // Checks that the found view is a TextView and throws otherwise.
    target.dayText = Utils.castView(view, R.id.day_text, "field 'dayText'", TextView.class);
    viewDayText = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    // It then forwards to the dialog's single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_day_text, "field 'workDayText' and method 'onClick'");
    target.workDayText = Utils.castView(view, R.id.work_day_text, "field 'workDayText'", TextView.class);
    viewWorkDayText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.week_text, "field 'weekText' and method 'onClick'");
    target.weekText = Utils.castView(view, R.id.week_text, "field 'weekText'", TextView.class);
    viewWeekText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_repeat_text, "field 'noRepeatText' and method 'onClick'");
    target.noRepeatText = Utils.castView(view, R.id.no_repeat_text, "field 'noRepeatText'", TextView.class);
    viewNoRepeatText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // The two buttons are only wired for clicks, because the dialog declares no field for them.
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
    RepeatWeekDialog target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the dialog.
    this.target = null;

    // Nulls the dialog's view fields; the dialog's refresh methods would throw on them after this.
    target.dayText = null;
    target.workDayText = null;
    target.weekText = null;
    target.noRepeatText = null;
    target.monText = null;
    target.tuesText = null;
    target.wedText = null;
    target.thurText = null;
    target.friText = null;
    target.satText = null;
    target.sunText = null;

    // Removes each listener so a view no longer reaches the dialog through its click callback, and
    // then drops the view.
    viewDayText.setOnClickListener(null);
    viewDayText = null;
    viewWorkDayText.setOnClickListener(null);
    viewWorkDayText = null;
    viewWeekText.setOnClickListener(null);
    viewWeekText = null;
    viewNoRepeatText.setOnClickListener(null);
    viewNoRepeatText = null;
    viewMonText.setOnClickListener(null);
    viewMonText = null;
    viewTuesText.setOnClickListener(null);
    viewTuesText = null;
    viewWedText.setOnClickListener(null);
    viewWedText = null;
    viewThurText.setOnClickListener(null);
    viewThurText = null;
    viewFriText.setOnClickListener(null);
    viewFriText = null;
    viewSatText.setOnClickListener(null);
    viewSatText = null;
    viewSunText.setOnClickListener(null);
    viewSunText = null;
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
  }
}
