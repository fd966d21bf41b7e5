/*
 * Reacts to package broadcasts in two ways: it restarts MapbarPushService when the "isRegister"
 * flag is set, and it keeps PushAppDao's app records in step with installs and removals. A removed
 * package is marked through updateAppInfo and an APPLIST broadcast is sent. An added package is
 * looked up in the packageArr list of the raw "intercept" properties resource. On a match, the API
 * key at the same index, the package's version name and the stored deviceId are inserted or
 * updated, followed by one APPLIST broadcast.
 */
package com.ellaza.pushservice.mapbarpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ellaza.pushservice.mapbarpush.db.PushAppDao;
import com.ellaza.pushservice.mapbarpush.service.MapbarPushService;
import com.ellaza.pushservice.mapbarpush.utils.LogUtil;

import java.util.Properties;

public class MapbarPushServiceReceiver extends BroadcastReceiver {
	private static final String TAG = LogUtil.makeLogTag(MapbarPushServiceReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
		Context appContext = context.getApplicationContext();
		if (LogUtil.isLoggable()) {
			LogUtil.e(TAG, "onReceive() called with: " + "context = [" + appContext + "], intent = [" + intent + "]");
		}

        SharedPreferences preferences = appContext.getSharedPreferences("mapbarpush_preferences", Context.MODE_PRIVATE);
		// The service restart runs for every received action, before the action is examined.
		boolean serviceRegistered = preferences.getBoolean("isRegister", false);
		if (serviceRegistered) {
			MapbarPushService.start(appContext,true);
		}
		
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// 去掉 "package:" 前缀
			String packageName = intent.getDataString();
			// The data string has the form "package:name"; dropping the first 8 characters, the
			// length of "package:", leaves the name, e.g. "package:com.example.app" becomes
			// "com.example.app".
			packageName = packageName.substring(8, packageName.length());
			PushAppDao.getInstance(appContext).updateAppInfo("", packageName, "", 2, false);
			Intent appnotifyintent = new Intent();
			appnotifyintent.setAction("com.ellaza.android.pushservice.action.APPLIST");
			appContext.sendBroadcast(appnotifyintent);
		}else if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
			// 去掉 "package:" 前缀
			String packageName = intent.getDataString();
			packageName = packageName.substring(8, packageName.length());
			Properties properties = new Properties();
			// When the resource is absent, getIdentifier gives 0 and openRawResource throws. The
			// error is only logged, and the empty Properties make both lists default to "".
			try {
				int id = appContext.getResources()
						.getIdentifier("intercept", "raw",  appContext.getPackageName());
				properties.load(appContext.getResources()
						.openRawResource(id));
			} catch (Exception e) {
				if (LogUtil.isLoggable()) {
					LogUtil.e(TAG, "Could not find the properties file.", e);
				}
			}
			
			String packageNames = properties.getProperty("packageArr", "");
			String apiKeys = properties.getProperty("apikeyArr", "");
			// The two lists are matched by index, so the n-th API key belongs to the n-th package.
			// An empty property splits into one empty string, which no package name equals.
			String[] packageArr = packageNames.split(",");
			String[] apiKeyArr = apiKeys.split(",");
			boolean isExists = false;
			if (packageArr.length!=0) {
				for (int i = 0; i < packageArr.length; i++) {
					if (packageName.equals(packageArr[i])) {
						isExists = true;
						String strApiKey = apiKeyArr[i];
						PackageManager packageManager = appContext.getPackageManager();
				        PackageInfo packageInfo = null;
				           try {
				                packageInfo = packageManager.getPackageInfo(packageName,    PackageManager.GET_ACTIVITIES);
				            } catch (PackageManager.NameNotFoundException e) {
				               e.printStackTrace();
				           }
						if(packageInfo != null){
				            // The deviceId is read straight from the shared preferences, so it is
				            // empty until DeviceInfoHelper.getDeviceInfo has stored one.
				            String strDeviceId = appContext.getSharedPreferences("mapbarpush_preferences", Context.MODE_PRIVATE)
				            		.getString("deviceId", "");
				            PushAppDao instance = PushAppDao.getInstance(appContext);
				            // The query result picks the write: 0 inserts a new row, 1 updates the
				            // existing one, and any other value writes nothing.
				            int isuninstalled = instance.queryKeyAppByPackageName(packageName);
				            if (isuninstalled == 0) {
				            	instance.insertAppinfo(strDeviceId, strApiKey, packageName, packageInfo.versionName, 1);
							}
				            if (isuninstalled == 1) {
				            	instance.updateAppInfoBypackageName(strApiKey, packageName, packageInfo.versionName, 1, false);
							}
				        }

					}
				}
				// The APPLIST broadcast goes out once after the loop if any entry matched, even
				// when the package info lookup failed.
				if (isExists) {
					Intent appnotifyintent = new Intent();
					appnotifyintent.setAction("com.ellaza.android.pushservice.action.APPLIST");
					appContext.sendBroadcast(appnotifyintent);
				}
			}
			
			
		}
	}
}
