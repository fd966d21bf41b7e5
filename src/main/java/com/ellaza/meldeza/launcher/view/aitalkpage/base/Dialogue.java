/*
 * Plain holder for one conversation row; the fields are public and also reachable through the
 * getters and setters, so both ways change the same values.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

/**
 * 对话列表中的一条：用户说的话（REQUEST）、小新的回答（RESPONSE）或百科回答（BAIKE）
 */
public class Dialogue {

	public enum Type {
		REQUEST, RESPONSE, BAIKE
	}

	public Type type;
	public String message;
	/** 百科回答的附加 JSON，"Pic" 为图片地址 */
	public String expand;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}
}
