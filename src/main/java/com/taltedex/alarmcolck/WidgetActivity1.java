/*
 * Shows three widget-size pages in a ViewPager under a tab strip. onCreate binds the views, then
 * initData fills titles and fragments in the same order, sets the pager adapter and calls
 * initMagicIndicator. The indicator's adapter reads titles on demand for its count and labels, so
 * titles must be filled before the indicator is built. MagicIndicatorHelper.bind then links the
 * strip to the pager.
 */
package com.taltedex.alarmcolck;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.alarmcolck.calendar.adapter.FragPagerAdapter;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicatorHelper;
import com.taltedex.alarmcolck.fragments.WidgetBiglFragment;
import com.taltedex.alarmcolck.fragments.WidgetMidlFragment;
import com.taltedex.alarmcolck.fragments.WidgetSmallFragment;

import java.util.ArrayList;
import java.util.List;

import common.ScreenUtils;

import navigator.CommonNavigator;

import indicatorapi.IndicatorAdapter;
import indicatorapi.PagerIndicator;
import indicatorapi.PagerTitleView;

import indicators.LinePagerIndicator;

import uiutil.UIUtil;

import titles.SimplePagerTitleView;

/**
 *  widget 列表
 */
public class WidgetActivity1 extends AppCompatActivity {

    @BindView(R.id.magic_indicator)
     MagicIndicator mMagicIndicator;

    @BindView(R.id.pager)
     ViewPager mViewPager;

    /**
     * Index i labels the fragment at index i, so both lists must keep the same order and length.
     */
    List<String> titles = new ArrayList<>();

    /**
     * Created in initData and handed to FragPagerAdapter.
     */
    private List<Fragment> fragments ;

    FragPagerAdapter pagerAdapter;  //PagerAdapter


    private void initMagicIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new IndicatorAdapter() {

                                       @Override
                                       public int getCount() {
                                           // The tab count follows titles, so an empty list gives
                                           // no tabs.
                                           return titles == null ? 0 : titles.size();
                                       }


                                       @Override
                                       public PagerIndicator getIndicator(Context context) {

                                           // A single line indicator sits under the tabs: 2 dp
                                           // high, 30 dp wide, rounded and tinted main_color. It
                                           // accelerates at its start edge and decelerates at its
                                           // end edge as it slides.
                                           LinePagerIndicator indicator = new LinePagerIndicator(context);
                                           indicator.setMode(2);
                                           indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                                           indicator.setLineWidth(UIUtil.dip2px(context, 30.0));
                                           indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                                           indicator.setStartInterpolator(new AccelerateInterpolator());
                                           indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                                           indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                                           return indicator;

                                       }

                                       @Override
                                       public PagerTitleView getTitleView(final Context context, final int position) {


                                           // Each tab inflates simple_pager_title_layout and
                                           // writes titles.get(position) into its title TextView.
                                           SimplePagerTitleView titleView = new SimplePagerTitleView(WidgetActivity1.this);
                                           titleView.setContentView(R.layout.simple_pager_title_layout);
                                           final TextView title = (TextView) titleView.findViewById(R.id.title);
                                           title.setText(titles.get(position));

                                           // Only selection changes the colour; onEnter and
                                           // onLeave do nothing, so the colour switches at once
                                           // rather than blending during a swipe.
                                           titleView.setOnPagerTitleChangeListener(new SimplePagerTitleView.OnPagerTitleChangeListener() {
                                               @Override
                                               public void onDeselected(int index, int totalCount) {

                                                   title.setTextColor(context.getResources().getColor(R.color.text_color));
                                               }

                                               @Override
                                               public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                                               }

                                               @Override
                                               public void onSelected(int index, int totalCount) {

                                                   title.setTextColor(context.getResources().getColor(R.color.main_text_color));

                                               }

                                               @Override
                                               public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                                               }
                                           });

                                           titleView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {

                                                   // The false argument jumps straight to the tapped
                                                   // page without the smooth-scroll animation.
                                                   mViewPager.setCurrentItem(position, false);

                                               }
                                           });
                                           return titleView;
                                       }
                                   }
        );
        mMagicIndicator.setNavigator(commonNavigator);

        MagicIndicatorHelper.bind(mMagicIndicator, mViewPager);

    }


    private void initData() {


        // Clearing first stops a repeated call from appending duplicate labels.
        titles.clear();
        titles.add("小号");
        titles.add("中号");
        titles.add("大号");

        fragments = new ArrayList<>();
        fragments.add(new WidgetSmallFragment());
        fragments.add(new WidgetMidlFragment());
        fragments.add(new WidgetBiglFragment());

        // The adapter receives the activity's support FragmentManager, which hosts the three
        // fragments.
        pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);

        // Called last, once titles is filled and the pager has its adapter.
        initMagicIndicator();
    }



    @OnClick(R.id.back_bt)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:

                this.finish();
                // Closes with the same exit animation that SignRewardVideoDialog uses.
                WidgetActivity1.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the layout is set.
        ScreenUtils.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.widget_layout);
        // Must run before initData, which uses mViewPager and mMagicIndicator.
        ButterKnife.bind(this);

        initData();
    }

}
