/*
 * Lets the user pick filters for importing birthdays from schedules: yearly repeat, lunar reminder
 * and text containing "birthday". The first two are on by default. The filter button asks
 * BirthdayImporter to load matching items, and the results return through importCallback. An empty
 * result shows a toast. A result that needs duplicate review is serialized to JSON and passed to
 * ImportRepeatActivity; otherwise it is imported at once, and onImported opens BirthdayActivity.
 * The back button and the back key both open a discard dialog whose confirm button returns to
 * BirthdayActivity.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.birthday.BirthdayImporter;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.BirthdayItem;

public class ImportFilterActivity extends AppCompatActivity {

    /**
     * Filter flags toggled by the three option rows; the icons mirror them through
     * refreshFilterIcons.
     */
    private boolean filterByYear = true;
    private boolean filterByLunarReminder = true;
    private boolean filterByHaveBirthday = false;

    private BirthdayImporter importManager;

    private ImageView yearRepeatIcon;
    private ImageView lunarReminderIcon;
    private ImageView haveBirthdayIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_filter_schedule);

        setupImporter();
        initViews();
    }

    private void setupImporter() {
        importManager = new BirthdayImporter(this);
        // The listener is attached before any import call, so every load and import callback
        // reaches importCallback.
        importManager.setListener(importCallback);
    }

    BirthdayImporter.ImportListener importCallback = new BirthdayImporter.ImportListener() {
        @Override
        public void onLoaded(int kind, List<BirthdayItem> resultList, boolean needFilterRepeat) {
            if (resultList == null || resultList.size() == 0) {
                Toast.makeText(ImportFilterActivity.this, R.string.birthday_import_no_birthday, Toast.LENGTH_SHORT).show();
                return;
            }

            // The keys written here must match those that ImportRepeatActivity reads back with
            // getString, getInt and getBoolean, or its parsing stops at the first missing key.
            if (needFilterRepeat) {
                JSONArray contactList = new JSONArray();
                for (BirthdayItem info : resultList) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("name", info.name);
                        json.put("sex", info.sex);
                        json.put("year", info.year);
                        json.put("month", info.month);
                        json.put("day", info.day);
                        json.put("isLunar", info.isLunar);
                        json.put("isDuplicated", info.isDuplicated);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    contactList.put(json);
                }

                Intent intent = new Intent();
                intent.setClass(ImportFilterActivity.this, ImportRepeatActivity.class);
                // The list travels as a single JSON string in the "import" extra, and the source
                // kind goes in "type".
                intent.putExtra("import", contactList.toString());
                intent.putExtra("type", kind);
                startActivity(intent);
                // Finishing here means leaving the review screen does not return to this filter
                // screen.
                ImportFilterActivity.this.finish();
            } else {
                importManager.importBirthdays(resultList);
            }
        }

        @Override
        public void onImported(int kind) {
            Intent intent = new Intent();
            // The "rate" flag is set only on this successful-import path; the discard path opens
            // BirthdayActivity without it.
            intent.putExtra("rate", true);
            intent.setClass(ImportFilterActivity.this, BirthdayActivity.class);
            startActivity(intent);
            ImportFilterActivity.this.finish();
        }
    };

    private void initViews() {
        setupTitleBar();
        setupFilterOptions();
        setupFilterButton();
    }

    private void setupTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.birthday_impprt_setting);

        View rightBtn = findViewById(R.id.right_button);
        rightBtn.setVisibility(View.INVISIBLE);

        ImageView leftBtn = (ImageView) findViewById(R.id.left_button);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDiscardDialog();
            }
        });
    }

    private void showDiscardDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.birthday_import_discard)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    // Confirming abandons the import and opens BirthdayActivity in place of this
                    // screen.
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "放弃导入");

                        Intent i = new Intent();
                        i.setClass(ImportFilterActivity.this, BirthdayActivity.class);
                        startActivity(i);
                        ImportFilterActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    // Cancelling only logs the choice; the dialog closes and the user stays on
                    // this screen.
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "不放弃导入");
                    }
                })
                .create().show();
    }

    private void setupFilterOptions() {
        LinearLayout yearRepeat = (LinearLayout) findViewById(R.id.year_repeat);
        yearRepeatIcon = (ImageView) yearRepeat.findViewById(R.id.year_repeat_icon);
        yearRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "选择或取消按年重复过滤");
                filterByYear = !filterByYear;
                refreshFilterIcons();
            }
        });

        LinearLayout lunarReminder = (LinearLayout) findViewById(R.id.lunar_reminder);
        lunarReminderIcon = (ImageView) lunarReminder.findViewById(R.id.lunar_reminder_icon);
        lunarReminder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "选择或取消按农历提醒过滤");
                filterByLunarReminder = !filterByLunarReminder;
                refreshFilterIcons();
            }
        });

        LinearLayout haveBirthday = (LinearLayout) findViewById(R.id.have_birthday);
        haveBirthdayIcon = (ImageView) haveBirthday.findViewById(R.id.have_birthday_icon);
        haveBirthday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "选择或取消按包含生日字符过滤");
                filterByHaveBirthday = !filterByHaveBirthday;
                refreshFilterIcons();
            }
        });

        // Syncs the icons with the default flags; it must run after all three icon fields are
        // assigned, since refreshFilterIcons uses each one.
        refreshFilterIcons();
    }

    private void setupFilterButton() {
        Button filterBtn = (Button) findViewById(R.id.filter);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "过滤日程");

                // At least one flag must be on; with all three off, no import starts and a toast
                // asks for at least one filter.
                if (filterByYear || filterByLunarReminder || filterByHaveBirthday) {
                    importManager.importFromSchedules(filterByYear, filterByLunarReminder, filterByHaveBirthday);
                } else {
                    Toast.makeText(ImportFilterActivity.this, R.string.birthday_one_filter_at_least, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shows the selected or unselected drawable for each of the three flags independently.
     */
    private void refreshFilterIcons() {
        if (filterByYear) {
            yearRepeatIcon.setImageResource(R.drawable.birthday_friend_selected2);
        } else {
            yearRepeatIcon.setImageResource(R.drawable.birthday_friend_unselected2);
        }

        if (filterByLunarReminder) {
            lunarReminderIcon.setImageResource(R.drawable.birthday_friend_selected2);
        } else {
            lunarReminderIcon.setImageResource(R.drawable.birthday_friend_unselected2);
        }

        if (filterByHaveBirthday) {
            haveBirthdayIcon.setImageResource(R.drawable.birthday_friend_selected2);
        } else {
            haveBirthdayIcon.setImageResource(R.drawable.birthday_friend_unselected2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back press, including repeats from a held key, opens the discard dialog instead of
        // closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
