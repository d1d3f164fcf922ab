/*
 * Configuration screen for the 4x2 clock widget, opened either when the widget is placed or from
 * the app's settings. setupViews loads the stored text color, background color, alpha and image
 * path from ClockWidgetPrefs into fields. It then draws a preview of five progress rows (today,
 * week, month, quarter, year). The color lists, seek bar and gallery pick all change those shared
 * fields and redraw the preview. A gallery pick (request 1003) leads to a crop screen (request
 * 1002) before an image can become the background. saveSettings writes the fields back, then
 * either finishes widget placement or broadcasts an update, and closes the screen.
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

/**
 * ButterKnife fills the annotated views in onCreate, so none of them may be touched before
 * setContentView and bind have run.
 */
public class WidgetClock14_4x2Configure extends AppCompatActivity {

    @BindView(R.id.month_text)
    TextView monthText;
    @BindView(R.id.month_progress_text)
    TextView monthProgressText;
    @BindView(R.id.month_progress)
    ImageView monthProgress;
    @BindView(R.id.today_text)
    TextView todayText;
    @BindView(R.id.today_progress_text)
    TextView todayProgressText;
    @BindView(R.id.today_progress)
    ImageView todayProgress;
    @BindView(R.id.week_text)
    TextView weekText;
    @BindView(R.id.week_progress_text)
    TextView weekProgressText;
    @BindView(R.id.week_progress)
    ImageView weekProgress;
    @BindView(R.id.quarter_text)
    TextView quarterText;
    @BindView(R.id.quarter_progress_text)
    TextView quarterProgressText;
    @BindView(R.id.quarter_progress)
    ImageView quarterProgress;
    @BindView(R.id.year_text)
    TextView yearText;
    @BindView(R.id.year_progress_text)
    TextView yearProgressText;
    @BindView(R.id.year_progress)
    ImageView yearProgress;
    @BindView(R.id.month_progress_bg)
    ImageView monthProgressBg;
    @BindView(R.id.today_progress_bg)
    ImageView todayProgressBg;
    @BindView(R.id.week_progress_bg)
    ImageView weekProgressBg;
    @BindView(R.id.quarter_progress_bg)
    ImageView quarterProgressBg;
    @BindView(R.id.year_progress_bg)
    ImageView yearProgressBg;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    @BindView(R.id.preview_bg)
    ImageView previewBg;

    /**
     * Starts at 0, which is AppWidgetManager.INVALID_APPWIDGET_ID, so it stays invalid unless the
     * launching intent supplies a real id.
     */
    private int appWidgetId = 0;
    /**
     * True when launched with the "setting" extra; then no widget is being placed, a back button
     * is shown and saving broadcasts an update instead of returning a result.
     */
    boolean fromSettings = false;
    ClockWidgetPrefs settings;

    /**
     * Index 0 selects the bundled preview drawable and index 1 opens the image picker; the other
     * entries are plain fills for a rounded rectangle.
     */
    String[] bgColors = {
            "#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"
    };

    /**
     * Index 0 is the default text color that makes applyProgressColor use the per-row palette
     * below instead of one color.
     */
    String[] fontColors = {
           "#14D39F", "#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"
    };

    /**
     * Background opacity as a percentage 0 to 100; each drawable gets bgAlpha / 100 * 255,
     * truncated, so 60 gives 153 and 50 gives 127.
     */
    int bgAlpha = 100;
    WitgetBgItemAdapter bgAdapter;

    /**
     * Fallback values only; setupViews replaces these with the stored preferences before anything
     * is drawn.
     */
    String bgColor = "#1011A7";
    String fontColor = "#14D39F";

    /**
     * Per-row colors used only when fontColor is "#14D39F", giving each period its own track, bar
     * and label color.
     */
    String todayColor = "#FF4572";
    String weekColor = "#FFAB2D";
    String monthColor = "#799B62";
    String quarterColor = "#DC8FD4";
    String yearColor = "#28B2BA";

