/*
 * Share screen that posts a web page link to a WeChat chat, WeChat Moments or QQ, with the title,
 * summary, link and image taken from intent extras in onCreate. initShareViews gives each cell an
 * icon and label and tags it with a share-type constant; a click checks the network and WeChat
 * support, then dispatchShare routes by tag. The WeChat routes first load a thumbnail into
 * shareBitmap on a BitmapLoadThread and send once MSG_SHARE_DONE reaches the main thread. The QQ
 * route rewrites shareImageUrl through prepareImageUrl, logs in if needed, then shares. Most
 * outcomes end in finish(), and a press outside the R.id.global view also closes the screen.
 */
package com.taltedex.alarmcolck.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.tencent.connect.share.QQShare;

import com.taltedex.alarmcolck.util.SystemUtils;
public class WebViewShareActivity extends Activity {

	/**
	 * Stored as view tags on the share cells and matched in dispatchShare; the click listener
	 * reads them back as Integer.
	 */
	private static final int SHARE_SINA = 0;
	private static final int SHARE_WEIXIN = 1;
	private static final int SHARE_WEIXIN_CIRCLE = 2;
	private static final int SHARE_QQ = 3;
	private static final int SHARE_QZONE = 4;

	public static final String QQ_ONLY_SHARE_PIC_KEY = "qq_only_share_pic";
	public static final int MSG_SHARE_FAIL = -1;
	public static final int MSG_SHARE_DONE = 1;
	/**
	 * Upper size for the compressed WeChat thumbnail: 32 * 1024 = 32768 bytes.
	 */
	public static final int MAX_THUMB_BYTES = 32*1024;
	
	/**
	 * Starts empty rather than null, so the isEmpty check in shareToQq skips targetUrl when no
	 * extra was passed; the other share fields stay null in that case.
	 */
	String targetUrl = "";
	public String shareTitle;
	public String shareSummary;
	public String shareImageUrl;
	/**
	 * Written by BitmapLoadThread on its own thread and read by shareToWeixin after MSG_SHARE_DONE
	 * arrives on the main thread.
	 */
	public Bitmap shareBitmap;

	private IWXAPI wxApi;
	private Tencent tencentApi;

	private boolean sharePicOnly = false;

	/**
	 * Set by the last tapped cell; onActivityResult reads it to decide whether to forward the
	 * result to the QQ SDK.
	 */
	int shareType = -1;

	/**
	 * Draws the bitmap over a white ARGB_8888 canvas of the same size so transparent pixels come
	 * out white, then recycles the input; callers must use only the returned bitmap.
	 */
	public static Bitmap flattenOnWhite(Context context, Bitmap bitmap) {
		Bitmap newbitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbitmap);
		canvas.drawColor(context.getResources().getColor(android.R.color.white));
		canvas.drawBitmap(bitmap, 0, 0, new Paint());
		bitmap.recycle();
		return newbitmap;
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no network the click only shows a toast, and shareType keeps its previous
			// value.
			if (!SystemUtils.isNetworkAvailable(WebViewShareActivity.this)) {
				Toast.makeText(WebViewShareActivity.this,
						R.string.please_check_network_status, Toast.LENGTH_LONG)
						.show();
				return;
			}
			shareType = (Integer) v.getTag();
			if (!isShareTypeAvailable(shareType)) {
				return;
			}

