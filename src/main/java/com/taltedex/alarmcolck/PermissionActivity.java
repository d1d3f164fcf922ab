/*
 * Shows a permissions screen that walks the user through granting accessibility, floating-window
 * and notification access, and then reveals the background-run and lock settings. onCreate reads a
 * stored flag from AppPrefs that picks guided mode or full mode, and refreshAllStates lays out the
 * groups. Each update*State method asks PermissionChecker for one permission, caches the answer in
 * a field and sets that row's check mark, buttons and detail panel. A button that leaves the app
 * first records its target in the static pending fields; onResume reads pendingPage to decide
 * which rows to recheck, then clears all three fields. In guided mode each group appears only
 * after the one before it is granted, and onDestroy clears the stored flag so the next opening
 * uses full mode.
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
 * 权限设置页面
 */
public class PermissionActivity extends AppCompatActivity {

    // ---- 各权限页面静态常量 ----
    public final static int PAGE_ACCESSIBILITY = 1;
    /**
     * Of these ids, this class assigns only PAGE_ACCESSIBILITY, PAGE_FLOAT_SHOW,
     * PAGE_NOTIFICATION, PAGE_BACKGROUND and PAGE_LOCK_APP, and onResume branches only on the
     * first three; 0 means nothing is pending, because that is the default and the value every
     * reset writes.
     */
    public final static int PAGE_FLOAT_SHOW = 2;
    public final static int PAGE_NOTIFICATION = 3;
    public final static int PAGE_BACKGROUND_EJECT = 4;
    public final static int PAGE_LOCK_APP = 5;
    public final static int PAGE_BATTERY = 6;
    public final static int PAGE_OPPO_AUTO_START = 7;
    public final static int PAGE_OPPO_BACKGROUND_RUN = 8;
    public final static int PAGE_OPPO_LOCK_SCREEN = 9;
    public final static int PAGE_OPPO_FLOAT_SHOW = 10;
    public final static int PAGE_OPPO_NOTIFICATION = 11;
    public final static int PAGE_VIVO_FLOAT_SHOW = 12;
    public final static int PAGE_VIVO_BACKGROUND_RUN = 13;
    public final static int PAGE_VIVO_OTHER = 14;
    public final static int PAGE_VIVO_NOTIFICATION = 15;
    public final static int PAGE_XIAOMI_OTHER = 16;
    public final static int PAGE_XIAOMI_AUTO_START = 17;
    public final static int PAGE_XIAOMI_BACKGROUND_RUN = 18;
    public final static int PAGE_XIAOMI_LOCK_APP = 19;
    public final static int PAGE_SAMSUNG_FLOAT_SHOW = 20;
    public final static int PAGE_SAMSUNG_BACKGROUND_RUN = 21;
    public final static int PAGE_SAMSUNG_NOTIFICATION = 22;
    public final static int PAGE_BACKGROUND = 23;

    /**
     * 待处理的页面类型，在 onResume 中使用
     */
    public static int pendingPage = 0;
    /**
     * 是否为自动设置
     */
    public static boolean pendingAutoSetting = false;
    /**
     * 附加标记位：1 = 已跳转到应用详情页或锁定设置
     */
    public static int pendingFlag = 0;


    /**
     * Accessibility row: updateAccessibilityState shows this check mark only when the permission
     * is granted, and otherwise swaps in the choose buttons and the detail group according to the
     * mode.
     */
    @BindView(R.id.permission_accessibility_check_view)
    ImageView permission_accessibility_check_view;

    @BindView(R.id.accessibility_setting_choose_big_view)
    TextView accessibility_setting_choose_big_view;

    @BindView(R.id.accessibility_setting_choose_view)
    TextView accessibility_setting_choose_view;

    /**
     * Swaps between the check and uncheck drawables to mirror accessibilityExpanded, both on
     * refresh and on each tap.
     */
    @BindView(R.id.permission_accessibility_expand_view)
    ImageView permission_accessibility_expand_view;

    @BindView(R.id.permission_accessibility_details_group)
    LinearLayout permission_accessibility_details_group;


    /**
     * Floating-window row, driven by updateFloatShowState; its buttons are hidden once the
     * permission is granted.
     */
    @BindView(R.id.permission_float_show_check_view)
    ImageView permission_float_show_check_view;

    /**
     * refreshAllStates hides this group in guided mode, and updateFloatShowState is the only code
     * here that makes it visible again.
     */
    @BindView(R.id.permission_float_show_group)
    LinearLayout permission_float_show_group;

