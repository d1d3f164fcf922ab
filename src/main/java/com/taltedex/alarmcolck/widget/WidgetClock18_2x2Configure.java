/*
 * Lets the user set up a 2x2 clock widget that counts days from a chosen date, with a title, a
 * text colour, a background and a background opacity. The background can be a flat colour, a
 * bundled drawable, or a cropped and blurred gallery image. onCreate chooses between placing a new
 * widget (an app widget id comes from the intent) and settings mode (a "setting" extra), then
 * initData loads the stored values from ClockWidgetPrefs and wires the pickers. The fields
 * bgColor, bgAlpha, fontColor, bgImagePath and calendar are the shared state that both the preview
 * and saveWidget read.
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
import com.taltedex.alarmcolck.util.BitmapUtil;
import com.taltedex.alarmcolck.util.DateUtils;
import com.taltedex.alarmcolck.util.BlurBitmapDrawable;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.util.Calendar;

public class WidgetClock18_2x2Configure extends AppCompatActivity{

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

	/**
	 * Stays INVALID_APPWIDGET_ID in settings mode; it is read from the intent extras only when a
	 * new widget is being placed.
	 */
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	ClockWidgetPrefs settings;

	/**
	 * True when opened with the "setting" extra rather than by the widget host; it decides whether
	 * the back button shows, what saveWidget broadcasts, and whether onDestroy shows its toast.
	 */
	boolean isSettingMode = false;

	/**
	 * Index 0 shows the bundled preview drawable instead of a flat colour, and index 1 is the
	 * marker stored when a cropped image is the background; the other entries are painted as plain
	 * colours.
	 */
	String[] bgColors = new String[]{"#1011A7", "#111111","#FF9FF5","#F9258B","#AB90FB","#158FFF","#32BF52","#FCBE0D"};
	String[] fontColors = new String[]{"#ffffff", "#000000","#FF9FF5","#F9258B","#AB90FB","#158FFF","#32BF52","#FCBE0D"};

	/**
	 * Background opacity as a percentage; every drawable gets (int)(bgAlpha / 100f * 255), so 100
	 * gives 255 and 50 gives 127 after truncation.
	 */
	int bgAlpha = 100;
	String bgColor = "#A161F1";
	String fontColor = "#ffffff";
	String bgImagePath = "";

	String title = "";
	/**
	 * Zero means no saved date, and calendar then keeps the current time.
	 */
	long birthTimeMillis = 0;

	WitgetBgItemAdapter bgAdapter;
	Calendar calendar;

	/**
	 * Set only after saveWidget passes its empty-title check, so onDestroy can tell a save from a
	 * cancel.
	 */
	boolean saved = false;

	/**
	 * Binds the views, sets the default result to cancelled, reads the launch mode, and then fills
	 * in everything through initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppPrefs appPrefs = new AppPrefs(this);
		SystemUtils.setStatusBarColorCompat(this, 0x00000000, appPrefs.getThemeType().equals("light"));

		setContentView(R.layout.widget_clock18_2x2_configure_layout);
		ButterKnife.bind(this);
		// The widget host treats any result other than RESULT_OK as a cancelled configuration, so
		// no widget is added unless saveWidget later replaces this result.
		setResult(RESULT_CANCELED);
		Intent intent = getIntent();
		// When the "setting" extra is present, the app widget id is never read.
		if (intent.hasExtra("setting")) {
			isSettingMode = intent.getBooleanExtra("setting", false);
		} else {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				finish();
			}
		}
		initData();
	}

	/**
	 * Copies the stored settings into the fields first, so the preview, colour pickers and seek
	 * bar all start from the saved state; the listeners set up here keep changing those same
	 * fields.
	 */
	private void initData() {
		settings = new ClockWidgetPrefs(this);
		fontColor = settings.getClock18_2x2TextColor();
		bgColor = settings.getClock18_2x2BgColor();
		bgAlpha = settings.getClock18_2x2BgColorAlpha();

		title = settings.getClock18_2x2Text();
		birthTimeMillis = settings.getClock18_2x2Time();
		bgImagePath = settings.getClock18_2x2BgImg();

		titleText.setText(title);
		nameEditText.setText(title);
		// Only afterTextChanged copies the typed name into the preview title; saveWidget reads the
		// name from the edit box, not from the title field.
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
		calendar = Calendar.getInstance();
		if (birthTimeMillis != 0){
			calendar.setTimeInMillis(birthTimeMillis);
		}
		updateDayInfo();
		applyTextColor(fontColor);

		WitgetFontColorItemAdapter colorAdapter = new WitgetFontColorItemAdapter(this, fontColors);
		fontColorRecyclerView.setHasFixedSize(true);
		fontColorRecyclerView.setAdapter(colorAdapter);
		fontColorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		colorAdapter.setOnColorSelectListener(new WitgetFontColorItemAdapter.ColorSelectListener() {
			@Override
			public void onColorSelected(int position) {
				fontColor = fontColors[position];
				applyTextColor(fontColor);
			}
		});
		// drawable is shared by index 0 and by the no-image fallback for index 1. gd is one
		// rounded rectangle reused for every plain colour, so its colour and alpha are changed in
		// place rather than rebuilt.
		final Drawable drawable = getResources().getDrawable(R.drawable.widget_clock18_2x2_preview_bg);
		final GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setColor(Color.parseColor(bgColor));
		gd.setCornerRadius(50);
		gd.setAlpha((int) (bgAlpha / 100.0f * 255));

		// "#111111" with a stored image path shows that image blurred with radius 40; without a
		// path it falls back to the default drawable.
		if (bgColor.equals("#1011A7")) {
			drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
			previewBg.setImageDrawable(drawable);
		} else if (bgColor.equals("#111111")) {
			if (!StringUtils.isEmpty(bgImagePath)) {
				Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock18_2x2Configure.this, bgImagePath);
				BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
				bitmapDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
				previewBg.setImageDrawable(bitmapDrawable);
			} else {
				drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
				previewBg.setImageDrawable(drawable);
			}
		} else {
			previewBg.setImageDrawable(gd);
		}

		progressText.setText(bgAlpha + "%");
		bgAlphaSeekBar.setProgress(bgAlpha);
		bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Each change applies the new alpha to whichever background is active, and in the
				// image case it decodes and blurs the image again.
				bgAlpha = progress;
				progressText.setText(bgAlpha + "%");
				bgAlphaSeekBar.setProgress(bgAlpha);
				if (bgColor.equals("#1011A7")) {
					drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
					previewBg.setImageDrawable(drawable);
				} else if (bgColor.equals("#111111")) {
					if (!StringUtils.isEmpty(bgImagePath)) {
						Bitmap bitmap = BitmapUtil.loadBitmap(WidgetClock18_2x2Configure.this, bgImagePath);
						BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
						bitmapDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
						previewBg.setImageDrawable(bitmapDrawable);
					} else {
						drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
						previewBg.setImageDrawable(drawable);
					}
				} else {
					gd.setAlpha((int) (bgAlpha / 100.0f * 255));
					previewBg.setImageDrawable(gd);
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
			public void onColorSelected(int position) {
				// Position 1 stores "#111111" only once a crop comes back through request 1002.
				// The second entry lets the user pick a custom background image
				if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// The picked image comes back in onActivityResult as request 1003.
					startActivityForResult(intent, 1003);
				} else {
					// Any position other than 1 applies at once; only index 0 uses the bundled
					// drawable, and the rest go through gd with the new colour.
					bgColor = bgColors[position];
					if (bgColor.equals("#1011A7")) {
						drawable.setAlpha((int) (bgAlpha / 100.0f * 255));
						previewBg.setImageDrawable(drawable);
					} else {
						gd.setAlpha((int) (bgAlpha / 100.0f * 255));
						gd.setColor(Color.parseColor(bgColor));
						previewBg.setImageDrawable(gd);
					}
				}
			}
		});

		ImageView backBT = findViewById(R.id.back_bt);
		// The back button shows only in settings mode; when a widget is being placed, leaving with
		// system back keeps the cancelled result.
		if (isSettingMode) {
			backBT.setVisibility(View.VISIBLE);
			backBT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} else {
			backBT.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the title, writes every field to ClockWidgetPrefs, then either completes widget
	 * placement or asks existing widgets to refresh, and finishes in both cases.
	 */
	private void saveWidget() {
		String title = nameEditText.getText().toString();
		// An empty name shows a toast and returns, leaving saved false and the activity open.
		if (StringUtils.isEmpty(title)) {
			Toast.makeText(this, "事件名称不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		saved = true;
		settings.setClock18_2x2BgColor(bgColor);
		settings.setClock18_2x2BgColorAlpha(bgAlpha);
		settings.setClock18_2x2TextColor(fontColor);
		settings.setClock18_2x2Time(calendar.getTimeInMillis());
		settings.setClock18_2x2Text(title);

		// An empty path is not written, so an image path stored earlier stays in the preferences.
		if (!StringUtils.isEmpty(bgImagePath)) {
			settings.setClock18_2x2BgImg(bgImagePath);
		}

		// Placement path: draw the widget once from the new prefs, return RESULT_OK with the same
		// widget id the host passed in, and send the create broadcast, which setPackage limits to
		// this package.
		if (!isSettingMode) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			new WidgetClock18_2x2().updateWidget(this, appWidgetManager, appWidgetId);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_OK, resultValue);

			Intent intent = new Intent("com.taltedex.alarmcolck.action.create.appwidget");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		} else {
			// Settings path: no result is set, and the update broadcast, limited to this package,
			// lets widgets already placed redraw.
			Intent intent = new Intent("com.taltedex.alarmcolck.widget.update");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}

		finish();
	}

	/**
	 * Shows the day count that DateUtils.daysBetween gives between the chosen date and now, plus
	 * the chosen date formatted; runs at start and after each accepted date pick.
	 */
	private void updateDayInfo() {
		Calendar currentCalendar = Calendar.getInstance();
		int daysOfTwo = DateUtils.daysBetween(calendar, currentCalendar);
		dayNum.setText(daysOfTwo + "");
		dateChoseText.setText(DateUtils.dateFormat.format(calendar.getTime()));
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so color must
	 * be a valid colour string such as an entry of fontColors.
	 */
	private void applyTextColor(String color) {
		alsoText.setTextColor(Color.parseColor(color));
		dayNum.setTextColor(Color.parseColor(color));
		dayText.setTextColor(Color.parseColor(color));
		titleText.setTextColor(Color.parseColor(color));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip the switch and go straight to the super call.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
				// Cropped image returned from CorpImgActivity
				case 1002:
					// The path returned by the crop screen becomes the background only if it is
					// non-empty; bgColor then switches to the image marker at index 1.
					bgImagePath = data.getStringExtra(CorpImgActivity.EXTRA_IMAGE_PATH);
					if (!StringUtils.isEmpty(bgImagePath)) {
						bgColor = bgColors[1];
						Bitmap bitmap = BitmapUtil.loadBitmap(this, bgImagePath);
						BlurBitmapDrawable bitmapDrawable = new BlurBitmapDrawable(bitmap, 40);
						bitmapDrawable.setAlpha((int) (bgAlpha / 100.0f * 255));
						previewBg.setImageDrawable(bitmapDrawable);
					}
					break;
				// Image picked from the gallery, hand it over for cropping
				case 1003:
					try {
						// A null URI is ignored; "isLayout4x2" is passed as false because this
						// widget is 2x2.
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
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The generated ViewBinding routes the date row, the save button and the help button here.
	 */
	@OnClick({R.id.widget_date_layout, R.id.save_bt,R.id.help_bt })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.widget_date_layout:
				// Opens the date wheel at the currently chosen year, month and day.
				DateWheelDialog dateDialog = new DateWheelDialog(this, true, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false, true);
				dateDialog.setOnDateSetListener(new DateWheelDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DateWheelDialog dialog) {
						// The picked date is built on a new Calendar and checked first, so a
						// rejected date leaves calendar unchanged; a positive daysBetween(today,
						// picked) shows the toast instead.
						Calendar calendar1 = Calendar.getInstance();
						calendar1.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
						int daysOfTwo = DateUtils.daysBetween(Calendar.getInstance(), calendar1);
						if (daysOfTwo > 0) {
							Toast.makeText(WidgetClock18_2x2Configure.this, "出生日期不能大于今天", Toast.LENGTH_LONG).show();
							return;
						}
						// Only year, month and day change; the time of day stays as calendar had
						// it.
						calendar.set(dialog.getSolarYear(), dialog.getSolarMonth(), dialog.getSolarDay());
						updateDayInfo();
					}
				});
				dateDialog.show();
				break;
			case R.id.save_bt:
				saveWidget();
				break;
			case R.id.help_bt:
				// When a widget is being placed, the help button first saves (and finishes), which
				// still stops on an empty title; in settings mode it only opens the help page.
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
		}
	}

	/**
	 * The toast shows when a widget-placement session ends without a successful save.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isSettingMode && !saved) {
			Toast.makeText(this, "取消添加", Toast.LENGTH_LONG).show();
		}
	}
}
