/*
 * Plays one audio source at a time through MediaPlayer, either a file path or a file-descriptor
 * range, and prepares it on a background thread so callers do not block. Each play call installs a
 * fresh player as current under the object lock. The worker starts that player only if it is still
 * current, so a later play or stop makes earlier players be discarded. The registered listener is
 * told when playback completes or when loading fails.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class MSoundManager {
	/**
	 * Told when a sound has played to its end.
	 */
	public interface OnSoundStateListener {
		void playSoundCallBack();
	}

	private MediaPlayer				mediaPlayer			= null;
	/**
	 * Shared by every player this manager creates; it notifies the listener and releases the
	 * finished player.
	 */
	private MediaPlayer.OnCompletionListener	completionListener	= new SoundCompletionListener(this);
	/**
	 * Package-private so SoundCompletionListener can read it.
	 */
	OnSoundStateListener			listener;

	public MSoundManager(Context context) {
		
	}

	/**
	 * Drops the listener, then stops and releases the current player and clears it. Errors are
	 * ignored.
	 */
	public void destroy() {
		try {
			listener = null;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
		}
	}

	/** 功能 播放完成监听<br>
	 * 参数 OnSoundStateListener <br>
	 * 返回 无 <br>
	 * */
	public void setOnSoundStateListener(OnSoundStateListener listener) {
		this.listener = listener;
	};

	/** 功能 停止播放<br>
	 * 参数 无 <br>
	 * 返回 <br>
	 * */
	public synchronized void stop() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			}
			mediaPlayer = null;
		} catch (Exception e) {
		}

	}

	/** 功能 播放一个音频文件<br>
	 * 参数 路径<br>
	 * 返回 <br>
	 * */
	public void play(final String path) {
		// Created before the lock and made current at once, so a worker still preparing an older
		// player sees the change and releases its own.
		final MediaPlayer player = new MediaPlayer();
		synchronized (this) {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			}
			mediaPlayer = null;
		} catch (Exception e) {
		}
		mediaPlayer = player;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				try {
					File file = new File(path);
					fis = new FileInputStream(file);
					player.setDataSource(fis.getFD());
					player.setOnCompletionListener(completionListener);
					player.prepare();
					// The check and start share the lock with stop and play, so a newer request
					// arriving during prepare cannot leave two players running.
					synchronized (MSoundManager.this) {
						if (mediaPlayer != player) {
							player.release();
							return;
						}
						player.start();
					}
				} catch (Exception e) {
					// A failed open or prepare still fires the completion callback, giving callers
					// the same signal as a finished sound.
					if(listener != null){
						listener.playSoundCallBack();
					}
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}).start();
	}

	/** 功能 播放一个音频数据<br>
	 * 参数 文件描述<br>
	 * 参数 offset可选，播放的开始位置<br>
	 * 参数 length可选，播放的时间<br>
	 * 返回 <br>
	 * */
	public void play(final FileDescriptor fd, final long offset, final long length) {
		// Same flow as play(String) but reads the given range of fd. This method never closes the
		// descriptor.
		final MediaPlayer player = new MediaPlayer();
		synchronized (this) {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
			}
			mediaPlayer = null;
		} catch (Exception e) {
		}
		mediaPlayer = player;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					player.setDataSource(fd, offset, length);
					player.setOnCompletionListener(completionListener);
					player.prepare();
					synchronized (MSoundManager.this) {
						if (mediaPlayer != player) {
							player.release();
							return;
						}
						player.start();
					}
				} catch (Exception e) {
					if(listener != null){
						listener.playSoundCallBack();
					}
					e.printStackTrace();
				}
			}
		}).start();
	}
}
