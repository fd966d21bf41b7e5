/*
 * Speaks incoming messages through a text-to-speech engine and, for voice messages, follows the
 * spoken header with a cached recording. play(WeMessageBean, callback) routes by platform and
 * content type to a method that builds a sentence and passes it to play(String), which requests
 * transient ducking audio focus and queues the text on TTSManager. TTSManager reports speech start
 * and end back through onSoundChanged, which notifies whichever callbacks are pending; for a voice
 * message the end event starts playAudioFile, and the broadcast callback completes only after the
 * recording. The message and splice callbacks are shared fields cleared once they report status 1,
 * so a new play replaces any callback still waiting. The focus listener pauses, resumes and
 * rescales both players only while Configs.isShowAitalkView is false.
 */
package com.ellaza.android.aitalk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.manager.CacheManager;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkTTSListener;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.MessagePlayerAction;

import java.io.File;

/**
 * 小伟播报
 */
public class AitalkManager implements OnTTSListener {

	
	/**
	 * Created lazily by getInstance and set back to null by release, so the next getInstance
	 * builds a new manager and initialises the engine again.
	 */
	private static AitalkManager sAitalkManager;
	/**context*/
	private Context mContext;
	/**是否暂停*/
	private boolean isPause = false;
	/**TTSManager播报管理方法*/
	private TTSManager mTTSManager = null;
	/**消息类*/
	private WeMessageBean mWeMessage = null;
	/**播放录音实例*/
	private MessagePlayerAction mMessagePlayer = null;
	/**播报完成的回调*/
	public MessageBroadcastCallback mMessageBroadcastCallback = null;
	/**拼接录音完成后的回调*/
	public VoiceSpliceCallback mVoiceSpliceCallback = null;
	/**是否正在播放录音*/
	private boolean mIsStartPlaying = false;
	/**离线播报完成后的回调*/
	private SoundRecordManager.GuidanceCallback mGuidanceCallback = null;
	/**新的AItalk*/
	private OnAitalkTTSListener mAitalkTTSListener;
	
	public interface TipsCallback {
		void onTipsComplete();
	}
	
	/**
	 * Receives 0 when speech starts and 1 once the whole message, including any recording, has
	 * finished, failed or been stopped.
	 */
	public interface MessageBroadcastCallback {
		void onStatus(int status);
	}
	
	/**
	 * Receives 1 when the spoken header of a voice message ends, which is the signal to start its
	 * recording.
	 */
	public interface VoiceSpliceCallback {
		void onStatus(int status);
	}

	/**
	 * Turns off the engine's own audio focus handling, because this class requests focus itself in
	 * play and playAudioFile and abandons it in onSoundChanged and resumePlay.
	 */
	private AitalkManager(Context sContext) {
		mContext = sContext;
		String dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mapbar" + File.separator;
		mTTSManager = new TTSManager(this);
		mTTSManager.init(sContext, dataPath);
		//小伟播报AudiFocus策略，这里不需要设置
		com.ellaza.tts.mapdal.TTSManager.enableRequestAudioFocus(false);
		com.ellaza.tts.mapdal.TTSManager.setOnAudioFocusChangeListener(null);
		mMessagePlayer = new MessagePlayerAction();
	}

	/**
	 * 单例获取实例
	 * 
	 * @return AItalkManager
	 */
	public static AitalkManager getInstance(Context sContext) {

		// Double-checked locking: only the Context from the first call is kept, and Contexts
		// passed on later calls are ignored.
		if (sAitalkManager == null) {
			synchronized (AitalkManager.class) {
				if (sAitalkManager == null) {
					sAitalkManager = new AitalkManager(sContext);
				}
			}
		}
		return sAitalkManager;
	}
	
	
	/**
	 * Sets the TTS voice and the recording player to 30% volume; setHeighVoice sets both to 1.0
	 * and setMuteVoice sets both to 0.
	 */
	public void setLowVoice() {
		
		if (mTTSManager != null) {
			mTTSManager.setVolume(0.3f, 0.3f);
		}
		if (mMessagePlayer != null) {
			mMessagePlayer.setVolume(0.3f, 0.3f);
		}
	}
	
	public void setHeighVoice() {
		
		if (mTTSManager != null) {
			mTTSManager.setVolume(1.0f, 1.0f);
		}
		if (mMessagePlayer != null) {
			mMessagePlayer.setVolume(1.0f, 1.0f);
		}
	}
	
