/*
 * Fills the five view fields of a ClockZXView from its layout by id and clears them on unbind,
 * after which the binding is spent. Each required lookup throws if the id is missing or the view
 * is of another type.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class ClockZXView_ViewBinding implements Unbinder {

  private ClockZXView target;

  @UiThread
  public ClockZXView_ViewBinding(ClockZXView target)
  {
    // Uses the ClockZXView itself as the search root, so its layout must be inflated first.
    this(target, target);
  }

  @UiThread
  public ClockZXView_ViewBinding(ClockZXView target,  View source)
  {
    this.target = target;
    target.dateText = Utils.findRequiredViewAsType(source,R.id.date_text, "field 'dateText'", TextView.class);
    target.secondPoint = Utils.findRequiredViewAsType(source,R.id.second_point, "field 'secondPoint'", TextView.class);
    target.secondTextClock = Utils.findRequiredViewAsType(source,R.id.second_text, "field 'secondTextClock'", TextClock.class);
    target.hourTextClock = Utils.findRequiredViewAsType(source,R.id.hour_text, "field 'hourTextClock'", TextClock.class);
    target.minTextClock = Utils.findRequiredViewAsType(source,R.id.min_text, "field 'minTextClock'", TextClock.class);
  }

  @Override 
  @CallSuper
  public void unbind()
  {
    ClockZXView target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.dateText = null;
    target.secondPoint = null;
    target.secondTextClock = null;
    target.hourTextClock = null;
    target.minTextClock = null;
  }
}
