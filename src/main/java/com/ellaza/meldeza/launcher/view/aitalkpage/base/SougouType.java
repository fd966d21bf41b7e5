/*
 * Holds integer scene and command codes and the intention names of a semantic-recognition result
 * as plain public constants with no behavior. Several int codes share one value: 4, 5, 6, 7, 8, 9,
 * 10, 15 and 67 each appear under two names. Code that branches on the number alone cannot tell
 * the names in such a pair apart, and a Java switch cannot give both names of a pair separate
 * cases. The String constants at the end are matched by text.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

public class SougouType {
	/**
	 * SCENE_O through RESCUR_SCENE run 0 to 7 in order. For navigation and telephone, the
	 * no-result, one-result and more-result scenes take three consecutive values, 1-3 and 4-6.
	 */
	public static final int SCENE_O = 0;
	public static final int NAVI_NORESULTSCENE = 1;
	public static final int NAVI_ONERESULTSCENE = 2;
	public static final int NAVI_MORERESULTSCENE = 3;
	public static final int TELEPHONE_NORESULTSCENE = 4;
	public static final int TELEPHONE_ONERESULTSCENE = 5;
	public static final int TELEPHONE_MORERESULTSCENE = 6;
	/**
	 * RESCUR_SCENE is 7, the same value as OPEN_NEWS.
	 */
	public static final int RESCUR_SCENE = 7;
	/**
	 * The WX_ result scenes repeat the three-step pattern at 15-17. WX_NORESULTSCENE shares 15
	 * with MY_COLLECTION_DIANPING.
	 */
	public static final int WX_NORESULTSCENE = 15;
	public static final int WX_ONERESULTSCENE = 16;
	public static final int WX_MORERESULTSCENE = 17;
	/**
	 * PLAY_MUSIC is 8, equal to EXIT_NAVISCENE, so a numeric check for either name also matches
	 * the other.
	 */
	public static final int PLAY_MUSIC = 8;
	public static final int STOP_MUSIC = 68;
	public static final int CLOSE_MUSIC = 77;
	/**
	 * STOP_NAVISCENE is 9, equal to GO_HOME_PAGE.
	 */
	public static final int STOP_NAVISCENE = 9;
	/**
	 * The navigation actions cluster near 100: STOP_NAVI 96, START_NAVI 98, GO_HOME 99,
	 * OPEN_SIM_NAVI 100 and GO_COMPANY 101. No constant here uses 97.
	 */
	public static final int OPEN_SIM_NAVI = 100;             //模拟导航
	public static final int GO_HOME = 99;                   //导航回家
	public static final int GO_COMPANY = 101;               //导航回公司
	public static final int START_NAVI = 98;                //开始导航
	public static final int STOP_NAVI = 96;                 //停止导航
	public static final int CLOSE_NEWS = 64;                //退出新闻
	public static final int BACK_NEWS = 63;                 //返回新闻
	
	/**
	 * Page moves put previous before next (24, 25), but the music pair is reversed, with
	 * NEXT_MUSIC at 26 and PRE_MUSIC at 27. Ordering logic that assumes previous comes first holds
	 * for pages only.
	 */
	public static final int PRE_PAGE = 24;                  //上一页
	public static final int NEXT_PAGE = 25;                 //下一页
	public static final int PRE_MUSIC = 27;                 //上一首音乐
	public static final int NEXT_MUSIC = 26;                //下一首音乐
	/**
	 * Most 2000-range codes come in open/exit pairs where the exit code is the open code plus one,
	 * here 2060 and 2061. TUHU_CAR_MAINTENANCE takes the next value, 2062.
	 */
	public static final int OPEN_TUHU = 2060; 
	public static final int EXIT_TUHU = 2061; 
	public static final int TUHU_CAR_MAINTENANCE = 2062;
	
	/**
	 * These three are 8, 9 and 10, and each collides with another name: PLAY_MUSIC, STOP_NAVISCENE
	 * and QQMUSIC_UNINSTALL.
	 */
	public static final int EXIT_NAVISCENE = 8;
	public static final int GO_HOME_PAGE = 9;
	public static final int GO_COMPANY_PAGE = 10;
	/**
	 * This pair breaks the plus-one rule: the exit code 2013 is twelve above the open code 2001.
	 */
	public static final int OPEN_VIOLATION = 2001;
	public static final int EXIT_VIOLATION = 2013;
	/**
	 * From here the pairs are adjacent again. The open codes are 2020, 2030, 2101, 2111, 2121 and
	 * 2131, and each exit code is one higher.
	 */
	public static final int OPEN_SOHU = 2020;
	public static final int EXIT_SOHU = 2021;
	public static final int OPEN_XMLY = 2030;
	public static final int EXIT_XMLY = 2031;
	public static final int OPEN_YOUKU = 2101;
	public static final int EXIT_YOUKU = 2102;
	public static final int OPEN_IQIYI = 2111;
	public static final int EXIT_IQIYI = 2112;
	public static final int OPEN_ZHUANGJIA = 2121;
	public static final int EXIT_ZHUANGJIA = 2122;
	public static final int OPEN_WANGYI = 2131;
	public static final int EXIT_WANGYI = 2132;
	/**
	 * This pair sits at 220 and 221 instead of the 2000 range, but still keeps exit equal to open
	 * plus one.
	 */
	public static final int OPEN_KUWOMUSIC = 220;
	public static final int EXIT_KUWOMUSIC = 221;
	
	
	/**
	 * Declared exit first, but the values keep the same rule: 2071 opens and 2072 exits.
	 */
	public static final int EXIT_FUNSHION = 2072;
	public static final int OPEN_FUNSHION = 2071;
	
	/**
	 * 150 and 151 follow the same open-then-exit plus-one rule.
	 */
	public static final int OPEN_APPSTORE = 150;
	public static final int EXIT_APPSTORE = 151;
	
	/** 大众点评 */
	public static final int DIANPING_SELECT = 12;
	/**
	 * The selection and location codes fill 11 to 14, between the page-number codes and the WX_
	 * result scenes.
	 */
	public static final int WX_LOCATION = 13;
	public static final int OPEN_NEWS = 7;
	public static final int NEWS_SELECT = 11;
	
	/**
	 * The 70s hold the list actions (70-74) and several exits (75-78). CLOSE_MUSIC at 77,
	 * EXIT_MUSIC at 76 and STOP_MUSIC at 68 are distinct values, so each needs its own comparison.
	 */
	public static final int SEARCH_DIANPING = 70;
	public static final int RECENT_BROWSE_DIANPING = 71;
	public static final int PLAY_PHONE = 72;
	public static final int START_PLAYPHONE = 14;
	public static final int NAVIGATE_DIANPING = 73;
	public static final int COLLECTION_DIANPING = 74; 

	public static final int EXIT_NAVI = 75;
	
	public static final int EXIT_MUSIC = 76;
	
	/** 打开导航 */
	public static final int OPEN_NAVI = 4;
	
	/** 打开大众点评 */
	public static final int OPEN_DIANPING = 5;
	
	/**
	 * OPEN_NAVI, OPEN_DIANPING and OPEN_MUSIC take 4, 5 and 6, the same values as the three
	 * TELEPHONE_ result scenes.
	 */
	public static final int OPEN_MUSIC = 6;
	
	/** 退出大众点评 */
	public static final int EXIT_DIANPING = 84;
	
	public static final int EXIT_NEWS = 78;
	
	public static final int PLAY_NEWS = 83;
	
	/**
	 * 15 here is also WX_NORESULTSCENE.
	 */
	public static final int MY_COLLECTION_DIANPING = 15;
	
	/** 联系商户 */
	public static final int CONTACT_MERCHANT_DIANPING = 87;

	/**
	 * The map-view controls are scattered. Whole route is 85, enlarge 93 and narrow 94, with 3D
	 * and head-up later at 183-184 and the 2D heading modes at 185-186.
	 */
	public static final int WHOLE_ROUTE_NAVI = 85;                              //全览导航 
	public static final int ENLARGE_NAVI = 93;                              //放大导航 
	public static final int NARROW_NAVI = 94;                               //缩小导航
	
	public static final int OPEN_TRAFFIC_NAVI = 86;                         //开始交通导航

	/**
	 * 10 here is also GO_COMPANY_PAGE.
	 */
	public static final int QQMUSIC_UNINSTALL = 10;
	public static final int MY_LOCATION = 92;                               //我的当前位置

	public static final int CANCEL_PLAY = 91;                               //取消播放

	public static final int RESCUE_MELDEZA = 90;                            //救援卫士

	public static final int ARTIFICIAL_NAVI = 95;                          //人工导航
	public static final int OPEN_LOCAL_MUSIC = 21;
	public static final int OPEN_QQMUSIC = 22;
	public static final int SEARCH_QQMUSIC = 23;
	/**
	 * The call-log codes are 120 and 121, and the phone book is 123; no constant here uses 122.
	 */
	public static final int CALL_LOG = 120;
	public static final int MANUAL_SCALE_ADJUSTMENT = 187;                       //手动调整比例尺
	public static final int MISS_CALLS = 121;
	
	public static final int EXIT_GROUP_NAVI = 112;                    //退出群录导航 
	public static final int OPEN_PHONE_BOOK = 123;

	public static final int AUTOMATIC_SCALE = 188;                       //自动调整比例尺
	
	public static final int CAR_NEWS = 136;
	
	public static final int CONTINUE_MUSIC = 132;                          //继续播放音乐 
	public static final int LIGHT_NAVIGATION = 66;                         //导航灯光
	public static final int REPLY_MESSAGE = 131;
	
	public static final int BACK_HOME = 114;                              //回家
	
	/**
	 * OPEN_TMC and TRAFFIC_KANBAN are both 67, so a check for either name also matches the other.
	 */
	public static final int OPEN_TMC = 67;                              //打开路况 
	public static final int TRAFFIC_KANBAN = 67;                           //打开路况看板

	public static final int DOWNLOAD_MAPS = 171;
	
	public static final int COMMON_PROBLEM = 205;                          //常见问题

	/**
	 * The news categories occupy 55-59 and 135-140. FASHION_NEWS at 137 sits between CAR_NEWS at
	 * 136 and CONSTELLATION_NEWS at 138.
	 */
	public static final int FASHION_NEWS = 137;
	public static final int REPLY_WX_MESSAGE = 110;
	public static final int OPEN_WEIXIN = 210;
	public static final int PLAY_WEIXIN = 211;
	public static final int EXIT_WEIXIN = 212;
	public static final int FEED_BACK = 207;                               //意见反馈
	
	/**
	 * The 200-207 block holds login, registration, help and feedback codes; no constant here uses
	 * 201.
	 */
	public static final int OPEN_MORE = 206;                        //打开更多
	
	public static final int REGISTER_MELDEZA = 202;                      //注册免费卫士
	
	public static final int LOGIN_WEIXIN = 203;                          //扫描二维码登录微信
	
	public static final int ADAPTER_LIST = 204;                          //适配列表
	
	public static final int LOGIN_MELDEZA = 200;                         //登录微领
	
	/**
	 * The play-mode codes are not contiguous: cycle is 41, pause 49, and sequential, random and
	 * single-loop play take 52-54.
	 */
	public static final int SEQUENTIAL_CYCLE_MUSIC = 41;                  //顺序循环音乐
	public static final int PAUSE_MUSIC = 49;                             //暂停音乐
	public static final int SEQUENTIAL_PLAY_MUSIC = 52;                   //顺序播放音乐
	
	public static final int RANDOM_PLAY_MUSIC = 53;                         //随机播放音乐
	
	public static final int SINGLECYCE_PLAY_MUSIC = 54;                     //单曲循环音乐
	public static final int MILITARY_MUSIC = 60;                           //军事音乐
	/**
	 * NEXT_PLAY and PRE_PLAY (61, 62) are different values from NEXT_MUSIC and PRE_MUSIC (26, 27),
	 * so matching one pair never matches the other.
	 */
	public static final int NEXT_PLAY = 61;                                 //下一首
	public static final int PRE_PLAY = 62;                                  // 上一首
	
	public static final int SOCIAL_NEWS = 59;                               //社会新闻
	public static final int TECHNOLOGY_NEWS = 58;                           //科技新闻
	public static final int FINANCIAL_NEWS = 57;                            //财经新闻
	
	public static final int SPORTS_NEWS = 56;                               //体育新闻
	public static final int ENTERTAINMENT_NEWS = 55;                        //娱乐新闻

	public static final int OPEN_NAVI_SETTING = 176;                          //地图设置
	
	public static final int PROPERTY_NEWS = 135;
	public static final int CONSTELLATION_NEWS = 138;
	
	public static final int LOCAL_NEWS = 139;
	public static final int TODAY_NEWS = 140;
	
	/**
	 * These four pairs span 2040-2047. Each opens on the even value and exits on the next odd
	 * value, and each is declared exit first.
	 */
	public static final int EXIT_KAOLABOOK = 2041;
	public static final int OPEN_KAOLABOOK = 2040;
	
	public static final int EXIT_KAOLASTAR= 2043;
	public static final int OPEN_KAOLASTAR = 2042;
	
	public static final int EXIT_KAOLANEWS = 2045;
	public static final int OPEN_KAOLANEWS = 2044;
	
	public static final int EXIT_KAOLAMUSIC = 2047;
	public static final int OPEN_KAOLAMUSIC = 2046;
	
	
	
	/**
	 * The voice wake-up and voice-setting codes count down from 199 to 197. 2081 and 2082 form
	 * another open/exit plus-one pair.
	 */
	public static final int CLOSE_VOICE_AWAKE = 199;
	public static final int OPEN_VOICE_AWAKE = 198;
	public static final int OPEN_VOICE_SETTING = 197;
	public static final int OPEN_AIRSTEWARD = 2081;
	public static final int EXIT_AIRSTEWARD = 2082;
	
	
	/**
	 * Turning message do-not-disturb on is 194 and off is 196, not adjacent; MESSAGE_SETTING takes
	 * 195 between them.
	 */
	public static final int MESSAGE_FREE = 194;                           //信息免打扰
	public static final int CLOSE_MESSAGE_FREE = 196;
	public static final int HISTORY_DESTINATION = 173;                   //历史目的地
	public static final int MY_SCHEDULE = 172;
	
	/**
	 * NEED_HELP and OPEN_HELP carry the same comment but different values, 192 and 191, so they
	 * are not interchangeable.
	 */
	public static final int NEED_HELP = 192;                              //需要帮助
	public static final int OPEN_HELP = 191;                              //需要帮助
	
	public static final int HEAD_UP_2D = 185;                             //抬头看路2D
	public static final int NORTH_2D = 186;                               //回北向2D

	public static final int OPEN_SETTING = 190;                           //打开设置界面
	public static final int MESSAGE_SETTING = 195;                        //设置界面
	
	public static final int CONTACT_CUSTOMER_SERVICE = 193;               //联系客服
	
	public static final int HISTORY_NAVIGATION = 174;               //历史导航
	
	/**
	 * 2091 opens and 2092 exits, declared in reverse order.
	 */
	public static final int EXIT_ETCP = 2092;
	public static final int OPEN_ETCP = 2091;
	
	
	/**
	 * The broadcast toggle pairs at 179/180 and the electronic-eye toggle at 177/178, with the on
	 * code first. Day and night mode are separate codes at 181 and 182.
	 */
	public static final int OPEN_3D_MODE = 183;                           //开启三维模式
	public static final int HEAD_UP = 184;                                //抬头看路
	public static final int OPEN_NIGHT_MODE = 182;                        //开启夜间模式
	public static final int OPEN_DAY_MODE = 181;                          //开启白天模式
	public static final int OPEN_TRAFFIC_BROADCAST = 179;                 //开启交通播报
	public static final int CLOSE_TRAFFIC_BROADCAST = 180;                //退出交通播报
	public static final int OPEN_ELECTRONIC_EYE = 177;                    //开启电子眼
	public static final int CLOSE_ELECTRONIC_EYE = 178;                   //退出电子眼
	public static final int OPEN_FAVORITES = 175;                   //我的收藏
	public static final int VIEW_DOWNLOAD_MAPS = 170;                           //查看下载地图
	
	
	
	
	/**
	 * 语义识别返回的intention类型
	 */
	public static final String INTENTION_NEWS = "NEWS";
	/**
	 * These are Strings, so they must be compared with equals, which is case-sensitive, rather
	 * than with ==.
	 */
	public static final String INTENTION_CHAT = "CHAT";
	public static final String INTENTION_SMAP = "SMAP";
	public static final String INTENTION_TELEPHONE = "TELEPHONE";
	public static final String INTENTION_MESSAGE = "MESSAGE";
	public static final String INTENTION_WECHAT = "WECHAT";
	public static final String INTENTION_CALENDAR = "CALENDAR"; //日历
	public static final String INTENTION_ALARM = "ALARM"; 
	public static final String INTENTION_WEATHER = "WEATHER"; //请求天气
	public static final String INTENTION_PLAYER = "PLAYER";
	public static final String INTENTION_MUSIC = "MUSIC";
	public static final String INTENTION_CONTACTS = "CONTACTS";
	public static final String INTENTION_NAVI_INSTRUCTION = "NAVI_INSTRUCTION";
	public static final String INTENTION_INSTRUCTION = "INSTRUCTION";//指令类型
	public static final String INTENTION_APP = "APP";
	public static final String INTENTION_SETTING = "SETTING";
	public static final String INTENTION_TRAFFIC_RESTRICTION = "TRAFFIC_RESTRICTION";
	public static final String INTENTION_JOKE = "JOKE";
	public static final String INTENTION_STOCK = "STOCK";
	public static final String INTENTION_BAIKE = "BAIKE";
}
