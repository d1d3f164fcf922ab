/*
 * Shows a web page in a WebView inside a fragment, with an optional toolbar and share menu driven
 * by the "adhot" entry of MainActivity.shareItems. onCreateView inflates the layout and calls
 * setUpWebView. That method copies the entry into the public ad fields, configures caching and
 * scripting, installs a WebViewClient and loads the url given through setUrl, or a fallback. After
 * the first page finishes, http/https navigations open ADActivityTwo with the ad fields as extras,
 * and other schemes go to the system as VIEW intents. Downloads are handed to a download service
 * through a broadcast sent from a background executor, and back presses walk the WebView history
 * before a two-press exit.
 */
package com.taltedex.alarmcolck.fragments;

import app.alarm.AppConstants;
import app.alarm.ConfigItem;
import app.alarm.BackPressHandler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.activity.ADActivityTwo;
import com.taltedex.alarmcolck.activity.CommonShareActivity;
import com.taltedex.alarmcolck.activity.WebViewShareActivity;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.AdConfig;

import com.taltedex.alarmcolck.util.SystemUtils;
public class RecommendFragment extends Fragment implements DownloadListener, BackPressHandler {

    /**
     * Created in onCreateView and destroyed and nulled in onDestroy. onPause, onResume,
     * onBackPressed and onOptionsItemSelected dereference it without a check, so they rely on
     * running between those two calls.
     */
    private WebView webView;
    /**
     * Read only once, inside setUpWebView, so setUrl must be called before onCreateView for the
     * value to take effect. Null or empty is replaced by the fallback address.
     */
    private String url = "";
    private View rootView;

    /**
     * Time in milliseconds of the last back press that showed the quit toast. Starting at 0 makes
     * the first press always show the toast, because the current time minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0 ;

    // Web title
    public String adTitle;
    // Web content
    public String adSummary;
    // Logo url.
    public String adImageUrl;
    // Whether to enable sharing.
    public boolean adEnabled;

    /**
     * Appended to the app's files directory and used as both the database path and the app cache
     * path.
     */
    public static final String CACHE_DIR_NAME = "/webcache";

