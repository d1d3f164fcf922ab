/*
 * Shows a withdrawal screen where the user picks a commodity from a three-column grid and cashes
 * out points to WeChat or Alipay. Account labels and the withdrawable score come from
 * AccountManager at start and again when an account-info broadcast arrives. The commodity list is
 * requested through ShopApi and drawn when WithdrawalHandler gets what 2. Each pay button checks
 * the network, may show a one-time READ_PHONE_STATE explanation, checks the selected price against
 * userScore, then starts an authorization flow whose user info reaches a bottom confirmation
 * dialog. Confirming calls submitWithdrawal, which on success refreshes the account and reopens
 * the dialog in its submitted form.
 */
package com.taltedex.alarmcolck.task;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.WechatUserInfo;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.view.MyGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.shop.AuthResult;
import app.shop.Commodity;
import app.shop.ShopApi;

import common.ScreenUtils;
import common.StringUtils;

import callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AccountCallback;
import callback.RequestCallback;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.ToastUtil;
import com.taltedex.alarmcolck.util.BroadcastHelper;
/**
 * 提现兑换
 */
public class CashWithdrawalActivity extends Activity {

    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;

    //兑换的积分列表
    List<Commodity> items = new ArrayList<>();

    @BindView(R.id.wx_pay)
    TextView wxPay;

    @BindView(R.id.ali_pay)
    TextView aliPay;

    /**
     * Built in initViews over items. Both the click selection and the what-2 branch of the handler
     * call notifyDataSetChanged on it after updating the selected flags.
     */
    CashWithdrawalItemAdapter adapter;

    @BindView(R.id.my_integral)
    TextView name;

    @BindView(R.id.ps_text)
    TextView psText;

    @BindView(R.id.score_text)
    TextView scoreText;

    @BindView(R.id.withdraw_score_text)
    TextView withdrawScoreText;

    @BindView(R.id.withdrawal_layout)
    RelativeLayout withdrawalLayout;

    //商城服务
    ShopApi withdrawalApi;

    /**
     * Index into items of the chosen commodity. It starts at 0, so the first item is preselected
     * when the list loads. withdrawByWechat, requestAlipayAuth and submitWithdrawal read it only
     * after checking that it is below items.size().
     */
    int selectedIndex = 0;
    /**
     * Withdrawable points parsed from AccountInfo. A commodity whose price exceeds this is refused
     * before any authorization starts: price 100 with userScore 80 shows the not-enough-points
     * toast.
     */
    int userScore = 0;
    /**
     * Unit shown in the withdrawable text and passed to the adapter. It is replaced by the points
     * label with 我的 removed, so 我的豆豆 gives 豆豆.
     */
    String scoreUnit = "豆豆";

    /**
     * Message codes for WithdrawalHandler. 0x0B to 0x0D are 11 to 13, which keeps them apart from
     * the plain 1 and 2 codes that the same switch also handles.
     */
    public static final int MSG_AUTH_RESULT = 0x0B;
    public static final int MSG_USER_INFO = 0x0C;
    public static final int MSG_USER_INFO_FAILED = 0x0D;
    /**
     * Built with Handler's no-argument constructor while the activity is created on the main
     * thread. Its messages and posted runnables therefore run on that thread, even when they are
     * sent from the auth or worker threads.
     */
    WithdrawalHandler handler = new WithdrawalHandler(this);
    // 记录待处理的支付方式：1=微信，2=支付宝，-1=无待处理
    private int pendingPayType = -1;
    /**
     * Cleared the first time the explanation dialog is shown, so within one activity instance that
     * dialog appears at most once. Later taps go on without asking.
     */
    private boolean shouldAskPermission = true;

    //微信的接口api
    IWXAPI wxApi;
    /**
     * Holds the latest withdraw dialog so the button listeners made in showWithdrawDialog can
     * dismiss it. Each call replaces it with a new CustomDialog.
     */
    CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(CashWithdrawalActivity.this, Color.WHITE,true);
        setContentView(R.layout.task_cash_withdrawal_layout);
        // Must run before initViews, which writes to the bound TextViews and RecyclerView.
        ButterKnife.bind(this);
        //初始化视图
        initViews();
        //获取商城兑换列表
        initWithdrawalApi();

