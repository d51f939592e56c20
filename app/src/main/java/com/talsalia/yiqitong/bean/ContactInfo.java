package com.talsalia.yiqitong.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联系人: one contact of the phone's address book, as ContactMode reads it.
 * phone1 is the first number; phones holds all of them and locations their places when known.
 */
public class ContactInfo implements Serializable {

	private String id;
	private String name;
	private String phone1;
	private String phoneAera;// 号码归属地
	private String pinYin;// 姓名拼音(小写)
	private ArrayList<String> phones = new ArrayList<String>();
	private ArrayList<String> locations = new ArrayList<String>();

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

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public ArrayList<String> getPhones() {
		return phones;
	}

	public void setPhones(ArrayList<String> phones) {
		this.phones = phones;
	}

	public ArrayList<String> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<String> locations) {
		this.locations = locations;
	}

	@Override
	public String toString() {
		return name + " " + phone1;
	}
}
