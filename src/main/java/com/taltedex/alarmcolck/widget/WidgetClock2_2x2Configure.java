/*
 * Lets the user pick one of three themes for the 2x2 clock widget, either while placing a new
 * widget or from inside the app in setting mode. onCreate reads the launch intent to choose the
 * mode, and initView loads the stored theme into themeIndex and the preview. The bound onClick
 * either changes themeIndex or saves. In placement mode, saveSettings stores the theme, updates
 * the widget through a WidgetClock2_2x2 instance and returns RESULT_OK with the widget id. In
 * setting mode it stores the theme and broadcasts an update request instead, and in both modes it
 * finishes the activity.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;

public class WidgetClock2_2x2Configure extends AppCompatActivity {

    @BindView(R.id.preview_img)
    ImageView previewImg;
    @BindView(R.id.theme_style1)
    ImageView themeStyle1;
    @BindView(R.id.theme_style2)
    ImageView themeStyle2;

    /**
     * 0 stands for no widget; in placement mode, a 0 after reading the extras ends the activity.
     */
    private int appWidgetId;
    /**
     * Set to the stored theme in initView, so saving without tapping a style keeps the theme the
     * preview shows.
     */
    private int themeIndex = 0;

    /**
     * True when the activity is launched with the "setting" extra set to true. In that case no
     * widget id is read and the back button is shown.
     */
    boolean isSettingMode = false;

    ClockWidgetPrefs settings;

    /**
     * Set by saveSettings, and onDestroy uses it to tell a cancelled placement from a saved one.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appWidgetId = 0;
        AppPrefs appPrefs = new AppPrefs(this);
        SystemUtils.setStatusBarColorCompat(this, 0, appPrefs.getThemeType().equals("light"));
        setContentView(R.layout.widget_clock2_2x2_configure_layout);
        // Must follow setContentView, since binding looks up the views in the layout that was set.
        ButterKnife.bind(this);

        // Set first, so that leaving by back or any early finish reports cancellation to the
        // widget host, which then drops the new widget.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The presence of the extra alone chooses this path, so the widget id is never read. An
        // extra of false leaves isSettingMode false and appWidgetId at 0.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }
            if (appWidgetId == 0) {
                // finish does not return early, so initView still runs below.
                finish();
            }
        }

        initView();
    }


    private void initView() {
        settings = new ClockWidgetPrefs(this);
        // Requires settings to be assigned on the line above.
        themeIndex = getStoredTheme();
        if (getStoredTheme()==0) {
            previewImg.setBackgroundResource(R.drawable.widget_clock2_2x2_preview_img);
        } else if (getStoredTheme()==1){
            previewImg.setBackgroundResource(R.drawable.widget_clock2_2x2_preview_img1);
        }else{
            previewImg.setBackgroundResource(R.drawable.widget_clock2_2x2_preview_img2);
        }

        ImageView backButton = findViewById(R.id.back_bt);
        if (isSettingMode) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }


    /**
     * theme_style3 has no field but is still clickable. The three style taps only change the
     * preview and themeIndex, and nothing is stored until saveSettings runs.
     */
    @OnClick({R.id.theme_style1, R.id.theme_style2, R.id.theme_style3, R.id.help_bt, R.id.save_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.theme_style1:
                themeIndex = 0;
                previewImg.setBackgroundResource(R.drawable.widget_clock2_2x2_preview_img);
                break;
            case R.id.theme_style2:
                themeIndex = 1;
                previewImg.setBackgroundResource(R.drawable.widget_clock2_2x2_preview_img1);
                break;
            case R.id.theme_style3:
                themeIndex = 2;
                previewImg.setBackgroundResource(R.drawable.widget_clock2_2x2_preview_img2);
                break;
            case R.id.help_bt:
                // When placing a widget, help first saves and finishes this activity, so the help
                // page opens with the widget already confirmed. In setting mode it opens without
                // saving.
                if (!isSettingMode){
                    saveSettings();
                }
                Intent intent = new Intent(WidgetClock2_2x2Configure.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clock-help.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
            case R.id.save_bt:
                saveSettings();
                break;
        }
    }

    private void saveSettings() {

        // The theme is stored before the widget update, because the provider reads it back from
        // preferences while building the views.
        storeTheme(themeIndex);
        saved = true;

        if (!isSettingMode) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            updateWidget(appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK with the id tells the host to keep the widget.
            setResult(RESULT_OK, resultValue);

            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        finish();
    }

    protected int getStoredTheme() {
        return settings.getClock2_2x2Bg();
    }

    protected void storeTheme(int theme) {
        settings.setClock2_2x2Bg(theme);
    }

    protected void updateWidget(AppWidgetManager appWidgetManager, int appWidgetId) {
        // A fresh provider instance is enough, since updateWidget takes this context and creates
        // its own preferences.
        WidgetClock2_2x2 providerClock = new WidgetClock2_2x2();
        providerClock.updateWidget(this, appWidgetManager, appWidgetId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also shows when placement finished early for a missing id, because isSettingMode is
        // false and saved is still false.
        if (!isSettingMode && !saved){
            Toast.makeText(this,"取消添加",Toast.LENGTH_LONG).show();
        }
    }
}
