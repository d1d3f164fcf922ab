/*
 * Configures a date-based home-screen widget that shows a name, a day count, an age, a zodiac sign
 * and a constellation, over a colored, preset or cropped-image background. onCreate decides
 * whether the screen edits existing widgets (a "setting" extra) or was opened by the widget host
 * with an app widget id. initViews then loads ClockWidgetPrefs into shared fields (fontColor,
 * bgColor, bgAlpha, bgImagePath, calendar) and attaches listeners that change those fields and
 * redraw the preview. refreshDate rebuilds every date-derived label from calendar. A picked
 * gallery image goes through the crop activity in onActivityResult, and saveWidget writes the
 * fields back and either broadcasts a refresh or returns the result to the host.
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
import app.data.HolidayProvider;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock8_4x2Configure extends AppCompatActivity {

    @BindView(R.id.also_text)
    TextView alsoText;

    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.day_text)
    TextView dayText;

    @BindView(R.id.name_text)
    TextView nameText;// 名字
    @BindView(R.id.date_text)
    TextView dateText;// 年月日

    @BindView(R.id.age_num_text)
    TextView ageNumText;// 岁数
    @BindView(R.id.age_text)
    TextView ageText;

    @BindView(R.id.animals)
    TextView animals;
    @BindView(R.id.animals_text)
    TextView animalsText;// 生肖

    @BindView(R.id.constellation)
    TextView constellation;
    @BindView(R.id.constellation_text)
    TextView constellationText;// 星座


    @BindView(R.id.note_edit_text)
    EditText nameEditText;//名字

    @BindView(R.id.date_chose_text)
    TextView dateChoseText;//日期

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
    WitgetBgItemAdapter bgAdapter;

    ClockWidgetPrefs settings;

    private int widgetId = 0;
    boolean fromSetting = false;


    /**
     * Entries 0 and 1 act as markers rather than fills: index 0 means the layout's preview
     * drawable and index 1 means the cropped-image background; later entries are parsed as
     * rectangle fill colors.
     */
    String[] bgColors = new String[]{"#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * Indexed by the font color adapter's position and passed straight to Color.parseColor.
     */
    String[] fontColors = new String[]{"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * Opacity in percent, 0 to 100 from the seek bar; drawables get bgAlpha / 100 * 255, so 60
     * becomes 153 and 100 becomes 255.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";

    /**
     * Stays empty until cropping returns a path; saveWidget overwrites the stored image only when
     * this is non-empty, so an earlier image survives a save.
     */
    String bgImagePath = "";
    String name = "";
    /**
     * Zero means no stored date, in which case calendar keeps the current time.
     */
    long birthMillis = 0;

    /**
     * The chosen date, shared by refreshDate, the date dialog listener and saveWidget, which
     * stores its millis.
     */
    Calendar calendar;

    /**
     * Must run after ButterKnife.bind because it uses every bound view; it reads the stored prefs
     * into the fields before any listener can change them.
     */
    private void initViews() {

        settings = new ClockWidgetPrefs(this);

        fontColor = settings.getClock8_4x2TextColor();
        bgColor = settings.getClock8_4x2BgColor();
        bgAlpha = settings.getClock8_4x2BgColorAlpha();

        name = settings.getClock8_4x2Text();
        birthMillis = settings.getClock8_4x2Time();

        bgImagePath = settings.getClock8_4x2BgImg();

        // The label shows the name plus a suffix only when the name is non-empty, and the
        // TextWatcher below applies the same rule on every edit.
        if (!StringUtils.isEmpty(name)) {
            nameText.setText(name + "生日");
        } else {
            nameText.setText("");
        }

        nameEditText.setText(name);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int from, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (!StringUtils.isEmpty(s.toString())) {
                        nameText.setText(s.toString() + "生日");
                    } else {
                        nameText.setText("");
                    }
                }
            }
        });

        calendar = Calendar.getInstance();
        if (birthMillis != 0) {
            calendar.setTimeInMillis(birthMillis);
        }

        // refreshDate reads calendar, so it runs only after the stored millis are applied.
        refreshDate();

        applyTextColor(fontColor);

        WitgetFontColorItemAdapter adapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(adapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(WidgetClock8_4x2Configure.this, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int pos) {
                fontColor = fontColors[pos];
                applyTextColor(fontColor);
            }
        });

        // previewDrawable and drawable are created once and shared with the seek bar and
        // background listeners below, which change their alpha or color in place.
        Drawable previewDrawable = getResources().getDrawable(R.drawable.widget_clock8_4x2_preview_bg);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setCornerRadius(50f);
        drawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
        // The preview has three cases: bgColors[0] shows the layout preview drawable, bgColors[1]
        // shows the blurred stored image or the preview drawable when no path is stored, and any
        // other color shows the rounded rectangle filled with it.
        if (bgColor.equals("#1011A7")) {
            previewDrawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
            previewBg.setImageDrawable(previewDrawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock8_4x2Configure.this, bgImagePath);
                BlurBitmapDrawable drawable2 = new BlurBitmapDrawable(bitmap, 40);
                drawable2.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                previewBg.setImageDrawable(drawable2);
            } else {
                previewDrawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                previewBg.setImageDrawable(previewDrawable);
            }
        } else {
            previewBg.setImageDrawable(drawable);
        }



        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        // Repeats the three preview cases on every progress change; in the image case the bitmap
        // is reloaded and re-blurred each time.
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgAlpha = progress;
                progressText.setText(bgAlpha + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                    previewBg.setImageDrawable(previewDrawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock8_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable drawable2 = new BlurBitmapDrawable(bitmap, 40);
                        drawable2.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                        previewBg.setImageDrawable(drawable2);
                    } else {
                        previewDrawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                        previewBg.setImageDrawable(previewDrawable);
                    }
                } else {
                    drawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                    previewBg.setImageDrawable(drawable);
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
            public void onColorSelected(int pos) {
                // Position 1 opens the gallery (request 1003). bgColor becomes "#111111" only when
                // cropping returns (1002), so a cancelled pick keeps the previous background.
                if (pos == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                    return;
                }
                // Every position except 1 replaces bgColor, but only index 0 keeps the layout
                // preview; all other indexes recolor the shared rectangle.
                bgColor = bgColors[pos];
                if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                    previewBg.setImageDrawable(previewDrawable);
                } else {
                    drawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                    drawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(drawable);
                }
            }
        });


        // 返回按钮
        ImageView backBt = findViewById(R.id.back_bt);
        // The back button appears only when opened from settings; when the host opens the screen,
        // leaving it any other way than saving keeps the canceled result.
        if (fromSetting) {
            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetClock8_4x2Configure.this.finish();
                }
            });
        } else {
            backBt.setVisibility(View.GONE);
        }
    }

    /**
     * Set only by a successful saveWidget; onDestroy reads it to tell a host-launched user that
     * adding was cancelled.
     */
    boolean saved = false;

    @OnClick({R.id.help_bt, R.id.save_bt, R.id.widget_date_layout})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.help_bt:
                // When the host opened the screen, saveWidget runs first, and with a non-empty
                // name it places the widget and finishes this activity before the help page
                // starts.
                if (!fromSetting) {
                    saveWidget();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);


                break;
            case R.id.save_bt:
                // With an empty name, saveWidget() returns early and the activity stays open.
                saveWidget();
                break;


            case R.id.widget_date_layout:  //  选择器
                // Seeds the dialog with calendar's year, zero-based month and day of month.
                DateWheelDialog dateWheelDialog = new DateWheelDialog(this
                        , true, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                        , calendar.get(Calendar.DAY_OF_MONTH), false, true);
                dateWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar selectCal = Calendar.getInstance();
                        selectCal.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        // A positive result is refused with a toast and calendar stays as it was;
                        // otherwise the picked year, month and day are written into calendar,
                        // which keeps its own time of day.
                        int day = DateUtils.compareDays(Calendar.getInstance(), selectCal);
                        if (day > 0) {
                            Toast.makeText(WidgetClock8_4x2Configure.this, "出生日期不能大于今天", Toast.LENGTH_LONG).show();
                            return;
                        }
                        calendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        refreshDate();
                    }
                });
                dateWheelDialog.show();

                break;
        }
    }

    /**
     * 生成 widget
     */
    private void saveWidget() {

        // The name is required: an empty one shows a toast and returns before any pref is written,
        // so the activity stays open.
        String text = nameEditText.getText().toString();
        if (StringUtils.isEmpty(text)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        saved = true;
        settings.setClock8_4x2BgColor(bgColor);
        settings.setClock8_4x2BgColorAlpha(bgAlpha);
        settings.setClock8_4x2TextColor(fontColor);
        settings.setClock8_4x2Time(calendar.getTimeInMillis());
        settings.setClock8_4x2Text(text);

        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock8_4x2BgImg(bgImagePath);
        }

        // From settings, a broadcast limited to this package asks existing widgets to refresh.
        // From the host, the new widget is drawn directly, its id is returned with RESULT_OK in
        // place of the RESULT_CANCELED set in onCreate, and a create broadcast is sent.
        if (fromSetting) {
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            new WidgetClock8_4x2().updateWidget(this, appWidgetManager, widgetId);

            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, result);

            Intent createIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            createIntent.setPackage(getPackageName());
            sendBroadcast(createIntent);
        }

        finish();
    }

    /**
     * Recomputes all date-derived preview text from calendar and the current time; called at
     * startup and after each accepted date pick.
     */
    private void refreshDate() {

        Calendar nowCal = Calendar.getInstance();
        // When compareDays is negative, the month and day are moved into the current year and, if
        // that is still negative, one year further, so day becomes the count to that shifted date;
        // a result of 0 shows a fixed label and hides the unit text.
        int day = DateUtils.compareDays(nowCal, calendar);
        if (day < 0) {
            Calendar cal0 = (Calendar) calendar.clone();
            cal0.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
            int day0 = DateUtils.compareDays(nowCal, cal0);
            if (day0 < 0) {
                cal0.add(Calendar.YEAR, 1);
                day0 = DateUtils.compareDays(nowCal, cal0);
            }
            day = day0;
        }
        if (day == 0) {
            dayNum.setText("今天");
            dayText.setVisibility(View.GONE);
        } else {
            dayNum.setText(day + "");
            dayText.setVisibility(View.VISIBLE);
        }

        // Calendar.MONTH is zero-based, hence the +1 before the zodiac helper and the age check.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);

        animals.setText(HolidayProvider.getShengXiao(year, month, date));
        constellation.setText(DateUtils.getConstellation(calendar));


        int yearNow = nowCal.get(Calendar.YEAR);
        int monthNow = nowCal.get(Calendar.MONTH) + 1;
        int dateNow = nowCal.get(Calendar.DAY_OF_MONTH);
        // Age is the year difference minus one until the birth month and day are reached this
        // year: with a difference of 24, monthNow 5 and month 8 give 23, and so do monthNow 8 with
        // dateNow 14 and date 15.
        int age = yearNow - year;
        if (monthNow < month) {
            age--;
        } else if (monthNow == month && dateNow < date) {
            age--;
        }
        ageNumText.setText(age + "");

        dateChoseText.setText(DateUtils.chineseDateFormat.format(calendar.getTime()));

        if (dateText != null) {
            dateText.setText(DateUtils.dateFormat.format(calendar.getTime()));
        }


    }


    /**
     * Parses the color once per label; Color.parseColor throws IllegalArgumentException on a
     * malformed string, so stored and listed colors must use the #RRGGBB or #AARRGGBB form.
     */
    private void applyTextColor(String color) {
        alsoText.setTextColor(Color.parseColor(color));
        dayNum.setTextColor(Color.parseColor(color));
        dayText.setTextColor(Color.parseColor(color));
        nameText.setTextColor(Color.parseColor(color));
        dateText.setTextColor(Color.parseColor(color));

        ageNumText.setTextColor(Color.parseColor(color));
        ageText.setTextColor(Color.parseColor(color));
        animals.setTextColor(Color.parseColor(color));
        animalsText.setTextColor(Color.parseColor(color));
        constellation.setTextColor(Color.parseColor(color));
        constellationText.setTextColor(Color.parseColor(color));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent, with light-status styling when the stored theme is
        // "light".
        AppPrefs appPrefs = new AppPrefs(this);
        boolean lightStatus = appPrefs.getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, lightStatus);

        setContentView(R.layout.widget_clock8_4x2_configure_layout);
        ButterKnife.bind(this);
        // The result defaults to canceled, so the host drops the new widget unless saveWidget
        // later sets RESULT_OK.
        setResult(RESULT_CANCELED);


        Intent intent = getIntent();
        // A "setting" extra marks an edit of existing widgets; otherwise the host must supply an
        // app widget id, and because widgetId starts at 0, which equals INVALID_APPWIDGET_ID,
        // missing extras also lead to finish().
        if (intent.hasExtra("setting")) {
            fromSetting = intent.getBooleanExtra("setting", false);
        } else {
            Bundle savedInstanceState2 = intent.getExtras();
            if (savedInstanceState2 != null) {
                widgetId = savedInstanceState2.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }


        // finish() does not return from onCreate, so initViews runs in every case.
        initViews();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only host launches report a cancellation, and only when no save happened.
        if (!fromSetting) {
            if (!saved) {
                Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requests act only on RESULT_OK; a cancelled pick or crop leaves the current
        // background unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // First step: the picked image URI goes to the crop activity with the 4x2 layout
                // flag, and its result comes back as request 1002.
                case 1003: {
                    try {
                        Uri currImageURI = data.getData();
                        if (currImageURI != null) {
                            Intent intent = new Intent(WidgetClock8_4x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, currImageURI);
                            intent.putExtra("isLayout4x2", true);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 1002: {
                    // Second step: a non-empty cropped path switches bgColor to the image marker
                    // bgColors[1] and shows the blurred bitmap at the current opacity.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock8_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable drawable = new BlurBitmapDrawable(bitmap, 40);
                        drawable.setAlpha((int) (((float) bgAlpha / 100f) * 255f));
                        previewBg.setImageDrawable(drawable);
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
