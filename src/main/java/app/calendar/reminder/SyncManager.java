/*
 * Keeps schedules, birthday records and alarms in step between this device and a server backup,
 * and stores a per-account sync switch as a string-data record. Every pull goes through
 * pullRecords, which posts a form-encoded request with the account's session key, parses the JSON
 * reply into the matching entity list and hands it to a PullListener. The type-specific pull
 * methods merge that list into local storage on a new thread. Uploads run the other way: flagged
 * records are grouped by at most 100 and passed to uploadRecords, which serializes them, calls
 * postRecords and, after success, clears flags or physically deletes. Paging cursors and the
 * device id live in CalendarPreferences, and per-account server times live in SyncTimeUtil;
 * uploads need a non-negative device id (see fetchDeviceId), and uploads and entity pulls need the
 * account's sync switch on.
 */
package app.calendar.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.birthday.BirthdayAlarmScheduler;
import app.prefs.CalendarPreferences;
import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.teltenex.accounts.entities.AccountRequestTask;
import com.teltenex.accounts.entities.ApiUrls;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.Extension;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.taltedex.alarmcolck.util.SyncTimeUtil;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import common.StringUtils;
import callback.RequestCallback;
import callback.SyncCallback;
import widget.BirthdayWidgetUpdater;
import app.model.BirthdayRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理多端同步
 */
public class SyncManager<T> {

    private Context context;
    /**
     * Source of the signed-in account; most public methods re-read it on entry instead of trusting
     * the copy held in account.
     */
    AccountManager accountStore;
    /**
     * Snapshot of the signed-in account, refreshed at the start of each public method so a login
     * or logout between calls is seen. pullRecords' response handler reads it later to key the
     * stored sync time and to save the switch state.
     */
    AccountInfo account;
    /**
     * Holds the server device id (negative means none, as every check reads it) and the paging
     * cursors, one time and one id per entity type, used when a pull continues past its first
     * page.
     */
    CalendarPreferences prefs;

    //同步的类型；
    public final static String calRecordType = "calrecord";
    /**
     * Like the other type strings, sent as the type parameter and compared in pullRecords and
     * uploadRecords to choose the entity class, the paging cursors and the SyncTimeUtil slot.
     */
    public final static String calBirthType = "calbirth";
    /**
     * Used only for the sync switch record; pullRecords stores no server time for this type and
     * parses its data with org.json rather than Gson.
     */
    public final static String stringDataType = "strdata";

    //闹钟
    public final static String alarmType = "alarmck";

    //闹钟的
    public final static String alarmCountdownType = "alarmckcountdown";

    /**
     * Each key is sent as the idKey parameter together with one type: this one with calRecordType,
     * createdTimeKey with calBirthType, creatTimeKey with alarmType; the spelling of each must
     * stay as is because it goes on the wire.
     */
    public final static String createdKey = "created"; //日程；日程最后同步字段；
    public final static String createdTimeKey = "createdTime";//生日；同步字段
    public final static String creatTimeKey = "creatTime";//闹钟

    //标记的字段；
    public final static String updateFlag = "u";
    /**
     * A record carrying this state is removed locally when pulled, and physically deleted locally
     * once an upload that contains it succeeds.
     */
    public final static String deleteFlag = "d";
    /**
     * On pull, n and u are handled alike: the record is inserted or updated and its state cleared
     * to an empty string. The upload collectors for birthdays and schedules send any record whose
     * state is non-empty.
     */
    public final static String normalFlag = "n";

    /**
     * Builds the preference and account helpers and takes a first account snapshot; since methods
     * re-read the account, this snapshot only matters until the first call.
     */
    public SyncManager(Context context) {
        this.context = context;
        if (prefs == null) {
            prefs = new CalendarPreferences(this.context);
        }
        accountStore = new AccountManager(context);
        account = accountStore.getAccountInfo();
    }

    /**
     * Asks the server for a device id and stores it, at most once while a non-negative id is kept.
     * Nothing happens when signed out. On a reply with code 0 the data field becomes the id and a
     * success broadcast goes out; any other reply leaves the id negative, so a later call tries
     * again.
     */
    public void fetchDeviceId() {
        account = accountStore.getAccountInfo();
        if (account == null
                || StringUtils.isEmpty(account.getSessionKey())
                || prefs.getDeviceId() >= 0) {
            return;
        }
        final String access_token = account.getSessionKey();
        // The local device key goes with asNew=true; the server answers with the numeric id stored
        // below.
        String devKey = SystemUtils.getDeviceId(context);
        String params = new StringBuilder()
                .append("access_token=")
                .append(access_token)
                .append("&devKey=")
                .append(devKey)
                .append("&asNew=true")
                .toString();
        AccountRequestTask requestTask = new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing status field is tolerated and the code field decides; a present
                    // status other than 200 drops the reply.
                    if (json.has("status") && json.optInt("status") != 200) {
                        return;
                    }
                    if (json.has("code")) {
                        int code = json.optInt("code");
                        // Only code 0 stores the id; optInt gives 0 when data is missing or not a
                        // number, which would then be stored as the id.
                        if (code == 0) {
                            int devId = json.optInt("data");
                            prefs.setDeviceId(devId);
                            // Broadcast only after the id is saved, so a receiver that reads prefs
                            // sees it.
                            context.sendBroadcast(new Intent("com.taltedex.alarmcolck.devid.success"));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the id stays unset.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
        // Each request runs on a newly created cached thread pool.
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), ApiUrls.REQUEST_DEV_ID_URL, params);
    }

