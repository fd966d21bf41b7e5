/*
 * Settings for a navigation session, kept in public fields. The no-argument constructor lets
 * native code fill the object through nativeSetDefault and then overrides the three expand view
 * font sizes and debugGPSMode; the long constructor takes each value from the caller instead.
 * useNaviCoreGPS and enableOnlineJunctionView are not constructor arguments, so after the long
 * constructor they keep the Java default false. toString joins the fields for logging.
 */
package com.ellaza.tts.navi;

public class NaviSessionParams {

	/**
	 * Stored and printed unchanged; nothing in this class checks its value.
	 */
	public int modules;	
	public boolean autoTakeRoute;
	public boolean autoReroute;
	public boolean autoRemoveRoute;
	public boolean allowManualStartMode;
	public boolean allowTunnelGpsPredicting;
	public boolean allowObdGpsPredicting;	
	public int expandViewWidth;
	public int expandViewHeight;
	public int expandViewSmallFontSize;
	public int expandViewBigFontSize;
	public int expandViewSuperDigitFont;
	
	/**
	 * Only set() writes this field among the Java code here; neither constructor takes it as an
	 * argument.
	 */
	public boolean enableOnlineJunctionView;
	public boolean voiceFeedback;
	public boolean needGpsVoiceFeedback;
	/**
	 * No constructor or set() writes useNaviCoreGPS; in this class only toString reads it.
	 */
	public boolean useNaviCoreGPS;
	public boolean debugGPSMode;
	public boolean enableEtaLog;
	public boolean needNavInfoId;

	/**
	 * Every field except enableOnlineJunctionView and useNaviCoreGPS comes from an argument, and
	 * nativeSetDefault is not called, so no native defaults apply.
	 */
	public NaviSessionParams(
			int modules,
			boolean autoTakeRoute,
			boolean autoReroute,
			boolean autoRemoveRoute,
			boolean allowManualStartMode,
			boolean allowTunnelGpsPredicting,
			boolean allowObdGpsPredicting,
			int expandViewWidth,
			int expandViewHeight,
			int expandViewSmallFontSize,
			int expandViewBigFontSize,
			int expandViewSuperDigitFont,
			boolean voiceFeedback,
			boolean needGpsVoiceFeedback,
			boolean debugGPSMode,
			boolean enableEtaLog,
			boolean needNavInfoId)
	{		
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.allowTunnelGpsPredicting = allowTunnelGpsPredicting;
		this.allowObdGpsPredicting = allowObdGpsPredicting;
		this.expandViewWidth = expandViewWidth;
		this.expandViewHeight = expandViewHeight;
		this.expandViewSmallFontSize = expandViewSmallFontSize;
		this.expandViewBigFontSize = expandViewBigFontSize;
		this.expandViewSuperDigitFont = expandViewSuperDigitFont;
		this.voiceFeedback = voiceFeedback;
		this.needGpsVoiceFeedback = needGpsVoiceFeedback;
		this.debugGPSMode = debugGPSMode;
		this.enableEtaLog = enableEtaLog;
		this.needNavInfoId = needNavInfoId;
	}
	
	/**
	 * Private, so only code in this class or native code can call it; it rewrites the flags, the
	 * expand view size and enableOnlineJunctionView but leaves the three font sizes, debugGPSMode
	 * and useNaviCoreGPS as they were.
	 */
	private void set(
			int modules,
			boolean autoTakeRoute,
			boolean autoReroute,
			boolean autoRemoveRoute,
			boolean allowManualStartMode,
			boolean allowTunnelGpsPredicting,
			boolean allowObdGpsPredicting,			
			int expandViewWidth,
			int expandViewHeight,
			boolean voiceFeedback,
			boolean needGpsVoiceFeedback,
			boolean enableEtaLog,
			boolean needNavInfoId,
			boolean enableOnlineJunctionView)
	{		
		this.modules = modules;
		this.autoTakeRoute = autoTakeRoute;
		this.autoReroute = autoReroute;
		this.autoRemoveRoute = autoRemoveRoute;
		this.allowManualStartMode = allowManualStartMode;
		this.allowTunnelGpsPredicting = allowTunnelGpsPredicting;
		this.allowObdGpsPredicting = allowObdGpsPredicting;
		this.expandViewWidth = expandViewWidth;
		this.expandViewHeight = expandViewHeight;
		this.voiceFeedback = voiceFeedback;
		this.needGpsVoiceFeedback = needGpsVoiceFeedback;
		this.enableEtaLog = enableEtaLog;
		this.needNavInfoId = needNavInfoId;
		this.enableOnlineJunctionView = enableOnlineJunctionView;
	}
	public NaviSessionParams() {
		// nativeSetDefault runs first so the four assignments below win over whatever native code
		// wrote into those same fields; other fields keep the native values.
		nativeSetDefault(this);
		// Fixed sizes 22, 30 and 32 for small, big and super digit text, applied on every
		// no-argument construction.
		expandViewSmallFontSize = 22;
		expandViewBigFontSize = 30;
		expandViewSuperDigitFont = 32;
		// Forced off here regardless of any native default.
		debugGPSMode = false;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NaviSessionParams [modules=").append(modules)
				.append(", autoTakeRoute=").append(autoTakeRoute)
				.append(", autoReroute=").append(autoReroute)
				.append(", autoRemoveRoute=").append(autoRemoveRoute)
				.append(", allowManualStartMode=").append(allowManualStartMode)
				.append(", allowTunnelGpsPredicting=")
				.append(allowTunnelGpsPredicting)
				.append(", allowObdGpsPredicting=")
				.append(allowObdGpsPredicting).append(", expandViewWidth=")
				.append(expandViewWidth).append(", expandViewHeight=")
				.append(expandViewHeight).append(", expandViewSmallFontSize=")
				.append(expandViewSmallFontSize).append(", expandViewBigFontSize=")
				.append(expandViewBigFontSize).append(", expandViewSuperDigitFont=")
				.append(expandViewSuperDigitFont).append(", enableOnlineJunctionView")
				.append(enableOnlineJunctionView)
				.append(", voiceFeedback=").append(voiceFeedback)
				.append(", needGpsVoiceFeedback=").append(needGpsVoiceFeedback)
				.append(", useNaviCoreGPS=").append(useNaviCoreGPS)
				.append(", debugGPSMode=").append(debugGPSMode)
				.append(", needNavInfoId=").append(needNavInfoId)
				.append("]");
		return builder.toString();
	}
	
	private static native void nativeSetDefault(NaviSessionParams param);	
}
