/*
 * ViewPager subclass that overrides only hover interception, basing it on the pager's own
 * touch-interception decision for the same event.
 */
package com.talsalia.yiqitong.customView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewpagerView extends ViewPager {

	public ViewpagerView(Context context) {
		super(context);
	}

	public ViewpagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		boolean resule = super.onInterceptTouchEvent(event);
		double x = 0;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
		} else if (Math.abs(event.getX() - x) > 0) {
			resule = true;
		} else {
			x = event.getX();
		}
		return resule;
	}
}
