/*
 * Guides the user through granting the app's accessibility, floating-window and notification
 * permissions, then reveals the background-run and lock-app setting groups. Each update method
 * asks PermissionChecker for one permission, stores the answer in a boolean field and switches
 * that section between a collapsed check mark and an expanded set of setting buttons. Setting
 * buttons write the target page, an auto or manual choice and a flag into static fields of
 * PermissionActivity before opening system settings. onResume reads those fields when the user
 * comes back, refreshes only the affected sections, then clears the fields. In simple mode the
 * sections unlock one at a time in a fixed order; otherwise all are shown together.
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
 * Holds no state outside this instance except the pending fields it shares with
 * PermissionActivity, which any screen that reads them must treat as valid only until the next
 * onResume or onDestroy here.
 */
public class PermissionSamsungActivity extends AppCompatActivity {

    @BindView(R.id.permission_float_show_check_view)
    ImageView permission_float_show_check_view;

    @BindView(R.id.permission_notification_check_view)
    ImageView permission_notification_check_view;

    @BindView(R.id.permission_accessibility_details_group)
    LinearLayout permission_accessibility_details_group;

    @BindView(R.id.permission_float_show_details_group)
    LinearLayout permission_float_show_details_group;

    @BindView(R.id.permission_float_show_group)
    LinearLayout permission_float_show_group;

    @BindView(R.id.permission_notification_details_group)
    LinearLayout permission_notification_details_group;

    @BindView(R.id.permission_notification_group)
    LinearLayout permission_notification_group;

    @BindView(R.id.permission_accessibility_expand_view)
    ImageView permission_accessibility_expand_view;

    @BindView(R.id.permission_accessibility_check_view)
    ImageView permission_accessibility_check_view;

    @BindView(R.id.permission_float_show_expand_view)
    ImageView permission_float_show_expand_view;

    @BindView(R.id.permission_notification_expand_view)
    ImageView permission_notification_expand_view;

    @BindView(R.id.permission_notification_hand_button)
    TextView permission_notification_hand_button;

    @BindView(R.id.permission_notification_auto_button)
    TextView permission_notification_auto_button;

    @BindView(R.id.permission_float_show_hand_button)
    TextView permission_float_show_hand_button;

    @BindView(R.id.permission_float_show_auto_button)
    TextView permission_float_show_auto_button;

    @BindView(R.id.permission_float_show_auto_big_button)
    TextView permission_float_show_auto_big_button;

    @BindView(R.id.permission_notification_auto_big_button)
    TextView permission_notification_auto_big_button;

    @BindView(R.id.accessibility_setting_choose_view)
    TextView accessibility_setting_choose_view;

    @BindView(R.id.accessibility_setting_choose_big_view)
    TextView accessibility_setting_choose_big_view;

    @BindView(R.id.permission_background_run_details_view)
    ImageView permission_background_run_details_view;

    @BindView(R.id.permission_lock_app_details_view)
    ImageView permission_lock_app_details_view;

    @BindView(R.id.lock_app_settings_group)
    LinearLayout lock_app_settings_group;

    @BindView(R.id.background_run_settings_group)
    LinearLayout background_run_settings_group;

    @BindView(R.id.other_settings_tips_view)
    TextView other_settings_tips_view;

    /**
     * Last results from PermissionChecker, refreshed by the update methods. The click handlers
     * read accessibilityEnabled as a gate, so it is only as fresh as the most recent
     * updateAccessibilityView call.
     */
    boolean accessibilityEnabled = false;
    boolean floatWindowEnabled = false;
    boolean notificationEnabled = false;

