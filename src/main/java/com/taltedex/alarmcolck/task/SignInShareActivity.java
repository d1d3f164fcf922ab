/*
 * Shows a sign-in card or a task card, filled from intent extras and the stored account, then
 * snapshots whichever card is visible and shares that image to WeChat (friend chat or timeline) or
 * QQ. onCreate binds the views, fills both cards and creates the SDK handles. A share click
 * records shareTarget, captures and caches the image, then dispatches through shareTo. QQ goes
 * through LoginClickListener, which logs in first via shareListener when the session is invalid.
 * When shareType is non-zero, a finished share reports taskId through ShopApi and broadcasts a
 * finish action on success.
 */
package com.taltedex.alarmcolck.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import common.StringUtils;

import settings.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import app.shop.ShopApi;

import org.json.JSONObject;

import callback.RequestCallback;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BitmapUtil;
public class SignInShareActivity extends Activity {

    /**
     * ButterKnife fills these views in onCreate through the generated binding, so they are null
     * until ButterKnife.bind has run.
     */
    @BindView(R.id.head_portrait)
    ImageView headPortrait;
    @BindView(R.id.vip_decorate)
    ImageView vipDecorate;
    @BindView(R.id.account_name)
    TextView nickName;
    @BindView(R.id.sign_in_text)
    TextView signInText;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    /**
     * Shown instead of shareLayout when share_type is non-zero; bindTaskShareInfo fills its
     * avatar, name and description.
     */
    @BindView(R.id.task_share_layout)
    LinearLayout taskShareLayout;
    @BindView(R.id.task_head_portrait)
    ImageView taskHeadPortrait;
    @BindView(R.id.task_account_name)
    TextView taskNickName;
    @BindView(R.id.desc)
    TextView taskDesc;

    /**
     * Created in bindSignInInfo and read only in onRequestPermissionsResult, which checks it for
     * null first.
     */
    AppPrefs permissionHelper;
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;
    /**
     * File path from BitmapUtil.cacheBitmap, sent to QQ as imageLocalUrl; it stays null until the
     * first capture.
     */
    private String sharePicPath;
    /**
     * Latest tinted snapshot, replaced on every share click and sent to WeChat.
     */
    private Bitmap shareBitmap;
    AccountManager accountHelper;
    AccountInfo userInfo;

    /**
     * Both SDK handles are created in initSdk, which runs last in onCreate.
     */
    private IWXAPI wxApi;
    Tencent tencent;

    /**
     * 分享到哪里的类型
     */
    private static final int shareTypeSina = 0;
    /**
     * Values stored in shareTarget by onClick and switched on in shareTo.
     */
    private static final int shareTypeWx = 1;
    private static final int shareTypeWxCircle = 2;
    private static final int shareTypeQq = 3;
    /**
     * qq分享纯图片的类型
     */
    private static final int reqTypeImage = 5;

    public static final String weiboContentKey = "weibo_content";
    /**
     * Title and text placed on the WeChat message by sendToWeixin; shareDesc reaches it through
     * shareTo.
     */
    private String shareTitle = "";
    private String shareDesc = "";

    /**
     * Stays -1 until the first share click; onActivityResult compares it with shareTypeQq.
     */
    private int shareTarget = -1;
    /**
     * 为true时分享给好友不设置title
     */
    boolean titleSet = false;

    /**
     * 交易ID前缀
     */
    private String transactionPrefix;
    /**
     * Read from the share_type extra; 0 picks the sign-in card and makes notifyTaskFinished return
     * without reporting.
     */
    int shareType;

    // 连续签到天数
    int continuousSignInDays;
    // 累计签到天数
    int totalSignInDays;

    /**
     * Stays empty unless the intent carries taskId; it is passed to ShopApi.completeTask.
     */
    String taskId = "";

    /**
     * shareTo also calls this listener directly with a null view, which works because its onClick
     * never reads the view.
     */
    private View.OnClickListener loginClickListener = new LoginClickListener(this);


    /**
     * 构造一下交易ID
     */
    private String buildTransactionId(String pref) {
        // A non-empty transactionPrefix replaces pref; otherwise pref is prefixed to the current
        // millis, so pref "img" at 123456 ms gives "img123456", and a null pref gives just
        // "123456".
        if(!StringUtils.isEmpty(transactionPrefix)) {
            return transactionPrefix+System.currentTimeMillis();
        }
        return (pref == null) ? String.valueOf(System.currentTimeMillis()) : pref + System.currentTimeMillis();
    }

