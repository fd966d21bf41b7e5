package com.ellaza.pushservice.mapbarpush.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ellaza.pushservice.mapbarpush.PushConfigs;
import com.ellaza.pushservice.mapbarpush.PushConnection;
import com.ellaza.pushservice.mapbarpush.PushCallback;
import com.ellaza.pushservice.mapbarpush.PushSocketClient;
import com.ellaza.pushservice.mapbarpush.bean.AppBean;
import com.ellaza.pushservice.mapbarpush.bean.MessageBean;
import com.ellaza.pushservice.mapbarpush.GpsLocationTracker;
import com.ellaza.pushservice.mapbarpush.LocationTracker;
import com.ellaza.pushservice.mapbarpush.MessageEncoder;
import com.ellaza.pushservice.mapbarpush.db.PushAppDao;
import com.ellaza.pushservice.mapbarpush.provider.DeviceInfoHelper;
import com.ellaza.pushservice.mapbarpush.receiver.NetworkReceiver;
import com.ellaza.pushservice.mapbarpush.utils.AppForegroundChecker;
import com.ellaza.pushservice.mapbarpush.utils.LogUtil;
import com.ellaza.pushservice.mapbarpush.utils.MessageParser;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务,管理和服务器之间的交互
 * <p/>
 * 每5秒检查一次长连接的状态,断开一分钟后重连;Android系统杀死服务后,重启服务
 */
public class MapbarPushService extends BasePushService implements PushCallback {

    private PushConnection connection;
    private NetworkReceiver networkReceiver;
    private Timer timer;
    private ExecutorService executor;
    private boolean socketConnected = false;

    private SharedPreferences preferences;
    private LocationTracker locationTracker;
    /**
     * 停止标识符，表明是通过stop方法来停止的。
     */
    private static boolean stopRequested = false;

    private String serverAddr = "";

    /**
     * 每5秒检查一次长连接的心跳任务.
     */
    private TimerTask heartbeatTask = new TimerTask() {

        @Override
        public void run() {

            long connStatus = getConnStatus2();

            if (connStatus < 0) {
                failCount++;
            } else {
                failCount = 0;
            }

            if (failCount >= 12) {
                if (LogUtil.isLoggable()) {
                    LogUtil.e(logTag, "长连接断开一分钟,Java层重连 ");
                }
                reconnect();
            }
            if (LogUtil.isLoggable()) {
                if (socketConnected) {
                    long nowTime = System.currentTimeMillis();
                    long tSeconds = (nowTime - startTime) / 1000;
                    String timeStr;
                    if (tSeconds < 60) {
                        timeStr = tSeconds + "秒";
                    } else if (tSeconds < 3600) {
                        timeStr = tSeconds / 60 + "分" + tSeconds % 60 + "秒";
                    } else {
                        timeStr = "超过1小时";
                    }
                    LogUtil.e(logTag, "后台服务还在:" + timeStr + ",connStatus = " + connStatus);
                } else {
                    LogUtil.e(logTag, "后台服务还在:长连接断开了");
                }
            }
        }
    };
    private static final String logTag = "MapbarPushService";
    private long startTime;
    private int failCount = 0;
    private boolean forceLocationUpdate = false;
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

