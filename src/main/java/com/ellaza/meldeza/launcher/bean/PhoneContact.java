/*
 * A plain mutable record for one address-book contact. name, number and sortKey are public fields
 * (sortKey has no accessors), while contact_id is reached only through its getter and setter.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 通讯录联系人：姓名、号码、排序字母和联系人 ID。电话页和语音拨号共用。
 */
public class PhoneContact {
	public String name;
	public String number;
	public String sortKey;
	private int contact_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}
}
