/*
 * Reads nickname and token from a JSON object; each stays null when its key is missing.
 */
package com.ellaza.meldeza.launcher.bean;

import org.json.JSONObject;

/**
 * 登录用户：用户服务器返回的 data 中的昵称和令牌。
 */
public class LoginUserBean {
	private String nickname;
	private String token;

	public void parse(JSONObject obj) {
		// A null object leaves the values from any earlier parse in place.
		if (obj == null) {
			return;
		}
		nickname = obj.optString("nickname", null);
		token = obj.optString("token", null);
	}

	public String getNickname() {
		return nickname;
	}

	public String getToken() {
		return token;
	}
}
