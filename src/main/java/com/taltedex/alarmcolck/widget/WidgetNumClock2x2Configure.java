/*
 * Configuration screen for a 2x2 number clock widget, opened when a widget is placed or from
 * settings when the intent carries a "setting" extra. It starts by setting RESULT_CANCELED, so
 * leaving without saving makes the launcher drop a newly placed widget. Saving stores widgetStyle
 * in ClockWidgetPrefs; for a new widget it then renders the widget through WidgetNumClock2x2 and
 * returns RESULT_OK with the widget id. In settings mode it sends an update broadcast limited to
 * this package instead. isSaved is set on save and by two shortcut views, and it decides whether
 * onDestroy shows a cancel toast.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;

import settings.ClockWidgetPrefs;

/**
 * 应用widget配置activity
 */

public class WidgetNumClock2x2Configure extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays INVALID_APPWIDGET_ID in settings mode, because the id is read only when the "setting"
     * extra is absent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Starts at 0; this is the value saveAndFinish writes to the prefs.
     */
    private int widgetStyle = 0;

    boolean isSettingMode = false; // 是否是设置页面进来
    /**
     * Becomes true on save or through a shortcut view, and then suppresses the cancel toast in
     * onDestroy.
     */
    boolean isSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(this, Color.parseColor("#016982"), false);

        // Set before any early finish, so backing out or an invalid id leaves the launcher with a
        // canceled result.
        setResult(RESULT_CANCELED);

        // 从intent中获取信息
        Intent currIntent = getIntent();
        // The mere presence of the extra chooses this branch, so a "setting" extra of false still
        // skips reading the widget id.
        if(currIntent.hasExtra("setting")){
            isSettingMode = currIntent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = currIntent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // Without a valid id there is no widget to configure, so the screen closes.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }



        initViews();
    }

    private void initViews(){
        // The 4x2 configure screen inflates this same layout.
        setContentView(R.layout.widget_clock_configure_layout);
        ImageView backButton = ((ImageView) findViewById(R.id.back_bt));


        // Only settings mode shows a back button; in placement mode the system back key leaves the
        // screen and keeps the canceled result.
        if (isSettingMode)
        {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        else
        {
            backButton.setVisibility(View.GONE);
        }


        LinearLayout helpLayout = (LinearLayout) findViewById(R.id.help);
        helpLayout.setOnClickListener(this);

        TextView saveText = ((TextView)findViewById(R.id.ok));
        saveText.setOnClickListener(this);

        ((TextView) findViewById(R.id.go_to_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the screen as handled so leaving this way shows no toast, though nothing
                // is saved and RESULT_OK is not set.
                isSaved = true;
            }
        });

        ((ImageView) findViewById(R.id.auto_start_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSaved = true;
            }
        });

        ((ImageView) findViewById(R.id.qq)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void saveAndFinish(){
        ClockWidgetPrefs clockWidgetPrefs = new ClockWidgetPrefs(this);
        // The style is written through the 4x1 background setter, the same one the 4x2 screen
        // uses.
        clockWidgetPrefs.setClockWidget4x1Bg(widgetStyle);

        // Set here as well as in the ok branch, so every path through this method suppresses the
        // cancel toast.
        isSaved = true;

        if(!isSettingMode) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetNumClock2x2 widget = new WidgetNumClock2x2();
            // The configure activity is responsible for the first render of a new widget, so it
            // builds and pushes the views for appWidgetId right away.
            widget.updateWidget(this, appWidgetManager, appWidgetId);

            // 返回AppWidget的初始id
            Intent resultIntent = new Intent();
            resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK carrying the same id tells the launcher to keep the new widget.
            setResult(RESULT_OK, resultIntent);
        } else {
            Intent updateIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            // setPackage limits delivery to this app's own receivers.
            updateIntent.setPackage(getPackageName());
            sendBroadcast(updateIntent);


        }

        this.finish();
    }



    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id){
            case R.id.help:

                // In placement mode the help button first saves and finishes, so the new widget is
                // kept before the help page opens.
                if(!isSettingMode) {
                    saveAndFinish();
                }
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                // NEW_TASK starts the help page in its own task.
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String addr = "http://www.clock-help.example/appchanneldata/clock_help_doc?aidx=10";
                String title = "";
                helpIntent.putExtra("KEY_URL", addr);
                helpIntent.putExtra("KEY_TITLE", title);
                // The page address, an empty title and an isHelp flag are passed as extras.
                helpIntent.putExtra("isHelp", true);
                startActivity(helpIntent);

                break;
            case R.id.ok:
                isSaved = true;
                saveAndFinish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast appears only when placement ends without a save or a shortcut tap; settings
        // mode never shows it.
        if(!isSettingMode && !isSaved){
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }



}
