/*
 * Relays OBD data broadcasts to in-process listeners and to native code. init stores the context,
 * builds a filter for four broadcast actions, runs nativeInit and then open, which registers the
 * receiver. The receiver copies realtime values into the shared RealtimeData under its lock,
 * stamps the update time and pushes speed to native code. Alarm data goes straight to the Handler
 * when connected and is queued otherwise. The first registerListener starts a heartbeat thread
 * that turns update freshness into connection events and flushes the alarm queue; the Handler then
 * fans every event out to the listener list. cleanup undoes this in reverse and ends with
 * nativeCleanup.
 */
package com.ellaza.tts.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * All state is static and shared; the single instance exists only to own the Handler and the
 * listener callbacks, and the methods check mInited so that calls made before init only log.
 */
public final class OBDManager {

	// ============================================================
	// 内部常量
	/**
	 * OBD2广播ACTION
	 */
	private static final String OBD2_ACTION = "com.ellaza.obd.data.broadcast";
	/**
	 * 协议版本号
	 */
	private static final int PROTOCOL_VERSION = 1;
	/**
	 * 定时器首次体验的周期, 单位: 毫秒
	 */
	private static final long EXPERIENCE_INTERVAL = 10 * 1000;
	/**
	 * 心跳定时器的扫描周期, 单位: 毫秒
	 */
	private static final long PUMP_INTERVAL = 2 * 1000;
	/**
	 * 浮点精度
	 */
	private static final int FIXPT_FACTOR = 128;
	
	// ============================================================
	// 常量
	/**
	 * 事件类型
	 */
	public static final class Event {
		/**
		 * Used only inside the heartbeat as a "nothing to post" marker and never delivered.
		 * Payloads of the delivered events: connected and disconnected carry "",
		 * realtimeDataUpdated a RealtimeData copy, alarmDataUpdated an AlarmData,
		 * protocolIncompatible a String, and startServiceFailed and connectFailed an Integer
		 * reason.
		 */
		private static final int connecting = 0;
		/**
		 * 已连接
		 */
		public static final int connected = 1;

		// ------------------------------------------------------------
		// 数据事件
		/**
		 * 实时数据更新
		 */
		public static final int realtimeDataUpdated = 2;
		/**
		 * 告警数据更新
		 */
		public static final int alarmDataUpdated = 3;

		// ------------------------------------------------------------
		/**
		 * 已断开连接
		 */
		public static final int disconnected = 4;
		
		/**
		 * 协议不兼容: 错误时
		 * <p>
		 * 备注: Callback的第二个参数为一个String类型的字符串, 指出了不兼容的错误信息
		 */
		public static final int protocolIncompatible = 5;
		/**
		 * 开启服务失败
		 * <p>备注: Callback的第二个参数为一个整数: 
		 * <ul>
		 * <li>(1) 服务不可用</li>
		 * <li>(2) 有安卓OBD客户端在运行</li>
		 * <li>(3) 连接OBD客户端失败</li>
		 * <li>(4) 采集OBD2数据失败</li>
		 * </ul></p>
		 */
		public static final int startServiceFailed = 6;
		/**
		 * 连接OBD设备失败
		 */
		public static final int connectFailed = 7;
	}
	
	/**
	 * 告警类型
	 */
	public static final class AlarmType {
		/**
		 * 未知类型
		 */
		public static final int unknown		= -1;
		/**
		 * 温度过高
		 */
		public static final int temperature	= 0;
		/**
		 * 电瓶电压过低
		 */
		public static final int voltage		= 1;
		/**
		 * 速度过快
		 */
		public static final int speed		= 2;
		/**
		 * 连续驾驶时间太长
		 */
		public static final int tired		= 3;
		/**
		 * 故障码数据有更新
		 */
		public static final int errCode		= 4;
		/**
		 * 瞬时油耗数据有更新
		 */
		public static final int instantGasConsume = 5;
	}

	/**
	 * 告警数据类型
	 */
	public static final class AlarmDataType {
		/**
		 * 整数
		 */
		public static final int Integer		= 0;
		/**
		 * 浮点数
		 */
		public static final int Float		= 1;
		/**
		 * 字符串(以\0结尾)数据
		 */
		public static final int String		= 2;
	}

