/*
 * Sends tap, swipe and multi-touch commands either to the local ControlManager or, as JSON,
 * through a ServiceManager to another app's package. start does the wiring once: it registers an
 * ActivityTracker and a ServiceCallback, which both write the package-private foreground fields
 * below, starts a ForegroundPoller thread, and starts the assistant service if it is not
 * available. Each send first settles the target package with updateTarget and then picks a route.
 * The remote route uses assistantService, which only start sets.
 */
package com.meldeza.android.welink.muapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ellaza.aidl.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联动微指挥助手服务客户端
 */

public class AssistantClient {

    String packageName = "--";
    /**
     * Package last seen in the foreground, written by ForegroundPoller and ServiceCallback.
     * updateTarget uses it when a caller passes an empty target.
     */
    String activeAppPackage = "--";

    boolean appInForeground;
    String activityName;

    Context context;

    private ServiceManager assistantService;
    private ServiceManager.ResultCallback resultCallback;

    private boolean started = false;//is service start on
    private String targetPackage;
    private int action;

    public AssistantClient(Context context) {
        this.context = context.getApplicationContext();
        packageName = this.context.getPackageName();
    }

    /**
     * 启动联动微指挥助手服务
     */
    public final void start() {

        // Repeated start calls do nothing. stop clears the flag, so a start after stop registers a
        // new tracker and poller again.
        if (!started) {

            started = true;

            resultCallback = new ServiceCallback(this);

            Application application = (Application) this.context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(new ActivityTracker(this));

            new Thread(new ForegroundPoller(this)).start();

            assistantService = ServiceManager.getInstance(this.context);

            assistantService.setDebug(true);

            assistantService.addResultCallback(resultCallback);

            ExecutorHelper.isDebugEnabled();

            if (!assistantService.isServiceAvailable()) {

                assistantService.startAssistantService(this.context.getPackageName());
            }
        }
    }

    void onForegroundChanged(String packageName, boolean inForeground) {
    }

    /**
     * An empty argument falls back to activeAppPackage, and an unset target takes the argument.
     * After that, a set target changes only when the previous action was 1. For example, with
     * target "a", previous action 0 and argument "b", the target stays "a"; with previous action 1
     * it becomes "b". The new action is stored last, so this check always sees the previous
     * command's action.
     */
    private void updateTarget(String targetPackage, int action) {

        if (TextUtils.isEmpty(targetPackage)) {
            targetPackage = activeAppPackage;
        }

        if (TextUtils.isEmpty(this.targetPackage)) {
            this.targetPackage = targetPackage;
        }

        if (this.targetPackage.equals(targetPackage) || this.action == 1) {
            this.targetPackage = targetPackage;
        }

        this.action = action;

        ExecutorHelper.isDebugEnabled();
    }

    /**
     * 令车机模拟客户端发送点击/滑动命令
     *
     * @param targetPackage 当前手机屏幕在前台显示的微指挥客户端App包名
     * @param action        反馈到车机屏幕上的点击/滑动命令
     * @param x             x轴坐标
     * @param y             y轴坐标
     */
    public final void sendCommand(String targetPackage, int action, int x, int y) {

        // 主动同步
        updateTarget(targetPackage, action);

        //发送命令
        if (packageName.equals(this.targetPackage)) {// 发送给接收端
            // Only commands for this app's own package skip the service and go straight to
            // ControlManager.
            ControlManager.sendCommand(this.action, x, y);
        } else {
            assistantService.sendAIDLCommandToApp(this.targetPackage, buildCommandJson(this.action, x, y));
        }

    }

    /**
     * 令车机模拟客户端发送多点手势命令
     *
     * @param targetPackage 当前手机屏幕在前台显示的微指挥客户端App包名
     * @param action        反馈到车机屏幕上的点击/滑动命令
     * @param x             x轴多点坐标
     * @param y             y轴多点坐标
     */
    public final void sendMultiCommand(String targetPackage, int action, int[] x, int[] y) {

        // 主动同步
        updateTarget(targetPackage, action);

        //发送命令
        if (packageName.equals(this.targetPackage)) {// 发送给接收端
            ControlManager.sendCommand(this.action, x, y);
        } else {
            assistantService.sendAIDLCommandToApp(this.targetPackage, buildMultiCommandJson(this.action, x, y));
        }
    }

    private static String buildCommandJson(int action, int x, int y) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("action", action);
            jsonObject.put("x", x);
            jsonObject.put("y", y);

        } catch (Exception e) {
        }

        return jsonObject.toString();
    }

    /**
     * Uses the key action2 rather than action, with x and y as arrays of any length. A null x
     * throws inside the try, so the result keeps only action2.
     */
    private static String buildMultiCommandJson(int action, int[] x, int[] y) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("action2", action);

            JSONArray jsonArray1 = new JSONArray();

            for (int i = 0; i < x.length; i++) jsonArray1.put(i, x[i]);

            jsonObject.put("x", jsonArray1);

            JSONArray jsonArray2 = new JSONArray();

            for (int i = 0; i < y.length; i++) jsonArray2.put(i, y[i]);

            jsonObject.put("y", jsonArray2);

        } catch (Exception e) {
        }

        return jsonObject.toString();
    }

    /**
     * 关闭联动微指挥助手服务
     */
    public final void stop() {

        started = false;

        if (assistantService != null) {

            assistantService.removeResultCallback(resultCallback);
            assistantService.stopAssistantService();
        }
    }
}
