/*
 * Loops without end, every 100 ms copying the client's own package into activeAppPackage while the
 * foreground flag is set.
 */
package com.meldeza.android.welink.muapi;

/**
 * 轮询应用程序是否处于前台轮询类
 */

class ForegroundPoller implements Runnable
{
    private AssistantClient owner;

    ForegroundPoller(AssistantClient context) {
        owner = context;
    }

    @Override
    public void run() {

        while (true) {

            if (owner.appInForeground) owner.activeAppPackage = owner.packageName;

            try { Thread.sleep(100); } catch (Exception e) {}
        }
    }
}
