/*
 * Runs the phone side of a head-unit link. startWeLink opens the message and data channels and an
 * authorizer, whose callbacks funnel into handleText and the anonymous listeners below. Those
 * callbacks share the fields headUnit, connected, licensed and topApp. A main-thread watchdog
 * checks each second for silence longer than DISCONNECT_TIMEOUT. Connecting starts the
 * foreground-app monitor, authorization starts or stops screen streaming, and disconnecting undoes
 * both and clears the head-unit data. Nothing is sent before startWeLink or after destroy, because
 * the channel fields are null then.
 */
package com.meldeza.android.welink.muapi;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meldeza.android.welink.control.AppConfig;
import com.meldeza.android.welink.control.CommandFactory;
import com.meldeza.android.welink.control.ControlCallback;
import com.meldeza.android.welink.control.DataChannel;
import com.meldeza.android.welink.control.DataSink;
import com.meldeza.android.welink.control.HeartbeatCommand;
import com.meldeza.android.welink.control.InputListener;
import com.meldeza.android.welink.control.MsgChannelController;
import com.meldeza.android.welink.control.WeLinkScreenController;
import com.meldeza.android.welink.control.WelinkCode;
import com.meldeza.android.welink.model.HeadUnitInfo;
import com.meldeza.android.welink.model.VersionInfo2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手机端车机互联接口。
 * 消息通道（MsgChannelController）上车机发来的文本帧是JSON命令：
 * onHeartbeat（心跳）、onHuInfo（握手：车机名称、SN、蓝牙地址、版本与能力）、onHuState（状态码）、
 * onTouch（触摸），其余命令交给onDataReceive；类型12的帧是车机麦克风录音。
 * 收到车机的握手（onHuInfo）即为已连接（状态2，此时车机能力已知），3秒收不到任何帧为断开（状态7）。
 * 数据通道（DataChannel）：0x0D帧为通道0的JSON，0x10帧为通道1的数据块。
 * 握手后按车机地址做授权，授权结果命令发给车机；只有授权有效时才启动投屏。
 */
public final class WLMuManager {
	public static final String SDK_MU_VERSION = "V1.7.118051401";
	static final long DISCONNECT_TIMEOUT = 3000;
	private static WLMuManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AppConfig config;
	private WLMuHelperListener listener;
	private MsgChannelController msgChannel;
	private DataChannel dataChannel;
	private DefaultLicenseAuthorizer authorizer;
	private boolean started;
	/**
	 * volatile because the reader thread writes lastReceived in onInput while the main-thread
	 * watchdog reads it, and connected is read from several callbacks.
	 */
	private volatile boolean connected;
	private volatile long lastReceived;
	private HeadUnitInfo headUnit;
	private boolean licensed;
	private String topApp = "";

	public static synchronized WLMuManager getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the singleton from retaining an Activity; the
			// context argument of later calls is ignored.
			instance = new WLMuManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** 已创建的实例，未创建时为null */
	static synchronized WLMuManager peekInstance() {
		// Does not create an instance, so ControlManager can skip sending when the manager was
		// never set up.
		return instance;
	}

	private WLMuManager(Context context) {
		this.context = context;
		this.config = AppConfig.getInstance(context);
	}

