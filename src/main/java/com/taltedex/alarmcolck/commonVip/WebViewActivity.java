/*
 * Shows a web page inside the app. It loads either a server URL or an inline HTML body into a
 * WebView, framed by a title bar, a progress bar, and a fallback layout that appears when the
 * device is offline or the main frame fails to load. Static start helpers build the launching
 * intent, and startInternal also writes two static fields before launch. onCreate copies intent
 * extras into fields, wires the views, and calls configureWebView only when the network is up. The
 * WebView callbacks share the showError, pageReady and pageFinished flags to choose between the
 * page and the fallback layout. Leaving by back after effectTime seconds reports a task-done
 * result.
 */
package com.taltedex.alarmcolck.commonVip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.CommonShareActivity;
import com.taltedex.alarmcolck.activity.FeedBackActivity;
import com.taltedex.alarmcolck.activity.WebViewShareActivity;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.share.ShareActivity;
import com.taltedex.alarmcolck.task.TaskActivity;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.SystemUtils;

import app.alarm.AppConstants;
import settings.AppPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import common.StringUtils;

public class WebViewActivity extends CommonShareActivity implements View.OnClickListener {

	private static boolean useTitleBarOnly;

	public static final String EXTRA_URL = "KEY_URL";
	public static final String EXTRA_TITLE = "KEY_TITLE";
	public static final String EXTRA_SHOW_RIGHT_BUTTON = "KEY_SHOW_RIGHT_BT";

	private static int flags;

	/**
	 * Set by either onReceivedError override when a main-frame error arrives before the page
	 * finishes. onPageFinished reads it to pick the page or the fallback layout, then clears it so
	 * the next load starts clean.
	 */
	private boolean showError = false;

	private WebView webView;

	ProgressBar progressBar;

	private static String cachedTitle;

	LinearLayout contentLayout;

	LinearLayout permissionDialog;

	/**
	 * Starts true, becomes false on a main-frame error, and returns to true after a load that
	 * finishes without error.
	 */
	private boolean pageReady = true;

	/**
	 * Comes from the EXTRA_SHARE extra. It decides whether the share button shows and whether the
	 * received page title seeds the default share text.
	 */
	private boolean shareEnabled = false;

	public static final String EXTRA_SHARE = "KEY_SHARE";
	public static final String EXTRA_SHARE_TITLE = "share_title";
	public static final String EXTRA_SHARE_CONTENT = "share_content";
	public static final String EXTRA_SHARE_LOGO = "share_logo";

	private ImageView shareButton;

	private View titleBar;
	private TextView titleView;

	/**
	 * Last zoom factor reported by onScaleChanged.
	 */
	float scale;

	/**
	 * Plain launch: no share extras, title-bar flag false and flags -1.
	 */
	public static void start(Context context, String url) {
		startInternal(context, url, false, -1, false, "", "", "");
	}

	/**
	 * Recorded in onCreate; both back paths compare the elapsed milliseconds against effectTime *
	 * 1000.
	 */
	long startTime = 0;

	/**
	 * Seconds the page must stay open before leaving reports RESULT_TASK_DONE; defaults to 3
	 * unless the "effectTime" extra overrides it. Example: with 3, leaving after 3500 ms gives
	 * 3500 > 3000, so the result is set; at exactly 3000 ms the strict comparison fails and no
	 * result is set.
	 */
	int effectTime = 3;

	/**
	 * Read from the "task_id" extra and forwarded to ShareActivity with every share.
	 */
	String taskId = "";

	/**
	 * When true, the right title button opens FeedBackActivity instead of sharing.
	 */
	boolean isHelp = false;

	boolean backPending = false;

