/*
 * Immutable value for one message. Its id is also the primary key in dbutil and the row id in the
 * message list.
 */
package com.talsalia.yiqitong.xiaoxi;

/**
 * 一条消息
 */
public class XiaoXi {

	private int id;
	private String title;
	private String content;
	private String time;

	public XiaoXi(int id, String title, String content, String time) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
