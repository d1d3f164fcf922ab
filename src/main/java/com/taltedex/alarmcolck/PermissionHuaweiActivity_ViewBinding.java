/*
 * Connects a PermissionHuaweiActivity to the views in its layout. The constructor finds each
 * required view by id and stores most of them in the activity's fields. It also attaches a click
 * listener to 21 views, and every one of those listeners passes the click to the activity's single
 * onClick method. unbind undoes this work: it nulls the activity's view fields and removes every
 * listener, and a second call throws.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

public class PermissionHuaweiActivity_ViewBinding implements Unbinder {

  /**
   * The activity whose fields are filled in. unbind sets this to null, and that null is how a
   * repeated unbind is detected.
   */
  private PermissionHuaweiActivity activity;

  /**
   * Each View field in this class holds one view that got a click listener, so that unbind can
   * remove the listener later, even from views the activity keeps no field for.
   */
  private View accessibilityChooseBigClickView;

  private View accessibilityChooseClickView;

  private View accessibilityExpandClickView;

  private View floatAutoButtonView;

  private View floatHandButtonView;

  private View floatAutoBigButtonView;

  private View floatExpandClickView;

  private View notificationAutoButtonView;

  private View notificationHandButtonView;

  private View notificationAutoBigButtonView;

  private View notificationExpandClickView;

  /**
   * From here down, the views have no matching field in the activity, so this reference is the
   * only one the binding keeps to them.
   */
  private View backButtonView;

  private View backgroundEjectTitleView;

  private View lockAppTitleView;

  private View otherSettingsTitleView;

  private View backgroundEjectAutoButtonView;

  private View backgroundEjectHandButtonView;

  private View lockAppHandButtonView;

  private View batteryAutoButtonView;

  private View batteryHandButtonView;

  private View guideTipsView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's whole window
   * can be found. The content view must already be set, or the required lookups below fail.
   */
  @UiThread
  public PermissionHuaweiActivity_ViewBinding(PermissionHuaweiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view. target is final so the anonymous listeners below can
   * capture it.
   */
  @UiThread
  public PermissionHuaweiActivity_ViewBinding(final PermissionHuaweiActivity target,
      View source) {
    this.activity = target;

    // findRequiredViewAsType finds the id under source and checks its type. The quoted description
    // goes into the error ButterKnife raises when the view is missing or has another type, so the
    // layout and the activity's field must stay in step.
    target.permission_accessibility_details_group = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_details_group, "field 'permission_accessibility_details_group'", LinearLayout.class);
    // A reused holder for each view that gets a listener. The view is found once, cast for the
    // activity's field, stored here and then wired.
    View view;
    // The description names both the field and the method, so a missing view reports both of its
    // uses.
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view' and method 'onClick'");
    // castView checks the type of the view already found, here TextView, without searching for it
    // a second time.
    target.accessibility_setting_choose_big_view = Utils.castView(view, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view'", TextView.class);
    // Kept so that unbind can remove the listener attached on the next line.
    this.accessibilityChooseBigClickView = view;
    // DebouncingOnClickListener ignores a click that comes before it has re-enabled itself after
    // the previous one, then calls doClick. Every listener in this constructor passes the clicked
    // view to target.onClick, which has to tell the views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view' and method 'onClick'");
    target.accessibility_setting_choose_view = Utils.castView(view, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view'", TextView.class);
    this.accessibilityChooseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Bound to a field only, with no listener, so unbind just nulls it.
    target.permission_accessibility_check_view = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_check_view, "field 'permission_accessibility_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view' and method 'onClick'");
    target.permission_accessibility_expand_view = Utils.castView(view, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view'", ImageView.class);
    this.accessibilityExpandClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Group containers are looked up as LinearLayout. A layout that used another ViewGroup type
    // for these ids would fail the type check and throw.
    target.permission_float_show_group = Utils.findRequiredViewAsType(source, R.id.permission_float_show_group, "field 'permission_float_show_group'", LinearLayout.class);
    target.permission_float_show_details_group = Utils.findRequiredViewAsType(source, R.id.permission_float_show_details_group, "field 'permission_float_show_details_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button' and method 'onClick'");
    target.permission_float_show_auto_button = Utils.castView(view, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button'", TextView.class);
    this.floatAutoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Nothing here rolls back earlier work. If any lookup throws partway, the fields and listeners
    // already set stay in place.
    target.permission_float_show_check_view = Utils.findRequiredViewAsType(source, R.id.permission_float_show_check_view, "field 'permission_float_show_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button' and method 'onClick'");
    target.permission_float_show_hand_button = Utils.castView(view, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button'", TextView.class);
    this.floatHandButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button' and method 'onClick'");
    target.permission_float_show_auto_big_button = Utils.castView(view, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button'", TextView.class);
    this.floatAutoBigButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Expand views are bound as ImageView while the buttons are TextView, and each type must match
    // the layout or the cast check throws.
    view = Utils.findRequiredView(source, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view' and method 'onClick'");
    target.permission_float_show_expand_view = Utils.castView(view, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view'", ImageView.class);
    this.floatExpandClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The notification block mirrors the float_show block: a group, a details group, and auto,
    // check, hand, auto big and expand views. Listeners go on the same four kinds of view as
    // before.
    target.permission_notification_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_group, "field 'permission_notification_group'", LinearLayout.class);
    target.permission_notification_details_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_details_group, "field 'permission_notification_details_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button' and method 'onClick'");
    target.permission_notification_auto_button = Utils.castView(view, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button'", TextView.class);
    this.notificationAutoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.permission_notification_check_view = Utils.findRequiredViewAsType(source, R.id.permission_notification_check_view, "field 'permission_notification_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button' and method 'onClick'");
    target.permission_notification_hand_button = Utils.castView(view, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button'", TextView.class);
    this.notificationHandButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button' and method 'onClick'");
    target.permission_notification_auto_big_button = Utils.castView(view, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button'", TextView.class);
    this.notificationAutoBigButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view' and method 'onClick'");
    target.permission_notification_expand_view = Utils.castView(view, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view'", ImageView.class);
    this.notificationExpandClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // These seven views get no listener from this binding. They are only stored in the activity's
    // fields.
    target.other_settings_tips_view = Utils.findRequiredViewAsType(source, R.id.other_settings_tips_view, "field 'other_settings_tips_view'", TextView.class);
    target.background_eject_settings_group = Utils.findRequiredViewAsType(source, R.id.background_eject_settings_group, "field 'background_eject_settings_group'", LinearLayout.class);
    target.permission_background_eject_details_view = Utils.findRequiredViewAsType(source, R.id.permission_background_eject_details_view, "field 'permission_background_eject_details_view'", ImageView.class);
    target.lock_app_settings_group = Utils.findRequiredViewAsType(source, R.id.lock_app_settings_group, "field 'lock_app_settings_group'", LinearLayout.class);
    target.permission_lock_app_details_view = Utils.findRequiredViewAsType(source, R.id.permission_lock_app_details_view, "field 'permission_lock_app_details_view'", ImageView.class);
    target.other_settings_group = Utils.findRequiredViewAsType(source, R.id.other_settings_group, "field 'other_settings_group'", LinearLayout.class);
    target.permission_battery_details_view = Utils.findRequiredViewAsType(source, R.id.permission_battery_details_view, "field 'permission_battery_details_view'", ImageView.class);
    // From here on, lookups use findRequiredView with no cast and no activity field. Each view is
    // needed only as a click source, so its type is never checked.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    this.backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Title views of the settings sections also send their clicks to onClick, alongside the
    // buttons inside those sections.
    view = Utils.findRequiredView(source, R.id.background_eject_settings_title_view, "method 'onClick'");
    this.backgroundEjectTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_app_settings_title_view, "method 'onClick'");
    this.lockAppTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_settings_title_view, "method 'onClick'");
    this.otherSettingsTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_background_eject_auto_button, "method 'onClick'");
    this.backgroundEjectAutoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_background_eject_hand_button, "method 'onClick'");
    this.backgroundEjectHandButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_lock_app_hand_button, "method 'onClick'");
    this.lockAppHandButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_battery_auto_button, "method 'onClick'");
    this.batteryAutoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_battery_hand_button, "method 'onClick'");
    this.batteryHandButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Last lookup. If guide_tips_view is missing, everything above is already bound and the
    // exception leaves the constructor.
    view = Utils.findRequiredView(source, R.id.guide_tips_view, "method 'onClick'");
    this.guideTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Releases the binding by clearing the activity's 26 view fields and detaching all 21 listeners.
   * Afterwards neither the activity nor this object keeps the views reachable through them.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The activity is read and nulled before anything else, so a second call fails at this check.
    // Without it, the call would reach the listener fields, which are already null, and throw
    // NullPointerException instead.
    PermissionHuaweiActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Only fields the constructor set are cleared here. The ten views that got just a listener
    // never had an activity field.
    target.permission_accessibility_details_group = null;
    target.accessibility_setting_choose_big_view = null;
    target.accessibility_setting_choose_view = null;
    target.permission_accessibility_check_view = null;
    target.permission_accessibility_expand_view = null;
    target.permission_float_show_group = null;
    target.permission_float_show_details_group = null;
    target.permission_float_show_auto_button = null;
    target.permission_float_show_check_view = null;
    target.permission_float_show_hand_button = null;
    target.permission_float_show_auto_big_button = null;
    target.permission_float_show_expand_view = null;
    target.permission_notification_group = null;
    target.permission_notification_details_group = null;
    target.permission_notification_auto_button = null;
    target.permission_notification_check_view = null;
    target.permission_notification_hand_button = null;
    target.permission_notification_auto_big_button = null;
    target.permission_notification_expand_view = null;
    target.other_settings_tips_view = null;
    target.background_eject_settings_group = null;
    target.permission_background_eject_details_view = null;
    target.lock_app_settings_group = null;
    target.permission_lock_app_details_view = null;
    target.other_settings_group = null;
    target.permission_battery_details_view = null;

    // Each listener is removed before its reference is dropped. Otherwise the view would keep a
    // listener that still captures the activity.
    this.accessibilityChooseBigClickView.setOnClickListener(null);
    this.accessibilityChooseBigClickView = null;
    this.accessibilityChooseClickView.setOnClickListener(null);
    this.accessibilityChooseClickView = null;
    this.accessibilityExpandClickView.setOnClickListener(null);
    this.accessibilityExpandClickView = null;
    this.floatAutoButtonView.setOnClickListener(null);
    this.floatAutoButtonView = null;
    this.floatHandButtonView.setOnClickListener(null);
    this.floatHandButtonView = null;
    this.floatAutoBigButtonView.setOnClickListener(null);
    this.floatAutoBigButtonView = null;
    this.floatExpandClickView.setOnClickListener(null);
    this.floatExpandClickView = null;
    this.notificationAutoButtonView.setOnClickListener(null);
    this.notificationAutoButtonView = null;
    this.notificationHandButtonView.setOnClickListener(null);
    this.notificationHandButtonView = null;
    this.notificationAutoBigButtonView.setOnClickListener(null);
    this.notificationAutoBigButtonView = null;
    this.notificationExpandClickView.setOnClickListener(null);
    this.notificationExpandClickView = null;
    this.backButtonView.setOnClickListener(null);
    this.backButtonView = null;
    this.backgroundEjectTitleView.setOnClickListener(null);
    this.backgroundEjectTitleView = null;
    this.lockAppTitleView.setOnClickListener(null);
    this.lockAppTitleView = null;
    this.otherSettingsTitleView.setOnClickListener(null);
    this.otherSettingsTitleView = null;
    this.backgroundEjectAutoButtonView.setOnClickListener(null);
    this.backgroundEjectAutoButtonView = null;
    this.backgroundEjectHandButtonView.setOnClickListener(null);
    this.backgroundEjectHandButtonView = null;
    this.lockAppHandButtonView.setOnClickListener(null);
    this.lockAppHandButtonView = null;
    this.batteryAutoButtonView.setOnClickListener(null);
    this.batteryAutoButtonView = null;
    this.batteryHandButtonView.setOnClickListener(null);
    this.batteryHandButtonView = null;
    // Keep this list matched to the constructor. A view wired there but not cleared here keeps its
    // listener, and through that listener the activity.
    this.guideTipsView.setOnClickListener(null);
    this.guideTipsView = null;
  }
}
