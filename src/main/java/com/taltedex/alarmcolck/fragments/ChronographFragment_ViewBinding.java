/*
 * Connects ChronographFragment's dial field and its start, lap and reset buttons to an inflated
 * layout. The constructor stores the dial view in the fragment and gives each button a debouncing
 * listener that calls the fragment's onClick. unbind clears the field and the three listeners, and
 * throws if it is called a second time.
 */
package com.taltedex.alarmcolck.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.view.TimerProgressView;

public class ChronographFragment_ViewBinding implements Unbinder {

  private ChronographFragment target;

  /**
   * Kept only so that unbind can detach the listeners; the fragment gets no fields for these
   * buttons here.
   */
  private View startClickView;
  private View meteringClickView;
  private View resetClickView;

  @UiThread
  public ChronographFragment_ViewBinding(final ChronographFragment target, View source) {
    this.target = target;

    // Fails with an error naming the quoted field if clock_view is missing or is not a
    // TimerProgressView.
    target.timerProgressView = Utils.findRequiredViewAsType(source, R.id.clock_view, "field 'timerProgressView'", TimerProgressView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.chronograph_start, "method 'onClick'");
    startClickView = view;
    // Repeat taps in quick succession are suppressed before the click reaches onClick, which tells
    // the three buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.metering_icon, "method 'onClick'");
    meteringClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_icon, "method 'onClick'");
    resetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronographFragment target = this.target;
    // this.target is cleared before the views, so a repeated unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerProgressView = null;

    // Detaching the listeners keeps the released views from calling back into the fragment.
    startClickView.setOnClickListener(null);
    startClickView = null;
    meteringClickView.setOnClickListener(null);
    meteringClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
  }
}
