/*
 * Binds UniversalActivity's views: it finds edit_bt and universal_add under a root view, stores
 * edit_bt into the activity's editBt field, and routes clicks on both to the activity's onClick
 * through debouncing listeners. unbind clears the field and listeners and may run only once.
 */
package com.taltedex.alarmcolck.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class UniversalActivity_ViewBinding implements Unbinder {

  private UniversalActivity target;

  private View editBtView;

  private View universalAddView;

  @UiThread
  public UniversalActivity_ViewBinding(UniversalActivity target) {
    // Uses the window's decor view as the root, so it must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UniversalActivity_ViewBinding(final UniversalActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent; the description names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.edit_bt, "field 'editBt' and method 'onClick'");
    target.editBt = Utils.castView(view, R.id.edit_bt, "field 'editBt'", TextView.class);
    editBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.universal_add, "method 'onClick'");
    universalAddView = view;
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
    UniversalActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editBt = null;

    editBtView.setOnClickListener(null);
    editBtView = null;
    universalAddView.setOnClickListener(null);
    universalAddView = null;
  }
}
