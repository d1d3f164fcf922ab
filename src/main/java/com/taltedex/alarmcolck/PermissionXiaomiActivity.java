/*
 * Guides the user through a fixed sequence of system permission steps: accessibility,
 * notification, a group of five further checks, auto-start, and finally lock-app and
 * background-run instructions. Each step is a collapsible card that shows either a check mark or
 * buttons that open the matching system settings screen. Each update*View method re-queries one
 * permission, caches the result in a granted flag and sets that card's visibility. In simple mode
 * the cards are chained, so a later card appears only once every earlier one is granted, and
 * onResume refreshes from the step last opened. Before leaving for settings, handlers record that
 * step and a manual/automatic choice in PermissionActivity's static pending fields, which onResume
 * and onDestroy clear.
 */
package com.taltedex.alarmcolck;

import android.content.ComponentName;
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
import com.taltedex.alarmcolck.util.MiuiPermissionChecker;
import com.taltedex.alarmcolck.util.SystemUtils;
import settings.AppPrefs;

/**
 * 小米权限设置
 */

public class PermissionXiaomiActivity extends AppCompatActivity {

    /**
     * 标记各个权限是否已开启
     */
    boolean accessibilityGranted = false;
    /**
     * Cached by updateOtherPermissionView and true only when the background check and all four
     * checkOp results are true. In simple mode it decides whether the auto-start card is revealed.
     */
    boolean otherPermissionsGranted = false;
    /**
     * Cached by updateNotificationView. In simple mode the other-permissions card stays hidden
     * until this is true.
     */
    boolean notificationGranted = false;
    /**
     * Cached by updateAutoStartView. In simple mode the lock-app and background-run groups are
     * shown only once this is true.
     */
    boolean autoStartGranted = false;

    /**
     * 标记各个权限项是否展开
     */
    boolean accessibilityExpanded = false;
    /**
     * For the other, notification and auto-start cards, the arrow handlers flip these flags and
     * the update methods overwrite them (false when granted, true when not). A manual toggle
     * therefore lasts only until the next refresh.
     */
    boolean otherExpanded = false;
    boolean notificationExpanded = false;
    boolean autoStartExpanded = false;
    /**
     * The lock-app and background-run flags start false, are flipped only by their title taps, and
     * no update method resets them.
     */
    boolean lockAppExpanded = false;
    boolean backgroundRunExpanded = false;
    /**
     * Replaced in onCreate by the stored isInitPermisionSettings value, so the default true has no
     * effect once the screen is built. It chooses between the chained simple mode and the
     * all-visible professional mode.
     */
    boolean simpleMode = true;

    /**
     * In simple mode every step after accessibility is hidden, and the later steps are revealed,
     * here and in onResume, as earlier ones are granted. Accessibility is refreshed after the
     * hiding or the professional refresh.
     */
    private void updateAllPermissionViews() {
        // Simple mode first hides every card after accessibility, so that the chain below reveals
        // only cards whose earlier steps are granted. Each update*View it calls sets its own group
        // VISIBLE.
        if (simpleMode) {
            // 简洁模式：隐藏后续页面
            permission_notification_group.setVisibility(View.GONE);
            other_settings_tips_view.setVisibility(View.GONE);
            lock_app_settings_group.setVisibility(View.GONE);
            background_run_settings_group.setVisibility(View.GONE);
            permission_other_settings_group.setVisibility(View.GONE);
            auto_start_settings_group.setVisibility(View.GONE);
        } else {
            // 专业模式：所有权限项都可见
            updateNotificationView();
            updateOtherPermissionView();
            updateAutoStartView();
            showLockAndBackgroundGroups();
        }
        // Accessibility must be refreshed before the chain, because the condition below reads the
        // accessibilityGranted value it stores. Example: accessibility granted but notification
        // not granted leaves the notification card shown and expanded, while the other,
        // auto-start, lock-app and background-run groups stay GONE.
        updateAccessibilityView();
        if (simpleMode && accessibilityGranted) {
            updateNotificationView();
            if (notificationGranted) {
                updateOtherPermissionView();
                if (otherPermissionsGranted) {
                    updateAutoStartView();
                    if (autoStartGranted) {
                        showLockAndBackgroundGroups();
                    }
                }
            }
        }
    }

