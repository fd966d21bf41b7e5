/*
 * Shows chat conversations as a list of groups, where each group is a one-entry map from a source
 * id to that source's unread messages, and the newest activity sits at index 0. The adapter starts
 * from the intercept manager's message list. It then changes through onReceive callbacks from the
 * listener manager, which add or delete a message and redraw, and through resetLocalMessage, which
 * replays stored messages from the database. Row buttons reply, start voice broadcast through
 * VoiceBroadcast, delete a group (asking first when it still holds messages) or open group
 * navigation dialogs. onMute switches the hint-voice preference and stops any broadcast in
 * progress.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.db.WXContactDB;
import com.ellaza.meldeza.launcher.db.WeMessageDB;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.welink.launcher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registered as both the disturb listener and a receiver listener, so mute changes and incoming
 * messages reach this view.
 */
public class ChildMessageView extends AbsChildView 
implements MessageListenerManager.OnReceiverListener, MessageListenerManager.OnDisturbListener {
	/**
	 * mView and mListView stay null until initView runs, which is why onReceive checks mListView
	 * before scrolling.
	 */
	private View mView = null;
	private ListView mListView = null;

	/**
	 * Created in the constructor. It stores the list it is given without copying it, so the add
	 * and delete methods below change that same list object in place.
	 */
	private MessageListAdapter mMessageListAdapter = null;
	private Context mContext;

	private MessageViewCallback mMessageViewCallback = null;

	/**
	 * The adapter must exist before initData hands it the list, and the listeners are registered
	 * last, after the data is in place.
	 */
	public ChildMessageView(Context context, MessageViewCallback callback) {
		mContext = context;
		mMessageViewCallback = callback;
		mMessageListAdapter = new MessageListAdapter(context, callback);
		initData();
		addListener();
	}

	@Override
	public View initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_list_view, null, false);
		mListView = (ListView) mView.findViewById(R.id.list_message_view);
		mListView.setAdapter(mMessageListAdapter);
		// Data was loaded in the constructor, before the ListView existed, so a redraw is
		// requested right after attaching the adapter.
		mMessageListAdapter.notifyDataSetChanged();
		mListView.setItemsCanFocus(true);

		return mView;
	}

	private void initData() {
		// The adapter keeps this list as its backing store; every later add, delete and clear
		// works on it.
		List<Map<String, List<WeMessageBean>>> messageList = PlatformManager.getInstance(mContext)
				.getInterceptManager().getMessageList();
		mMessageListAdapter.setMessageList(messageList);
	}
	
	/**
	 * Messages for each source id are pulled out of allData in the order getSourceIdsByTimestamp
	 * returns, so each source's messages end up together. A source with no stored messages gets a
	 * placeholder with content type 0. Messages whose source id is not in that array are appended
	 * after. Each message then goes through addRefresh, which inserts at index 0, so the last one
	 * processed ends on top. Example: ids [A,B], where A has m1 and m2 and B has none, give
	 * [m1,m2,emptyB], and the final list order is [B,A].
	 */
	public void resetLocalMessage() {
		List<WeMessageBean> arrays = new ArrayList<WeMessageBean>();
		List<WeMessageBean> allData = DatabaseManager.getInstance(mContext).getWeMessageDB().getAll();
		final String[] sourceIdsByTimestamp = DatabaseManager.getInstance(mContext).getSourceIdsByTimestamp();
		if (sourceIdsByTimestamp != null) {
			for (String sid : sourceIdsByTimestamp) {
				List<WeMessageBean> temp = new ArrayList<WeMessageBean>();
				if (allData != null) {
					Iterator<WeMessageBean> iterator = allData.iterator();
					while (iterator.hasNext()) {
						WeMessageBean message = iterator.next();
						if (message != null) {
							String json = message.getSourceId();
							if (TextUtils.equals(json, sid)) {
								temp.add(message);
								// Matched messages are removed from allData so that only messages
								// of unlisted sources are left for the append after the loop.
								iterator.remove();
							}
						}
					}
				}
				if (temp.size() > 0) {
					arrays.addAll(temp);
				} else {
					// An empty source id gets no placeholder, so no group keyed by an empty string
					// is created here.
					if (!TextUtils.isEmpty(sid)) {
						WeMessageBean emptyMsg = new WeMessageBean();
						emptyMsg.setSourceId(sid);
						emptyMsg.setContentType(0);
						arrays.add(emptyMsg);
					}
					continue;
				}
			}
		}
		// allData now holds only messages whose source id matched none of the listed ids.
		if (allData != null && allData.size() > 0) {
			arrays.addAll(allData);
		}
		if (arrays.size() > 0) {
			for (WeMessageBean weMessage : arrays) {
				if (weMessage != null) {
					int platform = weMessage.getPlatform();
					// Only platform 0 messages are shown or broadcast; all others are skipped.
					if (platform == 0) {
						// 位置消息放入位置播报队列
						if (weMessage.getContentType() == 3) {
							List<WeMessageBean> locationQueue = VoiceBroadcast
									.getInstance(mContext).getLocationBroadcastQueue();
							locationQueue.add(weMessage);
							continue;
						}
						addRefresh(weMessage);
						// hide
						if (weMessage.getContentType() != 0) {
							if (mContext instanceof MainActivity) {
								((MainActivity)mContext).sendToPage(1, 227, null);
							}
							if (!MyPreferenceManager.getInstance(mContext).getHintVoiceMode()
									&& !weMessage.isMute()) {
								List<WeMessageBean> liveBroadcastQueue = VoiceBroadcast.getInstance(mContext).getLiveBroadcastQueue();
								liveBroadcastQueue.add(weMessage);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Clearing first leaves this view as the only disturb listener, so onMute reaches one instance
	 * even if several views are built. The receiver is registered with the value 7.
	 */
	private void addListener() {
		// 增加勿扰监听
		PlatformManager.getInstance(mContext).getMessageListenerManager().clearDisturbListener();
		PlatformManager.getInstance(mContext).getMessageListenerManager()
		 	           .addDisturbListener(this);
		// 增加收到消息的回调
		PlatformManager.getInstance(mContext).getMessageListenerManager()
			           .addReceiverListener(7, this);
	}

	public boolean isEmpty() {
		return mMessageListAdapter.getCount() == 0 ? true : false;
	}

	@Override
	public void loadingPageData() {
		
	}

	@Override
	public void destroy() {
	}

	/**
	 * Code 1 adds and code 0 deletes, and both continue to the shared redraw below. Code 2 only
	 * redraws a non-empty list and returns early, with no page update, card change or scroll. Any
	 * other code skips the switch and still runs the shared redraw.
	 */
	@Override
	public void onReceive(WeMessageBean wMessage, int code) {
		switch (code) {
		case 1:
			addRefresh(wMessage);
			break;
		case 2:
			if (!isEmpty()) {
				mMessageListAdapter.notifyDataSetChanged();
			}
			return;
		case 0:
			deleteRefresh(wMessage);
			break;
		}
		if (mContext instanceof MainActivity) {
			((MainActivity)mContext).sendToPage(1, 227, null);
		}
		mMessageListAdapter.notifyDataSetChanged();

		// Once at least one group exists, the callback is asked to hide its page card; the
		// adapter's delete path shows it again when the list empties.
		if (mMessageViewCallback != null && mMessageListAdapter != null 
				&& mMessageListAdapter.getCount() > 0) {
			mMessageViewCallback.dismissPageCard();
		}

		// Only an add scrolls, because addRefresh has just put the affected group at index 0.
		if (code == 1) {
			if (mListView != null) {
				mListView.smoothScrollToPosition(0);
			}
		}
	}

	@Override
	public void onMute(boolean isMute) {
		if (isMute) {
			MyPreferenceManager.getInstance(mContext).setHintVoiceMode(true);
			AudioManager audioM =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			audioM.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
			// 清除播报
			VoiceBroadcast.getInstance(mContext).clearMessageQueue();
			VoiceBroadcast.getInstance(mContext).stop();
			VoiceBroadcast.getInstance(mContext).clearPlayingSid();
			mMessageListAdapter.onStatus();
		} else {
			MyPreferenceManager.getInstance(mContext).setHintVoiceMode(false);
		}
	}

	/**
	 * @Description 清理微信消息
	 */
	public void clearWechatMessage() {
		// Passes platform 0, the only value clearCache acts on.
		clearCache(0);
		mMessageListAdapter.notifyDataSetChanged();
	}

	/**
	 * @Description 清理微信缓存
	 */
	public void clearCache(int platform) {
		switch (platform) {
		case 0:
			List<Map<String, List<WeMessageBean>>> adapterList = mMessageListAdapter.getMessageList();
			Iterator<Map<String, List<WeMessageBean>>> iterator = adapterList.iterator();
			while (iterator.hasNext()) {
				Map<String, List<WeMessageBean>> groups = iterator.next();
				for (Map.Entry<String, List<WeMessageBean>> entry : groups.entrySet()) {
					String key = entry.getKey();
					if (TextUtils.isEmpty(key)) {
						iterator.remove();
						continue;
					}
					if (key.startsWith("@")) {
						iterator.remove();
					}
				}
			}
			break;
		}
	}

	// 删除刷新
	public void deleteRefresh(WeMessageBean wMessage) {
		// The database delete runs first. A failure is only logged, and the in-memory removal
		// still happens.
		if (wMessage != null) {
			String sourceId = wMessage.getSourceId();
			boolean delete = DatabaseManager.getInstance(mContext).getWeMessageDB().delete(wMessage);
			if (!delete) {
				AppUtils.writeTxtToFile("**********WechatMsg**********database delete failure : " + wMessage);
			}
			List<Map<String, List<WeMessageBean>>> adapterList = mMessageListAdapter.getMessageList();
			Iterator<Map<String, List<WeMessageBean>>> iterator = adapterList.iterator();
			while (iterator.hasNext()) {
				Map<String, List<WeMessageBean>> group = iterator.next();
				for (Map.Entry<String, List<WeMessageBean>> entry : group.entrySet()) {
					String key = entry.getKey();
					// Only the first child with the same message id is removed from the matching
					// group. The group stays in the list even if it becomes empty.
					if (TextUtils.equals(key, sourceId)) {
						List<WeMessageBean> children = entry.getValue();
						if (children != null 
								&& children.size() > 0) {
							Iterator<WeMessageBean> iterator2 = children.iterator();
							while (iterator2.hasNext()) {
								WeMessageBean next = iterator2.next();
								String deleteId = next.getId();
								String currentId = wMessage.getId();
								if (TextUtils.equals(deleteId, currentId)) {
									AppUtils.writeTxtToFile("**********WechatMsg**********Delete "
											+ "A Message In ListView: " 
											+ wMessage.toString());
									iterator2.remove();
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 添加刷新
	 * @param wMessage
	 */
	public void addRefresh(WeMessageBean wMessage) {
		if (wMessage != null) {
			String sourceId = wMessage.getSourceId();
			final List<Map<String, List<WeMessageBean>>> adapterList = mMessageListAdapter.getMessageList();
			if (wMessage.getContentType() == 0) {// 空消息只添加空分组
				Map<String, List<WeMessageBean>> newGroup = new HashMap<String, List<WeMessageBean>>();
				newGroup.put(sourceId, new ArrayList<WeMessageBean>());
				adapterList.add(0, newGroup);
			} else {
				Iterator<Map<String, List<WeMessageBean>>> iterator = adapterList.iterator();
				Map<String, List<WeMessageBean>> tempGroup = null;
				while (iterator.hasNext()) {
					Map<String, List<WeMessageBean>> group = iterator.next();
					for (Map.Entry<String, List<WeMessageBean>> entry : group.entrySet()) {
						String key = entry.getKey();
						if (TextUtils.equals(sourceId, key)) {
							List<WeMessageBean> array = entry.getValue();
							array.add(wMessage);
							tempGroup = group;
							iterator.remove();
						}
					}
				}
				if (tempGroup != null) {
					adapterList.add(0, tempGroup);
				} else {
					Map<String, List<WeMessageBean>> newGroup = new HashMap<String, List<WeMessageBean>>();
					List<WeMessageBean> arrays = new ArrayList<WeMessageBean>();
					arrays.add(wMessage);
					newGroup.put(sourceId, arrays);
					adapterList.add(0, newGroup);
				}
			}
		}
	}

	/**
	 * dismissPageCard is called after a change leaves groups in the list, and showPageCard after
	 * the last group is deleted.
	 */
	public interface MessageViewCallback {
		void dismissPageCard();
		void showPageCard();
	}

	/**
	 * Each row shows one group. As a broadcast callback, it redraws all rows whenever
	 * VoiceBroadcast reports a status change, so playing indicators stay current.
	 */
	public class MessageListAdapter extends BaseAdapter implements VoiceBroadcast.BroadcastCallback {
		private Context mContext = null;
		private List<Map<String, List<WeMessageBean>>> mMessageList = null;
		/**
		 * Row timestamp: hour and minute, two spaces, then month/day.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("HH:mm  MM/dd");
		private MessageViewCallback mMessageViewCallback = null;

		public MessageListAdapter(Context context) {
			this(context,null);
		}

		public MessageListAdapter(Context context, MessageViewCallback callback) {
			mContext = context;
			mMessageViewCallback = callback;
			// The adapter registers itself with VoiceBroadcast as soon as it is built.
			VoiceBroadcast.getInstance(mContext).addBroadcastCallback(this);
		}

		public void setMessageList(List<Map<String, List<WeMessageBean>>> messageList) {
			mMessageList = messageList;
		}
		
		public List<Map<String, List<WeMessageBean>>>  getMessageList() {
			return mMessageList;
		}
		
		@Override
		public int getCount() {
			// Needs setMessageList to have run first; the enclosing view does this in its
			// constructor.
			return mMessageList.size();
		}

		@Override
		public Map<String, List<WeMessageBean>> getItem(int position) {
			// Positions past the end are clamped to the last group. For example, with 3 groups,
			// position 5 returns index 2.
			return position >= mMessageList.size() 
					? mMessageList.get(mMessageList.size() - 1)
					: mMessageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, List<WeMessageBean>> messageGroup = getItem(position);
			// Rows are inflated only when no recycled view is available, but they are bound on
			// every call.
			if (convertView == null) {
				convertView = createWechatView(position, parent);
			}
			bindWechatView(position, convertView, messageGroup);
			return convertView;
		}

		/**
		 * The holder caches the child views. All four clickable controls share one listener, which
		 * tells them apart by view id and reads the group from the tag set in bindWechatView.
		 */
		private View createWechatView(int position, ViewGroup parents) {
			WechatViewHolder holder = new WechatViewHolder();
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_msg_wx_list,
					parents, false);
			holder.messageCounter = (TextView) v.findViewById(R.id.content_item_message);
			holder.messageDel = (Button) v.findViewById(R.id.action_message_delete);
			holder.messageAvatar = (CircularImageV2) v.findViewById(R.id.action_message_avatar);
			holder.messageUserName = (TextView) v.findViewById(R.id.title_item_message);
			holder.messageFocus = (RelativeLayout) v.findViewById(R.id.action_message_tts_focus);
			holder.messageStatus = (ImageView) v.findViewById(R.id.message_tts_status);
			holder.messageReply = (Button) v.findViewById(R.id.action_message_reply);
			holder.messageType = (ImageView) v.findViewById(R.id.messasge_type);
			holder.messageDate = (TextView) v.findViewById(R.id.message_content_date);
			holder.messageGroupLoc = (ImageView) v.findViewById(R.id.action_group_location);
			holder.messageReply.setOnClickListener(wechatClickListener);
			holder.messageFocus.setOnClickListener(wechatClickListener);

			holder.messageDel.setOnClickListener(wechatClickListener);
			holder.messageGroupLoc.setOnClickListener(wechatClickListener);
			v.setTag(holder);
			return v;
		}

		private void bindWechatView(int position, View convertView, 
				Map<String, List<WeMessageBean>> groups) {
			WechatViewHolder holder = (WechatViewHolder) convertView.getTag();
			// Every group map has one key, so the first key is the group's source id.
			final String sourceId = groups.keySet().iterator().next();;
			List<WeMessageBean> children = groups.get(sourceId);
			final int size = children.size();
			WeMessageBean weMessage = null;
			if (size > 0) {
				// The last child is the most recent message, because addRefresh appends to the
				// end.
				weMessage = children.get(size - 1);
			}
			WebWXPlatform webWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
			// The in-memory contact list is checked first, then the stored contact table, so names
			// and avatars still show when the platform has not loaded the contact.
			ContactInfo friend = webWXPlatform.getUserInfoByUserName(sourceId);
			if (friend == null) {
				WXContactDB wxContactDB = DatabaseManager.getInstance(mContext).getWXContactDB();
				friend = wxContactDB.getByUsername(sourceId);
			}
			// 定位可见性更新
			int groupLocVisible = View.INVISIBLE;
			// The location button is shown only for "@@" source ids whose contact's member map
			// contains the logged-in user's name. INVISIBLE rather than GONE keeps the row layout
			// fixed.
			if (!TextUtils.isEmpty(sourceId) && sourceId.startsWith("@@")
					&& friend != null) {
				HashMap<String, MemberBean> memberMaps = friend.getMemberMaps();
				ContactInfo userInfo = webWXPlatform.getUserInfo();
				String s = userInfo == null ? "" : userInfo.getUserName();
				if (memberMaps != null && memberMaps.size() > 0) {
					MemberBean memberBean = memberMaps.get(s);
					if (memberBean != null) {
						groupLocVisible = View.VISIBLE;
					}
				}
			}
			holder.messageGroupLoc.setVisibility(groupLocVisible);
			
			// 发布消息名称更新
			String nickName = friend == null ? "" : friend.getNickName();
			// Trims the name by byte count (20), not by character count.
			nickName = StringUtil.subStringByBytes(nickName, 20);
			if (!TextUtils.isEmpty(nickName)) {
				holder.messageUserName.setText(nickName);
			} else {
				holder.messageUserName.setText("");
			}
			// 更新条数
			String messageCount = size <= 0 ? "0条未读消息"
					: size + "条未读消息";
			String rendering = messageCount.substring(0, messageCount.length() - 5);
			SpannableString ss = new SpannableString(messageCount);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4476F3"));
			ss.setSpan(span, 0, rendering.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.messageCounter.setText(ss);
			// 获得消息的发送时间
			long createdTime = System.currentTimeMillis();
			if (weMessage != null) {
				createdTime = weMessage.getCreatedTime();
			} else {
				long timestamp = DatabaseManager.getInstance(mContext).getWXContactDB()
						.getTimestampByUsername(sourceId);
				if (timestamp > 0) {
					createdTime = timestamp;
				}
			}
			String formatTime = format.format(new Date(createdTime));
			holder.messageDate.setText(formatTime);
			holder.messageAvatar.setDefaultImageResId(R.drawable.iv_user_login);// 头像加载
			if (friend != null) {
				holder.messageAvatar.setImageUrl(friend.getHeadImgUrl());
			}
			holder.messageType.setBackground(mContext.getResources()
					.getDrawable(R.drawable.icon_wechat));// 消息类型
			// Tags are set on every bind so that recycled rows act on the group they now show, not
			// an earlier one.
			holder.messageReply.setTag(groups);
			holder.messageFocus.setTag(groups);
			holder.messageDel.setTag(groups);
			holder.messageGroupLoc.setTag(groups);
			// 重置初始化
			holder.messageStatus.setBackground(mContext.getResources()
					.getDrawable(R.drawable.broadcast3st));
			if (VoiceBroadcast.getInstance(mContext).isTTsStopped()) {
				AnimationDrawable animationDrawable = (AnimationDrawable) holder.messageStatus.getDrawable();
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
			}
			if (VoiceBroadcast.getInstance(mContext).isTTsStarted()
					&& VoiceBroadcast.getInstance(mContext).isPlayingSourceId(sourceId)) {
				AnimationDrawable animationDrawable = (AnimationDrawable)mContext.getResources()
						.getDrawable(R.drawable.audio_broadcast_frame);
				holder.messageStatus.setBackground(animationDrawable);
				animationDrawable.start();
			}
		}
		
		/**
		 * 回复消息
		 * @param group
		 */
		private void actionMessageSend(Map<String, List<WeMessageBean>> group) {
			// The checks run in order (network, CarLife foreground when a car is connected, login
			// on platform 0, phone call state), and the first failing one stops the reply. Dialog
			// 2 is shown for no network.
			if (!CommonUtil.isNetworkAvailable(mContext)) {
				PopDialogManager.getInstance(mContext).addDialogID(2);
				return;
			}
			// 判断CarLife后台
			if (Configs.isConnectCar) {
				if (!((MainActivity)mContext).isCarLifeForeground()) {
					Toast.makeText(mContext, 
							mContext.getResources().getString(R.string.message_send_unavailable),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (!PlatformManager.getInstance(mContext).isLogin(0)) {
				Toast.makeText(mContext, "请先登录微信", Toast.LENGTH_SHORT).show();
				return;
			}
			if (CommonUtil.isTelPhoneState(mContext)) {
				return;
			}
			Iterator<String> iterator = group.keySet().iterator();
			String sourceId = iterator.next();
			// Only the in-memory contact list is used here. A contact known only from the database
			// gets dialog 21 instead of the send screen.
			ContactInfo contact = PlatformManager.getInstance(mContext).getWebWXPlatform()
					.getUserInfoByUserName(sourceId);
			if (contact == null) {
				PopDialogManager.getInstance(mContext).addDialogID(21);
				return;
			} else {
				// 开始发送消息
				SenderDialog.getInstance(mContext).showFullScreen(contact);
			}			
		}

		/**
		 * Debounce for the broadcast button. Clicks at 1000 and 1300 ms: the second is ignored and
		 * the stored time stays 1000, so a click at 1450 (450 ms later) is accepted.
		 */
		long mLastClickTimestamp = -1;
		private void actionMessageBroadcast(Map<String, List<WeMessageBean>> group) {
			if (CommonUtil.isTelPhoneState(mContext)) {
				return;
			}
			
			final long currentTimeMillis = System.currentTimeMillis();
			if (currentTimeMillis - mLastClickTimestamp > 400) {
				mLastClickTimestamp = currentTimeMillis;
			} else {
				return;
			}

			// 设置播音焦点
			String clickSourceId = group.keySet().iterator().next();
			boolean playingSourceId = VoiceBroadcast.getInstance(mContext)
					.isPlayingSourceId(clickSourceId);
			// Tapping a group that is already being read does nothing. An empty group speaks a
			// short prompt unless Aitalk is already playing. Otherwise the group's messages break
			// into the broadcast.
			if (!playingSourceId) {
				List<WeMessageBean> playList = group.get(clickSourceId);
				if (playList == null || playList.isEmpty()) {
					boolean playing = AitalkManager.getInstance(mContext).isPlaying();
					if (!playing) {
						AitalkManager.getInstance(mContext).play("当前无语音消息");
					}
				} else {
					VoiceBroadcast.getInstance(mContext).breakIn(playList);
				}
			}
		}
		
		View.OnClickListener wechatClickListener = new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				Map<String, List<WeMessageBean>> group = (Map<String, List<WeMessageBean>>) v
						.getTag();
				// Ignores controls that were clicked before any group was bound to them.
				if (group == null || group.size() == 0) {
					return;
				}
				switch (v.getId()) {
				case R.id.action_message_reply:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Return");
					actionMessageSend(group);
					break;
				case R.id.action_message_tts_focus:
					actionMessageBroadcast(group);
					break;
				case R.id.action_message_delete:
					StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_Delete");
					actionMessageDelete(group);
					break;
				case R.id.action_group_location:
					// This case records the tapped group's contact with PopDialogManager. It shows
					// dialog 41 when an existing navigation group has a different user name, and
					// dialog 40 when there is none or it is the same group. A tapped group with no
					// in-memory contact compares against null.
					String groupNewContactInfoId = null;
					String groupId = group.keySet().iterator().next();
					ContactInfo groupNewContactInfo = PlatformManager.getInstance(mContext)
							.getWebWXPlatform().getUserInfoByUserName(groupId);
					if (groupNewContactInfo != null) {
						groupNewContactInfoId = groupNewContactInfo.getUserName();
						AppUtils.writeTxtToFile("**********Wechat**********start navi contactInfo =" + groupNewContactInfo.getNickName());
					}
					ContactInfo groupNavContactInfo = OutCallNaviManager.getWxGroupNaviContactInfo();
					PopDialogManager.getInstance(mContext).setGroupNaviContactInfo(groupNewContactInfo);
					if (groupNavContactInfo == null) {
						PopDialogManager.getInstance(mContext).addDialogID(40);
					} else if (!TextUtils.equals(groupNavContactInfo.getUserName(), groupNewContactInfoId)) {
						PopDialogManager.getInstance(mContext).addDialogID(41);
					} else {
						PopDialogManager.getInstance(mContext).addDialogID(40);
					}
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * 播报的回调
		 */
		@Override
		public void onStatus() {
			notifyDataSetChanged();
		}
		
		/**
		 * 删除消息
		 * @param group
		 */
		private void actionMessageDelete(Map<String, List<WeMessageBean>> group) {
			// A group with an empty source id is never deleted here.
			Iterator<String> iterator = group.keySet().iterator();
			String sourceId = iterator.next();
			if (!TextUtils.isEmpty(sourceId)) {
				List<WeMessageBean> messages = group.get(sourceId);
				// Groups that still hold messages need confirmation. Empty groups, such as the
				// placeholders from resetLocalMessage, are removed straight away.
				if (messages != null && messages.size() > 0) {
					actionMessageDeleteWithTips(group);
				} else {
					// Direct Delete
					actionMessageGroupDeleteFinal(group);
					notifyDataSetChanged();
				}
			}
		}

		
		private void actionMessageDeleteWithTips(final Map<String, List<WeMessageBean>> group) {
			// PopDialogManager keeps this callback for confirmation dialog 38. Only delete acts:
			// it runs the final removal and redraws. Cancel leaves everything unchanged.
			PopDialogManager.getInstance(mContext).setMessageDeleteCallback(new MsgDeleteCallback() {
				@Override
				public void delete() {
					// 删除数据
					actionMessageGroupDeleteFinal(group);
					notifyDataSetChanged();
				}
				
				@Override
				public void cancel() {
		    		
				}
			});
			PopDialogManager.getInstance(mContext)
			.addDialogID(38);
		}

		/**
		 * 最终删除消息分组
		 * @param deleteGroup
		 */
		private void actionMessageGroupDeleteFinal(final Map<String, List<WeMessageBean>> deleteGroup) {
			// For the matching group, this stops the broadcast if it is reading that source and
			// resets the broadcasting flag. It also drops queued messages for the source, deletes
			// its messages and contact record from the database, and removes the row. After the
			// loop, audio focus is released even if no group matched. The page card returns when
			// the list is empty, and the page is updated.
			String deleteGroupId = deleteGroup.keySet().iterator().next();
			if (!TextUtils.isEmpty(deleteGroupId)) {
				Iterator<Map<String, List<WeMessageBean>>> iterator = mMessageList
						.iterator();
				while (iterator.hasNext()) {
					// 删除内存中的数据
					Map<String, List<WeMessageBean>> currentGroup = iterator.next();
					for (Map.Entry<String, List<WeMessageBean>> entry : currentGroup
							.entrySet()) {
						final String currentGroupId = entry.getKey();
						if (TextUtils.equals(deleteGroupId, currentGroupId)) {
							boolean playingSid = VoiceBroadcast.getInstance(mContext).isPlayingSourceId(deleteGroupId);
							if(playingSid){
								VoiceBroadcast.getInstance(mContext).stop();
								VoiceBroadcast.getInstance(mContext).resetBroadcastingFlag();
							}
							VoiceBroadcast.getInstance(mContext).deleteMessage(deleteGroupId);
							List<WeMessageBean> valueList = entry.getValue();
							if (valueList != null && valueList.size() > 0) {
								AppUtils.writeTxtToFile("**********WechatMsg**********database delete failure : " 
										+ deleteGroupId + "(" + valueList.size() + "条)");
								// 数据库删除对应的未读消息集合
								WeMessageDB database = DatabaseManager.getInstance(mContext).getWeMessageDB();
								database.delete(valueList);
							}
							WXContactDB wxContactDB = DatabaseManager.getInstance(mContext).getWXContactDB();
							wxContactDB.delete(deleteGroupId);
							iterator.remove();
							// Each group has one entry, so once the match is removed the inner
							// loop has nothing left to scan.
							break;
						}
					}
				}
				// 释放音频焦点
				AudioManager audioM =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				audioM.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
				if (getCount() <= 0 && mMessageViewCallback != null) {
					mMessageViewCallback.showPageCard();
				}
				if (mContext instanceof MainActivity) {
					// 单独更新消息模块
					((MainActivity)mContext).sendToPage(1, 227, null);
				}
			}
		}

		/**
		 * Created once per inflated row and stored as its tag, so binding avoids repeated
		 * findViewById calls.
		 */
		class WechatViewHolder {
			Button messageReply;
			// 播报
			LinearLayout messageTTS;
			ImageView messageStatus;
			RelativeLayout messageFocus;
			
			// 删除
			Button messageDel;
			// 微信头像
			CircularImageV2 messageAvatar;
			// 微信名称
			TextView messageUserName;
			// 微信消息数量
			TextView messageCounter;
			// 消息类型
			ImageView messageType;
			// 微信消息发送时间
			TextView messageDate;
			// 微信消息定位
			ImageView messageGroupLoc;
		}
	}

	/**
	 * Used by PopDialogManager's confirmation dialog 38: delete runs when the user confirms,
	 * cancel when the user declines.
	 */
	public interface MsgDeleteCallback {
		public void delete();
		public void cancel();
	}
}
