/*
 * Holds a status, a groupId, a userId with its nickName, and a map from string keys to MemberBean.
 * All fields start at zero or null and change only through setters.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.HashMap;

public class GroupInfoResponse {
	private int status;
	private String groupId;
	private String userId;
	private String nickName;
	private HashMap<String, MemberBean> memberMap;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public HashMap<String, MemberBean> getMemberMap() {
		return memberMap;
	}

	/**
	 * setMembers is the setter for memberMap; the getter keeps the field's name.
	 */
	public void setMembers(HashMap<String, MemberBean> memberMap) {
		this.memberMap = memberMap;
	}
}
