/*
 * Order record carried whole in an Intent, so it is Serializable; all nine fields are Strings.
 */
package com.talsalia.yiqitong.bean;

import java.io.Serializable;

/**
 * 淘宝订单 (Datk/getOrderInfo 的返回): jies "1" 可领返利, sd "0" 已领取.
 */
public class TbOrderInfo implements Serializable {
	private String order_sn;
	private String goods_title;
	private String goods_num;
	private String pay_price;
	private String sd_price;
	private String create_time;
	private String order_status;
	/**
	 * jies and sd are Strings, so test them with equals against the codes in the class comment; ==
	 * would compare references and can fail even when the text matches.
	 */
	private String jies;
	private String sd;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getPay_price() {
		return pay_price;
	}

	public String getSd_price() {
		return sd_price;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getJies() {
		return jies;
	}

	public String getSd() {
		return sd;
	}
}
