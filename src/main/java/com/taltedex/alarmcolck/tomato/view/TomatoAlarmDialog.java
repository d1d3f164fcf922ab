/*
 * Shows a bottom popup of alarm options for the tomato timer: a vibration toggle, a ring toggle
 * and a rest duration row, all read from TomatoPrefs when the dialog is built. The constructor
 * inflates and binds the layout, loads the stored values into the views and starts a background
 * thread that fades the host Activity window down to about 0.4 alpha through the handler. Toggle
 * taps change only the in-memory flags until OK writes them back, while Cancel or a tap above the
 * panel leaves TomatoPrefs as it was. Tapping the rest duration row hides this popup and opens
 * TomatoRestDialog, which shows this popup again when it closes. Nothing appears until showPopup
 * is called, and the context must be an Activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.tomato.TomatoLabelStore;

import settings.TomatoPrefs;

public class TomatoAlarmDialog {

    private Context context;
    private PopupWindow popupWindow;
    View contentView;
    DismissListener listener;

    @BindView(R.id.rest_duration_text)
    TextView restDurationText;// 休息时长

    @BindView(R.id.vibrator_switch)
    ImageView vibratorSwitch;// 震动

    @BindView(R.id.ring_switch)
    ImageView ringSwitch;// 响铃

    boolean vibratorOn = false;// 震动
    boolean ringOn = false;// 响铃

    TomatoPrefs settings;

    TomatoRestDialog restDialog;

    /**
     * Settings are loaded here, so the popup shows TomatoPrefs as they were at construction, not
     * as they are when showPopup runs.
     */
    public TomatoAlarmDialog(Context context, DismissListener listener) {
        this.context = context;
        this.listener = listener;
        settings = new TomatoPrefs(context);
        initView();
    }

    /**
     * Current fade value written by the fade thread. It is static, so every instance of this class
     * shares it, and initView resets it to 1.0 before each fade.
     */
    static float fadeAlpha = 1.0f;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.tomato_alarm_dialog_layout, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout inside the full-width content view is where the visible
                // panel starts. An ACTION_UP above it counts as a tap outside the panel and closes
                // the popup. Returning true consumes every touch on the content view.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        setWindowAlpha(1.0f);
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        updateSwitches();

        // Every 4 ms the value drops by 0.05 and is posted to handler: 1.0, 0.95, 0.9 and so on,
        // stopping near 0.4 after about twelve steps, roughly 50 ms. Sending messages makes
        // setWindowAlpha run on the handler's looper thread rather than on this worker thread.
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

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops any fade steps still queued, so a late message cannot dim the window again
                // after it is set back to full alpha here.
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Bound to the looper of the thread that builds the dialog. Messages with what == 1 carry a
     * Float alpha from the fade thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setWindowAlpha((float) msg.obj);
            }
        }
    };

    /**
     * Copies the stored switch states into vibratorOn and ringOn, paints each ImageView with the
     * open or closed icon, and shows the stored rest duration as formatted by TomatoLabelStore. It
     * is called only from initView, so reshowing the popup keeps any toggles not yet saved.
     */
    private void updateSwitches() {

        vibratorOn = settings.isVibratorOpen();
        if (vibratorOn) {
            vibratorSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            vibratorSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }

        ringOn = settings.isRingOpen();
        if (ringOn) {
            ringSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            ringSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }

        restDurationText.setText(TomatoLabelStore.formatDuration(settings
                .getRestDuration()));

    }

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        // Casting the context to Activity means any other Context type throws ClassCastException
        // here. The alpha applies to the whole Activity window behind the popup.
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

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing while the popup is already showing, so repeated calls from the rest dialog's
     * onDismiss have no effect. The popup is anchored bottom-left and offset by the negated screen
     * y of the content view.
     */
    public void showPopup() {
        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT,
                    0, -location[1]);
        }
    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt, R.id.rest_duration_layout,
            R.id.vibrator_switch, R.id.ring_switch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_bt:
                // Only OK writes the toggled flags to TomatoPrefs. The dismiss listener then
                // restores alpha and notifies the outer listener.
                settings.setRingOpen(ringOn);
                settings.setVibratorOpen(vibratorOn);
                popupWindow.dismiss();
                break;
            case R.id.cancel_bt:
                // Cancel leaves TomatoPrefs unchanged, so the toggles go back to their stored
                // values the next time this dialog is built.
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
                break;
            case R.id.vibrator_switch:
                // Flips the pending state and repaints the icon; nothing is saved until OK.
                vibratorOn = !vibratorOn;
                if (vibratorOn) {
                    vibratorSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    vibratorSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            case R.id.ring_switch:
                ringOn = !ringOn;
                if (ringOn) {
                    ringSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    ringSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            case R.id.rest_duration_layout:
                // Dismissing here also fires onDismiss on the outer listener. The rest dialog's
                // onDismiss shows this popup again, and its selection is saved straight to
                // TomatoPrefs.
                popupWindow.dismiss();
                restDialog = new TomatoRestDialog(context,
                        new TomatoRestDialog.IntervalListener() {
                            @Override
                            public void onIntervalSelected(int interval) {
                                settings.setRestDuration(interval);
                                String text = TomatoLabelStore.formatDuration(interval);
                                restDurationText.setText(text);
                            }

                            @Override
                            public void onDismiss() {
                                // Shows this popup again with its current field values.
                                // showPopup's guard skips the call if the popup is already
                                // visible.
                                showPopup();
                            }
                        }, settings.getRestDuration(), false);
                restDialog.showPopup();
                break;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
