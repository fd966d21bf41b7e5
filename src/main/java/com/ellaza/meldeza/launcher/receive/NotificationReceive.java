/*
 * On the notification_clicked broadcast, starts PageChangedService with PAGE_POSITION 11 so the
 * service can change the launcher page; every other action is ignored.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellaza.meldeza.launcher.service.PageChangedService;

public class NotificationReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("notification_clicked")) {
			Intent message = new Intent(context,PageChangedService.class);
			message.putExtra("PAGE_POSITION", 11);
			message.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(message);
		}
	}

}
