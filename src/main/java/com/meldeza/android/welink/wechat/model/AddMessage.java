/*
 * Plain holder for one message taken from a sync reply; its fields are filled through setters and
 * read through getters. MsgParser reads the id, sender, receiver, content and either the plain URL
 * or the voice URL from it. Several fields carry the notify status and sub-types that other code
 * checks.
 */
package com.meldeza.android.welink.wechat.model;

public class AddMessage {
	private int appMsgType;
	private String content;
	private long createTime;
	private String fromGroupUserName;
	private String fromUserName;
	/**
	 * Message id kept as a String and copied unchanged into MsgInfo.
	 */
	private String msgId;
	/**
	 * Type as received; MsgParser.parse takes its type as a separate argument instead of reading
	 * this field.
	 */
	private int msgType;
	private String oriContent;
	private int statusNotifyCode;
	private String statusNotifyUserName;
	private int subMsgType;
	private String toUserName;
	private String url;
	/**
	 * Voice download address; MsgParser puts it into the MsgInfo url in place of url when the type
	 * is 2.
	 */
	private String voiceUrl;

	public int getAppMsgType() {
		return appMsgType;
	}

	public void setAppMsgType(int appMsgType) {
		this.appMsgType = appMsgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFromGroupUserName(String fromGroupUserName) {
		this.fromGroupUserName = fromGroupUserName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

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

	public String getOriContent() {
		return oriContent;
	}

	public void setOriContent(String oriContent) {
		this.oriContent = oriContent;
	}

	/**
	 * Returns the statusNotifyCode field, the same value that setStatusNotifyCode stores.
	 */
	public int getStatus() {
		return statusNotifyCode;
	}

	public void setStatusNotifyCode(int statusNotifyCode) {
		this.statusNotifyCode = statusNotifyCode;
	}

	public String getStatusNotifyUserName() {
		return statusNotifyUserName;
	}

	public void setStatusNotifyUserName(String statusNotifyUserName) {
		this.statusNotifyUserName = statusNotifyUserName;
	}

	public int getSubMsgType() {
		return subMsgType;
	}

	public void setSubMsgType(int subMsgType) {
		this.subMsgType = subMsgType;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
}
