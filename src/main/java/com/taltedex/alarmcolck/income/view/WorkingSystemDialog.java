/*
 * Shows a bottom popup with working-schedule choices: three fixed options marked by icons and a
 * fourth that opens WorkingSystemCustomDialog for custom days. selectedIndex and selectedText
 * carry the choice; item taps update them and repaint the icons, and OK passes them to
 * ItemSelectListener. While the popup is built, a background thread lowers the static animAlpha in
 * steps and posts each value to handler, which applies it as the host window's alpha to dim it.
 * Dismissal drops queued steps and restores alpha 1. The context must be an Activity, because
 * setWindowAlpha casts it.
 */
package com.taltedex.alarmcolck.income.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;

public class WorkingSystemDialog {

	private Context context;
	private PopupWindow popupWindow;
	View rootView;

	@BindView(R.id.switch_icon1)
	ImageView switchIcon1;
	@BindView(R.id.switch_icon2)
	ImageView switchIcon2;
	@BindView(R.id.switch_icon3)
	ImageView switchIcon3;
	/**
	 * Values 0 to 2 highlight one fixed icon; 3 stands for custom days and highlights none.
	 */
	int selectedIndex = 0;

	/**
	 * Custom day text returned by WorkingSystemCustomDialog; choosing a fixed option clears it.
	 */
	String selectedText = "";

	ItemSelectListener listener;
	public interface ItemSelectListener {
		void onItemSelected(int index, String text);
	}

	public WorkingSystemDialog(Context context, int selectedIndex, String selectedText, ItemSelectListener listener) {
		this.context = context;
		this.selectedIndex = selectedIndex;
		this.selectedText = selectedText;
		this.listener = listener;
		initView();
	}

	private void initView() {

		rootView = LayoutInflater.from(context).inflate(R.layout.income_working_dialog_layout, null);
		ButterKnife.bind(this, rootView);

		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Same rule as in the custom dialog: a finger lift above pop_layout's top closes
				// the popup, and every touch on rootView is consumed.
				int height = rootView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		updateIcons();

		// animAlpha is static and shared by all instances, so it is reset before the dimming
		// thread starts.
		animAlpha = 1.0f;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Lowers the value by 0.05 about every 4 ms, starting from 1.0, and stops once it
				// is no longer above 0.4.
				while (animAlpha > 0.4f) {
					try {
						Thread.sleep(4L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					// handler exists here because field initializers run before the constructor
					// body calls initView; its no-argument constructor ties it to the looper of
					// the thread that built the dialog.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					animAlpha = animAlpha - 0.05f;
					msg.obj = animAlpha;
					handler.sendMessage(msg);
				}
			}
		}).start();

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Queued alpha steps are removed first so that a late message cannot dim the
				// window again after it is restored to 1.
				handler.removeCallbacksAndMessages(null);
				setWindowAlpha(1);
			}
		});
	}

	private void updateIcons() {
		switchIcon1.setBackgroundResource(R.drawable.item_gray_selector);
		switchIcon2.setBackgroundResource(R.drawable.item_gray_selector);
		switchIcon3.setBackgroundResource(R.drawable.item_gray_selector);
		// All three icons are reset to gray and at most one is highlighted, so index 3 leaves
		// every icon gray.
		if(selectedIndex == 0) {
			switchIcon1.setBackgroundResource(R.drawable.item_selector);
		} else if(selectedIndex == 1) {
			switchIcon2.setBackgroundResource(R.drawable.item_selector);
		} else if(selectedIndex == 2) {
			switchIcon3.setBackgroundResource(R.drawable.item_selector);
		}
	}

	//设置弹窗时背景颜色变暗
	static float animAlpha = 1.0f;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setWindowAlpha((float) msg.obj);
			}
		}
	};

	public void setWindowAlpha(float a) {
		// 0.0-1.0
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = a;
		((Activity) context).getWindow().setAttributes(lp);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void show() {
		if (popupWindow != null && rootView != null) {
			if (!popupWindow.isShowing()) {
				int[] location = new int[2];
				rootView.getLocationOnScreen(location);
				popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
			}
		}
	}


	@OnClick({R.id.cancel_bt, R.id.ok_bt, R.id.item_layout1, R.id.item_layout2,
			R.id.item_layout3, R.id.item_layout4
	})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ok_bt: 			// 确定
			{
				// Alpha is restored here before dismiss as well; the dismiss listener sets it to 1
				// again.
				setWindowAlpha(1);
				popupWindow.dismiss();
				if(listener != null) {
					listener.onItemSelected(selectedIndex, selectedText);
				}
			}
			break;
			case R.id.cancel_bt: 		// 取消
			{
				setWindowAlpha(1);
				popupWindow.dismiss();
			}
			break;

			case R.id.item_layout1: {
				// Picking a fixed option clears any custom text, so OK then reports an empty
				// string.
				selectedIndex = 0;
				selectedText = "";
				updateIcons();
			}
			break;
			case R.id.item_layout2: {
				selectedIndex = 1;
				selectedText = "";
				updateIcons();
			}
			break;
			case R.id.item_layout3: {
				selectedIndex = 2;
				selectedText = "";
				updateIcons();
			}
			break;
			case R.id.item_layout4: {
				selectedIndex = 3;
				updateIcons();
				// Hides its own content while the custom dialog is up: a custom confirm closes
				// this popup and reports index 3 with the day string, and a close without
				// confirming shows the content again with index 3 still selected.
				rootView.setVisibility(View.GONE);
				// Passes the current selectedText so earlier custom days come back preset.
				new WorkingSystemCustomDialog(context, selectedText, new WorkingSystemCustomDialog.CustomDaysListener() {
					@Override
					public void onDaysSelected(String days) {
						selectedText = days;
						popupWindow.dismiss();
						if(listener != null) {
							listener.onItemSelected(selectedIndex, selectedText);
						}
					}

					@Override
					public void onDismissed() {
						rootView.setVisibility(View.VISIBLE);
					}
				}).show();
			}
			break;

			default: {
			}
			break;
		}
	}

}
