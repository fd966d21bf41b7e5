/*
 * Static helpers that carry launcher actions (phone calls, message playback and mute, login, voice
 * wake-up, page jumps) into MainActivity, PlatformManager, VoiceBroadcast and SoundRecordManager.
 * Most navigation helpers check whether the current page position already equals the target. If it
 * does, they send a command code with sendToPage; if not, they put the argument in a FilterObj and
 * call showPage. showPageByModel maps numeric command indexes onto these helpers. Many methods
 * cast the Context to MainActivity, so callers must pass that activity. Shared state is read from
 * and written to static Configs fields such as isConnectCar, isOpenArouse and currentContactInfo.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.ActionManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.setting.SettingPageMessageView;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class OutRecordingManager {
	/**
	 * Selector values that playRescueTel compares its tel argument against.
	 */
	public static int TELPHONE_LAND_RESCUE =1;
	public static int TELPHONE_ALLIANCE_HEALTH =2;
	public static int TELPHONE_HELP =3;

	/**
	 * 拨打拯救电话和盟友健康电话
	 */
	public static void playRescueTel(Context context,int tel) {
		// The same number is kept in two forms: num for the head-unit call path and uri for the
		// ACTION_CALL intent.
		Uri uri=null;
		String num="";
		if(tel==TELPHONE_LAND_RESCUE){
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_RescuePage_RoadCall");
			uri = Uri.parse(String.format("tel:%s", "000-00000001"));
			num ="000-00000001";
		}
		else if(tel ==TELPHONE_ALLIANCE_HEALTH){
			StatisticsManager.onEvent_View_OnClick(context, "Launcher_RescuePage_HealthCall");
			uri = Uri.parse(String.format("tel:%s", "000-00000002"));
			num ="000-00000002";
		}else if(tel==TELPHONE_HELP){
			num="4000000000";
			uri = Uri.parse(String.format("tel:%s", "4000000000"));
		}
		// When the connected head unit supports calls, the number goes to the car. Otherwise the
		// phone dials it directly with ACTION_CALL, which on Android needs the CALL_PHONE
		// permission.
		if (WLMuManager.getInstance(context).isHuSupportCall()) {
			AppUtils.sendToCarTelphone(context, num);
		} else {
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			context.startActivity(intent);
		}
	}

	/**
	 * 微信是否登录
	 * @param context
	 * @return
     */
	public static boolean isWXLogin(Context context){
		// Platform index 0 is the same index that login and logout use further down.
		return PlatformManager.getInstance(context).isLogin(0);
	}

	/**
	 * 微信语音回复
	 * @param context
     */
	public static void messageVoiceReply(Context context,ContactInfo contactInfo) {
		// The cast to MainActivity runs only when Configs.isConnectCar is true, because &&
		// short-circuits. While connected, sending is refused with a toast unless
		// isCarLifeForeground reports true.
		if(Configs.isConnectCar&&!((MainActivity) context).isCarLifeForeground()){
			Toast.makeText(context,context.getResources().getString(R.string.message_send_unavailable),Toast.LENGTH_SHORT).show();
			return;
		}
		SenderDialog.getInstance(context).showFullScreen(contactInfo);
	}

	/**
	 * 微信单个播放
	 * @param context
     */
	public static void messageVoicePlaySingle(Context context) {
		// Each map in the message list is scanned for its first non-empty list, and the first map
		// that has one becomes the batch to play. If the head of VoiceBroadcast's temp break queue
		// has the same source id as that batch's first message, the method returns so the batch is
		// not queued twice. For example, with queue head source "A" and batch head "A", nothing
		// happens; with batch head "B", breakIn plays the batch and the scan stops.
		ActionManager interceptManager = PlatformManager.getInstance(context).getInterceptManager();
		List<Map<String, List<WeMessageBean>>> listMessageBeans = interceptManager.getMessageList();
		if (listMessageBeans != null && listMessageBeans.size() > 0) {
			for (Map<String, List<WeMessageBean>> map : listMessageBeans) {
				Set<Map.Entry<String, List<WeMessageBean>>> entrys = map.entrySet();
				List<WeMessageBean> messageBeanList = null;
				for (Map.Entry<String, List<WeMessageBean>> entry : entrys) {
					List<WeMessageBean> value = entry.getValue();
					if (value != null
							&& value.size() > 0) {
						messageBeanList = value;
						break;
					}
				}
				if (messageBeanList != null && messageBeanList.size() > 0) {
					List<WeMessageBean> toTaskList = VoiceBroadcast
							.getInstance(context).getTempBreakQueue();
					if(toTaskList != null && toTaskList.size() > 0){
						WeMessageBean weMessage1st = toTaskList.get(0);
						WeMessageBean weMessage2st = messageBeanList.get(0);
						String tempSourceId1 = weMessage1st.getSourceId();
						String tempSourceId2 = weMessage2st.getSourceId();
						if(TextUtils.equals(tempSourceId1, tempSourceId2)){
							return;
						}
					}
					VoiceBroadcast.getInstance(context).breakIn(
							messageBeanList);
					break;
				}
			}
		}
	}

	/**
	 * 微信免打扰设置
	 * @param disturb
     */
	public static void messageDisturb(final Context context,final boolean disturb) {
		// 延时调用
		Handler ch = new Handler();
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one. onMute runs 100 ms later, while the page notifications and icon update
		// below run at once.
		ch.postDelayed(new Runnable() {
			@Override
			public void run() {
				PlatformManager.getInstance(context).getMessageListenerManager()
						.onMute(disturb);
			}
		}, 100L);
		((MainActivity)context).sendToPage(4,601 ,disturb);
		((MainActivity)context).sendToPage(1, 226,disturb);
		updataSetingView(context,disturb);
	}


	/**
	 * 修改icon
	 * @param context
     * @param isShow
     */
	private static void updataSetingView(Context context,boolean isShow){
		// Acts only when the current page is a SettingPage. Its navi view is cast to
		// SettingPageMessageView, so any other view type there would throw ClassCastException.
		PageObject currentPageObj = ((MainActivity)context).getCurrentPageObj();
		if(currentPageObj!=null){
			BasePage page = currentPageObj.getPage();
			if(page instanceof SettingPage){
				SettingPageMessageView spnv = (SettingPageMessageView) ((SettingPage)page).getSettingPageNaviView();
				if(spnv != null){
					spnv.setButtonStyle(isShow);
				}
			}
		}
	}

	/**
	 * 打开微信登陆界面
	 * @param context
     */
	public static void startWechatLoginView(Context context,boolean isLoginWechat) {
		// A null context does nothing. Otherwise page position 4 is always shown, and login(0) is
		// requested only when isLoginWechat and Configs.isShowWeChatQRcode are both true.
		if (context != null) {
			MainActivity mainActivity = (MainActivity) context;
			mainActivity.showPage(-1, 4, null, true, null, null);
			if (isLoginWechat) {
				if (Configs.isShowWeChatQRcode) {
					PlatformManager.getInstance(context).login(0);
				}
			}
		}
	}

	/**
	 * 更字设置界面
	 * @param context
     */
	public static void startSettingPageMessageView(Context context) {
		MainActivity mainActivity = (MainActivity) context;
		mainActivity.sendToPage(10014, 303, true);
	}

	/**
	 * 退出微信登录
	 * @param context
     */
	public static void logoutWechat( Context context) {
		PlatformManager.getInstance(context).logout(0);
	}

	/**
	 * 是否是微信同行
	 * @return
     */
	public static boolean isWXGroupNavi(){
		// Having a group-navi contact is the only test for being in a group navigation.
		ContactInfo groupNavContactInfo =OutCallNaviManager.getWxGroupNaviContactInfo();
		return groupNavContactInfo!=null;
	}

	/**
	 * 停止微信同行
	 */
	public static void stopWechatGroupNavi( Context context) {
		PlatformManager.getInstance(context).getWebWXPlatform().stopGroupShare();
	}

	/**
	 * 是否正在播放微信状态(暂停，播放中)
	 *
	 * @return
	 */
	public static boolean wxPlayState(Context context) {
		// Gives the same result as isWechatMessagePlaying: true while either breakIn or liveIn
		// playback is active.
		return VoiceBroadcast.getInstance(context).isBreakIn()
				|| VoiceBroadcast.getInstance(context).isLiveIn();
	}


	/**
	 * 是否正在播放微信消息
	 * @return
	 */
	public static boolean isWechatMessagePlaying(Context context){
		boolean isLivein = VoiceBroadcast.getInstance(context)
				.isLiveIn();
		boolean isBreakIn = VoiceBroadcast.getInstance(context)
				.isBreakIn();
		return isLivein||isBreakIn;
	}


	/**
	 * 按照好友获取消息条数
	 * @return
     */
	public static int getMessageCountByFriend(Context context){
		ActionManager interceptManager = PlatformManager.getInstance(context).getInterceptManager();
		List<Map<String, List<WeMessageBean>>> listMessageBeans = interceptManager.getMessageList();
		// Counts every top-level map, including maps whose lists are all empty.
		// getMessageCountByGroup skips those.
		return listMessageBeans==null?0:listMessageBeans.size();
	}

	/**
	 * 按照群获取消息条数
	 * @return
     */
	public static int getMessageCountByGroup(Context context){
		// Counts maps that hold at least one non-empty list, and the break counts each map at most
		// once. For example, [{a:[], b:[m1, m2]}, {c:[]}] gives 1.
		int lenght=0;
		ActionManager interceptManager = PlatformManager.getInstance(context).getInterceptManager();
		List<Map<String, List<WeMessageBean>>> listMessageBeans = interceptManager.getMessageList();
		if (listMessageBeans != null && listMessageBeans.size() > 0) {
			for (Map<String, List<WeMessageBean>> map : listMessageBeans) {
				Set<Map.Entry<String, List<WeMessageBean>>> entrys = map.entrySet();
				for (Map.Entry<String, List<WeMessageBean>> entry : entrys) {
					List<WeMessageBean> value = entry.getValue();
					if (value != null
							&& value.size() > 0) {
						lenght++;
						break;
					}
				}
			}
		}
		return lenght;
	}

	/**
	 * 设置语音状态
	 * @param mainActivity
	 * @param status
     */
	public static void setVoiceOpenState(MainActivity mainActivity, boolean status){
		// When page 10014 is current, command 302 is forwarded and that page handles the change,
		// so Configs and preferences are not touched here. Otherwise enabling does nothing if
		// wake-up is already on. Enabling from off persists the flag and restarts wake-up, with
		// cancelAwakeUp before awakeUp. Disabling always persists false and cancels.
		if(10014==mainActivity.getCurrentPagePosition()){
			mainActivity.sendToPage(10014, 302, status);
		}else{
			if(status){
				if(!Configs.isOpenArouse){
					Configs.isOpenArouse=true;
					MyPreferenceManager.getInstance(mainActivity).commitBoolean("isOpenArouse", Configs.isOpenArouse);
					SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
					SoundRecordManager.getSoundRecordManager().awakeUp();
				}
			}else{
				Configs.isOpenArouse=false;
				MyPreferenceManager.getInstance(mainActivity).commitBoolean("isOpenArouse", Configs.isOpenArouse);
				SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
			}
		}
	}

	/**
	 * 跳转设置界面
	 * @param mainActivity
	 * @param i 设置界面中的条目
     */
	public static void goToSettingPage(MainActivity mainActivity, int i) {
		// The item index travels as the FilterObj tag when the page has to be opened, or as the
		// command argument with code 304 when it is already open.
		if(10014==mainActivity.getCurrentPagePosition()){
			mainActivity.sendToPage(10014,304,i);
		}else{
			FilterObj f=new FilterObj();
			f.setTag(i);
			mainActivity.showPage(mainActivity.getCurrentPagePosition(), 10014, f, false, null, null);
		}
	}

	/**
	 * 跳转帮助界面
	 * @param mainActivity
	 * @param i 帮助界面中的条目
     */
	public static void goToHelpgPage(MainActivity mainActivity,int i) {
		if(10014==mainActivity.getCurrentPagePosition()){
			mainActivity.sendToPage(10014,501,i);
		}else{
			// Uses the same target page as goToSettingPage. The added type 1, or command 501 when
			// already there, is what tells it apart from the setting-item jump.
			FilterObj f=new FilterObj();
			f.setTag(i);
			f.setType(1);
			mainActivity.showPage(mainActivity.getCurrentPagePosition(),10014, f, false, null, null);
		}
	}

	/**
	 * 跳转登录界面
	 * @param mainActivity
	 * @param isRigist
     */
	public static void goToLoginPage(MainActivity mainActivity,boolean isRigist) {
		// Does nothing when page 10013 is already current. Tag true is set only for the register
		// case; otherwise no FilterObj is passed.
		if(10013!=mainActivity.getCurrentPagePosition()){
			if(isRigist){
				FilterObj f=new FilterObj();
				f.setTag(true);
				mainActivity.showPage(mainActivity.getCurrentPagePosition(), 10013, f, false, null, null);
			}else{
				mainActivity.showPage(mainActivity.getCurrentPagePosition(), 10013, null, false, null, null);
			}
		}
	}

	/**
	 * 获取当前界面层级
	 * @param context
     * @return
     */
	public static int getCurrentPageIndex(Context context){
		// Returns 0 when there is no current page object, -1 when the object holds no page, and
		// otherwise the page's getMyViewPosition.
		int roadCurrentPageIndex =0;
		PageObject currentPageObj = ((MainActivity)context).getCurrentPageObj();
		if(currentPageObj!=null){
			BasePage  page = currentPageObj.getPage();
			roadCurrentPageIndex = page == null ? -1 : page.getMyViewPosition();
		}
		return roadCurrentPageIndex;
	}

	/**
	 * 跳转主页第几页
	 * @param mainActivity
	 * @param i
     */
	public static void goToHomePage(MainActivity mainActivity,int i) {
		// Unlike the other jumps, opening the home page goes through showJumpFirstPage rather than
		// showPage.
		if(1==mainActivity.getCurrentPagePosition()){
			mainActivity.sendToPage(1, 222, i);
		}else{
			FilterObj f=new FilterObj();
			f.setTag(i);
			mainActivity.showJumpFirstPage(mainActivity.getCurrentPagePosition(), 1, f,null,null);
		}
	}

	/**
	 * 跳转本地音乐页
	 * @param mainActivity
	 * @param isYuYinStart
     */
	public static void startLoclMusic(MainActivity mainActivity,boolean isYuYinStart) {
		// The flag is passed as true here and in startQQMusic, but as false in the settings, help
		// and login jumps.
		if(10017==mainActivity.getCurrentPagePosition()){
			mainActivity.sendToPage(10017,  223, isYuYinStart);
		}else{
			FilterObj f=new FilterObj();
			f.setTag(isYuYinStart);
			mainActivity.showPage(mainActivity.getCurrentPagePosition(), 10017, f, true, null, null);
		}
	}

	/**
	 * 跳转qq音乐页
	 * @param mainActivity
	 * @param isYuYinStart
     */
	public static void startQQMusic(MainActivity mainActivity,boolean isYuYinStart) {
		if(10016==mainActivity.getCurrentPagePosition()){
			mainActivity.sendToPage(10016, 224, isYuYinStart);
		}else{
			FilterObj f=new FilterObj();
			f.setTag(isYuYinStart);
			mainActivity.showPage(mainActivity.getCurrentPagePosition(), 10016, f, true, null, null);
		}
	}
	/**
	 * Acts only when page 10016 is already current; from any other page the call does nothing.
	 */
	public static void openQQMusicLike(MainActivity mainActivity,boolean isYuYinStart){
		if(10016==mainActivity.getCurrentPagePosition()){
			mainActivity.sendToPage(10016, 225, isYuYinStart);
		}
	}
	public static void openViolation(MainActivity mainActivity) {
	}

	/**
	 * 根据语音指令打开对应界面
	 * @param pageIndex 指令编号
     */
	public static void showPageByModel(MainActivity mainActivity,int pageIndex){
		// Unknown indexes fall to default and are ignored. Nothing runs after the switch, so
		// return and break have the same effect here. Cases 121 and 123 send a command when page 3
		// is already current, but case 120 always calls showPage, even when page 3 is current.
		switch (pageIndex) {
			case 9:
				OutCallNaviManager.goHome(mainActivity);
				return;
			case 10:
				OutCallNaviManager.goCom(mainActivity);
				return;
			case 21:
				startLoclMusic(mainActivity,true);
				return;
			case 22:
				startQQMusic(mainActivity,true);
				return;
			case 67:
				goToHomePage(mainActivity,1);
				break;
			case 99:
				OutCallNaviManager.goHome(mainActivity, mainActivity.getCurrentPagePosition());
			break;
			case 101:
				OutCallNaviManager.goCom(mainActivity, mainActivity.getCurrentPagePosition());
				break;
			case 110://语音发消息
				// The stored contact is consumed: it is cleared after the dialog opens, so a later
				// 110 command does nothing until a new contact is set.
				if (Configs.currentContactInfo!=null) {
					SenderDialog.getInstance(mainActivity).showFullScreen(Configs.currentContactInfo);
					Configs.currentContactInfo = null;
				}

				break;
			case 114:
				goToHomePage(mainActivity,0);
				return;
			case 120: {
				FilterObj f=new FilterObj();
				f.setFlag(402);
				mainActivity.showPage(mainActivity.getCurrentPagePosition(), 3, f, false, null, null);
				return;
			}
			case 121:
				if(mainActivity.getCurrentPagePosition()==3){
					mainActivity.sendToPage(3, 401, null);
				}else{
					FilterObj f=new FilterObj();
					f.setFlag(401);
					mainActivity.showPage(mainActivity.getCurrentPagePosition(), 3, f, false, null, null);
				}
				return;
			case 123:
				if(mainActivity.getCurrentPagePosition()==3){
					mainActivity.sendToPage(3, 403, null);
				}else{
					FilterObj f=new FilterObj();
					f.setFlag(403);
					mainActivity.showPage(mainActivity.getCurrentPagePosition(), 3, f, false, null, null);
				}
				return;
			case 150:
				goToHomePage(mainActivity,2);
				return;
			case 170:
				OutCallNaviManager.openDataUpdatePageDownList(mainActivity);
				return;
			case 171:
				OutCallNaviManager.openDataUpdatePageCityList(mainActivity);
				return;
			case 172:
				OutCallNaviManager.openMyTripPage(mainActivity);
				return;
			case 173:
			case 174:
				OutCallNaviManager.showDestHistory(mainActivity);
				return;
			case 175:
				OutCallNaviManager.showFavoriteView(mainActivity);
				return;
			/** --------设置,帮助--------*/
			case 176:
				goToSettingPage(mainActivity,4);
				return;
			case 190://设置主页
				goToSettingPage(mainActivity,0);
				return;
			case 191:
			case 192:
				goToSettingPage(mainActivity,5);
				return;
			case 194:
				// Page position 4 is shown either way; the login request is asked for only when
				// not yet logged in.
				if(isWXLogin(mainActivity)){
					startWechatLoginView(mainActivity,false);
				}else{
					startWechatLoginView(mainActivity,true);
				}
				break;
			case 195:
				goToSettingPage(mainActivity,2);
				return;
			case 196:
			case 203:
			case 210:
			case 211:
				if(isWXLogin(mainActivity)){
					startWechatLoginView(mainActivity,false);
				}else{
					startWechatLoginView(mainActivity,true);
				}
				break;
			case 197:
				goToSettingPage(mainActivity,3);
				return;
			//登录页面
			case 200:
				goToLoginPage(mainActivity ,false);
				break;
			case 201:
			case 202:
				goToLoginPage(mainActivity ,false);
				break;

			case 204:
				goToHelpgPage(mainActivity,3);
				break;
			case 205:
				goToHelpgPage(mainActivity,2);
				break;
			case 206:
				mainActivity.showPage(mainActivity.getCurrentPagePosition(), 5, null, false, null, null);
				break;
			default:
				break;
		}
	}


}
