/*
 * Handles the refresh of a single group that SyncKeyTask requests after a system message says the
 * user joined it. It runs in the HTTP callback itself, not through the manager's executor. It
 * applies the same group-validity filter as GroupContactCallback: valid groups are stored in
 * contacts, and invalid entries are purged from contacts, recentContacts and groupNames. If the
 * group navigation controller's owner id matches the refreshed group, the controller gets the
 * updated group entry and the whole contacts map. It does not re-sort or publish the contact list.
 */
package com.meldeza.android.welink.wechat.api;

import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactListResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.List;

import org.json.JSONObject;

class GroupRefreshCallback implements HttpCallback {
    private WeChatManager manager;
    private OnWechatLifeListener listener;
    private String groupUserName;

    GroupRefreshCallback(WeChatManager manager, OnWechatLifeListener listener, String groupUserName) {
        this.manager = manager;
        this.listener = listener;
        this.groupUserName = groupUserName;
    }

    @Override
    public final void onFail(Exception exception) {
        // A failure is only logged; the group keeps whatever state it had before.
        WechatLogger.logWithTag(manager.tag, "[群组导航]----->handleGroupChat 加入群聊 refresh group fail");
    }

    @Override
    public final void onSuccess(Object data) {
        ContactListResponse mGroup = WeChatJsonParser.parseContactResponse((JSONObject)data);
        WechatLogger.logWithTag(manager.tag, "[群组导航]----->handleGroupChat 加入群聊 mGroup[" + mGroup.toString());
        // A logout code ends processing here, and the navigation controller is not updated.
        if(!manager.handleLogoutCode(mGroup.getBaseResponse().getRet(), listener)) {
            if(mGroup.getContactList() != null && !mGroup.getContactList().isEmpty()) {
                List<ContactData> contactList = mGroup.getContactList();

                if(WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag(manager.tag, "handleGroupChat - onSuccess() --> contactList = [" + contactList.size() + "]");
                }

                for(ContactData contact : contactList) {
                    String userName = contact.getUserName();
                    // Same rule as GroupContactCallback: the "@@" prefix, at least two members,
                    // and a first member name starting with "@". The size check comes before
                    // get(0).
                    if(!userName.startsWith("@@") || contact.getMemberList() == null || contact.getMemberList().isEmpty() || contact.getMemberList().size() < 2 || !((MemberBean) contact.getMemberList().get(0)).getUserName().startsWith("@")) {
                        manager.contacts.remove(userName);
                        manager.recentContacts.remove(userName);
                        manager.groupNames.remove(userName);
                        continue;
                    }

                    if(WechatLogger.isEnabled()) {
                        WechatLogger.logWithTag(manager.tag, "handleGroupChat onSuccess() --> data = [" + data + "]");
                    }

                    manager.contacts.put(userName, contact);
                }
            }

            // Starts as "" so that, with no controller, the equality test below cannot match a
            // real group name.
            String naviGroupUserName = "";
            if(manager.getGroupNavi() != null) {
                naviGroupUserName = manager.getGroupNavi().getOwnerId();
            }

            if(manager.getGroupNavi() != null && TextUtils.equals(naviGroupUserName, groupUserName)) {
                if(WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag(manager.tag, "加入群聊 GroupNaviController start loginOrUpdateGroupInfo");
                }

                // The lookup can return null if the refreshed entry was rejected and purged in the
                // loop above; false is passed as the last argument.
                manager.getGroupNavi().loginOrUpdateGroupInfo(manager.contacts.get(groupUserName), manager.contacts, false);
            }

        }
    }
}
