/*
 * Runs the launcher's self-update cycle: it asks SearchProvider for the latest version, caches the
 * reply JSON in SharedPreferences, then installs, resumes or starts an APK download depending on
 * network type, foreground state and whether a verified APK is already on external storage. Every
 * outcome reaches the UI only through sendMessage to mClientMessenger: what 0 asks for a dialog,
 * and what 1 reports progress (arg1 1) or a stop (arg1 0). checkUpdate, onNetTypeChange and the
 * provider listener all read and write the same flags (isDownloading, isManual,
 * isShowInstallDialog) and the static updateVersionBean. For that reason resolveUpdateVersion must
 * run before any showDialog call reads that bean.
 */
package com.ellaza.meldeza.launcher.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.bean.UpdateVersionBean;
import com.ellaza.meldeza.launcher.bean.VersionBean;
import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.download.DownloadManager;
import com.ellaza.meldeza.launcher.download.DownloadService;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. All update state lives in instance fields, so callers must go through
 * getInstance so that every entry point sees the same download and dialog flags.
 */
public class UpdateManager {
	
	private Context mContext;
	private String mSavePath;
	/**
	 * Set by resumeDownload and onLoading and cleared by stopDownload and the callbacks. While it
	 * is set, checkUpdate does nothing and onNetTypeChange only decides whether to pause.
	 */
	private boolean isDownloading = false;
	/**
	 * Set by the host through setIsForeground. Dialogs and notifications are only produced while
	 * this is true; in the background, downloads just resume or stop.
	 */
	private boolean isForeground = false;
	
	/**
	 * Public flags set from outside. When isMobileDownload or isManual is set, progress is shown
	 * in the notification; isClickAfter makes a foreground switch to a non-wifi network pause the
	 * download without opening a dialog.
	 */
	public boolean isMobileDownload = false;
	public boolean isClickAfter = false;
	/**
	 * Counts downloads in a row that ended with a missing file or an MD5 mismatch. A second
	 * failure stops the automatic retry.
	 */
	private int checkTimes = 0;
	
	/**
	 * Formats megabyte values with two decimals, for example 9.456 becomes "9.46".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	
	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;
	/**
	 * Static and replaced on every non-empty resolveUpdateVersion call, so it always holds the
	 * most recently parsed reply, whether cached or fresh.
	 */
	private static UpdateVersionBean updateVersionBean;
	
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * -1 means not yet known. onLoading fills it in once, from the first progress total.
	 */
	private double mTotalSize = -1;
	private String mTotalSizeStr = "";
	private String mNotificationTitle = "";
	private int mNotificationPercent;
	
	/**
	 * Set by the client. While it is null, sendMessage drops every message silently.
	 */
	public Messenger mClientMessenger;
	public boolean isManual = false;
	public boolean isShowInstallDialog = false;
	/**
	 * Reentry guard for checkUpdateHelpPage. It is cleared when the provider answers.
	 */
	private boolean isServiceResponse = false;
	
	/**
	 * SharedPreferences keys, all stored in the SP_NAME_UPDATE file.
	 */
	private static final String LAUNCHER_JSON_INFO = "launcher_json_info"; 
	private static final String LAUNCHER_HAS_NEW_VERSION = "phone_has_new_version"; 
	private static final String LAUNCHER_INFO_ID = "update_info_id"; 
	private static final String LAUNCHER_UPDATE_TIME = "currentTime";
	private static final String DELETE_PATH = "tobedelpath"; 
	
	private static final String SP_NAME_UPDATE = "update_info";
	
	private static UpdateManager instance = null;

	/**
	 * Double-checked creation. The context passed on the first call is kept for the life of the
	 * process, and later contexts are ignored.
	 */
	public static UpdateManager getInstance(Context context) {
        if (instance == null) {
        	synchronized (UpdateManager.class) {
        		if (instance == null) {
        			instance = new UpdateManager(context);
        		}
        	}
        }
        return instance;
    }
	
	/**
	 * Gets the download manager from DownloadService once. Every later add, resume, stop and
	 * remove goes through it.
	 */
	private UpdateManager (Context context){
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadManager = DownloadService.getDownloadManager(mContext);
	}
	
	public void setIsForeground(boolean isForeground){
		this.isForeground = isForeground;
	}
	
