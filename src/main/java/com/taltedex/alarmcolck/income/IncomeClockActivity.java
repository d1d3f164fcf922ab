/*
 * Shows a live clock and the earnings for today, this month and this year, worked out from a
 * monthly salary and a daily work schedule stored in IncomePrefs. onCreate calls loadSettings.
 * When saved settings exist, loadWorkSchedule turns the stored seconds-of-day into Calendar times
 * for today and derives the paid seconds per day and the paid days per month. A Handler runnable
 * then ticks every second: it redraws the clock, rebuilds the schedule when the date changes, and
 * calls refreshIncome on work days. The settings and landscape screens are opened for a result,
 * and an OK result restarts the ticker from freshly loaded settings.
 */
package com.taltedex.alarmcolck.income;

import android.app.Activity;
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
import settings.AppPrefs;
import settings.IncomePrefs;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.taltedex.alarmcolck.util.SystemUtils;
public class IncomeClockActivity extends AppCompatActivity {

	/**
	 * onActivityResult uses this code and REQUEST_SETTING to tell which screen returned.
	 */
	private static final int REQUEST_ORIENTATION = 1;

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

	Handler handler;
	/**
	 * Always two decimals and at least one integer digit: 1234.5 becomes "1234.50".
	 */
	DecimalFormat moneyFormat = new DecimalFormat("##0.00");

	// 工作开始结束时间
	Calendar workStart = Calendar.getInstance();
	Calendar workEnd = Calendar.getInstance();

	boolean hasLunchBreak;

	// 午休开始 结束时间
	Calendar lunchStart = Calendar.getInstance();
	Calendar lunchEnd = Calendar.getInstance();

	boolean hasSettings = false;

	IncomePrefs settings;

	boolean showTodayIncome = true;
	boolean showMonthIncome = true;
	boolean showYearIncome = true;

	float todayIncome = 0f;
	float monthIncome = 0f;
	float yearIncome = 0f;

	/**
	 * Paid days per month; stays at 30 until loadWorkSchedule reaches the point where it assigns
	 * IncomeCalendar.countWeekdaysByRestType.
	 */
	int daysInMonth = 30;

	String currencyCode = "";

	/**
	 * Paid seconds per working day, lunch excluded; refreshIncome returns early while this is
	 * zero, before it divides by it.
	 */
	long workSeconds = 0;
	float monthlySalary = 0;
	int lunchSeconds = 0;

	int salaryType = 0;
	String salaryCycle = "";
	boolean isWorkDay = false;


	private static final int REQUEST_SETTING = 12;

	private void loadSettings() {

		// The handler is created here, so startTicker and onActivityResult can only run after
		// loadSettings.
		handler = new Handler();

		settings = new IncomePrefs(this);

		showTodayIncome = settings.isShowTodayIncome();
		showMonthIncome = settings.isShowMonthIncome();
		showYearIncome = settings.isShowYearIncome();

		hasSettings = settings.isHasSettingData();

		if(hasSettings) {
			loadWorkSchedule();
			startTicker();
		} else {
			// Without saved settings these placeholders stay in place and the ticker is not
			// started, so the clock text is not updated either.
			todayIncomeText.setText("¥00.00");
			workTimeText.setText("00小时00分钟");
			endWorkTimeText.setText("00小时00分钟");
			monthIncomeText.setText("00.00");
			yearIncomeText.setText("00.00");
		}
	}

	private void startTicker() {

		// post runs the first tick at once; each tick then schedules the next one, so starting
		// twice would double the tick rate.
		handler.post(clockTicker);
	}

	private Runnable clockTicker = new Runnable() {

		@Override
		public void run() {

			long currentTimeMillis = System.currentTimeMillis();

			String timeString = new SimpleDateFormat(
					"HH:mm:ss",
					Locale.getDefault()).format(new Date(
					currentTimeMillis));

			showTime(timeString);

			Calendar now = Calendar.getInstance();
			// loadWorkSchedule always builds workStart for the current date, even when it returns
			// early, so a change of day or year here means midnight has passed and today's times
			// need rebuilding.
			if (hasSettings && (now.get(Calendar.DAY_OF_YEAR) != workStart.get(Calendar.DAY_OF_YEAR)
					|| now.get(Calendar.YEAR) != workStart.get(Calendar.YEAR))) {
				loadWorkSchedule();
			}

			if(isWorkDay) {
				refreshIncome();
			}

			handler.postDelayed(this, 1000);
		}
	};


