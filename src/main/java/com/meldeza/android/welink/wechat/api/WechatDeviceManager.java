/*
 * Drives a polling session for one link id. startPolling shows a QR code, either cached or
 * fetched, and then posts state and message polls to a Handler; handleMessage sends the matching
 * HTTP request with a callback that schedules the next poll. The callbacks in this package share
 * its package-private fields and check isPolling before acting, so stopPolling ends every loop by
 * clearing the flag and the pending messages. setListener must be called before startPolling,
 * because the listener is used without a null check.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.DeviceHttpClient;
import com.meldeza.android.welink.wechat.http.HttpCallback2;
import com.meldeza.android.welink.wechat.model.DevUserInfo;
import com.meldeza.android.welink.wechat.model.DeviceInfo;
import com.meldeza.android.welink.wechat.model.DeviceLocInfo;
import com.meldeza.android.welink.wechat.model.DeviceMsg;

import java.util.ArrayList;

import org.json.JSONObject;

public class WechatDeviceManager {
	/**
	 * Message codes for handler; each code selects which request handleMessage sends.
	 */
	static final int DEV_STATE_POLL = 1;
	static final int DEV_MSG_POLL = 2;
	static final int DEV_USER_POLL = 3;
	
	private Context context;
	SharedPreferences prefs;
	DeviceInfo deviceInfo;
	
	private DeviceHttpClient httpClient;
	private DevUserInfo userInfo = null;
	
	String openId = "";
	private String mlinkId = "";
    /**
     * -1 means no status is known yet; stopPolling resets it so the next session reports its first
     * status.
     */
    int deviceState = -1;
    
    private boolean polling = false;
    
    ArrayList<DeviceMsg> deviceMsgs;
    
	OnWechatLifeListener listener;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this manager.
	 */
	Handler handler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DEV_MSG_POLL:
            	httpClient.getLinkDetail(mlinkId, new DevMsgCallback(WechatDeviceManager.this));
                break;
            case DEV_STATE_POLL:
            	httpClient.getLinkStatus(mlinkId, new DevStateCallback(WechatDeviceManager.this));
                break;
                
            case DEV_USER_POLL:
            	// Reads openId when the message runs; DevStateCallback sets it before posting this
            	// code.
            	httpClient.getUserByOpenId(openId, new DevUserInfoCallback(WechatDeviceManager.this));
                break;
                
            default:
                break;
            }
        }
    };
	
	public WechatDeviceManager(Context context) {
		this.context = context;
		deviceInfo = new DeviceInfo();
		prefs = this.context.getSharedPreferences("wechat_device", Context.MODE_PRIVATE);
		
		httpClient = new DeviceHttpClient(this.context);
	}
	
	public final void setListener(OnWechatLifeListener listener) {
		this.listener = listener;
	}
	
	public final void startPolling(String id) {
		// An empty id, or a call while a session is running, is ignored; the first id stays in use
		// until stopPolling.
		if (!TextUtils.isEmpty(id) && !polling) {
			polling = true;
			mlinkId = id;
			String qrCode = prefs.getString("wechat_qrticket", "");
			if (!TextUtils.isEmpty(qrCode)) {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getTaken() ---> qrCode = " + qrCode + "--mlink_id =" + mlinkId);
				
				deviceInfo.setDeviceid(prefs.getString("wechat_device_id", ""));
				deviceInfo.setQrticket(qrCode);
				listener.onDeviceResponse(4, QrCodeGenerator.generate(deviceInfo.getQrticket(), 300, 300));
			} else {
				httpClient.getLinkInfo(mlinkId, new QrcodeCallback(this));
			}
			
	    	// Both loops start 500 ms later and then keep themselves going from their callbacks.
	    	handler.sendEmptyMessageDelayed(DEV_STATE_POLL, 500);
	    	handler.sendEmptyMessageDelayed(DEV_MSG_POLL, 500);
		}
	}
	
	public final void stopPolling() {
		if (polling) {
			polling = false;
			// This stops polls that are queued but not yet sent; replies to requests already in
			// flight are dropped by the isPolling checks in their callbacks.
			handler.removeMessages(DEV_STATE_POLL);
	    	handler.removeMessages(DEV_MSG_POLL);
	    	handler.removeMessages(DEV_USER_POLL);
	    	
	    	deviceState = -1;
	    	openId = "";
	    	mlinkId = "";
		}
	}
	
	public final boolean isPolling() {
		return polling;
	}
	
	// parse a device message with its location info
	static DeviceMsg parseDeviceMsg(JSONObject data) {
		DeviceMsg deviceMsg = new DeviceMsg();
		DeviceLocInfo info = new DeviceLocInfo();
		
		try {
			deviceMsg.setMsg_id(data.getString("msg_id"));
			deviceMsg.setMsg_type(data.getString("msg_type"));
			deviceMsg.setDevice_id(data.getString("device_id"));
			deviceMsg.setDevice_type(data.getString("device_type"));
			deviceMsg.setUser(data.getString("user"));
			
			JSONObject services = data.getJSONObject("services");
			JSONObject location = services.getJSONObject(ApiEndpoints.getEmptyValue());
			info.setLabel(location.getString("label"));
			info.setLatitude(location.getDouble("latitude"));
			info.setLongitude(location.getDouble("longitude"));
			info.setScale(location.getDouble("scale"));
			// Coordinates are scaled to millionths of a degree and truncated, with longitude as x;
			// for example, 116.397128 becomes 116397128.
			info.setPoint(new Point((int) (info.getLongitude() * 1E6), (int) (info.getLatitude() * 1E6)));
			
			deviceMsg.setInfo(info);
			if (WechatLogger.isEnabled())
				WechatLogger.log("analysisMsg() ---> deviceMsg = [" + deviceMsg.toString() + "]");
		} catch (Exception ex) {
			if (WechatLogger.isEnabled())
				WechatLogger.log("analysisMsg() ---> EX = [" + ex + "]");
			// A missing field discards the whole message, so callers get null rather than a
			// partial object.
			deviceMsg = null;
		}
		
		return deviceMsg;
	}
	
	DevUserInfo parseUserInfo(JSONObject data) {
		// One DevUserInfo is reused across calls, so if a field is missing, the fields after it
		// keep their values from an earlier reply.
		if (userInfo == null) {
			userInfo = new DevUserInfo();
		}
		
		try {
			userInfo.setSubscribe(data.getInt("subscribe"));
			userInfo.setOpenid(data.getString("openid"));
			userInfo.setNickname(data.getString("nickname"));
			userInfo.setSex(data.getInt(""));
			userInfo.setLanguage(data.getString("language"));
			userInfo.setCity(data.getString("city"));
			userInfo.setProvince(data.getString("province"));
			userInfo.setCountry(data.getString("country"));
			userInfo.setHeadimgurl(data.getString("headimgurl"));
			userInfo.setSubscribe_time(data.getInt("subscribe_time"));
			userInfo.setUnionid(data.getString("unionid"));
			userInfo.setRemark(data.getString("remark"));
			userInfo.setGroupid(data.getInt("groupid"));
		} catch (Exception ex) {
			if (WechatLogger.isEnabled())
				WechatLogger.log("analysisUserInfo() ---> ex = [" + ex.getMessage() + "]");
		}
		
		return userInfo;
	}
	
	public final void fetchUserHeadImage(String headImageUrl) {
		// Sends the downloaded bytes to the listener with code 9, or null on failure; results that
		// arrive after stopPolling are ignored.
		httpClient.downloadBytes(headImageUrl, new HttpCallback2<byte[]>() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public final void onSuccess(Object data) {
				byte[] originData = (byte[]) data;
				if (isPolling()) {
					try {
						listener.onDeviceResponse(9, originData);
					} catch (Exception ex) {
						listener.onDeviceResponse(9, null);
					}
					
					if (WechatLogger.isEnabled())
						WechatLogger.log("getUserHeadImage - onSuccess() ---> data = [" + originData + "]");
				} else {
					return;
				}
			}

			@Override
			public final void onFailure(final int errCode, final String errMsg) {
				if (!isPolling()) {
					return;
				}
				listener.onDeviceResponse(9, null);
				if (WechatLogger.isEnabled())
					WechatLogger.log("getUserHeadImage - onFail() --->status =  " + errCode + ", info = " + errMsg);
			}
		});
	}
}
