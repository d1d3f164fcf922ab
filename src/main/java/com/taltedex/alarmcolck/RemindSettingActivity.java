/*
 * Lets the user switch reminders on or off, pick an interval of 2, 5, 10, 15 or 30 minutes and a
 * remindLaterNum of 2, 3, 5 or 10, then hands those choices back to the caller as an activity
 * result. onCreate reads the current values from the launch intent's extras, binds the views and
 * paints the switch and both highlight rows. Each click changes one field and repaints only its
 * own row. On back, remindValue is rebuilt from the switch and the interval and returned together
 * with remindLaterNum.
 */
package com.taltedex.alarmcolck;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.util.SystemUtils;

import settings.AppPrefs;

public class RemindSettingActivity extends AppCompatActivity {

    /**
     * The value exchanged with the caller under the extra "remind": 0 means reminders are off, and
     * any other value is the interval in milliseconds.
     */
    int remindValue = 0;
    /**
     * The default of 5 survives only when the launch intent has no extras at all; with extras, a
     * missing key reads as 0.
     */
    int remindLaterNum = 5;
    /**
     * 10 * 60 * 1000 = 600000 ms, the 10-minute default. It is kept while reminders are off, so
     * switching them back on reports a real interval.
     */
    int remindMillis = 10 * 60 * 1000;
    boolean remindEnabled = true;

    @BindView(R.id.remind_switch)
    ImageView remindSwitch;

    @BindView(R.id.reminder_interval_switch0)
    ImageView intervalSwitch0;

    @BindView(R.id.reminder_interval_switch1)
    ImageView intervalSwitch1;

    @BindView(R.id.reminder_interval_switch2)
    ImageView intervalSwitch2;

    @BindView(R.id.reminder_interval_switch3)
    ImageView intervalSwitch3;

    @BindView(R.id.reminder_interval_switch4)
    ImageView intervalSwitch4;

    @BindView(R.id.reminder_num_switch1)
    ImageView numSwitch1;

    @BindView(R.id.reminder_num_switch2)
    ImageView numSwitch2;

    @BindView(R.id.reminder_num_switch3)
    ImageView numSwitch3;

    @BindView(R.id.reminder_num_switch4)
    ImageView numSwitch4;

    /**
     * Repaints the switch icon and both option rows from the current fields; onCreate calls it
     * once after reading the extras.
     */
    private void updateRemindSwitch() {

        if(remindEnabled) {
            remindSwitch.setBackgroundResource(R.drawable.switch_open_icon);
        } else {
            remindSwitch.setBackgroundResource(R.drawable.switch_close_icon);
        }

        updateIntervalSwitches();

        updateNumSwitches();

    }

