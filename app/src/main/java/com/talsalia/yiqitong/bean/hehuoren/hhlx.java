/*
 * Partner-type reply: code plus an hhxldata list that is null unless set.
 */
package com.talsalia.yiqitong.bean.hehuoren;

import java.util.List;

/**
 * 合伙人类型列表应答(Fx/getHeHuoRenList)：省、市、县
 */
public class hhlx {
	private int code;
	private String msg;
	private List<hhxldata> data;

	public int getCode() {
		return code;
	}

	public List<hhxldata> getData() {
		return data;
	}
}
