/*
 * Configuration screen for a 4x2 clock widget, opened either by the launcher when the widget is
 * placed or from the app's settings with a "setting" extra. onCreate sets RESULT_CANCELED first,
 * so leaving without confirming makes the launcher drop the new widget, then reads the widget id
 * and closes when none was given. OK, and help in the launcher flow, run confirmWidget, which ends
 * the screen. addConfirmed records whether the user acted, and onDestroy shows a cancel toast in
 * the launcher flow while it is false.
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

public class WidgetYhyClock4x2Configure extends AppCompatActivity implements View.OnClickListener {

    /**
     * Id of the widget being configured; it stays 0 in the settings flow, which never uses it.
     */
    private int widgetId = 0;
    private int widgetStyle = 0;
    boolean fromSettings = false;
    /**
     * Read by onDestroy to suppress the cancel toast; set by confirmWidget and by the two extra
     * buttons.
     */
    boolean addConfirmed = false;

    private void initViews() {
        setContentView(R.layout.widget_clock_configure_layout);
        ImageView back = (ImageView) findViewById(R.id.back_bt);
        // The back button exists only in the settings flow; in the launcher flow the system back
        // leaves RESULT_CANCELED in place.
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
                // Only marks the add as confirmed, so no toast follows, while the result stays
                // RESULT_CANCELED unless confirmWidget runs.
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
     * Saves widgetStyle, which nothing in this class changes, so 0 is written. In the launcher flow
     * the widget is drawn once and RESULT_OK carries the id back so the host keeps it. In the
     * settings flow a broadcast limited to this package asks the placed widgets to refresh. Both
     * paths finish the screen.
     */
    private void confirmWidget() {
        ClockWidgetPrefs widgetPrefs = new ClockWidgetPrefs(this);
        widgetPrefs.setClockWidget4x1Bg(widgetStyle);
        addConfirmed = true;
        if (!fromSettings) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetYhyClock4x2 widget = new WidgetYhyClock4x2();
            // The host sends no first update to a widget that has a configuration screen, so this
            // call is what draws it.
            widget.pushUpdate(this, appWidgetManager, widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
        }else {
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


                // In the launcher flow help confirms the widget first, which also finishes this
                // screen before the help page opens; in the settings flow it only opens help.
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

        // Set before anything else so every early exit, including the finish below for a missing
        // id, reports a cancel.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The presence of "setting" alone chooses this branch and skips the id check, so "setting"
        // set to false runs the launcher flow with widgetId 0.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // finish does not end onCreate, so initViews still builds the layout before the
            // activity closes.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also fires after the early finish for a missing id, since nothing has confirmed by then.
        if (!fromSettings && addConfirmed != true) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
