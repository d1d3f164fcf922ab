/*
 * Runs the configuration screen for a 2x2 clock widget. The host opens it when an instance is
 * placed, or the app opens it with a "setting" extra. It reports RESULT_CANCELED first, so any
 * exit without confirming makes the host drop the new instance. OK, and help outside setting mode,
 * go through saveConfig, which stores widgetStyle, calls WidgetNwNumClock2x2.updateWidget for the
 * instance and returns RESULT_OK with its id. In setting mode saveConfig broadcasts an update
 * action instead. widgetAdded records whether the user confirmed, and onDestroy uses it to decide
 * on the cancellation toast.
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

public class WidgetNwNumClock2x2Configure extends AppCompatActivity implements OnClickListener {

    /**
     * Stays INVALID_APPWIDGET_ID in setting mode, because the id is only read when no "setting"
     * extra is present.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Nothing in this class reassigns it, so saveConfig always stores 0.
     */
    private int widgetStyle = 0;
    boolean isSettingMode = false;
    /**
     * Set by OK, by saveConfig, and by the go_to_setting and auto_start_img clicks; once true,
     * onDestroy skips the toast.
     */
    boolean widgetAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, Color.parseColor("#016982"),false);

        // Set before anything else so that back, or the early finish below, leaves the result as
        // cancelled.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The presence of the extra picks this branch, so an extra of false still skips reading
        // the widget id.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish() does not return from onCreate, so initViews still runs, the result stays
            // cancelled and onDestroy shows the toast.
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
                    WidgetNwNumClock2x2Configure.this.finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }

        ((LinearLayout) findViewById(R.id.help)).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok)).setOnClickListener(this);

        // Only marks the widget as added, which silences the toast; the result stays
        // RESULT_CANCELED unless saveConfig runs.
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
        // Outside setting mode, help first saves and finishes this screen, then still starts the
        // help page.
        if (id == R.id.help) {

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

        // Needed for the help path, which reaches saveConfig without setting the flag itself, and
        // before finish triggers onDestroy.
        widgetAdded = true;
        if (!isSettingMode) {

            // The update runs on a fresh provider object before the result is set; the host keeps
            // the instance only on RESULT_OK carrying the same id.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetNwNumClock2x2 aw = new WidgetNwNumClock2x2();
            aw.updateWidget(this, appWidgetManager, appWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            // 采取更新
            Intent updateIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            // setPackage limits delivery of the broadcast to receivers inside this app.
            updateIntent.setPackage(WidgetNwNumClock2x2Configure.this.getPackageName());
            WidgetNwNumClock2x2Configure.this.sendBroadcast(updateIntent);
        }

        // Runs in both modes, so OK always closes the screen.
        finish();

    }

    /**
     * Also fires after the early finish for an invalid id, since widgetAdded is still false then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!isSettingMode && !widgetAdded) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }

    }
}
