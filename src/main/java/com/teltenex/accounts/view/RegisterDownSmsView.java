/*
 * Handles two clicks. The e-mail button switches to page 1. The send button posts the typed phone
 * number with type=register to the send-code address, and moves to page 4 with that number only on
 * a code-0 reply.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.alarmcolck.R;
import com.teltenex.accounts.entities.ApiUrls;

/**
 * Page 3: register with a phone number; asks the server to send the code, then page 4 takes it.
 */
public class RegisterDownSmsView extends AccountPageView {

    public RegisterDownSmsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_send_code, R.id.register_email_button);
    }

    /**
     * The phone input must exist in the layout; it is made visible and given focus.
     */
    public void showPhoneInput() {
        View input = findViewById(R.id.accounts_phone_input);
        input.setVisibility(View.VISIBLE);
        input.requestFocus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.register_email_button) {
            container.switchView(1);
            return;
        }
        final String phone = text(R.id.accounts_phone_input);
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        // 3 is this page's number for the host's failure callback; an empty number stops before
        // any request is sent.
        request(3, ApiUrls.SEND_CODE_URL, "type=register&account=" + Uri.encode(phone), new Runnable() {
            @Override
            public void run() {
                ((RegisterDownSmsCaptchaView) container.getRegisterDownSmsCaptchaView()).setAccount(phone);
                // The number goes to page 4 first, since that page registers it.
                container.switchView(4);
            }
        });
    }
}
