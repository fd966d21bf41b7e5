package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class AitalkParseData {
	private static  List<Poi> vPois  = null;//地图定位poi列表
	private static  List<PhoneContact> contacts = null;//拨打电话联系人列表
	private static  List<ContactInfo> wechat_contacts = new ArrayList<ContactInfo>();//微信联系人列表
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
		switch (curScene) {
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
		case 51: {
			// contacts starts as null, so it must be filled before scenes 51, 54 or 58 reach here.
			// The spoken option is 1-based: with 5 contacts, option 3 maps to index 2, and 0 or 6
			// is out of range.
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
		case 172: {
			int poitmp = sougouBean.getOption();
			// vPois starts as null and must be set before scenes 172, 175 or 176. The option is
			// 1-based, as with contacts.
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
		// Option 1 and option 2 pick one of the two rescue lines. Any other value, including 0,
		// replays the prompt through scene 604.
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
		case 710: {
			int selectItemValue2=sougouBean.getOption();
			// wechat_contacts starts empty, not null, so if it is never filled every option falls
			// to the out-of-range branch.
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
		// Scenes without their own case are handled by the active module. News and Dianping select
		// by position on the current page, capped at 4 items.
		default:
			if (mModuleName.equals("MeldeZaNews")) {
				DriveResult driveResult=new DriveResult();
				int option = sougouBean.getOption();
				// Only items 1 to 4 of the page can be chosen, so option 5 is rejected even if
				// more news exists.
				if (option <=4 && option > 0) {
					PlayData data2 = new PlayData();
					driveResult.setName("" + option);
					data2.setDriveResult(driveResult);
					SoundRecordManager.getSoundRecordManager().playSceneData(
							"即将为您播报第" + option + "条新闻", data2, 
							122);
				} else {
					// Scene 121 means the user was already asked once, so a second miss ends the
					// selection with scene 123.
					if(curScene==121){
						SoundRecordManager.getSoundRecordManager().playSceneData(
								"选择仍超出范围，还有什么需要帮忙的？", null,123);
					}else{
						// The scene is reset to 11 before the retry prompt that enters scene 121.
						SoundRecordManager.getSoundRecordManager().setCurScene(11);
						SoundRecordManager.getSoundRecordManager().playSceneData("仅支持4条以内的选择，您要听第几条？查看更多新闻请说翻页或上一页", null, 121);
					}
					
				}
			} else if (mModuleName.equals("MeldeZaDianping")) {
				DriveResult driveResult=new DriveResult();
				int option_num = sougouBean.getOption();
				if (option_num <= 4 && option_num >= 0) {
					PlayData data1 = new PlayData();
					driveResult.setName("" + option_num);
					data1.setDriveResult(driveResult);
					SoundRecordManager.getSoundRecordManager().playSceneData("您已选择第" + option_num + "条，详情请查看点评",
							data1, 142);
				} else {
					// Scene 141 marks a retry already made, so a second miss ends with scene 143.
					if(curScene==141){
						SoundRecordManager
						.getSoundRecordManager()
						.playSceneData(
								"选择仍超出范围，还有什么需要帮忙的？",
								null, 143);
					}else{
						// The Dianping flag and scene 12 are set before the retry prompt that
						// enters scene 141.
						SoundRecordManager.getSoundRecordManager().isDianpingScene=true;
						SoundRecordManager.getSoundRecordManager().setCurScene(12);
						SoundRecordManager.getSoundRecordManager()
								.playSceneData("没有找到这一条哦，请重新选择第几条，查看更多请说翻页或上一页", null, 141);
					}
					
				}
			} else if("MeldeZaViolation".equals(mModuleName)) {	//违章模块选择第几条时处理的逻辑
				//关闭语音回话框
				WmAitalkManager.getInstance(context).dismiss();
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
		// Cancel is routed by the current scene. Scenes of one flow share a follow-up scene, so a
		// new scene in a flow must be added to its group here, or it falls to the "not supported"
		// default.
		switch (curScene) {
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
		// Scenes with no cancel handling get the same random "not supported" reply as unknown
		// selections.
		default:
			SoundRecordManager
					.getSoundRecordManager()
					.playSceneData(
							AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
							null, 24);
			break;
		}
	}

}
