/*
 * Holds one process-wide set of login details, created lazily by getInstance and filled from
 * stored preferences by getUserConfig.
 */
package com.talsalia.yiqitong.fxnet;

import android.content.Context;

import com.talsalia.yiqitong.tools.Misc;
import com.talsalia.yiqitong.tools.SPUtils;

import java.io.Serializable;

/**
 * 单例模式保存常用的用户配置信息
 */
public class UserConfig implements Serializable {

	private static final long serialVersionUID = -8531691765678351411L;



	private static UserConfig instance;
	public String nickname = "";
	public String user_icon = "";
	public String nickname_l = "";
	public String user_icon_l = "";

	public String phone = "";

	public String pwd = "";

	public String uid = "";

	private UserConfig() {

	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized UserConfig getInstance() {
		if (instance == null) {
			instance = new UserConfig();
		}

		return instance;
	}

	/**
	 * 获取配置信息
	 * 
	 * @param context
	 */
	public void getUserConfig(Context context) {
		// A null context leaves the current values; the nickname and icon fields are not loaded
		// here.
		if (context != null) {
			String phone = (String) SPUtils.get(context, "user_phone", "");
			// The stored password passes through Misc.cryptDataByPwd before it is held.
			String pwd = Misc.cryptDataByPwd((String) SPUtils.get(context, "user_psw", ""));
			String uid = (String) SPUtils.get(context, "user_uid", "");

			this.phone = phone;
			this.pwd = pwd;
			this.uid = uid;
		}
	}
}
