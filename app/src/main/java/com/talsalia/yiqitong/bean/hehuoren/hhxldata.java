/*
 * Read-only pair of name and desc Strings, exposed through getters only.
 */
package com.talsalia.yiqitong.bean.hehuoren;

/**
 * 一种合伙人：名称与说明
 */
public class hhxldata {
	private String name;
	private String desc;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}
}
