package com.talsalia.yiqitong.bean;

import java.io.Serializable;

/**
 * 通话记录: one call of the phone's call log, as CalllogMode reads it.
 * type is CallLog.Calls.TYPE (1 incoming, 2 outgoing, 3 missed), date in ms, duration in seconds.
 */
public class CallLogInfo implements Serializable {

	private String id;
	private String name;
	private String phone1;
	private String phoneAera;// 号码归属地
	private int type;
	private long date;
	private long duration;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhoneAera() {
		return phoneAera;
	}

	public void setPhoneAera(String phoneAera) {
		this.phoneAera = phoneAera;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
