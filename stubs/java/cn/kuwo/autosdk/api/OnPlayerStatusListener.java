package cn.kuwo.autosdk.api;

import cn.kuwo.base.bean.Music;

/** Stand-in for the Kuwo car-music SDK's player status callback. */
public interface OnPlayerStatusListener {
	void onPlayerStatus(PlayerStatus status, Music music);
}
