/*
 * Plain holder for one recognized command; PlayData reads its index as the command number, and
 * this class only stores and returns the other fields.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * 语音识别出的指令结果：指令编号、名称、描述、类型标记、歌曲、歌手和关键字
 */
public class DriveResult {
	/**
	 * Defaults to 0 until it is set, the same value PlayData.getIndex returns when it has no
	 * result.
	 */
	private int index;
	private String name;
	private String desc;
	/** 指令类型，如 "打电话"、"发消息"、"未知" */
	private String flag;
	private String song;
	private String singer;
	private String keywords;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
