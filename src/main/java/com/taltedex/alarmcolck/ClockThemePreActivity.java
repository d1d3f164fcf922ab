/*
 * Shows a portrait preview of one clock theme group and lets the user choose a child style, then
 * saves it. onCreate binds views, reads the group from the "position" extra, loads that group's
 * thumbnails and builds a horizontal picker. The initial setup and every pick call showPreview,
 * which swaps the clock view, sets the page background and calls applyStatusBarStyle. Unlike the
 * landscape screen, the light or dark choice is applied at once to the status bar, title text and
 * back icon. OK saves group, child and that flag to ClockPrefs, finishes and broadcasts the theme
 * update action.
 */
package com.taltedex.alarmcolck;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.adapter.ClockThemePreAdapter;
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

// 竖屏主题预览页负责管理闹钟主题预览与标题栏、底部栏的显隐。
public class ClockThemePreActivity extends AppCompatActivity {

    @BindView(R.id.clock)
    FrameLayout frameLayout;

    @BindView(R.id.layout)
    RelativeLayout layout;

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;

    @BindView(R.id.bottom_dialog)
    RelativeLayout bottomDialog;

    /**
     * Recoloured by applyStatusBarStyle to match the chosen style.
     */
    @BindView(R.id.title_text)
    TextView titleText;

    /**
     * Bound as a field so its background drawable can be swapped. Its clicks still reach onClick
     * through the same id.
     */
    @BindView(R.id.back_bt)
    ImageView backBt;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Per-group defaults, replaced by loadDrawables for positions 0 to 9. The adapter receives
     * whichever array is current when setupRecyclerView runs.
     */
    int[] drawableIds = {R.drawable.clock_fy_vertical_theme, R.drawable.clock_num_vertical_theme, R.drawable.clock_jj_vertical_theme, R.drawable.clock_shicen_vertical_theme, R.drawable.clock_nwnum_vertical_theme, R.drawable.clock_xingzuo_vertical_theme, R.drawable.clock_kt_vertical_theme, R.drawable.clock_zx_vertical_theme, R.drawable.clock_yhy_vertical_theme, R.drawable.clock_xgs_vertical_theme};
    int position = 0;
    ClockThemePreAdapter adapter;

    ClockPrefs themeStore;

