package com.ellaza.engine.shadows;

import com.ellaza.tts.navi.NaviSession;
import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RoutePlan;
import com.ellaza.tts.navi.TmcOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the navigation engine's session natives (see EngineState): routing, guidance,
 * simulation and the session's settings.
 */
@Implements(value = NaviSession.class, isInAndroidSdk = false)
public class ShadowNaviSession {

	@Implementation
	protected static void nativeInit(NaviSession.EventHandler handler, int modules, boolean autoTakeRoute,
			boolean autoReroute, boolean autoRemoveRoute, boolean allowManualStartMode,
			boolean allowTunnelGpsPredicting, boolean allowObdGpsPredicting, int expandViewWidth,
			int expandViewHeight, int expandViewSmallFontSize, int expandViewBigFontSize,
			int expandViewSuperDigitFont, boolean voiceFeedback, boolean needGpsVoiceFeedback,
			boolean debugGpsMode, boolean enableEtaLog, boolean needNavInfoId, boolean enableOnlineJunctionView) {
		// Of all the settings only the handler and the modules are kept, and any earlier session
		// state is dropped first.
		EngineState.resetSession();
		EngineState.sSessionHandler = handler;
		EngineState.sModules = modules;
	}

	@Implementation
	protected static void nativeCleanup() {
		EngineState.resetSession();
	}

	@Implementation
	protected static void nativeEnableModule(int module, boolean enable) {
		EngineState.sModules = enable ? (EngineState.sModules | module) : (EngineState.sModules & ~module);
	}

	@Implementation
	protected static boolean nativeIsModuleEnabled(int module) {
		return (EngineState.sModules & module) == module;
	}

	@Implementation
	protected static void nativeSetDataPreference(int preference) {
		EngineState.sDataPreference = preference;
	}

	@Implementation
	protected static void nativeStartRoute(long routePlan, int method) {
		EngineState.startRoute(routePlan);
	}

	@Implementation
	protected static void nativeCancelRouting() {
		if (EngineState.sRouting) {
			EngineState.cancelPending();
			EngineState.sRouting = false;
			EngineState.post(10, null);
		}
	}

	@Implementation
	protected static boolean nativeIsRouting() {
		return EngineState.sRouting;
	}

	@Implementation
	protected static RouteBase nativeGetRoute() {
		// With no route taken this wraps handle 0 instead of returning null.
		return new RouteBase(EngineState.sCurrentRoute);
	}

	@Implementation
	protected static RoutePlan nativeGetPlan() {
		return EngineState.sCurrentPlan == 0 ? null
				: (RoutePlan) EngineState.newObject("com.ellaza.tts.navi.RoutePlan",
						new Class<?>[] { long.class }, EngineState.sCurrentPlan);
	}

	@Implementation
	protected static void nativeTakeRoute(long routeBase) {
		EngineState.takeRoute(routeBase);
		// The only difference from the quiet version is the start announcement, which is spoken
		// once per route.
		EngineState.announceStart();
	}

	@Implementation
	protected static void nativeTakeRouteQuietly(long routeBase) {
		EngineState.takeRoute(routeBase);
	}

	@Implementation
	protected static void nativeRemoveRoute() {
		EngineState.stopSimulationTimer();
		EngineState.sInSimulation = false;
		EngineState.sCurrentRoute = 0;
		EngineState.sTravelled = 0;
	}

	@Implementation
	protected static NaviSessionData nativeGetNaviData() {
		EngineState.Route r = EngineState.sRoutes.get(EngineState.sCurrentRoute);
		return r == null || EngineState.sCarPos == null ? null : (NaviSessionData) EngineState.naviData(r);
	}

	@Implementation
	protected static boolean nativeIsPositionFixed() {
		return EngineState.sCarPos != null;
	}

	@Implementation
	protected static void nativeStartSimulation() {
		EngineState.startSimulation();
	}

	@Implementation
	protected static void nativeEndSimulation() {
		EngineState.endSimulation();
	}

	@Implementation
	protected static boolean nativeIsInSimulation() {
		return EngineState.sInSimulation;
	}

	@Implementation
	protected static void nativePauseSimulation() {
		EngineState.sSimulationPaused = true;
	}

	@Implementation
	protected static void nativeResumeSimulation() {
		EngineState.sSimulationPaused = false;
	}

	@Implementation
	protected static boolean nativeIsSimulationPaused() {
		return EngineState.sSimulationPaused;
	}

	@Implementation
	protected static void nativeSetSimulationSpeed(float speed) {
		EngineState.sSimulationSpeed = speed;
	}

	@Implementation
	protected static float nativeGetSimulationSpeed() {
		return EngineState.sSimulationSpeed;
	}

	@Implementation
	protected static void nativeSetSimulationInterval(int milliseconds) {
		EngineState.sSimulationInterval = milliseconds;
	}

	@Implementation
	protected static void nativePauseNavi() {
		EngineState.sNaviPaused = true;
	}

	@Implementation
	protected static void nativeResumeNavi() {
		EngineState.sNaviPaused = false;
	}

	@Implementation
	protected static boolean nativeIsNaviPaused() {
		return EngineState.sNaviPaused;
	}

	@Implementation
	protected static void nativeSetGuidanceMode(int guidanceMode) {
		EngineState.sGuidanceMode = guidanceMode;
	}

	@Implementation
	protected static void nativeSetTmcOptions(boolean enableTmcReroute, int rerouteCheckInterval,
			int routeColorUpdateInterval) {
		EngineState.sTmcOptions = new int[] { enableTmcReroute ? 1 : 0, rerouteCheckInterval, routeColorUpdateInterval };
	}

	@Implementation
	protected static TmcOptions nativeGetTmcOptions() {
		int[] o = EngineState.sTmcOptions;
		return new TmcOptions(o[0] != 0, o[1], o[2]);
	}

	@Implementation
	protected static void nativeEnableSound(boolean enabled) {
		EngineState.sSoundEnabled = enabled;
	}

	@Implementation
	protected static boolean nativeIsSoundEnabled() {
		return EngineState.sSoundEnabled;
	}
}
