/*
 * Handles the server's reply to a group login. It records the returned userId and groupId on the
 * controller, merges the reply's members into the shared group info and reports it with code 4. It
 * then uploads the avatars that generateGuinAndUpload queued in tempHeadDataMaps, each in its own
 * uploadImage request tagged with this call's hid. A failed login is reported with code 3 and the
 * current groupId.
 */
package com.meldeza.android.welink.wechat.api;

import android.util.Log;

import com.meldeza.android.welink.wechat.http.HttpCallback2;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 用户登录回调处理
 */
class LoginCallback implements HttpCallback2 {

    private GroupNaviController controller;
    private ContactData contact;
    /**
     * The group hid computed in generateGuinAndUpload, reused to tag avatar uploads.
     */
    private String hid;

    LoginCallback(GroupNaviController controller, ContactData contact, String hid) {
        this.controller = controller;
        this.contact = contact;
        this.hid = hid;
    }

    @Override
    public void onSuccess(Object object) {
        GroupInfoResponse response = (GroupInfoResponse) object;
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->login" + " onSuccess" + "[contactInfo=" + (null == contact ? "null" : contact.toString()) + "[hid=" + hid);
        }
        controller.userId = response.getUserId();
        controller.groupId = response.getGroupId();
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[GroupInfoResponse=" + "groupid[" + controller.groupId + " userid[" + response.getUserId() + " nickname[" + response.getNickName());
        if (controller.groupInfo != null) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[currGroupInfo=" + controller.groupInfo.toString());
        }
        if (controller.originContact != null) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[originContact=" + controller.originContact.toString());
        }
        // groupInfo is created only once, seeded from the original contact when there is one. That
        // contact's head image, user name and nickname then override the server's on every reply.
        if (controller.groupInfo == null) {
            if (controller.originContact != null) {
                controller.groupInfo = ContactUtils.toContactInfo(controller.originContact);
            } else {
                controller.groupInfo = new ContactInfo();
            }
        }
        if (controller.originContact != null) {
            controller.groupInfo.setHeadImgUrl(controller.originContact.getHeadImgUrl());
            controller.groupInfo.setUserName(controller.originContact.getUserName());
            controller.groupInfo.setNickName(controller.originContact.getNickName());
        } else {
            controller.groupInfo.setNickName(response.getNickName());
        }
        List<MemberBean> memberBeans = new ArrayList<>();
        HashMap<String, MemberBean> useridMemberMaps = new HashMap<>();
        for (HashMap.Entry<String, MemberBean> entry : response.getMemberMap().entrySet()) {
            String guid = entry.getKey();
            MemberBean value = entry.getValue();
            if (value.getUserid().equals(controller.userId)) {
                controller.selfInfo.setNickName(value.getNickName());
            }
            // A server key found in memberMaps is a guin hashed locally, so the local bean with
            // its image path is kept and takes only status, image status and userid. Unknown
            // members use the server bean with a head URL built from groupId and their userid.
            if (!controller.memberMaps.containsKey(guid)) {
                value.setHeadUrl(controller.groupApi.buildImageUrl(controller.groupId, value.getUserid()));
                memberBeans.add(value);
                useridMemberMaps.put(value.getUserid(), value);
                WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo------>!memberMaps.containsKey(key) ServerMemberBean[" + value.toString());
            } else {
                MemberBean localBean = controller.memberMaps.get(guid);
                localBean.setImgStatus(value.getImgStatus());
                localBean.setStatus(value.getStatus());
                localBean.setUserid(value.getUserid());
                useridMemberMaps.put(value.getUserid(), localBean);
                memberBeans.add(localBean);
                WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo------>ServerMemberBean[" + localBean.toString());
            }
        }
        Log.d("GroupNaviController", "成员列表为" + Arrays.toString(memberBeans.toArray(new MemberBean[0])));
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "成员列表为" + Arrays.toString(memberBeans.toArray(new MemberBean[0])));
        }
        controller.groupInfo.setMemberCount(memberBeans.size());
        controller.groupInfo.setMemberList(memberBeans);
        controller.groupInfo.setUseridMemberMaps(useridMemberMaps);

        // 通知群组信息
        if (null != controller.lifeListener) {
            controller.lifeListener.onGroupResponse(4, controller.groupInfo, controller.groupId);
        }

        //开始上传图片
        List<MemberBean> memberList = contact.getMemberList();
        Log.d("GroupNaviController", "开始上传头像");
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->开始上传头像");
        }
        // Members the contact marks as already uploaded leave the queue. For the rest, the queued
        // copy with the same guin gets the userid, since it was made with only head URL and guin.
        for (MemberBean bean : memberList) {
            if (bean.hasUploadImg()) {
                controller.tempHeadDataMaps.remove(bean.getGuin());
            } else {
                if (controller.tempHeadDataMaps.containsKey(bean.getGuin())) {
                    controller.tempHeadDataMaps.get(bean.getGuin()).setUserid(bean.getUserid());
                }
            }
        }

        if (!controller.tempHeadDataMaps.isEmpty()) {
            // Copied into a list first, so the clear below empties the shared map without touching
            // the lists handed to the upload callbacks.
            ArrayList<MemberBean> memberBeans2 = new ArrayList<>(controller.tempHeadDataMaps.values());
            int length = memberBeans2.size();
            for (int i = 0; i < length; i++) {
                // Batches are one member wide. With 3 queued avatars, i = 0, 1, 2 give subLists
                // [0,1), [1,2), [2,3) and batch indexes 1, 2, 3.
                List<MemberBean> tmpList = memberBeans2.subList(i, Math.min(i + 1, length));
                int index = i + 1;
                Log.d("GroupNaviController", "开始上传头像" + index);
                controller.groupApi.uploadImage(contact,
                        tmpList,
                        hid,
                        new HeadUploadCallback(controller, index, tmpList));
            }
            // Cleared right after sending, whatever the outcome. A failed upload is queued again
            // only by a later generateGuinAndUpload, since its URL never reaches uploadedImageSet.
            controller.tempHeadDataMaps.clear();
        }
        Log.d("GroupNaviController", "结束上传头像");
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->结束上传头像");
        }
    }

    @Override
    public void onFailure(int status_code, String info) {
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->login" + " onFailure" + "[contactInfo=" + (null == contact ? "null" : contact.toString()) + "[hid=" + hid);
        }
        if (controller.lifeListener != null) {
            controller.lifeListener.onGroupResponse(3, null, controller.groupId);
        }
    }
}
