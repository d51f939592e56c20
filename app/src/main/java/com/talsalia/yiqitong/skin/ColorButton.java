/*
 * Button whose background follows the skin color from ColorManager while it is attached to a
 * window. It registers on attach and unregisters on detach, so a detached button receives no color
 * changes.
 */
package com.talsalia.yiqitong.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 自定义按钮（可点击时背景为皮肤颜色）
 */
public class ColorButton extends Button implements OnColorChangedListener {

	public ColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorButton(Context context) {
		super(context);
	}

	@Override
	public void onColorChanged(int color) {
		// 不可点击的按钮保留自己的背景
		if (isEnabled()) {
			setBackgroundColor(color);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		ColorManager.getInstance().addListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		ColorManager.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}
}
