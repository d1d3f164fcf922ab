/*
 * Configuration activity for a WidgetNwClock4x2 widget, opened either by the host at placement or
 * from the app's settings with a "setting" extra. onCreate settles the mode and widget id, and
 * saveAndFinish saves the style. It then draws the widget and returns its id to the host, or sends
 * an update broadcast within the package. The added flag, shared by the click handlers, lets
 * onDestroy show a cancel toast when a host-path session closes unsaved.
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
 * 小部件配置界面
 */
public class WidgetNwClock4x2Configure extends AppCompatActivity implements View.OnClickListener {

    /**
     * Id of the widget under configuration; unchanged at 0 on the settings path, where none is
     * read.
     */
    private int widgetId = 0;
    private int widgetStyle = 0;
    boolean fromSetting = false;//是否是从设置界面进入
    boolean added = false;//是否已经成功添加


    private void initViews() {
        setContentView(R.layout.widget_clock_configure_layout);
        ImageView backBt = (ImageView) findViewById(R.id.back_bt);
        // The back button is visible only when opened from settings; from the host, leaving keeps
        // the RESULT_CANCELED set in onCreate.
        if (fromSetting) {
            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            backBt.setVisibility(View.GONE);
        }
        ((LinearLayout) findViewById(R.id.help)).setOnClickListener(this);
        ((TextView) findViewById(R.id.ok)).setOnClickListener(this);
        //点击后标记为已经成功添加
        ((TextView) findViewById(R.id.go_to_setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                added = true;
            }
        });
        ((ImageView) findViewById(R.id.auto_start_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                added = true;
            }
        });
        ((ImageView) findViewById(R.id.qq)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void saveAndFinish() {
        ClockWidgetPrefs prefs = new ClockWidgetPrefs(this);
        prefs.setClockWidget4x1Bg(widgetStyle);
        added = true;
        // For the host, the widget is drawn once and its id returned with RESULT_OK, overriding
        // the RESULT_CANCELED from onCreate so the widget is kept.
        if (!fromSetting) {
            AppWidgetManager wm = AppWidgetManager.getInstance(WidgetNwClock4x2Configure.this);
            WidgetNwClock4x2 ins = new WidgetNwClock4x2();
            ins.updateWidget(WidgetNwClock4x2Configure.this, wm, widgetId);
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            WidgetNwClock4x2Configure.this.setResult(RESULT_OK, result);
        }else{
            //发送广播
            Intent it = new Intent("com.taltedex.alarmcolck.widget.update");
            it.setPackage(getPackageName());
            sendBroadcast(it);
        }
        WidgetNwClock4x2Configure.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                added = true;
                saveAndFinish();
                break;
            case R.id.help:
                // From the host, help completes configuration first, so the widget is added and
                // the screen closes before help opens; from settings only help opens.
                if (!fromSetting){
                    saveAndFinish();
                }
                Intent intent = new Intent(WidgetNwClock4x2Configure.this,WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL","http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE","");
                intent.putExtra("isHelp",true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(this, Color.parseColor("#016982"), false);

        // Set up front so every exit that bypasses saveAndFinish reports cancellation and the host
        // discards the widget.
        setResult(RESULT_CANCELED);
        Intent it = getIntent();
        // With the extra present, even set to false, the widget id is never read.
        if (it.hasExtra("setting")) {
            fromSetting = it.getBooleanExtra("setting", false);
        } else {
            Bundle b = it.getExtras();
            if (b != null) {
                widgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // INVALID_APPWIDGET_ID is 0, so missing extras leave widgetId at 0 and the screen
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
        // Only the host path can show the toast, and only if added was never set.
        if (!fromSetting) {
            if (!added) {
                Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
            }
        }
    }
}
