package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page 2: register by sending an SMS up to the server. This build has no up-SMS register
 * (isUpSmsRegisterSupported is false), so page 2 always goes on to page 3.
 */
public class RegisterUpSmsView extends AccountPageView {

    public RegisterUpSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
