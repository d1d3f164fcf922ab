/*
 * Lets the user choose a background for a clock widget and stores it in ClockWidgetPrefs, with a
 * live preview. The background is either a preset color from bgColors or a blurred image picked
 * from the gallery and cropped, and the user also sets its opacity. The screen runs either as the
 * launcher's configuration step for a new widget instance, identified by the widget id extra, or
 * from inside the app when the "setting" extra is present. Picking the second list entry starts a
 * gallery pick (request 1003), which is handed to CorpImgActivity (request 1002), and the returned
 * path becomes the background. The fields bgColor, bgAlpha and bgImagePath carry the pending
 * choice until saveSettings writes it, notifies the widget side and finishes.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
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
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;

import common.StringUtils;
import settings.AppPrefs;
import settings.ClockWidgetPrefs;

public class WidgetClock3_4x2Configure extends AppCompatActivity {

    @BindView(R.id.preview_bg)
    ImageView previewImgBg;

    @BindView(R.id.seek_bar)
    SeekBar bgAlphaSeekBar;

    @BindView(R.id.progress_text)
    TextView progressText;

    @BindView(R.id.bg_recyclerView)
    RecyclerView bgRecyclerView;

    WitgetBgItemAdapter bgAdapter;
    /**
     * Index 1, "#111111", is not a plain color: selecting it opens the gallery, and when stored as
     * bgColor it marks that the saved image is drawn instead of a color.
     */
    String[] bgColors = new String[] {"#A161F1", "#111111","#FF9FF5", "#F9258B", "#AB90FB", "#158FFF", "#32BF52", "#FCBE0D"};

    ClockWidgetPrefs bgSettings;

    /**
     * Stays INVALID_APPWIDGET_ID in setting mode, where no single instance is being configured.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    boolean isSettingMode = false;;

    /**
     * Opacity in percent as shown next to the seek bar; it becomes a 0–255 alpha through bgAlpha /
     * 100f * 255, so 100 gives 255 and 50 gives 127 after truncation.
     */
    int bgAlpha = 100;
    String bgColor = "#A161F1";
    String bgImagePath = "";

    /**
     * Set by saveSettings so onDestroy can tell a committed configuration from one the user left.
     */
    boolean isSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPrefs appPrefs = new AppPrefs(this);
        boolean isDarkText = appPrefs.getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, isDarkText);

        setContentView(R.layout.widget_clock3_4x2_configure_layout);
        ButterKnife.bind(this);

        // The request counts as cancelled until saveSettings replaces this with RESULT_OK, so
        // leaving the screen any other way tells the host not to keep the new widget.
        setResult(Activity.RESULT_CANCELED);

        Intent intent = getIntent();

        // An in-app launch carries "setting"; then no widget id is read, and saving broadcasts an
        // update instead of completing an add.
        if (intent.hasExtra("setting")) {
            isSettingMode = intent.getBooleanExtra("setting", false);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // finish() only schedules the close, so setupViews below still runs for this
                // instance.
                finish();
            }
        }

        setupViews();

    }

    @OnClick({R.id.help_bt, R.id.save_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_bt:
                // When adding a widget, opening help first commits the current choices, which also
                // finishes this screen; the help page then starts in a new task.
                if (!isSettingMode) {
                    saveSettings();
                }
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpIntent.putExtra("KEY_URL", "http://help.example/appchanneldata/clock_help_doc?aidx=10");
                helpIntent.putExtra("KEY_TITLE", "");
                helpIntent.putExtra("isHelp", true);
                this.startActivity(helpIntent);
                break;
            case R.id.save_bt:
                saveSettings();
                break;
        }
    }

    private void setupViews() {

        // The preview starts from the values last stored for this widget type, so reopening the
        // screen shows the current choice; the stored color must be a string Color.parseColor
        // accepts.
        bgSettings = new ClockWidgetPrefs(this);

        bgColor = bgSettings.getClock3_4x2BgColor();
        bgAlpha = bgSettings.getClock3_4x2BgColorAlpha();
        bgImagePath = bgSettings.getClock3_4x2BgImg();

        // This one drawable is reused by the seek bar and the color list below, so an alpha change
        // keeps the chosen color; the corner radius 50 is in pixels.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor(bgColor));
        gd.setCornerRadius(50);
        gd.setAlpha((int) (bgAlpha / 100f * 255));

        // "#111111" marks a custom background image instead of a plain color
        if(bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)){
            // The image branch decodes the file and wraps it in a BlurBitmapDrawable with 40 as
            // its second argument, the same value used wherever this preview is rebuilt.
            Bitmap src = BitmapUtil.loadBitmap(this, bgImagePath);
            BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(src, 40);
            roundBitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));
            previewImgBg.setImageDrawable(roundBitmapDrawable);
        } else {
            previewImgBg.setImageDrawable(gd);
        }

        progressText.setText(bgAlpha + "%");

        bgAlphaSeekBar.setProgress(bgAlpha);

        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change rebuilds the preview; in the image case the bitmap is reloaded from
                // bgImagePath on every step of the drag.
                bgAlpha = progress;
                progressText.setText(bgAlpha + "%");
                bgAlphaSeekBar.setProgress(bgAlpha);

                if(bgColor.equals("#111111") && !StringUtils.isEmpty(bgImagePath)){
                    Bitmap src = BitmapUtil.loadBitmap(WidgetClock3_4x2Configure.this, bgImagePath);
                    BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(src, 40);
                    roundBitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewImgBg.setImageDrawable(roundBitmapDrawable);
                } else {
                    gd.setAlpha((int) (bgAlpha / 100f * 255));
                    previewImgBg.setImageDrawable(gd);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The position the adapter reports is used directly as an index into bgColors.
        bgAdapter = new WitgetBgItemAdapter(this,bgColors);
        bgRecyclerView.setHasFixedSize(true);
        bgRecyclerView.setAdapter(bgAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(WidgetClock3_4x2Configure.this,LinearLayoutManager.HORIZONTAL,false);
        bgRecyclerView.setLayoutManager(layoutManager);
        bgAdapter.setOnColorSelectListener(new WitgetBgItemAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int position) {
                // bgColor takes the marker value, and bgImagePath changes, only when cropping
                // returns with request 1002; a cancelled pick leaves both as they were.
                // The second entry opens the gallery to pick a background image
                if(position == 1){
                    Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                    getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(getAlbum, 1003);
                } else {
                    // A plain color leaves bgImagePath as it was; because bgColor no longer equals
                    // the marker, the preview and the saved choice use the color while the old
                    // path is still stored.
                    bgColor = bgColors[position];
                    gd.setAlpha((int) (bgAlpha / 100f * 255));
                    gd.setColor(Color.parseColor(bgColor));
                    previewImgBg.setImageDrawable(gd);
                }
            }
        });

        ImageView btBack = (ImageView) findViewById(R.id.back_bt);

        // Only the in-app launch shows a back button; when adding a widget, leaving without saving
        // keeps RESULT_CANCELED.
        if (isSettingMode) {
            btBack.setVisibility(View.VISIBLE);
            btBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btBack.setVisibility(View.GONE);
        }

    }

    private void saveSettings() {

        // Set first so that onDestroy, reached after finish() below, shows no cancel toast.
        isSaved = true;

        bgSettings.setClock3_4x2BgColor(bgColor);

        bgSettings.setClock3_4x2BgColorAlpha(bgAlpha);

        // An empty path is never written, so the stored image survives a save that only changed
        // color or alpha.
        if(!StringUtils.isEmpty(bgImagePath)){
            bgSettings.setClock3_4x2BgImg(bgImagePath);
        }

        if (!isSettingMode) {

            // Redraws just the instance being added through the 3_4x2 provider, returns its id
            // with RESULT_OK so the host keeps it, and announces the new widget with a broadcast
            // limited to this package.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetClock3_4x2Configure.this);
            WidgetClock3_4x2 appwidget3_4x2 = new WidgetClock3_4x2();
            appwidget3_4x2.updateWidget(WidgetClock3_4x2Configure.this, appWidgetManager, appWidgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(Activity.RESULT_OK, resultValue);
            Intent createIntent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
            createIntent.setPackage(this.getPackageName());
            sendBroadcast(createIntent);

        } else {

            // With no instance id in setting mode, a package-local broadcast asks the widget side
            // to redraw.
            Intent updateIntent = new Intent("com.taltedex.alarmcolck.widget.update");
            updateIntent.setPackage(this.getPackageName());
            sendBroadcast(updateIntent);

        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent imageReturnedIntent) {

        // A cancelled gallery pick or crop returns here, leaving bgColor and bgImagePath
        // unchanged.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            return;
        }

        switch (requestCode) {
            case 1002:
                // Only a non-empty path switches bgColor to the marker bgColors[1] and shows the
                // blurred preview; an empty result leaves bgColor as it was, though bgImagePath
                // now holds that result.
                bgImagePath = imageReturnedIntent.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
                if(!StringUtils.isEmpty(bgImagePath)){
                    bgColor = bgColors[1];
                    Bitmap src = BitmapUtil.loadBitmap(this, bgImagePath);
                    BlurBitmapDrawable roundBitmapDrawable = new BlurBitmapDrawable(src, 40);
                    roundBitmapDrawable.setAlpha((int) (bgAlpha / 100f * 255));
                    previewImgBg.setImageDrawable(roundBitmapDrawable);
                }
                break;
            case 1003:
                // Hand the picked image over to the cropping screen
                try {
                    // The gallery returns a content Uri, which CorpImgActivity receives along with
                    // the isLayout4x2 flag; its result arrives under 1002, and any exception here
                    // is printed and the pick dropped.
                    Uri imageUri = imageReturnedIntent.getData();
                    if (imageUri != null) {
                        Intent intent = new Intent(this, CorpImgActivity.class);
                        intent.putExtra(CorpImgActivity.EXTRA_IMAGE_URL, imageUri);
                        intent.putExtra("isLayout4x2", true);
                        this.startActivityForResult(intent, 1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shows the cancel toast only when a new widget was being added and saveSettings never
        // ran.
        if(!isSettingMode && !isSaved){
            Toast.makeText(this,"取消添加",Toast.LENGTH_LONG).show();
        }
    }

}
