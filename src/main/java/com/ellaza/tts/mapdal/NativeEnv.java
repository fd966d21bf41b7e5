/*
 * Sets up and tears down a process-wide native engine environment held entirely in static state.
 * init runs once on the main thread: it loads the native library, records the main thread id,
 * checks permissions, normalizes the data path, and registers a connectivity receiver that
 * forwards network changes to native code. It then initializes helper modules and the native side,
 * builds a main-thread Handler, and starts a daemon thread that posts a pump message every 20 ms
 * so nativeRun executes on the main thread under SyncObject. Other threads reach the main thread
 * through that Handler, and native auth callbacks are reposted through it too. cleanup reverses
 * these steps on the main thread, and most other entry points log and return a default while
 * mInited is false.
 */
package com.ellaza.tts.mapdal;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境初始化类，在使用渲染引擎前，调用该类的 {@link #init(Context, NativeEnvParams)} 进行初始化，
 * Key类，缓存字符串图片类，网络状态监听类的初始化，都在该类中进行，因此使用其它API前，请进行缓存类的初始化.
 * <br/>
 *
 */
public final class NativeEnv {

	/**
	 * Lock the Handler holds while it runs nativeRun and each queued main-thread call, so code
	 * elsewhere that synchronizes on this object cannot overlap those native calls.
	 */
	@Internal
	public static final Object SyncObject = new Object();

	private static final String TAG = "[NativeEnv]";

	/**
	 * Suffixes getResFile tries for a bare resource name, ".png" first and then ".ogg".
	 */
	private static final String PNG_SUFFIX = ".png";
	private static final String OGG_SUFFIX = ".ogg";

	/**
	 * Set once the library is loaded and never reset by cleanup, so a later init after cleanup
	 * skips loading it again.
	 */
	private static volatile boolean mLibraryLoaded = false;
	/**
	 * Set to true only as the last step of init and to false as the first step of cleanup; the
	 * Handler, the auth callbacks and most public methods test it before touching other state.
	 */
	private static volatile boolean mInited = false;
	/**
	 * Created inside init on the main thread, so it is bound to the main Looper; cleanup sets it
	 * back to null.
	 */
	private static Handler mHandler = null;
	private static Thread mTimerThread = null;
	/**
	 * Polled by the timer thread on every pass; cleanup sets it and then joins the thread, and
	 * init clears it before starting a new one.
	 */
	private static volatile boolean mNeedStop = false;
	private static Context mContext = null;
	private static NativeEnvParams mParams = null;

	/**
	 * Checked by the memory dumper loop once per pass; setting it lets that loop exit after its
	 * current sleep.
	 */
	private static boolean mStopMemoryDumperThread = false;
	private static Thread mMemoryDumperThread = null;
	/**
	 * One-element array holding this process's pid, in the form getProcessMemoryInfo expects.
	 */
	private static int[] mPids = null;
	private static ActivityManager mActivityManager = null;

	/**
	 * Milliseconds the memory dumper sleeps between two log reports.
	 */
	private static final int MEMORY_DUMPER_INTERVAL = 2000;
	/**
	 * Incremented each time the Handler processes one of the three device-id message codes.
	 */
	private static volatile int mDeviceIdNumber = 0;

	/**
	 * Id of the thread that ran init; it stays 0 until init runs, so before that enforceMainThread
	 * throws on every thread.
	 */
	private static long mMainThreadId = 0;

	/**
	 * Asset subfolder that getResFile puts in front of every resource name.
	 */
	static final String ASSETS_NAVICORE = "navicore";

	private static ConnectivityManager mConnectivityManager = null;

	/**
	 * Message codes the Handler switches on; codes 3, 4 and 5 share one branch, and any code not
	 * listed here makes the Handler throw.
	 */
	private static final int NATIVE_TIMER_PUMP = 1;
	private static final int NATIVE_MAIN_THREAD_PUMP = 2;
	private static final int NATIVE_DEVICE_ID = 3;
	private static final int NATIVE_DEVICE_ID_MAC = 4;
	private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
	private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
	private static final int NATIVE_DATA_AUTH_CALLBACK = 7;
	private static final int JAVA_MAIN_THREAD_PUMP = 8;

	private static Handler mTaskHandler = null;

	/**
	 * Registered with mContext in init and unregistered in cleanup.
	 */
	private static BroadcastReceiver mConnectionChangedReceiver = null;

	/**
	 * Holds the default handler that was installed before crash capture was enabled; null means
	 * capture is off, which is also how enable and disable detect repeated calls.
	 */
	private static volatile Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = null;

	/**
	 * Prefix for the fallback private path that getPrivateDataPath builds when the environment is
	 * not initialized.
	 */
	private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";

	private static long mTotalGetResTime = 0L;
	private static long mTotalGetSuccessTime = 0L;
	private static long mTotalGetFailureTime = 0L;

	/**
	 * Builds "navicore/<name>". A name already ending in .png or .ogg is opened as given;
	 * otherwise ".png" is tried first, then ".ogg". For example "arrow" tries navicore/arrow.png,
	 * then navicore/arrow.ogg. Returns null when nothing is found.
	 */
	private static MapResFile getResFile(String ogg) {
		StringBuilder pathBuilder = new StringBuilder();
		pathBuilder.append(ASSETS_NAVICORE).append('/').append(ogg);

		MapResFile resFile;
		if (ogg.endsWith(PNG_SUFFIX) || ogg.endsWith(OGG_SUFFIX)) {
			resFile = openResFile(pathBuilder.toString());
		} else {
			pathBuilder.append(PNG_SUFFIX);

			resFile = openResFile(pathBuilder.toString());
			if (null == resFile) {
				// Cuts off the four characters of ".png" so ".ogg" replaces that suffix instead of
				// being appended after it.
				pathBuilder.setLength(pathBuilder.length() - PNG_SUFFIX.length());
				pathBuilder.append(OGG_SUFFIX);

				resFile = openResFile(pathBuilder.toString());
			}
		}

		return resFile;
	}
	/**
	 * Returns the asset's path together with its start offset and length inside the APK, as
	 * reported by AssetManager.openFd, or null when openFd throws. openFd only works for assets
	 * stored uncompressed, and this method needs mContext, so it can only run after init.
	 */
	private static MapResFile openResFile(String fileName) {
		AssetManager assets = mContext.getAssets();

		MapResFile out = null;
		try {
			AssetFileDescriptor fd = assets.openFd(fileName);

			out = new MapResFile();
			out.fileName = fileName;
			out.offset = fd.getStartOffset();
			out.length = fd.getLength();

			// The descriptor can be closed at once because only the name, offset and length are
			// kept; a reader has to open the file again from these values.
			fd.close();
		} catch (IOException e) {
			Logger.d(TAG, "[getResFile] -> res file " + fileName + " not exist!");
		}
		return out;
	}
	/**
	 * Uses the ConnectivityManager saved by init; before init that field is null, so this returns
	 * NetworkStatus.unknown.
	 */
	public static int getNetworkStatus() {
		return availableNetwork();
	}
	/**
	 * A null context yields 0, which is the same value as NetworkStatus.unknown.
	 */
	public static int getNetworkStatus(Context context) {
		int status = 0;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
			status = getNetwork(cm);
		} else {
			Logger.e(TAG, "[getNetworkStatus] Context is null!");
		}
		return status;
	}
	/**
	 * Wi-Fi takes priority over mobile: when both are available and connected the result is wifi
	 * (2). When neither is, it is unavailable (1), and a null manager gives unknown (0).
	 */
	private static int getNetwork(ConnectivityManager cm) {
		if (cm != null) {
			NetworkInfo wifiNet = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNet = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifiNet != null && wifiNet.isAvailable()
					&& wifiNet.isConnected()) {
				Logger.d(TAG, "Current status of network is WIFI");
				return NetworkStatus.wifi;
			} else if (mobileNet != null && mobileNet.isAvailable()
					&& mobileNet.isConnected()) {
				Logger.d(TAG, "Current status of network is MOBILE");
				return NetworkStatus.mobile;
			} else {
				Logger.e(TAG, "Current status of network is UNAVAILABLE");
				return NetworkStatus.unavailable;
			}
		} else {
			Logger.e(TAG, "ConnectivityManager is null!");
			return NetworkStatus.unknown;
		}
	}
	private static int availableNetwork() {
		return getNetwork(mConnectivityManager);
	}

	/**
	 * Only prints a Java stack trace of the calling thread, so the log shows which Java frames
	 * were active at the moment of the crash.
	 */
	private static void onNativeCrashed() {
		Logger.e(TAG, "Crash Handle");
		RuntimeException e = new RuntimeException("Crashed here (Native trace should follow after the Java trace)");
		e.printStackTrace();
	}
	/**
	 * Returns -1 when not initialized. On the main thread it calls native code directly. On any
	 * other thread the arguments go through a RunFunctionInMainThread worker, and the Handler's
	 * NATIVE_MAIN_THREAD_PUMP case runs them, stores the result with setReturnValue and notifies
	 * that worker.
	 */
	private static int runFunctionInMainThread(long []args) {
		int ret = -1;
		if (mInited == true) {
			if (Thread.currentThread().getId() == mMainThreadId) {
				ret = nativeRunFunctionInMainThread(args);
			} else {
				/* 调用Native函数运行功能 */
				RunFunctionInMainThread worker = new RunFunctionInMainThread();
				ret = worker.sendToMainThread(args);
			}
		} else {
			Logger.e(TAG, "[runFunctionInMainThread] -> Uninitialized!");
		}
		return ret;
	}
    /**
     * Java counterpart of runFunctionInMainThread. On the main thread r.onRun runs inline;
     * elsewhere the worker's message is handled by the JAVA_MAIN_THREAD_PUMP case, which runs the
     * callback under SyncObject. Returns -1 when not initialized.
     */
    public static int runInMainThread(RunInMainThread r, Object userData) {
        int ret = -1;
        if (mInited) {
            if (Thread.currentThread().getId() == mMainThreadId) {
                ret = r.onRun(userData);
            } else {
                RunFunctionInMainThread worker = new RunFunctionInMainThread(true);
                ret = worker.sendToMainThread(r, userData);
            }
        } else {
            Logger.e(TAG, "[runInMainThread] -> Uninitialized!");
        }
        return ret;
    }
	/**
	 * Overwrites m.what; m.obj must be Object[]{long[] args, RunFunctionInMainThread worker} to
	 * match the Handler's unpacking. When not initialized the message is dropped and only logged.
	 */
	static void sendRunInMainThreadMessage(Message m) {
		if (mInited) {
			m.what = NATIVE_MAIN_THREAD_PUMP;
			mHandler.sendMessage(m);
		} else {
			Logger.e(TAG, "Handler is null!");
		}
	}
	/**
	 * m.obj must be Object[]{RunInMainThread callback, userData, worker}, in that index order, to
	 * match the JAVA_MAIN_THREAD_PUMP case.
	 */
	static void sendRunInMainThreadMessageInJava(Message m) {
		if (mInited) {
			m.what = JAVA_MAIN_THREAD_PUMP;
			mHandler.sendMessage(m);
		} else {
			Logger.e(TAG, "Handler is null!");
		}
	}
	/**
	 * Hands control to LoopRunnerManager; after cleanup it only logs and returns at once.
	 */
	private static void runMessageLoop() {
		Logger.d(TAG, "runMessageLoop - Begin");
		if (mInited) {
			LoopRunnerManager.getInstance().runLoop();
		} else {
			Logger.e(TAG, "[runMessageLoop] Has been cleanuped!");
		}
		Logger.d(TAG, "runMessageLoop - End");
	}
	/**
	 * Returns false without running anything when not initialized; otherwise returns whatever
	 * runLoopTimeout reports.
	 */
	private static boolean runMessageLoopWithTimeout(int timeoutInMS) {
		Logger.d(TAG, "runMessageLoopWithTimeout - Begin");

		boolean ret = false;

		if (mInited) {
			ret = LoopRunnerManager.getInstance().runLoopTimeout(timeoutInMS);
		} else {
			Logger.e(TAG, "[runMessageLoopWithTimeout] Has been cleanuped!");
		}

		Logger.d(TAG, "runMessageLoopWithTimeout - End");

		return ret;
	}
	/**
	 * Asks LoopRunnerManager to leave its loop; after cleanup it only logs.
	 */
	private static void postQuitMessage() {
		Logger.d(TAG, "postQuitMessage - Begin");
		if (mInited) {
			LoopRunnerManager.getInstance().quitLoop();
		} else {
			Logger.e(TAG, "[postQuitMessage] Has been cleanuped!");
		}
		Logger.d(TAG, "postQuitMessage - End");
	}

	/**
	 * Writes the log to <appPath>/log_<yyyy-MM-dd_HH-mm-ss>.log through a separate logcat process
	 * that is started and not waited for. It reads mParams, so it needs init to have run first.
	 */
	public static void saveDebugLog() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

		String fileName = new StringBuilder().append(mParams.appPath)
										     .append("/log_")
										     .append(formatter.format(new Date(System.currentTimeMillis())))
										     .append(".log")
										     .toString();
		try {
			Runtime.getRuntime().exec("logcat -v long -f " + fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Presence of the i_need_gps_log marker file under the data path is the switch; each branch
	 * acts only when the file's state differs, so repeated calls with the same value change
	 * nothing.
	 */
	public static void enableSaveGpsLog(boolean enable) {
		File file = new File(new StringBuilder().append(mParams.appPath).append("/i_need_gps_log").toString());

		if (enable && !file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (!enable && file.exists()) {
			file.delete();
		}
	}
	/**
	 * 本地引擎初始化
	 * @param context 上下文，不应为NULL，否则崩溃
	 * @param params 初始化外部参数类
	 */
	public static void init(Context context, NativeEnvParams params) {
		 // The whole body is skipped while already initialized, so a second init ignores its new
		 // context and params until cleanup has run.
		 if (mInited == false) {
				Logger.init();
				Logger.setLevel(15);
				Logger.setMode(1);
				Logger.setPackage(34);

			Logger.d(TAG, "Begin - Initialize native evnironment");

			// The library is loaded before the thread check, so a call from the wrong thread still
			// leaves it loaded and marked as loaded.
			if (!mLibraryLoaded) {
				loadNativeLibrary(context);
				mLibraryLoaded = true;
			}

			// Comparing the main Looper with the current thread's Looper rejects any thread other
			// than the main one.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				throw new RuntimeException("NativeEnv.init() must be invoked in main thread");
			}

			// This id later decides whether runInMainThread and runFunctionInMainThread run inline
			// or post to the Handler, and it is what enforceMainThread checks.
			mMainThreadId = Thread.currentThread().getId();

		 	// The application context is stored so the static field keeps no reference to a
		 	// shorter-lived context such as an activity.
		 	mContext = context.getApplicationContext();

			// Throws SecurityException on the first missing permission. At that point mInited is
			// still false, but the library is loaded and mContext is already set.
			checkPermissions();

			// params is kept by reference and its appPath is rewritten below, so the caller's
			// object sees the trimmed or cleared path.
			mParams = params;

		 	// Strips exactly one trailing slash: "/sdcard/app/" becomes "/sdcard/app", while
		 	// "/a//" becomes "/a/".
		 	if (mParams.appPath.endsWith("/")) {
		 		mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length()  - 1);
		 	}

		 	// The cn and crash subdirectories are created before the writability check, and mkdirs
		 	// failures are not checked.
		 	File cndir = new File(new StringBuilder().append(mParams.appPath)
		 			 								 .append("/cn")
		 			 								 .toString());
		 	if (!cndir.exists()) {
		 		cndir.mkdirs();
		 	}

		 	File crashdir = new File(new StringBuilder().append(mParams.appPath)
		 			 								 	.append("/crash")
		 			 								 	.toString());

		 	if (!crashdir.exists()) {
		 		crashdir.mkdirs();
		 	}

		 	// A missing or unwritable root turns appPath into "". getRootDirectory then returns
		 	// "", and paths built from it, such as the crash folder, become root-relative ones
		 	// like "/crash".
		 	File root = new File(mParams.appPath);
		 	if (!root.exists()
		 			|| !root.canWrite()) {
		 		Logger.w(TAG,
		 				 "The directory `" + mParams.appPath + "` is not existent or unwritable,"
		 				  + " the application cann't use offline data!");
		 		mParams.appPath = "";
		 	}
		 	Logger.d(TAG, "dpi used: " + params.dpi);
		 
		 	mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // On every CONNECTIVITY_ACTION broadcast the status is read again and pushed to native
	        // code; with no Handler argument, Android delivers it on the main thread.
	        mConnectionChangedReceiver = new BroadcastReceiver() {
	        	@Override
				public void onReceive(Context context, Intent intent) {
	        		int status = availableNetwork();
	        		Logger.d(TAG, "The status of connection has changed!");
	        		NativeEnv.nativeNetworkStatusChangedCallback(status);
	        	}
	        };
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
	        mContext.registerReceiver(mConnectionChangedReceiver, filter);

			/* 获取私有文件路径 */
			String privatePath = context.getFilesDir().getAbsolutePath();
			String app = null;
	        try {
	            PackageManager pm = context.getPackageManager();
	            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

	            // Path of this app's APK; it stays null when the lookup fails, and null is what
	            // nativeInit then receives.
	            app = pi.applicationInfo.sourceDir;
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
			/* 初始化字体管理类 */
			GLFontImp.init(mContext, mParams.fontFilePath);

			// The gyroscope flag passed to native code is just whether gyroscopeInformation is
			// non-null.
			nativeInit(mParams.appPath, mParams.appName, mParams.dpi, mParams.packetLoc,
					mExceptionHandler, privatePath, app, mParams.gyroscopeInformation != null, mParams.useAccelerometer);
			GyroscopeManager.setInfomation(mParams.gyroscopeInformation);

			WGet.init(mContext);
			// The NaviCoreNet network module starts disabled; useNaviCoreNet switches it later.
			WGet.enableNaviCoreNet(false);
			TTSManager.init((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE),
					        mParams.audioStreamType);

			if (mParams.wgetAdditionalData != null) {
	        	WGet.setAdditionalData(mParams.wgetAdditionalData);
			}

			// Every case is skipped once mInited is false, so messages still queued when cleanup
			// starts are dropped instead of calling native code that has been torn down.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (mInited == true) {
						switch (msg.what) {
						// Posted about every 20 ms by the timer thread; each tick runs one
						// nativeRun under SyncObject.
						case NATIVE_TIMER_PUMP:
							synchronized (SyncObject) {
								nativeRun();
							}
							break;
							/* 回调线程 */
						case NATIVE_MAIN_THREAD_PUMP: {
							synchronized (SyncObject) {
								// Unpacks the Object[] built for sendRunInMainThreadMessage, runs
								// the native call, stores the result and then notifies. It also
								// sets mNotified, while holding the worker's lock, so a waiter
								// that checks the flag does not miss a notify sent before it began
								// to wait.
								Object[] objs = (Object [])msg.obj;
								long []args = (long [])objs[0];
								RunFunctionInMainThread worker = (RunFunctionInMainThread)objs[1];
								int ret = nativeRunFunctionInMainThread(args);
								worker.setReturnValue(ret);
								synchronized (worker) {
									worker.notify();
									worker.mNotified = true;
								}
							}
						}
						break;
						// All three device-id codes do the same thing here: they reload auth info
						// with the stored key and device model, and macChanged is always passed as
						// false.
						case NATIVE_DEVICE_ID:
						case NATIVE_DEVICE_ID_MAC:
						case NATIVE_DEVICE_ID_MAC_CHANGED:

						++mDeviceIdNumber;
						Logger.d(TAG, "[Handler][DEVICEID] Before nativeLoadDeviceAuthInfo");
						nativeLoadDeviceAuthInfo(mAuthCallback,
                                mParams.key, Build.MODEL,
								false, mParams.sdkAuthOfflineOnly);

						Logger.d(TAG, "[Handler][DEVICEID] After nativeLoadDeviceAuthInfo");
						break;

                        // Runs the user's SDK auth callback on the main thread with the error code
                        // carried in arg1; a null callback is only logged.
                        case NATIVE_SDK_AUTH_CALLBACK:
                            if (mParams.callback != null) {
                                mParams.callback.onSdkAuthComplete(msg.arg1);
                            } else {
                                Logger.w(TAG, "onSdkAuthComplete: callback is null!");
                            }
                            break;

                        case NATIVE_DATA_AUTH_CALLBACK:
                            if (mParams.callback != null) {
                                mParams.callback.onDataAuthComplete(msg.arg1);
                            } else {
                                Logger .w(TAG, "onDataAuthComplete: callback is null!");
                            }
                            break;

                        // The index order here is callback, userData, worker, which differs from
                        // the native case above, where the worker sits at index 1.
                        case JAVA_MAIN_THREAD_PUMP: {
                            synchronized (SyncObject) {
                                Object[] objs = (Object [])msg.obj;
                                RunFunctionInMainThread worker = (RunFunctionInMainThread)objs[2];
                                Object userData = objs[1];
                                int ret = ((RunInMainThread) objs[0]).onRun(userData);
                                worker.setReturnValue(ret);
                                synchronized (worker) {
                                    worker.notify();
                                    worker.mNotified = true;
                                }
                            }
                        }
                        break;

						// An unknown message code throws on the main thread.
						default:
							throw new RuntimeException("Should not reach here!");
						}
					}
				}
			};

			// Cleared again so that a timer started after an earlier cleanup keeps running.
			mNeedStop = false;

			// The flag is checked again after each sleep, so once cleanup sets it during a sleep
			// no further pump message is posted. At most about 50 ticks are posted per second, and
			// they are not merged.
			mTimerThread = new Thread(){
				@Override
				public void run() {
					while (mNeedStop == false) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						if (mNeedStop == false) {
							mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
						}
					}
				}
			};
			mTimerThread.setName("NativeTimerDaemon");
			// Marked as a daemon so this thread alone does not keep the process alive.
			mTimerThread.setDaemon(true);
			mTimerThread.start();

	        OBDManager.getInstance().init(mContext);
	        BatteryStatusWatcher.getInstance().init(mContext);

			// Set last so that the Handler, the auth callbacks and the getters only see the
			// environment as initialized once every field above has been assigned.
			mInited = true;
			Logger.d(TAG, "End - Initialize native environment");
		}
	}

	/**
	 * Goes straight to native code with no initialization check.
	 */
	public static String loadDeviceSDCardIDs() {
		return nativeLoadDeviceSDCardIDs();
	}

	/**
	 * 清除
	 */
	public static void cleanup() {

        // Must run on the init thread; before any init, mMainThreadId is 0, so this throws on
        // every thread.
        NativeEnv.enforceMainThread();

		if (mInited) {
			// Cleared first so the Handler, the auth callbacks and the public entry points stop
			// using native code while teardown proceeds.
			mInited = false;

			Logger.d(TAG, "Begin - Cleanup native environment");
        	if (mConnectionChangedReceiver != null) {
        		mContext.unregisterReceiver(mConnectionChangedReceiver);
        	}

	        BatteryStatusWatcher.getInstance().cleanup();
	        OBDManager.getInstance().cleanup();

			// The flag is set before the join so the timer loop ends after at most one more 20 ms
			// sleep; the timer thread only posts messages and never waits for the main thread.
			mNeedStop = true;

			try {
				mTimerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			TTSManager.cleanup();
			WGet.cleanup();

            if (WorldManager.getInstance().isInited()) {
                WorldManager.getInstance().cleanup();
            }

			// Native cleanup comes after the Java helpers that depend on it have been shut down.
			nativeCleanup();

			mHandler = null;

			mTaskHandler = null;

			// Puts back the default uncaught exception handler that was there before crash
			// capture, if capture was on.
			enableCatchUncaughtException(false);

			Logger.d(TAG, "End - Cleanup native environment");

			// mContext, mParams and mMainThreadId are not reset, so getContext and
			// getRootDirectory still return the old values after cleanup.
			Logger.cleanup();
		}
	}

    public static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * Compares thread ids, not Loopers, against the id recorded by init.
     */
    public static void enforceMainThread() {
        long currentId = Thread.currentThread().getId();
        if (currentId != mMainThreadId) {
            throw new RuntimeException("The function should run in main thread(" + mMainThreadId
                                       + "), current thread id is " + currentId);
        }
    }

	public static boolean isInited() {
		return mInited;
	}

	/**
	 * Returns null both before init and when no key was supplied.
	 */
	public static String getKey() {
		String key = null;

		if (mInited == true) {
			if (mParams.key != null) {
				key = mParams.key;
			} else {
				Logger.w(TAG, "Key is null!");
			}
		} else {
			Logger.e(TAG, "[getKey] -> Uninitialized!");
		}

		return key;
	}

	/**
	 * Each check throws on the first permission that is not granted, so the ones after it are not
	 * checked.
	 */
	private static void checkPermissions() {
		checkPermisstion("android.permission.WRITE_EXTERNAL_STORAGE");
		checkPermisstion("android.permission.INTERNET");
		checkPermisstion("android.permission.ACCESS_NETWORK_STATE");
		checkPermisstion("android.permission.ACCESS_WIFI_STATE");
		checkPermisstion("android.permission.READ_PHONE_STATE");
	}

	/**
	 * Uses mContext, so it cannot work before init has stored the context; a missing permission
	 * ends in SecurityException.
	 */
	public static void checkPermisstion(String permission) {
		int p = mContext.checkCallingOrSelfPermission(permission);
		if (p != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("need Permission "+permission);
		}
	}

	/**
	 * Synchronized on the class so enable and disable cannot interleave. Enabling saves the
	 * current default handler and installs one that writes the stack trace to
	 * <root>/crash/<millis>.crash and then passes the exception on to the saved handler. Enabling
	 * twice does not wrap twice, and disabling restores the saved handler.
	 */
	public static synchronized void enableCatchUncaughtException(boolean enable) {
		if (enable) {
			if (mUncaughtExceptionHandler == null) {
				mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

					public void uncaughtException(Thread thread, Throwable ex) {

						// Built from getRootDirectory at crash time; if appPath was cleared to ""
						// this becomes "/crash".
						String crashPath = new StringBuilder().append(NativeEnv.getRootDirectory())
															  .append("/crash")
															  .toString();
						File crashFile = new File(crashPath);
						if (!crashFile.exists()) {
							crashFile.mkdir();
						}

						String filePath = new StringBuilder().append(crashPath).append("/").append(System.currentTimeMillis()).append(".crash").toString();
						try {
							PrintWriter printWriter = new PrintWriter(filePath);
							ex.printStackTrace(printWriter);
							printWriter.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						// Chaining keeps the behavior of the handler that was installed before,
						// after the crash file is written; if capture was disabled in the meantime
						// the field is null and nothing is chained.
						if (mUncaughtExceptionHandler != null) {
							mUncaughtExceptionHandler.uncaughtException(thread, ex);
						}
					}
				});
			} else {
				Logger.d(TAG, "[enableCatchUncaughtException] -> has enabled");
			}
		} else {
			if (mUncaughtExceptionHandler != null) {
				Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
				mUncaughtExceptionHandler = null;
			} else {
				Logger.d(TAG, "[enableCatchUncaughtException] -> has disabled");
			}
		}
	}

	@Internal
	public static void enableDumpMemoryUsage(boolean enable) {
		if (mInited) {
			if (enable) {
				mStopMemoryDumperThread = false;
				if (mMemoryDumperThread == null) {
					mPids = new int[1];
					mPids[0] = android.os.Process.myPid();

					mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

					mMemoryDumperThread = new Thread(new Runnable(){

						public void run() {
							while (mStopMemoryDumperThread == false) {
								// Index 0 is the entry for the single pid in mPids.
								Debug.MemoryInfo mi = mActivityManager.getProcessMemoryInfo(mPids)[0];
								Logger.d(TAG, "[MemoryInfo] [Native] [KB] Pss: " + mi.nativePss
										+ ", PrivateDirty: " + mi.nativePrivateDirty
										+ ", SharedDirty: " + mi.nativeSharedDirty);

								Logger.d(TAG, "[MemoryInfo] [Dalvik] [KB] Pss: " + mi.dalvikPss
										+ ", PrivateDirty: " + mi.dalvikPrivateDirty
										+ ", SharedDirty: " + mi.dalvikSharedDirty);

								Logger.d(TAG, "[MemoryInfo] [Native] [B] HeapSize: "
										+ Debug.getNativeHeapSize()
										+ ", AllocateSize: "
										+ Debug.getNativeHeapAllocatedSize());

								try {
									Thread.sleep(MEMORY_DUMPER_INTERVAL);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});

					mMemoryDumperThread.setName("MemoryDumper");
					mMemoryDumperThread.start();
				} else {
					Logger.w(TAG, "Memory dumper has been started!");
				}
			} else {
				mStopMemoryDumperThread = true;
				mMemoryDumperThread = null;
			}
		} else {
			Logger.e(TAG, "[enableDumpMemoryUsage] -> Uninitialized!");
		}
	}
	@Internal
	public static void enableNetworkLocation(boolean enable) {
		if (mInited) {
			GPSManager.enableNetworkLocation(enable);
		} else {
			Logger.e(TAG, "[enableNetworkLocation] -> Uninitialized!");
		}
	}
	/**
	 * No initialization check: before init mParams is null, and after cleanup the old path is
	 * returned.
	 */
	public static String getRootDirectory() {
		return mParams.appPath;
	}

	public static String getAppName() {
		String appName = null;

		if (mInited == true) {
			appName = mParams.appName;
		} else {
			Logger.e(TAG, "[getAppName] -> Uninitialized!");
		}

		return appName;
	}

	/**
	 * Returns 0 when not initialized.
	 */
	public static int getDpi() {
		int dpi = 0;

		if (mInited == true) {
			dpi = mParams.dpi;
		} else {
			Logger.e(TAG, "[getDpi] -> Uninitialized!");
		}

		return dpi;
	}
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 开启SDK内部日志
	 * @param id 用于生成日志标志文件名的标识
	 * @return 日志标志文件的内容，文件不存在或读取失败时为null.
	 */
	@Internal
	public static String checkLogFlag(byte[] id) {
		String suffix = null;
		if (mInited) {
			if (id != null) {
				String filename = nativeUnique(id);

				File f = new File(new StringBuilder().append(getRootDirectory())
													 .append("/")
													 .append(filename).toString());
				if (f.exists()) {
			        StringBuilder sb = new StringBuilder();
			        BufferedReader bf = null;

			        try {
			        	bf = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

                        String line;
			            while ((line = bf.readLine()) != null) {
			                sb.append(line);
			            }

			            suffix = sb.toString();
			            // getString throws JSONException when "engine" is absent or the text is
			            // not JSON; suffix is already assigned by then, so the raw text is still
			            // returned.
			            String engine = new JSONObject(suffix).getString("engine");

						Logger.d(TAG, "[checkLogFlag] -> LogFlag: " + engine);

						// Creates <root>/log with mkdir, one level only, before native logging
						// writes into it through a path relative to that log folder.
						File d = new File(new StringBuilder().append(getRootDirectory())
															 .append("/log")
															 .toString());
						if (!d.exists()) {
							d.mkdir();
						}

						if (engine.equalsIgnoreCase("golenigne")) {
							nativeStartLogging("log/" + filename + ".log");
						} else {
							Logger.w(TAG, "[checkLogFlag] -> LogFlag: Invalid flag!");
						}
					} catch (IOException e) {
                        e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
                        if (bf != null) {
                            try {
                                bf.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
                        }
					}
				} else {
					Logger.d(TAG, "[checkLogFlag] -> LogFlag is not existent!");
				}
			} else {
				Logger.d(TAG, "[checkLogFlag] -> id is null");
			}
		} else {
			Logger.e(TAG, "[checkLogFlag] -> Uninitialized!");
		}
		return suffix;
	}

	/** 开启/关闭NaviCoreNet网络模块. */
	@Internal
	public static void useNaviCoreNet(boolean v) {
		if (mInited) {
			WGet.enableNaviCoreNet(v);
		} else {
			Logger.e(TAG, "[useNaviCoreNet] -> Uninitialized!");
		}
	}
	/**
	 * Before init the result is unknown (0). Otherwise it starts as packageIsNotInstalled (3),
	 * which is kept when the lookup throws. An installed package becomes valid (1) or incompatible
	 * (2) by the filter; a null filter counts as valid.
	 */
	public static int packageStatus(String packageName, PackageInfoFilter pFilter) {
		int status = PackageServiceStatus.unknown;

		if (mInited) {
			/* 包不存在 */
			status = PackageServiceStatus.packageIsNotInstalled;
			PackageManager pm = mContext.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(packageName, 0);
				/* 检查包是否兼容 */
				if (pFilter != null) {
					if (pFilter.isCompatible(pi)) {
						status = PackageServiceStatus.packageIsValid;
					} else {
						status = PackageServiceStatus.packageIsIncompatible;
					}
				} else {
					Logger.w(TAG, "[packageStatus] Filter is null!");
					status = PackageServiceStatus.packageIsValid;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Logger.e(TAG, "[packageStatus] -> Uninitialized!");
		}

		return status;
	}
	/**
	 * Checks the service only when packageStatus returned packageIsValid; otherwise that package
	 * result is returned unchanged, for example 3 for a package that is not installed. For a valid
	 * package the result is serviceIsNotExistent (6) unless the lookup succeeds, then
	 * serviceIsValid (4) or serviceIsIncompatible (5); a null filter counts as valid.
	 */
	public static int serviceStatus(String packageName, PackageInfoFilter pFilter, String serviceName, ServiceInfoFilter servFilter) {
		int status = PackageServiceStatus.unknown;

		if (mInited) {
			/* 判断包状态 */
			status = packageStatus(packageName, pFilter);
			/* 包兼容，判断服务状态 */
			if (status == PackageServiceStatus.packageIsValid) {
				ComponentName ecn = new ComponentName(packageName, serviceName);
				PackageManager pm = mContext.getPackageManager();
				/* 服务不存在 */
				status = PackageServiceStatus.serviceIsNotExistent;
				try {
					ServiceInfo si = pm.getServiceInfo(ecn, 0);
					if (servFilter != null) {
						if (servFilter.isCompatile(si)) {
							status = PackageServiceStatus.serviceIsValid;
						} else {
							status = PackageServiceStatus.serviceIsIncompatible;
						}
					} else {
						Logger.w(TAG, "[serviceStatus] ServiceInfoFilter is null!");
						status = PackageServiceStatus.serviceIsValid;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.e(TAG, "[serviceStatus] -> Unintialized!");
		}
		return status;
	}

	/**
	 * Replaces every occurrence of this app's package name in its own files directory with the
	 * target name; for example "/data/user/0/com.a/files" with target "com.b" becomes
	 * "/data/user/0/com.b/files". A null name returns this app's own files directory without an
	 * existence check, and any other path that does not exist yields null.
	 */
	public static String getPrivateDataPath(String packageName) {
		String privatePath = null;

		if (mInited) {
			if (packageName != null) {
				/* 将本应用私有路径中的包名替换为目标包名 */
				String ownPackageName = mContext.getPackageName();
				privatePath = mContext.getFilesDir().getAbsolutePath().replace(ownPackageName, packageName);
			} else {
				return mContext.getFilesDir().getAbsolutePath();
			}
		} else {
			Logger.e(TAG, "[getPrivateDataPath] -> Uninitialized!");
			if (packageName != null) {
				Logger.w(TAG, "Use the *DEFAULT EXPERIENCE DIRECTORY* for private data path!");
				privatePath = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
			}
		}

		File file = null;
		if (privatePath != null) {
			file = new File(privatePath);
			if (file.exists()) {
				return privatePath;
			} else {
				Logger.e(TAG, "[getPrivateDataPath] -> The private path(" + privatePath + ") is not existent!");
			}
		}
		return null;
	}
	public static boolean isServiceRunning(String serviceName) {
		boolean isRunning = false;

		if (mInited) {
			isRunning = NativeEnv.isServiceRunning(mContext, serviceName);
		} else {
			Logger.d(TAG, "[isServiceRunning] -> Uninitialized");
		}
		return isRunning;
	}
	/**
	 * Scans the running services and matches serviceName against each component's class name only,
	 * ignoring its package.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceName.equals(serviceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
		}
		return isRunning;
	}

	public static boolean isApplicationRunning(String applicationName) {
		boolean isRunning = false;
		if (mInited) {
			isRunning = NativeEnv.isApplicationRunning(mContext, applicationName);
		} else {
			Logger.e(TAG, "[isApplicationRunning] -> Uninitialized!");
		}
		return isRunning;
	}

	/**
	 * Returns false when GET_TASKS is not granted; otherwise applicationName is compared with each
	 * running task's base activity package name, so it must be a package name.
	 */
	public static boolean isApplicationRunning(Context context,	String applicationName) {
		boolean isRunning = false;

		int p = context.checkCallingOrSelfPermission("android.permission.GET_TASKS");
		if (p == PackageManager.PERMISSION_GRANTED) {
			ActivityManager am = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> serviceList = am.getRunningTasks(Integer.MAX_VALUE);

			Iterator<ActivityManager.RunningTaskInfo> itr = serviceList.iterator();

			while (itr.hasNext()) {
				ActivityManager.RunningTaskInfo task = itr.next();
				if (applicationName.equals(task.baseActivity.getPackageName())) {
					isRunning = true;
					break;
				}
			}
		} else {
			Logger.w(TAG, "Permission: android.permission.GET_TASKS is missing!");
		}
		return isRunning;
	}

	/**
	 * 设置SDK授权信息服务器URL根路径.
	 *
	 * @param url 根路径.
	 */
	@Internal
	public static void setSdkAuthServerUrlBase(String url) {
		// Plain delegation to the SdkAuth singleton with no initialization check, as are the
		// neighboring auth setters and getters.
		SdkAuth.getInstance().setServerUrlBase(url);
	}
	/**
	 * 设置SDK授权时间服务器URL根路径.
	 *
	 * @param url 根路径.
	 */
	@Internal
	public static void setSdkAuthTimeServerUrlBase(String url) {
		SdkAuth.getInstance().setTimeServerUrlBase(url);
	}
	/**
	 * 开启/关闭SDK授权功能.
	 *
	 * @param enable true为开启SDK授权功能，false则关闭。
	 */
	@Internal
	public static void enableSdkAuth(boolean enable) {
		SdkAuth.getInstance().enable(enable);
	}
	/**
	 * SDK授权功能是否开启.
	 *
	 * @return true为已开启SDK授权功能，false则没有。
	 */
	@Internal
	public static boolean isSdkAuthEnabled() {
		return SdkAuth.getInstance().isEnable();
	}
	/**
	 * 离线数据授权模式切换.
	 *
	 * @param mode 授权数据更新模式.
	 */
	@Internal
	public static void setDataAuthMode(int mode) {
		// The int mode is passed to Auth.enable, and getDataAuthMode returns Auth.isEnabled as the
		// current mode.
		Auth.getInstance().enable(mode);
	}
	/**
	 * 获取当前离线数据授权模式.
	 *
	 * @return 授权数据更新模式.
	 */
	@Internal
	public static int getDataAuthMode() {
		return Auth.getInstance().isEnabled();
	}

	@Internal
	public static void test() {
		nativeTest();
	}

	/**
	 * Tries the normal library lookup first. On UnsatisfiedLinkError it deletes any earlier copy
	 * in the files directory, extracts lib/armeabi/<lib> from the APK, and loads that file by
	 * absolute path. An IOException during extraction becomes a RuntimeException whose cause is
	 * the original link error.
	 */
	private static void loadNativeLibrary(Context context) {
		try {
			System.loadLibrary("mapbar_tts");
		} catch (UnsatisfiedLinkError er) {
			ApplicationInfo appInfo = context.getApplicationInfo();
			String libName = "libmapbar_tts.so";

			String destPath = context.getFilesDir().toString();
			try {
				String soName = destPath + File.separator + libName;
				File soFile = new File(soName);
				if (soFile.exists()) {
					soFile.delete();
				}

				UnzipUtil.extractFile(appInfo.sourceDir, "lib/armeabi/" + libName, destPath);

				Logger.d(TAG, "[loadNativeLibrary] " + soName + " exist " + soFile.exists() + " size = " + soFile.length());

				System.load(soName);
			} catch (IOException e) {
				e.printStackTrace();

				throw new RuntimeException("load library failed", er);
			}
		}
	}

	/**
	 * Native entry points resolved by JNI from the class and method names, so renaming or moving
	 * them, or changing their parameter types, breaks the link to the native library.
	 */
	private static native void nativeInit(String appPath, String appName, int dpi, int packetLoc,
    									  NativeRuntimeExceptionHandler exceptionhandler, String privatePath,
                                          String app, boolean hasGyroscope, boolean useAccelerometer);
	private static native void nativeCleanup();
	private static native void nativeRun();
	private static native void nativeNetworkStatusChangedCallback(int status);
	private static native String nativeGetImagePostfix();
	private static native int nativeRunFunctionInMainThread(long[] args);
	private static native String nativeLoadDeviceSDCardIDs();
	private static native void nativeLoadDeviceAuthInfo(AuthCallback callback, String key,
                                                        String model, boolean macChanged, boolean offlineOnly);
	private static native String nativeUnique(byte[] id);
	private static native void nativeStartLogging(String filePath);
	private static native void nativeTest();

    /**
     * Handed to native code in the device-id branch; it reposts each result to the main thread
     * with codes 6 and 7 so the user callback runs there. The mInited check keeps it from calling
     * obtainMessage on a Handler that cleanup has nulled.
     */
    private static AuthCallback mAuthCallback = new AuthCallback() {

        @Override
        public void onSdkAuthComplete(int errCode) {
            if (mInited) {
                Message msg = mHandler.obtainMessage();
                msg.what = NATIVE_SDK_AUTH_CALLBACK;
                msg.arg1 = errCode;
                msg.sendToTarget();
            } else {
                Logger.e(TAG, "[onSdkAuthComplete] Has been cleanuped!");
            }
        }

        @Override
        public void onDataAuthComplete(int errCode) {
            if (mInited) {
                Message msg = mHandler.obtainMessage();
                msg.what = NATIVE_DATA_AUTH_CALLBACK;
                msg.arg1 = errCode;
                msg.sendToTarget();
            } else {
                Logger.e(TAG, "[onDataAuthComplete] Has been cleanuped!");
            }
        }
    };

	/**
	 * 在主线程执行回调的接口，供runInMainThread使用
	 */
	public interface RunInMainThread {
		/**
		 * 在主线程执行回调运行
		 * @param userData 用户参数
		 * @return 返回值
		 */
		int onRun(Object userData);
	}

	/**
	 * 程序包过滤接口.
	 *
	 */
	public interface PackageInfoFilter {
		/**
		 * 匹配程序包.
		 *
		 * @param packageInfo 待匹配的程序包信息.
		 * @return 若信息满足约束则为true，否则为false.
		 */
		boolean isCompatible(PackageInfo packageInfo);
	}

	/**
	 * 服务信息过滤器
	 *
	 */
	public interface ServiceInfoFilter {

		/**
		 * 匹配服务包.
		 *
		 * @param serviceInfo 带匹配的服务包信息.
		 * @return 若信息满足约束则为true，否则为false.
		 */
		boolean isCompatile(ServiceInfo serviceInfo);
	}

	/**
	 * 程序包-服务状态常量
	 *
	 */
	public class PackageServiceStatus {

		/**
		 * 未知状态.
		 */
		public static final int unknown = 0;

		/** 程序包不正确 */
		public static final int packageIsIncompatible = 2;

		/** 程序包未安装 */
		public static final int packageIsNotInstalled = 3;

		/** 程序包正确 */
		public static final int packageIsValid = 1;

		/** 服务不兼容 */
		public static final int serviceIsIncompatible = 5;

		/** 服务不存在 */
		public static final int serviceIsNotExistent = 6;

		/** 服务可用 */
		public static final int serviceIsValid = 4;
	}

	/**
	 * 数据包位置常量
	 */
	public class PacketLocation {

		public static final int auto = 2;

		/**
		 * 从APK中读取.
		 */
		public static final int inAPK = 0;

		/**
		 * 从SDCard上读取.
		 */
		public static final int inSDCard = 1;
	}

	/**
	 * 网络状态
	 *
	 */
	public class NetworkStatus {
		/**
		 * Values getNetwork returns; getNetworkStatus(Context) with a null context also yields 0.
		 */
		public static final int mobile = 3;
		public static final int unavailable = 1;
		public static final int unknown = 0;
		public static final int wifi = 2;
	}

	public interface NativeRuntimeExceptionHandler {
		/**
		 * Receives a message string from native code; the instance below is the one nativeInit
		 * receives.
		 */
		void onException(String message);
	}

	/**
	 * 权限，用于OBD广播
	 *
	 */
	public static final class Permission {
		/**
		 * 权限-OBD数据更新广播
		 */
		public static final String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
	}

	/**
	 * Action，用于接受OBD广播
	 *
	 */
	public static final class Action {
		/**
		 * Action-OBD 警报数据更新
		 */
		public static final String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";

		/**
		 * Action-OBD 无法连接
		 */
		public static final String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";

		/**
		 * Action-OBD 实时数据更新
		 */
		public static final String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";

		/**
		 * Action-OBD 无法启动服务
		 */
		public static final String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";
	}


	/** Broadcasts native fatal exceptions. */
	private static NativeRuntimeExceptionHandler mExceptionHandler = new NativeRuntimeExceptionHandler() {
		// Broadcasts the message under a fixed action with a "message" extra through mContext,
		// which is set in init before this handler is passed to nativeInit.
		@Override
		public void onException(String message) {
			final Intent exception = new Intent();
			exception.setAction("com.ellaza.tts.navicore.FatalException");
			exception.putExtra("message", message);
			Logger.e(TAG, "[NATIVE FATAL ERROR] message: " + message);

			mContext.sendBroadcast(exception);

			Logger.e(TAG, "NAVICORE_FATAL_EXECPTION");
		}
	};

	/**
	 *SDK授权回调接口.当SDK授权应用端调用.
	 *
	 */
	public interface AuthCallback {

		/**
		 * SDK授权回调.
		 *
		 * @param errCode 错误码.
		 */
		void onSdkAuthComplete(int errCode);

		/**
		 * 离线数据授权回调.
		 *
		 * @param errCode 错误码.
		 */
		void onDataAuthComplete(int errCode);
	}
}
