package com.ellaza.tts.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.tts.mapdal.DateTime;
import com.ellaza.tts.mapdal.InitializationException;
import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.NativeEnv;

/**
 * Manager to record and manage GPS tracks.
 */
public class TrackManager {
	private static final String TAG = "[TrackManager]";
	
	/**
	 * newTrack returns uninitialized itself when the manager is not set up; every other value
	 * comes from nativeNewTrack.
	 */
	public static class ErrorCode {
		/** No error */
		public static final int succ = 0;
		
		/** No gps signal received. */
		public static final int noGpsSignal = 1;
		
		/** 存满，不能继续存盘*/
		public static final int archiveIsFull = 2;
		
		/** 数据读写出现错误 */
		public static final int ioError = 3;
		
		/** TrackManager is not initialized yet! */
		public static final int uninitialized = 999;
	}
	
	/**
	 * When mValid is false, every other field stays null or zero.
	 */
	public static class TrackInfo {
		protected boolean mValid;
		
		public DateTime startTime;
		public DateTime endTime;
		public android.graphics.Point startPos;
		public android.graphics.Point endPos;
		public android.graphics.Rect boundingBox;
		/** Length of the track. */
		public int length;
		/** Max speed of the existing track. */
		public float maxSpeed;
		
		private TrackInfo(boolean valid,
				int startPosX, int startPosY,
				int endPosX, int endPosY,
				int boundingBoxX1, int boundingBoxY1,
				int boundingBoxX2, int boundingBoxY2,
				int length,
				float maxSpeed,
				short h1, short min1, short s1, short y1, short mon1, short d1,
				short h2, short min2, short s2, short y2, short mon2, short d2) {
			// An invalid record ignores all the other arguments, and getTrackInfo turns it into
			// null for callers.
			mValid = valid;
			if (mValid) {
				// Arguments go in hour, minute, second, year, month, day order, matching the h,
				// min, s, y, mon, d parameter groups.
				startTime = new DateTime(h1, min1, s1, y1, mon1, d1);
				endTime = new DateTime(h2, min2, s2, y2, mon2, d2);
				startPos = new Point(startPosX, startPosY);
				endPos = new Point(endPosX, endPosY);
				// Rect takes left, top, right, bottom, so (X1,Y1) is one corner and (X2,Y2) the
				// other; their order is not checked.
				boundingBox = new Rect(boundingBoxX1, boundingBoxY1, boundingBoxX2, boundingBoxY2);
				this.length = length;
				this.maxSpeed = maxSpeed;
			}
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("TrackInfo [startTime=");
			builder.append(startTime);
			builder.append(", endTime=");
			builder.append(endTime);
			builder.append(", startPos=");
			builder.append(startPos);
			builder.append(", endPos=");
			builder.append(endPos);
			builder.append(", boundingBox=");
			builder.append(boundingBox);
			builder.append(", length=");
			builder.append(length);
			builder.append(", maxSpeed=");
			builder.append(maxSpeed);
			builder.append("]");
			return builder.toString();
		}
		
	}
	
	/**
	 * Every public method except init checks this flag first. When it is false they log and return
	 * a default instead of entering native code.
	 */
	private static boolean mInited = false;
	
	private TrackManager() {
	}
	
