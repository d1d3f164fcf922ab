/*
 * ButterKnife-style binding that ButterKnife.bind(this) in SignRewardVideoDialog locates by class
 * name. It assigns the activity's four view fields and forwards clicks on normal_sign and
 * video_sign to its onClick; unbind reverses both.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

/**
 * 签到视频广告
 */
public class SignRewardVideoDialog_ViewBinding implements Unbinder {
  private SignRewardVideoDialog target;

  private View normalSignView;
  private View videoSignView;

  @UiThread
  public SignRewardVideoDialog_ViewBinding(SignRewardVideoDialog target) {
    // Using the window's decor view as the search root lets any view in the content layout be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignRewardVideoDialog_ViewBinding(final SignRewardVideoDialog target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or has another type, so the layout must
    // contain all four views.
    target.descText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'descText'", TextView.class);
    target.descText1 = Utils.findRequiredViewAsType(source, R.id.desc_text1, "field 'descText1'", TextView.class);
    target.descTextNum = Utils.findRequiredViewAsType(source, R.id.desc_text_num, "field 'descTextNum'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.normal_sign, "method 'onClick'");
    normalSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_sign, "method 'onClick'");
    videoSignView = view;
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
    SignRewardVideoDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descText = null;
    target.descText1 = null;
    target.descTextNum = null;
    target.layout = null;

    // Clearing the listeners removes the views' references back to the activity.
    normalSignView.setOnClickListener(null);
    normalSignView = null;
    videoSignView.setOnClickListener(null);
    videoSignView = null;
  }
}
