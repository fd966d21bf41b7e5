/*
 * Wraps a native navigation engine behind one process-wide session. init checks that NativeEnv is
 * ready and records the caller's EventHandler. On the first call it also sets up the GPS tracker,
 * the world manager and the native session, and hands native code one dispatcher that passes each
 * event to every recorded handler. Nearly every other method follows one shape: when the session
 * is initialized it checks the thread, logs and calls one native, GpsTracker or TTSManager method;
 * otherwise it logs an error and returns a fixed default. cleanup undoes init in reverse order and
 * drops all handlers, after which init can run again.
 */
package com.ellaza.tts.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import com.ellaza.tts.mapdal.GpsTracker;
import com.ellaza.tts.mapdal.InitializationException;
import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.MapbarGpsSatellite;
import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.mapdal.TTSManager;
import com.ellaza.tts.mapdal.TTSRoleDescription;
import com.ellaza.tts.mapdal.WorldManager;

import java.util.ArrayList;

/**
 * 导航会话，负责实时导航
 * 
 */
public class NaviSession {
	
	///////////////////////////////////////////////////////////////////////////
	// 内部常量
	///////////////////////////////////////////////////////////////////////////
	private static final String TAG = "[NaviSession]";
	
	///////////////////////////////////////////////////////////////////////////
	// 事件常量
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 导航事件 
	 */
	public class Event
	{
		/**
		 * Each code arrives as the event argument of onNaviSessionEvent, and the trailing note
		 * gives the runtime type of the extra for that code. A handler must switch on the code
		 * before casting extra, because one handler receives every code and the extra types differ
		 * (RoutePlan, RouteCollection, Integer, int[] or null).
		 */
		public static final int routeStarted = 1;               // 路径开始，extra: RoutePlan
		public static final int rerouteStarted = 2;             // 重算路开始，extra: RoutePlan
		public static final int routeComplete = 3;              // 算路成功完成，extra: RouteCollection
		public static final int rerouteComplete = 4;            // 重算路成功完成，extra: RouteBase
		public static final int routeFailed = 5;                // 算路失败，extra: RouterErrorInfo
		public static final int rerouteFailed = 6;              // 重算路失败，extra: null
		/**
		 * Both this code and wayPointArrived carry an Integer index in extra, so handlers tell the
		 * two cases apart by the event code, not by the extra.
		 */
		public static final int destArrived = 7;                // 到达目的地，extra: Integer，到达的目的地的索引
		public static final int tracking = 8;                   // 跟随模式，extra: NaviSessionData
		public static final int routing = 9;                    // 引导模式，extra: null
		public static final int routeCancelled = 10;            // 算路被取消，extra: null
		public static final int rerouteCancelled = 11;          // 重算路被取消，extra: null
		public static final int manualStartStateBegin = 12;     // 进入手动触发状态，extra: null
		public static final int manualStartStateEnd = 13;       // 结束手动触发状态，extra: null
		public static final int newRouteTaken = 14;             // 新的路径被采用，extra: null
		public static final int needsReroute = 15;              // 偏航，需要重新算路，extra: null
		public static final int simNaviBegin = 16;              // 模拟导航开始，extra: RoutePlan
		public static final int simNaviEnd = 17;                // 模拟导航结束，extra: null
		public static final int cameraAuthFailed = 18;          // 电子眼授权失败，extra: int
		public static final int wayPointArrived = 19;           // 到达途经点，extra: Integer， 到达的目的地的索引
		public static final int naviBegin = 20;                 // 导航开始，extra: Integer
		public static final int soundBegin = 21;                // 开始播报语音，extra: Integer
		public static final int soundEnd = 22;	                // 播报语音结束，extra: Integer
		public static final int newTmcRoute = 23;               // 有新的 TMC 路径，extra: RouteBase
		public static final int unused = 24;                    // 未使用
		public static final int routeRemoved = 25;              // 路径被清除，extra: null
		public static final int tmcReportError = 26;            // TMC 上报出错，extra: Integer
		public static final int newArrow = 27;                  // 创建箭头，extra: Integer， 箭头 id
		public static final int deleteArrow = 28;               // 删除箭头，extra: Integer， 箭头 id
		public static final int tmcReportItemsDetected = 29;    // 采集到条目，extra: null
		public static final int tmcReportItemReported = 30;     // 一个 TMC 条目上报结束， extra: null
		public static final int newNaviLaneCollection = 31;     // 创建车道集合，extra: Integer
		public static final int deleteNaviLaneCollection = 32;  // 删除车道集合，extra: Integer
		public static final int offlineRouteFaildInAutoMode = 34;// 离线导航切换模式时算路失败
		public static final int routeTmcUpdated = 33;           // 当前路线纹理和文本更新完成
		public static final int expandViewShow = 35;            // 锁定时展开视图，extra: int
		public static final int expandViewRefresh = 36;         // 锁定时展开视图刷新数据，extra: int[]
		public static final int expandViewHide = 37;            // 解锁时隐藏展开视图，extra: int
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 导航模块
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 导航模块 
	 */
	public class Module
	{
		/**
		 * 0x3FF sets bits 0 through 9. That equals the OR of every flag below: 0x01 + 0x02 + 0x04
		 * + 0x08 + 0x10 + 0x20 + 0x40 + 0x80 + 0x100 + 0x200 = 0x3FF, so this one value covers all
		 * ten flags.
		 */
		public static final int all = 0x3FF;                    ///< 包括所有模块
		/**
		 * Each module value is a single bit, so modules combine with |; for example cameraWarning
		 * | expandView = 0x03. Such a mask is what params.modules carries into nativeInit.
		 */
		public static final int cameraWarning = 0x01;           ///< 电子眼警报
		public static final int expandView = 0x02;              ///< 展开视图
		public static final int arrowRenderer = 0x04;           ///< 箭头渲染器
		public static final int highwayGuide = 0x08;            ///< 高速引导
		public static final int speedLimitWarning = 0x10;       ///< 超速警报
		public static final int adminSpeaker = 0x20;            ///< 区划播报
		public static final int unused = 0x100;                 ///< 未使用
		public static final int laneDetector = 0x200;           ///< 车道探测
		public static final int tmcReport = 0x40;               ///< TMC 上报
		public static final int tmcCollector = 0x80;            ///< TMC 采集
		
	}

