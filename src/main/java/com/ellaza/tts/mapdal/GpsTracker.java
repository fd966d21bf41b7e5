/*
 * A process-wide singleton that forwards GPS control, caller-supplied location and satellite
 * updates, logging and listener registration to GPSManager and to native methods. Every public
 * operation first checks the static mInited flag, which init sets and cleanup clears. Before init
 * or after cleanup, calls only log an error and return false or null. init must follow NativeEnv
 * initialization, and it takes effect only once until cleanup runs.
 */
package com.ellaza.tts.mapdal;

import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

public final class GpsTracker
{
	/**
	 * Event kinds are plain int constants rather than an enum, matching the int event argument of
	 * GPSEventHandler.
	 */
	public class GPSEvent
	{
		public static final int connected = 0;
		public static final int	disconnected = 1;
		public static final int	infoupdated = 2;
	}
	
	/**
	 * The handler and the caller's data object are handed together to the native registration
	 * call.
	 */
	public interface GPSEventHandler
	{
		public void onGPSEvent(int event, Object data);
	}
	
	private static final String TAG = "[GpsTracker]";
	/**
	 * Static, so it is shared by the single instance; every public method except init and cleanup
	 * does nothing beyond logging while it is false.
	 */
	private static boolean mInited = false;
	/**
	 * Remembered from init; isGpsProviderEnabled queries GPSManager only when this is true.
	 */
	private static boolean mUseJNaviCoreImp = false;
	
	/**
	 * Holder idiom: SingletonHolder is initialized on the first getInstance call, and class
	 * initialization runs once, so only one instance is ever created, even with concurrent first
	 * calls.
	 */
	private static class SingletonHolder
    {  
        public static final GpsTracker instance = new GpsTracker();
    }
	
	public static GpsTracker getInstance()
	{  
        return SingletonHolder.instance;  
    } 
	
	private GpsTracker()
	{}	// Prevent new anymore.
	
	/**
     * 初始化GPS。
     * <p>注意：使用前需要初始化{@link NativeEnv}。
     * @param manager 系统位置服务。
     * @param useJNaviCoreImp 是否使用JNaviCore的相关实现。如果设为false，则需要用户自己调用相关的函数添加自己相应的实现代码。
     * @param isDebugMode 是否是调试模式。该模式下，会开启日志等相关操作。
     * @throws InitializationException NativeEnv未初始化时抛出。
     */
	public void init(LocationManager manager,
					 boolean useJNaviCoreImp,
					 boolean isDebugMode) throws Exception
	{
		// This check comes before the mInited check, so even a repeated init throws if NativeEnv
		// is not ready.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that GpsTracker cann't be initialized!");
		}
		
		Logger.i(1, TAG, "[init] -> begin");
		
		// A second init only logs, and its new arguments are ignored, so the flags from the first
		// init stay in force.
		if (!mInited) {
			GPSManager.init(manager);
			mUseJNaviCoreImp = useJNaviCoreImp;
			GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
			if (isDebugMode) {
				GPSManager.useGpsLog(true);
			}
			
			nativeInit(isDebugMode);
			// Set last, so if any earlier step throws, mInited stays false and a later init runs
			// all the steps again.
			mInited = true;
		} else {
			Logger.e(TAG, "[init] -> Has been initialized somewhere!");
		}
		