    // 着色
    public static Bitmap tintBitmap(int color, Bitmap inBitmap) {
        // Fills the output with the paint colour first and then draws the input over it, so
        // transparent pixels of the snapshot take that colour; captureShareImage passes opaque
        // white.
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawRect(0, 0, inBitmap.getWidth(), inBitmap.getHeight(), paint);
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }

    /**
     * Reads the extras (both counts default to 0) and fills the sign-in card; it also sets
     * userInfo, which bindTaskShareInfo reads, so it must run first.
     */
    private void bindSignInInfo() {
        permissionHelper = new AppPrefs(SignInShareActivity.this);
        Intent intent = getIntent();
        continuousSignInDays = intent.getIntExtra("conSignIn", 0);
        totalSignInDays = intent.getIntExtra("totalSignIn", 0);
        if (intent.hasExtra("taskId")) {
            taskId = intent.getStringExtra("taskId");
        }
        // The card made visible here is the same one captureShareImage snapshots later.
        shareType = intent.getIntExtra("share_type", 0);
        if (shareType == 0) {
            shareLayout.setVisibility(View.VISIBLE);
            taskShareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.GONE);
            taskShareLayout.setVisibility(View.VISIBLE);
        }

        // Appending "" turns the int into text, since setText(int) would treat the number as a
        // string resource id.
        dayNum.setText(continuousSignInDays + "");
        accumulateDayNum.setText(totalSignInDays + "");

