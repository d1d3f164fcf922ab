/*
 * Binds TimerConvenientDialog's recycler view and edit text fields from an inflated root and
 * routes taps on edit_text and cancel_bt to the target's onClick. unbind reverses this: it nulls
 * the target's fields and detaches both click listeners. A second call to unbind throws.
 */
package com.taltedex.alarmcolck.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class TimerConvenientDialog_ViewBinding implements Unbinder {
  private TimerConvenientDialog target;

  private View editTextView;

  private View cancelView;

  @UiThread
  public TimerConvenientDialog_ViewBinding(TimerConvenientDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type, naming the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_text, "field 'editText' and method 'onClick'");
    target.editText = Utils.castView(view, R.id.edit_text, "field 'editText'", TextView.class);
    editTextView = view;
    // The debouncing listener ignores a click that arrives before the previous one has re-enabled
    // clicks, so rapid taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
    cancelView = view;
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
    TimerConvenientDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeat unbind hits the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.editText = null;

    // Detaching the listeners stops these views from keeping the dialog reachable.
    editTextView.setOnClickListener(null);
    editTextView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
