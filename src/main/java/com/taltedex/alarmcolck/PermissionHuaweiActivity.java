/*
 * Guides the user through turning on accessibility, floating-window and notification-listener
 * access, then shows further groups for background pop-up, app locking and battery settings. At
 * creation it reads a flag from AppPrefs that picks one of two modes. Step-by-step mode shows each
 * section only after the one before it is granted. Full mode shows every section at once. Button
 * taps record the target page and options in static pending fields of PermissionActivity and open
 * a system settings screen; onResume reads pendingPage to choose which sections to re-check, then
 * clears all three fields.
 */
package com.taltedex.alarmcolck;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
 * 华为权限引导页面
 */
public class PermissionHuaweiActivity extends AppCompatActivity {

    // 权限状态
    boolean accessibilityGranted = false;
    boolean floatShowGranted = false;
    boolean notificationGranted = false;
    // 展开状态
    boolean accessibilityExpanded = false;
    boolean floatShowExpanded = false;
    boolean notificationExpanded = false;
    /**
     * These last three flags change only when their title views are tapped. They start false, and
     * no refresh method resets them.
     */
    boolean backgroundEjectExpanded = false;
    boolean lockAppExpanded = false;
    boolean otherSettingsExpanded = false;

    /**
     * Every view field below is injected by ButterKnife.bind in onCreate and stays null until
     * then.
     */
    @BindView(R.id.permission_accessibility_check_view)
    ImageView permission_accessibility_check_view;
    @BindView(R.id.accessibility_setting_choose_big_view)
    TextView accessibility_setting_choose_big_view;
    @BindView(R.id.accessibility_setting_choose_view)
    TextView accessibility_setting_choose_view;
    @BindView(R.id.permission_float_show_check_view)
    ImageView permission_float_show_check_view;
    @BindView(R.id.permission_notification_check_view)
    ImageView permission_notification_check_view;
    @BindView(R.id.permission_float_show_expand_view)
    ImageView permission_float_show_expand_view;
    @BindView(R.id.permission_notification_expand_view)
    ImageView permission_notification_expand_view;
    // 权限组
    @BindView(R.id.permission_float_show_group)
    LinearLayout permission_float_show_group;
    @BindView(R.id.permission_float_show_details_group)
    LinearLayout permission_float_show_details_group;
    @BindView(R.id.permission_notification_group)
    LinearLayout permission_notification_group;
    @BindView(R.id.permission_notification_details_group)
    LinearLayout permission_notification_details_group;
    @BindView(R.id.background_eject_settings_group)
    LinearLayout background_eject_settings_group;
    @BindView(R.id.lock_app_settings_group)
    LinearLayout lock_app_settings_group;
    @BindView(R.id.other_settings_group)
    LinearLayout other_settings_group;
    @BindView(R.id.other_settings_tips_view)
    TextView other_settings_tips_view;
    // 展开的详情view
    @BindView(R.id.permission_float_show_auto_button)
    TextView permission_float_show_auto_button;
    @BindView(R.id.permission_float_show_auto_big_button)
    TextView permission_float_show_auto_big_button;
    @BindView(R.id.permission_float_show_hand_button)
    TextView permission_float_show_hand_button;
    @BindView(R.id.permission_notification_auto_button)
    TextView permission_notification_auto_button;
    @BindView(R.id.permission_notification_hand_button)
    TextView permission_notification_hand_button;
    @BindView(R.id.permission_notification_auto_big_button)
    TextView permission_notification_auto_big_button;
    @BindView(R.id.permission_accessibility_expand_view)
    ImageView permission_accessibility_expand_view;
    @BindView(R.id.permission_accessibility_details_group)
    LinearLayout permission_accessibility_details_group;
    @BindView(R.id.permission_background_eject_details_view)
    ImageView permission_background_eject_details_view;
    @BindView(R.id.permission_lock_app_details_view)
    ImageView permission_lock_app_details_view;
    @BindView(R.id.permission_battery_details_view)
    ImageView permission_battery_details_view;

