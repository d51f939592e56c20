/*
 * Wraps the support-library FragmentTabHost, adding only the two constructors needed to create it
 * in code or from layout XML.
 */
package com.talsalia.yiqitong.UI.main;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面的选项卡容器（support-v4 的 FragmentTabHost）
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
