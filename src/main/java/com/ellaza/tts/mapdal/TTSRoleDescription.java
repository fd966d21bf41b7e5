/*
 * Plain role record: the constructor stores all four values unchecked, the fields stay public, and
 * getFileName returns fileName as is, null included.
 */
package com.ellaza.tts.mapdal;

/**
 * TTS角色描述
 */
public class TTSRoleDescription {
	/** 角色编号 */
	public int id;
	/** 角色名称 */
	public String name;
	/** 角色的语音文件名，null 表示默认角色 */
	public String fileName;
	/** 角色类型 */
	public int type;

	public TTSRoleDescription(int id, String name, String fileName, int type) {
		this.id = id;
		this.name = name;
		this.fileName = fileName;
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		return "TTSRoleDescription [id=" + id + ", name=" + name + ", fileName=" + fileName
				+ ", type=" + type + "]";
	}
}
