/*
 * Lets the user pick saved birthdays, or memorials when the intent extra "isBirthdayList" is
 * false, and delete them in one batch. onCreate builds the title bar, the selection buttons and
 * the list. LoadTask then fills its own list from BirthdayAlarmScheduler, sorts it, and in
 * onPostExecute copies it into the shared items list. ListAdapter, the click handlers and
 * countSelected all read that items list. The delete button counts the selections and asks for
 * confirmation; DeleteTask then deletes each selected record locally, uploads the records the
 * scheduler still returns when online and logged in, and finishes with result code 3.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.LunarCalendar;
import app.birthday.BirthdayAlarmScheduler;
import app.birthday.DaysUntilCalculator;
import app.calendar.reminder.SyncManager;
import app.data.LunarConverter;

import com.baidu.mobstat.StatService;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.util.SystemUtils;

import common.DateUtils;
import common.LoadingTask;
import common.PinyinHelper;

import calendarutil.DateFormatter;
import calendarutil.FestivalUtils;
import calendarutil.TextTrimmer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import settings.AppPrefs;
import app.model.BirthdayRecord;

public class DeleteBirthdayActivity extends AppCompatActivity {

    /**
     * 布局控件
     */
    private ListView listView;
    /**
     * Assigned in initButtons; updateSelectHint writes to it, so nothing may call updateSelectHint
     * before initButtons has run.
     */
    private TextView selectHint;

    /**
     * 列表项
     */
    private List<ItemInfo> items = new ArrayList<ItemInfo>();

    /**
     * 数据库
     */
    private BirthdayAlarmScheduler alarmScheduler;

    /**
     * 是否全选
     */
    boolean allSelected = false;

    /**
     * 是否是生日
     */
    boolean isBirthday = true;
    /**
     * Taken from countSelected when the delete button is pressed, and put into the confirmation
     * message.
     */
    private int selectedCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setStatusBarColorCompat(this,0, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.birthday_delete);
        // Read before initViews because the title, the hint text and LoadTask's record filter all
        // branch on isBirthday.
        isBirthday = getIntent().getBooleanExtra("isBirthdayList",true);
        initViews();
        initData();

    }

    private void initData() {
        // Default result for backing out; only DeleteTask replaces it, with 3, after a finished
        // deletion.
        setResult(RESULT_CANCELED);
        alarmScheduler = BirthdayAlarmScheduler.getInstance(this);
        // Runs after initViews so listView already exists when onPostExecute attaches the adapter.
        LoadTask loadTask = new LoadTask(this);
        loadTask.execute(new Integer[0]);
    }

    private void initList() {

        listView = (ListView) findViewById(R.id.delete_list);
        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "选择删除项");

                ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
                ItemInfo item = listAdapter.getItem(position);
                // Toggles the tapped row; the adapter returns the same ItemInfo object held in
                // items, so the change is kept.
                item.selected = !item.selected;

                // 刷新hint
                int count = 0;
                // Recounts every item instead of adding or subtracting one, so the hint stays
                // right after select-all or an inversion.
                for (ItemInfo itemInfo : items) {
                    if (itemInfo.selected) {
                        count += 1;
                    }
                }
                updateSelectHint(count);
                listAdapter.notifyDataSetChanged();
            }
        });
        listView.setCacheColorHint(0);


    }

    private void initButtons() {

        selectHint = (TextView) findViewById(R.id.select_hint);
        // Shows zero at startup because items is still empty until LoadTask finishes.
        updateSelectHint(0);

        final Button selectAllNone = (Button) findViewById(R.id.select_all);
        selectAllNone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The button alternates: a press that sets allSelected selects every item, and the
                // next press inverts each item.
                allSelected = !allSelected;

                if (allSelected) {
                    selectAllNone.setText(R.string.birthday_reverse_select);
                    StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "选择全部");
                    int count = 0;
                    for (ItemInfo itemInfo : items) {
                        itemInfo.selected = true;
                        count += 1;
                    }
                    updateSelectHint(count);
                    ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
                    // The adapter is null until LoadTask's onPostExecute sets it, so the refresh
                    // is skipped if pressed before the first load.
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                } else {
                    // Inverts rather than clears. After a plain select-all this deselects
                    // everything, but rows changed by hand in between flip too: with 5 rows all
                    // selected and one tapped off, this press leaves 1 selected.
                    StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "反选");
                    selectAllNone.setText(R.string.birthday_select_all);
                    int count = 0;
                    for (ItemInfo itemInfo : items) {
                        itemInfo.selected = !itemInfo.selected;
                        if (itemInfo.selected) {
                            count += 1;
                        }
                    }
                    updateSelectHint(count);
                    ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                }

            }
        });

        final Button selectReverse = (Button) findViewById(R.id.select_reverse);
        // Hidden at startup; its handler inverts each item the same way the select-all button's
        // second press does.
        selectReverse.setVisibility(View.GONE);
        selectReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "反选");

                int count = 0;
                for (ItemInfo itemInfo : items) {
                    itemInfo.selected = !itemInfo.selected;
                    if (itemInfo.selected) {
                        count += 1;
                    }
                }
                updateSelectHint(count);
                ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * 标题栏
     */
    private void initTitleBar() {

        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (isBirthday) {
            titleText.setText(R.string.birthday_delete_birthday2);
        } else {
            titleText.setText(R.string.memorial_delete_memorial2);
        }


        // 返回按钮
        ImageView goBack = (ImageView) findViewById(R.id.left_button);
        goBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "回退");
                finish();
            }
        });

        // The right button of the title bar serves as the delete button on this screen.
        Button deleteBirthday = (Button) findViewById(R.id.right_button);
        deleteBirthday.setText("删除");

        deleteBirthday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "删除");
                selectedCount = countSelected();
                // With nothing selected a toast is shown instead of the dialog, so DeleteTask
                // never runs on an empty selection.
                if (selectedCount > 0) {
                    CustomDialog.Builder cusDialog = new CustomDialog.Builder(DeleteBirthdayActivity.this);
                    if (isBirthday) {
                        // The format string receives the count, so 3 selected rows put 3 into the
                        // message.
                        cusDialog.setMessage(String.format(getString(R.string.birthday_delete_confirm), selectedCount));
                    } else {
                        cusDialog.setMessage(String.format(getString(R.string.memorial_delete_confirm), selectedCount));
                    }
                    cusDialog.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "确认删除");
                            // 执行删除
                            DeleteTask deleteTask = new DeleteTask(DeleteBirthdayActivity.this);
                            deleteTask.execute(new Integer[0]);
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            StatService.onEvent(DeleteBirthdayActivity.this, "DeleteBirthdayActivity", "取消删除");
                        }
                    }).create().show();
                } else {
                    if (isBirthday) {
                        Toast.makeText(DeleteBirthdayActivity.this, R.string.birthday_delete_no_select, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DeleteBirthdayActivity.this, R.string.memorial_delete_no_select, Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
    }

    private void initViews() {
        // Order matters: initButtons assigns selectHint and calls updateSelectHint(0), and
        // initList wires up the listView that the button handlers refresh.
        initTitleBar();
        initButtons();
        initList();

    }

    /**
     * 返回选择的Item数量
     */
    private int countSelected() {
        // Scans every row; used when the delete button is pressed, while the click handlers keep
        // their own counts for the hint.
        int count = 0;
        for (ItemInfo item : items) {
            if (item.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * 从数据库中删除选中数据
     */
    private void deleteSelected() {
        // Collects records for a remote upload after the local deletes.
        List<BirthdayRecord> records = new ArrayList<>();
        for (ItemInfo item : items) {
            if (item.selected) {
                // Deletes locally first, then reads the record back by id; only records the
                // scheduler still returns after the local delete are queued for upload.
                alarmScheduler.deleteAlarmLocal(item.id);
                BirthdayRecord record = alarmScheduler.getAlarmById(item.id);
                if (record != null) {
                    records.add(record);
                }
            }
        }
        // Uploads only when at least one record was collected, the network is available and an
        // account is logged in; otherwise only the local deletes take effect.
        if (records.size() > 0 && SystemUtils.isNetworkAvailable(this) && AccountManager.isLoggedIn(this)) {
            SyncManager syncManager = new SyncManager<>(this);
            syncManager.uploadRecords(records, "calbirth", "createdTime");
        }
    }

    private void updateSelectHint(int count) {
        String str;
        if (isBirthday) {
            str = String.format(getString(R.string.birthday_select_birthday), count);
        } else {
            str = String.format(getString(R.string.memorial_select_memorial), count);
        }

        // Finds the first occurrence of the count's digits in the formatted hint. For a count of
        // 12, start is the index of '1' and end is start + 2, then one more, so the span covers
        // both digits and the character after them.
        int start = str.indexOf("" + count);
        int end = start + ("" + count).length();

        end = end + 1;

        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // Colours that range with #2dd8aa.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#2dd8aa"));
        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectHint.setText(builder);
    }


    /**
     * Row model built by LoadTask from a BirthdayRecord. The month is 0-based: getView adds 1
     * before lunar conversion and festival lookups. selected is the only field this screen changes
     * after loading.
     */
    private class ItemInfo {
        long id;
        String name;
        String sortKey;
        boolean isLunar;
        int year, month, day;
        int daysLeft;
        boolean selected;

        /**
         * Number of alarms attached to the record.
         */
        int reminderFlag;

    }

    /**
     * 刷新生日数据
     */
    class LoadTask extends LoadingTask<Integer, Integer, Integer> {

        /**
         * Built apart from items so the adapter keeps showing the old rows until onPostExecute
         * swaps them in.
         */
        List<ItemInfo> list;

        public LoadTask(Context context) {
            super(context);
            this.list = new ArrayList<>();

            setMessage(R.string.birthday_loading);
        }

        @Override
        protected Integer doInBackground(Integer... param) {
            list.clear();
            // A single "now" shared by every DaysUntilCalculator call, so all countdowns are
            // measured from the same instant.
            Calendar now = Calendar.getInstance();
            List<BirthdayRecord> alarms = alarmScheduler.loadAlarms();
            for (BirthdayRecord record : alarms) {
                if (isBirthday) {
                    // Birthdays are records of type 0 with a day above 0; the memorial branch
                    // takes type 1. Records whose day is 0 or less are skipped in both branches.
                    if (record.getDay() > 0 && record.getType() == 0) {
                        ItemInfo item = new ItemInfo();
                        item.id = record.getId();
                        item.name = record.getName();
                        item.sortKey = PinyinHelper.getSortKey(record.getName());
                        item.reminderFlag = record.getAlarms().size();
                        // "L" in either case marks a lunar date; any other calendar type is
                        // treated as solar.
                        item.isLunar = record.getCalendarType().equalsIgnoreCase("L");
                        item.year = record.getYear();
                        item.month = record.getMonth();
                        item.day = record.getDay();
                        item.selected = false;
                        item.daysLeft = new DaysUntilCalculator(DeleteBirthdayActivity.this, now, record).daysUntil();
                        list.add(item);
                    }
                } else {
                    if (record.getDay() > 0 && record.getType() == 1) {
                        ItemInfo item = new ItemInfo();
                        item.id = record.getId();
                        item.name = record.getName();
                        item.sortKey = PinyinHelper.getSortKey(record.getName());
                        item.reminderFlag = record.getAlarms().size();
                        item.isLunar = record.getCalendarType().equalsIgnoreCase("L");
                        item.year = record.getYear();
                        item.month = record.getMonth();
                        item.day = record.getDay();
                        item.selected = false;
                        item.daysLeft = new DaysUntilCalculator(DeleteBirthdayActivity.this, now, record).daysUntil();
                        list.add(item);
                    }
                }
            }

            // 排序
            SharedPreferences prefs = getSharedPreferences("birthday", MODE_PRIVATE);
            // sortWay from the "birthday" preferences: 0 sorts by countdown, 1 by name key, and
            // any other value keeps the scheduler's load order. Memorials always sort by
            // countdown.
            int sortWay = prefs.getInt("sortWay", 0);
            if (isBirthday) {
                if (sortWay == 0) {
                    Collections.sort(list, byCountdown);
                } else if (sortWay == 1) {
                    Collections.sort(list, byName);
                }
            } else {
                Collections.sort(list, byCountdown);
            }


            // The result value is unused; onPostExecute only reads list.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Refills the existing items list rather than replacing the reference, because the
            // adapter and the handlers read items directly.
            items.clear();
            items.addAll(list);
            ListAdapter adapter;
            // The first load creates and attaches the adapter; later loads reuse it.
            if (listView.getAdapter() == null) {
                adapter = new ListAdapter(DeleteBirthdayActivity.this);
                listView.setAdapter(adapter);
            } else {
                adapter = (ListAdapter) listView.getAdapter();
            }
            adapter.notifyDataSetChanged();

        }

        Comparator<ItemInfo> byCountdown = new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                // Ascending countdown: daysLeft 3 against 10 gives -7, so the entry 3 days away
                // comes first.
                return lhs.daysLeft - rhs.daysLeft;
            }
        };

        Comparator<ItemInfo> byName = new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                // Compares the sort keys that PinyinHelper built from the names.
                return lhs.sortKey.compareTo(rhs.sortKey);
            }
        };
    }

    class ListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * Shared by all rows. getView sets it to the solar date of the row being bound, but only
         * when that row's year is positive; the memorial branch reads it for the day count.
         */
        Calendar calendar;

        class ViewHolder {
            ImageView selectIcon;
            TextView nameView;
            ImageView alarmIcon;
            TextView birthView;
            TextView otherView;
        }

        public ListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            calendar = Calendar.getInstance();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ItemInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; the record id is held in ItemInfo.id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag; a new row is inflated and
            // gets a fresh holder.
            if (convertView == null) {
                view = inflater.inflate(R.layout.birthday_delete_list_item, null);
                holder = new ViewHolder();
                holder.selectIcon = (ImageView) view.findViewById(R.id.select);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.alarmIcon = (ImageView) view.findViewById(R.id.alarm);
                holder.birthView = (TextView) view.findViewById(R.id.birth);
                holder.otherView = (TextView) view.findViewById(R.id.other);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            ItemInfo itemInfo = getItem(position);
            if (itemInfo != null) {
                if (itemInfo.selected) {
                    holder.selectIcon.setBackgroundResource(R.drawable.birthday_friend_selected2);
                } else {
                    holder.selectIcon.setBackgroundResource(R.drawable.birthday_friend_unselected);
                }

                // The name is stripped of whitespace, then limited by TextTrimmer with a limit of
                // 10.
                holder.nameView.setText(TextTrimmer.trimTo(itemInfo.name.trim(), 10));

                String birth = "";
                // Lunar records show the lunar date followed by its solar equivalent in brackets;
                // solar records show the solar date followed by its lunar date. The bracketed part
                // appears only when the year is above 0.
                if (itemInfo.isLunar) {
                    String solar = "";
                    if (itemInfo.year > 0) {
                        // LunarConverter takes a 1-based month; the month it returns is reduced by
                        // one back to 0-based, and the date is formatted as solar because !isLunar
                        // is false here.
                        int[] lunarDate = LunarConverter.lunarToSolar(itemInfo.year, itemInfo.month + 1, itemInfo.day);
                        int year = lunarDate[0];
                        int month = lunarDate[1] - 1;
                        int day = lunarDate[2];
                        solar = DateFormatter.formatDate(context, year, month, day, !itemInfo.isLunar);
                        // Stores the converted solar date for the memorial day count below.
                        calendar.set(year, month, day);
                    }
                    birth = DateFormatter.formatDate(context, itemInfo.year, itemInfo.month, itemInfo.day, itemInfo.isLunar);
                    if (solar == null || solar.equals("")) ;
                    else {
                        birth += "(" + solar + ")";
                    }
                } else {
                    String lunar = "";
                    if (itemInfo.year > 0) {
                        Calendar c = Calendar.getInstance();
                        c.set(itemInfo.year, itemInfo.month, itemInfo.day, 9, 0, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        // LunarCalendar is built from the date at 09:00:00.000; the lunar year
                        // comes from the static getLunarYear, the month and day from the instance.
                        LunarCalendar lc = new LunarCalendar(c);
                        // 显示农历日期
                        int year = LunarCalendar.getLunarYear();
                        int month = lc.getLunarMonth();
                        int day = lc.getLunarDay();
                        // Formatted as lunar because !isLunar is true on this branch.
                        lunar = DateFormatter.formatDate(context, year, month, day, !itemInfo.isLunar);
                        calendar.set(itemInfo.year, itemInfo.month, itemInfo.day);
                    }
                    birth = DateFormatter.formatDate(context, itemInfo.year, itemInfo.month, itemInfo.day, itemInfo.isLunar);
                    if (lunar == null || lunar.equals("")) ;
                    else {
                        birth += "(" + lunar + ")";
                    }
                }
                holder.birthView.setText(birth);

                String other = "";
                // For birthdays the third line lists festivals that fall on the date; memorials
                // show the number of days elapsed instead.
                if (isBirthday) {
                    String solarFestivalName = "";
                    String lunarFestivalName = "";
                    if (itemInfo.isLunar) {
                        if (itemInfo.year > 0) {

                            // For lunar records both festival lookups use the converted solar
                            // date, with the month made 1-based.
                            int[] lunarDate = LunarConverter.lunarToSolar(itemInfo.year, itemInfo.month + 1, itemInfo.day);
                            int year = lunarDate[0];
                            int month = lunarDate[1] - 1;
                            int day = lunarDate[2];

                            // 获取阳历节日
                            int festival = FestivalUtils.getFestivalResId(month + 1, day);
                            solarFestivalName = context.getString(festival);
                            festival = FestivalUtils.getLunarFestivalResId(context, year, month + 1, day);
                            lunarFestivalName = context.getString(festival);

                        }
                    } else {
                        if (itemInfo.year > 0) {

                            Calendar c = Calendar.getInstance();
                            c.set(itemInfo.year, itemInfo.month, itemInfo.day, 9, 0, 0);
                            c.set(Calendar.MILLISECOND, 0);

                            // 获取阳历节日
                            int festival = FestivalUtils.getFestivalResId(itemInfo.month + 1, itemInfo.day);
                            solarFestivalName = context.getString(festival);
                            festival = FestivalUtils.getLunarFestivalResId(context, itemInfo.year, itemInfo.month + 1, itemInfo.day);
                            lunarFestivalName = context.getString(festival);
                        } else {
                            // 获取阳历节日
                            int festival = FestivalUtils.getFestivalResId(itemInfo.month + 1, itemInfo.day);
                            solarFestivalName = context.getString(festival);

                        }
                    }

                    // Joins the names with the lunar festival first and a comma only when both are
                    // present, for example "A,B", or just "B" when there is no lunar festival.
                    if (lunarFestivalName == null || lunarFestivalName.equals("")) ;
                    else {
                        other += lunarFestivalName;
                    }
                    if (solarFestivalName == null || solarFestivalName.equals("")) ;
                    else {

                        if (other == null || other.equals("")) ;
                        else {
                            other += ",";
                        }

                        other += solarFestivalName;
                    }
                } else {
                    Calendar today = Calendar.getInstance();
                    // 如果是纪念日，显示已经有多少天了
                    int days = DateUtils.daysBetween(calendar, today);
                    // Checked before the day count because calendar is not updated for a row with
                    // no year, so it would still hold an earlier row's date.
                    if (itemInfo.year <= 0) {
                        // A memorial saved without a year has no date to count from.
                        other = "";
                    } else if (days == 0) {
                        // A difference of 0 shows the anniversary-day text; any other value shows
                        // the elapsed-day count.
                        other = "纪念日当天";
                    } else {
                        other = "已经有" + days + "天";
                    }
                }

                holder.otherView.setText(other);
            }

            return view;
        }
    }


    /**
     * Runs deleteSelected under LoadingTask with the deleting message set in the constructor.
     */
    class DeleteTask extends LoadingTask<Integer, Integer, Integer> {

        public DeleteTask(Context context) {
            super(context);

            setMessage(R.string.birthday_deleting);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            deleteSelected();
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Result 3 signals that the selected entries were deleted; the activity then closes
            // with the out and enter animations.
            setResult(3);
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    }


}