        // 填充用户信息到头像、昵称上
        accountHelper = new AccountManager(this);
        userInfo = accountHelper.getAccountInfo();
        // The avatar is either a URL or the name of a drawable in the accounts library.
        if (!StringUtils.isEmpty(userInfo.getAvatar())) {
            // Any avatar containing "http" is loaded with Glide and a circular crop, keeping the
            // current drawable as placeholder.
            if (userInfo.getAvatar().contains("http")) {
                // 网络头像
                Glide.with(this)
                        .load(userInfo.getAvatar())
                        .transform(new CircleCrop())
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {

                try {
                    // Otherwise the avatar is looked up by reflection as a field of the accounts
                    // library's drawable class; a missing name, or any other exception, falls back
                    // to the default portrait.
                    @SuppressWarnings("rawtypes")
                    Class drawable = Class.forName("com.teltenex.accounts.R$drawable");
                    Field field = drawable.getField(userInfo.getAvatar());
                    // The field is static, so the object passed to getInt is ignored.
                    int resourceId = field.getInt(field);
                    headPortrait.setImageResource(resourceId);
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // The badge shows only when logged in and the VIP expiry lies after now; INVISIBLE keeps
        // its layout space.
        if (AccountManager.isLoggedIn(SignInShareActivity.this)) {
            if (userInfo.getVipExpireTime() > System.currentTimeMillis()) {
                vipDecorate.setVisibility(View.VISIBLE);
            } else {
                vipDecorate.setVisibility(View.INVISIBLE);
            }
        } else {
            vipDecorate.setVisibility(View.INVISIBLE);
        }

        // An empty nickname falls back to the WeChat id.
        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            nickName.setText(userInfo.getNickName());
        } else {
            String wechatId = userInfo.getWechatId();
            nickName.setText(wechatId);
        }
    }

    /**
     * Marks the QQ permission as granted before creating the instance; the third argument is the
     * file provider authority the QQ SDK is given for local files.
     */
    private void initSdk() {
        Tencent.setIsPermissionGranted(true);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.taltedex.alarmcolck.fileProvider");

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    /**
     * Repeats the avatar and name logic of bindSignInInfo on the task card and depends on userInfo
     * set there; the description is an HTML string resource formatted with the app name.
     */
    private void bindTaskShareInfo() {
        // 填充用户信息到头像、昵称上
        if (!StringUtils.isEmpty(userInfo.getAvatar())) {
            if (userInfo.getAvatar().contains("http")) {
                // 网络头像
                Glide.with(this)
                        .load(userInfo.getAvatar())
                        .transform(new CircleCrop())
                        .placeholder(taskHeadPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(taskHeadPortrait);
            } else {

                try {
                    @SuppressWarnings("rawtypes")
                    Class drawable = Class.forName("com.teltenex.accounts.R$drawable");
                    Field field = drawable.getField(userInfo.getAvatar());
                    int resourceId = field.getInt(field);
                    taskHeadPortrait.setImageResource(resourceId);
                } catch (Exception e) {
                    taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            taskNickName.setText(userInfo.getNickName());
        } else {
            String wechatId = userInfo.getWechatId();
            taskNickName.setText(wechatId);
        }

        String appName = getString(R.string.app_name);
        taskDesc.setText(Html.fromHtml(getString(R.string.task_share_desc, appName)));
    }

    /**
     * Base QQ callback whose handlers do nothing; onComplete casts the result to JSONObject and
     * routes it to onResult, which shareListener overrides and which ShareResultListener extends.
     */
    class ShareListener implements IUiListener {

        void onResult(JSONObject jsonObject) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError arg0) {
        }

        @Override
        public void onWarning(int arg0) {
        }

        @Override
        public void onComplete(Object arg0) {
            onResult((JSONObject) arg0);
        }

    }

    /**
     * Used as the login listener and in onActivityResult; any completed result calls shareToQq, so
     * a successful login proceeds straight to the image share.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        protected void onResult(JSONObject jsonObject) {
            shareToQq();
        }
    };

    /**
     * 压缩一下缩略图
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        // Scales to width 150 while keeping the aspect ratio, e.g. 1080x1920 becomes 150x266 by
        // integer division. JPEG quality then steps 90, 80, ... 10 until the bytes are under
        // 32000; if even quality 10 is larger, those last bytes are still returned.
        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 150, bitmap.getHeight() * 150 / bitmap.getWidth(), true);
        byte[] datas = null;
        for (int quality = 90; quality > 0; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, quality, out);
            datas = out.toByteArray();
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (datas.length < 32000)
                break;
        }
        // Only the scaled copy is recycled here, so the caller's bitmap stays usable for the image
        // object.
        thumbnail.recycle();
        return datas;
    }

    /**
     * 发送一个分享请求到微信.
     *
     * @param shareText 分享的文本
     * @param bitmap    图片
     * @param isCircle  是否朋友圈
     */
    private void sendToWeixin(String shareText, Bitmap bitmap,
                              boolean isCircle) {
        WXMediaMessage msg = new WXMediaMessage();

        // The timeline always gets the title; a friend chat gets it only while titleSet is false.
        if (isCircle) {
            msg.title = shareTitle;
            msg.description = shareText;
        } else {
            // 在titleSet为true的时候不传title
            if (!titleSet) {
                msg.title = shareTitle;
            }
            msg.description = shareText;
        }

        String type = "text";
        // With a bitmap the message carries the image and a compressed thumbnail; without one it
        // falls back to a text object, and the type tag becomes the transaction prefix.
        if (null != bitmap) {
            type = "img";
            msg.mediaObject = new WXImageObject(bitmap);
            msg.thumbData = compressThumbnail(bitmap);
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = shareText;
            msg.mediaObject = textObject;
        }


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(type);
        req.message = msg;
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        // Reports the task right after the request is handed to WeChat, without waiting for any
        // reply.
        notifyTaskFinished();

    }

    /**
     * 分享图片到QQ
     */
    final void shareToQq() {
        // Request type 5 asks QQ for an image-only share of the file at sharePicPath, so
        // captureShareImage must have cached it first; ShareResultListener handles the outcome.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", reqTypeImage);
        bundle.putString("imageLocalUrl", sharePicPath);
        bundle.putString("appName", getString(R.string.app_name));

        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        new QQShare(this, tencent.getQQToken()).shareToQQ(this, bundle, new ShareResultListener(this));
    }

    /**
     * 分享到微信
     */
    private void shareImageToTarget(String shareText,
                                    boolean isCircle) {
        // Returns silently when there is no snapshot or it was recycled; a toast appears only when
        // WeChat is missing.
        if (isWxInstalled()) {
            Bitmap bitmap = null;
            if (shareBitmap != null) {
                if (shareBitmap.isRecycled()) {
                    return;
                }
                bitmap = shareBitmap;
            } else {
                return;

            }
            sendToWeixin(shareText, bitmap, isCircle);
        }
    }

    /**
     * 分享到指定目标
     */
    private void shareTo(int msgShareType) {
        // Without a network it only shows a toast; each branch starts its share and then logs a
        // statistics event.
        if (!SystemUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }
        switch (msgShareType) {
            case shareTypeWx:
                shareImageToTarget(shareDesc,  false);
                com.baidu.mobstat.StatService.onEvent(this, "SignInShareActivity", "微信好友分享", 1);
                break;
            case shareTypeWxCircle:
                shareImageToTarget(shareDesc,  true);
                com.baidu.mobstat.StatService.onEvent(this, "SignInShareActivity", "朋友圈分享", 1);
                break;
            case shareTypeQq:
                loginClickListener.onClick(null);
                com.baidu.mobstat.StatService.onEvent(this, "SignInShareActivity", "QQ分享", 1);
                break;
        }
    }

    /**
     * The drawing cache is copied with createBitmap before caching is turned off, because turning
     * it off releases the cached bitmap.
     */
    private void captureShareImage() {
        if (shareType == 0) {
            shareLayout.setDrawingCacheEnabled(true);
            shareLayout.buildDrawingCache();
            //创建Bitmap
            shareBitmap = Bitmap.createBitmap(shareLayout.getDrawingCache());
            //并且将缓存关闭
            shareLayout.setDrawingCacheEnabled(false);
        } else {
            taskShareLayout.setDrawingCacheEnabled(true);
            taskShareLayout.buildDrawingCache();
            shareBitmap = Bitmap.createBitmap(taskShareLayout.getDrawingCache());
            taskShareLayout.setDrawingCacheEnabled(false);
        }
        // sharePicPath is set before shareTo because the QQ path reads that file path.
        if (shareBitmap != null) {
            shareBitmap = tintBitmap(0xffffffff, shareBitmap);
            sharePicPath = BitmapUtil.cacheBitmap(SignInShareActivity.this, shareBitmap);
            shareTo(shareTarget);
        } else {
            Toast.makeText(SignInShareActivity.this, "获取分享图片失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查是否安装了微信
     */
    private boolean isWxInstalled() {
        // Shows a toast before returning false, so callers need no message of their own.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Runs only for a task card; on success it broadcasts the finish action, and a failure is
     * ignored.
     */
    final void notifyTaskFinished() {
        if (shareType == 0) {
            return;
        }
        new ShopApi(this).completeTask(taskId, new RequestCallback() {
            @Override
            public void onSuccess() {
                sendBroadcast(new Intent("com.taltedex.alarmcolck.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Results reach the QQ SDK only when the last click chose QQ, and shareListener turns a
     * completed login into shareToQq.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareTarget == shareTypeQq) {
            Tencent.onActivityResultData(requestCode, resultCode,
                    data, shareListener);
        }
    }


    /**
     * Each share button records its target before capturing, because captureShareImage passes
     * shareTarget to shareTo; back finishes with the custom transition.
     */
    @OnClick({R.id.back_bt, R.id.share_wx, R.id.share_wx_circle, R.id.share_qq, R.id.share_sina})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.share_wx:
                shareTarget = shareTypeWx;
                captureShareImage();
                break;
            case R.id.share_wx_circle:
                shareTarget = shareTypeWxCircle;
                captureShareImage();
                break;
            case R.id.share_qq:
                shareTarget = shareTypeQq;
                captureShareImage();
                break;
            case R.id.share_sina:
                shareTarget = shareTypeSina;
                captureShareImage();
                break;

        }
    }

    /**
     * The order matters: the cache dirs exist before any image is cached, the views are bound
     * before the bind methods touch them, and bindSignInInfo sets userInfo before
     * bindTaskShareInfo reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(SignInShareActivity.this, -1, true);
        BitmapUtil.initCacheDirs();
        setContentView(R.layout.task_sign_in_share_layout);
        ButterKnife.bind(SignInShareActivity.this);

        bindSignInInfo();
        bindTaskShareInfo();
        initSdk();

    }

    /**
     * Back finishes with the same transition as the back button, without calling the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * App.isWaitingResult is set for every request code; only request 12 hides the permission
     * panel and clears the flag in AppPrefs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.isWaitingResult = true;
        switch (requestCode) {
            case 12:
                if (permissionDialog != null) {
                    permissionDialog.setVisibility(View.GONE);
                }
                if (permissionHelper != null) {
                    permissionHelper.setPermissionShow(false);
                }
                break;
        }
    }
}
