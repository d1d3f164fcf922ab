/*
 * Modal dialog with positive and negative buttons that forwards the choice to an
 * OnCommentActionListener and then closes. Its layout and sizing are applied in onCreate at 80% of
 * the screen width. It cannot be cancelled by back or an outside touch, so the two buttons are the
 * only way out.
 */
package com.taltedex.alarmcolck.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.taltedex.alarmcolck.R;

import settings.AppPrefs;

public class CommentDialog extends Dialog implements View.OnClickListener {


    private Context context;

    private OnCommentActionListener listener;

    /**
     * listener must not be null, because onClick calls it without a check.
     */
    public CommentDialog(@NonNull Context context,@StyleRes int themeResId,OnCommentActionListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    private void initView() {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment,null);

        setContentView(view);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();

            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();

            // Width follows the display: a 1080px-wide screen gives (int)(1080*0.8)=864px, and the
            // height keeps the window's own attribute.
            p.width = (int) (outMetrics.widthPixels * 0.8); // 宽度
            dialogWindow.setAttributes(p);
        }



        // Blocks cancellation by back and by touches outside the dialog.
        setCancelable(false);


        View positiveView = view.findViewById(R.id.comment_dialog_positive);
        View negativeView = view.findViewById(R.id.comment_dialog_negative);

        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);


    }

    @Override
    public void create() {
        super.create();

    }

    @Override
    public void onClick(View v) {

        AppPrefs appPrefs = new AppPrefs(context);
        switch (v.getId()) {
            case R.id.comment_dialog_positive:
                // The listener runs before dismiss, while the dialog is still on screen.
                listener.onPositiveClick();
                dismiss();
                break;
            case R.id.comment_dialog_negative:
                listener.onNegativeClick();
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // onCreate runs once, on the first show or create call, so the layout is inflated and
        // wired a single time per dialog.
        initView();

    }

    public interface OnCommentActionListener {
        public void onPositiveClick();

        public void onNegativeClick();
    }


}
