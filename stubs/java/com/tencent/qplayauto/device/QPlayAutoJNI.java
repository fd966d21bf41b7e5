package com.tencent.qplayauto.device;

import android.media.AudioFormat;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the QQ Music head-unit SDK (QPlayAuto). The real SDK is a native library that
 * talks to the QQ Music phone app; here a small catalogue of songs in lists plays its part. Requests are
 * answered the way the app's handlers read them: UI handler what 4 (arg1 0 connected), what 1
 * (arg1 command type: 1 device-info request, 2 play list page, 14 search result, 22 error),
 * what 2 (arg1 2 album bytes, arg1 3 lyric bytes); play handler what 5 (song media info). PCM is
 * computed: each song is a sine tone in 16-bit stereo, handed out in packets through PcmQueue; a
 * zero-length packet ends the song.
 */
public class QPlayAutoJNI {
	private static final String TAG = "QPlayAutoJNI";

	public static final ConcurrentLinkedQueue<byte[]> PcmQueue = new ConcurrentLinkedQueue<byte[]>();
	/** Index of the last PCM packet put into PcmQueue; -1 before the first. */
	public static volatile int PCMPackageIndex = -1;

	private static final int SAMPLE_RATE = 44100;
	/** Frames per PCM packet: a quarter of a second. */
	private static final int PACKET_FRAMES = SAMPLE_RATE / 4;

	private static Handler uiHandler;
	private static Handler playHandler;
	private static volatile boolean connected;
	private static int requestId;

	/** The songs the stand-in serves: id, name, artist, seconds. */
	private static final QPlayAutoSongListItem[] SONGS = {
			new QPlayAutoSongListItem("1001", "晴天", "周杰伦", 12, 1),
			new QPlayAutoSongListItem("1002", "后来", "刘若英", 10, 1),
			new QPlayAutoSongListItem("1003", "平凡之路", "朴树", 14, 1),
			new QPlayAutoSongListItem("1004", "成都", "赵雷", 11, 1),
			new QPlayAutoSongListItem("1005", "稻香", "周杰伦", 13, 1),
			new QPlayAutoSongListItem("1006", "夜航的灯", "林栖", 11, 1),
			new QPlayAutoSongListItem("1007", "海风信箱", "苏禾", 12, 1),
			new QPlayAutoSongListItem("1008", "高架桥上", "程远舟", 10, 1),
			new QPlayAutoSongListItem("1009", "十二站路", "何晚舟", 13, 1),
			new QPlayAutoSongListItem("1010", "雨刷器", "白槿", 11, 1),
			new QPlayAutoSongListItem("1011", "旧车票", "陆沉星", 14, 1),
			new QPlayAutoSongListItem("1012", "晚高峰", "夏弋", 12, 1),
			new QPlayAutoSongListItem("1013", "隧道尽头", "江未眠", 10, 1),
			new QPlayAutoSongListItem("1014", "北环", "顾南枝", 13, 1),
			new QPlayAutoSongListItem("1015", "副驾驶的歌", "温小满", 11, 1) };

	/** The lists the stand-in holds: the list's KEY_ID (or its whole id), then its songs' ids. */
	private static final String[] LISTS = { "201 1001 1002 1003 1004 1005", // 我喜欢
			"LAST_PLAYLIST 1008 1004 1001 1012", "LOCAL_MUSIC 1002 1006 1011",
			"26 1013 1001 1005 1008 1010", "27 1012 1013 1014 1015", "28 1006 1009 1015", // 巅峰榜: 热歌, 新歌, 网络歌曲
			"36 1002 1004 1007 1011", "5 1003 1004 1009 1014", "6 1001 1002 1005 1010", // K歌金曲, 内地, 港台
			"199 1008 1010 1001 1013 1003", "307 1003 1007 1010 1015", "347 1008 1012 1014", // 电台: 热歌, 一人一首招牌歌, 车载低音炮
			"270 1002 1005 1011 1004", "167 1009 1015 1006 1012", "215 1010 1013 1008", // KTV必点歌, 网络流行, DJ热碟
			"99 1011 1014 1007 1003", "136 1002 1006 1011 1009" }; // 个性电台, 伤感

	public static void SetHandler(Handler ui, Handler play) {
		uiHandler = ui;
		playHandler = play;
	}

	/** Opens the session with the phone app; reports the link as up. */
	public static int Start(int type, int mode, String deviceId, String brand, String extra) {
		connected = true;
		Log.d(TAG, "Start " + deviceId + " " + brand);
		post(4, 0, 0, null);
		return 0;
	}

	public static int Stop() {
		connected = false;
		PcmQueue.clear();
		return 0;
	}

	public static int RequestDisconnect() {
		connected = false;
		return 0;
	}

	/** The phone app asks for the car's device information (command 1). */
	public static int RequestMobileDeviceInfos() {
		if (!connected) {
			return -1;
		}
		post(1, 1, ++requestId, null);
		return 0;
	}

	public static int ResponseDeviceInfos(int reqId, QPlayAutoDeviceInfos infos) {
		Log.d(TAG, "device " + (infos == null ? null : infos.Brand + "/" + infos.Ver));
		return connected ? 0 : -1;
	}

