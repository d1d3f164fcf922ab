/*
 * Lets the user style the 2x2 clock widget (text color, background picture and background opacity)
 * with a live preview, then stores the choices in ClockWidgetPrefs. It runs in one of two modes.
 * Started with a widget id in the host's configuration flow, saving redraws that widget and
 * returns RESULT_OK. Started with a "setting" extra, it skips the id and only broadcasts an update
 * request. The list, slider and image-pick callbacks change the selection fields (fontColor,
 * bgType, bgAlpha, bgImagePath), and saveConfiguration writes them out. A custom background comes
 * from a gallery pick (request 1003) followed by a crop screen (request 1002).
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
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

public class WidgetClock7_2x2Configure extends AppCompatActivity {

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
     * Stays INVALID_APPWIDGET_ID in setting mode; in widget mode it is read from the launch extras
     * and handed back in the result intent.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private int placeholderValue = 0;

    /**
     * True when launched with the "setting" extra. It decides whether an id is needed, whether the
     * back button shows, which broadcast saveConfiguration sends and whether leaving without
     * saving shows a toast.
     */
    boolean isSettingMode = false;

    /**
     * Background choices shown in the picker list. An item's position becomes bgType, except
     * position 1, which starts the gallery pick instead.
     */
    int[] bgImageResIds = {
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
            R.drawable.widget_bg_chose_15
    };

    /**
     * Preview images indexed by bgType, parallel to bgImageResIds, so both arrays must keep the
     * same length and order. Entry 1 is reached only when bgType is 1 without an image path.
     */
    int[] previewBgResIds = {
            R.drawable.widget_2x2_bg_12,
            R.drawable.widget_2x2_bg_12,
            R.drawable.widget_2x2_bg_1,
            R.drawable.widget_2x2_bg_2,
            R.drawable.widget_2x2_bg_4,
            R.drawable.widget_2x2_bg_5,
            R.drawable.widget_2x2_bg_6,
            R.drawable.widget_2x2_bg_7,
            R.drawable.widget_2x2_bg_8,
            R.drawable.widget_2x2_bg_9,
            R.drawable.widget_2x2_bg_10,
            R.drawable.widget_2x2_bg_11,
            R.drawable.widget_2x2_bg_13,
            R.drawable.widget_2x2_bg_14,
            R.drawable.widget_2x2_bg_15,
    };

    /**
     * Hex strings that Color.parseColor turns into the tint for the preview text; a tapped
     * position indexes this array directly.
     */
    String[] fontColors = {
            "#000000",
            "#ffffff",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"};


    /**
     * Opacity percentage from 0 to 100, turned into a 0..255 alpha as bgAlpha / 100f * 255, so 50
     * gives 127 after truncation and 100 gives 255.
     */
    int bgAlpha = 100;
    /*
    0 默认背景
    1 自定图片
     */
    int bgType = 0;

    String fontColor = "#ffffff";
    /**
     * Path of the cropped custom image; it is used only while bgType is 1 and the path is not
     * empty.
     */
    String bgImagePath = "";

    ClockWidgetPrefs settings;
    WitgetBgImgItemAdapter bgAdapter;
    Drawable previewDrawable;

    /**
     * Set by saving and read in onDestroy to tell a finished save from a cancel.
     */
    boolean isSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent, with the flag set when the saved theme type equals
        // "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock7_2x2_configure_layout);
        ButterKnife.bind(this);

        // The result stays CANCELED until the configuration is saved.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The mode is chosen by whether the extra is present, so a launch with "setting" never
        // reads a widget id.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            // Find the widget id from the intent.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // If this activity was started with an intent without an app widget ID, finish.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        // 加载配置
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消添加
        if (!isSettingMode) {
            // Only the widget-adding flow reports a cancel: leaving there without saving shows a
            // long toast.
            if (!isSaved) {
                Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the saved 2x2 settings into the fields, then builds the preview, color list, opacity
     * slider, background list and back button from them. It must run after ButterKnife.bind so the
     * bound views exist.
     */
    private void initView() {

        // 加载配置
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock7_2x2TextColor();
        bgType = settings.getClock7_2x2BgColor();
        bgAlpha = settings.getClock7_2x2BgColorAlpha();
        bgImagePath = settings.getClock7_2x2BgImg();

        // 设置预览

        // 加载时间
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_clock7_2x2_preview_text);
        // The preview text is one bitmap decoded once and tinted with the current color; the click
        // listener below tints the same source bitmap for each new color.
        previewText.setImageBitmap(BitmapUtil.tintBitmap(bitmap, Color.parseColor(fontColor)));

        // 加载色值条
        final WitgetFontColorItemAdapter colorPickerAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(colorPickerAdapter);
        // 设置横向
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        fontColorRecyclerView.setLayoutManager(layoutManager);
        colorPickerAdapter.setOnItemClickListener(new WitgetFontColorItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                fontColor = fontColors[position];
                previewText.setImageBitmap(BitmapUtil.tintBitmap(bitmap, Color.parseColor(fontColor)));
            }
        });

        // The slider starts at the saved percentage and the label shows it with a percent sign,
        // e.g. 80 shows "80%".
        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change updates the field, the label and the preview. A custom image is
                // loaded from bgImagePath and blurred again on every call, while a built-in
                // background is fetched from previewBgResIds.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                // Custom background only when bgType is 1 and a path exists; otherwise bgType
                // indexes previewBgResIds.
                if (bgType == 1 && !StringUtils.isEmpty(bgImagePath)) {
                    // 自定义背景
                    Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock7_2x2Configure.this, bgImagePath);
                    BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                    bitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));

                    previewBg.setImageDrawable(bitmapDrawable);
                } else {
                    // 使用本地背景
                    previewDrawable = getResources().getDrawable(previewBgResIds[bgType]);
                    previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));

                    previewBg.setImageDrawable(previewDrawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same choice as in the slider callback, made once here so the preview matches the saved
        // settings before any interaction.
        if (bgType == 1 && !StringUtils.isEmpty(bgImagePath)) {
            // 自定义背景
            Bitmap bgBitmap = BitmapUtil.loadBitmap(this, bgImagePath);
            BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(bgBitmap, 40);
            bitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));

            previewBg.setImageDrawable(bitmapDrawable);
        } else {
            // 使用本地背景
            previewDrawable = getResources().getDrawable(previewBgResIds[bgType]);
            previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));

            previewBg.setImageDrawable(previewDrawable);
        }

        bgAdapter = new WitgetBgImgItemAdapter(this, bgImageResIds);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        // 设置横向
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(layoutManager2);
        bgAdapter.setOnImageSelectListener(new WitgetBgImgItemAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelected(int position) {

                // bgType becomes 1 only once a cropped image returns. If the pick is cancelled,
                // bgType keeps its previous value.
                if (position == 1) {
                    // 自定义图片
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // 选择背景
                    bgType = position;
                    previewDrawable = getResources().getDrawable(previewBgResIds[bgType]);
                    previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                }
            }
        });

        ImageView backBt = (ImageView) findViewById(R.id.back_bt);
        // The back button exists only in setting mode; in widget mode it is hidden.
        if (isSettingMode) {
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
     * Writes the four fields to ClockWidgetPrefs. In widget mode it then redraws the new widget
     * through WidgetClock7_2x2.updateWidget, returns RESULT_OK carrying the same widget id and
     * broadcasts the create action. In setting mode it broadcasts the update action instead. The
     * activity is finished last in both modes.
     */
    private void saveConfiguration() {
        // Set before finishing so onDestroy sees the save and shows no cancel toast.
        isSaved = true;
        // Save Configuration
        settings.setClock7_2x2BgColor(bgType);
        settings.setClock7_2x2BgColorAlpha(bgAlpha);
        settings.setClock7_2x2TextColor(fontColor);
        settings.setClock7_2x2BgImg(bgImagePath);
        if (!isSettingMode) {
            final Context context = WidgetClock7_2x2Configure.this;

            // Push widget update
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            WidgetClock7_2x2 appWidget = new WidgetClock7_2x2();
            appWidget.updateWidget(context, appWidgetManager, appWidgetId);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            // The host keeps the new widget only when the result is RESULT_OK and carries the id
            // it passed in.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);

            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            // setPackage limits delivery of the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else {
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        WidgetClock7_2x2Configure.this.finish();

    }

    /**
     * Save and help both go through here. In widget mode, help saves first, which also finishes
     * this screen, and then opens the help page in WebViewActivity.
     */
    @OnClick({R.id.save_bt, R.id.help_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_bt:
                isSaved = true;
                saveConfiguration();
                break;
            case R.id.help_bt:
                if (!isSettingMode) {
                    saveConfiguration();
                }
                // The help page gets its address, an empty title and isHelp=true as extras, and
                // starts in a new task.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * The custom background arrives in two steps: 1003 receives the picked gallery image and
     * forwards its Uri to CorpImgActivity, and 1002 receives the cropped file path. A result other
     * than RESULT_OK, such as a cancelled pick, leaves bgType and the preview unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002: {
                    // 获取自定义背景图片
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // 自定义背景
                        bgType = 1;
                        Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        bitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));

                        previewBg.setImageDrawable(bitmapDrawable);
                    }
                }
                break;
                case 1003: {
                    // 选择相册图片
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(this, CorpImgActivity.class);
                            // Tells the crop screen that this is not the 4x2 layout.
                            intent.putExtra("isLayout4x2", false);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
