/*
 * Applies one sync payload to the manager's state on the single-thread executor. It first stores
 * the new sync key, then handles deleted contacts, modified contacts, the user's own profile and
 * new messages, in that order. Deleted and modified contacts update the shared contacts map and
 * recent list. New groups, and existing groups with missing details, are fetched through
 * getGroupContacts. Changes to the navigation controller's group or its members are pushed to that
 * controller. All contact changes lead to a single re-sort; a profile change reports code 34.
 * Text, location and voice messages become MsgInfo objects delivered together with code 9, and
 * status-notify and system messages go to the manager or trigger group refreshes.
 */
package com.meldeza.android.welink.wechat.api;

import android.graphics.Point;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.HttpFetcher;
import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.model.AddMessage;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.LocationInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.android.welink.wechat.model.SyncResponse;

import java.util.LinkedList;
import java.util.List;

class SyncKeyTask implements Runnable {
    private SyncKeyCallback callback;
    private SyncResponse response;

    SyncKeyTask(SyncKeyCallback callback, SyncResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("welinklauncher_wxSDKUpdateSyncKeySuccess");
        WeChatManager manager = this.callback.manager;
        OnWechatLifeListener listener = this.callback.listener;
        // A key count of zero ends the task before anything is stored, so the previous sync key
        // stays in use and none of the payload is applied.
        if(this.response.getSyncKey().getCount() == 0) {
            return;
        }

        // Stored globally so that later sync requests send this key. It is written before any
        // contact or message handling.
        WeChatVerifyData.syncKey = this.response.getSyncKey();
        boolean contactChanged = false;
        boolean groupNaviChanged = false;
        WechatLogger.logWithTag(manager.tag, "handleContactsChanged()--------------------------------------------------------------------");
        // Stays "" when no navigation controller is set, so the name comparison below cannot
        // match.
        String naviGroupUserName = "";
        if(manager.groupNavi != null) {
            naviGroupUserName = manager.groupNavi.getOwnerId();
        }

        if(this.response.getDelContactCount() > 0) {
            WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>DelContactCount[" + this.response.getDelContactCount());
            for(ContactData deleteContact : this.response.getDelContactList()) {
                String userName = deleteContact.getUserName();
                // Only names that are already known are removed, and only those removals trigger
                // the re-sort at the end.
                if(manager.contacts.containsKey(userName)) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.logWithTag(manager.tag, "handleContactsChanged() called with: 删除联系人 = [" + userName + "]" + manager.contacts.get(userName).getUserName());
                    }

                    manager.recentContacts.remove(userName);
                    manager.contacts.remove(userName);
                    contactChanged = true;
                }
            }
        }

