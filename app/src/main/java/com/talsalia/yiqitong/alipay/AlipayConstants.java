package com.talsalia.yiqitong.alipay;

/**
 * 支付宝支付参数，由 PreloadingHttp 从后台(Pay/aliPay)取得
 */
public class AlipayConstants {
	/** 商户号 */
	public static String PARTNER = "";
	/** 收款账号 */
	public static String SELLER = "";
	/** 商户私钥 */
	public static String RSA_PRIVATE = "";
}
