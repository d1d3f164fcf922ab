/*
 * Shows a bottom popup with a cyclic wheel for picking a rest interval in minutes, from the fixed
 * values 0, 1, 2, 5, 10, 30 and 60. The constructor does all the setup in initViews: it inflates
 * and binds the layout, builds the PopupWindow, moves the wheel to the given interval, and can
 * start a background thread that dims the host window through the handler. The wheel listener
 * keeps intervalMinutes in step with the wheel. OK dismisses the popup and then reports the
 * interval. Every dismissal reports onDismiss and, when fading is on, restores the window alpha.
 */
package com.taltedex.alarmcolck.tomato.view;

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
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.alarmcolck.view.picker.IntArrayWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;

public class TomatoRestDialog {

	private PopupWindow popupWindow;

	private Context context;
	@BindView(R.id.interval_time_view)
	WheelView wheelView;
	View contentView;
    /**
     * Wheel positions map to minutes by index, so position 3 is 5 minutes; the switch in initViews
     * and the change listener both rely on this order.
     */
    int[] intervalValues = {0, 1, 2, 5, 10, 30, 60};

	IntervalListener listener;

	int intervalMinutes = 0;

	/**
	 * Static, so every instance of this dialog shares one dim level; each fading instance resets
	 * it to 1 before its dim thread starts.
	 */
	static float dimAlpha = 1f;

	boolean useDefaultItems = false;

	boolean fadeEnabled = false;

	/**
	 * context must be an Activity, because setWindowAlpha casts it to one when fading is on.
	 */
	public TomatoRestDialog(Context context, IntervalListener listener,int intervalMinutes,boolean fadeEnabled) {
		this.context = context;
		this.listener = listener;
		this.intervalMinutes = intervalMinutes;
		this.fadeEnabled = fadeEnabled;
        initViews();
	}

	private void initViews() {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		contentView = layoutInflater.inflate(R.layout.tomato_rest_dialog_layout, null);
		ButterKnife.bind(this, contentView);

		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// An outside-touchable, focusable popup can be closed by a touch outside it or by Back,
		// and both paths go through the dismiss listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		wheelView.setTextSize(18);
		wheelView.setValueTextSize(25);
		wheelView.setItemHeight(30);
		if (useDefaultItems) {
			wheelView.setAdapter(new IntArrayWheelAdapter(intervalValues));
		} else {
			wheelView.setAdapter(new IntArrayWheelAdapter(intervalValues));
		}

		wheelView.setCyclic(true);
		wheelView.setVisibleItems(3);
		// Turns minutes back into a wheel position; for example 10 selects index 4. A value not in
		// intervalValues, such as 15, matches no case and leaves the wheel where the adapter put
		// it.
		switch (intervalMinutes){
			case 0:
				this.wheelView.setCurrentItem(0);
				break;
			case 1:
				this.wheelView.setCurrentItem(1);
				break;
			case 2:
				this.wheelView.setCurrentItem(2);
				break;
			case 5:
				this.wheelView.setCurrentItem(3);
				break;
			case 10:
				this.wheelView.setCurrentItem(4);
				break;
			case 30:
				this.wheelView.setCurrentItem(5);
				break;
			case 60:
				this.wheelView.setCurrentItem(6);
				break;
		}


		wheelView.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The listener stores the minutes, not the position; for example moving to
				// position 5 sets intervalMinutes to 30.
				intervalMinutes = intervalValues[newValue];
			}
		});

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A tap that ends above the top of pop_layout falls on the clear area outside the
				// visible panel, so it closes the popup.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including taps that do
				// not dismiss.
				return true;
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// Pending dim messages are cleared before the alpha goes back to 1, so a late
				// message cannot dim the window again after it closes.
				if (fadeEnabled){
					handler.removeCallbacksAndMessages(null);
					setWindowAlpha(1.f);
				}

				if (listener != null) {
					listener.onDismiss();
				}
			}
		});

		// The thread lowers dimAlpha by 0.05 every 4 ms and posts each value, so it goes from 1.0
		// to about 0.4 in roughly twelve steps, around 50 ms in total.
		if (fadeEnabled){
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
		}

	}

	/**
	 * A Handler built with no arguments uses the Looper of the creating thread, so window
	 * attributes change on the thread that built the dialog, not on the dimming thread.
	 */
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

	/**
	 * Sets the host Activity window's alpha and adds FLAG_DIM_BEHIND, so the host window shows the
	 * given alpha.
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

	public void setListener(IntervalListener listener) {
		this.listener = listener;
	}

	public void showPopup() {
		if (popupWindow != null && contentView != null) {
			if (!popupWindow.isShowing()) {
				int[] location = new int[2];
				contentView.getLocationOnScreen(location);
				// Anchors the popup to the bottom-left of the window, with the y offset set to
				// minus the content view's on-screen top.
				popupWindow.showAtLocation(contentView, Gravity.BOTTOM|Gravity.LEFT, 0, -location[1]);
			}
		}
	}

	@OnClick({R.id.cancel_bt, R.id.ok_bt})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_bt:
				popupWindow.dismiss();
				break;

			case R.id.ok_bt:

				// The popup is dismissed before the result is reported, so the listener's
				// onDismiss runs before onIntervalSelected.
				popupWindow.dismiss();
				if (listener != null) {
					listener.onIntervalSelected(intervalMinutes);
				}
				break;
		}
	}

	/**
	 * Callbacks for the chosen interval and for every way the popup can close.
	 */
	public interface IntervalListener {

		void onIntervalSelected(int minutes);

		void onDismiss();
	}
}