    @BindView(R.id.permission_float_show_auto_big_button)
    TextView permission_float_show_auto_big_button;

    @BindView(R.id.permission_float_show_auto_button)
    TextView permission_float_show_auto_button;

    @BindView(R.id.permission_float_show_hand_button)
    TextView permission_float_show_hand_button;

    @BindView(R.id.permission_float_show_expand_view)
    ImageView permission_float_show_expand_view;

    @BindView(R.id.permission_float_show_details_group)
    LinearLayout permission_float_show_details_group;


    /**
     * Notification row, driven by updateNotificationState with the same check mark, buttons and
     * detail panel pattern as the floating-window row.
     */
    @BindView(R.id.permission_notification_check_view)
    ImageView permission_notification_check_view;

    @BindView(R.id.permission_notification_group)
    LinearLayout permission_notification_group;

    @BindView(R.id.permission_notification_auto_big_button)
    TextView permission_notification_auto_big_button;

    @BindView(R.id.permission_notification_auto_button)
    TextView permission_notification_auto_button;

    @BindView(R.id.permission_notification_hand_button)
    TextView permission_notification_hand_button;

    @BindView(R.id.permission_notification_expand_view)
    ImageView permission_notification_expand_view;

    @BindView(R.id.permission_notification_details_group)
    LinearLayout permission_notification_details_group;

    /**
     * Created in onCreate and kept so that onDestroy can write the mode flag back; onDestroy
     * checks it for null before use.
     */
    AppPrefs settings;

    /**
     * 无障碍权限是否开启
     */
    boolean accessibilityEnabled = false;
    /**
     * 悬浮窗权限是否开启
     */
    boolean floatShowEnabled = false;
    /**
     * 通知栏权限是否开启
     */
    boolean notificationEnabled = false;
    /**
     * 无障碍详情页的 展开/折叠 状态
     */
    boolean accessibilityExpanded = false;
    /**
     * 悬浮窗详情页的 展开/折叠 状态
     */
    boolean floatShowExpanded = false;
    /**
     * 通知栏详情页的 展开/折叠 状态
     */
    boolean notificationExpanded = false;
    /**
     * 后台运行设置 展开/折叠 状态
     */
    boolean backgroundRunExpanded = false;
    /**
     * 锁定设置 展开/折叠 状态
     */
    boolean lockAppExpanded = false;

