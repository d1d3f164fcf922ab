/*
 * Lets the user pick an alarm ringtone from two pages, a system bell list and a local ringtone
 * list, shown in a ViewPager with a tab indicator above it. onCreate binds the views, checks
 * storage read permission, builds the two fragments and their tabs, and registers a receiver for
 * three ring actions. The receiver hands each action to one fragment by its fixed position in
 * fragments. The order in setupPages, the order in ringTitles and the casts in RingSettingReceiver
 * must therefore stay in step. When storage access is granted, a broadcast asks the local page to
 * reload its rings.
 */
package com.taltedex.alarmcolck;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltedex.alarmcolck.calendar.adapter.FragPagerAdapter;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicatorHelper;
import com.taltedex.alarmcolck.fragments.LocalRingtoneFragment;
import com.taltedex.alarmcolck.fragments.SystemBellFragment;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

import indicatorapi.IndicatorAdapter;
import indicatorapi.PagerIndicator;
import indicatorapi.PagerTitleView;
import indicators.LinePagerIndicator;
import navigator.CommonNavigator;
import titles.SimplePagerTitleView;
import uiutil.UIUtil;
import settings.AppPrefs;

public class SetupAlarmRingsActivity extends AppCompatActivity {

    // 视图
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * Unlike permissionDialog, magicIndicator and viewPager are not bound through ButterKnife;
     * initViews assigns them with findViewById.
     */
    MagicIndicator magicIndicator;

    ViewPager viewPager;


    /**
     * Tab titles, indexed like fragments: index 0 is the system page and index 1 the local page.
     * The tab count is taken from this list's size.
     */
    List ringTitles = new ArrayList();
    List<Fragment> fragments;

    // 当前页：默认为0，系统铃声设置页。
    int currentPage = 0;

    /**
     * Created in initViews, before any permission request is made there, so
     * onRequestPermissionsResult can use it.
     */
    AppPrefs settingHelper;

    /**
     * Created along with the activity so it exists before onCreate registers it; onDestroy
     * unregisters it.
     */
    RingSettingReceiver ringReceiver = new RingSettingReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent; the last argument is true only when the stored theme
        // type is exactly "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.setup_alarm_ring_layout);

        // Must run before initViews, which may make the bound permissionDialog visible.
        ButterKnife.bind(this);

        initBackButton();

        // initViews assigns viewPager, so it has to run before setupPages sets the adapter on it.
        initViews();

        setupPages();

        // currentPage stays 0 unless changed, so the system page opens first.
        viewPager.setCurrentItem(currentPage);

