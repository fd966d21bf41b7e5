package com.ellaza.tts.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ellaza.tts.EngineTestEnv;
import com.ellaza.tts.mapdal.TTSPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A prompt queued through NaviSpeaker is spoken through Android's TextToSpeech, between the
 * session's soundBegin (21) and soundEnd (22) events, which reach every handler given to init
 * (the app's speech side and its map side share the one session).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NaviSpeakerTest {

	@After
	public void tearDown() {
		EngineTestEnv.stop();
	}

	@Test
	public void promptIsSpokenBetweenSoundBeginAndEnd() throws Exception {
		Application app = EngineTestEnv.start();
		List<Integer> speech = new ArrayList<Integer>();
		List<Integer> map = new ArrayList<Integer>();
		NaviSessionParams params = new NaviSessionParams();
		params.modules = 0;
		NaviSession.getInstance().init(app, (event, extra) -> speech.add(event), params);
		NaviSession.getInstance().init(app, (event, extra) -> map.add(event), new NaviSessionParams());

		NaviSpeaker.enqueue("前方五百米右转");
		EngineTestEnv.run(Duration.ofSeconds(1));

		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("前方五百米右转", tts.getLastSpokenText());
		assertEquals(Arrays.asList(21, 22), speech);
		assertEquals(Arrays.asList(21, 22), map);
	}

	/** Two prompts in quick succession: the player is busy until the second, queued one has ended. */
	@Test
	public void aQueuedPromptKeepsThePlayerBusyUntilItEnds() {
		EngineTestEnv.start();
		TTSPlayer.playTTSText("前方五百米右转");
		TTSPlayer.playTTSText("请靠右行驶");
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getUtteranceProgressListener().onDone("navi_tts"); // the first prompt ends
		assertFalse(TTSPlayer.isTTSPlayingCompeleted());
		EngineTestEnv.run(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("前方五百米右转", "请靠右行驶"), tts.getSpokenTextList());
		assertTrue(TTSPlayer.isTTSPlayingCompeleted());
	}
}
