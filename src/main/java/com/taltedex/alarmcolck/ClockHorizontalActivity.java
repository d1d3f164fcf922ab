/*
 * Shows the chosen clock face full screen in landscape and keeps it in step with the saved theme.
 * showClock reads the style and color scheme from ClockPrefs, puts the matching clock view into
 * frameLayout and paints the background. resolveDarkMode then picks black or white title styling
 * through applyDarkStyle. Only style 0 uses a ClockTimerView that must be started and stopped:
 * onPause stops it and onResume rebuilds it. The skin icon opens the landscape theme picker and
 * the setting icon opens a timer settings dialog, and both call showClock again when they return;
 * the orientation icon and back both finish with RESULT_OK.
 */
package com.taltedex.alarmcolck;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.util.SystemUtils;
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

/*
 * 横屏显示的时钟
 */

public class ClockHorizontalActivity extends AppCompatActivity {

    /**
     * Request code for the landscape theme picker; onActivityResult reloads the clock only for
     * this code.
     */
    private static final int REQUEST_CODE = 0x01;

    /**
     * Theme group index read from ClockPrefs in showClock; values 0 to 9 select a clock view, and
     * resolveDarkMode and onResume branch on it.
     */
    int clockStyle = 0;
    /**
     * Theme child index within the group; it is passed to each clock view and picks the background
     * and the title styling.
     */
    int colorScheme = 0;
    /**
     * Set only for style 0, the one face that is started and stopped; other styles keep their view
     * only inside frameLayout. It is null after onPause until onResume or showClock builds a new
     * one.
     */
    ClockTimerView clockTimerView;

    boolean darkMode;
    /**
     * Whether the title bar is shown; tapping the layout toggles it, and applyDarkStyle reapplies
     * it, so a reload keeps the user's choice.
     */
    boolean titleVisible = true;

