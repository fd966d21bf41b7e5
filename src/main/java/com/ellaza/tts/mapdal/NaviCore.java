/*
 * Static entry points into the native navigation core for version queries, dataset metadata and
 * the data language. getVersion and getLastDataChangeVersion also log the value the native side
 * returns; the other methods pass straight through. LanguageType lists the values that setLanguage
 * documents.
 */
package com.ellaza.tts.mapdal;

public final class NaviCore {
	private static final String TAG = "[NaviCore]";

	/**
	 * 获取导航核心的版本
	 */
	public static String getVersion() {
		String version = nativeGetVersion();
		Logger.i(1, TAG, "[getVersion] -> navicore version is " + version);
		return version;
	}

	public static int getLastDataChangeVersion() {
		int version = nativeGetLastDataChangeVersion();
		Logger.i(1, TAG, "[getLastDataChangeVersion] -> data version is " + version);
		return version;
	}

	/**
	 * @param AbsoluteDataFilePath
	 * 数据的绝对路径
	 */
	public static NaviDataMetadata getNaviDataMetadata(String AbsoluteDataFilePath) {
		return nativeGetNaviDataMetadata(AbsoluteDataFilePath);
	}

	/**
	 * 设置导航数据的语言
	 * @see LanguageType
	 **/
	public static void setLanguage(int lang) {
		nativeSetLanguage(lang);
	}
	
	public static int getLanguage(){
		return nativeGetLanguage();
	}

	/**
	 * Plain int constants rather than an enum, so setLanguage accepts any int.
	 */
	public static class LanguageType {
		/**
		 * 中文导航数据
		 */
		public static final int chs = 0;

		/**
		 * 英文导航数据
		 */
		public static final int enu = 1;
	}

	private static native int nativeGetLanguage();

	private static native void nativeSetLanguage(int lang);

	/**
	 * 获取导航核心的版本
	 */
	private static native String nativeGetVersion();

	private static native int nativeGetLastDataChangeVersion();

	/**
	 * @param AbsoluteDataFilePath
	 * 数据的绝对路径
	 * @return NaviDataMetadata
	 */
	private static native NaviDataMetadata nativeGetNaviDataMetadata(String AbsoluteDataFilePath);
}
