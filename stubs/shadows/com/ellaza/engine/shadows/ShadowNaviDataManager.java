package com.ellaza.engine.shadows;

import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.tts.mapdal.NaviDataEntity;
import com.ellaza.tts.mapdal.NaviDataManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's offline-data manager. Its data store lists the base data, the
 * country road network and one data file per city of the region table (ShadowWorldManager); the
 * first two are installed with the app. Each entity downloads one file from the loopback data
 * server (StandInServers, /navidata/) into the engine's temp folder (dstmp/); applying a data
 * set succeeds once its file is there. A refresh from the server succeeds (event 1), a refresh
 * from a file only when the file exists.
 */
@Implements(value = NaviDataManager.class, isInAndroidSdk = false)
public class ShadowNaviDataManager {

	/** name, data id, installed, file size in bytes */
	private static final Object[][] STORE = {
			{ "全国基础数据", "cn.base", true, 32768 },
			{ "全国概要路网", "cn.cmr", true, 32768 },
			{ "北京市", "cn.beijing", false, 65536 },
			{ "上海市", "cn.shanghai", false, 65536 },
			{ "广东省", "cn.guangdong", false, 65536 },
	};

	private static NaviDataManager.Listener sListener = null;
	private static String sFilter = null;
	private static final List<NaviDataEntity> sEntities = new ArrayList<NaviDataEntity>();

	@Implementation
	protected static void nativeInit(NaviDataManager.Listener listener) {
		sListener = listener;
	}

	@Implementation
	protected static void nativeCleanup() {
		sListener = null;
		sEntities.clear();
	}

	@Implementation
	protected static void nativeSetDataFilter(String filter) {
		sFilter = filter;
	}

	@Implementation
	protected static int nativeGetEntityNumber() {
		return sEntities.size();
	}

	@Implementation
	protected static NaviDataEntity nativeGetEntityByIndex(int index) {
		return index >= 0 && index < sEntities.size() ? sEntities.get(index) : null;
	}

	@Implementation
	protected static NaviDataEntity nativeGetEntityByDataId(String dataId) {
		for (NaviDataEntity e : sEntities) {
			if (e.dataId.equals(dataId)) {
				return e;
			}
		}
		return null;
	}

	@Implementation
	protected static boolean nativeApplyDataById(String id) {
		NaviDataEntity e = nativeGetEntityByDataId(id);
		// Applying succeeds only when the temp file's length equals the expected size exactly; a
		// partial file fails, and so does a missing one, since File.length gives 0 for it.
		return e != null && new File(e.downloads[0].tempPath).length() == e.downloads[0].size;
	}

	@Implementation
	protected static void nativeRefreshDataStore() {
		sEntities.clear();
		String temp = NativeEnv.getRootDirectory() + "dstmp/";
		for (Object[] d : STORE) {
			String id = (String) d[1];
			int size = (Integer) d[3];
			Object download = EngineState.newObject("com.ellaza.tts.mapdal.NaviDataEntity$NaviDataDownload",
					new Class<?>[] { String.class, String.class, int.class },
					"http://127.0.0.1/navidata/" + id + "?size=" + size, temp + "2_" + id.substring(3) + ".dat", size);
			Object[] downloads = (Object[]) java.lang.reflect.Array.newInstance(download.getClass(), 1);
			downloads[0] = download;
			sEntities.add((NaviDataEntity) EngineState.newObject("com.ellaza.tts.mapdal.NaviDataEntity",
					new Class<?>[] { String.class, String.class, boolean.class, boolean.class, boolean.class, int.class,
							String.class, String.class, String.class, int.class, int.class, int.class, String.class,
							String.class, String.class, int.class, downloads.getClass() },
					d[0], id, false, true, d[2], 2, "", "", "2026-12-01", size, size, 2, "", "", "2026-12-01", size,
					downloads));
		}
		post(1);
	}

	@Implementation
	protected static void nativeRefreshDatastoreFromFile(String path) {
		// Event 1 for an existing file, 2 otherwise; the file's contents are never read.
		post(path != null && new File(path).isFile() ? 1 : 2);
	}

	private static void post(final int event) {
		final NaviDataManager.Listener listener = sListener;
		if (listener == null) {
			return;
		}
		EngineState.sMain.post(new Runnable() {
			@Override
			public void run() {
				listener.onNaviDataManagerEvent(event, null);
			}
		});
	}
}
