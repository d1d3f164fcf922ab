/*
 * Shows a bottom popup with a cyclic wheel of delay choices in minutes (0, 1, 2, 5, 10, 30, 60),
 * optionally in reverse order, and reports the chosen delay in milliseconds through
 * OnDelayListener. The constructor builds everything in setupViews and at once starts dimming the
 * host Activity window; show then displays the popup. A background thread lowers alpha step by
 * step and posts each value to a static Handler, which applies it to the window. Dismissing drops
 * pending steps and restores full opacity.
 */
package com.taltedex.alarmcolck.view;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.view.picker.IntArrayWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;

import common.StringUtils;

public class DelayReminderDialog {

    View view;

    /**
     * Static, so the latest dialog's context and popup replace those of any earlier instance.
     * setWindowAlpha casts this context to Activity, so it must be one.
     */
    private static Context context;
    private static PopupWindow popupWindow;

    @BindView(R.id.interval_time_view)
    WheelView wheelView;

    OnDelayListener listener;
    int[] delays= {0,1,2,5,10,30,60};
    /**
     * The delay in milliseconds, kept in step with the wheel; it starts as the caller's value and
     * is returned on OK.
     */
    int delay = 0;
    boolean reverse = false;
    String title = "";

    public DelayReminderDialog (Context context, OnDelayListener listener,int delay,boolean reverse,String title) {
        this.context = context;
        this.listener = listener;
        this.delay = delay;
        this.reverse = reverse;
        this.title = title;
        setupViews();
    }

    static float alpha = 1.0f;

    /**
     * Created with the Looper of the thread that first loads the class; it turns what == 1
     * messages from the fade thread into window alpha changes.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setWindowAlpha((float) msg.obj);
            }

        }
    } ;

    public static void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    private void setupViews() {
        view = LayoutInflater.from(context).inflate(R.layout.delay_reminder_dialog_layout, null);
        ButterKnife.bind(this, view);
        // The popup is full width and as tall as its content; it is focusable and responds to
        // touches outside its area.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);//设置动画
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        if(!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        wheelView.setTextSize(18);
        wheelView.setValueTextSize(25);
        wheelView.setItemHeight(30);

        // Reversing mirrors the array to 60, 30, 10, 5, 2, 1, 0, and wheelIndex maps positions
        // from the forward order.
        if(reverse) {
            int[] reversed = new int[delays.length];
            for (int i = 0; i < delays.length; i++) {
                reversed[i] = delays[delays.length - 1 - i];
            }
            delays = reversed;
            wheelView.setAdapter(new IntArrayWheelAdapter(delays));
        }else{
            wheelView.setAdapter(new IntArrayWheelAdapter(delays));
        }
        wheelView.setCyclic(true);
        wheelView.setVisibleItems(3);

        // Matches the incoming millisecond delay to its forward index, then wheelIndex adjusts for
        // reverse order. For example, 60000 is forward index 1, which becomes index 5 when
        // reversed, where the array also holds 1. A value not in the list selects no item.
        switch (delay) {
            case 0:
                wheelView.setCurrentItem(wheelIndex(0));
                break;
            case 60 * 1000:
                wheelView.setCurrentItem(wheelIndex(1));
                break;
            case 120 * 1000:
                wheelView.setCurrentItem(wheelIndex(2));
                break;
            case 300 * 1000:
                wheelView.setCurrentItem(wheelIndex(3));
                break;
            case 600 * 1000:
                wheelView.setCurrentItem(wheelIndex(4));
                break;
            case 1800 * 1000:
                wheelView.setCurrentItem(wheelIndex(5));

                break;
            case 3600 * 1000:
                wheelView.setCurrentItem(wheelIndex(6));
                break;
        }

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the minutes at the new wheel index to milliseconds, so 10 becomes
                // 600000.
                delay = delays[newValue] * 60 * 1000;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of pop_layout, outside the panel, restores opacity and
                // closes the popup; every touch is consumed.
                int height = view.findViewById(R.id.pop_layout).getTop();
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


        // Resets the shared alpha, then lowers it by 0.05 about every 4 ms until it is no longer
        // above 0.4. The window thus fades to roughly 40% opacity in about a dozen steps.
        alpha = 1.0f;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (alpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    alpha -= 0.05f;
                    message.obj = alpha;
                    handler.sendMessage(message);

                }
            }
        }).start();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                // Drops queued fade messages first so that none re-dims the window after alpha is
                // set back to 1.0.
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
                if(listener!=null){
                    listener.onDismiss();
                }
            }


        });

    }

    private int wheelIndex(int i) {
        // Returns forward index i, or its mirror when reversed: with 7 entries, i = 3 stays 3 and
        // i = 0 becomes 6.
        return reverse ? delays.length - 1 - i : i;
    }

    public void dismiss(){
        if(popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void setListener(OnDelayListener listener) {
        this.listener = listener;
    }
    public void show(){
        // Does nothing if the popup is already showing. It anchors bottom-left with a y offset
        // equal to minus the view's on-screen top.
        if (popupWindow != null&&null != view&&!popupWindow.isShowing()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }


    @OnClick({R.id.cancel_bt, R.id.ok_bt})
    public void onClick( View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                // Dismissing runs the dismiss listener, which restores opacity and calls
                // onDismiss; the current delay is then passed to onDelaySelected.
                popupWindow.dismiss();
                if(listener!=null){
                    listener.onDelaySelected(delay);
                }
                break;
        }

    }
    public interface OnDelayListener{
        /**
         * millis is the selected delay in milliseconds.
         */
        void onDelaySelected(int millis);
        void onDismiss();
    }

}