    //拉取同步开关的状态
    public void pullSynSwitch(final SyncCallback callback) {
        // Zero cursors with isUseLastSyncTIme false mean no lastSyncTime parameter is sent, so the
        // server is asked for the whole switch record. onReset maps to callback.onFailure and
        // onStateChanged to onSwitchChanged; string-data pulls never call onAlarmsLoaded, so that
        // handler stays empty.
        pullRecords(stringDataType, "synSwitch", 0L, 0L, 0L, false, new PullListener() {
            @Override
            public void onReset() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onStateChanged(boolean isOn) {
                if (callback != null) {
                    callback.onSwitchChanged(isOn);
                }
            }

            @Override
            public void onAlarmsLoaded(List<Schedule> schedules,
                                       List<BirthdayRecord> records,
                                       List<AlarmMessage> alarms) {

            }
        });
    }

    //这里拉取同步的记录   同步开关以及时间；
    public void pullRecords(final String type, final String idKey,
                            final long localSyncTime, final long lastSyncTime,
                            final long lastSyncId,
                            final boolean isUseLastSyncTIme,
                            final PullListener alarmListener) {

        // Without a session key the listener gets onReset and no request is made. Otherwise the
        // parameters name the type and idKey, ask for at most maxLength records, and add a time
        // cursor chosen by isUseLastSyncTIme.
        account = accountStore.getAccountInfo();
        if (account == null
                || StringUtils.isEmpty(account.getSessionKey())) {
            if (alarmListener != null) {
                alarmListener.onReset();
            }

            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("access_token=").append(account.getSessionKey());
        sb.append("&appId=").append(10);
        sb.append("&type=").append(type);
        sb.append("&idKey=").append(idKey);

        // Page size: a reply whose total exceeds the number of records returned has more pages.
        // For example, with total 750 the first reply carries 300 records, its last record becomes
        // the cursor, and a follow-up pull with isUseLastSyncTIme true fetches the next page.
        final int maxLength = 300;
        sb.append("&length=").append(maxLength);

        //需要使用的同步相关的信息
        if (isUseLastSyncTIme) {
            // Continuing a paged pull: the saved page cursor is sent only when both its time and
            // id are positive; if either is 0 or less, no cursor is sent at all.
            if (lastSyncTime > 0 && lastSyncId > 0) {
                sb.append("&lastSyncTime=").append(lastSyncTime);
                sb.append("&lastSyncId=").append(lastSyncId);
            }
        } else {
            //1.本地同步的最后时间； 0为首次拉取
            if (localSyncTime > 0) {
                // Incremental pull from the account's last stored server time; 0 means nothing was
                // stored yet, so no cursor is sent and the server returns from the start.
                sb.append("&lastSyncTime=").append(localSyncTime);
            }
        }

        String params = sb.toString();

        AccountRequestTask requestTask = new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String response) {
                // Every failure path ends in onReset, so a listener gets exactly one of onReset,
                // onStateChanged or onAlarmsLoaded per reply.
                if (StringUtils.isEmpty(response)) {
                    if (alarmListener != null) {
                        alarmListener.onReset();
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("status") && json.optInt("status") != 200) {
                        if (alarmListener != null) {
                            alarmListener.onReset();
                        }
                        return;
                    }
                    if (json.has("code")) {
                        int code = json.optInt("code");
                        // Only code 0 is a successful pull; any other code, or a missing code,
                        // falls through to onReset at the end.
                        if (code == 0) {
                            int total = 0;
                            if (json.has("total")) {
                                // Without a total field it stays 0, so paging is never triggered
                                // and the server time is stored.
                                total = json.getInt("total");//总共的数据数目
                            }
                            // The server clock, not the device clock, is stored per account as the
                            // start point of the next incremental pull, once no further page is
                            // due. Strdata pulls store no time.
                            if (json.has("serverTimeMs") && total <= maxLength) {
                                // With total 250 the server time is saved now; with total 750
                                // nothing is saved from this reply, so the account's start point
                                // keeps its old value.
                                long time = json.getLong("serverTimeMs");//从服务器上获得时间；
                                //设置最后一次同步的时间；做上传；增量同步使用
                                if (type.equals(calRecordType)) {
                                    // The per-account key passed to SyncTimeUtil is
                                    // account.getAvatar().
                                    SyncTimeUtil.setScheduleLastSyncTime(context, account.getAvatar(), time);
                                } else if (type.equals(alarmType)) {
                                    SyncTimeUtil.setClockLastSyncTime(context, account.getAvatar(), time);
                                } else if (type.equals(calBirthType)) {
                                    SyncTimeUtil.setBirthdayLastSyncTime(context, account.getAvatar(), time);
                                }
                            }

                            GsonBuilder gsonBuilder = new GsonBuilder();

                            // optString returns an empty string when data is missing;
                            // Gson.fromJson on empty input returns null, so that case reaches
                            // onReset below.
                            String data = json.optString("data");


                            Gson gson = gsonBuilder.enableComplexMapKeySerialization()
                                    .disableHtmlEscaping()
                                    .create();

                            if (type.equals(calRecordType)) {
                                List<Schedule> schedules = gson.fromJson(data,
                                        new TypeToken<List<Schedule>>() {
                                        }.getType());
                                // A null list skips the paging and listener steps and ends in
                                // onReset.
                                if (schedules != null) {
                                    /*
                                      **********************************分页面处理********************************
                                     * */
                                    if (total > schedules.size() && schedules.size() > 0) {
                                        Schedule schedule = schedules.get(schedules.size() - 1);//最后一个
                                        //先获取到时间戳；目前控制最大为300，判断是否需要继续拉取
                                        long lastTime = schedule.getServerUpdateTime();
                                        // The stored id is compared with the last record's create
                                        // time; when they match, the same page came back, and no
                                        // follow-up starts, so an unchanged page cannot set off
                                        // another identical request.
                                        if (prefs.getSchedulePullLastSyncId() != schedule.getCreateTime()) {//拉取的最后一个时候否和上一次的保持一致；
                                            prefs.setSchedulePullLastOneSyncTime(lastTime);
                                            prefs.setSchedulePullLastSyncId(schedule.getCreateTime());
                                            // The next page is requested at once with
                                            // pullSchedules' own merge listener, while this page
                                            // is still passed to the current listener below; pages
                                            // are merged independently and may overlap in time.
                                            pullSchedules(true);
                                        }
                                    }
                                    if (alarmListener != null) {
                                        // Only the list for this type is filled; the other two
                                        // arguments are always null, and listeners check their own
                                        // list.
                                        alarmListener.onAlarmsLoaded(schedules, null, null);
                                    }

                                    return;
                                }
                            } else if (type.equals(alarmType)) {
                                // The alarm branch follows the same paging rules as schedules,
                                // using the alarm's serverUpdateTime as cursor time and creatTime
                                // as cursor id.
                                List<AlarmMessage> alarms = gson.fromJson(data,
                                        new TypeToken<List<AlarmMessage>>() {
                                        }.getType());
                                if (alarms != null) {
                                    /************************************************/
                                    if (total > alarms.size()) {
                                        if (total > alarms.size() && alarms.size() > 0) {
                                            AlarmMessage alarmMessage = alarms.get(alarms.size() - 1);//最后一个
                                            long lastSyncTime = alarmMessage.serverUpdateTime;
                                            if (prefs.getClockPullLastSyncId() != alarmMessage.creatTime) {//拉取的最后一个时候否和上一次的保持一致；
                                                prefs.setClockPullLastOneSyncTime(lastSyncTime);
                                                prefs.setClockPullLastSyncId(alarmMessage.creatTime);
                                                // Same as for schedules: the follow-up pull uses
                                                // pullAlarms' merge listener, and this page is still
                                                // delivered below.
                                                pullAlarms(true);
                                            }
                                        }
                                    }
                                    /************************************************/
                                    if (alarmListener != null) {
                                        alarmListener.onAlarmsLoaded(null, null, alarms);
                                    }

                                    return;
                                }
                            } else if (type.equals(calBirthType)) {
                                // Birthdays page the same way, but the cursor id is the record's
                                // syncId rather than a create time.
                                List<BirthdayRecord> records = gson.fromJson(data,
                                        new TypeToken<List<BirthdayRecord>>() {
                                        }.getType());
                                if (records != null) {

                                    if (total > records.size()) {
                                        if (total > records.size() && records.size() > 0) {
                                            //获取的数据不完整，从最后一条的数据。假如，第二次拉的时候时间就条件以及recordId就不一样了。
                                            BirthdayRecord birthdayRecord = records.get(records.size() - 1);//最后一个
                                            // The cursor is updated only when the last syncId
                                            // differs from the stored one, so a repeated page does
                                            // not start another pull.
                                            if (prefs.getBirthdayPullLastSyncId() != birthdayRecord.getSyncId()) {
                                                long lastSyncTime = birthdayRecord.getServerUpdateTime();
                                                prefs.setBirthdayPullLastOneSyncTime(lastSyncTime);
                                                prefs.setBirthdayPullLastSyncId(birthdayRecord.getSyncId());
                                                pullBirthdays(true);
                                            }
                                        }
                                    }
                                    if (alarmListener != null) {
                                        alarmListener.onAlarmsLoaded(null, records, null);
                                    }
                                    return;
                                }
                            } else if (type.equals(stringDataType)) {
                                // Switch data is read with org.json; an empty or missing data
                                // string makes this constructor throw JSONException, which ends in
                                // onReset.
                                JSONArray stringJson = new JSONArray(json.optString("data"));
                                // An empty array means no switch was ever saved; the switch is
                                // then taken as on, saved to the account and reported.
                                if (stringJson.length() <= 0) {
                                    account.getExtension().setSyncEnabled(true);
                                    accountStore.saveAccount(account);
                                    if (alarmListener != null) {
                                        alarmListener.onStateChanged(true);
                                    }
                                    //返回的data为空，开关默认为开启
                                    return;
                                }
                                // Only the first element is read; further elements are ignored.
                                JSONObject wrap = stringJson.getJSONObject(0);

                                // A first element without synSwitchState falls through to onReset,
                                // leaving the saved switch as it was.
                                if (wrap.has("synSwitchState") && account != null) {
                                    boolean syncEnabled = wrap.getBoolean("synSwitchState");
                                    account.getExtension().setSyncEnabled(syncEnabled);
                                    accountStore.saveAccount(account);
                                    if (alarmListener != null) {
                                        alarmListener.onStateChanged(syncEnabled);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON anywhere in the reply is logged, and the listener then gets
                    // onReset below.
                    e.printStackTrace();
                }
                // Shared end for every non-success reply: a non-zero or missing code, a null list,
                // an unknown type or a switch record without its flag.
                if (alarmListener != null) {
                    alarmListener.onReset();
                }
            }

            @Override
            public void onFailure() {
                // Network-level failure reported by the request task.
                if (alarmListener != null) {
                    alarmListener.onReset();
                }
            }
        });
        // Pulls post to the pull URL; uploads in postRecords post to a separate upload URL.
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), ApiUrls.PULL_BACKUPS_URL, params);
    }


    /**
     * Sends local birthday records that carry any sync state. Needs a device id and the switch on.
     * Records without a device id get the stored one in memory only; nothing is written back here.
     */
    public void uploadBirthdays() {
        account = accountStore.getAccountInfo();
        if (prefs.getDeviceId() < 0) {
            return;
        }
        if (account == null || !account.getExtension().isSyncEnabled()) {
            return;
        }
        List<BirthdayRecord> birthdayRecords = new ArrayList<>();
        // The shared scheduler instance supplies every stored record; filtering by sync state
        // happens in the loop below.
        BirthdayAlarmScheduler birthdayAlarmScheduler = BirthdayAlarmScheduler.getInstance(context);
        List<BirthdayRecord> records = birthdayAlarmScheduler.getAllAlarms();
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                BirthdayRecord birthdayRecord = records.get(i);
                if (!StringUtils.isEmpty(birthdayRecord.getSyncState())) {
                    if (birthdayRecord.getDevId() < 0) {
                        birthdayRecord.setDevId(prefs.getDeviceId());
                    }
                    birthdayRecords.add(birthdayRecord);
                }
            }
            if (birthdayRecords != null && birthdayRecords.size() > 0) {
                int uploadRange = 100;
                // With 80 flagged records one uploadRecords call is made; with 250 the list goes
                // through splitList, whose groups hold at most 100 each, and every group is posted
                // on its own.
                if (birthdayRecords.size() > uploadRange) {
                    //拆分数据；进行多次的上传；
                    List<List<BirthdayRecord>> lists = SystemUtils.splitList(birthdayRecords, uploadRange);//每组最大为100；多组数据上传；
                    // A fresh manager re-reads the account and prefs; it is created without a type
                    // argument, so uploadRecords casts each element according to the type string.
                    SyncManager syncManager = new SyncManager(context);
                    for (int i = 0; i < lists.size(); i++) {
                        // Groups are posted independently: a failed group keeps its flags and goes
                        // again on the next upload, while the others still clear theirs.
                        syncManager.uploadRecords(lists.get(i), calBirthType, createdTimeKey);
                    }
                } else {
                    SyncManager syncManager = new SyncManager(context);
                    syncManager.uploadRecords(birthdayRecords, calBirthType, createdTimeKey);
                }
            }
        }
    }

    /**
     * Sends the alarms returned by AlarmListUtil.getUnsyncedAlarms as they are; unlike the other
     * two collectors, no sync-state filter or device-id stamping is done here, and uploadRecords
     * converts them with AlarmListUtil.toJson.
     */
    public void uploadAlarms() {
        account = accountStore.getAccountInfo();
        if (prefs.getDeviceId() < 0) {
            return;
        }
        if (account == null || !account.getExtension().isSyncEnabled()) {
            return;
        }
        //上传部分；区分上传的必要性；
        //1.获得处于上传的集合；
        //上传的分组；满足条件
        List<AlarmMessage> alarmMessages = AlarmListUtil.getUnsyncedAlarms(context);
        if (alarmMessages != null && alarmMessages.size() > 0) {
            int uploadRange = 100;
            // Same grouping as birthdays: more than 100 alarms go through splitList, otherwise one
            // call.
            if (alarmMessages.size() > uploadRange) {
                //拆分数据；进行多次的上传；
                List<List<AlarmMessage>> lists = SystemUtils.splitList(alarmMessages, uploadRange);//每组最大为100；多组数据上传；
                SyncManager syncManager = new SyncManager(context);
                for (int i = 0; i < lists.size(); i++) {
                    syncManager.uploadRecords(lists.get(i), alarmType, creatTimeKey);
                }
            } else {
                SyncManager syncManager = new SyncManager(context);
                syncManager.uploadRecords(alarmMessages, alarmType, creatTimeKey);
            }


        }

    }

    /**
     * Sends schedules with a non-empty sync state that the provider reports as unsynced. Needs a
     * device id and the switch on. Before sending, each one lacking a device id gets the stored
     * one, and each one lacking a uuid gets a random uuid.
     */
    public void uploadSchedules() {
        account = accountStore.getAccountInfo();
        if (prefs.getDeviceId() < 0) {
            return;
        }
        if (account == null || !account.getExtension().isSyncEnabled()) {
            return;
        }
        List<Schedule> schedules = new ArrayList<>();
        ScheduleProvider scheduleProvider = new ScheduleProvider(context);
        List<Schedule> tmps = scheduleProvider.getUnsyncedSchedules();
        if (tmps != null && tmps.size() > 0) {
            Schedule schedule = null;
            for (int i = 0; i < tmps.size(); i++) {
                schedule = tmps.get(i);

                if (!StringUtils.isEmpty(tmps.get(i).getSyncState())) {
                    if (schedule.getDevId() < 0) {
                        schedule.setDevId(prefs.getDeviceId());
                    }
                    // The new uuid is written back at once because the cleanup after a successful
                    // upload finds schedules by uuid; without it, a schedule with no uuid could
                    // not be found to delete or update.
                    if (StringUtils.isEmpty(schedule.getUuid())) {
                        schedule.setUuid(UUID.randomUUID().toString());
                        scheduleProvider.updateSchedule(schedule);
                    }
                    schedules.add(schedule);
                }
            }
            if (schedules != null && schedules.size() > 0) {
                int uploadRange = 100;
                // Same split rule as the other collectors: up to 100 per uploadRecords call.
                if (schedules.size() > uploadRange) {
                    //拆分数据；进行多次的上传；
                    List<List<Schedule>> lists = SystemUtils.splitList(schedules, uploadRange);//每组最大为100；多组数据上传；
                    SyncManager syncManager = new SyncManager(context);
                    for (int i = 0; i < lists.size(); i++) {
                        syncManager.uploadRecords(lists.get(i), calRecordType, createdKey);
                    }
                } else {
                    SyncManager syncManager = new SyncManager(context);
                    syncManager.uploadRecords(schedules, calRecordType, createdKey);
                }
            }
        }
    }

    /**
     * Pulls birthday records when the switch is on; no device id is needed. Both page cursors and
     * the account's last server time are passed, and isUseLastSyncTIme picks which one pullRecords
     * sends.
     */
    public void pullBirthdays(boolean isUseLastSyncTIme) {
        account = accountStore.getAccountInfo();
        if (account == null || !account.getExtension().isSyncEnabled()) {
            return;
        }
        long lastSyncTime = prefs.getBirthdayPullLastOneSyncTime();
        long lastSyncId = prefs.getBirthdayPullLastSyncId();
        pullRecords(calBirthType,
                createdTimeKey,
                SyncTimeUtil.getBirthdayLastSyncTime(context, account.getAvatar()),
                lastSyncTime,
                lastSyncId,
                isUseLastSyncTIme, new PullListener() {
                    @Override
                    public void onAlarmsLoaded(final List<Schedule> schedules,
                                               final List<BirthdayRecord> records,
                                               final List<AlarmMessage> alarms) {

                        // An empty page changes nothing locally and sends no broadcast.
                        if (records != null && records.size() > 0) {
                            // Merging runs on a new thread, apart from the request callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {//开启一个线程进行清理；
                                    //需要修改为批量增删改；
                                    BirthdayAlarmScheduler birthdayAlarmScheduler = new BirthdayAlarmScheduler(context);
                                    for (int i = 0; i < records.size(); i++) {
                                        BirthdayRecord birthdayRecord = records.get(i);
                                        // A pulled deletion removes the local record only when one
                                        // with the same uuid exists; an unknown uuid is ignored.
                                        if (deleteFlag.equals(birthdayRecord.getSyncState())) {
                                            if (birthdayAlarmScheduler.existsByKey(birthdayRecord.getUuid())) {
                                                birthdayAlarmScheduler.deleteByKey(birthdayRecord.getUuid());
                                            }
                                        } else if (updateFlag.equals(birthdayRecord.getSyncState()) || normalFlag.equals(birthdayRecord.getSyncState())) {
                                            // Clearing the state keeps the merged copy out of the
                                            // next uploadBirthdays, which sends only records with
                                            // a non-empty state.
                                            birthdayRecord.setSyncState("");//去除拉取下来之后的同步标记为空.
                                            // A device id is filled in only when the record has
                                            // none and this device has one.
                                            if (birthdayRecord.getDevId() < 0 && prefs.getDeviceId() >= 0) {
                                                birthdayRecord.setDevId(prefs.getDeviceId());
                                            }
                                            // Uuid decides between modify and insert; a record
                                            // with a known uuid is never inserted twice.
                                            if (birthdayAlarmScheduler.existsByKey(birthdayRecord.getUuid())) {
                                                birthdayAlarmScheduler.modifyAlarm(birthdayRecord);

                                            } else {
                                                birthdayAlarmScheduler.insertAlarm(birthdayRecord);//拉取的数据给插入数据库；
                                            }
                                        }
                                    }

                                    // Alarms are rescheduled, widgets refreshed and the update
                                    // broadcast sent once per page, after all records are merged.
                                    birthdayAlarmScheduler.scheduleAlarms();
                                    //更新widget
                                    final BirthdayWidgetUpdater widgetUpdater = new BirthdayWidgetUpdater();
                                    widgetUpdater.updateWidgets(context);

                                    //发送广播，通知生日数据已更新；
                                    context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.birthday.update"));
                                }
                            }).start();
                        }
                    }

                    // Switch and reset events do not occur or are ignored here, so a failed
                    // birthday pull ends silently.
                    @Override
                    public void onStateChanged(boolean isOn) {

                    }

                    @Override
                    public void onReset() {
                    }
                });
    }

    /**
     * Pulls alarms when the switch is on; cursors are passed as for birthdays, and
     * isUseLastSyncTIme picks which is sent.
     */
    public void pullAlarms(boolean isUseLastSyncTIme) {
        account = accountStore.getAccountInfo();
        if (account == null || !account.getExtension().isSyncEnabled()) {
            return;
        }
        //同步部分的最后一次同步的alarm
        long lastSyncTime = prefs.getClockPullLastOneSyncTime();
        //拉取的最后一个id；
        long lastSyncId = prefs.getClockPullLastSyncId();
        pullRecords(alarmType,
                creatTimeKey,
                SyncTimeUtil.getClockLastSyncTime(context, account.getAvatar()),
                lastSyncTime, lastSyncId, isUseLastSyncTIme, new PullListener() {
                    @Override
                    public void onAlarmsLoaded(final List<Schedule> schedules,
                                               final List<BirthdayRecord> records,
                                               final List<AlarmMessage> alarms) {

                        if (alarms != null && alarms.size() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < alarms.size(); i++) {
                                        AlarmMessage alarmMessage = alarms.get(i);
                                        // The local copy is the alarm with the same uuid; only a
                                        // local alarm without a uuid is still matched by its id.
                                        AlarmMessage localAlarm = null;
                                        // The full local list is loaded again for each pulled
                                        // alarm, and the loop keeps the last match. Example:
                                        // stored A has uuid x; stored B has an empty uuid and id
                                        // 5; a pulled alarm with uuid y and id 5 matches B by id,
                                        // while one with uuid x matches A whatever its id.
                                        for (AlarmMessage stored : AlarmListUtil.loadAlarms(context)) {
                                            if (!StringUtils.isEmpty(stored.uuid) ? stored.uuid.equals(alarmMessage.uuid) : stored.id == alarmMessage.id) {
                                                localAlarm = stored;
                                            }
                                        }
                                        // A pulled deletion removes the matched local alarm; with
                                        // no match nothing happens.
                                        if (deleteFlag.equals(alarmMessage.syncState)) {//目前单个删除就一个标记；
                                            if (localAlarm != null) {
                                                AlarmListUtil.deleteAlarm(context, localAlarm);
                                            }
                                        } else if (updateFlag.equals(alarmMessage.syncState) || normalFlag.equals(alarmMessage.syncState)) {
                                            // Clearing the state keeps this alarm from counting as
                                            // a pending upload again.
                                            alarmMessage.syncState = "";//去除拉取下来之后的同步标记为空.
                                            if (alarmMessage.devID < 0 && prefs.getDeviceId() >= 0) {
                                                alarmMessage.devID = prefs.getDeviceId();
                                            }
                                            // A pulled alarm without a uuid gets a random one, so
                                            // the stored copy can be matched by uuid on later
                                            // pulls.
                                            if (StringUtils.isEmpty(alarmMessage.uuid)) {
                                                alarmMessage.uuid = UUID.randomUUID().toString();
                                            }

                                            // The local copy keeps its id; a new alarm whose id
                                            // another local alarm already holds gets a fresh one.
                                            if (localAlarm != null) {
                                                alarmMessage.id = localAlarm.id;
                                                AlarmListUtil.updateAlarm(context, alarmMessage);
                                            } else {
                                                // A new alarm whose id is already taken gets the
                                                // current time in milliseconds as id; the loop
                                                // repeats until no stored alarm has that id.
                                                // Example: id 5 is taken, so the alarm takes the
                                                // current millisecond value and is checked again.
                                                while (AlarmListUtil.getAlarmById(context, alarmMessage.id) != null) {
                                                    alarmMessage.id = System.currentTimeMillis();
                                                }
                                                AlarmListUtil.addAlarm(context, alarmMessage);
                                            }
                                        }
                                    }

                                    //发送广播，以便更新闹钟的界面
                                    Intent intent = new Intent("com.taltedex.alarmcolck.alarm.update");
                                    // One broadcast per page, after every alarm is merged.
                                    context.sendBroadcast(intent);
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onStateChanged(boolean isOn) {

                    }

                    @Override
                    public void onReset() {

                    }
                });
    }

    /**
     * Pulls schedules when the switch is on; cursors are passed as for the other types. Each
     * pulled schedule is merged, its reminder alarms rebuilt, and then the next alarm is
     * rescheduled once.
     */
    public void pullSchedules(boolean isUseLastSyncTIme) {
        account = accountStore.getAccountInfo();
        if (account == null || !account.getExtension().isSyncEnabled()) {
            return;
        }
        long lastSyncTime = prefs.getSchedulePullLastOneSyncTime();
        long lastSyncId = prefs.getSchedulePullLastSyncId();

        pullRecords(calRecordType,
                createdKey,
                SyncTimeUtil.getScheduleLastSyncTime(context, account.getAvatar()),
                lastSyncTime, lastSyncId, isUseLastSyncTIme,
                new PullListener() {
                    @Override
                    public void onAlarmsLoaded(final List<Schedule> schedules,
                                               final List<BirthdayRecord> records,
                                               final List<AlarmMessage> alarms) {

                        if (schedules != null && schedules.size() > 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    ScheduleProvider scheduleProvider = new ScheduleProvider(context);
                                    // Removes and adds the reminder alarms that belong to a
                                    // schedule, keyed by the schedule's uuid.
                                    ScheduleAlarmManager alarmScheduleHelper = new ScheduleAlarmManager();
                                    for (int i = 0; i < schedules.size(); i++) {
                                        Schedule schedule = schedules.get(i);
                                        // A deleted schedule is removed by uuid together with
                                        // every reminder alarm for that uuid.
                                        if (deleteFlag.equals(schedule.getSyncState())) {
                                            scheduleProvider.deleteScheduleByUuid(schedule);//目前以uuid标记了
                                            alarmScheduleHelper.deleteAlarmsByUuid(context, schedule.getUuid());
                                        } else if (updateFlag.equals(schedule.getSyncState()) || normalFlag.equals(schedule.getSyncState())) {
                                            schedule.setSyncState("");//去除拉取下来之后的同步标记为空.
                                            if (schedule.getDevId() < 0 && prefs.getDeviceId() >= 0) {//拉取的事件给填充上dev_id;
                                                schedule.setDevId(prefs.getDeviceId());
                                            }
                                            // A schedule without a uuid gets a random one and is
                                            // matched by its id instead: updated when that id
                                            // exists, otherwise inserted without a broadcast,
                                            // since a single broadcast follows the whole page.
                                            if (StringUtils.isEmpty(schedule.getUuid())) {
                                                schedule.setUuid(UUID.randomUUID().toString());
                                                //uuid为空时按scheduleId匹配
                                                if (scheduleProvider.getSchedule(schedule.getId()) != null) {
                                                    scheduleProvider.updateSchedule(schedule);
                                                } else {
                                                    scheduleProvider.insertScheduleWithoutBroadcast(schedule);
                                                }
                                            } else {
                                                //以uuid作为匹配；可能存在一端的uuid为空；而不保证另外的为空；则需要替换为现在的正常情况；
                                                if (scheduleProvider.getScheduleByUuid(schedule.getUuid()) != null) {
                                                    scheduleProvider.updateScheduleByUuid(schedule);
                                                } else {
                                                    scheduleProvider.insertScheduleWithoutBroadcast(schedule);
                                                }
                                            }

                                            //处理同步的事件
                                            alarmScheduleHelper.deleteAlarmsByUuid(context, schedule.getUuid());

                                            //增加同步所带来的闹钟提醒
                                            Extension extension = schedule.getExtension();
                                            // Reminders are rebuilt rather than merged: all alarms
                                            // for this uuid were just deleted, so only the pulled
                                            // list is added back, and a schedule with no alarm
                                            // list ends with no reminders.
                                            if (extension != null &&
                                                    extension.getAlarmList() != null &&
                                                    extension.getAlarmList().size() > 0) {

                                                alarmScheduleHelper.addAlarmsForSchedule(context,
                                                        schedule.getExtension().getAlarmList(), schedule);
                                            }
                                        }
                                    }
                                    //更新所有的闹钟；
                                    AlarmScheduler.scheduleNextAlarm(context);

                                    // Sent after the next alarm has been rescheduled, so a
                                    // receiver reloading schedules sees the new reminders too.
                                    Intent remindIntent = new Intent("com.taltedex.alarmcolck.action.schedule.update");
                                    context.sendBroadcast(remindIntent);
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onStateChanged(boolean isOn) {

                    }

                    @Override
                    public void onReset() {

                    }
                });
    }

    /**
     * Saves the switch as a one-element string-data record. A device id of 0 or less is sent as 0,
     * but postRecords already fails when the stored id is negative. Example: a stored id of -1
     * gives devID 0, and the callback then gets onFailure without any request being sent.
     */
    public void pushSynSwitch(final boolean isOpen, final SyncCallback callback) {
        long devID = 0L;
        if (prefs.getDeviceId() > 0) {
            devID = prefs.getDeviceId();
        }
        // The object carries the device id, the state and a fixed tag equal to the idKey passed
        // below.
        JSONArray data = new JSONArray();//为了使服务器的格式统一，虽然作为字符串传输；但还是使用下面的格式；
        try {
            JSONObject wrap = new JSONObject();
            wrap.put("devID", devID);
            wrap.put("synSwitchState", isOpen);//也可以使用0，1代替
            wrap.put("synSwitch", "synSwitch");//处理数据的标识
            data.put(wrap);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // postRecords' success and failure map straight to onSwitchChanged with the requested
        // state and to onFailure; the saved account extension is not changed here.
        SyncManager syncManager = new SyncManager(context);
        syncManager.postRecords(data, stringDataType, "synSwitch", new RequestCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSwitchChanged(isOpen);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * Posts a JSON array to the upload URL. Reports failure without any request when signed out,
     * when data is null or when the device id is negative. Only the data value is URL-encoded; the
     * other parameters are appended as they are.
     */
    public void postRecords(final JSONArray data,
                            final String type,
                            String idKey,
                            final RequestCallback callback) {

        account = accountStore.getAccountInfo();
        if (account == null
                || StringUtils.isEmpty(account.getSessionKey())
                || data == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // This check also guards the switch push, which otherwise only sends the id it reads.
        if (prefs.getDeviceId() < 0) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("access_token=").append(account.getSessionKey());
            sb.append("&appId=").append(10);
            sb.append("&type=").append(type);
            sb.append("&idKey=").append(idKey);
            // Encoding the array turns JSON punctuation into percent escapes so it fits in one
            // form field.
            sb.append("&data=").append(URLEncoder.encode(data.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String params = sb.toString();

        AccountRequestTask requestTask = new AccountRequestTask(context, new AccountRequestTask.Callback() {
            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }

                try {
                    JSONObject json = new JSONObject(response);
                    // As for pulls, a missing status field is tolerated and the code field
                    // decides.
                    if (json.has("status") && json.optInt("status") != 200) {//状态码不是200，不是成功的；
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    if (json.has("code")) {
                        int state = json.getInt("code");
                        // Codes 0 and 304 both count as success; any other code, or a missing
                        // code, falls through to onFailure.
                        if (state == 0 || state == 304) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                    }
                } catch (Exception e1) {
                    // Any exception while parsing the reply, not only JSONException, ends in
                    // onFailure below.
                    e1.printStackTrace();
                }
                if (callback != null) {
                    // Single failure exit for every reply that was not a success, so the callback
                    // always gets exactly one answer.
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        requestTask.executeOnExecutor(Executors.newCachedThreadPool(), ApiUrls.UPLOAD_BACKUPS_URL, params);
    }

    /**
     * Serializes a list whose element class must match type, since every cast from T is unchecked.
     * When the switch is on, the array is posted, and after success every record is either deleted
     * locally (state d) or saved again with an empty state. An empty or null list posts nothing.
     */
    public void uploadRecords(final List<T> records,
                              final String type,
                              final String idKey) {

        account = accountStore.getAccountInfo();
        if (account == null
                || !account.getExtension().isSyncEnabled()) {
            return;
        }

        try {
            if (records != null && records.size() > 0) {
                JSONArray data = new JSONArray();
                if (type.equals(alarmType)) {
                    // Alarms are converted in one call by AlarmListUtil.toJson instead of record
                    // by record.
                    data = AlarmListUtil.toJson(context, (List<AlarmMessage>) records);
                } else {
                    for (int i = 0; i < records.size(); i++) {
                        String jsonStr = "";
                        if (type.equals(calRecordType)) {
                            Schedule schedule = (Schedule) records.get(i);//上传部分设置固定的devid
                            // Schedules without a device id get the stored one on the caller's
                            // object before serializing, so the same object, stamped, is what the
                            // cleanup later saves.
                            if (schedule.getDevId() < 0) {
                                schedule.setDevId(prefs.getDeviceId());
                            }
                            jsonStr = new Gson().toJson(schedule);
                        } else if (type.equals(calBirthType)) {
                            BirthdayRecord birthdayRecord = (BirthdayRecord) records.get(i);
                            jsonStr = new Gson().toJson(birthdayRecord);
                        } else if (type.equals(alarmType)) {
                            AlarmMessage alarmMessage = (AlarmMessage) records.get(i);
                            if (alarmMessage.devID < 0 && prefs.getDeviceId() >= 0) {
                                alarmMessage.devID = prefs.getDeviceId();
                            }
                            jsonStr = new Gson().toJson(alarmMessage);
                        }
                        // Each Gson string is parsed again into a JSONObject so it can sit in the
                        // org.json array that postRecords encodes.
                        data.put(new JSONObject(jsonStr));
                    }
                }

                postRecords(data, type, idKey, new RequestCallback() {
                    @Override
                    public void onSuccess() {//上传成功之后，取出记录来看是否删除并是否需要去除同步标志；再进行真正的物理删除；
                        if (type.equals(calRecordType)) {
                            // Cleanup runs on a new thread and works on the same objects that were
                            // uploaded, found again by uuid.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {//开启一个线程进行清理；
                                    List<Schedule> schedules = (List<Schedule>) records;
                                    ScheduleProvider provider = new ScheduleProvider(context);
                                    Schedule schedule = null;
                                    for (int i = 0; i < schedules.size(); i++) {
                                        schedule = schedules.get(i);
                                        // Deleted schedules are removed only now, after the server
                                        // has the deletion; the rest are saved by uuid with an
                                        // empty state, so they drop out of the next upload.
                                        if (deleteFlag.equals(schedule.getSyncState())) {
                                            provider.deleteScheduleByUuid(schedule);
                                        } else {
                                            schedule.setSyncState("");
                                            provider.updateScheduleByUuid(schedule);
                                        }
                                    }
                                    Activity activity = (Activity) context;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                                    // Broadcast after all schedules are cleaned up.
                                    Intent remindIntent = new Intent("com.taltedex.alarmcolck.action.schedule.update");
                                    context.sendBroadcast(remindIntent);
                                }
                            }).start();
                        } else if (type.equals(alarmType)) {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {//开启一个线程进行清理；
                                    List<AlarmMessage> alarmMessages = (List<AlarmMessage>) records;
                                    AlarmMessage alarmMessage = null;
                                    for (int i = 0; i < alarmMessages.size(); i++) {
                                        alarmMessage = alarmMessages.get(i);
                                        // Deleted alarms go now; others are saved with an empty
                                        // state through AlarmListUtil.
                                        if (deleteFlag.equals(alarmMessage.syncState)) {
                                            AlarmListUtil.deleteAlarm(context, alarmMessage);
                                        } else {
                                            alarmMessage.syncState = "";
                                            AlarmListUtil.updateAlarm(context, alarmMessage);
                                        }
                                    }
                                    Activity activity = (Activity) context;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                                    // Tells alarm screens that flags or entries changed.
                                    Intent remindIntent = new Intent("com.taltedex.alarmcolck.alarm.update");
                                    context.sendBroadcast(remindIntent);
                                }
                            }).start();
                        } else if (type.equals(calBirthType)) {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {//开启一个线程进行清理；
                                    List<BirthdayRecord> birthdayRecords = (List<BirthdayRecord>) records;
                                    BirthdayAlarmScheduler birthdayAlarmScheduler = new BirthdayAlarmScheduler(context);
                                    BirthdayRecord birthdayRecord = null;
                                    for (int i = 0; i < birthdayRecords.size(); i++) {
                                        birthdayRecord = birthdayRecords.get(i);
                                        // Birthday cleanup keys on uuid, the same key the pull
                                        // merge uses.
                                        if (deleteFlag.equals(birthdayRecord.getSyncState())) {
                                            birthdayAlarmScheduler.deleteByKey(birthdayRecord.getUuid());
                                        } else {
                                            birthdayRecord.setSyncState("");//设置为空
                                            birthdayAlarmScheduler.modifyAlarm(birthdayRecord);
                                        }
                                    }
                                    Activity activity = (Activity) context;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                                    // Same broadcast the birthday pull sends after merging.
                                    Intent remindIntent = new Intent("com.taltedex.alarmcolck.action.birthday.update");
                                    context.sendBroadcast(remindIntent);
                                }
                            }).start();

                        }
                    }

                    // On failure nothing changes locally, so the records keep their flags and are
                    // sent again on the next upload.
                    @Override
                    public void onFailure() {
                    }
                });
            }

        } catch (JSONException e) {
            // A JSONException while building the array is logged, and nothing from this group is
            // posted.
            e.printStackTrace();
        }
    }
}
