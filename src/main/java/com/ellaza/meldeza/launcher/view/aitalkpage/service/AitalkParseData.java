/*
 * Routes speech results to spoken replies and app actions for the voice dialogue. parseSougouData
 * turns the first entry of a semantic JSON result into a SougouBean. dealIntention filters that
 * bean by the current scene and the car connection, and dealAllCommand passes it to one parse
 * method per intention; parseVUIData handles DriveResult flags for calling and sending messages.
 * Almost every path ends in SoundRecordManager.playSceneData with a prompt, an optional PlayData
 * and a number that later handlers match against getCurSceneType. Static lists of phone contacts,
 * message contacts and POIs are filled by one utterance and read by the next select or yes
 * command, so the search must run before the follow-up that uses it.
 */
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
import com.ellaza.meldeza.launcher.bean.PhoneContact;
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
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import android.content.Intent;
import android.net.Uri;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import java.util.Iterator;

/**
 * Parses speech recognition results (Sogou semantic data and VUI drive results)
 * and routes recognised intentions to the matching voice-scene actions.
 * Static helpers that filter parsed SougouBean commands by car connection and current scene, and
 * play the quit prompt for the current module.
 * Handles replies to unsupported voice commands and dispatches recognised
 * voice intentions to their parsers.
 * 解析change data
 * @packageName com.ellaza.meldeza.launcher.view.aitalkpage.service
 * Parses speech-recognition results into voice prompts and scene changes. All state is static, so
 * the lists below carry over from one parse to a later confirmation until they are replaced.
 * Static handlers that turn one parsed SougouBean into a spoken reply through
 * SoundRecordManager.playSceneData. Each branch plays at most one reply, or starts a search.
 * These are static helpers that turn a parsed voice result into spoken prompts and playback
 * requests.
 * @description 解析接收的语音各种关键字
 * Static helper with no instance state. Each recognised command builds fresh PlayData and
 * DriveResult objects, so nothing is shared between calls.
 * Maps a parsed voice command to the scene sound played for it.
 * Turns a parsed voice result and the shared POI list into spoken prompts and on-screen choices.
 */
public class AitalkParseData {
	/**
	 * POI results of the last map search, never more than 20. parseSmapData assigns a new list
	 * only when the response text is non-null, so an older list survives otherwise. dealNaviScene,
	 * the select handler for types 172, 175 and 176, the yes handler for 169 and 171, and the
	 * distance, price and rate filters all read it by position.
	 */
	private static List<Poi> vPois =null;//地图定位poi列表
	/**
	 * Phone contacts offered by the last call request, filled by parseVUIData from
	 * AppUtils.getCallContacts or by parseTelephone with one contact built from a spoken number.
	 * dealInstructiontoSelect indexes it with the spoken 1-based option and dealInstructiontoYes
	 * reads element 0, so it must hold at least one entry while those types are current.
	 */
	private static List<PhoneContact> contacts = null;//拨打电话联系人列表
	/**
	 * Contact id to ContactInfo lookup. Every send-message request replaces it with the platform's
	 * getContactsMap, and it is used only to resolve the ids in wechat_contacts_identifies.
	 */
	private static HashMap<String, ContactInfo> map_wechat_contacts = new HashMap<String, ContactInfo>();
	/**
	 * Contact ids delivered with a send-message request. A non-empty list is cleared first, then
	 * replaced by getContactIdList when the request carries a message object; without one it is
	 * left cleared and no friend is found.
	 */
	private static List<String> wechat_contacts_identifies = new ArrayList<String>();
	/**
	 * Resolved contacts for the current send-message dialogue, in id order, with ids missing from
	 * the map skipped. Element 0 backs the single-friend confirmation (types 705 and 708), and the
	 * spoken option indexes it in types 710, 713 and 715.
	 */
	private static List<ContactInfo> wechat_contacts = new ArrayList<ContactInfo>();//微信联系人列表
	
		/**
		 * Entry point for semantic results. A missing semantic result goes to
		 * dealNotSupportCommand, which words the retry by scene; a result without usable
		 * final_result entries gets the generic no-support reply with type 24. Otherwise only the
		 * first entry becomes a SougouBean and reaches dealIntention.
		 */
		public static void parseSougouData(Context context, SpeechSemResult speechSemResult) {
 			if (speechSemResult.getSemanticResult() ==null) {//无识别结果
				// Logs the scene number at which the empty result arrived, under the tag message.
				Log.e("message", "nuull=="+SoundRecordManager.getSoundRecordManager().getCurScene());
				// 对于其他不支持的命令提示音
				dealNotSupportCommand();
			} else {
				try {
					// The semantic result is turned into text with toString and reparsed with
					// org.json, so its string form must be JSON; otherwise the JSONException below
					// ends the call without a reply.
					JSONObject jsonObject = new JSONObject(speechSemResult.getSemanticResult().toString());
					// isNull is true both when final_result is absent and when it is JSON null;
					// both cases get the generic reply in the else branch.
					if (!jsonObject.isNull("final_result")) {
						JSONArray jsonArray = jsonObject.getJSONArray("final_result");
						// An empty array gets the same generic reply as a missing one; only a
						// non-empty array reaches dealIntention.
						if (jsonArray == null || jsonArray.length() == 0) {
							SoundRecordManager.getSoundRecordManager().playSceneData(
									AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
									null, 24);
						} else {
							// Record status 1 is set before the bean is built, so it applies
							// whether or not a bean results.
							WmAitalkManager.getInstance(context).aitalkDialogue.updateRecordStatus(1);
							// Only element 0 of final_result is used; further candidates are
							// ignored.
							JSONObject json = new JSONObject(jsonArray.get(0).toString());
							// fastjson maps the entry's fields onto SougouBean; a null bean falls
							// back to the generic reply.
							SougouBean sougouBean = JSON.parseObject(json.toString(), SougouBean.class);
							if (sougouBean != null) {
								// The first recognised text replaces the bean's input.
								// parseTelephone, parseWechat and parseMessage later pass this
								// input to searchProvider, and parseChat matches it against a
								// phrase list, so the full utterance matters there, not only the
								// parsed fields.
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
					// Malformed JSON is only printed; no reply is played for it.
					e.printStackTrace();
				}
			}
		}
 
	
	/**
	 * 解析VUI识别结果，按当前场景分发打电话、发消息等操作
	 */
	public static void parseVUIData(Context context,QasResult obj) {
		// Dispatch uses the scene type from getCurSceneType, not the scene number, together with
		// the DriveResult flag. obj and its DriveResult must be non-null, and the flag must be
		// non-null because equals is called on it.
		int currentSceneType = SoundRecordManager.getSoundRecordManager().getCurSceneType();
		DriveResult driveResult = obj.getDriveResult();
		String flag = driveResult.getFlag();
		// index is only consulted for the unknown flag, where 131 selects the send-message
		// prompts.
		int index = driveResult.getIndex();
		// Call request (flag 打电话). The contact search by spoken name leads to one of three
		// outcomes: no match, one match or several. Types 0 and 41 are a first attempt; 43 and 44
		// are the retry after a miss.
		if (flag.equals("打电话")) {// 打电话
			switch (currentSceneType) {
			case 0:
			case 41:
				// contacts is replaced here and kept for the follow-up: type 46 confirms
				// contacts.get(0) and type 51 picks by number. getCallContacts must not return
				// null, since size is read next.
				contacts = AppUtils.getCallContacts(driveResult.getName());
				int count = contacts.size();
				// The telephone flag is set for every outcome, before the count is examined.
				SoundRecordManager.getSoundRecordManager().isTelphoneScene = true;
				if (count == 0) {// 打电话找不到联系人
					// Scene 4 is one of the two scenes where isSupportCommandsState lets a new
					// call with a name or number through, so the user can simply say another name;
					// type 43 sends the next result into the retry case below.
					SoundRecordManager.getSoundRecordManager().setCurScene(4);
					SoundRecordManager.getSoundRecordManager()
							.playSceneData(
									"没查到相关电话，请重新说呼叫某个号码或者呼叫某个联系人",
									null, 43);
					
				} else if (count == 1) {// 打电话找到只有一个联系人
					// Scene 5 admits only yes and no among instructions. The 46 reply waits for
					// that answer, and dealInstructiontoYes case 46 announces the call to
					// contacts.get(0).
					SoundRecordManager.getSoundRecordManager().setCurScene(5);
					PlayData playData = new PlayData();
					playData.setPhoneContact(contacts.get(0));
					// A contact without a name is announced by its number alone, with shorter
					// wording that leaves out the cancel hint.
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
					// Several matches: loadPhoneChoice shows the list and scene 6 admits no and
					// select, so the next spoken number reaches dealInstructiontoSelect case 51.
					// Example: three matches give the heading 找到3个结果, and option 2 then picks
					// contacts.get(1).
					SoundRecordManager.getSoundRecordManager().setCurScene(6);
					String phoneResult="找到"+String.valueOf(contacts.size())+"个结果";
					WmAitalkManager.getInstance(context).aitalkDialogue.loadPhoneChoice(phoneResult,contacts);
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"找到" + contacts.size() + "个相关电话，您要呼叫第几个？",
							null, 51);
				}
				break;
			// Retry after a miss: the same search runs, but a second miss ends the call flow with
			// type 45 instead of asking again.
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
					// This retry path formats numbers with CommonUtil.filterPhoneNumber, while the
					// first attempt above uses AppUtils.filterPhoneNumber.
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
			// Any other scene type refuses the call request with a random no-support reply, type
			// 24.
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
				
				// isWXReplyScene is reset before a new send dialogue begins; the test only skips
				// the write when it is already false.
				if(SoundRecordManager.getSoundRecordManager().isWXReplyScene){
					SoundRecordManager.getSoundRecordManager().isWXReplyScene = false;
				}
				
				
				
				// This PlayData carries the DriveResult; it goes with the scan-to-login reply
				// (362) and, once the contact is added, with the single-friend confirmation (705).
				PlayData playData = new PlayData();
				playData.setDriveResult(driveResult);
				// Login gate: without a car connection and without login the user is told to
				// connect first (type 28, no PlayData); connected but logged out gets the scan
				// reply with type 362. Only a logged-in session resolves contacts.
				if (!Configs.isConnectCar && !OutRecordingManager.isWXLogin(context)) {
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"您还未登录微信，请先连接车机登录微信后再尝试吧",
							null, 28);
					
				} else if (Configs.isConnectCar && !OutRecordingManager.isWXLogin(context)) {
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"您还没有登录微信，请先扫描二维码登录吧",
							playData, 362);
				} else {
					// The contact map is fetched again on each request, so the lookup reflects the
					// platform's map at this moment.
					map_wechat_contacts = PlatformManager.getInstance(context).getWebWXPlatform().getContactsMap();
					// Only a non-empty list needs clearing before it is replaced.
					if (wechat_contacts_identifies != null && wechat_contacts_identifies.size() > 0) {
						wechat_contacts_identifies.clear();
					}
					// Without a message object the ids stay cleared and the count below is 0.
					if (obj.getWechatMessageObject() != null) {
						wechat_contacts_identifies = obj.getWechatMessageObject().getContactIdList();
					}
					// The result list is rebuilt from scratch and ids missing from the map are
					// dropped, so the count can be lower than the number of ids. Example: ids a, b
					// and c with only a and c in the map give two friends, and the list prompt
					// says 2.
					wechat_contacts.clear();
					for (String contacts : wechat_contacts_identifies) {// 按标识查找好友
						if (map_wechat_contacts.containsKey(contacts)) {
							ContactInfo contactInfo = map_wechat_contacts.get(contacts);
							wechat_contacts.add(contactInfo);
						}
					}
					int count = wechat_contacts.size();
					// Set before branching, so the flag holds for all three outcomes.
					SoundRecordManager.getSoundRecordManager().isWeChatSendScene = true;
					if (count == 0) {
						// Scene 15 admits only no among instructions; the next send-message result
						// arrives with type 701 and is handled by the retry case below.
						SoundRecordManager.getSoundRecordManager().setCurScene(15);
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"没有找到相关好友，请重新说发消息给某人",
								null, 701);
					} else if (count == 1) {
						// One friend: it is still shown in the choice list, and playData now
						// carries both the DriveResult and the ContactInfo; yes in type 705 reads
						// wechat_contacts.get(0).
						SoundRecordManager.getSoundRecordManager().setCurScene(16);
						String phoneResult="找到"+String.valueOf(count) + "个好友";
						WmAitalkManager.getInstance(context).aitalkDialogue.loadWeChatChoice(phoneResult,wechat_contacts);
						
						playData.setContactInfo(wechat_contacts.get(0));
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"找到好友" + wechat_contacts.get(0).getNickName() + ",确认发消息吗？",
								playData, 705);
					} else {
						// Several friends: scene 17 admits no and select, so the spoken option
						// reaches dealInstructiontoSelect case 710, which indexes wechat_contacts
						// with it.
						SoundRecordManager.getSoundRecordManager().setCurScene(17);
						String phoneResult="找到"+String.valueOf(count) + "个好友";
						WmAitalkManager.getInstance(context).aitalkDialogue.loadWeChatChoice(phoneResult,wechat_contacts);
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"找到" + count + "个相关好友，您要发消息给第几个？",
								null, 710);		
					}
				}
				break;
			// Retry after no friend was found. The login gate is not repeated here, and a second
			// miss gives up with type 704.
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
				// count2 plays the role count plays in the first attempt: 0, 1 or more friends.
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
					// playData is declared by the earlier case of this switch and is not
					// initialised on this path, so a new object is assigned; unlike the first
					// attempt it carries no DriveResult.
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
			// Type 705 is already waiting for yes or no about one friend; a further send-message
			// result there plays nothing.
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
				// The PlayData with the DriveResult goes with the scan-to-login reply and the
				// recipient question 690.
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
		// quit is checked before both filters, so it works in every scene and regardless of the
		// car connection. The scene filter runs before the connection filter: a command failing
		// the first gets the scene-specific retry wording from dealNotSupportCommand, one failing
		// only the second gets a fixed reply with type 24. getIntention must be non-null, and
		// getCmd is read only for INSTRUCTION.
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



