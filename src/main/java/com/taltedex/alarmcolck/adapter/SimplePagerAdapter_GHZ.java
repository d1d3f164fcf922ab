/*
 * Builds pager pages from fragment classes rather than instances. Each page is created through its
 * class's no-argument constructor when the pager first asks for it. Each page is titled with the
 * class's simple name. The classes come either as a supplied list or as varargs copied into a new
 * ArrayList.
 */
package com.taltedex.alarmcolck.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimplePagerAdapter_GHZ extends FragmentPagerAdapter {

    List<Class<? extends Fragment>> fragmentClasses;

    public SimplePagerAdapter_GHZ(FragmentManager fm, List<Class<? extends Fragment>> fragmentClasses) {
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
            // This needs a public no-argument constructor. If instantiation fails, the stack trace
            // is printed and the method falls through to return null.
            return fragmentClasses.get(position).newInstance();
        } catch (InstantiationException e) {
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
        // This only delegates to the superclass.
        super.setPrimaryItem(container, position, object);
    }

    @SuppressWarnings("unchecked")
    public SimplePagerAdapter_GHZ(FragmentManager fm, Class<? extends Fragment>... classes) {
        super(fm);
        fragmentClasses = new ArrayList<>();
        // Copying into an ArrayList keeps the list resizable, unlike the fixed-size list that
        // Arrays.asList returns.
        fragmentClasses.addAll(Arrays.asList(classes));
    }
}
