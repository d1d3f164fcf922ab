/*
 * Binding class for WidgetActivity. It assigns the three RecyclerView fields recyclerView,
 * sgRecyclerView and progressRecyclerView, and routes back_bt clicks through a debouncing listener
 * to OnClick; unbind nulls the fields and removes the listener.
 */
package com.taltedex.alarmcolck;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

public class WidgetActivity_ViewBinding implements Unbinder {
  private WidgetActivity target;

  private View backView;

  @UiThread
  public WidgetActivity_ViewBinding(WidgetActivity target) {
    // Searches from the window's decor view, which covers the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetActivity_ViewBinding(final WidgetActivity target, View source) {
    this.target = target;

    // All three lists must exist in the layout with these ids, or the binding throws.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.sgRecyclerView = Utils.findRequiredViewAsType(source, R.id.sg_recyclerView, "field 'sgRecyclerView'", RecyclerView.class);
    target.progressRecyclerView = Utils.findRequiredViewAsType(source, R.id.progress_recyclerView, "field 'progressRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.sgRecyclerView = null;
    target.progressRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
