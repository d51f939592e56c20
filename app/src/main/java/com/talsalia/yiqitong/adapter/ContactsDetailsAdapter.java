package com.talsalia.yiqitong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 联系人详情页: the details page and the call-log page.
 */
public class ContactsDetailsAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragments;

	public ContactsDetailsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
