/*
 * Lets the user set up the 4x2 countdown widget. It loads the stored event name, target date, text
 * color, background choice and opacity from ClockWidgetPrefs, shows them in a live preview, and
 * writes them back on save. onCreate must bind the views and read the launch intent before init()
 * runs, because init() reads fromSettings and the bound views. The seek bar, the background list
 * and onActivityResult all read and change the shared fields bgColor, bgImagePath and bgAlpha.
 * Picking an image chains a gallery pick (request 1003) into a crop screen (request 1002). save()
 * then either completes widget placement for the host or, when opened from settings, broadcasts a
 * refresh.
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

/**
 * 小部件19 4x2配置界面
 */

public class WidgetClock19_4x2Configure extends AppCompatActivity {


    @BindView(R.id.date_text)
    TextView dateText;

    @BindView(R.id.day_num)
    TextView dayNum;

    @BindView(R.id.day_text)
    ImageView dayImg;

    @BindView(R.id.note_edit_text)
    EditText nameEditText;

    @BindView(R.id.title_text)
    TextView titleText;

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
     * Stays invalid when the screen is opened from settings; only placement mode reads it, to
     * report back to the host and update that one widget.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * True only when the launch intent carries the "setting" extra. It makes save() broadcast an
     * update instead of returning a result, shows the back button and suppresses the cancel toast
     * in onDestroy.
     */
    boolean fromSettings = false;

    ClockWidgetPrefs settings;
    Calendar selectedDate;
    WitgetBgItemAdapter bgAdapter;

    /**
     * Background choices in list order, indexed by adapter position. Index 1 ("#111111") is not
     * painted as a color: it marks image mode, and tapping it opens the gallery. "#1011A7" selects
     * the bundled preview drawable, and any other entry is drawn as a rounded rectangle of that
     * color.
     */
    String[] bgColors = {
            "#1011A7",
            "#111111",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D",
    };

    /**
     * Text color choices; the font adapter's selected position indexes straight into this array.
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

    /**
     * Opacity as a percentage. Each drawable gets (int)(255 * bgAlpha / 100), so 50 gives 127
     * (127.5 truncated) and 100 gives 255.
     */
    int bgAlpha = 100;
    /**
     * These defaults are replaced by stored values at the start of init(), before any view reads
     * them.
     */
    String bgColor = "#A161F1";
    String fontColor = "#ffffff";
    String eventName = "";
    /**
     * A value of 0 means no date was stored, and init() then keeps today as the selected date.
     */
    long eventTimeMillis = 0;
    /**
     * File path of the cropped background image; an empty string means none has been chosen.
     */
    String bgImagePath = "";
    /**
     * Set by save() just before the prefs are written, so onDestroy can tell a finished placement
     * from an abandoned one.
     */
    boolean saved = false;

