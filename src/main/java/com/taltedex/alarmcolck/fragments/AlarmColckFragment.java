/*
 * Shows the user's alarms in a RecyclerView and keeps that list in step with the stored alarms,
 * the bound AlarmManageService and the account sync upload. onCreateView binds the views, then
 * initViews reads the settings, registers AlarmUpdateReceiver and binds the service, then
 * loadAlarms fills alarmList and creates the adapter around it. Every later change mutates that
 * same alarmList in place and notifies the adapter. Adapter callbacks save the list, schedule or
 * cancel through alarmService when it is bound, and upload the changed alarm when the network is
 * available and an account is logged in. Edit results and broadcasts reload the list or rewrite
 * the stored JSON. The top-bar buttons toggle edit mode, switch the light/dark theme and open a
 * brand-specific permission guide, and showFloatingAd shows an optional floating image link.
 */
package com.taltedex.alarmcolck.fragments;

import app.alarm.BroadcastActions;
import app.alarm.ConfigItem;
import app.alarm.ThemeHelper;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.AlarmEditActivity;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.PermissionActivity;
import com.taltedex.alarmcolck.PermissionHuaweiActivity;
import com.taltedex.alarmcolck.PermissionOppoActivity;
import com.taltedex.alarmcolck.PermissionSamsungActivity;
import com.taltedex.alarmcolck.PermissionVivoActivity;
import com.taltedex.alarmcolck.PermissionXiaomiActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.AlarmRecyclerAdapter;
import com.taltedex.alarmcolck.bean.AlarmMessage;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.preferences.sphelper.SpHelper;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.alarmcolck.service.JobScheduleService;
import com.taltedex.alarmcolck.util.AdConfig;
import com.taltedex.alarmcolck.util.AlarmListUtil;
import com.taltedex.alarmcolck.util.PrivacyDialogs;
import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.view.AlarmAddMenu;
import com.taltedex.alarmcolck.util.BroadcastHelper;

import app.calendar.reminder.SyncManager;

import settings.AppPrefs;
import settings.ClockPrefs;

import common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Acts as its own click handler for the ButterKnife-bound buttons and as the adapter's action
 * listener, so adapter rows call back into this fragment to delete, toggle or open an alarm.
 */
public class AlarmColckFragment extends Fragment implements View.OnClickListener, AlarmRecyclerAdapter.AlarmActionListener {

    /**
     * Request code shared by the add menu and item clicks; onActivityResult only reacts to results
     * carrying this code.
     */
    private static final int ALARM_EDIT_REQUEST = 134;

