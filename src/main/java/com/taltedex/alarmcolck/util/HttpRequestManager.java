/*
 * Wraps one shared OkHttp client, which has 30-second connect, read and write timeouts and an
 * in-memory cookie jar, behind static helpers for GET, form POSTs built from a map or from pairs,
 * and JSON POSTs. Every URL is first passed through AppConstants.server. Each helper blocks the
 * calling thread, returns the whole response body as a string, and throws IOException on a failed
 * call or a non-2xx status. The form helpers funnel through buildRequest and executeRequest, while
 * postJson builds a separate client of its own.
 */
package com.taltedex.alarmcolck.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestManager {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private String baseUrl = "";
    private OkHttpClient client;
    private static volatile HttpRequestManager instance;

    private HttpRequestManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.cookieJar(new CookieJar() {

            // Keyed by the exact request URL, so cookies go back only to that same URL, and each
            // response replaces the list stored for it; nothing outlives the process. Both methods
            // are synchronized because calls can run on several threads at once.
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url);
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
        client = builder.build();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static HttpRequestManager getInstance() {
        if (null == instance) {
            synchronized (HttpRequestManager.class) {
                if (null == instance) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    private Request buildRequest(String url, NameValuePair[] params) {
        String tempUrl = app.alarm.AppConstants.server(url);
        // A null params array becomes an empty form, so the request is still a POST, with an empty
        // body.
        if (null == params) {
            params = new NameValuePair[0];
        }

        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair param : params) {
            builder.add(param.key, param.value);
        }
        FormBody formBody = builder.build();

        return new Request.Builder()
                .url(tempUrl)
                .post(formBody)
                .build();
    }

    private String executeRequest(Request request) throws IOException {
        // The call blocks the current thread, so it must not run on the main thread. When
        // isSuccessful() is false an IOException carrying the response is thrown.
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        // string() reads the whole body into memory and closes the response.
        return response.body().string();
    }

    public static String fetch(String url) throws IOException {
        return getInstance().getBody(url);
    }

    public static String postForm(String url, Map<String, String> params) throws IOException {
        return getInstance().executePostForm(url, params);
    }

    public static String postFormPairs(String url, NameValuePair... params) throws IOException {
        return getInstance().executeFormPairs(url, params);
    }

    public static String postJson(String url, String json) throws IOException {
        // A fresh client for each call, so this request gets OkHttp's default timeouts and no
        // cookie jar rather than the shared client's settings.
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(app.alarm.AppConstants.server(url))
                .post(body)
                .build();
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        return response.body().string();
    }

    /**
     * No method is set on the builder, so OkHttp sends a GET.
     */
    private String getBody(String url) throws IOException {
        String tempUrl = app.alarm.AppConstants.server(url);
        Request request = new Request.Builder()
                .url(tempUrl)
                .build();
        return executeRequest(request);
    }

    private String executePostForm(String url, Map<String, String> params) throws IOException {
        return executeRequest(buildRequest(url, toNameValuePairs(params)));
    }

    private String executeFormPairs(String url, NameValuePair... params) throws IOException {
        return executeRequest(buildRequest(url, params));
    }

    /**
     * Pair order follows the map's iteration order; a null map gives an empty array.
     */
    private NameValuePair[] toNameValuePairs(Map<String, String> params) {
        if (null == params) {
            return new NameValuePair[0];
        } else {
            NameValuePair[] nameValuePairs = new NameValuePair[params.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nameValuePairs[index] = new NameValuePair(entry.getKey(), entry.getValue());
                index++;
            }
            return nameValuePairs;
        }
    }

    /**
     * Fields are package-private and read directly by buildRequest; the no-argument constructor
     * leaves both null.
     */
    public static class NameValuePair {
        String key;
        String value;

        public NameValuePair() {
        }

        public NameValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
