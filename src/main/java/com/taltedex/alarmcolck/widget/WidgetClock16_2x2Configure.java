/*
 * Lets the user choose text colour, background (a preset colour, a bundled picture or a cropped
 * gallery image) and background opacity for the month-progress widget, previewing each choice with
 * the same drawing steps the widget uses. It runs in add mode, started with an app widget id, or
 * in settings mode, started by the widget's click with the "setting" extra. initViews copies
 * stored values from ClockWidgetPrefs into fields, and listeners on both colour lists and the seek
 * bar change those fields and redraw the preview. saveSettings writes the fields back, completes
 * placement or broadcasts an update, and closes the screen.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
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
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetClock16_2x2Configure extends AppCompatActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.time_progress_text)
    TextView timeProgressText;
    @BindView(R.id.time_day_text)
    TextView timeDayText;
    /**
     * A TextClock rather than a TextView; only its text colour is changed here.
     */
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

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;

    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;

    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;

    WitgetBgItemAdapter bgAdapter;

    DecimalFormat integerFormat = new DecimalFormat("0");

    /**
     * Stays invalid in settings mode; in add mode it comes from the launching intent's extras.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * True when started from the widget's click; it decides the back button, the save path and the
     * cancel toast.
     */
    boolean isSettingMode = false;

    /**
     * These strings must match the checks in WidgetClock16_2x2.updateViews. Index 0 selects the
     * bundled picture and index 1, "#111111", selects the gallery image mode rather than a plain
     * colour.
     */
    String[] bgColors = {"#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};

    /**
     * Index 0, "#000000", triggers the fixed fill colour in both the preview and the widget.
     */
    String[] fontColors = {"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};

    int alpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    String bgImagePath = "";

    /**
     * Set on save so that onDestroy can tell a confirmed widget from an abandoned one.
     */
    boolean saved = false;

    ClockWidgetPrefs settings;

    /**
     * The starting value of 50 is replaced by updateTimeProgress before the first preview is
     * drawn.
     */
    float timeProgress = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument is whether the stored theme type equals "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.widget_clock16_2x2_configure_layout);

        ButterKnife.bind(WidgetClock16_2x2Configure.this);

        // Setting RESULT_CANCELED first means that leaving add mode without saving tells the
        // launcher to drop the new widget; saveSettings replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();

        // The mere presence of the extra selects this branch, so appWidgetId stays invalid in
        // settings mode.
        if (intent.hasExtra("setting")) {

            isSettingMode = intent.getBooleanExtra("setting", false);

        } else {

            Bundle extras = intent.getExtras();

            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() does not return, so initViews still runs below, and since saved stays
                // false, onDestroy later shows the cancel toast.
                finish();
            }

        }

        initViews();

    }

    private void initViews() {

        settings = new ClockWidgetPrefs(WidgetClock16_2x2Configure.this);

        fontColor = settings.getClock16_2x2TextColor();
        bgColor = settings.getClock16_2x2BgColor();
        alpha = settings.getClock16_2x2BgColorAlpha();
        bgImagePath = settings.getClock16_2x2BgImg();

        // Must run before updateProgressPreview, which sizes the fill from timeProgress.
        updateTimeProgress();

        updateProgressPreview(fontColor);

        final WitgetFontColorItemAdapter adapter = new WitgetFontColorItemAdapter(WidgetClock16_2x2Configure.this, fontColors);

        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(adapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(WidgetClock16_2x2Configure.this, RecyclerView.HORIZONTAL, false));
        adapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {

                // Only the field and the preview change here; prefs are written only by
                // saveSettings.
                fontColor = fontColors[position];

                updateProgressPreview(fontColor);

            }
        });

        // This one drawable is shared by both picture branches and the seek bar listener, each of
        // which changes its alpha.
        Drawable bg = getResources().getDrawable(R.drawable.widget_clock16_2x2_preview_bg);

        // Built once here, then recoloured and re-faded by the listeners below.
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setColor(Color.parseColor(bgColor));
        bgShape.setCornerRadius(50);
        // Example: alpha 80 gives (int)(0.8*255) = 204.
        bgShape.setAlpha((int) (((float) alpha / 100f) * 255));

        if (bgColor.equals("#1011A7")) {

            bg.setAlpha((int) (((float) alpha / 100f) * 255));

            previewBg.setImageDrawable(bg);

        } else if (bgColor.equals("#111111")) {

            // As in the widget, gallery mode with no stored path falls back to the bundled
            // picture.
            if (!StringUtils.isEmpty(bgImagePath)) {

                Bitmap bmp = BitmapUtil.loadBitmap(WidgetClock16_2x2Configure.this, bgImagePath);

                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bmp, 40);

                roundBitmapDrawable.setAlpha((int) (((float) alpha / 100f) * 255));

                previewBg.setImageDrawable(roundBitmapDrawable);

            } else {

                bg.setAlpha((int) (((float) alpha / 100f) * 255));

                previewBg.setImageDrawable(bg);
            }


        } else {

            previewBg.setImageDrawable(bgShape);

        }

        progressText.setText(alpha + "%");

        // The seek bar is seeded before its listener is attached, so this call does not run the
        // listener.
        bgAlphaSeekBar.setProgress(alpha);

        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Each change redraws for the current bgColor; in gallery mode it reloads and
                // re-blurs the image file on every step.
                alpha = i;
                progressText.setText(i + "%");

                bgAlphaSeekBar.setProgress(alpha);

                if (bgColor.equals("#1011A7")) {

                    bg.setAlpha((int) (((float) alpha / 100f) * 255));
                    previewBg.setImageDrawable(bg);

                } else if (bgColor.equals("#111111")) {

                    if (!StringUtils.isEmpty(bgImagePath)) {

                        Bitmap bmp = BitmapUtil.loadBitmap(WidgetClock16_2x2Configure.this, bgImagePath);

                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bmp, 40);

                        roundBitmapDrawable.setAlpha((int) (((float) alpha / 100f) * 255));

                        previewBg.setImageDrawable(roundBitmapDrawable);

                    } else {

                        bg.setAlpha((int) (((float) alpha / 100f) * 255));
                        previewBg.setImageDrawable(bg);
                    }


                } else {

                    // bgShape keeps the colour set when it was built or by the last list
                    // selection.
                    bgShape.setAlpha((int) (((float) alpha / 100f) * 255));
                    previewBg.setImageDrawable(bgShape);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        bgAdapter = new WitgetBgItemAdapter(WidgetClock16_2x2Configure.this, bgColors);

        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(WidgetClock16_2x2Configure.this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {

                if (position != 1) {
                    // Picking a plain colour does not clear bgImagePath, and saveSettings writes
                    // only non-empty paths, so any stored image is kept.
                    bgColor = bgColors[position];
                }

                // Picking a picture takes two results. Request 1003 returns the gallery Uri, which
                // is handed to CorpImgActivity, and request 1002 returns the cropped file path and
                // sets bgColor to "#111111". If the pick is cancelled, bgColor and the last
                // bgImagePath are kept.
                if (position == 1) {

                    // second entry means a picture from the gallery
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // The result arrives in onActivityResult, case 1003.
                    startActivityForResult(intent, 1003);

                } else if (bgColor.equals("#1011A7")) {

                    bg.setAlpha((int) (((float) alpha / 100f) * 255));
                    previewBg.setImageDrawable(bg);

                } else {

                    bgShape.setAlpha((int) (((float) alpha / 100f) * 255));
                    bgShape.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(bgShape);
                }
            }
        });

        final ImageView backBt = findViewById(R.id.back_bt);

        // The back button exists only in settings mode; in add mode the system back leaves with
        // the cancelled result.
        if (isSettingMode) {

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

    /**
     * Writes the four values, but an empty image path is skipped so an image stored earlier is
     * kept.
     */
    private void saveSettings() {

        settings.setClock16_2x2BgColor(bgColor);
        settings.setClock16_2x2BgColorAlpha(alpha);
        settings.setClock16_2x2TextColor(fontColor);
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock16_2x2BgImg(bgImagePath);
        }

        // Marking saved before finish stops onDestroy from showing the cancel toast.
        saved = true;

        if (!isSettingMode) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetClock16_2x2Configure.this);
            // A fresh provider instance rebuilds the views from the prefs just written, so the new
            // widget shows the chosen look at once; its buildViews also pushes those views to
            // every instance.
            WidgetClock16_2x2 widget = new WidgetClock16_2x2();
            widget.updateWidget(WidgetClock16_2x2Configure.this, appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK with the id confirms placement to the launcher.
            setResult(RESULT_OK, resultValue);

            Intent widgetIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            // Limited to this app's package, as is the update broadcast below.
            widgetIntent.setPackage(getPackageName());
            sendBroadcast(widgetIntent);

        } else {

            Intent widgetIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            widgetIntent.setPackage(getPackageName());
            sendBroadcast(widgetIntent);

        }

        // Both modes close the screen after saving.
        finish();

    }

    @OnClick({R.id.help_bt, R.id.save_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_bt:

                // 帮助文档

                if (!isSettingMode) {
                    // In add mode the help button saves first, which also confirms the widget and
                    // finishes this activity, before the help page opens in a new task; in
                    // settings mode nothing is saved.
                    saveSettings();
                }

                Intent help = new Intent(WidgetClock16_2x2Configure.this, WebViewActivity.class);
                help.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                help.putExtra("KEY_URL", "http://help.example/appchanneldata/clock_help_doc?aidx=10");
                help.putExtra("KEY_TITLE", "");
                help.putExtra("isHelp", true);
                startActivity(help);

                break;
            case R.id.save_bt:

                // saveSettings sets saved as well, so this assignment is repeated.
                saved = true;

                saveSettings();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, so the previous background and bgColor stay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002: {
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);

                    if (!StringUtils.isEmpty(bgImagePath)) {

                        // Gallery mode is chosen only when a non-empty path comes back.
                        bgColor = bgColors[1];

                        Bitmap bmp = BitmapUtil.loadBitmap(WidgetClock16_2x2Configure.this, bgImagePath);

                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bmp, 40);

                        // The preview applies the current alpha straight away, with the same
                        // scaling as the seek bar.
                        roundBitmapDrawable.setAlpha((int) (((float) alpha / 100f) * 255));

                        previewBg.setImageDrawable(roundBitmapDrawable);

                    }

                }
                break;
                case 1003: {

                    try {
                        // Any exception here is printed, and the crop screen is not started.
                        Uri uri = data.getData();
                        if (uri != null) {

                            Intent intent = new Intent(WidgetClock16_2x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("isLayout4x2", false);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
        }

        // super runs for every request code after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shown only in add mode without a save, which includes the early finish for a missing
        // widget id and leaving via back.
        if (!isSettingMode && !saved) {

            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the same month calculation as the widget and stores timeProgress for
     * updateProgressPreview. The else branch leaves timeProgress at its previous value.
     */
    private void updateTimeProgress() {

        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        float totalDay = 0;

        // last day of the current month = number of days in it
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        totalDay = c.get(Calendar.DAY_OF_MONTH);

        if (totalDay > 0) {
            // Example: day 16 of a 30-day month gives 53.33, shown as "53%" and "16/30".
            timeProgress = ((float) day / totalDay) * 100;

            timeProgressText.setText(integerFormat.format(timeProgress) + "%");

            timeDayText.setText(day + "/" + integerFormat.format(totalDay));
        } else {
            timeProgressText.setText("0%");
            timeDayText.setText(day + "/" + "0");

        }

    }

    private void updateProgressPreview(String progressColor) {

        // The preview track is 110 dp wide, narrower than the widget's 120 dp.
        int bgWidth = SystemUtils.dpToPx(WidgetClock16_2x2Configure.this, 110);
        int bgHeight = SystemUtils.dpToPx(WidgetClock16_2x2Configure.this, 15);

        // Example: if bgWidth is 220, then 53.33% gives (220/100)*53.33 = 117 px after truncation.
        int progressWidth = (int) ((bgWidth / 100f) * timeProgress);
        if (progressWidth <= 0) {
            progressWidth = 0;
        }

        // Here the threshold and the subtraction are 60 raw pixels, while the widget uses 40 dp; a
        // fill of 117 gives a transition width of 57.
        if (progressWidth > 60) {

            transitionText.setWidth(progressWidth - 60);
        } else {
            transitionText.setWidth(0);
        }

        // Black uses blur radius 40 and the fixed "#52D0F3" fill, and other colours use radius 50
        // with both bars tinted in progressColor, whereas the widget uses radii 30 and 80.
        if (progressColor.equals("#000000")) {

            Bitmap trackSource = BlurUtils.getResourceBitmap(WidgetClock16_2x2Configure.this, R.drawable.widget_clock15_2x2_progress_bg, bgWidth, bgHeight);
            Bitmap trackBlurred = BlurUtils.blur(trackSource, 40);
            Bitmap trackTinted = BitmapUtil.tintBitmap(trackBlurred, Color.parseColor("#000000"));
            Bitmap track = BlurUtils.scaleBitmap(trackTinted, bgWidth, bgHeight);

            progressBg.setImageBitmap(track);

            if (progressWidth > 0) {

                Bitmap fillSource = BlurUtils.getResourceBitmap(WidgetClock16_2x2Configure.this, R.drawable.widge15_4x2_shape_progress, progressWidth, bgHeight);
                Bitmap fillTinted = BitmapUtil.tintBitmap(fillSource, Color.parseColor("#52D0F3"));
                Bitmap fill = BlurUtils.scaleBitmap(fillTinted, progressWidth, bgHeight);

                progress.setImageBitmap(fill);

                progress.setVisibility(View.VISIBLE);

            } else {
                progress.setVisibility(View.GONE);
            }


        } else {

            Bitmap trackSource = BlurUtils.getResourceBitmap(WidgetClock16_2x2Configure.this, R.drawable.widget_clock15_2x2_progress_bg, bgWidth, bgHeight);
            Bitmap trackBlurred = BlurUtils.blur(trackSource, 50);
            Bitmap trackTinted = BitmapUtil.tintBitmap(trackBlurred, Color.parseColor(progressColor));
            Bitmap track = BlurUtils.scaleBitmap(trackTinted, bgWidth, bgHeight);

            progressBg.setImageBitmap(track);

            if (progressWidth > 0) {

                Bitmap fillSource = BlurUtils.getResourceBitmap(WidgetClock16_2x2Configure.this, R.drawable.widge15_4x2_shape_progress, progressWidth, bgHeight);
                Bitmap fillTinted = BitmapUtil.tintBitmap(fillSource, Color.parseColor(progressColor));
                Bitmap fill = BlurUtils.scaleBitmap(fillTinted, progressWidth, bgHeight);

                progress.setImageBitmap(fill);

                progress.setVisibility(View.VISIBLE);

            } else {
                progress.setVisibility(View.GONE);
            }

        }

        // All four texts share the colour, which must be a string Color.parseColor accepts.
        titleText.setTextColor(Color.parseColor(progressColor));
        timeProgressText.setTextColor(Color.parseColor(progressColor));
        timeDayText.setTextColor(Color.parseColor(progressColor));
        dateWeekText.setTextColor(Color.parseColor(progressColor));

    }

}
