/*
 * Two string fields with getters and setters, each null until set; the class does no parsing of
 * its own.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 推送消息 customContent 中的字段（由 StringUtil.jsonParser 解析）。
 */
public class CustomContentBean {
	private String appMessageId;
	private String assistField;

	public String getAppMessageId() {
		return appMessageId;
	}

	public void setAppMessageId(String appMessageId) {
		this.appMessageId = appMessageId;
	}

	public String getAssistField() {
		return assistField;
	}

	public void setAssistField(String assistField) {
		this.assistField = assistField;
	}

}
