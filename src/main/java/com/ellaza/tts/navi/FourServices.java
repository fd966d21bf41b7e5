package com.ellaza.tts.navi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.tts.mapdal.InitializationException;
import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.NativeEnv;

public class FourServices {

	private FourServices() {
	}

	/**
	 * Holder idiom: the instance is created on the first getInstance() call, and class
	 * initialization makes that thread-safe.
	 */
	private static class SingletonHolder {
		public static final FourServices instance = new FourServices();
	}

	public static FourServices getInstance() {
		return SingletonHolder.instance;
	}

	private static final String TAG = "[FourServices]";

	/**
	 * Returned by getCarBrandIndex() while the service is not initialized.
	 */
	public static final int INVALID_INDEX = -1;

	/**
	 * 功 能：记录4S服务全局初始化与否 备 注：
	 */
	private static boolean mInited = false;

	/**
	 * 功 能：表征排序规则 备 注：
	 */
	public class SortRule {
		/**
		 * Values for requestSort().
		 */
		public static final int distance = 0;
		public static final int keyword = 1;
	}

	/**
	 * 功 能：查询当前4S服务是否已经正常初始化 备 注：
	 *
	 * @return true - 已经初始化；false - 尚未初始化
	 */
	public boolean isInited() {
		return mInited;
	}

	/**
	 * 功 能：初始化4S服务的本地数据库 备 注：检查 native 初始化过程中是否发生问题
	 *
	 * @throws InitializationException
	 */
	public void init() throws Exception {
		// NativeEnv must be initialized first. Otherwise this throws before any state changes.
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that FourService cann't be initialized!");
		}