    /**
     * 流程模式标记
     * true = 引导模式：按顺序逐项显示权限分组
     * false = 完整模式：直接显示全部权限分组
     */
    boolean simpleMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isLight is true only when the stored theme string equals "light"; any other value gets
        // the non-light status bar style over a transparent status bar.
        boolean isLight = new AppPrefs(this).getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, isLight);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);

        // 读取模式标记
        settings = new AppPrefs(this);
        // This flag fixes guided mode (true) or full mode (false) for the whole life of this
        // activity instance.
        simpleMode = settings.isInitPermisionSettings();

        refreshAllStates();
    }

    /**
     * Resets the static pending fields so that a later instance of this screen does not act on a
     * page left over from this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingPage = 0;
        pendingAutoSetting = false;
        pendingFlag = 0;
        if (simpleMode) {
            // Only a guided run clears the stored flag, so from then on onCreate reads false and
            // the screen opens in full mode.
            if(settings != null) settings.setInitPermisionSettings(false);
        }
    }

    /**
     * 刷新所有权限状态，根据模式决定显示哪些分组
     */
    private void refreshAllStates() {
        // Guided mode hides every group after accessibility; the update methods below set the
        // float and notification groups visible themselves, so the groups have to be hidden before
        // those calls.
        if (simpleMode) {
            // 仅显示无障碍权限
            permission_float_show_group.setVisibility(View.GONE);
            permission_notification_group.setVisibility(View.GONE);
            background_run_setting_group.setVisibility(View.GONE);
            other_settings_tips_view.setVisibility(View.GONE);
            lock_app_settings_group.setVisibility(View.GONE);
        } else {
            updateFloatShowState();
            updateNotificationState();
            showExtraSettings();
        }
        // Runs in both modes, and its cached result decides whether the guided chain below goes
        // any further.
        updateAccessibilityState();
        // Guided chain: with accessibility granted but floating-window denied, the float group
        // appears expanded and the notification and extra groups stay hidden; with all three
        // granted, every group including the extras is shown.
        if (simpleMode && accessibilityEnabled) {
            updateFloatShowState();
            if (floatShowEnabled) {
                updateNotificationState();
                if(notificationEnabled) showExtraSettings();
            }
        }
    }

    /**
     * onResume also runs right after onCreate, when pendingPage is still 0, so on first display
     * guided mode refreshes nothing more here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (simpleMode) {
            // 引导模式：仅刷新已处理过的权限状态，授权后再显示下一项
            if (pendingPage == PAGE_ACCESSIBILITY) {
                // Returning from the accessibility settings rechecks the whole chain, because one
                // grant may unlock several later steps at once.
                updateAccessibilityState();
                if (accessibilityEnabled) {
                    updateFloatShowState();
                    if (floatShowEnabled) {
                        updateNotificationState();
                        if(notificationEnabled) showExtraSettings();
                    }
                }
            } else if (pendingPage == PAGE_FLOAT_SHOW) {
                // Returning from the floating-window page shows the notification group whether or
                // not floating-window was granted, because updateNotificationState sets its group
                // visible; if both are still denied, both rows show expanded and the extras stay
                // hidden.
                updateFloatShowState();
                updateNotificationState();
                if(notificationEnabled) showExtraSettings();
            } else if (pendingPage == PAGE_NOTIFICATION) {
                updateNotificationState();
                if(notificationEnabled) showExtraSettings();
            }
        } else {
            // 完整模式：刷新全部权限状态
            updateAccessibilityState();
            // Full mode rechecks the three main rows but does not call showExtraSettings again;
            // refreshAllStates already made the extras visible in onCreate.
            updateFloatShowState();
            updateNotificationState();
        }
        // Cleared after every resume, so a later resume without a new button press repeats none of
        // the branch refreshes above.
        pendingPage = 0;
        pendingAutoSetting = false;
        pendingFlag = 0;
    }

    /**
     * This group, the tips text and the lock group are hidden together in guided mode and shown
     * together by showExtraSettings.
     */
    @BindView(R.id.background_run_setting_group)
    LinearLayout background_run_setting_group;

    @BindView(R.id.other_settings_tips_view)
    TextView other_settings_tips_view;

    @BindView(R.id.lock_app_settings_group)
    LinearLayout lock_app_settings_group;

    /**
     * Shown or hidden by taps on background_run_settings_title_view, which flip
     * backgroundRunExpanded.
     */
    @BindView(R.id.permission_background_run_details_view)
    ImageView permission_background_run_details_view;

    @BindView(R.id.permission_lock_app_details_view)
    ImageView permission_lock_app_details_view;

    // region ========== 无障碍权限 ==========

    private void updateAccessibilityState() {
        // The other buttons test this cached value before opening settings, and this method is the
        // only place that refreshes it, so it holds the result of the latest check.
        accessibilityEnabled = PermissionChecker.isAccessibilityEnabled(this);

        if (accessibilityEnabled) {
            accessibility_setting_choose_big_view.setVisibility(View.GONE);
            accessibility_setting_choose_view.setVisibility(View.GONE);
            permission_accessibility_details_group.setVisibility(View.GONE);
            permission_accessibility_check_view.setVisibility(View.VISIBLE);
            accessibilityExpanded = false;
        } else {
            permission_accessibility_check_view.setVisibility(View.GONE);
            accessibility_setting_choose_big_view.setVisibility(View.VISIBLE);
            // When the permission is missing, the big choose button is shown in both modes; guided
            // mode opens the details, while full mode folds them and shows the small choose
            // button.
            if (simpleMode) {
                // 引导模式：默认展开详情
                accessibilityExpanded = true;
                accessibility_setting_choose_view.setVisibility(View.GONE);
                permission_accessibility_details_group.setVisibility(View.VISIBLE);
            } else {
                // 完整模式：默认折叠
                accessibilityExpanded = false;
                permission_accessibility_details_group.setVisibility(View.GONE);
                accessibility_setting_choose_view.setVisibility(View.VISIBLE);
            }
        }

        // 更新展开按钮图标
        if (accessibilityExpanded) {
            // Same icon rule as the toggle in onClick: check image when expanded, uncheck image
            // when folded.
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    /**
     * One handler serves every tappable view: ButterKnife routes each listed id here and the
     * switch picks the branch. Buttons that leave the app set pendingPage before starting the
     * settings screen, so onResume knows which rows to recheck when the user comes back.
     */
    @OnClick({R.id.permission_accessibility_expand_view,
            R.id.accessibility_setting_choose_view,
            R.id.accessibility_setting_choose_big_view,
            R.id.permission_float_show_expand_view,
            R.id.permission_float_show_auto_button,
            R.id.permission_float_show_auto_big_button,
            R.id.permission_float_show_hand_button,
            R.id.permission_notification_expand_view,
            R.id.permission_notification_auto_button,
            R.id.permission_notification_auto_big_button,
            R.id.permission_notification_hand_button,
            R.id.permission_background_run_auto_button,
            R.id.permission_background_run_hand_button,
            R.id.permission_lock_app_hand_button,
            R.id.background_run_settings_title_view,
            R.id.lock_app_settings_title_view,
            R.id.guide_tips_view,
            R.id.back_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.permission_accessibility_expand_view:
                // The assignment inside the condition flips the flag and then tests the new value,
                // so a folded row opens on the first tap and closes on the next;
                // updateAccessibilityState overwrites the flag on every refresh.
                if (accessibilityExpanded = !accessibilityExpanded) {
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                    permission_accessibility_details_group.setVisibility(View.VISIBLE);
                } else {
                    permission_accessibility_details_group.setVisibility(View.GONE);
                    permission_accessibility_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.accessibility_setting_choose_view:
            case R.id.accessibility_setting_choose_big_view:
                // Set before startActivity so the values are already in place when onResume runs
                // on return.
                pendingPage = PAGE_ACCESSIBILITY;
                pendingAutoSetting = false;
                pendingFlag = 0;
                // If no activity handles the accessibility settings action, startActivity throws
                // and the general settings screen is opened instead.
                try {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    e.printStackTrace();
                }
                break;

            // endregion

            // region ========== 悬浮窗权限 ==========
            case R.id.permission_float_show_expand_view:
                if (floatShowExpanded = !floatShowExpanded) {
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                    permission_float_show_details_group.setVisibility(View.VISIBLE);
                } else {
                    permission_float_show_details_group.setVisibility(View.GONE);
                    permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_float_show_auto_button:
            case R.id.permission_float_show_auto_big_button:
                // The cached accessibilityEnabled must be true; otherwise a long toast asks the
                // user to set up accessibility first, and no pending field changes.
                if (!accessibilityEnabled) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                pendingPage = PAGE_FLOAT_SHOW;
                // The auto and hand variants differ only in pendingAutoSetting; both set
                // pendingFlag to 1 and open the same page.
                pendingAutoSetting = true;
                pendingFlag = 1;
                // Opens this app's own system details page by passing a package: URI built from
                // the current package name, and FLAG_ACTIVITY_NEW_TASK starts it in a separate
                // task.
                Intent intentFloat = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentFloat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentFloat.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentFloat);
                break;
            case R.id.permission_float_show_hand_button:
                if (!accessibilityEnabled) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                pendingPage = PAGE_FLOAT_SHOW;
                pendingAutoSetting = false;
                pendingFlag = 1;
                Intent intentFloatHand = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentFloatHand.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentFloatHand.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentFloatHand);
                break;

            // endregion

            // region ========== 通知栏权限 ==========
            case R.id.permission_notification_expand_view:
                if (notificationExpanded = !notificationExpanded) {
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
                    permission_notification_details_group.setVisibility(View.VISIBLE);
                } else {
                    permission_notification_details_group.setVisibility(View.GONE);
                    permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
                }
                break;
            case R.id.permission_notification_auto_button:
            case R.id.permission_notification_auto_big_button:
                if (!accessibilityEnabled) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // Same pattern as the floating-window buttons, but recorded as PAGE_NOTIFICATION,
                // so onResume rechecks the notification row and may reveal the extras.
                pendingPage = PAGE_NOTIFICATION;
                pendingAutoSetting = true;
                pendingFlag = 1;
                Intent intentNoti = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentNoti.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentNoti.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentNoti);
                break;
            case R.id.permission_notification_hand_button:
                if (!accessibilityEnabled) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                pendingPage = PAGE_NOTIFICATION;
                pendingAutoSetting = false;
                pendingFlag = 1;
                Intent intentNotiHand = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentNotiHand.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentNotiHand.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentNotiHand);
                break;

            // endregion

            // region ========== 后台运行 ==========
            case R.id.permission_background_run_auto_button:
                if (!accessibilityEnabled) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                // In guided mode onResume has no branch for PAGE_BACKGROUND, so on return it only
                // clears the pending fields; in full mode the three main rows are still rechecked.
                pendingPage = PAGE_BACKGROUND;
                pendingAutoSetting = true;
                pendingFlag = 1;
                Intent intentBgAuto = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentBgAuto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentBgAuto.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentBgAuto);
                break;
            case R.id.permission_background_run_hand_button:
                if (!accessibilityEnabled) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                pendingPage = PAGE_BACKGROUND;
                pendingAutoSetting = false;
                pendingFlag = 1;
                Intent intentBgHand = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intentBgHand.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentBgHand.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intentBgHand);
                break;

            // endregion

            // region ========== 锁定设置 ==========
            case R.id.permission_lock_app_hand_button:
                if (!accessibilityEnabled) {
                    Toast.makeText(this, "请先设置无障碍权限", Toast.LENGTH_LONG).show();
                    return;
                }
                pendingPage = PAGE_LOCK_APP;
                pendingAutoSetting = false;
                pendingFlag = 1;
                break;

            // endregion

            case R.id.background_run_settings_title_view:
                // Same flip-and-test idiom as the expand buttons, but only the details image
                // changes visibility; these two sections have no icon to swap.
                if (backgroundRunExpanded = !backgroundRunExpanded) {
                    permission_background_run_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_background_run_details_view.setVisibility(View.GONE);
                }
                break;

            case R.id.lock_app_settings_title_view:
                if (lockAppExpanded = !lockAppExpanded) {
                    permission_lock_app_details_view.setVisibility(View.VISIBLE);
                } else {
                    permission_lock_app_details_view.setVisibility(View.GONE);
                }

                break;
            case R.id.guide_tips_view:
                // Opens the help page in WebViewActivity, passing false and three empty strings as
                // the remaining arguments.
                WebViewActivity.startWithShare(this, "http://www.clock-help.example/appchanneldata/clock_help_doc?aidx=10", false, "", "", "");
                break;

        }
    }

    /**
     * 显示其他设置项（后台运行、锁定设置）
     */
    private void showExtraSettings() {
        // Called from refreshAllStates in full mode, and in guided mode only once
        // notificationEnabled is true, so in the guided flow the extras appear last.
        background_run_setting_group.setVisibility(View.VISIBLE);
        other_settings_tips_view.setVisibility(View.VISIBLE);
        lock_app_settings_group.setVisibility(View.VISIBLE);
    }

    // region ========== 悬浮窗权限 ==========

    private void updateFloatShowState() {
        // Makes the group visible on every call; this is how guided mode reveals the step the
        // first time it is checked.
        permission_float_show_group.setVisibility(View.VISIBLE);
        floatShowEnabled = PermissionChecker.isFloatWindowEnabled(this);

        // Granted: the details and all three buttons are hidden, only the check mark remains, and
        // the row's expand state resets to folded.
        if (floatShowEnabled) {
            permission_float_show_details_group.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.GONE);
            permission_float_show_hand_button.setVisibility(View.GONE);
            floatShowExpanded = false;
        } else {
            // Denied: in both modes the details are forced open with the big auto and hand
            // buttons, and the small auto button stays hidden.
            floatShowExpanded = true;
            permission_float_show_details_group.setVisibility(View.VISIBLE);
            permission_float_show_auto_button.setVisibility(View.GONE);
            permission_float_show_check_view.setVisibility(View.GONE);
            permission_float_show_auto_big_button.setVisibility(View.VISIBLE);
            permission_float_show_hand_button.setVisibility(View.VISIBLE);
        }

        // 更新展开按钮图标
        if (floatShowExpanded) {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_float_show_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    // endregion

    // region ========== 通知栏权限 ==========

    public void updateNotificationState() {
        // Same reveal-then-check order as updateFloatShowState, which lets guided mode show this
        // row the first time it is checked.
        permission_notification_group.setVisibility(View.VISIBLE);
        notificationEnabled = PermissionChecker.isNotificationEnabled(this);

        // Granted: the details and all three buttons are hidden, and the check mark and folded
        // state mirror the floating-window row.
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
            // Guided mode shows the hand and big auto buttons and hides the small one; in full
            // mode this branch only makes the small auto button visible and leaves the other two
            // as they were.
            if (simpleMode) {
                permission_notification_hand_button.setVisibility(View.VISIBLE);
                permission_notification_auto_big_button.setVisibility(View.VISIBLE);
                permission_notification_auto_button.setVisibility(View.GONE);
            } else {
                permission_notification_auto_button.setVisibility(View.VISIBLE);
            }
        }

        // 更新展开按钮图标
        if (notificationExpanded) {
            // The icon follows notificationExpanded, which this method has just set from the
            // permission result: expanded when denied, folded when granted.
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_check_image);
        } else {
            permission_notification_expand_view.setImageResource(R.drawable.permission_expand_uncheck_image);
        }
    }

    // endregion
}
