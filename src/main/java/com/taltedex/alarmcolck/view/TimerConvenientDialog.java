/*
 * Bottom popup listing saved timer notes in a three-column grid, led by an add tile, with an edit
 * toggle. Building an instance loads the notes, wires the grid and at once starts a worker thread
 * that steps the host activity's window alpha down through a static Handler; dismissing restores
 * full alpha. Tapping the add tile, or a note in edit mode, hides this popup and opens
 * TimerAddNoteDialog, whose dismissal shows this popup again. Outside edit mode, a tap on a note
 * reports it and closes. Leaving edit mode writes the notes back through IconResourceUtil.
 */
package com.taltedex.alarmcolck.view;

import android.app.Activity;
import android.content.Context;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.TimerNoteAdapter;
import com.taltedex.alarmcolck.bean.TimerNote;
import com.taltedex.alarmcolck.util.IconResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 计时器便捷弹窗
 **/
public class TimerConvenientDialog {

    /**
     * The context this dialog was built with. The static setBackgroundAlpha casts the most
     * recently built one to Activity, so it must be an Activity context.
     */
    private Context context;
    /**
     * Weakly held context of the most recently built dialog, used by the static setBackgroundAlpha.
     */
    private static WeakReference<Context> alphaContext;
    /**
     * Each instance owns its own window, so show() or dismiss() act on this dialog's window.
     */
    private PopupWindow popupWindow;

    /**
     * Bound by ButterKnife, then looked up again from rootView in initView; both lookups yield the
     * same view.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.edit_text)
    TextView editText;


    View rootView;

    TimerNoteAdapter adapter;

    OnNoteSelectedListener listener;
    /**
     * Index 0 always holds the add placeholder from loadNotes and saved notes start at 1, so grid
     * positions and list indices match.
     */
    List<TimerNote> noteList = new ArrayList<>();
    /**
     * Flipped by the edit_text button and mirrored into the adapter; it decides whether tapping a
     * note edits it or selects it.
     */
    boolean editMode = false;

    public TimerConvenientDialog(Context context, OnNoteSelectedListener listener) {

        this.context = context;
        // Overwrites the static reference, so only the most recently constructed dialog's activity
        // is dimmed or restored.
        alphaContext = new WeakReference<>(context);
        this.listener = listener;

        // Dimming begins here at construction, before show is called.
        initView();
    }


