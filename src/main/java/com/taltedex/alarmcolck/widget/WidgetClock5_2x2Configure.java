/*
 * Lets the user pick a text colour, a background colour or a gallery image, and a background
 * opacity for the 2x2 clock widget drawn by WidgetClock5_2x2. Each pick redraws the preview at
 * once, but ClockWidgetPrefs is written only on save. With a "setting" extra the activity edits
 * the stored settings and, on save, broadcasts an update. Without it the activity is the widget's
 * configuration step: it needs a valid appWidgetId and, on save, renders that widget, returns
 * RESULT_OK and broadcasts a creation action. The fields bgColor, fontColor, alphaPercent and
 * bgImagePath hold the pending choices that the listeners, the preview and saveSettings share.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import com.taltedex.alarmcolck.CorpImgActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.WitgetBgItemAdapter;
import com.taltedex.alarmcolck.adapter.WitgetFontColorItemAdapter;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

public class WidgetClock5_2x2Configure extends AppCompatActivity {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are null before
     * setupViews runs.
     */
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.preview_bg)
    ImageView previewImgBg;
    @BindView(R.id.preview_img)
    ImageView previewImg;

    WitgetBgItemAdapter bgAdapter;

    /**
     * Keeps the invalid value in setting mode. In widget mode it is read from the launching intent
     * and returned to the host on save.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Adapter positions index straight into this array. Position 1 ("#111111") opens the gallery
     * instead of applying a colour, and the same value later marks that an image background is in
     * use.
     */
    String[] bgColors = {"#0D0421", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    String[] fontColors = {"#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};

    ClockWidgetPrefs settings;
    boolean isSettingMode = false;
    /**
     * Opacity from 0 to 100, turned into a 0–255 alpha by (p / 100f) * 255 with truncation: 100
     * gives 255, 50 gives 127 and 0 gives 0.
     */
    int alphaPercent = 100;

    /**
     * These defaults are overwritten from the prefs in setupViews before anything reads them.
     */
    String bgColor = "#72A05A";
    String fontColor = "#ffffff";

    /**
     * An empty string means that no image background has been chosen.
     */
    String bgImagePath = "";

    /**
     * Set by saveSettings so that onDestroy can tell a save from a cancelled add.
     */
    boolean saved = false;

    /**
     * Loads the stored choices into the fields, draws the first preview and attaches the
     * listeners. Each listener only updates a field and redraws the preview; nothing is persisted
     * until saveSettings.
     */
    private void setupViews() {
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock5_2x2TextColor();
        bgColor = settings.getClock5_2x2BgColor();
        alphaPercent = settings.getClock5_2x2BgColorAlpha();
        bgImagePath = settings.getClock5_2x2BgImg();

        // bitmap1 stays untinted and is captured by the font-colour listener, so each pick tints
        // the original image rather than an already tinted copy.
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.widget_clock5_2x2_preview_alpha_img);
        Bitmap colorBitmap = BitmapUtil.tintBitmap(bitmap1, Color.parseColor(fontColor));
        previewImg.setImageBitmap(colorBitmap);

        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontColorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                Bitmap colorBitmap = BitmapUtil.tintBitmap(bitmap1, Color.parseColor(fontColor));
                previewImg.setImageBitmap(colorBitmap);
            }
        });

        // This one drawable is shared by the seek-bar and colour listeners, which change its
        // colour and alpha in place and set it again.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(bgColor));
        gradientDrawable.setCornerRadius(50);
        gradientDrawable.setAlpha((int) ((alphaPercent / 100f) * 255));
        // The blurred image is shown only when bgColor is the image marker and a path exists. The
        // marker with an empty path falls back to the plain colour drawable.
        if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
            BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
            roundBitmapDrawable.setAlpha((int) ((alphaPercent / 100f) * 255));
            previewImgBg.setImageDrawable(roundBitmapDrawable);
        } else {
            previewImgBg.setImageDrawable(gradientDrawable);
        }

        progressText.setText(alphaPercent + "%");
        // The progress is set before the listener is attached, so the first value does not trigger
        // a redraw.
        bgAlphaSeekBar.setProgress(alphaPercent);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                alphaPercent = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(alphaPercent);
                // In the image branch, every progress change reloads and re-blurs the image from
                // its path before applying the new alpha.
                if (bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock5_2x2Configure.this, bgImagePath);
                    BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                    roundBitmapDrawable.setAlpha((int) ((alphaPercent / 100f) * 255));
                    previewImgBg.setImageDrawable(roundBitmapDrawable);
                } else {
                    gradientDrawable.setAlpha((int) ((alphaPercent / 100f) * 255));
                    previewImgBg.setImageDrawable(gradientDrawable);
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
                // Assigned only for a colour entry. The gallery entry sets bgColor once a cropped
                // image comes back, so a cancelled pick keeps the colour the preview shows.
                if (position == 1) {
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1003 returns the picked Uri to onActivityResult, which then
                    // starts the crop step.
                    startActivityForResult(intentFromGallery, 1003);
                } else {
                    bgColor = bgColors[position];
                    gradientDrawable.setAlpha((int) ((alphaPercent / 100f) * 255));
                    gradientDrawable.setColor(Color.parseColor(bgColor));
                    previewImgBg.setImageDrawable(gradientDrawable);
                }
            }
        });

        ImageView backButton = (ImageView) this.findViewById(R.id.back_bt);
        // The back button appears only in setting mode. In widget mode the screen ends through
        // save or system back, and system back leaves the RESULT_CANCELED set in onCreate.
        if (isSettingMode) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    /**
     * Persists the pending choices, refreshes the widget in the way the current mode requires, and
     * closes the screen. The prefs are written before updateWidget runs, because the provider
     * reads its colours from ClockWidgetPrefs.
     */
    private void saveSettings() {
        saved = true;
        settings.setClock5_2x2TextColor(fontColor);
        settings.setClock5_2x2BgColor(bgColor);
        settings.setClock5_2x2BgColorAlpha(alphaPercent);
        // An empty path is not written, so the stored image path is kept when no image was chosen.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock5_2x2BgImg(bgImagePath);
        }
        if (!isSettingMode) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            final WidgetClock5_2x2 appwidget = new WidgetClock5_2x2();
            // Renders only the instance being configured, using the prefs that were just saved.
            appwidget.updateWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // RESULT_OK with the widget id tells the host that configuration succeeded. Without it
            // the RESULT_CANCELED from onCreate stands.
            setResult(RESULT_OK, resultValue);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            // Setting mode has no widget id to render, so a broadcast limited to this package asks
            // for the update instead.
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        finish();
    }

    /**
     * Handles the two buttons bound in the _ViewBinding class, with the debounce applied there.
     */
    @OnClick({R.id.save_bt, R.id.help_bt})
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.save_bt:
                saveSettings();
                break;
            case R.id.help_bt:
                // In widget mode, help first saves, which calls finish. The help page is still
                // started afterwards with FLAG_ACTIVITY_NEW_TASK.
                if (!isSettingMode) {
                    saveSettings();
                }
                intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLightTheme = new AppPrefs(this).getThemeType().equals("light");

        SystemUtils.setStatusBarColorCompat(this, 0, isLightTheme);
        setContentView(R.layout.widget_clock5_2x2_configure_layout);
        ButterKnife.bind(this);

        // Set before any early exit, so leaving without a save reports a cancel to the widget
        // host.
        setResult(RESULT_CANCELED);
        Intent data = getIntent();
        if (data.hasExtra("setting")) {
            isSettingMode = data.getBooleanExtra("setting", false);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // Without a usable widget id the activity closes. finish only schedules the close, so
            // setupViews below still runs.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast appears only when a widget-mode session ends without saving.
        if (!isSettingMode && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled pick or crop, leave every field
        // untouched. super is called in every case.
        if (result == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // bgColor becomes "#111111" once an image path comes back. Only the preview
                    // changes until a save.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // Index 1 is the image marker that setupViews and the provider check when
                        // choosing the image background.
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) ((alphaPercent / 100f) * 255));
                        previewImgBg.setImageDrawable(roundBitmapDrawable);
                    }
                    break;
                case 1003:
                    // Failures from the Uri lookup or the crop launch are caught and logged, which
                    // leaves the current choices unchanged.
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(WidgetClock5_2x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("isLayout4x2", false);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, result, data);
    }
}
