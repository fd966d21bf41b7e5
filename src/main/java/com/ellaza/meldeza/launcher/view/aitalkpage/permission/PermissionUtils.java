/*
 * A lazily created singleton with no state. checkPermission reports the overlay permission on API
 * 23 and above and returns true below that. applyPermission only opens the per-app settings
 * screen, so whether the user granted it can only be learned by calling checkPermission again
 * later.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 语音悬浮窗权限：检查能否在其他应用上层显示，没有时打开系统设置页申请
 */
public class PermissionUtils {

	private static PermissionUtils sInstance;

	public static PermissionUtils getInstance() {
		if (sInstance == null) {
			synchronized (PermissionUtils.class) {
				if (sInstance == null) {
					sInstance = new PermissionUtils();
				}
			}
		}
		return sInstance;
	}

	private PermissionUtils() {
	}

	/**
	 * 是否有悬浮窗权限；6.0 以下安装时即授予
	 */
	public boolean checkPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}

	/**
	 * 打开本应用的悬浮窗权限设置页
	 */
	public void applyPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + context.getPackageName()));
			// NEW_TASK lets this start from a non-Activity Context, such as a service or
			// application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
