/*
 * Edits the day-counter widget's stored settings and shows a live preview before saving. onCreate
 * picks the mode: a launch carrying a "setting" extra edits the existing setup, while any other
 * launch is the host's add-widget flow and needs a widget id. initViews loads the prefs into
 * fields, draws the preview and wires listeners for the colour lists, transparency bar and title.
 * Those listeners, the date dialog and the image results only change fields and preview. Images
 * arrive in two steps: a gallery pick, then a CorpImgActivity crop, chained through request codes
 * in onActivityResult. saveSettings writes the fields back, then either updates the new widget and
 * returns its id to the host, or broadcasts an update.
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

public class WidgetClock21_4x2Configure extends AppCompatActivity {

    /**
     * Stays INVALID_APPWIDGET_ID in edit mode, where no widget id is passed.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * True when the launch intent carries "setting"=true, as the widget's own tap intent does.
     * This selects the broadcast path in saveSettings and shows the back button.
     */
    boolean fromSettings = false;

    /**
     * Entries 0 and 1 of bgColors are mode markers matched by string in both this screen and the
     * provider: 0 selects the bundled background and 1 selects a user image. Positions from both
     * adapters index straight into these arrays.
     */
    String[] bgColors = {"#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    String[] fontColors = {"#000000", "#ffffff", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String fontColor = "#000000";
    String title = "";
    String bgImagePath = "";
    String photoPath = "";
    /**
     * Zero means no date was saved; selectedDate then starts at the current time.
     */
    long dateMillis = 0; // 毫秒值


    ClockWidgetPrefs settings;


    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.also_text)
    TextView alsoText;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.preview_bg)
    ImageView previewBg;

    @BindView(R.id.photo_img)
    ImageView photoImg;
    @BindView(R.id.chose_photo_img)
    ImageView chosePhotoImg;

    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    WitgetBgItemAdapter bgAdapter;

    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;

    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.note_edit_text)
    EditText nameEditText;

    @BindView(R.id.date_chose_text)
    TextView dateChoseText;
    /**
     * The date the counter counts from. It is written to prefs as epoch millis on save.
     */
    Calendar selectedDate;

    /**
     * Set only after the name check in saveSettings passes. onDestroy uses it to tell a save apart
     * from a cancelled add.
     */
    boolean saved = false;


    /**
     * Needs ButterKnife.bind to have run, since it uses the bound views immediately. It overwrites
     * every default field with the stored value.
     */
    private void initViews() {
        settings = new ClockWidgetPrefs(this);

        fontColor = settings.getClock21_4x2TextColor();
        bgColor = settings.getClock21_4x2BgColor();
        bgAlpha = settings.getClock21_4x2BgColorAlpha();
        title = settings.getClock21_4x2Text();
        dateMillis = settings.getClock21_4x2Time();
        bgImagePath = settings.getClock21_4x2BgImg();
        photoPath = settings.getClock21_4x2PhotoImg();


        titleText.setText(title);
        nameEditText.setText(title);
        // Only mirrors typing into the preview. The saved title is read from the edit text in
        // saveSettings, and the title field is not updated here.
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


        selectedDate = Calendar.getInstance();
        if (dateMillis != 0) {
            selectedDate.setTimeInMillis(dateMillis);
        }
        updateDate();

        updateFontColor(fontColor);
        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        fontColorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {

                fontColor = fontColors[position];
                updateFontColor(fontColor);
            }
        });

        // Both image views share one drawable instance.
        if (StringUtils.isEmpty(photoPath)) {
            Drawable drawable = getResources().getDrawable(R.drawable.widget_clock21_4x2_photo_default);
            photoImg.setImageDrawable(drawable);
            chosePhotoImg.setImageDrawable(drawable);
        } else {
            // 图片
            Bitmap photoBitmap = BitmapUtil.loadBitmap(this, photoPath);
            BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(photoBitmap, 20);
            photoImg.setImageDrawable(roundBitmapDrawable);
            chosePhotoImg.setImageDrawable(roundBitmapDrawable);
        }

        // previewDrawable and shape are created once and captured by the listeners below. Later
        // setAlpha and setColor calls change these same objects rather than new copies.
        Drawable previewDrawable = getResources().getDrawable(R.drawable.widget_clock21_4x2_preview_bg);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.parseColor(bgColor));
        shape.setCornerRadius(50);
        shape.setAlpha((int) (bgAlpha / 100f * 255));
        // Uses the same three-way choice as the provider's applyViewData, but applies alpha to the
        // drawable instead of baking it into a bitmap. For example, 40 percent gives
        // (int)(0.4f*255) = 102.
        if (bgColor.equals("#1011A7")) {
            previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
            previewBg.setImageDrawable(previewDrawable);
        } else if (bgColor.equals("#111111")) {
            if (!StringUtils.isEmpty(bgImagePath)) {
                // 图片
                Bitmap photoBitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(photoBitmap, 40);
                roundBitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                previewBg.setImageDrawable(roundBitmapDrawable);
            } else {
                previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                previewBg.setImageDrawable(previewDrawable);
            }
        } else {
            previewBg.setImageDrawable(shape);
        }


        progressText.setText(bgAlpha + "%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        // Each progress change becomes the percentage bgAlpha and redraws the preview through the
        // same branches. In image mode the file is reloaded and re-blurred on every step.
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgAlpha = progress;
                progressText.setText(progress + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // 图片
                        Bitmap photoBitmap = BitmapUtil.loadBitmap(WidgetClock21_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(photoBitmap, 40);
                        roundBitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    } else {
                        previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    }
                } else {
                    shape.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(shape);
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

        // Position 1 starts a gallery pick with request 1003, and the mode switches only after a
        // cropped path returns. Other positions update the preview at once, recolouring the shared
        // shape for plain colours.
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // For the image item, bgColor changes only once a cropped image returns, so a
                // cancelled pick keeps the earlier mode and preview.
                if (position != 1) bgColor = bgColors[position];


                // 第二项为自选图片背景
                if (position == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1003);
                } else if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else {
                    shape.setAlpha((int) (bgAlpha / 100f * 255));
                    shape.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(shape);
                }
            }

        });

        // The back button shows only in edit mode. In the add flow, leaving without saving keeps
        // the RESULT_CANCELED set in onCreate.
        ImageView backImageView = findViewById(R.id.back_bt);

        if (fromSettings) {
            backImageView.setVisibility(View.VISIBLE);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            backImageView.setVisibility(View.GONE);
        }

    }

    /**
     * An empty name shows a toast and returns with nothing written and saved still false.
     * Otherwise all fields are written, and the date comes from selectedDate rather than
     * dateMillis, so a date picked in the dialog is kept.
     */
    private void saveSettings() {

        String name = nameEditText.getText().toString();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        saved = true;

        settings.setClock21_4x2BgColor(bgColor);
        settings.setClock21_4x2BgColorAlpha(bgAlpha);
        settings.setClock21_4x2TextColor(fontColor);
        settings.setClock21_4x2Time(selectedDate.getTimeInMillis());
        settings.setClock21_4x2Text(name);

        // Empty paths are not written, so a cancelled or failed pick keeps the image stored
        // earlier.
        // The photo path is written even when empty, so a deleted photo stays deleted.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock21_4x2BgImg(bgImagePath);
        }

        settings.setClock21_4x2PhotoImg(photoPath);

        // Add flow: redraws the new widget through a fresh provider instance using this activity's
        // context. RESULT_OK with the widget id tells the host to keep the widget.
        if (!fromSettings) {
            // 更新widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock21_4x2 appWidget = new WidgetClock21_4x2();
            appWidget.updateWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);

            // 打开了桌面widget
            Intent widgetIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            widgetIntent.setPackage(getPackageName());
            sendBroadcast(widgetIntent);
        } else {
            // Edit mode has no widget id, so the redraw is requested by an app-internal broadcast
            // instead.
            Intent updateClockIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            updateClockIntent.setPackage(getPackageName());
            sendBroadcast(updateClockIntent);
        }

        this.finish();
    }

    /**
     * Uses the same daysBetween argument order as the provider, so the preview number matches what
     * the widget will show.
     */
    private void updateDate() {
        Calendar nowCalendar = Calendar.getInstance();
        int day = DateUtils.daysBetween(selectedDate, nowCalendar);
        dayNum.setText(day + "");
        dateChoseText.setText(DateUtils.dateFormat.format(selectedDate.getTime()));
    }

    /**
     * parseColor throws on a malformed string. Values here come from fontColors or from prefs.
     */
    private void updateFontColor(String fontColor) {
        alsoText.setTextColor(Color.parseColor(fontColor));
        dayNum.setTextColor(Color.parseColor(fontColor));
        dayText.setTextColor(Color.parseColor(fontColor));
        titleText.setTextColor(Color.parseColor(fontColor));
    }


    /**
     * Photo pick and crop use these two codes. The background image uses the literals 1003 (pick)
     * and 1002 (crop).
     */
    public static final int REQUEST_CHOOSE_PHOTO = 1004;
    public static final int REQUEST_CROP_PHOTO = 1005;

    /**
     * Only RESULT_OK is handled, so a cancelled pick or crop leaves the fields and preview as they
     * were. Pick results forward the URI to the crop screen with a flag, "isLayout4x2" or
     * "isPhoto", that tells it which kind of image it is cropping.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1003:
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
                case 1002:
                    String path = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    // Assigned before the empty check. An empty path is then skipped by
                    // saveSettings, so the stored background image remains.
                    bgImagePath = path;
                    if (!StringUtils.isEmpty(path)) {
                        // Switches to image mode only once a real path exists, which is why the
                        // list listener does not change bgColor for position 1.
                        bgColor = bgColors[1];


                        // 图片
                        Bitmap photoBitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(photoBitmap, 40);
                        roundBitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);


                    }

                    break;
                case REQUEST_CHOOSE_PHOTO:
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
                    String photoPathTemp = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    // Assigned before the empty check, while the preview changes only when a path
                    // is present.
                    photoPath = photoPathTemp;
                    if (!StringUtils.isEmpty(photoPathTemp)) {
                        Bitmap photoBitmap = BitmapUtil.loadBitmap(this, photoPath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(photoBitmap, 20);
                        photoImg.setImageDrawable(roundBitmapDrawable);
                        chosePhotoImg.setImageDrawable(roundBitmapDrawable);
                    }
                    break;
                default:
                    break;
            }


        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    @OnClick({R.id.del_photo_icon, R.id.save_bt, R.id.widget_date_layout, R.id.chose_photo_bt, R.id.help_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            // Changes only the field and the preview. Prefs stay untouched until a save.
            case R.id.del_photo_icon:
                photoPath = "";
                photoImg.setImageDrawable(getResources().getDrawable(R.drawable.widget_clock21_4x2_photo_default));
                chosePhotoImg.setImageDrawable(getResources().getDrawable(R.drawable.widget_clock21_4x2_photo_default));
                break;
            case R.id.save_bt:

                saveSettings();
                break;
            case R.id.widget_date_layout:
                // Opens the dialog on selectedDate's fields, with Calendar.MONTH passed as is, so
                // the month is zero-based.
                DateWheelDialog dataWheelDialog = new DateWheelDialog(this, true, true, selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), false, true);

                dataWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar nowCalendar = Calendar.getInstance();


                        // calendarTemp keeps the current time of day. If daysBetween(now, picked)
                        // is positive, the pick is refused with a toast and selectedDate is left
                        // unchanged.
                        Calendar calendarTemp = Calendar.getInstance();
                        calendarTemp.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        int day = DateUtils.daysBetween(nowCalendar, calendarTemp);
                        if (day > 0) {
                            Toast.makeText(WidgetClock21_4x2Configure.this, "日期不能大于今天", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Only year, month and day change, so selectedDate keeps its previous time
                        // of day.
                        selectedDate.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        updateDate();

                    }
                });
                dataWheelDialog.show();
                break;
            case R.id.chose_photo_bt:
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, REQUEST_CHOOSE_PHOTO);
                break;
            // In the add flow this saves first; a valid name finishes this activity, and then the
            // help page opens in a new task.
            case R.id.help_bt:
                if (!fromSettings) {
                    saveSettings();
                }
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpIntent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                helpIntent.putExtra("KEY_TITLE", "");
                helpIntent.putExtra("isHelp", true);
                startActivity(helpIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLight = new AppPrefs(this).getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, 0, isLight);

        setContentView(R.layout.widget_clock21_4x2_configure_layout);
        ButterKnife.bind(this);
        // Set before anything else, so backing out or finishing early tells the host to discard
        // the widget being added.
        setResult(RESULT_CANCELED);


        Intent intent = getIntent();
        // The "setting" extra alone selects edit mode, and then no widget id is read.
        if (intent.hasExtra("setting")) {
            fromSettings = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish() only schedules the close, so initViews below still runs.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Shown when the add flow ends without a successful save, including an early finish caused
        // by a missing widget id.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }

}
