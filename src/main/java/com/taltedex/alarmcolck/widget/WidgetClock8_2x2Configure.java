/*
 * Builds and saves the setup for a 2x2 home-screen widget that shows a name followed by "生日", a
 * birth date and a day count. initViews loads the stored values from ClockWidgetPrefs into the
 * preview and attaches listeners for the name field, font-color list, background list and alpha
 * seek bar. The date dialog in onClick changes the same preview, and saveConfig writes everything
 * back. With a "setting" extra the activity edits the existing setup and broadcasts an update.
 * Otherwise it needs a valid appWidgetId, starts as RESULT_CANCELED, and on save renders that
 * widget, returns RESULT_OK and broadcasts a create action.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Activity;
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

import androidx.annotation.Nullable;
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

public class WidgetClock8_2x2Configure extends AppCompatActivity {

    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    @BindView(R.id.also_text)
    TextView alsoText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.day_text)
    TextView dayText;
    /**
     * Not bound by ButterKnife; initViews creates it.
     */
    WitgetBgItemAdapter bgAdapter;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.note_edit_text)
    EditText nameEditText;
    @BindView(R.id.date_chose_text)
    TextView dateChoseText;
    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
    /**
     * Holds the chosen birth date. It starts at the current time when nothing is stored, the date
     * dialog changes it, and saveConfig stores its millis.
     */
    Calendar birthCalendar;
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;
    /**
     * Only read from the launch intent when there is no "setting" extra, so it stays 0 in setting
     * mode.
     */
    private int appWidgetId = 0;
    boolean fromSetting = false;
    /**
     * Position matters: index 0 selects the shaped drawable resource, and index 1 selects the
     * image background and is set only after a crop result returns. Every other index becomes a
     * plain rounded color.
     */
    String[] bgColors = {"#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    String[] fontColors = {"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * A percentage, 0 to 100, taken straight from the seek bar. Every drawable gets (float)
     * bgAlpha / 100 * 255, so 60 gives 0.6 * 255 = 153.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    /**
     * An empty string means no cropped image has been chosen or stored.
     */
    String bgImagePath = "";
    ClockWidgetPrefs settings;
    String userName = "";
    /**
     * 0 means no stored date, so birthCalendar keeps the current time.
     */
    long birthTimeMillis = 0L;
    /**
     * Set before finish so onDestroy skips the cancel toast.
     */
    boolean saved = false;

    /**
     * Must run after ButterKnife.bind, because every view field it touches is filled by the
     * binder. Preferences are read first so that each control and the preview start from the
     * stored values.
     */
    private void initViews() {

        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock8_2x2TextColor();
        bgColor = settings.getClock8_2x2BgColor();
        bgAlpha = settings.getClock8_2x2BgColorAlpha();
        userName = settings.getClock8_2x2Text();
        birthTimeMillis = settings.getClock8_2x2Time();
        bgImagePath = settings.getClock8_2x2BgImg();

        if (!StringUtils.isEmpty(userName)) {
            nameText.setText(userName + "生日");
        } else {
            nameText.setText("");
        }
        nameEditText.setText(userName);
        // Added after setText, so the initial fill does not fire it; later edits keep the label in
        // step with the field.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) return;
                if (!StringUtils.isEmpty(s.toString())) {
                    nameText.setText(s.toString() + "生日");
                } else {
                    nameText.setText("");
                }
            }
        });

        birthCalendar = Calendar.getInstance();

        // A stored value of 0 is skipped, so the calendar keeps the current date and time.
        if (birthTimeMillis != 0) {
            birthCalendar.setTimeInMillis(birthTimeMillis);
        }

        // The same date is shown twice, in the preview's long format and the picker row's short
        // format.
        dateText.setText(DateUtils.dateFormat.format(birthCalendar.getTime()));

        dateChoseText.setText(DateUtils.shortDateFormat.format(birthCalendar.getTime()));

        applyFontColor(fontColor);

        //颜色列表
        WitgetFontColorItemAdapter colorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(colorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int index) {
                // The index is used directly into fontColors, so the adapter must be built from
                // this same array.
                fontColor = fontColors[index];
                applyFontColor(fontColor);
            }
        });

        // Shared by the listeners below; setAlpha changes this one instance in place, so the
        // latest alpha always wins.
        final Drawable bgColorShape = getResources().getDrawable(R.drawable.widget_clock8_2x2_preview_bg);
        final GradientDrawable bgColorDrawable = new GradientDrawable();
        bgColorDrawable.setShape(GradientDrawable.RECTANGLE);
        bgColorDrawable.setColor(Color.parseColor(bgColor));
        // Radius is in pixels and is not scaled for screen density.
        bgColorDrawable.setCornerRadius(50f);
        bgColorDrawable.setAlpha((int) ((float) bgAlpha / 100 * 255));

        // Picks one of three preview styles from bgColor. The first color uses the drawable
        // resource. The image entry uses the blurred image, or the resource when no path exists.
        // Any other color uses the rounded GradientDrawable.
        if (bgColor.equals("#1011A7")) {
            bgColorShape.setAlpha((int) ((float) bgAlpha / 100 * 255));
            previewBg.setImageDrawable(bgColorShape);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                // The bitmap is loaded from the stored path and wrapped in a blur drawable with 40
                // passed as its second argument.
                Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable drawable = new BlurBitmapDrawable(bitmap, 40);
                drawable.setAlpha((int) ((float) bgAlpha / 100 * 255));
                previewBg.setImageDrawable(drawable);
            } else {
                bgColorShape.setAlpha((int) ((float) bgAlpha / 100 * 255));
                previewBg.setImageDrawable(bgColorShape);
            }
        } else {
            // The color and alpha of bgColorDrawable were already set above.
            previewBg.setImageDrawable(bgColorDrawable);
        }

        progressText.setText(bgAlpha + "%");

        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the percentage and goes through the same 0-255
                // conversion and three-way choice as the initial preview.
                bgAlpha = progress;
                progressText.setText(bgAlpha + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                if (bgColor.equals("#1011A7")) {
                    bgColorShape.setAlpha((int) ((float) bgAlpha / 100 * 255));
                    previewBg.setImageDrawable(bgColorShape);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // The image is reloaded from disk and blurred again on every progress
                        // change.
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock8_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable drawable = new BlurBitmapDrawable(bitmap, 40);
                        drawable.setAlpha((int) ((float) bgAlpha / 100 * 255));
                        previewBg.setImageDrawable(drawable);
                    } else {
                        bgColorShape.setAlpha((int) ((float) bgAlpha / 100 * 255));
                        previewBg.setImageDrawable(bgColorShape);
                    }
                } else {
                    bgColorDrawable.setAlpha((int) ((float) bgAlpha / 100 * 255));
                    previewBg.setImageDrawable(bgColorDrawable);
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
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int index) {
                // Index 1 starts the picker. bgColor becomes "#111111" only once a cropped image
                // returns, so a cancelled pick keeps the previous background.
                if (index == 1) {
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                    albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(albumIntent, 1003);
                } else {
                    // Changes bgColor at once, so a later alpha change or save uses this color.
                    bgColor = bgColors[index];
                    if (bgColor.equals("#1011A7")) {
                        bgColorShape.setAlpha((int) ((float) bgAlpha / 100 * 255));
                        previewBg.setImageDrawable(bgColorShape);
                    } else {
                        bgColorDrawable.setAlpha((int) ((float) bgAlpha / 100 * 255));
                        // The color is set again each time, because one GradientDrawable instance
                        // serves every plain color.
                        bgColorDrawable.setColor(Color.parseColor(bgColor));
                        previewBg.setImageDrawable(bgColorDrawable);
                    }
                }
            }
        });

        // The back button appears only in setting mode. When adding a widget, leaving without
        // saving keeps RESULT_CANCELED.
        final ImageView backBt = (ImageView) findViewById(R.id.back_bt);
        if (fromSetting) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Non-OK results are ignored. If the picker is cancelled, bgColor and bgImagePath keep
        // their earlier values.
        if (resultCode == Activity.RESULT_OK) {
            // Two-step flow: 1003 gets a gallery URI and passes it to CorpImgActivity, and 1002
            // gets back the path of the cropped file.
            switch (requestCode) {
                case 1003:
                    // Any exception while reading the pick result is printed, and the background
                    // stays as it was.
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("isLayout4x2", false);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    // The path is stored even if empty. bgColor and the preview change only when
                    // it is non-empty.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // Switching to bgColors[1] makes the seek bar, initViews and saveConfig
                        // treat the background as the image.
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock8_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable drawable = new BlurBitmapDrawable(bitmap, 40);
                        drawable.setAlpha((int) ((float) bgAlpha / 100 * 255));
                        previewBg.setImageDrawable(drawable);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shown only when adding a widget and nothing was saved. This includes the early finish
        // for an invalid widget id.
        if (!fromSetting && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    // 点击
    @OnClick({R.id.help_bt, R.id.save_bt, R.id.widget_date_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt:
                // When adding a widget, a save is tried before opening help. With a non-empty name
                // that save also finishes this activity. With an empty name it shows a toast and
                // the activity stays open.
                if (!fromSetting) {
                    saveConfig();
                }
                Intent intent = new Intent(WidgetClock8_2x2Configure.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://help.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
            case R.id.save_bt:
                saveConfig();
                break;
            case R.id.widget_date_layout:
                // The wheel opens on the year, month and day currently held in birthCalendar.
                DateWheelDialog dateWheelDialog = new DateWheelDialog(
                        this,
                        true,
                        true,
                        birthCalendar.get(Calendar.YEAR),
                        birthCalendar.get(Calendar.MONTH),
                        birthCalendar.get(Calendar.DAY_OF_MONTH),
                        false,
                        true);
                dateWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar calendar = Calendar.getInstance();
                        // The candidate keeps the current time of day and is checked before
                        // birthCalendar changes.
                        calendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        Calendar now = Calendar.getInstance();
                        int days = DateUtils.daysBetween(now, calendar);
                        // A positive count from now to the picked date is rejected, leaving the
                        // stored date and labels unchanged.
                        if (days > 0) {
                            Toast.makeText(WidgetClock8_2x2Configure.this, "出生日期不能大于今天", Toast.LENGTH_LONG).show();
                            return;
                        }
                        birthCalendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        Calendar nowCalendar = Calendar.getInstance();
                        int day = DateUtils.daysBetween(nowCalendar, birthCalendar);
                        // A negative count is a past date, so the count is measured to the next
                        // yearly repeat instead. The date is moved into the current year, and one
                        // year is added if that is still negative. If today is day 100 of the year
                        // and the date falls on day 40, the current-year copy is negative, so next
                        // year's copy is used. A count of 0 means today and is shown as is.
                        if (day < 0) {
                            Calendar nextBirthC = (Calendar) birthCalendar.clone();
                            nextBirthC.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
                            int nextNum = DateUtils.daysBetween(nowCalendar, nextBirthC);
                            if (nextNum < 0) {
                                nextBirthC.add(Calendar.YEAR, 1);
                            }
                            day = DateUtils.daysBetween(nowCalendar, nextBirthC);
                            dayNum.setText(day + "");
                        } else {
                            dayNum.setText(day + "");
                        }

                        dateChoseText.setText(DateUtils.shortDateFormat.format(birthCalendar.getTime()));
                        // Unlike the other views used here, this one is checked for null first.
                        if (dateText != null) {
                            dateText.setText(DateUtils.dateFormat.format(birthCalendar.getTime()));
                        }
                    }
                });
                dateWheelDialog.show();
        }
    }

    /**
     * Saves only when the name field is non-empty. All values are written from the fields, except
     * the image path, which is written only when non-empty, so an earlier stored image survives a
     * switch to a plain color.
     */
    private void saveConfig() {
        final String clockName = nameEditText.getText().toString();
        if (StringUtils.isEmpty(clockName)) {
            Toast.makeText(WidgetClock8_2x2Configure.this, "姓名不能为空", Toast.LENGTH_LONG).show();
        } else {
            saved = true;
            settings.setClock8_2x2BgColor(bgColor);
            settings.setClock8_2x2BgColorAlpha(bgAlpha);
            settings.setClock8_2x2TextColor(fontColor);
            // The stored millis include the time of day the calendar carried.
            settings.setClock8_2x2Time(birthCalendar.getTimeInMillis());
            settings.setClock8_2x2Text(clockName);
            if (!StringUtils.isEmpty(bgImagePath)) {
                settings.setClock8_2x2BgImg(bgImagePath);
            }
            if (!fromSetting) {
                AppWidgetManager appWidgetManager = AppWidgetManager
                        .getInstance(this);
                // A new provider instance is called directly to draw the widget now, before the
                // host gets the result.
                WidgetClock8_2x2 provider = new WidgetClock8_2x2();
                provider.updateWidget(this, appWidgetManager, appWidgetId);
                Intent result = new Intent();
                // The widget host needs RESULT_OK with EXTRA_APPWIDGET_ID to keep the widget it is
                // adding.
                result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(RESULT_OK, result);
                Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
                // setPackage limits the broadcast to receivers in this app.
                intent.setPackage(getPackageName());
                this.sendBroadcast(intent);
            } else {
                // In setting mode no widget id is known, so an update broadcast is sent instead of
                // a direct render.
                Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
                intent.setPackage(getPackageName());
                this.sendBroadcast(intent);
            }
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument is true only when the stored theme type is "light".
        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock8_2x2_configure_layout);
        ButterKnife.bind(this);

        // 初始化返回值
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // With a "setting" extra the widget id is never read.
        if (intent.hasExtra("setting")) {
            fromSetting = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish() does not return from onCreate, so initViews still runs before the activity
            // closes.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

    /**
     * Each call parses the string again; Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    private void applyFontColor(String color) {
        alsoText.setTextColor(Color.parseColor(color));
        dayNum.setTextColor(Color.parseColor(color));
        dayText.setTextColor(Color.parseColor(color));
        nameText.setTextColor(Color.parseColor(color));
        dateText.setTextColor(Color.parseColor(color));
    }
}
