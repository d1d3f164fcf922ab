/*
 * Builds the calendar settings screen, which initViews wires up once after the layout is inflated.
 * It sets up the all-day reminder time and ringtone rows, the help and period-notification rows,
 * the week-first-day toggle, the status-bar and weather switches, the market and feedback rows,
 * and the version text. Each toggle saves its new state and then sends a broadcast so that other
 * components can react. Most clicks and toggles also log a StatService event. The inflated root
 * view is cached and returned again by later onCreateView calls, so listeners are attached only
 * once.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.CalendarSetupAlarmRings;
import com.taltedex.alarmcolck.calendar.ScheduleAlertSetup;
import com.taltedex.alarmcolck.calendar.view.AlertDialog;

import format.TimeFormatter;

import prefs.AlarmTimeStore;
import prefs.SettingsStore;
import prefs.NotificationSettings;

import util.AppUtils;
import common.StringUtils;

/**
 * 设置界面
 */
public class SettingFragment extends Fragment {

    /**
     * The view is inflated once and cached; onCreateView returns this same view instead of
     * inflating again.
     */
    View rootView;


    // 状态栏显示开关
    boolean statusBarVisible = true;
    // 天气显示开关
    boolean weatherVisible = true;

    private TextView timeText;
    /**
     * This is created in initAlarmItems, which initViews runs before initWeatherSwitch, whose
     * click handler writes through it.
     */
    private SettingsStore settings;

    private ImageView weatherSwitch;

    /**
     * This name serves both as the SharedPreferences file name and as the key inside it that holds
     * the week's first day.
     */
    public final static String FIRST_DAY_PREF = "first_day";
    public final static String FIRST_DAY_KEY = "first_day";

    /**
     * The toggle only ever writes 0 or 1, and updateWeekFirstDayView treats any value other than
     * Monday as Sunday.
     */
    public static final int WEEK_START_MONDAY = 0;    //周一
    public static final int WEEK_START_SUNDAY = 1;      //周日
    public static final int WEEK_START_SATURDAY = 2;  //周六


    private LinearLayout switcher;
    private TextView leftText, rightText;

    /**
     * Fills the reminder block, reusing a generic two-row item layout: its icons are hidden, its
     * labels are set, and its third and fourth rows are revealed.
     */
    private void initAlarmItems() {

        settings = new SettingsStore(getContext());

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.alarm_layout);


