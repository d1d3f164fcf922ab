package com.taltedex.alarmcolck.calendar.view;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments shown as pages of a ViewPager (calendar, holiday tabs).
 */
public class ViewPagerFragment extends Fragment {
}
