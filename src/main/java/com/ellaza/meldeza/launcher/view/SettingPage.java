/*
 * Runs a settings screen that pairs a left-hand menu list with a non-swiping pager of nine
 * sub-pages, both indexed by the same TYPE_ numbers. A menu click records the position in
 * currentPosition, sends a statistics event, switches the pager, and moves the highlight. The
 * pager's page-change listener then destroys the page being left and loads the new one. Filter
 * objects and onReceiveData actions from the host activity either trigger those same menu clicks
 * or call one sub-page directly. Update notices drive a red dot on the About row.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.launcher.widget.LazyViewPager;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.LeftListBean;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.view.setting.SettingPageAboutView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageContactView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageFeedBackView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageHelpView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageInterconnectionView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageMessageView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageNaviView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageShowView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageVoiceView;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.ellaza.meldeza.launcher.widget.NoScrollViewPager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class SettingPage extends BasePage implements View.OnClickListener {
	/**
	 * Each label pairs with the TYPE_ constant below it, and each TYPE_ value is at once the menu
	 * row, the pager index and the key for getClickName, so all three orderings must stay in step.
	 */
	private static final String SHOW_SETTING = "显示设置";
	private static final String DATE_SETTING = "互联设置";
	private static final String MESSAGE_SETTING = "消息设置";
	private static final String VOICE_SETTING = "语音设置";
	private static final String NAVI_SETTING = "导航设置";
	private static final String HELP = "帮        助";
	private static final String FEEDBACK_SETTING = "意见反馈";
	private static final String CONTACT_US = "联系我们";
	private static final String ABOUT = "关        于";
	
	/** 显示设置 */
	private static final int TYPE_SHOW_SETTING = 0;
	/** 互联设置 */
	private static final int TYPE_DATE_SETTING = 1;
	/** 消息设置*/
	private static final int TYPE_MESSAGE_SETTING = 2;
	/** 语音设置 */
	private static final int TYPE_VOICE_SETTING = 3;
	/** 导航设置 */
	private static final int TYPE_NAVI_SETTING = 4;
	/** 帮        助 */
	private static final int TYPE_HELP = 5;
	/** 意见反馈 */
	private static final int TYPE_FEEDBACK_SETTING = 6;
	/** 联系我们 */
	private static final int TYPE_CONTACT_US = 7;
	/**关于 */
	private static final int TYPE_ABOUT = 8;
	
	/**
	 * Position of the page that receives onResume and onPause; it is set only by a menu click that
	 * changes the selection and by action 303.
	 */
	private int currentPosition=0;
	private Context mContext;
	private ListView main_leftlist;
	private NoScrollViewPager vp_main_content;
	private ContentAdapter mAdapter;
	/**
	 * Filled in TYPE_ order by initContentData; every page is built once and kept for the life of
	 * this screen.
	 */
	private ArrayList<BasePageView> pagerList = new ArrayList();
	private LeftListAdapter leftlistAdapter;
	/**
	 * Set by action 502 with type 1 and never cleared in this class, so from then on the red dot
	 * ignores the no-update callback and actions 212 and 213 keep it shown.
	 */
	private boolean isCarHasNew = false;
	/**
	 * 记录上一次View的位置。
	 */
	private int lastPosition = 0;
	/**
	 * Same object as mAif, cast once so activity-only members such as hasUpdateFunction can be
	 * reached.
	 */
	private MainActivity mBaseActivity;
	private ActivityInterface mAif;
	

	/**
	 * 当前页为导航设置或消息设置时返回该页，否则返回null
	 * @return
	 */
	public BasePageView getSettingPageNaviView() {
		// The check goes through the statistics names, so a position outside 0 to 8 maps to an
		// empty string and returns null.
		String clickName =getClickName(currentPosition);
		if(clickName.equals("Launcher_Setting_NavigationSettings") || clickName.equals("Launcher_Setting_MessageSettings")) {
			return pagerList.get(currentPosition);
		} else {
			return null;
		}
	}

	public SettingPage(Context context, View view, ActivityInterface myAif) {
		super(context, view, myAif);
		mContext = context;
		mAif = myAif;
		mBaseActivity = (MainActivity) myAif;
		// 初始化view中的控件
		initView(view);
		// 初始化左侧导航栏
		initLeftListData();
		// 初始化右侧适配器
		initContentData();
		// 请求更新
		Message msg = Message.obtain();
		// Asks the update service over a Messenger; replyTo carries the client messenger so the
		// answer comes back to it, and a RemoteException is only printed.
		msg.what = 5;
		msg.replyTo = UpdateProcessManager.getInstance(mBaseActivity).mClientMessenger;
		try {
			UpdateProcessManager.getInstance(mBaseActivity).mServiceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void initView(View view) {
		main_leftlist = (ListView) view.findViewById(R.id.main_leftlist);
		vp_main_content = (NoScrollViewPager) view.findViewById(R.id.vp_main_content);
		View iv_home = view.findViewById(R.id.iv_back);
		iv_home.setOnClickListener(this);
		// Only clears the dot when no car-side update was reported through action 502, since
		// onNoUpdate would otherwise hide it.
		CarUpdateManager.getInstance(mContext).setOnRedDotListener(new CarUpdateManager.OnRedDotListener() {
			
			@Override
			public void onNoUpdate() {
					if(!isCarHasNew) {
						leftlistAdapter.setHasNewVersion(false);
					}
			}
			@Override
			public void onHaveUpdate() {
				leftlistAdapter.setHasNewVersion(true);
			}
		});
	}

	/** 初始化左侧导航栏及其点击事件 */
	private void initLeftListData() {
		List<LeftListBean> leftListArr = getSettingLeftItemList();
		leftlistAdapter = new LeftListAdapter(leftListArr);
		main_leftlist.setAdapter(leftlistAdapter);
		main_leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Clicking the row already selected does nothing, so no repeat statistics event
				// and no destroy or reload of the same page.
				if (leftlistAdapter.getSelectItem() != position) {
					currentPosition=position;
					String clickName =getClickName(currentPosition);
					StatisticsManager.onEvent_View_OnClick(mContext, clickName);
					// Switching without animation fires onPageSelected, which destroys the old
					// page and loads the new one; notifyDataSetChanged then repaints the highlight
					// colours.
					vp_main_content.setCurrentItem(position, false);
					leftlistAdapter.setSelectItem(position);
					leftlistAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initContentData() {
		if (pagerList == null) {
			pagerList = new ArrayList<BasePageView>();
		}

		// add(index, page) onto a list growing from empty only works when indices arrive in rising
		// order from 0; out of order it throws IndexOutOfBoundsException.
		pagerList.add(TYPE_SHOW_SETTING, new SettingPageShowView(mContext));
		pagerList.add(TYPE_DATE_SETTING, new SettingPageInterconnectionView(
				mContext, mBaseActivity));
		pagerList.add(TYPE_MESSAGE_SETTING, new SettingPageMessageView(mContext,mAif));
		pagerList.add(TYPE_VOICE_SETTING, new SettingPageVoiceView(mContext,mAif, mBaseActivity));
		pagerList.add(TYPE_NAVI_SETTING, new SettingPageNaviView(mContext,mAif, mBaseActivity));
		pagerList.add(TYPE_HELP, new SettingPageHelpView(mContext, mBaseActivity));
		pagerList.add(TYPE_FEEDBACK_SETTING, new SettingPageFeedBackView(mContext, mBaseActivity));
		pagerList.add(TYPE_CONTACT_US, new SettingPageContactView(mContext,mAif, mBaseActivity));
		pagerList.add(TYPE_ABOUT, new SettingPageAboutView(mContext));
		mAdapter = new ContentAdapter();
		vp_main_content.setAdapter(mAdapter);
		vp_main_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// For example, a move from 2 to 5 destroys page 2, records 5 and loads page 5;
				// reselecting the same page skips the destroy but still reloads.
				if (lastPosition != position) {
					pagerList.get(lastPosition).destroy();
				}
				lastPosition = position;
				pagerList.get(position).loadingPageData();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// 默认选中第一页
		vp_main_content.setCurrentItem(lastPosition, false);
	}

	@Override
	public void setFilterObj(int choose, FilterObj filter) {
		super.setFilterObj(choose, filter);
		// A Boolean true tag opens voice settings, and an Integer tag with type 1 picks a help
		// section. Any other Integer tag is a menu row, used only if it is below pagerList.size();
		// for example, 7 opens contact us and 9 is ignored.
		if(filter !=null && filter.getTag() !=null) {
			Object tag = filter.getTag();
			int type = filter.getType();
			if (Boolean.class.isInstance(tag)) {
				boolean isCarStatus = (Boolean) tag;
				if (isCarStatus) {
					// performItemClick runs the list's own click listener, so currentPosition,
					// statistics and the same-row guard all apply; the view passed in is freshly
					// inflated because convertView is null.
					main_leftlist.performItemClick(leftlistAdapter.getView(TYPE_VOICE_SETTING, null, null),TYPE_VOICE_SETTING,
							main_leftlist.getItemIdAtPosition(TYPE_VOICE_SETTING));
				}
			} else if (Integer.class.isInstance(tag) && type == 1 ) {
				int index = (Integer) tag;
				openHelpPage(index);
			} else if(Integer.class.isInstance(tag)){
				int position = (Integer) tag;
				if(pagerList.size() > position) {
					main_leftlist.performItemClick(
							leftlistAdapter.getView(position, null, null),position,
									main_leftlist.getItemIdAtPosition(position));
					main_leftlist.setSelection(position);
				}
			} 
		}
		
		// Checked after the tag, so flag 3 wins and leaves message settings selected whatever the
		// tag chose.
		if(filter !=null) {
			int type = filter.getFlag();
			if (type == 3) {
				main_leftlist.performItemClick(leftlistAdapter.getView(TYPE_MESSAGE_SETTING, null, null),TYPE_MESSAGE_SETTING,
						main_leftlist.getItemIdAtPosition(TYPE_MESSAGE_SETTING));
			} 
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle events go only to the page at currentPosition, which changes through menu
		// item clicks and action 303.
		if (pagerList != null && pagerList.size() > 0)
			pagerList.get(currentPosition).onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pagerList != null && pagerList.size() > 0)
			pagerList.get(currentPosition).onPause();
	}
	
	@Override
	public void viewDidAppear(int type) {
		super.viewDidAppear(type);
		((MainActivity)mAif).sendMuChannelByViewPos(10014);
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Setting_DisplaySetting");
	}


	@Override
	public int getMyViewPosition() {
		return 10014;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed and leads back to the previous screen, not only the back key.
		goBack();
		return true;
	}

	private class LeftListAdapter extends ScaleAdapter {
		private List<LeftListBean> list = null;
		/**
		 * Starts at 0 to match the page the pager opens on.
		 */
		private int selectitem = 0;
		private boolean hasNewVersion = false;

		private LayoutInflater linflater = LayoutInflater.from(mContext);

		public LeftListAdapter(List<LeftListBean> list) {
			this.list = list;

		}

		public void setHasNewVersion(boolean b) {
			hasNewVersion = b;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns a newly built row view rather than the bean, so every call inflates a
			// layout.
			return getView(position, null, main_leftlist);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int selectitem) {
			this.selectitem = selectitem;
		}

		public int getSelectItem() {
			return selectitem;
		}

		@Override
		public View getScaleView(int position, View convertView, ViewGroup parent) {
			ChannelIDItemHolder cHolder;
			if (list != null) {
				// A recycled view is reused only when its tag is a holder, otherwise a new row is
				// inflated and tagged.
				if (convertView != null && convertView.getTag() instanceof ChannelIDItemHolder) {
					cHolder = (ChannelIDItemHolder) convertView.getTag();
				} else {
					convertView = linflater.inflate(R.layout.listview_item_onetext, null);
					cHolder = new ChannelIDItemHolder();
					cHolder.listitem_onetext_content = (TextView) convertView.findViewById(R.id.listitem_onetext_content);
					cHolder.listitem_context_red_dot = (TextView) convertView.findViewById(R.id.help_about_new);
					convertView.setTag(cHolder);
				}
				LeftListBean bean = list.get(position);
				cHolder.listitem_onetext_content.setText(bean.getName());
				// The selected row gets white text on setting_blue, and all others get gray on
				// transparent.
				cHolder.listitem_onetext_content.setTextColor(mContext.getResources()
						.getColor(position == selectitem ? R.color.white : R.color.gray));
				cHolder.listitem_onetext_content.setBackgroundColor(mContext.getResources().getColor(
							position == selectitem ? R.color.setting_blue : R.color.transparent));
				// Row 8 is About (TYPE_ABOUT), the only row that can show the new-version dot.
				if ((hasNewVersion) && (position == 8)) {
					cHolder.listitem_context_red_dot.setVisibility(View.VISIBLE);
				} else {
					cHolder.listitem_context_red_dot.setVisibility(View.GONE);
				}
				return convertView;
			}
			return null;
		}

		class ChannelIDItemHolder {
			TextView listitem_onetext_content;
			TextView listitem_context_red_dot;
		}
	}

	/**
	 * 跳转指定页面
	 * @param index
	 */
	private void openHelpPage(int index) {
		// Selects the help page first, so the help view is loaded before one of its sections is
		// opened below.
		main_leftlist.performItemClick(
				leftlistAdapter.getView(TYPE_HELP, null, null),TYPE_HELP,
						main_leftlist.getItemIdAtPosition(TYPE_HELP));
		main_leftlist.setSelection(130);
		// Index 0 to 3 opens one help section; any other index leaves the help page as loaded.
		switch (index) {
		case 0:
			((SettingPageHelpView) pagerList.get(TYPE_HELP)).openGongNeng();
			break;
		case 1:
			((SettingPageHelpView) pagerList.get(TYPE_HELP)).openHelp();
			break;
		case 2:
			((SettingPageHelpView) pagerList.get(TYPE_HELP)).openProgram();
			break;
		case 3:
			((SettingPageHelpView) pagerList.get(TYPE_HELP)).openShiPei();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取左侧导航栏的设置项列表
	 * 
	 * @return
	 */
	private ArrayList<LeftListBean> getSettingLeftItemList() {
		// Order here must match pagerList, since a row's position is also the page index used by
		// the pager.
		ArrayList<LeftListBean> leftListArr = new ArrayList<LeftListBean>();

		leftListArr.add(new LeftListBean(TYPE_SHOW_SETTING, SHOW_SETTING));
		leftListArr.add(new LeftListBean(TYPE_DATE_SETTING, DATE_SETTING));
		leftListArr.add(new LeftListBean(TYPE_MESSAGE_SETTING, MESSAGE_SETTING));
		leftListArr.add(new LeftListBean(TYPE_VOICE_SETTING, VOICE_SETTING));
		leftListArr.add(new LeftListBean(TYPE_NAVI_SETTING, NAVI_SETTING));
		leftListArr.add(new LeftListBean(TYPE_HELP, HELP));
		leftListArr.add(new LeftListBean(TYPE_FEEDBACK_SETTING,FEEDBACK_SETTING));
		leftListArr.add(new LeftListBean(TYPE_CONTACT_US, CONTACT_US));
		leftListArr.add(new LeftListBean(TYPE_ABOUT, ABOUT));

		return leftListArr;
	}

	/**
	 * Pages are prebuilt, so instantiateItem only attaches a page's base view and returns that
	 * view as the key, which is why isViewFromObject compares identity. destroyItem detaches the
	 * view but keeps the page object for re-adding.
	 */
	private class ContentAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePageView mMainPageBaseView = pagerList.get(position);
			View view = mMainPageBaseView.getBaseView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveData(int msgType, int action, Object data) {
		super.onReceiveData(msgType, action, data);
		// Each action expects data of a set type, Boolean for 300 to 302 and Integer for 304, 501
		// and 502; other types throw ClassCastException and null throws on unboxing.
		if (action == 300) {
			boolean offNotification = (Boolean) data;
			SettingPageInterconnectionView mainPageBaseView = (SettingPageInterconnectionView) pagerList
					.get(TYPE_DATE_SETTING);
			mainPageBaseView.refreshButton(offNotification);
		} else if (action == 301) {
			boolean isVoice = (Boolean) data;
			SettingPageInterconnectionView mainPageBaseView = (SettingPageInterconnectionView) pagerList
					.get(TYPE_DATE_SETTING);
			mainPageBaseView.setLinkButtonState(isVoice);
		} else if (action == 302) {
			SettingPageVoiceView spvv = (SettingPageVoiceView) pagerList.get(TYPE_VOICE_SETTING);
			if (spvv != null) {
				boolean b = (Boolean) data;
				spvv.soundRecordAvailable(b);
				spvv.updateButton();
			}
		} else if (action == 303) {
			// This switches the page and highlight without a menu click, so no statistics event is
			// sent.
			currentPosition = TYPE_MESSAGE_SETTING;
			vp_main_content.setCurrentItem(TYPE_MESSAGE_SETTING, false);
			leftlistAdapter.setSelectItem(TYPE_MESSAGE_SETTING);
			leftlistAdapter.notifyDataSetChanged();
		} else if (action == 304) {
			// Same path as an Integer tag in setFilterObj: a menu click if the row exists, then
			// the list scrolls to it.
			int position = (Integer) data;
			if(pagerList.size() > position) {
				main_leftlist.performItemClick(
						leftlistAdapter.getView(position, null, null),position,
								main_leftlist.getItemIdAtPosition(position));
				main_leftlist.setSelection(position);
			}
		} else if (action == 305) {
			SettingPageShowView mPageShowView = (SettingPageShowView) pagerList
					.get(TYPE_SHOW_SETTING);
			if (mPageShowView != null) {
				mPageShowView.adjustBrightnessProgress();
			}
		} else if (action == 213) {
			// Resets the interconnection and voice buttons and the About info, then the dot falls
			// back to isCarHasNew, so a car-side update stays marked.
			SettingPageInterconnectionView mainPageBaseView = (SettingPageInterconnectionView) pagerList
					.get(TYPE_DATE_SETTING);
			mainPageBaseView.setLinkButtonState(false);
			mainPageBaseView.refreshButton(false);
			SettingPageVoiceView mVoiceView = (SettingPageVoiceView)pagerList.get(TYPE_VOICE_SETTING);
			if(mVoiceView !=null) {
				mVoiceView.updateButton();
			}
			if (pagerList != null && pagerList.get(TYPE_ABOUT) != null) {
				((SettingPageAboutView) pagerList.get(TYPE_ABOUT)).updateInfo(false);
			}
			leftlistAdapter.setHasNewVersion(isCarHasNew);
		} else if (action == 501) {
			int index = (Integer) data;
			openHelpPage(index);
		} else if(action == 212) {
			// Here the dot follows CarUpdateManager only when no car-side update is recorded and
			// the activity has the update function.
			if (pagerList != null && pagerList.get(TYPE_ABOUT) != null) {
				((SettingPageAboutView) pagerList.get(TYPE_ABOUT)).updateInfo(true);
			}
			if(!isCarHasNew) {
				if(mBaseActivity.hasUpdateFunction) {
					leftlistAdapter.setHasNewVersion(CarUpdateManager.getInstance(mContext).getCarHasNewVersion());
				}
			}
		} else if(action == 306) {
			if (pagerList != null && pagerList.get(TYPE_ABOUT) != null) {
				((SettingPageAboutView) pagerList.get(TYPE_ABOUT)).updateBtn(true);
			}
		} else if (action == 502) {
			// Type 1 marks a car-side update and shows the dot; any other type re-reads
			// CarUpdateManager, but only while it is connected and the activity has the update
			// function.
			int type = (Integer) data;
			if (type == 1) {
				isCarHasNew = true;
				leftlistAdapter.setHasNewVersion(true);
			} else {
				if(CarUpdateManager.isConnect) {
					if(mBaseActivity.hasUpdateFunction) {
						leftlistAdapter.setHasNewVersion(CarUpdateManager.getInstance(mContext).getCarHasNewVersion());
					}
				}
			}
		}		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 103:
			// Request 103 hands the returned intent to the feedback page; a null intent is
			// skipped, so the photo is left unchanged.
			if (data != null)
				((SettingPageFeedBackView) pagerList.get(TYPE_FEEDBACK_SETTING)).setPhoto(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取各个模块的点击量统计名字
	 * @param clickId
	 * @return
	 */
	private String getClickName(int clickId) {
		// Positions outside 0 to 8 fall through the switch and return this empty string.
		String event_name = "";
		switch (clickId) {
		case TYPE_SHOW_SETTING:
			event_name = "Launcher_Setting_DisplaySetting";
			break;
		case TYPE_DATE_SETTING:
			event_name = "Launcher_Setting_InterconnectionSettings";
			break;
		case TYPE_MESSAGE_SETTING:
			event_name = "Launcher_Setting_MessageSettings";
			break;
		case TYPE_VOICE_SETTING:
			event_name = "Launcher_Setting_VoiceSettings";
			break;
		case TYPE_NAVI_SETTING:
			event_name = "Launcher_Setting_NavigationSettings";
			break;
		case TYPE_HELP:
			event_name = "Launcher_help_help";
			break;
		case TYPE_FEEDBACK_SETTING:
			event_name = "Launcher_Setting_FeedBackSettings";
			break;
		case TYPE_CONTACT_US:
			event_name = "Launcher_Setting_ContactUsSettings";
			break;
		case TYPE_ABOUT:
			event_name = "Launcher_help_AboutUs";
			break;
		}
		return event_name;
	}

}
