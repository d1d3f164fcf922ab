/*
 * Extends the mainland login with a calling-code view: a click on it opens page 9. show registers
 * a listener with the host that writes the chosen code into that view and goes back here. At
 * login, getAccount joins that code to the typed phone number.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

/**
 * Page 10: the login of page 0 with a country calling code before the phone number; the code is
 * picked on page 9.
 */
public class OverseaLoginView extends MainlandLoginView {

    public OverseaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listen(R.id.accounts_country_code);
    }

    @Override
    public void show() {
        // Registered on each show, so the most recently shown oversea page receives the country
        // choice.
        container.setOnCountryItemClickListener(new CountrySelectView.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String name, String code) {
                ((TextView) findViewById(R.id.accounts_country_code)).setText(code);
                container.goBack();
            }
        });
    }

    @Override
    protected String getAccount() {
        String account = super.getAccount();
        // Input containing @ is an e-mail and passes unchanged; otherwise, code "+86" and input
        // "12345" give "+8612345".
        return account.contains("@") ? account : text(R.id.accounts_country_code) + account;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.accounts_country_code) {
            container.switchView(9);
        } else {
            super.onClick(view);
        }
    }
}
