/*
 * Bundles the result of one voice command with whichever target it names: a place, a phone
 * contact, a ContactInfo or an app package. Fields that are not set stay null, and the int fields
 * stay 0.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import com.ellaza.meldeza.launcher.bean.PhoneContact;
import com.meldeza.android.welink.wechat.model.ContactInfo;

/**
 * 一个语音场景播报结束后要执行的数据：指令结果、地点、电话联系人、微信好友、应用包名
 */
public class PlayData {
	private DriveResult driveResult;
	private Poi poi;
	private PhoneContact phoneContact;
	private ContactInfo contactInfo;
	private String packageName;
	/**
	 * Only stored and returned; nothing in this class interprets the value.
	 */
	private int naviType;

	/**
	 * 指令编号，取自指令结果；没有指令结果时为 0
	 */
	public int getIndex() {
		// Returns 0 both when no result is set and when the result's own index is 0.
		return driveResult == null ? 0 : driveResult.getIndex();
	}

	public DriveResult getDriveResult() {
		return driveResult;
	}

	public void setDriveResult(DriveResult driveResult) {
		this.driveResult = driveResult;
	}

	public Poi getPoi() {
		return poi;
	}

	public void setPoi(Poi poi) {
		this.poi = poi;
	}

	public PhoneContact getPhoneContact() {
		return phoneContact;
	}

	public void setPhoneContact(PhoneContact phoneContact) {
		this.phoneContact = phoneContact;
	}

	public ContactInfo getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(ContactInfo contactInfo) {
		this.contactInfo = contactInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getNaviType() {
		return naviType;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}
}
