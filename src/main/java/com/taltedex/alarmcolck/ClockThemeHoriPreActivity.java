/*
 * Shows a landscape preview of one clock theme group and lets the user pick a child style within
 * it before saving. onCreate forces landscape and edge-to-edge window settings, binds views, reads
 * the group index from the "position" extra, then loadHoriDrawables swaps in that group's
 * thumbnail list and setupRecyclerView builds the horizontal picker. The initial setup and each
 * thumbnail tap run showPreview, which replaces the clock view in frameLayout, sets the page
 * background and records lightStatusBar. OK writes group, child and lightStatusBar to ClockPrefs,
 * finishes and broadcasts a theme update action, while tapping the preview area toggles the bars
 * and fullscreen.
 */
package com.taltedex.alarmcolck;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.adapter.ClockThemePreHoriAdapter;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.clocktimer.ClockTimerView;
import com.taltedex.alarmcolck.view.ClockJJView;
import com.taltedex.alarmcolck.view.ClockKTView;
import com.taltedex.alarmcolck.view.ClockNumView;
import com.taltedex.alarmcolck.view.ClockNwNumView;
import com.taltedex.alarmcolck.view.ClockSCView;
import com.taltedex.alarmcolck.view.ClockXGSView;
import com.taltedex.alarmcolck.view.ClockXZView;
import com.taltedex.alarmcolck.view.ClockYHYView;
import com.taltedex.alarmcolck.view.ClockZXView;

import settings.ClockPrefs;

// 横屏主题预览页负责管理闹钟主题预览与标题栏、底部栏的显隐。
public class ClockThemeHoriPreActivity extends AppCompatActivity  {

    @BindView(R.id.clock)
    FrameLayout frameLayout;

    /**
     * Default thumbnails, one per group. loadHoriDrawables replaces this array for positions 0 to
     * 9, so it stays in use only when the extra holds some other value. The adapter receives
     * whichever array is current when setupRecyclerView runs.
     */
    int[] drawableIds = {R.drawable.clock_fy_vertical_theme,R.drawable.clock_num_vertical_theme,R.drawable.clock_jj_vertical_theme,R.drawable.clock_shicen_vertical_theme,R.drawable.clock_nwnum_vertical_theme,R.drawable.clock_xingzuo_vertical_theme,R.drawable.clock_kt_vertical_theme,R.drawable.clock_zx_vertical_theme
            ,R.drawable.clock_yhy_vertical_theme,R.drawable.clock_xgs_vertical_theme};
    /**
     * Theme group index from the intent extra, defaulting to 0. It chooses both the thumbnail list
     * and the clock view class, and it is saved as the group on OK.
     */
    int position = 0;

    ClockThemePreHoriAdapter adapter;

    @BindView(R.id.layout)
    RelativeLayout layout;