	/**
	 * 告警数据
	 */
	public static final class AlarmData {
		/**
		 * AlarmType value, taken unchecked from the broadcast's "type" extra.
		 */
		private int mType = 0;
		/**
		 * Selects which getter can decode mData; the other getters log a warning and return their
		 * default.
		 */
		private int mDataType = 0;
		/**
		 * Raw bytes from the broadcast; null when the "data" extra is missing, which every getter
		 * treats as invalid.
		 */
		private byte[] mData = null;
		
		/**
		 * Instances are built only by the broadcast receiver, so callers can read them but not
		 * forge them.
		 */
		private AlarmData(int type, int dataType, byte[] data) {
			mType = type;
			mDataType = dataType;
			mData = data;
		}

		/**
		 * 取告警类型
		 * @return 告警类型, 详见: AlarmType
		 */
		public int getType() {
			return mType;
		}

		/**
		 * 取数据类型
		 * @return 数据类型, 详见: AlarmDataType
		 */
		public int getDataType() {
			return mDataType;
		}

		/**
		 * 以Integer类型取数据
		 * @return 返回数据
		 */
		public int getInt() {
		    int result = 0;
		    // Needs at least four bytes and reads them little-endian; the masks undo sign
		    // extension, so bytes {0xFF,0,0,0} give 255 rather than -1, and {0x01,0x02,0,0} give
		    // 0x0201 = 513.
		    if (mDataType == AlarmDataType.Integer && mData != null && mData.length >= 4) {
		        result = (mData[0] & 0x000000FF)
		                 | ((mData[1] << 8) & 0x0000FF00)
		                 | ((mData[2] << 16) & 0x00FF0000)
		                 | ((mData[3] << 24) & 0xFF000000);
		    } else {
                Logger.w(1, "[OBDManager]", "The Data shouldn't be convert to integer!");
            }
			return result;
		}

		/**
		 * 以Float类型取数据
		 * @return 返回数据, 如果无效则返回0.0
		 */
		public float getFloat() {
		    float result = 0.0F;
            if (mDataType == AlarmDataType.Float && mData != null && mData.length >= 4) {
                // Same little-endian packing as getInt, reinterpreted as IEEE-754 bits:
                // {0,0,0x80,0x3F} form 0x3F800000, which gives 1.0f.
                int binary =
                        (mData[0] & 0x000000FF)
                        | ((mData[1] << 8) & 0x0000FF00)
                        | ((mData[2] << 16) & 0x00FF0000)
                        | ((mData[3] << 24) & 0xFF000000);
                result = Float.intBitsToFloat(binary);
            } else {
                Logger.w(1, "[OBDManager]", "The Data shouldn't be convert to float!");
            }
		    return result;
		}

		/**
		 * 以String类型取数据
		 * @return 返回字符串数据, 如果无效则返回空串: ""
		 */
		public String getString() {
		    String result = "";
		    if (mDataType == AlarmDataType.String && mData != null) {
		        // Decodes every byte with the platform charset, so a terminating zero byte stays
		        // in the result as a character.
		        result = new String(mData);
		    } else {
                Logger.w(1, "[OBDManager]", "The Data shouldn't be convert to string!");
            }
			return result;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder
			.append("AlarmData [")
			.append("type=")
			.append(mType)
			.append(", data=");
			
			// An unrecognised data type appends nothing after "data=", and no getter warning is
			// logged.
			if (mDataType == AlarmDataType.Integer) {
				builder.append(getInt());
			} else if (mDataType == AlarmDataType.Float) {
				builder.append(getFloat());
			} else if (mDataType == AlarmDataType.String) {
				builder.append(getString());
			}
			
			builder.append("]");

			return builder.toString();
		}
	}

	/**
	 * 错误码
	 */
	public static final class ErrorCode {
		/**
		 * 无错误
		 */
		public static final int none					= 0x0000;
		/**
		 * 服务不可用
		 */
		public static final int serviceIsNotEnabled		= 0x0001;
		/**
		 * 有安卓OBD客户端在运行
		 */
		public static final int obdAppIsRunning			= 0x0002;
		/**
		 * 连接OBD客户端失败
		 */
		public static final int connectFailed			= 0x0003;
		/**
		 * 连接OBD客户端后, 采集OBD2数据失败
		 */
		public static final int dataCollectFailed		= 0x0004;
	}

	/**
	 * 实时数据
	 */
	public static final class RealtimeData {
		/**
		 * 车速: 公里/时
		 */
		public int speed = 0;
		/**
		 * 转速
		 */
		public int rpm = 0;
		/**
		 * 瞬时油耗
		 */
		public float gasConsum = 0.0F;
		/**
		 * 瞬时油耗, 单位: 升/时
		 */
		public float gasConsumInLPerHour = 0.0F;
		/**
		 * 综合油耗
		 */
		public float driveCost = 0.0F;

