/*
 * Shows one of ten clock faces inside frameLayout and sets a matching background. The face is
 * chosen by a group position and a child position read from ClockPrefs. The title-bar text and
 * icons are then switched to black or white to suit that background. Every refresh goes through
 * refreshClock: onCreateView, showing the fragment again, dismissing the settings dialog and a
 * RESULT_OK from ClockHorizontalActivity all call it. Only the TYPE_BAR face is a started timer;
 * it lives in clockView, is stopped and dropped on pause or hide, and is rebuilt in onResume.
 * Tapping the background flips the static titleVisible flag and broadcasts an update action.
 */
package com.taltedex.alarmcolck.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.ClockHorizontalActivity;
import com.taltedex.alarmcolck.ClockThemeActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.clocktimer.ClockTimerView;
import com.taltedex.alarmcolck.view.ClockJJView;
import com.taltedex.alarmcolck.view.ClockKTView;
import com.taltedex.alarmcolck.view.ClockNumView;
import com.taltedex.alarmcolck.view.ClockNwNumView;
import com.taltedex.alarmcolck.view.ClockSCView;
import com.taltedex.alarmcolck.view.ClockTimerSettingDialog;
import com.taltedex.alarmcolck.view.ClockXGSView;
import com.taltedex.alarmcolck.view.ClockXZView;
import com.taltedex.alarmcolck.view.ClockYHYView;
import com.taltedex.alarmcolck.view.ClockZXView;

import settings.ClockPrefs;

public class ClockTimerFragment extends Fragment {

