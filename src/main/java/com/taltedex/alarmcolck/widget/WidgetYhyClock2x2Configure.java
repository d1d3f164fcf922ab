/*
 * Runs the configuration screen for the 2x2 widget served by WidgetYhyClock2x2. The host opens it
 * when an instance is placed, or the app opens it with a "setting" extra. It reports
 * RESULT_CANCELED before anything else, so leaving without confirming drops the new instance. OK,
 * and help outside setting mode, run saveConfig, which stores widgetStyle, rebuilds the instance
 * with pushUpdate and returns RESULT_OK with the id. In setting mode it only stores the style and
 * closes. widgetAdded controls the cancellation toast in onDestroy.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;

import settings.ClockWidgetPrefs;

public class WidgetYhyClock2x2Configure extends AppCompatActivity implements OnClickListener {

    /**
     * Filled from EXTRA_APPWIDGET_ID only when the "setting" extra is absent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Not reassigned in this class, so saveConfig stores 0.
     */
    private int widgetStyle = 0;
    boolean isSettingMode = false;
    /**
     * Set by OK, saveConfig, go_to_setting and auto_start_img; it suppresses the toast in
     * onDestroy.
     */
    boolean widgetAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, Color.parseColor("#016982"),false);

        // Comes first so that back, or the finish below, reports cancellation to the host.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The presence of the extra, not its value, chooses this branch, so an extra of false
        // still skips the id lookup.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // The activity closes without a valid id, but finish() does not end onCreate, so
            // initViews still runs and onDestroy shows the toast.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initViews();

    }

    private void initViews() {

        setContentView(R.layout.widget_clock_configure_layout);

        ImageView back = findViewById(R.id.back_bt);

        if (isSettingMode) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetYhyClock2x2Configure.this.finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }

        ((LinearLayout) findViewById(R.id.help)).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok)).setOnClickListener(this);

        // Only flips widgetAdded; nothing is saved and the result stays cancelled.
        TextView tv = (TextView) findViewById(R.id.go_to_setting);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                widgetAdded = true;
            }
        });

        ImageView auto_start_img = (ImageView) findViewById(R.id.auto_start_img);
        auto_start_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                widgetAdded = true;
            }
        });

        ImageView qq = (ImageView) findViewById(R.id.qq);
        qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.help) {

            // Saving here finishes the screen, yet the help page below is still started.
            if (!isSettingMode) {
                // 如果不是设置模式
                saveConfig();
            }

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("KEY_URL", "http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=10");
            intent.putExtra("KEY_TITLE", "");
            intent.putExtra("isHelp", true);
            startActivity(intent);

        } else if (id == R.id.ok) {
            widgetAdded = true;
            saveConfig();
        }
    }

    private void saveConfig() {

        ClockWidgetPrefs prefs = new ClockWidgetPrefs(this);
        prefs.setClockWidget4x1Bg(widgetStyle);

        // Covers the help path, which enters saveConfig without setting the flag first.
        widgetAdded = true;
        if (!isSettingMode) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // pushUpdate rebuilds the views on a new provider object and, through its click
            // binding, resends them to every 2x2 instance of that provider.
            WidgetYhyClock2x2 aw = new WidgetYhyClock2x2();
            aw.pushUpdate(this, appWidgetManager, appWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Returning the same id with RESULT_OK is what makes the host keep the placed
            // instance.
            setResult(RESULT_OK, resultValue);
        }

        // Closes the screen in both modes; in setting mode the style is the only change.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Also shows after the early finish for an invalid id, since the flag is still false then.
        if (!isSettingMode && !widgetAdded) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }

    }
}
