/*
 * ButterKnife binder for ClockJJView: it looks up each child view by id, stores it in the target's
 * package-private field, and nulls those fields again on unbind.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class ClockJJView_ViewBinding implements Unbinder {
  private ClockJJView target;

  @UiThread
  public ClockJJView_ViewBinding(ClockJJView target) {
    // Using the view as its own search root works because ClockJJView inflates its layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public ClockJJView_ViewBinding(ClockJJView target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type throws here rather than
    // leaving a null field for applyTheme to reach.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.weekText = Utils.findRequiredViewAsType(source, R.id.week_text, "field 'weekText'", TextView.class);
    target.textClock = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'textClock'", TextClock.class);
    target.clockViewLayout = Utils.findRequiredViewAsType(source, R.id.clock_view_layout, "field 'clockViewLayout'", RelativeLayout.class);
    target.mClockView = Utils.findRequiredViewAsType(source, R.id.clock_view, "field 'mClockView'", ClockView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClockJJView target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateText = null;
    target.weekText = null;
    target.textClock = null;
    target.clockViewLayout = null;
    target.mClockView = null;
  }
}
