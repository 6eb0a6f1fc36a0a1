/*
 * Pager adapter that serves Fragments from the list given at construction, with tab titles kept in
 * a separate array. The list is stored as passed, so its size is the page count. setmTabTitle must
 * be called before the pager asks for titles, with one entry per fragment at the same index.
 */
package com.kf.cosfundxy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器，标题由setmTabTitle提供
 */
public class BhPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragments;
	private String[] mTabTitle;

	public BhPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	public void setmTabTitle(String[] mTabTitle) {
		this.mTabTitle = mTabTitle;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabTitle[position];
	}
}
