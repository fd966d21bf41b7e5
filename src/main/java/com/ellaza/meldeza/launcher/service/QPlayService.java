/*
 * Runs a bound foreground service that turns song IDs queued through Play(String) into PCM
 * playback on an AudioTrack. StartPaly starts a worker thread that drains PlayQueue, asks
 * QPlayAutoJNI for media info and PCM packets, waits on PlayHandler until the info arrives, then
 * writes packets from QPlayAutoJNI.PcmQueue to the track and reports state and progress to the
 * handler given to setHandler. PlaySong, playNext and playPre pick entries from
 * QPlayUtil.playMusicList according to QPlayUtil.signPlayMode and feed them into the same queue.
 * Audio focus is requested and abandoned around playback, and a focus listener pauses, ducks or
 * resumes the track. The worker loop runs only while PlayExitFlag is false, so
 * setPlayExitFlagState(false) has to come before StartPaly; ExitPlay ends the loop.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.welink.launcher.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @ClassName: QPlayService
 * @Description: QQ音乐的播放服务,这个服务只做播放连续的PCM流的功能
 */
public class QPlayService extends Service {
	private final String TAG = "QPlayService";

	private AudioTrack mAudioTrack;

	/**
	 * True while no song is streaming; the worker clears it when a song starts, and StopPlay and
	 * PlayExit set it again, which breaks the inner streaming loop.
	 */
	private volatile boolean StopPlayFlag = true;

	/**
	 * Written on the main thread by PlayHandler and read by the worker thread, hence volatile;
	 * message 5 replaces the whole object, while StopPlay and PlayExit only zero SongDuration.
	 */
	private volatile QPlayAutoArguments.ResponseMediaInfos CurrentPlaySongInfo;

	/**
	 * Receives the outgoing status messages (what 5, 11, 12, 13, 14, 15, 17); it is null until
	 * setHandler runs.
	 */
	private Handler MessageHandler = null;

	private Resources res;

	private AudioManager mAudioManager;

	/**
	 * Starts true, so a thread started by StartPaly exits at once unless the flag was cleared
	 * first.
	 */
	private boolean PlayExitFlag = true;

	private Thread PlayThread = null;

	/**
	 * Count of PCM packets to drop at the start of a song; PlaySong resets it to 5, and focus is
	 * requested when the first packet is dropped.
	 */
	private int index = 5;

	/**
	 * Static and shared by every instance; written by Play(String) and drained by the worker,
	 * which plays only the newest ID added since its last drain.
	 */
	public static Queue<String> PlayQueue = new LinkedList<String>();

