/*
 * Turns JSON replies from the WeChat web API into model objects, and builds or parses the JSON
 * exchanged with a separate server about groups, member bindings, locations and avatar images.
 * Init, contact-list and sync replies go through parseBaseResponse, parseContactList (which calls
 * parseContact per entry) and parseSyncKey; buildSyncKeyJson and buildBaseRequestJson write the
 * same structures back for later requests. Parsers read with opt* calls, so absent keys become 0,
 * "", null or a stated default instead of throwing; the string-based parsers and the builders
 * catch JSON errors and return whatever was filled in so far. Head-image links are made absolute
 * with ContactUtils and the ApiEndpoints server address. All methods are static and share no
 * state.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.meldeza.android.welink.wechat.model.AddMessage;
import com.meldeza.android.welink.wechat.model.BaseRequest;
import com.meldeza.android.welink.wechat.model.BaseResponse;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactListResponse;
import com.meldeza.android.welink.wechat.model.GroupBindResponse;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.GroupMemberLocations;
import com.meldeza.android.welink.wechat.model.InitResponse;
import com.meldeza.android.welink.wechat.model.LocationResponse;
import com.meldeza.android.welink.wechat.model.MemberLocation;
import com.meldeza.android.welink.wechat.model.SyncResponse;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：WeChatJsonParser
 * 类描述：微信管理端返回的json解析器
 */
public final class WeChatJsonParser {

