/*
 * Abstract broadcast receiver that turns push-service broadcasts into callbacks for a subclass. A
 * MESSAGE action with a "messageBean" extra is handed to PushMessageDispatcher, echoed as a
 * SUCCEED broadcast of the encoded bean, then passed whole to onMessageReceived. A CALLBACK action
 * is routed by REQUEST_CODE to one of four result callbacks. Any exception inside onReceive is
 * printed and swallowed.
 */
package com.ellaza.pushservice.mapbarpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellaza.pushservice.mapbarpush.MessageEncoder;
import com.ellaza.pushservice.mapbarpush.PushMessageDispatcher;
import com.ellaza.pushservice.mapbarpush.bean.MessageBean;
import com.ellaza.pushservice.mapbarpush.utils.LogUtil;

public abstract class AllMessagePushReceiver extends BroadcastReceiver {
	private static final String TAG = LogUtil.makeLogTag(AllMessagePushReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context, not the receiver's short-lived one, is what the dispatcher,
		// encoder and callbacks receive.
		Context appContext = context.getApplicationContext();
		try {
			// A missing extra yields null, which keeps the MESSAGE branch from running; a value of
			// another type throws ClassCastException and ends in the catch.
			MessageBean messageBean = (MessageBean) intent.getSerializableExtra("messageBean");
			String action = intent.getAction();
			if ("com.ellaza.android.pushservice.action.MESSAGE".equals(action) && messageBean != null) {
				// Dispatch runs before the SUCCEED broadcast and the subclass callback, so an
				// exception here skips both.
				PushMessageDispatcher.getDispatcher(appContext,messageBean.getMessageType()).dispatch(intent);
				String strMsg = MessageEncoder.getInstance(appContext).encode(messageBean);
				//发送成功信息广播
				Intent succeedIntent = new Intent();
				succeedIntent.putExtra("com.ellaza.android.pushservice.action.SUCCEED", strMsg);
				succeedIntent.setAction("com.ellaza.android.pushservice.action.SUCCEED");
				appContext.sendBroadcast(succeedIntent);
				onMessageReceived(appContext,intent);
			} else if ("com.ellaza.android.pushservice.action.CALLBACK".equals(action)) {

				// REQUEST_CODE selects the callback: 0 permission, 1 set tag, 2 delete tag, 3 get
				// tags. An absent code counts as 0, and any other value calls nothing. The "name"
				// extra becomes resultStr, and RESPONSE_CODE, which defaults to 0, becomes the
				// response code.
				int methodAction = intent.getIntExtra("REQUEST_CODE", 0x00);
				int resCode = intent.getIntExtra("RESPONSE_CODE", 0);
				String resStr = intent.getStringExtra("name");
				switch (methodAction) {
					case 0:
						onSetPermission(appContext,resStr,Integer.valueOf(resCode));
						break;
					case 1:
						onSetTag(appContext,resStr,Integer.valueOf(resCode));
						break;
					case 2:
						onDeleteTag(appContext,resStr,Integer.valueOf(resCode));
						break;
					case 3:
						onGetTags(appContext,resStr,Integer.valueOf(resCode));
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 收到消息时调用
	 *
	 * @param context
	 * @param intent 收到的消息 Intent
	 */
	public abstract void onMessageReceived(Context context, Intent intent);

	/**
	 * 当设置权限事调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 */
	public abstract void onSetPermission(Context context,String resultStr, int responseCode);

	/**
	 * 当设置标签时调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 */
	public abstract void onSetTag(Context context,String resultStr, int responseCode);

	/**
	 * 当删除标签时调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 */
	public abstract void onDeleteTag(Context context,String resultStr, int responseCode);

	/**
	 * onGetTag 当获取标签时调用
	 *
	 * @param responseCode
	 *            返回码
	 * @param resultStr 名称
	 */
	public abstract void onGetTags(Context context,String resultStr, int responseCode);

}
