/*
 * Drives the Kuwo music source from the home page. A voice command opens Kuwo, message 105 asks
 * for a song, and the home music card's button and the car's play key toggle
 * MainApplication.isKwPlay. The shared statics this leaves behind are reset by
 * LocalMusicTest.quietMusic after each test.
 */
package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Kuwo: opened by the car's voice command, a song asked for plays, the home music card pauses and resumes it. */
@RunWith(RobolectricTestRunner.class)
public class KuwoMusicTest {

	@After
	public void stopMusic() {
		LocalMusicTest.quietMusic();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theHomeCardPlaysAndPausesTheKuwoSong() throws Exception {
		// The Kuwo package must be installed before the activity starts.
		AppGridTest.install("cn.kuwo.kwmusiccar", "酷我音乐车载版");
		MainActivity activity = HomeScreenTest.startAndAgree();
		// The car's voice result arrives as an onDiscernResult command whose extra data carries
		// index 220.
		CommandInfo voice = new CommandInfo();
		voice.setMethod("onDiscernResult");
		voice.setExtData(new JSONObject().put("index", 220)); // "open Kuwo"
		activity.onCommandReceive(activity, voice);
		AppHost.pump();

		MusicBean wanted = new MusicBean();
		wanted.setSinger("薛之谦");
		wanted.setSong("演员");
		activity.sendToPage(1, 105, wanted);
		AppHost.pump();
		// Asking for the song sets QPlayUtil.recordMusicPlay to 3 and marks Kuwo as playing, and
		// the card shows the song and singer.
		assertEquals(3, QPlayUtil.recordMusicPlay);
		assertTrue(MainApplication.isKwPlay);
		assertEquals("演员", text(activity, R.id.songname_txt));
		assertEquals("薛之谦", text(activity, R.id.singer_txt));

		// The card's button pauses Kuwo, so isKwPlay turns false. Page message 30 then turns it
		// back to true.
		activity.findViewById(R.id.btn_play_action).performClick();
		AppHost.pump();
		assertFalse(MainApplication.isKwPlay);
		activity.sendToPage(1, 30, null); // the car's play/pause key
		AppHost.pump();
		assertTrue(MainApplication.isKwPlay);
	}
}
