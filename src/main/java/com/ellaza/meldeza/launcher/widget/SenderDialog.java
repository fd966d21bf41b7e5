/*
 * Shows a full-screen overlay window that records a spoken reply to a contact, counts the
 * recording time, and uploads and sends the audio when recording ends. Audio comes either from the
 * phone recorder through MessageRecord or from a car stream written into a temp file when
 * Configs.isConnectCar and Configs.isUSBRecordState are both set. The instance is also a Handler:
 * one-second ticks, upload results from a worker thread and the send callbacks all meet in
 * handleMessage. Shared state such as mCount, mCost and the show flags is reset by clearCount and
 * dismiss, and release drops the singleton so the next getInstance builds a new one.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AmrEncoder;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.FileUploader;
import com.ellaza.meldeza.launcher.util.IThread;
import com.ellaza.meldeza.launcher.util.SamplingConvertUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnRecordListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.MessageAction;
import com.ellaza.meldeza.launcher.view.message.MessageRecord;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.message.WebWXPlatform;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends Handler so that countdown ticks and upload results posted from the upload thread run in
 * handleMessage on the thread whose Looper the handler was bound to.
 */
public class SenderDialog extends Handler {

    /**
     * Shared instance returned by getInstance; release sets it back to null.
     */
    private static SenderDialog sSenderDialog = null;

    /**
     * Message codes: COUNT_START is the one-second tick and COUNT_COMPLETE fires when the time
     * limit runs out.
     */
    private static final int COUNT_START = 111;
    private static final int COUNT_COMPLETE = 999;

    /**
     * Message codes the upload thread posts back with its result.
     */
    private static final int UPLOAD_FAILURE = 777;
    private static final int UPLOAD_COMPLETE = 888;

    /** 录音时限(秒) */
    private final int mTimeLimit = 60;
    protected Context mContext = null;

    /**
     * Optional listener passed to showFullScreen(info, listener); the one-argument overload passes
     * null, and release clears it.
     */
    private OnSendListener mOnSendListener = null;

    private View mView = null;
    /**
     * Seconds left, counting down from mTimeLimit; clearCount resets it, so any value below
     * mTimeLimit means at least one tick has passed.
     */
    private int mCount = mTimeLimit;
    /**
     * Recorded length in seconds, derived as mTimeLimit - mCount; with 60 and mCount 55 it is 5,
     * which becomes the timeLong upload parameter.
     */
    private int mCost = 0;
    /**
     * True while the overlay is meant to be up; it guards against a second show and is what
     * isShowing reports.
     */
    private boolean mIsShowFullScreen = false;
    /**
     * Set when the exit button is first handled so repeated clicks do nothing until dismiss clears
     * it.
     */
    private boolean mDismissing = false;
    /**
     * Keeps the recording-too-short toast to once per session; dismiss and release clear it.
     */
    private boolean mIsShowFailure = false;

    /**
     * Recipient of the current recording, used for the title, the destination id of the upload,
     * and moving the conversation to the top afterwards.
     */
    private ContactInfo mContactInfo = null;

    private SenderDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Creates the instance only when none exists and keeps the first context given; later calls
     * return the same object whatever context they pass.
     */
    public static SenderDialog getInstance(Context context) {
        if (sSenderDialog == null) {
            synchronized (SenderDialog.class) {
                sSenderDialog = new SenderDialog(context);
            }
        }
        return sSenderDialog;
    }

    /**
     * Stops the voice wake-up first and opens the overlay at once if the recorder is already
     * released; otherwise it defers showing until the recorder reports its release, with no send
     * listener in either case.
     */
    public void showFullScreen(final ContactInfo info) {
        SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
        if(SoundRecordManager.getSoundRecordManager().isRecordReleased){
            showFullScreen(info, null);
        }else{
            SoundRecordManager.getSoundRecordManager().setOnReleaseListener(new SoundRecordManager.OnRecordReleasedListener() {
                @Override
                public void onRecordReleased() {
                    showFullScreen(info, null);
                }
            });
        }
    }

