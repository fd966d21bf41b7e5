/*
 * Abstract receiver that filters push broadcasts by API key and turns them into typed callbacks
 * for a subclass. The key stored by DeviceInfoHelper must equal the one carried by the
 * "messageBean" extra, or by the "apiKey" string extra when no bean is present; otherwise the
 * broadcast is ignored. A MESSAGE bean is dispatched and acknowledged with a SUCCEED broadcast of
 * the encoded bean with response type 3; for message type 2 it is also reported through
 * onMessageReceived. A notification CLICK is acknowledged with response type 4, reported, and may
 * launch the bean's "realIntent". A CALLBACK is routed by REQUEST_CODE.
 */
package com.ellaza.pushservice.mapbarpush.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ellaza.pushservice.mapbarpush.MessageEncoder;
import com.ellaza.pushservice.mapbarpush.PushMessageDispatcher;
import com.ellaza.pushservice.mapbarpush.bean.MessageBean;
import com.ellaza.pushservice.mapbarpush.provider.DeviceInfoHelper;
import com.ellaza.pushservice.mapbarpush.utils.AppForegroundChecker;
import com.ellaza.pushservice.mapbarpush.utils.LogUtil;

public abstract class MessagePushReceiver extends BroadcastReceiver {
	private static final String TAG = LogUtil.makeLogTag(MessagePushReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		final Context appContext = context.getApplicationContext();
		if (LogUtil.isLoggable()) {
			LogUtil.e("MessagePushReceiver", "onReceive() called with: " + "action = [" + intent.getAction() + "], intent = [" + intent + "]");
		}
		appContext.getSharedPreferences("mapbarpush_preferences", Context.MODE_PRIVATE);
		// Getting the key may first read it from the manifest and store it, as getApiKey does when
		// nothing is cached.
		String mineApiKey = DeviceInfoHelper.getInstance(appContext).getApiKey();
		MessageBean messageBean = (MessageBean) intent.getSerializableExtra("messageBean");
		String requiredApiKey = messageBean != null ? messageBean.getApiKey() : intent.getStringExtra("apiKey");
		// A null required key fails this comparison, so broadcasts with neither a bean nor an
		// "apiKey" extra are dropped.
		if (!mineApiKey.equals(requiredApiKey)) {
			return;
		}

		String action = intent.getAction();
		if ("com.ellaza.android.pushservice.action.MESSAGE".equals(action) && messageBean != null) {
				PushMessageDispatcher.getDispatcher(appContext,messageBean.getMessageType()).dispatch(intent);
				MessageEncoder messageEncoder = MessageEncoder.getInstance(appContext);
				// The response type is set on the bean before encoding, so this acknowledgment
				// carries 3, while the click path below carries 4.
				messageBean.setResponseType(3);
				String strMsg = messageEncoder.encode(messageBean);
				sendSucceedBroadcast(appContext, strMsg);

				// Every dispatched message is acknowledged, but only message type 2 reaches
				// onMessageReceived.
				if (messageBean.getMessageType()==2) {
					onMessageReceived(appContext,messageBean.getTitle(),messageBean.getContent(),messageBean.getCustomContent());
				}
		}else if ("com.ellaza.android.pushservice.action.notification.CLICK".equals(action) && messageBean != null) {
				MessageEncoder messageEncoder = MessageEncoder.getInstance(appContext);
				messageBean.setResponseType(4);
				String strMsg = messageEncoder.encode(messageBean);
				sendSucceedBroadcast(appContext, strMsg);

				onNotificationClicked(appContext,messageBean.getTitle(),messageBean.getContent(),messageBean.getCustomContent());

				// 启动界面.
				boolean isAppForeGround= AppForegroundChecker.isAppForeground(appContext, appContext.getPackageName());
				if (!isAppForeGround) {
					Intent realIntent = intent.getParcelableExtra("realIntent");
					if (realIntent != null && resolvesToOwnPackage(appContext, realIntent)) {
						appContext.startActivity(realIntent); // 需要有 FLAG_NEW_TASK 的标志.
					}
				}
		} else if (action.equals("com.ellaza.android.pushservice.action.CALLBACK")) {
				// Codes 0 to 3 choose permission, set tag, delete tag and get tags; an absent
				// REQUEST_CODE counts as 0, and other values are ignored. The "RESULT_STR" extra
				// is passed as the last argument.
				int methodAction = intent.getIntExtra("REQUEST_CODE", 0x00);
				int resCode = intent.getIntExtra("RESPONSE_CODE", 0);
				String resStr = intent.getStringExtra("name");
				String resultStr = intent.getStringExtra("RESULT_STR");

				switch (methodAction) {
					case 0:
						onSetPermission(appContext,resStr,resCode,resultStr);
						break;
					case 1:
						onSetTag(appContext,resStr,resCode,resultStr);
						break;
					case 2:
						onDeleteTag(appContext,resStr,resCode,resultStr);
						break;
					case 3:
						onGetTags(appContext,resStr,resCode,resultStr);
						break;
				}

		}

	}

	/**
	 * resolveActivity returns the component the intent would start, or null when nothing matches.
	 * The launch is allowed only when that component's package equals the caller's own package
	 * name.
	 */
	private static boolean resolvesToOwnPackage(Context context, Intent target) {
		ComponentName component = target.resolveActivity(context.getPackageManager());
		return component != null && context.getPackageName().equals(component.getPackageName());
	}

	/**
	 * The encoded bean is carried under an extra whose key is the same string as the SUCCEED
	 * action.
	 */
	private static void sendSucceedBroadcast(Context context, String strMsg) {
		//发送成功信息广播
		Intent succeedIntent = new Intent();
		succeedIntent.putExtra("com.ellaza.android.pushservice.action.SUCCEED", strMsg);
		succeedIntent.setAction("com.ellaza.android.pushservice.action.SUCCEED");
		context.sendBroadcast(succeedIntent);
	}

	/**
	 * 收到消息
	 * @param context,title,content,customContent:消息标题,消息内容,附加字段
	 */
	public abstract void onMessageReceived(Context context,String title,String content,String customContent);

	/**
	 * 点击通知
	 * @param context,title,content,customContent:消息标题,消息内容,附加字段
	 */
	public abstract void onNotificationClicked(Context context,String title,String content,String customContent);

	/**
	 * 当设置权限时调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 * @param resultMsg 请求结果
	 */
	public abstract void onSetPermission(Context context,String resultStr, int responseCode,String resultMsg);

	/**
	 * 当设置标签时调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 * @param resultMsg 请求结果
	 */
	public abstract void onSetTag(Context context,String resultStr, int responseCode,String resultMsg);

	/**
	 * 当删除标签时调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 * @param resultMsg 请求结果
	 */
	public abstract void onDeleteTag(Context context,String resultStr, int responseCode,String resultMsg);

	/**
	 * onGetTag 当获取标签时调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 * @param resultMsg 请求结果
	 */
	public abstract void onGetTags(Context context,String resultStr, int responseCode,String resultMsg);

}
