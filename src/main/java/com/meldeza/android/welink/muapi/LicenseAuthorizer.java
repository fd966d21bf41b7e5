/*
 * Decides whether this device is licensed and reports the result to an AuthorizationListener as a
 * licensed flag plus a CommandFactory report string. authorize builds an id from the device MAC
 * and, depending on mode, checks local sources first: a saved encrypted license file, then an
 * activation file resolved asynchronously through License and licenseHandler, then a preset file
 * from assets. When those fail, it falls back to an online POST guarded by a 15-second timer. A
 * good online reply is saved as the license file and read back from disk. All paths share
 * licenseState and errorCode, and updateAuthState publishes them.
 */
package com.meldeza.android.welink.muapi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.license.License;
import com.ellaza.license.LicenseParams;
import com.ellaza.license.LicenseRightNew;
import com.ellaza.tool.MBDecrypt;
import com.meldeza.android.welink.control.AppConfig;
import com.meldeza.android.welink.control.CommandFactory;
import com.meldeza.android.welink.control.Utils;
import com.meldeza.android.welink.model.VersionInfo2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LicenseAuthorizer {
    private Context context;
    private String authUrl = "http://203.0.113.64:8082/getEncryptedAuthsV2.do?platform=android&mac=";
    private int mode = 1;// mode:2-联网授权，1-正常 0-离线
    /**
     * Copied from mode in authorize; licenseHandler reads mode directly, not this copy.
     */
    private int currentMode;// 本次授权所用的mode
    private String authId;// authId:授权id
    private int licenseState = 0;// license状态：1-有效 0-无效
    /**
     * Only licenseState 1 with errorCode 0 is reported as licensed. Code 4 is also used for an id
     * mismatch or a failed activation, and 1 is the generic failure.
     */
    private int errorCode = 1;// 错误码：0-正常 2-授权过期 5-无网络
    /**
     * Set while an activation started by doOfflineAuthorize is pending, which keeps authorize from
     * reporting success; licenseHandler clears it.
     */
    private boolean activated = false;// 是否在激活，默认没有
    private int extraCode = 0;// 额外错误码
    private String extraMessage = "";// 错误标记
    private AuthorizationListener listener;
    private boolean busy = false;
    private String pendingInfo = "";
    private AppConfig welinkControl;
    private String appName = "welink";// AppName
    private boolean responded = false;// 是否已经响应
    /**
     * Once a response sets responded, the timeout runnable no longer reports. timedOut, set by
     * that runnable, makes the next response be discarded and is cleared by it.
     */
    private boolean timedOut = false;// 是否超时
    
    public LicenseAuthorizer(Context context, AuthorizationListener listener) {
        this.context = context;
        this.listener = listener;
        welinkControl = AppConfig.getInstance(context);
        this.responded = false;
        this.timedOut = false;
    }

    protected void setMode(int m) {
        this.mode = m;
    }

    protected void resetState() {
        this.licenseState = 0;
        this.errorCode = 1;
        this.activated = false;
    }

    protected void clearState() {
        this.licenseState = 0;
        this.errorCode = 1;
        this.activated = false;
    }

    /**
     * Gated on isReady and always sends an empty extra message and code 0. For example, state 1
     * with errorCode 2 is reported as not licensed.
     */
    protected void reportStatus() {
        if (listener.isReady()){
            if (licenseState == 1 && errorCode == 0) {
                listener.setLicensed(true);
            } else {
                listener.setLicensed(false);
            }
            listener.setUrl(CommandFactory.createLicenseCommand(listener.getMode(), licenseState,
                    errorCode, true, "", 0, "V1.7.118051401"));
        }
    }
    
    /**
     * 授权文件所在目录
     */
    private String getBaseDir() {
        
        // With an SD card the configured storage root is used; otherwise the data directory name
        // is appended to the external data path.
        if (Utils.isSdCardUse()) {
            return welinkControl.getStorageRootPath();
        } else {
            return Utils.getExtDataPath(context)
                    + welinkControl.getDataDirName();
        }
    }

    private String getLicenseFilePath() {
        if (Utils.isSdCardUse()) {
            return getBaseDir() + File.separator
                    + welinkControl.getLicenseFileName();
        }
        return Utils.getExtDataPath(context)
                + welinkControl.getDataDirName() + File.separator
                + welinkControl.getLicenseFileName();
    }

    private String buildRequestUrl(String authId) {
        return welinkControl.getAuthUrlPrefix() + authId;
    }

    /**
     * The id is the MAC without colons, so "AA:BB" becomes "AABB", and an empty id reports state
     * 0, error 1, tag L007. Modes 1 and 0 try offline sources first. If those fail, mode 0 reports
     * the state they left behind and mode 1 goes online. Any other mode goes online directly.
     */
    protected void authorize(VersionInfo2 versionInfo) {
        authId = versionInfo.getMac().replaceAll(":", "");
        if (TextUtils.isEmpty(authId)) {
            updateAuthState(0, 1, "L007", 0);
        } else {
            currentMode = this.mode;
            log("Authorize: mode=" + currentMode);
            if (currentMode == 1 || currentMode == 0) {
                boolean authorized = doOfflineAuthorize(authId);
                if (authorized) {
                    // While activation is pending, success is reported later by licenseHandler
                    // instead.
                    if (!activated) { // 是否在激活：true-在激活 false-没激活
                        updateAuthState(1, 0, "", 0);
                    }
                } else if (currentMode == 0) {
                    updateAuthState(licenseState, errorCode, "", 0);
                } else {
                    requestOnline();
                }
            } else {
                requestOnline();
            }
        }
    }
    
    /**
     * Without a network, error 5 is reported at once. Otherwise the timer, posted before the
     * request, reports tag L002 after 15 s unless a response has arrived. new Handler() needs a
     * Looper on the calling thread.
     */
    private void requestOnline() {
        if (!Utils.isNetwork(context)) {// 无网络
            updateAuthState(0, 5, "", 0);
        } else {
            String requestUrl = buildRequestUrl(authId);
            final Handler timerHandler = new Handler();// 处理延迟操作
            timerHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!responded) {// 15秒内未收到响应视为超时
                        timedOut = true;
                        updateAuthState(0, 1, "L002", 0);
                    }
                }
            }, 15000);
            requestAuth(requestUrl, 0);
        }
    }

    /**
     * 检测本地License：2-有效，1-文件内容为空，3-不存在或无效
     */
    private int checkLocalLicense() {
        // Decrypting and parsing also sets licenseState and errorCode. An empty decrypt or a
        // failed parse deletes the file, so it is not read again.
        if (licenseFileExists()) {
            String licenseFilePath = getLicenseFilePath();
            String json = MBDecrypt.load(licenseFilePath);
            if (TextUtils.isEmpty(json)) {
                File file = new File(licenseFilePath);
                file.delete();
                return 1;
            }
            boolean ans = parseLicense(json, true);
            if (ans) {
                return 2;
            } else {
                File file = new File(licenseFilePath);
                file.delete();
            }
        }
        return 3;
    }

    /**
     * 从assets复制预置授权文件并解析
     */
    private boolean loadPresetLicense() {
        // Copies the asset into the files directory and then decrypts the copy. A preset is parsed
        // without the id check, so any preset that has not expired succeeds. Any exception gives
        // false.
        boolean suc = false;
        try {
            String presetFilePath = context.getFilesDir() + File.separator
                    + welinkControl.getPresetFileName();
            File presetFile = new File(presetFilePath);
            if (presetFile.exists() || !presetFile.isFile()) {
                presetFile.createNewFile();
                InputStream input = context.getAssets().open(
                        welinkControl.getPresetFileName());
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                OutputStream os = new FileOutputStream(presetFile);
                os.write(buffer);
                os.flush();
                input.close();
                os.close();
            }
            String json = MBDecrypt.load(presetFilePath);
            boolean ans = parseLicense(json, false);
            if (ans) {
                suc = true;
            }
        } catch (Exception e) {
        }
        return suc;
    }

    /**
     * 授权文件不是当天更新的，则联网重新请求授权
     */
    private void checkLicenseTime() {
        // Compares the file's modification day with today as yyyyMMdd integers. When they differ
        // and the network is up, it re-requests with isMbAuth 1, which saves a good reply but
        // never reports a failure to the listener.
        log("Check license time.");
        if (licenseFileExists()) {
            try {
                File file = new File(getLicenseFilePath());
                long timeStamp = file.lastModified();
                Date date = new Date(timeStamp);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                        java.util.Locale.CHINESE);
                int timeInit = Integer.parseInt(sdf.format(date));
                int timeNow = Integer.parseInt(sdf.format(new Date()));
                if (timeNow != timeInit && Utils.isNetwork(context)) {// 跨天重新更新权限
                    String requestUrl = buildRequestUrl(authId);
                    log("每天更新:" + requestUrl);
                    requestAuth(requestUrl, 1);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 检测license文件是否存在
     */
    private boolean licenseFileExists() {
        File file;
        if (Utils.isSdCardUse()) {
            file = new File(getLicenseFilePath());
        } else {
            file = new File(getLicenseFilePath());
        }
        // The path must be a regular file; a directory there counts as missing.
        if (file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解析本地授权文件或预置授权文件内容
     * 
     * @param json
     *            授权文件内容
     * @param isMbAuth
     *            true:本地授权文件，需校验id false:预置授权文件
     */
    private boolean parseLicense(String json, boolean isMbAuth) {
        // Works on local values that are written back to the fields on every return. An exception
        // before any check therefore leaves state 0 and error 1. An auth_end below today's
        // yyyyMMdd value gives error 2, and an equal value is still valid. For a local file, a
        // different id gives error 4. On success, every package under auths is passed to the
        // listener, and finding the configured target package marks the app authorized; it is
        // never set false here.
        boolean suc = false;
        int licenseState = 0, errorCode = 1;
        try {
            JSONObject obj = new JSONObject(json);
            int authEnd = obj.getInt("auth_end");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                    java.util.Locale.CHINESE);
            int date = Integer.parseInt(sdf.format(new Date()));
            String id = obj.getString("id");
            if (date > authEnd) {
                errorCode = 2;// 授权过期
            } else {
                if (isMbAuth) {
                    if (id.equals(authId)) {
                        suc = true;
                    }
                } else {
                    suc = true;
                }
                if (!suc) {
                    if (!isMbAuth) {
                        errorCode = 1;
                    } else {
                        errorCode = 4;
                    }
                } else {
                    licenseState = 1;
                    errorCode = 0;
                    ArrayList<String> appList = new ArrayList<String>();
                    JSONArray appArray = obj.getJSONArray("auths");
                    for (int i = 0; i < appArray.length(); i++) {
                        String packageName = appArray.optJSONObject(i)
                                .getString("package_name").toString();
                        appList.add(packageName);
                        if (packageName.equals(welinkControl.getTargetPackageName())) {
                            listener.setAppAuthorized(true);
                        }
                    }
                    listener.setAuthorizedApps(appList);
                }
            }
        } catch (Exception e) {
        }
        this.licenseState = licenseState;
        this.errorCode = errorCode;
        log("state=" + licenseState + ",errCode=" + errorCode);
        return suc;
    }
    
    /**
     * The outcome is stored even when the listener is inactive, so a later reportStatus can still
     * publish it. Unlike reportStatus, this is gated on isActive and carries the extra message and
     * code.
     */
    private void updateAuthState(int state, int errCode, String message, int exCode) {
        this.licenseState = state;
        this.errorCode = errCode;
        this.extraCode = exCode;
        this.extraMessage = message;
        if (listener.isActive()) {
            if (state == 1 && errCode == 0) {
                listener.setLicensed(true);
            } else {
                listener.setLicensed(false);
            }
            String report = CommandFactory.createLicenseCommand(listener.getMode(),
                    state, errCode, true, extraMessage,
                    extraCode, "V1.7.118051401");
            listener.setUrl(report);
        }
    }

    /**
     * 解析服务器返回的授权并保存到本地
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    private boolean parseAuthResponse(String json, int isMbAuth) {
        // Code 200 replaces the license file with the result string through MBDecrypt.save,
        // creating the directory if needed, and returns whether the save worked. Any other code
        // deletes the file and returns false. For isMbAuth 0 it then reports the current state
        // with a tag: 4000, 5000 and 6000 map to L003, L004 and L005, others use the number (7000
        // gives "7000"), and an expired license (errorCode 2) gets an empty tag.
        boolean suc = false;
        try {
            JSONObject obj = new JSONObject(json);
            int errcode = obj.getInt("code");
            if (errcode == 200) {
                String result = obj.getString("result");
                String filePath = getLicenseFilePath();
                File file = new File(filePath);
                File parentDir = file.getParentFile();
                if (!parentDir.exists() || !parentDir.isDirectory()) {
                    parentDir.mkdirs();
                }
                parentDir.setWritable(true);
                parentDir.setReadable(true);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                suc = MBDecrypt.save(filePath, result);
            } else {
                String filePath = getLicenseFilePath();
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                if (isMbAuth == 0) {
                    switch (errcode) {
                    case 4000:
                        errorTag = "L003";
                        break;
                    case 5000:
                        errorTag = "L004";
                        break;
                    case 6000:
                        errorTag = "L005";
                        break;
                    default:
                        errorTag = errcode + "";
                        break;
                    }
                    if (errorCode == 2) {
                        errorTag = "";
                    }
                    updateAuthState(licenseState, errorCode, errorTag, 0);
                }
            }
        } catch (Exception e) {
        }
        return suc;
    }

    /**
     * 请求授权
     */
    private void requestAuth(String url, final int isMbAuth) {
        // Sends a gzip POST and handles the reply in the listener. Any response after a timeout is
        // dropped.
        MyHttpHandler httpHandler = new MyHttpHandler(context);
        httpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
        httpHandler.setGzip(true);
        httpHandler
                .setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
                    public void onResponse(int statusCode, String headers,
                            byte[] bytes) {
                        String data = "";
                        log("Net: " + statusCode + "," + headers);
                        if (timedOut) {
                            timedOut = false;
                        } else {
                            responded = true;
                            if (statusCode == 200) {
                                if (bytes != null) {
                                    try {
                                        data = new String(bytes, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                }
                                boolean ans = parseAuthResponse(data, isMbAuth);
                                // False ends handling here with no further report. A non-200 code
                                // was already reported inside parseAuthResponse when isMbAuth is
                                // 0.
                                if (!ans) {
                                    return;
                                }
                                if (checkLocalLicense() == 2) {
                                    if (isMbAuth == 0) {
                                        updateAuthState(1, 0, "", 0);
                                    }
                                    return;
                                } else if (checkLocalLicense() == 1) {
                                    if (isMbAuth == 0) {
                                        return;
                                    }
                                }
                            }
                            // Reached on a non-200 HTTP status or a saved file that does not
                            // validate. The tag is the HTTP status, so 404 gives "404", or empty
                            // when errorCode is 2.
                            if (isMbAuth == 0) {
                                if (errorCode == 2) {
                                    errorTag = "";
                                } else {
                                    errorTag = statusCode + "";
                                }
                                updateAuthState(licenseState, errorCode,
                                        errorTag, 0);
                            }
                        }
                    }
                });
        httpHandler.execute();
    }

    /**
     * Log lines go to the listener's setPath with a newline added; with no listener they are
     * dropped.
     */
    public final void log(String s) {
        if (listener != null) {
            listener.setPath(s + "\n");
        }
    }
    
    /**
     * Tag for the latest failure report, shared by parseAuthResponse and the response listener.
     */
    private String errorTag = "";
    
    /**
     * Gets the activation result started in doOfflineAuthorize, on the Looper of the thread that
     * built this authorizer. For what 0, success needs getRightNew to return nonzero,
     * autoActivateNew to succeed and a valid license file to be found; it then reports success and
     * runs the day check. Every other outcome, and any other what, falls back to the preset, then
     * to online in mode 1 only, or else reports the state.
     */
    private Handler licenseHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                log("activation succ 0.");
                activated = false;
                Object license = new LicenseRightNew();
                int ans = License.getRightNew((LicenseRightNew) license);
                if (ans != 0) {
                    log("activation succ 1.");
                    boolean actAnsNew = License.autoActivateNew();
                    if (actAnsNew) {
                        log("activation succ 2.");
                        if (checkLocalLicense() == 2) {
                            log("activation succ 3.");
                            updateAuthState(1, 0, "", 0);
                            checkLicenseTime();
                            License.cleanup();
                            break;
                        }
                    }
                }
                log("activation succ 4.");
                License.cleanup();
                // These values are reported only if the preset is never parsed, for example when
                // the asset is missing; otherwise parseLicense overwrites them.
                licenseState = 0;
                errorCode = 4;
                if (loadPresetLicense()) {
                    updateAuthState(1, 0, "", 0);
                } else {
                    if (mode == 1) {
                        requestOnline();
                    } else {
                        updateAuthState(licenseState, errorCode, "", 0);
                    }
                }
                break;
            default:
                log("activation succ 5.");
                activated = false;
                licenseState = 0;
                errorCode = 4;
                if (loadPresetLicense()) {
                    updateAuthState(1, 0, "", 0);
                } else {
                    if (mode == 1) {
                        requestOnline();
                    } else {
                        updateAuthState(licenseState, errorCode, "", 0);
                    }
                }
                break;
            }
        }
    };
    
    /**
     * 检查本地授权：本地License、激活文件、预置授权
     */
    private boolean doOfflineAuthorize(String id) {
        // Returns true on the first hit: a valid license file (which also runs the day check), an
        // activation file, or a parseable preset. The activation hit returns true before
        // activation finishes and sets activated, so authorize stays silent and licenseHandler
        // reports the real result.
        boolean suc = false;
        log("Check local license.");
        int ans = checkLocalLicense();
        if (ans == 2) {
            suc = true;
            log("Authorize: doOfflineAuthorize - license exists.");
            checkLicenseTime();
        } else {
            log("Check local activation.");
            String actFilePath;
            if (Utils.isSdCardUse()) {
                actFilePath = getBaseDir() + File.separator
                        + welinkControl.getActivationFileName();
            } else {
                actFilePath = getBaseDir() + File.separator
                        + welinkControl.getActivationFileName();
            }
            File actFile = new File(actFilePath);
            if (actFile.exists() && actFile.isFile()) {
                suc = true;
                activated = true;
                log("Authorize: doOfflineAuthorize - activation exists.");
                // licenseHandler is passed in here; the activation result comes back through it.
                LicenseParams param = new LicenseParams();
                param.appName = appName;
                param.appPath = getBaseDir();
                param.id = id;
                param.handler = licenseHandler;
                param.key = "LICENSE_KEY_PLACEHOLDER";
                License.init(context, param);
            } else {
                log("Check preset applist.");
                if (loadPresetLicense()) {
                    suc = true;
                    log("Authorize: doOfflineAuthorize - preset applist exists.");
                }
            }
        }
        return suc;
    }
}