        layout.findViewById(R.id.more_item_top_icon).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.more_item_top_text))
                .setText("全天提醒时间");


        layout.findViewById(R.id.more_item_bottom_icon).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.more_item_bottom_text))
                .setText("提醒铃声");

        timeText = (TextView) layout.findViewById(R.id.more_item_right_first_text);
        timeText.setVisibility(View.VISIBLE);

        AlarmTimeStore alarmTimeStore = new AlarmTimeStore(getContext());
        // The stored value is split as seconds since midnight. For example, 30600 gives 30600/3600
        // = 8 hours and (30600 % 3600)/60 = 30 minutes, each passed through formatTwoDigits.
        int time = alarmTimeStore.getAlertTime();
        int hours = time / 3600;
        int minute = (time % 3600) / 60;
        timeText.setText(TimeFormatter.formatTwoDigits(hours) + ":"
                + TimeFormatter.formatTwoDigits(minute));

        layout.findViewById(R.id.top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ScheduleAlertSetup.class);
                // The picker is started through the activity, so its result with request code 2 is
                // delivered to the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 2);
                StatService.onEvent(getContext(), "全天日程提醒时间点", "全天日程提醒时间点");
            }
        });


        layout.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatService.onEvent(getContext(), "设置提醒铃声", "设置提醒铃声");

                // Ringtone setup opens only when external storage is mounted. Otherwise an alert
                // is shown whose OK listener is empty.
                String sdcardState = Environment.getExternalStorageState();
                if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {

                    AlertDialog alert = new AlertDialog.DialogBuilder(getContext())
                            .setMessage(R.string.qingcharusdkawanchengtixingshezhicaozuo)
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();

                    alert.show();

                } else {
                    Intent intent = new Intent(getActivity(), CalendarSetupAlarmRings.class);
                    startActivity(intent);
                }


            }
        });


        layout.findViewById(R.id.line_third).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.third_item_icon).setVisibility(View.GONE);
        // This id is looked up in rootView rather than in layout, so it resolves to the first
        // matching view on the whole screen.
        TextView textView = (TextView) rootView.findViewById(R.id.third_item_text);
        textView.setText(getContext().getResources().getString(R.string.help_text));

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.third_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        // A click on the help row only logs a stats event.
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StatService.onEvent(getContext(), "帮助须知", "帮助须知");
            }
        });

        layout.findViewById(R.id.line_four).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.four_item_icon).setVisibility(View.GONE);
        // The period-notification row gets its text here but no click listener.
        textView = (TextView) rootView.findViewById(R.id.four_item_text);
        textView.setText("生理期消息推送");
    }

    private void initCommentItem() {

        // A click logs a stats event and then opens the app market through AppUtils.goToMarket.
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.comment_layout);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "设置市场好评", "设置市场好评");
                AppUtils.goToMarket(getContext());
            }
        });

    }

    private void refreshWeekFirstDay() {

        updateWeekFirstDayView();

    }

    private void initFeedbackItem() {

        // A click on the feedback row only logs a stats event.
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.feedback_layout);

        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(getContext(), "意见反馈", "意见反馈");
            }
        });

    }

    /**
     * Both text labels are hidden, so the switcher shows the current first day only through its
     * background image.
     */
    private void initWeekFirstDayItem() {

        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.week_first_day_layout);
        TextView label = (TextView) layout.findViewById(R.id.label);
        label.setText(R.string.calendar_week_first_day);
        switcher = (LinearLayout) layout.findViewById(R.id.switcher);
        leftText = (TextView) switcher.findViewById(R.id.text_left);
        rightText = (TextView) switcher.findViewById(R.id.text_right);

        leftText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);

        // This must run after switcher is assigned, because updateWeekFirstDayView dereferences
        // it.
        updateWeekFirstDayView();

        switcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Subtracting from 1 flips 0 (Monday) to 1 (Sunday) and back again.
                int idx = 1 - loadFirstDay();
                saveFirstDay(idx);
                updateWeekFirstDayView();
                // The broadcast is sent after saving, so receivers that read the preference see
                // the new value.
                getContext().sendBroadcast(
                        new Intent("com.taltedex.alarmcolck.action.firstday.change"));
            }
        });


    }

    /**
     * Shows the week-notification switch using the state stored in NotificationSettings. Each
     * click flips the state, saves it, swaps the icon, logs the event and broadcasts a request to
     * set up the week notification again.
     */
    private void initStatusBarSwitch() {

        final NotificationSettings notificationSettings = new NotificationSettings(getContext());
        statusBarVisible = notificationSettings.isWeekNotificationShown();
        final ImageView weekSwitch = (ImageView) rootView.findViewById(R.id.week_switch);
        if (statusBarVisible) {
            weekSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
        } else {
            weekSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }
        weekSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This field, shared with the handler, remembers the state between clicks without
                // reading the store again.
                statusBarVisible = !statusBarVisible;
                notificationSettings.setWeekNotificationShown(statusBarVisible);
                if (statusBarVisible) {
                    weekSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
                    StatService.onEvent(getContext(), "通知栏视图显示-开", "通知栏视图显示-开");
                } else {
                    weekSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                    StatService.onEvent(getContext(), "通知栏视图显示-关", "通知栏视图显示-关");
                }
                getActivity().sendBroadcast(new Intent("com.taltedex.alarmcolck.action.SETUP_WEEK_NOTIFICATION"));
            }
        });


    }


    /**
     * initAlarmItems must run before initWeatherSwitch, because it creates settings, which the
     * weather handler uses.
     */
    private void initViews() {

        initAlarmItems();
        initWeekFirstDayItem();
        initStatusBarSwitch();
        initWeatherSwitch();
        initCommentItem();
        showVersion();
        initFeedbackItem();

    }

    /**
     * 显示当前版本号
     */
    private void showVersion() {
        TextView version = (TextView) rootView.findViewById(R.id.version_text);
        // String.valueOf turns whatever AppUtils.getVersion returns into the displayed text.
        version.setText(String.valueOf(AppUtils.getVersion(getActivity())));
    }

    /**
     * This also logs a stats event each time it runs, including the first display from
     * initWeekFirstDayItem, not only on user changes.
     */
    private void updateWeekFirstDayView() {
        if (loadFirstDay() == WEEK_START_MONDAY) {
            switcher.setBackgroundResource(R.drawable.week_of_mon);
            StatService.onEvent(getContext(), "修改周首日-周一", "修改周首日-周一");
        } else {
            switcher.setBackgroundResource(R.drawable.week_of_sun);
            StatService.onEvent(getContext(), "修改周首日-周日", "修改周首日-周日");
        }
    }

    private void saveFirstDay(int firstDay) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously on the calling thread.
        SharedPreferences.Editor editer = getContext().getSharedPreferences(
                FIRST_DAY_PREF, 0).edit();
        editer.putInt(FIRST_DAY_KEY, firstDay);
        editer.commit();
    }

    private int loadFirstDay() {
        SharedPreferences spPre = getContext().getSharedPreferences(
                FIRST_DAY_PREF, 0);
        // When nothing has been saved yet, Monday is the default.
        return spPre.getInt(FIRST_DAY_KEY, WEEK_START_MONDAY);
    }

    /**
     * Mirrors the status-bar switch, but each click saves the state twice: under "WEATHER" in
     * SettingsStore and through NotificationSettings.setWeatherShown.
     */
    private void initWeatherSwitch() {
        final NotificationSettings notificationSettings = new NotificationSettings(getContext());
        weatherSwitch = (ImageView) rootView.findViewById(R.id.weather_switch);
        weatherVisible = notificationSettings.isWeatherShown();
        if (weatherVisible) {
            weatherSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
        } else {
            weatherSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }

        weatherSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                weatherVisible = !weatherVisible;
                if (!weatherVisible) {
                    weatherSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                    settings.putBoolean("WEATHER", false);
                    StatService.onEvent(getContext(), "显示天气-关", "显示天气-关");
                } else {
                    weatherSwitch.setBackgroundResource(R.drawable.switch_reb_icon);
                    settings.putBoolean("WEATHER", true);
                    StatService.onEvent(getContext(), "显示天气-开", "显示天气-开");
                }
                notificationSettings.setWeatherShown(weatherVisible);
                // The broadcast goes out after both stores are updated.
                getActivity().sendBroadcast(new Intent("com.taltedex.alarmcolck.action.notify.show.weather"));
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the cached root is detached from its old parent first,
        // because a view can have only one parent. initViews is skipped, so the earlier listeners
        // stay in place.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.setting_frament_layout,
                container, false);

        initViews();

        return rootView;
    }

    /**
     * This does nothing while timeText is null, that is, before initAlarmItems has run. It also
     * ignores input that StringUtils.isEmpty rejects, keeping the previous text.
     */
    public void setTimeText(String time) {
        if (timeText != null) {
            if (!StringUtils.isEmpty(time)) {
                timeText.setText(time);
            }
        }
    }

}
