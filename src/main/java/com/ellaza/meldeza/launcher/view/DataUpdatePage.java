/*
 * Shows offline map data on two tabs, a city list (position 0) and a download-management list
 * (position 1), each split into pages of four rows with up/next arrows. The constructor binds the
 * views and registers the page as a listener with the shared DataManager. DataManager then pushes
 * the full item list through onDataChanged, download progress through onProgressChanged and load
 * failures through onDataCheckFailed. Each list refresh rebuilds the page buckets for the active
 * tab and rebinds that tab's adapter. The bulk buttons and the filter hook pick items by state
 * code or id and hand them back to DataManager.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleButton;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.adapter.DataCityListAdapter;
import com.ellaza.meldeza.launcher.view.navi.adapter.DataDownloadAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager;
import com.ellaza.meldeza.launcher.view.navi.datamanager.OnDataChangedListener;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线地图页面
 */
public class DataUpdatePage extends BasePage implements View.OnClickListener, OnDataChangedListener {
	/**
	 * Full item list from the last onDataChanged; it is cleared and refilled in place rather than
	 * replaced, so the list returned by getDatas keeps tracking later updates.
	 */
	private List<MData> mDatas = new ArrayList<MData>();
	private Context mContext;
	private View mView;
	private ActivityInterface mAif;
	private ScaleLinearLayout listLayout;

	private ScaleRelativeLayout citylistLayout;
	private ScaleRelativeLayout downlistLayout;
	private ScaleListView cityLv;
	private ScaleListView downLv;
	private ScaleLinearLayout emptyLayout;
	private ScaleTextView emptyTv;
	private ScaleButton btn_download_tab;
	private ScaleButton btn_citylist_tab;
	/**
	 * Starts at 0, the city tab, so a first setWidgetPage(0) returns without restyling the tabs or
	 * refreshing the list.
	 */
	private int mPosition;
	private ScaleTextView pageTv;
	private ScaleImageView ivNextPage;
	private ScaleImageView ivUpPage;
	private ScaleButton btn_update_all;
	private ScaleButton btn_download_all;
	private ScaleButton btn_pause_all;

	private DataCityListAdapter cityListAdapter;
	private DataDownloadAdapter downloadAdapter;

	private ToastView mToastView;// 提示自定义View

	private ProgressDailogView mDialog;

	private DataManager mDataManager;

	/**
	 * Used by spliteCityPage both to compute cityPageTotal and as the bucket size, so changing it
	 * changes both.
	 */
	private int cityPageNum = 4;// 每页最多显示4条数据
	/**
	 * One-based page number; a re-split does not reset it, so the same page number is asked for
	 * again after new data arrives.
	 */
	private int curCityPageNum = 1;// 当前第几页数据
	private int cityPageTotal;

	private int downPageNum = 4;
	private int curDownPageNum = 1;
	private int downPageTotal;

	/**
	 * Maps a one-based page number to that page's items, rebuilt from scratch on every split;
	 * poolDownMap does the same for the filtered download list.
	 */
	private Map<Integer, List<MData>> poolCityMap = new HashMap<Integer, List<MData>>();
	private Map<Integer, List<MData>> poolDownMap = new HashMap<Integer, List<MData>>();

	/**
	 * Set by setFilterObj and consumed once in setChangeDataView, which switches to the download
	 * tab and starts downloading the entry matching autoDownDataId.
	 */
	private boolean autoDownCurData = false; // 是否自动下载城市列表中当前城市数据
	private String autoDownDataId; // 自动下载的数据id

