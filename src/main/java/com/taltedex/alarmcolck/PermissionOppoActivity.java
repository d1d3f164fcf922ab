/*
 * Drives a permission setup screen: it reads grant state through PermissionChecker, shows or hides
 * section views to match, and on button taps records in static fields of PermissionActivity which
 * settings page the user is being sent to before launching a system settings screen. onCreate
 * reads a stored flag from AppPrefs to choose simple mode, binds views with ButterKnife and builds
 * the first layout through updateViews. On return, onResume uses the recorded pending page to pick
 * which sections to re-check, cascading in simple mode only while each earlier permission is
 * granted, then clears the statics. onDestroy clears them again and ends simple mode in the stored
 * settings.
 */
package com.taltedex.alarmcolck;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.PermissionChecker;
import com.taltedex.alarmcolck.util.SystemUtils;
import settings.AppPrefs;

/**
 * Guides the user through the accessibility, floating window and notification permissions, plus
 * extra sections for lock app, background run and auto start. In simple mode only the
 * accessibility section is shown at first. The later sections are revealed one by one as each
 * permission is granted.
 */
public class PermissionOppoActivity extends AppCompatActivity {

    /**
     * Accessibility section views: the expand arrow, the two chooser buttons that open the
     * accessibility settings, the granted check mark and the collapsible details group.
     */
    @BindView(R.id.permission_accessibility_expand_view)
    ImageView permission_accessibility_expand_view;
    @BindView(R.id.accessibility_setting_choose_big_view)
    TextView accessibility_setting_choose_big_view;
    @BindView(R.id.permission_accessibility_check_view)
    ImageView permission_accessibility_check_view;
    @BindView(R.id.accessibility_setting_choose_view)
    TextView accessibility_setting_choose_view;
    @BindView(R.id.permission_accessibility_details_group)
    LinearLayout permission_accessibility_details_group;

    /**
     * Floating window section views; the outer group is hidden in simple mode until the
     * accessibility permission is granted.
     */
    @BindView(R.id.permission_float_show_expand_view)
    ImageView permission_float_show_expand_view;
    @BindView(R.id.permission_float_show_hand_button)
    TextView permission_float_show_hand_button;
    @BindView(R.id.permission_float_show_auto_big_button)
    TextView permission_float_show_auto_big_button;
    @BindView(R.id.permission_float_show_auto_button)
    TextView permission_float_show_auto_button;
    @BindView(R.id.permission_float_show_check_view)
    ImageView permission_float_show_check_view;
    @BindView(R.id.permission_float_show_details_group)
    LinearLayout permission_float_show_details_group;
    @BindView(R.id.permission_float_show_group)
    LinearLayout permission_float_show_group;
    /**
     * Notification section views; the outer group is hidden in simple mode until the floating
     * window permission is granted.
     */
    @BindView(R.id.permission_notification_expand_view)
    ImageView permission_notification_expand_view;
    @BindView(R.id.permission_notification_hand_button)
    TextView permission_notification_hand_button;
    @BindView(R.id.permission_notification_auto_button)
    TextView permission_notification_auto_button;
    @BindView(R.id.permission_notification_auto_big_button)
    TextView permission_notification_auto_big_button;
    @BindView(R.id.permission_notification_check_view)
    ImageView permission_notification_check_view;
    @BindView(R.id.permission_notification_details_group)
    LinearLayout permission_notification_details_group;
    @BindView(R.id.permission_notification_group)
    LinearLayout permission_notification_group;


    /**
     * Extra sections shown together by showExtraSettings; each details ImageView is toggled by a
     * tap on its section title.
     */
    @BindView(R.id.other_settings_tips_view)
    TextView other_settings_tips_view;
    @BindView(R.id.permission_lock_app_details_view)
    ImageView permission_lock_app_details_view;
    @BindView(R.id.lock_app_settings_group)
    LinearLayout lock_app_settings_group;

    @BindView(R.id.permission_background_run_details_view)
    ImageView permission_background_run_details_view;
    @BindView(R.id.background_run_settings_group)
    LinearLayout background_run_settings_group;

    @BindView(R.id.permission_lock_screen_details_view)
    ImageView permission_lock_screen_details_view;
    @BindView(R.id.lock_screen_settings_group)
    LinearLayout lock_screen_settings_group;

