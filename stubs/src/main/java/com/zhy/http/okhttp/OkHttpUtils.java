/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which is not served: a small working replacement
 * that hands each request on to okhttp3 and delivers the answer on the Android main thread. Only the
 * members the app calls: OkHttpUtils.post().url(..).addParams(..).build().execute(StringCallback).
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler mainHandler;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The one okhttp3 client every request goes through. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Runs r on the Android main thread. */
    public static synchronized void runOnMain(Runnable r) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }
}
