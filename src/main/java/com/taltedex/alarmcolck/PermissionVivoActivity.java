/*
 * Runs a step-by-step permission checklist. Accessibility comes first, then the floating window,
 * notifications, and a group of other settings such as app locking and background running.
 * onCreate reads the simple-mode flag from AppPrefs, binds the views with ButterKnife, then calls
 * refreshPermissionViews to set each section's checkmark, buttons and expanded state from
 * PermissionChecker results. A settings click records its target section in the static
 * pendingPage, pendingAutoSetting and pendingFlag fields of PermissionActivity and then opens a
 * system settings screen. onResume uses pendingPage to re-check the matching sections and then
 * resets all three. Most settings actions are refused with a toast until accessibilityGranted is
 * true.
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

public class PermissionVivoActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills every field in this block, so no method that touches
     * these views may run before that call.
     */
    @BindView(R.id.permission_accessibility_check_view)
    ImageView permission_accessibility_check_view;
    @BindView(R.id.accessibility_setting_choose_view)
    TextView accessibility_setting_choose_view;
    @BindView(R.id.accessibility_setting_choose_big_view)
    TextView accessibility_setting_choose_big_view;
    @BindView(R.id.permission_accessibility_expand_view)
    ImageView permission_accessibility_expand_view;
    @BindView(R.id.permission_float_show_details_group)
    LinearLayout permission_float_show_details_group;

    /**
     * The floating window section uses the same layout as accessibility: a check image, small and
     * big choose buttons, an expand icon, and the outer group that simple mode hides.
     */
    @BindView(R.id.permission_float_show_check_view)
    ImageView permission_float_show_check_view;
    @BindView(R.id.permission_float_show_choose_view)
    TextView permission_float_show_choose_view;
    @BindView(R.id.permission_float_show_choose_big_view)
    TextView permission_float_show_choose_big_view;
    @BindView(R.id.permission_float_show_expand_view)
    ImageView permission_float_show_expand_view;
    @BindView(R.id.float_show_settings_group)
    LinearLayout permission_float_show_group;

    /**
     * The notification section has three buttons: a hand button, a small auto button and a big
     * auto button. updateNotificationState picks which of them show, based on the mode.
     */
    @BindView(R.id.permission_notification_hand_button)
    TextView permission_notification_hand_button;
    @BindView(R.id.permission_notification_auto_button)
    TextView permission_notification_auto_button;
    @BindView(R.id.permission_notification_auto_big_button)
    TextView permission_notification_auto_big_button;
    @BindView(R.id.permission_notification_check_view)
    ImageView permission_notification_check_view;
    @BindView(R.id.permission_notification_expand_view)
    ImageView permission_notification_expand_view;
    @BindView(R.id.permission_notification_details_group)
    LinearLayout permission_notification_details_group;
    @BindView(R.id.permission_notification_group)
    LinearLayout permission_notification_group;
    @BindView(R.id.permission_accessibility_details_group)
    LinearLayout permission_accessibility_details_group;
    /**
     * The other-settings views are shown or hidden together by showOtherSettings and by simple
     * mode. The three detail images are toggled one by one from onClick.
     */
    @BindView(R.id.other_settings_group)
    LinearLayout other_settings_group;
    @BindView(R.id.other_settings_tips_view)
    TextView  other_settings_tips_view;
    @BindView(R.id.lock_app_settings_group)
    LinearLayout lock_app_settings_group;
    @BindView(R.id.background_run_settings_group)
    LinearLayout background_run_settings_group;
    @BindView(R.id.permission_other_details_view)
    ImageView permission_other_details_view;
    @BindView(R.id.permission_lock_app_details_view)
    ImageView permission_lock_app_details_view;
    @BindView(R.id.permission_background_run_details_view)
    ImageView permission_background_run_details_view;




    // 权限状态
    boolean accessibilityGranted = false;
    /**
     * Only updateFloatShowState sets this. In simple mode that runs only after accessibility is
     * granted, so until then the value stays false.
     */
    boolean floatShowGranted = false;
    boolean notificationGranted = false;


    // 展开状态
    boolean accessibilityExpanded = false;
    /**
     * Each expanded flag has to match its details group's visibility and its expand icon. The
     * update methods reset it from the granted state, and the expand clicks in onClick flip it.
     */
    boolean floatShowExpanded = false;
    boolean notificationExpanded = false;
    /**
     * These three start false and change only through their title clicks. Each controls a single
     * detail image, not a group.
     */
    boolean otherExpanded = false;
    boolean lockAppExpanded = false;
    boolean backgroundRunExpanded = false;

    // 是否为简洁模式
    boolean simpleMode = true;


    /**
     * Kept so that onDestroy can clear the simple-mode flag. It stays null if onCreate stops
     * before it is assigned.
     */
    AppPrefs settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme counts as light only when getThemeType returns exactly "light". The result is
        // passed with a transparent color to the status bar helper.
        boolean light = new AppPrefs(this).getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, light);
        // The layout has to be set before ButterKnife.bind, because bind looks up each bound view
        // in the inflated content.
        setContentView(R.layout.activity_vivo_permission);
        ButterKnife.bind(this);

        // Creates a second AppPrefs and keeps it in settings while it reads the simple-mode flag.
        // The assignment is inside the expression, so settings is set even when the flag is false.
        simpleMode = (settings = new AppPrefs(PermissionVivoActivity.this)).isInitPermisionSettings();


        // This runs once per creation. Later refreshes come from onResume.
        refreshPermissionViews();
    }

    @Override
    protected void onDestroy() {
        // Clearing the statics here means no pending page chosen on this screen outlives it, even
        // if the user left for settings and never resumed.
        super.onDestroy();
        // 清空变量
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;

        // Only a simple-mode run clears the flag that onCreate reads into simpleMode. The null
        // check covers the case where settings was never assigned.
        if (simpleMode && settings != null) {
            settings.setInitPermisionSettings(false);
        }

    }

    /**
     * Simple mode hides every section except accessibility. The hidden ones are revealed once the
     * steps before them are granted, here or in onResume after returning from settings.
     */
    private void refreshPermissionViews() {

        // Example: in simple mode with accessibility denied, every later section stays hidden and
        // only accessibility is shown, expanded. In full mode all sections are checked and shown
        // at once.
        if (simpleMode) {
            permission_float_show_group.setVisibility(View.GONE);
            permission_notification_group.setVisibility(View.GONE);
            other_settings_tips_view.setVisibility(View.GONE);
            lock_app_settings_group.setVisibility(View.GONE);
            background_run_settings_group.setVisibility(View.GONE);
            other_settings_group.setVisibility(View.GONE);
        } else {
            updateFloatShowState();
            updateNotificationState();
            showOtherSettings();
        }

        // Accessibility is always re-checked after the mode branch. In simple mode a grant
        // cascades: if accessibility is granted but the floating window is not, the floating
        // window section appears expanded, while the notification and other sections stay hidden.
        updateAccessibilityState();
        if (simpleMode && accessibilityGranted) {
            updateFloatShowState();
            if (floatShowGranted) {
                updateNotificationState();
                showOtherSettings();
            }
        }

    }

    /**
     * Sets accessibilityGranted from PermissionChecker. When granted, it hides both choose buttons
     * and the details and shows the check. When denied, the big button always shows; simple mode
     * expands the details and hides the small button, while full mode collapses the details and
     * shows the small button.
     */
    private void updateAccessibilityState() {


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

        // The icon follows accessibilityExpanded so that the toggle in onClick starts from a state
        // that matches what is on screen.
        if (accessibilityExpanded) {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }

    }

    /**
     * Makes the section visible first, because simple mode hid it in refreshPermissionViews and
     * this method is what reveals it.
     */
    private void updateFloatShowState() {

        permission_float_show_group.setVisibility(View.VISIBLE);

        int check = PermissionChecker.getFloatWindowState(this);
        // Only the value 1 means denied. Any other value returned, including 0 or a negative
        // number, is treated as granted.
        if (check == 1) {
            // 判断为1则无权限
            floatShowGranted = false;
        } else {
            floatShowGranted = true;
        }
        if (floatShowGranted) {
            floatShowExpanded = false;
            permission_float_show_details_group.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.VISIBLE);
            permission_float_show_choose_view.setVisibility(View.GONE);
            permission_float_show_choose_big_view.setVisibility(View.GONE);
        } else {
            permission_float_show_choose_view.setVisibility(View.VISIBLE);
            permission_float_show_check_view.setVisibility(View.GONE);
            permission_float_show_choose_big_view.setVisibility(View.VISIBLE);
            // Simple mode expands the step the user has to do next. Full mode leaves it collapsed
            // behind the expand icon.
            if (simpleMode) {
                floatShowExpanded = true;
                permission_float_show_details_group.setVisibility(View.VISIBLE);
            } else {
                floatShowExpanded = false;
                permission_float_show_details_group.setVisibility(View.GONE);
            }
        }

        if (floatShowExpanded) {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }

    }

    /**
     * Only reveals the views and never hides them, and it checks no permission. Once shown, these
     * views stay visible for the life of the activity.
     */
    private void showOtherSettings() {
        other_settings_tips_view.setVisibility(View.VISIBLE);
        lock_app_settings_group.setVisibility(View.VISIBLE);
        background_run_settings_group.setVisibility(View.VISIBLE);
        other_settings_group.setVisibility(View.VISIBLE);
    }

    /**
     * Like updateFloatShowState, it first makes the section visible, then sets notificationGranted
     * from PermissionChecker.
     */
    public void updateNotificationState() {

        permission_notification_group.setVisibility(View.VISIBLE);

        // 检查通知权限是否已开启
        notificationGranted = PermissionChecker.isNotificationEnabled(this);
        if (notificationGranted) {
            permission_notification_details_group.setVisibility(View.GONE);
            permission_notification_auto_button.setVisibility(View.GONE);
            permission_notification_hand_button.setVisibility(View.GONE);
            permission_notification_auto_big_button.setVisibility(View.GONE);
            permission_notification_check_view.setVisibility(View.VISIBLE);
            notificationExpanded = false;
        } else {

            // Unlike the other two sections, a denied notification permission is expanded in both
            // modes.
            notificationExpanded = true;
            permission_notification_details_group.setVisibility(View.VISIBLE);
            permission_notification_check_view.setVisibility(View.GONE);

            // Simple mode shows the hand button and the big auto button and hides the small one.
            // Full mode turns on only the small auto button and leaves the hand and big auto
            // buttons as the layout or an earlier call left them.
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

    @Override
    protected void onResume() {
        super.onResume();

        // In simple mode only the section the user just left for is re-checked, chosen by the
        // pendingPage value set in onClick before leaving. 1 re-checks accessibility and reveals
        // the other sections only once it is granted. 12 and 15 reveal sections without re-checking
        // accessibility. Any other value, including 5, 13, 14 or 0 on a plain resume, leaves
        // the views unchanged. In full mode every section is re-checked on each resume.
        if (simpleMode) {

            // Example: after returning from accessibility settings with the permission now on, all
            // three sections are updated and the others are revealed. If it is still off,
            // accessibility stays expanded and nothing else changes.
            if (PermissionActivity.pendingPage == PermissionActivity.PAGE_ACCESSIBILITY) {
                updateAccessibilityState();
                if (accessibilityGranted) {
                    updateFloatShowState();
                    updateNotificationState();
                    showOtherSettings();
                }
            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_VIVO_FLOAT_SHOW) {
                updateFloatShowState();
                updateNotificationState();
                showOtherSettings();
            } else if (PermissionActivity.pendingPage == PermissionActivity.PAGE_VIVO_NOTIFICATION) {
                updateNotificationState();
                showOtherSettings();
            }

        } else {
            // Full mode does not call showOtherSettings here, because refreshPermissionViews
            // already revealed those views in full mode.
            updateAccessibilityState();
            updateFloatShowState();
            updateNotificationState();
        }
        // The reset comes after use, so a later resume that was not started by a settings click
        // does not repeat the same refresh.
        PermissionActivity.pendingPage = 0;
        PermissionActivity.pendingAutoSetting = false;
        PermissionActivity.pendingFlag = 0;
    }

    @OnClick({R.id.accessibility_setting_choose_view, R.id.background_run_title_view,
            R.id.accessibility_setting_choose_big_view, R.id.lock_app_settings_title_view,
            R.id.permission_float_show_choose_view, R.id.other_settings_title_view,
            R.id.permission_accessibility_expand_view, R.id.permission_notification_hand_button,
            R.id.permission_float_show_expand_view, R.id.permission_notification_auto_button,
            R.id.guide_tips_view, R.id.permission_notification_auto_big_button,
            R.id.permission_background_run_hand_button, R.id.permission_other_hand_button,
            R.id.permission_float_show_choose_big_view, R.id.permission_lock_app_hand_button,
            R.id.permission_notification_expand_view, R.id.back_bt})
    public void onClick(View view) {
        // Every case that leaves for settings sets the three statics before startActivity, because
        // onResume reads pendingPage when the user comes back.
        switch (view.getId()) {
            case R.id.accessibility_setting_choose_view:
            case R.id.accessibility_setting_choose_big_view: {
                // 导航到无障碍设置
                PermissionActivity.pendingPage = PermissionActivity.PAGE_ACCESSIBILITY;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 0;
                // If the accessibility settings screen cannot be started, the catch takes any
                // exception and opens the general settings screen instead. pendingPage is already
                // set, so onResume still re-checks accessibility.
                try {
                    Intent accessibilityIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(accessibilityIntent);
                } catch (Exception e) {
                    Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(settingsIntent);
                    e.printStackTrace();
                }
            }
            break;
            case R.id.permission_float_show_choose_view:
            case R.id.permission_float_show_choose_big_view: {
                // 导航到悬浮窗设置
                if (!accessibilityGranted) {
                    Toast.makeText(
                            PermissionVivoActivity.this,
                            "请先设置无障碍权限",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_VIVO_FLOAT_SHOW;
                PermissionActivity.pendingAutoSetting = false;
                // Every action behind the accessibility guard sets pendingFlag to 1, while the
                // accessibility action sets it to 0. This class only writes pendingFlag and
                // pendingAutoSetting and never reads them.
                PermissionActivity.pendingFlag = 1;
                // Opens the app details page for this package. That settings action takes a
                // "package:" scheme URI naming the target app.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
            break;
            case R.id.permission_notification_hand_button: {
                // 导航到通知权限设置（手动设置）
                if (!accessibilityGranted) {
                    Toast.makeText(
                            PermissionVivoActivity.this,
                            "请先设置无障碍权限",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // onResume's notification branch refreshes only the notification section and
                // reveals the other settings. It does not re-check the floating window.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_VIVO_NOTIFICATION;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
            break;
            case R.id.permission_notification_auto_button:
            case R.id.permission_notification_auto_big_button: {
                // 导航到通知权限设置（自动设置）
                if (!accessibilityGranted) {
                    Toast.makeText(
                            PermissionVivoActivity.this,
                            "请先设置无障碍权限",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_VIVO_NOTIFICATION;
                // The only difference from the hand button is that pendingAutoSetting is set to
                // true. The same app details page is opened.
                PermissionActivity.pendingAutoSetting = true;
                PermissionActivity.pendingFlag = 1;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
            break;
            case R.id.permission_other_hand_button: {
                // 导航到其他权限设置（手动设置）
                if (!accessibilityGranted) {
                    Toast.makeText(
                            PermissionVivoActivity.this,
                            "请先设置无障碍权限",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // onResume handles no branch for this page, so in simple mode coming back from
                // here changes no views. In full mode every section is re-checked anyway.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_VIVO_OTHER;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);

            }
            break;
            case R.id.permission_lock_app_hand_button: {
                // 锁定应用权限（手动设置），只记录状态
                if (!accessibilityGranted) {
                    Toast.makeText(
                            PermissionVivoActivity.this,
                            "请先设置无障碍权限",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // No activity is started, so no resume follows this click. pendingPage stays set
                // until the next onResume or onDestroy clears it.
                PermissionActivity.pendingPage = PermissionActivity.PAGE_LOCK_APP;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
            }
            break;
            case R.id.permission_background_run_hand_button: {
                // 导航到后台运行权限设置（手动设置）
                if (!accessibilityGranted) {
                    Toast.makeText(
                            PermissionVivoActivity.this,
                            "请先设置无障碍权限",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                PermissionActivity.pendingPage = PermissionActivity.PAGE_VIVO_BACKGROUND_RUN;
                PermissionActivity.pendingAutoSetting = false;
                PermissionActivity.pendingFlag = 1;
                // Opens the top-level system settings screen rather than this app's details page,
                // so no package URI is attached.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
            case R.id.permission_accessibility_expand_view: {
                // The flag, the details visibility and the icon change together, which keeps the
                // icon in step with the group on each click.
                accessibilityExpanded = !accessibilityExpanded;
                if (accessibilityExpanded) {
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                    permission_accessibility_details_group.setVisibility(View.VISIBLE);
                } else {
                    permission_accessibility_details_group.setVisibility(View.GONE);
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
            }
            break;
            case R.id.back_bt:
                // finish leads to onDestroy, which resets the statics and, in simple mode, clears
                // the stored flag.
                finish();
                break;
            case R.id.permission_float_show_expand_view: {
                floatShowExpanded = !floatShowExpanded;
                if (floatShowExpanded) {
                    permission_float_show_details_group.setVisibility(View.VISIBLE);
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_float_show_details_group.setVisibility(View.GONE);
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }

            }
            break;
            case R.id.guide_tips_view: {
                // Opens the help page in WebViewActivity. No pending state is set here, so the
                // next onResume leaves the views unchanged unless an earlier click left
                // pendingPage set.
                WebViewActivity.startWithShare(
                        PermissionVivoActivity.this,
                        "http://www.alarmapp.example/appchanneldata/clock_help_doc?aidx=10",
                        false,
                        "",
                        "",
                        "");
            }
            break;
            case R.id.permission_notification_expand_view: {
                // A user can collapse a denied section this way. The next update call that sees it
                // still denied expands it again.
                notificationExpanded = !notificationExpanded;
                if (notificationExpanded) {
                    permission_notification_details_group.setVisibility(View.VISIBLE);
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                } else {
                    permission_notification_details_group.setVisibility(View.GONE);
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
            }
            break;
            case R.id.other_settings_title_view: {
                // These three toggles only show or hide one detail image each and leave every icon
                // unchanged.
                otherExpanded = !otherExpanded;
                if (otherExpanded) {
                    permission_other_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_other_details_view.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.lock_app_settings_title_view: {
                lockAppExpanded = !lockAppExpanded;
                if (lockAppExpanded) {
                    permission_lock_app_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_lock_app_details_view.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.background_run_title_view: {
                // The state starts collapsed, so the first click on the title shows the
                // background-running detail image and the next one hides it.
                backgroundRunExpanded = !backgroundRunExpanded;
                if (backgroundRunExpanded) {
                    permission_background_run_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_background_run_details_view.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

}
