/*
 * Stand-in for the push SDK's message parser: a pushed line is a JSON object with the keys
 * apiKey, messageId, title, content, icon, customContent and messageType.
 */
package com.ellaza.pushservice.mapbarpush.utils;

import com.ellaza.pushservice.mapbarpush.bean.MessageBean;

import org.json.JSONObject;

public final class MessageParser {

	/** null when the text is no such object. */
	public static MessageBean parse(String text) {
		try {
			JSONObject obj = new JSONObject(text);
			MessageBean bean = new MessageBean();
			bean.setApiKey(obj.optString("apiKey"));
			bean.setMessageId(obj.optString("messageId"));
			bean.setTitle(obj.optString("title"));
			bean.setContent(obj.optString("content"));
			bean.setIcon(obj.optString("icon"));
			bean.setCustomContent(obj.optString("customContent"));
			bean.setMessageType(obj.optInt("messageType", 2));
			return bean;
		} catch (Exception e) {
			return null;
		}
	}
}
