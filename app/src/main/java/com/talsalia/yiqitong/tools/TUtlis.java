/*
 * Shows short or long toasts; like any Toast, it must be called on a thread with a Looper,
 * normally the main thread.
 */
package com.talsalia.yiqitong.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class TUtlis {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
