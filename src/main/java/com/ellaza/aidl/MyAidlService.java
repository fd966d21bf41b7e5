/*
 * Relays string commands between bound clients over AIDL: each client registers a callback under
 * an id, and the binder methods only pack their arguments into a Bundle and post a Message to the
 * handler. The handler chooses a delivery path by message code and calls one of the three
 * callBackResult overloads, which either fan out to every registered callback or look one up by
 * receiving id. The static callbackList and callbackMap are shared by every instance and by
 * removeCallback; the list drives broadcasts, the map gives lookup by id. onDestroy kills the list
 * and empties the map.
 */
package com.ellaza.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

public class MyAidlService extends Service {
	/**
	 * Maps a client id to its callback for targeted delivery; registering again under the same id
	 * replaces the map entry, while callbackList keeps any earlier callback until it is
	 * unregistered.
	 */
	private static HashMap<String, AIDLCallback> callbackMap = new HashMap<String, AIDLCallback>();
	/**
	 * Used for broadcasting to all clients; every beginBroadcast must be matched by
	 * finishBroadcast before the next one starts.
	 */
	private static RemoteCallbackList<AIDLCallback> callbackList = new RemoteCallbackList<AIDLCallback>();
	/**
	 * A Handler built without a Looper uses the looper of the constructing thread, the main thread
	 * for a service, so callbacks run there one message at a time rather than on binder threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Every message posted by the stub carries a Bundle; codes 10, 11 and 12 come from
			// sendCommandToAll, sendCommandToApp and sendCommandToAndBackApp, and any other code
			// is ignored.
			if (bundle != null) {
				switch (msg.what) {
				case 10:
					String commandData1 = bundle.getString("commandData");
					callBackResult(commandData1);
					break;
				case 11:
					String receiveId1 = bundle.getString("receiveId");
					String commandData2 = bundle.getString("commandData");
					callBackResult(receiveId1, commandData2);
					break;
				case 12:
					String receiveId2 = bundle.getString("receiveId");
					String sendId = bundle.getString("sendId");
					String commandData3 = bundle.getString("commandData");
					callBackResult(receiveId2, sendId, commandData3);
					break;
				default:
					break;
				}
			}
		}
	};
	private final IMyAidlService.Stub stub = new IMyAidlService.Stub() {
		@Override
		public void registerClient(String clientIds, AIDLCallback callback)
				throws RemoteException {
			// A null callback is ignored; a null clientIds is still accepted as a HashMap key.
			if (callback != null) {
				callbackList.register(callback);
				callbackMap.put(clientIds, callback);
			}
		}

		@Override
		public void unRegisterClient(String clientIds, AIDLCallback callback)
				throws RemoteException {
			if (callback != null) {
				callbackList.unregister(callback);
				// Removal from the map is by id alone, so it drops whatever callback is stored
				// under that id even if it differs from the one passed.
				callbackMap.remove(clientIds);
			}
		}

		@Override
		public void sendCommandToAll(String commandData) throws RemoteException {
			if (DebugConfig.debug) {
				Log.e("message", "sendCommandToAll commandData:" + commandData);
			}
			// The binder call returns once the message is queued; delivery happens later on the
			// handler thread, so the caller learns nothing about whether any client received it.
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("commandData", commandData);
			message.setData(bundle);
			message.what = 10;
			handler.sendMessage(message);
		}

		@Override
		public void sendCommandToApp(String receiveId, String commandData)
				throws RemoteException {
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("receiveId", receiveId);
			bundle.putString("commandData", commandData);
			message.setData(bundle);
			message.what = 11;
			handler.sendMessage(message);
		}

		@Override
		public void sendCommandToAndBackApp(String receiveId, String sendId,
				String commandData) throws RemoteException {
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("receiveId", receiveId);
			bundle.putString("sendId", sendId);
			bundle.putString("commandData", commandData);
			message.setData(bundle);
			message.what = 12;
			handler.sendMessage(message);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DebugConfig.debug) {
			Log.d("MyAidlService", "onStartCommand!!!!!!!!!!!");
		}
		// The caller's flags are replaced by START_STICKY before calling the superclass, whose
		// result is returned unchanged.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (DebugConfig.debug) {
			Log.d("MyAidlService", "onCreate!!!!!!!!!!!");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (DebugConfig.debug) {
			Log.d("MyAidlService", "onBind!!!!!!!!!!!");
		}
		// Every binding client receives the same stub instance.
		return stub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (DebugConfig.debug) {
			Log.d("MyAidlService", "onUnbind!!!!!!!!!!!");
		}
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		if (DebugConfig.debug) {
			Log.d("MyAidlService", "onDestroy!!!!!!!!!!!");
		}
		super.onDestroy();
		// kill unregisters every callback in the list; clearing the map afterwards keeps the two
		// collections in step.
		callbackList.kill();
		callbackMap.clear();
	}

	/**
	 * Unregisters the callback stored under clientIds and drops the map entry only if the list
	 * confirms it was registered. registerClient never stores null, so an unknown id gives a null
	 * callback, containsValue returns false and nothing changes.
	 */
	public static void removeCallback(String clientIds) {
		AIDLCallback callback = callbackMap.get(clientIds);
		if (callbackMap.containsValue(callback)) {
			boolean result = callbackList.unregister(callback);
			if (result) {
				callbackMap.remove(clientIds);
			}
		}
	}

