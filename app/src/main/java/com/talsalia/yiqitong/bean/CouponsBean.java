/*
 * My-coupons reply: a list of CouponData, each with gid, title, pic, price, quan_price and
 * create_time as Strings.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 我的优惠券 (Datk/getCoupons 的返回).
 */
public class CouponsBean {
	/**
	 * No initializer, so getData() returns null rather than an empty list when nothing was set;
	 * check it before iterating.
	 */
	private List<CouponData> data;

	public List<CouponData> getData() {
		return data;
	}

	public static class CouponData {
		private String gid;
		private String title;
		private String pic;
		private String price;
		private String quan_price;
		private String create_time;

		public String getGid() {
			return gid;
		}

		public String getTitle() {
			return title;
		}

		public String getPic() {
			return pic;
		}

		public String getPrice() {
			return price;
		}

		public String getQuan_price() {
			return quan_price;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
