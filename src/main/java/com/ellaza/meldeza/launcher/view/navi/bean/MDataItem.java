/*
 * Holds one download file of a package. The URL, temp path and expected size come from the
 * engine's download record, the final file path is passed in by the caller, and the local size and
 * downloaded flag change while downloading.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import com.ellaza.tts.mapdal.NaviDataEntity.NaviDataDownload;

/**
 * 一个数据包中的一个下载文件
 */
public class MDataItem {
	private final String url;
	private final String tempPath;
	private final String filePath;
	/**
	 * Expected byte count from the engine; the size checks only treat an item as complete when
	 * this is above 0.
	 */
	private final long size;
	private long localSize;
	private boolean downloaded;

	public MDataItem(NaviDataDownload download, String filePath) {
		this.url = download.url;
		this.tempPath = download.tempPath;
		this.size = download.size;
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	/** 下载中的临时文件 */
	public String getTempPath() {
		return tempPath;
	}

	/** 应用后的本地数据文件 */
	public String getFilePath() {
		return filePath;
	}

	public long getSize() {
		return size;
	}

	public long getLocalSize() {
		return localSize;
	}

	public void setLocalSize(long localSize) {
		this.localSize = localSize;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
