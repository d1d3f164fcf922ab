/*
 * Collects the intent action strings used to send and match broadcasts, as compile-time constants
 * with no methods or state. A receiver matches an action only when the strings are exactly equal,
 * so editing a value here changes which broadcasts reach which receivers. Two constants must never
 * share a value, or their broadcasts could not be told apart.
 */
package app.alarm;

/**
 * 广播Action。
 */
@SuppressWarnings("HardCodedStringLiteral")
public class BroadcastActions {

    /**
     * Shares its prefix with SYNC_STATE_START, not with the other actions; the two differ only in
     * the middle segment, so a filter listing one does not match the other.
     */
    public static final String SYNC_STATE_UPDATE = "com.taltedex.calendar.update.synstate";
    
    public static final String THEME_UPDATE_ACTION = "com.taltedex.alarmcolck.app.theme.update";
    /**
     * The three download actions put a word before the dotted suffix instead of using the common
     * prefix, so matching by prefix would miss them.
     */
    public static final String DOWNLOAD_URL_ACTION = "DouDouDownloadUrl.com.taltedex.alarmcolck";
    public static final String DOWNLOAD_COMPLETE_ACTION = "DouDouDownloadComplete.com.taltedex.alarmcolck";
    public static final String CANCEL_DOWNLOAD_FAIL_ACTION= "CancelDouDouDownloadFail.com.taltedex.alarmcolck";

    public static final String SYSTEM_RING_SETTING="com.taltedex.alarmcolck.system.ring.setting";

    public static final String GET_SYSTEM_RING="com.taltedex.alarmcolck.get.system.ring";

    public static final String LOCAL_RING_SETTING="com.taltedex.alarmcolck.local.ring.setting";

    public static final String SHOW_HOLIDAY_NOTIFY="com.taltedex.alarmcolck.calendar.show.holiday.notify";

    // 日程闹钟
    public static final String SCHEDULE_UPDATE = "com.taltedex.alarmcolck.action.schedule.update";//日程时间变化
    public static final String BIRTHDAY_UPDATE = "com.taltedex.alarmcolck.action.birthday.update";//生日时间变化

    /**
     * The three birthday alarm actions are distinct strings, so each must be registered separately
     * to be received.
     */
    public static final String BIRTHDAY_NEXT_ALARM = "com.taltedex.alarmcolck.action.birthday.nextalarm";//下次生日闹钟设定
    public static final String BIRTHDAY_ALARM = "com.taltedex.alarmcolck.action.birthday.birthdayalarm";//生日闹钟
    public static final String BIRTHDAY_MISSED_ALARM = "com.taltedex.alarmcolck.action.birthday.missedalarm";

    public static final String SETUP_WEEK_NOTIFICATION = "com.taltedex.alarmcolck.action.SETUP_WEEK_NOTIFICATION";

    public static final String FIRST_DAY_CHANGE = "com.taltedex.alarmcolck.action.firstday.change";//一周开始日修改

    public static final String SHOW_WEATHER_NOTIFY = "com.taltedex.alarmcolck.action.notify.show.weather";//显示天气通知栏

    public static final String ON_CLICK_DATE = "com.taltedex.alarmcolck.onclick.date";//点击日期

    public static final String RESTART_SERVICE = "com.taltedex.alarmcolck.action.Restart_Service";//重启服务

    public static final String HOLIDAY_UPDATE = "com.taltedex.alarmcolck.action.holiday.update";//节日数据更新
    public static final String GET_HOLIDAY_DATA = "com.taltedex.alarmcolck.action.get.holiday.data";//获取节日数据

    public static final String ACTION_BACK = "com.taltedex.alarmcolck.action.back";//返回
    public static final String CLOCK_THEME_UPDATE = "com.taltedex.alarmcolck.clock.theme.update";//时钟主题更新
    public static final String WIDGET_UPDATE = "com.taltedex.alarmcolck.widget.update";//桌面组件更新
    public static final String TABLAYOUT_UPDATE = "com.taltedex.alarmcolck.tablayout.update";//TabLayout更新

    public static final String DEVID_SUCCESS = "com.taltedex.alarmcolck.devid.success";//生成devid成功

    public static final String ALARM_UPDATE = "com.taltedex.alarmcolck.alarm.update";//更新闹钟

    public static final String SYNC_STATE_START = "com.taltedex.calendar.start.synstate";//开始同步
    
}
