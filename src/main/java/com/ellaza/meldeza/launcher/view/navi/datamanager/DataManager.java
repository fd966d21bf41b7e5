/*
 * Keeps one shared view of the navigation map data packages. registerListener initialises
 * NaviDataManager on first use with the "cn.*" filter, then either hands back the list that is
 * already loaded or starts a data-store refresh, from the network or from the local
 * datastore_download.json. NaviDataManager events return through mListener into checkDataResult,
 * which reloads MDataManager and, once both the base and cmr entries exist, posts the full list to
 * the registered OnDataChangedListener through the handler. Download actions copy their arguments
 * into a new list and pass them to DownloadManager with an operation code, while item size and
 * state updates send progress and refresh messages back through the same handler. cleanup releases
 * NaviDataManager, so the next registerListener initialises it again.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.tts.mapdal.NaviDataManager;
import com.ellaza.tts.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataManager {
	private static DataManager instance;
	private Context context;
	private Handler mHandler;
	private MDataManager mDataManager;
	private NaviDataManager mNaviDataManager;
	private OnDataChangedListener mOnDataChangedListener;
	private NaviDataManager.Listener mNaviDataManagerListener;
	private DataUpdatePage mPage;
	private boolean isDownloadCurData = false;
	/**
	 * The time and the key (temp path plus percent) of the last progress message sent, which
	 * updateLocalSize uses to throttle progress updates.
	 */
	private long privPercentTime;
	private String privPercentStr;
	/**
	 * Set by callers and read by DataMessage.showDialog, which clears each flag when it queues the
	 * matching dialog.
	 */
	private boolean isDownCityList = false;
	private boolean isDownManagerList = false;
	/**
	 * Starts true, so the first network check goes to the network. It is cleared when a network
	 * refresh starts and set again when the local json file is missing or a network check fails.
	 */
	private boolean isNeedRefreshDataByNet = true;

	public boolean isDownloadCurData() {
		return isDownloadCurData;
	}

	public void setDownloadCurData(boolean isDownloadCurData) {
		this.isDownloadCurData = isDownloadCurData;
	}

	public static DataManager getDataManager() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public NaviDataManager getNaviDataManager() {
		return mNaviDataManager;
	}

	protected Context getContext() {
		return context;
	}

	/** 存储数据路径 */
	private String dataPath;

	public String getDataPath() {
		return dataPath;
	}

	protected Handler getHandler() {
		return mHandler;
	}

	public void setPage(DataUpdatePage page) {
		mPage = page;
	}

	public DataUpdatePage getPage() {
		return mPage;
	}

	public boolean isDownCityList() {
		return isDownCityList;
	}

	public void setDownCityList(boolean isDownCityList) {
		this.isDownCityList = isDownCityList;
	}

	public boolean isDownManagerList() {
		return isDownManagerList;
	}

	public void setDownManagerList(boolean isDownManagerList) {
		this.isDownManagerList = isDownManagerList;
	}

	/**
	 * Each state is a single bit, so states can be combined into a mask. The values do not follow
	 * declaration order: HAVE_UPDATES is 4 and DOWNLOADED is 8.
	 */
	public class DataState {
		/** 未下载 */
		public static final int NO_DOWNLOAD = 0x1 << 0;
		/** 已下载 */
		public static final int ALREADY_DOWNLOAD = 0x1 << 1;
		/** 下载完成 */
		public static final int DOWNLOADED = 0x1 << 3;
		/** 有更新 */
		public static final int HAVE_UPDATES = 0x1 << 2;
		/** 暂停下载 */
		public static final int PAUSE_DOWNLOAD = 0x1 << 4;
		/** 等待下载 */
		public static final int WAITING_DOWNLOAD = 0x1 << 5;
		/** 下载中 */
		public static final int DOWNLOADING = 0x1 << 6;
		/** 下载失败 */
		public static final int DOWNLOAD_FAIL = 0x1 << 7;
	}

	/** 数据集是否已刷新成功 */
	private boolean isDatastoreRefreshed;
	/** 标记当前是否在检测数据 */
	private boolean isDataChecking;
	/** 是否是从联网检测数据 */
	private boolean isUpdateByNet;

	public boolean isUpdateByNet() {
		return isUpdateByNet;
	}

	public boolean isDataChecking() {
		return isDataChecking;
	}

	/**
	 * 
	 * isUpdateByNet不同且已经从NaviDataManager取出过数据 且正在下载
	 * 
	 */
	public boolean isOtherDownloading(boolean isUpdateByNet) {
		// True only when the request source differs from the one that loaded the store, the store
		// loaded successfully, and some item is downloading. For example, a local request while a
		// network-loaded list has an item downloading gives true.
		return (isUpdateByNet != this.isUpdateByNet && isDatastoreRefreshed && isDownloading()) ? true : false;
	}

	/**
	 * 
	 * 请求的来源一样且已经从NaviDataManager取出过数据，说明数据可复用
	 * 
	 */
	public boolean isDataLoaded(boolean isUpdateByNet) {
		// The loaded list can be reused only when the same source loaded it and the last check
		// succeeded; a failed check clears isDatastoreRefreshed and forces a new check.
		return (isUpdateByNet != this.isUpdateByNet || !isDatastoreRefreshed) ? false : true;
	}

	/**
	 * 
	 * @param isUpdateByNet
	 *            是否从网络更新数据
	 */
	public void registerListener(Context context, boolean isUpdateByNet, OnDataChangedListener Listener) {
		// Only one listener is kept; a new registration replaces the previous one.
		mOnDataChangedListener = Listener;
		initNaviDataManager(context);
		// When the list can be reused it is delivered at once to the new listener; otherwise it
		// arrives later through checkDataResult and the handler.
		if (isDataLoaded(isUpdateByNet)) {
			mOnDataChangedListener.onDataChanged(getAllData(), hasUpdate());
		} else {
			checkData(isUpdateByNet);
		}
	}

	/**
	 * 
	 * @param isUpdateByNet
	 *            是否从网络更新数据
	 */
	private void checkData(boolean isUpdateByNet) {
		// A call made while a check is running is ignored, even if it asks for the other source.
		// The flag is cleared only in checkDataResult or cleanup.
		if (!isDataChecking) {
			isDataChecking = true;
			// Recorded before the refresh so that isDataLoaded and checkDataResult compare against
			// the source of this check.
			this.isUpdateByNet = isUpdateByNet;
			// dataPath is joined directly to "other/", so it needs a trailing separator for this
			// path to point inside it.
			File jsonFile = new File(dataPath + "other/datastore_download.json");
			if (isUpdateByNet) {
				if (!jsonFile.exists()) {
					isNeedRefreshDataByNet = true;
				}
				// The network is used once until the flag is set again; later network checks read
				// the local json file instead.
				if (isNeedRefreshDataByNet) {
					isNeedRefreshDataByNet = false;
					// 联网刷新数据集
					mNaviDataManager.refreshDataStore();
				} else {
					// 从本地“datastore_download.json”刷新数据集
					mNaviDataManager.refreshDatastoreFromFile(jsonFile.getAbsolutePath());
				}
			} else {
				// 从本地“datastore_download.json”刷新数据集
				mNaviDataManager.refreshDatastoreFromFile(jsonFile.getAbsolutePath());
			}
		}
	}

	/**
	 * 本地数据集文件是否存在，不存在时联网刷新
	 * 
	 */
	private boolean hasDatastoreFile() {
		File jsonFile = new File(dataPath + "other/datastore_download.json");
		if (!jsonFile.exists()) {
			mNaviDataManager.refreshDataStore();
			return false;
		} else {
			return true;
		}
	}

	public void refreshDatastore() {
		// Makes the same source choice as checkData, but it neither sets isDataChecking nor
		// records isUpdateByNet.
		File jsonFile = new File(dataPath + "other/datastore_download.json");
		if (!jsonFile.exists()) {
			// 联网刷新数据集
			mNaviDataManager.refreshDataStore();
		} else {
			// 从本地“datastore_download.json”刷新数据集
			mNaviDataManager.refreshDatastoreFromFile(jsonFile.getAbsolutePath());
		}
	}

	/**
	 * 检查上一版本的临时文件是否存在
	 */
	public boolean checkTempLocalFile(String tempPath, int newver) {
		// Example: tempPath "7_abc.dat" with newver 8 checks dataPath + "dstmp/7_abc.dat". A path
		// with no underscore, or with more than one, gives false.
		boolean isExist = false;
		if (tempPath.contains("_")) {
			String[] tempArr = tempPath.split("_");
			if (tempArr.length == 2) {
				String ext = tempArr[1];
				String strPathDir = getDataManager().getDataPath() + "dstmp";
				String newPath = strPathDir + "/" + (newver - 1) + "_" + ext;
				File downFile = new File(newPath);
				isExist = downFile.exists();
			}
		}
		return isExist;
	}

	/**
	 * 检测成功后 要重新获取数据集，并通过onDataChanged()发消息
	 * 
	 * @param isSuccess
	 */
	private void checkDataResult(boolean isSuccess) {
		// Cleared first, so any checkData call from here on is accepted again.
		isDataChecking = false;
		if (isSuccess) {
			mDataManager.refreshData();
			// A success marks the store loaded and notifies only when both the cn.base and cn.cmr
			// entries are present; otherwise isDatastoreRefreshed keeps its old value and nothing
			// is posted.
			if (hasBaseData() && hasCmrData()) {
				isDatastoreRefreshed = true;
				refreshView();
			}
		} else {
			isDatastoreRefreshed = false;
			// A failed network check sets the network refresh flag again, so the next network
			// request goes to the network rather than to the local file.
			if (isUpdateByNet) {
				isNeedRefreshDataByNet = true;
			}
			if (mOnDataChangedListener != null) {
				mOnDataChangedListener.onDataCheckFailed();
			}
		}
	}

	public void unregisterListener() {
		mOnDataChangedListener = null;
	}

	private void refreshView() {
		if (mOnDataChangedListener != null) {
			// 延迟发送刷新消息
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 50);
		}
	}

	/**
	 * 更新下载进度
	 * 
	 * @param data
	 */
	private void refreshProgress(MData data) {
		if (mOnDataChangedListener != null) {
			// Progress messages are not merged; each one carries its own MData.
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created with no arguments, so it runs on the looper of the thread that built this singleton.
	 * Message 0 delivers the full list and message 1 delivers one item's progress.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mOnDataChangedListener != null) {
					// 因为发了延迟消息，防止Listener已经被回收
					mOnDataChangedListener.onDataChanged(getAllData(), hasUpdate());
				}
				break;

			case 1:
				if (mOnDataChangedListener != null) {
					mOnDataChangedListener.onProgressChanged((MData) msg.obj);
				}
				break;
			}
		}

	};

	/**
	 * 本地所有城市数据和功能数据
	 * 
	 * @return List<MData>
	 */
	private List<MData> getAllData() {
		return mDataManager.getDatas();
	}

	/**
	 * 城市数据和功能数据有一个需要更新，就为true
	 * 
	 * @return boolean
	 */
	private boolean hasUpdate() {
		// Tests canUpdate, while getUpdateMData filters on hasUpdate, so the two can disagree.
		for (MData data : getAllData()) {
			if (data.canUpdate()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有下载暂停的项
	 * 
	 * @return boolean
	 */
	private boolean hasPause() {
		for (MData data : getAllData()) {
			if (data.hasPause()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有正在下载的项
	 * 
	 * @return boolean
	 */
	private boolean isDownloading() {
		for (MData data : getAllData()) {
			if (data.isDownloading()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取需要更新的项
	 * 
	 * @return List<MData>
	 */
	protected List<MData> getUpdateMData() {
		List<MData> mDatas = new ArrayList<MData>();
		for (MData data : getAllData()) {
			if (data.hasUpdate()) {
				mDatas.add(data);
			}
		}
		return mDatas;
	}

	private boolean hasBaseData() {
		return mDataManager.getDataByDataId("cn.base") != null;
	}

	private boolean hasCmrData() {
		return mDataManager.getDataByDataId("cn.cmr") != null;
	}

	/** 当前位置所在城市的数据是否存在 */
	private boolean hasCurrData() {
		String dataId = getCurrDataId();
		// A null id, meaning the car position maps to no area, counts as present.
		if (dataId == null || mDataManager.getDataByDataId(dataId) != null) {
			return true;
		}
		return false;
	}

	protected MData getNeedUpdateBaseData() {
		MData mData = mDataManager.getDataByDataId("cn.base");
		return mData.canUpdate() ? mData : null;
	}

	protected MData getNeedUpdateCurrData() {
		// Returns null both when the position has no data id and when that entry needs no update.
		MData mData = null;
		String dataId = getCurrDataId();
		if (dataId != null) {
			mData = mDataManager.getDataByDataId(dataId);
			return mData.canUpdate() ? mData : null;
		}
		return mData;
	}

	protected MData getNeedUpdateCmr() {
		MData mData = mDataManager.getDataByDataId("cn.cmr");
		return mData.canUpdate() ? mData : null;
	}

	/**
	 * 根据车辆位置获取当前城市的数据id
	 * 
	 * @return String 无对应数据时为null
	 */
	private String getCurrDataId() {
		// WorldManager is initialised on demand before the position lookup.
		if (!WorldManager.getInstance().isInited()) {
			WorldManager.getInstance().init();
		}
		Point point=NaviManager.getNaviManager().getCarPoint();
		int id = WorldManager.getInstance().getPedIdByPosition(point);
		if (id < 0) {// 防止未刷出现异常
			return null;
		} else {
			// The file name is cut at the first ':' and then at the first '.', and slashes become
			// dots; for example "a/b.dat:x" becomes "a.b".
			return WorldManager.getInstance().getDataFileWithoutExt(id).split(":")[0].split("\\.")[0].replace("/", ".");
		}
	}

	protected MData getMDataById(String dataId) {
		return mDataManager.getDataByDataId(dataId);
	}

	/**
	 * 检测用户是否可以使用应用数据包消息
	 * 
	 * @param mData
	 * @return boolean
	 */
	protected boolean canApplyData(MData mData) {

		return true;
	}

	/**
	 * 根据MData获取数据状态
	 * 
	 * @param mData
	 * @return int
	 */
	protected int getDataStateByMData(MData mData) {
		return mDataManager.getDataStateByMData(mData, false);
	}

	/**
	 * 是否存在任意一个本地数据文件
	 * 
	 * @param mData
	 * @return boolean
	 */
	protected boolean isExitLocalData(MData mData) {
		// Returns true as soon as one item's file exists; an MData with no items gives false.
		for (MDataItem item : mData.getData()) {
			File mDownFile = new File(item.getFilePath());
			if (mDownFile.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 开始下载
	 * 
	 * @param mDatas
	 */
	public void startDownData(MData mDatas) {
		// Each single-item method wraps its argument in a one-element list and calls the list
		// version.
		List<MData> datas = new ArrayList<MData>();
		datas.add(mDatas);
		startDownData(datas);
	}

	/**
	 * 暂停下载
	 * 
	 * @param mDatas
	 */
	public void pauseDownData(MData mDatas) {
		List<MData> datas = new ArrayList<MData>();
		datas.add(mDatas);
		pauseDownData(datas);
	}

	/**
	 * 停止下载
	 * 
	 * @param mDatas
	 */
	public void stopDownData(MData mDatas) {
		List<MData> datas = new ArrayList<MData>();
		datas.add(mDatas);
		stopDownData(datas);
	}

	/**
	 * 删除数据方法。
	 * 
	 * @param mData
	 */
	public void deleteDownloadedData(MData mData) {
		List<MData> datas = new ArrayList<MData>();
		datas.add(mData);
		deleteDownloadedData(datas);
	}

	/**
	 * 开始下载
	 * 
	 * @param mDatas
	 */
	public void startDownData(List<MData> mDatas) {
		List<MData> datas = new ArrayList<MData>();
		// The list is copied, so later changes to the caller's list do not reach DownloadManager.
		// The codes used by these methods are 0 start, 1 pause, 2 stop, 3 start without check, 4
		// start without dialog and 5 delete.
		datas.addAll(mDatas);
		// 放到下载管理里执行
		DownloadManager.getDownloadManager().execute(0, datas);
	}

	/**
	 * 暂停下载
	 * 
	 * @param mDatas
	 */
	public void pauseDownData(List<MData> mDatas) {
		List<MData> datas = new ArrayList<MData>();
		datas.addAll(mDatas);
		DownloadManager.getDownloadManager().execute(1, datas);
	}

	/**
	 * 停止下载
	 * 
	 * @param mDatas
	 */
	public void stopDownData(List<MData> mDatas) {
		List<MData> datas = new ArrayList<MData>();
		datas.addAll(mDatas);
		DownloadManager.getDownloadManager().execute(2, datas);
	}

	/**
	 * 删除数据方法。
	 * 
	 * @param mDatas
	 */
	public void deleteDownloadedData(List<MData> mDatas) {
		List<MData> datas = new ArrayList<MData>();
		datas.addAll(mDatas);
		DownloadManager.getDownloadManager().execute(5, datas);
	}

	/**
	 * 开始下载，不做检查。
	 * 
	 * @param mDatas
	 */
	protected void startDownDataNoCheck(List<MData> mDatas) {
		List<MData> datas = new ArrayList<MData>();
		datas.addAll(mDatas);
		DownloadManager.getDownloadManager().execute(3, datas);
	}

	/**
	 * 开始下载，没dialog弹出。
	 * 
	 * @param mDatas
	 */
	protected void startDownDataNoDialog(List<MData> mDatas) {
		List<MData> datas = new ArrayList<MData>();
		datas.addAll(mDatas);
		DownloadManager.getDownloadManager().execute(4, datas);
	}

	/**
	 * 更新本地数据项的下载标记
	 * 
	 * @param mDataItem
	 * @param isDownloaded
	 */
	protected void updateDataDownloaded(MDataItem mDataItem, boolean isDownloaded) {
		// The item is found by temp path in MDataManager, so the argument may be a different
		// object; an unknown path is ignored.
		MDataItem item = mDataManager.getDataItemByTempPath(mDataItem.getTempPath());
		if (item != null)
			item.setDownloaded(isDownloaded);
	}

	/**
	 * 更新本地数据项状态
	 * 
	 * @param mData
	 * @param nowState
	 */
	protected void updateDataState(MData mData, int nowState) {
		// The entry is matched by data id; only a known entry is updated and triggers the merged
		// refresh.
		MData data = mDataManager.getDataByDataId(mData.getDataId());
		if (data != null) {
			data.setDataState(nowState);
			refreshView();
		}
	}

	/**
	 * 更新数据项的本地大小
	 * 
	 * @param mDataItem
	 * @param localSize
	 */
	protected void updateLocalSize(MDataItem mDataItem, long localSize) {
		MDataItem item = mDataManager.getDataItemByTempPath(mDataItem.getTempPath());
		MData data = mDataManager.getDataByTempPath(mDataItem.getTempPath());
		if (item != null && data != null) {
			item.setLocalSize(localSize);
			// 显示下载百分比。
			int percent = data.getPercent();
			String percentStr = item.getTempPath() + percent;
			long longTime = System.currentTimeMillis() - privPercentTime;
			// Progress is sent at 100, or when the percent is above 0, its key differs from the
			// last one sent, and more than 200 ms have passed. For example, 37% sent at time t and
			// 38% at t+150 ms is dropped; at t+250 ms it is sent.
			if (percent==100 || (percent > 0 && !percentStr.equals(privPercentStr) && longTime > 200)) {
				// 防刷新太频繁
				privPercentStr = percentStr;
				privPercentTime = System.currentTimeMillis();
				refreshProgress(data);
			}
		}
	}

	/**
	 * 根据数据状态获取数据项
	 * 
	 * @param dataState
	 * @return List<MData>
	 */
	private List<MData> getDataByDataState(int dataState) {
		List<MData> datas = new ArrayList<MData>();
		for (MData data : getAllData()) {
			// Keeps an entry when its state bits all lie inside the mask. For example, the mask
			// DOWNLOADING|PAUSE_DOWNLOAD (64|16) keeps states 64 and 16 but not 128, and a state
			// of 0 always passes.
			if ((data.getDataState() & dataState) == data.getDataState()) {
				datas.add(data);
			}
		}
		return datas;
	}

	private void initNaviDataManager(Context context) {
		// Runs once until cleanup; later calls keep the first context even if another one is
		// passed.
		if (mNaviDataManager == null) {
			this.context = context;
			this.dataPath = Commons.naviPath;
			this.mHandler = new Handler();
			this.mDataManager = MDataManager.getDataManager();

			mNaviDataManager = NaviDataManager.getInstance();
			// Exceptions are printed and swallowed; mNaviDataManager is already assigned, so later
			// calls skip this block.
			try {
				mNaviDataManager.init();
				mNaviDataManager.setDataFilter("cn.*");
				mNaviDataManager.registerListener(mListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放NaviDataManager
	 */
	public void cleanup() {
		if (mNaviDataManager != null) {
			if (mListener != null) {
				mNaviDataManager.unregisterListener(mListener);
			}
			if (mNaviDataManager.isInited()) {
				mNaviDataManager.cleanup();
			}

			mNaviDataManager = null;
			// Clears isDataChecking so that a check the released manager never finished does not
			// block the next one. isDatastoreRefreshed is kept, so a later registration from the
			// same source can still reuse the list.
			isDataChecking = false;
		}
	}

	private NaviDataManager.Listener mListener = new NaviDataManager.Listener() {

		@Override
		public void onNaviDataManagerEvent(int eventCode, Object eventData) {
			// Event 1 counts as a successful store refresh and 0 or 2 as a failure. Every event,
			// handled here or not, is then passed to the optional outer listener.
			switch (eventCode) {
			case 0:
			case 2:
				checkDataResult(false);
				break;

			case 1:
				checkDataResult(true);
				break;

			}
			if (mNaviDataManagerListener != null) {
				mNaviDataManagerListener.onNaviDataManagerEvent(eventCode, eventData);
			}
		}
	};

	protected void setNaviDataManagerListener(NaviDataManager.Listener l) {
		mNaviDataManagerListener = l;
	}
}
