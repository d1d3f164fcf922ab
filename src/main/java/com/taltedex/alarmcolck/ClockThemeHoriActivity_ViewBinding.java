/*
 * Binds ClockThemeHoriActivity's recycler view field and sends back button clicks to its onClick
 * through a debouncing listener. The back button is held only so unbind can detach that listener.
 * unbind clears the field and throws when it is called again after the bindings are gone.
 */
package com.taltedex.alarmcolck;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClockThemeHoriActivity_ViewBinding implements Unbinder {
  private ClockThemeHoriActivity target;

  private View backButtonView;

  @UiThread
  public ClockThemeHoriActivity_ViewBinding(ClockThemeHoriActivity target) {
    // Lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClockThemeHoriActivity_ViewBinding(final ClockThemeHoriActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The back button is bound only for the method, so no field is set for it.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButtonView = view;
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
    ClockThemeHoriActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
