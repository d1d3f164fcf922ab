/*
 * Configures a 4x2 widget that shows a title and the number of days between a chosen date and
 * today. Stored settings from ClockWidgetPrefs are loaded into a live preview, where the user
 * edits the title, date, text colour, background colour or cropped background image, background
 * opacity and a photo. initViews reads the bound views, so it runs after ButterKnife.bind. Its
 * listeners and onActivityResult share the mutable fields (bgColor, bgAlpha, bgImagePath,
 * photoPath, fontColor, selectedDate) that saveWidget later persists. In add mode, saving
 * refreshes the given widget id and returns RESULT_OK; in edit mode it broadcasts an update action
 * instead.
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
 * Host activity for the configuration screen; the view fields below are assigned by
 * WidgetClock20_4x2Configure_ViewBinding when ButterKnife.bind(this) runs in onCreate.
 */
public class WidgetClock20_4x2Configure extends AppCompatActivity {

    @BindView(R.id.also_text)
    TextView alsoText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.title_text)
    TextView titleText;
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
    @BindView(R.id.photo_img)
    ImageView photoImg;
    @BindView(R.id.chose_photo_img)
    ImageView chosePhotoImg;

    /**
     * Created in initViews; saveWidget writes through it, so it must not be reached before
     * initViews has run.
     */
    ClockWidgetPrefs settings;

    /**
     * Stays INVALID_APPWIDGET_ID in edit mode; it is read only by the add-mode branch of
     * saveWidget.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Set from the "setting" extra. It decides back-button visibility, whether onDestroy shows the
     * cancel toast, whether the help button saves first, and which branch saveWidget takes.
     */
    boolean editMode = false;

    /**
     * Adapter positions index this array. Entry 0 shows the preview drawable resource, entry 1
     * stands for a cropped image background, and every other entry is drawn as a flat rounded
     * rectangle in that colour.
     */
    String[] bgColors = {
            "#1011A7",
            "#111111",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"};

    private void initViews() {

        settings = new ClockWidgetPrefs(this);

        // These stored values replace the field defaults declared further down.
        fontColor = settings.getClock20_4x2TextColor();
        bgColor = settings.getClock20_4x2BgColor();
        bgAlpha = settings.getClock20_4x2BgColorAlpha();
        title = settings.getClock20_4x2Text();

        dateMillis = settings.getClock20_4x2Time();
        bgImagePath = settings.getClock20_4x2BgImg();
        photoPath = settings.getClock20_4x2PhotoImg();

        titleText.setText(title);
        nameEditText.setText(title);
        // Only the preview label follows the typing; saveWidget reads the title from the edit text
        // itself, not from the title field.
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

                    titleText.setText(editable.toString());

                }

            }
        });

        // selectedDate stays at the current time when no date was stored (dateMillis == 0).
        selectedDate = Calendar.getInstance();

        if (dateMillis != 0) {
            selectedDate.setTimeInMillis(dateMillis);
        }

        // Needs selectedDate set above, because it computes the day count from it.
        updateDateViews();

        applyFontColor(fontColor);

        // 文字颜色列表
        WitgetFontColorItemAdapter fontItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        // The font adapter's positions map one-to-one onto fontColors, which the selection
        // listener below relies on.
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {

                // Only the field and preview change here; the colour is persisted only when
                // saveWidget runs.
                fontColor = fontColors[position];
                applyFontColor(fontColor);

            }
        });

        // 显示照片
        if (StringUtils.isEmpty(photoPath)) {
            photoImg.setImageDrawable(getResources().getDrawable(R.drawable.widget_clock20_4x2_photo_default));
            chosePhotoImg.setImageDrawable(getResources().getDrawable(R.drawable.widget_clock20_4x2_photo_small));
        } else {
            // The same drawable, built with argument 20, is shown in both the large photo view and
            // the small chooser thumbnail.
            Bitmap bitmap = BitmapUtil.loadBitmap(this, photoPath);
            BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 20);
            photoImg.setImageDrawable(roundBitmapDrawable);
            chosePhotoImg.setImageDrawable(roundBitmapDrawable);
        }

        // 背景色
        Drawable drawable = getResources().getDrawable(R.drawable.widget_clock20_4x2_preview_bg);

        // Both this rectangle and the resource drawable loaded just above are captured by the
        // listeners below and mutated in place as alpha or colour changes.
        final GradientDrawable bgBitmap = new GradientDrawable();
        bgBitmap.setShape(GradientDrawable.RECTANGLE);
        bgBitmap.setColor(Color.parseColor(bgColor));
        bgBitmap.setCornerRadius(50);
        // bgAlpha is a percentage converted to the 0–255 alpha range, for example 40 → 0.4 × 255 =
        // 102 after the int cast, and 100 → 255.
        bgBitmap.setAlpha((int) ((bgAlpha / 100f) * 255));

        // Picks the preview by colour entry: entry 0 uses the resource drawable, entry 1 uses the
        // blurred cropped image if one exists, and anything else uses the rounded rectangle.
        if (bgColor.equals("#1011A7")) {

            drawable.setAlpha((int) ((bgAlpha / 100f) * 255));
            previewBg.setImageDrawable(drawable);

        } else if (bgColor.equals("#111111")) {

            // With no image path yet, the image entry falls back to the same resource drawable as
            // entry 0.
            if (!StringUtils.isEmpty(bgImagePath)) {

                Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                roundBitmapDrawable.setAlpha((int) ((bgAlpha / 100f) * 255));
                previewBg.setImageDrawable(roundBitmapDrawable);

            } else {
                drawable.setAlpha((int) ((bgAlpha / 100f) * 255));
                previewBg.setImageDrawable(drawable);
            }

        } else {
            // bgBitmap already carries the colour and alpha set above.
            previewBg.setImageDrawable(bgBitmap);
        }

        progressText.setText(bgAlpha + "%");
        // The progress is set before the listener is attached, so this initial value does not fire
        // onProgressChanged.
        bgAlphaSeekBar.setProgress(bgAlpha);
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // bgAlpha is updated first because every branch below derives the drawable alpha
                // from it.
                bgAlpha = i;
                progressText.setText(i + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#111111")) {

                    if (!StringUtils.isEmpty(bgImagePath)) {

                        // The image is reloaded and rebuilt with argument 40 on every progress
                        // change, rather than reusing the preview's existing drawable.
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock20_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        roundBitmapDrawable.setAlpha((int) ((bgAlpha / 100f) * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);

                    } else {
                        drawable.setAlpha((int) ((bgAlpha / 100f) * 255));
                        previewBg.setImageDrawable(drawable);
                    }

                } else if (bgColor.equals("#1011A7")) {

                    drawable.setAlpha((int) ((bgAlpha / 100f) * 255));
                    previewBg.setImageDrawable(drawable);


                } else {
                    bgBitmap.setAlpha((int) ((bgAlpha / 100f) * 255));
                    previewBg.setImageDrawable(bgBitmap);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 背景色列表
        bgItemAdapter = new WitgetBgItemAdapter(this, bgColors);
        // Positions from this adapter index bgColors, which the listener below relies on.
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgItemAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgItemAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {

            @Override
            public void onColorSelected(int position) {

                // Position 1 stores "#111111" only once a cropped image returns, so a cancelled
                // gallery pick keeps the previous background.
                if (position != 1) {
                    bgColor = bgColors[position];
                }

                // 第二项：从相册选择背景图片
                if (position == 1) {

                    // Starts a gallery pick for a background; its result arrives in
                    // onActivityResult under request code 1003 and leads on to cropping.
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                    pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pickIntent, 1003);

                } else if (bgColor.equals("#1011A7")) {

                    // Only alpha changes here; the resource drawable has no colour applied.
                    drawable.setAlpha((int) ((bgAlpha / 100f) * 255));
                    previewBg.setImageDrawable(drawable);

                } else {

                    bgBitmap.setAlpha((int) ((bgAlpha / 100f) * 255));
                    // The colour is reapplied on every pick, because the same bgBitmap instance is
                    // shared across selections.
                    bgBitmap.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(bgBitmap);

                }

            }

        });

        // Looked up directly rather than bound through ButterKnife; it is only shown in edit mode,
        // where there is no widget-add flow to cancel.
        ImageView backBtn = (ImageView) findViewById(R.id.back_bt);

        if (editMode) {

            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {
            backBtn.setVisibility(View.GONE);
        }

    }


    /**
     * Adapter positions index this array; any entry must be a string Color.parseColor accepts.
     */
    String[] fontColors = {
            "#ffffff",
            "#000000",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D",
    };


    Calendar selectedDate;

    /**
     * These defaults are overwritten from preferences in initViews before they are used.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#ffffff";

    String title = "";
    String bgImagePath = "";
    String photoPath = "";
    long dateMillis = 0;

    /**
     * Set by saveWidget once the title check passes; onDestroy reads it to decide whether to show
     * the cancel toast.
     */
    boolean saved = false;

    WitgetBgItemAdapter bgItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Makes the status bar transparent, passing a flag that is true only when the stored theme
        // type is "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock20_4x2_configure_layout);

        // Binding must happen before initViews, which reads and configures the bound views.
        ButterKnife.bind(this);

        // Cancelled unless the widget gets saved.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The "setting" extra marks edit mode, in which no widget id is expected.
        if (intent.hasExtra("setting")) {

            editMode = intent.getBooleanExtra("setting", false);

        } else {

            // In add mode the widget id comes from the standard AppWidgetManager extra.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            // If they gave us an intent without the widget id, just bail.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }

        }

        // initViews runs in both modes, including after finish() above, since finish() does not
        // end this method.
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shows a cancellation toast only when a new widget was being added and never saved.
        if (!editMode && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request codes for the photo flow: 1004 is the gallery pick and 1005 is its crop. The
     * background flow uses the literal codes 1003 and 1002.
     */
    public static final int REQUEST_PICK_PHOTO = 1004;
    public static final int REQUEST_CROP_PHOTO = 1005;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, but super.onActivityResult is still called
        // below.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                //相册
                case 1003:

                    // The background gallery pick (1003) forwards the chosen URI to
                    // CorpImgActivity with "isLayout4x2" set; the cropped result comes back as
                    // 1002. Exceptions such as a null data intent are caught and only logged.
                    try {

                        Uri uri = data.getData();
                        if (uri != null) {

                            Intent intent = new Intent(this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("isLayout4x2", true);
                            startActivityForResult(intent, 1002);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                    break;

                //裁剪
                case 1002:

                    // bgImagePath is overwritten even when the crop returns an empty path; bgColor
                    // switches to the image entry (index 1) only when a path is present.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);

                    if (!StringUtils.isEmpty(bgImagePath)) {

                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
                        // Applies the current opacity so the new image matches the seek bar, for
                        // example 50% → 127.
                        roundBitmapDrawable.setAlpha((int) ((bgAlpha / 100f) * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);

                    }

                    break;

                // The photo pick forwards the URI to CorpImgActivity with "isPhoto" set; the
                // cropped result arrives as REQUEST_CROP_PHOTO.
                case REQUEST_PICK_PHOTO:

                    try {

                        Uri uri = data.getData();
                        if (uri != null) {
                            Intent intent = new Intent(this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, uri);
                            intent.putExtra("isPhoto", true);
                            startActivityForResult(intent, REQUEST_CROP_PHOTO);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                    break;

                case REQUEST_CROP_PHOTO:

                    // On success, both photo views switch to a drawable built with argument 20,
                    // matching initViews.
                    photoPath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);

                    if (!StringUtils.isEmpty(photoPath)) {

                        Bitmap bitmap = BitmapUtil.loadBitmap(this, photoPath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap, 20);
                        photoImg.setImageDrawable(roundBitmapDrawable);
                        chosePhotoImg.setImageDrawable(roundBitmapDrawable);

                    }

                    break;

            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Handles the five views whose clicks WidgetClock20_4x2Configure_ViewBinding routes here.
     */
    @OnClick({R.id.help_bt, R.id.save_bt, R.id.widget_date_layout, R.id.chose_photo_bt, R.id.del_photo_icon})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.del_photo_icon:
                // The cleared path is written as empty by saveWidget, and both views return to
                // their default drawables.
                photoPath = "";
                photoImg.setImageDrawable(getResources().getDrawable(R.drawable.widget_clock20_4x2_photo_default));
                chosePhotoImg.setImageDrawable(getResources().getDrawable(R.drawable.widget_clock20_4x2_photo_small));
                break;

            case R.id.chose_photo_bt:

                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, REQUEST_PICK_PHOTO);

                break;

            case R.id.help_bt:

                // In add mode the widget is saved first, and saveWidget finishes this activity
                // when the title is non-empty. The help page still opens if saving stops on an
                // empty title.
                if (!editMode) {
                    saveWidget();
                }

                Intent intent = new Intent(this, WebViewActivity.class);
                // NEW_TASK lets the help screen start even though this activity may be finishing.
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

                // The dialog starts at selectedDate; Calendar months are zero-based and are passed
                // through unchanged.
                DateWheelDialog dateWheelDialog = new DateWheelDialog(this, true, true,
                        selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH),
                        false, true);
                dateWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog wheelDialog) {

                        // Only year, month and day are replaced, so date keeps the current time of
                        // day.
                        Calendar date = Calendar.getInstance();
                        date.set(wheelDialog.getSolarYear(), wheelDialog.getSolarMonth(), wheelDialog.getSolarDay());

                        int betweenDays = DateUtils.daysBetween(Calendar.getInstance(), date);

                        // Rejects the pick when DateUtils reports a positive day count from today
                        // to the chosen date. selectedDate and the views are then left unchanged.
                        if (betweenDays > 0) {

                            Toast.makeText(WidgetClock20_4x2Configure.this, "日期不能大于今天", Toast.LENGTH_LONG).show();
                            return;

                        }

                        // set() replaces only the date fields, so selectedDate keeps its existing
                        // time of day.
                        selectedDate.set(wheelDialog.getSolarYear(), wheelDialog.getSolarMonth(), wheelDialog.getSolarDay());
                        updateDateViews();

                    }
                });
                dateWheelDialog.show();

                break;

        }

    }


    private void updateDateViews() {

        Calendar calendar = Calendar.getInstance();
        // The day count shown runs from selectedDate to now, as computed by DateUtils.daysBetween.
        int betweenDays = DateUtils.daysBetween(selectedDate, calendar);
        dayNum.setText(betweenDays + "");

        String dateStr = DateUtils.dateFormat.format(selectedDate.getTime());
        dateChoseText.setText(dateStr);

    }

    /**
     * Applies one colour to the four preview labels; Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void applyFontColor(String colorStr) {

        alsoText.setTextColor(Color.parseColor(colorStr));
        dayNum.setTextColor(Color.parseColor(colorStr));
        dayText.setTextColor(Color.parseColor(colorStr));
        titleText.setTextColor(Color.parseColor(colorStr));

    }

    private void saveWidget() {

        // This local title shadows the field and is taken from the edit text, so it reflects what
        // the user typed.
        String title = nameEditText.getText().toString();
        if (StringUtils.isEmpty(title)) {

            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;

        }

        // Marked saved before persisting, so onDestroy will not show the cancel toast.
        saved = true;

        settings.setClock20_4x2BgColor(bgColor);
        settings.setClock20_4x2BgColorAlpha(bgAlpha);
        settings.setClock20_4x2TextColor(fontColor);
        // The date is stored as epoch millis and read back in initViews through
        // getClock20_4x2Time.
        settings.setClock20_4x2Time(selectedDate.getTimeInMillis());
        settings.setClock20_4x2Text(title);

        // Empty paths are not written. A previously stored image path therefore stays in prefs
        // when no new image was cropped.
        // The photo path is written even when empty, so a deleted photo stays deleted.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock20_4x2BgImg(bgImagePath);
        }

        settings.setClock20_4x2PhotoImg(photoPath);

        if (!editMode) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

            // Refreshes this widget instance directly with the new settings before handing the id
            // back to the host.
            WidgetClock20_4x2 widget = new WidgetClock20_4x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);

            // The host expects RESULT_OK with the same widget id; otherwise the RESULT_CANCELED
            // set in onCreate stands.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);

            // 桌面添加控件
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        } else {

            // Edit mode has no widget id here, so it asks receivers in this package to refresh
            // instead.
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

        }

        // Runs in both modes; in add mode the host receives the result set above.
        finish();

    }

}
