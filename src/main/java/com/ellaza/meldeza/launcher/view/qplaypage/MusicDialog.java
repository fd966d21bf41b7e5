/*
 * Shows a right-aligned dialog in one of two modes. With type 1 it is a source-selection panel;
 * with any other type it is a song list, filled from the local player or from a QPlayAuto playlist
 * depending on listviewType. The constructor inflates only the layout for its type, then the
 * caller runs initView to bind views, setMusicList or onReceiveData to fill the list, and
 * setWindowLayout to show it. Each adapter's row binding styles the current row and posts a
 * delayed message to mHandler, which starts or stops that row's animation from the player state.
 * Closing goes through back(), which dismisses and stops every running animation.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.widget.MListViewAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.tencent.qplayauto.device.QPlayAutoArguments;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
												    RefreshListView.OnRefreshListener
											       {
	private Context mContext;
	private ImageView localmusic,qqmusic,kwmusic, xmlymusic;
	private ImageView music_img_one,music_img_two,music_img_four;
	private AnimationDrawable twoanim;
	private AnimationDrawable fouranim;
	private AnimationDrawable oneanim;
	private ImageView music_background_one;
	private ImageView music_background_two;
	private ImageView music_background_four;
	private View yinYuanView,QQview;
	private TextView bendi_yuanshen_back;
	/**
	 * 1 selects the source panel layout; any other value selects the list layout, and getView
	 * returns the matching root.
	 */
	private int type;
	private RefreshListView musicListView;
	private ActivityInterface mAif;
	private Window dialogWindow;
	private List<MusicLoader.MusicInfo> list;				//本地音乐
	/**
	 * This one list object is reused: setQQListInfor clears and refills it, and MyQQAdapter keeps
	 * the same reference, so notifyDataSetChanged is enough to show new contents.
	 */
	private List<QPlayAutoSongListItem> qqlist = new ArrayList<QPlayAutoSongListItem>();  //QQ音乐
	private MyAdapter adapter;
	private MyQQAdapter qqadapter;
	/**
	 * Row of the highlighted local entry; -1 matches no row, so nothing is highlighted.
	 */
	private int index = -1;
	/**
	 * Only used for scrolling; QPlayAuto row highlighting reads QPlayUtil.playIndex directly.
	 */
	private int qqindex = -1;
	private ImageView musci_listiew_close,yiyuan_close;
	/**
	 * 1 means the local list everywhere; setMusicList fills the QPlayAuto list only for 2, while
	 * sendDataToPage and onReceiveData treat every non-1 value as the QPlayAuto list.
	 */
	private int listviewType;
	/**
	 * Last playlist page received; onLoadingMore asks for the page after its PageIndex, and
	 * refreshData replaces it.
	 */
	private QPlayAutoArguments.ResponsePlayList playList = null;
	private MainActivity mActivity;
	/**
	 * Animation of the most recently bound highlighted row in each list, kept so mHandler and
	 * back() can start or stop it.
	 */
	private AnimationDrawable anim;
	private AnimationDrawable qqanim;
	/**
	 * aif is cast to MainActivity and list to ResponsePlayList, so they must be those types (list
	 * may be null); localindex seeds the highlighted local row.
	 */
	public MusicDialog(Context context, int type,ActivityInterface aif,int listviewType,int localindex,Object list) {
		super(context, R.style.MyDialog);
		mContext = context;
		this.type = type;
		this.mAif = aif;
		this.mActivity = (MainActivity) aif;
		this.listviewType = listviewType;
		this.index = localindex;
		this.playList = (QPlayAutoArguments.ResponsePlayList) list;
		loadLayout();
		
	}

	/**
	 * Exactly one of yinYuanView and QQview is inflated, so initView and getView depend on type
	 * staying unchanged.
	 */
	private void loadLayout() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if(type == 1){
			yinYuanView = inflater.inflate(R.layout.layout_local_music_yinyuanselcet, null);
		}else{
			QQview = inflater.inflate(R.layout.layout_local_music_listview, null);
		}
	}

	/**
	 * Must run after the constructor and before any list filling, because the update methods do
	 * nothing while musicListView is null; in panel mode it also applies the indicator state at
	 * once.
	 */
	public void initView() {
		if (type == 1) {
			localmusic = (ImageView) yinYuanView.findViewById(R.id.localmusic);
			kwmusic = (ImageView)yinYuanView.findViewById(R.id.kwmusic);
			music_img_two = (ImageView) yinYuanView
					.findViewById(R.id.music_img_two);
			music_img_four = (ImageView) yinYuanView
					.findViewById(R.id.music_img_four);
			music_background_two = (ImageView) yinYuanView
					.findViewById(R.id.music_background_two);
			music_img_one = (ImageView) yinYuanView
					.findViewById(R.id.music_img_one);
			music_background_one = (ImageView) yinYuanView
					.findViewById(R.id.music_background_one);

			music_background_four = (ImageView) yinYuanView
					.findViewById(R.id.music_background_four);
			yiyuan_close = (ImageView) yinYuanView.findViewById(R.id.yiyuan_close);
			yiyuan_close.setOnClickListener(this);
			localmusic.setOnClickListener(this);
			qqmusic = (ImageView) yinYuanView.findViewById(R.id.qqmusic);
			qqmusic.setOnClickListener(this);
			kwmusic.setOnClickListener(this);
			xmlymusic = (ImageView) yinYuanView.findViewById(R.id.xmlymusic);
			xmlymusic.setOnClickListener(this);
			setYinYuanBackground();
			
		}else{
			musicListView = (RefreshListView)QQview.findViewById(R.id.music_listview);
			bendi_yuanshen_back  = (TextView) QQview.findViewById(R.id.bendi_yuanshen_back);
			musci_listiew_close = (ImageView) QQview.findViewById(R.id.musci_listiew_close);
			musci_listiew_close.setOnClickListener(this);
			bendi_yuanshen_back.setOnClickListener(this);
			musicListView.setOnItemClickListener(this);
		}

	}
	public View getView(){
		return type == 1 ? yinYuanView : QQview;
	}

	/**
	 * Shows exactly one of three indicator pairs from QPlayUtil.recordMusicPlay: 1 shows pair two,
	 * animated only when the play state is 3; 0 or 2 shows pair one, animated only while the
	 * MediaPlayBase player is playing; any other value goes to setKwState. Other running
	 * animations are stopped first.
	 */
	private void setYinYuanBackground() {
		if(QPlayUtil.recordMusicPlay==1){
			if (oneanim != null && oneanim.isRunning()) {
				oneanim.stop();
			}
			if (fouranim != null && fouranim.isRunning()) {
				fouranim.stop();
			}
			if (mActivity.getPlayState()  == 3) {
				// The resource must be set before getBackground is read so the cast to
				// AnimationDrawable holds; the drawable is kept so later calls can stop it.
				music_img_two.setBackgroundResource(R.drawable.anim_local_music);
				twoanim = (AnimationDrawable) music_img_two
						.getBackground();
				twoanim.start();
			}
			music_img_two.setVisibility(View.VISIBLE);
			music_background_two.setVisibility(View.VISIBLE);
			music_img_one.setVisibility(View.GONE);
			music_background_one.setVisibility(View.GONE);
			music_img_four.setVisibility(View.GONE);
			music_background_four.setVisibility(View.GONE);

		}else if(QPlayUtil.recordMusicPlay==2 || QPlayUtil.recordMusicPlay==0){
			if (twoanim != null && twoanim.isRunning()) {
				twoanim.stop();
			}
			if (fouranim != null && fouranim.isRunning()) {
				fouranim.stop();
			}
			music_img_two.setVisibility(View.GONE);
			music_background_two.setVisibility(View.GONE);
			music_img_four.setVisibility(View.GONE);
			music_background_four.setVisibility(View.GONE);
			
			if(MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying()){
				music_img_one.setBackgroundResource(R.drawable.anim_local_music);
				oneanim = (AnimationDrawable) music_img_one.getBackground();
				oneanim.start();
			}
			music_img_one.setVisibility(View.VISIBLE);
			music_background_one.setVisibility(View.VISIBLE);

		}else{
			setKwState();
		}
	}
	
	/**
	 * Pair four is always made visible, but its animation runs only while MainApplication.isKwPlay
	 * is true.
	 */
	private void setKwState() {
		if (oneanim != null && oneanim.isRunning()) {
			oneanim.stop();
		}
		if (twoanim != null && twoanim.isRunning()) {
			twoanim.stop();
		}
		if (MainApplication.isKwPlay) {
			music_img_four.setBackgroundResource(R.drawable.anim_local_music);
			fouranim = (AnimationDrawable) music_img_four.getBackground();
			fouranim.start();

		} else {
			if (fouranim != null && fouranim.isRunning()) {
				fouranim.stop();
			}
		}
		music_img_four.setVisibility(View.VISIBLE);
		music_background_four.setVisibility(View.VISIBLE);
		music_img_two.setVisibility(View.GONE);

		music_background_two.setVisibility(View.GONE);
		music_img_one.setVisibility(View.GONE);

		music_background_one.setVisibility(View.GONE);

	}


	@Override
	public void onClick(View v) {
		// Both close buttons share back(). The other buttons call dismiss() directly, and the
		// statistics event is sent only when recordMusicPlay differs from the value checked in
		// each case.
		switch (v.getId()) {
		case R.id.yiyuan_close:				//音源选择关闭
		case R.id.musci_listiew_close: 		//列表关闭
			back();
			break;
		case R.id.localmusic:
			mAif.showPage(5,10017,null, true, null, null);
			dismiss();
			if(QPlayUtil.recordMusicPlay!=2){
				StatisticsManager.onEvent_ModuleOpen(mContext,"Local_Music");						
			}
			break;
		case R.id.qqmusic:
			mAif.showPage(5,10016,null, true, null, null);
			dismiss();
			if(QPlayUtil.recordMusicPlay!=1){
				StatisticsManager.onEvent_ModuleOpen(mContext,"QQ_Music");						
			}
			break;
		// The indicator switches to pair four by hand without starting its animation. The main
		// screen is snapped to 0 before the page message is sent, and the event is skipped only
		// when recordMusicPlay is 3 and isKwPlay is true.
		case R.id.kwmusic:
			if(QPlayUtil.recordMusicPlay==0){
				MainApplication.getInstance().isOpenKWMusic = true;
			}
			music_img_four.setVisibility(View.VISIBLE);
			music_background_four.setVisibility(View.VISIBLE);
			music_img_two.setVisibility(View.GONE);
			music_background_two.setVisibility(View.GONE);
			music_img_one.setVisibility(View.GONE);
			music_background_one.setVisibility(View.GONE);
			mActivity.snapToScreen(0);
			mActivity.sendToPage(1, 103, null);
			dismiss();
			if(!(QPlayUtil.recordMusicPlay==3 && MainApplication.isKwPlay)){
				StatisticsManager.onEvent_ModuleOpen(mContext,"Kuwo_Music");					
			}
			break;
		default: 
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean cancel = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {			
			cancel = true;
			back();
		} 
		return cancel;
	}
	/**
	 * The null checks cover animations that were never created, e.g. when no list row has been
	 * highlighted yet.
	 */
	public void back(){
		dismiss();
		if (oneanim != null && oneanim.isRunning()) {
			oneanim.stop();
		}
		if (twoanim != null && twoanim.isRunning()) {
			twoanim.stop();
		}
		if (fouranim != null && fouranim.isRunning()) {
			fouranim.stop();
		}
		
		if(anim != null && anim.isRunning()){
			anim.stop();
		}
		if(qqanim != null && qqanim.isRunning()){
			qqanim.stop();
		}
	}

	/**
	 * Right gravity and cancel-on-outside-touch are applied before show(), so this is the last
	 * step once views are ready.
	 */
	public void setWindowLayout() {
		dialogWindow = getWindow();
		Log.i("TAG", Build.MODEL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.RIGHT;
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		show();
	}
	
	private void setLocalListInfor(){
		list = MediaPlayBase.instance(mContext).getList();
	}
	/**
	 * Copies items into the shared qqlist rather than replacing it, so the adapter sees them;
	 * songList must be a List of QPlayAutoSongListItem.
	 */
	private void setQQListInfor(Object songList){
		if(qqlist!= null){
			qqlist.clear();
		}
		List<QPlayAutoSongListItem> list = (List<QPlayAutoSongListItem>) songList;
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				qqlist.add(list.get(i));				
			}
		} 
	}
	private void goIndex(int index) {
		if (musicListView!= null) {
			musicListView.setSelection(index);	
		}
		
	}

	/**
	 * Recycled row views keep their earlier styling, so the non-matching branch must reset the
	 * icon and colours every time. The matching row gets red text and the animation background,
	 * and whether it runs is decided 10 ms later by message 1.
	 */
	private void setBackGraoudDis(int position, ImageView musiclist_img,TextView singer,TextView song, TextView duration) {
		if (index == position) {
			singer.setTextColor(mContext.getResources().getColor(R.color.music_red));
			song.setTextColor(mContext.getResources().getColor(R .color.red));
			duration.setTextColor(mContext
					.getResources().getColor(
							R.color.red));

			musiclist_img.setBackgroundResource(R.drawable.anim_local_music);
			anim = (AnimationDrawable) musiclist_img.getBackground();
			// Each bind posts its own message, and the handler acts on whatever drawable anim
			// holds when it runs, i.e. the last highlighted row bound.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessageDelayed(message, 10);

		} else {
			musiclist_img
					.setBackgroundResource(R.drawable.qplay_qqmusic_ic_list);
			singer.setTextColor(mContext.getResources().getColor(R.color.music_gray));
			song.setTextColor(mContext.getResources().getColor(
					R.color.white));
			duration.setTextColor(mContext.getResources().getColor(
					R.color.music_gray));
		}
	}
	/**
	 * Same styling as setBackGraoudDis, but the highlighted row is QPlayUtil.playIndex and the
	 * deferred decision uses message 2 and qqanim.
	 */
	private void setBackGraoudQQ(int position, ImageView musiclist_img,TextView singer,TextView song, TextView duration) {
		if (QPlayUtil.playIndex == position) {
			singer.setTextColor(mContext.getResources().getColor(R.color.music_red));
			song.setTextColor(mContext.getResources().getColor(R .color.red));
			duration.setTextColor(mContext
					.getResources().getColor(
							R.color.red));

			musiclist_img.setBackgroundResource(R.drawable.anim_local_music);
			qqanim = (AnimationDrawable) musiclist_img.getBackground();
			Message message = mHandler.obtainMessage();
			message.what = 2;
			mHandler.sendMessageDelayed(message, 10);


		} else {
			musiclist_img
					.setBackgroundResource(R.drawable.qplay_qqmusic_ic_list);
			singer.setTextColor(mContext.getResources().getColor(R.color.music_gray));
			song.setTextColor(mContext.getResources().getColor(
					R.color.white));
			duration.setTextColor(mContext.getResources().getColor(
					R.color.music_gray));
		}
	}
	// 列表当前项的播放动画，按播放状态启动或停止
	private Handler mHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			// Message 1 starts anim only while the MediaPlayBase player is playing and
			// MainApplication.isNetPause is false, otherwise it stops a running one; message 2
			// starts qqanim only when the play state is 3.
			switch (msg.what) {
			case 1: 
				if (MediaPlayBase.instance(mContext).getMediaPlayer().isPlaying()&&(!MainApplication.isNetPause)) {
					anim.start();
				}else{
					if (anim != null && anim.isRunning()) {
						anim.stop();
					}
				}
				break;
				
			case 2: 
				if (mActivity.getPlayState() == 3 ) {
					qqanim.start();
				}else{
					qqanim.stop();
				}
				break;

			default:
				break;
			}
		}

	};

	
	
	
	/**
	 * Keeps the list reference given at creation; later changes reach the rows only through
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends MListViewAdapter{

		private List<MusicLoader.MusicInfo> list;
		public MyAdapter(List<MusicLoader.MusicInfo> list){
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The first bind inflates a row and tags it with its holder; recycled rows reuse the
			// tag and skip the findViewById calls.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(mContext.getApplicationContext(), R.layout.item_music_listview, null);
				holder.musiclist_img = (ImageView) convertView.findViewById(R.id.musiclist_img);
				holder.singer = (TextView)convertView.findViewById(R.id.item_mymusic_singer);
				holder.song = (TextView)convertView.findViewById(R.id.item_mymusic_song);
				holder.duration = (TextView)convertView.findViewById(R.id.item_mymusic_duration);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// A null artist, or one containing "<unknown>", shows the placeholder text instead.
			if(list.get(position).getArtist() == null ||list.get(position).getArtist().contains("<unknown>")){
				holder.singer.setText("未知");
			}else{
				holder.singer.setText(list.get(position).getArtist());				
			}
			if(list.get(position).getTitle() == null){
				holder.song.setText("未知");
			}else{
				holder.song.setText(list.get(position).getSong());				
			}
			holder.duration.setText(CommonUtil.formatTime(list.get(position).getDuration()));
			setBackGraoudDis(position, holder.musiclist_img,holder.singer,holder.song,holder.duration);
			 
			return convertView;
		}
		  
		class ViewHolder {
			ImageView musiclist_img;
			TextView singer;				//歌手
			TextView song;				//歌名
			TextView duration;			//时间
		}
	}
	public class MyQQAdapter extends MListViewAdapter{

		private List<QPlayAutoSongListItem> qqlist;
		public MyQQAdapter(List<QPlayAutoSongListItem> list){
			this.qqlist = list;
		}
		@Override
		public int getCount() {
			return qqlist.size();
		}

		@Override
		public Object getItem(int position) {
			return qqlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(mContext.getApplicationContext(), R.layout.item_music_listview, null);
				holder.musiclist_img = (ImageView) convertView.findViewById(R.id.musiclist_img);
				holder.singer = (TextView)convertView.findViewById(R.id.item_mymusic_singer);
				holder.song = (TextView)convertView.findViewById(R.id.item_mymusic_song);
				holder.duration = (TextView)convertView.findViewById(R.id.item_mymusic_duration);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			if(qqlist.get(position).Artist == null){
				holder.singer.setText("未知");
			}else{
				holder.singer.setText(qqlist.get(position).Artist);				
			}
			if(qqlist.get(position).Name == null){
				holder.song.setText("未知");
			}else{
				holder.song.setText(qqlist.get(position).Name);				
			}
			// Duration is scaled by 1000 before formatting, e.g. 215 is passed as 215000, while
			// local durations are passed unscaled.
			holder.duration.setText(CommonUtil.formatTime(qqlist.get(position).Duration*1000));

			setBackGraoudQQ(position, holder.musiclist_img,holder.singer,holder.song,holder.duration);
			 
			return convertView;
		}
		 class ViewHolder{
			 ImageView musiclist_img;
				TextView singer;				//歌手
				TextView song;				//歌名
				TextView duration;			//时间
			}
	}

	/**
	 * MainApplication's map marks a local row as invalid when it holds an entry equal to the
	 * clicked position. For example, with {4→4} and a local list of 10 items, clicking row 4 shows
	 * an alert and calls next(4). With {4→7}, row 4 is sent normally. The dialog closes in every
	 * case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HashMap<Integer, Integer> hashMap = MainApplication.getInstance().getHashmp();
		if (hashMap != null && hashMap.size() > 0 && hashMap.get(position)!=null&&position ==hashMap.get(position) &&listviewType==1) {
			if (list != null &&list.size()!=1&&!MainApplication.isDelectLocalMusicAll) {
				mAif.showAlert("音乐文件无效，已切换到下一首");
				MediaPlayBase.instance(mContext).next(position);
			}else if(MainApplication.isDelectLocalMusicAll){
				mAif.showAlert("本地音乐文件无效");
			}
		}else{
			sendDataToPage(position);
		}
		back();
	}

	/**
	 * Sends command 38 with the position to page 10017 for the local list or 10016 otherwise, the
	 * same ids that onClick opens.
	 */
	private void sendDataToPage(int position) {
		if (listviewType == 1) {
			mActivity.sendToPage(10017, 38, new FilterObj(
					position)); 
		}else{
			mActivity.sendToPage(10016, 38, new FilterObj(
					position)); 
		}
	}
	
	/**
	 * Does nothing until both the local list and musicListView exist. The adapter is created once
	 * with the current list, so a later different list object from setLocalListInfor does not
	 * reach it.
	 */
	public void updataLoaclMusic() {
		if (list != null  && musicListView != null) {
			if (adapter == null) {
				adapter = new MyAdapter(list);
				musicListView.setAdapter(adapter);				
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The refresh listener is registered only when the QPlayAuto adapter is created, so
	 * onLoadingMore fires only for that list.
	 */
	public void updateQQMusic() {
		if (qqlist != null  && musicListView != null) {
			if (qqadapter == null) {
				qqadapter = new MyQQAdapter(qqlist);
				musicListView.setAdapter(qqadapter);				
				musicListView.setOnRefreshListener(this);
			}else{
				qqadapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onLoadingMore() {
		if (!mActivity.checkNetworkState()) {
			Toast.makeText(mContext,R.string.moblie_app_weaknetwork_layout_text, Toast.LENGTH_SHORT).show();
			musicListView.hideFooterView();
		}else{
			if (playList != null && !TextUtils.isEmpty(playList.ParentID)) {
				QPlayAutoJNI.RequestPlayList(playList.ParentID, playList.PageIndex+1, 30);
			}		
		}
	}
	
	
	/**
	 * For type 2, a null or empty QPlayUtil.playMusicList leaves qqlist's earlier contents in
	 * place.
	 */
	public void setMusicList(){
		switch (listviewType) {
		case 1: 				 //本地音乐
			setLocalListInfor();
			updataLoaclMusic();
			goIndex(index);
			break;
		case 2:					//QQ音乐
			qqindex  = QPlayUtil.playIndex;
			if (QPlayUtil.playMusicList != null && QPlayUtil.playMusicList.size() != 0) {
				setQQListInfor(QPlayUtil.playMusicList);		
			}
			updateQQMusic();
			goIndex(qqindex);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The index argument is used only for the local list; the other branch reads
	 * QPlayUtil.playIndex.
	 */
	public void onReceiveData(int listviewType,int index) {
		if (listviewType == 1) {
			this.index = index;
			updataLoaclMusic();
			goIndex(index);
		}else{
			qqindex = QPlayUtil.playIndex;
			updateQQMusic();
			goIndex(qqindex);
		}
	}
	
	/**
	 * The footer is hidden first to end the loading state. A new response is stored so the next
	 * load asks for the page after it, and the rows are recopied from QPlayUtil.playMusicList.
	 * Nothing changes before the QPlayAuto adapter exists.
	 */
	public void refreshData(QPlayAutoArguments.ResponsePlayList newPlayList) {
		if (musicListView != null) {
			musicListView.hideFooterView();
		}
		if (qqadapter != null) {
			if (newPlayList == null) {
				qqadapter.notifyDataSetChanged();
			}else {
				playList = newPlayList;
				setQQListInfor(QPlayUtil.playMusicList);
				qqadapter.notifyDataSetChanged();
			}
		}
	}
	
}
