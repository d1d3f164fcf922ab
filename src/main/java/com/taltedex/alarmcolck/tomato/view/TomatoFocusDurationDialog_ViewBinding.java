/*
 * Connects TomatoFocusDurationDialog to its inflated layout for ButterKnife.bind. It assigns the
 * required wheel view to the target and forwards debounced clicks on cancel_bt and ok_bt to
 * target.onClick. unbind clears the wheel field, detaches both listeners and drops the target, so
 * it works only once.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

public class TomatoFocusDurationDialog_ViewBinding implements Unbinder {
  private TomatoFocusDurationDialog target;

  private View viewCancelBt;

  private View viewOkBt;

  @UiThread
  public TomatoFocusDurationDialog_ViewBinding(TomatoFocusDurationDialog target, View source) {
    this.target = target;

    // Throws if interval_time_view is missing or is not a WheelView; the quoted text names the
    // field in that error.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.interval_time_view, "field 'wheelView'", WheelView.class);
    View view;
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
    TomatoFocusDurationDialog target = this.target;
    // Because target is set to null on the first call, a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheelView = null;

    viewCancelBt.setOnClickListener(null);
    viewCancelBt = null;
    viewOkBt.setOnClickListener(null);
    viewOkBt = null;
  }
}
