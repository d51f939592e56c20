/*
 * Partner-centre reply: code plus one Data whose nine values are all Strings.
 */
package com.talsalia.yiqitong.bean;

/**
 * 合伙人中心数据应答(Fx/getHeHuoRenInfo)
 */
public class PartnerData {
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
		/**
		 * Six balance and level values, then three daily figures, declared two lines at a time.
		 * Each has its own getter, and any value left unset reads as null.
		 */
		private String allcash, cash, cashed, cashing, uncash, level;
		private String dailyPrice, dailyDeal, dailyChild;

		public String getAllcash() {
			return allcash;
		}

		public String getCash() {
			return cash;
		}

		public String getCashed() {
			return cashed;
		}

		public String getCashing() {
			return cashing;
		}

		public String getUncash() {
			return uncash;
		}

		public String getLevel() {
			return level;
		}

		public String getDailyPrice() {
			return dailyPrice;
		}

		public String getDailyDeal() {
			return dailyDeal;
		}

		public String getDailyChild() {
			return dailyChild;
		}
	}
}
