package com.meldeza.welink.launcher;

/**
 *
 * ClassName: R <br/>
 * Description: 系统Resource资源管理类. <br/>
 */
public final class R {
    public static final class string {
        public static final int accessibility_description=0x7f090000;

        /**
         *  添加设备（按钮）
         */
        public static final int add_device=0x7f090001;
        /**
         * 添加歌曲
         */
        public static final int add_song=0x7f090002;
        public static final int app_name=0x7f090003;
        /**
         * 软件市场（按钮）
         */
        public static final int appstore=0x7f090004;
        /**
         * 附近（界面头部按钮）
         */
        public static final int around=0x7f090005;
        public static final int authorized_language=0x7f090006;
        /**
         * 返回、(按钮)
         */
        public static final int back=0x7f090007;
        /**
         * 银行(文本)
         */
        public static final int bank=0x7f090008;
        /**
         * 本地
         */
        public static final int bendi_music_no=0x7f090009;
        /**
         * 蓝牙（界面头部按钮）
         */
        public static final int bluetooth=0x7f09000a;
        /**
         * 取消（按钮）
         */
        public static final int bluetooth_calcel=0x7f09000b;
        /**
         * 配对（按钮）
         */
        public static final int bluetooth_ok=0x7f09000c;
        /**
         * （登录vivaos）
         */
        public static final int btn_accountbind_daz=0x7f09000d;
        /**
         * （微信登录）
         */
        public static final int btn_accountbind_weix=0x7f09000e;
        public static final int btn_after=0x7f09000f;
        public static final int btn_bindphone_key=0x7f090010;
        public static final int btn_download=0x7f090011;
        public static final int btn_install=0x7f090012;
        /**
         * 注销（按钮）
         */
        public static final int btn_myinfo_out=0x7f090013;
        public static final int btn_pause=0x7f090014;
        public static final int btn_register_back=0x7f090015;
        /**
         * (重置按钮)
         */
        public static final int btn_reset_key=0x7f090016;
        public static final int btn_resume=0x7f090017;
        public static final int btn_update=0x7f090018;
        /**
         * 不走四环（界面文字）
         */
        public static final int buzou_four=0x7f090019;
        /**
         * 取消（按钮）
         */
        public static final int cancel=0x7f09001a;
        public static final int checked_enable=0x7f09001b;
        /**
         * 关闭蓝牙
         */
        public static final int close_bluetooth=0x7f09001c;
        /**
         * 确定（按钮）
         */
        public static final int confirm=0x7f09001d;
        /**
         * 已连接（状态）
         */
        public static final int connected=0x7f09001e;
        /**
         * 连接中（状态）
         */
        public static final int connecting=0x7f09001f;
        public static final int contact_error=0x7f090020;
        public static final int contact_error2=0x7f090021;
        public static final int contact_header=0x7f090022;
        /**
         * 通讯录（界面头部文字）
         */
        public static final int contact_title=0x7f090023;
        public static final int content_car_has_new_apk=0x7f090024;
        public static final int content_car_no_space=0x7f090025;
        public static final int content_net_change=0x7f090026;
        public static final int dalu_sos_edit=0x7f090027;
        public static final int dalu_sos_jieshao1=0x7f090028;
        public static final int dalu_sos_jieshao2=0x7f090029;
        public static final int date_dialog_mode_title=0x7f09002a;
        /**
         * 是否到应用市场中？
         */
        public static final int dialog_appstore=0x7f09002b;
        public static final int dialog_appstore_bibei=0x7f09002c;
        /**
         * 蓝牙未打开（文字提示）
         */
        public static final int dialog_bluetooth_fail=0x7f09002d;
        /**
         * 知道了（按钮）
         */
        public static final int dialog_bluetooth_know=0x7f09002e;
        public static final int dialog_bluetooth_ok=0x7f09002f;
        /**
         * 取消（按钮）
         */
        public static final int dialog_cancel=0x7f090030;
        /**
         * 取消（按钮）
         */
        public static final int dialog_cancle=0x7f090031;
        public static final int dialog_confirm=0x7f090032;
        public static final int dialog_confirm_time=0x7f090033;
        public static final int dialog_float_window_check=0x7f090034;
        public static final int dialog_more_net=0x7f090035;
        public static final int dialog_ok=0x7f090036;
        public static final int dialog_qplay_no_copyright=0x7f090037;
        public static final int dialog_qplay_purchase=0x7f090038;
        public static final int dialog_qplay_title_copyright=0x7f090039;
        public static final int dialog_qplay_title_purchase=0x7f09003a;
        public static final int dialog_set_neirong=0x7f09003b;
        public static final int dialog_set_title=0x7f09003c;
        public static final int dialog_to_set=0x7f09003d;
        public static final int dialog_uninstallapp=0x7f09003e;
        public static final int dialog_uninstallapp_around=0x7f09003f;
        public static final int dialog_usbcheck=0x7f090040;
        /**
         * 蓝牙 未连接（状态）
         */
        public static final int disconnected=0x7f090041;
        public static final int disconnecting=0x7f090042;
        /**
         * 请勿打扰
         */
        public static final int disturb=0x7f090043;
        public static final int doconfirm=0x7f090044;
        public static final int download_button=0x7f090045;
        /**
         * 下载音乐
         */
        public static final int download_music=0x7f090046;
        public static final int download_prompt=0x7f090047;
        public static final int download_qqmusic_button_prompt=0x7f090048;
        public static final int download_song=0x7f090049;
        public static final int empty_message_tips=0x7f09004a;
        public static final int et_myinfo_about=0x7f09004b;
        /**
         * （手机绑定）
         */
        public static final int et_myinfo_bind=0x7f09004c;
        /**
         * 车信息界面（文字）
         */
        public static final int et_myinfo_carinfo=0x7f09004d;
        /**
         * 车名称
         */
        public static final int et_myinfo_carname=0x7f09004e;
        /**
         * 车号
         */
        public static final int et_myinfo_carnumber=0x7f09004f;
        /**
         * 车位
         */
        public static final int et_myinfo_carplace=0x7f090050;
        /**
         * 个性签名（文字）
         */
        public static final int et_myinfo_character=0x7f090051;
        /**
         * 设置（文字）
         */
        public static final int et_myinfo_set=0x7f090052;
        public static final int et_myinfo_userinfo=0x7f090053;
        public static final int exit_message=0x7f090054;
        /**
         * 餐馆(文本)
         */
        public static final int food=0x7f090055;
        /**
         * 加油站(文本)
         */
        public static final int gas=0x7f090056;
        public static final int get_activation_code=0x7f090057;
        /**
         * 高德GPS状态提示
         */
        public static final int gps_state=0x7f090058;
        public static final int gps_state_suggest=0x7f090059;
        public static final int guideexpand_text=0x7f09005a;
        public static final int guidelogin_text=0x7f09005b;
        public static final int guidemain_text=0x7f09005c;
        public static final int guidesetting_text=0x7f09005d;
        public static final int guideslide_text=0x7f09005e;
        public static final int guideslidefore_text=0x7f09005f;
        public static final int guideslideone_text=0x7f090060;
        public static final int guideslidethress_text=0x7f090061;
        public static final int guideslidetwo_text=0x7f090062;
        public static final int hall_weak_network_requset=0x7f090063;
        /**
         * 介绍界面
         */
        public static final int health_sos_jieshao1=0x7f090064;
        public static final int health_tiaokuan=0x7f090065;
        public static final int hello=0x7f090066;
        /**
         * 关于车辆（界面头部文字）
         */
        public static final int help_about_car=0x7f090067;
        /**
         * 检查升级（按钮）
         */
        public static final int help_about_check_update=0x7f090068;
        /**
         * 版权
         */
        public static final int help_about_copyright=0x7f090069;
        /**
         * 客服电话
         */
        public static final int help_about_phone=0x7f09006a;
        public static final int hint_3g_net=0x7f09006b;
        public static final int hint_install=0x7f09006c;
        public static final int hint_transporting=0x7f09006d;
        public static final int home_location_failed_one=0x7f09006e;
        public static final int home_location_failed_two=0x7f09006f;
        /**
         * 定位中，请稍后…
         */
        public static final int home_location_locating=0x7f090070;
        public static final int home_phone=0x7f090071;
        /**
         * 天气预报界面正在获取天气！请稍等！
         */
        public static final int home_weather_loading=0x7f090072;
        /**
         * 天气定位失败！
         */
        public static final int home_weather_location_faile=0x7f090073;
        /**
         * 天气网络没开！请打开！
         */
        public static final int home_weather_no_network=0x7f090074;
        /**
         * 天气请求失败或失去连接！请稍后尝试！
         */
        public static final int home_weather_request_faile=0x7f090075;
        public static final int home_wechat=0x7f090076;
        public static final int hospotal=0x7f090077;
        /**
         * 酒店(文本)
         */
        public static final int hotel=0x7f090078;
        public static final int ib_myinfo_userhead=0x7f090079;
        public static final int introduce_message_tips=0x7f09007a;
        public static final int iv_accountbind_userhead=0x7f09007b;
        /**
         * 主界面显示时间日期
         */
        public static final int label_temp_date=0x7f09007c;
        public static final int label_temp_gas=0x7f09007d;
        /**
         * 主界面显示未登录
         */
        public static final int label_temp_login=0x7f09007e;
        /**
         * 主界面没歌曲显示
         */
        public static final int label_temp_music=0x7f09007f;
        /**
         * 主界面歌曲歌手名字显示
         */
        public static final int label_temp_music_name=0x7f090080;
        /**
         * 主界面歌曲时间进度
         */
        public static final int label_temp_music_progress=0x7f090081;
        /**
         * 停车场(文本)
         */
        public static final int label_temp_park=0x7f090082;
        public static final int label_temp_time=0x7f090083;
        public static final int label_temp_username=0x7f090084;
        public static final int like=0x7f090085;
        public static final int linkable_message_tips=0x7f090086;
        public static final int load_tiaokuan=0x7f090087;
        public static final int loading_information=0x7f090088;
        public static final int loading_url=0x7f090089;
        public static final int location_group_bottom=0x7f09008a;
        public static final int location_group_navi_title=0x7f09008b;
        /**
         * （地图界面按钮）
         */
        public static final int location_negative=0x7f09008c;
        /**
         * （地图界面按钮）
         */
        public static final int location_positive=0x7f09008d;
        public static final int login_Load_button=0x7f09008e;
        public static final int login_Load_prompt=0x7f09008f;
        public static final int login_button=0x7f090090;
        public static final int login_exiting=0x7f090091;
        public static final int login_init_error=0x7f090092;
        public static final int login_loading=0x7f090093;
        public static final int login_login=0x7f090094;
        public static final int login_logout=0x7f090095;
        public static final int login_prompt=0x7f090096;
        public static final int login_prompt_text=0x7f090097;
        public static final int login_timeout_content=0x7f090098;
        public static final int login_timeout_negative=0x7f090099;
        public static final int login_timeout_positive=0x7f09009a;
        /**
         * 登陆超时
         */
        public static final int login_timeout_title=0x7f09009b;
        public static final int login_unavailable=0x7f09009c;
        public static final int lyric_text=0x7f09009d;
        public static final int maintenance_remind=0x7f09009e;
        public static final int mask_login_prompt=0x7f09009f;
        public static final int mask_more=0x7f0900a0;
        public static final int mask_more_add_periphery=0x7f0900a1;
        public static final int mask_more_prompt=0x7f0900a2;
        public static final int mask_music_prompt=0x7f0900a3;
        public static final int mask_periphery=0x7f0900a4;
        public static final int mask_periphery_prompt=0x7f0900a5;
        /**
         * 实时路况
         */
        public static final int mask_traffic_prompt=0x7f0900a6;
        public static final int mask_wx_prompt=0x7f0900a7;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card1st_l=0x7f0900a8;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card1st_m=0x7f0900a9;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card1st_r=0x7f0900aa;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card1st_title=0x7f0900ab;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card2st_l=0x7f0900ac;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card2st_m=0x7f0900ad;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card2st_r=0x7f0900ae;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card2st_title=0x7f0900af;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card_t1=0x7f0900b0;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card_t2=0x7f0900b1;
        /**
         * （消息界面，界面文字）
         */
        public static final int message_introduce_card_t3=0x7f0900b2;
        /**
         * （语音消息错误）
         */
        public static final int message_record_error=0x7f0900b3;
        public static final int message_record_unavailable=0x7f0900b4;
        /**
         * 发送失败消息（文字）
         */
        public static final int message_send_unavailable=0x7f0900b5;
        /**
         * 移动APP（界面头部）
         */
        public static final int mobile_app_title=0x7f0900b6;
        public static final int moblie_app_no_layout_text1=0x7f0900b7;
        public static final int moblie_app_no_layout_text2=0x7f0900b8;
        public static final int moblie_app_no_layout_text3=0x7f0900b9;
        public static final int moblie_app_weaknetwork_layout_Dialog=0x7f0900ba;
        public static final int moblie_app_weaknetwork_layout_button=0x7f0900bb;
        public static final int moblie_app_weaknetwork_layout_text=0x7f0900bc;
        public static final int moblie_del_app_title=0x7f0900bd;
        public static final int moblie_del_no_app_text=0x7f0900be;
        public static final int more_mask=0x7f0900bf;
        /**
         * 更多（界面头部）
         */
        public static final int more_title=0x7f0900c0;
        /**
         * 取消（按钮提示）
         */
        public static final int msg_delete_negative=0x7f0900c1;
        public static final int msg_delete_positive=0x7f0900c2;
        public static final int msg_delete_title=0x7f0900c3;
        /**
         * （语音消息发送失败）
         */
        public static final int msg_send_faiulre=0x7f0900c4;
        public static final int musciprompt=0x7f0900c5;
        public static final int music_hall=0x7f0900c6;
        public static final int music_net_no_network_toast=0x7f0900c7;
        public static final int music_net_toast=0x7f0900c8;
        /**
         * 已经到公司了
         */
        public static final int naiv_as_com_already=0x7f0900c9;
        /**
         * 已经是家了
         */
        public static final int navi_as_home_already=0x7f0900ca;
        /**
         * 网络发生变化地图数据无法显示
         */
        public static final int navi_check_net_change_word=0x7f0900cb;
        public static final int navi_city_current_area=0x7f0900cc;
        /**
         * 未知城市
         */
        public static final int navi_city_default_name=0x7f0900cd;
        /**
         * 定位失败请稍后再试
         */
        public static final int navi_city_location_fail=0x7f0900ce;
        /**
         * 清除搜索数据
         */
        public static final int navi_clear_history_data=0x7f0900cf;
        public static final int navi_company=0x7f0900d0;
        public static final int navi_company_set=0x7f0900d1;
        /**
         * 公司地址设置,请在显示的地图上长按您的公司地址
         */
        public static final int navi_company_sure_location=0x7f0900d2;
        /**
         * 去导航您的当前区域
         */
        public static final int navi_current_region=0x7f0900d3;
        public static final int navi_dataupdate_byext=0x7f0900d4;
        /**
         * 通过网络
         */
        public static final int navi_dataupdate_bynet=0x7f0900d5;
        /**
         * 城市列表
         */
        public static final int navi_dataupdate_city_list=0x7f0900d6;
        /**
         * 点击继续更新
         */
        public static final int navi_dataupdate_continue=0x7f0900d7;
        public static final int navi_dataupdate_delete=0x7f0900d8;
        public static final int navi_dataupdate_dialog_add_base_and_currdata=0x7f0900d9;
        /**
         * 可下载基础数据，点击确认下载
         */
        public static final int navi_dataupdate_dialog_add_basedata=0x7f0900da;
        /**
         * 存在更新地图数据，确认更新
         */
        public static final int navi_dataupdate_dialog_add_currdata=0x7f0900db;
        /**
         * 有地图数据更新，是否确认更新
         */
        public static final int navi_dataupdate_dialog_add_currdata_hasbase=0x7f0900dc;
        /**
         * 数据更新正在继续更新
         */
        public static final int navi_dataupdate_dialog_continue_update=0x7f0900dd;
        public static final int navi_dataupdate_dialog_ext_checking=0x7f0900de;
        /**
         * 正在下载中…请耐心等待。
         */
        public static final int navi_dataupdate_dialog_ext_updating=0x7f0900df;
        /**
         * 您手机正使用2g/3g或其他网络下载基础地图包，可能会导致产生较多流量费用，建议使用wlan或点击暂停按钮，切换网络下载数据！
         */
        public static final int navi_dataupdate_dialog_mobilenet=0x7f0900e0;
        public static final int navi_dataupdate_dialog_net_checking=0x7f0900e1;
        /**
         * 正在下载中…请耐心等待。
         */
        public static final int navi_dataupdate_dialog_net_updating=0x7f0900e2;
        /**
         * 首次加载地图数据耗时较长，需要耐心等待……
         */
        public static final int navi_dataupdate_dialog_no_basedata=0x7f0900e3;
        /**
         * 没有检测到地图数据缺失
         */
        public static final int navi_dataupdate_dialog_no_cmrdata=0x7f0900e4;
        /**
         * 地图数据无需更新
         */
        public static final int navi_dataupdate_dialog_no_update=0x7f0900e5;
        public static final int navi_dataupdate_dialog_refreshfailed=0x7f0900e6;
        /**
         * 下载失败
         */
        public static final int navi_dataupdate_downfail=0x7f0900e7;
        /**
         * 数据下载中…
         */
        public static final int navi_dataupdate_downig=0x7f0900e8;
        /**
         * 下载管理
         */
        public static final int navi_dataupdate_download_manager=0x7f0900e9;
        public static final int navi_dataupdate_downloaded=0x7f0900ea;
        /**
         * 已下载
         */
        public static final int navi_dataupdate_hasdownloaded=0x7f0900eb;
        /**
         * 已暂停
         */
        public static final int navi_dataupdate_haspause=0x7f0900ec;
        /**
         * 有更新
         */
        public static final int navi_dataupdate_hasupdate=0x7f0900ed;
        /**
         * 目前地图数据已经是最新的了
         */
        public static final int navi_dataupdate_newest=0x7f0900ee;
        /**
         * 暂无地图数据，无法导航。
         */
        public static final int navi_dataupdate_nodata=0x7f0900ef;
        public static final int navi_dataupdate_pause=0x7f0900f0;
        /**
         * 全部暂停
         */
        public static final int navi_dataupdate_pause_all=0x7f0900f1;
        /**
         * 重试
         */
        public static final int navi_dataupdate_retry=0x7f0900f2;
        /**
         * 开始
         */
        public static final int navi_dataupdate_start=0x7f0900f3;
        /**
         * 开始全部
         */
        public static final int navi_dataupdate_start_all=0x7f0900f4;
        /**
         * 数据更新前请先连接更新网络,防止因网络连接而丢失数据
         */
        public static final int navi_dataupdate_tip=0x7f0900f5;
        /**
         * 地图数据更新下载
         */
        public static final int navi_dataupdate_title=0x7f0900f6;
        /**
         * 申请数据失败，请稍后再试
         */
        public static final int navi_dataupdate_toast_apply_fail=0x7f0900f7;
        /**
         * 检测网络并重试
         */
        public static final int navi_dataupdate_toast_checknet=0x7f0900f8;
        /**
         * 请下载基础数据
         */
        public static final int navi_dataupdate_toast_down_base=0x7f0900f9;
        /**
         * 请下载数据（更新）
         */
        public static final int navi_dataupdate_toast_down_basecmr=0x7f0900fa;
        /**
         * 请下载更新数据
         */
        public static final int navi_dataupdate_toast_down_cmr=0x7f0900fb;
        /**
         * 空间不足下载失败
         */
        public static final int navi_dataupdate_toast_notenough=0x7f0900fc;
        /**
         * 已暂停下载
         */
        public static final int navi_dataupdate_toast_pausedown=0x7f0900fd;
        /**
         * 已恢复下载
         */
        public static final int navi_dataupdate_toast_resumedown=0x7f0900fe;
        /**
         * 数据已是最新版本
         */
        public static final int navi_dataupdate_toast_updated=0x7f0900ff;
        /**
         * 重试
         */
        public static final int navi_dataupdate_torety=0x7f090100;
        /**
         * 更新
         */
        public static final int navi_dataupdate_update=0x7f090101;
        /**
         * 更新全部
         */
        public static final int navi_dataupdate_update_all=0x7f090102;
        /**
         * 等待中
         */
        public static final int navi_dataupdate_waiting=0x7f090103;
        /**
         * 下载失败请检查网络
         */
        public static final int navi_dataupdte_toast_down_fail=0x7f090104;
        /**
         * 删除全部成功
         */
        public static final int navi_del_all_suc=0x7f090105;
        /**
         * 删除收藏
         */
        public static final int navi_delete_favorite=0x7f090106;
        /**
         * 删除历史记录
         */
        public static final int navi_delete_history=0x7f090107;
        /**
         * 输入目的地
         */
        public static final int navi_dest_input=0x7f090108;
        /**
         * 收藏地址设置,请在显示的地图上长按您的收藏地点
         */
        public static final int navi_fav_sure_location=0x7f090109;
        /**
         * 已经是收藏了
         */
        public static final int navi_favorite_already=0x7f09010a;
        public static final int navi_favorite_dir=0x7f09010b;
        public static final int navi_favorite_empty_message=0x7f09010c;
        public static final int navi_favorite_fail=0x7f09010d;
        public static final int navi_favorite_set=0x7f09010e;
        public static final int navi_favorite_suc=0x7f09010f;
        public static final int navi_go_company=0x7f090110;
        public static final int navi_go_home=0x7f090111;
        public static final int navi_gonavi=0x7f090112;
        /**
         * 家
         */
        public static final int navi_home=0x7f090113;
        public static final int navi_home_set=0x7f090114;
        /**
         * 家地址设置,请在显示的地图上长按您的家的地址
         */
        public static final int navi_home_sure_location=0x7f090115;
        public static final int navi_keyword_empty_tip=0x7f090116;
        public static final int navi_loading_wait=0x7f090117;
        public static final int navi_mylocation=0x7f090118;
        /**
         * 收藏地址
         */
        public static final int navi_mytrip_favorite_dir=0x7f090119;
        public static final int navi_mytrip_go_company=0x7f09011a;
        public static final int navi_mytrip_go_home=0x7f09011b;
        /**
         * 搜索历史
         */
        public static final int navi_mytrip_history_dest=0x7f09011c;
        /**
         * 附近
         */
        public static final int navi_near=0x7f09011d;
        /**
         * 汽车4S店
         */
        public static final int navi_nearby_4s=0x7f09011e;
        /**
         * ATM
         */
        public static final int navi_nearby_atm=0x7f09011f;
        /**
         * 银行
         */
        public static final int navi_nearby_bank=0x7f090120;
        /**
         * 酒吧
         */
        public static final int navi_nearby_bars=0x7f090121;
        /**
         * 桑拿
         */
        public static final int navi_nearby_bath=0x7f090122;
        public static final int navi_nearby_car_service=0x7f090123;
        /**
         * 停车场
         */
        public static final int navi_nearby_carkeep=0x7f090124;
        /**
         * 汽车充电站
         */
        public static final int navi_nearby_charging=0x7f090125;
        /**
         * 中餐馆
         */
        public static final int navi_nearby_china_food=0x7f090126;
        /**
         * 快餐
         */
        public static final int navi_nearby_fast_food=0x7f090127;
        public static final int navi_nearby_food=0x7f090128;
        /**
         * 加油站
         */
        public static final int navi_nearby_gas=0x7f090129;
        /**
         * 医疗保健
         */
        public static final int navi_nearby_health=0x7f09012a;
        /**
         * 酒店
         */
        public static final int navi_nearby_hotel=0x7f09012b;
        /**
         * 连锁酒店
         */
        public static final int navi_nearby_hotel_chain=0x7f09012c;
        /**
         * 连锁酒店
         */
        public static final int navi_nearby_hotel_chain2=0x7f09012d;
        /**
         * 五星级宾馆
         */
        public static final int navi_nearby_hotel_five_star=0x7f09012e;
        /**
         * 三星级宾馆
         */
        public static final int navi_nearby_hotel_three_star=0x7f09012f;
        /**
         * 休闲
         */
        public static final int navi_nearby_leisure=0x7f090130;
        /**
         * 生活
         */
        public static final int navi_nearby_live=0x7f090131;
        public static final int navi_nearby_park=0x7f090132;
        /**
         * 景点
         */
        public static final int navi_nearby_scenic=0x7f090133;
        /**
         * 药店
         */
        public static final int navi_nearby_shop_medicine=0x7f090134;
        public static final int navi_nearby_snackfast_food=0x7f090135;
        /**
         * 超市
         */
        public static final int navi_nearby_supermarket=0x7f090136;
        /**
         * 公共厕所
         */
        public static final int navi_nearby_toilet=0x7f090137;
        /**
         * 公众出行工具
         */
        public static final int navi_nearby_traffic=0x7f090138;
        public static final int navi_nearby_west_food=0x7f090139;
        public static final int navi_net_miss_downoffline=0x7f09013a;
        /**
         * 您处于离线状态
         */
        public static final int navi_net_miss_offline=0x7f09013b;
        /**
         * 无周边信息
         */
        public static final int navi_no_address=0x7f09013c;
        public static final int navi_no_distance=0x7f09013d;
        /**
         * 您还没有设置此项
         */
        public static final int navi_no_setting=0x7f09013e;
        /**
         * 请检查您的网络
         */
        public static final int navi_please_check_net=0x7f09013f;
        /**
         * 请输入关键字
         */
        public static final int navi_please_input_keyword=0x7f090140;
        /**
         * 请先设置数据更新
         */
        public static final int navi_please_set_data_first=0x7f090141;
        public static final int navi_seach_clickset=0x7f090142;
        /**
         * 搜索
         */
        public static final int navi_search=0x7f090143;
        /**
         * 关键字为空
         */
        public static final int navi_search_dest_empty_tip=0x7f090144;
        /**
         * 搜索内容为空
         */
        public static final int navi_search_empty_tip=0x7f090145;
        public static final int navi_search_history=0x7f090146;
        /**
         * 搜索历史目的地
         */
        public static final int navi_search_history_dest=0x7f090147;
        /**
         * 输入内容为空
         */
        public static final int navi_search_history_empty_tip=0x7f090148;
        public static final int navi_search_near=0x7f090149;
        /**
         * 请稍后
         */
        public static final int navi_search_please_wait=0x7f09014a;
        /**
         * 您已设置过公司地
         */
        public static final int navi_setcompany_alreadys=0x7f09014b;
        /**
         * 公司地址设置失败
         */
        public static final int navi_setcompany_fail=0x7f09014c;
        /**
         * 公司地址设置成功
         */
        public static final int navi_setcompany_suc=0x7f09014d;
    }
    public static final class style {
        /**
         *设置基本主题
         */
        public static final int AppTheme=0x7f0a0000;
        /**
         *登陆超时对话框
         */
        public static final int LoginTimeoutDialog=0x7f0a0001;
        /**
         *Dialog样式
         */
        public static final int MyDialog=0x7f0a0002;
        /**
         *启动界面样式
         */
        public static final int Theme_Loading=0x7f0a0003;
        /**
         *无标题栏，背景透明
         */
        public static final int Translucent_NoTitle=0x7f0a0004;
        public static final int Transparent=0x7f0a0005;
        public static final int Widget_SeekBar_Normal=0x7f0a0006;
        
