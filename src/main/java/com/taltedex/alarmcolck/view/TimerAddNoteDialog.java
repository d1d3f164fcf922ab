/*
 * Shows a full-screen popup for creating or editing a timer note made of a name, an icon index and
 * a duration. initView() fills the form, either from the note being edited or with an empty name,
 * icon 0 and 00:00:00. The icon opens TimerNoteIconDialog, and the picker holds the duration.
 * Saving builds a new TimerNote and hands it to the listener. Closing the popup in any way calls
 * the listener's onDismiss.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.TimerNote;
import com.taltedex.alarmcolck.util.IconResourceUtil;
import com.taltedex.alarmcolck.view.picker.TimerPicker;

import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import common.StringUtils;

/**
 * 新建或编辑一条计时器便捷笔记（名称、图标、时长 HH:MM:SS）
 **/
public class TimerAddNoteDialog {

    private final Context context;
    private final NoteSaveListener listener;
    /**
     * 编辑时为原笔记，新建时为 null
     */
    private final TimerNote editNote;
    private PopupWindow popupWindow;
    private View rootView;
    private EditText nameEdit;
    private ImageView iconView;
    private TimerPicker timerPicker;
    /**
     * Index of the chosen icon, turned into a drawable by IconResourceUtil; it stays 0 unless the
     * edited note has an icon of 0 or more, or the user picks one.
     */
    private int selectedIcon = 0;

    public TimerAddNoteDialog(Context context, NoteSaveListener listener, TimerNote note) {
        this.context = context;
        this.listener = listener;
        this.editNote = note;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.timer_add_note_dialog_layout, null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Focusable so the name field can take keyboard input and the popup can react to back.
        popupWindow.setFocusable(true);
        // Resizes the popup when the soft keyboard opens, so the name field and buttons stay
        // reachable.
        popupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        nameEdit = rootView.findViewById(R.id.note_name_edit);
        iconView = rootView.findViewById(R.id.note_icon);
        timerPicker = rootView.findViewById(R.id.note_timer_picker);
        TextView titleText = rootView.findViewById(R.id.note_title_text);

        // Only the hour, minute and second fields of this calendar are used, as the duration shown
        // in the picker; they start at zero for a new note.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        if (editNote != null) {
            titleText.setText("编辑");
            nameEdit.setText(editNote.getNoteName());
            if (editNote.getIcon() >= 0) {
                selectedIcon = editNote.getIcon();
            }
            String times = editNote.getNoteTimes();
            // Only a value with at least three colon-separated parts is read, and only the first
            // three are used; "01:30:00" gives 1 h 30 min 0 s.
            if (!StringUtils.isEmpty(times) && times.split(":").length > 2) {
                String[] parts = times.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
                calendar.set(Calendar.SECOND, Integer.parseInt(parts[2]));
            }
        }
        timerPicker.setTime(context, calendar);
        iconView.setBackgroundResource(IconResourceUtil.getIconRes(selectedIcon));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimerNoteIconDialog(context, new TimerNoteIconDialog.OnIconDialogListener() {
                    @Override
                    public void onIconSelected(int iconIndex) {
                        // The new index is kept for save() and is also passed to the next icon
                        // dialog as its current choice.
                        selectedIcon = iconIndex;
                        iconView.setBackgroundResource(IconResourceUtil.getIconRes(selectedIcon));
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, selectedIcon).show();
            }
        });
        rootView.findViewById(R.id.note_cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here triggers the dismiss listener but not onNoteSaved.
                popupWindow.dismiss();
            }
        });
        rootView.findViewById(R.id.note_save_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Runs for every close, whether by cancel, save or back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void save() {
        TimerNote note = new TimerNote();
        // An edited note keeps its uuid, so the listener can match it with the old one; a new
        // note, or an edited one without a uuid, gets a random one.
        note.setUuid(editNote != null && editNote.getUuid() != null ? editNote.getUuid() : UUID.randomUUID().toString());
        // Keeps the on/off state of an edited note; new notes start off.
        note.setStateOpen(editNote != null && editNote.isStateOpen());
        note.setNoteName(nameEdit.getText().toString().trim());
        note.setIcon(selectedIcon);
        // Stored as zero-padded HH:MM:SS, the same form initView() reads back.
        note.setNoteTimes(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                timerPicker.getHour(), timerPicker.getMinute(), timerPicker.getSecond()));
        if (listener != null) {
            // The second argument tells the listener whether to replace an existing note or add a
            // new one.
            listener.onNoteSaved(note, editNote != null);
        }
        // Dismissing after the callback means onNoteSaved always comes before onDismiss.
        popupWindow.dismiss();
    }

    public void showPopup() {
        // Skips the call if the popup is already showing, so a second tap does not show it again.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public interface NoteSaveListener {
        void onNoteSaved(TimerNote note, boolean isEditMode);

        void onDismiss();
    }
}
