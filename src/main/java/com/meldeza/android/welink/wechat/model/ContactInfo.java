/*
 * Mutable record for a contact or group in a second shape: names, head image address, sort number,
 * member count, a mute flag and an updated flag. Members are held as a list and in two maps keyed
 * by string. memberCount is stored on its own and is not kept in step with the list or the maps.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactInfo {
	private String userName;
	private String nickName;
	private String remarkName;
	private String headImgUrl;
	private int sortNum;
	private int memberCount;
	/**
	 * Starts empty, so members can be added without a null check until setMemberList replaces the
	 * list.
	 */
	private List<MemberBean> memberList = new ArrayList<MemberBean>();
	/**
	 * Null until setMemberMaps is called; useridMemberMaps is a separate map with the same value
	 * type and is also null until set.
	 */
	private HashMap<String, MemberBean> memberMaps;
	private HashMap<String, MemberBean> useridMemberMaps;
	private boolean muted;
	private boolean updated;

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

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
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

	public void setMemberMaps(HashMap<String, MemberBean> memberMaps) {
		this.memberMaps = memberMaps;
	}

	public HashMap<String, MemberBean> getUseridMemberMaps() {
		return useridMemberMaps;
	}

	public void setUseridMemberMaps(HashMap<String, MemberBean> useridMemberMaps) {
		this.useridMemberMaps = useridMemberMaps;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	@Override
	public String toString() {
		// Lists and maps are left out of the text; only memberCount hints at their size.
		return "ContactInfo[userName=" + userName + ", nickName=" + nickName + ", remarkName=" + remarkName + ", headImgUrl=" + headImgUrl + ", sortNum=" + sortNum + ", memberCount=" + memberCount + ", muted=" + muted + ", updated=" + updated + "]";
	}
}
