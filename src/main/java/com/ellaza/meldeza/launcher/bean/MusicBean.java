/*
 * A mutable holder of three strings and an int index, null and 0 until set.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 语音点歌的歌手、歌名、关键字和序号。
 */
public class MusicBean {
	private String singer;
	private String song;
	private String keyword;
	/**
	 * Whether it counts from 0 or from 1 is not fixed here, and 0 is also its value before
	 * setSongIndex is called.
	 */
	private int songIndex;

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getSongIndex() {
		return songIndex;
	}

	public void setSongIndex(int songIndex) {
		this.songIndex = songIndex;
	}

}
