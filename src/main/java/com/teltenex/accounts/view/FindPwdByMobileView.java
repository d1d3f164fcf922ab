/*
 * Posts the typed phone number with type=findPwd to the send-code address. Only a reply with code
 * 0 hands the number to page 7 and switches to it; any other reply keeps this page open with a
 * message.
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
 * Page 6: the phone number whose password is to be reset; the server sends it a code.
 */
public class FindPwdByMobileView extends AccountPageView {

    public FindPwdByMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_next_button);
    }

    @Override
    public void onClick(View view) {
        final String phone = text(R.id.accounts_phone_input);
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
            return;
        }
        // 6 is this page's number for the host's failure callback; an empty number stops before
        // any request is sent.
        request(6, ApiUrls.SEND_CODE_URL, "type=findPwd&account=" + Uri.encode(phone), new Runnable() {
            @Override
            public void run() {
                ((FindPwdByMobileCaptchaView) container.getFindPwdCaptchaView()).setAccount(phone);
                // The number is stored on page 7 first, since that page passes it on to page 8.
                container.switchView(7);
            }
        });
    }
}
