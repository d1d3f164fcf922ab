/*
 * Lets the user choose the text tint, background picture and background opacity for the 4x2 clock
 * widget, shows a live preview, and writes the choices to ClockWidgetPrefs. onCreate picks one of
 * two modes. With a "setting" extra it edits the stored configuration and broadcasts an update on
 * save. Without it, it acts as the widget host's configure step: it needs a valid widget id, and
 * on save it renders that widget and returns RESULT_OK. setupViews loads bgType, bgAlpha,
 * fontColor and bgImagePath from preferences; the listeners change these fields and saveAndFinish
 * persists them. A custom picture comes from a gallery pick (request 1003) followed by a crop
 * (request 1002).
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.taltedex.alarmcolck.adapter.WitgetBgImgItemAdapter;
import com.taltedex.alarmcolck.adapter.WitgetFontColorItemAdapter;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;
import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

public class WidgetClock7_4x2Configure extends AppCompatActivity {

    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.preview_text)
    ImageView previewText;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    /**
     * Stays INVALID_APPWIDGET_ID in setting mode, because onCreate reads the id only when the
     * "setting" extra is absent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    boolean isSettingMode = false;
    ClockWidgetPrefs settings;
    WitgetBgImgItemAdapter bgAdapter;
    /**
     * Thumbnails for the background list. Position i here pairs with position i of
     * bgDrawableResIds, so both arrays must keep the same length and order. Position 1 opens the
     * gallery instead of applying a stock background.
     */
    int[] bgImageResIds = new int[]{
            R.drawable.widget_bg_chose_12,
            R.drawable.widget_bg_chose_21,
            R.drawable.widget_bg_chose_1,
            R.drawable.widget_bg_chose_2,
            R.drawable.widget_bg_chose_4,
            R.drawable.widget_bg_chose_5,
            R.drawable.widget_bg_chose_6,
            R.drawable.widget_bg_chose_7,
            R.drawable.widget_bg_chose_8,
            R.drawable.widget_bg_chose_9,
            R.drawable.widget_bg_chose_10,
            R.drawable.widget_bg_chose_11,
            R.drawable.widget_bg_chose_13,
            R.drawable.widget_bg_chose_14,
            R.drawable.widget_bg_chose_15,
    };
    /**
     * Indexed directly by bgType, so bgType must stay within 0..14. Index 1 is drawn only when
     * bgType is 1 but no image path is stored.
     */
    int[] bgDrawableResIds = new int[]{
            R.drawable.widget_4x2_bg_12,
            R.drawable.widget_4x2_bg_12,
            R.drawable.widget_2x2_bg_1,
            R.drawable.widget_4x2_bg_2,
            R.drawable.widget_4x2_bg_4,
            R.drawable.widget_4x2_bg_5,
            R.drawable.widget_4x2_bg_6,
            R.drawable.widget_4x2_bg_7,
            R.drawable.widget_4x2_bg_8,
            R.drawable.widget_4x2_bg_9,
            R.drawable.widget_4x2_bg_10,
            R.drawable.widget_4x2_bg_11,
            R.drawable.widget_4x2_bg_13,
            R.drawable.widget_4x2_bg_14,
            R.drawable.widget_4x2_bg_15,
    };
    /**
     * Hex strings passed to Color.parseColor; the font-color adapter reports a position into this
     * array.
     */
    String[] fontColors = new String[]{
            "#ffffff",
            "#000000",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D",
    };
    /**
     * Percent from 0 to 100, as set by the seek bar, and scaled to 0..255 wherever it is applied.
     * For example, 60 gives (int)(0.6 * 255) = 153.
     */
    int bgAlpha = 100;
    /**
     * Index into bgDrawableResIds. The value 1 together with a non-empty bgImagePath means the
     * cropped custom picture is shown.
     */
    int bgType = 0;
    String bgImagePath = "";
    String fontColor = "#ffffff";
    Drawable bgDrawable;
    /**
     * Must run after ButterKnife.bind, because it uses the bound views, and after isSettingMode is
     * set, because that decides whether the back button shows. Stored preferences replace the
     * field defaults before anything is drawn.
     */
    private void setupViews() {

        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock7_4x2TextColor();
        bgType = settings.getClock7_4x2BgColor();
        bgAlpha = settings.getClock7_4x2BgColorAlpha();
        bgImagePath = settings.getClock7_4x2BgImg();

        // Decoded once and captured by the colour listener, so every recolour tints this untinted
        // source rather than a bitmap that is already tinted.
        Bitmap textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_clock7_4x2_preview_text);
        previewText.setImageBitmap(BitmapUtil.tintBitmap(textBitmap, Color.parseColor(fontColor)));


        WitgetFontColorItemAdapter adapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(adapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                previewText.setImageBitmap(BitmapUtil.tintBitmap(textBitmap, Color.parseColor(fontColor)));
            }
        });


        // The listener is attached only after the initial progress is set, so the first preview is
        // drawn explicitly further down rather than by a callback.
        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                // Each progress tick rebuilds the whole preview. A custom picture is reloaded from
                // its path and blurred with radius 40 every time.
                if (bgType == 1 && !StringUtils.isEmpty(bgImagePath)) {
                    Bitmap bm = BitmapUtil.loadBitmap(WidgetClock7_4x2Configure.this, bgImagePath);
                    BlurBitmapDrawable drawable = new BlurBitmapDrawable(bm, 40);
                    // For example, progress 50 gives (int)(0.5 * 255) = 127.
                    drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                    previewBg.setImageDrawable(drawable);
                } else {

                    bgDrawable = getResources().getDrawable(bgDrawableResIds[bgType]);
                    bgDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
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

        // Initial preview, matching the seek-bar branches, so the stored background is visible
        // before the user touches anything.
        if (bgType == 1 && !StringUtils.isEmpty(bgImagePath)) {
            Bitmap bm = BitmapUtil.loadBitmap(this, bgImagePath);
            BlurBitmapDrawable drawable = new BlurBitmapDrawable(bm, 40);
            drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
            previewBg.setImageDrawable(drawable);
        } else {

            bgDrawable = getResources().getDrawable(bgDrawableResIds[bgType]);
            bgDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
            previewBg.setImageDrawable(bgDrawable);
        }

        bgAdapter = new WitgetBgImgItemAdapter(this, bgImageResIds);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnImageSelectListener(new WitgetBgImgItemAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelected(int position) {
                // bgType becomes 1 only once a cropped image returns. If the pick or crop is
                // cancelled, bgType and bgImagePath keep their previous values.
                if (position == 1) {
                    // Gallery pick restricted to images; its Uri comes back in onActivityResult
                    // under request code 1003.
                    Intent i = new Intent(
                            Intent.ACTION_PICK, null);

                    i.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    startActivityForResult(i, 1003);

                } else {
                    // bgImagePath is not cleared here. It is still saved, but the preview and
                    // bgType use it only when bgType is 1.
                    bgType = position;
                    bgDrawable = getResources().getDrawable(bgDrawableResIds[bgType]);
                    bgDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                    previewBg.setImageDrawable(bgDrawable);
                }
            }
        });

        ImageView backView = findViewById(R.id.back_bt);
        // The back button appears only when editing from the widget; in configure mode the user
        // leaves by saving or by the system back action.
        if (isSettingMode) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            backView.setVisibility(View.GONE);
        }

    }

    /**
     * Read by onDestroy to decide whether to show the cancellation toast.
     */
    boolean saved = false;

    /**
     * Writes all four fields even when nothing changed, notifies the widget side, then closes. In
     * configure mode it renders the widget for appWidgetId and replaces the RESULT_CANCELED set in
     * onCreate with RESULT_OK. In setting mode it only sends an update broadcast inside this
     * package.
     */
    private void saveAndFinish() {
        //存储数据
        saved = true;
        settings.setClock7_4x2BgColor(bgType);
        settings.setClock7_4x2BgColorAlpha(bgAlpha);
        settings.setClock7_4x2TextColor(fontColor);
        settings.setClock7_4x2BgImg(bgImagePath);

        if (!isSettingMode) {
            //更新widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // A new provider instance builds and pushes this widget's views before the host
            // receives the result.
            WidgetClock7_4x2 widget = new WidgetClock7_4x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);
            //返回结果
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            // setPackage limits delivery of this broadcast to receivers in this app.
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else {
            Intent i = new Intent("com.taltedex.alarmcolck.widget.update");
            i.setPackage(getPackageName());
            sendBroadcast(i);
        }
        finish();

    }

    /**
     * Two-step chain: request 1003 returns the gallery Uri, which is sent on to CorpImgActivity as
     * request 1002; request 1002 returns the cropped file path. Any result other than RESULT_OK, a
     * cancel included, is ignored and leaves the current choice unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // bgImagePath is overwritten even when the returned path is empty, but bgType
                    // and the preview change only for a non-empty path.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgType = 1;
                        Bitmap bm = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable drawable = new BlurBitmapDrawable(bm, 40);
                        drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                        previewBg.setImageDrawable(drawable);
                    }
                    break;

                case 1003:
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            // Tells the crop screen to use the 4x2 layout.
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

    /**
     * In configure mode, Help saves and finishes first, so the widget exists before the help page
     * opens. In setting mode it opens the page without saving.
     */
    @OnClick({R.id.save_bt, R.id.help_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt:
                if (!isSettingMode) {
                    saveAndFinish();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                // Starts the help page with NEW_TASK because saveAndFinish may already have
                // finished this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://help.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);

                break;
            case R.id.save_bt:

                saved = true;
                saveAndFinish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.widget_clock7_4x2_configure_layout);
        ButterKnife.bind(this);

        // Default result, so leaving before a save tells the widget host to discard the new
        // widget.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The presence of "setting" alone selects the mode; in that case no widget id is read.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() does not return from onCreate, so setupViews still runs once before the
                // activity closes.
                finish();
            }
        }

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast appears only for a configure-mode exit without saving; the host treats that
        // exit as cancelled because of RESULT_CANCELED.
        if (!isSettingMode && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
