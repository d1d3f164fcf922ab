/*
 * Connects ClockHorizontalActivity's annotated fields and its click handler to the views in its
 * layout. The constructor looks up each view by id and casts it into the activity field. For the
 * layout and the three icons it also installs a debouncing listener that forwards to the
 * activity's onClick. Those four views are kept here so unbind can remove their listeners. unbind
 * also clears every bound field and may be called only once.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ClockHorizontalActivity_ViewBinding implements Unbinder {
  private ClockHorizontalActivity target;

  /**
   * The views that have click listeners are kept so unbind can clear those listeners.
   */
  private View layoutClickView;

  private View skinIconView;

  private View settingIconView;

  private View orientationIconView;

  @UiThread
  public ClockHorizontalActivity_ViewBinding(ClockHorizontalActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClockHorizontalActivity_ViewBinding(final ClockHorizontalActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and method if the id is missing, so a layout without
    // it fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'onClick'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", RelativeLayout.class);
    layoutClickView = view;
    // The debouncing listener ignores clicks that arrive before it has re-enabled itself on the
    // main thread, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are only looked up and cast.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.clock, "field 'frameLayout'", FrameLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skin_icon, "field 'skinIcon' and method 'onClick'");
    target.skinIcon = Utils.castView(view, R.id.skin_icon, "field 'skinIcon'", ImageView.class);
    skinIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_icon, "field 'settingIcon' and method 'onClick'");
    target.settingIcon = Utils.castView(view, R.id.setting_icon, "field 'settingIcon'", ImageView.class);
    settingIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.orientation_icon, "field 'orientationIcon' and method 'onClick'");
    target.orientationIcon = Utils.castView(view, R.id.orientation_icon, "field 'orientationIcon'", ImageView.class);
    orientationIconView = view;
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
    ClockHorizontalActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.frameLayout = null;
    target.titleLayout = null;
    target.titleText = null;
    target.skinIcon = null;
    target.settingIcon = null;
    target.orientationIcon = null;

    // Removing the listeners drops the views' references back to the activity.
    layoutClickView.setOnClickListener(null);
    layoutClickView = null;
    skinIconView.setOnClickListener(null);
    skinIconView = null;
    settingIconView.setOnClickListener(null);
    settingIconView = null;
    orientationIconView.setOnClickListener(null);
    orientationIconView = null;
  }
}