    @BindView(R.id.permission_auto_start_details_view)
    ImageView permission_auto_start_details_view;
    @BindView(R.id.auto_start_settings_group)
    LinearLayout auto_start_settings_group;

    /**
     * Last results read from PermissionChecker, stored by the update methods and read by the click
     * guards and the reveal cascades.
     */
    boolean accessibilityGranted = false;
    boolean floatShowGranted = false;
    boolean notificationGranted = false;

    /**
     * Whether each section's details are open; the update methods set these from grant state and
     * the expand arrows flip them.
     */
    boolean accessibilityExpanded = false;
    boolean floatShowExpanded = false;
    boolean notificationExpanded = false;

    /**
     * Open state of the extra sections' detail images; all start closed, so the first tap on a
     * title shows the image.
     */
    boolean autoStartExpanded = false;
    boolean lockAppExpanded = false;
    boolean backgroundRunExpanded = false;
    boolean lockScreenExpanded = false;

    /**
     * Preferences kept from onCreate so that onDestroy can write the simple mode flag back.
     */
    AppPrefs settings;

    /**
     * Overwritten in onCreate from the stored flag before any view is updated, so the default here
     * only holds until then.
     */
    boolean simpleMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent and passes whether the stored theme type equals
        // "light"; this uses its own AppPrefs instance because the settings field is not assigned
        // yet.
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.activity_oppo_permission);
        // Binding must follow setContentView, since the bound views only exist once the layout is
        // inflated, and must come before updateViews, which touches them.
        ButterKnife.bind(this);

        // The assignment stores the preferences in the field and the same expression reads the
        // flag, so simple mode lasts only while that stored flag is true.
        simpleMode = (settings = new AppPrefs(this)).isInitPermisionSettings();

        // Builds the first layout; onResume runs next and may refresh the sections again from the
        // pending page.
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared statics so a page recorded by a tap here is not seen as pending by a
        // later screen or instance.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
        // The null check covers the case where onCreate never reached the assignment. Writing
        // false here means the next launch reads false and opens in full mode.
        if (simpleMode && settings != null) {
            settings.setInitPermisionSettings(false);
        }
    }

    /**
     * Simple mode hides every section except accessibility. Full mode refreshes and shows all of
     * them. Then the accessibility section is refreshed, and in simple mode a granted one reveals
     * the next steps.
     */
    private void updateViews() {
        // Hiding these first means that in simple mode only accessibility shows until the cascade
        // below reveals more.
        if (simpleMode) {
            permission_float_show_group.setVisibility(View.GONE);
            permission_notification_group.setVisibility(View.GONE);
            other_settings_tips_view.setVisibility(View.GONE);
            lock_app_settings_group.setVisibility(View.GONE);
            background_run_settings_group.setVisibility(View.GONE);
            auto_start_settings_group.setVisibility(View.GONE);
        } else {
            // Full mode refreshes each section on its own, without waiting for earlier
            // permissions; these calls also make the two groups visible.
            updateFloatShowViews();
            updateNotificationViews();
            showExtraSettings();
        }

        updateAccessibilityViews();
        // The cascade reveals one section per granted step. Example: accessibility and floating
        // window granted, notification not, shows the floating window and notification sections
        // but keeps the extras hidden.
        if (simpleMode && accessibilityGranted) {
            updateFloatShowViews();
            if (floatShowGranted) {
                updateNotificationViews();
                if (notificationGranted) {
                    showExtraSettings();
                }
            }
        }
    }

    private void updateAccessibilityViews() {

        // The assignment inside the condition stores the fresh result in accessibilityGranted and
        // branches on it at once, so callers can read the field right after this call.
        if (accessibilityGranted = PermissionChecker.isAccessibilityEnabled(this)) {
            // Granted: both choosers and the details are hidden, only the check mark shows and the
            // section counts as collapsed.
            accessibility_setting_choose_big_view.setVisibility(View.GONE);
            accessibility_setting_choose_view.setVisibility(View.GONE);
            permission_accessibility_details_group.setVisibility(View.GONE);
            permission_accessibility_check_view.setVisibility(View.VISIBLE);
            accessibilityExpanded = false;
        } else {
            permission_accessibility_check_view.setVisibility(View.GONE);
            accessibility_setting_choose_big_view.setVisibility(View.VISIBLE);
            // Not granted: simple mode opens the details and shows only the big chooser, while
            // full mode keeps the details closed and shows both choosers.
            if (simpleMode) {
                accessibilityExpanded = true;
                permission_accessibility_details_group.setVisibility(View.VISIBLE);
                accessibility_setting_choose_view.setVisibility(View.GONE);
            } else {
                accessibilityExpanded = false;
                permission_accessibility_details_group.setVisibility(View.GONE);
                accessibility_setting_choose_view.setVisibility(View.VISIBLE);
            }
        }

        // The arrow image follows the expanded flag chosen above, so it matches the details
        // group's visibility.
        if (accessibilityExpanded) {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }

    }

    private void updateFloatShowViews() {
        // Makes the section visible on every call, which is how the simple mode cascade reveals
        // it.
        permission_float_show_group.setVisibility(View.VISIBLE);
        // Stores the check result in floatShowGranted while branching on it, as the accessibility
        // update does.
        if (this.floatShowGranted = PermissionChecker.isFloatWindowEnabled(this)) {
            permission_float_show_details_group.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.GONE);
            permission_float_show_hand_button.setVisibility(View.GONE);
            floatShowExpanded = false;
        } else {
            // Not granted: details open, the big auto and hand buttons show and the small auto
            // button stays hidden, in both modes.
            floatShowExpanded = true;
            permission_float_show_details_group.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.VISIBLE);
            permission_float_show_hand_button.setVisibility(View.VISIBLE);
        }

        if (floatShowExpanded) {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    private void showExtraSettings() {
        // Only ever shows these views; nothing in this class hides them again after this call.
        other_settings_tips_view.setVisibility(View.VISIBLE);
        lock_app_settings_group.setVisibility(View.VISIBLE);
        background_run_settings_group.setVisibility(View.VISIBLE);
        auto_start_settings_group.setVisibility(View.VISIBLE);
    }

    public void updateNotificationViews() {
        // Like the floating window update, this reveals the section each time it is called,
        // whatever the earlier permissions are.
        permission_notification_group.setVisibility(View.VISIBLE);
        // 校验 通知权限
        if (this.notificationGranted = PermissionChecker.isNotificationEnabled(this)) {
            permission_notification_details_group.setVisibility(View.GONE);
            permission_notification_auto_button.setVisibility(View.GONE);
            permission_notification_hand_button.setVisibility(View.GONE);
            permission_notification_auto_big_button.setVisibility(View.GONE);
            permission_notification_check_view.setVisibility(View.VISIBLE);
            notificationExpanded = false;
        } else {
            // Not granted: details always open. Simple mode shows the hand and big auto buttons
            // and hides the small one; full mode only makes the small auto button visible and
            // leaves the other two as they were.
            notificationExpanded = true;
            permission_notification_details_group.setVisibility(View.VISIBLE);
            permission_notification_check_view.setVisibility(View.GONE);
            if (simpleMode) {
                permission_notification_hand_button.setVisibility(View.VISIBLE);
                permission_notification_auto_big_button.setVisibility(View.VISIBLE);
                permission_notification_auto_button.setVisibility(View.GONE);
            } else {
                permission_notification_auto_button.setVisibility(View.VISIBLE);
            }
        }

        // Sets the arrow image to match the expanded flag chosen above.
        if (notificationExpanded) {
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }


    /**
     * ButterKnife routes taps on all these ids to this one method; some ids, such as the back
     * button and the section titles, have no bound field and are matched only here.
     */
    @OnClick({R.id.back_bt, R.id.permission_float_show_expand_view,
            R.id.permission_notification_expand_view,
            R.id.permission_accessibility_expand_view,
            R.id.accessibility_setting_choose_view,
            R.id.permission_float_show_auto_button,
            R.id.permission_notification_auto_button,
            R.id.permission_notification_auto_big_button,
            R.id.permission_float_show_auto_big_button,
            R.id.permission_float_show_hand_button,
            R.id.permission_notification_hand_button,
            R.id.accessibility_setting_choose_big_view,
            R.id.lock_app_settings_title_view,
            R.id.background_run_settings_title_view,
            R.id.lock_screen_settings_title_view,
            R.id.auto_start_settings_title_view,
            R.id.permission_lock_app_hand_button,
            R.id.permission_background_run_hand_button,
            R.id.permission_background_run_auto_button,
            R.id.permission_lock_screen_hand_button,
            R.id.permission_lock_screen_auto_button,
            R.id.permission_auto_start_hand_button,
            R.id.permission_auto_start_auto_button,
            R.id.guide_tips_view})
    public void onClick(View view) {

        // Setting buttons share one pattern: require the accessibility permission, record the
        // target page and flags in PermissionActivity's statics, then open a settings screen;
        // onResume reads the page when the user returns.
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.permission_accessibility_expand_view:
                // The arrow only flips the details group and its image; it does not re-check the
                // permission, so a granted section can be opened again by hand.
                accessibilityExpanded = !accessibilityExpanded;
                if (accessibilityExpanded) {
                    permission_accessibility_details_group.setVisibility(View.VISIBLE);
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_accessibility_details_group.setVisibility(View.GONE);
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_float_show_expand_view:
                this.floatShowExpanded = !this.floatShowExpanded;
                if (floatShowExpanded) {
                    permission_float_show_details_group.setVisibility(View.VISIBLE);
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_float_show_details_group.setVisibility(View.GONE);
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_notification_expand_view:
                this.notificationExpanded = !this.notificationExpanded;
                if (notificationExpanded) {
                    permission_notification_details_group.setVisibility(View.VISIBLE);
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_notification_details_group.setVisibility(View.GONE);
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.accessibility_setting_choose_view:
            // Both chooser buttons do the same work; the page is recorded first so that onResume
            // re-runs the accessibility check and its cascade on return.
            case R.id.accessibility_setting_choose_big_view:

                PermissionActivity.pendingPage = PermissionActivity.PAGE_ACCESSIBILITY;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 0;
                // If the accessibility settings screen cannot be started, the general settings
                // screen opens instead and the exception is printed; that second start is not
                // guarded.
                try {
                    startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (Exception e) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    e.printStackTrace();
                }
                break;
            case R.id.permission_float_show_auto_button:
            case R.id.permission_float_show_auto_big_button:

                // Every floating window, notification and extra-section action button returns
                // early with a long toast until the accessibility permission is granted, so
                // nothing is recorded or launched.
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                // Records the floating window page with the auto flag set; the hand button below
                // differs only in leaving pendingAutoSetting false.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_FLOAT_SHOW;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                // Opens this app's details screen in system settings; the data URI is "package:"
                // plus the package name, the form that settings action expects, and the new task
                // flag starts it in a separate task.
                Intent floatAutoIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                floatAutoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                floatAutoIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(floatAutoIntent);
                break;
            case R.id.permission_notification_auto_button:
            case R.id.permission_notification_auto_big_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                // Records the notification page with the auto flag; on return onResume refreshes
                // the notification section and, if it is granted, shows the extras.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_NOTIFICATION;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent notificationAutoIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                notificationAutoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationAutoIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(notificationAutoIntent);
                break;

            case R.id.permission_float_show_hand_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                // Manual variant of the floating window action: same target page and same settings
                // screen, with pendingAutoSetting false.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_FLOAT_SHOW;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent floatHandIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                floatHandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                floatHandIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(floatHandIntent);
                break;
            case R.id.permission_notification_hand_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                // Manual variant of the notification action, same as the auto one except that
                // pendingAutoSetting is false.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_NOTIFICATION;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent notificationHandIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                notificationHandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationHandIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(notificationHandIntent);
                break;
            case R.id.lock_app_settings_title_view:
                // Title taps flip the open flag and show or hide the section's details image; the
                // same pattern repeats for background run, lock screen and auto start.
                lockAppExpanded = !lockAppExpanded;
                if (lockAppExpanded) {
                    permission_lock_app_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_lock_app_details_view.setVisibility(View.GONE);
                }
                break;
            case R.id.permission_lock_app_hand_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                PermissionActivity.pendingPage = PermissionActivity.PAGE_LOCK_APP;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                break;
            case R.id.permission_lock_screen_hand_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_LOCK_SCREEN;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent lockScreenHandIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                lockScreenHandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockScreenHandIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(lockScreenHandIntent);
                break;
            case R.id.permission_lock_screen_auto_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_LOCK_SCREEN;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent lockScreenAutoIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                lockScreenAutoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockScreenAutoIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(lockScreenAutoIntent);
                break;
            case R.id.background_run_settings_title_view:
                backgroundRunExpanded = !backgroundRunExpanded;
                if (backgroundRunExpanded) {
                    permission_background_run_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_background_run_details_view.setVisibility(View.GONE);
                }
                break;
            case R.id.lock_screen_settings_title_view:
                lockScreenExpanded = !lockScreenExpanded;
                if (lockScreenExpanded) {
                    permission_lock_screen_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_lock_screen_details_view.setVisibility(View.GONE);
                }
                break;
            case R.id.auto_start_settings_title_view:
                autoStartExpanded = !autoStartExpanded;
                if (autoStartExpanded) {
                    permission_auto_start_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_auto_start_details_view.setVisibility(View.GONE);
                }
                break;
            case R.id.permission_background_run_hand_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                // Background run buttons record their page and open the app details screen; the
                // hand and auto variants differ only in pendingAutoSetting.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_BACKGROUND_RUN;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent backgroundRunHandIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                backgroundRunHandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backgroundRunHandIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(backgroundRunHandIntent);
                break;
            case R.id.permission_background_run_auto_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_BACKGROUND_RUN;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent backgroundRunAutoIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                backgroundRunAutoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backgroundRunAutoIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(backgroundRunAutoIntent);
                break;

            case R.id.permission_auto_start_auto_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                // Auto start buttons follow the same pattern with their own page; the auto variant
                // sets pendingAutoSetting true and the hand one false.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_AUTO_START;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent autoStartAutoIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                autoStartAutoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                autoStartAutoIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(autoStartAutoIntent);
                break;
            case R.id.permission_auto_start_hand_button:

                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }

                PermissionActivity.pendingPage = PermissionActivity.PAGE_OPPO_AUTO_START;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent autoStartHandIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                autoStartHandIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                autoStartHandIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(autoStartHandIntent);
                break;
            case R.id.guide_tips_view:
                // Opens a help page in WebViewActivity, passing false and three empty strings as
                // the remaining arguments.
                WebViewActivity.startWithShare(PermissionOppoActivity.this,
                        "http://help.example/appchanneldata/clock_help_doc?aidx=10", false, "", "", "");
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Simple mode re-checks only from the page recorded before leaving, so a resume with no
        // recorded page, such as returning from the home screen, changes nothing.
        if (simpleMode) {
            // Returning from accessibility settings repeats the full cascade: each later section
            // is refreshed only if the one before is granted.
            if (PermissionActivity.pendingPage == PermissionActivity.PAGE_ACCESSIBILITY) {
                updateAccessibilityViews();
                if (accessibilityGranted) {
                    updateFloatShowViews();
                    if (floatShowGranted) {
                        updateNotificationViews();
                        if (notificationGranted) {
                            showExtraSettings();
                        }
                    }
                }
            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_OPPO_FLOAT_SHOW) {
                // Returning from the floating window page always refreshes and reveals the
                // notification section, whether or not the floating window permission was granted.
                // Example: floating window denied, notification granted, so the extras are shown.
                updateFloatShowViews();
                updateNotificationViews();
                if (notificationGranted) {
                    showExtraSettings();
                }

            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_OPPO_NOTIFICATION) {
                // Returning from the notification page refreshes only that section and shows the
                // extras once it is granted.
                updateNotificationViews();
                if (notificationGranted) {
                    showExtraSettings();
                }
            }
        } else {
            // Full mode re-checks all three sections on every resume; the extra sections already
            // became visible in updateViews.
            updateAccessibilityViews();
            updateFloatShowViews();
            updateNotificationViews();
        }

        // Clearing the statics after use keeps a later resume from repeating the same cascade for
        // a page the user is no longer on.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
    }

}
