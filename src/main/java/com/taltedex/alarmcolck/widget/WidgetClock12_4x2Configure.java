/*
 * Configures a 4x2 home-screen widget that shows a name, a birthday countdown, days lived and a
 * fractional age. The user picks a font colour, a background colour or a cropped and blurred
 * photo, and a background opacity. onCreate reads either the "setting" flag (opened from the app)
 * or the widget id (opened by the widget host). setupViews then loads the saved values from
 * ClockWidgetPrefs and wires the pickers, which all change shared fields (fontColor, bgColor,
 * bgAlpha, bgImagePath, birthday) and redraw the preview. saveWidget writes those fields back and
 * either updates that widget and returns RESULT_OK, or broadcasts an update, and then finishes.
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

import java.text.DecimalFormat;
import java.util.Calendar;

public class WidgetClock12_4x2Configure extends AppCompatActivity {

    /**
     * Stays INVALID when launched with the "setting" extra, because only the host-launch branch
     * fills it; saveWidget reads it only when fromSettings is false.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Chooses the back button's visibility, what saveWidget does after writing, whether help saves
     * first, and whether onDestroy shows the cancel toast.
     */
    boolean fromSettings = false;

    @BindView(R.id.also_text)
    TextView alsoText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.age_num_text)
    TextView ageNumText;
    @BindView(R.id.age_text)
    TextView ageText;
    @BindView(R.id.today_text)
    TextView todayText;
    @BindView(R.id.hello_img)
    ImageView helloImg;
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
     * Background swatches by adapter index; "#1011A7" selects the stock preview drawable, and
     * index 1 ("#111111") starts the image pick rather than setting a plain colour.
     */
    String[] bgColors = {"#1011A7","#111111","#FF9FF5","#F9258B","#AB90FB","#158FFF","#32BF52","#FCBE0D"};
    WitgetBgItemAdapter bgAdapter;
    String[] fontColors = {"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * Opacity as a percentage from 0 to 100, turned into drawable alpha by bgAlpha / 100f * 255;
     * for example 40 gives (int) 102.0 = 102.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    /**
     * An empty path means no image; saveWidget writes it only when it is non-empty.
     */
    String bgImagePath = "";
    String name = "";
    /**
     * 0 means no stored birthday, in which case birthday keeps the current date and time.
     */
    long birthdayMillis = 0;

    Calendar birthday;
    ClockWidgetPrefs settings;
    /**
     * Set once saveWidget passes the name check, so onDestroy can tell a saved exit from a
     * cancelled one.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock12_4x2_configure_layout);
        ButterKnife.bind(this);

        // Preset so that any exit without a save reports a cancel to the widget host; only
        // saveWidget replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The presence of the extra decides the branch; in the settings branch appWidgetId is
        // never read.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() only schedules the close, so setupViews below still runs.
                finish();
            }
        }
        setupViews();

    }

    private void setupViews() {

        // The same prefs instance is written back in saveWidget.
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock12_4x2TextColor();
        bgColor = settings.getClock12_4x2BgColor();
        bgAlpha = settings.getClock12_4x2BgColorAlpha();
        name = settings.getClock12_4x2Text();
        birthdayMillis = settings.getClock12_4x2Time();
        bgImagePath = settings.getClock12_4x2BgImg();

        nameEditText.setText(name);

        // birthday is one Calendar shared by refreshAgeInfo, the date dialog and saveWidget, and
        // it is changed in place.
        birthday = Calendar.getInstance();
        if (birthdayMillis != 0) {
            birthday.setTimeInMillis(birthdayMillis);
        }

        // Runs after birthday is set, because refreshAgeInfo derives every age label and the date
        // label from it.
        refreshAgeInfo();

        applyFontColor(fontColor);

        WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(WidgetClock12_4x2Configure.this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        final LinearLayoutManager fontColorManager = new LinearLayoutManager(WidgetClock12_4x2Configure.this, LinearLayoutManager.HORIZONTAL, false);
        fontColorRecyclerView.setLayoutManager(fontColorManager);

        fontColorAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int id) {
                // The adapter position indexes fontColors directly, so the adapter's order must
                // match this array.
                fontColor = fontColors[id];
                applyFontColor(fontColor);
            }
        });

        // defaultBg and bg are created once and captured by both listeners below, so each alpha or
        // colour change persists on these same objects.
        final Drawable defaultBg = getResources().getDrawable(R.drawable.widget_clock12_4x2_preview_bg);
        final GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.parseColor(bgColor));
        bg.setCornerRadius(50);
        bg.setAlpha((int) (bgAlpha / 100f * 255));

        // There are three preview cases: "#1011A7" shows the stock drawable; "#111111" shows the
        // blurred saved image, or the stock drawable when there is no path; any other colour shows
        // the rounded GradientDrawable.
        if (bgColor.equals("#1011A7")) {
            defaultBg.setAlpha((int) (bgAlpha / 100f * 255));
            previewBg.setImageDrawable(defaultBg);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap b = BitmapUtil.loadBitmap(WidgetClock12_4x2Configure.this, bgImagePath);
                BlurBitmapDrawable bd = new BlurBitmapDrawable(b, 40);
                bd.setAlpha((int) (bgAlpha / 100f * 255));
                previewBg.setImageDrawable(bd);
            } else {
                defaultBg.setAlpha((int) (bgAlpha / 100f * 255));
                previewBg.setImageDrawable(defaultBg);
            }
        } else {
            previewBg.setImageDrawable(bg);
        }

        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // bgAlpha is updated before the redraw, so the preview and a later save use the
                // same value.
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                if (bgColor.equals("#1011A7")) {
                    defaultBg.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(defaultBg);
                }else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // The image is reloaded and blurred again with radius 40 on each progress
                        // change, the same radius used in setup and in onActivityResult.
                        Bitmap b = BitmapUtil.loadBitmap(WidgetClock12_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable bd = new BlurBitmapDrawable(b, 40);
                        bd.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(bd);
                    } else {
                        defaultBg.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(defaultBg);
                    }
                } else {
                    // bg keeps whatever colour the background listener last set, so only its alpha
                    // changes here.
                    bg.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(bg);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bgAdapter = new WitgetBgItemAdapter(WidgetClock12_4x2Configure.this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        final LinearLayoutManager bgManager = new LinearLayoutManager(WidgetClock12_4x2Configure.this, LinearLayoutManager.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(bgManager);

        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int id) {
                // Index 1 changes neither bgColor nor the preview here. It starts the pick (1003)
                // and crop (1002) chain handled in onActivityResult, which sets both.
                if(id==1){
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                    return;
                }
                // Index 1 has already returned, so bgColor is never "#111111" here; bgImagePath is
                // not cleared and is still saved if it is non-empty.
                bgColor = bgColors[id];
                if(bgColor.equals("#1011A7")){
                    defaultBg.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(defaultBg);
                }else{
                    bg.setAlpha((int) (bgAlpha / 100f * 255));
                    bg.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(bg);
                }
            }
        });

        ImageView backBt = findViewById(R.id.back_bt);
        // Without this button, the host path leaves through system back with the preset CANCELED
        // result.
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
    public void onClick(View v) {
        // Handles the three views bound in WidgetClock12_4x2Configure_ViewBinding, dispatching on
        // view id.
        switch (v.getId()) {
            case R.id.widget_date_layout:
                // The dialog opens on the stored birthday; Calendar.MONTH is 0-based.
                DateWheelDialog dialog = new DateWheelDialog(this, true, true, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH),
                        birthday.get(Calendar.DATE), false, true);
                dialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dlg) {

                        Calendar temp = Calendar.getInstance();
                        // Only year, month and day are set, so temp keeps the current time of day.
                        temp.set(dlg.getSolarYear(), dlg.getSolarMonth(), dlg.getSolarDay());

                        Calendar now = Calendar.getInstance();
                        // A positive count from now to the chosen date is treated as a date after
                        // today; it is rejected with a toast and birthday stays unchanged.
                        if (DateUtils.daysBetween(now, temp) > 0) {
                            Toast.makeText(WidgetClock12_4x2Configure.this, "出生日期不能大于今天", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The shared birthday changes only after validation, then all derived
                        // labels are redrawn.
                        birthday.set(dlg.getSolarYear(), dlg.getSolarMonth(), dlg.getSolarDay());
                        refreshAgeInfo();
                    }
                });

                dialog.show();

                break;
            case R.id.save_bt:
                saveWidget();
                break;
            case R.id.help_bt:
                // On the host path saveWidget either finishes this activity or returns early with
                // a toast when the name is empty; the help page opens in both cases.
                if (!fromSettings) {
                    saveWidget();
                }
                Intent intent = new Intent(WidgetClock12_4x2Configure.this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://help.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
        }
    }

    private void saveWidget() {

        // This local shadows the name field; the field keeps the value loaded in setupViews.
        String name = nameEditText.getText().toString();
        // An empty name writes nothing and leaves the activity open.
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // Set before the writes, so onDestroy skips the cancel toast.
        saved = true;
        settings.setClock12_4x2BgColor(bgColor);
        settings.setClock12_4x2BgColorAlpha(bgAlpha);
        settings.setClock12_4x2TextColor(fontColor);
        settings.setClock12_4x2Time(birthday.getTimeInMillis());
        settings.setClock12_4x2Text(name);
        // Skipping an empty path keeps any image path saved earlier.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock12_4x2BgImg(bgImagePath);
        }

        // The host path redraws the specific widget, returns its id with RESULT_OK for the widget
        // host, and broadcasts the create action; the settings path has no widget id, so it
        // broadcasts the update action instead.
        if (!fromSettings) {
            // 获取AppWidget实例
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetClock12_4x2Configure.this);
            // 获得一个WidgetClock12_4x2实例
            WidgetClock12_4x2 widget = new WidgetClock12_4x2();
            // 刷新appWidgetId对应的AppWidget
            widget.updateWidget(WidgetClock12_4x2Configure.this, appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);

            Intent createIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            // setPackage limits delivery to receivers in this app.
            createIntent.setPackage(getPackageName());
            this.sendBroadcast(createIntent);
        } else {
            Intent widgetIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            widgetIntent.setPackage(getPackageName());
            this.sendBroadcast(widgetIntent);
        }
        finish();
    }

    private void refreshAgeInfo() {

        /**
         * 计算距离生日的天数，判断今天是不是生日
         */
        Calendar now = Calendar.getInstance();
        // A negative count means the birth date itself is past, so the date is moved to this year,
        // or to next year if that has passed too. For example, born 1990-03-10 with today
        // 2024-05-01: 2024-03-10 has passed, so 2025-03-10 is used, about 313 days ahead.
        int daysToBirthday = DateUtils.daysBetween(now, birthday);
        if (daysToBirthday < 0) {
            Calendar temp = (Calendar) birthday.clone();
            temp.set(Calendar.YEAR, now.get(Calendar.YEAR));
            int days = DateUtils.daysBetween(now, temp);
            if (days < 0) {
                //今年生日已经过了，算明年生日
                temp.add(Calendar.YEAR, 1);
            }
            daysToBirthday = DateUtils.daysBetween(now, temp);
        }
        if (daysToBirthday == 0) {
            alsoText.setText("今天生日");
        } else {
            alsoText.setText("生日还有" + daysToBirthday + "天");
        }

        // Days lived, counted from birthday to now; 0 on the birth date itself.
        int day = DateUtils.daysBetween(birthday, now);
        dayNum.setText("" + day);

        int birthdayYear = birthday.get(Calendar.YEAR);
        int birthdayMonth = birthday.get(Calendar.MONTH) + 1;
        int birthdayDay = birthday.get(Calendar.DAY_OF_MONTH);

        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int currentDay = now.get(Calendar.DAY_OF_MONTH);

        // Whole years by calendar year, lowered by one below when this year's anniversary is still
        // ahead.
        int year = (currentYear - birthdayYear);
        DecimalFormat dcmFmt = new DecimalFormat("0.000");
        // For example, born 2000-06-15 with today 2024-04-01: year becomes 23 and the fraction
        // counts from 2023-06-15.
        if (currentMonth < birthdayMonth
                || (currentMonth == birthdayMonth && currentDay < birthdayDay)) {
            //按照去年生日来计算小数部分
            year = year - 1;
            Calendar firstDay = (Calendar) birthday.clone();
            firstDay.set(Calendar.YEAR, currentYear - 1);

            int delta = DateUtils.daysBetween(firstDay.getTime(), now.getTime());
            // The fraction is the days since last year's anniversary divided by 365. For example,
            // 60 days gives 60 / 365 ≈ 0.164, shown as year plus 0.164. Across a 29 February the
            // days are capped at 364 so the fraction stays below 1 (364 / 365 ≈ 365 / 366).
            float fraction = Math.min(delta, 364) / 365f;
            ageNumText.setText(dcmFmt.format(year + fraction));

        } else {
            //按照今年生日算
            Calendar temp = (Calendar) birthday.clone();
            temp.set(Calendar.YEAR, currentYear);

            // The fraction counts from this year's anniversary, capped at 364 days as above. For
            // example, 73 days after it gives 73 / 365 = 0.200.
            int delta = DateUtils.daysBetween(temp.getTime(), now.getTime());
            // On the anniversary delta is 0, so the age shows as a whole number, such as "24"
            // instead of "24.000".
            if (delta != 0) {
                float fraction = Math.min(delta, 364) / 365f;
                ageNumText.setText(dcmFmt.format(year + fraction));
            } else {
                ageNumText.setText(year + "");
            }

        }

        // The date label is refreshed here, so callers after a birthday change need only call this
        // method.
        dateChoseText.setText(DateUtils.dateFormat.format(birthday.getTime()));

    }

    /**
     * Called at setup and on each font colour pick; the hello image is decoded from resources
     * again and tinted on each call.
     */
    private void applyFontColor(String fontColor) {
        alsoText.setTextColor(Color.parseColor(fontColor));
        dayNum.setTextColor(Color.parseColor(fontColor));
        dayText.setTextColor(Color.parseColor(fontColor));
        todayText.setTextColor(Color.parseColor(fontColor));
        ageNumText.setTextColor(Color.parseColor(fontColor));
        ageText.setTextColor(Color.parseColor(fontColor));

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.widget_clock12_4x2_hello);
        Bitmap newBitmap = BitmapUtil.tintBitmap(bitmap, Color.parseColor(fontColor));
        helloImg.setImageBitmap(newBitmap);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast also shows after the early finish for an invalid widget id, because saved is
        // still false then.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop is ignored, leaving bgColor and the preview as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                // A non-empty crop path switches bgColor to bgColors[1], so the "#111111" branch
                // in the preview and in the saved settings picks up the image.
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if (!StringUtils.isEmpty(bgImagePath)) {
                    bgColor = bgColors[1];
                    Bitmap b = BitmapUtil.loadBitmap(WidgetClock12_4x2Configure.this, bgImagePath);
                    BlurBitmapDrawable bd = new BlurBitmapDrawable(b, 40);
                    bd.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(bd);
                }
            }else if(requestCode == 1003){
                try {
                    // The picked URI goes to CorpImgActivity with "isLayout4x2", and its result
                    // comes back as request 1002; any exception here is only logged.
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent i = new Intent(this, CorpImgActivity.class);
                        i.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                        i.putExtra("isLayout4x2", true);
                        startActivityForResult(i, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
