/*
 * Keeps the signed-in user's distribution figures in one shared instance returned by instace().
 * save writes every non-static field as a string into the AccountFxInfo preferences. clean resets
 * each such field to the value a fresh instance has and clears those preferences. Both methods
 * find the fields by reflection, so a newly added instance field is saved and reset without
 * further code.
 */
package com.talsalia.yiqitong.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 分销(会员)信息：PreloadingHttp 从后台刷新，会员中心各页面读取
 */
public class AccountFxInfo {
	private static AccountFxInfo afi;

	// 分销信息
	public String y_cash = "0", d_cash = "0", w_cash = "0", z_cash = "0";
	public String nickname, icon, create_time, level_name;
	public String parent_nickname, parent_phone, parent_icon;
	public int level1, level2, level3;
	public boolean isagent, islowerpwd, ispartner;
	// 提现限额
	public String min_price = "0", max_price = "0", day_price = "0";
	// 套餐佣金
	public String tcf_allcash = "0", tcf_cash = "0", tcf_cashed = "0", tcf_cashing = "0";
	// 会员佣金
	public String fxyj = "0", tcyj = "0", gkyj = "0", zyj = "0", wtx = "0", txz = "0", ytx = "0", tbyj = "0";
	// 合伙人
	public String h_allcash = "0", h_cash = "0", h_cashed = "0", h_cashing = "0", h_uncash = "0";
	public String level = "", sale = "0", order = "0", member = "0";
	public String shen, shi, xian, shen_xq, shi_xq, xian_xq;

	/**
	 * The instance is created on the first call, and later calls return the same object.
	 */
	public static AccountFxInfo instace() {
		if (afi == null) {
			afi = new AccountFxInfo();
		}
		return afi;
	}

	/** 保存到本地 */
	public void save(Context context) {
		SharedPreferences.Editor ed = context.getSharedPreferences("AccountFxInfo", Context.MODE_PRIVATE).edit();
		for (Field f : fields()) {
			try {
				// String.valueOf writes a null field as "null", ints as digits and booleans as
				// true or false.
				ed.putString(f.getName(), String.valueOf(f.get(this)));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// apply commits to memory at once and writes to disk in the background.
		ed.apply();
	}

	/** 退出登录时清空 */
	public void clean(Context context) {
		AccountFxInfo empty = new AccountFxInfo();
		for (Field f : fields()) {
			try {
				// Defaults are copied from a new instance. Money fields go back to "0", level to
				// "", the ints to 0, the booleans to false, and the other strings to null.
				f.set(this, f.get(empty));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		context.getSharedPreferences("AccountFxInfo", Context.MODE_PRIVATE).edit().clear().apply();
	}

	private static java.util.List<Field> fields() {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : AccountFxInfo.class.getDeclaredFields()) {
			// Static fields such as afi are skipped, so the shared reference is neither saved nor
			// reset.
			if (!Modifier.isStatic(f.getModifiers())) {
				list.add(f);
			}
		}
		return list;
	}
}
