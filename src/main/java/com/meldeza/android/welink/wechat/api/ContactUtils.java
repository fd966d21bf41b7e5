/*
 * Converts contact records parsed from the server (ContactData) into the local ContactInfo model,
 * and offers two small helpers for URLs and user names. toContactInfo picks the display name, the
 * mute state and the member data, and builds a fallback group name from member nicknames when the
 * group has none. toAbsoluteUrl prefixes relative paths with the server address from ApiEndpoints,
 * which the JSON parser relies on for head-image links.
 */
package com.meldeza.android.welink.wechat.api;

import android.text.TextUtils;

import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

/**
 * 类名称：ContactUtils
 * 类描述：联系人工具类
 */
public final class ContactUtils {

    /**
     * Copies fields one by one into a new ContactInfo; the display name is decided first, because
     * the group fallback at the end tests the name already set.
     */
    public static ContactInfo toContactInfo(ContactData wcontact) {
        ContactInfo localContact = new ContactInfo();
        localContact.setSortNum(wcontact.getSortNum());
        // A non-empty remark name wins over the nickname, e.g. remark "Boss" and nickname "Li"
        // gives "Boss".
        if (!TextUtils.isEmpty(wcontact.getRemarkName())) {
            localContact.setNickName(wcontact.getRemarkName());
        } else {
            localContact.setNickName(wcontact.getNickName());
        }
        localContact.setHeadImgUrl(wcontact.getHeadImgUrl());
        localContact.setUserName(wcontact.getUserName());
        // 群聊按状态判断免打扰，个人联系人按 ContactFlag 的 0x200 位判断
        if (wcontact.getUserName().startsWith("@@")) {
            localContact.setMuted(wcontact.getStatues() == 0);
        } else {
            localContact.setMuted((wcontact.getContactFlag() & 0x200) > 0);
        }
        localContact.setRemarkName(wcontact.getRemarkName());
        localContact.setMemberList(wcontact.getMemberList());
        localContact.setMemberCount(wcontact.getMemberCount());
        localContact.setMemberMaps(wcontact.getMemberMaps());
        localContact.setUpdated(wcontact.isUpdated());

        // A group ("@@" prefix) with neither remark nor nickname is named by joining member
        // nicknames with "、", e.g. members A, B, C give "A、B、C".
        if (localContact.getUserName().startsWith("@@")
                && TextUtils.isEmpty(localContact.getNickName())) {
            // The non-empty check ensures at least one separator was appended, so deleteCharAt
            // removes exactly the trailing "、" and never runs on an empty builder.
            if (!localContact.getMemberList().isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (MemberBean m : localContact.getMemberList()) {
                    builder.append(m.getNickName()).append("、");
                }
                builder.deleteCharAt(builder.length() - 1);
                localContact.setNickName(builder.toString());
            }
        }
        return localContact;
    }


    /**
     * Null, empty and "http…" paths (including "https…") come back unchanged; anything else gets
     * the server address prepended, e.g. "/cgi-bin/x" becomes server address + "/cgi-bin/x".
     */
    public static String toAbsoluteUrl(String path) {
        if (!TextUtils.isEmpty(path) && !path.startsWith("http")) {
            StringBuilder builder = new StringBuilder(ApiEndpoints.getInstance().getServerAddress());
            builder.append(path);
            return builder.toString();
        }
        return path;
    }

    /**
     * Group names starting with "@@" also pass the "@" prefix test, so the flag is what separates
     * them here.
     */
    public static boolean isPersonUserName(int flag, String userName) {
        return flag == 0 && userName.startsWith("@");
    }


}
