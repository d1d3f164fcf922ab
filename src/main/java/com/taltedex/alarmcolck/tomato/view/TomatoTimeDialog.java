/*
 * Shows a bottom popup for choosing the focus length, either from four preset buttons (15, 25, 30
 * or 60 minutes) or by typing a number. The starting minutes and custom flag come from
 * TomatoPrefs. Preset taps and text edits both update minutes and customInput, and then
 * updatePresetHighlight repaints the presets. OK checks typed values against 5 to 180, saves both
 * values, reports the minutes and closes the popup. A background thread dims the host window
 * through the handler while the popup is open, and every close sets the alpha back to 1.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;

import settings.TomatoPrefs;

import common.StringUtils;

public class TomatoTimeDialog {

	private PopupWindow popupWindow;

	private Context context;
	@BindView(R.id.time_text1)
	TextView timeText1;
	@BindView(R.id.time_text2)
	TextView timeText2;
	@BindView(R.id.time_text3)
	TextView timeText3;
	@BindView(R.id.time_text4)
	TextView timeText4;
	@BindView(R.id.edit_time_text)
	EditText editTimeText;
	View contentView;

	TimeListener listener;

	static float dimAlpha = 1f;

	TomatoPrefs settings;

	/**
	 * The current choice; customInput says whether it came from the text field (true) or from a
	 * preset (false).
	 */
	int minutes = 25;
	boolean presetSelected = true;
	boolean customInput = false;

	public TomatoTimeDialog(Context context, TimeListener listener) {
		this.context = context;
		this.listener = listener;
		this.settings = new TomatoPrefs(context);
        initViews();
	}

	private void initViews() {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		contentView = layoutInflater.inflate(R.layout.tomato_time_dialog_layout, null);
		ButterKnife.bind(this, contentView);

		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Resizes the popup when the soft keyboard appears, so the text field stays visible while
		// typing.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						// The alpha is reset here as well as in the dismiss listener, so the
						// window is undimmed even before the dismiss callback runs.
						setWindowAlpha(1.f);
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		// setupEditText must run first because it loads minutes and customInput from the settings,
		// and the highlight depends on both.
		setupEditText();

		updatePresetHighlight();

		// Static and shared by all instances of this dialog; it is reset so each new dialog dims
		// again from full opacity.
		dimAlpha = 1.f;

		// Gradually dims the window behind the popup
		new Thread(new Runnable() {
			@Override
			public void run() {

				while (dimAlpha>0.4f){
					try {
						Thread.sleep(4);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = handler.obtainMessage();
					message.what = 1;
					dimAlpha = dimAlpha - 0.05f;
					message.obj = dimAlpha;
					handler.sendMessage(message);
				}
			}
		}).start();

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Drops dim messages still queued, so none of them lowers the alpha after it is
				// set back to 1.
				handler.removeCallbacksAndMessages(null);
				setWindowAlpha(1.f);
			}
		});
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					setWindowAlpha((float)msg.obj);
					break;
			}
		}
	};

	private void setupEditText(){
		customInput = settings.isCustomTeemingTime();
		minutes = settings.getTeemingTime();
		// The saved value is written before the TextWatcher is added, so this setText does not
		// mark the input as custom.
		editTimeText.setText(minutes+"");
		editTimeText.setSelection(editTimeText.getText().length());
		editTimeText.setHintTextColor(context.getResources().getColor(R.color.text_color));

		editTimeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is ignored, so clearing the field, whether by the user or by
				// updatePresetHighlight, leaves minutes and customInput as they were.
				if (s != null && !StringUtils.isEmpty(s.toString())){
					minutes = Integer.valueOf(s.toString());
					customInput = true;
					updatePresetHighlight();
				}
			}
		});
	}

	/**
	 * Resets all four presets to the plain style and then highlights at most one. With custom
	 * input none is highlighted. Otherwise the text field is cleared and the preset equal to
	 * minutes is marked. A value such as 45 marks nothing and leaves presetSelected unchanged.
	 */
	private void updatePresetHighlight(){

		timeText1.setTextColor(context.getResources().getColor(R.color.main_text_color));
		timeText1.setBackgroundResource(R.drawable.dialog_item_bg);
		timeText2.setTextColor(context.getResources().getColor(R.color.main_text_color));
		timeText2.setBackgroundResource(R.drawable.dialog_item_bg);
		timeText3.setTextColor(context.getResources().getColor(R.color.main_text_color));
		timeText3.setBackgroundResource(R.drawable.dialog_item_bg);
		timeText4.setTextColor(context.getResources().getColor(R.color.main_text_color));
		timeText4.setBackgroundResource(R.drawable.dialog_item_bg);

		if (customInput){
			presetSelected = false;
		}else {
			// Clearing the field fires the TextWatcher with empty text, which it ignores, so a
			// preset tap does not switch back to custom input.
			editTimeText.setText("");
			switch (minutes){
				case 15:
					presetSelected = true;
					timeText1.setTextColor(context.getResources().getColor(R.color.main_color));
					timeText1.setBackgroundResource(R.drawable.dialog_item_bg_selected);
					break;
				case 25:
					presetSelected = true;
					timeText2.setTextColor(context.getResources().getColor(R.color.main_color));
					timeText2.setBackgroundResource(R.drawable.dialog_item_bg_selected);
					break;
				case 30:
					presetSelected = true;
					timeText3.setTextColor(context.getResources().getColor(R.color.main_color));
					timeText3.setBackgroundResource(R.drawable.dialog_item_bg_selected);
					break;
				case 60:
					presetSelected = true;
					timeText4.setTextColor(context.getResources().getColor(R.color.main_color));
					timeText4.setBackgroundResource(R.drawable.dialog_item_bg_selected);
					break;
			}
		}
	}

	/**
	 * The context must be an Activity, because the cast throws otherwise.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = alpha;
		((Activity) context).getWindow().setAttributes(lp);
		((Activity) context).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void setListener(TimeListener listener) {
		this.listener = listener;
	}

	public void showPopup() {
		if (popupWindow != null && contentView != null) {
			if (!popupWindow.isShowing()) {
				int[] location = new int[2];
				contentView.getLocationOnScreen(location);
				// Anchors the popup to the bottom-left, with the y offset set to minus the content
				// view's on-screen top.
				popupWindow.showAtLocation(contentView, Gravity.BOTTOM|Gravity.LEFT, 0, -location[1]);
			}
		}
	}

	@OnClick({R.id.cancel_bt, R.id.ok_bt, R.id.time_text1, R.id.time_text2,
			R.id.time_text3,R.id.time_text4})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.time_text1:
				// Each preset sets minutes directly and clears customInput, so OK saves it without
				// the range check.
				minutes = 15;
				customInput = false;
				updatePresetHighlight();
				break;
			case R.id.time_text2:
				minutes = 25;
				customInput = false;
				updatePresetHighlight();
				break;
			case R.id.time_text3:
				minutes = 30;
				customInput = false;
				updatePresetHighlight();
				break;
			case R.id.time_text4:
				minutes = 60;
				customInput = false;
				updatePresetHighlight();
				break;
			case R.id.cancel_bt:
				setWindowAlpha(1.f);
				popupWindow.dismiss();
				break;

			case R.id.ok_bt:
				// Only typed values are checked. Empty text is rejected, and so is any value
				// outside 5 to 180; for example 3 or 200 shows a toast and keeps the popup open.
				if (customInput){
					if (StringUtils.isEmpty(editTimeText.getText().toString())){
						Toast.makeText(context,"请先设置专注时长",Toast.LENGTH_LONG).show();
						return;
					}else if (minutes<5 || minutes>180){
						Toast.makeText(context,"专注时长5 ~ 180之间",Toast.LENGTH_LONG).show();
						return;
					}
				}

				// Both values are saved before the listener is called, so the next dialog shows
				// the same choice.
				settings.setTeemingTime(minutes);
				settings.setCustomTeemingTime(customInput);

				if (listener != null) {
					listener.onTimeSelected(minutes);
				}
				// Dismissing last means onTimeSelected runs while the popup is still showing, and
				// the dismiss listener then restores the alpha.
				popupWindow.dismiss();

				break;
		}
	}

	/**
	 * Reports the confirmed minutes; cancel and outside taps call nothing here.
	 */
	public interface TimeListener {

		void onTimeSelected(int minutes);
	}
}