		public RealtimeData() { }
		
		/**
		 * Field-by-field copy; the heartbeat uses it to hand listeners a snapshot that later
		 * broadcasts will not change.
		 */
		public RealtimeData(RealtimeData o) {
			speed					= o.speed;
			rpm						= o.rpm;
			gasConsum				= o.gasConsum;
			gasConsumInLPerHour		= o.gasConsumInLPerHour;
			driveCost				= o.driveCost;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("RealtimeData [")
					.append("speed=")
					.append(speed)
					.append(", rpm=")
					.append(rpm)
					.append(", gasConsum=")
					.append(gasConsum)
					.append(", gasConsumInLPerHour=")
					.append(gasConsumInLPerHour)
					.append(", driveCost=")
					.append(driveCost)
					.append("]");
			return builder.toString();
		}
	}

	// ============================================================
	// 数据成员
	private static final String TAG = "[OBDManager]";

	/**
	 * 是否已初始化
	 */
	private static volatile boolean mInited = false;
	
	/**
	 * 是否已打开服务
	 */
	private static volatile boolean mIsOpened = false;
	/**
	 * 上下文
	 */
	private static Context mContext = null;
	/**
	 * OBD2广播接收器
	 */
	private static OBD2BroadcastReceiver mOBD2BroadcastReceiver = null;
	/**
	 * 过滤器广播是否已注册
	 */
	private static volatile boolean mReceiverIsRegistered = false;
	/**
	 * 广播接收过滤器
	 */
	private static IntentFilter mIntentFilter = null;
	
	/**
	 * Listener队列
	 */
	private static ArrayList<InternalListenerItem> mListenerList = null;

	/**
	 * Heartbeat线程
	 */
	private static Thread mHeartbeatThread = null;
	/**
	 * 判断线程是否应该停止
	 */
	private static boolean mNeedStopped = false;
	/**
	 * Handler
	 */
	private static OBDManagerHandler mHandler = null;
	/**
	 * 上次数据更新的时间
	 */
	private static volatile long mLastDataUpdatedTimestamp = 0L;
	/**
	 * 实时数据
	 */
	private static RealtimeData mRealtimeData = null;
	/**
	 * 数据更新的锁定时间间隔
	 */
	private static volatile long mDataUpdateInterval = 10 * 1000;
	/**
	 * OBD是否已经联接
	 */
	private static volatile boolean mIsConnected = false;

	/**
	 * 瞬时数据队列
	 */
	private static ArrayList<AlarmData> mAlarmDataList = null;
	
	// ============================================================
	// 方法

	// ------------------------------------------------------------
	// 私有的静态函数
	// ------------------------------------------------------------
	/**
	 * OBD2广播接收器
	 */
	private class OBD2BroadcastReceiver extends BroadcastReceiver {

