/*
 * Wires the views of PermissionVivoActivity's layout into its fields and routes their clicks to
 * its onClick method, then undoes that wiring on request. Construction looks up each view by
 * resource id under a root view and assigns it to the activity's matching field. For clickable
 * views it also installs a debouncing listener that forwards to target.onClick(v) and keeps its
 * own reference to the view. unbind() later nulls the activity's view fields and uses those kept
 * references to detach every listener it installed. The two phases form a one-time pair: construct
 * once on the UI thread after the layout is set, then call unbind() at most once.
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
 * Implements Unbinder so the owner can release all bindings through that interface alone; its only
 * state is the target and the clickable views kept for listener removal.
 */
public class PermissionVivoActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; set by the constructor and cleared by unbind(), whose null
   * check uses it to detect a second call.
   */
  private PermissionVivoActivity target;

  /**
   * Each private View field below holds one clickable view found during construction, kept so
   * unbind() can remove its listener; the eight from back_bt onward have no field on the activity,
   * so this class keeps the binding's only reference to them.
   */
  private View accessibilitySettingChooseBigView;

  private View accessibilitySettingChooseView;

  private View accessibilityExpandView;

  private View floatShowChooseView;

  private View floatShowChooseBigView;

  private View floatShowExpandView;

  private View notificationAutoButton;

  private View notificationHandButton;

  private View notificationAutoBigButton;

  private View notificationExpandView;

  private View backButton;

  private View lockAppSettingsTitleView;

  private View backgroundRunTitleView;

  private View otherHandButton;

  private View backgroundRunHandButton;

  private View otherSettingsTitleView;

  private View lockAppHandButton;

  private View guideTipsView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; otherwise the required lookups in the two-argument constructor throw.
   */
  @UiThread
  public PermissionVivoActivity_ViewBinding(PermissionVivoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Touches views, so it must run on the UI thread. Each required lookup throws if the id is
   * absent under source, and each cast throws if the view is not of the expected type; the quoted
   * description names the field or method in that error. Lookups run in order, so a failure
   * part-way leaves earlier activity fields assigned and their listeners installed, with no
   * binding object returned to undo them.
   */
  @UiThread
  public PermissionVivoActivity_ViewBinding(final PermissionVivoActivity target, View source) {
    this.target = target;

    // Reused scratch variable that carries each clickable view from its lookup through its cast to
    // the listener install.
    View view;
    // Plain fields with no click handler use the combined find-and-cast call and keep no extra
    // reference here.
    target.permission_accessibility_details_group = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_details_group, "field 'permission_accessibility_details_group'", LinearLayout.class);
    // Clickable fields take three steps: find the raw view, cast it into the activity's field, and
    // keep the uncast View in a private field so unbind() can still clear the listener after the
    // activity field is nulled.
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view' and method 'onClick'");
    target.accessibility_setting_choose_big_view = Utils.castView(view, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view'", TextView.class);
    accessibilitySettingChooseBigView = view;
    // Every listener forwards to the same target.onClick(v), so the activity must tell the sources
    // apart by the view it receives. The debouncing base class ignores further clicks until its
    // re-enable, posted to the main thread, has run, so a fast double tap forwards only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target here is the final constructor parameter captured by the anonymous class, not
        // this.target, so clicks still reach the activity after unbind() nulls this.target unless
        // the listener itself has been removed.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view' and method 'onClick'");
    target.accessibility_setting_choose_view = Utils.castView(view, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view'", TextView.class);
    accessibilitySettingChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.permission_accessibility_check_view = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_check_view, "field 'permission_accessibility_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view' and method 'onClick'");
    target.permission_accessibility_expand_view = Utils.castView(view, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view'", ImageView.class);
    accessibilityExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The activity field permission_float_show_group is filled from id float_show_settings_group;
    // the field name and the id differ, so renaming either side needs this line changed to keep
    // them paired.
    target.permission_float_show_group = Utils.findRequiredViewAsType(source, R.id.float_show_settings_group, "field 'permission_float_show_group'", LinearLayout.class);
    target.permission_float_show_details_group = Utils.findRequiredViewAsType(source, R.id.permission_float_show_details_group, "field 'permission_float_show_details_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_choose_view, "field 'permission_float_show_choose_view' and method 'onClick'");
    target.permission_float_show_choose_view = Utils.castView(view, R.id.permission_float_show_choose_view, "field 'permission_float_show_choose_view'", TextView.class);
    floatShowChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.permission_float_show_check_view = Utils.findRequiredViewAsType(source, R.id.permission_float_show_check_view, "field 'permission_float_show_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_choose_big_view, "field 'permission_float_show_choose_big_view' and method 'onClick'");
    target.permission_float_show_choose_big_view = Utils.castView(view, R.id.permission_float_show_choose_big_view, "field 'permission_float_show_choose_big_view'", TextView.class);
    floatShowChooseBigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view' and method 'onClick'");
    target.permission_float_show_expand_view = Utils.castView(view, R.id.permission_float_show_expand_view, "field 'permission_float_show_expand_view'", ImageView.class);
    floatShowExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.permission_notification_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_group, "field 'permission_notification_group'", LinearLayout.class);
    target.permission_notification_details_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_details_group, "field 'permission_notification_details_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button' and method 'onClick'");
    target.permission_notification_auto_button = Utils.castView(view, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button'", TextView.class);
    notificationAutoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.permission_notification_check_view = Utils.findRequiredViewAsType(source, R.id.permission_notification_check_view, "field 'permission_notification_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button' and method 'onClick'");
    target.permission_notification_hand_button = Utils.castView(view, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button'", TextView.class);
    notificationHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button' and method 'onClick'");
    target.permission_notification_auto_big_button = Utils.castView(view, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button'", TextView.class);
    notificationAutoBigButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view' and method 'onClick'");
    target.permission_notification_expand_view = Utils.castView(view, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view'", ImageView.class);
    notificationExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The other-settings section's tips text, group layouts and detail images are bound as plain
    // fields and get no listener.
    target.other_settings_tips_view = Utils.findRequiredViewAsType(source, R.id.other_settings_tips_view, "field 'other_settings_tips_view'", TextView.class);
    target.lock_app_settings_group = Utils.findRequiredViewAsType(source, R.id.lock_app_settings_group, "field 'lock_app_settings_group'", LinearLayout.class);
    target.permission_lock_app_details_view = Utils.findRequiredViewAsType(source, R.id.permission_lock_app_details_view, "field 'permission_lock_app_details_view'", ImageView.class);
    target.background_run_settings_group = Utils.findRequiredViewAsType(source, R.id.background_run_settings_group, "field 'background_run_settings_group'", LinearLayout.class);
    target.permission_background_run_details_view = Utils.findRequiredViewAsType(source, R.id.permission_background_run_details_view, "field 'permission_background_run_details_view'", ImageView.class);
    target.other_settings_group = Utils.findRequiredViewAsType(source, R.id.other_settings_group, "field 'other_settings_group'", LinearLayout.class);
    target.permission_other_details_view = Utils.findRequiredViewAsType(source, R.id.permission_other_details_view, "field 'permission_other_details_view'", ImageView.class);
    // From here on, views are bound only for their clicks: the description names just the method,
    // nothing is assigned on the activity, and the private field is this class's only reference to
    // the view.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lock_app_settings_title_view, "method 'onClick'");
    lockAppSettingsTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_run_title_view, "method 'onClick'");
    backgroundRunTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_other_hand_button, "method 'onClick'");
    otherHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_background_run_hand_button, "method 'onClick'");
    backgroundRunHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_settings_title_view, "method 'onClick'");
    otherSettingsTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_lock_app_hand_button, "method 'onClick'");
    lockAppHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Adding another clickable view needs a private field above, a block like this one, and a
    // matching listener-clear and null pair in unbind(), or the listener would stay attached after
    // unbinding.
    view = Utils.findRequiredView(source, R.id.guide_tips_view, "method 'onClick'");
    guideTipsView = view;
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
    PermissionVivoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the layout's views be collected even if the activity
    // object outlives them, and makes any use of these fields after unbind() fail with
    // NullPointerException.
    target.permission_accessibility_details_group = null;
    target.accessibility_setting_choose_big_view = null;
    target.accessibility_setting_choose_view = null;
    target.permission_accessibility_check_view = null;
    target.permission_accessibility_expand_view = null;
    target.permission_float_show_group = null;
    target.permission_float_show_details_group = null;
    target.permission_float_show_choose_view = null;
    target.permission_float_show_check_view = null;
    target.permission_float_show_choose_big_view = null;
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
    target.other_settings_group = null;
    target.permission_other_details_view = null;

    // Detaching each listener removes the view's reference to the anonymous listener, which holds
    // the activity. The stored views are non-null here because construction can only finish when
    // every lookup succeeded; setting each field to null then drops this binding's own reference.
    accessibilitySettingChooseBigView.setOnClickListener(null);
    accessibilitySettingChooseBigView = null;
    accessibilitySettingChooseView.setOnClickListener(null);
    accessibilitySettingChooseView = null;
    accessibilityExpandView.setOnClickListener(null);
    accessibilityExpandView = null;
    floatShowChooseView.setOnClickListener(null);
    floatShowChooseView = null;
    floatShowChooseBigView.setOnClickListener(null);
    floatShowChooseBigView = null;
    floatShowExpandView.setOnClickListener(null);
    floatShowExpandView = null;
    notificationAutoButton.setOnClickListener(null);
    notificationAutoButton = null;
    notificationHandButton.setOnClickListener(null);
    notificationHandButton = null;
    notificationAutoBigButton.setOnClickListener(null);
    notificationAutoBigButton = null;
    notificationExpandView.setOnClickListener(null);
    notificationExpandView = null;
    backButton.setOnClickListener(null);
    backButton = null;
    lockAppSettingsTitleView.setOnClickListener(null);
    lockAppSettingsTitleView = null;
    backgroundRunTitleView.setOnClickListener(null);
    backgroundRunTitleView = null;
    otherHandButton.setOnClickListener(null);
    otherHandButton = null;
    backgroundRunHandButton.setOnClickListener(null);
    backgroundRunHandButton = null;
    otherSettingsTitleView.setOnClickListener(null);
    otherSettingsTitleView = null;
    lockAppHandButton.setOnClickListener(null);
    lockAppHandButton = null;
    // Last of the click-only views; after this pair the binding holds no view and no activity
    // reference.
    guideTipsView.setOnClickListener(null);
    guideTipsView = null;
  }
}
