package com.ellaza.tts.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;

import com.ellaza.tts.EngineTestEnv;
import com.ellaza.tts.navi.NaviSession;
import com.ellaza.tts.navi.NaviSessionParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine environment starts under Robolectric without the native library: NativeEnv, the
 * speech manager, the session and the region data come up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeEnvInitTest {

	@After
	public void tearDown() {
		EngineTestEnv.stop();
	}

	@Test
	public void engineInitialisesWithoutNativeLibrary() throws Exception {
		Application app = EngineTestEnv.start();
		assertTrue(NativeEnv.isInited());
		assertTrue(new File(app.getFilesDir(), "mcarnavi/cn").isDirectory());
		// TTSManager is started by NativeEnv.init and answers once initialised
		assertNotNull(TTSManager.getRole());

		NaviSessionParams params = new NaviSessionParams();
		params.useNaviCoreGPS = false;
		NaviSession.getInstance().init(app, (event, extra) -> { }, params);
		assertTrue(NaviSession.getInstance().isInited());
		assertTrue(WorldManager.getInstance().isInited());

		// region look-up answers from the stand-in's data
		Point tiananmen = new Point(11639722, 3990960);
		assertEquals(110000, WorldManager.getInstance().getPedIdByPosition(tiananmen));
		assertEquals("北京市", WorldManager.getInstance().getRegionNameByPosition(tiananmen, 8));
		assertFalse(WorldManager.getInstance().dataExist(110000));
	}

	/** Once the engine is up, the OBD service's broadcasts reach the listeners given to OBDManager. */
	@Test
	public void obdBroadcastsReachTheListener() {
		Application app = EngineTestEnv.start();
		List<Integer> events = new ArrayList<Integer>();
		OBDManager.getInstance().registerListener((event, data, userData) -> events.add(event), null);
		app.sendBroadcast(new Intent("com.ellaza.obd.connect.failed").putExtra("reasonIndex", 3));
		EngineTestEnv.run(Duration.ofMillis(100));
		assertTrue(events.toString(), events.contains(OBDManager.Event.connectFailed));
	}
}
