/*
 * Shows a bottom popup for choosing which weekdays an alarm repeats on. It keeps a seven-entry
 * selection array whose indexes 0 to 6 are wired to the Monday to Sunday items. The constructor
 * fills the array from a digit string and builds the popup, and every click edits the array and
 * then repaints both the four preset items and the seven day items from it. show() starts a
 * background thread that posts falling alpha values to a static Handler, which applies them to the
 * Activity window of the most recently built dialog. Dismissal clears those messages and restores
 * full opacity, and confirming hands the array to the listener.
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

import common.StringUtils;

import java.lang.ref.WeakReference;

public class RepeatWeekDialog {

    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.work_day_text)
    TextView workDayText;
    @BindView(R.id.week_text)
    TextView weekText;
    @BindView(R.id.no_repeat_text)
    TextView noRepeatText;
    @BindView(R.id.mon_text)
    TextView monText;
    @BindView(R.id.tues_text)
    TextView tuesText;
    @BindView(R.id.wed_text)
    TextView wedText;
    @BindView(R.id.thur_text)
    TextView thurText;
    @BindView(R.id.fri_text)
    TextView friText;
    @BindView(R.id.sat_text)
    TextView satText;
    @BindView(R.id.sun_text)
    TextView sunText;

    /**
     * Selection per day, from index 0 (Monday) to index 6 (Sunday) as wired in onClick. Both
     * refresh methods paint from this array, and the listener receives this same array object.
     */
    boolean[] isSelected = new boolean[7];
    /**
     * Marks which preset item is highlighted. refreshSummaryItems sets at most one of these four
     * flags, and none when the days match no preset.
     */
    boolean isDayText = false;
    boolean isWorkDayText = false;
    boolean isWeekText = false;
    boolean isNoRepeatText = false;

    /**
     * The context this dialog was built with. The static setWindowAlpha casts the most recently
     * built one to Activity, so it must be an Activity context.
     */
    private Context context;
    /**
     * Weakly held context of the most recently built dialog, used by the static setWindowAlpha.
     */
    private static WeakReference<Context> alphaContext;

    /**
     * Inflated popup content. The touch listener and show() read positions from it.
     */
    View rootView;

    /**
     * Each dialog owns its own window, so dismiss() and show() act on this dialog's window.
     */
    private PopupWindow popupWindow = null;
    /**
     * May be null; the confirm branch checks for null before calling it.
     */
    WeekSelectListener weekSelectListener;

    // 设置窗口透明度
    public static void setWindowAlpha(float bgAlpha) {
        Context context = alphaContext != null ? alphaContext.get() : null;
        if (context == null) {
            return;
        }
        // Lowering lp.alpha fades the whole Activity window behind the popup. The value stays
        // until it is set again, so every close path writes 1.0 back.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Current fade level, shared by every dialog. The fade thread reads and decrements it, and
     * show() and initPopup() reset it to 1.0.
     */
    static float cAlpha = 1.0f;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that first
     * initializes this class. That thread must be the UI thread, because setWindowAlpha changes
     * the window.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                // Only what == 1 is handled, with obj carrying the new alpha as a boxed Float; any
                // other message is ignored.
                case 1:
                    setWindowAlpha((Float) message.obj);
                    break;
            }
        }
    };

    public RepeatWeekDialog(Context context, WeekSelectListener weekSelectListener, String weekStr) {
        this.context = context;
        // Every new dialog overwrites this reference, so the static fade always targets the latest
        // dialog's Activity.
        alphaContext = new WeakReference<>(context);
        this.weekSelectListener = weekSelectListener;
        // An empty string leaves all seven days unselected, which is the array's default.
        if (!StringUtils.isEmpty(weekStr)) {
            for (int k = 0; k < 7; k++) {
                // Day k is on when the digit k appears anywhere in the string, whatever the order
                // or separators. For example, "0246" selects Monday, Wednesday, Friday and Sunday,
                // and the digits 7 to 9 are never checked.
                if (weekStr.contains(String.valueOf(k))) {
                    isSelected[k] = true;
                } else {
                    isSelected[k] = false;
                }
            }
        }
        // Must come after the array is filled, because it binds the views and paints them from
        // isSelected.
        initPopup();
    }

    private void initPopup() {
        rootView = LayoutInflater.from(context).inflate(R.layout.repeat_week_dialog_layout, null);
        // Fills the bound view fields and routes their clicks to onClick. The refresh calls below
        // need those fields to be non-null.
        ButterKnife.bind(this, rootView);

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // With a background set and outside touches enabled, a tap outside the popup closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 点击弹窗内容上方的区域时关闭
        rootView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Top of the visible panel inside the full-width root; a release above that edge
                // counts as a tap on the empty area. Example: with the panel top at 900 px, a
                // release at y 400 dismisses and a release at y 950 does not.
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        setWindowAlpha(1.0f);
                        popupWindow.dismiss();
                    }
                }
                // Returning true for DOWN as well is what lets the matching UP reach this
                // listener.
                return true;
            }
        });

        // Starts the shared fade level from fully opaque before any show().
        cAlpha = 1.0f;

        refreshSummaryItems();
        refreshWeekdayItems();

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops fade steps that are still queued, so none can dim the window again after
                // the reset below.
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Works out which preset the current days match exactly and repaints the four preset items.
     * All seven days means every day, Monday to Friday only means work days, Saturday and Sunday
     * only means weekend, and no days means no repeat. A mix such as Monday plus Wednesday
     * highlights none of them.
     */
    private void refreshSummaryItems() {
        isDayText = false;
        isWorkDayText = false;
        isWeekText = false;
        isNoRepeatText = false;
        if (isSelected[0] && isSelected[1] && isSelected[2] &&
                isSelected[3] && isSelected[4] && isSelected[5] && isSelected[6]) {
            isDayText = true;
        } else if (isSelected[0] && isSelected[1] && isSelected[2] &&
                isSelected[3] && isSelected[4] && !isSelected[5] && !isSelected[6]) {
            isWorkDayText = true;
        } else if (!isSelected[0] && !isSelected[1] && !isSelected[2] &&
                !isSelected[3] && !isSelected[4] && isSelected[5] && isSelected[6]) {
            isWeekText = true;
        } else if (!isSelected[0] && !isSelected[1] && !isSelected[2] &&
                !isSelected[3] && !isSelected[4] && !isSelected[5] && !isSelected[6]) {
            isNoRepeatText = true;
        }
        // Each item gets the selected background and main color when its flag is set, and
        // otherwise the plain background and text color.
        if (isDayText) {
            dayText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            dayText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            dayText.setBackgroundResource(R.drawable.dialog_item_bg);
            dayText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isWorkDayText) {
            workDayText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            workDayText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            workDayText.setBackgroundResource(R.drawable.dialog_item_bg);
            workDayText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isWeekText) {
            weekText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            weekText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            weekText.setBackgroundResource(R.drawable.dialog_item_bg);
            weekText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isNoRepeatText) {
            noRepeatText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            noRepeatText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            noRepeatText.setBackgroundResource(R.drawable.dialog_item_bg);
            noRepeatText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * Repaints the seven day items, from index 0 on mon_text to index 6 on sun_text. It uses a
     * second pair of backgrounds, separate from the ones on the preset items.
     */
    private void refreshWeekdayItems() {
        if (isSelected[0]) {
            monText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            monText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            monText.setBackgroundResource(R.drawable.dialog_item_bg1);
            monText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isSelected[1]) {
            tuesText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            tuesText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            tuesText.setBackgroundResource(R.drawable.dialog_item_bg1);
            tuesText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isSelected[2]) {
            wedText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            wedText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            wedText.setBackgroundResource(R.drawable.dialog_item_bg1);
            wedText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isSelected[3]) {
            thurText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            thurText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            thurText.setBackgroundResource(R.drawable.dialog_item_bg1);
            thurText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isSelected[4]) {
            friText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            friText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            friText.setBackgroundResource(R.drawable.dialog_item_bg1);
            friText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isSelected[5]) {
            satText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            satText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            satText.setBackgroundResource(R.drawable.dialog_item_bg1);
            satText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (isSelected[6]) {
            sunText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            sunText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            sunText.setBackgroundResource(R.drawable.dialog_item_bg1);
            sunText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
    }

    public void dismiss() {
        // Does nothing before the popup has been shown or once it is already closed; the dismiss
        // listener restores the window alpha.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Replaces the listener given to the constructor. Passing null means confirming reports
     * nothing.
     */
    public void setListener(WeekSelectListener weekSelectListener) {
        this.weekSelectListener = weekSelectListener;
    }

    public void show() {
        // A repeated call while the popup is already showing starts no second fade thread.
        if (popupWindow != null && rootView != null && !popupWindow.isShowing()) {
            //第一个参数用于找到根View从而获取到windowtoken
            //显示在左下角，纵向偏移为rootView在屏幕上纵坐标的负值
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.BOTTOM, 0, -location[1]);
            // Reset so each showing's fade starts from fully opaque.
            cAlpha = 1.0f;
            // Fades in steps of 0.05 every 4 ms while the level stays above 0.4. Starting from 1.0
            // this is about 12 messages over roughly 50 ms, and the last value lands at or just
            // under 0.4 depending on float rounding. The thread only computes the values; the
            // Handler applies them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (cAlpha > 0.4f) {
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        // The shared level is decremented before it is boxed, so the first value
                        // sent is 0.95, not 1.0.
                        message.obj = cAlpha -= 0.05f;
                        handler.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * One handler serves every item and button. Each day or preset click changes isSelected and
     * then calls both refresh methods, so the two rows always agree.
     */
    @OnClick({R.id.ok_bt, R.id.cancel_bt, R.id.no_repeat_text,
            R.id.day_text, R.id.week_text, R.id.work_day_text,
            R.id.mon_text, R.id.tues_text, R.id.wed_text,
            R.id.thur_text, R.id.fri_text, R.id.sat_text, R.id.sun_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_bt:
                // Dismissing first runs the dismiss listener, which restores opacity before the
                // listener sees the result.
                popupWindow.dismiss();
                if (weekSelectListener != null) {
                    // Passes the dialog's own array, not a copy, so later clicks in this dialog
                    // change what a listener that keeps it holds.
                    weekSelectListener.onWeekChanged(isSelected);
                }
                break;
            case R.id.cancel_bt:
                // The edits stay in isSelected, so showing this same dialog again starts from
                // them, but no listener is told about them.
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
                break;
            case R.id.no_repeat_text:
                for (int k = 0; k < isSelected.length; k++) {
                    isSelected[k] = false;
                }
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.day_text:
                for (int k = 0; k < isSelected.length; k++) {
                    isSelected[k] = true;
                }
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.week_text:
                // Indexes 5 and 6 (Saturday and Sunday) are on and the rest are off.
                for (int k = 0; k < isSelected.length; k++) {
                    if (k < 5){
                        isSelected[k] = false;
                    }else{
                        isSelected[k] = true;
                    }
                }
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.work_day_text:
                // Monday to Friday are on and the weekend is off.
                for (int k = 0; k < isSelected.length; k++) {
                    if (k < 5){
                        isSelected[k] = true;
                    }else{
                        isSelected[k] = false;
                    }
                }
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.mon_text:
                // Toggling one day can move the preset highlight. For example, turning Saturday
                // off after every day was selected leaves no preset matching.
                isSelected[0] = !isSelected[0];
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.tues_text:
                isSelected[1] = !isSelected[1];
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.wed_text:
                isSelected[2] = !isSelected[2];
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.thur_text:
                isSelected[3] = !isSelected[3];
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.fri_text:
                isSelected[4] = !isSelected[4];
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.sat_text:
                isSelected[5] = !isSelected[5];
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
            case R.id.sun_text:
                isSelected[6] = !isSelected[6];
                refreshSummaryItems();
                refreshWeekdayItems();
                break;
        }
    }

    /**
     * Receives the seven-entry selection, from index 0 (Monday) to index 6 (Sunday).
     */
    public interface WeekSelectListener {
        void onWeekChanged(boolean[] isSelected);
    }
}