            if (location != null && location.getExtras() != null && AppForegroundChecker.isNetworkAvailable(MapbarPushService.this)) {
                if (socketConnected) {
                    String city = "" + location.getExtras().getString("city");
                    if (!TextUtils.isEmpty(city)) {
                        long currentTime = System.currentTimeMillis();
                        if (forceLocationUpdate || currentTime - startTime >= PushConfigs.DEFAULT_LOCATION_TIME) {

                            PushConfigs.PUSH_CITY = city;
                            forceLocationUpdate = false;
                            startTime = currentTime;
                            sendMessage(MessageEncoder.getInstance(MapbarPushService.this).buildLocationMessage(city));
                        }
                    }
                }
            }

        }
    };

    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(1017, createNotification(this));
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }
    }

    @Override
    public void onCreate() {

        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "onCreate() called with: ");
        }
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(1017, new Notification());
        } else {
            startForeground(1017, createNotification(this));
            final Intent innerIntent = new Intent(this, InnerService.class);
            startService(innerIntent);
        }

        init();
        startTime = System.currentTimeMillis();
        initReceiver();
        timer = new Timer();
        timer.schedule(heartbeatTask, 0, 5 * 1000);

        super.onCreate();
    }


    /**
     * 输出信息接收回调.
     *
     * @param messageCallback 推送回调消息
     */
    @Override
    public void onMessageReceived(String messageCallback) {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "onMessageReceived() called with: " + "message = [" + messageCallback + "]");
        }

        MessageBean messageBean = MessageParser.parse(messageCallback);

        sendPushBroadcast(messageBean);
    }

    /**
     * 将解析后的消息以广播形式发出.
     */
    private void sendPushBroadcast(MessageBean messageBean) {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "sendPushBroadcast() called with: messageBean = [" + messageBean + "]");
        }
        Intent pushIntent = new Intent();
        pushIntent.setAction("com.ellaza.android.pushservice.action.MESSAGE");
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageBean", messageBean);
        pushIntent.putExtras(bundle);
        sendBroadcast(pushIntent);
    }

    @Override
    public void onDestroy() {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "onDestroy() called with: ");
        }


        heartbeatTask.cancel();
        timer.cancel();
        timer = null;
        if(!TextUtils.isEmpty(serverAddr)){
            preferences.edit().putString("SETTINGS_SERVER_ADDR",serverAddr).commit();
        }
        stopForeground(true);

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        if (locationTracker != null) {
            locationTracker.removeLocationListener(locationListener);
        }
        if (connection != null) {
            connection.disconnect();
        }
        super.onDestroy();

        if (!stopRequested) { //非手动停止的
            if (LogUtil.isLoggable()) {
                LogUtil.e(logTag, "服务被系统杀死,尝试重启服务 ");
            }
            start(MapbarPushService.this,false);
        }
    }

    /**
     * 初始化配置、长连接对象和定位
     */
    private void init() {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "init() called with: ");
        }

        preferences = getSharedPreferences("mapbarpush_preferences",MODE_PRIVATE);
        serverAddr = preferences.getString("SETTINGS_SERVER_ADDR","");

        executor = Executors.newSingleThreadExecutor();

        try {
            System.loadLibrary("mapbardevinterface");
        } catch (UnsatisfiedLinkError e) {
            // The native library is not shipped: PushSocketClient speaks plain text instead.
            if (LogUtil.isLoggable()) {
                LogUtil.e(logTag, "mapbardevinterface not loaded: " + e.getMessage());
            }
        }

        connection = new PushSocketClient();
        connection.setCallback(this);

        locationTracker = new GpsLocationTracker(this);
        locationTracker.addLocationListener(locationListener);
        locationTracker.start();
    }

    /**
     * 初始化各个Receiver,接收各种广播信息.
     */
    private void initReceiver() {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "initReceiver() called with: ");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.ellaza.android.pushservice.action.SUCCEED");
        intentFilter.addAction("com.ellaza.android.pushservice.action.LOCATION");
        intentFilter.addAction("com.ellaza.android.pushservice.action.ONBIND");
        networkReceiver = new NetworkReceiver(this);
        registerReceiver(networkReceiver, intentFilter);
    }

    private static boolean isValidAddress(String address) {
        return !TextUtils.isEmpty(address) && address.length() >= 10;
    }

    /**
     * 尝试打开长连接.
     */
    public void openSocketConn() {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "openSocketConn() called with: ");
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!socketConnected) {
                    if (LogUtil.isLoggable()) {
                        LogUtil.e(logTag, "retryOpenSockConn() called with: ");
                    }
                    long connStatus;
                    // 为保证连接成功,做3次努力
                    for (int i = 0; i < 3; i++) {
                        if (i != 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (LogUtil.isLoggable()) {
                            LogUtil.e(logTag, "asyncOpenSocketConn() called with: ");
                        }

                        do {
                            // 检测整个连接流程是否可以进行
                            if (!AppForegroundChecker.isNetworkAvailable(MapbarPushService.this)) {
                                break;
                            }

                            final String did = DeviceInfoHelper.getInstance(MapbarPushService.this).getDeviceInfo();
                            if (TextUtils.isEmpty(did)) {
                                if (LogUtil.isLoggable())
                                    LogUtil.e(logTag, "The deviceid is null,mapbarpush can not connect !\n");

                                break;
                            }

                            String servNetAddr = null;
                            if (PushConfigs.isEsb) {

                                // 获取服务器地址
                                for (int j = 0; j < 5; j++) {
                                    servNetAddr = connection.queryServerAddress("esb-service.example:6001");
                                    if (LogUtil.isLoggable()) {
                                        LogUtil.e(logTag, "the returned of servNetAddr is " + servNetAddr + "\n");
                                    }
                                    if (isValidAddress(servNetAddr))
                                        break;
                                }


                                // 请求不到合法地址时使用上次保存的地址
                                if (!isValidAddress(servNetAddr)) {
                                    servNetAddr = serverAddr;

                                } else {
                                    serverAddr = servNetAddr;
                                }

                                if (!isValidAddress(servNetAddr)) {
                                    if (LogUtil.isLoggable()) {
                                        LogUtil.e(logTag, "servNetAddr failed !\n");
                                    }
                                    break;
                                }

                                PushConfigs.ESB_ADDRESS = servNetAddr;

                            }



                            // 尝试连接,如果没有连接上,这次尝试作废,继续尝试.
                            connStatus = connection.connect(PushConfigs.ESB_ADDRESS, did);

                            if (LogUtil.isLoggable()) {
                                LogUtil.e(logTag, "the socket is connected , status is " + connStatus + "!\n");
                            }

                            if (connStatus >= 0) {
                                socketConnected = true;
                                if (LogUtil.isLoggable())
                                    LogUtil.e(logTag, "asyncOpenSocketConn() called with:isSocketSuccess= " + socketConnected);
                            } else {
                                if (LogUtil.isLoggable()) {
                                    LogUtil.e(logTag, "打开长连接失败");
                                }
                            }
                        } while (false);


                        // 校验长连接是否可被正常使用
                        do {
                            connStatus = getConnStatus2();
                            if (LogUtil.isLoggable()) {
                                LogUtil.e(logTag, "retryOpenSockConn() called with: getConnStatus() 返回" + connStatus);
                            }
                            if (connStatus < 0)
                                break;
                            if (LogUtil.isLoggable())
                                LogUtil.e(logTag, "retryOpenSockConn() called with: 设置长连接状态为正常");
                            socketConnected = true;
                            String appData = checkAppList();
                            if (!TextUtils.isEmpty(appData))
                                sendMessage(appData);
                            forceLocationUpdate = true;
                        } while (false);


                        if (connStatus >= 0)
                            break;
                    }
                }

            }
        });

    }



    private synchronized void reconnect() {
        failCount = 0;
        socketConnected = false;
        if(connection != null) {
            connection.disconnect();
        }
        openSocketConn();
    }


    private int getConnStatus2() {
        return connection.getConnStatus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context ctx, boolean daemon) {
        if (!daemon || (!AppForegroundChecker.isServiceRunning(MapbarPushService.class.getName(), ctx))) {
            stopRequested = false;
            AppForegroundChecker.startServiceByName(MapbarPushService.class.getName(), ctx);

        }
    }

    public static void stop(Context ctx) {
        stopRequested = true;
        if (Build.VERSION.SDK_INT >= 18) {
            Intent innerIntent = new Intent(ctx, InnerService.class);
            ctx.stopService(innerIntent);
        }
        AppForegroundChecker.stopServiceByName(MapbarPushService.class.getName(), ctx);
    }

    /**
     * 检测变化的应用列表,返回待发送的数据并更新记录
     */
    public String checkAppList() {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "checkAppList() called with: ");
        }
        final PushAppDao appDao = PushAppDao.getInstance(this);
        String data;
        List<AppBean> insertOrUpdate = appDao.queryChangedApps();

        if (insertOrUpdate.size() == 0) {
            data = null;
        } else {
            data = MessageEncoder.getInstance(this).buildAppListMessage(insertOrUpdate);
            for (AppBean appObject : insertOrUpdate) {
                appDao.updateAppInfo(appObject.getApiKey(), "", appObject.getVersionCode(), appObject.getStatus(), true);
            }
        }
        return data;
    }

    /**
     * 检查长连接状态,正常时提交变化的应用列表
     */
    public void checkSocket() {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "checkSocket() called with: ");
        }
        int connStatus;
        if (!AppForegroundChecker.isNetworkAvailable(this) || !socketConnected) {
            return;
        }
        connStatus = getConnStatus2();
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "checkSocket() connStatus=" + connStatus);
        }

        if (connStatus >= 0) {

            String data = checkAppList();

            if (!TextUtils.isEmpty(data))
                sendMessage(data);

            return;
        }

    }


    /**
     * 发送接口方法,使用异步接口。
     *
     * @param message 发送实体
     */
    public void sendMessage(final String message) {


        if (executor != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        long ret;
                        if (LogUtil.isLoggable()) {
                            LogUtil.e(logTag, "sendMessage() called with: " + "messageCallback = [" + message + "]");
                        }

                        boolean isNet = AppForegroundChecker.isNetworkAvailable(MapbarPushService.this);
                        if (!isNet || !socketConnected) {
                            if (LogUtil.isLoggable()) {
                                LogUtil.e(logTag, "sendMessage() called with: " + "发送消息失败,没有网络或socket创建失败" + " isNet = " + isNet + ",isSocketSuccess = " + socketConnected);
                            }
                            return;
                        }

                        ret = getConnStatus2();
                        if (ret < 0) {
                            if (LogUtil.isLoggable()) {
                                LogUtil.e(logTag, "the socket is disconnected ! the connStatus is " + ret + " ,send failed !\n");
                            }
                            return;
                        }
                        if (TextUtils.isEmpty(message)) {
                            if (LogUtil.isLoggable()) {
                                LogUtil.e(logTag, "messageCallback is null,send failed !\n");
                            }
                            return;
                        }
                        connection.sendMessage(message);

                    }
                });
            } catch (Exception exp) {
                exp.printStackTrace();
                if (LogUtil.isLoggable()) {
                    LogUtil.e(logTag, "sendMessage() error ", exp);
                }
            }
        }

    }

    @SuppressWarnings("deprecation")
    private static Notification createNotification(Context ctx) {
        Notification notification = new Notification();
        notification.icon = android.R.drawable.sym_def_app_icon;
        notification.contentView = new RemoteViews(ctx.getPackageName(), android.R.layout.simple_spinner_item);
        return notification;
    }

    @Override
    public void onDisconnectCall() {
        if (LogUtil.isLoggable()) {
            LogUtil.e(logTag, "onDisconnectCall() called with: ");
        }

        reconnect();
    }

    @Override
    public void startPushDeamonService() {
        boolean runningService = AppForegroundChecker.isServiceRunning(MapbarPushDaemonService.class.getName(), this);
        if (LogUtil.isLoggable())
            LogUtil.e(logTag, "runningService===" + runningService);

        if (!runningService) {
            AppForegroundChecker.startServiceByName(MapbarPushDaemonService.class.getName(), this);
        }
    }
}
