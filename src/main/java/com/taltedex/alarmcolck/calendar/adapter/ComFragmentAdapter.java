/*
 * Pages through a fixed list of fragments by position and reports zero pages when the list is
 * null. No page titles are set.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** 
* Fragment适配器类
*/
public class ComFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public ComFragmentAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments) {
		super(supportFragmentManager);
		this.fragments = fragments;
	}


	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// A null list or an out-of-range position throws here.
		return fragments.get(position);
	}


}
