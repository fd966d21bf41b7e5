package cn.kuwo.base.bean;

import cn.kuwo.autosdk.bean.notproguard.MusicQuality;
import cn.kuwo.autosdk.bean.notproguard.NetResource;

/**
 * Stand-in for the Kuwo car-music SDK's song (the Kuwo app and its SDK can't be had here).
 */
public class Music {
	public String name;
	public String artist;
	/** Length in seconds. */
	public int duration;

	public Music() {
	}

	public Music(String name, String artist, int duration) {
		this.name = name;
		this.artist = artist;
		this.duration = duration;
	}

	/** Size of the song's file at the given quality, from its length and the quality's bit rate. */
	public NetResource getResource(MusicQuality quality) {
		NetResource res = new NetResource();
		res.size = (long) duration * quality.kbps * 1000 / 8;
		return res;
	}
}
