/*
 * Runs in-app purchases and the screens that follow them. showPayPopup shows a bottom popup whose
 * buttons call payWithAlipay or payWithWechat. Both post an order to ORDER_PRODUCT_URL, keep the
 * returned order id in the static lastOrderId, and report the outcome to the caller's Handler
 * through message codes. verifyOrderDelayed takes an order id, shows a spinning progress dialog
 * and runs VipCheckTask on a new thread to query that order; showVipAlert downloads an image and
 * shows it in a dialog. The deprecated remove-ad methods send a separate request and record a
 * failed attempt through FestivalDbHelper.
 */
package app.pay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.ApiUrls;
import com.taltedex.alarmcolck.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import common.ApiParams;
import callback.RequestCallback;
import model.RemoveAdInfo;

public class PayHelper {
    /**
     * Shared by both payment paths. It is reset to empty when an order request starts and set only
     * when the server answers with code 0 and a data object. In the Alipay path it is set after
     * payV2 returns; in the WeChat path it is set before the payment request goes out.
     */
    private static String lastOrderId;

    /**
     * Builds a form-encoded order with payType=10 and sends it through AccountRequestTask.
     * commodityType 1 sends the id as commodityId, and any other type sends it as aliasId: type 2
     * with id "v" gives "&aliasId=v&commodityType=2". Failures post 244 to handler, with the
     * server message in obj when there is one. Success posts 242 carrying the SDK result map.
     */
    private static void payWithAlipay(final Activity activity, final Handler handler, int commodityType, long amount, String commodityId, Context context) {
        String commodityParams;
        if (commodityType == 1) {
            commodityParams = "&commodityId=" + commodityId + "&commodityType=" + commodityType;
        } else {
            commodityParams = "&aliasId=" + commodityId + "&commodityType=" + commodityType;
        }
        // The session key of the stored account is sent as the access_token parameter.
        String sessionKey = new AccountManager(activity).getAccountInfo().getSessionKey();
        String params = "access_token=" + sessionKey + "&appId=10" + commodityParams + "&amount=" + amount + "&payType=10" + ApiParams.getCommonParams(context);
        // Cleared before the request, so a failed order leaves no id from an earlier one.
        lastOrderId = "";
        new AccountRequestTask(activity, new AccountRequestTask.Callback() {
            @Override
            public void onFailure() {
                handler.sendEmptyMessage(244);
            }

            @Override
            public void onSuccess(final String response) {
                // PayTask.payV2 blocks, so it must not run on the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing code counts as a failure, the same as a nonzero one. When
                            // the server sends a message, it goes in obj so the handler can show
                            // it.
                            if (!json.has("code") || json.getInt("code") != 0) {
                                if (json.has("message")) {
                                    Message errorMessage = handler.obtainMessage(244);
                                    errorMessage.obj = json.getString("message");
                                    errorMessage.sendToTarget();
                                } else {
                                    handler.sendEmptyMessage(244);
                                }
                            } else {
                                JSONObject data = json.getJSONObject("data");
                                // codeUrl is handed to the SDK as the order string. The result map
                                // is forwarded as the message obj without being inspected here.
                                Map<String, String> payResult = new PayTask(activity).payV2(data.optString("codeUrl"), true);
                                // getString throws when orderId is absent; that exception is
                                // caught below and reported as 244.
                                PayHelper.lastOrderId = data.getString("orderId");
                                Message message = new Message();
                                message.what = 242;
                                message.obj = payResult;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(244);
                        }
                    }
                }).start();
            }
        }).execute(ApiUrls.ORDER_PRODUCT_URL, params);
    }

    @Deprecated
    public static void buyRemoveAd(Context context, RemoveAdInfo removeAdInfo, Handler handler) {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=10");
        sb.append("&removeAdType=");
        sb.append(removeAdInfo.removeAdType);
        sb.append("&amount=");
        sb.append(removeAdInfo.amount);
        sb.append("&payType=1");
        sb.append(ApiParams.getCommonParams(context));
        requestRemoveAd(context, sb.toString(), handler);
    }

    /**
     * Returns the id from the most recent order request. It is null before any request and empty
     * while a request is pending or after one failed.
     */
    public static String getLastOrderId() {
        return lastOrderId;
    }

    /**
     * Inflates the pay progress layout and spins its progress_view in an endless linear rotation
     * of 2 seconds per turn. The attach listener restarts the animation on attach if it is not
     * running and cancels it on detach, so it stops once the dialog's view leaves the window.
     */
    public static ProgressDialog showPayProgressDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pay_success_dialog, null);
        ObjectAnimator animator = ObjectAnimator.ofFloat((ImageView) view.findViewById(R.id.progress_view), "rotation", new float[]{0.0F, 360.0F});
        // -1 is ValueAnimator.INFINITE, and repeat mode 1 is RESTART, so each turn starts again
        // from 0 degrees.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.start();
        final ObjectAnimator rotation = animator;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!rotation.isStarted()) {
                    rotation.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rotation.cancel();
            }
        });
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Back and outside touches cannot close it, so it stays up until code dismisses it, as
        // VerifyCallback and ReloginCallback do.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The custom view is set after show, because showing runs the dialog's own layout setup,
        // which would replace a view set earlier.
        progressDialog.setContentView(view);
        return progressDialog;
    }

    /**
     * Shows the progress dialog on the calling thread, which therefore has to be the UI thread,
     * and then starts VipCheckTask. imageUrl goes along for the success alert, and errorMessage
     * for the toast shown when the order is not paid.
     */
    public static void verifyOrderDelayed(Activity activity, Handler handler, String imageUrl, String orderId, String errorMessage) {
        new Thread(new VipCheckTask(activity, orderId, showPayProgressDialog(activity), imageUrl, handler, errorMessage)).start();
    }

    @Deprecated
    public static void requestRemoveAd(final Context context, final String params, final Handler handler) {
        AccountManager accountManager = new AccountManager(context);
        String sessionKey = accountManager.getAccountInfo().getSessionKey();
        FestivalDbHelper.setRemoveAdFlag(context, false);
        FestivalDbHelper.setRemoveAdParams(context, "");
        accountManager.submitRemoveAd("access_token=" + sessionKey + "&" + params, new RequestCallback() {
            @Override
            public void onSuccess() {
                if (handler != null) {
                    handler.sendEmptyMessage(10);
                }
            }

            @Override
            public void onFailure() {
                // remember the request so it can be retried later
                FestivalDbHelper.setRemoveAdFlag(context, true);
                FestivalDbHelper.setRemoveAdParams(context, params);
            }
        });
    }

    public static void showToast(Context context, String message) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, message, 0).show();
    }

    /**
     * Each payment button starts its order and dismisses the popup at once, so the caller learns
     * the result only through handler messages.
     */
    public static void showPayPopup(final Activity activity, final Handler handler, final int commodityType, String productName, final long amount, final String commodityId) {
        View view = activity.getLayoutInflater().inflate(R.layout.popup_pay_layout, null);
        // -1 is MATCH_PARENT for both width and height, so the popup covers the whole screen;
        // ColorDrawable(0) keeps its background fully transparent.
        final PopupWindow popupWindow = new PopupWindow(view, -1, -1);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Gravity 80 is Gravity.BOTTOM, measured against the activity's content view.
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), 80, 0, 0);
        view.findViewById(R.id.anim_background).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow_anim));
        view.findViewById(R.id.anim_effect).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popshow_anim));
        view.findViewById(R.id.btn_cancel_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayHelper.payWithAlipay(activity, handler, commodityType, amount, commodityId, activity);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayHelper.payWithWechat(activity, handler, commodityType, amount, commodityId, activity);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Returns at once for an empty url. Otherwise it downloads the image on a new thread and holds
     * the activity only through a weak reference. The dialog is shown on the UI thread only if the
     * activity still exists and is not finishing. Tapping the image closes the dialog, and any
     * network, decode or UI error is only logged.
     */
    public static void showVipAlert(Activity activity, final String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final WeakReference weakReference = new WeakReference<>(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The url is passed through AppConstants.server before it is opened. The
                    // connect timeout is 1 second and the read timeout 3 seconds.
                    HttpURLConnection connection = (HttpURLConnection) new URL(app.alarm.AppConstants.server(imageUrl)).openConnection();
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(3000);
                    connection.setDoInput(true);
                    connection.setUseCaches(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode; the dialog is then
                    // still shown, with an empty image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    final Activity activity = (Activity) weakReference.get();
                    if (activity != null && !activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    View view = LayoutInflater.from(activity).inflate(R.layout.vip_alert_tip, null);
                                    final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.commentCustomDialog_1).create();
                                    ImageView imageView = (ImageView) view.findViewById(R.id.cancel);
                                    imageView.setImageBitmap(bitmap);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setCancelable(true);
                                    dialog.show();
                                    // Set after show for the same reason as in
                                    // showPayProgressDialog.
                                    dialog.setContentView(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Follows the same order flow as payWithAlipay, but with payType=0 and failure code 243. When
     * the check against the installed WeChat API level fails, it sends no request and only shows
     * string th_15. On success the data fields are copied into a PayReq and sent from the UI
     * thread. This path posts no success message.
     */
    private static void payWithWechat(final Activity activity, final Handler handler, int commodityType, long amount, String commodityId, Context context) {
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        boolean supported = wxApi.getWXAppSupportAPI() >= 570425345;
        if (supported) {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            String commodityParams;
            if (commodityType == 1) {
                commodityParams = "&commodityId=" + commodityId + "&commodityType=" + commodityType;
            } else {
                commodityParams = "&aliasId=" + commodityId + "&commodityType=" + commodityType;
            }
            String sessionKey = new AccountManager(activity).getAccountInfo().getSessionKey();
            String params = "access_token=" + sessionKey + "&appId=10" + commodityParams + "&amount=" + amount + "&payType=0" + ApiParams.getCommonParams(context);
            lastOrderId = "";
            new AccountRequestTask(activity, new AccountRequestTask.Callback() {
                @Override
                public void onFailure() {
                    handler.sendEmptyMessage(243);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (!json.has("code") || json.getInt("code") != 0) {
                            if (json.has("message")) {
                                Message errorMessage = handler.obtainMessage(243);
                                errorMessage.obj = json.getString("message");
                                errorMessage.sendToTarget();
                            } else {
                                handler.sendEmptyMessage(243);
                            }
                        } else {
                            JSONObject data = json.getJSONObject("data");
                            final PayReq payReq = new PayReq();
                            // optString leaves any missing payment field as an empty string, while
                            // a missing orderId throws and is reported as 243.
                            PayHelper.lastOrderId = data.getString("orderId");
                            payReq.appId = data.optString("appid");
                            payReq.partnerId = data.optString("partnerid");
                            payReq.prepayId = data.optString("prepayid");
                            payReq.packageValue = data.optString("packageStr");
                            payReq.nonceStr = data.optString("noncestr");
                            payReq.timeStamp = data.optString("timestamp");
                            payReq.sign = data.optString("sign");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    wxApi.sendReq(payReq);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(243);
                    }
                }
            }).execute(ApiUrls.ORDER_PRODUCT_URL, params);
        } else {
            Toast.makeText(activity, activity.getString(R.string.th_15), 0).show();
        }
    }

    @Deprecated
    public static void buyRemoveAdWechat(Context context, RemoveAdInfo removeAdInfo, Handler handler) {
        StringBuilder sb = new StringBuilder();
        sb.append("appId=10");
        sb.append("&removeAdType=");
        sb.append(removeAdInfo.removeAdType);
        sb.append("&amount=");
        sb.append(removeAdInfo.amount);
        sb.append("&payType=0");
        sb.append(ApiParams.getCommonParams(context));
        requestRemoveAd(context, sb.toString(), handler);
    }
}
