/*
 * Edits the income settings (monthly pay, currency, working-day pattern, work hours and an
 * optional lunch break) and saves them to IncomePrefs. onCreate binds the views with ButterKnife
 * and then calls refreshViews, which loads each stored value into a field and its label. Those
 * fields are the working copy, and the dialog callbacks in onClick update them only after checking
 * ordering rules. Nothing is written until the save button validates again, writes every field
 * through the same IncomePrefs instance and finishes with RESULT_OK, while the back button just
 * finishes.
 */
package com.taltedex.alarmcolck.income;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.view.picker.TimePickerDialog;
import com.taltedex.alarmcolck.income.view.CurrencyDialog;
import com.taltedex.alarmcolck.income.view.IncomeMonthlyPayDialog;
import com.taltedex.alarmcolck.income.view.WorkingSystemDialog;
import com.taltedex.alarmcolck.util.SystemUtils;

import app.calendar.reminder.DateHelper;

import common.StringUtils;

import settings.AppPrefs;
import settings.IncomePrefs;
import com.taltedex.alarmcolck.util.ToastUtil;
public class IncomeSettingActivity extends AppCompatActivity {

  @BindView(R.id.nooning_switch)
  ImageView nooningSwitch;

  @BindView(R.id.monthly_pay_text)
  TextView monthlyPayText;

  @BindView(R.id.currency_text)
  TextView currencyText;

  @BindView(R.id.working_system_text)
  TextView workingSystemText;

  @BindView(R.id.work_start_time_text)
  TextView workStartTimeText;

  @BindView(R.id.work_end_time_text)
  TextView workEndTimeText;

  @BindView(R.id.nooning_start_time_layout)
  RelativeLayout nooningStartTimeLayout;

  @BindView(R.id.nooning_start_time_text)
  TextView nooningStartTimeText;

  @BindView(R.id.nooning_end_time_layout)
  RelativeLayout nooningEndTimeLayout;

  @BindView(R.id.nooning_end_time_text)
  TextView nooningEndTimeText;


  /**
   * Working copy of the lunch-break switch; the initial true is replaced by the stored value in
   * refreshViews, and the time validators in onClick consult it.
   */
  boolean nooningEnabled = true;
  /**
   * Created in refreshViews and reused by the save branch, so refreshViews must have run before
   * save is pressed.
   */
  IncomePrefs settings;


  String monthlyPay = "";
  String currency = "";


  /**
   * All four times are seconds after midnight, e.g. 9:30 is 9 * 3600 + 30 * 60 = 34200.
   */
  int workStartTime = 0;
  int workEndTime = 0;
  int nooningStartTime = 0;
  int nooningEndTime = 0;
  /**
   * Pattern code and its custom-day string, passed together to IncomeCalendar.describeRepeat for
   * the label and to WorkingSystemDialog as the current choice.
   */
  int workingSystem = 0;
  String workingSystemType = "";

  /**
   * Overwrites every working field with the stored value, so any unsaved edit is lost if this runs
   * again. Times are split back into hour = seconds / 3600 and minute = (seconds % 3600) / 60,
   * e.g. 34200 gives 9 and 30, each formatted with DateHelper.padTwo.
   */
  private void refreshViews() {

    settings = new IncomePrefs(this);
    // 月薪
    monthlyPay = settings.getMonthlyPay();
    monthlyPayText.setText(monthlyPay);


    // 工作制度
    workingSystem = settings.getWorkingType();
    workingSystemType = settings.getWorkingCustomDay();
    // A space is added after each comma for display only; the custom-day string kept in the field
    // is unchanged.
    workingSystemText.setText(IncomeCalendar.describeRepeat(workingSystem, workingSystemType).replace(",", ", "));

    // 货币符号
    currency = settings.getCurrencyName();
    // The label shows the currency name followed by its symbol in parentheses, as resolved by
    // IncomeCalendar.currencySymbol.
    currencyText.setText(currency + "(" + IncomeCalendar.currencySymbol(currency) + ")");

    workStartTime = settings.getWorkStartTime();
    workEndTime = settings.getWorkEndTime();
    nooningStartTime = settings.getNoonStartTime();
    nooningEndTime = settings.getNoonEndTime();

    workStartTimeText.setText(DateHelper.padTwo(workStartTime / 3600) + ":" + DateHelper.padTwo((workStartTime % 3600) / 60));
    workEndTimeText.setText(DateHelper.padTwo(workEndTime / 3600) + ":" + DateHelper.padTwo((workEndTime % 3600) / 60));
    nooningStartTimeText.setText(DateHelper.padTwo(nooningStartTime / 3600) + ":" + DateHelper.padTwo((nooningStartTime % 3600) / 60));
    nooningEndTimeText.setText(DateHelper.padTwo(nooningEndTime / 3600) + ":" + DateHelper.padTwo((nooningEndTime % 3600) / 60));

    nooningEnabled = settings.isNoonSwitch();
    // The switch image and the visibility of both lunch-time rows follow the flag; the
    // nooning_switch branch of onClick repeats the same block after toggling.
    if (nooningEnabled) {
      nooningSwitch.setBackgroundResource(R.drawable.switch_open_icon);
      nooningStartTimeLayout.setVisibility(View.VISIBLE);
      nooningEndTimeLayout.setVisibility(View.VISIBLE);
    } else {
      nooningSwitch.setBackgroundResource(R.drawable.switch_close_icon);
      nooningStartTimeLayout.setVisibility(View.GONE);
      nooningEndTimeLayout.setVisibility(View.GONE);
    }

  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppPrefs appPrefs = new AppPrefs(this);
    SystemUtils.setStatusBarColorCompat(this, 0, appPrefs.getThemeType().equals("light"));

    setContentView(R.layout.income_setting_layout);
    // Must precede refreshViews, which writes to the bound view fields; before binding they are
    // null.
    ButterKnife.bind(this);
    refreshViews();
  }