	public void setOnWLMuHelperListener(WLMuHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * 打开消息通道与数据通道，等待车机接入
	 */
	public void startWeLink() {
		// The started flag makes repeated calls no-ops until destroy resets it.
		if (started) {
			return;
		}
		started = true;
		msgChannel = new MsgChannelController(context, inputListener);
		msgChannel.start5();
		dataChannel = new DataChannel(context, dataSink);
		dataChannel.start3();
		authorizer = new DefaultLicenseAuthorizer(context, authorizationListener);
		// This mode matches the value authorizationListener.getMode returns.
		authorizer.setMode(WelinkCode.WELINK_AUTH_OFFLINE_ONLINE);
		// The first check runs one second after start, and the watchdog reschedules itself while
		// started is true.
		handler.postDelayed(watchdog, 1000);
	}

	public void destroy() {
		if (!started) {
			return;
		}
		started = false;
		// The watchdog is removed first, so it cannot fire while the channels are stopping. A live
		// connection is reported as disconnected before the channels close, and clearing the
		// channel fields turns later sends into no-ops.
		handler.removeCallbacks(watchdog);
		if (connected) {
			onDisconnected();
		}
		msgChannel.stop();
		dataChannel.stop();
		msgChannel = null;
		dataChannel = null;
	}

	public void enableBluetooth() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Only an existing, disabled adapter is enabled; a SecurityException from the call is
			// only logged.
			if (adapter != null && !adapter.isEnabled()) {
				adapter.enable();
			}
		} catch (SecurityException e) {
			debug("enableBluetooth: " + e.getMessage());
		}
	}

	/** 通过消息通道发给车机的JSON命令 */
	public void sendData(String json) {
		if (msgChannel != null) {
			msgChannel.sendMessage(json);
		}
	}

	/** 通过消息通道发给车机的二进制帧，type为帧类型（如10为二维码图片） */
	public void sendData(byte[] data, int type) {
		if (msgChannel != null) {
			// The frame is handed to the channel through setPendingData rather than written here.
			msgChannel.setPendingData(data, type);
		}
	}

	/** 通过数据通道发给车机：channel 0 为JSON（0x0D帧），1 为数据块（0x10帧） */
	public void sendDataToHu(byte[] data, int channel) {
		if (dataChannel != null) {
			// Channel 0 maps to frame type 0x0D and every other value to 0x10, so channel 2 is
			// also sent as a data block.
			dataChannel.send(data, channel == 0 ? 0x0D : 0x10);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isHuSupportCall() {
		return headUnit != null && headUnit.isSupportCall();
	}

	public boolean isHuSupportRecording() {
		return headUnit != null && headUnit.isSupportRecording();
	}

	public int getRecordDefault() {
		// Without a handshake the head-unit mode is assumed; after one, a missing recordDefault
		// reads as 0.
		return headUnit == null ? WelinkCode.RECORD_MODE_HU : headUnit.getRecordDefault();
	}

	/** 请车机开始发送麦克风录音（类型12的帧） */
	public void startRecord() {
		sendData(CommandFactory.createCommand("onStartRecord", null));
	}

	public void stopRecord() {
		sendData(CommandFactory.createCommand("onStopRecord", null));
	}

	public void isVoiceFront(boolean front) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("state", front);
		} catch (JSONException e) {
			return;
		}
		sendData(CommandFactory.createCommand("onVoiceFront", extData));
	}

	public String getTopAppPackageName() {
		return topApp;
	}

	public ArrayList<String> getApplist() {
		return config.getWhitelist();
	}

	public void addApplist(List<String> packages) {
		config.addWhitelist(packages);
	}

	public void removeApplist(String packageName) {
		config.removeWhitelist(packageName);
	}

	/**
	 * 按am start的参数启动界面，支持 -n 包名/类名 与 --ei 键 整数值
	 */
	public void adbStartApp(String args) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Tokens are split on runs of whitespace, and the loop stops before the last token because
		// each handled flag needs a following token. Example: "-n com.a/.Main --ei mode 3" sets
		// the component from token 1, then puts extra mode=3 from tokens 3 and 4, leaving i at 4.
		String[] parts = args.trim().split("\\s+");
		for (int i = 0; i < parts.length - 1; i++) {
			if ("-n".equals(parts[i])) {
				// An unparseable component string is ignored, and the intent is left without a
				// component.
				ComponentName component = ComponentName.unflattenFromString(parts[++i]);
				if (component != null) {
					intent.setComponent(component);
				}
			} else if ("--ei".equals(parts[i]) && i + 2 < parts.length) {
				try {
					intent.putExtra(parts[i + 1], Integer.parseInt(parts[i + 2]));
				} catch (NumberFormatException e) {
					debug("adbStartApp: " + args);
				}
				// The key and value are skipped even when the value is not a number, so parsing
				// resumes after them.
				i += 2;
			}
		}
		// NEW_TASK is required because the stored context is normally the application context, not
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// A missing activity or any other runtime failure is only logged.
			context.startActivity(intent);
		} catch (RuntimeException e) {
			debug("adbStartApp: " + e.getMessage());
		}
	}

	public String getHuVersion() {
		// Until a handshake arrives, or after a disconnect clears headUnit, these version getters
		// return empty strings and getOsVersion returns 0.
		return headUnit == null ? "" : headUnit.getHuVersion();
	}

	public String getAppHuVersion() {
		return headUnit == null ? "" : headUnit.getAppHuVersion();
	}

	public String getVersionCode() {
		return headUnit == null ? "" : headUnit.getVersionCode();
	}

	public String getSdkHuVersion() {
		return headUnit == null ? "" : headUnit.getSdkHuVersion();
	}

	public String getSdkMuVersion() {
		return SDK_MU_VERSION;
	}

	public String getEngineVersion() {
		return headUnit == null ? "" : headUnit.getEngineVersion();
	}

	public String getPlatform() {
		return headUnit == null ? "" : headUnit.getPlatform();
	}

	public int getOsVersion() {
		return headUnit == null ? 0 : headUnit.getOsVersion();
	}

	public String getHuSnCode() {
		return headUnit == null ? "" : headUnit.getSnCode();
	}

	public String getGuid() {
		return headUnit == null ? "" : headUnit.getGuid();
	}

	/** 让车机模拟触摸（ControlManager） */
	void sendTouchCommand(int action, int[] x, int[] y) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("action", action);
			// x and y are sent as separate arrays; their lengths are not compared here.
			extData.put("x", new org.json.JSONArray(x));
			extData.put("y", new org.json.JSONArray(y));
		} catch (JSONException e) {
			return;
		}
		sendData(CommandFactory.createCommand("onTouchCommand", extData));
	}

	// ---------------------------------------------------------------------------------------

	/** 车机发来的文本帧，在主线程 */
	void handleText(String text) {
		JSONObject command;
		String method;
		try {
			// A frame without a command object or a method string is dropped with a debug note.
			command = new JSONObject(text).getJSONObject("command");
			method = command.getString("method");
		} catch (JSONException e) {
			debug("bad frame: " + text);
			return;
		}
		JSONObject extData = command.optJSONObject("extData");
		if (extData == null) {
			// An empty extData keeps the opt calls below working, returning defaults such as 0 for
			// a missing state or coordinate.
			extData = new JSONObject();
		}
		if ("onHuInfo".equals(method)) {
			// The handshake is stored before the connect check, so the first onHuInfo both
			// connects and, further down, starts authorization.
			headUnit = HeadUnitInfo.fromJson(extData);
		}
		// A frame received while disconnected reconnects only if headUnit is set. onDisconnected
		// clears it, so a heartbeat alone cannot restore the connection; only a new onHuInfo can.
		// This order also delivers STATUS_CONNECTED before the SN and Bluetooth states.
		if (!connected && headUnit != null) {
			onConnected();
		}
		if (HeartbeatCommand.METHOD.equals(method)) {
			// Heartbeats only refresh lastReceived, which onText has already done, so they stop
			// here.
			return;
		}
		if ("onHuInfo".equals(method)) {
			// Each handshake resets licensing and the authorizer before authorizing the new MAC,
			// so a repeated onHuInfo starts authorization over.
			licensed = false;
			authorizer.resetState();
			authorizer.authorize(new VersionInfo2(headUnit.getMac()));
			if (!TextUtils.isEmpty(headUnit.getSnCode())) {
				// The SN and Bluetooth address are reported only when the handshake carried them.
				deliverState(WelinkCode.STATUS_RECEIVE_SN, headUnit.getSnCode());
			}
			if (!TextUtils.isEmpty(headUnit.getBtAddress())) {
				deliverState(WelinkCode.STATUS_BT_ADDRESS, headUnit.getBtAddress());
			}
		} else if ("onHuState".equals(method)) {
			deliverState(extData.optInt("state"), extData.opt("data"));
		} else if ("onTouch".equals(method)) {
			if (listener != null) {
				// The touch JSON supplies x, y and action, and action becomes the event argument.
				listener.onTouchReceive(extData.optInt("x"), extData.optInt("y"), extData.optInt("action"));
			}
		} else if (listener != null) {
			// Unrecognised methods pass the whole original frame text, not just extData.
			listener.onDataReceive(text);
		}
	}

	private void onConnected() {
		connected = true;
		// The timeout window restarts at connection time, so the watchdog measures from here.
		lastReceived = SystemClock.uptimeMillis();
		config.startTopAppMonitor(controlCallback);
		deliverState(WelinkCode.STATUS_CONNECTED, null);
	}

	private void onDisconnected() {
		connected = false;
		// Clearing headUnit makes the capability and version getters fall back to their defaults,
		// and means a new handshake is needed to reconnect.
		headUnit = null;
		licensed = false;
		topApp = "";
		config.stopTopAppMonitor();
		// The monitor and screen streaming are stopped before listeners hear of the disconnect.
		config.stopScreen();
		deliverState(WelinkCode.STATUS_DISCONNECTED, null);
	}

	private void deliverState(int state, Object data) {
		if (listener != null) {
			listener.onStateChanged(state, data);
		}
	}

	private void debug(String text) {
		// Debug text needs both a listener and the welink.debug property.
		if (listener != null && ExecutorHelper.isDebugEnabled()) {
			listener.onDebugText(text);
		}
	}

	private void post(Runnable runnable) {
		handler.post(runnable);
	}

	private final Runnable watchdog = new Runnable() {
		@Override
		public void run() {
			// Example: with the last frame at 10000 ms uptime, the check at 13001 sees 3001 > 3000
			// and disconnects. Checks run once a second, so detection can take up to about four
			// seconds after the last frame.
			if (connected && SystemClock.uptimeMillis() - lastReceived > DISCONNECT_TIMEOUT) {
				onDisconnected();
			}
			if (started) {
				// Rescheduling stops once destroy clears started, and destroy also removes any
				// pending run.
				handler.postDelayed(this, 1000);
			}
		}
	};

	private final InputListener inputListener = new InputListener() {
		@Override
		public void onText(String text) {
			// Every frame, even an unparseable one, refreshes the timeout before it is handled.
			lastReceived = SystemClock.uptimeMillis();
			handleText(text);
		}

		@Override
		public void onInput(final byte[] data) {
			lastReceived = SystemClock.uptimeMillis();
			// Recording data arrives on the reader thread and is posted so the listener receives
			// it on the main thread.
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onReceiveRecordDataChanncel(data);
					}
				}
			});
		}

		@Override
		public void setPath(String path) {
			debug(path);
		}
	};

	private final DataSink dataSink = new DataSink() {
		@Override
		public void onClosed() {
			debug("data channel accepted");
		}

		@Override
		public void onData(final byte[] data) {
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onReceiveDataChanncel(data, 0);
					}
				}
			});
		}

		@Override
		public void onDataChunk(byte[] data, int type) {
			// Unlike onData, chunks are delivered without posting, on whichever thread calls
			// onDataChunk. Type 0 carries data on channel 1, and any other type is reported as a
			// send error.
			if (listener == null) {
				return;
			}
			if (type == 0) {
				listener.onReceiveDataChanncel(data, 1);
			} else {
				listener.onError(WelinkCode.STATUS_DATASEND_ERR, null);
			}
		}
	};

	private final ControlCallback controlCallback = new ControlCallback() {
		// The last readiness reported to listeners, used to drop repeats; onDisconnected resets it
		// so the next ready report goes through.
		private boolean available;

		@Override
		public String getAddress() {
			return topApp;
		}

		@Override
		public void setAddress(String address) {
			// The monitor records the foreground app in topApp, which getTopAppPackageName returns
			// and onDisconnected clears.
			topApp = address;
		}

		@Override
		public HeadUnitInfo getDeviceInfo() {
			return headUnit;
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected() {
			available = false;
		}

		@Override
		public void onError(final String app) {
			// Posted so the listener sees the app change on the main thread.
			post(new Runnable() {
				@Override
				public void run() {
					deliverState(WelinkCode.STATUS_TOPAPPLIST_CHANGED, app);
				}
			});
		}

		@Override
		public void onMessage(String message) {
			debug(message);
		}

		/** 白名单应用进入或离开前台时通知：20 可用，21 不可用 */
		@Override
		public void onStatusChanged(final boolean ready, boolean notReady, String info, boolean log) {
			// Only ready is used: the sequence true, true, false delivers STATUS_AVAIL_TRUE once,
			// then STATUS_AVAIL_FALSE.
			if (ready == available) {
				return;
			}
			available = ready;
			post(new Runnable() {
				@Override
				public void run() {
					// connected is checked when the post runs, so a report queued just before a
					// disconnect is dropped.
					if (connected) {
						deliverState(ready ? WelinkCode.STATUS_AVAIL_TRUE : WelinkCode.STATUS_AVAIL_FALSE, null);
					}
				}
			});
		}
	};

	private final WeLinkScreenController.ScreenCallback screenCallback = new WeLinkScreenController.ScreenCallback() {
		@Override
		public HeadUnitInfo getModel() {
			return headUnit;
		}

		@Override
		public void onConnected() {
			debug("screen connected");
		}

		@Override
		public void onData(byte[] buf, int len) {
			// Copies exactly len bytes, so only the filled part of buf goes out, as a channel-1
			// (0x10) data block.
			sendDataToHu(Arrays.copyOf(buf, len), 1);
		}

		@Override
		public void onMessage(String log) {
			debug(log);
		}

		@Override
		public void onEvent(int what, Object obj) {
			debug("screen event " + what);
		}
	};

	private final AuthorizationListener authorizationListener = new AuthorizationListener() {
		@Override
		public int getMode() {
			return WelinkCode.WELINK_AUTH_OFFLINE_ONLINE;
		}

		@Override
		public boolean isReady() {
			// Both report the current connection state.
			return connected;
		}

		@Override
		public boolean isActive() {
			return connected;
		}

		@Override
		public void setLicensed(boolean value) {
			licensed = value;
			// A valid license starts JPEG streaming at the handshake size, which defaults to
			// 1280x720; startScreen stops any earlier controller first. A revoked license, or a
			// missing head unit, stops streaming.
			if (value && headUnit != null) {
				config.startScreen(screenCallback, WelinkCode.DATA_CODEC_JPEG, headUnit.getWidth(), headUnit.getHeight());
			} else {
				config.stopScreen();
			}
		}

		/** 授权结果命令：发给车机，未授权时也通知监听（19） */
		@Override
		public void setUrl(String url) {
			sendData(url);
			// Whether the auth error state is also raised depends on licensed at this moment, so
			// an earlier setLicensed(true) suppresses it.
			if (!licensed) {
				deliverState(WelinkCode.STATUS_ERROR_CODE_AUTH, url);
			}
		}

		@Override
		public void setAppAuthorized(boolean authorized) {
		}

		@Override
		public void setPath(String path) {
			debug(path);
		}

		@Override
		public void setAuthorizedApps(ArrayList<String> list) {
		}
	};
}
