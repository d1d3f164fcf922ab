/*
 * Edits the countdown widget's settings: event name, start date, font colour, background choice
 * and background opacity. A live preview updates as they change, and the values are then written
 * to ClockWidgetPrefs. onCreate picks one of two modes. With the "setting" extra, as sent by the
 * widget's tap intent, it is settings mode. Otherwise it acts as the widget's configuration step,
 * which needs an app-widget id. initViews loads the stored values into fields and wires listeners
 * that change those fields and the preview. saveSettings writes the fields back, then either
 * renders the new widget and returns its id or broadcasts a package-scoped update action. Choosing
 * a background image is a two-step chain: a gallery pick (request 1003), then a crop (request
 * 1002) whose returned path becomes the background.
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

public class WidgetClock11_2x2Configure extends AppCompatActivity {

    /**
     * These views are bound by ButterKnife.bind in onCreate, so nothing may touch them before that
     * call.
     */
    @BindView(R.id.note_edit_text)
    EditText nameEditText;
    @BindView(R.id.text)
    TextView titleText;
    @BindView(R.id.date_chose_text)
    TextView dateChoseText;
    @BindView(R.id.day_text)
    ImageView dayText;
    @BindView(R.id.day_num_text)
    TextView dayNumText;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.preview_bg)
    ImageView previewBg;

    /**
     * Stays INVALID_APPWIDGET_ID in settings mode; saveSettings reads it only outside settings
     * mode.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    boolean isSettingMode = false;

    ClockWidgetPrefs settings;
    Calendar calendar;
    WitgetBgItemAdapter bgAdapter;

    /**
     * Order is significant. Index 0 equals defaultBgColor and shows the bundled image. Index 1,
     * "#111111", is the image entry: a click on position 1 opens the gallery, and onActivityResult
     * assigns bgColors[1]. Other entries are flat fills.
     */
    String[] bgColors = new String[]{
            "#ffffff",
            "#111111",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"
    };

    /**
     * Adapter click positions index this array directly, so its order must match the adapter's
     * items.
     */
    String[] fontColors = new String[]{
            "#000000",
            "#ffffff",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"
    };

    /**
     * Holds the background opacity percentage: it is read from getClock11_2x2BgColorAlpha and
     * saved with setClock11_2x2BgColorAlpha.
     */
    int fontAlpha = 100;
    String defaultBgColor = "#ffffff";
    String bgColor = "#ffffff";
    String fontColor = "#000000";
    String bgImagePath = "";
    String eventName = "";
    long startTimeMillis = 0;
    /**
     * Set once the settings are saved. It suppresses the cancel toast in onDestroy.
     */
    boolean isSaved = false;

    /**
     * Must run after ButterKnife binding and after onCreate has set isSettingMode, because it
     * reads both.
     */
    private void initViews() {
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock11_2x2TextColor();
        bgColor = settings.getClock11_2x2BgColor();
        fontAlpha = settings.getClock11_2x2BgColorAlpha();
        eventName = settings.getClock11_2x2Text();
        startTimeMillis = settings.getClock11_2x2Time();
        bgImagePath = settings.getClock11_2x2BgImg();

        if (!StringUtils.isEmpty(eventName)) {
            titleText.setText("【" + eventName + "】" + "还有");
        } else {
            titleText.setText("");
        }
        nameEditText.setText(eventName);
        // The watcher only updates the preview title. saveSettings reads the name from the edit
        // text itself.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    if (!StringUtils.isEmpty(editable.toString())) {
                        titleText.setText("【" + editable.toString() + "】" + "还有");
                    } else {
                        titleText.setText("");
                    }
                }
            }
        });

        // This calendar is the date being edited: the date dialog mutates it, and saveSettings
        // stores its millis.
        calendar = Calendar.getInstance();
        if (startTimeMillis != 0) {
            calendar.setTimeInMillis(startTimeMillis);
        }
        updateDateText();

        // Applied before the adapter is wired, so the preview starts in the stored colour.
        applyFontColor(fontColor);
        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontColorItemAdapter.setOnItemClickListener((position) -> {
            fontColor = fontColors[position];
            applyFontColor(fontColor);
        });

        // Both drawables are shared by the seek bar and background-picker listeners, which mutate
        // their alpha and colour in place instead of creating new ones.
        Drawable drawable = getResources().getDrawable(R.drawable.widget_clock11_2x2_preview_bg);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(bgColor));
        gradientDrawable.setCornerRadius(50);
        gradientDrawable.setAlpha((int) (fontAlpha / 100.0f * 255));

        // Mirrors the widget's three background branches: bundled image, blurred user image (or
        // the bundled image when no path is stored), and rounded colour fill.
        if (bgColor.equals(defaultBgColor)) {
            drawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
            previewBg.setImageDrawable(drawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                roundBitmapDrawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                previewBg.setImageDrawable(roundBitmapDrawable);
            } else {
                drawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                previewBg.setImageDrawable(drawable);
            }

        } else {
            previewBg.setImageDrawable(gradientDrawable);
        }

        progressText.setText(fontAlpha + "%");
        bgAlphaSeekBar.setProgress(fontAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step re-applies the alpha to the current background branch. In the
                // image branch, this reloads and re-wraps the bitmap from bgImagePath on every
                // step.
                fontAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(fontAlpha);

                if (bgColor.equals(defaultBgColor)) {
                    drawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                    previewBg.setImageDrawable(drawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock11_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    } else {
                        drawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                        previewBg.setImageDrawable(drawable);
                    }
                } else {
                    gradientDrawable.setAlpha((int) (fontAlpha / 100.0f * 255));
                    previewBg.setImageDrawable(gradientDrawable);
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
        // For the image entry, bgColor becomes "#111111" only once a cropped image comes back, so a
        // cancelled pick keeps the background the preview shows.
        bgAdapter.setOnColorSelectListener(position -> {
            if (position == 1) { // 选择背景图
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1003 routes the gallery result to the crop step in
                // onActivityResult.
                startActivityForResult(intent, 1003);
                return;
            }
            // Any other position takes effect at once. Position 0 shows the bundled image; the
            // rest recolour the shared gradient. bgImagePath is left as it was.
            bgColor = bgColors[position];
            if (bgColor.equals(defaultBgColor)) {
                drawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                previewBg.setImageDrawable(drawable);
            } else {
                gradientDrawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                gradientDrawable.setColor(Color.parseColor(bgColor));
                previewBg.setImageDrawable(gradientDrawable);
            }
        });


        ImageView backBt = findViewById(R.id.back_bt);
        // The back button is shown only in settings mode. In configuration mode, leaving without
        // saving keeps the RESULT_CANCELED set in onCreate.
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


    @OnClick({R.id.widget_date_layout, R.id.save_bt, R.id.help_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.widget_date_layout:
                // The dialog opens on the year, month and day currently held by calendar.
                DateWheelDialog dateWheelDialog = new DateWheelDialog(WidgetClock11_2x2Configure.this,
                        true, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), false, true);
                dateWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar.getInstance().set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        // Only year, month and day change; the time-of-day fields in calendar are
                        // kept. updateDateText then refreshes the count and the label.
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
                // Outside settings mode, the help button saves first. A save that succeeds also
                // finishes this activity with its result; an empty name leaves it open.
                if (!isSettingMode) {
                    saveSettings();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clock-help.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
        }
    }


    /**
     * An empty name shows a toast and returns before anything is written, so isSaved stays false
     * and onDestroy still shows the cancel toast.
     */
    private void saveSettings() {
        String eventName = nameEditText.getText().toString();
        if (StringUtils.isEmpty(eventName)) {
            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        isSaved = true;

        settings.setClock11_2x2BgColor(bgColor);
        settings.setClock11_2x2BgColorAlpha(fontAlpha);
        settings.setClock11_2x2TextColor(fontColor);
        settings.setClock11_2x2Time(calendar.getTimeInMillis());
        settings.setClock11_2x2Text(eventName);
        // The path is written only when non-empty, so an earlier stored image path is never
        // cleared, even when a colour background is saved.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock11_2x2BgImg(bgImagePath);
        }

        // Configuration mode renders the widget directly through a fresh provider instance and
        // returns RESULT_OK with the id. The host needs that id to keep the new widget. The create
        // action is then broadcast. Settings mode only broadcasts the update action to this
        // package.
        if (!isSettingMode) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock11_2x2 appWidget = new WidgetClock11_2x2();
            appWidget.updateWidget(WidgetClock11_2x2Configure.this, appWidgetManager, widgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        }
        finish();
    }


    /**
     * Only the title, the day number and the tinted day image follow the font colour; the
     * chosen-date label is left unchanged.
     */
    private void applyFontColor(String fontColor) {
        titleText.setTextColor(Color.parseColor(fontColor));
        dayNumText.setTextColor(Color.parseColor(fontColor));
        Bitmap dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_black_days_img);
        Bitmap day = BitmapUtil.tintBitmap(dayBitmap, Color.parseColor(fontColor));
        dayText.setImageBitmap(day);
    }


    /**
     * Shows the absolute day difference between now and calendar, so a date five days back and one
     * five days ahead both show 5.
     */
    public void updateDateText() {

        int dayNum = DateUtils.daysBetween(Calendar.getInstance(), calendar);
        if (dayNum < 0) {
            dayNum = -dayNum;
        }

        dayNumText.setText("" + dayNum);
        dateChoseText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick or crop leaves bgColor and the
        // preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("isLayout4x2", false);
                            startActivityForResult(intent, 1002);

                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;

                case 1002:
                    // A non-empty cropped path switches bgColor to the image entry and previews
                    // the image at the current opacity.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) ((fontAlpha / 100.0f) * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPrefs appPrefs = new AppPrefs(this);
        boolean isLight = appPrefs.getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, isLight);
        setContentView(R.layout.widget_clock11_2x2_configure_layout);
        ButterKnife.bind(this);
        // Setting RESULT_CANCELED up front means that backing out of configuration mode before a
        // save reports a cancel to the widget host.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();

        // An intent with the "setting" extra selects settings mode. Otherwise a valid app-widget
        // id is required, and without one the activity finishes.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shown only when a configuration-mode session ends without a successful save.
        if (!isSettingMode && !isSaved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
