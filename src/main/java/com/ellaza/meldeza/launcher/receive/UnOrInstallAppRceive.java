/*
 * Forwards app store commands and package install and removal events to the registered
 * MainActivity as JSON command strings. Commands arriving in the COMMAND_DATA extra are passed
 * through unchanged. Added and removed packages are wrapped by constructData with the method
 * PACKAGE_ADDED or PACKAGE_REMOVED. Nothing is forwarded until setMainActivity has been called, or
 * while MainApplication has no instance.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;

import org.json.JSONObject;

public class UnOrInstallAppRceive extends BroadcastReceiver {
	private static MainActivity mActivity =null;
	/**
	 * Message 1 carries a package name in obj and is forwarded as a PACKAGE_ADDED command, the
	 * same as a direct install broadcast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String data = constructData(msg.obj.toString(),"PACKAGE_ADDED");
				if (data!=null&&mActivity!=null) {
					mActivity.onCommandReceive(data.toString(), false);
				}
				break;
			default:
				break;
			}
		}
	};
	public static void setMainActivity( MainActivity activity) {
		mActivity = activity;
	}
	public void onReceive(final Context context, final Intent intent) {
		if (null == MainApplication.getInstance()) {
			return ;
		}
		if ("com.meldeza.action.APPSTORE_COMMAND_SEND".equals(intent
				.getAction())) {
			Bundle bundle = intent.getExtras();
			String mData = bundle.getString("com.meldeza.extra.COMMAND_DATA");
			if (mData!=null&&mActivity!=null) {
				mActivity.onCommandReceive(mData.toString(), false);
			}
		}
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			String mData = constructData(intent.getData().getSchemeSpecificPart().toString(),"PACKAGE_ADDED");
			if (mData!=null&&mActivity!=null) {
				mActivity.onCommandReceive(mData.toString(), false);
			}
			
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			// 应用更新时不处理
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			if ("com.meldeza.welink.appstore"
					.equals(intent.getData()
							.getSchemeSpecificPart())) {
				// 应用商店自身被卸载时不处理
			} else {
				String mData = constructData(intent.getData()
						.getSchemeSpecificPart(),"PACKAGE_REMOVED");
				if (mData!=null&&mActivity!=null) {
					mActivity.onCommandReceive(mData.toString(), false);
				}
			}
		}
		
	}
	
	/**
	 * Builds {"command":{"method":result,"extData":{"packageName":data}}}; for "com.x" and
	 * PACKAGE_REMOVED the method is PACKAGE_REMOVED and the packageName is "com.x". Returns null
	 * if building fails, which every caller checks before forwarding.
	 */
	private String constructData(String data,String result){
		String responceContent = null;
		try {
			JSONObject mJsonObject = new JSONObject();
			JSONObject mCommandJsonObject = new JSONObject();
			mCommandJsonObject.put("method", result);
			
			JSONObject mData = new JSONObject();
			mData.put("packageName", data);
			
			mCommandJsonObject.put("extData", mData);
			mJsonObject.put("command", mCommandJsonObject);
			responceContent = mJsonObject.toString();
		} catch (Exception e) {
			
		}
		return responceContent;
		
	}
}
