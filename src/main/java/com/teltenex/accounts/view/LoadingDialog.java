/*
 * Builds the dialog content in code: a horizontal row holding a spinner and, when the message is
 * not empty, a text beside it.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small waiting dialog: a spinner and an optional message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 density-independent pixels in screen pixels, truncated: density 1.5 gives 24 and 2.0
        // gives 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setPadding(padding, 0, 0, 0);
            text.setText(message);
            layout.addView(text);
        }
        setContentView(layout);
        // Touches outside don't close it; the back key still can, since cancelable keeps the
        // Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
