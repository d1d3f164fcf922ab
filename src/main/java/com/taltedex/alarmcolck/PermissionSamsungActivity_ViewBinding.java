/*
 * Binds PermissionSamsungActivity's view fields to the views in its layout and sends taps on
 * eighteen of those views to the activity's single onClick method. The constructor looks up each
 * view by resource id under a root view. It casts and stores the ones the activity keeps as
 * fields, and gives each clickable one a debouncing listener. The binding keeps its own untyped
 * reference to every clickable view so that unbind can later detach the listeners. unbind then
 * clears the activity's fields and those listeners, and it may run only once per binding.
 */
package com.taltedex.alarmcolck;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implements Unbinder so the owner can keep this object and call unbind once the activity's views
 * are no longer needed.
 */
public class PermissionSamsungActivity_ViewBinding implements Unbinder {

  /**
   * The activity being bound. unbind sets it to null, so a null value here also marks that the
   * bindings are already cleared.
   */
  private PermissionSamsungActivity target;

  /**
   * Each View field below holds a view that has a click listener, so unbind can reach it again to
   * detach that listener.
   */
  private View accessibilitySettingChooseBigView;

  private View accessibilitySettingChooseView;

  private View permissionAccessibilityExpandView;

  private View permissionFloatShowAutoButton;

  private View permissionFloatShowHandButton;

  private View permissionFloatShowAutoBigButton;

  private View permissionFloatShowExpandView;

  private View permissionNotificationAutoButton;

  private View permissionNotificationHandButton;

  private View permissionNotificationAutoBigButton;

  private View permissionNotificationExpandView;

  /**
   * back_bt and the five views after it have no field in the activity. These binding fields are
   * the only references kept to them.
   */
  private View backButton;

  private View backgroundRunSettingsTitleView;

  private View lockAppSettingsTitleView;

  private View permissionBackgroundRunAutoButton;

  private View permissionBackgroundRunHandButton;

  private View permissionLockAppHandButton;

