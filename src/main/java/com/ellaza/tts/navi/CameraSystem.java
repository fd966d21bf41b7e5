/*
 * Static access to native camera data. System cameras are read as a CameraData array, and user
 * cameras are counted, read by index range, added, replaced, removed by index or by id, and saved
 * to file. Filter mode, excluded types, voice output and a speeding-warning counter are also
 * passed through to native code. The editing methods return ErrorCode values from native code, and
 * UserCameraData fields are unpacked into plain arguments before each native call.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;

/**
 * 摄像头数据{@link NaviSession}提供的系统摄像头信息的访问能力和用户摄像头编辑能力。
 * <br>访问能力体现在：
 * <br>1.能够获得每个摄像头的信息，用于应用层做自身渲染
 * <br>2.能够获得摄像头数量
 * <br>编辑能力体现在：
 * <br>1.提供了用户自定义摄像头添加/删除/修改的能力
 * <br>2.提供用户摄像头的持久化文件保存
 */
public class CameraSystem {
	
	private static final String TAG = "[CameraSystem]";
	
	/**
	 * 最大用户摄像头数量
	 */
	public static final int MAX_USER_CAMERA_NUMBER = 99;

	/**
	 * Integer results of addUserCamera, removeUserCamera, removeUserCameraById and
	 * replaceUserCamera; 0 means success.
	 */
	public class ErrorCode {
		/** No Error */
		public static final int noError = 0;
		/** User Camera file doesn't exist */
		public static final int userCameraNoUserFile = 1;
		/** Invalid index */
		public static final int userCameraInvalidIndex = 2;
		/** Grab failed */
		public static final int userCameraGrabFailed = 3;
		/** Repeated camera */
		public static final int userCameraRepeat = 4;
		/** Invalid id */
		public static final int userCameraInvalidId = 5;
		/** Invalid pos */
		public static final int userCameraInvalidPos = 6;
		/** Invalid type */
		public static final int userCameraInvalidType = 7;
	}
	
	/**
	 * 过滤模式
	 */
	public class FilterMode {
		/** 简单模式 */
		public static final int simple = 0;
		/** 标准模式 */
		public static final int standard = 1;
		/** 全部模式 */
		public static final int all = 2;
	}
	
	/**
	 * 设置过滤列表的过滤方式
	 * @param mode {@link FilterMode #simple, #standard, #all}
	 */
	public static void setFilterMode(int mode) {
		Logger.i(4, TAG, "[setFilterMode] -> mode = " + mode);
		nativeSetFilterMode(mode);
	}
	
	/**
	 * 设置过滤列表，过滤列表中摄像头被过滤。
	 * @param types 类型；此类型摄像头信息将被过滤，长度不能超过148
	 * @param broadcast 是否播报
	 */
	public static void setFilter(int[] types, boolean broadcast) {
		// A null array passes this check and goes to native code. A length of 148 is accepted,
		// while 149 is rejected with only a log, so nativeSetFilter is not called and no filter
		// change is made.
		if (types != null && types.length > 148) {
			Logger.e(TAG, "[setFilter] types length should less than or equal to CameraType.max 148");
		} else {
			nativeSetFilter(types, broadcast);
		}
	}
	
	/**
	 * 允许或关闭摄像头播报
	 * @param enable true:允许播报;false:不播报
	 */
	public static void enableVoice(boolean enable) {
		Logger.i(4, TAG, "[enableVoice] -> enable = " + enable);
		nativeEnableVoice(enable);
	}
	
	/**
	 * 获取摄像头数据
	 * @return 摄像头数据集合
	 */
	public static CameraData[] getCameras() {
		CameraData[] datas = nativeGetCameras();
		Logger.i(4, TAG, "[getCameras] -> result size = " + datas.length);
		return datas;
	}
	
	/**
	 * 获取用户摄像头数量
	 * @return 用户摄像头数量
	 */
	public static int getUserCameraNum() {
		int num = nativeGetUserCameraNum();
		Logger.i(4, TAG, "[getUserCameraNum] -> num = " + num);
		return num;
	}
	
	/**
	 * 按照索引获取用户摄像头信息。
	 *
	 * @param index 用户摄像头索引
	 *
	 * @return 用户摄像头数据，获取失败时返回null
	 */
	public static UserCameraData getUserCamera(int index) {

		Logger.i(4, TAG, "[getUserCamera] -> index = " + index);
		UserCameraData[] cameraDatas = nativeGetUserCamera(index, 1);
		UserCameraData cameraData;
		// Only an array of exactly one element yields a camera; an empty or longer array gives
		// null.
		if (cameraDatas.length == 1) {
			cameraData = cameraDatas[0];
		} else {
			cameraData = null;
		}
		return cameraData;
	}
	
