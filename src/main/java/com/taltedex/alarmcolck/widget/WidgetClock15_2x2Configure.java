/*
 * Lets the user set up a 2x2 widget that shows how far today lies between a start and an end date,
 * and previews the result live before storing it. onCreate binds the views, then reads either the
 * "setting" extra or the host's appWidgetId, then calls initViews. initViews loads the stored
 * title, dates, colors, alpha and background image from ClockWidgetPrefs and wires the pickers. A
 * date change runs refreshTimeProgress before applyColor, because applyColor sizes the progress
 * fill from progressPercent. saveWidget writes every choice back and then either updates the
 * host's widget or broadcasts an update.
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
import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurUtils;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import java.text.DecimalFormat;
import java.util.Calendar;

/***
 * 倒数日配置界面
 */
public class WidgetClock15_2x2Configure extends AppCompatActivity {

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.time_progress_text)
    TextView timeProgressText;

    @BindView(R.id.time_day_text)
    TextView timeDayText;

    @BindView(R.id.today_progress_bg)
    ImageView progressBg;

    @BindView(R.id.today_progress)
    ImageView progress;

    @BindView(R.id.note_edit_text)
    EditText nameEditText;

    @BindView(R.id.start_date_text)
    TextView startDateText;

    @BindView(R.id.end_date_text)
    TextView endDateText;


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
     * Created in initViews and used again by saveWidget, so saving depends on initViews having
     * run.
     */
    ClockWidgetPrefs configStore;

    Calendar startDate;

    Calendar endDate;

    /**
     * The pattern "0" prints numbers with no decimal places, so 33.33 shows as "33".
     */
    DecimalFormat dateFormat = new DecimalFormat("0");

    /**
     * Stays invalid in setting mode. Only the host flow reads it, to exit early in onCreate and to
     * fill the result in saveWidget.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Set from the "setting" extra in onCreate. It decides whether the back button shows, which
     * branch saveWidget takes, and whether onDestroy shows the cancel toast.
     */
    boolean isSetting = false;

    /**
     * Picking entry 1 never stores its value directly; it opens the gallery instead. The value is
     * assigned only after a crop returns, and from then on it marks image-background mode. Entry 0
     * selects the packaged preview drawable.
     */
    String[] bgColors = {
            "#1011A7",
            "#111111",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"
    };

    /**
     * Entry 0 makes applyColor use fixed track, fill and text colors instead of tinting everything
     * with the chosen color.
     */
    String[] fontColors = {
            "#14D39F",
            "#ffffff",
            "#000000",
            "#FF9FF5",
            "#F9258B",
            "#AB90FB",
            "#158FFF",
            "#32BF52",
            "#FCBE0D"
    };

    /**
     * 透明度
     */
    int alpha = 100;

    /***
     * 背景颜色
     */
    String bgColor = "#A161F1";

    /***
     * 字体颜色
     */
    String fontColor = "#000000";

    /**
     * 标题字体颜色
     */
    String titleColor = "#000000";

    /**
     * 时间进度字体颜色
     */
    String timeProgressColor = "#E76647";

    /***
     * 时间天数字体颜色颜色
     */
    String timeDayColor = "#799B62";

    /***
     * 事件名称
     */
    String title = "";

    /***
     * 开始时间
     */
    long startMillis = 0;

    /***
     * 结束时间
     */
    long endMillis = 0;

    /***
     * 背景图片路径
     */
    String bgImagePath = "";

    /***
     * 是否保存
     */
    boolean saved = false;

    /***
     * 进度百分比
     */
    float progressPercent = 50;

    /**
     * Dereferences the bound views, so it must run after ButterKnife.bind. The date fields are
     * filled before refreshTimeProgress, and that runs before applyColor.
     */
    private void initViews() {
        configStore = new ClockWidgetPrefs(this);
        fontColor = configStore.getClock15_2x2TextColor();
        bgColor = configStore.getClock15_2x2BgColor();
        alpha = configStore.getClock15_2x2BgColorAlpha();
        title = configStore.getClock15_2x2Text();
        startMillis = configStore.getClock15_2x2StartTime();
        endMillis = configStore.getClock15_2x2EndTime();
        bgImagePath = configStore.getClock15_2x2BgImg();
        titleText.setText(title);
        nameEditText.setText(title);

        // Only mirrors the typed text into the preview title. saveWidget reads the name from the
        // EditText again, not from the title field.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    titleText.setText(editable.toString());
                }
            }
        });

        // A stored value of 0 means no date was saved yet, so the date falls back to the current
        // moment.
        startDate = Calendar.getInstance();
        if (startMillis != 0) {
            startDate.setTimeInMillis(startMillis);
        }
        startDateText.setText(DateUtils.formatter.format(startDate.getTime()));

        endDate = Calendar.getInstance();
        if (endMillis != 0) {
            endDate.setTimeInMillis(endMillis);
        }
        endDateText.setText(DateUtils.formatter.format(endDate.getTime()));
        //刷新天数
        refreshTimeProgress();

        // progressPercent already reflects the stored dates here, rather than its default of 50.
        applyColor(fontColor);
        //初始化字体颜色
        WitgetFontColorItemAdapter witgetFontColorItemAdapter = new WitgetFontColorItemAdapter(this, fontColors);
        fontColorRecyclerView.setHasFixedSize(true);
        fontColorRecyclerView.setAdapter(witgetFontColorItemAdapter);
        fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // The position indexes fontColors. The new color restyles the progress bitmaps and all
        // three preview texts at once.
        witgetFontColorItemAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                fontColor = fontColors[position];
                applyColor(fontColor);
            }
        });

        // The preview has three modes keyed by bgColor. Entry 0 uses the packaged drawable. Entry
        // 1 uses the blurred stored image, or the drawable when there is no path. Any other color
        // uses a rounded rectangle filled with that color. Alpha is a percentage scaled to 0..255,
        // so 40 gives (int)(0.4*255) = 102.
        Drawable previewDrawable = getResources().getDrawable(R.drawable.widget_clock15_2x2_preview_bg);
        GradientDrawable previewGradientDrawable = new GradientDrawable();
        previewGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        previewGradientDrawable.setColor(Color.parseColor(bgColor));
        previewGradientDrawable.setCornerRadius(50);
        previewGradientDrawable.setAlpha((int) ((alpha / 100.f) * 255));

        if (bgColor.equals("#1011A7")) {
            previewDrawable.setAlpha((int) ((alpha / 100.f) * 255));
            previewBg.setImageDrawable(previewDrawable);
        } else if (bgColor.equals("#111111")) {

            // An empty path in image mode falls back to the packaged drawable, the same as entry
            // 0.
            if (!StringUtils.isEmpty(bgImagePath)) {
                Bitmap bmp = BitmapUtil.loadBitmap(this, bgImagePath);
                BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bmp,40);
                roundBitmapDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                previewBg.setImageDrawable(roundBitmapDrawable);
            }else {
                previewDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                previewBg.setImageDrawable(previewDrawable);
            }

        } else {
            previewBg.setImageDrawable(previewGradientDrawable);
        }
        progressText.setText(alpha + "%");
        bgAlphaSeekBar.setProgress(alpha);

        // The seek bar value is the alpha percentage. Each change re-renders the preview in the
        // same three modes, and image mode reloads and blurs the bitmap on every step.
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                alpha = i;
                progressText.setText(i + "%");
                bgAlphaSeekBar.setProgress(alpha);
                if (bgColor.equals("#1011A7")) {
                    previewDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                    previewBg.setImageDrawable(previewDrawable);
                } else if (bgColor.equals("#111111")) {
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        Bitmap bmp = BitmapUtil.loadBitmap(WidgetClock15_2x2Configure.this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bmp,40);
                        roundBitmapDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }else {
                        previewDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    }
                } else {
                    // Only the alpha changes here. The rectangle keeps whatever color was last set
                    // on it.
                    previewGradientDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                    previewBg.setImageDrawable(previewGradientDrawable);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //初始化背景颜色
        bgAdapter = new WitgetBgItemAdapter(this, bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // Position 1 launches the gallery and leaves bgColor as it was until the crop result
        // arrives. Any other position stores its color and redraws the preview as the drawable for
        // entry 0 or as a recolored rectangle otherwise.
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                if (position != 1) {
                    bgColor = bgColors[position];
                }
                if (position==1){
                    //跳转到相册
                    Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                    picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1003 is handled in onActivityResult, which chains to the crop
                    // screen under 1002.
                    startActivityForResult(picIntent, 1003);
                }else {

                    if (bgColor.equals("#1011A7")) {
                        previewDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                        previewBg.setImageDrawable(previewDrawable);
                    } else {
                        previewGradientDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                        previewGradientDrawable.setColor(Color.parseColor(bgColor));
                        previewBg.setImageDrawable(previewGradientDrawable);
                    }
                }

            }
        });

        ImageView backBt = findViewById(R.id.back_bt);
        // The back button exists only in setting mode. In the host flow, leaving without saving
        // keeps the RESULT_CANCELED set in onCreate.
        if (isSetting) {
            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WidgetClock15_2x2Configure.this.finish();
                }
            });
        } else {
            backBt.setVisibility(View.GONE);
        }

    }

    /**
     * An empty name shows a toast and returns, leaving the prefs untouched and saved false.
     * Otherwise it writes every field, passing the date Calendars' current millis.
     */
    private void saveWidget() {

        String name = nameEditText.getText().toString();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // Set before finish so that onDestroy does not show the cancel toast.
        saved = true;
        //保存颜色
        configStore.setClock15_2x2BgColor(bgColor);
        configStore.setClock15_2x2BgColorAlpha(alpha);
        configStore.setClock15_2x2TextColor(fontColor);
        configStore.setClock15_2x2StartTime(startDate.getTimeInMillis());
        configStore.setClock15_2x2EndTime(endDate.getTimeInMillis());
        configStore.setClock15_2x2Text(name);
        // An empty path is not written, so any previously stored image path stays in the prefs.
        if (!StringUtils.isEmpty(bgImagePath)) {
            configStore.setClock15_2x2BgImg(bgImagePath);
        }
        // The host flow redraws the new widget at once, returns RESULT_OK with its id and
        // broadcasts the create action. Setting mode only broadcasts the update action.
        if (!isSetting) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            WidgetClock15_2x2 widget = new WidgetClock15_2x2();
            widget.updateWidget(this, appWidgetManager, appWidgetId);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            intent.setPackage(this.getPackageName());
            this.sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
            intent.setPackage(this.getPackageName());
            this.sendBroadcast(intent);
        }
        finish();

    }

    /***
     * 获取进度值
     */
    private void refreshTimeProgress() {

        //获取系统当前时间
        Calendar calendar = Calendar.getInstance();
        //获取天数
        float betweenDays = DateUtils.daysBetween(startDate.getTime(), endDate.getTime());
        // A negative endToNow means today is past the end date. elapsedDays is then capped at the
        // full span, so the display reads 100% and not more.
        float endToNow = DateUtils.daysBetween(calendar.getTime(), endDate.getTime());
        // A negative result from daysBetween is kept, so a start date still ahead of today gives a
        // negative percentage.
        int elapsedDays = 0;
        if (endToNow >= 0) {
            elapsedDays = DateUtils.daysBetween(startDate.getTime(), calendar.getTime());
        } else {
            elapsedDays = DateUtils.daysBetween(startDate.getTime(), endDate.getTime());
        }
        // Example: a span of 30 days with 10 elapsed gives 10/30*100 = 33.33, shown as "33%" and
        // "10/30".
        if (betweenDays > 0) {
            progressPercent = (elapsedDays / betweenDays) * 100;
            timeProgressText.setText(dateFormat.format(progressPercent) + "%");
            timeDayText.setText(elapsedDays + "/" + dateFormat.format(betweenDays));
        } else {
            progressPercent = 0;
            timeProgressText.setText("0%");
            timeDayText.setText(elapsedDays + "/0");
        }
    }

    /**
     * The parameter hides the fontColor field, and callers pass that field. The track is 80x15 dp
     * and the fill width scales with progressPercent: an 80 dp track of 240 px at 33.33% gives a
     * fill of 80 px.
     */
    private void applyColor(String fontColor) {
        int width = SystemUtils.dpToPx(this, 80);
        int height = SystemUtils.dpToPx(this, 15);
        int progressWidth = (int) (width / 100f * progressPercent);

        // The first fontColors entry draws an unblurred track and a fill with fixed tints, and
        // uses the separate title, progress and day color fields for the texts.
        if (fontColor.equals("#14D39F")) {
            //取出背景图片
            Bitmap src = BlurUtils.decodeResource(this, R.drawable.widget_clock15_2x2_progress_bg, width, height);
            //着色
            Bitmap tintBitmap = BitmapUtil.tintBitmap(src, Color.parseColor("#e7c3b5"));
            //缩放背景图片
            Bitmap dest = BlurUtils.scaleBitmap(tintBitmap, width, height);
            //设置背景图片
            progressBg.setImageBitmap(dest);

            // A start date ahead or no elapsed day gives no width, and the fill is hidden.
            if (progressWidth > 0) {
                //获取今日进度边框图片
                Bitmap progressSrc = BlurUtils.decodeResource(this, R.drawable.widge15_4x2_shape_progress, progressWidth, height);
                //着色
                Bitmap progressTintBitmap = BitmapUtil.tintBitmap(progressSrc, Color.parseColor("#4F6D37"));
                //缩放
                Bitmap progressScale = BlurUtils.scaleBitmap(progressTintBitmap, progressWidth, height);
                progress.setImageBitmap(progressScale);
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }

            //设置标题字体颜色
            titleText.setTextColor(Color.parseColor(titleColor));

            //设置时间字体颜色
            timeProgressText.setTextColor(Color.parseColor(timeProgressColor));

            //设置天数字体颜色
            timeDayText.setTextColor(Color.parseColor(timeDayColor));


        } else {
            //取出背景图片
            Bitmap src = BlurUtils.decodeResource(this, R.drawable.widget_clock15_2x2_progress_bg, width, height);
            //模糊
            Bitmap blur = BlurUtils.blur(src, 80);
            //着色
            Bitmap tintBitmap = BitmapUtil.tintBitmap(blur, Color.parseColor(fontColor));
            //缩放背景图片
            Bitmap dest = BlurUtils.scaleBitmap(tintBitmap, width, height);
            //设置背景图片
            progressBg.setImageBitmap(dest);

            // The same rule as the other branch applies: zero or negative width hides the fill.
            if (progressWidth > 0) {
                //获取今日进度边框图片
                Bitmap progressSrc = BlurUtils.decodeResource(this, R.drawable.widge15_4x2_shape_progress, progressWidth, height);
                //着色
                Bitmap progressTintBitmap = BitmapUtil.tintBitmap(progressSrc, Color.parseColor(fontColor));
                //缩放
                Bitmap progressScale = BlurUtils.scaleBitmap(progressTintBitmap, progressWidth, height);
                progress.setImageBitmap(progressScale);
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }

            //设置标题字体颜色
            titleText.setTextColor(Color.parseColor(fontColor));

            //设置时间字体颜色
            timeProgressText.setTextColor(Color.parseColor(fontColor));

            //设置天数字体颜色
            timeDayText.setTextColor(Color.parseColor(fontColor));

        }
    }

    /**
     * Assigned in initViews when the background color list is built.
     */
    WitgetBgItemAdapter bgAdapter;


    /**
     * A two-step chain runs through here. Result 1003 carries the gallery URI and starts the crop
     * screen under 1002. Result 1002 returns a file path. Results other than OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 1003:
                    // data is dereferenced without a null check, and any exception is only
                    // printed, so the flow just stops.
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
                    bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                    if (!StringUtils.isEmpty(bgImagePath)) {
                        // A non-empty path switches bgColor to entry 1. The preview, the alpha
                        // slider and saveWidget then all use image mode.
                        bgColor = bgColors[1];
                        Bitmap bmp = BitmapUtil.loadBitmap(this, bgImagePath);
                        BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(bmp,40);
                        roundBitmapDrawable.setAlpha((int) ((alpha / 100.f) * 255));
                        previewBg.setImageDrawable(roundBitmapDrawable);
                    }
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A single handler for four views. The ViewBinding class routes their clicks here.
     */
    @OnClick({R.id.help_bt, R.id.save_bt, R.id.start_date_layout, R.id.end_date_layout})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.start_date_layout:
                //点击开始时间
                DateWheelDialog startDateDialog = new DateWheelDialog(WidgetClock15_2x2Configure.this, true, true, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), false, true);
                startDateDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar day = Calendar.getInstance();
                        // set replaces only the date parts, so the current time of day is kept.
                        day.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        //开始时间不能大于结束时间
                        if (DateUtils.daysBetween(day, endDate) < 0) {
                            Toast.makeText(WidgetClock15_2x2Configure.this, "开始时间要小于结束时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // startDate changes only after the check passes. Then the progress is
                        // recomputed before applyColor redraws the bar.
                        startDate.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        startDateText.setText(DateUtils.formatter.format(startDate.getTime()));
                        refreshTimeProgress();
                        applyColor(fontColor);
                    }
                });
                startDateDialog.show();
                break;

            case R.id.end_date_layout:
                //点击结束时间
                DateWheelDialog endDateDialog = new DateWheelDialog(WidgetClock15_2x2Configure.this, true, true, endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH), false, true);
                endDateDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateWheelDialog dialog) {
                        Calendar day = Calendar.getInstance();
                        day.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        //开始时间不能大于结束时间
                        if (DateUtils.daysBetween(startDate, day) < 0) {
                            Toast.makeText(WidgetClock15_2x2Configure.this, "结束时间要大于开始时间", Toast.LENGTH_LONG).show();
                            return;
                        }
                        endDate.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
                        endDateText.setText(DateUtils.formatter.format(endDate.getTime()));
                        refreshTimeProgress();
                        applyColor(fontColor);
                    }
                });
                endDateDialog.show();
                break;

            // In the host flow this saves first. A successful save finishes the screen, while an
            // empty name only shows a toast. The help page opens in both cases, in a new task.
            case R.id.help_bt:
                //点击帮助
                if (!isSetting) {
                    saveWidget();
                }
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpIntent.putExtra("KEY_URL", "http://www.clockapp.example/appchanneldata/help_doc?aidx=10");
                helpIntent.putExtra("KEY_TITLE", "");
                helpIntent.putExtra("isHelp", true);
                startActivity(helpIntent);
                break;

            case R.id.save_bt:
                //保存按钮
                saveWidget();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.widget_clock15_2x2_configure_layout);
        ButterKnife.bind(this);
        // Set first so that leaving before a successful save cancels adding the widget.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        if (intent.hasExtra("setting")) {
            isSetting = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // finish does not stop the rest of onCreate, so initViews still runs.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
            }
        }

        initViews();
    }

    /**
     * Fires in the host flow whenever no save happened, including the early finish for a missing
     * widget id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isSetting && !saved) {
            Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
        }
    }
}