    /**
     * Whether each section's details group is open. The update methods reset the first three from
     * the permission state, and the expand buttons flip them. The last two are only flipped by
     * their title clicks and start collapsed.
     */
    boolean accessibilityExpanded = false;
    boolean floatShowExpanded = false;
    boolean notificationExpanded = false;
    boolean backgroundRunExpanded = false;
    boolean lockAppExpanded = false;
    AppPrefs settings;
    /**
     * Written nowhere in this class.
     */
    boolean settingsPending = false;
    /**
     * True until onCreate replaces it with the preference value. It selects between step-by-step
     * unlocking and showing every section at once.
     */
    boolean simpleMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent. The last argument is true only when the stored theme
        // type equals "light". A separate AppPrefs instance is built here, before the settings
        // field is assigned.
        SystemUtils.setStatusBarColorCompat(PermissionSamsungActivity.this, Color.TRANSPARENT,
                new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.activity_samsung_permission);
        // Must follow setContentView so the annotated views exist, and must precede
        // refreshPermissionViews, which dereferences every bound field.
        ButterKnife.bind(PermissionSamsungActivity.this);
        // Assigns the settings field and derives simpleMode from the same preference in one step,
        // so onDestroy can later write that preference back through the field.
        simpleMode = (settings = new AppPrefs(PermissionSamsungActivity.this)).isInitPermisionSettings();
        refreshPermissionViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared pending state so a later screen does not act on a request started here
        // but never resumed.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
        // Only a screen that ran in simple mode asks AppPrefs to store the preference as false.
        // The settings null check guards a destroy that happens before onCreate assigned the
        // field.
        if (simpleMode && settings != null) {
            settings.setInitPermisionSettings(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从系统设置页返回后，按刚才打开的页面刷新对应的权限状态
        if (simpleMode) {
            // Each branch starts at the section whose settings page was opened and re-checks only
            // that section and the ones after it. For example, if the float-window page was
            // pending and notifications are already granted, the float and notification sections
            // refresh and the background and lock groups appear. If pendingPage is 0, because no
            // setting page was opened, simple mode refreshes nothing.
            if (PermissionActivity.pendingPage == PermissionActivity.PAGE_ACCESSIBILITY) {
                updateAccessibilityView();
                if (accessibilityEnabled) {
                    updateFloatShowView();
                    if (floatWindowEnabled) {
                        updateNotificationView();
                        if (notificationEnabled) {
                            showBackgroundAndLockSettings();
                        }
                    }
                }
            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_SAMSUNG_FLOAT_SHOW) {
                // Unlike the accessibility branch, this refreshes the notification section even
                // when floatWindowEnabled comes back false.
                updateFloatShowView();
                updateNotificationView();
                if (notificationEnabled) {
                    showBackgroundAndLockSettings();
                }
            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_SAMSUNG_NOTIFICATION) {
                updateNotificationView();
                if (notificationEnabled) {
                    showBackgroundAndLockSettings();
                }
            }
        } else {
            // Full mode re-checks all three permissions on every resume, whatever page was
            // pending. It does not call showBackgroundAndLockSettings, because
            // refreshPermissionViews already made those groups visible.
            updateAccessibilityView();
            updateFloatShowView();
            updateNotificationView();
        }
        // Resets the pending fields after they have been read, so each settings trip triggers at
        // most one targeted refresh.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
    }

    /**
     * In simple mode only the accessibility section starts visible, and the later groups stay GONE
     * until granted earlier steps reveal them, here or in onResume. In full mode every section is
     * shown and checked at once.
     */
    private void refreshPermissionViews() {
        // Simple mode hides the later groups first. The cascade below then re-shows only as many
        // as the granted permissions allow, so the order of these two blocks matters.
        if (simpleMode) {
            permission_float_show_group.setVisibility(View.GONE);
            permission_notification_group.setVisibility(View.GONE);
            background_run_settings_group.setVisibility(View.GONE);
            other_settings_tips_view.setVisibility(View.GONE);
            lock_app_settings_group.setVisibility(View.GONE);
        } else {
            updateFloatShowView();
            updateNotificationView();
            showBackgroundAndLockSettings();
        }
        // Runs in both modes because the accessibility section is always visible, and it sets
        // accessibilityEnabled, which the cascade below and every setting button depend on.
        updateAccessibilityView();
        // Each step unlocks the next only if the previous permission is granted. For example, with
        // accessibility on, float off and notifications on, the float section appears expanded and
        // the notification section stays hidden.
        if (simpleMode && accessibilityEnabled) {
            updateFloatShowView();
            if (floatWindowEnabled) {
                updateNotificationView();
                if (notificationEnabled) {
                    showBackgroundAndLockSettings();
                }
            }
        }
    }

    /**
     * A granted permission hides both choose buttons and the details group and shows only the
     * check mark. A missing permission always shows the big choose button, and the mode decides
     * whether the details or the small choose button appears.
     */
    private void updateAccessibilityView() {
        accessibilityEnabled = PermissionChecker.isAccessibilityEnabled(PermissionSamsungActivity.this);
        if (accessibilityEnabled) {
            accessibility_setting_choose_big_view.setVisibility(View.GONE);
            accessibility_setting_choose_view.setVisibility(View.GONE);
            permission_accessibility_details_group.setVisibility(View.GONE);
            permission_accessibility_check_view.setVisibility(View.VISIBLE);
            accessibilityExpanded = false;
        } else {
            permission_accessibility_check_view.setVisibility(View.GONE);
            accessibility_setting_choose_big_view.setVisibility(View.VISIBLE);
            // In simple mode an ungranted accessibility section opens expanded, because it is the
            // first and only step available. Full mode keeps it collapsed behind the small choose
            // button.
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
        // The expand icon is set from the flag after both branches so it always matches the state
        // just chosen.
        if (accessibilityExpanded) {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * Making the group visible here is what unlocks this step in simple mode, so calling this
     * method both reveals the section and refreshes it.
     */
    private void updateFloatShowView() {
        permission_float_show_group.setVisibility(View.VISIBLE);
        floatWindowEnabled = PermissionChecker.isFloatWindowEnabled(PermissionSamsungActivity.this);
        if (floatWindowEnabled) {
            permission_float_show_details_group.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.GONE);
            permission_float_show_hand_button.setVisibility(View.GONE);
            floatShowExpanded = false;
        } else {
            // A missing float permission always expands the section and offers the big auto button
            // and the manual button. The small auto button stays hidden in both branches.
            floatShowExpanded = true;
            permission_float_show_details_group.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.VISIBLE);
            permission_float_show_hand_button.setVisibility(View.VISIBLE);
        }
        if (floatShowExpanded) {
            permission_float_show_expand_view
                    .setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_float_show_expand_view
                    .setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * Reveals the last two setting groups and the tips text. Nothing in this class hides them
     * again after they have been shown.
     */
    private void showBackgroundAndLockSettings() {
        background_run_settings_group.setVisibility(View.VISIBLE);
        other_settings_tips_view.setVisibility(View.VISIBLE);
        lock_app_settings_group.setVisibility(View.VISIBLE);
    }

    /**
     * Like updateFloatShowView, this both unlocks and refreshes the notification section. It is
     * public while the other update methods are private.
     */
    public void updateNotificationView() {
        permission_notification_group.setVisibility(View.VISIBLE);
        notificationEnabled = PermissionChecker.isNotificationEnabled(PermissionSamsungActivity.this);
        if (notificationEnabled) {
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
            // Both modes show the manual and big auto buttons. Only full mode also shows the small
            // auto button.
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
        if (notificationExpanded) {
            permission_notification_expand_view
                    .setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_notification_expand_view
                    .setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * One handler serves every button bound above, dispatched by view id. The setting buttons
     * require accessibilityEnabled; otherwise they show a long toast asking the user to set the
     * accessibility permission first.
     */
    @OnClick({
            R.id.back_bt, R.id.guide_tips_view, R.id.background_run_settings_title_view,
            R.id.lock_app_settings_title_view, R.id.permission_background_run_auto_button,
            R.id.permission_lock_app_hand_button,
            R.id.permission_float_show_expand_view, R.id.permission_float_show_auto_button,
            R.id.permission_float_show_hand_button, R.id.permission_float_show_auto_big_button,
            R.id.permission_notification_hand_button, R.id.permission_notification_auto_big_button,
            R.id.permission_notification_auto_button, R.id.permission_accessibility_expand_view,
            R.id.permission_background_run_hand_button, R.id.permission_notification_expand_view,
            R.id.accessibility_setting_choose_view, R.id.accessibility_setting_choose_big_view
    })
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.guide_tips_view:
                WebViewActivity.startWithShare(this, "http://www.clock-help.example/appchanneldata/clock_help_doc?aidx=10", false, "", "", "");
                break;
            // Both accessibility choose buttons open the same page. They are not gated on
            // accessibilityEnabled, since this is the permission the other buttons wait for.
            case R.id.accessibility_setting_choose_view:
            case R.id.accessibility_setting_choose_big_view:
                // The pending fields are set before startActivity so that onResume, which runs
                // when the user returns, knows which section to refresh.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_ACCESSIBILITY;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 0;
                // If the accessibility settings action throws, for example because no activity
                // handles it, the general settings screen opens instead and the stack trace is
                // printed.
                try {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                } catch (Exception excepyion) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    excepyion.printStackTrace();
                }
                break;
            // A plain show and hide toggle. Unlike the permission sections it has no icon to swap
            // and no permission check behind it.
            case R.id.background_run_settings_title_view:
                backgroundRunExpanded = !backgroundRunExpanded;
                if (backgroundRunExpanded) {
                    permission_background_run_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_background_run_details_view.setVisibility(View.GONE);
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
            // Toggling only changes visibility and the icon. It does not touch
            // accessibilityEnabled, and the next updateAccessibilityView call resets the flag from
            // the permission state.
            case R.id.permission_accessibility_expand_view:
                //展开或收起无障碍权限设置区域
                accessibilityExpanded = !accessibilityExpanded;
                if (accessibilityExpanded) {
                    permission_accessibility_details_group.setVisibility(View.VISIBLE);
                    permission_accessibility_expand_view
                            .setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_accessibility_details_group.setVisibility(View.GONE);
                    permission_accessibility_expand_view
                            .setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_float_show_expand_view:
                //展开或收起悬浮窗设置区域
                floatShowExpanded = !floatShowExpanded;
                if (floatShowExpanded) {
                    permission_float_show_details_group.setVisibility(View.VISIBLE);
                    permission_float_show_expand_view
                            .setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_float_show_details_group.setVisibility(View.GONE);
                    permission_float_show_expand_view
                            .setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_notification_expand_view:
                //展开或收起通知权限设置区域
                notificationExpanded = !notificationExpanded;
                if (notificationExpanded) {
                    permission_notification_details_group.setVisibility(View.VISIBLE);
                    permission_notification_expand_view
                            .setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_notification_details_group.setVisibility(View.GONE);
                    permission_notification_expand_view
                            .setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_lock_app_hand_button:
                //锁屏运行权限手动设置
                //无障碍权限是否打开
                if (accessibilityEnabled) {
                    PermissionActivity.pendingFlag = 1;
                    PermissionActivity.pendingPage = PermissionActivity.PAGE_LOCK_APP;
                    PermissionActivity.pendingAutoSetting = false;
                } else {
                    Toast.makeText(PermissionSamsungActivity.this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.permission_background_run_auto_button:
                //后台弹出应用权限自动设置
                //无障碍权限是否打开
                if (accessibilityEnabled) {
                    // The auto and manual buttons for a permission open the same app-details
                    // screen for this package. They differ only in pendingAutoSetting, which is
                    // true for auto and false for manual, and both set pendingFlag to 1.
                    PermissionActivity.pendingPage = PermissionActivity.PAGE_SAMSUNG_BACKGROUND_RUN;
                    PermissionActivity.pendingAutoSetting = true;
                    PermissionActivity.pendingFlag = 1;
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task. The
                    // package URI selects this app's details page.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    Toast.makeText(PermissionSamsungActivity.this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.permission_background_run_hand_button:
                //后台弹出应用权限手动设置
                //无障碍权限是否打开
                if (accessibilityEnabled) {
                    // The manual variant of the background-run request. It matches the auto case
                    // above except that pendingAutoSetting is false.
                    PermissionActivity.pendingPage = PermissionActivity.PAGE_SAMSUNG_BACKGROUND_RUN;
                    PermissionActivity.pendingAutoSetting = false;
                    PermissionActivity.pendingFlag = 1;
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    Toast.makeText(PermissionSamsungActivity.this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.permission_float_show_hand_button:
                //悬浮窗权限手动设置
                //无障碍权限是否打开
                if (accessibilityEnabled) {
                    // The manual float-window request. On return, onResume takes its float branch
                    // and refreshes both the float and notification sections.
                    PermissionActivity.pendingPage = PermissionActivity.PAGE_SAMSUNG_FLOAT_SHOW;
                    PermissionActivity.pendingAutoSetting = false;
                    PermissionActivity.pendingFlag = 1;
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    Toast.makeText(PermissionSamsungActivity.this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                }
                break;
            // The small and big auto buttons share this case, so both record the same float-window
            // request with pendingAutoSetting set to true.
            case R.id.permission_float_show_auto_big_button:
            case R.id.permission_float_show_auto_button:
                //悬浮窗权限自动设置
                //无障碍权限是否打开
                if (accessibilityEnabled) {
                    PermissionActivity.pendingPage = PermissionActivity.PAGE_SAMSUNG_FLOAT_SHOW;
                    PermissionActivity.pendingAutoSetting = true;
                    PermissionActivity.pendingFlag = 1;
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    Toast.makeText(PermissionSamsungActivity.this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                }
                break;
            // Both notification auto buttons record the notification page with pendingAutoSetting
            // true. On return, onResume takes its notification branch and may reveal the
            // background and lock groups.
            case R.id.permission_notification_auto_big_button:
            case R.id.permission_notification_auto_button:
                //通知权限自动设置
                //无障碍权限是否打开
                if (accessibilityEnabled) {
                    PermissionActivity.pendingPage = PermissionActivity.PAGE_SAMSUNG_NOTIFICATION;
                    PermissionActivity.pendingAutoSetting = true;
                    PermissionActivity.pendingFlag = 1;
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    Toast.makeText(PermissionSamsungActivity.this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.permission_notification_hand_button:
                //通知权限手动设置
                //无障碍权限是否打开
                if (accessibilityEnabled) {
                    // The manual notification request. The page and flag match the auto case, and
                    // only pendingAutoSetting differs.
                    PermissionActivity.pendingPage = PermissionActivity.PAGE_SAMSUNG_NOTIFICATION;
                    PermissionActivity.pendingAutoSetting = false;
                    PermissionActivity.pendingFlag = 1;
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    Toast.makeText(PermissionSamsungActivity.this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
