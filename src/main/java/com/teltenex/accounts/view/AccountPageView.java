/*
 * Base of the account pages. Subclasses register click ids with listen in onFinishInflate, read
 * trimmed input with text, and act through the container. They either pass typed credentials to
 * the host's login callback via login, or post a form via request, whose code-0 reply runs the
 * page's next step. The container must be set by setContainer or init before any click uses it,
 * and only init sets fromChangePassword.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.AccountView;

import org.json.JSONObject;

/**
 * One account page of LoginActivity. Its input views are its children in the activity layout; it
 * reaches the activity and the other pages through the AccountView container.
 */
public class AccountPageView extends LinearLayout implements View.OnClickListener {

    protected AccountView container;
    protected boolean supportOversea;
    protected boolean fromChangePassword;

    public AccountPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setContainer(AccountView container) {
        this.container = container;
    }

    /**
     * Sets both fields, whereas setContainer leaves fromChangePassword as it was.
     */
    public void init(AccountView container, boolean fromChangePassword) {
        this.container = container;
        this.fromChangePassword = fromChangePassword;
    }

    public void setSupportOversea(boolean supportOversea) {
        this.supportOversea = supportOversea;
    }

    /**
     * Empty by default; CountrySelectView and OverseaLoginView override show to set up their page.
     */
    public void show() {
    }

    /** Empties the inputs of the page. */
    public void reset() {
        clearInputs(this);
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Walks the whole view tree depth-first, so inputs nested in inner layouts are emptied too;
     * other views are left alone.
     */
    private static void clearInputs(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText("");
            } else if (child instanceof ViewGroup) {
                clearInputs((ViewGroup) child);
            }
        }
    }

    /**
     * Ids missing from the page are skipped, so a subclass may list views its layout lacks. The
     * page itself receives every click and tells them apart by id.
     */
    protected void listen(int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected String text(int id) {
        // The view with this id must exist and be a TextView (an EditText is one). Surrounding
        // spaces are dropped, so an all-space input counts as empty.
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    protected void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the typed account and password to the host, which logs in with them.
     */
    protected void login(String account, String password) {
        AccountInfo info = new AccountInfo();
        info.setTypedAccount(account);
        info.setTypedPassword(password);
        container.getLoginCallback().onAccountLoaded(info);
    }

    /**
     * POSTs a form to the account server; a reply with code 0 runs onSuccess, any other reply shows
     * its message unless the host handles the failure.
     */
    protected void request(final int requestType, String url, String params, final Runnable onSuccess) {
        new AccountRequestTask(getContext(), new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String body) {
                // These defaults cover a reply that is not JSON: code -1 and no message, so it
                // takes the failure branch with the generic text.
                int code = -1;
                String message = null;
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing code also reads as -1, and a missing message reads as an empty
                    // string.
                    code = json.optInt("code", -1);
                    message = json.optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    onSuccess.run();
                } else if (container == null
                        || !container.getLoginFailureCallback().onFailureHandled(requestType, code, message)) {
                    // requestType is the calling page's number (3, 4, 6 or 8). If the host's
                    // failure callback returns true, the toast is suppressed; with no container,
                    // the toast always shows.
                    toast(TextUtils.isEmpty(message) ? "请求失败" : message);
                }
            }

            @Override
            public void onFailure() {
                // No reply at all shows the network message directly and never reaches the host's
                // failure callback.
                toast("网络异常，请稍后再试");
            }
        }).execute(url, params);
    }
}
