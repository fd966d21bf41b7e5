package cn.kuwo.autosdk.bean.notproguard;

/**
 * Stand-in for the Kuwo car-music SDK's quality levels, with the bit rate each stands for.
 */
public enum MusicQuality {
	FLUENT(48), HIGHQUALITY(128);

	public final int kbps;

	MusicQuality(int kbps) {
		this.kbps = kbps;
	}
}
