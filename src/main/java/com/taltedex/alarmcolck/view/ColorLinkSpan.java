/*
 * Clickable span that draws its text in a fixed link colour with the usual underline removed.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ColorLinkSpan extends ClickableSpan {


    public ColorLinkSpan(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public void onClick(@NonNull View widget) {

    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // updateDrawState runs whenever the spanned text is drawn, replacing the default link
        // colour and underline.
        ds.setColor(Color.parseColor("#71a7f8"));
        ds.setUnderlineText(false);
    }


}