    /**
     * Needs rootView and webView to be assigned first, which onCreateView does just before calling
     * it.
     */
    private void setUpWebView() {

        final ProgressBar progressBar = rootView.findViewById(R.id.progressBar) ;
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        webView.setVisibility(View.VISIBLE);

        ConfigItem configItem = AdConfig.findAdItem(MainActivity.shareItems, "adhot");
        if (configItem != null && configItem.enabled) {
            adEnabled = true;
            adTitle = configItem.name;
            adSummary = configItem.extra1;
            adImageUrl = configItem.extra2;

            toolbar.setTitle(adTitle);
            toolbar.setTitleTextColor(-12895429);

            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            // Only this branch turns on the options menu, so onCreateOptionsMenu, and with it the
            // share item, runs only when the "adhot" entry is enabled.
            setHasOptionsMenu(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        } else {
            // With no enabled entry the toolbar is hidden, and the top margins of the web view and
            // progress bar are set to 0 so nothing is offset below the hidden bar.
            toolbar.setVisibility(View.GONE);
            FrameLayout.LayoutParams webLayoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            webLayoutParams.topMargin = 0;

            FrameLayout.LayoutParams progressBarLayoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
            progressBarLayoutParams.topMargin = 0;
        }

        WebSettings settings = webView.getSettings();

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // The cache mode is chosen once, at setup. Online, pages follow normal cache rules.
        // Offline, cached copies are served even if stale, with the network used only when nothing
        // is cached.
        if (SystemUtils.isNetworkAvailable(getContext())) {

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        } else {

            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // setMixedContentMode exists only from Lollipop (API 21), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + CACHE_DIR_NAME;

        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);

        // Network images stay blocked until onPageFinished clears this flag, so page text loads
        // before images.
        settings.setBlockNetworkImage(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        webView.setDownloadListener(this);

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            // Stays false until the first onPageFinished. Until then every http/https URL returns
            // false and loads in place, as happens with redirects of the starting url. After that
            // it stays true for the life of this client.
            private boolean pageLoaded = false;

            @Override
            public void onPageFinished(WebView view, String url) {

                view.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
                pageLoaded = true;
                view.getTitle();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showNetworkError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    if (pageLoaded) {

                        // A null hit test result sends the URL to ADActivityTwo. Otherwise the hit
                        // type and extra decide below.
                        WebView.HitTestResult result = view.getHitTestResult();
                        if (result == null) {
                            Intent intent = new Intent(getActivity(), ADActivityTwo.class);
                            intent.putExtra(CommonShareActivity.EXTRA_SHARE_FLAG, adEnabled);
                            intent.putExtra(CommonShareActivity.EXTRA_WEB_TITLE, adTitle);
                            intent.putExtra(CommonShareActivity.EXTRA_WEB_CONTENT, adSummary);
                            intent.putExtra(CommonShareActivity.EXTRA_WEB_LOGO_URL, adImageUrl);
                            intent.putExtra("url", url);

                            if (url.contains("ddnskip=1")) {
                                getActivity().startActivity(intent);

                            } else {
                                getActivity().startActivity(intent);
                            }
                            getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                            return true;

                        } else {
                            final int type = result.getType();
                            String extra = result.getExtra();

                            // Not a user click on a link: only open a new page when explicitly asked to.
                            if (extra == null || type == WebView.HitTestResult.UNKNOWN_TYPE
                                    || type == WebView.HitTestResult.IMAGE_TYPE) {
                                if (url.contains("ddnskip=1")) {
                                    Intent intent = new Intent(getActivity(), ADActivityTwo.class);
                                    intent.putExtra(CommonShareActivity.EXTRA_SHARE_FLAG, adEnabled);
                                    intent.putExtra(CommonShareActivity.EXTRA_WEB_TITLE, adTitle);
                                    intent.putExtra(CommonShareActivity.EXTRA_WEB_CONTENT, adSummary);
                                    intent.putExtra(CommonShareActivity.EXTRA_WEB_LOGO_URL, adImageUrl);
                                    intent.putExtra("url", url);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                    return true;
                                } else {
                                    return false;
                                }

                            } else {
                                // Any other hit with a non-null extra, such as a tap on a link,
                                // always opens the URL in ADActivityTwo.
                                Intent intent = new Intent(getActivity(), ADActivityTwo.class);
                                intent.putExtra(CommonShareActivity.EXTRA_SHARE_FLAG, adEnabled);
                                intent.putExtra(CommonShareActivity.EXTRA_WEB_TITLE, adTitle);
                                intent.putExtra(CommonShareActivity.EXTRA_WEB_CONTENT, adSummary);
                                intent.putExtra(CommonShareActivity.EXTRA_WEB_LOGO_URL, adImageUrl);
                                intent.putExtra("url", url);

                                if (url.contains("ddnskip=1")) {
                                    getActivity().startActivity(intent);

                                } else {
                                    getActivity().startActivity(intent);
                                }

                                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                return true;
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    // Hand other schemes (e.g. WeChat pay) to the system.
                    Intent intent = new Intent();
                    // Non-http schemes always return true, so the WebView never tries to load them
                    // itself. When no app can handle the intent, the exception is caught and the
                    // navigation is simply dropped.
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);

                    // Pay URLs are started through the activity with the slide transition. If that
                    // fails, a toast asks the user to install the client app.
                    if (url.startsWith("weixin://wap/pay?")) {
                        try {
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return true;
                }
            }
        });

        if (url == null || url.equals("")) {
            // Fall back url when none was set.
            url = "https://apps.example/ddn_app/selectAppList?aidx=10";
        }
        // The url is passed through AppConstants.server before loading, whether it came from
        // setUrl or from the fallback.
        webView.loadUrl(AppConstants.server(url));
    }

    /**
     * Reached from onReceivedError. It swaps the WebView out for the lay_content layout and shows
     * a no-network message there. Nothing shown here restores the WebView later.
     */
    private void showNetworkError() {

        webView.setVisibility(View.GONE);

        LinearLayout contentLayout = rootView.findViewById(R.id.lay_content);
        contentLayout.setVisibility(View.VISIBLE);

        TextView errorText = rootView.findViewById(R.id.error_text);
        errorText.setText("无网络，请检查网络状态！");

    }

    /**
     * History is used first. With no history left, a press at time T shows the toast and records
     * T, and a second press within 2000 ms finishes the activity and ends the process. For
     * example, presses at 10000 and 11500 (gap 1500) exit, while presses at 10000 and 12500 (gap
     * 2500) show the toast again.
     */
    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getContext(), R.string.quit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                getActivity().finish();
                System.exit(0);
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.share_menu, menu);

        Bitmap logoD = BitmapFactory.decodeResource(getResources(), R.drawable.web_share);

        // Converts 22dp to pixels for the current screen, so at density 3.0 the share icon is
        // scaled to 66×66 px.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));

        menu.findItem(R.id.action_share).setIcon(new BitmapDrawable(
                getResources(),
                AppUtils.scaleBitmap(logoD, size, size)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If onCreateView runs again while an earlier WebView is still held, that WebView is
        // destroyed before it is replaced.
        if (webView != null) {
            webView.destroy();
        }
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recommend, container, false);
        webView = rootView.findViewById(R.id.web_view);
        setUpWebView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        webView.destroy();
        webView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        // The application context is captured so the background runnable does not hold the
        // activity, which may be gone by the time it runs.
        final Context appContext = getActivity().getApplicationContext();
        App.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The first download in the process starts DownLoadManagerService (as a foreground
                // service on O and later), pauses 700 ms, and then sets the shared App flag. Later
                // downloads skip straight to the broadcast, and the first broadcast is sent only
                // after that pause.
                if (!App.isReadyForAds) {

                    Intent downServiceIntent = new Intent(appContext, DownLoadManagerService.class);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        appContext.startForegroundService(downServiceIntent) ;
                    } else {
                        appContext.startService(downServiceIntent) ;
                    }

                    try {
                        Thread.sleep(700) ;
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    App.isReadyForAds = true ;
                }

                // The download is handed off only through this broadcast, which carries the
                // download URL and a "new" extra set to "yes".
                Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck") ;
                intent.putExtra("downloadUrl", url) ;
                intent.putExtra("new", "yes") ;
                appContext.sendBroadcast(intent);

            }
        });

        // Shown at once on the calling thread, before the background task has sent the broadcast.
        Toast.makeText(getActivity(), "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Shares the page that is currently displayed, taken from webView.getUrl(), rather than
        // the url field that was first loaded.
        if (item.getItemId() == R.id.action_share) {
            Intent intent = new Intent();
            intent.setClass(getContext(), WebViewShareActivity.class);
            intent.putExtra(CommonShareActivity.EXTRA_WEB_TITLE, adTitle);
            intent.putExtra(CommonShareActivity.EXTRA_WEB_CONTENT, adSummary);
            intent.putExtra(CommonShareActivity.EXTRA_WEB_LOGO_URL, adImageUrl);
            intent.putExtra(CommonShareActivity.EXTRA_WEB_URL, webView.getUrl());

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();
        // pauseTimers applies to every WebView in the process, not just this one, which is why
        // onResume resumes the timers again.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Start and end events use the same label, so time is measured from each visible call to
        // the next hidden call.
        if (isVisibleToUser) {
            // Track the time spent on the hotspot page.
            StatService.onEventStart(getContext(), "热点", "热点");
        } else {
            StatService.onEventEnd(getContext(), "热点", "热点");
        }
    }
}