    /**
     * Child style currently previewed. It follows adapter taps and is saved as the child position
     * on OK.
     */
    int selectedIndex = 0;
    boolean titleVisible = true;
    /**
     * Written only through applyStatusBarStyle and saved on OK, so the stored flag matches the
     * last preview shown.
     */
    boolean lightStatusBar = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, false);
        setContentView(R.layout.clock_theme_per_layout);
        // Binding must come before setupRecyclerView, since showPreview and applyStatusBarStyle
        // use the bound views.
        ButterKnife.bind(this);
        position = getIntent().getIntExtra("position", 0);
        themeStore = new ClockPrefs(this);
        // The thumbnail array is chosen before setupRecyclerView creates the adapter.
        loadDrawables();
        setupRecyclerView();
    }

    /**
     * Portrait thumbnail lists per group, with the same counts as the landscape screen: group 1
     * offers 4 styles and group 9 offers 5. Any other position keeps the default array.
     */
    private void loadDrawables() {
        if (position == 0) {
            drawableIds = new int[]{R.drawable.clock_fy_theme1, R.drawable.clock_fy_theme2, R.drawable.clock_fy_theme3};
        } else if (position == 1) {
            drawableIds = new int[]{R.drawable.clock_num_theme1, R.drawable.clock_num_theme2, R.drawable.clock_num_theme3, R.drawable.clock_num_theme4};
        } else if (position == 2) {
            drawableIds = new int[]{R.drawable.clock_jj_theme1, R.drawable.clock_jj_theme2};
        } else if (position == 3) {
            drawableIds = new int[]{R.drawable.clock_sc_theme1};
        } else if (position == 4) {
            // The theme2 image is listed first, so child 0 of this group maps to it.
            drawableIds = new int[]{R.drawable.clock_nw_num_theme2, R.drawable.clock_nw_num_theme1, R.drawable.clock_nw_num_theme3};
        } else if (position == 5) {
            drawableIds = new int[]{R.drawable.clock_zx_baiyang_img, R.drawable.clock_zx_juxie_img,
                    R.drawable.clock_zx_tianxie_img, R.drawable.clock_zx_chunv_img, R.drawable.clock_zx_shuangzi_img,
                    R.drawable.clock_zx_sheshou_img, R.drawable.clock_zx_shuiping_img, R.drawable.clock_zx_mojie_img
                    , R.drawable.clock_zx_shuangyu_img, R.drawable.clock_zx_tiancheng_img, R.drawable.clock_zx_shizi_img
                    , R.drawable.clock_zx_jinniu_img};
        } else if (position == 6) {
            drawableIds = new int[]{R.drawable.clock_kt_theme1, R.drawable.clock_kt_theme2};
        } else if (position == 7) {
            drawableIds = new int[]{R.drawable.clock_zx_theme1};
        } else if (position == 8) {
            drawableIds = new int[]{R.drawable.clock_yhy_theme1};
        } else if (position == 9) {
            drawableIds = new int[]{R.drawable.clock_xgs_theme1, R.drawable.clock_xgs_theme2, R.drawable.clock_xgs_theme3, R.drawable.clock_xgs_theme4, R.drawable.clock_xgs_theme5};
        }
    }

    /**
     * Restores the saved child only when this is the saved group, and otherwise starts at 0. It
     * then wires taps to showPreview and draws the first preview.
     */
    private void setupRecyclerView() {
        if (position == themeStore.getThemeGroupPos()) {
            selectedIndex = themeStore.getThemeChildPos();
        }
        adapter = new ClockThemePreAdapter(this, drawableIds);
        adapter.setSelectedPosition(selectedIndex);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter.setOnThemeSelectListener(new ClockThemePreAdapter.OnThemeSelectedListener() {
            @Override
            public void onItemSelected(int selected) {
                selectedIndex = selected;
                showPreview(selectedIndex);
            }
        });
        showPreview(selectedIndex);
    }

    /**
     * Records the flag for saving and restyles the page bars. true gives the black back icon and
     * black title, and false gives the white ones. The flag is also passed through to SystemUtils
     * along with a transparent colour.
     */
    private void applyStatusBarStyle(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
        if (lightStatusBar) {
            backBt.setBackgroundResource(R.drawable.back_bt_black);
            titleText.setTextColor(Color.BLACK);
            SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, true);
        } else {
            titleText.setTextColor(Color.WHITE);
            backBt.setBackgroundResource(R.drawable.back_white_bt);
            SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, false);
        }
    }

    /**
     * Uses the same group-by-group preview logic as the landscape screen, but passes false as the
     * views' second argument and applies the style immediately through applyStatusBarStyle.
     * Positions outside 0..9 change nothing.
     */
    public void showPreview(int themeChildPos) {
        if (frameLayout == null) {
            return;
        }
        // Makes sure a preference store exists before any later save on OK.
        if (themeStore == null) {
            themeStore = new ClockPrefs(this);
        }
        if (position == 0) {
            ClockTimerView view = new ClockTimerView(this, false, themeChildPos);
            // Only the group 0 view is started, and it is started before being attached.
            view.start();
            frameLayout.removeAllViews();
            frameLayout.addView(view);
            // An index of 2 or above falls to the else branch, which applies the light style.
            if (themeChildPos == 0) {
                layout.setBackgroundColor(Color.parseColor("#0D1939"));
                applyStatusBarStyle(false);
            } else if (themeChildPos == 1) {
                layout.setBackgroundColor(Color.parseColor("#212226"));
                applyStatusBarStyle(false);
            } else {
                layout.setBackgroundColor(Color.parseColor("#F0F5F9"));
                applyStatusBarStyle(true);
            }
        } else if (position == 1) {
            ClockNumView numView = new ClockNumView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(numView);
            // One background and style serve all four children of this group.
            layout.setBackgroundColor(Color.parseColor("#0E130F"));
            applyStatusBarStyle(false);
        } else if (position == 2) {
            ClockJJView jjView = new ClockJJView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(jjView);
            if (themeChildPos == 0) {
                layout.setBackgroundColor(Color.parseColor("#F6FAFF"));
                applyStatusBarStyle(true);
            } else {
                layout.setBackgroundColor(Color.parseColor("#000000"));
                applyStatusBarStyle(false);
            }
        } else if (position == 3) {
            ClockSCView scView = new ClockSCView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(scView);
            layout.setBackgroundColor(Color.parseColor("#F1EFEC"));
            applyStatusBarStyle(true);
        } else if (position == 4) {
            ClockNwNumView numView = new ClockNwNumView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(numView);
            if (themeChildPos == 0) {
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                applyStatusBarStyle(true);
            } else if (themeChildPos == 1) {
                layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
                applyStatusBarStyle(true);
            } else {
                layout.setBackgroundColor(Color.parseColor("#202125"));
                applyStatusBarStyle(false);
            }
        } else if (position == 5) {
            ClockXZView xzView = new ClockXZView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(xzView);
            layout.setBackgroundResource(R.drawable.clock_xz_bg);
            applyStatusBarStyle(false);
        } else if (position == 6) {
            ClockKTView ktView = new ClockKTView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(ktView);
            // Any index other than 0 uses the second background. Both cases get the light style.
            if (themeChildPos == 0) {
                layout.setBackgroundResource(R.drawable.clock_kt_bg);
            } else {
                layout.setBackgroundResource(R.drawable.clock_kt_bg1);
            }
            applyStatusBarStyle(true);
        } else if (position == 7) {
            ClockZXView zxView = new ClockZXView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(zxView);
            layout.setBackgroundColor(Color.parseColor("#FEE082"));
            applyStatusBarStyle(true);
        } else if (position == 8) {
            ClockYHYView yhyView = new ClockYHYView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(yhyView);
            layout.setBackgroundResource(R.drawable.clock_yhy_bg);
            applyStatusBarStyle(false);
        } else if (position == 9) {
            ClockXGSView xgsView = new ClockXGSView(this, false, themeChildPos);
            frameLayout.removeAllViews();
            frameLayout.addView(xgsView);
            // Indexes above 4 keep the previous background but still switch to the white title and
            // back icon.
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
            applyStatusBarStyle(false);
        }
    }

    /**
     * Click dispatch for the back button, the OK button and the preview area.
     */
    @OnClick({R.id.back_bt, R.id.ok_bt, R.id.layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.layout:
                // 点击预览区域切换标题栏和底部栏的显隐
                titleVisible = !titleVisible;
                // Only the page bars are toggled here. The window fullscreen flag is left
                // unchanged.
                if (titleVisible) {
                    titleLayout.setVisibility(View.VISIBLE);
                    bottomDialog.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    bottomDialog.setVisibility(View.GONE);
                }
                break;
            case R.id.ok_bt:
                // Saves before calling finish. The broadcast after finish still runs, because
                // finish only schedules closing the activity.
                themeStore.setThemeGroupPos(position);
                themeStore.setThemeChildPos(selectedIndex);
                themeStore.setThemeTitleBlackColor(lightStatusBar);
                // Tells the caller a theme was saved. The back button leaves the default cancelled
                // result.
                setResult(RESULT_OK);
                finish();
                Intent mIntent = new Intent("com.taltedex.alarmcolck.clock.theme.update");
                sendBroadcast(mIntent);
                break;
        }
    }
}
