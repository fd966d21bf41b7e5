/*
 * Static lookup data for the voice assistant, built once when the class loads. It holds reply
 * pools for unsupported commands, for exit and for silence, plus command phrases and guide
 * examples. It also holds install prompts and module names keyed by package name, and a table that
 * turns generic command numbers into per-app ones. The two Lists come from Arrays.asList, so they
 * are fixed size and add or remove throws UnsupportedOperationException, while the maps are plain
 * HashMaps filled in the static block below.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import com.ellaza.meldeza.launcher.view.aitalkpage.model.SwitchBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音助手小新的固定话术、应用包名与模块名的对应、第三方应用指令的转换表
 */
public class AitalkConstants {

	/** 不支持的指令时的回答（随机取一条） */
	public static final String[] COMMAND_GIDELANGUAGE_NOSUPPORT = {
			"小新没听懂，请换个说法试试吧",
			"主人，暂不支持该指令，请试试其他指令吧",
			"这个小新还不会，您可以说导航去哪儿、打电话给谁、播放音乐"
	};

	/** 退出语音时的回答 */
	public static final String[] COMMAND_GIDELANGUAGE_EXITAITALK = {
			"再见，有需要随时叫我",
			"好的，小新退下了",
			"再见，祝您一路顺风"
	};

	/** 没有录到声音时的回答 */
	public static final String[] COMMAND_GIDELANGUAGE_NORECORD = {
			"小新没有听清，请再说一遍吧",
			"主人，请大声一点再说一遍",
			"没有听到您的声音，请重新再说一遍吧"
	};

	/** 未连接车机时不能打开的应用 */
	public static final List<String> COMMAND_FILTER_OPEN_APP = Arrays.asList(
			"搜狐视频", "喜马拉雅", "考拉", "考拉音乐", "考拉资讯", "考拉听书", "考拉娱乐",
			"途虎养车", "风行视频", "航班管家", "航空管家", "1tcp", "etcp", "优酷", "优酷土豆",
			"爱奇艺", "桩家", "庄稼", "庄家", "网易新闻", "酷我", "酷我音乐", "应用商店");

	/** 打开滴滴车主的说法 */
	public static final List<String> COMMAND_OPEN_APP_DIDI = Arrays.asList(
			"滴滴", "滴滴车主", "打开滴滴", "打开滴滴车主", "我要接单");

	/** 进入语音时的欢迎语（随机取一条） */
	public static final String[] GUIDE_ANSWER_AITALK = {
			"主人，有什么可以帮您？",
			"我是小新，请问有什么需要？",
			"您好，请说出您的指令"
	};

	/** 引导界面的示例语句（随机取一组） */
	public static final String[][] GUIDE_MESSAGE_AITALK = {
			{"导航去天安门", "打电话给张三", "播放周杰伦的歌", "今天天气怎么样"},
			{"附近的加油站", "发消息给小王", "打开喜马拉雅", "我要回家"},
			{"导航去公司", "呼叫10086", "打开路况", "讲个笑话"}
	};

	/** 未安装应用时的提示，按包名 */
	public static final Map<String, String> GUIDE_UNINSTALL_APP_AITALK = new HashMap<String, String>();

	/** 前台应用包名对应的语音模块名 */
	public static final Map<String, String> MODULE_NAME = new HashMap<String, String>();

	/** 通用指令编号在第三方应用中对应的指令 */
	public static final Map<Integer, SwitchBean> SEND_ORDER_ORDER_MAP = new HashMap<Integer, SwitchBean>();

