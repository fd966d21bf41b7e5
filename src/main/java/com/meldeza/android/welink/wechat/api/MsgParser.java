/*
 * Copies a synced AddMessage into a MsgInfo of the given type, replacing a null sender or null
 * content with an empty string. For type 2 the URL field takes the voice URL instead of the plain
 * URL.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.model.AddMessage;
import com.meldeza.android.welink.wechat.model.MsgInfo;

/**
 * 把同步得到的消息转成界面使用的MsgInfo：1 文本，2 语音（地址为语音下载地址），3 位置
 */
public final class MsgParser {
	private MsgParser() {
	}

	public static MsgInfo parse(int type, AddMessage message) {
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setMsgId(message.getMsgId());
		msgInfo.setMsgType(type);
		msgInfo.setFromUserName(message.getFromUserName() == null ? "" : message.getFromUserName());
		msgInfo.setToUserName(message.getToUserName());
		// The sayUserName gets the raw sender, so unlike fromUserName it can stay null.
		msgInfo.setSayUserName(message.getFromUserName());
		msgInfo.setContent(message.getContent() == null ? "" : message.getContent());
		msgInfo.setUrl(type == 2 ? message.getVoiceUrl() : message.getUrl());
		return msgInfo;
	}
}