    @BindView(R.id.edit_bt)
    TextView editBt;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.theme_bt)
    ImageView themeBt;
    @BindView(R.id.no_data_img)
    ImageView noDataImg;
    @BindView(R.id.add_clock_icon)
    RelativeLayout addClockIcon;
    @BindView(R.id.add_mid_icon)
    ImageView addMidIcon;

    /**
     * Set only while the service is bound, so every use checks for null. Until the connection
     * arrives, scheduling and cancelling calls are skipped.
     */
    private AlarmManageService alarmService;
    /**
     * Accepts the binder only when it is AlarmManageService.LocalBinder. Any other binder leaves
     * alarmService null.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof AlarmManageService.LocalBinder) {
                alarmService = ((AlarmManageService.LocalBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            alarmService = null;
        }
    };
    private JobScheduler jobScheduler;
    /**
     * Looked up in initViews. It stays null until the view exists, and showFloatingAd keeps
     * reposting itself while it is null.
     */
    private ImageView gameIcon;

    /**
     * Both created in initViews. appSettings holds the theme type and the visitor-mode flag, and
     * clockSettings holds the theme group and child positions changed by the theme button.
     */
    ClockPrefs clockSettings;
    AppPrefs appSettings;

    private RecyclerView recyclerView;
    private AlarmRecyclerAdapter adapter;
    View rootView;

    private AlarmUpdateReceiver receiver;
    /**
     * Guards unregisterReceiver so the receiver is unregistered at most once per registration in
     * initViews.
     */
    boolean receiverRegistered = false;

    /**
     * The one list the adapter is built on. Every reload clears and refills this same instance, so
     * never replace it with a new list, or the adapter keeps showing the old one.
     */
    private List<AlarmMessage> alarmList = new ArrayList<>();

    /**
     * A fragment field, so it survives a view rebuild, and initViews restores the button label
     * from it.
     */
    boolean editMode = false;



    /**
     * Shows the add menu anchored on addClockIcon and turns the plus icon 45 degrees. When the
     * menu is dismissed, onDismiss turns it back, so the two rotations always come in pairs.
     */
    private void showAddPopup() {
        if (getContext() == null || getActivity() == null) return;
        new AlarmAddMenu().show(getContext(), addClockIcon, new AlarmAddMenu.OnAddMenuListener() {
            @Override
            public void onNormalSelected() {
                // Visitor mode blocks creating alarms, and a dialog is shown instead of the
                // editor.
                if (appSettings != null && appSettings.isVisitorMode()) {
                    PrivacyDialogs.showVisitorDialog(getContext());
                    return;
                }
                Intent intent = new Intent(getActivity(), AlarmEditActivity.class);
                intent.putExtra("type", AlarmEditActivity.TYPE_NORMAL);
                // Started on the host activity, not on the fragment, with ALARM_EDIT_REQUEST. The
                // "type" extra tells the editor which kind of alarm to create.
                getActivity().startActivityForResult(intent, ALARM_EDIT_REQUEST);
            }

            @Override
            public void onIntervalSelected() {
                if (appSettings != null && appSettings.isVisitorMode()) {
                    PrivacyDialogs.showVisitorDialog(getContext());
                    return;
                }
                Intent intent = new Intent(getActivity(), AlarmEditActivity.class);
                intent.putExtra("type", AlarmEditActivity.TYPE_INTERVAL);
                getActivity().startActivityForResult(intent, ALARM_EDIT_REQUEST);
            }

            @Override
            public void onDismiss() {
                // Runs from -45 back to 0 so the icon ends where it started. Because fillAfter
                // holds the end angle, skipping this would leave the icon turned.
                rotateAddIcon(-45f, 0f);
            }
        });
        rotateAddIcon(0f, -45f);
    }

    /**
     * Rotates about the icon's own centre (0.5, 0.5 relative to itself) over 300 ms. fillAfter
     * keeps the final angle after the animation ends.
     */
    private void rotateAddIcon(float from, float to) {
        RotateAnimation rotate = new RotateAnimation(
                from, to,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        rotate.setInterpolator(new AccelerateInterpolator());
        addMidIcon.startAnimation(rotate);
    }

    /**
     * Called by onDelete after the alarm is already out of alarmList. The saved list therefore no
     * longer holds it, while the detached object, with syncState set, is what gets uploaded.
     */
    private void deleteAlarm(AlarmMessage alarm) {
        if (alarmService != null) {
            alarmService.cancelAlarm(alarm);
        }
        alarm.syncState = "d";
        AlarmListUtil.stopDelayedAlarm(getContext(), alarm.id, false);
        // alarmList has already lost the alarm and any orphan header here, so an empty list means
        // no alarms remain and the empty-state layout shows.
        if (alarmList != null && alarmList.size() > 0) {
            noDataLayout.setVisibility(android.view.View.GONE);
            editBt.setVisibility(android.view.View.VISIBLE);
        } else {
            noDataLayout.setVisibility(android.view.View.VISIBLE);
            editBt.setVisibility(android.view.View.GONE);
        }
        AlarmListUtil.saveAlarms(getContext(), alarmList);
        // The upload runs only when the network is available and an account is logged in.
        // Otherwise the change is saved locally and not uploaded.
        if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(getContext())) {
            List<AlarmMessage> uploadList = new ArrayList<>();
            uploadList.add(alarm);
            SyncManager<AlarmMessage> syncManager = new SyncManager<>(getContext());
            syncManager.uploadRecords(uploadList, "alarmck", "creatTime");
        }
    }

    /**
     * Fills the list from AlarmListUtil.getSortedAlarms, sets the empty-state views, then creates
     * a new adapter over alarmList. initViews must run first, because it looks up recyclerView.
     */
    private void loadAlarms() {
        alarmList.clear();
        alarmList.addAll(AlarmListUtil.getSortedAlarms(getContext(), true));
        if (alarmList != null && alarmList.size() > 0) {
            noDataLayout.setVisibility(android.view.View.GONE);
            editBt.setVisibility(android.view.View.VISIBLE);
        } else {
            noDataLayout.setVisibility(android.view.View.VISIBLE);
            editBt.setVisibility(android.view.View.GONE);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlarmRecyclerAdapter(getContext(), alarmList, this);
        recyclerView.setAdapter(adapter);
        onListReady();
    }

    private void onListReady() {
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound views. It registers the receiver
     * and binds the service; onDestroyView undoes both.
     */
    private void initViews() {
        appSettings = new AppPrefs(getContext());
        clockSettings = new ClockPrefs(getContext());
        recyclerView = rootView.findViewById(R.id.alarm_recycler_view);
        gameIcon = rootView.findViewById(R.id.game_icon);
        // A "light" theme gets the black theme icon and the white empty image. Any other value
        // gets the other pair.
        if (appSettings.getThemeType().equals("light")) {
            themeBt.setBackgroundResource(R.drawable.theme_black_icon);
            noDataImg.setBackgroundResource(R.drawable.no_data_white_img);
        } else {
            themeBt.setBackgroundResource(R.drawable.theme_icon);
            noDataImg.setBackgroundResource(R.drawable.no_data_black_img);
        }
        // On a rebuilt view editMode may still be true from before, so the label and colour follow
        // the field rather than defaulting to edit.
        if (editMode) {
            editBt.setText("完成");
            editBt.setTextColor(getContext().getResources().getColor(R.color.main_color));
        } else {
            editBt.setText("编辑");
            editBt.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
        }

        // Listens for two actions. ALARM_UPDATE reloads the sorted list, and "BroadcastAction"
        // runs the JSON rewrite in AlarmUpdateReceiver.
        receiver = new AlarmUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BroadcastAction");
        intentFilter.addAction(BroadcastActions.ALARM_UPDATE);
        BroadcastHelper.getInstance().registerReceiver(getActivity(), receiver, intentFilter);
        receiverRegistered = true;
        // 绑定闹钟服务，开关与删除经它设定或取消系统闹钟
        getActivity().bindService(new Intent(getActivity(), AlarmManageService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // JobScheduleService is started as well as bound-to here; its work is defined elsewhere.
        getActivity().startService(new Intent(getActivity(), JobScheduleService.class));
    }

    /**
     * An inner class, so it reaches the fragment's alarmList and adapter through
     * AlarmColckFragment.this.
     */
    class AlarmUpdateReceiver extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 响铃界面改了闹钟（如响铃后删除）：像 onActivityResult 一样重新载入
            if (BroadcastActions.ALARM_UPDATE.equals(intent.getAction())) {
                refreshAlarms(context);
                return;
            }

            // With no "id" extra, intentId is 0, and only a stored entry whose id is 0 has its
            // notRingFlag cleared.
            long intentId = intent.getLongExtra("id", 0);
            // An absent "repetition" extra becomes empty, which skips the date/time copy below.
            String repetition = intent.hasExtra("repetition") ? intent.getStringExtra("repetition") : "";

            // A local list that shadows the fragment field. The field is only replaced further
            // down, and only when this list is not empty.
            List<AlarmMessage> alarmList = new ArrayList<>();
            android.content.SharedPreferences sharedPreferences = getContext().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);

            // SpHelper is initialised before it is read. The "clock_alarms" value wins, and the
            // older "dou_dou_alarm" preference is used only when that is empty.
            SpHelper.init(context);
            String alarms = SpHelper.getString("clock_alarms", null);
            if (StringUtils.isEmpty(alarms)) {
                alarms = sharedPreferences.getString("dou_dou_alarm", null);
            }

            if (!StringUtils.isEmpty(alarms)) {

                // A required key missing from any entry throws JSONException and ends the loop.
                // Neither store is then rewritten, and the entries parsed before the failure are
                // dropped, so the shown list stays as it is.
                try {

                    JSONArray jsonArray = new JSONArray(alarms);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The entry whose id matches the broadcast has notRingFlag cleared in the
                        // JSON, so the value read back below and written to both stores is false.
                        if (jsonObject.getLong("id") == intentId) {
                            jsonObject.put("notRingFlag", false);
                            jsonArray.put(i, jsonObject);
                        }

                        // Runs only for repetition "7", "8" or "9", and only when at least one of
                        // year, month, day, hour, minute or second differs from the intent's
                        // extras (each defaults to 0). globalId is read only on this path, so a
                        // missing globalId throws only here.
                        if (!StringUtils.isEmpty(repetition) && (repetition.equals("7") || repetition.equals("8") || repetition.equals("9"))
                                && (jsonObject.getInt("year") != intent.getIntExtra("year", 0)
                                || jsonObject.getInt("month") != intent.getIntExtra("month", 0)
                                || jsonObject.getInt("day") != intent.getIntExtra("day", 0)
                                || jsonObject.getInt("hour") != intent.getIntExtra("hour", 0)
                                || jsonObject.getInt("minute") != intent.getIntExtra("minute", 0)
                                || jsonObject.getInt("second") != intent.getIntExtra("second", 0))) {
                            // The int globalId is widened to long for this comparison. On a match,
                            // all six date/time fields are copied from the intent, so the stored
                            // time becomes the broadcast's.
                            if (jsonObject.getInt("globalId") == intentId) {
                                jsonObject.put("year", intent.getIntExtra("year", 0));
                                jsonObject.put("month", intent.getIntExtra("month", 0));
                                jsonObject.put("day", intent.getIntExtra("day", 0));
                                jsonObject.put("hour", intent.getIntExtra("hour", 0));
                                jsonObject.put("minute", intent.getIntExtra("minute", 0));
                                jsonObject.put("second", intent.getIntExtra("second", 0));
                                jsonArray.put(i, jsonObject);
                            }
                        }

                        AlarmMessage alarmMessage = new AlarmMessage();

                        // The fields are read after the updates above, so the built AlarmMessage
                        // reflects them. getLong, getInt, getString and getBoolean keys are
                        // required. optString keys give an empty string when missing, and
                        // workClock defaults to false.
                        long alarmId = jsonObject.getLong("id");
                        int year = jsonObject.getInt("year");
                        int month = jsonObject.getInt("month");
                        int day = jsonObject.getInt("day");
                        int hour = jsonObject.getInt("hour");
                        int minute = jsonObject.getInt("minute");
                        int second = jsonObject.getInt("second");
                        String label = jsonObject.optString("label");
                        String repeat = jsonObject.optString("repetition");
                        String bellPath = jsonObject.getString("bellPath");
                        boolean shake = jsonObject.getBoolean("shake");
                        int remind = jsonObject.getInt("remind");
                        boolean open = jsonObject.getBoolean("open");
                        String intervalBell = jsonObject.optString("alarmBell");
                        int position = jsonObject.getInt("position");
                        boolean workClock = jsonObject.has("workClock") ? jsonObject.getBoolean("workClock") : false;
                        boolean notRingFlag = jsonObject.getBoolean("notRingFlag");
                        long futureTimeInterval = jsonObject.getLong("futureTimeInterval");

                        long finalStartTime;
                        // Entries without startTime get it from their own fields. Calendar months
                        // count from 0, hence month - 1: month 3, day 15, 07:30:00 becomes 15
                        // March at 07:30:00 local time. set() does not touch milliseconds, so the
                        // current millisecond value stays in the result.
                        if (jsonObject.has("startTime")) {
                            finalStartTime = jsonObject.getLong("startTime");
                        } else {
                            Calendar timeCalendar = Calendar.getInstance();
                            timeCalendar.set(year, month - 1, day, hour, minute, second);
                            finalStartTime = timeCalendar.getTimeInMillis();
                        }
                        boolean intervalClock;
                        // Entries without intervalClock are classed by futureTimeInterval: 600000
                        // makes it an interval alarm, and 0 or a negative value makes it a normal
                        // one.
                        if (jsonObject.has("intervalClock")) {
                            intervalClock = jsonObject.getBoolean("intervalClock");
                        } else {
                            if (futureTimeInterval > 0) {
                                intervalClock = true;
                            } else {
                                intervalClock = false;
                            }
                        }

                        alarmMessage.id = alarmId;
                        alarmMessage.year = year;
                        alarmMessage.month = month;
                        alarmMessage.day = day;
                        alarmMessage.hour = hour;
                        alarmMessage.minute = minute;
                        alarmMessage.second = second;
                        alarmMessage.label = label;
                        alarmMessage.repetition = repeat;
                        alarmMessage.bellPath = bellPath;
                        alarmMessage.shake = shake;
                        alarmMessage.remind = remind;
                        alarmMessage.open = open;
                        alarmMessage.alarmBell = intervalBell;
                        alarmMessage.position = position;
                        alarmMessage.workClock = workClock;
                        alarmMessage.notRingFlag = notRingFlag;
                        alarmMessage.futureTimeInterval = futureTimeInterval;
                        alarmMessage.startTime = finalStartTime;
                        alarmMessage.intervalClock = intervalClock;
                        // These keys are optional, and fields are set only when the key is
                        // present, so the AlarmMessage defaults stay for older entries.
                        if (jsonObject.has("uuid")) {
                            alarmMessage.uuid = jsonObject.getString("uuid");
                        }
                        if (jsonObject.has("devID")) {
                            alarmMessage.devID = jsonObject.getLong("devID");
                        }
                        if (jsonObject.has("creatTime")) {
                            alarmMessage.creatTime = jsonObject.getLong("creatTime");
                        }
                        if (jsonObject.has("syncState")) {
                            alarmMessage.syncState = jsonObject.getString("syncState");
                        }
                        if (jsonObject.has("updateSkipTime")) {
                            alarmMessage.updateSkipTime = jsonObject.getLong("updateSkipTime");
                        }

                        alarmList.add(alarmMessage);
                    }

                    // Both stores get the same rewritten JSON, so whichever is read next time
                    // matches. This happens only when every entry parsed.
                    SharedPreferences.Editor et = sharedPreferences.edit();
                    et.putString("dou_dou_alarm", jsonArray.toString());
                    et.apply();
                    SpHelper.putString("clock_alarms", jsonArray.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    alarmList.clear();
                }

            }

            // Regroups the parsed alarms under header rows, keeping the stored JSON order within
            // each group. For example, [normal A, interval B, normal C] becomes [normal header, A,
            // C, interval header, B].
            List<AlarmMessage> normalList = new ArrayList<>();

            List<AlarmMessage> intervalList = new ArrayList<>();

            // If nothing was parsed, because nothing was stored or parsing failed, the fragment's
            // list is left untouched and only redrawn.
            if (alarmList.size() > 0) {
                for (int i = 0; i < alarmList.size(); i++) {
                    AlarmMessage alarm = alarmList.get(i);
                    // An empty titleType marks a real alarm row. Header rows are new AlarmMessage
                    // objects whose titleType holds the group title.
                    alarm.titleType = "";
                    if (alarm.intervalClock) {
                        intervalList.add(alarm);
                    } else {
                        normalList.add(alarm);
                    }
                }
                // The shared instance is cleared and refilled, not replaced, so the adapter sees
                // the new rows.
                AlarmColckFragment.this.alarmList.clear();
                if (normalList.size() > 0) {
                    AlarmMessage message = new AlarmMessage();
                    message.titleType = "普通闹钟";
                    AlarmColckFragment.this.alarmList.add(message);
                    AlarmColckFragment.this.alarmList.addAll(normalList);
                }
                if (intervalList.size() > 0) {
                    AlarmMessage message = new AlarmMessage();
                    message.titleType = "间隔闹钟";
                    AlarmColckFragment.this.alarmList.add(message);
                    AlarmColckFragment.this.alarmList.addAll(intervalList);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelete(int position, AlarmMessage alarm) {
        if (alarm != null) {
            alarmList.remove(position);
            boolean hasNormal = false;
            boolean hasInterval = false;
            // hasNormal is set while a normal alarm remains and hasInterval while an interval alarm
            // remains. Header rows are skipped by their non-empty titleType.
            for (int i = 0; i < alarmList.size(); i++) {
                AlarmMessage message = alarmList.get(i);
                if (StringUtils.isEmpty(message.titleType)) {
                    if (message.intervalClock) {
                        hasInterval = true;
                    } else {
                        hasNormal = true;
                    }
                }
            }
            // Runs only when a group became empty. Only the header of the empty group is removed,
            // matched by its exact title.
            if (!hasNormal || !hasInterval) {
                Iterator<AlarmMessage> iterator = alarmList.iterator();
                while (iterator.hasNext()) {
                    AlarmMessage message = iterator.next();
                    String titleType = message.titleType;
                    if (!StringUtils.isEmpty(titleType)) {
                        if (titleType.equals("普通闹钟") && !hasNormal) {
                            iterator.remove();
                        } else if (titleType.equals("间隔闹钟") && !hasInterval) {
                            iterator.remove();
                        }
                    }
                }
            }
            // With nothing left, edit mode is switched off and the edit button hidden, since there
            // is nothing to edit.
            if (alarmList == null || alarmList.size() == 0) {
                editMode = false;
                adapter.setEditMode(editMode);
                editBt.setText("编辑");
                editBt.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
                editBt.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // The list is already updated and redrawn before the alarm is cancelled, saved and
            // uploaded.
            deleteAlarm(alarm);
        }
    }

    @Override
    public void onAlarmUpdated(AlarmMessage alarm) {
        // syncState is set before the save and upload so both carry it.
        alarm.syncState = "u";
        if (alarm.open) {
            if (alarmService != null) {
                alarmService.scheduleAlarm(alarm);
            }
        } else {
            if (alarmService != null) {
                alarmService.cancelAlarm(alarm);
            }
        }
        AlarmListUtil.saveAlarms(getContext(), alarmList);
        if (!alarm.open) {
            AlarmListUtil.stopDelayedAlarm(getContext(), alarm.id, true);
        }
        if (SystemUtils.isNetworkAvailable(getContext()) && AccountManager.isLoggedIn(getContext())) {
            List<AlarmMessage> uploadList = new ArrayList<>();
            uploadList.add(alarm);
            SyncManager<AlarmMessage> syncManager = new SyncManager<>(getContext());
            syncManager.uploadRecords(uploadList, "alarmck", "creatTime");
        }
    }

    @Override
    public void onItemClick(AlarmMessage alarmMessage) {
        Intent intent = new Intent(getActivity(), AlarmEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarmMessage", alarmMessage);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, ALARM_EDIT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALARM_EDIT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                alarmList.clear();
                alarmList.addAll(AlarmListUtil.getSortedAlarms(getContext(), true));
                // 编辑后的闹钟换掉服务里旧的时间
                for (AlarmMessage alarm : alarmList) {
                    // If the service is not bound yet, no alarm is rescheduled here.
                    if (alarmService != null) {
                        alarmService.scheduleAlarm(alarm);
                    }
                }
                if (alarmList != null && alarmList.size() > 0) {
                    noDataLayout.setVisibility(android.view.View.GONE);
                    editBt.setVisibility(android.view.View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(android.view.View.VISIBLE);
                    editBt.setVisibility(android.view.View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else if (resultCode == AlarmEditActivity.RESULT_CREATED) {
                alarmList.clear();
                alarmList.addAll(AlarmListUtil.getSortedAlarms(getContext(), true));
                if (alarmList != null && alarmList.size() > 0) {
                    noDataLayout.setVisibility(android.view.View.GONE);
                    editBt.setVisibility(android.view.View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(android.view.View.VISIBLE);
                    editBt.setVisibility(android.view.View.GONE);
                }
                adapter.notifyDataSetChanged();
                // Posted 500 ms later on a Handler of the calling thread's looper, so the dialog
                // opens after the list has redrawn.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AlarmListUtil.showWarningDialog(getContext());
                    }
                }, 500);
            }
        }
    }

    @OnClick({R.id.edit_bt, R.id.theme_bt, R.id.setting_bt, R.id.add_clock_icon})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_clock_icon:
                showAddPopup();
                break;

            case R.id.edit_bt:

                // Flips between edit and normal mode. The label, colour and adapter mode all
                // follow the new value, and the adapter is redrawn to show or hide the edit
                // controls.
                editMode = !editMode;

                if (editMode) {
                    editBt.setText("完成");
                    editBt.setTextColor(getContext().getResources().getColor(R.color.main_color));
                } else {
                    editBt.setText("编辑");
                    editBt.setTextColor(getContext().getResources().getColor(R.color.main_text_color));
                }

                adapter.setEditMode(editMode);

                adapter.notifyDataSetChanged();

                break;

            case R.id.theme_bt:

                // Both App flags are set before the theme is applied.
                App.isInitDone = true;
                App.isSplashShown = true;

                // Switches light to dark and any other value to light, saving the choice and
                // applying it, then broadcasts a theme update for other screens.
                if (appSettings.getThemeType().equals("light")) {
                    appSettings.setThemeType("dark");
                    ThemeHelper.applyTheme(getContext(), "dark");
                    int groupPos = clockSettings.getThemeGroupPos();
                    int childPos = clockSettings.getThemeChildPos();
                    // With theme group 0 in dark mode, any child other than 1 is reset to 0 with a
                    // non-black title. In light mode with group 0, the child becomes 2 with a
                    // black title.
                    if (groupPos == 0 && childPos != 1) {
                        clockSettings.setThemeChildPos(0);
                        clockSettings.setThemeTitleBlackColor(false);
                    }
                } else {
                    appSettings.setThemeType("light");
                    ThemeHelper.applyTheme(getContext(), "light");
                    if (clockSettings.getThemeGroupPos() == 0) {
                        clockSettings.setThemeChildPos(2);
                        clockSettings.setThemeTitleBlackColor(true);
                    }
                }

                getActivity().sendBroadcast(new Intent("com.taltedex.alarmcolck.app.theme.update"));

                break;

            case R.id.setting_bt:

                final Intent intent;
                // The brand is matched against fixed exact spellings for each guide. An empty
                // brand, or a spelling outside those sets, opens the generic PermissionActivity.
                String brand = SystemUtils.getBrand();

                if (StringUtils.isEmpty(brand)) {
                    intent = new Intent(getContext(), PermissionActivity.class);
                } else if (brand.equals("vivo") || brand.equals("VIVO")||brand.equals("Vivo")) {
                    intent = new Intent(getContext(), PermissionVivoActivity.class);
                } else if (brand.equals("xiaomi") || brand.equals("XIAOMI")||brand.equals("Xiaomi")) {
                    intent = new Intent(getContext(), PermissionXiaomiActivity.class);
                } else if (brand.equals("Honor")||brand.equals("HUAWEI")||brand.equals("huawei")||brand.equals("Huawei")) {
                    intent = new Intent(getContext(), PermissionHuaweiActivity.class);
                } else if (brand.equals("oppo") || brand.equals("OPPO")||brand.equals("Oppo")) {
                    intent = new Intent(getContext(), PermissionOppoActivity.class);
                } else if (brand.equals("samsung") || brand.equals("SAMSUNG")||brand.equals("Samsung")) {
                    intent = new Intent(getContext(), PermissionSamsungActivity.class);
                } else {
                    intent = new Intent(getContext(), PermissionActivity.class);
                }

                startActivity(intent);

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound before initViews uses them, and initViews finds
        // recyclerView before loadAlarms configures it.
        rootView = inflater.inflate(R.layout.fragment_alarm_colck, container, false);
        ButterKnife.bind(this, rootView);
        initViews();
        loadAlarms();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding does not call onServiceDisconnected, so alarmService is cleared by hand to
        // stop later calls on the stale service.
        unregisterReceiver(getContext());
        getActivity().unbindService(serviceConnection);
        alarmService = null;
        super.onDestroyView();
        if (adapter != null) {
            // The adapter's own refresh is stopped once the view is gone.
            adapter.stopRefresh();
        }
    }

    /**
     * Shows gameIcon only when both the link and image URL are non-empty, and hides it otherwise.
     * The image is downloaded off the main thread, and the bitmap is scaled and faded in on the UI
     * thread. context must be an Activity, since it is cast for runOnUiThread.
     */
    public void showFloatingAd(final Context context, final String linkUrl, final String imageUrl) {
        if (gameIcon == null) {
            // Before the view exists, the call reposts itself on the calling thread's looper and
            // retries until initViews has set gameIcon.
            new Handler().post(() -> showFloatingAd(context, linkUrl, imageUrl));
            return;
        }
        if (!StringUtils.isEmpty(linkUrl) && !StringUtils.isEmpty(imageUrl)) {
            gameIcon.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1.f);
            alphaAnimation.setDuration(200);
            gameIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap reads the "adcard" item from MainActivity.shareItems for the share
                    // options, opens the link in WebViewActivity, and records a StatService event.
                    ConfigItem adcardItem = AdConfig.findAdItem(MainActivity.shareItems, "adcard");
                    WebViewActivity.startWithShare(context, linkUrl, adcardItem.enabled,
                            adcardItem.extra1, adcardItem.extra2, adcardItem.extra3);
                    getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                    StatService.onEvent(context, "游戏悬浮窗", "游戏悬浮窗");
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Integer.MIN_VALUE is Glide's original-size value, so the file is
                        // downloaded unscaled. get() blocks, which is why this runs on a new
                        // thread. Any failure is only printed, and the icon stays visible without
                        // an image.
                        final File file = Glide.with(context).download(imageUrl)
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A file that does not decode as an image is ignored, and no
                                // animation runs.
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                if (bitmap == null) {
                                    return;
                                }
                                int oldW = bitmap.getWidth();
                                int oldH = bitmap.getHeight();
                                // Scales so the new height is 35 times the screen density in
                                // pixels, keeping the aspect ratio. At density 3 a 210-pixel-high
                                // image gets scale 0.5 and becomes 105 pixels high.
                                float scale = SystemUtils.getDensity(context) * 35f / oldH;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scale, scale);
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldW, oldH, matrix, true);
                                gameIcon.setImageBitmap(newBitmap);
                                gameIcon.startAnimation(alphaAnimation);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            gameIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry used by the ALARM_UPDATE broadcast. The adapter is checked for null so a call
     * before loadAlarms only updates the list and views.
     */
    public void refreshAlarms(Context context) {
        if (alarmList != null) {
            alarmList.clear();
            alarmList.addAll(AlarmListUtil.getSortedAlarms(context, true));
        }
        if (alarmList != null && alarmList.size() > 0) {
            noDataLayout.setVisibility(android.view.View.GONE);
            editBt.setVisibility(android.view.View.VISIBLE);
        } else {
            noDataLayout.setVisibility(android.view.View.VISIBLE);
            editBt.setVisibility(android.view.View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void unregisterReceiver(Context context){
        // The flag is cleared before unregistering, so a second call, even after a failing
        // unregister, does nothing.
        if (receiver != null && context != null && receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(receiver);
        }
    }

}
