/*
 * Defines string names for reporting taps and page visits to usage statistics, plus numeric module
 * codes and a few mutable timing fields. Most click values follow Launcher_<screen>_<item>, and
 * deeper screens append further segments, so a value shows where in the UI a tap happened.
 * Event_ID_ constants name reported event types, Event_Key_ and Label_ constants name what goes
 * with them, and Page_ constants name screens. Only the non-final Time_ fields and
 * ModuleType_Phone_Process hold changeable state.
 */
package com.ellaza.meldeza.launcher.constants;

/**
 * @描述 统计计数相关常量
 */
public class StatisticsConstants {

	/**
	 * Receivers see only these string values, so two constants with the same value cannot be told
	 * apart once reported.
	 */
	public static final String Event_OnClick_Launcher = "Launcher_HomePage_Launcher"; // 全部模块(模块启动之前)
	public static final String Event_OnClick_User = "Launcher_HomePage_User"; // 账号(进入登录界面之前)
	public static final String Event_OnClick_Voice = "Launcher_HomePage_Voice"; // 语音(点击语音输入)
	public static final String Event_OnClick_Phone = "Launcher_HomePage_Phone"; // 电话(进入打电话界面之前)
	public static final String Event_OnClick_Message = "Launcher_HomePage_Message"; // 生活信息(点击生活进入)
	public static final String Event_OnClick_Traffic = "Launcher_HomePage_Traffic";
	/**
	 * The home-page traffic tap has two names with different values, and this value is reused by
	 * Page_Widget_Traffic below.
	 */
	public static final String Event_OnClick_TrafficSimpleDiagram = "Launcher_HomePage_TrafficSimpleDiagram"; // 路况简图
	public static final String Event_OnClick_Navigation = "Launcher_HomePage_Navigation"; // 导航(简易导航页面)
	/**
	 * The value sits under HomePage and differs from Page_Navigation's
	 * "Launcher_SimplifiedNavigation", so this click and that page do not share a string.
	 */
	public static final String Event_OnClick_Navi = "Launcher_HomePage_SimplifiedNavigation"; // 简易导航
	public static final String Event_OnClick_Music = "Launcher_HomePage_Music"; // 音乐(音源选择页面)
	public static final String Event_OnClick_LocalMusic = "Launcher_HomePage_LocalMusic"; // 本地音乐
	public static final String Event_OnClick_QQMusic = "Launcher_HomePage_QQMusic"; // qq音乐
	public static final String Event_OnClick_Weather = "Launcher_HomePage_Weather";
	public static final String Event_OnClick_More = "Launcher_HomePage_More"; // 更多(网络请求周边信息)
	public static final String Event_OnClick_RoadRescue = "Launcher_RescuePage_RoadRescue"; // 路途救援(呼叫4S店)
	public static final String Event_OnClick_HealthCall = "Launcher_RescuePage_HealthCall"; // 健康电话(专项救援之健康医生)
	public static final String Event_OnClick_HealthLink = "Launcher_RescuePage_HealthLink";
	public static final String Event_OnClick_RoadCall = "Launcher_RescuePage_RoadCall"; // 道路救援(道路求助)
	/**
	 * Phone screen values start with Launcher_Phone_. Sub-screen entries extend the parent's
	 * value, e.g. Launcher_Phone_CallRecords plus _AllCalls gives
	 * Launcher_Phone_CallRecords_AllCalls.
	 */
	public static final String Event_OnClick_Contacts = "Launcher_Phone_Contacts"; // 联系人(通信录列表)
	public static final String Event_OnClick_DialPhone = "Launcher_Phone_DialPhone"; // 拨号盘
	public static final String Event_OnClick_CallRecords = "Launcher_Phone_CallRecords"; // 通话记录
	public static final String Event_OnClick_AllCalls = "Launcher_Phone_CallRecords_AllCalls"; // 全部通话记录
	public static final String Event_OnClick_MissedCall = "Launcher_Phone_CallRecords_MissedCall";
	/**
	 * DialNumber extends the DialPhone value, so it shares the dial pad's prefix while naming a
	 * separate action.
	 */
	public static final String Event_OnClick_DialNumber = "Launcher_Phone_DialPhone_DialNumber";//拨打电话的时候
	/**
	 * Each place category extends Launcher_More_Perimeter with its own suffix, one segment deeper
	 * than the More page entries.
	 */
	public static final String Event_OnClick_Perimeter = "Launcher_More_Perimeter"; // 周边(4S)
	public static final String Event_OnClick_4S = "Launcher_More_Perimeter_4S";
	public static final String Event_OnClick_PakingLot = "Launcher_More_Perimeter_PakingLot"; // 停车场
	public static final String Event_OnClick_Restaurant = "Launcher_More_Perimeter_Restaurant"; // 餐厅
	public static final String Event_OnClick_Bank = "Launcher_More_Perimeter_Bank"; // 银行
	public static final String Event_OnClick_GasStation = "Launcher_More_Perimeter_GasStation"; // 加油站
	public static final String Event_OnClick_Hotel = "Launcher_More_Perimeter_Hotel"; // 宾馆
	public static final String Event_OnClick_BathRoom = "Launcher_More_Perimeter_BathRoom"; // 洗手间
	public static final String Event_OnClick_Hospital = "Launcher_More_Perimeter_Hospital"; // 医院
	/**
	 * Add and Delete use the home-page prefix, while Delete2 below uses Launcher_Message_, so the
	 * two delete names report different screens.
	 */
	public static final String Event_OnClick_Add = "Launcher_HomePage_Add"; // 添加
	public static final String Event_OnClick_Delete = "Launcher_HomePage_Delete"; // 删除
	public static final String Event_OnClick_Return = "Launcher_Message_Return"; // 返回
	public static final String Event_OnClick_Exit = "Launcher_Message_Exit"; // 退出
	/**
	 * The Message entries, from Return through KnowMore, all share Launcher_Message_.
	 */
	public static final String Event_OnClick_Delete2 = "Launcher_Message_Delete"; // 清除
	public static final String Event_OnClick_NotDisturb = "Launcher_Message_NotDisturb"; // 勿扰设置
	public static final String Event_OnClick_KnowMore = "Launcher_Message_KnowMore"; // 了解更多
	public static final String Event_OnClick_ManualNavigation = "Launcher_Navi_ManualNavigation"; // 手动导航
	public static final String Event_OnClick_SoundSource = "Launcher_Music_SoundSource"; // 音源
	/**
	 * Local and QQ music lists use separate prefixes, LocalMusic_ and QQMusic_, so the two sources
	 * can be counted apart.
	 */
	public static final String Event_OnClick_LocalMusic_MusicList = "Launcher_LocalMusic_MusicList"; // 本地音乐列表
	public static final String Event_OnClick_QQMusic_MusicList = "Launcher_QQMusic_MusicList";
	public static final String Event_OnClick_QQMusic_RecentlyPlayed = "Launcher_QQMusic_RecentlyPlayed";
	public static final String Event_OnClick_QQMusic_DownloadSongs = "Launcher_QQMusic_DownloadSongs";
	/**
	 * Some constant names are spelled QQlMusic, but every value in this block still begins with
	 * Launcher_QQMusic_, so a search by value finds them all.
	 */
	public static final String Event_OnClick_QQlMusic_ILike = "Launcher_QQMusic_ILike";
	public static final String Event_OnClick_QQlMusic_MusicMuseum = "Launcher_QQMusic_MusicMuseum";
	public static final String Event_OnClick_QQMusic_MusicCharts = "Launcher_QQMusic_MusicCharts";
	/**
	 * Chart entries extend Launcher_QQMusic_MusicCharts with one segment per chart.
	 */
	public static final String Event_OnClick_QQMusic_MusicCharts_Mainland = "Launcher_QQMusic_MusicCharts_Mainland";
	public static final String Event_OnClick_QQMusic_MusicCharts_NetworkSong = "Launcher_QQMusic_MusicCharts_NetworkSong";
	public static final String Event_OnClick_QQMusic_MusicCharts_NewSong = "Launcher_QQMusic_MusicCharts_NewSong";
	public static final String Event_OnClick_QQlMusic_MusicCharts_HongKongTaiwan = "Launcher_QQMusic_MusicCharts_HongKongTaiwan";
	public static final String Event_OnClick_QQlMusic_MusicCharts_HotSong = "Launcher_QQMusic_MusicCharts_HotSong";
	public static final String Event_OnClick_QQlMusic_MusicCharts_KSong = "Launcher_QQMusic_MusicCharts_KSong";
	/**
	 * Radio entries extend Launcher_QQMusic_Radio in the same way.
	 */
	public static final String Event_OnClick_QQMusic_Radio = "Launcher_QQMusic_Radio";
	public static final String Event_OnClick_QQMusic_Radio_DJP = "Launcher_QQMusic_Radio_DJP";
	public static final String Event_OnClick_QQMusic_Radio_KTV = "Launcher_QQMusic_Radio_KTV";
	public static final String Event_OnClick_QQMusic_Radio_OnePerson = "Launcher_QQMusic_Radio_OnePerson";
	public static final String Event_OnClick_QQlMusic_Radio_CarSubwoofer = "Launcher_QQMusic_Radio_CarSubwoofer";
	public static final String Event_OnClick_QQlMusic_Radio_Classic = "Launcher_QQMusic_Radio_Classic";
	public static final String Event_OnClick_QQlMusic_Radio_HotSong = "Launcher_QQMusic_Radio_HotSong";
	public static final String Event_OnClick_QQlMusic_Radio_NetworkPopular = "Launcher_QQMusic_Radio_NetworkPopular";
	public static final String Event_OnClick_QQlMusic_Radio_Sad = "Launcher_QQMusic_Radio_Sad";
	/**
	 * Voice entries share Launcher_Voice_ and cover the entry point, voice and manual wake-up, and
	 * three record items.
	 */
	public static final String Event_OnClick_VoiceEntry = "Launcher_Voice_VoiceEntry"; // 语音入口
	public static final String Event_OnClick_VoiceAwake = "Launcher_Voice_VoiceAwake"; // 语音唤醒
	public static final String Event_OnClick_ManualAwake = "Launcher_Voice_ManualAwake"; // 手动唤醒
	public static final String Event_OnClick_CarRecord = "Launcher_Voice_CarRecord";
	public static final String Event_OnClick_BluetoothRecord = "Launcher_Voice_BluetoothRecord";
	public static final String Event_OnClick_PhoneRecord = "Launcher_Voice_PhoneRecord";
	/**
	 * These user page entries use Launcher_UserPage_, while their sub-screens below switch to
	 * their own prefixes.
	 */
	public static final String Event_OnClick_Login = "Launcher_UserPage_Login"; // 登录
	public static final String Event_OnClick_MyTrip = "Launcher_UserPage_MyTrip"; // 我的行程
	public static final String Event_OnClick_OfflineMap = "Launcher_UserPage_OfflineMap"; // 离线地图
	/**
	 * City list, download management and the three All* bulk actions share Launcher_OfflineMap_,
	 * not the Launcher_UserPage_ prefix of Event_OnClick_OfflineMap.
	 */
	public static final String Event_OnClick_City = "Launcher_OfflineMap_CityList"; // 城市列表
	public static final String Event_OnClick_Download = "Launcher_OfflineMap_DownloadManagement"; // 下载管理
	public static final String Event_OnClick_AllDownload = "Launcher_OfflineMap_AllDownload";
	public static final String Event_OnClick_AllPause = "Launcher_OfflineMap_AllPause";
	public static final String Event_OnClick_AllUpdate = "Launcher_OfflineMap_AllUpdate";
	/**
	 * Setting sub-entries use Launcher_Setting_, while the Setting entry itself sits under
	 * Launcher_UserPage_.
	 */
	public static final String Event_OnClick_Setting = "Launcher_UserPage_Setting"; // 设置
	public static final String Event_OnClick_InterSettings = "Launcher_Setting_InterconnectionSettings"; // 互联设置
	public static final String Event_OnClick_NavigationSettings = "Launcher_Setting_NavigationSettings"; // 导航设置
	public static final String Event_OnClick_VoiceSettings = "Launcher_Setting_VoiceSettings"; // 语音设置
	public static final String Event_OnClick_MessageSettings = "Launcher_Setting_MessageSettings"; // 消息设置
	public static final String Event_OnClick_DisplaySetting = "Launcher_Setting_DisplaySetting"; // 显示设置
	public static final String Event_OnClick_FeedBackSettings = "Launcher_Setting_FeedBackSettings";
	public static final String Event_OnClick_ContactUsSettings = "Launcher_Setting_ContactUsSettings";
	/**
	 * Login entries sit under Launcher_Login_, and the account-settings items below extend
	 * Launcher_Login_AccountSettings.
	 */
	public static final String Event_OnClick_Account = "Launcher_Login_Account"; // 帐号登录
	public static final String Event_OnClick_PhoneQuick = "Launcher_Login_PhoneQuick"; // 手机快捷登录
	public static final String Event_OnClick_Weixin = "Launcher_Login_Weixin"; // 微信登录
	public static final String Event_OnClick_Register = "Launcher_Login_Register"; // 注册账号
	public static final String Event_OnClick_ForgetPassword = "Launcher_Login_ForgetPassword"; // 忘记密码
	public static final String Event_OnClick_AccountSettings = "Launcher_Login_AccountSettings"; // 账号设置
	public static final String Event_OnClick_Help = "Launcher_UserPage_Help"; // 帮助
	/**
	 * Help clicks use Launcher_Help_, while the matching Page_ constants below use
	 * Launcher_UserPage_Help_.
	 */
	public static final String Event_OnClick_Problem = "Launcher_Help_CommonProblem"; // 常见问题
	public static final String Event_OnClick_Link = "Launcher_Help_Link";
	public static final String Event_OnClick_Adapter = "Launcher_Help_MobilePhoneAdapter"; // 手机适配
	public static final String Event_OnClick_Features = "Launcher_Help_Features";
	public static final String Event_OnClick_Feedback = "Launcher_Feedback_Feedback"; // 我要反馈
	public static final String Event_OnClick_MyProfile = "Launcher_Login_AccountSettings_MyProfile"; // 我的资料
	public static final String Event_OnClick_BindPhone = "Launcher_Login_AccountSettings_BindPhone"; // 绑定手机
	public static final String Event_OnClick_BindMail = "Launcher_Login_AccountSettings_BindMail"; // 绑定邮箱
	public static final String Event_OnClick_BindThirdAccount = "Launcher_Login_AccountSettings_BindThirdAccount"; // 绑定第三方账号
	public static final String Event_OnClick_ChangePassword = "Launcher_Login_AccountSettings_ChangePassword"; // 修改密码
	public static final String Event_OnClick_MyCar = "Launcher_Login_AccountSettings_MyCar"; // 我的车(车辆绑定)
	public static final String Event_OnClick_ExitAccount = "Launcher_Login_AccountSettings_ExitAccount"; // 退出账号
	/**
	 * Help2 and HelpSettings hold the same value, and so do About and AboutSettings, so a receiver
	 * cannot tell which constant of a pair was sent. The segment "help" is lower case, unlike
	 * Launcher_UserPage_Help, and string matching is case-sensitive.
	 */
	public static final String Event_OnClick_Help2 = "Launcher_help_help"; // 帮助
	public static final String Event_OnClick_HelpSettings = "Launcher_help_help";
	public static final String Event_OnClick_About = "Launcher_help_AboutUs"; // 关于我们
	public static final String Event_OnClick_AboutSettings = "Launcher_help_AboutUs";
	public static final String Event_OnClick_PhoneUpdate = "Launcher_AboutUs_PhoneUpdate"; // 手机端更新
	public static final String Event_OnClick_CarUpdate = "Launcher_AboutUs_CarUpdate"; // 车机端更新
	/**
	 * Register sub-entries extend Launcher_Login_Register.
	 */
	public static final String Event_OnClick_VerifyPhone = "Launcher_Login_Register_VerifyPhone"; // 验证手机号码
	public static final String Event_OnClick_PrivacyPolicy = "Launcher_Login_Register_PrivacyPolicy"; // 隐私策略
	/**
	 * The three activity entries share Launcher_Activity_ and have no inline notes.
	 */
	public static final String Event_OnClick_ActivityBox = "Launcher_Activity_Box";
	public static final String Event_OnClick_MyActivity = "Launcher_Activity_My";
	public static final String Event_OnClick_Operational = "Launcher_Activity_Operational";
	/**
	 * Group navigation buttons share Launcher_GroupNavigation_, and the bare prefix is the value
	 * of Page_Group below.
	 */
	public static final String Event_OnClick_SayLater = "Launcher_GroupNavigation_SayLater"; // 好，待会说
	public static final String Event_OnClick_GoNow = "Launcher_GroupNavigation_GoNow"; // 导我过去
	public static final String Event_OnClick_Invite = "Launcher_GroupNavigation_Invite"; // 邀请
	public static final String Event_OnClick_ContinueView = "Launcher_GroupNavigation_ContinueView"; // 继续观察
	public static final String Event_OnClick_Navigation2 = "Launcher_GroupNavigation_Navigation"; // 导航
	public static final String Event_OnClick_ExitGroup = "Launcher_GroupNavigation_ExitGroup"; // 退出组队
	public static final String Event_OnClick_AdhereExit = "Launcher_GroupNavigation_AdhereExit"; // 坚持退出
	/**
	 * Page_ constants name screens rather than taps. Several values end in Page to keep them apart
	 * from click names with the same prefix, e.g. Launcher_LocalMusicPage versus
	 * Launcher_LocalMusic_MusicList.
	 */
	public static final String Page_Group = "Launcher_GroupNavigation";
	public static final String Page_LocalMusic = "Launcher_LocalMusicPage"; // 本地音乐
	public static final String Page_QQMusic = "Launcher_QQMusicPage"; // qq音乐
	public static final String Page_HomePage = "Launcher_HomePage"; // 首页
	/**
	 * The value is Launcher_User, which matches neither the Launcher_Setting_ nor the
	 * Launcher_UserPage_ click prefix.
	 */
	public static final String Page_Setting = "Launcher_User"; // 用户
	public static final String Page_VoicePage = "Launcher_VoiceEntryPage";
	public static final String Page_Message = "Launcher_MessagePage";
	public static final String Page_MorePage = "Launcher_MorePage";
	public static final String Page_Navigation = "Launcher_SimplifiedNavigation";
	public static final String Page_Problem = "Launcher_UserPage_Help_CommonProblem";
	/**
	 * The help page suffixes differ from the click suffixes: this value ends in LinkHelp, while
	 * Event_OnClick_Link is Launcher_Help_Link.
	 */
	public static final String Page_Link = "Launcher_UserPage_Help_LinkHelp";
	public static final String Page_Adapter = "Launcher_UserPage_Help_MobilePhoneAdapter";
	public static final String Page_Features = "Launcher_UserPage_Help_Features";
	/**
	 * The play-detail pages extend the music source prefixes with PlayDetailPage.
	 */
	public static final String Page_LocalMusic_PlayDetail = "Launcher_LocalMusic_PlayDetailPage";
	public static final String Page_QQMusic_PlayDetail = "Launcher_QQMusic_PlayDetailPage";

