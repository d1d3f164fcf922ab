package com.taltedex.alarmcolck.calendar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the calendar screens that host edit fragments (AllEdit, ScheduleActivity, the birthday
 * and memorial editors).
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
