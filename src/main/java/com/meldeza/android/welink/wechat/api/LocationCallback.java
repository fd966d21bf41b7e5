/*
 * Handles the reply to a location report for a group navigation controller. The other members'
 * locations go to the controller's life listener as response type 1, together with the
 * controller's group id. When the reply's gs value is non-zero, a RefreshGroupInfoTask is posted
 * to the controller's handler. Failures are only logged.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.http.HttpCallback2;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.LocationResponse;

import java.util.ArrayList;

/**
 * 位置上报回调：把其他成员的位置交给监听（1），群组有变化（gs非0）时刷新群组信息
 */
class LocationCallback implements HttpCallback2 {
    GroupNaviController controller;

    LocationCallback(GroupNaviController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object object) {
        LocationResponse response = (LocationResponse) object;
        // With no listener registered, the whole reply is dropped, including any group refresh
        // that gs would have triggered.
        if (controller.lifeListener == null) {
            return;
        }
        ArrayList<LocInfo> list = response.getLocInfoList();
        // A null location list becomes an empty one, so the listener never receives null.
        controller.lifeListener.onGroupResponse(1, list == null ? new ArrayList<LocInfo>() : list, controller.groupId);
        if (response.getGs() != 0) {
            controller.handler.post(new RefreshGroupInfoTask(this));
        }
    }

    @Override
    public void onFailure(int statusCode, String info) {
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]----->updateLoc onFailure status[" + statusCode + "] info[" + info);
    }
}