    /**
     * Fills every control from the stored prefs and wires their listeners. Each listener updates
     * both the matching field and the preview immediately, so save() only has to copy the fields
     * into prefs.
     */
    private void init() {

        settings = new ClockWidgetPrefs(this);

        fontColor = settings.getClock19_4x2TextColor();
        bgColor = settings.getClock19_4x2BgColor();
        bgAlpha = settings.getClock19_4x2BgColorAlpha();
        eventName = settings.getClock19_4x2Text();
        eventTimeMillis = settings.getClock19_4x2Time();
        bgImagePath = settings.getClock19_4x2BgImg();

        // The title preview shows the name after a fixed prefix, or stays blank when no name is
        // stored.
        if(!StringUtils.isEmpty(eventName)){
            titleText.setText("距离"+eventName);
        }else {
            titleText.setText("");
        }

        nameEditText.setText(eventName);
        // The watcher only mirrors the typed text into the title preview. save() reads the name
        // from the field again, so no field holds it.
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
                    String str = s.toString();
                    if (!StringUtils.isEmpty(str)) {
                        titleText.setText("距离 " + str);
                    } else {
                        titleText.setText("");
                    }
                }
            }
        });

        // Starts from the current moment; a stored time replaces it, so an unset widget counts
        // from today.
        selectedDate = Calendar.getInstance();
        if(eventTimeMillis != 0){
            selectedDate.setTimeInMillis(eventTimeMillis);
        }
        refreshDateViews();

        // Colors the texts and tints the icon before the color list appears, so the preview
        // matches the stored choice.
        applyFontColor(fontColor);

        WitgetFontColorItemAdapter fontColorItemAdapter = new WitgetFontColorItemAdapter(this,fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(fontColorItemAdapter);
        LinearLayoutManager fontChoseLinearLyaoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        fontColorRecyclerView.setLayoutManager(fontChoseLinearLyaoutManager);

        // Only the preview and the fontColor field change here; nothing is persisted until save().
        fontColorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                applyFontColor(fontColor);
            }
        });

        // sourceDrawable and shapeDrawable are created once and reused by the seek bar and
        // background listeners below, which change their alpha and color in place. The rectangle's
        // corner radius is 50 px.
        Drawable sourceDrawable = getResources().getDrawable(R.drawable.widget_clock19_4x2_preview_bg);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(50);
        shapeDrawable.setColor(Color.parseColor(bgColor));
        shapeDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));

        // Picks the preview for the stored mode: the bundled drawable for "#1011A7", the blurred
        // stored image for "#111111" when a path exists (otherwise the bundled drawable), and the
        // colored rectangle for anything else.
        if(bgColor.equals("#1011A7")){
            sourceDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
            previewBg.setImageDrawable(sourceDrawable);
        } else if (bgColor.equals("#111111")){

            if(!StringUtils.isEmpty(bgImagePath)){

                Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock19_4x2Configure.this,bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap,40);
                roundBitmapDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                previewBg.setImageDrawable(roundBitmapDrawable);
            }else {
                sourceDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                previewBg.setImageDrawable(sourceDrawable);
            }

        }else {
            previewBg.setImageDrawable(shapeDrawable);
        }

        progressText.setText(bgAlpha+"%");
        bgAlphaSeekBar.setProgress(bgAlpha);
        // Each progress change stores the new percentage and reapplies the alpha to whichever
        // drawable the current mode shows. In image mode this reloads and re-wraps the bitmap from
        // bgImagePath on every step.
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgAlpha = progress;
                progressText.setText(progress+"%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if(bgColor.equals("#1011A7")){
                    sourceDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                    previewBg.setImageDrawable(sourceDrawable);
                } else if (bgColor.equals("#111111")){

                    if(!StringUtils.isEmpty(bgImagePath)){

                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock19_4x2Configure.this,bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap,40);
                        roundBitmapDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }else {
                        sourceDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                        previewBg.setImageDrawable(sourceDrawable);
                    }

                }else {
                    // The rectangle keeps the color last set on it, so only its alpha needs
                    // updating here.
                    shapeDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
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

        bgAdapter = new WitgetBgItemAdapter(this,bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        bgRecyclerView.setLayoutManager(layoutManager);

        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {

                // bgColor becomes "#111111" only once a cropped image returns, so a cancelled pick
                // or crop keeps the previous mode and preview.
                if(position == 1){

                    Intent intentAlbum = new Intent(
                            Intent.ACTION_PICK, null);
                    intentAlbum
                            .setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                    // The result arrives in onActivityResult under request code 1003, which hands
                    // the chosen image on to the crop screen.
                    startActivityForResult(intentAlbum, 1003);

                }else {

                    // Any non-image choice leaves bgImagePath as it is. save() still writes a
                    // non-empty path, but the widget mode is decided by the saved bgColor.
                    bgColor = bgColors[position];
                    if(bgColor.equals("#1011A7")){

                        sourceDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                        previewBg.setImageDrawable(sourceDrawable);

                    }else {

                        shapeDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                        // The rectangle is recolored in place, so later seek bar changes keep this
                        // color.
                        shapeDrawable.setColor(Color.parseColor(bgColor));
                        previewBg.setImageDrawable(shapeDrawable);
                    }
                }
            }
        });

        ImageView backBt = findViewById(R.id.back_bt);
        // Only the settings entry point gets a back button; in placement mode, leaving goes
        // through the system back action and the RESULT_CANCELED set in onCreate.
        if(fromSettings){
            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            backBt.setVisibility(View.GONE);
        }
    }

    /**
     * Writes every field to ClockWidgetPrefs, then tells the widget side to redraw and closes the
     * screen. It returns early, with nothing saved and the screen still open, when the name field
     * is empty.
     */
    private void save() {

        String name = nameEditText.getText().toString();
        if (StringUtils.isEmpty(name)) {

            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        saved = true;

        settings.setClock19_4x2BgColor(bgColor);
        settings.setClock19_4x2BgColorAlpha(bgAlpha);
        settings.setClock19_4x2TextColor(fontColor);
        settings.setClock19_4x2Time(selectedDate.getTimeInMillis());
        settings.setClock19_4x2Text(name);

        // An empty path is not written, so a previously stored image path survives a save that did
        // not pick a new one.
        if (!StringUtils.isEmpty(bgImagePath)) {
            settings.setClock19_4x2BgImg(bgImagePath);
        }

        // In placement mode the new widget is drawn right away for its id, because the host does
        // not refresh it until the configure screen returns.
        if (!fromSettings) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock19_4x2 widget = new WidgetClock19_4x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Replacing the RESULT_CANCELED set in onCreate with RESULT_OK and the widget id tells
            // the host to keep the new widget.
            setResult(RESULT_OK, resultValue);

            Intent intentWidget = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            // setPackage limits the broadcast to this app's own receivers.
            intentWidget.setPackage(getPackageName());
            sendBroadcast(intentWidget);

        } else {
            Intent intentWidget = new Intent("com.taltedex.alarmcolck.widget.update");
            intentWidget.setPackage(getPackageName());
            sendBroadcast(intentWidget);
        }

        finish();
    }

    /**
     * Computes the day count shown in the preview and shows the selected date in both the preview
     * and the picker row. A target date that has already passed is shown as the count to its next
     * yearly recurrence.
     */
    private void refreshDateViews() {

        Calendar today = Calendar.getInstance();

        // A negative result from daysBetween is treated as a target date in the past.
        int days = DateUtils.daysBetween(today, selectedDate);
        if (days < 0) {

            // Date already passed: count down to its next anniversary
            Calendar cal = (Calendar) selectedDate.clone();
            // The copy is moved to the current year. If that day has also passed this year, it
            // moves one year further, so the count always reaches forward.
            cal.set(Calendar.YEAR, today.get(Calendar.YEAR));

            if (DateUtils.daysBetween(today, cal) < 0) {
                cal.add(Calendar.YEAR, 1);
            }

            days = DateUtils.daysBetween(today, cal);
        }

        // Keeps the shown count non-negative if the recurrence calculation still returns a
        // negative value.
        if (days < 0) {
            days = -days;
        }
        dayNum.setText(days + "");


        // The selected date itself is shown unchanged; only the day count uses the recurrence.
        dateText.setText(DateUtils.dateFormat.format(selectedDate.getTime()));
        dateChoseText.setText(DateUtils.dateFormat.format(selectedDate.getTime()));
    }

    /**
     * Applies the text color to the three preview texts and to a tinted copy of the day icon.
     * Color.parseColor throws on a string it cannot parse, so stored and listed colors must use
     * the #RRGGBB form.
     */
    private void applyFontColor(String color){

        dateText.setTextColor(Color.parseColor(color));
        dayNum.setTextColor(Color.parseColor(color));
        titleText.setTextColor(Color.parseColor(color));

        // The icon is decoded fresh on every call and tinted into a new bitmap, so repeated color
        // changes never tint an already tinted image.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.widget_clock19_4x2_day_img);
        Bitmap outBitmap = BitmapUtil.tintBitmap(sourceBitmap, Color.parseColor(color));
        dayImg.setImageBitmap(outBitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or crop is ignored, which keeps the previous background mode and
        // preview.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1003:
                    try {

                        // The gallery result carries the chosen image as a content Uri. Without
                        // one, the crop screen is not started, and any exception from this block
                        // is only printed.
                        Uri imgUri = data.getData();
                        if(imgUri != null){
                            Intent intent = new Intent(WidgetClock19_4x2Configure.this,
                                    CorpImgActivity.class);
                            intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, imgUri);
                            // Asks the crop screen for the 4x2 layout's shape. Its result comes
                            // back under request code 1002.
                            intent.putExtra("isLayout4x2",true);
                            startActivityForResult(intent, 1002);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    // The path is stored even when empty. An empty path then leaves bgColor and
                    // the preview unchanged but clears any earlier image.
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {

                        // Image mode is switched on only here, once a cropped file exists, and the
                        // preview reuses the current opacity.
                        bgColor = bgColors[1];
                        Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock19_4x2Configure.this,bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bitmap,40);
                        roundBitmapDrawable.setAlpha((int) (255 * (float)bgAlpha / 100));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({
            R.id.save_bt,
            R.id.widget_date_layout,
            R.id.help_bt,
    })
    public void onClick(View view) {
        // Handles the three buttons bound by WidgetClock19_4x2Configure_ViewBinding: save, the
        // date row and help.
        switch (view.getId()) {

            case R.id.save_bt:
                save();
                break;

            case R.id.widget_date_layout:

                // The wheel dialog opens on the currently selected year, month and day.
                DateWheelDialog dateWheelDialog = new DateWheelDialog(
                        WidgetClock19_4x2Configure.this,
                        true,
                        true,
                        selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH),
                        selectedDate.get(Calendar.DAY_OF_MONTH),
                        false,
                        true);
                dateWheelDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        // Only the year, month and day of selectedDate change; its time of day
                        // stays as it was. refreshDateViews then recomputes the count.
                        selectedDate.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        refreshDateViews();
                    }
                });
                dateWheelDialog.show();

                break;

            case R.id.help_bt:

                // In placement mode the settings are saved first. That finishes this screen and
                // confirms the widget before the help page opens, as long as the name is not
                // empty.
                if (!fromSettings) {
                    save();
                }

                Intent intent = new Intent(WidgetClock19_4x2Configure.this,
                        WebViewActivity.class);
                // NEW_TASK lets the help page keep running after this activity has finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/clock_help_doc?aidx=10");
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                startActivity(intent);

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Picks light or dark status bar content to match the app's stored theme.
        SystemUtils.setStatusBarColorCompat(WidgetClock19_4x2Configure.this, 0, new AppPrefs(WidgetClock19_4x2Configure.this).getThemeType().equals("light"));

        setContentView(R.layout.widget_clock19_4x2_configure_layout);
        ButterKnife.bind(this);

        // Set first, so that any exit before save() makes the host discard the widget being
        // placed.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        // The "setting" extra marks an entry from the app's settings. Otherwise the launch must
        // come from the widget host with a valid widget id, or the screen closes.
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

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shown only when a placement launch ends without a successful save, which is the case the
        // RESULT_CANCELED default covers.
        if (!fromSettings && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