	/**
	 * Each Page_Widget_ value equals a home-page click value above (TrafficSimpleDiagram,
	 * Navigation, Music, Weather), so a widget's page report and a tap on that widget carry the
	 * same string.
	 */
	public static final String Page_Widget_Traffic = "Launcher_HomePage_TrafficSimpleDiagram";
	public static final String Page_Widget_Navigation = "Launcher_HomePage_Navigation";
	public static final String Page_Widget_Music = "Launcher_HomePage_Music";
	public static final String Page_Widget_Weather = "Launcher_HomePage_Weather";

	/** 百度统计 */
	public static final String MobStat_MapbarKey = "YOUR_MAPBAR_STAT_KEY";

	/** 数据上报标识 */
	public static final String Event_ID_ModuleOpen = "A_Event_ModuleOpen";
	/**
	 * ModuleOpen, LinkTime, OpenApp, OnClick and StartLauncher use the A_Event_ prefix. The rest
	 * name per-module timing events.
	 */
	public static final String Event_ID_LinkTime = "A_Event_LinkTime";
	public static final String Event_ID_OpenApp = "A_Event_OpenApp";
	public static final String Event_ID_OnClick = "A_Event_OnClick";
	/**
	 * The voice timing ID is "Moudle_MeldeZaVoice_Time", but Label_Voice_ModuleTime is
	 * "Module_Voice_Time". These two differ, while every other module's Event_ID_ and Label_
	 * timing values are identical.
	 */
	public static final String Event_ID_Voice_ModuleTime = "Moudle_MeldeZaVoice_Time";
	public static final String Event_ID_Phone_ModuleTime = "Module_Phone_Time";
	public static final String Event_ID_Traffic_ModuleTime = "Module_TrafficSimpleDiagram_Time";
	public static final String Event_ID_MeldeZaMessage_ModuleTime = "Module_MeldeZaMessage_Time";
	public static final String Event_ID_DynamicNearby_ModuleTime = "Module_DynamicNearby_Time";
	public static final String Event_ID_Rescue_ModuleTime = "Module_Rescue_Time";
	public static final String Event_ID_LocalMusic_ModuleTime = "Module_LocalMusic_Time";
	public static final String Event_ID_QQMusic_ModuleTime = "Module_QQMusic_Time";
	/**
	 * Kuwo music has timing names here and an open name below, but no ModuleType_ code.
	 */
	public static final String Event_ID_KuwoMusic_ModuleTime = "Module_KuwoMusic_Time";
	public static final String Event_ID_Navigation_ModuleTime = "Module_Navigation_Time";
	public static final String Event_ID_GroupNavigation_ModuleTime = "Module_GroupNavigation_Time";
	public static final String Event_ID_StartLauncher = "A_Event_StartLauncher";

