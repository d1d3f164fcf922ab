/*
 * Lets the user set the widget's title, target date, text color, background color or blurred
 * photo, and opacity, with a live preview, then saves them to ClockWidgetPrefs. onCreate picks one
 * of two modes. In the host's add flow a widget id is passed and RESULT_OK must be returned with
 * it. In settings mode the screen is opened from the widget with the "setting" extra. initViews
 * loads the saved values into fields and wires listeners that keep the preview and those fields in
 * step, and saveSettings writes the fields back and then refreshes the widget. A photo background
 * passes through a gallery pick and a crop screen before the preview changes.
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

public class WidgetClock18_4x2Configure extends AppCompatActivity {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.also_text)
    TextView alsoText;
    @BindView(R.id.date_chose_text)
    TextView dateChoseText;
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.note_edit_text)
    EditText nameEditText;
    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;
    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;
    @BindView(R.id.font_color_recyclerView)
    RecyclerView fontColorRecyclerView;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.preview_bg)
    ImageView previewBg;

    /**
     * Stays INVALID_APPWIDGET_ID in settings mode; only the add flow fills it from the launch
     * extras.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    ClockWidgetPrefs settings;
    /**
     * True when opened from a widget click: it shows the back button, skips the host result and
     * refreshes by broadcast on save.
     */
    boolean isSetting = false;
    /**
     * Index 0 selects the bundled background image and index 1 the user's photo, both in this
     * preview and in the provider's rendering; the other entries are plain colors.
     */
    String[] bgColors = new String[]{
            "#1011A7", "#111111", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"
    };
    /**
     * The font color adapter gets this same array and reports positions into it.
     */
    String[] fontColors = new String[]{
            "#ffffff", "#000000", "#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"
    };
    Calendar calendar;
    WitgetBgItemAdapter bgAdapter;
    /**
     * Background opacity in percent; seek bar progress is copied straight into it.
     */
    int alpha = 100;
    String bgColor = "#A161F1";
    String fontColor="#ffffff";
    String title = "";
    String bgImagePath = "";
    long targetTime = 0;
    /**
     * Set only by a save that passes the name check, so onDestroy can skip the cancel toast.
     */
    boolean saved = false;

    private void initViews() {
        // Each saved value is copied into a field. From here on the fields, not the preferences,
        // hold the edits until saveSettings writes them back.
        settings = new ClockWidgetPrefs(this);
        fontColor = settings.getClock18_4x2TextColor();
        bgColor = settings.getClock18_4x2BgColor();
        alpha = settings.getClock18_4x2BgColorAlpha();
        title = settings.getClock18_4x2Text();
        targetTime = settings.getClock18_4x2Time();
        bgImagePath = settings.getClock18_4x2BgImg();

        titleText.setText(title);
        nameEditText.setText(title);
        // Typing updates only the preview title; the stored name is read from the edit box at save
        // time.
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
        if (targetTime != 0) {
            calendar.setTimeInMillis(targetTime);
        }
        updateDateViews();
        setFontColor(fontColor);
        WitgetFontColorItemAdapter fontColorAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorAdapter);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontColorRecyclerView.setLayoutManager(colorLayoutManager);
        // A pick updates the field and the four preview labels; nothing is stored until save.
        fontColorAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                setFontColor(fontColor);
            }
        });

        // Two preview sources are built once and captured by the listeners below. The bundled
        // drawable serves index 0 and the photo slot when no photo is set. The gradient serves the
        // plain colors.
        Drawable previewDrawable = getResources().getDrawable(R.drawable.widget_clock18_4x2_preview_bg);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor(bgColor));
        gradientDrawable.setCornerRadius(50);
        // Same percent scaling as the widget: 40 gives 0.4 * 255 = 102.0, cast to 102.
        gradientDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
        if(bgColor.equals("#1011A7")){
            previewDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
            previewBg.setImageDrawable(previewDrawable);
        }else if(bgColor.equals("#111111")){
            // A saved photo is blurred with radius 40, matching the widget's rendering.
            if(!StringUtils.isEmpty(bgImagePath)){
                Bitmap mBitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable mDrawable = new BlurBitmapDrawable(mBitmap, 40);
                mDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                previewBg.setImageDrawable(mDrawable);
            }else{
                previewDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                previewBg.setImageDrawable(previewDrawable);
            }
        }else{
            previewBg.setImageDrawable(gradientDrawable);
        }
        progressText.setText(alpha + "%");
        bgAlphaSeekBar.setProgress(alpha);
        // Each progress change redraws the preview at the new opacity. For the photo slot it
        // reloads and re-blurs the image from bgImagePath each time.
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                alpha = i;
                progressText.setText(alpha + "%");
                bgAlphaSeekBar.setProgress(alpha);

                if(bgColor.equals("#1011A7")){
                    previewDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                    previewBg.setImageDrawable(previewDrawable);
                }else if(bgColor.equals("#111111")){
                    if(!StringUtils.isEmpty(bgImagePath)){
                        Bitmap mBitmap = BitmapUtil.loadBitmap(WidgetClock18_4x2Configure.this, bgImagePath);
                        BlurBitmapDrawable mDrawable = new BlurBitmapDrawable(mBitmap, 40);
                        mDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                        previewBg.setImageDrawable(mDrawable);
                    }else{
                        previewDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                        previewBg.setImageDrawable(previewDrawable);
                    }
                }else {
                    // Only alpha changes here; the gradient keeps the color last set by the
                    // background listener, or the one set at load time.
                    gradientDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(layoutManager);
        // Index 0 and the plain colors update the preview at once with the current alpha. Index 1
        // starts the photo chain: request 1003 first, then 1002.
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // Position 1 leaves bgColor and the preview unchanged here. Both only change after
                // the crop result arrives in onActivityResult, so a cancelled pick keeps them.
                if(position != 1) bgColor = bgColors[position];
                if(position == 1){
                    Intent intentImg = new Intent(Intent.ACTION_PICK, null);
                    intentImg.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // The 1003 result is handled in onActivityResult, which forwards the chosen
                    // image URI to the crop screen.
                    startActivityForResult(intentImg, 1003);
                }else if(bgColor.equals("#1011A7")){
                    previewDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                    previewBg.setImageDrawable(previewDrawable);
                }else {
                    gradientDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                    gradientDrawable.setColor(Color.parseColor(bgColor));
                    previewBg.setImageDrawable(gradientDrawable);
                }
            }
        });

        ImageView back = findViewById(R.id.back_bt);
        // Only settings mode shows a back button. In the add flow, leaving without saving keeps
        // the RESULT_CANCELED set in onCreate.
        if (isSetting) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            back.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    // bgImagePath is assigned before the emptiness check, so an OK crop result
                    // without a path still clears the field.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if(!StringUtils.isEmpty(bgImagePath)){
                        // Only a non-empty path switches to the photo slot, so a later save stores
                        // "#111111" together with this path.
                        bgColor = bgColors[1];
                        Bitmap mBitmap = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable mDrawable = new BlurBitmapDrawable(mBitmap, 40);
                        mDrawable.setAlpha((int) ((((alpha / 100.f) * 255))));
                        previewBg.setImageDrawable(mDrawable);
                    }
                    break;
                case 1003:
                    try {
                        Uri imageUri = data.getData();
                        if(imageUri != null){
                            Intent intent = new Intent(WidgetClock18_4x2Configure.this, CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, imageUri);
                            // The isLayout4x2 extra is passed to the crop screen together with the
                            // image URI.
                            intent.putExtra("isLayout4x2", true);
                            startActivityForResult(intent, 1002);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.widget_date_layout, R.id.help_bt, R.id.save_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_date_layout:
                // Opens the wheel at the currently chosen date; the boolean arguments are passed
                // to the dialog as they stand.
                DateWheelDialog pickerDialog = new DateWheelDialog(this, true, true,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false, true);
                pickerDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog mDialog) {
                        // selectedCal keeps the current time of day; only its year, month and day
                        // are replaced.
                        Calendar selectedCal = Calendar.getInstance();
                        selectedCal.set(mDialog.getSolarYear(), mDialog.getSolarMonth(), mDialog.getSolarDay());
                        // When daysBetween(now, selected) is positive, the pick is refused with a
                        // toast and calendar keeps its previous date. Otherwise the same date goes
                        // into calendar and the labels refresh.
                        if (DateUtils.daysBetween(Calendar.getInstance(), selectedCal) > 0) {
                            Toast.makeText(WidgetClock18_4x2Configure.this, "出生日期不能大于今天", Toast.LENGTH_LONG).show();
                        } else {
                            calendar.set(mDialog.getSolarYear(), mDialog.getSolarMonth(), mDialog.getSolarDay());
                            updateDateViews();
                        }
                    }
                });
                pickerDialog.show();
                break;
            case R.id.save_bt:
                saveSettings();
                break;
            case R.id.help_bt:
                // In the add flow, help first saves. That returns the result and finishes this
                // screen, or stops at the empty-name toast, before the help page opens. Settings
                // mode opens help without saving.
                if(!isSetting){
                    saveSettings();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://help.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);
                break;
        }
    }

    private void saveSettings() {
        String text = nameEditText.getText().toString();
        // An empty name stops the save with a toast; nothing is written and saved stays false.
        if (StringUtils.isEmpty(text)) {
            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        saved = true;
        settings.setClock18_4x2BgColor(bgColor);
        settings.setClock18_4x2BgColorAlpha(alpha);
        settings.setClock18_4x2TextColor(fontColor);
        // The full instant is stored, including the time of day the calendar carried, and the
        // widget rebuilds its calendar from this value.
        settings.setClock18_4x2Time(calendar.getTimeInMillis());
        settings.setClock18_4x2Text(text);
        // An empty path is never written, so an earlier photo stays stored after switching to a
        // plain color. The widget uses the path only when the color is "#111111".
        if(!StringUtils.isEmpty(bgImagePath)){
            settings.setClock18_4x2BgImg(bgImagePath);
        }

        if (!isSetting) {
            // Add flow: the new instance is rendered directly, then RESULT_OK is returned with its
            // id, which the host needs to keep the widget. The broadcast is limited to this
            // package.
            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
            new WidgetClock18_4x2().updateWidget(this, mAppWidgetManager, widgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            // Settings mode has no widget id, so it broadcasts an update action limited to this
            // package instead of updating directly.
            Intent updateIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            updateIntent.setPackage(getPackageName());
            sendBroadcast(updateIntent);
        }
        finish();
    }

    private void updateDateViews() {
        Calendar today = Calendar.getInstance();
        // The count is taken against the current time on each call, either at load or after a date
        // is picked.
        int days = DateUtils.daysBetween(calendar, today);
        dayNum.setText(days + "");
        dateChoseText.setText(DateUtils.dateFormat.format(calendar.getTime()));
    }

    private void setFontColor(String color) {
        // One color is parsed and applied to the same four labels that the widget recolors.
        alsoText.setTextColor(Color.parseColor(color));
        dayNum.setTextColor(Color.parseColor(color));
        dayText.setTextColor(Color.parseColor(color));
        titleText.setTextColor(Color.parseColor(color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs appPrefs = new AppPrefs(this);
        String currentTheme = appPrefs.getThemeType();// 获取主题
        // Any theme other than "light" maps to 1, so only the light theme passes true to the
        // status bar call.
        int themeToApply = currentTheme.equals("light") ? 0 : 1;
        SystemUtils.setStatusBarColorCompat(this, 0, themeToApply == 0);
        setContentView(R.layout.widget_clock18_4x2_configure_layout);
        ButterKnife.bind(this);
        // Set before anything else so that leaving without a save tells the host to drop the
        // widget being added.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        // The "setting" extra marks settings mode; widgetId then stays invalid.
        if (intent.hasExtra("setting")) {
            isSetting = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish() only schedules the close, so initViews still runs after an invalid id.
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancel toast appears only when an add flow ends without a successful save.
        if (!isSetting && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
