/*
 * Web page client that shows an error view with a retry listener when loading fails while the
 * device is offline, and hides it once a started page finishes. pageStarted links the callbacks:
 * onPageStarted sets it, showing the error clears it, and onPageFinished only hides the view while
 * it is set. Links that are not http or https are handed to other apps.
 */
package app.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;


import com.taltedex.alarmcolck.util.SystemUtils;
public class WebErrorClient extends WebViewClient {

    private View.OnClickListener retryListener;
    private View errorView;
    private Context context;
    private boolean pageStarted;

    public WebErrorClient(Context context, View errorView, View.OnClickListener retryListener) {
        this.context = context;
        this.errorView = errorView;
        this.retryListener = retryListener;
    }

    private void showLoadError() {

        // Does nothing while the network is reported available, so load errors while online leave
        // the error view as it was.
        if (!SystemUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(retryListener);
            pageStarted = false;
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Lets images load from the network again once the page is done.
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        if (pageStarted) {
            errorView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageStarted = true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        showLoadError();
    }

    /**
     * Both error callbacks end in showLoadError; this one can also be called for sub-resources of
     * the page, not only the main document.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        showLoadError();
    }

    // 处理打开微信支付、支付宝支付
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // http and https stay in the WebView; other schemes open through ACTION_VIEW, and
        // returning true keeps the WebView from loading them itself. Only the two payment schemes
        // show an install hint when no app handles them; other failures are just logged.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (url.startsWith("weixin://wap/pay?")) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;

    }
}
