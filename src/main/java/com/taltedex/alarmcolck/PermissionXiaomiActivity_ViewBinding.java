/*
 * Connects PermissionXiaomiActivity's view fields and click handlers to its inflated layout, and
 * later undoes that link. The constructor looks up each id under a root view and stores the typed
 * view on the activity where the activity has a field for it. It then attaches a debouncing click
 * listener that forwards to one of the activity's settings methods, and it keeps most clickable
 * views in this object's own fields as well. unbind() may run only once. It nulls every activity
 * field and detaches each listener it set, so the activity and the view tree stop referencing each
 * other.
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
 * Implements Unbinder so the owner can release every binding through one call; each instance
 * serves the single activity passed to its constructor.
 */
public class PermissionXiaomiActivity_ViewBinding implements Unbinder {

    /**
     * The activity being bound. unbind() sets it to null and uses that null as its "already
     * cleared" marker.
     */
    private PermissionXiaomiActivity target;

    /**
     * Clickable views are kept here only so unbind() can remove their listeners. Several of them,
     * namely back_bt, the two title views, the two background-run buttons, the lock-app hand
     * button and guide_tips_view, have no field on the activity, so these are the only references
     * to them.
     */
    private View accessibilityChooseBigView;
    private View accessibilityChooseView;
    private View accessibilityExpandView;
    private View notificationHandButton;
    private View notificationAutoBigButton;
    private View notificationExpandView;
    private View otherHandButton;
    private View otherAutoBigButton;
    private View otherAutoButton;
    private View otherExpandView;
    private View autoStartAutoButton;
    private View autoStartHandButton;
    private View autoStartAutoBigButton;
    private View autoStartExpandView;
    private View backButton;
    private View lockAppTitleView;
    private View backgroundRunTitleView;
    private View backgroundRunAutoButton;
    private View backgroundRunHandButton;
    private View lockAppHandButton;
    private View guideTipsView;

