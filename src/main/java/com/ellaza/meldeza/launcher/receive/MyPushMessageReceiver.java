/*
 * Turns each push message delivered to this receiver into a WeMessageBean and passes it to
 * PlatformManager. Messages whose API key the push app database does not mark as a key app are
 * dropped first. The custom content JSON is parsed for an app message id and an assist field, the
 * sender's package name is looked up in the same database, and the platform number is derived from
 * the API key. A notice is sent through WLMuManager before the message is handed on.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellaza.pushservice.mapbarpush.bean.MessageBean;
import com.ellaza.pushservice.mapbarpush.db.PushAppDao;
import com.ellaza.pushservice.mapbarpush.receiver.AllMessagePushReceiver;
import com.ellaza.pushservice.mapbarpush.utils.LogUtil;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.CustomContentBean;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * 自定义广播接收者，用来接收推送消息
 * 
 */
public class MyPushMessageReceiver extends AllMessagePushReceiver {
	private static final String LOGTAG = LogUtil
			.makeLogTag(MyPushMessageReceiver.class);
	private static final String PUSH_API_KEY = "YOUR_PUSH_API_KEY";
	private static final String PUSH_API_KEY_XUNFEI = "YOUR_PUSH_API_KEY_XUNFEI";
	private static final String PUSH_API_KEY_QQ = "YOUR_PUSH_API_KEY_QQ";
	private static final String PUSH_API_KEY_DIANPING = "com.meldeza.welink.dianping";
	/**
	 * Set from outside through setActivity and passed to PlatformManager for every message; it
	 * stays null until that call is made.
	 */
	private static MainActivity sActivity = null;
	public static void setActivity(MainActivity activity) {
		sActivity = activity;
	}

	@Override
	public void onMessageReceived(Context context, Intent intent) {
		MessageBean mBean = (MessageBean) intent.getSerializableExtra("messageBean");
		//获取推送应用数据库
		PushAppDao pushMessageDao = PushAppDao.getInstance(context);
		int keyApp = pushMessageDao.queryKeyAppByApiKey(mBean.getApiKey());
		// A result of 0 means the API key is not a registered key app, so nothing is built or
		// sent.
		if(keyApp==0){
			return;
		}
		String sourceId = mBean.getMessageId();
		String apiKey = mBean.getApiKey();
		String title = mBean.getTitle();
		String icon = mBean.getIcon();
		String customContent = mBean.getCustomContent();
		//解析customContent
		String appMessageId = "";
		String assistField ="";
		// Both fields stay empty strings when the content is empty, cannot be parsed or lacks the
		// field.
		if (!TextUtils.isEmpty(customContent)) {
			CustomContentBean jsonParser = StringUtil.jsonParser(customContent);
			if (jsonParser!=null) {
				if (jsonParser.getAppMessageId() != null) {
					appMessageId = jsonParser.getAppMessageId();
				}
				if (jsonParser.getAssistField() != null) {
					assistField = jsonParser.getAssistField();
				}
			}
		}
		String source = pushMessageDao.queryPackageNameByApp(apiKey);
		int platformByApiKey = getPlatformByApiKey(apiKey);
		//创建出所需要的message
		WeMessageBean weMessage = new WeMessageBean();
		weMessage.setId(sourceId);
		weMessage.setTitle(title);
		// The content keeps the raw custom content JSON, not only the parsed fields.
		weMessage.setContent(customContent);
		weMessage.setContentType(1);
		weMessage.setAppMessageId(appMessageId);
		weMessage.setAssistField(assistField);
		weMessage.setExtra(icon);
		weMessage.setApiKey(apiKey);
		weMessage.setSourceId(sourceId);
		//根据apikey找出开发者的包名
		weMessage.setSource(source);
		//根据apikey返回对应的平台
		weMessage.setPlatform(platformByApiKey);
		weMessage.setCreatedTime(System.currentTimeMillis());
		WLMuManager.getInstance(context).sendData(MainApplication.getInstance().toMsgReceive(3));
		//前台调用微联消息
		PlatformManager.getInstance(sActivity).receive(weMessage);
	}

	/**
	 * Starts at 3 and lets each later match overwrite it. An unknown key gives 3, and "test-" plus
	 * PUSH_API_KEY_QQ gives 1. Only PUSH_API_KEY_DIANPING has no "test-" variant.
	 */
	private int getPlatformByApiKey(String apiKey) {
		int platform = 3;
		if (TextUtils.equals(apiKey, PUSH_API_KEY) || (TextUtils.equals(apiKey, "test-"+PUSH_API_KEY))) {
			platform = 3;
		}
		if (TextUtils.equals(apiKey, PUSH_API_KEY_XUNFEI) || (TextUtils.equals(apiKey, "test-"+PUSH_API_KEY_XUNFEI))) {
			platform = 4;
		}
		if (TextUtils.equals(apiKey, PUSH_API_KEY_QQ) || (TextUtils.equals(apiKey, "test-"+PUSH_API_KEY_QQ))) {
			platform = 1;
		}
		if (TextUtils.equals(apiKey, PUSH_API_KEY_DIANPING)) {
			// 平台为点评
			platform = 2;
		}
		return platform;
		
	}

	@Override
	public void onSetTag(Context context, String msg, int status) {
	}

	@Override
	public void onGetTags(Context context, String msg, int status) {
	}

	@Override
	public void onSetPermission(Context context, String msg, int status) {
	}

	@Override
	public void onDeleteTag(Context context, String msg, int status) {
	}

}
