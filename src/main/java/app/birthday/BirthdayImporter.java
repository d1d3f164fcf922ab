/*
 * Turns contact or schedule birthdays into a reviewable list and then saves the chosen ones as
 * birthday records. loadBirthdays and importFromSchedules store the source in mode (1 or 2), plus
 * the three schedule filters, and start a LoadTask. That task reads rows of name, date text and
 * calendar flag, parses each date, sorts the items by name and hands the list to the listener's
 * onLoaded. importBirthdays runs an ImportTask that cleans each selected item and builds a
 * BirthdayRecord. It saves the record through BirthdayAlarmScheduler unless a matching record
 * exists, then reports the count through onImported.
 */
package app.birthday;

import android.content.Context;
import android.widget.Toast;

import com.taltedex.alarmcolck.R;

import calendarutil.DateFormatter;
import common.AppLog;
import common.LoadingTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.model.BirthdayItem;
import app.model.BirthdayRecord;

public class BirthdayImporter {

    /**
     * Shared singleton store, used both for the duplicate check and for saving each imported
     * record.
     */
    private BirthdayAlarmScheduler database;
    /**
     * Last loaded list. LoadTask's onPostExecute refills it in place and passes this same list
     * object to onLoaded, so a later load changes what the listener holds.
     */
    private List<BirthdayItem> birthdays = new ArrayList<>();
    private Context context;

    public BirthdayImporter(Context context) {

        this.context = context;
        this.database = BirthdayAlarmScheduler.getInstance(context);
    }

    // 读取所有联系人的生日
    public void loadBirthdays() {
        // LoadTask reads mode in doInBackground, so it must be set before execute; 1 selects the
        // contact reader.
        mode = 1;
        LoadTask task = new LoadTask(context);
        task.execute();
    }

    // 读取日程
    public void importFromSchedules(boolean yearFilter, boolean leapMonth, boolean nameFilter) {

        // Mode 2 makes LoadTask use BirthdayScheduleReader with these three flags. They are kept
        // in fields because the task reads them later instead of taking them as parameters.
        this.mode = 2;
        this.yearFilter = yearFilter;
        this.leapMonth = leapMonth;
        this.nameFilter = nameFilter;

        LoadTask task = new LoadTask(context);
        task.execute();
    }

    // 导入记录
    public void importBirthdays(List<BirthdayItem> items) {

        // A listener must be set before this call, because ImportTask's onPostExecute calls
        // onImported on it directly.
        ImportTask task = new ImportTask(context);
        task.setItems(items);
        task.execute();
    }

    public void setListener(ImportListener listener) {
        this.listener = listener;
    }

    private int mode;
    private boolean yearFilter;
    private boolean leapMonth;
    private boolean nameFilter;
    /**
     * Set by the comparator when two loaded names compare equal. LoadTask resets it to false
     * before sorting and passes it to onLoaded.
     */
    private boolean hasChanges;

    public interface ImportListener {

        // 加载完成回调
        void onLoaded(int mode, List<BirthdayItem> items, boolean hasChanges);

        /**
         * Receives the number of selected items that were saved, which are the ones without a
         * matching stored record.
         */
        void onImported(int importCount);
    }

    private ImportListener listener;

    // 导入
    class ImportTask extends LoadingTask<Integer, Integer, Integer> {

        List<BirthdayItem> items;
        int importCount = 0;
        /**
         * Set when any selected item's year falls outside 1901–2048; onPostExecute then shows a
         * toast after reporting the count.
         */
        boolean overSteped;

        public ImportTask(Context context) {
            super(context);

            setMessage(R.string.birthday_importing);
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // The Integer result is unused; the outcome travels to onPostExecute through
            // importCount and overSteped.
            importAll();

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            BirthdayImporter.this.listener.onImported(importCount);

            if (overSteped) {
                Toast.makeText(BirthdayImporter.this.context, R.string.birthday_import_year_oversteped, Toast.LENGTH_SHORT).show();
            }
        }

