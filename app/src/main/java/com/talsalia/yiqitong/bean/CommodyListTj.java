/*
 * Recommended-goods reply whose items carry the same fields as CommodyList.Data. Here both the
 * wrapper and its Data are Serializable, so a whole list can travel in an Intent extra.
 */
package com.talsalia.yiqitong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐商品 (Datk/tuijGoods 的返回), 随 Intent 传给详情和列表页.
 */
public class CommodyListTj implements Serializable {
	private int code;
	private String msg;
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public List<Data> getList() {
		return data;
	}

	/**
	 * Must stay Serializable, with every field type serializable too, or putting the outer object
	 * in an Intent fails at runtime with NotSerializableException.
	 */
	public static class Data implements Serializable {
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
