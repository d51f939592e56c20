/*
 * Withdrawal-log reply holding code, msg and the CashRecord list; data has no initializer, so
 * getData() may return null.
 */
package com.talsalia.yiqitong.bean;

import java.util.List;

/**
 * 提现记录应答(Fx/getApplyLog)
 */
public class CashRecordbean {
	private int code;
	private String msg;
	private List<CashRecord> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<CashRecord> getData() {
		return data;
	}
}
