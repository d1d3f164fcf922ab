/*
 * Talks to the life-service backend in two independent ways: reportOpenEvent sends a
 * fire-and-forget record that a tool was opened, and loadLifeApps fetches the tool list and its
 * categories and reports the outcome to a LifeAppListener. Both build a parameter string, add the
 * session key as access_token only when AccountManager reports a login, and run an
 * AccountRequestTask on a newly created cached thread pool. loadLifeApps also stores the parsed
 * category list in the appTypes field, which persists between calls. Neither method blocks;
 * results arrive later through the task's callback.
 */
package app.almanac;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.SystemUtils;
import app.listener.LifeAppListener;
import common.ApiParams;
import common.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service for lifeApp
 */
public class LifeAppService {

    /**
     * Used for device, account and metadata lookups in both requests; the service keeps it for its
     * whole lifetime.
     */
    private Context context;
    /**
     * Replaced with a fresh list on each response whose code is 0, before data is checked, so it
     * can hold new categories even when the listener then receives onEmpty; the list handed to
     * onLoaded is this same object.
     */
    List<String> appTypes = new ArrayList<String>();

    public LifeAppService(Context context) {
        this.context = context;
    }

    /**
     * 上报打开事件
     * 传入参数有相应的生活服务工具发送对应的id
     *
     * @param lifeAppId
     */
    public void reportOpenEvent(final String lifeAppId) {
        StringBuilder sb = new StringBuilder();
        //获取到uuid和type
        String[] deviceIdInfo = ApiParams.getDeviceIdInfo(context);
        // appId and os are fixed at 10 and 1, and deviceIdInfo is read with index 0 as the id type
        // and index 1 as the uuid, so getDeviceIdInfo must return at least two entries.
        sb.append("appId=" + 10 + "&os=" + 1 + "&uuid=" + deviceIdInfo[1] +
                "&idType=" + deviceIdInfo[0] + "&time=" + System.currentTimeMillis()
                + "&source=" + SystemUtils.getMetaData(context, "BaiduMobAd_CHANNEL")
                + "&lifeAppId=" + lifeAppId + "&eventType=open"
                + "&market=ali" + "&devBrand=" + android.os.Build.BRAND + "&devModel="
                + android.os.Build.MODEL + "&osVer=" + android.os.Build.VERSION.SDK_INT
                + "&appVer=" + SystemUtils.getVersionCode(context)
                + "&service=" + AppUtils.getSimOperator(context) + "&netType=" + SystemUtils.getNetworkType(context)
                + "&screen=" + SystemUtils.getScreenResolution(context));
        if (AccountManager.isLoggedIn(context)) {
            AccountInfo accountInfo = new AccountManager(context).getAccountInfo();
            sb.append("&access_token=");
            sb.append(accountInfo.getSessionKey());
        }

        // The outcome only reaches the log: a network failure is ignored, and a reply without an
        // integer code throws inside the try and is printed rather than passed on.
        AccountRequestTask task = new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String data) {
                //上报成功
                if (!StringUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 0) {
                            Log.d("LifeApp","生活服务统计成功");
                        } else {
                            Log.d("LifeApp","生活服务统计失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
        task.executeOnExecutor(Executors.newCachedThreadPool(),
                ApiConfig.SEND_LIFE_APP_EVENT_URL,
                sb.toString());
    }


    /**
     * 加载生活服务类数据
     */
    public void loadLifeApps(final LifeAppListener listener) {
        // The listener gets onLoaded only when code is 0 and "data" is a non-empty array. Every
        // other outcome, including network failure and parse errors, ends in onEmpty.
        StringBuilder sb = new StringBuilder();
        sb.append("&appId=");
        sb.append(10);
        sb.append("&source=");
        sb.append(SystemUtils.getMetaData(context, "BaiduMobAd_CHANNEL"));
        sb.append(ApiParams.getCommonParams(context));
        if (AccountManager.isLoggedIn(context)) {
            AccountInfo accountInfo = new AccountManager(context).getAccountInfo();
            sb.append("&access_token=");
            sb.append(accountInfo.getSessionKey());
        }
        //请求返回的包括有：生活工具以及生活工具分类
        AccountRequestTask task = new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String data) {
                Log.d("LifeApp","data=="+data);
                if (!StringUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        //status eq 200且code为0是，可以成功
                        if (jsonObject.has("status") && jsonObject.optInt("status") != 200) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                            return;
                        }
                        if (jsonObject.has("code")
                                && jsonObject.getInt("code") == 0) {
                            appTypes = new ArrayList<String>();
                            if (jsonObject.has("appTypes")) {//appTypes为生活服务类别
                                JSONArray array = jsonObject.getJSONArray("appTypes");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {//拿出每个类别，加入到类别列表中
                                        // The cast assumes every category is a JSON string; a
                                        // number here throws ClassCastException, which the catch
                                        // below turns into onEmpty.
                                        String appType = (String) array.get(i);
                                        appTypes.add(appType);
                                    }
                                }
                            }

                            if (jsonObject.has("data")) {//data为生活服务列表的数据
                                JSONArray array = jsonObject.getJSONArray("data");
                                if (array != null && array.length() > 0) {
                                    List<LifeApp> lifeAppList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {//拿出每个生活服务工具，加入到生活服务工具列表中
                                        // getString requires all four keys on every item, so one
                                        // entry missing icon aborts the whole list and the
                                        // listener gets onEmpty instead of a partial list.
                                        JSONObject object = array.getJSONObject(i);
                                        LifeApp lifeApp = new LifeApp();
                                        lifeApp.setAppId(object.getString("id"));
                                        lifeApp.setAppName(object.getString("name"));
                                        lifeApp.setAppType(object.getString("appType"));
                                        lifeApp.setIcon(object.getString("icon"));
                                        lifeAppList.add(lifeApp);
                                    }
                                    if (listener != null) {//监听加载到的生活服务列表和分类种类
                                        // If onLoaded itself throws, the return is skipped, the
                                        // catch prints the error and control falls through to
                                        // onEmpty, so the listener can receive both calls.
                                        listener.onLoaded(lifeAppList, appTypes);
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached when data is empty, code is missing or non-zero, or parsing failed; for
                // example {"status":200,"code":0,"appTypes":["a"],"data":[]} sets appTypes to [a]
                // and still ends here.
                if (listener != null) {
                    listener.onEmpty();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onEmpty();
                }
            }
        });
        task.executeOnExecutor(Executors.newCachedThreadPool(), ApiConfig.LIFE_APPS_URL,
                sb.toString());
    }

}
