/*
 * Hosts a WebView that loads the "url" intent extra after passing it through AppConstants.server,
 * and turns page downloads into a broadcast for the download service. When started with the share
 * extra, the toolbar shows the page title and a share item that passes title, text and URL to
 * WebViewShareActivity. Otherwise the toolbar is hidden and the page fills the screen. onCreate
 * must run first because it assigns webView, which the click handler, menu, lifecycle callbacks
 * and onDestroy all use; onDestroy then clears it.
 */
package com.taltedex.alarmcolck.activity;

import app.alarm.WebErrorClient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.AppUtils;

import com.taltedex.alarmcolck.util.SystemUtils;
import app.alarm.AppConstants;
public class ADActivityTwo extends AppCompatActivity implements DownloadListener, View.OnClickListener {

    /**
     * Action of the broadcast sent from onDownloadStart; a receiver has to register this exact
     * string to get the "downloadUrl" extra.
     */
    public static final String downloadAction = "DouDouDownloadUrl.com.taltedex.alarmcolck";

    private WebView webView;

    // share
    public boolean fromShare;
    /**
     * These three are read from the intent only when fromShare is true; otherwise they stay null.
     */
    public String shareTitle;
    public String shareText;
    public String shareType;

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View v) {
        // Only the reload button is handled; reloading webView.getUrl() refetches the page
        // currently shown, not the start address.
        int id = v.getId();
        if (id == R.id.reload) {
            Toast.makeText(this, "正在努力刷新中...", Toast.LENGTH_SHORT).show();
            webView.loadUrl(webView.getUrl());
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad);
        Toolbar simpleToolbar = findViewById(R.id.toolbar);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.web_view);
        View reloadButton = findViewById(R.id.reload);
        Intent intent = getIntent();
        // fromShare 用来控制标题栏的显示
        fromShare = intent.getBooleanExtra(CommonShareActivity.EXTRA_IS_SHARE, false);
        if (fromShare) {
            shareTitle = intent.getStringExtra(CommonShareActivity.EXTRA_TITLE);
            shareText = intent.getStringExtra(CommonShareActivity.EXTRA_TEXT);
            shareType = intent.getStringExtra(CommonShareActivity.EXTRA_TYPE);

            simpleToolbar.setTitle(shareTitle);
            simpleToolbar.setTitleTextColor(0xFF3B3B3B);
            setSupportActionBar(simpleToolbar); // 显示标题，留一个转发的按钮
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            // 不需要默认的标题，而将它隐藏起来
            simpleToolbar.setVisibility(View.GONE);
            // With the toolbar gone, the web view, reload button and progress bar drop their top
            // margins so they start at the top edge; the casts require their parent to be a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams = (FrameLayout.LayoutParams) reloadButton.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.topMargin = 0;
        }
        // 各种 web setting /////////////////////////////////////////////////////////////
        final WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        // Wide viewport together with overview mode makes a page laid out for a wider screen zoom
        // out to fit the view width, while user zoom stays off.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (SystemUtils.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//没网，则优先从本地缓存获取
        }
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // While this is true, images fetched over the network are not loaded; no line in this
        // class turns it back off.
        settings.setBlockNetworkImage(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Downloads started by the page go to onDownloadStart below instead of being shown in the
        // view.
        webView.setDownloadListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // webview加载http和https的页面
        }
        // 防止跨站攻击
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        ////////////////////////////////////////////////////////////////////////
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {//這里加個判斷，100的時候隱藏進度條，避免進度條停留在100
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    // The bar is shown again on the first progress value after a finished load, so
                    // a link followed later gets it back.
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar is hidden when fromShare is false, so titles are only copied in
                // share mode.
                if (fromShare)
                    simpleToolbar.setTitle(title);
            }
        });
        webView.setWebViewClient(new WebErrorClient(this, reloadButton, this));
        webView.loadUrl(AppConstants.server(getIntent().getStringExtra("url")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);

        Bitmap sourceBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.web_share);
        // The share icon is decoded and scaled to a 22dp square; on a screen with density 3.0 that
        // is 22 × 3 = 66 pixels per side.
        int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, this.getResources().getDisplayMetrics()));
        MenuItem shareMenuItem = menu.findItem(R.id.action_share);
        shareMenuItem.setIcon(new BitmapDrawable(this.getResources(), AppUtils.scaleBitmap(sourceBitmap, width, width)));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed after super.onDestroy, and the field is cleared so the activity no
        // longer references it.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        // Runs on the background executor because the first download may sleep; the toast below
        // shows at once without waiting.
        App.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // App.isReadyForAds is a process-wide flag. Only a download that finds it false
                // starts DownLoadManagerService, as a foreground service from Android O on. It
                // then waits 700 ms before setting the flag, so later downloads broadcast straight
                // away.
                if (!App.isReadyForAds) {
                    Intent intent = new Intent(ADActivityTwo.this, DownLoadManagerService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    try {
                        // 等待下载服务启动
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    App.isReadyForAds = true;
                }
                Intent downloadBroadCastIntent = new Intent(downloadAction);
                // Restricting the broadcast to this package keeps it within the app; "new" is sent
                // as "yes" alongside the URL.
                downloadBroadCastIntent.setPackage(getPackageName());
                downloadBroadCastIntent.putExtra("downloadUrl", url);
                downloadBroadCastIntent.putExtra("new", "yes");
                sendBroadcast(downloadBroadCastIntent);
            }
        });
        Toast.makeText(this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //返回键与标题栏或者工具栏的关联
        switch (item.getItemId()) {
            case R.id.action_share:
                Intent intent = new Intent();
                intent.setClass(ADActivityTwo.this, WebViewShareActivity.class);
                // Title and URL come from the page currently shown, not from the extras this
                // activity was started with; the type is fixed to "local".
                intent.putExtra(CommonShareActivity.EXTRA_TITLE, webView.getTitle());
                intent.putExtra(CommonShareActivity.EXTRA_TEXT
                        , "我正在看【" + webView.getTitle() + "】，分享给你，一起看吧！");
                intent.putExtra(CommonShareActivity.EXTRA_TYPE, "local");
                intent.putExtra(CommonShareActivity.EXTRA_URL, webView.getUrl());
                startActivity(intent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Both handled cases still reach the superclass call, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers halts JavaScript timers and layout for every WebView in the process, so
        // onResume must call resumeTimers to undo it.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
