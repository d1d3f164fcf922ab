/*
 * Connects BuyMemberActivity's return, VIP and agreement views to its onClick through debouncing
 * listeners, and keeps the views so unbind can detach them. Construction must follow
 * setContentView, since each view is looked up and is required.
 */
package com.taltedex.alarmcolck.commonVip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.alarmcolck.R;

public class BuyMemberActivity_ViewBinding implements Unbinder {
  private BuyMemberActivity target;

  private View btnReturnView;

  private View vipButtonView;

  private View payAgreementView;

  @UiThread
  public BuyMemberActivity_ViewBinding(BuyMemberActivity target) {
    // Searches the whole window by starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyMemberActivity_ViewBinding(final BuyMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the string only names the member in that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_return, "method 'onClick'");
    btnReturnView = view;
    // The debouncing listener drops a click that arrives before the re-enable posted after the
    // previous click has run, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_button, "method 'onClick'");
    vipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_agreement_bt, "method 'onClick'");
    payAgreementView = view;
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
    BuyMemberActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnReturnView.setOnClickListener(null);
    btnReturnView = null;
    vipButtonView.setOnClickListener(null);
    vipButtonView = null;
    payAgreementView.setOnClickListener(null);
    payAgreementView = null;
  }
}
