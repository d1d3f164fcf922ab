/*
 * Builds the account page of the app: the user's avatar, name, points balance and VIP badge, a VIP
 * info pager that advances on its own, a grid of promo banners, recommended apps with download
 * progress, a task list, a life-services grid and a row of icons that a server config can restyle.
 * onCreateView binds the views, registers two broadcast receivers and starts every loader;
 * onDestroyView unregisters the receivers. Results from loaders and from the update-check thread
 * come back through one Handler keyed on message codes. Actions that need a login store their
 * intent in the static pendingBuyMember and pendingAction fields, and onActivityResult reads them
 * once the login screen returns.
 */
package com.taltedex.alarmcolck.commonVip;

import app.alarm.SortableItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.almanac.LifeApp;
import app.almanac.LifeAppService;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.activity.MemberInfoActivity;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.ApiUrls;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.BackupsActivity;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.NewWebViewActivity;
import com.taltedex.alarmcolck.PermissionActivity;
import com.taltedex.alarmcolck.PermissionHuaweiActivity;
import com.taltedex.alarmcolck.PermissionOppoActivity;
import com.taltedex.alarmcolck.PermissionSamsungActivity;
import com.taltedex.alarmcolck.PermissionVivoActivity;
import com.taltedex.alarmcolck.PermissionXiaomiActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.SettingActivity;
import com.taltedex.alarmcolck.SignRewardVideoDialog;
import com.taltedex.alarmcolck.WidgetActivity;
import com.taltedex.alarmcolck.activity.FeedBackActivity;
import com.taltedex.alarmcolck.activity.LockThemeActivity;
import com.taltedex.alarmcolck.activity.RecordNumWebViewActivity;
import com.taltedex.alarmcolck.adapter.AppSpreadAdapter;
import com.taltedex.alarmcolck.bean.SplashBannerBean;
import com.taltedex.alarmcolck.commonVip.adapter.VipInfoPagerAdapter;
import com.taltedex.alarmcolck.commonVip.adapter.VipIntegralImgsAdapter;
import com.taltedex.alarmcolck.commonVip.view.IconTextView;
import com.taltedex.alarmcolck.lifeServices.adapter.LifeServicesAdapter;
import com.taltedex.alarmcolck.task.SignInActivity;
import com.taltedex.alarmcolck.task.TaskActivity;
import com.taltedex.alarmcolck.task.TaskPreferences;
import com.taltedex.alarmcolck.task.TaskView;
import com.taltedex.alarmcolck.util.AppMarketUtils;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.BannerBeanUtil;
import com.taltedex.alarmcolck.util.HttpRequestManager;
import com.taltedex.alarmcolck.util.StatUtil;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.view.MyGridLayoutManager;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import settings.AppPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.shop.AdItem;
import app.shop.ShopApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.StringUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import app.vip.VipBanner;
import app.vip.VipInfo;

import app.pay.BannerLoader;
import app.pay.ThemeStore;

import app.spread.SpreadStore;
import app.listener.LifeAppListener;
import callback.AccountCallback;
import callback.RequestCallback;
import callback.AdListCallback;
import app.launcher.LifeAppLauncher;
import points.PointsCalculator;

/**
 * Fragment that also serves as the click handler for the ButterKnife-bound buttons and as the page
 * listener for the VIP banner pager, so a page change restarts the auto-advance timer.
 */
