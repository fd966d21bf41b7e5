/*
 * Holds one AssistantClient for the whole process and hands each public call straight to it.
 */
package com.meldeza.android.welink.muapi;

import android.content.Context;

/**
 * 联动微指挥助手服务访问接口类
 */

public class AssistantHolder {

    private static AssistantHolder instance;

    private AssistantClient client;

    private AssistantHolder(Context context) {
        // The client keeps only the application context, so this static holder does not keep the
        // caller's activity alive.
        client = new AssistantClient(context);
    }

    /**
     * Only the first call's context is used; later calls get the same instance and their context
     * is ignored. Locking on the class stops two threads from creating two holders.
     */
    public static AssistantHolder getInstance(Context context) {

        synchronized (AssistantHolder.class) {

            if (instance == null) instance = new AssistantHolder(context);

            return instance;
        }
    }

    /**
     * 启动联动微指挥助手服务
     */
    public final void start()
    {
        if (client != null) client.start();
    }

    /**
     * 令车机模拟客户端发送点击/滑动命令
     *
     * @param targetPackage 当前手机屏幕在前台显示的微指挥客户端App包名
     * @param action        反馈到车机屏幕上的点击/滑动命令
     * @param x             x轴坐标
     * @param y             y轴坐标
     */
    public final void sendCommand(String targetPackage, int action, int x, int y)
    {
        if (client != null) client.sendCommand(targetPackage, action, x, y);
    }

    /**
     * 令车机模拟客户端发送多点手势命令
     *
     * @param targetPackage 当前手机屏幕在前台显示的微指挥客户端App包名
     * @param action        反馈到车机屏幕上的点击/滑动命令
     * @param x             x轴多点坐标
     * @param y             y轴多点坐标
     */
    public final void sendMultiCommand(String targetPackage, int action, int[] x, int[] y)
    {
        if (client != null) client.sendMultiCommand(targetPackage, action, x, y);
    }

    /**
     * 关闭联动微指挥助手服务
     */
    public final void stop()
    {
        if (client != null) client.stop();
    }
}
