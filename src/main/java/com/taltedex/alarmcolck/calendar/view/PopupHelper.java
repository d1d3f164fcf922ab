/*
 * Builds a full-width popup from a layout and dims the host activity while the popup is open.
 * inflatePopup creates the window and starts a background thread that lowers a shared alpha in
 * small steps. A main-thread Handler applies each step, and a dismiss listener drops pending steps
 * and restores full brightness. showPopup then places the prepared window; it must come after
 * inflatePopup or it does nothing. The context is cast to Activity, so it has to be one.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taltedex.alarmcolck.R;

public class PopupHelper extends View {

    Context context;
    View contentView;

    /**
     * Each helper owns its popup, so dismissPopup and showPopup act on this helper's window.
     */
    private PopupWindow popupWindow;

    /**
     * Static, so every helper reads and writes the same fade level.
     */
    static float backgroundAlpha = 1.0f;

    public PopupHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Adds FLAG_DIM_BEHIND on each call together with the new window alpha.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismissPopup() {
        if (null == popupWindow || !popupWindow.isShowing()) {
            return;
        }
        popupWindow.dismiss();
    }

    public View inflatePopup(int layout) {
        contentView = LayoutInflater.from(context).inflate(layout, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the window are delivered and can
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Touches above the top of the child with id layout, or above 100 pixels when no
                // such child exists, count as taps on the empty area. The listener consumes every
                // touch.
                int height = contentView.findViewById(R.id.layout) != null ? contentView.findViewById(R.id.layout).getTop() : 100;
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        setBackgroundAlpha(1.0f);
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        // Starting from 1.0, the thread removes 0.01 every 4 ms until the level is no longer above
        // 0.7, roughly 30 steps over about 120 ms.
        backgroundAlpha = 1f;
        new Thread(new Runnable() {
            public void run() {
                while (backgroundAlpha > 0.7f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    backgroundAlpha -= 0.01f;
                    // The value travels in the message because the alpha is applied by the handler
                    // on the thread that owns the window.
                    msg.obj = backgroundAlpha;
                    handler.sendMessage(msg);
                }

            }
        }).start();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing queued steps first keeps a late fade message from darkening the
                // activity again after full alpha is restored.
                handler.removeCallbacksAndMessages(null);
                setBackgroundAlpha(1.0f);
            }
        });
        return contentView;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this helper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setBackgroundAlpha((Float) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public void showPopup() {
        // Skips showing when the popup was never inflated or is already visible.
        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            popupWindow.showAtLocation(contentView,
                    Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    public PopupHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PopupHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

}
