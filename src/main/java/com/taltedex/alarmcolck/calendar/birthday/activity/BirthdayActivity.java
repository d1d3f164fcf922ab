/*
 * Shows either a birthday list or a memorial-day list, chosen by the "isBirthday" intent extra,
 * and keeps it current. The list comes from BirthdayAlarmScheduler records, which are filtered by
 * type, turned into BirthdayItem snapshots, sorted and drawn by the inner adapter. onCreate wires
 * the views and starts a LoadBirthdaysTask. Its doInBackground calls loadBirthdays, which
 * publishes a fresh list through the volatile loadedItems field. onPostExecute copies that list
 * into items, the list the adapter reads, and toggles the empty-state layout. Reloads are also
 * started by child-activity results, by sort choices and by time, date or app update broadcasts.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.LunarCalendar;
import app.birthday.BirthdayAlarmScheduler;
import app.birthday.DaysUntilCalculator;
import app.data.LunarConverter;

import com.taltedex.alarmcolck.R;

import common.DateUtils;
import common.LoadingTask;
import common.PinyinHelper;
import common.StringUtils;

import calendarutil.DateFormatter;
import calendarutil.FestivalUtils;
import calendarutil.MemorialFormatter;
import calendarutil.TextTrimmer;

import dialog.BirthdayMenuDialog;

import settings.AppPrefs;

import app.model.BirthdayRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.taltedex.alarmcolck.util.SystemUtils;
import com.taltedex.alarmcolck.util.BroadcastHelper;
public class BirthdayActivity extends AppCompatActivity {
    /**
     * Name of the SharedPreferences file holding the sort choice under KEY_SORT_WAY. The menu
     * callback writes it; loadBirthdays and updateSortMenu read it.
     */
    public final static String PREF_NAME = "birthday";
    public final static String KEY_SORT_WAY = "sortWay";
    /**
     * Default sort when KEY_SORT_WAY has never been written. Both readers pass it as the fallback
     * value.
     */
    public final static int SORT_BY_DAYS_LEFT = 0;
    public final static int SORT_BY_NAME = 1;

    public final static int VALUE_0 = 0;
    public final static int VALUE_1 = 1;
    public final static int VALUE_2 = 2;
    public final static int VALUE_3 = 3;

    public final static String KEY_RATE = "rate";


    private TextView createButton;
    private ListView listView;
    private RelativeLayout noBirthLayout;

    /**
     * Draws rows straight from the outer items list, so it must be refreshed with
     * notifyDataSetChanged whenever items changes.
     */
    private BirthdayAdapter adapter;
    private BirthdayAlarmScheduler alarmScheduler;

    /**
     * Registered near the end of onCreate and unregistered in onDestroy; drives the reloads that
     * come from broadcasts.
     */
    private DateChangeReceiver dateChangeReceiver = new DateChangeReceiver();


    /**
     * Backing list of the adapter. It is the same instance for the whole activity's life and is
     * only refilled in onPostExecute.
     */
    private List<BirthdayItem> items = new ArrayList<>();
    /**
     * Whole list built by the latest loadBirthdays run, replaced by a single reference write.
     * Being volatile, the new reference is visible to onPostExecute when it copies it.
     */
    private volatile List<BirthdayItem> loadedItems = new ArrayList<>();
    /**
     * Read only by the LoadBirthdaysTask constructor to decide whether to set the loading message.
     * It is set to true for the first load; reloads from broadcasts and results set it false
     * first. The midnight tick leaves it as it was.
     */
    boolean showLoading = true;

    /**
     * Selects the mode everywhere: record type 0 or 1, editor class, title, empty-state text, sort
     * rules and the formatter used for row texts.
     */
    boolean isBirthday = true;

    /**
     * Opens the editor for a new entry, seeded with the current time as "startTime". Request code
     * 0 makes onActivityResult reload the list when the editor returns a result.
     */
    View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (isBirthday) {
                intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            } else {
                intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            }
            intent.putExtra("isFromBirthdayList", true);
            BirthdayActivity.this.startActivityForResult(intent, 0);
        }
    };

    /**
     * getItemAtPosition returns the adapter's BirthdayItem. The record id comes from
     * item.birthdayId, because the adapter's item id is just the row position.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BirthdayItem item = (BirthdayItem) parent.getItemAtPosition(position);
            Intent intent = new Intent();
            if (isBirthday) {
                intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
            } else {
                intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
            }
            intent.putExtra("id", item.birthdayId);
            intent.putExtra("isFromBirthdayList", true);
            BirthdayActivity.this.startActivityForResult(intent, 0);
        }
    };


    /**
     * Ascending by days until the next occurrence, so 3 sorts before 10. Ties return 0, and
     * Collections.sort is stable, so tied items keep the order the scheduler returned.
     */
    Comparator<BirthdayItem> byDaysLeft = new Comparator<BirthdayItem>() {
        @Override
        public int compare(BirthdayItem lhs, BirthdayItem rhs) {
            return lhs.daysLeft == rhs.daysLeft ? 0 : (lhs.daysLeft > rhs.daysLeft ? 1 : -1);
        }
    };

    /**
     * Orders by the pinyin sortKey with String.compareTo. That comparison is lexicographic by char
     * value and therefore case-sensitive.
     */
    Comparator<BirthdayItem> byName = new Comparator<BirthdayItem>() {
        @Override
        public int compare(BirthdayItem lhs, BirthdayItem rhs) {
            return lhs.sortKey.compareTo(rhs.sortKey);
        }
    };


    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is anchored to the tapped button and told the mode, and its choices come
            // back through menuCallback.
            BirthdayMenuDialog dialog = new BirthdayMenuDialog(BirthdayActivity.this, v, isBirthday);
            dialog.setMenuListener(menuCallback);
            dialog.show();
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaves without a result, so nothing reloads here.
            finish();
            BirthdayActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    };


    /**
     * Shared by the popup dialog and the onXxxMenuItem methods below, so both paths behave the
     * same.
     */
    BirthdayMenuDialog.BirthdayMenuListener menuCallback = new BirthdayMenuDialog.BirthdayMenuListener() {

        @Override
        public void onAddClick() {
            Intent intent = new Intent();
            if (isBirthday) {
                intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            } else {
                intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
                intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
            }
            intent.putExtra("isFromBirthdayList", true);
            BirthdayActivity.this.startActivityForResult(intent, 0);
            // Same as createClickListener, plus the custom transition animation.
            BirthdayActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }

        @Override
        public void onDeleteClick() {
            Intent intent = new Intent();
            intent.setClass(BirthdayActivity.this, DeleteBirthdayActivity.class);
            // The delete screen is told which list it works on through "isBirthdayList". Its
            // result comes back with request code 0.
            intent.putExtra("isBirthdayList", isBirthday);
            BirthdayActivity.this.startActivityForResult(intent, 0);
            BirthdayActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }

        @Override
        public void onImportClick() {
            Intent intent = new Intent();
            intent.setClass(BirthdayActivity.this, ImportTypeActivity.class);
            // Uses startActivity rather than a result request and finishes this list. When the
            // user comes back, the list is built again from a fresh launch.
            BirthdayActivity.this.startActivity(intent);
            BirthdayActivity.this.finish();
            BirthdayActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }

        @Override
        public void onSortByDate(BirthdayMenuDialog birthdayMenuDialog) {
            SharedPreferences sp = BirthdayActivity.this.getSharedPreferences(
                    PREF_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_SORT_WAY, SORT_BY_DAYS_LEFT);
            // commit writes synchronously, so the KEY_SORT_WAY value is already stored when
            // loadBirthdays reads it in the task started next.
            editor.commit();
            new LoadBirthdaysTask(BirthdayActivity.this).execute();
        }

        @Override
        public void onSortByName(BirthdayMenuDialog birthdayMenuDialog) {
            SharedPreferences sp = BirthdayActivity.this.getSharedPreferences(
                    PREF_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_SORT_WAY, SORT_BY_NAME);
            // The name sort is honoured only in birthday mode; loadBirthdays always sorts the
            // memorial list by days left.
            editor.commit();
            new LoadBirthdaysTask(BirthdayActivity.this).execute();
        }

        @Override
        public void onCancel() {
        }
    };


    /**
     * Whether the task shows a loading message is fixed at construction from showLoading, so that
     * flag must be set before the task is created.
     */
    class LoadBirthdaysTask extends LoadingTask<Integer, Integer, Integer> {
        public LoadBirthdaysTask(Context mContext) {
            super(mContext);
            if (showLoading) {
                setMessage(R.string.birthday_loading);
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            loadBirthdays();

            // The result value is not used; onPostExecute works only from loadedItems.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Refills the existing list instead of assigning a new one, because the adapter holds
            // a reference to items through the outer instance.
            items.clear();
            items.addAll(loadedItems);
            adapter.notifyDataSetChanged();
            // With no matching records, the empty-state layout, which opens the editor on tap, is
            // shown over the list.
            if (items.size() == 0) {
                noBirthLayout.setVisibility(View.VISIBLE);
            } else {
                noBirthLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps only records whose day is above 0 and whose type matches the mode: 0 for birthdays, 1
     * for memorials. Each kept record becomes a BirthdayItem. The list is then sorted by the
     * stored preference (birthdays) or by days left (memorials) and published to the field.
     */
    private void loadBirthdays() {

        // Local list that shadows the field. Only the finished, sorted list is assigned to
        // this.loadedItems, so a half-built list never reaches onPostExecute.
        List<BirthdayItem> loadedItems = new ArrayList<>();
        BirthdayRecord record;
        // One "today" is shared by every calculator call, so all daysLeft values count from the
        // same moment.
        Calendar today = Calendar.getInstance();
        List<BirthdayRecord> records = alarmScheduler.loadAlarms();
        Iterator<BirthdayRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            record = iterator.next();
            if (isBirthday) {
                if (record.getDay() > 0 && record.getType() == 0) {
                    BirthdayItem item = new BirthdayItem();
                    item.birthdayId = record.getId();
                    item.name = record.getName();
                    item.sortKey = PinyinHelper.toPinyin(record.getName());
                    item.calendarType = record.getCalendarType();
                    // Any calendarType equal to "L" ignoring case is lunar; every other value is
                    // handled as solar.
                    item.isLunar = record.getCalendarType().equalsIgnoreCase("L");
                    item.year = record.getYear();
                    item.month = record.getMonth();
                    item.day = record.getDay();
                    item.hasAge = DateFormatter.hasAgeInfo(record);
                    // Days from today to the record's next occurrence. It drives sorting, the
                    // countdown text and the colour of each row.
                    item.daysLeft = new DaysUntilCalculator(this, today, record).daysUntil();
                    loadedItems.add(item);
                }
            } else {
                if (record.getDay() > 0 && record.getType() == 1) {
                    BirthdayItem item = new BirthdayItem();
                    item.birthdayId = record.getId();
                    item.name = record.getName();
                    item.sortKey = PinyinHelper.toPinyin(record.getName());
                    item.calendarType = record.getCalendarType();
                    item.isLunar = record.getCalendarType().equalsIgnoreCase("L");
                    item.year = record.getYear();
                    item.month = record.getMonth();
                    item.day = record.getDay();
                    item.hasAge = DateFormatter.hasAgeInfo(record);
                    item.daysLeft = new DaysUntilCalculator(this, today, record).daysUntil();
                    loadedItems.add(item);
                }
            }

        }
        SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        int sortWay = sp.getInt(KEY_SORT_WAY, BirthdayActivity.SORT_BY_DAYS_LEFT);
        if (isBirthday) {
            // A stored sort value other than the two known constants leaves the list in scheduler
            // order.
            if (sortWay == BirthdayActivity.SORT_BY_DAYS_LEFT) {
                Collections.sort(loadedItems, byDaysLeft);
            } else if (sortWay == BirthdayActivity.SORT_BY_NAME) {
                Collections.sort(loadedItems, byName);
            }
        } else {
            Collections.sort(loadedItems, byDaysLeft);
        }
        // Single reference write that hands the complete list to the task's onPostExecute.
        this.loadedItems = loadedItems;

    }

    /**
     * Handles the actions added in onCreate. The app update action and TIME_SET, TIMEZONE_CHANGED
     * and DATE_CHANGED all reload without a message; ACTION_TIME_TICK reloads only on its midnight
     * minute.
     */
    class DateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.taltedex.alarmcolck.action.birthday.update")) {
                showLoading = false;
                new LoadBirthdaysTask(context).execute();
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // reload once a day, at 00:00
                Calendar calendar = Calendar.getInstance();
                // A tick arrives once a minute, so this matches only the tick at 00:00. That
                // reload recomputes every daysLeft for the new day.
                if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0) {
                    new LoadBirthdaysTask(context).execute();
                }
            } else {
                // Reached for TIME_SET, TIMEZONE_CHANGED and DATE_CHANGED, the remaining actions
                // in the filter.
                showLoading = false;
                new LoadBirthdaysTask(context).execute();
            }
        }
    }


    /**
     * Per-row snapshot of a record. month is 0-based like Calendar.MONTH, since the adapter adds 1
     * for converters. A year of 0 or less means no year was stored, which turns off conversions,
     * festivals and the memorial day count.
     */
    private class BirthdayItem {
        long birthdayId;
        String name;
        String sortKey;
        String calendarType;
        boolean isLunar;
        int year;
        int month;
        int day;
        int daysLeft;
        boolean hasAge;
    }


    /**
     * Its calendar field is shared by all rows. In getView each dated row overwrites it with that
     * row's solar date, and the memorial branch then reads it for the day count.
     */
    private class BirthdayAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        Calendar calendar;

        public BirthdayAdapter(Context mContext) {
            context = mContext;
            inflater = LayoutInflater.from(mContext);
            calendar = Calendar.getInstance();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BirthdayItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position, not birthdayId; the click listener reads the id from the item instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh holder is discarded when a recycled view is reused; the tagged holder from
            // inflation is taken instead.
            ViewHolder holder = new ViewHolder();
            View view;
            if (convertView == null) {

                view = inflater.inflate(R.layout.birthday_list_item, null);

                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.alarmIcon = (ImageView) view.findViewById(R.id.alarm);
                holder.birthText = (TextView) view.findViewById(R.id.birth);
                holder.otherText = (TextView) view.findViewById(R.id.other);
                holder.rightLayout = (LinearLayout) view.findViewById(R.id.right);
                holder.leftDaysText = (TextView) view.findViewById(R.id.left_days);
                holder.ageText = (TextView) view.findViewById(R.id.age_text);
                holder.dayAfterText = (TextView) view.findViewById(R.id.day_after);

                view.setTag(holder);

            } else {

                view = convertView;

                holder = (ViewHolder) view.getTag();
            }

            BirthdayItem item = getItem(position);

            // Whitespace is trimmed first so the 10-character limit in TextTrimmer applies to the
            // visible name.
            holder.nameText.setText(TextTrimmer.trimTo(item.name.trim(), 10));
            String dateText = "";
            String lunarDateText = "";
            if (item.isLunar) {
                // Rows without a year skip conversion, so lunarDateText stays empty and no
                // parenthesised part is added. The shared calendar also keeps the previous row's
                // date here.
                if (item.year > 0) {
                    // The lunar date goes to the converter with a 1-based month. solars[1] - 1
                    // brings the solar month back to 0-based for DateFormatter and Calendar.
                    int[] solars = LunarConverter.convert(item.year, item.month + 1, item.day);
                    int year = solars[0];
                    int month = solars[1] - 1;
                    int day = solars[2];
                    lunarDateText = DateFormatter.formatDate(context, year, month, day, !item.isLunar);
                    // Everything up to and including the first character of the nian string is cut
                    // off, leaving just the month and day of the converted date. If that string is
                    // absent, the full text is kept.
                    int index = lunarDateText.indexOf(context.getResources().getString(R.string.nian));
                    if(index > -1){
                        lunarDateText = lunarDateText.substring(index + 1,lunarDateText.length());
                    }
                    // Records the solar date of this row for the memorial day count below. set(y,
                    // m, d) keeps the field's earlier time-of-day values.
                    calendar.set(year, month, day);
                }

                // Main text is the date in its own calendar, followed by the other calendar's
                // month and day in parentheses when one was produced.
                dateText = DateFormatter.formatDate(context, item.year, item.month, item.day, item.isLunar);
                if (lunarDateText != null && !lunarDateText.equals("")) {
                    dateText += (item.isLunar ? ("(" + lunarDateText + ")") : ("(" + lunarDateText + ")"));
                }
            } else {
                if (item.year > 0) {
                    // Local Calendar that shadows the field, fixed at 09:00:00.000 on the stored
                    // solar date as the input to LunarCalendar.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(item.year, item.month, item.day, 9, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    LunarCalendar lunarCalendar = new LunarCalendar(calendar);
                    // The year passed to formatDate comes from LunarCalendar.currentYear(). The
                    // part up to the nian marker is removed just below, so only lunarMonth and
                    // lunarDay are meant to stay.
                    int lunarYear = LunarCalendar.currentYear();
                    int lunarMonth = lunarCalendar.getMonth();
                    int lunarDay = lunarCalendar.getDay();
                    lunarDateText = DateFormatter.formatDate(context, lunarYear, lunarMonth, lunarDay, !item.isLunar);
                    int index = lunarDateText.indexOf(context.getResources().getString(R.string.nian));
                    if(index > -1){
                        lunarDateText = lunarDateText.substring(index + 1,lunarDateText.length());
                    }
                    // this.calendar is needed because the local variable above hides the field;
                    // this stores the solar date for the memorial day count.
                    this.calendar.set(item.year, item.month, item.day);
                }


                dateText = DateFormatter.formatDate(context, item.year, item.month, item.day, item.isLunar);

                if (lunarDateText != null && !lunarDateText.equals("")) {
                    dateText += (item.isLunar ? ("(" + lunarDateText + ")") : ("(" + lunarDateText + ")"));
                }
            }
            holder.birthText.setText(dateText);

            if (isBirthday) {

                // In birthday mode the second line lists festivals on the row's solar date. Lunar
                // rows without a year have no solar date and get none. Solar rows without a year
                // get only the solar festival.
                String lunarFestival = "";
                String festival = "";
                if (item.isLunar) {
                    if (item.year > 0) {
                        int[] solars = LunarConverter.convert(item.year, item.month + 1, item.day);
                        int year = solars[0];
                        int month = solars[1] - 1;
                        int day = solars[2];
                        // Festivals are looked up on the converted solar date, with month + 1 back
                        // to 1-based.
                        int festivalResid = FestivalUtils.getFestivalResId(month + 1, day);
                        festival = context.getString(festivalResid);
                        int lunarfestivalResid = FestivalUtils.getLunarFestivalResId(context, year, month + 1, day);
                        lunarFestival = context.getString(lunarfestivalResid);
                    }
                } else {
                    if (item.year > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(item.year, item.month, item.day, 9, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        int festivalResid = FestivalUtils.getFestivalResId(item.month + 1, item.day);
                        festival = context.getString(festivalResid);
                        int lunarfestivalResid = FestivalUtils.getLunarFestivalResId(context, item.year, item.month + 1, item.day);
                        lunarFestival = context.getString(lunarfestivalResid);
                    } else {
                        int festivalResid = FestivalUtils.getFestivalResId(item.month + 1, item.day);
                        festival = context.getString(festivalResid);
                    }
                }

                // Lunar festival first, then the solar one after a comma: two non-empty names A
                // and B give "A,B", and one alone is shown without a comma.
                String text = "";
                if (lunarFestival != null && !lunarFestival.equals("")) {
                    text += lunarFestival;
                }
                if (festival != null && !festival.equals("")) {
                    text += (text != null && !text.equals("")) ? ("," + festival) : festival;
                }
                holder.otherText.setText(text);
            } else {
                // Counts the days from this row's date, stored above in the adapter's calendar
                // field, to now. A result of 0 shows "纪念日当天"; anything else shows "已经有" + num +
                // "天", so 12 gives "已经有12天". A memorial saved without a year has no date there
                // and shows no count.
                int num = DateUtils.daysBetween(calendar, Calendar.getInstance());
                // Rows without a year get empty text, because the shared calendar does not hold
                // their date.
                String text = "";
                if (item.year <= 0) {
                    text = "";
                } else if (num == 0) {
                    text = "纪念日当天";
                } else {
                    text = "已经有" + num + "天";
                }

                holder.otherText.setText(text);
            }
            // 0, 1 and 2 days get fixed words; any other count is the number followed by
            // birthday_days_after, so 5 becomes "5" plus that string.
            String leftDaysText = "";
            if (item.daysLeft == 0) {
                leftDaysText = context.getString(R.string.birthday_today);
            } else if (item.daysLeft == 1) {
                leftDaysText = context.getString(R.string.birthday_tomorrow);
            } else if (item.daysLeft == 2) {
                leftDaysText = context.getString(R.string.birthday_the_day_after_tomorrow);
            } else {
                leftDaysText = item.daysLeft + context.getString(R.string.birthday_days_after);
            }

            // Counts below 2, meaning today or tomorrow, use main_color; later dates use the
            // normal text colour.
            if (item.daysLeft < 2) {
                holder.leftDaysText.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                holder.leftDaysText.setTextColor(getResources().getColor(R.color.main_text_color));
            }

            // On the day itself the age code comes from getAgeToday and its day text; on other
            // days it comes from getAgeAtNext and its after text. Non-empty texts other than "生日"
            // or "出生" go in ageText. The day_after part of the countdown moves into its own view.
            if (isBirthday) {
                String resetText = "";
                if (item.daysLeft == 0) {
                    int ageCode = DateFormatter.getAgeToday(context, item.year, item.month, item.day, item.isLunar);
                    resetText = DateFormatter.getDayText(context, ageCode);
                } else {
                    int ageCode = DateFormatter.getAgeAtNext(context, item.year, item.month, item.day, item.isLunar);
                    resetText = DateFormatter.getAfterText(context, ageCode);
                }
                if (StringUtils.isEmpty(resetText) || (!resetText.equals("生日") && !resetText.equals("出生"))) {
                    holder.ageText.setVisibility(View.VISIBLE);
                    holder.ageText.setText(resetText);
                    if (leftDaysText.contains(context.getResources().getString(R.string.day_after))) {
                        holder.dayAfterText.setVisibility(View.VISIBLE);
                        holder.leftDaysText.setText(leftDaysText.replace(context.getResources().getString(R.string.day_after), ""));
                    } else {
                        holder.dayAfterText.setVisibility(View.GONE);
                        holder.leftDaysText.setText(leftDaysText);
                    }
                } else {
                    // For the plain birthday texts, a countdown that contains day_after is split:
                    // the number stays in leftDaysText, the suffix goes to dayAfterText and
                    // ageText shows birthday_text. Otherwise resetText is appended to the
                    // countdown and both extra views are hidden.
                    if (leftDaysText.contains(context.getResources().getString(R.string.day_after))) {
                        holder.leftDaysText.setText(leftDaysText.replace(context.getResources().getString(R.string.day_after), ""));
                        holder.dayAfterText.setVisibility(View.VISIBLE);
                        holder.ageText.setVisibility(View.VISIBLE);
                        holder.ageText.setText(context.getResources().getString(R.string.birthday_text));
                    } else {
                        holder.leftDaysText.setText(leftDaysText + resetText);
                        holder.ageText.setVisibility(View.GONE);
                        holder.dayAfterText.setVisibility(View.GONE);
                    }
                }
            } else {
                // Same layout rules as the birthday branch, but texts come from MemorialFormatter.
                // A resetText of exactly "纪念日" is replaced by memorial_text, and the day_after
                // suffix is not split there.
                String resetText = "";
                if (item.daysLeft == 0) {
                    int ageCode = DateFormatter.getAgeToday(context, item.year, item.month, item.day, item.isLunar);
                    resetText = MemorialFormatter.getDayText(context, ageCode);
                } else {
                    int ageCode = DateFormatter.getAgeAtNext(context, item.year, item.month, item.day, item.isLunar);
                    resetText = MemorialFormatter.getAfterText(context, ageCode);
                }
                if (StringUtils.isEmpty(resetText) || !resetText.equals("纪念日")) {
                    holder.ageText.setVisibility(View.VISIBLE);
                    holder.ageText.setText(resetText);
                    if (leftDaysText.contains(context.getResources().getString(R.string.day_after))) {
                        holder.dayAfterText.setVisibility(View.VISIBLE);
                        holder.leftDaysText.setText(leftDaysText.replace(context.getResources().getString(R.string.day_after), ""));
                    } else {
                        holder.dayAfterText.setVisibility(View.GONE);
                        holder.leftDaysText.setText(leftDaysText);
                    }
                } else {
                    holder.leftDaysText.setText(leftDaysText);
                    holder.ageText.setVisibility(View.VISIBLE);
                    holder.ageText.setText(context.getResources().getString(R.string.memorial_text));
                    holder.dayAfterText.setVisibility(View.GONE);
                }
            }


            return view;
        }


        class ViewHolder {
            TextView nameText;
            ImageView alarmIcon;
            TextView birthText;
            TextView otherText;
            LinearLayout rightLayout;
            TextView leftDaysText;
            TextView ageText;
            TextView dayAfterText;
        }

    }


    /**
     * Marks the active birthday sort in a sub-menu: index 3 is days left, index 4 is name. One
     * gets the checked icon and the other's icon is cleared. In memorial mode the icons are left
     * untouched.
     */
    public void updateSortMenu(MenuItem bi) {
        SharedPreferences sp = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        int sortWay = sp.getInt(KEY_SORT_WAY, BirthdayActivity.SORT_BY_DAYS_LEFT);

        if (isBirthday) {
            if (sortWay == BirthdayActivity.SORT_BY_DAYS_LEFT) {
                bi.getSubMenu().getItem(4).setIcon(null);
                bi.getSubMenu().getItem(3).setIcon(R.drawable.birthday_menu_dialog_sort_checked);
            } else {
                bi.getSubMenu().getItem(3).setIcon(null);
                bi.getSubMenu().getItem(4).setIcon(R.drawable.birthday_menu_dialog_sort_checked);
            }
        }

    }

    /**
     * Entry points for menu items; each one forwards to menuCallback so it acts like the popup
     * dialog.
     */
    public void onAddMenuItem(MenuItem bi) {
        menuCallback.onAddClick();
    }

    public void onDeleteMenuItem(MenuItem bi) {
        menuCallback.onDeleteClick();
    }

    public void onImportMenuItem(MenuItem bi) {
        menuCallback.onImportClick();
    }

    public void onSortByNameMenuItem(MenuItem bi) {
        // null is passed for the dialog, which the sort callbacks never read.
        menuCallback.onSortByName(null);
    }

    public void onSortByDateMenuItem(MenuItem bi) {
        menuCallback.onSortByDate(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is shared by every child started for a result. The list reloads only
        // when a child returns a result other than RESULT_CANCELED.
        if (requestCode == 0 && resultCode != RESULT_CANCELED) {
            // Reloads after a child result run without the loading message.
            showLoading = false;
            new LoadBirthdaysTask(BirthdayActivity.this).execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: alarmScheduler and isBirthday must be set, and the adapter attached,
        // before the first LoadBirthdaysTask runs. loadBirthdays uses the scheduler and the mode,
        // and onPostExecute notifies the adapter.
        super.onCreate(savedInstanceState);

        // The last argument is true only when the stored theme type equals "light".
        SystemUtils.setStatusBarColorCompat(this, 0,
                new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.birthday_main);

        alarmScheduler = BirthdayAlarmScheduler.getInstance(this);

        // Defaults to the birthday list when the extra is missing.
        isBirthday = getIntent().getBooleanExtra("isBirthday", true);

        Button rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setBackgroundResource(R.drawable.brith_menu);
        rightButton.setOnClickListener(menuClickListener);

        ImageView backButton = (ImageView) findViewById(R.id.left_button);
        backButton.setOnClickListener(backClickListener);
        TextView titleButton = (TextView) findViewById(R.id.title_text);
        if (isBirthday) {
            titleButton.setText(R.string.birthday_list);
        } else {
            titleButton.setText(R.string.memorial_list);
        }
        ImageView rightImage = (ImageView) findViewById(R.id.right_img);
        rightImage.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.list);
        adapter = new BirthdayAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        createButton = (TextView) findViewById(R.id.create_birthday);
        createButton.setOnClickListener(createClickListener);

        ImageView iconImage = (ImageView) findViewById(R.id.no_data_icon);
        TextView nodata = (TextView) findViewById(R.id.no_text);
        if (isBirthday) {
            nodata.setText("暂无添加生日");
            iconImage.setBackgroundResource(R.drawable.no_birth_icon);
        } else {
            nodata.setText("暂无添加纪念日");
            iconImage.setBackgroundResource(R.drawable.memor_list_no_data_icon);
        }
        noBirthLayout = (RelativeLayout) findViewById(R.id.no_birth_layout);
        // Hidden until the first load finishes; onPostExecute shows it only for an empty list.
        noBirthLayout.setVisibility(View.GONE);
        // Tapping the empty state acts like the create button: it opens the editor for a new entry
        // with request code 0.
        noBirthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (isBirthday) {
                    intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
                    intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
                } else {
                    intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
                    intent.putExtra("startTime", Calendar.getInstance().getTimeInMillis());
                }
                intent.putExtra("isFromBirthdayList", true);
                BirthdayActivity.this.startActivityForResult(intent, 0);
            }
        });

        // The first load shows the loading message; later reloads clear this flag first.
        showLoading = true;
        new LoadBirthdaysTask(this).execute();

        // Time, time-zone and date changes can shift every daysLeft value, and the app's own
        // update action signals changed records. Each of them triggers a reload in
        // DateChangeReceiver.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.DATE_CHANGED");

        intentFilter.addAction("com.taltedex.alarmcolck.action.birthday.update");
        BroadcastHelper.getInstance().registerReceiver(this, dateChangeReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        // Stops broadcast-driven reloads before the activity goes away.
        unregisterReceiver(dateChangeReceiver);
        super.onDestroy();
    }

}
