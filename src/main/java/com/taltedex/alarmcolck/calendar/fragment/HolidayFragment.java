/*
 * Shows one year's public holiday list in a RecyclerView, backed by a static list and adapter that
 * outlive individual fragment instances. On first view creation the list is filled from a
 * year-keyed JSON cache in preferences, and loadHolidays then decides whether to fetch from the
 * network. It fetches when nothing is cached, when the cached year is older than the current one,
 * and from October to December for next year if that year is missing from the cache. fetchHolidays
 * is static and public and needs only a Context; a successful response is cached, the cached year
 * advances, and the list is reparsed. parseHolidays maps each JSON object onto AlarmInfo fields
 * and notifies the adapter.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.accounts.entities.ApiUrls;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.adapter.HolidayAdapter;
import com.taltedex.alarmcolck.calendar.view.ViewPagerFragment;

import app.calendar.reminder.AlarmInfo;
import app.calendar.reminder.HolidayManager;
import app.data.RemoteConfigTask;
import app.prefs.CalendarPreferences;

import common.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.ApiParams;

public class HolidayFragment extends ViewPagerFragment {

    View rootView;
    RecyclerView recyclerView;

    /**
     * Static so the parsed list survives fragment recreation and can be reached from the static
     * fetch callback; the adapter is given this instance, and parseHolidays edits it in place
     * before notifying.
     */
    static List<AlarmInfo> holidays = new ArrayList<AlarmInfo>();

    static HolidayAdapter adapter;
    /**
     * Holds the cached holiday year; fetchHolidays creates it lazily when it is called before any
     * view exists.
     */
    static CalendarPreferences holidayStore;

    /**
     * 加载本地缓存的节假日描述
     */
    private void loadCachedHolidays() {
        // Only the map entry whose key equals the cached year is parsed; a year of 0, a missing or
        // empty map, or empty text leaves the list unchanged.
        int holDescYear = holidayStore.getHolDescYear();

        Map<String, String> holidayDescMap = HolidayManager.loadPreferenceMap(getContext(), "holiday_desc_key");
        if (holDescYear != 0 && holidayDescMap != null && holidayDescMap.size() > 0) {
            Set<String> keySet = holidayDescMap.keySet();
            for (String key : keySet) {
                if (key.equals(String.valueOf(holDescYear))) {
                    String holidayText = holidayDescMap.get(key);
                    if (!StringUtils.isEmpty(holidayText)) {
                        parseHolidays(String.valueOf(holDescYear), holidayText);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Compares the cached year with today's year; for example, with nothing cached in November it
     * fetches this year and, if its key is missing from the cache, next year as well.
     */
    private void loadHolidays() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;

        // 加载本地缓存数据
        int holDescYear = holidayStore.getHolDescYear();
        // 系统第一次运行
        if (holDescYear == 0) {
            fetchHolidays(this.getContext(), year, true);
            // In the last quarter next year is fetched too, unless the cache map already holds its
            // key.
            if (month == 10 || month == 11 || month == 12) {
                // 十月至十二月加载明年的节假日信息
                c = Calendar.getInstance();
                c.add(Calendar.YEAR, 1);
                year = c.get(Calendar.YEAR);
                String key = String.valueOf(year);

                Map<String, String> holidaysMap = HolidayManager.loadPreferenceMap(getContext(), "holiday_desc_key");
                if (holidaysMap == null) {
                    holidaysMap = new HashMap<>();
                }
                if (!holidaysMap.containsKey(key)) {
                    fetchHolidays(this.getContext(), year, true);
                }
            }
            return;
        }

        // 判断是否需要更新
        if (holDescYear == year) {
            if (month == 10 || month == 11 || month == 12) {
                // 十月至十二月加载明年的节假日信息
                c = Calendar.getInstance();
                c.add(Calendar.YEAR, 1);
                year = c.get(Calendar.YEAR);
                String key = String.valueOf(year);

                Map<String, String> holidaysMap = HolidayManager.loadPreferenceMap(getContext(), "holiday_desc_key");
                if (holidaysMap == null) {
                    holidaysMap = new HashMap<>();
                }
                if (!holidaysMap.containsKey(key)) {
                    fetchHolidays(this.getContext(), year, true);
                }
            }
            return;
        }

        // 缓存的年份早于今年，因此进行更新
        if (holDescYear < year) {
            fetchHolidays(this.getContext(), year, true);
        }
    }

    /**
     * An empty array or unparsable text keeps the previous list; the list is cleared only when
     * there is at least one item and an adapter to notify.
     */
    private static void parseHolidays(String year, String responseText) {
        try {
            JSONArray holidaysJSON = new JSONArray(responseText);
            if (holidaysJSON.length() > 0) {

                if (holidays == null || adapter == null) {
                    return;
                }

                holidays.clear();
                int size = holidaysJSON.length();
                for (int i = 0; i < size; i++) {
                    JSONObject item = holidaysJSON.getJSONObject(i);
                    AlarmInfo alarm = new AlarmInfo();
                    // Each JSON key fills one AlarmInfo slot: name as title, range as note,
                    // exchange as ringtone, id as detail and days as location. Missing string keys
                    // become empty strings, and missing days becomes "0".
                    alarm.setTitle(item.optString("name"));
                    alarm.setNote(item.optString("range"));
                    alarm.setRingtone(item.optString("exchange"));
                    alarm.setDetail(item.optString("id"));
                    alarm.setLocation(String.valueOf(item.optInt("days")));
                    holidays.add(alarm);
                }

                adapter.setYearText(year);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从网络获取节假日描述
     */
    public static void fetchHolidays(Context context, final int year, boolean force) {
        final String yearStr = String.valueOf(year);

        StringBuilder paramSB = new StringBuilder();
        // Parameters are "year=" plus the year, with the common API parameters appended directly
        // after it.
        paramSB.append("year=" + yearStr).append(ApiParams.getCommonParams(context));

        // 加载配置
        if (holidayStore == null) {
            holidayStore = new CalendarPreferences(context);
        }
        new RemoteConfigTask(context, false, new RemoteConfigTask.Callback() {
            @Override
            public void onSuccess(String text) {
                if (!StringUtils.isEmpty(text)) {
                    try {
                        JSONObject json = new JSONObject(text);
                        if (json.has("status")) {
                            int status = json.optInt("status");
                            // A status field, when present, must be 200; a response without one
                            // goes on to the code check.
                            if (status != 200) {
                                return;
                            }
                        }
                        if (json.has("code")) {
                            // getInt throws when code is missing or not numeric, which ends in the
                            // catch below.
                            int code = json.getInt("code");
                            if (code == 0 && json.has("data")) {
                                String data = json.optString("data");
                                if (!StringUtils.isEmpty(data)) {
                                    JSONArray holidaysJSON = new JSONArray(data);
                                    if (holidaysJSON.length() > 0) {
                                        Map<String, String> holidaysMap = new HashMap<>();
                                        holidaysMap.put(yearStr, data);
                                        int holDescYear = holidayStore.getHolDescYear();
                                        // Only a year at or after the cached one is stored and
                                        // shown; with cached year Y, a late response for Y - 1 is
                                        // dropped.
                                        if (year >= holDescYear) {
                                            holidayStore.setHolDescYear(year);
                                            HolidayManager.savePreferenceMap(
                                                    context,
                                                    "holiday_desc_key",
                                                    holidaysMap);
                                            parseHolidays(yearStr, data);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }

        }).execute(ApiUrls.QUERY_HOLIDAY_DESC_URL, paramSB.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the inflated view across calls: it is detached from its old parent and returned
        // without running the loads again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }

        rootView = inflater.inflate(R.layout.holiday_fragment_layout, container, false);

        adapter = new HolidayAdapter(getContext(), holidays);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Assigned before the loads, because both read the cached year from it.
        holidayStore = new CalendarPreferences(getContext());

        // The cached list is shown before loadHolidays decides whether to fetch.
        loadCachedHolidays();

        loadHolidays();

        return rootView;
    }

}
