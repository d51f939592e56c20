/*
 * Exposes only the code; compare it with 1.
 */
package com.talsalia.yiqitong.bean;

/**
 * 是否合伙人应答(Fx/isHeHuoRen)：code 1 是合伙人
 */
public class IsPartner {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}
}
