/*
 * Lets the user style a 4x2 time-progress widget with a live preview, either while the widget is
 * being added or later from settings. initUi loads the stored colours, alpha and picture from
 * ClockWidgetPrefs. It then wires the font colour list, the background list and the alpha seek
 * bar, and each of these edits the fields and redraws previewBg or the progress bars. Choosing the
 * picture entry starts a pick-then-crop round trip that ends in onActivityResult. saveConfig
 * writes the fields back, then either returns the widget id to the host or broadcasts an update,
 * and closes the screen.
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
import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

/**
 * 4x2 时间进度小部件配置页
 */
public class WidgetClock13_4x2Configure extends AppCompatActivity {

    /**
     * Stays INVALID_APPWIDGET_ID in update mode. In add mode onCreate reads it from the launch
     * intent and finishes when none is given.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * True when the screen is launched with the "setting" extra set. It makes saveConfig broadcast
     * an update, shows the back button, and suppresses the cancel toast in onDestroy.
     */
    boolean isUpdateMode = false;

    @BindView(R.id.today_text)
    TextView todayText;
    @BindView(R.id.today_progress_text)
    TextView todayProgressText;
    @BindView(R.id.today_progress_bg)
    ImageView todayProgressBg;
    @BindView(R.id.today_progress)
    ImageView todayProgress;

    @BindView(R.id.week_text)
    TextView weekText;
    @BindView(R.id.week_progress_text)
    TextView weekProgressText;
    @BindView(R.id.week_progress_bg)
    ImageView weekProgressBg;
    @BindView(R.id.week_progress)
    ImageView weekProgress;

    @BindView(R.id.month_text)
    TextView monthText;
    @BindView(R.id.month_progress_text)
    TextView monthProgressText;
    @BindView(R.id.month_progress_bg)
    ImageView monthProgressBg;
    @BindView(R.id.month_progress)
    ImageView monthProgress;

    @BindView(R.id.quarter_text)
    TextView quarterText;
    @BindView(R.id.quarter_progress_text)
    TextView quarterProgressText;
    @BindView(R.id.quarter_progress_bg)
    ImageView quarterProgressBg;
    @BindView(R.id.quarter_progress)
    ImageView quarterProgress;

    @BindView(R.id.year_text)
    TextView yearText;
    @BindView(R.id.year_progress_text)
    TextView yearProgressText;
    @BindView(R.id.year_progress_bg)
    ImageView yearProgressBg;
    @BindView(R.id.year_progress)
    ImageView yearProgress;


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


    /**
     * Created in initUi. saveConfig reads it, so it is non-null only after initUi has run.
     */
    ClockWidgetPrefs settings;
    WitgetBgItemAdapter bgAdapter;

    /**
     * Index 0 "#1011A7" selects the drawable resource preview, and index 1 "#111111" stands for
     * the picked picture. That is why position 1 opens the picker instead of setting a colour.
     * Every other entry becomes a solid rounded fill.
     */
    String[] bgColors = new String[]{
            "#1011A7", "#111111", "#FF9FF5",
            "#F9258B", "#AB90FB", "#158FFF",
            "#32BF52", "#FCBE0D"};

    /**
     * Font colour choices, indexed by the position that the font colour adapter reports.
     */
    String[] fontColors = new String[]{
            "#14D39F", "#ffffff", "#FF9FF5",
            "#F9258B", "#AB90FB", "#158FFF",
            "#32BF52", "#FCBE0D"};

    /**
     * Background opacity as a percent. Every use converts it to 0-255 as (int)(bgAlpha / 100f *
     * 255), so 50 gives 127 and 100 gives 255.
     */
    int bgAlpha = 100;
    String bgColor = "#1011A7";
    String fontColor = "#14D39F";
    /**
     * Path of the cropped picture. It is only shown while bgColor is "#111111", and saveConfig
     * stores it only when it is non-empty.
     */
    String bgImagePath = "";

