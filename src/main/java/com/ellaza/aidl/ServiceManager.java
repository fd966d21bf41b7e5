/*
 * Client-side singleton that binds to the relay service, registers one AIDLCallback under a client
 * id, and fans incoming messages out to local ResultCallback listeners. startAssistantService
 * resolves and binds the service, onServiceConnected registers the callback, and the send methods
 * forward commands through the bound interface, returning false while unbound. A disconnection
 * removes the callback and binds again, and a broadcast reporting a link state of true also
 * rebinds with the last client id. stopAssistantService tears everything down only once no
 * listeners remain.
 */
package com.ellaza.aidl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceManager {

	/**
	 * Created by the first getInstance call and kept for the process; the context passed first is
	 * held for its lifetime.
	 */
	private static ServiceManager instance;
	private Context context;
	private IMyAidlService service;
	/**
	 * Set by startAssistantService and reused for registration on connect, for rebinding and as
	 * the sender id in sendAIDLCommandToAndBackApp.
	 */
	private String clientId;
	/**
	 * One binder callback per manager, created in the constructor, so every registration passes
	 * the same binder.
	 */
	private AIDLCallback callback;
	private List<ResultCallback> resultCallbacks = new ArrayList<ResultCallback>();

	public interface ResultCallback {
		void callBack(String result);
		void onDataReceive(String packageName, String commandData);
	}

	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects JSON shaped like
			// {"command":{"method":"adjustLinkState","extData":{"linkState":true}}}; any other
			// shape, a false state, or a missing extra (a null string makes JSONObject throw)
			// leads to no action.
			String commandData = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
			try {
				JSONObject jsonObject = new JSONObject(commandData);
				if (jsonObject.has("command")) {
					JSONObject command = jsonObject.getJSONObject("command");
					if (command.has("method") && command.getString("method").equals("adjustLinkState")) {
						if (command.has("extData")) {
							JSONObject extData = command.getJSONObject("extData");
							if (extData.has("linkState")) {
								boolean linkState = extData.getBoolean("linkState");
								if (linkState) {
									// Rebinds only if startAssistantService has already stored a
									// non-empty id.
									if (!TextUtils.isEmpty(clientId)) {
										startAssistantService(clientId);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
			try {
				// The callback is registered on every connection, including reconnections after
				// onServiceDisconnected.
				service = IMyAidlService.Stub.asInterface(serviceBinder);
				if (service != null && callback != null) {
					service.registerClient(clientId, callback);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				MyAidlService.removeCallback(clientId);
				// Clearing the reference makes the send methods return false until the next
				// connection.
				service = null;
				startAssistantService(clientId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private ServiceManager(Context context) {
		this.context = context;
		callback = new AIDLCallback.Stub() {
			@Override
			public void callBackResult(String command) throws RemoteException {
				// Listeners are walked by index and null entries skipped; each receives the same
				// command string.
				for (int i = 0; i < resultCallbacks.size(); i++) {
					ResultCallback resultCallback = resultCallbacks.get(i);
					if (resultCallback != null) {
						resultCallback.callBack(command);
					}
				}
			}
			@Override
			public void callBackResultAndBack(String packageName, String commandData) throws RemoteException {
				for (int i = 0; i < resultCallbacks.size(); i++) {
					ResultCallback resultCallback = resultCallbacks.get(i);
					if (resultCallback != null) {
						resultCallback.onDataReceive(packageName, commandData);
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.meldeza.action.COMMAND_SEND");
		// Registered once at construction and unregistered only in stopAssistantService.
		this.context.registerReceiver(commandReceiver, filter);
	}

	/**
	 * Only the first context is kept; later calls return the existing instance and ignore their
	 * argument.
	 */
	public static synchronized ServiceManager getInstance(Context context) {
		synchronized (ServiceManager.class) {
			if (instance == null) {
				instance = new ServiceManager(context);
			}
		}
		return instance;
	}

	public boolean isServiceAvailable() {
		return service != null;
	}

	public void startAssistantService(String clientId) {
		if (context != null) {
			try {
				this.clientId = clientId;
				Intent mIntent = new Intent();
				mIntent.setAction("com.ellaza.aidl.assistant.MyAidlService");
				// Newer platforms require an explicit intent to bind a service
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Intent explicitIntent = null;
					List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(mIntent, 0);
					if (resolveInfos != null && !resolveInfos.isEmpty()) {
						ResolveInfo serviceInfo = resolveInfos.get(0);
						String packageName = serviceInfo.serviceInfo.packageName;
						String className = serviceInfo.serviceInfo.name;
						ComponentName component = new ComponentName(packageName, className);
						explicitIntent = new Intent(mIntent);
						explicitIntent.setComponent(component);
					} 
					context.bindService(explicitIntent, serviceConnection, Context.BIND_AUTO_CREATE);
				} else {
					context.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
				}
			} catch (Exception e) {
				Log.e("message", "exception:" + e.getMessage());
			}
		}
	}

	public void stopAssistantService() {
		if (context != null) {
			try {
				// Teardown runs only when connected and no listeners remain; otherwise the call
				// does nothing, so callers remove their ResultCallback first.
				if (service != null && resultCallbacks.size() == 0) {
					service.unRegisterClient(clientId, callback);
					context.unbindService(serviceConnection);
					context.unregisterReceiver(commandReceiver);
					service = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void registerClient(String clientId) {
		try {
			if (service != null && callback != null) {
				service.registerClient(clientId, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addResultCallback(ResultCallback callback) {
		if (this.callback != null) {
			// Duplicates are allowed, so a listener added twice is notified twice and needs two
			// removals, since List.remove drops only the first match.
			resultCallbacks.add(callback);
		}
	}

	public void removeResultCallback(ResultCallback callback) {
		if (this.callback != null) {
			resultCallbacks.remove(callback);
		}
	}

	public void setDebug(boolean debug) {
		// Sets the static flag that both classes check before logging.
		DebugConfig.debug = debug;
	}

	public boolean sendAIDLCommandToAll(String commandData) {
		if (service != null) {
			try {
				service.sendCommandToAll(commandData);
				// True means only that the call reached the service; delivery happens later there.
				return true;
			} catch (RemoteException e) {

			}
		}
		return false;
	}

	public boolean sendAIDLCommandToApp(String receiveId, String commandData) {
		if (service != null) {
			try {
				service.sendCommandToApp(receiveId, commandData);
				return true;
			} catch (RemoteException e) {
				Log.e("message", "exception:" + e.getMessage());
			}
		}
		return false;
	}

	public boolean sendAIDLCommandToAndBackApp(String receiveId, String commandData) {
		if (service != null) {
			try {
				// Sends this manager's clientId as the sender, which the receiver gets as the
				// packageName argument of onDataReceive.
				service.sendCommandToAndBackApp(receiveId, clientId, commandData);
				return true;
			} catch (RemoteException e) {

			}
		}
		return false;
	}
	
}
