/*
 * Client for a group service. Each public method serializes its arguments with WeChatJsonParser,
 * posts the JSON through postJson, and maps the answer onto an HttpCallback2. Success needs both
 * HTTP 200 and a status of 200 inside the parsed body. Another body status fails with that status
 * and an empty message, while another HTTP status forwards status and info. When the serializer
 * returns an empty or null string, no request is sent and the callback is never invoked.
 * buildImageUrl only formats a URL.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.meldeza.android.welink.wechat.api.DeviceIdProvider;
import com.meldeza.android.welink.wechat.api.WeChatJsonParser;
import com.meldeza.android.welink.wechat.api.WechatLogger;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.GroupBindResponse;
import com.meldeza.android.welink.wechat.model.GroupInfoResponse;
import com.meldeza.android.welink.wechat.model.LocationResponse;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupHttpClient {

    /**
     * Every endpoint field below is computed once when the instance is created, as this base plus
     * a fixed path.
     */
    private String groupBaseUrl = "https://group-service.example/welink/api-wxgroup/group";
    private String loginUrl = groupBaseUrl + "/login.json";
    private String updateLocUrl = groupBaseUrl + "/updateLoc.json";
    private String groupInfoUrl = groupBaseUrl + "/getGroupInfo.json";
    private String bindUrl = groupBaseUrl + "/bindBy.json";
    private String uploadImgUrl = groupBaseUrl + "/uploadImg.json";

    private String getImgUrl = groupBaseUrl + "/getImgBy.json";
    private String updateGroupUrl = groupBaseUrl + "/updateGroup.json";
    private String createBidUrl = groupBaseUrl + "/createBid.json";

    /**
     * Passed to each request handler, to DeviceIdProvider for the device id, and to the image JSON
     * builder.
     */
    private Context context;

    public GroupHttpClient(Context context) {
        this.context = context;
    }

    //创建绑定群组
    public final void createBidGroup(String groupId, String openId,
                                     List<MemberBean> memberBeans, final HttpCallback2 callback) {
        // Members are serialized together with groupId and openId. The raw-typed callback receives
        // the GroupBindResponse from parseMemberBindings on success.
        String data = WeChatJsonParser.buildGroupMembersJson(groupId, openId, memberBeans);

        if (!TextUtils.isEmpty(data)) {
            postJson(createBidUrl, data, new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int status, String info, byte[] data) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        GroupBindResponse groupBindResponse = WeChatJsonParser.parseMemberBindings(new String(data));
                        if (groupBindResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(groupBindResponse);
                        } else {
                            callback.onFailure(groupBindResponse.getStatus(), "");
                        }
                    } else {
                        callback.onFailure(status, info);
                    }
                }
            });
        }
    }

    /**
     * Sends {"id": id} to the bind endpoint and parses the answer as a group-info response. An
     * empty or null id sends nothing and leaves the callback uncalled.
     */
    public final void bindById(String id, final HttpCallback2<GroupInfoResponse> callback) {
        if (!TextUtils.isEmpty(id)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            postJson(bindUrl, jsonObject.toString(), new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int status, String info, byte[] data) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        GroupInfoResponse groupInfoResponse = WeChatJsonParser.parseGroupInfoResponse(new String(data));
                        if (groupInfoResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(groupInfoResponse);
                        } else {
                            callback.onFailure(groupInfoResponse.getStatus(), "");
                        }
                    } else {
                        callback.onFailure(status, info);
                    }
                }
            });
        }
    }


    //更新位置
    public final void updateLocation(String groupId, String openId, double latitude, double longitude,
                                     final HttpCallback2<LocationResponse> callback) {
        // Latitude and longitude are serialized with the group and user ids. openId is passed
        // again to parseLocationResponse together with the response body.
        String data = WeChatJsonParser.buildLocationJson(groupId, openId, latitude, longitude);
        if (!TextUtils.isEmpty(data)) {
            postJson(updateLocUrl, data, new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int status, String info, byte[] data) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        LocationResponse locationResponse = WeChatJsonParser.parseLocationResponse(new String(data), openId);
                        if (locationResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(locationResponse);
                        } else {
                            callback.onFailure(locationResponse.getStatus(), "");
                        }
                    } else {
                        callback.onFailure(status, info);
                    }
                }
            });
        }
    }

    /**
     * Posts the group id and user id to the group-info endpoint and parses the answer like
     * bindById does.
     */
    public final void queryGroupInfo(final String groupId, final String openId,
                                     final HttpCallback2<GroupInfoResponse> callback) {
        String data = WeChatJsonParser.buildGroupUserIdJson(groupId, openId);
        if (!TextUtils.isEmpty(data)) {
            postJson(groupInfoUrl, data, new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int status, String info, byte[] data) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        GroupInfoResponse groupInfoResponse = WeChatJsonParser.parseGroupInfoResponse(new String(data));
                        if (groupInfoResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(groupInfoResponse);
                        } else {
                            callback.onFailure(groupInfoResponse.getStatus(), "");
                        }
                    } else {
                        callback.onFailure(status, info);
                    }
                }
            });
        }
    }


    /**
     * Owner, member, the member map, the group id and this device's id are serialized together.
     * openId and nickName are sent as empty strings, which is the only difference from the
     * updateGroup payload.
     */
    public final void loginGroup(ContactData owner,ContactData member,
                                 ConcurrentHashMap<String, ContactData> members,
                                 final String groupId,
                                 final HttpCallback2<GroupInfoResponse> callback) {
        String data = WeChatJsonParser.buildGroupUserJson(owner,member, members, groupId,
                DeviceIdProvider.getDeviceId(context),  "", "");

        if (!TextUtils.isEmpty(data)) {
            postJson(loginUrl, data, new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int status, String info, byte[] data) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        GroupInfoResponse groupInfoResponse = WeChatJsonParser.parseGroupInfoResponse(new String(data));
                        if (groupInfoResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(groupInfoResponse);
                        } else {
                            callback.onFailure(groupInfoResponse.getStatus(), "");
                        }
                    } else {
                        callback.onFailure(status, info);
                    }
                }
            });
        }
    }


    /**
     * Builds the same payload as loginGroup but with the given openId and nickName, and posts it
     * to the update endpoint instead of the login endpoint.
     */
    public final void updateGroup(ContactData owner,ContactData member,
                                  ConcurrentHashMap<String, ContactData> members,
                                  final String groupId, final String openId,
                                  final String nickName, final HttpCallback2<GroupInfoResponse> callback) {
        String data = WeChatJsonParser.buildGroupUserJson(owner,member, members, groupId,
                DeviceIdProvider.getDeviceId(context),  openId, nickName);
        if (!TextUtils.isEmpty(data)) {
            postJson(updateGroupUrl, data, new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int status, String info, byte[] data) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        GroupInfoResponse groupInfoResponse = WeChatJsonParser.parseGroupInfoResponse(new String(data));
                        if (groupInfoResponse.getStatus() == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(groupInfoResponse);
                        } else {
                            callback.onFailure(groupInfoResponse.getStatus(), "");
                        }
                    } else {
                        callback.onFailure(status, info);
                    }
                }
            });
        }
    }


    /**
     * The image JSON is built from the owner and member list using the Context. Success delivers
     * the fixed string "success" rather than any response data.
     */
    public final void uploadImage(ContactData owner,List<MemberBean> memberBeans, final String groupId,
                                  final HttpCallback2<String> callback) {

        String data = WeChatJsonParser.buildGroupImagesJson(context,owner,memberBeans, groupId);
        if (!TextUtils.isEmpty(data)) {
            postJson(uploadImgUrl, data, new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int status, String info, byte[] data) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        int errcode = -1;
                        try {
                            // optInt reads a missing "status" as 0, and a body that is not JSON
                            // leaves errcode at -1. Either value leads to onFailure with that
                            // number.
                            errcode = new JSONObject(new String(data)).optInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (errcode == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess("success");
                        } else {
                            callback.onFailure(errcode, "");
                        }
                    } else {
                        callback.onFailure(status, info);
                    }
                }
            });
        }
    }


    /**
     * Callers reach this only with non-empty data, so data.length() and getBytes() get a non-null
     * string; the body is encoded with the platform default charset. URL and payload are logged
     * only while WechatLogger is enabled. The wrapper listener then forwards status, info and
     * bytes unchanged, and skips forwarding when listener is null while still sending the request.
     */
    private void postJson(String url, String data, final HttpHandler.HttpHandlerListener listener) {

        if (WechatLogger.isEnabled()) {
            WechatLogger.logWithTag("MapbarHttpHander", "[群组导航]请求url = [" + url + "], listener = [" + listener + "]");
            WechatLogger.logWithTag("MapbarHttpHander", "[群组导航]请求postData 长度 = " + data.length() + " 数据 = " + data);
        }

        MyHttpHandler netHttpHandler = new MyHttpHandler(context);
        netHttpHandler.setGzip(true);
        netHttpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);

        netHttpHandler.setPostData(data.getBytes());
        netHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == HttpURLConnection.HTTP_OK) {
                    if (WechatLogger.isEnabled()) {
                        WechatLogger.logWithTag("MapbarHttpHander", "[群组导航]请求url = " + url + ",响应数据为=" + new String(data));
                    }
                } else {
                    if (WechatLogger.isEnabled()) {
                        WechatLogger.logWithTag("MapbarHttpHander", "[群组导航]请求url =  " + url + ",响应status = " + status + ", info = " + info);
                    }
                }
                if (listener != null) {
                    listener.onResponse(status, info, data);
                }
            }
        });
        netHttpHandler.execute();

    }


    /**
     * Appends groupId and memberId exactly as given. For example, "g1" and "u2" give the image
     * endpoint followed by "?groupid=g1&userid=u2". Nothing is sent.
     */
    public final String buildImageUrl(String groupId, String memberId) {
        return new StringBuilder(getImgUrl)
                .append("?groupid=")
                .append(groupId)
                .append("&userid=")
                .append(memberId).toString();
    }


}
