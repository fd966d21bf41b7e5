/*
 * Full-screen assistant overlay that switches among a guide pane, a conversation pane, a
 * result-choice pane and a help pane, tracking which one is shown in currentView. Each load method
 * changes pane visibility only when the pane actually changes, then fills its content: random
 * guide text and speech through SoundRecordManager, dialogue records in a RecyclerView, or phone,
 * navigation or WeChat choices in one shared ListView. Clicks and the back key become
 * OnRecordListener callbacks. updateRecordStatus swaps the voice, record and dist icons and
 * animates the dist icon.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.bean.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.AitalkConstants;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class AitalkDialogue extends AitalkView implements View.OnClickListener {

	/**
	 * Close type passed on every close in these files, from the close buttons, the back key and
	 * the choice-row taps.
	 */
	public static final int TYPE_EXIT = 0;
	public static final int TYPE_EXIT_WX = 1;

	private Context mContext;
	private SoundRecordManager mSoundRecordManager;
	private OnRecordListener mOnRecordListener;

	private View mView;

	private ListView list_answer;
	private TextView txt_answer;

	private TextView txt_result;
	private ListView list_result;

	private ExpandableListView lVi_aitalk_help;

	private MessageAdapter mMessageAdapter;

	private RecyclerView list_record;
	private RecyclerAdapter mRecyclerAdapter;

	/**
	 * Pane shown: 1 guide, 2 dialogue, 3 choice (matching ViewCode), 4 help. Each loader redoes
	 * its visibility changes only when this value differs from its own.
	 */
	private int currentView = 1;
	
	private TranslateAnimation animation;

	public AitalkDialogue(View view, Context context,
			SoundRecordManager mSoundRecordManager, OnRecordListener listener) {
		this.mView = view;
		this.mContext = context;
		this.mSoundRecordManager = mSoundRecordManager;
		this.mOnRecordListener = listener;
		// Moves the dist icon from +200 px to -200 px horizontally over 500 ms, repeating forever
		// in reverse, so it swings side to side with an overshoot at each end.
		this.animation = new TranslateAnimation(200.0f, -200.0f, 0.0f, 0.0f);
		this.animation.setInterpolator(new OvershootInterpolator());
		this.animation.setDuration(500);
		this.animation.setRepeatCount(Animation.INFINITE);
		this.animation.setRepeatMode(Animation.REVERSE);
		initView(view);
	}

	/**
	 * 初始化View组件
	 */
	public void initView(final View view) {

		view.findViewById(R.id.view_answer_help).setOnClickListener(this);
		view.findViewById(R.id.view_answer_close).setOnClickListener(this);

		view.findViewById(R.id.view_record_help).setOnClickListener(this);
		view.findViewById(R.id.view_record_close).setOnClickListener(this);

		view.findViewById(R.id.view_result_close).setOnClickListener(this);

		view.findViewById(R.id.iv_aitalk_voice).setOnClickListener(this);
		view.findViewById(R.id.iv_aitalk_record).setOnClickListener(this);

		mView.findViewById(R.id.tv_help_back).setOnClickListener(this);

		txt_answer = (TextView) view.findViewById(R.id.txt_answer);

		txt_result = (TextView) view.findViewById(R.id.txt_result);

		list_answer = (ListView) view.findViewById(R.id.list_answer);
		list_record = (RecyclerView) view.findViewById(R.id.list_record);
		list_result = (ListView) view.findViewById(R.id.list_result);

		lVi_aitalk_help = (ExpandableListView) mView.findViewById(R.id.lVi_aitalk_help);

		mMessageAdapter = new MessageAdapter(mContext);
		list_answer.setAdapter(mMessageAdapter);

		// Vertical RecyclerView that loadDialogue fills and scrolls to the newest record.
		mRecyclerAdapter = new RecyclerAdapter(mContext);
		LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		list_record.setLayoutManager(manager);
		list_record.setAdapter(mRecyclerAdapter);

		lVi_aitalk_help.setAdapter(new HelpAdapter(mContext));
	}

	/**
	 * 加载引导视图
	 * */
	public void loadGuide(){
		
		// Returning to the guide also resets the mic icons to the idle voice state, which the
		// other loaders leave alone.
		if(this.currentView != 1){
			this.currentView = 1;
			
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			
			mView.findViewById(R.id.area_guide).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.GONE);
			
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.iv_aitalk_record).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.GONE);
		}
		
		txt_answer.setText("主人，您可以说 “ 你好，小新 ” 全程唤醒语音哦！");
		// Speaks a random answer line while the screen keeps a fixed wake-up hint. The guide list
		// is replaced only when the random entry is non-empty; otherwise the previous list stays.
		mSoundRecordManager.playSceneData(getAnswerMsg(), null, 0);
		String[] list = getGuideMsg();
		if (list != null && list.length > 0) {
			mMessageAdapter.setData(list);
		}
		
	}
	
	/**
	 * 加载对话信息
	 * */
	public void loadDialogue(List<Dialogue> list){
		if(this.currentView != 2){
			this.currentView = 2;
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.area_choice).setVisibility(View.GONE);
		}
		// A null or empty list keeps the old records, but the pane still switches.
		if (list != null && list.size() > 0) {
			list_record.setVerticalScrollBarEnabled(false);
			mRecyclerAdapter.setData(list);
			// Jumps to the last item so the newest message is visible; with 5 items it scrolls to
			// position 4.
			list_record.scrollToPosition(mRecyclerAdapter.getItemCount() - 1);
			list_record.setVerticalScrollBarEnabled(true);
		}
	}
	
	/**
	 * 加载电话选择
	 * */
	public void loadPhoneChoice(String key, List<PhoneContact> array){
		// All three choice loaders share pane 3, so moving from one kind of choice to another
		// skips the visibility changes.
		if(this.currentView != 3){
			this.currentView = 3;
			
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
		}
		// The header and adapter change only for a non-empty list, but onClear is called either
		// way.
		if (array != null && array.size() > 0) {
			txt_result.setText(key);
			list_result.setAdapter(new ContactAdapter(mContext, array));
		}
		if(mOnRecordListener != null){
			mOnRecordListener.onClear();
		}
	}
	
	/**
	 * 加载导航选择
	 * */
	public void loadNaviChoice(String key, Poi[] array){
		if(this.currentView != 3){
			this.currentView = 3;
			
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
		}
		// Same rule as the phone choice; rows use PoiAdapter, whose taps close the overlay and
		// start navigation.
		if (array != null && array.length > 0) {
			txt_result.setText(key);
			list_result.setAdapter(new PoiAdapter(mContext, array));
		}
		if(mOnRecordListener != null){
			mOnRecordListener.onClear();
		}
	}
	
	/**
	 * 加载微信选择
	 * */
	public void loadWeChatChoice(String key, List<ContactInfo> array){
		if(this.currentView != 3){
			this.currentView = 3;
			
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			
			mView.findViewById(R.id.area_guide).setVisibility(View.GONE);
			mView.findViewById(R.id.area_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.area_choice).setVisibility(View.VISIBLE);
		}
		if (array != null && array.size() > 0) {
			txt_result.setText(key);
			list_result.setAdapter(new WeChatAdapter(mContext, array));
		}
		if(mOnRecordListener != null){
			mOnRecordListener.onClear();
		}
	}
	
	public void updateRecordStatus(int status){
		
		// Each known status leaves exactly one of the three icons visible, and any other value
		// changes nothing. Leaving the dist state clears and cancels the looping animation so it
		// does not keep running on a hidden icon.
		switch (status) {
		case StatusCode.STATUS_AITALK_NONE:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.iv_aitalk_record).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).clearAnimation();
			animation.cancel();
			break;
		case StatusCode.STATUS_AITALK_RECORD:
			mView.findViewById(R.id.iv_aitalk_record).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).clearAnimation();
			animation.cancel();
			break;
		case StatusCode.STATUS_AITALK_DIST:
			mView.findViewById(R.id.iv_aitalk_voice).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_record).setVisibility(View.GONE);
			mView.findViewById(R.id.iv_aitalk_dist).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.iv_aitalk_dist).setAnimation(animation);
			animation.start();  
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_answer_help:
		case R.id.view_record_help:
			// Help is entered here without a loader, so the pane becomes 4 and the next load call
			// redoes its visibility changes.
			currentView = 4;
			if (mOnRecordListener != null) {
				mOnRecordListener.onHelp();
			}
			
			mView.findViewById(R.id.lnl_dialogue).setVisibility(View.GONE);
			mView.findViewById(R.id.lnl_help).setVisibility(View.VISIBLE);
			
			// A new HelpAdapter replaces the one set in initView each time help opens.
			lVi_aitalk_help.setAdapter(new HelpAdapter(mContext));
			break;
		case R.id.view_answer_close:
		case R.id.view_record_close:
		// All three close buttons report TYPE_EXIT.
		case R.id.view_result_close:
			if (mOnRecordListener != null) {
				mOnRecordListener.onClose(TYPE_EXIT);
			}
			break;
		case R.id.iv_aitalk_voice:
			if (mOnRecordListener != null) {
				mOnRecordListener.onVoice();
			}
			break;
		case R.id.iv_aitalk_record:
			if (mOnRecordListener != null) {
				mOnRecordListener.onRecord();
			}
			break;
		case R.id.tv_help_back:
			if (mOnRecordListener != null) {
				mOnRecordListener.onBack();
			}
			break;
		}
	}

	@Override
	public WindowManager.LayoutParams getWmParams() {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		// Same window type choice as the floating button: TYPE_TOAST on API 19 to 23,
		// TYPE_SYSTEM_ALERT otherwise.
		if (Build.VERSION.SDK_INT >= 19) {
			if (Build.VERSION.SDK_INT >= 24) {
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			} else {
				wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Unlike the button, this window covers the whole screen starting from the top-left
		// corner.
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.format = 1;
		wmParams.screenOrientation = 0;
		wmParams.softInputMode = 0x00000005;
		return wmParams;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the conversation panes closes the overlay, and back in help returns to them.
		// currentView stays 4 after that return, so the next loader reapplies its pane.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mView.findViewById(R.id.lnl_dialogue).getVisibility() == View.VISIBLE) {
				if (mOnRecordListener != null) {
					mOnRecordListener.onClose(TYPE_EXIT);
				}
			} else if (mView.findViewById(R.id.lnl_help).getVisibility() == View.VISIBLE) {
				if (mOnRecordListener != null) {
					mOnRecordListener.onBack();
				}
				mView.findViewById(R.id.lnl_dialogue).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.lnl_help).setVisibility(View.GONE);
			}
		}
		// Every key is reported as handled, including keys other than back.
		return true;
	}

	public String getAnswerMsg() {
		// Uniform random index. Math.random() lies in [0,1), so with 4 entries the product stays
		// below 4 and truncates to 0..3.
		int index = (int) (Math.random() * AitalkConstants.GUIDE_ANSWER_AITALK.length);
		String msg = AitalkConstants.GUIDE_ANSWER_AITALK[index];
		return msg;
	}

	private String[] getGuideMsg() {
		// Picks one whole guide message set, an array of lines, in the same way.
		int index = (int) (Math.random() * AitalkConstants.GUIDE_MESSAGE_AITALK.length);
		String[] msg = AitalkConstants.GUIDE_MESSAGE_AITALK[index];
		return msg;
	}
	
	/**
	 * Tells callers which pane is showing, including 4 for help.
	 */
	public int getCurrentView(){
		return this.currentView;
	}

	/**
	 * Callbacks for user actions in the dialogue; onClear is also called whenever a choice list
	 * loads.
	 */
	public interface OnRecordListener { // 点击接口
		public abstract void onVoice();

		public abstract void onRecord();

		public abstract void onClear();

		public abstract void onHelp();

		public abstract void onBack();

		public abstract void onClose(int type);
	}

	public final class StatusCode {
		/**
		 * Values accepted by updateRecordStatus.
		 */
		public static final int STATUS_AITALK_NONE = 1;
		public static final int STATUS_AITALK_RECORD = 2;
		public static final int STATUS_AITALK_DIST = 3;
	}
	
	public final class ViewCode {
		/**
		 * Mirror currentView values 1 to 3; the help pane (4) has no constant.
		 */
		public static final int VIEW_RECORD_GUIDE = 1;
		public static final int VIEW_RECORD_DIALOGUE = 2;
		public static final int VIEW_RECORD_CHOICE = 3;
		
	}

}
