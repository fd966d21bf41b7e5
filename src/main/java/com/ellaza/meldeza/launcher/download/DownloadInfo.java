/*
 * Describes one download: where it comes from, where it is saved, how far it has got, and the
 * handler of its running transfer. DownloadManager fills it in, persists it through DbUtils, and
 * copies fileLength and progress in from each loading callback, so the stored row reflects the
 * last reported position.
 */
package com.ellaza.meldeza.launcher.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download, kept in the DownloadInfo table of "DB_AS.db" so that it can be resumed.
 */
public class DownloadInfo {

	/**
	 * Row key; saveBindingId writes the generated id back here, so it is 0 until the first save.
	 */
	private long id;

	/**
	 * transient keeps the live handler out of storage, so an entry loaded at startup has a null
	 * handler, and resumeDownload treats such an entry as not running.
	 */
	private transient HttpHandler<File> handler;

	private String downloadUrl;

	private String fileName;

	private String fileSavePath;

	private long progress;

	private long fileLength;

	private boolean autoResume;

	private boolean autoRename;

	public DownloadInfo() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}
}
