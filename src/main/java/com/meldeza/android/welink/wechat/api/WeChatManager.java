/*
 * Drives a web-protocol WeChat session and holds the client-side contact state that the callback
 * classes in this package share. Login is a chain of asynchronous requests: startQrLogin gets a
 * uuid, loadQrCode gets the QR image, checkLoginStatus polls until the scan is confirmed, and
 * loadCookie stores the session keys. initSession and handleInitSuccess then load the user and the
 * initial contacts, and notifyStatus starts the syncCheck, updateSyncKey, SyncKeyCallback polling
 * loop. contacts, recentContacts, groupNames and filteredNames are written both here and by the
 * callbacks, with the heavier merges serialized on a single-thread executor. Session values live
 * in static WeChatVerifyData fields, and the active and loggedIn flags let stop(), logout or a
 * 1100/1101 code end the chains.
 */
package com.meldeza.android.welink.wechat.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.meldeza.android.welink.wechat.http.HttpCallback;
import com.meldeza.android.welink.wechat.http.HttpFetcher;
import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.model.AddMessage;
import com.meldeza.android.welink.wechat.model.BaseResponse;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.android.welink.wechat.model.SyncCheckResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WeChatManager {
    final String tag = WeChatManager.class.getSimpleName();
    /**
     * Keyed by user name; a concurrent map because both HTTP callbacks and executor tasks read and
     * write it.
     */
    ConcurrentHashMap<String, ContactData> contacts = new ConcurrentHashMap<>();
    /**
     * Names rejected by the person test during the full contact load; handleStatusNotify consumes
     * each one instead of adding it to the recent list.
     */
    HashSet<String> filteredNames = new HashSet<>();
    /**
     * Conversation order with the most recent at index 0; sortAndNotifyContacts numbers these
     * names first.
     */
    ArrayList<String> recentContacts = new ArrayList<>();
    /**
     * Group names starting with "@@" that are gathered for getGroupContacts requests.
     */
    Set<String> groupNames = new HashSet<>();
    /**
     * Runs delayed retries: what=1 calls syncCheck, 2 calls checkLoginStatus, 3 calls
     * notifyStatus, with the listener in obj. The no-argument Handler binds to the constructing
     * thread's Looper, so the manager must be created on a thread that has one.
     */
    @SuppressLint({"HandlerLeak"})
    Handler handler;
    /**
     * Set by setLifeListener and cleared by stop(); most callbacks check it before reporting or
     * continuing a chain.
     */
    boolean active = false;
    /**
     * Created in setLifeListener and set to null in stop(); shared by all callback classes for
     * their background work.
     */
    ExecutorService executor;
    GroupNaviController groupNavi;
    Context context;

    /**
     * Becomes true once a poll reports a scan with an avatar, and is passed to the next
     * loadUriToken call.
     */
    private boolean scanned = false;
    private boolean loggedIn = false;
    /**
     * The last avatar string reported, so the same image is not decoded and sent twice.
     */
    private String lastAvatar = "";
    /**
     * Ensures handleStatusNotify builds the recent list from a notify list once per session init.
     */
    private boolean recentLoaded = false;

    public WeChatManager(Context context) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        syncCheck((OnWechatLifeListener) message.obj);
                        break;
                    case 2:
                        checkLoginStatus((OnWechatLifeListener) message.obj);
                        break;
                    case 3:
                        notifyStatus((OnWechatLifeListener) message.obj);
                        break;
                }
            }
        };

        this.context = context;
    }

    public final boolean isEnabled() {
        return this.loggedIn;
    }

    /**
     * Codes 1100 and 1101 count as logout: login is cleared and pending requests are cancelled.
     * With a non-null listener, the login poll is also aborted and code 8 is reported.
     * handleInitSuccess passes null and handles the outcome itself.
     */
    boolean handleLogoutCode(int code, OnWechatLifeListener listener) {
        boolean loggedOut = false;
        if(code == 1100 || code == 1101) {
            loggedOut = true;
        }

        if(loggedOut) {
            this.loggedIn = false;
            HttpFetcher.getInstance(this.context).cancel();
            if(listener != null) {
                HttpFetcher.getInstance(this.context).abortLoginPoll();
                listener.onWeChatData(8, null);
            }
        }

        return loggedOut;
    }

    /**
     * Marks the manager active and creates the executor if needed. When not logged in, a stored
     * cookie leads to initSession with reset=true, which falls back to QR login on failure;
     * otherwise QR login starts directly. Once logged in, calling this again only reactivates the
     * manager.
     */
    public final void setLifeListener(OnWechatLifeListener listener) {
        this.active = true;
        if(this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }

        if(!loggedIn) {
            if(HttpFetcher.getInstance(this.context).hasCookie()) {
                WechatLogger.logWithTag(tag, "[wechat]----->login with cookie");
                this.initSession(true, listener);
            }
            else {
                WechatLogger.logWithTag(tag, "[wechat]----->login no cookie");
                this.startQrLogin(false, listener);
            }
        }
    }

    /**
     * shutdown() lets queued tasks finish, while clearing active makes pending callbacks drop
     * their results. The executor is recreated on the next setLifeListener.
     */
    public final void stop() {
        this.active = false;
        this.loggedIn = false;
        if(this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    /**
     * The listener can veto the step: actions 1 and 2 must both return true. All session and
     * contact state is reset before the uuid request, and reset is passed through to getUuid.
     */
    public final void startQrLogin(boolean reset, final OnWechatLifeListener listener) {
        if(listener.onWeChatAction(1, null) && listener.onWeChatAction(2, null)) {
            final WeChatManager manager = this;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onFail(Exception exception) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("getUUID onFail = " + exception.getLocalizedMessage());
                    }
                    if(manager.active) {
                        listener.onWeChatData(7, exception);
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("getUUID onSuccess = " + data);
                    }

                    // The login poll is aborted before the active check, so it stops even for a
                    // manager that is no longer active.
                    HttpFetcher.getInstance(manager.context).abortLoginPoll();
                    if(!manager.active) {
                        return;
                    }

                    String result = (String) data;
                    // The reply must start with "window.QRLogin" and contain "200". Each quoted
                    // value found overwrites the uuid, so with quoted values "a" then "b" the uuid
                    // ends up as b.
                    if(result != null && result.startsWith("window.QRLogin") && result.contains("200")) {
                        Matcher matcher = Pattern.compile("\"(.*?)\"").matcher(result);
                        while(true) {
                            if(!matcher.find()) {
                                break;
                            }
                            else {
                                String quoted = matcher.group();
                                WeChatVerifyData.uuid = quoted.substring(1, quoted.length() - 1);
                            }
                        }

                        if(!TextUtils.isEmpty(WeChatVerifyData.uuid)) {
                            manager.loadQrCode(listener);
                        }

                    }
                }
            };

            loggedIn = false;
            WeChatVerifyData.reset();
            scanned = false;
            groupNames.clear();
            contacts.clear();
            filteredNames.clear();
            recentContacts.clear();
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(tag, "resetData() --> -----");
            }

            HttpFetcher.getInstance(this.context).getUuid(this.context, reset, callback);

        }
    }

    public final void loadQrCode(final OnWechatLifeListener listener) {
        // Actions 1 and 3 must be allowed. The {uuid} placeholder in the QR endpoint is filled
        // with the uuid stored by startQrLogin.
        if(listener.onWeChatAction(1, null) && listener.onWeChatAction(3, null)) {
            final WeChatManager manager = this;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onFail(Exception exception) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("loadQrCodeImage onFail = " + exception.getLocalizedMessage());
                    }
                    if(manager.active) {
                        listener.onWeChatData(7, exception);
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("loadQrCodeImage onSuccess = " + data);
                    }

                    if(manager.active) {
                        // Reports the image with code 2 and then starts polling for the scan
                        // result.
                        listener.onWeChatData(2, data);
                        manager.checkLoginStatus(listener);
                    }
                }
            };

            HttpFetcher.getInstance(this.context).loadQrCodeImage(callback, ApiEndpoints.getInstance().getQrCodeUrl().replace("{uuid}", WeChatVerifyData.uuid));
        }
    }

    public final void checkLoginStatus(final OnWechatLifeListener listener) {
        // Actions 1 and 4 must be allowed. Each call makes one poll, and the outcomes reschedule
        // it through the handler or move on to loadCookie.
        if(listener.onWeChatAction(1, null) && listener.onWeChatAction(4, null)) {
            final WeChatManager manager = this;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onFail(Exception exception) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("loadUriToken onFail = " + exception.getLocalizedMessage());
                    }

                    if(manager.active) {
                        listener.onWeChatData(7, null);
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    if(manager.active) {
                        String result = (String) data;
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.log("loadUriToken onSuccess = " + data);
                        }

                        String[] result2 = result.split("\"");
                        if (result.contains("window.code=200")) {
                            WechatLogger.logWithTag(manager.tag, "开始登陆");
                            HttpFetcher.getInstance(manager.context).abortLoginPoll();
                            // The redirect URI is the first quoted segment of the reply, and the
                            // parameters are appended to it.
                            WeChatVerifyData.redirectUri = result2[1];
                            WeChatVerifyData.redirectUri = WeChatVerifyData.redirectUri + "&fun=new&version=v2";
                            WechatLogger.logWithTag(manager.tag, "get 方式请求轮询的地址" + WeChatVerifyData.redirectUri);
                            if (!TextUtils.isEmpty(WeChatVerifyData.redirectUri)) {
                                String[] url = WeChatVerifyData.redirectUri.split("//");
                                String baseUrl = url[0] + "//" + url[1].split("/")[0];
                                ApiEndpoints.getInstance().setServerUrl(baseUrl);
                                SharedPreferences.Editor editor = manager.context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE).edit();
                                editor.putString("WeChatWXUrl", baseUrl);
                                editor.commit();
                            }

                            manager.loadCookie(listener);
                            listener.onWeChatData(3, null);
                        }
                        else if (result.contains("window.code=201")) {

                            // Code 201: the scan is still pending confirmation, so the poll runs
                            // again after one second.
                            Message it = new Message();
                            it.what = 2;
                            it.obj = listener;
                            manager.handler.sendMessageDelayed(it, 1000);

                            if (result.contains("window.userAvatar")) {
                                scanned = true;

                                // The avatar is the data-URI text after its first comma, ending
                                // two characters before the end of the reply. It is decoded as
                                // Base64 only when it differs from the last one reported;
                                // otherwise null is sent with code 4.
                                String temp0 = result.substring(result.indexOf("data:img"), result.length() - 2);
                                String avatar = temp0.substring(temp0.indexOf(",") + 1);
                                if(WechatLogger.isEnabled()) {
                                    WechatLogger.logWithTag(tag, "onSuccess() --> s = [" + avatar + "]");
                                }

                                if (!lastAvatar.equals(avatar)) {
                                    lastAvatar = avatar;

                                    listener.onWeChatData(4, avatar == null?null:Base64.decode(avatar, 0));
                                }
                                else {
                                    listener.onWeChatData(4, null);
                                }
                            } else {
                                listener.onWeChatData(4, null);
                            }
                        }
                        else if (!result.contains("window.code=408") && result.contains("window.code=400")) {
                            // Code 400 without 408 restarts the QR login and reports code 5. Every
                            // other reply, 408 included, polls again after one second and reports
                            // code 2.
                            startQrLogin(false, listener);
                            listener.onWeChatData(5, null);
                        }
                        else {
                            Message it = new Message();
                            it.what = 2;
                            it.obj = listener;
                            manager.handler.sendMessageDelayed(it, 1000);

                            listener.onWeChatData(2, null);
                        }
                    }
                }
            };
            HttpFetcher.getInstance(this.context).loadUriToken(callback, scanned);
        }
    }

    public final void loadCookie(final OnWechatLifeListener listener) {
        // Only action 1 is checked here.
        if(listener.onWeChatAction(1, null)) {
            final WeChatManager manager = this;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onFail(Exception exception) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("getCookie onFail = " + exception.getLocalizedMessage());
                    }
                    if(manager.active) {
                        listener.onWeChatData(7, exception);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    if(manager.active) {
                        String data = (String) response;
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.log("getCookie onSuccess");
                        }

                        // The session keys are pulled from the XML reply with regexes, and the raw
                        // reply is persisted under "WeChatCookie" so initSession can restore the
                        // keys after a restart.
                        WeChatVerifyData.skey = GroupUtil.extractRegexGroup(data, "<skey>(.*)</skey>");
                        WeChatVerifyData.wxsid = GroupUtil.extractRegexGroup(data, "<wxsid>(.*)</wxsid>");
                        WeChatVerifyData.wxuin = GroupUtil.extractRegexGroup(data, "<wxuin>(.*)</wxuin>");
                        WeChatVerifyData.passTicket = GroupUtil.extractRegexGroup(data, "<pass_ticket>(.*)</pass_ticket>");
                        SharedPreferences.Editor editor = manager.context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE).edit();
                        editor.putString("WeChatCookie", data);
                        editor.commit();
                        listener.onWeChatData(3, null);
                        // reset=false, so an init failure after a fresh login reports code 7
                        // instead of restarting the QR flow.
                        manager.initSession(false, listener);
                    }
                }
            };

            HttpFetcher.getInstance(this.context).getCookie(callback);
        }
    }

    private String getCookieValue() {
        return this.context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE).getString("WeChatCookie", "");
    }

    /**
     * When skey is empty, the keys are restored from the stored cookie reply and the server URL
     * from "WeChatWXUrl"; if either is missing, QR login starts instead. reset=true makes an init
     * failure restart the QR flow.
     */
    public final void initSession(final boolean reset, final OnWechatLifeListener listener) {
        if(listener.onWeChatAction(1, null)) {
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(tag, "initWechat() --> WeChatVerifyData.Skey empty = [" + TextUtils.isEmpty(WeChatVerifyData.skey) + "]");
            }

            if(TextUtils.isEmpty(WeChatVerifyData.skey)) {
                String value = this.getCookieValue();

                if(WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag(tag, "initWechat() --> result empty = [" + TextUtils.isEmpty(value) + "]");
                }

                if(TextUtils.isEmpty(value)) {
                    startQrLogin(false, listener);
                    return;
                }

                if(TextUtils.isEmpty(ApiEndpoints.getInstance().getServerUrl())) {
                    String wxurl = this.context.getSharedPreferences("WeLinkWeChatCookie", Context.MODE_PRIVATE).getString("WeChatWXUrl", "");
                    WechatLogger.logWithTag(tag, "initWechat() --> baseUrl = " + wxurl);
                    if(TextUtils.isEmpty(wxurl)) {
                        startQrLogin(false, listener);
                        return;
                    }

                    ApiEndpoints.getInstance().setServerUrl(wxurl);
                }

                WeChatVerifyData.skey = GroupUtil.extractRegexGroup(value, "<skey>(.*)</skey>");
                WeChatVerifyData.wxsid = GroupUtil.extractRegexGroup(value, "<wxsid>(.*)</wxsid>");
                WeChatVerifyData.wxuin = GroupUtil.extractRegexGroup(value, "<wxuin>(.*)</wxuin>");
                WeChatVerifyData.passTicket = GroupUtil.extractRegexGroup(value, "<pass_ticket>(.*)</pass_ticket>");
            }

            final WeChatManager manager = this;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onFail(Exception exception) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("initWechat onFail = " + exception.getLocalizedMessage());
                    }

                    if(manager.active) {
                        if(reset) {
                            manager.startQrLogin(true, listener);
                            return;
                        }

                        listener.onWeChatData(7, exception);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    if(manager.active) {
                        manager.handleInitSuccess(reset, listener, (JSONObject) response);
                    }
                }
            };

            HttpFetcher.getInstance(this.context).initWechat(callback);
        }
    }

    /**
     * Stores the init bean first, because ContactsLoadCallback later reads it. A logout code means
     * no session: with reset the QR flow restarts, otherwise code 7 is reported.
     */
    private void handleInitSuccess(boolean reset, OnWechatLifeListener listener, JSONObject response) {
        if(WechatLogger.isEnabled()) {
            WechatLogger.log("initWechat onSuccess = " + response);
        }

        WeChatVerifyData.webWxInitBean = WeChatJsonParser.parseInitResponse(response);
        if(handleLogoutCode(WeChatVerifyData.webWxInitBean.getBaseResponse().getRet(), null)) {
            this.loggedIn = false;
            if(reset) {
                startQrLogin(true, listener);
            }
            else {
                listener.onWeChatData(7, null);
            }
        }
        else {
            this.recentLoaded = false;
            // loggedIn must be true before notifyStatus and the contacts request below, since both
            // require it.
            this.loggedIn = true;
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(tag, "onSuccess() called with: WeChatVerifyData.WebWxInitBean= " + WeChatVerifyData.webWxInitBean);
            }

            WeChatVerifyData.syncKey = WeChatVerifyData.webWxInitBean.getSyncKey();
            WeChatVerifyData.skey = WeChatVerifyData.webWxInitBean.getSkey();
            WeChatVerifyData.user = WeChatVerifyData.webWxInitBean.getUser();
            // Code 24 when restored from a cookie (reset), 23 after a fresh login; both carry the
            // user's ContactInfo.
            listener.onWeChatData(reset ? 24 : 23, ContactUtils.toContactInfo(WeChatVerifyData.user));
            setContactList(WeChatVerifyData.webWxInitBean.getContactList(), listener);
            addGroupNames(WeChatVerifyData.webWxInitBean.getChatSet());
            // Starts the notify, syncCheck, updateSyncKey loop.
            notifyStatus(listener);
            if(this.loggedIn && listener.onWeChatAction(1, null) && listener.onWeChatAction(6, null)) {
                ContactsLoadCallback contactsCallback = new ContactsLoadCallback(this, listener);
                HttpFetcher.getInstance(this.context).getContacts(contactsCallback);
            }
        }
    }

    /**
     * The init chat set is comma-separated; only non-empty names starting with "@@" are added.
     */
    private void addGroupNames(String names) {
        if(!TextUtils.isEmpty(names)) {
            String[] parts = names.split(",");
            int count = parts.length;

            for(int i = 0; i < count; ++i) {
                String group = parts[i];
                if(!TextUtils.isEmpty(group) && group.startsWith("@@")) {
                    this.groupNames.add(group);
                }
            }
        }
    }

    /**
     * Appends at the end only if the name is absent, so the recent list holds no duplicates.
     */
    private void addRecentContact(String username) {
        if(!this.recentContacts.contains(username)) {
            this.recentContacts.add(username);
        }
    }

    /**
     * Replaces contacts only when the list is non-empty. Kept entries get sort indices 1, 2, 3 in
     * list order, are appended to the recent list, and are published with code 20.
     */
    private void setContactList(List<ContactData> contactList, OnWechatLifeListener listener) {
        if(contactList != null && !contactList.isEmpty()) {
            HashMap contactsMap = new HashMap();
            this.contacts.clear();
            int order = 0;
            Iterator iterator = contactList.iterator();

            while(iterator.hasNext()) {
                ContactData contact = (ContactData)iterator.next();
                if(ContactUtils.isPersonUserName(contact.getVerifyFlag(), contact.getUserName())) {
                    contact.setSortIndex(++order);
                    this.contacts.put(contact.getUserName(), contact);
                    if(contact.getUserName().startsWith("@@")) {
                        this.groupNames.add(contact.getUserName());
                    }

                    this.addRecentContact(contact.getUserName());
                    contactsMap.put(contact.getUserName(), ContactUtils.toContactInfo(contact));
                }
            }

            if(!contactsMap.isEmpty()) {
                listener.onWeChatData(20, contactsMap);
            }

        }
    }

    /**
     * Returns false only when the name was already first. For example, [a,b,c] with c gives
     * [c,a,b] and true; repeating the call with c returns false.
     */
    boolean moveToFront(String username) {
        int pos = this.recentContacts.indexOf(username);
        if(pos < 0) {
            this.recentContacts.add(0, username);
        }
        else if(pos > 0) {
            this.recentContacts.remove(pos);
            this.recentContacts.add(0, username);
        }

        return pos != 0;
    }

    public final void updateSyncKey(final OnWechatLifeListener listener) {
        if(this.loggedIn && listener.onWeChatAction(1, null)) {
            SyncKeyCallback callback = new SyncKeyCallback(this, listener);
            HttpFetcher.getInstance(this.context).updateSyncKey(callback);
        }
    }

    /**
     * Unknown ids fall back to the signed-in user, so messages the user sent still find a contact;
     * this requires WeChatVerifyData.user to be set.
     */
    ContactData getContactById(String id) {
        ContactData info = this.contacts.get(id);
        if(info == null && id.equals(WeChatVerifyData.user.getUserName())) {
            info = WeChatVerifyData.user;
        }

        return info;
    }

    /**
     * Acts only on status 4 before the recent list is loaded. A name found in filteredNames is
     * removed from that set and skipped; other names join the recent list, and "@@" names also
     * join groupNames.
     */
    void handleStatusNotify(AddMessage message, OnWechatLifeListener listener) {
        boolean changed = false;
        if(!this.recentLoaded && message.getStatus() == 4) {
            String userNames = message.getStatusNotifyUserName();
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(tag, "onSuccess() 51 called with: mStatusNotifyUserName = [" + userNames + "]");
                WechatLogger.logWithTag(tag, "onSuccess() 51 called with: isInitRecentContacts = [" + this.recentLoaded + "]");
            }

            if(!TextUtils.isEmpty(userNames)) {
                this.recentLoaded = true;
                for(String userName : userNames.split(",")) {
                    if(this.filteredNames.contains(userName)) {
                        this.filteredNames.remove(userName);
                    }
                    else {
                        if(userName.startsWith("@@")) {
                            this.groupNames.add(userName);
                        }

                        this.addRecentContact(userName);
                        changed = true;
                    }
                }

                if(changed) {
                    this.sortAndNotifyContacts(listener);
                }
            }

            // Requests details for all known groups, whether or not the notify list added any.
            if(!this.groupNames.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for(String groupName : this.groupNames) {
                    builder.append(groupName).append(",");
                }

                builder.deleteCharAt(builder.length() - 1);
                this.getGroupContacts(listener, builder.toString());
            }
        }
    }

    /**
     * One long-poll check. A failure retries after one second through the handler.
     */
    public final void syncCheck(final OnWechatLifeListener listener) {
        if(this.loggedIn && listener.onWeChatAction(1, null)) {
            final WeChatManager manager = this;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onFail(Exception exception) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("syncCheckWX onFail = " + exception.getLocalizedMessage());
                    }

                    if(manager.active) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = listener;
                        manager.handler.sendMessageDelayed(message, 1000);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    if(WechatLogger.isEnabled()) {
                        WechatLogger.log("syncCheckWX onSuccess = " + response);
                    }

                    SyncCheckResponse syncCheck = SyncCheckResponse.parse((String) response);
                    assert syncCheck != null;
                    int retcode = Integer.parseInt(syncCheck.getRetcode());
                    // The retcode is converted to an int for the logout test, while the string is
                    // compared below.
                    if(!manager.handleLogoutCode(retcode, listener)) {
                        if(!manager.active) {
                            return;
                        }

                        // Retcode "0" with selector 1, 2, 3, 4 or 6 means there is data to fetch;
                        // any other reply starts the next check at once.
                        if("0".equals(syncCheck.getRetcode()) && ("3".equals(syncCheck.getSelector()) || "4".equals(syncCheck.getSelector()) || "2".equals(syncCheck.getSelector()) || "6".equals(syncCheck.getSelector()) || "1".equals(syncCheck.getSelector()))) {
                            manager.updateSyncKey(listener);
                        }
                        else {
                            manager.syncCheck(listener);
                        }
                    }
                }
            };

            HttpFetcher.getInstance(this.context).syncCheck(callback);
        }
    }

    public final void sendMessage(final OnWechatLifeListener listener, String toUserName, String content) {
        // Requires a login, a non-empty recipient and non-empty content; otherwise nothing is sent
        // and nothing is reported.
        if(this.loggedIn && !TextUtils.isEmpty(toUserName) && !TextUtils.isEmpty(content) && listener.onWeChatAction(1, null)) {
            try {
                // The current time in milliseconds serves as both ClientMsgId and LocalID.
                String msgId = "" + (System.currentTimeMillis() + (long) (0.0 * Math.random()));
                String fromUserName = WeChatVerifyData.user != null ? WeChatVerifyData.user.getUserName() : "";
                JSONObject request = new JSONObject();
                JSONObject baseRequest = new JSONObject();
                baseRequest.put("DeviceID", WeChatVerifyData.deviceId);
                baseRequest.put("Sid", WeChatVerifyData.wxsid);
                baseRequest.put("Skey", WeChatVerifyData.skey);
                baseRequest.put("Uin", WeChatVerifyData.wxuin);
                request.put("BaseRequest", baseRequest);
                JSONObject msg = new JSONObject();
                msg.put("ClientMsgId", msgId);
                msg.put("Content", content);
                msg.put("FromUserName", fromUserName);
                msg.put("LocalID", msgId);
                msg.put("ToUserName", toUserName);
                msg.put("Type", "1");
                request.put("Msg", msg);
                // Undoes the "\/" escaping that JSONObject.toString applies to slashes, so URLs in
                // the content go out unchanged.
                String body = request.toString().replace("\\/", "/");
                // The skey is inserted into the URL with "@" percent-encoded as "%40".
                String url = ApiEndpoints.getInstance().getSendMsgUrl().replace("{skey}", WeChatVerifyData.skey.replace("@", "%40"));
                final WeChatManager manager = this;
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onFail(Exception exception) {
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.log("sendWeChatMsg onFail = " + exception.getLocalizedMessage());
                        }

                        if(manager.active) {
                            listener.onWeChatData(16, exception);
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.log("sendWeChatMsg onSuccess = " + data);
                        }

                        if(manager.active) {
                            BaseResponse baseResponse = WeChatJsonParser.parseBaseResponse(((JSONObject) data).optJSONObject("BaseResponse"));
                            // A logout code reports code 16 with an exception; otherwise code 17
                            // signals the message was sent.
                            if(manager.handleLogoutCode(baseResponse.getRet(), listener)) {
                                listener.onWeChatData(16, new Exception("\u53d1\u9001\u6d88\u606f\u5931\u8d25,\u5f02\u5730\u767b\u5f55"));
                            }
                            else {
                                listener.onWeChatData(17, null);
                            }
                        }
                    }
                };
                HttpFetcher.getInstance(this.context).sendMsg(url, body, callback);
            }
            catch(Exception e) {
                e.printStackTrace();
                // Errors while building the request are reported with code 16 in the same way as
                // failed requests.
                listener.onWeChatData(16, e);
            }
        }
    }

    public final void getGroupContacts(final OnWechatLifeListener listener, String rawGroupNames) {
        if(this.loggedIn && listener.onWeChatAction(1, null)) {
            try {
                final GroupContactCallback callback = new GroupContactCallback(this, listener);
                String groupNames = "";
                // Only names starting with "@@" are kept, and the trailing comma is removed when
                // at least one remains.
                if(!TextUtils.isEmpty(rawGroupNames)) {
                    StringBuilder builder = new StringBuilder();
                    String[] parts = rawGroupNames.split(",");
                    int len = parts.length;

                    for(int i = 0; i < len; ++i) {
                        String name = parts[i];
                        if(name.startsWith("@@")) {
                            builder.append(name).append(",");
                        }
                    }

                    if(builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    groupNames = builder.toString();
                }

                if(!TextUtils.isEmpty(groupNames)) {
                    int total = groupNames.split(",").length;
                    int group = 0;
                    while(group < total) {
                        // One request per 50 names, each with the full name string and a page
                        // number: 120 names give pages 1, 2 and 3.
                        HttpFetcher.getInstance(this.context).getGroupContact(callback, group / 50 + 1, groupNames);
                        group += 50;
                    }

                    if(WechatLogger.isEnabled()) {
                        WechatLogger.logWithTag(tag, "getAllContact() --> arrayOfString--len = [" + total + "]");
                    }
                }

            }
            catch(Exception e) {
                listener.onWeChatData(21, e);
            }
        }
    }

    /**
     * Builds the published order: recent names that start with "@" and are in contacts get indices
     * 1..n in recent order, then the remaining contacts follow in key-snapshot order. Each entry's
     * modified flag is cleared, and the map goes out with code 20.
     */
    final void sortAndNotifyContacts(OnWechatLifeListener listener) {
        HashMap contactsMap = new HashMap();
        int order = 0;
        Iterator iterator = this.recentContacts.iterator();
        String userName;

        while(iterator.hasNext()) {
            userName = (String) iterator.next();
            if(userName.startsWith("@") && this.contacts.containsKey(userName)) {
                ContactData contact = this.contacts.get(userName);
                contact.setSortIndex(++order);
                ContactInfo info = ContactUtils.toContactInfo(contact);
                contact.setModified(false);
                contactsMap.put(userName, info);
            }
        }

        // Iterates over a copy of the key set, so concurrent changes to contacts do not affect
        // this pass.
        iterator = (new ArrayList(this.contacts.keySet())).iterator();
        while(iterator.hasNext()) {
            userName = (String) iterator.next();
            if(!this.recentContacts.contains(userName)) {
                ContactData data = this.contacts.get(userName);
                data.setSortIndex(++order);
                ContactInfo contactInfo = ContactUtils.toContactInfo(data);
                data.setModified(false);
                contactsMap.put(data.getUserName(), contactInfo);
                if(WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag(tag, "run() --> mContacts=" + contactInfo);
                }
            }
        }

        if(WechatLogger.isEnabled()) {
            WechatLogger.logWithTag(tag, "run() --> mRecentContactsList-------=" + contactsMap.size());
        }

        listener.onWeChatData(20, contactsMap);
    }

    public final void logout(final OnWechatLifeListener listener) {
        // When not logged in, logout succeeds at once with code 25. A vetoed action or a failed
        // request reports code 32.
        if(!this.loggedIn) {
            listener.onWeChatData(25, null);
        }
        else {
            HttpFetcher.getInstance(this.context).abortLoginPoll();
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(this.tag, "logout() called with: listener = [" + listener + "]");
            }

            if(!listener.onWeChatAction(1, null)) {
                listener.onWeChatData(32, null);
            }
            else {
                final WeChatManager manager = this;
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        manager.loggedIn = false;
                        HttpFetcher.getInstance(manager.context).cancel();
                        listener.onWeChatData(25, null);
                    }

                    @Override
                    public void onFail(Exception exception) {
                        listener.onWeChatData(32, null);
                    }
                };

                HttpFetcher.getInstance(this.context).logout(callback);
            }
        }
    }

    /**
     * Aborts polling and cancels requests without touching active or the executor, unlike stop().
     */
    public final void release() {
        HttpFetcher.getInstance(this.context).abortLoginPoll();
        this.loggedIn = false;
        HttpFetcher.getInstance(this.context).cancel();
    }

    public final void notifyStatus(final OnWechatLifeListener listener) {
        // Success starts syncCheck. Failure retries after 500 ms through handler message 3 while
        // active.
        if(this.loggedIn) {
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(this.tag, "statusNotify() called with: ");
            }

            final WeChatManager manager = this;
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onFail(Exception exception) {
                    if(manager.active) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = listener;
                        manager.handler.sendMessageDelayed(message, 500L);
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    if(manager.active) {
                        manager.syncCheck(listener);
                    }
                }
            };
            HttpFetcher.getInstance(this.context).statusNotify(callback);
        }
    }

    /**
     * No login check: code 1 carries the data on success, code 2 signals failure, and a null
     * listener is ignored.
     */
    public final void loadImage(String url, final OnWechatImageListener listener) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onFail(Exception exception) {
                if(listener != null) {
                    listener.onWeChatData(2, null);
                }

            }

            @Override
            public void onSuccess(Object data) {
                if(listener != null) {
                    listener.onWeChatData(1, data);
                }

            }
        };
        HttpFetcher.getInstance(this.context).loadImage(url, callback);
    }

    public final void loadVoice(final OnWechatLifeListener listener, final MsgInfo msgInfo) {
        // Needs a login and a message id. The "@" after "skey=" is percent-encoded before the
        // download.
        if(this.loggedIn && listener.onWeChatAction(1, null) && !TextUtils.isEmpty(msgInfo.getMsgId())) {
            String voiceUrl = msgInfo.getUrl().replace("skey=@", "skey=%40");
            if(WechatLogger.isEnabled()) {
                WechatLogger.logWithTag(this.tag, "loadVoice() called with: VoiceUrl =" + voiceUrl);
            }

            try {
                final WeChatManager manager = this;
                HttpCallback callback = new HttpCallback() {
                    @Override
                    public void onFail(Exception exception) {
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.log("loadVoice onFail = " + exception.getLocalizedMessage());
                        }

                        if(manager.active) {
                            listener.onWeChatData(18, msgInfo);
                        }

                    }

                    @Override
                    public void onSuccess(Object data) {
                        if(WechatLogger.isEnabled()) {
                            WechatLogger.log("loadVoice onSuccess = " + data);
                        }

                        if(manager.active) {
                            // The downloaded bytes are attached to the same MsgInfo and reported
                            // with code 19; failures report code 18.
                            msgInfo.setByteData((byte[]) data);
                            listener.onWeChatData(19, msgInfo);
                        }
                    }
                };
                HttpFetcher.getInstance(this.context).loadVoice(callback, voiceUrl);
            }
            catch(Exception e) {
                listener.onWeChatData(18, msgInfo);
            }

        }
    }

    public final ContactData getContact(String userName) {
        return contacts.get(userName);
    }

    public final ConcurrentHashMap<String, ContactData> getContacts() {
        return this.contacts;
    }

    public static ContactInfo getUserInfo() {
        return ContactUtils.toContactInfo(WeChatVerifyData.user);
    }

    public final GroupNaviController getGroupNavi() {
        return this.groupNavi;
    }

    public final void setGroupNavi(GroupNaviController navi) {
        this.groupNavi = navi;
    }

    /**
     * The id must be present in contacts with a non-null member list. Pages of 50 members are
     * requested, and the replies are only logged.
     */
    public final void getGroupMember(String id) {
        ContactData group = this.contacts.get(id);
        String chatroomId = group.getChatroomId();
        final int memberCount = group.getMemberList().size();

        final WeChatManager manager = this;
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onFail(Exception paramVolleyError) {
                if (WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag(manager.tag, " getGroupMember onFail() called with: paramVolleyError = [" + paramVolleyError + "]");
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag(manager.tag, "getGroupMember onSuccess() called with: data = [" + data + "]");
                }
            }
        };

        for(int offset = 0; offset < memberCount; offset += 50) {
            HttpFetcher.getInstance(this.context).getGroupMember(callback, (offset / 50) + 1, group.getMemberList(), chatroomId);
        }
    }

}
