/*
 * Commission-detail reply: code plus one Data of eight String amounts.
 */
package com.talsalia.yiqitong.bean;

/**
 * 会员佣金详情应答(Fx/fxRbInfo)
 */
public class Yongjin {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	/**
	 * Each amount has its own getter, in the same order as the field list. Values stay as text, so
	 * totals must be parsed before adding.
	 */
	public static class Data {
		/** 会员、套餐、卡密、总佣金，未提现、提现中、已提现，淘宝分享佣金 */
		private String fxyj, tcyj, gkyj, zyj, wtx, txz, ytx, tbyj;

		public String getFxyj() {
			return fxyj;
		}

		public String getTcyj() {
			return tcyj;
		}

		public String getGkyj() {
			return gkyj;
		}

		public String getZyj() {
			return zyj;
		}

		public String getWtx() {
			return wtx;
		}

		public String getTxz() {
			return txz;
		}

		public String getYtx() {
			return ytx;
		}

		public String getTbyj() {
			return tbyj;
		}
	}
}
