/*
 * Shows the signed-in user's avatar, name and VIP status, lists membership products horizontally,
 * and starts a payment for the selected product. Product loading, payment results, relogin prompts
 * and status refreshes all come back as messages to one handler. That handler builds the adapter,
 * shows toasts and re-reads the account. onCreate binds clicks, then runs initViews and
 * loadUserInfo in that order, and loadUserInfo requests the product load. The pay button stays
 * disabled until message 2 or message 1 arrives. A finished payment is verified by order id,
 * reached either through message 242 or through static flags read in onResume.
 */
package com.taltedex.alarmcolck.commonVip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.ApiUrls;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.adapter.HorizontalMagnifyAdapter;
import com.taltedex.alarmcolck.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.pay.PayHelper;
import pay.VipChecker;

import common.ScreenUtils;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import common.StringUtils;

import payment.PayProduct;
import payment.PayResult;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * Handles its own clicks. initViews runs after ButterKnife.bind, so its setOnClickListener(this)
 * calls replace the bound listeners on btn_return and vip_button, while pay_agreement_bt keeps the
 * bound listener, which also calls onClick.
 */
public class BuyMemberActivity extends Activity implements View.OnClickListener {

    protected RecyclerView recyclerView;
    protected TextView vipButton;
    protected View vipDecorate;
    ImageView headPortrait;
    protected TextView userId;
    protected TextView vipInfo;
    protected TextView vipTipText;

    AccountInfo userInfo;
    AccountManager accountHelper;

    protected HorizontalMagnifyAdapter adapter;
    /**
     * Created empty in initRecycler. loadUserInfo passes this same instance to
     * VipChecker.loadProducts, and message 2 hands it to the adapter.
     */
    protected List<PayProduct> items;
    /**
     * Starts false, is set only by message 1, and is cleared by the click that retries the load.
     */
    private boolean paid;


    /**
     * Bound to the looper of the thread that creates the activity, which is the main thread, so
     * every case may touch views directly. Returning true marks each message as handled, unknown
     * codes included.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // 支付结果返回
                case 242:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only status "9000" leads to order verification; any other status, and a
                    // missing last order id, just show the th_6 toast.
                    String resultStatus = payResult.getResultStatus();
                    //实际中需要调用后台接口再次检测是否成功支付，支付成功可以显示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Verification needs the order id kept by PayHelper, and the handler is
                        // passed along with it.
                        if (!TextUtils.isEmpty(PayHelper.getLastOrderId())) {
                            // The picture sent is the one of the product selected now, not necessarily the
                            // one the order was started with.
                            PayProduct payProduct = adapter.getSelectedItem();
                            PayHelper.verifyOrderDelayed(BuyMemberActivity.this, handler
                                    , payProduct.imageUrl, PayHelper.getLastOrderId(), getString(R.string.th_6));
                        } else {
                            PayHelper.showToast(BuyMemberActivity.this, getString(R.string.th_6));
                        }
                    } else {
                        PayHelper.showToast(BuyMemberActivity.this, getString(R.string.th_6));
                    }
                    break;
                case 1:
                    // The products could not be loaded. The button is re-enabled as a retry: its
                    // next click reloads products instead of paying (see onClick).
                    paid = true;
                    vipButton.setEnabled(true);
                    vipButton.setText(getString(R.string.vip_5));
                    Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_1), Toast.LENGTH_SHORT).show();
                    break;
                case 243:
                case 244:
                case 247:
                    // The three codes share one toast: the message text when msg.obj has a
                    // non-empty string form, otherwise the th_7 fallback.
                    if(msg.obj == null || TextUtils.isEmpty(msg.obj.toString())){
                        PayHelper.showToast(BuyMemberActivity.this, getString(R.string.th_7));
                    } else {
                        PayHelper.showToast(BuyMemberActivity.this, msg.obj.toString());
                    }
                    break;

                // 商品数据就绪，创建适配器
                case 2:
                    vipButton.setEnabled(true);
                    // adapter stays null until this point, so every call to
                    // adapter.getSelectedItem() relies on this message having run first; the
                    // adapter also receives vipButton.
                    adapter = new HorizontalMagnifyAdapter(BuyMemberActivity.this, items, vipButton);
                    recyclerView.setAdapter(adapter);
                    adapter.initSelection();
                    break;

                // 提示重新登录
                case 3:

                    AccountManager manager = new AccountManager(BuyMemberActivity.this);
                    // The dialog is not cancelable, so the user must pick a button. Both buttons
                    // clear the stored account, broadcast the logout action and close this screen;
                    // only the positive one opens LoginActivity first.
                    CustomDialog alertDialog = new CustomDialog.Builder(BuyMemberActivity.this)
                            .setTitle("提示")
                            .setMessage(getResources().getString(R.string.relogin))
                            .setCancelable(false)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    manager.clearAccount();

                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    // 跳转到登陆页面
                                    Intent intent = new Intent(BuyMemberActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    // overridePendingTransition only affects a transition when
                                    // called right after startActivity or finish.
                                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                }
                            }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    manager.clearAccount();

                                    sendBroadcast(new Intent("doudou.action.account.logout"));
                                    finish();
                                    overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                                }
                            }).create();
                    alertDialog.show();
                    break;

                // 重新读取账户信息并刷新会员状态
                case 10:
                    // A fresh AccountManager reads the account as it is now stored, so
                    // refreshVipInfo sees the updated expiry.
                    accountHelper = new AccountManager(BuyMemberActivity.this);
                    userInfo = accountHelper.getAccountInfo();

                    refreshVipInfo();
                    refreshVipExpiry();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Starts true and is set to false once the rationale dialog has asked for READ_PHONE_STATE;
     * after that, pay clicks skip the permission check and open payment directly.
     */
    private boolean readPhoneStateAllowed = true;

