/*
 * Stand-in for the push SDK's message encoder: the replies sent to the push server are JSON text
 * (an acknowledgement, the city, the changed app list).
 */
package com.ellaza.pushservice.mapbarpush;

import android.content.Context;

import com.ellaza.pushservice.mapbarpush.bean.AppBean;
import com.ellaza.pushservice.mapbarpush.bean.MessageBean;
import com.ellaza.pushservice.mapbarpush.provider.DeviceInfoHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class MessageEncoder {

	private static MessageEncoder instance;
	private final Context context;

	private MessageEncoder(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized MessageEncoder getInstance(Context context) {
		if (instance == null) {
			instance = new MessageEncoder(context);
		}
		return instance;
	}

	private JSONObject head(String type) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("type", type);
		obj.put("deviceId", DeviceInfoHelper.getInstance(context).getDeviceInfo());
		return obj;
	}

	/** The acknowledgement of a message (responseType 3 received, 4 clicked). */
	public String encode(MessageBean bean) {
		try {
			JSONObject obj = head("response");
			obj.put("apiKey", bean.getApiKey());
			obj.put("messageId", bean.getMessageId());
			obj.put("responseType", bean.getResponseType());
			return obj.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public String buildLocationMessage(String city) {
		try {
			JSONObject obj = head("location");
			obj.put("city", city);
			return obj.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public String buildAppListMessage(List<AppBean> apps) {
		try {
			JSONObject obj = head("applist");
			JSONArray array = new JSONArray();
			for (AppBean app : apps) {
				JSONObject item = new JSONObject();
				item.put("apiKey", app.getApiKey());
				item.put("packageName", app.getPackageName());
				item.put("versionCode", app.getVersionCode());
				item.put("status", app.getStatus());
				array.put(item);
			}
			obj.put("apps", array);
			return obj.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
