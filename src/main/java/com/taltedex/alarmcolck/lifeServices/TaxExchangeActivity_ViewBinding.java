/*
 * Binds the title TextView of TaxExchangeActivity by id for ButterKnife and clears it again on
 * unbind.
 */
package com.taltedex.alarmcolck.lifeServices;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class TaxExchangeActivity_ViewBinding implements Unbinder {
  private TaxExchangeActivity target;

  @UiThread
  public TaxExchangeActivity_ViewBinding(TaxExchangeActivity target) {
    // With no explicit root, views are searched from the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaxExchangeActivity_ViewBinding(TaxExchangeActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxExchangeActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
