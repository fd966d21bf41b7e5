/*
 * Wraps a BaseResponse, a list of ContactData and a count. count has no getter and appears only in
 * toString, so from outside the list size is the only readable count.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

public class ContactListResponse {
	private BaseResponse baseResponse;
	private ArrayList<ContactData> contactList;
	private int count;

	public BaseResponse getBaseResponse() {
		return baseResponse;
	}

	public void setBaseResponse(BaseResponse baseResponse) {
		this.baseResponse = baseResponse;
	}

	/**
	 * Null until setContactList is called.
	 */
	public ArrayList<ContactData> getContactList() {
		return contactList;
	}

	public void setContactList(ArrayList<ContactData> contactList) {
		this.contactList = contactList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "ContactListResponse[count=" + count + "]";
	}
}
