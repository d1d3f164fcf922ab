/*
 * Hosts the memorial-day edit fragment placed in R.id.fragment and keeps the top bar in step with
 * it. The fragment reports a title and a mode through onResult, which sets the title text, shows a
 * save button only for sub-types 1 and 2, and binds the back button. The submit, cancel and delete
 * listeners look up the current fragment on each click and forward to it. A back key press is
 * handed to the fragment's onClear instead of closing the activity. onResume casts the fragment to
 * MemorialEditFragment, so the layout must hold that type.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.BaseFragmentActivity;
import com.taltedex.alarmcolck.calendar.fragment.AllEditFragmentBase;
import com.taltedex.alarmcolck.calendar.fragment.MemorialEditFragment;

import settings.AppPrefs;

import common.StringUtils;

import com.taltedex.alarmcolck.util.SystemUtils;
/**
 * 编辑纪念日
 */
public class EditMemorialActivity extends BaseFragmentActivity implements AllEditFragmentBase.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar with 0 and passes true for the light flag only when the stored
        // theme type equals "light".
        SystemUtils.setStatusBarColorCompat(this, 0, new AppPrefs(this).getThemeType().equals("light"));
        setContentView(R.layout.memorial_edit_laoyut);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls see it rather than the intent that
        // first launched the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast throws ClassCastException if the fragment in R.id.fragment is any other
        // AllEditFragmentBase subclass.
        MemorialEditFragment fragment = (MemorialEditFragment) currentFragment();
        fragment.updateTitle();
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AllEditFragmentBase baseFragment = currentFragment();
            baseFragment.onClear();
        }
    };

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentFragment().onEditStart();
        }
    };

    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AllEditFragmentBase fragment = currentFragment();
            fragment.delete();
        }
    };

    private AllEditFragmentBase currentFragment() {
        // Looks the fragment up by its container id on every call, so it returns whatever fragment
        // occupies the slot now, or null if none does.
        return (AllEditFragmentBase) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * 更新顶部标题和按钮
     */
    @Override
    public void onResult(int type, int subType, String result) {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        // If the top bar is not in the current layout, the whole update is skipped.
        if (topLayout == null) {
            return;
        }
        TextView textTitle = (TextView) topLayout.findViewById(R.id.title_text);
        // A null or empty result falls back to the "create memorial" title.
        if (!StringUtils.isEmpty(result)) {
            textTitle.setText(result);
        } else {
            textTitle.setText(R.string.create_memorial);
        }

        Button submit = (Button) findViewById(R.id.right_button);
        submit.setVisibility(View.INVISIBLE);
        ImageView back = (ImageView) topLayout.findViewById(R.id.left_button);

        // For example, subType 1 or 2 shows a "保存" button that triggers the fragment's
        // onEditStart, while subType 0 removes the button from the layout with GONE; back always
        // finishes the activity.
        if (subType == 1 || subType == 2) {
            submit.setVisibility(View.VISIBLE);
            submit.setText("保存");
            submit.setOnClickListener(submitListener);
            back.setOnClickListener(backListener);
        } else {
            submit.setVisibility(View.GONE);
            back.setOnClickListener(backListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 reacts only to the first event of a held key, and returning true
        // consumes it, so the fragment's onClear decides what happens instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AllEditFragmentBase baseFragment = currentFragment();
            baseFragment.onClear();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
