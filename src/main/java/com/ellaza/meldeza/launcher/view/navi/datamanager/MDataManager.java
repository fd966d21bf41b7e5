/*
 * Keeps the list of offline-data packages built from the engine's NaviDataManager entities: one
 * MData per entity, with one MDataItem per download file. It works out each package's state from
 * the engine flags and the files on disk. refreshData must run once the engine's data set is
 * available, and again after the set changes; lookups by dataId or temp path read the current
 * list. All list access is synchronized on the singleton, and getDatas hands out a copy of the
 * list that holds the same MData objects.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager.DataState;
import com.ellaza.tts.mapdal.NaviDataEntity;
import com.ellaza.tts.mapdal.NaviDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 由引擎的数据集（NaviDataManager）生成的离线数据列表，保存每项的下载状态
 */
public class MDataManager {
	private static MDataManager instance;
	private final List<MData> mDatas = new ArrayList<MData>();

	public static synchronized MDataManager getDataManager() {
		if (instance == null) {
			instance = new MDataManager();
		}
		return instance;
	}

	/** 数据集刷新后重建列表；正在下载或等待的项保持原状态 */
	public synchronized void refreshData() {
		List<MData> old = new ArrayList<MData>(mDatas);
		mDatas.clear();
		NaviDataManager ndm = DataManager.getDataManager().getNaviDataManager();
		// Entities are read by index and null entries are skipped, so a package's index is its
		// position in mDatas, not the entity index.
		int num = ndm.getEntityNumber();
		for (int i = 0; i < num; i++) {
			NaviDataEntity entity = ndm.getEntityByIndex(i);
			if (entity == null) {
				continue;
			}
			List<MDataItem> items = new ArrayList<MDataItem>();
			if (entity.downloads != null) {
				for (NaviDataEntity.NaviDataDownload d : entity.downloads) {
					MDataItem item = new MDataItem(d, getFilePath(d.tempPath));
					File temp = new File(d.tempPath);
					// Progress is rebuilt from the temp file on disk. An item counts as downloaded
					// when its temp file is at least the expected size, and never when that size
					// is 0.
					item.setLocalSize(temp.exists() ? temp.length() : 0);
					item.setDownloaded(temp.exists() && d.size > 0 && temp.length() >= d.size);
					items.add(item);
				}
			}
			MData data = new MData(entity, items);
			data.setIndex(mDatas.size());
			MData prev = find(old, entity.dataId);
			if (prev != null) {
				// Copying the old state over and then recomputing with keepRunning keeps the
				// DOWNLOADING, WAITING_DOWNLOAD, DOWNLOAD_FAIL and PAUSE_DOWNLOAD states across a
				// refresh. Every other state is derived again from disk.
				data.setDataState(prev.getDataState());
			}
			data.setDataState(getDataStateByMData(data, prev != null));
			mDatas.add(data);
		}
	}

	/** 临时文件 <数据目录>/dstmp/<版本>_<名称> 应用后的位置：<数据目录>/<名称> */
	private String getFilePath(String tempPath) {
		// Example: the temp name 12_city_a.dat gives city_a.dat. Only the text up to the first
		// underscore is cut, and a name without an underscore is used whole. The result is
		// appended directly to the data path, so getDataPath must end with a separator.
		String name = new File(tempPath).getName();
		int pos = name.indexOf('_');
		if (pos >= 0) {
			name = name.substring(pos + 1);
		}
		return DataManager.getDataManager().getDataPath() + name;
	}

	public synchronized List<MData> getDatas() {
		return new ArrayList<MData>(mDatas);
	}

	public synchronized MData getDataByDataId(String dataId) {
		return find(mDatas, dataId);
	}

	private static MData find(List<MData> list, String dataId) {
		for (MData data : list) {
			if (data.getDataId().equals(dataId)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * 按引擎数据和本地临时文件判断状态；keepRunning 为 true 时，下载中、等待中和失败的状态保持不变
	 */
	public int getDataStateByMData(MData mData, boolean keepRunning) {
		int state = mData.getDataState();
		if (keepRunning && (state == DataState.DOWNLOADING || state == DataState.WAITING_DOWNLOAD
				|| state == DataState.DOWNLOAD_FAIL || state == DataState.PAUSE_DOWNLOAD)) {
			return state;
		}
		NaviDataEntity entity = mData.getEntity();
		// Both flags start false for a package with no items. Such a package is ALREADY_DOWNLOAD
		// or HAVE_UPDATES only if the engine reports local data, and NO_DOWNLOAD otherwise.
		boolean allDownloaded = !mData.getData().isEmpty();
		boolean allApplied = !mData.getData().isEmpty();
		boolean anyLocal = false;
		for (MDataItem item : mData.getData()) {
			// An item counts as applied when its target file exists. An applied item makes
			// allDownloaded false and never counts as partial.
			boolean applied = new File(item.getFilePath()).exists();
			allApplied &= applied;
			allDownloaded &= item.isDownloaded() && !applied;
			anyLocal |= item.getLocalSize() > 0 && !applied;
		}
		// Precedence runs as follows: engine local data or all targets present, then all temp
		// files complete, then any partial temp file. Example: two items, one temp file complete
		// and one half done, none applied, gives PAUSE_DOWNLOAD.
		if (entity.hasLocalData || allApplied) {
			return entity.hasUpdate ? DataState.HAVE_UPDATES : DataState.ALREADY_DOWNLOAD;
		}
		if (allDownloaded) {
			return DataState.DOWNLOADED;
		}
		if (anyLocal) {
			return DataState.PAUSE_DOWNLOAD;
		}
		return DataState.NO_DOWNLOAD;
	}

	/**
	 * Linear scan over every item of every package; the first match wins.
	 */
	public synchronized MDataItem getDataItemByTempPath(String tempPath) {
		for (MData data : mDatas) {
			for (MDataItem item : data.getData()) {
				if (item.getTempPath().equals(tempPath)) {
					return item;
				}
			}
		}
		return null;
	}

	public synchronized MData getDataByTempPath(String tempPath) {
		for (MData data : mDatas) {
			for (MDataItem item : data.getData()) {
				if (item.getTempPath().equals(tempPath)) {
					return data;
				}
			}
		}
		return null;
	}
}