	public void setMuteVoice() {
		
		if (mTTSManager != null) {
			mTTSManager.setVolume(0, 0);
		}
		if (mMessagePlayer != null) {
			mMessagePlayer.setVolume(0, 0);
		}
	}
	/**
	 * 小伟是否正在播报
	 * @return boolean
	 */
	public boolean isPlaying() {
		
		// mIsStartPlaying covers the time after speech has ended while the recording of a voice
		// message is still playing, so the result stays true across both stages.
		if (mTTSManager != null &&  
			(mTTSManager.isPlaying() || mIsStartPlaying) ) {
			return true;
		}
		
		return false;
	}

	/**
	 * 准备消息播报，把需要播报的文本传给TTS就可以播报了
	 * 
	 * @param messageBean WeMessageBean
	 */
	public void play(WeMessageBean messageBean, MessageBroadcastCallback callback) {
		// A null message is ignored and the callback is neither stored nor invoked.
		if (messageBean != null) {
			mWeMessage = messageBean;
			mMessageBroadcastCallback = callback;
			// Platforms other than 0 and 5 match no case, so nothing is spoken and the stored
			// callback is never invoked.
			int platform = mWeMessage.getPlatform(); // 0：微信 5：天气
			switch (platform) {
				case 0:
					wechatPlay();
					break;
				case 5:
					weatherContentPlay();
					break;
			}
		}
	}

	/**
	 * 天气播放
	 */
	private void weatherContentPlay() {

		// Empty weather content is not spoken, so the callback never receives a completion status.
		if (mWeMessage != null && !TextUtils.isEmpty(mWeMessage.getContent())) {
			play(mWeMessage.getContent());
		}
	}

	/**
	 * 微信消息分类 1：文字 2：语音 3：位置 4：提示语
	 */
	private void wechatPlay() {
		// Unknown content types are spoken the same way as text messages.
		int contentType = mWeMessage.getContentType(); // 1:文字 2:语音 3:位置信息 4:提示语
		switch (contentType) {
			case 1:
				textPlay();
				break;
			case 2:
				audioPlay();
				break;
			case 3:
				locationPlay();
				break;
			case 4:
				tipsPlay();
				break;
			default:
				textPlay();
				break;
		}
	}

	/**
	 * 文字消息
	 */
	private void textPlay() {

		String s = wechatContentFormat();
		play(s);
	}
	
	/**
	 * 小伟助手提示语播放
	 */
	private void tipsPlay() {
		
		// Prompt text is spoken as it stands, with no sender prefix.
		String s = mWeMessage.getContent();
		play(s);
	}

	/**
	 * 微信语音消息：先播报提示文字，再播放录音
	 */
	private void audioPlay() {
		
		// On the end event onSoundChanged gives this callback priority over the broadcast
		// callback, so completion is held back until the recording has played.
		mVoiceSpliceCallback = new VoiceSpliceCallback() {
			
			@Override
			public void onStatus(int status) {

				switch (status) {
					case 1:	// 文字转语音已经播报完成，可以开始播放获取到的录音了 
						
						if (mWeMessage != null) {
							// The message's extra is the key passed to CacheManager; a missing or
							// empty file ends the message at once with status 1.
							String url = mWeMessage.getExtra();
							File recordFile = CacheManager.getFile(url);
							if (recordFile != null && recordFile.exists() && recordFile.length() > 0) {
								playAudioFile(recordFile);
							} else {
								mIsStartPlaying = false;
								if (mMessageBroadcastCallback != null) {
									mMessageBroadcastCallback.onStatus(1);
									mMessageBroadcastCallback = null;
								}
							}
						} else {
							mIsStartPlaying = false;
							if (mMessageBroadcastCallback != null) {
								mMessageBroadcastCallback.onStatus(1);
								mMessageBroadcastCallback = null;
							}
						}
						break;
				}
			}
		};
		String s = wechatContentFormat();
		play(s);
	}

