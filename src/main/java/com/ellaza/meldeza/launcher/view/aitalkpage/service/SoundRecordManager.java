/*
 * A singleton that init binds to one Context, normally MainActivity. It drives a single
 * SpeechRecognizer in two modes: wake-up listening (isAwake) and one-shot recognition
 * (isRecording). Recording pauses wake-up and releasing the mic resumes it, so the recognizer is
 * never fed by both modes at once. Audio comes from the car streams when useCarMic holds, and
 * otherwise from one MicReader thread shared by both modes. Each spoken prompt records its scene
 * code, and when the speech ends onSceneEnd either runs the scene's action and dismisses the voice
 * view or starts the next recording round.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.QasResult;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.evrovan.speech.SpeechRecognizer;
import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.OfflineResultListener;
import com.evrovan.speech.listener.RecognizeListener;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音会话管理：持有录音会话和场景状态。
 * <p>
 * playSceneData 显示并播报一个场景的提示语，播报结束后，提问类场景继续录音，动作类场景执行动作并关闭语音界面。
 * 录音数据来自车机麦克风（MainActivity 的 OnRecordListener/OnAwakeListener）或手机麦克风；
 * 识别结果以状态 17（语义结果）、6（打电话/发消息结果）、7（识别错误）交给 OnAitalkListener。
 * 唤醒词“你好小新”打开语音，其余唤醒指令交给 WakeParseData。
 */
