/*
 * Attaches a ClockYHYView to the date TextView and the ClockView in its layout by id, and unbind
 * later clears both fields. Each lookup throws an exception if its id is missing or the view has
 * another type.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class ClockYHYView_ViewBinding implements Unbinder {

  private ClockYHYView target;

  @UiThread
  public ClockYHYView_ViewBinding(ClockYHYView target)
  {
    // Uses the ClockYHYView itself as the search root, so its layout must already be inflated.
    this(target, target);
  }

  @UiThread
  public ClockYHYView_ViewBinding(ClockYHYView target,  View source)
  {
    this.target = target;
    target.dateText = Utils.findRequiredViewAsType(source,R.id.date_text, "field 'dateText'", TextView.class);
    target.mClockView = Utils.findRequiredViewAsType(source,R.id.clock_view, "field 'mClockView'", ClockView.class);
  }

  @Override 
  @CallSuper
  public void unbind()
  {
    ClockYHYView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.dateText = null;
    target.mClockView = null;
  }
}