public class MyFragment
extends Fragment
implements View.OnClickListener,

        ViewPager.OnPageChangeListener {
  // banner
    protected ViewPager bannerPager;
    /**
     * headPortrait, nickName and the icon fields below are looked up by id in initViews rather
     * than bound by ButterKnife, so they stay null until initViews has run.
     */
    ImageView headPortrait;

    IconTextView nickName;
    ImageView settingIcon;

    ImageView widgetIcon;



    ImageView feedbackIcon;

    /**
     * Last value passed to setUserVisibleHint; onStart uses it so the pager auto-advance only
     * restarts while the page is shown.
     */
    private boolean userVisible;
    /**
     * 保存Ids
     */
    private void saveClickedIds() {
        // Writes the List.toString form, such as "[3, 7]", which loadClickedIds parses back; an
        // empty list is not written, so clearing the list in memory leaves the stored value as it
        // was.
        if (clickedIds != null && clickedIds.size() > 0) {
            spreadStore.write(clickedIds.toString());
        }
    }
    /**
     * Cached middle-icon config; onCreateView replays it through applyMiddleIcons, so a config
     * delivered before the view exists is still applied.
     */
    String middleConfigJson = "";
    /**
     * 设置中间图标配置
     */
    public void setMiddleConfig(String json, Context context) {
        // Can be called before onCreateView; the icon views are null then and applyMiddleIcons
        // skips them, and the cached json is applied again once the views are found.
        middleConfigJson = json;
        applyMiddleIcons(middleConfigJson, context);
    }

    /**
     * Slots 3 to 5 of the configurable icon row; applyMiddleIcons fills them from entries 3 to 5
     * of the "middle" array.
     */
    ImageView icon3;
    ImageView icon4;

    ImageView icon5;

    /**
     * 刷新用户信息
     */
    private synchronized void updateAccountView() {
        // A new AccountManager is made on each call and its account info replaces userInfo, which
        // updateVipState and the banner clicks read afterwards.
        accountHelper = new AccountManager(getContext());
        //获取用户账户信息
        userInfo = accountHelper.getAccountInfo();
        // getAvatar holds the avatar. Text containing "http" is loaded as an image URL. Anything
        // else is looked up as a static drawable field name in com.teltenex.accounts.R$drawable. Any
        // lookup failure falls back to account_head_portrait5.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            if(userInfo.getAvatar().contains("http")){
                Glide.with(getContext()).load(userInfo.getAvatar()).transform(new CircleCrop())
                        .placeholder(headPortrait.getDrawable()).skipMemoryCache(false).dontAnimate().into(headPortrait);
            }else {
                try {
                    // Resource ids are looked up by name in a generated R$drawable class; a name
                    // with no matching field throws and lands in the fallback below.
                    Class c = Class
                            .forName("com.teltenex.accounts.R$drawable");
                    Field f =  c.getField(userInfo.getAvatar());
                    // The argument is ignored because R fields are static, so any object can be
                    // passed to getInt.
                    int i = f.getInt(f);
                    headPortrait.setImageResource(i);
                }catch(Exception e){
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }
        // Name falls back in order: nickname, then WeChat id, then the vip_12 string resource.
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            nickName.setText(userInfo.getNickName());
        } else {
            String wechatId = userInfo.getWechatId();
            if (TextUtils.isEmpty(wechatId)) {
                nickName.setText(getString(R.string.vip_12));
            } else {
                nickName.setText(wechatId);
            }
        }
        // The points balance must be a decimal integer string.
        String pointsText = userInfo.getPointsBalance();
        if (!StringUtils.isEmpty(pointsText)) {
            // Example: balance "250" sets score to 250; a non-numeric balance throws
            // NumberFormatException out of this method.
            int points = Integer.valueOf(pointsText);
            scoreText.setText(pointsText);
            score = points;
            // Requiring a non-zero rate avoids dividing by zero; with 250 points at 100 points per
            // yuan the tip reads 2.50.
            if (points > 0 && userInfo.getPointsPerYuan() != 0) {
                float money = (float) points / (float) userInfo.getPointsPerYuan();
                // Sub-cent values are hidden: 1 point at 200 points per yuan gives 0.005, below
                // 0.01, so the tip is GONE.
                if (money >= 0.01) {
                    scoreTip.setVisibility(View.VISIBLE);
                    scoreTip.setText("约" + String.format("%.2f", money) + "元");
                } else {
                    scoreTip.setVisibility(View.GONE);
                }

            } else {
                scoreTip.setVisibility(View.GONE);
            }
        } else {
            scoreText.setText("0");
            scoreTip.setVisibility(View.GONE);
        }
        // The server label is used when present, otherwise a fixed default label; both get the ":
        // " suffix.
        if (!StringUtils.isEmpty(userInfo.getPointsLabel())){
            scoreUnitName.setText(userInfo.getPointsLabel()+": ");
        }else {
            scoreUnitName.setText("我的豆豆"+": ");
        }



        // Runs after userInfo has been replaced so the badge reflects the account just read.
        updateVipState();
    }


    /**
     * 显示vip标志物
     */
    private void updateVipState() {
        // The VIP badge shows only for a logged-in user whose expiry, compared in epoch
        // milliseconds with the current time, is still in the future; otherwise the decoration is
        // INVISIBLE, keeping its layout space.
        if (AccountManager.isLoggedIn(getContext())) {
            if (userInfo.getVipExpireTime() > System.currentTimeMillis()) {
                vipDecorateView.setVisibility(View.VISIBLE);
                nickName.showVipBadge();
            } else {
                vipDecorateView.setVisibility(View.INVISIBLE);
                nickName.hideVipBadge();
            }
        } else {
            vipDecorateView.setVisibility(View.INVISIBLE);
            nickName.hideVipBadge();
        }
    }

    /**
     * Vip广告banner的集合
     */
    List<VipBanner> bannerList = new ArrayList<>();

    /**
     * 推荐应用列表
     */
    List<SortableItem> recommendApps = new ArrayList<>();


    /**
     * 刷新账号信息
     */
    private void refreshAccountInfo() {
        // Thin wrapper kept for onCreateView; it only redraws from the stored account and does not
        // contact the server.
        updateAccountView();
    }
    /**
     * 缩放控制
     */
    private void loadScaledImage(Context context, ImageView imageView,
                                 String url, final int placeHolderId) {
        // A null view or empty URL returns before any thread starts, leaving the view's current
        // image.
        if (imageView == null || StringUtils.isEmpty(url)) {
            return;
        }
        // Glide's download().submit().get() blocks until the file is ready, so it runs on its own
        // thread and only the bitmap work is posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the file is
                    // fetched at full size and scaled below.
                    File file = Glide.with(context).download(url)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (bitmap == null) {
                                return;
                            }
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            // Scales the bitmap to 35 dp tall, keeping its aspect ratio. Example:
                            // density 3 gives a target of 105 px; a 210 px tall image gets scale
                            // 0.5, so a 300 x 210 image becomes 150 x 105.
                            float scaleRate = SystemUtils.getDensity(context) * 35;
                            float scale = scaleRate / height;

                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            // The final true enables filtering, which smooths the scaled image.
                            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            imageView.setImageBitmap(newbm);
                        }
                    });
                } catch (Exception e) {
                    // Download or cast failures are only printed; the view keeps whatever image it
                    // already had.
                    e.printStackTrace();
                }

            }
        }).start();
    }
    /**
     * Latest points balance parsed by updateAccountView; the login and logout broadcasts reset it
     * to 0.
     */
    int score = 0;
    /**
     * These ButterKnife fields are null until ButterKnife.bind runs at the start of onCreateView.
     */
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.score_text_tip)
    TextView scoreTip;
    @BindView(R.id.score_unit_name)
    TextView scoreUnitName;



    private void initBanner(View rootView) {
        // vipDecorate and vipDecorateView both come from R.id.vip_decorate, so they refer to the
        // same view in this layout.
        bannerPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        vipDecorate = rootView.findViewById(R.id.vip_decorate);
        // ViewPager transform animation & page change listener
        bannerPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float v) {
                final int pageWidth = view.getWidth();
                final int pageHeight = view.getHeight();

                // v is the page offset from centre: at v = -0.5 alpha is 0.5, the page moves up by
                // half its height and is shifted right by half its width; pages beyond one width
                // either side are fully transparent.
                if (v < -1) {
                    view.setAlpha(0);
                } else if (v <= 0) {
                    view.setAlpha(1 + v);
                    view.setTranslationY(pageHeight * v);
                    view.setTranslationX(pageWidth * -v);
                } else if (v <= 1) {
                    view.setAlpha(1 - v);
                    view.setTranslationY(pageHeight * v);
                    view.setTranslationX(pageWidth * -v);
                } else {
                    view.setAlpha(0);
                }
            }
        });
        // The fragment's onPageSelected restarts the 5 second auto-advance after every page
        // change, including user swipes.
        bannerPager.addOnPageChangeListener(this);
        // A fresh list is handed to the loader with the handler; case 92 in the handler builds the
        // pager adapter from this same field.
        vipInfoList = new ArrayList<>();
        BannerLoader.loadVipInfoList(getContext(), new AccountManager(getContext()).getAccountInfo().getAvatar(), handler, vipInfoList);

    }

    /**
     * Promo banner grid filled by showBannerList; setUserVisibleHint animates its first cell.
     */
    RecyclerView integralRecycler;
    protected VipIntegralImgsAdapter integralImgsAdapter;
    protected View vipDecorate;
    protected View vipDecorateView;
    protected ArrayList<VipInfo> vipInfoList;
    protected VipInfoPagerAdapter vipInfoPagerAdapter;
    /**
     * Hidden when permission request 12 returns; shown when taskView reports onFinish.
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * Filled by loadLifeServices and passed with the clicked ids to LifeAppLauncher on each item
     * tap.
     */
    List<LifeApp> lifeApps = new ArrayList<>();
    List<String> lifeAppsNames = new ArrayList<>();
    /**
     * Ids read from and written back to spreadStore around each life-service tap.
     */
    ArrayList<String> clickedIds = new ArrayList<>();
    /**
     * Request codes matched in onActivityResult; REQUEST_LOGIN and 11, used by openBuyMember, are
     * the other codes this fragment starts with.
     */
    public static final int REQUEST_MEMBER_INFO = 112;
    public static final int REQUEST_ACCOUNT_REFRESH = 113;
    public static final int REQUEST_SIGN_IN = 114;
    public static final int REQUEST_SIGN_REWARD_VIDEO = 115;

    @BindView(R.id.task_view)
    TaskView taskView;
    /**
     * Static, so it is shared by every instance; set by openLogin and read once in the
     * REQUEST_LOGIN result to open the membership screen.
     */
    public static boolean pendingBuyMember = false;
    /**
     * ACTION_TASK (2) and ACTION_SIGN_IN (1) are the values pendingAction may hold; 0 means
     * nothing pending.
     */
    public static int ACTION_TASK = 2;
    private SpreadStore spreadStore;
    public static int ACTION_SIGN_IN = 1;
    /**
     * Copied into pendingAction when the account row opens the login screen; not assigned in this
     * class, so it stays 0 unless set from outside.
     */
    public static int defaultLoginAction;
    /**
     * Static action to run after a successful login; onActivityResult resets it to 0 whenever a
     * REQUEST_LOGIN result arrives, whatever the result code.
     */
    public static int pendingAction = 0;
    ImageView screen_icon;
    private LinearLayout recommendLayout;
    RecyclerView appSpreadRecycler;
    AppSpreadAdapter appSpreadAdapter;
    @BindView(R.id.life_services_recycler)
    RecyclerView lifeAppsRecycler;
    LifeServicesAdapter lifeServicesAdapter;
    TaskPreferences taskManager;
    AccountManager accountHelper;
    AccountInfo userInfo;
    PointsCalculator signManager;
    /**
     * Last recommendation json, kept so the login and logout broadcasts and onCreateView can run
     * showRecommendApps again.
     */
    String recommendJson = "";
    /**
     * Task items kept by loadTasks after filtering; replaced only when the server returns a
     * non-empty list.
     */
    List<AdItem> tasks = new ArrayList<>();
    AppPrefs appPrefs;
    View rootView;
    /**
     * 数据刷新
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Case 12 expects a Bundle string "data" holding a JSON object whose "data" field
                // is an array of banner objects; a JSON error is printed and the grid keeps its
                // previous contents.
                case 12:
                    String result = msg.getData().getString("data");
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.has("data")) {
                            // optString returns the array's text, which is then parsed again as a
                            // JSONArray.
                            if (!StringUtils.isEmpty(obj.optString("data"))) {
                                JSONArray array= new JSONArray(obj.optString("data"));
                                if (array.length() > 0) {
                                    int length = array.length();
                                    // bannerList is cleared only once a non-empty array is
                                    // present, so an empty or missing array leaves the last
                                    // banners in place.
                                    bannerList.clear();
                                    for (int i = 0;i < length;i ++) {
                                        JSONObject itemObj = array.getJSONObject(i);
                                        VipBanner vipBanner = new VipBanner();
                                        vipBanner.clickType = itemObj.optInt("clickType");
                                        vipBanner.drawingUrl = itemObj.optString("drawingUrl");
                                        vipBanner.clickUrl = itemObj.optString("clickUrl");
                                        vipBanner.title = itemObj.optString("title");
                                        vipBanner.localType = itemObj.optString("localType");
                                        // With flag 1, sharing stays on only when title,
                                        // description and image are all non-empty; if any is empty
                                        // it is switched off.
                                        if (itemObj.optInt("flag") == 1) {
                                            try {
                                                vipBanner.shareEnabled = true;
                                                vipBanner.shareTitle = itemObj.optString("shareTitle");
                                                vipBanner.shareDesc = itemObj.optString("shareDesc");
                                                vipBanner.shareImg = itemObj.optString("shareImg");
                                                if (TextUtils.isEmpty(vipBanner.shareTitle)
                                                        || TextUtils.isEmpty(vipBanner.shareDesc)
                                                        || TextUtils.isEmpty(vipBanner.shareImg)) {
                                                    vipBanner.shareEnabled = false;
                                                }
                                            } catch (Exception e) {
                                                vipBanner.shareEnabled = false;
                                                vipBanner.shareTitle = "";
                                                vipBanner.shareDesc = "";
                                                vipBanner.shareImg = "";
                                            }
                                        }
                                        bannerList.add(vipBanner);
                                    }
                                    showBannerList(bannerList);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Codes 45, 50 and 55 are the outcomes posted by checkUpdate: request failed, no
                // newer version, and open this app's store page.
                case 45:
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                    break;
                case 50:
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
                    break;
                case 55:
                    AppMarketUtils.openSelfInMarket(getActivity());
                    break;
                //自动换页
                case 91:
                    if (vipInfoPagerAdapter != null && !isRemoving() && !isDetached()
                            && vipInfoPagerAdapter.getCount() > 1) {
                        // With one page or none, or once the fragment is leaving, pending ticks
                        // are dropped instead of advancing.
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                    } else {
                        handler.removeMessages(91);
                    }
                    break;
                // Builds the pager adapter from vipInfoList, the list given to
                // BannerLoader.loadVipInfoList along with this handler.
                case 92:
                    vipInfoPagerAdapter = new VipInfoPagerAdapter(getActivity(), vipInfoList);
                    // The adapter is assigned before this check, so case 91 can still see it after
                    // the fragment has begun leaving.
                    if (isRemoving() || isDetached()) {
                        return true;
                    }
                    if (vipInfoPagerAdapter.getCount() > 0) {
                        bannerPager.setVisibility(View.VISIBLE);
                        bannerPager.setAdapter(vipInfoPagerAdapter);
                        vipInfoPagerAdapter.notifyDataSetChanged();
                        // Auto-advance starts only with at least two pages; with none the pager is
                        // hidden.
                        if (vipInfoList != null && vipInfoList.size() > 1) {
                            handler.sendEmptyMessageDelayed(91,5000);
                        }
                    } else {
                        bannerPager.setVisibility(View.GONE);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * 该账号的用户信息广播接收
     */
    private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login and logout reset the score, refresh account info, reload the VIP pager and
            // tasks, and rerun showRecommendApps with the cached json, which hides the list when
            // logged in and shows it again after logout.
            if ("doudou.action.account.login.success".equals(intent.getAction())
                    || "doudou.action.account.logout".equals(intent.getAction())) {
                score = 0;
                fetchUserInfo();
                reloadVipInfo();
                loadTasks();
                showRecommendApps(context,recommendJson);
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                updateAccountView();
            } else if ("com.taltedex.alarmcolck.action.task.finish".equals(intent.getAction())) {
                loadTasks();
                fetchUserInfo();
            } else if ("com.taltedex.alarmcolck.action.sys.task.data".equals(intent.getAction())) {
                String taskId = intent.getStringExtra("taskId");
                if (!StringUtils.isEmpty(taskId)) {
                    completeTask(context, taskId);
                }

            }
        }
    };

    /**
     * An empty or null list leaves the grid as it was; otherwise a new layout manager and adapter
     * replace the old ones.
     */
    private void showBannerList(List<VipBanner> list) {
        if (list != null && list.size() > 0) {
            integralRecycler.setVisibility(View.VISIBLE);
            final MyGridLayoutManager manager;
            int number = list.size();

            // Column count by banner count: 1 gives 1 column, 3 gives 3, 2 or 4 give 2, and 5 or
            // more give 3.
            if (number == 1) {
                manager = new MyGridLayoutManager(getActivity(), 1);
            } else if (number == 3) {
                manager = new MyGridLayoutManager(getActivity(), 3);
            } else if (number <= 4) {
                manager = new MyGridLayoutManager(getActivity(), 2);
            } else {
                manager = new MyGridLayoutManager(getActivity(), 3);
            }
            // Grid scrolling is switched off so the grid does not scroll on its own.
            manager.setCanScroll(false);
            integralRecycler.setLayoutManager(manager);
            integralImgsAdapter = new VipIntegralImgsAdapter(getContext(), list);
            integralRecycler.setHasFixedSize(true);
            integralRecycler.setAdapter(integralImgsAdapter);

            // Every tap logs a stats event named after the banner title, then routes by clickType
            // and localType.
            integralImgsAdapter.setOnBannerClickListener(new VipIntegralImgsAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(VipBanner banner) {
                    if (banner == null) {
                        return;
                    }
                    StatService.onEvent(getContext(), banner.title, banner.title);
                    // clickType 0 acts only on localType "1" (membership purchase) or "2" (task
                    // screen); the literal text "null" counts as empty, and other values do
                    // nothing.
                    if (banner.clickType == 0 && !StringUtils.isEmpty(banner.localType)
                            && !banner.localType.equals("null")) {
                        if (banner.localType.equals("1")) {
                            if (accountHelper.isLoggedIn(getActivity())) {
                                // Logged-out users get the login screen with openMember true, so
                                // the purchase screen opens after a successful login.
                                openBuyMember();
                            } else {
                                openLogin(getContext(), true);
                            }
                        } else if (banner.localType.equals("2")) {
                            if (accountHelper.isLoggedIn(getContext())) {
                                Intent taskIntent = new Intent(getActivity(), TaskActivity.class);
                                getActivity().startActivity(taskIntent);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            } else {
                                // Stores the task action so onActivityResult opens the task screen
                                // after login.
                                pendingAction = ACTION_TASK;
                                openLogin(getContext(), false);
                            }

                        }
                    } else if (banner.clickType == 1) {
                        if (!StringUtils.isEmpty(banner.localType)
                                && banner.localType.equals("1")) {

                            if (accountHelper.isLoggedIn(getActivity())) {
                                openBuyMember();
                            } else {
                                openLogin(getContext(), true);
                            }
                        } else if (!StringUtils.isEmpty(banner.localType)
                                && banner.localType.equals("2")) {
                            if (accountHelper.isLoggedIn(getContext())) {
                                Intent taskIntent = new Intent(getActivity(), TaskActivity.class);
                                getActivity().startActivity(taskIntent);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            } else {
                                pendingAction = ACTION_TASK;
                                openLogin(getContext(), false);
                            }
                        } else if (!StringUtils.isEmpty(banner.clickUrl) && !banner.clickUrl.equals("null")) {
                            // A banner with this exact title needs login and gets the session key
                            // appended as an access_token query parameter.
                            if ("豆豆抽奖".equals(banner.title)) {
                                if (accountHelper.isLoggedIn(getActivity())) {
                                    WebViewActivity.startChecked(getActivity(), banner.clickUrl + "?access_token=" + accountHelper.getAccountInfo().getSessionKey()
                                            , "");
                                } else {
                                    openLogin(getActivity(), false);
                                }
                            } else {
                                // Other URLs open with the banner's share settings, which are on
                                // only if message 12 found all three share fields.
                                WebViewActivity.startWithShare(getActivity(), banner.clickUrl, banner.shareEnabled, banner.shareTitle,
                                        banner.shareDesc, banner.shareImg);
                                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 查找推荐应用在列表中的位置
     */
    private int indexOfRecommend(int key) {
        if (recommendApps != null) {
            for (int i = 0; i < recommendApps.size(); i++) {
                if (key == recommendApps.get(i).order) {
                    return i;
                }
            }
        }
        // When no item has that order, the key itself is returned as the index, so an empty list
        // maps each key to itself.
        return key;
    }

    /**
     * Hides the item's progress bar and clears its selected flag; any exception, such as an index
     * past the list end, is printed and ignored.
     */
    private void resetDownloadItem(int position, float progress) {
        try {
            int index = indexOfRecommend(position);
            RecyclerView.ViewHolder holder = appSpreadRecycler.findViewHolderForAdapterPosition(index);
            if (holder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
                AppSpreadAdapter.RecyclerViewViewHolder recycleHolder = (AppSpreadAdapter.RecyclerViewViewHolder) holder;

                recycleHolder.progressView.setProgress(progress);
                recycleHolder.progressView.setVisibility(View.GONE);
            }

            // Runs even when the row is off screen and has no view holder, so the flag is correct
            // when the row is bound again.
            recommendApps.get(index).selected = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * 请求个人信息
     */
    private void fetchUserInfo() {
        // Logged-out users get the defaults drawn straight away; logged-in users trigger a server
        // refresh.
        if (!AccountManager.isLoggedIn(getActivity())){
            updateAccountView();
            return;
        }
        // The callbacks ignore the result; the view is redrawn when accountReceiver gets the
        // account-info broadcast.
        new AccountManager(getActivity()).refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
            }

            @Override
            public void onCancel() {

            }
            @Override
            public void onFailure() {

            }
        });
    }



    /**
     * Parses the List.toString form written by saveClickedIds. Example: "[3, 7]" becomes "3, 7",
     * splits on commas and trims to "3" and "7". An empty stored value leaves the list empty.
     */
    private void loadClickedIds() {
        clickedIds.clear();
        if (!StringUtils.isEmpty(spreadStore.read())) {
            String clickIds = spreadStore.read();
            clickIds = clickIds.replace("[", "").replace("]", "");
            String[] data = clickIds.split(",");
            for (int i = 0;i < data.length;i ++) {
                clickedIds.add(data[i].trim());
            }

        }
    }

    /**
     * Replaces vipInfoList with a fresh list before loading so the old pager data is not added to.
     */
    private void reloadVipInfo() {
        vipInfoList = new ArrayList<>();
        BannerLoader.loadVipInfoList(getActivity(), new AccountManager(getActivity()).getAccountInfo().getAvatar(), handler, vipInfoList);

    }

    /**
     * Registered through BroadcastHelper with the four download actions that downloadReceiver
     * handles.
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        filter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        filter.addAction("DouDouDownloadComplete.com.taltedex.alarmcolck");
        filter.addAction("DOWNLOAD_CANCELL.alarmclock");
        BroadcastHelper.getInstance().registerReceiver(getContext(), downloadReceiver, filter);
    }

    /**
     * Called from onDestroyView to match the registration made in onCreateView.
     */
    private void unregisterDownloadReceiver() {
        getContext().unregisterReceiver(downloadReceiver);
    }

    @BindView(R.id.life_services_layout)
    RelativeLayout lifeServicesLayout;

    /**
     * Only a row whose view holder is currently bound shows the progress; off-screen rows are
     * skipped.
     */
    private void updateSpreadProgress(int id, float progress) {
        int index = indexOfRecommend(id);
        RecyclerView.ViewHolder holder = appSpreadRecycler.findViewHolderForAdapterPosition(index);
        if (holder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
            AppSpreadAdapter.RecyclerViewViewHolder recycleHolder = (AppSpreadAdapter.RecyclerViewViewHolder) holder;
            recycleHolder.progressView.setVisibility(View.VISIBLE);
            recycleHolder.progressView.setProgress(progress);
        }
    }

    /**
     * Shows download progress for recommended apps and task items, and resets them on failure,
     * completion or cancel.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {
                // The position extra defaults to 10 here and in the cancel case, but to 0 in the
                // fail and complete cases.
                int id = intent.getIntExtra("position", 10);
                int percent = intent.getIntExtra("result", 0);
                if (appSpreadAdapter != null) {
                    // The percentage becomes a fraction for the progress view, for example 45
                    // becomes 0.45.
                    updateSpreadProgress(id, (float) percent / 100f);
                }
                // Task downloads also carry a task id, and their progress is forwarded to taskView
                // in whole percent.
                if (intent.hasExtra("task_id")) {
                    String taskId = intent.getStringExtra("task_id");
                    if (taskView != null && !StringUtils.isEmpty(taskId)) {
                        taskView.updateProgress(percent, id, taskId);
                    }
                }

            } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
                int id = intent.getIntExtra("position", 0);
                if (appSpreadAdapter != null) {
                    resetDownloadItem(id, 0);

                }
                if (taskView != null) {
                    taskView.resetItemState(id);
                }

                Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            } else if ("DouDouDownloadComplete.com.taltedex.alarmcolck".equals(intent.getAction())) {
                int id = intent.getIntExtra("position", 0);

                if (appSpreadAdapter != null) {
                    resetDownloadItem(id, 0);
                }
                if (taskView != null) {
                    taskView.resetItemState(id);
                }
            } else if ("DOWNLOAD_CANCELL.alarmclock".equals(intent.getAction())) {
                int id = intent.getIntExtra("position", 10);
                resetDownloadItem(id, 0);
                if (taskView != null) {
                    taskView.resetItemState(id);
                }

            }
        }
    };



    /**
     * An empty result hides the whole life-services section; a loaded result shows it and copies
     * the new data into the lists the adapter already holds.
     */
    private void loadLifeServices() {
        new LifeAppService(getContext()).loadLifeApps(new LifeAppListener() {
            @Override
            public void onEmpty() {
                lifeServicesLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoaded(List<LifeApp> lifeApps, List<String> names) {
                lifeServicesLayout.setVisibility(View.VISIBLE);
                // clear and addAll keep the same list objects that the adapter and the click
                // listener hold.
                MyFragment.this.lifeApps.clear();
                MyFragment.this.lifeApps.addAll(lifeApps);
                lifeAppsNames.clear();
                lifeAppsNames.addAll(names);
                // setItems is passed the list only when more than 8 apps are loaded;
                // notifyDataSetChanged runs in every loaded case.
                if (MyFragment.this.lifeApps != null && MyFragment.this.lifeApps.size() > 8) {
                    lifeServicesAdapter.setItems(MyFragment.this.lifeApps);
                }
                lifeServicesAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Logged-out users get a hidden, cleared task view; logged-in users fetch the ad list from the
     * shop API.
     */
    private void loadTasks() {
        if (!AccountManager.isLoggedIn(getActivity())){
            if (taskView != null) {
                taskView.setVisibility(View.GONE);
                // setTasks(null, true) clears the view's items for the logged-out state.
                taskView.setTasks(null, true);
            }
            return;
        }
        new ShopApi(getActivity()).fetchAdList(new AdListCallback() {
            @Override
            public void onSuccess(List<AdItem> items) {
                // A null or empty response leaves the current tasks and visibility unchanged;
                // failures are ignored.
                if (items != null && items.size() > 0) {
                    tasks.clear();
                    for (int i = 0; i < items.size(); i++) {
                        AdItem adItem = items.get(i);
                        if (adItem != null) {
                            // "DownloadApp" items are kept only when their packageName is empty;
                            // every other non-null item is kept.
                            if ("DownloadApp".equals(adItem.getType())) {//下载应用
                                if (StringUtils.isEmpty(adItem.packageName)) {
                                    tasks.add(adItem);
                                }
                            } else {
                                tasks.add(adItem);
                            }

                        }
                    }
                    // The view is shown only when at least one item survives the filter, otherwise
                    // it is hidden.
                    if (taskView != null && tasks != null && tasks.size() > 0) {
                        taskView.setVisibility(View.VISIBLE);
                        taskView.setTasks(tasks, false);
                    } else {
                        taskView.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * 完成任务
     */
    public void completeTask(Context context, String taskName) {
        new ShopApi(context).completeTask(taskName, new RequestCallback() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 显示推荐应用的list
     */
    public void showRecommendApps(Context context, String json) {
        // Cached before any check so a later login, logout or onCreateView can replay the same
        // json.
        recommendJson = json;
        // Logged-in users see the section hidden, but recommendApps keeps its old contents.
        if (AccountManager.isLoggedIn(getActivity())) {
            if (recommendLayout != null) {
                recommendLayout.setVisibility(View.GONE);
            }
            return;
        }
        try {
            if (json != null && !json.equals("") ) {
                JSONObject obj = new JSONObject(json);
                // When is_recommend is not 1, nothing is cleared or hidden and the section keeps
                // its previous state.
                if (obj.has("is_recommend") && obj.optInt("is_recommend") == 1) {
                    recommendApps.clear();
                    SortableItem entity;
                    JSONArray recomVos = obj.optJSONArray("recomVos");
                    if (recomVos != null) {
                        for (int i = 0; i < recomVos.length(); i++) {
                            // get throws JSONException on a missing key; the outer catch prints it
                            // and keeps the items already added, without updating the layout.
                            JSONObject appObj = (JSONObject) recomVos.get(i);
                            entity = new SortableItem();
                            entity.key = String.valueOf(appObj.get("imgUrl"));
                            entity.value = String.valueOf(appObj.get("title"));
                            entity.summary = String.valueOf(appObj.get("apkUrl"));
                            entity.detail = String.valueOf(appObj.get("apkname"));
                            entity.pinned = false;
                            // order records the position in the json before sorting, which
                            // indexOfRecommend uses to find an item after the sort.
                            entity.order = i;
                            recommendApps.add(entity);
                        }
                        // Ordering comes from SortableItem's compareTo; a null recomVos array
                        // leaves the list cleared and the layout untouched.
                        Collections.sort(recommendApps);
                        if (recommendApps != null
                                && recommendApps.size() > 0
                                ) {
                            if (recommendLayout != null) {
                                recommendLayout.setVisibility(View.VISIBLE);
                            }
                            if (appSpreadAdapter != null) {
                                appSpreadAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (recommendLayout != null) {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                if (recommendLayout != null) {
                    recommendLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: binding must come before initBanner and initViews, which use bound views, and
     * initViews must come before the account, icon and recommendation calls, which write to views
     * it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        // Fills the @BindView fields such as taskView, lifeAppsRecycler and the score texts.
        ButterKnife.bind(this, rootView);
        taskManager = new TaskPreferences(getActivity());
        signManager = new PointsCalculator(getContext());

        // Sets up the pager and starts the VIP info load, which answers through handler case 92.
        initBanner(rootView);
        initViews(rootView);
        // Needs headPortrait and nickName from initViews and the bound score views.
        refreshAccountInfo();
        registerDownloadReceiver();
        // Replays any middle-icon config and recommendation json that arrived before the view
        // existed.
        applyMiddleIcons(middleConfigJson, getContext());
        showRecommendApps(getActivity(), recommendJson);
        loadTasks();
        loadLifeServices();
        return rootView;
    }


    /**
     * 检查更新
     */
    protected void checkUpdate() {
        if (!SystemUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Form fields: a fixed app id, this package name and the current version code.
                    Map<String, String> nameValuePairs = new HashMap<String, String>();
                    nameValuePairs.put("aidx", "10");
                    nameValuePairs.put("apkname", getContext().getPackageName());
                    nameValuePairs.put("currentversion",
                            String.valueOf(SystemUtils.getVersionCode(getActivity())));

                    String result = HttpRequestManager.postForm("https://www.vendor.example/ddn_app/AppUpdate", nameValuePairs);
                    // An empty response posts no message, so the user sees nothing; isUpdate 1
                    // opens the store page, any other value shows the no-update toast.
                    if (!result.equals("")) {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optInt("isUpdate") == 1) {
                            handler.sendEmptyMessage(55);
                        } else {
                            handler.sendEmptyMessage(50);
                        }
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(45);
                    e.printStackTrace();
                }
            }
        }).start();

    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(accountReceiver);
        unregisterDownloadReceiver();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        handler.removeMessages(91);
        handler.sendEmptyMessageDelayed(91, 5000);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * 获取版本名
     */
    private String getAppVersionName() {
        try {
            return " " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return " unknow";
        }
    }

    private void initViews(View rootView) {
        headPortrait = (ImageView) rootView.findViewById(R.id.head_portrait);
        nickName = (IconTextView) rootView.findViewById(R.id.nick_name);
        vipDecorateView = rootView.findViewById(R.id.vip_decorate);
        TextView versionText = (TextView) rootView.findViewById(R.id.tv_version);
        // With a version name of "3.1" the label reads " V 3.1", since the name already has a
        // leading space.
        versionText.setText(" V" + getAppVersionName());

        integralRecycler = rootView.findViewById(R.id.recycler_layout);
        recommendLayout = rootView.findViewById(R.id.rem_layout);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        appSpreadAdapter = new AppSpreadAdapter(getActivity(), recommendApps);
        appSpreadRecycler = rootView.findViewById(R.id.recycler_view);
        //定义列表的列数
        appSpreadRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        appSpreadRecycler.setHasFixedSize(true);
        appSpreadRecycler.setAdapter(appSpreadAdapter);
        settingIcon = rootView.findViewById(R.id.user_1);
        widgetIcon = rootView.findViewById(R.id.widget_icon);
        feedbackIcon = rootView.findViewById(R.id.feedback_icon);
        icon3 = rootView.findViewById(R.id.user_3);
        icon4 = rootView.findViewById(R.id.user_4);
        icon5 = rootView.findViewById(R.id.user_5);
        screen_icon = rootView.findViewById(R.id.screen_icon);
        // spreadStore has to exist before loadClickedIds, which reads it on the next line.
        spreadStore = new SpreadStore(getContext());
        loadClickedIds();
        lifeServicesAdapter = new LifeServicesAdapter(getContext(), lifeApps);
        // Life services use a 4 column grid; nested scrolling is off so the grid scrolls with its
        // parent.
        lifeAppsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        lifeAppsRecycler.setHasFixedSize(true);
        lifeAppsRecycler.setNestedScrollingEnabled(false);
        lifeAppsRecycler.setAdapter(lifeServicesAdapter);

        // Ids are reloaded before the launch and saved after it, so the launcher works on the
        // stored ids and any ids added during the launch are kept.
        lifeServicesAdapter.setOnItemClickListener(new LifeServicesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LifeApp lifeApp) {
                loadClickedIds();
                LifeAppLauncher.launch(getActivity(), lifeApp, clickedIds, lifeApps, lifeAppsNames);
                saveClickedIds();
            }
        });
        // The five actions handled by accountReceiver; it is unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter();

        filter.addAction("doudou.action.account.login.success");
        filter.addAction("doudou.action.account.logout");
        filter.addAction("doudou.action.account.info.success");
        filter.addAction("com.taltedex.alarmcolck.action.task.finish");
        filter.addAction("com.taltedex.alarmcolck.action.sys.task.data");
        BroadcastHelper.getInstance().registerReceiver(getActivity(), accountReceiver, filter);
        // Loads the promo banners with this handler, which handles banner json as message 12.
        BannerLoader.loadBanners(getContext(), handler);
        // When taskView reports onFinish, the permission dialog is shown.
        taskView.setOnTaskListener(new TaskView.OnTaskListener() {
            @Override
            public void onFinish() {
                if (permissionDialog != null) {
                    permissionDialog.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set for every request code before the checks below.
        App.isWaitingResult = true;
        if (requestCode == 12) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            if (appPrefs != null) {
                appPrefs.setPermissionShow(false);
            }
        }
        // One denied permission is enough to show the dialog.
        if (requestCode == 97) {
            boolean allGranted = true;
            for(int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED){
                    allGranted = false;
                    break;
                }
            }

            if (!allGranted) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialog_1);
                LayoutInflater inflater = getActivity().getLayoutInflater();

                View layout = inflater.inflate(R.layout.delete_layout_4, null);
                layout.setBackgroundResource(R.drawable.white_circle);

                TextView textView = (TextView) layout.findViewById(R.id.text);
                textView.setText("权限已被拒绝\n" +
                        "请手动授予以下权限去参与活动\n" +
                        "\n" +
                        AppUtils.getPermissionTips(getActivity()));

                builder.setView(layout);
                final AlertDialog dialog = builder.create();
                TextView positive = (TextView) layout.findViewById(R.id.positive);
                positive.setText("确定");
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                layout.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The window size is changed after show, once the dialog's window exists.
                dialog.show();

                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // The dialog width is 86% of the screen: 1080 px gives round(928.8) = 929 px.
                    layoutParams.width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.86f);
                    window.setAttributes(layoutParams);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (userVisible) {
            handler.sendEmptyMessageDelayed(91, 5000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeMessages(91);
    }
    public static final int REQUEST_LOGIN = 111;

    /**
     * context must be an Activity because of the casts. The flag set here is used once the login
     * result returns in case REQUEST_LOGIN.
     */
    public void openLogin(Context context, boolean openMember) {
        pendingBuyMember = openMember;
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity)context).startActivityForResult(intent, REQUEST_LOGIN);
        ((Activity)context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * Request code 11 is matched in onActivityResult, where result code 10 shows the VIP
     * decoration and reloads the pager.
     */
    public void openBuyMember() {
        Intent intent = new Intent(getActivity(), BuyMemberActivity.class);
        getActivity().startActivityForResult(intent, 11);
        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * Returns early while middleConfigJson is empty; a JSON error is printed and the icons are
     * left as they are.
     */
    public void applyMiddleIcons(String json, Context context) {
        if (StringUtils.isEmpty(middleConfigJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String middleJson = obj.optString("middle", "");
            // A missing or empty "middle" field gives an empty array, so every slot gets its
            // default drawable below.
            JSONArray array =  TextUtils.isEmpty(middleJson) ? new JSONArray() : new JSONArray(middleJson);

            // Array index maps to slot: 0 setting, 1 feedback, 2 screen, then icon3, icon4 and
            // icon5; entries after index 5 are ignored.
            for (int i = 0;i < array.length();i ++) {
                JSONObject itemObj = array.getJSONObject(i);
                if (i == 0) {
                    if (settingIcon != null) {
                        loadScaledImage(context, settingIcon, itemObj.optString("picUrl"),
                                R.drawable.my_setting_icon);
                    }
                } else if (i == 1){
                    if (feedbackIcon != null) {
                        loadScaledImage(context, feedbackIcon, itemObj.optString("picUrl"),
                                R.drawable.feedback_icon1);
                    }
                } else if (i == 2){
                    if (screen_icon != null) {
                        loadScaledImage(context, screen_icon, itemObj.optString("picUrl"),
                                R.drawable.user_2);
                    }
                } else if (i == 3){
                    if (icon3 != null) {
                        loadScaledImage(context, icon3, itemObj.optString("picUrl"),
                                R.drawable.user_3);
                    }
                } else if (i == 4){
                    if (icon4 != null) {
                        loadScaledImage(context, icon4, itemObj.optString("picUrl"),
                                R.drawable.user_4);
                    }
                } else if (i == 5){
                    if (icon5 != null) {
                        loadScaledImage(context, icon5, itemObj.optString("picUrl"),
                                R.drawable.user_5);
                    }
                }
            }
            // Slots with no array entry get their bundled drawable. Example: a two-entry array
            // loads remote images into slots 0 and 1 and resets slots 2 to 5.
            for (int i = array.length(); i<6;i ++) {
                if (i == 0) {
                    if (settingIcon != null) {
                        settingIcon.setImageResource(R.drawable.my_setting_icon);
                    }
                } else if (i == 1){
                    if (feedbackIcon != null) {
                        feedbackIcon.setImageResource(R.drawable.feedback_icon1);
                    }
                } else if (i == 2){
                    if (screen_icon != null) {
                        screen_icon.setImageResource(R.drawable.user_2);
                    }
                } else if (i == 3){
                    if (icon3 != null) {
                        icon3.setImageResource(R.drawable.user_3);

                    }
                } else if (i == 4){
                    if (icon4 != null) {
                        icon4.setImageResource(R.drawable.user_4);
                    }
                } else if (i == 5){
                    if (icon5 != null) {
                        icon5.setImageResource(R.drawable.user_5);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Boost value sent to the sign-in screen after a reward video; reset to 2 after each use.
     */
    int signType = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result code 10 from the membership screen marks the user as VIP at once and reloads
            // the VIP pager.
            case 11: {
                if (resultCode == 10) {
                    vipDecorate.setVisibility(View.VISIBLE);
                    nickName.showVipBadge();
                    reloadVipInfo();
                }
                break;
            }
            case REQUEST_LOGIN: {
                // A membership purchase waiting on login takes priority; otherwise pendingAction
                // decides between sign-in and the task screen.
                if (resultCode == Activity.RESULT_OK) {
                    if (pendingBuyMember) {
                        pendingBuyMember = false;
                        openBuyMember();
                    } else if (pendingAction == ACTION_SIGN_IN) {
                        if (signManager.getSignState() == 0 && signManager.isVideoRewardOn()
                                && taskManager.isRewardOpen()) {
                            List<SplashBannerBean> videoBanners = MainActivity.videoBanners;
                            if (videoBanners != null && videoBanners.size() > 0) {
                                Intent rewardIntent = new Intent(getActivity(), SignRewardVideoDialog.class);
                                startActivityForResult(rewardIntent, REQUEST_SIGN_REWARD_VIDEO);
                            } else {
                                Intent signIntent = new Intent(getActivity(), SignInActivity.class);
                                signIntent.putExtra("boost", 0);
                                getActivity().startActivityForResult(signIntent, REQUEST_SIGN_IN);
                                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                            }
                        } else {
                            Intent signIntent = new Intent(getActivity(), SignInActivity.class);
                            signIntent.putExtra("boost", 2);
                            getActivity().startActivityForResult(signIntent, REQUEST_SIGN_IN);
                            getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                        }
                    } else if (pendingAction == ACTION_TASK) {
                        Intent taskIntent = new Intent(getActivity(), TaskActivity.class);
                        getActivity().startActivity(taskIntent);
                        getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }

                }
                // Cleared for every login result, so a cancelled login drops the pending action.
                pendingAction = 0;
                break;
            }
            case REQUEST_MEMBER_INFO:
            // Both codes only redraw from stored account info, and only on RESULT_OK.
            case REQUEST_ACCOUNT_REFRESH: {
                if (resultCode == Activity.RESULT_OK) {
                    updateAccountView();
                }
                break;
            }
            case TaskView.REQUEST_CODE_WEB: {
                // RESULT_TASK_DONE completes the task last started from taskView. An empty name is
                // skipped.
                if (resultCode == TaskActivity.RESULT_TASK_DONE) {
                    if (taskView != null) {
                        String currentTaskName = taskView.lastTaskName;
                        if (!StringUtils.isEmpty(currentTaskName)) {
                            completeTask(getContext(), currentTaskName);
                        }
                    }
                }
                break;
            }
            // Only a successful reward with the user still logged in opens sign-in, passing the
            // dialog's sign_type, which defaults to 2.
            case REQUEST_SIGN_REWARD_VIDEO: {
                if (resultCode == Activity.RESULT_OK && AccountManager.isLoggedIn(getContext())) {
                    signType = data.getIntExtra("sign_type", 2);
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    intent.putExtra("boost",signType);
                    getActivity().startActivityForResult(intent, REQUEST_SIGN_IN);
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    // Resets signType right after use so a later reward starts from the default.
                    signType = 2;
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Single click handler for all ButterKnife-bound buttons, chosen by view id.
     */
    @Override
    @OnClick({R.id.setting_bt, R.id.widget_bt,
            R.id.feedback_bt, R.id.user_protocol, R.id.privacy_policy,
            R.id.third_party_info_layout,
            R.id.personal_infor_layout,

            R.id.check_update,
            R.id.sign_in_bt,
        R.id.data_backups,
        R.id.help_layout,
        R.id.go_setting,
        R.id.btn_praise,
        R.id.record_number_text,
        R.id.score_text,
        R.id.score_text_tip,
        R.id.score_unit_name,
        R.id.screen_setting,
        R.id.account_info
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_info:
                // Logged-in users open member info; others open login with defaultLoginAction as
                // the pending action and no purchase pending.
                if (AccountManager.isLoggedIn(getContext())) {
                    Intent intent = new Intent(getContext(), MemberInfoActivity.class);
                    getActivity().startActivityForResult(intent, REQUEST_MEMBER_INFO);
                } else {
                    pendingBuyMember = false;
                    pendingAction = defaultLoginAction;
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, REQUEST_LOGIN);
                }
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.setting_bt:
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

                break;
            case R.id.screen_setting:
                Intent lockThemeIntent = new Intent(getContext(), LockThemeActivity.class);
                startActivity(lockThemeIntent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_praise: {

                // Logs a stats event, opens this app's store page and records that the rating
                // button was used.
                StatUtil.logEvent(getActivity(), "clock19", "给个好评");
                AppMarketUtils.openSelfInMarket(getActivity());

                // Stores openCount 3 and clickComment true in the "comment_event" preferences.
                SharedPreferences sp = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("openCount", 3);
                editor.putBoolean("clickComment", true);
                editor.apply();
                break;
            }
            case R.id.widget_bt:
                Intent widgetIntent = new Intent(getActivity(), WidgetActivity.class);
                startActivity(widgetIntent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

                break;
            case R.id.feedback_bt:
                Intent feedbackIntent = new Intent(getContext(), FeedBackActivity.class);
                startActivity(feedbackIntent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

                break;
            case R.id.user_protocol:
                String protocolUrl = "http://www.vendor.example/ddn/ddnUserAgreement.html";
                WebViewActivity.startWithTitle(getActivity(), protocolUrl, "用户协议");

                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.check_update:
                StatService.onEvent(getContext(), "检查更新", "检查更新");
                checkUpdate();
                break;
            case R.id.privacy_policy:

                // The channel from manifest metadata and a fixed aidx are appended straight onto
                // the base URL with no separator added here; the two cases below build their URLs
                // the same way.
                String aidx = SystemUtils.getMetaData(getActivity(),"BaiduMobAd_CHANNEL");
                String url = ApiUrls.getPrivacyUrl() + "source=" + aidx +"&aidx=10";
                WebViewActivity.startWithTitle(getActivity(), url, "隐私政策");
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            case R.id.third_party_info_layout: {
                String aidx1 = SystemUtils.getMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                String url1 = ApiUrls.getPartnersInfoUrl() + "source="+ aidx1 +"&aidx=10";
                WebViewActivity.start(getActivity(), url1);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
            break;
            case R.id.personal_infor_layout:
                String aidx2 = SystemUtils.getMetaData(getActivity(), "BaiduMobAd_CHANNEL");
                String url2 = ApiUrls.getPersonalInfoCollectUrl() + "source="+ aidx2 +"&aidx=10";
                WebViewActivity.start(getActivity(), url2);

                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            // Logged-in users go to sign-in, through the reward video dialog when sign state is 0,
            // both reward switches are on and pickBanner finds a video banner; others store
            // ACTION_SIGN_IN and log in first.
            case R.id.sign_in_bt: {
                if (AccountManager.isLoggedIn(getContext())) {
                    if (signManager.getSignState() == 0 && signManager.isVideoRewardOn()
                            && taskManager.isRewardOpen()) {
                        // This path asks pickBanner for a usable banner, while the post-login path
                        // only checks that the list is non-empty.
                        if (BannerBeanUtil.pickBanner(MainActivity.videoBanners) != null) {
                            Intent intent = new Intent(getActivity(), SignRewardVideoDialog.class);
                            getActivity().startActivityForResult(intent, REQUEST_SIGN_REWARD_VIDEO);
                        } else {
                            Intent signIntent = new Intent(getActivity(), SignInActivity.class);
                            signIntent.putExtra("boost", 0);
                            getActivity().startActivityForResult(signIntent, REQUEST_SIGN_IN);
                        }
                    } else {
                        Intent signIntent = new Intent(getActivity(), SignInActivity.class);
                        signIntent.putExtra("boost", 0);
                        getActivity().startActivityForResult(signIntent, REQUEST_SIGN_IN);
                    }

                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    pendingAction = ACTION_SIGN_IN;
                    openLogin(getActivity(), false);
                }

                break;
            }
            case R.id.data_backups: {
                Intent intent = new Intent(getContext(), BackupsActivity.class);
                getActivity().startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            }
            case R.id.help_layout: {
                StatService.onEvent(getContext(), "帮助须知", "帮助须知");

                // Opens the help page in a new task with an empty title and the isHelp flag.
                Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String aidx1 = "10";
                intent.putExtra("KEY_URL", "http://www.vendor.example/appchanneldata/ddnClock_help_doc?aidx=" + aidx1);
                intent.putExtra("KEY_TITLE", "");
                intent.putExtra("isHelp", true);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            }
            case R.id.go_setting: {
                // Picks a permission guide by device brand using the exact spellings listed; an
                // empty brand or any other spelling opens the generic screen.
                String brand = SystemUtils.getBrand();
                Intent intent = null;
                if (StringUtils.isEmpty(brand)) {
                    intent = new Intent(getContext(), PermissionActivity.class);
                } else if(brand.equals("vivo") || brand.equals("VIVO") || brand.equals("Vivo")) {
                    intent = new Intent(getContext(), PermissionVivoActivity.class);
                } else if (brand.equals("xiaomi") || brand.equals("XIAOMI") || brand.equals("Xiaomi")) {
                    intent = new Intent(getContext(), PermissionXiaomiActivity.class);
                } else if (brand.equals("Honor") ||brand.equals("HUAWEI") || brand.equals("huawei") || brand.equals("Huawei")) {
                    intent = new Intent(getContext(), PermissionHuaweiActivity.class);
                } else if (brand.equals("oppo") || brand.equals("OPPO") || brand.equals("Oppo")) {
                    intent = new Intent(getContext(), PermissionOppoActivity.class);
                } else if (brand.equals("samsung") || brand.equals("SAMSUNG") || brand.equals("Samsung")) {
                    intent = new Intent(getContext(), PermissionSamsungActivity.class);
                } else {
                    intent = new Intent(getContext(), PermissionActivity.class);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
            case R.id.record_number_text: {
                String url1 = "https://beian.miit.gov.cn/";
                Intent intent = new Intent(getActivity(), RecordNumWebViewActivity.class);
                intent.putExtra("url", url1);
                getActivity().startActivity(intent);

                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
                break;
            // All three score views open the task screen, or store ACTION_TASK and open login
            // first.
            case R.id.score_text:
            case R.id.score_text_tip:
            case R.id.score_unit_name:
                if (AccountManager.isLoggedIn(getContext())) {
                    Intent taskIntent = new Intent(getActivity(), TaskActivity.class);

                    getActivity().startActivity(taskIntent);
                    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    pendingAction = ACTION_TASK;
                    openLogin(getActivity(), false);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Becoming visible schedules auto-advance, runs the re-login check and animates the first
     * banner cell; becoming hidden cancels pending ticks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.sendEmptyMessageDelayed(91, 5000);
            ThemeStore.checkReLogin(getActivity());
            if (integralRecycler != null) {
                // Only the first cell is animated, and only if it is already bound.
                RecyclerView.ViewHolder holder = integralRecycler.findViewHolderForAdapterPosition(0);
                if (holder instanceof  VipIntegralImgsAdapter.RecyclerViewViewHolder) {
                     VipIntegralImgsAdapter.RecyclerViewViewHolder recycleHolder = ( VipIntegralImgsAdapter.RecyclerViewViewHolder) holder;
                     if (integralImgsAdapter != null) {
                         integralImgsAdapter.animate(recycleHolder);
                     }

                }
            }

        } else {
            handler.removeMessages(91);
        }
        // Stored after the branch so onStart can tell whether to restart auto-advance.
        userVisible = isVisibleToUser;
    }

    /**
     * The app-wide map holds task id to package name; the first entry whose package equals
     * taskName is completed and removed.
     */
    public void completePendingTask(Context context, String taskName) {
        Map<String, String> tasks= App.getParamMap();
        if (tasks != null && tasks.size() > 0) {
            for (Map.Entry<String, String> entry : tasks.entrySet()) {
                String taskId = entry.getKey();
                String packageName =entry.getValue();
                if (!StringUtils.isEmpty(packageName)) {
                    if (packageName.equals(taskName)) {
                        completeTask(context, taskId);
                        // The loop breaks right after removing, because continuing to iterate the
                        // entry set after removal could throw ConcurrentModificationException.
                        tasks.remove(taskId);
                        break;
                    }
                }
            }
        }

    }
}
