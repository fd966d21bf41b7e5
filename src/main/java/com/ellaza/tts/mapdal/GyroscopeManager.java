/*
 * Delivers gyroscope samples to native code without running the native callback on the main
 * thread. onDataChanged calls nativeCallback directly when off the main thread. On the main
 * thread, it lazily starts a daemon thread with its own Looper and posts each sample there as
 * MESSAGE_UPDATE. cleanup sends MESSAGE_EXIT and joins that thread. All state is static; mInited
 * gates sample delivery, while setInfomation is not gated.
 */
package com.ellaza.tts.mapdal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class GyroscopeManager {

	private static final String TAG = "[GyroscopeManager]";
	/**
	 * Lock that ensures only one daemon thread is created.
	 */
	private static final Object SYNC = new Object();
	private static final int MESSAGE_UPDATE = 0;
	private static final int MESSAGE_EXIT = 1;

	private static Thread mDaemonThread = null;
	/**
	 * Assigned on the daemon thread and read on the main thread, so volatile makes the assignment
	 * visible across threads.
	 */
	private static volatile Handler mHandler = null;
	private static volatile boolean mInited = false;

	private static void init() {
		if (!mInited) {
			Logger.d(TAG, "[init]");

			mInited = true;
		}
	}

	private static void cleanup() {
		if (mInited) {
			Logger.d(TAG, "[cleanup] before");
			// Cleared before EXIT is sent, so a daemon thread still creating its handler sees
			// false and quits its own loop.
			mInited = false;

			if (null != mHandler) {
				mHandler.sendEmptyMessage(MESSAGE_EXIT);
			}
			if (null != mDaemonThread) {
				try {
					// Blocks the caller until the loop has processed EXIT and run has returned; if
					// interrupted, the stack trace is printed and the reference is cleared anyway.
					mDaemonThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mDaemonThread = null;
			}

			Logger.d(TAG, "[cleanup] after");
		}
	}
	
	private static void startDaemonThread() {
		synchronized (SYNC) {
			// Rechecked under the lock, so concurrent callers start only one thread; the unlocked
			// check in onDataChanged just skips the lock once a thread exists.
			if (null == mDaemonThread) {
				Logger.d(TAG, "[startDaemonThread] before");
				mDaemonThread = new DaemonThread();
				mDaemonThread.start();
				Logger.d(TAG, "[startDaemonThread] after");
			}
		}
	}

	/**
	 * 设置陀螺仪转换需要的信息。
	 * 
	 * @param info
	 *            传感器信息。
	 */
	public static void setInfomation(GyroscopeInformation info) {
		// A null info is silently ignored, and the call is made even when not initialized.
		if (null != info) {
			nativeSetInfomation(info.installDegree,
					info.reckonTime,
					info.reckonAlongGpsDirection);
		}
	}

	/**
	 * 陀螺仪数据更新。
	 * 非主线程中直接回调Native层，主线程中则交给守护线程处理。
	 * 
	 * @param data
	 *            陀螺仪数据。
	 */
	public static void onDataChanged(GyroscopeData data) {
		if (mInited) {
			// The thread id is compared with the main-thread id recorded by NativeEnv to choose
			// the direct or queued path.
			if (Thread.currentThread().getId() != NativeEnv
					.getMainThreadId()) {
				nativeCallback(data.dirSwitch,
						data.deltaTime,
						data.temperature,
						data.speed,
						data.gyroOutX,
						data.gyroOutY,
						data.gyroOutZ);
			} else {
				if (null == mDaemonThread) {
					startDaemonThread();
				}
				
				// startDaemonThread returns right after start() without waiting, so samples that
				// arrive before the daemon has assigned mHandler are not queued and are lost.
				if (null != mHandler) {
					Message message = mHandler.obtainMessage();
					message.what = MESSAGE_UPDATE;
					// The same object is queued, not a copy, so changes the caller makes before it
					// is handled are seen by the daemon thread.
					message.obj = data;
					mHandler.sendMessage(message);
				}
			}
		}
	}

	public static class GyroscopeInformation {
		public int installDegree;
		public double reckonTime;
		boolean reckonAlongGpsDirection;

		public GyroscopeInformation(
				int installDegree,
				double reckonTime,
				boolean reckonAlongGpsDirection) {
			this.installDegree = installDegree;
			this.reckonTime = reckonTime;
			this.reckonAlongGpsDirection = reckonAlongGpsDirection;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("GyroscopeInformation [installDegree=").append(installDegree)
					.append(", reckonTime=").append(reckonTime)
					.append(", reckonAlongGpsDirection=").append(reckonAlongGpsDirection)
					.append("]");
			return builder.toString();
		}
	}

	public static class GyroscopeData {
		public boolean dirSwitch;
		public int deltaTime;
		public int temperature;
		public double speed;
		public double gyroOutX;
		public double gyroOutY;
		public double gyroOutZ;

		public GyroscopeData(boolean dirSwitch, int deltaTime, int temperature,
				double speed, double gyroOutX, double gyroOutY, double gyroOutZ) {
			this.dirSwitch = dirSwitch;
			this.deltaTime = deltaTime;
			this.temperature = temperature;
			this.speed = speed;
			this.gyroOutX = gyroOutX;
			this.gyroOutY = gyroOutY;
			this.gyroOutZ = gyroOutZ;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("GyroscopeData [dirSwitch=").append(dirSwitch)
					.append(", deltaTime=").append(deltaTime)
					.append(", temperature=").append(temperature)
					.append(", speed=").append(speed)
					.append(", gyroOutX=").append(gyroOutX)
					.append(", gyroOutY=").append(gyroOutY)
					.append(", gyroOutZ=").append(gyroOutZ)
					.append("]");
			return builder.toString();
		}
	}

	static class DaemonThread extends Thread {

		private DaemonThread() {}
		
		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			Logger.d(TAG, "start run thread");
			
			// Must come before new Handler(), because the no-argument Handler binds to the current
			// thread's Looper and fails if none has been prepared.
			Looper.prepare();
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MESSAGE_UPDATE:
						GyroscopeData data = (GyroscopeData) msg.obj;
						nativeCallback(data.dirSwitch,
								data.deltaTime,
								data.temperature,
								data.speed,
								data.gyroOutX,
								data.gyroOutY,
								data.gyroOutZ);
						break;
						
					case MESSAGE_EXIT:
						Logger.d(TAG, "exit loop");
						// Quitting ends Looper.loop below, so run returns and the join in cleanup
						// completes.
						Looper.myLooper().quit();
						break;
					}
				}
			};
			// If cleanup ran before mHandler was set, it could not send EXIT, so quit here.
			if (!mInited) {
				Looper.myLooper().quit();
			}
			// Blocks here, handling UPDATE and EXIT messages in order, until the looper quits.
			Looper.loop();
			
			Logger.d(TAG, "after run thread");
		}
	}

	/**
	 * Reached both from the direct path in onDataChanged and from the daemon thread's handler.
	 */
	static native void nativeCallback(boolean dirSwitch, int deltaTime,
			int temperature, double speed, double gyroOutX, double gyroOutY,
			double gyroOutZ);

	private static native void nativeSetInfomation(int installDegree,
			double reckonTime, boolean reckonAlongGpsDirection);
}
