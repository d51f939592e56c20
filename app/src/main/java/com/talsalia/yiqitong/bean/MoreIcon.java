/*
 * Holds title, icon and url privately; only toString exposes them, as one line of text.
 */
package com.talsalia.yiqitong.bean;

/**
 * 更多页的一个图标链接(More/moreIco)
 */
public class MoreIcon {
	private String title;
	private String icon;
	private String url;

	@Override
	public String toString() {
		return "MoreIcon{title=" + title + ", icon=" + icon + ", url=" + url + "}";
	}
}
