/*
 * Shows a panel of share buttons and sends the title, content, image or link from the starting
 * intent to WeChat friends, WeChat Moments or QQ through the Tencent SDKs. onCreate reads the
 * extras and decodes the image path into thumbnail, initSdks creates the QQ and WeChat handles,
 * and initShareButtons tags each button with its channel constant and wires it to
 * ChannelClickListener, which calls onChannelClicked. A non-blank taskId turns WeChat shares into
 * webpage messages that also report the task done through ShopApi; otherwise WeChat gets the
 * thumbnail as an image. QQ shares log in first when the session is not valid, and ShareUiListener
 * and its subclasses finish the activity on cancel, error and most completions.
 */
package com.taltedex.alarmcolck.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import settings.AppPrefs;

import java.io.ByteArrayOutputStream;

import app.shop.ShopApi;

import common.StringUtils;

import org.json.JSONObject;

import callback.RequestCallback;


import com.taltedex.alarmcolck.util.BitmapUtil;
public class ShareActivity extends Activity {

    /**
     * Channel constants double as button view tags and as the cases of onChannelClicked;
     * shareChannel is compared against SHARE_QQ.
     */
    private static final int SHARE_SINA = 0;
    private static final int SHARE_WEIXIN = 1;
    private static final int SHARE_WEIXIN_CIRCLE = 2;
    private static final int SHARE_QQ = 3;
    private static final int SHARE_QZONE = 4;

    /**
     * Intent extra keys; onCreate reads the image, url, event, pic-only, title and content ones,
     * and the task id under the literal "task_id".
     */
    public static final String KEY_SHARE_TYPE = "share_type";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_QQ_ONLY_SHARE_PIC = "qq_only_share_pic";
    private static final String KEY_IS_EVENT = "isEvent";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URL = "url";
    public static final String KEY_WEIBO_CONTENT = "weibo_content";
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_PURPOSE = "purpose";
    public static final String KEY_THUMBNAIL = "thumbnail";
    public static final String KEY_CITY_ID = "city_id";
    public static final int SHARE_TYPE_NORMAL = 1;
    public static final int SHARE_TYPE_IMAGE = 2;

    private Tencent tencent;
    private IWXAPI wxApi;
    private String title;
    private String content;
    private String imagePath;
    private Bitmap thumbnail;
    private LinearLayout weixinLayout;
    private LinearLayout weixinCircleLayout;
    private LinearLayout sinaLayout;
    private LinearLayout qqShareLayout;
    private String idPrefix;

    LinearLayoutManager layoutManager;

    AppPrefs permissionHelper;

    int flag = 0;

    private boolean hideTitle = false;
    private boolean onlyPic = false;
    private String eventKey = null;
    private boolean isEvent = false;

    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;
    private Dialog dialog;

    private String buildTransaction(String type) {
        // A non-blank idPrefix overrides type; otherwise type, or nothing when type is null, is
        // followed by the current millis, e.g. type "img" at 12345 ms gives "img12345".
        if (!StringUtils.isBlank(idPrefix)) {
            return idPrefix + System.currentTimeMillis();
        }
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static Bitmap flattenOnWhite(Context context, Bitmap from) {
        // The copy starts filled white and the source is drawn over it, so transparent pixels
        // become white before the JPEG thumbnail compression, which has no alpha channel; the
        // source bitmap is left as it was.
        Bitmap to = Bitmap.createBitmap(from.getWidth(), from.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(to);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        canvas.drawBitmap(from, 0, 0, new Paint());
        return to;
    }

    private void initSdks() {
        // Both handles stay null until this runs, and every share, login and install check
        // dereferences them, so onCreate calls it before any button can be tapped.
        Tencent.setIsPermissionGranted(true);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.taltedex.alarmcolck.fileProvider");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    private void initShareButtons() {

        sinaLayout = (LinearLayout) findViewById(R.id.sina_weibo);
        qqShareLayout = (LinearLayout) findViewById(R.id.qq_share);

        // In event mode only the WeChat buttons show; the Weibo and QQ views are still set up
        // below, only hidden.
        if (isEvent) {
            ((LinearLayout) sinaLayout.getParent()).setWeightSum(0.5f);
            sinaLayout.setVisibility(View.GONE);
            qqShareLayout.setVisibility(View.GONE);
        }

        weixinLayout = (LinearLayout) findViewById(R.id.weixin);
        weixinCircleLayout = (LinearLayout) findViewById(R.id.weixin_circle);


        ImageView imgView = (ImageView) sinaLayout.findViewById(R.id.img);
        imgView.setImageResource(R.drawable.share_sina);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView textView = (TextView) sinaLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_sina);
        // Each tag is the channel constant that ChannelClickListener casts back to Integer.
        sinaLayout.setTag(SHARE_SINA);
        sinaLayout.setOnClickListener(channelClickListener);


        imgView = (ImageView) qqShareLayout.findViewById(R.id.img);
        imgView.setImageResource(R.drawable.share_qq);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        textView = (TextView) qqShareLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_qq);
        qqShareLayout.setTag(SHARE_QQ);
        qqShareLayout.setOnClickListener(channelClickListener);

        imgView = (ImageView) weixinLayout.findViewById(R.id.img);
        imgView.setImageResource(R.drawable.share_wx);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        textView = (TextView) weixinLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_weixin);
        weixinLayout.setTag(SHARE_WEIXIN);
        weixinLayout.setOnClickListener(channelClickListener);

