/*
 * Pages a banner of ImageViews endlessly. With more than one image the count is Integer.MAX_VALUE
 * and page n shows image n % size, so swiping forward wraps round. The same ImageView instances
 * are reattached to whichever page currently needs them.
 */
package com.talsalia.yiqitong.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页轮播广告: 页数不设上限, 第 n 页显示第 n % size 张图, 可一直向后翻.
 */
public class MyViewPageAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> list;

	public MyViewPageAdapter(Context context, List<ImageView> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Zero or one image gives an ordinary pager of that size, with no wrapping.
		return list.size() <= 1 ? list.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For example, with 3 images, page 7 shows image 7 % 3 = 1.
		ImageView view = list.get(position % list.size());
		// 图少时同一张图会被相邻两页用到: 先从原来的位置取下
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 同一张图可能已被新的一页使用, 此时留着
		if (list.size() > 3) {
			container.removeView((View) object);
		}
	}
}
