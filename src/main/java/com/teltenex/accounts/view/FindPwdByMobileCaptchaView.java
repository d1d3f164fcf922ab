/*
 * Takes the code typed for the phone number handed over by page 6 and forwards both to page 8. It
 * does not check the code with the server; the check happens only when page 8 posts the reset.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.alarmcolck.R;

/**
 * Page 7: the code sent by page 6; page 8 sends it with the new password.
 */
public class FindPwdByMobileCaptchaView extends AccountPageView {

    private String account;

    public FindPwdByMobileCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_next_button);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        String code = text(R.id.accounts_code_input);
        if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
            return;
        }
        ((FindPwdByMobileSavePwdView) container.getFindPwdSavePwdView()).setAccount(account, code);
        // Page 8's values are set before the switch, so that page opens with them.
        container.switchView(8);
    }
}
