/*
 * An activity for setting up a 4x2 widget that shows a title, a target date and a day count from
 * today to that date, with a live preview. onCreate decides between two modes: opened from the app
 * with a "setting" extra, or opened for a new widget id. setupViews loads the stored values from
 * ClockWidgetPrefs into the fields and attaches the color lists, the opacity slider and the title
 * watcher. These controls all change the same fields (bgColor, bgAlpha, fontColor, bgImagePath,
 * calendar) and redraw the preview, and saveWidget writes those fields back. An image background
 * is chosen in two steps in onActivityResult: a gallery pick (request 1003), then a crop (request
 * 1002).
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
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

import java.util.Calendar;

public class WidgetClock10_4x2Configure extends AppCompatActivity {

    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.text)
    TextView titleText;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.day_num_text)
    TextView dayNumText;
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
     * Created in setupViews, so it is null until onCreate has run; saveWidget writes every setting
     * through it.
     */
    ClockWidgetPrefs configStore;

    WitgetBgItemAdapter bgAdapter;

    /**
     * The target date: the date dialog changes it, refreshDate reads it and saveWidget stores its
     * milliseconds.
     */
    Calendar calendar;

    /**
     * Stays INVALID_APPWIDGET_ID in setting mode, where nothing reads it.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * True only when the launching intent carries the "setting" extra; it selects the save path,
     * the back button and the cancel toast.
     */
    boolean isSettingMode = false;

    /**
     * The preview branches on these values: "#A51006" uses the preview drawable, "#111111" stands
     * for the image background (or the preview drawable if no image is set), and any other entry
     * is a solid rounded rectangle.
     */
    String[] bgColors = {"#A51006", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    String[] fontColors = {"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};

    /**
     * Opacity as a percentage from 0 to 100, turned into a 0–255 alpha with bgAlpha / 100f * 255;
     * for example 60 gives 153.
     */
    int bgAlpha = 100;

    String bgColor = "#A51006";
    String fontColor = "#ffffff";

    /**
     * An empty value means no image; only a successful crop result sets it.
     */
    String bgImagePath = "";
    String title = "";
    long targetTimeMillis = 0L;

    /**
     * Set only once saveWidget gets past its empty-title check; onDestroy reads it.
     */
    boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));
        this.setContentView(R.layout.widget_clock10_4x2_configure_layout);
        ButterKnife.bind(this);
        // Setting the result to cancelled first means that any exit before a successful save
        // reports a cancel to the widget host.
        this.setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        Bundle extras = null;
        // When the "setting" extra is present, the widget id is never read and appWidgetId stays
        // invalid.
        if (intent.hasExtra("setting")) {
            this.isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // Without a widget id there is nothing to configure, so the activity finishes.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        this.setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel toast appears only in widget-creation mode, when the activity closes without
        // a successful save.
        if (!isSettingMode && !saved) {
            Toast.makeText(WidgetClock10_4x2Configure.this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick({R.id.help_bt, R.id.save_bt, R.id.widget_date_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt:
                // In creation mode a help tap first saves. If the title is non-empty, that save
                // finishes the activity before the help page opens in a new task.
                if (!isSettingMode) {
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
                saveWidget();
                break;
            case R.id.widget_date_layout:
                // The dialog opens on the current target date's year, month and day.
                DateWheelDialog dateWheelDialog = new DateWheelDialog(WidgetClock10_4x2Configure.this, true, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false, true);
                dateWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        // calendar1 is used only to validate the pick: a date before today shows a
                        // toast and leaves calendar unchanged.
                        if (DateUtils.daysBetween(Calendar.getInstance(), calendar1) < 0) {
                            Toast.makeText(WidgetClock10_4x2Configure.this, "目标日不能小于今天", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only the year, month and day are set; the other fields of calendar keep
                        // their earlier values.
                        calendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        refreshDate();
                    }
                });
                dateWheelDialog.show();
                break;
        }
    }

    private void setupViews() {

        configStore = new ClockWidgetPrefs(this);

        // The stored values become the starting state of the fields that the listeners and
        // saveWidget share.
        fontColor = configStore.getClock10_4x2TextColor();
        bgColor = configStore.getClock10_4x2BgColor();
        bgAlpha = configStore.getClock10_4x2BgColorAlpha();
        title = configStore.getClock10_4x2Text();
        targetTimeMillis = configStore.getClock10_4x2Time();
        bgImagePath = configStore.getClock10_4x2BgImg();

        titleText.setText(title);
        nameEditText.setText(title);
        // Each edit is copied into the preview title as it is typed.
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


        calendar = Calendar.getInstance();
        // A stored time of 0 means no date was saved, so the target stays at the current moment.
        if (targetTimeMillis != 0) {
            calendar.setTimeInMillis(targetTimeMillis);
        }
        refreshDate();

        applyFontColor(fontColor);
        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The position indexes fontColors, so the adapter must be built from that same array.
        fontColorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                applyFontColor(fontColor);
            }
        });


        // previewDrawable and gradientDrawable are single instances that the listeners below
        // capture and change. An alpha or color set on either one persists for later redraws.
        Drawable previewDrawable = getResources().getDrawable(R.drawable.widget_clock10_4x2_preview_bg);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(bgColor));
        // The corner radius is in pixels.
        gradientDrawable.setCornerRadius(50);
        gradientDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));

        // This is the same three-way choice that the slider listener repeats, so the first preview
        // matches what later changes will draw.
        if (bgColor.equals("#A51006")) {
            previewDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
            previewBg.setImageDrawable(previewDrawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock10_4x2Configure.this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                roundBitmapDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                previewBg.setImageDrawable(roundBitmapDrawable);
            } else {
                previewDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                previewBg.setImageDrawable(previewDrawable);
            }
        } else {
            previewBg.setImageDrawable(gradientDrawable);
        }

        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview is redrawn on every progress change. In the image branch this
                // reloads and re-blurs the bitmap each time.
                bgAlpha = progress;
                progressText.setText(bgAlpha + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);
                if (bgColor.equals("#A51006")) {
                    previewDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock10_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    } else {
                        previewDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    }
                } else {
                    gradientDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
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
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // Index 1 of bgColors is the image entry. Instead of a color it opens the gallery,
                // and bgColor and the preview only change once the cropped image comes back as
                // request 1002, so a cancelled pick keeps the previous background.
                if (position == 1) {
                    final Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else {
                    // Choosing a plain color leaves bgImagePath unchanged.
                    bgColor = bgColors[position];
                    // Picking "#A51006" shows the preview drawable instead of a solid color. Other
                    // colors update gradientDrawable's alpha and color before it is shown.
                    if (bgColor.equals("#A51006")) {
                        previewDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    } else {
                        gradientDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                        gradientDrawable.setColor(Color.parseColor(bgColor));
                        previewBg.setImageDrawable(gradientDrawable);
                    }
                }
            }
        });


        final ImageView backImgv = (ImageView) findViewById(R.id.back_bt);
        // Only setting mode shows a back button; in creation mode the activity is left through
        // save or the system back.
        if (isSettingMode) {
            backImgv.setVisibility(View.VISIBLE);
            backImgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetClock10_4x2Configure.this.finish();
                }
            });
        } else {
            backImgv.setVisibility(View.GONE);
        }

    }

    private void saveWidget() {

        // This local shadows the field title and is read straight from the edit box.
        String title = nameEditText.getText().toString();
        // An empty title stops here: nothing is stored, saved stays false and the activity stays
        // open.
        if (StringUtils.isEmpty(title)) {
            Toast.makeText(WidgetClock10_4x2Configure.this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        saved = true;
        configStore.setClock10_4x2BgColor(bgColor);
        configStore.setClock10_4x2BgColorAlpha(bgAlpha);
        configStore.setClock10_4x2TextColor(fontColor);

        configStore.setClock10_4x2Time(calendar.getTimeInMillis());
        configStore.setClock10_4x2Text(title);
        // An empty path is not written, so a previously stored image path stays in the prefs.
        if (!StringUtils.isEmpty(bgImagePath)) {
            configStore.setClock10_4x2BgImg(bgImagePath);
        }

        // Creation mode stores the prefs, then updates this widget id and returns RESULT_OK with
        // the id so the host keeps the widget.
        if (!isSettingMode) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetClock10_4x2Configure.this);
            new WidgetClock10_4x2().updateWidget(WidgetClock10_4x2Configure.this, appWidgetManager, appWidgetId);

            // 设置返回码和数据
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, result);

            // The broadcast is limited to this app's package.
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else {

            // Setting mode has no widget id, so it broadcasts an update action inside the package
            // instead.
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        }

        // Finishing is reached only after the title check passes.
        finish();
    }

    /**
     * Color.parseColor throws on a string it cannot parse, so fontColor must hold a valid hex
     * color.
     */
    private void applyFontColor(String fontColor) {
        titleText.setTextColor(Color.parseColor(fontColor));
        dayNumText.setTextColor(Color.parseColor(fontColor));
        dayText.setTextColor(Color.parseColor(fontColor));
        dateText.setTextColor(Color.parseColor(fontColor));
    }

    public void refreshDate() {

        // The day count shown is whatever DateUtils.daysBetween returns for today and the target
        // date; for example, a result of 10 is shown as "10".
        int day = DateUtils.daysBetween(Calendar.getInstance(), calendar);
        dayNumText.setText("" + day);
        dateChoseText.setText(DateUtils.dateChoseFormat.format(calendar.getTime()));

        if (dateText != null) {
            dateText.setText(DateUtils.dateTextFormat.format(calendar.getTime()));
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Cancelled pick or crop results fall through untouched, so the previous background stays.
        if (resultCode == RESULT_OK) {

            if (requestCode == 1003) {
                try {
                    // If data is null this throws; the exception is caught and printed, and no
                    // crop starts.
                    final Uri uri = data.getData();
                    if (uri != null) {
                        Intent cropIntent = new Intent(this, CorpImgActivity.class);
                        cropIntent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                        // The crop screen is told the image is for the 4x2 layout, and its result
                        // comes back as request 1002.
                        cropIntent.putExtra("isLayout4x2", true);
                        startActivityForResult(cropIntent, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1002) {
                bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if (!StringUtils.isEmpty(bgImagePath)) {
                    // Setting bgColor to the image entry makes later slider changes and saveWidget
                    // treat the background as an image.
                    bgColor = bgColors[1];
                    Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock10_4x2Configure.this, bgImagePath);
                    BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                    roundBitmapDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
                    previewBg.setImageDrawable(roundBitmapDrawable);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
