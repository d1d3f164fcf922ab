/*
 * Shows a bottom popup with a numeric keypad for entering a monthly pay amount as a digit string,
 * and hands a non-zero result to a listener. The constructor stores the context weakly in a static
 * reference, inflates and binds the keypad, shows the initial value, and starts a thread that
 * fades the window alpha down through the handler. Every key goes through onClick. Digit, clear
 * and delete all end in appendDigit, which applies the leading-zero and nine-digit rules and
 * refreshes valueText. Dismissal drops pending fade messages and restores alpha 1.0.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;

import common.StringUtils;
import com.taltedex.alarmcolck.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 月薪输入弹窗（数字键盘）：
 *   - 数字键拼接 / C 清空 / ← 回退；位数上限 9；
 *   - 确定后通过 {@link OnAmountConfirmedListener} 回传；
 *   - 点空白区域也会关闭。
 */
public class IncomeMonthlyPayDialog {

    public interface OnAmountConfirmedListener {
        void onAmountConfirmed(String amount);
    }

    View rootView;
    private PopupWindow popupWindow;
    /**
     * The context this dialog was built with. The static setWindowAlpha casts the most recently
     * built one to Activity, so it must be an Activity context.
     */
    private Context context;
    /**
     * Weakly held context of the most recently built dialog, used by the static setWindowAlpha.
     */
    private static WeakReference<Context> alphaContext;
    OnAmountConfirmedListener listener;

    /**
     * The digit string shown in valueText; "0" and empty both mean no amount.
     */
    String value = "";

    @BindView(R.id.value_text)
    TextView valueText;

    /**
     * Static, shared by all instances; init resets it to 1.0 each time a dialog is built.
     */
    static float dimAlpha = 1.0F;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setWindowAlpha((Float)msg.obj);
            }
        }
    };

    public IncomeMonthlyPayDialog(Context context, String initialValue, OnAmountConfirmedListener listener) {
        this.context = context;
        // Overwrites the static reference, so fade and restore calls from any instance act on the
        // window of the dialog built most recently.
        alphaContext = new WeakReference<>(context);
        this.value = initialValue;
        this.listener = listener;
        init();
    }

    public static void setWindowAlpha(float f) {
        // If that context has been garbage-collected, alpha changes are skipped.
        Context context = alphaContext != null ? alphaContext.get() : null;
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = f;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.income_monthly_pay_dialog_layout, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The initial value is shown as given; the nine-digit limit is first applied on the next
        // key press.
        valueText.setText(value);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(y<height) {
                        setWindowAlpha(1.0F);
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        dimAlpha = 1.0F;
        // The fade runs from construction: alpha drops by 0.05 every 4 ms until it is no longer
        // above 0.4.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(dimAlpha > 0.4F) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    dimAlpha = dimAlpha - 0.05F;
                    message.obj = dimAlpha;
                    handler.sendMessage(message);
                }
            }
        }).start();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0F);
            }
        });
    }

    private void appendDigit(String s) {
        if(!StringUtils.isEmpty(s)) {
            // An empty value or "0" is replaced rather than extended, so no leading zero builds
            // up. "0" followed by 5 gives "5", and 0 pressed on "0" stays "0".
            if(!StringUtils.isEmpty(value) && !value.equals("0")) {
                value = value + s;
            } else {
                value = s;
            }
        }
        // Example: "123456789" plus "4" makes ten characters, which are cut back to "123456789"
        // with a toast. An empty s just refreshes the display.
        if(value.length() > 9) {
            value = value.substring(0, 9);
            ToastUtil.show(context, "不能超过9位数");
        }
        valueText.setText(value);
    }

    public void dismiss() {
        if(popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        if(popupWindow != null
                && rootView != null
                && !popupWindow.isShowing()){
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt,
            R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8,
            R.id.num_9, R.id.num_c,
            R.id.num_0, R.id.num_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.num_1:
                appendDigit("1");
                break;
            case R.id.num_2:
                appendDigit("2");
                break;
            case R.id.num_3:
                appendDigit("3");
                break;
            case R.id.num_4:
                appendDigit("4");
                break;
            case R.id.num_5:
                appendDigit("5");
                break;
            case R.id.num_6:
                appendDigit("6");
                break;
            case R.id.num_7:
                appendDigit("7");
                break;
            case R.id.num_8:
                appendDigit("8");
                break;
            case R.id.num_9:
                appendDigit("9");
                break;
            case R.id.num_c:
                // Setting "0" and then appending nothing shows 0 and applies the usual checks.
                value = "0";
                appendDigit("");
                break;
            case R.id.num_0:
                appendDigit("0");
                break;
            case R.id.num_del:
                // Deleting the only digit leaves an empty value, shown blank; OK then rejects it
                // like zero.
                if(!StringUtils.isEmpty(value)) {
                    value = value.substring(0, value.length()-1);
                }
                appendDigit("");
                break;
            case R.id.cancel_bt:
                setWindowAlpha(1.0F);
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                // An empty or "0" value keeps the dialog open with a toast. Otherwise the listener
                // runs before the popup closes, and the dismiss listener restores alpha.
                if(StringUtils.isEmpty(value) || value.equals("0")) {
                    Toast.makeText(context, "月薪不能为0", Toast.LENGTH_LONG).show();
                } else {
                    if(listener != null) {
                        listener.onAmountConfirmed(value.trim());
                    }
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