	private void refreshIncome() {


		if (workSeconds == 0) {
			return;
		}

		if (monthlySalary == 0) {
			return;
		}

		// Salary per working second: 6000 / 20 days = 300 per day, and 300 / 28800 s (8 h) ≈
		// 0.0104.
		float secondSalary = (monthlySalary / daysInMonth) / workSeconds;

		long currentTimeMillis = System.currentTimeMillis();

        if (isWorkDay) {

			if (currentTimeMillis > workStart.getTimeInMillis()) {

				if (currentTimeMillis < workEnd.getTimeInMillis()) {

					//正在工作

					long workTimeSeconds;


					// Lunch is left out of elapsed time: with work from 9:00, lunch from 12:00 to
					// 13:00 and the time now 14:30, the result is 3 h + 1.5 h = 16200 s.
					if (hasLunchBreak) {
						// 当前时间小于 午休开始时间
						if (currentTimeMillis < lunchStart.getTimeInMillis()) {
							workTimeSeconds = (currentTimeMillis - workStart.getTimeInMillis()) / 1000;

						} else {
							// 大于午休开始时间
							if (currentTimeMillis < lunchEnd.getTimeInMillis()) {
								// 处于午休时间
								workTimeSeconds = (lunchStart.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;

							} else {
								workTimeSeconds = (lunchStart.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;
								// 减掉处于午休时间的时间
								workTimeSeconds = workTimeSeconds + (currentTimeMillis - lunchEnd.getTimeInMillis()) / 1000;
							}

						}

					} else {

						workTimeSeconds = (currentTimeMillis - workStart.getTimeInMillis()) / 1000;
					}

					// Seconds are dropped here, so elapsed minutes round down.
					int hour = (int) (workTimeSeconds / 3600);
					int min = (int) ((workTimeSeconds % 3600) / 60);

					if (hour > 0) {
						if (min > 0) {
							workTimeText.setText(hour + "小时" + min + "分钟");
						} else {
							workTimeText.setText(hour + "小时");
						}
					} else {
						workTimeText.setText(min + "分钟");
					}

					//距离下班时间

					long endWorkTimeSeconds = (workEnd.getTimeInMillis() - currentTimeMillis) / 1000;

					hour = (int) (endWorkTimeSeconds / 3600);

					min = (int) ((endWorkTimeSeconds % 3600) / 60);

					int sec = (int) ((endWorkTimeSeconds % 3600) % 60);

					// Remaining time rounds up to the next minute: 1:20:01 shows as 1 h 21 min.
					if (sec > 0) {
						min += 1;
					}
					// 3:59:59 left rounds up to 4 hours, not 3 hours 60 minutes
					if (min == 60) {
						hour += 1;
						min = 0;
					}

					if (hour > 0) {
						if (min > 0) {
							endWorkTimeText.setText(hour + "小时" + min + "分钟");
						} else {
							endWorkTimeText.setText(hour + "小时");
						}
					} else {
						endWorkTimeText.setText(min + "分钟");
					}

					// 今日收入
					todayIncome = workTimeSeconds * secondSalary;

				} else {
					endWorkTimeText.setText("已下班");
					// Once work has ended, today counts as a full day's share of the monthly
					// salary.
					todayIncome = monthlySalary / daysInMonth;

					long workTimeSeconds = (workEnd.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;

					if (hasLunchBreak) {

						workTimeSeconds = workTimeSeconds - lunchSeconds;
					}

					int hour = (int) (workTimeSeconds / 3600);
					int min = (int) ((workTimeSeconds % 3600) / 60);
					if (hour > 0) {
						if (min > 0) {
							workTimeText.setText(hour + "小时" + min + "分钟");
						} else {
							workTimeText.setText(hour + "小时");
						}

					} else {
						workTimeText.setText(min + "分钟");
					}
				}

			} else {
				// Before work starts, the countdown still measures the time to workEnd.
				todayIncome = 0;
				workTimeText.setText("00小时00分钟");
				//距离下班时间

				long endWorkTimeSeconds = (workEnd.getTimeInMillis() - currentTimeMillis) / 1000;

				int hour = (int) (endWorkTimeSeconds / 3600);

				int min = (int) ((endWorkTimeSeconds % 3600) / 60);

				int sec = (int) ((endWorkTimeSeconds % 3600) % 60);
				if (sec > 0) {
					min += 1;
				}
				if (min == 60) {
					hour += 1;
					min = 0;
				}
				if (hour > 0) {
					if (min > 0) {
						endWorkTimeText.setText(hour + "小时" + min + "分钟");
					} else {
						endWorkTimeText.setText(hour + "小时");
					}

				} else {
					endWorkTimeText.setText(min + "分钟");
				}
			}
		} else {
			// 休息日

			todayIncome = 0;
			workTimeText.setText("00小时00分钟");
			endWorkTimeText.setText("00小时00分钟");

		}


		if (showTodayIncome) {

			// A zero amount shows as "00.00" after the symbol instead of moneyFormat's "0.00".
			if (todayIncome == 0) {
				todayIncomeText.setText(IncomeCalendar.currencySymbol(currencyCode) + "00.00");
			} else {
				todayIncomeText.setText(IncomeCalendar.currencySymbol(currencyCode) + moneyFormat.format(todayIncome));
			}

		} else {
			todayIncomeText.setText("******");
		}


		//#本月收入
		monthIncome = monthlySalary / daysInMonth * IncomeCalendar.countPastMatches(salaryType, salaryCycle) + todayIncome;

		if (showMonthIncome) {
			if (monthIncome == 0) {
				monthIncomeText.setText("00.00");
			} else {
				monthIncomeText.setText(moneyFormat.format(monthIncome));
			}
		} else {
			monthIncomeText.setText("******");
		}

		// Calendar months count from 0, hence the +1. Each completed month adds one full salary:
		// in March, 6000 × 2 + 3168.75 = 15168.75.
		int currentMonth = workStart.get(Calendar.MONTH) + 1;

		if (currentMonth > 1) {
			//本年收入
			yearIncome = monthlySalary * (currentMonth - 1) + monthIncome;
		} else {
			yearIncome = monthIncome;
		}

		if (showYearIncome) {
			if (yearIncome == 0) {
				yearIncomeText.setText("00.00");
			} else {
				yearIncomeText.setText(moneyFormat.format(yearIncome));
			}

		} else {
			yearIncomeText.setText("******");
		}

	}


	private void showTime(String text) {

		timeText.setText(text);
	}

	public void loadWorkSchedule() {

		// Stored times are seconds since midnight: 32400 becomes 9 h 0 min through /3600 and
		// %3600/60.
		int workStartInt = settings.getWorkStartTime();
		int workEndInt = settings.getWorkEndTime();
		hasLunchBreak = settings.isNoonSwitch();
		int lunchStartInt = settings.getNoonStartTime();
		int lunchEndInt = settings.getNoonEndTime();
		currencyCode = settings.getCurrencyName();

		String monthlySalaryStr = settings.getMonthlyPay();

		// New instances carry today's date; the other time fields are overwritten further down.
		workStart = Calendar.getInstance();
		workEnd = Calendar.getInstance();
		lunchStart = Calendar.getInstance();
		lunchEnd = Calendar.getInstance();

		// An empty or zero salary returns early with isWorkDay set to false, so the ticker shows
		// only the clock.
		isWorkDay = false;
		if(StringUtils.isEmpty(monthlySalaryStr)) {
			return;
		}

		// Float.valueOf throws NumberFormatException on text that is not a number.
		monthlySalary = Float.valueOf(monthlySalaryStr);

		if(monthlySalary == 0) {
			return;
		}

		salaryType = settings.getWorkingType();
		salaryCycle = settings.getWorkingCustomDay();

		isWorkDay = IncomeCalendar.matchesDay(salaryType, salaryCycle, Calendar.getInstance());

		daysInMonth = IncomeCalendar.countWeekdaysByRestType(salaryType, salaryCycle);


		workStart.set(Calendar.HOUR_OF_DAY, workStartInt / 3600);
		workStart.set(Calendar.MINUTE, workStartInt % 3600 / 60);
		// Zeroing the seconds and milliseconds puts each time exactly on its minute.
		workStart.set(Calendar.MILLISECOND, 0);
		workStart.set(Calendar.SECOND, 0);

		workEnd.set(Calendar.HOUR_OF_DAY, workEndInt / 3600);
		workEnd.set(Calendar.MINUTE, workEndInt % 3600 / 60);
		workEnd.set(Calendar.MILLISECOND, 0);
		workEnd.set(Calendar.SECOND, 0);


		lunchStart.set(Calendar.HOUR_OF_DAY, lunchStartInt / 3600);
		lunchStart.set(Calendar.MINUTE, lunchStartInt % 3600 / 60);
		lunchStart.set(Calendar.MILLISECOND, 0);
		lunchStart.set(Calendar.SECOND, 0);

		lunchEnd.set(Calendar.HOUR_OF_DAY, lunchEndInt / 3600);
		lunchEnd.set(Calendar.MINUTE, lunchEndInt % 3600 / 60);
		lunchEnd.set(Calendar.MILLISECOND, 0);
		lunchEnd.set(Calendar.SECOND, 0);

		lunchSeconds = lunchEndInt - lunchStartInt;

		workSeconds = (workEnd.getTimeInMillis() - workStart.getTimeInMillis()) / 1000;

		if (hasLunchBreak) {
			workSeconds = workSeconds - lunchSeconds;
		}

		// Income is drawn straight away instead of waiting for the next tick.
		refreshIncome();

	}

	@Override
	public void onActivityResult(
			int requestCode, int resultCode,
			@Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_SETTING) {

			if (resultCode == Activity.RESULT_OK) {
				hasSettings = true;
				// Pending ticks are removed before restarting, so only one chain of ticks runs at
				// a time.
				handler.removeCallbacks(clockTicker);
				loadWorkSchedule();
				startTicker();
			}

		} else if (requestCode == REQUEST_ORIENTATION) {

			if (resultCode == Activity.RESULT_OK) {

				if (settings != null) {

					// The visibility flags are read again from IncomePrefs before the income is
					// redrawn.
					showTodayIncome = settings.isShowTodayIncome();
					showMonthIncome = settings.isShowMonthIncome();
					showYearIncome = settings.isShowYearIncome();
				}

				hasSettings = true;
				handler.removeCallbacks(clockTicker);
				loadWorkSchedule();
				startTicker();

			}

		}
	}

	@OnClick({R.id.back_bt, R.id.setting_bt, R.id.today_income_icon,
			R.id.month_income_icon, R.id.year_income_icon,
			R.id.orientation_icon})
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.back_bt:
				finish();
				break;
			case R.id.setting_bt:

				startActivityForResult(new Intent(this, IncomeSettingActivity.class), REQUEST_SETTING);
				// Replaces the default transition with the app's own enter and exit animations.
				overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.orientation_icon:
				startActivityForResult(new Intent(this, IncomeClockHorizontalActivity.class), REQUEST_ORIENTATION);
				break;

			case R.id.today_income_icon:
				// A toggle redraws only the chosen amount from its last computed value and saves
				// the choice to IncomePrefs.
				showTodayIncome = !showTodayIncome;
				if (showTodayIncome) {
					if (todayIncome == 0) {
						todayIncomeText.setText(IncomeCalendar.currencySymbol(currencyCode) + "00.00");
					} else {
						todayIncomeText.setText(IncomeCalendar.currencySymbol(currencyCode) + moneyFormat.format(todayIncome));
					}

				} else {
					todayIncomeText.setText("******");
				}

				settings.setShowTodayIncome(showTodayIncome);
				break;
			case R.id.month_income_icon:

				showMonthIncome = !showMonthIncome;

				if (showMonthIncome) {
					if (monthIncome == 0) {
						monthIncomeText.setText("00.00");
					} else {
						monthIncomeText.setText(moneyFormat.format(monthIncome));
					}
				} else {
					monthIncomeText.setText("******");
				}

				settings.setShowMonthIncome(showMonthIncome);
				break;
			case R.id.year_income_icon:

				showYearIncome = !showYearIncome;

				if (showYearIncome) {
					if (yearIncome == 0) {
						yearIncomeText.setText("00.00");
					} else {
						yearIncomeText.setText(moneyFormat.format(yearIncome));
					}
				} else {
					yearIncomeText.setText("******");
				}

				settings.setShowYearIncome(showYearIncome);
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppPrefs appPrefs = new AppPrefs(this);
		// The status bar styling follows whether the stored theme type is "light".
		SystemUtils.setStatusBarColorCompat(this, 0, appPrefs.getThemeType().equals("light"));

		// The screen stays on while the clock is shown; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.income_clock_layout);
		ButterKnife.bind(this);

		loadSettings();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (handler != null) {
			// Passing null drops every pending tick, so clockTicker cannot run after the activity
			// is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
