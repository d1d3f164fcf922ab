/*
 * Shows a non-cancelable prompt with a positive and a negative button. onCreate inflates and wires
 * the layout. Each button click first calls the listener and then stores the choice as a boolean
 * through CalendarPreferences. onClick does not dismiss the dialog itself.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StyleRes;

import app.prefs.CalendarPreferences;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;

public class CommentDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private CommentDialogListener listener;

    public CommentDialog(Context context, @StyleRes int themerResId, CommentDialogListener listener) {
        super(context, themerResId);
        this.context = context;
        this.listener = listener;
    }

    private void initViews() {
        View content = LayoutInflater.from(this.context).inflate(R.layout.dialog_comment, null);
        this.setContentView(content);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window takes 80 percent of the screen width, for example 864 pixels on a
            // 1080-pixel-wide screen.
            int width = (int) (this.context.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.width = width;
            window.setAttributes(lp);
        }
        setCancelable(false);

        View posBtn = content.findViewById(R.id.comment_dialog_positive);
        View negBtn = content.findViewById(R.id.comment_dialog_negative);

        posBtn.setOnClickListener(this);
        negBtn.setOnClickListener(this);
        // Logs one analytics event each time the views are set up, that is, each time the dialog
        // is created.
        StatService.onEvent(getContext(), "出现好评弹框", "出现好评弹框");
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the preference is written, and a click on any other view writes
        // nothing.
        CalendarPreferences cp = new CalendarPreferences(context);
        switch (v.getId()) {
            case R.id.comment_dialog_negative:
                listener.onNegativeClick();
                cp.setComment(false);
                break;
            case R.id.comment_dialog_positive:
                listener.onPositiveClick();
                cp.setComment(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view setup happens here, so the buttons exist only once the dialog has been created.
        initViews();
    }

    public interface CommentDialogListener {
        void onPositiveClick();

        void onNegativeClick();

    }
}
