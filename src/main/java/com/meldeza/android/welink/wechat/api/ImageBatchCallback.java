/*
 * Continues loginOrUpdateGroupInfo after missing images have been downloaded, running
 * generateGuinAndUpload with the same login flag, contact map and contact. On failure only the
 * login path reports code 3 to the listener; an update just stops.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import com.meldeza.android.welink.wechat.model.ContactData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 批量下载回调处理
 */
class ImageBatchCallback implements ImageBatchDownloader.DownloadCallback {
    private GroupNaviController controller;
    private boolean isLogin;
    private ConcurrentHashMap userNameContactMaps;
    private ContactData contactInfo;

    ImageBatchCallback(GroupNaviController controller, boolean isLogin, ConcurrentHashMap userNameContactMaps, ContactData contactInfo) {
        this.controller = controller;
        this.isLogin = isLogin;
        this.userNameContactMaps = userNameContactMaps;
        this.contactInfo = contactInfo;
    }

    @Override
    public void onSuccess() {
        Log.d("GroupNaviController", "----->批量下载图片成功");
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->批量下载图片成功");
        }
        // Any exception from reading cached files or hashing is caught and logged. In that case no
        // login or update request is sent and the listener is not notified.
        try {
            controller.generateGuinAndUpload(isLogin, userNameContactMaps, contactInfo);
        } catch (Exception e) {
            Log.d("GroupNaviController", "----->缓存图片出现异常", e);
            if (WechatLogger.isEnabled()) {
                WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->缓存图片出现异常");
            }
        }
    }

    @Override
    public void onFailure() {
        Log.d("GroupNaviController", "----->批量下载图片失败");
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->批量下载图片失败");
        }
        if (isLogin) {
            controller.lifeListener.onGroupResponse(3, null, controller.groupId);
        }
    }
}
