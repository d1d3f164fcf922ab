/*
 * Hosts a ScheduleFragment for editing a schedule or a note, chosen by the "type" intent extra,
 * and drives the title bar around it. The fragment reports its edit mode and title through
 * onResult, which sets the title text and wires the cancel and done buttons. Cancel and the back
 * key both go to fragment.onClear. Done can first delete the schedule stored under the intent's
 * "id" extra, then calls fragment.onEditStart. Activity results are passed on to the fragment,
 * which is created in onCreate.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.BaseFragmentActivity;
import com.taltedex.alarmcolck.calendar.fragment.AllEditFragmentBase;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;

import common.StringUtils;
import settings.AppPrefs;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * 日程安排
 */
public class ScheduleActivity extends BaseFragmentActivity implements AllEditFragmentBase.Callback {

    /**
     * Intent extra key whose value is expected to be SCHEDULE_TYPE or NOTE_TYPE.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String SCHEDULE_TYPE = "schedule";
    public static final String NOTE_TYPE = "note";
    ScheduleFragment fragment;
    /**
     * Stays "schedule" when the intent has no type extra. It can become null if the extra is
     * present without a string value, which is why later checks test for null.
     */
    public String type = SCHEDULE_TYPE;
    /**
     * Set only for a note launch that carries an "id" extra.
     */
    long noteId;

    /**
     * 完成键 设置监听事件
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the intent type is exactly "schedule" (case-sensitive, unlike the type field
            // checks) and the fragment state is not 0, the schedule under the "id" extra is
            // deleted before editing restarts. A missing id gives 0.
            Intent intent = getIntent();
            if (SCHEDULE_TYPE.equals(getIntent().getStringExtra(TYPE_EXTRA))
                    && fragment.getState() != 0) {
                ScheduleProvider provider = new ScheduleProvider(ScheduleActivity.this);
                long id = intent.getLongExtra("id", 0);
                provider.deleteSchedule(id);
            }
            fragment.onEditStart();
        }
    };

    /**
     * 取消键 设置监听事件
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same action as the back key in onKeyDown.
            fragment.onClear();
        }
    };

    @Override
    public void onResult(int resultCode, int mode, String text) {

        // The title bar views are looked up on each call rather than cached.
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
        Button leftButton = (Button) titleLayout.findViewById(R.id.title_left_text);
        TextView rightButton = (TextView) titleLayout.findViewById(R.id.title_right_text);
        TextView titleButton = (TextView) titleLayout.findViewById(R.id.title_text);

        // When StringUtils.isEmpty reports the text as empty, the current title is kept.
        if (!StringUtils.isEmpty(text)) {
            titleButton.setText(text);
        }

        // Mode 2 shows done greyed out and not clickable. Mode 3 shows it in the normal color and
        // wires doneClickListener, and setOnClickListener also makes it clickable again. Any other
        // mode shows done without changing its color or listener.
        switch (mode) {
            case 2:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText("取消");
                leftButton.setOnClickListener(cancelClickListener);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.schedule_activity_done);
                rightButton.setTextColor(getResources().getColor(R.color.no_edit_text_color));
                rightButton.setClickable(false);
                break;

            case 3:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText("取消");
                leftButton.setOnClickListener(cancelClickListener);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.schedule_activity_done);
                rightButton.setTextColor(getResources().getColor(R.color.main_text_color));
                rightButton.setOnClickListener(doneClickListener);
                break;

            default:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText("取消");
                leftButton.setOnClickListener(cancelClickListener);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.schedule_activity_done);
                break;
        }

        // For notes, the done button is shown whatever the mode.
        if (type != null && type.equalsIgnoreCase(NOTE_TYPE)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.schedule_activity_done);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The last argument is true only when the saved theme type is "light".
        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.schedule_activity_layout);
        Intent intent = getIntent();
        if (intent.hasExtra(TYPE_EXTRA)) {
            type = intent.getStringExtra(TYPE_EXTRA);
            // The id is read with Integer.MAX_VALUE as the default. If that value comes back, the
            // activity finishes before any fragment is created.
            if (type != null && type.equalsIgnoreCase(NOTE_TYPE) && intent.hasExtra("id")) {
                noteId = intent.getLongExtra("id", Integer.MAX_VALUE);
                if (noteId == Integer.MAX_VALUE) {
                    finish();
                    return;
                }
            }
        }

        fragment = new ScheduleFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment goes into content_layout. commit() is applied asynchronously, so the
        // fragment is attached after onCreate returns.
        transaction.replace(R.id.content_layout, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The repeat picker starts the custom repeat editor (ScheduleRepeatActivity.REQUEST_CODE)
        // from this activity.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the activity here. It is consumed and handed to fragment.onClear.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.onClear();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
