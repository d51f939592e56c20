package com.talsalia.yiqitong.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * 皮肤设置: the chosen skin colour and picture type, kept in the "skin" SharedPreferences file.
 */
public class MyPreference {

	private static final String FILE = "skin";
	private static final String SKIN_COLOR = "skin_color";
	private static final String SKIN_TUPIAN_TYPE = "skin_tupian_type";
	/** Skin colour until one is chosen. */
	public static final int DEFAULT_SKIN_COLOR = Color.parseColor("#1E88E5");

	private SharedPreferences mShare;

	public MyPreference(Context context) {
		mShare = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public int getSkinColorValue() {
		return mShare.getInt(SKIN_COLOR, DEFAULT_SKIN_COLOR);
	}

	public void setSkinColorValue(int color) {
		mShare.edit().putInt(SKIN_COLOR, color).apply();
	}

	public int getSkinTuPianType() {
		return mShare.getInt(SKIN_TUPIAN_TYPE, 0);
	}

	public void setSkinTuPianType(int type) {
		mShare.edit().putInt(SKIN_TUPIAN_TYPE, type).apply();
	}
}