    @UiThread
    public PermissionXiaomiActivity_ViewBinding(PermissionXiaomiActivity target) {
        // Searches from the window's decor view, so every id below must be present in the
        // activity's current content. Call this only after setContentView; otherwise the required
        // lookups find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredView* or castView call throws IllegalStateException when the id is absent
     * or has the wrong widget type. A single bad id therefore aborts binding partway, and the
     * fields and listeners set before it stay in place.
     */
    @UiThread
    public PermissionXiaomiActivity_ViewBinding(final PermissionXiaomiActivity target, View source) {
        this.target = target;

        target.permission_accessibility_details_group = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_details_group, "field 'permission_accessibility_details_group'", LinearLayout.class);
        // The description string only supplies text for the error message if the id is missing.
        // The method actually called on click is the one inside doClick, here
        // accessibilitySettings().
        View view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view' and method 'onClick'");
        // castView checks that the found view is a TextView and throws with the given description
        // otherwise.
        target.accessibility_setting_choose_big_view = Utils.castView(view, R.id.accessibility_setting_choose_big_view, "field 'accessibility_setting_choose_big_view'", TextView.class);
        accessibilityChooseBigView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs its re-enable post. A fast double tap on any of these views therefore fires
        // its handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Takes no argument, unlike most handlers bound here, so the clicked view is not
                // passed on.
                target.accessibilitySettings();
            }
        });
        // A second entry point to the same accessibilitySettings() call; on click, the big and the
        // small choose views behave identically.
        view = Utils.findRequiredView(source, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view' and method 'onClick'");
        target.accessibility_setting_choose_view = Utils.castView(view, R.id.accessibility_setting_choose_view, "field 'accessibility_setting_choose_view'", TextView.class);
        accessibilityChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.accessibilitySettings();
            }
        });
        // Bound as a field only, with no listener, so unbind() just nulls it.
        target.permission_accessibility_check_view = Utils.findRequiredViewAsType(source, R.id.permission_accessibility_check_view, "field 'permission_accessibility_check_view'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view' and method 'onClick'");
        target.permission_accessibility_expand_view = Utils.castView(view, R.id.permission_accessibility_expand_view, "field 'permission_accessibility_expand_view'", ImageView.class);
        accessibilityExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Routed to the activity's general onClick(View), the same target as back_bt
                // further down, rather than to a section-specific handler as the other sections'
                // expand views are.
                target.onClick(clickedView);
            }
        });
        // The group and details containers are plain typed fields with no listener.
        target.permission_notification_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_group, "field 'permission_notification_group'", LinearLayout.class);
        target.permission_notification_details_group = Utils.findRequiredViewAsType(source, R.id.permission_notification_details_group, "field 'permission_notification_details_group'", LinearLayout.class);
        target.permission_notification_auto_button = Utils.findRequiredViewAsType(source, R.id.permission_notification_auto_button, "field 'permission_notification_auto_button'", TextView.class);
        // This button is found with findRequiredViewAsType and gets no private field here.
        // unbind() therefore reaches its listener through the activity field, which must still be
        // non-null when unbind() runs.
        target.permission_notification_auto_button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All four notification views call notificationSettings with the clicked view, so
                // that one method receives clicks from the auto, hand, big-auto and expand views.
                target.notificationSettings(clickedView);
            }
        });
        target.permission_notification_check_view = Utils.findRequiredViewAsType(source, R.id.permission_notification_check_view, "field 'permission_notification_check_view'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button' and method 'onClick'");
        target.permission_notification_hand_button = Utils.castView(view, R.id.permission_notification_hand_button, "field 'permission_notification_hand_button'", TextView.class);
        notificationHandButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.notificationSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button' and method 'onClick'");
        target.permission_notification_auto_big_button = Utils.castView(view, R.id.permission_notification_auto_big_button, "field 'permission_notification_auto_big_button'", TextView.class);
        notificationAutoBigButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.notificationSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view' and method 'onClick'");
        target.permission_notification_expand_view = Utils.castView(view, R.id.permission_notification_expand_view, "field 'permission_notification_expand_view'", ImageView.class);
        notificationExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.notificationSettings(clickedView);
            }
        });
        // A tips text view bound as a field only.
        target.other_settings_tips_view = Utils.findRequiredViewAsType(source, R.id.other_settings_tips_view, "field 'other_settings_tips_view'", TextView.class);
        // Field and id names differ here: the activity field permission_other_settings_group is
        // filled from R.id.other_settings_group.
        target.permission_other_settings_group = Utils.findRequiredViewAsType(source, R.id.other_settings_group, "field 'permission_other_settings_group'", LinearLayout.class);
        target.permission_other_details_view = Utils.findRequiredViewAsType(source, R.id.permission_other_details_view, "field 'permission_other_details_view'", LinearLayout.class);
        target.permission_other_check_view = Utils.findRequiredViewAsType(source, R.id.permission_other_check_view, "field 'permission_other_check_view'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.permission_other_hand_button, "field 'permission_other_hand_button' and method 'onClick'");
        target.permission_other_hand_button = Utils.castView(view, R.id.permission_other_hand_button, "field 'permission_other_hand_button'", TextView.class);
        otherHandButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The hand, big-auto, auto and expand views of this section all forward to
                // otherPermissionSettings with the clicked view.
                target.otherPermissionSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_other_auto_big_button, "field 'permission_other_auto_big_button' and method 'onClick'");
        target.permission_other_auto_big_button = Utils.castView(view, R.id.permission_other_auto_big_button, "field 'permission_other_auto_big_button'", TextView.class);
        otherAutoBigButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.otherPermissionSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_other_auto_button, "field 'permission_other_auto_button' and method 'onClick'");
        target.permission_other_auto_button = Utils.castView(view, R.id.permission_other_auto_button, "field 'permission_other_auto_button'", TextView.class);
        otherAutoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.otherPermissionSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_other_expand_view, "field 'permission_other_expand_view' and method 'onClick'");
        target.permission_other_expand_view = Utils.castView(view, R.id.permission_other_expand_view, "field 'permission_other_expand_view'", ImageView.class);
        otherExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.otherPermissionSettings(clickedView);
            }
        });
        // The lock-app and background-run sections bind only their group and details views as
        // activity fields. Their clickable titles and buttons are bound near the end with
        // listeners only.
        target.lock_app_settings_group = Utils.findRequiredViewAsType(source, R.id.lock_app_settings_group, "field 'lock_app_settings_group'", LinearLayout.class);
        // The lock-app details view is cast to ImageView, while the auto-start and other-settings
        // details views are LinearLayouts. The layout must use matching widget types or castView
        // throws.
        target.permission_lock_app_details_view = Utils.findRequiredViewAsType(source, R.id.permission_lock_app_details_view, "field 'permission_lock_app_details_view'", ImageView.class);
        target.auto_start_settings_group = Utils.findRequiredViewAsType(source, R.id.auto_start_settings_group, "field 'auto_start_settings_group'", LinearLayout.class);
        target.permission_auto_start_details_view = Utils.findRequiredViewAsType(source, R.id.permission_auto_start_details_view, "field 'permission_auto_start_details_view'", LinearLayout.class);
        target.permission_auto_start_check_view = Utils.findRequiredViewAsType(source, R.id.permission_auto_start_check_view, "field 'permission_auto_start_check_view'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.permission_auto_start_auto_button, "field 'permission_auto_start_auto_button' and method 'onClick'");
        target.permission_auto_start_auto_button = Utils.castView(view, R.id.permission_auto_start_auto_button, "field 'permission_auto_start_auto_button'", TextView.class);
        autoStartAutoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All four auto-start views, including the expand arrow, go to autoStartSettings
                // with the clicked view.
                target.autoStartSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_auto_start_hand_button, "field 'permission_auto_start_hand_button' and method 'onClick'");
        target.permission_auto_start_hand_button = Utils.castView(view, R.id.permission_auto_start_hand_button, "field 'permission_auto_start_hand_button'", TextView.class);
        autoStartHandButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.autoStartSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_auto_start_auto_big_button, "field 'permission_auto_start_auto_big_button' and method 'onClick'");
        target.permission_auto_start_auto_big_button = Utils.castView(view, R.id.permission_auto_start_auto_big_button, "field 'permission_auto_start_auto_big_button'", TextView.class);
        autoStartAutoBigButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.autoStartSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_auto_start_expand_view, "field 'permission_auto_start_expand_view' and method 'onClick'");
        target.permission_auto_start_expand_view = Utils.castView(view, R.id.permission_auto_start_expand_view, "field 'permission_auto_start_expand_view'", ImageView.class);
        autoStartExpandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.autoStartSettings(clickedView);
            }
        });
        // Background-run group and details view, bound as fields only; the details view is cast to
        // ImageView.
        target.background_run_settings_group = Utils.findRequiredViewAsType(source, R.id.background_run_settings_group, "field 'background_run_settings_group'", LinearLayout.class);
        target.permission_background_run_details_view = Utils.findRequiredViewAsType(source, R.id.permission_background_run_details_view, "field 'permission_background_run_details_view'", ImageView.class);
        // From here on the description names only a method, because these views get a listener but
        // no activity field. Each one is kept in a private field so unbind() can still detach its
        // listener.
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'onClick'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.lock_app_settings_title_view, "method 'onClick'");
        lockAppTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both the lock-app title and the lock-app hand button call lockAppSettings.
                target.lockAppSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.background_run_settings_title_view, "method 'onClick'");
        backgroundRunTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The title, auto and hand views of the background-run section all go to
                // backgroundRunSettings.
                target.backgroundRunSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_background_run_auto_button, "method 'onClick'");
        backgroundRunAutoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.backgroundRunSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_background_run_hand_button, "method 'onClick'");
        backgroundRunHandButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.backgroundRunSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_lock_app_hand_button, "method 'onClick'");
        lockAppHandButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.lockAppSettings(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.guide_tips_view, "method 'onClick'");
        guideTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // tips() takes no view argument, like accessibilitySettings().
                target.tips();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target into a local before the field is cleared, so the rest of the method can
        // still reach the activity after the marker is reset.
        PermissionXiaomiActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind() call throws instead of repeating the teardown.
        this.target = null;

        target.permission_accessibility_details_group = null;
        target.accessibility_setting_choose_big_view = null;
        target.accessibility_setting_choose_view = null;
        target.permission_accessibility_check_view = null;
        target.permission_accessibility_expand_view = null;
        target.permission_notification_group = null;
        target.permission_notification_details_group = null;
        // The listener is removed before the field is nulled on the next line, because this
        // button's only stored reference is that activity field.
        target.permission_notification_auto_button.setOnClickListener(null);
        target.permission_notification_auto_button = null;
        target.permission_notification_check_view = null;
        target.permission_notification_hand_button = null;
        target.permission_notification_auto_big_button = null;
        target.permission_notification_expand_view = null;
        target.other_settings_tips_view = null;
        target.permission_other_settings_group = null;
        target.permission_other_details_view = null;
        target.permission_other_check_view = null;
        target.permission_other_hand_button = null;
        target.permission_other_auto_big_button = null;
        target.permission_other_auto_button = null;
        target.permission_other_expand_view = null;
        target.lock_app_settings_group = null;
        target.permission_lock_app_details_view = null;
        target.auto_start_settings_group = null;
        target.permission_auto_start_details_view = null;
        target.permission_auto_start_check_view = null;
        target.permission_auto_start_auto_button = null;
        target.permission_auto_start_hand_button = null;
        target.permission_auto_start_auto_big_button = null;
        target.permission_auto_start_expand_view = null;
        target.background_run_settings_group = null;
        target.permission_background_run_details_view = null;

        // Each listener is detached before its reference is dropped. The anonymous listeners
        // capture target, so leaving them on the views would keep the activity reachable from the
        // view tree.
        accessibilityChooseBigView.setOnClickListener(null);
        accessibilityChooseBigView = null;
        accessibilityChooseView.setOnClickListener(null);
        accessibilityChooseView = null;
        accessibilityExpandView.setOnClickListener(null);
        accessibilityExpandView = null;
        notificationHandButton.setOnClickListener(null);
        notificationHandButton = null;
        notificationAutoBigButton.setOnClickListener(null);
        notificationAutoBigButton = null;
        notificationExpandView.setOnClickListener(null);
        notificationExpandView = null;
        otherHandButton.setOnClickListener(null);
        otherHandButton = null;
        otherAutoBigButton.setOnClickListener(null);
        otherAutoBigButton = null;
        otherAutoButton.setOnClickListener(null);
        otherAutoButton = null;
        otherExpandView.setOnClickListener(null);
        otherExpandView = null;
        autoStartAutoButton.setOnClickListener(null);
        autoStartAutoButton = null;
        autoStartHandButton.setOnClickListener(null);
        autoStartHandButton = null;
        autoStartAutoBigButton.setOnClickListener(null);
        autoStartAutoBigButton = null;
        autoStartExpandView.setOnClickListener(null);
        autoStartExpandView = null;
        backButton.setOnClickListener(null);
        backButton = null;
        lockAppTitleView.setOnClickListener(null);
        lockAppTitleView = null;
        backgroundRunTitleView.setOnClickListener(null);
        backgroundRunTitleView = null;
        backgroundRunAutoButton.setOnClickListener(null);
        backgroundRunAutoButton = null;
        backgroundRunHandButton.setOnClickListener(null);
        backgroundRunHandButton = null;
        lockAppHandButton.setOnClickListener(null);
        lockAppHandButton = null;
        guideTipsView.setOnClickListener(null);
        guideTipsView = null;
    }
}
