/*
 * Wraps one engine data entity with its download items and a state taken from
 * DataManager.DataState. From these it derives byte totals, a progress percentage and the state
 * checks the list uses to pick actions. Sizes are always summed over the items on each call. The
 * state is only ever set from outside, through setDataState.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager.DataState;
import com.ellaza.tts.mapdal.NaviDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个离线数据包（城市数据、基础数据、摄像头数据）及其下载状态
 */
public class MData {
	private final NaviDataEntity entity;
	/**
	 * Filled once by copying the constructor list, so later changes to that list are not seen
	 * here; getData returns this live list.
	 */
	private final List<MDataItem> data = new ArrayList<MDataItem>();
	private int index;
	private int dataState = DataState.NO_DOWNLOAD;

	public MData(NaviDataEntity entity, List<MDataItem> items) {
		this.entity = entity;
		if (items != null) {
			data.addAll(items);
		}
	}

	public NaviDataEntity getEntity() {
		return entity;
	}

	public String getName() {
		return entity.name;
	}

	public String getDataId() {
		return entity.dataId;
	}

	public List<MDataItem> getData() {
		return data;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDataState() {
		return dataState;
	}

	public void setDataState(int dataState) {
		this.dataState = dataState;
	}

	/** 需要下载的总字节数 */
	public long getDataSize() {
		long size = 0;
		for (MDataItem item : data) {
			size += item.getSize();
		}
		if (size == 0) {
			// When the items report no sizes, the entity's downloadSize is used, or its size if
			// downloadSize is not positive.
			size = entity.downloadSize > 0 ? entity.downloadSize : entity.size;
		}
		return size;
	}

	/** 已下载的字节数 */
	public long getLocalSize() {
		long size = 0;
		for (MDataItem item : data) {
			size += item.getLocalSize();
		}
		return size;
	}

	/** 数据大小，以 M 显示 */
	public String getDataSizeM() {
		// Example: 1572864 bytes prints as 1.5M; the number is formatted with the default locale.
		return String.format("%.1fM", getDataSize() / 1024f / 1024f);
	}

	public int getPercent() {
		long total = getDataSize();
		if (total <= 0) {
			return 0;
		}
		// Example: 5242880 of 20971520 bytes gives 25. Results are cut to whole numbers and capped
		// at 100, and a total of 0 or less gives 0.
		return (int) Math.min(100, getLocalSize() * 100 / total);
	}

	/** 本地已有且有新版本（状态为有更新） */
	public boolean hasUpdate() {
		return dataState == DataState.HAVE_UPDATES;
	}

	/** 可以开始（或继续、重试）下载 */
	public boolean hasStart() {
		return dataState == DataState.NO_DOWNLOAD || dataState == DataState.HAVE_UPDATES
				|| dataState == DataState.DOWNLOADED || dataState == DataState.PAUSE_DOWNLOAD
				|| dataState == DataState.DOWNLOAD_FAIL;
	}

	/** 正在下载或等待下载，可以暂停 */
	public boolean hasContinue() {
		return dataState == DataState.DOWNLOADING || dataState == DataState.WAITING_DOWNLOAD;
	}

	public boolean hasPause() {
		return dataState == DataState.PAUSE_DOWNLOAD;
	}

	public boolean isDownloading() {
		return dataState == DataState.DOWNLOADING || dataState == DataState.WAITING_DOWNLOAD;
	}

	/** 数据集中此数据有新版本 */
	public boolean canUpdate() {
		// Reads the entity's flag directly, independent of dataState, unlike hasUpdate.
		return entity.hasUpdate;
	}
}
