package app.alarm;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import common.StringUtils;
import o8.b0_2;
import o8.c0_2;
import o8.d0_2;
import o8.w_2;
import o8.y_2;

/**
 * params[0] is the URL and params[1] is the body or query string. A null result (failure,
 * non-success status, empty body, wrong param types) leads to onFailure on the main thread.
 */
public class HttpTask extends AsyncTask<Object, Void, String> {

    private static final w_2 FORM_MEDIA_TYPE = w_2.c("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * All three timeouts are in seconds.
     */
    int connectTimeout = 10; // 连接超时时间(秒)
    int writeTimeout = 10; // 写入超时时间(秒)
    int readTimeout = 15; // 读取超时时间(秒)

    private Callback callback;

    private Context context;

    boolean formEncoded = true;

    public HttpTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.formEncoded = true;
    }

    public HttpTask(Context context, Callback callback, boolean formEncoded) {
        this.context = context;
        this.callback = callback;
        this.formEncoded = formEncoded;
    }

    public HttpTask(Context context, Callback callback, boolean formEncoded, int connectTimeout, int writeTimeout, int readTimeout) {
        this.context = context;
        this.callback = callback;
        this.formEncoded = formEncoded;
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    protected final String doInBackground(Object... params) {

        try {
            String url = (String) params[0];
            String json = (String) params[1];


            y_2 client = new y_2.b_2()
                    .g(connectTimeout, TimeUnit.SECONDS)
                    .B(writeTimeout, TimeUnit.SECONDS)
                    .v(readTimeout, TimeUnit.SECONDS)
                    .d();

            // 请求类型为formEncoded类型
            b0_2 request;

            // When formEncoded is false, json is appended to url as-is, so it must already carry
            // any "?" and encoding.
            if (formEncoded) {
                c0_2 body = c0_2.create(FORM_MEDIA_TYPE, json);
                request = new b0_2.b_2()
                        .s(url)
                        .o(body)
                        .g();
            } else {
                request = new b0_2.b_2()
                        .s(url + json)
                        .g();
            }

            d0_2 response = client.a(request).d();

            if (response.W()) {
                String responseBody = response.C().string();
                if (!StringUtils.isEmpty(responseBody)) { // json数据不为空
                    return responseBody;
                }
            } else {
                System.out.println("@@@@ response.code() is  " + response.L());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(String info) {
        // callback may be null; the result is then dropped.
        if (info != null) {
            if (callback != null) {
                callback.onSuccess(info);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
        super.onPostExecute(info);
    }

    public interface Callback {
        void onSuccess(String json);

        void onFailure();
    }
}