public class SoundRecordManager implements OnAitalkTTSListener, OnRecordListener, OnAwakeListener,
		RecognizeListener {

	private static final String TAG = "SoundRecordManager";

	/** 唤醒词 */
	public static final String WAKE_WORD = "你好小新";

	/** 唤醒引擎能听懂的词：唤醒词和 WakeParseData 的一句话指令 */
	private static final String[] WAKE_WORDS = {WAKE_WORD, "放大地图", "缩小地图", "\uff12\uff44\u6a21\u5f0f",
			"\uff13\uff44\u6a21\u5f0f", "白天模式", "夜晚模式", "打开路况", "关闭路况", "我要回家", "我要去公司", "取消导航",
			"回复消息", "上一首", "下一首", "暂停播放", "播放音乐"};

	/** 播报后关闭语音的场景（退出语音） */
	private static final Set<Integer> EXIT_CODES = new HashSet<Integer>(Arrays.asList(28));

	/** 多轮对话结束（取消、超出重试次数），回到首轮继续听 */
	private static final Set<Integer> END_CODES = new HashSet<Integer>(Arrays.asList(3, 5, 45, 48, 52, 55, 59,
			82, 116, 118, 123, 125, 126, 143, 145, 146, 167, 168, 173, 178, 181, 183, 189, 191, 192, 224, 254, 263,
			265, 301, 604, 605, 691, 703, 704, 707, 709, 714, 801));

	/** OutRecordingManager.showPageByModel 能打开的界面编号 */
	private static final Set<Integer> LAUNCHER_MODEL_INDEXES = new HashSet<Integer>(Arrays.asList(9, 10, 21, 22,
			67, 99, 101, 110, 114, 120, 121, 123, 150, 170, 171, 172, 173, 174, 175, 176, 190, 191, 192, 194, 195,
			196, 197, 200, 201, 202, 203, 204, 205, 206, 210, 211));

	/** MainActivity.onCommandReceive(Context, CommandInfo) 处理的指令编号，其余交给当前界面 */
	private static final Set<Integer> ACTIVITY_COMMAND_INDEXES = new HashSet<Integer>(Arrays.asList(6, 8, 23, 26,
			27, 41, 49, 52, 53, 54, 76, 77, 132, 220, 221));

	/** 打开应用的场景对应的包名 */
	private static final Map<Integer, String> OPEN_APP_CODES = new HashMap<Integer, String>();
	/** 退出应用的场景对应的包名 */
	private static final Map<Integer, String> EXIT_APP_CODES = new HashMap<Integer, String>();

	static {
		// Order matters: each package's position i fixes its codes, so inserting an entry shifts
		// every later pair.
		String[] packages = {"com.sohu.tv", "com.ximalaya.ting.android.car", "com.itings.myradio.siwei.book",
				"com.itings.myradio.siwei.star", "com.itings.myradio.siwei.music", "com.itings.myradio.siwei.news",
				"cn.TuHu.android.vehicle", "com.flightmanager.tv", "com.etcpowner.automapbar",
				"com.youku.phone.tuba", "com.navinfo.evzhuangjiawedrive", "com.funshion.video.pad.meldeza",
				"com.qiyi.video.pad", "com.netease.newsreader.activity", "com.meldeza.welink.appstore"};
		// 501/502 打开/退出搜狐视频 …… 529/530 打开/退出应用商店
		for (int i = 0; i < packages.length; i++) {
			// For example, i = 2 (the third package) gives open code 505 and exit code 506.
			OPEN_APP_CODES.put(501 + 2 * i, packages[i]);
			EXIT_APP_CODES.put(502 + 2 * i, packages[i]);
		}
		// These codes sit outside the 501 to 530 run. 532/533, 535/536 and 147/148 are hand-placed
		// pairs, 537 is open-only and 127 is exit-only.
		OPEN_APP_CODES.put(532, "com.meldeza.welink.violation");
		EXIT_APP_CODES.put(533, "com.meldeza.welink.violation");
		OPEN_APP_CODES.put(535, "cn.kuwo.kwmusiccar");
		EXIT_APP_CODES.put(536, "cn.kuwo.kwmusiccar");
		OPEN_APP_CODES.put(537, "com.sdu.didi.gsui");
		OPEN_APP_CODES.put(148, "com.meldeza.welink.dianping");
		EXIT_APP_CODES.put(147, "com.meldeza.welink.dianping");
		EXIT_APP_CODES.put(127, "com.meldeza.welink.news");
	}

	/**
	 * find() anchors the lazy name at the end of the text. 打电话给张三 matches the prefix 打电话给 and
	 * yields 张三. 给张三打电话 matches the prefix 给, and the optional suffix strips 打电话, again yielding
	 * 张三.
	 */
	private static final Pattern CALL_PATTERN = Pattern.compile("(?:打电话给|打个电话给|打给|呼叫|拨打|给)(.+?)(?:打个电话|打电话)?$");
	/**
	 * 给小王发个消息 yields 小王 through the prefix 给 and the suffix 发个消息, and 回复小王 yields 小王 with no
	 * suffix.
	 */
	private static final Pattern MESSAGE_PATTERN = Pattern.compile("(?:发消息给|发微信给|发信息给|回复|给)(.+?)(?:发个?消息|发个?微信|发个?信息)?$");

	private static SoundRecordManager sSoundRecordManager;

	/**
	 * Nothing in this class sets these flags true. releaseSceneFlags clears all of them except
	 * isWXLocationScene. Only releaseSceneData and stopWXScenePlay clear isWXLocationScene, and
	 * while it is set onSceneEnd keeps recording even when the voice view is hidden.
	 */
	public boolean isWXLocationScene = false;
	public boolean isTelphoneScene = false;
	public boolean isWeChatSendScene = false;
	public boolean isWXReplyScene = false;
	public boolean isNaviScene = false;
	public boolean isStopNaviScene = false;
	public boolean isExitNaviScene = false;
	public boolean isMusicInstallScene = false;
	public boolean isDianpingScene = false;
	public boolean isMeldezaRescueScene = false;
	/** 麦克风是否空闲（没有在为识别录音） */
	public boolean isRecordReleased = true;

	/**
	 * Stays null until init. Most public methods check it and return early, so calls made before
	 * init mostly do nothing.
	 */
	private Context mContext;
	/**
	 * Main-looper handler. End-of-playback and wake results are posted here, so scene and wake
	 * state change on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAitalkListener mAitalkListener;
	private OnRecordReleasedListener mOnReleaseListener;
	/**
	 * Set by init. startRecording and awakeUp do nothing while it is null.
	 */
	private SpeechRecognizer mRecognizer;

	/** 场景组，见 AitalkParseData.dealNotSupportCommand */
	private int curScene = 0;
	/** 最后播报的场景编号 */
	private int curSceneType = 0;
	/** 当前场景的数据，跨轮保留（如确认导航时用上一轮的地点） */
	private PlayData mScenePlayData;
	/** 最后一次播报是否带了场景数据 */
	private boolean isPlayDataGiven = false;
	/** 新开语音界面后的第一句（引导语）不加入对话列表 */
	private boolean isClearHistory = false;
	/**
	 * Only stored and returned here. The initial MeldeZaNone is not a value of
	 * AitalkConstants.MODULE_NAME.
	 */
	private String curModuleName = "MeldeZaNone";
	private String mCurrPackageName;
	private Location mLocation;

	/**
	 * True from startRecording until stopRecording, cancelRecording, end of speech or an error.
	 * While it is true, wake-up audio is not written and awakeUp refuses to start.
	 */
	private boolean isRecording = false;
	/**
	 * True between awakeUp and cancelAwakeUp. While it is set, releasing the mic after a
	 * recognition resumes wake-up listening instead of stopping the phone mic.
	 */
	private boolean isAwake = false;
	/**
	 * Non-null only while a phone mic thread exists. startMic and stopMic keep at most one.
	 */
	private MicReader mMicReader;

	/**
	 * Called once playback has stopped, either by AitalkManager.stop(callback) or directly by
	 * stopWXScenePlay when nothing was playing.
	 */
	public interface GuidanceCallback {
		void guidanceDone();
	}

	public interface OnRecordReleasedListener {
		void onRecordReleased();
	}

	/**
	 * Lazily creates the single instance. State set by init and by the setters is shared by every
	 * caller.
	 */
	public static SoundRecordManager getSoundRecordManager() {
		if (sSoundRecordManager == null) {
			synchronized (SoundRecordManager.class) {
				if (sSoundRecordManager == null) {
					sSoundRecordManager = new SoundRecordManager();
				}
			}
		}
		return sSoundRecordManager;
	}

	private SoundRecordManager() {
	}

	/**
	 * 绑定界面上下文（MainActivity），注册车机录音数据的监听
	 */
	public void init(Context context) {
		// Calling init again rebinds to the new context and registers again. A context that is not
		// MainActivity gets no car audio callbacks.
		mContext = context;
		mRecognizer = SpeechRecognizer.getInstance(context);
		mRecognizer.setRecognizeListener(this);
		if (context instanceof MainActivity) {
			((MainActivity) context).setAwakeListener(this);
			((MainActivity) context).setRecordListener(this);
		}
	}

	public void setAitalkListener(OnAitalkListener listener) {
		this.mAitalkListener = listener;
	}

	public void setOnReleaseListener(OnRecordReleasedListener listener) {
		this.mOnReleaseListener = listener;
	}

	/**
	 * Drops the event when no listener is set. Status codes and payloads are passed through
	 * unchanged.
	 */
	private void notifyStatus(int status, Object data) {
		if (mAitalkListener != null) {
			mAitalkListener.onRecordChanged(status, data);
		}
	}

	/* ---------------------------- 场景播报 ---------------------------- */

	public void playSceneData(String text, PlayData playData, int sceneCode) {
		playSceneData(text, playData, sceneCode, true);
	}

	/**
	 * 以对话项显示（如百科），并播报其文字
	 */
	public void playSceneData(Dialogue dialogue, PlayData playData, int sceneCode) {
		// Unlike the text overload, this always posts the dialogue and does not consume
		// isClearHistory. A null dialogue is still posted, and the scene then ends at once because
		// there is no text.
		notifyStatus(OnAitalkListener.STATUS_DISTINGUISH_RESPONSE_MULTI, dialogue);
		speakScene(dialogue == null ? null : dialogue.getMessage(), playData, sceneCode);
	}

	/**
	 * @param showText 是否把提示语显示到对话列表
	 */
	public void playSceneData(String text, PlayData playData, int sceneCode, boolean showText) {
		// The first prompt after setClearHistory(true) is spoken but never shown, even with
		// showText true. Clearing the flag lets later prompts display normally.
		if (isClearHistory) {
			isClearHistory = false;
		} else if (showText && !TextUtils.isEmpty(text)) {
			notifyStatus(OnAitalkListener.STATUS_DISTINGUISH_RESPONSE, text);
		}
		speakScene(text, playData, sceneCode);
	}

	/**
	 * A null playData keeps the previous round's mScenePlayData, so a follow-up round still sees
	 * the earlier POI or contact. isPlayDataGiven records whether this round supplied data.
	 */
	private void speakScene(String text, PlayData playData, int sceneCode) {
		curSceneType = sceneCode;
		isPlayDataGiven = playData != null;
		if (playData != null) {
			mScenePlayData = playData;
		}
		// Any running recognition is cancelled, and its result dropped, before the prompt starts.
		if (isRecording) {
			cancelRecording();
		}
		// With no text or no context, the scene ends synchronously on the caller's thread and
		// skips the TTS round trip.
		if (TextUtils.isEmpty(text) || mContext == null) {
			onSceneEnd(sceneCode);
		} else {
			// This object is the TTS listener, so onSoundChanged(1) follows when playback
			// finishes.
			AitalkManager.getInstance(mContext).playAitalkText(text, this);
		}
	}

	@Override
	public void onSoundChanged(final int status) {
		// Only status 1 (end) matters. The scene code is read now and checked again on the main
		// thread, so a stale end is ignored if playSceneData or releaseState changed curSceneType
		// in between. For example, if releaseState sets it to 0 while the end of scene 169 is
		// queued, then 169 != 0 and nothing runs.
		if (status == 1) {
			final int sceneCode = curSceneType;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 播报结束前场景已被释放或替换时不再处理
					if (sceneCode == curSceneType) {
						onSceneEnd(sceneCode);
					}
				}
			});
		}
	}

	/**
	 * 提示语播报结束：执行场景的动作，或继续录音
	 */
	private void onSceneEnd(int sceneCode) {
		// Exit scenes (28) only close the view, with no action, no data reset and no new
		// recording.
		if (EXIT_CODES.contains(sceneCode)) {
			dismiss();
			return;
		}
		PlayData playData = mScenePlayData;
		// playData is the retained data, which may come from an earlier round. givenData is that
		// same object only when this round's playSceneData passed one, which lets scene 169 tell a
		// found place from a question.
		if (doSceneAction(sceneCode, playData, isPlayDataGiven ? playData : null)) {
			return;
		}
		// End codes finish a multi-round dialogue. They return to the first scene group with no
		// carried data, and then listening starts again as usual.
		if (END_CODES.contains(sceneCode)) {
			curScene = 0;
			mScenePlayData = null;
		}
		// Recording continues only while the voice view is shown or during the location-sharing
		// scene. Otherwise the round ends with no new listening.
		if (Configs.isShowAitalkView || isWXLocationScene) {
			startRecording();
		}
	}

	/**
	 * 执行场景动作，返回 true 表示已执行（语音界面随之关闭）
	 */
	private boolean doSceneAction(int sceneCode, PlayData playData, PlayData givenData) {
		MainActivity mainActivity = mContext instanceof MainActivity ? (MainActivity) mContext : null;
		switch (sceneCode) {
			case 169:
				// 带地点的 169 是“找到1个结果，即将为您导航”，不带地点的是确认提问
				if (givenData == null || givenData.getPoi() == null) {
					return false;
				}
			// Scene 169 with a POI falls through to here. These cases navigate to playData's POI,
			// which may have been retained from an earlier round. Without a POI they stay
			// questions.
			case 2:
			case 170:
			case 174:
				if (playData != null && playData.getPoi() != null) {
					Poi poi = playData.getPoi();
					dismiss();
					toNavi(poi);
					return true;
				}
				return false;
			case 47:
			case 53:
				if (playData != null && playData.getPhoneContact() != null) {
					// The number is read before releaseSceneData clears mScenePlayData. This
					// branch returns true without calling dismiss itself.
					String number = AppUtils.filterPhoneNumber(playData.getPhoneContact().getNumber());
					releaseSceneData();
					// WmAitalkManager 拨号并关闭语音界面
					notifyStatus(OnAitalkListener.STATUS_TEL_PHONE, number);
					return true;
				}
				return false;
			case 357:
				dismiss();
				OutRecordingManager.playRescueTel(mContext, OutRecordingManager.TELPHONE_HELP);
				return true;
			case 602:
				dismiss();
				OutRecordingManager.playRescueTel(mContext, OutRecordingManager.TELPHONE_LAND_RESCUE);
				return true;
			case 603:
				dismiss();
				OutRecordingManager.playRescueTel(mContext, OutRecordingManager.TELPHONE_ALLIANCE_HEALTH);
				return true;
			case 706:
			case 712:
				// Requires a ContactInfo in the data. Without one the scene stays a question and
				// listening continues.
				if (playData != null && playData.getContactInfo() != null) {
					ContactInfo contactInfo = playData.getContactInfo();
					dismiss();
					OutRecordingManager.messageVoiceReply(mContext, contactInfo);
					return true;
				}
				return false;
			case 122:
			case 142:
			case 149:
			case 154:
				// 新闻、点评是独立应用，选择第几条、联系商家、导航交给它们处理
				if (givenData != null && givenData.getDriveResult() != null) {
					dismiss();
					// Scene 122 goes to the news action and 142/149/154 go to the dianping action.
					// Only data supplied in this round counts, and the last argument is 1 here,
					// against 2 and 3 in the generic branch below.
					WmAitalkManager.getInstance(mContext).sendDiscernResult(sceneCode == 122
							? "com.meldeza.action.NEWS_COMMAND_SEND" : "com.meldeza.action.DIANPING_COMMAND_SEND",
							givenData, givenData.getDriveResult(), 1);
					return true;
				}
				return false;
			case 186:
				dismiss();
				OutCallNaviManager.replyMeg();
				return true;
			case 7:
				dismiss();
				OutRecordingManager.stopWechatGroupNavi(mContext);
				return true;
			case 163:
			case 188:
				dismiss();
				OutCallNaviManager.exitNavi();
				return true;
			case 262:
				dismiss();
				OutCallNaviManager.stopNavi();
				return true;
			case 260:
				dismiss();
				OutCallNaviManager.goMyPosition(mContext);
				return true;
			case 266:
				dismiss();
				OutCallNaviManager.skimRoute();
				return true;
			case 267:
				dismiss();
				OutCallNaviManager.openTmc();
				return true;
			// Paired scenes pass which one they were as a boolean: 276 gives true and 275 gives
			// false. 289 and 370 work the same way below.
			case 275:
			case 276:
				dismiss();
				OutCallNaviManager.changMapNightMode(sceneCode == 276);
				return true;
			case 277:
				dismiss();
				OutCallNaviManager.changMap3DMode();
				return true;
			case 278:
				dismiss();
				OutCallNaviManager.changMapHeadUpMode();
				return true;
			case 279:
				dismiss();
				OutCallNaviManager.changMapNorthUpMode();
				return true;
			case 284:
				dismiss();
				OutCallNaviManager.changMap2DHeadUpMode();
				return true;
			case 280:
				dismiss();
				OutCallNaviManager.openCameraBroadcast();
				return true;
			case 281:
				dismiss();
				OutCallNaviManager.closeCameraBroadcast();
				return true;
			case 282:
				dismiss();
				OutCallNaviManager.openTrafficBroadcast();
				return true;
			case 283:
				dismiss();
				OutCallNaviManager.closeTrafficBroadcast();
				return true;
			case 285:
				dismiss();
				OutCallNaviManager.startNavi();
				return true;
			case 286:
				dismiss();
				OutCallNaviManager.startSimNavi();
				return true;
			case 288:
			case 289:
				dismiss();
				OutCallNaviManager.changNaviAutoZoom(sceneCode == 289);
				return true;
			case 370:
			case 372:
				dismiss();
				OutRecordingManager.messageDisturb(mContext, sceneCode == 370);
				return true;
			case 373:
			case 374:
				dismiss();
				// Without a MainActivity context the view is still dismissed and true returned,
				// but the setting is not changed.
				if (mainActivity != null) {
					OutRecordingManager.setVoiceOpenState(mainActivity, sceneCode == 373);
				}
				return true;
			case 375:
				dismiss();
				OutRecordingManager.logoutWechat(mContext);
				return true;
			case 29:
			case 115:
				// Scenes 29 and 115 need a package name. Without one they keep listening.
				if (playData != null && !TextUtils.isEmpty(playData.getPackageName())) {
					String packageName = playData.getPackageName();
					dismiss();
					openAppStore(packageName);
					return true;
				}
				return false;
			case 362:
				// Scene 362 breaks out to the generic branch below when this round's data has a
				// DriveResult and a launcher page index, and that branch then opens the page. Any
				// other 362 opens the login view.
				if (givenData != null && givenData.getDriveResult() != null
						&& LAUNCHER_MODEL_INDEXES.contains(givenData.getIndex())) {
					break;
				}
				dismiss();
				OutRecordingManager.startWechatLoginView(mContext, true);
				return true;
			default:
				break;
		}
		// Open-app scenes prefer a package name given in this round over the table's default. For
		// example, 503 with no data launches the table's second package with index 0 and
		// isCloseCurrent true.
		if (OPEN_APP_CODES.containsKey(sceneCode)) {
			String packageName = givenData != null && !TextUtils.isEmpty(givenData.getPackageName())
					? givenData.getPackageName() : OPEN_APP_CODES.get(sceneCode);
			dismiss();
			startOtherApp(packageName, null, givenData == null ? 0 : givenData.getIndex(), true);
			return true;
		}
		if (EXIT_APP_CODES.containsKey(sceneCode)) {
			String packageName = givenData != null && !TextUtils.isEmpty(givenData.getPackageName())
					? givenData.getPackageName() : EXIT_APP_CODES.get(sceneCode);
			dismiss();
			// Exit is only a broadcast that names the package.
			WmAitalkManager.getInstance(mContext).sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink",
					"onExitCurrentApp", packageName);
			return true;
		}
		// 其余带指令结果的动作场景：打开界面或把指令交给界面处理
		if (givenData != null && givenData.getDriveResult() != null && isActionScene(sceneCode)) {
			DriveResult driveResult = givenData.getDriveResult();
			// Routing goes by the DriveResult's index, and the launcher set is checked first. For
			// example, index 9 opens page 9, index 6 is sent with 2, and an index in neither set
			// is sent with 3.
			int index = driveResult.getIndex();
			dismiss();
			if (LAUNCHER_MODEL_INDEXES.contains(index)) {
				startLauncherModel(index, true);
			} else if (ACTIVITY_COMMAND_INDEXES.contains(index)) {
				WmAitalkManager.getInstance(mContext).sendDiscernResult(null, givenData, driveResult, 2);
			} else {
				WmAitalkManager.getInstance(mContext).sendDiscernResult(null, givenData, driveResult, 3);
			}
			return true;
		}
		// A false result means the scene was a question, so onSceneEnd goes on to listen for the
		// answer.
		return false;
	}

	/**
	 * 带指令结果但仍是提问的场景（确认打电话、导航、发消息、下载等）不执行动作
	 */
	private boolean isActionScene(int sceneCode) {
		// Only consulted for the generic DriveResult branch. The listed codes carry a DriveResult
		// yet must still wait for an answer.
		switch (sceneCode) {
			case 1:
			case 46:
			case 114:
			case 169:
			case 690:
			case 705:
				return false;
			default:
				return true;
		}
	}

	/* ---------------------------- 录音识别 ---------------------------- */

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * 开始一次识别：唤醒暂停，麦克风交给识别
	 */
	public void startRecording() {
		if (isRecording || mRecognizer == null) {
			return;
		}
		// Wake-up stops so that the recognizer and mic serve this recognition. releaseMic restarts
		// it afterwards if isAwake is still set.
		if (isAwake) {
			mRecognizer.stopWakeUp();
		}
		isRecording = true;
		isRecordReleased = false;
		mRecognizer.startListening();
		// Does nothing when the car mic is in use or a MicReader is already running from wake-up,
		// in which case that thread simply feeds the recognition.
		startMic();
		notifyStatus(OnAitalkListener.STATUS_START_RECORD, null);
	}

	/**
	 * 说完：结束录音，等识别结果
	 */
	public void stopRecording() {
		if (!isRecording) {
			return;
		}
		// The mic is released before stopListening, so no more audio is written. The result is
		// then expected through onResult or onError.
		isRecording = false;
		releaseMic();
		mRecognizer.stopListening();
	}

	/**
	 * 放弃本次识别，不要结果
	 */
	public void cancelRecording() {
		// This runs even when nothing is recording: releaseMic still fires a pending release
		// listener and, if awake, restarts wake-up.
		if (mRecognizer != null) {
			mRecognizer.cancel();
		}
		isRecording = false;
		releaseMic();
	}

	private void releaseMic() {
		// When awake, the phone mic keeps running and wake-up listening resumes. Otherwise the
		// phone mic thread is stopped and joined.
		if (!isAwake) {
			stopMic();
		} else if (mRecognizer != null) {
			mRecognizer.startWakeUp(WAKE_WORDS, mWakeListener);
		}
		isRecordReleased = true;
		if (mOnReleaseListener != null) {
			// The listener is cleared before it is called, so each registration fires once and the
			// callback may register a new one.
			OnRecordReleasedListener listener = mOnReleaseListener;
			mOnReleaseListener = null;
			listener.onRecordReleased();
		}
	}

	@Override
	public void onBeginOfSpeech() {
		notifyStatus(OnAitalkListener.STATUS_START_DISTINGUISH, null);
	}

	@Override
	public void onEndOfSpeech() {
		// The recognizer detected the end of speech itself. The mic is freed, but the result is
		// still pending.
		if (isRecording) {
			isRecording = false;
			releaseMic();
		}
		notifyStatus(OnAitalkListener.STATUS_END_DISTINGUISH, null);
	}

	@Override
	public void onResult(SpeechSemResult result) {
		notifyStatus(OnAitalkListener.STATUS_SOUGOU_RESULT, result);
	}

	@Override
	public void onError(SpeechError error) {
		Log.w(TAG, "recognize error " + error);
		// An error also ends recording, so the mic is released before the error status is
		// reported.
		if (isRecording) {
			isRecording = false;
			releaseMic();
		}
		notifyStatus(OnAitalkListener.STATUS_DISTINGUISH_ERROR, error);
	}

	/**
	 * 车机麦克风的识别录音数据
	 */
	@Override
	public void onReceiveRecordChange(byte[] data) {
		// isRecording is set only after startRecording's null check, so mRecognizer is non-null
		// here.
		if (isRecording && data != null) {
			mRecognizer.writeAudio(data, 0, data.length);
		}
	}

	/**
	 * 车机麦克风的唤醒录音数据
	 */
	@Override
	public void onReceiveAwakeChange(byte[] data) {
		// Wake-up audio is dropped while recording, so the two car streams never feed the
		// recognizer together.
		if (isAwake && !isRecording && data != null) {
			mRecognizer.writeAudio(data, 0, data.length);
		}
	}

	/**
	 * 把一句话（如“打电话给张三”“发消息给小王”）解析成打电话/发消息的结果，以状态 6 交给 AitalkParseData.parseVUIData
	 */
	public void searchProvider(String input) {
		DriveResult driveResult = new DriveResult();
		QasResult qasResult = new QasResult();
		qasResult.setDriveResult(driveResult);
		// Whitespace and Chinese and ASCII punctuation are stripped first. Null input becomes an
		// empty string and ends in the unknown branch with an empty name.
		String text = input == null ? "" : input.replaceAll("[\\s，。！？,.!?]", "");
		Matcher callMatcher = CALL_PATTERN.matcher(text);
		Matcher messageMatcher = MESSAGE_PATTERN.matcher(text);
		// Calls are tried first, and only when the text has a call keyword, because both patterns
		// accept the bare prefix 给. 给小王发消息 has no call keyword, so it reaches the message branch
		// and yields 小王.
		if ((text.contains("电话") || text.contains("呼叫") || text.contains("拨")) && callMatcher.find()) {
			driveResult.setFlag("打电话");
			driveResult.setName(callMatcher.group(1));
		} else if ((text.contains("消息") || text.contains("微信") || text.contains("信息") || text.contains("回复"))
				&& messageMatcher.find()) {
			String name = messageMatcher.group(1);
			driveResult.setFlag("发消息");
			driveResult.setName(name);
			QasResult.WechatMessageObject messageObject = new QasResult.WechatMessageObject();
			messageObject.setContactIdList(findWechatContacts(name));
			qasResult.setWechatMessageObject(messageObject);
		} else {
			// Anything else is flagged 未知, with the whole cleaned text as the name.
			driveResult.setFlag("未知");
			driveResult.setName(text);
		}
		// Delivered synchronously to the listener on the caller's thread.
		notifyStatus(OnAitalkListener.STATUS_QAS_RESULT, qasResult);
	}

	/**
	 * 昵称或备注名与 name 相同（或包含 name）的微信好友标识，完全相同的在前
	 */
	private List<String> findWechatContacts(String name) {
		// Returns an empty list when there is no context, no name or no contact map. For name 王, a
		// contact with nickname 王 goes to exact and one with remark 小王 goes to partial, giving
		// [exact id, partial id]. Order within each group follows the map's iteration order.
		List<String> exact = new ArrayList<String>();
		List<String> partial = new ArrayList<String>();
		if (mContext == null || TextUtils.isEmpty(name)) {
			return exact;
		}
		Map<String, ContactInfo> contacts = PlatformManager.getInstance(mContext).getWebWXPlatform().getContactsMap();
		if (contacts == null) {
			return exact;
		}
		for (Map.Entry<String, ContactInfo> entry : contacts.entrySet()) {
			ContactInfo info = entry.getValue();
			if (info == null) {
				continue;
			}
			// Missing names count as empty, which cannot match because name is non-empty here.
			String nickName = info.getNickName() == null ? "" : info.getNickName();
			String remarkName = info.getRemarkName() == null ? "" : info.getRemarkName();
			if (name.equals(nickName) || name.equals(remarkName)) {
				exact.add(entry.getKey());
			} else if (nickName.contains(name) || remarkName.contains(name)) {
				partial.add(entry.getKey());
			}
		}
		exact.addAll(partial);
		return exact;
	}

	/* ---------------------------- 唤醒 ---------------------------- */

	/**
	 * 打开唤醒监听（唤醒开关打开、语音界面未显示、没有在识别时）
	 */
	public void awakeUp() {
		// Refused while the voice view is shown or a recognition runs, because wake-up and
		// recognition share the recognizer and the mic.
		if (mRecognizer == null || !Configs.isOpenArouse || Configs.isShowAitalkView || isRecording) {
			return;
		}
		isAwake = true;
		mRecognizer.startWakeUp(WAKE_WORDS, mWakeListener);
		startMic();
	}

	public void cancelAwakeUp() {
		isAwake = false;
		if (mRecognizer != null) {
			mRecognizer.stopWakeUp();
		}
		// A running recognition still needs the mic, so stopping the phone mic thread is then left
		// to releaseMic.
		if (!isRecording) {
			stopMic();
		}
	}

	/**
	 * 唤醒引擎的结果回到主线程处理
	 */
	private final OfflineResultListener mWakeListener = new OfflineResultListener() {
		@Override
		public void onResult(final String result, float confidence) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onWakeResult(result);
				}
			});
		}

		@Override
		public void onError(SpeechError error) {
			Log.w(TAG, "wake up error " + error);
		}
	};

	private void onWakeResult(String result) {
		// Rechecked because cancelAwakeUp may have run after the engine reported but before this
		// posted task.
		if (!isAwake || mContext == null) {
			return;
		}
		if (WAKE_WORD.equals(result)) {
			// Wake-up is cancelled before the service starts, so the mic and the recognizer are
			// free.
			cancelAwakeUp();
			WmAitalkManager.getInstance(mContext).startAitalkService();
		} else if (!WakeParseData.getInstance().parseWeakUpData(mContext, result)) {
			Log.d(TAG, "wake word not handled: " + result);
		}
	}

	/* ---------------------------- 手机麦克风 ---------------------------- */

	private boolean useCarMic() {
		// The car mic needs both a connected car and car recording selected. Otherwise MicReader
		// supplies the audio.
		return Configs.isConnectCar && Configs.recordingType == AppUtils.RecordType.carRecording;
	}

	private void startMic() {
		if (useCarMic() || mMicReader != null) {
			return;
		}
		mMicReader = new MicReader();
		mMicReader.start();
	}

	private void stopMic() {
		if (mMicReader != null) {
			mMicReader.quit();
			try {
				// join blocks the caller until the thread has stopped and released its
				// AudioRecord. A new MicReader therefore never opens the mic while the old one
				// still holds it.
				mMicReader.join();
			} catch (InterruptedException e) {
				// On interrupt the flag is restored, and the reference is dropped anyway.
				Thread.currentThread().interrupt();
			}
			mMicReader = null;
		}
	}

	/**
	 * 手机麦克风录音线程：16kHz 单声道 16 位，数据交给识别或唤醒
	 */
	private class MicReader extends Thread {
		private volatile boolean running = true;

		MicReader() {
			super("aitalk-mic");
		}

		void quit() {
			running = false;
		}

		@Override
		public void run() {
			AudioRecord audioRecord = null;
			try {
				// 16000 samples/s × 2 bytes, mono, is 32000 bytes/s, so the 3200-byte floor and
				// chunk size are 100 ms of audio.
				int size = Math.max(AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT), 3200);
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, size);
				audioRecord.startRecording();
				byte[] buffer = new byte[3200];
				long startNanos = System.nanoTime();
				long totalBytes = 0;
				while (running) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					// running is checked again after the blocking read, so audio read after quit
					// is not written.
					if (read > 0 && running) {
						mRecognizer.writeAudio(buffer, 0, read);
						// 不超过实时速度读取（32000 字节/秒）
						totalBytes += read;
						// After 5 reads totalBytes is 16000, which is 500 ms of audio. If only 450
						// ms have passed, the thread sleeps 50 ms.
						long aheadMillis = totalBytes * 1000 / 32000 - (System.nanoTime() - startNanos) / 1000000;
						if (aheadMillis > 0) {
							Thread.sleep(aheadMillis);
						}
					} else {
						// A read of 0 or a negative error code backs off for 20 ms instead of
						// spinning.
						Thread.sleep(20);
					}
				}
			} catch (Exception e) {
				// Any failure, including an interrupted sleep or a mic that cannot be opened, ends
				// the thread. mMicReader stays set until stopMic, so startMic will not start
				// another one before then.
				Log.w(TAG, "phone mic unavailable: " + e);
			} finally {
				if (audioRecord != null) {
					try {
						// stop can throw when recording never started, so it is guarded and
						// release still runs.
						audioRecord.stop();
					} catch (Exception e) {
						Log.w(TAG, "stop mic: " + e);
					}
					audioRecord.release();
				}
			}
		}
	}

	/* ---------------------------- 播报和释放 ---------------------------- */

	public void stopPlay() {
		if (mContext != null) {
			AitalkManager.getInstance(mContext).stop();
		}
	}

	/**
	 * 停止位置分享场景的播报，播报停下后回调
	 */
	public void stopWXScenePlay(GuidanceCallback callback) {
		// The flag is cleared first, so the cancelled recording cannot make onSceneEnd start
		// listening again. releaseState at the end also makes any queued end-of-playback task
		// mismatch and do nothing.
		isWXLocationScene = false;
		cancelRecording();
		if (mContext != null && AitalkManager.getInstance(mContext).isPlaying()) {
			AitalkManager.getInstance(mContext).stop(callback);
		} else {
			stopPlay();
			if (callback != null) {
				callback.guidanceDone();
			}
		}
		releaseState();
	}

	public void releaseAudioFocus() {
		if (mContext != null) {
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			// AudioManager matches the abandon to a request by its listener, so this passes
			// AitalkManager's own focus listener.
			audioManager.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
		}
	}

	/**
	 * 停止播报和识别，清除场景数据
	 */
	public void releaseSceneData() {
		// Clears data and flags but not curScene or curSceneType, which releaseState resets.
		stopPlay();
		cancelRecording();
		mScenePlayData = null;
		isWXLocationScene = false;
		releaseSceneFlags();
	}

	/**
	 * 同 releaseSceneData，但不打断微信位置分享场景
	 */
	public void releaseSceneDataWithoutWXControl() {
		// During location sharing only the flags are cleared. Playback, recording and
		// mScenePlayData are kept.
		if (isWXLocationScene) {
			releaseSceneFlags();
		} else {
			releaseSceneData();
		}
	}

	private void releaseSceneFlags() {
		isTelphoneScene = false;
		isWeChatSendScene = false;
		isWXReplyScene = false;
		isNaviScene = false;
		isStopNaviScene = false;
		isExitNaviScene = false;
		isMusicInstallScene = false;
		isDianpingScene = false;
		isMeldezaRescueScene = false;
	}

	public void releaseState() {
		curScene = 0;
		curSceneType = 0;
	}

	public void releaseStateWithoutWXControl() {
		if (!isWXLocationScene) {
			releaseState();
		}
	}

	public void releaseResource() {
		// isAwake is cleared first, so cancelRecording's releaseMic stops the phone mic instead of
		// resuming wake-up.
		cancelAwakeUp();
		cancelRecording();
		stopMic();
		mScenePlayData = null;
		releaseState();
	}

	/**
	 * 新开语音界面时清除上一次的场景
	 */
	public void setClearHistory(boolean clearHistory) {
		// Also drops carried data and state, so the new view starts at the first round. The flag
		// itself is consumed by the next text prompt.
		isClearHistory = clearHistory;
		if (clearHistory) {
			mScenePlayData = null;
			releaseState();
		}
	}

	public void dismiss() {
		if (mContext != null) {
			WmAitalkManager.getInstance(mContext).dismiss();
		}
	}

	public void dismissWithoutWXControl() {
		if (mContext != null) {
			WmAitalkManager.getInstance(mContext).dismissWithoutWXControl();
		}
	}

	/* ---------------------------- 动作 ---------------------------- */

	/**
	 * 通知语音合成开始/结束（startMute、cancelMute 等），由 VoiceReceive 交给 MainApplication
	 */
	public void sendBroadCast(String method) {
		if (mContext == null) {
			return;
		}
		// Sent as {moduleName: MeldeZa, version: 0, command: {method, extData: {}}}. If building
		// the JSON fails, the extra is an empty string.
		String commandData = "";
		try {
			JSONObject mainObj = new JSONObject();
			mainObj.put("moduleName", "MeldeZa");
			mainObj.put("version", 0);
			JSONObject commandObj = new JSONObject();
			commandObj.put("method", method);
			commandObj.put("extData", new JSONObject());
			mainObj.put("command", commandObj);
			commandData = mainObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		// setFlags replaces any existing flags. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in
		// stopped apps get the broadcast.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 回到桌面并打开编号对应的界面（见 OutRecordingManager.showPageByModel）
	 *
	 * @param isCloseCurrent 是否关闭前台的第三方应用
	 */
	public void startLauncherModel(int index, boolean isCloseCurrent) {
		// Works only with a MainActivity context, since the page is opened on it.
		if (!(mContext instanceof MainActivity)) {
			return;
		}
		MainActivity mainActivity = (MainActivity) mContext;
		// When checkCurrentActivity returns false for this app, MainActivity is started
		// (SINGLE_TOP reuses an instance already on top) before the page is shown.
		if (!WmAitalkManager.getInstance(mContext).checkCurrentActivity(mContext.getPackageName(), isCloseCurrent)) {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
		OutRecordingManager.showPageByModel(mainActivity, index);
	}

	/**
	 * 打开第三方应用；有 scheme 时以 scheme+index 打开对应的页面
	 *
	 * @param isCloseCurrent 是否关闭前台的其他第三方应用
	 */
	public void startOtherApp(String packageName, String scheme, int index, boolean isCloseCurrent) {
		if (mContext == null || TextUtils.isEmpty(packageName)) {
			return;
		}
		// When checkCurrentActivity returns true and no scheme is given, nothing is started.
		if (WmAitalkManager.getInstance(mContext).checkCurrentActivity(packageName, isCloseCurrent)
				&& TextUtils.isEmpty(scheme)) {
			return;
		}
		Intent intent = null;
		if (!TextUtils.isEmpty(scheme)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + index));
			intent.setPackage(packageName);
			if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
				intent = null;
			}
		}
		if (intent == null) {
			intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		if (intent == null) {
			Log.w(TAG, "cannot start " + packageName);
			return;
		}
		// index is always sent as an extra, including on the plain launch intent.
		intent.putExtra("index", index);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppUtils.setMapbarMobStat(mContext, packageName);
		mContext.startActivity(intent);
	}

	/**
	 * 打开应用商店下载 packageName
	 */
	private void openAppStore(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// The market URI is pinned to the store app only when that app is installed; otherwise any
		// handler may take it. If nothing handles it, the store app itself is launched, and if
		// that app is missing startOtherApp only logs.
		if (AppUtils.isAppInstalled(mContext, "com.meldeza.welink.appstore")) {
			intent.setPackage("com.meldeza.welink.appstore");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (mContext.getPackageManager().resolveActivity(intent, 0) != null) {
			mContext.startActivity(intent);
		} else {
			startOtherApp("com.meldeza.welink.appstore", null, 0, true);
		}
	}

	/**
	 * 导航到语音搜索到的地点
	 */
	public void toNavi(Poi poi) {
		if (mContext instanceof MainActivity && poi != null) {
			// Needs MainActivity for the current page position that goes with the POI. A null POI
			// does nothing.
			OutCallNaviManager.goAitalkNaviByPoi(mContext, poi, ((MainActivity) mContext).getCurrentPagePosition());
		}
	}

	/* ---------------------------- 状态 ---------------------------- */

	public int getCurScene() {
		return curScene;
	}

	public void setCurScene(int curScene) {
		this.curScene = curScene;
	}

	public int getCurSceneType() {
		return curSceneType;
	}

	public String getCurModuleName() {
		return curModuleName;
	}

	public void setCurModuleName(String curModuleName) {
		this.curModuleName = curModuleName;
	}

	public String getmCurrPackageName() {
		return mCurrPackageName;
	}

	public void setmCurrPackageName(String mCurrPackageName) {
		this.mCurrPackageName = mCurrPackageName;
	}

	public Location getLocation() {
		return mLocation;
	}

	public void setLocation(Location location) {
		this.mLocation = location;
	}
}
