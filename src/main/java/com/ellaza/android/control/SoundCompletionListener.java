/*
 * Relays a MediaPlayer completion to the manager's listener, when one is set, and then releases
 * the finished player.
 */
package com.ellaza.android.control;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
	private MSoundManager manager;

	SoundCompletionListener(MSoundManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (manager.listener != null) {
			manager.listener.playSoundCallBack();
		}
		mp.release();
	}
}