    private void initRecycler() {
        items = new ArrayList<>();
        // Fixed size tells the RecyclerView that adapter changes never resize it; products scroll
        // horizontally.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initViews() {
        findViewById(R.id.btn_return).setOnClickListener(this);

        vipTipText = findViewById(R.id.vip_tip_text);

        recyclerView = findViewById(R.id.recycler_view);
        vipButton = findViewById(R.id.vip_button);
        vipDecorate = findViewById(R.id.vip_decorate);
        vipButton.setOnClickListener(this);
        // The button stays disabled until products load (message 2) or fail (message 1), so no pay
        // click can reach adapter before it exists.
        vipButton.setEnabled(false);

        headPortrait = findViewById(R.id.head_portrait);
        userId = findViewById(R.id.user_id);
        vipInfo = findViewById(R.id.vip_info);

        initRecycler();
        // This can run before loadUserInfo because refreshVipExpiry reads the account itself
        // rather than the userInfo field.
        refreshVipExpiry();
    }

    /**
     * Reads userInfo, so loadUserInfo or message 10 must have run first. A getVipExpireTime()
     * later than now counts as active VIP.
     */
    private void refreshVipInfo() {
        if (AccountManager.isLoggedIn(this)) {
            // 已登录
            if (userInfo.getVipExpireTime() > System.currentTimeMillis()) {
                vipInfo.setText(getString(R.string.vip_10));
                vipDecorate.setVisibility(View.VISIBLE);
            } else {
                vipInfo.setText("您当前还不是VIP会员");
                vipDecorate.setVisibility(View.INVISIBLE);
            }
        } else {
            vipInfo.setText(getString(R.string.vip_9));
            vipDecorate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新VIP到期时间
     */
    private void refreshVipExpiry() {
        if (AccountManager.isLoggedIn(this)) {
            // This local hides the userInfo field of the same name.
            AccountInfo userInfo = new AccountManager(this).getAccountInfo();
            // Remaining time in ms, read from the same getVipExpireTime() value used as the end
            // point in refreshVipInfo. Zero or negative means no active membership.
            long createTimeMillis = userInfo.getVipExpireTime() - System.currentTimeMillis();
            if (createTimeMillis > 0) {
                String text;
                // One day is 86,400,000 ms, which fits in an int. Integer division truncates: 2
                // days 5 hours (190,800,000 ms) shows 2 with vip_22, 5.5 hours (19,800,000 ms)
                // shows 5 with vip_expire, and anything under an hour shows 0 hours.
                if (createTimeMillis >= (1000 * 60 * 60 * 24)) {
                    // 显示天数
                    text = getString(R.string.vip_21) + (createTimeMillis / (1000 * 60 * 60 * 24))
                            + getString(R.string.vip_22);
                } else {
                    // 显示小时
                    text = getString(R.string.vip_21) + (createTimeMillis / (1000 * 60 * 60))
                            + getString(R.string.vip_expire);
                }
                vipTipText.setText(text);
            } else {
                vipTipText.setText(R.string.vip_20);
            }
        } else {
            vipTipText.setText(R.string.vip_20);
        }
    }

    public void loadUserInfo() {
        // Starts the product load into items before the account is read; the outcome comes back to
        // handler as message 2 or 1.
        VipChecker.loadProducts(this, handler, items);

        accountHelper = new AccountManager(this);
        userInfo = accountHelper.getAccountInfo();

        if (!StringUtils.isEmpty(userInfo.getAvatar())) {
            // An avatar containing "http" is loaded by Glide as a URL and cropped to a circle; the
            // current image serves as the placeholder, so it stays on screen until loading ends.
            if (userInfo.getAvatar().contains("http")) {
                com.bumptech.glide.Glide.with(this)
                        .load(userInfo.getAvatar())
                        .transform(new CircleCrop())
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {
                try {
                    // 头像名对应账户库中的 drawable 资源
                    Class<?> resClass = Class.forName("com.teltenex.accounts.R$drawable");
                    // Otherwise the avatar string is taken as a field name in the accounts
                    // library's drawable class. getInt reads the static field's resource id,
                    // ignoring the object argument. An unknown name or a missing class throws and
                    // falls back to the default portrait.
                    Field field = resClass.getField(userInfo.getAvatar());
                    headPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // The nickname is preferred; the user id is shown only when the nickname is empty.
        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            userId.setText(userInfo.getNickName());
        } else {
            userId.setText(userInfo.getUserId());
        }

        // Runs only after userInfo has been assigned above, which refreshVipInfo needs.
        refreshVipInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 248 with result 10 is handled; the 10 is passed on to this activity's
        // caller, replacing the 0 set in onCreate.
        if (requestCode == 248
                && resultCode == 10) {
            // 购买成功
            setResult(10);
            // 显示购买成功的提示

            PayProduct payProduct = adapter.getSelectedItem();
            // Uses the selected product's image, so the adapter must exist; message 10 then
            // re-reads the account to update both the status and the expiry text.
            PayHelper.showVipAlert(BuyMemberActivity.this, payProduct.imageUrl);

            handler.sendEmptyMessage(10);
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called; finish runs together with the same transition used on this screen's
        // other exits.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @OnClick({R.id.btn_return, R.id.vip_button, R.id.pay_agreement_bt})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return: {
                onBackPressed();
                break;
            }
            case R.id.vip_button:
                // Retry branch: disables the button and sets the vip_6 text while the reload runs,
                // so a second tap cannot start another load.
                if (paid) {
                    vipButton.setEnabled(false);
                    paid = false;
                    vipButton.setText(getString(R.string.vip_6));
                    VipChecker.loadProducts(BuyMemberActivity.this, handler, items);
                    Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_4), Toast.LENGTH_SHORT).show();
                } else {
                    PayProduct payProduct = adapter.getSelectedItem();
                    if (payProduct != null) {
                        // 6.0 before no READ_PHONE_STATE
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Once the permission has been asked for, pay clicks go straight to
                            // the popup.
                            if (!readPhoneStateAllowed) {
                                PayHelper.showPayPopup(BuyMemberActivity.this, handler, 1
                                        , payProduct.subject, payProduct.amount, payProduct.productId);
                                return;
                            }
                            int readPhonePermission =
                                    ContextCompat.checkSelfPermission(this,
                                            Manifest.permission.READ_PHONE_STATE);

                            if (readPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                // shouldShowRequestPermissionRationale returns false both before
                                // the first request and after a permanent denial, so in those
                                // cases payment opens without asking.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(BuyMemberActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                                    PayHelper.showPayPopup(BuyMemberActivity.this, handler, 1
                                            , payProduct.subject, payProduct.amount, payProduct.productId);
                                    return;
                                }

                                // Otherwise an explanation dialog appears. Its button requests the
                                // permission with code 0x60, which onRequestPermissionsResult
                                // answers by opening payment.
                                LayoutInflater inflater = LayoutInflater.from(this);
                                View dialogView = inflater.inflate(R.layout.theme_download_member_notice, null);
                                TextView themePositive = dialogView.findViewById(R.id.theme_positive);
                                TextView content = dialogView.findViewById(R.id.content);

                                content.setText(R.string.pay_permission);
                                themePositive.setText(R.string.th_16);
                                final AlertDialog dialog = new AlertDialog.Builder(BuyMemberActivity.this, R.style.
                                        commentCustomDialog_1).create();

                                themePositive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ActivityCompat.requestPermissions(BuyMemberActivity.this,
                                                new String[]{Manifest.permission.READ_PHONE_STATE}
                                                , 0x60);
                                        readPhoneStateAllowed = false;
                                        dialog.dismiss();
                                    }
                                });

                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                // The width is 86% of the screen, e.g. 1080 px gives round(928.8)
                                // = 929 px; the height wraps the content.
                                params.width = Math.round(screenWidth * 0.86f);
                                dialog.show();

                                Window dialogWindow = dialog.getWindow();
                                // Set after show(), this replaces the content the dialog installed
                                // while showing, so the custom view appears with these params.
                                dialogWindow.setContentView(dialogView, params);
                                // Returning here leaves opening payment to the permission
                                // callback.
                                return;
                            }
                        }
                        PayHelper.showPayPopup(BuyMemberActivity.this, handler, 1
                                , payProduct.subject, payProduct.amount, payProduct.productId);
                    } else {
                        // With no product selected, this shows vip_7 instead of paying.
                        Toast.makeText(BuyMemberActivity.this, getString(R.string.vip_7), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.pay_agreement_bt:
                // Opens the agreement page with the channel meta-data value as source and aidx=10
                // appended directly to the base URL.
                WebViewActivity.start(BuyMemberActivity.this
                        , ApiUrls.getVipAgreementUrl() + "source=" +
                                SystemUtils.getMetaData(this, "BaiduMobAd_CHANNEL")
                                + "&aidx=" + 10);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarStyle(this, 0);
        setContentView(R.layout.activity_user_info);
        // setContentView must come before bind, because the binding looks each required view up in
        // the window.
        ButterKnife.bind(this);

        // initViews must run before loadUserInfo, because it creates items and the views that
        // loadUserInfo fills.
        initViews();
        loadUserInfo();
        // The result stays 0 unless a purchase sets 10 in onActivityResult.
        setResult(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set for every request code, before the code is checked.
        App.isWaitingResult = true;
        // Opens payment for the selected product whatever the grant result; readPhoneStateAllowed
        // is already false by now, so later clicks skip the check.
        if (requestCode == 0x60) {
            PayProduct payProduct = adapter.getSelectedItem();
            if (payProduct != null) {
                PayHelper.showPayPopup(BuyMemberActivity.this, handler, 1
                        , payProduct.subject, payProduct.amount, payProduct.productId);
            }
        }
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();

        // Static flags set by the payment entry activity; each is cleared on read so a result is
        // handled once even if onResume runs again.
        if (WXPayEntryActivity.paySuccess) {
            WXPayEntryActivity.paySuccess = false;

            if (!TextUtils.isEmpty(PayHelper.getLastOrderId())) {
                PayProduct payProduct = adapter.getSelectedItem();
                // Same verification path as message 242; it relies on message 2 having created the
                // adapter.
                PayHelper.verifyOrderDelayed(BuyMemberActivity.this, handler
                        , payProduct.imageUrl, PayHelper.getLastOrderId(), getString(R.string.th_6));
            } else {
                PayHelper.showToast(BuyMemberActivity.this, getString(R.string.th_6));
            }
        } else if (WXPayEntryActivity.payFail) {
            WXPayEntryActivity.payFail = false;
            PayHelper.showToast(BuyMemberActivity.this, getString(R.string.th_6));
        }
    }
}
