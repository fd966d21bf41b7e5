/*
 * Write-only record of a user's profile: subscribe state, openid, unionid, nickname, sex, language
 * and place fields, head image address, subscribe time, remark and group id. Every field has a
 * setter and none has a getter, so nothing in this class reads the values back.
 */
package com.meldeza.android.welink.wechat.model;

public class DevUserInfo {
	private int subscribe;
	private String openid;
	private String nickname;
	private int sex;
	private String language;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	/**
	 * Held as an int, so a value past Integer.MAX_VALUE cannot be stored here.
	 */
	private int subscribe_time;
	private String unionid;
	private String remark;
	private int groupid;

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setSubscribe_time(int subscribe_time) {
		this.subscribe_time = subscribe_time;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
}
