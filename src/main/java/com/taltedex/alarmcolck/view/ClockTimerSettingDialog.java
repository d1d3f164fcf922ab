/*
 * Shows a bottom PopupWindow with four switches for seconds, unit, hourly format and date, and
 * saves them to ClockPrefs only when OK is pressed. The constructor builds the popup and copies
 * the stored flags into local booleans and switch icons. A background thread lowers the host
 * window's alpha through the Handler to dim the screen. Dismissing by any route removes pending
 * dim messages, restores full alpha and calls the DismissListener so the caller can refresh its
 * clock views. The context must be an Activity, since setWindowAlpha casts it.
 */
package com.taltedex.alarmcolck.view;

import settings.ClockPrefs;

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
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;

public class ClockTimerSettingDialog {

    private PopupWindow popupWindow;
    private Context context;

    @BindView(R.id.second_switch)
    ImageView secondSwitch;
    @BindView(R.id.unit_switch)
    ImageView unitSwitch;
    @BindView(R.id.hourly_sys_switch)
    ImageView hourlySysSwitch;
    @BindView(R.id.date_switch)
    ImageView dateSwitch;

    View contentView;

    ClockPrefs settings;

    /**
     * Local copies of the four preferences; clicks change only these until OK writes them back.
     */
    boolean secondOn = false;
    boolean unitOn = false;
    boolean hourlyOn = false;
    boolean dateOn = false;

    /**
     * When true the popup is allowed to draw outside the screen bounds and the content gets an 18
     * px left padding.
     */
    boolean horizontal = false;

    DismissListener listener;

    /**
     * The listener runs from the popup's dismiss callback, after the window alpha has been
     * restored.
     */
    public ClockTimerSettingDialog(Context context, DismissListener listener, boolean horizontal) {
        this.context = context;
        this.listener = listener;

        this.horizontal = horizontal;
        settings = new ClockPrefs(context);

        setupPopup();
    }

    /**
     * Static, so one value is shared by every instance; a second dialog starting its fade resets
     * it for the first one as well.
     */
    static float alpha = 1.0f;

    private void setupPopup() {

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.clock_timer_setting_layout, null);
        // Binds to contentView rather than an Activity, so ClockTimerSettingDialog_ViewBinding
        // finds the switches inside this inflated layout.
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // With a focusable, outside-touchable popup, a touch outside or the back key dismisses it,
        // which also goes through the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        if (horizontal) {
            popupWindow.setClippingEnabled(false);
            contentView.setPadding(18, 0, 0, 0);
        }

        // Treats a finger lift above the top edge of pop_layout as a tap on the empty area; y is
        // in contentView's coordinates, the same frame as getTop.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        setWindowAlpha(1.0f);
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including ones inside
                // pop_layout that do not dismiss.
                return true;
            }
        });

        // Runs after bind so the switch fields are set before their icons are chosen.
        updateSwitches();

        // gradually dim the window behind the popup
        alpha = 1.0f;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each pass sleeps 4 ms and steps alpha down by 0.05 until it is no longer above
                // 0.4, so the dim finishes after about a dozen steps, near 0.4.
                while (alpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The thread cannot touch the window itself, so it posts each new value to the
                    // handler; boxing alpha into obj captures the value at send time.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    alpha -= 0.05f;
                    message.obj = alpha;
                    handler.sendMessage(message);
                }
            }
        }).start();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Removing queued messages stops a late fade step from dimming the window again
                // after alpha has been reset to 1.0.
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
                if (listener != null) {
                    listener.onDismiss();
                }

            }
        });

    }

    /**
     * Created in the field initializer during construction, so the Handler binds to the
     * constructing thread's Looper and setWindowAlpha runs there.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only what == 1 is handled, and its obj must be a Float as sent by the fade
                    // thread.
                    setWindowAlpha((Float) msg.obj);
                    break;
            }
        };
    };

    /**
     * Reads ClockPrefs each call, so switch icons always start from the saved state rather than
     * from unsaved toggles.
     */
    private void updateSwitches() {

        secondOn = settings.isShowSecondOpen();
        dateOn = settings.isShowDateOpen();
        hourlyOn = settings.isShowHourlySysOpen();
        unitOn = settings.isShowUnitOpen();

        if (secondOn) {
            secondSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            secondSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        if (unitOn) {
            unitSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            unitSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        if (dateOn) {
            dateSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            dateSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        if (hourlyOn) {
            hourlySysSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            hourlySysSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
    }

    /**
     * 设置窗口的背景透明度
     *
     * @param alpha 取值为：0.0-1.0
     */

    public void setWindowAlpha(float alpha) {
        // Modifies the host Activity's window attributes, so the whole screen behind the popup
        // fades, not the popup itself.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Guarded so calling it when the popup is already hidden does nothing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the call if the popup is already showing, so repeated show calls do not stack windows.
     */
    public void show() {
        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            // Anchors to the bottom-left of the window, with the y offset equal to the negative of
            // contentView's current screen y.
            popupWindow.showAtLocation(contentView, Gravity.LEFT | Gravity.BOTTOM, 0, -location[1]);
        }
    }


    /**
     * One handler for all six ids; the four switches only flip their local flag and icon.
     */
    @OnClick({R.id.second_switch, R.id.unit_switch, R.id.hourly_sys_switch, R.id.date_switch, R.id.cancel_bt, R.id.ok_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.second_switch:
                secondOn = !secondOn;
                if (secondOn) {
                    secondSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    secondSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            case R.id.unit_switch:
                unitOn = !unitOn;
                if (unitOn) {
                    unitSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    unitSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            case R.id.hourly_sys_switch:
                hourlyOn = !hourlyOn;
                if (hourlyOn) {
                    hourlySysSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    hourlySysSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            case R.id.date_switch:
                dateOn = !dateOn;
                if (dateOn) {
                    dateSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    dateSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            // Cancel leaves ClockPrefs unchanged, so toggled flags are discarded and the next
            // dialog starts from stored values.
            case R.id.cancel_bt:

                setWindowAlpha(1.0f);
                popupWindow.dismiss();
                break;
            // All four flags are written before dismiss, so the DismissListener already sees the
            // new values when it runs.
            case R.id.ok_bt:

                settings.setShowDateOpen(dateOn);
                settings.setShowHourlySysOpen(hourlyOn);
                settings.setShowSecondOpen(secondOn);
                settings.setShowUnitOpen(unitOn);
                popupWindow.dismiss();
                break;
        }
    }


}
