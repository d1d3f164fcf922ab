/*
 * Runs the settings screen for the 2x2 day-count widget, either when a launcher places a new
 * instance or when the user taps an existing one. initViews loads the last saved choices from
 * ClockWidgetPrefs into fields, builds a live preview and wires listeners that change those fields
 * and the preview. save writes the fields back and triggers a redraw. Picking the second
 * background slot starts a gallery pick (request 1003) chained to a crop screen (request 1002).
 * onCreate decides the mode before initViews runs, because the back button and the save path both
 * depend on fromSettings.
 */
package com.taltedex.alarmcolck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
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
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock9_2x2Configure extends AppCompatActivity {

    /**
     * Stays INVALID_APPWIDGET_ID in edit mode; only the placement branch of save uses it.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * True when the launching intent carries the "setting" extra, as the widget's own tap intent
     * does.
     */
    boolean fromSettings = false;
    /**
     * Slot 0 ("#9250FF") means the bundled background and slot 1 ("#111111") means a picked image;
     * the provider compares against these exact strings, so changing them changes how the widget
     * renders.
     */
    String[] bgColors = new String[]{"#9250FF", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * Each entry goes straight to Color.parseColor, so every one must be a string that method
     * accepts.
     */
    String[] fontColors = new String[]{"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    /**
     * Background opacity as a 0–100 percentage, taken directly from the seek bar progress and
     * stored unchanged by save.
     */
    int alpha = 100;
    String bgColor = "#9250FF";
    String fontColor = "#000000";
    String bgImagePath = "";
    String title = "";
    long startTime = 0;

    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    WitgetBgItemAdapter bgAdapter;

    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;

    @BindView(R.id.note_edit_text)
    EditText nameEditText;

    @BindView(R.id.date_chose_text)
    TextView dateChoseText;

    /**
     * Start date being edited; save stores its millisecond value, including the time of day it was
     * created with.
     */
    Calendar calendar;

    @BindView(R.id.preview_bg)
    ImageView previewBg;
    @BindView(R.id.text)
    TextView titleText;
    @BindView(R.id.day_num_text)
    TextView dayNumText;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.day_text)
    ImageView dayText;

    ClockWidgetPrefs settings;

    private void initViews() {

        // Every choice is seeded from the prefs so reopening the screen shows the last saved
        // values.
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock9_2x2TextColor();
        // 上次选择的颜色
        bgColor = settings.getClock9_2x2BgColor();
        alpha = settings.getClock9_2x2BgColorAlpha();
        title = settings.getClock9_2x2Text();
        startTime = settings.getClock9_2x2Time();
        bgImagePath = settings.getClock9_2x2BgImg();
        titleText.setText(title);
        nameEditText.setText(title);
        // Only the preview follows typing; save reads the edit field again rather than using this
        // listener.
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    titleText.setText(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });

        calendar = Calendar.getInstance();
        if (startTime != 0) {
            calendar.setTimeInMillis(startTime);
        }
        updateDateText();

        applyFontColor(fontColor);

        // 字体
        WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The position indexes fontColors directly, so the adapter has to be built from this same
        // array.
        fontColorAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                applyFontColor(fontColor);
            }
        });

        // 默认背景
        Resources resources = getResources();
        // previewDrawable and shapeDrawable are captured by the seek bar and background listeners
        // below, so later alpha and colour changes mutate these same objects.
        Drawable previewDrawable = resources.getDrawable(R.drawable.widget_clock9_2x2_preview_bg);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(Color.parseColor(bgColor));
        shapeDrawable.setCornerRadius(50f);
        shapeDrawable.setAlpha((int) (alpha / 100f * 255));
        // "#9250FF" previews the bundled background drawable. "#111111" previews the picked photo,
        // or the bundled drawable when there is none. Every other colour previews the rounded
        // shape.
        if (bgColor.equals("#9250FF")) {
            previewDrawable.setAlpha((int) (alpha / 100f * 255));
            previewBg.setImageDrawable(previewDrawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                // Loaded from storage and blurred here, the same steps the provider uses when
                // drawing the widget.
                Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock9_2x2Configure.this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                roundBitmapDrawable.setAlpha((int) (alpha / 100f * 255));
                previewBg.setImageDrawable(roundBitmapDrawable);
            } else {
                previewDrawable.setAlpha((int) (alpha / 100f * 255));
                previewBg.setImageDrawable(previewDrawable);
            }
        } else {
            previewBg.setImageDrawable(shapeDrawable);
        }


        // 透明
        progressText.setText(alpha + "%");
        // The progress is set before the listener is attached, so restoring the saved value does
        // not run the listener.
        bgAlphaSeekBar.setProgress(alpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the new percentage and rebuilds the preview for the current background
                // mode; for a picked image the file is reloaded and blurred again on every
                // progress change.
                alpha = progress;
                progressText.setText(alpha + "%");
                bgAlphaSeekBar.setProgress(alpha);
                if (bgColor.equals("#9250FF")) {
                    previewDrawable.setAlpha((int) (alpha / 100f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                }else if(bgColor.equals("#111111")){
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock9_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) (alpha / 100f * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }else{
                        previewDrawable.setAlpha((int) (alpha / 100f * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    }

                } else {
                    shapeDrawable.setAlpha((int) (alpha / 100f * 255));
                    previewBg.setImageDrawable(shapeDrawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 背景
        bgAdapter = new WitgetBgItemAdapter(this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int pos) {
                // The colour becomes "#111111" only once a cropped image returns. If the pick is
                // cancelled, the previous colour stays.
                if (pos == 1) {
                    // 从相册选择背景图片
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1003 is matched in onActivityResult, which then chains to the
                    // crop screen.
                    startActivityForResult(intent, 1003);
                } else {
                    // bgImagePath is left as it is, so save keeps any earlier image path in the
                    // prefs even after a plain slot is chosen.
                    bgColor = bgColors[pos];
                    if (bgColor.equals("#9250FF")) {
                        previewDrawable.setAlpha((int) (alpha / 100f * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    } else {
                        shapeDrawable.setAlpha((int) (alpha / 100f * 255));
                        shapeDrawable.setColor(Color.parseColor(bgColor));
                        previewBg.setImageDrawable(shapeDrawable);
                    }
                }

            }
        });

        // 返回按钮处理
        ImageView backButton = (ImageView) findViewById(R.id.back_bt);
        // The back button appears only in edit mode; in placement mode, leaving without saving
        // relies on the RESULT_CANCELED set in onCreate.
        if (fromSettings) {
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
     * Set by save once validation passes and read by onDestroy to tell a saved placement from an
     * abandoned one.
     */
    boolean saved = false;

    private void save() {
        String title = nameEditText.getText().toString();
        // An empty title stops the save and leaves the activity open with nothing written.
        if (StringUtils.isEmpty(title)) {
            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        saved = true;

        settings.setClock9_2x2BgColor(bgColor);
        settings.setClock9_2x2BgColorAlpha(alpha);
        settings.setClock9_2x2TextColor(fontColor);
        settings.setClock9_2x2Time(calendar.getTimeInMillis());
        settings.setClock9_2x2Text(title);
        // An empty path is never written, so a path saved earlier survives a later save that
        // picked no new image.
        if(!StringUtils.isEmpty(bgImagePath)){
            settings.setClock9_2x2BgImg(bgImagePath);
        }

        // Placement mode: the launcher needs RESULT_OK carrying the widget id to keep the new
        // instance. A provider is instantiated directly to draw the first frame for that id.
        if (!fromSettings) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock9_2x2 appWidgetProvider = new WidgetClock9_2x2();
            appWidgetProvider.updateWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else {
            // Edit mode has no widget id, so a redraw is requested through a broadcast limited to
            // this app's package.
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        finish();
    }


    /**
     * Mirrors the provider's text styling in the preview: three text colours plus a freshly
     * decoded, tinted day-label image.
     */
    private void applyFontColor(String fontColor) {
        titleText.setTextColor(Color.parseColor(fontColor));
        dayNumText.setTextColor(Color.parseColor(fontColor));
        dateText.setTextColor(Color.parseColor(fontColor));
        // 图标
        Bitmap temp = BitmapFactory.decodeResource(getResources(),R.drawable.widget_days_img);
        Bitmap sampleColor =  BitmapUtil.tintBitmap(temp, Color.parseColor(fontColor));
        dayText.setImageBitmap(sampleColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, 0,
                new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock9_2x2_configure_layout);
        ButterKnife.bind(this);
        // Set first so that any exit before save reports cancellation to the launcher, which then
        // discards the pending widget.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The presence of the "setting" extra selects edit mode and its value is stored; without
        // it the widget id supplied by the launcher is required.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast appears only when a placement is abandoned, never in edit mode or after a
        // successful save.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }


    @OnClick({
            R.id.save_bt,
            R.id.widget_date_layout,
            R.id.help_bt,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_bt: // 保存
                save();
                break;
            case R.id.widget_date_layout:
                // 选择起始日
                DateWheelDialog dialog = new DateWheelDialog(this,
                        true, true,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        false, true);
                dialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DateWheelDialog view) {
                        Calendar calendars = Calendar.getInstance();
                        calendars.set(view.getSolarYear(), view.getSolarMonth(), view.getSolarDay());
                        // Only year, month and day are replaced, so the calendar keeps its time of
                        // day; updateDateText then refreshes both the chooser label and the
                        // preview.
                        calendar.set(view.getSolarYear(), view.getSolarMonth(), view.getSolarDay());
                        updateDateText();
                    }
                });
                dialog.show();
                break;
            case R.id.help_bt:
                // 帮助
                if (!fromSettings) {
                    save();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://clock-help.example/help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp",true);
                startActivity(intent);
                break;
        }

    }


    /**
     * Uses the same absolute day difference as the provider, so the preview and the widget show
     * the same number; the chooser label and the preview date use different formats.
     */
    public void updateDateText() {
        // 距离
        int day = DateUtils.daysBetween(Calendar.getInstance(), calendar);
        dayNumText.setText("" + (day < 0 ? -day : day));
        dateChoseText.setText("起始日："+DateUtils.dateFormat.format(calendar.getTime()));
        if (dateText != null) {
            dateText.setText( DateUtils.widgetDateFormat.format(calendar.getTime()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码为成功时
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case 1003:
                    try {
                        Uri originalUri = data.getData(); // 获得图片的uri
                        if (originalUri != null) {
                            Intent intent = new Intent(this, CorpImgActivity.class);
                            // The picked image's Uri is handed to the crop screen, whose result
                            // returns here as request 1002.
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, originalUri);
                            intent.putExtra("isLayout4x2",false);
                            startActivityForResult(intent, 1002);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    // Only a non-empty cropped path switches the mode to slot 1 ("#111111") and
                    // shows the blurred preview at the current alpha.
                    if(!StringUtils.isEmpty(bgImagePath)){
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock9_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) (alpha / 100f * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
