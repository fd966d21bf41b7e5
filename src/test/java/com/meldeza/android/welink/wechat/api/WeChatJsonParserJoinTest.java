/*
 * Checks that values parsed from WeChat JSON keep their meaning when read back under the getter
 * names the rest of the code uses. It covers init and sync replies, contact lists with group
 * members, the group server's member and binding replies, and the sync-check text. It also runs a
 * full sync of two shared-location messages through SyncKeyTask. Parsing goes through
 * WeChatJsonParser's static methods, and results are read back directly or through GroupUtil and
 * ContactUtils. The class runs under Robolectric with a plain android.app.Application, which is
 * what RuntimeEnvironment.getApplication hands the last test.
 */
package com.meldeza.android.welink.wechat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.GroupBindResponse;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.InitResponse;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.android.welink.wechat.model.SyncCheckResponse;
import com.meldeza.android.welink.wechat.model.SyncResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Values the parser writes under one name and the engine reads under another are one value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeChatJsonParserJoinTest {

    @Test
    public void initResponseKeepsSkeyAndSyncKeyForTheSyncRequests() throws Exception {
        // The reply's key is SKey, read back through getSkey; ChatSet and the empty ContactList
        // are present, but nothing here checks them.
        InitResponse init = WeChatJsonParser.parseInitResponse(new JSONObject(
                "{\"BaseResponse\":{\"Ret\":0},\"SKey\":\"@crypt_1\",\"ChatSet\":\"@@g1,@a\","
                + "\"SyncKey\":{\"Count\":2,\"List\":[{\"Key\":1,\"Val\":100},{\"Key\":2,\"Val\":200}]},"
                + "\"User\":{\"UserName\":\"@me\",\"NickName\":\"Me\"},\"ContactList\":[]}"));
        assertEquals("@crypt_1", init.getSkey());
        assertEquals(0, init.getBaseResponse().getRet());
        // formatMemberLocations joins the sync key's pairs as Key_Val with |, in list order: {Key
        // 1, Val 100} and {Key 2, Val 200} give 1_100|2_200.
        assertEquals("1_100|2_200", GroupUtil.formatMemberLocations(init.getSyncKey()));
        assertEquals("@me", init.getUser().getUserName());
    }

    @Test
    public void statusNotifyCodeIsReadAsStatus() throws Exception {
        SyncResponse sync = WeChatJsonParser.parseSyncResponse(new JSONObject(
                "{\"BaseResponse\":{\"Ret\":0},\"AddMsgCount\":1,\"AddMsgList\":[{\"MsgId\":\"9\",\"MsgType\":51,"
                + "\"StatusNotifyCode\":4,\"StatusNotifyUserName\":\"@a,@@g\",\"FromUserName\":\"@me\","
                + "\"ToUserName\":\"@me\",\"Content\":\"\"}],\"SyncKey\":{\"Count\":0,\"List\":[]}}"));
        // The JSON names it StatusNotifyCode, but it is read back through getStatus; the
        // comma-separated user names stay one string and are not split.
        assertEquals(4, sync.getAddMsgList().get(0).getStatus());
        assertEquals("@a,@@g", sync.getAddMsgList().get(0).getStatusNotifyUserName());
    }

    @Test
    public void groupChatroomMembersAndSortOrderReachTheUiContact() throws Exception {
        ArrayList<ContactData> list = WeChatJsonParser.parseContactList(new JSONObject(
                "{\"l\":[{\"UserName\":\"@@g\",\"NickName\":\"Group\",\"EncryChatRoomId\":\"room7\","
                + "\"MemberList\":[{\"UserName\":\"@a\",\"NickName\":\"A\"}]}]}").getJSONArray("l"));
        ContactData group = list.get(0);
        // EncryChatRoomId comes back through getChatroomId, and MemberList becomes a map keyed by
        // each member's UserName.
        assertEquals("room7", group.getChatroomId());
        assertEquals("A", group.getMemberMap().get("@a").getNickName());
        assertEquals(1, group.getMemberCount());

        // The isUpdated check below relies on setModified(true), and the sort index set here
        // reaches the UI contact as getSortNum.
        group.setSortIndex(3);
        group.setModified(true);
        assertTrue(group.isUpdated());
        assertEquals(3, ContactUtils.toContactInfo(group).getSortNum());
    }

    @Test
    public void groupServerMembersAndBindingsAreReadBack() {
        // This parser takes the raw string rather than a JSONObject, and its member map is keyed
        // by guin, not by userid or username: entry x9 holds userid 5.
        GroupInfoResponse info = WeChatJsonParser.parseGroupInfoResponse(
                "{\"status\":200,\"groupId\":\"g1\",\"userId\":\"u1\",\"group\":{\"nickname\":\"Trip\","
                + "\"members\":[{\"guin\":\"x9\",\"userid\":\"5\",\"username\":\"@a\",\"nickname\":\"A\",\"status\":0,\"imgStatus\":1}]}}");
        assertEquals("g1", info.getGroupId());
        assertEquals("5", info.getMemberMap().get("x9").getUserid());
        // imgStatus 1 reads back as hasUploadImg true.
        assertTrue(info.getMemberMap().get("x9").hasUploadImg());

        GroupBindResponse bind = WeChatJsonParser.parseMemberBindings(
                "{\"status\":200,\"groupId\":\"g1\",\"members\":[{\"userid\":\"5\",\"bindid\":\"5_b\"}]}");
        // Bindings are keyed by userid and hold the bindid, so userid 5 maps to 5_b.
        assertEquals("5_b", bind.getBindIdMap().get("5"));
    }

    @Test
    public void syncCheckAnswerAndHiddenEndpointsLoad() {
        // The sync-check answer is a JavaScript assignment with unquoted keys, not JSON; retcode
        // and selector come back as strings.
        SyncCheckResponse check = SyncCheckResponse.parse("window.synccheck={retcode:\"1101\",selector:\"0\"}");
        assertEquals("1101", check.getRetcode());
        assertEquals("0", check.getSelector());
        // the class with the hidden endpoint strings loads (its decoder no longer fails on "")
        assertNotNull(ApiEndpoints.getInstance().getQrCodeUrl());
    }

    /** The init reply of an ended session has no user; it is read, with its code, all the same. */
    @Test
    public void initReplyOfAnEndedSessionHasNoUser() throws Exception {
        // Only BaseResponse is present; parsing must not throw on the absent User, SyncKey and
        // lists, and it leaves the user null.
        InitResponse init = WeChatJsonParser.parseInitResponse(new JSONObject("{\"BaseResponse\":{\"Ret\":1101}}"));
        assertEquals(1101, init.getBaseResponse().getRet());
        assertNull(init.getUser());
    }

    /** A shared location whose text ends in a full link keeps that link, from a friend and in a group. */
    @Test
    public void sharedLocationKeepsItsFullLink() throws Exception {
        // The manager's contacts map is filled directly with friend @a and group @@g, whose only
        // member is @a, so both senders below can be resolved.
        WeChatManager manager = new WeChatManager(RuntimeEnvironment.getApplication());
        for (ContactData contact : WeChatJsonParser.parseContactList(new JSONArray(
                "[{\"UserName\":\"@a\",\"NickName\":\"A\"},{\"UserName\":\"@@g\",\"NickName\":\"Group\","
                + "\"MemberList\":[{\"UserName\":\"@a\",\"NickName\":\"A\"}]}]"))) {
            manager.contacts.put(contact.getUserName(), contact);
        }
        // The signed-in user @me is set in a static field, and the finally below clears it so
        // later tests don't inherit it.
        WeChatVerifyData.user = WeChatJsonParser.parseContactList(new JSONArray("[{\"UserName\":\"@me\"}]")).get(0);
        // This is the shared tail of both messages: type 1 with SubMsgType 48, sent to @me, with a
        // Url field whose link differs from the link in each Content.
        String location = ",\"MsgType\":1,\"SubMsgType\":48,\"ToUserName\":\"@me\",\"Url\":\"https://maps.example/geocoder?coord=39.9,116.4\"}";
        // The first message comes from @a with content place:link; the second comes from group
        // @@g, where the content is prefixed by the sender @a and a colon.
        SyncResponse sync = WeChatJsonParser.parseSyncResponse(new JSONObject(
                "{\"BaseResponse\":{\"Ret\":0},\"SyncKey\":{\"Count\":1,\"List\":[{\"Key\":1,\"Val\":101}]},\"AddMsgCount\":2,\"AddMsgList\":["
                + "{\"MsgId\":\"1\",\"FromUserName\":\"@a\",\"Content\":\"天安门:https://map.example/?q=1\"" + location + ","
                + "{\"MsgId\":\"2\",\"FromUserName\":\"@@g\",\"Content\":\"@a:天安门:https://map.example/?q=2\"" + location + "]}"));
        final List<MsgInfo> received = new ArrayList<MsgInfo>();
        // Only lists delivered with lifeType 9 are collected; the other callbacks do nothing, and
        // onWeChatAction returns true for every action.
        OnWechatLifeListener listener = new OnWechatLifeListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onWeChatData(int lifeType, Object arg) {
                if (lifeType == 9) {
                    received.addAll((List<MsgInfo>) arg);
                }
            }

            @Override
            public boolean onWeChatAction(int actionType, Object arg) {
                return true;
            }

            @Override
            public void onGroupResponse(int responseType, Object arg, String msg) {
            }

            @Override
            public void onDeviceResponse(int responseType, Object arg) {
            }
        };
        try {
            // run() is called directly, so the task's work happens on the test thread before the
            // assertions.
            new SyncKeyTask(new SyncKeyCallback(manager, listener), sync).run();
        } finally {
            WeChatVerifyData.user = null;
        }
        // Each content is cut at the colon before its link, and the link comes from the content,
        // not from the Url field; in the group message the @a: prefix moves to getSayUserName.
        assertEquals(2, received.size());
        assertEquals("天安门", received.get(0).getContent());
        assertEquals("https://map.example/?q=1", received.get(0).getUrl());
        assertEquals("天安门", received.get(1).getContent());
        assertEquals("@a", received.get(1).getSayUserName());
        assertEquals("https://map.example/?q=2", received.get(1).getUrl());
    }
}
