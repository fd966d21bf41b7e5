/*
 * Holds a status int, a groupId and a string-to-string map, each with plain accessors.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.HashMap;

public class GroupBindResponse {
	private int status;
	private String groupId;
	private HashMap<String, String> bindIdMap;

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

	public HashMap<String, String> getBindIdMap() {
		return bindIdMap;
	}

	/**
	 * Named setBindings but stores bindIdMap, the map getBindIdMap returns.
	 */
	public void setBindings(HashMap<String, String> bindIdMap) {
		this.bindIdMap = bindIdMap;
	}
}
