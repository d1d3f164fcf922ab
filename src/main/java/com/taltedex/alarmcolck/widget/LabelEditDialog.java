/*
 * Dialog that edits one text label: it opens with the given label in an input field and, on OK,
 * passes the typed text to the listener; every button click closes it.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.taltedex.alarmcolck.R;

/**
 * 闹钟标签编辑框: 确定时把输入的标签交给 LabelEditListener。
 */
public class LabelEditDialog extends Dialog implements View.OnClickListener {

    private final LabelEditListener listener;
    private final String label;
    private EditText editText;

    public LabelEditDialog(@NonNull Context context, @StyleRes int themeResId,
                           LabelEditListener listener, String label) {
        super(context, themeResId);
        this.listener = listener;
        this.label = label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_edit_dialog_layout);
        editText = findViewById(R.id.edit_text);
        editText.setText(label);
        // Guarded because a null label has no length; the cursor is moved to the end of the preset
        // text.
        if (label != null) {
            editText.setSelection(label.length());
        }
        findViewById(R.id.ok_bt).setOnClickListener(this);
        findViewById(R.id.cancel_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only OK with a listener reports the text; Cancel, or OK without a listener, just closes
        // the dialog.
        if (v.getId() == R.id.ok_bt && listener != null) {
            listener.onLabelChanged(editText.getText().toString());
        }
        dismiss();
    }

    public interface LabelEditListener {
        void onLabelChanged(String label);
    }
}
