/*
 * Queries the group info with the controller's current groupId and userId, reached through the
 * owner's controller field, when a listener is set. The reply goes to GroupInfoCallback.
 */
package com.meldeza.android.welink.wechat.api;

/**
 * 刷新群组信息任务
 */
class RefreshGroupInfoTask implements Runnable {
    private LocationCallback owner;

    RefreshGroupInfoTask(LocationCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GroupNaviController controller = owner.controller;
        if (controller.lifeListener != null) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->getGroupInfo " + "groupId[" + controller.groupId + "] userid[" + controller.userId + "]");
            controller.groupApi.queryGroupInfo(controller.groupId, controller.userId, new GroupInfoCallback(controller));
        }
    }
}
