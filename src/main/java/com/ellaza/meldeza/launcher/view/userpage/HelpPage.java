/*
 * Hosts a help screen made of a left-hand list and a paging area. Picking a list row moves the
 * NoScrollViewPager to the same index, highlights the row and logs a statistics event. The pager
 * holds two children, a help view at index 0 and an about view at index 1. Only the current child
 * is loaded, resumed, paused or destroyed as lifecycle calls arrive. Filter objects or data
 * messages can jump straight to a section of the help view after first selecting row 0, and both
 * the back key and the back icon return to the previous page.
 */
package com.ellaza.meldeza.launcher.view.userpage;

import android.content.Context;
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
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.ellaza.meldeza.launcher.widget.NoScrollViewPager;
import com.ellaza.meldeza.launcher.view.userpage.help.HelpPageAboutView;
import com.ellaza.meldeza.launcher.view.userpage.help.HelpPageHelpView;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class  HelpPage extends BasePage implements View.OnClickListener {
	
	/**
	 * The host is cast to MainActivity, so this page works only inside that activity. The view
	 * lookups must run first because the list and pager setup both use the widgets found there.
	 */
	public HelpPage(Context context,View parentView,ActivityInterface activityInterface) {
		super(context, parentView,activityInterface);
		mContext=context;
		mAif=activityInterface;
		mBaseActivity = (MainActivity) activityInterface;
		initView(parentView);
		initLeftListData();
		initContentData();
	}
	
	/**
	 * Index of the selected row and pager page. It changes only in the list's item click listener
	 * and decides which child the lifecycle methods act on.
	 */
	private int currentPosition = 0;
	private LeftListAdapter leftlistAdapter;
	private NoScrollViewPager vp_main_content;
	private ContentAdapter mAdapter;
	private ArrayList<BasePageView> pagerList = new ArrayList<BasePageView>();
	private ListView main_leftlist;
	private Context mContext;
	private ActivityInterface mAif;
	private MainActivity mBaseActivity;
	private HelpPageHelpView helpPageHelpView;
	

	private void initView(View paramView) {
		main_leftlist = (ListView) paramView.findViewById(R.id.main_leftlist);
		vp_main_content = (NoScrollViewPager) paramView.findViewById(R.id.vp_main_content);
		View iv_home = paramView.findViewById(R.id.iv_back);
		iv_home.setOnClickListener(this);
		
	}
	private void initLeftListData() {
		List<LeftListBean> leftListArr=LeftListBean.getAboutLeftItemList();
		leftlistAdapter = new LeftListAdapter(leftListArr);
		main_leftlist.setAdapter(leftlistAdapter);
		main_leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected does nothing, so no repeated event is
				// logged and the pager is not moved.
				if(leftlistAdapter.getSelectItem()!=position){
					currentPosition=position;
					String clickName=getClickName(currentPosition);
					StatisticsManager.onEvent_View_OnClick(mContext, clickName);
					vp_main_content.setCurrentItem(position);
					leftlistAdapter.setSelectItem(position);
					leftlistAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	/**
	 * Maps a row index to a statistics event name; indexes other than 0 and 1 give an empty name.
	 */
	private String getClickName(int clickId) {
		String event_name = "";
		switch (clickId) {
		case 0:
			event_name = "Launcher_help_help";
			break;
		case 1:
			event_name = "Launcher_help_AboutUs";
			break;
		default:
			break;
		}
		return event_name;
	}
	
	private void initContentData() {
		pagerList = new ArrayList<BasePageView>();
		helpPageHelpView = new HelpPageHelpView(mContext,  mBaseActivity);
		// Order matters: onReceiveData casts index 1 to HelpPageAboutView, and openJieMian relies
		// on the help view sitting at index 0.
		pagerList.add(helpPageHelpView);
		pagerList.add(new HelpPageAboutView(mContext, mAif, mBaseActivity));
		mAdapter = new ContentAdapter();
		vp_main_content.setAdapter(mAdapter);
		vp_main_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			// Starts at 0, matching the page shown first. It remembers the previously shown child
			// so that child is destroyed before the newly selected one loads.
			private int lastPosition;
			@Override
			public void onPageSelected(int position) {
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
		vp_main_content.setCurrentItem(0);
	}
	
	
	@Override
	public void viewWillAppear(int flag) {
		super.viewWillAppear(flag);
		// Loads only the child currently shown; the other stays unloaded until its page is
		// selected.
		pagerList.get(currentPosition).loadingPageData();
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_help_help");
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Help_Features");
	}
	
	@Override
	public void viewWillDisappear(int flag) {
		super.viewWillDisappear(flag);
		pagerList.get(currentPosition).destroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Guards against an empty list, since get would throw.
		if(pagerList!=null&&pagerList.size()>0)
			pagerList.get(currentPosition).onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		if(pagerList!=null&&pagerList.size()>0)
			pagerList.get(currentPosition).onPause();
	}
	
	@Override
	public void viewDidAppear(int flag) {
		super.viewDidAppear(flag);
		((MainActivity) mAif).sendMuChannelByViewPos(10014);
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_help_help");
	}
	
	@Override
	public int getMyViewPosition() {
		return 10015;
	}
	
	/**
	 * Every key, not only back, leaves this page and is reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		goBack();
		return true;
	}
	
	@Override
	public void goBack() {
			mAif.showPrevious(null);
	}
	
	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setFilterObj(int flag, FilterObj pageCode) {
		super.setFilterObj(flag, pageCode);
		// Only an Integer tag opens a section; other tags are ignored once the base class has
		// handled the filter object.
		if(pageCode!=null && pageCode.getTag()!=null){
			Object tag = pageCode.getTag();
			if (Integer.class.isInstance(tag)) {
				int index = (Integer) tag;
				openJieMian(index);
				 
			}
		
		}
		
	}
	@Override
	public void onReceiveData(int flag, int what, Object data) {
		super.onReceiveData(flag, what, data);
		switch (what) {
		// Asks the about view, which must stay at index 1, to run its findView.
		case 500:
			HelpPageAboutView mainPageAboutView=(HelpPageAboutView) pagerList.get(1);
			mainPageAboutView.findView();
			break;
		case 501:
			// The data must be an Integer; null would fail on unboxing and any other type on the
			// cast.
			int index=(Integer)data;
			
			openJieMian(index);
			break;
		default:
			break;
		}
	}
	
	private void openJieMian(int index) {
		
		
		// Simulates a tap on row 0 so the pager shows the help view; if row 0 is already selected,
		// the listener skips it. The index then picks a section inside the help view, and unknown
		// values are ignored.
		View view=leftlistAdapter.getView(0, null, null);
		main_leftlist.performItemClick(view, 0,main_leftlist.getItemIdAtPosition(0));
		switch (index) {
		//功能
		case 0:
			helpPageHelpView.openGongNeng();
			break;
			//帮助
		case 1:
			helpPageHelpView.openHelp();
			break;
		case 2:
			
			helpPageHelpView.openProgram();
			break;
		case 3:
			helpPageHelpView.openShiPei();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Row adapter for the left list. selectitem is the highlighted row and starts at 0 to match
	 * the first page.
	 */
	class LeftListAdapter extends ScaleAdapter {
		private List<LeftListBean> list = null;
		private int selectitem = 0;
		private LayoutInflater linflater;

		public LeftListAdapter(List<LeftListBean> list) {
			linflater = LayoutInflater.from(mContext);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		/**
		 * Returns a freshly built row view, not the bean at that position.
		 */
		@Override
		public Object getItem(int arg0) {
			return getView(arg0, null, main_leftlist);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectItem(int position) {
			selectitem = position;
		}

		public int getSelectItem() {
			return selectitem;
		}

		/**
		 * Reuses convertView only when its tag is this holder type; otherwise it inflates a new
		 * row. The selected row gets white text on blue, and the others gray on transparent. With
		 * a null list it returns null.
		 */
		@Override
		public View getScaleView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			if (list != null) {
				ChannelIDItemHolder cHolder = null;
				if (convertView != null
						&& convertView.getTag() instanceof ChannelIDItemHolder)
					cHolder = (ChannelIDItemHolder) convertView.getTag();
				else {
					convertView = linflater.inflate(
							R.layout.listview_item_onetext, null);
					cHolder = new ChannelIDItemHolder();
					cHolder.listitem_onetext_content = (TextView) convertView
							.findViewById(R.id.listitem_onetext_content);
					convertView.setTag(cHolder);
				}
				LeftListBean bean = list.get(position);
				cHolder.listitem_onetext_content.setText(bean.getName());
				cHolder.listitem_onetext_content.setTextColor(mContext
						.getResources()
						.getColor(
								(position == selectitem) ? R.color.white
										: R.color.gray));
				cHolder.listitem_onetext_content
						.setBackgroundColor(mContext
								.getResources()
								.getColor(
										position == selectitem ? R.color.setting_blue
												: R.color.transparent));
				view = convertView;
			}
			return view;
		}

		class ChannelIDItemHolder {
			TextView listitem_onetext_content;
		}
	}

	class ContentAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's root view serves as its own key, because instantiateItem returns the
			// view itself.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BasePageView mMainPageBaseView = pagerList.get(position);
			View view = mMainPageBaseView.getBaseView();
			// Each child keeps one root view, which is added here and removed again in
			// destroyItem.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
