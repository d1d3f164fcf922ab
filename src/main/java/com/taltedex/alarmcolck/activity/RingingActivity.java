/*
 * Shows two ringtone pages, a system bell list and a local ringtone list, in a ViewPager with a
 * RadioGroup acting as the tab bar. onCreate fills the fragment list before calling initTabs,
 * because the tab array is sized from that list, and then attaches the pager adapter. Selection is
 * kept in step both ways: swiping to a page checks the matching radio button, and checking a
 * button moves the pager to that index.
 */
package com.taltedex.alarmcolck.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.fragments.LocalRingtoneFragment;
import com.taltedex.alarmcolck.fragments.SystemBellFragment;

import java.util.ArrayList;
import java.util.List;

public class RingingActivity extends FragmentActivity  {

    /**
     * Page fragments in tab order; index i here matches radio button i and pager page i.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private RingingPagerAdapter pagerAdapter;
    private RadioButton[] tabButtons;
    private ImageButton backButton;
    LinearLayout permissionDialog;

    /**
     * Returns the platform status_bar_height dimension in pixels, or 0 if the resource id is not
     * found.
     */
    private int getStatusBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelOffset(resourceId);
        }
        return 0;
    }

    //设置状态栏的颜色和样式
    private void applyStatusBarColor() {
        // API 21 and up colour the bar directly; API 19–20 use a translucent bar and add a
        // coloured view of status bar height to the content root.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xff173750);
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(0xff173750);
            contentViewGroup.addView(statusBarView, lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringing);
        backButton = findViewById(R.id.activity_ringring_back_ghz);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Called after setContentView because the KitKat path adds a view to android.R.id.content.
        applyStatusBarColor();
        viewPager = findViewById(R.id.activity_ringring_view_pager_ghz);
        fragments = new ArrayList<Fragment>();
        fragments.add(new SystemBellFragment());
        fragments.add(new LocalRingtoneFragment());

        initTabs();

        pagerAdapter = new RingingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // Unchecks every tab and then checks the one for the new page, so only that tab is
                // left checked.
                for (int j = 0; j < tabButtons.length; j ++) {
                    tabButtons[j].setChecked(false);
                }
                tabButtons[i].setChecked(true);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initTabs() {
        // Takes the first fragments.size() children of the RadioGroup as the tab buttons, so the
        // group needs at least that many RadioButton children, in page order.
        tabButtons = new RadioButton[fragments.size()];
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.activity_ringring_layout_ghz);
        for (int i = 0; i < tabButtons.length; i ++) {
            tabButtons[i] = (RadioButton)radioGroup.getChildAt(i);
            tabButtons[i].setChecked(false);
        }
        // The first tab starts checked to match the pager's initial page 0.
        tabButtons[0].setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The listener's i is the checked button's view id, not an index, so it is matched
                // against each button to find the page.
                for (int j = 0; j < tabButtons.length; j ++) {
                    if (tabButtons[j].getId() == i) {
                        viewPager.setCurrentItem(j);
                    }
                }
            }
        });
    }

    /**
     * Returns the fragments created in onCreate by position; getCount follows the list size.
     */
    class RingingPagerAdapter extends FragmentStatePagerAdapter {
        public RingingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
