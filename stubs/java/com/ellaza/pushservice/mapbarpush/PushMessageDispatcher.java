/*
 * Stand-in for the push SDK's dispatcher: a notification message (type 1) is shown as a
 * notification whose click broadcasts action.notification.CLICK with the message; other types are
 * left to the app's receiver.
 */
package com.ellaza.pushservice.mapbarpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ellaza.pushservice.mapbarpush.bean.MessageBean;

public final class PushMessageDispatcher {

	private static final String CHANNEL = "push";

	private final Context context;
	private final int messageType;

	private PushMessageDispatcher(Context context, int messageType) {
		this.context = context;
		this.messageType = messageType;
	}

	public static PushMessageDispatcher getDispatcher(Context context, int messageType) {
		return new PushMessageDispatcher(context, messageType);
	}

	public void dispatch(Intent intent) {
		if (messageType != 1) {
			return;
		}
		MessageBean bean = (MessageBean) intent.getSerializableExtra("messageBean");
		if (bean == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent click = new Intent("com.ellaza.android.pushservice.action.notification.CLICK");
		click.setPackage(context.getPackageName());
		click.putExtra("messageBean", bean);
		int id = bean.getMessageId() == null ? 0 : bean.getMessageId().hashCode();
		builder.setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle(bean.getTitle())
				.setContentText(bean.getContent()).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, id, click,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		nm.notify(id, builder.build());
	}
}
