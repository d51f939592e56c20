/*
 * Withdrawal-limit reply: code plus a nested Data whose minimum, maximum and daily amounts are all
 * Strings, so comparing them needs parsing first.
 */
package com.talsalia.yiqitong.bean;

/**
 * 提现限额应答(Fx/getApplySet)
 */
public class CashInfobean {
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
		private String min_price, max_price, day_price;

		public String getMin_price() {
			return min_price;
		}

		public String getMax_price() {
			return max_price;
		}

		public String getDay_price() {
			return day_price;
		}
	}
}
