/*
 * Runs a voice assistant overlay as a single shared instance that switches a floating button and a
 * dialogue panel in and out of the WindowManager. SoundRecordManager reports recording and
 * recognition status to onRecordChanged. The status codes go through mAitalkHandler, which updates
 * the panel, parses results, places calls or grows the dialogues list that the panel displays.
 * Gesture and dialogue callbacks start or stop recording and close the panel, and each close path
 * releases audio and scene state before the button is shown again. Recognised commands go out as
 * JSON by broadcast, to the application object or to MainActivity.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkButton;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.QasResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SwitchBean;
import com.ellaza.meldeza.launcher.view.aitalkpage.permission.PermissionUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkParseData;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.evrovan.speech.entity.SpeechSemResult;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：对话dialog
 * <p>
 */
public class WmAitalkManager implements OnAitalkListener,
        AitalkButton.OnButtonGestureListener, AitalkDialogue.OnRecordListener {
    /**
     * Shared instance built on first use and cleared by destroy, so a later getInstance call
     * builds a new manager.
     */
    private static WmAitalkManager instance;
    private Context mContext;
    private WindowManager wm;
    private View buttonView;
    /**
     * Holds whichever of buttonView or recordView was last shown; other methods compare it by
     * identity to decide what is on screen.
     */
    private View currentView;
    private View recordView;
    /**
     * These flags record whether each view is attached to the WindowManager, so addView attaches
     * each view once and removeView detaches only attached views.
     */
    private boolean isButtonAdd = false;
    private boolean isRecordAdd = false;
    private String mTopPackageName;
    /**
     * Time recordingStarted by onVoice, used by onRecord to ignore a stop that comes within 500
     * ms.
     */
    private long touchTime;
    public AitalkButton aitalkButton;
    public AitalkDialogue aitalkDialogue;
    private OnAitalkListener listener;
    /**
     * Conversation shown in the panel; the handler and public methods both change it, and it is
     * passed whole to loadDialogue.
     */
    private List<Dialogue> dialogues = new ArrayList<>();
    /**
     * Extra listener that receives every status onRecordChanged gets, before the scene filter is
     * applied.
     */
    public void setAitalkListener(OnAitalkListener listener) {
        this.listener = listener;
    }
    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static WmAitalkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WmAitalkManager.class) {
                if (instance == null) {
                    instance = new WmAitalkManager(context);
                }
            }
        }
        return instance;
    }
    public AitalkDialogue getAitalkDialogue() {return aitalkDialogue;}
    /**
     * The context must be a MainActivity because of the cast below, and the constructor must run
     * on a thread with a Looper, since the field initializer creates mAitalkHandler with the
     * no-argument Handler constructor.
     */
    private WmAitalkManager(Context context) {
        mContext = context;
        mainActivity = (MainActivity) mContext;

        SoundRecordManager.getSoundRecordManager().init(mContext);
        SoundRecordManager.getSoundRecordManager().setAitalkListener(this);
        initView();
    }
    /**
     * Both layouts are inflated once here and then reused; visibility and attachment change later,
     * but the views are never inflated again.
     */
    private void initView() {
        wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        recordView = LayoutInflater.from(mContext).inflate(R.layout.layout_aitalk_dialogue, null);
        buttonView = LayoutInflater.from(mContext).inflate(R.layout.layout_aitalk_button, null);
        aitalkButton = new AitalkButton(buttonView, mContext,this);
        aitalkDialogue = new AitalkDialogue(recordView, mContext, SoundRecordManager.getSoundRecordManager(), this);
    }
    /**
     * Runs when SoundRecordManager reports a status; the status becomes the message code and
     * msgObj the payload, so the UI work runs on the handler's thread.
     */
    @Override
    public void onRecordChanged(int status, Object msgObj) {
        if (listener != null) {
            listener.onRecordChanged(status, msgObj);
        }
        // 场景13时只转发状态17，其它场景全部转发
        if (SoundRecordManager.getSoundRecordManager().getCurScene() != 13 ||
                status == 17) {
            Message msg = mAitalkHandler.obtainMessage();
            msg.obj = msgObj;
            msg.what = status;
            mAitalkHandler.sendMessage(msg);
        }
    }
    public MainActivity mainActivity;
    /**
     * Dispatches status codes from onRecordChanged and internal codes 100 to 102 and 89; each case
     * casts msg.obj to the type that its sender puts there.
     */
    private Handler mAitalkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 开始录音，统计录音方式
                    aitalkDialogue.updateRecordStatus(2);
                    if (Configs.recordingType == AppUtils.RecordType.carRecording) {
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Voice_CarRecord");
                    } else if (Configs.recordingType == AppUtils.RecordType.scoRecording) {
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Voice_BluetoothRecord");
                    } else if (Configs.recordingType == AppUtils.RecordType.phoneRecording) {
                        StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Voice_PhoneRecord");
                    }
                    break;
                case 17: // 搜狗语音解析结果
                    aitalkDialogue.updateRecordStatus(1);
                    AitalkParseData.parseSougouData(mContext,(SpeechSemResult) msg.obj);
                    break;
                case 6: // 语音指令，VUI 数据返回成功
                    aitalkDialogue.updateRecordStatus(1);
                    AitalkParseData.parseVUIData(mContext,(QasResult) msg.obj);
                    break;
                // Shows a "..." request entry in the panel through showDistResult.
                case 7:
                    aitalkDialogue.updateRecordStatus(1);
                    showDistResult(Dialogue.Type.REQUEST, "...");
                    break;
                case 18:
                    aitalkDialogue.updateRecordStatus(1);
                    break;
                case 11: // 语音指令，不支持该语言
                    aitalkDialogue.updateRecordStatus(1);

                    // Plays a random entry from the no-support prompt list with scene value 24 and
                    // no extra data.
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                            null,
                            24);
                    break;
                // msg.obj must be non-null, since toString is called on it; the text becomes a
                // response entry.
                case 14:
                    showDistResult(Dialogue.Type.RESPONSE, msg.obj.toString());
                    break;
                case 15:
                    aitalkDialogue.loadGuide();
                    break;
                // The default case placed before later cases changes nothing, because Java matches
                // the code to its case label wherever the label sits.
                default:
                    break;
                case 100:
                    // 加载到dialogue:界面显示问题
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                // msg.obj must be the phone number as a String. When the head unit supports
                // calling, the number goes to the car; otherwise ACTION_CALL starts from the
                // activity, which requires call permission. The panel closes either way.
                case 89: // 拨打电话
                    String tel = (String) msg.obj;
                    if(WLMuManager.getInstance(mContext).isHuSupportCall()){
                        AppUtils.sendToCarTelphone(mContext, tel);
                    }else {
                        Uri uri=Uri.parse(String.format("tel:%s",tel));
                        Intent intent= new Intent(Intent.ACTION_CALL,uri);
                        mainActivity.startActivity(intent);
                    }
                    onClose(AitalkDialogue.TYPE_EXIT);
                    break;
                // Replaces the whole conversation with a single response that holds the panel's
                // answer message, then redraws.
                case 101:
                    String guideStr = aitalkDialogue.getAnswerMsg();
                    Dialogue result = new Dialogue();
                    result.setType(Dialogue.Type.RESPONSE);
                    result.setMessage(guideStr);
                    dialogues.clear();
                    dialogues.add(result);
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
                // Appends the Dialogue carried in msg.obj and redraws the full list.
                case 102:
                    dialogues.add((Dialogue) msg.obj);
                    aitalkDialogue.loadDialogue(dialogues);
                    break;
            }
        }
    };
    /**
     * 更新ButtonView信息
     *
     * @param code
     *            当前的视图
     */
    public void updateView(int code) {
        // 当前的切换到Button视图
        if (currentView == buttonView) {
            // Re-applies the button's current window params, for example after onButtonScroll
            // moves it; the call does nothing while the panel is the current view.
            wm.updateViewLayout(currentView, aitalkButton.getWmParams());
        }
    }
    /**
     * 将View从界面移除，释放其链接或其它引用。
     */
    public void removeView() {
        // If detaching the button throws, the rest of the block is skipped: the record view stays
        // attached and both flags keep their values; the exception is only logged.
        try {
            if (isButtonAdd) {
                wm.removeView(buttonView);
                isButtonAdd = false;
            }
            if (isRecordAdd) {
                wm.removeView(recordView);
                isRecordAdd = false;
            }
            Configs.isShowAitalkView = false;
            WLMuManager.getInstance(mContext).isVoiceFront(false);
        } catch (Exception e) {
            Log.e("message", "exception removeView:" + e.getMessage());
        }
    }
    /**
     * 加载视图到WindowManager
     *
     * @param code
     *            需要加载的视图
     */
    public void addView(int code) {
        // Switching views never detaches anything: the view that is not in use is set to GONE and
        // stays attached, so returning to it only flips visibility.
        switch (code) {
            case ViewCode.VIEW_AITALK_BUTTON:
                Configs.isShowAitalkView = false;
                WLMuManager.getInstance(mContext).isVoiceFront(false);
                buttonView.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.GONE);

                if (!isButtonAdd) {
                    wm.addView(buttonView, aitalkButton.getWmParams());
                    isButtonAdd = true;
                }
                currentView = buttonView;
                break;
            case ViewCode.VIEW_AITALK_RECORD:
                // Counter that wraps instead of overflowing: at 100000 it becomes 100001, and on
                // the next call it is reset to 100.
                if (Configs.recordNetworkFlag > 100000) {
                    Configs.recordNetworkFlag = 100;
                } else {
                    Configs.recordNetworkFlag++;
                }
                // Before the panel appears, the top app's package and module are recorded, history
                // clearing is requested and voice-front is set, so the session sees the app that
                // was in front when it was opened.
                SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");
                mTopPackageName = WLMuManager.getInstance(mContext).getTopAppPackageName();
                setModuleName(mTopPackageName);
                SoundRecordManager.getSoundRecordManager().setClearHistory(true);
                Configs.isShowAitalkView = true;
                WLMuManager.getInstance(mContext).isVoiceFront(true);
                aitalkDialogue.loadGuide();
                aitalkDialogue.updateRecordStatus(1);

                recordView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.GONE);
                // Without this guard, a second addView of the same view would make WindowManager
                // throw because the view is already attached.
                if (!isRecordAdd) {
                    wm.addView(recordView, aitalkDialogue.getWmParams());
                    isRecordAdd = true;
                }
                currentView = recordView;
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the panel is the current view, the key is Back with ACTION_DOWN and
     * the dialogue handles it; every other key or state returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        if (currentView == recordView) {
            switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        isDown = aitalkDialogue.onKeyDown(keyCode, event);
                    }
                    break;
            }
                 }
        return isDown;
    }
    /**
     * 开启语音识别
     */
    public void startAitalkService() {
        // Without permission, no panel opens; dialog ID 34 is queued on the PopDialogManager
        // instead.
        if (PermissionUtils.getInstance().checkPermission(mContext)) {
            // In the WX location scene the call returns silently without showing anything.
            if (!SoundRecordManager.getSoundRecordManager().isWXLocationScene) {
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                // Registers this manager again as the SoundRecordManager listener before showing
                // the panel, so that status changes reach onRecordChanged.
                SoundRecordManager.getSoundRecordManager().setAitalkListener(this);
                addView(ViewCode.VIEW_AITALK_RECORD);
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Voice_Time", true, System.currentTimeMillis());
                StatisticsManager.onShowPageModuleTime(mContext, false, StatisticsManager.getCurrentModuleType(mainActivity));
            }
        } else {
            PopDialogManager.getInstance(mainActivity).addDialogID(34);
        }
    }
    @Override
    public void onButtonScroll() {
        updateView(ViewCode.VIEW_AITALK_BUTTON);
    }
    @Override
    public void onButtonSingleTapConfirmed() {
        // A tap opens the panel only when none of the WX send view, the telephone state or the WX
        // location scene is active and the scene type is not 1.
        if (!Configs.isShowWXSendView && !Configs.isTelphoneState && !SoundRecordManager.getSoundRecordManager().isWXLocationScene &&
                SoundRecordManager.getSoundRecordManager().getCurSceneType() != 1) {
            startAitalkService();
        }
    }
    @Override
    public void onRecord() {
        // Example: onVoice at t=1000 ms and onRecord at t=1300 leaves recording running; at t=1600
        // it stops. If onVoice never ran, touchTime is 0, the elapsed time is large, and the stop
        // proceeds.
        if (SoundRecordManager.getSoundRecordManager().isRecording() && System.currentTimeMillis() - touchTime > 500) {
            SoundRecordManager.getSoundRecordManager().stopRecording();
        }
    }
    @Override
    public void onVoice() {
        // Stops any playback before recording begins, so the panel's own speech does not overlap
        // the microphone input.
        if (!SoundRecordManager.getSoundRecordManager().isRecording()) {
            touchTime = System.currentTimeMillis();
            SoundRecordManager.getSoundRecordManager().stopPlay();
            SoundRecordManager.getSoundRecordManager().startRecording();
            aitalkDialogue.updateRecordStatus(2);
        }
    }
    @Override
    public void onClose(int from) {
        SoundRecordManager.getSoundRecordManager().releaseAudioFocus();
        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
        SoundRecordManager.getSoundRecordManager().releaseSceneData();
        SoundRecordManager.getSoundRecordManager().releaseState();
        mAitalkHandler.removeCallbacksAndMessages(null);// 取消其它消息
        dialogues.clear();
        mainActivity.closeMusicDialog();
        // Shows the button again only if the panel was up; when called with the button already
        // showing, the release steps above still run.
        if (currentView == recordView) {
            addView(ViewCode.VIEW_AITALK_BUTTON);
        }
        // Wake-up listening restarts only when it is enabled and the caller's from value is not 1.
        if (Configs.isOpenArouse && 1 != from) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }
        StatisticsManager.onEvent_ModuleTime(mContext,"Module_Voice_Time",false, System.currentTimeMillis());
        StatisticsManager.onShowPageModuleTime(mContext, true,
                StatisticsManager.getCurrentModuleType(mainActivity));
    }


    /**
     * Same close sequence as onClose, but it uses the WithoutWXControl release variants and leaves
     * the music dialog and the statistics events untouched.
     */
    public void onCloseWithoutWXControl(int from) {
        SoundRecordManager.getSoundRecordManager().releaseAudioFocus();
        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
        SoundRecordManager.getSoundRecordManager().releaseSceneDataWithoutWXControl();
        SoundRecordManager.getSoundRecordManager().releaseStateWithoutWXControl();
        mAitalkHandler.removeCallbacksAndMessages(null);// 取消其它消息
        dialogues.clear();
        if (currentView == recordView) {
            addView(ViewCode.VIEW_AITALK_BUTTON);
        }
        if (Configs.isOpenArouse && 1 != from) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }
    }


    /**
     * Acts only when the panel is the current view. Unlike onClose, it restarts wake-up without
     * any from check and does not close the music dialog.
     */
    public void onHide() {
        if (currentView == recordView) {
            SoundRecordManager.getSoundRecordManager().releaseAudioFocus();
            SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
            SoundRecordManager.getSoundRecordManager().releaseSceneData();
            SoundRecordManager.getSoundRecordManager().releaseState();
            mAitalkHandler.removeCallbacksAndMessages(null);// 取消其它消息
            dialogues.clear();
            if (Configs.isOpenArouse) {
                SoundRecordManager.getSoundRecordManager().awakeUp();
            }
            addView(ViewCode.VIEW_AITALK_BUTTON);
            StatisticsManager.onEvent_ModuleTime(mContext,"Module_Voice_Time",false, System.currentTimeMillis());
            StatisticsManager.onShowPageModuleTime(mContext, true,
                    StatisticsManager.getCurrentModuleType(mainActivity));

        }
    }
    @Override
    public void onHelp() {
        // Cancels the current recording and releases scene data but keeps the panel attached; only
        // the list is cleared, not the view.
        aitalkDialogue.updateRecordStatus(1);
        SoundRecordManager.getSoundRecordManager().cancelRecording();
        SoundRecordManager.getSoundRecordManager().releaseAudioFocus();
        SoundRecordManager.getSoundRecordManager().releaseSceneData();
        dialogues.clear();
    }
    @Override
    public void onBack() {
        aitalkDialogue.updateRecordStatus(1);
        SoundRecordManager.getSoundRecordManager().sendBroadCast("startMute");
        // Refreshes the top app's package and module name, as addView does, before the guide text
        // is spoken again with scene value 0.
        mTopPackageName = WLMuManager.getInstance(mContext).getTopAppPackageName();
        setModuleName(mTopPackageName);
        // Clear dialogue window
        dialogues.clear();
        String guideStr = aitalkDialogue.getAnswerMsg();
        SoundRecordManager.getSoundRecordManager().playSceneData(guideStr, null, 0);// 播放给定的数据
        Configs.isShowAitalkView = true;
    }
    @Override
    public void onClear() {
        dialogues.clear();
    }
    /**
     * Detaches both views first, then releases recording, audio, scene and broadcast resources;
     * after this the object must not be reused, because wm is null.
     */
    public void destroy() {
        removeView();
        SoundRecordManager.getSoundRecordManager().cancelRecording();
        SoundRecordManager.getSoundRecordManager().releaseAudioFocus();
        SoundRecordManager.getSoundRecordManager().sendBroadCast("cancelMute");
        SoundRecordManager.getSoundRecordManager().releaseSceneData();
        SoundRecordManager.getSoundRecordManager().releaseResource();
        VoiceBroadcast.getInstance(mainActivity).release();
        dialogues.clear();
        // Clearing the shared instance makes the next getInstance call construct a new manager
        // with new views.
        instance = null;
        wm = null;
        StatisticsManager.onEvent_ModuleTime(mContext,"Module_Voice_Time",false, System.currentTimeMillis());
    }
    /*
     * 添加一条对话并刷新对话界面
     */
    public void showDistResult(Dialogue.Type type, String message) {
        // Nothing is added while the dialogue reports current view 3; otherwise the entry is added
        // at once and code 100 is posted, so several quick calls each trigger a redraw of the full
        // list.
        if (3 == aitalkDialogue.getCurrentView()) {
            return;
        } else {
            Dialogue result = new Dialogue();
            result.setType(type);
            result.setMessage(message);
            dialogues.add(result);
            Message msg = mAitalkHandler.obtainMessage();
            msg.what = 100;
            mAitalkHandler.sendMessage(msg);
        }
    }
    /**
     * Closes with the dialogue's exit type; dismissWithoutWXControl below passes 0 to the
     * WithoutWXControl close path instead.
     */
    public void dismiss() {
        onClose(AitalkDialogue.TYPE_EXIT);
    }
    public void dismissWithoutWXControl() {
        onCloseWithoutWXControl(0);
    }

    public void dismiss(int from) {
        onClose(from);
    }
    /**
     * An unmapped or empty module name becomes "MeldeZaNone". The raw package name is still stored
     * as given.
     */
    public static void setModuleName(String packagename) {
        String modulename = AitalkConstants.MODULE_NAME.get(packagename);
        if (TextUtils.isEmpty(modulename)) {
            modulename = "MeldeZaNone";
        }
        // Sets the module name before the raw package name; the method is static but still acts on
        // the shared SoundRecordManager.
        SoundRecordManager.getSoundRecordManager().setCurModuleName(modulename);
        SoundRecordManager.getSoundRecordManager().setmCurrPackageName(packagename);

    }
    /**
     * 根据<code>packageName</code>判断当前前台应用是否为该应用。
     */
    public boolean checkCurrentActivity(String packageName, boolean isCloseCurrent) {
        boolean checkOk = false;
        String currentPkgName = mainActivity.getCurrentPkgName();
        // An empty current package gives false with no broadcast; packageName must be non-null,
        // since equals is called on it.
        if (!TextUtils.isEmpty(currentPkgName)) {
            if (packageName.equals(currentPkgName)) {
                checkOk = true;
            } else {
                // Asks the current app to exit only when it is a different app and not this
                // launcher; the result is still false after that request.
                if (!currentPkgName.equals(mainActivity.getPackageName())) {
                    // 关闭第三方应用
                    if (isCloseCurrent) {
                        sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitCurrentApp", currentPkgName);
                    }
                }
            }
        }
        return checkOk;
    }
    /**
     * extraIndex must be a key of SEND_ORDER_ORDER_MAP; its entry rewrites the index and
     * description of driveResult, which is then sent with packageName as the action.
     */
    public void sendOrderApp(int extraIndex, String packageName, DriveResult driveResult, int sendPlan) {
        SwitchBean switchBean = AitalkConstants.SEND_ORDER_ORDER_MAP.get(extraIndex);
        driveResult.setIndex(switchBean.getNewIndex());
        driveResult.setDesc(switchBean.getDesc());
        sendDiscernResult(packageName, null, driveResult, sendPlan);

    }
    /**
     * 根据包名发送广播
     */
    public void sendCommandBroadCast(String broadcast, String moduleName, String method, String packagename) {
        Intent intent = new Intent();
        String commandData = "";
        // Example for method onExitCurrentApp and package p:
        // {"moduleName":"WeLink","version":0,"command":{"method":"onExitCurrentApp","extData":{"packagename":"p"}}}.
        // An empty packagename leaves extData as {}, and a JSONException leaves the extra as "".
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("moduleName", moduleName);
            mainObj.put("version", 0);
            JSONObject commandObj = new JSONObject();
            commandObj.put("method", method);
            JSONObject extDataObj = new JSONObject();
            if (!TextUtils.isEmpty(packagename)) {
                extDataObj.put("packagename", packagename);
            }
            commandObj.put("extData", extDataObj);
            mainObj.put("command", commandObj);
            commandData = mainObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.setAction(broadcast);
        intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
        // FLAG_INCLUDE_STOPPED_PACKAGES 0x00000020
        intent.setFlags(32);
        mContext.sendBroadcast(intent);
    }

    /**
     * driveResult must be non-null even when playData is given, because the name, description,
     * song, singer and keywords always come from it; playData only supplies the index.
     */
    public void sendDiscernResult(String action, PlayData playData, DriveResult driveResult, int sendPlan) {

        int index;
        if (null == playData) {
            index = driveResult.getIndex();
        } else {
            index = playData.getIndex();
        }
        String commandData = null;
        JSONObject extDataObj = null;
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("moduleName", "MeldeZaAitalk");
            mainObj.put("version", 0);
            JSONObject commandObj = new JSONObject();
            commandObj.put("method", "onDiscernResult");
            extDataObj = new JSONObject();
            extDataObj.put("index", index);
            extDataObj.put("text", driveResult.getName());
            extDataObj.put("desc", driveResult.getDesc());
            extDataObj.put("flag", 0);
            extDataObj.put("song", driveResult.getSong());
            extDataObj.put("singer", driveResult.getSinger());
            extDataObj.put("keyword", driveResult.getKeywords());
            // For index 12 the centre coordinates come from the recorder's last location, or from
            // the fixed pair when no location is known.
            if (12 == index) {
                Location location = SoundRecordManager.getSoundRecordManager().getLocation();
                if (null == location) {
                    extDataObj.put("ctrLat", 39.936347);
                    extDataObj.put("ctrLng", 116.426971);
                } else {
                    extDataObj.put("ctrLat", location.getLatitude());
                    extDataObj.put("ctrLng", location.getLongitude());
                }
            }
            commandObj.put("extData", extDataObj);
            mainObj.put("command", commandObj);
            commandData = mainObj.toString();
        } catch (Exception e) {
        }
        // Plan 1 broadcasts the JSON to the given action with the same flag as
        // sendCommandBroadCast. Plan 2 hands only the extData object to the application in
        // process. Plan 3 passes the JSON string to MainActivity. Any other plan sends nothing.
        switch (sendPlan) {
            case 1:
                // package to WeLink
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
                intent.setFlags(32);
                mContext.sendBroadcast(intent);
                break;
            case 2:
                CommandInfo commandInfo = new CommandInfo();
                commandInfo.setMethod("onDiscernResult");
                commandInfo.setExtData(extDataObj);
                MainApplication.getInstance().onCommandReceiveVoice(mContext, commandInfo);
                break;
            case 3:
                mainActivity.onCommandReceive(commandData, true);
                break;
        }
    }
    /**
     * View codes accepted by addView; any other value falls to its default case and changes
     * nothing.
     */
    public final class ViewCode {
        public static final int VIEW_AITALK_BUTTON = 1;
        public static final int VIEW_AITALK_RECORD = 2;
    }
}