	///////////////////////////////////////////////////////////////////////////
	// 导航模式
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 导航模式 
	 */
	public class Mode
	{
		/**
		 * These values go to setNaviMode and come back from getNaviMode. getNaviMode returns auto
		 * whenever the session is not initialized, whatever mode was set earlier.
		 */
		public static final int offline = 0;    ///< 离线模式
		public static final int online = 1;     ///< 在线模式
		public static final int auto = 2;       ///< 自动模式，离线失败后可切换到在线
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 算路类型
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 算路类型 
	 */
	public class RouteMethod
	{
		/**
		 * Passed as the method argument of startRoute together with the plan handle.
		 */
		public static final int single = 0;         ///< 算一种路况方案
		public static final int multipleRule = 1;   ///< 算多种偏好的路径
		public static final int multipleResult = 2; ///< 算多种路况的路径
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 导航开始播报模式
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 导航开始播报模式
	 */
	public class NaviStartVoiceMode {
		/**
		 * Used by setNaviStartVoiceMode. getNaviStartVoiceMode falls back to brief before init or
		 * after cleanup.
		 */
		public static final int detailed = 0;   ///< 详细
		public static final int brief = 1;      ///< 摘要
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 重算路选项
	///////////////////////////////////////////////////////////////////////////
	public class AvoidRoadType
	{
		/**
		 * The road types are distinct bits (1, 2, 4), so several combine with |; for example
		 * highway | toll = 3, and all three give 7.
		 */
		public static final int none = 0;           ///< 无需特殊对待
		public static final int highway = 1;        ///< 高速
		public static final int toll = 2;           ///< 收费路
		public static final int sailingRoute = 4;   ///< 轮渡
		/**
		 * -1 has every bit set in two's complement, so masking it with any flag above returns that
		 * flag; for example -1 & toll = 2.
		 */
		public static final int max = -1;           ///< 所有
		
	}
	
	public class AvoidUTurnMode
	{
		/**
		 * Values for setAvoidUTurnMode, which passes the int straight to native code without a
		 * range check.
		 */
		public static final int disable = 0;        ///< 不用避免掉头
		public static final int auto = 1;           ///< 根据位置和朝向决定是否需要避免掉头
		public static final int always = 2;         ///< 总是避免掉头
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 引导模式着色
	///////////////////////////////////////////////////////////////////////////
	public class GuidanceMode
	{
		/**
		 * Values for setGuidanceMode. Following the notes, each level shows the traffic states of
		 * the level before plus one more: concise shows congested only, standard adds pending, and
		 * safe adds smooth.
		 */
		public static final int concise = 0;        ///< 简洁模式，仅提示拥堵<st_congested>段
		public static final int standard = 1;       ///< 标准着色，提示拥堵<st_congested>与缓行<st_pending>段
		public static final int safe = 2;           ///< 安全着色，提示拥堵<st_congested>、缓行<st_pending>、畅通<st_smooth>段
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// TMC 请求
	///////////////////////////////////////////////////////////////////////////
	public class TmcRequest
	{
		/**
		 * Request bits for requestTmcUpdate. They combine with |; for example report |
		 * checkReroute = 0x6.
		 */
		public static final int routeUpdateColors = 0x1;    ///< 更新所有路线颜色
		public static final int report = 0x2;               ///< 上报信息
		public static final int checkReroute = 0x4;         ///< 检测重算路
		/**
		 * 5 is routeUpdateColors | checkReroute, that is 0x1 | 0x4 = 5.
		 */
		public static final int all = 5;
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// TMC 上报错误
	///////////////////////////////////////////////////////////////////////////
	public class TmcReportError
	{
		public static final int none = 0;           ///< 无错误
		public static final int netFailed = 1;      ///< 网络失败
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 行驶方向
	///////////////////////////////////////////////////////////////////////////
	public class TrafficDirection
	{
		public static final int rightHand = 0;      ///< 靠右行驶
		public static final int leftHand = 1;       ///< 靠左行驶
		
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 电子眼信息数据状态
	///////////////////////////////////////////////////////////////////////////
	public class CameraDataState
	{
		/**
		 * getCameraDataState returns one of these values, and it returns none when the session is
		 * not initialized.
		 */
		public static final int none = 0;           ///< 不存在电子眼数据
		public static final int vip = 1;            ///< 有 VIP 电子眼数据，比如分段测速
		public static final int normal = 2;         ///< 有普通电子眼数据
		
	}
	
	/**
	 * Handlers are registered through init, and the session forwards each native event to all of
	 * them. A handler receives Event codes with the extra described for each code.
	 */
	public interface EventHandler {
		/**
		 * Invoked from the dispatcher, once per event for each registered handler. Because init
		 * skips a handler that the list already contains, passing the same handler to init twice
		 * still yields one call per event.
		 */
		public void onNaviSessionEvent(int event, Object extra);
	}
	
	/**
	 * Private, so the only instance is the one in SingletonHolder. All session state below is
	 * static, so every caller of getInstance shares the same flag, handlers and debugger.
	 */
	private NaviSession() { }
	
