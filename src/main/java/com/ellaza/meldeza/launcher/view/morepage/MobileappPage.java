/*
 * Shows the phone apps from MainApplication.mobileappList as a paged, draggable grid of 8 items
 * per page, with a row of page-indicator dots and left/right arrows. When both request flags in
 * Configs are already set, the constructor builds the adapter at once; otherwise it starts a
 * one-second timer whose ticks reach the handler as message 3 until the data is ready or 30 ticks
 * pass. Tapping an app's image marks it added, moves added apps to the end of the list, saves
 * MainApplication.saveAppList to the "appList" file and, for some apps, adds the package to
 * WLMuManager's app list. State is shared through static Configs flags and MainApplication lists,
 * which other code also sets.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleFrameLayout;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MobileappPage extends BasePage implements
		com.ellaza.meldeza.launcher.view.morepage.DraggableGridViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener,
		com.ellaza.meldeza.launcher.view.morepage.DraggableGridViewPager.OnRearrangeListener, View.OnClickListener,
		ImageViewCallback {

	private Context mContext;
	private ActivityInterface mAif;
	private DraggableGridViewPager mDraggableGridViewPager;
	private LinearLayout ll_more_point;
	private int currentPosition = 0;
	private MobileappAdapter phoneappAdapter;
	
	private ImageView iv_mobile_add_left;
	private ImageView iv_mobile_add_right;

	private ScaleFrameLayout mobile_app_gridview_layout, mobile_app_no_layout,
			mobile_app_weaknetwork_layout;
	private ScaleButton app_weaknetwork_layout_button;
	
	private View mView;
	/**
	 * Backing list handed to every MobileappAdapter built here; it is cleared and refilled in
	 * place, then the adapter is notified.
	 */
	private List<AppInfo> listApp = new ArrayList<AppInfo>();
	/**
	 * Apps whose isAddMore is true; they are appended after the other apps.
	 */
	private List<AppInfo> darkApp = new ArrayList<AppInfo>();
	/**
	 * Scratch list used by setAdapterData and emptied before it returns.
	 */
	private List<AppInfo> newList = new ArrayList<AppInfo>();
	private ArrayList<String> whiteList = new ArrayList<String>();
	private LoadingDialog mLoadingDialog = null;
	private MainActivity mActivity;

	/**
	 * Replaced by an unnamed Timer in startTimer once cancelTimer has set this to null.
	 */
	private Timer timer = new Timer("welinklauncher_MobileappPage_timer");
	/**
	 * Counts ticks since the last startTimer; the 30th tick without data shows the weak-network
	 * layout.
	 */
	private int timerNum;

	public MobileappPage(Context context, View mRootView, ActivityInterface aif) {
		super(context, mRootView, aif);
		mContext = context;
		mAif = aif;
		mView = mRootView;
		// aif must be a MainActivity, or this cast throws ClassCastException.
		mActivity = (MainActivity) aif;

		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		// 绑定GridViewPager
		mDraggableGridViewPager = (DraggableGridViewPager) mView.findViewById(
						R.id.draggable_grid_view_pager);
		ll_more_point = (LinearLayout) mView.findViewById(R.id.ll_more_point);
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		
		iv_mobile_add_left = (ImageView) mView
				.findViewById(R.id.iv_mobile_add_left);
		iv_mobile_add_right = (ImageView) mView
				.findViewById(R.id.iv_mobile_add_right);

		mobile_app_gridview_layout = (ScaleFrameLayout) mView
				.findViewById(R.id.mobile_app_gridview_layout);
		mobile_app_no_layout = (ScaleFrameLayout) mView
				.findViewById(R.id.mobile_app_no_layout);
		mobile_app_weaknetwork_layout = (ScaleFrameLayout) mView
				.findViewById(R.id.mobile_app_weaknetwork_layout);
		app_weaknetwork_layout_button = (ScaleButton) mView
				.findViewById(R.id.moblie_app_weaknetwork_layout_button);

		iv_mobile_add_left.setOnClickListener(this);
		iv_mobile_add_right.setOnClickListener(this);
		app_weaknetwork_layout_button.setOnClickListener(this);

		mDraggableGridViewPager.setShowSquare(true);
		// 添加页面改变监听器
		mDraggableGridViewPager.setOnPageChangeListener(this);
		// 添加GridView的item的点击监听器
		mDraggableGridViewPager.setOnItemClickListener(this);
		// 添加改变GridView中Item的顺序接口
		mDraggableGridViewPager.setOnRearrangeListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// showLayout reads isMobileApp to choose between the empty layout and the grid.
		if (MainApplication.mobileappList.size() == 0) {
			Configs.isMobileApp = false;
		} else {
			Configs.isMobileApp = true;
		}
		
		getListApp();
		
		// Both flags true means the data is already there; otherwise the arrows are hidden and
		// startTimer polls until the flags turn true.
		if (Configs.whiteCacheState && Configs.isAppStoreRequest) {
			setAdapterData();
			// 8 apps per page, so 17 apps give (17 + 7) / 8 = 3 pages.
			int page = calculatePageNum(listApp.size(), 8);
			createPoint(page);
			phoneappAdapter = new MobileappAdapter(mContext,
					R.layout.draggable_grid_app_item,
					listApp, this);

			mDraggableGridViewPager.setAdapter(phoneappAdapter);
			// currentPosition is a zero-based page index and setCurrentPage takes a one-based page
			// number.
			setCurrentPage(page, currentPosition + 1);
		} else {
			iv_mobile_add_right.setVisibility(View.GONE);
			iv_mobile_add_left.setVisibility(View.GONE);
			startTimer();

		}
		

	}

	@Override
	public void viewWillAppear(int howToAppear) {
		super.viewWillAppear(howToAppear);
		showLayout();
	}

	@Override
	public void viewDidAppear(int howToAppear) {
		super.viewDidAppear(howToAppear);
		((MainActivity) mContext).sendMuChannelByViewPos(10005);
	}

	@Override
	public void viewWillDisappear(int howToDisappear) {
		super.viewWillDisappear(howToDisappear);
		cancelTimer();
	}

	@Override
	public void viewDidDisappear(int howToDisappear) {
		super.viewDidDisappear(howToDisappear);

	}

	@Override
	public int getMyViewPosition() {
		return 10005;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event is passed on; only back leaves the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(null);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		showLayout();
		// The list is rebuilt only when apps exist; an empty list leaves the old grid as it is.
		if (MainApplication.mobileappList.size() != 0) {

			listApp.clear();
			darkApp.clear();
			setAdapterData();
			int page = calculatePageNum(listApp.size(), 8);
			createPoint(page);
			if (phoneappAdapter != null) {
				phoneappAdapter.notifyDataSetChanged();
			}
			// Set elsewhere after an app is added; message 1 moves to the last page 10 ms later,
			// for example index 1 when 9 apps make 2 pages.
			if (Configs.isAddAppMoile) {
				Configs.isAddAppMoile = false;
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = calculatePageNum(listApp.size(), 8) - 1;
				handler.sendMessageDelayed(msg, 10);
			}
			if (Configs.isRemoveAppMoile) {
				Configs.isRemoveAppMoile = false;
				// With a single page a fresh adapter is set; with more pages message 2 goes back
				// to page 0.
				if (page - 1 == 0) {
					phoneappAdapter = new MobileappAdapter(mContext,
							R.layout.draggable_grid_app_item,
							listApp, this);
					mDraggableGridViewPager.setAdapter(phoneappAdapter);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = 0;
					handler.sendMessageDelayed(msg, 10);
				}

			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 创建点
	 */
	private void createPoint(int pageNum) {

		// Old dots are removed first so the dot count always equals pageNum; the first dot starts
		// lit.
		ll_more_point.removeAllViews();
		for (int i = 0; i < pageNum; i++) {

			ImageView imageView = new ImageView(mContext);
			if (i == 0) {
				imageView.setImageResource(R.drawable.icon_point_light);

			} else {
				imageView.setImageResource(R.drawable.icon_point_dakr);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			imageView.setPadding(8, 8, 8, 8);
			ll_more_point.addView(imageView, params);
		}
	}

	private int calculatePageNum(int totalCount, int columns) {
		// Ceiling division: 0 items give 0 pages, 8 give 1, 9 give 2.
		int pageNum = (totalCount + columns - 1) / columns;
		return pageNum;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Lights the dot for the new page and darkens only the dots directly beside it.
		ImageView image = (ImageView) ll_more_point.getChildAt(position);
		int childCount = ll_more_point.getChildCount();
		image.setImageResource(R.drawable.icon_point_light);

		if (position == 0) {
			ImageView image2 = (ImageView) ll_more_point.getChildAt(
					position + 1);
			image2.setImageResource(R.drawable.icon_point_dakr);
		} else if (position == childCount - 1) {
			ImageView image3 = (ImageView) ll_more_point.getChildAt(
					position - 1);
			image3.setImageResource(R.drawable.icon_point_dakr);
		} else {
			ImageView image2 = (ImageView) ll_more_point.getChildAt(
					position - 1);
			ImageView image3 = (ImageView) ll_more_point.getChildAt(
					position + 1);
			image2.setImageResource(R.drawable.icon_point_dakr);
			image3.setImageResource(R.drawable.icon_point_dakr);
		}
		currentPosition = position;
		
		// The number of dots is used as the page count.
		setCurrentPage(childCount, position + 1);
	}

	/**
	 * currentPage is one-based; with 3 pages, page 1 shows only the right arrow, page 2 shows both
	 * and page 3 shows only the left arrow, and a single page hides both.
	 */
	private void setCurrentPage(int pages, int currentPage) {
		if (currentPage == 1 && pages != 1) {
			iv_mobile_add_left.setVisibility(View.GONE);
			iv_mobile_add_right.setVisibility(View.VISIBLE);
		} else if (currentPage < pages) {
			iv_mobile_add_left.setVisibility(View.VISIBLE);
			iv_mobile_add_right.setVisibility(View.VISIBLE);
		} else if (currentPage != 1 && currentPage == pages) {
			iv_mobile_add_left.setVisibility(View.VISIBLE);
			iv_mobile_add_right.setVisibility(View.GONE);
		} else if (currentPage == pages && pages == 1) {
			iv_mobile_add_left.setVisibility(View.GONE);
			iv_mobile_add_right.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRearrange(int oldIndex, int newIndex) {
		// 更新当前GridView
		AppInfo item = phoneappAdapter.getItem(oldIndex);
		// Turns off automatic refresh so that remove and insert do not each redraw; the single
		// notifyDataSetChanged below refreshes once.
		phoneappAdapter.setNotifyOnChange(false);
		phoneappAdapter.remove(item);
		phoneappAdapter.insert(item, newIndex);
		phoneappAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
			
		case R.id.iv_mobile_add_right:
			// Moves one page; currentPosition is updated when onPageSelected fires for the new
			// page.
			mDraggableGridViewPager.setCurrentItem(currentPosition + 1);
			break;
		case R.id.iv_mobile_add_left:
			mDraggableGridViewPager.setCurrentItem(currentPosition - 1);
			break;

		case R.id.moblie_app_weaknetwork_layout_button:

			// Retry from the weak-network layout: resends any request not yet done, shows the grid
			// and restarts polling.
			getListApp();

			mobile_app_gridview_layout.setVisibility(View.VISIBLE);
			mobile_app_no_layout.setVisibility(View.GONE);
			mobile_app_weaknetwork_layout.setVisibility(View.GONE);

			startTimer();

			break;
		default:
			break;
		}
	}

	/**
	 * 设置要显示的应用信息
	 */
	@SuppressLint("ShowToast")
	private void setAdapterData() {

		// Runs only when the list exists and both requests have finished; setData first replaces
		// mobileappList with its filtered copy.
		if ((MainApplication.mobileappList != null) && Configs.whiteRequestState && Configs.isAppStoreRequest) {
			setData();

			if (MainApplication.mobileappList.size() == 0) {
				Configs.isMobileApp = false;
			}
			showLayout();
			listApp.clear();
			darkApp.clear();
			for (int i = 0; i < MainApplication.mobileappList.size(); i++) {
				newList.add(MainApplication.mobileappList.get(i));
			}
			
			// When signNewApp is non-empty and smaller than the list, newList keeps the apps not
			// in it; otherwise newList is emptied.
			if (Configs.signNewApp.size() < MainApplication.mobileappList.size()
					&& Configs.signNewApp.size() != 0) {
				newList.removeAll(Configs.signNewApp);
			} else if (newList.size() > 0) {
				newList.clear();
			}
			
			for (AppInfo app : MainApplication.mobileappList) {
				if (app.isAddMore()) {
					darkApp.add(app);
				} else {
					listApp.add(app);
				}
			}
			
			// Entries of newList are moved to the end, so apps in signNewApp come first: with [A,
			// B, C] and signNewApp [B], newList is [A, C] and listApp becomes [B, A, C].
			if (newList.size() != 0) {
				listApp.removeAll(newList);
			}
			listApp.addAll(newList);
			newList.clear();
			
			// Added apps follow the others, and apps in signDarkApp are moved to the very end in
			// the order they were tapped; signDarkApp is then cleared so this applies only once.
			if (darkApp != null && darkApp.size() != 0) {
				listApp.addAll(darkApp);
				if (Configs.signDarkApp != null) {
					listApp.removeAll(Configs.signDarkApp);
					listApp.addAll(Configs.signDarkApp);
					Configs.signDarkApp.clear();
				}
			}
		} 
		
	}

	@Override
	public void getImageView(ImageView imageView, final int position) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sent on every tap, before the limit check.
				mAif.sendToPage(5, 1, null);
				// When appNumState is set, only the alert about the 16-app limit is shown and
				// nothing changes.
				if (Configs.appNumState) {

					mAif.showAlert("主人，已经添满16个应用了，先删除几个然后再添加");
				} else {

					AppInfo adapter = listApp.get(position);
					if (adapter != null) {
						// Tapping this launcher's own package or an app already marked added does
						// nothing.
						if (adapter.getPackageName().equals(
								mContext.getPackageName())) {
						} else {
							if (adapter.isAddMore()) {

							} else {
								if (!listApp.get(position).isAddMore()) {
									// Recorded so that the rebuild below moves this app to the end
									// of the list.
									Configs.signDarkApp.add(listApp
											.get(position));
								}
								
								boolean isAppInstall = DynamicGridUtils.isAppInstalled(
												mContext, adapter.getPackageName());
								// Only an installed app is marked added; for any other app, only
								// the signDarkApp entry above is recorded.
								if (isAppInstall) {
									// Marks the AppInfo object that listApp shares with
									// mobileappList, so the partition below puts it among the
									// added apps.
									adapter.setAddMore(true);
									listApp.clear();
									darkApp.clear();
									if (MainApplication.mobileappList != null) {
										for (AppInfo app : MainApplication.mobileappList) {
											if (app.isAddMore()) {
												darkApp.add(app);
											} else {
												listApp.add(app);
											}
										}
										if (darkApp != null && darkApp.size() != 0) {
											listApp.addAll(darkApp);

											if (Configs.signDarkApp != null) {
												listApp.removeAll(Configs.signDarkApp);
												listApp.addAll(Configs.signDarkApp);
												Configs.signDarkApp.clear();
											}

										}
										phoneappAdapter.notifyDataSetChanged();

										// The whole saveAppList is serialized and written to
										// "appList" in the app's files directory on each add.
										MainApplication.saveAppList.add(adapter);
										File saveFile = new File(mContext.getFilesDir(),
												"appList");
										DynamicGridUtils
												.toFile(DynamicGridUtils
														.SceneList2String(MainApplication.saveAppList),
														saveFile);

										// Custom and app-store apps are left out of the
										// WLMuManager app list.
										if (!adapter.isCustom()
												&& !adapter.isAppStore()) {
											addWhiteList(adapter.getPackageName());
										}

									}
								}
							}

						}
					}

				}
			}

		});
	}

	private void showLayout() {
		// Picks the empty layout or the grid from isMobileApp and always hides the weak-network
		// layout.
		if (!Configs.isMobileApp) {
			mobile_app_no_layout.setVisibility(View.VISIBLE);
			mobile_app_gridview_layout.setVisibility(View.GONE);
			mobile_app_weaknetwork_layout.setVisibility(View.GONE);
		} else {
			mobile_app_gridview_layout.setVisibility(View.VISIBLE);
			mobile_app_no_layout.setVisibility(View.GONE);
			mobile_app_weaknetwork_layout.setVisibility(View.GONE);
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so the field is set to null and startTimer
			// creates a new one.
			timer.cancel();
			timer = null;
		}

	}

	private void startTimer() {
		// Cancelling first ensures only one polling timer runs at a time.
		cancelTimer();
		timerNum = 0;

		// The dialog is created once and reused on later retries.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		mLoadingDialog
				.setTip(mContext
						.getResources()
						.getString(
								R.string.moblie_app_weaknetwork_layout_Dialog));
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}

		if (timer == null) {
			timer = new Timer();
		}
		// Runs first at once, then every 1000 ms; each tick posts message 3 to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerNum++;
				handler.sendEmptyMessage(3);
			}
		}, 0, 1000);
	}

	/**
	 * Keeps the apps whose package name matches an entry in Configs.whiteListSave and that are not
	 * app-store apps; an app is added once per matching entry. The labeled continue drops an
	 * app-store app as soon as its first match is found. The result replaces the static
	 * MainApplication.mobileappList.
	 */
	private void setData() {

		ArrayList<AppInfo> saveApp = new ArrayList<AppInfo>();
		appw:
		for (int i = 0; i < MainApplication.mobileappList.size(); i++) {
			for (int j = 0; j < Configs.whiteListSave.size(); j++) {
				if (MainApplication.mobileappList.get(i).getPackageName()
						.equals(Configs.whiteListSave.get(j).getPackageName())) {
					if (MainApplication.mobileappList.get(i).isAppStore()) {
						continue appw;
					} else {
						saveApp.add(MainApplication.mobileappList.get(i));
					}
				}
			}
		}
		MainApplication.mobileappList = saveApp;

	}

	
	/**
	 * Created with no looper argument, so messages run on the thread that built this page.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Messages 1 and 2 both select the page index held in arg1.
			case 1:

				mDraggableGridViewPager.setCurrentItem(msg.arg1);

				break;
			case 2:

				mDraggableGridViewPager.setCurrentItem(msg.arg1);

				break;
			case 3:

				// Both requests are done: stop polling, hide the dialog and build the grid from
				// the new data.
				if (Configs.whiteRequestState && Configs.isAppStoreRequest) {

					if (!Configs.isMobileApp) {
						mobile_app_no_layout.setVisibility(View.VISIBLE);
						mobile_app_gridview_layout.setVisibility(View.GONE);
					}
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					cancelTimer();

					setAdapterData();

					int page = calculatePageNum(listApp.size(), 8);
					createPoint(page);
					phoneappAdapter = new MobileappAdapter(
							mContext,
							R.layout.draggable_grid_app_item,
							listApp,
							MobileappPage.this);

					mDraggableGridViewPager.setAdapter(phoneappAdapter);
					setCurrentPage(page, currentPosition + 1);
				}else if (!Configs.whiteRequestState && timerNum == 30 || !Configs.isAppStoreRequest && timerNum == 30) {
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					mobile_app_no_layout.setVisibility(View.GONE);
					mobile_app_gridview_layout.setVisibility(View.GONE);
					mobile_app_weaknetwork_layout.setVisibility(View.VISIBLE);
					cancelTimer();

				}


				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * Sends a one-element list holding just this package to WLMuManager each time.
	 */
	private void addWhiteList(String packName) {
		if (whiteList == null) {
			whiteList = new ArrayList<String>();
		}
		whiteList.clear();
		whiteList.add(packName);
		WLMuManager.getInstance(mContext).addApplist(whiteList);
	}
	
	/**
	 * 申请网络和缓存数据
	 */
	private void getListApp() {
		
		// Starts only the requests that have not finished; their results show up in the Configs
		// flags that the timer polls.
		if (!Configs.isAppStoreRequest) {
			mActivity.refreshAppList();
		}
		if (!Configs.whiteRequestState) {
			mActivity.requestWhiteList();
		}
	}
}