	/**
	 * The holder class is loaded on the first call, so the instance is built once, lazily and
	 * thread-safely by class initialization.
	 */
	public static TrackManager getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Need {@link NativeEnv} to initialize first, otherwise exception will be thrown.
	 * <p>{@link NativeEnv#enforceMainThread()} will be called here.</p>
	 * 
	 * @throws InitializationException If {@link NativeEnv} is not initialized.
	 */
	public void init() throws Exception {
		// Checked before mInited, so a missing NativeEnv always throws, even on a repeat call.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that TrackManager cann't be initialized!");
		}
		
		// A second init only warns; nativeInit runs again only after cleanup has reset the flag.
		if (!mInited) {
			NativeEnv.enforceMainThread();
			nativeInit();
			mInited = true;
		} else {
			Logger.w(TAG, "TrackManager has been initialized somewhere!");
		}
	}
	
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// Cleared before nativeCleanup, so a later init runs nativeInit again.
			mInited = false;
			nativeCleanup();
		} else {
			Logger.w(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	/**
	 * Delete all tracks in archive.
	 */
	public void deleteAllTracks() {
		if (mInited) {
			Logger.i(4, TAG, "[deleteAllTracks]");
			nativeDeleteAllTracks();
		} else {
			Logger.w(TAG, "[deleteAllTracks] -> Uninitialized!");
		}
	}
	
	/**
	 * Delete a track by given file name
	 * @param filename The file name of a track user want to delete.
	 */
	public boolean deleteTrack(String filename) {
		// Also false when uninitialized, so callers cannot tell that case from a failed delete.
		boolean result = false;
		
		if (mInited) {
			result = nativeDeleteTrack(filename);
			Logger.i(4, TAG, "[deleteTrack] -> file: " + filename + ", delete " + result);
		} else {
			Logger.w(TAG, "[deleteTrack] -> Uninitialized!");
		}
		
		return result;
	}
	
	public boolean isRecording() {
		boolean result = false;
		
		if (mInited) {
			result = nativeIsRecording();
			Logger.i(4, TAG, "[isRecording] -> " + result);
		} else {
			Logger.w(TAG, "[isRecording] -> Uninitialized!");
		}
		
		return result;
	}
	
	/**
	 * Stop recording the location information received from the GPS, and then save them into a track file.
	 */
	public void stop() {
		if (mInited) {
			Logger.i(4, TAG, "[stop]");
			nativeStop();
		} else {
			Logger.w(TAG, "[stop] -> Uninitialized!");
		}
	}
	
	/**
	 * 获得当前轨迹文件的默认名称。
	 * @return The current track name of non-saved track file.
	 */
	public String getCurrentTrackName() {
		String name = null;
		
		if (mInited) {
			name = nativeGetCurrentTrackName();
			// The native result is dereferenced, so it must be non-null. The text "null" in any
			// letter case means no name and becomes Java null.
			if (name.equalsIgnoreCase("null")) {
				name = null;
			}
			Logger.i(4, TAG, "[getCurrentTrackName] -> " + name);
		} else {
			Logger.w(TAG, "[getCurrentTrackName] -> Uninitialized!");
		}
		return name;
	}
	
	/**
	 * Create a new track.开始记录GPS轨迹
	 * @return ErrorCode, in which succ will be returned if succeeded.
	 */
	public int newTrack() {
		// This starts as uninitialized (999), which callers get if the manager is not set up.
		int result = ErrorCode.uninitialized;
		
		if (mInited) {
			Logger.i(4, TAG, "[newTrack]");
			result = nativeNewTrack();
		} else {
			Logger.w(TAG, "[newTrack] -> Uninitialized!");
		}
		return result;
	}
	
	/**
	 * Return all the tracks existing in the archive.获得所有轨迹文件名字
	 * @return If uninitialized, <code>null</code> will be returned.
	 */
	public String[] getAllTracks() {
		String[] tracks = null;
		if (mInited) {
			tracks = nativeGetAllTracks();
			// length is read for the log, so native code must return an array, zero-length when
			// the archive is empty.
			Logger.i(4, TAG, "[getAllTracks] -> tracks size is " + tracks.length);
		} else {
			Logger.w(TAG, "[getAllTracks] -> Uninitialized!");
		}
		return tracks;
	}
	
	/**
	 * 设置文件存储路径
	 * @param baseFolder
	 */
	public void setBaseFolder(String baseFolder) {
		if (mInited) {
			Logger.i(4, TAG, "[setBaseFolder] -> baseFolder = " + baseFolder);
			nativeSetBaseFolder(baseFolder);
		} else {
			Logger.w(TAG, "[setBaseFolder] -> Uninitialized!");
		}
	}

	/**
	 * Get track info by track file name
	 * @param filename
	 * @return <code>null</code> if the track info is invalid or the manager is uninitialized.
	 */
	public TrackInfo getTrackInfo(String filename) {
		TrackInfo trackInfo = null;
		
		if (mInited) {
			Logger.i(4, TAG, "[getTrackInfo] -> filename = " + filename);
			trackInfo = nativeGetTrackInfo(filename);
			// mValid is read on the returned object, so native code must always return an
			// instance; invalid info reaches callers as null.
			if (!trackInfo.mValid) {
				trackInfo = null;
			}
		} else {
			Logger.w(TAG, "[getTrackInfo] -> Uninitialized!");
		}
		
		return trackInfo;
	}
	
	//================================Native method==================================
	
	private native static void nativeInit();
	
	private native static void nativeCleanup();
	
	private native static void nativeDeleteAllTracks();
	
	private native static boolean nativeDeleteTrack(String filename);
	
	private native static boolean nativeIsRecording();
	
	private native static void nativeStop();
	
	private native static String nativeGetCurrentTrackName();
	
	private native static int nativeNewTrack();
	
	private native static String[] nativeGetAllTracks();
	
	private native static void nativeSetBaseFolder(String baseFolder);
	
	private native static TrackInfo nativeGetTrackInfo(String filename);
	
	//================================Holder of the singleton object==================================
	
	private static class SingletonHolder {
		public static final TrackManager instance = new TrackManager();
	}
}
