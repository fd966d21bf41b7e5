package com.ellaza.engine.shadows;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the navigation engine's natives. Ends the engine with each test, as the app's process would end: the SDK's Java classes keep
 * their state in statics, which Robolectric keeps from one test to the next, so after each test
 * their init flags (and the battery watcher's, and the OBD manager's open flag) are cleared, the native timer stops, the session forgets its handlers, the
 * speech player drops its TextToSpeech and the stand-in's native state is cleared. The next
 * test's app then starts the engine afresh with its own context.
 * (Registered in src/test/resources/META-INF/services/org.robolectric.internal.ShadowProvider;
 * the shadows themselves are listed in robolectric.properties.)
 */
public class EngineShadowProvider implements ShadowProvider {

	private static final String[] SDK_CLASSES = {
			"com.ellaza.tts.mapdal.NativeEnv", "com.ellaza.tts.mapdal.TTSManager",
			"com.ellaza.tts.mapdal.WorldManager", "com.ellaza.tts.mapdal.GpsTracker",
			"com.ellaza.tts.mapdal.GPSManager", "com.ellaza.tts.mapdal.Auth",
			"com.ellaza.tts.mapdal.NaviDataManager", "com.ellaza.tts.mapdal.OBDManager",
			"com.ellaza.tts.mapdal.GyroscopeManager", "com.ellaza.tts.navi.NaviSession" };

	@Override
	public void reset(ClassTracker classTracker) {
		ClassLoader loader = EngineShadowProvider.class.getClassLoader();
		try {
			Class.forName("com.ellaza.tts.mapdal.NativeEnv", false, loader);
		} catch (ClassNotFoundException e) {
			return;
		}
		for (String name : SDK_CLASSES) {
			setStatic(loader, name, "mInited", false);
		}
		setStatic(loader, "com.ellaza.tts.mapdal.NativeEnv", "mNeedStop", true);
		setStatic(loader, "com.ellaza.tts.mapdal.OBDManager", "mIsOpened", false);
		try {
			Object watcher = Class.forName("com.ellaza.tts.mapdal.BatteryStatusWatcher", false, loader)
					.getMethod("getInstance").invoke(null);
			field(loader, "com.ellaza.tts.mapdal.BatteryStatusWatcher", "mInited").set(watcher, false);
		} catch (Exception e) {
			// no battery watcher in this SDK build
		}
		setStatic(loader, "com.ellaza.tts.mapdal.TTSPlayer", "mTts", null);
		setStatic(loader, "com.ellaza.tts.mapdal.TTSPlayer", "mSpeaking", false);
		setStatic(loader, "com.ellaza.tts.mapdal.TTSPlayer", "mPaused", false);
		Object handlers = getStatic(loader, "com.ellaza.tts.navi.NaviSession", "mHandlers");
		if (handlers instanceof List) {
			((List<?>) handlers).clear();
		}
		EngineState.resetSession();
		EngineState.sSoundEnabled = true;
		EngineState.sPlans.clear();
		EngineState.sRoutes.clear();
		EngineState.sTtsHandler = null;
		ShadowGpsTracker.sListener = null;
		ShadowGpsTracker.sConnected = false;
	}

	private static Field field(ClassLoader loader, String className, String fieldName) throws Exception {
		Field f = Class.forName(className, false, loader).getDeclaredField(fieldName);
		f.setAccessible(true);
		return f;
	}

	private static void setStatic(ClassLoader loader, String className, String fieldName, Object value) {
		try {
			Field f = field(loader, className, fieldName);
			if (Modifier.isStatic(f.getModifiers())) {
				f.set(null, value);
			}
		} catch (Exception e) {
			// a class the SDK build does not have, or a field it does not use
		}
	}

	private static Object getStatic(ClassLoader loader, String className, String fieldName) {
		try {
			return field(loader, className, fieldName).get(null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
