package com.ellaza.engine.shadows;

import android.graphics.Rect;

import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.tts.mapdal.WorldManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for the engine's region data: a small table of regions (admin code, names, bounds in
 * 1/100000 degree, data file). A region's offline data exists when its file is under the app's
 * data directory.
 */
@Implements(value = WorldManager.class, isInAndroidSdk = false)
public class ShadowWorldManager {

	static final class Region {
		final int id;
		final String province;
		final String city;
		final String district;
		final Rect bounds;
		final String dataFile;

		Region(int id, String province, String city, String district, Rect bounds, String dataFile) {
			this.id = id;
			this.province = province;
			this.city = city;
			this.district = district;
			this.bounds = bounds;
			this.dataFile = dataFile;
		}
	}

	/** Districts first: the first region holding a point is the most detailed one. */
	static final Region[] REGIONS = {
			new Region(110101, "北京市", "北京市", "东城区", new Rect(11638000, 3986000, 11645000, 3997000), "cn/beijing"),
			new Region(110102, "北京市", "北京市", "西城区", new Rect(11630000, 3986000, 11638000, 3997000), "cn/beijing"),
			new Region(110000, "北京市", "北京市", null, new Rect(11540000, 3940000, 11750000, 4110000), "cn/beijing"),
			new Region(310000, "上海市", "上海市", null, new Rect(12085000, 3067000, 12220000, 3188000), "cn/shanghai"),
			new Region(440100, "广东省", "广州市", null, new Rect(11295000, 2255000, 11405000, 2395000), "cn/guangdong"),
	};

	static Region regionAt(int x, int y) {
		for (Region r : REGIONS) {
			if (r.bounds.contains(x, y)) {
				return r;
			}
		}
		return null;
	}

	static Region region(int id) {
		for (Region r : REGIONS) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	/** The city-level region: a district's city has its code with the last four digits zero. */
	private static Region cityAt(int x, int y) {
		Region r = regionAt(x, y);
		return r == null || r.district == null ? r : region(r.id / 10000 * 10000);
	}

	@Implementation
	protected static int nativeGetPedIdByPosition(int x, int y) {
		Region r = cityAt(x, y);
		return r == null ? 0 : r.id;
	}

	@Implementation
	protected static int nativeGetIdByPosition(int posX, int posY) {
		Region r = regionAt(posX, posY);
		return r == null ? 0 : r.id;
	}

	@Implementation
	protected static int nativeGetIdByAdminCode(int adminCode) {
		return region(adminCode) == null ? 0 : adminCode;
	}

	@Implementation
	protected static String nativeGetPedAdminRegionName(int x, int y) {
		Region r = cityAt(x, y);
		return r == null ? null : r.city;
	}

	/** level: WorldManager.DistrictLevel bits (province 1, city 2, village 4). */
	@Implementation
	protected static String nativeGetRegionName(int x, int y, int level) {
		Region r = regionAt(x, y);
		if (r == null) {
			return null;
		}
		StringBuilder name = new StringBuilder();
		if ((level & 1) != 0 && !r.province.equals(r.city)) {
			name.append(r.province);
		}
		if ((level & 2) != 0) {
			name.append(r.city);
		}
		if ((level & 4) != 0 && r.district != null) {
			name.append(r.district);
		}
		return name.toString();
	}

	@Implementation
	protected static String nativeGetCompleteRegionName(int x, int y, int level) {
		return nativeGetRegionName(x, y, level);
	}

	@Implementation
	protected static String nativeGetDataFileWithoutExt(int wmrId) {
		Region r = region(wmrId);
		return r == null ? null : r.dataFile;
	}

	@Implementation
	protected static boolean nativeDataExits(int wmrId) {
		Region r = region(wmrId);
		String root = NativeEnv.getRootDirectory();
		return r != null && root != null && !root.isEmpty() && new File(root, r.dataFile + ".nds").isFile();
	}

	@Implementation
	protected static Rect nativeGetWorldBound() {
		Rect bound = new Rect(REGIONS[0].bounds);
		for (Region r : REGIONS) {
			bound.union(r.bounds);
		}
		return bound;
	}
}