			dispatchShare(shareType);
		}
	};

	private Rect globalRect = null;

	/**
	 * Only the two WeChat types are checked, and that check shows its own toast on failure; every
	 * other type passes.
	 */
	private boolean isShareTypeAvailable(int shareType) {
		if (shareType == SHARE_WEIXIN || shareType == SHARE_WEIXIN_CIRCLE) {
			return isWeixinAvailable();
		}

		return true;
	}

	/**
	 * This instance is created with the app's file provider authority and kept in tencentApi for
	 * session checks and login; shareToQq and shareToQzone build their own instances.
	 */
	private void initShareViews() {
		Tencent.setIsPermissionGranted(true);
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",this,"com.taltedex.alarmcolck.fileProvider");
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		
		
		LinearLayout sinaCell = (LinearLayout) findViewById(R.id.sina_weibo);
		LinearLayout qqCell = (LinearLayout) findViewById(R.id.qq_share);
		LinearLayout wxCell = (LinearLayout) findViewById(R.id.weixin);
		LinearLayout wxCircleCell = (LinearLayout) findViewById(R.id.weixin_circle);

		ImageView sinaIcon = (ImageView) sinaCell.findViewById(R.id.img);
		sinaIcon.setScaleType(ScaleType.CENTER_INSIDE);
		sinaIcon.setImageResource(R.drawable.share_sina);
		TextView sinaText = (TextView) sinaCell.findViewById(R.id.txt);
		sinaText.setVisibility(View.VISIBLE);
		sinaText.setText(R.string.share_to_sina);

		// The tag must be an Integer because the click listener unboxes it with a cast.
		sinaCell.setTag(SHARE_SINA);
		sinaCell.setOnClickListener(itemClickListener);

		ImageView qqIcon = (ImageView) qqCell.findViewById(R.id.img);
		qqIcon.setScaleType(ScaleType.CENTER_INSIDE);
		qqIcon.setImageResource(R.drawable.share_qq);
		TextView qqText = (TextView) qqCell.findViewById(R.id.txt);
		qqText.setVisibility(View.VISIBLE);
		qqText.setText(R.string.share_to_qq);

		qqCell.setTag(SHARE_QQ);
		qqCell.setOnClickListener(itemClickListener);

		ImageView wxIcon = (ImageView) wxCell.findViewById(R.id.img);
		wxIcon.setScaleType(ScaleType.CENTER_INSIDE);
		wxIcon.setImageResource(R.drawable.share_wx);
		TextView wxText = (TextView) wxCell.findViewById(R.id.txt);
		wxText.setVisibility(View.VISIBLE);
		wxText.setText(R.string.share_to_weixin);

		wxCell.setTag(SHARE_WEIXIN);
		wxCell.setOnClickListener(itemClickListener);

		ImageView wxCircleIcon = (ImageView) wxCircleCell.findViewById(R.id.img);
		wxCircleIcon.setScaleType(ScaleType.CENTER_INSIDE);
		wxCircleIcon.setImageResource(R.drawable.share_wx_circle);
		TextView wxCircleText = (TextView) wxCircleCell.findViewById(R.id.txt);
		wxCircleText.setVisibility(View.VISIBLE);
		wxCircleText.setText(R.string.share_to_circle);

		wxCircleCell.setTag(SHARE_WEIXIN_CIRCLE);
		wxCircleCell.setOnClickListener(itemClickListener);

	}

	/**
	 * Builds the QQ request from the share fields, so it must run after dispatchShare has passed
	 * shareImageUrl through prepareImageUrl. Error and completion each show a toast and close the
	 * screen; cancel closes silently.
	 */
	private void shareToQq() {

		Bundle params = new Bundle();
		// With sharePicOnly, only the image URL is sent, under req_type 5; otherwise req_type 1
		// carries the title, summary and image.
		if (sharePicOnly) {
			params.putInt("req_type", 5);
			params.putString("imageUrl", shareImageUrl);
		} else {
			params.putInt("req_type", 1);
			params.putString("title", shareTitle);
			params.putString("summary", shareSummary);
			// 本地图片以 local: 开头
			if (!TextUtils.isEmpty(shareImageUrl)) {
				// Strips the six-character prefix to get the file path, so
				// "local:/a/share_logo.png" becomes "/a/share_logo.png". An empty URL, such as
				// prepareImageUrl's failure result, adds no image key.
				if (shareImageUrl.startsWith("local:")) {
					params.putString("imageLocalUrl",
							shareImageUrl.substring(6));
				} else {
					params.putString("imageUrl",
							shareImageUrl);
				}
			}
		}
		if (!TextUtils.isEmpty(targetUrl)) {
			params.putString("targetUrl", targetUrl);
		}
		params.putString("appName", getString(R.string.app_name));

		Tencent mTencent = Tencent
				.createInstance("YOUR_QQ_APP_ID", this);
		QQShare mShare = new QQShare(this, mTencent.getQQToken());

		mShare.shareToQQ(this, params, new IUiListener() {

			@Override
			public void onWarning(int code) {

			}

			@Override
			public void onError(UiError error) {
				Toast.makeText(WebViewShareActivity.this, "分享失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(WebViewShareActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}
		});
	}

	/**
	 * Sends a web page message whose thumbnail is shareBitmap, so callers must wait for
	 * BitmapLoadThread to finish; description fills the text, and isMoments picks the timeline
	 * over a single chat.
	 */
	private void shareToWeixin(String description, boolean isMoments) {
		if (!isWeixinAvailable()) {
			finish();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = shareTitle;
		message.description = description;
		message.setThumbImage(shareBitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time-based transaction string gives each request its own id.
		req.transaction = "url:" + System.currentTimeMillis();
		req.message = message;
		req.scene = isMoments ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	private void dispatchShare(int shareType) {
		switch (shareType) {
		case SHARE_WEIXIN_CIRCLE: {
			// The Handler is built here on the main thread, so its callback runs there after the
			// thread posts. Only MSG_SHARE_DONE leads to sending; a failure goes to the activity's
			// handler field and leaves the screen open.
			new BitmapLoadThread(this, shareImageUrl, new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == MSG_SHARE_DONE) {
						shareToWeixin(shareSummary, true);
						finish();
					}
					return true;
				}
			})).start();
			break;
		}

		case SHARE_WEIXIN: {
			new BitmapLoadThread(this, shareImageUrl, new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == MSG_SHARE_DONE) {
						shareToWeixin(shareSummary, false);
						finish();
					}
					return true;
				}
			})).start();
			break;
		}

		case SHARE_QQ: {
			// Turns the "local" marker into a cached file path before sharing, and stores the
			// result back into shareImageUrl.
			shareImageUrl = prepareImageUrl(shareImageUrl);
			// Without a valid session, login runs first and shareToQq follows from its onComplete;
			// login results also arrive through onActivityResult.
			if (!tencentApi.isSessionValid()) {
				tencentApi.login(
						this,
						"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
								+ "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,"
								+ "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
						new IUiListener() {

							@Override
							public void onWarning(int code) {

							}

							@Override
							public void onError(UiError error) {
								finish();
							}

							@Override
							public void onComplete(Object response) {
								shareToQq();
							}

							@Override
							public void onCancel() {
								finish();
							}
						});
			} else {
				shareToQq();
			}
			break;
		}

		case SHARE_QZONE: {
			if (!tencentApi.isSessionValid()) {
				tencentApi.login(
						this,
						"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
								+ "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,"
								+ "get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
						new IUiListener() {

							@Override
							public void onWarning(int code) {

							}

							@Override
							public void onError(UiError error) {
								finish();

							}

							@Override
							public void onComplete(Object response) {
								shareToQzone();
							}

							@Override
							public void onCancel() {
								finish();
							}
						});
			} else {
				shareToQzone();
			}
			// Runs right after login or the share call starts, closing the screen without waiting
			// for either callback.
			finish();
			break;
		}

		}

	}

	private void shareToQzone() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareTitle);
		params.putString("imageUrl", shareImageUrl);
		params.putString("summary", shareSummary);
		params.putString("appName", getString(R.string.app_name));
		params.putInt("cflag", 0x1);

		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		QQShare mShare = new QQShare(this, mTencent.getQQToken());

		// All four listener callbacks are empty, so this route reports no outcome to the user.
		mShare.shareToQQ(this, params, new IUiListener() {

			@Override
			public void onWarning(int code) {

			}

			@Override
			public void onError(UiError error) {

			}

			@Override
			public void onComplete(Object response) {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Fails, with a toast, when WeChat is not installed or reports a supported API level below
	 * 0x22000001.
	 */
	private boolean isWeixinAvailable() {

		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
			Toast.makeText(this, R.string.installed_wx_no_support_api,
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Maps only the exact value "local": it writes the bundled share_logo drawable once as a PNG
	 * to the app's external files directory and returns "local:" plus that path, and later calls
	 * reuse the existing file. If writing fails, the partial file is deleted and "" is returned;
	 * any other input comes back unchanged.
	 */
	public String prepareImageUrl(String imageUrl) {
		if ("local".equals(imageUrl)) {
			String cacheLocalUri = getExternalFilesDir(null) + File.separator
					+ "share_logo.png";
			File cacheLocalFile = new File(cacheLocalUri);
			if (!cacheLocalFile.exists()) {
				Resources r = getResources();
				BitmapDrawable bd = (BitmapDrawable) r
						.getDrawable(R.drawable.share_logo);
				OutputStream os = null;
				try {
					os = new FileOutputStream(cacheLocalUri);
					boolean written = bd.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
					// Closed and nulled before the result check, so the catch block does not close
					// the stream again.
					os.close();
					os = null;
					if (!written) {
						cacheLocalFile.delete();
						return "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (os != null) {
						try {
							os.close();
						} catch (Exception ignored) {
						}
					}
					cacheLocalFile.delete();
					return "";
				}

			}
			imageUrl = "local:" + cacheLocalUri;
		}
		return imageUrl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the QQ route forwards results to the Tencent SDK, whose completion then runs
		// shareToQq.
		if (shareType == SHARE_QQ)
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new IUiListener() {

						@Override
						public void onWarning(int code) {

						}

						@Override
						public void onError(UiError error) {
							finish();
						}

						@Override
						public void onComplete(Object response) {
							shareToQq();
						}

						@Override
						public void onCancel() {
							finish();
						}
					});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_SHARE_FAIL) {
				Toast.makeText(WebViewShareActivity.this,
						getString(R.string.share_fail_net), Toast.LENGTH_SHORT)
						.show();
			}
			return true;
		}

	});
	
	/**
	 * As an inner class it writes the outer shareBitmap, then posts to the given handler on
	 * success or to the activity's handler on failure.
	 */
	public class BitmapLoadThread extends Thread {
		
		private Context context;
		private String url;
		private Handler handler;

		public BitmapLoadThread(Context context, String url, Handler handler) {
			super();
			this.context = context;
			this.url = url;
			this.handler = handler;
		}

		@Override
		public void run() {
			// The "local" marker uses the bundled logo, flattened so its transparent areas show as
			// white.
			if ("local".equals(url)) {
				shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
				shareBitmap = flattenOnWhite(context, shareBitmap);
				handler.sendEmptyMessage(MSG_SHARE_DONE);
			} else {
				try {
					URL url = new URL(app.alarm.AppConstants.server(this.url));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only the connect timeout of 6 s is set on this connection.
					conn.setConnectTimeout(6 * 1000);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.connect();
					Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// lower the JPEG quality until the thumbnail is small enough
					int level = 100;
					// The first pass repeats quality 100, then each pass drops by 10. Once level
					// 20 is done, level becomes 10 and the loop stops, so 20 is the lowest quality
					// tried, and the result may still exceed MAX_THUMB_BYTES.
					while(baos.toByteArray().length > MAX_THUMB_BYTES && level != 10){
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, level, baos);
						level -= 10;
					}
					bitmap.recycle();
					byte[] result = baos.toByteArray();
					baos.close();
					// Decoding the compressed bytes gives the thumbnail bitmap that setThumbImage
					// later reads.
					shareBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
					handler.sendEmptyMessage(MSG_SHARE_DONE);
				} catch (Exception e) {
					e.printStackTrace();
					// Failures here include a stream decodeStream cannot read, since the null
					// bitmap then throws at compress.
					WebViewShareActivity.this.handler.sendEmptyMessage(MSG_SHARE_FAIL);
				}
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		finish();
		// The transition override must follow finish to apply to this exit.
		overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_web_view);
		
		Intent intent = getIntent();

		// Each extra overwrites its field only when present; otherwise the field keeps its
		// default.
		if (intent.hasExtra(QQ_ONLY_SHARE_PIC_KEY)) {
			sharePicOnly = getIntent().getBooleanExtra(QQ_ONLY_SHARE_PIC_KEY,
					false);
		}

		if (intent.hasExtra(CommonShareActivity.EXTRA_WEB_URL)) {
			targetUrl = intent.getStringExtra(CommonShareActivity.EXTRA_WEB_URL);
		}

		if (intent.hasExtra(CommonShareActivity.EXTRA_WEB_TITLE)) {
			shareTitle = intent.getStringExtra(CommonShareActivity.EXTRA_WEB_TITLE);
		}

		if (intent.hasExtra(CommonShareActivity.EXTRA_WEB_CONTENT)) {
			shareSummary = intent.getStringExtra(CommonShareActivity.EXTRA_WEB_CONTENT);
		}

		if (intent.hasExtra(CommonShareActivity.EXTRA_WEB_LOGO_URL)) {
			shareImageUrl = intent.getStringExtra(CommonShareActivity.EXTRA_WEB_LOGO_URL);
		}

		initShareViews();

	}

	/**
	 * A press outside the R.id.global view's visible rectangle acts like Back; the Rect object is
	 * reused across touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (globalRect == null) {
				globalRect = new Rect();
			}
			View globalView = findViewById(R.id.global);
			globalView.getGlobalVisibleRect(globalRect);
			if (!globalRect.contains((int) event.getX(), (int) event.getY())) {
				onBackPressed();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

}