	/** Answers with one page of the list parentId names (command 2); an unknown list is empty. */
	public static int RequestPlayList(String parentId, int pageIndex, int pageSize) {
		if (!connected) {
			return -1;
		}
		QPlayAutoArguments.ResponsePlayList list = new QPlayAutoArguments.ResponsePlayList();
		list.ParentID = parentId;
		list.PageIndex = pageIndex;
		List<QPlayAutoSongListItem> page = new ArrayList<QPlayAutoSongListItem>();
		String key = parentId.replaceAll(".*\"KEY_ID\":(\\d+).*", "$1");
		for (String listed : LISTS) {
			String[] ids = listed.split(" ");
			for (int i = 1 + pageIndex * pageSize; ids[0].equals(key) && i < ids.length && i <= (pageIndex + 1) * pageSize; i++) {
				page.add(find(ids[i]));
			}
		}
		list.PlayList = page.toArray(new QPlayAutoSongListItem[0]);
		post(1, 2, ++requestId, list);
		return 0;
	}

	/** Songs whose name or artist contains the key (command 14). */
	public static int RequestSearch(String key, int pageIndex) {
		if (!connected) {
			return -1;
		}
		List<QPlayAutoSongListItem> found = new ArrayList<QPlayAutoSongListItem>();
		String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
		for (QPlayAutoSongListItem s : SONGS) {
			if (k.length() > 0 && (s.Name.toLowerCase(Locale.ROOT).contains(k)
					|| s.Artist.toLowerCase(Locale.ROOT).contains(k))) {
				found.add(s);
			}
		}
		QPlayAutoArguments.ResponseSearch result = new QPlayAutoArguments.ResponseSearch();
		result.searchList = found.toArray(new QPlayAutoSongListItem[0]);
		post(1, 14, ++requestId, result);
		return 0;
	}

	/** Sends the song's stream format to the play handler (what 5); SongID stays null if unknown. */
	public static int RequestMediaInfo(String songId) {
		QPlayAutoArguments.ResponseMediaInfos info = new QPlayAutoArguments.ResponseMediaInfos();
		QPlayAutoSongListItem song = find(songId);
		if (song != null && connected) {
			info.SongID = song.ID;
			info.Frequency = SAMPLE_RATE;
			info.Channel = AudioFormat.CHANNEL_OUT_STEREO;
			info.Bit = AudioFormat.ENCODING_PCM_16BIT;
			info.SongDuration = song.Duration;
		}
		if (playHandler != null) {
			playHandler.obtainMessage(5, info).sendToTarget();
		}
		return 0;
	}

	public static int InitPCMData(String songId) {
		PcmQueue.clear();
		PCMPackageIndex = -1;
		return 0;
	}

	/** Puts PCM packet packageIndex of the song into PcmQueue, or the empty end packet. */
	public static int RequestPCMData(String songId, int packageIndex) {
		QPlayAutoSongListItem song = find(songId);
		if (song == null || !connected) {
			return -1;
		}
		long first = (long) packageIndex * PACKET_FRAMES;
		long total = (long) song.Duration * SAMPLE_RATE;
		if (first >= total) {
			PcmQueue.add(new byte[0]);
		} else {
			int frames = (int) Math.min(PACKET_FRAMES, total - first);
			double hz = 220.0 * (1 + indexOf(song) * 0.25);
			byte[] pcm = new byte[frames * 4];
			for (int f = 0; f < frames; f++) {
				short v = (short) (Math.sin(2 * Math.PI * hz * (first + f) / SAMPLE_RATE) * 6000);
				for (int c = 0; c < 2; c++) {
					pcm[f * 4 + c * 2] = (byte) v;
					pcm[f * 4 + c * 2 + 1] = (byte) (v >> 8);
				}
			}
			PcmQueue.add(pcm);
		}
		PCMPackageIndex = packageIndex;
		return 0;
	}

	/** No cover art is held: an empty image (the app shows its placeholder). */
	public static int RequestAlbumData(String songId, int packageIndex) {
		post(2, 2, 0, new byte[0]);
		return 0;
	}

	/** QRC lyric text: one "[start,duration]" line for each second of the song. */
	public static int RequestLyricData(String songId, int type, int packageIndex) {
		QPlayAutoSongListItem song = find(songId);
		if (song == null) {
			post(2, 3, 1, new byte[0]);
			return -1;
		}
		StringBuilder sb = new StringBuilder();
		for (int t = 0; t < song.Duration; t++) {
			String text = t == 0 ? song.Name + " - " + song.Artist : song.Name + " 第" + (t + 1) + "句";
			sb.append('[').append(t * 1000).append(",1000]");
			sb.append(text).append('(').append(t * 1000).append(",1000)\n");
		}
		post(2, 3, 0, sb.toString().getBytes());
		return 0;
	}

	public static int SendInfo(int type, String tag, String msg) {
		Log.d(TAG, tag + ": " + msg);
		return 0;
	}

	private static QPlayAutoSongListItem find(String id) {
		for (QPlayAutoSongListItem s : SONGS) {
			if (s.ID.equals(id)) {
				return s;
			}
		}
		return null;
	}

	private static int indexOf(QPlayAutoSongListItem song) {
		for (int i = 0; i < SONGS.length; i++) {
			if (SONGS[i] == song) {
				return i;
			}
		}
		return 0;
	}

	private static void post(int what, int arg1, int arg2, Object obj) {
		if (uiHandler != null) {
			uiHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}
}