		Logger.i(1, TAG, "[init] -> end");
	}
	
	/**
	 * 清除GPS资源。
	 */
	public void cleanup()
	{
		if (mInited) {
			Logger.i(1, TAG, "[cleanup] -> begin");
			mInited = false;
			// Teardown runs in the reverse order of init: the native side first, then GPSManager.
			nativeCleanup();
			GPSManager.cleanup();
			Logger.i(1, TAG, "[cleanup] -> end");
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	/**
	 * 开始GPS模块日志。
	 * @param filename 保存的文件。
	 * @return true 创建成功，false 创建失败。
	 */
	public boolean startLogging(String filename)
	{
		// Stays false when uninitialized, so callers cannot tell "not initialized" from "native
		// call failed" by the result alone.
		boolean isOk = false;
		
		if (mInited) {
			isOk = nativeStartLogging(filename);
			Logger.i(1, TAG, "[startLogging] -> filename: " + filename
					+ ", start " + isOk);
		} else {
			Logger.e(TAG, "[stringLogging] -> Uninitialized!");
		}
		
		return isOk;
	}
	
	/**
	 * 停止GPS模块日志。
	 * @return true 停止成功，false 停止失败。
	 */
	public boolean stopLogging()
	{
		boolean isOk = false;
		
		if (mInited) {
			isOk = nativeStopLogging();
			Logger.i(1, TAG, "[startLogging] -> stop " + isOk);
		} else {
			Logger.e(TAG, "[stopLogging] -> Uninitialized!");
		}
		
		return isOk;
	}
	
	/**
     * 注册GPS事件监听。
     * @param handler GPS事件回调。
     * @param data 用户数据。
     */
	public void registerGpsTrackerListener(GPSEventHandler handler, Object data)
	{
		if (mInited) {
			Logger.i(1, TAG, "[registerGpsTrackerListener]");
			nativeRegisterGpsTrackerListener(handler, data);
		} else {
			Logger.e(TAG, "[registerGpsTrackerListener] -> Uninitialized!");
		}
	}
	
	/**
	 * 注销GPS事件监听。
	 * <p>清除注册在Native层的回调事件。
	 */
	public void unregisterGpsTrackerListener()
	{
		if (mInited) {
			Logger.i(1, TAG, "[unregisterGpsTrackerListener]");
			nativeUnregisterGpsTrackerListener();
		} else {
			Logger.e(TAG, "[unregisterGpsTrackerListener] -> Uninitialized!");
		}
	}
	
	/**
	 * 判断GPS设备是否开启。
	 * @return true 开启，false 关闭。
	 */
	public boolean isGpsProviderEnabled()
	{
		boolean enable = false;
		
		// Returns false in two cases: when uninitialized, and when initialized with
		// mUseJNaviCoreImp false; in the second case the caller must check the provider state
		// itself.
		if (mInited && mUseJNaviCoreImp) {
			enable = GPSManager.isEnabled();
			Logger.i(1, TAG, "[isGpsProviderEnabled] -> enable = " + enable);
		} else {
			if (!mInited) {
				Logger.e(TAG, "[isGpsProviderEnabled] -> Uninitialized!");
			} else {
				Logger.w(TAG, "[isGpsProviderEnabled] -> You need judge the GPS state by yourself!");
			}
		}
		
		return enable;
	}
	
	/**
	 * 位置更新的事件回调。
	 * @param location 更新的位置。
	 */
	public void onLocationChanged(Location location)
	{
		if (mInited) {
			Logger.i(1, TAG, "[onLocationChanged]");
			// Fixes supplied by the caller are forwarded unchanged; fixes arriving before init or
			// after cleanup are dropped.
			GPSManager.updateGPSInfo(location);
		} else {
			Logger.e(TAG, "[onLocationChanged] -> Uninitialized!");
		}
	}
	
	/**
	 * 卫星状态更新的事件回调。
	 * @param satellites 卫星信号列表。
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> satellites)
	{
		if (mInited) {
			Logger.i(1, TAG, "[onSatelliteStatusChanged]");
			GPSManager.updateSatelliteStatus(satellites);
		} else {
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");
		}
	}
	
	/**
	 * 卫星信号更新的事件回调。
	 * @param satellites 卫星信号列表。
	 */
	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> satellites)
	{
		// This overload differs from the Iterable<GpsSatellite> one only by parameter type; the
		// compiler picks between them from the argument's static type.
		if (mInited) {
			Logger.i(1, TAG, "[onSatelliteStatusChanged]");
			GPSManager.updateSatelliteStatus(satellites);
		} else {
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");
		}
	}
	
	/**
     * 开启或关闭GPS设备。
     * @param enable true 开启，false 关闭。
     */
	public void enableGps(boolean enable)
	{
		if (mInited) {
			Logger.i(1, TAG, "[enableGps] -> enable = " + enable);
			if (enable) {
				GPSManager.open();
			} else {
				GPSManager.close();
			}
		} else {
			Logger.e(TAG, "[enableGps] -> Uninitialized!");
		}
	}
	
	/**
	 * 判断GPS设备是否打开。
	 * @return true 开启，false 关闭。
	 */
	public boolean isGpsEnabled()
	{
		boolean enable = false;
		
		if (mInited) {
			// Unlike isGpsProviderEnabled, this does not depend on mUseJNaviCoreImp, only on
			// initialization.
			enable = GPSManager.isOpened();
			Logger.i(1, TAG, "[isGpsEnabled] -> enable = " + enable);
		} else {
			Logger.e(TAG, "[isGpsEnabled] -> Uninitialized!");
		}
		
		return enable;
	}
	
	/**
	 * 当GPS定位精度过低时，是否直接将速度置为0。
	 * @param enable true 开启，false 关闭。
	 */
	public void enableSpeedZeroPolicy(boolean enable)
	{
		if (mInited) {
			Logger.i(1, TAG, "[enableSpeedZeroPolicy] -> enable = " + enable);
			GPSManager.enableSpeedZeroPolicy(enable);
		} else {
			Logger.e(TAG, "[enableSpeedZeroPolicy] -> Uninitialized!");
		}
	}
	
	/**
	 * 当GPS定位精度过低时，是否直接将速度置为0的判断。
	 * @return true 开启，false 关闭。
	 */
	public boolean isSpeedZeroPolicyEnabled()
	{
		boolean enable = false;
		
		if (mInited) {
			enable = GPSManager.isSpeedZeroPolicyEnabled();
			Logger.i(1, TAG, "[isSpeedZeroPolicyEnabled] -> enable = " + enable);
		} else {
			Logger.e(TAG, "[isSpeedZeroPolicyEnabled] -> Uninitialized!");
		}
		
		return enable;
	}
	
	/**
	 * 设置没有GPS信号时，通知信号丢失的延时时间。
	 * @param delay 延时时间。
	 */
	public void setSignalLostDelay(int delay)
	{
		if (mInited) {
			Logger.i(1, TAG, "[setSignalLostDelay] -> delay = " + delay);
			// The delay is passed through with no range check.
			GPSManager.setSignalLostDelay(delay);
		} else {
			Logger.e(TAG, "[setSignalLostDelay] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置是否需要对定位点进行修正。
	 * 这里所谓的修正，是指在定位点水平精度没有达到低毫的精度时候，
	 * 会根据经验精度，对定位点的位置进行修正。
	 * @param useExperienceAccuracy true 使用，false 不使用。
	 */
	public void useExperienceAccuracy(boolean useExperienceAccuracy)
	{
		if (mInited) {
			Logger.i(1, TAG, "[useExperienceAccuracy] -> use = " + useExperienceAccuracy);
			GPSManager.useExperienceAccuracy(useExperienceAccuracy);
		} else {
			Logger.e(TAG, "[useExperienceAccuracy] -> Uninitialized!");
		}
	}
	
	/**
	 * 判断是否使用经验精度。
	 * @return true 使用，false 不使用。
	 */
	public boolean isUsingExperienceAccuracy()
	{
		boolean use = false;
		
		if (mInited) {
			use = GPSManager.isUsingExperienceAccuracy();
			Logger.i(1, TAG, "[isUsingExperienceAccuracy] -> use = " + use);
		} else {
			Logger.e(TAG, "[isUsingExperienceAccuracy] -> Uninitialized!");
		}
		
		return use;
	}
	
	/**
	 * 获取当前的GPS信息。
	 * @return 当前GPS信息，未初始化时返回null。
	 */
	public MapbarGpsInfo getGpsInfo()
	{
		// Remains null when uninitialized, as the javadoc states.
		MapbarGpsInfo info = null;
		
		if (mInited) {
			Logger.i(1, TAG, "[getGpsInfo]");
			info = nativeGetGpsInfo();
		} else {
			Logger.e(TAG, "[getGpsInfo] -> Uninitialized!");
		}
		
		return info;
	}
	
	/**
	 * 保存前几秒的日志。
	 * @param seconds 需要保存的秒数。
	 * @param filename 保存的文件。
	 * @return true 保存成功，false保存失败。
	 */
	public boolean saveLogOfTheLastFewSeconds(int seconds, String filename)
	{
		boolean isOk = false;
		
		if (mInited) {
			Logger.i(1, TAG, "[saveLogOfTheLastFewSeconds]");
			// seconds and filename are passed to native code unchanged.
			isOk = nativeSaveLogOfTheLastFewSeconds(seconds, filename);
		} else {
			Logger.e(TAG, "[saveLogOfTheLastFewSeconds] -> Uninitialized!");
		}
		
		return isOk;
	}
	
	/*********************************** native method ***********************************/
	
	private static native void nativeInit(boolean isDebugMode);
	private static native void nativeCleanup();
	
	/**
	 * Native entry points are static, so the state they act on belongs to the process, not to the
	 * singleton object; the public wrappers call them only while mInited is true.
	 */
	private static native boolean nativeStartLogging(String filename);
	private static native boolean nativeStopLogging();
	private static native void nativeRegisterGpsTrackerListener(GPSEventHandler handler, Object data);
	private static native void nativeUnregisterGpsTrackerListener();
	private static native MapbarGpsInfo nativeGetGpsInfo();
	private static native boolean nativeSaveLogOfTheLastFewSeconds(int seconds, String filename);
}
