/*
 * Handles the reply to a group info query. It merges the server's member list into the shared
 * GroupNaviController state and reports the result to the controller's listener with code 2. The
 * controller's userId and groupId are overwritten from the response first, so later location
 * updates and queries use the server's values. Members the controller already knows by guin keep
 * their local bean, so fields such as the cached image path survive. A failed query is only logged
 * and leaves controller state as it was.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.http.HttpCallback2;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import android.util.Log;

/**
 * 获取组队信息回调处理
 */
class GroupInfoCallback implements HttpCallback2 {
    private GroupNaviController controller;

    GroupInfoCallback(GroupNaviController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object object) {
        GroupInfoResponse response = (GroupInfoResponse) object;
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->getGroupInfo " + " onSuccess");
        controller.userId = response.getUserId();
        controller.groupId = response.getGroupId();
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[GroupInfoResponse=" + "groupid[" + controller.groupId + " userid[" + response.getUserId() + " nickname[" + response.getNickName());
        if (controller.groupInfo != null) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[currGroupInfo=" + controller.groupInfo.toString());
        }
        if (controller.originContact != null) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[originContact=" + controller.originContact.toString());
        }
        // The group info object is created on the first reply only. The contact the controller was
        // started with seeds it when present; otherwise it starts empty.
        if (controller.groupInfo == null) {
            if (controller.originContact != null) {
                controller.groupInfo = ContactUtils.toContactInfo(controller.originContact);
            } else {
                controller.groupInfo = new ContactInfo();
            }
        }
        // Head image, user name and nickname from the original contact override the server's
        // values on every reply. The server nickname is used only when there is no such contact.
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
            // The entry whose userid matches the just-stored userId supplies selfInfo's nickname,
            // which getSelfInfo returns.
            if (value.getUserid().equals(controller.userId)) {
                controller.selfInfo.setNickName(value.getNickName());
            }
            // memberMaps is keyed by the guin that generateGuinAndUpload derived from cached
            // avatar bytes, so a server key found there means the avatar was hashed locally. Such
            // a member keeps its local bean and takes only status, image status and userid from
            // the server. A new member gets a head URL built from groupId and its userid.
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
        // Count, list and userid index are rebuilt from this reply alone, so members the server no
        // longer returns drop out of groupInfo.
        controller.groupInfo.setMemberCount(memberBeans.size());
        controller.groupInfo.setMemberList(memberBeans);
        controller.groupInfo.setUseridMemberMaps(useridMemberMaps);

        // 通知群组信息
        controller.lifeListener.onGroupResponse(2, controller.groupInfo, controller.groupId);
    }

    @Override
    public void onFailure(int status_code, String info) {
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->getGroupInfo " + " onFailure " + "status[" + status_code + "] info[" + info);
    }
}