	/**
	 * Event_Key_ values name the keys sent with events. Two of them, Click_Open and Aitalk_Open,
	 * name ways of opening an app.
	 */
	public static final String Event_Key_Click_OpenApp = "Click_Open";
	public static final String Event_Key_Aitalk_OpenApp = "Aitalk_Open";
	public static final String Event_Key_Link_Time = "Link_Time";
	public static final String Event_Key_Launcher_OnClick = "Launcher_OnClick";
	public static final String Event_Key_Start_Model = "Start_Model";

	/**
	 * Label strings are compared by value, so for every module except voice the Label_ and
	 * Event_ID_ timing constants can stand in for each other.
	 */
	public static final String Label_Voice_ModuleTime = "Module_Voice_Time";
	public static final String Label_Phone_ModuleTime = "Module_Phone_Time";
	public static final String Label_Traffic_ModuleTime = "Module_TrafficSimpleDiagram_Time";
	public static final String Label_MeldeZaMessage_ModuleTime = "Module_MeldeZaMessage_Time";
	public static final String Label_DynamicNearby_ModuleTime = "Module_DynamicNearby_Time";
	public static final String Label_Rescue_ModuleTime = "Module_Rescue_Time";
	public static final String Label_LocalMusic_ModuleTime = "Module_LocalMusic_Time";
	public static final String Label_QQMusic_ModuleTime = "Module_QQMusic_Time";
	public static final String Label_KuwoMusic_ModuleTime = "Module_KuwoMusic_Time";
	public static final String Label_Navigation_ModuleTime = "Module_Navigation_Time";
	public static final String Label_GroupNavigation_ModuleTime = "Module_GroupNavigation_Time";