    /**
     * Set by saveConfig. onDestroy uses it to tell an abandoned add from a saved one.
     */
    boolean saved = false;

    /**
     * Must run after ButterKnife.bind in onCreate because it touches the bound views. It loads the
     * saved style, paints the preview once, then installs listeners that keep the fields and the
     * preview in step.
     */
    private void initUi() {

        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock13_4x2TextColor();
        bgColor = settings.getClock13_4x2BgColor();
        bgAlpha = settings.getClock13_4x2BgColorAlpha();
        bgImagePath = settings.getClock13_4x2BgImg();
        // Tints the progress bars and labels before any selection, so the preview matches the
        // stored text colour.
        applyTextColor(fontColor);

        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontColorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                applyTextColor(fontColor);
            }
        });

        // bgDrawable and solidColorDrawable are shared with the listeners below. They are changed
        // in place and set on previewBg again, so one instance of each carries the latest alpha
        // and colour for this screen.
        Drawable bgDrawable = this.getResources().getDrawable(R.drawable.widget_clock13_4x2_preview_bg);
        GradientDrawable solidColorDrawable = new GradientDrawable();
        solidColorDrawable.setShape(GradientDrawable.RECTANGLE);
        solidColorDrawable.setColor(Color.parseColor(bgColor));
        float radius = 50;
        solidColorDrawable.setCornerRadius(radius);
        solidColorDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));

        // Chooses the preview source by bgColor. "#1011A7" uses the resource drawable. "#111111"
        // uses the blurred picture when a path is stored and the resource drawable otherwise. Any
        // other colour uses the solid fill.
        if (bgColor.equals("#1011A7")) {
            bgDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
            previewBg.setImageDrawable(bgDrawable);

        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                // Decodes the stored path and wraps it in a blur drawable with the argument 40,
                // the same value used in the seek bar listener and in onActivityResult.
                Bitmap bgBitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable rbg = new BlurBitmapDrawable(bgBitmap, 40);
                rbg.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                previewBg.setImageDrawable(rbg);
            } else {
                bgDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                previewBg.setImageDrawable(bgDrawable);
            }
        } else {
            previewBg.setImageDrawable(solidColorDrawable);
        }


        // The label and the seek bar both start from the stored percent.
        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);

        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Repeats the three-way choice of the initial preview with the new alpha. In
                // picture mode the image is decoded and blurred again on every progress change.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#1011A7")) {
                    bgDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                    previewBg.setImageDrawable(bgDrawable);

                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bgBitmap = BitmapUtil.loadBitmap(WidgetClock13_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable rbg = new BlurBitmapDrawable(bgBitmap, 40);
                        rbg.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                        previewBg.setImageDrawable(rbg);
                    } else {
                        bgDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                        previewBg.setImageDrawable(bgDrawable);
                    }
                } else {
                    solidColorDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                    previewBg.setImageDrawable(solidColorDrawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bgAdapter = new WitgetBgItemAdapter(this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                if (position == 1) {
                    // Second item lets the user pick a picture as background
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Result 1003 goes on to the crop screen under request 1002. Both are handled
                    // in onActivityResult, and bgColor becomes "#111111" only once a cropped
                    // picture comes back, so a cancelled pick keeps the previous background.
                    startActivityForResult(intent, 1003);
                    return;
                }
                // Any other position stores the colour at once. "#1011A7" reverts to the resource
                // drawable, and any other entry recolours the shared solid fill. A picked picture
                // stops showing, even though bgImagePath keeps its value.
                bgColor = bgColors[position];
                if (bgColor.equals("#1011A7")) {
                    bgDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                    previewBg.setImageDrawable(bgDrawable);
                } else {
                    solidColorDrawable.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                    solidColorDrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(solidColorDrawable);
                }
            }
        });

        ImageView back = findViewById(R.id.back_bt);
        // The back button appears only in update mode. In add mode, leaving by system back keeps
        // the RESULT_CANCELED set in onCreate.
        if (isUpdateMode) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetClock13_4x2Configure.this.finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons reach this method through the debounced listeners installed by the binding
     * class.
     */
    @OnClick({R.id.help_bt, R.id.save_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt:
                // In add mode the current choices are saved first, which also returns the widget
                // id and finishes this screen, before the help page is launched in a new task.
                if (!isUpdateMode) {
                    saveConfig();
                }
                Intent help = new Intent(this, WebViewActivity.class);
                help.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                help.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                help.putExtra("KEY_TITLE", "");
                help.putExtra("isHelp", true);
                startActivity(help);
                break;
            case R.id.save_bt:
                saved = true;
                saveConfig();
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled pick or crop leaves every field
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002: {
                    // Cropped image path
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // bgColor switches to the picture entry only after a non-empty path
                        // arrives, so an empty crop result keeps the earlier background.
                        bgColor = bgColors[1];
                        Bitmap bgBitmap = BitmapUtil.loadBitmap(WidgetClock13_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable rbg = new BlurBitmapDrawable(bgBitmap, 40);
                        rbg.setAlpha((int) (((float) bgAlpha / 100.0f) * 255));
                        previewBg.setImageDrawable(rbg);
                    }
                    break;
                }
                case 1003: {
                    // Picked image, hand it to the crop screen
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(WidgetClock13_4x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("isLayout4x2", true);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Persists the style values, then finishes the screen in both modes.
     */
    private void saveConfig() {

        settings.setClock13_4x2BgColor(bgColor);
        settings.setClock13_4x2BgColorAlpha(bgAlpha);
        settings.setClock13_4x2TextColor(fontColor);
        // An empty path is not written, so choosing a colour after a picture leaves the earlier
        // stored image in prefs.
        if(!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock13_4x2BgImg(bgImagePath);
        }

        saved = true;

        // In add mode the widget is drawn once with the new prefs. The id then goes back to the
        // host with RESULT_OK, followed by a create broadcast limited to this package.
        if (!isUpdateMode) {
            // Make sure we pass back the original appWidgetId
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            new WidgetClock13_4x2().updateWidget(this, appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);

            Intent createIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            createIntent.setPackage(getPackageName());
            sendBroadcast(createIntent);

        } else {
            // In update mode no widget id is held, so a package-scoped update broadcast is sent
            // instead.
            Intent updateIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            updateIntent.setPackage(getPackageName());
            sendBroadcast(updateIntent);
        }

        finish();
    }

    /**
     * Recolours the preview's five progress rows. One tinted track bitmap, 145dp by 8dp, is shared
     * by all five tracks. Each fill bar is loaded, tinted and scaled at its own fixed width, so
     * the rows show different fill lengths. All ten labels take the colour. Color.parseColor
     * throws if fontColor is not a valid colour string.
     */
    private void applyTextColor(String fontColor) {

        int width = SystemUtils.dpToPx(this, 145);
        int height = SystemUtils.dpToPx(this, 8);

        Bitmap originalShapeProgressBg1;
        Bitmap shapeProgressBg1;
        originalShapeProgressBg1 = BlurUtils.loadResourceBitmap(WidgetClock13_4x2Configure.this, R.drawable.widge13_4x2_shape_progress_bg1, width, height);
        shapeProgressBg1 = BitmapUtil.tintBitmap(originalShapeProgressBg1, Color.parseColor(fontColor));
        shapeProgressBg1 = BlurUtils.scaleBitmap(shapeProgressBg1, width, height);
        todayProgressBg.setImageBitmap(shapeProgressBg1);
        weekProgressBg.setImageBitmap(shapeProgressBg1);
        monthProgressBg.setImageBitmap(shapeProgressBg1);
        quarterProgressBg.setImageBitmap(shapeProgressBg1);
        yearProgressBg.setImageBitmap(shapeProgressBg1);

        Bitmap originalShapeProgress1;
        Bitmap shapeProgress1;
        originalShapeProgress1 = BlurUtils.loadResourceBitmap(WidgetClock13_4x2Configure.this, R.drawable.widge13_4x2_shape_progress1, 130, height);
        shapeProgress1 = BitmapUtil.tintBitmap(originalShapeProgress1, Color.parseColor(fontColor));
        shapeProgress1 = BlurUtils.scaleBitmap(shapeProgress1, 130, height);
        todayProgress.setImageBitmap(shapeProgress1);

        originalShapeProgress1 = BlurUtils.loadResourceBitmap(WidgetClock13_4x2Configure.this, R.drawable.widge13_4x2_shape_progress1, 60, height);
        shapeProgress1 = BitmapUtil.tintBitmap(originalShapeProgress1, Color.parseColor(fontColor));
        shapeProgress1 = BlurUtils.scaleBitmap(shapeProgress1, 60, height);
        weekProgress.setImageBitmap(shapeProgress1);

        originalShapeProgress1 = BlurUtils.loadResourceBitmap(WidgetClock13_4x2Configure.this, R.drawable.widge13_4x2_shape_progress1, 110, height);
        shapeProgress1 = BitmapUtil.tintBitmap(originalShapeProgress1, Color.parseColor(fontColor));
        shapeProgress1 = BlurUtils.scaleBitmap(shapeProgress1, 110, height);
        monthProgress.setImageBitmap(shapeProgress1);

        originalShapeProgress1 = BlurUtils.loadResourceBitmap(WidgetClock13_4x2Configure.this, R.drawable.widge13_4x2_shape_progress1, 30, height);
        shapeProgress1 = BitmapUtil.tintBitmap(originalShapeProgress1, Color.parseColor(fontColor));
        shapeProgress1 = BlurUtils.scaleBitmap(shapeProgress1, 30, height);
        quarterProgress.setImageBitmap(shapeProgress1);

        originalShapeProgress1 = BlurUtils.loadResourceBitmap(WidgetClock13_4x2Configure.this, R.drawable.widge13_4x2_shape_progress1, 180, height);
        shapeProgress1 = BitmapUtil.tintBitmap(originalShapeProgress1, Color.parseColor(fontColor));
        shapeProgress1 = BlurUtils.scaleBitmap(shapeProgress1, 180, height);
        yearProgress.setImageBitmap(shapeProgress1);


        todayText.setTextColor(Color.parseColor(fontColor));
        todayProgressText.setTextColor(Color.parseColor(fontColor));
        weekText.setTextColor(Color.parseColor(fontColor));
        weekProgressText.setTextColor(Color.parseColor(fontColor));
        monthText.setTextColor(Color.parseColor(fontColor));
        monthProgressText.setTextColor(Color.parseColor(fontColor));
        quarterText.setTextColor(Color.parseColor(fontColor));
        quarterProgressText.setTextColor(Color.parseColor(fontColor));
        yearText.setTextColor(Color.parseColor(fontColor));
        yearProgressText.setTextColor(Color.parseColor(fontColor));
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The status bar colour follows the app theme; whether the theme is "light" is passed to
        // SystemUtils as a flag.
        AppPrefs appPrefs = new AppPrefs(this);
        SystemUtils.setStatusBarColorCompat(this, 0, appPrefs.getThemeType().equals("light"));
        setContentView(R.layout.widget_clock13_4x2_configure_layout);
        ButterKnife.bind(this);
        // Set before anything else, so any exit without saving, including the finish below,
        // reports cancellation to the widget host.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // A "setting" extra marks the settings entry point and skips the widget id check. Without
        // it, the id must be present in the extras.
        if (intent.hasExtra("setting")) {
            isUpdateMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When the add flow ends without saveConfig, a toast tells the user the widget was not
        // added.
        if (!isUpdateMode) {
            if (!saved) {
                Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
            }
        }
    }
}