    /**
     * Created in onCreate before showClock, which reads the theme positions from it.
     */
    ClockPrefs settings;

    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.clock)
    FrameLayout frameLayout;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.skin_icon)
    ImageView skinIcon;
    @BindView(R.id.setting_icon)
    ImageView settingIcon;
    @BindView(R.id.orientation_icon)
    ImageView orientationIcon;

    /**
     * True gives black title text and the black icon set, false gives white text and the light
     * icon set. It also reapplies titleVisible and the status bar styling, which comes from the
     * saved title color flag rather than from flag.
     */
    private void applyDarkStyle(boolean flag) {
        darkMode = flag;
        if (flag) {
            titleText.setTextColor(Color.BLACK);
            skinIcon.setBackgroundResource(R.drawable.clock_skin_black_icon);
            settingIcon.setBackgroundResource(R.drawable.clock_setting_black_icon);
            orientationIcon.setBackgroundResource(R.drawable.clock_orientation_black_icon1);
        } else {
            titleText.setTextColor(Color.WHITE);
            skinIcon.setBackgroundResource(R.drawable.clock_skin_icon);
            settingIcon.setBackgroundResource(R.drawable.clock_setting_icon);
            orientationIcon.setBackgroundResource(R.drawable.clock_orientation_icon);
        }

        if (titleVisible) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        SystemUtils.setStatusBarColorCompat(ClockHorizontalActivity.this,
                Color.TRANSPARENT,
                settings.isThemeTitleBlackColor());

    }

    /**
     * Maps style and scheme to title styling. For example, style 0 with scheme 2 gets the third
     * background and applyDarkStyle(true), while styles 1, 5, 8 and 9 fall through to white text.
     * It must run after clockStyle and colorScheme are set.
     */
    private void resolveDarkMode() {

        if (clockStyle == 0) {
            if (colorScheme == 0
                    || colorScheme == 1) {
                applyDarkStyle(false);
            } else {
                applyDarkStyle(true);
            }
        } else if (clockStyle == 2) {
            if (colorScheme == 0) {
                applyDarkStyle(true);
            } else {
                applyDarkStyle(false);
            }
        } else if (clockStyle == 4) {
            if (colorScheme == 0
                    || colorScheme == 1) {
                applyDarkStyle(true);
            } else {
                applyDarkStyle(false);
            }
        } else if (clockStyle == 3
                || clockStyle == 6
                || clockStyle == 7) {
            applyDarkStyle(true);
        } else {
            applyDarkStyle(false);
        }

    }

    /**
     * Rebuilds the clock from the saved prefs; it runs in onCreate, after the theme picker returns
     * RESULT_OK and after the settings dialog is dismissed.
     */
    public void showClock() {

        // The views are null before ButterKnife.bind, so a call that early does nothing.
        if (frameLayout == null) {
            return;
        }

        clockStyle = settings.getThemeGroupPos();
        colorScheme = settings.getThemeChildPos();

        if (clockStyle == 0) {
            // The previous timer view is stopped before the field is pointed at a new one, so the
            // old one is not left running.
            if (clockTimerView != null) {
                clockTimerView.stop();
            }
            clockTimerView = new ClockTimerView(this, true, colorScheme);
            clockTimerView.start();
            // removeAllViews before addView keeps exactly one clock face in the container.
            frameLayout.removeAllViews();
            frameLayout.addView(clockTimerView);
            if (colorScheme == 0) {
                layout.setBackgroundColor(Color.parseColor("#0D1939"));
            } else if (colorScheme == 1) {
                layout.setBackgroundColor(Color.parseColor("#212226"));
            } else {
                layout.setBackgroundColor(Color.parseColor("#F0F5F9"));
            }
        } else if (clockStyle == 1) {
            // Other faces are created locally and held only by frameLayout; the next reload's
            // removeAllViews drops them.
            ClockNumView clockNumView = new ClockNumView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockNumView);
            layout.setBackgroundColor(Color.parseColor("#0E130F"));
        } else if (clockStyle == 2) {
            ClockJJView clockJJView = new ClockJJView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockJJView);
            if (colorScheme == 0) {
                layout.setBackgroundColor(Color.parseColor("#F6FAFF"));
            } else {
                layout.setBackgroundColor(Color.parseColor("#000000"));
            }
        } else if (clockStyle == 3) {
            ClockSCView clockSCView = new ClockSCView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockSCView);
            layout.setBackgroundColor(Color.parseColor("#F1EFEC"));
        } else if (clockStyle == 4) {
            ClockNwNumView clockNwNumView = new ClockNwNumView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockNwNumView);
            if (colorScheme == 0) {
                layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if (colorScheme == 1) {
                layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
            } else {
                layout.setBackgroundColor(Color.parseColor("#202125"));
            }

        } else if (clockStyle == 5) {
            ClockXZView clockXZView = new ClockXZView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockXZView);
            // Styles 5, 6 and 8 use drawable backgrounds instead of a flat color.
            layout.setBackgroundResource(R.drawable.clock_xz_hori_bg);
        } else if (clockStyle == 6) {
            ClockKTView clockKTView = new ClockKTView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockKTView);
            if (colorScheme == 0) {
                layout.setBackgroundResource(R.drawable.clock_kt_hori_bg);
            } else {
                layout.setBackgroundResource(R.drawable.clock_kt_hori_bg1);
            }
        } else if (clockStyle == 7) {
            ClockZXView clockZXView = new ClockZXView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockZXView);
            layout.setBackgroundColor(Color.parseColor("#FEE082"));
        } else if (clockStyle == 8) {
            ClockYHYView clockYHYView = new ClockYHYView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockYHYView);
            layout.setBackgroundResource(R.drawable.clock_yhy_hori_bg);
        } else if (clockStyle == 9) {

            ClockXGSView clockXGSView = new ClockXGSView(this, true, colorScheme);
            frameLayout.removeAllViews();
            frameLayout.addView(clockXGSView);
            // Only schemes 0 to 4 set a background here; any other scheme keeps whatever
            // background the layout already had.
            if (colorScheme == 0) {
                layout.setBackgroundColor(Color.parseColor("#78AA4D"));
            } else if (colorScheme == 1) {
                layout.setBackgroundColor(Color.parseColor("#F96A95"));
            } else if (colorScheme == 2) {
                layout.setBackgroundColor(Color.parseColor("#5D96EC"));
            } else if (colorScheme == 3) {
                layout.setBackgroundColor(Color.parseColor("#FBB143"));
            } else if (colorScheme == 4) {
                layout.setBackgroundColor(Color.parseColor("#7C7AFC"));
            }

        }
        // Title styling is resolved last, so it uses the positions just read.
        resolveDarkMode();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ClockThemeHoriActivity returns RESULT_OK only after its preview confirms, so leaving the
        // picker with back leaves the clock unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            showClock();
        }

    }

    /**
     * One handler serves all four bound views and dispatches by view id.
     */
    @OnClick({R.id.layout, R.id.skin_icon, R.id.setting_icon, R.id.orientation_icon})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout:
                // Tapping anywhere on the clock switches between showing the title bar and going
                // full screen with the status bar hidden.
                titleVisible = !titleVisible;

                if (titleVisible) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    titleLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.skin_icon:
                Intent intent = new Intent(this, ClockThemeHoriActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.setting_icon:
                // When the dialog is dismissed, showClock rebuilds the clock from the current
                // prefs.
                ClockTimerSettingDialog clockTimerSettingDialog = new ClockTimerSettingDialog(
                        ClockHorizontalActivity.this, new ClockTimerSettingDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        showClock();
                    }
                },true);

                clockTimerSettingDialog.show();
                break;
            case R.id.orientation_icon:
                // Returns RESULT_OK to the caller, the same result the back button gives.
                setResult(Activity.RESULT_OK);
                finish();
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the orientation icon.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the clock is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Together these lay the content out under a transparent status bar that the window draws
        // itself; the light status bar flag gives dark status icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // On API 28 and up, content may extend into a display cutout along the short edges, so the
        // landscape clock can use the full width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // Forces landscape whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The prefs must exist before the status bar call below and before showClock.
        settings = new ClockPrefs(this);

        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT,
                settings.isThemeTitleBlackColor());

        // The layout and the binding must come before showClock; otherwise frameLayout is null and
        // showClock returns without drawing.
        setContentView(R.layout.clock_horizontal_fragment);

        ButterKnife.bind(this);

        showClock();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the running timer and drops it, so onResume knows to build a new one.
        if (clockTimerView != null) {
            clockTimerView.stop();
            clockTimerView = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Only style 0 needs rebuilding. On the first resume after onCreate the view built by
        // showClock is still set, so nothing is created twice. The background is repainted with
        // the same colors as in showClock, and the title styling is left as it was.
        if (clockStyle == 0) {
            if (clockTimerView == null) {
                clockTimerView = new ClockTimerView(this, true, colorScheme);
                clockTimerView.start();
                frameLayout.removeAllViews();
                frameLayout.addView(clockTimerView);
                if (colorScheme == 0) {
                    layout.setBackgroundColor(Color.parseColor("#0D1939"));
                } else if (colorScheme == 1) {
                    layout.setBackgroundColor(Color.parseColor("#212226"));
                } else {
                    layout.setBackgroundColor(Color.parseColor("#F0F5F9"));
                }
            }

        }
    }


}
