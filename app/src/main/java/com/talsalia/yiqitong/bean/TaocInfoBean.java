/*
 * Package-commission reply: code plus a Data holding four tcf_ amounts as Strings, each readable
 * only through its getter and null when unset.
 */
package com.talsalia.yiqitong.bean;

/**
 * 套餐佣金应答(Fx/fxRbInfo)
 */
public class TaocInfoBean {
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
		private String tcf_allcash, tcf_cash, tcf_cashed, tcf_cashing;

		public String getTcf_allcash() {
			return tcf_allcash;
		}

		public String getTcf_cash() {
			return tcf_cash;
		}

		public String getTcf_cashed() {
			return tcf_cashed;
		}

		public String getTcf_cashing() {
			return tcf_cashing;
		}
	}
}
