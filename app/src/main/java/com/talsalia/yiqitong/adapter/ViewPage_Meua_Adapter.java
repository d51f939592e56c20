/*
 * Pages through category grid views that were built beforehand and passed in as list. Each page
 * adds its view to the container when instantiated and removes it when destroyed, so each view
 * sits on only one page.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 商城分类的分页: 每页是一个分类表格, last 是最后一页的下标.
 */
public class ViewPage_Meua_Adapter extends PagerAdapter {
	private Context context;
	private List<View> list;
	private int last;

	public ViewPage_Meua_Adapter(Context context, List<View> list, int last) {
		this.context = context;
		this.list = list;
		this.last = last;
	}

	@Override
	public int getCount() {
		// Pages beyond index last are never offered, and last cannot push the count past the list
		// size. For example, 5 views with last 2 give 3 pages, and 5 views with last 9 give 5.
		return Math.min(list.size(), last + 1);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