		if (!mInited) {
			// The main-thread check applies only on the first call. Later calls just log and
			// return.
			NativeEnv.enforceMainThread();
			boolean result = nativeInit();
			if (!result) {
				Logger.e(TAG,
						"Error on initialzing the FourServes, the necessary files maybe missed!");
				throw new InitializationException(
						"Error on initialzing the FourServes, the necessary files maybe missed!");
			}
			// Set only when nativeInit() succeeds, so a failed init can be retried.
			mInited = true;
		} else {
			Logger.e(TAG, "Has initialized somewhere!");
		}
	}

	private native static boolean nativeInit();

	/**
	 * 功 能：反初始化动态库 备 注：
	 */
	public void cleanup() {
		// Unlike init(), this checks the thread before checking state, so even a redundant call
		// off the main thread goes through the check.
		NativeEnv.enforceMainThread();

		if (mInited) {
			// Cleared before native cleanup, so the flag is already false while the native call
			// runs.
			mInited = false;
			nativeCleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	private static native void nativeCleanup();

	/**
	 * 功 能：查询当前获得的汽车种类数量 备 注：
	 *
	 * @return 当前汽车种类数量（若未初始化则返回 0）
	 */
	public int getCarTypeNumber() {
		if (mInited) {
			int typeNum = nativeGetCarTypeNumber();
			Logger.i(4, TAG, "[getCarTypeNumber] -> type number = "
					+ typeNum);
			return typeNum;
		} else {
			Logger.e(TAG, "[getCarTypeNumber] -> Uninitialized!");
			return 0;
		}
	}

	private static native int nativeGetCarTypeNumber();

	/**
	 * 功 能：根据索引查找汽车类型 备 注：
	 *
	 * @param carTypeIndex
	 *            种类索引值
	 * @return
	 *          种类名称（若未初始化或结果为空则返回空值）
	 */
	public String getCarTypeByIndex(int carTypeIndex) {
		if (mInited) {
			// Asks native code for one entry. An empty array or an empty name becomes null.
			String type[] = nativeGetCarTypeByIndex(carTypeIndex, 1);
			if (type.length == 0 || TextUtils.isEmpty(type[0])) {
				return null;
			} else {
				Logger.i(4, TAG, "[getCarTypeByIndex] -> index = "
						+ carTypeIndex + ", type = " + type[0]);
				return type[0];
			}
		} else {
			Logger.e(TAG, "[getCarTypeByIndex] -> Uninitialized!");
			return null;
		}
	}

	private static native String[] nativeGetCarTypeByIndex(int carTypeIndex,
			int number);

	/**
	 * 功 能：获取若干个汽车种类信息 备 注：
	 *
	 * @param start
	 *            起始索引值
	 * @param number
	 *            所需提取的索引值的范围
	 * @return 种类名称列表
	 */
	public String[] getCarTypes(int start, int number) {
		if (mInited) {
			Logger.i(4, TAG, "[getCarTypes] -> start = " + start
					+ ", number = " + number);
			// The native array is returned as is, with no range check on start or number.
			String[] carTypes = nativeGetCarTypeByIndex(start, number);
			return carTypes;
		} else {
			Logger.e(TAG, "[getCarTypes] -> Uninitialized!");
			return null;
		}
	}

	/**
	 * 功 能：取得某车型下一定首字母范围的品牌数量 备 注：
	 *
	 * @param carTypeName
	 *            车型名称
	 * @param initials
	 *            品牌名称的首字母范围
	 * @return 品牌数量（若未初始化则返回 0）
	 */
	public int queryCarBrands(String carTypeName, String initials) {
		if (mInited) {
			int brandNum = nativeQueryCarBrands(carTypeName, initials);
			Logger.i(4, TAG,
					"[queryCarBrands] -> typeName = " + carTypeName
							+ ", initials = " + initials + ", brandNum = "
							+ brandNum);
			return brandNum;
		} else {
			Logger.e(TAG, "[queryCarBrands] -> Uninitialized!");
			return 0;
		}
	}

	private static native int nativeQueryCarBrands(String carTypeName,
			String initials);

	/**
	 * 功 能：根据索引获得品牌名称 备 注：在 queryCarBrands() 之后调用此函数
	 *
	 * @param carBrandIndex
	 *            品牌索引 [0,num), num = queryCarBrands();
	 * @return 品牌名称（若未初始化则返回空值）
	 */
	public String getCarBrandByIndex(int carBrandIndex) {
		String ret = null;
		if (mInited) {
			ret = nativeGetCarBrandByIndex(carBrandIndex);
			// An empty brand name is reported as null.
			if (TextUtils.isEmpty(ret)) {
				ret = null;
			}
			Logger.i(4, TAG,
					"[queryCarBrandByIndex] -> index = " + carBrandIndex
							+ ", brandName = " + ret);
		} else {
			Logger.e(TAG, "[getCarBrandByIndex] -> Uninitialized!");
		}

		return ret;
	}

	private static native String nativeGetCarBrandByIndex(int carBrandIndex);

	/**
	 * 功 能：请求对服务结果进行排序 备 注：
	 *
	 * @param type
	 *            排序类型，参考 SortRule
	 */
	public void requestSort(int type) {
		if (mInited) {
			Logger.i(4, TAG, "[requestSort] -> type = " + type);
			nativeRequestSort(type);
		} else {
			Logger.e(TAG, "[requestSort] -> Uninitialized!");
		}
	}

	private static native void nativeRequestSort(int type);

	/**
	 * 功 能：按种类和品牌近距离查找服务 备 注：
	 *
	 * @param carPos
	 *            服务中心；
	 * @param cityId
	 *            城市 ID，不可为空；
	 * @param carTypeName
	 *            车型名称，可为空；
	 * @param carBrandName
	 *            品牌名称，可为空；
	 * @param names
	 *            以“，”分隔开的品牌列表，选取了所有品牌则传空；
	 *
	 */
	public void query(Point carPos, int cityId, String carTypeName,
			String carBrandName, String names) {
		if (mInited) {
			// carPos must not be null; it is dereferenced here. The result of nativeQuery is
			// discarded.
			Logger.i(4, TAG, "[query] -> carPos is "
					+ carPos.toString() + ", cityId = " + cityId);
			// This overload passes range -1 to native code.
			nativeQuery(carPos.x, carPos.y, cityId, carTypeName, carBrandName,
					names, -1);
		} else {
			Logger.e(TAG, "[query] -> Uninitialized!");
		}
	}

	private static native boolean nativeQuery(int x, int y, int cityId, String type, String brand,
			String names, int range);

	public void query(Point carPos, int cityId, String carTypeName,
			String carBrandName, String names, int range) {
		if (mInited) {
			Logger.i(4, TAG, "[query] -> carPos is "
					+ carPos.toString() + ", cityId = " + cityId);
			nativeQuery(carPos.x, carPos.y, cityId, carTypeName, carBrandName,
					names, range);
		} else {
			Logger.e(TAG, "[query] -> Uninitialized!");
		}
	}

	/**
	 * 功 能：获得查询结果数目 备 注：
	 *
	 * @return 查询结果数目（若未初始化则返回 0）
	 */
	public int getResultNumber() {
		if (mInited) {
			int num = nativeGetResultNumber();
			Logger.i(4, TAG, "[getResultNumber] -> num = " + num);
			return num;
		} else {
			Logger.e(TAG, "[getResultNumber] -> Uninitialized!");
			return 0;
		}
	}

	/**
	 * 功 能：获得结果列表，同 getResultByIndex(int beginIndex, int endIndex) 备 注：
	 *
	 * @param start
	 * @param number
	 * @return
	 */
	public FourServicesInfo[] getResults(int start, int number) {
		if (mInited) {
			Logger.i(4, TAG, "[getResults] -> start = " + start
					+ ", number = " + number);
			// Passes start and number unchecked, unlike getResultByIndex().
			FourServicesInfo[] info = nativeGetResultByIndex(start, number);
			return info;
		} else {
			Logger.e(TAG, "[getResults] -> Uninitialized!");
			return null;
		}
	}

	private static native int nativeGetResultNumber();

	/**
	 * 功 能：获得从 beginIndex 到 endIndex 之间的结果 备 注：
	 *
	 * @param beginIndex
	 * @param endIndex
	 * @return 结果列表，不可改写
	 */
	public FourServicesInfo[] getResultByIndex(int beginIndex, int endIndex) {
		if (mInited) {
			Logger.i(4, TAG, "[getResultByIndex] -> beginIndex = "
					+ beginIndex + ", endIndex = " + endIndex);
			// Both bounds are inclusive: beginIndex 3 and endIndex 7 request 7 - 3 + 1 = 5
			// results, and equal bounds request 1.
			if (beginIndex > endIndex) {
				Logger.e(TAG,
						"[getResultByIndex] -> beginIndex > endIndex, beginIndex = "
								+ beginIndex + ", endIndex = " + endIndex);
				return null;
			} else if (beginIndex < 0 || endIndex < 0) {
				Logger.e(
						TAG,
						"[getResultByIndex] -> beginIndex or endIndex is negative number, beginIndex = "
								+ beginIndex + ", endIndex = " + endIndex);
				return null;
			} else {
				FourServicesInfo[] info = nativeGetResultByIndex(beginIndex,
						endIndex - beginIndex + 1);
				return info;
			}
		} else {
			Logger.e(TAG, "[getResultByIndex] -> Uninitialized!");
			return null;
		}
	}

	private static native FourServicesInfo[] nativeGetResultByIndex(
			int beginIndex, int number);

	/**
	 * 以下函数用于获取品牌专享查询所需信息！
	 */
	/**
	 * 功 能：根据品牌名获得品牌索引 备 注：
	 *
	 * @param name
	 *            品牌名称
	 * @return 品牌索引值（若未初始化则返回 INVALID_INDEX）
	 */
	public int getCarBrandIndex(String name) {
		if (mInited) {
			int index = nativeGetCarBrandIndex(name);
			Logger.i(4, TAG, "[getCarBrandIndex] -> brandName = "
					+ name + ", index = " + index);
			return index;
		} else {
			Logger.e(TAG, "[getCarBrandIndex] -> Uninitialized!");
			return INVALID_INDEX;
		}
	}

	private static native int nativeGetCarBrandIndex(String brandName);

	/**
	 * 功 能：获得所有品牌名称 备 注：专享查询使用
	 *
	 * @return 品牌名称列表
	 */
	public String[] getAllBrands() {
		if (mInited) {
			String[] list = nativeGetAllBrands();
			// Assumes native code returns an array, never null.
			Logger.i(4, TAG, "[getAllBrands] -> result size = "
					+ list.length);
			return list;
		} else {
			Logger.e(TAG, "[getAllBrands] -> Uninitialized!");
			// Returns an empty array, not null, while uninitialized, unlike getCarTypes().
			return new String[0];
		}
	}

	private static native String[] nativeGetAllBrands();

	/**
	 * 功 能：按品牌专享查询 备 注：
	 *
	 * @param carPos
	 *            服务中心；
	 * @param cityId
	 *            城市 ID，不可为空；
	 * @param brandName
	 *            品牌名称，不可为空；
	 * @return 是否成功获得查询结果（若未初始化则返回 false）
	 */
	public boolean queryByBrand(Point carPos, int cityId, String brandName) {
		if (mInited) {
			// This overload passes range -1 to native code.
			boolean ret = nativeQueryByBrand(carPos.x, carPos.y, cityId, brandName, -1);

			Logger.i(4, TAG, "[queryByBrand] -> " + ret);
			return ret;
		} else {
			Logger.e(TAG, "[queryByBrand] -> Uninitialized!");
			return false;
		}
	}

	public boolean queryByBrand(Point carPos, int cityId, String brandName, int range) {
		if (mInited) {
			boolean ret = nativeQueryByBrand(carPos.x, carPos.y, cityId, brandName, range);

			Logger.i(4, TAG, "[queryByBrand] -> " + ret);
			return ret;
		} else {
			Logger.e(TAG, "[queryByBrand] -> Uninitialized!");
			return false;
		}
	}

	private static native boolean nativeQueryByBrand(int x, int y, int cityId,
			String brandName, int range);
}