        imgView = (ImageView) weixinCircleLayout.findViewById(R.id.img);
        imgView.setImageResource(R.drawable.share_wx_circle);
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        textView = (TextView) weixinCircleLayout.findViewById(R.id.txt);
        textView.setText(R.string.share_to_circle);
        weixinCircleLayout.setTag(SHARE_WEIXIN_CIRCLE);
        weixinCircleLayout.setOnClickListener(channelClickListener);
    }

    final boolean isChannelReady(int channel) {
        // Only the WeChat channels need a check, which also shows the not-installed toast; every
        // other channel counts as ready.
        if (channel == SHARE_WEIXIN || channel == SHARE_WEIXIN_CIRCLE) {
            return checkWxInstalled();
        }
        return true;
    }

    private byte[] compressThumb(Bitmap bitmap) {
        byte[] bytes = null;
        final int TARGET_WIDTH = 150;

        // Width becomes 150 and height keeps the aspect ratio by integer division, e.g. 600x400
        // gives 150x100.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, TARGET_WIDTH, TARGET_WIDTH * bitmap.getHeight() / bitmap.getWidth(), true);
        boolean success;
        // Quality drops 90, 80, ... 10 until the JPEG is under 32000 bytes, e.g. 40000 bytes at 90
        // then 30000 at 80 stops at 80; if even 10 is too large, the last bytes are returned
        // anyway.
        for (int quality = 90; quality > 0; quality -= 10) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

            bytes = stream.toByteArray();
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            success = bytes.length < 32000;
            if (success) {
                break;
            }
        }

        // Only the scaled copy is recycled; the caller's bitmap stays usable.
        resizedBitmap.recycle();
        return bytes;
    }

    private void sendToWeixin(String description, Bitmap image, boolean moments) {

        String type;

        WXMediaMessage msg = new WXMediaMessage();

        // Moments always gets the title; a friend share drops it when hideTitle is set.
        if (moments) {
            msg.title = title;
            msg.description = description;
        } else {
            if (!(hideTitle)) {
                msg.title = title;
            }
            msg.description = description;
        }

        // With an image the full bitmap is sent along with a compressed thumbnail; without one the
        // description goes as plain text, and type feeds the transaction id.
        if (image != null) {
            msg.mediaObject = new WXImageObject(image);
            msg.thumbData = compressThumb(image);
            type = "img";
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = description;
            msg.mediaObject = textObject;
            type = "text";
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        req.scene = (moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
        wxApi.sendReq(req);
    }

    final void shareToQq() {
        Bundle params = new Bundle();
        // The pic-only branch sends only the local image path; otherwise title and summary go as a
        // text share.
        if (onlyPic) {
            // QQ分享只有图片内容
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
        }
        // targetUrl defaults to an empty string, so the key is added only when a URL extra was
        // given.
        if (!(StringUtils.isBlank(targetUrl))) {
            params.putString("targetUrl", targetUrl);
        }
        params.putString("appName", getString(R.string.app_name));
        // ShareResultListener handles the outcome and finishes the activity in each case.
        new QQShare(this, tencent.getQQToken())
                .shareToQQ(this, params, new ShareResultListener(this));
    }

    /**
     * With no image path, or no decoded image, the bundled share logo, flattened on white, becomes
     * the thumbnail.
     */
    private void sendWebpageToWeixin(String description, String url, boolean moments) {
        if (StringUtils.isBlank(imagePath) || thumbnail == null) {
            thumbnail = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_logo);
            thumbnail = flattenOnWhite(this, thumbnail);
        }

        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webObject);

        // Moments shows the description in the title slot; a friend share uses the real title.
        if (moments) {
            msg.title = description;
        } else {
            msg.title = title;
        }

        msg.description = description;
        msg.thumbData = compressThumb(thumbnail);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = (moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
        wxApi.sendReq(req);

        // The task is reported right after the request is handed to WeChat, not after WeChat
        // confirms a share; notifyTaskFinished returns at once for a blank taskId.
        notifyTaskFinished();
    }

    private boolean checkWxInstalled() {
        // Shows a toast when WeChat is missing, so callers need not report it themselves.
        if (!(wxApi.isWXAppInstalled())) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private void sendWeixinShare(String description, boolean moments) {
        // The thumbnail must exist and not be recycled; a failed or skipped decode in onCreate
        // leaves it null, and then the activity just finishes with nothing sent.
        if (checkWxInstalled() && (thumbnail != null) && (!(thumbnail.isRecycled()))) {
            sendToWeixin(description, thumbnail, moments);
        } else {
            finish();
        }
    }

    /**
     * Field initialisers run at construction, so this listener exists before initShareButtons
     * attaches it in onCreate.
     */
    private View.OnClickListener channelClickListener = new ChannelClickListener(this);

    final void onChannelClicked(int channel) {
        String share_content = content;
        // Content is null when the starting intent had no content extra, and then nothing is
        // shared.
        if (share_content == null) {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }
        switch (channel) {
            case SHARE_WEIXIN:
                // A non-blank task id picks the webpage share, which also reports the task done.
                if (!StringUtils.isBlank(taskId)) {
                    this.sendWebpageToWeixin(share_content, targetUrl, false);
                } else {
                    this.sendWeixinShare(share_content, false);
                }
                // 微信好友分享
                StatService.onEvent(this, "ShareActivity", "微信好友分享", 1);
                finish();
                break;
            case SHARE_WEIXIN_CIRCLE:
                if (!StringUtils.isBlank(taskId)) {
                    this.sendWebpageToWeixin(share_content, targetUrl, true);
                } else {
                    this.sendWeixinShare(share_content, true);
                }
                // 朋友圈分享
                StatService.onEvent(this, "ShareActivity", "朋友圈分享", 1);
                finish();
                break;
            case SHARE_QQ:
                // The QQ case does not finish here, because the login and share callbacks finish
                // the activity when they end.
                qqAuthClick.onClick(null);
                // QQ分享
                StatService.onEvent(this, "ShareActivity", "QQ分享", 1);
                break;
            case SHARE_QZONE:
                qqShareClick.onClick(null);
                finish();
                break;
        }
    }

    /**
     * When tencent.isSessionValid() returns false, this calls tencent.login first and goes on to
     * shareToQzone from its completion callback. Otherwise it shares right away.
     */
    private View.OnClickListener qqShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!tencent.isSessionValid()) {
                ShareUiListener qzoneListener = new ShareUiListener() {
                    @Override
                    void doComplete(JSONObject values) {
                        shareToQzone();
                    }
                };
                tencent.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", qzoneListener);

            } else {
                shareToQzone();
            }
        }
    };

    private View.OnClickListener qqAuthClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!tencent.isSessionValid()) {
                tencent.login(ShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", authListener);
            } else {
                shareToQq();
            }
        }
    };

    /**
     * Also receives the QQ login result routed from onActivityResult, and on success goes on to
     * shareToQq.
     */
    private ShareUiListener authListener = new QqLoginListener(this);

    /**
     * Inner, non-static class, so subclasses in other files construct it with
     * shareActivity.super(). Cancel, error and the default doComplete finish the activity;
     * onComplete casts the SDK result to JSONObject before handing it to doComplete, and warnings
     * are ignored.
     */
    class ShareUiListener implements IUiListener {

        @Override
        public void onCancel() {
            ShareActivity.this.finish();
        }

        @Override
        public void onComplete(Object o) {
            doComplete((JSONObject) o);
        }

        void doComplete(JSONObject values) {
            System.out.println("@@@@ doComplete");
            finish();
        }

        @Override
        public void onError(UiError e) {
            System.out.println("@@@@ onError");
            ShareActivity.this.finish();
        }

        @Override
        public void onWarning(int i) {

        }

    }

    /**
     * Sends title, local image, summary and app name as a QQShare request; the plain
     * ShareUiListener finishes the activity on every outcome except a warning.
     */
    private void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("imageLocalUrl", imagePath);
        params.putString("summary", content);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("cflag", 1);
        final QQShare qqShare = new QQShare(this, tencent.getQQToken());
        qqShare.shareToQQ(this, params, new ShareUiListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is handed on, with authListener, only when the last tapped channel was QQ.
        if (shareChannel == SHARE_QQ) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, authListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the open animation, matching the same call in onPause.
        overridePendingTransition(0, 0);

        Intent intent = getIntent();

        BitmapUtil.initCacheDirs();

        setContentView(R.layout.share_layout);

        ButterKnife.bind(this);
        permissionHelper = new AppPrefs(this);

        if (intent.hasExtra(KEY_IMAGE)) {
            imagePath = intent.getStringExtra(KEY_IMAGE);
        }

        if (intent.hasExtra("task_id")) {
            taskId = intent.getStringExtra("task_id");
        }

        if (intent.hasExtra(KEY_URL)) {
            targetUrl = intent.getStringExtra(KEY_URL);
        }

        // eventKey is null as declared and not assigned in this class, so without the extra
        // isEvent is false.
        if (intent.hasExtra(KEY_IS_EVENT)) {
            isEvent = intent.getBooleanExtra(KEY_IS_EVENT, false);
        } else {
            isEvent = (eventKey != null);
        }

        if (getIntent().hasExtra(KEY_QQ_ONLY_SHARE_PIC)) {
            onlyPic = getIntent().getBooleanExtra(KEY_QQ_ONLY_SHARE_PIC, false);
        }

        title = intent.getStringExtra(KEY_TITLE);
        content = intent.getStringExtra(KEY_CONTENT);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, which
        // sendWeixinShare treats as nothing to send.
        if (!StringUtils.isBlank(imagePath)) {
            thumbnail = BitmapFactory.decodeFile(imagePath);
        }


        initSdks();

        initShareButtons();
    }

    @Override
    protected void onDestroy() {
        // Recycles whichever bitmap thumbnail holds at this point, either the decoded image or the
        // flattened logo set by sendWebpageToWeixin.
        if (thumbnail != null) {
            if (!(thumbnail.isRecycled())) {
                thumbnail.recycle();
            }
            thumbnail = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // The page name matches the onPageStart call in onResume, so the statistics service pairs
        // the two.
        StatService.onPageEnd(this, "分享页面");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is set for every request code; only code 12 also hides the permission dialog
        // and stores that it should not be shown again.
        App.isWaitingResult = true;
        switch (requestCode) {
            case 12: {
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

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "分享页面");
    }

    private Rect touchBounds = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The Rect is allocated once and reused for later touches.
            if (touchBounds == null) {
                touchBounds = new Rect();
            }
            this.findViewById(R.id.global).getGlobalVisibleRect(touchBounds);
            // A press outside the visible bounds of the global view closes the activity and
            // consumes the event.
            if (!(touchBounds.contains((int) event.getX(), (int) event.getY()))) {
                this.finish();
                return true;
            }
        }
        return super.onTouchEvent(event);

    }

    /**
     * -1 means no channel has been tapped yet; ChannelClickListener sets it. taskId and targetUrl
     * start as empty strings, so the isBlank checks treat a missing extra as blank.
     */
    int shareChannel = -1;
    String taskId = "";
    String targetUrl = "";

    final void notifyTaskFinished() {
        // Without a task id nothing is reported; ShopApi failures are ignored, and success sends
        // the task-finish broadcast.
        if (StringUtils.isBlank(taskId)) return;
        new ShopApi(this).completeTask(taskId, new RequestCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                sendBroadcast(new Intent("com.taltedex.alarmcolck.action.task.finish"));
            }
        });
    }
}
