/*
 * Shows the detail cards for one festival or solar term and lets the user step left and right
 * through the whole list of them. onCreate reads the name and date from the intent, loads either
 * the solar-term list or the holiday list from HolidayManager, drops entries of type 0, and finds
 * the starting index. It then builds the list view, the title bar and finally the cards. The
 * fields days and currentIndex are shared by every step: showDay moves currentIndex, rebuilds the
 * header, reloads the cards through loadDetailData and relabels the neighbour captions. Cards come
 * from a JSON string on the AlarmInfo that HolidayManager returns for the name, parsed with Gson
 * into an AreaCardGroup.
 */
package com.taltedex.alarmcolck.calendar;

import app.alarm.LunarCalendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.adapter.HolidayDetailAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.data.AreaCardGroup;
import app.data.CalendarEntry;

import app.calendar.reminder.AlarmInfo;
import app.calendar.reminder.DateHelper;
import app.calendar.reminder.HolidayManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import common.ScreenUtils;
import common.StringUtils;

/**
 * 节点节气日期详情页
 */
public class HolidayDetailActivity extends AppCompatActivity {

    RelativeLayout leftButton;
    RelativeLayout rightButton;

    String holidayName;

    RecyclerView recyclerView;

    HolidayDetailAdapter adapter;

    /**
     * List handed to the adapter. It is cleared and refilled in place, so the adapter keeps seeing
     * the same list object.
     */
    List<AreaCardGroup.Card> detailItems = new ArrayList<>();

    TextView upText;
    TextView nextText;

    TextView nameText;
    TextView currentNameText;

    private int scrollPosition = 0;

    ImageView backButton;

    boolean fromMain = false;

    /**
     * After onCreate, holds only entries whose type is not 0. currentIndex is an index into this
     * filtered list.
     */
    List<CalendarEntry> days = new ArrayList<>();
    int currentIndex = 0;

    RelativeLayout titleLayout;
    String date;

    boolean isSolarTerm = false; // 是否节气

    /**
     * Set when the page is opened from a notification. In that case, leaving by the back button or
     * the back key starts MainActivity before finishing.
     */
    boolean fromNotify = false;

