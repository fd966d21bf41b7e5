package cn.kuwo.autosdk.bean.notproguard;

/**
 * Stand-in for the Kuwo car-music SDK's downloadable file of a song (size in bytes).
 */
public class NetResource {
	public long size;
}