		/**
		 * Runs on the main thread, because registerReceiver is called without a scheduler Handler.
		 * Actions the filter does not name never reach this method.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("com.ellaza.obd.realtimedata.updated".equals(action)) {
				// Case1: 实时数据更新
				int pVersion = intent.getIntExtra("protocolVersion", PROTOCOL_VERSION);
				// A missing version extra defaults to the local version and counts as compatible;
				// only an older remote version is rejected, and newer ones are accepted.
				if (pVersion < PROTOCOL_VERSION) {
					Logger.w(TAG, "Protocol is incompatible: " + "Local: " + PROTOCOL_VERSION + "; Remote: " + pVersion);
					// Calls the listeners directly instead of going through mHandler, so this
					// event arrives on the receiver's thread.
					callback(Event.protocolIncompatible, "Local: " + PROTOCOL_VERSION + "; Remote: " + pVersion);
				} else {
					// Shares this lock with the heartbeat's snapshot, so a copy never mixes old
					// and new fields; the timestamp set here is what makes the heartbeat report
					// connected.
					synchronized (mRealtimeData) {
						mRealtimeData.speed = intent.getIntExtra("speed", 0);
						mRealtimeData.rpm = intent.getIntExtra("rpm", 0);
						mRealtimeData.gasConsum = intent.getFloatExtra("gasConsum", 0.0F);
						mRealtimeData.gasConsumInLPerHour = intent.getFloatExtra("gasConsumInLPerHour", 0.0F);
						mRealtimeData.driveCost = intent.getFloatExtra("driveCost", 0.0F);
						mLastDataUpdatedTimestamp = System.currentTimeMillis();
					}

					// 公里/时 -> 米/秒的定点数
					int kmPerHour = (mRealtimeData.speed * FIXPT_FACTOR * 10 + 18) / 36;
					// The previous line converts km/h to m/s scaled by FIXPT_FACTOR, adding 18
					// (half of 36) to round: 36 km/h gives (36*1280+18)/36 = 1280, which is 10 m/s
					// × 128.
					nativeCallback(true, new int[]{ kmPerHour });
				}
			} else if ("com.ellaza.obd.alarmdata.updated".equals(action)) {
				// Case2: 告警数据更新
				int type = intent.getIntExtra("type", -1);
				// -1 is both the default for a missing "type" extra and AlarmType.unknown, so such
				// alarms are logged and dropped.
				if (type != -1) {
					int dataType = intent.getIntExtra("dataType", 0);
					byte[] data = intent.getByteArrayExtra("data");
					// When connected the alarm is posted at once; otherwise it waits in
					// mAlarmDataList until the next heartbeat tick, which happens only while some
					// listener is registered.
					if (mIsConnected) {
						// 有连接时, 发送当前的告警数据
						Message msg = mHandler.obtainMessage();
						msg.what = Event.alarmDataUpdated;
						msg.obj = new AlarmData(type, dataType, data);
						mHandler.sendMessage(msg);
					} else {
						// 未连接时, 加入到队列中, 由心跳线程发送
						synchronized (mAlarmDataList) {
							mAlarmDataList.add(new AlarmData(type, dataType, data));
						}
					}
				} else {
					Logger.e(1, TAG, "Type of AlarmData is *UNKNOWN*!");
				}
			} else if ("com.ellaza.obd.startserver.failed".equals(action)) {
				// Case3: 启动服务失败
				int reasonIndex = intent.getIntExtra("reasonIndex", 0);
				// A reason of 0, including a missing extra, is ignored; nonzero values follow the
				// ErrorCode numbering.
				if (reasonIndex != 0) {
					Message msg = mHandler.obtainMessage();
					msg.what = Event.startServiceFailed;
					msg.obj = new Integer(reasonIndex);
					mHandler.sendMessage(msg);

					Logger.w(TAG, "Error on starting service: " + reasonIndex);
				}
			} else if ("com.ellaza.obd.connect.failed".equals(action)) {
		        // Case4: 连接OBD设备失败
                int reasonIndex = intent.getIntExtra("reasonIndex", 0);
                // Same rule as the start-failure case: only a nonzero reason is posted, boxed as
                // an Integer.
                if (reasonIndex != 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = Event.connectFailed;
                    msg.obj = reasonIndex;
                    mHandler.sendMessage(msg);
                    
                    Logger.w(TAG, "Error on connect to device: " + reasonIndex);
                }
            }
		}
	}

	/**
	 * OBD管理器外线程的Handler
	 */
	private static final class OBDManagerHandler extends Handler {
		/**
		 * Weak, so pending messages do not keep the manager alive; messages arriving after it is
		 * collected are dropped silently.
		 */
		WeakReference<OBDManager> mOBDManager = null;

		/**
		 * Uses the Handler constructor without a Looper argument, so it binds to the creating
		 * thread's Looper; the first caller of getInstance, or of init after cleanup, must have
		 * one.
		 */
		public OBDManagerHandler(OBDManager obdManager) {
			mOBDManager = new WeakReference<OBDManager>(obdManager);
		}

		@Override
		public void handleMessage(Message msg) {
			OBDManager obdManager = mOBDManager.get();
			if (obdManager != null) {
				obdManager.callback(msg.what, msg.obj);
			}
		}
	}
	
	/**
	 * 内部监听项
	 */
	private final class InternalListenerItem {
		/**
		 * Pairs a listener with its user data so callback can return that data unchanged with each
		 * event.
		 */
		public Listener mListener = null;
		public Object mUserData = null;
		