	/**
	 * The holder class loads on the first call, so the instance is created lazily. The JVM's
	 * class-initialization locking ensures it is created exactly once, even with concurrent first
	 * calls.
	 */
	public static NaviSession getInstance() {
		return SingletonHolder.instance;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 数据和枚举
	///////////////////////////////////////////////////////////////////////////
	private static boolean mInited = false;  // 是否初始化
	/**
	 * Non-null only when the first init of a cycle ran with params.debugGPSMode. While it exists,
	 * real location and satellite updates are not forwarded to GpsTracker, and the GPSDebugger
	 * methods act on it.
	 */
	private static GpsDebugger mGpsDebugger = null;
	private static TTSManager mTTSManager = null;
	/** 事件接收者：每次 init 传入的 handler */
	private static final ArrayList<EventHandler> mHandlers = new ArrayList<EventHandler>();
	/** 交给 native 层的唯一 handler，把事件转给 mHandlers 中的每一个 */
	private static final EventHandler mDispatcher = new EventHandler() {
		@Override
		public void onNaviSessionEvent(int event, Object extra) {
			// The loop runs over a copy. A handler that calls init (which adds to the list) or
			// cleanup (which clears it) while handling an event therefore does not change the list
			// mid-iteration and raise ConcurrentModificationException. Such changes take effect
			// from the next event.
			for (EventHandler handler : new ArrayList<EventHandler>(mHandlers)) {
				handler.onNaviSessionEvent(event, extra);
			}
		}
	};
	
	/**
	 * 初始化
	 * @param context
	 * @param handler
	 * @param params
	 * @throws Exception
	 */
	public void init(Context context, EventHandler handler, NaviSessionParams params) throws Exception {
		// 必须首先初始化 NativeEnv
		if (!NativeEnv.isInited()) {
			// Throwing here happens before any state changes: no handler is recorded and mInited
			// stays as it was, so init can be retried once NativeEnv is ready.
			throw new InitializationException("NativeEnv is not initialized, so that NaviSession cann't be initialized!");
		}
		
		// The app's speech side and its map side each init the one session with their own
		// handler; every handler given to init receives the events. The params of a second init
		// are ignored.
		if (handler != null && !mHandlers.contains(handler)) {
			// Registration happens before the mInited check, so a handler passed to a repeat init
			// is still added. A null handler is skipped, and a handler already present is not
			// added again.
			mHandlers.add(handler);
		}
		if (!mInited) {
			// The thread check and all setup below run once per init-cleanup cycle; a repeat call
			// goes straight to the else branch.
			NativeEnv.enforceMainThread();  // 检查线程
			
			// 创建 GPS 调试器
			if (params.debugGPSMode) {
				// The debugger is created before GpsTracker.init, so the check just below can see
				// it and force the NaviCore GPS path.
				mGpsDebugger = new GpsDebugger();
			}
			
			// 调试模式下总是使用 NaviCore 的 GPS 实现
			boolean useNavicoreGps = true;
			// Example: with debugGPSMode true, useNavicoreGps stays true whatever
			// params.useNaviCoreGPS says. With debugGPSMode false and useNaviCoreGPS false, it
			// becomes false.
			if (mGpsDebugger == null)
				useNavicoreGps = params.useNaviCoreGPS;
			
			// 初始化 GPS 系统
			GpsTracker.getInstance().init(
					(LocationManager)context.getSystemService(Context.LOCATION_SERVICE),
					useNavicoreGps,
					params.debugGPSMode);
			
			// 初始化世界系统
			if (!WorldManager.getInstance().isInited()) {
				// WorldManager is a shared singleton that may already be initialized elsewhere, so
				// it is only set up here when it is not. cleanup tears it down whenever it is
				// initialized, regardless of who set it up.
				WorldManager.getInstance().init();
			}
			// The flag is raised before nativeInit runs. If nativeInit throws, the flag stays
			// true, and later init calls skip setup until cleanup runs.
			mInited = true;
			
			// 初始化 NaviSession
			nativeInit(mDispatcher, params.modules, params.autoTakeRoute, params.autoReroute,
					params.autoRemoveRoute, params.allowManualStartMode, params.allowTunnelGpsPredicting,
					params.allowObdGpsPredicting, params.expandViewWidth,
					params.expandViewHeight, params.expandViewSmallFontSize,
					params.expandViewBigFontSize, params.expandViewSuperDigitFont,
					params.voiceFeedback, params.needGpsVoiceFeedback, params.debugGPSMode,
					params.enableEtaLog, params.needNavInfoId, params.enableOnlineJunctionView);
		} else {
			// A repeat init keeps the first call's params and setup; only its handler, added
			// above, takes effect.
			Logger.e(TAG, "Has been initialized somewhere!");
		}
	}
	
	/**
	 * 清理
	 */
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			
			// Clearing the flag first sends every wrapper method into its uninitialized branch
			// from this point on, including calls made while the steps below run.
			mInited = false;
			// Handlers are dropped before nativeCleanup. Any event the native side dispatches
			// during shutdown therefore reaches the dispatcher with an empty list and goes
			// nowhere.
			mHandlers.clear();
			nativeCleanup();
			// Teardown runs in reverse of init: the native session, then the world, then the GPS
			// debugger, then GpsTracker.
			if (WorldManager.getInstance().isInited())
				WorldManager.getInstance().cleanup();
			if (mGpsDebugger != null) {
				mGpsDebugger.stop();
				// Nulling the debugger lets a later init without debugGPSMode send real GPS
				// updates to GpsTracker again.
				mGpsDebugger = null;
			}
			GpsTracker.getInstance().cleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否已初始化
	 * @return
	 */
	public boolean isInited() {
		// Reads the static flag, so every holder of the singleton sees the same answer.
		return mInited;
	}
	
	/**
	 * 设置导航模块
	 * @param module
	 * @param enable
	 */
	public void enableModule(int module, boolean enable) {
		// This is the shape most methods below share. When initialized, the method checks the
		// thread, logs and calls native code; when not, it only logs an error. Setters therefore
		// do nothing before init or after cleanup.
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[enableModule] -> module = " + module + ", enable = " + enable);
			// module is a Module bit value, forwarded unchanged together with the on or off flag.
			nativeEnableModule(module, enable);
		} else {
			Logger.e(TAG, "[enableModule] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否设置了某个模块
	 * @param module
	 * @return
	 */
	public boolean isModuleEnabled(int module) {
		// Getters start from a default that is returned unchanged when the session is not
		// initialized; here the default is false.
		boolean enable = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			enable = nativeIsModuleEnabled(module);
			Logger.d(4, TAG, "[isModuleEnabled] -> module = " + module + ", enable = " + enable);
		} else {
			Logger.e(TAG, "[isModuleEnabled] -> Uninitialized!");
		}
		return enable;
	}
	
	/**
	 * 设置导航模式
	 * @see Mode
	 * @param val 导航模式
	 */
	public void setNaviMode(int val) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setNaviMode] -> mode = " + val);
			nativeSetNaviMode(val);
		} else {
			Logger.e(TAG, "[setNaviMode] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取导航模式
	 * @return 导航模式
	 */
	public int getNaviMode() {
		// auto is only the value returned before init. It does not reflect whatever mode the
		// engine last held.
		int val = Mode.auto;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			val = nativeGetNaviMode();
			Logger.d(4, TAG, "[getNaviMode] -> mode = " + val);
		} else {
			Logger.e(TAG, "[getNaviMode] -> Uninitialized!");
		}
		return val;
	}
	
	/**
	 * 开始一条路径导航，异步执行
	 * @param plan 路径规划
	 */
	public void startRoute(RoutePlan plan, int method) {
		// The call returns at once. The outcome reaches handlers later as Event codes such as
		// routeComplete, routeFailed or routeCancelled. plan is dereferenced for logging, so a
		// null plan throws before anything reaches native code.
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			
			// 打印切换记录
			Logger.d(TAG, "[startRoute] method = " + method + ", rule = " + plan.getRule() + ", useTmc = " + plan.getUseTmc() + ", startOrientation = " + plan.getOrigionOrientation());
			// The log loop covers destination indexes 0 through getDestinationNum() - 1. With zero
			// destinations the loop body never runs, and routing still starts.
			int destNum = plan.getDestinationNum();
			for (int i = 0; i < destNum; i++) {
				PoiFavorite poi = plan.getDestination(i);
				Logger.d(TAG, "[startRoute] destination " + i + ": " + poi.toString());
			}
			
			// 开始算路
			nativeStartRoute(plan.getRoutePlan(), method);
		} else {
			Logger.e(TAG, "[startRoute] -> Uninitialized!");
		}
	}
	
	/**
	 * 取消算路
	 */
	public void cancelRouting() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[cancelRouteing]");
			// Only forwards to native code; the result of the cancel is reported, if at all,
			// through the event handlers.
			nativeCancelRouting();
		} else {
			Logger.e(TAG, "[cancelRouting] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取视为当前路径的路径（算路完成后调用）
	 * @return 当前路径
	 */
	public RouteBase getRoute() {
		RouteBase routeBase = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			routeBase = nativeGetRoute();
			// A returned wrapper holding handle 0 means there is no current route. It is turned
			// into null, so callers test for null instead of inspecting the handle.
			if (routeBase.getRouteBase() == 0) {
				Logger.e(TAG, "[getRoute] -> routebase is null");
				routeBase = null;
			} else {
				Logger.d(4, TAG, "[getRoute]");
			}
		} else {
			Logger.e(TAG, "[getRoute] -> Uninitialized!");
		}
		return routeBase;
	}
	
	/**
	 * 获取当前路径规划（用于重算路）
	 * @return 当前路径规划
	 */
	public RoutePlan getPlan() {
		RoutePlan routePlan = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[getPlan]");
			// The native result is passed through as is, without the zero-handle check that
			// getRoute applies.
			routePlan = nativeGetPlan();
		} else {
			Logger.e(TAG, "[getPlan] -> Uninitialized!");
		}
		return routePlan;
	}
	
	/**
	 * 采纳路径，进入导航状态
	 * @param routeBase 要采纳的路径
	 */
	public void takeRoute(RouteBase routeBase) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[takeRoute]");
			// Only the long handle crosses into native code. routeBase is dereferenced to get it,
			// so null throws before the native call.
			nativeTakeRoute(routeBase.getRouteBase());
		} else {
			Logger.e(TAG, "[takeRoute] -> Uninitialized!");
		}
	}
	
