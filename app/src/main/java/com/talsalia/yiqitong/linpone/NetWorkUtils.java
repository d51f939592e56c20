/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, and
 * whether that connection is over Wi-Fi.
 */
package com.talsalia.yiqitong.linpone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtils {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing system service gives null here, and both checks treat that as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 是否有可用的网络 */
	public static boolean isNetWorkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前是否连着WiFi */
	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
