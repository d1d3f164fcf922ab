/*
 * Background task that posts an encrypted request to a server and hands the decrypted reply to a
 * Callback on the main thread. doInBackground encrypts the payload under a fresh random key, sends
 * it with conditional-request headers taken from CalendarPreferences, then saves the reply's new
 * ETag and Last-Modified. The reply JSON carries an encrypted key whose decrypted value unlocks
 * the data field. onPostExecute reports a non-null result as success and null as failure.
 */
package app.data;

import android.content.Context;
import android.os.AsyncTask;

import app.prefs.CalendarPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import common.AesCrypto;
import common.CryptoUtils;
import common.RandomUtils;
import common.StringUtils;

import org.json.JSONObject;

public class RemoteConfigTask extends AsyncTask<Object, Void, String> {

	// POST FORM Header
	private static final MediaType FORM_MEDIA_TYPE = MediaType
			.parse("application/x-www-form-urlencoded; charset=utf-8");

	private Context context;
	/**
	 * Picks which stored ETag/Last-Modified pair is sent and then overwritten: the Hol pair when
	 * true, the HolDesc pair when false.
	 */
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
	 * Joins the two values into a form body without URL-encoding them.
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

			// params[0] is a server path turned into a full URL, params[1] the text to send; a
			// non-String argument throws ClassCastException, which ends in null.
			String url = app.alarm.AppConstants.server((String) params[0]);
			String description = (String) params[1];

			// 生成随机密钥
			String localKey = RandomUtils.randomString(16);

			// Each call uses a new 16-character key for the payload, and that key is sent
			// alongside after encryption with AesCrypto.
			String paramc = CryptoUtils.encrypt(description,
					localKey);
			String paramcd = AesCrypto.encrypt(localKey);
			OkHttpClient client = new OkHttpClient
					.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.writeTimeout(10, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();

			CalendarPreferences preferences = new CalendarPreferences(
					context);

			// The encrypted key goes under the key field and the encrypted payload under paramd.
			String requestBody = buildRequestBody(paramcd, paramc);

			RequestBody formBody = RequestBody.create(FORM_MEDIA_TYPE,
					requestBody);

			Request request;

			if (forceNetwork) {

				// Only the stored ETag decides whether the conditional headers are added; the
				// Last-Modified value is sent alongside it.
				if (StringUtils
						.isEmpty(preferences
								.getHolEtag())) {
					request = new Request
							.Builder()
							.url(url)
							.post(formBody)
							.build();
				} else {
					request = new Request
							.Builder()
							.header(
									"If-None-Match",
									preferences
											.getHolEtag())
							.header(
									"If-Modified-Since",
									preferences
											.getHolLastModified())
							.url(url)
							.post(formBody)
							.build();
				}
			} else {

				if (StringUtils
						.isEmpty(preferences
								.getHolDescEtag())) {
					request = new Request
							.Builder()
							.url(url)
							.post(formBody)
							.build();
				} else {
					request = new Request
							.Builder()
							.header(
									"If-None-Match",
									preferences
											.getHolDescEtag())
							.header(
									"If-Modified-Since",
									preferences
											.getHolDescLastModified())
							.url(url)
							.post(formBody)
							.build();
				}
			}

			// Runs synchronously, which is allowed here because doInBackground is off the main
			// thread.
			Response response = client.newCall(request)
					.execute();

			s = response.body().string();
			// Stored header values come from this reply; a missing header stores null.
			if (response != null) {
				if (forceNetwork) {
					preferences.setHolEtag(response
							.header("ETag"));
					preferences.setHolLastModified(response
							.header("Last-Modified"));
				} else {
					preferences.setHolDescEtag(response
							.header("ETag"));
					preferences
							.setHolDescLastModified(response
									.header("Last-Modified"));
				}
			}

			// An empty body returns null, so the callback sees it as a failure.
			if (StringUtils.isEmpty(s)) {
				return null;
			}

			JSONObject jsonObject = new JSONObject(s);

			// All three keys must be present; the value of ret itself is never checked.
			if (!(jsonObject.has("ret")
					&& jsonObject.has("data") && jsonObject
					.has("key"))) {
				return null;
			}

			String paramData = jsonObject.getString("data");
			// 解密
			String paramDesc = AesCrypto.decrypt(jsonObject.getString("key"));
			// The decrypted key is JSON whose value entry is the token for CryptoUtils; without
			// value the token is empty.
			JSONObject descObj = new JSONObject(paramDesc);
			String token = descObj.has("value") ? descObj.getString("value")
					: "";
			String finalResult = CryptoUtils.decrypt(paramData, token);
			return finalResult;
		} catch (Exception e) {
			// Network, JSON, crypto and cast errors all land here and fall through to return null.
			e.printStackTrace();
		}

		return null;

	}

	@Override
	protected final void onPostExecute(String result) {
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
