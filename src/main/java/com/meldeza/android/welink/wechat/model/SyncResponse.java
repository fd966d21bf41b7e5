/*
 * Result of one sync round: a BaseResponse, the next syncKey as GroupMemberLocations, added
 * messages, changed and deleted contacts with a count for each list, and a profile as ContactData.
 * Each count is a separate int, not the size of its list, so the two can disagree if only one is
 * set.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;

public class SyncResponse {
	private BaseResponse baseResponse;
	/**
	 * Same type as the syncKey in InitResponse.
	 */
	private GroupMemberLocations syncKey;
	private int addMsgCount;
	private int modContactCount;
	private int delContactCount;
	/**
	 * All three lists start null, and nothing here turns null into an empty list.
	 */
	private ArrayList<ContactData> modContactList;
	private ArrayList<ContactData> delContactList;
	private ArrayList<AddMessage> addMsgList;
	/**
	 * A full ContactData, so its aliases such as getChatroomId apply here too.
	 */
	private ContactData profile;

	public BaseResponse getBaseResponse() {
		return baseResponse;
	}

	public void setBaseResponse(BaseResponse baseResponse) {
		this.baseResponse = baseResponse;
	}

	public GroupMemberLocations getSyncKey() {
		return syncKey;
	}

	public void setSyncKey(GroupMemberLocations syncKey) {
		this.syncKey = syncKey;
	}

	public int getAddMsgCount() {
		return addMsgCount;
	}

	public void setAddMsgCount(int addMsgCount) {
		this.addMsgCount = addMsgCount;
	}

	public int getModContactCount() {
		return modContactCount;
	}

	public void setModContactCount(int modContactCount) {
		this.modContactCount = modContactCount;
	}

	public int getDelContactCount() {
		return delContactCount;
	}

	public void setDelContactCount(int delContactCount) {
		this.delContactCount = delContactCount;
	}

	public ArrayList<ContactData> getModContactList() {
		return modContactList;
	}

	public void setModContactList(ArrayList<ContactData> modContactList) {
		this.modContactList = modContactList;
	}

	public ArrayList<ContactData> getDelContactList() {
		return delContactList;
	}

	public void setDelContactList(ArrayList<ContactData> delContactList) {
		this.delContactList = delContactList;
	}

	public ArrayList<AddMessage> getAddMsgList() {
		return addMsgList;
	}

	public void setAddMsgList(ArrayList<AddMessage> addMsgList) {
		this.addMsgList = addMsgList;
	}

	public ContactData getProfile() {
		return profile;
	}

	public void setProfile(ContactData profile) {
		this.profile = profile;
	}
}