  @OnClick({
    R.id.back_bt,
    R.id.save_bt,
    R.id.monthly_pay_layout,
    R.id.work_start_time_layout,
    R.id.work_end_time_layout,
    R.id.nooning_switch,
    R.id.nooning_start_time_layout,
    R.id.nooning_end_time_layout,
    R.id.currency_layout,
    R.id.working_system_layout
  })
  public void onClick(View v) {

    // Each picker branch converts the chosen hour and minute to seconds and accepts it only if it
    // keeps the order work start ≤ lunch start ≤ lunch end ≤ work end, with equal times allowed. A
    // rejection shows a toast and leaves both the field and its label unchanged.
    switch (v.getId()) {
      case R.id.back_bt:
        finish();
        break;
      // 月薪设置
      case R.id.monthly_pay_layout:
        IncomeMonthlyPayDialog incomeMonthlyPayDialog = new IncomeMonthlyPayDialog(this, monthlyPay, new IncomeMonthlyPayDialog.OnAmountConfirmedListener() {
          @Override
          public void onAmountConfirmed(String amountText) {
            // An empty amount is ignored, so the previous pay is kept; otherwise the raw text is
            // stored as entered.
            if (!StringUtils.isEmpty(amountText)) {
              monthlyPay = amountText;
              monthlyPayText.setText(amountText);
            }
          }
        });
        incomeMonthlyPayDialog.show();
        break;
      // 选择金额符号
      case R.id.currency_layout:
        CurrencyDialog currencyDialog = new CurrencyDialog(this, currency, new CurrencyDialog.OnCurrencySelectedListener() {
          @Override
          public void onCurrencySelected(String label) {
            currency = label;
            currencyText.setText(label + "(" + IncomeCalendar.currencySymbol(label) + ")");
          }
        });
        currencyDialog.show();
        break;
      // 工作制度
      case R.id.working_system_layout:
        WorkingSystemDialog workingSystemDialog = new WorkingSystemDialog(this, workingSystem, workingSystemType, new WorkingSystemDialog.ItemSelectListener() {
          @Override
          public void onItemSelected(int type, String customDay) {
            workingSystem = type;
            workingSystemType = customDay;
            workingSystemText.setText(IncomeCalendar.describeRepeat(workingSystem, customDay).replace(",", ", "));
          }
        });
        workingSystemDialog.show();
        break;
      // 上班时间
      case R.id.work_start_time_layout:
        // The picker opens at the current value, e.g. 34200 opens at hour 9, minute 30.
        new TimePickerDialog(this, "上班时间", workStartTime / 3600, (workStartTime % 3600) / 60)
          .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog) {
              int hour = dialog.getHour();
              int minute = dialog.getMinute();
              int time = hour * 3600 + minute * 60;
              // Example: with work end at 18:00 (64800), choosing 19:00 (68400) is refused. The
              // lunch check applies only while the switch is on.
              if (time > workEndTime) {
                ToastUtil.show(IncomeSettingActivity.this, "上班时间不能在下班时间后面");
                return;
              }
              if (nooningEnabled && time > nooningStartTime) {
                ToastUtil.show(IncomeSettingActivity.this, "上班时间不能在午休开始时间后面");
                return;
              }
              workStartTime = time;
              workStartTimeText.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(minute));
            }
          }).show();
        break;
      // 下班时间
      case R.id.work_end_time_layout:
        new TimePickerDialog(this, "下班时间", workEndTime / 3600, (workEndTime % 3600) / 60)
          .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog) {
              int hour = dialog.getHour();
              int minute = dialog.getMinute();
              int time = hour * 3600 + minute * 60;
              // Mirror of the start check: the end must not precede the work start nor, with lunch
              // on, the lunch end.
              if (time < workStartTime) {
                ToastUtil.show(IncomeSettingActivity.this, "下班时间不能在上班时间前面");
              } else if (nooningEnabled && time < nooningEndTime) {
                ToastUtil.show(IncomeSettingActivity.this, "下班时间不能在午休结束时间前面");
              } else {
                workEndTime = time;
                workEndTimeText.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(minute));
              }
            }
          }).show();
        break;
      case R.id.nooning_switch:
        // Only the flag and the views change here; the lunch times are kept and are saved even
        // while the switch is off.
        nooningEnabled = !nooningEnabled;
        if (nooningEnabled) {
          nooningSwitch.setBackgroundResource(R.drawable.switch_open_icon);
          nooningStartTimeLayout.setVisibility(View.VISIBLE);
          nooningEndTimeLayout.setVisibility(View.VISIBLE);
        } else {
          nooningSwitch.setBackgroundResource(R.drawable.switch_close_icon);
          nooningStartTimeLayout.setVisibility(View.GONE);
          nooningEndTimeLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.nooning_start_time_layout:
        new TimePickerDialog(this, "午休开始时间", nooningStartTime / 3600, (nooningStartTime % 3600) / 60)
          .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog) {
              int hour = dialog.getHour();
              int minute = dialog.getMinute();
              int time = hour * 3600 + minute * 60;
              // The lunch start is checked against the work hours and the lunch end whether or not
              // the switch is on.
              if (time < workStartTime) {
                ToastUtil.show(IncomeSettingActivity.this, "午休开始时间不能在工作开始时间前面");
              } else if (time > workEndTime) {
                ToastUtil.show(IncomeSettingActivity.this, "午休开始时间不能在工作结束时间后面");
              } else if (time > nooningEndTime) {
                ToastUtil.show(IncomeSettingActivity.this, "午休开始时间不能在午休结束时间后面");
              } else {
                nooningStartTime = time;
                nooningStartTimeText.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(minute));
              }
            }
          }).show();
        break;
      case R.id.nooning_end_time_layout:
        new TimePickerDialog(this, "午休结束时间", nooningEndTime / 3600, (nooningEndTime % 3600) / 60)
          .setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog dialog) {
              int hour = dialog.getHour();
              int minute = dialog.getMinute();
              int time = hour * 3600 + minute * 60;
              // Same bounds as the lunch start, seen from the other end: within the work hours and
              // not before the lunch start.
              if (time > workEndTime) {
                ToastUtil.show(IncomeSettingActivity.this, "午休结束时间不能在工作结束时间后面");
              } else if (time < workStartTime) {
                ToastUtil.show(IncomeSettingActivity.this, "午休结束时间不能在工作开始时间前面");
              } else if (time < nooningStartTime) {
                ToastUtil.show(IncomeSettingActivity.this, "午休结束时间不能在午休开始时间前面");
              } else {
                nooningEndTime = time;
                nooningEndTimeText.setText(DateHelper.padTwo(hour) + ":" + DateHelper.padTwo(minute));
              }
            }
          }).show();
        break;
      case R.id.save_bt:
        // Pay that is empty or exactly the text "0" blocks saving.
        if (StringUtils.isEmpty(monthlyPay) || monthlyPay.equals("0")) {
          ToastUtil.show(this, "请先输入月薪");
          return;
        }
        // Work times may have been picked while the switch was off, when the work-time pickers
        // skip the lunch checks, so the ordering is checked again against the current values
        // before writing.
        if (nooningEnabled) {
          if (workStartTime > nooningStartTime) {
            ToastUtil.show(this, "上班时间不能在午休开始时间后面");
            return;
          }
          if (workEndTime < nooningEndTime) {
            ToastUtil.show(this, "下班时间不能在午休结束时间前面");
            return;
          }
        }

        settings.setMonthlyPay(monthlyPay);
        settings.setCurrencyName(currency);
        settings.setWorkStartTime(workStartTime);
        settings.setWorkEndTime(workEndTime);
        settings.setNoonSwitch(nooningEnabled);
        settings.setNoonStartTime(nooningStartTime);
        settings.setNoonEndTime(nooningEndTime);
        // Marks that settings have been saved at least once; the working pattern is written after
        // it through the same instance.
        settings.setHasSettingData(true);

        settings.setWorkingType(workingSystem);
        settings.setWorkingCustomDay(workingSystemType);

        // Tells the caller the settings changed; the back button finishes without setting a result
        // here.
        setResult(Activity.RESULT_OK);
        finish();
        break;
    }
  }
}