		public InternalListenerItem(Listener listener, Object userData) {
			mListener = listener;
			mUserData = userData;
		}
	}
	// ------------------------------------------------------------
	// 私有方法
	/**
	 * 构造函数
	 */
	private OBDManager() {
		// The fields are static, so each is created only when still null; mHandler is also
		// re-created by init after cleanup has cleared it.
		if (mListenerList == null) {
			mListenerList = new ArrayList<InternalListenerItem>();
		}
		
		if (mRealtimeData == null) {
			mRealtimeData = new RealtimeData();
		}

		if (mHandler == null) {
			mHandler = new OBDManagerHandler(this);
		}

		if (mAlarmDataList == null) {
	        mAlarmDataList = new ArrayList<AlarmData>();
	    }
	}

	/**
	 * 进行等价的回调
	 * @param event 事件
	 * @param data 附带的数据
	 */
	private void callback(int event, Object data) {
		// Delivery happens while this lock is held and the list is being iterated, so a listener
		// must not register or unregister from inside onObdEvent.
		synchronized (mListenerList) {
			for (InternalListenerItem item : mListenerList) {
				item.mListener.onObdEvent(event, data, item.mUserData);
			}
		}
	}

	private static native void nativeInit();
	
	private static native void nativeCleanup();
	
	/**
	 * Both callers pass true with a one-element array holding m/s × FIXPT_FACTOR.
	 */
	private static native void nativeCallback(boolean isSpeed, int[] data);

	// ------------------------------------------------------------
	// 公有静方法

	/**
	 * 取OBDSERVER的唯一实例
	 * 
	 * @return 唯一实例
	 */
	public static OBDManager getInstance() {
		// The holder class is initialised on first access, which builds the instance lazily and
		// thread-safely through class loading.
		return SingletonHolder.instance;
	}

	
	// ------------------------------------------------------------
	// 公共方法
	/**
	 * 初始化OBD系统
	 * @param context 上下文
	 */
	protected void init(Context context) {
		// Only the first call, or the first call after cleanup, does anything; repeat calls only
		// log an error.
		if (mInited == false) {
			Logger.d(TAG, "Before Initializing ...");

			mContext = context;
			if (mHandler == null) {
				mHandler = new OBDManagerHandler(this);
			}
			mOBD2BroadcastReceiver = new OBD2BroadcastReceiver();
			mIntentFilter = new IntentFilter();
			// 数据更新的广播
			mIntentFilter.addAction("com.ellaza.obd.alarmdata.updated"); 		// 仪表数据数据更新的广播
			mIntentFilter.addAction("com.ellaza.obd.realtimedata.updated");		// 实时数据数据更新的广播
			// 服务启动失败的广播
			mIntentFilter.addAction("com.ellaza.obd.startserver.failed");		// 服务启动失败的广播
			// 连接OBD失败的广播
			mIntentFilter.addAction("com.ellaza.obd.connect.failed");			// 连接失败的广播

			Logger.d(1, TAG, "Before native initializing ... ");
			// nativeInit runs before open registers the receiver, so the receiver's nativeCallback
			// calls come only after native setup; mInited must be true before open, which checks
			// it.
			nativeInit();
			mInited = true;
			open();
			Logger.d(1, TAG, "After native initializing ... ");

			Logger.d(1, TAG, "After Initializing ...");
		} else {
			Logger.e(1, TAG, "Has been initialized somewhere!");
		}
	}

	/**
	 * 打开OBD系统(注册广播)
	 */
	private static void open() {
		// Requires init. Registering twice is prevented by mIsOpened, which only close clears.
		if (mInited) {
			Logger.d(1, TAG, "[open] -> Before registering the OBD2 broadcast receiver");
			if (mIsOpened == false) {
				// Clears the connection flag so the heartbeat reports a fresh connected event once
				// data arrives.
				mIsConnected = false;

				// 注册广播
				mContext.registerReceiver(mOBD2BroadcastReceiver, mIntentFilter);
				mReceiverIsRegistered = true;
				mIsOpened = true;
			} else {
				Logger.w(TAG, "[open] -> Has been opened!");
			}
			Logger.d(TAG, "[open] -> After registering the OBD2 broadcast receiver");
		} else {
			Logger.e(TAG, "[open] -> Uninitialized!");
		}
	}

