/*
 * Shows the settings screen: rows that open other screens, a version label, an update check, a
 * one-time two-step guide overlay and a five-column grid of recommended apps. The host passes
 * recommendation JSON to parseRecommendations, which fills recommendList; a download receiver then
 * moves per-item progress bars using each item's original order to find its row. checkUpdate posts
 * to a server on a worker thread and reports back through handler message codes, so all UI work
 * stays on the handler's thread. onCreateView must run initViews before initVersionAndReceiver,
 * because the latter writes into versionText.
 */
package com.taltedex.alarmcolck.fragments;

import app.alarm.SortableItem;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.BackupsActivity;
import com.taltedex.alarmcolck.NewWebViewActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.SetupAlarmRingsActivity;
import com.taltedex.alarmcolck.activity.ADActivityTwo;
import com.taltedex.alarmcolck.activity.FeedBackActivity;
import com.taltedex.alarmcolck.activity.LockThemeActivity;
import com.taltedex.alarmcolck.activity.PermissionSettingsActivity;
import com.taltedex.alarmcolck.adapter.AppSpreadAdapter;
import com.taltedex.alarmcolck.util.HttpRequestManager;
import com.taltedex.alarmcolck.util.StatUtil;
import com.taltedex.alarmcolck.util.AppMarketUtils;

