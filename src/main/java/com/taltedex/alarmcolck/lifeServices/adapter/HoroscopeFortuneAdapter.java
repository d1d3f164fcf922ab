/*
 * Feeds a list of HoroscoFortuneFragment pages to a ViewPager. The page count, the page content
 * and the tab title all come from the same list index.
 */
package com.taltedex.alarmcolck.lifeServices.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltedex.alarmcolck.lifeServices.HoroscoFortuneFragment;

import java.util.List;

public class HoroscopeFortuneAdapter extends FragmentPagerAdapter {

    private List<HoroscoFortuneFragment> fragments;
    public HoroscopeFortuneAdapter(FragmentManager fm, List<HoroscoFortuneFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager asks getItem and getPageTitle only for
        // positions inside the list.
        return fragments != null ?  fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
