/*
 * Hosts the four main tabs as fragments in one container and shows one at a time. It also reacts
 * to app broadcasts and routes the launching intent. Cloud sync runs as a chain of broadcasts: the
 * login-success action fetches a device id, DEVID_SUCCESS then pulls the sync switch, and only a
 * switch that is on starts the uploads and pulls. SYNC_STATE_START starts a sync directly.
 * Activity results are passed on to every added tab fragment.
 */
package com.taltedex.alarmcolck;

import app.alarm.BroadcastActions;
import app.alarm.ConfigItem;
import app.calendar.reminder.SyncManager;
import callback.SyncCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltedex.alarmcolck.bean.SplashBannerBean;
import com.taltedex.alarmcolck.calendar.CalendarActivity;
import com.taltedex.alarmcolck.commonVip.MyFragment;
import com.taltedex.alarmcolck.fragments.AlarmColckFragment;
import com.taltedex.alarmcolck.fragments.ClockTimerFragment;
import com.taltedex.alarmcolck.fragments.ToolsFragment;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;
import com.teltenex.accounts.entities.AccountManager;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 主页: 闹钟, 时钟, 工具, 我的 四个页签。
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** 广告配置项 (adcard, adhot ...) */
    public static List<ConfigItem> shareItems = new ArrayList<>();
    /** 签到激励视频广告位 */
    public static List<SplashBannerBean> videoBanners = new ArrayList<>();

    public interface IntentHandler {
        void onIntent(Intent intent);
    }

    /**
     * These indices serve three parallel orders: the children of tabLayout, the fragments array,
     * and the tags array in onCreate.
     */
    public static final int TAB_ALARM = 0;
    public static final int TAB_CLOCK = 1;
    public static final int TAB_TOOL = 2;
    public static final int TAB_SETTING = 3;

    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;
    @BindView(R.id.tab_item_alarm_clock_icon)
    ImageView tabAlarmClockIcon;
    @BindView(R.id.tab_item_clock_icon)
    ImageView tabClockIcon;
    @BindView(R.id.tab_item_tool_icon)
    ImageView tabToolIcon;
    @BindView(R.id.tab_item_setting_icon)
    ImageView tabSettingIcon;

    /**
     * Indexed by the TAB_* constants. onCreate fills every slot, so selectTab can dereference any
     * of them.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab has been shown yet. The first selectTab call therefore never returns early
     * and has no previous fragment to clear.
     */
    private int currentTab = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.THEME_UPDATE_ACTION.equals(action)) {
                // After recreate, onCreate finds the fragments again by tag, and the saved "tab"
                // restores the page.
                recreate();
            } else if (BroadcastActions.CLOCK_THEME_UPDATE.equals(action)) {
                ((ClockTimerFragment) fragments[TAB_CLOCK]).refreshClock();
            } else if (BroadcastActions.TABLAYOUT_UPDATE.equals(action)) {
                // 时钟页点击切换标题栏时, 底部页签一起显示或隐藏
                tabLayout.setVisibility(tabLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if ("doudou.action.account.login.success".equals(action)) {
                // 登录后取设备id: 上传和同步开关都要先有它
                new SyncManager<>(MainActivity.this).fetchDeviceId();
            } else if (BroadcastActions.DEVID_SUCCESS.equals(action)) {
                // 拉取云同步开关 (服务器无记录时默认开启), 告知设置页, 开启时同步
                new SyncManager<>(MainActivity.this).pullSynSwitch(new SyncCallback() {
                    @Override
                    public void onSwitchChanged(boolean isOn) {
                        // Tells the settings page the switch state, whether it is on or off.
                        sendBroadcast(new Intent(BroadcastActions.SYNC_STATE_UPDATE).putExtra("isSwitch", isOn));
                        if (isOn) {
                            startSync();
                        }
                    }

                    // On failure nothing is broadcast and no sync starts.
                    @Override
                    public void onFailure() {
                    }
                });
            } else if (BroadcastActions.SYNC_STATE_START.equals(action)) {
                startSync();
            }
        }
    };

    /**
     * 云同步: 上传本地改动的生日、闹钟、日程, 并拉取其他设备的改动 (未登录、未开启或没有设备id时 SyncManager 自行跳过)。
     */
    private void startSync() {
        // All three uploads are queued before any pull, so local changes are sent before other
        // devices' changes are fetched.
        SyncManager<?> syncManager = new SyncManager<>(this);
        syncManager.uploadBirthdays();
        syncManager.uploadAlarms();
        syncManager.uploadSchedules();
        syncManager.pullBirthdays(false);
        syncManager.pullAlarms(false);
        syncManager.pullSchedules(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Each tab's tag holds its index, which onClick reads back. selectTab also indexes
        // children 0 to 3 of tabLayout.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setTag(i);
            tab.setOnClickListener(this);
        }

        // 重建时取回已添加的页面
        String[] tags = {"alarm", "clock", "tool", "setting"};
        // When the activity is recreated, the fragment manager has already re-added the fragments
        // under these tags. Looking them up here prevents a second copy from being added.
        for (int i = 0; i < 4; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag(tags[i]);
        }
        // All four fragments are created together, so a missing alarm fragment means none exist
        // yet.
        if (fragments[TAB_ALARM] == null) {
            fragments[TAB_ALARM] = new AlarmColckFragment();
            fragments[TAB_CLOCK] = ClockTimerFragment.newInstance();
            fragments[TAB_TOOL] = new ToolsFragment();
            fragments[TAB_SETTING] = new MyFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < 4; i++) {
                // Every fragment is added hidden, and selectTab decides which one is shown.
                transaction.add(R.id.main_container, fragments[i], tags[i]).hide(fragments[i]);
            }
            // commitNow attaches the fragments immediately, before selectTab runs its own
            // transaction on them.
            transaction.commitNow();
        }
        selectTab(savedInstanceState == null ? TAB_ALARM : savedInstanceState.getInt("tab", TAB_ALARM));

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.THEME_UPDATE_ACTION);
        filter.addAction(BroadcastActions.CLOCK_THEME_UPDATE);
        filter.addAction(BroadcastActions.TABLAYOUT_UPDATE);
        filter.addAction("doudou.action.account.login.success");
        filter.addAction(BroadcastActions.DEVID_SUCCESS);
        filter.addAction(BroadcastActions.SYNC_STATE_START);
        // The receiver covers the six actions handled in its onReceive.
        BroadcastHelper.getInstance().registerReceiver(this, receiver, filter);

        // Handles the intent this activity was started with. onNewIntent handles any later ones.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 开屏的去广告/推荐应用, 周历通知等带来的请求。
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The checks run in order and only the first match acts. An intent with both removeAdClick
        // and notify_week opens only the settings tab.
        if (intent.getBooleanExtra("removeAdClick", false)) {
            // 去广告: 开通会员, 未登录先登录
            selectTab(TAB_SETTING);
            // selectTab comes first so the page is visible when the membership or login screen
            // opens over it.
            MyFragment myFragment = (MyFragment) fragments[TAB_SETTING];
            if (AccountManager.isLoggedIn(this)) {
                myFragment.openBuyMember();
            } else {
                myFragment.openLogin(this, true);
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra("tempUrl"))) {
            // 开屏推荐的应用今天已下载完成, 直接安装
            SystemUtils.installApk(this, intent.getStringExtra("tempUrl"));
        } else if (intent.getBooleanExtra("notify_week", false)) {
            startActivity(new Intent(this, CalendarActivity.class));
        } else if (intent.getBooleanExtra("alarmFinish", false)) {
            selectTab(TAB_ALARM);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the tab's index in onCreate.
        selectTab((Integer) v.getTag());
    }

    /**
     * 显示一个页签, 其余隐藏。
     */
    public void selectTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // The tab view's selected state is set here for every tab, so exactly one tab reads as
            // selected.
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        // The transaction runs immediately and does not throw if the state was already saved, for
        // example when onNewIntent arrives late.
        transaction.commitNowAllowingStateLoss();
        // The previous fragment is told it is hidden before the new one is told it is visible.
        if (currentTab >= 0) {
            fragments[currentTab].setUserVisibleHint(false);
        }
        fragments[index].setUserVisibleHint(true);
        currentTab = index;
    }

    /**
     * 页面用 getActivity().startActivityForResult 打开的界面, 结果交回各页面按请求码处理
     * (闹钟编辑 134, 我的页 11, 111~115, 1 ...)。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each added fragment receives every result and must filter by its own request codes.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to reopen the same tab after recreation.
        outState.putInt("tab", currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
