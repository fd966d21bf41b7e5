/*
 * Manages updates of the car unit's app from the phone. It asks a server whether a newer build
 * exists for the version the car reported, downloads the APK to external storage, checks its MD5
 * and streams it to the car in chunks. Car details, the last check time, the server's JSON reply
 * and the current download task id are kept in preferences, so a pending update survives restarts.
 * onProviderResponse chooses between telling the car it is current, sending a file already
 * verified, resuming a task or starting a new download. Download callbacks and the transfer thread
 * post numbered messages to mHandler, which updates one notification, Configs.UPDATE_STATUS and
 * the listeners.
 */
package com.ellaza.meldeza.launcher.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.UpdateVersionBean;
import com.ellaza.meldeza.launcher.bean.VersionBean;
import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.download.DownloadManager;
import com.ellaza.meldeza.launcher.download.DownloadService;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.FileUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.setting.SettingPageAboutView;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送文件到车机
 */
public class CarUpdateManager implements OnProviderListener {

    /**
     * Single shared instance built by getInstance from the first context passed in; release clears
     * it so the next getInstance builds a new one.
     */
    private static CarUpdateManager mInstance;
    /**
     * Kept for preferences, string resources and system services; release sets it to null, so the
     * instance must not be used after release.
     */
    private Context mContext;
    /**
     * Set only when the constructing context is a MainActivity. Toasts, the network check in
     * checkUpdate and the chunk sender depend on it and are skipped or affected when it is null.
     */
    private MainActivity mActivity;
    private CheckUpdateListener mCheckUpdateListener;
    private OnRedDotListener mOnRedDotListener;

    /**
     * Parsed update description (MD5, size, version_no, apk_path) from the latest server reply or
     * from the reply cached in preferences; the download, verification and transfer steps all read
     * it.
     */
    private UpdateVersionBean mUpdateVersionBean;

    private DownloadManager mDownloadManager;
    /**
     * Download task in progress; it is either created by downloadApk or addDownloadMission, or
     * found again through the id stored in preferences.
     */
    private DownloadInfo mDownloadInfo;

    /**
     * Update size as given by the server's size field, treated as megabytes: checkStorage
     * multiplies it by 1024 * 1024, and the notification titles append "MB".
     */
    private double mTotalSize;
    private String mTotalSizeStr;
    /**
     * Byte length of the APK being sent to the car; sendCarApk sets it and the transfer progress
     * listener divides by it, and onDisConnect resets it to 0.
     */
    private long dataSizeB;
    /**
     * Counts failed transfers or failed MD5 checks by the car; on the second failure a 301 message
     * is sent, and before that the transfer is retried.
     */
    private int transCount = 0;
    /**
     * Last notification title. onNetTypeChanged edits it in place and onDisConnect shows it again,
     * so it must stay non-null.
     */
    private String mNotificationTitle = "";
    private int mNotificationPercent = 0;

    /**
     * Formats sizes with two decimals, for example 20.5 becomes "20.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Values saved under CAR_NET_TYPE when a download begins. On a later switch to network type 2,
     * checkLocalApk and onNetTypeChanged use the saved value to choose between resuming and one of
     * two prompts; message 300 resets it to NET_TYPE_NONE.
     */
    public static final int NET_TYPE_NONE = -1;
    public static final int NET_TYPE_4G = 1;
    public static final int NET_TYPE_WIFI_MANUAL = 2;
    public static final int NET_TYPE_WIFI_AUTO = 3;
    /**
     * Folder the APK is downloaded to and sent from; the file name is always the last segment of
     * apk_path.
     */
    private String SDPath = Environment.getExternalStorageDirectory() + "/mapbar/download";
    /**
     * Set after the first MD5 mismatch on a finished download, so that a second mismatch gives up
     * instead of downloading again.
     */
    private boolean isDownloadCheck = false;

    /**是否手动检查更新*/
    public boolean isManual = false;
    /**当前页面是否在显示弹框*/
    private boolean isShowDialog = false;
    /**当前页面是否在显示wifi下弹框*/
    private boolean isShowMobileDialog = false;
    /**当前页面是否在显示网络变化下弹框*/
    private boolean isShowNetChangeDialog = false;
    /**记录用户操作按钮点击了下载*/
    public boolean isClickDownload = false;
    /**记录用户操作按钮点击了继续下载*/
    public boolean isClickGoOn = false;
    /**记录用户了解更多按钮*/
    private boolean isClickKnow = false;
    /**当前已经开始下载*/
    private boolean isDownloading = false;
    /**当前已经开始向车机传输数据*/
    private boolean isTransport = false;
    /**是否已经在提示最新升级弹框显示*/
    private boolean isShowCarHasNewDialog = false;
    /**服务器是否有响应*/
    private boolean isServiceResponse = false;

    /**
     * 判断车机是否连接
     */
    public static boolean isConnect = false;
    public static long CAR_STORAGE = 0;
    public static boolean WANNA_SEND = false;

    /** 更新检查时间 */
    public static final String CAR_UPDATE_TIME = "car_update_time";
    /**车机是否是新版本*/
    private static final String CAR_HAS_NEW_VERSION = "car_has_new_version";
    /** 车机下载的ApkId */
    private static final String CAR_INFO_ID = "car_info_id";
    /** 车机返回的Json Info */
    private static final String CAR_JSON_INFO = "car_json_info";
    /** 记录车机网络类型，避免不需要的弹框 */
    private static final String CAR_NET_TYPE = "car_net_type";

    /**
     * Scans the download manager's task list for the task whose id matches the one saved in
     * preferences. If the saved id is -1 or no task matches, it returns null.
     */
    public DownloadInfo getDownloadInfo() {
        DownloadInfo downloadInfo = null;
        int count = mDownloadManager.getDownloadInfoListCount();
        long id = getCarInfoId();
        for (int i = 0; i < count; i++) {
            downloadInfo = mDownloadManager.getDownloadInfo(i);
            if (downloadInfo.getId() == id) {
                return downloadInfo;
            }
        }
        return null;
    }