	/**
	 * Unlike startInternal, this leaves the static fields untouched and adds no share extras. The
	 * given title is shown in the bar and stops page titles from replacing it.
	 */
	public static void startWithTitle(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. When isNeedShare is
	 * false, it writes EXTRA_SHARE_FLAG rather than EXTRA_SHARE; onCreate reads only EXTRA_SHARE,
	 * so shareEnabled stays false in that case.
	 */
	public static void startInternal(Context context, String url,
			boolean useTitleBarOnly, int flags, boolean isNeedShare,
			String shareTitle, String shareContent, String shareLogo) {
		WebViewActivity.useTitleBarOnly = useTitleBarOnly;
		WebViewActivity.flags = flags;

		Intent intent = new Intent(context, WebViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_URL, url);

		if (isNeedShare) {
			intent.putExtra(EXTRA_SHARE, true);
			intent.putExtra(EXTRA_SHARE_TITLE, shareTitle);
			intent.putExtra(EXTRA_SHARE_CONTENT, shareContent);
			intent.putExtra(EXTRA_SHARE_LOGO, shareLogo);
		} else {
			intent.putExtra(EXTRA_SHARE_FLAG, false);
		}

		context.startActivity(intent);
	}

	public static void startWithShare(Context context, String url,
			boolean isNeedShare, String shareTitle, String shareContent,
			String shareLogo) {
		startInternal(context, url, false, -1, isNeedShare, shareTitle,
				shareContent, shareLogo);
	}

	/**
	 * If AppUtils reports no missing permissions, the page opens at once. Otherwise only a prompt
	 * is shown: its confirm button requests the permissions and dismisses, and the page is not
	 * opened on that path.
	 */
	public static void startChecked(final Activity activity, final String url,
			String title) {

		final List<String> permissions = AppUtils
				.getMissingPermissions(activity);

		if (permissions.size() == 0) {

			WebViewActivity.startInternal(activity, url, false, -1, false, "",
					"", "");

		} else {
			// 跳转权限

			AlertDialog.Builder builder = new AlertDialog.Builder(activity,
					R.style.alertDialog);

			View v = activity.getLayoutInflater().inflate(
					R.layout.delete_layout_4, null);
			v.setBackgroundResource(R.drawable.white_circle);

			TextView tipsText = (TextView) v.findViewById(R.id.text);
			tipsText.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");

			builder.setView(v);
			// The dialog is final so both click listeners below can capture it and dismiss it.
			final AlertDialog dialog = builder.create();

			TextView goSettingText = (TextView) v.findViewById(R.id.positive);
			goSettingText.setText("确定");

			goSettingText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AppUtils.requestPermissions(activity, permissions);
					dialog.dismiss();
				}

			});