        public static final int base_listView_style=0x7f0a0007;
        /**
         *对话框样式
         */
        public static final int customDialog=0x7f0a0008;
        /**
         *对话框样式
         */
        public static final int dialog=0x7f0a0009;
        /**
         *对话框样式
         */
        public static final int dialog_aitalk=0x7f0a000a;
        
        public static final int myProgressBarStyleLarge=0x7f0a000b;
        
	    /**
         * name:navi_a7afb4_textAppearanceIMedium
         */
        public static final int navi_a7afb4_textAppearanceIMedium=0x7f0a000c;
	    /**
         * name:navi_a7afb4_textAppearanceMedium
         */
        public static final int navi_a7afb4_textAppearanceMedium=0x7f0a000d;
	    /**
         * name:navi_action_name01
         */
        public static final int navi_action_name01=0x7f0a000e;
	    /**
         * name:navi_action_name02
         */
        public static final int navi_action_name02=0x7f0a000f;

	    /**
         * name:navi_action_time_dis01
         */
        public static final int navi_action_time_dis01=0x7f0a0010;
	    /**
         * name:navi_action_time_dis02
         */
        public static final int navi_action_time_dis02=0x7f0a0011;

	    /**
         * name:navi_bababa_textAppearanceMedium
         */
        public static final int navi_bababa_textAppearanceMedium=0x7f0a0012;
	    /**
         * name:navi_bababa_textAppearanceXLarge
         */
        public static final int navi_bababa_textAppearanceXLarge=0x7f0a0013;
	    /**
         * name:navi_expand_title01
         */
        public static final int navi_expand_title01=0x7f0a0014;
	    /**
         * name:navi_expand_title02
         */
        public static final int navi_expand_title02=0x7f0a0015;
	    /**
         * name:navi_expand_title03
         */
        public static final int navi_expand_title03=0x7f0a0016;
	    /**
         * name:navi_ffffff_textAppearanceIMedium
         */
        public static final int navi_ffffff_textAppearanceIMedium=0x7f0a0017;
	    /**
         * name:navi_ffffff_textAppearanceMedium
         */
        public static final int navi_ffffff_textAppearanceMedium=0x7f0a0018;
	    /**
         * name:navi_ffffff_textAppearanceSMedium
         */
        public static final int navi_ffffff_textAppearanceSMedium=0x7f0a0019;
	    /**
         * name:navi_ffffff_textAppearanceXLarge
         */
        public static final int navi_ffffff_textAppearanceXLarge=0x7f0a001a;
	    /**
         * name:navi_ffffff_textAppearanceXXLarge
         */
        public static final int navi_ffffff_textAppearanceXXLarge=0x7f0a001b;
	    /**
         * name:navi_ffffff_textAppearanceXXXLarge
         */
        public static final int navi_ffffff_textAppearanceXXXLarge=0x7f0a001c;
	    /**
         * name:navi_highspeed_dis01
         */
        public static final int navi_highspeed_dis01=0x7f0a001d;
	    /**
         * name:navi_highspeed_dis02
         */
        public static final int navi_highspeed_dis02=0x7f0a001e;
	    /**
         * name:noAnimation
         */
        public static final int noAnimation=0x7f0a001f;
	    /**
         * name:popup_window_anim
         */
	    public static final int popup_window_anim=0x7f0a0020;
	    /**
         * name:settingPageLeft
         */
	    public static final int settingPageLeft=0x7f0a0021;
	    /**
         * name:settingPageRight
         */
	    public static final int settingPageRight=0x7f0a0022;
	    /**
         * name:settingcustomSeekBarStyle
         */
	    public static final int settingcustomSeekBarStyle=0x7f0a0023;
	    /**
         * name:settingtextAppearanceXLarge
         */
	    public static final int settingtextAppearanceXLarge=0x7f0a0024;
	    /**
         * name:style0
         */
	    public static final int style0=0x7f0a0025;
	    /**
         * name:textAppearance5
         */
	    public static final int textAppearance5=0x7f0a0026;
	    /**
         * name：textAppearance5XLarge
         */
	    public static final int textAppearance5XLarge=0x7f0a0027;