  private View guideTipsView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set. Otherwise every required lookup fails.
   */
  @UiThread
  public PermissionSamsungActivity_ViewBinding(PermissionSamsungActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionSamsungActivity_ViewBinding(final PermissionSamsungActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view; it is reassigned before every listener is
    // attached.
    View view;
    // findRequiredViewAsType finds the view and casts it in one call. It is used for views that
    // only become activity fields and get no listener.
    target.permission_accessibility_details_group = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_details_group, "field 'permission_accessibility_details_group'", LinearLayout.class);
    // Lookup and cast are split here because the untyped View is also needed for the listener and
    // for the binding's own field. The description names both the field and the method, so a
    // failure reports both uses.
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view' and method 'onClick'");
    target.accessibility_setting_choose_big_view = Utils.castView(view, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view'", TextView.class);
    accessibilitySettingChooseBigView = view;
    // DebouncingOnClickListener passes a click to doClick only while the library's shared enable
    // flag is set. That flag is common to all of its listeners, so two fast taps, even on
    // different buttons here, produce one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Every listener in this constructor forwards to the same onClick(View). The activity
        // receives the tapped view and must tell the views apart itself.
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view' and method 'onClick'");
    target.accessibility_setting_choose_view = Utils.castView(view, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view'", TextView.class);
    accessibilitySettingChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The check image is only stored on the activity; it is not wired to onClick.
    target.permission_accessibility_check_view = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_check_view, "field 'permission_accessibility_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view' and method 'onClick'");
    target.permission_accessibility_expand_view = Utils.castView(view, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view'", ImageView.class);
    permissionAccessibilityExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The float-show section follows the same pattern as the accessibility one. Its group
    // containers are field-only, while its auto, hand, auto_big and expand views are also wired to
    // onClick.
    target.permission_float_show_group = Utils.findRequiredViewAsType(source, R.id.permission_float_show_group, "field 'permission_float_show_group'", LinearLayout.class);
    target.permission_float_show_details_group = Utils.findRequiredViewAsType(source, R.id.permission_float_show_details_group, "field 'permission_float_show_details_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button' and method 'onClick'");
    target.permission_float_show_auto_button = Utils.castView(view, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button'", TextView.class);
    permissionFloatShowAutoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Field-only, like the accessibility check view.
    target.permission_float_show_check_view = Utils.findRequiredViewAsType(source, R.id.permission_float_show_check_view, "field 'permission_float_show_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button' and method 'onClick'");
    target.permission_float_show_hand_button = Utils.castView(view, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button'", TextView.class);
    permissionFloatShowHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The auto_big button gets its own listener, separate from the auto button's, but both call
    // the same onClick.
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button' and method 'onClick'");
    target.permission_float_show_auto_big_button = Utils.castView(view, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button'", TextView.class);
    permissionFloatShowAutoBigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The expand image is both a cast ImageView field on the activity and a click source.
    view = Utils.findRequiredView(source, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view' and method 'onClick'");
    target.permission_float_show_expand_view = Utils.castView(view, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view'", ImageView.class);
    permissionFloatShowExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The notification section repeats the float-show layout: two field-only containers, then
    // auto, check, hand, auto_big and expand views.
    target.permission_notification_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_group, "field 'permission_notification_group'", LinearLayout.class);
    target.permission_notification_details_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_details_group, "field 'permission_notification_details_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button' and method 'onClick'");
    target.permission_notification_auto_button = Utils.castView(view, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button'", TextView.class);
    permissionNotificationAutoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Field-only; no listener is attached.
    target.permission_notification_check_view = Utils.findRequiredViewAsType(source, R.id.permission_notification_check_view, "field 'permission_notification_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button' and method 'onClick'");
    target.permission_notification_hand_button = Utils.castView(view, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button'", TextView.class);
    permissionNotificationHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button' and method 'onClick'");
    target.permission_notification_auto_big_button = Utils.castView(view, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button'", TextView.class);
    permissionNotificationAutoBigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // Last view in this section that gets both an activity field and a listener.
    view = Utils.findRequiredView(source, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view' and method 'onClick'");
    target.permission_notification_expand_view = Utils.castView(view, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view'", ImageView.class);
    permissionNotificationExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // These five views are stored on the activity but never get a listener, so tapping them does
    // not reach onClick.
    target.other_settings_tips_view = Utils.findRequiredViewAsType(source, R.id.other_settings_tips_view, "field 'other_settings_tips_view'", TextView.class);
    target.lock_app_settings_group = Utils.findRequiredViewAsType(source, R.id.lock_app_settings_group, "field 'lock_app_settings_group'", LinearLayout.class);
    target.permission_lock_app_details_view = Utils.findRequiredViewAsType(source, R.id.permission_lock_app_details_view, "field 'permission_lock_app_details_view'", ImageView.class);
    target.background_run_settings_group = Utils.findRequiredViewAsType(source, R.id.background_run_settings_group, "field 'background_run_settings_group'", LinearLayout.class);
    target.permission_background_run_details_view = Utils.findRequiredViewAsType(source, R.id.permission_background_run_details_view, "field 'permission_background_run_details_view'", ImageView.class);
    // From here on, each view gets a listener but no activity field. That is why the description
    // mentions only "method 'onClick'" and no castView call appears.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The background-run title is clickable, while its group and details image above are
    // field-only.
    view = Utils.findRequiredView(source, R.id.background_run_settings_title_view, "method 'onClick'");
    backgroundRunSettingsTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The lock-app title follows the same pattern as the background-run title.
    view = Utils.findRequiredView(source, R.id.lock_app_settings_title_view, "method 'onClick'");
    lockAppSettingsTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The background-run auto and hand buttons, and the lock-app hand button below, have no
    // activity field, so onClick can only identify them by the view it receives.
    view = Utils.findRequiredView(source, R.id.permission_background_run_auto_button, "method 'onClick'");
    permissionBackgroundRunAutoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_background_run_hand_button, "method 'onClick'");
    permissionBackgroundRunHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_lock_app_hand_button, "method 'onClick'");
    permissionLockAppHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The last listener bound. unbind detaches it last as well.
    view = Utils.findRequiredView(source, R.id.guide_tips_view, "method 'onClick'");
    guideTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionSamsungActivity target = this.target;
    // A second call finds target already null and throws instead of detaching anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other step, so even if a later step throws, a retry is still
    // rejected.
    this.target = null;

    // After this block, activity code that reads any of these fields gets null. Handlers that
    // might run after unbind must not assume the views still exist.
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
    target.lock_app_settings_group = null;
    target.permission_lock_app_details_view = null;
    target.background_run_settings_group = null;
    target.permission_background_run_details_view = null;

    // Each removed listener captured the activity, so detaching it stops the view from holding the
    // activity. Nulling the binding field then drops the binding's own reference. For example,
    // after unbind a tap on accessibility_setting_choose_big_view no longer reaches onClick.
    accessibilitySettingChooseBigView.setOnClickListener(null);
    accessibilitySettingChooseBigView = null;
    accessibilitySettingChooseView.setOnClickListener(null);
    accessibilitySettingChooseView = null;
    permissionAccessibilityExpandView.setOnClickListener(null);
    permissionAccessibilityExpandView = null;
    permissionFloatShowAutoButton.setOnClickListener(null);
    permissionFloatShowAutoButton = null;
    permissionFloatShowHandButton.setOnClickListener(null);
    permissionFloatShowHandButton = null;
    permissionFloatShowAutoBigButton.setOnClickListener(null);
    permissionFloatShowAutoBigButton = null;
    permissionFloatShowExpandView.setOnClickListener(null);
    permissionFloatShowExpandView = null;
    permissionNotificationAutoButton.setOnClickListener(null);
    permissionNotificationAutoButton = null;
    permissionNotificationHandButton.setOnClickListener(null);
    permissionNotificationHandButton = null;
    permissionNotificationAutoBigButton.setOnClickListener(null);
    permissionNotificationAutoBigButton = null;
    permissionNotificationExpandView.setOnClickListener(null);
    permissionNotificationExpandView = null;
    // For back_bt and the five views after it, these lines are the only place their listeners can
    // be removed, because the activity has no field for them.
    backButton.setOnClickListener(null);
    backButton = null;
    backgroundRunSettingsTitleView.setOnClickListener(null);
    backgroundRunSettingsTitleView = null;
    lockAppSettingsTitleView.setOnClickListener(null);
    lockAppSettingsTitleView = null;
    permissionBackgroundRunAutoButton.setOnClickListener(null);
    permissionBackgroundRunAutoButton = null;
    permissionBackgroundRunHandButton.setOnClickListener(null);
    permissionBackgroundRunHandButton = null;
    permissionLockAppHandButton.setOnClickListener(null);
    permissionLockAppHandButton = null;
    // After this line, the binding holds no views and no target; the object cannot be bound again.
    guideTipsView.setOnClickListener(null);
    guideTipsView = null;
  }
}
