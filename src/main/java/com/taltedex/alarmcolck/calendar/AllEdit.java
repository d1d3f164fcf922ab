/*
 * Hosts three editing pages (schedule, birthday, memorial) in a view pager with a tab indicator,
 * and turns the pages' callbacks into header-button state. onCreate reads the intent and fills the
 * three tab titles. It then builds the indicator view, the pager and the navigator in that order,
 * because the navigator needs the other two and reads the titles. Each page reports back through
 * onResult, which rewires the header's back and done buttons for that page's mode. Those buttons,
 * the back key and the first window focus are all passed to whichever page the pager currently
 * shows, and a touch outside a focused text field hides the soft keyboard.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.calendar.fragment.AllEditFragmentBase;
import com.taltedex.alarmcolck.calendar.fragment.BirthEditFragment;
import com.taltedex.alarmcolck.calendar.fragment.MemorialEditFragment;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleFragment;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleProvider;
import com.taltedex.alarmcolck.calendar.view.CustomViewPager;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicatorHelper;
import com.taltedex.alarmcolck.util.SystemUtils;
import settings.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import navigator.CommonNavigator;
import indicatorapi.IndicatorAdapter;
import indicatorapi.PagerIndicator;
import indicatorapi.PagerTitleView;
import indicators.LinePagerIndicator;
import titles.SimplePagerTitleView;
import uiutil.UIUtil;

public class AllEdit extends BaseFragmentActivity implements AllEditFragmentBase.Callback {

    /**
     * Intent extra naming the page to open; its value is compared with the TYPE_ constants below,
     * and TYPE_NOTE also requires a usable "id" extra.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_SCHEDULE = "schedule";
    public static final String TYPE_BIRTHDAY = "birthday";
    public static final String TYPE_MEMORIAL = "memorial";
    public static final String TYPE_NOTE = "note";
    public static final String EXTRA_CREATE_BIRTHDAY = "creatBirthday";
    /**
     * Page indices; they must match the order in which initViewPager adds fragments and onCreate
     * adds titles.
     */
    private static final int PAGE_SCHEDULE = 0;
    private static final int PAGE_BIRTHDAY = 1;
    private static final int PAGE_MEMORIAL = 2;

    // 日程、生日、纪念日
    private CustomViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ArrayList<AllEditFragmentBase> fragments;

    /**
     * Overwritten from the intent's type extra in onCreate and again in initViewPager, so it
     * becomes null when that extra is absent; onResult reads it only for the note check.
     */
    public String type = "schedule";
    long eventId;
    /**
     * Header mode last applied by onResult; starting at 0 lets a first callback with a non-zero
     * mode pass the mode check, and onKeyDown reads it to decide whether back clears the page.
     */
    private int titleMode = 0;
    MagicIndicator magicIndicator;
    List<String> titles = new ArrayList<String>();
    boolean hasBirthList = false;
    /**
     * Makes onWindowFocusChanged notify the page only on the first gain of focus.
     */
    boolean firstFocus = true;
    /**
     * Kept as a field so onActivityResult can forward results to the schedule page.
     */
    AllEditFragmentBase scheduleFragment;

    /**
     * Serves the fixed fragment list by position, and positions equal the PAGE_ constants because
     * of the add order in initViewPager; getCount and getItem read the list passed to the
     * two-argument constructor.
     */
    class FragmentsAdapter extends FragmentPagerAdapter {

        private ArrayList<AllEditFragmentBase> fragments;

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        public FragmentsAdapter(FragmentManager fm,
                                ArrayList<AllEditFragmentBase> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * Indexes the fragment list with the pager's current item; null only before initViewPager has
     * set both fields, so callers without a null check rely on onCreate having finished.
     */
    private AllEditFragmentBase currentFragment() {
        if (viewPager != null && fragments != null) {
            int position = viewPager.getCurrentItem();
            return fragments.get(position);
        }
        return null;
    }

    /**
     * init indicator
     */
    private void initIndicator() {
        // Must run before initNavigator, which sets the navigator on this view.
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }


    /**
     * init ViewPager
     */
    private void initViewPager() {

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        viewPager = (CustomViewPager) findViewById(R.id.pager);

        fragments = new ArrayList<AllEditFragmentBase>();
        // getStringExtra returns null when the extra is missing, and a null type falls through to
        // the schedule page below.
        type = getIntent().getStringExtra(EXTRA_TYPE);
        // After the activity is recreated, the FragmentManager already holds the pager's fragments
        // under their switcher tags, so those are reused rather than duplicated. Each page is
        // checked on its own, and any page not found is created.
        scheduleFragment = (AllEditFragmentBase) findFragment(PAGE_SCHEDULE);
        AllEditFragmentBase birthListFragment = (AllEditFragmentBase) findFragment(PAGE_BIRTHDAY);
        AllEditFragmentBase memorialListFragment = (AllEditFragmentBase) findFragment(PAGE_MEMORIAL);

        if (scheduleFragment == null) {
            scheduleFragment = new ScheduleFragment();
        }
        if (birthListFragment == null) {
            birthListFragment = new BirthEditFragment();
        }
        if (memorialListFragment == null) {
            memorialListFragment = new MemorialEditFragment();
        }
        // The add order fixes each page's position, so it must stay schedule, birthday, memorial
        // to match the PAGE_ constants and the title order in onCreate.
        fragments.add(scheduleFragment);
        fragments.add(birthListFragment);
        fragments.add(memorialListFragment);

        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        ViewCompat.setOverScrollMode(viewPager, ViewCompat.OVER_SCROLL_NEVER);

        // Example: type "birthday" selects page 1, while a null, "note" or unknown type reaches
        // the else branch and shows page 0.
        if (TYPE_SCHEDULE.equals(type)) {
            viewPager.setCurrentItem(PAGE_SCHEDULE);
        } else if (TYPE_BIRTHDAY.equals(type)) {
            viewPager.setCurrentItem(PAGE_BIRTHDAY);
        } else if (TYPE_MEMORIAL.equals(type)) {
            viewPager.setCurrentItem(PAGE_MEMORIAL);
        } else {
            viewPager.setCurrentItem(PAGE_SCHEDULE);
        }
    }

    private void initNavigator() {

        // Tabs come from the adapter below, and its getCount follows the titles list, so the tab
        // count matches the page count only while both lists hold three entries.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new IndicatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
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

            // Builds one tab whose text turns main_text_color when selected and back to text_color
            // when deselected; a tap jumps straight to that page without the slide animation.
            @Override
            public PagerTitleView getTitleView(final Context context, final int index) {
                final SimplePagerTitleView titleView = new SimplePagerTitleView(AllEdit.this);
                titleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = (TextView) titleView.findViewById(R.id.title);
                titleText.setText(titles.get(index));
                titleView.setOnPagerTitleChangeListener(new SimplePagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.text_color));

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.main_text_color));

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Called only after the navigator and the pager both exist, since it links the two.
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent, with light styling when the saved theme type is
        // "light".
        boolean isLightTheme = new AppPrefs(this).getThemeType().equals("light");
        SystemUtils.setStatusBarColorCompat(AllEdit.this, Color.TRANSPARENT, isLightTheme);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TYPE)) {
            type = intent.getStringExtra(EXTRA_TYPE);
            // A note request whose "id" extra is present but reads as Integer.MAX_VALUE (the
            // default when the stored value is not a long) finishes the activity before any layout
            // is set, and the return keeps the rest of onCreate from running. A note intent with
            // no "id" extra continues with eventId 0.
            if (type != null && type.equalsIgnoreCase(TYPE_NOTE)) {
                if (intent.hasExtra("id")) {
                    eventId = intent.getLongExtra("id", Integer.MAX_VALUE);
                    if (eventId == Integer.MAX_VALUE) {
                        finish();
                        return;
                    }
                }
            }
        }
        if (intent.hasExtra("hasBirthList")) {
            hasBirthList = intent.getBooleanExtra("hasBirthList", false);
        }
        setContentView(R.layout.all_edit);


        // Cleared first so the list holds exactly three titles in the same order as the fragments.
        titles.clear();
        titles.add("日程");
        titles.add("生日");
        titles.add("纪念日");

        // Order matters: initNavigator uses magicIndicator from initIndicator and viewPager from
        // initViewPager.
        initIndicator();
        initViewPager();
        initNavigator();

        // Checked after initViewPager so this extra overrides the page chosen from the type extra.
        if (intent.hasExtra(EXTRA_CREATE_BIRTHDAY)) {
            viewPager.setCurrentItem(PAGE_BIRTHDAY);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later reads such as the done button's type and
        // id checks see this new intent; only a schedule type changes the page here.
        setIntent(intent);
        if (getIntent() != null) {
            if (getIntent().hasExtra(EXTRA_TYPE) && TYPE_SCHEDULE.equals(getIntent().getStringExtra(EXTRA_TYPE))) {
                viewPager.setCurrentItem(PAGE_SCHEDULE);
            }

        }

    }

    /**
     * Done button used in mode 3. When the current intent's type is schedule and the page reports
     * a non-zero state, the schedule with the intent's "id" (0 if absent) is deleted through
     * ScheduleProvider before the page's onEditStart runs.
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (TYPE_SCHEDULE.equals(AllEdit.this.getIntent().getStringExtra(EXTRA_TYPE))) {
                if (currentFragment().getState() != 0) {
                    ScheduleProvider scheduleProvider = new ScheduleProvider(AllEdit.this);
                    scheduleProvider.deleteSchedule(AllEdit.this.getIntent().getLongExtra("id", 0));
                }
            }
            currentFragment().onEditStart();

        }
    };

    /**
     * Back button for every header mode; it asks the current page to clear its edit.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            currentFragment().onClear();
            return;
        }
    };

    /**
     * Applies a header request only when it comes from the page on screen with a matching state
     * and a mode different from titleMode. Example: with titleMode 0, a call carrying the current
     * page's state and mode 3 stores 3 and shows an enabled done button, and a repeated mode-3
     * call returns early.
     */
    @Override
    public void onResult(int state, int activityMode, String titleText) {

        AllEditFragmentBase fragment = currentFragment();

        if (fragment == null) {
            return;
        }

        if (fragment.getState() != state) {
            return;
        }

        if (activityMode == titleMode) {
            return;
        } else {
            titleMode = activityMode;
        }

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.title);

        ImageView leftButton = (ImageView) headerLayout
                .findViewById(R.id.title_left_text);
        TextView rightButton = (TextView) headerLayout
                .findViewById(R.id.title_right_text);
        TextView title = (TextView) headerLayout.findViewById(R.id.title_text);

        title.setText(titleText);

        // Mode 3 wires the done button in main_color, mode 2 greys it and makes it non-clickable,
        // and any other mode only shows both buttons with the done text.
        switch (activityMode) {
            case 3:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setOnClickListener(backClickListener);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.schedule_activity_done);
                rightButton.setTextColor(getResources().getColor(R.color.main_color));
                rightButton.setOnClickListener(doneClickListener);
                break;

            case 2:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setOnClickListener(backClickListener);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.schedule_activity_done);
                rightButton.setTextColor(getResources().getColor(R.color.text_color));
                rightButton.setClickable(false);
                break;

            default:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setOnClickListener(backClickListener);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.schedule_activity_done);
                break;
        }
        // Note requests keep the done button visible whatever mode was applied.
        if (type != null && type.equalsIgnoreCase(TYPE_NOTE)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.schedule_activity_done);
        }
    }

    /**
     * 根据位置获取viewpager中的fragment
     *
     * @param index
     * @return
     */
    public Fragment findFragment(int index) {
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager view
        // id>:<position>", so index 1 finds the birthday page; viewPager must already be assigned.
        String tag = "android:switcher:" + viewPager.getId() + ":" + index;
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a press that starts outside the focused EditText hides the keyboard; the event
        // still goes to super, so the tap itself is handled normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(getCurrentFocus(), ev)) {
                InputMethodManager mImm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the event point is not strictly inside
     * its window bounds. Example: an EditText at left 100 with width 200 spans 100 to 300, so x
     * 300 counts as outside. Any other focused view, or none, gives false.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {

            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left
                    + view.getWidth();
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only to the schedule page, and only while it is attached.
        if (scheduleFragment != null && scheduleFragment.isAdded()) {
            scheduleFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In modes 2 and 3 the page is asked to clear first, but both branches still pass the key
        // to super, so the default back handling runs as well.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (titleMode == 2) {
                currentFragment().onClear();
            } else if (titleMode == 3) {
                currentFragment().onClear();
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // firstFocus limits this to the first time the window gains focus, when the current page
        // is told edit mode changed.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            currentFragment().onEditModeChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
