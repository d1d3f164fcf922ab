/*
 * Feeds a ViewPager from a swappable list of fragments. getItemPosition always answers
 * POSITION_NONE, so every notifyDataSetChanged makes the pager drop and re-request all pages.
 * getItemId uses each fragment's hash code, so a new fragment object gets a new id.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private int currentPosition = 0;
	private FragmentManager fragmentManager;

	public FragPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
	}

	/**
	 * Empties the old list before taking the new one, but leaves the old fragments attached to the
	 * FragmentManager.
	 */
	private void replaceFragments(List<Fragment> newFragments) {
		if (this.fragments != null) {
			this.fragments.clear();
		}
		this.fragments = newFragments;
		notifyDataSetChanged();
	}

	/**
	 * Removes every old fragment from the FragmentManager and runs the transaction at once, so
	 * they are gone before the pager rebuilds. Allowing state loss keeps the commit from throwing
	 * after state has been saved.
	 */
	public void resetFragments(List<Fragment> newFragments) {
		if (this.fragments != null) {
			FragmentTransaction mCurTransaction = fragmentManager.beginTransaction();

			for (Fragment fragment : fragments) {
				mCurTransaction.remove(fragment);
			}

			mCurTransaction.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
		this.fragments = newFragments;
		notifyDataSetChanged();
	}

	public void setFragments(List<Fragment> fragments) {
		this.replaceFragments(fragments);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps any position inside the list: with three fragments, position 5 maps to
		// index 2.
		Fragment fragment = fragments.get(position % fragments.size());
		Log.i("tag", "getItem:position=" + position + ",fragment:" + fragment.getClass().getName() + ",fragment.tag="
				+ fragment.getTag());
		return fragments.get(position % fragments.size());
	}

	@Override
	public long getItemId(int position) {
		return fragments.get(position).hashCode();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

}
