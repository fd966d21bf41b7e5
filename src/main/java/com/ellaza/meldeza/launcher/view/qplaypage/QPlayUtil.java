/*
 * Holds the static play state shared by the music sources and pages, plus helpers that read it.
 * recordMusicPlay chooses the branch in isNextSong and isPreSong: QQ Music uses playMusicList,
 * playIndex and signPlayMode, Kuwo always has a next and previous song, and any other value asks
 * MediaPlayBase. The helpers also start a service in the foreground and blur bitmaps with a
 * two-pass box blur.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.ellaza.android.model.ActivityInterface;
import com.meldeza.welink.launcher.R;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.List;

/**
 * State shared by the three music sources (local player, QQ Music through QPlayService, Kuwo) and
 * the music pages, with the helpers they call.
 */
public class QPlayUtil {

	/** Id of QPlayService's foreground notification; KillQPlayServiceNotification removes it. */
	public static final int NOTIFICATION_ID = 1010;
	/**
	 * Channel id used on API 26 and later, where a notification needs a channel.
	 */
	public static final String NOTIFICATION_CHANNEL = "qplay";

	/** Source now playing: 0 none, 1 QQ Music, 2 local, 3 Kuwo. */
	public static int recordMusicPlay = 0;
	/** Source that was playing before Kuwo took over. */
	public static int prePlayYinYuan = 0;
	/** Index of the current song in playMusicList. */
	public static int playIndex = 0;
	/** QQ Music play mode: 0 list loop, 1 random, 2 single loop, 3 in order. */
	public static int signPlayMode = 0;
	/**
	 * QQ Music songs; isNextSong and isPreSong treat null and empty alike, as having no next or
	 * previous song.
	 */
	public static List<QPlayAutoSongListItem> playMusicList;
	public static Bitmap qqSongAlbumIcon;
	/**
	 * The latest dialog from setMusicDialog; each new call replaces this reference and leaves the
	 * old dialog as it is.
	 */
	public static MusicDialog musicDialog;
	/** List the QQ page asked for last, and the one whose songs are playing. */
	public static String sign_Name = "";
	public static String sign_Final_Name = "";

	public static boolean isLink = false;
	public static boolean isLastSong = false;
	public static boolean isRequestSuccess = false;
	public static boolean single_Play_State = false;
	public static boolean userManualClickPause = false;
	public static boolean userClickLocalMusicPause = false;
	public static boolean isOpenGuanPage = false;
	public static boolean isMusicGuanPage = false;
	public static boolean isSearchList = false;
	public static boolean isSearchLocalMusic = false;
	public static boolean login_Load_Button = false;
	public static boolean loginState = true;
	public static boolean isBeforePlaying = false;

	/**
	 * Shows the source chooser (type 1) or a song list (type 2; listType 1 local, 2 QQ Music)
	 * and keeps it in musicDialog.
	 */
	public static void setMusicDialog(Context context, int type, ActivityInterface aif, int listType,
			int index, Object playList) {
		// initView runs before getView is handed to setContentView, and only then are the list and
		// the window layout applied.
		musicDialog = new MusicDialog(context, type, aif, listType, index, playList);
		musicDialog.initView();
		musicDialog.setContentView(musicDialog.getView());
		musicDialog.setMusicList();
		musicDialog.setWindowLayout();
	}

	public static MusicDialog getMusicDialog() {
		return musicDialog;
	}

	/** True when the device holds local songs. */
	public static boolean isLocalMusic(Context context) {
		MusicLoader loader = MusicLoader.instance(context.getContentResolver());
		// The list query runs first and refreshes flagMusic, so the flag read after it belongs to
		// this query; an empty list stops the check before the flag is read.
		return loader.getMusicList().size() > 0 && loader.getFlagMusic();
	}

