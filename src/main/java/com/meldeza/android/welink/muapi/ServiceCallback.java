/*
 * Receives results from the assistant service. When a JSON result names a package, it stores it as
 * the client's active app and passes it, with the foreground flag from the same JSON, to
 * onForegroundChanged.
 */
package com.meldeza.android.welink.muapi;

import com.ellaza.aidl.ServiceManager;

import org.json.JSONObject;

/**
 * 联动微指挥服务回调接口
 */

class ServiceCallback implements ServiceManager.ResultCallback
{
    private AssistantClient owner;

    ServiceCallback(AssistantClient context) {
        owner = context;
    }

    @Override
    public void callBack(String type) {

        ExecutorHelper.isDebugEnabled();

        try {

            // Non-JSON input is ignored. A missing foreground flag also throws, but only after
            // activeAppPackage has been updated.
            JSONObject jsonObject = new JSONObject(type);

            if (jsonObject.has("WeLinkPackageName")) {
                owner.activeAppPackage = jsonObject.getString("WeLinkPackageName");
                owner.onForegroundChanged(jsonObject.getString("WeLinkPackageName"),
                        jsonObject.getBoolean("WeLinkAppInForeground"));
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onDataReceive(String data, String type) {

        ExecutorHelper.isDebugEnabled();
    }
}
