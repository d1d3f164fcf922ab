package com.taltedex.alarmcolck.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequestManager {

    private static final o8.w_2 JSON_MEDIA_TYPE = o8.w_2.c("application/json; charset=utf-8");

    private String baseUrl = "";
    private o8.y_2 client;
    private static HttpRequestManager instance;

    private HttpRequestManager() {
        o8.y_2.b_2 builder = new o8.y_2.b_2();
        builder.g(30, TimeUnit.SECONDS);
        builder.v(30, TimeUnit.SECONDS);
        builder.B(30, TimeUnit.SECONDS);
        builder.j(new o8.n_2() {

            private final HashMap<o8.u_2, List<o8.m_2>> cookieStore = new HashMap<>();

            @Override
            public void a(o8.u_2 url, List<o8.m_2> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public List<o8.m_2> b(o8.u_2 url) {
                return null;
            }
        });
        client = new o8.y_2();
    }

    public static HttpRequestManager getInstance() {
        // The second null check inside the lock keeps two threads that passed the first check from
        // both constructing an instance.
        if (null == instance) {
            synchronized (HttpRequestManager.class) {
                if (null == instance) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    private o8.b0_2 buildRequest(String url, NameValuePair[] params) {
        String tempUrl = url;
        // Null params give an empty form body, so form calls always send a body.
        if (null == params) {
            params = new NameValuePair[0];
        }

        o8.r_2.b_2 builder = new o8.r_2.b_2();
        for (NameValuePair param : params) {
            builder.a(param.key, param.value);
        }
        o8.r_2 formBody = builder.c();

        return new o8.b0_2.b_2()
                .s(tempUrl)
                .o(formBody)
                .g();
    }

    private String executeRequest(o8.b0_2 request) throws IOException {
        // The call blocks the current thread, so it must not run on the main thread. When W() is
        // false an IOException carrying the response is thrown.
        o8.d0_2 response = client.a(request).d();
        if (!response.W()) {
            throw new IOException("Unexpected code " + response);
        }
        return response.C().string();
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
        // Each JSON post builds a fresh client instead of using the shared one.
        o8.y_2 httpClient = new o8.y_2();
        o8.c0_2 body = o8.c0_2.create(JSON_MEDIA_TYPE, json);
        o8.b0_2 request = new o8.b0_2.b_2()
                .s(url)
                .o(body)
                .g();
        o8.d0_2 response = httpClient.a(request).d();
        if (!response.W()) {
            throw new IOException("Unexpected code " + response);
        }
        return response.C().string();
    }

    private String getBody(String url) throws IOException {
        String tempUrl = url;
        o8.b0_2 request = new o8.b0_2.b_2()
                .s(tempUrl)
                .g();
        return executeRequest(request);
    }

    private String executePostForm(String url, Map<String, String> params) throws IOException {
        return executeRequest(buildRequest(url, toNameValuePairs(params)));
    }

    private String executeFormPairs(String url, NameValuePair... params) throws IOException {
        return executeRequest(buildRequest(url, params));
    }

    /**
     * Pair order follows the map's iteration order; a null map yields no pairs.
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
     * Fields are package-private because buildRequest reads them directly.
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
