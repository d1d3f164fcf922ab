/*
 * Shows a list of AdItem tasks in a list that does not scroll itself, and handles a tap according
 * to the task's type string. Depending on that type, a tap opens the sign-in or share screen,
 * opens a web page for a result, starts an APK download through DownLoadManagerService broadcasts,
 * opens an invite page with encrypted parameters, or plays a rewarded video ad. For an ad task,
 * fetchBanners requests the ad config for the task's ad place id, decrypts the entries and picks
 * one, and loadAdForBanner loads a video from one of two ad SDKs. When that SDK reports a reward,
 * a broadcast carrying currentTaskId is sent. Outside code sets the list through setTasks and
 * removeTask, and updates download rows through setWaitingState, updateProgress and
 * resetItemState.
 */
package com.taltedex.alarmcolck.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.bean.SplashBannerBean;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.BannerBeanUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import app.alarm.HttpTask;
import app.shop.AdItem;
import app.shop.ShopUrls;
import settings.AppPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.AesCrypto;
import common.ApiParams;
import common.CryptoUtils;
import common.RandomUtils;
import common.StringUtils;
import adsdk.AdSdkManager;

import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.ToastUtil;
public class TaskView extends RelativeLayout implements RewardVideoADListener {

    Context context;
    View rootView;

    TaskItemAdapter adapter;
    /**
     * Given to the adapter at construction and never reassigned; updateTasks and removeTask change
     * it in place and then notify the adapter.
     */
    List<AdItem> tasks = new ArrayList<>();
    AppPrefs appPrefs;

    private RewardVideoAD rewardVideoAD;
    /**
     * Reset to false before each GDT load and set to true in onADLoad.
     */
    private boolean adLoaded;
    private boolean videoCached;

    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;

    public static final int TASK_LIMIT = 11;

    @BindView(R.id.title)
    TextView titleText;

    /**
     * Banner chosen for the ad now in progress; cleared on each ad-task tap and set by
     * loadAdForBanner, and both loaders return early while it is null.
     */
    SplashBannerBean currentBanner;
    private TTAdNative adNative;
    private TTRewardVideoAd ttRewardVideoAd;


    public interface OnTaskListener {
        void onFinish();
    }

    /**
     * Name of the last OpenWeb task, recorded just before its page is started for a result.
     */
    public String lastTaskName = "";

    private OnTaskListener taskListener;

