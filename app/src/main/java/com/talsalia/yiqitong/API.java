/*
 * Holds the server addresses the app builds requests from. The order endpoint and the callback
 * address both derive from the API base string, so changing that one value moves them together.
 */
package com.talsalia.yiqitong;

public class API {

	// 访问后台服务器
	public static final String HTTP_HOST = "http://api-host.example/api/";

	public static final String HTTP_HOST_head = "http://api-host.example/";

	public static final String DOWNLOAD_URL = "http://agent.example/download";
	
	
	/**
	 * 提交订单的接口
	 */
	public static final String PAY2 = HTTP_HOST+"getPay.php";

	public static final String GUANWANG_URL = "http://agent.example/download";
	
	public static final String ICALL_URL = HTTP_HOST;
	
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

	
}
