/*
 * Binds the views of a PermissionActivity's layout to the activity's fields and sends clicks on
 * many of them to the activity's single onClick(View) method, then undoes that work in unbind. The
 * two-argument constructor looks up each required view by id inside a source view. Where the
 * activity keeps a typed field, it casts the view to that type, and it attaches a
 * DebouncingOnClickListener to each clickable view. Clickable views are also kept in this object's
 * own View fields so their listeners can be detached later. unbind is meant to run once after
 * construction: it nulls the activity's fields, detaches each listener and drops the kept views,
 * and it throws if called again.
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

public class PermissionActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. The constructor sets it and unbind nulls it; unbind uses that null
   * to detect that it has already run.
   */
  private PermissionActivity target;

  /**
   * Each View field from here down holds a view that got a click listener, so unbind can detach
   * it. unbind nulls the activity's own fields before it detaches listeners, so for views also
   * stored on the activity this copy is the only reference still left at that point.
   */
  private View accessibilitySettingChooseBigView;

  private View accessibilitySettingChooseView;

  private View accessibilityExpandView;

  private View floatShowAutoButton;

  private View floatShowHandButton;

  private View floatShowAutoBigButton;

  private View floatShowExpandView;

  private View notificationHandButton;

  private View notificationAutoBigButton;

  private View notificationExpandView;

  /**
   * From this field down, the kept views have no matching field on the activity. This object holds
   * them only so unbind can remove their click listeners.
   */
  private View backButton;

  private View backgroundRunSettingsTitleView;

  private View lockAppSettingsTitleView;

  private View backgroundRunAutoButton;

  private View backgroundRunHandButton;

  private View lockAppHandButton;

  private View guideTipsView;

  /**
   * Binds against the activity's whole window by using its decor view as the search root. The
   * activity's content view must already be set, because each lookup below is required and fails
   * when its id cannot be found.
   */
  @UiThread
  public PermissionActivity_ViewBinding(PermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Runs every lookup in order against source and writes into target's fields directly, so those
   * fields must be visible to this class. The quoted strings name the field or method being bound
   * and only describe the failing binding when a view is missing or has the wrong type.
   */
  @UiThread
  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each view that both fills a field and gets a listener; after
    // each step it is copied into the matching held field.
    View view;
    // findRequiredViewAsType combines lookup and cast in one call and is used for views that only
    // fill a field and get no listener.
    target.permission_accessibility_details_group = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_details_group, "field 'permission_accessibility_details_group'", LinearLayout.class);
    // Views that fill a field and also take a click are found untyped first. castView then checks
    // the type, so the same object can be kept both in the activity's typed field and in this
    // class's plain View field.
    view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view' and method 'onClick'");
    target.accessibility_setting_choose_big_view = Utils.castView(view, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view'", TextView.class);
    accessibilitySettingChooseBigView = view;
    // The debouncing listener passes only the first of several clicks that arrive in quick
    // succession on to doClick, so a fast double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor forwards to the same target.onClick(v), so that
        // method has to branch on the clicked view's id to tell the buttons apart.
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
    // The check view only fills a field and gets no listener, so unbind just nulls it.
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
    // The group containers are bound for display only; nothing is attached to them.
    target.permission_float_show_group = Utils.findRequiredViewAsType(source, R.id.permission_float_show_group, "field 'permission_float_show_group'", LinearLayout.class);
    target.permission_float_show_details_group = Utils.findRequiredViewAsType(source, R.id.permission_float_show_details_group, "field 'permission_float_show_details_group'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button' and method 'onClick'");
    target.permission_float_show_auto_button = Utils.castView(view, R.id.permission_float_show_auto_button, "field 'permission_float_show_auto_button'", TextView.class);
    floatShowAutoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.permission_float_show_check_view = Utils.findRequiredViewAsType(source, R.id.permission_float_show_check_view, "field 'permission_float_show_check_view'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button' and method 'onClick'");
    target.permission_float_show_hand_button = Utils.castView(view, R.id.permission_float_show_hand_button, "field 'permission_float_show_hand_button'", TextView.class);
    floatShowHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button' and method 'onClick'");
    target.permission_float_show_auto_big_button = Utils.castView(view, R.id.permission_float_show_auto_big_button, "field 'permission_float_show_auto_big_button'", TextView.class);
    floatShowAutoBigButton = view;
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
    // Unlike the other clickable views, this button is not copied into a held field. Its listener
    // is attached through the activity's field, which is why unbind must detach it through that
    // field before nulling it.
    target.permission_notification_auto_button = Utils.findRequiredViewAsType(source, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button'", TextView.class);
    target.permission_notification_auto_button.setOnClickListener(new DebouncingOnClickListener() {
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
    // The tips view, the two group containers and the two detail images in this block are
    // display-only fields with no listeners to undo.
    target.other_settings_tips_view = Utils.findRequiredViewAsType(source, R.id.other_settings_tips_view, "field 'other_settings_tips_view'", TextView.class);
    target.background_run_setting_group = Utils.findRequiredViewAsType(source, R.id.background_run_setting_group, "field 'background_run_setting_group'", LinearLayout.class);
    target.permission_background_run_details_view = Utils.findRequiredViewAsType(source, R.id.permission_background_run_details_view, "field 'permission_background_run_details_view'", ImageView.class);
    target.lock_app_settings_group = Utils.findRequiredViewAsType(source, R.id.lock_app_settings_group, "field 'lock_app_settings_group'", LinearLayout.class);
    target.permission_lock_app_details_view = Utils.findRequiredViewAsType(source, R.id.permission_lock_app_details_view, "field 'permission_lock_app_details_view'", ImageView.class);
    // Views bound only for their click carry the description "method 'onClick'", and their
    // reference lives solely in this object's fields.
    view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.background_run_settings_title_view, "method 'onClick'");
    backgroundRunSettingsTitleView = view;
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
    view = Utils.findRequiredView(source, R.id.permission_background_run_auto_button, "method 'onClick'");
    backgroundRunAutoButton = view;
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
    view = Utils.findRequiredView(source, R.id.permission_lock_app_hand_button, "method 'onClick'");
    lockAppHandButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The guide tips view is the last binding. If any earlier id is missing, construction stops
    // before this point and no unbind is possible.
    view = Utils.findRequiredView(source, R.id.guide_tips_view, "method 'onClick'");
    guideTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Reverses the constructor in three stages: clear target, null the activity's fields, then
   * detach the listeners through the held views. Subclasses overriding it must call super, as the
   * annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    PermissionActivity target = this.target;
    // A second call finds target already null and throws instead of dereferencing a null activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work, so this binding no longer holds the activity
    // even while the steps below run.
    this.target = null;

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
    // Must come before the next line. The listener on this button can only be reached through the
    // activity field, so nulling that field first would leave the listener attached.
    target.permission_notification_auto_button.setOnClickListener(null);
    target.permission_notification_auto_button = null;
    target.permission_notification_check_view = null;
    target.permission_notification_hand_button = null;
    target.permission_notification_auto_big_button = null;
    target.permission_notification_expand_view = null;
    target.other_settings_tips_view = null;
    target.background_run_setting_group = null;
    target.permission_background_run_details_view = null;
    target.lock_app_settings_group = null;
    target.permission_lock_app_details_view = null;

    // These views were already removed from the activity above, so each listener is detached
    // through the reference held here and then that reference is dropped. Every held view gets the
    // same pair of steps.
    accessibilitySettingChooseBigView.setOnClickListener(null);
    accessibilitySettingChooseBigView = null;
    accessibilitySettingChooseView.setOnClickListener(null);
    accessibilitySettingChooseView = null;
    accessibilityExpandView.setOnClickListener(null);
    accessibilityExpandView = null;
    floatShowAutoButton.setOnClickListener(null);
    floatShowAutoButton = null;
    floatShowHandButton.setOnClickListener(null);
    floatShowHandButton = null;
    floatShowAutoBigButton.setOnClickListener(null);
    floatShowAutoBigButton = null;
    floatShowExpandView.setOnClickListener(null);
    floatShowExpandView = null;
    notificationHandButton.setOnClickListener(null);
    notificationHandButton = null;
    notificationAutoBigButton.setOnClickListener(null);
    notificationAutoBigButton = null;
    notificationExpandView.setOnClickListener(null);
    notificationExpandView = null;
    backButton.setOnClickListener(null);
    backButton = null;
    backgroundRunSettingsTitleView.setOnClickListener(null);
    backgroundRunSettingsTitleView = null;
    lockAppSettingsTitleView.setOnClickListener(null);
    lockAppSettingsTitleView = null;
    backgroundRunAutoButton.setOnClickListener(null);
    backgroundRunAutoButton = null;
    backgroundRunHandButton.setOnClickListener(null);
    backgroundRunHandButton = null;
    lockAppHandButton.setOnClickListener(null);
    lockAppHandButton = null;
    // Last pair. After it, this object references no activity and no view.
    guideTipsView.setOnClickListener(null);
    guideTipsView = null;
  }
}
