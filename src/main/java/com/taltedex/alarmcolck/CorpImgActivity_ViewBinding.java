/*
 * Wires CorpImgActivity's back and save buttons to its OnClick through debouncing click listeners,
 * without assigning any fields in the target. unbind detaches both listeners and throws if it is
 * called a second time.
 */
package com.taltedex.alarmcolck;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

public class CorpImgActivity_ViewBinding implements Unbinder {
  private CorpImgActivity target;

  /**
   * Held only so unbind can detach the listener.
   */
  private View backBtView;

  private View saveBtView;

  @UiThread
  public CorpImgActivity_ViewBinding(CorpImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorpImgActivity_ViewBinding(final CorpImgActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails if back_bt is absent under source.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
    backBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_bt, "method 'OnClick'");
    saveBtView = view;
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
    // No local copy is needed because no target fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backBtView.setOnClickListener(null);
    backBtView = null;
    saveBtView.setOnClickListener(null);
    saveBtView = null;
  }
}