	/**
	 * Index in the player's song list (the local songs, until the player has a list) of the first
	 * song with this name (or, without a name, by this singer); -1 if none.
	 */
	public static int getSearchLocalMusicListPosition(String song, String singer, Context context) {
		List<MusicLoader.MusicInfo> list = MediaPlayBase.instance(context).getList();
		// Without a player list, a fresh MediaStore list is searched, so the returned index then
		// follows that list's title order.
		if (list == null) {
			list = MusicLoader.instance(context.getContentResolver()).getMusicList();
		}
		// A non-empty song name takes precedence: song "" with singer "X" searches artists, while
		// song "A" searches titles only, whatever the singer.
		boolean bySong = song != null && song.length() > 0;
		if (!bySong && (singer == null || singer.length() == 0)) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			MusicLoader.MusicInfo info = list.get(i);
			String value = bySong ? info.getSong() : info.getArtist();
			if (value != null && value.equalsIgnoreCase(bySong ? song : singer)) {
				return i;
			}
		}
		return -1;
	}

	/** True when the playing source has no next song to go to. */
	public static boolean isNextSong(Context context) {
		if (recordMusicPlay == 1) {
			// Only in-order mode 3 can run out: with 5 songs, playIndex 4 has no next song; modes
			// 0 to 2 always have one.
			return playMusicList == null || playMusicList.isEmpty()
					|| (signPlayMode == 3 && playIndex >= playMusicList.size() - 1);
		}
		if (recordMusicPlay == 3) {
			return false;
		}
		MediaPlayBase base = MediaPlayBase.instance(context);
		// Sources 0 and 2 both land here, and only the player's mode 4 can run out, as decided by
		// panDuanIfEndSong.
		return base.getList() == null || base.getList().isEmpty()
				|| (base.currModle == 4 && base.panDuanIfEndSong());
	}

	/** True when the playing source has no previous song to go to. */
	public static boolean isPreSong(Context context) {
		if (recordMusicPlay == 1) {
			// Mirrors isNextSong: in mode 3, playIndex 0 has no previous song.
			return playMusicList == null || playMusicList.isEmpty()
					|| (signPlayMode == 3 && playIndex <= 0);
		}
		if (recordMusicPlay == 3) {
			return false;
		}
		MediaPlayBase base = MediaPlayBase.instance(context);
		return base.getList() == null || base.getList().isEmpty()
				|| (base.currModle == 4 && base.panDuanIfFirstSong());
	}

	/** Runs the music service in the foreground with a plain notification. */
	public static void startForeground(Service service) {
		Notification.Builder builder;
		// From API 26 the channel must exist before the builder can use it, and low importance
		// keeps the notification silent.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
					service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(service, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(service);
		}
		builder.setSmallIcon(R.drawable.qplay_qqmusic_none).setContentTitle(service.getString(R.string.app_name));
		service.startForeground(NOTIFICATION_ID, builder.build());
	}

	/** Box blur of the bitmap with the given radius, as a new bitmap. */
	public static Bitmap fastBlur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		// A radius below 1 or an empty bitmap skips the blur but still returns a new mutable
		// ARGB_8888 copy.
		if (radius < 1 || w == 0 || h == 0) {
			return source.copy(Bitmap.Config.ARGB_8888, true);
		}
		int[] pix = new int[w * h];
		source.getPixels(pix, 0, w, 0, 0, w, h);
		// A second buffer lets each pass read only unblurred values: the first pass blurs rows
		// into tmp, and the second blurs columns back into pix.
		int[] tmp = new int[w * h];
		blurPass(pix, tmp, w, h, radius, 1, w);
		// Columns: len is the height, step w walks down a column, and stride 1 moves to the next
		// column.
		blurPass(tmp, pix, h, w, radius, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** Averages each line of len pixels (step apart) over the window [-r, r]; lines are stride apart. */
	private static void blurPass(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
		for (int line = 0; line < lines; line++) {
			int base = line * stride;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges and n counts only real pixels: radius 2 at i
				// 0 averages pixels 0 to 2 with n equal to 3.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = in[base + k * step];
					// Unsigned shift, because p >> 24 would give a negative alpha for values of
					// 128 and up.
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Integer division truncates each channel's average before the four channels are
				// packed back into one ARGB value.
				out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
