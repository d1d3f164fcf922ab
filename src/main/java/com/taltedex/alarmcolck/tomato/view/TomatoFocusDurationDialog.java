/*
 * Shows a bottom popup with a cyclic wheel of focus durations in minutes and reports the chosen
 * value through DurationListener. The constructor stores the starting duration. initView then
 * inflates and binds the layout, selects the wheel item that matches that duration, tracks wheel
 * changes in duration, and fades the host Activity window toward about 0.4 alpha from a background
 * thread. OK dismisses and passes duration to onDurationSelected; Cancel or a tap above the panel
 * only dismisses. Every dismissal restores full alpha and calls onDismiss. The context must be an
 * Activity.
 */
package com.taltedex.alarmcolck.tomato.view;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.view.picker.IntArrayWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

public class TomatoFocusDurationDialog {

    private Context context;
    private PopupWindow popupWindow;
    View contentView;
    DurationListener listener;

    @BindView(R.id.interval_time_view)
    WheelView wheelView;

    /**
     * Wheel values in minutes. Wheel index i maps to durations[i], so index 4 means 25.
     */
    int[] durations = new int[]{5, 10, 15, 20, 25, 30, 40, 50, 60};
    /**
     * The minutes reported on OK. It starts as the constructor argument and follows the wheel
     * after that.
     */
    int duration = 0;

    boolean altMode = false;

    /**
     * duration has to be set before initView, which reads it to pick the first wheel item.
     */
    public TomatoFocusDurationDialog(Context context, DurationListener listener, int duration) {
        this.context = context;
        this.listener = listener;
        this.duration = duration;
        initView();
    }

    static float fadeAlpha = 1.0f;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.tomato_focus_durating_dialog_layout, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        wheelView.setTextSize(18);
        wheelView.setValueTextSize(25);
        wheelView.setItemHeight(30);
        if (altMode) {
            wheelView.setAdapter(new IntArrayWheelAdapter(durations));
        } else {
            wheelView.setAdapter(new IntArrayWheelAdapter(durations));
        }

        wheelView.setCyclic(true);
        wheelView.setVisibleItems(3);
        // Maps the starting minutes to their index in durations; for example, 40 selects item 6. A
        // value not in the list leaves the wheel on its default item, and duration keeps that
        // value until the wheel is moved.
        switch (duration) {
            case 5:
                wheelView.setCurrentItem(0);
                break;
            case 10:
                wheelView.setCurrentItem(1);
                break;
            case 15:
                wheelView.setCurrentItem(2);
                break;
            case 20:
                wheelView.setCurrentItem(3);
                break;
            case 25:
                wheelView.setCurrentItem(4);
                break;
            case 30:
                wheelView.setCurrentItem(5);
                break;
            case 40:
                wheelView.setCurrentItem(6);
                break;
            case 50:
                wheelView.setCurrentItem(7);
                break;
            case 60:
                wheelView.setCurrentItem(8);
                break;
        }

        wheelView.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is a wheel index, so moving to item 7 sets duration to 50.
                duration = durations[newValue];
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the top of pop_layout counts as outside the panel and
                // dismisses the popup. Every touch on the content view is consumed.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears queued fade steps so none of them can dim the window again after full
                // alpha is restored.
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        // Lowers alpha by 0.05 every 4 ms, from 1.0 to about 0.4. Each value is posted to handler,
        // so the window changes on the handler's looper thread.
        fadeAlpha = 1.0f;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (fadeAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    fadeAlpha = fadeAlpha - 0.05f;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = fadeAlpha;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setWindowAlpha((float) msg.obj);
            }
        }
    };

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        // Casts the context to Activity; any other Context type throws ClassCastException.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(DurationListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        // Ignored while already showing. Anchored bottom-left, with a y offset equal to the
        // negated screen y of the content view.
        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT,
                    0, -location[1]);
        }
    }

    @OnClick({
            R.id.cancel_bt,
            R.id.ok_bt
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_bt:
                // OK reports the current duration after dismissing. Cancel reports nothing beyond
                // the onDismiss sent by the dismiss listener.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onDurationSelected(duration);
                }
                break;
            case R.id.cancel_bt:
                popupWindow.dismiss();
                break;
        }
    }

    public interface DurationListener {
        void onDurationSelected(int duration);
        void onDismiss();
    }
}
