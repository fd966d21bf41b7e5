/*
 * Holds process-wide static flags, lists and constants that code across the launcher reads and
 * writes, plus two lookups. getTabByModuleName maps a voice module name to a car channel number,
 * and isAdapterPhone checks a phone model. Nothing here is synchronized or persisted, so every
 * value starts at its default when the process starts.
 */
package com.ellaza.meldeza.launcher;

import com.ellaza.meldeza.launcher.bean.AppData;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.setting.SettingPageAboutView;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局状态和常量
 */
public class Configs {

	/** 车机连接状态 */
	public static boolean isConnectCar = false;
	/** 语音界面是否显示 */
	public static boolean isShowAitalkView = false;
	/** 语音唤醒是否打开，启动时从设置 isOpenArouse 读取 */
	public static boolean isOpenArouse = true;
	/** 免责声明已同意，之前不弹出对话框 */
	public static boolean isHideDisclaimer = false;
	public static boolean isTelphoneState = false;
	public static boolean isUSBRecordState = false;
	public static boolean isStreamMute = false;
	public static boolean isScreenOff = false;
	public static boolean isLogin = false;
	public static boolean isCache = false;
	public static boolean isDrawTMC = false;
	public static boolean isDelayShowMask = false;
	public static boolean isSettingExit = false;
	public static boolean isShowWXSendView = false;
	public static boolean isShowWeChatQRcode = false;
	public static boolean navi_Brocast = false;
	public static boolean IS_COMMUNICATION_OK = false;
	public static boolean IS_MAIN_CHECK = false;

	/** 白名单 */
	public static boolean whitelockState = false;
	public static boolean whiteRequestState = false;
	public static boolean whiteCacheState = false;
	/**
	 * It starts empty; AppData is Serializable, so the whole list can be written out.
	 */
	public static ArrayList<AppData> whiteListSave = new ArrayList<AppData>();

	/** 应用列表 */
	public static boolean haveSave = false;
	public static boolean isMobileApp = false;
	public static boolean isAppStoreRequest = false;
	public static boolean isAddAppMore = false;
	public static boolean isAddAppMoile = false;
	public static boolean isRemoveAppMore = false;
	public static boolean isRemoveAppMoile = false;
	public static boolean showDiaLogState = false;
	/** 已添加的应用达到 APPNUM 个 */
	public static boolean appNumState = false;
	public static final int APPNUM = 16;
	/**
	 * AppInfo compares by package name, so contains and remove on these lists match entries by
	 * package.
	 */
	public static ArrayList<AppInfo> finalList = new ArrayList<AppInfo>();
	public static ArrayList<AppInfo> signNewApp = new ArrayList<AppInfo>();
	public static ArrayList<AppInfo> signDarkApp = new ArrayList<AppInfo>();

	/** 应用列表中固定的自定义应用：名称、包名、图标 */
	public static String[] nameArray = { "周边", "道路救援", "违章查询", "添加应用" };
	/**
	 * Parallel to nameArray and appIconArrs: the same index names, identifies and draws one custom
	 * app, for example index 1 is 道路救援, com.meldeza.welink.sos and more_icon_sos, so all three
	 * arrays must change together.
	 */
	public static String[] packageArr = { "com.meldeza.welink.nearby", "com.meldeza.welink.sos",
			"com.meldeza.welink.violation", "com.meldeza.welink.mobileapp" };
	public static int[] appIconArrs = { R.drawable.more_icon_around, R.drawable.more_icon_sos,
			R.drawable.more_icon_violation, R.drawable.more_icon_around };

	/** 车牌省份简称 */
	public static String[] PROVINCE_BREIF = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑",
			"湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵",
			"粤", "青", "藏", "川", "宁", "琼" };

	/** 导航对话框的提示文字 */
	public static String NAV_ROUTE_EXIST_CONTENT;
	/**
	 * These start as null, since no value is given here.
	 */
	public static String NAV_ROUTE_EXIS;
	public static String NAV_DELETECITY_TIP_CONTENT;

	/** 登录用户 */
	public static String X_Auth_Token;
	/**
	 * Both start as null, so code that reads them must allow for that before login.
	 */
	public static String X_Auth_Nice_Name;

	/** 音乐首页布局只在第一次显示时用 */
	public static int LOADSUCESS = 1;
	public static int recordNetworkFlag = 0;
	/** 断开车机后的秒数，到 1200 自动退出微信 */
	public static int wechat_logout_time_stamp = 0;
	public static ContactInfo currentContactInfo;
	public static AppUtils.RecordType recordingType = AppUtils.RecordType.phoneRecording;
	public static SettingPageAboutView.CarUpdateStatus UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;

	/** 在音乐频道显示的模块 */
	private static final List<String> MUSIC_MODULES = Arrays.asList("MeldeZaMusic", "MeldeZaXMLY",
			"MeldeZaKaoLaBook", "MeldeZaKaoLaStar", "MeldeZaKaoLaNews", "MeldeZaKaoLaMusic");

	/** 不能用服务把桌面切到前台、要用 adb 启动的手机型号 */
	private static final List<String> ADAPTER_PHONES = new ArrayList<String>();

	/**
	 * 语音模块名对应的车机频道：1 首页，4 音乐，6 应用
	 */
	public static int getTabByModuleName(String moduleName) {
		// A null name counts as the home channel, so both null and "MeldeZaHome" give 1.
		if (moduleName == null || "MeldeZaHome".equals(moduleName)) {
			return 1;
		}
		// An exact, case-sensitive match against MUSIC_MODULES: "MeldeZaXMLY" gives 4, while
		// "meldezaxmly" falls through to 6.
		if (MUSIC_MODULES.contains(moduleName)) {
			return 4;
		}
		// Any name not matched above, unknown names included, gives 6.
		return 6;
	}

	public static boolean isAdapterPhone(String model) {
		// An exact, case-sensitive match of the model string against ADAPTER_PHONES.
		return ADAPTER_PHONES.contains(model);
	}
}
