/*
 * Binds the rest dialog's wheel view and routes cancel and OK clicks to the dialog's onClick.
 * unbind() clears the wheel field and both listeners, and it can run only once per binding.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

public class TomatoRestDialog_ViewBinding implements Unbinder {
  private TomatoRestDialog target;

  private View viewCancelBt;

  private View viewOkBt;

  @UiThread
  public TomatoRestDialog_ViewBinding(TomatoRestDialog target, View source) {
    this.target = target;

    View view;
    // Throws right away if interval_time_view is missing or is not a WheelView.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.interval_time_view, "field 'wheelView'", WheelView.class);
    // The cancel button is bound only for clicks, so the view is kept here and not in a field on
    // the dialog.
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    viewCancelBt = view;
    // Debounced, so a quick double tap on cancel or OK reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    viewOkBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TomatoRestDialog target = this.target;
    // A second unbind finds target already null and throws instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;

    // Removing the listeners stops the buttons from calling an unbound dialog.
    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
  }
}