	/**
	 * 关闭OBD系统(注销广播)
	 */
	private static void close() {
		// Called only from cleanup. It stops the heartbeat before unregistering the receiver.
		if (mInited) {
			Logger.d(TAG, "[close] -> Before unregistering the OBD2 broadcast receiver");
			if (mIsOpened) {
				mIsOpened = false;
				mNeedStopped = true;

				if (mHeartbeatThread != null) {
					try {
						// Can block for up to about one PUMP_INTERVAL, because the thread checks
						// mNeedStopped only once per loop, after its sleep.
						mHeartbeatThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHeartbeatThread = null;
				}

				if (mReceiverIsRegistered) {
					mContext.unregisterReceiver(mOBD2BroadcastReceiver);
				}
				mReceiverIsRegistered = false;
			} else {
				Logger.w(TAG, "[close] -> Has been closed!");
			}
			Logger.d(TAG, "[close] -> After registering the OBD2 broadcast receiver");
		} else {
			Logger.e(TAG, "[close] -> Uninitialized!");
		}
	}
	
	/**
	 * 反初始化OBD系统
	 */
	protected void cleanup() {
		// Order matters: close stops the thread and unregisters the receiver, then listeners are
		// dropped, and native cleanup runs last once nothing can call nativeCallback.
		if (mInited) {
			if (mIsOpened) {
				close();
			}
			mInited = false;
			mContext = null;
			mOBD2BroadcastReceiver = null;
			mIntentFilter = null;
			
			synchronized (mListenerList) {
				mListenerList.clear();
			}
			
			mNeedStopped = true;
			// Normally already null after close; this covers a heartbeat left running when
			// mIsOpened was false.
			if (mHeartbeatThread != null) {
				try {
					mHeartbeatThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHeartbeatThread = null;
			}

			// Cleared so the next init rebuilds a Handler; the constructor will not run again
			// because the instance is a singleton.
			mHandler = null;

			Logger.d(TAG, "Before native cleanup ... ");
			nativeCleanup();
			Logger.d(TAG, "After native cleanup ... ");
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	

	/**
	 * 注册回调函数
	 * @param listener 监听器
	 * @param userData 回调时原样传回的用户数据
	 */
	public void registerListener(Listener listener, Object userData) {
	    // Listeners are kept in registration order and duplicates are allowed. A single heartbeat
	    // thread serves all of them and is started only when none is running.
	    if (mInited) {
    		if (listener != null) {
    			InternalListenerItem item = new InternalListenerItem(listener, userData);
    			synchronized (mListenerList) {
    				mListenerList.add(item);
    
    				if (mHeartbeatThread == null) {
    					mNeedStopped = false;
    					mHeartbeatThread = new Thread(new Runnable() {
    
    						@Override
    						public void run() {
    							// Each tick classifies how fresh the data is, posts at most one
    							// state event, flushes queued alarms and then sleeps
    							// PUMP_INTERVAL.
    							while (mNeedStopped == false) {
    								long timestamp = System.currentTimeMillis();
    								int event = Event.connecting;
    								RealtimeData realtimeData = null;
    
    								// Copied under the receiver's lock, then posted, so listeners
    								// never see a half-updated record.
    								synchronized (mRealtimeData) {
    									realtimeData = new RealtimeData(mRealtimeData);
    								}
    
    								// mLastDataUpdatedTimestamp starts at 0, so early ticks are
    								// stale. With a 10000 ms interval and the last update 12000 ms
    								// ago, the state becomes disconnected if it was connected; if
    								// it was never connected, nothing is posted.
    								if (timestamp - mLastDataUpdatedTimestamp > mDataUpdateInterval) {
    									// 1. 丢包
    									if (mIsConnected) {
    										mIsConnected = false;
    										event = Event.disconnected;
    									}
    								} else {
    									// 2. 正在更新数据
    									if (mIsConnected) {
    										// 送出更新消息
    										event = Event.realtimeDataUpdated;
    									} else {
                                            // 3. 刚刚连接上
    										mIsConnected = true;
    										event = Event.connected;
    									}
    								}
    
    								// Obtained on every tick but sent only for a real event; the
    								// "connecting" path just logs.
    								Message msg = mHandler.obtainMessage();
    								if (event != Event.connecting) {
    									msg.what = event;
    								    if (event == Event.realtimeDataUpdated) {
    									    msg.obj = realtimeData;
								        } else {
								            // Connected and disconnected events carry an empty
								            // string rather than null.
								            msg.obj = "";
    		    					    }
    									msg.sendToTarget();
    								} else {
                                        Logger.d(1, TAG, "Connecting ...");
                                        Logger.d(1, TAG, "Service `com.ellaza.obd.CompactObdService` is startup: "
                                                + NativeEnv.isServiceRunning("com.ellaza.obd.CompactObdService"));
    								}

                                    // 4. 处理瞬时数据更新
                                    synchronized (mAlarmDataList) {
                                        // Runs on every tick whatever the connection state, so
                                        // queued alarms reach listeners after that tick's state
                                        // event and at most one PUMP_INTERVAL late.
                                        if (mAlarmDataList.size() > 0) {
                                            for (AlarmData data : mAlarmDataList) {
                                                msg = mHandler.obtainMessage();
                                                msg.what = Event.alarmDataUpdated;
                                                msg.obj = data;
                                                msg.sendToTarget();
                                            }

                                            mAlarmDataList.clear();
                                        }
                                    }

        							try {
        								Thread.sleep(PUMP_INTERVAL);
        							} catch (InterruptedException e) {
        								e.printStackTrace();
        							}
    							}
    						}
    					});
    					mHeartbeatThread.setName("ObdHeartbeat");
    					// A daemon thread, so it does not keep the process from exiting if nobody
    					// calls unregister or cleanup.
    					mHeartbeatThread.setDaemon(true);
    					mHeartbeatThread.start();
    				}
    			}
    		} else {
    			Logger.e(TAG, "[registerListener] -> Listener is null!");
    		}
	    } else {
            Logger.e(TAG, "[registerListener] -> Uninitialized!");
        }
	}

	/**
	 * 取消回调函数
	 * @param listener 监听器
	 */
	public void unregisterListener(Listener listener) {
	    // Removes only the first entry whose listener equals the given one, so a listener
	    // registered twice needs two calls.
	    if (mInited) {
    		if (listener != null) {
    			synchronized (mListenerList) {
    				Iterator<InternalListenerItem> iter = mListenerList.iterator();
    				while (iter.hasNext()) {
    					InternalListenerItem e = iter.next();
    					if (listener.equals(e.mListener)) {
    						iter.remove();
    						break;
    					}
    				}
    
    				// When the last listener leaves, the heartbeat is stopped and joined while the
    				// list lock is held; a later registerListener starts a new thread.
    				if (mListenerList.isEmpty()) {
    					mNeedStopped = true;
    					if (mHeartbeatThread != null) {
    						try {
    							mHeartbeatThread.join();
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
    						mHeartbeatThread = null;
    					}
    				}
    			}
    		} else {
    			Logger.e(TAG, "[unregisterListener] -> Listener is null!");
    		}
	    } else {
            Logger.e(TAG, "[registerListener] -> Uninitialized!");
        }
	}

	/**
	 * 设置丢包的延迟, 单位: 毫秒
	 * <p> 注意: 最小值为2000
	 * @param interval 延迟
	 */
	public void setLostDelay(long interval) {
	    if (mInited) {
    		// Values below 2000 ms are raised to 2000, so 1500 becomes 2000. The heartbeat reads
    		// the new value on its next tick.
    		if (interval < 2000) {
    			Logger.w(TAG, "The minimum value is: 2000");
    			mDataUpdateInterval = 2000;
    		} else {
    			mDataUpdateInterval = interval;
    		}
	    } else {
            Logger.e(TAG, "[setLostDelay] -> Uninitialized!");
        }
	}

	/**
	 * 强制更新车速
	 * @param speed 车速, 单位: 公里/时
	 */
	public void updateSpeed(float speed) {
	    if (mInited) {
    		// Converts km/h to m/s scaled by FIXPT_FACTOR, rounding half up for non-negative
    		// input: 36 km/h gives 36/3.6*128 + 0.5 = 1280.5, truncated to 1280, the same scale
    		// the receiver uses.
    		int kmHour = (int)(speed / 3.6f * FIXPT_FACTOR + 0.5f);
    		int[] data = { kmHour };
    		nativeCallback(true, data);
	    } else {
            Logger.e(TAG, "[updateSpeed] -> Uninitialized!");
        }
	}

	/**
	 * listener接口类
	 * 
	 */
	public interface Listener {
		/**
		 * 系统事件
		 * 
		 * @param event
		 *            事件类型, 详见: Event
		 * @param data
		 *            附带的数据
		 * @param userData
		 *            注册时传入的用户数据
		 */
		void onObdEvent(int event, Object data, Object userData);
	}

	
	// ============================================================
	// 单例模式
	private static class SingletonHolder {
		/**
		 * Runs the private constructor once, on the first getInstance call.
		 */
		public static final OBDManager instance = new OBDManager();
	}
}
