/*
 * Lets the user choose a text color, a background color or cropped photo, and a background opacity
 * for the 4x2 year-progress widget, with a live preview that repeats the widget's drawing rules at
 * a smaller bar width. It runs in one of two modes. In the first it is opened by the widget host
 * with an appWidgetId while a widget is being placed. In the second it is opened from the widget's
 * own click with the "setting" extra. Choices stay in fields until saveSettings writes them to
 * ClockWidgetPrefs, then either completes placement with RESULT_OK or broadcasts a refresh. A
 * photo is chosen through the gallery (request 1003) and then CorpImgActivity (request 1002).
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
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.BlurUtils;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetClock17_4x2Configure extends AppCompatActivity {

    ClockWidgetPrefs settings; // 桌面小部件设置

    @BindView(R.id.preview_bg)
    ImageView previewBg; // 预览背景
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView; // 背景RecyclerView
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView; // 字体颜色RecyclerView
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar; // 背景透明度设置
    @BindView(R.id.progress_text)
    TextView progressText; // 透明度百分比文本显示
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.date_week_text)
    TextClock dateWeekText;
    @BindView(R.id.time_progress_text)
    TextView timeProgressText;
    @BindView(R.id.today_progress_bg)
    ImageView progressBg;
    @BindView(R.id.today_progress)
    ImageView progress;
    @BindView(R.id.transition_text)
    TextView transitionText;
    @BindView(R.id.min_line)
    ImageView minLine;

    DecimalFormat progressFormat = new DecimalFormat("0");

    WitgetBgItemAdapter bgAdapter; // 背景适配器

    /**
     * Stays INVALID_APPWIDGET_ID in setting mode, because only the placement path reads it from
     * the extras.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID; // 小部件Id
    /**
     * True when the launch intent carries the "setting" extra. It decides the back button, what
     * saveSettings does and whether onDestroy warns.
     */
    boolean settingMode = false; // 是否处于设置模式

    // 背景颜色
    String[] bgColorOptions = new String[]{
            "#1011A7",
            "#111111",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"
    };
    // 字体颜色集合
    String[] fontColorOptions = new String[]{
            "#FCF1CE",
            "#ffffff",
            "#000000",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"
    };

    /**
     * Placeholders only; setupViews replaces all four from the stored preferences before any
     * drawing.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#FCF1CE";
    String bgImagePath = "";

    /**
     * Set by saveSettings and read in onDestroy, so leaving placement without saving shows the
     * cancel toast.
     */
    boolean saved = false;

    /**
     * Read by updateProgressView for the bar width. The 50 applies only until updateTimeProgress
     * computes the real value.
     */
    float timeProgress = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Makes the status bar transparent. Whether it uses light-theme styling depends on the
        // stored theme type being "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.widget_clock17_4x2_configure_layout);
        // Must follow setContentView so the @BindView fields can be resolved from the inflated
        // layout.
        ButterKnife.bind(this);

        // 设置结果
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The presence of the "setting" extra, not its value, picks the mode. Without it the
        // activity expects the host's appWidgetId.
        if (intent.hasExtra("setting")) {
            settingMode = intent.getBooleanExtra("setting", false);
        } else {
            // 取得Id
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish() does not return from onCreate, so setupViews below still runs once before
            // the activity closes.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        setupViews();

    }

    /**
     * Loads stored values, draws the preview, and wires the color lists, opacity seek bar and back
     * button. previewDrawable and drawable are shared by the listeners, which change their alpha
     * and color in place.
     */
    private void setupViews() {
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock17_4x2TextColor();
        bgColor = settings.getClock17_4x2BgColor();
        bgAlpha = settings.getClock17_4x2BgColorAlpha();
        bgImagePath = settings.getClock17_4x2BgImg();

        // updateTimeProgress must run first because updateProgressView sizes the bar from
        // timeProgress.
        updateTimeProgress();
        updateProgressView(fontColor);

        final WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(this, fontColorOptions);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontColorAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // A text color choice redraws only the bar and texts; the background preview is
                // unchanged.
                fontColor = fontColorOptions[position];
                updateProgressView(fontColor);
            }
        });

        final Drawable previewDrawable = getResources().getDrawable(R.drawable.widget_clock17_4x2_preview_bg);

        // This rounded rectangle matches the widget's colored-background mode. The background
        // listener later recolors this same instance rather than creating a new one.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setCornerRadius(50);
        drawable.setAlpha((int) (((float) bgAlpha / 100) * 255));

        // Same three-way rule as the widget. The first option shows the bundled image, and the
        // second shows the blurred photo, or the bundled image when no path is stored. Every other
        // option shows the colored rectangle.
        if (bgColor.equals("#1011A7")) {
            previewDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
            previewBg.setImageDrawable(previewDrawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap wallpaper = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable wallpaperDrawable = new BlurBitmapDrawable(wallpaper, 40);
                wallpaperDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                previewBg.setImageDrawable(wallpaperDrawable);
            } else {
                previewDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                previewBg.setImageDrawable(previewDrawable);
            }
        } else {
            previewBg.setImageDrawable(drawable);
        }

        // 背景透明度
        progressText.setText(bgAlpha + "%");
        // Set before the listener is attached, so restoring the stored value does not run the
        // preview redraw.
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the percentage, and alpha is 0–255 truncated as in
                // the widget: 40 gives 102.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else if (bgColor.equals("#111111")) {
                    // The photo is loaded and blurred again on every progress change.
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap wallpaper = BitmapUtil.loadBitmap(WidgetClock17_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable wallpaperDrawable = new BlurBitmapDrawable(wallpaper, 40);
                        wallpaperDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                        previewBg.setImageDrawable(wallpaperDrawable);
                    } else {
                        previewDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    }
                } else {
                    drawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                    previewBg.setImageDrawable(drawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        bgAdapter = new WitgetBgItemAdapter(this, bgColorOptions);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // Position 1 leaves bgColor unchanged and opens the gallery instead. bgColor
                // switches to that option only after a cropped path comes back in
                // onActivityResult, so cancelling the picker keeps the previous background.
                if (position != 1) {
                    bgColor = bgColorOptions[position];
                }
                if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else {
                    drawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                    drawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(drawable);
                }
            }
        });

        ImageView backImage = findViewById(R.id.back_bt);
        // The back button appears only in setting mode, because during placement leaving must go
        // through the result set in onCreate.
        if (settingMode) {
            // 返回按钮
            backImage.setVisibility(View.VISIBLE);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            backImage.setVisibility(View.GONE);
        }
    }

    /**
     * 保存
     */
    private void saveSettings() {

        // Set first so onDestroy, which runs after finish(), does not show the cancel toast.
        saved = true;

        settings.setClock17_4x2BgColor(bgColor);
        settings.setClock17_4x2BgColorAlpha(bgAlpha);
        settings.setClock17_4x2TextColor(fontColor);
        // An empty path never overwrites the stored image, so a photo picked earlier stays saved
        // even after switching to a color.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock17_4x2BgImg(bgImagePath);
        }

        // 返回按钮返回和设置返回区分
        if (!settingMode) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // A fresh provider instance draws this widget from the preferences written just above.
            // It must run after the setters so buildViews reads the new values.
            WidgetClock17_4x2 widget = new WidgetClock17_4x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK with the id lets the host keep the new widget. Any other exit leaves the
            // RESULT_CANCELED set in onCreate.
            setResult(RESULT_OK, resultValue);

            // Announces the new widget to this app's own receivers only, through the package
            // restriction.
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else {
            // 更新数据
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            // Limited to this package, so only its own receivers, such as the provider's
            // onReceive, can react and redraw.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        finish();
    }

    /**
     * Same formula as the widget: DAY_OF_YEAR / days of the year * 100, at least 1. For example, day 73 gives
     * 20%.
     */
    private void updateTimeProgress() {
        // Despite the name, this holds the day of the year, and the result is kept in timeProgress
        // for updateProgressView.
        int year = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (year > 0) {
            timeProgress = year / (float) Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR) * 100;
            timeProgress = timeProgress < 1 ? 1 : timeProgress;
            timeProgressText.setText(progressFormat.format(timeProgress) + "%");
        } else {
            timeProgressText.setText("0%");
        }
    }

    /**
     * Mirrors the widget's bar with a 220 dp track and extra label rules. Under 40 the label width
     * is 40 raw pixels. Within 40 px of the end it loses 5 dp. At 3x density width is 660, so 95%
     * gives 627, and since 627 + 40 > 660 the label gets 612.
     */
    private void updateProgressView(String color) {
        int width = SystemUtils.dpToPx(this, 220);
        int height = SystemUtils.dpToPx(this, 60);

        int progress_width = (int) (width / 100f * timeProgress);
        if (progress_width <= 0) {
            progress_width = 0;
        }
        if (progress_width == width) {
            transitionText.setWidth(progress_width - SystemUtils.dpToPx(this, 20));
        } else if (progress_width < 40) {
            transitionText.setWidth(40);
        } else if (progress_width + 40 > width) {
            transitionText.setWidth(progress_width - SystemUtils.dpToPx(this, 5));
        } else {
            transitionText.setWidth(progress_width);
        }

        // The default text color keeps the drawables' own colors. Any other color tints both
        // bitmaps before scaling.
        if (color.equals("#FCF1CE")) {
            Bitmap bgBitmap = BlurUtils.scaleBitmap(BlurUtils.createBitmapFromResource(this, R.drawable.widget_clock17_4x2_progress_bg, width, height), width, height);
            progressBg.setImageBitmap(bgBitmap);
            // A zero-width bar is hidden instead of drawn.
            if (progress_width > 0) {
                Bitmap progressBitmap = BlurUtils.scaleBitmap(BlurUtils.createBitmapFromResource(this, R.drawable.widge17_4x2_shape_progress, progress_width, height), progress_width, height);
                progress.setImageBitmap(progressBitmap);
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        } else {
            Bitmap bgBitmap = BlurUtils.createBitmapFromResource(this, R.drawable.widget_clock17_4x2_progress_bg, width, height);
            bgBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(color));
            bgBitmap = BlurUtils.scaleBitmap(bgBitmap, width, height);
            progressBg.setImageBitmap(bgBitmap);
            if (progress_width > 0) {
                Bitmap progressBitmap = BlurUtils.createBitmapFromResource(this, R.drawable.widge17_4x2_shape_progress, progress_width, height);
                progressBitmap = BitmapUtil.tintBitmap(progressBitmap, Color.parseColor(color));
                progressBitmap = BlurUtils.scaleBitmap(progressBitmap, progress_width, height);
                progress.setImageBitmap(progressBitmap);
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }

        // The text colors and divider always follow the chosen color, including the percentage
        // text, unlike the widget, which uses a fixed color there in the default case.
        titleText.setTextColor(Color.parseColor(color));
        timeProgressText.setTextColor(Color.parseColor(color));
        dateWeekText.setTextColor(Color.parseColor(color));
        minLine.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * Only RESULT_OK is handled. Request 1003 returns the gallery URI and forwards it to the crop
     * screen. Request 1002 returns the cropped file path, which selects the photo background and
     * previews it with the current alpha.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            if (requestCode == 1002) {
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if (!StringUtils.isEmpty(bgImagePath)) {
                    // The photo mode is chosen only once a non-empty path arrives, which is what
                    // the second-option checks in the preview and the widget look for.
                    bgColor = bgColorOptions[1];
                    Bitmap wallpaper = BitmapUtil.loadBitmap(this, bgImagePath);
                    BlurBitmapDrawable wallpaperDrawable = new BlurBitmapDrawable(wallpaper, 40);
                    wallpaperDrawable.setAlpha((int) (((float) bgAlpha / 100) * 255));
                    previewBg.setImageDrawable(wallpaperDrawable);
                }
            } else if (requestCode == 1003) {
                try {
                    // 选中的图片交给裁剪页面处理
                    Uri uri = data.getData();
                    if (null != uri) {
                        Intent intent = new Intent(this, CorpImgActivity.class);
                        intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                        // Tells the crop screen this image is for the 4x2 layout.
                        intent.putExtra("isLayout4x2", true);
                        startActivityForResult(intent, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Save stores and closes. During placement, help also saves first, which returns the result
     * and finishes this activity, then opens the help page in a new task.
     */
    @OnClick({R.id.save_bt, R.id.help_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_bt:
                saved = true;
                saveSettings();
                break;
            case R.id.help_bt:
                if (!settingMode) {
                    saveSettings();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The toast appears only when a placement session closes without saving; setting-mode
        // exits stay silent.
        if (!settingMode && !saved) {
            Toast.makeText(WidgetClock17_4x2Configure.this, "取消添加", Toast.LENGTH_LONG).show();
        }

    }
}
