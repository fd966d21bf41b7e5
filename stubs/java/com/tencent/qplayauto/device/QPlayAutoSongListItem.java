package com.tencent.qplayauto.device;

/**
 * Stand-in for the QQ Music head-unit SDK's song list entry (the real SDK is a native library
 * talking to the QQ Music app; it can't be had here). Type 1 is a song, 2 a folder.
 */
public class QPlayAutoSongListItem {
	public String ID;
	public String Name;
	public String Artist;
	/** Length in seconds. */
	public int Duration;
	public int Type;

	public QPlayAutoSongListItem() {
	}

	public QPlayAutoSongListItem(String id, String name, String artist, int duration, int type) {
		ID = id;
		Name = name;
		Artist = artist;
		Duration = duration;
		Type = type;
	}
}
