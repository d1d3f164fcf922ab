/*
 * Each task sends one form POST from a background thread and reports back on the main thread.
 * doInBackground maps the URL through AppConstants.server and returns the reply text, or null for
 * any failure. onPostExecute turns that text-or-null into one of the two callbacks. All tasks
 * share one lazily made OkHttpClient, which HttpUtil also uses through client().
 */
package com.teltenex.accounts.entities;

import android.content.Context;
import android.os.AsyncTask;

import app.alarm.AppConstants;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs a form body to the account server: execute(url, body). The reply text goes to
 * Callback.onSuccess on the main thread; no reply (network error, HTTP error) to onFailure.
 */
public class AccountRequestTask extends AsyncTask<String, Void, String> {

    public interface Callback {
        void onSuccess(String body);

        void onFailure();
    }

    /**
     * Shared by every task and by HttpUtil; only client() assigns it.
     */
    private static OkHttpClient client;
    private final Callback callback;

    public AccountRequestTask(Context context, Callback callback) {
        this.callback = callback;
    }

    /**
     * Synchronized so that two threads calling at once cannot each create a client.
     */
    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    @Override
    protected String doInBackground(String... params) {
        // A missing or null second argument sends an empty form instead of failing.
        String body = params.length > 1 && params[1] != null ? params[1] : "";
        Request request = new Request.Builder()
                .url(AppConstants.server(params[0]))
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), body))
                .build();
        try (Response response = client().newCall(request).execute()) {
            // A 2xx reply with a body gives its text, which may be empty and still counts as
            // success; any other status gives null, which the caller sees as a failure.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A task made without a callback still sends its request but drops the result.
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(result);
        }
    }
}
