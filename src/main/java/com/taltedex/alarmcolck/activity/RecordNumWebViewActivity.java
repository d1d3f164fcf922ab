/*
 * Shows a web page whose address arrives in the launching Intent's "url" extra. A title bar
 * mirrors the page title and a progress bar tracks loading. onCreate sets the theme-dependent
 * status bar and binds views through initViews, then configures and loads the WebView through
 * initWebView only when the network check passes; otherwise it hides the web view and shows an
 * offline message. Links with schemes other than http/https, and all downloads, are handed to
 * other apps through ACTION_VIEW intents. The WebView is paused, resumed and destroyed along with
 * the activity.
 */
package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.util.SystemUtils;

import settings.AppPrefs;


public class RecordNumWebViewActivity extends Activity {

    /**
     * Set in initViews and cleared in onDestroy; onPause and onResume call it directly, so they
     * depend on initViews having run in onCreate.
     */
    private WebView webView;
    ProgressBar progressBar;
    TextView titleText;
    /**
     * Recorded once in onCreate and decides whether initWebView runs at all.
     */
    boolean networkAvailable = false;
    String currentUrl  = "";

    private void initViews() {

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);

        // WebChromeClient reports progress as 0..100, so a max of 100 lets updateProgress compare
        // ticks directly against getMax().
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        titleText = findViewById(R.id.title_text);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back arrow closes without the custom transition that onBackPressed
                // applies.
                finish();
            }
        });

    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {

        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        // Pages are reflowed into a single column and zoom controls are turned off.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        // 大视图模式
        webSettings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        // 暂时阻塞图片显示  等网页加载完成后显示图片
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 an https page may not load any http subresource; older versions keep the
            // platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用WebView数据存储机制
        webSettings.setDomStorageEnabled(true);
        // Removes these named JavaScript interfaces, which some older system WebViews inject, so
        // pages running with JavaScript enabled cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Downloads are not fetched in the app; ExternalDownloadListener passes the URL on to
        // another app.
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebSettings webSettings = view.getSettings();
                //页面加载完成后恢复图片加载
                webSettings.setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            //当webview使用https且未授信，则该页面在webview中会是一片空白
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Aborts the load on every certificate error instead of proceeding, and shows a
                // long toast saying the network environment is risky.
                handler.cancel();
                Toast.makeText(RecordNumWebViewActivity.this, "网络环境有风险", Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any scheme other than http/https, such as tel: or an app-specific scheme, is
                // sent to the system as ACTION_VIEW, and returning true stops the WebView from
                // trying to load it itself.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(RecordNumWebViewActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            // Other unhandled schemes fail silently apart from the stack trace.
                            e.printStackTrace();
                        }
                    }
                    return true;
                } else if (url.contains("vendorsite")
                        || url.contains("vendormirror")
                        || url.contains("vendorvideo")) {
                    // An http(s) URL containing one of these three substrings is loaded explicitly
                    // into this WebView and marked handled. Every other http(s) URL returns false,
                    // so the WebView loads it itself.
                    view.loadUrl(url);
                    return true;
                }

                return false;
            }
        });

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Each tick goes to updateProgress, which hides the bar at 0 and at 100.
                updateProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows the title of whichever page is currently loaded.
                titleText.setText(title);
            }
        };
        webView.setWebChromeClient(mWebChromeClient);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }

    /**
     * The bar is visible only strictly between 0 and max. For example, 45 shows it 45% full, 100
     * hides it once loading finishes, and 0 hides it before anything arrives. The value is stored
     * either way.
     */
    public void updateProgress(int progress) {
        if (progress == progressBar.getMax() || progress == 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish() so these animations replace the default transition.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs appPrefs = new AppPrefs(this);
        boolean lightTheme = appPrefs.getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(this, this.getResources().getColor(R.color.main_bg_color), lightTheme);
        setContentView(R.layout.record_num_webview_layout);
        initViews();
        // Checked only once; if the connection comes back later, the page is not loaded until the
        // activity is created again.
        networkAvailable = SystemUtils.isNetworkAvailable(this);
        if (networkAvailable) {
            initWebView();
            // Shown right away so the bar is visible before the first progress tick.
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // webView is still set here because initViews ran first, so onPause, onResume and
            // onDestroy can still call it even though no page was loaded.
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            LinearLayout layout = findViewById(R.id.lay_content);
            layout.setVisibility(View.VISIBLE);
            TextView errorText = findViewById(R.id.error_text);
            errorText.setText("无网络，请检查网络状态！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown; clearing the field drops the
        // activity's last reference to it.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers below pauses every WebView in the process, not just this one, so onResume
        // must always pair it with resumeTimers.
        webView.onPause();
        webView.pauseTimers();  //小心这个！！！暂停整个 WebView 所有布局、解析、JS。
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Undoes the process-wide pause made in onPause.
        webView.resumeTimers();
    }


    /**
     * Instead of downloading, opens the download URL with ACTION_VIEW so a browser or another app
     * can handle it. The user agent, content disposition, MIME type and length are ignored, and a
     * missing handler is only logged.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
