/*
 * Keeps the dial mode as an int in the default SharedPreferences under "dial_mode". It returns 0
 * until a mode has been set.
 */
package com.talsalia.yiqitong.linpone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 拨号方式设置：0 未选择，1 直拨，2 回拨，4 WiFi下直拨否则回拨
 */
public class ConfigManager {

	private static final String KEY_DIAL_MODE = "dial_mode";
	private final SharedPreferences sp;

	public ConfigManager(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getDialMode() {
		return sp.getInt(KEY_DIAL_MODE, 0);
	}

	public void setDialMode(int mode) {
		// commit writes synchronously, so a getDialMode call straight afterwards sees the new
		// value.
		sp.edit().putInt(KEY_DIAL_MODE, mode).commit();
	}
}
