/*
 * Each run of a periodic job parses the saved alarms if the alarm service is not running and
 * starts the timer detection service if it is not running either. onStartCommand schedules the job
 * through buildJobInfo and scheduleJob. onStartJob does the checks and returns false, since the
 * service start runs on its own thread and nothing remains for the job to finish. loadAlarms reads
 * a JSON array from SpHelper's clock_alarms key and falls back to an older SharedPreferences file
 * when that is empty.
 */
package com.taltedex.alarmcolck.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import common.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobScheduleService extends JobService {

    /**
     * Incremented by each buildJobInfo, so every scheduled job gets a new id, starting from 0 in
     * each service instance.
     */
    private int jobId = 0;

    private boolean isAlarmServiceRunning() {
        return SystemUtils.isServiceRunning(this, "AlarmManageService");
    }

    /**
     * The catch surrounds the whole loop, so an entry missing a key read with a get method throws
     * and stops the parse, keeping the entries added before it.
     */
    private void loadAlarms() {

        SharedPreferences alarmSharedPreferences = this.getSharedPreferences(
                "DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
        // SpHelper must be initialised with a context before getString is called.
        SpHelper.init(this);
        String value = SpHelper.getString("clock_alarms", null);
        List<AlarmMessage> alarms = new ArrayList<AlarmMessage>();
        if (StringUtils.isEmpty(value)) {
            value = alarmSharedPreferences.getString("dou_dou_alarm",
                    null);
        }
        if (!StringUtils.isEmpty(value)) {

            try {
                JSONArray array = new JSONArray(value);

                for (int i = 0; i < array.length(); i++) {

                    JSONObject json = array.getJSONObject(i);

                    AlarmMessage alarm = new AlarmMessage();
                    alarm.id = json.getLong("id");
                    alarm.year = json.getInt("year");
                    alarm.month = json.getInt("month");
                    alarm.day = json.getInt("day");
                    alarm.hour = json.getInt("hour");
                    alarm.minute = json.getInt("minute");
                    alarm.second = json.getInt("second");
                    alarm.label = json.optString("label");
                    alarm.repetition = json.optString("repetition");
                    alarm.bellPath = json.getString("bellPath");
                    alarm.shake = json.getBoolean("shake");
                    alarm.remind = json.getInt("remind");
                    alarm.open = json.getBoolean("open");
                    alarm.alarmBell = json.optString("alarmBell");
                    alarm.position = json.getInt("position");
                    alarm.notRingFlag = json.getBoolean("notRingFlag");
                    alarm.futureTimeInterval = json.getLong("futureTimeInterval");

                    if (json.has("startTime")) {
                        alarm.startTime = json.getLong("startTime");
                    } else {
                        // Only entries without startTime derive it. Calendar months start at 0, so
                        // a stored month of 3 becomes March, and the current milliseconds remain
                        // because set does not clear that field.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(alarm.year, alarm.month - 1,
                                alarm.day,
                                alarm.hour,
                                alarm.minute,
                                alarm.second);
                        alarm.startTime = calendar.getTimeInMillis();
                    }

                    if (json.has("workClock")) {
                        alarm.workClock = json.getBoolean("workClock");
                    } else {
                        alarm.workClock = false;
                    }

                    if (json.has("intervalClock")) {
                        alarm.intervalClock = json.getBoolean("intervalClock");
                    } else {
                        // Entries saved without intervalClock count as interval alarms when
                        // futureTimeInterval is positive, for example 600000, and as normal alarms
                        // when it is 0.
                        if (alarm.futureTimeInterval > 0) {
                            alarm.intervalClock = true;
                        } else {
                            alarm.intervalClock = false;
                        }
                    }

                    // titleType is reset to empty for every loaded alarm rather than read from the
                    // JSON.
                    alarm.titleType = "";

                    if (json.has("creatTime")) {
                        alarm.creatTime = json.getLong("creatTime");
                    }

                    if (json.has("uuid")) {
                        alarm.uuid = json.getString("uuid");
                    }

                    if (json.has("syncState")) {
                        alarm.syncState = json.getString("syncState");
                    }

                    if (json.has("devID")) {
                        alarm.devID = json.getLong("devID");
                    }

                    if (json.has("updateSkipTime")) {
                        alarm.updateSkipTime = json.getLong("updateSkipTime");
                    }
                    alarms.add(alarm);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * No network, charging or idle requirement is set, so only the timing limits when the job
     * runs; setPersisted keeps the job across reboots and needs the boot-completed permission.
     */
    public JobInfo buildJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(jobId++, new ComponentName(this, JobScheduleService.class));
        //设置JobInfo.NETWORK_TYPE_ANY或者JobInfo.NETWORK_TYPE_UNMETERED都可以让定时任务在有网络的情况下进行调度
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        //设置设备重启时，执行该任务
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        //设置间隔时间
        builder.setPeriodic((10 * 1000));
        JobInfo jobInfo = builder.build();
        return jobInfo;
    }

    /**
     * Scheduling a job with an id that is already scheduled replaces that job.
     */
    public void scheduleJob(JobInfo jobInfo) {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    //启动定时任务
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request schedules another job under the next id.
        scheduleJob(buildJobInfo());    //5.x的周期性任务调度
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!isAlarmServiceRunning()) {
            loadAlarms();
        }
        // This check uses the full class name, while isAlarmServiceRunning passes a short name to
        // the same utility.
        if (!SystemUtils.isServiceRunning(this, "com.taltedex.alarmcolck.service.TimerDetectionService")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(JobScheduleService.this, TimerDetectionService.class);
                    // From Android 8.0 a service started from the background must use
                    // startForegroundService and then call startForeground soon after starting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                }
            }).start();
        }
        // false tells the scheduler the work is already done, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks not to retry this stopped run; the periodic schedule still
        // continues.
        return false;
    }
}
