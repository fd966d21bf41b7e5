/*
 * Callback interface for changes to the offline-data list along with its update flag, for
 * per-package progress, and for a failed data check.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.meldeza.launcher.view.navi.bean.MData;

import java.util.List;

/**
 * 离线数据列表、下载进度和检测失败的回调
 */
public interface OnDataChangedListener {
	void onDataChanged(List<MData> datas, boolean hasUpdate);

	void onProgressChanged(MData data);

	void onDataCheckFailed();
}