			View negativeButton = v.findViewById(R.id.negative);
			negativeButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}

			});

			dialog.show();

			// The width is applied after show(), once the dialog window exists. It is 86% of the
			// screen width, for example a 1080 px screen gives round(928.8) = 929 px.
			Window dialogWindow = dialog.getWindow();
			if (dialogWindow != null) {
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				lp.width = Math.round(dm.widthPixels * 0.86f);
				dialogWindow.setAttributes(lp);
			}

		}

	}

	/**
	 * 截屏
	 */
	private Bitmap captureSnapshot(WebView webView) {
		// Draws the whole captured page into an RGB_565 bitmap, which uses two bytes per pixel and
		// has no alpha. It returns null when the picture has zero width or height, such as before
		// any content has laid out.
		Picture picture = webView.capturePicture();
		int w = picture.getWidth();
		int h = picture.getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		picture.draw(new Canvas(b));
		return b;
	}

	/**
	 * Installs settings, the JS bridge and the three clients before loading anything, so the first
	 * load's callbacks reach them. It then loads htmlContent if that is non-empty, else the server
	 * form of url.
	 */
	private void configureWebView(final String url) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDisplayZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webSettings.setLoadsImagesAutomatically(true);

		// Page access to local files is turned off, and on Lollipop and later HTTP subresources
		// are refused on HTTPS pages.
		webSettings.setAllowFileAccess(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// Exposes JsBridge to page scripts under the global name AndroidWebView.
		webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");

		// Drops any interfaces registered under these three names.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		webView.setWebViewClient(new WebViewClient() {

			// Reset in onPageStarted and set in onPageFinished. Both error callbacks switch to the
			// fallback only while it is false, so an error arriving after a page finished leaves
			// that page on screen.
			private boolean pageFinished;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageFinished = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				progressBar.setVisibility(View.GONE);

				// onPageFinished also runs after a failed load, so showError decides which view
				// wins and the progress bar is hidden in both cases.
				if (!showError) {
					pageReady = true;
					webView.setVisibility(View.VISIBLE);

					contentLayout.setVisibility(View.GONE);

				} else {
					webView.setVisibility(View.GONE);

					contentLayout.setVisibility(View.VISIBLE);
				}

				showError = false;
				pageFinished = true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// This older error callback ignores ERROR_UNKNOWN and any error reported after the
				// page has finished.
				if (errorCode != ERROR_UNKNOWN && !pageFinished) {
					showError = true;
					pageReady = false;
					webView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);

					contentLayout.setVisibility(View.VISIBLE);
				}
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				// Every certificate error cancels the request, so that page or resource fails to
				// load.
				handler.cancel();

			};

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				scale = newScale;
			}

			// Returns true for every URL, so the WebView never navigates on its own. http, https
			// and .apk links are reloaded here with loadUrl, and any other scheme goes to the
			// system as a browsable ACTION_VIEW intent. For example, "tel:123" takes the last
			// branch.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.endsWith(".apk")) {
					view.loadUrl(url);
				} else if (url.startsWith("http://")
						|| url.startsWith("https://")) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					Uri content_uri = Uri.parse(url);
					intent.setData(content_uri);

					// For the two payment schemes, a failed start (no app handles the intent)
					// shows a toast asking the user to install the client. Any other scheme that
					// fails is only logged.
					if (url.startsWith("weixin://wap/pay?")) { // 微信
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();

							Toast.makeText(WebViewActivity.this, "请安装微信客户端",
									Toast.LENGTH_SHORT).show();
						}

					} else if (url.startsWith("alipays:")
							|| url.startsWith("alipay")) {// 支付宝

						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(WebViewActivity.this, "请安装支付宝客户端",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) {
					// Error codes of ERROR_UNKNOWN and failures of subresources or subframes are
					// ignored, so only main-frame errors can bring up the fallback layout.
					if (error.getErrorCode() == ERROR_UNKNOWN || (request != null && !request.isForMainFrame())) {
						return;
					}
				}

				if (!pageFinished) {
					showError = true;
					pageReady = false;
					webView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url,
										final String userAgent, String contentDisposition,
										String mimetype, long contentLength) {

				// The work runs on the background executor because it may sleep. The toast below
				// shows at once on the UI thread without waiting for it.
				App.backgroundExecutor.execute(new Runnable() {
					@Override
					public void run() {

						// Only the first download, while the App flag is false, starts
						// DownLoadManagerService (as a foreground service on O and later). It then
						// waits 700 ms and sets the flag, so later downloads go straight to the
						// broadcast.
						if (!App.isReadyForAds) {

							Intent serviceIntent = new Intent(WebViewActivity.this, DownLoadManagerService.class);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								WebViewActivity.this.startForegroundService(serviceIntent);
							} else {
								startService(serviceIntent);
							}

							// 等待Service启动
							try {
								Thread.sleep(700);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							App.isReadyForAds = true;
						}

						// Hands the URL off in a broadcast carrying the extras downloadUrl and
						// new.
						Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
						intent.putExtra("downloadUrl", url);
						intent.putExtra("new", "yes");
						WebViewActivity.this.sendBroadcast(intent);

					}
				});

				Toast.makeText(WebViewActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();

			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {

				super.onProgressChanged(view, progress);

				updateProgress(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				// When sharing is on and neither a share title nor share content came in as
				// extras, the page title seeds both.
				if (shareEnabled && StringUtils.isEmpty(webContent)
						&& StringUtils.isEmpty(webTitle)) {
					webTitle = title;
					webContent = "我正在看【" + title + "】，分享给你，一起看吧！";
				}

				// A title passed by intent always wins; the page title fills the bar only when
				// none was given.
				if (StringUtils.isEmpty(WebViewActivity.this.title)) {
					pageTitle = title;
					titleView.setText(title);
				}

			}
		});

		String htmlData = htmlContent;

		// Inline HTML is wrapped in a style block that stretches images to full width and sets
		// 15px margins and a 37px font. It loads with a null base URL.
		if (!StringUtils.isEmpty(htmlData)) {
			htmlData = "<html><header><style type=\"text/css\"> img {width:100%;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:37px;}</style></header>"
					+ htmlData + "</body></html>";
			webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
		} else {
			// An empty url loads nothing, so no page callbacks fire and the progress bar that
			// onCreate made visible stays shown.
			if (!StringUtils.isEmpty(url)) {
				webView.loadUrl(AppConstants.server(url));
			}
		}

	}

	private class JsBridge {

		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void callAndroidAction(String callTag) {

		}

		// 分享有礼返回内容
		@JavascriptInterface
		public void invitationCallback(String shareInfo) {
			// Expects JSON holding both inviteCode and link; if either key is missing, nothing
			// happens, and malformed JSON is only logged. The share uses the app name as title,
			// the invite code as content, no image, and the link as URL.
			if (!StringUtils.isEmpty(shareInfo)) {
				try {
					JSONObject jsonObject = new JSONObject(shareInfo);
					if (jsonObject.has("inviteCode") && jsonObject.has("link")) {
						String inviteCode = jsonObject
								.getString("inviteCode");
						String link = jsonObject.getString("link");
						String sharetitle = getResources().getString(
								R.string.app_name);
						shareContent(sharetitle, inviteCode, "", link, 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * The bar shows only for progress strictly between 0 and the maximum of 100. Example: 45 shows
	 * it, while 0 or 100 hides it with INVISIBLE, which keeps its layout space, unlike the GONE
	 * used elsewhere.
	 */
	public void updateProgress(int progress) {
		if (progress != progressBar.getMax() && progress != 0) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
		progressBar.setProgress(progress);
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path runs through here, so each one gets the same exit animation.
		overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.return_btn:
				// Back first steps through WebView history; only when there is none does it
				// finish, reporting task done if the page stayed open long enough.
				if (webView.canGoBack()) {
					backPending = false;
					webView.goBack();
				} else {

					if (System.currentTimeMillis() - startTime > effectTime * 1000) { //有效时间
						setResult(TaskActivity.RESULT_TASK_DONE);
					}

					finish();
				}
				break;

			case R.id.img_title_right:

				// Help mode takes precedence over sharing when both are set.
				if (isHelp) {
					Intent intentHelp = new Intent(this, FeedBackActivity.class);
					startActivity(intentHelp);
					overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
					return;
				}

				// Falls back to the displayed title when no share title exists. It shares the
				// launch url, not the page currently shown.
				if (StringUtils.isEmpty(webTitle)) {
					webTitle = pageTitle;
				}
				shareContent(webTitle, webContent, webLogoUrl, url, 1);
				break;

			default:
				break;
		}
	}

	/**
	 * Packs the share data into a ShareActivity intent. weibo_content joins the content, a fixed
	 * prompt and the URL into one string.
	 */
	private void shareContent(String title, String content, String imgUrl,
			String shareUrl, int type) {

		Intent intent = new Intent();
		intent.putExtra("task_id", taskId);
		intent.putExtra("image", imgUrl);
		intent.putExtra("content", content);
		intent.putExtra("url", shareUrl);
		intent.putExtra("title", title);
		intent.putExtra("weibo_content", content + "   点击链接" + shareUrl);
		intent.putExtra("thumbnail", false);
		intent.putExtra("qq_only_share_pic", false);
		intent.setClass(this, ShareActivity.class);
		startActivity(intent);

	}

	/**
	 * url is the launch address, title the title passed by intent, and pageTitle whichever title
	 * the bar currently shows.
	 */
	String url = "", pageTitle = "", title = "";

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppPrefs appPrefs = new AppPrefs(this);
		// Whether the saved theme is "light" is passed to the status-bar helper along with the
		// background colour.
		boolean light = appPrefs.getThemeType().equals("light");
		SystemUtils.setStatusBarColorCompat(this, getResources().getColor(R.color.main_bg_color),light);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This must run before any WebView exists, and setContentView below inflates one. It
			// makes a capture such as captureSnapshot cover the whole document.
			WebView.enableSlowWholeDocumentDraw();
		}

		setContentView(R.layout.activity_webview);
		ButterKnife.bind(this);

		startTime = System.currentTimeMillis();

		url = getIntent().getStringExtra(EXTRA_URL);

		// Each extra is read only when present, so the field defaults above survive a missing key.
		if (getIntent().hasExtra(EXTRA_TITLE)) {
			title = getIntent().getStringExtra(EXTRA_TITLE);
		}

		if (getIntent().hasExtra("effectTime")) {
			effectTime = getIntent().getIntExtra("effectTime", 3);
		}

		if (getIntent().hasExtra("task_id")) {
			taskId = getIntent().getStringExtra("task_id");
		}

		if (getIntent().hasExtra("isHelp")) {
			isHelp = getIntent().getBooleanExtra("isHelp", false);
		}

		if (getIntent().hasExtra("content")) {
			htmlContent = getIntent().getStringExtra("content");
		}

		if (getIntent().hasExtra(EXTRA_SHARE)) {
			shareEnabled = getIntent().getBooleanExtra(EXTRA_SHARE, false);
		}

		if (getIntent().hasExtra(EXTRA_SHARE_TITLE)) {
			webTitle = getIntent().getStringExtra(EXTRA_SHARE_TITLE);
		}

		if (getIntent().hasExtra(EXTRA_SHARE_CONTENT)) {
			webContent = getIntent().getStringExtra(EXTRA_SHARE_CONTENT);
		}

		if (getIntent().hasExtra(EXTRA_SHARE_LOGO)) {
			webLogoUrl = getIntent().getStringExtra(EXTRA_SHARE_LOGO);
		}

		shareButton = (ImageView) findViewById(R.id.img_title_right);

		if (shareEnabled) {
			shareButton.setBackgroundResource(R.drawable.task_share_bt);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setOnClickListener(this);
		} else {
			shareButton.setVisibility(View.GONE);
		}

		// This runs after the share block, so in help mode the help icon, visibility and listener
		// override the share setup.
		if (isHelp) {
			shareButton.setOnClickListener(this);
			shareButton.setVisibility(View.VISIBLE);
			shareButton.setBackgroundResource(R.drawable.web_help_icon);
		}

		titleBar = findViewById(R.id.title_webview);

		View leftView = titleBar.findViewById(R.id.return_btn);

		leftView.setOnClickListener(this);

		titleView = ((TextView) findViewById(R.id.title));

		if (!StringUtils.isEmpty(title)) {
			pageTitle = title;
			titleView.setText(pageTitle);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);
		webView = (WebView) findViewById(R.id.web_view);
		contentLayout = (LinearLayout) findViewById(R.id.lay_content);

		// When offline, configureWebView never runs: no clients are installed, nothing loads, and
		// only the fallback layout shows.
		boolean isConnect = SystemUtils.isNetworkAvailable(this);

		if (isConnect) {
			webView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			configureWebView(url);
		} else {
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.web_share);
		// Scales the icon to 22 dp square; for example, at density 3.0 that is 66 px.
		int px = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 22, getResources()
						.getDisplayMetrics()));
		BitmapDrawable drawable = new BitmapDrawable(getResources(),
				AppUtils.scaleBitmap(bitmap, px, px));
		menu.findItem(R.id.action_share).setIcon(drawable);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is destroyed and the reference dropped once the activity is gone.
		webView.destroy();
		webView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed here: it either goes back in WebView history or finishes
		// with the same timed task-done check as the title-bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (System.currentTimeMillis() - startTime > effectTime * 1000) { //有效时间
					setResult(TaskActivity.RESULT_TASK_DONE);
				}

				finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private String htmlContent = "";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Unlike the title-bar share, this passes the WebView's current URL instead of the launch
		// url.
		if (id == R.id.action_share) {
			Intent intent = new Intent();
			intent.setClass(this, WebViewShareActivity.class);
			intent.putExtra(EXTRA_WEB_TITLE, webTitle);
			intent.putExtra(EXTRA_WEB_CONTENT, webContent);
			intent.putExtra(EXTRA_WEB_LOGO_URL, webLogoUrl);
			intent.putExtra(EXTRA_WEB_URL, webView.getUrl());
			startActivity(intent);
			overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
		} else if (id == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process; onResume restarts
		// them.
		webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		webView.resumeTimers();
	}

}
