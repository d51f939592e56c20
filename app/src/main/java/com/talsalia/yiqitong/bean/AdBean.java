package com.talsalia.yiqitong.bean;

/**
 * 广告/图标条目: content 是图片地址, link 是点击打开的地址.
 */
public class AdBean {
	public String title;
	public String content;
	public String link;
}
