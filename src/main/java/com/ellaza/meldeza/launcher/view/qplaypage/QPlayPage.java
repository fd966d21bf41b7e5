/*
 * Drives an in-car music page that links to an external phone music app through QPlayAutoJNI,
 * shows that app's playlists, charts and radio stations, and controls playback through
 * MainActivity. Native callbacks arrive as Messages on mHandler: what 1 carries phone commands to
 * ParseMobileCommand, and other codes report link state, pictures, lyrics and play results. User
 * clicks go through onClick, and other pages reach this one through onReceiveData and
 * setFilterObj. A list request from signPage comes back as command 2 (or 14 for a search), is
 * filtered into QPlayUtil.playMusicList, and playback starts at index 0. Link flag, play list,
 * index, mode and the chosen source name live in static QPlayUtil fields shared with other pages,
 * while updateLayout decides which of seven sub-layouts is visible.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.morepage.DynamicGridUtils;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoDeviceInfos;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class QPlayPage extends BasePage implements View.OnClickListener {

	/**
	 * The same brand string is reported as Brand in the device info, passed to QPlayAutoJNI.Start
	 * and embedded in the login deep link, so all three stay consistent.
	 */
	private static final String carBrandName = "Link";
	// 当前页面对应View
	private View view = null;
	// 页面跳转接口，示例：aif.showPage(具体页面id,具体视图id,...，source表示跳转之前的页面)
	private ActivityInterface aif = null;
	// 上下文
	private Context mContext = null;
	// 保存音乐列表信息
	private ArrayList<QPlayAutoSongListItem> SongItems = new ArrayList<QPlayAutoSongListItem>();
	// 获取焦点跳转QQ音乐
	private Button submitbutton = null;
	private static final String TAG = "QPlayAutoActivity";
	private MainActivity mMianActivity = null;
	// 发送请求中页面
	private RelativeLayout submitlayout = null;
	// 登录成功默认页面
	private RelativeLayout loginSuccessLayout = null;
	//下载音乐
	private LinearLayout download_music = null;
	//我喜欢
	private LinearLayout like = null;
	//最近播放
	private LinearLayout recent_play = null;
	//音乐馆
	private LinearLayout music_hall = null;
	//播放界面
	private RelativeLayout playrlayout = null;
	//歌曲列表
	private ImageView songlist = null;
	//开始播放
	private ImageView startsong = null;
	//向前
	private ImageView upsong = null;
	//向后
	private ImageView nextsong = null;
	//音乐下载界面
	private RelativeLayout downloadLayout = null;
	//登录界面
	private RelativeLayout loginLayout = null;
	//登录按钮
	private Button loginButton = null;
	//歌曲名字
	private TextView songName = null;
	//歌手
	private TextView songer = null;
	//歌词
	private TextView lyric = null;
	//下载按钮
	private Button download_button = null;
	//歌曲图片
	private ImageView songIcon = null;
	//进度条
	private ProgressBar progressPlay = null;
	//当前播放时间
	private TextView currentTime = null;
	//总时间长度
	private TextView time = null;
	//提示语
	private TextView promptText = null;
	//播放模式
	private ImageView playmode = null;
	/**
	 * Width of one chart or radio tile, computed once on first draw so that four tiles fit between
	 * the two arrow buttons; also the unit of the arrow scroll step.
	 */
	private int itemWidth;
	private int lr;
	private TextView musicguan_diantai;

	private ImageView musicguan_left;
	private TextView musicguan_music_phb;
	private ImageView musicguan_right;
	private TextView musicguan_yeshu;
	/**
	 * True while the charts row is shown and false for the radio row; the arrow buttons act on
	 * whichever row this selects.
	 */
	private boolean isMusicPhb = true;
	private LinearLayout remusic;
	private LinearLayout newmusic;
	private LinearLayout netmusic;
	private LinearLayout kmusic;
	private LinearLayout neidimusic;
	private LinearLayout hongkmusic;
	private LinearLayout djmusic;
	private LinearLayout dypmusic;
	private LinearLayout ktvmusic;
	private LinearLayout yrysmusic;
	private LinearLayout regmusic;
	private LinearLayout shangganmusic;
	private LinearLayout jingdianmusic;
	private LinearLayout netliuxmusic;
	/**
	 * Request keys for the six chart tiles, passed unchanged to signPage through setPlayMusic;
	 * onClick picks them by index, remusic at 0 through hongkmusic at 5.
	 */
	private String[] musicID = { "RANK:{\"KEY_ID\":26,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·热歌\"}",
			"RANK:{\"KEY_ID\":27,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·新歌\"}",
			"RANK:{\"KEY_ID\":28,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·网络歌曲\"}",
			"RANK:{\"KEY_ID\":36,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·K歌金曲\"}",
			"RANK:{\"KEY_ID\":5,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·内地\"}",
			"RANK:{\"KEY_ID\":6,\"KEY_TYPE\":10005,\"KEY_NAME\":\"巅峰榜·港台\"}", };
	/**
	 * Request keys for the eight radio tiles; with four tiles visible, eight tiles need a
	 * four-tile scroll, where the six chart tiles need two.
	 */
	private String[] diantaiID = { "ONLINE_RADIO:{\"KEY_ID\":199,\"KEY_TYPE\":10004,\"KEY_NAME\":\"热歌\"}",
			"ONLINE_RADIO:{\"KEY_ID\":307,\"KEY_TYPE\":10004,\"KEY_NAME\":\"一人一首招牌歌\"}",
			"ONLINE_RADIO:{\"KEY_ID\":347,\"KEY_TYPE\":10004,\"KEY_NAME\":\"车载低音炮\"}",
			"ONLINE_RADIO:{\"KEY_ID\":270,\"KEY_TYPE\":10004,\"KEY_NAME\":\"KTV必点歌\"}",
			"ONLINE_RADIO:{\"KEY_ID\":167,\"KEY_TYPE\":10004,\"KEY_NAME\":\"网络流行\"}",
			"ONLINE_RADIO:{\"KEY_ID\":215,\"KEY_TYPE\":10004,\"KEY_NAME\":\"DJ热碟\"}",
			"ONLINE_RADIO:{\"KEY_ID\":99,\"KEY_TYPE\":10004,\"KEY_NAME\":\"个性电台\"}",
			"ONLINE_RADIO:{\"KEY_ID\":136,\"KEY_TYPE\":10004,\"KEY_NAME\":\"伤感\"}", };
	/**
	 * Subset of SongItems with Type 1 and a positive Duration; a new ArrayList copy of it is what
	 * goes into QPlayUtil.playMusicList.
	 */
	private List<QPlayAutoSongListItem> musicList = new ArrayList<QPlayAutoSongListItem>();

	private TextView submitBack;
	private ImageView submityinyuan;
	private ImageView submitgomusicstop;
	private TextView login_promptText;
	private TextView loginPrompt;
	//滑动条
	private HorizontalScrollView horizontalScrollView;
	private HorizontalScrollView diantaiScrollView;
	private RelativeLayout playrDefaultBG = null;
	private AnimationDrawable anim = null;
	private LinearLayout mLoadingDialog = null;
	private ImageView page_back;
	/**
	 * These flags remember that a row was scrolled to its second page, so that switching tabs
	 * scrolls it back to the start to match set(), which resets the indicator to 1/2.
	 */
	private boolean isPhbMoveToTwoPage; //播放榜是否从第一页滑动到第二页
	private boolean isDTMoveToTwoPage;//电台是否从第一页滑动到第二页
	/**
	 * Latest paged response; its PageIndex lets UpdateListData and hideFooterView tell a first
	 * page from a continuation page.
	 */
	private QPlayAutoArguments.ResponsePlayList playList;
	private LinearLayout guan_layout;
	private RelativeLayout searchFailLayout;
	/**
	 * Set when the link drops (message 4 with arg1 2 or 4) and cleared on link up or plain stop;
	 * onReceiveData code 34 reconnects only while it is true.
	 */
	private boolean ictQQMusic = false;
	/**
	 * Marks a search that must wait until the link comes up; the delayed task in message 4 arg1 0
	 * runs it and clears the flag.
	 */
	private boolean isLinkQQMusic = false;
	/**
	 * Search request last received through onReceiveData code 35, read by searchQQMusic.
	 */
	private MusicBean result = null;
	private int pmwidth;

	/**
	 * Every native callback and every delayed self-message is handled here on the thread that
	 * created the page; what selects the kind of event and arg1/arg2 carry its subtype.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Phone command: arg1 is the command type and arg2 the request id that a reply
				// such as ResponseDeviceInfos must echo.
				ParseMobileCommand(msg.arg1, msg.arg2, msg.obj);
				break;
			case 2:
				// arg1 2 carries album picture bytes; undecodable bytes show the placeholder,
				// otherwise a blurred copy (radius 20) becomes the background and the bitmap is
				// cached in QPlayUtil.qqSongAlbumIcon so initData can restore it later.
				if (msg.arg1 == 2) {
					Bitmap bmp = Bytes2Bitmap((byte[]) msg.obj);
					if (bmp == null) {
						songIcon.setImageResource(R.drawable.qplay_qqmusic_none_details);
					}else{
						songIcon.setImageBitmap(bmp);
						Bitmap fastBlur = QPlayUtil.fastBlur(bmp, 20);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(fastBlur);
						playrDefaultBG.setBackground(bitmapDrawable);
						QPlayUtil.qqSongAlbumIcon = bmp;
						
						mMianActivity.sendToPage(1, 48, null);
					}
				} else if (msg.arg1 == 3) {
					// arg1 3 carries lyrics; only arg2 0 is parsed, and the bytes are turned into
					// text with the platform default charset before QrcParser builds the line
					// list.
					if (msg.arg2 == 0) {
						lyric.setText(R.string.lyric_text);
						String lrc = new String((byte[]) msg.obj);
						QrcParser qrcParser = new QrcParser();
						mMianActivity.setLyricList(qrcParser.parser(lrc));
					} else if (msg.arg2 == 1) {
					} else if (msg.arg2 == 2) {
					}
				}
				break;
			case 5:
				if (msg.arg1 == 1) {
					if (msg.obj != null) {
					}
				} else if (msg.arg1 == 2) {
				}
				break;
			case 4:
				// arg1 0: the link is up, so device infos are requested and the progress loop
				// started; after 3000 ms the page-change service is asked to switch pages and any
				// search queued by code 35 is sent.
				if (msg.arg1 == 0) {
					QPlayAutoJNI.RequestMobileDeviceInfos();
					QPlayUtil.isLink = true;
					ictQQMusic = false;
					startMusicProgress();
					// 延迟处理（延迟进入到播放界面）
					postDelayed(new Runnable() {

						@Override
						public void run() {
							backPage();
							//搜索qq音乐
							if(isLinkQQMusic){
								searchQQMusic();
								isLinkQQMusic = false;
							}
						}
					}, 3000);
				} else if (msg.arg1 == 1) {
					// arg1 1: stop the native side and fall back to the waiting layout without
					// tearing down playback.
					QPlayAutoJNI.Stop();
					QPlayUtil.isLink = false;
					ictQQMusic = false;
					backPage();
					promptText.setText(R.string.qplay_prompt_text);
					updateLayout(0);
				} else if (msg.arg1 == 2 || msg.arg1 == 4) {
					// arg1 2 or 4: full teardown, which clears the source name so the next
					// signPage always re-requests, stops playback unless the exit flag is already
					// set, stops the progress loop, resets login text and closes any open song
					// list dialog.
					mMianActivity.sendToPage(1, 46, null);
					QPlayAutoJNI.Stop();
					QPlayUtil.sign_Final_Name = "";
					ictQQMusic = true;
					QPlayUtil.isLink = false;
					if(!mMianActivity.getPlayExitFlagState()){
						mMianActivity.exitPlay();
					}
					destroyMusicProgressThread();
					updateLoginText();
					promptText.setText(R.string.submit_prompt_text);
					updateLayout(0);
					stopDialog();
					startAnimation(0);
					MusicDialog musicDialog = QPlayUtil.getMusicDialog();
					if(musicDialog != null && musicDialog.isShowing()){
						musicDialog.dismiss();
					}
				}
				break;
			case 11:
				// arg1 0 is a failure; each listed arg2 code shows an alert and breaks before the
				// final SendInfo, while arg2 1 or an unlisted code falls through to report failure
				// there.
				if (msg.arg1 == 0) {
					if (msg.arg2 == 0) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，读取PCM数据错误!");
						mMianActivity.showAlert("QQMusic无法播放，读取PCM数据错误!");
						break;
					} else if (msg.arg2 == 1) {
					} else if (msg.arg2 == 2) {
						break;
					} else if (msg.arg2 == 105) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，歌曲不存在!");
						mMianActivity.showAlert("QQMusic无法播放，歌曲不存在!");
						break;
					} else if (msg.arg2 == 106) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，读取数据错误!");
						mMianActivity.showAlert("无法播放，读取数据错误!");
						break;
					} else if (msg.arg2 == 109) {
						QPlayAutoJNI.SendInfo(1, TAG, "无法播放，没有版权!");
						mMianActivity.showAlert("无法播放，没有版权!");
						break;
					} else if (msg.arg2 == 110) {
						QPlayAutoJNI.SendInfo(1, TAG, "QQ音乐没有登录，请先登陆!");
						mMianActivity.showAlert("QQ音乐没有登录，请先登陆!");
						break;
					}
				} else if (msg.arg1 == 1) {
					// arg1 1 with arg2 0 means the song finished; in mode 3 at the last index
					// playback stops and isLastSong is set so the next startsong click replays the
					// current index, and playNext is still called afterwards.
					if (msg.arg2 == 0) {
						QPlayUtil.single_Play_State = true;
						if(QPlayUtil.signPlayMode == 3 &&
								QPlayUtil.playIndex == QPlayUtil.playMusicList.size() - 1){
							QPlayUtil.isLastSong = true;
							mMianActivity.stop();
							if(QPlayUtil.musicDialog != null){
								QPlayUtil.musicDialog.refreshData(null);
							}
							startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
							mMianActivity.sendToPage(1, 901, null);
						}
						mMianActivity.playNext();
					} else if (msg.arg2 == 1) {
						break;
					}
				}
				// Reached by a finished song and by failure codes not handled above; arg1 picks
				// the success or failure text.
				QPlayAutoJNI
						.SendInfo(1, TAG, msg.arg1 == 1 ? "播放完成!" : "播放失败!");
				break;
			case 12:
				// Buffering: without network a playing song (state 3) is paused and the button
				// shows play, so the song does not stall silently.
				if(!aif.checkNetworkState()){
					if(mMianActivity.getPlayState() == 3){
						mMianActivity.pause();
						startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
					}
				}
				QPlayAutoJNI.SendInfo(1, TAG, "正在缓冲数据...");
				break;
			case 13:
				// Play state report: the animation is refreshed first, and only arg1 3 (the value
				// this class treats as playing) ends the loading overlay and refreshes an open
				// song list dialog.
				startAnimation(0);
				if(msg.arg1 == 3){
					QPlayUtil.isRequestSuccess = true;
					stopDialog();
					startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
					refreshMusicDialog();
				}else{
					startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
				}
				break;
			case 14:
				// A new track is starting: the loading overlay shows and the title, artist and
				// length come from the entry at QPlayUtil.playIndex, which must be valid for
				// playMusicList.
				showDialog();
				lyric.setText(R.string.lyric_text);
				updateMusic(QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
				break;
			case 15:
				mMianActivity.sendToPage(1, 20, null);
				break;
			case 17://歌词回显
				// Current lyric line; obj must be a non-null String, and an empty line shows an
				// ellipsis so the view never goes blank.
				String name = (String) msg.obj;
				if(name.equals("")){
					lyric.setText("...");
				}else{
					lyric.setText(name);
				}
				
				break;
			case 19:
				// Resets bar and time label to zero; each view is null-checked because this
				// message may arrive at any point.
				if(progressPlay != null){
					progressPlay.setProgress(0);
				}
				String time = CommonUtil.formatTime(0);
				if(currentTime != null){
					currentTime.setText(time);
				}
				break;
			case 20:
				startAnimation(0);
				break;
			case 100:
				// Posted by onReceiveData code 35 with a 100 ms delay when a search arrives before
				// the link exists.
				startConnection();
				break;
			}
		}

	};
	/**
	 * Interval in milliseconds between runs of the progress runnable.
	 */
	private int TIME = 1000;

	public QPlayPage(Context context, View rootView, ActivityInterface activityInterface) {
		// initFindView must run before anything else because handler messages and initData write
		// to the bound views; the handler is registered with MainActivity and QPlayAutoJNI before
		// initData so callbacks from playback resumed there reach this page.
		super(context, rootView, activityInterface);
		view = rootView;
		aif = activityInterface;
		mContext = context;
		mMianActivity = (MainActivity) aif;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Full display width in pixels, used on first draw to size the tiles.
		pmwidth = wm.getDefaultDisplay().getWidth();
		initFindView();
		mMianActivity.setHandler(mHandler);
		QPlayAutoJNI.SetHandler(mHandler, mMianActivity.getPlayHandler());
		initData();
	}

	private void searchQQMusic() {
		// Sends only the first non-empty of song, singer and keyword; for example an empty song
		// with singer "X" searches "X". Results come back as phone command 14.
		if(result != null){
			if(!TextUtils.isEmpty(result.getSong())){
				QPlayAutoJNI.RequestSearch(result.getSong(), 0);
			}else if(!TextUtils.isEmpty(result.getSinger())){
				QPlayAutoJNI.RequestSearch(result.getSinger(), 0);
			}else if(!TextUtils.isEmpty(result.getKeyword())){
				QPlayAutoJNI.RequestSearch(result.getKeyword(), 0);
			}
		}
	}

	private void initFindView() {
		submitlayout = (RelativeLayout) view.findViewById(R.id.submitlayout);
		loginSuccessLayout = (RelativeLayout) view.findViewById(R.id.loginSuccessLayout);
		download_music = (LinearLayout) view.findViewById(R.id.download_music);
		playrlayout = (RelativeLayout) view.findViewById(R.id.playrlayout);
		songlist = (ImageView) view.findViewById(R.id.songlist);
		startsong = (ImageView) view.findViewById(R.id.startsong);
		upsong = (ImageView) view.findViewById(R.id.upsong);
		nextsong = (ImageView) view.findViewById(R.id.nextsong);
		like = (LinearLayout) view.findViewById(R.id.like);
		recent_play = (LinearLayout) view.findViewById(R.id.recent_play);
		music_hall = (LinearLayout) view.findViewById(R.id.music_hall);
		downloadLayout = (RelativeLayout) view.findViewById(R.id.download_layout);
		loginLayout = (RelativeLayout) view.findViewById(R.id.login_layout);
		loginButton = (Button) view.findViewById(R.id.login_button);
		submitbutton = (Button) view.findViewById(R.id.submitbutton);
		songName = (TextView) view.findViewById(R.id.songname);
		songer = (TextView) view.findViewById(R.id.songer);
		lyric = (TextView) view.findViewById(R.id.lyric);
		songIcon = (ImageView) view.findViewById(R.id.songicon);
		progressPlay = (ProgressBar) view.findViewById(R.id.ProgressPlay);
		currentTime = (TextView) view.findViewById(R.id.Conducttime);
		time = (TextView) view.findViewById(R.id.time);
		promptText = (TextView) view.findViewById(R.id.promptText);
		playmode = (ImageView) view.findViewById(R.id.playmode);
		download_button = (Button) view.findViewById(R.id.download_button);
		submitBack = (TextView) view.findViewById(R.id.submitbacklayout);
		submityinyuan = (ImageView) view.findViewById(R.id.submityinyuan);
		submitgomusicstop = (ImageView) view.findViewById(R.id.submitgomusicstop);
		login_promptText = (TextView) view.findViewById(R.id.login_promptText);
		loginPrompt = (TextView) view.findViewById(R.id.login_prompt);
		playrDefaultBG = (RelativeLayout) view.findViewById(R.id.playr_default_bg);
		page_back = (ImageView) view.findViewById(R.id.page_back);
		mLoadingDialog = (LinearLayout) view.findViewById(R.id.loadingDialog);
		searchFailLayout = (RelativeLayout) view.findViewById(R.id.search_Fail_Layout);
		
		
		// Every clickable view routes to this page's onClick, which dispatches on the view id.
		submitbutton.setOnClickListener(this);
		download_music.setOnClickListener(this);
		like.setOnClickListener(this);
		recent_play.setOnClickListener(this);
		music_hall.setOnClickListener(this);
		songlist.setOnClickListener(this);
		startsong.setOnClickListener(this);
		upsong.setOnClickListener(this);
		nextsong.setOnClickListener(this);
		playmode.setOnClickListener(this);
		download_button.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		submityinyuan.setOnClickListener(this);
		submitgomusicstop.setOnClickListener(this);
		page_back.setOnClickListener(this);
		
		guan_layout = (LinearLayout) view.findViewById(R.id.guan_layout);
		musicguan_yeshu = (TextView) view.findViewById(R.id.musicguan_yeshu);
		musicguan_music_phb = (TextView) view.findViewById(R.id.musicguan_music_phb);
		musicguan_music_phb.setOnClickListener(this);
		musicguan_diantai = (TextView) view.findViewById(R.id.musicguan_diantai);
		musicguan_diantai.setOnClickListener(this);
		musicguan_left = (ImageView) view.findViewById(R.id.musicguan_left);
		musicguan_left.setOnClickListener(this);
		musicguan_right = (ImageView) view.findViewById(R.id.musicguan_right);
		musicguan_right.setOnClickListener(this);
		set();
		remusic = (LinearLayout) view.findViewById(R.id.remusic);
		remusic.setOnClickListener(this);
		newmusic = (LinearLayout) view.findViewById(R.id.newmusic);
		newmusic.setOnClickListener(this);
		netmusic = (LinearLayout) view.findViewById(R.id.netmusic);
		netmusic.setOnClickListener(this);
		kmusic = (LinearLayout) view.findViewById(R.id.kmusic);
		kmusic.setOnClickListener(this);
		neidimusic = (LinearLayout) view.findViewById(R.id.neidimusic);
		neidimusic.setOnClickListener(this);
		hongkmusic = (LinearLayout) view.findViewById(R.id.hongkmusic);
		hongkmusic.setOnClickListener(this);

		jingdianmusic = (LinearLayout) view.findViewById(R.id.jingdianmusic);
		jingdianmusic.setOnClickListener(this);
		shangganmusic = (LinearLayout) view.findViewById(R.id.shangganmusic);
		shangganmusic.setOnClickListener(this);
		djmusic = (LinearLayout) view.findViewById(R.id.djmusic);
		djmusic.setOnClickListener(this);
		netliuxmusic = (LinearLayout) view.findViewById(R.id.netliuxmusic);
		netliuxmusic.setOnClickListener(this);
		ktvmusic = (LinearLayout) view.findViewById(R.id.ktvmusic);
		ktvmusic.setOnClickListener(this);
		dypmusic = (LinearLayout) view.findViewById(R.id.dypmusic);
		dypmusic.setOnClickListener(this);
		yrysmusic = (LinearLayout) view.findViewById(R.id.yrysmusic);
		yrysmusic.setOnClickListener(this);
		regmusic = (LinearLayout) view.findViewById(R.id.regmusic);
		regmusic.setOnClickListener(this);
		
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.musicguan_scrollview);
		diantaiScrollView = (HorizontalScrollView) view.findViewById(R.id.daintai_scrollview);
		// 获取控件的宽度
		
		ViewTreeObserver leftObserver = musicguan_left.getViewTreeObserver();
		// Widths are known only after measurement, so this runs once before the first draw and
		// then removes itself. Example: pmwidth 1280 and arrow width 80 give (1280 - 160) / 4 =
		// 280 per tile; a zero or negative result leaves the tiles at their layout widths.
		leftObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				musicguan_left.getViewTreeObserver().removeOnPreDrawListener(this);
				lr = musicguan_left.getMeasuredWidth();
				itemWidth = (pmwidth - lr * 2) / 4;
				if (itemWidth > 0) {
					setItemWidth();
				}
				return true;
			}
		});
		
		// Consuming every touch lets the rows move only through the arrow buttons, which keeps the
		// page flags and the 1/2 indicator in step with the real scroll position.
		horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    return true;
            }
		});
		
		diantaiScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    return true;
            }
		});
	}

	@Override
	public void viewDidAppear(int closemode) {
		super.viewDidAppear(closemode);
	}

	private void initData() {
		// State 3 is treated as playing throughout this class, so the button shows its pause
		// image.
		if (mMianActivity.getPlayState() == 3) {
			startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
		} else {
			startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		}
		// Without the music app installed only the download layout (3) is shown; otherwise the
		// layout follows the shared link flag.
		if (!DynamicGridUtils.isAppInstalled(mContext,"com.tencent.qqmusic")) {
			updateLayout(3);
		} else {
			if(QPlayUtil.isLink){
				updateLayout(1);
			}else{
				updateLayout(0);
			}
			
			startAnimation(0);
			// Restores the player from the static QPlayUtil state when the page is rebuilt while a
			// list is loaded and linked; playIndex must lie inside playMusicList.
			if(QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0 && QPlayUtil.isLink){
				QPlayAutoSongListItem si = QPlayUtil.playMusicList.get(QPlayUtil.playIndex);
				songName.setText(si.Name);
				songer.setText(si.Artist);
				// Duration is scaled by 1000 before formatting, as for every time value in this
				// class.
				String time = CommonUtil.formatTime(si.Duration * 1000);
				this.time.setText(time);
				if(QPlayUtil.qqSongAlbumIcon != null){
					songIcon.setImageBitmap(QPlayUtil.qqSongAlbumIcon);
					Bitmap fastBlur = QPlayUtil.fastBlur(QPlayUtil.qqSongAlbumIcon, 20);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(fastBlur);
					playrDefaultBG.setBackground(bitmapDrawable);
				}
				setMoshIcon();
				setPlayrTextName(QPlayUtil.sign_Final_Name);
				updateLayout(2);
				continuePlaySong();
			}
			if(QPlayUtil.isLink){
				startMusicProgress();
			}
		}
	}

	// 设置模式图标
	private void setMoshIcon() {
		// Modes 0 to 3 each get an icon; any other value leaves the previous icon.
		switch (QPlayUtil.signPlayMode) {
		case 0:
			playmode.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
			break;
		case 1:
			playmode.setImageResource(R.drawable.qplay_qqmusic_ic_random);
			break;
		case 2:
			playmode.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
			break;
		case 3:
			playmode.setImageResource(R.drawable.qplay_qqmusic_ic_order);
			break;
		}
	}
	
	/**
	 * An empty array gives null, and decodeByteArray also returns null for undecodable data, which
	 * the picture handler covers with a placeholder. inSampleSize 1 keeps full resolution; the
	 * purgeable flags are deprecated and ignored on newer platform versions.
	 */
	public Bitmap Bytes2Bitmap(byte[] data) {
		Bitmap bitmap;
		if (data.length != 0) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 处理手机端发来的命令
	 */

	private void ParseMobileCommand(int CommandType, int RequestID,
			Object objValue) {
		// Every cast and access is inside one try, so a payload of an unexpected type is only
		// printed and the command is dropped.
		try {
			// Command 1 asks for device infos; buffer sizes are given in bytes: 200 * 1024 =
			// 204800 for lyrics, 1 * 1024 * 1024 = 1048576 for PCM and 500 * 1024 = 512000 for
			// pictures.
			if (CommandType == 1) {
				QPlayAutoDeviceInfos DeviceInfos = new QPlayAutoDeviceInfos();
				DeviceInfos.AppVer = GetAppVer();
				DeviceInfos.Network = 1;
				DeviceInfos.Brand = carBrandName;
				DeviceInfos.Models = "车机型号";
				DeviceInfos.OS = "Android";
				DeviceInfos.OSVer = Build.VERSION.RELEASE;
				DeviceInfos.Ver = "1.3";
				DeviceInfos.LRCBufSize = 200 * 1024;
				DeviceInfos.PCMBufSize = 1 * 1024 * 1024;
				DeviceInfos.PICBufSize = 500 * 1024;
				QPlayAutoJNI.ResponseDeviceInfos(RequestID, DeviceInfos);
				// When the link is already up the recommended layout is shown straight away.
				if(QPlayUtil.isLink){
					updateLayout(1);
				}
			} else if (CommandType == 21) {

			} else if (CommandType == 2) {
				// Command 2 is a paged play list; page 0 restarts the collection and later pages
				// append, so SongItems always holds every page received so far.
				playList = (QPlayAutoArguments.ResponsePlayList) objValue;
				if (playList.PageIndex == 0) {
					SongItems.clear();
				}
				for (int i = 0; i < playList.PlayList.length; i++) {
					SongItems.add(playList.PlayList[i]);
				}
				if (playList.PlayList.length > 0
						&& playList.PlayList[0].Type == 3) {
					
				}else{
					// Nothing was collected at all: the alert text depends on which source was
					// requested through signPage.
					if (SongItems.size() <= 0) {
						hideFooterView();
						updateLayout(1);
						if(QPlayUtil.sign_Name.equals("LOCAL_MUSIC")){
							mMianActivity.showAlert(R.string.download_song);
						}else if(QPlayUtil.sign_Name.equals("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}")){
							mMianActivity.showAlert(R.string.add_song);
						}else{
							mMianActivity.showAlert(R.string.hall_weak_network_requset);
						}
						stopDialog();
					}else{
						UpdateListData(SongItems);
					}
				}
			} else if (CommandType == 14) {
				// Command 14 is a search result and replaces any collected list; an empty result
				// shows the search failure layout (6).
				SongItems.clear();
				QPlayAutoArguments.ResponseSearch searchList = (QPlayAutoArguments.ResponseSearch) objValue;
				if(searchList.searchList.length < 1){
					//显示搜索失败页面
					updateLayout(6);
				}else{
					for(int i = 0; i < searchList.searchList.length; i++){
						SongItems.add(searchList.searchList[i]);
					}
					updateList(SongItems);
				}
			} else if (CommandType == 15) {

			} else if (CommandType == 12) {
				// Commands 12, 10 and 11 map to stop, previous and next; 8 and 9 skip play or
				// pause when the state is already 3 or 2.
				mMianActivity.stop();
			} else if (CommandType == 10) {
				mMianActivity.playPre();
			} else if (CommandType == 11) {
				mMianActivity.playNext();
			} else if (CommandType == 8) {
				if(mMianActivity.getPlayState() != 3){
					mMianActivity.play();
				}
			} else if (CommandType == 9) {
				if(mMianActivity.getPlayState() != 2){
					mMianActivity.pause();
				}
			} else if (CommandType == 23 || CommandType == 22) {
				// Error commands 22 and 23 share one path; errors 112 and 113 both open dialog
				// type 113, and other codes only refresh the song list footer.
				QPlayAutoArguments.CommandError error = (QPlayAutoArguments.CommandError) objValue;
				hideFooterView();
				switch (error.ErrorNo) {
				case 109:
					showErrorDialog(109);
					break;
				case 110: // 用户未登录QQ音乐
					QPlayUtil.loginState = false;
					stopDialog();
					updateLayout(4);
					break;
				case 112:
					showErrorDialog(113);
					break;
				case 113:
					showErrorDialog(113);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String GetAppVer() {
		// Any lookup failure is swallowed and yields the empty string.
		String s = "";
		try {
			s = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 筛选QQ歌曲列表
	 * @param Items
	 */
	private void UpdateListData(ArrayList<QPlayAutoSongListItem> Items) {
		// The list is rebuilt from all collected pages, so a later page grows it: page 0 with 30
		// items of which 2 fail the filter gives 28, and a page 1 of 30 valid items then gives 58.
		musicList.clear();
		for (int i = 0; i < Items.size(); i++) {
			QPlayAutoSongListItem item = Items.get(i);
			if (item.Type == 1 && item.Duration > 0) {
				musicList.add(item);
			}
		}
		// A continuation page only swaps in the grown list and refreshes the open dialog; the
		// playing song and index stay as they are.
		if (playList.PageIndex != 0 && musicList.size() != 0) {
			QPlayUtil.playMusicList = new ArrayList<QPlayAutoSongListItem>(
					musicList);
			// 更新无限下拉列表
			QPlayUtil.musicDialog.refreshData(playList);
		} else {
			// First page with playable songs: the PCM thread starts if needed, playback begins at
			// index 0, and only now does sign_Name become sign_Final_Name, the source that
			// signPage treats as already loaded.
			if(musicList.size() != 0 ){
				startMusicPcmThread();
				QPlayUtil.isSearchList = false;
				QPlayUtil.playMusicList = new ArrayList<QPlayAutoSongListItem>(musicList);
				QPlayUtil.playIndex = 0;
				stopDialog();
				updateLayout(2);
				//判断是否是从guan界面进入的播放界面
				if(QPlayUtil.isMusicGuanPage){
					QPlayUtil.isMusicGuanPage = false;
				}else{
					QPlayUtil.isOpenGuanPage = false;
				}
				mMianActivity.playSong(1, QPlayUtil.playMusicList.get(0));
				QPlayUtil.sign_Final_Name = QPlayUtil.sign_Name;
				setPlayrTextName(QPlayUtil.sign_Final_Name);
			}else{
				// No playable songs: the downloaded-music source gets its own alert and every
				// other source shares one.
				updateLayout(1);
				stopDialog();
				//判断类型
				if(QPlayUtil.sign_Name.equals("LOCAL_MUSIC")){
					mMianActivity.showAlert(R.string.download_song);
				}else{
					mMianActivity.showAlert(R.string.add_song);
				}
			}
		}
	}
	
	private void updateList(ArrayList<QPlayAutoSongListItem> Items) {
		// Same filtering as UpdateListData but for search results: isSearchList is set, and the
		// header and final source name get the fixed search label.
		musicList.clear();
		for (int i = 0; i < Items.size(); i++) {
			QPlayAutoSongListItem item = Items.get(i);
			if (item.Type == 1 && item.Duration > 0) {
				musicList.add(item);
			}
		}
		if(musicList.size() != 0 ){
			startMusicPcmThread();
			QPlayUtil.isSearchList = true;
			QPlayUtil.playMusicList = new ArrayList<QPlayAutoSongListItem>(musicList);
			QPlayUtil.playIndex = 0;
			mMianActivity.playSong(
					1,
					QPlayUtil.playMusicList.get(0));
			//显示播放页面
			updateLayout(2);
			submitBack.setText("搜索歌曲");
			QPlayUtil.sign_Final_Name = "搜索歌曲";
		}else{
			//显示搜索失败页面
			updateLayout(6);
		}
	}

	private void startConnection() {
		// The native link starts only when a launch intent exists for the music app package, and
		// the app is then opened; otherwise a toast is shown and nothing else changes.
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.qqmusic");
		if (intent != null) {
			QPlayAutoJNI.Start(1, 4, getUUID(mContext), carBrandName, "");
			mContext.startActivity(intent);
		} else {
            Toast.makeText(mContext, "哟，赶紧下载安装这个APP吧", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * The most significant UUID bits are the ANDROID_ID hash and the least significant are the
	 * device id hash shifted left 32 bits OR the SIM serial hash; the 36-character UUID text loses
	 * its dashes, leaving 32 hex characters. Null values become "null" through string
	 * concatenation, and a null context or any exception gives the empty string.
	 */
	public static String getUUID(Context context) {
		try {
			final String LT = "QPlayAutoActivity";
			String UDID = "";
			if (context != null) {
				TelephonyManager tm = (TelephonyManager) context
						.getApplicationContext().getSystemService(
								Context.TELEPHONY_SERVICE);

				final String tmDevice = "" + tm.getDeviceId();
				final String tmSerial = "" + tm.getSimSerialNumber();
				final String androidId = ""+ Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);

				UUID deviceUuid = new UUID(androidId.hashCode(),((long) tmDevice.hashCode() << 32)| tmSerial.hashCode());

				String uuid = deviceUuid.toString();

				if (uuid != null) {
					UDID = deviceUuid.toString().replace("-", "");
				}
				Log.i(LT, String.format("D=%s,S=%s,A=%s,U=%s", tmDevice,tmSerial,androidId,uuid));
			} else {
				Log.e(LT, "getUUID() ERROR: input context is null!");
			}
			return UDID;
		} catch (Exception e) {
			Log.e("QPlayAutoActivity", "get UUID ERROR:", e);
		}
		return "";
	}

	@Override
	public void onClick(View view) {
		// Each clickable view from initFindView is dispatched here by id; most cases also log a
		// statistics event before acting.
		switch (view.getId()) {
		case R.id.submitbacklayout:
		case R.id.page_back:
			pageAllBack();
			break;
		case R.id.submitgomusicstop:
			goPlayr();
			break;
		case R.id.submityinyuan:
			backMusicYinYuanPage();
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_Music_SoundSource");
			break;
		case R.id.download_music:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_DownloadSongs");
			signPage("LOCAL_MUSIC");
			break;
		case R.id.like:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_ILike");
			signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
			break;
		case R.id.recent_play:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_RecentlyPlayed");
			signPage("LAST_PLAYLIST");
			break;
		case R.id.music_hall:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicMuseum");
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts");
			updateLayout(5);
			break;
		case R.id.playmode:
			// Play mode cycles 0, 1, 2, 3 and back: 2 becomes 3, and 3 is set to -1 so the
			// increment yields 0.
			if(QPlayUtil.signPlayMode == 3){
				QPlayUtil.signPlayMode = -1;
			}
			QPlayUtil.signPlayMode++;
			setMoshIcon();
			break;
		case R.id.upsong:
			mMianActivity.playPre();
			break;
		case R.id.startsong:
			// After the last song of mode 3 the click replays the current index; otherwise it
			// toggles, and a manual pause is recorded so continuePlaySong will not resume playback
			// on its own.
			if(QPlayUtil.isLastSong){
				mMianActivity.playSong(1, QPlayUtil.playMusicList.get(QPlayUtil.playIndex));
				QPlayUtil.isLastSong = false;
			}else {
				if(mMianActivity.getPlayState() == 3){
					QPlayUtil.userManualClickPause = true;
					mMianActivity.pause();
				}else{
					mMianActivity.play();
				}
			}
			break;
		case R.id.nextsong:
			mMianActivity.playNext();
			break;
		case R.id.songlist:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicList");
			// Opens the song list dialog with the latest paged response so it can show and extend
			// the current list.
			QPlayUtil.setMusicDialog(mContext, 2, mMianActivity, 2, 0, playList);
			break;
		case R.id.download_button:
			// With the store app installed the music app's install page is opened through a custom
			// scheme and a package_name extra; otherwise dialog 16 is queued.
			PackageInfo packageInfo = CommonUtil.isAppInstalled(mContext, "com.meldeza.welink.appstore");
            if (packageInfo != null) {
                Intent mIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("meldeza.appstore:"));
                mIntent.putExtra("package_name", "com.tencent.qqmusic");
                mContext.startActivity(mIntent);
            } else  {
            	//展示应用商店，安装界面
            	PopDialogManager.getInstance(mContext).insertDialogID(0, 16);
            }
			break;
		case R.id.login_button:
			// Ignored while login_Load_Button is set; only updateLoginText, called on link loss,
			// clears it.
			if(!QPlayUtil.login_Load_Button){
				boolean installed = CommonUtil.isInstalled(mContext, "com.tencent.qqmusic");
				if(installed){
					try {
						// The login command is URL-encoded as UTF-8 and sent as a VIEW intent
						// carrying a callback scheme for the app to return to.
						String Parms = URLEncoder.encode("{\"cmd\":\"login\",\"callbackurl\":\"qplayauto://login\",\"devicebrand\":\""+ carBrandName +"\",\"deviceid\":\"xxx\"}","utf-8");
						String url = "qqmusic://qq.com/other/qplayauto?p="+Parms;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						mContext.startActivity(intent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					updateLoginText();
					QPlayUtil.sign_Final_Name = "";
					//直接进入我喜欢
					signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
				}
			}
			break;
		case R.id.musicguan_music_phb:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts");
			// Switching tabs shows one row and hides the other, scrolls the row back to its start
			// if it was on page two, and resets the arrows to 1/2.
			isMusicPhb = true;
			horizontalScrollView.setVisibility(View.VISIBLE);
			diantaiScrollView.setVisibility(View.GONE);
			if(isPhbMoveToTwoPage){
				horizontalScrollView.smoothScrollTo(-itemWidth * 2, 0);
			}
			musicguan_music_phb.setTextColor(mContext.getResources().getColor(R.color.setting_blue));
			musicguan_diantai.setTextColor(mContext.getResources().getColor(R.color.white));
			set();
			break;
		case R.id.musicguan_diantai:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio");
			isMusicPhb = false;
			horizontalScrollView.setVisibility(View.GONE);
			diantaiScrollView.setVisibility(View.VISIBLE);
			if(isDTMoveToTwoPage){
				diantaiScrollView.smoothScrollTo(-itemWidth * 4, 0);
			}
			musicguan_music_phb.setTextColor(mContext.getResources().getColor(R.color.white));
			musicguan_diantai.setTextColor(mContext.getResources().getColor(R.color.setting_blue));
			set();
			break;
		case R.id.musicguan_left:
			// A negative target is clamped by HorizontalScrollView to the start, so the left arrow
			// always returns to the first page.
			if(isMusicPhb){
				horizontalScrollView.smoothScrollTo(-itemWidth * 2, 0);
				isPhbMoveToTwoPage = false;
			} else {
				diantaiScrollView.smoothScrollTo(-itemWidth * 4, 0);
				isDTMoveToTwoPage = false;
			}
			set();
			break;
		case R.id.musicguan_right:
			// Two tiles of the six-item charts row or four tiles of the eight-item radio row are
			// scrolled, for example 2 * 280 = 560 px; the indicator becomes 2/2 and only the left
			// arrow stays clickable.
			if(isMusicPhb){
				horizontalScrollView.smoothScrollTo(itemWidth * 2, 0);
				isPhbMoveToTwoPage = true;
			} else {
				diantaiScrollView.smoothScrollTo(itemWidth * 4, 0);
				isDTMoveToTwoPage = true;
			}
			musicguan_left.setBackgroundResource(R.drawable.qplay_qqmusic_ic_none);
			musicguan_right.setBackgroundResource(R.drawable.qplay_qqmusic_ic_dtwo);
			musicguan_right.setClickable(false);
			musicguan_left.setClickable(true);
			musicguan_yeshu.setText("2/2");
			break;
		case R.id.remusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts_HotSong");
			setPlayMusic(musicID[0]);
			break;
		case R.id.newmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts_NewSong");
			setPlayMusic(musicID[1]);
			break;
		case R.id.netmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts_NetworkSong");
			setPlayMusic(musicID[2]);
			break;
		case R.id.kmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts_KSong");
			setPlayMusic(musicID[3]);
			break;
		case R.id.neidimusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts_Mainland");
			setPlayMusic(musicID[4]);
			break;
		case R.id.hongkmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_MusicCharts_HongKongTaiwan");
			setPlayMusic(musicID[5]);
			break;
		case R.id.regmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_HotSong");
			setPlayMusic(diantaiID[0]);
			break;
		case R.id.yrysmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_OnePerson");
			setPlayMusic(diantaiID[1]);
			break;
		case R.id.dypmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_CarSubwoofer");
			setPlayMusic(diantaiID[2]);
			break;
		case R.id.ktvmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_KTV");
			setPlayMusic(diantaiID[3]);
			break;
		case R.id.netliuxmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_NetworkPopular");
			setPlayMusic(diantaiID[4]);
			break;
		case R.id.djmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_DJP");
			setPlayMusic(diantaiID[5]);
			break;
		case R.id.jingdianmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_Sad");
			setPlayMusic(diantaiID[7]);
			break;
		case R.id.shangganmusic:
			StatisticsManager.onEvent_View_OnClick(mContext,"Launcher_QQMusic_Radio_Classic");
			setPlayMusic(diantaiID[6]);
			break;
		// Manual connect: starts the native link and opens the music app.
		case R.id.submitbutton:
			startConnection();
			break;
		default:
			break;
		}
	}

	@Override
	public void setFilterObj(int filterType, FilterObj filterObj) {
		super.setFilterObj(filterType, filterObj);
		// A Boolean true tag connects when not yet linked; Integer tag 3 shows the player and
		// resumes if a list is loaded. Other tag types are ignored.
		if(filterObj != null && filterObj.getTag() != null){
			Object tag = filterObj.getTag();
			if(Boolean.class.isInstance(tag)){
				if((Boolean)tag){
					if(!QPlayUtil.isLink){
						startConnection();
					}
				}
			}else if(Integer.class.isInstance(tag)){
				if((Integer) tag == 3){
					if(QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0){
						//显示播放页...
						updateLayout(2);
						continuePlaySong();
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		// The layout is chosen from install state and link state; once linked the layout is left
		// alone unless the LOADSUCESS flag asks for the recommended layout.
		super.onResume();
		startAnimation(0);
		if(!DynamicGridUtils.isAppInstalled(mContext,"com.tencent.qqmusic")){
			updateLayout(3);
		}else if(DynamicGridUtils.isAppInstalled(mContext,"com.tencent.qqmusic") && !QPlayUtil.isLink){
			updateLayout(0);
			startMusicProgress();
		}else{
			// LOADSUCESS acts as a one-shot request and is reset right after use.
			if(Configs.LOADSUCESS == 1){
				updateLayout(1);
				Configs.LOADSUCESS = 0;
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		// Position id of this page; onReceiveData accepts data only for it, and showDialog uses it
		// to detect that this page is the current one.
		return 10016;
	}

	private void signPage(String page) {
		// Without network nothing is requested and only an alert is shown.
		if(!aif.checkNetworkState()){
			mMianActivity.showAlert(R.string.moblie_app_weaknetwork_layout_text);
		}else{
			// A different source requests page 0 with 30 items and remembers it as sign_Name; it
			// only becomes sign_Final_Name when its first page actually plays.
			if(!(page.equals(QPlayUtil.sign_Final_Name))){
				showDialog();
				QPlayAutoJNI.RequestPlayList(page, 0, 30);
				QPlayUtil.sign_Name = page;//点击的推荐位名称
			}else{
				// Same source again: recordMusicPlay 2 forces a fresh request, otherwise the
				// loaded list is resumed without a new request.
				if(QPlayUtil.recordMusicPlay == 2){
					// 等待数据。。。
					showDialog();
					QPlayAutoJNI.RequestPlayList(page, 0, 30);
					QPlayUtil.sign_Name = page;
				}else{
					setPlayrTextName(page);
					//判断是否是从guan界面进入的播放界面
					if(QPlayUtil.isMusicGuanPage){
						stopDialog();
						QPlayUtil.isMusicGuanPage = false;
					}else{
						QPlayUtil.isOpenGuanPage = false;
					}
					continuePlaySong();
					updateLayout(2);
				}
			}
		}
	}

	private void backPage() {
		// Asks PageChangedService to show page position 11; called after the link comes up and
		// after a plain stop.
		Intent start = new Intent(mMianActivity, PageChangedService.class);
		start.putExtra("PAGE_POSITION", 11);
		start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startService(start);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	private void backMainPage() {
		aif.showPrevious(null);
	}

	private void backMusicYinYuanPage() {
		QPlayUtil.setMusicDialog(mContext, 1, mMianActivity, 0, 0, null);
	}

	private void backLocalMusicPage() {
		aif.showPage(5, 10017, null, true, null,
				null); // 打开本地音乐页面
	}

	private void startAnimation(int mode) {
		// A fresh AnimationDrawable is loaded and set as background on each call. Mode 1 always
		// animates; every call shown passes 0, which animates only while either player plays, the
		// state is 3 or isKwPlay is set, and otherwise shows the static stop image.
		anim = (AnimationDrawable) mContext.getResources().getDrawable(
				R.drawable.anim_qplay_music);
		submitgomusicstop.setBackground(anim);
		MediaPlayer mediaPlayer = MediaPlayBase.instance(mContext)
				.getMediaPlayer();
		if (mode == 1) {
			if (anim != null) {
				anim.start();
			}
		} else {
			if (((mediaPlayer != null) && (mediaPlayer.isPlaying()))
					|| (mMianActivity.getPlayState() == 3)
					|| MainApplication.isKwPlay) {
				if (anim != null) {
					anim.start();
				}
			} else {
				if (anim != null) {
					anim.stop();
					submitgomusicstop.setBackgroundResource(R.drawable.qplay_qqmusic_stop);
				}
			}
		}
	}

	/**
	 * 进入播放界面
	 */
	private void goPlayr() {
		// recordMusicPlay 2, or no linked list, opens the local music page; isKwPlay hands off to
		// page 1 with code 103; otherwise the linked player is shown and resumed.
		setPlayrTextName(QPlayUtil.sign_Final_Name);
		if(QPlayUtil.recordMusicPlay == 2){
			backLocalMusicPage();
		}else{
			if(MainApplication.isKwPlay){
				mMianActivity.sendToPage(1, 103, null);
			}else{
				if(QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0 && QPlayUtil.isLink){
					if(guan_layout.getVisibility() == View.GONE){
						QPlayUtil.isOpenGuanPage = false;
					}
					continuePlaySong();
					updateLayout(2);
				}else{
					backLocalMusicPage();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {
		// Back first closes the loading overlay if shown and otherwise steps back through the
		// layouts; true is returned for every key, so none reaches other handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mLoadingDialog.getVisibility() == View.VISIBLE){
				mLoadingDialog.setVisibility(View.GONE);
			}else{
				pageAllBack();
			}
		}
		return true;
	}

	private void updateMusic(QPlayAutoSongListItem si) {
		// Empty title or artist shows a placeholder; both fields must be non-null.
		if(si.Name.equals("")){
			songName.setText("未知歌曲");
		}else{
			songName.setText(si.Name);
		}
		if(si.Artist.equals("")){
			songer.setText("未知歌手");
		}else{
			songer.setText(si.Artist);
		}
		//清除上一次的图片缓存
		playrDefaultBG.setBackgroundResource(R.drawable.qplay_qqmusic_ic_default_bg);
		// Picture and background reset to defaults so the previous song's art does not stay until
		// the new picture message arrives.
		songIcon.setImageResource(R.drawable.qplay_qqmusic_none_details);
		
		String time = CommonUtil.formatTime(si.Duration * 1000);
		this.time.setText(time);
	}

	@Override
	public void onReceiveData(int to, int code, Object data) {
		super.onReceiveData(to, code, data);
		// Data addressed to other positions is ignored here after the base class has seen it.
		if (to == getMyViewPosition()) {
			if (code == 29){
				setMoshIcon();
			}else if(code == 34){ //连接qqmusic
				if(ictQQMusic){
					startConnection();
				}
			}else if(code == 35){
				// A search request: sent at once when linked, otherwise queued and a connect is
				// posted as message 100.
				result = (MusicBean) data;
				if(QPlayUtil.isLink){
					searchQQMusic();
				}else{
					isLinkQQMusic = true;
					mHandler.sendEmptyMessageDelayed(100, 100);
				}
			}else if(code == 38){ //手动点击歌曲播放
				if(data != null){
					// The FilterObj flag is the tapped index; it must be below the list size, and
					// it becomes playIndex before playSong.
					int i = ((FilterObj)data).getFlag();
					if(QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() > i){
						QPlayUtil.playIndex = i;
						QPlayAutoSongListItem qPlayAutoSongListItem = QPlayUtil.playMusicList.get(i);
						mMianActivity.playSong(1, qPlayAutoSongListItem);
					}
				}
			}else if(code == 42) {
				// data must be non-null here; "start" refreshes the animation after 1 s through
				// message 20, anything else refreshes it now.
				if(data.toString().equals("start")) {
					mHandler.sendEmptyMessageDelayed(20, 1000);
				}else {
					startAnimation(0);
				}
			}else if(code == 224) {
				// A true Boolean connects when the link is down; the animation is refreshed in
				// every non-null case.
				if(data != null) {
					boolean isYuYinStart = (Boolean) data;
					if(isYuYinStart && !QPlayUtil.isLink) {
						startConnection();
					}
					startAnimation(0);
				}
			}else if(code == 224) {
				if(data != null) {
					boolean isYuYinStart = (Boolean) data;
					if(isYuYinStart && !QPlayUtil.isLink) {
						startConnection();
					}
				}
			}else if(code == 225){
				// A true Boolean with the link up plays the liked-songs folder through signPage.
				if(data != null) {
					boolean isYuYinStart = (Boolean) data;
					if(isYuYinStart && QPlayUtil.isLink) {
						//进入我喜欢播放
						signPage("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}");
					}
				}
			}
		}
	}
	
	/**
	 * 根据不同的单位，显示不同的名字
	 * @param signName
	 */
	private void setPlayrTextName(String signName){
		// Maps a source key to the header label; chart and radio keys fall through to the music
		// hall label.
		if(signName.equals("MY_FOLDER:{\"KEY_ID\":201,\"KEY_TYPE\":101,\"KEY_NAME\":\"我喜欢\"}")){
			submitBack.setText("我喜欢");
		}else if(signName.equals("LOCAL_MUSIC")){
			submitBack.setText("下载音乐");
		}else if(signName.equals("LAST_PLAYLIST")){
			submitBack.setText("最近播放");
		}else if (signName.equals("搜索歌曲")) {
			submitBack.setText("搜索歌曲");
		}else{
			submitBack.setText("音乐馆");
		}
	}

	// 更新登录内容
	private void updateLoginText() {
		// Clears login_Load_Button so the login button works again, and restores the login prompt
		// texts.
		QPlayUtil.login_Load_Button = false;
		loginPrompt.setVisibility(View.VISIBLE);
		loginButton.setText(R.string.login_button);
		login_promptText.setText(R.string.login_prompt_text);
	}

	/**
	 * Last state passed to updateLayout, -1 before the first call; used to pair the start and end
	 * statistics events of the player layout.
	 */
	private int lastMusicState = -1;

	@Override
	public void viewWillAppear(int closeViewMode) {
		super.viewWillAppear(closeViewMode);
		WLMuManager.getInstance(mMianActivity).sendData(MainApplication.getInstance().onMuChannel(4));
		// Restarts the player statistics if the page reappears on the player layout, matching the
		// end event in viewWillDisappear.
		if(lastMusicState == 2){
			StatisticsManager.onStatisticsPageStart(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		// Syncs bar and time once so the page shows the right position before the 1 s loop next
		// runs.
		if(QPlayUtil.recordMusicPlay == 1 || QPlayUtil.prePlayYinYuan == 1){
			progressPlay.setMax(mMianActivity.getTotalTimes());
			progressPlay.setProgress(mMianActivity.getPlayPosition());
			String time = CommonUtil.formatTime(mMianActivity.getPlayPosition() * 1000);
			currentTime.setText(time);
		}
	}

	@Override
	public void viewWillDisappear(int closeViewMode) {
		super.viewWillDisappear(closeViewMode);
		if(lastMusicState == 2){
			StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
	}

	/**
	 * 切换页面显示状态
	 * @param state
	 */
	private void updateLayout(int state) {
		// Statistics start only on entering state 2 and end only on leaving it: 5 to 2 starts, 2
		// to 5 ends, 2 to 2 does neither.
		if(state == 2 && lastMusicState != 2){
			StatisticsManager.onStatisticsPageStart(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		if(state != 2 && lastMusicState == 2){
			StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_QQMusic_PlayDetailPage");
		}
		lastMusicState = state;
		switch (state) {
		case 0: // 等待页面显示
			submitlayout.setVisibility(View.VISIBLE);
			loginSuccessLayout.setVisibility(View.GONE);
			playrlayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			guan_layout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			submitgomusicstop.setVisibility(View.VISIBLE);
			submityinyuan.setVisibility(View.VISIBLE);
			submitBack.setText(R.string.qqMusic_Name);
			break;
		case 1: // 推荐登录页面或默认页面
			submitlayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.VISIBLE);
			playrlayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			guan_layout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			submitgomusicstop.setVisibility(View.VISIBLE);
			submityinyuan.setVisibility(View.VISIBLE);
			submitBack.setText(R.string.qqMusic_Name);
			break;
		case 2: // 音乐播放页面
			submitgomusicstop.setVisibility(View.GONE);
			submityinyuan.setVisibility(View.VISIBLE);
			loginSuccessLayout.setVisibility(View.GONE);
			playrlayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			guan_layout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			break;
		case 3:// 下载音乐页面
			submitgomusicstop.setVisibility(View.GONE);
			submityinyuan.setVisibility(View.GONE);
			submitBack.setText(R.string.qqMusic_Name);
			submitlayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playrlayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			guan_layout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			break;
		case 4:// 登录音乐页面
			submitgomusicstop.setVisibility(View.GONE);
			submityinyuan.setVisibility(View.GONE);
			submitBack.setText(R.string.like);
			submitlayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playrlayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			guan_layout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			break;
		case 5:// 音乐馆
			submitgomusicstop.setVisibility(View.VISIBLE);
			submityinyuan.setVisibility(View.VISIBLE);
			submitBack.setText(R.string.music_hall);
			submitlayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playrlayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			guan_layout.setVisibility(View.VISIBLE);
			searchFailLayout.setVisibility(View.GONE);
			// Opening the hall marks it open so that back from the player returns here instead of
			// the recommended layout.
			QPlayUtil.isOpenGuanPage = true;
			break;
		case 6:// 搜索不到对应歌曲
			submitlayout.setVisibility(View.GONE);
			loginSuccessLayout.setVisibility(View.GONE);
			playrlayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
			guan_layout.setVisibility(View.INVISIBLE);
			searchFailLayout.setVisibility(View.VISIBLE);
			submitgomusicstop.setVisibility(View.GONE);
			submityinyuan.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Puts the arrows and indicator into the first-page state; the right arrow is the only
	 * clickable one.
	 */
	private void set() {
		musicguan_left.setBackgroundResource(R.drawable.qplay_qqmusic_ic_done);
		musicguan_right.setBackgroundResource(R.drawable.qplay_qqmusic_ic_ntwo);
		musicguan_right.setClickable(true);
		musicguan_left.setClickable(false);
		musicguan_yeshu.setText("1/2");
	}

	private void setItemWidth() {
		// Each tile gets the computed width and keeps its current height.
		remusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				remusic.getLayoutParams().height));
		newmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				newmusic.getLayoutParams().height));
		netmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				netmusic.getLayoutParams().height));
		kmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				kmusic.getLayoutParams().height));
		neidimusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				neidimusic.getLayoutParams().height));
		hongkmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				hongkmusic.getLayoutParams().height));
		shangganmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				shangganmusic.getLayoutParams().height));
		jingdianmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				jingdianmusic.getLayoutParams().height));
		djmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				djmusic.getLayoutParams().height));
		netliuxmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				netliuxmusic.getLayoutParams().height));
		ktvmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				ktvmusic.getLayoutParams().height));
		dypmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				dypmusic.getLayoutParams().height));
		yrysmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				yrysmusic.getLayoutParams().height));
		regmusic.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				regmusic.getLayoutParams().height));
	}
	
	public void stopDialog(){
		// On page 1 the overlay is closed by message code 50 to that page; the local overlay is
		// hidden as well.
		if(mMianActivity.getCurrentPagePosition() == 1){
			mMianActivity.sendToPage(1, 50, null);
		}
		if(mLoadingDialog != null && mLoadingDialog.getVisibility() == View.VISIBLE){
			mLoadingDialog.setVisibility(View.GONE);
		}
	}
	
	// 设置默认推荐音乐
	private void setPlayMusic(String id){
		// Without network the hall marker is cleared and nothing is requested; otherwise
		// isMusicGuanPage tells signPage and UpdateListData that the request came from the hall.
		if(!aif.checkNetworkState()){
			mMianActivity.showAlert(R.string.moblie_app_weaknetwork_layout_text);
			QPlayUtil.isOpenGuanPage = false;
		}else{
			if(!id.equals(QPlayUtil.sign_Final_Name)){
				showDialog();
			}
			QPlayUtil.isMusicGuanPage = true;
			signPage(id);
		}
	}
	
	// 页面点击返回键返回不同的页面
	private void pageAllBack() {
		// Checked in this order so the first visible layout decides: the base layouts leave the
		// page, the player returns to the hall or the recommended layout, and the login, search
		// failure and hall layouts return to the recommended one.
		if (submitlayout.getVisibility() == View.VISIBLE
				|| loginSuccessLayout.getVisibility() == View.VISIBLE
				|| downloadLayout.getVisibility() == View.VISIBLE) {
			backMainPage();
		} else if (playrlayout.getVisibility() == View.VISIBLE) {
			if(QPlayUtil.isOpenGuanPage){
				updateLayout(5);
			}else{
				updateLayout(1);
			}
		} else if (loginLayout.getVisibility() == View.VISIBLE
				|| searchFailLayout.getVisibility() == View.VISIBLE) {
			updateLayout(1);
		} else if (guan_layout.getVisibility() == View.VISIBLE) {
			QPlayUtil.isOpenGuanPage = false;
			updateLayout(1);
		}
	}
	
	/**
	 * 刷新正在显示的歌曲列表弹框
	 */
	private void refreshMusicDialog(){
		// Refreshes only a dialog that exists and is showing.
		MusicDialog musicDialog = QPlayUtil.musicDialog;
		if(musicDialog != null && musicDialog.isShowing()){
			musicDialog.refreshData(null);
		}
	}
	private void showDialog() {
		// Progress is zeroed first, then the loading indicator goes to page 1 through code 49 or
		// to this page's own overlay when this page (10016) is current.
		if(progressPlay != null && currentTime != null){
			String time = CommonUtil.formatTime(0);
			currentTime.setText(time);
			progressPlay.setProgress(0);
		}
		if(mMianActivity.getCurrentPagePosition() == 1){
			mMianActivity.sendToPage(1, 49, null);
		}else if(mMianActivity.getCurrentPagePosition() == 10016){
			if(mLoadingDialog != null && mLoadingDialog.getVisibility() == View.GONE){
				mLoadingDialog.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Reposts itself before doing work, so one start keeps it running every TIME ms even after an
	 * exception, until destroyMusicProgressThread removes it; the bar updates only in state 3.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try{
					mHandler.postDelayed(this, TIME);
					if(mMianActivity.getPlayState() == 3){
						progressPlay.setMax(mMianActivity.getTotalTimes());
						progressPlay.setProgress(mMianActivity.getPlayPosition());
						String time = CommonUtil.formatTime(mMianActivity.getPlayPosition() * 1000);
						currentTime.setText(time);
					}
					
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println("exception...");
			}
		}
	};
	/**
	 * Queues the first run after TIME ms.
	 */
	private void startMusicProgress(){
		if(mHandler != null){
			mHandler.postDelayed(runnable, TIME);
		}
	}
	/**
	 * removeCallbacks drops every pending post of this runnable, which ends the loop.
	 */
	private void destroyMusicProgressThread(){
		if(mHandler != null){
			mHandler.removeCallbacks(runnable);
		}
	}
	
	@Override
	public void viewDidDisappear(int closeViewMode) {
		super.viewDidDisappear(closeViewMode);
		// The progress loop stops whenever the page disappears; onResume or link up starts it
		// again.
		destroyMusicProgressThread();
	}
	
	private void startMusicPcmThread(){
		//pcm播放
		if(mMianActivity.getPlayExitFlagState()){
			mMianActivity.setHandler(mHandler);
			mMianActivity.setPlayExitFlagState(false);
			mMianActivity.startPaly();
		}
	}
	/**
	 * 继续播放
	 * 根据用户点击暂停按钮来判断是否继续播放
	 */
	private void continuePlaySong(){
		// Resumes only when not already playing, not paused by the user, and neither of the two
		// other player flags on MainApplication is set.
		if((mMianActivity.getPlayState() != 3) && (!QPlayUtil.userManualClickPause)
				&& !MainApplication.getInstance().isCloseKWMusic && !MainApplication.isKwPlay){
			mMianActivity.play();
		}
	}

	private void allowPlay() {
		// Ends loading, shows the play image and sends code 20 to page 1 before any error dialog.
		QPlayUtil.isRequestSuccess = true;
		stopDialog();
		startsong.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
		mMianActivity.sendToPage(1, 20, null);
	}
	/**
	 * 显示错误弹框
	 * 
	 * @param dialogType
	 */
	private void showErrorDialog(int dialogType) {
		allowPlay();
		// Type 109 queues dialog 47 and 113 queues dialog 48; other types only run allowPlay.
		switch (dialogType) {
		case 109:
			PopDialogManager.getInstance(mMianActivity).addDialogID(47);
			break;
		case 113:
			PopDialogManager.getInstance(mMianActivity).addDialogID(48);
			break;
		}
	}
	
	private void hideFooterView() {
		// Only a continuation page refreshes the dialog, which the song list footer belongs to.
		if(playList != null && playList.PageIndex != 0){
			QPlayUtil.musicDialog.refreshData(null);
		}
	}
}