    /**
     * Shared between the fade thread, which lowers it, and each new dialog, which resets it to 1.
     */
    static float backgroundAlpha = 1f;
    /**
     * Created without an explicit looper, so it delivers on the looper of the thread that first
     * loads this class; a message with what=1 carries a Float alpha for setBackgroundAlpha.
     */
    static Handler alphaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setBackgroundAlpha((Float) msg.obj);
                    break;
            }

        }
    };

    public static void setBackgroundAlpha(float bgAlpha) {
        // Returns quietly when no dialog has been built yet or the activity has been collected.
        Context context = alphaContext != null ? alphaContext.get() : null;
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        // Sets the whole activity window's alpha and keeps the dim-behind flag on, even when alpha
        // is restored to 1.
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView() {

        rootView = LayoutInflater.from(context).inflate(R.layout.timer_convenient_dialog_layout, null);
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // 加载计时器笔记数据
        loadNotes();

        adapter = new TimerNoteAdapter(context, noteList);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // Three columns: the add tile plus two notes fill the first row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3)); // 网格布局，每行3个
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnNoteActionListener(new TimerNoteAdapter.OnNoteActionListener() {
            @Override
            public void onNoteEdit(int position, TimerNote note) {
                noteList.remove(position);
            }

            @Override
            public void onNoteClick(int position, TimerNote timerNote) {
                // Position 0 is the placeholder added in loadNotes.
                if (position == 0) {
                    // 添加计时器笔记
                    popupWindow.dismiss();
                    // Passing null as the last argument opens the add dialog blank; its onDismiss
                    // reopens this popup.
                    TimerAddNoteDialog dialog = new TimerAddNoteDialog(context, new TimerAddNoteDialog.NoteSaveListener() {
                        @Override
                        public void onNoteSaved(TimerNote note, boolean isEditMode) {
                            // Appended after the existing notes and stored at once, without
                            // waiting for the edit toggle.
                            noteList.add(note);
                            adapter.notifyDataSetChanged();
                            IconResourceUtil.addNote(context, note);
                        }

                        @Override
                        public void onDismiss() {
                            show();
                        }
                    }, null);

                    dialog.showPopup();
                } else {
                    // 编辑模式下修改计时器笔记，否则选中该笔记
                    if (editMode) {
                        popupWindow.dismiss();
                        TimerAddNoteDialog dialog = new TimerAddNoteDialog(context, new TimerAddNoteDialog.NoteSaveListener() {
                            @Override
                            public void onNoteSaved(TimerNote note, boolean isEditMode) {
                                // Replaces the note in place at the tapped index, then stores the
                                // change.
                                noteList.set(position, note);
                                adapter.notifyDataSetChanged();
                                IconResourceUtil.updateNote(context, note);
                            }

                            @Override
                            public void onDismiss() {
                                show();
                            }
                        }, timerNote);

                        dialog.showPopup();
                    } else {
                        // Closes before reporting, so the selection arrives with the popup already
                        // gone.
                        popupWindow.dismiss();
                        if (listener != null) {
                            listener.onNoteSelected(timerNote);
                        }
                    }
                }
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above pop_layout's top counts as an outside tap: with the top at 300,
                // an ACTION_UP at y=120 closes the popup.
                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }

                // Consumes every touch on the root so none fall through.
                return true;
            }
        });

        backgroundAlpha = 1.0f;

        // Lowers alpha by 0.05 every 4ms (1.0, 0.95, and so on) until it is no longer above 0.4,
        // which takes about 12 steps or roughly 50ms; each step is posted to the Handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (backgroundAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = alphaHandler.obtainMessage();
                    msg.what = 1;
                    // Decremented before sending, so the first message already carries 0.95.
                    backgroundAlpha -= 0.05f;

                    msg.obj = backgroundAlpha;
                    alphaHandler.sendMessage(msg);
                }
            }
        }).start();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops fade steps still queued, so none lowers alpha after the restore to 1.
                alphaHandler.removeCallbacksAndMessages(null);
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 加载计时器笔记数据
     */
    private void loadNotes() {
        // Clears first so a reload does not duplicate notes.
        noteList.clear();
        TimerNote addNote = new TimerNote();
        noteList.add(addNote);

        List<TimerNote> savedNotes = IconResourceUtil.getNotes(context);
        // A null or empty result leaves only the add tile.
        if (savedNotes != null && savedNotes.size() > 0) {
            noteList.addAll(savedNotes);
        }
    }


    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    public void setListener(OnNoteSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {

        // Skips showing again while the popup is already visible.
        if (popupWindow != null && rootView != null && !popupWindow.isShowing()) {

            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            // Anchors to the bottom-left, with the y offset set to the negated screen top of
            // rootView.
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }

    }

    @OnClick({R.id.cancel_bt, R.id.edit_text})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel_bt:
                // Restores alpha directly; the dismiss listener then does it again.
                setBackgroundAlpha(1.0f);
                popupWindow.dismiss();
                break;
            case R.id.edit_text:
                editMode = !editMode;
                adapter.setEditMode(editMode);
                if (editMode) {
                    editText.setText("保存");
                } else {
                    editText.setText("编辑");
                    List<TimerNote> allNotes = new ArrayList<>();
                    // Copies the list and drops index 0, the add placeholder, so only real notes
                    // are saved: [add, A, B] saves [A, B].
                    allNotes.addAll(noteList);
                    if (allNotes.size() > 0) {
                        allNotes.remove(0);
                    }
                    IconResourceUtil.saveNotes(context, allNotes);
                }

                break;
        }
    }

    public interface OnNoteSelectedListener {
        void onNoteSelected(TimerNote note);
    }
}
