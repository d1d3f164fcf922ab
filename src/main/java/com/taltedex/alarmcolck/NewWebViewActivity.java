/*
 * Hosts a WebView for a URL passed in by intent, with a progress bar, a fallback content layout
 * shown when offline or when a main-frame load fails, and an optional share or help button in the
 * title bar. The static start helpers put the URL, title and share fields into extras. onCreate
 * reads those extras and sets up the views, then calls initWebView to configure settings, clients,
 * the download listener and the JavaScript bridge before loading. The error and finish callbacks
 * share the loadFailed and pageFinished flags to decide which view is visible. startTime and
 * effectTime decide whether leaving the screen reports RESULT_TASK_DONE to the caller.
 */
package com.taltedex.alarmcolck;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.activity.FeedBackActivity;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.share.ShareActivity;
import com.taltedex.alarmcolck.task.TaskActivity;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.SystemUtils;
import app.alarm.AppConstants;
import settings.AppPrefs;
import common.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewWebViewActivity extends Activity implements OnClickListener {

    /**
     * Extra keys read back in onCreate; every share extra is optional, and a missing one leaves
     * its field at the empty-string default.
     */
    public static final String EXTRA_URL = "KEY_URL";
    public static final String EXTRA_TITLE = "KEY_TITLE";
    public static final String EXTRA_SHARE = "KEY_SHARE";
    public static final String EXTRA_SHARE_TITLE = "share_title";
    public static final String EXTRA_SHARE_CONTENT = "share_content";
    public static final String EXTRA_SHARE_LOGO = "share_logo";

    private ImageView shareButton;
    private View titleView;

    private TextView titleText;
    private WebView webView;
    ProgressBar progressBar;
    /**
     * Latest zoom scale reported by onScaleChanged.
     */
    float scale;

    String initialTitle = "";
    String pageTitle = "";
    String url = "";

    /**
     * Set by the error callbacks before onPageFinished runs; onPageFinished reads it to pick the
     * visible view, then resets it so the next load starts clean.
     */
    private boolean loadFailed = false;
    private boolean pageOk = true;
    private boolean shareEnabled = false;

    private String shareTitle = "";
    private String shareContent = "";
    private String shareLogo = "";
    LinearLayout contentLayout;
    /**
     * Set in onCreate; leaving by back key or return button after more than effectTime seconds
     * sets RESULT_TASK_DONE, e.g. with effectTime 3 an exit at 3500 ms reports done and an exit at
     * 2000 ms does not.
     */
    long startTime = 0;
    int effectTime = 3;
    /**
     * Sent to ShareActivity as "task_id"; no shown code changes it from "0".
     */
    String taskId = "0";
    /**
     * Set true when a tapped link is routed to a new screen, cleared whenever back navigation
     * moves through WebView history.
     */
    boolean linkOpened = false;
    boolean isHelp = false;

    /**
     * Passes an empty title, so the page's own title later fills the title bar.
     */
    public static void start(Context context, String url) {
        start(context, url, "");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen, as the application
     * context does in shouldOverrideUrlLoading.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, NewWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Enables sharing without share text; onReceivedTitle then fills both the share title and the
     * share content from the page title, because both start empty.
     */
    public static void startWithShare(Context context, String url, String title,boolean isShare) {
        Intent intent = new Intent(context, NewWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHARE, isShare);

        context.startActivity(intent);
    }

    /**
     * 需要分享的时候，使用该方法开启webview
     *
     * @param context
     * @param url
     * @param title    网页title
     * @param isShare  是否分享
     * @param shareTitle
     * @param shareContent 分享的描述
     * @param image
     */
    public static void startWithShareInfo(Context context, String url, String title, boolean isShare, String shareTitle, String shareContent, String image) {
        Intent intent = new Intent(context, NewWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHARE, isShare);
        intent.putExtra(EXTRA_SHARE_TITLE, shareTitle);
        intent.putExtra(EXTRA_SHARE_CONTENT, shareContent);
        intent.putExtra(EXTRA_SHARE_LOGO, image);
        context.startActivity(intent);
    }

    /**
     * With no missing permissions it opens the page directly, using the share variant only when
     * isShare is true; otherwise it shows a dialog whose confirm button asks for the missing
     * permissions, and this method itself does not open the page after that request.
     */
    public static void startWithPermissionCheck(final Activity activity, String url, String title, boolean isShare, String shareTitle, String shareContent, String image) {
        final List<String> noPermissions = AppUtils.getMissingPermissions(activity);

            if (noPermissions.size() == 0) {
                if (isShare) {
                    startWithShareInfo(activity, url, title, isShare, shareTitle, shareContent, image);
                } else {
                    start(activity, url, title);
                }
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.alertDialog_1);
                LayoutInflater inflater = activity.getLayoutInflater();
                View view = inflater.inflate(R.layout.delete_layout_4, null);
                view.setBackgroundResource(R.drawable.white_circle);
                TextView textMsg = (TextView) view.findViewById(R.id.text);
                textMsg.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");
                alertDialog.setView(view);
                // The dialog is created before the listeners are attached, so both buttons can
                // capture the final reference and dismiss it.
                final AlertDialog dialog = alertDialog.create();

                TextView positiveButton = (TextView) view.findViewById(R.id.positive);
                positiveButton.setText("确定");
                positiveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.requestPermissions(activity, noPermissions);
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.negative).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // The window width is changed after show() so it applies to the displayed window;
                // 0.86 of the screen width, e.g. 1080 px gives round(928.8) = 929 px.
                dialog.show();
                Window dlgWindow = dialog.getWindow();
                if (dlgWindow != null) {
                    WindowManager.LayoutParams params = dlgWindow.getAttributes();
                    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                    params.width = Math.round(displayMetrics.widthPixels * 0.86f);
                    dlgWindow.setAttributes(params);
                }
            }
    }

    /**
     * Must run after onCreate has found webView, progressBar and contentLayout, since every
     * callback set here writes to them.
     */
    private void initWebView(final String url) {

        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(RenderPriority.HIGH);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            settings.setDisplayZoomControls(false);
        }

        // Offline, cached content is used when available, falling back to the network otherwise.
        if (SystemUtils.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(PluginState.ON);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //移除js 存在安全风险的接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Page JavaScript reaches the JsBridge methods through the global name AndroidWebView.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");

        webView.setWebViewClient(new WebViewClient() {

            // False from onPageStarted until onPageFinished; errors reported after a page has
            // finished are ignored, so a late failure cannot hide a page that already loaded.
            boolean pageFinished = false;

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

                //当页面加载好之后再显示webview
                if (!loadFailed) {
                    pageOk = true;
                    webView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);

                } else {
                    webView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                loadFailed = false;
                pageFinished = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageFinished = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // ERROR_UNKNOWN is ignored, so that code never switches to the fallback layout.
                if (errorCode == ERROR_UNKNOWN) {
                    return;
                }

                if (!pageFinished) {
                    loadFailed = true;
                    pageOk = false;
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                //证书错误时取消加载
                sslErrorHandler.cancel();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                scale = newScale;
            }

            // Routing: ".apk" URLs load in place so a download response can reach the
            // DownloadListener; http(s) URLs containing "appmaker" load in place; other http(s)
            // URLs tapped by the user open a new instance; all other schemes go to an external
            // ACTION_VIEW handler.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.endsWith(".apk")) {
                    view.loadUrl(url);
                }else if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (!url.contains("appmaker")) {
                        linkOpened = true;
                        HitTestResult hitTestResult = view.getHitTestResult();
                        if (hitTestResult != null) {
                            // A null hit-test extra means the navigation did not come from a
                            // tapped link, e.g. a redirect, so returning false lets this WebView
                            // load it itself.
                            if (hitTestResult.getExtra() == null) {
                                return false;
                            }
                            hitTestResult.getType();

                            // The new instance keeps the share logo but gets empty share text, so
                            // its page title will be used for sharing.
                            if (shareEnabled) {
                                NewWebViewActivity.startWithShareInfo(App.getContext(), url, "", true, "", "", shareLogo);
                            } else {
                                NewWebViewActivity.start(App.getContext(), url, "");
                            }
                            return true;
                        }
                        return false;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }

                } else {

                    // Component and selector are cleared so the intent resolves only by its URI; a
                    // failure such as no matching app is printed and dropped, and true is still
                    // returned so the WebView never tries to load the scheme.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return true;
            }

            // On API 23 and above, failures of sub-frame resources are skipped as well, so only
            // main-frame failures swap in the fallback layout.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error != null) {
                        if (error.getErrorCode() == ERROR_UNKNOWN || (request != null && !request.isForMainFrame())) {
                            return;
                        }
                    }
                }

                if (!pageFinished) {
                    loadFailed = true;
                    pageOk = false;
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

        });

        //当有可下载文件时，通知下载服务加载下载任务
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Runs off the UI thread because the first download sleeps for 700 ms.
                App.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // On the first download only, the service is started (as a foreground
                        // service on O and above), given 700 ms to come up, and the flag is set so
                        // later downloads go straight to the broadcast.
                        if (!App.isReadyForAds) {
                            Intent intent = new Intent(NewWebViewActivity.this, DownLoadManagerService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            }else{
                                startService(intent);
                            }

                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            App.isReadyForAds = true;
                        }

                        // The download URL reaches its handler through this broadcast, not through
                        // the service start intent.
                        Intent startIntent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
                        startIntent.putExtra("downloadUrl", url);
                        startIntent.putExtra("new", "yes");
                        sendBroadcast(startIntent);
                    }
                });
                // Shown at once on the UI thread, before the background task has sent the
                // broadcast.
                Toast.makeText(NewWebViewActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //当设置分享，而且分享title 和 content 为空时 使用 网页title 作 title和content
                if(shareEnabled && StringUtils.isEmpty(shareContent) && StringUtils.isEmpty(shareTitle)){
                    shareTitle = title;
                    shareContent = "我正在看【"+title+"】，分享给你，一起看吧！";
                }

                // Only when no title came in by intent does the page title update the title bar
                // and pageTitle, which the share button uses as a fallback title.
                if (StringUtils.isEmpty(initialTitle)) {
                    pageTitle = title;
                    titleText.setText(title);
                }
            }
        });

        // 如果不设置WebViewClient，请求会跳转系统浏览器
        webView.loadUrl(AppConstants.server(url));

    }

    /**
     * Packs the share data into a ShareActivity intent; type 1 comes from the title-bar button and
     * type 2 from the invitation callback, and the weibo text is the content with the URL
     * appended.
     */
    private void share(String title, String content, String image, String url, int type) {

        Intent intent = new Intent();
        intent.putExtra("task_id", taskId);
        intent.putExtra("image", image);
        intent.putExtra("share_type", type);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("weibo_content", content + "   点击链接" + url);
        intent.putExtra("thumbnail", false);
        intent.putExtra("qq_only_share_pic", false);
        intent.setClass(NewWebViewActivity.this, ShareActivity.class);
        startActivity(intent);

    }

    /**
     * Every exit path ends here, so the custom exit animation always plays.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
    }

    /**
     * Draws the WebView's Picture into an RGB_565 bitmap; returns null when the width or height is
     * 0, e.g. before any content is laid out.
     */
    private Bitmap captureBitmap(WebView view) {
        Bitmap screenshots = null;

        Picture snapShot = view.capturePicture();

        int width = snapShot.getWidth();

        int height = snapShot.getHeight();

        if (width > 0 && height > 0) {

            screenshots = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            Canvas cv = new Canvas(screenshots);

            snapShot.draw(cv);

        }

        return screenshots;

    }

    /**
     * The return button does the same as the back key; the right-hand image opens feedback in help
     * mode and sharing otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                if (webView.canGoBack()) {
                    linkOpened = false;
                    webView.goBack();
                } else {
                    if ((System.currentTimeMillis() - startTime) > (effectTime * 1000)) {
                        setResult(TaskActivity.RESULT_TASK_DONE);
                    }
                    finish();
                }
                break;
            case R.id.img_title_right:
                if (isHelp) {
                    startActivity(new Intent(this, FeedBackActivity.class));
                    overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
                } else {
                    // Falls back to pageTitle, which holds either the intent title or the last
                    // received page title.
                    if (StringUtils.isEmpty(shareTitle)) {
                        shareTitle = pageTitle;
                    }
                    share(shareTitle, shareContent, shareLogo, url, 1);
                }
                break;
        }
    }


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enableSlowWholeDocumentDraw must be called before any WebView exists, so it comes before
        // setContentView inflates the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        AppPrefs settings = new AppPrefs(this);
        boolean light = settings.getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, light);

        setContentView(R.layout.activity_new_webview);
        startTime = System.currentTimeMillis();
        url = getIntent().getStringExtra(EXTRA_URL);
        initialTitle = getIntent().getStringExtra(EXTRA_TITLE);

        // Each extra overrides its field's default only when present.
        if (getIntent().hasExtra("effectTime")) {
            effectTime = getIntent().getIntExtra("effectTime", 3);
        }

        if (getIntent().hasExtra("isHelp")) {
            isHelp = getIntent().getBooleanExtra("isHelp", false);
        }

        if (getIntent().hasExtra(EXTRA_SHARE)) {
            shareEnabled = getIntent().getBooleanExtra(EXTRA_SHARE, false);
        }
        if (getIntent().hasExtra(EXTRA_SHARE_TITLE)) {
            shareTitle = getIntent().getStringExtra(EXTRA_SHARE_TITLE);
        }
        if (getIntent().hasExtra(EXTRA_SHARE_CONTENT)) {
            shareContent = getIntent().getStringExtra(EXTRA_SHARE_CONTENT);
        }
        if (getIntent().hasExtra(EXTRA_SHARE_LOGO)) {
            shareLogo = getIntent().getStringExtra(EXTRA_SHARE_LOGO);
        }

        shareButton = (ImageView) findViewById(R.id.img_title_right);
        if (shareEnabled) {
            shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // Runs after the share block, so when both flags are set the help icon replaces the share
        // icon and the click opens feedback.
        if (isHelp) {
            shareButton.setOnClickListener(this);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setBackgroundResource(R.drawable.web_help_icon);
        }

        titleView = findViewById(R.id.title_webview);
        View returnBtn = titleView.findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        // A non-empty intent title is fixed; onReceivedTitle then leaves the title bar alone.
        if (!StringUtils.isEmpty(initialTitle)) {
            pageTitle = initialTitle;
            titleText.setText(initialTitle);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        webView = (WebView) findViewById(R.id.web_view);
        contentLayout = (LinearLayout) findViewById(R.id.lay_content);

        // When offline, initWebView is never called, so no URL loads and only the fallback layout
        // shows for this instance.
        if (SystemUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            initWebView(url);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Destroys the WebView after super.onDestroy and drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through WebView history; only with no history does it apply the timed
        // result and finish. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                linkOpened = false;
                webView.goBack();
            } else {
                if ((System.currentTimeMillis() - startTime) > (effectTime * 1000)) {
                    setResult(TaskActivity.RESULT_TASK_DONE);
                }
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * pauseTimers affects every WebView in the process, which is why onResume pairs it with
     * resumeTimers.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    //进度条进度变化时回调
    public void updateProgress(final int iProg) {
        if (iProg == progressBar.getMax() || iProg == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(iProg);
    }

    /**
     * Its methods are called from page JavaScript off the main thread, so any view work has to be
     * posted to the UI thread.
     */
    private class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        //邀请好友回调，data 为包含 inviteCode（邀请码）和 link（链接）的 json 字符串
        @JavascriptInterface
        public void invitationCallback(String data) {

            // Empty data is ignored, and a JSON object missing either key shares nothing;
            // otherwise the app name becomes the title and inviteCode the content, with no image
            // and type 2. Parse errors are printed and dropped.
            if (StringUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject jsonObj = new JSONObject(data);
                if (jsonObj.has("inviteCode") && jsonObj.has("link")) {


                    String content = jsonObj.getString("inviteCode");
                    String url = jsonObj.getString("link");
                    share(getResources().getString(R.string.app_name), content, "", url, 2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //showShareCallback 显示右上角分享图标。
        @JavascriptInterface
        public void showShareCallback(String title) {

            // An empty title leaves the button unchanged; any other value makes it visible with
            // the share icon and this activity as its click handler.
            if (StringUtils.isEmpty(title)) {
                return;
            }

            if (shareButton != null) {
                // JS 回调不在主线程，界面操作切回主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setOnClickListener(NewWebViewActivity.this);
                    }
                });
            }

        }

        @JavascriptInterface
        public void callAndroidAction(String data) {
        }
    }

}
