/*
 * Shows a three-tab pager of festival lists, one fragment per tab, with a tab strip above it.
 * onCreate inflates the layout, wires the back button and looks up the pager and strip. setupPages
 * then fills parallel lists of titles and fragments, hands the fragments to a FragPagerAdapter,
 * and calls setupIndicator to build the strip from the titles and bind it to the pager. An intent
 * carrying the "public_holidays" extra opens on the third tab instead of the first.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.adapter.FragPagerAdapter;
import com.taltedex.alarmcolck.calendar.fragment.HolidayFragment;
import com.taltedex.alarmcolck.calendar.fragment.PublicHolidayFragment;
import com.taltedex.alarmcolck.calendar.fragment.SolarTermFragment;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicatorHelper;
import com.taltedex.alarmcolck.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import navigator.CommonNavigator;
import indicatorapi.IndicatorAdapter;
import indicatorapi.PagerIndicator;
import indicatorapi.PagerTitleView;

import indicators.LinePagerIndicator;

import uiutil.UIUtil;

import settings.AppPrefs;

import titles.SimplePagerTitleView;

public class HolidayActivity extends AppCompatActivity{

    ViewPager viewPager;
    List<Fragment> fragments;
    MagicIndicator magicIndicator;
    /**
     * Tab labels. Label i must line up with fragment i in fragments, because the strip reads
     * labels by index while the pager shows fragments by that same index.
     */
    List titles = new ArrayList();

    /**
     * Page shown first. It stays 0 unless onCreate finds the "public_holidays" extra.
     */
    int startPosition = 0;

    /**
     * Clears titles before adding to it, so calling this again never duplicates labels. The label
     * order (public festivals, solar terms, holidays) matches the order of the fragments added
     * below.
     */
    private void setupPages() {
        titles.clear();
        titles.add("公众节日");
        titles.add("节气");
        titles.add("节假日");
        fragments = new ArrayList<>();
        fragments.add(new PublicHolidayFragment());
        fragments.add(new SolarTermFragment());
        fragments.add(new HolidayFragment());
        viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(),fragments));
        // Runs only after the adapter is set, because the strip is bound to this pager at the end
        // of setupIndicator.
        setupIndicator();
    }

    private void setupIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                // Sizes the strip from titles, which holds three labels after setupPages.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The indicator line is 2dp tall and 30dp wide with 2dp rounded corners, each
                // value passed through UIUtil.dip2px for the current context.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 30.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(final Context context, final int index) {
                // Each tab inflates simple_pager_title_layout and shows titles.get(index).
                // titleText is final so the listener below can recolour it.
                SimplePagerTitleView titleView = new SimplePagerTitleView(HolidayActivity.this);
                titleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = (TextView) titleView.findViewById(R.id.title);
                titleText.setText(titles.get(index).toString());
                titleView.setOnPagerTitleChangeListener(new SimplePagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab uses text_color and every other tab uses
                        // main_text_color. onLeave and onEnter are empty, so the colour switches
                        // only on select and deselect, not during a swipe.
                        titleText.setTextColor(getResources().getColor(R.color.text_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.main_text_color));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped page with no scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    private void setupBackButton() {
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called after finish so the out_anim/enter_anim pair
                // replaces the default exit animation for this close.
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar transparent. The last argument is true only when the stored theme
        // type equals "light".
        SystemUtils.setStatusBarColorCompat(HolidayActivity.this, Color.TRANSPARENT, new AppPrefs(this).getThemeType().equals("light"));

        // The layout must be set before setupBackButton and initViews, whose findViewById calls
        // depend on it.
        setContentView(R.layout.holiday_layout);

        if (getIntent() != null) {
            if (getIntent().hasExtra("public_holidays")) {
                // Index 2 is the third page, the HolidayFragment tab.
                startPosition = 2;
            }
        }

        setupBackButton();
        initViews();
        setupPages();

        // Must follow setupPages, since the pager needs its adapter before a page can be selected.
        viewPager.setCurrentItem(startPosition);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
