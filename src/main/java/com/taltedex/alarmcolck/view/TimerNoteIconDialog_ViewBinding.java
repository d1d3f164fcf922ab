/*
 * Wires TimerNoteIconDialog's recycler view field from the inflated root and sends taps on
 * cancel_bt and ok_bt to the dialog's onClick through debouncing listeners. unbind clears the
 * field and both listeners, and it may run only once.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class TimerNoteIconDialog_ViewBinding implements Unbinder {
  private TimerNoteIconDialog target;

  private View cancelView;

  private View okView;

  @UiThread
  public TimerNoteIconDialog_ViewBinding(TimerNoteIconDialog target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if recycler_view is absent or is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelView = view;
    // Both buttons share onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
    okView = view;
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
    TimerNoteIconDialog target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
