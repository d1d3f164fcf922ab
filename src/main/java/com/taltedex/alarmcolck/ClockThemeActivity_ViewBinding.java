/*
 * Binds ClockThemeActivity's recycler view field and sends clicks on the back button to its
 * onClick through a debouncing listener. The back button is kept only so unbind can remove its
 * listener. unbind clears the field and throws if it is called a second time.
 */
package com.taltedex.alarmcolck;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClockThemeActivity_ViewBinding implements Unbinder {
  private ClockThemeActivity target;

  private View backButtonView;

  @UiThread
  public ClockThemeActivity_ViewBinding(ClockThemeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClockThemeActivity_ViewBinding(final ClockThemeActivity target, View source) {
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
    ClockThemeActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