        private void importAll() {

            if (items == null) {
                return;
            }
            overSteped = false;
            importCount = 0;
            // Unselected items are skipped, so only checked rows are stored or counted.
            for (BirthdayItem item : items) {

                if (!item.selected) {
                    continue;
                }

                // Year 0 means no year. An out-of-range year such as 1890 is cleared to 0, so the
                // record is saved as year-ignored instead of being rejected.
                if (item.year != 0) {
                    if (item.year < 1901 || item.year > 2048) {
                        item.year = 0;
                        overSteped = true;
                    }
                }

                // Longer suffixes are tried first. If 生日 were stripped first, 小明的生日 would become
                // 小明的, and the 的生日 check would then no longer match.
                item.name = stripSuffix(item.name, "的生日");
                item.name = stripSuffix(item.name, "得生日");
                item.name = stripSuffix(item.name, "地生日");
                item.name = stripSuffix(item.name, "生日");

                BirthdayRecord r = new BirthdayRecord();
                r.setUuid(UUID.randomUUID().toString());
                r.setName(item.name);
                r.setSource(item.source);
                // A fresh UUID and sync state "n" go on every new record; created and modified are
                // both set to the current time.
                r.setSyncState("n");
                r.setCreated(new Date().getTime());
                r.setModified(new Date().getTime());
                r.setYear(item.year);
                r.setMonth(item.month);
                r.setDay(item.day);
                // isIgnoreYear is 1 exactly when year is 0, including years cleared above.
                r.setIsIgnoreYear(item.year == 0 ? 1 : 0);
                r.setNote("");

                // Calendar type and birthdayTime follow the item's calendar. Lunar dates go
                // through getLunarTime and solar ones through getSolarTime, both with the month as
                // stored on the item (0-based when it came from LoadTask).
                if (item.isLunar) {
                    r.setCalendarType("L");
                    long ts = DateFormatter.getLunarTime(getContext(), item.year, item.month, item.day);
                    r.setBirthdayTime(new Date(ts).getTime());
                } else {
                    r.setCalendarType("S");
                    long ts = DateFormatter.getSolarTime(BirthdayImporter.this.context, item.year, item.month, item.day);
                    r.setBirthdayTime(new Date(ts).getTime());
                }

                // As in BirthdayValidator, true from hasDuplicate means a matching record exists.
                // Only records without a match are counted and get an alarm.
                boolean duplicate = BirthdayImporter.this.database.hasDuplicate(r);
                if (!duplicate) {
                    importCount++;
                    database.saveAlarm(r);
                }
            }
        }

        /**
         * Removes the suffix once from the end; a name that lacks it comes back unchanged.
         */
        private String stripSuffix(String name, String suffix) {
            if (name.endsWith(suffix)) {
                name = name.substring(0, name.length() - suffix.length());
            }
            return name;
        }

        public void setItems(List<BirthdayItem> items) {
            this.items = items;
        }
    }

    // 加载生日数据
    class LoadTask extends LoadingTask<Integer, Integer, Integer> {

        /**
         * Built in doInBackground, then copied into birthdays in onPostExecute.
         */
        List<BirthdayItem> items = new ArrayList<>();

