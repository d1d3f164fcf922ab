/*
 * Configuration screen for the 2x2 countdown widget, opened either with an app widget id extra
 * (the add flow) or with the setting extra from a tap on a placed widget. onCreate picks the mode,
 * then initViews loads the stored values from ClockWidgetPrefs into fields and a live preview. It
 * also wires the title box, font-color list, background list and alpha seek bar so each change
 * updates both the fields and the preview. Dates are chosen in a wheel dialog, and image
 * backgrounds pass through a pick-then-crop chain in onActivityResult. saveSettings writes the
 * fields back and then either completes the add flow with RESULT_OK or broadcasts an update
 * request.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

/**
 * **统计日(2x2)** 小组件设置
 *
 */
public class WidgetClock10_2x2Configure extends AppCompatActivity {

    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.text)
    TextView titleText;
    @BindView(R.id.note_edit_text)
    EditText nameEditText;
    WitgetBgItemAdapter bgAdapter;
    @BindView(R.id.day_num_text)
    TextView dayNumText;
    @BindView(R.id.day_text)
    TextView dayText;

    /**
     * Stays 0 in edit mode, where no widget id is read.
     */
    private int widgetId = 0;
    boolean fromSettings = false;
    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.date_chose_text)
    TextView dateChoseText;
    @BindView(R.id.progress_text)
    TextView progressText;
    ClockWidgetPrefs settings;
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;

    Calendar calendar;

    /**
     * Adapter positions index this array: position 0 is the marker for the bundled preview image,
     * position 1 is the user-image marker that opens the picker, and the rest are parsed as
     * colors.
     */
    String[] bgColors = {"#A51006", "#111111", "#FF9FF5", "#F9258B", "#AB90FB",
            "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * Indexed by the font-color adapter's positions and passed straight to Color.parseColor.
     */
    String[] fontColors = {"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB",
            "#158FFF", "#32BF52", "#FCBE0D"};

    /**
     * These defaults are replaced from the prefs in initViews before any use.
     */
    int alpha = 100;
    String bgColor = "#A51006";
    String fontColor = "#ffffff";
    String bgImagePath = "";
    String title = "";
    long targetTime = 0;
    /**
     * Set by saveSettings so onDestroy can tell a completed add from a cancelled one.
     */
    boolean saved = false;

    /**
     * Must run after ButterKnife.bind because it uses the bound views, and it reads the prefs into
     * the fields before building the preview from them.
     */
    private void initViews() {
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock10_2x2TextColor();
        bgColor = settings.getClock10_2x2BgColor();
        alpha = settings.getClock10_2x2BgColorAlpha();
        title = settings.getClock10_2x2Text();
        targetTime = settings.getClock10_2x2Time();
        bgImagePath = settings.getClock10_2x2BgImg();

        titleText.setText(title);
        nameEditText.setText(title);
        // Only the preview title follows the typing; saveSettings reads the name from nameEditText
        // itself, not from title.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    titleText.setText(s.toString());
                }
            }
        });
        // Same rule as the widget: a stored time of 0 leaves the calendar at now.
        calendar = Calendar.getInstance();
        if (targetTime != 0) {
            calendar.setTimeInMillis(targetTime);
        }
        updateDateText();
        applyFontColor(fontColor);

        WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A tap on a swatch updates the field and the preview together; nothing is stored until
        // saveSettings.
        fontColorAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                applyFontColor(fontColor);
            }
        });

        // Shared by the listeners below, which re-set its alpha each time it is shown.
        Drawable previewBgDrawable = getResources().getDrawable(R.drawable.widget_clock10_2x2_preview_bg);
        // Built once with the stored color even when that color is a marker string; the background
        // listener later reuses it for every plain color.
        GradientDrawable bgShape = new GradientDrawable();  // 创建drawable
        bgShape.setShape(GradientDrawable.RECTANGLE);
        bgShape.setColor(Color.parseColor(bgColor));
        bgShape.setCornerRadius(50f);
        // Percent to 0..255: alpha 100 gives 255, and alpha 25 gives 63 after truncation.
        bgShape.setAlpha((int) ((float) alpha / 100 * 255));
        // Same three background cases as the widget's updateContent, applied to the preview
        // ImageView.
        if (bgColor.equals("#A51006")) {
            previewBgDrawable.setAlpha((int) ((float) alpha / 100 * 255));
            previewBg.setImageDrawable(previewBgDrawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap1 = BitmapUtil.loadBitmap(WidgetClock10_2x2Configure.this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable2 = new BlurBitmapDrawable(bitmap1, 40);
                roundBitmapDrawable2.setAlpha((int) ((float) alpha / 100 * 255));
                previewBg.setImageDrawable(roundBitmapDrawable2);
            } else {
                previewBgDrawable.setAlpha((int) ((float) alpha / 100 * 255));
                previewBg.setImageDrawable(previewBgDrawable);
            }
        } else {
            previewBg.setImageDrawable(bgShape);
        }
        progressText.setText(alpha + "%");
        bgAlphaSeekBar.setProgress(alpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Tracks the bar position so saveSettings stores the last value shown.
                alpha = progress;

                progressText.setText((progress + "%"));

                bgAlphaSeekBar.setProgress(alpha);

                if (bgColor.equals("#A51006")) {
                    previewBgDrawable.setAlpha((int) ((float) alpha / 100 * 255));
                    previewBg.setImageDrawable(previewBgDrawable);
                } else if (bgColor.equals("#111111")) {
                    // The stored image is reloaded and blurred again on each progress change, with
                    // the new alpha applied.
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap1 = BitmapUtil.loadBitmap(WidgetClock10_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable2 = new BlurBitmapDrawable(bitmap1, 40);
                        roundBitmapDrawable2.setAlpha((int) ((float) alpha / 100 * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable2);
                    } else {
                        previewBgDrawable.setAlpha((int) ((float) alpha / 100 * 255));
                        previewBg.setImageDrawable(previewBgDrawable);
                    }
                } else {
                    bgShape.setAlpha((int) ((float) alpha / 100 * 255));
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

        bgAdapter = new WitgetBgItemAdapter(this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // bgColor becomes the image marker only once a cropped image comes back, so a
                // cancelled pick keeps the background the preview shows.
                if (position == 1) {
                    // Opens the image picker with request code 1003; onActivityResult continues
                    // the chain.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // Any position other than 1 replaces the image marker, but bgImagePath keeps
                    // its value.
                    bgColor = bgColors[position];
                    if (bgColor.equals("#A51006")) {
                        previewBgDrawable.setAlpha((int) ((float) alpha / 100 * 255));
                        previewBg.setImageDrawable(previewBgDrawable);
                    } else {
                        // The single bgShape is reused for every color choice, so both its color
                        // and its alpha are reapplied.
                        bgShape.setAlpha((int) ((float) alpha / 100 * 255));
                        bgShape.setColor(Color.parseColor(bgColor));
                        previewBg.setImageDrawable(bgShape);
                    }
                }
            }
        });

        ImageView backBt = findViewById(R.id.back_bt);
        // The back button is shown only in edit mode; in the add flow, leaving any other way keeps
        // the RESULT_CANCELED set in onCreate.
        if (fromSettings) {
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

    @OnClick({R.id.widget_date_layout, R.id.save_bt, R.id.help_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.widget_date_layout:
                // The dialog starts at the current target date; the month is passed zero-based,
                // just as Calendar holds it.
                DateWheelDialog dateWheelDialog = new DateWheelDialog(this, true, true,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        false, true);
                dateWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar calendarOut = Calendar.getInstance();
                        // Calendar.set with year, month and day keeps the current time of day, so
                        // the comparison with now is made in whole days via daysBetween.
                        calendarOut.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        int dayCount = DateUtils.daysBetween(Calendar.getInstance(), calendarOut);
                        // A past date shows a toast and returns before calendar is touched, so the
                        // previous target remains.
                        if (dayCount < 0) {
                            Toast.makeText(WidgetClock10_2x2Configure.this, "目标日不能小于今天", Toast.LENGTH_LONG).show();
                            return;
                        }
                        calendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        updateDateText();
                    }
                });
                dateWheelDialog.show();
                break;
            case R.id.save_bt:
                saveSettings();
                break;
            case R.id.help_bt:
                // In the add flow the settings are saved first; saveSettings finishes the activity
                // on success or only shows a toast on an empty name, and the help page opens in
                // either case.
                if (!fromSettings) {
                    saveSettings();
                }
                Intent intentWebView = new Intent(this, WebViewActivity.class);
                // NEW_TASK is added so the help page opens in a task of its own.
                intentWebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentWebView.putExtra("KEY_URL", "http://www.clockhelp.example/appchanneldata/clock_help_doc?aidx=10");
                intentWebView.putExtra("KEY_TITLE", "");
                intentWebView.putExtra("isHelp", true);
                startActivity(intentWebView);
                break;
        }
    }

    /**
     * An empty event name stops here with a toast, leaving the prefs, saved and the activity
     * unchanged.
     */
    private void saveSettings() {
        String eventName = nameEditText.getText().toString();
        if (StringUtils.isEmpty(eventName)) {
            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // Set before the writes so onDestroy, which runs after the finish below, skips the cancel
        // toast.
        saved = true;
        settings.setClock10_2x2BgColor(bgColor);
        settings.setClock10_2x2BgColorAlpha(alpha);
        settings.setClock10_2x2TextColor(fontColor);
        // Stores the full timestamp, including the time of day the calendar carries.
        settings.setClock10_2x2Time(calendar.getTimeInMillis());
        settings.setClock10_2x2Text(eventName);
        // An empty path leaves the previously stored image path in place.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock10_2x2BgImg(bgImagePath);
        }
        // 添加后立刻更新, 设置时延后更新
        if (!fromSettings) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetClock10_2x2Configure.this);
            // A fresh provider object is used only to render; its updateWidget also pushes the new
            // views to every instance.
            new WidgetClock10_2x2().updateWidget(this, appWidgetManager, widgetId);

            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // RESULT_OK with the widget id replaces the RESULT_CANCELED set in onCreate, so the
            // host keeps the new widget.
            setResult(RESULT_OK, result);

            // 发送小组件添加广播
            Intent in = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            in.setPackage(getPackageName());
            this.sendBroadcast(in);
        } else {
            // In edit mode nothing is redrawn here; an update-action broadcast limited to this
            // app's package is sent instead.
            Intent in = new Intent("com.taltedex.alarmcolck.widget.update");
            in.setPackage(getPackageName());
            this.sendBroadcast(in);
        }
        finish();
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, so each entry must
     * be a valid color string.
     */
    private void applyFontColor(String fontColor) {
        titleText.setTextColor(Color.parseColor(fontColor));
        dayNumText.setTextColor(Color.parseColor(fontColor));
        dayText.setTextColor(Color.parseColor(fontColor));
        dateText.setTextColor(Color.parseColor(fontColor));
    }

    /**
     * Recomputes the day count from now each time and refreshes both the chooser label and the
     * preview date.
     */
    public void updateDateText() {
        int day = DateUtils.daysBetween(Calendar.getInstance(), calendar);
        dayNumText.setText(day + "");
        dateChoseText.setText(DateUtils.CHOSE_DATE_FORMAT.format(calendar.getTime()));
        if (dateText != null)
            dateText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // First step of the image chain: the picked Uri is handed to CorpImgActivity, which
            // answers with request code 1002.
            if (requestCode == 1003) { //从本地相册获取
                try {
                    // A null data intent throws here and is caught below, so the pick is then
                    // ignored.
                    final Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(this, CorpImgActivity.class);
                        intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                        intent.putExtra("isLayout4x2", false);
                        startActivityForResult(intent, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1002) {
                // The cropped image selects the image background and updates the preview here;
                // it is persisted by saveSettings.
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if (!StringUtils.isEmpty(bgImagePath)) {
                    // Index 1 is the user-image marker that both the preview and the widget test
                    // for.
                    bgColor = bgColors[1];
                    Bitmap bitmap1 = BitmapUtil.loadBitmap(WidgetClock10_2x2Configure.this, bgImagePath);
                    BlurBitmapDrawable roundBitmapDrawable1 = new BlurBitmapDrawable(bitmap1, 40);
                    roundBitmapDrawable1.setAlpha((int) ((float) alpha / 100 * 255));
                    previewBg.setImageDrawable(roundBitmapDrawable1);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 更改状态栏颜色
         */
        AppPrefs appPrefs = new AppPrefs(this);
        boolean isDefaultTheme = appPrefs.getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, 0x00000000, isDefaultTheme);
        setContentView(R.layout.widget_clock10_2x2_configure_layout);
        ButterKnife.bind(this);

        // Set first so that, in the add flow, any exit before saveSettings reports a cancelled
        // configuration to the host.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The setting extra comes from the widget's click intent and selects edit mode; any other
        // launch must carry a valid app widget id.
        if (intent.hasExtra("setting")) {
            this.fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.widgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // A launch without a usable widget id closes the screen.
            if (this.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shows the cancel toast only when the add flow ends without a successful save.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
