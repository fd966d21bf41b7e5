/*
 * Holds what searchProvider builds for one utterance. The DriveResult carries the flag and the
 * name. The WechatMessageObject carries the matching contact ids and is set only for messages, so
 * for calls and unknown input it stays null.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * VUI（打电话、发消息）识别结果
 */
public class QasResult {
	private DriveResult driveResult;
	private WechatMessageObject wechatMessageObject;

	public DriveResult getDriveResult() {
		return driveResult;
	}

	public void setDriveResult(DriveResult driveResult) {
		this.driveResult = driveResult;
	}

	public WechatMessageObject getWechatMessageObject() {
		return wechatMessageObject;
	}

	public void setWechatMessageObject(WechatMessageObject wechatMessageObject) {
		this.wechatMessageObject = wechatMessageObject;
	}

	/**
	 * 发消息时识别出的微信好友标识列表
	 */
	public static class WechatMessageObject {
		/**
		 * Starts as an empty list, so the getter returns null only after setContactIdList(null).
		 */
		private List<String> contactIdList = new ArrayList<String>();

		public List<String> getContactIdList() {
			return contactIdList;
		}

		public void setContactIdList(List<String> contactIdList) {
			this.contactIdList = contactIdList;
		}
	}
}
