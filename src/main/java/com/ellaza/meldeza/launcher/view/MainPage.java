package com.ellaza.meldeza.launcher.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.kuwo.autosdk.api.KWAPI;
import cn.kuwo.autosdk.api.OnConnectedListener;
import cn.kuwo.autosdk.api.OnEnterListener;
import cn.kuwo.autosdk.api.OnExitListener;
import cn.kuwo.autosdk.api.OnPlayerStatusListener;
import cn.kuwo.autosdk.api.OnSearchListener;
import cn.kuwo.autosdk.api.PlayMode;
import cn.kuwo.autosdk.api.PlayState;
import cn.kuwo.autosdk.api.PlayerStatus;
import cn.kuwo.autosdk.api.SearchStatus;
import cn.kuwo.autosdk.bean.notproguard.MusicQuality;
import cn.kuwo.autosdk.bean.notproguard.NetResource;
import cn.kuwo.base.bean.Music;

import com.ellaza.android.launcher.widget.ImageCache;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.PageRestoreData;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.ellaza.meldeza.launcher.bean.CallRecord;
import com.ellaza.meldeza.launcher.bean.LoginUserBean;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.manager.ActionLoadDialog;
import com.ellaza.meldeza.launcher.manager.FeedBackDialog;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.NaviManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.WeatherManager;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.BitmapFillet;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.GifView;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.meldeza.launcher.view.disclaimer.DisclaimerView;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.MusicDialog;
import com.ellaza.meldeza.launcher.view.qplaypage.MusicLoader;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.MarqueeTextView;
import com.ellaza.meldeza.launcher.widget.MyDigitalClock;
import com.ellaza.meldeza.launcher.widget.SlideShowView;
import com.meldeza.android.tmc.draw.api.DrawTmcManager;
import com.meldeza.android.tmc.draw.api.onDrawMap;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page of the launcher. It owns two widget pages in a ViewPager and routes every code that
 * arrives through onReceiveData. All view updates assume the main thread. Work that starts on
 * other threads, like icon download, timers and the TMC draw callback, comes back through a
 * Handler.
 */
