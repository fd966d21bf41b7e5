/*
 * Hosts the launcher's main screen and routes work between the phone-side pages, the head unit
 * link and several background services. Lifecycle callbacks register receivers and content
 * observers, start the link and update service, and bind the QPlay service. onDestroy tears all of
 * this down and then ends the process. Location fixes drive weather requests, traffic-map image
 * URLs and local-area updates, with flags and delayed Handler messages throttling repeats. JSON
 * commands arrive from broadcasts, from the head unit data channel and from voice recognition, and
 * become page switches, sendToPage calls or channel messages back to the head unit. Much of the
 * state sits in static Configs and MainApplication fields shared with other classes, so the order
 * in which those flags are set and read matters.
 */
package com.ellaza.meldeza.launcher;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.android.tools.LogUtil;
import com.ellaza.mobstat.MobstatInterface;
import com.ellaza.meldeza.launcher.bean.AppData;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.control.MainController;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.InitManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.provider.TodayLimtNumProvider;
import com.ellaza.meldeza.launcher.provider.WeatherProvider;
import com.ellaza.meldeza.launcher.receive.CommandReceive;
import com.ellaza.meldeza.launcher.receive.GeneralReceive;
import com.ellaza.meldeza.launcher.service.KillQPlayServiceNotification;
import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.ellaza.meldeza.launcher.service.QPlayService;
import com.ellaza.meldeza.launcher.service.UpdateService;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAwakeListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnRecordListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.morepage.DynamicGridUtils;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.qplaypage.MediaPlayBase;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.android.welink.bluetooth.v2.BluetoothManager;
import com.meldeza.android.welink.bluetooth.v2.WLBluetoothMuListener;
import com.meldeza.android.welink.control.WelinkCode;
import com.meldeza.android.welink.landscape.api.LandscapeManager;
import com.meldeza.android.welink.muapi.WLMuHelperListener;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends AppActivity implements WLMuHelperListener, MainApplication.OnActivityListener {
    /**
     * What-code for a one-second tick on handler. Each tick adds one to
     * Configs.wechat_logout_time_stamp after a disconnect; a reconnect or onDestroy removes the
     * pending tick.
     */
    private static final int MESSAGE_AUTO_LOGOUT = 109;
	/**
	 * Registered in initReceiver and unregistered in onDestroy; public so other classes can reach
	 * the receiver instance.
	 */
	public CommandReceive mCommandReceive;
	
	private MainController mMainController;
	/**
	 * Static, so it holds across instances; onResume clears it and onPause sets it. The disconnect
	 * branch reads it through getAppIsPause to decide whether to re-arm wake-word listening.
	 */
	public  static boolean isPause = false;
	private QPlayService qPlaySerice;
	private Intent KillQPlayServiceNotificationIntent;
	/**
	 * Read on the first onResume and kept current by mBrightnessObserver; stopBrightnessTask
	 * writes this value back when the system is not in auto-brightness mode.
	 */
	public int systemBrightness;//系统亮度值
	/**
	 * Captured in onCreate before lockScreen overwrites the system timeout with Integer.MAX_VALUE;
	 * onDestroy restores it only when non-zero, so zero means the read failed and nothing is
	 * written back.
	 */
	private int systemLockScreenTime = 0;
	private BluetoothManager mBluetoothManager;
	/**
	 * Package names announced by onStartInstall, without duplicates; a later PACKAGE_ADDED for one
	 * of them takes the app-store branch instead of the white-list branch.
	 */
	private ArrayList<String> appList = new ArrayList<String>();
	/**
	 * Makes checkAppList issue its installed-apps request at most once per activity instance;
	 * refreshAppList bypasses this guard.
	 */
	private boolean isCheckApp = false;
	/**
	 * Set from the keyguard and screen checks on connect and by sendScreenType while unlinked;
	 * decides whether the head unit hears screenOff or userPresent.
	 */
	private boolean isScreenOff = false;
	public boolean mAppLifeForeground = false;
	/**
	 * Starts true and is set back to true on disconnect; onHuAppFront overwrites it with the head
	 * unit's report of whether this app is in front there.
	 */
	private boolean mCarLifeForeground = true;
	/**
	 * Lets the statistics location be reported only once: the first fix with a city extra after
	 * mobstat is initialised clears it.
	 */
	private boolean locationMobStat = true;
	/**
	 * While true, the next location fix requests weather unconditionally. A failed fetch before
	 * any weather has been shown sets it back to true, so the following fix retries.
	 */
	private boolean locationFirst = true;
	private String cityName = null;
	/**
	 * Scratch value for the city of the newest fix, compared with cityName to detect a city
	 * change.
	 */
	private String cityNameTemp = null;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Cooldown flag. While true, city changes do not trigger weather; mhandler message 1 clears it
	 * upWeatherDelayTime seconds later.
	 */
	private boolean iswaiteUpWeather = false;
	/**
	 * Seconds; every use multiplies by 1000 for the handler delay, giving a 60000 ms cooldown.
	 */
	private final int upWeatherDelayTime = 60;
	/**
	 * Seconds without a gps-provider fix before mhandler message 2 clears isHasGps; each gps fix
	 * restarts the 15000 ms timer.
	 */
	private final int waiteGpsDataTime = 15;
	/**
	 * Position of the last traffic-map request. It starts at 0,0, so the first fix is normally far
	 * enough away to pass the distance check.
	 */
	private double tmc_Longitude = 0;
	private double tmc_Latitude = 0;
	/**
	 * Position of the last gps fix forwarded by updateLocalByLocation; starting at 0,0 lets the
	 * first gps fix pass the 1000 m check in the normal case.
	 */
	private double loc_Longitude = 0;
	private double loc_Latitude = 0;
	/**
	 * Time of the last traffic-map request in ms; starting at 0 makes the first elapsed-seconds
	 * value huge, so any interval check passes.
	 */
	private long getTMCTime = 0;
	private final int TMCTimeInterval1 = 30;
	private final int TMCTimeInterval2 = 60;
	private final int TMCTimeInterval3 = 120;
	/**
	 * True while gps-provider fixes keep arriving within waiteGpsDataTime; while set, non-gps
	 * fixes no longer feed the traffic-map logic.
	 */
	private boolean isHasGps = false;
	/**
	 * When true, reSet unmutes the music stream during onDestroy; STATUS_MSG_FINISH_REPLY clears
	 * it.
	 */
	private boolean isMsgRePly = false;

	/**
	 * Loaded from the brightness preference on the first onResume; gates startBrightnessTask and
	 * stopBrightnessTask on connect, resume and pause.
	 */
	public boolean isAutoChangeBrightness = true;//是否需要自动调节亮度
	/**
	 * True while a guide mask is in frameLayout; physical keys and page switches call
	 * removeGuideImage, which checks this first.
	 */
	private boolean isShowGuide = false;
	/**
	 * The mask view now shown; cleared by handler message 110 after the masks are gone.
	 */
	private View guideImage = null;
	/**
	 * Parent of the animator view, found in showGuideImage; masks are added to and removed from
	 * it.
	 */
	private FrameLayout frameLayout;
	/**
	 * Sub-item of the home page set through setMainPageCurrentItem; the guide only shows when this
	 * is 0.
	 */
	private int mainPageCurrentItem = 0;
	/**
	 * Layouts shown in sequence by addGuideImage; the array index doubles as the mask id passed to
	 * the click handler.
	 */
	private int[] guideResourceIdArr;
	/**
	 * One named background thread, so asynGetMoreData runs off the main thread and never overlaps
	 * itself; onDestroy calls shutdownNow on it.
	 */
	private ExecutorService singleTaskExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "welinklauncher_MainActivity_singleTaskExecutor");
		}
	});

    /**
     * The three listeners below receive every record-channel byte buffer from
     * onReceiveRecordDataChanncel; any left null is skipped.
     */
    private OnAwakeListener onAwakeListener;
    private OnRecordListener onRecordListener;
    private OnRecordListener onWXRecordListener;

	//系统亮度变化监听
	private ContentObserver mBrightnessObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			systemBrightness = CommonUtil.getSystemBrightness(MainActivity.this);
		}
	};

	//通话记录变化监听
	private ContentObserver mCallLogObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			sendToPage(1, 203, null);
		}
	};

	/**
	 * Created on the main thread, so the cases below run on the UI thread. Codes 1 and 2 are
	 * timeouts, 3 is deferred start-up and 4 re-arms wake-up.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Ends the weather cooldown and clears cityName, so the next fix sees an empty
				// city and requests weather at once.
				case 1://允许再次更新天气
					iswaiteUpWeather = false;
					hasUpdateWeather = false;
					cityName = null;
					break;
				case 2://GPS数据超时
					isHasGps = false;
					break;
				// Posted from the first onResume, so collection start-up and the QPlay bind run
				// after onResume returns.
				case 3:
					InitManager.getInstance(MainActivity.this).initCollection();
					bindQPlayService();
					break;
				case 4:
					// Re-arms wake-word listening only when no head unit is linked, the voice view
					// is hidden, wake-up is enabled and no call is active; cancelling first avoids
					// a second listener.
					if(!Configs.isConnectCar && !Configs.isShowAitalkView && Configs.isOpenArouse && !Configs.isTelphoneState){
						SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
						SoundRecordManager.getSoundRecordManager().awakeUp();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Starts at construction time, so the hourly same-city refresh in onLocationChanged counts
	 * from launch until the first successful response.
	 */
	private long lastUpdateWeather = System.currentTimeMillis();
	/**
	 * One hour in ms; a fix in the same city only refetches weather once this much time has passed
	 * since the last response.
	 */
	private long updateWeatherTime = 3600000L;

	/**
	 * A non-null result is parsed by resolveWeatherData. A null result tells the home page with
	 * code 219, then either allows an immediate retry when no weather has been shown yet, or
	 * starts the 60 s cooldown.
	 */
	public OnProviderListener weatherListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			if(result != null){
				lastUpdateWeather = System.currentTimeMillis();
				resolveWeatherData(result.getResponseStr());
			}else{
				sendToPage(1, 219, null);
				if(!hasWeather){
					locationFirst = true;
					hasUpdateWeather = false;
				}else{
					iswaiteUpWeather = true;
					mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
				}
			}
		}

		@Override
		public void onReadResponse(int code, int value) {

		}
	};

	/**
	 * Only request code 16 with responseCode 0 is handled: a non-null reason string goes to the
	 * controller's app JSON parser, and Configs.isAppStoreRequest records that the response
	 * arrived.
	 */
	private OnProviderListener mAppsListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			if(responseCode == 0 && result != null){
				switch (requestCode) {
					case 16:
						String reason = result.getReason();
						if(reason != null && mMainController != null){
							mMainController.resolveAppJson(reason);
							Configs.isAppStoreRequest = true;
						}
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void onReadResponse(int code, int value) {

		}
	};

	//今日限号
	public OnProviderListener todayLimtNumListener = new OnProviderListener() {
		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			if(result != null && result.getResponseStr() != null){
				String[] weatherArr = result.getResponseStr().split("\\|");
				if(weatherArr != null && weatherArr.length > 9){
					String limtNum = weatherArr[9];
					// A value matching the digit pattern, or any value other than the two fixed
					// tokens, goes to page code 2 as is; only those two tokens get a suffix
					// appended first.
					if(limtNum.matches("\\d\u548c\\d")){
						sendToPage(1, 2, limtNum);
					}else if(!"\u5355".equals(limtNum) && !"\u53cc".equals(limtNum)){
						sendToPage(1, 2, limtNum);
					}else{
						sendToPage(1, 2, limtNum + "\u53f7");
					}
				}
			}
		}

		@Override
		public void onReadResponse(int code, int value) {

		}
	};

	/**
	 * Separates the first onResume, which does the one-time start-up, from later resumes, which
	 * only refresh state.
	 */
	private boolean isFinishInit = false;

	/**
	 * 开始自动调节亮度
	 */
	public void startBrightnessTask(){
		// Passes 0 to CommonUtil.changeAppBrightness while the head unit is linked.
		CommonUtil.changeAppBrightness(this, 0);
	}

	/**
	 * 结束自动调节亮度
	 */
	public void stopBrightnessTask(){
		// Undoes startBrightnessTask: -1 when the system is in auto-brightness mode, otherwise the
		// cached systemBrightness.
		if(CommonUtil.isAutoBrightness(this)){
			CommonUtil.changeAppBrightness(this, -1);
		}else{
			CommonUtil.changeAppBrightness(this, systemBrightness);
		}
	}

	@Override
	public Location getMyLocation() {
		return super.getMyLocation();
	}

    /**
     * Set true only when onCarUpdateData delivers all five identity fields; the disconnect branch
     * sets it false.
     */
    public boolean hasUpdateFunction = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        GeneralReceive.setActivity(this);
		this.mAppLifeForeground = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before setContentView on the next line; Android throws if a window feature is
		// requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mMainController = new MainController(this);
		// Wake-word listening defaults to on when the preference has never been written.
		Configs.isOpenArouse = MyPreferenceManager.getInstance(this).getBoolean("isOpenArouse",true);
		initReceiver();
		// The true argument also reports changes to descendant URIs of the call log.
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,  
				true, mCallLogObserver);
		getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, mBrightnessObserver); //注册系统亮度的监听
		// Must run before lockScreen can overwrite the timeout, or the value restored in onDestroy
		// would be Integer.MAX_VALUE.
		getSystemLockScreenTime();//保存系统锁屏时间
		MainApplication.getInstance().setOnActivityListener(this);
		NetInfoUtil.initInstance(this);
		UserMsg.initUserMsg(this);
		LogUtil.sDebug = true;
		MainApplication.isAitalkTip = false;
		WmAitalkManager.getInstance(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppUtils.writeTxtToFile("=========onNewIntent======");
		if(intent.hasExtra("PAGE_POSITION")){
			int currBtn = intent.getIntExtra("PAGE_POSITION", -1);
			AppUtils.writeTxtToFile("=========onNewIntent=====PAGE_POSITION:::="+currBtn);
			// adapterMobilePhone relaunches this activity with a PAGE_POSITION extra, which
			// arrives here; 8 is the value the phone-interface key passes.
			if (currBtn != -1 && currBtn != 8)
				showPageByMuChannel(currBtn);
		}
		if(intent.hasExtra("SNAP_SCREEN")){
			int screen = intent.getIntExtra("SNAP_SCREEN", -1);
			if (screen != -1)
				mMainController.snapToScreen(screen);
		}

		super.onNewIntent(intent);
		if(intent.hasExtra("index")){
			int index = intent.getIntExtra("index", -1);
			AppUtils.writeTxtToFile("=========onNewIntent=====index:::="+index);
			if(index!=-1)
				OutRecordingManager.showPageByModel(this,index);
		}
	}

	/**
	 * 初始化广播接收器
	 */
	private void initReceiver() {
		mCommandReceive = new CommandReceive(this);
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.meldeza.action.COMMAND_SEND");
		intentFilter.addAction("com.meldeza.action.COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.NAVI_COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.MUSIC_COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.OBD_COMMAND_RESULT");
		intentFilter.addAction("com.meldeza.action.NEWS_COMMAND_RESULT");
       	intentFilter.addAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        // 1000 is IntentFilter.SYSTEM_HIGH_PRIORITY, the top priority apps are expected to use, so
        // this receiver comes early for ordered broadcasts.
        intentFilter.setPriority(1000);
		registerReceiver(mCommandReceive, intentFilter);

	}

    /**
	 * 权限内app
	 * */
	private void checkAppList(){
		// Runs once per activity; the response arrives in mAppsListener, which sets
		// Configs.isAppStoreRequest back to true.
		if(!isCheckApp){
            Configs.isAppStoreRequest = false;
			SearchProvider	provider = new SearchProvider(this);
			provider.loadInstalApps(MainApplication.allApplist);
			provider.setOnProviderListener(mAppsListener);
			isCheckApp = true;
		}
	}
	
	/**
	 * Only on home sub-page 1 with traffic drawing on. Speed is converted from m/s to km/h, and
	 * slower driving requests by distance while faster driving requests by elapsed time.
	 */
	private void updateTMCByLocation(Location location){
		if(mMainController.getPageIndex() == 1 && Configs.isDrawTMC){
			int speed = (int) (location.getSpeed() * 3.6f);//转换速度
			int distance = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), tmc_Latitude, tmc_Longitude);
			long interval = (System.currentTimeMillis() - getTMCTime) / 1000;
			// Under 40 km/h a new image needs over 50 m of movement; 40–60 km/h needs over 30 s;
			// above 60 and under 80 needs over 60 s; 80 and up needs over 120 s. Example: 20 m/s
			// is 72 km/h, so 61 s since the last request triggers one.
			if(speed < 40 && distance > 50){
				getLoctionTMC(location);
			}else if(speed >= 40 && 60 >= speed){
				if(interval > 30)
					getLoctionTMC(location);
			}else if(speed > 60 && speed < 80){
				if(interval > 60)
					getLoctionTMC(location);
			}else if(speed >= 80 && interval > 120){
				getLoctionTMC(location);
			}
		}
	}
	
	/**
	 * gps fixes go to the home page (code 47) only after moving at least 1000 m from the last
	 * forwarded gps fix; every fix from another provider is forwarded. The caller has already
	 * checked getExtras for null.
	 */
	private void updateLocalByLocation(Location location){
		if("gps".equals(location.getProvider())){
			int distance = (int) CommonUtil.getDistance(location.getLatitude(), location.getLongitude(), loc_Latitude, loc_Longitude);
			if(distance >= 1000){//超过1公里才更新
				AppUtils.writeTxtToFile("LOGupdateLocalByLocation: " + location.getProvider() + " " + location.getLatitude() + " " + location.getLongitude());
				loc_Longitude = location.getLongitude();
				loc_Latitude = location.getLatitude();
				sendToPage(1, 47, location);
			}
		}else{
			AppUtils.writeTxtToFile("LOGupdateLocalByLocation: " + location.getProvider() + " " + location.getExtras().getString("address"));
			sendToPage(1, 47, location);
		}
	}
	
	@Override
	public boolean isUseLocation() {
		return true;
	}

	/**
	 * Fixes without extras are dropped entirely, because city and address are read from the
	 * extras. Navigation and recording managers always get the fix first.
	 */
	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		if(location != null && location.getExtras() != null){
			//当前位置同步到导航控制器
			NaviManager.getNaviManager().setLocation(location);
            SoundRecordManager.getSoundRecordManager().setLocation(location);
			//天气信息变化
			if(locationFirst){
				if(!TextUtils.isEmpty(location.getExtras().getString("city")))
					cityName = location.getExtras().getString("city");
				updateWeather(location);
				locationFirst = false;
			}else{
				// Later fixes re-check weather only after a weather has been shown and outside the
				// cooldown. The same city refreshes after an hour; a new city, or no stored city,
				// refreshes now.
				if(hasWeather && !iswaiteUpWeather){
					cityNameTemp = location.getExtras().getString("city");
					if(!TextUtils.isEmpty(cityNameTemp)){
						if(!TextUtils.isEmpty(cityName) && cityName.equals(cityNameTemp)){
							if((System.currentTimeMillis() - lastUpdateWeather) > updateWeatherTime){
								cityName = cityNameTemp;
								hasUpdateWeather = false;
								updateWeather(location);
							}
						}else{
							cityName = cityNameTemp;
							hasUpdateWeather = false;
							updateWeather(location);
						}
					}
				}
			}
			//统计定位信息变化
			if(locationMobStat && MainApplication.isInitMobstat){
				if(location.getExtras().containsKey("city")){
					double lat = location.getLatitude();
					double lon = location.getLongitude();
					double accuracy = location.getAccuracy();
					double altitude = location.getAltitude();
					long location_time = location.getTime();
					String city = location.getExtras().getString("city");
					MapbarMobStat.setLocationInfo(lat, lon, accuracy, altitude, location_time, city);
					locationMobStat = false;
				}
			}
			//TMC变化
			if(isHasGps){
				if("gps".equals(location.getProvider())){
					isHasGps = true;
					mhandler.removeMessages(2);
					mhandler.sendEmptyMessageDelayed(2, waiteGpsDataTime * 1000);
					updateTMCByLocation(location);
				}
			}else{
				if("gps".equals(location.getProvider())){
					isHasGps = true;
					mhandler.removeMessages(2);
					mhandler.sendEmptyMessageDelayed(2, waiteGpsDataTime * 1000);
				}
				updateTMCByLocation(location);
			}
			updateLocalByLocation(location);
		}
	}

	//获取地图定位实时路况
	private void getLoctionTMC(Location location){
		if(CommonUtil.isNetworkAvailable(this)){
			StringBuffer url = new StringBuffer("https://staticmap.example/client/staticmap02/meldeZa");
			url.append("?center=" + location.getLongitude() + "," + location.getLatitude());
			float bear = location.getBearing();
			String bearstr = "N";
			// Bearing becomes a compass letter with each sector centred on its point. Example:
			// 300° gives W and 330° gives N.
			if(bear >= 315 || bear < 45){
				bearstr = "N";
			}else if(bear >= 45 && bear < 135){
				bearstr = "E";
			}else if(bear >= 135 && bear < 225){
				bearstr = "S";
			}else if(bear >= 225 && bear < 315){
				bearstr = "W";
			}
			tmc_Longitude = location.getLongitude();
			tmc_Latitude = location.getLatitude();
			getTMCTime = System.currentTimeMillis();
			// Speed is sent truncated to whole km/h, the same conversion updateTMCByLocation uses.
			url.append("&flag=" + 5).append("&direction=" + bearstr).append("&speed=" + (int) (location.getSpeed() * 3.6f)).append("&ak=" + "YOUR_API_KEY");
			String imgUrl = url.toString();
			if(!TextUtils.isEmpty(imgUrl))
				sendToPage(1, 10, imgUrl);
		}
	}
	
	/**
	 * In-flight guard: set before each weather request. Failure paths, the cooldown message and
	 * city changes clear it.
	 */
	private boolean hasUpdateWeather = false; 
	/**
	 * Every assignment in this class sets it true, once a weather result with a location is sent
	 * to the home page; it chooses between retrying at once and the 60 s cooldown.
	 */
	private boolean hasWeather = false;
	private void updateWeather(Location location){
		// The daily forecast is requested for the fix position; the result arrives in
		// weatherListener.
		if(!hasUpdateWeather && CommonUtil.isNetworkAvailable(this)){
			hasUpdateWeather = true;
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			String periodType = "daily";
			WeatherProvider mWeatherProvider = new WeatherProvider(this);
			mWeatherProvider.setOnProviderListener(weatherListener);
			mWeatherProvider.getWeatherData(periodType, longitude, latitude);
		}
	}
	
	/**
	 * Parses a broadcast command envelope (command, method, extData) and dispatches on method. The
	 * whole body sits in one catch, so malformed JSON is printed and dropped.
	 */
	public void onCommandReceive(String data,boolean isSuperCommand) {
		if(!TextUtils.isEmpty(data)){
			try{
				JSONObject obj = new JSONObject(data);
				if(obj.has("command")){
					obj = obj.getJSONObject("command");
					if(obj.has("method")){
						String method = obj.getString("method");
						if (method.equals("updateWeather")){
							
						}else if(method.equals("onDiscernResult")){
							// Voice recognition results. Most listed indices act and return; index
							// 77 has no return and so also forwards the command. Indices not
							// listed, and results without an index, go to the current page as a
							// CommandInfo.
							if (mMainController != null) {
								if(obj.has("extData")){
									obj = obj.getJSONObject("extData");
									if(obj.has("index")){
										int index = obj.getInt("index");
										if(index == 26){
                                            sendToPage(1,23,null);
											return;
										}else if(index == 27){
                                            sendToPage(1,22,null);
											return;
										}else if(index == 8){
                                            sendToPage(1,24,null);
											return;
										}else if(index == 65){
											// Index 65 jumps to the home page first if it is not
											// current, then sends code 3.
											if(getCurrentPagePosition() != 1){
												showJumpFirstPage(getMainPosition(), 1, null, null, null);
											}
                                            sendToPage(1,3,null);
											return;
										}else if(index == 66 || index == 50001){
											
											Message msg = new Message();
											msg.what = 107;
											msg.arg1 = index;
											handler.sendMessageDelayed(msg, 1000);
											
											return;
										}else if(index == 67){
											handler.sendEmptyMessageDelayed(108,1000);
											return;
										}else if(index == 68){
											sendToPage(1,30,null);
											return;
										}else if(index == 77){
											sendToPage(1,30,null);
										}else if(index == 72){
											String packageName = getPackageName();
											if (!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(packageName,true)) {
												Intent service = new Intent(MainActivity.this, PageChangedService.class);
												service.putExtra("PAGE_POSITION",3);
												service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startService(service);
											}else{
												showPageByMuChannel(3);
											}
                                            sendMuChannelByViewPos(3);
											return;
										}else if(index == 4){
                                            // Page position 10004 maps to head unit channel 2 in
                                            // sendMuChannelByViewPos; the home view then snaps to
                                            // sub-screen 0.
                                            sendMuChannelByViewPos(10004);
                                            mMainController.snapToScreen(0);
											return ;
                                        }
									}
									// Fallback: extData becomes the command payload for the
									// current page's own onCommandReceive, or is dropped when no
									// page is showing.
									CommandInfo ci = new CommandInfo();
									ci.setMethod(method);
									ci.setExtData(obj);
									PageObject page = getCurrentPageObj();
									if (page!=null) {
										page.getPage().onCommandReceive(ci);
									}
								}
							}

						}else if(method.equals("onStartSpeek")){
						
							if (mMainController != null) {
								mMainController.onStartSpeek();
							}
						
						}else if(method.equals("onStartDiscern")){
							
							if (mMainController != null) {
								mMainController.onStartDiscern();
							}
							
						}else if(method.equals("notifyGpsInfo")){
							if (mMainController != null) {
								if(obj.has("extData")){
									obj = obj.getJSONObject("extData");
									Location loc=new Location("gps");
									loc.setLongitude(obj.getDouble("longitude"));
									loc.setLatitude(obj.getDouble("latitude"));
									loc.setTime(obj.getLong("time"));
									loc.setSpeed((float) obj.getDouble("speed"));
									loc.setBearing((float) obj.getDouble("bearing"));
								}
							}
						}else if(method.equals("updateRouteTmc")){
							if (mMainController != null) {
								if(obj.has("extData")){
									obj = obj.getJSONObject("extData");
									String text = obj.getString("text");
									String url = obj.getString("icon");
									String[] result = new String[2];
									result[0] = text;
									result[1] = url;
									Message msg = handler.obtainMessage();
									msg.arg1 = 10;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							}
						}else if(method.equals("playsoundbegin")||method.equals("playsoundend")){
							
						}else if("installApplication".equalsIgnoreCase(method)){
							if(!obj.isNull("extData")){
								obj = obj.getJSONObject("extData");
								if(!obj.isNull("appList")){
									try{
										JSONArray jsonArr = obj.getJSONArray("appList");
										if(jsonArr!=null && jsonArr.length()!=0){
											for (int i = 0; i < jsonArr.length(); i++) {
												AppInfo appInfo  = new AppInfo();
												JSONObject json = jsonArr.getJSONObject(i);
												if(!json.isNull("packagename"))
												appInfo.setPackageName(json.getString("packagename"));
												//剔除launcher本身和导航互联app
												if (appInfo.getPackageName().equalsIgnoreCase(getPackageName())||
														appInfo.getPackageName().equalsIgnoreCase("com.ellaza.android.carnavi")||
														appInfo.getPackageName().equalsIgnoreCase("com.meldeza.welink.aitalk")||
														appInfo.getPackageName().equalsIgnoreCase("cn.kuwo.kwmusiccar")||
														appInfo.getPackageName().equalsIgnoreCase("com.meldeza.welink.appstore")) {
													continue;
												}
												appInfo.setAppStore(true);  
												appInfo = DynamicGridUtils.sortAppInfo(getApplicationContext(), appInfo);
												// On pages 5 and 10006 a flag tells the "more" grid
												// to pick up the addition; page 10006 also gets the
												// entry in Configs.finalList directly.
												if (getCurrentPagePosition() == 5 || getCurrentPagePosition() == 10006) {
													Configs.isAddAppMore = true;
												}
												MainApplication.saveAppList.add(appInfo);
												if (getCurrentPagePosition() == 10006) {
													Configs.finalList.add(appInfo);
												}
												File file = new File(getFilesDir(), "appList");
												DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), file);
											}
										}
									}catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}	
						}else if("onStartInstall".equalsIgnoreCase(method)){
							if(!obj.isNull("extData")){
								obj = obj.getJSONObject("extData");
								if(!obj.isNull("app")){
									try{
										JSONObject json = obj.getJSONObject("app");
										if(!json.isNull("packagename")){
											String packageName = json.getString("packagename");
											//剔除launcher本身和导航互联app
											if(packageName.equals(getPackageName()) || packageName.equals("com.ellaza.android.carnavi")||packageName.equals("cn.kuwo.kwmusiccar")||packageName.equals("com.meldeza.welink.appstore")){
												LandscapeManager.getInstance().disableLockLandscape(this);
											}else{
												if(appList != null && !appList.contains(packageName)){
													appList.add(packageName);
												}
											}
											
										}
										
									}catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}			
						}else if("PACKAGE_REMOVED".equalsIgnoreCase(method)){
							if(!obj.isNull("extData")){
								obj = obj.getJSONObject("extData");
								if(!obj.isNull("packageName")){
									String packageName = obj.getString("packageName");
									List<AppInfo> savelist = new ArrayList<AppInfo>(MainApplication.saveAppList);
									List<AppInfo> alllist = new ArrayList<AppInfo>(MainApplication.mobileappList);
									AppInfo appInfo = new  AppInfo();
									appInfo.setPackageName(packageName);
									// Matching is case-insensitive. A match in saveAppList
									// replaces the placeholder appInfo, so its app-store flag
									// decides whether the second pass over the phone-app list
									// runs.
									for (AppInfo info : savelist) {
										if (packageName.equalsIgnoreCase(info.getPackageName())) {
											appInfo = info;
											MainApplication.saveAppList.remove(info);
											if (!info.isAppStore()) {
												MainApplication.mobileappList.remove(info); 
												if (getCurrentPagePosition() == 10005) {
													Configs.isRemoveAppMoile = true;
												}
											}
											
											if (getCurrentPagePosition() == 5 || getCurrentPagePosition() == 10006) {
												Configs.isRemoveAppMore = true;
											}
											if (Configs.finalList!=null&&Configs.finalList.size()>0) {
												Configs.finalList.remove(info);
											}
											File file = new File(getFilesDir(), "appList");
											DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), file);
											
										}
									}
									// Non-app-store removals are also cleared from mobileappList
									// by name, then Configs.isMobileApp is recomputed from what is
									// left.
									if (!appInfo.isAppStore()) {
										for (AppInfo info : alllist) {
											if (info.getPackageName().equalsIgnoreCase(appInfo.getPackageName())) {
												MainApplication.mobileappList.remove(info);
											    if (getCurrentPagePosition() == 10005) {
													Configs.isRemoveAppMoile = true;
												}
											}
										}
										if (MainApplication.mobileappList.size()>0) {
											Configs.isMobileApp = true;
										}else{
											Configs.isMobileApp = false;
										}
										
									}
								}
							}
						}else if("PACKAGE_ADDED".equalsIgnoreCase(method)){
							if(!obj.isNull("extData")){
								obj = obj.getJSONObject("extData");
								if(!obj.isNull("packageName")){
									String packageName = obj.getString("packageName");
									if(!TextUtils.isEmpty(packageName)){
										AppInfo appInfo  = new AppInfo();
										appInfo.setPackageName(packageName);
										if(appList != null && appList.size() != 0 && appList.contains(packageName)){
											//黑名单校验
											List<AppInfo> blackList = DynamicGridUtils.String2SceneList(DynamicGridUtils.toString(new File(getFilesDir(),"blacklist")));
											if(blackList != null && blackList.size() != 0){
												for (int i = 0; i < blackList.size(); i++) {
													if(blackList.get(i).getPackageName().equals(packageName)){
														return;
													}
												}
											}

											appInfo.setAppStore(true);
											appInfo = DynamicGridUtils.sortAppInfo(getApplicationContext(), appInfo);
											if (getCurrentPagePosition() == 5 || getCurrentPagePosition() == 10006) {
												Configs.isAddAppMore = true;
											}
											// Only entries whose name sortAppInfo resolved are
											// kept; the file is rewritten regardless.
											if (!TextUtils.isEmpty(appInfo.getName())) {
												MainApplication.saveAppList.add(appInfo);
											}
											if (getCurrentPagePosition() == 10006 && !TextUtils.isEmpty(appInfo.getName())) {
												Configs.finalList.add(appInfo);
											}
											File file = new File(getFilesDir(), "appList");
											DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), file);
										}else{
											//剔除launcher本身和导航互联app
											if (!packageName.equals(getPackageName()) && !packageName.equals("com.ellaza.android.carnavi")&&!packageName.equals("cn.kuwo.kwmusiccar")&&!packageName.equals("com.meldeza.welink.appstore")) {
												appInfo = DynamicGridUtils.sortAppInfo(getApplicationContext(), appInfo);
												// White-listed phone apps go to index 0, so the
												// newest install shows first. The isMobileApp flag
												// is only recomputed when a white list exists.
												if (Configs.whiteListSave!=null&&Configs.whiteListSave.size()!=0) {
													for (int i = 0; i < Configs.whiteListSave.size(); i++) {
														if (appInfo.getPackageName().equals(Configs.whiteListSave.get(i).getPackageName())) {
															if (!TextUtils.isEmpty(appInfo.getName())) {
																MainApplication.mobileappList.add(0, appInfo);
															}
															
														}
													}
													if (MainApplication.mobileappList.size()>0) {
														Configs.isMobileApp = true;
													}else{
														Configs.isMobileApp = false;
													}
												}
												if (getCurrentPagePosition() == 10005) {
													Configs.isAddAppMoile = true;
												}
											}
											
										}
									}
								}
							}
								
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a WeatherInfo from currentWeather, forecast entries (each with an indices map of type
	 * to level) and location.adminname. It may start the today-limit request, then delivers the
	 * result and updates city and cooldown state.
	 */
	public void resolveWeatherData(String weatherData){
		if(mMainController != null && !TextUtils.isEmpty(weatherData)){
			try{
				JSONObject obj = new JSONObject(weatherData);
				if(obj.has("currentWeather")){
					JSONObject subObj = obj.getJSONObject("currentWeather");
					WeatherInfo wi = jsonToWeatherObj(subObj);
					if(obj.has("forecast")){
						ArrayList<WeatherInfo> weatherList = new ArrayList<WeatherInfo>();
						JSONArray arrObjs = obj.getJSONArray("forecast");
						int len = arrObjs.length();
						for(int i = 0; i < len; i++){
							WeatherInfo weatherItem = jsonToWeatherObj(arrObjs.getJSONObject(i));
							// 在这获取天气的各项指数
							HashMap<Integer,Integer> airMap =new HashMap<Integer,Integer>();
							// Every forecast entry must carry an indices array; a missing one
							// throws JSONException and the catch drops the whole response.
							JSONArray arrObjss = arrObjs.getJSONObject(i).getJSONArray("indices");
							    for (int j = 0; j < arrObjss.length(); j++) {
								airMap.put(arrObjss.getJSONObject(j).getInt("type"), 
										  arrObjss.getJSONObject(j).getInt("level"));
							}
							if (weatherItem != null) {
								weatherItem.setAirMap(airMap);
							}
							if(weatherItem!=null)
								weatherList.add(weatherItem);
						}
						wi.setWeatherList(weatherList);
					}
					if(obj.has("location")){
						JSONObject locObj =obj.getJSONObject("location");
						wi.setLocation(locObj.getString("adminname"));
					}
					//限号
					if(obj.has("publishDate")){
						wi.setPublishDate(obj.getString("publishDate"));
						if(obj.getString("publishDate") != null){
							TodayLimtNumProvider todayLimtNumProvider = new TodayLimtNumProvider(this);
							todayLimtNumProvider.setOnProviderListener(todayLimtNumListener);
							todayLimtNumProvider.getTodayLimtNumData(wi.getLocation());
						}
					}
					// A named location is always delivered (code 1). A city other than the stored
					// one still starts the cooldown: stored "A" and response "B" shows B's
					// weather, and city checks pause for 60 s.
					if(!TextUtils.isEmpty(wi.getLocation())){
						if(TextUtils.isEmpty(cityName)){
							cityName = wi.getLocation();
						}else if(!wi.getLocation().equals(cityName)){
							iswaiteUpWeather = true;
							mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
						}
						hasWeather = true;
						sendToPage(1, 1, wi);
					}else if(hasWeather){
						iswaiteUpWeather = true;
						mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
					}else{
						locationFirst = true;
						hasUpdateWeather = false;
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else if(!hasWeather){
			locationFirst = true;
			hasUpdateWeather = false;
		}else{
			iswaiteUpWeather = true;
			mhandler.sendEmptyMessageDelayed(1, upWeatherDelayTime * 1000);
		}
	}
	
	/**
	 * Copies only the keys present. getString also turns numeric JSON values into strings. Any
	 * exception gives null, which callers skip or, for the current weather, use as is.
	 */
	private WeatherInfo jsonToWeatherObj(JSONObject obj){
		WeatherInfo info = null;
		try{
			info = new WeatherInfo();
			if(obj.has("temperature"))
				info.setTemperature(obj.getString("temperature"));
			if(obj.has("time"))
				info.setTime(obj.getString("time"));
			if(obj.has("weather"))
				info.setWeatherIcon(obj.getString("weather"));
			if(obj.has("windDirection"))
				info.setWindDirection(obj.getString("windDirection"));
			if(obj.has("windPower"))
				info.setWindPower(obj.getString("windPower"));
		}catch(Exception e){
            info = null;
        }
		return info;
	}
	
	@Override
	public PageObject createPage(int index) {
		
		// Page construction is left to MainController, which maps page indices to page objects.
		return mMainController.createPage(index);
	}

	@Override
	public int getAnimatorResId() {
		return R.id.animator;
	}

	/**
	 * Position 1 is the home page; showJumpFirstPage and the key handlers use it as the main
	 * target.
	 */
	@Override
	public int getMainPosition() {
		
		return 1;
	}

	/**
	 * 20001 is also the position showPageByMuChannel uses for the navigation page.
	 */
	@Override
	public int getOutPosition() {
		return 20001;
	}

	@Override
	public int getNonePositioin() {
		return -1;
	}

	@Override
	public int getViewNoneFlag() {
		return -1;
	}

	/**
	 * Called when a page finishes initialising; the page index goes straight to the controller's
	 * resume hook.
	 */
	@Override
	public void onFinishedInit(int pageIndex) {
		
		mMainController.onResume(pageIndex);
	}
	
	/**
	 * 发送给手机aitalk模块名
	 */
	public void sendAitalkModuleName(final String method,final boolean isClean) {
		String commandData = null;
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("moduleName", "MeldeZaAitalk");
			jObj.put("version", 0);
			JSONObject jComd = new JSONObject();
			jComd.put("method", method);
			
			JSONObject extData = new JSONObject();
            extData.put("name", "MeldeZaHome");  
            extData.put("cleanFlag", isClean);
            extData.put("flag", 0);
            jComd.put("extData", extData);
            jObj.put("command", jComd);
			commandData = jObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendBroadcast(intent);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mMainController != null){
			// Page 10014 is told with code 305 each time its window regains focus, for example
			// after a dialog closes.
			if(getCurrentPagePosition() == 10014){
				if(hasFocus == true)
				sendToPage(10014, 305, null);
			}
		}
	}
	
	
	@Override
	public void onResume() {
		mMainController.onResume();
		super.onResume();
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mAppLifeForeground = true;
		// With ADB off, dialog 20 is queued. With ADB on, any showing USB dialog is dismissed and
		// its type reset to NONE.
		if(Settings.Secure.getInt(getContentResolver(),Settings.Secure.ADB_ENABLED, 0) <= 0){
			PopDialogManager.getInstance(this).addDialogID(20);
		}else{
			if(PopDialogManager.getInstance(this).getDialogType() == PopDialogManager.DialogType.UsbDialog && PopDialogManager.getInstance(this).DialogIsShowing()){
				PopDialogManager.getInstance(this).dialogDismiss();
				PopDialogManager.getInstance(this).removeDialogID();
				PopDialogManager.getInstance(this).setDialogType(PopDialogManager.DialogType.NONE);
			}
		}
		if(!Configs.isTelphoneState){
			PopDialogManager.getInstance(this).onResumeWXLocation();
		}
		isPause = false;
        // Later resumes: re-announce the current page's channel to the head unit and re-check
        // queued dialogs, unless the guide or another dialog is up.
        if (isFinishInit) {
        	sendMuChannelByViewPos(getCurrentPagePosition());
        	if(!isShowGuide && !PopDialogManager.getInstance(this).DialogIsShowing()){
        		PopDialogManager.getInstance(this).refreshDialog();//刷新检查弹出框
        	}
        	sendToPage(1, 17, null);
        }
		// First resume only: queue the no-network dialog, cache brightness settings and offer to
		// continue navigation to the last destination if one was stored.
		if (!isFinishInit) {
			if(!checkNetworkState()){
				PopDialogManager.getInstance(this).addDialogID(2);
			}
			systemBrightness = CommonUtil.getSystemBrightness(this);//获取手机当前亮度
			isAutoChangeBrightness = MyPreferenceManager.getInstance(this).getBrightnessShow();
			Poi poi = OutCallNaviManager.getLastHistoryDes();
            if (poi != null) {
				setContinuteNav(this,poi);
            }
		}
		if (Configs.isConnectCar) {
			if (isAutoChangeBrightness){
				startBrightnessTask();//开始自动调节亮度
			}
		}
        // Later resumes just re-arm wake-up through mhandler message 4. The first starts the link,
        // enables Bluetooth, registers this activity as the link listener, and starts and binds
        // UpdateService.
        if (isFinishInit) {
            mhandler.sendEmptyMessage(4);
        } else {
            isFinishInit = true;
            WLMuManager.getInstance(this).startWeLink();
            WLMuManager.getInstance(this).enableBluetooth();
            WLMuManager.getInstance(this).setOnWLMuHelperListener(this);
            Intent intent = new Intent(MainActivity.this, UpdateService.class);
            intent.putExtra("isMain", true);
            startService(intent);
            bindService(intent, UpdateProcessManager.getInstance(this).connection, Context.BIND_ABOVE_CLIENT);

            // Posts start-up work (collection plus QPlay bind) to run after this resume returns,
            // then loads the app lists on the background executor.
            mhandler.sendEmptyMessage(3);
            if(Configs.isOpenArouse){
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                SoundRecordManager.getSoundRecordManager().awakeUp();
            }
            singleTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    asynGetMoreData();
                }
            });
        }


    }

    /**
     * Runs on singleTaskExecutor. On success it copies the full app list to mobileappList and
     * either seeds defaults (no saved file) or reconciles the saved list, then rewrites the file.
     */
    private void asynGetMoreData(){
        /*更多*/
        boolean isSuccess = DynamicGridUtils.getAllappList(getApplicationContext());
        if (isSuccess) {
            MainApplication.mobileappList = new ArrayList<AppInfo>(MainApplication.allApplist);
            File file = new File(getFilesDir(), "appList");
            String saveStr = DynamicGridUtils.toString(file);
            if (TextUtils.isEmpty(saveStr)) {
                Configs.haveSave=false;
                DynamicGridUtils.addCustom(getApplicationContext());
            }else{
                Configs.haveSave=true;
                DynamicGridUtils.SaveListCompareAllList(getApplicationContext(),DynamicGridUtils.String2SceneList(saveStr));
            }
            DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(MainApplication.saveAppList), file);

            // Network requests and white-list reads go back to the main thread. mobileappList was
            // set above, which getWhiteList relies on. Online with no cached white list, a fresh
            // one is requested.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (checkNetworkState()) {
                        Configs.isAppStoreRequest = false;
                        checkAppList();//请求最新的权限app列表
                        if(!getWhiteList()){
                            Configs.whiteRequestState = false;
                            requestWhiteList();//请求白名单
                        }
                    }else {
                        getWhiteList();
                    }
                }
            });
        }
    }

	
	@Override
	protected void onPause() {
		mMainController.onPause();
		super.onPause();
		isPause = true;

		if(Configs.isConnectCar){
			if (isAutoChangeBrightness){
				stopBrightnessTask();
			}
		}
		// Wake-up stays armed while linked; only unlinked pauses cancel it.
		if(!Configs.isConnectCar){
            if(Configs.isOpenArouse){
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            }
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with onStopModuleTime in onStop to time how long this screen is in front.
		StatisticsManager.onStartModuleTime(this, System.currentTimeMillis());
	}

	@Override
	protected void onStop() {
        // Stops the sender dialog before super.onStop. Portrait is locked again unless the
        // white-list lock state is held.
        SenderDialog.getInstance(MainActivity.this).stop(false);
		super.onStop();
		mAppLifeForeground = false;
		PopDialogManager.getInstance(this).onStopWXLocation();
        StatisticsManager.onStopModuleTime(this, System.currentTimeMillis());
		if(!Configs.whitelockState){
			LandscapeManager.getInstance().enableLockPortrait(this);
		}
	}

	@SuppressLint("Wakelock")
	@Override
	public void onDestroy() {
		MainApplication.isAitalkTip = false;
		handler.removeMessages(MESSAGE_AUTO_LOGOUT);
		LandscapeManager.getInstance().enableLockPortrait(this);
		MediaPlayBase.instance(this).ondestroy();
		// Link time is reported only if a connection is still open; zeroing it prevents a second
		// report.
		if (MainApplication.connectTime != 0) {
			StatisticsManager.onEvent_LinkTime_Launcher(this, System.currentTimeMillis() - MainApplication.connectTime);
			MainApplication.connectTime = 0;
		}
		QPlayAutoJNI.RequestDisconnect();
		QPlayAutoJNI.Stop();
		exitPlay();
		PopDialogManager.getInstance(this).onDestroy();
        WLMuManager.getInstance(getApplicationContext()).stopRecord();
		super.onDestroy();

		WmAitalkManager.getInstance(this).destroy();

		if (!Configs.isSettingExit) {
				WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toExitWelink(false));
		}
		AitalkManager.getInstance(this).release();
        SenderDialog.getInstance(this).release();
		DatabaseManager.getInstance(this).release();
		if (wakeLock!=null) {
			wakeLock.release();
		}
		 // Restores the timeout saved in onCreate, undoing lockScreen's Integer.MAX_VALUE.
		 if(systemLockScreenTime !=0){
			 setSystemLockScreenTime(systemLockScreenTime);
		 }
		 if(Configs.isConnectCar){
			 killOtherAPP();
		 }
		 // The home page gets code 113 before the controller reference is dropped; sendToPage
		 // after this point no longer has a controller.
		 if(mMainController!=null){
				sendToPage(1, 113, null);
				mMainController=null;
		 }
		// Wrapped because unregisterReceiver throws IllegalArgumentException if the receiver is
		// not registered.
		try {
			unregisterReceiver(mCommandReceive);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WLMuManager.getInstance(this).destroy();
        singleTaskExecutor.shutdownNow();
        reSet();

		if(MainApplication.isInitMobstat){
			InitManager.getInstance(this).killMobstat();
		}
		getContentResolver().unregisterContentObserver(mCallLogObserver);
		getContentResolver().unregisterContentObserver(mBrightnessObserver);
		stopBrightnessTask();//自动调节亮度失效

        if(QPlayUtil.qqSongAlbumIcon != null){
            QPlayUtil.qqSongAlbumIcon.recycle();
            QPlayUtil.qqSongAlbumIcon = null;
        }
        NaviManager.getNaviManager().appEndSaveNaviData();
        CarUpdateManager.getInstance(this).onDestroy();
        // If UpdateService is bound, it gets message 1 with the client reply Messenger and, when a
        // download exists, its id, URL, file, progress and resume flags, so it can carry on after
        // this process ends.
        if(UpdateProcessManager.getInstance(this).mServiceMessenger != null){
            Message msg = Message.obtain();
            msg.what = 1;
            msg.replyTo = UpdateProcessManager.getInstance(this).mClientMessenger;
            DownloadInfo info = CarUpdateManager.getInstance(this).getDownloadInfo();
            if(info != null){
                Bundle bundle = new Bundle();
                bundle.putLong("id",info.getId());
                bundle.putString("downloadUrl",info.getDownloadUrl());
                bundle.putString("fileName",info.getFileName());
                bundle.putString("fileSavePath",info.getFileSavePath());
                bundle.putLong("progress",info.getProgress());
                bundle.putLong("fileLength",info.getFileLength());
                bundle.putBoolean("autoResume",info.isAutoResume());
                bundle.putBoolean("autoRename",info.isAutoRename());
                msg.setData(bundle);
            }
            try {
                UpdateProcessManager.getInstance(this).mServiceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
		if(mBluetoothManager != null){
			mBluetoothManager.unregisterReceivers();
		}
		// Ends the process, so static state and the bound services do not outlive this activity.
		System.exit(0);
	}

    /**
     * Clears the static Configs flags and the shared app and white lists, so nothing carries over.
     * The music stream is unmuted if a message reply had muted it.
     */
    private void reSet(){
        Configs.wechat_logout_time_stamp = 0;
        Configs.isSettingExit = false ;
        Configs.isStreamMute = false;
        Configs.navi_Brocast = false;
        Configs.whitelockState = false;
        Configs.isShowWeChatQRcode = false;
        Configs.isConnectCar = false;
		if(MainApplication.allApplist != null){
			MainApplication.allApplist.clear();
			MainApplication.allApplist = null;
		}
		if(MainApplication.mobileappList != null){
			MainApplication.mobileappList.clear();
			MainApplication.mobileappList = null;
		}
		if (MainApplication.saveAppList != null) {
			MainApplication.saveAppList.clear();
			MainApplication.saveAppList = null;
		}
		if (Configs.whiteListSave != null) {
			Configs.whiteListSave.clear();
			Configs.whiteListSave = null;
		}
		if(isMsgRePly){
			AppUtils.writeTxtToFile("setStreamMute ==== false");
			((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
	}
	
	/**
	 * Initialised and reset to true here; canExit returns false once, with a toast, only when it
	 * was false, and re-arms it so the next back press exits.
	 */
	private boolean isCanExit = true;
	@Override
	public void onPageActivity() {
		isCanExit = true;
	}
	
	@Override
	public boolean canExit() {
		boolean result = true;
		if (!isCanExit){
			isCanExit = true;
			showAlert(R.string.toast_againto_exit);
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(!mMainController.onKeyDown(keyCode, event)){
			if(!WmAitalkManager.getInstance(this).onKeyDown(keyCode, event)){
				return super.onKeyDown(keyCode, event);
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On the home page, left and right D-pad keys go straight to the page object so it can
		// move between sub-screens.
		if(1 == getCurrentPagePosition() && (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()))  
			return getCurrentPageObj().getPage().dispatchKeyEvent(event);
		else
			return super.dispatchKeyEvent(event);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	    // On page 10014 any touch-down hides the soft keyboard if it is active, then the event is
	    // dispatched normally.
	    if (10014 == getCurrentPagePosition() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                View v = getWindow().peekDecorView();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
	 * 切换首页屏幕
	 * @param whichScreen
	 */
	public void snapToScreen(int whichScreen) {
		// Snaps directly when the launcher is on top of the head unit, or when the top package is
		// unknown; otherwise the home page gets code 18 with the screen number.
		String topPakageName = WLMuManager.getInstance(this).getTopAppPackageName();
		if("com.meldeza.welink.launcher".equals(topPakageName)||TextUtils.isEmpty(topPakageName)){
			mMainController.snapToScreen(whichScreen);
		}else{
			sendToPage(1, 18, whichScreen);
    	}
	}
	/**
	 * Stash for showPageByMuChannel cases 12 and 13; filled by the five-argument
	 * switchLauncherPage just before it switches.
	 */
	private String packageName;
	private String uri;
	private int index;
	/**
	 * Sends the channel for the button before any check, so the head unit updates even when no
	 * page object exists yet. The button is then mapped to a page, skipping pages that are already
	 * current.
	 */
	public void showPageByMuChannel(int btn){
		AppUtils.writeTxtToFile("====showPageByMuChannel==111111111111111:::"+btn);
		WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(btn));
		if (getCurrentPageObj()==null||getCurrentPageObj().getPage()==null) {
			return;
		}
		// Buttons 0 and 1 keep the guide mask; any other button removes it.
		if(btn != 1 && btn != 0) {
			removeGuideImage();
		}
		switch (btn) {
		case 1://首页
			if(getCurrentPagePosition() != 1){
				StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_HomePage_Launcher");
				StatisticsManager.onShowPageModuleTime(MainActivity.this,false,1006);

				if(getCurrentFocus()!= null){
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}

				showJumpFirstPage(getMainPosition(), 1, null,null,null);
			}	
			break;
		case 2://导航
			if(getCurrentPagePosition() != 20001){
				StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_HomePage_SimplifiedNavigation");
				StatisticsManager.onShowPageModuleTime(MainActivity.this,true,1003);
                showPage(-1, 20001, null, true, null, null);
			}
			break;
		case 3://打电话
			if(getCurrentPagePosition() != 3){
				StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_HomePage_Phone");
				StatisticsManager.onShowPageModuleTime(MainActivity.this,true,1000);
				showPage(-1, 3, null, true, null, null);
			}
			break;
		// recordMusicPlay picks the player: 0 or 2 opens 10017, 1 opens 10016 with FilterObj(3),
		// and 3 sends home code 25. Only 0 counts as opening local music for statistics.
		case 4://音乐
			 if (getCurrentPagePosition() != 10017 
			 && getCurrentPagePosition() != 10016) {
				 if (QPlayUtil.recordMusicPlay==0) {
					StatisticsManager.onEvent_ModuleOpen(MainActivity.this, "Local_Music");
                 }  
                 if (QPlayUtil.recordMusicPlay == 2 || QPlayUtil.recordMusicPlay == 0) {
                     StatisticsManager.onShowPageModuleTime(MainActivity.this,true,1004);
                     showPage(1, 10017, null, true, null, null);
                 }else if(QPlayUtil.recordMusicPlay == 1){
                     StatisticsManager.onShowPageModuleTime(MainActivity.this,true,1005);
                     showPage(1, 10016, new FilterObj(3), true, null, null);
                 }else if(QPlayUtil.recordMusicPlay == 3){
                     sendToPage(1,25,null);
                 }

             }
			break;
		case 5://消息
			if(getCurrentPagePosition() != 4){
				StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_HomePage_Message");
				StatisticsManager.onShowPageModuleTime(MainActivity.this,false,1006);
				showPage(-1, 4, null, true, null, null);
			}
			break;
		case 6://更多
			if(getCurrentPagePosition() != 5){ 
				// The "more" page needs either a network or a saved app list; without both, a
				// one-button dialog explains it instead.
				if (!checkNetworkState() && !Configs.haveSave) {
					PopDialogManager.getInstance(MainActivity.this).showOneButtonDialog(R.drawable.popdialog_net_program,getResources().getString(R.string.dialog_more_net),"知道了",null,false);
				}else {
					StatisticsManager.onEvent_View_OnClick(MainActivity.this, "Launcher_HomePage_More");
					StatisticsManager.onShowPageModuleTime(MainActivity.this,false,1006);
					showPage(-1, 5, null, true, null, null);
				}
				 
			}
			break;
		case 7://语音
        case 138:
			WmAitalkManager.getInstance(this).startAitalkService();
			break;
		// Button 11 relaunches this launcher through its package launch intent in a new task,
		// unless page 10016 is current.
		case 11:
			if(getCurrentPagePosition() != 10016){
				Intent in = getPackageManager().getLaunchIntentForPackage("com.meldeza.welink.launcher");
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			}
			break;
		case 12:
            AppUtils.startAppUriAndExtra(this, packageName, uri,index);
			break;
		case 13://应用商店
			AppUtils.startAppStore(this,packageName);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Maps a page position to a head unit channel number. Example: 10016 sends channel 4 and 20001
	 * sends channel 2. Unlisted positions fall back to channel 1, and any position other than 1
	 * removes the guide.
	 */
	public void sendMuChannelByViewPos(int position){
		if(position != 1){
			removeGuideImage();
		}
		switch (position) {
		case 1:
		case 10013:
		case 10014:
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
			break;
		case 3:
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(3));
			break;
		case 4:
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(5));
			break;
		case 5:
		case 10002:
		case 10005:
		case 10006:
		case 10007:
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(6));
			break;
		case 10003:
		case 10016:
		case 10017:
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(4));
			break;
		case 10004:
		case 20001:
		case 20005:
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(2));
			break;
		default:
			WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
			break;
		}
	}

	public void sendMuChannel(int tabid){
		WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(tabid));
	}

	@Override
	public void onReceiveDataChanncel(byte[] bytes, int channel) {
		if((channel == 0) && (bytes != null)){
			String result = new String(bytes);
			if(!TextUtils.isEmpty(result)){
				try {
					JSONObject obj = new JSONObject(result);
					obj = obj.getJSONObject("command");
					String method = obj.getString("method");
                    switch (method){
                        case "onCarUpdateData":
                            // isHaveNet false means the head unit lacks a network, so the phone
                            // runs the update check itself. UpdateService is first sent message 4
                            // with arg1 0 if it is bound.
                            if(obj.has("extData")) {
                                boolean isNeedCheckUpdate = false;
                                obj = obj.getJSONObject("extData");
                                if (obj.has("isHaveNet")) {
                                    isNeedCheckUpdate = !obj.getBoolean("isHaveNet");
                                }
                                if(UpdateProcessManager.getInstance(this).mServiceMessenger != null){
                                    Message msg2 = Message.obtain();
                                    msg2.what = 4;
                                    msg2.arg1 = 0;
                                    msg2.replyTo = UpdateProcessManager.getInstance(this).mClientMessenger;
                                    try {
                                        UpdateProcessManager.getInstance(this).mServiceMessenger.send(msg2);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                String packageName = "";
                                if (obj.has("packageName")) {
                                    packageName = obj.getString("packageName");
                                }
                                String ck = "";
                                if (obj.has("ck")) {
                                    ck = obj.getString("ck");
                                }
                                String localVersionNo = WLMuManager.getInstance(this).getAppHuVersion();
                                String osVersion = WLMuManager.getInstance(this).getOsVersion() + "";
                                String versionNo = WLMuManager.getInstance(this).getVersionCode();
                                CommonUtil.writeTxtToFileUpdate("获取的车机信息：\npackageName: " + packageName + "\nck: " + ck + "\nlocalVersionNo: " + localVersionNo + "\nosVersion: " + osVersion + "\nversionNo: " + versionNo);
                                // A changed ck clears the car_update_time preference before the
                                // new identity is saved.
                                if (!CarUpdateManager.getInstance(this).checkCK(ck)) {
                                    MyPreferenceManager.getInstance(this).commitString("car_update_time", null);
                                }
                                CarUpdateManager.saveConnectCarInfo(this, packageName, versionNo, osVersion, localVersionNo, ck);
                                // Only a complete identity (all five values non-empty) enables the
                                // update entry, by telling page 10014 with code 306 and setting
                                // hasUpdateFunction.
                                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionNo) && !TextUtils.isEmpty(osVersion) && !TextUtils.isEmpty(localVersionNo) && !TextUtils.isEmpty(ck)) {
                                    sendToPage(10014, 306, null);
                                    hasUpdateFunction = true;
                                }
                                if(isNeedCheckUpdate){
                                    CarUpdateManager.getInstance(this).checkUpdate();
                                    Configs.IS_MAIN_CHECK = true;
                                }
                            }
                            break;
                        case "onVerifyMobilePushedApk":
                            if(obj.has("extData")) {
                                obj = obj.getJSONObject("extData");
                                if(obj.has("isSuccess")){
                                    boolean isSuccess = obj.getBoolean("isSuccess");
                                    CommonUtil.writeTxtToFileUpdate("车机校验MD5结果：" + isSuccess);
                                    CarUpdateManager.getInstance(this).verifyApkMd5(isSuccess);
                                }
                            }
                            break;
                        // Handshake with onDataChannelReady: the storage size is parked in
                        // WANNA_SEND and CAR_STORAGE, and the APK is sent as soon as the channel
                        // is ready. Whichever message arrives second triggers the send and clears
                        // the parked values.
                        case "onCarStorageData":
                            if(obj.has("extData")) {
                                obj = obj.getJSONObject("extData");
                                if(obj.has("carStorage")){
                                    long storage = obj.getLong("carStorage");
                                    CommonUtil.writeTxtToFileUpdate("车机可用空间：" + storage);
                                    CarUpdateManager.WANNA_SEND = true;
                                    CarUpdateManager.CAR_STORAGE = storage;
                                    if(Configs.IS_COMMUNICATION_OK) {
                                        CarUpdateManager.getInstance(this).sendCarApk(storage);
                                        CarUpdateManager.WANNA_SEND = false;
                                        CarUpdateManager.CAR_STORAGE = 0;
                                    }
                                }
                            }
                            break;
                        case "onDataChannelReady":
                            CommonUtil.writeTxtToFileUpdate("车机通道已经建立好");
                            Configs.IS_COMMUNICATION_OK = true;
                            if(CarUpdateManager.WANNA_SEND){
                                CarUpdateManager.getInstance(this).sendCarApk(CarUpdateManager.CAR_STORAGE);
                                CarUpdateManager.WANNA_SEND = false;
                                CarUpdateManager.CAR_STORAGE = 0;
                            }
                            break;
                        default:
                            break;
                    }

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDataReceive(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			obj = obj.getJSONObject("command");
			String method = obj.getString("method");
			if(method.equals("onHuChannel")){
				//监听物理键
				JSONObject extObj = obj.getJSONObject("extData");
				// Physical key handling. While the guide is showing, a key only advances the mask,
				// by simulating its click, and resets the channel to 1.
				if (extObj.has("pressDownKey")) {
					if(!mAppLifeForeground){
						removeGuideImage();
					}
					if(isShowGuide){
						WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
						if(frameLayout != null && guideImage != null){
							guideImage.performClick();
						}
					}else{
						String sst = extObj.getString("pressDownKey");
						int val=Integer.parseInt(sst);
						// Until the disclaimer is hidden, every key except 8 is bounced back to
						// channel 1 and otherwise ignored.
						if(!Configs.isHideDisclaimer && val != 8){
							WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(1));
						}else{
							switch (val) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
								// Key 4 while the external music package is on top and
								// recordMusicPlay is 3 only hides the voice view, leaving that
								// player in front.
								if(val == 4 && getCurrentPkgName()!=null&&getCurrentPkgName().equals("cn.kuwo.kwmusiccar") && QPlayUtil.recordMusicPlay==3){
									WmAitalkManager.getInstance(this).onHide();
									break;
								}
								closeMusicDialog();//手机内关闭音乐音质选择dialog
								WmAitalkManager.getInstance(this).onHide();
								String packageName = getPackageName();
								// Keys 2 and 4 first notify the home page with codes 5 and 8; all
								// keys 1–6 then go through switchLauncherPage.
								if(val == 2){
									sendToPage(1, 5, null);
								}else if(val == 4){
									sendToPage(1, 8, null);
								}
								switchLauncherPage(packageName,val);
								break;
							case 7://语音
								closeMusicDialog();
								// Manual wake starts voice only when no voice view, call, WX send
								// view, WX location scene or scene type 1 is active; key 138 skips
								// the WX send view check.
								if(!Configs.isShowAitalkView && !Configs.isTelphoneState
										&& !Configs.isShowWXSendView
										&& !SoundRecordManager.getSoundRecordManager().isWXLocationScene
										&& SoundRecordManager.getSoundRecordManager().getCurSceneType() != 1){
									StatisticsManager.onEvent_View_OnClick(this, "Launcher_Voice_ManualAwake");
									WmAitalkManager.getInstance(this).startAitalkService();
								}
								break;
	                        case 8://手机界面
	                            adapterMobilePhone(val);
	                            break;
							case 138:
								if(!Configs.isShowAitalkView && !Configs.isTelphoneState
										&& !SoundRecordManager.getSoundRecordManager().isWXLocationScene
										&& SoundRecordManager.getSoundRecordManager().getCurSceneType() != 1){
									StatisticsManager.onEvent_View_OnClick(this, "Launcher_Voice_ManualAwake");
									WmAitalkManager.getInstance(this).startAitalkService();
								}
								break;
							default:
								break;
							}
						}
					}
				}
			}else if(method.equals("ToMuLinkStateMsg")){
				// Persists the link state under isLink and tells page 10014 with code 301.
				if(obj.has("extData")) {
					obj = obj.getJSONObject("extData");
					if(obj.has("state")) {
						boolean isLink = obj.getBoolean("state");
						MyPreferenceManager.getInstance(this).commitBoolean("isLink",isLink);
						sendToPage(10014, 301, true);
					}
				}
			}else if(method.equals("onLocationChanged")){
				if(obj.has("extData")) {
                    MobstatInterface.sendCarGPSOnLine(obj.getJSONObject("extData").toString());
				}
			}else if(method.equals("onLocationFile")){
                JSONObject extObj = obj.getJSONObject("extData");
                if(extObj != null && !extObj.isNull("filePath")){
                    String filePath = extObj.getString("filePath");
                    File file = new File(filePath);
                    if(file.exists()){
                        if(!extObj.isNull("fileSize")){
                            long fileSize = extObj.getLong("fileSize");
                            if (file.length() != fileSize) {
                                WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toDeleteLocation("false"));
                                return;
                            }else{
                                WLMuManager.getInstance(this).sendData(MainApplication.getInstance().toDeleteLocation("true"));
                            }
                        }
                        MobstatInterface.sendCarGPSOffLine(filePath);
                    }
                }
            }else if(method.equals("onWeChatResponse")){
				if(obj.has("extData")) {
					obj = obj.getJSONObject("extData");
					if(obj.has("code")) {
						int code = obj.getInt("code");
						// Code 1 releases and logs out the WX platform and clears its sign-in
						// status; code 5 starts login with argument 0.
						switch(code){
							case 1:
								PlatformManager.getInstance(MainActivity.this).getWebWXPlatform().release();//登出
				                PlatformManager.getInstance(MainActivity.this).getWebWXPlatform().logout();//登出
				    			PlatformManager.getInstance(MainActivity.this).getMessageListenerManager().onSignStatus(null);//登出
							break;
							case 5:
								PlatformManager.getInstance(MainActivity.this).login(0);
							break;
							default:
							break;
						}
					}
				}
			}else if(method.equals("onCarStart")){
				StatisticsManager.onEvent_StartLauncher(this,"Automatic");
			}else if(method.equals("onHuAppFront")){
                if(obj.has("extData")) {
                    obj = obj.getJSONObject("extData");
                    if(obj.has("state")) {
                         // When the head unit hides this app: stop recording UI, end WX location
                         // sharing unless a timed share is running, release orientation and voice,
                         // and cancel wake-up. When it shows it again, resume location and re-arm
                         // wake-up.
                         mCarLifeForeground = obj.getBoolean("state");
                         if(!mCarLifeForeground){
                            SenderDialog.getInstance(MainActivity.this).stop(false);
                            boolean wxLocationShowingTiming = PopDialogManager.getInstance(this).isWXLocationShowingTiming();
                            if (!wxLocationShowingTiming) {
								VoiceBroadcast.getInstance(this).restoreLocationIfExist();
								PopDialogManager.getInstance(this).onStopWXLocation();
								SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
							}
                             if(!Configs.whitelockState){
                                 LandscapeManager.getInstance().enableLockPortrait(this);
                             }
                            if(Configs.isShowAitalkView){
                                WmAitalkManager.getInstance(this).onClose(1);
                            }
                             if(Configs.isOpenArouse){
                                 SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                             }
                         }else{
							 PopDialogManager.getInstance(this).onResumeWXLocation();
							if(!Configs.isShowAitalkView && Configs.isOpenArouse && !Configs.isTelphoneState){
                                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                                SoundRecordManager.getSoundRecordManager().awakeUp();
							}
						}
                    }
                }
            }else if(method.equals("onKeyDown")) {
				if(obj.has("extData")) {
					obj = obj.getJSONObject("extData");
					int onKeyDown=obj.getInt("onKeyDown");
					jumpPage(onKeyDown);
				}

			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * checkCurrentActivity false means the launcher is not in front, so adapterMobilePhone brings
     * it up with the button. Otherwise the page switches in place.
     */
    public void switchLauncherPage(String packageName,int btn){
        if(!WmAitalkManager.getInstance(this).checkCurrentActivity(packageName,true)){
            adapterMobilePhone(btn);
        }else{
            showPageByMuChannel(btn);
        }
    }

    public void switchLauncherPage(String packageName,int btn,boolean isExit){
        if(!WmAitalkManager.getInstance(this).checkCurrentActivity(packageName,isExit)){
            adapterMobilePhone(btn);
        }else{
            showPageByMuChannel(btn);
        }
    }

    /**
     * Stores the target package, uri and index first, because showPageByMuChannel cases 12 and 13
     * read them from fields.
     */
    public void switchLauncherPage(String packageName,int btn,String uri,int index,boolean isExit){
		this.uri=uri;
		this.packageName=packageName;
		this.index=index;
        switchLauncherPage(packageName, btn,isExit);
    }

	@Override
	public void onDebugText(String text) {
		
	}
	/**
	 * Head unit Bluetooth state is echoed to the head unit; states 0 and 1 queue dialog 15 and
	 * state 2 queues dialog 14.
	 */
	private WLBluetoothMuListener listener = new WLBluetoothMuListener() {

		@Override
		public void onStateBTChanged(int state) {
			//监听车机蓝牙状态
			switch (state) {
			case 0:
				WLMuManager.getInstance(MainActivity.this).sendData(MainApplication.getInstance()
						.onBluetoothState(state));
				PopDialogManager.getInstance(MainActivity.this).addDialogID(15);
				break;
			case 1:
				WLMuManager.getInstance(MainActivity.this).sendData(MainApplication.getInstance()
						.onBluetoothState(state));
				PopDialogManager.getInstance(MainActivity.this).addDialogID(15);
				break;
			case 2:
				WLMuManager.getInstance(MainActivity.this).sendData(MainApplication.getInstance()
						.onBluetoothState(state));
				PopDialogManager.getInstance(MainActivity.this).addDialogID(14);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onError(int errorCode, Object data) {

	}

	@Override
	public void onStateChanged(int type, Object result) {
		switch (type) {
			// On connect: cancel a pending auto logout, re-send the channel, stop the recording
			// dialog and tell pages 1 and 10014 with code 212.
			case WelinkCode.STATUS_CONNECTED:{//手机与车机连接状态
				CarUpdateManager.isConnect = true;
				if(handler.hasMessages(MESSAGE_AUTO_LOGOUT)){
					handler.removeMessages(MESSAGE_AUTO_LOGOUT);
					Configs.wechat_logout_time_stamp = 0;
				}
				sendMuChannelByViewPos(getCurrentPagePosition());//切换通道
				SenderDialog.getInstance(MainActivity.this).stop(false); // 连接到车机后关闭录音Dailog
				sendToPage(1, 212, null);
				sendToPage(10014, 212, null);
                int recordingtype = MyPreferenceManager.getInstance(this).getInt("recordingtype", -1);
                // With no stored preference (-1), the head unit default is used when it is a valid
                // RecordType index, otherwise index 0. Example: two types and a default of 3 give
                // index 0.
                if (recordingtype == -1) {
                    if (WLMuManager.getInstance(getApplicationContext()).getRecordDefault() <= AppUtils.RecordType.values().length-1) {
                        Configs.recordingType = AppUtils.RecordType.values()[WLMuManager.getInstance(getApplicationContext()).getRecordDefault()];
                    } else {
                        Configs.recordingType = AppUtils.RecordType.values()[0];
                    }
                } else {
                    Configs.recordingType = AppUtils.RecordType.values()[recordingtype];
                }
				AppUtils.writeTxtToFile("===STATUS_CONNECTED====" + recordingtype + ";;;" + Configs.recordingType);
                // Head unit recording starts only if the head unit supports it; the USB record
                // flag follows whether car recording was chosen.
                if (WLMuManager.getInstance(getApplicationContext()).isHuSupportRecording()) {
                    if(Configs.recordingType == AppUtils.RecordType.carRecording){
                        Configs.isUSBRecordState = true;
                    }else{
                        Configs.isUSBRecordState = false;
                    }
                    WLMuManager.getInstance(getApplicationContext()).startRecord();
                } else {
                    Configs.isUSBRecordState = false;
                }
		    	MainApplication.connectTime = System.currentTimeMillis();
		    	AppUtils.writeTxtToFile("====onStateChanged::====STATUS_CONNECTED::STATUS_AVAIL_TRUE");
		    	// Keeps the phone screen on for the whole link, then works out whether it is
		    	// effectively off: the keyguard is showing, or the screen is not on.
		    	lockScreen();//屏蔽锁屏
		    	try {
					KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);   
			        boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
			        AppUtils.writeTxtToFile("flag=====================" + flag+",,,,,,,==="+MyPreferenceManager.getInstance(this).getBoolean("isShutDown", false));
			        isScreenOff = flag;
			        if (!flag) {//锁屏标志为false
			        	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
					    boolean flag2 = pm.isScreenOn();
					    if (!flag2) {//点亮屏幕标志为false
					    	 isScreenOff = true;
					   }
			       }
			   	} catch (Exception e) {
			   		e.printStackTrace();
		       }
		    	// Screen off releases the landscape lock and tells the head unit screenOff;
		    	// otherwise it locks landscape and sends userPresent, which sendDataToCar passes
		    	// because the flag is false.
		    	if(isScreenOff){
		    		LandscapeManager.getInstance().disableLockLandscape(this);
		    		sendDataToCar("screenOff",isScreenOff);
		    	}else{
		    		LandscapeManager.getInstance().enableLockLandscape(this);
		    		sendDataToCar("userPresent",isScreenOff);
				}
		    	getCacheWhiteList();//缓存的白名单
		    	Configs.isConnectCar = true;
                sendToPage(10014, 300, true);
				sendToPage(4, 600, true);
				PageObject currentPageObj = getCurrentPageObj();
				BasePage basePage = currentPageObj != null ? currentPageObj.getPage() : null;

				//第一次车机连接显示
				if(!MyPreferenceManager.getInstance(MainActivity.this).getBoolean("SharedPreMask", false)&& mAppLifeForeground){
					if (currentPageObj==null) {
						 sendToPage(1, 1357, true);
					}else if (basePage instanceof MainPage) {
						 sendToPage(1, 1357, true);
					}
				}
		    	Configs.whitelockState = true;
		    	sendStartAidl();
		    	if(isAutoChangeBrightness){
					startBrightnessTask();//开始自动调节亮度
		    	}
		    	if(basePage instanceof  MainPage){
                    setActionDialogAndIcon();
		    	}

				if (getCurrentPagePosition() == 10014){
					sendToPage(10014, 302, Configs.isOpenArouse);
				}
				break;
			}
		
			// Resets link flags, re-arms wake-up if not paused, releases orientation and
			// brightness, drops the wake lock and removes the guide.
			case WelinkCode.STATUS_DISCONNECTED:{//手机与车机断开连接
                hasUpdateFunction = false;
                CarUpdateManager.isConnect = false;
                Configs.IS_COMMUNICATION_OK = false;
                Configs.isConnectCar = false;
                Configs.isUSBRecordState = false;
				mCarLifeForeground = true;
				Configs.recordingType = AppUtils.RecordType.phoneRecording ;
				if(!getAppIsPause()){
                    if(Configs.isOpenArouse){
                        SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                        SoundRecordManager.getSoundRecordManager().awakeUp();
                    }
				}
				if(getCurrentPagePosition() == 10014){
					sendToPage(10014, 302, Configs.isOpenArouse);
				}
				LandscapeManager.getInstance().disableLockLandscape(this);
				sendToPage(1, 213, null);
				sendToPage(10014, 213, null);
				MyPreferenceManager.getInstance(this).commitBoolean("isClick", false);
				// A logged-in WX session starts the one-second auto-logout tick: 1200 ticks, about
				// 20 minutes, unless a reconnect cancels it first.
				if(PlatformManager.getInstance(MainActivity.this).getWebWXPlatform().isLogin()){
					if (!handler.hasMessages(MESSAGE_AUTO_LOGOUT)){
						handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1000);
					}
					if(mAppLifeForeground){
						VoiceBroadcast.getInstance(this).showLocationIfExist();
					}
				}
                SenderDialog.getInstance(MainActivity.this).stop(false);
                if(SoundRecordManager.getSoundRecordManager().isRecording()){
                    SoundRecordManager.getSoundRecordManager().stopRecording();
                }
				if(MainApplication.connectTime != 0){
					StatisticsManager.onEvent_LinkTime_Launcher(MainActivity.this, System.currentTimeMillis() - MainApplication.connectTime);
					MainApplication.connectTime = 0;
				}
				Configs.whitelockState = false;
				Configs.isShowWeChatQRcode = false;
	    		sendToPage(4, 600, false);
	    		stopBrightnessTask();//自动调节亮度失效
	    		if (wakeLock != null) {
	    			wakeLock.release();
	    			wakeLock = null;
	    		}
	    		sendToPage(1, 52, null);
	    		removeGuideImage();
                CarUpdateManager.getInstance(this).onDisConnect();
				break;
			}
			case WelinkCode.STATUS_AVAIL_TRUE:{
				int currentPagePosition = getCurrentPagePosition();
				// Landscape is locked on availability unless page 3 is current.
				if(3!=currentPagePosition){
				LandscapeManager.getInstance().enableLockLandscape(this);
				}
				Configs.whitelockState = true;
				break;
			}
			// Portrait is locked only when this app is in the background.
			case WelinkCode.STATUS_AVAIL_FALSE:{
				if(!mAppLifeForeground){
					LandscapeManager.getInstance().enableLockPortrait(this);
				}
				Configs.whitelockState = false;
				break;
			}
			case WelinkCode.STATUS_MSG_FINISH_REPLY:{
				isMsgRePly = false;
				Configs.isStreamMute = false;
				AudioManager ama = (AudioManager) getSystemService(AUDIO_SERVICE);
				ama.setStreamMute(AudioManager.STREAM_MUSIC, false);
				break;
			}
			// On receiving the head unit serial, it is reported and used to initialise mobstat if
			// that has not happened; the guid is reported only once mobstat is ready.
			case WelinkCode.STATUS_RECEIVE_SN:{//绑定以及使用权限
				sendToPage(10014, 300, true);
				String SN=WLMuManager.getInstance(this).getHuSnCode();
   			   if(!TextUtils.isEmpty(SN)){
   				   MobstatInterface.sendCarDeviceSN(SN);
   				   if (!MainApplication.isInitMobstat) {
					   InitManager.getInstance(this).initMobstat(SN);
				   }
				}
   			if (MainApplication.isInitMobstat) {
   			String guid = WLMuManager.getInstance(this).getGuid();
			       if (!TextUtils.isEmpty(guid)) {
			    	   StatisticsManager.onEvent_Terminal_UID(guid);
				    }
				}
				break;
			}
			case WelinkCode.STATUS_BT_ADDRESS:{//蓝牙连接
				// A new BluetoothManager is made for each address message, with listener receiving
				// the state callbacks; an empty address makes no connection attempt.
				if(result!= null){
					mBluetoothManager = new BluetoothManager(MainActivity.this,listener);
					String blueToothAddress = result.toString();
					if(!TextUtils.isEmpty(blueToothAddress)){
						mBluetoothManager.connect(blueToothAddress, this,"android",0);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	public String getCurrentPkgName(){
		return WLMuManager.getInstance(this).getTopAppPackageName();
	}
	
	/**
	 * Acquires one bright wake lock at most, since a non-null lock is reused, and sets the system
	 * screen timeout to Integer.MAX_VALUE. ON_AFTER_RELEASE keeps the screen lit a little after
	 * release.
	 */
	private void lockScreen(){
		if (wakeLock==null) {
	    	 wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "com.meldeza.welink");
	    	 wakeLock.acquire();
		}
		setSystemLockScreenTime(Integer.MAX_VALUE);
	}
	
	/**
	 * 设置系统锁屏时间
	 * @param time 时间
	 */
	private void setSystemLockScreenTime(int time){
		 // Writing system settings can fail, for example without WRITE_SETTINGS; the exception is
		 // ignored so the link still proceeds.
		 try {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
		} catch (Exception e) {
		}
	}
	
	/** 
     * 获取系统锁屏时间 
     */  
    private void getSystemLockScreenTime() {  
        // Leaves systemLockScreenTime at 0 when the setting is missing, which onDestroy takes as
        // nothing to restore.
        try {  
        	systemLockScreenTime = Settings.System.getInt(getContentResolver(), 
                    Settings.System.SCREEN_OFF_TIMEOUT);//获取系统锁屏时间
        } catch (Settings.SettingNotFoundException e) {  
        }  
    }
    
    /**
	 * 断开连接杀死外联app
	 * */
	public void killOtherAPP(){
		// Tells the home page with code 111 and broadcasts onExitWelink. It does nothing once the
		// controller has been cleared.
		if(mMainController != null){
			sendToPage(1, 111, null);
			mMainController.sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", 
					"onExitWelink", null);
		}
	}
	
	@Override
	public void onTouchReceive(int x, int y, int evnet) {
		
	}

    /**
     * 车机亮屏时候发送给车机 开屏或锁屏广播
     * @param method
     * @param type
     */
    public void sendScreenType(String method,int type){
        // While unlinked, only the local screen flag is tracked. While linked, screenOff is always
        // forwarded; userPresent is forwarded only if the keyguard is not restricting input.
        if(!Configs.isConnectCar){
            if("screenOff".equals(method)){
                isScreenOff = true;
            }else if("userPresent".equals(method)){
                isScreenOff = false;
            }
        }else{
            if("screenOff".equals(method)){
                sendDataToCar(method,true);
            }else if("userPresent".equals(method)){
                KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
                // For one device brand with type 2, the keyguard flag is forced false so
                // userPresent is still sent.
                if(Build.BRAND.equals("Xiaomi") && flag && type == 2){
                    flag = false;
                }
                sendDataToCar(method,flag);
            }
        }

    }
    /**
	 * 屏幕锁屏分享给车机
	 * */
	private  void sendDataToCar(String method,boolean flag){
		// && binds before ||, so this means screenOff, or userPresent with flag false. Example:
		// screenOff with flag true is still sent; userPresent with flag true is not.
		if("screenOff".equals(method) || "userPresent".equals(method) && !flag){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("moduleName", "WeLink");
				jsonObject.put("version", 0);
				jsonObject.put("platform", "android|ios|ce");
				JSONObject command = new JSONObject();
				command.put("method", method);
				JSONObject extData = new JSONObject();
				command.put("extData", extData);
				jsonObject.put("command", command);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			WLMuManager.getInstance(this).sendData(jsonObject.toString());
		}
	}

	/**
	 * 发送状态给车机
	 */
	public void sendToHuData(String method,boolean state){
		// Same envelope as sendDataToCar, but always sent, with the state boolean in extData.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("moduleName", "WeLink");
			jsonObject.put("version", 0);
			jsonObject.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", method);
			JSONObject extData = new JSONObject();
			extData.put("state", state);
			command.put("extData", extData);
			jsonObject.put("command", command);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WLMuManager.getInstance(this).sendData(jsonObject.toString());
	}
	
	/**
	 * Broadcasts adjustLinkState with linkState true on connect; any building failure is silently
	 * skipped.
	 */
	public void sendStartAidl() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("moduleName",  "MeldeZaLink");
            jObj.put("version", 0);
            JSONObject jComd = new JSONObject();
            jComd.put("method", "adjustLinkState");

            JSONObject extData = new JSONObject();
            extData.put("linkState", true);
            jComd.put("extData", extData);
            jObj.put("command", jComd);
            String commandData = jObj.toString();
            Intent intent = new Intent();
            intent.setAction("com.meldeza.action.COMMAND_SEND");
            intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
            sendBroadcast(intent);
        } catch (Exception e) {
        }
    }
	
	@Override
	public void onCommandReceive(Context context, CommandInfo command) {
		String method = command.getMethod();
		if(method.equals("onDiscernResult")){
			//监听车机语音命令
			JSONObject obj = (JSONObject)command.getExtData();
			if(obj != null && obj.has("index")){
				try{
					int index = obj.getInt("index");
						switch (index) {
                        case 6:
                            sendToPage(1, 8, null);
                            switchLauncherPage(getPackageName(),4);
                            break;
                        case 8:
                            handler.sendEmptyMessageDelayed(8,1000);
                            break;
                        case 23://点击歌曲播放
                            // Index 23 finds a local song by name and singer; an index of 0 or
                            // more means a local match. It routes to the music page that is
                            // current, the external player, or the built-in player, then sets
                            // channel 4.
                            String song = "";
                            String singer = "";
                            String keyword = "";
                            if(!obj.isNull("song")){
                                song = obj.getString("song");
                            }
                            if(!obj.isNull("singer")){
                                singer = obj.getString("singer");
                            }
                            if(!obj.isNull("keyword")){
                                keyword = obj.getString("keyword");
                            }
                            int searchLocalMusicListIndex = QPlayUtil.getSearchLocalMusicListPosition(song, singer,this);
                            MusicBean musicbean = new MusicBean();
                            musicbean.setSinger(singer);
                            musicbean.setSong(song);
                            musicbean.setKeyword(keyword);
                            musicbean.setSongIndex(searchLocalMusicListIndex);
                            if(getCurrentPageIndex() == 10017){
                                toMusicPage(searchLocalMusicListIndex, musicbean);
                            }else if (getCurrentPageIndex() == 10016) {
                                toMusicPage(searchLocalMusicListIndex, musicbean);
                            }else if(getCurrentPkgName()!=null&&getCurrentPkgName().equals("cn.kuwo.kwmusiccar")){
                                toMusicPage(searchLocalMusicListIndex, musicbean);
                            }else if(QPlayUtil.recordMusicPlay==0){//自带音乐播放器。
                                if (!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(),true)) {
                                    Intent service = new Intent(MainActivity.this, PageChangedService.class);
                                    service.putExtra("PAGE_POSITION", 11);
                                    service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startService(service);
                                }

                                if (searchLocalMusicListIndex >= 0) {
                                    if (getCurrentPageIndex() != 10017) {
                                        showPage(1, 10017, null, false, null, null);
                                    }
                                    sendToPage(10017, 43, musicbean);
                                } else {
                                    if (getCurrentPageIndex() != 10016) {
                                        showPage(1, 10016, null, false, null, null);
                                    }
                                    sendToPage(10016, 35, musicbean);
                                }
                            }else{
                                toMusicPage(searchLocalMusicListIndex, musicbean);
                            }
                            WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(4));
                            break;
                        case 26:
                            sendToPage(1, 23, null);
                            break;
                        case 27:
                            sendToPage(1, 22, null);
                            break;
                        case 41:
                            sendToPage(1, 44, null);
                            break;
                        case 49:
                            handler.sendEmptyMessageDelayed(49,1000);
                            break;
                        case 52:
                            sendToPage(1, 26, null);
                            break;
                        case 53:
                            sendToPage(1, 27, null);
                            break;
                        case 54:
                            sendToPage(1, 28, null);
                            break;
                        case 76:
                            // Index 76 ends playback: the external player gets message 50. Page
                            // 10017 without local music, or page 10016, gets message 49. The home
                            // page is shown last.
                            if(getCurrentPkgName()!=null&&getCurrentPkgName().equals("cn.kuwo.kwmusiccar")){
                                handler.sendEmptyMessageDelayed(50,1000);
                                break;
                            }
                            if(getCurrentPagePosition() == 10017){
                                if(!MainApplication.isHaveLocalMusic){
                                    handler.sendEmptyMessageDelayed(49,1000);
                                }
                            }else if(getCurrentPagePosition() == 10016){
                                handler.sendEmptyMessageDelayed(49,1000);
                            }else if(QPlayUtil.recordMusicPlay == 3){
                                handler.sendEmptyMessageDelayed(50,1000);
                            }
                            showJumpFirstPage(getCurrentPagePosition(), 1, null);
                            break;
                        case 77:
                            handler.sendEmptyMessageDelayed(77,1000);
                            break;
                        case 132:
                            handler.sendEmptyMessageDelayed(132,1000);
                            break;
						case 220:
							MainApplication.getInstance().isOpenKWMusic=true;
							sendToPage(1, 103, null);
							break;
						case 221:
							sendToPage(1, 111, null);
							break;
                        default:
                            break;
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if("cancelMute".equalsIgnoreCase(method)){
			//语音合成结束
			sendToPage(1, 118, null);
			OutCallNaviManager.naviSoundEnable(true);
		}else if("startMute".equalsIgnoreCase(method)){
			//语音合成开始
			MediaPlayer mediaPlayer = MediaPlayBase.instance(this).getMediaPlayer();
            // Records whether music was playing as speech starts, so it can be resumed afterwards;
            // && binds first, so a null player simply falls to the other checks. Navigation sound
            // is muted until cancelMute.
            if(mediaPlayer != null && mediaPlayer.isPlaying() || (qPlaySerice != null && qPlaySerice.GetPlayState() == 3) || MainApplication.isKwPlay) {
                QPlayUtil.isBeforePlaying = true;
	        }else{
	        	QPlayUtil.isBeforePlaying = false;
	        }
			
			OutCallNaviManager.naviSoundEnable(false);
			sendToPage(1, 117, null);
		}else if("callRINGING".equalsIgnoreCase(method)){
			// Call time is tracked from ringing to idle, but only when page 3 is not current.
			if(3 != getCurrentPagePosition()){
			  StatisticsManager.onEvent_ModuleTime(MainActivity.this,
						  "Module_Phone_Time", true, System.currentTimeMillis());
			}
		}else if("callIDLE".equalsIgnoreCase(method)){
			StatisticsConstants.ModuleType_Phone_Process = false;
			if(3 != getCurrentPagePosition()){
			  StatisticsManager.onEvent_ModuleTime(MainActivity.this, 
						  "Module_Phone_Time", false, System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Chooses where a song request goes. Example: recordMusicPlay 1 on the home page fails the
	 * inner test, so page 10016 opens and gets code 35. recordMusicPlay 3 there sends home code
	 * 105. On 10017, or with recordMusicPlay 2, the local index decides.
	 */
	private void toMusicPage(int searchLocalMusicListIndex, MusicBean musicbean) {
		if(getCurrentPkgName()!=null&&getCurrentPkgName().equals("cn.kuwo.kwmusiccar")){
			sendToPage(1, 105, musicbean);
		}else if (getCurrentPageIndex() != 10017 && QPlayUtil.recordMusicPlay != 2) {
			if (getCurrentPageIndex() != 10016 && QPlayUtil.recordMusicPlay != 1) {
				if (QPlayUtil.recordMusicPlay == 3) {
					sendToPage(1, 105, musicbean);
				}
			} else {
				if (getCurrentPageIndex() != 10016) {
					showPage(1, 10016, null, true, null, null);
				}
				sendToPage(10016, 35, musicbean);
			}
		} else if (searchLocalMusicListIndex >= 0) {
			showPage(1, 10017, null, false, null, null);
			sendToPage(10017, 43, musicbean);
		} else {
			if (getCurrentPageIndex() != 10016) {
				showPage(1, 10016, null, true, null, null);
			}
			sendToPage(10016, 35, musicbean);
		}
	}

	public boolean getAppIsPause(){
		return isPause;
	}
	
	public boolean isAppLifForeground(){
		return mAppLifeForeground;
	}
	
	public boolean isCarLifeForeground(){
		return mCarLifeForeground;
	}
	
	public void setAppIsPause(boolean value){
		// Lets other classes set the static pause flag that onResume and onPause also maintain.
		isPause = value;
	}
	
	public boolean getAppIsDestroy(){
		return isDestroyed();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       // Returning to landscape while page 3 is current sends it code 400 after 200 ms; queued
       // dialogs are redrawn for the new orientation.
       switch (newConfig.orientation){
           case Configuration.ORIENTATION_LANDSCAPE:
               if(getCurrentPagePosition() == 3){
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           sendToPage(3,400,null);
                       }
                   },200);
               }
               PopDialogManager.getInstance(this).updateDialog();//从竖屏回到横屏更新弹出框
               break;
       }
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * Asynchronous white-list query. responseCode 0 with a reason is parsed, saved to the
	 * whiteList file and marked requested; an empty reason or an error leaves whiteRequestState
	 * false.
	 */
	public void requestWhiteList() {
		SearchProvider searchProvider = new SearchProvider(this);
        searchProvider.setOnProviderListener(new OnProviderListener() {
            @Override
            public void onReadResponse(int code, int value) {

            }

            @Override
            public void onProviderResponse(int requestCode, int responseCode,ProviderResult result) {
            	if (responseCode == 0) {
                    String reason = result.getReason();
                    if(TextUtils.isEmpty(reason)){
                        Configs.whiteRequestState = false;
                    }else{
                        parserWhiteList(reason);
                        whiteListSaveFile();
                        Configs.whiteRequestState =true;
                    }
				}else {
                    Configs.whiteRequestState =false;
                }
            }
        });
        searchProvider.search("https://whitelist.example/welink/whitelist/query"+"?detail=true");
	}

	/**
	 * Serialises Configs.whiteListSave into the whiteList file, which getWhiteList reads back.
	 */
	private void whiteListSaveFile(){
		File file = new File(getFilesDir(), "whiteList");
	       DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(Configs.whiteListSave), file);
	}
	
	/**
	 * Loads the cached white list. It returns false, clearing both state flags, when the file is
	 * empty or mobileappList is empty; asynGetMoreData sets mobileappList before calling this.
	 */
	private boolean getWhiteList(){
		boolean result = true;
		List<AppData> string2SceneList ;
		File file = new File(getFilesDir(), "whiteList");
		String saveStr = DynamicGridUtils.toString(file);
		 string2SceneList = DynamicGridUtils.String2SceneList(saveStr);
		if((string2SceneList == null || string2SceneList.size() == 0) || (MainApplication.mobileappList.size() == 0)){
            Configs.whiteCacheState = false;
            Configs.whiteRequestState = false;
			result = false;
		}else{
			Configs.whiteListSave = (ArrayList<AppData>) string2SceneList;
            Configs.whiteCacheState = true;
            Configs.whiteRequestState = true;
		}
		return result;
	}

	/**
	 * Sends the head unit the packages of saved apps that are neither custom nor from the app
	 * store. The round-trip through a string gives a separate list to read.
	 */
	private void getCacheWhiteList(){
		String saveStr = DynamicGridUtils.SceneList2String(MainApplication.saveAppList);
		List<AppInfo> cacheWhiteList ;
		if (saveStr != null) {
			cacheWhiteList= DynamicGridUtils.String2SceneList(saveStr);
			ArrayList<String> list = new ArrayList<String>();
	        for (AppInfo app : cacheWhiteList ) {
	           if(!app.isCustom() && !app.isAppStore()){
	        	   list.add(app.getPackageName());
	           }
			}
	        if(list != null && list.size() != 0)
                WLMuManager.getInstance(this).addApplist(list);
		}
	}

	/**
	 * Clears the list first, then fills it from data.data entries, taking each field only if
	 * present. A JSONException leaves whatever was parsed so far. It returns true only after a
	 * NullPointerException.
	 */
	private boolean parserWhiteList(String jn){
		if(Configs.whiteListSave == null){
			Configs.whiteListSave = new ArrayList<AppData>();
		} 
		Configs.whiteListSave.clear();
		try {
			JSONObject obj = new JSONObject(jn);
			if (obj  != null) {
				JSONObject jsonObject = obj.getJSONObject("data");
				if (!jsonObject.isNull("data")&& (jsonObject != null)) {
					JSONArray jsonArr = jsonObject.getJSONArray("data");
					if(jsonArr!=null && jsonArr.length()!=0){
						for (int i = 0; i < jsonArr.length(); i++) {
							AppData appData  = new AppData();
							JSONObject json = jsonArr.getJSONObject(i);
							if(!json.isNull("appType"))
							appData.setAppType(json.getString("appType"));
							if(!json.isNull("createTime"))
							appData.setCreateTime(json.getInt("createTime"));
							if(!json.isNull("id"))
							appData.setId(json.getString("id"));
							if(!json.isNull("name"))
							appData.setName(json.getString("name"));
							if(!json.isNull("packageName"))
							appData.setPackageName(json.getString("packageName"));
							Configs.whiteListSave.add(appData);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
            e.printStackTrace();
            return true;
		}
		return false;
	}

    /**
     * 刷新下载的最新的app
     */
	public void refreshAppList(){
        // Same request as checkAppList but without its once-only guard, so it can be repeated
        // after new downloads.
        Configs.isAppStoreRequest = false;
        SearchProvider	provider = new SearchProvider(MainActivity.this);
        provider.loadInstalApps(MainApplication.allApplist);
        provider.setOnProviderListener(mAppsListener);
	}
	/**
	 * 手机APP界面
	 */
	public void adapterMobilePhone(int btn) {
		AppUtils.writeTxtToFile("====adapterMobilePhone== 000000000000000000:::"+index);
    	if(Configs.isAdapterPhone(Build.MODEL)){
			AppUtils.writeTxtToFile("====adapterMobilePhone==111111111111111:::"+btn);
			if (btn == 7||btn == 138) {
				WLMuManager.getInstance(this).adbStartApp("-n com.meldeza.welink.aitalk/com.ellaza.meldeza.aitalk.MainActivity");
				return;
			}
			WLMuManager.getInstance(this).adbStartApp("-n com.meldeza.welink.launcher/com.ellaza.meldeza.launcher.MainActivity --ei PAGE_POSITION "+btn);
		}else{
			AppUtils.writeTxtToFile("====adapterMobilePhone== 2222222222222222"+btn);
    		Intent service = new Intent(this, PageChangedService.class);
    		service.putExtra("PAGE_POSITION",btn);
    		service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startService(service);
		}
	}

    @Override
    public boolean isBackgroundLocation(){
    	return true;
    }

    /**
     * 关闭音乐音质选择dialog
     */
    public void closeMusicDialog() {
        // Backs out of the music quality dialog only when it exists and is showing.
        if (QPlayUtil.musicDialog != null) {
            if (QPlayUtil.musicDialog.isShowing()) {
				QPlayUtil.musicDialog.back();
            }
        }
    }

	@Override
	public void onReceiveRecordDataChanncel(byte[] bytes) {
		if(onAwakeListener != null){
			onAwakeListener.onReceiveAwakeChange(bytes);
		}
		if(onRecordListener != null){
			onRecordListener.onReceiveRecordChange(bytes);
		}
		if(onWXRecordListener != null){
			onWXRecordListener.onReceiveRecordChange(bytes);
		}
	}
	/**
	 * 注册唤醒监听
	 *
	 */
	public void setAwakeListener(OnAwakeListener listener) {
		this.onAwakeListener = listener;
	}

	public void setRecordListener(OnRecordListener listener) {
		this.onRecordListener = listener;
	}

	public void setWXRecordListener(OnRecordListener listener) {
		this.onWXRecordListener = listener;
	}

	/**
	 * 连续导航
	 * @param context
	 */
	public void setContinuteNav(final Context context,final Poi poi) {
		// Sets the listener before queuing dialog 45, so confirming navigates to the stored
		// destination and cancelling clears it.
		PopDialogManager.getInstance(context)
				.setNavDialogDialogListener(new OnDialogListener() {

					@Override
					public void onOk() {

						OutCallNaviManager.goNaviByPoi(context, poi,1);
					}

					@Override
					public void onCancel() {

						OutCallNaviManager.cancleLastHistoryDes();
					}
				}, null);
		PopDialogManager.getInstance(context)
				.addDialogID(45);
	}

	public interface NavOkClickListener{
		public void okToNav();
	}

	/**
	 * Captures the service instance when the bind completes; the playback wrappers below check
	 * qPlaySerice for null where they guard.
	 */
	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			qPlaySerice = ((QPlayService.QPlayBinder) service).getService();
		}
	};



	/**
	 * 连接qPlayService
	 */
	private void bindQPlayService() {
		// Starts the notification service first, then binds QPlayService with BIND_AUTO_CREATE, so
		// the service is created if it is not running.
		KillQPlayServiceNotificationIntent = new Intent(this, KillQPlayServiceNotification.class);
		startService(KillQPlayServiceNotificationIntent);
		Intent intent = new Intent(this, QPlayService.class);
		bindService(intent,serviceConnection,MainActivity.BIND_AUTO_CREATE);
	}

	/**
	 * 上一首
	 */
	public boolean playPre() {
		// Returns false when the service is not bound yet, otherwise the service's own result.
		return (qPlaySerice==null)?false:qPlaySerice.playPre();
	}

	/**
	 * 下一首
	 */
	public boolean playNext() {
		// Returns false when the service is not bound yet.
		return (qPlaySerice==null)?false:qPlaySerice.playNext();
	}

	/**
	 * 播放歌曲
	 */
	public void playSong(int Type, QPlayAutoSongListItem si) {
		if( qPlaySerice !=null ){
            qPlaySerice.PlaySong(Type, si);
        }
	}
	
	/**
	 * 设置播放退出标识位
	 */
	public void setPlayExitFlagState(boolean state){
		if(qPlaySerice != null){
			qPlaySerice.setPlayExitFlagState(state);
		}
	}
	
	/**
	 * 获取播放退出标识位
	 */
	public boolean getPlayExitFlagState(){
		return qPlaySerice.getPlayExitFlagState();
	}
	
	   /**
	     * 获取当前播放进度
	     */
	public int getPlayPosition() {
		return  qPlaySerice.GetPlayPosition();
	}

	/**
	 * 返回播放状态
	 */
	public int getPlayState() {
		return  qPlaySerice.GetPlayState();
	}
	
	/**
	 * 退出播放
	 */
	public void exitPlay() {
		if(qPlaySerice != null){
			qPlaySerice.ExitPlay();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if(qPlaySerice != null){
			qPlaySerice.Pause();
		}
	}

	/**
	 * 播放
	 */
	public void play() {
		if(qPlaySerice != null) {
            qPlaySerice.Play();
        }
	}

	/**
	 * 设置歌词列表
	 */
	public void setLyricList(HashMap<String,String> parser){
		if(qPlaySerice != null){
			 qPlaySerice.setLyricList(parser);
		}
	}
	
	/**
	 * 停止播放
	 */
	public void stop() {
		if(qPlaySerice != null){
			qPlaySerice.Stop();
		}
	}

	/**
	 * 设置主线程回调handle
	 */
	public void setHandler(Handler hd) {
		if(qPlaySerice != null){
			qPlaySerice.setHandler(hd);
		}
	}
	
	/**
	 * 获取播放回调handle
	 */
	public Handler getPlayHandler() {
		return qPlaySerice.PlayHandler;
	}
	
	/**
	 * 获取播放歌曲总时长
	 */
	public int getTotalTimes() {
		return qPlaySerice.GetTotalTimes();
	}
	
	/**
	 * 开始播放歌曲
	 */
	public void startPaly(){
		if(qPlaySerice != null){
			qPlaySerice.StartPaly();
		}
	}

	/**
	 * Only acts while a mask is showing. The view is removed now, and handler message 110 clears
	 * the references and re-checks dialogs 500 ms later.
	 */
	private void removeGuideImage(){
		try{
			if (isShowGuide) {
				if(frameLayout != null && guideImage != null)
					frameLayout.removeView(guideImage);
				isShowGuide = false;
				handler.sendEmptyMessageDelayed(110, 500);
			}
		}catch (Exception e ){
			e.printStackTrace();
		}
	}

	/**
	 * Shows one mask. Clicking mask id sends code 229 for ids 1 and 2, removes it and shows id + 1
	 * if the array has it. Example: with three layouts, clicking id 2 fails 3 > 3, so the guide
	 * ends, SharedPreMask is saved and the disclaimer check runs.
	 */
	private void addGuideImage(int guideResourceId,final int id){
		if(frameLayout != null && guideResourceId != 0){
			guideImage = View.inflate(MainActivity.this,guideResourceId,null);
			FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			guideImage.setLayoutParams(params);
			if (!isShowGuide) {
				isShowGuide = true;
			}
			guideImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (id == 1) {
						sendToPage(1,229,id);
					}else if(id == 2){
						sendToPage(1,229,id);
					}
					if(frameLayout != null)
						frameLayout.removeView(guideImage);
					if(guideResourceIdArr != null && guideResourceIdArr.length > (id + 1)){
						addGuideImage(guideResourceIdArr[id + 1], id + 1);
					}else{
						isShowGuide = false;
						MyPreferenceManager.getInstance(MainActivity.this).commitBoolean("SharedPreMask", true);
                        setActionDialogAndIcon();//触发免责
						handler.sendEmptyMessageDelayed(110, 200);
					}
				}
			});
			frameLayout.addView(guideImage);
		}
	}

	public boolean isGuideImageShowing() {
		return isShowGuide;
	}

	/**
	 * Shows the guide only once, tracked by SharedPreMask, on the home page's first sub-item. The
	 * masks go into the parent of the animator view, which must be a FrameLayout, after 230 hides
	 * the system bars.
	 */
	public void showGuideImage(){
		if(!MyPreferenceManager.getInstance(this).getBoolean("SharedPreMask", false) && getCurrentPagePosition() == 1 && mainPageCurrentItem == 0){
			View mainview = getWindow().getDecorView().findViewById(R.id.animator);
			if(mainview != null){
				guideResourceIdArr = new int[]{R.layout.layout_guide_mask_one,R.layout.layout_guide_mask_two,R.layout.layout_guide_mask_three};
				setSystemUiVisibility(230);
				ViewParent viewParent = mainview.getParent();
				if(viewParent instanceof FrameLayout){
					frameLayout = (FrameLayout) viewParent;
					if(guideResourceIdArr != null && guideResourceIdArr.length >= 1){
						addGuideImage(guideResourceIdArr[0], 0);
					}
				}
			}
		}
	}

	public void setMainPageCurrentItem(int position) {
		mainPageCurrentItem = position;
	}

	/**
	 * Main-thread handler for voice actions delayed by a second, guide cleanup and the auto-logout
	 * tick.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 8:
					sendToPage(1, 24, null);
					break;
				case 49:
					sendToPage(1, 30, null);
					break;
				case 50:
					MainApplication.getInstance().isCloseKWMusic = true;
					sendToPage(1, 111, null);
					break;
				case 77:
					sendToPage(1, 30, null);
					break;
				case 107:
					// 50001 snaps to sub-screen 0 directly. For 66, with the launcher in back,
					// PageChangedService brings it forward with sub-screen 0. Already on home
					// sub-screen 0, 66 only speaks a prompt.
					if(msg.arg1 == 50001){
						mMainController.snapToScreen(0);
					}else{
						if(!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(),true)){
							Intent service = new Intent(MainActivity.this, PageChangedService.class);
							service.putExtra("PAGE_POSITION",1);
							service.putExtra("SNAP_SCREEN",0);
							service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startService(service);
						}else{
							if(getCurrentPagePosition() == 1){
								if(mMainController.getPageIndex() == 0){
									if(msg.arg1 == 66){
										mMainController.sendPlayTextBroadcast("\u8f7b\u5bfc\u822a\u5df2\u7ecf\u6253\u5f00\uff0c\u8bf7\u95ee\u60a8\u662f\u5426\u9700\u8981\u522b\u7684\u670d\u52a1\uff1f");
									}
									return;
								}
								mMainController.snapToScreen(0);//直接切换到首页
							}else{
								mMainController.snapToScreen(0);//直接切换到首页
								showPageByMuChannel(1);
							}
						}
					}
					break;

				case 108:
					// Like 107 but for sub-screen 1; if it is already showing, a prompt is spoken
					// instead of switching.
					if(!WmAitalkManager.getInstance(MainActivity.this).checkCurrentActivity(getPackageName(),true)){
						Intent service = new Intent(MainActivity.this, PageChangedService.class);
						service.putExtra("PAGE_POSITION",1);
						service.putExtra("SNAP_SCREEN",1);
						service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startService(service);
					}else{
						if(getCurrentPagePosition() == 1){
							if(mMainController.getPageIndex() == 1){
								mMainController.sendPlayTextBroadcast("\u8def\u51b5\u770b\u677f\u5df2\u7ecf\u6253\u5f00\uff0c\u8bf7\u95ee\u60a8\u662f\u5426\u9700\u8981\u522b\u7684\u670d\u52a1\uff1f");
								return;
							}
							mMainController.snapToScreen(1);
						}else{
							mMainController.snapToScreen(1);
							showPageByMuChannel(1);
						}
					}
					break;
				case MESSAGE_AUTO_LOGOUT://断开连接后计时自动登出微信
                    // One tick per second; after 1200 ticks, about 20 minutes, the WX platform is
                    // released and its sign-in status cleared; otherwise the next tick is queued.
                    Configs.wechat_logout_time_stamp++;
                    if (Configs.wechat_logout_time_stamp >= 1200) {
                        Configs.wechat_logout_time_stamp = 0;
						PlatformManager.getInstance(MainActivity.this).getWebWXPlatform().release();
						PlatformManager.getInstance(MainActivity.this).getMessageListenerManager().onSignStatus(null);
                    } else {
                        handler.sendEmptyMessageDelayed(MESSAGE_AUTO_LOGOUT, 1000);
                    }
					break;
				// Final guide cleanup, run after the mask is gone, so dialogs held back during the
				// guide can now appear.
				case 110://移除引导蒙层
					PopDialogManager.getInstance(MainActivity.this).refreshDialog();//刷新检查弹出框
					frameLayout = null;
					guideImage = null;
					guideResourceIdArr = null;
					break;
				case 132:
					sendToPage(1, 31, null);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 230 hides the system bars and 231 shows them. On API 19 and up, 230 uses immersive sticky
	 * fullscreen, and any other value applies low profile with the navigation bar hidden.
	 */
	public void setSystemUiVisibility(int VisibilityState) {
		int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if(Build.VERSION.SDK_INT >11 && Build.VERSION.SDK_INT <19){
			View v = getWindow().getDecorView();
			if(VisibilityState == 231){
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}else if(VisibilityState == 230){
				v.setSystemUiVisibility(8);
			}
		}else if(Build.VERSION.SDK_INT >= 19){//Android4.4
			View decorView = getWindow().getDecorView();
			if(VisibilityState == 231){
				uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
			}else if(VisibilityState == 230){
				uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			decorView.setSystemUiVisibility(uiOptions);
		}
	}


	/**
	 * 是否触发免责icon
	 */
	public void setActionDialogAndIcon() {
		// Needs a network and no guide showing; either activity flag sends home code 51.
		if (checkNetworkState() && !isShowGuide) {
			if (MainApplication.notRelatedActivity) {
				sendToPage(1, 51, null);
			}else if (MainApplication.relatedActivity){
				sendToPage(1, 51, null);
			}
		}
	}

	/**
	 * Head unit key codes: 29 toggles the voice view, 30 opens or exits navigation, 32 toggles the
	 * message page, and 33 opens messages and flips do-not-disturb. Each page opened also updates
	 * the channel.
	 */
	private  void jumpPage(int onKeyDown){
		switch(onKeyDown){
			case 29:
				if (!Configs.isShowAitalkView) {
					WmAitalkManager.getInstance(MainActivity.this).startAitalkService();
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(7));
				} else {
					WmAitalkManager.getInstance(MainActivity.this).dismiss();
				}
				break;

			case 30:
				if(20001 != getCurrentPagePosition()){
					showPage(-1, 20001, null, true, null, null);
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(2));
				}else{
					OutCallNaviManager.exitNavi();
				}
				break;

			case 32:
				if(4 != getCurrentPagePosition()){
					showPage(-1, 4, null, true, null, null);
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(5));
				}else{
					showJumpFirstPage(getMainPosition(), 1, null,null,null);
				}
				break;

			case 33:
				if(4 != getCurrentPagePosition()){
					showPage(-1, 4, null, true, null, null);
					WLMuManager.getInstance(this).sendData(MainApplication.getInstance().onMuChannel(5));
				}
				if(isOpenButton){
					isOpenButton=false;
					OutRecordingManager.messageDisturb(this,true);
				}else{
					isOpenButton=true;
					OutRecordingManager.messageDisturb(this,false);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Starts true, so the first key 33 calls messageDisturb with true; each press then alternates.
	 */
	private boolean isOpenButton=true;
}
