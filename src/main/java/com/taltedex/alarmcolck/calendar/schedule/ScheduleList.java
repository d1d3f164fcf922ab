/*
 * Shows schedules as a list grouped by day, and in birthday mode also birthday and memorial days,
 * loaded in 90-day windows that start at the current moment. ScheduleLoadTask loads the first
 * window (today to today+89) when the screen opens. Pulling at the top or bottom of the
 * SwipeRefreshLayout calls onRefresh, which extends the loaded range backwards or forwards through
 * loadSchedules and loadDayItems and combines the days with mergeDayItems. The fields firstDate,
 * lastDate, loadStart, loadEnd, lastLoadDate and pageIndex together describe the loaded range and
 * are moved together by each load. An update broadcast rereads the mode, reloads the whole range
 * through loadData, and then scrolls back to the day that was at the top.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.scheduledata.entities.Schedule;
import com.taltedex.alarmcolck.calendar.view.swipe2refresh.RefreshDirection;
import com.taltedex.alarmcolck.calendar.view.swipe2refresh.SwipeRefreshLayout;

import common.DateUtils;
import common.LoadingTask;
import settings.AppPrefs;
import app.data.CalendarInfo;
import app.calendar.model.BirthdayItem;
import app.calendar.model.CalendarItemBuilder;
import app.calendar.model.ScheduleItem;
import app.prefs.CalendarPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;
public class ScheduleList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView backButton;
    private TextView backTodayButton;
    private TextView addButton;

    /**
     * Created in initData before the first load task starts, so every query path can rely on it
     * being set.
     */
    private ScheduleProvider scheduleDao;

    /**
     * Only serves as the source that the range markers and todayCalendar are cloned from in
     * initData.
     */
    private Calendar currentTime;
    /**
     * Start of the next forward window and the end (exclusive) of the loaded range: today+90 after
     * the first load, plus 90 days for each bottom pull.
     */
    private Calendar firstDate;
    /**
     * Earliest loaded day; each top pull moves it back 90 days, e.g. from today to today-90.
     */
    private Calendar lastDate;

    /**
     * Fixed when the screen is created; used to find today's row for the back-to-today button.
     */
    private Calendar todayCalendar;
    private SwipeRefreshLayout refresher;
    private RecyclerView recyclerView;
    private ScheduleListAdapter adapter;
    LinearLayoutManager layoutManager;
    CalendarPreferences settings;

    /**
     * Set in onPreExecute and cleared in onPostExecute; loadData checks it to avoid starting a
     * reload while one is running.
     */
    private boolean isLoading = false;
    /**
     * Rows shown by the adapter; updated in place and followed by notifyDataSetChanged rather than
     * reassigned, because the adapter is built from this list.
     */
    private List<CalendarInfo> dayItems = new ArrayList<CalendarInfo>();
    // 日程
    List<Schedule> schedules = new ArrayList<Schedule>();
    // 生日，纪念日事件
    ArrayList<CalendarInfo> birthdayDayItems = new ArrayList<CalendarInfo>();

    /**
     * Registered in initData for the schedule and birthday update actions.
     */
    ScheduleUpdateReceiver updateReceiver = new ScheduleUpdateReceiver();

    // 一次显示的天数即加载的天数
    private final static int DAYS_PER_LOAD = 90;
    // 标签：全部
    String allLabel = "全部";

    /**
     * Day from which loadDayItems walks for a new page: the first new day for a forward page, the
     * day before the old start for a backward page.
     */
    Calendar lastLoadDate = Calendar.getInstance();
    /**
     * Earliest bound of the loaded range, reset to now in initData and moved back by each top
     * pull; reloadSchedules queries from here.
     */
    Calendar loadStart = Calendar.getInstance();
    /**
     * Latest bound of the loaded range; only forward loads set it, so the first load must run
     * before any reload.
     */
    Calendar loadEnd = Calendar.getInstance();
    // 加载的页数
    int pageIndex = 0;
    // 是否等待滚动
    boolean pendingScroll = false;
    /**
     * Filled by updateCurrentDate and used by onPostExecute when pendingScroll is set.
     */
    Calendar scrollDate = Calendar.getInstance();

    /**
     * Turned on by the intent extra in onCreate and reread from preferences on each update
     * broadcast; it decides whether birthday days are built and which list mergeDayItems returns.
     */
    boolean birthdayMode = false;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * activity; message 100 is the delayed retry posted by loadData and carries the isSwitch flag.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                boolean isSwitch = msg.getData().getBoolean("isSwitch");
                showLoading(isSwitch);
            }
        }
    };

    /**
     * Runs one load in two modes: with showLoadingUi it shows a spinning overlay and loads the
     * first forward window; without it, it rebuilds the list from the whole loaded range. The
     * result replaces the contents of dayItems.
     */
    class ScheduleLoadTask extends LoadingTask<Object, Void, List<CalendarInfo>> {
        boolean showLoadingUi = true;
        boolean isSwitch = false;
        RelativeLayout loadingLayout;
        ImageView loadingIcon;

        /**
         * Looks up and changes views, so it has to be constructed on the UI thread.
         */
        public ScheduleLoadTask(Context context, boolean showLoadingUi) {
            super(context);
            this.setShowLoading(false);
            this.showLoadingUi = showLoadingUi;
            if (showLoadingUi) {
                loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
                loadingIcon = (ImageView) findViewById(R.id.loading_icon);
                loadingLayout.setVisibility(View.VISIBLE);
                Animation rotate = AnimationUtils.loadAnimation(context, R.anim.weather_rotate_anim);
                loadingIcon.startAnimation(rotate);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }

        /**
         * objects[0] has to be a Boolean; both callers pass one.
         */
        @Override
        protected List<CalendarInfo> doInBackground(Object... objects) {
            isSwitch = (Boolean) objects[0];
            List<CalendarInfo> items = new ArrayList<CalendarInfo>();
            if (showLoadingUi) {
                // refreshSchedules(true) moves firstDate forward another 90 days on every call, so
                // this branch serves only the first load from initData.
                items = refreshSchedules(true);
            } else {
                // With isSwitch set, the query is skipped and the cached schedules and birthday
                // days are only merged again.
                if (!isSwitch) {
                    reloadSchedules();
                }
                items = mergeDayItems(allLabel, schedules, birthdayDayItems);
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<CalendarInfo> result) {
            super.onPostExecute(result);
            if (showLoadingUi) {
                loadingLayout.setVisibility(View.GONE);
                if (loadingIcon.getAnimation() != null) {
                    loadingIcon.setAnimation(null);
                }
            }

            // The content is replaced rather than the list reassigned, so the adapter keeps
            // rendering this same instance.
            dayItems.clear();
            dayItems.addAll(result);

            adapter.notifyDataSetChanged();

            isLoading = false;

            // Returns to the day recorded before the reload; the flag is cleared afterwards even
            // when no scroll was pending.
            if (pendingScroll) {
                scrollToDate(scrollDate);
            }
            pendingScroll = false;

            // Shows the empty-state layout only when the adapter ends up with no rows.
            if (adapter.getItemCount() == 0) {
                ScheduleList.this.findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
            } else {
                ScheduleList.this.findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
            }

            updateTodayButton();
        }
    }

    class ScheduleUpdateReceiver extends BroadcastReceiver {

        /**
         * Rereads the mode from preferences, where onCreate stored it, so the reload builds the
         * list for the stored mode; then it records the top row's day and starts a full reload
         * that scrolls back to that day.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            settings = new CalendarPreferences(ScheduleList.this);
            birthdayMode = settings.isHasBirthList();
            pendingScroll = true;
            updateCurrentDate();
            loadData(false);
        }

    }

    /**
     * Registers for updates before the first load so that no broadcast is missed while loading.
     * All range markers start at the current moment rather than midnight, so the first query runs
     * from now to the same time 89 days later.
     */
    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taltedex.alarmcolck.action.schedule.update");
        filter.addAction("com.taltedex.alarmcolck.action.birthday.update");
        BroadcastHelper.getInstance().registerReceiver(this, updateReceiver, filter);

        currentTime = Calendar.getInstance();
        firstDate = (Calendar) currentTime.clone();
        lastDate = (Calendar) currentTime.clone();
        todayCalendar = (Calendar) currentTime.clone();

        loadStart = (Calendar) currentTime.clone();

        scheduleDao = new ScheduleProvider(this);
        // On a new activity isLoading is still false, so the first load with its overlay starts
        // here.
        if (!isLoading) {
            new ScheduleLoadTask(ScheduleList.this, true).execute(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument is true only when the stored theme type equals "light".
        SystemUtils.setStatusBarColorCompat(ScheduleList.this, 0, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.schedule_list);

        settings = new CalendarPreferences(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Only the presence of the extra turns on birthday mode; its value is not read.
            if (intent.hasExtra("birthdayList")) {
                birthdayMode = true;
            }
        }
        // Stored so the update receiver rereads this screen's own mode.
        settings.setHasBirthList(birthdayMode);

        initViews();
        initData();
    }

    /**
     * Binds the title bar buttons, the two-way refresher and the list. Row clicks open the
     * matching editor: a schedule, a memorial day or a birthday.
     */
    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_text_button);
        if (birthdayMode) {
            titleText.setText("全部列表");
        } else {
            titleText.setText(R.string.schedule_list);
        }

        backButton = (ImageView) findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        backTodayButton = (TextView) findViewById(R.id.back_today);
        // Stays hidden until updateTodayButton finds today loaded but not at the top of the list.
        backTodayButton.setVisibility(View.GONE);
        backTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToToday();
            }
        });

        addButton = (TextView) findViewById(R.id.add_schedule);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new entry starts at the current time, and the mode is passed on so the editor
                // knows which list it came from.
                Intent intent = new Intent(ScheduleList.this, AllEdit.class);
                Calendar cal = Calendar.getInstance();
                intent.putExtra("startTime", cal.getTimeInMillis());
                intent.putExtra("hasBirthList", birthdayMode);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
        // With both directions enabled, onRefresh receives TOP for a pull at the top and any other
        // value for a pull at the bottom.
        refresher.setDirection(RefreshDirection.BOTH);
        refresher.setColorSchemeColors(Color.parseColor("#2dd8aa"), Color.parseColor("#2dd8aa"));
        refresher.setOnRefreshListener(this);

        adapter = new ScheduleListAdapter(this, dayItems);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTodayButton();
            }
        });


        adapter.setOnItemActionListener(new ScheduleListAdapter.ListItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Rows that are neither a ScheduleItem nor a BirthdayItem, such as day headers,
                // ignore the click.
                Object data = adapter.getItem(position);
                if (data != null) {
                    if (data instanceof ScheduleItem) {
                        openSchedule((ScheduleItem) data);
                        StatService.onEvent(ScheduleList.this, "日程列表点击日程", "日程列表点击日程");
                    } else if (data instanceof BirthdayItem) {
                        BirthdayItem item = (BirthdayItem) data;
                        Intent intent = null;
                        if (item.isAnniversary()) {
                            StatService.onEvent(ScheduleList.this, "日程列表点击纪念日", "日程列表点击纪念日");
                            //纪念日
                            intent = new Intent(ScheduleList.this, EditMemorialActivity.class);
                            intent.putExtra("isFromBirthdayList", true);

                        } else {
                            StatService.onEvent(ScheduleList.this, "日程列表点击生日", "日程列表点击生日");
                            //生日
                            intent = new Intent(ScheduleList.this, EditBirthdayActivity.class);
                            intent.putExtra("isFromBirthdayList", true);
                        }
                        // The birthday and memorial editors receive item.getTimeMillis() under the
                        // key "id".
                        intent.putExtra("id", item.getTimeMillis());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Cached after setLayoutManager so that the scroll helpers can call
        // scrollToPositionWithOffset without casting.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }


    /**
     * Queries the schedules between the two instants and adjusts entries that run past midnight so
     * they fall under one day. Then it sorts them by end time, ascending, and passes them through
     * ScheduleAlarmManager.removeRepeatedChildren.
     */
    private List<Schedule> querySchedules(Calendar start, Calendar end) {
        List<Schedule> list = scheduleDao.getSchedulesBetween(start.getTime(), end.getTime());

        for (Schedule schedule : list) {

            Date currentStartTime = schedule.getStartTime();
            // The duration is counted in seconds; multiplying by 1000L keeps the arithmetic in
            // long milliseconds.
            Date currentEndTime = new Date(currentStartTime.getTime() + schedule.getDuration() * 1000L);
            // 处理跨天的事件
            if (schedule.getDuration() != 0 && !DateUtils.isSameDay(currentStartTime, currentEndTime) && !DateUtils.isSameDay(currentStartTime, schedule.getEndTime())) {
                // Example: a start at 23:00 on day 1 with a duration of 7200 s gives a computed
                // end of 01:00 on day 2. If the stored end is also on day 2, the start is moved to
                // 00:00 on day 2; if the stored end is on another day, the entry is marked all-day
                // instead.
                if (DateUtils.isSameDay(currentEndTime, schedule.getEndTime())) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(schedule.getEndTime());
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    schedule.setStartTime(cal.getTime());
                } else {
                    schedule.setAllDayEvent(true);
                }
            }
        }

        // 对结果进行排序
        Collections.sort(list, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule schedule, Schedule schedule2) {
                if (schedule.getEndTime().getTime() > schedule2.getEndTime().getTime()) {
                    return 1;
                }
                if (schedule.getEndTime().getTime() < schedule2.getEndTime().getTime()) {
                    return -1;
                }
                return 0;
            }
        });

        return ScheduleAlarmManager.removeRepeatedChildren(this, list);

    }


    /**
     * 根据是向上拉还是向下拉来加载数据
     */
    private List<Schedule> loadSchedules(boolean isUp) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Forward page, e.g. with firstDate at today+90: it queries today+90 to today+179, moves
        // firstDate to today+180, sets loadEnd to today+179 and makes today+90 the next birthday
        // walk's start.
        if (isUp) {
            lastLoadDate = (Calendar) firstDate.clone();
            start = (Calendar) firstDate.clone();
            firstDate.add(Calendar.DATE, DAYS_PER_LOAD);
            end = (Calendar) firstDate.clone();
            end.add(Calendar.DATE, -1);

            loadEnd = (Calendar) end.clone();

        } else {
            // Backward page, e.g. with lastDate at today: it queries today-90 to today-1, moves
            // lastDate and loadStart to today-90 and lets the birthday walk start at today-1 and
            // go back.
            end = (Calendar) lastDate.clone();
            end.add(Calendar.DATE, -1);
            lastLoadDate = (Calendar) end.clone();

            lastDate.add(Calendar.DATE, -DAYS_PER_LOAD);
            start = (Calendar) lastDate.clone();

            loadStart = (Calendar) lastDate.clone();

        }

        return querySchedules(start, end);
    }

    /**
     * Returns only the days of the new page, for onRefresh to insert, while adding the page's raw
     * schedules and birthday days to the caches that later full reloads merge.
     */
    private List<CalendarInfo> loadMore(boolean isUp) {
        List<Schedule> datas = loadSchedules(isUp);
        schedules.addAll(datas);
        List<CalendarInfo> birthdayDatas = null;
        if (birthdayMode) {
            birthdayDatas = loadDayItems(isUp, true);
            birthdayDayItems.addAll(birthdayDatas);
        }
        if (birthdayDatas == null) {
            birthdayDatas = new ArrayList<CalendarInfo>();
        }
        return mergeDayItems(allLabel, datas, birthdayDatas);
    }

    /**
     * Groups the schedules into day entries through ScheduleGrouper on a copy of the list. Each
     * birthday day is added into the schedule entry of the same day if there is one, or kept as
     * its own entry. All entries are then sorted by day, ascending. The label parameter is not
     * read.
     */
    private List<CalendarInfo> mergeDayItems(String label, List<Schedule> datas, List<CalendarInfo> birthdayDatas) {

        List<Schedule> scheduleList = new ArrayList<Schedule>();
        scheduleList.addAll(datas);
        List<CalendarInfo> itemList = ScheduleGrouper.groupSchedules(this, scheduleList);
        ArrayList<CalendarInfo> calendarItems = new ArrayList<CalendarInfo>();
        if (birthdayDatas != null) {
            for (int j = 0; j < birthdayDatas.size(); j++) {
                CalendarInfo info = birthdayDatas.get(j);
                boolean contains = false;
                for (CalendarInfo info1 : itemList) {
                    // On a same-day match, the birthday items are appended to that schedule day's
                    // items, so the returned schedule entries also carry them.
                    if (DateUtils.isSameDay(info.calendar, info1.calendar)) {
                        info1.items.addAll(info.items);
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    calendarItems.add(info);
                }
            }
        }
        if (itemList != null && itemList.size() > 0) {
            calendarItems.addAll(itemList);
        }

        Collections.sort(calendarItems, new Comparator<CalendarInfo>() {
            @Override
            public int compare(CalendarInfo calendarInfo, CalendarInfo calendarInfo2) {
                if (calendarInfo != null && calendarInfo2 != null && calendarInfo.calendar.getTimeInMillis() > calendarInfo2.calendar
                        .getTimeInMillis()) {
                    return 1;
                }
                if (calendarInfo != null && calendarInfo2 != null && calendarInfo.calendar.getTimeInMillis() < calendarInfo2.calendar
                        .getTimeInMillis()) {
                    return -1;
                }
                return 0;
            }
        });
        // Only birthday mode returns the combined sorted list; otherwise it returns the grouped
        // schedule entries in the order the grouper gave.
        if (birthdayMode) {
            return calendarItems;
        } else {
            return itemList;
        }
    }

    /**
     * Replaces the cached schedules with the new window but appends to birthdayDayItems; the merge
     * covers everything cached.
     */
    private List<CalendarInfo> refreshSchedules(boolean isUp) {
        List<Schedule> datas = loadSchedules(isUp);
        schedules.clear();
        schedules.addAll(datas);
        if (birthdayMode) {
            List<CalendarInfo> birthdayDatas = loadDayItems(isUp, true);
            birthdayDayItems.addAll(birthdayDatas);
        }
        return mergeDayItems(allLabel, schedules, birthdayDayItems);
    }

    /**
     * 加载生日、纪念日等按天的数据
     */
    private List<CalendarInfo> loadDayItems(boolean isUp, boolean isNext) {
        List<CalendarInfo> calendarInfos = new ArrayList<CalendarInfo>();

        // With isNext it builds one new 90-day page from lastLoadDate and counts it in pageIndex,
        // which therefore advances only in birthday mode. Without isNext it rebuilds every counted
        // page from loadStart.
        int i = 0, days = DAYS_PER_LOAD;
        Calendar currentDate = Calendar.getInstance();
        if (isNext) {
            pageIndex++;
            currentDate = (Calendar) lastLoadDate.clone();
        } else {
            // Example: after the first load and one top pull, pageIndex is 2 and loadStart is
            // today-90, so 180 days are walked forward, from today-90 to today+89.
            days = DAYS_PER_LOAD * pageIndex;
            currentDate = (Calendar) loadStart.clone();
        }
        while (i < days) {
            CalendarInfo info = new CalendarInfo();
            info.calendar = Calendar.getInstance();
            info.calendar.setTimeInMillis(currentDate.getTimeInMillis());
            info.items = CalendarItemBuilder.buildCalendarItems(this, info.calendar);
            // Days for which CalendarItemBuilder returns no items are left out, so the result can
            // hold fewer than the number of days walked.
            if (info.items.size() > 0) {
                calendarInfos.add(info);
            }
            i++;
            if (isUp) {
                currentDate.add(Calendar.DATE, 1);
            } else {
                currentDate.add(Calendar.DATE, -1);
            }
        }

        return calendarInfos;
    }

    /**
     * Puts the row that adapter.findPositionByDate gives for the day at the top of the list.
     */
    private void scrollToDate(Calendar date) {
        int index = adapter.findPositionByDate(date);

        layoutManager.scrollToPositionWithOffset(index, 0);
    }


    private void openSchedule(ScheduleItem item) {
        if (item.getTimeMillis() == -1) {
            // none event
            return;
        }
        ScheduleLauncher.openSchedule(this, item.getTimeMillis(), item.getDetail(), item.getEndTime(), item.getStartTime());
    }

    /**
     * Hides the empty-state layout and starts a load without the overlay; isSwitch decides whether
     * the range is queried again.
     */
    private void showLoading(boolean isSwitch) {
        findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
        new ScheduleLoadTask(this, false).execute(isSwitch);
    }

    /**
     * The new page is queried and built inside the runnable posted by runOnUiThread, and then
     * inserted: before the existing rows for a top pull, after them for a bottom pull.
     */
    @Override
    public void onRefresh(final RefreshDirection direction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresher.setRefreshing(true);
                //更新下一页
                List<CalendarInfo> newCalendars = null;
                if (direction == RefreshDirection.TOP) {
                    newCalendars = loadMore(false);
                    if (newCalendars != null && newCalendars.size() > 0) {
                        dayItems.addAll(0, newCalendars);
                    }
                } else {
                    newCalendars = loadMore(true);
                    if (newCalendars != null && newCalendars.size() > 0) {
                        dayItems.addAll(newCalendars);
                    }
                }

                refresher.setRefreshing(false);
                adapter.notifyDataSetChanged();

                if (adapter.getItemCount() == 0) {
                    ScheduleList.this.findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
                } else {
                    ScheduleList.this.findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
                }

                if (newCalendars != null && newCalendars.size() > 0) {
                    // Chooses a new day near the old top so that the view stays near where the
                    // user was. Example: with 5 new days from a top pull, index 2 picks
                    // newCalendars.get(3), the second-to-last new day; a single new day uses
                    // get(0). A bottom pull scrolls to the first new day.
                    int index = 2;
                    if (newCalendars.size() == 1) {
                        index = 1;
                    }
                    CalendarInfo calendarInfo = null;
                    if (direction == RefreshDirection.TOP) {
                        calendarInfo = newCalendars.get(newCalendars.size() - index);
                    } else {
                        calendarInfo = newCalendars.get(0);
                    }
                    if (calendarInfo != null) {
                        scrollToDate(calendarInfo.calendar);
                    }
                }

                updateTodayButton();
            }
        });

    }

    /**
     * Scrolls only when today's row exists, i.e. a non-negative index; the analytics event is sent
     * either way.
     */
    public void scrollToToday() {
        int index = adapter.findPositionByDate(todayCalendar);
        if (index >= 0) {
            layoutManager.scrollToPositionWithOffset(index, 0);
            backTodayButton.setVisibility(View.GONE);
        }
        StatService.onEvent(this, "日程列表回今天", "日程列表回今天");

    }

    /**
     * Posted to the RecyclerView so that it reads the first visible row after pending layout. It
     * stores that row's day in scrollDate: the start time for a schedule, the event time for a
     * birthday item. A null row cancels the pending scroll, and any other row type leaves
     * scrollDate unchanged.
     */
    public void updateCurrentDate() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int index = layoutManager.findFirstVisibleItemPosition();
                if (index < 0) {
                    return;
                }
                if (adapter == null || adapter.getItemCount() <= index) {
                    return;
                }

                Object data = adapter.getItem(index);
                if (data == null) {
                    pendingScroll = false;
                    return;
                }

                if (data instanceof ScheduleItem) {
                    ScheduleItem item = (ScheduleItem) data;
                    scrollDate.setTimeInMillis(item.getStartTime());
                } else if (data instanceof BirthdayItem) {
                    BirthdayItem item = (BirthdayItem) data;
                    scrollDate.setTimeInMillis(item.getEventTime());
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        titleLayout.setVisibility(View.VISIBLE);

        super.onResume();
    }

    /**
     * Hides the button when today is not among the loaded days. Otherwise it maps the first
     * visible adapter position to its day entry and shows the button only when that entry is not
     * today. The work is posted so it runs after the current layout pass.
     */
    public void updateTodayButton() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean selected = false;
                if (dayItems != null && dayItems.size() > 0) {
                    for (int i = 0; i < dayItems.size(); i++) {
                        if (DateUtils.isSameDay(dayItems.get(i).calendar, todayCalendar)) {
                            selected = true;
                            break;
                        }
                    }
                }
                if (!selected) {
                    backTodayButton.setVisibility(View.GONE);
                    return;
                }
                int index = layoutManager.findFirstVisibleItemPosition();
                if (index < 0) {
                    index = 0;
                }

                CalendarInfo calendarInfo = null;
                // Assumes each day occupies one header row followed by one row per item. Example:
                // days A with 2 items and B with 3 give rows 0 A header, 1-2 A items, 3 B header,
                // 4-6 B items. For position 4: A leaves index 3, which is not below 2, so index
                // becomes 1; B decrements it to 0, which is below 3, so the row is in B. Positions
                // past the end map to the last day.
                for (int i = 0, num = dayItems.size(); i < num; i++) {
                    calendarInfo = dayItems.get(i);
                    if (index == 0) {
                        break;
                    }
                    index--;
                    if (index < calendarInfo.items.size()) {
                        break;
                    }
                    index = index - calendarInfo.items.size();
                }

                if (calendarInfo != null) {
                    if (DateUtils.isSameDay(calendarInfo.calendar, todayCalendar)) {
                        backTodayButton.setVisibility(View.GONE);
                    } else {
                        backTodayButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Queries the whole loaded range again, from loadStart to loadEnd. In birthday mode it also
     * rebuilds every birthday page from loadStart.
     */
    public void reloadSchedules() {
        schedules.clear();
        schedules.addAll(querySchedules(loadStart, loadEnd));
        if (birthdayMode) {
            birthdayDayItems.clear();
            birthdayDayItems.addAll(loadDayItems(true, false));
        }
    }

    /**
     * If a load is running, it waits 200 ms on a background thread and then posts message 100;
     * messageHandler then calls showLoading, which starts the task without checking isLoading
     * again.
     */
    public void loadData(final boolean isSwitch) {
        if (!isLoading) {
            showLoading(isSwitch);
        } else {
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSwitch", isSwitch);
                    message.setData(bundle);
                    messageHandler.sendMessage(message);
                }
            }.start();
        }
    }

}
