/*
 * Binds a DelayReminderDialog to its inflated layout: it fills the wheelView field by id and
 * routes clicks on the cancel and OK buttons to the dialog's onClick. unbind clears the field and
 * removes both click listeners, and it may run only once.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

public class DelayReminderDialog_ViewBinding implements Unbinder {

  private DelayReminderDialog target;
  private  View cancelButton;
  private  View okButton;

  @UiThread
  public DelayReminderDialog_ViewBinding(final DelayReminderDialog target,  View source)
  {
    this.target = target;

    target.wheelView = Utils.findRequiredViewAsType(source,R.id.interval_time_view, "field 'wheelView'", WheelView.class);

    // findRequiredView throws if the id is absent. The button is kept so that unbind can detach
    // its listener.
    cancelButton = Utils.findRequiredView(source,R.id.cancel_bt, "method 'onClick'");

    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a fast double tap reaches onClick once.
    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });

    okButton = Utils.findRequiredView(source,R.id.ok_bt, "method 'onClick'");

    okButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override 
  @CallSuper
  public void unbind()
  {
    DelayReminderDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.wheelView = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
