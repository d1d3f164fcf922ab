/*
 * Hosts the account screens in one activity: mainland and oversea login, SMS and email
 * registration, a three-step password recovery by mobile and a country picker, each a layout that
 * switchView shows after hiding all the others. The anonymous AccountView in viewContainer is
 * handed to every sub-view, which use it to navigate, read flags and start third-party login. Page
 * numbers already visited are pushed onto backStack, so the top back buttons and the back key step
 * back through them. WeChat and QQ logins go through their SDKs; the QQ path then looks up a union
 * id and logs in through AccountManager, and a login-success broadcast refreshes the account and
 * closes the activity with RESULT_OK.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountView;
import com.teltenex.accounts.entities.HttpUtil;
import com.teltenex.accounts.entities.QqAuthListener;
import com.teltenex.accounts.entities.WechatUserInfo;
import com.teltenex.accounts.view.CountrySelectView;
import com.teltenex.accounts.view.DialogUtil;
import com.teltenex.accounts.view.FindPwdByMobileCaptchaView;
import com.teltenex.accounts.view.FindPwdByMobileSavePwdView;
import com.teltenex.accounts.view.FindPwdByMobileView;
import com.teltenex.accounts.view.LoadingDialog;
import com.teltenex.accounts.view.MainlandLoginView;
import com.teltenex.accounts.view.OverseaLoginView;
import com.teltenex.accounts.view.RegisterDownSmsCaptchaView;
import com.teltenex.accounts.view.RegisterDownSmsView;
import com.teltenex.accounts.view.RegisterEmailActiveView;
import com.teltenex.accounts.view.RegisterEmailView;
import com.teltenex.accounts.view.RegisterUpSmsView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import callback.AccountCallback;
import callback.RequestCallback;
import callback.LoginCallback;
import callback.LoginFailureCallback;
import callback.QqLoginCallback;

import common.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener, LoginCallback, LoginFailureCallback {

    /**
     * Values passed to startThirdPartyLogin to pick the SDK; any other value creates the progress
     * dialog and starts nothing.
     */
    public static final int LOGIN_TYPE_WECHAT = 0x1;
    public static final int LOGIN_TYPE_QQ = 0x2;
    AccountManager accountService;
    private View loginLayout, overseaLoginLayout, registerLayout, registerEmailLayout, registerEmailActiveLayout, registerUpSmsLayout, registerDownSmsLayout, registerDownSmsCaptchaLayout, findPwdLayout;
    private View findPwdStep1Layout, findPwdStep2Layout, findPwdStep3Layout, countrySelectLayout;
    /**
     * Reset to false only when a QQ login starts without a valid session.
     */
    boolean qqAuthorized = false;
    private MainlandLoginView mainlandLoginView;
    private OverseaLoginView overseaLoginView;
    private RegisterEmailView registerEmailView;
    private RegisterDownSmsView downSmsView;
    private RegisterUpSmsView upSmsView;
    private RegisterDownSmsCaptchaView downSmsCaptchaView;
    private RegisterEmailActiveView emailActiveView;
    private FindPwdByMobileView findPwdByMobileView;
    private FindPwdByMobileCaptchaView findPwdCaptchaView;
    private FindPwdByMobileSavePwdView findPwdSavePwdView;
    private CountrySelectView countrySelectView;
    private boolean loginEnabled = true;
    private boolean backEnabled = true;
    private boolean supportOversea;
    /**
     * Page numbers the user can return to, most recent on top; goBack pops them and the page being
     * left is not pushed.
     */
    private Stack<Integer> backStack;
    private boolean smsRegisterMode = false;
    private boolean hasUpSmsRegister = false;
    private String sourceTag;
    /**
     * Bit mask read from the "show_view_type" extra that picks the first page; defaults to 1, the
     * login page.
     */
    private int showViewType = 1;
    /**
     * -1 means no page is recorded as current, so the next switchView pushes nothing onto
     * backStack.
     */
    private int currentViewType = -1;
    /**
     * Dialog created by showProgress for the account refresh, kept apart from progressDialog,
     * which covers third-party login.
     */
    private LoadingDialog loadingDialog;
    private Tencent tencentAuth;
    private LoginReceiver loginReceiver = new LoginReceiver();
    public QqAuthListener qqAuthListener;
    boolean fromChangePassword = false;
    IWXAPI wxApi;
    private int pendingRequestCode;
    private int lastRequestCode;
    private int requestType;
    /**
     * Progress dialog for WeChat and QQ login; it is dismissed on each failure path, after
     * thirdPartyLogin completes, and by the login-fail broadcast.
     */
    public LoadingDialog progressDialog;

    /**
     * Second step of QQ login: asks the QQ graph endpoint for the union id, stores it on info and
     * hands info to thirdPartyLogin.
     */
    private void fetchQqUnionId(final WechatUserInfo info) {
        // The extra value carried by info is sent as the access_token parameter, and unionid=1
        // asks the endpoint to include the union id.
        String url = "https://graph.qq.com/oauth2.0/me?access_token=" + info.getExtra() + "&unionid=1";
        HttpUtil.get(url, new HttpUtil.ResultCallback<String>() {
            @Override
            public void onFailure(Exception e) {
                // A network failure ends the flow here, so only the dialog has to be closed.
                DialogUtil.dismissDialog(progressDialog);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (!StringUtils.isEmpty(response) && response.contains("callback(")) {
                        // The reply wraps the JSON in callback(...); removing the prefix and every
                        // ')' leaves the object text, so a ')' inside a value would be lost as
                        // well.
                        response = response.replace("callback(", "").replace(")", "");
                        JSONObject json = new JSONObject(response);
                        // getString throws JSONException when "unionid" is absent, which lands in
                        // the catch below and closes the dialog.
                        String unionId = json.getString("unionid");
                        info.setUnionId(unionId);
                        thirdPartyLogin(LoginActivity.this, info, "qqLogin");
                    } else {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.dismissDialog(progressDialog);
                }
            }
        });
    }

    /**
     * Runs on the login-success broadcast: refreshes the stored account, then closes the activity
     * whatever the outcome.
     */
    private void loadUserInfo() {
        showProgress("", "正在获取个人信息...");
        accountService.refreshAccount(new AccountCallback() {

            @Override
            public void onSuccess(AccountInfo userInfo) {
                // The dialog is the one showProgress just created, so it is cancelled before the
                // activity finishes.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
                // RESULT_OK is set only on this path; on failure the activity finishes without
                // setting a result.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            }

            @Override
            public void onFailure() {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.cancel();
                finish();
            }

            // Nothing happens on cancel, so the loading dialog stays up and the activity stays
            // open.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Uses the window token of the given view, so the view must be attached to a window for the
     * keyboard to close.
     */
    private void hideSoftInput(View focusViewGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusViewGroup.getWindowToken(), 0);
        }
    }

    /**
     * Must run after setContentView and after fromChangePassword and showViewType are read from
     * the intent, because both are used here.
     */
    private final void initViews() {
        loginLayout = findViewById(R.id.accounts_login);
        overseaLoginLayout = findViewById(R.id.accounts_oversea_login);
        registerLayout = findViewById(R.id.accounts_register);
        findPwdLayout = findViewById(R.id.accounts_findpwd_view);
        countrySelectLayout = findViewById(R.id.accounts_select_countries_view);
        countrySelectLayout.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        // The register and find-password sub-layouts are looked up inside their parent layouts, so
        // the parents must be found first.
        registerUpSmsLayout = registerLayout.findViewById(R.id.accounts_register_up_sms_layout);
        registerDownSmsLayout = registerLayout.findViewById(R.id.accounts_register_down_sms_layout);
        registerDownSmsCaptchaLayout = registerLayout.findViewById(R.id.accounts_register_down_sms_captcha_layout);
        registerEmailLayout = registerLayout.findViewById(R.id.accounts_register_email_layout);
        registerEmailActiveLayout = registerLayout.findViewById(R.id.accounts_register_email_active_layout);
        findPwdStep1Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step1_layout);
        findPwdStep2Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step2_layout);
        findPwdStep3Layout = findPwdLayout.findViewById(R.id.accounts_findpwd_step3_layout);

        countrySelectView = (CountrySelectView) countrySelectLayout.findViewById(R.id.select_country_view);
        // Each sub-view gets the same viewContainer, through which it calls back into this
        // activity.
        countrySelectView.setContainer(viewContainer);
        mainlandLoginView = (MainlandLoginView) loginLayout.findViewById(R.id.login_view);
        mainlandLoginView.setContainer(viewContainer);
        overseaLoginView = (OverseaLoginView) overseaLoginLayout.findViewById(R.id.login_view);
        overseaLoginView.setContainer(viewContainer);
        downSmsView = (RegisterDownSmsView) registerDownSmsLayout.findViewById(R.id.register_down_sms_view);
        downSmsView.setContainer(viewContainer);
        downSmsCaptchaView = (RegisterDownSmsCaptchaView) registerDownSmsCaptchaLayout.findViewById(R.id.register_down_sms_captcha_view);
        downSmsCaptchaView.setContainer(viewContainer);
        registerEmailView = (RegisterEmailView) registerEmailLayout.findViewById(R.id.register_email);
        registerEmailView.setContainer(viewContainer);
        emailActiveView = (RegisterEmailActiveView) registerEmailActiveLayout.findViewById(R.id.register_email_active_view);
        emailActiveView.setContainer(viewContainer);
        upSmsView = (RegisterUpSmsView) registerUpSmsLayout.findViewById(R.id.register_up_sms_view);
        upSmsView.setContainer(viewContainer);
        findPwdByMobileView = (FindPwdByMobileView) findPwdStep1Layout.findViewById(R.id.findpwd_by_mobile_view);
        // The find-password views take fromChangePassword at init instead of through setContainer.
        findPwdByMobileView.init(viewContainer, fromChangePassword);
        findPwdCaptchaView = (FindPwdByMobileCaptchaView) findPwdStep2Layout.findViewById(R.id.findpwd_by_mobile_captcha_view);
        findPwdCaptchaView.setContainer(viewContainer);
        findPwdSavePwdView = (FindPwdByMobileSavePwdView) findPwdStep3Layout.findViewById(R.id.findpwd_by_mobile_savePwd);
        findPwdSavePwdView.init(viewContainer, fromChangePassword);

        downSmsView.setSupportOversea(supportOversea);
        findPwdByMobileView.setSupportOversea(supportOversea);
        mainlandLoginView.setSupportOversea(supportOversea);
        // show_view_type bits: 1 login, 2 register, 4 find password
        if ((showViewType & 1) != 0) {
            // Bits are tested in order, so login wins: a mask of 6 (register and find password)
            // opens page 3; a mask with none of the three bits shows no page here.
            viewContainer.switchView(0);
        } else if ((showViewType & 2) != 0) {
            viewContainer.switchView(3);
        } else if ((showViewType & 4) != 0) {
            viewContainer.switchView(6);
        }


        // Every top back button routes to onClick, which calls goBack.
        mainlandLoginView.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        overseaLoginView.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        registerLayout.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        findPwdLayout.findViewById(R.id.accounts_top_back).setOnClickListener(this);
        titleText = (TextView) findPwdLayout.findViewById(R.id.accounts_top_title);
        titleText.setText(R.string.accounts_findpwd_by_mobile_title);
    }


    /**
     * Pushes the current page, records the new one, hides every layout and then shows the layouts
     * for newType.
     */
    private void switchView(int newType) {
        if (currentViewType >= 0) {
            // On the first call currentViewType is -1, so the opening page is never pushed and
            // backStack starts empty.
            backStack.add(currentViewType);
        }
        // 332 opens the down-SMS register page and is stored as page 3
        if (newType == 332) {
            // Example: from page 0, switchView(332) pushes 0 and sets the current page to 3, so
            // goBack later rebuilds plain page 3, not the 332 variant.
            currentViewType = 3;
        } else {
            currentViewType = newType;
        }

        // Every layout is hidden first so that each case below only has to make its own layouts
        // visible.
        loginLayout.setVisibility(View.GONE);
        overseaLoginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        registerDownSmsLayout.setVisibility(View.GONE);
        registerDownSmsCaptchaLayout.setVisibility(View.GONE);
        registerEmailLayout.setVisibility(View.GONE);
        registerEmailActiveLayout.setVisibility(View.GONE);
        registerUpSmsLayout.setVisibility(View.GONE);
        findPwdLayout.setVisibility(View.GONE);
        findPwdStep1Layout.setVisibility(View.GONE);
        findPwdStep2Layout.setVisibility(View.GONE);
        findPwdStep3Layout.setVisibility(View.GONE);
        countrySelectLayout.setVisibility(View.GONE);

        if (newType == 332) {
            registerLayout.setVisibility(View.VISIBLE);
            registerDownSmsLayout.setVisibility(View.VISIBLE);
            // Unlike plain page 3, this variant also shows the phone input and clears the captcha
            // view, then returns before the switch.
            downSmsView.reset();
            downSmsView.showPhoneInput();
            // The email-register button inside the down-SMS view is hidden on each entry to that
            // page.
            viewContainer.getRegisterDownSmsView().findViewById(R.id.register_email_button).setVisibility(View.GONE);
            if (downSmsCaptchaView != null)
                downSmsCaptchaView.reset();
            return;
        }

        switch (newType) {
            case 0:
                loginLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                registerLayout.setVisibility(View.VISIBLE);
                registerEmailLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // The up-SMS page is used only when both the up-SMS flag and the SMS register mode
                // are on; otherwise page 3 is shown instead.
                if (hasUpSmsRegister && viewContainer.isSmsRegisterMode()) {
                    registerLayout.setVisibility(View.VISIBLE);
                    registerUpSmsLayout.setVisibility(View.VISIBLE);
                } else {
                    // Page 2 is cleared before re-entering switchView, so 2 is not pushed onto the
                    // back stack before page 3 is shown.
                    currentViewType = -1;
                    // This recursive call runs through viewContainer into this same method, which
                    // then hides everything again and shows page 3.
                    viewContainer.switchView(3);
                }
                break;
            case 3:
                registerLayout.setVisibility(View.VISIBLE);
                registerDownSmsLayout.setVisibility(View.VISIBLE);
                // Clears the down-SMS form each time page 3 is shown, including when it is reached
                // through goBack.
                downSmsView.reset();
                viewContainer.getRegisterDownSmsView().findViewById(R.id.register_email_button).setVisibility(View.GONE);
                break;
            case 4:
                registerLayout.setVisibility(View.VISIBLE);
                registerDownSmsCaptchaLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                registerLayout.setVisibility(View.VISIBLE);
                registerEmailActiveLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                findPwdLayout.setVisibility(View.VISIBLE);
                findPwdStep1Layout.setVisibility(View.VISIBLE);
                // Shown through its own show method as well, unlike pages 7 and 8.
                findPwdByMobileView.show();
                break;
            case 7:
                findPwdLayout.setVisibility(View.VISIBLE);
                findPwdStep2Layout.setVisibility(View.VISIBLE);
                break;
            case 8:
                findPwdLayout.setVisibility(View.VISIBLE);
                findPwdStep3Layout.setVisibility(View.VISIBLE);
                break;
            case 9:
                countrySelectLayout.setVisibility(View.VISIBLE);
                countrySelectView.show();
                // The keyboard is closed so it does not cover the country list.
                hideSoftInput(countrySelectLayout);
                // falls through: the oversea login is shown as well
            case 10:
                overseaLoginLayout.setVisibility(View.VISIBLE);
                overseaLoginView.show();
                break;
        }
    }

    /**
     * Logs in with the union id as the account and no password, passing the third-party info and
     * the type string such as "qqLogin".
     */
    private void thirdPartyLogin(Context context, WechatUserInfo info, String type) {
        accountService.login(info.getUnionId(), null, info, "", type, new RequestCallback() {

            @Override
            public void onSuccess() {
                // Both outcomes only close the progress dialog.
                DialogUtil.dismissDialog(progressDialog);
            }

            @Override
            public void onFailure() {
                DialogUtil.dismissDialog(progressDialog);
            }
        });
    }

    /**
     * Example: pages 0 then 6 leave [0] on the stack; back pops 0, clears the current page so 6 is
     * not pushed, and shows page 0 with the stack empty.
     */
    private void goBack() {
        if (backStack.isEmpty()) {
            // With nothing left to return to, back leaves the activity through onBackPressed.
            onBackPressed();
            return;
        }

        Integer viewType = backStack.pop();

        // Without this reset switchView would push the page being left and back would loop between
        // two pages.
        currentViewType = -1;
        switchView(viewType);
    }

    /**
     * Pauses the login, SMS, email and captcha views and hides the loading dialog; null checks
     * cover a call made before initViews has run.
     */
    protected void onPauseViews() {
        if (mainlandLoginView != null)
            mainlandLoginView.onPause();
        if (downSmsView != null)
            downSmsView.onPause();
        if (upSmsView != null)
            upSmsView.onPause();
        if (registerEmailView != null)
            registerEmailView.onPause();
        if (downSmsCaptchaView != null)
            downSmsCaptchaView.onPause();
        DialogUtil.hideDialog(this, loadingDialog);
    }

    public void loginWithAccount(AccountInfo account) {

        // The typed account and password are passed as the first two login arguments, with type
        // "member" and no third-party info.
        accountService.login(account.getTypedAccount(), account.getTypedPassword(), null, "", "member", new RequestCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * Created with the activity instance, so it exists before onCreate calls initViews, which
     * hands it to every sub-view.
     */
    AccountView viewContainer = new AccountView() {
        @Override
        public void refresh() {
        }

        @Override
        public Looper getLooper() {
            // Gives sub-views the main looper, for example to build handlers that post to the UI
            // thread.
            return getMainLooper();
        }

        @Override
        public void loginWithQq() {
            //QQ登录
            startThirdPartyLogin(LOGIN_TYPE_QQ);
        }

        @Override
        public void loginWithWechat() {
            startThirdPartyLogin(LOGIN_TYPE_WECHAT);
        }

        @Override
        public LoginFailureCallback getLoginFailureCallback() {
            // Sub-views report failures to this activity, whose onFailureHandled always returns
            // false.
            return LoginActivity.this;
        }

        @Override
        public boolean isBackEnabled() {
            return backEnabled;
        }

        @Override
        public View getMainlandLoginView() {
            return mainlandLoginView;
        }

        @Override
        public View getOverseaLoginView() {
            return overseaLoginView;
        }

        @Override
        public View getRegisterDownSmsView() {
            return downSmsView;
        }

        @Override
        public View getRegisterDownSmsCaptchaView() {
            return downSmsCaptchaView;
        }

        @Override
        public View getFindPwdCaptchaView() {
            return findPwdCaptchaView;
        }

        @Override
        public View getRegisterEmailActiveView() {
            return emailActiveView;
        }

        @Override
        public View getFindPwdByMobileView() {
            return findPwdByMobileView;
        }

        @Override
        public View getFindPwdSavePwdView() {
            return findPwdSavePwdView;
        }

        @Override
        public boolean isLoginEnabled() {
            return loginEnabled;
        }

        @Override
        public void goBack() {
            LoginActivity.this.goBack();
        }

        @Override
        public LoginCallback getLoginCallback() {
            return LoginActivity.this;
        }

        @Override
        public boolean isUpSmsRegisterSupported() {
            return hasUpSmsRegister;
        }

        @Override
        public void switchView(int viewType) {
            // Sub-views navigate through this method, so their page changes also go through the
            // back stack.
            LoginActivity.this.switchView(viewType);
        }

        @Override
        public void setOnCountryItemClickListener(CountrySelectView.OnCountrySelectedListener listener) {
            countrySelectView.setOnCountryItemClickListener(listener);
        }

        @Override
        public String getSourceTag() {
            return sourceTag;
        }

        @Override
        public boolean isSmsRegisterMode() {
            return smsRegisterMode;
        }

        @Override
        public void showAgreement() {
            DialogUtil.showAgreement(LoginActivity.this);
        }

        // Closing from a sub-view uses the same exit animation as onBackPressed.
        @Override
        public void finish() {
            LoginActivity.this.finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }

    };

    /**
     * Checks the network, opens progressDialog and starts WeChat or QQ authorisation; the outcome
     * arrives later through callbacks or broadcasts.
     */
    public void startThirdPartyLogin(int type) {
        if (!SystemUtils.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is created before the type is checked, so each early return below must
        // dismiss it.
        progressDialog = DialogUtil.createProgressDialog(this, 1);
        if (type == LOGIN_TYPE_WECHAT) {
            if (wxApi == null) {
                // The WeChat API object is created and registered once, then reused on later
                // calls.
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
            // Without the WeChat app installed the dialog is closed and a toast tells the user so.
            if (wxApi == null || !wxApi.isWXAppInstalled()) {
                DialogUtil.dismissDialog(progressDialog);
                Toast.makeText(LoginActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The scope asks WeChat for the user's profile, and the state string is sent along
            // with the request.
            req.state = "doudou_wx_login";
            wxApi.sendReq(req);
        } else if (type == LOGIN_TYPE_QQ) {
            // A successful QQ login leads to fetchQqUnionId and then thirdPartyLogin; a failure
            // only closes the dialog.
            QqLoginCallback cb = new QqLoginCallback() {

                @Override
                public void onSuccess(WechatUserInfo info) {
                    fetchQqUnionId(info);
                }

                @Override
                public void onFailure() {
                    DialogUtil.dismissDialog(progressDialog);
                }
            };
            // Set before createInstance so the QQ SDK treats the permission as granted.
            Tencent.setIsPermissionGranted(true);

            if (tencentAuth == null) {
                tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            }

            // A new listener is made for each attempt and kept in the field, because
            // onActivityResult passes it to Tencent when the QQ result returns.
            qqAuthListener = new QqAuthListener(tencentAuth, this, LoginActivity.this, cb);

            // Both branches call login. The else branch calls logout first, and only the first branch
            // resets qqAuthorized.
            if (!tencentAuth.isSessionValid()) {
                qqAuthorized = false;
                tencentAuth.login(LoginActivity.this, "all", qqAuthListener);
            } else {
                tencentAuth.logout(LoginActivity.this);
                tencentAuth.login(LoginActivity.this, "all", qqAuthListener);
            }
        }
    }

    @Override
    public void onAccountLoaded(AccountInfo account) {
        loginWithAccount(account);
    }

    /**
     * Replaces loadingDialog with a new dialog and shows it only while the activity is not
     * finishing, since a dialog cannot be shown for a window that is going away.
     */
    protected void showProgress(String title, String msg) {
        loadingDialog = DialogUtil.createLoadingDialog(this, title, msg);
        if (!isFinishing())
            loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101: QQ login request
        if (requestCode == 11101) {
            // Hands the QQ result to the listener from the latest startThirdPartyLogin call.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onFailureHandled(int request, int error, String message) {
        return false;
    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View view) {
        // Every top back button shares this id, so they all step back one page.
        if (view.getId() == R.id.accounts_top_back) {
            goBack();
        }
    }

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_activity);
        SystemUtils.setStatusBarColorCompat(this, 0, true);
        backStack = new Stack<Integer>();
        accountService = new AccountManager(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("show_view_type")) {
            // The default 1 is only a fallback; without the extra the field keeps its initial 1
            // anyway.
            showViewType = intent.getIntExtra("show_view_type", 1);
        }
        if (intent != null && intent.hasExtra("fromChangePsw")) {
            fromChangePassword = intent.getBooleanExtra("fromChangePsw", false);
        }
        initViews();
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Each sub-view is destroyed if it was created, then both dialogs are closed and the
        // receiver is removed before the superclass call.
        if (mainlandLoginView != null)
            mainlandLoginView.onDestroy();
        if (downSmsView != null)
            downSmsView.onDestroy();
        if (upSmsView != null)
            upSmsView.onDestroy();
        if (registerEmailView != null)
            registerEmailView.onDestroy();
        if (downSmsCaptchaView != null)
            downSmsCaptchaView.onDestroy();
        if (emailActiveView != null)
            emailActiveView.onDestroy();
        if (findPwdByMobileView != null)
            findPwdByMobileView.onDestroy();
        if (findPwdCaptchaView != null)
            findPwdCaptchaView.onDestroy();
        if (findPwdSavePwdView != null)
            findPwdSavePwdView.onDestroy();
        DialogUtil.dismissDialog(loadingDialog);
        DialogUtil.dismissDialog(progressDialog);
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onLoginSuccess(AccountInfo account) {
        onLoginSucceeded(account);
    }

    public void onLoginSucceeded(AccountInfo account) {

    }

    @Override
    public void onLoginFailed(int mode, int reason, String result) {
    }

    /**
     * Listens for the login success and failure actions; on Tiramisu and later the receiver is
     * registered as not exported, so broadcasts from other apps do not reach it.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("doudou.action.account.login.success");
        filter.addAction("doudou.action.account.login.fail");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        // Throws IllegalArgumentException if the receiver is not registered, so it must run once
        // per registerReceiver call.
        unregisterReceiver(loginReceiver);
    }

    /**
     * Turns the login broadcasts into UI steps: success loads the user info and closes the
     * activity, failure only closes progressDialog.
     */
    class LoginReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is compared without a null check, so a matching intent always carries an
            // action here.
            if (intent.getAction().equals("doudou.action.account.login.success")) {
                loadUserInfo();
            } else if (intent.getAction().equals("doudou.action.account.login.fail")) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }

    }
}
