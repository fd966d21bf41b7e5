/*
 * Stand-in for the push SDK's service receiver: a network that comes up opens the long connection,
 * an acknowledgement (action.SUCCEED) is sent to the server, and ONBIND / LOCATION make the service
 * report its app list.
 */
package com.ellaza.pushservice.mapbarpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ellaza.pushservice.mapbarpush.service.MapbarPushService;
import com.ellaza.pushservice.mapbarpush.utils.AppForegroundChecker;

public class NetworkReceiver extends BroadcastReceiver {

	private final MapbarPushService service;

	public NetworkReceiver(MapbarPushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			if (AppForegroundChecker.isNetworkAvailable(context)) {
				service.openSocketConn();
			}
		} else if ("com.ellaza.android.pushservice.action.SUCCEED".equals(action)) {
			service.sendMessage(intent.getStringExtra("com.ellaza.android.pushservice.action.SUCCEED"));
		} else {
			service.checkSocket();
		}
	}
}