        //微信授权结果与账户信息广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.alarmcolck.action.wx.empower.success");
        filter.addAction("doudou.action.account.info.success");
        // Registered after initViews, so both branches of accountReceiver write to views that
        // already exist.
        BroadcastHelper.getInstance().registerReceiver(this, accountReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(accountReceiver != null){
            unregisterReceiver(accountReceiver);
        }
    }

    /**
     * The WeChat branch forwards the response through handler. The account branch rereads
     * AccountManager and repeats the label update from initViews, but leaves psText and the
     * adapter untouched.
     */
    private  BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.taltedex.alarmcolck.action.wx.empower.success".equals(intent.getAction())){
                String strContent = intent.getStringExtra("response");
                Bundle bundle = new Bundle();
                bundle.putString("response", strContent);
                Message message = new Message();
                message.setData(bundle);
                // The handler reads the "response" extra as WechatUserInfo JSON and opens the
                // WeChat withdraw dialog.
                message.what = MSG_USER_INFO;
                handler.sendMessage(message);

            } else if("doudou.action.account.info.success".equals(intent.getAction())){

                AccountManager accountManager = new AccountManager(CashWithdrawalActivity.this);
                AccountInfo accountInfo = accountManager.getAccountInfo();

                if (accountInfo != null) {
                    name.setText(accountInfo.getPointsLabel());
                    scoreText.setText(accountInfo.getPointsBalance());
                    // Empty withdrawable points count as 0; other text must be numeric, because
                    // Integer.valueOf throws NumberFormatException otherwise.
                    userScore = StringUtils.isEmpty(accountInfo.getWithdrawablePoints()) ? 0 : Integer.valueOf(accountInfo.getWithdrawablePoints());
                    // Updated before the text below is built, so a new label changes the unit in
                    // the same pass.
                    if (!StringUtils.isEmpty(accountInfo.getPointsLabel())) {
                        scoreUnit = accountInfo.getPointsLabel().replace("我的", "");
                    }

                    String withdrawScoreJFText = "0";
                    if(!StringUtils.isEmpty(accountInfo.getWithdrawablePoints())){
                        withdrawScoreJFText = accountInfo.getWithdrawablePoints();
                    }
                    // Uses the raw string: withdrawable 50 with unit 豆豆 gives (可提现50个豆豆). Empty
                    // text falls back to 0.
                    withdrawScoreText.setText("(可提现"+ withdrawScoreJFText+"个"+scoreUnit+")");
                }
            }
        }
    };

    private void initWithdrawalApi(){
        // Must exist before any pay button is used, because requestAlipayAuth, loadAlipayUserInfo
        // and submitWithdrawal call it without a null check.
        withdrawalApi = new ShopApi(this);
        // Hands over the shared items list and the handler. The what-2 branch of WithdrawalHandler
        // reads items and shows or hides withdrawalLayout.
        ShopApi.fetchCommodities(this, handler, items);
    }


    /**
     * 视图初始化
     */
    private void initViews(){
        AccountManager accountManager = new AccountManager(CashWithdrawalActivity.this);
        AccountInfo accountInfo = accountManager.getAccountInfo();

        if (accountInfo != null) {

            name.setText(accountInfo.getPointsLabel());
            // Only this startup path sets the note text; the broadcast branch leaves it as it is.
            psText.setText(accountInfo.getNote());
            scoreText.setText(accountInfo.getPointsBalance());
            // Same rule as the broadcast handler: empty login-type text is 0, otherwise it must parse as an integer.
            userScore = StringUtils.isEmpty(accountInfo.getWithdrawablePoints()) ? 0 : Integer.valueOf(accountInfo.getWithdrawablePoints());
            if (!StringUtils.isEmpty(accountInfo.getPointsLabel())) {
                scoreUnit = accountInfo.getPointsLabel().replace("我的", "");
            }

            String withdrawScoreJFText = "0";
            if(!StringUtils.isEmpty(accountInfo.getWithdrawablePoints())){
                withdrawScoreJFText = accountInfo.getWithdrawablePoints();
            }
            withdrawScoreText.setText("(可提现"+ withdrawScoreJFText+"个"+scoreUnit+")");
        }

        // scoreUnit is passed once here as a String, so reassigning the field after a later
        // broadcast does not change the unit the adapter received.
        adapter = new CashWithdrawalItemAdapter(this, items,scoreUnit);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        // Three items per row, with scrolling turned off through setCanScroll(false). The manager
        // is attached after the adapter.
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(this,3);
        layoutManager.setCanScroll(false);

        mRecyclerView.setLayoutManager(layoutManager);


        adapter.setOnItemClickListener(new CashWithdrawalItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Single selection: the clicked index becomes selectedIndex and the only flagged
                // item, then the whole grid redraws. An index outside the list clears every flag
                // and leaves selectedIndex unchanged.
                int leng = items.size();
                for(int i =0;i<leng;i++){
                    Commodity commodity = items.get(i);
                    if(i == index){
                        selectedIndex = index;
                        commodity.selected = true;
                    }else {
                        commodity.selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    @OnClick({R.id.back_bt,R.id.mall_rules_bt,R.id.exchange_record,R.id.wx_pay,R.id.ali_pay})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_bt:
               finish();
                break;

            case R.id.mall_rules_bt:
                WebViewActivity.startWithShare(this,"http://www.alarm-app.example/help/shiftDesc.html",false,"","","");
                break;

            case R.id.exchange_record:
                // score_type 3 plus isWithdrawal. The submitted dialog's cancel button opens the
                // same activity with score_type 3 but no isWithdrawal extra.
                Intent intent = new Intent(CashWithdrawalActivity.this,ScoreDetailedActivity.class);
                intent.putExtra("score_type", 3);
                intent.putExtra("isWithdrawal",true);
                startActivity(intent);

                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            case R.id.wx_pay:
                if (!SystemUtils.isNetworkAvailable(CashWithdrawalActivity.this)) {
                    Toast.makeText(CashWithdrawalActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Recorded before the permission check so that onRequestPermissionsResult can
                // resume the WeChat path after the explanation dialog.
                pendingPayType = 1;//微信
                // The explanation dialog appears only when the permission is missing and
                // shouldAskPermission is still true. Otherwise the flow continues at once, with or
                // without the permission.
                if (shouldAskPermission && ContextCompat.checkSelfPermission(CashWithdrawalActivity.this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    shouldAskPermission = false;
                    showPermissionDialog();
                    return;
                }

                withdrawByWechat();
                break;

            case R.id.ali_pay:
                if (!SystemUtils.isNetworkAvailable(CashWithdrawalActivity.this)) {
                    Toast.makeText(CashWithdrawalActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same flow as WeChat, except pendingPayType 2 makes the permission result resume
                // requestAlipayAuth.
                pendingPayType = 2;//支付宝
                if (shouldAskPermission && ContextCompat.checkSelfPermission(CashWithdrawalActivity.this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    shouldAskPermission = false;
                    showPermissionDialog();
                    return;
                }

                requestAlipayAuth();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same animation pair used when opening records, and
        // returns false instead of passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理兑换列表、授权结果及用户信息消息
     */
    public class WithdrawalHandler extends Handler {
        /**
         * Every message is dropped once the referenced activity has been collected. Otherwise the
         * branches work directly on the outer activity's fields.
         */
        private WeakReference<Activity> activityRef;

        public WithdrawalHandler(Activity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            if (activityRef.get() != null) {

                switch (msg.what) {
                    // An empty or null list hides withdrawalLayout. Otherwise the item at
                    // selectedIndex is flagged again and the rest are cleared, so the earlier
                    // choice (0 at start) stays highlighted after a reload.
                    case 2:
                        if(items == null|| items.size() == 0){
                            withdrawalLayout.setVisibility(View.GONE);
                        }else {

                            withdrawalLayout.setVisibility(View.VISIBLE);

                            int leng = items.size();
                            for(int i =0;i<leng;i++){

                                Commodity commodity = items.get(i);
                                if(i == selectedIndex){
                                    selectedIndex = i;
                                    commodity.selected = true;
                                }else {
                                    commodity.selected = false;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case 1:
                        // Code 1 only shows the vip_1 string as a toast.
                        Toast.makeText(CashWithdrawalActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                        break;

                    case MSG_USER_INFO:{
                        String strContent = msg.getData().getString("response");
                        // An empty response, or JSON that Gson maps to null, opens nothing. A
                        // parsed object is kept in userInfo because submitWithdrawal's success
                        // path rebuilds the dialog from that field.
                        if (!StringUtils.isEmpty(strContent)) {
                            Gson mGson = new GsonBuilder()
                                    .enableComplexMapKeySerialization()
                                    .disableHtmlEscaping()
                                    .create();
                            Type type = new TypeToken<WechatUserInfo>() {}.getType();
                            WechatUserInfo wechatUserInfo = mGson.fromJson(strContent,type);
                            if(wechatUserInfo != null){
                                userInfo = wechatUserInfo;
                                showWithdrawDialog(wechatUserInfo,true,false);
                            }

                        }

                    }break;

                    case MSG_AUTH_RESULT: {//支付宝授权结果
                        // msg.obj must be the Map returned by authV2 in authAlipay, since it is
                        // cast without a check.
                        AuthResult auth = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = auth.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(auth.getResultCode(), "200")) {
                            // Only success with a non-null auth code continues. A null code falls
                            // through to break with no toast.
                            final String authCode = auth.getAuthCode();
                            if(authCode != null){

                                // loadAlipayUserInfo runs on a new thread that prepares its own
                                // Looper. The thread then blocks in Looper.loop() until one of the
                                // bindAuthCode callbacks calls quitSafely on it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Looper.prepare();
                                        loadAlipayUserInfo(authCode);
                                        Looper.loop();
                                    }
                                }).start();

                                // Returns straight out of handleMessage. Nothing follows the
                                // switch, so this acts like break.
                                return;
                            }
                        } else {
                            // 其他状态值则为授权失败
                            if (TextUtils.isEmpty(auth.getAuthCode())) {
                                ToastUtil.show(activityRef.get(), "授权取消");

                            } else {
                                ToastUtil.show(activityRef.get(), String.format("授权失败_authCode:%s", auth.getAuthCode()));

                            }
                        }
                        break;
                    }
                    case MSG_USER_INFO_FAILED:{
                        // Shared failure toast for an incomplete Alipay response, a JSON error or
                        // a failed bindAuthCode call.
                        ToastUtil.show(activityRef.get(), "获取用户信息失败");
                    }break;
                }
            }
        }
    }

    private void loadAlipayUserInfo(final String authCode){
        // Captured on the thread prepared in the MSG_AUTH_RESULT branch, so the callbacks can end
        // that thread's loop. On a thread without a Looper this is null and nothing is quit.
        final Looper looper = Looper.myLooper();

        withdrawalApi.bindAuthCode(authCode, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // Quitting comes first, so the loop ends even when the response is empty and
                // nothing else happens.
                if (looper != null) looper.quitSafely();
                // An empty response does nothing; a parse error is logged and reported as a failure.
                if(!StringUtils.isEmpty(response)){

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        final WechatUserInfo userInfo = new WechatUserInfo();

                        // Each key is optional here; a missing key leaves its field unset, and the
                        // completeness check below then fails the whole lookup.
                        if(jsonObject.has("avatar")){
                            userInfo.setHeadImgUrl(jsonObject.getString("avatar"));
                        }

                        if(jsonObject.has("nick_name")){
                            userInfo.setNickName(jsonObject.getString("nick_name"));
                        }

                        // The Alipay user_id is stored in the openId field. The ok button later
                        // passes it as submitWithdrawal's second argument, userId.
                        if(jsonObject.has("user_id")){
                            userInfo.setOpenId(jsonObject.getString("user_id"));
                        }

                        if(StringUtils.isEmpty(userInfo.getHeadImgUrl()) ||
                                StringUtils.isEmpty(userInfo.getNickName()) ||
                                StringUtils.isEmpty(userInfo.getOpenId())){
                            // MSG_USER_INFO_FAILED shows the failure toast. All three fields must
                            // be non-empty, or this message is sent instead of opening the dialog.
                            handler.sendEmptyMessage(MSG_USER_INFO_FAILED);
                            return;
                        }

                        // Stored in the activity field, not only the local, so submitWithdrawal's
                        // success can reopen the dialog. Posting through handler puts the dialog
                        // on the handler's thread, whatever thread this callback runs on.
                        CashWithdrawalActivity.this.userInfo = userInfo;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showWithdrawDialog(userInfo,false,false);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_USER_INFO_FAILED);
                    }

                }
            }

            @Override
            public void onFailure() {
                if (looper != null) looper.quitSafely();
                // Same failure message as an incomplete response.
                handler.sendEmptyMessage(MSG_USER_INFO_FAILED);
            }
        });

    }

    /**
     * 支付宝授权
     */
    private void authAlipay(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(CashWithdrawalActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = MSG_AUTH_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    // 提现白色框
    boolean dialogShowing = false;
    /**
     * Account whose name, avatar and id fill the dialog. It is set from WeChat JSON in
     * WithdrawalHandler or from the Alipay response, and read by submitWithdrawal's success path.
     */
    WechatUserInfo userInfo = null;
    /**
     * isWechat picks the logo, the text and which submitWithdrawal argument gets the id.
     * isSubmitted switches to the after-submit form, where cancel opens the records and ok only
     * dismisses.
     */
    private  void showWithdrawDialog(final WechatUserInfo userInfo, final boolean isWechat, final boolean isSubmitted){
        dialogShowing = true;
        dialog = new CustomDialog(this, R.style.customAlertDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.task_cash_withdrawal_dialog, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        ImageView headPortraitImageView = contentView.findViewById(R.id.head_portrait);
        // The avatar loads into a circle crop, showing the default portrait until it arrives.
        Glide.with(this).load(userInfo.getHeadImgUrl()).transform(new CircleCrop())
                .placeholder(R.drawable.account_head_portrait5).skipMemoryCache(false).dontAnimate().into(headPortraitImageView);

        ImageView loginLogo = contentView.findViewById(R.id.login_logo);
        if(isWechat){
            loginLogo.setBackgroundResource(R.drawable.task_wx_icon);
        }else {
            loginLogo.setBackgroundResource(R.drawable.task_ali_icon);
        }

        TextView loginName = contentView.findViewById(R.id.name);
        loginName.setText(userInfo.getNickName());

        TextView desc = contentView.findViewById(R.id.desc);
        if(isSubmitted){
            desc.setText("提现申请已提交，请等待平台确认");
        }else if(isWechat){
            desc.setText("即将提现到您的微信账号");
        }else {
            desc.setText("即将提现到您的支付宝账号");
        }

        TextView cancel = contentView.findViewById(R.id.cancel);
        if(isSubmitted){
            cancel.setText("查看记录");
        }else {
            cancel.setText("取消");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isSubmitted){
                    Intent intent = new Intent(CashWithdrawalActivity.this,ScoreDetailedActivity.class);
                    intent.putExtra("score_type", 3);
                    startActivity(intent);

                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        });


        TextView ok = contentView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 dialog.dismiss();
                 if(!isSubmitted){
                     if(isWechat){
                         submitWithdrawal(userInfo.getOpenId(),null);
                     }else {
                         submitWithdrawal(null,userInfo.getOpenId());
                     }
                 }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 280 density units tall, so 840 px at density 3.0. The window is full width and anchored
        // to the bottom.
        layoutParams.height  = (int) (ScreenUtils.getDensity(CashWithdrawalActivity.this) * 280);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        // Not shown once the activity is finishing, for example when a callback arrives after the
        // user has left.
        if(!isFinishing()){
            dialog.show();
        }

    }

    /**
     * 微信授权
     */
    private void withdrawByWechat(){
        // Stops silently when no list is loaded or selectedIndex is past the end; an empty list
        // with index 0 returns here.
        if(items == null || items.size() <= selectedIndex){
            return;
        }
        Commodity commodity = items.get(selectedIndex);
        // The points check comes before any WeChat call, so a shortfall never reaches
        // authorization. A null entry skips the check.
        if(commodity != null){
            if(commodity.price > userScore){
                Toast.makeText(this,"您积分不够",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Created and registered on the first WeChat withdrawal and reused afterwards.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        if (wxApi != null && wxApi.isWXAppInstalled()) {
            boolean isSupport = wxApi.getWXAppSupportAPI() >= 570425345;
            if (isSupport) {

                // This method ends after sending. The screen continues only when the
                // wx.empower.success broadcast handled in accountReceiver arrives.
                SendAuth.Req req = new SendAuth.Req();
                //获取用户信息
                req.scope = "snsapi_userinfo";
                req.state = "doudou_wx_withdraw";
                req.transaction = "withdraw";
                wxApi.sendReq(req);

            } else {
                Toast.makeText(this, "请更新微信客户端", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     *  支付宝授权
     */
    private void requestAlipayAuth(){
        if(items == null || items.size() <= selectedIndex){
            return;
        }
        Commodity commodity = items.get(selectedIndex);
        if(commodity != null){
            if(commodity.price > userScore){
                Toast.makeText(this,"您积分不够",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The returned content becomes the auth info string for authAlipay. Empty content or a
        // failure ends the flow without any message.
        withdrawalApi.fetchAccountInfo(new StringCallback() {
            @Override
            public void onSuccess(String content) {
                if(!StringUtils.isEmpty(content)){
                    authAlipay(content);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 提交兑换
     */
    private void submitWithdrawal(String openId,String userId){
        // Checks the index again because a list reload can happen while the dialog is open. Points
        // are not rechecked here.
        if(items == null || items.size() <= selectedIndex){
            return;
        }

        Commodity commodity = items.get(selectedIndex);
        // The price is narrowed to int for the request. On success the account is refreshed and
        // the dialog reopens submitted, in its WeChat form when openId was given.
        withdrawalApi.exchangeScore((int) commodity.price, 3,openId,userId,commodity.commodityId,new RequestCallback() {
            @Override
            public void onSuccess() {
                refreshAccount();
                showWithdrawDialog(userInfo,openId != null,true);
            }

            @Override
            public void onFailure() {
                ToastUtil.show(CashWithdrawalActivity.this, "提现申请提交失败");
            }
        });

    }

    /**
     * 权限申请提示框
     */
    private void showPermissionDialog() {

        final int width, height;
        // 160 density units tall and 86% of the screen width, so a 1080 px screen gives
        // round(928.8) = 929 px.
        height = (int) (160 * ScreenUtils.getDensity(this));

        View contentView = LayoutInflater.from(this).inflate(R.layout.theme_download_member_notice, null);
        final TextView positive = (TextView) contentView.findViewById(R.id.theme_positive);
        final TextView noticeContent = (TextView) contentView.findViewById(R.id.content);
        noticeContent.setText(R.string.task_permission);
        positive.setText(R.string.alert_dialog_ok);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.commentCustomDialog_1);
        final AlertDialog alertDialog = builder.create();
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 96 is the one onRequestPermissionsResult checks to resume the
                // pending payment.
                ActivityCompat.requestPermissions(CashWithdrawalActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, 96);
                alertDialog.dismiss();
            }
        });

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        width = this.getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = Math.round(width * 0.86f);
        alertDialog.show();
        // Content is set after show() so the custom view replaces the content AlertDialog installs
        // when it first shows.
        alertDialog.getWindow().setContentView(contentView, layoutParams);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set for every permission result, before the request code is checked.
        App.isWaitingResult = true;
        // The pending payment resumes whether the permission was granted or denied; grantResults
        // is never read.
        if (requestCode == 96) {
            if (pendingPayType == 1) {
                withdrawByWechat();
            } else if (pendingPayType == 2) {
                requestAlipayAuth();
            }
        }
    }

    /**
     * 刷新账户
     */
    public void refreshAccount(){
        AccountManager accountManager = new AccountManager(this);
        // All three callbacks are empty. This class changes its labels only in initViews and in
        // the account-info broadcast branch.
        accountManager.refreshAccount(new AccountCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
            }

            @Override
            public void onComplete() {
            }

        });

    }

}