    @OnClick({R.id.back_bt, R.id.remind_switch, R.id.reminder_interval_0,R.id.reminder_interval_1,R.id.reminder_interval_2,
            R.id.reminder_interval_3, R.id.reminder_interval_4,
            R.id.reminder_num_1, R.id.reminder_num_2, R.id.reminder_num_3, R.id.reminder_num_4
    })
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                onBackPressed();
                break;
            case R.id.remind_switch:
                // Toggling changes only the flag and the icon. The chosen interval stays in
                // remindMillis, so turning reminders back on reports the same interval as before.
                remindEnabled = !remindEnabled;
                if(remindEnabled) {
                    remindSwitch.setBackgroundResource(R.drawable.switch_open_icon);
                } else {
                    remindSwitch.setBackgroundResource(R.drawable.switch_close_icon);
                }
                break;
            case R.id.reminder_interval_0: {
                // Each interval case stores minutes times 60000, for example 2 * 60 * 1000 =
                // 120000 ms. The value must equal one of the constants updateIntervalSwitches
                // compares against, or no option lights up.
                remindMillis = 2 * 60 * 1000;
                updateIntervalSwitches();

            }
            break;
            case R.id.reminder_interval_1: {
                remindMillis = 5 * 60 * 1000;
                updateIntervalSwitches();

            }
            break;
            case R.id.reminder_interval_2: {
                remindMillis = 10 * 60 * 1000;
                updateIntervalSwitches();
            }
            break;
            case R.id.reminder_interval_3: {

                remindMillis = 15 * 60 * 1000;
                updateIntervalSwitches();

            }
            break;
            case R.id.reminder_interval_4: {

                remindMillis = 30 * 60 * 1000;
                updateIntervalSwitches();

            }
            break;
            case R.id.reminder_num_1: {
                // The four count options map to 2, 3, 5 and 10, and numSwitch1 to numSwitch4
                // follow that same order.
                remindLaterNum = 2;

                updateNumSwitches();

            }
            break;
            case R.id.reminder_num_2: {
                remindLaterNum = 3;

                updateNumSwitches();

            }
            break;
            case R.id.reminder_num_3: {

                remindLaterNum = 5;

                updateNumSwitches();

            }
            break;
            case R.id.reminder_num_4: {

                remindLaterNum = 10;
                updateNumSwitches();

            }
            break;

        }

    }

    public void updateIntervalSwitches() {

        // All five interval switches are reset to gray first, then only the one equal to
        // remindMillis is highlighted. A caller value that matches none of them, such as 60000,
        // leaves every switch gray but is still returned unchanged on back.
        intervalSwitch0.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch1.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch2.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch3.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch4.setBackgroundResource(R.drawable.item_gray_selector);

        if(remindMillis==2*60*1000){
            intervalSwitch0.setBackgroundResource(R.drawable.item_selector);
        }

        if(remindMillis==5*60*1000){
            intervalSwitch1.setBackgroundResource(R.drawable.item_selector);
        }else if(remindMillis==10*60*1000){
            intervalSwitch2.setBackgroundResource(R.drawable.item_selector);
        } else if(remindMillis==15*60*1000){
            intervalSwitch3.setBackgroundResource(R.drawable.item_selector);
        } else if(remindMillis==30*60*1000){
            intervalSwitch4.setBackgroundResource(R.drawable.item_selector);
        }

    }

    public void updateNumSwitches() {
        // With remindLaterNum at 0, as read from extras that lack the key, nothing in this row is
        // highlighted.
        numSwitch1.setBackgroundResource(R.drawable.item_gray_selector);
        numSwitch2.setBackgroundResource(R.drawable.item_gray_selector);
        numSwitch3.setBackgroundResource(R.drawable.item_gray_selector);
        numSwitch4.setBackgroundResource(R.drawable.item_gray_selector);

        if (remindLaterNum == 2) {
            numSwitch1.setBackgroundResource(R.drawable.item_selector);
        } else if (remindLaterNum == 3) {
            numSwitch2.setBackgroundResource(R.drawable.item_selector);
        } else if (remindLaterNum == 5) {
            numSwitch3.setBackgroundResource(R.drawable.item_selector);
        } else if (remindLaterNum == 10) {
            numSwitch4.setBackgroundResource(R.drawable.item_selector);
        }
    }

    @Override
    public void onBackPressed() {

        // Example: reminders on with 15 minutes chosen gives remindValue 900000; switched off
        // gives 0 whatever remindMillis holds.
        if(!remindEnabled){
            remindValue = 0;
        } else {
            remindValue = remindMillis;
        }

        Intent intent = new Intent();
        intent.putExtra("remind", remindValue);
        intent.putExtra("remindLaterNum", remindLaterNum);

        // The result is set before finish() so that the caller receives these extras.
        setResult(RESULT_OK, intent);

        finish();

        // Runs after finish() to replace the default exit animation with these two.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent; the last argument is true only when AppPrefs reports
        // the theme type "light".
        SystemUtils.setStatusBarColorCompat(this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        setContentView(R.layout.remind_setting_layout);

        // Must follow setContentView, so that the @BindView ids exist when the lookups run.
        ButterKnife.bind(this);

        // 获取用户传递的数据
        Bundle b = getIntent().getExtras();

        // Without extras the defaults stand: reminders enabled, 10 minutes, and a remindLaterNum
        // of 5.
        if (b != null) {
            remindValue = b.getInt("remind");
            remindLaterNum = b.getInt("remindLaterNum");
            // A remind value of 0 disables reminders and leaves remindMillis at its default, so
            // the 10-minute option still shows as highlighted.
            if(remindValue==0){
                remindEnabled = false;
            } else {
                remindEnabled = true;
                remindMillis = remindValue;
            }
        }

        updateRemindSwitch();

    }

}
