package com.ellaza.pushservice.mapbarpush.service;

import android.content.Intent;
import android.os.IBinder;

import com.ellaza.pushservice.mapbarpush.utils.LogUtil;

@SuppressWarnings("unused")
public class MapbarPushDaemonService extends BasePushService {

    final private static String logTag = LogUtil.makeLogTag(MapbarPushDaemonService.class);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (LogUtil.isLoggable()) {
            LogUtil.d(logTag,"守护服务---------");
        }
        super.onCreate();
    }

    @Override
    public void startPushDeamonService() {
        MapbarPushService.start(getApplicationContext(),true);
    }


}
