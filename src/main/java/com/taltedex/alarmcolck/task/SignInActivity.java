/*
 * Shows the user's points, sign-in streaks, a month calendar and two on/off switches, and signs
 * the user in for today when it opens. onCreate binds the views first. Then loadState fills them
 * from the stored account and task preferences and builds the calendar. Then requestSignIn sends
 * the boost request and fetches the sign-in detail, whose SignInListener later fills the counters,
 * animates the score and marks the calendar. The switches save their state through TaskPreferences
 * and schedule or cancel the task alarm.
 */
package com.taltedex.alarmcolck.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.entities.AccountInfo;
import com.teltenex.accounts.entities.AccountManager;
import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.commonVip.WebViewActivity;
import com.taltedex.alarmcolck.task.calendar.view.CalendarView;

import common.ScreenUtils;
import common.StringUtils;

import app.shop.ShopApi;
import app.shop.ShopDetail;


import push.PushInit;

import settings.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;

import callback.RequestCallback;


import com.taltedex.alarmcolck.util.SystemUtils;
public class SignInActivity extends Activity {

    @BindView(R.id.score_text)
    TextView scoreText;

    @BindView(R.id.sign_in_day_num)
    TextView dayNum;

    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;

    @BindView(R.id.task_alarm_switch)
    ImageView alarmSwitch;

    @BindView(R.id.calendar_view)
    FrameLayout monthViewLayout;

    @BindView(R.id.today_sign_in_text)
    TextView todaySignInText;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.task_reward_switch)
    ImageView rewardSwitch;


    CalendarView calendarView;
    TaskPreferences settings;//任务相关的设置，比如闹钟是否开启

    /**
     * Stays null until SignInListener receives the detail; the share button checks it.
     */
    ShopDetail signInInfo;

    // 日期格式化
    org.joda.time.format.DateTimeFormatter dateFormatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * Yields the same yyyy-MM-dd text that dateFormatter parses; it stamps the stored last sign-in
     * date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    boolean alarmSwitchOn = true;
    boolean rewardSwitchOn = true;

    int lastSignedValue = 0;

    /**
     * Points currently shown, seeded from the account balance and used by SignInListener as the
     * start of the score animation.
     */
    int score = 0;

    boolean initialized = true;

    /**
     * Multiplier sent with the boost request; an intent extra named boost replaces the default of
     * 2.
     */
    int boostFactor = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarStyle(this,0);
        setContentView(R.layout.task_sign_in_layout);
        // Views must be bound before loadState, which writes into them.
        ButterKnife.bind(this);

        if(getIntent().hasExtra("boost")){
            boostFactor = getIntent().getIntExtra("boost",2);
        }

        loadState();

        requestSignIn();
    }

    private void requestSignIn(){
        // Without a network neither request is sent and the screen keeps the stored values.
        if(!SystemUtils.isNetworkAvailable(this)){
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        signInToday();
        ShopApi shopApi = new ShopApi(this);
        shopApi.fetchDetail(new SignInListener(this));

    }


    private void loadState(){

        AccountInfo accountInfo = new AccountManager(this).getAccountInfo();
        if(accountInfo != null && !StringUtils.isEmpty(accountInfo.getPointsBalance())){
            // Integer.valueOf throws NumberFormatException if the stored balance is not a plain
            // integer.
            score = Integer.valueOf(accountInfo.getPointsBalance());
            scoreText.setText(accountInfo.getPointsBalance());
            name.setText(accountInfo.getPointsLabel());
        }

        appPrefs = new AppPrefs(this);

        settings = new TaskPreferences(this);
        alarmSwitchOn = settings.isAlarmOpen();
        // Re-applies the saved alarm choice on each open so the scheduled alarm matches the
        // switch.
        if(alarmSwitchOn){
            PushInit.startTaskAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);

        }else{
            PushInit.cancelTaskAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        rewardSwitchOn = settings.isRewardOpen();
        if(rewardSwitchOn){
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);

        }else{
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        LocalDate today = new LocalDate();
        List<LocalDate> monthDays = CalendarView.getMonthDays(today, CalendarView.MONDAY, false);
        // Removes any earlier calendar before the new one is added.
        monthViewLayout.removeAllViews();
        calendarView = new CalendarView(this, null, new LocalDate(), monthDays);
        // Sizes the calendar by row count: 35 days give 5 rows and 300 dp, any other count, such
        // as 42 days in 6 rows, gives 372 dp.
        if(monthDays.size()/7 == 5){
            monthViewLayout.addView(calendarView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,SystemUtils.dpToPx(this,300)));
        }else{
            monthViewLayout.addView(calendarView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,SystemUtils.dpToPx(this,372)));
        }

    }

    AppPrefs appPrefs;
    private void signInToday(){
        settings.getLastSignInDate();
        // Taken when the request is sent, so the date saved on success is that day even if the
        // reply comes later.
        String today = dateFormat.format(Calendar.getInstance().getTime());

        ShopApi shopApi = new ShopApi(this);
        shopApi.requestBoost(new RequestCallback() {
            @Override
            public void onSuccess() {
                todaySignInText.setText("今天已签到");

                // The saved date is the yyyy-MM-dd text from dateFormat.
                settings.setLastSignInDate(today);

                sendBroadcast(new Intent("com.taltedex.alarmcolck.action.task.finish"));

            }

            @Override
            public void onFailure() {

            }
        },boostFactor );


    }

    @OnClick({R.id.back_bt,R.id.share_bt, R.id.task_alarm_switch,R.id.task_reward_switch,R.id.rule_layout})
    public void onClick(View v){

        switch (v.getId()){
            case R.id.back_bt:
                // RESULT_OK is set before finish so the caller receives it.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
                break;
            case R.id.share_bt:

                // The detail is missing if the fetch failed or has not returned yet.
                if(null == signInInfo){
                    Toast.makeText(this, "获取签到数据失败，请检查网络状态", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, SignInShareActivity.class);
                intent.putExtra("conSignIn",signInInfo.getContinuousDays());
                intent.putExtra("totalSignIn",signInInfo.getTotalDays());
                intent.putExtra("share_type",0);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
                break;
            case R.id.task_alarm_switch:
                alarmSwitchOn = !alarmSwitchOn;
                // The choice is saved before the alarm changes, so the next loadState restores it.
                settings.setAlarmOpen(alarmSwitchOn);

                if(alarmSwitchOn){
                    PushInit.startTaskAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
                }else{
                    PushInit.cancelTaskAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;

            case R.id.task_reward_switch:
                rewardSwitchOn = !rewardSwitchOn;
                settings.setRewardOpen(rewardSwitchOn);

                if(rewardSwitchOn){
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
                }else{
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;

            case R.id.rule_layout:
                WebViewActivity.startWithShare(this, "http://www.points.example/scoreRule.html", false,"", "", "");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Treats the hardware back key like the back button; returning false after finish leaves
        // the event unconsumed.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
