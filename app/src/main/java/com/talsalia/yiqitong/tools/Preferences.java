/*
 * Reads string and boolean values from the app's default SharedPreferences file, which is a
 * separate file from SPUtils' share_data.
 */
package com.talsalia.yiqitong.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 读取应用的默认设置
 */
public class Preferences {

    private final SharedPreferences mSharedPreferences;

    public Preferences(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getPreferenceStringValue(String key) {
        // Missing keys read as "" here and as false in the boolean getter.
        return mSharedPreferences.getString(key, "");
    }

    public boolean getPreferenceBooleanValue(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }
}
