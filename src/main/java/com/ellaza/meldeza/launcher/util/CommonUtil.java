/*
 * Static helpers used across the app, with one piece of shared state: the content type of the last
 * getBitmap download, read back through getImagType. getNetWorkType backs isNetworkAvailable and
 * UpdateService's network receiver. secToTime and getDateByFormat are reused by cursorLastCall,
 * and writeTxtToFile, writeTxtToFileUpdate and AppUtils all feed appendLog. Most methods catch
 * their own failures and return a neutral value (0, -1, "", false or null) instead of throwing.
 */
package com.ellaza.meldeza.launcher.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.CallRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：网络、版本、安装、亮度、通话、时间与距离格式化、调试日志等。
 */
public class CommonUtil {
	/** 最近一次 getBitmap 下载的图片类型（Content-Type），如 "image/gif"。 */
	private static String imagType = "";

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 毫秒格式化为 "mm:ss"，如 215000 为 "03:35"。
	 */
	public static String formatTime(long ms) {
		// Whole seconds only, and minutes are not carried into hours, e.g. 3725000 ms gives
		// "62:05".
		long totalSec = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSec / 60, totalSec % 60);
	}

	/**
	 * 秒格式化为 "HH:mm:ss"，不足一小时为 "mm:ss"。
	 */
	public static String secToTime(int time) {
		// Zero or negative input gives "00:00"; 3725 gives hour 1, minute 2, second 5, so
		// "01:02:05".
		if (time <= 0) {
			return "00:00";
		}
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		if (hour == 0) {
			return String.format(Locale.US, "%02d:%02d", minute, second);
		}
		return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetWorkType(context) != 0;
	}

	/**
	 * 网络类型：0 无网络，1 WIFI，2 移动网络。
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return 0;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected network that is not Wi-Fi reports 2, not only cellular ones.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * 是否在通话中（来电响铃或接通）。
	 */
	public static boolean isTelPhoneState(Context context) {
		// A true Configs.isTelphoneState short-circuits the check; the TelephonyManager is asked
		// only when it is false.
		if (Configs.isTelphoneState) {
			return true;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * 只留号码中的数字（去掉空格、横线、括号和 +86 前缀），供播报和拨号。
	 */
	public static String filterPhoneNumber(String number) {
		if (number == null) {
			return "";
		}
		String num = number.trim();
		// Only a leading +86 after trimming is stripped; other prefixes remain as digits.
		if (num.startsWith("+86")) {
			num = num.substring(3);
		}
		return num.replaceAll("[^0-9]", "");
	}

	/**
	 * 文件的 MD5 是否与给定值相同（不区分大小写）。
	 */
	public static boolean verifyFileMD5(File file, String md5) {
		if (file == null || !file.exists() || TextUtils.isEmpty(md5)) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each digest byte becomes two lowercase hex digits, giving 32 characters to
				// compare with the trimmed md5.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString().equalsIgnoreCase(md5.trim());
		} catch (Exception e) {
			// Any read or digest error is reported as a mismatch.
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 安装包的 versionCode，读不出时为 -1。
	 */
	public static int getApkVersion(Context context, String path) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		// -1 covers a path that does not exist or does not parse as a package.
		return info == null ? -1 : info.versionCode;
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 外部存储的可用空间（字节）。
	 */
	public static long getAvailableSpack() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Any failure reports 0 bytes free, so a space check fails rather than proceeds.
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		// A non-null PackageInfo means installed; a null or empty packageName reads as not
		// installed.
		return isAppInstalled(context, packageName) != null;
	}

	/**
	 * 已安装应用的包信息，未安装为 null。
	 */
	public static PackageInfo isAppInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 两个经纬度之间的球面距离（米）。
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2) - Math.toRadians(lon1);
		// Haversine formula on a sphere of radius 6378137 m; for example, one degree of latitude
		// along a meridian gives about 111319 m.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Math.min keeps the asin argument at most 1 when rounding pushes sqrt(a) just above it.
		return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	public static String getDateByFormat(long time, String format) {
		// A new formatter is built on each call, so concurrent callers never share one
		// SimpleDateFormat.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
		// 4.5 + 0.5, giving 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getNavigationBarHeight(Context context) {
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		// Returns 0 when the platform defines no such dimension.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 收起软键盘。
	 */
	public static void closeSoftBoard(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when no view has focus, because the keyboard is hidden through the
		// focused view's window token.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 电量百分比换算为 ClipDrawable 的 level（0 到 10000）。
	 */
	public static int calculateLevel(Context context, int power) {
		// Clamped to 0..100, then scaled by 100, e.g. 57 gives 5700 and 120 gives 10000.
		int p = Math.max(0, Math.min(100, power));
		return p * 100;
	}

	/**
	 * 通话记录中最近的一条，没有时为 null。
	 */
	public static CallRecord cursorLastCall(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
							CallLog.Calls.DURATION, CallLog.Calls.TYPE },
					null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
			// The call log's default order is newest first, so the first row is the most recent
			// call.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			CallRecord record = new CallRecord();
			record.setName(cursor.getString(0));
			record.setNumber(cursor.getString(1));
			record.setTime(getDateByFormat(cursor.getLong(2), "yyyy-MM-dd HH:mm"));
			// The duration in seconds is formatted with secToTime, e.g. 75 becomes "01:15".
			record.setDuration(secToTime(cursor.getInt(3)));
			record.setType(cursor.getInt(4));
			return record;
		} catch (Exception e) {
			// A failure such as missing call-log permission gives null, the same result as an
			// empty log.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 手机蓝牙是否连着耳机或车载音频。
	 */
	@SuppressWarnings("deprecation")
	public static boolean isBluetoothConnect() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null || !adapter.isEnabled()) {
				return false;
			}
			// A connection on either the media audio profile or the headset profile counts.
			return adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
					|| adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * 下载网络图片，并记下它的类型（见 getImagType）。失败时为 null。
	 */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// The type is stored before the body is read, so it is recorded even when decoding
			// then fails.
			String type = conn.getContentType();
			imagType = type == null ? "" : type;
			InputStream in = conn.getInputStream();
			// decodeStream gives null for data that is not an image, and that null is returned.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getImagType() {
		return imagType;
	}

	/**
	 * 设置本窗口亮度，0 到 255；-1 为跟随系统。
	 */
	public static void changeAppBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		if (brightness == -1) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			// Maps the 0..255 scale onto the window's 0..1 and raises 0 or below to 1, e.g. 0
			// gives about 0.0039 and 255 gives 1.0.
			lp.screenBrightness = (brightness <= 0 ? 1 : brightness) / 255f;
		}
		activity.getWindow().setAttributes(lp);
	}

	public static int getSystemBrightness(Activity activity) {
		// Returns 255 when the setting is absent.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static boolean isAutoBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void makeCall(Context context, String number) {
		// The number is used as given; filterPhoneNumber is not applied here.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 把字节写到文件（覆盖），父目录不存在时建好。
	 */
	public static void createFileWithByte(String path, byte[] bytes) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// If the directories cannot be made, opening the stream fails and the IOException is
			// only printed; the caller gets no result either way.
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 发出命令广播：{"moduleName":module,"version":0,"command":{"method":method,"extData":{"linkState":value}}}，
	 * 放在 extra "com.meldeza.extra.COMMAND_DATA" 中。
	 */
	public static void sendCommandBroadCast(Context context, String action, String module, String method, Object value) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("moduleName", module);
			obj.put("version", 0);
			JSONObject command = new JSONObject();
			command.put("method", method);
			JSONObject extData = new JSONObject();
			extData.put("linkState", value);
			command.put("extData", extData);
			obj.put("command", command);
		} catch (JSONException e) {
			// On a JSON error the broadcast still goes out with whatever was built so far.
			e.printStackTrace();
		}
		Intent intent = new Intent(action);
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", obj.toString());
		// Also delivers to receivers in packages that are in the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	/** 调试日志，追加到外部存储 welink/log.txt。 */
	public static void writeTxtToFile(String text) {
		appendLog("log.txt", text);
	}

	/** 升级流程的日志，追加到外部存储 welink/update_log.txt。 */
	public static void writeTxtToFileUpdate(String text) {
		appendLog("update_log.txt", text);
	}

	/**
	 * Static synchronized, so all log writers share one lock and lines from different threads do
	 * not interleave.
	 */
	static synchronized void appendLog(String fileName, String text) {
		FileWriter writer = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "welink");
			// If the folder cannot be created, the line is dropped.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// Opened in append mode, and each line is prefixed with the time from
			// StringUtil.getCurrentTime.
			writer = new FileWriter(new File(dir, fileName), true);
			writer.write(StringUtil.getCurrentTime() + " " + text + "\n");
		} catch (Exception e) {
			// 没有存储权限时不写日志
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
