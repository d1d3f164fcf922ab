/*
 * Sends one HTTP request on AsyncTask's background thread and hands the outcome to a Callback on
 * the main thread. execute takes an address and a payload string, and the address first passes
 * through AppConstants.server. A new OkHttpClient with this task's timeouts either POSTs the
 * payload as a form body or GETs the address with the payload appended. A non-empty successful
 * body reaches onSuccess; anything else, exceptions included, reaches onFailure.
 */
package app.alarm;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import common.StringUtils;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpTask extends AsyncTask<Object, Void, String> {

    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Seconds; the two shorter constructors keep 10, 10 and 15.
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
            String url = AppConstants.server((String) params[0]);
            String json = (String) params[1];


            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();

            // 请求类型为formEncoded类型
            Request request;

            if (formEncoded) {
                // The payload is sent as given, so it must already be form-encoded, such as
                // a=1&b=2.
                RequestBody body = RequestBody.create(FORM_MEDIA_TYPE, json);
                request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
            } else {
                // The payload is joined straight onto the address, so it must carry its own '?'
                // and encoding.
                request = new Request.Builder()
                        .url(url + json)
                        .build();
            }

            Response response = client.newCall(request).execute();

            // A 2xx reply with an empty body falls through to null, so callers see onFailure just
            // as for an error status.
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                if (!StringUtils.isEmpty(responseBody)) { // json数据不为空
                    return responseBody;
                }
            } else {
                System.out.println("@@@@ response.code() is  " + response.code());
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(String info) {
        // Runs on the main thread; with a null callback the result goes nowhere.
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
