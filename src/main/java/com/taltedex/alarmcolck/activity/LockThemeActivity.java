/*
 * Lets the user pick one of eight lock-screen images and turn the lock theme on or off, keeping
 * the choice in the "lock_theme" preferences file. It builds one Theme per image from the "lock_N"
 * booleans and shows them in a HeaderGridView. The grid sits below a header holding a back button
 * and a switch. A tap on an image rewrites every "lock_N" key and "targetTheme", and the switch
 * writes "openTheme" alone.
 */
package com.taltedex.alarmcolck.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.adapter.ThemeGridAdapter;
import com.taltedex.alarmcolck.bean.Theme;
import com.taltedex.alarmcolck.widget.HeaderGridView;

import settings.AppPrefs;

import java.util.ArrayList;

import com.taltedex.alarmcolck.util.SystemUtils;
public class LockThemeActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Looks up the platform's status_bar_height dimen and falls back to 0 when the resource id is
     * not found.
     */
    private int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = getResources().getDimensionPixelOffset(resourceId);
        }
        return height;
    }

    /**
     * On API 21 and above it colours the status bar directly. On API 19 and 20, which lack
     * setStatusBarColor, it makes the bar translucent and adds a coloured view of the bar's height
     * to the content root.
     */
    private void applyStatusBarColor() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xFF173750);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) { //4.4上先将状态栏设置为透明，再加一个着色的视图
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);

            View statusBarView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(0xFF173750);
            parent.addView(statusBarView, params);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same transition pair as the header back button, so both ways out animate alike.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View v) {
        // back_bt is the button inside the grid header; clicks from any other view are ignored.
        if (v.getId() == R.id.back_bt) {
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPrefs appPrefs = new AppPrefs(this);

        // The status bar is made transparent, and the last argument is true only when the app
        // theme type equals "light".
        SystemUtils.setStatusBarColorCompat(this,Color.TRANSPARENT,appPrefs.getThemeType().equals("light"));

        setContentView(R.layout.activity_lock_theme);

        HeaderGridView gridView = (HeaderGridView) findViewById(R.id.grid_view);

        final SharedPreferences prefs = getSharedPreferences("lock_theme", Context.MODE_PRIVATE);

        final ArrayList<Theme> themes = new ArrayList<>();

        Theme theme1 = new Theme();
        theme1.imageRes = R.drawable.lock_1;
        // Only lock_1 defaults to true, so with an empty preferences file the first image shows as
        // selected and the rest as unselected.
        theme1.select = prefs.getBoolean("lock_1",true);
        themes.add(theme1);
        Theme theme2 = new Theme();
        theme2.imageRes = R.drawable.lock_2;
        theme2.select = prefs.getBoolean("lock_2",false);
        themes.add(theme2);
        Theme theme3 = new Theme();
        theme3.imageRes = R.drawable.lock_3;
        theme3.select = prefs.getBoolean("lock_3",false);
        themes.add(theme3);
        Theme theme4 = new Theme();
        theme4.imageRes = R.drawable.lock_4;
        theme4.select = prefs.getBoolean("lock_4",false);
        themes.add(theme4);
        Theme theme5 = new Theme();
        theme5.imageRes = R.drawable.lock_5;
        theme5.select = prefs.getBoolean("lock_5",false);
        themes.add(theme5);
        Theme theme6 = new Theme();
        theme6.imageRes = R.drawable.lock_6;
        theme6.select = prefs.getBoolean("lock_6",false);
        themes.add(theme6);
        Theme theme7 = new Theme();
        theme7.imageRes = R.drawable.lock_7;
        theme7.select = prefs.getBoolean("lock_7",false);
        themes.add(theme7);
        Theme theme8 = new Theme();
        theme8.imageRes = R.drawable.lock_8;
        theme8.select = prefs.getBoolean("lock_8",false);
        themes.add(theme8);

        final ThemeGridAdapter adapter = new ThemeGridAdapter(this,themes);

        // With a null root the attach flag has no effect, and the header's root layout parameters
        // from XML are not applied.
        View headerView = LayoutInflater.from(this).inflate(R.layout.lock_theme_item_top,null,true);

        SwitchCompat switchCompat = (SwitchCompat) headerView.findViewById(R.id.theme_switch);

        headerView.findViewById(R.id.back_bt).setOnClickListener(this);

        gridView.addHeaderView(headerView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 2) {
                    return;
                }
                SharedPreferences.Editor edit = prefs.edit();
                // All eight keys are rewritten on each tap, so any earlier true value is cleared.
                // A position beyond the last image, such as 10 with eight themes, writes all false
                // and leaves targetTheme as it was.
                for (int i = 0; i < themes.size(); i++) {
                    // Grid positions are offset by 2 before the header. For example, position 2
                    // selects theme index 0, stored as "lock_1" with targetTheme 1. A click at
                    // position 0 or 1 matches no theme and is ignored above.
                    if (i == (position - 2)) {
                        themes.get(i).select = true;
                        edit.putBoolean("lock_" + (i + 1),true);
                        edit.putInt("targetTheme", i + 1);
                    } else {
                        themes.get(i).select = false;
                        edit.putBoolean("lock_" + (i + 1),false);
                    }
                }
                // apply writes in the background. The in-memory list is already updated, so
                // notifyDataSetChanged redraws the selection at once.
                edit.apply();
                adapter.notifyDataSetChanged();
            }
        });

        // Restored before the listener is attached, so setting the saved state does not write it
        // back.
        switchCompat.setChecked(prefs.getBoolean("openTheme",false));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor edit = prefs.edit();
                // Only openTheme changes; targetTheme and the lock_N keys are left alone, so the
                // chosen image survives switching off and on.
                edit.putBoolean("openTheme",isChecked);
                edit.apply();
            }
        });
    }
}
