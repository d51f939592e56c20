/*
 * Forwards messages to android.util.Log under one fixed tag; String.valueOf makes a null message
 * log as "null".
 */
package com.talsalia.yiqitong.tools;

import android.util.Log;

/**
 * 日志工具，统一标签
 */
public class LogUtils {

    private static final String TAG = "yiqitong";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
