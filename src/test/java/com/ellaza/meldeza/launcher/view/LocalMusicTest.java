package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.receive.MusicIntentReceiver;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.evrovan.speech.SpeechRecognizer;
import com.meldeza.welink.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Local music: MediaStore songs listed and played, next and previous, the media buttons, and voice searches. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

	/**
	 * Each test gets a fresh folder, so file names built from song titles cannot clash between
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Object[] song(int id, String title, String artist) throws Exception {
		// The file is real, so the page can find it on disk. Registering its path with
		// ShadowMediaPlayer as 200000 ms long lets the player prepare and play it.
		File file = folder.newFile(title + ".mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
		// The row is alternating column and value pairs, so the DATA path sits at index 13. The
		// third test relies on that index.
		return new Object[] { MediaStore.Audio.Media._ID, (long) id, MediaStore.Audio.Media.TITLE, title,
				MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3", MediaStore.Audio.Media.ALBUM, "专辑",
				MediaStore.Audio.Media.ARTIST, artist, MediaStore.Audio.Media.DURATION, 200000,
				MediaStore.Audio.Media.DATA, file.getPath() };
	}

	/** The music sources' state lives in statics: left as a fresh start has it for the next test. */
	static void quietMusic() {
		// The player is paused rather than released, so the next test's MediaPlayBase.instance
		// still gets a usable player.
		MediaPlayer player = MediaPlayBase.instance(AppHost.activity()).getMediaPlayer();
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		// These statics outlive the activity. If they were not reset, a song list or a Kuwo flag
		// from one test would steer the next.
		QPlayUtil.recordMusicPlay = 0;
		QPlayUtil.prePlayYinYuan = 0;
		QPlayUtil.isLink = false;
		QPlayUtil.playMusicList = null;
		QPlayUtil.isSearchLocalMusic = false;
		QPlayUtil.qqSongAlbumIcon = null;
		MainApplication.isKwPlay = false;
		MediaPlayBase.instance(AppHost.activity()).setPlayModel(7);
	}

	@After
	public void stopMusic() {
		quietMusic();
	}

	private static String song(MainActivity activity) {
		// The song title is read from the current page's own view, not from the activity's tree.
		return ((TextView) activity.getCurrentPageObj().getView().findViewById(R.id.music_song)).getText().toString();
	}

	private static void mediaButton(MainActivity activity, int key) {
		// The receiver is called directly with a key-down event, with no broadcast involved. The
		// pump then lets the page react.
		new MusicIntentReceiver().onReceive(activity, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		AppHost.pump();
	}

	/** The voice button is tapped and, after the greeting, the recogniser hears a music search. */
	private static void hearMusic(MainActivity activity, String key, String value) throws Exception {
		// 300 ms covers the greeting before the recogniser listens.
		WmAitalkManager.getInstance(activity).onButtonSingleTapConfirmed();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// The detail object is nested as a JSON string inside the heard entry. The key is "music"
		// for a song title or "musician" for a singer.
		JSONObject detail = new JSONObject().put("music_cmd", "play").put(key, value);
		JSONObject heard = new JSONObject().put("intention", "MUSIC").put("input", "播放" + value).put("detail", detail.toString());
		SpeechRecognizer.hear(new JSONObject().put("final_result", new JSONArray().put(heard)).toString(), "播放" + value);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the answer is spoken, then the page plays the search
	}

	@Test
	public void voiceSearchesPlayTheSongAndThenTheSingerAsked() throws Exception {
		RowsProvider.serve(MediaStore.AUTHORITY, song(1, "Yesterday", "The Beatles"), song(2, "夜曲", "周杰伦"),
				song(3, "平凡的一天", "毛不易"), song(4, "海阔天空", "Beyond"));
		final MainActivity activity = HomeScreenTest.startAndAgree();
		final MediaPlayer player = MediaPlayBase.instance(activity).getMediaPlayer();
		hearMusic(activity, "music", "平凡的一天");
		// The search opens page 10017 and plays the asked-for title out of the four rows.
		assertEquals(10017, activity.getCurrentPagePosition());
		assertEquals("平凡的一天", song(activity));
		assertTrue(player.isPlaying());
		// the second search picks from the list the first one reordered
		hearMusic(activity, "musician", "周杰伦");
		assertEquals("夜曲", song(activity));
		assertTrue(player.isPlaying());
	}

	@Test
	public void songsArePlayedSteppedAndPausedByButtonsAndMediaKeys() throws Exception {
		RowsProvider.serve(MediaStore.AUTHORITY, song(1, "第一首", "歌手甲"), song(2, "第二首", "歌手乙"), song(3, "第三首", "歌手丙"));
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 10017, null);
		final MediaPlayer player = MediaPlayBase.instance(activity).getMediaPlayer();
		// Opening the page starts the first row playing and sets QPlayUtil.recordMusicPlay to 2.
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10017 && player.isPlaying(), 5000));
		assertEquals("第一首", song(activity));
		assertEquals(2, QPlayUtil.recordMusicPlay);

		activity.findViewById(R.id.next).performClick();
		AppHost.pump();
		assertEquals("第二首", song(activity));
		// Play works as a toggle whose effect is visible at once, with no pump needed: first a
		// pause, then a resume.
		activity.findViewById(R.id.play).performClick();
		assertFalse(player.isPlaying());
		activity.findViewById(R.id.play).performClick();
		assertTrue(player.isPlaying());

		// From 第二首, next gives 第三首, and two previous steps go back to 第一首.
		mediaButton(activity, KeyEvent.KEYCODE_MEDIA_NEXT);
		assertEquals("第三首", song(activity));
		mediaButton(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		mediaButton(activity, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("第一首", song(activity));
		mediaButton(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(player.isPlaying());
	}

	@Test
	public void aMissingFileIsSkippedTheLoopWrapsAndOrderModeStopsAtTheEnds() throws Exception {
		// The second row keeps its MediaStore entry, but its file is deleted from disk.
		Object[] missing = song(2, "第二首", "歌手乙");
		new File((String) missing[13]).delete();
		RowsProvider.serve(MediaStore.AUTHORITY, song(1, "第一首", "歌手甲"), missing, song(3, "第三首", "歌手丙"));
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 10017, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10017 && "第一首".equals(song(activity)), 5000));

		// Next from 第一首 meets the missing 第二首, shows the invalid-file toast and moves on to 第三首.
		activity.findViewById(R.id.next).performClick();
		AppHost.pump();
		assertEquals("音乐文件无效，已切换到下一首", ShadowToast.getTextOfLatestToast());
		assertEquals("第三首", song(activity));
		activity.findViewById(R.id.next).performClick(); // list loop, the start mode
		AppHost.pump();
		assertEquals("第一首", song(activity));

		// Three taps on the mode button step from the starting mode to order mode. In order mode,
		// previous on the first song shows a toast and stays put instead of wrapping.
		for (int i = 0; i < 3; i++) { // loop -> random -> single -> order
			activity.findViewById(R.id.moshi).performClick();
		}
		activity.findViewById(R.id.pre).performClick();
		AppHost.pump();
		assertEquals("主人，现在已经是第一首歌曲了哦！", ShadowToast.getTextOfLatestToast());
		assertEquals("第一首", song(activity));
	}
}
