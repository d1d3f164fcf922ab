/*
 * Runs a full-screen landscape clock that keeps the screen on and shows the current time, the time
 * worked and left today, and the pay earned today, this month and this year, all from the saved
 * income settings. onCreate binds the views and reads the settings. When settings exist,
 * loadWorkConfig turns them into today's start, end and break instants and the day and rate
 * figures. A Runnable re-posted on the Handler every second then redraws the clock, reloads the
 * config when the date changes and calls refreshIncome. Returning from the settings screen with
 * RESULT_OK reloads the config and restarts that loop, and each income icon toggles masking of its
 * total and saves the choice.
 */
package com.taltedex.alarmcolck.income;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;

import common.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import settings.IncomePrefs;

public class IncomeClockHorizontalActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult for the settings screen and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_SETTING = 12;

    @BindView(R.id.back_bt)
    ImageView backBt;

    @BindView(R.id.time_text)
    TextView timeText;

    @BindView(R.id.today_time_text)
    TextView workTimeText;

    @BindView(R.id.finish_work_time_text)
    TextView endWorkTimeText;

    @BindView(R.id.today_income_text)
    TextView todayIncomeText;

    @BindView(R.id.month_income_text)
    TextView monthIncomeText;

    @BindView(R.id.year_income_text)
    TextView yearIncomeText;

    /**
     * Created in loadSettings, so it is null until onCreate reaches that call; onDestroy checks
     * for that before clearing queued ticks.
     */
    Handler handler;
    IncomePrefs settings;
    DecimalFormat moneyFormat = new DecimalFormat("##0.00");
    /**
     * loadWorkConfig moves all four calendars to today's date and then sets the time-of-day
     * fields.
     */
    Calendar workStartTime = Calendar.getInstance();
    Calendar workEndTime = Calendar.getInstance();
    Calendar breakStartTime = Calendar.getInstance();
    Calendar breakEndTime = Calendar.getInstance();

    boolean hasSettings = false;
    /**
     * When one of these is false the matching total is drawn as asterisks, but the value keeps
     * being computed.
     */
    boolean todayIncomeVisible = true;
    boolean monthIncomeVisible = true;
    boolean yearIncomeVisible = true;
    /**
     * Last computed totals, cached so the toggle handlers can redraw a total without recomputing
     * it.
     */
    float todayIncome = 0;
    float monthIncome = 0;
    float yearIncome = 0;
    /**
     * Divisor for the per-day pay. loadWorkConfig replaces it with IncomeCalendar.countWeekdaysByRestType.
     */
    int monthWorkDays = 30;
    String currency = "";

    /**
     * Paid seconds per day: end minus start, less breakSeconds when hasBreak, used as the divisor
     * for the per-second rate.
     */
    long workSeconds = 0; // 工作时长，秒
    float monthlySalary = 0; // 月工资
    boolean hasBreak;
    /**
     * Difference of the stored break end and start settings, both seconds since midnight, so a
     * 12:00 to 13:30 break gives 48600 - 43200 = 5400.
     */
    int breakSeconds = 0;

    /**
     * Working type and custom day string from settings, handed unchanged to IncomeCalendar for the
     * working-day test and both day counts.
     */
    int salaryType = 0;
    String salaryCycle = "";
    /**
     * False until loadWorkConfig gets past its salary checks; while false the ticker skips
     * refreshIncome.
     */
    boolean isWorkingDay = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置视图布局
        setContentView(R.layout.income_clock_landscape_layout);
        // Binding must come before loadSettings, which writes straight into the bound TextViews.
        ButterKnife.bind(this);
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending ticks here stops the self-reposting Runnable from touching this
        // activity after it is destroyed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void loadSettings() {
        handler = new Handler();
        settings = new IncomePrefs(this);
        todayIncomeVisible = settings.isShowTodayIncome();
        monthIncomeVisible = settings.isShowMonthIncome();
        yearIncomeVisible = settings.isShowYearIncome();
        hasSettings = settings.isHasSettingData();
        // Without saved settings no ticker is posted, so the clock and totals stay at these
        // placeholders until the settings screen returns RESULT_OK.
        if (hasSettings) {
            loadWorkConfig();
            startTicker();
        } else {
            todayIncomeText.setText("¥00.00");
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
            monthIncomeText.setText("00.00");
            yearIncomeText.setText("00.00");
        }
    }

    // 启动时钟
    private void startTicker() {
        // 启动时间时钟
        handler.post(timeTicker);
    }

    /**
     * Re-posts itself with a one-second delay at the end of every run, so only one chain should be
     * active at a time.
     */
    private Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String timeString = format.format(new Date(currentTime));
            showTime(timeString);
            Calendar today = Calendar.getInstance();
            // workStartTime carries the date of the last load, so the first tick on a new date
            // reloads, moving all calendars to that day and re-testing isWorkingDay.
            if (today.get(Calendar.DAY_OF_YEAR) != workStartTime.get(Calendar.DAY_OF_YEAR)
                    || today.get(Calendar.YEAR) != workStartTime.get(Calendar.YEAR)) {
                loadWorkConfig();
            }
            if (isWorkingDay) {
                refreshIncome();
            }
            // 每秒刷一次
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Recomputes the worked and remaining time texts and the three totals from the current time,
     * the calendars set by loadWorkConfig and the rates derived here. For 6600 a month over 22
     * working days and a 28800 s day, workDayIncome is 300 and secondIncome about 0.0104, so 2
     * hours worked gives about 75.
     */
    private void refreshIncome() {
        // Guards both float divisions below, which would give Infinity or NaN; the texts are then
        // left as they were.
        if (workSeconds == 0 || monthlySalary == 0) {
            return;
        }
        // 工作日收入
        float workDayIncome = monthlySalary / monthWorkDays;
        // 每秒收入
        float secondIncome = workDayIncome / workSeconds;
        long currentTime = System.currentTimeMillis();
        if (isWorkingDay) {
            if (currentTime > workStartTime.getTimeInMillis()) {
                // 在工作时间
                if (currentTime < workEndTime.getTimeInMillis()) {
                    long workOverSeconds;
                    // Paid seconds exclude the break: before it, time since start; during it,
                    // frozen at start to break start; after it, that span plus time since break
                    // end. With 09:00 to 18:00 and a 12:00 to 13:00 break, 14:30 gives 10800 +
                    // 5400 = 16200.
                    if (hasBreak) {
                        if (currentTime < breakStartTime.getTimeInMillis()) {
                            // 未到中午休息时间
                            workOverSeconds = (currentTime - workStartTime.getTimeInMillis()) / 1000;
                        } else if (currentTime < breakEndTime.getTimeInMillis()) {
                            // 在中午休息时间
                            workOverSeconds = (breakStartTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
                        } else {
                            // 已经过了中午休息时间
                            long workOverSeconds1 = (breakStartTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
                            long workOverSeconds2 = (currentTime - breakEndTime.getTimeInMillis()) / 1000;
                            workOverSeconds = workOverSeconds1 + workOverSeconds2;
                        }
                    } else {
                        workOverSeconds = (currentTime - workStartTime.getTimeInMillis()) / 1000;
                    }
                    // Hours and minutes are truncated, so 16200 s shows as 4小时30分钟, and a zero
                    // minute part is dropped when there are hours.
                    int overHours = (int) (workOverSeconds / 3600);
                    int overMinutes = (int) (workOverSeconds % 3600 / 60);
                    if (overHours > 0) {
                        if (overMinutes > 0) {
                            workTimeText.setText(overHours + "小时" + overMinutes + "分钟");
                        } else {
                            workTimeText.setText(overHours + "小时");
                        }
                    } else {
                        workTimeText.setText(overMinutes + "分钟");
                    }
                    // 剩余工作时间
                    long leaveSeconds = (workEndTime.getTimeInMillis() - currentTime) / 1000;
                    int leaveHours = (int) (leaveSeconds / 3600);
                    int leaveMinutes = (int) (leaveSeconds % 3600 / 60);
                    if ((int) (leaveSeconds % 60) > 0) leaveMinutes = leaveMinutes + 1;
                    if (leaveMinutes == 60) { leaveHours++; leaveMinutes = 0; } // 59:59 left is one hour, not 60 minutes
                    if (leaveHours > 0) {
                        if (leaveMinutes > 0) {
                            endWorkTimeText.setText(leaveHours + "小时" + leaveMinutes + "分钟");
                        } else {
                            endWorkTimeText.setText(leaveHours + "小时");
                        }
                    } else {
                        endWorkTimeText.setText(leaveMinutes + "分钟");
                    }
                    // 今天赚
                    todayIncome = workOverSeconds * secondIncome;
                } else {
                    // 已下班
                    endWorkTimeText.setText("已下班");
                    // 今天赚
                    todayIncome = workDayIncome;
                    // 计算工作时长
                    long totalWorkSeconds = (workEndTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
                    // After the end time today counts as the full workDayIncome, and the worked
                    // text shows the configured span less the break rather than elapsed time.
                    if (hasBreak) {
                        totalWorkSeconds -= breakSeconds;
                    }
                    int totalHours = (int) (totalWorkSeconds / 3600);
                    int totalMinutes = (int) (totalWorkSeconds % 3600 / 60);
                    if (totalHours > 0) {
                        if (totalMinutes > 0) {
                            workTimeText.setText(totalHours + "小时" + totalMinutes + "分钟");
                        } else {
                            workTimeText.setText(totalHours + "小时");
                        }
                    } else {
                        workTimeText.setText(totalMinutes + "分钟");
                    }
                }
            } else {
                // 未到上班时间
                todayIncome = 0;
                // Before the start time nothing is earned; the remaining text counts down to
                // workEndTime with the same round-up rule as above.
                workTimeText.setText("00小时00分钟");
                // 剩余工作时间
                long leaveSeconds = (workEndTime.getTimeInMillis() - currentTime) / 1000;
                int leaveHours = (int) (leaveSeconds / 3600);
                int leaveMinutes = (int) (leaveSeconds % 3600 / 60);
                if ((int) (leaveSeconds % 60) > 0) leaveMinutes = leaveMinutes + 1;
                if (leaveMinutes == 60) { leaveHours++; leaveMinutes = 0; } // 59:59 left is one hour, not 60 minutes
                if (leaveHours > 0) {
                    if (leaveMinutes > 0) {
                        endWorkTimeText.setText(leaveHours + "小时" + leaveMinutes + "分钟");
                    } else {
                        endWorkTimeText.setText(leaveHours + "小时");
                    }
                } else {
                    endWorkTimeText.setText(leaveMinutes + "分钟");
                }
            }
        } else {
            // 非工作日
            todayIncome = 0;
            // Reached through loadWorkConfig's own call on a rest day, since the ticker only calls
            // refreshIncome on working days.
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
        }
        // 今日收入
        if (todayIncomeVisible) {
            // A zero total is written as 00.00 because moneyFormat would render it as 0.00.
            if (todayIncome == 0) {
                todayIncomeText.setText(IncomeCalendar.currencySymbol(currency) + "00.00");
            } else {
                todayIncomeText.setText(IncomeCalendar.currencySymbol(currency) + moneyFormat.format(todayIncome));
            }
        } else {
            todayIncomeText.setText("******");
        }
        // 月收入
        int countDay = IncomeCalendar.countPastMatches(salaryType, salaryCycle);
        // One full day's pay for each past matching day counted by IncomeCalendar plus today's
        // running amount: 300 a day, 10 past days and 75 today give 3075.
        monthIncome = workDayIncome * countDay + todayIncome;
        if (monthIncomeVisible) {
            if (monthIncome == 0) {
                monthIncomeText.setText("00.00");
            } else {
                monthIncomeText.setText(moneyFormat.format(monthIncome));
            }
        } else {
            monthIncomeText.setText("******");
        }
        // 年收入
        int month = workStartTime.get(Calendar.MONTH) + 1;
        // Every earlier month counts as a full monthlySalary, with the month taken from the load
        // date: in April with 6600 a month and 3075 so far it is 3 * 6600 + 3075 = 22875.
        if (month > 1) {
            yearIncome = monthlySalary * (month - 1) + monthIncome;
        } else {
            yearIncome = monthIncome;
        }
        if (yearIncomeVisible) {
            if (yearIncome == 0) {
                yearIncomeText.setText("00.00");
            } else {
                yearIncomeText.setText(moneyFormat.format(yearIncome));
            }
        } else {
            yearIncomeText.setText("******");
        }
    }

    private void showTime(String timeString) {
        timeText.setText(timeString);
    }

    /**
     * Resets the four calendars to now so they carry today's date, then sets hours and minutes
     * from settings stored as seconds since midnight (34200 becomes 09:30) and zeroes seconds and
     * milliseconds. An empty or zero monthly pay returns before that, leaving isWorkingDay and the
     * rates as they were and the calendars at the current instant; a non-numeric pay string makes
     * Float.valueOf throw NumberFormatException.
     */
    public void loadWorkConfig() {
        long now = System.currentTimeMillis();
        workStartTime.setTimeInMillis(now);
        workEndTime.setTimeInMillis(now);
        this.breakStartTime.setTimeInMillis(now);
        this.breakEndTime.setTimeInMillis(now);
        int startTime = settings.getWorkStartTime();
        int endTime = settings.getWorkEndTime();
        hasBreak = settings.isNoonSwitch();
        // These int locals shadow the Calendar fields of the same names, which is why the fields
        // are written through this below.
        int breakStartTime = settings.getNoonStartTime();
        int breakEndTime = settings.getNoonEndTime();
        currency = settings.getCurrencyName();
        String monthSalary = settings.getMonthlyPay();
        if (StringUtils.isEmpty(monthSalary)) {
            return;
        }
        monthlySalary = Float.valueOf(monthSalary);
        if (monthlySalary == 0) {
            return;
        }
        salaryType = settings.getWorkingType();
        salaryCycle = settings.getWorkingCustomDay();
        // Checked once per load against today's date. The ticker reloads when the date
        // changes.
        isWorkingDay = IncomeCalendar.matchesDay(salaryType, salaryCycle, Calendar.getInstance());
        // Divisor for the day rate, counted from the same type and cycle as the working-day test.
        monthWorkDays = IncomeCalendar.countWeekdaysByRestType(salaryType, salaryCycle);
        workStartTime.set(Calendar.HOUR_OF_DAY, startTime / 3600);
        workStartTime.set(Calendar.MINUTE, startTime % 3600 / 60);
        workStartTime.set(Calendar.MILLISECOND, 0);
        workStartTime.set(Calendar.SECOND, 0);

        workEndTime.set(Calendar.HOUR_OF_DAY, endTime / 3600);
        workEndTime.set(Calendar.MINUTE, endTime % 3600 / 60);
        workEndTime.set(Calendar.MILLISECOND, 0);
        workEndTime.set(Calendar.SECOND, 0);

        this.breakStartTime.set(Calendar.HOUR_OF_DAY, breakStartTime / 3600);
        this.breakStartTime.set(Calendar.MINUTE, breakStartTime % 3600 / 60);
        this.breakStartTime.set(Calendar.MILLISECOND, 0);
        this.breakStartTime.set(Calendar.SECOND, 0);

        this.breakEndTime.set(Calendar.HOUR_OF_DAY, breakEndTime / 3600);
        this.breakEndTime.set(Calendar.MINUTE, breakEndTime % 3600 / 60);
        this.breakEndTime.set(Calendar.MILLISECOND, 0);
        this.breakEndTime.set(Calendar.SECOND, 0);

        breakSeconds = breakEndTime - breakStartTime;
        // For example 09:00 to 18:00 with a 5400 s break gives 32400 - 5400 = 27000 paid seconds.
        workSeconds = (workEndTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
        if (hasBreak) {
            workSeconds -= breakSeconds;
        }
        // Draws the totals at once instead of waiting for the next tick; on a rest day this is the
        // only call that resets the time texts.
        refreshIncome();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING) {
            if (resultCode == RESULT_OK) {
                hasSettings = true;
                // Removing the pending tick first keeps a single reposting chain; without it each
                // settings round trip would add another update per second.
                handler.removeCallbacks(timeTicker);
                loadWorkConfig();
                startTicker();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK here, also reached from the orientation icon, versus RESULT_CANCELED from the
        // back button lets the caller tell the two exits apart.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick({R.id.back_bt, R.id.setting_bt, R.id.today_income_icon, R.id.month_income_icon, R.id.year_income_icon, R.id.orientation_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.orientation_icon:
                onBackPressed();
                break;
            // 返回键
            case R.id.back_bt:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // 设置
            case R.id.setting_bt:
                Intent intent = new Intent(IncomeClockHorizontalActivity.this, IncomeSettingActivity.class);
                startActivityForResult(intent, REQUEST_SETTING);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            // 显示/隐藏今日收入
            case R.id.today_income_icon:
                // Redraws from the cached total rather than recomputing, then saves the flag so
                // the next load starts with the same choice.
                todayIncomeVisible = !todayIncomeVisible;
                if (todayIncomeVisible) {
                    if (todayIncome == 0) {
                        todayIncomeText.setText(IncomeCalendar.currencySymbol(currency) + "00.00");
                    } else {
                        todayIncomeText.setText(IncomeCalendar.currencySymbol(currency) + moneyFormat.format(todayIncome));
                    }
                } else {
                    todayIncomeText.setText("******");
                }
                settings.setShowTodayIncome(todayIncomeVisible);
                break;
            // 显示/隐藏月收入
            case R.id.month_income_icon:
                monthIncomeVisible = !monthIncomeVisible;
                if (monthIncomeVisible) {
                    if (monthIncome == 0) {
                        monthIncomeText.setText("00.00");
                    } else {
                        monthIncomeText.setText(moneyFormat.format(monthIncome));
                    }
                } else {
                    monthIncomeText.setText("******");
                }
                settings.setShowMonthIncome(monthIncomeVisible);
                break;
            // 显示/隐藏年收入
            case R.id.year_income_icon:
                yearIncomeVisible = !yearIncomeVisible;
                if (yearIncomeVisible) {
                    if (yearIncome == 0) {
                        yearIncomeText.setText("00.00");
                    } else {
                        yearIncomeText.setText(moneyFormat.format(yearIncome));
                    }
                } else {
                    yearIncomeText.setText("******");
                }
                settings.setShowYearIncome(yearIncomeVisible);
                break;
            default:
                break;
        }
    }

}