	/**
	 * 微信消息位置信息
	 */
	public void locationPlay() {

		// A non-empty title is spoken alone; otherwise the sentence is the sender prefix, the
		// content and a prompt asking the user to say confirm or cancel.
		StringBuilder builder = new StringBuilder();
		
		String title = mWeMessage.getTitle();
		if (!TextUtils.isEmpty(title)) {
			builder.append(title);
		} else {
		
			try {
				String source = mWeMessage.getSource();
				String sourceGroup = mWeMessage.getSourceGroup();
				builder.append("微信");
				if (TextUtils.isEmpty(sourceGroup)) {
					
					builder.append("好友").append(source);
				} else {
			
					if (!TextUtils.isEmpty(sourceGroup)) {
						
						int wordCount = sourceGroup.length();
						// Long group names are cut to their first 10 characters plus a suffix, so
						// a 14-character name becomes 11 characters.
						if (wordCount > 10) {
							sourceGroup = sourceGroup.substring(0, 10) + "等";
						} 
					}
					builder.append(sourceGroup);
					builder.append("好友").append(source);
				}
				builder.append("发来一条位置分享消息,");
				builder.append(mWeMessage.getContent());
				builder.append(",");
				builder.append("需要导航请说确认，不需要请说取消");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String s = builder.toString();
		play(s);
	}

	/**
	 * 小伟语音播报
	 * 
	 */
	public void play(String text) {
		//如果开始播放需要修改焦点
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK asks other audio to lower its volume rather than stop
		// for the length of the speech.
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		mTTSManager.play(text);
	}

	/**
	 * Unlike play(String), this requests no audio focus; the stored listener is told of start and
	 * end by onSoundChanged until stop clears it.
	 */
	public void playAitalkText(String text, OnAitalkTTSListener listener) {
		
		mAitalkTTSListener = listener;
		mTTSManager.play(text);
	}
	
	/**
	 * 小伟播报消息内容格式化<br>
	 * 微信好友“昵称”说，“消息”
	 * 
	 * @return String
	 */
	private String wechatContentFormat() {

		// With no group the result is "微信好友" + sender + "说," + content; with a group the truncated
		// group name comes before "好友", and content starting with "@" is reformatted by
		// StringUtil.aiteFormat and loses the "说," separator.
		try {
	
			String source = mWeMessage.getSource();
			String sourceGroup = mWeMessage.getSourceGroup();
			StringBuilder builder = new StringBuilder();
			String content = mWeMessage.getContent();
			builder.append("微信");
			boolean isAite = false;
			if (TextUtils.isEmpty(sourceGroup)) {
				
				builder.append("好友");
				if (!TextUtils.isEmpty(source)) {
					builder.append(source);
				}
			} else {
		
				if (!TextUtils.isEmpty(sourceGroup)) {
					
					int wordCount = sourceGroup.length();
					if (wordCount > 10) {
						sourceGroup = sourceGroup.substring(0, 10) + "等";
					} 
					builder.append(sourceGroup);
				} 
				builder.append("好友");
				if (!TextUtils.isEmpty(source)) {
					builder.append(source);
				}
				if (!TextUtils.isEmpty(content)) {
					isAite = content.startsWith("@");
					content = StringUtil.aiteFormat(mContext, content);
				}
			}
			if (!isAite) {
				builder.append("说,");
			}
			if(!TextUtils.isEmpty(content)) {
				builder.append(content);
			}

			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			
			// On any exception the raw content is spoken without a prefix.
			return mWeMessage.getContent();
		}
	}

	/**
	 * 小伟播报终止
	 */
	public void stop() {
		// Clearing these before stopping the engine means a later end event can no longer start a
		// recording or reach the listener.
		mWeMessage = null;
		mVoiceSpliceCallback = null;
		mAitalkTTSListener = null;
		if (mTTSManager != null) {
			mTTSManager.stop();
		}
		if (mMessagePlayer != null) {
			mMessagePlayer.stop();
			// A recording in progress gets no later TTS end event to complete the message, so
			// status 1 is reported here.
			if (mIsStartPlaying) {
				if (mMessageBroadcastCallback != null) {
					mMessageBroadcastCallback.onStatus(1);
					mMessageBroadcastCallback = null;
				}
				mIsStartPlaying = false;
			}
		}
	}
	
	/**
	 * 小伟播报终止（带播报终止回调）
	 */
	public void stop(SoundRecordManager.GuidanceCallback guidanceCallback) {
		
		// The guidance callback fires on the next TTS end event in onSoundChanged and is then
		// cleared.
		mGuidanceCallback = guidanceCallback;
		stop();
	}
	
	/**
	 * 播报文件
	 */
	public void playAudioFile(final File audioFile) {

		// The file is deleted from the cache whether playback finishes (0) or fails (-1), and
		// either case completes the message with status 1.
		mMessagePlayer.addPlayerStatusCallback(new MessagePlayerAction.PlayerStatusCallback() {

			@Override
			public void onPlayerStatus(int status) {
				switch (status) {
				case 0: // 已经播放完成
					mIsStartPlaying = false;
					CacheManager.delete(audioFile);
					if (mMessageBroadcastCallback != null) {
						mMessageBroadcastCallback.onStatus(1);
						mMessageBroadcastCallback = null;
					}
					break;
				case -1: // 播放文件不存在或者非法
					CacheManager.delete(audioFile);
					if (mMessageBroadcastCallback != null) {
						mMessageBroadcastCallback.onStatus(1);
						mMessageBroadcastCallback = null;
					}
					break;
				case 1: // 开始播放
					// Focus is requested again when the recording starts because the end of the
					// TTS speech may already have abandoned it.
					mIsStartPlaying = true;
					AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.requestAudioFocus(mAudioFocusChangeListener, 
							AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
					break;
				}
			}
		});
	
		mMessagePlayer.play(audioFile);
	}

	@Override
	public void onSoundChanged(int status) {

		// Called by TTSManager with 0 when speech begins and 1 when it ends.
		switch (status) {
			case 0: // 开始播报
				
				if (mMessageBroadcastCallback != null) {
					mMessageBroadcastCallback.onStatus(0);
				}
				if (mAitalkTTSListener != null) {
					mAitalkTTSListener.onSoundChanged(0);
				}
				break;
			case 1: // 播放完成
				
				// While the aitalk view is showing, focus is kept after speech ends.
				if (!Configs.isShowAitalkView) {
					AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
				}
				// For a voice message the splice callback takes the end event and starts the
				// recording; otherwise completion goes straight to the broadcast callback.
				if (this.mVoiceSpliceCallback != null) {
					this.mVoiceSpliceCallback.onStatus(1);
					this.mVoiceSpliceCallback = null;
				} else if (mMessageBroadcastCallback != null) {
					mMessageBroadcastCallback.onStatus(1);
					mMessageBroadcastCallback = null;
				}
				if (mAitalkTTSListener != null) {
					mAitalkTTSListener.onSoundChanged(1);
				}
				if (mGuidanceCallback != null) {
					mGuidanceCallback.guidanceDone();
					mGuidanceCallback = null;
				}
				break;
		}
	}

	/**
	 * 焦点监听实例
	 */
	public android.media.AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new android.media.AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// All focus changes are ignored while the aitalk view is showing.
			if(!Configs.isShowAitalkView){
				// 获取到高音频焦点
				if(focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_LOSS
						&& isPause && !Configs.isShowAitalkView){
					 resumePlay();
				}
				// Regaining full focus restores full volume on both players unless navigation
				// broadcasting (Configs.navi_Brocast) is active.
				if(focusChange == AudioManager.AUDIOFOCUS_GAIN && !Configs.isShowAitalkView && !Configs.navi_Brocast){
					// 复原音量
					if(mTTSManager != null){
						mTTSManager.setVolume(1.0F, 1.0F);
					}
					if(mMessagePlayer != null){
						mMessagePlayer.setVolume(1.0F, 1.0F);
					}
				}else if(focusChange == AudioManager.AUDIOFOCUS_LOSS){
				}else if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK){
					// On a duckable loss both players drop to 30% only while navigation
					// broadcasting is active; otherwise they stay at full volume.
					if(mTTSManager != null){
						 if(Configs.isShowAitalkView){ // 恢复正常音量
							 mTTSManager.setVolume(1.0F, 1.0F);
							 if(mMessagePlayer != null){
									mMessagePlayer.setVolume(1.0f, 1.0f);
							 }
						 }else if(Configs.navi_Brocast){
							 mTTSManager.setVolume(0.3F, 0.3F);
							 if(mMessagePlayer != null){
									mMessagePlayer.setVolume(0.3f, 0.3f);
								}
						 }else{// 恢复正常音量
							 mTTSManager.setVolume(1.0F, 1.0F);
								if(mMessagePlayer != null){
									mMessagePlayer.setVolume(1.0f, 1.0f);
								}
						 }	
					}
				}else if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
					// 暂时失去焦点，暂停播放
					if(mTTSManager != null){
						// Only the TTS voice is paused here; the recording player is not paused,
						// and isPause lets a later focus gain resume the speech.
						mTTSManager.pausePlay();
						isPause = true;
					}
				}
			}
		}
	};

	/**
	 * Does nothing unless paused; focus is abandoned and requested again before speech resumes, so
	 * the manager holds focus for the rest of the speech.
	 */
	public void resumePlay() {
		
		if(isPause){
			isPause = false;
			AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
			mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			mTTSManager.resumePlay();
		}
		
	}

	/**
	 * Sets isPause so that a later focus gain or resumePlay call resumes the speech.
	 */
	public void pausePlay() {
		
		mTTSManager.pausePlay();
		isPause = true;
	}

	/**
	 * Stops everything, then drops the shared instance so the next getInstance creates a new
	 * manager.
	 */
	public void release() {
		
		stop(); 
		sAitalkManager = null;
	}
}
