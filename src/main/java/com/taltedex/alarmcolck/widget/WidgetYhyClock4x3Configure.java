/*
 * Configuration screen for a 4x3 clock widget, reached either from the launcher while the widget
 * is being placed or from the app's settings with a "setting" extra. The result starts as
 * RESULT_CANCELED, so the launcher removes the new widget unless confirmWidget replaces it with
 * RESULT_OK and the id; a launch with no valid id closes at once. OK, and help when not from
 * settings, call confirmWidget, which closes the screen. onDestroy warns with a toast in the
 * launcher flow when addConfirmed was never set.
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

public class WidgetYhyClock4x3Configure extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays 0 in the settings flow, where confirmWidget does not read it.
     */
    private int widgetId = 0;
    private int widgetStyle = 0;
    boolean fromSettings = false;
    /**
     * Set by confirmWidget and the two extra buttons; onDestroy skips the cancel toast once it is
     * true.
     */
    boolean addConfirmed = false;

    private void initViews() {
        setContentView(R.layout.widget_clock_configure_layout);
        ImageView back = (ImageView) findViewById(R.id.back_bt);
        // Only the settings flow gets a back button; in the launcher flow the system back leaves
        // the cancelled result in place.
        if (fromSettings) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
        LinearLayout help = (LinearLayout) findViewById(R.id.help);
        help.setOnClickListener(this);
        TextView ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);


        TextView customSetting = (TextView) findViewById(R.id.go_to_setting);
        customSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts as confirmation for the toast only; without confirmWidget the launcher
                // still receives RESULT_CANCELED.
                addConfirmed = true;
            }
        });
        ImageView autoStart = (ImageView) findViewById(R.id.auto_start_img);
        autoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConfirmed = true;
            }
        });
        ImageView qq = (ImageView) findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Writes widgetStyle, never changed here, so the stored value is 0. The launcher path renders
     * the chosen widget and returns RESULT_OK with its id so it is kept. The settings path sends
     * an update broadcast restricted to this package. Both paths close the screen.
     */
    private void confirmWidget() {
        ClockWidgetPrefs widgetPrefs = new ClockWidgetPrefs(this);
        widgetPrefs.setClockWidget4x1Bg(widgetStyle);
        addConfirmed = true;
        if (!fromSettings) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetYhyClock4x3 widget = new WidgetYhyClock4x3();
            // The host sends no first update to a widget with a configuration screen, so this
            // draws it; inside, buildViews also refreshes every placed 4x3 widget.
            widget.updateWidget(this, appWidgetManager, widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
        } else {
            Intent updateIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            updateIntent.setPackage(getPackageName());
            sendBroadcast(updateIntent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.help:


                // In the launcher flow help confirms the widget, finishing this screen before the
                // help page starts; from settings it only opens help.
                if (!fromSettings) {
                    confirmWidget();
                }
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpIntent.putExtra("KEY_URL", "http://www.clock-help.example/appchanneldata/help_doc?aidx=10");
                helpIntent.putExtra("KEY_TITLE", "");
                helpIntent.putExtra("isHelp", true);
                startActivity(helpIntent);
                return;
            case R.id.ok:
                addConfirmed = true;
                confirmWidget();
                return;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(this, Color.parseColor("#016982"), false);

        // Set first so the early finish for a missing id, and any exit without OK, reports a
        // cancel.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // Only the presence of "setting" is checked here, so a false value still skips the id
        // lookup and leaves widgetId at 0 for the launcher flow.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // finish does not return from onCreate, so initViews still runs before the activity
            // closes.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires after the early finish for a missing id too, since nothing set the flag.
        if (!fromSettings && addConfirmed != true) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
