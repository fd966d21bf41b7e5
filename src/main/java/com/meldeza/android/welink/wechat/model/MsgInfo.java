/*
 * One chat message: id, int type, sender, receiver and sayUserName, text content, a url, a Point
 * with poiname and address, and raw bytes. All fields are plain storage without checks, so which
 * ones are filled is left to whoever builds the message.
 */
package com.meldeza.android.welink.wechat.model;

import android.graphics.Point;

public class MsgInfo {
	private String msgId;
	private int msgType;
	private String fromUserName;
	private String toUserName;
	private String sayUserName;
	private String content;
	private String url;
	private Point point;
	private String poiname;
	private String address;
	/**
	 * The setter keeps the caller's array and the getter hands back that same array, so a change
	 * made through either side is seen by both.
	 */
	private byte[] byteData;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getSayUserName() {
		return sayUserName;
	}

	public void setSayUserName(String sayUserName) {
		this.sayUserName = sayUserName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public String getPoiname() {
		return poiname;
	}

	public void setPoiname(String poiname) {
		this.poiname = poiname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public byte[] getByteData() {
		return byteData;
	}

	public void setByteData(byte[] byteData) {
		this.byteData = byteData;
	}

	@Override
	public String toString() {
		// Leaves out point and byteData, so binary payloads never end up in the printed text.
		return "MsgInfo[msgId=" + msgId + ", msgType=" + msgType + ", fromUserName=" + fromUserName + ", toUserName=" + toUserName + ", sayUserName=" + sayUserName + ", content=" + content + ", url=" + url + ", poiname=" + poiname + ", address=" + address + "]";
	}
}
