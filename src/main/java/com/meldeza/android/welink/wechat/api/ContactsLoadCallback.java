/*
 * Handles the reply to the full contact-list request sent after a session starts. Unless the reply
 * carries a logout code, parsing moves onto the manager's single-thread executor, where the work
 * is merged into state that is shared with the other callbacks. Entries that pass the person test
 * go into the manager's contacts map, and names starting with "@@" among them also go into
 * groupNames. Entries that fail the test go into filteredNames. The logged-in user's own entry is
 * then dropped, the list is re-sorted and published, and group details are requested for every
 * collected group name as one comma-joined string.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.model.BaseResponse;
import com.meldeza.android.welink.wechat.model.ContactData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Built by handleInitSuccess once the user and the initial contacts have been loaded; it keeps the
 * manager and listener for use inside the executor task.
 */
class ContactsLoadCallback implements HttpCallback {
    final WeChatManager manager;
    final OnWechatLifeListener listener;

    ContactsLoadCallback(WeChatManager manager, OnWechatLifeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onFail(Exception exception) {
        // A failure is only logged: there is no retry, so contacts stay as the initial list left
        // them.
        WechatLogger.log("getContacts onFail = " + exception.getLocalizedMessage());
    }

    @Override
    public final void onSuccess(Object data2) {
        final JSONObject response = (JSONObject)data2;
        BaseResponse baseResponse = WeChatJsonParser.parseBaseResponse(response.optJSONObject("BaseResponse"));
        // Codes 1100 or 1101 make handleLogoutCode clear the login and report to the listener, so
        // nothing is merged.
        if(!manager.handleLogoutCode(baseResponse.getRet(), listener)) {
            // stop() clears active and nulls the executor, so this check keeps a late reply from
            // being queued on an executor that no longer exists.
            if(!manager.active) {
                return;
            }

            final ContactsLoadCallback callback = this;
            // Running on the single-thread executor serializes this merge with
            // GroupContactCallback and SyncKeyTask, which modify the same collections, including
            // the plain HashSet and ArrayList ones.
            manager.executor.submit(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("welinklauncher_wxSDKGetContactsSuccess");
                    ArrayList<ContactData> contactList = WeChatJsonParser.parseContactList(response.optJSONArray("MemberList"));
                    // The init bean is required because it supplies the user name removed below.
                    // With a null or empty list the merge is skipped, but sorting and the group
                    // request still run.
                    if(contactList != null && !contactList.isEmpty() && WeChatVerifyData.webWxInitBean != null) {
                        Iterator iterator = contactList.iterator();

                        while(iterator.hasNext()) {
                            ContactData contact = (ContactData)iterator.next();
                            if(ContactUtils.isPersonUserName(contact.getVerifyFlag(), contact.getUserName())) {
                                String userName = contact.getUserName();
                                callback.manager.contacts.put(userName, contact);
                                // Person entries whose name starts with "@@" are treated as groups
                                // and queued for the detail request below.
                                if(userName.startsWith("@@") && !callback.manager.groupNames.contains(userName)) {
                                    callback.manager.groupNames.add(contact.getUserName());
                                }
                                continue;
                            }
                            // Rejected names are remembered so that handleStatusNotify can skip
                            // them when it builds the recent list.
                            callback.manager.filteredNames.add(contact.getUserName());
                        }

                        // The signed-in account itself is kept out of the contact list that gets
                        // published.
                        callback.manager.contacts.remove(WeChatVerifyData.webWxInitBean.getUser().getUserName());
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.logWithTag(callback.manager.tag, "onGetCoontacts() called with: 全部联系人总数为 = [" + callback.manager.contacts.size() + "]");
                        }
                    }

                    // Publishes the sorted contacts with code 20 even when nothing was merged, so
                    // the listener always gets a fresh list after this reply.
                    callback.manager.sortAndNotifyContacts(callback.listener);
                    if(!callback.manager.groupNames.isEmpty()) {
                        StringBuilder sb = new StringBuilder();

                        Object username;
                        // Builds "name," for each group, for example {"@@x","@@y"} gives
                        // "@@x,@@y,". The set is non-empty here, so deleting the last character
                        // always removes a comma.
                        for(Iterator iterator = callback.manager.groupNames.iterator(); iterator.hasNext(); sb.append(username).append(",")) {
                            username = iterator.next();
                        }

                        sb.deleteCharAt(sb.length() - 1);
                        callback.manager.getGroupContacts(callback.listener, sb.toString());
                    }
                }
            });
        }
    }
}
