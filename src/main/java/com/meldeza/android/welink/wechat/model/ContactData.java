/*
 * Mutable record for one contact or group: names, head image address, an encryChatRoomId, several
 * int flags, a uin and the members both as a list and as a map keyed by string. Several accessors
 * are aliases that share one field, so a value written under one name is read back under another.
 * The getter and setter of a field do not always share its name.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactData {
	private String userName;
	private String nickName;
	private String remarkName;
	private String headImgUrl;
	private String encryChatRoomId;
	private int statues;
	private int contactFlag;
	private int verifyFlag;
	private int memberCount;
	private long uin;
	/**
	 * Starts as an empty ArrayList, so getMemberList returns null only if setMemberList was given
	 * null.
	 */
	private List<MemberBean> memberList = new ArrayList<MemberBean>();
	/**
	 * Unlike memberList this has no initial value, so getMemberMaps and getMemberMap return null
	 * until setMemberMaps is called.
	 */
	private HashMap<String, MemberBean> memberMaps;
	private int sortNum;
	private boolean updated;
	private String groupName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getEncryChatRoomId() {
		return encryChatRoomId;
	}

	/**
	 * Alias of getEncryChatRoomId; both read encryChatRoomId.
	 */
	public String getChatroomId() {
		return encryChatRoomId;
	}

	public void setEncryChatRoomId(String encryChatRoomId) {
		this.encryChatRoomId = encryChatRoomId;
	}

	/**
	 * Writes the same field as setEncryChatRoomId, so whichever of the two runs last wins.
	 */
	public void setChatroomId(String chatroomId) {
		this.encryChatRoomId = chatroomId;
	}

	public int getStatues() {
		return statues;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}

	public int getContactFlag() {
		return contactFlag;
	}

	public void setContactFlag(int contactFlag) {
		this.contactFlag = contactFlag;
	}

	public int getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(int verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public List<MemberBean> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<MemberBean> memberList) {
		this.memberList = memberList;
	}

	public HashMap<String, MemberBean> getMemberMaps() {
		return memberMaps;
	}

	/**
	 * Returns the same map object as getMemberMaps.
	 */
	public HashMap<String, MemberBean> getMemberMap() {
		return memberMaps;
	}

	public void setMemberMaps(HashMap<String, MemberBean> memberMaps) {
		this.memberMaps = memberMaps;
	}

	public int getSortNum() {
		return sortNum;
	}

	/**
	 * Sets sortNum, the value getSortNum returns.
	 */
	public void setSortIndex(int sortNum) {
		this.sortNum = sortNum;
	}

	public boolean isUpdated() {
		return updated;
	}

	/**
	 * Sets updated, the flag isUpdated reads.
	 */
	public void setModified(boolean updated) {
		this.updated = updated;
	}

	/**
	 * groupName has no getter; toString is its only reader.
	 */
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public String toString() {
		// Leaves out memberList and memberMaps, so a large group still prints as one short line.
		return "ContactData[userName=" + userName + ", nickName=" + nickName + ", remarkName=" + remarkName + ", headImgUrl=" + headImgUrl + ", encryChatRoomId=" + encryChatRoomId + ", statues=" + statues + ", contactFlag=" + contactFlag + ", verifyFlag=" + verifyFlag + ", memberCount=" + memberCount + ", uin=" + uin + ", sortNum=" + sortNum + ", updated=" + updated + ", groupName=" + groupName + "]";
	}
}
