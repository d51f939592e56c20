/*
 * Text view whose colour follows the skin. It registers with ColorManager while it is attached to
 * a window, so each colour change reaches onColorChanged. setColorFilterEnabled can switch it to a
 * fixed dark or grey colour instead.
 */
package com.talsalia.yiqitong.skin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义文字控件（选中时文字为皮肤颜色）
 */
public class ColorTextView extends TextView implements OnColorChangedListener {

	private boolean isColorEnabled = true;// 是否开启换肤
	private String num = "0";// 未选中时的文字颜色：0 灰色，1 深色
	/**
	 * Stays 0 until the first callback. addListener delivers the stored colour on attach, so 0
	 * only lasts until the view is attached.
	 */
	private int color;

	public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context) {
		super(context);
	}

	@Override
	public void onColorChanged(int color) {
		this.color = color;
		applyColor();
	}

	public void setColorFilterEnabled(boolean isColorEnabled, String num) {
		this.isColorEnabled = isColorEnabled;
		this.num = num;
		applyColor();
	}

	private void applyColor() {
		if (isColorEnabled) {
			// Before attachment color is still 0, so the stored skin colour is read directly.
			setTextColor(color != 0 ? color : ColorManager.getInstance().getColor());
		} else {
			// "1" gives the dark colour; any other value, null included, gives grey.
			setTextColor(Color.parseColor("1".equals(num) ? "#333333" : "#999999"));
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
