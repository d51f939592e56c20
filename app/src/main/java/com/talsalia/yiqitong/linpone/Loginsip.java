/*
 * Replaces whatever SIP account the running LinphoneCore holds with a single account, registers it
 * as the default proxy, and falls back to a fixed domain when none is given. LinphoneManager must
 * be created first, because getLc throws otherwise.
 */
package com.talsalia.yiqitong.linpone;

import android.content.Context;
import android.util.Log;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

/**
 * 用账号登录SIP服务器
 */
public class Loginsip {

	// 未指定域名时使用的SIP服务器
	private static final String DEFAULT_DOMAIN = "voip.example";
	private final Context mContext;

	public Loginsip(Context context) {
		mContext = context;
	}

	/**
	 * 以新账号替换原有的SIP账号并注册
	 */
	public void genericLogIn(String username, String password, String domain, int uid) {
		if (domain == null || domain.length() == 0) {
			domain = DEFAULT_DOMAIN;
		}
		LinphoneCore lc = LinphoneManager.getLc();
		// Both lists are cleared first, so exactly one proxy and one credential remain after the
		// call.
		lc.clearProxyConfigs();
		lc.clearAuthInfos();
		lc.addAuthInfo(LinphoneCoreFactory.instance().createAuthInfo(username, String.valueOf(uid), password, domain));
		LinphoneProxyConfig cfg = lc.createProxyConfig("sip:" + username + "@" + domain, "sip:" + domain, null, true);
		lc.addProxyConfig(cfg);
		lc.setDefaultProxyConfig(cfg);
		LinphoneManager.getInstance().initFromConf();
		Log.i("Loginsip", "SIP账号 " + username + "@" + domain);
	}
}