	public boolean getIsForeground() {
		return this.isForeground;
	}
		
	/**
	 * Called only after a provider reply with error code 0, so failed requests do not delay the
	 * next check.
	 */
	private void setLastCheckTime() {
		String currentTime = StringUtil.getCurrentTime();
		putString(mContext, LAUNCHER_UPDATE_TIME, currentTime);
	}
	
	/**
	 * Returns null when no check has ever succeeded. That null is handed to StringUtil.comPareDate
	 * by isOver24Hour.
	 */
	private String getLastCheckTime() {
		return getString(mContext, LAUNCHER_UPDATE_TIME, null);
	}
	
	private void saveUpdateJson(String json) {
		putString(mContext, LAUNCHER_JSON_INFO, json);
	}
	
	/**
	 * The empty default makes resolveUpdateVersion return null and leave updateVersionBean
	 * untouched.
	 */
	private String getUpdateJson() {
		return getString(mContext, LAUNCHER_JSON_INFO, "");
	}
	
	private void setUpdateInfoId(long id) {
		putLong(mContext, LAUNCHER_INFO_ID, id);
	}
	
	/**
	 * -1 means no download record is tracked, so getDownloadInfo then matches nothing unless a
	 * record really has id -1.
	 */
	private long getUpdateInfoId() {
		return getLong(mContext, LAUNCHER_INFO_ID, -1);
	}
	
	private static void setPhoneHasNewVersion(Context context, boolean isUpdate) {
		putBoolean(context, LAUNCHER_HAS_NEW_VERSION, isUpdate);
	}
	
	public static boolean getPhoneHasNewVersion(Context context) {
		boolean b = getBoolean(context, LAUNCHER_HAS_NEW_VERSION, false);
		return b;
	}
	
	/**
	 * Requires free space of 1.5 times the advertised size, which is read as megabytes. For
	 * example, size "20" needs 20*1024*1024*1.5 = 31,457,280 bytes. With no parsed bean, the
	 * method always answers true.
	 */
	public boolean checkStorage() {
		boolean isEnough = true;
		// Require 1.5 times the package size (given in MB) as free space
		if (updateVersionBean != null && CommonUtil.getAvailableSpack() < (long) (Double.parseDouble(updateVersionBean.getSize()) * 1024 * 1024 * 1.5)) {
			CommonUtil.showToast(mContext, mContext.getString(R.string.toast_no_storage));
			isEnough = false;
		}
		return isEnough;
	}
	