	static {
		// Keys are package names and each value is the prompt for when that package is wanted but
		// not installed. Most keys are packages that SoundRecordManager also lists in its open or
		// exit tables. A package with no entry gets null from get, so callers need their own
		// fallback text.
		GUIDE_UNINSTALL_APP_AITALK.put("com.meldeza.welink.news", "您还没有安装新闻，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.meldeza.welink.dianping", "您还没有安装点评，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.meldeza.welink.appstore", "您还没有安装应用商店，请先下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.meldeza.welink.violation", "您还没有安装违章查询，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.sohu.tv", "您还没有安装搜狐视频，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.ximalaya.ting.android.car", "您还没有安装喜马拉雅，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.itings.myradio.siwei.book", "您还没有安装考拉听书，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.itings.myradio.siwei.star", "您还没有安装考拉娱乐，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.itings.myradio.siwei.news", "您还没有安装考拉资讯，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.itings.myradio.siwei.music", "您还没有安装考拉音乐，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("cn.TuHu.android.vehicle", "您还没有安装途虎养车，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.funshion.video.pad.meldeza", "您还没有安装风行视频，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.flightmanager.tv", "您还没有安装航班管家，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.etcpowner.automapbar", "您还没有安装ETCP，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.youku.phone.tuba", "您还没有安装优酷，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.qiyi.video.pad", "您还没有安装爱奇艺，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.navinfo.evzhuangjiawedrive", "您还没有安装桩家，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("com.netease.newsreader.activity", "您还没有安装网易新闻，请到应用商店下载安装吧");
		GUIDE_UNINSTALL_APP_AITALK.put("cn.kuwo.kwmusiccar", "您还没有安装酷我音乐，请到应用商店下载安装吧");

		// Maps a foreground package name to its voice module name, and the launcher's own package
		// maps to MeldeZaHome. SoundRecordManager starts from MeldeZaNone, which is not a value
		// here, and a package without an entry gets null from get.
		MODULE_NAME.put("com.meldeza.welink.launcher", "MeldeZaHome");
		MODULE_NAME.put("com.meldeza.welink.news", "MeldeZaNews");
		MODULE_NAME.put("com.meldeza.welink.dianping", "MeldeZaDianping");
		MODULE_NAME.put("com.meldeza.welink.violation", "MeldeZaViolation");
		MODULE_NAME.put("com.meldeza.welink.appstore", "MeldeZaAppStore");
		MODULE_NAME.put("cn.kuwo.kwmusiccar", "MeldeZaMusic");
		MODULE_NAME.put("com.sohu.tv", "MeldeZaSOHU");
		MODULE_NAME.put("com.ximalaya.ting.android.car", "MeldeZaXMLY");
		MODULE_NAME.put("com.itings.myradio.siwei.book", "MeldeZaKaoLaBook");
		MODULE_NAME.put("com.itings.myradio.siwei.star", "MeldeZaKaoLaStar");
		MODULE_NAME.put("com.itings.myradio.siwei.news", "MeldeZaKaoLaNews");
		MODULE_NAME.put("com.itings.myradio.siwei.music", "MeldeZaKaoLaMusic");
		MODULE_NAME.put("cn.TuHu.android.vehicle", "MeldeZaTUHU");
		MODULE_NAME.put("com.funshion.video.pad.meldeza", "MeldeZaFUNSHION");
		MODULE_NAME.put("com.etcpowner.automapbar", "MeldeZaETCP");
		MODULE_NAME.put("com.youku.phone.tuba", "MeldeZaYOUKU");
		MODULE_NAME.put("com.flightmanager.tv", "MeldeZaAIRSTEWARD");
		MODULE_NAME.put("com.qiyi.video.pad", "MeldeZaIQIYI");
		MODULE_NAME.put("com.navinfo.evzhuangjiawedrive", "MeldeZaZHUANGJIA");
		MODULE_NAME.put("com.netease.newsreader.activity", "newsreader");

		// The key is the generic command number and the value is the number and label to send
		// instead. The first four map to themselves, so 61 stays 61 with label 下一个.
		SEND_ORDER_ORDER_MAP.put(61, new SwitchBean(61, "下一个"));
		SEND_ORDER_ORDER_MAP.put(62, new SwitchBean(62, "上一个"));
		SEND_ORDER_ORDER_MAP.put(77, new SwitchBean(77, "暂停"));
		SEND_ORDER_ORDER_MAP.put(132, new SwitchBean(132, "播放"));
		// Here the key and the new number differ: a lookup of 133 yields newIndex 2013. Callers
		// must therefore read getNewIndex and not reuse the key.
		SEND_ORDER_ORDER_MAP.put(133, new SwitchBean(2013, "退出违章查询"));
		SEND_ORDER_ORDER_MAP.put(2062, new SwitchBean(2062, "爱车保养"));
	}
}
