/*
 * Caps the text of an EditText at maxLength characters and keeps an optional counter view showing
 * used/max. Only afterTextChanged acts: over-long text is cut back, the cursor is clamped to the
 * new end, and a toast is shown.
 */
package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TextLengthLimiter implements TextWatcher {

    private int maxLength;
    private Context context;
    private EditText editText;
    private TextView counterView;

    public TextLengthLimiter(Context context, EditText editText, int maxLength, TextView counterView) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (length > maxLength) {
            int selectionEndIndex = Selection.getSelectionEnd(s);
            // Keeps the first maxLength chars and drops everything after them, wherever the new
            // text was typed. Example: maxLength 10 and a paste that leaves 13 chars with the
            // cursor at 13 gives 10 chars, with the cursor clamped to 10.
            String mString = s.toString().substring(0, maxLength);
            // If this watcher is attached to editText, setText fires afterTextChanged again with
            // exactly maxLength chars, and that call takes the else branch.
            editText.setText(mString);
            length = mString.length();
            if (selectionEndIndex > length) {
                selectionEndIndex = length;
            }
            Selection.setSelection(editText.getText(), selectionEndIndex);
            Toast.makeText(context, "文字数不能超过  " + maxLength, Toast.LENGTH_SHORT).show();
            if (counterView != null) {
                counterView.setText(maxLength + "/" + maxLength);
            }
        } else {
            if (counterView != null) {
                counterView.setText(length + "/" + maxLength);
            }
        }
    }

}
