/*
 * Connects ClockSCView's fields, including the ClockView and the period icon, to views in its
 * inflated layout and can later clear them. The constructor looks up each id under the source
 * view, checks its type and stores it in the target's field. unbind nulls the same fields and may
 * run only once per binding.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockSCView_ViewBinding implements Unbinder {
  private ClockSCView target;

  @UiThread
  public ClockSCView_ViewBinding(ClockSCView target) {
    // The target is also the source because ClockSCView inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public ClockSCView_ViewBinding(ClockSCView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or has another type, so
    // both layouts must contain all eight ids.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.upHourText = Utils.findRequiredViewAsType(source, R.id.up_hour_text, "field 'upHourText'", TextView.class);
    target.scText = Utils.findRequiredViewAsType(source, R.id.sc_text, "field 'scText'", TextView.class);
    target.nextHourText = Utils.findRequiredViewAsType(source, R.id.next_hour_text, "field 'nextHourText'", TextView.class);
    target.textClock = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'textClock'", TextClock.class);
    target.clockViewLayout = Utils.findRequiredViewAsType(source, R.id.clock_view_layout, "field 'clockViewLayout'", RelativeLayout.class);
    target.mClockView = Utils.findRequiredViewAsType(source, R.id.clock_view, "field 'mClockView'", ClockView.class);
    target.scImg = Utils.findRequiredViewAsType(source, R.id.sc_img, "field 'scImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before the fields so a repeated unbind fails with IllegalStateException.
    ClockSCView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, refreshDisplay on the view would throw NullPointerException on the first bound
    // field it touches.
    target.dateText = null;
    target.upHourText = null;
    target.scText = null;
    target.nextHourText = null;
    target.textClock = null;
    target.clockViewLayout = null;
    target.mClockView = null;
    target.scImg = null;
  }
}
