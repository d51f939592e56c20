/*
 * Goods-detail reply: getData() returns one nested Data that keeps ID and GoodsID apart, text in
 * Title, Introduce and Detail, and prices as Strings.
 */
package com.talsalia.yiqitong.bean;

/**
 * 商品详情 (Datk/getGoodsDetail 的返回).
 */
public class Commody_dital {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String ID;
		private String GoodsID;
		private String Title;
		private String Pic;
		private String Price;
		private String Quan_price;
		private String Sales_num;
		private String IsTmall;
		private String Introduce;
		private String Detail;
		/**
		 * Yedh is the only int here and reads 0 when never set, while the String fields read null;
		 * Yedh_price stays a String like the other prices.
		 */
		private int Yedh;
		private String Yedh_price;

		public String getID() {
			return ID;
		}

		public String getGoodsID() {
			return GoodsID;
		}

		public String getTitle() {
			return Title;
		}

		public String getPic() {
			return Pic;
		}

		public String getPrice() {
			return Price;
		}

		public String getQuan_price() {
			return Quan_price;
		}

		public String getSales_num() {
			return Sales_num;
		}

		public String getIsTmall() {
			return IsTmall;
		}

		public String getIntroduce() {
			return Introduce;
		}

		public String getDetail() {
			return Detail;
		}

		public int getYedh() {
			return Yedh;
		}

		public String getYedh_price() {
			return Yedh_price;
		}
	}
}
