/*
 * Feeds a pager from a list of Fragment classes. Each page is created by reflection through the
 * class's no-arg constructor and titled with the class's simple name. The varargs constructor
 * copies the given classes into a new ArrayList.
 */
package com.taltedex.alarmcolck.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimplePagerAdapter extends FragmentPagerAdapter {

    List<Class<? extends Fragment>> fragmentClasses;

    public SimplePagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> fragmentClasses) {
        super(fm);
        this.fragmentClasses = fragmentClasses;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    @Override
    public Fragment getItem(int position) {

        try {
            // Returns null when the class cannot be instantiated, for example an abstract class or
            // one without an accessible no-arg constructor. Exceptions thrown inside the
            // constructor itself propagate.
            return fragmentClasses.get(position).newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentClasses.get(position).getSimpleName();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);
    }

    public SimplePagerAdapter(FragmentManager fm, Class<? extends Fragment>... fcs) {

        super(fm);
        this.fragmentClasses = new ArrayList<Class<? extends Fragment>>();
        fragmentClasses.addAll(Arrays.asList(fcs));
    }

}
