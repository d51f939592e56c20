/*
 * Callback through which ColorManager passes a new skin color to its registered listeners.
 */
package com.talsalia.yiqitong.skin;

/**
 * 颜色改变监听
 */
public interface OnColorChangedListener {

	public void onColorChanged(int color);
}
