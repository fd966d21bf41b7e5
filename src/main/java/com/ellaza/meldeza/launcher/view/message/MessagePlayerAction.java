/*
 * Plays one cached audio file at a time and reports 1 on start, 0 on completion and -1 on any
 * failure to the single registered callback. Each play first stops and releases the previous
 * player. The volume is remembered, so later players get it too.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.media.MediaPlayer;

import java.io.File;

/**
 * 播放缓存的语音消息文件；状态：1 开始播放，0 播放完成，-1 文件不存在或无法播放
 */
public class MessagePlayerAction {
	public interface PlayerStatusCallback {
		void onPlayerStatus(int status);
	}

	private MediaPlayer mPlayer;
	private PlayerStatusCallback mCallback;
	private float mLeftVolume = 1.0f;
	private float mRightVolume = 1.0f;

	public void addPlayerStatusCallback(PlayerStatusCallback callback) {
		mCallback = callback;
	}

	public void setVolume(float left, float right) {
		mLeftVolume = left;
		mRightVolume = right;
		if (mPlayer != null) {
			mPlayer.setVolume(left, right);
		}
	}

	public void play(File audioFile) {
		// Starting a new file always ends the old one, and stop itself reports no status.
		stop();
		if (audioFile == null || !audioFile.isFile()) {
			notifyStatus(-1);
			return;
		}
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(audioFile.getAbsolutePath());
			mPlayer.setVolume(mLeftVolume, mRightVolume);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					release();
					notifyStatus(0);
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					release();
					notifyStatus(-1);
					// Returning true marks the error as handled, so the completion listener is not
					// also called and -1 is the only status sent.
					return true;
				}
			});
			mPlayer.prepare();
			mPlayer.start();
			notifyStatus(1);
		} catch (Exception e) {
			release();
			notifyStatus(-1);
		}
	}

	public void stop() {
		if (mPlayer != null) {
			try {
				// stop throws IllegalStateException when the player never reached a prepared or
				// started state. The player is released either way.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			release();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void notifyStatus(int status) {
		if (mCallback != null) {
			mCallback.onPlayerStatus(status);
		}
	}
}