    /**
     * Kept from onCreate so onDestroy can write the mode flag back through the same prefs object.
     */
    AppPrefs settings;
    /**
     * Replaced in onCreate by the stored flag. True selects step-by-step mode, which changes what
     * every refresh method shows.
     */
    boolean simpleMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent. The last argument is true only when the stored theme
        // type equals "light" exactly.
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.activity_huawei_permission);
        // Must follow setContentView, because the bound ids are looked up in the layout it
        // inflated.
        ButterKnife.bind(this);
        // Stores the prefs in settings and reads the mode flag in one expression. This must happen
        // before refreshPermissionViews, which branches on simpleMode.
        simpleMode = (settings = new AppPrefs(this)).isInitPermisionSettings();
        // onResume also runs right after this, so the layout set here is what a first resume with
        // no matching pendingPage leaves in place.
        refreshPermissionViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending hand-off when the screen closes, so no page choice made here outlives
        // this activity.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
        // Only step-by-step mode writes false to the setting that onCreate reads through
        // isInitPermisionSettings. The null check covers a destroy before onCreate reached that
        // assignment.
        if (settings != null && simpleMode) {
            settings.setInitPermisionSettings(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In step-by-step mode only the section the user just returned from, and those after it,
        // are re-checked. A pendingPage that matches none of the three branches changes nothing
        // here.
        if (simpleMode) {
            // 简单模式：根据待处理页面显示对应的下一权限
            if (PermissionActivity.pendingPage == PermissionActivity.PAGE_ACCESSIBILITY) {
                // 从无障碍设置返回：刷新无障碍状态，已授权则显示悬浮窗权限
                refreshAccessibilitySection();
                // Each later section is revealed only if every earlier one is granted. Example:
                // accessibility granted but floating window not means the float section opens with
                // its buttons and the notification section stays hidden.
                if (accessibilityGranted) {
                    refreshFloatShowSection();
                    if (floatShowGranted) {
                        // 悬浮窗权限也已设置，显示通知权限
                        refreshNotificationSection();
                        if (notificationGranted) {
                            // 通知权限也已设置，显示后台弹出和其他设置
                            showOtherSettings();
                        }
                    }
                }
            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_FLOAT_SHOW) {
                // 从悬浮窗设置返回：刷新悬浮窗和通知权限
                refreshFloatShowSection();
                // The notification section is shown whether or not the floating window was
                // granted, so returning from that page always reveals the next step.
                refreshNotificationSection();
                if (notificationGranted) {
                    showOtherSettings();
                }
            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_NOTIFICATION) {
                // 从通知设置返回：刷新通知权限，已授权则显示其他设置
                refreshNotificationSection();
                if (notificationGranted) {
                    showOtherSettings();
                }
            }
        } else {
            // Full mode re-checks all three permissions on every resume. The other-settings groups
            // stay as refreshPermissionViews left them.
            refreshAccessibilitySection();
            refreshFloatShowSection();
            refreshNotificationSection();
        }
        // Cleared after every resume, including the background, battery and lock-app pages not
        // handled above. A later resume without a new tap therefore re-checks nothing in
        // step-by-step mode.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
    }

    /**
     * Sets the first layout. Simple mode hides every section after accessibility. Accessibility is
     * then refreshed in both modes and sets accessibilityGranted, which every settings button
     * checks before it acts; in simple mode a granted one reveals the next steps.
     */
    private void refreshPermissionViews() {
        if (simpleMode) {
            permission_float_show_group.setVisibility(View.GONE);
            permission_notification_group.setVisibility(View.GONE);
            background_eject_settings_group.setVisibility(View.GONE);
            other_settings_tips_view.setVisibility(View.GONE);
            lock_app_settings_group.setVisibility(View.GONE);
            other_settings_group.setVisibility(View.GONE);
        } else {
            // Full mode shows the float and notification sections and the other groups whatever
            // their grant state.
            refreshFloatShowSection();
            refreshNotificationSection();
            showOtherSettings();
        }
        refreshAccessibilitySection();
        // Example: in step-by-step mode with accessibility and floating window granted but no
        // notification access, this shows the float section with its check mark and opens the
        // notification section. The other groups stay hidden.
        if (simpleMode && accessibilityGranted) {
            refreshFloatShowSection();
            if (floatShowGranted) {
                refreshNotificationSection();
                if (notificationGranted) {
                    showOtherSettings();
                }
            }
        }
    }

    /**
     * 刷新无障碍权限状态显示
     */
    private void refreshAccessibilitySection() {
        // 更新无障碍状态
        accessibilityGranted = PermissionChecker.isAccessibilityEnabled(this);
        // 设置状态
        if (accessibilityGranted) {
            // A granted permission hides both chooser buttons and the details, shows the check
            // mark and collapses the section.
            accessibility_setting_choose_big_view.setVisibility(View.GONE);
            accessibility_setting_choose_view.setVisibility(View.GONE);
            permission_accessibility_details_group.setVisibility(View.GONE);
            permission_accessibility_check_view.setVisibility(View.VISIBLE);
            accessibilityExpanded = false;
        } else {
            permission_accessibility_check_view.setVisibility(View.GONE);
            accessibility_setting_choose_big_view.setVisibility(View.VISIBLE);
            // Step-by-step mode keeps the details open and leaves only the big chooser. Full mode
            // collapses the details and shows both choosers.
            if (simpleMode) {
                accessibilityExpanded = true;
                accessibility_setting_choose_view.setVisibility(View.GONE);
                permission_accessibility_details_group.setVisibility(View.VISIBLE);
            } else {
                accessibilityExpanded = false;
                permission_accessibility_details_group.setVisibility(View.GONE);
                accessibility_setting_choose_view.setVisibility(View.VISIBLE);
            }
        }
        // 更新展开状态
        if (accessibilityExpanded) {
            // The arrow icon follows the expanded flag just set, so it matches the details
            // visibility chosen above.
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * 刷新悬浮窗口权限状态显示
     */
    private void refreshFloatShowSection() {
        // 总显示
        permission_float_show_group.setVisibility(View.VISIBLE);
        // 更新悬浮窗口状态
        floatShowGranted = PermissionChecker.isFloatWindowEnabled(this);
        // Unlike accessibility, a missing permission opens the details in both modes. The small
        // auto button is hidden in both branches, so only the big auto button and the hand button
        // can be tapped here.
        if (floatShowGranted) {
            permission_float_show_details_group.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.GONE);
            permission_float_show_hand_button.setVisibility(View.GONE);
            floatShowExpanded = false;
        } else {
            floatShowExpanded = true;
            permission_float_show_details_group.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.VISIBLE);
            permission_float_show_hand_button.setVisibility(View.VISIBLE);
        }
        // 根据展开状态更新UI
        if (floatShowExpanded) {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * 刷新通知权限状态显示
     */
    public void refreshNotificationSection() {
        // 总显示
        permission_notification_group.setVisibility(View.VISIBLE);
        // 更新通知监听状态
        notificationGranted = PermissionChecker.isNotificationListenerEnabled(this);
        // Granted hides all three buttons and collapses the section. The expanded flag drives the
        // icon below.
        if (notificationGranted) {
            permission_notification_details_group.setVisibility(View.GONE);
            permission_notification_auto_button.setVisibility(View.GONE);
            permission_notification_hand_button.setVisibility(View.GONE);
            permission_notification_auto_big_button.setVisibility(View.GONE);
            permission_notification_check_view.setVisibility(View.VISIBLE);
            notificationExpanded = false;
        } else {
            notificationExpanded = true;
            permission_notification_details_group.setVisibility(View.VISIBLE);
            permission_notification_check_view.setVisibility(View.GONE);
            // Both modes show the hand and big auto buttons. Only full mode adds the small auto
            // button, which goes to the same click case as the big one.
            if (simpleMode) {
                permission_notification_hand_button.setVisibility(View.VISIBLE);
                permission_notification_auto_big_button.setVisibility(View.VISIBLE);
                permission_notification_auto_button.setVisibility(View.GONE);
            } else {
                permission_notification_hand_button.setVisibility(View.VISIBLE);
                permission_notification_auto_big_button.setVisibility(View.VISIBLE);
                permission_notification_auto_button.setVisibility(View.VISIBLE);
            }
        }
        // 根据展开状态更新UI
        if (notificationExpanded) {
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * 显示其他设置选项
     */
    private void showOtherSettings() {
        // Only makes the groups visible. Hiding them happens only in refreshPermissionViews in
        // step-by-step mode, so once shown they stay shown while the activity lives.
        background_eject_settings_group.setVisibility(View.VISIBLE);
        other_settings_tips_view.setVisibility(View.VISIBLE);
        lock_app_settings_group.setVisibility(View.VISIBLE);
        other_settings_group.setVisibility(View.VISIBLE);
    }

    /**
     * ButterKnife routes a click on any listed id to this method, and the switch below tells them
     * apart by id.
     */
    @OnClick({
            R.id.back_bt,
            R.id.permission_float_show_auto_button,
            R.id.permission_float_show_auto_big_button,
            R.id.permission_float_show_hand_button,
            R.id.permission_notification_auto_button,
            R.id.permission_notification_hand_button,
            R.id.permission_notification_auto_big_button,
            R.id.permission_float_show_expand_view,
            R.id.permission_notification_expand_view,
            R.id.background_eject_settings_title_view,
            R.id.lock_app_settings_title_view,
            R.id.other_settings_title_view,
            R.id.permission_accessibility_expand_view,
            R.id.guide_tips_view,
            R.id.permission_background_eject_auto_button,
            R.id.permission_background_eject_hand_button,
            R.id.permission_lock_app_hand_button,
            R.id.permission_battery_auto_button,
            R.id.permission_battery_hand_button,
            R.id.accessibility_setting_choose_view,
            R.id.accessibility_setting_choose_big_view,
    })
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.accessibility_setting_choose_big_view:
            case R.id.accessibility_setting_choose_view:
                // Pending state is set before leaving, so the onResume that follows the return
                // takes the accessibility branch. This route uses flag 0 and no auto setting,
                // unlike the app-details routes below.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_ACCESSIBILITY;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 0;
                // If no activity handles the accessibility settings action, starting it throws.
                // The general settings screen is opened instead.
                try {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (Exception e) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    e.printStackTrace();
                }
                break;
            case R.id.permission_float_show_expand_view:
                // A manual toggle does not re-check the permission. The next refresh overwrites
                // this flag from the grant state.
                floatShowExpanded = !floatShowExpanded;
                if (floatShowExpanded) {
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                    permission_float_show_details_group.setVisibility(View.VISIBLE);
                } else {
                    permission_float_show_details_group.setVisibility(View.GONE);
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_notification_expand_view:
                notificationExpanded = !notificationExpanded;
                if (notificationExpanded) {
                    permission_notification_details_group.setVisibility(View.VISIBLE);
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_notification_details_group.setVisibility(View.GONE);
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.background_eject_settings_title_view:
                // These three toggles only show or hide a details image. They swap no arrow icon.
                backgroundEjectExpanded = !backgroundEjectExpanded;
                if (backgroundEjectExpanded) {
                    permission_background_eject_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_background_eject_details_view.setVisibility(View.GONE);
                }
                break;
            case R.id.lock_app_settings_title_view:
                lockAppExpanded = !lockAppExpanded;
                if (lockAppExpanded) {
                    permission_lock_app_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_lock_app_details_view.setVisibility(View.GONE);
                }
                break;
            case R.id.other_settings_title_view:
                otherSettingsExpanded = !otherSettingsExpanded;
                if (otherSettingsExpanded) {
                    permission_battery_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_battery_details_view.setVisibility(View.GONE);
                }
                break;
            case R.id.permission_accessibility_expand_view:
                // 切换展开状态
                accessibilityExpanded = !accessibilityExpanded;
                // Same toggle as the float and notification sections. refreshAccessibilitySection
                // later resets the flag from the grant state.
                if (accessibilityExpanded) {
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                    permission_accessibility_details_group.setVisibility(View.VISIBLE);
                } else {
                    permission_accessibility_details_group.setVisibility(View.GONE);
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.guide_tips_view:
                // Opens the help document page in the in-app web view. No pending state is set for
                // this tap.
                WebViewActivity.startWithShare(PermissionHuaweiActivity.this, "http://www.clockapp.example/appchanneldata/ddnClock_help_doc?aidx=10", false, "", "", "");
                break;
            case R.id.permission_background_eject_auto_button:
                // accessibilityGranted is the value from the last refresh, not a fresh query.
                // Returning here leaves the pending fields untouched and opens nothing.
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // The auto and hand buttons for a page differ only in pendingAutoSetting. Both set
                // flag 1 and open the same screen.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_BACKGROUND_EJECT;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                // The package URI built from getPackageName opens this app's own details page in
                // system settings.
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.permission_background_eject_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_BACKGROUND_EJECT;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.permission_battery_auto_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // Battery uses the same app-details screen. Only pendingPage tells the resumed or
                // reading code which page was meant.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_BATTERY;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.permission_battery_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // Battery hand button: same as the auto button above, with pendingAutoSetting
                // false.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_BATTERY;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.permission_float_show_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // Hand route for the floating window. On return, onResume refreshes the float and
                // notification sections.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_FLOAT_SHOW;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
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
            case R.id.permission_float_show_auto_button:
            // The small and big auto buttons share one case, so both record the same pending
            // state.
            case R.id.permission_float_show_auto_big_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // Auto route for the floating window. Like the hand route, it records
                // PAGE_FLOAT_SHOW, so onResume re-checks float and notification access.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_FLOAT_SHOW;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.permission_notification_auto_button:
            case R.id.permission_notification_auto_big_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // On return, onResume re-checks only notification access and shows the other
                // groups if it is granted.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_NOTIFICATION;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.permission_notification_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // Hand route for notifications. It matches the auto route except that
                // pendingAutoSetting is false.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_NOTIFICATION;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
        }
    }

}