	/**
	 * 从start开始num个用户摄像头信息
	 *
	 * @param start
	 * 			  开始下标
	 * @param num
	 * 			  获取个数
	 */
	public static UserCameraData[] getUserCameras(int start, int num) {

		Logger.i(4, TAG, "[getUserCameras] -> start = " + start + ", number = " + num);
		// num is a count, not an end index, so start 3 with num 2 requests the cameras at indexes
		// 3 and 4.
		return nativeGetUserCamera(start, num);
	}

	/**
	 * 添加用户摄像头。此处并不检测摄像头的位置、类型、限速值是否合法，所以使用者自行需要保证合法。
	 *
	 * @param data
	 *            用户摄像头数据
	 * @return 参见{@link ErrorCode}
	 */
	public static int addUserCamera(UserCameraData data) {
		int ret;
		if (data != null) {
			// name and userData are passed as the native desc and condition arguments; position,
			// type and speedLimit go through unchecked, as the method contract says.
			ret = nativeAddUserCamera(data.position.x, data.position.y, data.type, data.speedLimit, data.name, data.userData);
			Logger.i(4, TAG, "[addUserCamera] -> errorCode = " + ret);
		} else {
			Logger.w(TAG, "[addUserCamera] UserCameraData is null!");
			// Null data is answered here with userCameraInvalidIndex (2) and never reaches native
			// code.
			ret = ErrorCode.userCameraInvalidIndex;
		}
		return ret;
	}
	
	/**
	 * 移除某一用户摄像头
	 *
	 * @param index
	 *            摄像头索引
	 * @return 参见{@link ErrorCode}
	 */
	public static int removeUserCamera(int index) {
		int ret = nativeRemoveUserCamera(index);
		Logger.i(4, TAG, "[removeUserCamera] -> errorCode = " + ret);
		return ret;
	}
	
	/**
	 * 移除某一用户摄像头
	 *
	 * @param id
	 *            摄像头id
	 * @return 参见{@link ErrorCode}
	 */
	public static int removeUserCameraById(int id) {
		int ret = nativeRemoveUserCameraById(id);
		Logger.i(4, TAG, "[removeUserCameraById] -> errorCode = "  + ret);
		return ret;
	}
	
	/**
	 * 修改某一用户摄像头。此处并不检测摄像头的位置、类型、限速值是否合法，所以使用者自行需要保证合法
	 *
	 * @param data
	 * 				用户摄像头数据
	 * @return 参见{@link ErrorCode}
	 */
	public static int replaceUserCamera(int index, UserCameraData data) {
		int ret;
		if (data != null) {
			// index picks the camera to overwrite; the fields are unpacked the same way as in
			// addUserCamera, and null data likewise returns userCameraInvalidIndex.
			ret = nativeReplaceUserCamera(index, data.position.x, data.position.y, data.type, data.speedLimit, data.name, data.userData);
			Logger.i(4, TAG, "[replaceUserCamera] -> errorCode = "+ ret);
		} else {
			Logger.w(TAG, "[replaceUserCamera] UserCameraData is null!");
			ret = ErrorCode.userCameraInvalidIndex;
		}
		return ret;
	}
	
	/**
	 * 保存用户摄像头信息
	 */
	public static void saveUserCamera2File() {
		// Returns nothing, so the caller cannot tell whether the save failed.
		nativeSaveUserCamera2File();
	}
	
	/**
	 * 获取超速报警次数
	 */
	public static int getSpeedingWarningCount() {
		// Read together with clearSpeedingWarningCount(), which asks native code to clear this
		// counter.
		int result = nativeGetSpeedingWarningCount();
		Logger.i(4, TAG, "[getSpeedingWarningCount] -> " + result);
		return result;
	}
	
	public static void clearSpeedingWarningCount() {
		Logger.i(4, TAG, "[clearSpeedingWarningCount]");
		nativeClearSpeedingWarningCount();
	}
	
	
	private static native int nativeGetSpeedingWarningCount();
	private static native void nativeClearSpeedingWarningCount();
	private static native void nativeSetFilterMode(int mode);
	private static native void nativeSetFilter(int[] types, boolean broadcast);
	private static native void nativeEnableVoice(boolean enableVoice);
	private static native CameraData[] nativeGetCameras();
	private static native int nativeAddUserCamera(int posx, int posy, int type, short speedLimit, String desc, String condition);
	private static native int nativeRemoveUserCamera(int index);
	private static native int nativeRemoveUserCameraById(int id);
	private static native int nativeReplaceUserCamera(int index, int posx, int posy, int type, short speedLimit, String desc, String condition);
	private static native UserCameraData[] nativeGetUserCamera(int start, int num);
	private static native void nativeSaveUserCamera2File();
	private static native int nativeGetUserCameraNum();
}