	/**
	 * Entry point for a routine check. When the time check passes, it asks the service; otherwise
	 * it works from the cached reply alone.
	 */
	public void checkUpdate() {
		if (!isDownloading) {
			// Re-parses the cached JSON first, so the showDialog calls below read the saved
			// version text, not a stale bean.
			resolveUpdateVersion(getUpdateJson());
			if (isOver24Hour()) {
				connectService();
			} else {
				if (isForeground) {
					// With a verified local APK, the install dialog (grade 1) is shown once per
					// session unless the check is manual. Otherwise an unfinished tracked download
					// is resumed, but only on network type 1.
					if (hasLocalApk()) {
						if (!isShowInstallDialog || isManual) {
							isShowInstallDialog = true;
							showDialog(1, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
						}
					} else {
						DownloadInfo info = getDownloadInfo();
						if (info != null) {
							int networkType = CommonUtil.getNetWorkType(mContext);
							if (networkType == 1) {
								downloadInfo = info;
								resumeDownload();
							}
						}
					}
				} else {
					DownloadInfo info = getDownloadInfo();
					if (info != null) {
						int networkType = CommonUtil.getNetWorkType(mContext);
						if (networkType == 1) {
							downloadInfo = info;
							resumeDownload();
						}
					}
				}
			}
		}
	}
	/**
	 * Handles the provider reply. Status 200 means an update is offered, 206 means already up to
	 * date, and anything else, or a nonzero error code, is an error that is reported only for
	 * manual checks.
	 */
	private OnProviderListener updateProviderListener = new OnProviderListener() {
		
		@Override
		public void onReadResponse(int requestCode, int errorCode) {
		}

		@Override
		public void onProviderResponse(int requestCode, int errorCode,
				ProviderResult data) {
			// Releases the checkUpdateHelpPage guard on every reply, success or failure.
			isServiceResponse = false;
			if (errorCode == 0 && data != null ) {
				// The time is recorded before the status is read, so even a 206 or error status
				// pushes back the next automatic query.
				setLastCheckTime();
				VersionBean versionBean = resolveUpdateVersion(data.getReason());
				if (versionBean != null) {
					if (versionBean.getStatus() == 200) {
						// Only a 200 reply is cached. This gives checkUpdate and hasLocalApk a
						// reply to work from until the next online check.
						saveUpdateJson(data.getReason());
						setPhoneHasNewVersion(mContext, true);
						if (hasLocalApk()) {
							if (isForeground) {
								if (!isShowInstallDialog || isManual) {
									isShowInstallDialog = true;
									showDialog(1 , updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
								}
							}
						} else {
							int networkType = CommonUtil.getNetWorkType(mContext);
							// A manual check during an active download only re-shows the progress
							// dialog (grade 3) rather than starting a second transfer.
							if (isDownloading && isManual) {
								showDialog(3, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
							} else {
								DownloadInfo info = getDownloadInfo();
								if (info != null) {
									downloadInfo = info;
									if (networkType == 1) {
										resumeDownload();
										if (isManual) {
											showDialog(3, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
										}
									} else if (networkType == 2) {
										stopDownload();
										if (isForeground) {
											showDialog(2, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
										}
									}
								} else {
									// With no record, type 1 starts a full download with a
									// callback. On type 2 in the foreground, a record is only
									// registered by addDownloadInfo, with no callback, so that a
									// later resumeDownload can continue it.
									if (networkType == 1) {
										serviceDownloadApk();
										if (isManual) {
											showDialog(3, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
										}
									} else if (networkType == 2) {
										if (isForeground) {
											addDownloadInfo();
											showDialog(2, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
										}
									}
								}
							}
						}
					} else {
						if (versionBean.getStatus() == 206) {
							setPhoneHasNewVersion(mContext, false);
							if (isManual) {
								CommonUtil.showToast(mContext, mContext.getString(R.string.toast_latest));
							}
						} else {
							if (isManual) {
								CommonUtil.showToast(mContext, mContext.getString(R.string.toast_check_error));
							}
						}
					}
				}
			} else {
				if (isManual) {
					CommonUtil.showToast(mContext, mContext.getString(R.string.toast_check_error));
				}
			}
		}

	};
	
	/**
	 * Manual check from the help page. isManual makes the listener and callbacks report every
	 * outcome, including toasts for up-to-date and errors.
	 */
	public void checkUpdateHelpPage() {
		if (!isServiceResponse) {
			isServiceResponse = true;
			isManual = true;
			connectService();
		}
	}
	
	/**
	 * Sends package name, installed versionCode, "0" and the SDK level as strings. If the package
	 * lookup fails, version 0 is sent.
	 */
	private void connectService() {
		SearchProvider provider = new SearchProvider(mContext);
		String packageName = mContext.getPackageName();
		int versionNo = 0;
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
			versionNo = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int sdkVersion = Build.VERSION.SDK_INT;
		provider.setOnProviderListener(updateProviderListener);
		provider.checkUpdate(packageName, versionNo + "", "0", sdkVersion + "");
	}
	
	/**
	 * Works in two phases. A call with isClear false only records path. A later call with isClear
	 * true deletes the recorded file once its version is no greater than the installed one, then
	 * clears the flag, the path and the cached JSON so the update is not offered again.
	 */
	public void clearLocalApk(String path, boolean isClear){
		if(isClear){
			String filepath = UpdateManager.getString(mContext,DELETE_PATH, "");
			if(!TextUtils.isEmpty(filepath)){
				File file = new File(filepath);
				if(file.exists()){
					int apkversion = CommonUtil.getApkVersion(mContext, filepath);
					if(apkversion <= CommonUtil.getVersionCode(mContext)){
						file.delete();
						setPhoneHasNewVersion(mContext, false);
						UpdateManager.putString(mContext, DELETE_PATH, "");
						saveUpdateJson("");
					}
				}
			}
		}else{
			UpdateManager.putString(mContext,DELETE_PATH, path);
		}
	}
	
	/**
	 * Registers the download in the manager without a callback and keeps the record the manager
	 * returns, saving its id so getDownloadInfo can find it after a restart.
	 */
	private void addDownloadInfo() {
		String apk_path = updateVersionBean.getApk_path();
		// The file name is the text after the last slash of apk_path, for example "a/b/app.apk"
		// gives "app.apk". Any older file with that name is deleted first.
		String apkName = apk_path.substring(apk_path.lastIndexOf("/") + 1);
		mSavePath = Environment.getExternalStorageDirectory() + "/mapbar/download/" + apkName;
		try {
			File file = new File(mSavePath);
			if(file.exists()){
				file.delete();
			}
			DownloadInfo info = new DownloadInfo();
			downloadInfo = info;
			downloadInfo = downloadManager.addNewDownload(info, updateVersionBean.getApk_path(), apkName, mSavePath, true, false);
			setUpdateInfoId(downloadInfo.getId());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same setup as addDownloadInfo, but it passes a DownLoadRequestCallBack so progress and
	 * completion reach the callbacks below. It keeps the info object it created rather than a
	 * returned one.
	 */
	private void serviceDownloadApk() {
		String apk_path = updateVersionBean.getApk_path();
		String apkName = apk_path.substring(apk_path.lastIndexOf("/") + 1);
		mSavePath = Environment.getExternalStorageDirectory() + "/mapbar/download/" + apkName;
		try {
			File file = new File(mSavePath);
			if(file.exists()){
				file.delete();
			}
			DownloadInfo info = new DownloadInfo();
			downloadInfo = info;
			downloadManager.addNewDownload(info, updateVersionBean.getApk_path(), apkName, mSavePath, true, false,new DownLoadRequestCallBack());
			setUpdateInfoId(downloadInfo.getId());
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void removeDownloadInfo(DownloadInfo info) {
		try {
			if (info != null) {
				downloadManager.removeDownload(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads versionCode from an APK archive on disk, or returns -1 when the package manager cannot
	 * parse the file.
	 */
	private int getApkVersion(String filePath) {
		int version = -1;
		PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			version = packageInfo.versionCode;
		}
		return version;
	}
	
	/**
	 * A value of -1 for exec or status leaves arg1 or arg2 at the Message default of 0, so the
	 * client cannot tell "not given" from 0.
	 */
	public void sendMessage(int command, int exec, int status, Bundle b) {
		if (mClientMessenger != null) {
			Message msg = Message.obtain();
			msg.what = command;
			if (exec != -1) {
				msg.arg1 = exec;
			}
			if (status != -1) {
				msg.arg2 = status;
			}
			if (b != null) {
				msg.setData(b);
			}
			try {
				mClientMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Static, and it has a side effect: any non-empty input replaces the static updateVersionBean
	 * before parsing. A JSONException leaves a partly filled bean and a VersionBean with default
	 * status, and empty input returns null.
	 */
	private static VersionBean resolveUpdateVersion(String jsonStr) {
		VersionBean verisonBean = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			verisonBean = new VersionBean();
			updateVersionBean = new UpdateVersionBean();
			JSONObject json;
			try {
				json = new JSONObject(jsonStr);
				if (!json.isNull("status")) {
					int status = json.getInt("status");
					verisonBean.setStatus(status);
				}
				if (!json.isNull("msg")) {
					String msg = json.getString("msg");
					verisonBean.setMsg(msg);
				}
				if (!json.isNull("data")) {
					JSONObject jsonData = json.getJSONObject("data");
					if (jsonData != null) {
						if (!jsonData.isNull("name")) {
							updateVersionBean.setName(jsonData.getString("name"));
						}
						if (!jsonData.isNull("developer")) {
							updateVersionBean.setDeveloper(jsonData.getString("developer"));
						}
						if (!jsonData.isNull("update_time")) {
							updateVersionBean.setUpdate_time(jsonData.getString("update_time"));
						}
						if (!jsonData.isNull("md5")) {
							updateVersionBean.setMd5(jsonData.getString("md5"));
						}
						if (!jsonData.isNull("size")) {
							updateVersionBean.setSize(jsonData.getString("size"));
						}
						if (!jsonData.isNull("version_no")) {
							updateVersionBean.setVersion_no(jsonData.getString("version_no"));
						}
						if (!jsonData.isNull("version_name")) {
							updateVersionBean.setVersion_name(jsonData.getString("version_name"));
						}
						if (!jsonData.isNull("package_name")) {
							updateVersionBean.setPackage_name(jsonData.getString("package_name"));
						}
						if (!jsonData.isNull("apk_path")) {
							updateVersionBean.setApk_path(jsonData.getString("apk_path"));
						}
						if (!jsonData.isNull("icon_path")) {
							updateVersionBean.setIcon_path(jsonData.getString("icon_path"));
						}
						if (!jsonData.isNull("image_path")) {
							updateVersionBean.setImage_path(jsonData.getString("image_path"));
						}
						if (!jsonData.isNull("language_type")) {
							updateVersionBean.setLanguage_type(jsonData.getInt("language_type"));
						}
						if (!jsonData.isNull("description")) {
							updateVersionBean.setDescription(jsonData.getString("description"));
						}
						if (!jsonData.isNull("brief_desc")) {
							updateVersionBean.setBrief_desc(jsonData.getString("brief_desc"));
						}
						if (!jsonData.isNull("update_desc")) {
							updateVersionBean.setUpdate_desc(jsonData.getString("update_desc"));
						}
						verisonBean.setUpdateVersionBean(updateVersionBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return verisonBean;
	}
	
	/**
	 * The flag makes a second call a no-op until stopDownload or a callback clears it, so the same
	 * record is not resumed twice.
	 */
	public void resumeDownload() {
		if (!isDownloading) {
			isDownloading = true;
			try {
				if (downloadInfo != null) {
					downloadManager.resumeDownload(downloadInfo, new DownLoadRequestCallBack());
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clears the flag even when there is nothing to stop, so a later resumeDownload is allowed
	 * again.
	 */
	private void stopDownload() {
		isDownloading = false;
		try {
			if (downloadManager != null && downloadInfo != null) {
				downloadManager.stopDownload(downloadInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards download events to the notification and the client. Each event also updates
	 * isDownloading, which the other entry points read.
	 */
	private class DownLoadRequestCallBack extends RequestCallBack<File> {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			isDownloading = false;
			int networkType = CommonUtil.getNetWorkType(mContext);
			// The notification is updated only when the user has opted in through mobile download
			// or a manual check. With network type 0, the title uses the paused suffix; otherwise
			// it uses the failed suffix.
			if (isForeground && (isMobileDownload || isManual)) {
				if (networkType == 0) {
					// Downloaded megabytes come from the last percent. For example, mTotalSize
					// 20.0 at 45 percent shows "9.00MB / 20.00MB".
					mNotificationTitle = df.format(mTotalSize * mNotificationPercent / 100) + "MB / " + mTotalSizeStr + "MB 已暂停";
				} else {
					mNotificationTitle = df.format(mTotalSize * mNotificationPercent / 100) + "MB / " + mTotalSizeStr + "MB 下载失败";
				}
				setNotification(mNotificationTitle, mNotificationPercent, true);
				sendMessage(1, 0, -1, null);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> arg0) {
			isDownloading = false;
			File file = new File(downloadInfo.getFileSavePath());
			// A completed file counts only if it exists and matches the MD5 from the reply. Only
			// then is the record removed and the tracked id reset to -1.
			if (file.exists() && CommonUtil.verifyFileMD5(file, updateVersionBean.getMd5())) {
				removeDownloadInfo(downloadInfo);
				setUpdateInfoId(-1);
				if (isForeground) {
					if (!isShowInstallDialog || isManual) {
						isShowInstallDialog = true;
						showDialog(1, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
					}
					if (isMobileDownload || isManual) {
						mNotificationTitle = df.format(mTotalSize * mNotificationPercent / 100) + "MB / " + mTotalSizeStr + "MB 下载完成";
						setNotification(mNotificationTitle, mNotificationPercent, false);
						Bundle b = new Bundle();
						b.putString("showLoading", mNotificationTitle + " 已完成"+ 100 + "%");
						b.putInt("percent", mNotificationPercent);
						sendMessage(1, 1, -1, b);
					}
				}
				isManual = false;
				checkTimes = 0;
			} else {
				// On a bad file, it deletes the file and retries once through resumeDownload. A
				// second failure in a row resets the counter and tells an opted-in user through a
				// toast and a stop message.
				checkTimes++;
				file.delete();
				if(checkTimes >= 2){
					checkTimes = 0;
					if (isMobileDownload || isManual) {
						isManual = false;
						CommonUtil.showToast(mContext, mContext.getString(R.string.toast_download_err));
						sendMessage(1, 0, -1, null);
					}
				}else {
					resumeDownload();
				}
			}
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			isDownloading = true;
			if (isForeground && (isMobileDownload || isManual)) {
				// Integer percent. For example, current 4,718,592 of total 10,485,760 gives 0.45
				// and so 45.
				mNotificationPercent = (int) (((double)current / total) * 100);
				// The total is taken once. 10,485,760 bytes becomes 10.0 MB and "10.00". A size
				// string already set is kept.
				if (mTotalSize <= 0) {
					mTotalSize = total / (1024.0 * 1024.0);
					mTotalSizeStr = mTotalSizeStr.isEmpty() ? df.format(mTotalSize) : mTotalSizeStr;
				}
				mNotificationTitle = df.format(mTotalSize * mNotificationPercent / 100) + "MB / " + mTotalSizeStr + "MB 下载中";
				setNotification(mNotificationTitle, mNotificationPercent, true);
				Bundle b = new Bundle();
				b.putString("showLoading", mNotificationTitle + " 已完成"+ mNotificationPercent + "%");
				b.putInt("percent", mNotificationPercent);
				sendMessage(1, 1, -1, b);
			}
		}
	}
	
	/**
	 * Dialog grades as used in this code: 1 means install, 2 means ask before downloading on type
	 * 2 or after a pause, 3 means show progress, and 4 means the manual form of 2. The path always
	 * carries the last computed mSavePath.
	 */
	private void showDialog(int grade, String desc, String version){
		Bundle b = new Bundle();
		b.putInt("type", grade);
		b.putString("desc", desc);
		b.putString("version", version);
		b.putString("path", mSavePath);
		sendMessage(0, -1, -1, b);
	}
	
	/**
	 * Compares the current time with the stored check time through StringUtil.comPareDate. Its
	 * boolean decides whether checkUpdate and onNetTypeChange query the service again.
	 */
	private boolean isOver24Hour() {
		String currentTime = StringUtil.getCurrentTime();
		return StringUtil.comPareDate(currentTime, getLastCheckTime());
	}
	
	/**
	 * True only when external storage is mounted, a cached reply exists, the APK file named after
	 * apk_path is present and passes MD5, and its versionCode is at least the value CommonUtil
	 * reports for apk_path. It also refreshes updateVersionBean and mSavePath.
	 */
	private boolean hasLocalApk() {
		boolean hasApk = false;
		boolean hasSd = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (hasSd) {
			String localJson = getUpdateJson();
			if (!TextUtils.isEmpty(localJson)) {
				resolveUpdateVersion(localJson);
				if (updateVersionBean != null) {
					String apk_path = updateVersionBean.getApk_path();
					String apkName = apk_path.substring(apk_path.lastIndexOf("/") + 1);
					mSavePath = Environment.getExternalStorageDirectory() + "/mapbar/download/" + apkName;
					File apkFile = new File(mSavePath);
					if (apkFile.exists() && CommonUtil.verifyFileMD5(apkFile, updateVersionBean.getMd5())) {
						int newVersion = CommonUtil.getApkVersion(mContext, updateVersionBean.getApk_path());
						int localVersion = getApkVersion(mSavePath);
						if (newVersion <= localVersion) {
							hasApk = true;
						}
					}
				}
			}
		}
		return hasApk;
	}
	
	/**
	 * Linear scan of the manager's records for the saved id. It returns null when none matches,
	 * including when the saved id is -1.
	 */
	private DownloadInfo getDownloadInfo() {
		DownloadInfo info = null;
		int size = downloadManager.getDownloadInfoListCount();
		long id = getUpdateInfoId();
		for (int i = 0; i < size; i++) {
			info = downloadManager.getDownloadInfo(i);
			if (info.getId() == id) {
				return info;
			}
		}
		info = null;
		return info;
	}
	
	/**
	 * The builder is made once and reused. Posting under fixed id 100 replaces the same
	 * notification, and ongoing is turned off for final or paused states so the user can dismiss
	 * it.
	 */
	private void setNotification(String contentTitle, int progress, boolean isOngoing) {
		if (mBuilder == null) {
			mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext());
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
			mBuilder.setLargeIcon(bm);
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			mBuilder.setDefaults(0);
			mBuilder.setAutoCancel(true);
		}
		mBuilder.setOngoing(isOngoing);
		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText("已完成" + progress + "%");
		mNotificationManager.notify(100, mBuilder.build());
	}
	
	/**
	 * Reacts to connectivity changes. During a download, leaving wifi pauses it unless the user
	 * allowed mobile download. When idle, it re-checks, offers install, or resumes on wifi.
	 */
	public void onNetTypeChange(boolean isWifi) {
		if (isDownloading) {
			if (!isWifi) {
				if (isForeground) {
					if (isMobileDownload || isClickAfter) {
						if (isClickAfter) {
							stopDownload();
							// The title is rewritten only if it still carries the in-progress
							// suffix, so a failed or completed title is not changed into a paused
							// one.
							if (mNotificationTitle.contains("下载中")) {
								mNotificationTitle = mNotificationTitle.replace("下载中", "已暂停");
								setNotification(mNotificationTitle, mNotificationPercent, false);
								sendMessage(1, 0, -1, null);
							}
						}
					} else {
						stopDownload();
						if (mNotificationTitle.contains("下载中")) {
							mNotificationTitle = mNotificationTitle.replace("下载中", "已暂停");
							setNotification(mNotificationTitle, mNotificationPercent, false);
							sendMessage(1, 0, -1, null);
						}
						if (isManual) {
							showDialog(4, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
						} else {
							showDialog(2, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
						}
					}
				} else {
					stopDownload();
				}
			}
		} else {
			if (isOver24Hour()) {
				checkUpdate();
			} else {
				if (hasLocalApk()) {
					if (isForeground && !isShowInstallDialog) {
						isShowInstallDialog = true;
						showDialog(1, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
					}
				} else {
					// On wifi, a known record is resumed directly. If the record is not yet known,
					// it is looked up from the saved id first.
					if (isWifi) {
						if (downloadInfo == null) {
							DownloadInfo info = getDownloadInfo();
							if (info != null) {
								downloadInfo = info;
								resumeDownload();
							}
						} else {
							resumeDownload();
						}
					} else {
						if (isForeground) {
							// With no tracked record there is nothing to pause or resume, so the
							// method returns early.
							if (downloadInfo == null) {
								DownloadInfo info = getDownloadInfo();
								if (info != null) {
									downloadInfo = info;
								} else {
									return;
								}
							}
							if (isMobileDownload) {
								resumeDownload();
							} else {
								stopDownload();
								if (!isClickAfter) {
									if (isManual) {
										showDialog(4, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
									} else {
										showDialog(2, updateVersionBean.getUpdate_desc(), updateVersionBean.getVersion_name());
									}
								}
							}
						} else {
							stopDownload();
						}
					}
				}
			}
		}
	}
	
	public interface OnShowUpdateListener {
		public void onPositive();
		public void onNegative();
	}
	
	/**
	 * These preference helpers use commit, which writes to disk before returning, so a value saved
	 * here is visible to the next get call.
	 */
	private static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(UpdateManager.SP_NAME_UPDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(key, value);
		ed.commit();
	}
	private static String getString(Context context, String key, String defValue) {
		
		SharedPreferences sp = context.getSharedPreferences(UpdateManager.SP_NAME_UPDATE, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
	private static void putLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(UpdateManager.SP_NAME_UPDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(key, value);
		ed.commit();
	}
	private static long getLong(Context context, String key, long defValue) {
		
		SharedPreferences sp = context.getSharedPreferences(UpdateManager.SP_NAME_UPDATE, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
	private static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(UpdateManager.SP_NAME_UPDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}
	private static boolean getBoolean(Context context, String key, boolean defValue) {
		
		SharedPreferences sp = context.getSharedPreferences(UpdateManager.SP_NAME_UPDATE, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

}
