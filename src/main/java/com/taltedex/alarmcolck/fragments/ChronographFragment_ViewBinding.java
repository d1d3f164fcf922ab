package com.taltedex.alarmcolck.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import b.c_2;
import b.g_2;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.view.TimerProgressView;

/**
 * Sends the start, lap and reset icons to onClick. timerProgressView is the only field bound here;
 * the other views come from initViews.
 */
public class ChronographFragment_ViewBinding implements Unbinder {

  private ChronographFragment target;

  private View startClickView;
  private View meteringClickView;
  private View resetClickView;

  @UiThread
  public ChronographFragment_ViewBinding(final ChronographFragment target, View source) {
    this.target = target;

    target.timerProgressView = g_2.f(source, R.id.clock_view, "field 'timerProgressView'", TimerProgressView.class);
    View view;
    view = g_2.e(source, R.id.chronograph_start, "method 'onClick'");
    startClickView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = g_2.e(source, R.id.metering_icon, "method 'onClick'");
    meteringClickView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = g_2.e(source, R.id.reset_icon, "method 'onClick'");
    resetClickView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChronographFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerProgressView = null;

    // Detaching the listeners drops the callbacks' references to the fragment.
    startClickView.setOnClickListener(null);
    startClickView = null;
    meteringClickView.setOnClickListener(null);
    meteringClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
  }
}
