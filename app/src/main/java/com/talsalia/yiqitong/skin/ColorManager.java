/*
 * Keeps the current skin colour in MyApplication.mPreference and pushes it to registered
 * OnColorChangedListener views. A view registers through addListener, which hands it the stored
 * colour at once. setSkinColor saves one of the three fixed colours by index and then notifies
 * each listener. The single instance holds the listener list, so a view must call removeListener
 * when it is done.
 */
package com.talsalia.yiqitong.skin;

import android.content.Context;
import android.graphics.Color;

import com.talsalia.yiqitong.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤管理：皮肤颜色保存在MyPreference中，改变时通知所有监听的控件
 */
public class ColorManager {

	// 可选的皮肤颜色（与SinkActivity的三个选项一一对应）
	private static final int[] SKIN_COLORS = { MyPreference.DEFAULT_SKIN_COLOR,
			Color.parseColor("#e8541e"), Color.parseColor("#2bb24c") };

	private static ColorManager mInstance;
	private final List<OnColorChangedListener> mListeners = new ArrayList<OnColorChangedListener>();

	private ColorManager() {
	}

	public static synchronized ColorManager getInstance() {
		if (mInstance == null) {
			mInstance = new ColorManager();
		}
		return mInstance;
	}

	public int[] getSkinColor(Context context) {
		// Returns a copy, so a caller cannot change the table; the context argument is not used.
		return SKIN_COLORS.clone();
	}

	/** 当前皮肤颜色 */
	public int getColor() {
		return MyApplication.mPreference.getSkinColorValue();
	}

	public void setSkinColor(Context context, int position) {
		// The position must be 0 to 2; any other index throws before anything is saved.
		MyApplication.mPreference.setSkinColorValue(SKIN_COLORS[position]);
		// Iterates over a copy, so a listener may remove itself during its callback.
		for (OnColorChangedListener l : new ArrayList<OnColorChangedListener>(mListeners)) {
			l.onColorChanged(SKIN_COLORS[position]);
		}
	}

	public void addListener(OnColorChangedListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		// Runs even for a listener that was already registered, so the view is coloured right
		// away.
		listener.onColorChanged(getColor());
	}

	public void removeListener(OnColorChangedListener listener) {
		mListeners.remove(listener);
	}
}