	public synchronized void callBackResult(String result) {
		// n is the count of callbacks snapshotted for this broadcast; getBroadcastItem is valid
		// only for indexes below n until finishBroadcast.
		int n = callbackList.beginBroadcast();
		// A failing client ends the broadcast for the remaining ones
		try {
			for (int k = 0; k < n; k++) {
				AIDLCallback item = callbackList.getBroadcastItem(k);
				item.callBackResult(result);
			}
		} catch (RemoteException e) {
			if (DebugConfig.debug) {
				Log.d("MyAidlService", "callBackResult exception:" + e.getMessage());
			}
		} finally {
			// Running finishBroadcast in finally keeps the list from staying in broadcast state,
			// which would make the next beginBroadcast throw.
			callbackList.finishBroadcast();
		}
	}

	/**
	 * Delivers to the callback under receiveId, then to its alias, so a client registered under
	 * either the short id or the package-style id receives the message. For example, receiveId
	 * "aitalk" with callbacks under both "aitalk" and its package-style form yields two
	 * deliveries; a RemoteException from the first target skips the alias.
	 */
	public synchronized void callBackResult(String receiveId, String result) {
		callbackList.beginBroadcast();
		try {
			AIDLCallback callback = callbackMap.get(receiveId);
			if (callback != null) {
				callback.callBackResult(result);
			}
			// The short ids and the package names are aliases of each other
			if ("launcher".equals(receiveId)) {
				callback = callbackMap.get("com.meldeza.welink.launcher");
				if (callback != null) {
					callback.callBackResult(result);
				}
			}
			if ("com.meldeza.welink.launcher".equals(receiveId)) {
				callback = callbackMap.get("launcher");
				if (callback != null) {
					callback.callBackResult(result);
				}
			}
			if ("aitalk".equals(receiveId)) {
				callback = callbackMap.get("com.meldeza.welink.aitalk");
				if (callback != null) {
					callback.callBackResult(result);
				}
			}
			if ("com.meldeza.welink.aitalk".equals(receiveId)) {
				callback = callbackMap.get("aitalk");
				if (callback != null) {
					callback.callBackResult(result);
				}
			}
		} catch (RemoteException e) {
			if (DebugConfig.debug) {
				Log.e("MyAidlService", "callBackAppResult exception:" + e.getMessage());
			}
		} finally {
			callbackList.finishBroadcast();
		}
	}

	/**
	 * Same lookup and alias rules as the two-argument overload, but calls callBackResultAndBack so
	 * the receiver also gets sendId, the id of the requesting client.
	 */
	public synchronized void callBackResult(String receiveId, String sendId, String result) {
		callbackList.beginBroadcast();
		try {
			AIDLCallback callback = callbackMap.get(receiveId);
			if (callback != null) {
				callback.callBackResultAndBack(sendId, result);
			}
			// The short ids and the package names are aliases of each other
			if ("launcher".equals(receiveId)) {
				callback = callbackMap.get("com.meldeza.welink.launcher");
				if (callback != null) {
					callback.callBackResultAndBack(sendId, result);
				}
			}
			if ("com.meldeza.welink.launcher".equals(receiveId)) {
				callback = callbackMap.get("launcher");
				if (callback != null) {
					callback.callBackResultAndBack(sendId, result);
				}
			}
			if ("aitalk".equals(receiveId)) {
				callback = callbackMap.get("com.meldeza.welink.aitalk");
				if (callback != null) {
					callback.callBackResultAndBack(sendId, result);
				}
			}
			if ("com.meldeza.welink.aitalk".equals(receiveId)) {
				callback = callbackMap.get("aitalk");
				if (callback != null) {
					callback.callBackResultAndBack(sendId, result);
				}
			}
		} catch (RemoteException e) {
			if (DebugConfig.debug) {
				Log.e("MyAidlService", "callBackAppResult exception:" + e.getMessage());
			}
		} finally {
			callbackList.finishBroadcast();
		}
	}
}
