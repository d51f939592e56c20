/*
 * Toggles a floating copy of the sort bar when the in-content bar scrolls out of view.
 */
package com.talsalia.yiqitong.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.talsalia.yiqitong.R;

/**
 * 商城首页的 ScrollView: 内容里的排序栏 (R.id.head) 滚出顶部后, 显示悬浮在顶部的那一份 (setFloatingHead).
 */
public class MyScrollView extends ScrollView {
	/**
	 * Set from outside; while it is null the scroll handler does nothing.
	 */
	private View floatingHead;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatingHead(View v) {
		this.floatingHead = v;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Looked up on every scroll. getTop() is relative to the scroll content, so with the bar
		// at top 600 the floating copy shows from scroll offset 600 on and hides below it.
		View head = findViewById(R.id.head);
		if (floatingHead != null && head != null) {
			floatingHead.setVisibility(t >= head.getTop() ? View.VISIBLE : View.GONE);
		}
	}
}
