/*
 * Repaints its background with each new skin color that ColorManager delivers while the view is
 * attached to a window, or shows white while recoloring is turned off. The last color received is
 * kept so that turning recoloring back on restores it. Registration starts in onAttachedToWindow
 * and ends in onDetachedFromWindow.
 */
package com.talsalia.yiqitong.skin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义文字控件（改变背景色）
 */
public class ColorTextViewBC extends TextView implements OnColorChangedListener {

	private boolean isColorEnabled = true;// 是否开启换肤
	/**
	 * Last skin color received; it starts at 0, so a first onColorChanged(0) changes nothing.
	 */
	private int color;
	
	public ColorTextViewBC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorTextViewBC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextViewBC(Context context) {
		super(context);
	}

	@Override
	public void onColorChanged(int color) {
		if (this.color != color) {// 说明与换肤之前的换肤颜色不接，进行重新换肤
			this.color = color;
			if (isColorEnabled) {
				setBackgroundColor(color);
			}
		}
	}

	public void setColorFilterEnabled(boolean isColorEnabled) {
		// Repeating the current setting is ignored, so the background is not reset.
		if (this.isColorEnabled != isColorEnabled) {
			this.isColorEnabled = isColorEnabled;
			if (isColorEnabled) {
				setBackgroundColor(color);
			} else {
				// White while recoloring is off; the stored color is kept for re-enabling.
				setBackgroundColor(Color.parseColor("#ffffff"));
			}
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
