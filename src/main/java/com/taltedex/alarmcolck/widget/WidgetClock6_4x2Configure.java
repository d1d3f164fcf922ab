/*
 * Lets the user choose a text color, a background color or a cropped gallery picture, and a
 * background opacity for the WidgetClock6_4x2 widget, redrawing a live preview after each choice.
 * onCreate decides between adding a new widget and editing settings, then setupViews loads the
 * stored prefs into shared fields (fontColor, bgColor, bgAlpha, bgImagePath) and wires two
 * adapters and a seek bar that edit those fields. Picking a picture chains two activity results:
 * the gallery pick (1003), then the crop (1002). saveSettings writes the fields back, then either
 * renders the new widget and returns RESULT_OK or broadcasts an update, and finishes.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

public class WidgetClock6_4x2Configure extends AppCompatActivity {

    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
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

    /**
     * Stays invalid in setting mode; in add mode onCreate reads it from the launching intent and
     * finishes if it is absent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    ClockWidgetPrefs settings;
    /**
     * Adapter positions index this array directly; position 1 is never applied as a plain color
     * but marks a picture background, and bgColor takes it only after a crop returns.
     */
    String[] bgColors = {
            "#1011A7", "#111111", "#FF9FF5", "#F9258B",
            "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D",
    };
    /**
     * Indexed by the font adapter's selected position; every entry must be accepted by
     * Color.parseColor.
     */
    String[] fontColors = {
            "#ffffff", "#FF9FF5",
            "#F9258B", "#AB90FB",
            "#158FFF", "#32BF52",
            "#FCBE0D"
    };
    /**
     * True when launched with the "setting" extra, meaning stored prefs are edited rather than a
     * new widget placement being completed.
     */
    boolean isSettingMode = false;
    /**
     * Percent from 0 to 100; every use scales it to a 0 to 255 drawable alpha, for example 60
     * gives 0.6 × 255 = 153.
     */
    int bgAlpha = 100;//背景透明度
    String bgColor = "#1011A7";
    String fontColor = "#ffffff";
    String bgImagePath = "";
    WitgetBgItemAdapter bgItemAdapter;
    /**
     * Lets onDestroy tell a completed add from an abandoned one.
     */
    boolean saved = false;

    private void setupViews() {
        // Stored prefs replace the field defaults, so the screen opens with the widget's current
        // look.
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock6_4x2TextColor();
        bgColor = settings.getClock6_4x2BgColor();
        bgAlpha = settings.getClock6_4x2BgColorAlpha();
        bgImagePath = settings.getClock6_4x2BgImg();

        // The decoded bitmap is captured by the font color listener and passed to tintBitmap again
        // on each selection.
        Bitmap imgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_clock6_4x2_preview_alpha_img);
        previewImg.setImageBitmap(BitmapUtil.tintBitmap(imgBitmap, Color.parseColor(fontColor)));
        /**
         * 文字颜色
         */
        final WitgetFontColorItemAdapter adapter1 = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(adapter1);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter1.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int type) {
                fontColor = fontColors[type];
                previewImg.setImageBitmap(BitmapUtil.tintBitmap(imgBitmap, Color.parseColor(fontColor)));

            }
        });
        /**
         * 背景颜色
         */
        Drawable drawable = this.getResources().getDrawable(R.drawable.widget_clock6_4x2_preview_img_bg);
        // Rounded rectangle used for plain colors other than the first; it is kept and recolored
        // on each pick rather than rebuilt.
        final GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor(bgColor));
        gd.setCornerRadius(50);
        // The int cast truncates, so 50% gives 127 rather than 128.
        gd.setAlpha((int) (bgAlpha / 100f * 255));

        // The first color shows the bundled background drawable, the picture marker shows the
        // blurred picture when a path is stored and falls back to the bundled drawable otherwise,
        // and any other color shows the rounded rectangle.
        if (bgColor.equals("#1011A7")) {
            drawable.setAlpha((int) (bgAlpha / 100f * 255));
            previewImgBg.setImageDrawable(drawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                // The picture is loaded from its stored path and wrapped in a BlurBitmapDrawable
                // before the alpha is applied.
                Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable rbd = new BlurBitmapDrawable(bitmap, 40);
                rbd.setAlpha((int) (bgAlpha / 100f * 255));
                previewImgBg.setImageDrawable(rbd);
            } else {
                drawable.setAlpha((int) (bgAlpha / 100f * 255));
                previewImgBg.setImageDrawable(drawable);
            }
        } else {
            previewImgBg.setImageDrawable(gd);
        }

        progressText.setText(bgAlpha + "%");
        // Progress is set before the listener is attached, so this initial value does not run the
        // redraw below.
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change redraws with the same branch rules as the initial preview; with a
                // picture background this reloads and blurs the image on every tick.
                bgAlpha = progress;
                progressText.setText(bgAlpha + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#1011A7")) {
                    drawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewImgBg.setImageDrawable(drawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock6_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable rbd = new BlurBitmapDrawable(bitmap, 40);
                        rbd.setAlpha((int) (bgAlpha / 100f * 255));
                        previewImgBg.setImageDrawable(rbd);
                    } else {
                        drawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewImgBg.setImageDrawable(drawable);
                    }
                } else {
                    gd.setAlpha((int) (bgAlpha / 100f * 255));
                    previewImgBg.setImageDrawable(gd);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bgItemAdapter = new WitgetBgItemAdapter(this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgItemAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgItemAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int type) {
                // Index 1 starts the pick-and-crop flow. bgColor changes only when a cropped
                // picture comes back, so a cancelled pick keeps the previous background.
                if (type == 1) {
                    // pick a picture from the gallery as background
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // Choosing a plain color leaves bgImagePath as it was, so saveSettings still
                    // stores that path.
                    bgColor = bgColors[type];
                    if (bgColor.equals("#1011A7")) {
                        drawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewImgBg.setImageDrawable(drawable);
                    } else {
                        gd.setAlpha((int) (bgAlpha / 100f * 255));
                        gd.setColor(Color.parseColor(bgColor));
                        previewImgBg.setImageDrawable(gd);
                    }
                }


            }
        });

        ImageView backBt = (ImageView) this.findViewById(R.id.back_bt);
        // The back button exists only in setting mode; in add mode leaving by system back keeps
        // the canceled result set in onCreate.
        if (isSettingMode) {
            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetClock6_4x2Configure.this.finish();
                }
            });
        } else {
            backBt.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or crop returns a non-OK code and is ignored, so the current background
        // stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                // A non-empty crop path switches bgColor to the picture marker, so saveSettings
                // stores the marker and the path together.
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if (!StringUtils.isEmpty(bgImagePath)) {
                    bgColor = bgColors[1];
                    Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                    BlurBitmapDrawable rbd = new BlurBitmapDrawable(bitmap, 40);
                    rbd.setAlpha((int) (bgAlpha / 100f * 255));
                    previewImgBg.setImageDrawable(rbd);
                }

            } else if (requestCode == 1003) {

                try {
                    // The chosen Uri goes to CorpImgActivity with the "isLayout4x2" flag; its
                    // result comes back here as request 1002.
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        Intent intent = new Intent(this, CorpImgActivity.class);
                        intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, imageUri);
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

    @OnClick({R.id.save_bt, R.id.help_bt})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.help_bt:
                // In add mode the current choices are saved first; saveSettings ends with
                // finish(), so this screen closes while the help page opens in a new task.
                if (!isSettingMode) {
                    saveSettings();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
            case R.id.save_bt:
                saved = true;
                saveSettings();
                break;

        }
    }

    private void saveSettings() {

        saved = true;

        settings.setClock6_4x2TextColor(fontColor);
        settings.setClock6_4x2BgColor(bgColor);
        settings.setClock6_4x2BgColorAlpha(bgAlpha);
        // An empty path never clears a picture path stored earlier.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock6_4x2BgImg(bgImagePath);
        }


        // Add mode renders the new instance, returns RESULT_OK with its id so the host keeps the
        // widget, and announces the creation within this package only.
        if (!isSettingMode) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock6_4x2 widget = new WidgetClock6_4x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);

            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {

            // Setting mode has no single widget id, so a package-restricted update broadcast is
            // sent instead.
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs appPrefs = new AppPrefs(this);
        // The status bar is made transparent, with the light-theme flag passed when the stored
        // theme is "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, appPrefs.getThemeType().equals("light"));
        setContentView(R.layout.widget_clock6_4x2_configure_layout);
        ButterKnife.bind(this);
        // Until saveSettings replaces it, this canceled result makes the host drop a widget that
        // is being placed.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // When the "setting" extra is present no widget id is read, so appWidgetId stays invalid.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() only schedules closing, so setupViews below still runs on this path.
                finish();
            }
        }

        setupViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!isSettingMode) {

            // The toast appears only when a placement was abandoned without saving.
            if (!saved) {
                Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
            }
        }
    }

}
