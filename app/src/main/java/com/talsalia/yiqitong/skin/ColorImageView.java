/*
 * Image view that tints its drawable with the skin color from ColorManager and listens only while
 * attached to a window. It keeps the last color it received; until one arrives that color is 0,
 * and applyColor then asks ColorManager for the current color. Tinting can be turned off, which
 * clears the filter.
 */
package com.talsalia.yiqitong.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义图片控件（选中时图标染成皮肤颜色）
 */
public class ColorImageView extends ImageView implements OnColorChangedListener {

	private boolean isColorEnabled = true;// 是否开启换肤
	private int color;

	public ColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorImageView(Context context) {
		super(context);
	}

	@Override
	public void onColorChanged(int color) {
		this.color = color;
		applyColor();
	}

	public void setColorFilterEnabled(boolean isColorEnabled) {
		this.isColorEnabled = isColorEnabled;
		applyColor();
	}

	private void applyColor() {
		if (isColorEnabled) {
			// A stored color of 0 counts as none, so the manager's current color is used instead.
			setColorFilter(color != 0 ? color : ColorManager.getInstance().getColor());
		} else {
			clearColorFilter();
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
