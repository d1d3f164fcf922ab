/*
 * Shows a bottom popup with a three-column grid of focus labels. The first cell is an add tile and
 * the rest are labels loaded from TomatoLabelStore. Tapping the add tile, or any label in edit
 * mode, hides this popup and opens TomatoAddLabelDialog. Its onSave updates the in-memory list and
 * storage, and its onDismiss shows this popup again. Outside edit mode, a label tap dismisses the
 * popup and reports the label through LabelListener. The edit text toggles edit mode, and leaving
 * edit mode writes every label except the add tile back to storage. Like the other popups, it
 * fades the host Activity window toward 0.4 alpha and restores it on dismiss. The context must be
 * an Activity.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.tomato.TomatoLabel;
import com.taltedex.alarmcolck.tomato.TomatoLabelAdapter;
import com.taltedex.alarmcolck.tomato.TomatoLabelStore;

import java.util.ArrayList;
import java.util.List;

public class TomatoLabelDialog {

    private Context context;
    private PopupWindow popupWindow;
    View contentView;
    LabelListener listener;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.edit_text)
    TextView editText;

    /**
     * Adapter data. loadLabels puts the placeholder add tile at index 0, so the label at list
     * index n is the stored label at n - 1.
     */
    List<TomatoLabel> labels = new ArrayList<>();
    TomatoLabelAdapter adapter;

    /**
     * When true, tapping a label opens it for editing instead of selecting it. The edit text
     * toggles it, and the adapter is kept in step.
     */
    boolean editMode = false;

    public TomatoLabelDialog(Context context, LabelListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    static float fadeAlpha = 1.0f;

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.timer_convenient_dialog_layout, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        loadLabels();

        titleText.setText("专注标签");
        adapter = new TomatoLabelAdapter(context, labels);
        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        // Three labels per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnLabelActionListener(new TomatoLabelAdapter.OnLabelActionListener() {
            @Override
            public void onLabelClick(int position, TomatoLabel label) {

                // Position 0 is the add tile. A label saved from TomatoAddLabelDialog is appended
                // after the existing ones and added to storage. This branch passes null where the
                // edit branch passes the tapped label.
                if (position == 0) {
                    // This popup is hidden while the add dialog is shown and comes back through
                    // that dialog's onDismiss.
                    popupWindow.dismiss();
                    TomatoAddLabelDialog dialog = new TomatoAddLabelDialog(context, new TomatoAddLabelDialog.Listener() {
                        @Override
                        public void onSave(TomatoLabel label, boolean isEdit) {
                            labels.add(label);
                            adapter.notifyDataSetChanged();
                            TomatoLabelStore.addLabel(context, label);
                        }

                        @Override
                        public void onDismiss() {
                            showPopup();
                        }
                    }, null);
                    dialog.showPopup();
                } else {
                    if (editMode) {
                        popupWindow.dismiss();
                        TomatoAddLabelDialog dialog = new TomatoAddLabelDialog(context, new TomatoAddLabelDialog.Listener() {
                            @Override
                            public void onSave(TomatoLabel label, boolean isEdit) {
                                // Replaces the entry at the tapped position so the grid order
                                // stays the same, then updates the stored copy.
                                labels.set(position, label);
                                adapter.notifyDataSetChanged();
                                TomatoLabelStore.updateLabel(context, label);
                            }

                            @Override
                            public void onDismiss() {
                                showPopup();
                            }
                        }, label);
                        dialog.showPopup();
                    } else {
                        // A selection closes the popup before reporting the label; the dismiss
                        // listener restores full alpha.
                        popupWindow.dismiss();
                        if (listener != null) {
                            listener.onLabelSelected(label);
                        }
                    }
                }
            }

            @Override
            public void onLabelDelete(int position, TomatoLabel label) {
                // Passes the deleted label to the outer listener; this callback does not touch the
                // labels list itself.
                if (listener != null) {
                    listener.onLabelDeleted(label);
                }
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP above the top of pop_layout counts as outside the panel and
                // dismisses the popup. Every touch is consumed.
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

        // Lowers alpha by 0.05 every 4 ms, from 1.0 to about 0.4, posting each value to handler so
        // the window changes on its looper thread.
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
                // Clears queued fade steps and restores alpha. LabelListener has no dismiss
                // callback, so a dismissal without a selection is not reported to the caller.
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
            }
        });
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
     * Rebuilds labels from scratch: the placeholder first, then any stored labels. A null or empty
     * store leaves only the add tile.
     */
    private void loadLabels() {

        labels.clear();

        TomatoLabel placeholder = new TomatoLabel();
        labels.add(placeholder);

        List<TomatoLabel> storedLabels = TomatoLabelStore.loadLabels(context);
        if (storedLabels != null && storedLabels.size() > 0) {
            labels.addAll(storedLabels);
        }
    }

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

    public void setListener(LabelListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        // Ignored while already showing, so the reshow from a closing add dialog has no effect if
        // the popup is already visible.
        if (popupWindow != null && contentView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            contentView.getLocationOnScreen(location);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT,
                    0, -location[1]);
        }
    }

    @OnClick({
            R.id.cancel_bt,
            R.id.edit_text
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
                break;
            case R.id.edit_text:
                // Each tap flips edit mode, and the button text shows what the next tap will do.
                editMode = !editMode;
                adapter.setEditMode(editMode);
                if (editMode) {
                    editText.setText("保存");
                } else {
                    editText.setText("编辑");
                    // The list is copied before index 0 is removed, so the placeholder stays in
                    // the adapter's list and storage gets only real labels; for example, [add, A,
                    // B] saves [A, B].
                    List<TomatoLabel> storedLabels = new ArrayList<>();
                    storedLabels.addAll(labels);
                    if (storedLabels.size() > 0) {
                        storedLabels.remove(0);
                    }
                    // 保存所有标签值
                    TomatoLabelStore.saveLabels(context, storedLabels);
                }
                break;
        }
    }

    public interface LabelListener {
        void onLabelSelected(TomatoLabel label);
        void onLabelDeleted(TomatoLabel label);
    }
}
