/*
 * Goods-list reply: each Data holds ID, Pic, D_title, IsTmall, Org_Price, Sales_num and Quan_price
 * as Strings, so prices need parsing before any arithmetic.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 商品列表 (Datk/getGoods, Datk/getCateGoods 的返回).
 */
public class CommodyList {
	private List<Data> data;

	/**
	 * Named getList though it returns the data field; the field has no initializer, so this can be
	 * null.
	 */
	public List<Data> getList() {
		return data;
	}

	public static class Data {
		private String ID;
		private String Pic;
		private String D_title;
		private String IsTmall;
		private String Org_Price;
		private String Sales_num;
		private String Quan_price;

		public String getID() {
			return ID;
		}

		public String getPic() {
			return Pic;
		}

		public String getD_title() {
			return D_title;
		}

		public String getIsTmall() {
			return IsTmall;
		}

		public String getOrg_Price() {
			return Org_Price;
		}

		public String getSales_num() {
			return Sales_num;
		}

		public String getQuan_price() {
			return Quan_price;
		}
	}
}
