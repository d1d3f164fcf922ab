/*
 * Shows a bottom popup listing seven currency names and passes the one the user taps to a listener
 * when OK is pressed. The constructor inflates the layout, binds the buttons through ButterKnife
 * and wires the adapter so that taps only update selectedCurrency. It also starts a background
 * thread whose messages, handled on the handler's thread, step the host window's alpha down from
 * 1.0. Dismissal by any route drops pending alpha messages and restores alpha 1.0. The context
 * must be an Activity, because setWindowAlpha casts it.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.income.CurrencyDialogAdapter;

import common.StringUtils;

/**
 * 币种选择弹窗：
 *  - 7 种常用币种 (CNY/USD/EUR/GBP/HKD/TWD/KRW)；
 *  - 通过 {@link OnCurrencySelectedListener} 回调给宿主；
 *  - 底部「取消/确定」按钮，点击空白区域也会关闭。
 */
public class CurrencyDialog {

    public interface OnCurrencySelectedListener {
        void onCurrencySelected(String currency);
    }

    View rootView;
    private PopupWindow popupWindow;
    private Context context;
    OnCurrencySelectedListener listener;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The list order shown to the user; currencySymbol in IncomeCalendar recognises these same
     * names.
     */
    String[] currencies = {"人民币", "美元", "欧元", "英镑", "港币", "新台币", "韩元"};
    CurrencyDialogAdapter adapter;
    String initialCurrency = "";
    /**
     * Stays empty until a row is tapped, so pressing OK without a tap notifies nobody, even when
     * initialCurrency was set.
     */
    String selectedCurrency = "";

    /**
     * Static, so it is shared by every instance of this class; init resets it to 1.0 before each
     * fade.
     */
    static float dimAlpha = 1.0F;
    /**
     * The no-arg Handler binds to the Looper of the constructing thread. The dialog must therefore
     * be built on a thread with a Looper; on the UI thread, the window changes run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setWindowAlpha((Float)msg.obj);
            }
        }
    };

    public CurrencyDialog(Context context, String initialCurrency, OnCurrencySelectedListener listener) {
        this.context = context;
        this.initialCurrency = initialCurrency;
        this.listener = listener;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.income_currency_dialog_layout, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        adapter = new CurrencyDialogAdapter(context, currencies, initialCurrency);
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        adapter.setListener(new CurrencyDialogAdapter.CurrencySelectListener() {
            @Override
            public void onCurrencySelected(String currency) {
                selectedCurrency = currency;
            }
        });

        // Returns true, so every touch on the root is consumed. Only a release above the top of
        // pop_layout closes the popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(y<height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        dimAlpha = 1.0F;
        // The fade starts at construction, not at show. Every 4 ms alpha drops by 0.05 and is
        // posted. The loop exits at the first value not above 0.4, after about a dozen steps.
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
                // Clearing queued alpha messages first keeps a late fade step from dimming the
                // window again after it is restored.
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0F);
            }
        });
    }

    public void setWindowAlpha(float f) {
        // Casts context to Activity, so a non-Activity context throws ClassCastException.
        // FLAG_DIM_BEHIND is added again on every call.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = f;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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
            // Anchored to the popup's own root view at the bottom-left, shifted by the negative of
            // that view's on-screen y.
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                setWindowAlpha(1.0F);
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                setWindowAlpha(1.0F);
                popupWindow.dismiss();
                // The popup is closed before the listener runs, and the listener is called only
                // when a row was tapped.
                if(!StringUtils.isEmpty(selectedCurrency) && listener != null) {
                    listener.onCurrencySelected(selectedCurrency);
                }
                break;
        }
    }
}
