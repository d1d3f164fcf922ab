/*
 * Shows the user's points screen: the points balance with an approximate cash value, a level
 * background, a task list fetched from ShopApi and an optional invite-share image. onCreate binds
 * the views, hides the task list, reads the cached account and then calls loadTasks, which splits
 * the fetched items into list rows and one share entry. A broadcast receiver keeps the screen
 * current: a finished task triggers refreshAccount and loadTasks again, download broadcasts update
 * single rows in taskView, and an account broadcast refreshes the name and score. Tapping the
 * share image builds an encrypted URL from shareUrl and the session key and opens it in
 * WebViewActivity.
 */
package com.taltedex.alarmcolck.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import settings.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.shop.AdItem;
import app.shop.ShopApi;

import callback.AdListCallback;

import common.ScreenUtils;
import common.StringUtils;

import callback.AccountCallback;
import callback.RequestCallback;

import points.PointsCalculator;

import common.AesCrypto;
import common.CryptoUtils;
import common.RandomUtils;

/**
 * 积分
 */
public class TaskActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.task_view)
    TaskView taskView;
    @BindView(R.id.share_friend)
    ImageView shareFriend;
    @BindView(R.id.score_text1)
    TextView score_text1;
    @BindView(R.id.score_rule)
    TextView scoreRule;
    @BindView(R.id.score_text_tip)
    TextView scoreTip;
    @BindView(R.id.score_level)
    RelativeLayout scoreLevelBg;
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;
    /**
     * score holds the parsed points balance and displayedScore the value written to score_text1;
     * both are set together in updateAccountInfo and in the account-info broadcast.
     */
    int score = 0;
    int displayedScore = 0;
    /**
     * shareUrl and taskId (below) are filled by showShareTask from the first InviteJoin item; the
     * share click does nothing while either is empty.
     */
    String shareUrl = "";
    /**
     * Keeps the last built share link, including its key and paramd query.
     */
    String shareFullUrl = "";
    List<AdItem> taskList = new ArrayList<>();
    AppPrefs appPrefs;
    PointsCalculator levelManager;
    /**
     * ButterKnife.bind must run before any view access, and initTaskView hides taskView before
     * updateAccountInfo starts loadTasks, so the list only appears once a fetch returns items.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setStatusBarColor(this, 0);
        setContentView(R.layout.task_my_account_layout);
        ButterKnife.bind(this);
        appPrefs = new AppPrefs(this);
        levelManager = new PointsCalculator(this);
        initTaskView();
        updateAccountInfo();

        // The receiver handles these six actions and is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taltedex.alarmcolck.action.task.finish");
        intentFilter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        intentFilter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        intentFilter.addAction("DouDouDownloadComplete.com.taltedex.alarmcolck");
        intentFilter.addAction("DOWNLOAD_CANCELL.alarmclock");
        intentFilter.addAction("doudou.action.account.info.success");
        BroadcastHelper.getInstance().registerReceiver(this, receiver, intentFilter);
    }
    /**
     * Every branch except score_rule and share_friend opens or leaves a screen with the same
     * out/enter animation pair.
     */
    @OnClick({R.id.back_bt, R.id.detailed_layout, R.id.exchange_layout, R.id.score_rule, R.id.share_friend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.detailed_layout:
                Intent intent = new Intent(this, ScoreDetailedActivity.class);
                intent.putExtra("score_type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.exchange_layout:
                startActivity(new Intent(this, CashWithdrawalActivity.class));
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.score_rule:
                WebViewActivity.startWithShare(this, "http://www.alarmapp.example/ddn/scoreRule.html", false, "", "", "");
                break;
            case R.id.share_friend:
                AccountManager accountManager = new AccountManager(this);
                AccountInfo accountInfo = accountManager.getAccountInfo();

                // Needs an account plus a share link and task id from loadTasks; before the tasks
                // have loaded, or after an incomplete share item, the tap is ignored.
                if (accountInfo != null && !StringUtils.isEmpty(shareUrl) && !StringUtils.isEmpty(taskId)) {
                    // A fresh 16-character key per tap encrypts the query through CryptoUtils; the
                    // key itself is then encrypted with AesCrypto, and both results go into param
                    // together.
                    String encryptKey = RandomUtils.randomString(16);

                    // 原始参数，不能做加密处理 做完加密后再拼接到URL后面
                    String accessToken = "access_token=" + accountInfo.getSessionKey();
                    // aidx and v are fixed values, so the plain text is always access_token, aidx
                    // and v in that order.
                    accessToken = accessToken + "&aidx=" + 10;
                    accessToken = accessToken + "&v=" + 101;

                    String encryptContent = CryptoUtils.encrypt(accessToken, encryptKey);
                    String param = buildShareParams(AesCrypto.encrypt(encryptKey), encryptContent);

                    // The result has the form shareUrl + "?key=<encoded key>&paramd=<cipher>".
                    shareFullUrl = shareUrl + "?" + param;
                    Intent shareIntent = new Intent(this, WebViewActivity.class);
                    shareIntent.putExtra("task_id", taskId);
                    shareIntent.putExtra("KEY_URL", shareFullUrl);
                    shareIntent.putExtra("KEY_SHARE", true);
                    shareIntent.putExtra("KEY_TITLE", "");
                    startActivityForResult(shareIntent, REQUEST_SHARE);
                }
                break;
        }
    }
    /**
     * Joins the two values as key first and paramd second, inserting each exactly as given.
     */
    private String buildShareParams(String key, String paramd) {
        StringBuilder sb = new StringBuilder();
        sb.append("key=").append(key).append("&paramd=").append(paramd);
        return sb.toString();
    }
    /**
     * Request code used when opening the share page.
     */
    public static final int REQUEST_SHARE = 1;
    public static final int REQUEST_LOGIN = 1;
    /**
     * Result code a web task screen returns when its task is done; onActivityResult submits the
     * task only for this value.
     */
    public static final int RESULT_TASK_DONE = 11;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a web task's result with RESULT_TASK_DONE submits a task, and the task reported is
        // TaskView.lastTaskName, not the share taskId.
        if (requestCode == TaskView.REQUEST_CODE_WEB && RESULT_TASK_DONE == resultCode) {
            if (taskView != null) {
                String taskId = taskView.lastTaskName;
                // An empty lastTaskName means there is no task to report, so no request is sent.
                if (!StringUtils.isEmpty(taskId)) {
                    submitTask(this, taskId);
                }
            }
        }
    }
    /**
     * Fills score, cash tip, label and level background from the cached AccountInfo; with no
     * account only loadTasks runs, and the views keep their layout values.
     */
    private void updateAccountInfo() {
        AccountManager accountManager = new AccountManager(this);
        AccountInfo accountInfo = accountManager.getAccountInfo();
        if (accountInfo != null) {
            if (!StringUtils.isEmpty(accountInfo.getPointsBalance())) {
                // The score is parsed from the points balance; Integer.valueOf throws
                // NumberFormatException on non-numeric text.
                score = Integer.valueOf(accountInfo.getPointsBalance());
                displayedScore = score;
                score_text1.setText(String.valueOf(displayedScore));
                // getPointsPerYuan() is the divisor, so zero is excluded. Example: score 500 and divisor
                // 100 give "约5.00元"; results under 0.01 hide the tip.
                if (score > 0 && accountInfo.getPointsPerYuan() != 0) {
                    float rmb = ((float) score) / accountInfo.getPointsPerYuan();
                    if (rmb >= 0.01) {
                        scoreTip.setVisibility(View.VISIBLE);
                        scoreTip.setText("约" + String.format("%.2f", rmb) + "元");
                    } else {
                        scoreTip.setVisibility(View.GONE);
                    }
                } else {
                    scoreTip.setVisibility(View.GONE);
                }
            } else {
                scoreTip.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(accountInfo.getPointsLabel())) {
                name.setText(accountInfo.getPointsLabel());
            } else {
                name.setText("我的豆豆");
            }
            // Levels 0 and 1 each have their own background; any other value, including negatives,
            // uses task_my_account_integral_bg.
            int level = levelManager.getLevel();
            if (level == 0) {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg1);
            } else if (level == 1) {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg2);
            } else {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg);
            }
        }
        loadTasks();
    }
    /**
     * A null or empty result, and onFailure, leave taskList, taskView and the share entry as they
     * were.
     */
    private void loadTasks() {
        ShopApi shopApi = new ShopApi(this);
        shopApi.fetchAdList(new AdListCallback() {
            @Override
            public void onSuccess(List<AdItem> adList) {
                if (adList != null && adList.size() > 0) {
                    // Cleared before refilling because loadTasks runs again after each finished
                    // task and appending would duplicate rows; the same list instance is passed to
                    // taskView every time.
                    taskList.clear();
                    boolean shareTaskAdded = false;
                    // Example: types [InviteJoin, DownloadApp, InviteJoin, Advertising] give a
                    // share entry from index 0 and a taskList of the other three in their order.
                    for (int i = 0; i < adList.size(); i++) {
                        AdItem adItem = adList.get(i);
                        if (adItem != null) {
                            if ("DownloadApp".equals(adItem.getType())) {
                                taskList.add(adItem);
                            } else {
                                if (!shareTaskAdded && "InviteJoin".equals(adItem.getType())) {
                                    showShareTask(adItem);
                                    shareTaskAdded = true;
                                } else {
                                    taskList.add(adItem);
                                }
                            }
                        }
                    }
                    taskView.setVisibility(View.VISIBLE);
                    taskView.setTasks(taskList, true);
                }
            }

            @Override
            public void onFailure() {
            }
        });

    }

    /**
     * When taskView reports onFinish the permission panel is shown; onRequestPermissionsResult
     * with code 12 hides it again.
     */
    private void initTaskView() {
        taskView.setVisibility(View.GONE);
        taskView.setOnTaskListener(new TaskView.OnTaskListener() {
            @Override
            public void onFinish() {
                if (permissionDialog != null) {
                    permissionDialog.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Id of the share task, set with shareUrl in showShareTask and sent as task_id to the share
     * page.
     */
    String taskId = "";

    /**
     * An item missing its image URL or content hides the share image and empties both share URLs,
     * which blocks the share click.
     */
    private void showShareTask(AdItem item) {
        if (item == null || StringUtils.isEmpty(item.getImageUrl()) || StringUtils.isEmpty(item.getContent())) {
            shareUrl = "";
            shareFullUrl = "";
            shareFriend.setVisibility(View.GONE);
            return;
        }
        shareFriend.setVisibility(View.VISIBLE);
        shareUrl = item.link;
        taskId = item.id;

        if (shareFriend != null) {
            // Glide's submit().get() blocks until the file is downloaded, so it runs on a new
            // thread; Integer.MIN_VALUE for both sizes is Glide's value for the original size.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File cacheFile = Glide.with(TaskActivity.this).download(item.getImageUrl()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        // Decoding and setting the bitmap are posted to the UI thread because
                        // views may only be changed there; a download failure is printed and
                        // leaves the image unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
                                if (bitmap == null) {
                                    return;
                                }
                                int w = bitmap.getWidth(), h = bitmap.getHeight();
                                // Scales the bitmap to a height of 50 dp: with density 3 and a 300
                                // px tall image, scale is 150 / 300 = 0.5, and the width shrinks
                                // by the same factor, keeping the aspect ratio.
                                float scale = (ScreenUtils.getDensity(TaskActivity.this) * 50) / h;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                                shareFriend.setImageBitmap(newBitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    /**
     * Asks AccountManager to refresh the account; all three callbacks are empty, so this method
     * changes no view itself.
     */
    private void refreshAccount() {
        AccountManager accountManager = new AccountManager(this);
        accountManager.refreshAccount(new AccountCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * 提交任务
     */
    public void submitTask(Context context, String taskId) {
        // Reports taskId as done through ShopApi; on success it broadcasts the task-finish action
        // that the receiver turns into refreshAccount and loadTasks, and failure is silent.
        ShopApi scoreApi = new ShopApi(context);
        scoreApi.completeTask(taskId, new RequestCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent("com.taltedex.alarmcolck.action.task.finish");
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
            }
        });
    }
    /**
     * Dispatches on the action string; download broadcasts address a row by its position extra,
     * which defaults to -1 when absent, and reach taskView only while it exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.taltedex.alarmcolck.action.task.finish".equals(intent.getAction())) {
                refreshAccount();
                loadTasks();
            } else if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {
                // Progress is forwarded only with a non-empty task_id extra; a missing result
                // extra becomes 0.
                int status = intent.getIntExtra("result", 0);
                int position = intent.getIntExtra("position", -1);
                if (intent.hasExtra("task_id")) {
                    String taskId = intent.getStringExtra("task_id");
                    if (taskView != null && !StringUtils.isEmpty(taskId)) {
                        taskView.updateProgress(status, position, taskId);
                    }
                }
            } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetItemState(position);
                }
                // The failure toast shows even when taskView is null.
                Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            } else if ("DouDouDownloadComplete.com.taltedex.alarmcolck".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetItemState(position);
                }
            } else if ("DOWNLOAD_CANCELL.alarmclock".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetItemState(position);
                }
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                AccountManager accountManager = new AccountManager(TaskActivity.this);
                AccountInfo accountInfo = accountManager.getAccountInfo();
                if (accountInfo != null) {
                    // Unlike updateAccountInfo, a non-numeric balance is caught here and the
                    // previous score stays; the label is set with no fallback text.
                    name.setText(accountInfo.getPointsLabel());
                    try {
                        score = Integer.valueOf(accountInfo.getPointsBalance());
                        displayedScore = score;
                        score_text1.setText(String.valueOf(displayedScore));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Unregisters the receiver so broadcasts no longer reach this activity's views after it is
     * destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
    /**
     * The back key takes the same path as the back button, with the matching exit animation; other
     * keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.isWaitingResult = true;
        if (requestCode == 12) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            if (appPrefs != null) {
                appPrefs.setPermissionShow(false);
            }
        }
    }
}
