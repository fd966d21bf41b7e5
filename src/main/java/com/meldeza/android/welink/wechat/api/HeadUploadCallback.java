/*
 * Receives the result of uploading one batch of avatars. On success each bean's head URL digest
 * joins the controller's uploadedImageSet, so generateGuinAndUpload stops queuing those images. A
 * failure is only logged, leaving the URLs eligible to be queued again.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import com.meldeza.android.welink.wechat.http.HttpCallback2;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.List;

/**
 * 头像上传回调处理
 */
class HeadUploadCallback implements HttpCallback2 {
    private GroupNaviController controller;
    /**
     * 1-based position of the batch, used only in log lines.
     */
    private int index;
    private List<MemberBean> memberBeans;

    HeadUploadCallback(GroupNaviController controller, int index, List<MemberBean> memberBeans) {
        this.controller = controller;
        this.index = index;
        this.memberBeans = memberBeans;
    }

    @Override
    public void onSuccess(Object object) {
        Log.d("GroupNaviController", "头像上传成功:" + index);
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->头像上传成功:" + index);
        }
        for (MemberBean bean : memberBeans) {
            controller.uploadedImageSet.add(Md5Util.md5(bean.getHeadUrl()));
        }
    }

    @Override
    public void onFailure(int status_code, String info) {
        Log.d("GroupNaviController", "头像上传失败:" + index);
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->头像上传失败:" + index);
        }
    }
}
