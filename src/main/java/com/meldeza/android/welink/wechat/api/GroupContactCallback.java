/*
 * Takes the batch replies to getGroupContacts and folds the group details into the manager's
 * contacts on its single-thread executor. A returned entry is kept only if it looks like a real
 * group: its name starts with "@@", it has at least two members, and the first member's name
 * starts with "@". Any other entry is purged from contacts, recentContacts and groupNames. A kept
 * group replaces the stored entry, and it takes the stored nickname when its own nickname is
 * empty. The manager then re-sorts and republishes contacts. A failed request reports code 21
 * while the manager is active.
 */
package com.meldeza.android.welink.wechat.api;

import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactListResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.List;

import org.json.JSONObject;

class GroupContactCallback implements HttpCallback {
    final WeChatManager manager;
    final OnWechatLifeListener listener;

    GroupContactCallback(WeChatManager manager, OnWechatLifeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onFail(Exception exception) {
        if(WechatLogger.isEnabled()) {
            WechatLogger.log("getGroupContact onFail = " + exception.getLocalizedMessage());
        }
        // The failure reaches the listener only while the manager is active, so a stopped manager
        // stays silent.
        if(this.manager.active) {
            listener.onWeChatData(21, exception);
        }
    }

    @Override
    public final void onSuccess(final Object data) {
        final GroupContactCallback callback = this;
        // All processing, including the logout check, runs on the executor so it cannot interleave
        // with other tasks that change the same collections.
        this.manager.executor.submit(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("welinklauncher_wxSDKGetAllContactSuccess");
                if(WechatLogger.isEnabled()) {
                    WechatLogger.log("getGroupContact onSuccess = " + String.valueOf(data));
                }
                // Checked again on the executor thread, because stop() may have run between the
                // network reply and the start of this task.
                if(!callback.manager.active) {
                    return;
                }

                ContactListResponse mGroup = WeChatJsonParser.parseContactResponse((JSONObject)data);
                if(!callback.manager.handleLogoutCode(mGroup.getBaseResponse().getRet(), callback.listener)) {
                    if(mGroup.getContactList() != null && !mGroup.getContactList().isEmpty()) {
                        List<ContactData> contactList = mGroup.getContactList();
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.logWithTag(callback.manager.tag, "getAllContact - onSuccess() --> contactList = [" + contactList.size() + "]");
                        }

                        for(ContactData contact : contactList) {
                            WechatLogger.logWithTag(callback.manager.tag, "getAllContact - onSuccess() --> WeChatContacts = [" + contact.toString());
                            String userName = contact.getUserName();
                            // The conditions short-circuit from left to right, so get(0) is
                            // reached only when the list has at least two members. For example,
                            // "@@abc" with one member is removed, and so is a name without the
                            // "@@" prefix.
                            if(!userName.startsWith("@@") || contact.getMemberList() == null || contact.getMemberList().isEmpty() || contact.getMemberList().size() < 2 || !((MemberBean) contact.getMemberList().get(0)).getUserName().startsWith("@")) {
                                // The entry is removed from all three collections, so a rejected
                                // name neither sorts as recent nor gets requested again as a
                                // group.
                                callback.manager.contacts.remove(userName);
                                callback.manager.recentContacts.remove(userName);
                                callback.manager.groupNames.remove(userName);
                                continue;
                            }

                            // Group detail replies may come back with an empty nickname. The name
                            // from the earlier contact entry is copied over before that entry is
                            // replaced below.
                            if(TextUtils.isEmpty(contact.getNickName()) && callback.manager.contacts != null && callback.manager.contacts.size() > 0) {
                                ContactData contactData = callback.manager.contacts.get(userName);
                                if(contactData != null) {
                                    contact.setNickName(contactData.getNickName());
                                }
                            }

                            if(WechatLogger.isEnabled()) {
                                WechatLogger.logWithTag(callback.manager.tag, "onSuccess() --> data = [" + String.valueOf(data) + "]");
                            }

                            // The new object replaces the stored one as a whole; only the nickname
                            // fallback above carries data across.
                            callback.manager.contacts.put(userName, contact);
                        }
                    }

                    // Runs even when the reply held no contacts, so the listener gets a
                    // republished list after each successful batch.
                    callback.manager.sortAndNotifyContacts(callback.listener);
                }
            }
        });
    }
}