    /**
     * 无障碍权限
     */
    @OnClick(value = {R.id.accessibility_setting_choose_big_view, R.id.accessibility_setting_choose_view})
    public void accessibilitySettings() {
        Intent intent;
        // The accessibility step stores pendingFlag 0, while the other steps store 1. On return,
        // onResume matches PAGE_ACCESSIBILITY and rechecks the whole chain from the start.
        PermissionActivity.pendingPage = PermissionActivity.PAGE_ACCESSIBILITY;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
        // If the accessibility settings screen cannot be started, the catch opens the general
        // system settings screen instead. The pending fields stay set either way.
        try {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
            e.printStackTrace();
        }
    }

    private void updateAccessibilityView() {
        // If granted, every prompt is hidden and the check mark is shown. If not, the big prompt
        // is always shown: simple mode also expands the instructions and hides the small prompt,
        // while professional mode collapses them and shows the small prompt.
        accessibilityGranted = PermissionChecker.isAccessibilityEnabled(this);
        if (accessibilityGranted) {
            accessibility_setting_choose_big_view.setVisibility(View.GONE);
            accessibility_setting_choose_view.setVisibility(View.GONE);
            permission_accessibility_details_group.setVisibility(View.GONE);
            permission_accessibility_check_view.setVisibility(View.VISIBLE);
            accessibilityExpanded = false;
        } else {
            permission_accessibility_check_view.setVisibility(View.GONE);
            accessibility_setting_choose_big_view.setVisibility(View.VISIBLE);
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
        // The icon follows the flag chosen above, which in every branch matches the details
        // visibility this method just set.
        if (accessibilityExpanded) {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * Called from professional-mode setup, and otherwise only after autoStartGranted is true.
     * Apart from simple-mode setup, nothing hides these groups again.
     */
    private void showLockAndBackgroundGroups() {
        lock_app_settings_group.setVisibility(View.VISIBLE);
        background_run_settings_group.setVisibility(View.VISIBLE);
    }

    /**
     * 厂商自启动
     */
    @OnClick(value = {R.id.permission_auto_start_expand_view, R.id.permission_auto_start_hand_button, R.id.permission_auto_start_auto_button, R.id.permission_auto_start_auto_big_button})
    public void autoStartSettings(View v) {
        // The arrow toggles the details card. The manual button and the two automatic buttons
        // share one launch path that differs only in pendingAutoSetting: false for manual, true
        // for either automatic button.
        switch (v.getId()) {
            case R.id.permission_auto_start_expand_view:
                // Toggling changes only visibility and the icon; it does not re-query the
                // permission.
                autoStartExpanded = !autoStartExpanded;
                if (autoStartExpanded) {
                    permission_auto_start_details_view.setVisibility(View.VISIBLE);
                    permission_auto_start_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_auto_start_details_view.setVisibility(View.GONE);
                    permission_auto_start_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_auto_start_hand_button:
                // Every settings-launching button requires accessibility first. Without it a toast
                // is shown and the pending fields are left untouched.
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_XIAOMI_AUTO_START;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                // Opens this app's system details page, addressed by a package: URI built from
                // getPackageName(). The pending fields set just before are what onResume reads on
                // return.
                Intent intentApp = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentApp.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentApp);
                break;
            case R.id.permission_auto_start_auto_button:
            case R.id.permission_auto_start_auto_big_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_XIAOMI_AUTO_START;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent intentAuto = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentAuto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAuto.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentAuto);
                break;
        }
    }

    public void updateAutoStartView() {
        // Making the group visible here is what reveals the auto-start card in simple mode, which
        // is why the chain calls this only after the earlier steps are granted.
        auto_start_settings_group.setVisibility(View.VISIBLE);
        autoStartGranted = PermissionChecker.isAutoStartEnabled(this);
        if (autoStartGranted) {
            permission_auto_start_details_view.setVisibility(View.GONE);
            permission_auto_start_auto_button.setVisibility(View.GONE);
            permission_auto_start_hand_button.setVisibility(View.GONE);
            permission_auto_start_auto_big_button.setVisibility(View.GONE);
            permission_auto_start_check_view.setVisibility(View.VISIBLE);
            autoStartExpanded = false;
        } else {
            // When not granted, the details are always expanded and the manual and big automatic
            // buttons are shown. The small automatic button is added only in professional mode.
            autoStartExpanded = true;
            permission_auto_start_details_view.setVisibility(View.VISIBLE);
            permission_auto_start_check_view.setVisibility(View.GONE);
            if (simpleMode) {
                permission_auto_start_hand_button.setVisibility(View.VISIBLE);
                permission_auto_start_auto_big_button.setVisibility(View.VISIBLE);
                permission_auto_start_auto_button.setVisibility(View.GONE);
            } else {
                permission_auto_start_hand_button.setVisibility(View.VISIBLE);
                permission_auto_start_auto_big_button.setVisibility(View.VISIBLE);
                permission_auto_start_auto_button.setVisibility(View.VISIBLE);
            }
        }
        if (autoStartExpanded) {
            permission_auto_start_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_auto_start_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * 其他权限
     */
    @OnClick(value = {R.id.permission_other_expand_view, R.id.permission_other_hand_button, R.id.permission_other_auto_button, R.id.permission_other_auto_big_button})
    public void otherPermissionSettings(View v) {
        switch (v.getId()) {
            case R.id.permission_other_expand_view:
                // Same toggle pattern as the auto-start arrow, acting on the other-permissions
                // details view and icon.
                otherExpanded = !otherExpanded;
                if (otherExpanded) {
                    permission_other_details_view.setVisibility(View.VISIBLE);
                    permission_other_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_other_details_view.setVisibility(View.GONE);
                    permission_other_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_other_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_XIAOMI_OTHER;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent intentApp = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentApp.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentApp);
                break;
            case R.id.permission_other_auto_button:
            case R.id.permission_other_auto_big_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_XIAOMI_OTHER;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent intentAuto = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentAuto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAuto.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentAuto);
                break;
        }
    }

    public void updateOtherPermissionView() {
        permission_other_settings_group.setVisibility(View.VISIBLE);
        // Five independent checks feed one result, and the four checkOp calls pass numeric
        // operation codes to MiuiPermissionChecker. A single false leaves the whole step ungranted
        // and the card expanded.
        boolean backgroundGranted = MiuiPermissionChecker.hasBackgroundPermission(this);
        boolean power = MiuiPermissionChecker.checkOp(this, 10021);
        boolean lockScreen = MiuiPermissionChecker.checkOp(this, 10020);
        boolean desktop = MiuiPermissionChecker.checkOp(this, 10017);
        boolean roomUsage = MiuiPermissionChecker.checkOp(this, 10026);

        boolean allGranted = backgroundGranted && power && lockScreen && desktop && roomUsage;
        if (allGranted) {
            otherPermissionsGranted = true;
            permission_other_details_view.setVisibility(View.GONE);
            permission_other_auto_button.setVisibility(View.GONE);
            permission_other_hand_button.setVisibility(View.GONE);
            permission_other_auto_big_button.setVisibility(View.GONE);
            permission_other_check_view.setVisibility(View.VISIBLE);
            otherExpanded = false;
        } else {
            otherExpanded = true;
            otherPermissionsGranted = false;
            permission_other_details_view.setVisibility(View.VISIBLE);
            permission_other_check_view.setVisibility(View.GONE);
            // In professional mode only the small automatic button is forced visible here; the
            // manual and big automatic buttons keep whatever visibility they already had.
            if (simpleMode) {
                permission_other_hand_button.setVisibility(View.VISIBLE);
                permission_other_auto_big_button.setVisibility(View.VISIBLE);
                permission_other_auto_button.setVisibility(View.GONE);
            } else {
                permission_other_auto_button.setVisibility(View.VISIBLE);
            }
        }
        if (otherExpanded) {
            permission_other_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_other_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * 通知权限
     */
    @OnClick(value = {R.id.permission_notification_expand_view, R.id.permission_notification_hand_button, R.id.permission_notification_auto_button, R.id.permission_notification_auto_big_button})
    public void notificationSettings(View v) {
        // Same shape as the other card handlers: the arrow toggles the details group, and the
        // manual and automatic buttons record PAGE_NOTIFICATION before opening the app details
        // page.
        switch (v.getId()) {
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
            case R.id.permission_notification_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_NOTIFICATION;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent intentApp = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentApp.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentApp);
                break;
            case R.id.permission_notification_auto_button:
            case R.id.permission_notification_auto_big_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_NOTIFICATION;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent intentAuto = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentAuto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAuto.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentAuto);
                break;
        }
    }

    public void updateNotificationView() {
        permission_notification_group.setVisibility(View.VISIBLE);
        // If granted, the details and all three buttons are hidden and the check mark is shown.
        // Otherwise the details are expanded, so in simple mode the user lands on this card
        // already open.
        notificationGranted = PermissionChecker.isNotificationEnabled(this);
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
            if (simpleMode) {
                permission_notification_hand_button.setVisibility(View.VISIBLE);
                permission_notification_auto_big_button.setVisibility(View.VISIBLE);
                permission_notification_auto_button.setVisibility(View.GONE);
            } else {
                permission_notification_auto_button.setVisibility(View.VISIBLE);
            }
        }
        if (notificationExpanded) {
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * 后台运行权限
     */
    @OnClick(value = {R.id.permission_background_run_auto_button, R.id.permission_background_run_hand_button, R.id.background_run_settings_title_view})
    public void backgroundRunSettings(View v) {
        // A title tap toggles the instructions with no icon change. Both buttons record
        // PAGE_XIAOMI_BACKGROUND_RUN, which onResume does not match, so returning from this step
        // refreshes no card in simple mode.
        switch (v.getId()) {
            case R.id.background_run_settings_title_view:
                backgroundRunExpanded = !backgroundRunExpanded;
                permission_background_run_details_view.setVisibility(backgroundRunExpanded ? View.VISIBLE : View.GONE);
                break;
            case R.id.permission_background_run_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_XIAOMI_BACKGROUND_RUN;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent intentApp = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentApp.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentApp);
                break;
            case R.id.permission_background_run_auto_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_XIAOMI_BACKGROUND_RUN;
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent intentAuto = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentAuto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAuto.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentAuto);
                break;
        }
    }

    /**
     * 锁定应用
     */
    @OnClick(value = {R.id.lock_app_settings_title_view, R.id.permission_lock_app_hand_button})
    public void lockAppSettings(View v) {
        // Lock-app has only a manual button. It targets an explicit security-center activity by
        // component name rather than the app details page, and onResume does not match its page
        // either.
        switch (v.getId()) {
            case R.id.lock_app_settings_title_view:
                lockAppExpanded = !lockAppExpanded;
                permission_lock_app_details_view.setVisibility(lockAppExpanded ? View.VISIBLE : View.GONE);
                break;
            case R.id.permission_lock_app_hand_button:
                if (!accessibilityGranted) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_XIAOMI_LOCK_APP;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                // The intent carries only an explicit component, so no action or data URI is set.
                Intent intentLockApp = new Intent();
                intentLockApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentLockApp.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.securityscan.ui.settings.SettingsActivity"));
                // If that activity cannot be started, pendingFlag is reset to 0 and the
                // security-center package's launch intent is started instead; pendingPage stays
                // PAGE_XIAOMI_LOCK_APP.
                try {
                    startActivity(intentLockApp);
                } catch (Exception e) {
                    PermissionActivity.pendingFlag = 0;
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter"));
                }
                break;
        }
    }

    /**
     * The views below are injected by ButterKnife.bind in onCreate. Every update and click method
     * dereferences them, so none may run before that bind.
     */
    @BindView(value = R.id.accessibility_setting_choose_big_view)
    TextView accessibility_setting_choose_big_view;
    @BindView(value = R.id.accessibility_setting_choose_view)
    TextView accessibility_setting_choose_view;
    @BindView(value = R.id.permission_auto_start_check_view)
    ImageView permission_auto_start_check_view;
    @BindView(value = R.id.permission_auto_start_details_view)
    LinearLayout permission_auto_start_details_view;
    @BindView(value = R.id.permission_auto_start_hand_button)
    TextView permission_auto_start_hand_button;
    @BindView(value = R.id.permission_auto_start_auto_button)
    TextView permission_auto_start_auto_button;
    @BindView(value = R.id.permission_auto_start_auto_big_button)
    TextView permission_auto_start_auto_big_button;

    // 标题区域
    @BindView(value = R.id.auto_start_settings_group)
    LinearLayout auto_start_settings_group;
    /**
     * Bound to R.id.other_settings_group under a different field name. It is hidden in simple-mode
     * setup and made visible by updateOtherPermissionView.
     */
    @BindView(value = R.id.other_settings_group)
    LinearLayout permission_other_settings_group;
    @BindView(value = R.id.other_settings_tips_view)
    TextView other_settings_tips_view;
    @BindView(value = R.id.lock_app_settings_group)
    LinearLayout lock_app_settings_group;
    @BindView(value = R.id.background_run_settings_group)
    LinearLayout background_run_settings_group;

    // 展开图标和详情区域
    @BindView(value = R.id.permission_accessibility_expand_view)
    ImageView permission_accessibility_expand_view;
    @BindView(value = R.id.permission_accessibility_details_group)
    LinearLayout permission_accessibility_details_group;
    @BindView(value = R.id.permission_accessibility_check_view)
    ImageView permission_accessibility_check_view;

    @BindView(value = R.id.permission_auto_start_expand_view)
    ImageView permission_auto_start_expand_view;
    @BindView(value = R.id.permission_other_expand_view)
    ImageView permission_other_expand_view;
    @BindView(value = R.id.permission_other_details_view)
    LinearLayout permission_other_details_view;
    @BindView(value = R.id.permission_other_hand_button)
    TextView permission_other_hand_button;
    @BindView(value = R.id.permission_other_auto_button)
    TextView permission_other_auto_button;
    @BindView(value = R.id.permission_other_auto_big_button)
    TextView permission_other_auto_big_button;
    @BindView(value = R.id.permission_other_check_view)
    ImageView permission_other_check_view;

    @BindView(value = R.id.permission_notification_group)
    LinearLayout permission_notification_group;
    @BindView(value = R.id.permission_notification_expand_view)
    ImageView permission_notification_expand_view;
    @BindView(value = R.id.permission_notification_details_group)
    LinearLayout permission_notification_details_group;
    @BindView(value = R.id.permission_notification_hand_button)
    TextView permission_notification_hand_button;
    @BindView(value = R.id.permission_notification_auto_button)
    TextView permission_notification_auto_button;
    @BindView(value = R.id.permission_notification_auto_big_button)
    TextView permission_notification_auto_big_button;
    @BindView(value = R.id.permission_notification_check_view)
    ImageView permission_notification_check_view;

    /**
     * Both details views are ImageViews, toggled only by their title taps.
     */
    @BindView(value = R.id.permission_background_run_details_view)
    ImageView permission_background_run_details_view;
    @BindView(value = R.id.permission_lock_app_details_view)
    ImageView permission_lock_app_details_view;

    /**
     * Kept from onCreate so that onDestroy can write back the simple-mode setting. The null check
     * there covers onDestroy running before this was assigned.
     */
    AppPrefs settings;

    // 提示相关
    @OnClick(value = {R.id.guide_tips_view})
    public void tips() {
        // Opens the help page in WebViewActivity through startWithShare, with the remaining
        // arguments passed as false and empty strings.
        WebViewActivity.startWithShare(
                this,
                "http://www.clock-help.example/appchanneldata/clock_help_doc?aidx=10",
                false,
                "",
                "",
                "");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根据主题设置状态栏颜色
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, (new AppPrefs(this).getThemeType().equals("light")));
        setContentView(R.layout.activity_xiaomi_permission);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout, and must precede updateAllPermissionViews, which touches them.
        ButterKnife.bind(this);
        // The stored flag fixes the mode for this whole visit; onResume does not read it again.
        simpleMode = (settings = new AppPrefs(this)).isInitPermisionSettings();
        updateAllPermissionViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static pending fields so that a stale step cannot be acted on after this
        // screen is gone.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
        // After a simple-mode visit, the stored setting is written false. onCreate reads that same
        // flag, so the next visit opens in professional mode.
        if (simpleMode && settings != null) {
            settings.setInitPermisionSettings(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Simple mode resumes the chain from the step recorded in pendingPage. For example,
        // returning from notification settings with notification now granted refreshes
        // notification and then other permissions, and stops there if any of the five checks
        // fails; accessibility is not rechecked. Values that match no branch, such as 0, refresh
        // nothing.
        if (simpleMode) {
            int page = PermissionActivity.pendingPage;
            if (page == PermissionActivity.PAGE_ACCESSIBILITY) {
                updateAccessibilityView();
                if (accessibilityGranted) {
                    updateNotificationView();
                    if (notificationGranted) {
                        updateOtherPermissionView();
                        if (otherPermissionsGranted) {
                            updateAutoStartView();
                            if (autoStartGranted) {
                                showLockAndBackgroundGroups();
                            }
                        }
                    }
                }
            } else if (page == PermissionActivity.PAGE_NOTIFICATION) {
                updateNotificationView();
                if (notificationGranted) {
                    updateOtherPermissionView();
                    if (otherPermissionsGranted) {
                        updateAutoStartView();
                        if (autoStartGranted) {
                            showLockAndBackgroundGroups();
                        }
                    }
                }
            } else if (page == PermissionActivity.PAGE_XIAOMI_OTHER) {
                updateOtherPermissionView();
                if (otherPermissionsGranted) {
                    updateAutoStartView();
                    if (autoStartGranted) {
                        showLockAndBackgroundGroups();
                    }
                }
            } else if (page == PermissionActivity.PAGE_XIAOMI_AUTO_START) {
                updateAutoStartView();
                if (autoStartGranted) {
                    showLockAndBackgroundGroups();
                }
            }
        } else {
            // Professional mode refreshes every card on each resume. The lock-app and
            // background-run groups were already made visible by updateAllPermissionViews.
            updateAccessibilityView();
            updateNotificationView();
            updateOtherPermissionView();
            updateAutoStartView();
        }
        // 重置状态
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
    }


    /**
     * Handles the back button and the accessibility arrow. The next run of updateAccessibilityView
     * overwrites the toggled expansion state.
     */
    @OnClick(value = {R.id.back_bt, R.id.permission_accessibility_expand_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.permission_accessibility_expand_view:
                accessibilityExpanded = !accessibilityExpanded;
                if (accessibilityExpanded) {
                    permission_accessibility_details_group.setVisibility(View.VISIBLE);
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_accessibility_details_group.setVisibility(View.GONE);
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            default:
                break;
        }
    }

}
