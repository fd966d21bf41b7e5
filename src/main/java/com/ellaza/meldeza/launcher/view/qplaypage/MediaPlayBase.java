/*
 * Plays a local song list through one shared MediaPlayer, choosing the next track by play mode,
 * reacting to audio focus changes, and mirroring play state and song details to the lock-screen
 * RemoteControlClient and the local music page. The single instance comes from instance(), whose
 * constructor registers a RemoteControlClient whose media button intent targets
 * MusicIntentReceiver. setList must supply songs before start(). start() prepares a file
 * asynchronously, and once it is prepared play(2) takes focus, starts playback and posts a handler
 * message that re-registers the media button receiver and pushes metadata. Completion, next and
 * pre all pick an index and call start() again, and ondestroy tears everything down and clears the
 * singleton.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.receive.MusicIntentReceiver;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the player's completion and error listener, so the end of a track or a
 * playback error comes back here and moves the list on.
 */
public class MediaPlayBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private MediaPlayer mediaPlayer;
	private int currIndex = 0;
	/**
	 * Compared in next/pre against 4, 5, 6 and 7. The default of 7 wraps from the last song to the
	 * first and from the first to the last.
	 */
	public int currModle = 7;// 当前播放的模式
	private List<MusicLoader.MusicInfo> list;
	/**
	 * Cleared by ondestroy, so the next instance() call builds a new player and client.
	 */
	private static MediaPlayBase musicplay;
	public String song;
	public String singer;
	/**
	 * One-based position for display: currIndex 0 gives 1.
	 */
	public int musicindex;
	private LocalMusicPage localMusicPage;
	private Context mContext;
    private MainActivity mActivity;
	private AudioManager mAudioManager;
	/**
	 * Set only by onCompletion. In mode 6 it makes next/pre replay the same index once instead of
	 * moving on.
	 */
	private boolean isFinish;
	/** 删除某歌曲还原其下标位置 */
	private int delectIndexQian;
	private RemoteControlClient myRemoteControlClient;
	
	private ComponentName mComponentName;

	// 得到 AudioManager 引用
	private MediaPlayBase(Context context) {
		this.mContext = context;
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) mContext;
		mAudioManager = (AudioManager) MainApplication.getInstance()
				.getSystemService(Context.AUDIO_SERVICE);
		/** 初始化remodata */
		{
			mComponentName = new ComponentName(context.getPackageName(), MusicIntentReceiver.class.getName());
			// 注册要广播接受 action
			Intent mediaButtonIntent = new Intent(
					Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(mComponentName);
			PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
					context, 0, mediaButtonIntent, 0);
			myRemoteControlClient = new RemoteControlClient(mediaPendingIntent);
			// Registered at construction, so lock-screen controls reach this client before
			// anything plays.
			mAudioManager.registerRemoteControlClient(myRemoteControlClient);
		}
		
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	/**
	 * The context passed on the first call is kept; later context arguments are ignored until
	 * ondestroy clears the instance.
	 */
	public static MediaPlayBase instance(Context context) {
		if (musicplay == null) {
			musicplay = new MediaPlayBase(context);
		}
		return musicplay;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Does nothing when the list is unset or empty, or when the index is out of range. A missing
	 * file is marked through setHasMap. If it is the only or last song, the deleted state is
	 * shown; otherwise the player skips ahead. Example with 3 songs in mode 7 and index 1 missing:
	 * next(1) falls through to the last branch and calls start(2).
	 */
	public void start(final int index) {
		currIndex = index;
		if (list != null && list.size() > 0) {
			if(currIndex < list.size()){
			File file = new File(list.get(currIndex).getUrl());
			if (!file.exists()) {
				MainApplication.getInstance().setHasMap(currIndex);
				if(list.size()!=1){
					if(currIndex == list.size() - 1){
						setDelectPlayStatue();
					}else {
						Toast.makeText(mContext, "音乐文件无效，已切换到下一首",Toast.LENGTH_SHORT).show();
						/** 标记删除的不是最后一首 */
						MainApplication.isDelectLocalMusicAll = false;
						next(currIndex);
					}
				}else{
					setDelectPlayStatue();
				}
				return;
			}
			String SongPath = list.get(currIndex).getUrl();
			MainApplication.isNetPause = false;
			musicindex = currIndex + 1;

			// A null artist, or one containing "<unknown>", is replaced by the fallback label.
			if (list.get(currIndex).getArtist() != null
					&& !list.get(currIndex).getArtist().contains("<unknown>")) {
				singer = list.get(currIndex).getArtist();
			} else {
				singer = "未知";
			}
			song = list.get(currIndex).getSong();
			try {
				// reset returns the player to its idle state, so setDataSource is allowed even
				// when a previous song is playing or prepared.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(SongPath);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// Remembers the index that actually prepared; getCurrnIndex returns it
						// while every file is treated as deleted.
						delectIndexQian = currIndex;
						play(2);
						if (localMusicPage != null) {
							localMusicPage.palyMusic();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}
	
	public void getAudio(){
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
				AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
	}
	
	public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.i("TAG", "本地focusChange==="+focusChange);
			// Resumes when focus is gained and the isCloseKWMusic flag is clear, or when focus is
			// lost permanently while isPause is set and the aitalk view is hidden. In both cases
			// it resumes only if isNetPause is false.
			if (((focusChange == AudioManager.AUDIOFOCUS_GAIN)&&!MainApplication.getInstance().isCloseKWMusic) || (focusChange == AudioManager.AUDIOFOCUS_LOSS)
					&& MainApplication.getInstance().isPause && !Configs.isShowAitalkView) {
				if (mediaPlayer != null && mContext != null && !MainApplication.isNetPause) {
					MainApplication.getInstance().isPause = false;
					mHandler.sendEmptyMessage(0);
					mAudioManager.registerRemoteControlClient(myRemoteControlClient);
					mediaPlayer.start();
					QPlayUtil.recordMusicPlay = 2;
					QPlayUtil.prePlayYinYuan = 0;
					QPlayUtil.userClickLocalMusicPause = false;
					MainApplication.getInstance().isCloseKWMusic = false;
					((MainActivity) mContext).sendToPage(1, 41, null);
					if (localMusicPage != null) {
						localMusicPage.setPlayBackground(2);
					}
					StatisticsManager.onEvent_ModuleTime(mContext,
							"Module_LocalMusic_Time", true, System.currentTimeMillis());
				}
			}
			// Restores full volume after ducking, except while the aitalk view or a navigation
			// broadcast is active.
			if (focusChange == AudioManager.AUDIOFOCUS_GAIN && !Configs.isShowAitalkView && !Configs.navi_Brocast) {
				if(mediaPlayer!=null){
					mediaPlayer.setVolume(1.0f, 1.0f);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				if(!MainApplication.isNetPause){
					musicPause(focusChange);
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				// 降低
				if (!Configs.isShowAitalkView || Configs.navi_Brocast
						|| AitalkManager.getInstance(mContext).isPlaying()) {
					if (mediaPlayer != null) {
						mediaPlayer.setVolume(0.3f, 0.3f);
					}
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				if(!MainApplication.isNetPause){
					musicPause(focusChange);
				}
			} 
			
		}
	};
	/**
	 * Acts only while the player is actually playing. It sets isPause so a later focus callback
	 * can resume playback.
	 */
	private void musicPause(int focusStatus){
		if (mediaPlayer != null && mContext != null &&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			StatisticsManager.onEvent_ModuleTime(mContext,
					"Module_LocalMusic_Time", false, System.currentTimeMillis());
			MainApplication.getInstance().isPause = true;
			((MainActivity) mContext).sendToPage(1, 40, null);
			if (localMusicPage != null) {
				localMusicPage.setPlayBackground(1);
			}
			// Permanent loss reports paused to the lock screen; transient loss reports state 8
			// instead.
			if(focusStatus==AudioManager.AUDIOFOCUS_LOSS){
				myRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			}else if(focusStatus==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
				myRemoteControlClient.setPlaybackState(8);
			}
		}
	}
	

	public void releaseAudio() {
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
	}

	/**
	 * State 0 restarts the current index and state 2 starts the prepared player. States 1 and 3
	 * pause and give up focus; they differ only in the state they report to the client. Any other
	 * value is ignored.
	 */
	public void play(int state) {
		switch (state) {
		case 0:
			start(currIndex);
			break;
		case 1:
			releaseAudio();
			mediaPlayer.pause();
			StatisticsManager.onEvent_ModuleTime(mContext,
					"Module_LocalMusic_Time", false, System.currentTimeMillis());
			if (localMusicPage != null) {
				localMusicPage.setPlayBackground(1);
				localMusicPage.sendSongMessage();
			}
			// The current position is passed so the lock screen keeps showing where playback
			// stopped.
			myRemoteControlClient.setPlaybackState(
                            RemoteControlClient.PLAYSTATE_PAUSED, mediaPlayer
                                    .getCurrentPosition(), 1.0f);
			break;
		case 2:
			// Stops the activity's other player before this one takes focus.
			destroyQQMusicPcmThread();
			
			getAudio();
			mediaPlayer.start();
			// While navigation is running the volume is left as it is, so any ducked level stays.
			if(!OutCallNaviManager.isNaving()){
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
			StatisticsManager.onEvent_ModuleTime(mContext,
					"Module_LocalMusic_Time", true, System.currentTimeMillis());
			QPlayUtil.recordMusicPlay = 2;
			QPlayUtil.prePlayYinYuan = 0;
			QPlayUtil.userClickLocalMusicPause = false;
			MainApplication.getInstance().isCloseKWMusic = false;
			if (localMusicPage != null) {
				localMusicPage.setPlayBackground(2);
				localMusicPage.sendSongMessage();
			}
			// The handler refreshes the media button registration and the lock-screen metadata for
			// currIndex.
			mHandler.sendEmptyMessage(0);
			break;
		case 3:
			releaseAudio();
			mediaPlayer.pause();
			StatisticsManager.onEvent_ModuleTime(mContext,
					"Module_LocalMusic_Time", false, System.currentTimeMillis());
			if (localMusicPage != null) {
				localMusicPage.setPlayBackground(1);
				localMusicPage.sendSongMessage();
			}
            myRemoteControlClient.setPlaybackState(
            			8,
					mediaPlayer.getCurrentPosition(), 1.0f);
			break;
		default:
			break;
		}
	}

	/**
	 * With one song, mode 4 stops with a toast and every other mode restarts index 0. With more
	 * songs: mode 6 replays nextindex after a completion; modes 6 and 7 wrap from the last song to
	 * 0; mode 5 picks at random; any other mode advances or stops at the end. Example with 4 songs
	 * in mode 7: nextindex 3 gives start(0), and nextindex 1 gives start(2).
	 */
	public void next(int nextindex) {
		if(list!=null){
		if(list.size()==1){
			if (currModle == 4) {
				MainApplication.isNetPause = true;
				Toast.makeText(mContext, "主人，现在已经是最后一首歌曲了哦！", Toast.LENGTH_SHORT)
				.show();
			}else{
				start(0);
			}
		}else{
		 currIndex = nextindex;
		if (currModle == 6 && isFinish) {
			start(currIndex);
			isFinish = false;
		} else if ((currModle == 6 && currIndex == list.size() - 1)
				|| currModle == 7
				&& currIndex == list.size() - 1) {
			start(0);
		} 
		  else if(currModle == 5){
			// Math.random() is in [0,1), so the result lies between 0 and size-1 and may repeat
			// the current song.
			int number = (int)(Math.random()*list.size());
				start(number);
		  }else {
			if (currIndex + 1 < list.size()) {
				currIndex++;
				start(currIndex);
			} else {
				// Setting isNetPause keeps the focus listener from resuming playback after the
				// list has ended.
				MainApplication.isNetPause = true;
				Toast.makeText(mContext, "主人，现在已经是最后一首歌曲了哦！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		}
		}
	}

	/**
	 * Mirrors next: modes 6 and 7 wrap from index 0 to the last song, and mode 5 is random. Other
	 * modes stop at the first song with a toast and leave isNetPause unchanged.
	 */
	public void pre(int preIndex) {
		if(list!=null){
		if(list.size()==1){
			if (currModle == 4) {
				Toast.makeText(mContext, "主人，现在已经是第一首歌曲了哦！", Toast.LENGTH_SHORT)
				.show();
			}else{
				start(0);
			}
		}else{
		    currIndex = preIndex;
		if (currModle == 6 && isFinish) {
			start(currIndex);
			isFinish = false;
		} else if (currModle == 7 && currIndex == 0
				|| currModle == 6 && currIndex == 0) {
			start(list.size() - 1);
		} else if (currModle == 5) {
				int number = (int)(Math.random()*list.size());
				start(number);
		} else {
			if (currIndex - 1 >= 0) {
				currIndex--;
				start(currIndex);
			} else {
				Toast.makeText(mContext, "主人，现在已经是第一首歌曲了哦！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		}
	}
	}

	public void ondestroy() {
		// The guard means a second call only clears the singleton. The audio manager is used for
		// unregistering before it is nulled, so the order of these steps matters.
		if(mediaPlayer!=null){
		releaseAudio();
		mAudioManager.unregisterRemoteControlClient(myRemoteControlClient);
		unRegisterMediaButton();
		StatisticsManager.onEvent_ModuleTime(mContext,
				"Module_LocalMusic_Time", false, System.currentTimeMillis());
		mAudioManager = null ;
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
		}
		musicplay = null;
	}

	/**
	 * Returning false makes MediaPlayer also call onCompletion, so an error advances through next
	 * as a finished track does.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mp.reset();
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Must be set before next() so mode 6 replays the finished song.
		isFinish = true;
		next(currIndex);
		if (localMusicPage != null) {
			localMusicPage.sendSongMessage();
		}
		MusicDialog musicDialog = QPlayUtil.musicDialog;
		if(musicDialog != null && musicDialog.isShowing()){
			// start() assigns currIndex synchronously, so the dialog receives the newly chosen
			// index. The exception is the single-song mode 4 path, where the index is unchanged.
			musicDialog.onReceiveData(1, currIndex);
		}
	}

	public void setLocalMusicPage(BasePage page) {
		localMusicPage = (LocalMusicPage) page;
	}

	public int getCurrnIndex() {
		// While the all-deleted flag is set, returns the last prepared index instead of the index
		// that failed.
		return MainApplication.isDelectLocalMusicAll?delectIndexQian:currIndex;
	}

	public void setList(List<MusicLoader.MusicInfo> mList) {
		// Copies the list, so later changes to the caller's list do not affect playback. A null
		// argument throws NullPointerException.
		list = new ArrayList<MusicLoader.MusicInfo>(mList);
	}
	
	public List<MusicLoader.MusicInfo> getList(){
		return list;
	}

	public void setPlayModel(int playModel) {
		currModle = playModel;
	}
	/**
	 * True for a single song or the last index; false when no list is set.
	 */
	public boolean panDuanIfEndSong(){
		boolean flag=false;
		if(list!=null){
			if(list.size()==1||currIndex+1>=list.size()){
				flag=true;
			}
		}
		return flag;
	}
	/**
	 * True for a single song or index 0; false when no list is set.
	 */
	public boolean panDuanIfFirstSong(){
		boolean flag=false;
		if(list!=null){
			if(list.size()==1||currIndex-1<0){
				flag=true;
			}
		}
		return flag;
	}
	
    public   void registerMediaButton() { 
        mAudioManager.registerMediaButtonEventReceiver(mComponentName); 
    } 
    public    void unRegisterMediaButton() { 
        mAudioManager.unregisterMediaButtonEventReceiver(mComponentName); 	
    } 
	
	/**
	 * Reports playing with the current position, writes the title, album, artist and duration to
	 * the client, then broadcasts the same details in a metachanged intent.
	 */
	public void setMetadata(MusicLoader.MusicInfo musicinfo){
		if(musicinfo != null ){
	    	myRemoteControlClient.setPlaybackState(
	                RemoteControlClient.PLAYSTATE_PLAYING,
	                mediaPlayer.getCurrentPosition(), 1.0f);
	    	RemoteControlClient.MetadataEditor metadata = myRemoteControlClient.editMetadata(true);
			metadata.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
					musicinfo.getSong());// 歌名
			metadata.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
					musicinfo.getAlbum());// 专辑名
			metadata.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
					musicinfo.getArtist());// 作者名
			metadata.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
					musicinfo.getArtist());
			metadata.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
					musicinfo.getDuration());// 总时长
			metadata.apply();
			Intent i = new Intent("com.android.music.metachanged");
			i.putExtra("id", musicinfo.getId()); // 音乐id      
			i.putExtra("artist",musicinfo.getArtist());  // 音乐艺术家      
			i.putExtra("track",musicinfo.getSong());  // 音乐名      
			i.putExtra("album",musicinfo.getAlbum());  // 音乐所属专辑     
			i.putExtra("duration",(long)musicinfo.getDuration());  //音乐总时间       
			i.putExtra("playing", true);  // 是否正在播放   
			mContext.sendBroadcast(i);  // 通知系统状态  
			}
	}
	/**
	 * Bound to the thread that built the instance. Any message re-registers the receiver, so it
	 * becomes the most recently registered one, then pushes metadata for currIndex.
	 */
	private Handler mHandler = new Handler(){
		@Override	
		public void handleMessage(Message msg) {
				unRegisterMediaButton();
				registerMediaButton();
			// Guards against an index left stale after the list was replaced by a shorter one.
			if(list!=null&&list.size()>currIndex){
				setMetadata(list.get(currIndex));
			}
		}	    	
    };

    /** 此方法是为了判断 有的时候播放的时候 在调用本地音乐播放的时候上
     * 锁屏按钮中播放大挂件音乐按钮可以播放 
     * */
    private void destroyQQMusicPcmThread(){
    	 // Calls exitPlay only while the activity's exit flag is not yet set.
    	 if (!mActivity.getPlayExitFlagState()) {
			  mActivity.exitPlay();
		   	}
    }
    
    /** 会到本地音乐后 当删除本地音乐全部删完
    后如果播放的话该执行的播放状态 ：停止，更新图片，更新专辑和歌曲名称 */
    private void setDelectPlayStatue(){
    	MainApplication.isDelectLocalMusicAll = true;
		if(mediaPlayer.isPlaying()){
			localMusicPage.setPlayBackground(2);
		}else {
			localMusicPage.setPlayBackground(1);
		}
		localMusicPage.sendSongMessage();
		Toast.makeText(mContext, "本地音乐文件无效",Toast.LENGTH_SHORT).show();
    }

	/** 设置进度条时为了改变锁屏音乐播放界面播放进度的位置 */
    public void setRemoteControlMediaPlayerProgress(int progress){
    	// Reports playback state 3 at the given position, so the lock screen's progress follows
    	// the seek bar.
    	if(myRemoteControlClient != null || mediaPlayer != null){
				myRemoteControlClient.setPlaybackState(3, progress, 1.0f);
    	}
    }
}
