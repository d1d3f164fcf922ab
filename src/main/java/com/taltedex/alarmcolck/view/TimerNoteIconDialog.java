/*
 * Bottom popup grid for picking a timer note icon from IconResourceUtil.iconIds, four per row. The
 * adapter reports taps into selectedIcon, which reaches the listener only when OK is pressed.
 * Cancel, back, an outside touch and OK all close the popup and fire onDismiss. The caller passes
 * the current icon index so the grid starts with that icon chosen.
 */
package com.taltedex.alarmcolck.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.TimerNoteIconAdapter;
import com.taltedex.alarmcolck.util.IconResourceUtil;

/**
 * 计时器笔记图标选择弹窗
 */
public class TimerNoteIconDialog {

    private Context context;
    /**
     * One window per picker; dismiss() and show() act on this instance's window.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    View rootView;

    TimerNoteIconAdapter adapter;

    OnIconDialogListener listener;
    /**
     * Index into IconResourceUtil.iconIds; it starts as the constructor argument and follows each
     * tap.
     */
    int selectedIcon = 0;

    public TimerNoteIconDialog(Context context, OnIconDialogListener listener, int selectedIcon) {

        this.context = context;
        this.listener = listener;
        this.selectedIcon = selectedIcon;

        initView();
    }

    /**
     * Suppresses the lint check on the constants passed to setSoftInputMode below.
     */
    @SuppressLint("WrongConstant")
    private void initView() {

        rootView = LayoutInflater.from(context).inflate(R.layout.timer_note_icon_dialog_layout, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This later call sets the mode that stays in effect, so the window resizes around the
        // soft keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above pop_layout's top, the transparent strip of this full-width
                // window, dismisses the popup; all touches on the root are consumed.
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

        // 初始化图标网格
        initIconGrid();

        // Runs for every way the popup closes, including after OK.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * 初始化图标网格
     */
    private void initIconGrid() {
        // 加载图标资源

        adapter = new TimerNoteIconAdapter(context, IconResourceUtil.iconIds, selectedIcon);
        // The adapter received the starting index so it can mark that icon; the grid has four
        // columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4)); // 网格布局，每行4个
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnIconSelectListener(new TimerNoteIconAdapter.OnIconSelectListener() {
            @Override
            public void onIconSelected(int iconIndex) {
                // Only records the choice; nothing is reported until OK.
                selectedIcon = iconIndex;
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {

        // Guarded so a popup that is already visible is not shown twice.
        if (popupWindow != null && rootView != null && !popupWindow.isShowing()) {

            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            // Anchors to the bottom-left, with the y offset set to the negated screen top of
            // rootView.
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }

    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel_bt:
                // Cancel closes without a selection, so the listener hears only onDismiss.
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                // Closing here also fires onDismiss; onIconSelected then receives the last tapped
                // index, or the initial one if nothing was tapped.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onIconSelected(selectedIcon);
                }
                break;
        }
    }


    public interface OnIconDialogListener {
        public void onIconSelected(int iconIndex);

        public void onDismiss();
    }

}
