/*
 * Lets the user pick one of two backgrounds for the 2x2 clock widget. This happens either while
 * the home screen is placing a new widget, or as an ordinary settings screen when the launching
 * intent has a "setting" extra. onCreate decides the mode and the widget id, and initViews loads
 * the stored choice into the preview. onClick switches the style or saves, and saveAndFinish
 * stores the choice and notifies the widget side. The saved flag set on save is checked in
 * onDestroy to tell the user that placement was abandoned.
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

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

public class WidgetClock1_2x2Configure extends AppCompatActivity {

    public static final int HELP_REQUEST_CODE = 100;

    ClockWidgetPrefs widgetSettings;

    @BindView(R.id.preview_img)
    ImageView previewImg;
    @BindView(R.id.theme_style1)
    ImageView themeStyle1;
    @BindView(R.id.theme_style2)
    ImageView themeStyle2;

    /**
     * Zero stands for "no widget id"; in placement mode the activity closes when the launching
     * intent carries none.
     */
    private int widgetId = 0;  //桌面Widget编号

    /**
     * 0 selects the first preview and 1 the second; saveAndFinish stores this value.
     */
    private int themeStyle = 0;

    /**
     * True only when the launching intent's "setting" extra is true; otherwise the activity acts
     * as the host's placement screen and must report a result.
     */
    boolean settingMode = false;
    boolean saved = false;

    private void initViews() {

        widgetSettings = new ClockWidgetPrefs(this);
        // Any stored value other than 0 is treated as style 1, so the preview and themeStyle
        // always match one of the two buttons.
        if (widgetSettings.getClock1_2x2Bg() == 0) {
            previewImg.setBackgroundResource(R.drawable.widget_clock1_2x2_preview_img);
        } else {
            themeStyle = 1;
            previewImg.setBackgroundResource(R.drawable.widget_clock1_2x2_preview_img1);
        }

        ImageView img = (ImageView) this.findViewById(R.id.back_bt);
        // The back button is shown only in settings mode; during placement, leaving falls to the
        // system back action, which returns the canceled result set in onCreate.
        if (settingMode) {
            img.setVisibility(View.VISIBLE);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    WidgetClock1_2x2Configure.this.finish();

                }

            });
        } else {
            img.setVisibility(View.GONE);
        }


    }

    private void saveAndFinish() {
        // The choice is stored before the widget is rebuilt, so the update below reads the new
        // background.
        widgetSettings.setClock1_2x2Bg(themeStyle);

        saved = true;
        // In placement mode the host needs RESULT_OK with the same widget id; in settings mode
        // there is no host waiting, so only an update broadcast is sent.
        if (!settingMode) {
            AppWidgetManager awm = AppWidgetManager.getInstance(this);
            new WidgetClock1_2x2().updateWidget(this, awm, widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);


            // 桌面要求创建应用插件
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            // Limiting the broadcast to this package means only this app's receivers get it.
            intent.setPackage(this.getPackageName());
            sendBroadcast(intent);
        } else {

            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(this.getPackageName());
            sendBroadcast(intent);

        }
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.theme_style1, R.id.theme_style2, R.id.help_bt, R.id.save_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.theme_style1:
                themeStyle = 0;
                previewImg.setBackgroundResource(R.drawable.widget_clock1_2x2_preview_img);
                break;
            case R.id.theme_style2:
                themeStyle = 1;
                previewImg.setBackgroundResource(R.drawable.widget_clock1_2x2_preview_img1);
                break;
            case R.id.save_bt:
                saveAndFinish();
                break;
            case R.id.help_bt:
                // During placement the choice is saved and the result returned before the help
                // page opens, because saveAndFinish ends this screen; in settings mode the screen
                // stays open beneath the help page.
                if (!settingMode) {
                    saveAndFinish();
                }

                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivityForResult(intent, WidgetClock1_2x2Configure.HELP_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));

        // 设置布局
        setContentView(R.layout.widget_clock1_2x2_configure_layout);

        ButterKnife.bind(this);

        // Set first so that any exit before saving, including the early finish below, reports a
        // cancel to the host.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            settingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }

            // finish does not stop onCreate, so initViews still runs before the activity closes.
            if (widgetId == 0) {
                finish();
            }
        }

        initViews();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // 桌面插件的创建取消应用插件
        if (!settingMode && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

}
