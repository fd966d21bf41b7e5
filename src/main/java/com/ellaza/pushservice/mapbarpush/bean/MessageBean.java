/*
 * Mutable Serializable holder filled field by field through setters. Its int fields start at 0, a
 * value none of the documented message or response types use.
 */
package com.ellaza.pushservice.mapbarpush.bean;

import java.io.Serializable;

/**
 * 推送消息
 * A pushed message, handed from the push service to the receivers as the extra "messageBean".
 * messageType 1 is shown as a notification, 2 is handed to the app; responseType is the
 * acknowledgement sent back (3 received, 4 clicked).
 */
public class MessageBean implements Serializable {

	/**
	 * Fixed, so instances passed in an intent still deserialize after class changes that stay
	 * serialization-compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String apiKey;
	private String messageId;
	private String title;
	private String content;
	private String icon;
	private String customContent;
	private int messageType;
	private int responseType;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCustomContent() {
		return customContent;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getResponseType() {
		return responseType;
	}

	public void setResponseType(int responseType) {
		this.responseType = responseType;
	}

	@Override
	public String toString() {
		// Prints only key, id, title and type; content, icon, custom content and response type are
		// left out of logs.
		return "MessageBean[apiKey=" + apiKey + ", messageId=" + messageId + ", title=" + title + ", messageType="
				+ messageType + "]";
	}
}
