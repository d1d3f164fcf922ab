/*
 * Supplies a calendar with festival and holiday lookups: the festival names for a given day, lists
 * of upcoming festivals and solar terms, and a holiday or working-day status for each date. Fixed
 * solar-date festivals come from switch tables and SOLAR_FESTIVALS. Weekday-based festivals and
 * Qingming are computed, and lunar festivals go through LunarCalendar and LunarConverter. Holiday
 * status comes from a date-keyed map stored with FileStorage: requestHolidays fetches one year
 * from a server, updateHolidays merges it into the file and broadcasts, and the static
 * holidayCache reloads from that file only when a HolidayManager is constructed. Solar-term names
 * come from HolidayProvider, and festival descriptions come from a SQLite table through
 * queryFestival.
 */
package app.calendar.reminder;

import app.alarm.LunarCalendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.teltenex.accounts.entities.ApiUrls;
import com.taltedex.alarmcolck.App;
import com.taltedex.alarmcolck.R;

import app.data.CalendarEntry;
import app.data.HolidayProvider;
import app.data.LunarConverter;
import app.data.RemoteConfigTask;

import common.DateUtils;
import common.FileStorage;
import common.StringUtils;

import common.ApiParams;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each construction rereads the cache file into the static holidayCache that every instance
 * shares; cursor, database and dateFormat belong to each instance.
 */
public class HolidayManager {

    /**
     * These status codes are the values getHolidayStatusByDate returns and HolidayItem stores;
     * they match the "status" numbers in the server data and in HOLIDAY_DATA, where 1 marks a day
     * off and 2 a working day.
     */
    public static final int STATUS_NONE = 0;//即不是节假日也不是调休
    public static final int STATUS_HOLIDAY = 1;//节假日
    /**
     * STATUS_WORKDAY below has the same value 2, so either constant can be compared against a
     * status.
     */
    public static final int STATUS_SHIFT = 2;//调休

    //节假日日期的键
    public static final String KEY_DATE = "holiday_date_key";
    //调休上班
    public static final int STATUS_WORKDAY = 2;
    //节假日名称的键
    public static final String KEY_DESC = "holiday_desc_key";

    /**
     * These hold the cursor and database of the latest queryFestival call; each call reassigns
     * both and closes the cursor before returning.
     */
    private Cursor cursor;
    private SQLiteDatabase database;

    //2019年的节假日及调休
    public static String HOLIDAY_DATA = "[" +
            "{\"date\":\"2018-12-29\",\"status\":2,\"remark\":\"\"}," +
            "{\"date\":\"2018-12-30\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2018-12-31\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-01-01\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-02\",\"status\":2,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-03\",\"status\":2,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-04\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-05\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-06\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-07\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-08\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-09\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-02-10\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-04-05\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-04-06\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-04-07\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-05-01\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-05-02\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-05-03\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-05-04\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-04-28\",\"status\":2,\"remark\":\"\"}," +
            "{\"date\":\"2019-05-05\",\"status\":2,\"remark\":\"\"}," +
            "{\"date\":\"2019-06-09\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-06-07\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-06-08\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-09-13\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-09-14\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-09-15\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-01\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-02\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-03\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-04\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-05\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-06\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-07\",\"status\":1,\"remark\":\"\"}," +
            "{\"date\":\"2019-09-29\",\"status\":2,\"remark\":\"\"}," +
            "{\"date\":\"2019-10-12\",\"status\":2,\"remark\":\"\"}" +
            "]";

    /**
     * 加载节假日缓存
     */
    public HolidayManager() {
        // Loads whatever map updateHolidays last wrote. If that yields null or an empty map,
        // getHolidayStatusByDate reports STATUS_NONE for every date.
        holidayCache = loadHolidayCache();
    }

