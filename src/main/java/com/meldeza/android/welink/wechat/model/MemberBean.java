/*
 * One group member: names, head image address, chatroomId, guin, userid, a status, an image
 * status, bindid and imgPath. The member lists and maps in ContactData, ContactInfo and
 * GroupInfoResponse hold instances of this class.
 */
package com.meldeza.android.welink.wechat.model;

public class MemberBean {
	private String userName;
	private String nickName;
	private String headUrl;
	private String chatroomId;
	private String guin;
	private String userid;
	private int status;
	/**
	 * hasUploadImg treats only the value 1 as uploaded; 0 and every other value read as not
	 * uploaded.
	 */
	private int imgStatus;
	private String bindid;
	private String imgPath;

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

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getChatroomId() {
		return chatroomId;
	}

	public void setChatroomId(String chatroomId) {
		this.chatroomId = chatroomId;
	}

	public String getGuin() {
		return guin;
	}

	public void setGuin(String guin) {
		this.guin = guin;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getImgStatus() {
		return imgStatus;
	}

	public void setImgStatus(int imgStatus) {
		this.imgStatus = imgStatus;
	}

	/**
	 * bindid and imgPath have setters but no getters; toString is their only reader.
	 */
	public void setBindid(String bindid) {
		this.bindid = bindid;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public boolean hasUploadImg() {
		return imgStatus == 1;
	}

	@Override
	public String toString() {
		// Prints every field, including bindid and imgPath.
		return "MemberBean[userName=" + userName + ", nickName=" + nickName + ", headUrl=" + headUrl + ", chatroomId=" + chatroomId + ", guin=" + guin + ", userid=" + userid + ", status=" + status + ", imgStatus=" + imgStatus + ", bindid=" + bindid + ", imgPath=" + imgPath + "]";
	}
}
