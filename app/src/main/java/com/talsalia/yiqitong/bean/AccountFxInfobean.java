/*
 * Mirrors the Fx/getUser reply: code, msg, and a Data block of balances and profile fields. Data
 * holds a Level with the parent and the counts of the three lower levels. Only getters exist, so
 * instances are filled from outside the class; msg has no getter.
 */
package com.talsalia.yiqitong.bean;

/**
 * 分销用户信息应答(Fx/getUser)
 */
public class AccountFxInfobean {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String y_cash, d_cash, w_cash, z_cash;
		private String nickname, icon, create_time, level_name;
		/**
		 * This is a nested object that stays null when the reply lacks it, so callers should check
		 * it before reading the parent or the counts.
		 */
		private Level level;

		public String getY_cash() {
			return y_cash;
		}

		public String getD_cash() {
			return d_cash;
		}

		public String getW_cash() {
			return w_cash;
		}

		public String getZ_cash() {
			return z_cash;
		}

		public String getNickname() {
			return nickname;
		}

		public String getIcon() {
			return icon;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getLevel_name() {
			return level_name;
		}

		public Level getLevel() {
			return level;
		}
	}

	/** 上级与三级下级人数 */
	public static class Level {
		private Parent parent;
		/**
		 * These are primitive ints, so missing counts read as 0 rather than null.
		 */
		private int level1, level2, level3;

		public Parent getParent() {
			return parent;
		}

		public int getLevel1() {
			return level1;
		}

		public int getLevel2() {
			return level2;
		}

		public int getLevel3() {
			return level3;
		}
	}

	public static class Parent {
		private String nickname, phone, icon;

		public String getNickname() {
			return nickname;
		}

		public String getPhone() {
			return phone;
		}

		public String getIcon() {
			return icon;
		}
	}
}
