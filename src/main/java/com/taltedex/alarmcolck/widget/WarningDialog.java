/*
 * Message dialog built entirely in code: a text, a check box and two text buttons, help and OK,
 * laid out vertically with 16 dp padding. Both buttons close the dialog and then pass the check
 * box state to the callback, through onHelp or onConfirm.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.util.SystemUtils;

/**
 * 新建闹钟后的“闹钟可能不响”提醒：确定、查看帮助，以及“不再提醒”
 */
public class WarningDialog extends Dialog {

    private final Callback callback;

    public WarningDialog(Context context, int themeResId, Callback callback) {
        super(context, themeResId);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp converted to pixels, used for the outer padding and for each button's touch
        // padding.
        int pad = SystemUtils.dpToPx(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView message = new TextView(context);
        message.setText("部分手机会限制后台运行，可能导致闹钟不响。请按帮助中的说明为本应用开启自启动、后台运行等权限。");
        layout.addView(message);
        // Final so both click handlers can read its state when tapped.
        final CheckBox noMore = new CheckBox(context);
        noMore.setText("不再提醒");
        layout.addView(noMore);
        LinearLayout buttons = new LinearLayout(context);
        // Puts the buttons at the end of the row, help first.
        buttons.setGravity(Gravity.END);
        TextView help = new TextView(context);
        help.setText("查看帮助");
        help.setPadding(pad, pad, pad, pad);
        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setPadding(pad, pad, pad, pad);
        buttons.addView(help);
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first; the callback is optional. No cancel listener is set here, so
                // closing by back or an outside tap reports nothing.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(noMore.isChecked());
                }
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onHelp(noMore.isChecked());
                }
            }
        });
    }

    public interface Callback {
        /**
         * @param noMoreWarning 勾选了“不再提醒”
         */
        void onConfirm(boolean noMoreWarning);

        void onHelp(boolean noMoreWarning);
    }
}