	/**
	 * 不播报路径，直接采纳
	 * @param routeBase
	 */
	public void takeRouteQuietly(RouteBase routeBase) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[takeRouteQuietly]");
			// Differs from takeRoute only in which native function receives the handle.
			nativeTakeRouteQuietly(routeBase.getRouteBase());
		} else {
			Logger.e(TAG, "[takeRouteQuietly] -> Uninitialized!");
		}
	}
	
	/**
	 * 删除当前路径
	 */
	public void removeRoute() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[removeRoute]");
			nativeRemoveRoute();
		} else {
			Logger.e(TAG, "[removeRoute] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否处于算路状态
	 * @return
	 */
	public boolean isRouting() {
		boolean isRouting = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			isRouting = nativeIsRouting();
			Logger.d(4, TAG, "[isRouting] -> " + isRouting);
		} else {
			Logger.e(TAG, "[isRouting] -> Uninitialized!");
		}
		return isRouting;
	}
	
	/**
	 * 获取每段路径号，表示获取当前行到何段路径上了，0开始
	 * @return
	 */
	public int getStepCounter() {
		int stepCounter = 0;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// Before init the result is 0, which is also the first step index. Callers cannot tell
			// an uninitialized session from step 0 by this value alone; check isInited first.
			stepCounter = nativeGetStepCounter();
			Logger.d(4, TAG, "[getStepCounter] -> current step = " + stepCounter);
		} else {
			Logger.e(TAG, "[getStepCounter] -> Uninitialized!");
		}
		return stepCounter;
	}
	
	/**
	 * 是否可以恢复之前某个规划的导航
	 * @return 是否能进行导航恢复
	 */
	public boolean canResumeNavigation() {
		boolean canResume = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// Passes handle 0, exactly as the overload below does for a null plan, so the two
			// calls are equivalent.
			canResume = nativeCanResumeNavigation(0);
			Logger.d(4, TAG, "[canResumeNavigation] -> canResume = " + canResume);
		} else {
			Logger.e(TAG, "[canResumeNavigation] -> Uninitialized!");
		}
		return canResume;
	}
	
	/**
	 * 是否可以恢复之前某个规划的导航
	 * @param routePlan
	 * @return 是否能进行导航恢复
	 */
	public boolean canResumeNavigation(RoutePlan routePlan) {
		boolean canResume = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// A null plan is mapped to handle 0 rather than dereferenced, so this overload accepts
			// null.
			if (routePlan == null)
				canResume = nativeCanResumeNavigation(0);
			else
				canResume = nativeCanResumeNavigation(routePlan.getRoutePlan());
			Logger.d(4, TAG, "[canResumeNavigation] -> canResume = " + canResume);
		} else {
			Logger.e(TAG, "[canResumeNavigation] -> Uninitialized!");
		}
		return canResume;
	}
	
	/**
	 * 恢复导航
	 */
	public void resumeNavigation() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[resumeNavigation]");
			// This is a separate native call from resumeNavi below, which pairs with pauseNavi.
			// The two names are not interchangeable.
			nativeResumeNavigation();
		} else {
			Logger.e(TAG, "[resumeNavigation] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置使用之前的规划
	 * @param prefer
	 */
	public void setReroutePreferExisting(boolean prefer) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setReroutePreferExisting] -> prefer = " + prefer);
			nativeSetReroutePreferExisting(prefer);
		} else {
			Logger.e(TAG, "[setReroutePreferExisting] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置掉头模式
	 * @param avoidType
	 */
	public void setAvoidUTurnMode(int avoidType) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setAvoidUTurnMode] -> mode = " + avoidType);
			nativeSetAvoidUTurnMode(avoidType);
		} else {
			Logger.e(TAG, "[setAvoidUTurnMode] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取错误字符串
	 * @return
	 */
	public String getErrorStr() {
		String errStr = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// Returns null before init; otherwise it returns whatever string the native side
			// reports.
			errStr = nativeGetErrorStr();
			Logger.d(4, TAG, "[getErrorStr] -> errStr = " + errStr);
		} else {
			Logger.e(TAG, "[getErrorStr] -> Uninitialized!");
		}
		return errStr;
	}
	
	/**
	 * 当前累计GPS信号是否可用
	 * @return 当前累计GPS信号是否可用
	 */
	public boolean isPositionFixed() {
		boolean fixed = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			fixed = nativeIsPositionFixed();
			Logger.d(4, TAG, "[isPositionFixed] -> fixed = " + fixed);
		} else {
			Logger.e(TAG, "[isPositionFixed] -> Uninitialized!");
		}
		return fixed;
	}
	