	/**
	 * Time_ fields are mutable statics, not constants. All classes in the process share one copy
	 * of each, each starts at 0, and nothing in this class sets or resets them.
	 */
	public static long Time_ModuleTraffic_ModuleTime = 0;
	public static long Time_Phone_ModuleTime = 0;
	public static long Time_Voice_ModuleTime = 0;
	public static long Time_MeldeZaMessage_ModuleTime = 0;
	public static long Time_DynamicNearby_ModuleTime = 0;
	public static long Time_Rescue_ModuleTime = 0;
	public static long Time_LocalMusic_ModuleTime = 0;
	public static long Time_QQMusic_ModuleTime = 0;
	public static long Time_KuwoMusic_ModuleTime = 0;
	public static long Time_Navigation_ModuleTime = 0;
	public static long Time_GroupNavigation_ModuleTime = 0;

	public static final String MobStat_UmengAppkey = "YOUR_UMENG_APPKEY";
	public static final String MobStat_Terminal_UIDkey = "Terminal_UID";

	/**
	 * Also mutable and shared across the process. It starts false, and this class never changes
	 * it.
	 */
	public static boolean ModuleType_Phone_Process = false;

	/**
	 * The module codes are the consecutive ints 1000 through 1006, all distinct compile-time
	 * constants, so they can be used as switch case labels. ModuleType_All is the last code.
	 */
	public final static int ModuleType_Phone = 1000;
	public final static int ModuleType_Nearby = 1001;
	public final static int ModuleType_Rescue = 1002;
	public final static int ModuleType_Navigation = 1003;
	public final static int ModuleType_LocalMusic = 1004;
	public final static int ModuleType_QQMusic = 1005;
	public final static int ModuleType_All = 1006;

	/**
	 * The six module open names are short plain strings without the Launcher_ or Module_ prefixes
	 * used elsewhere.
	 */
	public final static String Module_Rescue_ModuleOpen = "Rescue";
	public final static String Module_LocalMusic_ModuleOpen = "Local_Music";
	public final static String Module_QQMusic_ModuleOpen = "QQ_Music";
	public final static String Module_KuwoMusic_ModuleOpen = "Kuwo_Music";
	public final static String Module_DynamicNearby_ModuleOpen = "Dynamic_Nearby";
	public final static String Module_GroupNavigation_ModuleOpen = "Group_Navigation";

	/**
	 * The two launcher start modes are "Automatic" and "Manual". Only this one has an inline note.
	 */
	public final static String Launcher_Start_Model_Auto = "Automatic"; //自启动
	public final static String Launcher_Start_Model_Manual = "Manual";
}
