/*
 * Acts as a facade over one static LocationEngine. Each constructor call builds a new engine and
 * stores it both here and in LocationEngine.instance, so every LocationClient object drives
 * whichever engine was created last. start and reStart bring the GPS and cell providers up, and
 * stop detaches their listeners and halts them. The listener, option and foreground/background
 * methods read or write engine fields directly. The first-request status methods reach through the
 * cell provider to the LocationDefaults object that LocationResponseCallback updates when a
 * network request finishes.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.LocationListener;
import android.text.TextUtils;

public final class LocationClient{

    /**
     * Static, so it is shared by all LocationClient instances and replaced by each constructor
     * call.
     */
    private static LocationEngine engine;

    public LocationClient(Context context) {
        // Uses a new LocationClientOption with its defaults, which set the priority to
        // NETWORK_ONLY.
        this(context, new LocationClientOption());
    }

    public LocationClient(Context context, LocationClientOption option) {
        engine = (LocationEngine.instance = new  LocationEngine(context, option));
    }

    /**
     * 启动LocationClient
     */
    public final void start() {
        engine.start();
    }

    /**
     * 停止LocationClient
     */
    public final void stop() {
        LocationEngine current = engine;
        // Each provider's listener is detached before that provider is stopped. Pending handler
        // messages with what 0 are then dropped and started is cleared, so a later reStart takes
        // the path that calls start().
        current.gpsProvider.listener = null;
        current.gpsProvider.stop();
        current.cellProvider.clearListener();
        current.cellProvider.stop();
        current.handler.removeMessages(0);
        current.started = false;
        LocationLog.onStop();
    }

    /**
     * 注册监听函数，LocationClient会把监听结果通知给此监听器
     * 已注册过的监听函数不会重复添加
     */
    public final void addListener(LocationListener listener) {
        LocationEngine current = engine;
        // listener.getClass() throws NullPointerException for a null listener, so null is never
        // added; the contains check keeps an equal listener from being added twice.
        LocationLog.log("init listener  class is " + String.valueOf(listener.getClass()) + " object is  " + listener);
        if (!current.listeners.contains(listener)) {
            current.listeners.add(listener);
        }
    }

    /**
     * 删除一个监听函数，LocationClient本身会保存监听函数的列表
     * 在该列表中删除一个后其他多个监听函数不会被删除
     */
    public final void removeListener(LocationListener listener) {
        // Removing a listener that is not registered changes nothing, and the other listeners stay
        // registered.
        engine.listeners.remove(listener);
    }

    /**
     * 删除全部监听函数
     */
    public final void removeAllListener() {
        LocationEngine current = engine;
        LocationLog.log("locListeners clear" + current.listeners.toString());
        current.listeners.clear();
    }

    /**
     * @return LocationClient是否已经启动
     */
    public final boolean isStarted() {
        return engine.started;
    }

    /**
     * @return 返回LocationClientOption的一个引用
     */
    public final LocationClientOption getOption() {
        // Returns the engine's live option object, so changes made to it are visible to the engine
        // without calling setOption.
        return engine.option;
    }

    /**
     * 设置LocationClientOption
     */
    public final void setOption(LocationClientOption option) {
        // Only swaps the reference; reStart calls readOption before it compares the provider
        // flags.
        engine.option = option;
    }

    /**
     * 重新启动LocationClient
     * 按当前参数启用或停用GPS定位和基站定位，未启动时直接启动
     */
    public final void reStart() {
        LocationEngine current = engine;
        // When started, the engine re-reads its option, and each provider is toggled only if its
        // enabled flag differs from its active flag. For example, gpsEnabled true with gpsActive
        // false attaches providerListener, starts GPS and sets gpsActive true, while equal flags
        // leave that provider untouched.
        if (current.started) {
            current.resetState();
            current.readOption();
            if (current.gpsEnabled != current.gpsActive) {
                if (current.gpsEnabled) {
                    current.gpsProvider.listener = current.providerListener;
                    current.gpsProvider.start();
                } else {
                    current.gpsProvider.listener = null;
                    current.gpsProvider.stop();
                }
                current.gpsActive = current.gpsEnabled;
            }
            if (current.cellEnabled != current.cellActive) {
                if (current.cellEnabled) {
                    LocationLog.log(current.providerListener.name + "CellLocationProvider  is added to LocationClient");
                    current.cellProvider.setListener(current.providerListener);
                    current.cellProvider.start();
                } else {
                    LocationLog.log(current.providerListener.name + "CellLocationProvider  is remove to LocationClient");
                    current.cellProvider.clearListener();
                    current.cellProvider.stop();
                }
                current.cellActive = current.cellEnabled;
            }
        } else {
            LocationLog.log("restart is called ");
            // When the client is not started, reStart behaves the same as start().
            current.start();
        }
    }

    /**
     * 设置调试信息的输入开关和输出的TAG
     *
     * @param enabled
     *            调试输出开关
     * @param loggingTag
     *            输出的tag, 为null或空字符串则表示不修改
     */
    public final void enableDebug(boolean enabled, String loggingTag) {
        LocationLog.debug = enabled;
        // The debug switch is always applied, but the tag changes only for a non-null, non-empty
        // string.
        if (!TextUtils.isEmpty(loggingTag)) {
            LocationLog.tag = loggingTag;
        }
    }


    /**
     * 启用或禁用后台禁止网络定位
     */
    public final void setForbidNetLocBack(boolean forbidNetLocBack) {
        engine.forbidNetLocBack = forbidNetLocBack;
    }


    /**
     * 将APP定义为前台
     */
    public final void onForeground() {
        LocationEngine current = engine;
        // The cell provider is restarted only if onBackground stopped it under the same
        // conditions and the client is still started.
        if (current.cellEnabled && current.forbidNetLocBack && current.inBackground) {
            current.inBackground = false;
            if (current.started) {
                current.cellProvider.start();
            }
        }
    }


    /**
     * 将APP定义为后台
     */
    public final void onBackground() {
        LocationEngine current = engine;
        // Stops the cell provider even when the client is not started; inBackground records the
        // stop so that onForeground can undo it.
        if (current.cellEnabled && current.forbidNetLocBack) {
            current.inBackground = true;
            current.cellProvider.stop();
        }
    }


    /**
     * 获取第一次网络请求状态
     */
    public final int getFristRuestStatus() {
        // Reads the code that LocationResponseCallback stores: 1002 when the status is 200 and
        // 1001 for any other status.
        return engine.cellProvider.defaults.resultCode;
    }


    /**
     * 设置是否记录第一次网络请求的状态
     */
    public final void enableFristRuestStatus(boolean enabled) {
        // LocationResponseCallback writes resultCode only while this flag and locating are both
        // true.
        engine.cellProvider.defaults.networkEnabled = enabled;
    }



}
