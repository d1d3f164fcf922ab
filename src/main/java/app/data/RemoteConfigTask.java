package app.data;

import android.content.Context;
import android.os.AsyncTask;

import app.prefs.CalendarPreferences;

import java.util.concurrent.TimeUnit;

import o8.b0_2;
import o8.c0_2;
import o8.d0_2;
import o8.w_2;
import o8.y_2;

import util.AesCrypto;
import util.CryptoUtils;
import util.RandomUtils;
import util.StringUtils;

import org.json.JSONObject;

/**
 * Posts an encrypted request off the main thread. onPostExecute then delivers the decrypted result
 * or a failure on the UI thread.
 */
public class RemoteConfigTask extends AsyncTask<Object, Void, String> {

	// POST FORM Header
	private static final w_2 FORM_MEDIA_TYPE = w_2
			.c("application/x-www-form-urlencoded; charset=utf-8");

	private Context context;
	boolean forceNetwork;
	private Callback callback;

	public RemoteConfigTask(Context context, boolean forceNetwork,
			Callback callback) {
		this.forceNetwork = false;
		this.context = context;
		this.callback = callback;
		this.forceNetwork = forceNetwork;
	}

	/**
	 * Both values are appended as they are, without URL encoding.
	 */
	private String buildRequestBody(String key, String paramcd) {

		StringBuilder buffer = new StringBuilder();
		buffer.append("key=" + key);
		buffer.append("&");
		buffer.append("paramd=" + paramcd);

		return buffer.toString();
	}

	@Override
	protected final String doInBackground(Object... params) {

		String s = null;
		try {

			// params[0] is the URL and params[1] the plain payload. Missing or non-string entries
			// end in the catch with a null result.
			String url = (String) params[0];
			String description = (String) params[1];

			// 生成随机密钥
			String localKey = RandomUtils.randomString(16);

			// A fresh 16-character key encrypts the payload, and that key is sent AES-encrypted.
			String paramc = CryptoUtils.encrypt(description,
					localKey);
			String paramcd = AesCrypto.encrypt(localKey);
			y_2 client = new y_2
					.b_2()
					.g(10, TimeUnit.SECONDS)
					.B(10, TimeUnit.SECONDS)
					.v(30, TimeUnit.SECONDS)
					.d();

			CalendarPreferences preferences = new CalendarPreferences(
					context);

			// The encrypted local key goes into "key" and the encrypted payload into "paramd".
			String requestBody = buildRequestBody(paramcd, paramc);

			c0_2 formBody = c0_2.create(FORM_MEDIA_TYPE,
					requestBody);

			b0_2 request;

			// forceNetwork chooses which stored ETag/Last-Modified pair is sent and later
			// overwritten, so the two request kinds keep separate validators.
			if (forceNetwork) {

				// Conditional headers are added only once an ETag has been stored.
				if (StringUtils
						.isEmpty(preferences
								.getHolEtag())) {
					request = new b0_2
							.b_2()
							.s(url)
							.o(formBody)
							.g();
				} else {
					request = new b0_2
							.b_2()
							.f(
									"If-None-Match",
									preferences
											.getHolEtag())
							.f(
									"If-Modified-Since",
									preferences
											.getHolLastModified())
							.s(url)
							.o(formBody)
							.g();
				}
			} else {

				if (StringUtils
						.isEmpty(preferences
								.getHolDescEtag())) {
					request = new b0_2
							.b_2()
							.s(url)
							.o(formBody)
							.g();
				} else {
					request = new b0_2
							.b_2()
							.f(
									"If-None-Match",
									preferences
											.getHolDescEtag())
							.f(
									"If-Modified-Since",
									preferences
											.getHolDescLastModified())
							.s(url)
							.o(formBody)
							.g();
				}
			}

			d0_2 response = client.a(request)
					.d();

			s = response.C().string();
			if (response != null) {
				if (forceNetwork) {
					preferences.setHolEtag(response
							.O("ETag"));
					preferences.setHolLastModified(response
							.O("Last-Modified"));
				} else {
					preferences.setHolDescEtag(response
							.O("ETag"));
					preferences
							.setHolDescLastModified(response
									.O("Last-Modified"));
				}
			}

			// An empty body, such as a 304 reply, gives null and is reported as failure.
			if (StringUtils.isEmpty(s)) {
				return null;
			}

			JSONObject jsonObject = new JSONObject(s);

			// The keys ret, data and key must all be present; the value of ret is not checked.
			if (!(jsonObject.has("ret")
					&& jsonObject.has("data") && jsonObject
					.has("key"))) {
				return null;
			}

			String paramData = jsonObject.getString("data");
			// 解密
			String paramDesc = AesCrypto.decrypt(jsonObject.getString("key"));
			JSONObject descObj = new JSONObject(paramDesc);
			String token = descObj.has("value") ? descObj.getString("value")
					: "";
			String finalResult = CryptoUtils.decrypt(paramData, token);
			return finalResult;
		} catch (Exception e) {
			// Any exception gives a null result, which onPostExecute turns into onFailure.
			e.printStackTrace();
		}

		return null;

	}

	@Override
	protected final void onPostExecute(String result) {
		// Exactly one callback fires. If no callback is set, the result is dropped.
		if (result != null) {
			if (callback != null) {
				callback.onSuccess(result);
			}
		} else {

			if (callback != null) {
				callback.onFailure();
			}
		}
		super.onPostExecute(result);
	}

	public interface Callback {
		void onSuccess(String result);

		void onFailure();
	}

}
