/*
 * Binds the views of a PermissionOppoActivity layout to the activity's fields and sends every
 * click it wires to the activity's single onClick method. The constructor looks each view up by
 * resource id under a root view, casts it when a typed activity field receives it, and attaches a
 * DebouncingOnClickListener to each clickable one. It keeps its own reference to 23 of those
 * clickable views so that unbind can later detach their listeners. unbind nulls the 28 activity
 * fields, clears those 23 listeners and throws if it is called a second time, so each instance is
 * bound once and unbound once.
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

public class PermissionOppoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a repeated unbind call is
   * detected.
   */
  private PermissionOppoActivity target;

  /**
   * Each View field below keeps a clickable view found in the constructor, so unbind can remove
   * its listener without looking the view up again.
   */
  private View viewAccessibilitySettingChooseBig;

  private View viewAccessibilitySettingChoose;

  private View viewPermissionAccessibilityExpand;

  private View viewPermissionFloatShowAuto;

  private View viewPermissionFloatShowHand;

  private View viewPermissionFloatShowAutoBig;

  private View viewPermissionFloatShowExpand;

  private View viewPermissionNotificationHand;

  private View viewPermissionNotificationAutoBig;

  private View viewPermissionNotificationExpand;

  /**
   * Back button and the settings title and hand/auto buttons from here on have no activity field,
   * so this binding holds the only reference used to clear their listeners.
   */
  private View viewBackBt;

  private View viewLockAppSettingsTitle;

  private View viewBackgroundRunSettingsTitle;

  private View viewAutoStartSettingsTitle;

  private View viewPermissionBackgroundRunAuto;

  private View viewPermissionBackgroundRunHand;

  private View viewPermissionLockAppHand;

  private View viewPermissionAutoStartHand;

  private View viewPermissionAutoStartAuto;

  private View viewLockScreenSettingsTitle;

  private View viewPermissionLockScreenAuto;

  private View viewPermissionLockScreenHand;

  private View viewGuideTips;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set or every required lookup below throws.
   */
  @UiThread
  public PermissionOppoActivity_ViewBinding(PermissionOppoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view that contains all the ids. It runs on the UI thread and attaches
   * listeners as it goes, so a lookup that throws midway leaves the earlier listeners attached and
   * no binding object to unbind them.
   */
  @UiThread
  public PermissionOppoActivity_ViewBinding(final PermissionOppoActivity target, View source) {
    this.target = target;

    // A required typed lookup throws if the id is absent or the view is not a LinearLayout. The
    // quoted field name only labels that exception message.
    target.permission_accessibility_details_group =
        Utils.findRequiredViewAsType(source, R.id.permission_accessibility_details_group, "field 'permission_accessibility_details_group'", LinearLayout.class);
    // Reused local holding each clickable view between lookup, cast, storage in a kept field and
    // listener attachment.
    View view;
    // Untyped lookup first, then a separate cast, because the same View must be stored in a kept
    // field as well as in the activity's TextView field.
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view' and method 'onClick'");
    target.accessibility_setting_choose_big_view = Utils.castView(view, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view'", TextView.class);
    viewAccessibilitySettingChooseBig = view;
    // The debouncing listener suppresses a rapid repeated click before forwarding, so a quick
    // double tap reaches onClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All listeners call the same target.onClick, so that method must tell the tapped view
        // apart by v's id; adding a clickable view here means handling its id there too.
        target.onClick(v);
      }
    });
    // Same pattern as the big choose view: required lookup, TextView cast, kept reference,
    // debounced forward to onClick.
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view' and method 'onClick'");
    target.accessibility_setting_choose_view = Utils.castView(view, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view'", TextView.class);
    viewAccessibilitySettingChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Check views are bound as plain ImageView fields with no listener, so tapping them does
    // nothing through this binding.
    target.permission_accessibility_check_view =
        Utils.findRequiredViewAsType(source, R.id.permission_accessibility_check_view, "field 'permission_accessibility_check_view'", ImageView.class);
    // The expand view is an ImageView that also takes clicks, so it gets both a typed activity
    // field and a kept reference.
    view = Utils.findRequiredView(source, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view' and method 'onClick'");
    target.permission_accessibility_expand_view = Utils.castView(view, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view'", ImageView.class);
    viewPermissionAccessibilityExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Groups are bound only as LinearLayout containers; the activity can show, hide or fill them,
    // but no click is wired to a group itself.
    target.permission_float_show_group =
        Utils.findRequiredViewAsType(source, R.id.permission_float_show_group, "field 'permission_float_show_group'", LinearLayout.class);
    target.permission_float_show_details_group =
        Utils.findRequiredViewAsType(source, R.id.permission_float_show_details_group, "field 'permission_float_show_details_group'", LinearLayout.class);
    // Auto and hand buttons for the floating-window section each get a TextView field plus a
    // debounced click forward.
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button' and method 'onClick'");
    target.permission_float_show_auto_button = Utils.castView(view, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button'", TextView.class);
    viewPermissionFloatShowAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.permission_float_show_check_view =
        Utils.findRequiredViewAsType(source, R.id.permission_float_show_check_view, "field 'permission_float_show_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button' and method 'onClick'");
    target.permission_float_show_hand_button = Utils.castView(view, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button'", TextView.class);
    viewPermissionFloatShowHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Second, larger auto button for the same section. It is a distinct id, so onClick receives
    // its own id here, not the one from the small auto button.
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button' and method 'onClick'");
    target.permission_float_show_auto_big_button = Utils.castView(view, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button'", TextView.class);
    viewPermissionFloatShowAutoBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view' and method 'onClick'");
    target.permission_float_show_expand_view = Utils.castView(view, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view'", ImageView.class);
    viewPermissionFloatShowExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Notification section repeats the float-show layout: group, details group, auto button, check
    // view, hand button, big auto button and expand view.
    target.permission_notification_group =
        Utils.findRequiredViewAsType(source, R.id.permission_notification_group, "field 'permission_notification_group'", LinearLayout.class);
    target.permission_notification_details_group =
        Utils.findRequiredViewAsType(source, R.id.permission_notification_details_group, "field 'permission_notification_details_group'", LinearLayout.class);
    // This auto button is found already cast, with no untyped lookup and no kept View field.
    target.permission_notification_auto_button =
        Utils.findRequiredViewAsType(source, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button'", TextView.class);
    // Its listener is attached through the activity field rather than the reused local, so it is
    // the only listener in the constructor with no kept reference; 24 listeners are attached in
    // all and 23 are kept.
    target.permission_notification_auto_button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Notification check view, bound without a listener like the other check views.
    target.permission_notification_check_view =
        Utils.findRequiredViewAsType(source, R.id.permission_notification_check_view, "field 'permission_notification_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button' and method 'onClick'");
    target.permission_notification_hand_button = Utils.castView(view, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button'", TextView.class);
    viewPermissionNotificationHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button' and method 'onClick'");
    target.permission_notification_auto_big_button = Utils.castView(view, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button'", TextView.class);
    viewPermissionNotificationAutoBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view' and method 'onClick'");
    target.permission_notification_expand_view = Utils.castView(view, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view'", ImageView.class);
    viewPermissionNotificationExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Tip text for the other settings sections, bound as a TextView field only.
    target.other_settings_tips_view =
        Utils.findRequiredViewAsType(source, R.id.other_settings_tips_view, "field 'other_settings_tips_view'", TextView.class);
    // From here to the lock-screen details view, each of four sections (lock app, auto start,
    // background run, lock screen) binds a LinearLayout group and an ImageView details view, none
    // of them clickable.
    target.lock_app_settings_group =
        Utils.findRequiredViewAsType(source, R.id.lock_app_settings_group, "field 'lock_app_settings_group'", LinearLayout.class);
    target.permission_lock_app_details_view =
        Utils.findRequiredViewAsType(source, R.id.permission_lock_app_details_view, "field 'permission_lock_app_details_view'", ImageView.class);
    target.auto_start_settings_group =
        Utils.findRequiredViewAsType(source, R.id.auto_start_settings_group, "field 'auto_start_settings_group'", LinearLayout.class);
    target.permission_auto_start_details_view =
        Utils.findRequiredViewAsType(source, R.id.permission_auto_start_details_view, "field 'permission_auto_start_details_view'", ImageView.class);
    target.background_run_settings_group =
        Utils.findRequiredViewAsType(source, R.id.background_run_settings_group, "field 'background_run_settings_group'", LinearLayout.class);
    target.permission_background_run_details_view =
        Utils.findRequiredViewAsType(source, R.id.permission_background_run_details_view, "field 'permission_background_run_details_view'", ImageView.class);
    target.lock_screen_settings_group =
        Utils.findRequiredViewAsType(source, R.id.lock_screen_settings_group, "field 'lock_screen_settings_group'", LinearLayout.class);
    target.permission_lock_screen_details_view =
        Utils.findRequiredViewAsType(source, R.id.permission_lock_screen_details_view, "field 'permission_lock_screen_details_view'", ImageView.class);
    // From here on, views are bound only for their click. The message string names just the
    // method, since no activity field receives them.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    viewBackBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Section title views take clicks, which is how the activity can react when the user taps a
    // section header.
    view = Utils.findRequiredView(source, R.id.lock_app_settings_title_view, "method 'onClick'");
    viewLockAppSettingsTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_run_settings_title_view, "method 'onClick'");
    viewBackgroundRunSettingsTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto_start_settings_title_view, "method 'onClick'");
    viewAutoStartSettingsTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Background-run auto and hand buttons exist only as click sources; the activity holds no
    // reference to them.
    view = Utils.findRequiredView(source, R.id.permission_background_run_auto_button, "method 'onClick'");
    viewPermissionBackgroundRunAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_background_run_hand_button, "method 'onClick'");
    viewPermissionBackgroundRunHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Lock-app section has only a hand button bound here, while auto start and lock screen have
    // both hand and auto buttons.
    view = Utils.findRequiredView(source, R.id.permission_lock_app_hand_button, "method 'onClick'");
    viewPermissionLockAppHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_auto_start_hand_button, "method 'onClick'");
    viewPermissionAutoStartHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_auto_start_auto_button, "method 'onClick'");
    viewPermissionAutoStartAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_screen_settings_title_view, "method 'onClick'");
    viewLockScreenSettingsTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_lock_screen_auto_button, "method 'onClick'");
    viewPermissionLockScreenAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_lock_screen_hand_button, "method 'onClick'");
    viewPermissionLockScreenHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last binding. The guide tips view forwards to the same onClick as every other clickable
    // view.
    view = Utils.findRequiredView(source, R.id.guide_tips_view, "method 'onClick'");
    viewGuideTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases the activity's view references and detaches listeners. A subclass overriding it must
   * call this method because of CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local because the field is cleared next but is still needed for
    // nulling the activity's fields.
    PermissionOppoActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the rest of the work means a later call fails at the check above,
    // even if this call throws partway through.
    this.target = null;

    // Nulls all 28 activity fields the constructor set, including the clickable ones, so the
    // activity no longer holds views from this layout.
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
    target.auto_start_settings_group = null;
    target.permission_auto_start_details_view = null;
    target.background_run_settings_group = null;
    target.permission_background_run_details_view = null;
    target.lock_screen_settings_group = null;
    target.permission_lock_screen_details_view = null;

    // A completed constructor sets each of these 23 kept fields to a found view, so none is null
    // on the single allowed unbind and each setOnClickListener call succeeds.
    viewAccessibilitySettingChooseBig.setOnClickListener(null);
    viewAccessibilitySettingChooseBig = null;
    viewAccessibilitySettingChoose.setOnClickListener(null);
    viewAccessibilitySettingChoose = null;
    viewPermissionAccessibilityExpand.setOnClickListener(null);
    viewPermissionAccessibilityExpand = null;
    viewPermissionFloatShowAuto.setOnClickListener(null);
    viewPermissionFloatShowAuto = null;
    viewPermissionFloatShowHand.setOnClickListener(null);
    viewPermissionFloatShowHand = null;
    viewPermissionFloatShowAutoBig.setOnClickListener(null);
    viewPermissionFloatShowAutoBig = null;
    viewPermissionFloatShowExpand.setOnClickListener(null);
    viewPermissionFloatShowExpand = null;
    viewPermissionNotificationHand.setOnClickListener(null);
    viewPermissionNotificationHand = null;
    viewPermissionNotificationAutoBig.setOnClickListener(null);
    viewPermissionNotificationAutoBig = null;
    viewPermissionNotificationExpand.setOnClickListener(null);
    viewPermissionNotificationExpand = null;
    // Views with no activity field are released the same way: their listener is removed and then
    // the kept reference is dropped.
    viewBackBt.setOnClickListener(null);
    viewBackBt = null;
    viewLockAppSettingsTitle.setOnClickListener(null);
    viewLockAppSettingsTitle = null;
    viewBackgroundRunSettingsTitle.setOnClickListener(null);
    viewBackgroundRunSettingsTitle = null;
    viewAutoStartSettingsTitle.setOnClickListener(null);
    viewAutoStartSettingsTitle = null;
    viewPermissionBackgroundRunAuto.setOnClickListener(null);
    viewPermissionBackgroundRunAuto = null;
    viewPermissionBackgroundRunHand.setOnClickListener(null);
    viewPermissionBackgroundRunHand = null;
    viewPermissionLockAppHand.setOnClickListener(null);
    viewPermissionLockAppHand = null;
    viewPermissionAutoStartHand.setOnClickListener(null);
    viewPermissionAutoStartHand = null;
    viewPermissionAutoStartAuto.setOnClickListener(null);
    viewPermissionAutoStartAuto = null;
    viewLockScreenSettingsTitle.setOnClickListener(null);
    viewLockScreenSettingsTitle = null;
    viewPermissionLockScreenAuto.setOnClickListener(null);
    viewPermissionLockScreenAuto = null;
    viewPermissionLockScreenHand.setOnClickListener(null);
    viewPermissionLockScreenHand = null;
    // Last of the 23 listener removals; after this, taps on kept views no longer reach the
    // activity's onClick.
    viewGuideTips.setOnClickListener(null);
    viewGuideTips = null;
  }
}
