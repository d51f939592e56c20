/*
 * Stand-in for ShareSDK (cn.sharesdk, a sharing service, not served): a plain stand-in that lets the
 * code run. initSDK only notes that it was called; nothing is contacted.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static boolean initialized;

    public static void initSDK(Context context) {
        initialized = true;
    }
}
