/*
 * Drives a group navigation session and reports each outcome to an OnWechatLifeListener as a
 * numeric code with a payload. It hashes a contact's cached group and member avatars into ids,
 * logs in or updates the group on the server, and polls the user's location.
 * loginOrUpdateGroupInfo downloads any missing images on a worker thread. generateGuinAndUpload
 * then computes the group hid and member guins and posts the login or update request to the main
 * thread. The package-private fields are shared state that the login, update, group-info,
 * batch-download and head-upload callbacks read and write. loginOrUpdateGroupInfo,
 * updateMemberBindIds and joinGroup do nothing until setLifeListener has supplied a listener.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.android.welink.wechat.http.GroupHttpClient;
import com.meldeza.android.welink.wechat.http.HttpCallback2;
import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.GroupBindResponse;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupNaviController {

    private Context context;
    OnWechatLifeListener lifeListener;
    GroupHttpClient groupApi;
    /**
     * Bound to the main looper, so the login/update request and every location tick run on the
     * main thread.
     */
    Handler handler;

    /**
     * Assigned only from server replies (login, update, group query, join). Until one arrives both
     * are null, and updateLocation and the update request pass those nulls on.
     */
    String userId;
    String groupId;
    private String ownerId;

    /**
     * Null until the first successful server reply builds it. getMemberList maps that null to an
     * empty list.
     */
    ContactInfo groupInfo;
    private boolean locationScheduled;
    /**
     * Seconds between location ticks. locationRunnable multiplies it by 1000, so the default 1
     * gives one update per second.
     */
    private int refreshIntervalSec = 1;

    /**
     * Set true only in joinGroup's success path; loginOrUpdateGroupInfo and stopLocationUpdates
     * reset it.
     */
    private boolean groupInfoLoaded = false;
    /**
     * Keyed by guin and filled by generateGuinAndUpload. The reply handlers use it to match server
     * members with local beans that carry the cached image path.
     */
    HashMap<String, MemberBean> memberMaps = new HashMap<>();
    /**
     * Holds the Md5Util.md5 digest of each head URL whose upload succeeded, so
     * generateGuinAndUpload does not queue that image again.
     */
    Set<String> uploadedImageSet = new HashSet<>();
    /**
     * Only its nickname is ever set, by the reply handlers, when a member's userid equals userId.
     */
    ContactInfo selfInfo = new ContactInfo();

    /**
     * The contact from the last accepted loginOrUpdateGroupInfo call. Its head image, user name
     * and nickname override the server's values on every reply.
     */
    ContactData originContact;

    private double latitude, longitude;
    /**
     * Keyed by guin; holds stripped copies (head URL and guin, later userid) of avatars not yet
     * uploaded. generateGuinAndUpload refills it and the login or update callback drains and
     * clears it. A second generateGuinAndUpload before that callback runs replaces the pending
     * set.
     */
    final HashMap<String, MemberBean> tempHeadDataMaps = new HashMap<>();

    public GroupNaviController(Context context) {
        this.context = context;
        this.groupApi = new GroupHttpClient(context);
        handler = new Handler(Looper.getMainLooper());
    }

    public final void setLifeListener(OnWechatLifeListener mListener) {
        this.lifeListener = mListener;
    }

    /**
     * 登录组队或刷新群组信息
     *
     * @param weChatContacts 群组内的相关信息
     */
    public final void loginOrUpdateGroupInfo(ContactData weChatContacts, ConcurrentHashMap<String, ContactData> userNameContactMaps, boolean isLogin) {
        Log.d("GroupNaviController", "----->loginOrUpdateGroupInfo");
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]loginOrUpdateGroupInfo" + "[WeChatContacts=" + (null == weChatContacts ? "null" : weChatContacts.toString()) + "[isLogin=" +isLogin);
        }
        // Returns silently without a listener or when the contact has no members, leaving the
        // previous session state untouched.
        if (lifeListener == null || weChatContacts == null || weChatContacts.getMemberList() == null || weChatContacts.getMemberList().isEmpty()) {
            return;
        }
        originContact = weChatContacts;
        this.ownerId = weChatContacts.getUserName();
        groupInfoLoaded = false;

        // A new single-thread executor is created for each call. shutdown right after submit lets
        // the one queued task finish and then releases the thread.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.submit(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("welinklauncher_wxSDKLoadMemberImage");
                Log.d("GroupNaviController", "----->loadMemberImage");
                if (WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag("GroupNaviController", "[群组导航]loadMemberImage" + "[WeChatContacts=" + (null == weChatContacts ? "null" : weChatContacts.toString()) + "[isLogin=" +isLogin);
                }
                // Cached images live in cache/wechat_image, named by the Md5Util.md5 digest of
                // their URL. generateGuinAndUpload finds them by the same rule, so both naming
                // steps must stay in step.
                File cacheDir = new File(context.getCacheDir(), "wechat_image");
                String groupImgFileName = Md5Util.md5(weChatContacts.getHeadImgUrl());
                File groupImgFile = new File(cacheDir, groupImgFileName);
                WechatLogger.logWithTag("GroupNaviController", "[群组导航]loadMemberImage" + "[exist"+ groupImgFile.isFile()+"^^^^^^" + "[groupImgFile="+ weChatContacts.toString());
                List<String> needDownloadImageList = new LinkedList<>();
                // Only images without a cached file are queued: the group head image first, then
                // members in list order.
                if (!groupImgFile.isFile()) {
                    needDownloadImageList.add(weChatContacts.getHeadImgUrl());
                }

                for (MemberBean memberBean : weChatContacts.getMemberList()) {
                    String headUrl = memberBean.getHeadUrl();
                    File memberImgFile = new File(cacheDir, Md5Util.md5(memberBean.getHeadUrl()));
                    boolean exist = memberImgFile.isFile();
                    WechatLogger.logWithTag("GroupNaviController", "[群组导航]loadMemberImage" + "[exist"+ exist+"^^^^^^" + "[memberbean="+ memberBean.toString());
                    if (!exist) {
                        needDownloadImageList.add(headUrl);
                    }
                }

                // When everything is cached, ids are generated directly on this worker thread.
                // Otherwise ImageBatchCallback runs the same step after the batch download, and a
                // failed download on the login path is reported as code 3.
                if (needDownloadImageList.isEmpty()) {
                    generateGuinAndUpload(isLogin, userNameContactMaps, weChatContacts);
                } else {
                    // Initialize and use the batch downloader
                    new ImageBatchDownloader(context, cacheDir.getAbsolutePath(), needDownloadImageList, new ImageBatchCallback(GroupNaviController.this, isLogin, userNameContactMaps, weChatContacts))
                            .downloadAll();
                }
            }
        });
        es.shutdown();
    }

    /**
     * Uses the contact's nickname when non-empty. Otherwise it joins member names with "、",
     * preferring each member's nickname from userNameContactMaps over the bean's own. Example:
     * "Amy" and "Bo" give "Amy、Bo、", and deleting the last separator yields "Amy、Bo". An empty
     * member list gives "" because lastIndexOf returns -1.
     */
    private static String buildGroupName(ConcurrentHashMap<String, ContactData> userNameContactMaps, ContactData weChatContacts) {
        String groupName;
        if (!TextUtils.isEmpty(weChatContacts.getNickName())) {
            groupName = weChatContacts.getNickName();
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (MemberBean memberBean : weChatContacts.getMemberList()) {
                ContactData memberWeChatContacts = userNameContactMaps.get(memberBean.getUserName());
                if (null != memberWeChatContacts) {
                    stringBuilder.append(memberWeChatContacts.getNickName());
                } else {
                    stringBuilder.append(memberBean.getNickName());
                }
                stringBuilder.append("、");
            }
            if (stringBuilder.lastIndexOf("、") != -1) {
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("、"));
            }
            groupName = stringBuilder.toString();
        }
        return groupName;
    }




    /**
     * Reads the cached group image and avatars synchronously on the calling thread, so they must
     * already be downloaded. tempHeadDataMaps is filled before the request is posted, so the login
     * or update callback finds it ready.
     */
    void generateGuinAndUpload(final boolean isLogin, final ConcurrentHashMap<String, ContactData> userNameContactMaps, final ContactData contactInfo) {
        Log.d("GroupNaviController", "----->生成guin,上传服务器");
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->生成guin,上传服务器" + "[ContactInfo=" + (null == contactInfo ? "null" : contactInfo.toString()) + "[isLogin=" + isLogin);
        }
        //生成_guid

        File cacheDir = new File(context.getCacheDir(), "wechat_image");

        File groupFile = new File(cacheDir, Md5Util.md5(contactInfo.getHeadImgUrl()));

        // fileMd5 covers only the bytes Md5Util.extractJpegHeader returns. hid is md5(fileMd5 +
        // groupName), so a new group image or a new derived name gives a new hid.
        byte[] bytes = FileHasher.readBytes(groupFile.getAbsolutePath());
        bytes = Md5Util.extractJpegHeader(bytes);
        String fileMd5 = Md5Util.md5Bytes(bytes);

        String groupName = buildGroupName(userNameContactMaps, contactInfo);

        contactInfo.setGroupName(groupName);

        final String hid = Md5Util.md5(fileMd5 + groupName);

        Log.d("GroupNaviController", "----->生成guin,上传服务器111111111");
        Set<String> memberGuidSet = new HashSet<>();
        // Cleared before refilling so only avatars from this contact are queued.
        tempHeadDataMaps.clear();
        for (MemberBean memberBean : contactInfo.getMemberList()) {
            Log.d("GroupNaviController", "----->生成guin,上传服务器,_guid头像url为=" + memberBean.getHeadUrl());
            if (WechatLogger.isEnabled()) {
                WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->生成guin,上传服务器,_guid头像url为=" + memberBean.getHeadUrl());
            }
            File avatarFile = new File(cacheDir, Md5Util.md5(memberBean.getHeadUrl()));
            Log.d("GroupNaviController", "----->生成guin,上传服务器,_guid" + avatarFile.getAbsolutePath() + " 是否存在 ? " + avatarFile.isFile());
            if (WechatLogger.isEnabled()) {
                WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->生成guin,上传服务器,_guid" + avatarFile.getAbsolutePath() + " 是否存在 ? " + avatarFile.isFile());
            }
            // A member whose avatar file is missing gets no image path, guin or memberMaps entry,
            // and is never queued for upload.
            if (avatarFile.exists()) {
                memberBean.setImgPath(avatarFile.getAbsolutePath());

                byte[] body = FileHasher.readBytes(avatarFile.getAbsolutePath());
                bytes = Md5Util.extractJpegHeader(body);
                String headMd5 = Md5Util.md5Bytes(bytes);
                Log.d("GroupNaviController", "----->生成guin,上传服务器,_guid=" + headMd5);
                if (WechatLogger.isEnabled()) {
                    WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->生成guin,上传服务器,_guid=" + headMd5);
                }
                // Identical avatar bytes give identical digests, so repeats are rehashed until
                // unique within this contact. Three members sharing digest D get D, md5(D) and
                // md5(md5(D)), in member order.
                while (memberGuidSet.contains(headMd5)) {
                    headMd5 = Md5Util.md5(headMd5);
                }

                memberGuidSet.add(headMd5);
                memberBean.setGuin(headMd5);
                // Keyed by guin so the reply handlers can match the server's member map keys to
                // this bean.
                memberMaps.put(headMd5, memberBean);

                // Upload state is tracked by the head URL digest that HeadUploadCallback records,
                // not by guin.
                if (!uploadedImageSet.contains(Md5Util.md5(memberBean.getHeadUrl()))) {
                    MemberBean tempMemberBean = new MemberBean();
                    tempMemberBean.setHeadUrl(memberBean.getHeadUrl());
                    tempMemberBean.setGuin(memberBean.getGuin());
                    tempHeadDataMaps.put(tempMemberBean.getGuin(), tempMemberBean);
                }
            }
        }
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->uploadedImageSet[size = " + uploadedImageSet.size());
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->tempHeadDataMaps[size = " + tempHeadDataMaps.size());
        Log.d("GroupNaviController", "----->生成guin,上传服务器222222222222222");
        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->生成guin,上传服务器222222222222222");
        }
        // The update path also sends the groupId and userId returned by the previous server reply.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isLogin) {
                    Log.d("GroupNaviController", "----->login");
                    if (WechatLogger.isEnabled()) {
                        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->login" + "[contactInfo=" + (null == contactInfo ? "null" : contactInfo.toString()) + "[hid=" + hid);
                    }

                    groupApi.loginGroup(WeChatVerifyData.user, contactInfo, userNameContactMaps, hid, new LoginCallback(GroupNaviController.this, contactInfo, hid));
                } else {
                    Log.d("GroupNaviController", "----->updateGroupInfo");
                    if (WechatLogger.isEnabled()) {
                        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[contactInfo=" + (null == contactInfo ? "null" : contactInfo.toString()) + "[hid=" + hid);
                    }

                    groupApi.updateGroup(WeChatVerifyData.user, contactInfo, userNameContactMaps, hid, groupId, userId, new UpdateGroupCallback(GroupNaviController.this, contactInfo, hid));
                }
            }
        });
    }


    /**
     * 开启连续更新位置
     */
    public final void startLocationUpdates(double latitude, double longitude) {
        // Coordinates are stored on every call, but the runnable is posted only on the first call
        // after a start or stop. Later calls just change what the next tick sends.
        this.latitude = latitude;
        this.longitude = longitude;
        if (!locationScheduled) {
            locationScheduled = true;
            handler.post(locationRunnable);
        }
    }

    /**
     * Each tick sends the latest stored coordinates and re-posts itself refreshIntervalSec * 1000
     * ms later, until stopLocationUpdates removes it.
     */
    private Runnable locationRunnable =  new Runnable() {
        public void run() {
            updateLocation(latitude, longitude);
            handler.postDelayed(this, refreshIntervalSec * 1000);
        }
    };

    /**
     * 更新自己的位置
     */
    public final void updateLocation(double latitude, double longitude) {
        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateLocWith groupId[" + groupId + "] userid[" + userId + "]");
        groupApi.updateLocation(groupId, userId, latitude, longitude, new LocationCallback(this));
    }


    /**
     * @return 当前用户的ContactInfo
     */
    public final ContactInfo getSelfInfo() {
        return selfInfo;
    }

    public final String getOwnerId() {
        return ownerId;
    }


    /**
     * 绑定成员id
     *
     * @param memberBeans 成员id
     */
    public final void updateMemberBindIds(final List<MemberBean> memberBeans) {
        if (lifeListener != null) {
            // On success each bean's bindid is looked up by its userid in the response's bind id
            // map, so a member absent from the map gets null. The list is reported with code 7; a
            // failure gives code 6 with no payload.
            groupApi.createBidGroup(groupId, userId, memberBeans, new HttpCallback2() {
                @Override
                public void onSuccess(Object obj) {
                    GroupBindResponse response = (GroupBindResponse) obj;
                    for (MemberBean bean : memberBeans) {
                        bean.setBindid((String) response.getBindIdMap().get(bean.getUserid()));
                    }
                    lifeListener.onGroupResponse(7, memberBeans, response.getGroupId());
                }

                @Override
                public void onFailure(int status_code, String info) {
                    lifeListener.onGroupResponse(6, null, "");
                }
            });
        }
    }

    /**
     * 获取成员位置列表
     * @return 成员列表
     */
    public final List<MemberBean> getMemberList() {
        // Before the first server reply there is no groupInfo, and an empty immutable list is
        // returned.
        if (groupInfo != null) {
            return groupInfo.getMemberList();
        }
        return Collections.emptyList();
    }

    /**
     * 获取群组信息，包含群组名称
     * @return 群组
     */
    public final ContactInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * 关闭连续更新位置
     */
    public final void stopLocationUpdates() {
        // groupInfoLoaded is reset even without a listener. The location runnable is removed, and
        // code 5 reported, only when a listener is set.
        groupInfoLoaded = false;
        if (null != lifeListener) {
            if (locationScheduled) {
                handler.removeCallbacks(locationRunnable);
                locationScheduled = false;
            }
            lifeListener.onGroupResponse(5, null, "");
        }
    }

    public final void requestGroupInfo() {
        if (lifeListener != null) {
            new HttpCallback2(){
                @Override
                public void onSuccess(Object obj) {
                    String response = (String)obj;
                    lifeListener.onGroupResponse(9, response, groupId);
                }

                @Override
                public void onFailure(int status_code, String info) {
                    lifeListener.onGroupResponse(8, "", groupId);
                }
            };
        }
    }

    public final boolean isGroupInfoLoaded() {
        return groupInfoLoaded;
    }

    public final void joinGroup(String memberId) {
        if (lifeListener != null) {
            groupApi.bindById(memberId, new HttpCallback2() {

                @Override
                public void onSuccess(Object successResponse) {
                    GroupInfoResponse response = (GroupInfoResponse) successResponse;
                    groupInfoLoaded = true;
                    userId = response.getUserId();
                    groupId = response.getGroupId();
                    WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[GroupInfoResponse=" + "groupid[" + groupId + " userid[" + response.getUserId() + " nickname[" + response.getNickName());

                    if (groupInfo != null) {
                        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[currGroupInfo=" + groupInfo.toString());
                    }

                    if (originContact != null) {
                        WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo" + "[originContact=" + originContact.toString());
                    }
                    // Same merge as the reply callbacks: groupInfo is created once and seeded from
                    // originContact if present, and that contact overrides head image, user name
                    // and nickname. The result is reported with code 4; a failure gives code 3.
                    if (groupInfo == null) {
                        if (originContact != null) {
                            groupInfo = ContactUtils.toContactInfo(originContact);
                        } else {
                            groupInfo = new ContactInfo();
                        }
                    }
                    if (originContact != null) {
                        groupInfo.setHeadImgUrl(originContact.getHeadImgUrl());
                        groupInfo.setUserName(originContact.getUserName());
                        groupInfo.setNickName(originContact.getNickName());
                    } else {
                        groupInfo.setNickName(response.getNickName());
                    }
                    List<MemberBean> memberBeans = new ArrayList<>();
                    HashMap<String, MemberBean> useridMemberMaps = new HashMap<>();
                    for (HashMap.Entry<String, MemberBean> entry : response.getMemberMap().entrySet()) {
                        String guid = entry.getKey();
                        MemberBean value = entry.getValue();
                        if (value.getUserid().equals(userId)) {
                            selfInfo.setNickName(value.getNickName());
                        }
                        // A key already in memberMaps is a locally hashed guin, so the local bean
                        // keeps its image path and takes only status, image status and userid.
                        // Other members get a head URL built from groupId and their userid.
                        if (!memberMaps.containsKey(guid)) {
                            value.setHeadUrl(groupApi.buildImageUrl(groupId, value.getUserid()));
                            memberBeans.add(value);
                            useridMemberMaps.put(value.getUserid(), value);
                            WechatLogger.logWithTag("GroupNaviController", "[群组导航]" + "----->updateGroupInfo------>!memberMaps.containsKey(key) ServerMemberBean[" + value.toString());
                        } else {
                            MemberBean localBean = memberMaps.get(guid);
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
                    groupInfo.setMemberCount(memberBeans.size());
                    groupInfo.setMemberList(memberBeans);
                    groupInfo.setUseridMemberMaps(useridMemberMaps);

                    // 通知群组信息
                    lifeListener.onGroupResponse(4, groupInfo, groupId);
                }

                @Override
                public void onFailure(int status_code, String info) {
                    lifeListener.onGroupResponse(3, null, "");
                }
            });
        }
    }
}