    /**
     * Leaves the module in front: the module name picks a DriveResult index and a type that travel
     * in the PlayData with the leaving prompt. For most modules the pair is the same one
     * dealCloseApp uses, for example 2021 with 502. The module name must be non-null because
     * equals is called on it.
     */
    private static void dealQuitAitalk(Context context) {
        String mModuleName = SoundRecordManager.getSoundRecordManager().getCurModuleName();

        PlayData mPlayData = new PlayData();
        DriveResult driveResult = new DriveResult();
        // Example: module MeldeZaViolation gives index 2013 and type 533.
        if (mModuleName.equals("MeldeZaViolation")) {
            driveResult.setIndex(2013);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出违章查询", mPlayData, 533);
        }else if (mModuleName.equals("MeldeZaAppStore")) {
            driveResult.setIndex(151);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出应用商店", mPlayData, 530);
        }else if (mModuleName.equals("MeldeZaMusic")) {
            driveResult.setIndex(221);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出酷我音乐", mPlayData, 536);
        }else if (mModuleName.equals("MeldeZaSOHU")) {
            driveResult.setIndex(2021);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出搜狐视频", mPlayData, 502);
        }else if (mModuleName.equals("MeldeZaXMLY")) {
            driveResult.setIndex(2031);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出喜马拉雅", mPlayData, 504);
        }else if (mModuleName.equals("MeldeZaKaoLaBook")) {
            driveResult.setIndex(2041);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉听书", mPlayData, 506);
        }else if (mModuleName.equals("MeldeZaKaoLaStar")) {
            driveResult.setIndex(2043);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉娱乐", mPlayData, 508);
        }else if (mModuleName.equals("MeldeZaKaoLaNews")) {
            driveResult.setIndex(2045);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉资讯", mPlayData, 512);
        }else if (mModuleName.equals("MeldeZaKaoLaMusic")) {
            driveResult.setIndex(2047);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉音乐", mPlayData, 510);
        }else if (mModuleName.equals("MeldeZaTUHU")) {
            driveResult.setIndex(2061);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出途虎养车", mPlayData, 514);
        }else if (mModuleName.equals("MeldeZaFUNSHION")) {
            driveResult.setIndex(2072);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出风行视频", mPlayData, 524);
        }else if (mModuleName.equals("MeldeZaETCP")) {
            driveResult.setIndex(2092);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出ETCP", mPlayData, 518);
        }else if (mModuleName.equals("MeldeZaYOUKU")) {
            driveResult.setIndex(2102);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出优酷", mPlayData, 520);
        }else if (mModuleName.equals("MeldeZaAIRSTEWARD")) {
            driveResult.setIndex(2082);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出航空管家", mPlayData, 516);
        }else if (mModuleName.equals("MeldeZaIQIYI")) {
            driveResult.setIndex(2112);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出爱奇艺", mPlayData, 526);
        }else if (mModuleName.equals("MeldeZaZHUANGJIA")) {
            driveResult.setIndex(2122);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出桩家", mPlayData, 522);
        }else if (mModuleName.equals("newsreader")) {
            driveResult.setIndex(2132);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出网易新闻", mPlayData, 528);
        }
        else if (mModuleName.equals("MeldeZaNews")) {
            // MeldeZaNews and MeldeZaDianping use the small indexes 78 and 84 instead of the 2000
            // range used for the other modules.
            driveResult.setIndex(78);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出新闻", mPlayData, 127);
        }else if (mModuleName.equals("MeldeZaDianping")) {
            driveResult.setIndex(84);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出点评", mPlayData, 147);
        }
        else {
            // Any other module, including an empty name, gets a random line from
            // COMMAND_GIDELANGUAGE_EXITAITALK with type 28 and no PlayData.
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_EXITAITALK), null, 28);
        }
    }
    /**
     * 未连接车机时，过滤列表中的打开应用指令和特定播放状态下的播放指令
     */
    private static boolean isSupportNotConnectCar(SougouBean sougouBean) {
        boolean is_support = true;
        // With a car connection every command passes; the checks below apply only when
        // disconnected.
        if (!Configs.isConnectCar) {
            // 如果是打开App类型
            if ("APP".equals(sougouBean.getIntention())) {
                // Apps named in COMMAND_FILTER_OPEN_APP need the car; the bean's name is matched
                // exactly as the recogniser delivered it.
                if (AitalkConstants.COMMAND_FILTER_OPEN_APP.contains(sougouBean.getName())) {
                    is_support = false;
                }

            } else if ("PLAYER".equals(sougouBean.getIntention())) {
                // Player commands are refused while QPlayUtil.recordMusicPlay is 3.
                if(QPlayUtil.recordMusicPlay == 3){
                    is_support = false;
                }

            }
        }
        return is_support;
    }
    /**
     * 唤醒活落在某种情况下的语音过滤后先支持的语音
     */
    private static boolean isSupportCommandsState(SougouBean sougouBean) {
        // true means the command is allowed; each case below only switches it to false for the
        // scene numbers it lists. The dialogue flows set these scene numbers, for example 5 after
        // one call candidate and 17 after several message contacts. Scenes a case does not list,
        // including 0 for most intentions, allow the command.
        boolean mIsFilterCommands = true;
        // 按意图和当前场景编号决定是否支持该指令
        switch (sougouBean.getIntention()) {
            // Weather and encyclopedia questions are refused during any dialogue scene 1 to 17 and
            // allowed otherwise.
            case "WEATHER":
            case "BAIKE":
                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        mIsFilterCommands = false;
                        break;
                }
                break;
            case "TELEPHONE":
                // getCmd must be non-null for a telephone intention. A call is split by what it
                // carries: neither name nor number, or at least one of them.
                if (sougouBean.getCmd().equals("call")) {
                    // No name and no number: a hotline call is refused in scenes 1 to 17, and with
                    // no hotline either the call is allowed in every scene.
                    if (TextUtils.isEmpty(sougouBean.getName()) && TextUtils.isEmpty(sougouBean.getTelnumber())) {
                        if (!TextUtils.isEmpty(sougouBean.getTelhotline())) {
                            switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    mIsFilterCommands = false;
                                    break;
                            }
                        }

                        // This break leaves the whole intention switch, so the view check below is
                        // never reached for a call command.
                        break;
                    } else {
                        // A call with a name or number is refused in every dialogue scene except 4
                        // and 14, where the user is being asked whom to call. Example: in scene 4
                        // after a failed search, a call with a new name passes and starts a new
                        // search.
                        switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 15:
                            case 16:
                            case 17:
                                mIsFilterCommands = false;
                                break;
                        }
                        break;
                    }

                }
                // Viewing calls is refused in scenes 1 to 17; other telephone commands are allowed
                // in every scene.
                if (sougouBean.getCmd().equals("view")) {
                    switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            mIsFilterCommands = false;
                            break;
                    }
                }
                break;
            case "INSTRUCTION":


                // Instructions are limited to what each scene is waiting for. Scenes not listed
                // allow every instruction, and quit never arrives here because dealIntention
                // handles it first.
                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    // Scene 0 refuses only close_tts and allows all other instructions.
                    case 0:
                        if (sougouBean.getCmd().equals("close_tts")) {
                            mIsFilterCommands = false;
                        }
                        break;
                    // Scenes 1, 4, 14 and 15 wait for a new search, name or request, so no is the
                    // only instruction allowed.
                    case 1:
                    case 4:
                    case 14:
                    case 15:
                        if (!sougouBean.getCmd().equals("no")) {
                            mIsFilterCommands = false;
                        }
                        break;
                    // Confirmation scenes, such as 5 after one call candidate and 16 after one
                    // message contact, allow yes and no.
                    case 2:
                    case 5:
                    case 8:
                    case 9:
                    case 10:
                    case 13:
                    case 16:
                        if (!sougouBean.getCmd().equals("no") && !sougouBean.getCmd().equals("yes")) {
                            mIsFilterCommands = false;
                        }

                        break;
                    // List scenes 3, 6 and 17 follow several POIs, call candidates or message
                    // contacts, and allow no and select.
                    case 3:
                    case 6:
                    case 17:
                        if (!sougouBean.getCmd().equals("no") && !sougouBean.getCmd().equals("select")) {
                            mIsFilterCommands = false;
                        }
                        break;
                    // Scene 7 offers two providers, so select passes only with option 1 or 2.
                    // Example: option 3 is refused and the user gets the scene 7 retry wording
                    // from dealNotSupportCommand.
                    case 7:
                        if (!sougouBean.getCmd().equals("no")) {
                            if (!sougouBean.getCmd().equals("select") || (sougouBean.getOption() != 1 && sougouBean.getOption() != 2)) {
                                mIsFilterCommands = false;
                            }
                        }
                        break;
                    // Scenes 11 and 12 show paged lists, so paging is allowed along with no and
                    // select.
                    case 11:
                    case 12:
                        if (!sougouBean.getCmd().equals("no") && !sougouBean.getCmd().equals("select")
                                && !sougouBean.getCmd().equals("previous_page") && !sougouBean.getCmd().equals("next_page")) {
                            mIsFilterCommands = false;
                        }
                        break;
                }
                break;
            // A map search is refused in scenes 2 and 4 to 17; it is allowed in scene 1, where the
            // user is asked to search again, in scene 3 with its POI list, and outside dialogues.
            case "SMAP":

                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        mIsFilterCommands = false;
                        break;
                }
                break;
            // Every other intention is refused during scenes 1 to 17.
            default:
                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        mIsFilterCommands = false;
                        break;
                }
        }
        return mIsFilterCommands;
    }


    // Replies to a command that is not understood, depending on the current scene and scene type.
    private static void dealNotSupportCommand(){
        // Two-level lookup: the scene number picks the dialogue family, and curScene, which holds
        // the scene type, picks the step. A first miss asks the user to rephrase and moves to a
        // retry type; a miss in the retry type gives up or repeats. Example: scene 5 with type 46
        // asks for confirm or cancel and moves to 49; a further miss in 49 ends with type 45.
        int curScene = SoundRecordManager.getSoundRecordManager().getCurSceneType();
        switch (SoundRecordManager.getSoundRecordManager().getCurScene()){
            // Navigation family, scenes 1 to 3: 164 follows no result, 169 a single-POI
            // confirmation and 172 a POI list, each with its own retry type.
            case 1:
            case 2:
            case 3:
                switch (curScene){
                    case 164:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说去哪儿、搜索哪儿", null, 165);
                        break;
                    case 165:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 167);
                        break;
                    case 169:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 171);
                        break;
                    case 171:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 167);
                        break;
                    case 172:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条", null, 176);
                        break;
                    case 175:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 178);
                        break;
                    case 176:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 178);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Call family, scenes 4 to 6: 43 follows no match, 46 a single-contact confirmation
            // and 51 a contact list.
            case 4:
            case 5:
            case 6:
                switch (curScene){
                    case 43:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说呼叫某个号码或者呼叫某个联系人", null, 44);
                        break;
                    case 44:
                        SoundRecordManager.getSoundRecordManager().playSceneData("实在查不到相关电话，小新还能为您做什么？", null, 45);
                        break;
                    case 46:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 49);
                        break;
                    case 49:
                        SoundRecordManager.getSoundRecordManager().playSceneData("实在查不到相关电话，小新还能为您做什么？", null, 45);
                        break;
                    case 51:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条", null, 58);
                        break;
                    case 54:
                    case 58:
                        SoundRecordManager.getSoundRecordManager().playSceneData("实在查不到相关电话，小新还能为您做什么？", null, 59);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 7 is the provider choice started by parseTelephone for a hotline call.
            case 7:
                switch (curScene){
                    case 601:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 604);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 8 comes from the exit-navigation confirmation (187) in dealCloseApp.
            case 8:
                switch (curScene){
                    case 187:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 190);
                        break;
                    case 190:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧，关闭语音请说“再见”", null, 191);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 9 comes from the clear-route confirmation (261) in parseNavinstruction.
            case 9:
                switch (curScene){
                    case 261:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 264);
                        break;
                    case 264:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧，关闭语音请说“再见”", null, 265);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 10 comes from the install question (114) in dealOpenApp or searchMusic.
            case 10:
                switch (curScene){
                    case 114:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 117);
                        break;
                    case 117:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧，关闭语音请说“再见”", null, 118);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 11 is the news item choice (121) set in dealInstructiontoSelect.
            case 11:
                switch (curScene){
                    case 121:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条或翻页", null, 124);
                        break;
                    case 124:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 125);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 12 is the MeldeZaDianping item choice (141) set in dealInstructiontoSelect.
            case 12:
                switch (curScene){
                    case 141:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条或翻页", null, 144);
                        break;
                    case 144:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 145);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 13 uses types 1 and 4; the second miss reports that navigation was cancelled,
            // with type 5.
            case 13:
                switch (curScene){
                    case 1:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 4);
                        break;
                    case 4:
                        SoundRecordManager.getSoundRecordManager().playSceneData("指令不正确，导航已取消", null, 5);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scene 14 is the call entry prompt (41) from parseTelephone.
            case 14:
                switch (curScene){
                    case 41:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说呼叫某个号码或者呼叫某个联系人", null, 42);
                        break;
                    case 42:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 45);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Message family, scenes 15 to 17: 700 and 701 wait for a recipient, 705 for a
            // confirmation and 710 for a pick from the friend list.
            case 15:
            case 16:
            case 17:
                switch (curScene){
                    case 702:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 703);
                        break;
                    case 700:
                    case 701:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说发消息给小王", null, 702);
                        break;

                    case 708:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 709);
                        break;
                    case 705:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 708);
                        break;
                    case 710:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几个", null, 715);
                        break;
                    case 713:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 714);
                        break;
                    case 715:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 716);
                        break;
                    default:
                        // Unlike the other families, an unknown step here draws from
                        // COMMAND_GIDELANGUAGE_NORECORD.
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NORECORD), null, 24);
                        break;
                }
                break;
            // Scene 0 and any scene beyond 17 get the generic reply.
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }


    /**
     * Reads the scene type, module name and package name once and passes them to the handler for
     * the intention. The instruction, weather, encyclopedia and map handlers use the scene type;
     * the music and player handlers need the package name to ask the foreground app to exit.
     */
    private static void dealAllCommand(Context context, SougouBean sougouBean) {
        String intention = sougouBean.getIntention();
        int sceneType = SoundRecordManager.getSoundRecordManager().getCurSceneType();
        String mModuleName = SoundRecordManager.getSoundRecordManager().getCurModuleName();
        String mPackageName = SoundRecordManager.getSoundRecordManager().getmCurrPackageName();
        // intention is known to be non-null because dealIntention already compared it.
        switch (intention) {
            case "INSTRUCTION":
                parseInstruction(context, sougouBean, sceneType, mModuleName);
                break;
            case "WEATHER"://天气
                parseWeather(context, sougouBean, sceneType);
                break;
            case "MUSIC":
                parseMusicData(context, sougouBean, mModuleName, mPackageName);
                break;
            case "PLAYER":
                parsePlayerData(context, sougouBean, mModuleName, mPackageName);
                break;
            case "APP":
                parseAppData(context, sougouBean, mModuleName);
                break;
            case "TELEPHONE"://电话
                parseTelephone(context, sougouBean);
                break;
            case "NAVI_INSTRUCTION"://导航
                parseNavinstruction(context, sougouBean);
                break;
            case "CONTACTS":
                parseContactsData(context, sougouBean);
                break;
            case "ALARM"://闹钟
                parseAlarm(context, sougouBean);
                break;
            case "NEWS"://新闻
                parseNews(context, sougouBean, mModuleName);
                break;
            // The search response must be parsed into vPois before dealNaviPoiScene reads it, so
            // the order of these two calls matters.
            case "SMAP":
                parseSmapData(context, sougouBean);
                dealNaviPoiScene(context, sougouBean, sceneType);
                break;
            case "SETTING"://设置
                parseSetting(context, sougouBean);
                break;
            case "WECHAT"://微信
                parseWechat(context, sougouBean);
                break;
            case "MESSAGE"://短信
                parseMessage(context, sougouBean);
                break;
            // Stock, traffic restriction and calendar answers arrive ready-made in the bean, so
            // one handler speaks all three.
            case "STOCK"://股票
            case "TRAFFIC_RESTRICTION"://限行
            case "CALENDAR"://日历
                parseSTC(sougouBean);
                break;
            case "JOKE"://讲笑话
                parseJoke(sougouBean);
                break;
            case "BAIKE"://百科
                parseBaike(context, sougouBean, sceneType);
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }



    /**
     * yes, no and select depend on the type the dialogue is waiting in; paging, favourites and
     * collection depend on the module in front; the rest reply the same everywhere. cmd is
     * non-null here because dealIntention compared it with quit.
     */
    private static void parseInstruction(Context context, SougouBean sougouBean, int currentSceneType, String mModuleName) {
        switch (sougouBean.getCmd()) {
            case "yes"://是--确定
                dealInstructiontoYes(currentSceneType);
                break;
            case "no"://否--取消
                dealInstructiontoNo(context,currentSceneType);
                break;
            case "select"://选择第几个
                dealInstructiontoSelect(context, sougouBean, currentSceneType,mModuleName);
                break;
            case "previous"://上一个
                DriveResult driveResultPre = new DriveResult();
                driveResultPre.setIndex(62);//传递上一个给不同的模块，不同模块去对应指令【上一步】【上一个】
                dealPreOrNextCommand(context, mModuleName, driveResultPre);
                break;
            case "next"://下一个
                DriveResult driveResultNext = new DriveResult();
                driveResultNext.setIndex(61);//传递下一个给不同的模块，不同模块去对应指令【下一步】【下一个】
                dealPreOrNextCommand(context, mModuleName, driveResultNext);
                break;
            // Page commands go only to the MeldeZaNews and MeldeZaDianping modules, with index 24
            // for the previous page and 25 for the next; the dialogue is dismissed before the
            // broadcast.
            case "previous_page"://上一页
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(24);
                if (mModuleName.equals("MeldeZaNews")){
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, driveResult, 1);
                }else if (mModuleName.equals("MeldeZaDianping")) {
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.DIANPING_COMMAND_SEND", null, driveResult, 1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "next_page"://下一页
                DriveResult driveResult1 = new DriveResult();
                driveResult1.setIndex(25);
                if (mModuleName.equals("MeldeZaNews")) {
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, driveResult1, 1);
                } else if (mModuleName.equals("MeldeZaDianping")) {
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.DIANPING_COMMAND_SEND", null, driveResult1, 1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "open_homepage"://打开主页
                // Page index 1 counts as the home page only while the module is MeldeZaHome. In
                // that case only a reply is spoken, with null PlayData. Otherwise index 114
                // travels in the PlayData with the prompt.
                if (mModuleName.equals("MeldeZaHome") && OutRecordingManager.getCurrentPageIndex(context) == 1) {//当前为主页
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5f53\u524d\u5df2\u662f\u4e3b\u9875\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5e2e\u5fd9\u7684\uff0c\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                } else {
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(114);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5373\u5c06\u8fd4\u56de\u4e3b\u9875", mPlayData, 204);
                }
                break;
            // MeldeZaDianping opens its own favourites with index 15; elsewhere index 175 opens
            // the general favourites with type 273.
            case "open_favorite"://打开收藏
                if (mModuleName.equals("MeldeZaDianping")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(15);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6253\u5f00\u6211\u7684\u6536\u85cf\uff0c\u8bf7\u67e5\u770b", mPlayData,150);
                } else {//所有
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(175);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6253\u5f00\u6536\u85cf\u5939", mPlayData, 273);
                }
                break;
            // Collecting works only inside MeldeZaDianping, with index 74 and type 153.
            case "collect"://收藏
                if (mModuleName.equals("MeldeZaDianping")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(74);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6536\u85cf", mPlayData, 153);
                } else {//所有
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            // Help opens with index 191 and type 355 in every module.
            case "help"://打开帮助
                PlayData mPlayData = new PlayData();
                DriveResult driveResult2 = new DriveResult();
                driveResult2.setIndex(191);
                mPlayData.setDriveResult(driveResult2);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5e2e\u52a9\u5df2\u6253\u5f00", mPlayData, 355);
                break;
            // While the map can zoom further, the dialogue closes without a spoken reply and the
            // map zooms; at the limit a reply plays with type 269. parseNavinstruction repeats the
            // same logic for its zoom commands.
            case "zoom_in"://放大
                if (!OutCallNaviManager.isZoomLevelMax()){
                    SoundRecordManager.getSoundRecordManager().dismiss();
                    OutCallNaviManager.zoomInMap();
                }else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u6307\u4ee4\u4e0d\u652f\u6301\uff0c\u5f53\u524d\u5730\u56fe\u5df2\u4e3a\u6700\u5927", null, 269);
                }
                break;
            case "zoom_out"://缩小
                if (!OutCallNaviManager.isZoomLevelMin()){
                    SoundRecordManager.getSoundRecordManager().dismiss();
                    OutCallNaviManager.zoomOutMap();
                }else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u6307\u4ee4\u4e0d\u652f\u6301\uff0c\u5f53\u524d\u5730\u56fe\u5df2\u4e3a\u6700\u5c0f", null,269);
                }
                break;
            // Only route_condition is handled; an empty or other item ends without any reply.
            case "open_tts"://打开播报设置
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    switch (sougouBean.getItem()) {
                        case "route_condition"://路况播报
                            SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6253\u5f00\u8def\u51b5\u64ad\u62a5", null, 282);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "close_tts"://关闭播报设置
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    switch (sougouBean.getItem()) {
                        case "route_condition"://路况播报
                            SoundRecordManager.getSoundRecordManager().playSceneData("\u8def\u51b5\u64ad\u62a5\u5df2\u5173\u95ed", null, 283);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Configs.isLogin chooses between switching to the login screen (index 200, type 359)
            // and a reply with type 0 and no PlayData.
            case "login"://登入
                if (!Configs.isLogin) {
                    PlayData mData = new PlayData();
                    DriveResult driveResultTem = new DriveResult();
                    driveResultTem.setIndex(200);
                    mData.setDriveResult(driveResultTem);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u81f3\u767b\u5f55\u754c\u9762", mData,359);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u60a8\u5df2\u767b\u5f55\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5e2e\u5fd9\u7684\uff1f\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                }
                break;
            // Registration mirrors login, with index 202 and type 360.
            case "register"://注册
                if (!Configs.isLogin) {
                    PlayData mData = new PlayData();
                    DriveResult driveResultTem = new DriveResult();
                    driveResultTem.setIndex(202);
                    mData.setDriveResult(driveResultTem);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u754c\u9762\uff0c\u8bf7\u70b9\u51fb\u53f3\u4e0a\u89d2\u6309\u94ae\u8fdb\u884c\u6ce8\u518c", mData, 360);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u60a8\u5df2\u6ce8\u518c\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5e2e\u5fd9\u7684\uff1f\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                }
                break;
            // Feedback opens with index 207 and type 368 in every module.
            case "feedback"://打开反馈
                PlayData mData = new PlayData();
                DriveResult dataDriverTem = new DriveResult();
                dataDriverTem.setIndex(207);
                mData.setDriveResult(dataDriverTem);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u81f3\u53cd\u9988\u754c\u9762\uff0c\u8bf7\u624b\u52a8\u8f93\u5165\u60a8\u7684\u610f\u89c1", mData, 368);
                break;
            // open handles only speech_setting (index 197, type 364); an empty item and any other
            // item both get the generic reply, unlike open_tts, which stays silent.
            case "open":
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    switch (sougouBean.getItem()) {
                        case "speech_setting" ://语音设置
                            PlayData mData2 = new PlayData();
                            DriveResult dataDriverTem2 = new DriveResult();
                            dataDriverTem2.setIndex(197);
                            mData2.setDriveResult(dataDriverTem2);
                            SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u5230\u8bed\u97f3\u8bbe\u7f6e\u754c\u9762", mData2,364);
                            break;
                        default:
                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                            break;
                    }
                }else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            // Nothing here changes the wake setting directly; only the reply is played, with type
            // 373 here and 374 for wake_off.
            case "wake_on"://打开语音唤醒
                //开启语音唤醒
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5f00\u542f\u5524\u9192\uff0c\u60a8\u53ef\u4ee5\u8bf4\u201c\u4f60\u597d\u5c0f\u65b0\u201d\u5524\u8d77\u8bed\u97f3", null, 373);
                break;
            case "wake_off"://关闭语音唤醒
                //关闭语音唤醒
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5173\u95ed\u5524\u9192\uff0c\u82e5\u60f3\u518d\u6b21\u4f7f\u7528\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u5f00\u542f", null, 374);
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    /**
     * Sends previous or next (index 62 or 61) to the module in front, dismissing the dialogue
     * first. MeldeZaNews gets it through sendDiscernResult; the modules listed below get it
     * through sendOrderApp with their own action. Other modules hear the no-support reply.
     */
    private static void dealPreOrNextCommand(Context context, String mModuleName, DriveResult driveResultPre) {
        // MeldeZaNews is checked first and uses the news action, as the page commands do.
        if (mModuleName.equals("MeldeZaNews")) {
            WmAitalkManager.getInstance(context).dismiss();
            WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, driveResultPre, 1);
        } else {
            // lastData is just the index, 62 or 61, repeated as the first sendOrderApp argument.
            int lastData = driveResultPre.getIndex();
            if (mModuleName.equals("MeldeZaViolation")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.VIOLATION_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaBook")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_BOOK_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaXMLY")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.XMLY_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaStar")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaNews")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_NEWS_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaMusic")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_MUSIC_COMMAND_SEND", driveResultPre, 1);
            } else {
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
            }
        }
    }



	/**
	 * 处理用户选择序号对应的操作
	 * 
	 * @param context
	 * @param sougouBean
	 * @param curScene
	 * @param mModuleName
	 */
	private static void dealInstructiontoSelect(Context context,
			SougouBean sougouBean, int curScene, String mModuleName) {
		// curScene holds the scene type passed on by parseInstruction. Types that expect a number
		// pick from contacts, vPois or wechat_contacts with a 1-based option; types that expect a
		// name or a yes/no answer treat select as a miss and step to their retry type.
		switch (curScene) {
		// Call entry and no-match steps expect a name, so a number means the user is asked again
		// with type 44.
		case 41:
		case 43:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"请重新说一下，您可以说呼叫某个号码或者呼叫某个联系人",
							null, 44);
			break;
		case 44:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"小新没听懂，请重新再说一遍吧",
							null , 45);
			break;
		// Type 46 expects yes or no; a selection moves to the retry type 49, and a selection there
		// gives up with 45.
		case 46:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"请重新说一下，您可以说确认或取消",
							null, 49);
			break;
		case 49:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"小新没听懂，请重新再说一遍吧",
							null , 45);
			break;
		// Type 51 follows the call list. option is 1-based: with three contacts, options 1 to 3
		// map to indexes 0 to 2 and 0 or 4 is out of range. A valid pick plays type 53 with the
		// contact in the PlayData; an invalid one moves to 54 for one more try.
		case 51: {
			int contactSize = contacts.size();
			int value = sougouBean.getOption();
			if (value <= contactSize && value > 0) {
				PhoneContact phoneContact2 = contacts.get(value - 1);
				PlayData playData = new PlayData();
				playData.setPhoneContact(phoneContact2);
				SoundRecordManager.getSoundRecordManager().playSceneData(
						"您已选择第" + value + "个，即将为您拨打"
								+ CommonUtil.filterPhoneNumber(phoneContact2.getNumber()), playData,
						53);
			} else {
				SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"选择超出范围，请重新说第几个",
								null , 54);
			}
			break;
		}
		// Second chance after an out-of-range pick; another bad number gives up with type 55.
		case 54:
		case 58: {
			int contactSize2 = contacts.size();
			int value1 = sougouBean.getOption();
			if (value1 <= contactSize2 && value1 > 0) {
				PhoneContact phoneContact2 = contacts.get(value1 - 1);
				PlayData playData = new PlayData();
				playData.setPhoneContact(phoneContact2);
				SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"您已选择第" + value1
										+ "个，即将呼叫"
										+ CommonUtil.filterPhoneNumber(phoneContact2.getNumber()), playData,
										53);
			} else {
				SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"选择超出范围，还有什么需要帮忙的？",
								null, 55);
			}
			break;
		}
		// POI list pick, checked against vPois with the same 1-based rule; the chosen POI travels
		// in the PlayData with type 174, and the prompt names its brief alias and address.
		case 172: {
			int poitmp = sougouBean.getOption();
			int smicroPoiSize = vPois.size();
			if (poitmp <= smicroPoiSize && poitmp > 0) {
				Poi poi1 = vPois.get(poitmp - 1);
				PlayData playData4 = new PlayData();
				playData4.setPoi(vPois.get(poitmp - 1));
				SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"您已选择了第" + poitmp + "个，" 
										+ poi1.getBriefalias()
										+ "，位于"+ poi1.getAddress() 
										+ "，即将开始导航", playData4,
										174);
			} else {
				SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"抱歉，选择超过范围，请重新说第几个",
								null, 175);
			}
			break;
		}
		// Retry after an out-of-range POI pick; a second bad number ends with type 178.
		case 175:
		case 176: {
			int selectValue = sougouBean.getOption();
			int poiListSize = vPois.size();
			if (selectValue <= poiListSize && selectValue > 0) {
				Poi poi1 = vPois.get(selectValue - 1);
				PlayData playData4 = new PlayData();
				playData4.setPoi(vPois.get(selectValue - 1));
				SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"您已选择了第" + selectValue + "个，" 
										+ poi1.getBriefalias()
										+ "，位于"+ poi1.getAddress() 
										+ "，即将开始导航", playData4, 
										174);
			} else {
				SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"选择超范围，还有什么需要帮忙的？",
								null, 178);
			}

			break;
		}
		// Provider choice offered by parseTelephone's hotline path: options 1 and 2 play types 602
		// and 603; any other number plays the retry 604.
		case 601:
			int selectItemValue1=sougouBean.getOption();
			if(selectItemValue1==1){
				SoundRecordManager
				.getSoundRecordManager()
				.playSceneData(
						"即将接通大陆救援",
						null, 602);
			}else if(selectItemValue1==2){
				SoundRecordManager
				.getSoundRecordManager()
				.playSceneData(
						"即将接通远盟康健",
						null, 603);
			}else{
				SoundRecordManager
				.getSoundRecordManager()
				.playSceneData("小新没听懂，请重新再说一遍吧",
						null , 604);
			}
			break;
		// Send-message steps that expect a name or a yes/no answer treat a number as a miss and
		// move to their retry types.
		case 700:
		case 701:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"请重新说一下，您可以说发消息给小王",
							null, 702);
			break;
		case 702:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"实在找不到好友，小新还能为您做什么？",
							null, 703);
			break;
		case 705:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"请重新说一下，您可以说确认或取消",
							null, 708);
			break;
		case 708:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							"小新没听懂，请重新再说一遍吧",
							null, 709);
			break;
		// Pick from the friend list by 1-based option; the chosen ContactInfo travels with type
		// 712, which asks for the message text.
		case 710: {
			int selectItemValue2=sougouBean.getOption();
			int contactSize4=wechat_contacts.size();
			if(selectItemValue2<=contactSize4 && selectItemValue2>0){
				ContactInfo contactInfo2=wechat_contacts.get(selectItemValue2-1);
				PlayData data2=new PlayData();
				data2.setContactInfo(contactInfo2);
				SoundRecordManager.getSoundRecordManager().
				playSceneData("您已选择第"+selectItemValue2+"个，请说出您想发送的内容", data2, 712);
			}else{
				SoundRecordManager.getSoundRecordManager().
				playSceneData("选择超出范围，请重新说第几个", null, 713);
			}
			break;
		}
		// Retry of the friend pick; a second out-of-range number ends with type 714.
		case 713:
		case 715: {
			int selectItemValue=sougouBean.getOption();
			int contactSize3=wechat_contacts.size();
			if(selectItemValue<=contactSize3 && selectItemValue>0){
				ContactInfo contactInfo1=wechat_contacts.get(selectItemValue-1);
				PlayData data1=new PlayData();
				data1.setContactInfo(contactInfo1);
				SoundRecordManager.getSoundRecordManager().
				playSceneData("您已选择第"+selectItemValue+"个，请说出您想发送的内容", data1, 712);
			}else{
				SoundRecordManager.getSoundRecordManager().
				playSceneData("选择超出范围，还有什么需要帮忙的？", null, 714);
			}
			break;
		}
		// Outside the listed types, the module in front decides what a number means.
		default:
			// News lists allow options 1 to 4, passed as the DriveResult name string, so option 3
			// becomes "3". Out of range, a first miss sets scene 11 and plays type 121; a miss
			// while already in 121 gives up with 123.
			if (mModuleName.equals("MeldeZaNews")) {
				DriveResult driveResult=new DriveResult();
				int option = sougouBean.getOption();
				if (option <=4 && option > 0) {
					PlayData data2 = new PlayData();
					driveResult.setName("" + option);
					data2.setDriveResult(driveResult);
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"即将为您播报第" + option + "条新闻", data2, 
							122);
				} else {
					if(curScene==121){
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"选择仍超出范围，还有什么需要帮忙的？", null,123);
					}else{
						SoundRecordManager.getSoundRecordManager().setCurScene(11);
						SoundRecordManager.getSoundRecordManager().playSceneData("仅支持4条以内的选择，您要听第几条？查看更多新闻请说翻页或上一页", null, 121);
					}
					
				}
			} else if (mModuleName.equals("MeldeZaDianping")) {
				DriveResult driveResult=new DriveResult();
				int option_num = sougouBean.getOption();
				if (option_num <= 4 && option_num > 0) {
					PlayData data1 = new PlayData();
					driveResult.setName("" + option_num);
					data1.setDriveResult(driveResult);
					SoundRecordManager.getSoundRecordManager().playSceneData("您已选择第" + option_num + "条，详情请查看点评",
							data1, 142);
				} else {
					if(curScene==141){
						SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"选择仍超出范围，还有什么需要帮忙的？",
								null, 143);
					}else{
						// isDianpingScene is set together with scene 12, whose filter lets the
						// next select and page commands through.
						SoundRecordManager.getSoundRecordManager().isDianpingScene=true;
						SoundRecordManager.getSoundRecordManager().setCurScene(12);
						SoundRecordManager.getSoundRecordManager()
								.playSceneData("没有找到这一条哦，请重新选择第几条，查看更多请说翻页或上一页", null, 141);
					}
					
				}
			} else if("MeldeZaViolation".equals(mModuleName)) {	//违章模块选择第几条时处理的逻辑
				//关闭语音回话框
				WmAitalkManager.getInstance(context).dismiss();
				// The violation module receives Integer.MAX_VALUE as the index after the dialogue
				// is dismissed; the spoken option is not part of the DriveResult.
				DriveResult driveResult=new DriveResult();
				driveResult.setIndex(Integer.MAX_VALUE);
				WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.VIOLATION_COMMAND_SEND", null,driveResult,1);
			}else{
				SoundRecordManager
				.getSoundRecordManager()
				.playSceneData(
						AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
						null, 24);
			}
			break;
		}
	}

	/**
	 * 处理用户说“取消”
	 * 
	 * @param context
	 * @param curScene
	 */
	private static void dealInstructiontoNo(Context context,int curScene) {
		// Cancel replies keyed by scene type. Each dialogue's steps share one reply and one
		// follow-up type, for example every message step from 700 to 715 ends with 707. Types
		// outside the list get the generic reply, and no shared list is cleared here.
		switch (curScene) {
		// Navigation confirmation types 1 and 4 end with a cancelled-navigation reply and type 3.
		case 1:
		case 4:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"导航已取消", null, 3);
			break;
		case 21:
		case 27:
		case 690:
		case 692:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已为您取消，还有什么需要帮忙的？", null,
					691);
			break;
		// Call entry types 41 and 42 and the call steps 43 to 49 share follow-up type 48, while
		// list steps 51 to 58 use 52.
		case 41:
		case 42:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消拨打电话，还什么需要帮忙的？", null,
					48);
			break;
		case 43:
		case 44:
		case 46:
		case 49:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消呼叫，还什么需要帮忙的？", null,
					48);
			break;
		case 51:
		case 54:
		case 56:
		case 58:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消呼叫，还什么需要帮忙的？", null,
					52);
			break;
		// Download question from dealOpenApp or searchMusic (114) and its retry (117).
		case 114:
		case 117:	//qq音乐下载
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消下载QQ音乐，还有什么需要帮忙的？关闭语音请说“再见”", null,
					116);
			break;
		case 121:
		case 124:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消，还有什么需要帮忙的？", null,
					126);
			break;
		case 141:
		case 144:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消，还有什么需要帮忙的？", null,
					146);
			break;
		// Navigation search steps 164 to 171 end with 168, and list steps 172 to 179 with 173.
		case 164:
		case 165:
		case 169:
		case 171:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已为您取消，还有什么需要帮忙的？", null,
					168);
			break;
		case 172:
		case 175:
		case 176:
		case 179:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已为您取消，还有什么需要帮忙的？", null,
					173);
			break;
		case 187:
		case 190:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已为您取消，还有什么需要帮忙的？关闭语音请说再见", null,
					189);
			break;
		case 222:
		case 225:
		case 227:
		case 228:
		case 229:
		case 230:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已为您取消，还有什么需要帮忙的？", null,
					224);
			break;
		case 251:
		case 252:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消选择，还有什么需要帮忙的？", null,
					254);
			break;
		case 261:
		case 264:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已为您取消，还有什么需要帮忙的？关闭语音请说再见", null,
					263);
			break;
		// Address query steps 300 to 311 share the reply with type 301.
		case 300:
		case 303:
		case 307:
		case 309:
		case 310:
		case 311:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消地址查询，还有什么需要帮忙的？", null,
					301);
			break;
		case 601://紧急救援--上一级动作指令
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已取消救援，还有什么需要帮忙的？",null,
					605);
			break;
		case 700:	//微信消息
		case 701:
		case 702:
		case 705:
		case 708:
		case 710:
		case 713:
		case 715:
			SoundRecordManager.getSoundRecordManager().playSceneData(
					"已为您取消，还什么需要帮忙的？", null,
					707);
			break;
		default:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
							null, 24);
			break;
		}
	}



    /**
     * Confirmations keyed by scene type; only the call, navigation and message cases read the
     * shared lists. The call confirmation sends no PlayData; its prompt carries only the contact
     * name and number.
     */
    private static void dealInstructiontoYes(int scene) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();
        switch (scene) {
            case 1:
            case 4:
                recordManager.playSceneData("即将为您导航", null, 2);
                break;
            case 114:
            case 117:
                recordManager.playSceneData("即将跳转到应用商店，请点击下载", null, 115);
                break;
            case 46:
            case 49:
                // contacts must hold at least one entry here; it was set when the single-contact
                // confirmation 46 was offered, by parseVUIData or parseTelephone. A null or empty
                // name becomes an empty string, so the prompt reads the number alone.
                String contanctName = contacts.get(0).getName();
                if (TextUtils.isEmpty(contanctName)) {
                    contanctName = "";
                }
                recordManager.playSceneData("即将打电话给" + contanctName + CommonUtil.filterPhoneNumber(contacts.get(0).getNumber()), null, 47);
                break;
            case 187:
            case 190:
                recordManager.playSceneData("即将退出导航", null, 188);
                break;
            case 169:
            case 171:
                // vPois.get(0) is the single POI that was offered at type 169.
                PlayData navData = new PlayData();
                navData.setPoi(vPois.get(0));
                recordManager.playSceneData("即将为您导航", navData, 170);
                break;
            case 261:
            case 264:
                recordManager.playSceneData("即将删除路线", null, 262);
                break;
            case 705:
            case 708:
                PlayData wechatPlayData = new PlayData();
                DriveResult driveResult = new DriveResult();
                // Uses the first friend, the only one when the single-friend confirmation 705 was
                // offered; index 110 goes with it.
                wechatPlayData.setContactInfo(wechat_contacts.get(0));
                driveResult.setIndex(110);//决定在语音界面 的展示

                wechatPlayData.setDriveResult(driveResult);
                Configs.currentContactInfo = null;//对全局 contactinfo 赋空值

                recordManager.playSceneData("请说出您想发送的内容", wechatPlayData, 706);
                break;
            default:
                recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    /**
     * Weather answers arrive ready-made in the bean. Types 0, 27 and 83 treat the question as
     * fresh, and a missing answer moves to 81; in 81 a second missing answer gives up with 82.
     */
    private static void parseWeather(Context mContext, SougouBean sougouBean, int scene) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();
        switch (scene) {
            case 0:
            case 27:
            case 83:
                if (sougouBean.getAnswer() != null) {
                    String answers = sougouBean.getAnswer();
                    // The answer is shown in the dialogue as a RESPONSE before it is spoken with
                    // type 83 and the extra false argument.
                    WmAitalkManager.getInstance(mContext).showDistResult(Dialogue.Type.RESPONSE, answers);
                    recordManager.playSceneData(answers, null,
                            83, false);
                } else {
                    recordManager.playSceneData("没查到相关天气，您还想查哪儿的？", null,
                            81);
                }
                break;
            case 81:
                if (sougouBean.getAnswer() != null) {
                    String answers = sougouBean.getAnswer();
                    WmAitalkManager.getInstance(mContext).showDistResult(Dialogue.Type.RESPONSE, answers);
                    recordManager.playSceneData(answers, null,
                            83, false);
                } else {
                    recordManager.playSceneData("找不到相关天气信息，还需要小新为您做些什么呢？", null,
                            82);
                }
                break;
            default:
                recordManager.playSceneData(
                        AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                        null, 24);
                break;
        }
    }

    /**
     * Flattens the search response into vPois. datas holds either group objects with a poiData
     * array or plain POI objects; both kinds are parsed with fastjson, in order, until 20 POIs are
     * collected. Example: datas [{poiData:[a,b]}, c] gives [a, b, c].
     */
    private static void parseSmapData(Context mContext, SougouBean sougouBean) {
        String json_poi_result = sougouBean.getResponde();
        try {
            // A null response leaves the previous vPois untouched.
            if (json_poi_result != null) {
                JSONObject jsonObject = new JSONObject(sougouBean.getResponde());
                // vPois is replaced before parsing, so a JSONException part way leaves the POIs
                // parsed so far, and a response without poiResults leaves an empty list.
                vPois = new ArrayList<Poi>();
                if (!jsonObject.isNull("poiResults")) {
                    JSONObject poiResults = jsonObject.getJSONObject("poiResults");
                    if (poiResults != null) {
                        if (!poiResults.isNull("datas")) {
                            JSONArray datas = poiResults.getJSONArray("datas");
                            if (datas != null && datas.length() != 0) {
                                // The outer loop over datas and the inner loop over poiData share
                                // the 20-entry cap.
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject jsobject = (JSONObject) datas.get(i);
                                    if (!jsobject.isNull("poiData")) {
                                        JSONArray poidatas = jsobject.getJSONArray("poiData");
                                        if (poidatas != null && poidatas.length() != 0) {
                                            for (int j = 0; j < poidatas.length(); j++) {
                                                // return ends the whole method at 20 entries, so 25
                                                // candidates give the first 20.
                                                if (vPois.size() >= 20) {
                                                    return;
                                                }
                                                String poiItem = poidatas.get(j).toString();
                                                Poi poi = JSON.parseObject(poiItem, Poi.class);
                                                vPois.add(poi);
                                                System.out.println("6666666666666有子节点poi == " + poi.toString());
                                            }
                                        }
                                    } else {
                                        if (vPois.size() >= 20) {
                                            return;
                                        }
                                        String poiItems = datas.get(i).toString();
                                        Poi poii = JSON.parseObject(poiItems, Poi.class);
                                        vPois.add(poii);
                                        System.out.println("6666666666666无子节点poi == " + poii.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first non-empty field in the order number, name, hotline, call type, and otherwise
     * asks whom to call. The number, rescue and fallback paths set a dialogue scene; the name path
     * hands the input to searchProvider instead.
     */
    private static void parseTelephone(Context mContext, SougouBean sougouBean) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();
        if (!TextUtils.isEmpty(sougouBean.getTelnumber())) {//telnumber
            // Scene 5 and the flag are set before the prompt, so the next utterance is filtered as
            // a yes/no confirmation.
            SoundRecordManager.getSoundRecordManager().isTelphoneScene = true;//电话场景
            SoundRecordManager.getSoundRecordManager().setCurScene(5);//打电话
            PlayData mData = new PlayData();
            PhoneContact mContact = new PhoneContact();
            String phoneNum = sougouBean.getTelnumber();
            mContact.setNumber(phoneNum);
            mData.setPhoneContact(mContact);
            // contacts is replaced by a one-entry list so dealInstructiontoYes case 46 can read
            // the number from contacts.get(0).
            contacts = new ArrayList<PhoneContact>();
            contacts.add(mContact);
            recordManager.playSceneData("即将打电话给" + CommonUtil.filterPhoneNumber(mContact.getNumber()) + "确认拨打吗？不需要请说取消", mData, 46);
        } else if (!TextUtils.isEmpty(sougouBean.getName())) {//name
            // Record status 3 is set, and the whole recognised input, not only the name, is passed
            // to searchProvider.
            WmAitalkManager.getInstance(mContext).aitalkDialogue.updateRecordStatus(3);
            recordManager.searchProvider(sougouBean.getInput());
        } else if (!TextUtils.isEmpty(sougouBean.getTelhotline())) {//telhotline
            // Hotline words map to 0 (救援), 1 (客服) and 2 (商家); any other word leaves -1 and gets
            // the generic reply.
            int numFlag = -1;
            switch (sougouBean.getTelhotline()) {
                case "救援":
                    numFlag = 0;
                    break;
                case "客服":
                    numFlag = 1;
                    break;
                case "商家":
                    numFlag = 2;
                    break;
            }
            switch (numFlag) {
                case 0:
                    // Scene 7 allows select only with option 1 or 2, matching the two providers in
                    // the prompt and case 601 of dealInstructiontoSelect.
                    recordManager.setCurScene(7);//救援
                    recordManager.isMeldezaRescueScene = true;
                    recordManager.playSceneData("为您找到2个服务商，拨打大陆救援请说第一个，拨打远盟康健请说第二个，不需要请说取消", null,
                            601);
                    // Statistics record the Rescue module open and Module_Phone_Time with true and
                    // the current time.
                    StatisticsManager.onEvent_ModuleOpen(mContext, "Rescue");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    break;
                case 1:
                    recordManager.playSceneData("即将为您拨打客服电话，请稍等", null, 357);//直接拨打电话
                    break;
                case 2:
                    // The current module name is written to a text file with the prefix ll before
                    // the module check below.
                    CommonUtil.writeTxtToFile("ll" + recordManager.getCurModuleName());
                    // The merchant call is offered only while the current module is
                    // MeldeZaDianping. Other modules get the unsupported reply.
                    if (recordManager.getCurModuleName().equals("MeldeZaDianping")) {
                        PlayData mPlayData = new PlayData();
                        DriveResult mDriveResult = new DriveResult();
                        mDriveResult.setIndex(72);
                        mPlayData.setDriveResult(mDriveResult);
                        recordManager.playSceneData("即将为您联系商家", mPlayData, 149);//直接拨打电话
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    } else {
                        recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }

        } else if (!TextUtils.isEmpty(sougouBean.getCalltype())) {//type
            // Call type words map to 1 for the call log (通话记录) and 0 for missed calls (未接来电);
            // other words give -1 and the generic reply.
            int typeFlag = -1;
            switch (sougouBean.getCalltype()) {
                case "通话记录":
                    typeFlag = 1;
                    break;
                case "未接来电":
                    typeFlag = 0;
                    break;
            }
            switch (typeFlag) {
                case 0:
                    PlayData mData02 = new PlayData();
                    DriveResult mDriveResult02 = new DriveResult();
                    mDriveResult02.setIndex(121);
                    mData02.setDriveResult(mDriveResult02);
                    recordManager.playSceneData("已为您切换到未接来电界面", mData02,
                            352);
                    // context must be a MainActivity for this cast. Module_Phone_Time is recorded
                    // only when the page position is not 3.
                    if (3 != ((MainActivity) mContext).getCurrentPagePosition()) {
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    }
                    break;
                case 1:
                    PlayData mData01 = new PlayData();
                    DriveResult mDriveResult01 = new DriveResult();
                    mDriveResult01.setIndex(120);
                    mData01.setDriveResult(mDriveResult01);
                    recordManager.playSceneData("已为您切换到通话记录界面", mData01,
                            351);
                    if (3 != ((MainActivity) mContext).getCurrentPagePosition()) {
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    }
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        } else {
            // No field at all: scene 14 and type 41 ask whom to call, and in scene 14 a call with
            // a name or number passes the filter.
            recordManager.setCurScene(14);//拨打电话入口
            recordManager.playSceneData("您要打给谁？您可以说呼叫某个号码或者呼叫某个联系人", null,
                    41);
            if (3 != ((MainActivity) mContext).getCurrentPagePosition()) {
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
            }
        }
    }


    /**
     * Only open or view with event schedule opens the schedule page (index 172, type 287). An
     * empty cmd, or open or view with another or empty event, ends without a reply; other commands
     * get the generic reply.
     */
    private static void parseAlarm(Context mContext, SougouBean sougouBean) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();//闹钟
        if (!TextUtils.isEmpty(sougouBean.getCmd())) {
            switch (sougouBean.getCmd()) {
                case "open":
                case "view":
                    if (!TextUtils.isEmpty(sougouBean.getEvent())) {
                        switch (sougouBean.getEvent()) {
                            case "schedule":
                                PlayData mData = new PlayData();
                                DriveResult mDriveResult = new DriveResult();
                                mDriveResult.setIndex(172);
                                mData.setDriveResult(mDriveResult);
                                recordManager.playSceneData("已为您打开我的行程", mData, 287);
                                break;
                        }
                    }
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        }
    }

    /**
     * Maps the content type to a flag and the flag to a news scene for selectNewsType. Example:
     * SPORTS gives flag 1 and scene 56, SCIENCE flag 0 and scene 58. all and an empty type both go
     * to playNews; an unrecognised type gets the generic reply.
     */
    private static void parseNews(Context mContext, SougouBean sougouBean, String mModuleName) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();//新闻
        if (!TextUtils.isEmpty(sougouBean.getNewsContentType())) {
            int newsFlag = -1;
            // The content type must match exactly, case included; sports in lower case leaves -1.
            switch (sougouBean.getNewsContentType()) {
                case "all":
                    newsFlag = 12;
                    break;
                case "SPORTS":
                    newsFlag = 1;
                    break;
                case "ENTERTAINMENT":
                    newsFlag = 2;
                    break;
                case "FINANCE":
                    newsFlag = 3;
                    break;
                case "SOCIETY":
                    newsFlag = 4;
                    break;
                case "MITLARY":
                    newsFlag = 5;
                    break;
                case "HOUSE":
                    newsFlag = 6;
                    break;
                case "CAR":
                    newsFlag = 7;
                    break;
                case "FASHION":
                    newsFlag = 8;
                    break;
                case "CONSTELLATION":
                    newsFlag = 9;
                    break;
                case "LOCAL":
                    newsFlag = 10;
                    break;
                case "IMPORTANTNEWS":
                    newsFlag = 11;
                    break;
                case "SCIENCE":
                    newsFlag = 0;
                    break;

            }
            switch (newsFlag) {
                case 0:
                    selectNewsType(mContext, mModuleName, 58);
                    break;
                case 1:
                    selectNewsType(mContext, mModuleName, 56);
                    break;
                case 2:
                    selectNewsType(mContext, mModuleName, 55);
                    break;
                case 3:
                    selectNewsType(mContext, mModuleName, 57);
                    break;
                case 4:
                    selectNewsType(mContext, mModuleName, 59);
                    break;
                case 5:
                    selectNewsType(mContext, mModuleName, 60);
                    break;
                case 6:
                    selectNewsType(mContext, mModuleName, 135);
                    break;
                case 7:
                    selectNewsType(mContext, mModuleName, 136);
                    break;
                case 8:
                    selectNewsType(mContext, mModuleName, 137);
                    break;
                case 9:
                    selectNewsType(mContext, mModuleName, 138);
                    break;
                case 10:
                    selectNewsType(mContext, mModuleName, 139);
                    break;
                case 11://"IMPORTANTNEWS" 要闻：直接打开新闻应用播放今日要闻
                    // Today's headlines are started directly only while already in the MeldeZaNews
                    // module. Elsewhere the command is reported as unsupported.
                    if (mModuleName.equals("MeldeZaNews")) {
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                        // context that is not an activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meldeza.news:play"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The command extra is JSON: moduleName MeldeZaNews, version 0, and
                        // command with method playTodayNews and an empty extData. Exceptions while
                        // building it are dropped, and the activity is still started, possibly
                        // without the extra.
                        JSONObject audioObj = null;
                        try {
                            audioObj = new JSONObject();
                            audioObj.put("moduleName", "MeldeZaNews");
                            audioObj.put("version", 0);
                            JSONObject commandObj = new JSONObject();
                            commandObj.put("method", "playTodayNews");
                            JSONObject extDataObj = new JSONObject();

                            commandObj.put("extData", extDataObj);
                            audioObj.put("command", commandObj);
                            intent.putExtra("com.meldeza.extra.COMMAND_DATA", audioObj.toString());
                        } catch (Exception e) {
                        }
                        mContext.startActivity(intent);
                        // The news package is recorded through setMapbarMobStat before the
                        // dialogue is dismissed.
                        AppUtils.setMapbarMobStat(mContext, "com.meldeza.welink.news");
                        WmAitalkManager.getInstance(mContext).dismiss();
                    } else {
                        recordManager.playSceneData(
                                AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                                null, 24);// 该命令暂不支持
                    }
                    break;
                case 12:
                    playNews(mContext, mModuleName);
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;

            }
        } else {
            playNews(mContext, mModuleName);
        }
    }

    /**
     * If the news app is installed, it is opened at the given scene. The last argument to
     * startOtherApp is false when already in MeldeZaNews and true otherwise. If the app is not
     * installed, the install guide plays with scene 29, and the wanted scene and package are
     * carried in the PlayData.
     */
    private static void selectNewsType(Context mContext, String mModuleName, int scene) {
        if (AppUtils.isAppInstalled(mContext, "com.meldeza.welink.news")) {
            WmAitalkManager.getInstance(mContext).dismiss();
            if (mModuleName.equals("MeldeZaNews")) {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news","meldeza.news:", scene,false);
            } else {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news", "meldeza.news:", scene, true);
            }
        } else {
            PlayData mData = new PlayData();
            DriveResult mDriveResult = new DriveResult();
            mDriveResult.setIndex(scene);
            mData.setDriveResult(mDriveResult);
            mData.setPackageName("com.meldeza.welink.news");
            SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.news"), mData, 29);//未安装部分包名
        }
    }

    /**
     * Same as selectNewsType with the fixed scene 83; the last startOtherApp argument is false
     * only when MeldeZaNews is already in front.
     */
    private static void playNews(Context mContext, String mModuleName) {
        if (AppUtils.isAppInstalled(mContext, "com.meldeza.welink.news")) {
            WmAitalkManager.getInstance(mContext).dismiss();
            if (mModuleName.equals("MeldeZaNews")) {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news", "meldeza.news:", 83, false);
            } else {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news", "meldeza.news:", 83, true);
            }
        } else {
            PlayData mPlayData = new PlayData();
            DriveResult mDriveResult = new DriveResult();
            mDriveResult.setIndex(83);
            mPlayData.setDriveResult(mDriveResult);
            mPlayData.setPackageName("com.meldeza.welink.news");
            SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.news"), mPlayData, 29);//未安装部分包名
        }
    }

    /**
     * 设置类的解析
     */
    private static void parseSetting(Context context, SougouBean mSougouBean) {
        // An empty type is dropped silently. Only the do-not-disturb switch is handled: both
        // directions reply only when logged in, and otherwise guide to login, with index 194 for
        // on or 196 for off in the scan-to-login PlayData.
        if (TextUtils.isEmpty(mSougouBean.getType())) {
            return;
        }
        PlayData mPlayData;
        switch (mSougouBean.getType()) {
            case "disturb_on":
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已开启消息免打扰，之后的微信消息将不再自动播报", null, 370);
                } else {
                    if (Configs.isConnectCar) {
                        if (!OutRecordingManager.isWXLogin(context) && Configs.isConnectCar) {
                            mPlayData = new PlayData();
                            DriveResult mDriveResult = new DriveResult();
                            mDriveResult.setIndex(194);
                            mPlayData.setDriveResult(mDriveResult);
                            SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            case "disturb_off":
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已关闭消息免打扰，将为您自动播报新的微信消息", null, 372);
                } else {
                    if (Configs.isConnectCar) {
                        if (!OutRecordingManager.isWXLogin(context) && Configs.isConnectCar) {
                            mPlayData = new PlayData();
                            DriveResult mDriveResult = new DriveResult();
                            mDriveResult.setIndex(196);
                            mPlayData.setDriveResult(mDriveResult);
                            SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }


    /*微信解析*/
    private static void parseWechat(Context context, SougouBean mSougouBean) {

        // An empty cmd gets the generic reply here, whereas parseMessage returns silently.
        if (TextUtils.isEmpty(mSougouBean.getCmd())) {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
            return;
        }
        PlayData mPlayData;
        DriveResult mDriveResult;
        switch (mSougouBean.getCmd()) {
            // Sending is resolved by searchProvider from the full input after status 3 is set; no
            // login check runs on this path.
            case "send":
                WmAitalkManager.getInstance(context).aitalkDialogue.updateRecordStatus(3);
                SoundRecordManager.getSoundRecordManager().searchProvider(mSougouBean.getInput());
                break;
            case "read":
                if (OutRecordingManager.isWXLogin(context)) {
                    // && binds tighter than ||, so this reads as playing, or exactly one message
                    // group. Then the single voice message is played and the dialogue dismissed;
                    // with two or more groups and nothing playing the message page opens with
                    // index 211; with 0 a reply with type 0 plays; any other count plays nothing.
                    if (OutRecordingManager.wxPlayState(context) || !OutRecordingManager.wxPlayState(context)
                            && OutRecordingManager.getMessageCountByGroup(context) == 1) {

                        OutRecordingManager.messageVoicePlaySingle(context);
                        SoundRecordManager.getSoundRecordManager().dismiss();

                    } else if (!OutRecordingManager.wxPlayState(context) && OutRecordingManager.getMessageCountByGroup(context) >= 2) {

                        mPlayData = new PlayData();
                        mDriveResult = new DriveResult();
                        mDriveResult.setIndex(211);
                        mPlayData.setDriveResult(mDriveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("您有多位好友发来消息，请选择感兴趣的点击播报吧", mPlayData, 361);

                    } else if (!OutRecordingManager.wxPlayState(context) && OutRecordingManager.getMessageCountByGroup(context) == 0) {

                        SoundRecordManager.getSoundRecordManager().playSceneData("您当前无未读消息，还有什么需要帮忙的？关闭语音请说再见", null, 0);

                    }
                } else {
                    // Logged out: with the car connected the scan reply carries index 211; without
                    // it the user is asked to connect first, with type 28.
                    if (Configs.isConnectCar) {
                        mPlayData = new PlayData();
                        mDriveResult = new DriveResult();
                        mDriveResult.setIndex(211);
                        mPlayData.setDriveResult(mDriveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录，请扫描二维码登录吧", mPlayData, 362);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            // View always carries index 210; the reply depends on login first and connection
            // second.
            case "view":
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(210);
                mPlayData.setDriveResult(mDriveResult);
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换至微信界面", mPlayData, 361);
                } else {
                    if (Configs.isConnectCar) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            case "setting":
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(195);
                mPlayData.setDriveResult(mDriveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开微信消息设置", mPlayData, 363);
                break;
            // When already logged in only a reply with type 0 plays; otherwise index 203 goes with
            // the scan reply when connected.
            case "login":
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("您已登录微信，还有什么需要帮忙的？关闭语音请说再见", null, 0);
                } else {
                    if (Configs.isConnectCar) {
                        mPlayData = new PlayData();
                        mDriveResult = new DriveResult();
                        mDriveResult.setIndex(203);
                        mPlayData.setDriveResult(mDriveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    //消息模块解析
    private static void parseMessage(Context context, SougouBean mSougouBean) {
        // Same commands as parseWechat minus read and login. An empty cmd is dropped silently, and
        // view sends index 210 with the scan reply whenever logged out, without checking the car
        // connection.
        if (TextUtils.isEmpty(mSougouBean.getCmd())) {
            return;
        }
        PlayData mPlayData;
        DriveResult mDriveResult;
        switch (mSougouBean.getCmd()) {
            case "send":
                WmAitalkManager.getInstance(context).aitalkDialogue.updateRecordStatus(3);
                SoundRecordManager.getSoundRecordManager().searchProvider(mSougouBean.getInput());

                break;
            case "view":
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(210);
                mPlayData.setDriveResult(mDriveResult);
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换至微信界面", mPlayData, 361);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录，请扫描二维码登录吧", mPlayData, 362);
                }
                break;
            case "setting":
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(195);
                mPlayData.setDriveResult(mDriveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开微信消息设置", mPlayData, 363);
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    /**
     * The ready answer is spoken with a closing question appended and type 0; an empty answer
     * plays nothing.
     */
    private static void parseSTC(SougouBean mSougouBean) {
        if (!TextUtils.isEmpty(mSougouBean.getAnswer())) {
            SoundRecordManager.getSoundRecordManager().playSceneData(mSougouBean.getAnswer() + "还有什么需要帮忙的？", null, 0);
        }
    }

    /**
     * 解析笑话语音
     */
    private static void parseJoke(SougouBean mSougouBean) {
        // Reads result.text_jokes[0] from the response and speaks title, then content, then a
        // closing question, with type 0. An empty response plays nothing; if result or text_jokes
        // is missing, both parts stay empty and only the closing question is spoken.
        if (!TextUtils.isEmpty(mSougouBean.getResponde())) {
            try {
                JSONObject mjSONObject = new JSONObject(mSougouBean.getResponde().toString());
                String content = "";
                String title = "";
                if (!mjSONObject.isNull("result")) {
                    JSONObject mResultJObject = mjSONObject.getJSONObject("result");
                    if (mResultJObject != null && !mResultJObject.isNull("text_jokes")) {
                        JSONArray mTextJokes = mResultJObject.getJSONArray("text_jokes");
                        if (mTextJokes != null && mTextJokes.length() != 0) {
                            JSONObject pTextJokesItem = (JSONObject) mTextJokes.get(0);
                            if (pTextJokesItem != null) {
                                // content is read with getString, which throws when the key is
                                // absent; the catch below then prints the error and nothing is
                                // played.
                                content = pTextJokesItem.getString("content");
                                if (!pTextJokesItem.isNull("content")) {
                                }
                                if (!pTextJokesItem.isNull("title")) {
                                    title = pTextJokesItem.getString("title");
                                }
                            }

                        }
                    }
                }
                SoundRecordManager.getSoundRecordManager().playSceneData(title + content + "还有什么需要帮忙的？", null, 0);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //闲聊
    private static void parseChat(Context context, SougouBean mSougouBean, int globalCmd){
        // An empty input gets the generic reply. An input found in COMMAND_OPEN_APP_DIDI plays
        // type 537 only when the checked package is installed, and plays nothing otherwise.
        String input = mSougouBean.getInput();
        if (TextUtils.isEmpty(input)) {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
            return;
        }
        if (AitalkConstants.COMMAND_OPEN_APP_DIDI.contains(input)) {
            if(AppUtils.isAppInstalled(context, "com.sdu.didi.gsui")){
                SoundRecordManager.getSoundRecordManager().playSceneData("即将打开滴滴车主", null, 537);
            }
        } else {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
        }
    }

    //    百科解析
    private static void parseBaike(Context context, SougouBean mSougouBean, int globalCmd) {
        // Encyclopedia answers are accepted in types 0, 27, 801 and 803; others get the generic
        // reply. The answer is result.chat.AnswerText, wrapped in a Dialogue of type BAIKE whose
        // expand field keeps the whole chat object as text, and played with type 803. Any missing
        // level gives the not-found reply with 801; a JSONException plays nothing.
        switch (globalCmd) {
            case 0:
            case 27:
            case 801:
            case 803:
                String mBaikeData = mSougouBean.getResponde();
                if (!TextUtils.isEmpty(mBaikeData)) {
                    if (!TextUtils.isEmpty(mSougouBean.getResponde())) {
                        try {
                            JSONObject mjSONObject = new JSONObject(mBaikeData);
                            if (!mjSONObject.isNull("result")) {
                                JSONObject mResultJObject = mjSONObject.getJSONObject("result");
                                if (!mResultJObject.isNull("chat")) {
                                    JSONObject mChatJObject = mResultJObject.getJSONObject("chat");
                                    if (!mChatJObject.isNull("AnswerText")) {
                                        String answerText = mChatJObject.getString("AnswerText");
                                        Dialogue mDialogue = new Dialogue();
                                        mDialogue.setType(Dialogue.Type.BAIKE);
                                        mDialogue.setMessage(answerText);
                                        mDialogue.setExpand(mChatJObject.toString());
                                        SoundRecordManager.getSoundRecordManager().playSceneData(mDialogue, null, 803);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                                }
                            } else {
                                SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }


    /**
     * 音乐语音指令处理
     *
     * @param context
     * @param sougouBean
     */
    private static void parseMusicData(Context context,
                                       SougouBean sougouBean,
                                       String mModuleName,
                                       String mPackageName) {
        // Only the play command is handled, and an empty musicCmd plays nothing. With a source,
        // online resumes playback and local switches to local music; without one, the first
        // non-empty search field goes to searchMusic.
        if (!TextUtils.isEmpty(sougouBean.getMusicCmd())) {
            switch (sougouBean.getMusicCmd()) {
                case "play":
                    if (!TextUtils.isEmpty(sougouBean.getSource())) {
                        // playData and driveResult are shared by both source branches.
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        switch (sougouBean.getSource()) {
                            case "online":
                                // Nothing has played yet (recordMusicPlay is 0) and no local music
                                // exists, so a reply with type 0 plays and nothing is resumed.
                                if (QPlayUtil.recordMusicPlay == 0 && !QPlayUtil.isLocalMusic(context)) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5f53\u524d\u65e0\u53ef\u64ad\u653e\u7684\u5185\u5bb9\uff0c\u60a8\u53ef\u4ee5\u8bf4\u64ad\u653e\u738b\u83f2\u7684\u6b4c\uff0c\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                                } else {
                                    driveResult.setIndex(8);
                                    playData.setDriveResult(driveResult);
                                    SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
                                    // Outside the music and home modules, the app named by
                                    // mPackageName is asked to exit through the onExitCurrentApp
                                    // broadcast.
                                    if (!mModuleName.equals("MeldeZaMusic") && !mModuleName.equals("MeldeZaHome")) {
                                        WmAitalkManager.getInstance(context).sendCommandBroadCast("com.meldeza.action.COMMAND_SEND",
                                                "WeLink",
                                                "onExitCurrentApp",
                                                mPackageName
                                        );
                                    }
                                }
                                break;
                            // local switches with index 21 and type 119; any other source value
                            // plays nothing.
                            case "local":
                                driveResult.setIndex(21);
                                playData.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u4e3a\u672c\u5730\u97f3\u4e50", playData, 119);
                                break;
                        }
                    } else {
                        String musician = sougouBean.getMusician();
                        String music = sougouBean.getMusic();
                        String keyword = sougouBean.getKeyword();
                        String style = sougouBean.getStyle();
                        String instrument = sougouBean.getInstrument();
                        String scene = sougouBean.getScene();
                        String language = sougouBean.getLanguage();
                        String mood = sougouBean.getMood();
                        String toptype = sougouBean.getToptype();
                        String key = sougouBean.getKey();
                        // Index 23 marks a search; the fields are tried in a fixed priority and
                        // only the first non-empty one is used. Singer and song are set together,
                        // so a request naming only a singer leaves the song null. Example: with
                        // both style and mood set, only style becomes the keyword.
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(23);
                        if (!TextUtils.isEmpty(musician) || !TextUtils.isEmpty(music)) {
                            driveResult.setSinger(musician);
                            driveResult.setSong(music);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(keyword)) {
                            driveResult.setKeywords(keyword);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(style)) {
                            driveResult.setKeywords(style);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(instrument)) {
                            driveResult.setKeywords(instrument);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(scene)) {
                            driveResult.setKeywords(scene);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(language)) {
                            driveResult.setKeywords(language);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(mood)) {
                            driveResult.setKeywords(mood);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(toptype)) {
                            driveResult.setKeywords(toptype);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(key)) {
                            driveResult.setKeywords(key);
                            searchMusic(context, driveResult, sougouBean);
                        } else {
                            // With no search field at all this behaves like the online source
                            // above.
                            if (QPlayUtil.recordMusicPlay == 0 && !QPlayUtil.isLocalMusic(context)) {
                                SoundRecordManager.getSoundRecordManager().playSceneData("\u5f53\u524d\u65e0\u53ef\u64ad\u653e\u7684\u5185\u5bb9\uff0c\u60a8\u53ef\u4ee5\u8bf4\u64ad\u653e\u738b\u83f2\u7684\u6b4c\uff0c\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                            } else {
                                PlayData playData = new PlayData();
                                driveResult.setIndex(8);
                                playData.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
                                if (!mModuleName.equals("MeldeZaMusic") && !mModuleName.equals("MeldeZaHome")) {
                                    WmAitalkManager.getInstance(context).sendCommandBroadCast("com.meldeza.action.COMMAND_SEND",
                                            "WeLink",
                                            "onExitCurrentApp",
                                            mPackageName
                                    );
                                }

                            }
                        }
                    }
                    break;
                default:
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        }
    }

    /**
     * 搜索本地音乐，找不到时交给QQ音乐
     *
     * @param context
     * @param driveResult
     * @param sougouBean
     */
    private static void searchMusic(Context context, DriveResult driveResult, SougouBean sougouBean) {
        // -1 from getSearchLocalMusicListPosition means no local match for the song and singer;
        // the keyword in driveResult is not part of that lookup. Without a local match the reply
        // is the same 105 as for a match when the checked package is installed; otherwise type 114
        // asks about downloading, and dealInstructiontoYes answers it with 115.
        if (QPlayUtil.getSearchLocalMusicListPosition(sougouBean.getMusic(), sougouBean.getMusician(), context) == -1) {
            if (AppUtils.isAppInstalled(context, "com.tencent.qqmusic")){
                PlayData playData = new PlayData();
                playData.setDriveResult(driveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
            }else {
                // Scene 10 restricts the next instruction to yes or no.
                SoundRecordManager.getSoundRecordManager().setCurScene(10);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u627e\u4e0d\u5230\u60a8\u60f3\u542c\u7684\u97f3\u4e50\uff0c\u60a8\u53ef\u4ee5\u4e0b\u8f7dQQ\u97f3\u4e50\u8fdb\u884c\u641c\u7d22\uff0c\u9700\u8981\u4e0b\u8f7dQQ\u97f3\u4e50\u5417\uff1f", null, 114);
            }
        } else {
            PlayData playData = new PlayData();
            playData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
        }
    }



    /**
     * 执行 播放 类型action
     */
    private static void parsePlayerData(Context context, SougouBean sougouBean, String currentModuleName, String packageName) {
        // An empty action plays nothing, and an item other than music is refused. Commands reach
        // the music module through sendDiscernResult, or, for the third-party modules listed below
        // when one is in front, through sendOrderApp with that module's action.
        if (TextUtils.isEmpty(sougouBean.getAction())) {
            return;
        }
        if ((!TextUtils.isEmpty(sougouBean.getItem()) && !(sougouBean.getItem()).equals("music"))) {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null,
                    24);
            return;
        }
        switch (sougouBean.getAction()) {
            case "play":
                // Play with item music resumes music (index 8) if anything has played or local
                // music exists; the dialogue is dismissed before sending.
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    if (QPlayUtil.recordMusicPlay != 0 || QPlayUtil.isLocalMusic(context)) {
                        SoundRecordManager.getSoundRecordManager().dismiss();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(8);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        // Outside the music and home modules the foreground app is asked to exit
                        // after the music command has been sent.
                        if (!currentModuleName.equals("MeldeZaMusic") && !currentModuleName.equals("MeldeZaHome")) {
                            WmAitalkManager.getInstance(context).sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitCurrentApp", packageName);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 0);
                    }
                } else {
                    // Play without an item uses index 132. When a third-party module is in front
                    // and the car is connected or MainActivity is paused, the command goes to that
                    // module; an unlisted module returns after the generic reply.
                    int index = 132;
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(index);
                    if (!currentModuleName.equals("MeldeZaHome") && !currentModuleName.equals("MeldeZaMusic") && (Configs.isConnectCar || MainActivity.isPause)) {
                        switch (currentModuleName) {
                            case "MeldeZaSOHU":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.SOHU_COMMAND_SEND", driveResult, 1);
                                break;
                            case "MeldeZaXMLY":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.XMLY_COMMAND_SEND", driveResult, 1);
                                break;
                            case "MeldeZaKaoLaBook":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_BOOK_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaKaoLaStar":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaKaoLaNews":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_NEWS_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaKaoLaMusic":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_MUSIC_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaFUNSHION":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.FUNSHION_COMMAND_SEND", driveResult, 1);
                                break;
                            case "MeldeZaYOUKU":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.YOUKU_COMMAND_SEND", driveResult, 1);
                                break;
                            default:
                                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                                        null, 24);
                                return;
                        }
                    } else if (QPlayUtil.recordMusicPlay != 0 || QPlayUtil.isLocalMusic(context)) {
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        WmAitalkManager.getInstance(context).dismiss();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                }
                break;
            case "pause":
                // Pause needs a recorded play state and isBeforePlaying; it sends index 49.
                if (QPlayUtil.recordMusicPlay != 0 && QPlayUtil.isBeforePlaying) {
                    WmAitalkManager.getInstance(context).dismiss();
                    DriveResult drivePause = new DriveResult();
                    drivePause.setIndex(49);
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, drivePause,
                            1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "stop":
                // Stop in a third-party module sends index 77 to that module: MeldeZaNews through
                // sendDiscernResult, the listed modules through sendOrderApp. Any other module
                // falls back to pausing music with index 49.
                if (!currentModuleName.equals("MeldeZaHome") && !currentModuleName.equals("MeldeZaMusic") && (Configs.isConnectCar || MainActivity.isPause)) {
                    if (currentModuleName.equals("MeldeZaNews")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, drivePause,
                                1);
                    } else if (currentModuleName.equals("MeldeZaSOHU")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.SOHU_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaXMLY")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.XMLY_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaBook")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_BOOK_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaStar")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_SEND", drivePause,
                                1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaNews")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_NEWS_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaMusic")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_MUSIC_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaFUNSHION")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.FUNSHION_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaYOUKU")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.YOUKU_COMMAND_SEND", drivePause, 1);
                    } else if (QPlayUtil.recordMusicPlay != 0 && QPlayUtil.isBeforePlaying) {
                        // 其他模块按暂停处理
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(49);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, drivePause,
                                1);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                } else if (QPlayUtil.recordMusicPlay != 0 && QPlayUtil.isBeforePlaying) {
                    WmAitalkManager.getInstance(context).dismiss();
                    DriveResult drivePause = new DriveResult();
                    drivePause.setIndex(77);
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, drivePause,
                            2);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            // Play mode switches share type 101 and differ by index: order 52, random 53,
            // full_loop 41, single_loop 54. Each needs recordMusicPlay other than 0.
            case "order":
                if (QPlayUtil.recordMusicPlay != 0) {
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(52);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为顺序播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "random":
                if (QPlayUtil.recordMusicPlay != 0) {
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(53);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为随机播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "full_loop":
                if (QPlayUtil.recordMusicPlay != 0) {
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(41);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为顺序循环播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "single_loop":
                if (QPlayUtil.recordMusicPlay != 0) {
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(54);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为单曲循环播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            // Next needs recordMusicPlay 1 or local music. The index 26 command is sent only when
            // isNextSong returns false; when it returns true the no-content reply plays.
            case "next":
                if (QPlayUtil.recordMusicPlay == 1 || QPlayUtil.isLocalMusic(context)) {
                    if (!QPlayUtil.isNextSong(context)) {
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(26);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        WmAitalkManager.getInstance(context).dismiss();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            // Previous follows the same rule with isPreSong and index 27.
            case "previous":
                if (QPlayUtil.recordMusicPlay == 1 || QPlayUtil.isLocalMusic(context)) {
                    if (!QPlayUtil.isPreSong(context)) {
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(27);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        WmAitalkManager.getInstance(context).dismiss();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null,
                        24);
                break;
        }
    }

    /**
     * 执行 联系人 类型action
     */
    private static void parseContactsData(Context context, SougouBean sougouBean) {
        // Only view is handled, with the same index 123 and type 353 as opening the phone book in
        // dealOpenApp; an empty cmd plays nothing.
        if (TextUtils.isEmpty(sougouBean.getCmd())) {
            return;
        }
        switch (sougouBean.getCmd()) {
            case "view":
                // 打开通讯录
                PlayData playData = new PlayData();
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(123);
                playData.setDriveResult(driveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开通讯录", playData, 353);
                if (3 != ((MainActivity) context).getCurrentPagePosition()) {
                    StatisticsManager.onEvent_ModuleTime(context, "Module_Phone_Time", true, System.currentTimeMillis());
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                        null, 24);
                break;
        }

    }


    /**
     * An empty name plays nothing. cmd must be non-null because it is switched on. download
     * accepts four map names and opens the map download list with index 171, the same target as
     * the local_map download in parseNavinstruction.
     */
    private static void parseAppData(Context context, SougouBean sougouBean, String mModuleName) {
        if (!TextUtils.isEmpty(sougouBean.getName())) {
            PlayData playData;
            switch (sougouBean.getCmd()) {
                //open 打开应用
                case "open":
                    dealOpenApp(context, sougouBean, mModuleName);
                    break;
                //close 关闭应用
                case "close":
                    dealCloseApp(context, sougouBean, mModuleName);
                    break;
                case "download":
                    if (!TextUtils.isEmpty(sougouBean.getName())) {
                        switch (sougouBean.getName()) {
                            case "地图":
                            case "离线地图":
                            case "地图数据":
                            case "离线地图数据":
                                playData = new PlayData();
                                DriveResult driveResult = new DriveResult();
                                driveResult.setIndex(171);
                                playData.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开地图下载列表", playData, 270);
                                break;
                            default:
                                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                break;
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                default:
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        }
    }


    /**
     * Closes by spoken app name. Most apps check installation: installed ones play their exit
     * prompt with an index and type shared with dealQuitAitalk, and missing ones hear the install
     * guide with type 29 and no PlayData. The MeldeZaNews and MeldeZaDianping exits need their
     * module in front.
     */
    private static void dealCloseApp(Context context, SougouBean sougouBean, String mModuleName) {
        PlayData playData;
        switch (sougouBean.getName()) {
            case "导航":
                // While navigating, scene 8 asks for confirmation with 187, and yes then gives
                // 188. Not navigating but on page index 20001 or page position 100 exits directly
                // with 163.
                if (OutCallNaviManager.isNaving()) {
                    SoundRecordManager.getSoundRecordManager().setCurScene(8);
                    SoundRecordManager.getSoundRecordManager().isExitNaviScene = true;
                    SoundRecordManager.getSoundRecordManager().playSceneData("您正在导航中，确认退出吗？不需要请说取消", null, 187);
                } else {
                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 || ((MainActivity) context).getCurrentPagePosition() == 100) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将退出导航", null, 163);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您现在未在导航中，还有什么需要帮忙的，关闭语音请说再见", null, 192);
                    }
                }
                break;
            case "微信":
                // Closing the message app needs a login; without one the reply has type 0.
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出微信", null, 375);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信哦，还有什么需要帮忙的？关闭语音请说再见", null, 0);
                }
                break;
            //应用商店
            case "应用商店":
                if (AppUtils.isAppInstalled(context, "com.meldeza.welink.appstore")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(151);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您退出应用商店", mPlayData, 530);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.appstore"), null, 29);
                }
                break;
            //点评
            case "点评":
            case "大众点评":
            case "点评软件":
            case "点评app":
                if (AppUtils.isAppInstalled(context, "com.meldeza.welink.dianping")) {
                    // The MeldeZaDianping exit uses index 84 and type 147, the same pair as
                    // dealQuitAitalk.
                    if (mModuleName.equals("MeldeZaDianping")) {
                        PlayData mPlayData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(84);
                        mPlayData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将退出点评", mPlayData, 147);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.dianping"), null, 29);
                }
                break;
            //新闻
            case "新闻":
                if (AppUtils.isAppInstalled(context, "com.meldeza.welink.news")) {
                    // The MeldeZaNews exit uses index 78 and type 127, the same pair as
                    // dealQuitAitalk.
                    if (mModuleName.equals("MeldeZaNews")) {
                        playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(78);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将退出新闻", playData, 127);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.news"), null, 29);
                }
                break;
            //违章查询
            case "违章":
            case "违章查询":
                // The violation module is sent its exit command directly, with 133 as the first
                // sendOrderApp argument and index 2013, without an install check.
                WmAitalkManager.getInstance(context).dismiss();
                DriveResult driverResult = new DriveResult();
                driverResult.setIndex(2013);
                WmAitalkManager.getInstance(context).sendOrderApp(133, "com.meldeza.action.VIOLATION_COMMAND_SEND", driverResult, 1);
                break;

            case "音乐":
                // Music closes only on page positions 10017 and 10016, with index 76.
                if (((MainActivity) context).getCurrentPagePosition() == 10017 || ((MainActivity) context).getCurrentPagePosition() == 10016) {
                    playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(76);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将为您退出音乐", playData, 111);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "搜狐视频":
                if (AppUtils.isAppInstalled(context, "com.sohu.tv")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2021);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出搜狐视频", mPlayData, 502);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.sohu.tv"), null, 29);
                }
                break;
            case "喜马拉雅":
                if (AppUtils.isAppInstalled(context, "com.ximalaya.ting.android.car")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2031);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出喜马拉雅", mPlayData, 504);
                } else {

                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.ximalaya.ting.android.car"), null, 29);
                }

                break;
            case "考拉":
            case "考拉音乐":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.music")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2047);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉音乐", mPlayData, 510);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.music"), null, 29);
                }
                break;
            case "考拉资讯":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.news")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2045);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉资讯", mPlayData, 512);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.news"), null, 29);
                }
                break;
            case "考拉听书":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.book")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2041);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉听书", mPlayData, 506);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.book"), null, 29);
                }
                break;
            case "考拉娱乐":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.star")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2043);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉娱乐", mPlayData, 508);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.star"), null, 29);
                }
                break;
            case "途虎养车":
                if (AppUtils.isAppInstalled(context, "cn.TuHu.android.vehicle")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2061);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出途虎养车", mPlayData, 514);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("cn.TuHu.android.vehicle"), null, 29);
                }
                break;
            case "风行视频":
                if (AppUtils.isAppInstalled(context, "com.funshion.video.pad.meldeza")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2072);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出风行视频", mPlayData, 524);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.funshion.video.pad.meldeza"), null, 29);
                }
                break;
            case "航班管家":
            case "航空管家":
                if (AppUtils.isAppInstalled(context, "com.flightmanager.tv")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2082);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出航空管家", mPlayData, 516);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.flightmanager.tv"), null, 29);
                }
                break;
            case "1tcp":
            case "etcp":
                if (AppUtils.isAppInstalled(context, "com.etcpowner.automapbar")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2092);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出ETCP", mPlayData, 518);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.etcpowner.automapbar"), null, 29);
                }
                break;
            case "优酷":
            case "优酷土豆":
                if (AppUtils.isAppInstalled(context, "com.youku.phone.tuba")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2102);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出优酷", mPlayData, 520);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.youku.phone.tuba"), null, 29);
                }
                break;
            case "爱奇艺":
                if (AppUtils.isAppInstalled(context, "com.qiyi.video.pad")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2112);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出爱奇艺视频", mPlayData, 526);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.qiyi.video.pad"), null, 29);
                }
                break;
            case "桩家":
            case "庄稼":
            case "庄家":
                if (AppUtils.isAppInstalled(context, "com.navinfo.evzhuangjiawedrive")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2122);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出桩家", mPlayData, 522);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.navinfo.evzhuangjiawedrive"), null, 29);
                }
                break;
            case "网易新闻":
                if (AppUtils.isAppInstalled(context, "com.netease.newsreader.activity")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2132);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出网易新闻", mPlayData, 528);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.netease.newsreader.activity"), null, 29);
                }
                break;
            case "酷我":
            case "酷我音乐":
                if (AppUtils.isAppInstalled(context, "cn.kuwo.kwmusiccar")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(221);
                    mPlayData.setDriveResult(driveResult);
                    // Only this exit also puts the package name into the PlayData.
                    mPlayData.setPackageName("cn.kuwo.kwmusiccar");
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出酷我音乐", mPlayData, 536);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("cn.kuwo.kwmusiccar"), null, 29);
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }


    /**
     * Maps a recognised voice command name to the matching app or page
     * action and plays the reply.
     */
    private static void dealOpenApp(Context context, SougouBean bean, String mModuleName) {
        String name = bean.getName();
        // name must be non-null for this switch; parseAppData calls here only with a non-empty
        // name. Third-party apps follow one pattern: installed, a plain reply whose type is one
        // less than the matching close type in dealCloseApp (501 here, 502 there); missing, the
        // install guide with type 29 and a PlayData holding an index and the package.
        switch (name) {
            case "电话":
            case "电话本":
            case "电话簿":
            case "通讯录":
                // Phone book: index 123 and type 353; page position 3 skips the timing event, as
                // in parseTelephone.
                PlayData playData = new PlayData();
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(123);
                playData.setDriveResult(driveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开通讯录", playData,
                        353);
                if (3 != ((MainActivity) context).getCurrentPagePosition()) {
                    StatisticsManager.onEvent_ModuleTime(context,
                            "Module_Phone_Time", true,
                            System.currentTimeMillis());
                }
                break;
            // 通话记录
            case "通话记录":
                // Call log: index 120 and type 351, the same pair as parseTelephone's call log
                // path.
                PlayData playDataCall = new PlayData();
                DriveResult driveResultc = new DriveResult();
                driveResultc.setIndex(120);
                playDataCall.setDriveResult(driveResultc);
                SoundRecordManager
                        .getSoundRecordManager()
                        .playSceneData(
                                "已为您切换到通话记录界面",
                                playDataCall, 351);
                if (3 != ((MainActivity) context).getCurrentPagePosition()) {
                    StatisticsManager.onEvent_ModuleTime(context,
                            "Module_Phone_Time", true,
                            System.currentTimeMillis());
                }
                break;
            case "导航":// 导航
                // Navigation opens only when the page index is neither 20001 nor 100; otherwise a
                // reply with type 161 plays.
                if (OutRecordingManager.getCurrentPageIndex(context) != 20001
                        && OutRecordingManager.getCurrentPageIndex(context) != 100) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已切换至导航界面", null, 162);
                    StatisticsManager.onEvent_View_OnClick(context,
                            "Launcher_HomePage_SimplifiedNavigation");
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "导航已打开，还有什么需要帮忙的，关闭语音请说再见", null,
                            161);
                }
                break;
            case "微信":// 微信
                PlayData playDataImage = new PlayData();
                DriveResult driveResultImage = new DriveResult();
                driveResultImage.setIndex(210);
                playDataImage.setDriveResult(driveResultImage);
                // Logged out and disconnected gets type 28 without PlayData; connected gets the
                // scan reply with the same index 210 PlayData used when logged in.
                if (!OutRecordingManager.isWXLogin(context)) {
                    if (!Configs.isConnectCar) {
                        SoundRecordManager.getSoundRecordManager()
                                .playSceneData(
                                        "您还未登录微信，请先连接车机登录微信后再尝试吧",
                                        null, 28);
                    } else {
                        SoundRecordManager.getSoundRecordManager()
                                .playSceneData(
                                        "您还没有登录，请扫描二维码登录吧",
                                        playDataImage, 362);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您切换至微信界面",
                            playDataImage, 361);
                }
                break;
            // 音乐
            case "音乐":
                // Local music opens with index 6, and Local_Music is counted as a module open.
                PlayData playDataMusic = new PlayData();
                DriveResult driveResultMusic = new DriveResult();
                driveResultMusic.setIndex(6);
                playDataMusic.setDriveResult(driveResultMusic);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "音乐已打开",
                        playDataMusic, 104);
                // 统计本地音乐
                StatisticsManager.onEvent_ModuleOpen(context, "Local_Music");
                break;
            case "qq音乐":
                // Missing package: scene 10 and isMusicInstallScene are set so the yes or no
                // answer to 114 is accepted, and the PlayData carries index 22 and the package.
                // When installed, QPlayUtil.isLink chooses between the two replies, both with type
                // 120.
                if (!AppUtils.isAppInstalled(context,
                        "com.tencent.qqmusic")) {
                    SoundRecordManager.getSoundRecordManager().setCurScene(
                            10);
                    SoundRecordManager.getSoundRecordManager().isMusicInstallScene = true;

                    PlayData playDatas2 = new PlayData();
                    DriveResult driveResult2 = new DriveResult();
                    driveResult2.setIndex(22);
                    playDatas2.setDriveResult(driveResult2);
                    playDatas2.setPackageName("com.tencent.qqmusic");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "QQ音乐未安装，需要下载安装QQ音乐吗？",
                            playDatas2,
                            114);
                } else if (QPlayUtil.isLink) {
                    PlayData playDatas2 = new PlayData();
                    DriveResult driveResult2 = new DriveResult();
                    driveResult2.setIndex(22);
                    playDatas2.setDriveResult(driveResult2);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开QQ音乐",
                            playDatas2, 120);
                } else {
                    PlayData playDatas2 = new PlayData();
                    DriveResult driveResult2 = new DriveResult();
                    driveResult2.setIndex(22);
                    playDatas2.setDriveResult(driveResult2);
                    SoundRecordManager
                            .getSoundRecordManager()
                            .playSceneData(
                                    "正在为您同步QQ音乐，请稍等",
                                    playDatas2, 120);
                }
                break;
            case "酷我":
            case "酷我音乐":
                // This app always sends index 220 and its package, whether installed (535) or not
                // (29).
                PlayData playDatas = new PlayData();
                DriveResult driveResult3 = new DriveResult();
                driveResult3.setIndex(220);
                playDatas.setDriveResult(driveResult3);
                playDatas.setPackageName("cn.kuwo.kwmusiccar");
                if (AppUtils.isAppInstalled(context,
                        "cn.kuwo.kwmusiccar")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开酷我音乐", playDatas, 535);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("cn.kuwo.kwmusiccar"),
                            playDatas,
                            29);
                }
                break;
            case "应用商店":

                // When missing, the app store guide uses type 531 rather than 29, with index 150
                // and no package name.
                PlayData playDatas3 = new PlayData();
                if (AppUtils.isAppInstalled(context,
                        "com.meldeza.welink.appstore")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开应用商店", null, 529);
                } else {
                    DriveResult driveResult4 = new DriveResult();
                    driveResult4.setIndex(150);
                    playDatas3.setDriveResult(driveResult4);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.meldeza.welink.appstore"),
                            playDatas3, 531);
                }
                break;
            case "点评":
            case "大众点评":
            case "点评软件":
            case "点评app":
                PlayData playDatas4 = new PlayData();
                if (AppUtils.isAppInstalled(context,
                        "com.meldeza.welink.dianping")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开点评", null, 148);
                } else {
                    // Missing MeldeZaDianping app: index 5 and the package travel with the guide.
                    DriveResult driveResult4 = new DriveResult();
                    driveResult4.setIndex(5);
                    playDatas4.setDriveResult(driveResult4);
                    playDatas4
                            .setPackageName("com.meldeza.welink.dianping");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.meldeza.welink.dianping"),
                            playDatas4,
                            29);
                }
                break;
            // The fixed pages from here to settings open with an index and a reply, without
            // checks.
            case "最近浏览":
                PlayData playDatas5 = new PlayData();
                DriveResult driveResult5 = new DriveResult();
                driveResult5.setIndex(71);
                playDatas5.setDriveResult(driveResult5);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开最近浏览，请查看",
                        playDatas5, 151);
                break;
            case "更多分类":
                PlayData playDatas6 = new PlayData();
                DriveResult driveResult6 = new DriveResult();
                driveResult6.setIndex(70);
                playDatas6.setDriveResult(driveResult6);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开更多分类页面，请查看",
                        playDatas6, 152);
                break;
            case "更多":
            case "更多应用":
                PlayData playDatas7 = new PlayData();
                DriveResult driveResult7 = new DriveResult();
                driveResult7.setIndex(206);
                playDatas7.setDriveResult(driveResult7);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您切换至更多界面",
                        playDatas7, 367);
                break;

            case "适配列表":
            case "机型列表":
            case "机型适配":
            case "手机列表":
            case "机型适配表":
                PlayData playDatas8 = new PlayData();
                DriveResult driveResult8 = new DriveResult();
                driveResult8.setIndex(204);
                playDatas8.setDriveResult(driveResult8);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开手机适配列表",
                        playDatas8, 365);
                break;
            case "常见问题":
                PlayData playDatas9 = new PlayData();
                DriveResult driveResult9 = new DriveResult();
                driveResult9.setIndex(205);
                playDatas9.setDriveResult(driveResult9);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开常见问题列表",
                        playDatas9, 366);
                break;

            case "地图管理":
                PlayData playData1 = new PlayData();
                DriveResult driveResult10 = new DriveResult();
                driveResult10.setIndex(170);
                playData1.setDriveResult(driveResult10);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开地图管理界面",
                        playData1,290);
                break;

            case "设置":
            case "我的设置":
                PlayData playData2 = new PlayData();
                DriveResult driveResult11 = new DriveResult();
                driveResult11.setIndex(190);
                playData2.setDriveResult(driveResult11);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开设置",
                        playData2, 354);
                break;
            case "违章查询":
            case "违章":

                PlayData playDataWeiZhang = new PlayData();
                // Missing violation app: index 2001 and the package travel with the guide.
                if (AppUtils.isAppInstalled(context,
                        "com.meldeza.welink.violation")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开违章查询", null, 532);
                } else {
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2001);
                    playDataWeiZhang.setDriveResult(driveResult11_);
                    playDataWeiZhang
                            .setPackageName("com.meldeza.welink.violation");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.meldeza.welink.violation"),
                            playDataWeiZhang,
                            29);
                }
                break;

            case "搜狐视频":
                if (AppUtils.isAppInstalled(context,
                        "com.sohu.tv")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开搜狐视频", null,
                            501);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2020);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.sohu.tv");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.sohu.tv"),
                            playDataSouhu,
                            29);
                }
                break;
            case "喜马拉雅":
                if (AppUtils.isAppInstalled(context,
                        "com.ximalaya.ting.android.car")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开喜马拉雅", null, 503);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2030);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.ximalaya.ting.android.car");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.ximalaya.ting.android.car"),
                            playDataSouhu,
                            29);
                }
                break;

            case "考拉":
            case "考拉音乐":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.music")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉音乐", null, 509);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2046);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.itings.myradio.siwei.music");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.music"),
                            playDataSouhu,
                            29);
                }
                break;
            case "考拉听书":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.book")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉听书", null,
                            505);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2040);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.itings.myradio.siwei.book");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.book"),
                            playDataSouhu,
                            29);
                }
                break;
            case "考拉资讯":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.news")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉资讯", null, 511);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2044);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.itings.myradio.siwei.news");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.news"),
                            playDataSouhu,
                            29);
                }
                break;
            case "考拉娱乐":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.star")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉娱乐", null,
                            507);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2042);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.itings.myradio.siwei.star");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.star"),
                            playDataSouhu,
                            29);
                }
                break;

            case "途虎养车":
                if (AppUtils.isAppInstalled(context,
                        "cn.TuHu.android.vehicle")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开途虎养车", null, 513);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2060);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("cn.TuHu.android.vehicle");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("cn.TuHu.android.vehicle"),
                            playDataSouhu,
                            29);
                }
                break;
            case "爱车保养":
                // mModuleName must be non-null here. Only the module named "MeldeZaTUHU" handles
                // this command. From any other module the user hears the same not-supported reply
                // as the default branch, with scene 24.
                if (mModuleName.equals("MeldeZaTUHU")) {
                    SoundRecordManager.getSoundRecordManager().dismiss();
                    DriveResult driveResultTuhu = new DriveResult();
                    driveResultTuhu.setIndex(2062);
                    WmAitalkManager.getInstance(context).sendOrderApp(2062,
                            "com.meldeza.action.TUHU_COMMAND_SEND", driveResultTuhu,
                            1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                            null,
                            24);
                }
                break;

            case "风行视频":
                if (AppUtils.isAppInstalled(context,
                        "com.funshion.video.pad.meldeza")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开风行视频", null,
                            523);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2071);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.funshion.video.pad.meldeza");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.funshion.video.pad.meldeza"),
                            playDataSouhu,
                            29);
                }
                break;
            case "航班管家":
            case "航空管家":
                if (AppUtils.isAppInstalled(context,
                        "com.flightmanager.tv")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开航空管家", null,
                            515);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2081);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.flightmanager.tv");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.flightmanager.tv"),
                            playDataSouhu,
                            29);
                }

                break;
            case "1tcp":
            case "etcp":
                if (AppUtils.isAppInstalled(context,
                        "com.etcpowner.automapbar")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开ETCP", null, 517);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2091);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.etcpowner.automapbar");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.etcpowner.automapbar"),
                            playDataSouhu,
                            29);
                }
                break;
            case "优酷":
            case "优酷土豆":
                if (AppUtils.isAppInstalled(context,
                        "com.youku.phone.tuba")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开优酷", null, 519);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2101);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.youku.phone.tuba");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.youku.phone.tuba"),
                            playDataSouhu,
                            29);
                }

                break;
            case "爱奇艺":
                if (AppUtils.isAppInstalled(context,
                        "com.qiyi.video.pad")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开爱奇艺", null, 525);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2111);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.qiyi.video.pad");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.qiyi.video.pad"),
                            playDataSouhu,
                            29);
                }
                break;
            case "庄稼":
            case "庄家":
            case "桩家":
                if (AppUtils.isAppInstalled(context,
                        "com.navinfo.evzhuangjiawedrive")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开桩家", null, 521);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2121);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.navinfo.evzhuangjiawedrive");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.navinfo.evzhuangjiawedrive"),
                            playDataSouhu,
                            29);
                }

                break;
            case "网易新闻":
                if (AppUtils.isAppInstalled(context,
                        "com.netease.newsreader.activity")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开网易新闻", null, 527);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2131);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.netease.newsreader.activity");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.netease.newsreader.activity"),
                            playDataSouhu,
                            29);
                }
                break;
            // When the package is missing nothing is played.
            case "滴滴":
            case "滴滴车主":
                if (AppUtils.isAppInstalled(context,
                        "com.sdu.didi.gsui")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "即将打开滴滴车主", null, 537);
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                        null,
                        24);
                break;
        }
    }


    /**
     * Map and navigation commands. Most view changes need the map page (index 20001) and refuse
     * the route detail page. Items not listed under open, close or download end without a reply,
     * an unknown cmd gets the generic reply, and an empty cmd plays nothing.
     */
    private static void parseNavinstruction(Context context, SougouBean sougouBean) {
        if (!TextUtils.isEmpty(sougouBean.getCmd())) {
            switch (sougouBean.getCmd()) {
                //开启
                case "open":
                    if (!TextUtils.isEmpty(sougouBean.getItem())) {
                        switch (sougouBean.getItem()) {
                            case "head_forward"://地图模式: 车头朝上
                                String mode = sougouBean.getMode();
                                // head_forward with mode 2d also needs active navigation; other
                                // modes need only the map page.
                                if (!TextUtils.isEmpty(mode) && "2d".equals(mode)) {//判断是否为2D 车头朝上
                                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 && OutCallNaviManager.isNaving()) {
                                        if (OutCallNaviManager.isRouteDetail()) {//路线详情页面 切换2D车头朝上不支持
                                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                        } else {//地图已切换为2D车头朝上
                                            SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为2D车头朝上", null, 284);
                                        }
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {//其他车头朝上
                                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                        if (OutCallNaviManager.isRouteDetail()) {
                                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                        } else {
                                            SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为车头朝上", null, 278);
                                        }
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                }
                                break;
                            // Away from the map page the traffic data is refreshed through index
                            // 67 instead.
                            case "route_condition": // 路况
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("已打开路况，请查看地图", null, 267);
                                } else {
                                    PlayData playData1 = new PlayData();
                                    DriveResult driveResult = new DriveResult();
                                    driveResult.setIndex(67);
                                    playData1.setDriveResult(driveResult);
                                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您刷新路况数据，请查看", playData1, 203);
                                }
                                break;
                            case "full_route": //全览路线
                                // full_route needs active navigation; otherwise a fixed reply
                                // plays with type 24.
                                if (OutCallNaviManager.isNaving()) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("已打开路线全览，请查看", null, 266);
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("您还未开启导航，请试试其他指令吧", null, 24);
                                }
                                break;
                            case "e_dog": //打开电子狗
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开电子眼播报", null, 280);
                                break;
                            case "mode_day": //白天模式
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换为白天模式", null, 275);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            case "mode_2d"://2D正北
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为2D正北模式", null, 279);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            case "mode_night": //夜间模式
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换为夜间模式", null, 276);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            case "mode_3d": //3D模式
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为3D模式", null, 277);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            case "navi_history": //导航历史记录
                            case "arrival_history": //到达历史记录
                                // Both history items open the same page, index 173.
                                PlayData playData2 = new PlayData();
                                DriveResult driveResult = new DriveResult();
                                driveResult.setIndex(173);
                                playData2.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开导航历史记录", playData2, 272);
                                break;
                            // Navigation settings open with index 176 and type 274.
                            case "navi_setting"://导航设置
                                PlayData play1 = new PlayData();
                                DriveResult drive1 = new DriveResult();
                                drive1.setIndex(176);
                                play1.setDriveResult(drive1);
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开导航设置", play1, 274);
                                break;
                        }
                    }
                    break;

                case "close": //关闭
                    if (!TextUtils.isEmpty(sougouBean.getItem())) {
                        switch (sougouBean.getItem()) {
                            case "e_dog":
                                SoundRecordManager.getSoundRecordManager().playSceneData("电子眼播报已关闭", null, 281);
                                break;
                            // Leaving group navigation needs isWXGroupNavi; the reply uses type 7.
                            case "navi_group"://关闭群组
                                if (OutRecordingManager.isWXGroupNavi()) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出群组导航", null, 7);
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                        }
                    }
                    break;
                case "zoom_in": //放大地图
                    // Same zoom handling as the zoom instructions in parseInstruction.
                    if (!OutCallNaviManager.isZoomLevelMax()) {
                        SoundRecordManager.getSoundRecordManager().dismiss();
                        OutCallNaviManager.zoomInMap();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("指令不支持，当前地图已为最大", null, 269);
                    }
                    break;
                case "zoom_out": //缩小地图
                    if (!OutCallNaviManager.isZoomLevelMin()) {
                        SoundRecordManager.getSoundRecordManager().dismiss();
                        OutCallNaviManager.zoomOutMap();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("指令不支持，当前地图已为最小", null, 269);
                    }

                    break;
                // The location request only replies with type 260; no PlayData is sent.
                case "location": //我在哪里
                    SoundRecordManager.getSoundRecordManager().playSceneData("正在查询您的位置，请查看地图", null, 260);
                    break;
                case "navigate": //导航
                    // The route detail check comes first, so it wins over the current module name.
                    // Scene 154 with DriveResult index 73 is used only when the module name equals
                    // "MeldeZaDianping".
                    if (OutCallNaviManager.isRouteDetail()) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将开始导航", null, 285);
                    } else if (SoundRecordManager.getSoundRecordManager().getCurModuleName().equals("MeldeZaDianping")) {
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(73);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将为您导航", playData, 154);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                // Simulation needs the route detail page, as navigate does.
                case "navigate_simulation": //模拟导航
                    if (OutCallNaviManager.isRouteDetail()) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将开始模拟导航", null, 286);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                case "route_home"://路线回家
                    // route_home uses the saved home favourite; null means none is set and type
                    // 181 asks for a destination. route_work below works the same with index 101.
                    PoiFavorite homeAddress = UserMsg.getHomeAddress();
                    if (homeAddress != null) {
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(99);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将导航回家", playData, 180);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("抱歉，您还未设置家的位置，请直接说导航去哪儿", null, 181);
                    }
                    break;
                case "route_work": //路线公司
                    PoiFavorite comAddress = UserMsg.getComAddress();
                    if (comAddress != null) {
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(101);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将导航去公司", playData, 182);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("抱歉，您还未设置公司的位置，请直接说导航去哪儿", null, 183);
                    }
                    break;
                // download only knows local_map; other items play nothing.
                case "download":
                    if (!TextUtils.isEmpty(sougouBean.getItem())) {
                        switch (sougouBean.getItem()) {
                            case "local_map": //本地地图
                                PlayData playData = new PlayData();
                                DriveResult driveResult = new DriveResult();
                                driveResult.setIndex(171);
                                playData.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开地图下载列表", playData, 270);
                                break;
                        }
                    }

                    break;
                // Opens the same map management page (index 170, type 290) as the map management
                // name in dealOpenApp.
                case "view_local_map": //查看本地地图
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(170);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开地图管理界面", playData, 290);
                    break;
                case "quit":
                case "clear_route":
                    // Clearing needs navigation or an existing route. Then scene 9 and
                    // isStopNaviScene are set and type 261 asks for confirmation; yes gives 262.
                    if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有规划路线，有什么需要帮忙的？关闭语音请说再见", null, 0);
                    } else {
                        SoundRecordManager.getSoundRecordManager().setCurScene(9);
                        SoundRecordManager.getSoundRecordManager().isStopNaviScene = true;
                        SoundRecordManager.getSoundRecordManager().playSceneData("您已规划路线，确认退出吗？不需要请说取消", null, 261);
                    }
                    break;
                // Manual and automatic scale need the map page, active navigation and no route
                // detail page.
                case "zoom_mt"://手动调节地图比例尺
                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 && OutCallNaviManager.isNaving()) {
                        if (!OutCallNaviManager.isRouteDetail()) {
                            SoundRecordManager.getSoundRecordManager().playSceneData("导航地图比例尺已切换为手动调节模式", null, 288);
                        } else {
                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                case "zoom_at"://自动调节地图比例尺
                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 && OutCallNaviManager.isNaving()) {
                        if (!OutCallNaviManager.isRouteDetail()) {
                            SoundRecordManager.getSoundRecordManager().playSceneData("导航地图比例尺已切换为自动调节模式", null, 289);
                        } else {
                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                default:
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        }

    }


	/**
	 * Filters by the distance option from the search detail. Only vPois.get(0) is tested against
	 * the bounds, and that result decides the reply for the whole list. Any exception, such as an
	 * empty vPois or a missing key, is swallowed and nothing is played.
	 */
	private static void dealPoiSceneByDistance(Context context, JSONObject obj) {
		try {
			String type = obj.getString("type");
			// farthest and nearest both take the first POI and announce navigation with type 174.
			if ("farthest".equals(type)) {
				PlayData pd = new PlayData();
				pd.setPoi(vPois.get(0));
				SoundRecordManager.getSoundRecordManager().playSceneData("已为您找到最远的地点，即将为您导航", pd, 174);
			} else if ("nearest".equals(type)) {
				PlayData pd = new PlayData();
				pd.setPoi(vPois.get(0));
				SoundRecordManager.getSoundRecordManager().playSceneData("已为您找到最近的地点，即将为您导航", pd, 174);
			} else if ("sort".equals(type)) {
				int size = vPois.size();
				Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
				WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("为您找到" + vPois.size() + "条结果", pois);
				SoundRecordManager.getSoundRecordManager()
						.playSceneData(
								"已为您按距离远近排序，您要选择去哪个？不需要请说取消",
								null,
								172);
			} else if ("around".equals(type)) {
				Poi poi = vPois.get(0);
				double center = obj.getDouble("center");
				// Example: center 1000 accepts a first POI at distance 900 to 1100.
				double distance = poi.getDistance();
				// accept results within 10% of the requested distance
				if (distance >= 0.9 * center
						&& distance <= 1.1 * center) {
					// One POI: scene 2 and type 169 ask for confirmation; several: the list is
					// shown with type 172. Outside the band the 172 reply still invites a pick
					// from the list.
					if (vPois.size() == 1) {
						SoundRecordManager.getSoundRecordManager().setCurScene(2);
						WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
						String playStr = "为您找到距离在" + center + "米左右的1个结果"
								+ poi.getBriefalias() + "，确认导航到该地吗？"
								+ "不需要请说取消";
						SoundRecordManager.getSoundRecordManager().playSceneData(
								playStr, null, 169);
					} else {
						int size = vPois.size();
						Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
						WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
						SoundRecordManager
								.getSoundRecordManager()
								.playSceneData(
										"已为您找到距离在"
												+ center
												+ "米左右的多个结果，您要选择去哪个？"
												+ "不需要请说取消",
										null,
										172);
					}
				} else {
					SoundRecordManager.getSoundRecordManager().playSceneData("没有找到距离在" + center + "左右的结果，若想继续选择请说第几个，不需要请说取消",
									null, 172);
				}
			} else if ("range".equals(type)) {

				// Length 3 means type, floor and cap are all present. Example: type range, floor
				// 500 and cap 2000 accept a first POI at distance 500 to 2000.
				int length = obj.length();
				Poi poi = vPois.get(0);
				double distance = poi.getDistance();
				if (length == 3) {

					double floor = obj.getDouble("floor");
					double cap = obj.getDouble("cap");
					if (distance >= floor && distance <= cap) {
						if (vPois.size() == 1) {
							SoundRecordManager.getSoundRecordManager().setCurScene(2);
							WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
							String playStr = "为您找到距离在" + floor + "到" + cap
									+ "之间的1个结果" + poi.getBriefalias()
									+ "，确认导航到该地吗？" + "不需要请说取消";
							SoundRecordManager.getSoundRecordManager()
									.playSceneData(playStr, null,
											169);
						} else {

							int size = vPois.size();
							Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
							WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
							SoundRecordManager
									.getSoundRecordManager()
									.playSceneData(
											"已为您找到距离在" + floor + "到" + cap + "米之间的多个结果，您要选择去哪个？" + "不需要请说取消",
											null,
											172);
						}
					} else {
						SoundRecordManager
								.getSoundRecordManager()
								.playSceneData(
										"没有找到距离在" + floor + "到" + cap + "之间的结果，若想继续选择请说第几个，不需要请说取消",
										null, 172);
					}
				} else {

					// With any other length each bound is tested on its own: a present floor and a
					// present cap each play a reply, so both present with an extra key play two,
					// and neither plays nothing.
					if (obj.has("floor")) {
						double floor = obj.getDouble("floor");
						if (distance >= floor) {
							if (vPois.size() == 1) {
								SoundRecordManager.getSoundRecordManager().setCurScene(2);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
								String playStr = "为您找到距离超过" + floor + "的1个结果"
										+ poi.getBriefalias() + "，确认导航到该地吗？"
										+ "不需要请说取消";
								SoundRecordManager.getSoundRecordManager()
										.playSceneData(playStr, null,
												169);
							} else {

								int size = vPois.size();
								Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"已为您找到距离超过"
														+ floor
														+ "米的多个结果，您要选择去哪个？"
														+ "不需要请说取消",
												null,
												172);
							}
						} else {
							SoundRecordManager.getSoundRecordManager().playSceneData("没有找到距离超过" + floor + "的结果，若想继续选择请说第几个，不需要请说取消",
									null, 172);
						}
					}
					// Cap only: a first POI at or below the cap is accepted.
					if (obj.has("cap")) {
						double cap = obj.getDouble("cap");
						if (distance <= cap) {
							if (vPois.size() == 1) {
								SoundRecordManager.getSoundRecordManager().setCurScene(2);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
								String playStr = "为您找到距离在" + cap + "以内的1个结果"
										+ poi.getBriefalias() + "，确认导航到该地吗？"
										+ "不需要请说取消";
								SoundRecordManager.getSoundRecordManager()
										.playSceneData(playStr, null,
												169);
							} else {

								int size = vPois.size();
								Poi[] pois = (Poi[]) vPois.toArray(new Poi[size]);
								WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个", pois);
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"已为您找到距离在"
														+ cap
														+ "米以内的多个结果，您要选择去哪个？"
														+ "不需要请说取消",
												null,
												172);
							}
						} else {
							SoundRecordManager.getSoundRecordManager().playSceneData("没有找到距离在" + cap + "以内的结果，若想继续选择请说第几个，不需要请说取消",
									null, 172);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	


	// POI按照价格搜索的处理(规则)
	private static void dealPoiSceneByPrice(Context mContext, JSONObject jsonRaw) {
		// Same shape as the distance filter, applied to the first POI's price. The whole filter
		// needs isHasPrice on that POI; otherwise type 172 reports the missing price data.
		// expensive and cheap both take the first POI.
		try {
			String type = jsonRaw.getString("type");
			Poi vPoi = vPois.get(0);
			boolean bHasPrice = vPoi.isHasPrice();
			if (bHasPrice) {
				if ("expensive".equals(type)) { // 最贵
					PlayData poiData = new PlayData();
					poiData.setPoi(vPoi);

					// 人均消费380,星级4.8
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"已为您找到最贵的地点，" + vPoi.getBriefalias() + "人均消费"
									+ vPoi.getPrice() + "元评价"
									+ vPoi.getRating() + "颗星,即将为您导航",
							poiData, 174);
				} else if ("cheap".equals(type)) { // 最便宜
					PlayData poiData = new PlayData();
					poiData.setPoi(vPoi);

					// 人均消费380,星级4.8
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"已为您找到便宜地点，" + vPoi.getBriefalias() + "人均消费"
									+ vPoi.getPrice() + "元评价"
									+ vPoi.getRating() + "颗星,即将为您导航",
							poiData, 174);
				} else if ("sort".equals(type)) { // 价格排序
					// sort only shows vPois in its current order, as in the distance filter.
					int number = vPois.size();
					Poi[] poiArray = vPois.toArray(new Poi[number]);
					WmAitalkManager.getInstance(mContext).aitalkDialogue
							.loadNaviChoice("为您找到" + vPois.size() + "条结果",
									poiArray);
					SoundRecordManager
							.getSoundRecordManager()
							.playSceneData(
									"已为您按价格高低排序，您要选择去哪个？不需要请说取消", null,
									172);

				} else if ("around".equals(type)) { // 左右
					// Example: center 350 accepts a price from 315 to 385.
					double center = jsonRaw.getDouble("center");
					double dPrice = vPoi.getPrice();
					if (dPrice >= center * 0.9 && dPrice <= center * 1.1) { // 上下浮动一成以内
						// 判断结果有多个吗?
						if (vPois.size() == 1) {
							SoundRecordManager.getSoundRecordManager()
									.setCurScene(2);
							WmAitalkManager.getInstance(mContext).aitalkDialogue
									.loadDialogue(null);
							// 为您找到价格在350元左右的1个结果xxx，确认导航到该地吗？不需要请说取消
							String vToastString = "为您找到价格在" + center + "元左右的1个结果"
									+ vPoi.getBriefalias() + "，确认导航到该地吗？不需要请说取消";
							SoundRecordManager.getSoundRecordManager()
									.playSceneData(vToastString, null,
											169);
						} else {
							int number = vPois.size();
							Poi[] poiArray = vPois.toArray(new Poi[number]);
							WmAitalkManager.getInstance(mContext).aitalkDialogue
									.loadNaviChoice("找到" + vPois.size() + "个结果，请选择第几个",poiArray);
							// 已为您找到价格在400元左右的多个结果，您要选择去哪个？不需要请说取消
							SoundRecordManager.getSoundRecordManager()
									.playSceneData(
											"已为您找到价格在" + center
													+ "元左右的多个结果，您要选择去哪个？不需要请说取消",
											null,
											172);
						}
					} else {
						// 没有找到价格在350元左右的结果，若想继续选择请说第几个，不需要请说取消
						SoundRecordManager
								.getSoundRecordManager()
								.playSceneData(
										"没有找到价格在" + center
												+ "元左右的结果，若想继续选择请说第几个，不需要请说取消",
										null,
										172);
					}
				} else if ("range".equals(type)) { // 范围
					// Other lengths test each present bound separately, as the distance filter
					// does.
					int nLen = jsonRaw.length();
					double dPrice = vPoi.getPrice();
					if (nLen == 3) { // 同时给出 floor 和 cap
						double floor = jsonRaw.getDouble("floor");
						double cap = jsonRaw.getDouble("cap");
						if (dPrice >= floor && dPrice <= cap) {
							// 判断结果有多个吗?
							if (vPois.size() == 1) {
								SoundRecordManager.getSoundRecordManager()
										.setCurScene(2);
								WmAitalkManager.getInstance(mContext).aitalkDialogue
										.loadDialogue(null);
								// 为您找到价格在350到400元之间的1个结果xxx，确认导航到该地吗？不需要请说取消
								String vToastString = "为您找到价格在" + floor + "元到"
										+ cap + "元之间的1个结果"
										+ vPoi.getBriefalias() + "，确认导航到该地吗？不需要请说取消";
								SoundRecordManager.getSoundRecordManager()
										.playSceneData(vToastString, null,
												169);
							} else {
								int number = vPois.size();
								Poi[] poiArray = vPois
										.toArray(new Poi[number]);
								WmAitalkManager.getInstance(mContext).aitalkDialogue
										.loadNaviChoice("找到"+ vPois.size() + "个结果，请选择第几个",poiArray);
								// 已为您找到价格在350到400元之间的多个结果，您要选择去哪个？不需要请说取消
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"已为您找到价格在" + floor + "到" + cap
														+ "元之间的多个结果，您要选择去哪个？不需要请说取消",
												null,
												172);
							}
						} else {
							// 没有找到价格在350到400元之间的结果，若想继续选择请说第几个，不需要请说取消
							SoundRecordManager.getSoundRecordManager().playSceneData(
									"没有找到价格在" + floor + "元到" + cap
											+ "元之间的结果，若想继续选择请说第几个，不需要请说取消",
									null,
									172);
						}
					} else {
						// Example: floor 300 accepts a first price of 300 or more.
						if (jsonRaw.has("floor")) {
							double floor = jsonRaw.getDouble("floor");
							if (dPrice >= floor) { // 最小值
								// 判断结果有多个吗?
								if (vPois.size() == 1) {
									SoundRecordManager.getSoundRecordManager()
											.setCurScene(2);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadDialogue(null);
									// 为您找到价格超过300元的1个结果xxx，确认导航到该地吗？不需要请说取消
									String vToastString = "为您找到价格超过" + floor
											+ "元的1个结果" + vPoi.getBriefalias()
											+ "，确认导航到该地吗？不需要请说取消";
									SoundRecordManager.getSoundRecordManager()
											.playSceneData(vToastString, null,
													169);
								} else {
									int number = vPois.size();
									Poi[] poiArray = vPois
											.toArray(new Poi[number]);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadNaviChoice("找到"+ vPois.size() + "个结果，请选择第几个",poiArray);
									// 已为您找到价格超过280元的多个结果，您要选择去哪个？不需要请说取消
									SoundRecordManager
											.getSoundRecordManager()
											.playSceneData(
													"已为您找到价格超过" + floor
															+ "元的多个结果，您要选择去哪个？不需要请说取消",
													null,
													172);
								}
							} else {
								// 没有找到价格超过280元的结果，若想继续选择请说第几个，不需要请说取消
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"没有找到价格超过" + floor
														+ "元的结果，若想继续选择请说第几个，不需要请说取消",
												null,
												172);
							}
						}

						// Example: cap 200 accepts a first price of 200 or less.
						if (jsonRaw.has("cap")) {
							double cap = jsonRaw.getDouble("cap");
							if (dPrice <= cap) { // 最大值
								// 判断结果有多个吗?
								if (vPois.size() == 1) {
									SoundRecordManager.getSoundRecordManager()
											.setCurScene(2);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadDialogue(null);
									// 为您找到价格在300元以内的1个结果xxx，确认导航到该地吗？不需要请说取消
									String vToastString = "为您找到价格在" + cap
											+ "元以内的1个结果" + vPoi.getBriefalias()
											+ "，确认导航到该地吗？不需要请说取消";
									SoundRecordManager.getSoundRecordManager()
											.playSceneData(vToastString, null,
													169);
								} else {
									int number = vPois.size();
									Poi[] poiArray = vPois
											.toArray(new Poi[number]);
									WmAitalkManager.getInstance(mContext).aitalkDialogue
											.loadNaviChoice("找到"+ vPois.size() + "个结果，请选择第几个",poiArray);
									// 已为您找到价格在200元以内的多个结果，您要选择去哪个？不需要请说取消
									SoundRecordManager
											.getSoundRecordManager()
											.playSceneData(
													"已为您找到价格在" + cap
															+ "元以内的多个结果，您要选择去哪个？不需要请说取消",
													null,
													172);
								}
							} else {
								// 没有找到价格在200元以内的结果，请重新选择，您可以直接说名称或说第几个，不需要请说取消
								SoundRecordManager
										.getSoundRecordManager()
										.playSceneData(
												"没有找到价格在" + cap
														+ "元以内的结果，请重新选择，您可以直接说名称或说第几个，不需要请说取消",
												null,
												172);

							}
						}
					}
				}
			} else {
				// 无价格信息，若想继续选择请说第几个，不需要请说取消
				SoundRecordManager.getSoundRecordManager().playSceneData(
						"无价格信息，若想继续选择请说第几个，不需要请说取消", null,
						172);
			}
		} catch (Exception e) {
		}
	}



    /**
     *************************** 导航语意 **********************************
     */

    /**
     * 按 option 中的第一个条件（距离、价格、评分）处理POI场景
     */
    private static boolean dealNaviPoiScene(Context context, SougouBean result) {
        // Applies the first option filter and always returns false. Only the first key from the
        // option iterator counts; a missing option, or an empty one whose key stays empty, makes
        // getJSONObject throw, and the swallowed exception means nothing plays. It has no fallback
        // to dealNaviScene.
        try {
            JSONObject jsonObject = new JSONObject(result.getDetail());
            JSONObject option = jsonObject.getJSONObject("option");
            String key = "";
            Iterator<String> keys = option.keys();
            if (keys.hasNext()) {
                key = keys.next();
            }
            option = option.getJSONObject(key);
            if ("distance".equals(key)) {
                dealPoiSceneByDistance(context, option);
            } else if ("price".equals(key)) {
                dealPoiSceneByPrice(context, option);
            } else if ("rate".equals(key)) {
                dealPoiSceneByRate(context, option);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 有 option 时按条件处理POI场景，否则按当前场景处理导航
     */
    private static void dealNaviPoiScene(Context context, SougouBean result, int currentSceneType) {
        // Entry for map search results after parseSmapData. With an option in the detail, its
        // first key selects the distance, price or rate filter, and an unknown key plays nothing;
        // without one, dealNaviScene replies from the POI count. Detail that is not valid JSON is
        // swallowed, so nothing plays although vPois was already refreshed.
        try {
            JSONObject jsonObject = new JSONObject(result.getDetail());
            JSONObject option = null;
            if (jsonObject.has("option")) {
                option = jsonObject.getJSONObject("option");
                String key = "";
                Iterator<String> keys = option.keys();
                if (keys.hasNext()) {
                    key = keys.next();
                }
                option = option.getJSONObject(key);
                if ("distance".equals(key)) {
                    dealPoiSceneByDistance(context, option);
                } else if ("price".equals(key)) {
                    dealPoiSceneByPrice(context, option);
                } else if ("rate".equals(key)) {
                    dealPoiSceneByRate(context, option);
                }
            } else {
                dealNaviScene(context, result, currentSceneType);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replies from the size of vPois. Type 0 and the navigation steps 164 to 179 treat the search
     * as fresh: one POI sets scene 2 with type 169, several set scene 3 with a list and type 172,
     * none sets scene 1 with type 164. Every branch returns, so no case falls through.
     */
    private static void dealNaviScene(Context context, SougouBean result, int currentSceneType) {
        int size = 0;
        Poi[] poiBeans = null;
        switch (currentSceneType) {
        case 0:
        case 164:
        case 169:
        case 171:
        case 172:
        case 175:
        case 176:
        case 179:
            // One POI plays type 169, whose yes in dealInstructiontoYes announces navigation with
            // vPois.get(0). Example: three POIs instead give scene 3, a three-item choice list and
            // type 172, after which select picks from vPois.
            if (vPois != null && vPois.size() == 1) {
                WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                SoundRecordManager.getSoundRecordManager().setCurScene(2);
                SoundRecordManager.getSoundRecordManager().isNaviScene=true;
                Poi poi = vPois.get(0);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u627e\u52301\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                        + "\uff0c\u60a8\u786e\u8ba4\u8981\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88"
                        , null,
                        169);
                return;
            } else if (vPois != null && vPois.size() > 0) {
                SoundRecordManager.getSoundRecordManager().setCurScene(3);
                SoundRecordManager.getSoundRecordManager().isNaviScene=true;
                size = vPois.size();
                poiBeans = vPois.toArray(new Poi[size]);
                WmAitalkManager.getInstance(context).aitalkDialogue
                        .loadNaviChoice("找到" + vPois.size()
                                + "个结果，请选择第几个", poiBeans);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "为您找到" + vPois.size() + "个结果，选择请说第几个，不需要请说取消"
                        , null,
                        172);
                return;

            } else {
                SoundRecordManager.getSoundRecordManager().setCurScene(1);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u6ca1\u6709\u627e\u5230\u7ed3\u679c\uff0c\u8bf7\u91cd\u65b0\u8bf4\u5bfc\u822a\u53bb\u54ea\u513f\u3001\u641c\u7d22\u54ea\u513f\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88"
                        ,null,
                        164);
                return;
            }
        // Type 165 is the retry after an empty result: a second empty search gives up with 167.
        case 165:
            // 没有查找到
            if (vPois != null && vPois.size() == 0) {
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u5b9e\u5728\u627e\u4e0d\u5230\u60a8\u8981\u7684\u5730\u5740\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5c0f\u65b0\u5e2e\u5fd9\u7684\uff1f"
                        , null,
                        167);
                return;
            }
            // 找到一个
            else if (vPois != null && vPois.size() == 1) {
                WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                // On this retry path the single POI travels in the PlayData with type 169, unlike
                // the first-attempt confirmation above, which sends none.
                PlayData playData = new PlayData();
                playData.setPoi(vPois.get(0));
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u627e\u52301\u4e2a\u7ed3\u679c" + vPois.get(0).getBriefalias()
                        + "\uff0c\u5373\u5c06\u4e3a\u60a8\u5bfc\u822a"
                        ,playData,
                        169);
                return;
            }
            // 找到多个
            else {
                size = vPois.size();
                poiBeans = vPois.toArray(new Poi[size]);
                WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到"
                        + vPois.size()
                        + "个结果，请选择第几个", poiBeans);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "为您找到" + vPois.size() + "个结果，选择请说第几个，不需要请说取消"
                        , null,
                        172);
                return;
            }
        // Other scene types refuse the search result with the generic reply.
        default:
            SoundRecordManager.getSoundRecordManager().playSceneData(
                    AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null,
                    24);
            break;
        }
    }

    /**
     * 按评分处理POI场景
     */
    private static void dealPoiSceneByRate(Context context, JSONObject option) {
        // Same shape as the price filter, using rating; it needs isHasRating on the first POI, and
        // only that POI is tested. Bounds are read with getInt and compared with the int rating.
        try {
            String type = option.getString("type");
            Poi poi = vPois.get(0);
            if (poi.isHasRating()) {
                if ("top".equals(type)) {
                    PlayData playData = new PlayData();
                    playData.setPoi(poi);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u6700\u9ad8\u7684\u5730\u70b9\uff0c" + poi.getBriefalias()
                                    + "\u4eba\u5747\u6d88\u8d39" + poi.getPrice()
                                    + "\u5143\u8bc4\u4ef7" + poi.getRating() + "\u9897\u661f,\u5373\u5c06\u4e3a\u60a8\u5bfc\u822a",
                            playData, 174);
                } else if ("low".equals(type)) {
                    PlayData playData = new PlayData();
                    playData.setPoi(poi);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u6700\u5e95\u7684\u5730\u70b9\uff0c" + poi.getBriefalias()
                                    + "\u4eba\u5747\u6d88\u8d39" + poi.getPrice()
                                    + "\u5143\u8bc4\u4ef7" + poi.getRating() + "\u9897\u661f,\u5373\u5c06\u4e3a\u60a8\u5bfc\u822a",
                            playData, 174);
                } else if ("sort".equals(type)) {
                    int size = vPois.size();
                    Poi[] poiBeans = vPois.toArray(new Poi[size]);

                    WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                            "\u4e3a\u60a8\u627e\u5230" + vPois.size() + "\u6761\u7ed3\u679c", poiBeans);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "\u5df2\u4e3a\u60a8\u6309\u6c14\u9ad8\u4f4e\u6392\u5e8f\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                            null, 172);
                } else if ("around".equals(type)) {
                    int center = option.getInt("center");
                    int rating = poi.getRating();
                    // With int values the ±0.5 band admits only a rating equal to center: center 4
                    // accepts 3.5 to 4.5, and the only int in it is 4.
                    if (rating >= center - 0.5 && rating <= center + 0.5) {
                        if (vPois.size() == 1) {
                            SoundRecordManager.getSoundRecordManager().setCurScene(2);
                            WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                            String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + center
                                    + "\u661f\u5de6\u53f3\u76841\u4e2a\u7ed3\u679c"
                                    + poi.getBriefalias()
                                    + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                            SoundRecordManager.getSoundRecordManager().playSceneData(
                                    playStr,
                                    null, 169);
                        } else {
                            int size = vPois.size();
                            Poi[] poiBeans = vPois.toArray(new Poi[size]);
                            WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                    "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                            SoundRecordManager.getSoundRecordManager().playSceneData(
                                    "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + center
                                            + "\u9897\u661f\u5de6\u53f3\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                    null, 172);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(
                                "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u5728" + center
                                        + "\u661f\u5de6\u53f3\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                null, 172);
                    }
                } else if ("range".equals(type)) {
                    int len = option.length();
                    int rating = poi.getRating();
                    // Both bounds are inclusive ints. Example: floor 3 and cap 5 accept a first
                    // rating of 3, 4 or 5.
                    if (len == 3) {
                        int floor = option.getInt("floor");
                        int cap = option.getInt("cap");
                        if (rating >= floor && rating <= cap) {
                            if (vPois.size() == 1) {
                                SoundRecordManager.getSoundRecordManager().setCurScene(2);
                                WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                                String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + floor + "\u661f\u5230" + cap
                                        + "\u661f\u4e4b\u95f4\u76841\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                                        + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        playStr, null, 169);
                            } else {
                                int size = vPois.size();
                                Poi[] poiBeans = vPois.toArray(new Poi[size]);
                                WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                        "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + floor + "\u5230" + cap
                                                + "\u9897\u661f\u4e4b\u95f4\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                        null, 172);
                            }
                        } else {
                            SoundRecordManager.getSoundRecordManager().playSceneData(
                                    "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u5728" + floor + "\u5230" + cap
                                            + "\u4e4b\u95f4\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                    null, 172);
                        }
                    } else {
                        // Single bounds are tested separately, as in the distance and price
                        // filters.
                        if (option.has("floor")) {
                            int floor = option.getInt("floor");
                            if (rating >= floor) {
                                if (vPois.size() == 1) {
                                    SoundRecordManager.getSoundRecordManager().setCurScene(2);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                                    String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u8d85\u8fc7" + floor
                                            + "\u661f\u76841\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                                            + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            playStr, null, 169);
                                } else {
                                    int size = vPois.size();
                                    Poi[] poiBeans = vPois.toArray(new Poi[size]);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                            "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u8d85\u8fc7" + floor
                                                    + "\u9897\u661f\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                            null, 172);
                                }
                            } else {
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u8d85\u8fc7" + floor
                                                + "\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                        null, 172);
                            }
                        }
                        if (option.has("cap")) {
                            int cap = option.getInt("cap");
                            if (rating <= cap) {
                                if (vPois.size() == 1) {
                                    SoundRecordManager.getSoundRecordManager().setCurScene(2);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                                    String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + cap
                                            + "\u661f\u4ee5\u5185\u76841\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                                            + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            playStr, null, 169);
                                } else {
                                    int size = vPois.size();
                                    Poi[] poiBeans = vPois.toArray(new Poi[size]);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                            "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + cap
                                                    + "\u9897\u661f\u4ee5\u5185\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                            null, 172);
                                }
                            } else {
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u5728" + cap
                                                + "\u4ee5\u5185\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                        null, 172);
                            }
                        }
                    }
                }
            } else {
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u65e0\u8bc4\u4ef7\u4fe1\u606f\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                        null, 172);
            }
        } catch (Exception e) {
        }
    }
}
