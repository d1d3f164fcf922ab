/*
 * Lets the user set the background colour or a cropped image and the opacity for the 4x2 clock
 * widget, previews the result and stores it in ClockWidgetPrefs. The activity is opened either by
 * the widget host with a widget id or from a settings screen with the "setting" extra, and
 * fromSetting records which. setupViews loads the stored values into the alpha, bgColor and
 * bgImagePath fields. The seek bar, the colour list and the pick-then-crop result chain (request
 * 1003, then 1002) all change those fields and one shared GradientDrawable. saveConfig then writes
 * the fields back, refreshes the widget or broadcasts an update, and finishes.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.CorpImgActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.WitgetBgItemAdapter;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;
import common.StringUtils;

public class WidgetClock4_4x2Configure extends AppCompatActivity {

    @BindView(R.id.preview_bg)
    ImageView previewImgBg;

    @BindView(R.id.preview_img)
    ImageView previewImg;

    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;

    WitgetBgItemAdapter adapter;

    @OnClick({R.id.help_bt, R.id.save_bt})
    public void onClick(View view) {
        // Save stores the settings and closes. Help first saves when the host opened the screen,
        // and since saveConfig calls finish() this also ends the configure screen before the help
        // page starts.
        switch (view.getId()) {
            case R.id.save_bt:
                saveConfig();
                break;
            case R.id.help_bt:
                if (!fromSetting) {
                    saveConfig();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
        }
    }


    ClockWidgetPrefs settings;

    /**
     * Adapter positions map straight onto these indices. Index 1, "#111111", is not applied as a
     * plain colour: it marks image mode, and tapping it opens the image picker.
     */
    String[] bgColors = new String[]{
            "#0D0421", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"
    };

    //初始化 widget 的 id
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    //是否是通过设置界面打开的
    boolean fromSetting = false;

    /**
     * Opacity is a percentage from 0 to 100, as shown on the seek bar. Each drawing step turns it
     * into 0-255 with alpha / 100f * 255, so 50 becomes 127 (127.5 truncated).
     */
    int alpha = 100;
    String bgColor = "#0D0421";
    String bgImagePath = "";

    /**
     * Set by saveConfig before it finishes, so onDestroy can tell a saved exit from a cancelled
     * one.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this,
                0,
                new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock4_4x2_configure_layout);
        ButterKnife.bind(this);

        // Reporting cancelled up front means any exit before a save, including the finish() for a
        // missing widget id, tells the host not to add the widget. saveConfig replaces this with
        // RESULT_OK.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();

        //判断是通过设置界面打开的
        if (intent.hasExtra("setting")) {
            // In settings mode no widget id is read and appWidgetId stays INVALID. saveConfig then
            // broadcasts an update instead of using the id.
            fromSetting = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // With no usable widget id the screen closes, and the cancelled result set above
                // is what the host receives.
                finish();
            }
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast appears only in the host flow when the user leaves without saving.
        if (!(fromSetting || saved)) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    private void setupViews() {
        // Starts from the last saved values, so the preview and seek bar match the current widget,
        // and an unchanged save writes the same values back.
        settings = new ClockWidgetPrefs(this);
        bgColor = settings.getClock4_4x2BgColor();
        alpha = settings.getClock4_4x2BgColorAlpha();
        bgImagePath = settings.getClock4_4x2BgImg();

        // This one drawable is captured by both listeners below, which change its alpha and colour
        // in place rather than creating new ones.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setCornerRadius(50);
        int al = (int) (alpha / 100f * 255);
        drawable.setAlpha(al);

        // The image is shown only when the marker colour is selected and a path is stored.
        // Otherwise the plain colour rectangle is shown, even if an older path remains.
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            //图片背景
            Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
            BlurBitmapDrawable drawable1 = new BlurBitmapDrawable(bitmap, 40);
            drawable1.setAlpha(al);
            previewImgBg.setImageDrawable(drawable1);
        } else {
            previewImgBg.setImageDrawable(drawable);
        }
        //背景透明度
        progressText.setText(alpha + "%");
        // The progress is set before the listener is attached, so this initial value does not
        // trigger a redraw.
        bgAlphaSeekBar.setProgress(alpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // In image mode, each progress step reloads and blurs the bitmap from bgImagePath
                // instead of reusing one. In colour mode only the shared drawable's alpha changes.
                alpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(alpha);

                if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    //使用图片背景
                    Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock4_4x2Configure.this, bgImagePath);
                    BlurBitmapDrawable drawable1 = new BlurBitmapDrawable(bitmap, 40);
                    drawable1.setAlpha((int) (alpha / 100f * 255));
                    previewImgBg.setImageDrawable(drawable1);
                } else {
                    drawable.setAlpha((int) (alpha / 100f * 255));
                    previewImgBg.setImageDrawable(drawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        adapter = new WitgetBgItemAdapter(this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(adapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // The marker colour is set only once the picked image has been cropped and its
                // path comes back with request 1002, so a cancelled pick keeps the shown colour.
                if (position == 1) {
                    //选择图片
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // Picking a colour does not clear bgImagePath. Because bgColor is no longer
                    // the marker, both the preview and the widget fall back to the colour.
                    bgColor = bgColors[position];
                    drawable.setAlpha((int) (alpha / 100f * 255));
                    drawable.setColor(Color.parseColor(bgColor));
                    previewImgBg.setImageDrawable(drawable);
                }
            }
        });

        //从设置界面打开时显示返回按钮
        ImageView backBt = findViewById(R.id.back_bt);
        // The back button is shown only in settings mode. In the host flow, leaving by system back
        // keeps the cancelled result.
        if (fromSetting) {
            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetClock4_4x2Configure.this.finish();
                }
            });
        } else {
            backBt.setVisibility(View.GONE);
        }
    }

    private void saveConfig() {

        saved = true;

        settings.setClock4_4x2BgColor(bgColor);
        settings.setClock4_4x2BgColorAlpha(alpha);
        // An empty path is never written, so an image path saved earlier is kept when the user
        // chooses a plain colour.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock4_4x2BgImg(bgImagePath);
        }

        //新添加的小部件直接更新并返回结果，从设置界面打开时发送更新广播
        if (!fromSetting) {
            Context context = this;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock4_4x2 newAppWidget = new WidgetClock4_4x2();
            newAppWidget.updateWidget(context, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker or cropper changes nothing. super is called for every request after
        // the local handling.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    //裁剪图片后，更新背景
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable drawable1 = new BlurBitmapDrawable(bitmap, 40);
                        drawable1.setAlpha((int) (alpha / 100f * 255));
                        previewImgBg.setImageDrawable(drawable1);
                    }
                    break;
                case 1003:
                    try {
                        // The picked image's Uri goes to CorpImgActivity with the isLayout4x2
                        // flag, and the cropped result comes back here under request 1002. A
                        // missing Uri or any exception leaves the preview unchanged.
                        Uri imageUri = data.getData();
                        if (imageUri != null) {
                            Intent intent = new Intent(WidgetClock4_4x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, imageUri);
                            intent.putExtra("isLayout4x2", true);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