    public void setOnTaskListener(OnTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    boolean enabled = true;

    /**
     * Created on the first ad-task tap and reused after that; it is cancelled by the load and
     * failure callbacks of the ad flow.
     */
    private Dialog progressDialog;


    private boolean rewardPending = false;

    /**
     * The page is started through the hosting Activity, so that Activity's onActivityResult
     * receives this code.
     */
    public static final int REQUEST_CODE_WEB = 199;

    /**
     * Task id of the ad task last tapped; both reward callbacks put it in the broadcast, and they
     * send nothing while it is empty.
     */
    String currentTaskId = "";

    /**
     * Refilled from each ad-config response; only entries whose platform loadAdForBanner can
     * handle are kept.
     */
    List<SplashBannerBean> banners = new ArrayList<>();

    /**
     * Set by setTasks and read by updateTasks for the row highlight and the title colour.
     */
    boolean showHeader = true;

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TaskView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout without a parent, binds the annotated fields against it, and then makes
     * it the only child of this view. Binding must come before setupRecycler, because
     * setupRecycler uses mRecyclerView.
     */
    private void initView() {
        rootView = RelativeLayout.inflate(context, R.layout.task_layout, null);
        ButterKnife.bind(this, rootView);
        appPrefs = new AppPrefs(context);
        setupRecycler();
        removeAllViews();
        addView(rootView);
    }

    private void setupRecycler() {
        adapter = new TaskItemAdapter(context, tasks);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // Vertical scrolling is turned off in the layout manager, so the rows are laid out but the
        // list never scrolls itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter.setItemClickListener(new TaskItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Handles the tap by the task's type string; a type that matches none of the
                // branches does nothing.
                AdItem task = tasks.get(position);
                if(task!=null){
                    if ("SignIn".equals(task.getType())) {
                        Intent intent = new Intent(context, SignInActivity.class);
                        intent.putExtra("taskId",task.getTaskId());
                        // The casts to Activity here and below need this view to be created with
                        // an Activity context; any other Context would throw ClassCastException.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if ("OpenWeb".equals(task.getType())) {
                        if (!StringUtils.isEmpty(task.url)) {
                            lastTaskName = task.name;
                            Intent webIntent = new Intent(context, WebViewActivity.class);
                            webIntent.putExtra("KEY_URL", task.url);
                            webIntent.putExtra("KEY_TITLE", "");
                            // effectTime is passed through unchanged for WebViewActivity to use.
                            webIntent.putExtra("effectTime", task.getEffectTime());
                            ((Activity) context).startActivityForResult(webIntent, REQUEST_CODE_WEB);
                            ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                        } else {
                            ToastUtil.show(context, "返回的URL为空");
                        }
                    } else if ("DownloadApp".equals(task.getType())) {
                        // A tap is ignored while the task has no download URL or is already marked
                        // as downloading, so one task cannot queue the same download twice until
                        // resetItemState clears the mark.
                        if (!StringUtils.isEmpty(task.getDownloadUrl()) && !task.isDownloading()) {
                            // Stores the task's extra in a map shared across the app, keyed by
                            // task name.
                            App.paramMap.put(task.name, task.extra);
                            String downUrl = task.getDownloadUrl();
                            // If an APK for this URL is already on disk, it is installed at once
                            // instead of being downloaded again.
                            String path = DownLoadManagerService.findDownloadedApk(context, downUrl);
                            if (StringUtils.isEmpty(path)) {
                                App.isUpdating = true;
                                setWaitingState(position);
                                task.setDownloading(true);
                                // The service check, the pause and the broadcast run on the
                                // background executor, so the 700 ms sleep never blocks the UI
                                // thread.
                                App.backgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The service is started only when it is not already
                                        // running; in that case the thread waits 700 ms, so the
                                        // broadcast comes at least that long after the start
                                        // request.
                                        if (!SystemUtils.isServiceRunning(context, DownLoadManagerService.class.getName())) {
                                            Intent intent = new Intent(context, DownLoadManagerService.class);
                                            context.startService(intent);
                                            try {
                                                Thread.sleep(700);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            App.isReadyForAds = true;
                                        }
                                        Intent bgIntent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
                                        // Setting the package limits delivery to receivers in this
                                        // app; the task id lets later progress be matched to this
                                        // row.
                                        bgIntent.setPackage(context.getPackageName());
                                        bgIntent.putExtra("downloadUrl", task.getDownloadUrl());
                                        bgIntent.putExtra("position", position);
                                        bgIntent.putExtra("new", "yes");
                                        bgIntent.putExtra("task_id",task.getTaskId());
                                        context.sendBroadcast(bgIntent);
                                    }
                                });
                                Toast.makeText(context, R.string.add_download, Toast.LENGTH_SHORT).show();
                            } else {
                                task.setDownloading(false);
                                SystemUtils.installApk(context, path);
                            }
                        }
                    } else if ("ShareApp".equals(task.getType())) {
                        Intent intent = new Intent(context, SignInShareActivity.class);
                        intent.putExtra("taskId",task.getTaskId());
                        // The share screen is opened with zero sign-in counts and share type 1.
                        intent.putExtra("conSignIn",0);
                        intent.putExtra("totalSignIn",0);
                        intent.putExtra("share_type", 1);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if ("InviteJoin".equals(task.getType())) {
                        if (!StringUtils.isEmpty(task.url)) {
                            AccountManager accountManager = new AccountManager(context);
                            AccountInfo accountInfo = accountManager.getAccountInfo();
                            // With no account signed in, the tap does nothing and shows no
                            // message.
                            if (accountInfo != null && !StringUtils.isEmpty(task.url)) {
                                String sk = accountInfo.getSessionKey();
                                // The plain query is "access_token=<session key>&aidx=10" with the
                                // common params string appended directly after it.
                                StringBuffer params = new StringBuffer();
                                //第一步：添加access_token
                                params.append("access_token=").append(sk);
                                //第二步：添加aidx
                                String aidx = ApiParams.getCommonParams(context);
                                String aidxStr = "aidx=10";
                                params.append("&").append(aidxStr);
                                params.append(aidx);
                                String unionStr = params.toString();
                                // Each tap makes a new 16-character random key. The key encrypts
                                // the query, and the key itself is encrypted with AesCrypto; the
                                // two results become the key and paramd values.
                                String secretKey = RandomUtils.randomString(16);
                                String sign = CryptoUtils.encrypt(unionStr, secretKey);
                                String es = AesCrypto.encrypt(secretKey);

                                String newParams = buildParams(es, sign);
                                // The result has the form "<task url>?key=<encrypted
                                // key>&paramd=<encrypted query>".
                                String url = task.url + "?" + newParams;

                                Intent inviteIntent = new Intent(context, WebViewActivity.class);
                                inviteIntent.putExtra("task_id", task.name);
                                inviteIntent.putExtra("KEY_URL", url);
                                inviteIntent.putExtra("KEY_SHARE", true);
                                inviteIntent.putExtra("KEY_TITLE", "");
                                context.startActivity(inviteIntent);
                            }
                        } else {
                            ToastUtil.show(context, "邀请的URL为空");
                        }
                    } else if ("Advertising".equals(task.getType())) {
                        // Without a network, the tap shows a message and stops before the dialog
                        // appears.
                        if (!SystemUtils.isNetworkAvailable(getContext())) {
                            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (progressDialog == null) {
                            progressDialog = new Dialog(getContext(), R.style.progress_dialog);
                            progressDialog.setContentView(R.layout.progress_layout);
                            progressDialog.setCanceledOnTouchOutside(false);
                            if (progressDialog.getWindow() != null) {
                                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                        }
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // The previous banner is cleared before the new fetch, so a loader cannot
                        // pick up a banner from an earlier tap.
                        currentTaskId = task.getTaskId();
                        currentBanner = null;
                        String codeId = task.getAdPlaceId();
                        fetchBanners(codeId);
                    }
                }
            }
        });
    }

    /**
     * Gives "key=<key>&paramd=<paramd>". The values are inserted without URL encoding.
     */
    private String buildParams(String key,String paramd){
        return "key=" + key + "&paramd=" + paramd;
    }


    /**
     * With an empty ad place id, the dialog is hidden and no request is sent.
     */
    private void fetchBanners(String adPlaceId) {
        if(StringUtils.isEmpty(adPlaceId)){
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.cancel();
            }
            return;
        }
        String channel = SystemUtils.getMetaData(getContext(), "BaiduMobAd_CHANNEL");
        String extra = ApiParams.getCommonParams(context);
        // For example, channel "c1" and place id "42" give "aidx=10&source=c1&adPlaceId=42"
        // followed by the common params.
        String params = "aidx=10&source=" + channel + "&adPlaceId=" + adPlaceId + extra;
        new HttpTask(getContext(), new HttpTask.Callback() {
            @Override
            public void onSuccess(String value) {
                if (!StringUtils.isEmpty(value)) {
                    try {
                        // Banners from the previous response are removed first, so only this
                        // response's entries are used.
                        banners.clear();
                        JSONObject object = new JSONObject(value);
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            SplashBannerBean bannersBaen = new SplashBannerBean();
                            // Each entry is parsed in its own try block: an entry that fails to
                            // parse or decrypt, or whose percent is not an integer, is skipped and
                            // the rest are kept.
                            try {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String platfrom = jsonObject.getString("platfrom");
                                bannersBaen.platfrom = AesCrypto.decrypt(platfrom);
                                // Only the two platform names that loadAdForBanner routes are
                                // kept; entries for any other platform are dropped.
                                if ("穿山甲".equals(bannersBaen.platfrom) || "广点通".equals(bannersBaen.platfrom)) {
                                    String appid = AesCrypto.decrypt(jsonObject.getString("appid"));
                                    bannersBaen.appid = appid;
                                    String asid = AesCrypto.decrypt(jsonObject.getString("asid"));
                                    bannersBaen.asid = asid;
                                    String percent = AesCrypto.decrypt(jsonObject.getString("percent"));
                                    bannersBaen.percent = Integer.parseInt(percent);
                                    banners.add(bannersBaen);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // When at least one banner is kept, one is picked and loading starts. The
                        // return leaves the dialog showing until an ad callback cancels it.
                        if(banners!=null && banners.size()>0){
                            SplashBannerBean currentBanner = BannerBeanUtil.pickBanner(banners);
                            loadAdForBanner(currentBanner);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on an empty body, a JSON error or a response with no usable entries; the
                // dialog is hidden and no ad loads.
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure() {
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.cancel();
                }
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), ShopUrls.getAdConfigUrl(), params);

    }

    /**
     * Stores the banner in the field, because both loaders read appid and asid from it, and then
     * routes by platform. One name starts the GDT flow; the other sets up AdSdkManager with the
     * banner's appid and builds a new TTAdNative before loading. A null banner does nothing and
     * leaves the dialog showing.
     */
    private void loadAdForBanner(SplashBannerBean banner) {
        if(banner!=null){
            this.currentBanner = banner;
            if("广点通".equals(banner.platfrom)){
              loadGdtRewardVideo();
            }else if("穿山甲".equals(banner.platfrom)){
                AdSdkManager.init(context,banner.appid);
                adNative = AdSdkManager.get().createAdNative(App.getContext());
                loadCurrentRewardVideo();
            }
        }
    }

    /**
     * Replaces the list contents in place, and null or empty input leaves the list empty. The
     * adapter's countdown is cancelled before the adapter is notified. The title colour changes
     * only when showHeader is true; otherwise its current colour is kept.
     */
    private void updateTasks(List<AdItem> data) {
        tasks.clear();
        if (data != null && data.size() > 0) {
            tasks.addAll(data);
        }
        if (adapter != null) {
            adapter.setHighlightTitles(showHeader);
            adapter.cancelCountDown();
            adapter.notifyDataSetChanged();
        }
        if (showHeader) {
            titleText.setTextColor(Color.parseColor("#2D3C60"));
        }
    }

    /**
     * Requests one rewarded video for the given code id. The accepted size is the screen width and
     * height passed through dpToPx.
     */
    private void loadRewardVideo(String sid) {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(sid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(SystemUtils.dpToPx(context, SystemUtils.getScreenWidth(context)), SystemUtils.dpToPx(context, SystemUtils.getScreenHeight(context)))
                .setUserID("user123")
                .setOrientation(1)
                .build();

        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if(progressDialog!=null){
                    progressDialog.cancel();
                }
                Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                if(progressDialog!=null){
                    progressDialog.cancel();
                }
                if (ttRewardVideoAd == null) {
                    return;
                }
                TaskView.this.ttRewardVideoAd = ttRewardVideoAd;
                TaskView.this.ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        notifyUiThread();
                        if (b) {
                            if (!StringUtils.isEmpty(currentTaskId)) {
                                Intent intent = new Intent("com.taltedex.alarmcolck.action.sys.task.data");
                                intent.setPackage(context.getPackageName());
                                intent.putExtra("taskId", currentTaskId);
                                context.sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                TaskView.this.ttRewardVideoAd.showRewardVideoAd((Activity) context);
                // The field is cleared straight after showing, so the view keeps no reference to
                // an ad that has already been shown.
                TaskView.this.ttRewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    /**
     * Uses the chosen banner's asid as the code id; without a banner nothing is loaded.
     */
    private void loadCurrentRewardVideo() {
        if(currentBanner==null){
            return;
        }
        String sid = currentBanner.asid;
        loadRewardVideo(sid);
    }


    private void notifyUiThread() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Puts a waiting label on the row's button. A row that is not bound on screen has no view
     * holder here, so it is left as it is; negative or out-of-range positions are ignored.
     */
    public void setWaitingState(int position) {
        if (adapter != null) {
            if (position < 0) {
                return;
            }
            if (tasks == null || tasks.size() <= position) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null && (viewHolder instanceof TaskItemAdapter.TaskViewHolder)) {
                TaskItemAdapter.TaskViewHolder taskViewHolder = (TaskItemAdapter.TaskViewHolder) viewHolder;
                taskViewHolder.gotoSignIn.setText("等待");
            }
        }
    }

    /**
     * Finds the row by task id, not by position: for example, taskId "t2" in [t1, t2, t3] points
     * to row 1. Progress 42 shows "42%" and sets App.isUpdating. At 100 the flag is cleared and
     * the label changes to the install text. Rows not bound on screen get no update.
     */
    public void updateProgress(int progress, int position, String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (tasks == null || tasks.size() <= 0) {
            return;
        }
        int currentIndex = -1;
        for(int i=0;i<tasks.size();i++){
            AdItem item = tasks.get(i);
            if(item.getTaskId().equals(taskId)){
                currentIndex = i;
                break;
            }
        }
        if(currentIndex==-1){
            return;
        }
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (viewHolder != null && (viewHolder instanceof TaskItemAdapter.TaskViewHolder)) {
            TaskItemAdapter.TaskViewHolder taskViewHolder = (TaskItemAdapter.TaskViewHolder) viewHolder;
            taskViewHolder.gotoSignIn.setText(progress + "%");
            App.isUpdating = true;
            if (progress == 100) {
                App.isUpdating = false;
                taskViewHolder.gotoSignIn.setText("安装");
            }
        }
    }

    /**
     * Starts GDTAdSdk with the banner's appid. On success it builds a new RewardVideoAD with this
     * view as listener and resets both flags before loading; on failure it hides the dialog and
     * shows a message.
     */
    public void loadGdtRewardVideo(){
        if(currentBanner==null){
            return;
        }
        String appId = currentBanner.appid;
        GDTAdSdk.initWithoutStart(context, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                rewardVideoAD = new RewardVideoAD(context, currentBanner.asid, TaskView.this);
                adLoaded = false;
                videoCached = false;
                rewardVideoAD.loadAD();
            }

            @Override
            public void onStartFailed(Exception e) {
                if(progressDialog!=null){
                    progressDialog.cancel();
                }
                Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * An ad is shown only once: if this instance was already shown, a new load starts instead of
     * showing it again.
     */
    @Override
    public void onADLoad() {
        adLoaded = true;
        if(progressDialog!=null){
            progressDialog.cancel();
        }
        if(adLoaded){
            if(rewardVideoAD!=null){
                if(!rewardVideoAD.hasShown()){
                    rewardVideoAD.showAD();
                }else{
                    loadGdtRewardVideo();
                }
            }
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADClick() {

    }

    /**
     * Unlike the other SDK's callback, no verification flag is checked here; the broadcast goes
     * out whenever a task id is set.
     */
    @Override
    public void onReward(Map<String, Object> map) {
        notifyUiThread();
        if (!StringUtils.isEmpty(currentTaskId)) {
            Intent intent = new Intent("com.taltedex.alarmcolck.action.sys.task.data");
            intent.setPackage(context.getPackageName());
            intent.putExtra("taskId", currentTaskId);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onError(AdError adError) {
        Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
        if(progressDialog!=null){
            progressDialog.cancel();
        }
    }

    /**
     * Only cancels the adapter's countdown; it does not tell the adapter that the data changed.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.cancelCountDown();
        }
    }


    /**
     * Matches on getTaskId, as updateProgress does.
     */
    public void removeTask(String taskId) {
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                AdItem t = tasks.get(i);
                if (t != null && !StringUtils.isEmpty(taskId)) {
                    if (taskId.equals(t.getTaskId())) {
                        // The index is stepped back after each removal so that the item moving
                        // into slot i is checked too; for example, removing "a" from [a, a, b]
                        // removes both entries and leaves [b].
                        tasks.remove(i--);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * showHeader is stored first because updateTasks reads it for the highlight and the title
     * colour.
     */
    public void setTasks(List<AdItem> items, boolean showHeader) {
        this.showHeader = showHeader;
        updateTasks(items);
    }


    /**
     * Clears the app-wide updating flag even when the position is out of range. It then clears the
     * item's downloading mark, so a later tap can start the download again.
     */
    public void resetItemState(int position) {
        App.isUpdating = false;
        if (position < 0) {
            return;
        }
        if (tasks == null || tasks.size() <= position) {
            return;
        }
        if (tasks.get(position) != null) {
            tasks.get(position).setDownloading(false);
        }
    }

}
