package cn.kuwo.autosdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.kuwo.base.bean.Music;

/**
 * Stand-in for the Kuwo car-music SDK (KWAPI), which remote-controls the Kuwo car-music app. That
 * app can't be had here, so this plain player keeps its state in process: a song list, the
 * current song, play state and mode. Every change is reported to the registered listeners on
 * the main thread, as the SDK does. The app's exit broadcast (cn.kuwo.kwmusicauto.action.EXITAPP)
 * closes the player and reports onExit.
 */
public class KWAPI {
	private static final String ACTION_EXIT = "cn.kuwo.kwmusicauto.action.EXITAPP";

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Random random = new Random();

	private OnPlayerStatusListener statusListener;
	private OnEnterListener enterListener;
	private OnExitListener exitListener;
	private OnConnectedListener connectedListener;

	private List<Music> list = new ArrayList<Music>();
	private int index;
	private PlayMode mode = PlayMode.MODE_ALL_CIRCLE;
	private boolean opened;
	private boolean bound;

	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (opened) {
				opened = false;
				setStatus(PlayerStatus.STOP);
				if (exitListener != null) {
					exitListener.onExit();
				}
			}
		}
	};

	private KWAPI(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		list.add(new Music("小幸运", "田馥甄", 265));
		list.add(new Music("光年之外", "邓紫棋", 235));
		list.add(new Music("演员", "薛之谦", 261));
		this.context.registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
	}

	public static KWAPI createKWAPI(Context context, String appId) {
		return new KWAPI(context);
	}

	public void registerPlayerStatusListener(OnPlayerStatusListener l) {
		statusListener = l;
	}

	public void unRegisterPlayerStatusListener() {
		statusListener = null;
	}

	public void registerEnterListener(OnEnterListener l) {
		enterListener = l;
	}

	public void registerExitListener(OnExitListener l) {
		exitListener = l;
	}

	public void unRegisterExitListener() {
		exitListener = null;
	}

	public void registerConnectedListener(OnConnectedListener l) {
		connectedListener = l;
	}

	public void bindAutoSdkService() {
		if (!bound) {
			bound = true;
			// A connection is reported on the next main-loop turn with no service behind it,
			// whereas the SDK reports one after binding to the music app's service.
			main.post(new Runnable() {
				@Override
				public void run() {
					if (connectedListener != null) {
						connectedListener.onConnectChangeListener(true);
					}
				}
			});
		}
	}

	public void unbindAutoSdkService() {
		bound = false;
	}

	/** Opens the player panel; with autoPlay the current song starts. */
	public void startAPP(final boolean autoPlay) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!opened) {
					opened = true;
					if (enterListener != null) {
						enterListener.onEnter();
					}
				}
				if (autoPlay) {
					setStatus(PlayerStatus.PLAYING);
				}
			}
		});
	}

	public void setPlayState(PlayState state) {
		switch (state) {
		case STATE_PLAY:
			setStatus(PlayerStatus.PLAYING);
			break;
		case STATE_PAUSE:
			setStatus(PlayerStatus.PAUSE);
			break;
		case STATE_NEXT:
			step(1);
			break;
		case STATE_PRE:
			step(-1);
			break;
		}
	}

	public void setPlayMode(PlayMode mode) {
		this.mode = mode;
	}

	/** Plays the song named by the caller (a search on the Kuwo side; the keyword stands in for a missing name). */
	public void playClientMusics(String song, String singer, String keyword) {
		List<Music> one = new ArrayList<Music>();
		// No search runs here: one 200-second song, titled by song or by keyword when song is null
		// or empty, starts playing at once, whereas in the SDK the music app searches for it.
		one.add(new Music(song != null && song.length() > 0 ? song : keyword, singer, 200));
		playMusic(one, 0, false, false);
	}

	public void playMusic(List<Music> musics, int position, boolean highQuality, boolean loop) {
		if (musics == null || musics.isEmpty()) {
			return;
		}
		list = new ArrayList<Music>(musics);
		index = Math.max(0, Math.min(position, list.size() - 1));
		if (loop) {
			mode = PlayMode.MODE_ALL_CIRCLE;
		}
		setStatus(PlayerStatus.PLAYING);
	}

	private void step(int dir) {
		int n = list.size();
		if (mode == PlayMode.MODE_ALL_RANDOM) {
			index = random.nextInt(n);
		} else if (mode != PlayMode.MODE_SINGLE_CIRCLE) {
			int next = index + dir;
			if (next < 0 || next >= n) {
				if (mode == PlayMode.MODE_ALL_ORDER) {
					return;
				}
				next = (next + n) % n;
			}
			index = next;
		}
		setStatus(PlayerStatus.PLAYING);
	}

	private void setStatus(final PlayerStatus s) {
		final Music current = list.isEmpty() ? null : list.get(index);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onPlayerStatus(s, current);
				}
			}
		});
	}
}
