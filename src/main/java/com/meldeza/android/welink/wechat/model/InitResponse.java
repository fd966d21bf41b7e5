/*
 * Bundles a BaseResponse, a contact list with its count, a syncKey held as GroupMemberLocations,
 * the user as ContactData, an skey and a chatSet string. Objects and lists stay null until their
 * setters run.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

public class InitResponse {
	private BaseResponse baseResponse;
	/**
	 * Has a setter but no getter, so outside code can only count contacts through getContactList.
	 */
	private int count;
	private ArrayList<ContactData> contactList;
	private GroupMemberLocations syncKey;
	private ContactData user;
	private String skey;
	private String chatSet;

	public BaseResponse getBaseResponse() {
		return baseResponse;
	}

	public void setBaseResponse(BaseResponse baseResponse) {
		this.baseResponse = baseResponse;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<ContactData> getContactList() {
		return contactList;
	}

	public void setContactList(ArrayList<ContactData> contactList) {
		this.contactList = contactList;
	}

	public GroupMemberLocations getSyncKey() {
		return syncKey;
	}

	public void setSyncKey(GroupMemberLocations syncKey) {
		this.syncKey = syncKey;
	}

	public ContactData getUser() {
		return user;
	}

	public void setUser(ContactData user) {
		this.user = user;
	}

	public String getSkey() {
		return skey;
	}

	/**
	 * Capital K in the name, yet it writes skey, the value getSkey returns.
	 */
	public void setSKey(String skey) {
		this.skey = skey;
	}

	public String getChatSet() {
		return chatSet;
	}

	public void setChatSet(String chatSet) {
		this.chatSet = chatSet;
	}
}