	/**
	 * initView must run before initData, because initData may show mDialog, which initView binds.
	 */
	public DataUpdatePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mView = view;
		mAif= aif;
		initView();
		initData();
	}

	private void initView() {
		initTitleBar();
		btn_download_tab = (ScaleButton) mView.findViewById(R.id.btn_downloadmanager);
		btn_citylist_tab = (ScaleButton) mView.findViewById(R.id.btn_citylist);

		listLayout = (ScaleLinearLayout) mView.findViewById(R.id.list_layout);
		citylistLayout = (ScaleRelativeLayout) mView.findViewById(R.id.city_list_layout);
		cityLv = (ScaleListView) mView.findViewById(R.id.city_listview);
		pageTv = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
		ivNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
		ivUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
		downlistLayout = (ScaleRelativeLayout) mView.findViewById(R.id.down_list_layout);
		downLv = (ScaleListView) mView.findViewById(R.id.down_listview);
		emptyLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_empty_view);
		emptyTv = (ScaleTextView) mView.findViewById(R.id.empty_txt_view);
		emptyTv.setText(R.string.navi_dataupdate_tip);
		btn_update_all = (ScaleButton) mView.findViewById(R.id.btn_update_all);
		btn_download_all = (ScaleButton) mView.findViewById(R.id.btn_download_all);
		btn_pause_all = (ScaleButton) mView.findViewById(R.id.btn_pause_all);

		mToastView = (ToastView) mView.findViewById(R.id.myToastView);
		mDialog = (ProgressDailogView) mView.findViewById(R.id.mapPage_progress_bar);

		ivNextPage.setOnClickListener(this);
		ivUpPage.setOnClickListener(this);
		btn_download_tab.setOnClickListener(this);
		btn_citylist_tab.setOnClickListener(this);
		btn_update_all.setOnClickListener(this);
		btn_download_all.setOnClickListener(this);
		btn_pause_all.setOnClickListener(this);
	}

	/**
	 * 初始化离线地图顶部布局
	 */
	public void initTitleBar() {
		TitleBarView titleBarView = (TitleBarView) mView.findViewById(R.id.ll_title_bar);
		titleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
		titleBarView.setLeftMiddleRightTitle("离线地图", "", "");
		titleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				onBack();
			}
		});
	}

	/**
	 * The dialog is shown while the first network load runs and is hidden by onDataChanged,
	 * onDataCheckFailed, onBack or the disappear callbacks.
	 */
	public void showProgressDialog(String txt) {
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(txt);
	}

	public void hideProgressDialog() {
		mDialog.setVisibility(View.GONE);
	}

	private boolean isShowDialog() {
		return mDialog.getVisibility() == View.VISIBLE;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Acts only when the tab actually changes. The page counter text is set from the old totals
	 * first; setChangeDataView then re-splits the data and rewrites the text and arrow states for
	 * the new tab.
	 */
	public void setWidgetPage(int position) {
		if (mPosition != position) {
			if (position == 0) {
				btn_download_tab.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				btn_citylist_tab.setBackgroundColor(mContext.getResources().getColor(R.color.text_blue));
				btn_download_tab.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_bababa));
				btn_citylist_tab.setTextColor(mContext.getResources().getColor(R.color.white));
				showCityPageText();
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_CityList");
			} else {
				btn_download_tab.setBackgroundColor(mContext.getResources().getColor(R.color.text_blue));
				btn_citylist_tab.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
				btn_download_tab.setTextColor(mContext.getResources().getColor(R.color.white));
				btn_citylist_tab.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_bababa));
				showDownPageText();
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_DownloadManagement");
			}
			mPosition = position;
			setNextUpEnable();
			setChangeDataView();
		}
	}

	/**
	 * With no data this returns at once, which also leaves a pending auto-download flag waiting
	 * until onDataChanged brings items.
	 */
	private void setChangeDataView() {

		if (mDatas == null || mDatas.size() == 0) {
			return;
		}
		if (mPosition == 0) {
			listLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			downlistLayout.setVisibility(View.GONE);
			citylistLayout.setVisibility(View.VISIBLE);
			spliteCityPage(mDatas);
			updateCityListView();

		} else if (mPosition == 1) {
			List<MData> datas = getDownloadManagerDatas(mDatas);
			// An empty download list shows the empty view and stops, unless an auto-download is
			// pending; in that case it falls through so the download tab is shown and the download
			// starts.
			if (datas == null || datas.size() == 0) {
				listLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				if (!autoDownCurData) {
					return;
				}
			} else {
				emptyLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
			}
			citylistLayout.setVisibility(View.GONE);
			downlistLayout.setVisibility(View.VISIBLE);
			spliteDownPage(datas);
			updateDownloadView();
			switchButton();
		}
		// The flag is cleared before setWidgetPage(1) because switching tabs calls
		// setChangeDataView again; clearing it first keeps that nested call from re-entering this
		// block and starting the download twice.
		if (autoDownCurData) {
			autoDownCurData = false;
			setWidgetPage(1);
			// Collects every entry whose id equals autoDownDataId, so duplicate ids are all
			// started; this local list shadows the mDatas field, which the loop reads through
			// this.
			List<MData> mDatas = new ArrayList<MData>();
			for (MData data : this.mDatas) {
				if (data.getDataId().equals(autoDownDataId)) {
					mDatas.add(data);
				}
			}
			mDataManager.startDownData(mDatas);
		}
	}

	/**
	 * The second argument to registerListener is true only when NetInfoUtil reports a connection,
	 * and only then is the loading dialog shown.
	 */
	public void initData() {
		mDataManager = DataManager.getDataManager();
		mDataManager.setPage(this);
		if (NetInfoUtil.getInstance().isNetLinked()) {
			showProgressDialog("加载中，请稍等...");
			mDataManager.registerListener(mContext, true, this);
		} else {
			mDataManager.registerListener(mContext, false, this);
		}
	}

	public List<MData> getDatas() {
		return mDatas;
	}

	/**
	 * Example: 10 items with cityPageNum 4 give 10 % 4 = 2, so cityPageTotal = 2 + 1 = 3 and the
	 * buckets are {1: items 0-3, 2: items 4-7, 3: items 8-9}. An empty list gives a total of 0 and
	 * an empty map. setIndex stores each item's position in the whole list.
	 */
	private void spliteCityPage(List<MData> datas) {
		if (poolCityMap != null) {
			poolCityMap.clear();
		}
		int count = datas.size();
		if (count % cityPageNum == 0) {
			cityPageTotal = count / cityPageNum;
		} else {
			cityPageTotal = count / cityPageNum + 1;
		}

		int page = 1;
		for (int i = 0; i < count; i++) {
			MData data = datas.get(i);
			data.setIndex(i);
			if (poolCityMap.get(page) == null) {
				List<MData> list = new ArrayList<MData>();
				list.add(data);
				poolCityMap.put(page, list);
			} else if (poolCityMap.get(page).size() < cityPageNum) {
				poolCityMap.get(page).add(data);
			} else if (poolCityMap.get(page).size() == cityPageNum) {
				page++;
				List<MData> list = new ArrayList<MData>();
				list.add(data);
				poolCityMap.put(page, list);
			}
		}
	}

	/**
	 * Same bucketing as spliteCityPage, applied to the filtered download list. setIndex here
	 * writes the item's position in the filtered list onto the same MData objects, overwriting any
	 * index the city split stored.
	 */
	private void spliteDownPage(List<MData> datas) {
		if (poolDownMap != null) {
			poolDownMap.clear();
		}
		int count = datas.size();
		if (count % downPageNum == 0) {
			downPageTotal = count / downPageNum;
		} else {
			downPageTotal = count / downPageNum + 1;
		}
		int page = 1;
		for (int i = 0; i < count; i++) {
			MData data = datas.get(i);
			data.setIndex(i);
			if (poolDownMap.get(page) == null) {
				List<MData> list = new ArrayList<MData>();
				list.add(data);
				poolDownMap.put(page, list);
			} else if (poolDownMap.get(page).size() < downPageNum) {
				poolDownMap.get(page).add(data);
			} else if (poolDownMap.get(page).size() == downPageNum) {
				page++;
				List<MData> list = new ArrayList<MData>();
				list.add(data);
				poolDownMap.put(page, list);
			}
		}
	}

	/**
	 * 下一页
	 */
	private void nextCityPage() {
		// Bounded by cityPageTotal, so on the last page the click does nothing.
		if (curCityPageNum + 1 <= cityPageTotal) {
			curCityPageNum++;
			showCityPageText();
			updateCityListView();
		}

	}

	/**
	 * 上一页
	 */
	private void upCityPage() {
		// Page 1 is the floor; the empty branch leaves the page unchanged.
		if (curCityPageNum - 1 == 0) {

		} else {
			curCityPageNum--;
			showCityPageText();
			updateCityListView();
		}
	}

	private void nextDownPage() {
		if (curDownPageNum + 1 <= downPageTotal) {
			curDownPageNum++;
			showDownPageText();
			updateDownloadView();
		}
	}

	private void upDownPage() {
		if (curDownPageNum - 1 == 0) {

		} else {
			curDownPageNum--;
			showDownPageText();
			updateDownloadView();
		}
	}

	/**
	 * Produces text such as "2/3" for page 2 of 3.
	 */
	private void showCityPageText() {
		pageTv.setText(curCityPageNum + "/" + cityPageTotal);
	}

	private void showDownPageText() {
		pageTv.setText(curDownPageNum + "/" + downPageTotal);
	}

	/**
	 * Dispatches the shared arrow buttons to the paging of whichever tab mPosition names.
	 */
	private void nextPage() {
		if (mPosition == 0) {
			nextCityPage();
		} else if (mPosition == 1) {
			nextDownPage();
		}
	}

	private void upPage() {
		if (mPosition == 0) {
			upCityPage();
		} else if (mPosition == 1) {
			upDownPage();
		}
	}

	/**
	 * A single page disables both arrows; the first page enables only next, and the last page
	 * enables only up. A total of 0 (empty list) is not 1, so it falls into the curCityPageNum ==
	 * 1 branch and leaves next enabled.
	 */
	private void setNextUpEnable() {
		if (mPosition == 0) {
			if (cityPageTotal == 1) {
				ivUpPage.setEnabled(false);
				ivNextPage.setEnabled(false);
			} else if (curCityPageNum == 1) {
				ivUpPage.setEnabled(false);
				ivNextPage.setEnabled(true);
			} else if (curCityPageNum == cityPageTotal) {
				ivNextPage.setEnabled(false);
				ivUpPage.setEnabled(true);
			} else {
				ivUpPage.setEnabled(true);
				ivNextPage.setEnabled(true);
			}
		} else if (mPosition == 1) {
			if (downPageTotal == 1) {
				ivUpPage.setEnabled(false);
				ivNextPage.setEnabled(false);
			} else if (curDownPageNum == 1) {
				ivUpPage.setEnabled(false);
				ivNextPage.setEnabled(true);
			} else if (curDownPageNum == downPageTotal) {
				ivNextPage.setEnabled(false);
				ivUpPage.setEnabled(true);
			} else {
				ivUpPage.setEnabled(true);
				ivNextPage.setEnabled(true);
			}
		}
	}

	private void updateCityListView() {
		// If no bucket exists for the current page number, the list view keeps its previous
		// contents.
		List<MData> datas = poolCityMap.get(curCityPageNum);
		if (datas == null) {

		} else {

			showCityPageText();
			setNextUpEnable();

			// The adapter is created once, and later refreshes only swap in the current page's
			// items.
			if (cityListAdapter == null) {
				cityListAdapter = new DataCityListAdapter(mContext, datas, this);
				cityLv.setAdapter(cityListAdapter);
			} else {
				cityListAdapter.setData(datas);
			}
		}
	}

	private void updateDownloadView() {
		// A missing or empty page steps back with upDownPage, which calls this method again.
		// Example: on page 3 after the list shrinks to 2 pages, it moves to page 2 and binds that
		// page. At page 1 upDownPage does nothing, which ends the chain.
		List<MData> datas = poolDownMap.get(curDownPageNum);
		if (datas == null) {
			upDownPage();
		} else if (datas.size() == 0) {
			upDownPage();
		} else {
			showDownPageText();
			setNextUpEnable();

			if (downloadAdapter == null) {
				downloadAdapter = new DataDownloadAdapter(mContext, datas, this);
				downLv.setAdapter(downloadAdapter);
			} else {
				downloadAdapter.setData(datas);
			}
		}

	}

	/**
	 * 更新可见位置的进度条
	 */
	private void updateProgress(MData data) {
		// Only rows currently on screen are updated. getChildAt takes an index relative to the
		// first visible row, because the ListView only holds views for visible rows; off-screen
		// items get their progress when the adapter next binds them.
		if (downloadAdapter != null) {
			int position = downloadAdapter.getPosition(data);

			if (position >= downLv.getFirstVisiblePosition()
					&& position <= downLv.getLastVisiblePosition()) {

				View view = downLv.getChildAt(position - downLv.getFirstVisiblePosition());
				((ProgressBar) view.findViewById(R.id.ld_progress)).setVisibility(View.VISIBLE);
				((ScaleTextView) view.findViewById(R.id.tv_downloadsize)).setText(Utils
						.formatDataSize(data.getLocalSize()) + "/" + data.getDataSizeM());
				((ProgressBar) view.findViewById(R.id.ld_progress)).setProgress(data
						.getPercent());
			}
		}
	}

	/**
	 * Returns a new list of every item whose state is not 0x01, in the original order; the input
	 * list is not modified.
	 */
	public List<MData> getDownloadManagerDatas(List<MData> datas) {
		List<MData> mDatas = new ArrayList<MData>();
		for (int i = 0; i < datas.size(); i++) {
			MData data = datas.get(i);
			if (data.getDataState() != 0x01) {
				mDatas.add(data);
			}
		}
		return mDatas;
	}

	public void startDownData(MData data) {
		mDataManager.startDownData(data);
	}

	public void pauseDownData(MData data) {
		mDataManager.pauseDownData(data);
	}

	public void deleteDownData(MData data) {
		mDataManager.deleteDownloadedData(data);
	}

	/**
	 * Every bulk button is reset to disabled first, then the whole item list is scanned, not only
	 * the visible page. The else-if order means each item can enable at most one button, checked
	 * as update, then start, then continue.
	 */
	private void switchButton() {
		setDefaultButton();
		for (int i = 0; i < mDatas.size(); i++) {
			MData data = mDatas.get(i);
			if (data.hasUpdate()) {
				btn_update_all.setEnabled(true);
				btn_update_all.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (data.hasStart()) {
				btn_download_all.setEnabled(true);
				btn_download_all.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (data.hasContinue()) {
				btn_pause_all.setEnabled(true);
				btn_pause_all.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}
	}

	private void setDefaultButton() {
		btn_update_all.setEnabled(false);
		btn_download_all.setEnabled(false);
		btn_pause_all.setEnabled(false);

		btn_update_all.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
		btn_download_all.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
		btn_pause_all.setTextColor(mContext.getResources().getColor(R.color.nav_downdata_7e8388));
	}

	@Override
	public void onDataChanged(List<MData> datas, boolean hasUpdate) {
		hideProgressDialog();
		if (datas != null) {
			if (mDatas != null) {
				mDatas.clear();
			}
			mDatas.addAll(datas);

			// An empty list shows the no-data message instead of the list.
			if(mDatas == null || mDatas.size() == 0) {
				listLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				emptyTv.setText("主人，暂无数据！");

			} else {
				setChangeDataView();
			}


		}
	}

	@Override
	public void onProgressChanged(MData data) {
		updateProgress(data);
	}

	@Override
	public void onDataCheckFailed() {
		hideProgressDialog();
		listLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyTv.setText("主人，请检查网络连接！");
	}

	/**
	 * Collects every item whose state code is 4 and passes them to DataManager in one call; the
	 * call is made even when nothing matched.
	 */
	private void startUpdateAllData() {
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_AllUpdate");
		List<MData> datas = new ArrayList<MData>();
		for (int i = 0; i < mDatas.size(); i++) {
			MData data = mDatas.get(i);
			if (data.getDataState() == 4) {
				datas.add(data);
			}
		}
		mDataManager.startDownData(datas);
	}

	/**
	 * Collects items whose state code is 16, 8 or 128 and starts them together; here too the call
	 * is made with an empty list if nothing matched.
	 */
	public void startDownloadAllData() {
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_AllDownload");
		List<MData> datas = new ArrayList<MData>();
		for (int i = 0; i < mDatas.size(); i++) {
			MData data = mDatas.get(i);
			if (data.getDataState() == 16
					|| data.getDataState() == 8
					|| data.getDataState() == 128) {
				datas.add(data);
			}
		}
		mDataManager.startDownData(datas);
	}

	/**
	 * Collects items whose state code is 64 or 32 and pauses them in one call.
	 */
	public void pauseDownloadAllData() {
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_OfflineMap_AllPause");
		List<MData> datas = new ArrayList<MData>();
		for (int i = 0; i < mDatas.size(); i++) {
			MData data = mDatas.get(i);
			if (data.getDataState() == 64 || data.getDataState() == 32) {
				datas.add(data);
			}
		}
		mDataManager.pauseDownData(datas);
	}

	@Override
	public void onClick(View v) {

		// The tab buttons route through setWidgetPage, which ignores a click on the tab already
		// shown; the arrow buttons page within the current tab.
		switch (v.getId()) {
		case R.id.btn_update_all:
			startUpdateAllData();
			break;
		case R.id.btn_download_all:
			startDownloadAllData();
			break;
		case R.id.btn_pause_all:
			pauseDownloadAllData();
			break;
		case R.id.btn_citylist:

			setWidgetPage(0);
			break;
		case R.id.btn_downloadmanager:
			setWidgetPage(1);
			break;
		case R.id.iv_up_page:

			upPage();

			break;
		case R.id.iv_next_page:

			nextPage();
			break;
		}
	}

	/**
	 * Blank messages, as judged by Utils.isNull, are not shown.
	 */
	public void showToast(String msg) {
		if (!Utils.isNull(msg)) {
			mToastView.showToast(msg);
		}
	}

	public void showToast(int msgId) {
		String msg = mContext.getString(msgId);
		if (!Utils.isNull(msg)) {
			mToastView.showToast(msg);
		}
	}

	/**
	 * 返回
	 */
	private void onBack() {
		// Closes any visible loading dialog before returning to the previous page.
		if (isShowDialog()) {
			hideProgressDialog();
		}
		mAif.showPrevious();
	}

	// ================重写系列函数========================
	@Override
	public void setFilterObj(final int filterId, final FilterObj filterObj) {
		super.setFilterObj(filterId, filterObj);

		// Filter ids 10014 and 20001 are handled the same way.
		switch (filterId) {

		case 10014:
		case 20001:
			// Only a non-empty String tag starts the automatic switch; the tag is the data id to
			// download.
			if (filterObj != null) {
				final Object obj = filterObj.getTag();
				if (obj instanceof String) {
					String curDataId = (String) obj;
					if (!Utils.isNull(curDataId)) {
						autoDownCurData = true;
						autoDownDataId = curDataId;
						DataManager.getDataManager().setDownloadCurData(true);
						// If no data has arrived yet, this call returns early and the pending flag
						// is picked up by the next onDataChanged.
						setChangeDataView();
					}
				}
			}
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		// Fixed position value that this page reports to the page framework.
		return 101;
	}

	@Override
	public void viewDidAppear(int fromPageId) {
		super.viewDidAppear(fromPageId);
	}

	@Override
	public void viewWillDisappear(int toPageId) {
		super.viewWillDisappear(toPageId);
		// Keeps a loading dialog from staying visible after the page is left.
		hideProgressDialog();
	}

	@Override
	public void viewDidDisappear(int toPageId) {
		super.viewDidDisappear(toPageId);
		hideProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches this page from the shared DataManager so callbacks stop after destruction.
		mDataManager.unregisterListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed here and handled like the title bar's back button.
		case KeyEvent.KEYCODE_BACK:
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