import settings.AppPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;
/**
 * 设置fragment
 */

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; every findViewById in initViews depends on it being set first.
     */
    View rootView ;

    private PackageInfo packageInfo;
    private LinearLayout goSettingLayout;
    private LinearLayout goodReputationLayout;
    private LinearLayout lockScreenLayout;
    private LinearLayout helpLayout;
    private LinearLayout ringSettingLayout;
    private LinearLayout remLayout;
    private LinearLayout extraLayout;
    RelativeLayout updateLayout;
    private View guide1View;
    private View guide2View;
    TextView versionText;

    RecyclerView recyclerView;
    String packageName;
    AppSpreadAdapter adapter;
    /**
     * Shared between parseRecommendations, the adapter and the receiver; items keep their original
     * JSON index in order even after sorting.
     */
    List<SortableItem> recommendList = new ArrayList<>();
    AppPrefs helper;
    /**
     * Counts guide taps: 0 means the first guide page has not yet been advanced past.
     */
    int guideStep = 0;
    private Intent serviceIntent;
    /**
     * Reset to false on every parseRecommendations call and set true only when the JSON flags
     * is_recommend as 1.
     */
    boolean recommended = false;
    /**
     * Written by the update thread when the server reports a newer build; startDownload reads it
     * and refuses to start when it is empty.
     */
    private String apkUrl;
    /**
     * Runs on the looper of the thread that built the fragment, so the update thread can trigger
     * toasts and the market screen safely; 45 is sent on failure, 50 when no update exists, 55
     * when an update exists. A detached fragment has no context, so messages are dropped.
     */
    private Handler handler = new Handler(msg -> {
        try {
            if (getContext() == null) {
                return true;
            }
            switch (msg.what) {
                case 45:
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                    break;
                case 50:
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_update), Toast.LENGTH_SHORT).show();
                    break;
                case 55:
                    AppMarketUtils.openSelfInMarket(getActivity());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    });

    /**
     * Maps download broadcasts to the recommendation grid; each carries the item's order value in
     * position, which is translated to a list index before touching a row.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {

                // result is a percentage, so 45 becomes 0.45 below; a missing position falls back
                // to 10.
                int position = intent.getIntExtra("position", 10);
                int result = intent.getIntExtra("result", 0);
                if (adapter != null) {
                    setItemProgress(position, (float) result / 100.0f);
                }

            } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {

                int position = intent.getIntExtra("position", 0);
                if (adapter != null) {
                    resetItemProgress(position, 0f);
                }
                // Failure also clears the row's progress bar before telling the user.
                Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();

            } else if ("DouDouDownloadComplete.com.taltedex.alarmcolck".equals(intent.getAction())) {

                int position = intent.getIntExtra("position", 0);
                if (adapter != null) {
                    // 更新view
                    resetItemProgress(position, 0f);
                }

            } else if ("DOWNLOAD_CANCELL.alarmclock".equals(intent.getAction())) {

                // Unlike the other branches this one skips the adapter null check, but
                // resetItemProgress catches any exception it raises.
                int position = intent.getIntExtra("position", 10);
                // 更新view
                resetItemProgress(position, 0f);

            }

        }
    };

    /**
     * 初始化
     */
    private void initViews() {

        // Finds every row, attaches this fragment as click listener and binds the adapter to
        // recommendList, so later list changes only need notifyDataSetChanged.
        goSettingLayout = (LinearLayout) rootView.findViewById(R.id.go_setting);
        goodReputationLayout = (LinearLayout) rootView.findViewById(R.id.good_reputation);
        lockScreenLayout = (LinearLayout) rootView.findViewById(R.id.lock_screen);
        versionText = (TextView) rootView.findViewById(R.id.versions);
        remLayout = (LinearLayout) rootView.findViewById(R.id.rem_layout);
        // Recommendations may have been parsed before the view existed; this shows their section
        // in that case, since parseRecommendations skips a null remLayout.
        if (recommendList != null && recommendList.size() > 0) {
            remLayout.setVisibility(View.VISIBLE);
        }

        updateLayout = (RelativeLayout) rootView.findViewById(R.id.setting_update);
        helpLayout = (LinearLayout) rootView.findViewById(R.id.help_layout);
        ringSettingLayout = (LinearLayout) rootView.findViewById(R.id.ring_setting);

        rootView.findViewById(R.id.backups_layout).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.privacy_policy).setOnClickListener(this);

        updateLayout.setOnClickListener(this);
        goSettingLayout.setOnClickListener(this);
        goodReputationLayout.setOnClickListener(this);
        lockScreenLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        ringSettingLayout.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        adapter = new AppSpreadAdapter(getActivity(), recommendList);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The grid manager with five columns is the one actually installed on the recycler view.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Fixed size lets the grid skip relayout of its own bounds when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Both guide pages start in whatever state the layout gives them; setUserVisibleHint shows
        // the first one on the first visit.
        guide1View = rootView.findViewById(R.id.guide_1);
        guide2View = rootView.findViewById(R.id.guide_2);

        guide1View.setOnClickListener(this);
        guide2View.setOnClickListener(this);

    }

    /**
     * 设置item下载进度
     *
     * @param position
     * @param progress
     */

    private void setItemProgress(int position, float progress) {
        // Converts the broadcast's order value into the row index; rows scrolled off screen have
        // no holder, so their progress is simply not drawn.
        position = findAdapterPosition(position);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            if (holder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {
                AppSpreadAdapter.RecyclerViewViewHolder viewHolder = (AppSpreadAdapter.RecyclerViewViewHolder) holder;
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setProgress(progress);
            }
        }
    }

    /**
     * Linear search for the item whose order equals the given value. Example: after sorting, the
     * item with order 3 sits at index 0, so 3 returns 0. If no item matches, the input comes back
     * unchanged.
     */
    private int findAdapterPosition(int position) {
        if (this.recommendList != null) {
            for (int i = 0; i < this.recommendList.size(); i++) {
                if (position == this.recommendList.get(i).order) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    private void initVersionAndReceiver() {

        //app版本
        PackageManager manager = getActivity().getPackageManager();

        try {
            // Looks up this app's own package to read its version name for the label.
            packageInfo = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        packageName = packageInfo.packageName;
        String version = packageInfo.versionName;
        versionText.setText("V" + version);

        // Listens for the four download actions handled by downloadReceiver, registered through
        // BroadcastHelper.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        filter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        filter.addAction("DouDouDownloadComplete.com.taltedex.alarmcolck");
        filter.addAction("DOWNLOAD_CANCELL.alarmclock");
        BroadcastHelper.getInstance().registerReceiver(getContext(), downloadReceiver, filter);
    }

    /**
     * 停止下载
     *
     * @param position
     * @param progress
     */
    private void resetItemProgress(int position, float progress) {
        try {
            // Same order-to-index mapping as setItemProgress; the progress is reset and the bar
            // hidden.
            position = findAdapterPosition(position);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && holder instanceof AppSpreadAdapter.RecyclerViewViewHolder) {

                AppSpreadAdapter.RecyclerViewViewHolder viewHolder = (AppSpreadAdapter.RecyclerViewViewHolder) holder;
                viewHolder.progressView.setProgress(progress);
                viewHolder.progressView.setVisibility(View.GONE);
            }
            // Clears the item's selected flag even when its row is off screen; a position outside
            // the list makes get throw, which the catch absorbs.
            recommendList.get(position).selected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */

    protected void checkUpdate() {
        // Without a network the check stops here with a toast and no thread is started.
        boolean isNetConnection = SystemUtils.isNetworkAvailable(getContext());
        if (!isNetConnection) {
            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HTTP call blocks, so it runs on a new thread and only talks back through handler
        // messages.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("aidx", "10");
                    param.put("apkname", getContext().getPackageName());
                    param.put("currentversion", String.valueOf(SystemUtils.getVersionCode(getActivity())));
                    // Sends the fixed aidx, this package name and the current version code as form
                    // fields.
                    String result = HttpRequestManager.postForm("https://www.clockmaker.example/ddn_app/AppUpdate", param);

                    // A null or empty response sends no message, so the user sees no toast in that
                    // case.
                    if (result != null && !result.equals("")) {
                        JSONObject json = new JSONObject(result);
                        if (json.optInt("isUpdate") == 1) {
                            // The URL is saved for startDownload, and code 55 opens the app's own
                            // market page.
                            apkUrl = String.valueOf(json.opt("apkUrl"));
                            handler.sendEmptyMessage(55);
                        } else {
                            handler.sendEmptyMessage(50);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including JSON parse errors or a detached fragment's null
                    // context, becomes code 45.
                    handler.sendEmptyMessage(45);
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }


    @Override
    public void onClick(View v) {

        // Each row id maps to one action; most log an analytics event and open another screen with
        // a slide animation.
        switch (v.getId()) {

            case R.id.go_setting:
                StatUtil.logEvent(getActivity(), "clock18", "权限设置");
                startActivity(new Intent(getActivity(), PermissionSettingsActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            case R.id.good_reputation:
                StatUtil.logEvent(getActivity(), "clock19", "给个好评");
                AppMarketUtils.openSelfInMarket(getActivity());
                // Records in the comment_event preferences that the user went to rate the app,
                // with openCount forced to 3.
                SharedPreferences prefs = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("openCount", 3);
                editor.putBoolean("clickComment", true);
                editor.apply();
                break;

            case R.id.lock_screen:
                startActivity(new Intent(getActivity(), LockThemeActivity.class));
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            case R.id.setting_update:
                StatService.onEvent(getContext(), "检查更新", "检查更新");
                checkUpdate();
                break;

            case R.id.ring_setting:
                StatService.onEvent(getContext(), "提醒铃声设置", "提醒铃声设置");
                startActivity(new Intent(getContext(), SetupAlarmRingsActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            case R.id.backups_layout:
                // Started through the activity with request code 1, so the result goes to the
                // activity, not to this fragment.
                getActivity().startActivityForResult(new Intent(getContext(), BackupsActivity.class), 1);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            case R.id.feedback:
                startActivity(new Intent(getContext(), FeedBackActivity.class));
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            case R.id.privacy_policy:
                Intent intent = new Intent(getContext(), ADActivityTwo.class);
                intent.putExtra("url", "http://www.clockmaker.example/ddn/ddnPolicy.html");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;

            case R.id.help_layout:
                StatService.onEvent(getContext(), "帮助须知", "帮助须知");
                Intent helpIntent = new Intent(getActivity(), NewWebViewActivity.class);
                // NEW_TASK lets the help page start as its own task; isHelp and an empty title are
                // passed along.
                helpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpIntent.putExtra("KEY_URL", "http://www.clockmaker.example/appchanneldata/ddnClock_help_doc?aidx=10");
                helpIntent.putExtra("KEY_TITLE", "");
                helpIntent.putExtra("isHelp", true);
                getActivity().startActivity(helpIntent);
                getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;


            case R.id.guide_1:
                // First tap on page one swaps to page two and advances the step; later taps on
                // page one only hide it.
                if (guideStep == 0) {
                    guide1View.setVisibility(View.GONE);
                    guide2View.setVisibility(View.VISIBLE);
                    guideStep++;
                } else {
                    guide1View.setVisibility(View.GONE);
                }
                break;
            case R.id.guide_2:
                guide2View.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, then prepares preferences before initViews and the version
        // label after it.
        rootView =  LayoutInflater.from(getContext()).inflate(R.layout.fragment_settings,container,false);
        helper = new AppPrefs(getActivity());
        initViews();


        // 初始化 版本号 和接收器
        initVersionAndReceiver();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is never reassigned, so this branch always runs when the fragment is
        // destroyed.
        if (downloadReceiver != null) {
            getContext().unregisterReceiver(downloadReceiver);
        }
        // Stops a service only when serviceIntent was set.
        if(serviceIntent != null) {
            getContext().stopService(serviceIntent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Parses the server's recommendation JSON into recommendList and updates the grid section; it
     * checks remLayout and adapter for null, so it works before or after the view exists.
     */
    public void parseRecommendations(Activity mainActivity, String results) {

        // Cleared first so a failed or empty parse never leaves a stale true.
        recommended = false;

        try {

            if (results != null && !results.equals("")) {

                JSONObject json = new JSONObject(results);
                // Anything other than is_recommend equal to 1 returns here with the previous list
                // left intact.
                if (json.has("is_recommend") && json.optInt("is_recommend") == 1) {
                    recommended = true;
                } else {
                    return;
                }

                // The list is emptied before parsing; if recomVos is missing it stays empty and
                // the views are left as they were.
                recommendList.clear();
                JSONArray recomVosJson = json.optJSONArray("recomVos");
                if (recomVosJson != null) {
                    // order records each item's JSON index, which download broadcasts later use as
                    // their position value.
                    int order = 0;
                    for (int i = 0; i < recomVosJson.length(); i++) {
                        JSONObject item = (JSONObject) recomVosJson.get(i);
                        SortableItem sortableItem = new SortableItem();
                        // Each field is required: a missing key makes get throw, leaving the items
                        // parsed so far and jumping to the catch.
                        sortableItem.key = String.valueOf(item.get("imgUrl"));
                        sortableItem.value = String.valueOf(item.get("title"));
                        sortableItem.summary = String.valueOf(item.get("apkUrl"));
                        sortableItem.detail = String.valueOf(item.get("apkname"));
                        sortableItem.pinned = false;
                        sortableItem.order = order;
                        recommendList.add(sortableItem);
                        order++;
                    }

                    // Sorts by SortableItem's own ordering, so grid rows may differ from JSON
                    // order; findAdapterPosition bridges the two.
                    Collections.sort(recommendList);

                    if (recommendList != null && recommendList.size() > 0) {
                        if (remLayout != null) {
                            remLayout.setVisibility(View.VISIBLE);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (remLayout != null) {
                            remLayout.setVisibility(View.GONE);
                        }
                    }
                }

            } else {
                if (remLayout != null) {
                    remLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Refreshes the grid so it matches whatever partial list the parse left behind.
            e.printStackTrace();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    protected void startDownload() {

        // Needs apkUrl from a prior successful update check; otherwise only an error toast is
        // shown.
        if (!TextUtils.isEmpty(apkUrl)) {
            // 启动下载程序
            Intent intentFire = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
            // Restricting the broadcast to this package keeps the download request inside the app;
            // new=yes and the URL go as extras.
            intentFire.setPackage(getContext().getPackageName());
            intentFire.putExtra("downloadUrl", apkUrl);
            intentFire.putExtra("new", "yes");
            getContext().sendBroadcast(intentFire);
            Toast.makeText(getContext(), R.string.download_wait, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.update_error, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On the first visit only, shows guide page one and clears the first-in flag so it never
        // appears again; helper is null until onCreateView runs.
        if (isVisibleToUser) {
            if (helper != null && helper.isFirstIn()) {
                if (guide1View != null) {
                    guide1View.setVisibility(View.VISIBLE);
                }
                helper.setFirstIn(false);
            }
        }

    }
}
