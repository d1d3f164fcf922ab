/*
 * Shows the page reached after an e-mail registration succeeds. setAccount stores the address and
 * password and fills the tip text, and the login button then passes that stored pair to login.
 * setAccount has to run before the button is pressed, or both fields are still null when login is
 * called.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

/**
 * Page 5: the activation mail of page 1 has been sent; once activated the user logs in here.
 */
public class RegisterEmailActiveView extends AccountPageView {

    /**
     * Set only by setAccount and read only by onClick.
     */
    private String email;
    private String password;

    public RegisterEmailActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_login_button);
    }

    public void setAccount(String email, String password) {
        this.email = email;
        this.password = password;
        ((TextView) findViewById(R.id.accounts_active_text)).setText(
                getResources().getString(R.string.accounts_email_active_tip, email));
    }

    @Override
    public void onClick(View view) {
        // No view id is checked: any click delivered here logs in with the stored pair.
        login(email, password);
    }
}
