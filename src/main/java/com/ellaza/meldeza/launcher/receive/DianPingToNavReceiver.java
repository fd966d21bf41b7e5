/*
 * Receives a navigation broadcast whose "message" extra holds a place name and two coordinates,
 * and builds a Poi from it. Once a MainActivity has been registered through setMainActivity, it
 * switches the launcher to page 2 and then starts navigation to that Poi.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

public class DianPingToNavReceiver extends BroadcastReceiver {
	static MainActivity mainActivity;

	public static void setMainActivity(MainActivity mainActivity) {
		DianPingToNavReceiver.mainActivity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ellaza.meldeza.launcher.dianpingtonav".equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String message = bundle.getString("message");
				// 消息格式：名称,坐标1,坐标2
				String[] messages = message.split(",");
				Poi poi = new Poi();
				poi.setName(messages[0]);
				poi.setNaviLocation(messages[1] + "," + messages[2]);
				if (mainActivity != null
						&& !TextUtils.isEmpty(mainActivity.getPackageName())) {
					mainActivity.switchLauncherPage(
							mainActivity.getPackageName(), 2);
					OutCallNaviManager.goNaviByPoi(mainActivity, poi,
							1);
				}
			}
		}
	}
}
