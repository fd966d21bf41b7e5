package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.QasResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.evrovan.speech.entity.SpeechSemResult;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses speech recognition results (Sogou semantic data and VUI drive results)
 * and routes recognised intentions to the matching voice-scene actions.
 */
public class AitalkParseData {
	private static List<Poi> vPois =null;
	private static List<PhoneContact> contacts = null;
	private static HashMap<String, ContactInfo> map_wechat_contacts = new HashMap<String, ContactInfo>();
	private static List<String> wechat_contacts_identifies = new ArrayList<String>();
	/**
	 * This list is cleared and refilled on each friend lookup, and the same instance is passed to
	 * loadWeChatChoice.
	 */
	private static List<ContactInfo> wechat_contacts = new ArrayList<ContactInfo>();
	
		public static void parseSougouData(Context context, SpeechSemResult speechSemResult) {
 			// With no semantic result at all, the generic not-supported handling runs instead of
 			// the spoken fallback used below for an empty or missing final_result.
 			if (speechSemResult.getSemanticResult() ==null) {//无识别结果
				Log.e("message", "nuull=="+SoundRecordManager.getSoundRecordManager().getCurScene());
				// 对于其他不支持的命令提示音
				dealNotSupportCommand();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(speechSemResult.getSemanticResult().toString());
					if (!jsonObject.isNull("final_result")) {
						JSONArray jsonArray = jsonObject.getJSONArray("final_result");
						if (jsonArray == null || jsonArray.length() == 0) {
							SoundRecordManager.getSoundRecordManager().playSceneData(
									AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
									null, 24);
						} else {
							// The dialogue status is updated only when there is at least one
							// candidate, before the intention is handled.
							WmAitalkManager.getInstance(context).aitalkDialogue.updateRecordStatus(1);
							// Only the first candidate in final_result is used; any others are
							// ignored.
							JSONObject json = new JSONObject(jsonArray.get(0).toString());
							SougouBean sougouBean = JSON.parseObject(json.toString(), SougouBean.class);
							if (sougouBean != null) {
								// The first recognised text replaces the bean's input; with no
								// content, the input parsed from JSON is kept.
								if (speechSemResult.getContent() != null && speechSemResult.getContent().size() > 0) {
									sougouBean.setInput((String) speechSemResult.getContent().get(0));
								}
								dealIntention(context, sougouBean);
							}else{
								SoundRecordManager.getSoundRecordManager().playSceneData(
										AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
										null, 24);
							}
						}
					}else{
						SoundRecordManager.getSoundRecordManager().playSceneData(
								AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
								null, 24);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
 
	
	/**
	 * 解析VUI识别结果，按当前场景分发打电话、发消息等操作
	 */
	public static void parseVUIData(Context context,QasResult obj) {
		// The current scene type decides whether this result starts a new lookup or retries one,
		// so the same flag can lead to different prompts.
		int currentSceneType = SoundRecordManager.getSoundRecordManager().getCurSceneType();
		DriveResult driveResult = obj.getDriveResult();
		// driveResult and its flag must be non-null; the flag is compared with fixed Chinese
		// keywords.
		String flag = driveResult.getFlag();
		int index = driveResult.getIndex();
		if (flag.equals("打电话")) {// 打电话
			switch (currentSceneType) {
			case 0:
			case 41:
				contacts = AppUtils.getCallContacts(driveResult.getName());
				int count = contacts.size();
				// This flag is set before the count check, so it is true even when no contact is
				// found.
				SoundRecordManager.getSoundRecordManager().isTelphoneScene = true;
				if (count == 0) {// 打电话找不到联系人
					SoundRecordManager.getSoundRecordManager().setCurScene(4);
					SoundRecordManager.getSoundRecordManager()
							.playSceneData(
									"没查到相关电话，请重新说呼叫某个号码或者呼叫某个联系人",
									null, 43);
					
				} else if (count == 1) {// 打电话找到只有一个联系人
					SoundRecordManager.getSoundRecordManager().setCurScene(5);
					PlayData playData = new PlayData();
					playData.setPhoneContact(contacts.get(0));
					if (!TextUtils.isEmpty(contacts.get(0).getName())) {
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"找到" + contacts.get(0).getName() + "的电话" + AppUtils.filterPhoneNumber(contacts.get(0).getNumber()) + "确认拨打吗？不需要请说取消",
								playData, 46);
					} else {
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"您要拨打的电话号码是" + AppUtils.filterPhoneNumber(contacts.get(0).getNumber()) + "确认拨打吗？",
								playData, 46);
					}
				} else {
					SoundRecordManager.getSoundRecordManager().setCurScene(6);
					// For example, 3 matches give the list title "找到3个结果" and the spoken question
					// about which of the 3 to call.
					String phoneResult="找到"+String.valueOf(contacts.size())+"个结果";
					WmAitalkManager.getInstance(context).aitalkDialogue.loadPhoneChoice(phoneResult,contacts);
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"找到" + contacts.size() + "个相关电话，您要呼叫第几个？",
							null, 51);
				}
				break;
			// Second attempt after a failed lookup: finding nothing again ends the call flow with
			// a closing prompt.
			case 43:
			case 44://打电话找不到联系人
				contacts = AppUtils.getCallContacts(driveResult.getName());
				SoundRecordManager.getSoundRecordManager().isTelphoneScene = true;
				int count1 = contacts.size();
				if (count1 == 0) {
					SoundRecordManager.getSoundRecordManager().setCurScene(4);
					SoundRecordManager.getSoundRecordManager().playSceneData("实在查不到相关电话，小新还能为您做什么？",
									null, 45);
				} else if (count1 == 1) {// 打电话找到只有一个联系人
					SoundRecordManager.getSoundRecordManager().setCurScene(5);
					PlayData playData = new PlayData();
					playData.setPhoneContact(contacts.get(0));
					if (!TextUtils.isEmpty(contacts.get(0).getName())) {
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"找到" + contacts.get(0).getName() + "的电话" +CommonUtil.filterPhoneNumber(contacts.get(0).getNumber()) + "确认拨打吗？不需要请说取消",
								playData, 46);
					} else {
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"找到" + CommonUtil.filterPhoneNumber(contacts.get(0).getNumber()) + "确认拨打吗？不需要请说取消",
								playData, 46);
					}
				} else {
					SoundRecordManager.getSoundRecordManager().setCurScene(6);
					String phoneResult="找到"+String.valueOf(contacts.size())+"个结果";
					WmAitalkManager.getInstance(context).aitalkDialogue.loadPhoneChoice(phoneResult,contacts);
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"找到" + contacts.size() + "个相关电话，您要呼叫第几个？",
							null, 51);
				}
			break;
			default:
				// 对于其他不支持的命令提示音
				SoundRecordManager.getSoundRecordManager().playSceneData(
						AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
						null, 24);
				break;
			}
		} else if (flag.equals("发消息")) {// 发消息
			switch (currentSceneType) {
			case 0:
			case 21:
			case 27:
			case 81:
			case 83:
			case 690:
			case 692:
			case 700:
			case 801:
			case 803:
				
				// A new send request always ends any pending WeChat reply scene.
				if(SoundRecordManager.getSoundRecordManager().isWXReplyScene){
					SoundRecordManager.getSoundRecordManager().isWXReplyScene = false;
				}
				
				
				
				PlayData playData = new PlayData();
				playData.setDriveResult(driveResult);
				// Not connected and not logged in gets a plain prompt; connected but not logged in
				// keeps the drive result in playData for the QR-code login scene.
				if (!Configs.isConnectCar && !OutRecordingManager.isWXLogin(context)) {
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"您还未登录微信，请先连接车机登录微信后再尝试吧",
							null, 28);
					
				} else if (Configs.isConnectCar && !OutRecordingManager.isWXLogin(context)) {
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"您还没有登录微信，请先扫描二维码登录吧",
							playData, 362);
				} else {
					map_wechat_contacts = PlatformManager.getInstance(context).getWebWXPlatform().getContactsMap();
					// The identifier list from the last lookup is emptied first; if the message
					// carries no WeChat object, the loop finds nothing and the not-found prompt
					// plays.
					if (wechat_contacts_identifies != null && wechat_contacts_identifies.size() > 0) {
						wechat_contacts_identifies.clear();
					}
					if (obj.getWechatMessageObject() != null) {
						wechat_contacts_identifies = obj.getWechatMessageObject().getContactIdList();
					}
					wechat_contacts.clear();
					// Identifiers with no entry in the WeChat contact map are skipped, so the
					// count can be lower than the number of identifiers.
					for (String contacts : wechat_contacts_identifies) {// 按标识查找好友
						if (map_wechat_contacts.containsKey(contacts)) {
							ContactInfo contactInfo = map_wechat_contacts.get(contacts);
							wechat_contacts.add(contactInfo);
						}
					}
					int count = wechat_contacts.size();
					SoundRecordManager.getSoundRecordManager().isWeChatSendScene = true;
					if (count == 0) {
						SoundRecordManager.getSoundRecordManager().setCurScene(15);
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"没有找到相关好友，请重新说发消息给某人",
								null, 701);
					} else if (count == 1) {
						SoundRecordManager.getSoundRecordManager().setCurScene(16);
						String phoneResult="找到"+String.valueOf(count) + "个好友";
						WmAitalkManager.getInstance(context).aitalkDialogue.loadWeChatChoice(phoneResult,wechat_contacts);
						
						playData.setContactInfo(wechat_contacts.get(0));
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"找到好友" + wechat_contacts.get(0).getNickName() + ",确认发消息吗？",
								playData, 705);
					} else {
						SoundRecordManager.getSoundRecordManager().setCurScene(17);
						String phoneResult="找到"+String.valueOf(count) + "个好友";
						WmAitalkManager.getInstance(context).aitalkDialogue.loadWeChatChoice(phoneResult,wechat_contacts);
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"找到" + count + "个相关好友，您要发消息给第几个？",
								null, 710);		
					}
				}
				break;
			// Retry of a failed friend lookup; unlike the first attempt, it does not set
			// isWeChatSendScene and does not check WeChat login.
			case 701:
			case 702:
				map_wechat_contacts = PlatformManager.getInstance(context).getWebWXPlatform().getContactsMap();
				if (wechat_contacts_identifies != null && wechat_contacts_identifies.size() > 0) {
					wechat_contacts_identifies.clear();
				}
				if (obj.getWechatMessageObject() != null) {
					wechat_contacts_identifies = obj.getWechatMessageObject().getContactIdList();
				}
				wechat_contacts.clear();
				for (String contacts : wechat_contacts_identifies) {// 按标识查找好友
					if (map_wechat_contacts.containsKey(contacts)) {
						ContactInfo contactInfo = map_wechat_contacts.get(contacts);
						wechat_contacts.add(contactInfo);
					}
				}
				int count2 = wechat_contacts.size();
				if (count2 == 0) {
					SoundRecordManager.getSoundRecordManager().setCurScene(15);
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"实在找不到好友，小新还能为您做什么？",
							null, 704);
				} else if (count2 == 1) {
					SoundRecordManager.getSoundRecordManager().setCurScene(16);
					String phoneResult="找到"+String.valueOf(count2)+"个好友";
					WmAitalkManager.getInstance(context).aitalkDialogue.loadWeChatChoice(phoneResult,wechat_contacts);
					playData = new PlayData();
					playData.setContactInfo(wechat_contacts.get(0));
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"找到好友" + wechat_contacts.get(0).getNickName() + ",确认发消息吗？",
							playData, 705);
				} else {
					SoundRecordManager.getSoundRecordManager().setCurScene(17);
					String phoneResult="找到"+String.valueOf(count2)+"个好友";
					WmAitalkManager.getInstance(context).aitalkDialogue.loadWeChatChoice(phoneResult,wechat_contacts);
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"找到" + count2 + "个相关好友，您要发消息给第几个？",
							null, 710);
				}
				
				break;
			// While a single friend is awaiting confirmation, another send request is ignored.
			case 705:
				break;
				
			default:
				// 对于其他不支持的命令提示音
				SoundRecordManager.getSoundRecordManager().playSceneData(
						AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
						null, 24);
				break;
			}
		} else if (flag.equals("未知")) {// 未知
			switch (index) {
			case 131:
				PlayData playData = new PlayData();
				playData.setDriveResult(driveResult);
				if (!Configs.isConnectCar && !OutRecordingManager.isWXLogin(context)) {
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"您还未登录微信，请先连接车机登录微信后再尝试吧",
							null, 28);
					
				} else if (Configs.isConnectCar && !OutRecordingManager.isWXLogin(context)) {
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"您还没有登录微信，请先扫描二维码登录吧",
							playData, 362);
				}else if(OutCallNaviManager.getWxGroupNaviContactInfo() == null || (OutCallNaviManager.getWxGroupNaviContactInfo() != null && OutRecordingManager.getCurrentPageIndex(context) != 20001)){
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"您要发给谁？您可以说发消息给小王",
							playData, 690);
				}else if(OutCallNaviManager.getWxGroupNaviContactInfo() != null && OutRecordingManager.getCurrentPageIndex(context) == 20001){
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"请说出您想发送的内容", null, 186);
				}
				else{
					SoundRecordManager.getSoundRecordManager().playSceneData(
							AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
							null, 24);
				}
				break;

			default:
				// 对于其他不支持的命令提示音
				SoundRecordManager.getSoundRecordManager().playSceneData(
						AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
						null, 24);
				break;
			}
		}else{
			// 对于其他不支持的命令提示音
			SoundRecordManager.getSoundRecordManager().playSceneData(
					AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
					null, 24);
		}
		
	}
	
	/**
	 * 对于不同的意图进行区别对待
	 * 
	 * @param sougouBean
	 */
	private static void dealIntention(Context context, SougouBean sougouBean) {
		// Quit is checked first, so it works on every page whatever the page supports; getCmd is
		// read only for INSTRUCTION intentions.
		if (sougouBean.getIntention().equals("INSTRUCTION")
				&& sougouBean.getCmd().equals("quit")) {// 若是退出指令到此处理
			dealQuitAitalk(context);// 处理退出语音对话逻辑
		} else if(!isSupportCommandsState(sougouBean)) {// 不被当前页面支持,提示无操作
			dealNotSupportCommand();// 对于其他不支持的命令提示音
		} else if (!isSupportNotConnectCar(sougouBean)) {//不支持没有连接车机
			SoundRecordManager.getSoundRecordManager().playSceneData("主人，暂不支持该指令，请连接车机后再试试", null, 24);
		}else {// 对于指令的处理到此处
			dealAllCommand(context, sougouBean);// 处理所有语音对话逻辑
		}
	}

}
