/*
 * Drives the local-music playback screen: it loads the device song list through MusicLoader, hands
 * it to the shared MediaPlayBase player, and mirrors that player's state in the title, artist,
 * play button, mode button and seek bar. The constructor must bind the views before
 * controlLocalMusic runs, because that method reads them and may start playback at once. A Handler
 * both re-posts a one-second progress refresher and carries delayed commands (resume after a seek,
 * start the first song after a search reorder). External events arrive through onReceiveData and
 * setFilterObj, while lifecycle callbacks send page statistics and resync the play icon and
 * progress.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicPage extends BasePage implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{
    private TextView music_song,music_singer,bendi_music_txt,tv_currTime,tv_totalTime;
    private ImageView play,pre,next,music_select,yin_yuan_img,sortButton,bendi_music_img;
    private Handler handler;
    private MediaPlayer mediaPlayer; 
    private SeekBar seekBar;
    private RelativeLayout bendi_music_control;
    private List<MusicLoader.MusicInfo> list;
    private Context mContext;
    private ActivityInterface mAif;
    private View mView;
    /**
     * Shared player wrapper obtained from MediaPlayBase.instance; it stays null when no local
     * music was found, and so does mediaPlayer.
     */
    private MediaPlayBase mediaPlayBase;//音乐播放控制类
    /**
     * Message code sent after a search reorder; the handler answers it with start(0) so the song
     * moved to the front plays.
     */
    private final int HANDLER_SEARCH_LOCAL_MUSIC = 1;
    /**
     * Overwritten from mediaPlayBase.currModle by setMoshiIcon, so the page follows the player's
     * real mode rather than this default.
     */
    private int currModle = 7;//当前默认模式为列表循环
    private MusicLoader instance=null;
    /**
     * Index of the shown song, refreshed in palyMusic and by dataType 38; pre and next move
     * relative to it.
     */
    private int currIndex = 0;
    private MainActivity mActivity;
    public LocalMusicPage(Context context, View view,ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mView = view;
        mAif = aif;
        mActivity = ((MainActivity) aif);
        // Views must exist before controlLocalMusic, which toggles their visibility and may fill
        // them.
        initView();
        controlLocalMusic();
    }
    @Override
    public void viewWillAppear(int type) {
        super.viewWillAppear(type);
        // The other flag and statistics steps below only run after this data has been sent through
        // WLMuManager.
        WLMuManager.getInstance(mActivity).sendData(MainApplication.getInstance().onMuChannel(4));
        if(isMobStat) {
            StatisticsManager.onStatisticsPageStart(mContext, "Launcher_LocalMusic_PlayDetailPage");
            }
        // Reload the list so the statistics flag reflects songs added or removed while the page
        // was hidden.
        list = instance.getMusicList();
        if(instance.getFlagMusic()&&list.size()>0) {
            isMobStat = true;
        }
        // updateThread only moves the bar while playing, so when paused (or recordMusicPlay is 2)
        // the position is copied once here; the max check keeps the progress within the current
        // song's range.
        if(mediaPlayer != null&&(!mediaPlayer.isPlaying()||QPlayUtil.recordMusicPlay==2)&&mediaPlayer.getCurrentPosition()<seekBar.getMax()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            tv_currTime.setText(CommonUtil.formatTime(mediaPlayer.getCurrentPosition()));
        }
    }
    @Override
    public void viewWillDisappear(int type) {
        super.viewWillDisappear(type);
        if(isMobStat) {
            StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_LocalMusic_PlayDetailPage");
            }
    }
    public void onResume(){
        super.onResume();
        if(isMobStat) {
            StatisticsManager.onStatisticsPageStart(mContext, "Launcher_LocalMusic_PlayDetailPage");
            }
        // Same list refresh and flag update as viewWillAppear, so statistics start once music is
        // known to exist.
        list = instance.getMusicList();
        if(instance.getFlagMusic()&&list.size()>0) {
            isMobStat = true;
        }
        // Only the paused state is fixed here; the pause icon is set elsewhere when playback
        // starts.
        if(mediaPlayer!=null) {
            if(!mediaPlayer.isPlaying()){
                play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
            }
        }
    }
    public void onPause(){
        super.onPause();
        if(isMobStat) {
            StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_LocalMusic_PlayDetailPage");
            }
    }
    private Runnable updateThread = new Runnable() {
        public void run() {
            try {
                //获得歌曲现在播放位置并设置成播放进度条的值
                handler.postDelayed(updateThread, 1000);    //每次延迟1000毫秒再启动线程
                // The playing check goes through the shared MediaPlayBase instance, while the
                // position comes from the mediaPlayer field taken from it at setup.
                if(MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying()&&mediaPlayer.getCurrentPosition()<seekBar.getMax()) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    tv_currTime.setText(CommonUtil.formatTime(mediaPlayer.getCurrentPosition()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Gates the statistics start/end calls; it turns true only after a lifecycle call has seen a
     * non-empty music list, and is never reset here.
     */
    private boolean isMobStat=false;
    /**
     * 控制本地音乐播放
     */
    private void controlLocalMusic(){
        // Created first because palyMusic, called later in this method, posts updateThread to it.
        // What 0 comes from onStopTrackingTouch and resumes playback after a seek; what 1 comes
        // from a search reorder.
        handler=new Handler(){
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 0) {
                    //获得mediaPlayer对象的状态
                    //当网络发生改变的时，不再播本地音乐
                    if(mediaPlayer!=null&&!mediaPlayer.isPlaying()&&!MainApplication.isNetPause 
                            &&!MainApplication.isDelectLocalMusicAll) {
                        mediaPlayBase.play(2);
                    }
                }else if(msg.what==1){
                    if(mediaPlayer!=null) { 
                        mediaPlayBase.start(0);
                    }
                }
            };
        };
        // With no music, the empty-state text and image are shown and the player fields stay null.
        instance=MusicLoader.instance(mContext.getContentResolver());
        list = instance.getMusicList();
        if(!instance.getFlagMusic()||list.size()==0){
            bendi_music_txt.setVisibility(View.VISIBLE);
            bendi_music_img.setVisibility(View.VISIBLE);
            bendi_music_control.setVisibility(View.GONE);
        }else {
            mediaPlayBase = MediaPlayBase.instance(mContext);
            // While a search reorder is active, the reordered list already in MediaPlayBase is
            // kept instead of being replaced by the full list.
            if(QPlayUtil.isSearchLocalMusic==false){
                mediaPlayBase.setList(list);//设置播放列表
            }
            mediaPlayBase.setLocalMusicPage(this);
            mediaPlayer = mediaPlayBase.getMediaPlayer();
            bendi_music_control.setVisibility(View.VISIBLE);
            bendi_music_txt.setVisibility(View.GONE);
            bendi_music_img.setVisibility(View.GONE);
            // Pauses the activity's own player so it does not sound together with local music,
            // unless the user already paused local playback.
            if(QPlayUtil.userClickLocalMusicPause==false&&mActivity.getPlayState()==3){ //如果第一首歌没有点击暂停。并且音乐正在播放则暂停
            	mActivity.pause();
            }
            // Must run before setPlayModel below, so the mode pushed back to the player is the one
            // read from it.
            setMoshiIcon();
            // A song index of 1 or more means a song was already chosen, so the page shows it (and
            // resumes unless another source blocks it); otherwise play(0) starts from the first
            // song.
            if(mediaPlayBase.musicindex>=1){
                palyMusic();

            }else{
                mediaPlayBase.play(0);//默认开启第一首 
            }
            mediaPlayBase.setPlayModel(currModle);
        }
    }
    
    /**
     * 给模式按钮设置相应的显示图标
     */
    private void setMoshiIcon(){
        currModle = mediaPlayBase.currModle;
        if(currModle==4){
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_order);
        }else if(currModle==5){
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_random);
        }else if(currModle==6){
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);
        }else if(currModle==7){
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_loop);
        }
    }
    
    public void palyMusic(){
        // Read before play(2), so the shown title and the pre/next base refer to the player's
        // current song.
        currIndex = mediaPlayBase.getCurrnIndex();
        //用以在该页面不手动点播放情况下，不是用户点击歌曲暂停并且不是用户点击酷我暂停并且不是酷我正在播放则本地音乐开始播放
        if(QPlayUtil.userClickLocalMusicPause==false&&MainApplication.getInstance().isCloseKWMusic==false
                &&MainApplication.isKwPlay==false){
            mediaPlayBase.play(2);
        }
        list = mediaPlayBase.getList();
        // The bounds check keeps list.get(currIndex) below from failing when the list shrank.
        if(list.size()>0&&currIndex<list.size()){
            // In the network-pause state both time labels show the saved duration text written by
            // initSeekBar, falling back to the current duration when nothing was saved.
            if(MainApplication.isNetPause&&!mediaPlayer.isPlaying()){
                String ss = MyPreferenceManager.getInstance(mContext).getString("progress", CommonUtil.formatTime(mediaPlayer.getDuration()));
                play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
                seekBar.setProgress(100);
                mediaPlayBase.setRemoteControlMediaPlayerProgress(100);
                tv_currTime.setText(ss);//获取歌曲总长度
                tv_totalTime.setText(ss);//获取歌曲总长度
            }else {
                    if(!mediaPlayer.isPlaying()){
                        play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
                    }else {
                        play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
                    }
                initSeekBar();//初始化播放进度条
                // Starts the progress loop; without it the bar and current time stay still during
                // playback.
                handler.post(updateThread);
            }
            // Only title and artist are shown; setSongInform does not use the formatted duration.
            setSongInform(list.get(currIndex).getSong(),list.get(currIndex).getArtist(),CommonUtil.formatTime(list.get(currIndex).getDuration()));
        }
    }
    
    private void initView(){
        bendi_music_txt = (TextView) mView.findViewById(R.id.bendi_music_txt);//没有本地歌曲文本
        music_song = (TextView) mView.findViewById(R.id.music_song);
      //返回键
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        music_singer = (TextView) mView.findViewById(R.id.music_singer);
        yin_yuan_img = (ImageView) mView.findViewById(R.id.yin_yuan_img);
        yin_yuan_img.setOnClickListener(this);
        bendi_music_img = (ImageView) mView.findViewById(R.id.bendi_music_img);
        bendi_music_control = (RelativeLayout) mView.findViewById(R.id.bendi_music_control);
        tv_currTime = (TextView) mView.findViewById(R.id.textView1_curr_time);// 当前时间
        seekBar = (SeekBar) mView.findViewById(R.id.seekbar1); // 刻度值

        tv_totalTime = (TextView) mView.findViewById(R.id.textView1_total_time);// 总时间

        sortButton = (ImageView) mView.findViewById(R.id.moshi);// 模式
        sortButton.setOnClickListener(this);

        pre = (ImageView) mView.findViewById(R.id.pre);// 上一首
        pre.setOnClickListener(this);

        next = (ImageView) mView.findViewById(R.id.next);// 下一首
        next.setOnClickListener(this);

        play = (ImageView) mView.findViewById(R.id.play); // 播放 暂停
        play.setOnClickListener(this);

        music_select = (ImageView) mView.findViewById(R.id.music_select);// 列表
        music_select.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);// 刻度条监听事件
    }
    /**
     * 初使化进度条
     */
    private void initSeekBar() {
        // The bar's max is the duration in milliseconds, so progress values and seekTo positions
        // share the same unit.
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(0);
        mediaPlayBase.setRemoteControlMediaPlayerProgress(0);
        // Saves the duration text under "progress" so palyMusic can show it later in the
        // network-pause state.
        MyPreferenceManager.getInstance(mContext).commitString("progress", CommonUtil.formatTime(mediaPlayer.getDuration()));
        tv_totalTime.setText(CommonUtil.formatTime(mediaPlayer.getDuration()));//获取歌曲总时间
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            back();
            break;
        case R.id.yin_yuan_img:
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Music_SoundSource");
            QPlayUtil.setMusicDialog(mContext,1,mActivity, 0, 0,null); //音源 ,用于标明音源 1为播放页面切换音源
            break;
        case R.id.moshi:
            // Touching the mode button leaves the network-pause state.
            if(MainApplication.isNetPause){
                MainApplication.isNetPause = false;
            }
            sortPlay();//改变播放模式
            break;
        case R.id.pre:
            mediaPlayBase.pre(currIndex);
            break;
        case R.id.play:
            // In the network-pause state the play button uses play(0) instead of toggling.
            if(MainApplication.isNetPause){
                mediaPlayBase.play(0);
            }else{
                if (mediaPlayer.isPlaying()) {
                    // Setting this flag stops palyMusic and controlLocalMusic from starting
                    // playback on their own later.
                    QPlayUtil.userClickLocalMusicPause = true;
                    mediaPlayBase.play(1);
                } else {
                    mediaPlayBase.play(2);
                }
            }
            break;
        case R.id.next:
            mediaPlayBase.next(currIndex);
            break;
        case R.id.music_select:
            StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_LocalMusic_MusicList");
            selectMusic();
            break;
        }
    }
    /**
     * 弹出音乐列表
     */
    private void selectMusic(){
        // Passes the player's current index so the list dialog can mark the song that is playing.
        QPlayUtil.setMusicDialog(mContext,2, mActivity,1, mediaPlayBase.getCurrnIndex(),null);
    }
    /**
     *播放或暂停音乐 
     *BasePage重写方法
     */
    @Override
    public void setFilterObj(int flag, FilterObj filterObj) {
        super.setFilterObj(flag, filterObj);
        // Acts only when the tag is a Boolean true; it then starts play(2) if the player exists
        // and is stopped, the same as dataType 223 below.
        if(null!=filterObj&&filterObj.getTag()!=null&&Boolean.class.isInstance(filterObj.getTag()) && (boolean) filterObj.getTag()){
            if(mediaPlayer!=null) {
                //判断mediaPlayer对象是否停止播放
                if(!mediaPlayer.isPlaying()) {
                    if(mediaPlayBase!=null) {
                        mediaPlayBase.play(2);
                    }
                }
            }
        }
    }
    /**
     *接收歌曲信息
     *BasePage重写方法 
     */
    @Override
    public void onReceiveData(int type, int dataType, Object data) {
        super.onReceiveData(type, dataType, data);
        if(type==getMyViewPosition()){
            if(dataType==43){
                MusicBean musicbean = (MusicBean) data;
                int index = musicbean.getSongIndex();
                MusicLoader.MusicInfo musicInfo = new MusicLoader.MusicInfo();
                // Works on a copy so the player's list is replaced only by setList at the end.
                // Example: list [A,B,C,D], index 2, song name matching B and D gives list1 [B,D],
                // al becomes [A], and the result is [C,B,D,A].
                List<MusicLoader.MusicInfo> al = new ArrayList<MusicLoader.MusicInfo>(mediaPlayBase.getList());
                List<MusicLoader.MusicInfo> list1 = new ArrayList<MusicLoader.MusicInfo>();
                musicInfo = al.get(index);
                al.remove(index); //把要播放的歌曲删除
                // Song name takes precedence; the singer is only matched when no song name is
                // given, and names are compared ignoring case.
                if(!musicbean.getSong().equals("")){
                    QPlayUtil.isSearchLocalMusic = true;
                    for(int i = 0;i<al.size();i++){  //把歌曲相对应的信息添加到list1中
                        String song = al.get(i).getSong(); //歌名
                        if(!song.equals("")&&song.equalsIgnoreCase(musicbean.getSong())){  //指定歌名反馈
                            list1.add(al.get(i));
                        }
                    }
                }else if(!musicbean.getSinger().equals("")){
                    QPlayUtil.isSearchLocalMusic = true;
                    for(int i = 0;i<al.size();i++){  //把歌曲相对应的信息添加到list1中
                        String singer = al.get(i).getArtist(); //歌手
                        if(!singer.equals("")&&singer.equalsIgnoreCase(musicbean.getSinger())){ //指定歌手反馈
                            list1.add(al.get(i));
                        }
                    }
                }
                al.removeAll(list1);
                list1.addAll(al);
                list1.add(0, musicInfo);
                mediaPlayBase.setList(list1);
                // The 300 ms delay lets setList take effect before the handler calls start(0) on
                // the new first song.
                handler.sendEmptyMessageDelayed(HANDLER_SEARCH_LOCAL_MUSIC,300);
            }else if(dataType==29){
                setMoshiIcon();
                // Resyncs the mode icon and play button from the player's current state.
                if(mediaPlayer.isPlaying()){
                    play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
                }else{
                    play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
                }
            }else if(dataType==38&&data!=null){
                // The FilterObj flag carries the song index to start, which also becomes the base
                // for pre/next.
                currIndex = ((FilterObj) data).getFlag();
                mediaPlayBase.start(currIndex);
            }else if(dataType==223&&data!=null&&(boolean)data){
                if(mediaPlayer!=null) {
                    //判断mediaPlayer对象是否停止播放
                    if(!mediaPlayer.isPlaying()) {
                        if(mediaPlayBase!=null) {
                            mediaPlayBase.play(2);
                        }
                    }
                }
            }
        }
    }
    /**
     * 设置pageid
     * BasePage重写方法
     */
    @Override
    public int getMyViewPosition() {
        // Compared with the type in onReceiveData, so only data addressed to this page is handled.
        return 10017;
    }
    /**
     * 改变播放模式
     */
    public void sortPlay() {
        // Each press moves one step through the cycle 7 to 5 to 6 to 4 and back to 7; a value
        // outside 4 to 7 leaves the mode unchanged.
        switch (currModle) {
        case 4:
            currModle = 7;
            mediaPlayBase.setPlayModel(currModle);
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_loop);// 列表循环
            break;
        case 5:
            currModle = 6;
            mediaPlayBase.setPlayModel(currModle);
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_oneloop);// 单曲循环
            break;
        case 6:
            currModle = 4;
            mediaPlayBase.setPlayModel(currModle);
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_order);// 顺序循环
            break;
        case 7:
            currModle = 5;
            mediaPlayBase.setPlayModel(currModle);
            sortButton.setImageResource(R.drawable.qplay_qqmusic_ic_random);// 随机播放
            break;
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags seek; setProgress calls from updateThread arrive with fromUser false, so
        // they never feed back into seekTo.
        if(fromUser){
            mediaPlayer.seekTo(progress); // 设置当前播放的位置
            mediaPlayBase.setRemoteControlMediaPlayerProgress(progress);
            tv_currTime.setText(CommonUtil.formatTime(progress));
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar){
        
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After the drag ends, message 0 resumes playback 100 ms later, but only if the player is
        // stopped and neither the network-pause nor delete-all flag is set.
        handler.sendEmptyMessageDelayed(0, 100);// 0.1秒后发送消息
    }
    /**
     * 设置歌曲界面信息
     * @param song  歌曲名字
     * @param singer    歌手名字
     * @param duration 歌曲时长
     */
    public void setSongInform(String song,String singer,String duration){
        // The media store's "<unknown>" artist placeholder is shown as "未知".
        if(singer.contains("<unknown>")) {
            music_singer.setText("未知");
        }else {
            music_singer.setText(singer);
        }
        music_song.setText(song);
    }
    /**
     * 
     * 按下实体键的返回
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
        }
        // Returns true for every key, so no key event passes on to other handlers.
        return true;
    }
    /**
     * 返回
     */
    public void back(){
        mAif.showPrevious(null);
    }
    
    /**
     * 发送给qplay刷信息
     */
    public void sendSongMessage(){
        // In the network-pause state the button is forced to the play icon before the refresh is
        // sent.
        if(MainApplication.isNetPause){
            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
        }
        mActivity.sendToPage(1, 20, null);
    }
    public void setPlayBackground(int message){
        // 1 shows the play icon (paused); any other value shows the pause icon.
        if(message==1){
            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_n);
        }else{
            play.setImageResource(R.drawable.qplay_qqmusic_ic_details_play_p);
        }
    }
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null){
            // Stops the self-reposting progress loop so it does not keep running and holding this
            // page after destruction.
            handler.removeCallbacks(updateThread);
        }
    }
}
