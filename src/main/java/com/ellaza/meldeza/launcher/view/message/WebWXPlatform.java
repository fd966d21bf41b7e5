/*
 * Bridges the WechatManager SDK singleton to the launcher's message layer: it registers itself as
 * the SDK listener, runs QR login, and turns each status delivered to onWeChatData into state
 * changes and calls on PlatformManager's MessageListenerManager. Shared state is the signed-in
 * user, a contact list plus a map of the same contacts keyed by user name, and a synchronized list
 * of voice messages waiting for their audio. An incoming message is deduplicated, filtered by
 * sender and built into a WeMessageBean by notificationMessage, then passed to
 * PlatformManager.receive; SDK voice messages wait in the pending list until their audio arrives.
 * Group location-sharing events go through onGroupResponse. release and clearDatabase reset
 * in-memory and stored state on logout or failure.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.CacheManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.api.OnWechatImageListener;
import com.meldeza.android.welink.wechat.api.OnWechatLifeListener;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class WebWXPlatform implements OnWechatLifeListener{

	/**
	 * Used for every singleton lookup, so it must be the same context for the life of this object.
	 */
	private Context mContext = null;

	/**
	 * After each contact load this list is sorted by sortNum, but contactStickTopInArray later
	 * moves senders to index 0. getContacts hands out this same list, not a copy.
	 */
	private List<ContactInfo> mOriginalContacts = null;

	/**
	 * isLogin depends only on this being non-null. It is set by the login-success and user-updated
	 * statuses and cleared by release.
	 */
	private ContactInfo mUserInfo = null;

	/**
	 * Receives the numeric login results from onWeChatData; release sets it to null, so later
	 * statuses no longer reach the login screen.
	 */
	private AccountAction.QRLoginCallback mQRLoginCallback = null;

	/**
	 * Holds one pending send only: a second sendMessage before a result replaces the first, and
	 * the callback is nulled after success or failure so it fires at most once.
	 */
	private MessageAction.SendCallback mSendCallback = null;

	/**
	 * SDK voice messages waiting for their audio; notificationMessage adds them and
	 * getNotificationMessage removes them by message id.
	 */
	private List<WeMessageBean> mNotificationList = null;

	/**
	 * Contacts keyed by user name. It is replaced in full on each non-empty contact load and also
	 * used to prefer a contact's nickname over a group member's nickname.
	 */
	private HashMap<String, ContactInfo> mContactsMap = null;

	/**
	 * Makes the scanned-but-not-confirmed result fire once per QR code; it is reset when a new
	 * code is shown, in qrLogin and in release.
	 */
	private boolean mScanTipsFlag = false;

	/**
	 * Only the last processed id is kept, so only an immediate repeat is caught: ids A, B, A would
	 * process A twice.
	 */
	private String mLastMsgId = null;

	/**
	 * Package-private. The SDK listener is registered last, after the collections that the
	 * callbacks fill have been created.
	 */
	WebWXPlatform(Context context) {
		mContext = context;
		// 2 : 是否弹出要求查看手机的flag = false;
		Configs.isShowWXSendView = false;
		mOriginalContacts = new ArrayList<ContactInfo>();
		mContactsMap = new HashMap<String, ContactInfo>();
		// 线程安全的缓存列表
		mNotificationList = Collections.synchronizedList(new ArrayList<WeMessageBean>());
		// 5 : 注册SDK监听
		WechatManager.getInstance(mContext).setListener(this);
	}

	public ContactInfo getUserInfo() {
		return mUserInfo;
	}

	public List<ContactInfo> getContacts() {
		return mOriginalContacts;
	}

	public HashMap<String, ContactInfo> getContactsMap() {
		return mContactsMap;
	}

	/**
	 * The result of the restart arrives later as statuses in onWeChatData, each turned into a code
	 * for the stored callback. Any group location share is ended before the SDK is stopped and
	 * started again.
	 */
	public void qrLogin(AccountAction.QRLoginCallback callback) {
		AppUtils.writeTxtToFile("**********Wechat**********start webWXPlatform qrLogin");
		// 1 : 二维码显示Flag = false;
		mScanTipsFlag = false;
		// 2 : 缓存回调接口;
		this.mQRLoginCallback = callback;
		// 3 : closeGroupNavi();
		stopGroupShare();
		// 4 : 启动SDK;
		WechatManager.getInstance(mContext).stop();
		WechatManager.getInstance(mContext).start();
	}

	/**
	 * Local state is not reset here; that happens when the SDK reports logout success or failure,
	 * whose handling calls release and clearDatabase.
	 */
	public void logout() {
		// 1 : 语音播报清空;
		VoiceBroadcast.getInstance(mContext).clear();
		// 2 : 退出微信账号;
		WechatManager.getInstance(mContext).logout();
	}

	public boolean isLogin() {
		// 1 : 判断当前是否微信登录中;
		return mUserInfo != null;
	}

	/**
	 * The signed-in account is checked before the contacts, and both checks use exact matching; an
	 * empty name or no match returns null.
	 */
	public ContactInfo getUserInfoByUserName(String finalUserName) {
		// 1 : 判断USserName是否为空
		if (!(TextUtils.isEmpty(finalUserName))) {
			// 2 ：判断当前是否user
			if (mUserInfo != null) {
				String hostUserName = mUserInfo.getUserName();
				if (TextUtils.equals(hostUserName, finalUserName)) {
					return mUserInfo;
				}
			}
			// 3 : 遍历好友列表
			ContactInfo info = null;
			String currentUserName = null;
			for (Iterator it = mOriginalContacts.iterator(); it.hasNext();) {
				info = (ContactInfo) it.next();
				// 4 : 判断一致则返回当前好友信息
				currentUserName = info.getUserName();
				if (TextUtils.equals(currentUserName, finalUserName)) {
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Matching ignores case through English-locale upper-casing and trims both sides, so " alice "
	 * matches "ALICE". Contacts with a null nickname are skipped, and the first match in list
	 * order wins.
	 */
	public ContactInfo getUserInfoByNickName(String finalNickName) {
		// 1 : 判断昵称是否为空
		if (!(TextUtils.isEmpty(finalNickName))) {
			ContactInfo info = null;
			String currentNickName = null;
			for (Iterator it = mOriginalContacts.iterator(); it.hasNext();) {
				info = (ContactInfo) it.next();
				// 4 : 判断一致则返回当前好友信息
				currentNickName = info.getNickName();
				if (currentNickName != null) {
					currentNickName = currentNickName.toUpperCase(Locale.ENGLISH).trim();
					finalNickName = finalNickName.toUpperCase(Locale.ENGLISH).trim();
					if (currentNickName.equals(finalNickName)) {
						return info;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first list entry with the same user name; mContactsMap is left as it is.
	 */
	private void deleteFriend(ContactInfo contactInfo) {
		if (contactInfo != null) {
			String deleteUserName = contactInfo.getUserName();
			for (Iterator it = mOriginalContacts.iterator(); it.hasNext();) {
				ContactInfo friend = (ContactInfo) it.next();
				String currentUserName = friend.getUserName();
				if (TextUtils.equals(deleteUserName, currentUserName)) {
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Returns at once; the outcome comes back through the send-failed or send-succeeded status,
	 * which calls the stored callback.
	 */
	public void sendMessage(WeMessageBean wMessage, MessageAction.SendCallback callback) {
		mSendCallback = callback;
		String destinationId = wMessage.getDestinationId();
		String content = wMessage.getContent();
		WechatManager.getInstance(mContext).sendMsg(destinationId, content);
	}

	/**
	 * Every action is accepted without being inspected.
	 */
	@Override
	public boolean onWeChatAction(int action, Object data) {
		return true;
	}

	/**
	 * Dispatches on the SDK status code, and each case logs the status name it stands for. Codes
	 * without a case are ignored.
	 */
	@Override
	public void onWeChatData(int status, Object data) {
		switch (status) {
			case 2:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_SHOW_QRCODE");
				if (data instanceof byte[]) {
					mScanTipsFlag = false;
					if (mQRLoginCallback != null) {
						mQRLoginCallback.onResult(0, (byte[]) data);
					}
				}
				// Runs whenever a QR code is shown, even if data is not a byte array, so stored
				// messages, contacts and cache are wiped before a new login.
				clearDatabase(0);
				break;

			case 3:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_LOGINING");
				if (mQRLoginCallback != null) {
					mQRLoginCallback.onResult(202, null);// 处理中，loading态
					// 提示
				}
				break;

			case 4:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_SCAN_NOT_LOGIN");
				// Only the first scanned-but-not-confirmed status per QR code reaches the
				// callback; repeats are dropped until a new code resets the flag.
				if (mQRLoginCallback != null && mScanTipsFlag == false) {
					mScanTipsFlag = true;
					mQRLoginCallback.onResult(201, (byte[]) data);// 二维码扫描后状态
				}
				break;

			case 5:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_QRCODE_INVALID");
				if (mQRLoginCallback != null) {
					mQRLoginCallback.onResult(400, null);// 二维码失效
				}
				// The SDK is restarted in the same stop-then-start order as qrLogin, after the
				// invalid-code result has been reported.
				WechatManager.getInstance(mContext).stop();
				WechatManager.getInstance(mContext).start();
				break;
			case 7:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_INIT_FAILED");
				if (mQRLoginCallback != null) {
					mQRLoginCallback.onResult(403, null);// SDK初始化异常
				}
				// logout and then release: release stops the SDK and drops the login callback, so
				// nothing further reaches the login screen.
				logout();
				release();
				break;
			case 8:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_LOGIN_INVALID");
				StatisticsManager.onEvent_ModuleTime(mContext, "Module_MeldeZaMessage_Time", false, System.currentTimeMillis());
				if (mQRLoginCallback != null) {
					mQRLoginCallback.onResult(404, null);// 登录失效
				}
				// Stored data is wiped and dialog id 18 is queued after the 404 result has been
				// reported.
				clearDatabase(0);
				PopDialogManager.getInstance(mContext).addDialogID(18);
				break;
			case 9:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_HAVE_NEW_MSG");
				if (data instanceof List) {
					List<MsgInfo> list = (List<MsgInfo>) data;
					String fromUserName = null;
					for (MsgInfo msgInfo : list) {
						// 1 : 处理聊天消息
						if (msgInfo != null) {
							String msgId = msgInfo.getMsgId();
							// 消息去重处理
							if (!(TextUtils.equals(msgId, mLastMsgId))) {
								// The id is recorded before the self-sender filter, so a skipped
								// message of the user's own still counts as the last id. When no
								// one is signed in, senders are compared against an empty string.
								mLastMsgId = msgId;
								// 位置消息以外，过滤自己发给自己的消息
								if (msgInfo.getMsgType() != 3) {
									fromUserName = msgInfo.getFromUserName();
									if (TextUtils.equals(fromUserName,(mUserInfo == null ? "" : mUserInfo.getUserName()))) {
										continue;
									}
								}
								notificationMessage(msgInfo);
							}
						}
					}
				}
				break;
			case 16:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_SEND_MSG_FAILED");
				if (mSendCallback != null) {
					mSendCallback.onFailure();
					mSendCallback = null;
				}
				break;
			case 17:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_SEND_MSG_SUCCESS");
				if (mSendCallback != null) {
					mSendCallback.onSuccess();
					mSendCallback = null;
				}
				break;
			case 18:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_GET_VOICE_FAILED");
				break;
			case 19:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_GET_VOICE_SUCCESS");
				// The audio bytes go to a file at the message URL and into CacheManager. Only if
				// the cache save succeeds is the pending bean, matched by msgId, taken out and
				// passed to receive for voice broadcast.
				if (data instanceof MsgInfo) {
					MsgInfo msgInfo = (MsgInfo) data;
					// 语音数据保存至文件和缓存
					byte[] bytes = msgInfo.getByteData();
					CommonUtil.createFileWithByte(msgInfo.getUrl(), bytes);
					if (CacheManager.save(msgInfo.getUrl(), bytes)) {
						WLMuManager.getInstance(mContext).sendData(MainApplication.getInstance().toMsgReceive(0));
						WeMessageBean wMsg = getNotificationMessage(msgInfo);
						// 加入语音队列进行语音播报
						PlatformManager.getInstance(mContext).receive(wMsg);
					}
				}
				break;
			// An empty map leaves the current contacts untouched. Otherwise the map and list are
			// replaced, sorted, shown to listeners and uploaded, with a final onReceive(null, 2).
			// The upload reads mUserInfo, so it relies on a login status having set it first.
			case 20:
				if (data != null && data instanceof Map) {
					Map<String, ContactInfo> contactsMap = (Map<String, ContactInfo>) data;
					AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_GET_CONTACTS_SUCCESS（" + contactsMap.size()
							+ "位好友）");

					for (Map.Entry<String, ContactInfo> entry : contactsMap.entrySet()) {
						String key = entry.getKey();
						ContactInfo contactInfo = contactsMap.get(key);
						String nickName = contactInfo.getNickName();
						nickName = StringUtil.emojiFormat(nickName);
						contactInfo.setNickName(nickName);
						// Putting back an existing key does not change the HashMap's structure, so
						// the entry iteration goes on without a ConcurrentModificationException.
						contactsMap.put(key, contactInfo);
					}

					if (contactsMap.size() > 0) {
						this.mContactsMap.clear();
						this.mContactsMap.putAll(contactsMap);
						// 1 : 清空好友列表
						Collection<ContactInfo> values = mContactsMap.values();
						mOriginalContacts.clear();
						mOriginalContacts.addAll(values);
						// 2 : 按照sortNum进行排序
						Collections.sort(mOriginalContacts, new ContactComparator());
						// 4 : 刷新消息列表
						PlatformManager.getInstance(mContext).getMessageListenerManager().onRefresh(mOriginalContacts);
						// 5:上传联系人
						SearchProvider provider = new SearchProvider(mContext);
						provider.setOnProviderListener(mWeCharListener);
						provider.upLoadWeChatContact(mUserInfo.getUserName(), mOriginalContacts, null);
						// 3 : 数据刷新完毕后更新DataSetChange
						PlatformManager.getInstance(mContext).getMessageListenerManager().onReceive(null, 2);
					}
				}
				break;
			// Falls through into the next case, so a cached login and a fresh login run the same
			// code and differ only in the log line.
			case 24:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_LOGIN_SUCCESS_CACHE");
			case 23:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_LOGIN_SUCCESS");
				StatisticsManager.onEvent_ModuleTime(mContext, "Module_MeldeZaMessage_Time", true, System.currentTimeMillis());
				// If data is not a ContactInfo, the previous mUserInfo is kept and reported again,
				// with its nickname formatted once more.
				if (data instanceof ContactInfo) {
					data = (ContactInfo) data;
					this.mUserInfo = (ContactInfo) data;
				}
				if (mUserInfo != null) {
					String userNick = mUserInfo.getNickName();
					userNick = StringUtil.emojiFormat(userNick);
					mUserInfo.setNickName(userNick);
					PlatformManager.getInstance(mContext).getMessageListenerManager().onSignStatus(mUserInfo);
				}

				if (mQRLoginCallback != null) {
					mQRLoginCallback.onResult(200, null);// 登录成功
				}
				break;
			// Forces an SDK logout and then falls through to the logout-success cleanup, so both
			// outcomes end signed out locally.
			case 32:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_LOGINOUT_FAILED");
				WechatManager.getInstance(mContext).forceLogout();
			case 25:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_LOGINOUT_SUCCESS");
				StatisticsManager.onEvent_ModuleTime(mContext, "Module_MeldeZaMessage_Time", false, System.currentTimeMillis());
				// Listeners are told about the sign-out before release clears the user and
				// contacts and before stored data is wiped.
				PlatformManager.getInstance(mContext).getMessageListenerManager().onSignStatus(null);
				release();
				clearDatabase(0);
				break;
			// The contact comes off the list. For a group, the signed-in user is also removed from
			// that group's member maps and member list. The changed contact is uploaded, and any
			// group navigation on that contact is closed. Dialog 22 and onReceive(null, 2) follow
			// even when data is not a ContactInfo.
			case 33:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_ISNOT_FRIEND");
				/* ********    微信群导航，联系人信息更新     ******** */
				if (data instanceof ContactInfo) {
					ContactInfo c = (ContactInfo) data;
					AppUtils.writeTxtToFile("**********Wechat**********group navi contact info deleted[" + c.toString());
					String username = c.getUserName();
					/* ********1 : sdk删除好友信息      ******** */
					deleteFriend(c);
					/* ********2 : 删除好友在群组更新成员列表信息      ******** */
					ContactInfo deleteContactInfo = mContactsMap.get(username);
					// User names starting with "@@" are treated here as groups. The name removed
					// from them is the signed-in user's own.
					if (username.startsWith("@@")) {
						String removed = mUserInfo.getUserName();
						HashMap<String, MemberBean> useridMemberMaps = deleteContactInfo.getUseridMemberMaps();
						if (useridMemberMaps != null && useridMemberMaps.size() > 0) {
							useridMemberMaps.remove(removed);
						}

						MemberBean memberBean = null;
						for (Iterator it = deleteContactInfo.getMemberList().iterator(); it.hasNext();) {
							memberBean = (MemberBean) it.next();
							if (TextUtils.equals(memberBean.getUserName(), removed)) {
								it.remove();
								break;
							}
						}

						HashMap<String, MemberBean> memberMaps = deleteContactInfo.getMemberMaps();
						if (memberMaps != null && memberMaps.size() > 0) {
							memberMaps.remove(removed);
						}
						mContactsMap.put(username, deleteContactInfo);
					}
					/* ********3 : 更新数据      ******** */
					// 上传联系人
					SearchProvider provider = new SearchProvider(mContext);
					provider.setOnProviderListener(mWeCharListener);
					provider.upLoadWeChatContact(mUserInfo.getUserName(), null, deleteContactInfo);
					/* ********4 : 判断当前导航群组，关闭导航（主动删除） ******** */
					// userName与终端存的相同，说明主动删除好友当前，关闭的导航群组的群
					ContactInfo wxGroupNaviContactInfo = OutCallNaviManager.getWxGroupNaviContactInfo();
					if (wxGroupNaviContactInfo != null) {
						String un = wxGroupNaviContactInfo.getUserName();
						AppUtils.writeTxtToFile("**********Wechat**********group navi contact info[" + wxGroupNaviContactInfo.toString());
						if (TextUtils.equals(un, username)) {
							// 主动删除群，关闭导航
							OutCallNaviManager.exitWxGroupNavi();
						}
					}
				}
				PopDialogManager.getInstance(mContext).addDialogID(22);
				PlatformManager.getInstance(mContext).getMessageListenerManager().onReceive(null, 2);
				break;
			// Like login success, a non-ContactInfo payload keeps the old user. onReceive and
			// onLoginUserUpdate run even when mUserInfo is null.
			case 34:
				AppUtils.writeTxtToFile("**********Wechat**********SDK : STATUS_USERINFO_UPDATED");
				if (data instanceof ContactInfo) {
					data = (ContactInfo) data;
					this.mUserInfo = (ContactInfo) data;
				}
				MessageListenerManager listenerManager = PlatformManager.getInstance(mContext).getMessageListenerManager();
				if (mUserInfo != null) {
					String updateNick = mUserInfo.getNickName();
					updateNick = StringUtil.emojiFormat(updateNick);
					mUserInfo.setNickName(updateNick);
					listenerManager.onSignStatus(mUserInfo);
				}
				listenerManager.onReceive(null, 2);
				listenerManager.onLoginUserUpdate(mUserInfo);
				break;
		}

	}

	/**
	 * Only message types 1, 2 and 3 are handled. The sender must be the signed-in user or a known
	 * contact, or the message is logged and dropped. A text message is dropped if it is empty
	 * either before or after "<br/>" removal; other types go on with empty content.
	 */
	private void notificationMessage(MsgInfo msgInfo) {
		int msgType = msgInfo.getMsgType();
		if (msgType == 1 || msgType == 2 || msgType == 3) {
			String content = msgInfo.getContent();
			String fromUserName = msgInfo.getFromUserName();
			ContactInfo fromUserInfo = getUserInfoByUserName(fromUserName);
			if (fromUserInfo == null) {
				AppUtils.writeTxtToFile("**********Wechat**********STATUS_HAVE_NEW_MSG，ABORT！！！ContactInfo is null（msg:"
						+ content + "）");
			} else {
				// 微信消息上浮
				contactStickTopInArray(fromUserInfo);

				// 消息内容emoji过滤
				content = StringUtil.emojiFormat(content);

				// 空文本消息不处理
				if (TextUtils.isEmpty(content) && msgType == 1) {
					return;
				}

				AppUtils.writeTxtToFile("**********Wechat**********msg : " + content);

				content = content.replace("<br/>", "");

				// 文本信息，去掉"<br/>"后为空的情况
				if (TextUtils.isEmpty(content) && msgType == 1) {
					return;
				}

				// Content that starts with the "{welink}-" prefix and contains a website is sent
				// down the voice path. The local type becomes 2, msgInfo is given marker type 2017
				// and a stream address built from the short URL, and its content is emptied. The
				// voice branch later checks this marker.
				if (content.startsWith("{welink}-")) {
					String shortUrl = StringUtil.getWebsite(content);
					if (!TextUtils.isEmpty(shortUrl)) {
						msgType = 2;
						msgInfo.setMsgType(2017);
						shortUrl = "https://service.example/welink/getInfor_stream?SpliceStream=true&shortUrl=" + shortUrl;
						msgInfo.setUrl(shortUrl);
						msgInfo.setContent("");
					}
				}

				// 消息发送者昵称
				String source = fromUserInfo.getNickName();
				source = StringUtil.emojiFormat(source);
				// 1 : 消息第一次保存原始来源
				String groupSource = "";
				// 2 : 若为群组；判断是否相同，若不同再次保存为群组消息，并记录群组ID
				String sourceId2 = msgInfo.getSayUserName();
				HashMap<String, MemberBean> memberMaps = fromUserInfo.getMemberMaps();
				if (memberMaps != null && memberMaps.containsKey(sourceId2)) {
					// 3 : 设置消息存储信息;
					MemberBean memberBean = memberMaps.get(sourceId2);
					if (memberBean != null) {
						String sayUserNickName = memberBean.getNickName();
						if (mContactsMap != null) {
							ContactInfo contactInfo = mContactsMap.get(sourceId2);
							if(contactInfo != null)
								sayUserNickName = contactInfo.getNickName();
						}
						groupSource = source;
						source = StringUtil.emojiFormat(sayUserNickName);
					}
				}
				// 4 : 设置消息存储信息;
				WeMessageBean wMessage = new WeMessageBean();
				wMessage.setId(msgInfo.getMsgId());
				wMessage.setSource(source);
				wMessage.setSourceGroup(groupSource);
				wMessage.setSourceId(fromUserName);
				wMessage.setSourceId2(sourceId2);
				wMessage.setDestinationId(msgInfo.getToUserName());
				wMessage.setContent(content);
				wMessage.setPlatform(0);
				wMessage.setCreatedTime(System.currentTimeMillis());
				wMessage.setStatus("1");
				// 保存消息当前选中模式
				boolean mute = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
				wMessage.setMute(mute);
				switch (msgType) {
					case 1 :
						// 5 : 文本类消息信息的存储;
						wMessage.setContentType(1);
						break;

					// Content is reset to msgInfo's raw content, which is empty for the marker
					// case. This branch always returns early, so the receive notice and receive
					// below do not run here: marker messages go to AudioCacheTask, and other voice
					// messages wait in mNotificationList until the SDK delivers their audio.
					case 2 :
						// 6 : 语音类消息信息的存储
						wMessage.setContentType(2);
						wMessage.setContent(msgInfo.getContent());
						wMessage.setExtra(msgInfo.getUrl());
						int type = msgInfo.getMsgType();
						if (type == 2017) {
							AudioCacheTask audioCacheTask = new AudioCacheTask(mContext);
							audioCacheTask.start(wMessage);
							return;
						} else {
							// 7 : 音频消息先储存到缓存列表
							mNotificationList.add(wMessage);
							// 8 : 向SDK发起请求,下载语音消息,并缓存信息
							WechatManager.getInstance(mContext).loadVoice(msgInfo);
						}
						return;
					// Coordinates are scaled down by one million: x = 116397128 gives 116.397128.
					// They are stored as "x:y", with Point.x first.
					case 3 :
						// 10 : 位置类消息内容存储;
						Point point = msgInfo.getPoint();
						if (point != null) {
							double dx = (double) point.x / (double) 1000000;
							double dy = (double) point.y / (double) 1000000;
							String position = dx + ":" + dy;
							wMessage.setDestination(position);
						}

						wMessage.setContent(content);
						// 11 : 保存微信消息地址，并格式化;
						String naviAddress = msgInfo.getAddress();
						AppUtils.writeTxtToFile("**********Wechat**********Address(" + naviAddress + ")");
						// The address and the POI name are each formatted with the same source and
						// group names, so location history entries show who shared them.
						naviAddress = StringUtil.locationHistoryFormat(source, groupSource, naviAddress);
						wMessage.setLocationAddress(naviAddress);
						// 12 : 保存微信位置名称，并格式化;
						naviAddress = msgInfo.getPoiname();
						AppUtils.writeTxtToFile("**********Wechat**********name(" + naviAddress + ")");
						naviAddress = StringUtil.locationHistoryFormat(source, groupSource, naviAddress);
						wMessage.setLocationName(naviAddress);
						AppUtils.writeTxtToFile("**********Wechat**********toNavi : address(" + content + ")" + "name(" + naviAddress + ")");
						wMessage.setContentType(3);
						wMessage.setExtra(msgInfo.getUrl());
						break;

					default :
						wMessage.setContentType(1);
						break;
				}
				// Only text and location messages reach this point; the receive notice is sent
				// before the bean is handed to PlatformManager.
				WLMuManager.getInstance(mContext).sendData(MainApplication.getInstance().toMsgReceive(0));
				// 14 : 接收消息;
				PlatformManager.getInstance(mContext).receive(wMessage);
			}
		}
	}

	/**
	 * For example, [A, B, C] with B as sender becomes [B, A, C]. A sender already first, or absent
	 * from the list, causes no change and no refresh. The object passed in is inserted in place of
	 * the list's own instance, and sortNum order is lost until the next contact load.
	 */
	public void contactStickTopInArray(ContactInfo contactInfo) {
		if (contactInfo != null) {
			String topUserName = contactInfo.getUserName();
			ContactInfo topContactInfo = mOriginalContacts.isEmpty() ? null : mOriginalContacts.get(0);
			if (topContactInfo != null) {
				String topUserNameInArray = topContactInfo.getUserName();
				if (TextUtils.equals(topUserName, topUserNameInArray)) {
					return;
				}
			}
			boolean remove = false;
			for (Iterator it = mOriginalContacts.iterator(); it.hasNext();) {
				ContactInfo indexContact = (ContactInfo) it.next();
				String indexUserName = indexContact.getUserName();
				if (TextUtils.equals(indexUserName, topUserName)) {
					it.remove();
					remove = true;
					break;
				}
			}
			if (remove) {
				mOriginalContacts.add(0, contactInfo);
				PlatformManager.getInstance(mContext).getMessageListenerManager().onRefresh(mOriginalContacts);
			}
		}
	}

	/**
	 * Takes out the first pending bean whose id equals msgId, or returns null if none matches.
	 * Null entries compare as an empty id.
	 */
	private WeMessageBean getNotificationMessage(MsgInfo msgInfo) {
		// 1 : 根据消息ID　msgId;获得当前语音消息
		String msgId = msgInfo.getMsgId();
		WeMessageBean weMessage = null;
		for (Iterator it = mNotificationList.iterator(); it.hasNext();) {
			WeMessageBean next = (WeMessageBean) it.next();
			String id = next != null ? next.getId() : "";
			if (TextUtils.equals(id, msgId)) {
				// 2 : 语音消息返回,并对缓存语音列表移除当前对象
				weMessage = next;
				it.remove();
				break;
			}
		}
		return weMessage;
	}

	/**
	 * Resets dedup and scan state, stops the SDK and any group share, and empties the pending
	 * voice messages and the contact list. The contact map keeps its entries until a later
	 * non-empty contact load replaces them.
	 */
	public void release() {
		this.mLastMsgId = null;
		this.mScanTipsFlag = false;
		Configs.isShowWXSendView = false;
		WechatManager.getInstance(mContext).stop();
		stopGroupShare();
		this.mQRLoginCallback = null;
		if (this.mNotificationList != null) {
			this.mNotificationList.clear();
		}
		if (this.mOriginalContacts != null) {
			this.mOriginalContacts.clear();
		}
		this.mUserInfo = null;
	}

	/**
	 * Stored contacts and CacheManager are cleared even when the message delete reports false.
	 * Callers pass 0, the platform value notificationMessage stores on each message.
	 */
	public void clearDatabase(int platform) {
		boolean clear = DatabaseManager.getInstance(mContext).getWeMessageDB().deleteByPlatform(platform);
		if (!clear)
			AppUtils.writeTxtToFile("**********WechatMsg**********database clear failure : wechat");
		DatabaseManager.getInstance(mContext).getWXContactDB().clearContact();
		CacheManager.clear();
	}

	/* ********************** 微信群组　位置分享逻辑 ********************** */
	@Override
	public void onGroupResponse(int status, Object data, String key) {
		// Each status is named in its log line. Contact payloads have their nickname
		// emoji-formatted before they are forwarded, and codes without a case are ignored.
		switch (status) {
			case 1: {
				AppUtils.writeTxtToFile("**********WechatGroupNavi**********SDK : STATUS_GROUP_LOC_TRACK");
				if (data instanceof List) {
					List<LocInfo> locList = (List<LocInfo>) data;
					// 更新组队信息
					PlatformManager.getInstance(mContext).getMessageListenerManager().onStatusGroupLocTrack(locList);
				}
				break;
			}
			case 2: {
				AppUtils.writeTxtToFile("**********WechatGroupNavi**********SDK : STATUS_GROUP_UPDATE_GROUP_INFO");
				if (data instanceof ContactInfo) {
					ContactInfo contactInfo = (ContactInfo) data;
					String nickName = contactInfo.getNickName();
					nickName = StringUtil.emojiFormat(nickName);
					contactInfo.setNickName(nickName);
					AppUtils.writeTxtToFile("**********WechatGroupNavi**********contactInfo : " + contactInfo.toString());
					PlatformManager.getInstance(mContext).getMessageListenerManager().onGroupInfoUpdate(contactInfo);
				}
				break;
			}
			case 3:
				AppUtils.writeTxtToFile("**********WechatGroupNavi**********SDK : STATUS_GROUP_LOC_SHARE_FAILED");
				PlatformManager.getInstance(mContext).getMessageListenerManager().onGroupLocShareFailed();
				break;
			case 4: {
				AppUtils.writeTxtToFile("**********WechatGroupNavi**********SDK : STATUS_GROUP_LOC_SHARE_STARTED");
				if (data instanceof ContactInfo) {
					ContactInfo contactInfo = (ContactInfo) data;
					String nickName = contactInfo.getNickName();
					nickName = StringUtil.emojiFormat(nickName);
					contactInfo.setNickName(nickName);
					AppUtils.writeTxtToFile("**********WechatGroupNavi**********contactInfo : " + contactInfo.toString());
					PlatformManager.getInstance(mContext).getMessageListenerManager().onGroupLocShareStarted(contactInfo);
				}
				break;
			}
			case 5:
				AppUtils.writeTxtToFile("**********WechatGroupNavi**********SDK : STATUS_GROUP_LOC_SHARE_ENDED");
				PlatformManager.getInstance(mContext).getMessageListenerManager().onGroupLocShareEnded();
				break;
			case 6:
				AppUtils.writeTxtToFile("**********WechatGroupNavi**********SDK : STATUS_GROUP_LOC_CREATEBID_FAILED");
				PlatformManager.getInstance(mContext).getMessageListenerManager().onGroupLocIdCreatedFailed();
				break;
			case 7:
				AppUtils.writeTxtToFile("**********WechatGroupNavi**********SDK : STATUS_GROUP_LOC_CREATEBID_SUCCESS");
				if (data instanceof List) {
					List<MemberBean> memberList = (List<MemberBean>) data;
					// Each member is logged on its own before the whole list is forwarded to
					// listeners.
					for (MemberBean memberBean : memberList) {
						AppUtils.writeTxtToFile("**********WechatGroupNavi**********member : " + memberBean.toString());
					}
					PlatformManager.getInstance(mContext).getMessageListenerManager().onGroupLocIdCreatedSuccess(memberList);
				}
				break;
		}

	}

	@Override
	public void onDeviceResponse(int what, Object deviceBean) {

	}

	/**
	 * The coordinates go to the SDK as they are, latitude first.
	 */
	public void updateLocWith(double lat, double lng) {
		AppUtils.writeTxtToFile("**********WechatGroupNavi**********updateLocWith（lat:" + lat + "lng:" + lng + "）");
		WechatManager.getInstance(mContext).updateLocWith(lat, lng);
	}

	/**
	 * 通过创建分享和获得分享信息一起进行显示
	 * 
	 * @param contactInfo
	 */
	public void showGroupWith(ContactInfo contactInfo) {
		AppUtils.writeTxtToFile("**********WechatGroupNavi**********show group with : 开始群组导航");
		// A null contact is only logged; nothing reaches the SDK.
		if (contactInfo == null) {
			AppUtils.writeTxtToFile("**********WechatGroupNavi**********contactInfo : contactInfo null！！！");
		} else {
			AppUtils.writeTxtToFile("**********WechatGroupNavi**********contactInfo[" + contactInfo.toString());
			WechatManager.getInstance(mContext).showGroupWith(contactInfo.getUserName());
		}
	}

	/* ********************* (1)WechatManager ·· to · (2)SDK(jar) ********************** */
	public void stopGroupShare() {
		// Also called from qrLogin and release, so it runs even when no share is active.
		AppUtils.writeTxtToFile("**********WechatGroupNavi**********stop group share : 关闭群组导航");
		WechatManager.getInstance(mContext).stopGroupShare();
	}

	public boolean isBindLogin() {
		return WechatManager.getInstance(mContext).isBindLogin();
	}

	public void createInviteCode(List<MemberBean> memberList) {
		WechatManager.getInstance(mContext).createInviteCode(memberList);
	}

	public void bindById(String id) {
		WechatManager.getInstance(mContext).bindById(id);
	}

	/**
	 * The listener is never called when no one is signed in or the head image URL is empty.
	 */
	public void getSignUserHeader(OnWechatImageListener onWechatImageListener) {
		AppUtils.writeTxtToFile("**********Wechat**********get header by sign user : " + (mUserInfo == null ? "" : mUserInfo.toString()));
		if (mUserInfo != null) {
			String headImgUrl = mUserInfo.getHeadImgUrl();
			if (!TextUtils.isEmpty(headImgUrl)) {
				WechatManager.getInstance(mContext).getImageByUrl(headImgUrl, onWechatImageListener);
			}
		}
	}

	public void getImageByUrl(String url, OnWechatImageListener onWechatImageListener) {
		AppUtils.writeTxtToFile("**********Wechat**********SDK : getImageByUrl");
		WechatManager.getInstance(mContext).getImageByUrl(url, onWechatImageListener);
	}

	/**
	 * Orders by sortNum ascending, using comparisons instead of subtraction so the result cannot
	 * overflow. Collections.sort is stable, so equal sortNums keep the map's iteration order.
	 */
	private class ContactComparator implements Comparator<ContactInfo> {
		@Override
		public int compare(ContactInfo c1, ContactInfo c2) {
			return c1.getSortNum() < c2.getSortNum() ? -1 : (c1.getSortNum() > c2.getSortNum() ? 1 : 0);
		}

	}

	/**
	 * Only successful responses (responseCode 0) to request code 18 are examined. The "code" field
	 * of the JSON body is logged, and a parse error is logged instead of thrown.
	 */
	private OnProviderListener mWeCharListener = new OnProviderListener() {

		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			if (responseCode != 0) {
				return;
			}

			switch (requestCode) {
				case 18 :
					try {
						String str = result.getResponseStr();
						int code = new JSONObject(str).getInt("code");
						Log.e("message", "mWeCharListener code:" + code);
					} catch (Exception e) {
						Log.e("message", "mWeCharListener Exception:" + e.getMessage());
					}

					break;
			}
		}

		@Override
		public void onReadResponse(int id, int requestId) {

		}

	};

}