        // Registered after setupPages so fragments is non-null by the time the receiver reads it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.alarmcolck.local.ring.setting");
        filter.addAction("com.taltedex.alarmcolck.system.ring.setting");
        filter.addAction("com.taltedex.alarmcolck.get.system.ring");
        BroadcastHelper.getInstance().registerReceiver(this, ringReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ringReceiver != null) {
            unregisterReceiver(ringReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the on-screen back button both finish the activity, but they use
        // different transition animations.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /*---------------------------------- private -----------------------------------*/

    private void setupPages() {
        // 目录
        ringTitles.clear();
        // The order of additions fixes the tab order and must match the fragments list below.
        ringTitles.add("系统铃声");
        ringTitles.add("本地铃声");
        // 视图
        fragments = new ArrayList<>();
        // Positions 0 and 1 are cast back to these exact types in RingSettingReceiver, so
        // reordering here breaks those casts.
        fragments.add(new SystemBellFragment());
        fragments.add(new LocalRingtoneFragment());

        FragPagerAdapter fragPagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragPagerAdapter);
        // Runs after the adapter is set, so the indicator is bound to a pager that already holds
        // both pages.
        initMagicIndicator();
    }

    private void initBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_title);
        settingHelper = new AppPrefs(this);
        //检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Reached only on Android 6.0 or later when read access is missing. While the stored
            // flag allows it, the in-page dialog is shown; otherwise only a toast appears.
            // onRequestPermissionsResult clears that flag once the system stops offering a
            // rationale.
            if (settingHelper != null && settingHelper.isPermissionShow()) {
                permissionDialog.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "请打手动开存储权限", Toast.LENGTH_LONG).show();
            }
            // Requests both storage permissions together. The answer is handled in
            // onRequestPermissionsResult, which acts only when the request code equals
            // SystemUtils.PERMISSION_REQUEST_CODE.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            SystemUtils.requestPermissions(SetupAlarmRingsActivity.this, permissions);
                        }
                    }).start();
                }
            }).start();
        }
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 for a null list, so the navigator shows no tabs instead of failing.
                return ringTitles == null ? 0 : ringTitles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The underline is 2dp high and 30dp wide with a 2dp corner radius, each converted
                // to pixels for the current screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                // Each tab inflates simple_pager_title_layout and fills its title TextView from
                // ringTitles at the same index.
                final SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(SetupAlarmRingsActivity.this);
                simplePagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleTextView = (TextView) simplePagerTitleView.findViewById(R.id.title);
                titleTextView.setText((ringTitles.get(index).toString()));

                simplePagerTitleView.setOnPagerTitleChangeListener(new SimplePagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // The selected tab uses main_color and the others use main_text_color.
                        // onLeave and onEnter do nothing, so the colors switch at once rather than
                        // blending during a swipe.
                        titleTextView.setTextColor(getResources().getColor(R.color.main_text_color));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleTextView.setTextColor(getResources().getColor(R.color.main_color));
                    }


                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false turns off smooth scrolling, so tapping a tab jumps
                        // straight to that page.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }


    /*---------------------------------- 权限处理 --------------------------------*/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set on every result, whatever the request code.
        App.isWaitingResult = true;
        if (requestCode == SystemUtils.PERMISSION_REQUEST_CODE) {
            // 同意与否
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 界面更新
                Intent intent = new Intent("com.taltedex.alarmcolck.get.system.ring");
                // Only grantResults[0] is checked. When it is granted, this broadcast reaches
                // RingSettingReceiver, which makes the local page reload its rings.
                sendBroadcast(intent);
            }

            // 权限处理关闭
            permissionDialog.setVisibility(View.GONE);
            // 如果用户选择即不再提示，那么之后将不再弹出提醒框
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Once the system no longer offers a rationale for read access, the flag is
                // cleared. Later visits then show the toast instead of the dialog.
                settingHelper.setPermissionShow(false);
            }
        }
    }


    /**
     * 接收铃声设置广播并刷新铃声页面
     */
    class RingSettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action refreshes just one page, chosen by fixed index. The local ring action
            // refreshes the system page, and the system ring action refreshes the local page, so
            // each action updates the page it does not name.
            if (action.equals("com.taltedex.alarmcolck.local.ring.setting")) {
                SystemBellFragment systemBellFragment = ((SystemBellFragment) fragments.get(0));
                // A fragment that is not currently added to the activity is skipped.
                if (systemBellFragment != null && systemBellFragment.isAdded()) {
                    systemBellFragment.refreshSelection(SetupAlarmRingsActivity.this);
                }
            } else if (action.equals("com.taltedex.alarmcolck.system.ring.setting")) {
                LocalRingtoneFragment localRingtoneFragment = ((LocalRingtoneFragment) fragments.get(1));
                if (localRingtoneFragment != null && localRingtoneFragment.isAdded()) {
                    localRingtoneFragment.updateSelection(SetupAlarmRingsActivity.this);
                }
            } else if (action.equals("com.taltedex.alarmcolck.get.system.ring")) {
                // 刷新本地铃声列表
                LocalRingtoneFragment localRingtoneFragment = ((LocalRingtoneFragment) fragments.get(1));
                if (localRingtoneFragment != null && localRingtoneFragment.isAdded()) {
                    localRingtoneFragment.refreshRings();
                }
            }
        }
    }
}