	/**
	 * 获取导航数据
	 * @return 导航数据
	 */
	public NaviSessionData getNaviData() {
		NaviSessionData naviSessionData = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[getNaviData]");
			// Returns null before init, so callers must null-check before reading the data.
			naviSessionData = nativeGetNaviData();
		} else {
			Logger.e(TAG, "[getNaviData] -> Uninitialized!");
		}
		return naviSessionData;
	}
	
	/**
	 * 从当前路径开始模拟
	 */
	public void startSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[startSimulation]");
			// Simulates along the current route. startSimulationWithPlan instead simulates a given
			// plan by its handle.
			nativeStartSimulation();
		} else {
			Logger.e(TAG, "[startSimulation] -> Uninitialized!");
		}
	}
	
	/**
	 * 使用某个规划路径开始模拟
	 * @param plan 某个规划好的路径
	 */
	public void startSimulationWithPlan(RoutePlan plan) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[startSimulationWithPlan]");
			// plan is dereferenced for its handle, so it must be non-null.
			nativeStartSimulationWithPlan(plan.getRoutePlan());
		} else {
			Logger.e(TAG, "[startSimulationWithPlan] -> Uninitialized!");
		}
	}
	
	/**
	 * 结束模拟
	 */
	public void endSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[endSimulation]");
			nativeEndSimulation();
		} else {
			Logger.e(TAG, "[endSimulation] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否在模拟状态
	 * @return
	 */
	public boolean isInSimulation() {
		boolean inSimulation = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			inSimulation = nativeIsInSimulation();
			Logger.d(4, TAG, "[isInSimulation]");
		} else {
			Logger.e(TAG, "[isInSimulation] -> Uninitialized!");
		}
		return inSimulation;
	}
	
	/**
	 * 暂停模拟
	 */
	public void pauseSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[pauseSimulation]");
			nativePauseSimulation();
		} else {
			Logger.e(TAG, "[pauseSimulation] -> Uninitialized!");
		}
	}
	
	/**
	 * 恢复模拟
	 */
	public void resumeSimulation() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[resumeSimulation]");
			nativeResumeSimulation();
		} else {
			Logger.e(TAG, "[resumeSimulation] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否模拟处于暂停状态
	 * @return
	 */
	public boolean isSimulationPaused() {
		boolean isPaused = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// Returns false before init, which callers cannot tell apart from a running simulation
			// that is not paused.
			isPaused = nativeIsSimulationPaused();
			Logger.d(4, TAG, "[isSimulationPaused]");
		} else {
			Logger.e(TAG, "[isSimulationPaused] -> Uninitialized!");
		}
		return isPaused;
	}
	
	/**
	 * 设置模拟速度
	 * @param speed
	 */
	public void setSimulationSpeed(float speed) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setSimulationSpeed] -> speed = " + speed);
			nativeSetSimulationSpeed(speed);
		} else {
			Logger.e(TAG, "[setSimulationSpeed] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取模拟速度
	 * @return
	 */
	public float getSimulationSpeed() {
		float speed = 0.0f;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// Returns 0.0f before init, so a zero speed may simply mean the session is not
			// initialized.
			speed = nativeGetSimulationSpeed();
			Logger.d(4, TAG, "[getSimulationSpeed] -> speed = " + speed);
		} else {
			Logger.e(TAG, "[getSimulationSpeed] -> Uninitialized!");
		}
		return speed;
	}
	
	/**
	 * 是否允许重复模拟
	 * @param enabled
	 */
	public void enableRepeatSimulation(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[enableRepeatSimulation] -> enable = " + enabled);
			nativeEnableRepeatSimulation(enabled);
		} else {
			Logger.e(TAG, "[enableRepeatSimulation] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否使能了重复模拟
	 * @return
	 */
	public boolean isRepeatSimulationEnabled() {
		boolean enabled = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			enabled = nativeIsRepeatSimulationEnabled();
			Logger.d(4, TAG, "[isRepeatSimulationEnabled] -> enable = " + enabled);
		} else {
			Logger.e(TAG, "[isRepeatSimulationEnabled] -> Uninitialized!");
		}
		return enabled;
	}
	
	/**
	 * 设置模拟周期(毫秒)
	 * @param interval
	 */
	public void setSimulationInterval(int interval) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setSimulationInterval] -> milliseconds = " + interval);
			// The interval is forwarded in milliseconds with no range check here; zero and
			// negative values go to native code unchanged.
			nativeSetSimulationInterval(interval);
		} else {
			Logger.e(TAG, "[setSimulationInterval] -> Uninitialized!");
		}
	}
	
	/**
	 * 开始全览
	 */
	public void startRouteOverview() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[startRouteOverview]");
			nativeStartRouteOverview();
		} else {
			Logger.e(TAG, "[startRouteOverview] -> Uninitialized!");
		}
	}
	
	/**
	 * 结束全览
	 */
	public void endRouteOverview() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[endRouteOverview]");
			nativeEndRouteOverview();
		} else {
			Logger.e(TAG, "[endRouteOvervie\tw] -> Uninitialized!");
		}
	}
	
	/**
	 * 暂停导航
	 */
	public void pauseNavi() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[pauseNavi]");
			// Pairs with resumeNavi; isNaviPaused reads back the resulting state.
			nativePauseNavi();
		} else {
			Logger.e(TAG, "[pauseNavi] -> Uninitialized!");
		}
	}
	
	/**
	 * 恢复导航
	 */
	public void resumeNavi() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[resumeNavi]");
			nativeResumeNavi();
		} else {
			Logger.e(TAG, "[resumeNavi] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否（模拟、真实）导航暂停状态
	 * @return
	 */
	public boolean isNaviPaused() {
		boolean paused = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			paused = nativeIsNaviPaused();
			Logger.d(4, TAG, "[isNaviPaused] -> paused = " + paused);
		} else {
			Logger.e(TAG, "[isNaviPaused] -> Uninitialized!");
		}
		return paused;
	}
	
	/**
	 * 是否手动触发模式
	 * @return
	 */
	public boolean isInManualStartState() {
		boolean inManualStartState = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			inManualStartState = nativeIsInManualStartState();
			Logger.d(4, TAG, "[isInManualStartState] -> " + inManualStartState);
		} else {
			Logger.e(TAG, "[isInManualStartState] -> Uninitialized!");
		}
		return inManualStartState;
	}
	
	/**
	 * 结束手动触发模式
	 */
	public void endManeualStartState() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[endManeualStartState]");
			// Ends the state that isInManualStartState reports.
			nativeEndManeualStartState();
		} else {
			Logger.e(TAG, "[endManeualStartState] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置是否为夜间模式
	 * @param nightMode
	 */
	public void setNightMode(boolean nightMode) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setNightMode] -> night = " + nightMode);
			nativeSetNightMode(nightMode);
		} else {
			Logger.e(TAG, "[setNightMode] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否为夜间模式
	 * @return
	 */
	public boolean getNightMode() {
		boolean nightMode = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			nightMode = nativeGetNightMode();
			Logger.d(4, TAG, "[getNightMode] -> night = " + nightMode);
		} else {
			Logger.e(TAG, "[getNightMode] -> Uninitialized!");
		}
		return nightMode;
	}
	
	/**
	 * 设置导航开始播报语音类型
	 * @param mode
	 */
	public void setNaviStartVoiceMode(int mode) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setNaviStartVoiceMode] -> mode = " + mode);
			nativeSetNaviStartVoiceMode(mode);
		} else {
			Logger.e(TAG, "[setNaviStartVoiceMode] -> Uninitialized!");
		}
	}
	
	/**
	 * 当前导航开始播报语音类型
	 * @return
	 */
	public int getNaviStartVoiceMode() {
		int mode = NaviStartVoiceMode.brief;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			mode = nativeGetNaviStartVoiceMode();
			Logger.d(4, TAG, "[getNaviStartVoiceMode] -> mode = " + mode);
		} else {
			Logger.e(TAG, "[getNaviStartVoiceMode] -> Uninitialized!");
		}
		return mode;
	}
	
	/**
	 * 在指定位置处抓取一段路径
	 * @param pos 指定位置
	 * @param ori 指定方向
	 * @return 是否顺利抓取到
	 */
	public boolean tryGrabSegments(Point pos, short ori) {
		boolean ret = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// The Point is split into x and y for the native call, so pos must be non-null.
			ret = nativeTryGrabSegments(pos.x, pos.y, ori);
			Logger.d(4, TAG, "[tryGrabSegments] -> pos is " + pos.toString() + ", ori = " + ori + ", grab success " + ret);
		} else {
			Logger.e(TAG, "[tryGrabSegments] -> Uninitialized!");
		}
		return ret;
	}
	
	/**
	 * 在指定位置处抓取一段路径
	 * @param pos
	 * @param ori
	 * @return
	 */
	public SegmentGrabInfo grabSegment(Point pos, short ori) {
		SegmentGrabInfo segmentGrabInfo = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			segmentGrabInfo = nativeGrabSegment(pos.x, pos.y, ori);
			// An info object whose valid field is false is turned into null, so a non-null result
			// from this method always has valid set to true.
			if (!segmentGrabInfo.valid) {
				segmentGrabInfo = null;
			}
		} else {
			Logger.e(TAG, "[grabSegment] -> Uninitialized!");
		}
		return segmentGrabInfo;
	}
	
	/**
	 * 设置算路接口地址
	 * @param urlBase
	 */
	public void setRouteUrlBase(String urlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(TAG, "[setRouteUrlBase] -> url = " + urlBase);
			// The string is forwarded unchanged. Nothing is stored on the Java side, so
			// getRouteTmcUrlBase reads its value back from native code.
			nativeSetRouteUrlBase(urlBase);
		} else {
			Logger.e(TAG, "[setRouteUrlBase] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置路况服务接口地址
	 * @param urlBase
	 */
	public void setRouteTmcUrlBase(String urlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(TAG, "[setRouteTmcUrlBase] -> url = " + urlBase);
			nativeSetRouteTmcUrlBase(urlBase);
		} else {
			Logger.e(TAG, "[setRouteTmcUrlBase] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取路况服务接口地址
	 * @return
	 */
	public String getRouteTmcUrlBase() {
		String urlBase = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// Returns null before init; otherwise it returns the value native code currently
			// holds.
			urlBase = nativeGetRouteTmcUrlBase();
			Logger.d(4, TAG, "[getRouteTmcUrlBase] -> url = " + urlBase);
		} else {
			Logger.e(TAG, "[getRouteTmcUrlBase] -> Uninitialized!");
		}
		return urlBase;
	}
	
	/**
	 * 设置Nav2路况接口地址
	 * @param urlBase
	 */
	public void setNav2TmcUrlBase(String urlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(TAG, "[setNav2TmcUrlBase] -> url = " + urlBase);
			nativeSetNav2TmcUrlBase(urlBase);
		} else {
			Logger.e(TAG, "[setNav2TmcUrlBase] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置算路数据偏好
	 * @param preference 2 离线数据优先，3 在线数据优先
	 */
	public void setDataPreference(int preference) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setDataPreference] -> preference = " + preference);
			// The preference int is forwarded without checking it against the two values the
			// method documentation lists.
			nativeSetDataPreference(preference);
		} else {
			Logger.e(TAG, "[setDataPreference] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置引导模式
	 * @param guidanceMode
	 */
	public void setGuidanceMode(int guidanceMode) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setGuidanceMode] -> mode = " + guidanceMode);
			nativeSetGuidanceMode(guidanceMode);
		} else {
			Logger.e(TAG, "[setGuidanceMode] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置TMC参数
	 * @param options
	 */
	public void setTmcOptions(TmcOptions options) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setTmcOptions]");
			// The three TmcOptions fields are unpacked into primitives, so options must be
			// non-null. Later changes to that object do not reach native code unless this method
			// is called again.
			nativeSetTmcOptions(options.enableTmcReroute, options.rerouteCheckInterval, options.routeColorUpdateInterval);
		} else {
			Logger.e(TAG, "[setTmcOptions] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取TMC参数
	 * @return
	 */
	public TmcOptions getTmcOptions() {
		TmcOptions options = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[getTmcOptions]");
			// Native code builds a fresh TmcOptions; changing it does not change the session until
			// it is passed back to setTmcOptions.
			options = nativeGetTmcOptions();
		} else {
			Logger.e(TAG, "[getTmcOptions] -> Uninitialized!");
		}
		return options;
	}
	
	/**
	 * 请求进行 TMC 操作
	 * @param request
	 * @see NaviSession.TmcRequest
	 */
	public void requestTmcUpdate(int request) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[requestTmcUpdate] -> request = " + request);
			// request is a TmcRequest bit mask; for example routeUpdateColors | report = 0x3 asks
			// for both operations.
			nativeRequestTmcUpdate(request);
		} else {
			Logger.e(TAG, "[requestTmcUpdate] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否使能声音
	 * @param enabled
	 */
	public void enableSound(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[enableSound] -> enabled = " + enabled);
			nativeEnableSound(enabled);
		} else {
			Logger.e(TAG, "[enableSound] -> Uninitialized!");
		}
	}
	
	/**
	 * 是否声音可用
	 * @return
	 */
	public boolean isSoundEnabled() {
		boolean enabled = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			enabled = nativeIsSoundEnabled();
			Logger.d(4, TAG, "[isSoundEnabled] -> enabled = " + enabled);
		} else {
			Logger.e(TAG, "[isSoundEnabled] -> Uninitialized!");
		}
		return enabled;
	}
	
	/**
	 * 不使用离线电子眼数据
	 */
	public void disableOfflineCameraData() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[disableOfflineCameraData]");
			nativeDisableOfflineCameraData();
		} else {
			Logger.e(TAG, "[disableOfflineCameraData] -> Uninitialized!");
		}
	}
	
	/**
	 * 获取电子眼授权错误码
	 */
	public int getCameraAuthError() {
		// The initial value is returned only when the session is not initialized. An initialized
		// session always returns the native result instead.
		int errorCode = 9;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			errorCode = nativeGetCameraAuthError();
			Logger.d(4, TAG, "[getCameraAuthError] -> error code = " + errorCode);
		} else {
			Logger.e(TAG, "[getCameraAuthError] -> Uninitialized!");
		}
		return errorCode;
	}
	
	/**
	 * 获取电子眼数据状态
	 * @see CameraDataState
	 * @return
	 */
	public int getCameraDataState() {
		int state = CameraDataState.none;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			state = nativeGetCameraDataState();
			Logger.d(4, TAG, "[getCameraDataState] -> state = " + state);
		} else {
			Logger.e(TAG, "[getCameraDataState] -> Uninitialized!");
		}
		return state;
	}
	
	/**
	 * 是否GPS播报
	 * @param enabled
	 */
	public void enableGpsVoice(boolean enabled) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[enableGpsVoice] -> enable = " + enabled);
			nativeEnableGpsVoice(enabled);
		} else {
			Logger.e(TAG, "[enableGpsVoice] -> Uninitialized!");
		}
	}

	/**
	 * 是否GPS播报
	 * @return
	 */
	public boolean isGpsVoiceEnabled() {
		boolean enabled = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			enabled = nativeIsGpsVoiceEnabled();
			Logger.d(4, TAG, "[isGpsVoiceEnabled] -> " + enabled);
		} else {
			Logger.e(TAG, "[isGpsVoiceEnabled] -> Uninitialized!");
		}
		return enabled;
	}
	
	/**
	 * 设置位置变化
	 * @param location
	 */
	public void onLocationChanged(Location location) {
		if (mInited) {
			Logger.d(4, TAG, "[onLocationChanged]");
			// While a GPS debugger exists, real fixes are dropped here. Unlike most methods, this
			// one makes no thread check before forwarding to GpsTracker.
			if (mGpsDebugger == null)
				GpsTracker.getInstance().onLocationChanged(location);
		} else {
			Logger.e(TAG, "[onLocationChanged] -> Uninitialized!");
		}
	}
	
	/**
	 * 卫星星状态信息
	 * @param iterable
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> iterable) {
		if (mInited) {
			Logger.d(4, TAG, "[onSatelliteStatusChanged]");
			// Same debugger gate as onLocationChanged; this overload takes the platform
			// GpsSatellite iterable.
			if (mGpsDebugger == null)
				GpsTracker.getInstance().onSatelliteStatusChanged(iterable);
		} else {
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");
		}
	}

	/**
	 * 卫星星状态信息，已使用mapbarGpsSatellite封装过的gpsSatellite
	 * @param vector
	 */
	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> vector) {
		if (mInited) {
			Logger.d(4, TAG, "[onSatelliteStatusChanged]");
			// Same debugger gate; this overload takes satellites already wrapped as
			// MapbarGpsSatellite.
			if (mGpsDebugger == null)
				GpsTracker.getInstance().onSatelliteStatusChanged(vector);
		} else {
			Logger.e(TAG, "[onSatelliteStatusChanged] -> Uninitialized!");
		}
	}

	/**
	 * 是否使能GPS跟踪器
	 * @param enable
	 */
	public void enableGps(boolean enable) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[enableGps] -> enable = " + enable);
			// From here on, GPS settings go to the GpsTracker singleton rather than through native
			// session calls, but they still require an initialized session.
			GpsTracker.getInstance().enableGps(enable);
		} else {
			Logger.e(TAG, "[enableGps] -> Uninitialized!");
		}
	}
	
	/**
	 * 当前GPS是否被使能
	 * @return
	 */
	public boolean isGpsEnabled() {
		boolean enable = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			enable = GpsTracker.getInstance().isGpsEnabled();
			Logger.d(4, TAG, "[isGpsEnabled] -> enable = " + enable);
		} else {
			Logger.e(TAG, "[isGpsEnabled] -> Uninitialized!");
		}
		return enable;
	}
	
	/**
	 * GPS速度为零时是否使用上次位置
	 * @param enable
	 */
	public void enableGpsSpeedZeroPolicy(boolean enable) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[enableGpsSpeedZeroPolicy] -> enable = " + enable);
			GpsTracker.getInstance().enableSpeedZeroPolicy(enable);
		} else {
			Logger.e(TAG, "[enableGpsSpeedZeroPolicy] -> Uninitialized!");
		}
	}
	
	/**
	 * 当前GPS速度为零时是否使用上次位置
	 */
	public boolean isGpsSpeedZeroPolicyEnabled() {
		boolean enable = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			enable = GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
			Logger.d(4, TAG, "[isGpsSpeedZeroPolicyEnabled] -> enable = " + enable);
		} else {
			Logger.e(TAG, "[isGpsSpeedZeroPolicyEnabled] -> Uninitialized!");
		}
		return enable;
	}
	
	/**
	 * 设置GPS信号丢失延时
	 * @param milliseconds GPS信号丢失延时
	 */
	public void setSignalLostDelay(int milliseconds) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[setSignalLostDelay] -> delay = " + milliseconds);
			// The delay is passed to GpsTracker unchanged, in milliseconds.
			GpsTracker.getInstance().setSignalLostDelay(milliseconds);
		} else {
			Logger.e(TAG, "[setSignalLostDelay] -> Uninitialized!");
		}
	}
	
	/**
	 * 使用 GPS 的经验精度
	 * @param use
	 */
	public void useExperienceAccuracyForGps(boolean use) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(4, TAG, "[useExperienceAccuracyForGps] -> use = " + use);
			GpsTracker.getInstance().useExperienceAccuracy(use);
		} else {
			Logger.e(TAG, "[useExperienceAccuracyForGps] -> Uninitialized!");
		}
	}
	
	/**
	 * 当前是否使来自 GPS 的经验精度
	 * @return
	 */
	public boolean isUsingExperienceAccuracyForGps() {
		boolean use = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			use = GpsTracker.getInstance().isUsingExperienceAccuracy();
			Logger.d(4, TAG, "[isUsingExperienceAccuracyForGps] -> use = " + use);
		} else {
			Logger.e(TAG, "[useExperienceAccuracyForGps] -> Uninitialized!");
		}
		return use;
	}
	
	// GPS调试接口
	/**
	 * 当前是否GPS调试
	 * @return
	 */
	public boolean GPSIsInDebugMode() {
		boolean isDebugMode = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// True exactly when the first init of the current cycle ran with params.debugGPSMode.
			isDebugMode = mGpsDebugger != null ? true : false;
			Logger.d(4, TAG, "[GPSIsInDebugMode] -> " + isDebugMode);
		} else {
			Logger.e(TAG, "[GPSIsInDebugMode] -> Uninitialized!");
		}
		return isDebugMode;
	}
	
	/**
	 * 供调试使用
	 * @param filename GPS 数据保存的路径
	 * @return 加载成功与否
	 */
	public boolean GPSDebuggerLoad(String filename) {
		boolean ret = false;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// Without a debugger the file is not read and false is returned, the same result as a
			// failed load.
			if (mGpsDebugger != null)
				ret = mGpsDebugger.load(filename);
			Logger.d(4, TAG, "[GPSDebuggerLoad] -> filename = " + filename + ", load " + ret);
		} else {
			Logger.e(TAG, "[GPSIsInDebugMode] -> Uninitialized!");
		}
		return ret;
	}

	/**
	 * 供调试使用
	 * @return 总帧数
	 */
	public int GPSDebuggerGetFrameNumber() {
		int number = 0;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// 0 is returned both without a debugger and before init.
			if (mGpsDebugger != null)
				number = mGpsDebugger.getFrameNumber();
			Logger.d(4, TAG, "[GPSDebuggerGetFrameNumber] -> number = " + number);
		} else {
			Logger.e(TAG, "[GPSDebuggerGetFrameNumber] -> Uninitialized!");
		}
		return number;
	}

	/**
	 * 切换到之定帧
	 * @param index 帧号
	 */
	public void GPSDebuggerSetFrameByIndex(int index) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[GPSDebuggerSetFrameByIndex] -> index = " + index);
			// There is no range check on index here; with no debugger the call does nothing beyond
			// the log.
			if (mGpsDebugger != null)
				mGpsDebugger.setFrameByIndex(index);
		} else {
			Logger.e(TAG, "[GPSDebuggerSetFrameByIndex] -> Uninitialized!");
		}
	}

	/**
	 * 从当前帧号开始播放 GPS
	 */
	public void GPSDebuggerPlay() {
		if (mInited) {
			Logger.d(4, TAG, "[GPSDebuggerPlay]");
			NativeEnv.enforceMainThread(); // 检查线程
			// Play, pause, stop and speed all act only when the debugger exists; otherwise each is
			// a no-op apart from its log line.
			if (mGpsDebugger != null)
				mGpsDebugger.play();
		} else {
			Logger.e(TAG, "[GPSDebuggerPlay] -> Uninitialized!");
		}
	}

	/**
	 * 暂停播放 GPS
	 */
	public void GPSDebuggerPause() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[GPSDebuggerPause]");
			if (mGpsDebugger != null)
				mGpsDebugger.pause();
		} else {
			Logger.e(TAG, "[GPSDebuggerPause] -> Uninitialized!");
		}
	}

	/**
	 * 停止播放 GPS
	 */
	public void GPSDebuggerStop() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[GPSDebuggerStop]");
			// Stops playback but keeps the debugger, so GPSIsInDebugMode stays true and real GPS
			// stays gated; only cleanup sets it to null.
			if (mGpsDebugger != null)
				mGpsDebugger.stop();
		} else {
			Logger.e(TAG, "[GPSDebuggerStop] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置播放速度
	 * @param speed 速度
	 */
	public void GPSDebuggerSetSpeed(int speed) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[GPSDebuggerSetSpeed] -> speed = " + speed);
			if (mGpsDebugger != null)
				mGpsDebugger.setSpeed(speed);
		} else {
			Logger.e(TAG, "[GPSDebuggerSetSpeed] -> Uninitialized!");
		}
	}
	
	// TTS 系统接口
	/**
	 * 获取所有TTS角色描述信息
	 * @return
	 */
	public TTSRoleDescription[] TTSEnumRoles() {
		TTSRoleDescription[] ttsRoles = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			// TTS calls go to static TTSManager methods; the session only gates them on
			// initialization and the thread.
			ttsRoles = TTSManager.enumTTSRoles();
			Logger.d(4, TAG, "[TTSEnumRoles] -> result size = " + ttsRoles.length);
		} else {
			Logger.e(TAG, "[TTSEnumRoles] -> Uninitialized!");
		}
		return ttsRoles;
	}
	
	/**
	 * 获取当前TTS角色设置
	 * @return
	 */
	public TTSRoleDescription TTSGetRole() {
		TTSRoleDescription ttsRole = null;
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[TTSGetRole]");
			ttsRole = TTSManager.getRole();
		} else {
			Logger.e(TAG, "[TTSGetRole] -> Uninitialized!");
		}
		return ttsRole;
	}
	
	/**
	 * 设置当前TTS角色
	 * @param ttsRole
	 */
	public void TTSSetRole(TTSRoleDescription ttsRole) {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[TTSSetRole]");
			// The role object is handed to TTSManager as is.
			TTSManager.setRole(ttsRole);
		} else {
			Logger.e(TAG, "[TTSSetRole] -> Uninitialized!");
		}
	}
	
	/**
	 * 重置当前TTS角色
	 */
	public void TTSResetRole() {
		if (mInited) {
			NativeEnv.enforceMainThread(); // 检查线程
			Logger.d(4, TAG, "[TTSResetRole]");
			TTSManager.resetRole();
		} else {
			Logger.e(TAG, "[TTSResetRole] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置延时毫秒数
	 * @param before
	 * @param after
	 */
	public void TTSSetDelayedDuration(long before, long after) {
		if (mInited) {
			// Sets both delays in one call: before goes to the pre-playback setter, after to the
			// post-playback setter.
			TTSManager.setDelayedDurationBeforePlayTTS(before);
			TTSManager.setDelayedDurationAfterPlayTTS(after);
		} else {
			Logger.e(TAG, "[TTSSetDelayedDuration] -> Uninitialized!");
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// C++ 部分
	///////////////////////////////////////////////////////////////////////////
	private static native void nativeInit(EventHandler mineHandler, int modules, boolean autoTakeRoute, boolean autoReroute,
			boolean autoRemoveRoute, boolean allowManualStartMode, boolean allowTunnelGpsPredicting,
			boolean allowObdGpsPredicting, int expandViewWidth,
			int expandViewHeight, int expandViewSmallFontSize,
			int expandViewBigFontSize, int expandViewSuperDigitFont,
			boolean voiceFeedback, boolean needGpsVoiceFeedback, boolean debugGpsMode, boolean enabletEtaLog, boolean needNavInfoId, boolean enableOnlineJunctionView);
	private static native void nativeCleanup();
	private static native void nativeEnableModule(int module, boolean enable);
	private static native boolean nativeIsModuleEnabled(int module);
	private static native void nativeSetNaviMode(int val);
	private static native int nativeGetNaviMode();
	private static native void nativeCancelRouting();
	/**
	 * Routes and plans cross into native code as long handles taken from RoutePlan.getRoutePlan
	 * and RouteBase.getRouteBase.
	 */
	private static native void nativeStartRoute(long routePlan, int method);
	private static native void nativeRemoveRoute();
	/**
	 * getRoute treats a wrapper holding handle 0 as no route.
	 */
	private static native RouteBase nativeGetRoute();
	private static native RoutePlan nativeGetPlan();
	private static native void nativeTakeRoute(long routeBase);
	private static native void nativeTakeRouteQuietly(long routeBase);
	private static native boolean nativeIsRouting();
	private static native int nativeGetStepCounter();
	/**
	 * Receives 0 when no plan is given by either canResumeNavigation overload.
	 */
	private static native boolean nativeCanResumeNavigation(long routePlan);
	private static native void nativeResumeNavigation();
	private static native void nativeSetReroutePreferExisting(boolean prefer);
	private static native void nativeSetAvoidUTurnMode(int mode);
	private static native String nativeGetErrorStr();
	private static native boolean nativeIsPositionFixed();
	private static native NaviSessionData nativeGetNaviData();
	private static native void nativeStartSimulation();
	private static native void nativeStartSimulationWithPlan(long routePlan);
	private static native void nativeEndSimulation();
	private static native boolean nativeIsInSimulation();
	private static native void nativePauseSimulation();
	private static native void nativeResumeSimulation();
	private static native boolean nativeIsSimulationPaused();
	private static native void nativeSetSimulationSpeed(float speed);
	private static native float nativeGetSimulationSpeed();
	private static native void nativeEnableRepeatSimulation(boolean enable);
	private static native boolean nativeIsRepeatSimulationEnabled();
	private static native void nativeSetSimulationInterval(int milliseconds);
	private static native void nativeStartRouteOverview();
	private static native void nativeEndRouteOverview();
	private static native void nativePauseNavi();
	private static native void nativeResumeNavi();
	private static native boolean nativeIsNaviPaused();
	private static native boolean nativeIsInManualStartState();
	private static native void nativeEndManeualStartState();
	private static native void nativeSetNightMode(boolean nightMode);
	private static native boolean nativeGetNightMode();
	private static native void nativeSetNaviStartVoiceMode(int mode);
	private static native int nativeGetNaviStartVoiceMode();
	private static native boolean nativeTryGrabSegments(int x, int y, short ori);
	/**
	 * The valid field of the result records whether the grab succeeded; grabSegment maps an
	 * invalid result to null.
	 */
	private static native SegmentGrabInfo nativeGrabSegment(int x, int y, short ori);
	private static native void nativeSetRouteUrlBase(String urlBase);
	private static native void nativeSetRouteTmcUrlBase(String urlBase);
	private static native void nativeSetNav2TmcUrlBase(String urlBase);
	private static native String nativeGetRouteTmcUrlBase();
	private static native void nativeSetGuidanceMode(int guidanceMode);
	private static native void nativeSetDataPreference(int preference);
	private static native void nativeSetTmcOptions(boolean enableTmcReroute, int rerouteCheckInterval, int routeColorUpdateInterval);
	private static native TmcOptions nativeGetTmcOptions();
	private static native void nativeRequestTmcUpdate(int request);
	private static native void nativeEnableSound(boolean enabled);
	private static native boolean nativeIsSoundEnabled();
	private static native void nativeDisableOfflineCameraData();
	private static native int nativeGetCameraAuthError();
	private static native int nativeGetCameraDataState();
	private static native void nativeEnableGpsVoice(boolean enabled);
	private static native boolean nativeIsGpsVoiceEnabled();
	
	///////////////////////////////////////////////////////////////////////////
	// 内部函数
	///////////////////////////////////////////////////////////////////////////
	private static class SingletonHolder {
		/**
		 * Built when SingletonHolder is first touched, which is the first getInstance call.
		 */
		public static final NaviSession instance = new NaviSession();
	}
}