        public LoadTask(Context context) {
            super(context);

            setMessage(R.string.birthday_loading);
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            items.clear();

            List<String[]> list = new ArrayList<>();

            // Each reader returns rows of {name, date text, calendar flag}. Any other mode leaves
            // the list empty, so the listener gets an empty list.
            if (mode == 1) {

                ContactBirthdayReader provider = ContactBirthdayReader.getInstance(BirthdayImporter.this.context);
                List<String[]> list1 = provider.loadBirthdays();
                list.addAll(list1);
            } else if (mode == 2) {

                BirthdayScheduleReader provider = new BirthdayScheduleReader(BirthdayImporter.this.context);
                List<String[]> list1 = provider.collectBirthdays(yearFilter, leapMonth, nameFilter);
                list.addAll(list1);
            }

            for (String[] rec : list) {

                int[] ymd = {0, 0, 0};  // 年，月，日
                try {
                    // On a parse exception, ymd keeps {0,0,0}, which the month check below drops,
                    // and hasParseError is set for the toast.
                    ymd = parseMonthDay(rec[1]);
                } catch (Exception e) {
                    hasParseError = true;
                    e.printStackTrace();
                }

                // Month 0 means no usable date (a parse failure, or no recognised separator), so
                // the row is skipped.
                if (ymd[1] == 0) {
                    continue;
                }

                BirthdayItem item = new BirthdayItem();
                item.name = rec[0];
                // Every loaded row gets source 2 and starts selected, whichever reader produced
                // it.
                item.source = 2;
                item.year = ymd[0];
                // Parsed months are 1-based, but items store them 0-based; for example, "--04-03"
                // becomes month 3, day 3.
                item.month = ymd[1] - 1;
                item.day = ymd[2];
                // Only "S" (in any case) means solar; every other flag, including "L", marks the
                // item lunar.
                item.isLunar = !rec[2].equalsIgnoreCase("S");
                item.selected = true;
                item.isDuplicated = false;

                items.add(item);
            }

            // Reset before sorting, because the comparator sets hasChanges to true on equal names.
            BirthdayImporter.this.hasChanges = false;
            Collections.sort(items, comparator);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            BirthdayImporter.this.birthdays.clear();
            BirthdayImporter.this.birthdays.addAll(items);

            if (BirthdayImporter.this.listener != null) {

                BirthdayImporter.this.listener.onLoaded(mode, birthdays, hasChanges);
            }

            if (hasParseError) {
                Toast toast = Toast.makeText(BirthdayImporter.this.context, R.string.birthday_unknown_format, Toast.LENGTH_LONG);
                toast.show();
            }
        }

        boolean hasParseError = false;

        /**
         * Returns {year, month, day}, with year 0 when absent. Dashes and slashes are handled
         * alike: double separators are removed, the rest is split, and the day keeps only its
         * first two characters. So "1990-05-12T00:00" yields {1990, 5, 12} and "--04-03" yields
         * {0, 4, 3}. Null input, no separator or another part count give {0,0,0}; non-numeric
         * parts throw NumberFormatException.
         */
        private int[] parseMonthDay(String date) {

            AppLog.printDebug(">>>>>getYearMonthDay.birthStr = " + date);
            int[] v = {0, 0, 0};

            String[] values;
            if (date != null) {

                if (date.contains("-")) {
                    if (date.contains("--")) {
                        //--04-03 格式（无年份）
                        date = date.replace("--", "");
                    }
                    values = date.split("-");
                    if (values.length == 3) {
                        v[0] = Integer.valueOf(values[0]);
                        v[1] = Integer.valueOf(values[1]);
                        if (values[2].length() > 2) {
                            values[2] = values[2].substring(0, 2);
                        }
                        v[2] = Integer.valueOf(values[2]);
                    } else if (values.length == 2) {
                        v[0] = 0;
                        v[1] = Integer.valueOf(values[0]);
                        if (values[1].length() > 2) {
                            values[1] = values[1].substring(0, 2);
                        }
                        v[2] = Integer.valueOf(values[1]);
                    }
                } else if (date.contains("/")) {
                    if (date.contains("//")) {
                        //04/03 格式（无年份）
                        date = date.replace("//", "");
                    }
                    values = date.split("/");
                    if (values.length == 3) {
                        v[0] = Integer.valueOf(values[0]);
                        v[1] = Integer.valueOf(values[1]);
                        if (values[2].length() > 2) {
                            values[2] = values[2].substring(0, 2);
                        }
                        v[2] = Integer.valueOf(values[2]);
                    } else if (values.length == 2) {
                        v[0] = 0;
                        v[1] = Integer.valueOf(values[0]);
                        if (values[1].length() > 2) {
                            values[1] = values[1].substring(0, 2);
                        }
                        v[2] = Integer.valueOf(values[1]);
                    }
                }
            }

            return v;
        }
    }

    /**
     * Orders items by name using String.compareTo. As a side effect, items whose names compare
     * equal during the sort are flagged isDuplicated and hasChanges is set.
     */
    Comparator<BirthdayItem> comparator = new Comparator<BirthdayItem>() {
        @Override
        public int compare(BirthdayItem lhs, BirthdayItem rhs) {
            int ret = lhs.name.compareTo(rhs.name);
            if (ret == 0) {
                lhs.isDuplicated = true;
                rhs.isDuplicated = true;
                hasChanges = true;
            }
            return ret;
        }
    };
}
