package com.talsalia.yiqitong.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤管理：保存皮肤颜色，并通知所有监听的控件
 */
public class ColorManager {

	private static final String PREF_NAME = "skin";
	private static final String KEY_COLOR = "skin_color";
	// 可选的皮肤颜色（与SinkActivity的三个选项一一对应）
	private static final int[] SKIN_COLORS = { Color.parseColor("#1e9ae8"),
			Color.parseColor("#e8541e"), Color.parseColor("#2bb24c") };

	private static ColorManager mInstance;
	private final List<OnColorChangedListener> mListeners = new ArrayList<OnColorChangedListener>();
	private int mColor = SKIN_COLORS[0];

	private ColorManager() {
	}

	public static synchronized ColorManager getInstance() {
		if (mInstance == null) {
			mInstance = new ColorManager();
		}
		return mInstance;
	}

	public int[] getSkinColor(Context context) {
		return SKIN_COLORS.clone();
	}

	/** 当前皮肤颜色 */
	public int getColor() {
		return mColor;
	}

	/** 从偏好中读取保存的皮肤颜色 */
	public void load(Context context) {
		mColor = prefs(context).getInt(KEY_COLOR, SKIN_COLORS[0]);
	}

	public void setSkinColor(Context context, int position) {
		mColor = SKIN_COLORS[position];
		prefs(context).edit().putInt(KEY_COLOR, mColor).commit();
		for (OnColorChangedListener l : new ArrayList<OnColorChangedListener>(mListeners)) {
			l.onColorChanged(mColor);
		}
	}

	public void addListener(OnColorChangedListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		listener.onColorChanged(mColor);
	}

	public void removeListener(OnColorChangedListener listener) {
		mListeners.remove(listener);
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