    /**
     * Does nothing while already showing; otherwise it builds the view, adds it to the window,
     * pauses any ongoing broadcast and starts recording.
     */
    public void showFullScreen(final ContactInfo info, OnSendListener listener) {
        if (!mIsShowFullScreen) {
            Configs.isShowWXSendView = true;
            mIsShowFullScreen = true;
            mContactInfo = info;
            mOnSendListener = listener;

            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sender_fullscreen, null, false);

            TextView nicknameView = (TextView) mView.findViewById(R.id.sender_content);

            // The title prefers the nickname the platform holds for this user name and falls back
            // to the one carried by the given contact.
            String nickName = "";
            if (mContactInfo != null) {
                String userName = mContactInfo.getUserName();
                ContactInfo destinationContactInfo = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(userName);
                if (destinationContactInfo == null) {
                    nickName = mContactInfo.getNickName();
                } else {
                    nickName = destinationContactInfo.getNickName();
                }

                // Names longer than 10 characters are cut: a user name starting with @@ keeps 8
                // characters plus an ellipsis and a group marker, any other keeps 9 plus an
                // ellipsis, so a 12-character name shows as 9 characters and three dots.
                if (!TextUtils.isEmpty(nickName) && nickName.length() > 10) {
                    if (userName != null && userName.startsWith("@@")) {
                        nickName = nickName.substring(0, 8);
                        nickName += "...群";
                    } else {
                        nickName = nickName.substring(0, 9);
                        nickName += "...";
                    }
                }
            }
            nicknameView.setText("主人，请对" + nickName + "尽情的说吧！");

            // showDialogFullscreen clears mIsShowFullScreen when adding the view fails, so this
            // check stops recording from starting without a visible window.
            showDialogFullscreen();
            if (!mIsShowFullScreen) {
                return;
            }

            // Pausing any of the three active broadcasts keeps it from playing into the recording;
            // the stop paths call resume.
            boolean liveIn   = VoiceBroadcast.getInstance(mContext).isLiveIn();  //是否在直播播报
            boolean breakIn  = VoiceBroadcast.getInstance(mContext).isBreakIn(); //是否在插话
            boolean weatherIn= VoiceBroadcast.getInstance(mContext).isWeatherIn(); //是否在主动播天气
            if(liveIn || breakIn || weatherIn){
                VoiceBroadcast.getInstance(mContext).pause();
            }

            // The recording animation runs on the send button's background.
            animationRecordStart();

            actionStartRecord();

        }
    }

    /**
     * Adds the inflated view to the WindowManager at full width and height; on failure it resets
     * both show flags and logs instead of throwing.
     */
    private void showDialogFullscreen(){
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        param.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        param.format = PixelFormat.RGBA_8888;

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            if (mView != null) {
                windowManager.addView(mView, param);
            }
        } catch (Exception ex) {
            Configs.isShowWXSendView = false;
            mIsShowFullScreen = false;
            ex.printStackTrace();
        }
    }

    /**
     * Reflects the flag rather than querying the window, so it turns false as soon as dismiss runs
     * or the window add fails.
     */
    public boolean isShowing() {
        return mIsShowFullScreen;
    }

    /**
     * Loads the frame animation, sets it as the send button's background and starts it; it needs
     * mView to be inflated.
     */
    private void animationRecordStart(){
        if(mView != null ){
            ImageView exit = (ImageView) mView.findViewById(R.id.action_message_send);

            AnimationDrawable animation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.audio_recording_frame);
            exit.setBackground(animation);

            animation.start();
        }
    }

    /**
     * Loads the frame animation again, sets it as the send button background and calls stop on it.
     */
    private void animationRecordStop(){
        if(mView != null ) {
            ImageView exit = (ImageView) mView.findViewById(R.id.action_message_send);

            AnimationDrawable animation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.audio_recording_frame);
            exit.setBackground(animation);

            animation.stop();
        }
    }


    /**
     * Does nothing once the overlay is gone, so a stop after dismiss cannot send or stop twice.
     */
    public void stop(boolean sendIfRecording) {
        if (isShowing()) {
            if (sendIfRecording) {
                stopAndSend();
            } else {
                stopWithoutSend();
            }
        }
    }

    /**
     * Sends only if at least one one-second tick has passed (mCount below mTimeLimit); a shorter
     * recording is stopped and a too-short toast is shown instead, once per session.
     */
    public void stopAndSend() {
        animationRecordStop();

        // For example after 7 ticks mCount is 53 and mCost becomes 60 - 53 = 7 before the upload
        // starts.
        if (mCount < mTimeLimit) {
            mCost = mTimeLimit - mCount;
            actionCompleteRecord();
        } else {
            if(!mIsShowFailure){
                mIsShowFailure = true;
                // In car mode stopping means detaching the car audio listener and closing the temp
                // stream; otherwise the phone recorder is stopped.
                if(Configs.isConnectCar && Configs.isUSBRecordState){
                    actionCompleteRecordFromCar();
                }else{
                    MessageRecord.getInstance().stopRecord();
                }
                android.widget.Toast.makeText(mContext, "录音时间太短", android.widget.Toast.LENGTH_SHORT).show();
            }
        }
        // clearCount runs after the send decision because it resets mCount, which the branch above
        // reads.
        clearCount();
        VoiceBroadcast.getInstance(mContext).resume();
        dismiss();
    }

    /**
     * Stops recording in either mode, closes the overlay and reports a failed send without
     * uploading anything.
     */
    public void stopWithoutSend() {
        animationRecordStop();

        if(Configs.isConnectCar && Configs.isUSBRecordState){
            actionCompleteRecordFromCar();
        }else{
            MessageRecord.getInstance().stopRecord();
        }
        clearCount();
        VoiceBroadcast.getInstance(mContext).resume();
        dismiss();

        // Going through the send failure callback also moves the conversation to the top and
        // queues popup 19.
        wechatSDKSendCallback.onFailure();
    }

    /**
     * Mutes or unmutes STREAM_MUSIC; recording starts muted and both dismiss paths unmute.
     */
    private void setStreamMute(boolean state) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, state);
    }

    /**
     * Clears the show flags, unmutes, removes the view and unlocks the exit button, then restarts
     * voice wake-up if it is enabled and no location broadcast is playing, and finally sends code
     * 118 to page 1 of the MainActivity.
     */
    private void dismiss() {
        Configs.isShowWXSendView = false;
        mIsShowFullScreen = false;
        mIsShowFailure = false;
        // Unmuting here matches the mute done when recording starts, so every close path restores
        // the music stream.
        setStreamMute(false);
        if (mView != null) {
            try {
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(mView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //SenderDialog unlock
        mDismissing = false;

        // The cast to MainActivity in the next statement requires the stored context to be that
        // activity.
        if (Configs.isOpenArouse && !VoiceBroadcast.getInstance(mContext).isLocationIn()) {
            SoundRecordManager.getSoundRecordManager().awakeUp();
        }

        ((MainActivity) mContext).sendToPage(1, 118, null);
    }

    /**
     * Same teardown as dismiss but without restarting wake-up or notifying the activity; release
     * uses it.
     */
    private void dismissRelease() {
        Configs.isShowWXSendView = false;
        mIsShowFullScreen = false;
        mIsShowFailure = false;
        setStreamMute(false);
        if (mView != null) {
            try {
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(mView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //SenderDialog unlock
        mDismissing = false;
    }

    /**
     * The phone recorder is used unless a car is connected with USB recording on, matching the
     * checks in the stop and upload paths.
     */
    private void actionStartRecord() {
        if (!Configs.isConnectCar) {
            actionStartRecordFromPhone();
        } else {
            if (Configs.isUSBRecordState) {
                actionStartRecordFromCar();
            } else {
                actionStartRecordFromPhone();
            }
        }
    }



    /**
     * Append stream on the temp file that car audio is written into; actionCompleteRecordFromCar
     * closes it and sets it to null.
     */
    FileOutputStream mFileOutputStream = null;
    /**
     * Car recording has no prepare step, so muting, the countdown and the button listeners are set
     * up straight away.
     */
    private void actionStartRecordFromCar() {
        AppUtils.writeTxtToFile("**********Wechat**********SenderDialog start record from car");

        //接收音频前，调用之前先把AMR文件、音频流文件零删除
        String amrFilePath = MessageRecord.getInstance().getAMRFilePath();
        String tempFilePath = MessageRecord.getInstance().getAudioTempFilePath();

        // Both files are deleted first so the append stream below starts from an empty file and no
        // old recording is uploaded.
        try {
            File temp = new File(tempFilePath);
            if (temp.exists()) {
                temp.delete();
            }

            File amr = new File(amrFilePath);
            if (amr.exists()) {
                amr.delete();
            }

            // If the file cannot be opened the stream stays null and the listener below drops
            // incoming data.
            mFileOutputStream = new FileOutputStream(temp, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //启动录音前，务必把系统消息静音
        setStreamMute(true);

        ImageView exit = (ImageView) mView.findViewById(R.id.action_message_send_exit);
        ImageView send = (ImageView) mView.findViewById(R.id.action_message_send);

        // Each received chunk is appended as it arrives; a write error is logged and recording
        // goes on.
        startCount();

        ((MainActivity)mContext).setWXRecordListener(new OnRecordListener() {
            @Override
            public void onReceiveRecordChange(byte[] data) {
                try {
                    if(mFileOutputStream!=null){
                        mFileOutputStream.write(data);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Both buttons share onClickListener, which dispatches on the view id.
        send.setOnClickListener(onClickListener);
        exit.setOnClickListener(onClickListener);
    }

    /**
     * Sends code 117 to page 1 of the MainActivity, then starts the phone recorder; the countdown
     * and the button listeners are only set once the recorder reports it is prepared.
     */
    private void actionStartRecordFromPhone() {
        AppUtils.writeTxtToFile("**********Wechat**********SenderDialog start record from phone");

        ((MainActivity) mContext).sendToPage(1, 117, null);

        // The callbacks below update mView, so the recorder is only started after the view exists.
        MessageRecord.getInstance().startRecord(new MessageRecord.OnRecordListener() {

            @Override
            public void unavailable(int cost) {
                // When the recorder is unavailable the countdown is cleared, the title shows the
                // unavailable text and only the exit button keeps a listener.
                clearCount();
                animationRecordStop();

                TextView nickname = (TextView) mView.findViewById(R.id.sender_content);
                ImageView send = (ImageView) mView.findViewById(R.id.action_message_send);
                ImageView exit = (ImageView) mView.findViewById(R.id.action_message_send_exit);

                nickname.setText(mContext.getResources().getString(R.string.message_record_unavailable));

                // Removing the send listener stops stopAndSend being called for a recording that
                // never started.
                send.setOnClickListener(null);
                exit.setOnClickListener(onClickListener);
            }

            @Override
            public void onPrepared() {
                // The send listener hears onPrepared before muting and counting begin.
                if (mOnSendListener != null) {
                    mOnSendListener.onPrepared();
                }

                //启动录音前，务必把系统消息静音
                setStreamMute(true);

                // Counting starts only now, so time spent preparing does not count towards the
                // recording length.
                startCount();

                ImageView exit = (ImageView) mView.findViewById(R.id.action_message_send_exit);
                ImageView send = (ImageView) mView.findViewById(R.id.action_message_send);

                send.setOnClickListener(onClickListener);
                exit.setOnClickListener(onClickListener);
            }

            @Override
            public void onError() {
                // On a recorder error the send button is disabled and the listener gets onEnd,
                // then what was recorded is handled as in stopAndSend.
                animationRecordStop();

                TextView nickname = (TextView) mView.findViewById(R.id.sender_content);
                ImageView send = (ImageView) mView.findViewById(R.id.action_message_send);

                nickname.setText(mContext.getResources().getString(R.string.message_record_error));

                send.setOnClickListener(null);

                if (mOnSendListener != null) {
                    mOnSendListener.onEnd();
                }

                // At least one elapsed tick sends what was recorded; otherwise the too-short toast
                // is shown, once per session.
                if (mCount < mTimeLimit) {
                    mCost = mTimeLimit - mCount;
                    actionCompleteRecord();
                } else {
                    if(!mIsShowFailure){
                        mIsShowFailure = true;
                        MessageRecord.getInstance().stopRecord();
                        android.widget.Toast.makeText(mContext, "录音时间太短", android.widget.Toast.LENGTH_SHORT).show();
                    }
                }
                clearCount();
            }

        });
    }

    /**
     * Clears any pending tick first so two countdowns never run together, then posts the first
     * tick one second later.
     */
    private void startCount() {
        clearCount();

        // Each tick arrives 1000 ms after the previous one, so mCount counts whole seconds.
        sendEmptyMessageDelayed(COUNT_START, 1000);
    }

    /**
     * Removes pending ticks and the completion message, stores the elapsed seconds in mCost and
     * resets mCount to the full limit.
     */
    private void clearCount() {
        removeMessages(COUNT_START);
        removeMessages(COUNT_COMPLETE);

        // A call with nothing counted leaves mCost at 0 because mCount is already mTimeLimit.
        mCost = mTimeLimit - mCount;
        mCount = mTimeLimit;
    }

    /**
     * Handles the countdown, the time-limit expiry and the two upload results posted by
     * UploadRunnable.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case COUNT_START:
                // Starting from 60 the 60th tick brings mCount to 0, which posts COUNT_COMPLETE
                // instead of another tick.
                mCount--;
                if (mCount > 0) {
                    sendEmptyMessageDelayed(COUNT_START, 1000);
                } else {
                    sendEmptyMessage(COUNT_COMPLETE);
                }
                break;

            // At the time limit mCost is 60 - 0 = 60; the recording is sent, then the count is
            // cleared and the overlay closed.
            case COUNT_COMPLETE:
                mCost = mTimeLimit - mCount;
                actionCompleteRecord();
                clearCount();
                dismiss();
                VoiceBroadcast.getInstance(mContext).resume();
                break;

            // mCost is reset here; the bundle carries the text to send and the recipient's user
            // name as the destination id.
            case UPLOAD_COMPLETE:
                mCost = 0;
                String dataStr = null;
                String destinationId = null;
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    dataStr = bundle.getString("data", "");
                    destinationId = bundle.getString("destinationId", "");
                }
                // Empty text is treated as a failed send.
                if (!TextUtils.isEmpty(dataStr)) {
                    if (mOnSendListener != null) {
                        mOnSendListener.onUploadComplete(dataStr);
                    }

                    // Platform 0 is fixed for every message sent from here.
                    WeMessageBean message = new WeMessageBean();
                    message.setContent(dataStr);
                    message.setDestinationId(destinationId);
                    message.setPlatform(0);

                    PlatformManager.getInstance(mContext).sendMessage(message, wechatSDKSendCallback);
                } else {
                    // No text means no message to send, so the failure callback queues popup 19.
                    wechatSDKSendCallback.onFailure();
                }
                break;

            // The send listener receives null in place of text to signal the failed upload.
            case UPLOAD_FAILURE:
                mCost = 0;
                if (mOnSendListener != null) {
                    mOnSendListener.onUploadComplete(null);
                }

                wechatSDKSendCallback.onFailure();
                break;
        }
    }

    /**
     * Uploads on a separate IThread so the network call stays off the handler's thread; the result
     * comes back as a message.
     */
    private void startUpload(ContactInfo info, File file, int time) {
        final Runnable runnable = new UploadRunnable(info, file, time);
        new IThread(runnable).start();
    }

    /**
     * Holds the recipient, the file and the length in seconds for one upload.
     */
    private class UploadRunnable implements Runnable {

        ContactInfo info = null;
        File file = null;
        int time;

        UploadRunnable(ContactInfo info, File file, int time){
            this.info = info;
            this.file = file;
            this.time = time;
        }

        @Override
        public void run() {

            // Names the worker thread so it can be told apart in logs and thread dumps.
            Thread.currentThread().setName("welinklauncher_wxAudioFileUpload");

            Map<String, String> params = new HashMap<String, String>();

            // In car mode the given file is the raw temp file, so it is converted to 8-bit,
            // encoded to AMR and the AMR file is uploaded in its place.
            if (Configs.isConnectCar && Configs.isUSBRecordState) {
                formatAudioTempFile();

                String amrFilepath = MessageRecord.getInstance().getAMRFilePath();
                String convertFilepath = MessageRecord.getInstance().getAudioConvertFilePath();
                AmrEncoder.pcm2Amr(convertFilepath, amrFilepath);
                file = new File(amrFilepath);
            }

            // Upload parameters: AMR format, type 2 and the length in seconds taken from mCost.
            params.put("audioFormat", "amr");
            params.put("type", "2");
            params.put("timeLong", String.valueOf(time));

            // dataFormat turns the JSON reply into the text to send, or null when the upload or
            // its reply is not accepted.
            JSONObject jsonObj = FileUploader.uploadFile(params, file);
            String data = dataFormat(jsonObj);

            Message message = Message.obtain();
            // The destination id is only added when a contact is known; otherwise it is logged and
            // UPLOAD_COMPLETE falls back to an empty id.
            if (!TextUtils.isEmpty(data)) {
                Bundle bundle = new Bundle();
                if (info != null) {
                    String destinationId = info.getUserName();
                    bundle.putString("destinationId", destinationId);
                } else {
                    AppUtils.writeTxtToFile("**********Wechat**********SenderDialog" + "start upload data ContactInfo is null！！！");
                }
                bundle.putString("data", data);
                message.setData(bundle);
                message.what = UPLOAD_COMPLETE;
            } else {
                message.what = UPLOAD_FAILURE;
            }
            // Posting to this handler moves the result back to the handler's thread before any
            // listener or view code runs.
            sendMessage(message);
        }

        /**将录音时输出的文件做音频转换：16位转为8位*/
        private void formatAudioTempFile() {
            // Reads the temp file in 1024-byte chunks and writes each converted chunk to the
            // convert file, which pcm2Amr then reads.
            FileInputStream input = null;
            FileOutputStream output = null;

            String tempFilepath = MessageRecord.getInstance().getAudioTempFilePath();
            String convertFilepath = MessageRecord.getInstance().getAudioConvertFilePath();

            try {
                int len = 0;
                byte byteArr[] = new byte[1024];

                input = new FileInputStream(tempFilepath);
                output = new FileOutputStream(convertFilepath);
                // read returns -1 at the end of the file, which ends the loop.
                while ((len = input.read(byteArr)) != -1) {
                    byte[] result = SamplingConvertUtil.convert16to8(byteArr);
                    output.write(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The output is flushed and closed in separate try blocks so a failed flush still
                // lets close run.
                if (output != null) {
                    try {
                        output.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Accepts a reply whose status is 200 or that has no status field at all; anything else, a
     * null reply or a JSON error returns null.
     */
    private String dataFormat(JSONObject jsonObj) {
        String scanStr = null;

        try {
            if (jsonObj != null
                    && ((jsonObj.has("status") && jsonObj.getInt("status") == 200) || (!jsonObj
                    .has("status")))) {
                String msg = jsonObj.has("msg") ? jsonObj.getString("msg") : null;

                // A non-empty msg field wins: it is sent with the {welink}- prefix and the url and
                // text fields are ignored.
                if (!TextUtils.isEmpty(msg)) {
                    msg = "{welink}-" + msg;
                    scanStr = new String(msg.getBytes(), "utf-8");
                } else {
                    // With no msg, a link is built: the reply's url if present, or else a fixed
                    // voice-page address with the data value as its query.
                    String data = jsonObj.has("data") ? jsonObj.getString("data") : null;

                    String url = jsonObj.has("url") ? jsonObj.getString("url") : null;

                    String text = jsonObj.has("text") ? jsonObj.getString("text") : null;

                    if (TextUtils.isEmpty(url)) {
                        url = "https://voice.example/welink/getWelinkJsp?vk=" + data;
                    }
                    // A text field from the reply is sent with the link appended.
                    if (!TextUtils.isEmpty(text)) {
                        text += url;
                        scanStr = new String(text.getBytes(), "utf-8");
                    } else {
                        // With no text, the sentence is built from the account's own nickname, or
                        // a first-person default when no user info is present, followed by the
                        // link.
                        WebWXPlatform webWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
                        ContactInfo info = webWXPlatform.getUserInfo();
                        String nickname = info == null ? "我" : info.getNickName();
                        text = nickname + "正在使用趣驾微信给你发送语音消息：" + url;

                        scanStr = new String(text.getBytes(), "utf-8");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null here becomes UPLOAD_FAILURE in UploadRunnable.
        return scanStr;
    }

    /**
     * Stops recording in whichever mode is active and uploads the result with the current mCost;
     * if the file does not exist nothing is uploaded and no callback runs.
     */
    private void actionCompleteRecord() {
        File file = null;
        String amrfile = null;

        // In car mode the existence check is on the temp file; UploadRunnable then makes and
        // uploads the AMR file from it.
        if (Configs.isConnectCar && Configs.isUSBRecordState) {
            actionCompleteRecordFromCar();
            amrfile = MessageRecord.getInstance().getAudioTempFilePath();
        } else {
            MessageRecord.getInstance().stopRecord();
            amrfile= MessageRecord.getInstance().getAMRFilePath();
        }

        file = new File(amrfile);
        // mContactInfo and mCost are read here, before the caller's clearCount runs.
        if (file.exists()) {
            startUpload(mContactInfo, file, mCost);
        }
    }

    /**
     * Detaches the car audio listener first so no more data is written, then flushes and closes
     * the temp stream.
     */
    private void actionCompleteRecordFromCar() {
        if(mContext instanceof MainActivity){
            MainActivity mainActivity = (MainActivity)mContext;
            mainActivity.setWXRecordListener(null);
        }

        // The null check makes this safe to call again and on the phone path, as release does.
        if(mFileOutputStream != null){
            try {
                mFileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling the stream also makes any late listener call skip the write.
            mFileOutputStream = null;
        }

    }


    /**
     * Shared by the exit and send buttons and dispatched on the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 退出录音
                case R.id.action_message_send_exit:
                    // mDismissing makes the exit path run once per session; dismiss unlocks it.
                    if (!mDismissing) {
                        mDismissing = true;
                        clearCount();

                        // Exit stops recording in the active mode without uploading and without
                        // calling the send callback.
                        if (Configs.isConnectCar && Configs.isUSBRecordState) {
                            actionCompleteRecordFromCar();
                        } else {
                            MessageRecord.getInstance().stopRecord();
                        }
                        VoiceBroadcast.getInstance(mContext).resume();

                        dismiss();
                    }
                    break;
                // 发送微信消息
                case R.id.action_message_send:
                    // Send uses the same path as stop(true), including the at-least-one-tick
                    // check.
                    stopAndSend();
                    break;
            }
        }
    };

    /**
     * 微信消息发送回调
     */
    private MessageAction.SendCallback wechatSDKSendCallback = new MessageAction.SendCallback() {
        // After a send the conversation with the recipient is moved to the top of the list.
        @Override
        public void onSuccess() {
            WebWXPlatform webWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
            //把会话置顶
            if (mContactInfo != null)
                webWXPlatform.contactStickTopInArray(mContactInfo);
        }

        @Override
        public void onFailure() {
            //失败
            AppUtils.writeTxtToFile("**********Wechat**********SDK wechat send message failure");
            // A failure also moves the conversation to the top, then queues popup 19 through
            // PopDialogManager.
            WebWXPlatform webWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
            //把会话置顶
            if (mContactInfo != null)
                webWXPlatform.contactStickTopInArray(mContactInfo);

            PopDialogManager.getInstance(mContext).addDialogID(19);
        }
    };

    /**
     * Cancels every pending message, closes the car stream, releases the recorder and closes the
     * overlay without restarting wake-up, then clears the listener.
     */
    public void release() {
        mIsShowFailure = false;
        removeMessages(COUNT_START);
        removeMessages(COUNT_COMPLETE);
        removeMessages(UPLOAD_FAILURE);
        removeMessages(UPLOAD_COMPLETE);

        // Safe on the phone path, since it checks for a null stream and only detaches the
        // MainActivity listener.
        actionCompleteRecordFromCar();
        MessageRecord.getInstance().release();
        dismissRelease();
        mOnSendListener = null;

        // Clearing the singleton makes the next getInstance create a new instance with the context
        // given then.
        sSenderDialog = null;
    }

    /**
     * Callbacks for the code that opens the overlay: recorder ready, text or null after the
     * upload, and the recorder-error end.
     */
    public interface OnSendListener {
        void onPrepared();

        void onUploadComplete(String scanStr);

        void onEnd();
    }
}
