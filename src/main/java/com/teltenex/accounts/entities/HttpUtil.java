/*
 * Sends a GET on a new thread through the client shared with AccountRequestTask, with the URL
 * mapped by AppConstants.server. It then posts the outcome to a main-looper Handler, so either
 * callback runs on the main thread.
 */
package com.teltenex.accounts.entities;

import android.os.Handler;
import android.os.Looper;

import app.alarm.AppConstants;

import okhttp3.Request;
import okhttp3.Response;

/**
 * GETs a URL off the main thread and hands the reply text back on the main thread.
 */
public class HttpUtil {

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(Exception e);
    }

    public static void get(final String url, final ResultCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Response response = AccountRequestTask.client()
                        .newCall(new Request.Builder().url(AppConstants.server(url)).build()).execute()) {
                    // Any HTTP status counts as success here, unlike AccountRequestTask: an error
                    // page's text reaches onSuccess, and a missing body becomes an empty string.
                    final String body = response.body() != null ? response.body().string() : "";
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    // Network errors and any other exception, including a bad URL or a failure
                    // while reading the body, reach onFailure.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
