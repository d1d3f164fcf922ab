/*
 * Serves a fixed list of ready-made fragments to a pager by position. A null list counts as zero
 * pages, and every page title is empty.
 */
package com.taltedex.alarmcolck.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;


    public CommonFragmentPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // This indexes straight into the list, so it relies on getCount having reported a non-null
        // list and a position within range.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
