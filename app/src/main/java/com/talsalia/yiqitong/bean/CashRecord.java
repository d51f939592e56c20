/*
 * One read-only withdrawal-log row. paytype and status are Strings, so matching the codes above
 * means comparing with "1", "2" or "3", not integers.
 */
package com.talsalia.yiqitong.bean;

/**
 * 一条提现记录(Fx/getApplyLog)
 */
public class CashRecord {
	private String money;
	/** 1 支付宝，2 微信，3 银行卡 */
	private String paytype;
	/** 1 已提现，2 待提现(审核中)，3 提现失败 */
	private String status;
	private String create_time;

	public String getMoney() {
		return money;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}
}
