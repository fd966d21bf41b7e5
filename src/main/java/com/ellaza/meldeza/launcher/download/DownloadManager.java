/*
 * Keeps an in-memory list of downloads in step with the DownloadInfo table. The constructor loads
 * saved entries, addNewDownload saves and appends, and removeDownload drops an entry from both.
 * Transfers begin only in start, which replaces the entry's handler and routes events through
 * ManagerCallBack; that callback writes the entry back before forwarding each event.
 * resumeDownload and stopDownload inspect the handler's state to decide what to do.
 * DownloadService creates the single instance through the package-private constructor.
 */
package com.ellaza.meldeza.launcher.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ellaza.meldeza.launcher.manager.InitManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of downloads, stored in "DB_AS.db" (InitManager.initVersion) so that an update download
 * survives a restart; progress is saved as it arrives.
 */
public class DownloadManager {

	private final List<DownloadInfo> downloadInfoList;

	private final DbUtils db;

	DownloadManager(Context appContext) {
		// Prefers the DbUtils that InitManager opens, initialising it first if needed, and opens
		// DB_AS.db directly only if that still leaves none.
		if (InitManager.dbUtils == null) {
			InitManager.getInstance(appContext).initVersion();
		}
		db = InitManager.dbUtils != null ? InitManager.dbUtils : DbUtils.create(appContext, "DB_AS.db");
		List<DownloadInfo> stored;
		try {
			stored = db.findAll(DownloadInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
			stored = null;
		}
		downloadInfoList = stored != null ? stored : new ArrayList<DownloadInfo>();
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/**
	 * Records a download without starting it; resumeDownload starts it.
	 */
	public DownloadInfo addNewDownload(DownloadInfo downloadInfo, String url, String fileName, String target,
			boolean autoResume, boolean autoRename) throws DbException {
		downloadInfo.setDownloadUrl(url);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileSavePath(target);
		// Saves before adding to the list, so a failing save throws and leaves the list unchanged;
		// the generated id written back lets later update and delete calls find the row.
		db.saveBindingId(downloadInfo);
		downloadInfoList.add(downloadInfo);
		return downloadInfo;
	}

	/**
	 * Records a download and starts it.
	 */
	public void addNewDownload(DownloadInfo downloadInfo, String url, String fileName, String target,
			boolean autoResume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
		addNewDownload(downloadInfo, url, fileName, target, autoResume, autoRename);
		start(downloadInfo, callback);
	}

	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// Returns without restarting while a transfer is in progress: the handler exists, is not
		// cancelled, and has neither failed nor succeeded. A null handler, as on loaded entries,
		// falls through to a fresh start.
		if (handler != null && !handler.isCancelled()
				&& handler.getState() != HttpHandler.State.FAILURE
				&& handler.getState() != HttpHandler.State.SUCCESS) {
			return;
		}
		start(downloadInfo, callback);
		db.update(downloadInfo);
	}

	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		db.update(downloadInfo);
	}

	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		// Taking the entry out of the list makes ManagerCallBack.save skip it, so a late event
		// from the cancelled transfer does not update the deleted row.
		downloadInfoList.remove(downloadInfo);
		db.delete(downloadInfo);
	}

	public void stopAllDownload() throws DbException {
		// Stops entries in order; a DbException from one update ends the loop, and later entries
		// keep running.
		for (DownloadInfo downloadInfo : downloadInfoList) {
			stopDownload(downloadInfo);
		}
	}

	private void start(DownloadInfo downloadInfo, RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpUtils().download(downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
				new ManagerCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
	}

	/** Saves the progress, then hands each event on to the caller's callback. */
	private class ManagerCallBack extends RequestCallBack<File> {

		private final DownloadInfo downloadInfo;
		private final RequestCallBack<File> baseCallBack;

		ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		private void save() {
			try {
				// Only entries still in the list are written; a database error is logged and the
				// event is still forwarded.
				if (downloadInfoList.contains(downloadInfo)) {
					db.update(downloadInfo);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onStart() {
			save();
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onCancelled() {
			save();
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Stored before forwarding, so the caller's onLoading sees current numbers; for
			// example total 2000000 and current 500000 are saved as fileLength 2000000 and
			// progress 500000.
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			save();
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// With autoRename the file may end up under another name, so the actual absolute path
			// replaces the recorded one.
			if (responseInfo.result != null) {
				downloadInfo.setFileSavePath(responseInfo.result.getAbsolutePath());
			}
			save();
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			save();
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}
	}
}