    /**
     * Double-checked creation. Later calls ignore their context and return the first instance
     * until release is called.
     */
    public static CarUpdateManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CarUpdateManager.class) {
                if (mInstance == null) {
                    mInstance = new CarUpdateManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The download manager and notification manager are fetched once here. mHandler is created
     * during construction, so it runs on the looper of the thread that calls getInstance first.
     */
    private CarUpdateManager(Context context) {
        mContext = context;
        mDownloadManager = DownloadService.getDownloadManager(mContext);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    /**
     * Clears only the static instance and the context references. Handler messages and
     * notifications are left to onDestroy.
     */
    public void release() {
        mInstance = null;
        mContext = null;
        mActivity = null;
    }

    /**
     * Cancels notification 99 and drops every message code handled below. Setting mHandler to null
     * makes later download or transfer callbacks no-ops in sendHandlerMessage.
     */
    public void onDestroy() {
        mNotificationManager.cancel(99);
        if (mHandler != null) {
            mHandler.removeMessages(100);
            mHandler.removeMessages(101);
            mHandler.removeMessages(102);
            mHandler.removeMessages(103);
            mHandler.removeMessages(200);
            mHandler.removeMessages(201);
            mHandler.removeMessages(300);
            mHandler.removeMessages(301);
            mHandler = null;
        }
    }

    private void sendHandlerMessage(int what, int arg1) {
        // Copies the field to a local first, because onDestroy may set it to null from another
        // thread between the check and the send.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }

    /**
     * 设置最后一次更新检查时间
     */
    public void setLastCheckTime() {
        // The stored time is read back by isOver24h to decide between a server query and a local
        // check.
        String time = StringUtil.getCurrentTime();
        MyPreferenceManager.getInstance(mContext).commitString(CAR_UPDATE_TIME, time);
    }

    /**
     * 获取最后一次更新检查时间
     *
     * @return
     */
    private static String getLastCheckTime(Context context) {
        return MyPreferenceManager.getInstance(context).getString(CAR_UPDATE_TIME, null);
    }

    /**
     * Passes the current time and the saved check time to StringUtil.comPareDate. The saved time
     * is null when no check has ever been recorded.
     */
    public static boolean isOver24h(Context context) {
        return StringUtil.comPareDate(StringUtil.getCurrentTime(), getLastCheckTime(context));
    }

    private void setCarHasNewVersion(boolean b) {
        MyPreferenceManager.getInstance(mContext).commitBoolean(CAR_HAS_NEW_VERSION, b);
    }

    /**
     * Defaults to false when nothing has been saved. It is set true on status 200 and false on
     * status 206 or after a successful transfer.
     */
    public boolean getCarHasNewVersion() {
        return MyPreferenceManager.getInstance(mContext).getBoolean(CAR_HAS_NEW_VERSION, false);
    }

    private void setCarInfoId(long id) {
        MyPreferenceManager.getInstance(mContext).commitLong(CAR_INFO_ID, id);
    }

    /**
     * -1 means no download task is recorded. Callers set it back to -1 whenever the task is
     * removed.
     */
    private long getCarInfoId() {
        return MyPreferenceManager.getInstance(mContext).getLong(CAR_INFO_ID, -1);
    }

    private void setCarJsonInfo(String jsonStr) {
        MyPreferenceManager.getInstance(mContext).commitString(CAR_JSON_INFO, jsonStr);
    }

    private String getCarJsonInfo() {
        return MyPreferenceManager.getInstance(mContext).getString(CAR_JSON_INFO, "");
    }

    /**
     * Public so that other code can record a network choice; message 300 resets it to
     * NET_TYPE_NONE.
     */
    public void saveNetType(int netType) {
        MyPreferenceManager.getInstance(mContext).commitInt(CAR_NET_TYPE, netType);
    }

    private int getNetType() {
        return MyPreferenceManager.getInstance(mContext).getInt(CAR_NET_TYPE, NET_TYPE_NONE);
    }

    /**==========车机服务器数据===================================*/

    /**
     * 记录车机连接以后的相关信息
     * @param context
     * @param packageName
     * @param versionNo
     * @param osVersion
     * @param localVersionNo
     * @param ck
     */
    public static void saveConnectCarInfo(Context context, String packageName,String versionNo,
                                   String osVersion,String localVersionNo,String ck) {
        // All five values must be non-empty before checkServer will query the server. Saving them
        // again for another car overwrites the previous car's values.
        saveCarPackageName(context,packageName);
        saveCarVersionNo(context,versionNo);
        saveCarOsVersion(context,osVersion);
        saveCarLocalVersionNo(context,localVersionNo);
        saveCarCK(context,ck);
    }

    /**
     * 保存车机PackageName
     * @param context
     */
    private static void saveCarPackageName(Context context, String packageName) {
        MyPreferenceManager.getInstance(context).commitString(
                "packageName", packageName);
    }

    /**
     * 获取车机PackageName
     * @return
     */
    private static String getCarPackageName(Context context) {
        return MyPreferenceManager.getInstance(context).getString(
                "packageName", "");
    }

    /**
     * 保存车机VersionNo
     * @param context
     */
    private static void saveCarVersionNo(Context context, String versionNo) {
        MyPreferenceManager.getInstance(context).commitString(
                "versionNo", versionNo);
    }

    /**
     * 获取车机VersionNo
     * @return
     */
    private static String getCarVersionNo(Context context) {
        return MyPreferenceManager.getInstance(context).getString(
                "versionNo", "");
    }

    /**
     * 保存车机OsVersion
     * @param context
     */
    private static void saveCarOsVersion(Context context, String osVersion) {
        MyPreferenceManager.getInstance(context).commitString(
                "osVersion", osVersion);
    }

    /**
     * 获取车机OsVersion
     * @return
     */
    private static String getCarOsVersion(Context context) {
        return MyPreferenceManager.getInstance(context).getString(
                "osVersion", "");
    }

    /**
     * 保存车机LocalVersionNo
     * @param context
     */
    private static void saveCarLocalVersionNo(Context context, String localVersionNo) {
        MyPreferenceManager.getInstance(context).commitString(
                "localVersionNo", localVersionNo);
    }

    /**
     * 获取车机LocalVersionNo
     * @return
     */
    private static String getCarLocalVersionNo(Context context) {
        return MyPreferenceManager.getInstance(context).getString(
                "localVersionNo", "");
    }

    /**
     * 保存车机CK
     * @param context
     */
    private static void saveCarCK(Context context, String ck) {
        MyPreferenceManager.getInstance(context).commitString(
                "ck", ck);
    }

    /**
     * 获取车机CK
     * @return
     */
    private static String getCarCk(Context context) {
        return MyPreferenceManager.getInstance(context).getString(
                "ck", "");
    }

    /**
     * Car's local version number as parsed in checkServer; onProviderResponse compares the
     * server's version_no against it.
     */
    private int carVersionCode;
    /**
     * 查询服务器
     */
    private void checkServer() {
        String packageName = getCarPackageName(mContext);
        String versionNo = getCarVersionNo(mContext);
        String osVersion = getCarOsVersion(mContext);
        String localVersionNo = getCarLocalVersionNo(mContext);
        String ck = getCarCk(mContext);
        // If any stored car value is empty, no request is made and no response callback follows.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionNo) && !TextUtils.isEmpty(osVersion)
                && !TextUtils.isEmpty(localVersionNo) && !TextUtils.isEmpty(ck)) {
            // localVersionNo must be a decimal integer string; anything else throws
            // NumberFormatException here.
            carVersionCode = Integer.parseInt(localVersionNo);
            SearchProvider provider = new SearchProvider(mContext);
            provider.setOnProviderListener(this);
            // The result arrives asynchronously in onProviderResponse, because this instance is
            // registered as the provider listener.
            provider.checkCarUpdate(packageName, versionNo, osVersion, ck);
        }
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // Goes to the server only after the check interval has passed and the activity reports a
        // network. Otherwise it works from the cached reply and the local file.
        if (isOver24h(mContext)) {//超过24小时
            if (mActivity != null && mActivity.checkNetworkState()) {
                checkServer();
            }
        } else {
            checkLocalApk();
        }
    }

    /**
     * 点击帮助页面后检查更新，必须有限访问网络
     */
    public void checkUpdateHelpPage() {
        // isServiceResponse blocks repeated help-page checks until onProviderResponse clears it.
        if (!isServiceResponse) {
            isServiceResponse = true;
            isManual =true;
            // No check is made while a transfer to the car is running, and the guard is released
            // at once so that a later tap can try again.
            if (isTransport) {
                isServiceResponse = false;
            } else {
                checkServer();
            }
        }
    }

    /**
     * @param newCk 判断当前车机是否是一辆车
     */
    public boolean checkCK(String newCk) {
        // A different ck means a different car. The cached APK named in the stored reply is
        // deleted and the saved download task is removed, so a new car never receives a file
        // prepared for the previous one.
        String ck = getCarCk(mContext);
        if (!TextUtils.equals(newCk,ck)) {
            String carJson = getCarJsonInfo();
            if (!TextUtils.isEmpty(carJson)) {
                VersionBean versionBean = resolveUpdateVersion(carJson);
                UpdateVersionBean updateVersionBean = versionBean.getUpdateVersionBean();
                // File name is the part of apk_path after the last slash; for "a/b/car.apk" it is
                // "car.apk". A path with no slash gives lastIndexOf -1, so the whole string is
                // used.
                String FileName = updateVersionBean.getApk_path().
                        substring(updateVersionBean.getApk_path().lastIndexOf("/") + 1);
                String mSavePath = SDPath + File.separator + FileName;
                File file = new File(mSavePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            DownloadInfo mInfo = getDownloadInfo();
            // The id is reset before the task is removed so that getDownloadInfo will not find it
            // again.
            setCarInfoId(-1);
            if (mInfo != null) {
                removeDownloadInfo(mInfo);
                if (mInfo == mDownloadInfo) {
                    mDownloadInfo = null;
                }
            }
            // Returns false for a new car; the stored ck itself is updated only through
            // saveConnectCarInfo.
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查本地apk及下载任务
     */
    private void checkLocalApk() {
        // Without a cached reply there is no pending update, and the code only compares the stored
        // version numbers (else branch).
        String carJson = getCarJsonInfo();
        if (!TextUtils.isEmpty(carJson)) {
            VersionBean versionBean = resolveUpdateVersion(carJson);
            mUpdateVersionBean = versionBean.getUpdateVersionBean();
            // Size is taken from the cached reply only when no server reply has already set it in
            // this session.
            if (mTotalSize <= 0) {
                mTotalSize = Double.parseDouble(mUpdateVersionBean.getSize());
                mTotalSizeStr = df.format(mTotalSize);
            }
            DownloadInfo mInfo = getDownloadInfo();
            if (mInfo != null) {//处于升级任务中
                int netWorkType = CommonUtil.getNetWorkType(mContext);
                mDownloadInfo = mInfo;
                // On network type 2 the task is stopped first, and then the saved network choice
                // decides: NET_TYPE_4G resumes straight away, and the two Wi-Fi values each show
                // their prompt once per session.
                if (netWorkType == 2) {
                    stopDownload();
                    switch (getNetType()) {
                        case NET_TYPE_4G:
                            resumeDownload();
                            break;
                        case NET_TYPE_WIFI_MANUAL:
                            if (!isShowNetChangeDialog) {
                                isShowNetChangeDialog = true;
                                isShowDialog = true;
                                PopDialogManager.getInstance(mContext).addDialogID(51);//wifi切4G，手动更新弹框
                            }
                            break;
                        case NET_TYPE_WIFI_AUTO:
                            if (!isShowMobileDialog) {
                                isShowMobileDialog = true;
                                isShowDialog = true;
                                PopDialogManager.getInstance(mContext).setCarUpdateVersion("最新版本：" + mUpdateVersionBean.getVersion_name());
                                PopDialogManager.getInstance(mContext).setCarUpdateContent(mUpdateVersionBean.getUpdate_desc());
                                PopDialogManager.getInstance(mContext).addDialogID(50);
                            }
                            break;
                    }
                } else {
                    // On any other network type the task simply resumes.
                    resumeDownload();
                }
            } else {//没有正在进行的升级任务
                // With no task, a finished APK may still be in the download folder from an earlier
                // session.
                String FileName = mUpdateVersionBean.getApk_path()
                        .substring(mUpdateVersionBean.getApk_path().lastIndexOf("/") + 1);
                String mSavePath = SDPath + File.separator + FileName;
                File file = new File(mSavePath);
                if (file.exists()) {
                    //验证md5是否相等，versionCode是否想等
                    if (CommonUtil.verifyFileMD5(file, mUpdateVersionBean.getMd5()) &&
                            Integer.parseInt(mUpdateVersionBean.getVersion_no()) <=
                                    CommonUtil.getApkVersion(mContext, mSavePath)) {
                        // The file passes only when its MD5 matches and its own version code is at
                        // least the server's version_no. isTransport is set before the storage
                        // query so that network changes and help-page checks leave the transfer
                        // alone.
                        isTransport = true;
                        checkCarStorage(file);
                    }
                }
            }
        } else {
            // Runs at most once per session; onDisConnect clears the flag.
            if (!isShowCarHasNewDialog) {
                String versionNo = getCarVersionNo(mContext);
                String localVersionNo = getCarLocalVersionNo(mContext);
                if (!TextUtils.isEmpty(versionNo) && !TextUtils.isEmpty(localVersionNo)) {
                    // Both strings are parsed as longs. For example, versionNo "12" and
                    // localVersionNo "13" show dialog 53 and tell the car it has the latest
                    // version.
                    if (Long.parseLong(getCarVersionNo(mContext)) < Long.parseLong(getCarLocalVersionNo(mContext))) {
                        PopDialogManager.getInstance(mContext).addDialogID(53);//提示最新升级
                        isShowCarHasNewDialog = true;
                        sendCarVersion(true);
                    }
                }
            }
        }
    }

    /**
     * Lets other code attach a task; the next resume or stop then acts on it.
     */
    public void setDownloadInfo(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    /**
     * @param isWifi 判断是否处于Wifi网络
     */
    public void checkDownload(boolean isWifi) {
        // Uses the current task, or else looks up the saved one. With no task at all, nothing
        // happens.
        if (mDownloadInfo != null) {
            if (isWifi) {
                resumeDownload();
            } else {
                stopDownload();
            }
        } else {
            DownloadInfo mInfo = getDownloadInfo();
            if (mInfo != null) {
                mDownloadInfo = mInfo;
                if (isWifi) {
                    resumeDownload();
                } else {
                    stopDownload();
                }
            }
        }
    }

    /**
     * 检查空间
     */
    public void checkStorage() {
        // Requires 1.5 times the update size free on the phone. For 20 MB that is 20 * 1024 * 1024
        // * 1.5 = 31,457,280 bytes; below that a toast is shown and nothing is downloaded.
        long size = (long) (mTotalSize * 1024 * 1024 * 1.5);
        long availableSpack = CommonUtil.getAvailableSpack();
        if (availableSpack < size) {
            CommonUtil.showToast(mContext, mContext.getString(R.string.toast_no_storage));
        } else {
            resumeDownload();
        }
    }

    /**
     * 下载APK
     */
    private void downloadApk() {
        // Starts a new download at once, with a callback that reports through mHandler.
        String FileName = mUpdateVersionBean.getApk_path()
                .substring(mUpdateVersionBean.getApk_path().lastIndexOf("/") + 1);
        String mSavePath = SDPath + File.separator + FileName;
        File file = new File(mSavePath);
        // Any earlier file with the same name is deleted first, so the new download starts from an
        // empty file.
        if (file.exists()) {
            file.delete();
        }
        mDownloadInfo = new DownloadInfo();
        try {
            mDownloadManager.addNewDownload(mDownloadInfo, mUpdateVersionBean.getApk_path(), FileName,
                    mSavePath, true, false, new DownloadRequestCallBack());
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The task id is saved even if addNewDownload threw, because the exception is only
        // printed.
        setCarInfoId(mDownloadInfo.getId());
    }

    /**
     * 添加下载任务，不开始下载
     */
    private void addDownloadMission() {
        // Registers the same download without a callback and without starting it; a later
        // resumeDownload attaches a callback and begins the transfer.
        String FileName = mUpdateVersionBean.getApk_path()
                .substring(mUpdateVersionBean.getApk_path().lastIndexOf("/") + 1);
        String mSavePath = SDPath + File.separator + FileName;
        File file = new File(mSavePath);
        if (file.exists()) {
            file.delete();
        }
        mDownloadInfo = new DownloadInfo();
        try {
            mDownloadManager.addNewDownload(mDownloadInfo, mUpdateVersionBean.getApk_path(), FileName,
                    mSavePath, true, false);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Saved so that checkLocalApk and getDownloadInfo can find the task in a later session.
        setCarInfoId(mDownloadInfo.getId());
    }

    /**
     * 下载监听
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        /**
         * Library callbacks run off the handler's thread, so each one only sets isDownloading and
         * posts a message.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            isDownloading = true;
            // Percent is computed in double and then truncated; for example 512 of 2048 bytes
            // gives 25. If total is 0, 0/0 is NaN, which casts to 0.
            sendHandlerMessage(100, (int) ((double) current / (double) total * 100));
        }

        @Override
        public void onCancelled() {
            isDownloading =false;
            sendHandlerMessage(101, 0);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            isDownloading =false;
            sendHandlerMessage(103, 0);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            isDownloading =false;
            sendHandlerMessage(102, 0);
        }
    };

    /**
     * 升级通知
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Builds the notification once and then only updates it. Every update uses id 99, so it
     * replaces the previous one. The isIndeterminate argument sets the ongoing flag, while the
     * progress bar itself is always determinate with a maximum of 100.
     */
    private void setNotification(String update, int progress, boolean isIndeterminate) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(mContext.getApplicationContext());
            Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                                                          R.drawable.ic_launcher_car);

            mBuilder.setLargeIcon(bm);
            mBuilder.setSmallIcon(R.drawable.ic_launcher_car);
            mBuilder.setDefaults(0);
            mBuilder.setAutoCancel(true);
        }
        mBuilder.setOngoing(isIndeterminate);
        mBuilder.setProgress(100, progress, false);
        mBuilder.setContentTitle(update);
        mBuilder.setContentText("已完成" + progress + "%");
        // onDestroy cancels this same id.
        mNotificationManager.notify(99, mBuilder.build());
    }

    /**
     * Handler消息处理
     */
    public Handler mHandler = new Handler(){
        // Message codes: 100 to 103 come from the download callbacks, 200 and 201 from transfer
        // progress, and 300 and 301 from the car's MD5 result or from transfer failure. arg1 holds
        // a percent where one applies.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100://更新进度框内容
                    // Progress is shown only while an update dialog is up and the user has pressed
                    // download, continue or learn more, so automatic background downloads stay
                    // silent.
                    if (isShowDialog && (isClickDownload || isClickGoOn || isClickKnow)) {
                        // Downloaded megabytes are derived from the percent. For example, 20 MB at
                        // 25 percent gives 5.00, and the title becomes "5.00MB / 20.00MB 下载中".
                        double nowSize = mTotalSize / 100 * msg.arg1;
                        mNotificationTitle = df.format(nowSize) + "MB / " + mTotalSizeStr
                                + "MB 下载中";
                        mNotificationPercent = msg.arg1;
                        setNotification(mNotificationTitle, msg.arg1, true);

                        Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.DOWNLOADING;
                        if (mCheckUpdateListener != null) {
                            mCheckUpdateListener.onDownloading(mTotalSize, nowSize, msg.arg1);
                        }
                    }
                    break;
                case 101://取消下载
                    Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
                    if (mCheckUpdateListener != null) {
                        mCheckUpdateListener.onDownloadError();
                    }
                    break;
                case 102://下载失败
                    if (isShowDialog && (isClickDownload || isClickGoOn || isClickKnow)) {
                        Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
                        if (mCheckUpdateListener != null) {
                            mCheckUpdateListener.onDownloadError();
                        }
                        // Network type 0 labels the notification as paused, without a toast. Any
                        // other type shows the error toast and a failed label.
                        if (CommonUtil.getNetWorkType(mContext) == 0) {
                            mNotificationTitle = mTotalSizeStr + "MB / " + mTotalSizeStr + "MB 已暂停";
                        } else {
                            if (mActivity != null) {
                                CommonUtil.showToast(mActivity, mActivity.getString(R.string.toast_download_err));
                            }
                            mNotificationTitle = mTotalSizeStr + "MB / " + mTotalSizeStr + "MB 下载失败";
                        }
                        setNotification(mNotificationTitle, mNotificationPercent, false);
                    }
                    break;
                case 103://下载完成
                    if (isShowDialog && (isClickDownload || isClickGoOn || isClickKnow)) {
                        mNotificationTitle = mTotalSizeStr + "MB / " + mTotalSizeStr + "MB 下载中";
                        mNotificationPercent = 100;
                        setNotification(mNotificationTitle,100,true);
                    }
                    // The finished file is located through the task's save path, so mDownloadInfo
                    // must still be set when message 103 arrives.
                    File file = new File(mDownloadInfo.getFileSavePath());
                    // After a restart the description may not be loaded yet, so it is rebuilt from
                    // the cached reply.
                    if (mUpdateVersionBean == null) {
                        String carJson = getCarJsonInfo();
                        VersionBean versionBean = resolveUpdateVersion(carJson);
                        mUpdateVersionBean = versionBean.getUpdateVersionBean();
                    }
                    if (mUpdateVersionBean != null) {
                        // On a verified file the task and its saved id are dropped. If the car is
                        // connected, the storage query starts the transfer; otherwise the
                        // notification shows the download as complete.
                        if (file.exists() && CommonUtil.verifyFileMD5(file, mUpdateVersionBean.getMd5())) {
                            removeDownloadInfo(mDownloadInfo);
                            setCarInfoId(-1);
                            if (isConnect) {
                                checkCarStorage(file);
                            } else {
                                mNotificationTitle = mTotalSizeStr + "MB / " + mTotalSizeStr + "MB 下载完成";
                                mNotificationPercent = 100;
                                setNotification(mNotificationTitle,100,false);
                            }
                        } else {
                            // A second mismatch gives up: the task, file and flag are cleared, and
                            // the error is reported to the user and the listener.
                            if (isDownloadCheck) {//已经下载过一次
                                removeDownloadInfo(mDownloadInfo);
                                setCarInfoId(-1);
                                Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
                                file.delete();
                                isDownloadCheck = false;
                                if (mActivity != null) {
                                    CommonUtil.showToast(mActivity, mActivity.getString(R.string.toast_download_err));
                                }
                                if (mCheckUpdateListener != null) {
                                    mCheckUpdateListener.onDownloadError();
                                }
                                if (isShowDialog && (isClickDownload || isClickGoOn || isClickKnow)) {
                                    mNotificationTitle = mTotalSizeStr + "MB / " + mTotalSizeStr + "MB 下载失败";
                                    setNotification(mNotificationTitle, mNotificationPercent, false);
                                }
                            } else {//第一次验证失败
                                // On the first mismatch the file is deleted and the download
                                // resumed once. This works because onSuccess has already cleared
                                // isDownloading, so resumeDownload does not ignore the call.
                                isDownloadCheck = true;
                                file.delete();
                                resumeDownload();
                            }
                        }
                    }
                    break;
                case 200://设置传输进度
                    // Marks a transfer in progress so that network changes and help-page checks
                    // leave it alone. A manual check also makes the progress visible.
                    isTransport =true;
                    if ((isShowDialog && (isClickDownload || isClickGoOn || isClickKnow))
                            || isManual) {
                        mNotificationTitle = mContext.getString(R.string.hint_transporting);
                        mNotificationPercent = msg.arg1;
                        setNotification(mNotificationTitle, msg.arg1, true);

                        Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.TRANSPORTING;
                        if (mCheckUpdateListener != null) {
                            mCheckUpdateListener.onTransporting(msg.arg1);
                        }
                    }
                    break;
                case 201://设置传输完成
                    // Message 201 means every chunk was pushed; the car's MD5 verdict, arriving as
                    // 300 or 301, settles the result.
                    isTransport = false;
                    if ((isShowDialog && (isClickDownload || isClickGoOn || isClickKnow))
                            || isManual) {
                        mNotificationTitle = mContext.getString(R.string.hint_transporting);
                        mNotificationPercent = 100;
                        setNotification(mNotificationTitle,100,true);
                        Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.TRANSPORTING;
                    }
                    break;
                case 300://传输成功更新版本号
                    // The car now holds the server's version. Size, cached reply, update flag and
                    // network choice are cleared, so checkLocalApk falls through to the version
                    // comparison next time.
                    mTotalSize = 0;
                    mTotalSizeStr = "";
                    setCarJsonInfo("");
                    setCarHasNewVersion(false);
                    saveNetType(NET_TYPE_NONE);
                    // Stores the server's version_no as the car's local version, so later server
                    // checks compare against the version just installed.
                    saveCarLocalVersionNo(mContext,mUpdateVersionBean.getVersion_no());
                    PopDialogManager.getInstance(mContext).addDialogID(53);
                    isShowCarHasNewDialog = true;
                    // Manual checks also get the result, even when no dialog button was pressed.
                    if ((isShowDialog && (isClickDownload || isClickGoOn || isClickKnow))
                            || isManual) {
                        mNotificationTitle = mContext.getString(R.string.hint_install);
                        mNotificationPercent = 100;
                        setNotification(mNotificationTitle,100,false);
                        if (mCheckUpdateListener != null) {
                            mCheckUpdateListener.onTransportSucceed();
                        }

                        Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
                    }
                    if (mOnRedDotListener != null) {
                        mOnRedDotListener.onNoUpdate();
                    }
                    break;
                case 301://传输失败
                    isTransport = false;
                    if ((isShowDialog && (isClickDownload || isClickGoOn || isClickKnow))
                            || isManual) {
                        if (mActivity != null) {
                            CommonUtil.showToast(mActivity, mActivity.getString(R.string.toast_trans_err));
                        }
                        setNotification("传输失败", mNotificationPercent, false);

                        if (mCheckUpdateListener != null) {
                            mCheckUpdateListener.onTransportError();
                        }
                        Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
                    }
                    break;
            }
        }
    };

    /**
     * Called on the handler's looper with download and transfer progress; set through
     * setCheckUpdateListener.
     */
    public interface CheckUpdateListener {
        public void onDownloading(double totalSize, double nowSize, int percent);
        public void onTransporting(int percent);
        public void onDownloadError();
        public void onTransportSucceed();
        public void onTransportError();
    }

    /**
     * onHaveUpdate is called on server status 200; onNoUpdate is called on status 206 or after a
     * successful transfer.
     */
    public interface OnRedDotListener {
        public void onHaveUpdate();
        public void onNoUpdate();
    }

    /**
     * Used only by the transfer thread in sendCarApk; progress is a running byte count.
     */
    public interface TransDataToHuListener {
        public void onTransProgress(long transSize);
        public void onFail();
    }

    private void stopDownload() {
        // The flag is cleared even when there is no task, so the next resumeDownload is not
        // ignored.
        isDownloading = false;
        if (mDownloadManager != null && mDownloadInfo != null) {
            try {
                mDownloadManager.stopDownload(mDownloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeDownload() {
        if (!isDownloading) {
            // The flag is set before the null check, so with no task later resume calls do nothing
            // until stopDownload or a download callback clears it. Each resume attaches a new
            // callback.
            isDownloading = true;
            if (mDownloadInfo != null) {
                try {
                    mDownloadManager.resumeDownload(mDownloadInfo, new DownloadRequestCallBack());
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 网络变化导致升级任务停止提示
     */
    public void onNetTypeChanged(boolean isWifi) {
        // Ignored during a transfer. If nothing is downloading, a network change triggers a fresh
        // checkUpdate.
        if (!isTransport) {
            if (isDownloading) {
                if (isWifi) {
                    PopDialogManager.getInstance(mContext).dismissNetChangeDialog();
                    resumeDownload();
                } else {
                    stopDownload();
                    // Turns the title into a paused label, for example "5.00MB / 20.00MB 下载中" into
                    // "5.00MB / 20.00MB 已暂停", and reports the pause to the listener as an error.
                    if (mNotificationTitle.contains("下载中")) {
                        mNotificationTitle = mNotificationTitle.replace("下载中", "已暂停");
                        setNotification(mNotificationTitle, mNotificationPercent, false);
                        if (mCheckUpdateListener != null) {
                            mCheckUpdateListener.onDownloadError();
                        }
                    }
                    // Cleared again so that the NET_TYPE_4G case below can resume the task.
                    isDownloading = false;
                    switch (getNetType()) {
                        case NET_TYPE_4G:
                            resumeDownload();
                            break;
                        case NET_TYPE_WIFI_MANUAL:
                            if (!isShowNetChangeDialog) {
                                isShowNetChangeDialog = true;
                                isShowDialog = true;
                                PopDialogManager.getInstance(mContext).addDialogID(51);//wifi切4G，手动更新弹框
                            }
                            break;
                        case NET_TYPE_WIFI_AUTO:
                            if (!isShowMobileDialog) {
                                isShowMobileDialog = true;
                                isShowDialog = true;
                                PopDialogManager.getInstance(mContext).setCarUpdateVersion("最新版本：" + mUpdateVersionBean.getVersion_name());
                                PopDialogManager.getInstance(mContext).setCarUpdateContent(mUpdateVersionBean.getUpdate_desc());
                                PopDialogManager.getInstance(mContext).addDialogID(50);
                            }
                            break;
                    }
                }
            } else {
                checkUpdate();
            }
        }
    }

    /**
     * Null is allowed and ignored. Removal failures are only printed.
     */
    private void removeDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            try {
                mDownloadManager.removeDownload(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    private VersionBean resolveUpdateVersion(String obj) {
        VersionBean versionBean = null;
        // A null argument gives a null result. Any other input gives a VersionBean, whose
        // UpdateVersionBean is attached only when a "data" object is present.
        if (obj != null) {
            versionBean = new VersionBean();
            UpdateVersionBean mUpdateVersionBean = new UpdateVersionBean();
            try {
                JSONObject mJsonObject = new JSONObject(obj);
                // Each field is copied only when present and non-null. On malformed JSON the catch
                // keeps whatever had been set so far, and the update bean may then be missing.
                if (!mJsonObject.isNull("status")) {
                    versionBean.setStatus(mJsonObject.getInt("status"));
                }
                if (!mJsonObject.isNull("msg")) {
                    versionBean.setMsg(mJsonObject.getString("msg"));
                }
                if (!mJsonObject.isNull("data")) {
                    JSONObject obj1 = mJsonObject.getJSONObject("data");
                    if (obj1 != null) {
                        if (!obj1.isNull("name")) {
                            mUpdateVersionBean.setName(obj1.getString("name"));
                        }
                        if (!obj1.isNull("developer")) {
                            mUpdateVersionBean.setDeveloper(obj1.getString("developer"));
                        }
                        if (!obj1.isNull("update_time")) {
                            mUpdateVersionBean.setUpdate_time(obj1.getString("update_time"));
                        }
                        if (!obj1.isNull("md5")) {
                            mUpdateVersionBean.setMd5(obj1.getString("md5"));
                        }
                        if (!obj1.isNull("size")) {
                            mUpdateVersionBean.setSize(obj1.getString("size"));
                        }
                        if (!obj1.isNull("version_no")) {
                            mUpdateVersionBean.setVersion_no(obj1.getString("version_no"));
                        }
                        if (!obj1.isNull("version_name")) {
                            mUpdateVersionBean.setVersion_name(obj1.getString("version_name"));
                        }
                        if (!obj1.isNull("package_name")) {
                            mUpdateVersionBean.setPackage_name(obj1.getString("package_name"));
                        }
                        if (!obj1.isNull("apk_path")) {
                            mUpdateVersionBean.setApk_path(obj1.getString("apk_path"));
                        }
                        if (!obj1.isNull("icon_path")) {
                            mUpdateVersionBean.setIcon_path(obj1.getString("icon_path"));
                        }
                        if (!obj1.isNull("image_path")) {
                            mUpdateVersionBean.setImage_path(obj1.getString("image_path"));
                        }
                        if (!obj1.isNull("language_type")) {
                            mUpdateVersionBean.setLanguage_type(obj1.getInt("language_type"));
                        }
                        if (!obj1.isNull("description")) {
                            mUpdateVersionBean.setDescription(obj1.getString("description"));
                        }
                        if (!obj1.isNull("brief_desc")) {
                            mUpdateVersionBean.setBrief_desc(obj1.getString("brief_desc"));
                        }
                        if (!obj1.isNull("update_desc")) {
                            mUpdateVersionBean.setUpdate_desc(obj1.getString("update_desc"));
                        }
                        versionBean.setUpdateVersionBean(mUpdateVersionBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return versionBean;
    }

    @Override
    public void onProviderResponse(int provider, int responseFlag, ProviderResult obj) {
        // Clears the help-page guard first, so any reply, including an error, allows the next
        // manual check.
        isServiceResponse = false;
        // A flag of 0 with a result means the request succeeded. The reply text is logged and then
        // parsed; anything else only shows an error toast when the user is involved.
        if (responseFlag == 0 && obj != null) {//第三方访问成功，数据返回
            CommonUtil.writeTxtToFileUpdate("服务器返回：\n" + obj.getReason());
            VersionBean versionBean = resolveUpdateVersion(obj.getReason());
            if (versionBean != null) {
                // The check time is recorded whatever the status, which restarts the interval that
                // isOver24h measures.
                setLastCheckTime();
                if (versionBean.getStatus() == 200) {
                    if (mOnRedDotListener != null) {
                        mOnRedDotListener.onHaveUpdate();
                    }
                    setCarHasNewVersion(true);
                    mUpdateVersionBean = versionBean.getUpdateVersionBean();
                    mTotalSize = Double.parseDouble(mUpdateVersionBean.getSize());
                    mTotalSizeStr = df.format(mTotalSize);
                    DownloadInfo infoTemp = getDownloadInfo();
                    // If the server's version is not newer than the car's local version, the car
                    // is told it is current and any leftover task is removed.
                    if (Integer.parseInt(mUpdateVersionBean.getVersion_no()) <= carVersionCode) {
                        PopDialogManager.getInstance(mContext).addDialogID(53);//提示最新升级
                        isShowCarHasNewDialog = true;
                        sendCarVersion(true);
                        removeDownloadInfo(infoTemp);
                    } else {//服务器版本大于车机本地版本号，提示更新
                        // The previous cached reply is kept before it is overwritten, so an
                        // existing task can be matched against it by MD5 below.
                        String storedJson = getCarJsonInfo();
                        setCarJsonInfo(obj.getReason());
                        String FileName = mUpdateVersionBean.getApk_path()
                                .substring(mUpdateVersionBean.getApk_path().lastIndexOf("/") + 1);
                        String mSavePath = SDPath + File.separator + FileName;
                        File file = new File(mSavePath);
                        //验证md5是否相等，versionCode是否想等
                        if (file.exists() && CommonUtil.verifyFileMD5(file, mUpdateVersionBean.getMd5()) &&
                                Integer.parseInt(mUpdateVersionBean.getVersion_no()) <=
                                        CommonUtil.getApkVersion(mContext, mSavePath)) {
                            // A file already verified skips the download and goes straight to the
                            // car's storage query; isTransport prevents a second parallel
                            // transfer.
                            if (!isTransport) {
                                isTransport = true;
                                setCarJsonInfo(obj.getReason());
                                checkCarStorage(file);
                                removeDownloadInfo(infoTemp);
                            }
                        } else {//本地文件不存在或校验不通过
                            // Network type decides the path: type 1 downloads (with a prompt on a
                            // manual check), and type 2 prepares the task and asks the user first.
                            int type = CommonUtil.getNetWorkType(mContext);
                            if (infoTemp != null) {//已经有升级任务了
                                String jsonStr = storedJson;
                                if (!TextUtils.isEmpty(jsonStr)) {
                                    VersionBean beanTmp = resolveUpdateVersion(jsonStr);
                                    // An existing task is kept only if it downloads the same MD5
                                    // as the new reply. Otherwise it is removed and a new download
                                    // is created below.
                                    if (beanTmp.getUpdateVersionBean().getMd5().equals(mUpdateVersionBean.getMd5())) {//车机本地MD5跟服务器MD5相等
                                        mDownloadInfo = infoTemp;
                                        // The saved network choice records whether the user took
                                        // part, so a later switch to type 2 shows the matching
                                        // prompt.
                                        if (type == 1) {//Wifi下自动下载升级
                                            if (isManual) {
                                                saveNetType(NET_TYPE_WIFI_MANUAL);
                                                isShowDialog = true;
                                                isClickKnow = true;
                                                PopDialogManager.getInstance(mContext).setCarUpdateVersion("最新版本：" + mUpdateVersionBean.getVersion_name());
                                                PopDialogManager.getInstance(mContext).setCarUpdateContent(mUpdateVersionBean.getUpdate_desc());
                                                PopDialogManager.getInstance(mContext).addDialogID(52);//wifi下手动更新弹框
                                            } else {
                                                saveNetType(NET_TYPE_WIFI_AUTO);
                                            }
                                            resumeDownload();
                                        } else if (type == 2) {
                                            stopDownload();
                                            isShowDialog = true;
                                            isShowMobileDialog = true;
                                            PopDialogManager.getInstance(mContext).setCarUpdateVersion("最新版本：" + mUpdateVersionBean.getVersion_name());
                                            PopDialogManager.getInstance(mContext).setCarUpdateContent(mUpdateVersionBean.getUpdate_desc());
                                            PopDialogManager.getInstance(mContext).addDialogID(50);
                                        }
                                        // Returns early so that the same task is not added a
                                        // second time by the code below.
                                        return;
                                    } else {
                                        removeDownloadInfo(infoTemp);
                                    }
                                }
                            }
                            // Reached when there was no task, the stored reply was empty, or the
                            // old task had a different MD5.
                            if (type == 1) {//Wifi下自动下载升级
                                if (isManual) {
                                    isShowDialog = true;
                                    isClickKnow = true;
                                    saveNetType(NET_TYPE_WIFI_MANUAL);
                                    PopDialogManager.getInstance(mContext).setCarUpdateVersion("最新版本：" + mUpdateVersionBean.getVersion_name());
                                    PopDialogManager.getInstance(mContext).setCarUpdateContent(mUpdateVersionBean.getUpdate_desc());
                                    PopDialogManager.getInstance(mContext).addDialogID(52);//wifi下手动更新弹框
                                } else {
                                    saveNetType(NET_TYPE_WIFI_AUTO);
                                }
                                // downloadApk starts at once; in the type 2 branch
                                // addDownloadMission only registers the task until the user
                                // confirms.
                                downloadApk();
                            } else if (type == 2) {
                                //服务器返回的版本号大于 车机本地的版本号
                                addDownloadMission();
                                //提示Wifi切网显示更新弹框
                                isShowDialog = true;
                                // Wi-Fi prompt flags are set so that checkLocalApk and
                                // onNetTypeChanged do not show the same prompt again this session.
                                isShowMobileDialog = true;
                                PopDialogManager.getInstance(mContext).setCarUpdateVersion("最新版本：" + mUpdateVersionBean.getVersion_name());
                                PopDialogManager.getInstance(mContext).setCarUpdateContent(mUpdateVersionBean.getUpdate_desc());
                                PopDialogManager.getInstance(mContext).addDialogID(50);
                            }
                        }
                    }
                } else if (versionBean.getStatus() == 206) {
                        // Status 206 means no newer build; the update flag and red dot are
                        // cleared.
                        setCarHasNewVersion(false);
                    if (isManual || (isShowDialog && (isClickDownload || isClickGoOn || isClickKnow))) {
                        CommonUtil.showToast(mContext, mContext.getString(R.string.toast_latest));
                    }
                    if (mOnRedDotListener != null) {
                        mOnRedDotListener.onNoUpdate();
                    }
                } else {
                    if (isManual || (isShowDialog && (isClickDownload || isClickGoOn || isClickKnow))) {
                        CommonUtil.showToast(mContext, mContext.getString(R.string.toast_check_error));
                    }
                }
            }
        } else {
            // Failures stay silent for automatic checks and are shown only for manual or
            // user-started ones.
            if (isManual || (isShowDialog && (isClickDownload || isClickGoOn || isClickKnow))) {
                CommonUtil.showToast(mContext, mContext.getString(R.string.toast_check_error));
            }
        }
    }

    @Override
    public void onReadResponse(int provider, int responseFlag) {

    }

    public void setCheckUpdateListener(CheckUpdateListener listener) {
        mCheckUpdateListener = listener;
    }

    public void setOnRedDotListener(OnRedDotListener listener) {
        mOnRedDotListener = listener;
    }

    /**
     * File the car will receive, remembered between the storage query and sendCarApk.
     */
    private File mFileCarApk;

    private void checkCarStorage(File file) {
        // Only stores the file and asks the car for its free space; the transfer itself starts in
        // sendCarApk, which receives that space.
        mFileCarApk = file;
        //提示是否传输
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform", "android|ios|ce");
            JSONObject command = new JSONObject();
            command.put("method", "notifyCarStorage");
            msg.put("command", command);
            CommonUtil.writeTxtToFileUpdate("查询车机容量");
            // The second argument of sendDataToHu is 0 for JSON control messages and 1 for the APK
            // chunks in sendCarApk.
            WLMuManager.getInstance(mContext).sendDataToHu(msg.toString().getBytes(),0);//查询车机容量
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String apkName;
    private boolean isCancel = false;
    public void sendCarApk(final long carSize) {
        // Requires at least 1.5 times the file size on the car. For a 1,000,000-byte file the car
        // needs 1,500,000 bytes; otherwise isTransport is cleared and dialog 54 is shown.
        dataSizeB = FileUtil.getByteFileOrFilesSize(mFileCarApk.getAbsolutePath());
        if (carSize < 1.5*dataSizeB) {//空间不足
            isTransport = false;
            PopDialogManager.getInstance(mContext).addDialogID(54);//空间不足
        } else {//发送文件到车机
            apkName = mFileCarApk.getName();
            isCancel = false;
            // The file is read and sent on a separate thread so that the caller is not blocked;
            // progress goes back through mToHuListener and mHandler.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    super.run();
                    try {
                        // Waits one second before the start message; an interrupt only ends the
                        // wait early.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!mFileCarApk.exists()) {
                        isTransport = false;
                        return;
                    }

                    // A start message with state 0 is sent before any bytes, and a message with
                    // state 1 after the last chunk.
                    sendFileToCar(apkName, mUpdateVersionBean.getMd5(), dataSizeB, 0, 0);

                    File file = mFileCarApk;
                    long readLen = 0; // 当前已读的字节数
                    int size;
                    long initLen = file.length();
                    // Chunks are 300 KB (307,200 bytes); a file smaller than that uses one buffer
                    // of its own length, at most 1024 bytes.
                    if (initLen < 300*1024) {
                        size = (int) Math.min(1024, initLen);
                    } else {
                        size = 300*1024;
                    }
                    byte[] buffer = new byte[size];
                    FileInputStream inputStream;
                    try {
                        inputStream = new FileInputStream(file);
                        while ((inputStream.read(buffer)) != -1) {
                            if (isCancel) {
                                isTransport = false;
                                break;
                            }
                            if (!isConnect) {
                                mToHuListener.onFail();
                                break;
                            }
                            // Progress and the remaining count advance by the buffer size, and the
                            // buffer is resized for the tail. For a 716,800-byte file the chunks
                            // are 307,200, 307,200 and 102,400, and after the third the remaining
                            // count reaches 0 and the loop ends.
                            readLen += size;
                            mToHuListener.onTransProgress(readLen);
                            initLen -= size;
                            // Every read buffer is sent whole, as channel 1 data.
                            WLMuManager.getInstance(mActivity).sendDataToHu(buffer, 1);
                            if (initLen == 0) {
                                break;
                            } else if (initLen < 300*1024) {
                                size = (int) initLen;
                            }
                            buffer = new byte[size];
                        }
                        // The end message is sent only if the loop was neither cancelled nor
                        // broken by a disconnect.
                        if (!isCancel && isConnect) {
                            sendFileToCar(apkName, mUpdateVersionBean.getMd5(), dataSizeB, 0, 1);
                        }
                        inputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The thread is named so that it can be identified in thread dumps.
            thread.setName("welinklauncher_CarUpdateManager_sendCarApk");
            thread.start();
        }
    }

    private TransDataToHuListener mToHuListener = new TransDataToHuListener() {

        @Override
        public void onTransProgress(long progress) {
            // Converts bytes sent into a truncated percent. For example, 307,200 of 716,800 bytes
            // gives 42 and message 200. When the count equals the file size, message 201 is sent
            // instead.
            int i = (int) ((progress * 1.0 / dataSizeB) * 100);
            if (progress < dataSizeB) {
                sendHandlerMessage(200, i);
            } else if (progress == dataSizeB) {
                sendHandlerMessage(201, 0);
            }
        }

        @Override
        public void onFail() {
            isTransport = false;
            // When the car is disconnected, the failure is final at once. While connected, the
            // first failure restarts from the storage query and the second reports message 301.
            if (!isConnect) {
                transCount = 0;
                sendHandlerMessage(301, 0);
            } else {
                transCount++;
                if (transCount == 2) {
                    transCount = 0;
                    sendHandlerMessage(301, 0);
                } else if (transCount < 2) {
                    String FileName = mUpdateVersionBean.getApk_path()
                            .substring(mUpdateVersionBean.getApk_path().lastIndexOf("/") + 1);
                    String mSavePath = SDPath + File.separator + FileName;
                    File file = new File(mSavePath);
                    checkCarStorage(file);
                }
            }
        }
    };

    /**
     * Tells the car through a control message whether it already has the latest build; the callers
     * here always pass true.
     */
    private void sendCarVersion(boolean isLast) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform", "android|ios|ce");
            JSONObject command = new JSONObject();
            command.put("method", "notifyLastVersion");
            JSONObject extData = new JSONObject();
            extData.put("isLast", isLast);
            command.put("extData", extData);
            msg.put("command", command);
            CommonUtil.writeTxtToFileUpdate("通知车机本地已经是最新版本");
            WLMuManager.getInstance(mContext).sendDataToHu(msg.toString().getBytes(),0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the APK name and its expected MD5 as a control message in the same envelope as the
     * other commands.
     */
    private void sendVersionMD5(String apkName,String MD5) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform", "android|ios|ce");
            JSONObject command = new JSONObject();
            command.put("method", "notifyVersionMD5");
            JSONObject extData = new JSONObject();
            extData.put("apkName", apkName);
            extData.put("md5", MD5);
            command.put("extData", extData);
            msg.put("command", command);
            CommonUtil.writeTxtToFileUpdate("给车机发送MD5 \nMD5值：" + MD5 + "\napkName:" + apkName);
            WLMuManager.getInstance(mContext).sendDataToHu(msg.toString().getBytes(),0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证车机返回的MD5
     * @param isVerify
     */
    public void verifyApkMd5(boolean isVerify) {
        // The file to delete or resend is located by apkName, which sendCarApk sets, inside the
        // download folder.
        File file = new File(SDPath, apkName);
        // A match finishes the update through message 300 and deletes the local APK, which is no
        // longer needed.
        if (isVerify) {
            transCount = 0;
            sendHandlerMessage(300, 0);
            if (file.exists()) {
                file.delete();
            }
        } else {
            // On a mismatch, the first failure sends again through the storage query, if the file
            // still exists; the second reports message 301 and resets the counter.
            transCount++;
            if (transCount >= 2) {
                transCount = 0;
                sendHandlerMessage(301, 0);
            } else {
                if (file.exists()) {
                    checkCarStorage(file);
                }
            }
        }
    }

    /*
     * 通知车机文件传输状态
     * state 0 开始传输，1 传输结束
     */
    private void sendFileToCar(String fileName, String md5, long len, int fileType, int state) {
        // Control message that announces the file: name, MD5, byte length, file type and a state
        // of 0 for start or 1 for end. The content is logged before it is sent.
        JSONObject msg = new JSONObject();
        try {
            msg.put("moduleName", "WeLink");
            msg.put("version", 0);
            msg.put("platform", "android|ios|ce");
            JSONObject command = new JSONObject();
            command.put("method", "notifyTranslate");
            JSONObject extData = new JSONObject();
            extData.put("fileName", fileName);
            extData.put("md5", md5);
            extData.put("len", len);
            extData.put("fileType", fileType);
            extData.put("state", state);
            command.put("extData", extData);
            msg.put("command", command);
            CommonUtil.writeTxtToFileUpdate("发送要发送文件的消息：\n"
                    + "FileName：" + fileName
                    + "\nmd5:" + md5
                    + "\nlen:" + len
                    + "\nfileType:" + fileType
                    + "\nstate:" + state);
            WLMuManager.getInstance(mContext).sendDataToHu(msg.toString().getBytes(),0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机和车机断开连接了
     */
    public void onDisConnect() {
        // Resets the transfer and dialog state so that the next connection starts clean. This also
        // lets the "latest version" dialog appear again.
        dataSizeB = 0;
        isTransport = false;
        Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
        Configs.IS_MAIN_CHECK = false;
        transCount = 0;
        isShowCarHasNewDialog = false;
        // The current notification is shown again as not ongoing; setOngoing(false) lets the user
        // dismiss it.
        if (!mNotificationTitle.isEmpty()) {
            setNotification(mNotificationTitle, mNotificationPercent, false);
        }
    }
}
