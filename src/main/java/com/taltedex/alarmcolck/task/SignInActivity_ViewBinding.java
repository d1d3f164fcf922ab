/*
 * Binds SignInActivity's annotated fields to views found under a root view and routes clicks on
 * five views to the activity's onClick. The constructor must run on the UI thread after the layout
 * is set; each lookup throws if the id is absent, naming the field or method in the message. It
 * keeps the clickable views so unbind can detach their listeners and clear the activity's fields,
 * after which the binding cannot be reused.
 */
package com.taltedex.alarmcolck.task;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.taltedex.alarmcolck.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees null and throws.
   */
  private SignInActivity target;

  private View alarmSwitchView;

  private View rewardSwitchView;

  private View backButton;

  private View shareButton;

  private View ruleLayoutView;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Uses the window's decor view as root, so views anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.scoreText = Utils.findRequiredViewAsType(source, R.id.score_text, "field 'scoreText'", TextView.class);
    target.dayNum = Utils.findRequiredViewAsType(source, R.id.sign_in_day_num, "field 'dayNum'", TextView.class);
    target.accumulateDayNum = Utils.findRequiredViewAsType(source, R.id.accumulate_day_num, "field 'accumulateDayNum'", TextView.class);
    // This view is both a field and a click source, so it is looked up untyped, cast separately
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.task_alarm_switch, "field 'alarmSwitch' and method 'onClick'");
    target.alarmSwitch = Utils.castView(view, R.id.task_alarm_switch, "field 'alarmSwitch'", ImageView.class);
    alarmSwitchView = view;
    // The debouncing listener ignores rapid repeated clicks, so a double tap toggles a switch only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.monthViewLayout = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'monthViewLayout'", FrameLayout.class);
    target.todaySignInText = Utils.findRequiredViewAsType(source, R.id.today_sign_in_text, "field 'todaySignInText'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.task_reward_switch, "field 'rewardSwitch' and method 'onClick'");
    target.rewardSwitch = Utils.castView(view, R.id.task_reward_switch, "field 'rewardSwitch'", ImageView.class);
    rewardSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Back, share and rule views need only click handling, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_bt, "method 'onClick'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rule_layout, "method 'onClick'");
    ruleLayoutView = view;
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
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so any later unbind call fails at once.
    this.target = null;

    target.scoreText = null;
    target.dayNum = null;
    target.accumulateDayNum = null;
    target.alarmSwitch = null;
    target.monthViewLayout = null;
    target.todaySignInText = null;
    target.name = null;
    target.rewardSwitch = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    alarmSwitchView.setOnClickListener(null);
    alarmSwitchView = null;
    rewardSwitchView.setOnClickListener(null);
    rewardSwitchView = null;
    backButton.setOnClickListener(null);
    backButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
    ruleLayoutView.setOnClickListener(null);
    ruleLayoutView = null;
  }
}