	    /**
         * name:textAppearanceBig
         */
	    public static final int textAppearanceBig=0x7f0a0028; 
	    /**
         * name:textAppearanceLarge
         */
	    public static final int textAppearanceLarge=0x7f0a0029;
	    /**
         * name:textAppearanceMedium
         */
	    public static final int textAppearanceMedium=0x7f0a002a;
	    /**
         * name:textAppearanceSMedium
         */
	    public static final int textAppearanceSMedium=0x7f0a002b;
	    /**
         * name:textAppearanceSmall
         */
	    public static final int textAppearanceSmall=0x7f0a002c;
	    /**
         * name:textAppearanceXBig
         */
	    public static final int textAppearanceXBig=0x7f0a002d;
	    /**
         * name:textAppearanceXLarge
         */
	    public static final int textAppearanceXLarge=0x7f0a002e;
	    /**
         * name:textAppearanceXLargeM 
         */
	    public static final int textAppearanceXLargeM=0x7f0a002f;
	    /**
         * name:textAppearanceXXBig
         */
	    public static final int textAppearanceXXBig=0x7f0a0030;
	    /**
         * name:textAppearanceXXLarge
         */
	    public static final int textAppearanceXXLarge=0x7f0a0031;
	    /**
         * name:textAppearanceXXXBig
         */
	    public static final int textAppearanceXXXBig=0x7f0a0032; 
	    /**
         * name:textAppearanceXXXLarge
         */
	    public static final int textAppearanceXXXLarge=0x7f0a0033;
	    /**
         * name:textAppearanceXXXXLarge
         */
	    public static final int textAppearanceXXXXLarge=0x7f0a0034;
	    /**
         * name:textAppearanceXXXXXBig
         */
	    public static final int textAppearanceXXXXXBig=0x7f0a0035;
	    /**
         * name:textAppearanceXXXXXXLarge
         */
	    public static final int textAppearanceXXXXXXLarge=0x7f0a0036;
	    /**
         * name:textAppearancexXXXLarge
         */
	    public static final int textAppearancexXXXLarge=0x7f0a0037;
    }
    public static final class styleable {
        /**
         *圆角图片控件
         */
        public static final int[] CircleImageView={0x7f010000, 0x7f010001, 0x7f010002};
        /**
         *圆角图片控件V2
         */
        public static final int[] CircleImageViewV2={0x7f010003};
        public static final int[] MyView={0x7f010004};
        /**
         *兼容系统滑动开关控件
         */
        public static final int[] slideswitch={0x7f010005, 0x7f010006, 0x7f010007};

        public static final int CircleImageViewV2_radius=0;
        public static final int CircleImageView_border_color=1;
        public static final int CircleImageView_border_overlay=2;
        public static final int CircleImageView_border_width=0;
        public static final int MyView_default_size=0;
        public static final int slideswitch_isOpen=1;
        /**
         * 兼容系统滑动开关控件的形状
         */
        public static final int slideswitch_shape=2;
        /**
         * 兼容系统滑动开关控件滑动的颜色
         */
        public static final int slideswitch_themeColor=0;
    }
}
