/*
 * Assigns MainActivity's tab container and four tab icons from its view tree, without setting any
 * click listeners. unbind clears those five fields and throws if it is called a second time.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view covers the whole window, so the lookups succeed only after the content view
    // holding these ids has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view is not of the given class.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
    target.tabAlarmClockIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_alarm_clock_icon, "field 'tabAlarmClockIcon'", ImageView.class);
    target.tabClockIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_clock_icon, "field 'tabClockIcon'", ImageView.class);
    target.tabToolIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_tool_icon, "field 'tabToolIcon'", ImageView.class);
    target.tabSettingIcon = Utils.findRequiredViewAsType(source, R.id.tab_item_setting_icon, "field 'tabSettingIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets this.target be cleared first, so a repeated unbind fails on the null
    // check.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.tabAlarmClockIcon = null;
    target.tabClockIcon = null;
    target.tabToolIcon = null;
    target.tabSettingIcon = null;
  }
}