    /**
     * Hides the left arrow on the first entry and the right arrow on the last, so the arrows
     * cannot step past either end of days.
     */
    private void updateNavigation() {
        currentNameText.setText(holidayName);
        if (currentIndex == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (currentIndex == days.size() - 1) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the festival up by holidayName. If nothing is found, or the JSON is blank or parses to
     * null, it returns without touching detailItems, so the cards already on screen stay.
     */
    private void loadDetailData() {
        HolidayManager holidayManager = new HolidayManager();
        AlarmInfo alarmInfo = holidayManager.queryFestival(HolidayDetailActivity.this, holidayName);
        if (alarmInfo == null) {
            return;
        }
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization().disableHtmlEscaping().create();

        AreaCardGroup calendarCardGroup = null;
        String jsonData = alarmInfo.getSolarDate();
        if (!StringUtils.isBlank(jsonData)) {
            calendarCardGroup = gson.fromJson(jsonData, new TypeToken<AreaCardGroup>() {
            }.getType());
        }
        if (calendarCardGroup != null) {
            detailItems.clear();
            detailItems.addAll(calendarCardGroup.getCards());
            // Refreshes the whole list, since the number of cards can differ between festivals.
            adapter.notifyDataSetChanged();
        }

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from a notification, MainActivity is started before this page
                // finishes.
                if (fromNotify) {
                    Intent intent = new Intent(HolidayDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        nameText = (TextView) findViewById(R.id.name);
        currentNameText = (TextView) findViewById(R.id.curr_name);
        leftButton = findViewById(R.id.left_bt);
        rightButton = findViewById(R.id.right_bt);
        // The arrow buttons move one entry through days via showDay; updateNavigation hides them
        // at the ends.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDay(currentIndex - 1);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDay(currentIndex + 1);
            }
        });
        TextView jieriButton = findViewById(R.id.jieri_bt);
        jieriButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HolidayActivity is started only when the page was opened with "is_from_mian" set
                // true. Either way this page then closes.
                if (fromMain) {
                    Intent intent = new Intent(HolidayDetailActivity.this, HolidayActivity.class);
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                finish();
            }
        });
        // Runs after both arrow views are found and after onCreate has set currentIndex, so the
        // arrows match the starting entry.
        updateNavigation();
    }

    private void setupRecyclerView() {
        // The adapter is created here, before loadDetailData runs in onCreate, because
        // loadDetailData calls notifyDataSetChanged on it.
        adapter = new HolidayDetailAdapter(this, detailItems, holidayName, date);

        upText = (TextView) findViewById(R.id.up_text);
        nextText = (TextView) findViewById(R.id.next_text);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both scroll callbacks only forward to the superclass.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The captions show the neighbours' names only when a neighbour exists, is of type 1 and
        // has a name; otherwise the caption keeps its layout text. For example, with currentIndex
        // 0 only nextText can be set.
        if (days != null && days.size() > currentIndex + 1) {
            CalendarEntry nextCalendarEntry = days.get(currentIndex + 1);
            if (nextCalendarEntry != null && nextCalendarEntry.getType() == 1 && nextCalendarEntry.getName() != null) {
                nextText.setText(nextCalendarEntry.getName());
            }
        }

        if (days != null && currentIndex - 1 >= 0) {
            CalendarEntry upCalendarEntry = days.get(currentIndex - 1);
            if (upCalendarEntry != null && upCalendarEntry.getType() == 1 && upCalendarEntry.getName() != null) {
                upText.setText(upCalendarEntry.getName());
            }
        }
    }

    /**
     * Resets scrollPosition to 0 when item 0 is fully visible, that is, when the list is scrolled
     * to its top.
     */
    private void resetScrollIfTop() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (pos == 0) {
            scrollPosition = 0;
        }
    }

    /**
     * Reads days.get(location), so callers must pass an index inside days.
     */
    private void showDay(int location) {
        this.currentIndex = location;
        CalendarEntry calendarEntry = days.get(location);
        if (calendarEntry != null) {
            // Only type 1 entries update the header and cards. For any other type the header stays
            // on the previous entry, even though currentIndex has already moved.
            if (calendarEntry.getType() == 1) {
                String dateText = "";
                // A 10-character date is parsed as yyyy-MM-dd. Holidays then show the lunar text
                // from LunarCalendar; other entries show month and day, adding 1 because
                // Calendar.MONTH counts from 0.
                if (calendarEntry.getDateText() != null && calendarEntry.getDateText().length() == 10) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date csDate = null;
                    try {
                        csDate = dateFormat.parse(calendarEntry.getDateText());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(csDate);
                        if (calendarEntry.isHoliday()) { // 节日
                            LunarCalendar lunarCalendar = new LunarCalendar(calendar);
                            dateText = lunarCalendar.getLunarText();
                        } else { // 节气
                            dateText = DateHelper.padTwo(calendar.get(Calendar.MONTH) + 1)
                                    + "月" + DateHelper.padTwo(calendar.get(Calendar.DAY_OF_MONTH)) + "日";
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Date text of any other length, including null, is passed through unchanged.
                    dateText = calendarEntry.getDateText();
                }
                this.holidayName = calendarEntry.getName();
                this.date = dateText;
                // holidayName is updated before loadDetailData, which looks the cards up by that
                // field.
                adapter.setHeaderInfo(holidayName, dateText);

                loadDetailData();

                updateNavigation();
            }
        }

        // The neighbour captions are refreshed on every move. A neighbour that is not type 1
        // leaves its caption with the text it had before.
        if (days.size() > location + 1) {
            CalendarEntry nextCalendarEntry = days.get(location + 1);
            if (nextCalendarEntry != null) {
                if (nextCalendarEntry.getType() == 1) {
                    nextText.setText(nextCalendarEntry.getName());
                }
            }
        }
        if (location - 1 >= 0) {
            CalendarEntry upCalendarEntry = days.get(location - 1);
            if (upCalendarEntry != null) {
                if (upCalendarEntry.getType() == 1) {
                    upText.setText(upCalendarEntry.getName());
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_detail_layout);

        ScreenUtils.setTransparentStatusBar(this, Color.TRANSPARENT);

        // name selects the starting entry and its cards; date fills the header until showDay
        // replaces it.
        holidayName = getIntent().getStringExtra("name");
        date = getIntent().getStringExtra("date");

        // Callers must use exactly the key "is_from_mian" to set fromMain.
        if (getIntent().hasExtra("is_from_mian")) {
            fromMain = getIntent().getBooleanExtra("is_from_mian", false);
        }
        isSolarTerm = getIntent().getBooleanExtra("is_solar_term", false);

        if (getIntent().hasExtra("is_from_notify")) {
            // The StatService event is sent whenever the extra is present, whatever its boolean
            // value.
            StatService.onEvent(HolidayDetailActivity.this,"点击通知栏节日节气","点击通知栏节日节气");
            fromNotify = getIntent().getBooleanExtra("is_from_notify", false);
        }

        days.clear();

        HolidayManager holidayManager = new HolidayManager();
        if (isSolarTerm) {
            days.addAll(holidayManager.getSolarTerms(this));
        } else {
            days.addAll(holidayManager.getHolidayEntries());
        }
        // One pass both finds the starting index and removes type 0 entries. The i-- after remove
        // makes the loop revisit the slot the next entry slid into, so matches are recorded at
        // their filtered positions. Example: for [A type 0, B, C] with name C, A is removed, B
        // lands at 0 and C matches at 1. If no name matches, currentIndex stays 0; if several
        // match, the last one wins.
        for (int i = 0; i < days.size(); i++) {
            CalendarEntry calendarEntry = days.get(i);
            String name = calendarEntry.getName();
            if (!StringUtils.isBlank(name)) {
                if (name.equals(holidayName) && calendarEntry.getType() != 0) {
                    currentIndex = i;
                }
            }
            if (calendarEntry.getType() == 0) {
                days.remove(i--);
            }
        }

        // Order matters: the adapter must exist before loadDetailData, and the captions set in
        // setupRecyclerView need days filtered and currentIndex set.
        setupRecyclerView();
        initViews();
        loadDetailData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key does the same as the back button and returns false after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromNotify) {
                Intent intent = new Intent(HolidayDetailActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
