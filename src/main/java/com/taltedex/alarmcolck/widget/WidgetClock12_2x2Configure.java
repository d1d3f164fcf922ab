/*
 * Configures the 2x2 widget's name text, birthday date, text colour, background colour or cropped
 * photo, and background opacity, showing each choice on a live preview and writing them to
 * ClockWidgetPrefs on save. onCreate picks one of two launch modes: opened from in-app settings
 * (the "setting" extra), or as the widget host's configuration step (an app widget id). initView
 * then loads the stored values into fields and wires up the pickers. The listeners,
 * onActivityResult and saveConfig all read and write the same fields: bgColor, bgAlpha,
 * bgImagePath, fontColor and birthdayCalendar. A photo background takes two activity results in
 * order: the gallery pick (1003) and then the crop (1002).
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
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock12_2x2Configure extends AppCompatActivity {

    @BindView(R.id.also_text)
    TextView alsoText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.bithday_day_text)
    TextView bithdayDayText;
    @BindView(R.id.note_edit_text)
    EditText nameEditText;
    @BindView(R.id.date_chose_text)
    TextView dateChoseText;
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
     * Stays INVALID_APPWIDGET_ID in settings mode. In widget mode it must be valid or the activity
     * finishes, and saveConfig hands it back to the host.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * True when launched from in-app settings. Then the back button is shown, saving broadcasts an
     * update instead of returning a result, and no cancel toast appears.
     */
    boolean fromSetting = false;

    ClockWidgetPrefs settings;

    /**
     * Index 0 shows the drawable resource instead of a flat colour. Index 1 is never applied
     * directly: it opens the photo picker and, once a crop comes back, marks the background as a
     * photo.
     */
    String[] bgColors = new String[]{"#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * The font colour listener maps a tapped adapter index straight into this array, so order here
     * is the on-screen order.
     */
    String[] fontColors = new String[]{"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};

    WitgetBgItemAdapter bgAdapter;

    /**
     * Opacity in percent. Every drawable alpha is derived as percent / 100 * 255 and truncated, so
     * 100 gives 255 and 50 gives 127.
     */
    int bgAlpha = 100;

    /**
     * initView replaces these defaults from ClockWidgetPrefs before any view uses them.
     */
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    String bgImagePath = "";


    String name = "";

    /**
     * Zero means no stored birthday, and birthdayCalendar then keeps the current date and time.
     */
    long birthdayMillis = 0;
    /**
     * The date dialog and updateBirthdayText read and change this, and saveConfig stores its
     * millis.
     */
    Calendar birthdayCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent; the flag passed is true only when the stored theme
        // type is "light".
        SystemUtils.setStatusBarColorCompat(this
                , Color.TRANSPARENT
                , new AppPrefs(this).getThemeType().equals("light")
        );

        setContentView(R.layout.widget_clock12_2x2_configure_layout);
        ButterKnife.bind(this);
        // Set first so that leaving without saving reports cancellation to the widget host;
        // saveConfig replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();

        // The "setting" extra selects settings mode and skips the widget id lookup entirely.
        if (intent.hasExtra("setting")) {
            fromSetting = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // finish() only schedules the close, so initView below still runs on this path.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initView();

    }

    private void initView() {

        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock12_2x2TextColor();
        bgColor = settings.getClock12_2x2BgColor();
        bgAlpha = settings.getClock12_2x2BgColorAlpha();
        name = settings.getClock12_2x2Text();
        birthdayMillis = settings.getClock12_2x2Time();
        bgImagePath = settings.getClock12_2x2BgImg();
        nameEditText.setText(name);

        birthdayCalendar = Calendar.getInstance();
        if (birthdayMillis != 0) {
            birthdayCalendar.setTimeInMillis(birthdayMillis);
        }
        // Must run after birthdayCalendar is set, because all three date texts are derived from
        // it.
        updateBirthdayText();
        applyFontColor(fontColor);

        WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A font colour pick only recolours the preview texts; it is stored on save.
        fontColorAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int index) {
                fontColor = fontColors[index];
                applyFontColor(fontColor);
            }
        });

        // This single instance is reused by the initial preview, the seek bar and the colour list,
        // so an alpha set on it persists between them.
        Drawable bgDrawable = getResources().getDrawable(R.drawable.widget_clock12_2x2_preview_bg);

        // Rounded rectangle used for every plain colour except index 0 of bgColors; later picks
        // change its colour through setColor.
        GradientDrawable bgColorGradientDrawable = new GradientDrawable();
        bgColorGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        bgColorGradientDrawable.setColor(Color.parseColor(bgColor));
        bgColorGradientDrawable.setCornerRadius(50f);
        bgColorGradientDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));

        // Chooses the preview for the stored choice. #1011A7 uses the resource drawable. #111111
        // uses the blurred saved photo when a path exists, falling back to the resource drawable
        // otherwise. Any other colour uses the rounded rectangle.
        if (bgColor.equals("#1011A7")) {
            bgDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
            previewBg.setImageDrawable(bgDrawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                // The bitmap is blurred with radius 40, the same radius used after cropping.
                Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                roundBitmapDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                previewBg.setImageDrawable(roundBitmapDrawable);
            } else {
                bgDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                previewBg.setImageDrawable(bgDrawable);
            }
        } else {
            previewBg.setImageDrawable(bgColorGradientDrawable);
        }

        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Repeats the initial preview choice with the new alpha. On the photo path it
                // reloads and re-blurs the bitmap on every progress change.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#1011A7")) {
                    bgDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                    previewBg.setImageDrawable(bgDrawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock12_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    } else {
                        bgDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                        previewBg.setImageDrawable(bgDrawable);
                    }
                } else {
                    bgColorGradientDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                    previewBg.setImageDrawable(bgColorGradientDrawable);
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
            public void onColorSelected(int index) {
                // Slot 1 does not set a colour. It starts the pick (1003), then the crop (1002) in
                // onActivityResult, and that sets bgColor, bgImagePath and the preview.
                if (index == 1) {
                    // 添加自定义图片
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 开启Pictures画面Type设定为image
                    startActivityForResult(intentFromGallery, 1003);
                } else {
                    // Any other slot replaces bgColor but leaves bgImagePath as it is, so
                    // saveConfig still writes a previously chosen path.
                    bgColor = bgColors[index];
                    if (bgColor.equals("#1011A7")) {
                        bgDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                        previewBg.setImageDrawable(bgDrawable);
                    } else {
                        bgColorGradientDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                        bgColorGradientDrawable.setColor(Color.parseColor(bgColor));
                        previewBg.setImageDrawable(bgColorGradientDrawable);
                    }
                }
            }
        });

        ImageView backBt = (ImageView) findViewById(R.id.back_bt);
        // The back button appears only in settings mode. In widget mode, leaving without save
        // keeps RESULT_CANCELED.
        if (fromSetting) {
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
     * Validates the name and writes every choice to ClockWidgetPrefs. It then either completes
     * widget creation or notifies existing widgets, and closes the activity.
     */
    private void saveConfig() {

        String name = nameEditText.getText().toString();

        // An empty name aborts with a toast before anything is stored, leaving saved false.
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // Set before finish() so that onDestroy does not show the cancellation toast.
        saved = true;

        settings.setClock12_2x2BgColor(bgColor);
        settings.setClock12_2x2BgColorAlpha(bgAlpha);
        settings.setClock12_2x2TextColor(fontColor);
        settings.setClock12_2x2Time(birthdayCalendar.getTimeInMillis());
        settings.setClock12_2x2Text(name);

        // An empty path is not written, so any image path already stored is kept.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock12_2x2BgImg(bgImagePath);
        }

        // In widget mode the widget is drawn once directly. RESULT_OK with the same
        // EXTRA_APPWIDGET_ID then tells the host that configuration succeeded, and the broadcast
        // goes only to this package.
        if (!fromSetting) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetClock12_2x2Configure.this);
            WidgetClock12_2x2 widgetClock12_2x2 = new WidgetClock12_2x2();
            widgetClock12_2x2.updateWidget(WidgetClock12_2x2Configure.this, appWidgetManager, appWidgetId);

            // 将窗口标识id传递给创建窗口的意图
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            // Settings mode has no host result to give, so a package-local update broadcast is
            // sent instead.
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        finish();
    }

    /**
     * Shared handler for the help button, save button and date row, bound in the ViewBinding
     * class.
     */
    @OnClick({R.id.help_bt, R.id.save_bt, R.id.widget_date_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt:
                // 帮助
                if (!fromSetting) {
                    saveConfig();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10";
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
            case R.id.save_bt:
                saveConfig();
                break;
            case R.id.widget_date_layout:
                // The dialog opens on the current year, month and day of birthdayCalendar.
                DateWheelDialog dateDialog = new DateWheelDialog(this, true, true
                        , birthdayCalendar.get(Calendar.YEAR)
                        , birthdayCalendar.get(Calendar.MONTH)
                        , birthdayCalendar.get(Calendar.DAY_OF_MONTH)
                        , false
                        , true);

                dateDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar day = Calendar.getInstance();
                        // Only the date fields are set, so the picked day keeps the current time
                        // of day.
                        day.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        // A positive day count from today to the pick means a future date. It is
                        // rejected with a toast and birthdayCalendar stays unchanged.
                        if (DateUtils.daysBetween(Calendar.getInstance(), day) > 0) {
                            Toast.makeText(WidgetClock12_2x2Configure.this, "出生日期不能大于今天", Toast.LENGTH_LONG).show();
                            return;
                        }
                        birthdayCalendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        updateBirthdayText();
                    }
                });
                dateDialog.show();
                break;
        }
    }

    /**
     * Fills three texts from birthdayCalendar: days until the next birthday, the reverse-order day
     * count, and the formatted date.
     */
    private void updateBirthdayText() {
        Calendar currentCalendar = Calendar.getInstance();
        int days = DateUtils.daysBetween(currentCalendar, birthdayCalendar);

        // A negative count means the date is past. The next occurrence is found by moving the date
        // into this year and, if that has also passed, into the next. A birth month and day
        // earlier than today lands next year; a later one stays this year.
        if (days < 0) {
            Calendar nextBirthdayCalendar = (Calendar) birthdayCalendar.clone();
            nextBirthdayCalendar.set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR));

            if (DateUtils.daysBetween(currentCalendar, nextBirthdayCalendar) < 0) {
                nextBirthdayCalendar.add(Calendar.YEAR, 1);
            }
            days = DateUtils.daysBetween(currentCalendar, nextBirthdayCalendar);
        }

        // A count of zero means the birthday falls today, which gets its own text instead of "0".
        if (days == 0) {
            bithdayDayText.setText("您今天生日");
        } else {
            bithdayDayText.setText("生日还有" + days + "天");
        }

        // Arguments are swapped relative to the countdown, counting from the birth date to now,
        // and the result goes to dayNum.
        int betweenDay = DateUtils.daysBetween(birthdayCalendar, currentCalendar);
        dayNum.setText(betweenDay + "");

        dateChoseText.setText(DateUtils.dateFormat.format(birthdayCalendar.getTime()));
    }

    /**
     * Each colour string must be parseable by Color.parseColor, which throws
     * IllegalArgumentException otherwise. The value read from prefs passes through here at
     * start-up.
     */
    private void applyFontColor(String color) {
        alsoText.setTextColor(Color.parseColor(color));
        dayNum.setTextColor(Color.parseColor(color));
        dayText.setTextColor(Color.parseColor(color));
        bithdayDayText.setTextColor(Color.parseColor(color));
    }

    /**
     * Handles both steps of the photo flow. Results other than RESULT_OK are ignored and the
     * previous background stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {// 回调

        // 选择了图片
        if (resultCode == RESULT_OK) {

            // 1002 is the crop result. A non-empty path switches bgColor to bgColors[1], so the
            // slider, preview and saved colour all treat the background as a photo.
            if (requestCode == 1002) {
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if (!StringUtils.isEmpty(bgImagePath)) {
                    bgColor = bgColors[1];
                    Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                    BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                    roundBitmapDrawable.setAlpha((int) (((float) bgAlpha / (float) 100) * 255));
                    previewBg.setImageDrawable(roundBitmapDrawable);
                }
            } else if (requestCode == 1003) {
                try {

                    Uri uri = null;
                    uri = data.getData();

                    if (uri != null) {
                        // 跳转到图片裁剪页面
                        Intent cropIntent = new Intent(this, CorpImgActivity.class);
                        cropIntent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                        cropIntent.putExtra("isLayout4x2", false);
                        startActivityForResult(cropIntent, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Becomes true only in saveConfig, after the name check passes.
     */
    boolean saved = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // In widget mode, closing without a successful save shows a cancellation toast.
        if (!fromSetting && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
