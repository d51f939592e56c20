/*
 * Stand-in for Tencent Bugly's CrashReport (a crash-report service whose server is out of reach and
 * must not be contacted): a plain stand-in that does nothing and contacts nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