        if(this.response.getModContactCount() > 0) {
            WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>ModContactCount[" + this.response.getModContactCount());
            StringBuilder chgGroupNames = new StringBuilder();

            for(ContactData modContact : this.response.getModContactList()) {
                String userName = modContact.getUserName();
                WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>ModContactCount WeChatContacts[" + modContact.toString());
                // The contact map is updated only for entries that pass the person test. The
                // member avatar handling below runs for every modified entry.
                if(ContactUtils.isPersonUserName(modContact.getVerifyFlag(), userName)) {
                    // An unknown name is new, so it goes to the front of the recent list and is
                    // queued for detail fetching. getGroupContacts later keeps only the "@@" names
                    // from that list.
                    if(!manager.contacts.containsKey(userName)) {
                        manager.moveToFront(userName);
                        chgGroupNames.append(userName).append(",");
                    }
                    else {
                        // An existing group whose update lacks a chatroom id inherits the stored
                        // id and is queued for a fresh detail fetch.
                        if(userName.startsWith("@@") && TextUtils.isEmpty(modContact.getChatroomId())) {
                            modContact.setChatroomId(manager.contacts.get(userName).getChatroomId());
                            chgGroupNames.append(userName).append(",");
                        }

                        modContact.setModified(true);
                    }

                    // The updated object replaces the stored one as a whole; only the chatroom id
                    // is carried over, above.
                    manager.contacts.put(userName, modContact);
                    contactChanged = true;
                    // Once this flag is true it stays true. It becomes true when the modified name
                    // is the navigation group itself, or when it matches one of that group's
                    // members, in which case the member also gets the new avatar URL.
                    if(!groupNaviChanged) {
                        groupNaviChanged = userName.equals(naviGroupUserName);
                        if(!groupNaviChanged && manager.groupNavi != null) {
                            List<MemberBean> memberList = manager.groupNavi.getMemberList();
                            if(memberList != null && memberList.size() > 0) {
                                for(MemberBean bean : memberList) {
                                    if(bean != null && TextUtils.equals(bean.getUserName(), userName)) {
                                        bean.setHeadUrl(modContact.getHeadImgUrl());
                                        groupNaviChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                List<MemberBean> list = modContact.getMemberList();
                if(list != null && list.size() > 0) {
                    for(MemberBean memberBean : list) {
                        if(memberBean != null) {
                            String memberUserName = memberBean.getUserName();
                            String memberChatroomId = memberBean.getChatroomId();
                            WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>contacts chatroomId[" + modContact.getChatroomId());
                            WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>MemberBean chatroomId[" + memberChatroomId);
                            // Members without a chatroom id take the group's id, and their avatar
                            // URL is rebuilt from the member name and that id.
                            if(TextUtils.isEmpty(memberChatroomId)) {
                                String chatroomId = modContact.getChatroomId();
                                memberBean.setChatroomId(chatroomId);
                                memberBean.setHeadUrl(WeChatJsonParser.buildAvatarUrl(memberUserName, chatroomId));
                                WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>MemberBean url[" + memberBean.getHeadUrl());
                            }
                        }
                    }
                }
            }

            // Strips the trailing comma, for example "@@a,@b," becomes "@@a,@b", before one
            // batched detail request.
            if(!TextUtils.isEmpty(chgGroupNames)) {
                chgGroupNames.deleteCharAt(chgGroupNames.length() - 1);
                WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>ModContactCount chgGroupList[" + chgGroupNames);
                manager.getGroupContacts(listener, chgGroupNames.toString());
            }
        }

        if(manager.groupNavi != null && groupNaviChanged) {
            ContactData groupContact = manager.contacts.get(naviGroupUserName);
            String groupText = groupContact == null ? "null" : groupContact.toString();
            WechatLogger.logWithTag(manager.tag, "handleContactsChanged()------>loginOrUpdateGroupInfo WeChatContacts[" + groupText);
            // The group entry may be null if the navigation group was deleted in this payload; the
            // whole contacts map is passed along.
            manager.groupNavi.loginOrUpdateGroupInfo(groupContact, manager.contacts, false);
        }

        // A single re-sort covers all deletions and modifications in this payload.
        if(contactChanged) {
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(manager.tag, "联系人状态已改变,需要重新排序");
            }

            manager.sortAndNotifyContacts(listener);
        }

        ContactData profile = this.response.getProfile();
        // Profile data is applied only when it belongs to the signed-in user.
        if(profile != null && WeChatVerifyData.user != null && WeChatVerifyData.user.getUserName().equals(profile.getUserName())) {
            boolean profileChanged = false;
            String nickName = profile.getNickName();
            if(!TextUtils.isEmpty(nickName) && !nickName.equals(WeChatVerifyData.user.getNickName())) {
                WeChatVerifyData.user.setNickName(nickName);
                profileChanged = true;
            }

            String headImgUrl = profile.getHeadImgUrl();
            if(!TextUtils.isEmpty(headImgUrl) && !headImgUrl.equals(WeChatVerifyData.user.getHeadImgUrl())) {
                // The URL is compared as received but stored after conversion with toAbsoluteUrl.
                WeChatVerifyData.user.setHeadImgUrl(ContactUtils.toAbsoluteUrl(headImgUrl));
                profileChanged = true;
            }

            if(profileChanged) {
                // The listener is told only when the nickname or avatar actually changed.
                listener.onWeChatData(34, ContactUtils.toContactInfo(WeChatVerifyData.user));
            }
        }

        List<AddMessage> messages = this.response.getAddMsgList();
        // Messages are processed in payload order and collected into one list, so the listener
        // gets a single delivery per sync.
        if(this.response.getAddMsgCount() > 0) {
            List<MsgInfo> msgList = new LinkedList<>();

            for(AddMessage message : messages) {
                if(WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag(manager.tag, "handleSyncInfo() called with: messageJson = [" + message + "]");
                }

                switch(message.getMsgType()) {
                // Text messages are skipped when they come from "newsapp" or have app type 2001.
                // They also need a sender found by getContactById, which falls back to the user's
                // own entry.
                case 1:
                    if(!"newsapp".equals(message.getFromUserName()) && message.getAppMsgType() != 2001) {
                        ContactData contact = manager.getContactById(message.getFromUserName());
                        if(contact != null) {
                            // Sub-type 48 is handled as a location message (parser type 3), and
                            // everything else as plain text (parser type 1).
                            if(message.getSubMsgType() == 48) {
                                if(WechatLogger.isEnabled()) {
                                    WechatLogger.logWithTag(manager.tag, "handleSyncInfo222() --> messageJson = [" + message + "]");
                                }

                                MsgInfo locationInfo = MsgParser.parse(3, message);
                                if(WechatLogger.isEnabled()) {
                                    WechatLogger.logWithTag(manager.tag, "handleSyncInfo222() --> msgInfo111 = [" + locationInfo + "]");
                                }

                                // A sender name containing "@@" marks a group conversation, whose
                                // content carries a sender prefix.
                                boolean isGroupChat = locationInfo.getFromUserName().contains("@@");
                                String content = locationInfo.getContent().replace("<br/>", "");
                                String[] parts;
                                // Coordinates are read from the URL text after
                                // GroupUtil.geocoderPath as "lat,lon". They are scaled by one
                                // million and rounded, so "31.2304,121.4737" gives
                                // Point(x=121473700, y=31230400). If parsing fails, the point is
                                // left unset.
                                if(locationInfo.getUrl().contains(GroupUtil.geocoderPath)) {
                                    parts = locationInfo.getUrl().substring(locationInfo.getUrl().indexOf(GroupUtil.geocoderPath) + GroupUtil.geocoderPath.length(), locationInfo.getUrl().length()).split(",");
                                    if(parts.length > 1) {
                                        if(WechatLogger.isEnabled()) {
                                            WechatLogger.logWithTag("MsgUtils", "dataFilterLocationMsg() called with: " + parts[0] + "---" + parts[1]);
                                        }

                                        try {
                                            Long latitude = Math.round(Double.parseDouble(parts[0]) * 1000000.0D);
                                            Long longitude = Math.round(Double.parseDouble(parts[1]) * 1000000.0D);
                                            locationInfo.setPoint(new Point(longitude.intValue(), latitude.intValue()));
                                        }
                                        catch(NumberFormatException e) {
                                            WechatLogger.logWithTag("MsgUtils", "dataFilterLocationMsg() --> invalid point");
                                        }
                                    }
                                }

                                // One-to-one content "label:path" is split at the first colon into
                                // the content and the URL. A relative path gets the server address
                                // in front, so "Office:/p" gives content "Office" and a URL of the
                                // server address plus "/p".
                                if(!isGroupChat) {
                                    parts = content.split(":", 2);
                                    if(parts.length > 0) {
                                        locationInfo.setContent(parts[0]);
                                        if(parts.length > 1) {
                                            if(!parts[1].startsWith("https://") && !parts[1].startsWith("http://")) {
                                                locationInfo.setUrl(ApiEndpoints.getInstance().getServerAddress() + parts[1]);
                                            }
                                            else {
                                                locationInfo.setUrl(parts[1]);
                                            }
                                        }
                                    }
                                }
                                else {
                                    // Group content "sender:label:path" splits into at most three
                                    // parts, so any colons inside an absolute URL stay in the
                                    // third part.
                                    parts = content.split(":", 3);
                                    if(parts.length > 1) {
                                        String sayUserName = parts[0];
                                        if(WechatLogger.isEnabled()) {
                                            WechatLogger.logWithTag("MsgUtils", "dataFilterLocationMsg() --> sayUsername = [" + sayUserName + "]");
                                        }

                                        if(WechatLogger.isEnabled()) {
                                            WechatLogger.logWithTag("MsgUtils", "dataFilterLocationMsg() --> sayUsername2 = [" + (contact.getMemberMap() != null) + "]");
                                        }

                                        if(WechatLogger.isEnabled()) {
                                            WechatLogger.logWithTag("MsgUtils", "dataFilterLocationMsg() --> sayUsername3 = [" + (contact.getMemberMap() != null && contact.getMemberMap().containsKey(sayUserName)) + "]");
                                        }

                                        if(WechatLogger.isEnabled() && contact.getMemberMap() != null && contact.getMemberMap().get(sayUserName) != null) {
                                            WechatLogger.logWithTag("MsgUtils", "dataFilterLocationMsg() --> sayUsername4 = [" + ((MemberBean) contact.getMemberMap().get(sayUserName)).getNickName() + "]");
                                        }

                                        // The sender id is mapped to a member user name through
                                        // the group's member map; if it is missing, sayUserName
                                        // stays as the parser set it.
                                        if(contact.getMemberMap() != null && contact.getMemberMap().containsKey(sayUserName)) {
                                            locationInfo.setSayUserName(((MemberBean) contact.getMemberMap().get(sayUserName)).getUserName());
                                        }

                                        locationInfo.setContent(parts[1]);
                                        if(parts.length > 2) {
                                            if(!parts[2].startsWith("https://") && !parts[2].startsWith("http://")) {
                                                locationInfo.setUrl(ApiEndpoints.getInstance().getServerAddress() + parts[2]);
                                            }
                                            else {
                                                locationInfo.setUrl(parts[2]);
                                            }
                                        }
                                    }
                                }

                                String fromUserName = locationInfo.getFromUserName();
                                String toUserName = locationInfo.getToUserName();
                                // The user's own message sent to someone else (from another
                                // client) is dropped unless it went to a group. `continue` moves
                                // to the next message and skips moveToFront. For a group, the
                                // group becomes the sender and the user becomes the speaker.
                                if(TextUtils.equals(fromUserName, WeChatVerifyData.user.getUserName()) && !TextUtils.equals(fromUserName, toUserName)) {
                                    if(TextUtils.isEmpty(toUserName) || !toUserName.startsWith("@@")) {
                                        continue;
                                    }

                                    locationInfo.setFromUserName(toUserName);
                                    locationInfo.setSayUserName(fromUserName);
                                }

                                // The POI name and address come from the original message content,
                                // not from the processed text.
                                LocationInfo location = LocationParser.parseLocation(message.getOriContent());
                                locationInfo.setPoiname(location.getPoiName());
                                locationInfo.setAddress(location.getAddress());
                                if(WechatLogger.isEnabled()) {
                                    WechatLogger.logWithTag(manager.tag, "handleSyncInfo222() --> msgInfo = [" + locationInfo + "]");
                                }

                                msgList.add(locationInfo);
                            }
                            else {
                                MsgInfo msgInfo = MsgParser.parse(1, message);
                                boolean isGroupChat = msgInfo.getFromUserName().contains("@@");
                                String content = msgInfo.getContent();
                                if(isGroupChat) {
                                    // In a group, text arrives as "@sender:text", for example
                                    // "@abc:hi<br/>", which gives the member's user name as
                                    // speaker and "hi" as content. One-to-one content is left
                                    // untouched.
                                    int separator = content.indexOf(":");
                                    if(content.startsWith("@") && separator > 0) {
                                        String sendUserId = content.substring(0, separator);
                                        if(contact.getMemberMap() != null && contact.getMemberMap().containsKey(sendUserId)) {
                                            msgInfo.setSayUserName(((MemberBean) contact.getMemberMap().get(sendUserId)).getUserName());
                                        }

                                        msgInfo.setContent(content.substring(separator + 1).replace("<br/>", ""));
                                    }
                                }

                                if(WechatLogger.isEnabled()) {
                                    WechatLogger.logWithTag("MsgUtils", "updateSyncKey() called with: msgInfo=" + msgInfo.toString());
                                }

                                msgList.add(msgInfo);
                            }

                            // The conversation partner moves to the front: the recipient when the
                            // user sent the message, otherwise the sender.
                            manager.moveToFront(message.getFromUserName().equals(WeChatVerifyData.user.getUserName()) ? message.getToUserName() : message.getFromUserName());
                        }
                    }
                    break;
                // Voice messages need a known sender. Their download URL is built from the
                // endpoint template with the message id and skey substituted.
                case 34: {
                    ContactData contact = manager.getContactById(message.getFromUserName());
                    if(contact != null) {
                        message.setVoiceUrl(ApiEndpoints.getInstance().getVoiceUrl().replace("{msgid}", message.getMsgId()).replace("{skey}", WeChatVerifyData.skey.replace("@", "@")));
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.log("voiceUrl=" + message.getVoiceUrl());
                        }

                        MsgInfo msgInfo = MsgParser.parse(2, message);
                        boolean isGroupChat = msgInfo.getFromUserName().contains("@@");
                        String content = msgInfo.getContent();
                        if(isGroupChat) {
                            int separator = content.indexOf(":");
                            if(content.startsWith("@") && separator > 0) {
                                String sendUserId = content.substring(0, separator);
                                if(contact.getMemberMap() != null && contact.getMemberMap().containsKey(sendUserId)) {
                                    msgInfo.setSayUserName(((MemberBean) contact.getMemberMap().get(sendUserId)).getUserName());
                                }
                            }
                        }

                        // Voice content is cleared after the speaker is resolved, so the listener
                        // gets the voice URL and speaker but no text.
                        msgInfo.setContent("");
                        msgList.add(msgInfo);
                        manager.moveToFront(message.getFromUserName().equals(WeChatVerifyData.user.getUserName()) ? message.getToUserName() : message.getFromUserName());
                    }
                    break;
                }
                // Status-notify messages (type 51) go to handleStatusNotify, which may build the
                // recent list and request group details.
                case 51:
                    manager.handleStatusNotify(message, listener);
                    break;
                // System messages are acted on only when addressed to the signed-in user. The
                // first matching hint wins.
                case 10000:
                    if(message.getToUserName().equals(WeChatVerifyData.user.getUserName())) {
                        String groupUserName;
                        // A friend-verification or group-left hint reports the known contact to
                        // the listener with code 33.
                        if(message.getContent().contains(GroupUtil.friendVerifyHint) || message.getContent().contains(GroupUtil.groupLeftText)) {
                            groupUserName = message.getFromUserName();
                            WechatLogger.logWithTag(manager.tag, "handleSysMsg----->移出群聊、好友验证 groupUsername[" + groupUserName);
                            if(manager.contacts.containsKey(groupUserName)) {
                                listener.onWeChatData(33, ContactUtils.toContactInfo(manager.contacts.get(groupUserName)));
                            }
                        } else if(message.getContent().contains(GroupUtil.groupJoinedText)) {
                            // A group-joined message starts a single-group refresh, handled by
                            // GroupRefreshCallback outside the executor.
                            groupUserName = message.getFromUserName();
                            WechatLogger.logWithTag(manager.tag, "handleSysMsg----->DATA_TYPE_ESTABLISH_GROUP_CONTENT 加入群聊 groupUsername[" + groupUserName);
                            GroupRefreshCallback groupRefreshCallback = new GroupRefreshCallback(manager, listener, groupUserName);
                            HttpFetcher.getInstance(manager.context).refreshGroup(groupRefreshCallback, groupUserName);
                        }
                    }
                    break;
                default:
                    break;
                }
            }

            // Nothing is sent when every message was filtered out.
            if(!msgList.isEmpty()) {
                listener.onWeChatData(9, msgList);
            }
        }
    }
}
