/*
 * Lets the user choose a font color, a background (preset color, stock preview image or a cropped
 * gallery photo) and a background opacity for a month-progress clock widget, showing a live
 * preview, then writes the choices to ClockWidgetPrefs. It runs in one of two modes. Started with
 * a "setting" extra, it edits the stored style and broadcasts an update. Otherwise it acts as a
 * widget host configuration screen: it needs a valid widget id and returns RESULT_OK with that id.
 * The fields bgColor, fontColor, bgAlpha and bgImagePath hold the pending choice, shared by every
 * listener until saveConfig persists it; a photo pick chains two results, gallery (1003) then crop
 * (1002).
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextClock;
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
import com.taltedex.alarmcolck.adapter.WitgetFontColorItemAdapter;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetClock16_4x2Configure extends AppCompatActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.time_progress_text)
    TextView timeProgressText;
    @BindView(R.id.time_day_text)
    TextView timeDayText;
    @BindView(R.id.date_week_text)
    TextClock dateWeekText;
    @BindView(R.id.transition_text)
    TextView transitionText;

    @BindView(R.id.today_progress_bg)
    ImageView progressBg;
    @BindView(R.id.today_progress)
    ImageView progress;

    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;

    WitgetBgItemAdapter bgAdapter;
    ClockWidgetPrefs widgetSettings;

    /**
     * Pattern "0" prints no decimal places, so a progress of 32.26 is shown as "32".
     */
    DecimalFormat percentFormat = new DecimalFormat("0");

    /**
     * Stays invalid in setting mode; only the add-mode branch of saveConfig reads it.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Set from the "setting" extra; it decides whether the back button is shown, whether help
     * saves first, and which broadcast saveConfig sends.
     */
    boolean settingMode = false;

    /**
     * Entry 0 is matched by value to mean the stock preview drawable and entry 1 to mean a photo
     * background; the rest are flat fills. These strings are compared with equals elsewhere, so
     * changing one changes which branch runs.
     */
    String[] bgColors = {"#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB",
            "#158FFF", "#32BF52", "#FCBE0D"};
    String[] fontColors = {"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB",
            "#158FFF", "#32BF52", "#FCBE0D"};

    /**
     * Opacity in percent, 0 to 100, the same scale as the seek bar; it is scaled to 0–255 when
     * applied to a drawable.
     */
    int bgAlpha = 100;

    String bgColor = "#A161F1";
    String fontColor = "#000000";
    String bgImagePath ="";

    /**
     * Lets onDestroy tell a saved add from a cancelled one.
     */
    boolean saved = false;

    /**
     * Percent of the current month elapsed; written by updateTimeProgress and read by
     * updateProgressBar, so the former must run first.
     */
    float timeProgress = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, 0,
                new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock16_4x2_configure_layout);
        ButterKnife.bind(this);

        // Default result, so closing the screen without saving reports a cancelled add to the
        // widget host; saveConfig replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // 判断是setting过来的还是添加组件
        if (intent.hasExtra("setting")) {
            settingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // In add mode the host passes the widget id in the extras; without a valid id
                // there is nothing to configure, so the screen is closed.
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        setupViews();

    }

    private void setupViews() {

        // Stored values overwrite the field defaults before anything is drawn, so the preview
        // opens with the current style.
        widgetSettings = new ClockWidgetPrefs(this);
        fontColor = widgetSettings.getClock16_4x2TextColor();
        bgColor = widgetSettings.getClock16_4x2BgColor();
        bgAlpha = widgetSettings.getClock16_4x2BgColorAlpha();
        bgImagePath = widgetSettings.getClock16_4x2BgImg();

        // Must come before updateProgressBar, which sizes the fill from timeProgress.
        updateTimeProgress();
        updateProgressBar(fontColor);

        final WitgetFontColorItemAdapter fontAdapter
                = new WitgetFontColorItemAdapter(WidgetClock16_4x2Configure.this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontAdapter);
        RecyclerView.LayoutManager linearLayoutManager
                = new LinearLayoutManager(WidgetClock16_4x2Configure.this, LinearLayoutManager.HORIZONTAL, false);
        fontColorRecyclerView.setLayoutManager(linearLayoutManager);
        fontAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                updateProgressBar(fontColor);
            }
        });

        // Both drawables are created once and shared with the seek bar and background listeners,
        // which change their alpha and color in place. Example: bgAlpha 60 gives 60 / 100f * 255 =
        // 153.
        final Drawable previewDrawable = getResources().getDrawable(R.drawable.widget_clock16_4x2_preview_bg);
        final GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.RECTANGLE);
        colorDrawable.setColor(Color.parseColor(bgColor));
        colorDrawable.setCornerRadius(50);
        colorDrawable.setAlpha((int) (bgAlpha / 100f * 255));


        // Three cases. Entry 0 shows the stock preview image; entry 1 shows the blurred saved
        // photo, or the stock image when no path is stored; any other color shows a rounded
        // rectangle with corner radius 50.
        if (bgColor.equals("#1011A7")) {

            previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
            previewBg.setImageDrawable(previewDrawable);
        } else if (bgColor.equals("#111111")) {
            if(!StringUtils.isEmpty(bgImagePath)){
                Bitmap overlay=BitmapUtil.loadBitmap(this, bgImagePath);
               Drawable drawable = new BlurBitmapDrawable(overlay, 40);
                drawable.setAlpha((int) (bgAlpha / 100f * 255));
                previewBg.setImageDrawable(drawable);
            }else{
                previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                previewBg.setImageDrawable(previewDrawable);
            }
        } else {
            previewBg.setImageDrawable(colorDrawable);
        }

        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Each move redraws the preview with the new alpha; for a photo background the
                // bitmap is loaded and blurred again on every change.
                bgAlpha = progress;

                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);


                if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else if(bgColor.equals("#111111")) {
                    if(!StringUtils.isEmpty(bgImagePath)){
                        Bitmap overlay=BitmapUtil.loadBitmap(WidgetClock16_4x2Configure.this, bgImagePath);
                        final Drawable roundDrawable = new BlurBitmapDrawable(overlay, 40);
                        roundDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(roundDrawable);
                    }else{
                        previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    }
                }else {
                    colorDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(colorDrawable);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bgAdapter
                = new WitgetBgItemAdapter(WidgetClock16_4x2Configure.this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        linearLayoutManager
                = new LinearLayoutManager(WidgetClock16_4x2Configure.this, LinearLayoutManager.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(linearLayoutManager);
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                if (position != 1) {
                    bgColor = bgColors[position];
                }

                // Entry 1 opens the gallery instead of repainting. bgColor becomes "#111111" only
                // once the crop returns, so a cancelled pick keeps the background shown.
                if(position==1){
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                }

                else if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else {
                    colorDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    // The shared colorDrawable still holds the color it was built with, so the new
                    // color has to be set before it is shown.
                    colorDrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(colorDrawable);
                }
            }
        });

        ImageView backBt = findViewById(R.id.back_bt);
        // The back button exists only in setting mode; in add mode the screen is left by saving or
        // by system back, which keeps RESULT_CANCELED.
        if (settingMode) {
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

    }

    @OnClick({R.id.help_bt, R.id.save_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt:
                // In add mode, help first saves and finishes this screen so the widget is created.
                // The help page is then opened in a new task.
                if (!settingMode) {
                    saveConfig();
                }
                Intent intent = new Intent(WidgetClock16_4x2Configure.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clock-help.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
            case R.id.save_bt:
                saved = true;
                saveConfig();
                break;
        }
    }

    private void saveConfig() {
        saved = true;
        // The image path is written only when non-empty, so an earlier stored photo path is kept
        // when none is pending.
        widgetSettings.setClock16_4x2BgColor(bgColor);
        widgetSettings.setClock16_4x2BgColorAlpha(bgAlpha);
        widgetSettings.setClock16_4x2TextColor(fontColor);
        if(!StringUtils.isEmpty(bgImagePath)){
            widgetSettings.setClock16_4x2BgImg(bgImagePath);
        }

        if (!settingMode) {
            Context context = WidgetClock16_4x2Configure.this;
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Redraws the newly added widget at once from the prefs just written.
            WidgetClock16_4x2 clockWidget = new WidgetClock16_4x2();
            clockWidget.updateWidget(context, appWidgetManager, widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            // setPackage limits the broadcast to receivers in this app.
            Intent createIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            createIntent.setPackage(getPackageName());
            sendBroadcast(createIntent);
        } else {
            // Setting mode has no widget id, so it asks receivers in this app to redraw through a
            // broadcast instead.
            Intent updateIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            updateIntent.setPackage(getPackageName());
            sendBroadcast(updateIntent);
        }

        // Reached in both modes, so any save closes the screen.
        finish();

    }

    /**
     * Month progress is day of month over days in month. Example: the 15th of a 30-day month gives
     * 15 / 30f * 100 = 50, shown as "50%" and "15/30"; dividing the int by the float nowDay keeps
     * the fraction.
     */
    private void updateTimeProgress() {

        Calendar ca = Calendar.getInstance();
        int nowDate = ca.get(Calendar.DATE);
        Calendar ca2 = Calendar.getInstance();
        ca2.add(Calendar.MONTH, 1);
        ca2.set(Calendar.DAY_OF_MONTH, 1);//设置该月的第一天
        ca2.add(Calendar.DATE, -1);//减一天，变为该月的最后一天
        float nowDay = ca2.get(Calendar.DATE);
        if (nowDay > 0) {
            timeProgress = (nowDate / nowDay) * 100;
            timeProgressText.setText(percentFormat.format(timeProgress) + "%");
            timeDayText.setText(nowDate + "/" + percentFormat.format(nowDay));

        } else {
            timeProgressText.setText("0%");
            timeDayText.setText(nowDate + "/" + 0);
        }
    }

    private void updateProgressBar(String curColor) {
        // Track is 220 dp by 15 dp. At density 3 it is 660 px, so each percent is 6.6 px and 50%
        // gives a 330 px fill.
        int widgetWidth = SystemUtils.dpToPx(this, 220);
        int widgetHeight = SystemUtils.dpToPx(this, 15);
        float perWidth = widgetWidth / 100f;
        int nowProgressWidth = (int) (perWidth * timeProgress);
        if (nowProgressWidth <= 0) {
            nowProgressWidth = 0;
        }

        // transitionText ends 60 px before the fill's end: 330 px of fill gives 270 px, and a fill
        // of 60 px or less gives 0.
        if (nowProgressWidth > 60) {
            transitionText.setWidth(nowProgressWidth - 60);
        } else {
            transitionText.setWidth(0);
        }


        // 背景
        if (curColor.equals("#000000")) {
            Bitmap bitmap = BitmapUtil.tintBitmap(
                    BlurUtils.blurBitmap(BlurUtils.decodeResourceScaled(this, R.drawable.widget_clock15_2x2_progress_bg, widgetWidth, widgetHeight), 40),
                    Color.parseColor("#000000"));
            bitmap = BlurUtils.scaleBitmap(bitmap, widgetWidth, widgetHeight);
            progressBg.setImageBitmap(bitmap);

            //  进度
            if (nowProgressWidth > 0) {
                Bitmap progressBitmap = BitmapUtil.tintBitmap(
                        BlurUtils.decodeResourceScaled(this, R.drawable.widge15_4x2_shape_progress, nowProgressWidth, widgetHeight),
                        Color.parseColor("#52D0F3"));
                progressBitmap = BlurUtils.scaleBitmap(progressBitmap, nowProgressWidth, widgetHeight);
                progress.setImageBitmap(progressBitmap);
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        } else {
            Bitmap bitmap = BitmapUtil.tintBitmap(
                    BlurUtils.blurBitmap(BlurUtils.decodeResourceScaled(this, R.drawable.widget_clock15_2x2_progress_bg, widgetWidth, widgetHeight), 50),
                    Color.parseColor(curColor));
            bitmap = BlurUtils.scaleBitmap(bitmap, widgetWidth, widgetHeight);
            progressBg.setImageBitmap(bitmap);

            //  进度
            if (nowProgressWidth > 0) {
                Bitmap progressBitmap = BitmapUtil.tintBitmap(
                        BlurUtils.decodeResourceScaled(this, R.drawable.widge15_4x2_shape_progress, nowProgressWidth, widgetHeight),
                        Color.parseColor(curColor));
                progressBitmap = BlurUtils.scaleBitmap(progressBitmap, nowProgressWidth, widgetHeight);
                progress.setImageBitmap(progressBitmap);
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }

        // The preview texts, the TextClock included, take the chosen font color.
        titleText.setTextColor(Color.parseColor(curColor));
        timeProgressText.setTextColor(Color.parseColor(curColor));
        timeDayText.setTextColor(Color.parseColor(curColor));
        dateWeekText.setTextColor(Color.parseColor(curColor));

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled picks or crops are ignored, leaving the current background as it is; super is
        // still called for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    // 相册回调
                    try {
                        Uri data = intent.getData();
                        if (data != null) {
                            // The picked image goes to the crop screen, whose result comes back as
                            // request 1002.
                            Intent i = new Intent(WidgetClock16_4x2Configure.this, CorpImgActivity.class);
                            i.putExtra(CorpImgActivity.EXTRA_IMAGE_URL,data);
                            i.putExtra("isLayout4x2",true);
                            startActivityForResult(i,1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case  1002:
                    // Only a non-empty crop path switches bgColor to entry 1, so the preview, the
                    // seek bar and saveConfig then treat the background as a photo.
                    bgImagePath=intent.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if(!StringUtils.isEmpty(bgImagePath)){
                        bgColor = bgColors[1];
                        Bitmap overlay=BitmapUtil.loadBitmap(WidgetClock16_4x2Configure.this, bgImagePath);
                        final Drawable roundDrawable = new BlurBitmapDrawable(overlay, 40);
                        roundDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(roundDrawable);
                    }
                    break;

            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an add-mode screen closed without saving shows the cancel notice; help and save
        // both set saved through saveConfig.
        if (!settingMode && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

}