    /**
     * 注意，传入的变量是从1700年至3100年的。
     * @return  清明节在阳历中的日期为多少日
     */
    public static int getQingMingDay(int year){

        // Year 2232 is answered with the 4th directly, before the range guards and the formula.
        if(year == 2232)
            return 4;

        // Years outside [1700, 3100) throw instead of returning, so getFestivalByDate and
        // getHolidayEntries pass the exception on for such years.
        if(year < 1700)
            throw new RuntimeException("1700年以前暂时不支持");
        if(year >= 3100)
            throw new RuntimeException("3100年以后暂时不支持");

        // Index k holds the base value for the century that starts at 1700 + 100k.
        double [] qmSjBase = new double[]{5.15, 5.37, 5.59, 4.82, 5.02, 5.26, 5.48, 4.70, 4.92, 5.135, 5.36, 4.60, 4.81, 5.04, 5.26};
        if(year >= 1700 && year < 1800){
            int n = year%100;
            // The day is (int)(n × 0.2422 + base − n/4), where n is the year within its century
            // and n/4 is integer division. Example 2019: n = 19, and 19 × 0.2422 = 4.6018; adding
            // 4.82 gives 9.4218, and subtracting 19/4 = 4 gives 5.4218, so April 5, as in
            // HOLIDAY_DATA.
            return (int)(n*0.2422 + qmSjBase[0] - n/4);
        }else if(year >= 1800 && year < 1900){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[1] - n/4);
        }else if(year >= 1900 && year < 2000){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[2] - n/4);
        }else if(year >= 2000 && year < 2100){
            int n = year%100;
            // For 2000, n = 0, so the result is (int)4.82 = 4, which is April 4.
            return (int)(n*0.2422 + qmSjBase[3] - n/4);
        }else if(year >= 2100 && year < 2200){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[4] - n/4);
        }else if(year >= 2200 && year < 2300){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[5] - n/4);
        }else if(year >= 2300 && year < 2400){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[6] - n/4);
        }else if(year >= 2400 && year < 2500){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[7] - n/4);
        }else if(year >= 2500 && year < 2600){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[8] - n/4);
        }else if(year >= 2600 && year < 2700){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[9] - n/4);
        }else if(year >= 2700 && year < 2800){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[10] - n/4);
        }else if(year >= 2800 && year < 2900){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[11] - n/4);
        }else if(year >= 2900 && year < 3000){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[12] - n/4);
        }else if(year >= 3000 && year < 3100){
            int n = year%100;
            return (int)(n*0.2422 + qmSjBase[13] - n/4);
        }
        // Every year from 1700 to 3099 falls into one branch above, so the guards keep this line
        // from being reached.
        return 0;
    }

    /**
     * 从sp中获取相关的信息
     *
     * @param strKey  关于节假日的缓存设置
     */
    public static Map<String, String> loadPreferenceMap(Context context, String strKey) {
        // Every key found goes into one flat map; when several array objects share a key, the
        // later object's value wins.
        Map<String, String> ret = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences("holiday", Context.MODE_PRIVATE);
        // With nothing stored, the default "" is not valid array text, so the constructor throws,
        // the empty catch swallows it and an empty map is returned. A malformed stored value
        // behaves the same, but entries read before the failure are kept.
        String strVal = sp.getString(strKey, "");
        try {
            JSONArray array = new JSONArray(strVal);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                JSONArray jsonArray = obj.names();
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String key = jsonArray.getString(j);
                        String strdesc = obj.getString(key);
                        ret.put(key, strdesc);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return ret;
    }


    /**
     * Calendar months are zero-based here: 4 is May, 5 is June and 10 is November. Each of the day
     * ranges 8–14, 15–21 and 22–28 holds exactly one of a given weekday, which selects the second
     * Sunday, the third Sunday and the fourth Thursday. The month tests exclude each other, so at
     * most one name is appended, and a date that matches none returns "".
     */
    public String getWeekdayFestival(Calendar calendar) {
        String ret = "";
        //星期日(Calendar.Day_OF_WEEK为SUNDAY)
        if (calendar.get(Calendar.MONTH) == 4 && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                && calendar.get(Calendar.DAY_OF_MONTH) > 7 && calendar.get(Calendar.DAY_OF_MONTH) < 15) {
            ret = ret + "母亲节";
        }
        if (calendar.get(Calendar.MONTH) == 5 && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                && calendar.get(Calendar.DAY_OF_MONTH) > 14 && calendar.get(Calendar.DAY_OF_MONTH) < 22) {
            ret = ret + "父亲节";
        }
        if (calendar.get(Calendar.MONTH) == 10 && calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY
                && calendar.get(Calendar.DAY_OF_MONTH) > 21 && calendar.get(Calendar.DAY_OF_MONTH) < 29) {
            ret = ret + "感恩节";
        }
        return ret;
    }

    /**
     * @param array 节假日数据
     * @return 以日期为键的节假日
     */
    public static Map<String, HolidayItem> parseHolidays(JSONArray array) throws JSONException {
        // Both the map key and HolidayItem.date come from "id". Entries missing "id" or "status",
        // or holding null there, are skipped. "remark" is read with getString, so an entry that
        // lacks it throws JSONException and aborts the whole parse. A duplicate id keeps the last
        // entry.
        Map<String, HolidayItem> resultList = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            if (object.has("id") && !object.isNull("id")
                    && object.has("status") && !object.isNull("status")) {
                HolidayItem item = new HolidayItem();
                item.setDate(object.getString("id"));
                item.setStatus(object.getInt("status"));
                item.setName(object.getString("remark"));
                item.setUpdateTime(Calendar.getInstance().getTimeInMillis());
                resultList.put(object.getString("id"), item);
            }
        }
        return resultList;
    }

    /**
     * Writes the whole map as one JSON object inside a one-element array, which is the shape
     * loadPreferenceMap reads back. The value under strKey is replaced, not merged. commit()
     * writes synchronously on the calling thread.
     */
    public static void savePreferenceMap(Context context, String strKey, Map<String, String> map) {
        JSONArray array = new JSONArray();
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        JSONObject obj = new JSONObject();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            try {
                obj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        array.put(obj);

        SharedPreferences sp = context.getSharedPreferences("holiday", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(strKey, array.toString());
        editor.commit();
    }

    /**
     * Sorts in place into ascending date order, parsing the date strings with DateUtils.parseDate.
     * If either date parses to null, the pair compares as equal.
     */
    public void sortHolidays(List<HolidayItem> list) {
        Collections.sort(list, new Comparator<HolidayItem>() {
            @Override
            public int compare(HolidayItem holidayItem, HolidayItem t1) {
                Date d1 = DateUtils.parseDate(holidayItem.getDate());
                Date d2 = DateUtils.parseDate(t1.getDate());
                if (d1 != null && d2 != null) {
                    if (d1.before(d2)) {
                        return -1;
                    } else if (d1.after(d2)) {
                        return 1;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Replaces one year of the stored cache. Entries whose key does not contain the year text are
     * kept, and the parsed data is laid over them. Example: with updateHolidayYear 2025,
     * "2024-12-30" survives, while "2025-01-01" is dropped unless the server sends it again.
     */
    public void updateHolidays(int updateHolidayYear, String data) {
        Map<String, HolidayItem> resultMap = new HashMap<>();
        try {
            Map<String, HolidayItem> old = loadHolidayCache();
            if (old != null && old.size() > 0) {
                for (Map.Entry<String, HolidayItem> entry : old.entrySet()) {
                    String key = entry.getKey();
                    HolidayItem value = entry.getValue();
                    if (!key.contains(String.valueOf(updateHolidayYear))) {
                        resultMap.put(key, value);
                    }
                }
            }

            // If parsing the data throws JSONException, control jumps to the catch before the
            // save, so the file on disk stays unchanged.
            Map<String, HolidayItem> newHolidays = parseHolidays(new JSONArray(data));
            if (newHolidays != null && newHolidays.size() > 0) {
                resultMap.putAll(newHolidays);
            }

            // Only the file is written here. The static holidayCache read by
            // getHolidayStatusByDate keeps its old contents until a new HolidayManager is
            // constructed. The broadcast that follows is the only signal this code sends that the
            // file changed.
            FileStorage.saveObject(resultMap, App.getContext().getFilesDir() + "/holiday_data_cache");

            // 发广播
            App.getContext().sendBroadcast(new Intent("com.taltedex.alarmcolck.action.holiday.update"));

        } catch (JSONException e) {
            // When the data is bad, nothing is saved and no broadcast is sent.
            e.printStackTrace();
        }
    }

    /**
     * Removes the file that loadHolidayCache and updateHolidays share; the in-memory holidayCache
     * keeps its contents.
     */
    public void deleteHolidayCache() {
        File file = new File(App.getContext().getFilesDir() + "/holiday_data_cache");
        if (file.exists()) {
            FileStorage.deleteRecursively(file);
        }
    }

    /**
     * This format builds the lookup key in getHolidayStatusByDate. A lookup finds an entry only
     * when the stored keys use the same "yyyy-MM-dd" pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 获取节日
     */
    public List<CalendarEntry> getHolidayEntries() {
        // Builds a display list: a header for this year (type 0) followed by that year's festivals
        // (type 1) sorted by date, then the same for next year. Each festival appears once, at its
        // next occurrence counted from today, so festivals already past this year are listed under
        // next year.
        List<CalendarEntry> entries = new ArrayList<>();
        List<HolidayItem> currentYearHolidays = new ArrayList<>();
        List<HolidayItem> nextYearHolidays = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // This local format, created without a locale, shadows the field of the same name for the
        // rest of the method.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        for (int i = 0; i < SOLAR_FESTIVALS.length; i++) {
            String item = SOLAR_FESTIVALS[i];
            String date = item.split(" ")[0];
            String name = SOLAR_FESTIVALS[i].split(" ")[1];

            // SOLAR_FESTIVALS entries are "MMdd name", so characters 0–2 give the month and 2–4
            // the day. An entry that fails to parse is logged and skipped.
            String dateStr = String.valueOf(year) + "-" + date.substring(0, 2) + "-" + date.substring(2, 4);

            Date d = null;
            try {
                d = dateFormat.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (d != null) {
                HolidayItem holidayItem = new HolidayItem();
                holidayItem.setLunar(false);
                holidayItem.setName(name);
                Calendar c = DateUtils.toCalendar(d);
                int m = c.get(Calendar.MONTH) + 1;
                int d1 = c.get(Calendar.DAY_OF_MONTH);
                // A festival moves to next year only when its month-day is strictly before today;
                // one that falls on today stays in this year. Example, with today March 10: "0308
                // 妇女节" has m = 3 and d1 = 8, and since 10 > 8 it is listed as next year's March 8,
                // while "0312 植树节" stays in this year.
                if (m < month || (m == month && day > d1)) {
                    String d2 = String.valueOf(year + 1)  + "-" + date.substring(0, 2) + "-" + date.substring(2, 4);
                    holidayItem.setDate(d2);
                    nextYearHolidays.add(holidayItem);
                } else {
                    holidayItem.setDate(dateStr);
                    currentYearHolidays.add(holidayItem);
                }
            }
        }

        //母亲节 5月的第二个星期天
        Calendar ca1 = Calendar.getInstance();
        // Month 4 is May. The loop stops at the first Sunday from the 8th on, which is the second
        // Sunday of the month.
        ca1.set(year, 4, 1);
        boolean currentYear = true;
        for (int i = 8; i < 16; i++) {
            ca1.set(Calendar.DAY_OF_MONTH, i);
            if (ca1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                break;
            }
        }
        // A negative value from DateUtils.daysBetween moves the festival to next year. The Sunday
        // search is repeated there because the same day number falls on a different weekday in the
        // next year.
        if (DateUtils.daysBetween(calendar, ca1) < 0) {
            ca1.add(Calendar.YEAR, 1);
            for (int i = 8; i < 16; i++) {
                ca1.set(Calendar.DAY_OF_MONTH, i);
                if (ca1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    break;
                }
            }
            currentYear = false;
        }
        HolidayItem ci1 = new HolidayItem();
        ci1.setLunar(false);
        ci1.setName("母亲节");
        ci1.setDate(dateFormat.format(ca1.getTime()));
        if (currentYear) {
            currentYearHolidays.add(ci1);
        } else {
            nextYearHolidays.add(ci1);
        }

        //父亲节 6月的第三个星期天
        Calendar ca2 = Calendar.getInstance();
        // This follows the same pattern as the block above, with June (month 5) and days 15
        // onward, which gives the third Sunday.
        ca2.set(year, 5, 1);
        currentYear = true;
        for (int i = 15; i < 23; i++) {
            ca2.set(Calendar.DAY_OF_MONTH, i);
            if (ca2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                break;
            }
        }
        if (DateUtils.daysBetween(calendar, ca2) < 0) {
            ca2.add(Calendar.YEAR, 1);
            for (int i = 15; i < 23; i++) {
                ca2.set(Calendar.DAY_OF_MONTH, i);
                if (ca2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    break;
                }
            }
            currentYear = false;
        }
        HolidayItem ci2 = new HolidayItem();
        ci2.setLunar(false);
        ci2.setName("父亲节");
        ci2.setDate(dateFormat.format(ca2.getTime()));
        if (currentYear) {
            currentYearHolidays.add(ci2);
        } else {
            nextYearHolidays.add(ci2);
        }

        //感恩节 11月的第四个星期四
        Calendar ca3 = Calendar.getInstance();
        // This follows the same pattern with November (month 10), searching from the 22nd for the
        // fourth Thursday.
        ca3.set(year, 10, 1);
        currentYear = true;
        for (int i = 22; i < 30; i++) {
            ca3.set(Calendar.DAY_OF_MONTH, i);
            if (ca3.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                break;
            }
        }
        if (DateUtils.daysBetween(calendar, ca3) < 0) {
            ca3.add(Calendar.YEAR, 1);
            for (int i = 22; i < 30; i++) {
                ca3.set(Calendar.DAY_OF_MONTH, i);
                if (ca3.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                    break;
                }
            }
            currentYear = false;
        }
        HolidayItem ci3 = new HolidayItem();
        ci3.setLunar(false);
        ci3.setName("感恩节");
        ci3.setDate(dateFormat.format(ca3.getTime()));
        if (currentYear) {
            currentYearHolidays.add(ci3);
        } else {
            nextYearHolidays.add(ci3);
        }

        //清明节
        Calendar cc1 = Calendar.getInstance();
        // Month 3 is April, and the day comes from getQingMingDay, so a year outside its supported
        // range throws here.
        cc1.set(year, 3, getQingMingDay(year));

        currentYear = true;
        if (DateUtils.daysBetween(calendar, cc1) < 0) {
            cc1.add(Calendar.YEAR, 1);
            // The loop tries only days 4 and 5 and stops on the one equal to t; if t were neither,
            // the date would be left on the 5th.
            int t = getQingMingDay(year + 1);
            for (int i = 4; i < 6; i++) {
                cc1.set(Calendar.DAY_OF_MONTH, i);
                if (cc1.get(Calendar.DAY_OF_MONTH) == t) {
                    break;
                }
            }
            currentYear = false;
        }
        HolidayItem qingming = new HolidayItem();
        qingming.setLunar(false);
        qingming.setName("清明节");
        qingming.setDate(dateFormat.format(cc1.getTime()));
        if (currentYear) {
            currentYearHolidays.add(qingming);
        } else {
            nextYearHolidays.add(qingming);
        }

        //农历
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        // LunarCalendar months are zero-based, hence the +1. lunarYear is read through the static
        // LunarCalendar.getYear().
        int lunarMonth = lunarCalendar.getMonth() + 1;
        int lunarDay = lunarCalendar.getDay();
        int lunarYear = LunarCalendar.getYear();
        for (int i = 0; i < LUNAR_FESTIVALS.length; i++) {
            String item = LUNAR_FESTIVALS[i];
            String date = item.split(" ")[0];
            String name = LUNAR_FESTIVALS[i].split(" ")[1];
            String strMonth = date.substring(0, 2);
            String strDay = date.substring(2, 4);
            // Drops a leading zero, so "0505" becomes month 5 and day 5.
            if (!StringUtils.isEmpty(strMonth) && strMonth.substring(0, 1) != null && strMonth.substring(0, 1).equals("0")) {
                strMonth = strMonth.substring(1, 2);
            }
            if (!StringUtils.isEmpty(strDay) && strDay.substring(0, 1) != null && strDay.substring(0, 1).equals("0")) {
                strDay = strDay.substring(1, 2);
            }
            int nFMonth = Integer.parseInt(strMonth);
            int nFDay = Integer.parseInt(strDay);

            //如果是除夕
            if (i == LUNAR_FESTIVALS.length - 1) {
                int[] re = LunarConverter.lunarToSolar(lunarYear, nFMonth, nFDay);
                Calendar calendarRe = Calendar.getInstance();
                calendarRe.set(re[0], re[1] - 1, re[2], 0, 0, 0);
                LunarCalendar cc = new LunarCalendar(calendarRe);
                int newLunarMonth = cc.getMonth() + 1;
                int newLunarDay = cc.getDay();
                if (newLunarMonth == 1 && newLunarDay == 1) {
                    nFMonth = 12;
                    nFDay = 29;
                }
            }

            String dateStr;
            // When today's lunar month-day is on or before the festival's, conversion first uses
            // year − 1 as the lunar year. It falls back to year if that solar date is already
            // before now. Example: a 12/23 festival while today is lunar 12/20 is first looked up
            // in lunar year year − 1.
            if (lunarMonth < nFMonth || (lunarMonth == nFMonth && lunarDay <= nFDay)) {
                int[] re = LunarConverter.lunarToSolar(year - 1, nFMonth, nFDay);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(re[0], re[1] - 1, re[2], 0, 0, 0);
                Date d = calendar1.getTime();
                Date now = new Date();
                if (d.before(now)) {
                    re = LunarConverter.lunarToSolar(year, nFMonth, nFDay);
                    calendar1 = Calendar.getInstance();
                    calendar1.set(re[0], re[1] - 1, re[2], 0, 0, 0);
                }
                HolidayItem i2 = new HolidayItem();
                i2.setLunar(true);
                dateStr = dateFormat.format(calendar1.getTime());
                i2.setDate(dateStr);
                i2.setName(name);
                // Items are sorted into the two lists by the solar year of the converted date, not
                // by the lunar year.
                if (calendar1.get(Calendar.YEAR) > year) {
                    nextYearHolidays.add(i2);
                } else {
                    currentYearHolidays.add(i2);
                }
            } else {
                // The festival's month-day is already behind today's lunar date, so conversion
                // starts from year and moves to year + 1 when the result lies before now.
                int[] re = LunarConverter.lunarToSolar(year, nFMonth, nFDay);
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(re[0], re[1] - 1, re[2], 0, 0, 0);
                Date d = calendar1.getTime();
                Date now = new Date();
                if (d.before(now)) {
                    re = LunarConverter.lunarToSolar(year + 1, nFMonth, nFDay);
                    calendar1 = Calendar.getInstance();
                    calendar1.set(re[0], re[1] - 1, re[2], 0, 0, 0);
                }
                HolidayItem i2 = new HolidayItem();
                i2.setLunar(true);
                dateStr = dateFormat.format(calendar1.getTime());
                i2.setDate(dateStr);
                i2.setName(name);
                if (calendar1.get(Calendar.YEAR) > year) {
                    nextYearHolidays.add(i2);
                } else {
                    currentYearHolidays.add(i2);
                }
            }
        }
        // Header rows use type 0 with the year as the name; festival rows use type 1 and carry
        // isLunar in the holiday flag.
        if (currentYearHolidays.size() > 0) {
            CalendarEntry ce = new CalendarEntry();
            ce.setName(year + "");
            ce.setType(0);
            entries.add(ce);
            sortHolidays(currentYearHolidays);
            for (HolidayItem item : currentYearHolidays) {
                CalendarEntry e = new CalendarEntry();
                e.setName(item.getName());
                e.setDateText(item.getDate());
                e.setHoliday(item.isLunar());
                e.setType(1);
                entries.add(e);
            }
        }
        if (nextYearHolidays.size() > 0) {
            CalendarEntry ce = new CalendarEntry();
            ce.setName((year + 1) + "");
            ce.setType(0);
            entries.add(ce);
            sortHolidays(nextYearHolidays);
            for (HolidayItem item : nextYearHolidays) {
                CalendarEntry e = new CalendarEntry();
                e.setName(item.getName());
                e.setDateText(item.getDate());
                e.setHoliday(item.isLunar());
                e.setType(1);
                entries.add(e);
            }
        }
        return entries;
    }

    /**
     * 获取24节气
     */
    public List<CalendarEntry> getSolarTerms(Context context) {
        List<CalendarEntry> entries = new ArrayList<>();
        // The order of R.array.solar_term must match the index order of
        // HolidayProvider.getSolarTermDates, because both are read with the same i.
        String[] terms = context.getResources().getStringArray(R.array.solar_term);

        // A HolidayProvider is constructed before the static lookup, and the instance itself is
        // not kept.
        new HolidayProvider(context);
        Calendar[] dates = HolidayProvider.getSolarTermDates(Calendar.getInstance().get(Calendar.YEAR));

        // Takes this year's terms at indexes 2 to 23 and then next year's indexes 0 and 1, 24
        // entries in all. Each date text is "MM月dd日" with no year.
        for (int i = 2; i < 24; i++) {
            Calendar d = dates[i];
            String dateStr = DateHelper.padTwo(d.get(Calendar.MONTH) + 1) + "月" + DateHelper.padTwo(d.get(Calendar.DATE)) + "日";
            CalendarEntry e = new CalendarEntry();
            e.setName(terms[i]);
            e.setDateText(dateStr);
            e.setHoliday(false);
            e.setType(1);
            entries.add(e);
        }

        Calendar[] dates1 = HolidayProvider.getSolarTermDates(Calendar.getInstance().get(Calendar.YEAR) + 1);
        for (int i = 0; i < 2; i++) {
            Calendar d = dates1[i];
            String dateStr = DateHelper.padTwo(d.get(Calendar.MONTH) + 1) + "月" + DateHelper.padTwo(d.get(Calendar.DATE)) + "日";
            CalendarEntry e = new CalendarEntry();
            e.setName(terms[i]);
            e.setDateText(dateStr);
            e.setHoliday(false);
            e.setType(1);
            entries.add(e);
        }
        return entries;
    }



    /**
     * This map is shared by all instances and reassigned by each constructor;
     * getHolidayStatusByDate is its only reader.
     */
    private static Map<String, HolidayItem> holidayCache;

    /**
     * The cast is unchecked, so whatever object the file holds is returned as the map type.
     */
    public Map<String, HolidayItem> loadHolidayCache() {
        return (Map<String, HolidayItem>) FileStorage.loadObject(App.getContext().getFilesDir() + "/holiday_data_cache");
    }

    /**
     * 按名称查询节日的名称和介绍
     */
    public AlarmInfo queryFestival(Context context, String festivalName) {
        // Opens a new HolidayDatabase on each call; only the first matching row is used.
        HolidayDatabase helper = new HolidayDatabase(context);
        database = helper.openDatabase();
        SQLiteDatabase d = helper.getDatabase();
        if (d == null) {
            return null;
        }
        cursor = null;
        try {
            // A SQLException is logged and leaves cursor null, and the method then returns null.
            cursor = queryFestivalByName(festivalName, database);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        AlarmInfo item = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                item = new AlarmInfo();
                cursor.moveToFirst();
                // getColumnIndex finds these columns because queryFestivalByName always selects
                // them.
                int i = cursor.getColumnIndex("festival_name");
                String str = cursor.getString(i);
                item.setTitle(str);
                int j = cursor.getColumnIndex("festival_desc");
                String str1 = cursor.getString(j);
                // the callers read the card JSON from the solar date
                item.setSolarDate(str1);
            }
            cursor.close();
        }
        helper.close();
        return item;
    }

    /**
     * 节假日信息，带“true,”或“false,”前缀；有放假安排时为“false,”加放假信息
     */
    public String getFestivalWithType(Context context, Calendar calendar) {
        // Returns "false,<term>" as soon as the day is a solar term, skipping festivals. Otherwise
        // flag stays true only when both the solar-side name and the lunar name exist. Examples:
        // both present gives "true,元旦 春节"; only one gives "false,<that name>"; neither gives ""
        // with no prefix.
        HolidayProvider holidays = new HolidayProvider(context);
        boolean flag = true;
        String holidayFlag = holidays.getSolarTermName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (!StringUtils.isEmpty(holidayFlag)) {
            String text = "" + holidayFlag;
            return "false," + text;
        }
        String ret = "" + getCombinedFestival(calendar);
        String lunar = getLunarFestival(new LunarCalendar(calendar));
        if (lunar.length() > 0 && ret.length() > 0) {
            ret = ret + " ";
        } else {
            flag = false;
        }
        String result = ret + lunar;
        return !StringUtils.isEmpty(result) ? flag + "," + result : result;
    }

    /**
     * 从服务器获取节假日数据，成功后更新缓存
     *
     * @param currentYear true获取今年，false获取明年
     */
    public void requestHolidays(boolean currentYear, Context context) {
        // currentYear false requests next year. updateYear is captured as final so the callback
        // merges the result into that same year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (!currentYear) {
            year++;
        }
        String params = ApiParams.getCommonParams(context);
        final int updateYear = year;
        // The task gets the application context rather than the caller's.
        new RemoteConfigTask(App.getContext(), true, new RemoteConfigTask.Callback() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A "status" field other than 200 ends processing. The data is applied
                        // only when "code" is 0 and "data" is present and non-empty.
                        // updateHolidays then parses that string as a JSON array.
                        if (object.has("status") && object.optInt("status") != 200) {
                            return;
                        }
                        if (object.has("code") && object.getInt("code") == 0 && object.has("data")) {
                            String data = object.optString("data");
                            if (!StringUtils.isEmpty(data)) {
                                HolidayManager.this.updateHolidays(updateYear, data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored: nothing is retried, and the cache stays as it was.
            @Override
            public void onFailure() {
            }
        }).execute(ApiUrls.HOLIDAY_URL, "year=" + year + params);
    }

    /**
     * Each entry is "MMdd name" in lunar month and day. getHolidayEntries treats the last entry as
     * the year's eve, so 除夕 has to stay last.
     */
    public static final String[] LUNAR_FESTIVALS = new String[]{
            "0101 春节", "0115 元宵节", "0202 龙抬头", "0303 上巳节", "0505 端午节",
            "0707 七夕", "0715 中元节", "0815 中秋节", "0909 重阳节", "1001 寒衣节",
            "1208 腊八节", "1216 尾牙", "1223 北方小年", "1224 南方小年", "1230 除夕"};

    /**
     * Entries use the same "MMdd name" format with solar dates. Their order does not matter
     * because getHolidayEntries sorts its output. A repeated date such as 0701 or 1111 yields a
     * separate entry for each name.
     */
    public static final String[] SOLAR_FESTIVALS = new String[]{
            "0101 元旦", "0210 气象节", "0214 情人节", "0303 爱耳日", "0308 妇女节",
            "0312 植树节", "0314 圆周率日", "0315 消费者权益日", "0322 世界水日", "0401 愚人节",
            "0422 世界地球日", "0426 世界知识产权日", "0501 劳动节", "0504 青年节", "0508 世界微笑日",
            "0519 中国旅游日", "0512 护士节", "0515 国际家庭日", "0531 无烟日",
            "0601 儿童节", "0605 世界环境保护日", "0606 爱眼日", "0623 国际奥林匹克日", "0626 反毒品日",
            "0701 建党节", "0701 香港回归纪念日", "0707 七七事变纪念日", "0711 中国航海日",
            "0801 建军节", "0815 日本投降纪念日", "0826 全国律师咨询日",
            "0903 抗日战争胜利纪念日", "0910 教师节", "0918 九一八纪念日", "0920 爱牙日", "0928 孔子诞辰纪念日",
            "0930 中国烈士纪念日",
            "1001 国庆节", "1010 辛亥革命纪念日", "1013 世界保健日", "1016 粮食日", "1024 联合国日",
            "1031 万圣节", "1108 记者日", "1111 双十一购物节", "1111 光棍节", "1117 大学生节", "1201 艾滋病日",
            "1210 人权日", "1213 南京大屠杀公祭日", "1220 澳门回归纪念日",
            "1224 平安夜", "1225 圣诞节"};


    /**
     * 查询节日数据
     */
    public Cursor queryFestivalByName(String festivalName, SQLiteDatabase database)
            throws SQLException {
        // '%' is added around festivalName, so a partial name matches, and '%' or '_' inside the
        // name also act as wildcards. A null name becomes the text "null" through string
        // concatenation. The caller must close the returned cursor.
        Cursor mCursor =
                database.query("festivalDetail", new String[]{
                                "festival_name",
                                "festival_desc",
                                "festival_date",
                                "is_lunar"},
                        "festival_name like ?",
                        new String[]{"%" + festivalName + "%"}, null, null, null, null);
        return mCursor;
    }

    /**
     * Joins up to three parts with single spaces: getCombinedFestival, the solar term name and the
     * lunar festival. Example: January 1 with no solar term and no lunar festival gives just "元旦".
     */
    public String getDisplayText(Context context, Calendar calendar) {
        String ret = "";
        ret = ret + getCombinedFestival(calendar);
        HolidayProvider holidays = new HolidayProvider(context);
        String holidayFlag = holidays.getSolarTermName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // getSolarTermName must not return null here, because its length is read directly.
        if (holidayFlag.length() > 0 && ret.length() > 0) {
            ret = ret + " ";
        }
        ret = ret + holidayFlag;
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        String lunar = getLunarFestival(lunarCalendar);
        if (lunar.length() > 0 && ret.length() > 0) {
            ret = ret + " ";
        }
        return ret + lunar;
    }

    /**
     * 默认的节假日数据
     */
    public List<HolidayItem> getDefaultHolidays() {
        // Returns a fixed list of seven holidays with period and adjustment texts. These items set
        // no status and are not placed in holidayCache.
        List<HolidayItem> items = new ArrayList<>();
        HolidayItem i1 = new HolidayItem();
        i1.setName("元旦");
        i1.setPeriod("假期：12月29日-1月1日");
        i1.setAdjustment("调休：2018年12月29日(周六)上班");
        i1.setDate("2019-01-01");
        i1.setDays("3");
        items.add(i1);

        HolidayItem i2 = new HolidayItem();
        i2.setName("春节");
        i2.setPeriod("假期：2月4日-2月10日");
        i2.setAdjustment("调休：2月2日(周六)、2月3日(周日)上班");
        i2.setDate("2019-02-04");
        i2.setDays("7");
        items.add(i2);

        HolidayItem i3 = new HolidayItem();
        i3.setName("清明节");
        i3.setPeriod("假期：4月5日-4月7日");
        i3.setAdjustment("");
        i3.setDate("2019-04-05");
        i3.setDays("3");
        items.add(i3);

        HolidayItem i4 = new HolidayItem();
        i4.setName("劳动节");
        i4.setPeriod("假期：5月1日-5月4日");
        i4.setAdjustment("调休：4月28日(周日)、5月5日(周日)上班");
        i4.setDate("2019-05-01");
        i4.setDays("4");
        items.add(i4);

        HolidayItem i5 = new HolidayItem();
        i5.setName("端午节");
        i5.setPeriod("假期：6月7日-6月9日");
        i5.setAdjustment("");
        i5.setDate("2019-06-07");
        i5.setDays("3");
        items.add(i5);

        HolidayItem i6 = new HolidayItem();
        i6.setName("中秋节");
        i6.setPeriod("假期：9月13日-9月15日");
        i6.setAdjustment("");
        i6.setDate("2019-09-13");
        i6.setDays("3");
        items.add(i6);

        HolidayItem i7 = new HolidayItem();
        i7.setName("国庆节");
        i7.setPeriod("假期：10月1日-10月7日");
        i7.setAdjustment("调休：9月29日(周日)、10月12日(周六)上班");
        i7.setDate("2019-10-01");
        i7.setDays("7");
        items.add(i7);

        return items;
    }

    //当天若有可以判断的节日则显示节日名，否则显示空字符串
    public String getFestivalName(Context context, Calendar calendar) {
        // Consults only getFestivalByDate's table and computed festivals, not getSolarFestival's
        // longer list, and returns a lunar festival only when those give nothing. Example: July 1
        // gives 建党节 here, whereas getCombinedFestival gives 香港回归纪念日.
        String ret = "";
        ret = ret + getFestivalOfDay(calendar);
        if (!StringUtils.isEmpty(ret)) {
            return ret;
        }

        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        String lunar = getLunarFestival(lunarCalendar);
        return lunar;
    }

    /**
     * 获取状态
     */
    public int getHolidayStatus(Calendar calendar) {
        return getHolidayStatusByDate(calendar.getTime());
    }

    /**
     * 获取日期对应的节假日状态（放假、上班还是正常）
     *
     * @return ：0表示该日期即不是节假日也不是调休
     */
    public int getHolidayStatusByDate(Date date) {
        // The lookup key is the date formatted with the instance's dateFormat. A null or empty
        // cache, or a date without an entry, gives STATUS_NONE.
        if (holidayCache != null && holidayCache.size() > 0) {
            HolidayItem item = holidayCache.get(dateFormat.format(date));
            if (item != null) {
                return item.getStatus();
            }
        }
        return STATUS_NONE;
    }

    /**
     * Returns "true,<lunar festival>", or "" when the lunar date has no festival; the prefix is
     * never false.
     */
    public String getFestivalWithFlag(Calendar calendar) {
        LunarCalendar lunarCalendar = new LunarCalendar(calendar);
        String lunar = getLunarFestival(lunarCalendar);
        boolean empty = StringUtils.isEmpty(lunar);
        if (empty) {
            lunar = "";
        }
        boolean flag = !empty;
        return !StringUtils.isEmpty(lunar) ? flag + "," + lunar : lunar;
    }

    public String getLunarFestival(LunarCalendar lunar) {
        // Encodes the date as month × 100 + day using the one-based lunar month, so the 15th of
        // the eighth month becomes 815.
        int day = (lunar.getMonth() + 1) * 100 + lunar.getDay();
        //腊月只有29天时，廿九即为除夕
        if (lunar.getMonth() + 1 == 12 && lunar.getDay() == 29) {
            // The month length comes from leapMonthDays for a leap twelfth month and from
            // monthDays otherwise, both keyed by the static LunarCalendar.getYear(). Only a 29-day
            // month rewrites the code to 1230.
            int eve = 0;
            if (lunar.isLeap()) {
                eve = LunarCalendar.leapMonthDays(LunarCalendar.getYear());
            } else {
                eve = LunarCalendar.monthDays(LunarCalendar.getYear(), lunar.getMonth() + 1);
            }
            if (eve == 29) {
                day = (lunar.getMonth() + 1) * 100 + 30;
            }
        }

        String ret = "";
        switch (day) {
            case 101:
                ret += "春节";
                break;
            case 115:
                ret += "元宵节";
                break;
            case 505:
                ret += "端午节";
                break;
            case 707:
                ret += "七夕";
                break;
            case 715:
                ret += "中元节";
                break;
            case 815:
                ret += "中秋节";
                break;
            case 909:
                ret += "重阳节";
                break;
            case 1208:
                ret += "腊八节";
                break;
            case 1230:
                ret += "除夕";
                break;
            case 1223:
                ret += "北方小年";
                break;
            case 1224:
                ret += "南方小年";
                break;
            case 202:
                ret += "龙抬头";
                break;
            case 303:
                ret += "上巳节";
                break;
            case 1216:
                ret += "尾牙";
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 获取公历节日
     */
    public String getSolarFestival(Calendar calendar) {
        String ret = "";
        // Uses the same month × 100 + day code on the solar date. Here 701 maps to 香港回归纪念日 and
        // 1111 to 双十一购物节, while getFestivalByDate names those dates 建党节 and 光棍节.
        int day = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE);
        switch (day) {
            case 101:
                ret += "元旦";
                break;
            case 214:
                ret += "情人节";
                break;
            case 308:
                ret += "妇女节";
                break;
            case 312:
                ret += "植树节";
                break;
            case 401:
                ret += "愚人节";
                break;
            case 501:
                ret += "劳动节";
                break;
            case 504:
                ret += "青年节";
                break;
            case 601:
                ret += "儿童节";
                break;
            case 910:
                ret += "教师节";
                break;
            case 1001:
                ret += "国庆节";
                break;
            case 1111:
                ret += "双十一购物节";
                break;
            case 1224:
                ret += "平安夜";
                break;
            case 1225:
                ret += "圣诞节";
                break;
            case 210:
                ret += "气象节";
                break;
            case 303:
                ret += "爱耳日";
                break;
            case 315:
                ret += "消费者权益日";
                break;
            case 322:
                ret += "世界水日";
                break;
            case 422:
                ret += "世界地球日";
                break;
            case 426:
                ret += "世界知识产权日";
                break;
            case 508:
                ret += "世界微笑日";
                break;
            case 512:
                ret += "护士节";
                break;
            case 515:
                ret += "国际家庭日";
                break;
            case 531:
                ret += "无烟日";
                break;
            case 605:
                ret += "世界环境保护日";
                break;
            case 606:
                ret += "爱眼日";
                break;
            case 623:
                ret += "国际奥林匹克日";
                break;
            case 626:
                ret += "反毒品日";
                break;
            case 701:
                ret += "香港回归纪念日";
                break;
            case 707:
                ret += "七七事变纪念日";
                break;
            case 711:
                ret += "中国航海日";
                break;
            case 815:
                ret += "日本投降纪念日";
                break;
            case 826:
                ret += "全国律师咨询日";
                break;
            case 903:
                ret += "抗日战争胜利纪念日";
                break;
            case 918:
                ret += "九一八纪念日";
                break;
            case 920:
                ret += "爱牙日";
                break;
            case 930:
                ret += "中国烈士纪念日";
                break;
            case 1010:
                ret += "辛亥革命纪念日";
                break;
            case 1016:
                ret += "粮食日";
                break;
            case 1024:
                ret += "联合国日";
                break;
            case 1108:
                ret += "记者日";
                break;
            case 1117:
                ret += "大学生节";
                break;
            case 1201:
                ret += "艾滋病日";
                break;
            case 1210:
                ret += "人权日";
                break;
            case 1213:
                ret += "南京大屠杀公祭日";
                break;
            case 1220:
                ret += "澳门回归纪念日";
                break;
            default:
                break;
        }
        return ret;
    }


    /**
     * 获取日期对应的农历节日
     */
    public String getLunarFestivalOfDate(LunarCalendar lunarCalendar) {
        // lastDay stays 0 except on the 29th of the twelfth month, where it holds that month's
        // length; getLunarFestivalByDate reads it only in that case.
        int lastDay = 0;
        if (lunarCalendar.getMonth() + 1 == 12 && lunarCalendar.getDay() == 29) {
            if (lunarCalendar.isLeap()) {
                lastDay = LunarCalendar.leapMonthDays(LunarCalendar.getYear());
            } else {
                lastDay = LunarCalendar.monthDays(LunarCalendar.getYear(), lunarCalendar.getMonth() + 1);
            }
        }
        // Passes the zero-based month through unchanged, which is the convention
        // getLunarFestivalByDate expects.
        return getLunarFestivalByDate(lunarCalendar.getMonth(), lunarCalendar.getDay(), lastDay);
    }

    /**
     * 获取节假日
     *
     * @param year  年
     * @param month 月（从0开始）
     * @param date  日
     * @param day   星期
     */
    public String getFestivalByDate(int year, int month, int date, int day) {
        // Checks, in order, the fixed dates, the second Sunday of May, the third Sunday of June,
        // the fourth Thursday of November and then Qingming; the first match wins. Example: May 12
        // that is a Sunday is not in the table, so it reaches the May test and returns 母亲节.
        int monthDay = (month + 1) * 100 + date;
        switch (monthDay) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 312:
                return "植树节";
            case 401:
                return "愚人节";
            case 501:
                return "劳动节";
            case 504:
                return "青年节";
            case 601:
                return "儿童节";
            case 701:
                return "建党节";
            case 801:
                return "建军节";
            case 910:
                return "教师节";
            case 1001:
                return "国庆节";
            case 1111:
                return "光棍节";
            case 1224:
                return "平安夜";
            case 1225:
                return "圣诞节";
            default:
                break;
        }

        if (month == Calendar.MAY && day == Calendar.SUNDAY && date > 7 && date < 15) {
            return "母亲节";
        }

        if (month == Calendar.JUNE && day == Calendar.SUNDAY && date > 14 && date < 22) {
            return "父亲节";
        }

        if (month == Calendar.NOVEMBER && day == Calendar.THURSDAY && date > 21 && date < 29) {
            return "感恩节";
        }

        // getQingMingDay throws for years outside 1700–3099, and every date that reaches this line
        // calls it.
        int qingMingDay = getQingMingDay(year);
        if (month == Calendar.APRIL && date == qingMingDay) {
            return "清明节";
        }

        return "";
    }

    public String getFestivalOfDay(Calendar calendar) {
        // DATE and DAY_OF_WEEK come from the same calendar, so the weekday tests in
        // getFestivalByDate line up with the day number.
        return getFestivalByDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * getSolarFestival is tried first, and getFestivalOfDay only when it returns nothing. Example:
     * August 1 is not in getSolarFestival, so 建军节 comes from the fallback, while July 1 stops at
     * 香港回归纪念日.
     */
    public String getCombinedFestival(Calendar calendar) {
        String ret = "";
        ret = ret + getSolarFestival(calendar);
        if (StringUtils.isEmpty(ret)) {
            ret = ret + getFestivalOfDay(calendar);
        }
        return ret;
    }

    /**
     * Returns "false,<term>" on a solar term day and "" otherwise, the same prefix
     * getFestivalWithType uses for terms.
     */
    public String getFestivalFlag(Context context, Calendar calendar) {
        String flag = "";
        HolidayProvider holidays = new HolidayProvider(context);
        String holidayFlag = holidays.getSolarTermName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (!StringUtils.isEmpty(holidayFlag)) {
            flag = flag + "false," + holidayFlag;
        }
        return flag;
    }

    /**
     * 根据阴历的月份和日期获取具体节日名称
     *
     * @param month       农历月（从0开始）
     * @param day         农历日
     * @param daysInMonth 腊月的天数
     */
    public String getLunarFestivalByDate(int month, int day, int daysInMonth) {
        String ret = "";
        int monthDay = (month + 1) * 100 + day;
        // Only a month length of 29 turns the 29th into 1230; passing 0 or 30 leaves the 29th
        // unnamed. Example: month 11 (the twelfth), day 29 and daysInMonth 29 give 1230, which is
        // 除夕.
        if (month + 1 == 12 && day == 29 && daysInMonth == 29) {
            monthDay = (month + 1) * 100 + 30;
        }
        // This switch covers fewer days than getLunarFestival: it has no cases for 202, 303 or
        // 1216.
        switch (monthDay) {
            case 101:
                ret += "春节";
                break;
            case 115:
                ret += "元宵节";
                break;
            case 505:
                ret += "端午节";
                break;
            case 707:
                ret += "七夕";
                break;
            case 715:
                ret += "中元节";
                break;
            case 815:
                ret += "中秋节";
                break;
            case 909:
                ret += "重阳节";
                break;
            case 1208:
                ret += "腊八节";
                break;
            case 1230:
                ret += "除夕";
                break;
            case 1223:
                ret += "北方小年";
                break;
            case 1224:
                ret += "南方小年";
                break;
            default:
                break;
        }
        return ret;
    }
}