	/**
	 * Message 5 carries the media info the worker requested; storing it and notifying this handler
	 * wakes the worker blocked in PlayHandler.wait. Other message codes are ignored.
	 */
	public Handler PlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				CurrentPlaySongInfo = (QPlayAutoArguments.ResponseMediaInfos) msg.obj;
				// Here this is the handler itself, the same monitor the worker waits on. notify
				// only wakes a thread already waiting; info that lands earlier is read once the
				// wait times out.
				synchronized (this) {
					this.notify();
				}
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return new QPlayBinder();
	}

	public class QPlayBinder extends Binder {
		public QPlayService getService() {
			return QPlayService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		QPlayUtil.startForeground(this);
		mAudioManager = (AudioManager) MainApplication.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		// Non-null from the start, so GetTotalTimes, GetPlayPosition and StopPlay can read its
		// fields before the first song's info arrives.
		CurrentPlaySongInfo = new QPlayAutoArguments.ResponseMediaInfos();
		res = MainApplication.getInstance().getResources();
	}

	/**
	 * Builds a streaming track with the minimum buffer for the song's rate, channel mask and
	 * encoding, then starts it; the worker calls StopPlay first, which releases the previous track
	 * before this overwrites the field.
	 */
	private void InitPlay(QPlayAutoArguments.ResponseMediaInfos pi) {
		Log.d(TAG, "Audio start!!!");
		int bufsize = AudioTrack.getMinBufferSize(pi.Frequency, pi.Channel,
				pi.Bit);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, pi.Frequency,
				pi.Channel, pi.Bit, bufsize, AudioTrack.MODE_STREAM);
		// 设置回调
		mAudioTrack
				.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
					@Override
					public void onPeriodicNotification(AudioTrack arg0) {
						Log.d(TAG, "T1");
					}

					@Override
					public void onMarkerReached(AudioTrack arg0) {
						Log.d(TAG, "T2");
					}
				});

		// 设置起效通知位置
		mAudioTrack.setNotificationMarkerPosition(pi.Frequency / 2);
		mAudioTrack.play();
	}

	public int GetTotalTimes() {
		return CurrentPlaySongInfo.SongDuration;
	}

	/**
	 * Converts the head position in frames to whole seconds, e.g. 132300 frames at 44100 Hz gives
	 * 3. Returns 0 with no track, a zero rate or a stopped track, and the zero-rate check keeps
	 * the division defined.
	 */
	public int GetPlayPosition() {
		int time = 0;
		if (mAudioTrack != null
				&& CurrentPlaySongInfo.Frequency != 0
				&& mAudioTrack.getPlayState() != android.media.AudioTrack.PLAYSTATE_STOPPED) {
			try {
				time = mAudioTrack.getPlaybackHeadPosition()
						/ CurrentPlaySongInfo.Frequency;
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return time;
	}

	public boolean IsPlay() {
		return !StopPlayFlag;
	}

	/**
	 * Abandons focus first when the track is initialized, then pauses and records the end of
	 * module time; exceptions from pause are swallowed.
	 */
	public void Pause() {
		if (mAudioTrack != null
				&& mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			releaseAudio();
		}
		if (mAudioTrack != null) {
			try {
				mAudioTrack.pause();
				StatisticsManager.onEvent_ModuleTime(this,
						"Module_QQMusic_Time", false,
						System.currentTimeMillis());
			} catch (Exception err) {
			}
		}
	}

	/**
	 * Acts only while QPlayUtil.isLink is set. It clears the manual-pause flag, pauses the local
	 * player, requests focus for an initialized track and resumes at full volume unless navigation
	 * is running; any exception is swallowed.
	 */
	public void Play() {
		if (QPlayUtil.isLink) {
			QPlayUtil.userManualClickPause = false;
			QPlayUtil.recordMusicPlay = 1;
			QPlayUtil.prePlayYinYuan = 0;
			MainApplication.getInstance().isCloseKWMusic = false;
			setMusicPause();
			if (mAudioTrack != null
					&& mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				getAudio();
			}
			try {
				mAudioTrack.play();
				if (!OutCallNaviManager.isNaving()) {
					mAudioTrack.setStereoVolume(1, 1);
				}
				StatisticsManager.onEvent_ModuleTime(this,
						"Module_QQMusic_Time", true, System.currentTimeMillis());
			} catch (Exception err) {

			}
		}
	}

	/**
	 * Abandons focus and stops without flushing or releasing; module time is recorded as ended
	 * even when there is no track.
	 */
	public void Stop() {
		if (mAudioTrack != null
				&& mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			releaseAudio();
		}
		if (mAudioTrack != null) {
			mAudioTrack.stop();
		}
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time",
				false, System.currentTimeMillis());
	}

	/**
	 * -1 matches no PLAYSTATE_* constant, so callers can tell "no usable track" apart from a real
	 * state.
	 */
	public int GetPlayState() {
		if (mAudioTrack != null
				&& mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			return mAudioTrack.getPlayState();
		} else {
			return -1;
		}
	}

	/**
	 * 彻底退出播放
	 */
	public void ExitPlay() {
		releaseAudio();
		// Set before the interrupt so the worker's outer loop ends instead of waiting for another
		// ID.
		PlayExitFlag = true;
		StopPlay();
		if (PlayThread != null) {
			// The interrupt wakes the worker from a sleep or from the media-info wait; in that
			// wait it breaks the outer loop directly.
			PlayThread.interrupt();
			PlayThread = null;
		}
		if (MessageHandler != null) {
			// Stops the 100 ms lyric polling started by setHandler.
			MessageHandler.removeCallbacks(lyricRunnable);
			MessageHandler = null;
		}
		if (QPlayUtil.playMusicList != null) {
			// With the playlist gone, playNext and playPre return false until a new list is set.
			QPlayUtil.playMusicList.clear();
			QPlayUtil.playMusicList = null;
		}
		QPlayUtil.sign_Final_Name = "";
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time",
				false, System.currentTimeMillis());
	}

	/**
	 * Does nothing before the first track exists. It zeroes the duration, flushes and stops an
	 * initialized track, then releases it, leaving the field pointing at the released track.
	 */
	public void StopPlay() {
		if (mAudioTrack != null) {
			CurrentPlaySongInfo.SongDuration = 0;
			StopPlayFlag = true;
			if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				try {
					mAudioTrack.flush();
					mAudioTrack.stop();
				} catch (Exception err) {

				}
			}
			mAudioTrack.release();
			Log.d(TAG, "Audio stop!!!");
		}
	}

	/**
	 * Asks for more PCM only when fewer than 100 packets are queued and the count is a multiple of
	 * 30, i.e. 0, 30, 60 or 90. An empty queue always asks, and a queue holding a zero-length end
	 * marker never does. Example: 45 packets gives false; 30 non-empty packets gives true.
	 */
	private boolean RequestData(ConcurrentLinkedQueue<byte[]> BinData) {
		if ((BinData.size() < 100) && (BinData.size() % 30 == 0)) {
			Object[] p = BinData.toArray();
			if (p == null || p.length == 0) {
				return true;
			} else {
				for (int i = 0; i < p.length; i++) {
					if (((byte[]) p[i]).length == 0) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	private void PlayExit(int type, int resID, Object param) {
		CurrentPlaySongInfo.SongDuration = 0;
		StopPlayFlag = true;
		// With the index reset to -1, the next request for packet PCMPackageIndex + 1 starts at 0.
		QPlayAutoJNI.PCMPackageIndex = -1;
		if (MessageHandler != null) {
			// Message 11 carries type and resID; the worker passes resID 0 when a song finishes
			// and 1 when it is interrupted, plus the song ID.
			MessageHandler.obtainMessage(11, type, resID, param).sendToTarget();
		}
	}

	/**
	 * Moves module time from local music to this module, then creates a fresh worker thread and
	 * stores it in PlayThread.
	 */
	public void StartPaly() {
		StatisticsManager.onEvent_ModuleTime(this,
				"Module_LocalMusic_Time", false, System.currentTimeMillis());
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time",
				true, System.currentTimeMillis());
		PlayThread = new Thread(new Runnable() {
			byte[] BinData = null;

			@Override
			public void run() {
				while (!PlayExitFlag) {
					String[] PlayList;
					// Polls every 100 ms while no ID is queued.
					if (PlayQueue.size() < 1) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						continue;
					}
					// Snapshots and empties the queue; only the last ID is played, and earlier
					// ones are dropped.
					PlayList = new String[PlayQueue.size()];
					PlayQueue.toArray(PlayList);
					PlayQueue.clear();
					if ((PlayList == null) && (PlayList.length < 1)) {
						continue;
					}
					// 停止当前的音乐播放
					StopPlay();
					String SongID = PlayList[PlayList.length - 1].toString();
					Log.d(TAG, "Start play ID:" + SongID);
					int PlayState = -1;
					// Cleared before the info request so the inner loop can run; StopPlay or
					// PlayExit from any thread sets it back and ends this song.
					StopPlayFlag = false;
					// 初始化PCM流
					QPlayAutoJNI.InitPCMData(SongID);
					// 获取歌曲信息
					QPlayAutoJNI.RequestMediaInfo(SongID);
					try {
						// 等待歌曲信息返回，最多60秒
						synchronized (PlayHandler) {
							PlayHandler.wait(60000);
						}
					} catch (InterruptedException e) {
						break;
					}
					// Info without a song ID skips the song before any track is created.
					if (CurrentPlaySongInfo == null
							|| CurrentPlaySongInfo.SongID == null) {
						continue;
					}
					// 初始化播放器
					InitPlay(CurrentPlaySongInfo);
					while (true) {
						// Leaves the song when it is stopped or a newer ID is queued; the outer
						// loop then calls StopPlay and starts the new one.
						if ((StopPlayFlag) || (PlayQueue.size() > 0)) {
							break;
						}
						// 请求PCM流
						if (RequestData(QPlayAutoJNI.PcmQueue)) {
							QPlayAutoJNI.RequestPCMData(SongID,
									QPlayAutoJNI.PCMPackageIndex + 1);
						}
						// Each change of play state is reported once, as message 13 carrying the
						// state and then message 15.
						int ps = mAudioTrack.getPlayState();
						if (ps != PlayState) {
							PlayState = ps;
							if (MessageHandler != null) {
								MessageHandler.obtainMessage(13, PlayState, 0)
										.sendToTarget();
								MessageHandler.obtainMessage(15).sendToTarget();
							}
						}
						// While the track is paused or stopped, no packets are polled and the
						// state is rechecked every 500 ms.
						if (ps != AudioTrack.PLAYSTATE_PLAYING) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								Log.d(TAG, "Play Song:" + SongID + " Stop!!!");
								PlayExit(1, 1, SongID);
								break;
							}
							continue;
						}
						// An empty queue posts message 12 and retries after 1 s.
						BinData = QPlayAutoJNI.PcmQueue.poll();
						if (BinData == null) {
							MessageHandler.obtainMessage(12, 0, 0, SongID)
									.sendToTarget();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Log.d(TAG, "Play Song:" + SongID + " Stop!!!");
								PlayExit(1, 1, SongID);
								break;
							}
							continue;
						}
						// A zero-length packet marks the end of the song's PCM stream.
						if (BinData.length == 0) {
							Log.d(TAG, "Play Song:" + SongID + " finish!!!");
							PlayExit(1, 0, SongID);
							break;
						}
						// Example: with index 5, the first five packets are dropped, focus is
						// requested on the first of them, and the sixth packet is written.
						if (index > 0) {
							if (index == 5) {
								getAudio();
							}
							index--;
							continue;
						} else {
							// In stream mode, write blocks until the track takes the data, which
							// paces this loop to playback speed. Message 5 follows with arg1 2 and
							// arg2 the remaining queue length.
							playAudioTrack(BinData, 0, BinData.length);
							if (MessageHandler != null) {
								MessageHandler.obtainMessage(
										5,
										2,
										QPlayAutoJNI.PcmQueue.size(),
										SongID).sendToTarget();
							}
						}
					}
					// Posted on every exit from the inner loop, including after PlayExit's own
					// message 11.
					if (MessageHandler != null) {
						MessageHandler.obtainMessage(11, 0, 2, SongID)
								.sendToTarget();
					}
					Log.d(TAG, "Play song:" + SongID + " end!!!");
				}
			}
		});
		PlayThread.start();
	}

	public void Play(String SongID) {
		// Only queues the ID; it plays only while the worker thread is running.
		PlayQueue.add(SongID);
	}

	public void playAudioTrack(byte[] buffer, int offset, int length) {
		if (buffer == null || buffer.length == 0) {
			return;
		}
		// Writes to the track created by InitPlay; empty buffers are skipped above.
		mAudioTrack.write(buffer, offset, length);
	}

	/**
	 * Replaces the status handler and starts lyric polling on it; each call posts another
	 * lyricRunnable, and each one keeps reposting itself.
	 */
	public void setHandler(Handler hd) {
		if (MessageHandler != null) {
			MessageHandler = null;
		}
		MessageHandler = hd;
		MessageHandler.postDelayed(lyricRunnable, LYRICTIME);
	}

	/**
	 * @param Type
	 *            播放类型，为 1 时播放该歌曲
	 * @param si
	 *            要播放的歌曲
	 */
	public void PlaySong(int Type, QPlayAutoSongListItem si) {
		// Resets the album art to the placeholder and posts message 14 first, so MessageHandler
		// must already be set.
		QPlayUtil.qqSongAlbumIcon = BitmapFactory.decodeResource(res,
				R.drawable.qplay_qqmusic_none);
		MessageHandler.obtainMessage(14).sendToTarget();
		if (parser != null) {
			// Clears in place the same map passed to setLyricList, so the caller's map empties
			// too.
			parser.clear();
		}
		QPlayUtil.recordMusicPlay = 1;
		QPlayUtil.prePlayYinYuan = 0;
		QPlayUtil.isLastSong = false;
		MainApplication.getInstance().isCloseKWMusic = false;
		setMusicPause();
		// 请求图片和歌词的信息
		QPlayAutoJNI.RequestAlbumData(si.ID, 0);
		QPlayAutoJNI.RequestLyricData(si.ID, 0, 0);
		// Only type 1 queues the song, after requesting focus and resetting index so the first
		// five packets are dropped.
		if (Type == 1) {
			QPlayUtil.isRequestSuccess = false;
			index = 5;
			getAudio();
			QPlayUtil.userManualClickPause = false;
			this.Play(si.ID);
			StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time",
					true, System.currentTimeMillis());
		} else {
			Toast.makeText(MainApplication.getInstance(), "不是歌曲", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 暂停本地媒体播放器并释放其音频焦点
	 */
	private void setMusicPause() {
		MediaPlayer mediaPlayer = MediaPlayBase.instance(this).getMediaPlayer();
		MediaPlayBase.instance(this).releaseAudio();
		if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * @return true 播放成功 false 未播放
	 */
	public boolean playNext() {
		// Moves QPlayUtil.playIndex by play mode and plays through PlaySong. Mode 0 wraps to the
		// start, 1 picks at random, 2 replays the current song once when single_Play_State is set
		// and otherwise wraps like 0, and 3 stops at the last song. Example in mode 0 with 4
		// songs: index 3 becomes 4, which is out of range, so it becomes 0. An unknown mode
		// returns true without playing.
		if (!QPlayUtil.isRequestSuccess || (QPlayUtil.playMusicList == null)
				|| (QPlayUtil.playMusicList.size() == 0)) {
			return false;
		}
		switch (QPlayUtil.signPlayMode) {
		case 0:
			QPlayUtil.playIndex++;
			if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
				QPlayUtil.playIndex = 0;
			}
			QPlayAutoSongListItem siii = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
			PlaySong(1, siii);
			break;
		case 1:// 随机播放
			// Math.random is in [0,1), so truncation gives 0..size-1; e.g. 0.99 × 4 = 3.96 gives
			// 3.
			int intRandom = (int) ((Math.random()) * ((double) QPlayUtil.playMusicList
					.size()));
			QPlayUtil.playIndex = intRandom;
			QPlayAutoSongListItem si = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
			PlaySong(1, si);
			break;
		case 2:
			if (QPlayUtil.single_Play_State) {
				QPlayAutoSongListItem siii3 = QPlayUtil.playMusicList
						.get(QPlayUtil.playIndex);
				PlaySong(1, siii3);
				QPlayUtil.single_Play_State = false;
			} else {
				QPlayUtil.playIndex++;
				if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
					QPlayUtil.playIndex = 0;
				}
				QPlayAutoSongListItem s = QPlayUtil.playMusicList
						.get(QPlayUtil.playIndex);
				PlaySong(1, s);
			}
			break;
		case 3:

			QPlayUtil.playIndex++;
			if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
				// Steps back to the last valid index before returning false.
				QPlayUtil.playIndex--;
				Toast.makeText(MainApplication.getInstance(), "当前已经是最后一首歌曲了",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			QPlayAutoSongListItem siii1 = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
			PlaySong(1, siii1);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * @return true 播放成功 false 未播放
	 */
	public boolean playPre() {
		// Mirrors playNext backwards: modes 0 and 2 wrap from the first song to the last, 1 picks
		// at random, and 3 stops at the first. Example in mode 0 with 4 songs: index 0 becomes -1,
		// then 3.
		if (!QPlayUtil.isRequestSuccess || (QPlayUtil.playMusicList == null)
				|| (QPlayUtil.playMusicList.size() == 0)) {
			return false;
		}
		switch (QPlayUtil.signPlayMode) {
		case 0:
			QPlayUtil.playIndex--;
			if (QPlayUtil.playIndex < 0) {
				QPlayUtil.playIndex = QPlayUtil.playMusicList.size() - 1;
			}
			// Reached only if playIndex was already past the list end, e.g. after the list shrank.
			if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
				Toast.makeText(MainApplication.getInstance(), "没有要播放的歌曲",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			QPlayAutoSongListItem si = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
			PlaySong(1, si);
			break;
		case 1:// 随机播放
			int intRandom = (int) ((Math.random()) * ((double) QPlayUtil.playMusicList
					.size()));
			QPlayUtil.playIndex = intRandom;
			QPlayAutoSongListItem sii = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
			PlaySong(1, sii);
			break;
		case 2:
			QPlayUtil.playIndex--;
			if (QPlayUtil.playIndex < 0) {
				QPlayUtil.playIndex = QPlayUtil.playMusicList.size() - 1;
			}
			if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
				Toast.makeText(MainApplication.getInstance(), "没有要播放的歌曲",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			QPlayAutoSongListItem siii = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
			PlaySong(1, siii);
			break;
		case 3:
			QPlayUtil.playIndex--;
			if (QPlayUtil.playIndex < 0) {
				QPlayUtil.playIndex = 0;
				Toast.makeText(MainApplication.getInstance(), "当前已经是第一首歌曲了",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if (QPlayUtil.playMusicList.size() <= QPlayUtil.playIndex) {
				Toast.makeText(MainApplication.getInstance(), "没有要播放的歌曲",
						Toast.LENGTH_SHORT).show();
				return false;
			}
			QPlayAutoSongListItem siii2 = QPlayUtil.playMusicList
					.get(QPlayUtil.playIndex);
			PlaySong(1, siii2);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Last lyric line posted, so each line is sent only once.
	 */
	private String currentLyric;
	private int LYRICTIME = 100;
	/**
	 * Reposting before the update keeps polling alive even if updateLyric throws; only ExitPlay's
	 * removeCallbacks ends it.
	 */
	Runnable lyricRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				MessageHandler.postDelayed(lyricRunnable, LYRICTIME);
				updateLyric();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};
	/**
	 * Lyric lines keyed by whole-second position as a decimal string; set by setLyricList and
	 * emptied by PlaySong.
	 */
	private HashMap<String, String> parser;

	/**
	 * Looks up the current position in seconds as a string, e.g. position 12 looks up key "12"; a
	 * non-empty line that differs from the last one is posted as message 17.
	 */
	private void updateLyric() {
		if (parser == null) {
			return;
		}
		if (parser.size() == 0) {
			return;
		}
		long time = GetPlayPosition();// 秒
		String name = parser.get(time + "");
		if (name != null && !name.equals("") && !name.equals(currentLyric)) {
			currentLyric = name;
			MessageHandler.obtainMessage(17, name).sendToTarget();
		}
	}

	public void setLyricList(HashMap<String, String> parser) {
		this.parser = parser;
	}

	/**
	 * Requests lasting focus on the music stream with the shared listener; releaseAudio abandons
	 * focus with that same listener.
	 */
	private void getAudio() {
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void releaseAudio() {
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
	}

	/**
	 * On GAIN, playback resumes through Play() unless Configs.isShowAitalkView,
	 * Configs.navi_Brocast or isCloseKWMusic is set. LOSS and LOSS_TRANSIENT pause an initialized
	 * track. CAN_DUCK lowers volume to 30% when the Aitalk view is hidden, navigation is
	 * broadcasting or AitalkManager is playing.
	 */
	public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			Log.i(TAG, "focusChange == " + focusChange);
			if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				if (!Configs.isShowAitalkView && !Configs.navi_Brocast
						&& !MainApplication.getInstance().isCloseKWMusic) {
					if (mAudioTrack != null) {
						Play();
						mAudioTrack.setStereoVolume(1, 1);
					}
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				if (mAudioTrack != null
						&& mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
					mAudioTrack.pause();
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				if (!Configs.isShowAitalkView
						|| Configs.navi_Brocast
						|| AitalkManager.getInstance(
								MainApplication.getInstance()).isPlaying()) {
					if (mAudioTrack != null) {
						mAudioTrack.setStereoVolume(0.3f, 0.3f);
					}
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				if (mAudioTrack != null
						&& mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
					mAudioTrack.pause();
				}
			}
		}
	};

	/**
	 * Must be false before StartPaly for the worker to run; ExitPlay sets it back to true.
	 */
	public void setPlayExitFlagState(boolean state) {
		PlayExitFlag = state;
	}

	public boolean getPlayExitFlagState() {
		return PlayExitFlag;
	}
}
