/*
 * Stand-in for ShareSDK (cn.sharesdk, a sharing service, not served): a plain stand-in that lets the
 * code run. initSDK does nothing; nothing is contacted.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