    /**
     * Path of the cropped background image; an empty string means no image, and saveSettings skips
     * writing it then.
     */
    String bgImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme type decides whether the transparent status bar uses light-mode icons.
        AppPrefs appPrefs = new AppPrefs(this);
        String theme = appPrefs.getThemeType();

        // 设置状态栏为透明
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, theme.equals("light"));

        setContentView(R.layout.widget_clock14_4x2_configure_layout);
        ButterKnife.bind(this);

        // Set the result to CANCELED.    This will cause the widget host to cancel
        // out of the widget placement if they press the back button.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // A "setting" extra marks a launch from inside the app, so no widget id is read or checked
        // in that case.
        if (intent.hasExtra("setting")) {

            fromSettings = intent.getBooleanExtra("setting", false);
        } else {

            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // If they gave us an intent without the widget id, just bail.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() only schedules closing, so setupViews below still runs for this
                // instance.
                finish();
            }
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Warns the user with a toast when a placement screen closes without saving, since the
        // widget host then cancels the placement.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    private void setupViews() {

        // Stored values are read before any view is drawn, so the preview opens in the widget's
        // current look.
        settings = new ClockWidgetPrefs(this);

        fontColor = settings.getClock14_4x2TextColor();
        bgColor = settings.getClock14_4x2BgColor();
        bgAlpha = settings.getClock14_4x2BgColorAlpha();
        bgImagePath = settings.getClock14_4x2BgImg();

        // 设置字体颜色
        applyProgressColor(fontColor);
        // Tapping a text color replaces fontColor and redraws all five rows at once through
        // applyProgressColor.
        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        fontColorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                applyProgressColor(fontColor);
            }
        });


        // 背景
        final Drawable drawable = getResources().getDrawable(R.drawable.widget_clock14_4x2_preview_bg);

        // Rounded rectangle with a 50 px corner radius; it is used for every plain-color
        // background and is recolored in place when another color is picked.
        final GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(Color.parseColor(bgColor)); //设置背景色
        bgDrawable.setCornerRadius(50); //设置圆角
        bgDrawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));

        // Picks the initial preview: the bundled drawable for "#1011A7", the blurred image for
        // "#111111" when a path is stored (else the bundled drawable), and the rounded fill
        // otherwise.
        if (bgColor.equals("#1011A7")) {
            drawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
            previewBg.setImageDrawable(drawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                roundBitmapDrawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                previewBg.setImageDrawable(roundBitmapDrawable);
            } else {
                drawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                previewBg.setImageDrawable(drawable);
            }
        } else {
            previewBg.setImageDrawable(bgDrawable);
        }

        // The label and the seek bar start at the stored percentage, e.g. 80 shows "80%".
        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each drag step recomputes alpha and re-applies it to whichever background kind
                // is active; with an image, the bitmap is reloaded from bgImagePath each time.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#1011A7")) {
                    drawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                    previewBg.setImageDrawable(drawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock14_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    } else {
                        drawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                        previewBg.setImageDrawable(drawable);
                    }
                } else {
                    bgDrawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                    previewBg.setImageDrawable(bgDrawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Background choices follow the same flow as text colors, but picking an image is deferred
        // until the crop screen returns in onActivityResult.
        bgAdapter = new WitgetBgItemAdapter(this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // Position 1 is "#111111". bgColor is set to it only once a cropped image comes
                // back, so a cancelled pick keeps the background the preview shows.
                if (position != 1) {
                    bgColor = bgColors[position];
                }
                // The gallery result arrives in onActivityResult with request code 1003.
                if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else if (bgColor.equals("#1011A7")) {
                    drawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                    previewBg.setImageDrawable(drawable);
                } else {
                    bgDrawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                    bgDrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(bgDrawable);
                }
            }
        });

        ImageView backBt = findViewById(R.id.back_bt);

        // The back button exists only for settings launches; during placement, backing out relies
        // on the RESULT_CANCELED set in onCreate.
        if (fromSettings) {

            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {

            backBt.setVisibility(View.GONE);
        }
    }

    /**
     * Persists the four fields, then tells the widget to redraw and closes the screen; called from
     * both the save and help buttons.
     */
    private void saveSettings() {

        settings.setClock14_4x2BgColor(bgColor);
        settings.setClock14_4x2BgColorAlpha(bgAlpha);
        settings.setClock14_4x2TextColor(fontColor);
        // An empty image path is not written, so an image saved earlier stays in preferences even
        // when a plain color is chosen now.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock14_4x2BgImg(bgImagePath);
        }

        // Set before finish() so onDestroy does not show the cancel toast.
        saved = true;

        // 最后更新布局
        if (!fromSettings) {

            // The widget is drawn right away, because the host does not wait for an update
            // broadcast during placement.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock14_4x2 widget = new WidgetClock14_4x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);

            // RESULT_OK with the same widget id tells the host to keep the new widget instead of
            // removing it.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);

            // Both broadcasts are limited to this app's own package with setPackage, so only its
            // receivers get them.
            Intent createIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            createIntent.setPackage(getPackageName());
            sendBroadcast(createIntent);
        } else {

            // From settings the widget already exists, so only an update broadcast is needed.
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        finish();
    }

    /**
     * Redraws the preview rows for the given text color: a 25 dp by 65 dp track behind each row, a
     * 20 dp wide bar in front, and matching label colors.
     */
    private void applyProgressColor(String color) {

        // Track and bar sizes are converted from dp so the preview scales with screen density.
        int trackHeight = SystemUtils.dpToPx(this, 65);
        int width = SystemUtils.dpToPx(this, 20);

        Bitmap bgBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress_bg1, SystemUtils.dpToPx(this, 25), trackHeight);

        // "#14D39F" is the default first entry of fontColors; it gives each row its own palette
        // color, and any other value tints all rows alike.
        if (color.equals("#14D39F")) {

            Bitmap tintedBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(todayColor));
            tintedBitmap = BlurUtils.scaleBitmap(tintedBitmap, SystemUtils.dpToPx(this, 25), trackHeight);
            todayProgressBg.setImageBitmap(tintedBitmap);

            tintedBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(weekColor));
            tintedBitmap = BlurUtils.scaleBitmap(tintedBitmap, SystemUtils.dpToPx(this, 25), trackHeight);
            weekProgressBg.setImageBitmap(tintedBitmap);

            tintedBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(monthColor));
            tintedBitmap = BlurUtils.scaleBitmap(tintedBitmap, SystemUtils.dpToPx(this, 25), trackHeight);
            monthProgressBg.setImageBitmap(tintedBitmap);

            tintedBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(quarterColor));
            tintedBitmap = BlurUtils.scaleBitmap(tintedBitmap, SystemUtils.dpToPx(this, 25), trackHeight);
            quarterProgressBg.setImageBitmap(tintedBitmap);

            tintedBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(yearColor));
            tintedBitmap = BlurUtils.scaleBitmap(tintedBitmap, SystemUtils.dpToPx(this, 25), trackHeight);
            yearProgressBg.setImageBitmap(tintedBitmap);

            // 设置进度
            Bitmap shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 95);
            // Bar heights 95, 40, 70, 30 and 110 are raw pixels, not dp, so every row shows a
            // fixed sample length whatever the date.
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(todayColor));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 95);
            todayProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 40);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(weekColor));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 40);
            weekProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 70);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(monthColor));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 70);
            monthProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 30);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(quarterColor));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 30);
            quarterProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 110);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(yearColor));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 110);
            yearProgress.setImageBitmap(shadowBitmap);

            // Both the row label and its percent text take the row's color so they match the bar.
            todayText.setTextColor(Color.parseColor(todayColor));
            todayProgressText.setTextColor(Color.parseColor(todayColor));

            weekText.setTextColor(Color.parseColor(weekColor));
            weekProgressText.setTextColor(Color.parseColor(weekColor));

            monthText.setTextColor(Color.parseColor(monthColor));
            monthProgressText.setTextColor(Color.parseColor(monthColor));

            quarterText.setTextColor(Color.parseColor(quarterColor));
            quarterProgressText.setTextColor(Color.parseColor(quarterColor));

            yearText.setTextColor(Color.parseColor(yearColor));
            yearProgressText.setTextColor(Color.parseColor(yearColor));

        } else {

            // 设置进度条背景颜色
            bgBitmap = BitmapUtil.tintBitmap(bgBitmap, Color.parseColor(color));
            // In the single-color branch one tinted track bitmap is shared by all five track
            // views.
            bgBitmap = BlurUtils.scaleBitmap(bgBitmap, SystemUtils.dpToPx(this, 25), trackHeight);
            todayProgressBg.setImageBitmap(bgBitmap);
            weekProgressBg.setImageBitmap(bgBitmap);
            monthProgressBg.setImageBitmap(bgBitmap);
            quarterProgressBg.setImageBitmap(bgBitmap);
            yearProgressBg.setImageBitmap(bgBitmap);

            // 设置进度
            Bitmap shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 95);
            // Each bar is tinted, then scaled back to its own width and height before display.
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(color));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 95);
            todayProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 40);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(color));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 40);
            weekProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 70);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(color));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 70);
            monthProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 30);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(color));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 30);
            quarterProgress.setImageBitmap(shadowBitmap);

            shadowBitmap = BlurUtils.getBitmapFromDrawable(this, R.drawable.widge14_4x2_shape_progress1, width, 110);
            shadowBitmap = BitmapUtil.tintBitmap(shadowBitmap, Color.parseColor(color));
            shadowBitmap = BlurUtils.scaleBitmap(shadowBitmap, width, 110);
            yearProgress.setImageBitmap(shadowBitmap);

            todayText.setTextColor(Color.parseColor(color));
            todayProgressText.setTextColor(Color.parseColor(color));

            weekText.setTextColor(Color.parseColor(color));
            weekProgressText.setTextColor(Color.parseColor(color));

            monthText.setTextColor(Color.parseColor(color));
            monthProgressText.setTextColor(Color.parseColor(color));

            quarterText.setTextColor(Color.parseColor(color));
            quarterProgressText.setTextColor(Color.parseColor(color));

            yearText.setTextColor(Color.parseColor(color));
            yearProgressText.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Only successful results are handled; a cancelled pick or crop leaves the fields and preview
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Crop result: a non-empty path switches bgColor to the image entry and shows the
                // blurred image at the current alpha.
                case 1002:
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock14_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) ((float) bgAlpha / 100f * 255f));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }
                    break;
                // Gallery result: the picked URI is sent to the crop screen with the 4x2 flag, and
                // its result returns as 1002.
                case 1003:
                    try {
                        Uri imageUri = data.getData();
                        if (imageUri != null) {

                            Intent intent = new Intent(this, CorpImgActivity.class);
                            intent.putExtra(com.taltedex.alarmcolck.CorpImgActivity.EXTRA_IMAGE_URL, imageUri);
                            intent.putExtra("isLayout4x2", true);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        // The superclass call comes after the handling so fragments still get the results as well.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checked in onDestroy; true once saveSettings has run, whichever button started it.
     */
    boolean saved = false;

    /**
     * ButterKnife routes both the help and the save button here.
     */
    @OnClick({R.id.help_bt, R.id.save_bt})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.help_bt:
                // During placement the help button saves first, which also finishes this screen
                // before the help page opens.
                if (!fromSettings) {
                    saveSettings();
                }
                // 增加引导帮助页
                Intent intent = new Intent(this, WebViewActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the help page start even though this activity may
                // already be finishing.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
            // Setting saved here is repeated inside saveSettings; either one keeps onDestroy from
            // showing the cancel toast.
            case R.id.save_bt:
                saved = true;
                saveSettings();
                break;
        }
    }

}
