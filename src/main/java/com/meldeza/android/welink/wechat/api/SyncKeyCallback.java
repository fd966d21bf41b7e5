/*
 * Handles the reply to the sync request sent by updateSyncKey and keeps the long-poll loop
 * running. On failure it goes straight back to syncCheck. On success it parses the payload and
 * stops on a logout code or an inactive manager. Otherwise it queues a SyncKeyTask on the executor
 * and immediately starts the next syncCheck, so polling goes on while the task applies the
 * changes.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.model.SyncResponse;

import org.json.JSONObject;

class SyncKeyCallback implements HttpCallback {
    final WeChatManager manager;
    final OnWechatLifeListener listener;

    SyncKeyCallback(WeChatManager manager, OnWechatLifeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onFail(Exception exception) {
        if(WechatLogger.isEnabled()) {
            WechatLogger.log("updateSyncKey onFail = " + exception.getLocalizedMessage());
        }

        manager.syncCheck(listener);
    }

    @Override
    public final void onSuccess(Object data) {
        if(WechatLogger.isEnabled()) {
            WechatLogger.log("updateSyncKey onSuccess = data =" + data);
        }

        SyncResponse poll = WeChatJsonParser.parseSyncResponse((JSONObject)data);
        if(manager.handleLogoutCode(poll.getBaseResponse().getRet(), listener)) {
            return;
        }

        if(!manager.active) {
            return;
        }

        // The task is only queued here, so the next check runs while it is still processing the
        // payload.
        manager.executor.submit(new SyncKeyTask(this, poll));
        manager.syncCheck(listener);
    }
}
