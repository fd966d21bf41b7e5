/*
 * Static helpers shared by the app and its voice features. Most calls delegate to CommonUtil or
 * build an Intent or a command JSON. getCallContacts queries the contacts provider through the
 * application instance, and sendToCarTelphone hands a JSON command to WLMuManager for the head
 * unit. Failures are logged to the debug file or dropped rather than thrown.
 */
package com.ellaza.meldeza.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.PhoneContact;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 应用与语音共用的工具：调试日志、随机提示语、应用是否安装、车机拨号、通讯录查找、打开应用。
 */
public class AppUtils {

	/** 语音录音方式，按序号保存（设置页与车机默认值都用序号）。 */
	public enum RecordType {
		carRecording, scoRecording, phoneRecording
	}

	/**
	 * One shared generator for all picks instead of a new one per call.
	 */
	private static final Random RANDOM = new Random();

	/** 应用商店的包名。 */
	private static final String APPSTORE_PACKAGE = "com.meldeza.welink.appstore";

	public static void writeTxtToFile(String text) {
		// Goes through CommonUtil.appendLog, so it shares that method's lock and file with
		// CommonUtil.writeTxtToFile.
		CommonUtil.appendLog("log.txt", text);
	}

	/**
	 * 从一组提示语中随机取一句，空组为 ""。
	 */
	public static String getRandomData(String[] data) {
		if (data == null || data.length == 0) {
			return "";
		}
		// nextInt(length) gives 0 to length-1, so three prompts pick index 0, 1 or 2 with equal
		// chance.
		return data[RANDOM.nextInt(data.length)];
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return CommonUtil.isInstalled(context, packageName);
	}

	/**
	 * 让车机拨打电话：向车机发送 onTelphone 命令，号码在 extData.number。
	 */
	public static void sendToCarTelphone(Context context, String number) {
		JSONObject json = new JSONObject();
		try {
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", "onTelphone");
			JSONObject extData = new JSONObject();
			// The number is cleaned first, e.g. "+86 138-0000-1111" is sent as "13800001111".
			extData.put("number", filterPhoneNumber(number));
			command.put("extData", extData);
			json.put("command", command);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure sends nothing to the head unit.
			return;
		}
		WLMuManager.getInstance(context).sendData(json.toString());
	}

	/**
	 * 通讯录中姓名包含 name 的联系人（每个号码一项），没有时为空表。
	 */
	public static List<PhoneContact> getCallContacts(String name) {
		List<PhoneContact> list = new ArrayList<PhoneContact>();
		Context context = MainApplication.getInstance();
		// A missing application instance or an empty name returns the empty list without querying.
		if (context == null || TextUtils.isEmpty(name)) {
			return list;
		}
		Cursor cursor = null;
		try {
			// The name is wrapped in % for a substring LIKE match; a contact with two numbers
			// yields two entries, one per Phone row.
			cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID },
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?",
					new String[] { "%" + name + "%" }, null);
			while (cursor != null && cursor.moveToNext()) {
				PhoneContact contact = new PhoneContact();
				contact.name = cursor.getString(0);
				contact.number = cursor.getString(1);
				contact.setContact_id(cursor.getInt(2));
				list.add(contact);
			}
		} catch (Exception e) {
			// On a failure such as missing contacts permission, the error is logged and any rows
			// read before it are still returned.
			writeTxtToFile("getCallContacts: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public static String filterPhoneNumber(String number) {
		return CommonUtil.filterPhoneNumber(number);
	}

	/**
	 * 打开应用商店，要查看的应用包名放在 extra "packageName"。
	 */
	public static void startAppStore(Activity activity, String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(APPSTORE_PACKAGE);
		// With no launch intent for the store package, nothing is opened.
		if (intent == null) {
			return;
		}
		intent.putExtra("packageName", packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 打开应用：有 uri 时按 uri 打开，否则按包名启动；index 放在 extra "index"。
	 */
	public static void startAppUriAndExtra(Activity activity, String packageName, String uri, int index) {
		Intent intent;
		// With a uri, an ACTION_VIEW intent is limited to packageName when one is given; without a
		// uri the app's launch intent is used, and a missing app ends the call quietly.
		if (!TextUtils.isEmpty(uri)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			if (!TextUtils.isEmpty(packageName)) {
				intent.setPackage(packageName);
			}
		} else {
			intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				return;
			}
		}
		intent.putExtra("index", index);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			// Covers cases such as no activity able to open the uri; the failure is only logged.
			writeTxtToFile("startAppUriAndExtra: " + e);
		}
	}

	/**
	 * 统计：语音打开了某个应用。
	 */
	public static void setMapbarMobStat(Context context, String packageName) {
		StatisticsManager.onEvent_Aitalk_OpenApp(context, packageName);
	}
}