    @BindView(R.id.skin_icon)
    ImageView skinIcon;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.clock)
    FrameLayout frameLayout;
    @BindView(R.id.setting_icon)
    ImageView settingIcon;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.orientation_icon)
    ImageView orientationIcon;

    /**
     * Face ids compared against getThemeGroupPos in refreshClock and resolveDarkMode. A stored
     * value outside 0..9 matches no branch, so the old face view and background stay and the title
     * bar gets white icons.
     */
    public static final int TYPE_BAR = 0;
    public static final int TYPE_NUM = 1;
    public static final int TYPE_JJ = 2;
    public static final int TYPE_SC = 3;
    public static final int TYPE_NW_NUM = 4;
    public static final int TYPE_XZ = 5;
    public static final int TYPE_KT = 6;
    public static final int TYPE_ZX = 7;
    public static final int TYPE_YHY = 8;
    public static final int TYPE_XGS = 9;

    boolean dark;
    /**
     * Static, so the title-bar toggle is shared by every instance and survives the fragment being
     * recreated while the process lives. onClick flips it, and applyTheme reapplies it after each
     * face change.
     */
    public static boolean titleVisible = true;
    /**
     * Read from the saved prefs by refreshClock, which onCreateView runs.
     */
    int clockType = 0;
    /**
     * Variant index read from getThemeChildPos; its meaning depends on clockType. For example,
     * with TYPE_BAR the values 0 and 1 give dark backgrounds and anything higher the light one,
     * while TYPE_XGS only defines 0 to 4.
     */
    int colorIndex = 0;
    /**
     * Takes no arguments; everything the face needs is read from ClockPrefs when refreshClock
     * runs.
     */
    public static Fragment newInstance() {
        return new ClockTimerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                        @Nullable ViewGroup container,
                        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.clock_fragment, container, false);
        // Binding has to happen before refreshClock, which returns at once while frameLayout is
        // still null.
        ButterKnife.bind(this, rootView);
        // The first face follows the saved theme, not the TYPE_BAR default.
        refreshClock();
        return rootView;
    }

    /**
     * Only the TYPE_BAR face is kept here, since it is the only one started and stopped. The other
     * faces are local views that shadow this name, so the field stays null for them.
     */
    ClockTimerView clockView;
    /**
     * Created lazily by refreshClock the first time it gets past the frameLayout check.
     */
    ClockPrefs settings;

    View rootView;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not pause the fragment. So this is where the face is
        // rebuilt from current prefs when shown, and where the bar timer is stopped when hidden so
        // it does not run off screen.
        if (!hidden) {
            refreshClock();
        } else {
            if (clockView != null) {
                clockView.stop();
                clockView = null;
            }
        }
    }

    @Override
    public void onPause() {
        // The stopped view stays in frameLayout; clearing the field is what makes onResume build
        // and start a fresh one.
        super.onPause();
        if (clockView != null) {
            clockView.stop();
            clockView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the bar face, using the clockType and colorIndex already held in the
        // fields, not the prefs. On first display refreshClock has already set clockView, so the
        // null check prevents a second timer. After onPause the field is null, and a new view
        // replaces the stopped one.
        if (clockType == TYPE_BAR) {
            if (clockView == null) {
                clockView = new ClockTimerView(getContext(), false,colorIndex);
                clockView.start();
                frameLayout.removeAllViews();
                frameLayout.addView(clockView);

                // Same colour mapping as the TYPE_BAR branch of refreshClock; change both
                // together.
                if (colorIndex == 0){
                    layout.setBackgroundColor(Color.parseColor("#0D1939"));
                }else if (colorIndex == 1){
                    layout.setBackgroundColor(Color.parseColor("#212226"));
                }else {
                    layout.setBackgroundColor(Color.parseColor("#F0F5F9"));
                }
            }
        }


    }

    @OnClick({R.id.skin_icon,R.id.orientation_icon, R.id.layout, R.id.setting_icon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skin_icon:
                // Started without a request code, so no result comes back here; theme changes are
                // read the next time refreshClock runs.
                startActivity(new Intent(getContext(), ClockThemeActivity.class));
                break;
            case R.id.orientation_icon:
                // Started for a result so onActivityResult can reload the face when it returns
                // RESULT_OK.
                startActivityForResult(new Intent(getContext(), ClockHorizontalActivity.class),REQUEST_CODE);
                break;
            case R.id.setting_icon:
                // The dismiss listener reloads the face so choices saved in the dialog show at
                // once.
                ClockTimerSettingDialog dialog = new ClockTimerSettingDialog(getContext(), new ClockTimerSettingDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        //更新钟表
                        refreshClock();
                    }
                },false);
                dialog.show();

                break;
            case R.id.layout:
                //设置顶部栏的显示与隐藏
                titleVisible = !titleVisible;
                // Setting visibility here updates the bar without rebuilding the face; GONE also
                // frees its space for the clock.
                if (titleVisible) {
                    titleLayout.setVisibility(View.VISIBLE);
                }else {
                    titleLayout.setVisibility(View.GONE);
                }
                // Broadcasts the toggle so receivers elsewhere in the app can follow the new title
                // visibility.
                getContext().sendBroadcast(new Intent("com.taltedex.alarmcolck.tablayout.update"));
                break;
        }
    }

    private static final int REQUEST_CODE = 1;

    /**
     * callback
     * @param requestCode the request code.
     * @param resultCode the result code.
     * @param data the data. {@link Intent}.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests and cancelled results leave the face unchanged.
        if(requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK)
            return;

        refreshClock();
    }

    /**
     * Reads the saved face and variant, stops any running bar timer and replaces frameLayout's
     * content with a new face view. It then sets the matching background and picks title icons
     * through resolveDarkMode.
     */
    public void refreshClock() {

        // Nothing can be drawn until the views are bound. Calls before onCreateView therefore do
        // nothing and leave clockType and colorIndex unchanged.
        if (frameLayout == null) {
            return;
        }
        if (settings == null) {
            settings = new ClockPrefs(this.getContext());
        }

        // Prefs are re-read on every call, which is how changes from the theme activity, the
        // settings dialog and the horizontal activity reach this screen.
        clockType  = settings.getThemeGroupPos();
        colorIndex = settings.getThemeChildPos();

        // Stop before replacing; removing the view from frameLayout alone would leave the old
        // timer running.
        if (clockView != null) {
            clockView.stop();
            clockView = null;
        }
        if (clockType == TYPE_BAR) {
            clockView = new ClockTimerView(getContext(), false,colorIndex);
            clockView.start();
            frameLayout.removeAllViews();
            frameLayout.addView(clockView);

            // Example: colorIndex 2 gives #F0F5F9 here, and resolveDarkMode then picks black icons
            // for that light background.
            if (colorIndex == 0){
                layout.setBackgroundColor(Color.parseColor("#0D1939"));
            }else if (colorIndex == 1){
                layout.setBackgroundColor(Color.parseColor("#212226"));
            }else {
                layout.setBackgroundColor(Color.parseColor("#F0F5F9"));
            }

        }else if (clockType == TYPE_NUM) {
            // These faces are added without start or stop calls. The field clockView stays null,
            // so onPause and onHiddenChanged have nothing to stop.
            ClockNumView clockView = new ClockNumView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockView);
            layout.setBackgroundColor(Color.parseColor("#0E130F"));
        }else if (clockType == TYPE_JJ) {
            ClockJJView clockView = new ClockJJView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockView);
            if (colorIndex==0){
                layout.setBackgroundColor(Color.parseColor("#F6FAFF"));
            }else {
                layout.setBackgroundColor(Color.parseColor("#000000"));
            }
        }else if(clockType == TYPE_SC){
            ClockSCView clockView = new ClockSCView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockView);
            layout.setBackgroundColor(Color.parseColor("#F1EFEC"));
        }else if (clockType == TYPE_NW_NUM){
            ClockNwNumView clockView = new ClockNwNumView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockView);
            if (colorIndex == 0){
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else if (colorIndex == 1){
                layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
            }else {
                layout.setBackgroundColor(Color.parseColor("#202125"));
            }
        }else if (clockType == TYPE_XZ){
            ClockXZView clockXZView = new ClockXZView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockXZView);
            // A drawable background replaces any colour set by an earlier face.
            layout.setBackgroundResource(R.drawable.clock_xz_bg);
        }else if (clockType == TYPE_KT){
            ClockKTView clockKTView = new ClockKTView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockKTView);
            if (colorIndex == 0){
                layout.setBackgroundResource(R.drawable.clock_kt_bg);
            }else {
                layout.setBackgroundResource(R.drawable.clock_kt_bg1);
            }
        } else if (clockType == TYPE_ZX){
            ClockZXView clockZXView = new ClockZXView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockZXView);
            layout.setBackgroundColor(Color.parseColor("#FEE082"));
        }else if (clockType == TYPE_YHY){
            ClockYHYView clockYHYView = new ClockYHYView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockYHYView);
            layout.setBackgroundResource(R.drawable.clock_yhy_bg);
        }else if (clockType == TYPE_XGS){
            ClockXGSView clockXGSView = new ClockXGSView(getContext(), false,colorIndex);
            frameLayout.removeAllViews();
            frameLayout.addView(clockXGSView);

            // Only indices 0 to 4 set a colour; a higher index keeps whatever background the
            // previous face left.
            if (colorIndex == 0){
                layout.setBackgroundColor(Color.parseColor("#78AA4D"));
            }else if (colorIndex == 1){
                layout.setBackgroundColor(Color.parseColor("#F96A95"));
            }else if (colorIndex == 2){
                layout.setBackgroundColor(Color.parseColor("#5D96EC"));
            }else if (colorIndex == 3){
                layout.setBackgroundColor(Color.parseColor("#FBB143"));
            }else if (colorIndex == 4){
                layout.setBackgroundColor(Color.parseColor("#7C7AFC"));
            }
        }
        //设置顶部view颜色
        resolveDarkMode();
    }

    //根据表盘和颜色选择顶部view使用深色还是浅色图标
    private void resolveDarkMode() {
        // Maps face and variant to icon colour; true means black text and icons for a light
        // background. Example: TYPE_NW_NUM with colorIndex 2 sits on #202125, falls to the else
        // branch and gets white icons. Faces not listed here, such as TYPE_NUM, TYPE_XZ and
        // TYPE_YHY, always get white icons.
        if (clockType == TYPE_BAR){
            if (colorIndex == 0 || colorIndex==1) {
                applyTheme(false);
            } else {
                applyTheme(true);
            }

        }else if (clockType==TYPE_JJ){
            if (colorIndex==0){
                applyTheme(true);
            }else {
                applyTheme(false);
            }

        }else if (clockType==TYPE_NW_NUM){
            if (colorIndex==0 || colorIndex == 1){
                applyTheme(true);
            }else {
                applyTheme(false);
            }

        }else if (clockType==TYPE_SC || clockType == TYPE_KT || clockType==TYPE_ZX || clockType == TYPE_XGS){
            applyTheme(true);
        }else {
            applyTheme(false);
        }
    }

    /**
     * Swaps the text colour and the three icon drawables as one set. It then reapplies
     * titleVisible so a rebuilt face keeps the user's title-bar choice.
     */
    private void applyTheme(boolean darkMode) {
        dark = darkMode;
        if (darkMode) {
            titleText.setTextColor(Color.BLACK);
            skinIcon.setBackgroundResource(R.drawable.clock_skin_black_icon);
            settingIcon.setBackgroundResource(R.drawable.clock_setting_black_icon);
            orientationIcon.setBackgroundResource(R.drawable.clock_orientation_black_icon);
        } else {
            titleText.setTextColor(Color.WHITE);
            skinIcon.setBackgroundResource(R.drawable.clock_skin_icon);
            settingIcon.setBackgroundResource(R.drawable.clock_setting_icon);
            orientationIcon.setBackgroundResource(R.drawable.clock_orientation_white_icon);
        }
        if (titleVisible) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

    }

}