public class MainPage extends BasePage implements View.OnClickListener, OnSearchListener,
		ReverseGeocoderUtil.ReverseGeocoderCallBack {

	private boolean isFirstPlay = true;
	private boolean isPlayMusic = false;
	private boolean isAutoPaly = false;
	private boolean isAitalkMute = false;
	private boolean isPause = false;
	private boolean islocation = false;

	private Timer navTimer;
	private String musicCommand;

	private int curMusicIndex = 0;
	private int currentPosition = 0;

	private int lastPowerSize = 0;
	private int lastPowerStatus = 0;
	/**
	 * Seconds to wait for weather or a location fix before showing a failure text. It is
	 * multiplied by 1000 wherever it is used as a delay, so 15 gives 15000 ms.
	 */
	private int locationDelayed = 15;// s
	/**
	 * A battery percentage at or below this value shows the red battery, whether or not the device
	 * is charging.
	 */
	private int powerAlert = 20;

	private String weatherText2Sounds;

	private boolean isWeChatReading = false;
	/**
	 * True once guide data has been sent to the car. It makes the stop command go out only once
	 * per guidance run.
	 */
	private boolean isHaveNacInfo = false;
	private String mLoginUserPortraitUrl = null;

	private static final int KW_PLAYER_PRE = 0;
	private static final int KW_PLAYER_NEXT = 1;

	/**
	 * Last address text from a non-GPS fix. When it is non-empty, setLocationWidget shows it
	 * instead of an error text.
	 */
	private String mLastLocation = "";
	/**
	 * False while the offline reverse-geocode attempt is pending and true once the single online
	 * retry has been issued.
	 */
	private boolean isOnline = false;
	/**
	 * Point kept for the online retry. It is cleared after the retry is sent, so only one retry
	 * happens per fix.
	 */
	private Point mToBeOnLineReverse = null;

	private KWAPI mKwapi;
	private ProgressBar navi_currpoint_dis;

	private Context mContext;
	private ActivityInterface mAif;
	private MainActivity mBaseActivity;
	private View mView;
	private WeatherManager mWeatherManager;
	private ImageCache mImageCache;

	private LinearLayout main_layout;
	private TextView tv_state_electric;
	private ImageView iv_state_netWork;
	private ImageView iv_state_link;
	private ImageView iv_state_bluetooth;
	private ImageView iv_state_electric;
	private ImageView iv_state_bolt;
	private ImageView iv_action_icon;

	private TextView user_time;
	private TextView user_name;
	private ImageView user_icon;
	private ImageView weather_cur_icon;
	private TextView weather_message;
	private TextView weather_info;
	private TextView weather_limt_num;

	private ViewPager widgetViewPager;
	private LinearLayout ll_main_point;

	private View layout_page_one;
	private View layout_page_two;

	private ScaleTextView mPhoneDefault;
	private ScaleRelativeLayout mPhoneCalls;
	private ScaleTextView mPhoneName;
	private ScaleTextView mPhoneTime;
	private ScaleImageView mPhoneState;
	private CallRecord mRecord;

	private ScaleLinearLayout mWechatDefault;
	private ScaleRelativeLayout mWechatMessage;
	private CircularImageV2 mWechatPortrait;
	private ScaleTextView mWechatName;
	private ScaleTextView mWechatNum;
	private ImageView page_one_weixin_moshi;

	private MarqueeTextView songname;
	private MarqueeTextView singer;
	private ScaleRelativeLayout top_layout;
	private ProgressBar qPlayLoadingDialog;
	private LinearLayout home_music_singer_lay;
	private ProgressBar musci_progress_bg;
	private ImageView btn_play_action;
	private ImageView btn_play_prev;
	private ImageView btn_play_next;
	private ImageView home_music_icon;
	private ProgressBar home_music_progress;

	private LinearLayout lv_road_state;
	private TextView tv_tmc_info;
	private ImageView iv_tmc_state;
	private ImageView iv_tmc_icon;

	private ImageView home_wight_nav_icon;
	private LinearLayout ll_navi_top;
	private LinearLayout ll_navi_buttom;
	private LinearLayout ll_navi_top_data;
	private ScaleTextView page_one_dingwei_city;
	private LinearLayout ll_navi_buttom_data;

	private FrameLayout action_framelayout;
	private FrameLayout action_close;
	private LinearLayout setting_action_kaiguan;
	private LinearLayout dotLayout;
	private SlideShowView action_lunbo;
	private GifView action_gif;

	private RelativeLayout lay_main_page;
	private RelativeLayout lay_disclaimer;

	private MediaPlayBase mediaPlayBase;

	public MainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mAif = aif;
		// This page can only be hosted by MainActivity; any other Context fails this cast.
		this.mBaseActivity = (MainActivity) context;
		this.mView = view;
		this.mWeatherManager = WeatherManager.getInstance(mContext);
		this.mImageCache = new ImageCache(mContext);

		main_layout = (LinearLayout) mView.findViewById(R.id.main_layout);
		main_layout.setOnClickListener(this);

		tv_state_electric = (TextView) mView.findViewById(R.id.tv_home_state_electric);
		iv_state_netWork = (ImageView) mView.findViewById(R.id.iv_home_state_netWork);
		iv_state_link = (ImageView) mView.findViewById(R.id.iv_home_state_link);
		iv_state_bluetooth = (ImageView) mView.findViewById(R.id.iv_home_state_bluetooth);
		iv_state_electric = (ImageView) mView.findViewById(R.id.iv_home_state_electric);
		iv_state_bolt = (ImageView) mView.findViewById(R.id.iv_home_state_bolt);
		iv_action_icon = (ImageView) mView.findViewById(R.id.iv_action_icon);
		iv_action_icon.setOnClickListener(this);
		user_time = (TextView) mView.findViewById(R.id.tv_user_time);
		user_name = (TextView) mView.findViewById(R.id.tv_user_name);
		user_icon = (ImageView) mView.findViewById(R.id.iv_user_icon);
		user_icon.setOnClickListener(this);

		weather_cur_icon = (ImageView) mView.findViewById(R.id.iv_weather_cur_icon);
		weather_message = (TextView) mView.findViewById(R.id.tv_weather_message);
		weather_info = (TextView) mView.findViewById(R.id.tv_weather_info);
		weather_limt_num = (TextView) mView.findViewById(R.id.tv_limt_num);

		widgetViewPager = (ViewPager) view.findViewById(R.id.widget_viewpager);
		ll_main_point = (LinearLayout) mView.findViewById(R.id.ll_main_point);

		// Both widget pages are inflated once and reused. The adapter only adds and removes these
		// same two views.
		layout_page_one = LayoutInflater.from(mContext).inflate(R.layout.layout_page_one, null);
		layout_page_two = LayoutInflater.from(mContext).inflate(R.layout.layout_page_two, null);
		ArrayList<View> widgetviewlist = new ArrayList<View>();
		widgetviewlist.add(layout_page_one);
		widgetviewlist.add(layout_page_two);
		MyWidgetViewPagerAdapter widgetadapter = new MyWidgetViewPagerAdapter(widgetviewlist);
		widgetViewPager.setAdapter(widgetadapter);
		widgetViewPager.setOnPageChangeListener(myOnPageChangeListener);
		// Two dots, one per widget page. The count must match widgetviewlist, or onPageSelected
		// will index a dot that does not exist.
		createPoint(2);
		setWidgetPage(currentPosition);

		mPhoneDefault = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_phone_txt);
		mPhoneCalls = (ScaleRelativeLayout) layout_page_one.findViewById(R.id.page_one_phone_call);
		mPhoneName = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_phone_name);
		mPhoneTime = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_phone_time);
		mPhoneState = (ScaleImageView) layout_page_one.findViewById(R.id.iv_call_type);
		layout_page_one.findViewById(R.id.page_one_phone_layout).setOnClickListener(this);
		mPhoneCalls.setOnClickListener(this);

		mWechatDefault = (ScaleLinearLayout) layout_page_one.findViewById(R.id.page_one_weixin_default);
		mWechatMessage = (ScaleRelativeLayout) layout_page_one.findViewById(R.id.page_one_weixin_message);
		mWechatPortrait = (CircularImageV2) layout_page_one.findViewById(R.id.page_one_weixin_touxiang);
		mWechatName = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_weixin_name);
		mWechatNum = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_weixin_noread_infor);
		page_one_weixin_moshi = (ImageView) layout_page_one.findViewById(R.id.page_one_weixin_moshi);
		layout_page_one.findViewById(R.id.page_one_wechat_type).setOnClickListener(this);
		layout_page_one.findViewById(R.id.page_one_weixin_layout).setOnClickListener(this);
		mWechatDefault.setOnClickListener(this);
		mWechatMessage.setOnClickListener(this);

		songname = (MarqueeTextView) layout_page_one.findViewById(R.id.songname_txt);
		singer = (MarqueeTextView) layout_page_one.findViewById(R.id.singer_txt);
		top_layout = (ScaleRelativeLayout) layout_page_one.findViewById(R.id.top_layout);
		qPlayLoadingDialog = (ProgressBar) layout_page_one.findViewById(R.id.qPlayLoadingDialog);
		home_music_singer_lay = (LinearLayout) layout_page_one.findViewById(R.id.home_music_singer_lay);
		musci_progress_bg = (ProgressBar) layout_page_one.findViewById(R.id.musci_progress_bg);
		btn_play_action = (ImageView) layout_page_one.findViewById(R.id.btn_play_action);
		btn_play_prev = (ImageView) layout_page_one.findViewById(R.id.btn_play_prev);
		btn_play_next = (ImageView) layout_page_one.findViewById(R.id.btn_play_next);
		home_music_icon = (ImageView) layout_page_one.findViewById(R.id.home_music_icon);
		home_music_progress = (ProgressBar) layout_page_one.findViewById(R.id.home_music_progress);
		top_layout.setOnClickListener(this);
		btn_play_action.setOnClickListener(this);
		btn_play_prev.setOnClickListener(this);
		btn_play_next.setOnClickListener(this);

		layout_page_two.findViewById(R.id.page_two_tmc).setOnClickListener(this);
		layout_page_two.findViewById(R.id.page_two_road).setOnClickListener(this);
		lv_road_state = (LinearLayout) layout_page_two.findViewById(R.id.lv_road_state);
		tv_tmc_info = (TextView) layout_page_two.findViewById(R.id.tv_tmc_info);
		iv_tmc_state = (ImageView) layout_page_two.findViewById(R.id.iv_tmc_state);
		iv_tmc_icon = (ImageView) layout_page_two.findViewById(R.id.iv_tmc_icon);
		layout_page_two.findViewById(R.id.page_two_shop).setOnClickListener(this);
		layout_page_two.findViewById(R.id.page_two_more_icon_weixin).setOnClickListener(this);
		layout_page_two.findViewById(R.id.page_two_more_icon_zhoubian).setOnClickListener(this);
		layout_page_two.findViewById(R.id.page_two_more_icon_sos).setOnClickListener(this);
		layout_page_two.findViewById(R.id.page_two_more_icon_gengduo).setOnClickListener(this);
		layout_page_two.findViewById(R.id.page_two_more_icon_add).setOnClickListener(this);

		layout_page_one.findViewById(R.id.home_wight_lay).setOnClickListener(this);
		layout_page_one.findViewById(R.id.page_one_dingwei_city).setOnClickListener(this);
		layout_page_one.findViewById(R.id.page_one_gohome).setOnClickListener(this);
		layout_page_one.findViewById(R.id.page_one_gocompany).setOnClickListener(this);
		home_wight_nav_icon = (ImageView) layout_page_one.findViewById(R.id.home_wight_nav_icon);
		ll_navi_top = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_top);
		ll_navi_buttom = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_button);
		ll_navi_top_data = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_top_data);
		page_one_dingwei_city = (ScaleTextView) layout_page_one.findViewById(R.id.page_one_dingwei_city);
		ll_navi_buttom_data = (LinearLayout) layout_page_one.findViewById(R.id.ll_navi_buttom_data);
		ll_navi_top.setVisibility(View.VISIBLE);
		page_one_dingwei_city.setVisibility(View.VISIBLE);
		ll_navi_buttom.setVisibility(View.VISIBLE);
		ll_navi_top_data.setVisibility(View.GONE);
		ll_navi_buttom_data.setVisibility(View.GONE);

		action_framelayout = (FrameLayout) mView.findViewById(R.id.action_framelayout);
		action_close = (FrameLayout) mView.findViewById(R.id.action_close);
		setting_action_kaiguan = (LinearLayout) mView.findViewById(R.id.setting_action_kaiguan);
		dotLayout = (LinearLayout) mView.findViewById(R.id.dotLayout);
		action_lunbo = (SlideShowView) mView.findViewById(R.id.action_lunbo);
		action_gif = (GifView) mView.findViewById(R.id.action_gif);
		action_gif.setOnClickListener(this);
		lay_main_page = (RelativeLayout) mView.findViewById(R.id.lay_main_page);
		lay_disclaimer = (RelativeLayout) mView.findViewById(R.id.lay_disclaimer);
		// Configs.isHideDisclaimer must be set here before initState and before any code 1357 or
		// 53 arrives, because those paths read it to decide whether the guide image may show.
		Configs.isHideDisclaimer = MyPreferenceManager.getInstance(mContext).getBoolean("disclaimer_selected", false);
		if (!Configs.isHideDisclaimer) {
			lay_main_page.setVisibility(View.GONE);
			lay_disclaimer.setVisibility(View.VISIBLE);
			BasePageView layout_disclaimer = new DisclaimerView(mContext);
			if (layout_disclaimer.getBaseView() != null) {
				lay_disclaimer.addView(layout_disclaimer.getBaseView());
			}
		}
		// Order matters: initState schedules handler timeouts and sends a token request, and both
		// need the views looked up above.
		initState();
		initKwApi();
		setLastCall();
		mediaPlayBase = MediaPlayBase.instance(mContext);
		getActionGo();
	}

	/**
	 * Sets the bluetooth icon, the network icon and the road-widget placeholder from the current
	 * state. With a network it also schedules the weather timeout (message 27). It always
	 * schedules the location timeout (message 29), even when there is no network.
	 */
	private void initState() {
		// 设置是否蓝牙连接状态
		if (CommonUtil.isBluetoothConnect()) {
			iv_state_bluetooth.setVisibility(View.VISIBLE);
		} else {
			iv_state_bluetooth.setVisibility(View.GONE);
		}
		int type = CommonUtil.getNetWorkType(mContext);
		switch (type) {
		// Type 0 is no network, 1 shows the wifi icon and 2 shows the mobile icon. Any other value
		// leaves the icons and road widget unchanged.
		case 0:
			iv_state_netWork.setVisibility(View.GONE);
			weather_info.setText(mContext.getResources().getText(R.string.home_weather_no_network));
			// Message 22 puts the no-network text in the road widget; message 21 below puts the
			// waiting-for-TMC text.
			handler.sendEmptyMessage(22);
			break;
		case 1:
			iv_state_netWork.setVisibility(View.VISIBLE);
			iv_state_netWork.setImageResource(R.drawable.home_state_wifi);
			handler.sendEmptyMessage(21);
			refershToken();
			// 请求天气，超时未收到则提示定位失败
			weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));
			// If no weather arrives within the delay, message 27 shows the location-failed text.
			// onWeatherDataChange sets islocation, which turns that message into a no-op.
			handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
			break;
		case 2:
			iv_state_netWork.setVisibility(View.VISIBLE);
			iv_state_netWork.setImageResource(R.drawable.home_state_mobile);
			handler.sendEmptyMessage(21);
			refershToken();
			// 请求天气，超时未收到则提示定位失败
			weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));
			handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
			break;
		default:
			break;
		}
		// 超时未收到定位则提示定位失败
		handler.sendEmptyMessageDelayed(29, locationDelayed * 1000);
	}

	/**
	 * Fills the last-call card. Any exception while reading the call log is treated the same as
	 * having no calls, and the default text is shown.
	 */
	private void setLastCall() {
		try {
			mRecord = CommonUtil.cursorLastCall(mContext);
		} catch (Exception e) {
			mRecord = null;
		}
		// The call card is only visible when mRecord is non-null. That is what keeps the
		// page_one_phone_call click from reading a null record.
		if (mRecord != null) {
			mPhoneDefault.setVisibility(View.GONE);
			mPhoneCalls.setVisibility(View.VISIBLE);
			// Call types other than incoming, outgoing and missed keep whatever icon was set
			// before.
			switch (mRecord.getType()) {
			case CallLog.Calls.INCOMING_TYPE:
				mPhoneState.setImageResource(R.drawable.page_one_in_call);
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				mPhoneState.setImageResource(R.drawable.page_one_out_call);
				break;
			case CallLog.Calls.MISSED_TYPE:
				mPhoneState.setImageResource(R.drawable.page_one_missed_call);
				break;
			default:
				break;
			}
			mPhoneName.setText(mRecord.getName());
			mPhoneTime.setText(mRecord.getTime());
		} else {
			mPhoneDefault.setVisibility(View.VISIBLE);
			mPhoneCalls.setVisibility(View.GONE);
		}
	}

	private void setWXLoginUserInfo() {
		mWechatName.setVisibility(View.INVISIBLE);
		mWechatPortrait.setVisibility(View.VISIBLE);
		mWechatPortrait.setImageUrl(mLoginUserPortraitUrl);
	}

	/**
	 * Counts unread messages across all conversations whose first message has platform 0. For
	 * example, two such conversations with 3 and 2 messages show "5条未读消息". A total of zero hides
	 * the label.
	 */
	private void setWXMsgNums() {
		int num = 0;
		List<Map<String, List<WeMessageBean>>> messageList = PlatformManager.getInstance(mContext)
				.getInterceptManager().getMessageList();
		if (messageList.size() > 0) {
			for (Map<String, List<WeMessageBean>> map : messageList) {
				// Each map in the list is expected to hold a single conversation, so only its
				// first key is read.
				String key = map.keySet().iterator().next();
				List<WeMessageBean> list = map.get(key);
				if (list != null && list.size() > 0) {
					WeMessageBean weMessage = list.get(0);
					if (weMessage.getPlatform() == 0) {// 微信
						num += list.size();
					}
				}
			}
		}
		if (num >= 1) {
			mWechatNum.setVisibility(View.VISIBLE);
			mWechatNum.setText(String.format("%1$s条未读消息", num));
		} else {
			mWechatNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the sender's portrait and nickname for an incoming broadcast. Nothing changes if the
	 * user name is empty or the contact is unknown.
	 */
	private void refreshWXBroadcastMsg(String which) {
		if (!TextUtils.isEmpty(which)) {
			ContactInfo contactInfo = PlatformManager.getInstance(mContext).getWebWXPlatform()
					.getUserInfoByUserName(which);
			if (contactInfo != null) {
				String portraitUrl = contactInfo.getHeadImgUrl();
				String name = contactInfo.getNickName();
				if (TextUtils.isEmpty(portraitUrl)) {
					mWechatPortrait.setDefaultImageResId(R.drawable.home_wechat_default_portrait);
				} else {
					mWechatPortrait.setImageUrl(portraitUrl);
				}
				mWechatName.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(name)) {
					mWechatName.setText("");
				} else {
					mWechatName.setText(name);
				}
			}
		}
	}

	/**
	 * A null user still shows the message card, but with the default portrait and without
	 * remembering a portrait URL.
	 */
	private void onSignIn(ContactInfo userInfo) {
		mWechatMessage.setVisibility(View.VISIBLE);
		mWechatDefault.setVisibility(View.GONE);
		if (userInfo != null) {
			mLoginUserPortraitUrl = userInfo.getHeadImgUrl();
			mWechatPortrait.setImageUrl(mLoginUserPortraitUrl);
		} else {
			mWechatPortrait.setDefaultImageResId(R.drawable.home_wechat_default_portrait);
		}
		// The mode icon follows the stored hint-voice preference: true shows the undisturb image.
		if (MyPreferenceManager.getInstance(mContext).getHintVoiceMode()) {
			page_one_weixin_moshi.setImageResource(R.drawable.home_page_wechat_undisturb);
		} else {
			page_one_weixin_moshi.setImageResource(R.drawable.home_page_wechat_disturb);
		}
	}

	/**
	 * Clears the remembered portrait, so setWXLoginUserInfo shows no image until the next sign-in.
	 */
	private void onSignOut() {
		mWechatDefault.setVisibility(View.VISIBLE);
		mWechatMessage.setVisibility(View.GONE);
		mWechatName.setText("");
		mWechatNum.setText("");
		mLoginUserPortraitUrl = null;
		mWechatPortrait.setDefaultImageResId(R.drawable.home_wechat_default_portrait);
	}

	@Override
	public void onRestoreData(PageRestoreData pageRestoreData) {
		super.onRestoreData(pageRestoreData);
	}

	/**
	 * 设置当前位置
	 *
	 * @param errorStr
	 */
	private void setLocationWidget(CharSequence errorStr) {
		// With no stored address, the error text may wrap to two lines. A stored address takes
		// priority and is cut to one line with an ellipsis.
		if (TextUtils.isEmpty(mLastLocation)) {
			// 没有记录上次地址
			page_one_dingwei_city.setMaxLines(2);
			page_one_dingwei_city.setText(errorStr);
			home_wight_nav_icon.setImageResource(R.drawable.home_wight_navigation);
		} else {
			// 最近一次地址
			page_one_dingwei_city.setMaxLines(1);
			page_one_dingwei_city.setEllipsize(TextUtils.TruncateAt.END);
			page_one_dingwei_city.setText(mLastLocation);
			home_wight_nav_icon.setImageResource(R.drawable.home_wight_location);
		}
	}

	/**
	 * Lets a non-GPS fix write the address straight to the widget only the first time. After that
	 * it only updates mLastLocation.
	 */
	private boolean isFirstShow = true;

	/**
	 * A GPS fix starts reverse geocoding. Any other provider is expected to carry an "address"
	 * string in its extras.
	 */
	private void updateLocation(final Location location) {
		// A fix has arrived, so the no-location timeout must not fire.
		handler.removeMessages(29);
		// If NativeEnv is not initialised, a GPS fix is dropped. The widget keeps its current text
		// and isFirstShow stays true.
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			// 判断初始化
			if (NativeEnv.isInited()) {
				isFirstShow = false;
				// Coordinates are passed in units of 1e-5 degree. For example, longitude 116.39
				// becomes 11639000.
				Point point = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
				// 地址暂缺请稍候
				page_one_dingwei_city.setText(mContext.getText(R.string.home_location_locating));
				// 重置上次位置
				mLastLocation = "";
				// 解析地址，超时未成功则提示失败
				handler.sendEmptyMessageDelayed(31, 30000);
				// The first attempt runs with the flag set to true, which the comment above calls
				// offline. On failure, onReverseGeocoderCallBack retries once with false using
				// mToBeOnLineReverse. Both fields are set right after the call, so they are in
				// place for a callback that arrives later.
				ReverseGeocoderUtil.getInstance().getGeocoding(this, point, true);
				// 离线失败后再在线解析
				mToBeOnLineReverse = point;
				isOnline = false;
			}
		} else {
			// Reading from getExtras assumes non-GPS fixes always carry extras.
			mLastLocation = location.getExtras().getString("address");
			if (isFirstShow) {
				isFirstShow = false;
				page_one_dingwei_city.setMaxLines(1);
				page_one_dingwei_city.setEllipsize(TextUtils.TruncateAt.END);
				page_one_dingwei_city.setText(mLastLocation);
				home_wight_nav_icon.setImageResource(R.drawable.home_wight_location);
			}
		}
	}

	// 解析地址接口
	@Override
	public void onReverseGeocoderCallBack(Object obj, int status) {
		// Any geocoder answer, good or bad, means a fix was received, so the location timeout is
		// dropped.
		handler.removeMessages(29);
		// Only status 200 with a result counts as success. Anything else goes through the
		// retry-then-fail path.
		if (status == 200 && obj != null) {
			// 逆地址已解析成功，清除没有成功的提示
			handler.removeMessages(31);
			ReverseGeocoderDetail geocoderDetail = (ReverseGeocoderDetail) obj;
			home_wight_nav_icon.setImageResource(R.drawable.home_wight_location);
			page_one_dingwei_city.setMaxLines(1);
			page_one_dingwei_city.setEllipsize(TextUtils.TruncateAt.END);
			page_one_dingwei_city.setText(geocoderDetail.poiName);
		} else {
			// 离线解析失败则在线重试，在线也失败则提示
			if (!isOnline) {
				// Set before retrying, so a second failure falls to the else branch and shows the
				// failure text instead of retrying again.
				isOnline = true;
				if (mToBeOnLineReverse != null) {
					AppUtils.writeTxtToFile("GeoLog onReverseGeocoderCallBack: 在线");
					ReverseGeocoderUtil.getInstance().getGeocoding(this, mToBeOnLineReverse, false);
					mToBeOnLineReverse = null;
				}
			} else {
				// Both attempts failed. The 30 s timeout is cancelled so the failure text is not
				// set twice.
				handler.removeMessages(31);
				setLocationWidget(mContext.getText(R.string.home_location_failed_two));
			}
		}
	}

	/**
	 * Shows the nickname and the portrait for a logged-in user, and the login prompt otherwise.
	 */
	private void setUserIcon() {
		if (Configs.isLogin) {
			try {
				String name = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Nice_Name");
				String token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
				if (!TextUtils.isEmpty(name)) {
					// The literal string "null" can be stored as the nickname; it gets a greeting
					// instead of being shown.
					if ("null".equals(name)) {
						user_name.setText("hello，主人您好");
					} else {
						user_name.setText(name);
					}
				} else {
					user_name.setText(R.string.loading_information);
				}
				// The portrait is fetched by token, and the token is URL-encoded because it goes
				// into a query string. It is cached at 80x80, with the logout image as the
				// fallback.
				if (!TextUtils.isEmpty(token)) {
					String protrait = "https://wdservice.example/ssoapi/user/queryPic?token="
							+ URLEncoder.encode(token, "UTF-8");
					MainApplication.mImageCache.setDrawableCache(protrait, user_icon,
							R.drawable.iv_user_logout, 80, 80);
				} else {
					user_icon.setImageResource(R.drawable.iv_user_logout);
				}
			} catch (UnsupportedEncodingException e) {
				user_icon.setImageResource(R.drawable.iv_user_logout);
			}
		} else {
			user_name.setText(R.string.loading_information);
			user_icon.setImageResource(R.drawable.iv_user_login);
		}
	}

	/**
	 * A refresh needs both the stored user id and token. If either is missing, or there is no
	 * network, the user is treated as logged out right away, with no request sent.
	 */
	private void refershToken() {
		String user = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_User_ID");
		String token = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Token");
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(token)) {
			// The reply comes back in mProviderListener as request code 12, which then posts
			// message 10 to redraw the user icon.
			if (CommonUtil.isNetworkAvailable(mContext)) {
				SearchProvider mProvider = new SearchProvider(mContext);
				mProvider.setOnProviderListener(mProviderListener);
				mProvider.refershToken(user, token);
			} else {
				Configs.isLogin = false;
				user_name.setText(R.string.loading_information);
				user_icon.setImageResource(R.drawable.iv_user_login);
			}
		} else {
			Configs.isLogin = false;
			user_name.setText(R.string.loading_information);
			user_icon.setImageResource(R.drawable.iv_user_login);
		}
	}

	private DrawTmcManager mDrawTmcManager;
	private String currentTmcUrl;
	private boolean isHaveActionIcon;
	private int type;
	private boolean isFirstToast = true;
	private Runnable runnable;
	/**
	 * Main-thread dispatcher for UI updates posted from callbacks and timers. Codes 21–25 drive
	 * the road widget, 26 the battery, 27/29/31 are weather and location timeouts, and 50 is the
	 * activity icon.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap;
			switch (msg.what) {
			// Codes 22, 21, 25 and 24 all show the placeholder instead of the TMC image, each with
			// its own text. Only 23 shows a drawn bitmap.
			case 22:
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.VISIBLE);
				lv_road_state.setVisibility(View.VISIBLE);
				iv_tmc_state.setImageResource(R.drawable.home_road_error_one);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_no_net_text));
				break;
			case 21:
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.VISIBLE);
				lv_road_state.setVisibility(View.VISIBLE);
				iv_tmc_state.setImageResource(R.drawable.home_road_error_two);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_gps_tmc_text));
				break;
			case 25:
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.VISIBLE);
				lv_road_state.setVisibility(View.VISIBLE);
				iv_tmc_state.setImageResource(R.drawable.home_road_error_two);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_load_tmc_text));
				break;
			case 23:
				bitmap = (Bitmap) msg.obj;
				iv_tmc_icon.setVisibility(View.VISIBLE);
				iv_tmc_state.setVisibility(View.GONE);
				lv_road_state.setVisibility(View.GONE);
				iv_tmc_icon.setImageBitmap(bitmap);
				iv_tmc_icon.refreshDrawableState();
				iv_tmc_icon.postInvalidate();
				break;
			case 24:
				iv_tmc_icon.setVisibility(View.GONE);
				iv_tmc_state.setVisibility(View.GONE);
				lv_road_state.setVisibility(View.VISIBLE);
				lv_road_state.setBackgroundResource(R.drawable.home_road_error_three);
				tv_tmc_info.setText(mContext.getResources().getString(R.string.rode_build_tmc_text));
				break;
			case 10:
				setUserIcon();
				break;
			case 26:
				// msg.obj must be an Integer percentage; it is boxed when onReceiveData code 200
				// posts it.
				int power = (Integer) msg.obj;
				tv_state_electric.setText(power + "%");
				LayerDrawable batteryDrawable = (LayerDrawable) iv_state_electric.getDrawable();
				ClipDrawable d = (ClipDrawable) batteryDrawable
						.findDrawableByLayerId(R.id.clip_home_state_battery);
				// The battery image must be a LayerDrawable with a ClipDrawable layer
				// clip_home_state_battery, or these casts fail. The clip level sets the visible
				// fill.
				d.setLevel(CommonUtil.calculateLevel(mContext, power));
				break;
			case 27:
				// Does nothing once weather has arrived or when the network is down. The
				// no-network text from initState stays in that case.
				if (!islocation) {
					if (CommonUtil.isNetworkAvailable(mContext)) {
						weather_message.setVisibility(View.GONE);
						weather_info.setVisibility(View.VISIBLE);
						weather_info.setText(mContext.getResources()
								.getText(R.string.home_weather_location_faile));
					}
				}
				break;
			case 50:
				// The gif check reads a type recorded by CommonUtil, not the bitmap itself. A gif
				// is loaded again from iconImgUrl by GifView, and the decoded bitmap is ignored.
				if (!CommonUtil.getImagType().contains("image/gif")) {
					// 静态图片
					iv_action_icon.setVisibility(View.VISIBLE);
					action_gif.setVisibility(View.GONE);
					iv_action_icon.setImageBitmap((Bitmap) msg.obj);
					isHaveActionIcon = true;
				} else {
					// gif动图
					iv_action_icon.setVisibility(View.GONE);
					action_gif.setVisibility(View.VISIBLE);
					action_gif.setUrl(iconImgUrl);
					isHaveActionIcon = true;
				}
				// Type 1 comes from getActionGo while connected to a car. Only then does the
				// activity dialog pop up by itself, and only if the "isActionTanChu" preference is
				// not turned off.
				if (isHaveActionIcon) {
					if (type == 1) {
						if (MyPreferenceManager.getInstance(mBaseActivity)
								.getBoolean("isActionTanChu", true)) {
							MainApplication.isShouDongClickActionIcon = false;
							showActionDialog();
						}
					}
				}

				break;
			case 28:
				// 设置最后通话状态
				setLastCall();
				break;
			case 29:
				// 超时未收到定位
				setLocationWidget(mContext.getResources().getText(R.string.home_location_failed_one));
				break;
			case 30:
				// Posted 500 ms after switching to widget page 0 on code 229.
				mBaseActivity.setSystemUiVisibility(231);
				break;
			case 31:
				// 逆地址解析超时
				setLocationWidget(mContext.getResources().getText(R.string.home_location_failed_two));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the TMC request (code 2) and the token refresh (code 12). Each result is turned into
	 * a handler message, so the UI is only touched through handler.
	 */
	private OnProviderListener mProviderListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			mAif.hideProgressDialog();
			switch (requestCode) {
			case 2:
				// 路况简图
				if (responseCode == 0) {
					try {
						JSONObject obj = new JSONObject(result.getResponseStr());
						int status = obj.getInt("status");
						// A 200 that arrives before mDrawTmcManager exists falls through to
						// message 25, the load-failed text. Status 6001 shows the message 24 text.
						if (mDrawTmcManager != null && status == 200) {
							mDrawTmcManager.Start(obj.getString("data"));
						} else if (status == 6001) {
							Message msg = handler.obtainMessage();
							msg.what = 24;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 25;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = handler.obtainMessage();
						msg.what = 25;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 22;
					handler.sendMessage(msg);
				}
				break;
			case 12:
				// 刷新登录token
				try {
					JSONObject obj = new JSONObject(result.getResponseStr());
					int code = obj.getInt("code");
					if (code == 200) {
						obj = obj.getJSONObject("data");
						LoginUserBean userBean = new LoginUserBean();
						userBean.parse(obj);
						String token = userBean.getToken();
						String niceName = userBean.getNickname();
						Configs.X_Auth_Token = token;
						Configs.X_Auth_Nice_Name = niceName;
						Configs.isLogin = true;
						PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", token);
						PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", niceName);
					} else {
						Configs.isLogin = false;
					}
				} catch (Exception e) {
					Configs.isLogin = false;
				} finally {
					// Runs on success, on a failed code and on a parse error alike, so the user
					// icon always redraws after a refresh attempt.
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onReadResponse(int requestCode, int responseCode) {
		}
	};

	/**
	 * Prev and next for the KWAPI player go through here with a 1000 ms delay. This handler sends
	 * them to mKwapi.
	 */
	private Handler mKWHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KW_PLAYER_PRE:
				mKwapi.setPlayState(PlayState.STATE_PRE);
				break;
			case KW_PLAYER_NEXT:
				mKwapi.setPlayState(PlayState.STATE_NEXT);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fixed-size adapter over the two pre-inflated pages. The page view itself is the key object,
	 * so isViewFromObject can compare by identity.
	 */
	public class MyWidgetViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyWidgetViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Forced visible because a page view may have been hidden elsewhere while detached.
			container.addView(mListViews.get(position));
			mListViews.get(position).setVisibility(View.VISIBLE);
			return mListViews.get(position);
		}
	}

	@Override
	public int getMyViewPosition() {
		return 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press sends the exit message over WeLink and finishes the activity.
		// Configs.isSettingExit stops repeated presses from sending it again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Configs.isSettingExit) {
				Configs.isSettingExit = true;
				WLMuManager.getInstance(mContext).sendData(
						MainApplication.getInstance().toExitWelink(false));
				mAif.finish();
			}
		}

		// Always returns false, so the key is never reported as consumed.
		return false;
	}

	@Override
	public void setFilterObj(int pageSelf, FilterObj filter) {
		super.setFilterObj(pageSelf, filter);
		// The tag must be an Integer page index. Any other tag type is ignored. This mirrors
		// onReceiveData code 222.
		if (filter != null && filter.getTag() != null) {
			if (Integer.class.isInstance(filter.getTag())) {
				int pageIndex = (Integer) filter.getTag();
				switch (pageIndex) {
				case 0:
					if (currentPosition != 0) {
						widgetViewPager.setCurrentItem(0);
					}
					break;
				// Index 1 also turns the TMC view on if it was off, and starts the traffic-diagram
				// timing. Index 2 only switches the page.
				case 1:
					if (currentPosition != 1) {
						widgetViewPager.setCurrentItem(1);
					}
					// Starting the module time here pairs with the stop call on page change, in
					// viewDidDisappear, or when page_two_road is clicked.
					if (!Configs.isDrawTMC) {
						layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.GONE);
						layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.GONE);
						layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.VISIBLE);
						Configs.isDrawTMC = true;
						StatisticsManager.onEvent_View_OnClick(mContext,
								"Launcher_HomePage_TrafficSimpleDiagram");
						StatisticsManager.onEvent_ModuleTime(mContext,
								"Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
					}
					break;
				case 2:
					if (currentPosition != 1) {
						widgetViewPager.setCurrentItem(1);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyDigitalClock myDigitalClock = new MyDigitalClock(mContext);
		user_time.setText(myDigitalClock.refreshTime(mContext));
		refershToken();
		// The guide image waits until the disclaimer has been accepted. Otherwise code 53 shows it
		// after acceptance.
		if (Configs.isConnectCar && !mBaseActivity.isGuideImageShowing() && Configs.isHideDisclaimer) {
			mBaseActivity.showGuideImage();
		}
		if (Configs.isConnectCar
				&& !MyPreferenceManager.getInstance(mBaseActivity).getBoolean("SharedPreMask", true)) {
			mBaseActivity.setActionDialogAndIcon();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void viewDidAppear(int pageSelf) {
		super.viewDidAppear(pageSelf);
		// Resumes the traffic-diagram timing only when page two is showing with TMC on. It pairs
		// with the stop in viewDidDisappear.
		if (currentPosition == 1) {
			if (Configs.isDrawTMC) {
				StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time",
						true, System.currentTimeMillis());
			}
		}
		refershToken();
		((MainActivity) mAif).sendMuChannelByViewPos(1);
		if (Configs.isConnectCar && !mBaseActivity.isGuideImageShowing() && Configs.isHideDisclaimer) {
			mBaseActivity.showGuideImage();
		}
	}

	@Override
	public void viewWillAppear(int pageSelf) {
		super.viewWillAppear(pageSelf);
		// 填充用户数据
		setUserIcon();

		// Values 1 and 2 have their own player, so the labels saved for the KWAPI player are put
		// back first.
		if (QPlayUtil.recordMusicPlay == 1 || QPlayUtil.recordMusicPlay == 2) {
			setYinYuanStatue();
		}

		// Progress is read from the activity player for source 1 and from MediaPlayBase for source
		// 2. Value 3 uses whichever source prePlayYinYuan recorded before the KWAPI player took
		// over.
		if ((QPlayUtil.recordMusicPlay == 1)
				|| (QPlayUtil.prePlayYinYuan == 1 && QPlayUtil.recordMusicPlay == 3)) {
			musci_progress_bg.setMax(this.mBaseActivity.getTotalTimes());
			home_music_progress.setMax(this.mBaseActivity.getTotalTimes());
			musci_progress_bg.setProgress(this.mBaseActivity.getPlayPosition());
			home_music_progress.setProgress(this.mBaseActivity.getPlayPosition());
		} else if ((QPlayUtil.recordMusicPlay == 2)
				|| (QPlayUtil.prePlayYinYuan == 2 && QPlayUtil.recordMusicPlay == 3)) {
			MediaPlayer mediaPlayer = MediaPlayBase.instance(mContext).getMediaPlayer();
			musci_progress_bg.setMax(mediaPlayer.getDuration());
			home_music_progress.setMax(mediaPlayer.getDuration());
			musci_progress_bg.setProgress(mediaPlayer.getCurrentPosition());
			home_music_progress.setProgress(mediaPlayer.getCurrentPosition());
		}

		// A new runnable replaces the field on every appearance. destroyMusicProgressThread only
		// removes the current one, so it must run (through viewDidDisappear) before the next
		// viewWillAppear. Otherwise the old loop keeps running.
		runnable = new Runnable() {
			public void run() {
				try {
					// The loop reschedules itself before doing work, so an exception in the body
					// still leaves the one-second refresh running.
					handler.postDelayed(this, 1000);
					if (QPlayUtil.recordMusicPlay == 1) {
						if (mBaseActivity.getPlayState() == 3) {
							musci_progress_bg.setMax(mBaseActivity.getTotalTimes());
							home_music_progress.setMax(mBaseActivity.getTotalTimes());
							musci_progress_bg.setProgress(mBaseActivity.getPlayPosition());
							home_music_progress.setProgress(mBaseActivity.getPlayPosition());
						}
					} else if (QPlayUtil.recordMusicPlay == 2) {
						if (MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying()) {
							MediaPlayer player = MediaPlayBase.instance(mContext).getMediaPlayer();
							musci_progress_bg.setMax(player.getDuration());
							home_music_progress.setMax(player.getDuration());
							musci_progress_bg.setProgress(player.getCurrentPosition());
							home_music_progress.setProgress(player.getCurrentPosition());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// First tick after one second. Each later tick also runs every second while the page is
		// visible.
		handler.postDelayed(runnable, 1000);
		showAitalkTip();
	}

	private void showAitalkTip() {
		// The tip is queued at most once per process, and only when wake-up is enabled.
		if (!MainApplication.isAitalkTip) {
			MainApplication.isAitalkTip = true;
			if (Configs.isOpenArouse) {
				PopDialogManager.getInstance(mContext).addDialogID(39);
			}
		}
	}

	@Override
	public void viewDidDisappear(int pageSelf) {
		super.viewDidDisappear(pageSelf);
		stopQPlayLoadingDialog();
		if (currentPosition == 1) {
			if (Configs.isDrawTMC) {
				StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time",
						false, System.currentTimeMillis());
			}
		}
		// Stops the one-second progress loop started in viewWillAppear.
		destroyMusicProgressThread();
	}

	@Override
	public void viewWillDisappear(int pageSelf) {
		super.viewWillDisappear(pageSelf);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mImageCache.recycle();
		if (mDrawTmcManager != null) {
			mDrawTmcManager.CleanUp();
		}
		// Only the call-log and location timeouts are removed here; other delayed messages on
		// handler are left queued.
		if (handler != null) {
			handler.removeMessages(28);
			handler.removeMessages(29);
			handler.removeMessages(31);
		}
		if (mToBeOnLineReverse != null) {
			mToBeOnLineReverse = null;
		}
		destroyMusicProgressThread();

		if (action_framelayout.getVisibility() == View.VISIBLE) {
			cancleActionLeibiao();
		}
	}

	@Override
	public void onClick(View v) {
		// While the activity overlay is visible, any click only closes it and never reaches the
		// target view.
		if (action_framelayout != null && action_framelayout.getVisibility() == View.VISIBLE) {
			cancleActionLeibiao();
		} else {
			switch (v.getId()) {
			case R.id.iv_user_icon:
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_HomePage_User");
				mAif.showPage(1, 2, null, true, null, null);
				break;
			case R.id.home_wight_lay:
			case R.id.page_one_dingwei_city:
				mBaseActivity.showPageByMuChannel(2);
				break;
			case R.id.iv_action_icon:
			case R.id.action_gif:
				if (isHaveActionIcon) {
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Activity_Operational");
					if (mBaseActivity.checkNetworkState()) {
						if (ishaveImg) {
							MainApplication.isShouDongClickActionIcon = true;
							showActionDialog();
						} else {
							mAif.showAlert("活动刚刚结束，下次早点下手吧！");
						}
					} else {
						mAif.showAlert("主人，您的网络未开启哦，请开启后再重试！");
					}
				}
				break;
			case R.id.page_one_gohome:
				OutCallNaviManager.goHome(mContext);
				break;
			case R.id.page_one_gocompany:
				OutCallNaviManager.goCom(mContext);
				break;
			case R.id.btn_play_prev:
				if (home_music_progress != null && musci_progress_bg != null) {
					musci_progress_bg.setProgress(0);
					home_music_progress.setProgress(0);
				}
				controlMusicSelect(R.id.btn_play_prev);
				break;
			case R.id.btn_play_action:
				controlMusicSelect(R.id.btn_play_action);
				break;
			case R.id.btn_play_next:
				if (home_music_progress != null && musci_progress_bg != null) {
					musci_progress_bg.setProgress(0);
					home_music_progress.setProgress(0);
				}
				controlMusicSelect(R.id.btn_play_next);
				break;
			case R.id.top_layout:
				mBaseActivity.showPageByMuChannel(4);
				break;
			case R.id.page_one_phone_layout:
				mBaseActivity.showPageByMuChannel(3);
				break;
			case R.id.page_one_phone_call:
				CommonUtil.makeCall(mContext, mRecord.getNumber());
				break;
			case R.id.page_one_weixin_default:
			case R.id.page_one_weixin_message:
				mBaseActivity.showPageByMuChannel(5);
				break;
			case R.id.page_one_wechat_type:
				boolean voiceMode = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
				boolean isMute;
				// The new mute state is the opposite of the stored hint-voice mode. The preference
				// itself is not written here; onMute is told the new state.
				if (!voiceMode) {
					isMute = true;
				} else {
					isMute = false;
				}
				int resId = isMute ? R.drawable.home_page_wechat_undisturb
						: R.drawable.home_page_wechat_disturb;
				page_one_weixin_moshi.setImageResource(resId);
				PlatformManager.getInstance(mContext).getMessageListenerManager().onMute(isMute);
				// Muting while a broadcast is on screen brings back the unread count and the
				// user's own portrait right away.
				if (isMute && isWeChatReading) {
					setWXMsgNums();
					setWXLoginUserInfo();
					isWeChatReading = false;
				}
				break;
			case R.id.page_two_tmc:
				layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.GONE);
				layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.GONE);
				layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.VISIBLE);
				Configs.isDrawTMC = true;
				StatisticsManager.onEvent_View_OnClick(mContext,
						"Launcher_HomePage_TrafficSimpleDiagram");
				StatisticsManager.onEvent_ModuleTime(mContext,
						"Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
				break;
			case R.id.page_two_road:
				layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.VISIBLE);
				layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.VISIBLE);
				layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.GONE);
				Configs.isDrawTMC = false;
				StatisticsManager.onEvent_ModuleTime(mContext,
						"Module_TrafficSimpleDiagram_Time", false, System.currentTimeMillis());
				break;
			case R.id.page_two_shop:
				if (CommonUtil.isInstalled(mContext, "com.meldeza.welink.appstore")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meldeza.appstore:"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
						mAif.showAlert("打开应用商店失败");
					}
				} else {
					PopDialogManager.getInstance(mContext).insertDialogID(1, 16);
				}
				break;
			case R.id.page_two_more_icon_zhoubian:
				StatisticsManager.onEvent_ModuleOpen(mContext, "Dynamic_Nearby");
				StatisticsManager.onEvent_ModuleTime(mContext,
						"Module_DynamicNearby_Time", true, System.currentTimeMillis());
				mAif.showPage(1, 10002, null, false, null, null);
				break;
			case R.id.page_two_more_icon_sos:
				StatisticsManager.onEvent_ModuleOpen(mContext, "Rescue");
				StatisticsManager.onEvent_ModuleTime(mContext,
						"Module_Rescue_Time", true, System.currentTimeMillis());
				mAif.showPage(1, 10007, null, false, null, null);
				break;
			case R.id.page_two_more_icon_gengduo:
				mBaseActivity.showPageByMuChannel(6);
				break;
			case R.id.page_two_more_icon_add:
				mAif.showPage(1, 10005, null, false, null, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * `which` is either a button id or a numeric command from onReceiveData (22 prev, 23 next, 24
	 * play, 26/27/28/44 play modes, 30 pause, 31/32 resume). Value 3 of recordMusicPlay is set by
	 * the KWAPI status listener and sends everything to controlMusic.
	 */
	public void controlMusicSelect(int which) {
		if (QPlayUtil.recordMusicPlay == 3) {
			controlMusic(which);
		} else if (QPlayUtil.recordMusicPlay == 2 || QPlayUtil.recordMusicPlay == 0) {
			// Source 2 or 0 is local playback. It is only controlled when MusicLoader has flagged
			// music and an index is non-zero. Otherwise a music page is opened.
			int playIndex = mediaPlayBase.musicindex;
			if (MusicLoader.instance(mContext.getContentResolver()).getFlagMusic()
					&& playIndex != 0) {
				MainApplication.isHaveLocalMusic = false;
				MusicDialog dialog = QPlayUtil.musicDialog;
				// While the KWAPI app is in front and local music is not playing, commands go to
				// that app. Command 32 is excluded so that the resume after voice input (code 118)
				// goes to the local source.
				if (mBaseActivity.getCurrentPkgName() != null
						&& mBaseActivity.getCurrentPkgName().equals("cn.kuwo.kwmusiccar")
						&& !mediaPlayBase.getMediaPlayer().isPlaying()) {
					if (which != 32) {
						controlMusic(which);
						return;
					}
				}
				switch (which) {
				case R.id.btn_play_prev:
				case 22:
					mediaPlayBase.pre(playIndex - 1);
					if (dialog != null && dialog.isShowing()) {
						dialog.onReceiveData(1, playIndex - 2);
					}
					break;
				case R.id.btn_play_action:
					// After a network pause, play(0) restarts playback instead of toggling.
					if (MainApplication.isNetPause) {
						mediaPlayBase.play(0);
						return;
					}
					if (mediaPlayBase.getMediaPlayer().isPlaying()) {
						QPlayUtil.userClickLocalMusicPause = true;
						mediaPlayBase.play(1);
					} else {
						mediaPlayBase.play(2);
					}
					break;
				case R.id.btn_play_next:
				case 23:
					if (dialog != null && dialog.isShowing()) {
						dialog.onReceiveData(1, playIndex);
					}
					mediaPlayBase.next(playIndex - 1);
					break;
				case 24:
					// Index 0 means nothing is loaded yet, so playback starts with play(0) instead
					// of resuming.
					if (playIndex == 0) {
						mediaPlayBase.play(0);
					} else {
						if (!mediaPlayBase.getMediaPlayer().isPlaying()) {
							mediaPlayBase.play(2);
						}
					}
					btn_play_action.setImageResource(R.drawable.btn_play);
					// 刷新本地音乐界面
					if (dialog != null && dialog.isShowing()) {
						dialog.updataLoaclMusic();
					}
					sendTocalMusicData();
					if (mBaseActivity.getCurrentPagePosition() == 10016) {
						mBaseActivity.sendToPage(10016, 42, "start");
					}
					break;
				case 26:
					mediaPlayBase.setPlayModel(4);
					sendTocalMusicData();
					break;
				case 27:
					mediaPlayBase.setPlayModel(5);
					sendTocalMusicData();
					break;
				case 28:
					mediaPlayBase.setPlayModel(6);
					sendTocalMusicData();
					break;
				case 30:
					QPlayUtil.userClickLocalMusicPause = true;
					mediaPlayBase.play(3);
					btn_play_action.setImageResource(R.drawable.btn_pause);
					if (dialog != null && dialog.isShowing()) {
						dialog.updataLoaclMusic();
					}
					sendTocalMusicData();
					if (mBaseActivity.getCurrentPagePosition() == 10016) {
						mBaseActivity.sendToPage(10016, 42, "pause");
					}
					break;
				case 31:
				case 32:
					mediaPlayBase.play(2);
					btn_play_action.setImageResource(R.drawable.btn_play);
					if (dialog != null && dialog.isShowing()) {
						dialog.updataLoaclMusic();
					}
					sendTocalMusicData();
					if (mBaseActivity.getCurrentPagePosition() == 10016) {
						mBaseActivity.sendToPage(10016, 42, "play");
					}
					break;
				case 44:
					mediaPlayBase.setPlayModel(7);
					sendTocalMusicData();
					break;
				}
			} else {
				// No local track is ready. A linked phone gets page 10016 with filter 3; otherwise
				// page 10017 opens and the local-music flag is set.
				if (QPlayUtil.isLink) {
					mAif.showPage(1, 10016, new FilterObj(3), true, null, null);
				} else {
					MainApplication.isHaveLocalMusic = true;
					mAif.showPage(1, 10017, null, true, null, null);
				}
			}
		} else if (QPlayUtil.recordMusicPlay == 1) {
			String net = mContext.getResources().getString(R.string.music_net_toast);
			MusicDialog dialog = QPlayUtil.musicDialog;
			// Source 1 uses the activity player. As above, commands other than 32 go to the KWAPI
			// app when it is in front and this player is not in state 3.
			if (mBaseActivity.getCurrentPkgName() != null
					&& mBaseActivity.getCurrentPkgName().equals("cn.kuwo.kwmusiccar")
					&& mBaseActivity.getPlayState() != 3) {
				if (which != 32) {
					controlMusic(which);
					return;
				}
			}
			switch (which) {
			case R.id.btn_play_prev:
			case 22:
				if (mAif.checkNetworkState()) {
					if (QPlayUtil.isLink) {
						boolean isSuccessPlayPre = mBaseActivity.playPre();
						if (dialog != null && dialog.isShowing()) {
							dialog.onReceiveData(2, 0);
						}
						if (isSuccessPlayPre) {
							setQQsong();
							setQQPicture();
						}
					} else {
						if (QPlayUtil.isLocalMusic(mBaseActivity)) {
							MediaPlayBase.instance(mContext).ondestroy();
							mBaseActivity.showAlert(R.string.music_net_no_network_toast);
							mAif.showPage(1, 10017, null, true, null, null);
						} else {
							Toast.makeText(mContext, net, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (QPlayUtil.isLocalMusic(mBaseActivity)) {
						MediaPlayBase.instance(mContext).ondestroy();
						mBaseActivity.showAlert(R.string.music_net_no_network_toast);
						mAif.showPage(1, 10017, null, true, null, null);
					} else {
						Toast.makeText(mContext, net, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btn_play_action:
				if (mAif.checkNetworkState()) {
					if (QPlayUtil.isLink) {
						// When the list was played to its end, the play button restarts the song
						// at QPlayUtil.playIndex instead of toggling.
						if (QPlayUtil.isLastSong) {
							mBaseActivity.playSong(1,
									QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
							btn_play_action.setImageResource(R.drawable.btn_play);
							QPlayUtil.isLastSong = false;
							return;
						}
						// State 3 is treated as playing everywhere in this class. The button shows
						// btn_play while playing and btn_pause while paused.
						if (mBaseActivity.getPlayState() == 3) {
							QPlayUtil.userManualClickPause = true;
							mBaseActivity.pause();
							btn_play_action.setImageResource(R.drawable.btn_pause);
						} else {
							mBaseActivity.play();
							btn_play_action.setImageResource(R.drawable.btn_play);
						}
					} else {
						if (QPlayUtil.isLocalMusic(mBaseActivity)) {
							MediaPlayBase.instance(mContext).ondestroy();
							mBaseActivity.showAlert(R.string.music_net_no_network_toast);
							mAif.showPage(1, 10017, null, true, null, null);
						} else {
							Toast.makeText(mContext, net, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (QPlayUtil.isLocalMusic(mBaseActivity)) {
						MediaPlayBase.instance(mContext).ondestroy();
						mBaseActivity.showAlert(R.string.music_net_no_network_toast);
						mAif.showPage(1, 10017, null, true, null, null);
					} else {
						Toast.makeText(mContext, net, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btn_play_next:
			case 23:
				if (mAif.checkNetworkState()) {
					if (QPlayUtil.isLink) {
						boolean isSuccessPlayNext = mBaseActivity.playNext();
						if (dialog != null && dialog.isShowing()) {
							dialog.onReceiveData(2, 0);
						}
						if (isSuccessPlayNext) {
							setQQsong();
							setQQPicture();
						}
					} else {
						if (QPlayUtil.isLocalMusic(mBaseActivity)) {
							MediaPlayBase.instance(mContext).ondestroy();
							mBaseActivity.showAlert(R.string.music_net_no_network_toast);
							mAif.showPage(1, 10017, null, true, null, null);
						} else {
							Toast.makeText(mContext, net, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (QPlayUtil.isLocalMusic(mBaseActivity)) {
						MediaPlayBase.instance(mContext).ondestroy();
						mBaseActivity.showAlert(R.string.music_net_no_network_toast);
						mAif.showPage(1, 10017, null, true, null, null);
					} else {
						Toast.makeText(mContext, net, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Play and resume only call play() when not already in state 3, so a repeated voice
			// command does not restart playback.
			case 24:
				if (mBaseActivity.getPlayState() != 3) {
					mBaseActivity.play();
				}
				btn_play_action.setImageResource(R.drawable.btn_play);
				break;
			case 26:
				// 顺序播放
				QPlayUtil.signPlayMode = 3;
				sendQplayData();
				break;
			case 27:
				// 随机播放
				QPlayUtil.signPlayMode = 1;
				sendQplayData();
				break;
			case 28:
				// 单曲循环
				QPlayUtil.signPlayMode = 2;
				sendQplayData();
				break;
			case 30:
				if (mBaseActivity.getPlayState() == 3) {
					QPlayUtil.userManualClickPause = true;
					mBaseActivity.pause();
				}
				btn_play_action.setImageResource(R.drawable.btn_pause);
				// 弹出框是否显示
				if (dialog != null && dialog.isShowing()) {
					dialog.updateQQMusic();
				}
				break;
			case 31:
			case 32:
				if (mBaseActivity.getPlayState() != 3) {
					mBaseActivity.play();
				}
				btn_play_action.setImageResource(R.drawable.btn_play);
				// 弹出框是否显示
				if (dialog != null && dialog.isShowing()) {
					dialog.updateQQMusic();
				}
				break;
			case 44:
				QPlayUtil.signPlayMode = 0;
				sendQplayData();
				break;
			}
		}

	}

	private void sendQplayData() {
		// The play-mode change is only pushed to the player page (code 29) when that page is
		// current.
		if (mBaseActivity.getCurrentPagePosition() == 10016) {
			mBaseActivity.sendToPage(10016, 29, null);
		}
	}

	private void sendTocalMusicData() {
		// Same as sendQplayData, for the local-music page.
		if (mBaseActivity.getCurrentPagePosition() == 10017) {
			mBaseActivity.sendToPage(10017, 29, null);
		}
	}

	@Override
	public void onReceiveData(int to, int code, Object data) {
		super.onReceiveData(to, code, data);
		// Only data addressed to this page's position (1) is handled.
		if (to == this.getMyViewPosition()) {
			if (code == 1) {
				onWeatherDataChange((WeatherInfo) data);
			} else if (code == 2) {
				String str = (String) data;
				onWeatherDataLimtNumChange(str);
			} else if (code == 3) {
				VoiceBroadcast.getInstance(mContext).addWeather(weatherText2Sounds);
				if (!CommonUtil.isTelPhoneState(mContext)) {
					VoiceBroadcast.getInstance(mContext).startBroadcast();
				}
			} else if (code == 19) {
				ll_navi_top.setVisibility(View.GONE);
				page_one_dingwei_city.setVisibility(View.GONE);
				ll_navi_buttom.setVisibility(View.GONE);
				page_one_dingwei_city.setVisibility(View.GONE);
				ll_navi_top_data.setVisibility(View.VISIBLE);
				ll_navi_buttom_data.setVisibility(View.VISIBLE);
				onNaviGuidUpdate((NaviGuidInfo) data);
				// While whitelockState is set, guidance is not sent to the car. If data had
				// already been sent, one stop command goes out and the flag is cleared.
				if (!Configs.whitelockState) {
					isHaveNacInfo = true;
					sendGuiDataToCar((NaviGuidInfo) data);
				} else if (isHaveNacInfo) {
					isHaveNacInfo = false;
					sendStopNaviToCar();
				}
			} else if (code == 7) {
				ll_navi_top.setVisibility(View.VISIBLE);
				page_one_dingwei_city.setVisibility(View.VISIBLE);
				ll_navi_buttom.setVisibility(View.VISIBLE);
				page_one_dingwei_city.setVisibility(View.VISIBLE);
				ll_navi_top_data.setVisibility(View.GONE);
				ll_navi_buttom_data.setVisibility(View.GONE);
				sendStopNaviToCar();
				if (navi_currpoint_dis != null) {
					navi_currpoint_dis.setProgress(0);
				}
				isHaveNacInfo = false;
			} else if (code == 5) {
				// Codes 5 and 8 both return to screen 0 one second later through mDelayHandle.
				mDelayHandle.sendEmptyMessageDelayed(1, 1000);
			} else if (code == 8) {
				mDelayHandle.sendEmptyMessageDelayed(2, 1000);
			} else if (code == 10) {
				// An empty TMC url is ignored. The last good url is kept so code 12 can request it
				// again when the network returns.
				String tmcUrl = (String) data;
				if (!TextUtils.isEmpty(tmcUrl)) {
					currentTmcUrl = tmcUrl;
					onTMCUpdate(currentTmcUrl);
				}
			} else if (code == 111) {
				// 退出音乐应用
				exitKWApp();
			} else if (code == 103) {
				// 打开音乐
				controlMusic(103);
			} else if (code == 105) {
				// 唤醒播放
				MusicBean bean = (MusicBean) data;
				if (bean != null) {
					searchMusic(bean.getKeyword(), bean.getSinger(), bean.getSong());
				}
			} else if (code == 113) {
				// 反注册音乐
				unRegisterMusic();
			} else if (code == 114) {
				String flag = (String) data;
				if (!TextUtils.isEmpty(flag)) {
					// `data` must be a numeric string, or parseInt throws.
					Integer flagInt = Integer.parseInt(flag);
					sendMusicBroadcast(flagInt);
				}
			} else if (code == 115) {
				stopPlayMusic();
			} else if (code == 11) {
				Message msg1 = handler.obtainMessage();
				msg1.what = 22;
				handler.sendMessage(msg1);
			} else if (code == 12) {
				Message msg2 = handler.obtainMessage();
				msg2.what = 21;
				handler.sendMessage(msg2);
				if (!TextUtils.isEmpty(currentTmcUrl)) {
					onTMCUpdate(currentTmcUrl);
				}
			}
			// 暂停是否是用户手动所点 (aitalk唤醒出现)
			else if (code == 118) {
				// Clears the pause marker left by code 30. Resuming then only depends on whether
				// code 117 paused the music.
				isPause = false;
				if (isAitalkMute && !isPause) {
					isAitalkMute = false;
					controlMusicSelect(32);
				}
			}
			// 暂停是否是用户手动所点 (aitalk识别出现)
			else if (code == 117) {
				// Voice input pauses any source that is playing and records it in isAitalkMute, so
				// that code 118 resumes only what it paused.
				if (MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying()
						|| mBaseActivity.getPlayState() == 3
						|| MainApplication.isKwPlay) {
					isAitalkMute = true;
					controlMusicSelect(30);
				}
			} else if (code == 20) {
				setMianBanMessage();
			} else if (code == 22) {
				controlMusicSelect(22);
			} else if (code == 23) {
				controlMusicSelect(23);
			} else if (code == 24) {
				controlMusicSelect(24);
			} else if (code == 26) {
				controlMusicSelect(26);
			} else if (code == 27) {
				controlMusicSelect(27);
			} else if (code == 28) {
				controlMusicSelect(28);
			} else if (code == 44) {
				controlMusicSelect(44);
			} else if (code == 25) {
				controlMusicSelect(25);
			} else if (code == 30) {
				// Code 30 pauses on request and marks the pause in isPause.
				isPause = true;
				controlMusicSelect(30);
			} else if (code == 31) {
				controlMusicSelect(31);
			} else if (code == 901) {
				btn_play_action.setImageResource(R.drawable.btn_pause);
			} else if (code == 40) {
				btn_play_action.setImageResource(R.drawable.btn_pause);
			} else if (code == 41) {
				// While the network pause is in effect, the button keeps its paused image.
				if (!MainApplication.isNetPause) {
					btn_play_action.setImageResource(R.drawable.btn_play);
				}
			} else if (code == 1357) {

				// If the disclaimer is still showing, the guide image is deferred through
				// isDelayShowMask, which code 53 picks up after acceptance.
				if (Configs.isConnectCar && !mBaseActivity.isGuideImageShowing()) {
					if (!Configs.isHideDisclaimer) {
						Configs.isDelayShowMask = true;
					} else {
						if (action_framelayout != null
								&& action_framelayout.getVisibility() == View.VISIBLE) {
							cancleActionLeibiao();
						}
						mBaseActivity.showGuideImage();
					}
				}
			} else if (code == 46) {
				// QPlayer关闭刷新music图标状态
				if (QPlayUtil.recordMusicPlay == 1) {
					btn_play_action.setImageResource(R.drawable.btn_pause);
					// With a missing music view, the source stays at 1 and the labels are not
					// reset.
					if (singer == null || songname == null || top_layout == null) {
						return;
					}
					home_music_singer_lay.setVisibility(View.GONE);
					home_music_icon.setVisibility(View.VISIBLE);
					top_layout.setBackgroundResource(0);
					QPlayUtil.recordMusicPlay = 0;
					if (home_music_progress != null) {
						home_music_progress.setProgress(0);
					}
				}
			} else if (code == 45) {
				if (isHaveNacInfo) {
					isHaveNacInfo = false;
					sendStopNaviToCar();
				}
			} else if (code == 203) {
				// 延时刷新最近通话记录
				handler.sendEmptyMessageDelayed(28, 1000);
			} else if (code == 200) {
				if (View.INVISIBLE == iv_state_electric.getVisibility()) {
					iv_state_electric.setVisibility(View.VISIBLE);
				}
				if (View.INVISIBLE == tv_state_electric.getVisibility()) {
					tv_state_electric.setVisibility(View.VISIBLE);
				}
				Intent batteryInfoIntent = (Intent) data;
				int level = batteryInfoIntent.getIntExtra("level", 0);
				int scale = batteryInfoIntent.getIntExtra("scale", 100);
				// Percentage from the battery intent, for example level 90 with scale 200 gives
				// 45. When the intent has no scale, 100 is used.
				int size = (level * 100) / scale;
				int status = batteryInfoIntent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
				boolean chargeState = status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL;
				if (chargeState) {
					iv_state_bolt.setVisibility(View.VISIBLE);
				} else {
					iv_state_bolt.setVisibility(View.GONE);
				}
				int pwStatus;// 1为报警，2为正在充电，3为未充电
				// A low battery takes priority over the charging state when picking the image.
				if (size <= powerAlert) {
					pwStatus = 1;
				} else {
					if (chargeState) {
						pwStatus = 2;
					} else {
						pwStatus = 3;
					}
				}
				boolean isContinue = false;
				// lastPowerStatus starts at 0, so the first battery intent always sets an image.
				if (lastPowerStatus != pwStatus) {
					switch (pwStatus) {
					case 1:
						iv_state_electric.setImageResource(R.drawable.home_battery_red);
						break;
					case 2:
						iv_state_electric.setImageResource(R.drawable.home_battery_green);
						break;
					case 3:
						iv_state_electric.setImageResource(R.drawable.home_battery_grey);
						break;
					}
					lastPowerStatus = pwStatus;
					isContinue = true;
				}
				// The text and fill are only redrawn when the status or the percentage changed.
				if (isContinue || lastPowerSize != size) {
					Message msg = handler.obtainMessage();
					msg.what = 26;
					msg.obj = size;
					handler.sendMessage(msg);
					lastPowerSize = size;
				}
			} else if (code == 206) {// 蓝牙连接正常
				iv_state_bluetooth.setVisibility(View.VISIBLE);
			} else if (code == 207) {
				iv_state_bluetooth.setVisibility(View.GONE);
			} else if (code == 212) {
				iv_state_link.setVisibility(View.VISIBLE);
			} else if (code == 213) {
				iv_state_link.setVisibility(View.GONE);
			} else if (code == 47) {
				// 更新当前位置
				if (ll_navi_top.getVisibility() == View.VISIBLE) {
					// Location only updates the widget while guidance is off; code 19 hides
					// ll_navi_top and code 7 shows it again.
					updateLocation((Location) data);
				}
			} else if (code == 214) {
				refershToken();
				iv_state_netWork.setVisibility(View.VISIBLE);
				iv_state_netWork.setImageResource(R.drawable.home_state_wifi);
				if (!islocation) {
					weather_message.setVisibility(View.GONE);
					weather_cur_icon.setVisibility(View.GONE);
					weather_info.setVisibility(View.VISIBLE);
					weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));

					// Restarts the weather timeout from now, so an earlier pending timeout does
					// not fire too soon.
					handler.removeMessages(27);
					handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
				}

			} else if (code == 215) {
				refershToken();
				iv_state_netWork.setVisibility(View.VISIBLE);
				iv_state_netWork.setImageResource(R.drawable.home_state_mobile);
				if (!islocation) {
					weather_message.setVisibility(View.GONE);
					weather_cur_icon.setVisibility(View.GONE);
					weather_info.setVisibility(View.VISIBLE);
					weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));

					handler.removeMessages(27);
					handler.sendEmptyMessageDelayed(27, locationDelayed * 1000);
				}

			} else if (code == 216) {
				iv_state_netWork.setVisibility(View.GONE);
			} else if (code == 217) {
				weather_message.setVisibility(View.GONE);
				weather_cur_icon.setVisibility(View.GONE);
				weather_info.setVisibility(View.VISIBLE);
				weather_info.setText(mContext.getResources().getText(R.string.home_weather_location_faile));
			} else if (code == 218) {
				weather_message.setVisibility(View.GONE);
				weather_cur_icon.setVisibility(View.GONE);
				weather_info.setVisibility(View.VISIBLE);
				weather_info.setText(mContext.getResources().getText(R.string.home_weather_loading));
			} else if (code == 219) {
				weather_message.setVisibility(View.GONE);
				weather_cur_icon.setVisibility(View.GONE);
				weather_info.setVisibility(View.VISIBLE);
				weather_info.setText(mContext.getResources().getText(R.string.home_weather_request_faile));
			} else if (code == 48) {
				// 更新主板专辑图标
				setQQPicture();
			} else if (code == 228) {
				// 登录微信
				if (data != null) {
					onSignIn((ContactInfo) data);
				} else {
					onSignOut();
				}
			} else if (code == 220) {
				// 收到微信广播
				refreshWXBroadcastMsg((String) data);
				isWeChatReading = true;
			} else if (code == 221) {
				boolean isLiveIn = VoiceBroadcast.getInstance(mContext).isLiveIn();
				boolean isBreakIn = VoiceBroadcast.getInstance(mContext).isBreakIn();
				if (!isLiveIn && !isBreakIn) {// 待机状态
					setWXLoginUserInfo();
					isWeChatReading = false;
				}
			} else if (code == 226) {// 微信免打扰模式切换
				if (data != null) {
					Boolean isMute = (Boolean) data;
					int resId = isMute ? R.drawable.home_page_wechat_undisturb
							: R.drawable.home_page_wechat_disturb;
					if (page_one_weixin_moshi != null) {
						page_one_weixin_moshi.setImageResource(resId);
					}
				}
				// The count and own portrait are only restored when switching to mute, matching
				// the page_one_wechat_type click.
				if (data != null && (Boolean) data && isWeChatReading) {
					setWXMsgNums();
					setWXLoginUserInfo();
					isWeChatReading = false;
				}
			} else if (code == 227) {
				boolean isLiveIn = VoiceBroadcast.getInstance(mContext).isLiveIn();
				boolean isBreakIn = VoiceBroadcast.getInstance(mContext).isBreakIn();
				if (!isLiveIn && !isBreakIn) {// 待机状态
					setWXLoginUserInfo();
					isWeChatReading = false;
				}
				setWXMsgNums();
			} else if (code == 222 || code == 18) {
				// `data` must be an Integer. This is the same switch as setFilterObj. Code 18 is
				// MainActivity.snapToScreen's screen, sent here while another app is on top.
				int pageIndex = (Integer) data;
				switch (pageIndex) {
				case 0:
					if (currentPosition != 0) {
						widgetViewPager.setCurrentItem(0);
					}
					break;
				case 1:
					if (currentPosition != 1) {
						widgetViewPager.setCurrentItem(1);
					}
					if (!Configs.isDrawTMC) {
						layout_page_two.findViewById(R.id.page_two_tmc).setVisibility(View.GONE);
						layout_page_two.findViewById(R.id.page_two_none).setVisibility(View.GONE);
						layout_page_two.findViewById(R.id.page_two_road).setVisibility(View.VISIBLE);
						Configs.isDrawTMC = true;
						StatisticsManager.onEvent_View_OnClick(mContext,
								"Launcher_HomePage_TrafficSimpleDiagram");
						StatisticsManager.onEvent_ModuleTime(mContext,
								"Module_TrafficSimpleDiagram_Time", true, System.currentTimeMillis());
					}
					break;
				case 2:
					if (currentPosition != 1) {
						widgetViewPager.setCurrentItem(1);
					}
					break;
				}
			} else if (code == 49) {
				// 显示加载进度
				showQPlayLoadingDialog();
			} else if (code == 50) {
				stopQPlayLoadingDialog();
			} else if (code == 229) {
				int index = (Integer) data;
				if (index == 1) {
					if (currentPosition != 1) {
						widgetViewPager.setCurrentItem(1);
					}
				} else if (index == 2) {
					// Index 2 goes to page 0 and sets system UI flags 500 ms later through message
					// 30.
					if (currentPosition != 0) {
						widgetViewPager.setCurrentItem(0);
						handler.sendEmptyMessageDelayed(30, 500);
					}
				}
			} else if (code == 51) {
				if (!mBaseActivity.isGuideImageShowing()) {
					// With data 1 the fetch only runs if the activity overlay has never been
					// closed (isFirstToast). Any other value always fetches.
					if (data != null && ((Integer) data).intValue() == 1) {
						if (isFirstToast) {
							getActionGo();
						}
					} else {
						getActionGo();
					}
				}
			} else if (code == 52) {
				if (action_framelayout.getVisibility() == View.VISIBLE) {
					cancleActionLeibiao();
				}
			} else if (code == 53) {
				lay_main_page.setVisibility(View.VISIBLE);
				lay_disclaimer.setVisibility(View.GONE);
				mBaseActivity.sendToPage(1, 3, null);
				PopDialogManager.getInstance(mBaseActivity).refreshDialog();
				// The guide image deferred by code 1357 is shown now that the disclaimer is
				// accepted.
				if (Configs.isDelayShowMask) {
					Configs.isDelayShowMask = false;
					if (action_framelayout != null
							&& action_framelayout.getVisibility() == View.VISIBLE) {
						cancleActionLeibiao();
					}
					mBaseActivity.showGuideImage();
				}
			}
		}
	}

	private void onTMCUpdate(String url) {
		// The draw manager needs the final size of page_two_road, so it is built in a post after
		// layout.
		if (mDrawTmcManager == null) {
			layout_page_two.findViewById(R.id.page_two_road).post(new Runnable() {
				@Override
				public void run() {
					int mWidth = layout_page_two.findViewById(R.id.page_two_road).getWidth();
					int mHeight = layout_page_two.findViewById(R.id.page_two_road).getHeight();
					// Only a laid-out landscape or square area is used. Anything else retries
					// every 200 ms while TMC is on.
					if (mWidth > 0 && mHeight > 0 && mWidth >= mHeight) {
						mDrawTmcManager = DrawTmcManager.getInstance(mContext);
						mDrawTmcManager.setImageSize(mWidth, mHeight);
						mDrawTmcManager.setmOnDrawMap(new onDrawMap() {
							@Override
							public void onDrawData(int status, Bitmap bitmap) {
								if (status == 1) {
									Message msg = handler.obtainMessage();
									msg.what = 23;
									msg.obj = bitmap;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 25;
									handler.sendMessage(msg);
								}
							}
						});
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (Configs.isDrawTMC) {
									onTMCUpdate(currentTmcUrl);
								}
							}
						}, 200);
					}
				}
			});
		}

		// The request is sent at once, even on the first call. A reply before the manager exists
		// shows the load-failed text (see mProviderListener).
		SearchProvider mProvider = new SearchProvider(mContext);
		mProvider.setOnProviderListener(mProviderListener);
		mProvider.search(url);
	}

	private void onWeatherDataChange(WeatherInfo wi) {
		if (wi != null) {
			// Marks weather as received, which turns the pending message 27 into a no-op.
			islocation = true;
			weather_message.setVisibility(View.VISIBLE);
			weather_cur_icon.setVisibility(View.VISIBLE);
			weather_info.setVisibility(View.GONE);
			weather_message.setText(Html.fromHtml("<font>" + mWeatherManager.formatWeatherIndex(wi)
					+ "&nbsp;" + wi.getTemperature() + "℃</font>"));
			weather_cur_icon.setImageResource(mWeatherManager.getWeatherIcon(wi.getWeatherIcon(), false));
			weatherText2Sounds = mWeatherManager.montageTTSStr(wi);
			// Speaks the weather only for the first report, and skips speech during a phone call.
			// Code 3 speaks the latest text again on request.
			if (isFirstPlay) {
				VoiceBroadcast.getInstance(mContext).addWeather(weatherText2Sounds);
				if (!CommonUtil.isTelPhoneState(mContext)) {
					VoiceBroadcast.getInstance(mContext).startBroadcast();
				}
				isFirstPlay = false;
			}
		}
	}

	/**
	 * 限行数据
	 *
	 * @param limtNumStr
	 *            限行尾号
	 */
	public void onWeatherDataLimtNumChange(String limtNumStr) {
		if (!TextUtils.isEmpty(limtNumStr)) {
			weather_limt_num.setVisibility(View.VISIBLE);
			// A three-character value is shown as its first and last characters with a slash, for
			// example "4,9" becomes "今日限行 4/9".
			if (limtNumStr.length() == 3) {
				weather_limt_num.setText(Html.fromHtml("<font>今日限行 &nbsp;" + limtNumStr.charAt(0) + "/"
						+ limtNumStr.charAt(2) + "</font>"));
			} else {
				if (limtNumStr.equals("非限行城市")) {
					weather_limt_num.setText(Html.fromHtml("<font>" + limtNumStr + "</font>"));
				} else {
					weather_limt_num.setText(Html.fromHtml("<font>今日限行 &nbsp;" + limtNumStr + "</font>"));
				}
			}
		}
	}

	/**
	 * 导航数据
	 *
	 * @param ngi
	 */
	public void onNaviGuidUpdate(NaviGuidInfo ngi) {
		if (ngi != null) {
			TextView navi_curroad_name = (TextView) layout_page_one.findViewById(R.id.navi_curroad_name);
			ImageView navi_cur_icon = (ImageView) layout_page_one.findViewById(R.id.navi_cur_icon);
			TextView navi_action_dis = (TextView) layout_page_one.findViewById(R.id.navi_action_dis);
			TextView navi_remain_dis = (TextView) layout_page_one.findViewById(R.id.navi_remain_dis);
			TextView navi_remain_time = (TextView) layout_page_one.findViewById(R.id.navi_remain_time);
			navi_currpoint_dis = (ProgressBar) layout_page_one.findViewById(R.id.navi_currpoint_dis);
			navi_curroad_name.setText(ngi.getNextName());
			navi_cur_icon.setImageResource(NaviManager.getInstance(mContext).getNaviGuidIcon(ngi));
			navi_action_dis.setText(ngi.getDistanceToCurrPoint());
			// The remaining time must be a numeric string in seconds, or valueOf throws.
			int time = Integer.valueOf(ngi.getRemainTime());
			// 60 s or more is shown in whole minutes, for example 125 becomes "2min". Under 60 it
			// is shown in seconds, for example 45 becomes "45s".
			if (time >= 60) {
				String timeStr = String.format("%1$smin", Integer.valueOf(time / 60));
				SpannableString timeSpannableString = new SpannableString(timeStr);
				// Only the number gets the 14dp size. The end is length − 3 for "min" ("2min"
				// covers "2") and length − 1 for "s".
				timeSpannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, timeStr.length() - 3,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				navi_remain_time.setText(timeSpannableString);
			} else {
				String timeStr = String.format("%1$ss", Integer.valueOf(time));
				SpannableString timeSpannableString = new SpannableString(timeStr);
				timeSpannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, timeStr.length() - 1,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				navi_remain_time.setText(timeSpannableString);
			}
			// 剩余公里数
			String disStr = ngi.getRemainDistance();
			SpannableString disSpannableString = new SpannableString(disStr);
			if (!TextUtils.isEmpty(disStr)) {
				// The last two characters decide the unit. "12.5km" sizes "12.5"; any other suffix
				// is taken as one character, so "800m" sizes "800".
				String disStrSub = disStr.substring(disStr.length() - 2, disStr.length());
				if ("km".equalsIgnoreCase(disStrSub)) {
					disSpannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, disStr.length() - 2,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				} else {
					disSpannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, disStr.length() - 1,
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
				navi_remain_dis.setText(disSpannableString);
			}
			// 到下一路口的进度
			navi_currpoint_dis.setProgress(ngi.getPercentToCurrPoint());
		}
	}

	private void createPoint(int calculatePageNum) {
		ll_main_point.removeAllViews();
		for (int i = 0; i < calculatePageNum; i++) {
			ImageView view = new ImageView(mContext);
			// The first dot starts selected to match the initial page 0.
			if (i == 0) {
				view.setImageResource(R.drawable.home_widget_select);
			} else {
				view.setImageResource(R.drawable.home_widget_normal);
			}
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setPadding(8, 0, 8, 0);
			ll_main_point.addView(view, p);
		}
	}

	private void setWidgetPage(int position) {
		// The focus chain between the music buttons is only set for position 1.
		if (position == 1) {
			btn_play_prev.setNextFocusRightId(R.id.btn_play_action);
			btn_play_action.setNextFocusRightId(R.id.btn_play_next);
			btn_play_next.setNextFocusLeftId(R.id.btn_play_action);
			btn_play_action.setNextFocusLeftId(R.id.btn_play_prev);
		}
	}

	/**
	 * 监听ViewPager页面左右切换前后的事件
	 */
	private ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 设置当前的页面
		 *
		 * @param position
		 *            当前的页面
		 */
		@Override
		public void onPageSelected(int position) {

			// The old dot is found through currentPosition, so currentPosition must be updated
			// only after that dot is reset.
			mBaseActivity.setMainPageCurrentItem(position);

			((ImageView) ll_main_point.getChildAt(position))
					.setImageResource(R.drawable.home_widget_select);
			((ImageView) ll_main_point.getChildAt(currentPosition))
					.setImageResource(R.drawable.home_widget_normal);
			currentPosition = position;

			setWidgetPage(position);
			// Entering page two starts the traffic-diagram timing and returning to page one stops
			// it, but only when TMC is on.
			if (position == 1) {
				if (Configs.isDrawTMC) {
					StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time",
							true, System.currentTimeMillis());
				}
			}
			if (position == 0) {
				if (Configs.isDrawTMC) {
					StatisticsManager.onEvent_ModuleTime(mContext, "Module_TrafficSimpleDiagram_Time",
							false, System.currentTimeMillis());
				}
			}
		}
	};

	/**
	 * Delayed actions: 1 and 2 return to screen 0, and 3 sends the exit broadcast to the KWAPI app
	 * 500 ms after exitKWApp.
	 */
	private Handler mDelayHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 恢复到主页
			case 1:
				((MainActivity) mContext).snapToScreen(0);
				break;
			case 2:
				((MainActivity) mContext).snapToScreen(0);
				break;
			case 3:
				Intent intent = new Intent("cn.kuwo.kwmusicauto.action.EXITAPP");
				intent.putExtra("kuwo_key", "KUWO_CALLER_KEY");
				mContext.sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	};

	public void initKwApi() {
		// Listeners registered here keep updating the music widget for as long as they stay
		// registered. unRegisterMusic removes the status and exit listeners.
		mKwapi = KWAPI.createKWAPI(mBaseActivity, "KUWO_APP_ID");
		// 注册管理面板状态变更监听接口
		mKwapi.registerPlayerStatusListener(new OnPlayerStatusListener() {

			@Override
			public void onPlayerStatus(PlayerStatus ps, Music mi) {
				// Status changes are ignored until some source is recorded or the KWAPI music has
				// been opened.
				if (QPlayUtil.recordMusicPlay != 0 || MainApplication.getInstance().isOpenKWMusic) {
					if (ps == PlayerStatus.BUFFERING || ps == PlayerStatus.PLAYING) {
						// 界面隐藏
						if (QPlayUtil.recordMusicPlay != 3) {
							// The current labels are saved only when taking over from another
							// source. KWEditStatueChange and setYinYuanStatue use them to restore
							// that source's widget.
							preSinger = singer.getText().toString();
							preSongName = songname.getText().toString();
							top_layout.setBackgroundResource(R.drawable.home_moren_bg);
							musci_progress_bg.setVisibility(View.GONE);
							home_music_progress.setVisibility(View.GONE);
							QPlayUtil.prePlayYinYuan = QPlayUtil.recordMusicPlay;
						}
						if (QPlayUtil.recordMusicPlay == 0 && MainApplication.getInstance().isOpenKWMusic) {
							home_music_singer_lay.setVisibility(View.VISIBLE);
							home_music_icon.setVisibility(View.GONE);
						}
						if (mi != null) {
							songname.setText(mi.name);
							singer.setText(mi.artist);
							songname.postInvalidate();
							singer.postInvalidate();
						}
						MainApplication.isKwPlay = true;
						// Value 3 marks the KWAPI player as the active source. prePlayYinYuan
						// holds the source it replaced.
						QPlayUtil.recordMusicPlay = 3;
						MainApplication.getInstance().isCloseKWMusic = false;
						btn_play_action.setImageResource(R.drawable.btn_play);
					}
					if (ps == PlayerStatus.PAUSE || ps == PlayerStatus.STOP || ps == PlayerStatus.INIT) {
						MainApplication.isKwPlay = false;
						btn_play_action.setImageResource(R.drawable.btn_pause);
					}

					// Playing on this player starts its module time and stops the local and other
					// timers. Any other state only stops its own timer.
					if (MainApplication.isKwPlay) {
						StatisticsManager.onEvent_ModuleTime(mContext, "Module_KuwoMusic_Time", true,
								System.currentTimeMillis());
						StatisticsManager.onEvent_ModuleTime(mContext, "Module_LocalMusic_Time", false,
								System.currentTimeMillis());
						StatisticsManager.onEvent_ModuleTime(mContext, "Module_QQMusic_Time", false,
								System.currentTimeMillis());
					} else {
						StatisticsManager.onEvent_ModuleTime(mContext, "Module_KuwoMusic_Time", false,
								System.currentTimeMillis());
					}
				}
			}
		});
		// 注册音乐面板打开监听接口
		mKwapi.registerEnterListener(new OnEnterListener() {
			@Override
			public void onEnter() {
				// The service is bound when the music panel opens; unRegisterMusic unbinds it.
				mKwapi.bindAutoSdkService();
			}
		});
		// 注册音乐面板退出时监听接口
		mKwapi.registerExitListener(new OnExitListener() {
			@Override
			public void onExit() {
				KWEditStatueChange();
			}
		});
		// 注册连接状态监听接口
		mKwapi.registerConnectedListener(new OnConnectedListener() {
			@Override
			public void onConnectChangeListener(boolean connected) {
				// 连接状态发生变化
				if (!connected) {
					KWEditStatueChange();
				}
			}
		});
	}

	/**
	 * Labels of the source replaced by the KWAPI player; null means nothing to restore.
	 */
	private String preSinger;
	private String preSongName;

	/**
	 * Called when the KWAPI panel exits or disconnects. Returns to the previous source, or to no
	 * source, and fixes up the widget and any open music page.
	 */
	private void KWEditStatueChange() {
		// 没有播放无状态不用处理
		if (!(QPlayUtil.recordMusicPlay != 0 || MainApplication.getInstance().isOpenKWMusic)) {
			return;
		}
		// Cleared first, so a repeated exit or disconnect callback returns at the guard above.
		MainApplication.getInstance().isOpenKWMusic = false;
		MainApplication.isKwPlay = false;
		// 恢复到正在播放的音源
		if ((QPlayUtil.recordMusicPlay != 1 && QPlayUtil.recordMusicPlay != 2)) {
			// Sources 1 and 2 are kept as they are. Only 3 (or 0) is replaced by the source that
			// was active before.
			QPlayUtil.recordMusicPlay = QPlayUtil.prePlayYinYuan;
		}
		// 之前的音源为QQ音乐但已断开，则置为无音源
		if (QPlayUtil.prePlayYinYuan == 1 && !QPlayUtil.isLink) {
			// If the previous source was 1 but the link is gone, nothing can be resumed, so the
			// source is set to 0.
			QPlayUtil.recordMusicPlay = 0;
		}
		// 需隐藏界面
		boolean isHideMedieview = (QPlayUtil.recordMusicPlay == 0);
		if (isHideMedieview) {
			top_layout.setBackgroundResource(0);
			home_music_singer_lay.setVisibility(View.GONE);
			home_music_icon.setVisibility(View.VISIBLE);
		}
		setYinYuanStatue();
		// 判断音乐界面显示如果当前正在显示发送恢复状态
		if (MainApplication.getInstance().isCloseKWMusic) {
			// Only acts when a music page (10016 or 10017) is current. With no source it goes
			// home; otherwise the remaining player is paused and the page steps back.
			if (mAif.getCurrentPagePosition() == 10017 || mAif.getCurrentPagePosition() == 10016) {
				if (QPlayUtil.recordMusicPlay == 0) {
					// 为恢复到home
					mAif.showPage(mAif.getCurrentPagePosition(), 1, null, true, null, null);
				} else {
					if (mediaPlayBase.getMediaPlayer().isPlaying()) {
						mediaPlayBase.play(1);
					} else if (mBaseActivity.getPlayState() == 3) {
						mBaseActivity.pause();
					}
					mAif.showJumpPrevious(mAif.getCurrentPagePosition(), 1, null);
				}
			}
		}
		// Cleared so a later setYinYuanStatue does not bring back stale labels.
		preSinger = null;
		preSongName = null;
	}

	// 音源状态恢复
	private void setYinYuanStatue() {
		// 恢复singer
		if (preSinger != null && preSongName != null) {
			// 恢复单曲名和歌手名
			singer.setText(preSinger);
			// Restores the labels saved when the KWAPI player took over, and the progress bars
			// hidden at that time.
			songname.setText(preSongName);
			singer.postInvalidate();
			songname.postInvalidate();
		}
		// 恢复进度条
		if (musci_progress_bg.getVisibility() == View.GONE
				&& home_music_progress.getVisibility() == View.GONE) {
			musci_progress_bg.setVisibility(View.VISIBLE);
			home_music_progress.setVisibility(View.VISIBLE);
		}
		// 恢复按钮状态
		MediaPlayer player = MediaPlayBase.instance(mContext).getMediaPlayer();
		// The button follows whichever player is actually running: local MediaPlayer or activity
		// state 3.
		if ((player != null && player.isPlaying())
				|| mBaseActivity.getPlayState() == 3) {
			btn_play_action.setImageResource(R.drawable.btn_play);
		} else {
			btn_play_action.setImageResource(R.drawable.btn_pause);
		}
		// Source 1 gets the rounded album art as the widget background when an icon is available.
		if (((QPlayUtil.recordMusicPlay == 1) && (QPlayUtil.qqSongAlbumIcon != null))) {
				Bitmap bitmap = BitmapFillet.fillet(547120, QPlayUtil.qqSongAlbumIcon, 4);
				top_layout.setBackground(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * 控制音乐 action : 控制动作
	 */
	public void controlMusic(int action) {
		// Every action needs the KWAPI app installed; otherwise only the uninstall dialog is
		// shown.
		if (!CommonUtil.isInstalled(mContext, "cn.kuwo.kwmusiccar")) {
			PopDialogManager.getInstance(mBaseActivity).showUnInstallAppDialog("cn.kuwo.kwmusiccar",
					R.string.dialog_uninstallapp);
			return;
		}
		switch (action) {
		case 30:
			// 播放与暂停
		case R.id.btn_play_action:
			// Command 30 falls into the button toggle, so a pause request while not playing starts
			// playback.
			if (MainApplication.isKwPlay) {
				btn_play_action.setImageResource(R.drawable.btn_pause);
				mKwapi.setPlayState(PlayState.STATE_PAUSE);
			} else {
				btn_play_action.setImageResource(R.drawable.btn_play);
				mKwapi.setPlayState(PlayState.STATE_PLAY);
			}
			break;
		case 31:
		case 32:
			mKwapi.setPlayState(PlayState.STATE_PLAY);
			break;
		case 24:
			// 播放
			btn_play_action.setImageResource(R.drawable.btn_play);
			mKwapi.setPlayState(PlayState.STATE_PLAY);
			break;
		case 25:
			mKwapi.startAPP(isAutoPaly);
			break;
		case 103:
			// 打开界面
			WLMuManager.getInstance(mBaseActivity).sendData(
					MainApplication.getInstance().onMuChannel(4));
			mKwapi.startAPP(isAutoPaly);
			break;
		case 23:
			// 播放下一首
		case R.id.btn_play_next:
			Message msgNext = new Message();
			msgNext.what = KW_PLAYER_NEXT;
			// Next and previous are delayed one second through mKWHandler instead of being applied
			// at once.
			mKWHandler.sendMessageDelayed(msgNext, 1000);
			break;
		case 22:
			// 播放上一首
		case R.id.btn_play_prev:
			Message msgPre = new Message();
			msgPre.what = KW_PLAYER_PRE;
			mKWHandler.sendMessageDelayed(msgPre, 1000);
			break;
		case 26:
			// 列表播放
			mKwapi.setPlayMode(PlayMode.MODE_ALL_ORDER);
			break;
		case 27:
			// 随机播放
			mKwapi.setPlayMode(PlayMode.MODE_ALL_RANDOM);
			break;
		case 28:
			// 单曲循环
			mKwapi.setPlayMode(PlayMode.MODE_SINGLE_CIRCLE);
			break;
		case 44:
			mKwapi.setPlayMode(PlayMode.MODE_ALL_CIRCLE);
			break;
		}
	}

	/**
	 * 退出伴侣
	 */
	public void exitKWApp() {
		// The exit broadcast goes out 500 ms later through mDelayHandle message 3.
		mDelayHandle.sendEmptyMessageDelayed(3, 500);
	}

	/**
	 * 搜索并播放指定音乐
	 */
	public void searchMusic(String keyword, String singer, String song) {
		mKwapi.playClientMusics(song, singer, keyword);
	}

	/**
	 * Sends a prev (0), play/pause (1) or next (any other flag) command as a JSON broadcast. It
	 * does nothing but alert when the music app is not installed.
	 */
	public void sendMusicBroadcast(int flag) {
		PackageInfo packageInfo;
		try {
			packageInfo = mBaseActivity.getPackageManager().getPackageInfo("cn.kuwo.kwmusiccar",
					0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {// 未安装
			mBaseActivity.showAlert("酷我音乐未安装 ，请安装");
		} else {
			if (!isPlayMusic) {
				// With no stored command and nothing playing, only the music view is opened and no
				// broadcast is sent.
				if (TextUtils.isEmpty(musicCommand)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meldeza.music:"));
					mBaseActivity.startActivity(intent);
					return;
				} else {
					JSONArray listObjs = null;
					try {
						JSONObject obj = new JSONObject(musicCommand);
						if (obj.has("command")) {
							obj = obj.getJSONObject("command");
							if (obj.has("method")) {
								if (obj.getString("method").equals("updateMusicList")) {// 刷新数据
									if (obj.has("extData")) {
										obj = obj.getJSONObject("extData");
										if (obj.has("musicList")) {
											listObjs = obj.getJSONArray("musicList");
										}
										if (obj.has("flag")) {
											obj.getInt("flag");
										}
									}
								}
							}
						}

						// A stored command without "musicList" under command.extData stops here,
						// and no broadcast is sent.
						if (listObjs == null) {
							return;
						}

						if (flag == 0) {// 上一曲
							controlMusic(0);
						} else if (flag == 2) {// 下一曲
							controlMusic(2);
						}
					} catch (Exception e) {
					}
				}
			}
			Intent intent = new Intent();
			String commandData = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("moduleName", "MeldeZa");
				jsonObject.put("version", 0);

				JSONObject command = new JSONObject();
				// Flag 1 sends pause while isPlayMusic is set and replay otherwise.
				if (flag == 0) {
					command.put("method", "prevPlayMusic");
				} else if (flag == 1) {
					if (isPlayMusic) {
						command.put("method", "pausePlayMusic");
					} else {
						command.put("method", "rePlayMusic");
					}
				} else {
					command.put("method", "nextPlayMusic");
				}
				JSONObject extData = new JSONObject();
				command.put("extData", extData);
				jsonObject.put("command", command);
				commandData = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.setAction("com.meldeza.action.MUSIC_COMMAND_SEND");
			intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
			// Also reaches receivers in packages that are in the stopped state.
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mBaseActivity.sendBroadcast(intent);
		}
	}

	/**
	 * Moves curMusicIndex through the stored "musicList": flag 0 steps back, 1 steps forward and 2
	 * jumps to index. Any parse error is ignored.
	 */
	private void changeMusic(int flag, int index) {
		if (!TextUtils.isEmpty(musicCommand)) {
			try {
				JSONArray listObjs = null;

				JSONObject obj = new JSONObject(musicCommand);
				if (obj.has("command")) {
					obj = obj.getJSONObject("command");
					if (obj.has("method")) {
						if (obj.getString("method").equals("updateMusicList")) {// 刷新数据
							if (obj.has("extData")) {
								obj = obj.getJSONObject("extData");
								if (obj.has("musicList")) {
									listObjs = obj.getJSONArray("musicList");
								}
							}
						}
					}
				}

				if (listObjs != null) {
					if (flag == 0) {// 上一曲
						curMusicIndex--;
						// Wraps around. With 5 entries, stepping back from 0 gives 4 and stepping
						// forward from 4 gives 0.
						if (curMusicIndex < 0) {
							curMusicIndex = listObjs.length() - 1;
						}
					} else if (flag == 1) {// 下一曲
						curMusicIndex++;
						if (curMusicIndex > listObjs.length() - 1) {
							curMusicIndex = 0;
						}
					} else {
						// 直接播放
						if (flag != 2 || index < 0 || index > listObjs.length() - 1) {
							// Any other flag, or an index outside 0..length−1, leaves the index
							// unchanged.
							return;
						}
						curMusicIndex = index;
					}

					listObjs.getJSONObject(curMusicIndex);
				}

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void searchFinshed(SearchStatus status, boolean isFirst, List list, boolean isCache) {
		// 回调Music列表
		List<Music> musics = list;
		// The list is assumed to hold Music items. Any status other than SUCCESS only shows a
		// toast.
		if (status == SearchStatus.SUCCESS) {
			showMusicList(musics);
		} else {
			Toast.makeText(mBaseActivity, "在线歌曲搜索失败！", Toast.LENGTH_LONG).show();
		}
	}

	private void showMusicList(final List<Music> musics) {
		// An empty or null result shows no dialog.
		if (musics == null || musics.size() == 0) {
			return;
		}
		String[] nItems = new String[musics.size()];
		for (int i = 0; i < musics.size(); i++) {
			Music music = musics.get(i);
			// Music 对象获取流畅与高品质歌曲的大小
			NetResource lowResource = music.getResource(MusicQuality.FLUENT);
			NetResource highResource = music.getResource(MusicQuality.HIGHQUALITY);

			String size = Formatter.formatFileSize(mBaseActivity, lowResource.size) + "/"
					+ Formatter.formatFileSize(mBaseActivity, highResource.size);

			// Row text is "name - artist", then a tab and the fluent/high-quality sizes, for
			// example "Song - Artist\t-3.2 MB/8.1 MB".
			nItems[i] = music.name + " - " + music.artist + "\t-" + size;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mBaseActivity);
		builder.setTitle("歌曲选择");
		builder.setItems(nItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Rows 0–2 choose a quality and loop mode for the whole list from the first song.
				// Row 3 and above start at song which − 3.
				if (which == 0) { // 选择"流畅"选项后
					mKwapi.playMusic(musics, 0, false, false);
				} else if (which == 1) { // 选择"高品质"选项后
					mKwapi.playMusic(musics, 0, true, false);
				} else if (which == 2) { // 选择"循环高品质"选项后
					mKwapi.playMusic(musics, 0, true, true);
				} else if (which > 2) { // 选择"直接播放"选项后,which = 3 为第一首播放
					mKwapi.playMusic(musics, which - 3, true, false);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 停止播放
	 */
	public void stopPlayMusic() {
		// Same broadcast format as sendMusicBroadcast, with method "stopPlayMusic" and empty
		// extData.
		Intent intent = new Intent();
		String commandData = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("moduleName", "MeldeZa");
			jsonObject.put("version", 0);

			JSONObject command = new JSONObject();
			command.put("method", "stopPlayMusic");
			JSONObject extData = new JSONObject();
			command.put("extData", extData);
			jsonObject.put("command", command);
			commandData = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.setAction("com.meldeza.action.MUSIC_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mBaseActivity.sendBroadcast(intent);
	}

	/**
	 * 反注册音乐
	 */
	public void unRegisterMusic() {
		// Exceptions from the SDK are only logged, so calling this twice, or before binding, does
		// not crash.
		try {
			if (mKwapi != null) {
				mKwapi.unbindAutoSdkService();
				mKwapi.unRegisterExitListener();
				mKwapi.unRegisterPlayerStatusListener();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMianBanMessage() {
		// Refreshes the widget labels and button for local (2) or source 1 playback. The KWAPI
		// source (3) is left alone.
		if (QPlayUtil.recordMusicPlay != 3) {
			// 播放本地歌曲
			if (QPlayUtil.recordMusicPlay == 2) {
				setLocalSong();
				// A network pause shows the paused image even while the MediaPlayer reports
				// playing.
				if (MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying()
						&& !MainApplication.isNetPause) {
					btn_play_action.setImageResource(R.drawable.btn_play);
				} else {
					btn_play_action.setImageResource(R.drawable.btn_pause);
				}
			} else if (QPlayUtil.recordMusicPlay == 1) {
				setQQsong();
				if (mBaseActivity.getPlayState() == 3) {
					btn_play_action.setImageResource(R.drawable.btn_play);
				} else {
					btn_play_action.setImageResource(R.drawable.btn_pause);
				}
			}
		}
	}

	private void setQQsong() {

		// Saved labels are dropped first, because this source now owns the widget.
		preSinger = null;
		preSongName = null;
		// Needs a non-empty play list. playIndex is assumed to be inside it.
		if (singer == null || songname == null || top_layout == null || QPlayUtil.playMusicList == null
				|| QPlayUtil.playMusicList.size() == 0) {
			return;
		}
		home_music_singer_lay.setVisibility(View.VISIBLE);
		home_music_icon.setVisibility(View.GONE);
		singer.setText(QPlayUtil.playMusicList.get(QPlayUtil.playIndex).Artist + "");
		songname.setText(QPlayUtil.playMusicList.get(QPlayUtil.playIndex).Name + "");
		songname.postInvalidate();
		singer.postInvalidate();
		btn_play_action.setImageResource(R.drawable.btn_play);

	}

	private void setQQPicture() {
		// With no album icon the default background is used.
		if (QPlayUtil.qqSongAlbumIcon != null) {
			Bitmap bitmap = BitmapFillet.fillet(547120, QPlayUtil.qqSongAlbumIcon, 4);
			top_layout.setBackground(new BitmapDrawable(bitmap));
		} else {
			top_layout.setBackgroundResource(R.drawable.home_moren_bg);
		}
	}

	private void setLocalSong() {
		// Drops saved labels and shows the local player's singer and song with the default
		// background.
		preSinger = null;
		preSongName = null;
		if (singer == null || songname == null || top_layout == null) {
			return;
		}
		home_music_singer_lay.setVisibility(View.VISIBLE);
		home_music_icon.setVisibility(View.GONE);
		singer.setText(mediaPlayBase.singer);
		songname.setText(mediaPlayBase.song);
		songname.postInvalidate();
		singer.postInvalidate();
		top_layout.setBackgroundResource(R.drawable.home_moren_bg);
	}

	/**
	 * 车机停止导航
	 */
	private void sendStopNaviToCar() {
		// The car is told to stop guidance. Failures are only logged.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("moduleName", "WeLink");
			jsonObject.put("version", 0);
			jsonObject.put("platform", "android|ios|ce");

			JSONObject command = new JSONObject();
			command.put("method", "stopGuideNodeInfo");
			jsonObject.put("command", command);
			AppUtils.writeTxtToFile("===sendStopNaviToCar===:::" + jsonObject.toString());
			WLMuManager.getInstance(mContext).sendData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送导航数据给车机
	 */
	private void sendGuiDataToCar(NaviGuidInfo ngi) {
		// remainTime is converted from a seconds string with secToTime. A non-numeric value throws
		// NumberFormatException, which this catch does not handle.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("moduleName", "WeLink");
			jsonObject.put("version", 0);
			jsonObject.put("platform", "android|ios|ce");

			JSONObject command = new JSONObject();
			command.put("method", "notifyGuideNodeInfo");
			JSONObject extData = new JSONObject();

			extData.put("name", ngi.getName());
			extData.put("nextName", ngi.getNextName());
			extData.put("distanceToCurrPoint", ngi.getDistanceToCurrPoint());
			extData.put("direction", ngi.getDirection());
			extData.put("icon", ngi.getIcon());
			extData.put("remainDistance", ngi.getRemainDistance());
			extData.put("remainTime", CommonUtil.secToTime(Integer.parseInt(ngi.getRemainTime())));
			extData.put("limitSpeed", ngi.getLimitSpeed());
			extData.put("cameraDistance", ngi.getCameraDistance());
			extData.put("currSpeed", ngi.getCurrSpeed());
			extData.put("percentToCurrPoint", ngi.getPercentToCurrPoint());
			command.put("extData", extData);
			jsonObject.put("command", command);
			AppUtils.writeTxtToFile("======:::" + jsonObject.toString());
			WLMuManager.getInstance(mContext).sendData(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void destroyMusicProgressThread() {
		// 停止进度刷新
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	private void showQPlayLoadingDialog() {
		if (qPlayLoadingDialog != null && qPlayLoadingDialog.getVisibility() != View.VISIBLE) {
			qPlayLoadingDialog.setVisibility(View.VISIBLE);
		}
	}

	private void stopQPlayLoadingDialog() {
		if (qPlayLoadingDialog != null && qPlayLoadingDialog.getVisibility() != View.GONE) {
			qPlayLoadingDialog.setVisibility(View.GONE);
		}
	}

	private int url;
	private String iconImgUrl;
	private int actionCount;
	private FeedBackDialog actionDialog;
	private ActionLoadDialog actionLoadDialog;

	/**
	 * 获取活动配置，显示首页活动
	 */
	private void getActionGo() {
		// The first call fetches the activity config. Once an icon exists, later calls skip the
		// request and only re-show the dialog while connected to a car.
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(new OnProviderListener() {

			@Override
			public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
				if (responseCode == 0) {
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result.getResponseStr());
							int code = json.getInt("code");
							if (code == 200) {
								JSONObject getjson = json.getJSONObject("data");
								iconImgUrl = getjson.getString("iconImg");
								MainApplication.relatedActivity = getjson.getBoolean("relatedActivity");
								MainApplication.notRelatedActivity = getjson.getBoolean("notRelatedActivity");
								// Connected to a car, either activity flag gives a type-1 icon,
								// which pops up by itself in message 50. Otherwise only
								// notRelatedActivity gives a type-2 icon.
								if (Configs.isConnectCar) {
									if (MainApplication.notRelatedActivity) {
										// 在车链上
										getActionIcon(1);
									} else if (MainApplication.relatedActivity) {
										getActionIcon(1);
									}
								} else {
									if (MainApplication.notRelatedActivity) {
										getActionIcon(2);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A missing result marks that no activity image exists, so tapping the
						// icon shows the ended alert.
						ishaveImg = false;
					}
				}
			}

			@Override
			public void onReadResponse(int requestCode, int responseCode) {
			}

		});
		if (!isHaveActionIcon) {
			provider.search("http://wdservice.example/welink/activity/entry/getConfig");
		} else if (Configs.isConnectCar) {
			if (MyPreferenceManager.getInstance(mBaseActivity).getBoolean("isActionTanChu", true)) {
				// 如果在车链
				MainApplication.isShouDongClickActionIcon = false;
				showActionDialog();
			}
		}
	}

	private boolean ishaveImg;

	private void getActionIcon(final int type) {
		// `type` is read by message 50 on the main thread after the download finishes.
		this.type = type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Set before the download, so ishaveImg is true even if getBitmap fails.
				ishaveImg = true;
				Bitmap bitmap = CommonUtil.getBitmap(iconImgUrl);
				Message msg = new Message();
				msg.what = 50;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void showActionDialog() {
		// Closes an open overlay first, so the carousel is always reloaded from fresh data.
		if (action_framelayout.getVisibility() == View.VISIBLE) {
			cancleActionLeibiao();
		}
		if (actionDialog == null) {
			actionDialog = new FeedBackDialog(mContext);
		}
		dotLayout.removeAllViews();
		// The settings switch is only offered when the dialog popped up by itself, not after a
		// manual tap.
		if (MainApplication.isShouDongClickActionIcon) {
			setting_action_kaiguan.setVisibility(View.GONE);
		} else {
			setting_action_kaiguan.setVisibility(View.VISIBLE);
		}
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(updateProviderListener);
		// relation=2 while connected to a car, 1 otherwise.
		if (Configs.isConnectCar) {
			url = 2;
		} else {
			url = 1;
		}
		// A loading dialog is shown only for a manual tap; updateProviderListener or
		// setActionTimer dismisses it.
		if (MainApplication.isShouDongClickActionIcon) {
			if (actionLoadDialog == null) {
				actionLoadDialog = new ActionLoadDialog(mContext);
			}
			actionLoadDialog.show();
		}
		provider.search("http://wdservice.example/welink/activity/get?" + "relation=" + url);

		// 关闭
		action_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleActionLeibiao();
			}
		});

		// 设置
		setting_action_kaiguan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterObj obj = new FilterObj();
				obj.setFlag(3);
				((MainActivity) mContext).showPage(1, 10014, obj, true, null, null);
			}
		});
	}

	private OnProviderListener updateProviderListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int responseCode,
				ProviderResult result) {
			if (responseCode == 0) {
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result.getResponseStr());
						int code = json.getInt("code");
						if (code == 200) {
							JSONArray jsonArray = (JSONArray) json.get("data");
							// The shared activity list is cleared and rebuilt on every successful
							// reply.
							MainApplication.getInstance().getActionBeanArrayList().clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject data = jsonArray.getJSONObject(i);
								ActionBean actionBean = new ActionBean();
								String activityImg = data.getString("activityImg");
								actionBean.setImg(activityImg);
								String activityUrl = data.getString("activityUrl");
								actionBean.setUrl(activityUrl);
								MainApplication.getInstance().setActionBeanToList(actionBean);

							}
							if (actionLoadDialog != null && actionLoadDialog.isShowing()) {
								actionLoadDialog.dismiss();
							}
							// actionNoLoad suppresses showing the overlay for one reply and is
							// then reset.
							if (!MainApplication.actionNoLoad) {
								action_framelayout.setVisibility(View.VISIBLE);
								action_lunbo.loadData(mContext, dotLayout);
							}
							MainApplication.actionNoLoad = false;
						} else {
							setActionTimer();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					setActionTimer();
				}
			} else {
				setActionTimer();
			}
		}

		@Override
		public void onReadResponse(int requestCode, int responseCode) {

		}
	};

	/**
	 * Counts down the failure dialog. It runs on the main thread because the Timer posts here
	 * instead of touching the dialog itself.
	 */
	private final Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				actionCount--;
				// actionCount starts at 2 with ticks at 0 s, 1 s and 2 s, giving 1, 0, then −1. So
				// the dialog closes on the third tick, about 2 s after it appears.
				if (actionCount < 0) {
					if (navTimer != null) {
						navTimer.cancel();
					}
					if (actionDialog.isShowing()) {
						actionDialog.dismiss();
					}
				}
			}
		}
	};

	/**
	 * Failure path for the activity request: hides the overlay, cancels any earlier timer and
	 * shows the load-failed dialog. The dialog only appears if actionDialog was created by
	 * showActionDialog.
	 */
	private void setActionTimer() {
		action_framelayout.setVisibility(View.GONE);
		if (navTimer != null) {
			navTimer.cancel();
			navTimer = null;
		}
		if (actionLoadDialog != null && actionLoadDialog.isShowing()) {
			actionLoadDialog.dismiss();
		}
		if (actionDialog != null) {
			actionDialog.setTip(1, "加载失败，请稍后再试");
			actionDialog.setImg(R.drawable.nav_ic_load_fail);
			actionDialog.show();
			actionCount = 2;
			// A daemon timer, so it never keeps the process alive.
			navTimer = new Timer(true);
			navTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 3;
					handler1.sendMessage(message);
				}

			}, 0, 1000);
		}
	}

	private void cancleActionLeibiao() {
		// After the overlay has been closed once, code 51 with data 1 no longer fetches the
		// activity again.
		isFirstToast = false;
		MainApplication.isShouDongClickActionIcon = false;
		action_framelayout.setVisibility(View.GONE);
		action_lunbo.stopPlay();
		action_lunbo.destoryBitmaps();
	}
}