    /**
     * Unlike the other response parsers, a null input yields null here rather than an empty
     * object.
     */
    public static InitResponse parseInitResponse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        InitResponse response = new InitResponse();
        response.setBaseResponse(parseBaseResponse(jsonObj.optJSONObject("BaseResponse")));
        response.setCount(jsonObj.optInt("Count"));
        response.setContactList(parseContactList(jsonObj.optJSONArray("ContactList")));
        response.setSyncKey(parseSyncKey(jsonObj.optJSONObject("SyncKey")));
        JSONObject userJson = jsonObj.optJSONObject("User");
        // The user is parsed only when a "User" object is present, otherwise it stays null.
        response.setUser(userJson == null ? null : parseContact(userJson));
        response.setSKey(jsonObj.optString("SKey"));
        response.setChatSet(jsonObj.optString("ChatSet"));
        return response;
    }

    /**
     * Ret defaults to -1 when the key is absent; a null input sets nothing, so the object keeps
     * its constructor values.
     */
    public static BaseResponse parseBaseResponse(JSONObject jsonObj) {
        BaseResponse baseResponse = new BaseResponse();
        if (jsonObj != null) {
            baseResponse.setRet(jsonObj.optInt("Ret", -1));
            baseResponse.setErrMsg(jsonObj.optString("ErrMsg", ""));
        }
        return baseResponse;
    }

    /**
     * Never returns null: a null or empty array gives an empty list, and null entries are skipped
     * rather than added.
     */
    public static ArrayList<ContactData> parseContactList(JSONArray arr) {
        ArrayList<ContactData> contactList = new ArrayList<ContactData>();
        if (arr != null && arr.length() > 0) {
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                if (!arr.isNull(i)) {
                    JSONObject jsonObj = arr.optJSONObject(i);
                    ContactData contact = parseContact(jsonObj);
                    contactList.add(contact);
                }
            }
        }
        return contactList;
    }

    /**
     * Reads one contact object; EncryChatRoomId is set before the member loop because each
     * member's avatar URL is built from it.
     */
    private static ContactData parseContact(JSONObject jsonObj) {
        Log.d("JsonUtils", "parseWeChatContacts: " + jsonObj.toString());
        ContactData contact = new ContactData();
        contact.setUserName(jsonObj.optString("UserName"));
        contact.setStatues(jsonObj.optInt("Statues"));
        contact.setContactFlag(jsonObj.optInt("ContactFlag"));
        contact.setNickName(jsonObj.optString("NickName"));
        // 将链接修为为绝对路径
        contact.setHeadImgUrl(ContactUtils.toAbsoluteUrl(jsonObj.optString("HeadImgUrl")));
        // VerifyFlag defaults to -1 when missing, unlike the other ints, which default to 0.
        contact.setVerifyFlag(jsonObj.optInt("VerifyFlag", -1));
        contact.setRemarkName(jsonObj.optString("RemarkName"));
        contact.setEncryChatRoomId(jsonObj.optString("EncryChatRoomId"));
        jsonObj.optInt("HeadImgUpdateFlag");
        contact.setUin(jsonObj.optLong("Uin"));

        // 解析memberlist
        if (jsonObj.has("MemberList")) {
            HashMap<String, MemberBean> memberMaps = new HashMap<String, MemberBean>();
            List<MemberBean> memberList = new ArrayList<MemberBean>();
            JSONArray memberListArr = jsonObj.optJSONArray("MemberList");
            int memberListLength = memberListArr.length();
            for (int memberIndex = 0; memberIndex < memberListLength; memberIndex++) {
                JSONObject memberJsonObj = memberListArr.optJSONObject(memberIndex);
                MemberBean member = new MemberBean();
                member.setUserName(memberJsonObj.optString("UserName"));
                member.setNickName(memberJsonObj.optString("NickName"));
                member.setHeadUrl(buildAvatarUrl(member.getUserName(), contact.getEncryChatRoomId()));
                member.setChatroomId(jsonObj.optString("EncryChatRoomId"));
                // The map is keyed by member UserName, so a duplicate username keeps only the last
                // member in the map while the list keeps both.
                memberMaps.put(member.getUserName(), member);
                memberList.add(member);
            }
            contact.setMemberMaps(memberMaps);
            contact.setMemberList(memberList);
            // The count is the number of parsed entries, not a count sent by the server.
            contact.setMemberCount(memberList.size());
        }

        return contact;
    }

    /**
     * 生成群成员的绝对路径的头像地址
     */
    public static String buildAvatarUrl(String username, String chatroomUserName) {
        // E.g. username "U" and chatroom "C" give server address +
        // "/cgi-bin/mmwebwx-bin/webwxgeticon?seq=0&username=U&chatroomid=C&skey=", with the values
        // appended as given and skey left empty.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiEndpoints.getInstance().getServerAddress())
                .append("/cgi-bin/mmwebwx-bin/webwxgeticon?seq=0&username=").append(username)
                .append("&chatroomid=").append(chatroomUserName).append("&skey=");
        return urlBuilder.toString();
    }
    /**
     * A null input gives an empty object; the list is set only when the array is non-empty, and
     * Count is taken from the JSON, not from the list size.
     */
    private static GroupMemberLocations parseSyncKey(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new GroupMemberLocations();
        }
        GroupMemberLocations syncKey = new GroupMemberLocations();
        syncKey.setCount(jsonObj.optInt("Count"));
        JSONArray keyListArr = jsonObj.optJSONArray("List");
        LinkedList<MemberLocation> keyList = new LinkedList<MemberLocation>();
        if (keyListArr != null && keyListArr.length() > 0) {
            int length = keyListArr.length();
            for (int i = 0; i < length; i++) {
                if (!keyListArr.isNull(i)) {
                    JSONObject jsonObj2 = keyListArr.optJSONObject(i);
                    MemberLocation kv = new MemberLocation();
                    kv.setKey(jsonObj2.optInt("Key"));
                    kv.setVal(jsonObj2.optLong("Val"));
                    keyList.add(kv);
                }
            }
            syncKey.setList(keyList);
        }
        return syncKey;
    }

    /**
     * A null input gives an empty response instead of null.
     */
    public static ContactListResponse parseContactResponse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new ContactListResponse();
        }
        ContactListResponse response = new ContactListResponse();
        response.setBaseResponse(parseBaseResponse(jsonObj.optJSONObject("BaseResponse")));
        response.setCount(jsonObj.optInt("Count"));
        response.setContactList(parseContactList(jsonObj.optJSONArray("ContactList")));
        return response;
    }

    /**
     * Parses a sync reply: new sync key, modified and deleted contacts, new messages and the
     * optional profile; a null input gives an empty response.
     */
    public static SyncResponse parseSyncResponse(JSONObject jsonObj) {
        if (jsonObj == null) {
            return new SyncResponse();
        }
        SyncResponse response = new SyncResponse();
        response.setBaseResponse(parseBaseResponse(jsonObj.optJSONObject("BaseResponse")));
        response.setSyncKey(parseSyncKey(jsonObj.optJSONObject("SyncKey")));
        response.setAddMsgCount(jsonObj.optInt("AddMsgCount"));
        response.setModContactCount(jsonObj.optInt("ModContactCount"));
        response.setDelContactCount(jsonObj.optInt("DelContactCount"));
        jsonObj.optInt("ModChatRoomMemberCount");
        jsonObj.optInt("ContinueFlag");
        jsonObj.optString("SKey");
        response.setModContactList(parseContactList(jsonObj.optJSONArray("ModContactList")));
        response.setDelContactList(parseContactList(jsonObj.optJSONArray("DelContactList")));
        // 构建message
        JSONArray addMsgListArr = jsonObj.optJSONArray("AddMsgList");
        ArrayList<AddMessage> addMessages = new ArrayList<AddMessage>();
        // Every array entry becomes an AddMessage, with absent fields left at their opt* defaults.
        if (addMsgListArr != null && addMsgListArr.length() > 0) {
            int length = addMsgListArr.length();
            for (int i = 0; i < length; i++) {
                JSONObject addMsg = addMsgListArr.optJSONObject(i);
                AddMessage message = new AddMessage();
                message.setAppMsgType(addMsg.optInt("AppMsgType"));
                message.setContent(addMsg.optString("Content"));
                message.setCreateTime(addMsg.optLong("CreateTime"));
                message.setFromUserName(addMsg.optString("FromUserName"));
                message.setFromGroupUserName(addMsg.optString("FromGroupUserName"));
                message.setMsgId(addMsg.optString("MsgId"));
                message.setMsgType(addMsg.optInt("MsgType"));
                message.setSubMsgType(addMsg.optInt("SubMsgType"));
                message.setStatusNotifyCode(addMsg.optInt("StatusNotifyCode"));
                message.setStatusNotifyUserName(addMsg.optString("StatusNotifyUserName"));
                message.setToUserName(addMsg.optString("ToUserName"));
                message.setUrl(addMsg.optString("Url"));
                message.setOriContent(addMsg.optString("OriContent"));
                addMessages.add(message);
            }
        }
        response.setAddMsgList(addMessages);
        ContactData user = null;
        // In "Profile", UserName and NickName are wrapped objects read through getBuffString; with
        // no "Profile" the profile stays null.
        JSONObject userJson = jsonObj.optJSONObject("Profile");
        if (userJson == null) {
            user = null;
        } else {
            user = new ContactData();
            user.setUserName(getBuffString(userJson.optJSONObject("UserName")));
            // 昵称
            user.setNickName(getBuffString(userJson.optJSONObject("NickName")));
            int userHeadFlag = userJson.optInt("HeadImgUpdateFlag", -1);
            // 如果用户更新了头像
            if (userHeadFlag == 1) {
                user.setHeadImgUrl(ContactUtils.toAbsoluteUrl(userJson.optString("HeadImgUrl")));
            }
        }

        // 当前微信用户
        response.setProfile(user);
        return response;
    }

    // 解析带有包装体的string
    private static String getBuffString(JSONObject jsonObj) {
        // E.g. {"Buff":"Tom"} gives "Tom"; a missing wrapper object gives "".
        return jsonObj == null ? "" : jsonObj.optString("Buff");
    }

    /**
     * Writes the four request identifiers under the key names the server expects; put throws
     * JSONException, which the caller must handle.
     */
    public static JSONObject buildBaseRequestJson(BaseRequest baseRequest) throws JSONException {
        JSONObject bRequest = new JSONObject();
        bRequest.put("Uin", baseRequest.getUin());
        bRequest.put("Sid", baseRequest.getSid());
        bRequest.put("Skey", baseRequest.getSkey());
        bRequest.put("DeviceID", baseRequest.getDeviceId());
        return bRequest;
    }

    /**
     * Writes Count from the stored count, not from the list size, then one {"Key","Val"} object
     * per entry in list order, mirroring what parseSyncKey reads.
     */
    public static JSONObject buildSyncKeyJson(GroupMemberLocations syncKey) throws JSONException {
        JSONObject syncKeyJson = new JSONObject();
        syncKeyJson.put("Count", syncKey.getCount());
        JSONArray keyListArray = new JSONArray();
        List<MemberLocation> keys = syncKey.getList();
        for (MemberLocation memberLocation : keys) {
            JSONObject memberLocationJson = new JSONObject();
            memberLocationJson.put("Key", memberLocation.getKey());
            memberLocationJson.put("Val", memberLocation.getVal());
            keyListArray.put(memberLocationJson);
        }
        syncKeyJson.put("List", keyListArray);
        return syncKeyJson;
    }



    /**
     * 类名称：WeChatJsonParser
     * 类描述：构造发送终端的群组成员信息
     *
     * group: {
     "members"：[
     {
     "userId": "1"
     },
     {
     "userId":"2"
     }
     ]
     },
     "groupId": "10"
     }
     **/
    public static String buildGroupMembersJson(String groupId, String userId, List<MemberBean> members){
        // Returns "" when the group id or user id is empty or there are no members; otherwise
        // builds {"group":{"members":[{"userId":…}]},"groupId":…,"userId":…}.
        String result = "";
        if(TextUtils.isEmpty(groupId)||TextUtils.isEmpty(userId)||members==null||members.isEmpty()){
            return result;
        }

        HashMap<String,MemberBean> membersMap = new HashMap<String, MemberBean>();

        JSONObject bRequest = new JSONObject();
        try {
            JSONArray membersArray = new JSONArray();
            for (MemberBean memberBean:members){
                JSONObject memberBeanJson = new JSONObject();
                memberBeanJson.put("userId",memberBean.getUserid());
                membersArray.put(memberBeanJson);
                membersMap.put(memberBean.getUserid(),memberBean);
            }
            JSONObject groupObject = new JSONObject();
            groupObject.put("members",membersArray);
            bRequest.put("group",groupObject);
            bRequest.put("groupId",groupId);
            bRequest.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = bRequest.toString();
        return result;
    }

    /**
     * status, 绑定状态，[0:已绑定、1:待审核、 2这种情况是调用者了策码多次，3:全部绑定”]
     groupId, 群id
     Bindings,列表
     [
     {
     "status": "0", //状态，0：群主绑定成功，1、群主处理中，2、群主已驳回，3：删除失败，4：删除成功
     "userid": "9",
     "bindid": "9_0232323"
     }
     ]
     **/
    public static GroupBindResponse parseMemberBindings(String bindValue){
        // Bindings are read only when "status" is exactly 200; they come from the "members" array
        // as userid → bindid, so a repeated userid keeps its last bindid. Unparseable input is
        // caught and yields a response with default values.
        GroupBindResponse response = new GroupBindResponse();
        try {
            JSONObject bRequest = new JSONObject(bindValue);
            int status = bRequest.optInt("status");
            response.setStatus(status);
            if(response.getStatus()==200){
                String groupId = bRequest.optString("groupId");
                response.setGroupId(groupId);
                JSONArray bindingsArray = bRequest.optJSONArray("members");
                if(bindingsArray!=null){
                    int length = bindingsArray.length();
                    HashMap<String,String> bindingsList = new HashMap<String, String>();
                    for (int i=0;i<length;i++){
                        JSONObject bind = bindingsArray.optJSONObject(i);
                        String userId = bind.optString("userid");
                        String bindid = bind.optString("bindid");
                        bindingsList.put(userId,bindid);
                    }
                    response.setBindings(bindingsList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


    /***
     * status: 返回状态码，200：获取群成员数据成功
     groupId：群ID
     userId：群主id
     group：群组对象
     nickname：群名称
     group.members:群成员列表，JSON数组对象
     username：群成员微信通讯录ID，微信uid
     userid：群成员ID，这是必填的，因为车机需要用这个userid给用户通信
     nickname：群成员昵称
     guin：群成员的微信通讯的加密uin
     status：群成员绑定状态     未绑定：-1  审核中：1   已绑定：0  拒绝：2   解绑中：3   解绑成功：4
     */
    public static GroupInfoResponse parseGroupInfoResponse(String status){
        // Group data is read only when "status" is 200; groupId and userId are set before the
        // group object is touched.
        GroupInfoResponse response = new GroupInfoResponse();
        try {
            JSONObject bRequest = new JSONObject(status);

            int status_value = bRequest.optInt("status");
            response.setStatus(status_value);
            if(response.getStatus()==200){
                String groupId = bRequest.optString("groupId");
                response.setGroupId(groupId);
                String userId = bRequest.optString("userId");
                response.setUserId(userId);
                // getJSONObject and getString throw when "group" or its "nickname" is missing; the
                // catch below then returns the response with status, groupId and userId set but no
                // members.
                String nickname = bRequest.getJSONObject("group").getString("nickname");
                response.setNickName(nickname);
                JSONArray bindingsArray = bRequest.getJSONObject("group").optJSONArray("members");
                if(bindingsArray!=null){
                    int length = bindingsArray.length();
                    HashMap<String,MemberBean> membersList = new HashMap<String, MemberBean>();
                    for (int i=0;i<length;i++){
                        JSONObject bind = bindingsArray.optJSONObject(i);
                        String username = bind.optString("username");
                        String userid = bind.optString("userid");
                        String nickname_comb = bind.optString("nickname");
                        String guin = bind.optString("guin");
                        // A missing member status defaults to -1 and a missing imgStatus to 0.
                        int statu = bind.optInt("status",-1);
                        int imgStatus = bind.optInt("imgStatus",0);
                        MemberBean info = new MemberBean();
                        info.setStatus(statu);
                        info.setImgStatus(imgStatus);
                        info.setUserid(userid);
                        info.setNickName(nickname_comb);
                        info.setUserName(username);
                        info.setGuin(guin);
                        // Members are keyed by guin, so members without a guin all share the key
                        // "" and only the last of them is kept.
                        membersList.put(guin,info);
                    }
                    response.setMembers(membersList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 类名称：WeChatJsonParser
     * 类描述：构造车机发送到手机端的指令帧
     *
     {
     "group": {
     "username": "xxxxx",//临时项目群组编码
     "nickname": "xxxxx",//群组名称
     "hid": "ihwer-0233",//车机的设备码
     "members": [
     {
     "username": "xxxx-ooo1",//微信通讯录的用户编码
     "nickname": "xxxxx",//微信通讯录的用户昵称
     "guin":"gdddddd1"//微信通讯录的用户的通讯加密码
     },
     {
     "username": "xxxx-ooo2",
     "nickname": "xxxxx",
     "guin":"gdddddd2"
     }
     ]
     },
     "user": {
     "username": "xxxx-ooo1",//微信通讯录的用户编码
     "useruin": "xxxxx222",//微信通讯录的用户uin
     "nickname": "xxxxx",//微信通讯录的用户昵称
     "imei": "ihwer-0001"//手机的所绑定的设备imei码
     },
     "groupId":""
     }
     *
     *
     */
    public static String buildGroupUserJson(ContactData user, ContactData localGroup, ConcurrentHashMap<String,ContactData> contacts, String hid, String imei, String groupId, String userId) {

        // Returns "{}" when the user or group is null or hid is empty; otherwise builds the
        // "group" and "user" objects plus optional groupId and userId.
        JSONObject bRequest = new JSONObject();

        if(user==null
                ||localGroup==null
                ||TextUtils.isEmpty(hid)){
            return  bRequest.toString();
        }

        try {
            /**
             *
             "group": {
             "username": "xxxxx",//运参项目群组编码
             "nickname": "xxxxx",//群组名称
             "hid": "ihwer-0233",//车机的设备码
             "members": [
             {
             "username": "xxxx-ooo1",//微信通讯录的用户编码
             "nickname": "xxxxx",//微信通讯录的用户昵称
             "guin":"gdddddd1",//微信通讯录的用户的通讯加密码
             },
             {
             "username": "xxxx-ooo2",
             "nickname": "xxxxx",
             "guin":"gdddddd2",
             }
             ]
             },
             "user": {
             "username": "xxxx-ooo1",//微信通讯录的用户编码
             "useruin": "xxxxx222",//微信通讯录的用户uin
             "nickname": "xxxxx",//微信通讯录的用户昵称
             "imei": "ihwer-0001"//手机的所绑定的设备imei码
             }
             *
             */
            JSONObject userObject = new JSONObject();

            userObject.put("username",user.getUserName());
            userObject.put("useruin",user.getUin());
            userObject.put("nickname",user.getNickName());
            // With a null imei, org.json's put removes the key, so "imei" is left out.
            userObject.put("imei",imei);

            JSONObject groupObject = new JSONObject();
            groupObject.put("username",localGroup.getUserName());
            groupObject.put("hid",hid);
            groupObject.put("nickname",localGroup.getNickName());

            List<MemberBean> members = localGroup.getMemberList();
            // Members are written only if the group has a member list; members without a guin are
            // skipped entirely.
            if(members!=null&&!members.isEmpty()){
                JSONArray membersArray = new JSONArray();
                for (MemberBean memeber:members){
                    String guin_key = memeber.getGuin();
                    if(TextUtils.isEmpty(guin_key)){
                        continue;
                    }

                    // The member matching the current user also supplies the "guin" field of the
                    // user object.
                    if(memeber.getUserName().equals(user.getUserName())){//自己的guin
                        userObject.put("guin",memeber.getGuin());
                    }

                    JSONObject memeberObj = new JSONObject();
                    memeberObj.put("username",memeber.getUserName());
                    // Prefers the nickname of the matching entry in contacts over the member's own
                    // nickname; contacts must be non-null whenever a member with a guin is
                    // reached.
                    if(contacts.containsKey(memeber.getUserName())){
                        ContactData contactUser = contacts.get(memeber.getUserName());
                        memeberObj.put("nickname",contactUser.getNickName());
                    }else {
                        memeberObj.put("nickname",memeber.getNickName());
                    }
                    memeberObj.put("guin",memeber.getGuin());
                    membersArray.put(memeberObj);
                }

                groupObject.put("members",membersArray);
            }

            bRequest.put("group",groupObject);
            bRequest.put("user",userObject);
            // groupId and userId are added only when non-empty, so they are absent on a first
            // registration.
            if(!TextUtils.isEmpty(groupId)){
                bRequest.put("groupId",groupId);
            }

            if(!TextUtils.isEmpty(userId)){
                bRequest.put("userId",userId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  bRequest.toString();
    }

    /**
     * Returns "" when an id is empty or both coordinates are exactly 0, e.g. (0, 0) gives "" while
     * (0, 116.4) is sent.
     */
    public static String buildLocationJson(String groupId, String userid, double lat, double lng) {
        String result = "";
        if(TextUtils.isEmpty(groupId)||TextUtils.isEmpty(userid)){
            return result;
        }
        if(lat==0. &&lng==0.){
            return result;
        }
        JSONObject bRequest = new JSONObject();
        try {
            bRequest.put("groupid",groupId);
            bRequest.put("userid",userid);
            bRequest.put("lat",lat);
            bRequest.put("lng",lng);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = bRequest.toString();
        return result;
    }

    /**
     * Same lower-case "groupid"/"userid" keys as buildLocationJson, without coordinates; "" when
     * either id is empty.
     */
    public static String buildGroupUserIdJson(String groupId, String userid) {
        String result = "";
        if(TextUtils.isEmpty(groupId)||TextUtils.isEmpty(userid)){
            return result;
        }
        JSONObject bRequest = new JSONObject();
        try {
            bRequest.put("groupid",groupId);
            bRequest.put("userid",userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = bRequest.toString();
        return result;
    }

    /**
     * Reads "gs" and the location list only when "status" is 200; any exception, including bad
     * JSON, is caught and returns what was set so far.
     */
    public static LocationResponse parseLocationResponse(String locationJson, String myUserId){
        LocationResponse response = new LocationResponse();
        try {
            JSONObject bRequest = new JSONObject(locationJson);
            int status = bRequest.optInt("status");
            response.setStatus(status);
            if(response.getStatus()==200){
                int gs = bRequest.optInt("gs");
                response.setGs(gs);
                JSONArray listArray = bRequest.optJSONArray("list");
                if(listArray!=null){
                    int length = listArray.length();

                    ArrayList<LocInfo> locInfoList = new ArrayList<LocInfo>();
                    for (int i=0;i<length;i++) {
                        JSONObject bindValue = listArray.optJSONObject(i);
                        String userId = bindValue.optString("id");
                        // Entries whose "id" equals myUserId are dropped, so the list holds only
                        // other members.
                        if(userId.equals(myUserId)){//剔除掉自己
                            continue;
                        }
                        // optDouble returns NaN for a missing coordinate, so such entries are kept
                        // with NaN values.
                        double lat = bindValue.optDouble("lat");
                        double lng = bindValue.optDouble("lng");
                        LocInfo info = new LocInfo();
                        info.setLat(lat);
                        info.setLng(lng);
                        info.setUserid(userId);
                        locInfoList.add(info);
                    }
                    response.setLocInfoList(locInfoList);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }



    /**
     * 获取用户的头像信息，然后转换成base64格式
     */
    public static String buildGroupImagesJson(Context context, ContactData groupUser, List<MemberBean> members,String hid ) {

        // Returns "" when the group or member list is null; otherwise sends one entry per member
        // whose cached avatar file yields bytes.
        String result = "";
        if(groupUser==null||members ==null){
            return result;
        }
        JSONObject bRequest = new JSONObject();
        try {
            /**
             "group":{
             "username": "xxxxx",//运参项目群组编码
             "nickname": "xxxxx",//群组名称
             "hid": "helewrio007",
             "members": [
             {
             "guin": "gdddddd1",//微信通讯录id转换昵称
             "userid": "1", 此id是群成员ID
             "data": "base64格式流"
             },
             {
             "guin": "gdddddd2",//微信通讯录id转换昵称
             "userid": "2", 此id是群成员ID
             "data": "base64格式流"
             }
             ]
             }
             */
            JSONObject groupObject = new JSONObject();
            groupObject.put("username",groupUser.getUserName());
            groupObject.put("nickname",groupUser.getNickName());
            groupObject.put("hid",hid);
            int lenth = members.size();
            JSONArray iconArray = new JSONArray();
            for (int m=0;m<lenth;m++){
                MemberBean memberBean = members.get(m);

                String headUr = memberBean.getHeadUrl();
                String absFilePath = "";
                if(context!=null&&!TextUtils.isEmpty(headUr)){
                    // The path is cacheDir/wechat_image/md5(headUrl), the naming
                    // ImageBatchDownloader uses, so an image that class saved there from the same
                    // URL is found; with no context or head URL the path stays "".
                    File cacheDir = new File(context.getCacheDir(),"wechat_image");
                    String hidFileName = Md5Util.md5(headUr);
                    File cacheFile = new File(cacheDir,hidFileName);
                    absFilePath = cacheFile.getAbsolutePath();
                }
                byte[] fileByte = FileHasher.readBytes(absFilePath);
                // Members without readable bytes are omitted, so "members" may be an empty array.
                if(fileByte!=null&& fileByte.length!=0){
                    JSONObject iconObject = new JSONObject();
                    iconObject.put("guin",memberBean.getGuin());
                    iconObject.put("userid",memberBean.getUserid());
                    // Base64.DEFAULT inserts line breaks into the encoded text, which end up
                    // inside the JSON string.
                    String hash = Base64.encodeToString(fileByte,Base64.DEFAULT);
                    iconObject.put("data",hash);
                    iconArray.put(iconObject);
                }
            }
            groupObject.put("members",iconArray);
            bRequest.put("group",groupObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = bRequest.toString();
        return result;
    }

    /**
     * Ignores its second argument and delegates to the single-argument parser.
     */
    public static GroupInfoResponse parseGroupInfoResponse(String status, Object unused) {
        return parseGroupInfoResponse(status);
    }

}
