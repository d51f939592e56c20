/*
 * Mutable static payment settings; readers see whatever value was last assigned.
 */
package com.talsalia.yiqitong.wxapi;

/**
 * 微信支付参数，由 PreloadingHttp 从后台(Pay/wxPay)取得
 */
public class WechatConstants {
	public static String APP_ID = "";
	/** 商户号 */
	public static String MCH_ID = "";
	public static String API_KEY = "";
}