    /**
     * Preference store, read in setupRecyclerView for the saved selection and written in onClick
     * on OK.
     */
    ClockPrefs themeStore;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.bottom_dialog)
    RelativeLayout bottomDialog;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Child style currently previewed and highlighted. It is updated by adapter taps and saved as
     * the child position on OK.
     */
    int selectedIndex = 0;
    /**
     * Flipped on each tap of the preview area to decide whether the bars are shown or hidden.
     */
    boolean titleVisible = true;
    /**
     * Set by showPreview for the current style and saved on OK through setThemeTitleBlackColor. On
     * this screen it is only recorded and never applied to the status bar.
     */
    boolean lightStatusBar = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前页面沉浸效果
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lets content draw under the status bar and requests the light-status-bar appearance.
        // Together with the transparent colour set below, this lets the preview reach the top of
        // the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // 允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout mode exists only from API 28, hence the version check. The modified
            // attributes must be set back on the window to take effect.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Orientation is fixed before the landscape layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        SystemUtils.setStatusBarColorCompat(this,Color.TRANSPARENT,false);
        setContentView(R.layout.clock_theme_per_hori_layout);
        // Binding must come before setupRecyclerView, which uses mRecyclerView and, through
        // showPreview, frameLayout and layout.
        ButterKnife.bind(this);
        position = getIntent().getIntExtra("position",0);
        themeStore = new ClockPrefs(this);
        // Order matters here: the thumbnail array has to be replaced before setupRecyclerView
        // hands it to the adapter.
        loadHoriDrawables();
        setupRecyclerView();
    }

    /**
     * Picks the landscape thumbnail list for the group. The array length sets how many child
     * styles can be chosen: group 5 offers 12, while groups 3, 7 and 8 offer one each. Positions
     * outside 0..9 leave the default array in place.
     */
    private void loadHoriDrawables() {
        if (position == 0) {
            drawableIds = new int[]{R.drawable.clock_fy_hori_theme1, R.drawable.clock_fy_hori_theme2, R.drawable.clock_fy_hori_theme3};
        } else if (position == 1) {
            drawableIds = new int[]{R.drawable.clock_num_hori_theme1, R.drawable.clock_num_hori_theme2, R.drawable.clock_num_hori_theme3, R.drawable.clock_num_hori_theme4};
        } else if (position == 2) {
            drawableIds = new int[]{R.drawable.clock_jj_hori_theme1, R.drawable.clock_jj_hori_theme2};
        } else if (position == 3) {
            drawableIds = new int[]{R.drawable.clock_sc_hori_theme1};
        } else if (position == 4) {
            // The theme2 image comes first here, so child index 0 of this group maps to it.
            drawableIds = new int[]{R.drawable.clock_nw_num_hori_theme2, R.drawable.clock_nw_num_hori_theme1, R.drawable.clock_nw_num_hori_theme3};
        } else if (position == 5) {
            drawableIds = new int[]{R.drawable.clock_zx_baiyang_hori_img, R.drawable.clock_zx_juxie_hori_img,
                    R.drawable.clock_zx_tianxie_hori_img, R.drawable.clock_zx_chunv_hori_img, R.drawable.clock_zx_shuangzi_hori_img,
                    R.drawable.clock_zx_sheshou_hori_img, R.drawable.clock_zx_shuiping_hori_img, R.drawable.clock_zx_mojie_hori_img
                    , R.drawable.clock_zx_shuangyu_hori_img, R.drawable.clock_zx_tiancheng_hori_img, R.drawable.clock_zx_shizi_hori_img
                    , R.drawable.clock_zx_jinniu_hori_img};
        } else if (position == 6) {
            drawableIds = new int[]{R.drawable.clock_kt_hori_theme1, R.drawable.clock_kt_hori_theme2};
        } else if (position == 7) {
            drawableIds = new int[]{R.drawable.clock_zx_hori_theme1};
        } else if (position == 8) {
            drawableIds = new int[]{R.drawable.clock_yhy_hori_theme1};
        } else if (position == 9) {
            drawableIds = new int[]{R.drawable.clock_xgs_hori_theme1, R.drawable.clock_xgs_hori_theme2, R.drawable.clock_xgs_hori_theme3, R.drawable.clock_xgs_hori_theme4, R.drawable.clock_xgs_hori_theme5};
        }
    }

    /**
     * Builds the horizontal picker and shows the first preview. The saved child index is reused
     * only when this group is the saved group. For example, with saved group 4 and child 2,
     * opening at position 4 starts on index 2, but opening at position 1 starts on 0.
     */
    private void setupRecyclerView() {
        if (position == themeStore.getThemeGroupPos()) {
            selectedIndex = themeStore.getThemeChildPos();
        }
        adapter = new ClockThemePreHoriAdapter(this, drawableIds);
        // The adapter starts with the same index that the first preview will show.
        adapter.setSelectedPosition(selectedIndex);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Each tap updates selectedIndex before previewing, so OK saves the last style shown.
        adapter.setOnThemeSelectListener(new ClockThemePreHoriAdapter.OnThemeSelectedListener() {
            @Override
            public void onItemSelected(int selected) {
                selectedIndex = selected;
                showPreview(selectedIndex);
            }
        });
        // Draws one preview without waiting for a tap, so the screen opens on the saved style or
        // on the first one.
        showPreview(selectedIndex);
    }

    /**
     * Rebuilds the preview for a child index of the current group. A new clock view replaces any
     * previous one in frameLayout, then the outer layout gets a background colour or drawable and
     * lightStatusBar is set. The views here receive true as their second argument, where the
     * portrait screen passes false. Nothing happens when position is outside 0..9.
     */
    public void showPreview(int themeChildPos) {
        // Returns early when the views are not bound, for example after unbind has set them to
        // null.
        if (frameLayout == null) {
            return;
        }
        if (position == 0) {
            ClockTimerView view = new ClockTimerView(this, true, themeChildPos);
            // Only this group's view is started, and it is started before being attached.
            view.start();
            frameLayout.removeAllViews();
            frameLayout.addView(view);
            // Children 0 and 1 set lightStatusBar to false. Any other index, such as 2, falls to
            // the else branch and sets it to true.
            if (themeChildPos == 0) {
                layout.setBackgroundColor(Color.parseColor("#0D1939"));
                lightStatusBar = false;
            } else if (themeChildPos == 1) {
                layout.setBackgroundColor(Color.parseColor("#212226"));
                lightStatusBar = false;
            } else {
                layout.setBackgroundColor(Color.parseColor("#F0F5F9"));
                lightStatusBar = true;
            }
        } else if (position == 1) {
            ClockNumView numView = new ClockNumView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(numView);
            // One background serves all four children of this group.
            layout.setBackgroundColor(Color.parseColor("#0E130F"));
            lightStatusBar = false;
        } else if (position == 2) {
            ClockJJView jjView = new ClockJJView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(jjView);
            if (themeChildPos == 0) {
                layout.setBackgroundColor(Color.parseColor("#F6FAFF"));
                lightStatusBar = true;
            } else {
                layout.setBackgroundColor(Color.parseColor("#000000"));
                lightStatusBar = false;
            }
        } else if (position == 3) {
            ClockSCView scView = new ClockSCView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(scView);
            layout.setBackgroundColor(Color.parseColor("#F1EFEC"));
            lightStatusBar = true;
        } else if (position == 4) {
            ClockNwNumView numView = new ClockNwNumView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(numView);
            if (themeChildPos == 0) {
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                lightStatusBar = true;
            } else if (themeChildPos == 1) {
                layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
                lightStatusBar = true;
            } else {
                layout.setBackgroundColor(Color.parseColor("#202125"));
                lightStatusBar = false;
            }
        } else if (position == 5) {
            ClockXZView xzView = new ClockXZView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(xzView);
            // Uses a drawable resource rather than a parsed colour.
            layout.setBackgroundResource(R.drawable.clock_xz_hori_bg);
            lightStatusBar = false;
        } else if (position == 6) {
            ClockKTView ktView = new ClockKTView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(ktView);
            // Child 0 gets the first background drawable and every other index gets the second.
            // lightStatusBar is true in both cases.
            if (themeChildPos == 0) {
                layout.setBackgroundResource(R.drawable.clock_kt_hori_bg);
            } else {
                layout.setBackgroundResource(R.drawable.clock_kt_hori_bg1);
            }
            lightStatusBar = true;
        } else if (position == 7) {
            ClockZXView zxView = new ClockZXView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(zxView);
            layout.setBackgroundColor(Color.parseColor("#FEE082"));
            lightStatusBar = true;
        } else if (position == 8) {
            ClockYHYView yhyView = new ClockYHYView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(yhyView);
            layout.setBackgroundResource(R.drawable.clock_yhy_hori_bg);
            lightStatusBar = false;
        } else if (position == 9) {
            ClockXGSView xgsView = new ClockXGSView(this, true, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(xgsView);
            // Only indexes 0 to 4 change the background. Any other index keeps whatever background
            // the previous preview set.
            if (themeChildPos == 0) {
                layout.setBackgroundColor(Color.parseColor("#78AA4D"));
            } else if (themeChildPos == 1) {
                layout.setBackgroundColor(Color.parseColor("#F96A95"));
            } else if (themeChildPos == 2) {
                layout.setBackgroundColor(Color.parseColor("#5D96EC"));
            } else if (themeChildPos == 3) {
                layout.setBackgroundColor(Color.parseColor("#FBB143"));
            } else if (themeChildPos == 4) {
                layout.setBackgroundColor(Color.parseColor("#7C7AFC"));
            }
            lightStatusBar = false;
        }
    }

    /**
     * A single handler serves three bound views and dispatches on the view id.
     */
    @OnClick({R.id.back_bt, R.id.ok_bt, R.id.layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.layout:
                // 点击预览区域切换标题栏、底部栏和全屏状态
                titleVisible = !titleVisible;
                if (titleVisible) {
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomDialog.setVisibility(View.VISIBLE);
                    // FLAG_FULLSCREEN is cleared when the bars are visible and added when they are
                    // hidden, so the status bar hides along with the page bars.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    bottomDialog.setVisibility(View.GONE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                break;
            case R.id.ok_bt:
                // Saves group, child and the light-status flag before finishing. finish only
                // schedules the close, so the broadcast below is still sent for listeners of this
                // action.
                themeStore.setThemeGroupPos(position);
                themeStore.setThemeChildPos(selectedIndex);
                themeStore.setThemeTitleBlackColor(lightStatusBar);
                // Tells the launching activity a theme was applied. The back button finishes
                // without this, leaving the default cancelled result.
                setResult(RESULT_OK);
                finish();
                Intent intent = new Intent("com.taltedex.alarmcolck.clock.theme.update");
                sendBroadcast(intent);
                break;
        }
    }
}
