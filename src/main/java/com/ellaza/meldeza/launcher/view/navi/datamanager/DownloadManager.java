/*
 * Runs the offline-data download queue. execute turns a UI operation into queueing, pausing,
 * stopping or deleting. start puts packages on a FIFO queue and launches a single worker thread.
 * work then takes the packages one by one, downloads every item into its temp file with resumable
 * HTTP, and posts apply to the DataManager handler, which gives the package to the engine and
 * moves the temp files into place. The queue, the current package and the worker reference are
 * guarded by this object's monitor. The cancel flag is volatile, so the download loop can read it
 * without locking. Every state change goes through DataManager.updateDataState.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager.DataState;
import com.ellaza.tts.mapdal.NaviDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 离线数据下载：把每个数据项从其 url 下载（可续传）到临时文件，全部下载完后交给引擎的 NaviDataManager 应用。
 * 同一时间只下载一个数据，其余为等待状态。
 */
public class DownloadManager {
	private static DownloadManager instance;
	/** 手机网络时是否提示流量 */
	public boolean isShowMobileNetDialog = true;
	/** 已下载数据有更新时是否提示先更新 */
	public boolean isShowUpdateDialog = true;

	private final LinkedList<MData> mQueue = new LinkedList<MData>();
	private MData mCurrent;
	/**
	 * Set by remove when the running package is paused, stopped or deleted. download checks it
	 * after every buffer read, and work resets it when it takes the next package.
	 */
	private volatile boolean mCancelCurrent;
	/**
	 * Non-null while a worker thread runs. The worker clears it itself, under the lock, when the
	 * queue is empty, so start can tell whether it must launch a new thread.
	 */
	private Thread mWorker;

	public static synchronized DownloadManager getDownloadManager() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	private DataManager dm() {
		return DataManager.getDataManager();
	}

	/**
	 * @param op 0 开始，1 暂停，2 停止，3 开始（不检查），4 开始（不弹窗），5 删除
	 */
	public void execute(int op, List<MData> datas) {
		// A null or empty list is a no-op; the branches below read datas.get(0) or iterate the
		// list, so this check guards both.
		if (datas == null || datas.isEmpty()) {
			return;
		}
		switch (op) {
		case 0:
			// Op 0 checks in this order. With no network, an alert is shown for the first package
			// only. Next, if other packages have updates and none of the requested ones is an
			// update, the update list is offered instead. Last, on a non-Wi-Fi network the
			// mobile-data dialog is shown. Each of these checks returns without queueing anything.
			if (!isNetLinked()) {
				DataMessage.showAlert(datas.get(0), 0);
				return;
			}
			if (isShowUpdateDialog && !hasUpdateData(datas) && !dm().getUpdateMData().isEmpty()) {
				DataMessage.showDialog(dm().getUpdateMData(), 1);
				return;
			}
			if (isShowMobileNetDialog && !isWifi()) {
				DataMessage.showDialog(datas, 0);
				return;
			}
			start(datas);
			break;
		case 3:
			// Op 3 queues with no checks at all; op 4 keeps only the network check.
			start(datas);
			break;
		case 4:
			if (!isNetLinked()) {
				DataMessage.showAlert(datas.get(0), 0);
				return;
			}
			start(datas);
			break;
		case 1:
			for (MData data : datas) {
				// Pause only affects packages that were queued or running. The running one stops
				// at its next read and keeps its temp file for resuming.
				if (remove(data)) {
					dm().updateDataState(data, DataState.PAUSE_DOWNLOAD);
					DataMessage.showAlert(data, 2);
				}
			}
			break;
		case 2:
			for (MData data : datas) {
				if (remove(data)) {
					// Temp files are removed and item progress is reset before DataManager is
					// asked for the package's state, so partial data no longer counts.
					deleteTempFiles(data);
					dm().updateDataState(data, dm().getDataStateByMData(data));
				}
			}
			break;
		case 5:
			for (MData data : datas) {
				// Delete runs whether or not the package was queued. It removes temp files,
				// applied data files and, when the engine's NaviDataManager exists, the engine's
				// local data, then marks the package NO_DOWNLOAD.
				remove(data);
				deleteTempFiles(data);
				for (MDataItem item : data.getData()) {
					new File(item.getFilePath()).delete();
				}
				if (dm().getNaviDataManager() != null) {
					dm().getNaviDataManager().deleteLocalData(data.getEntity());
				}
				dm().updateDataState(data, DataState.NO_DOWNLOAD);
			}
			break;
		default:
			break;
		}
	}

	private boolean hasUpdateData(List<MData> datas) {
		for (MData data : datas) {
			if (data.hasUpdate()) {
				return true;
			}
		}
		return false;
	}

	private synchronized void start(List<MData> datas) {
		for (MData data : datas) {
			// Skips packages that are already running or queued, and those that hasStart rejects,
			// so repeated requests never queue duplicates.
			if (data == mCurrent || mQueue.contains(data) || !data.hasStart()) {
				continue;
			}
			if (data.getDataState() == DataState.PAUSE_DOWNLOAD) {
				DataMessage.showAlert(data, 3);
			}
			mQueue.add(data);
			dm().updateDataState(data, DataState.WAITING_DOWNLOAD);
		}
		// Only one worker exists at a time; a running worker picks the new packages off the queue
		// itself.
		if (mWorker == null && !mQueue.isEmpty()) {
			mWorker = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "navi-data-download");
			mWorker.start();
		}
	}

	/** 从队列或当前下载中移除；移除了返回 true */
	private synchronized boolean remove(MData data) {
		// A queued package is simply dropped. The running one cannot be interrupted here, so the
		// flag asks the worker to stop.
		if (mQueue.remove(data)) {
			return true;
		}
		if (data == mCurrent) {
			mCancelCurrent = true;
			return true;
		}
		return false;
	}

	private void work() {
		while (true) {
			MData data;
			// Polling, setting mCurrent and clearing the flag happen under one lock, so remove
			// always sees a consistent current package. An empty queue ends the thread and clears
			// mWorker in the same critical section, so a concurrent start either queues before the
			// poll or launches a new worker.
			synchronized (this) {
				data = mQueue.poll();
				mCurrent = data;
				mCancelCurrent = false;
				if (data == null) {
					mWorker = null;
					return;
				}
			}
			dm().updateDataState(data, DataState.DOWNLOADING);
			boolean ok = true;
			try {
				// Iterates over a copy of the item list; the first item that returns false,
				// meaning it was cancelled, stops the whole package.
				for (MDataItem item : new ArrayList<MDataItem>(data.getData())) {
					if (!download(item)) {
						ok = false;
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
				DataMessage.showAlert(data, 9);
			}
			synchronized (this) {
				mCurrent = null;
				// A cancelled package keeps the state its pause, stop or delete caller already
				// set, so no failure state overwrites it.
				if (mCancelCurrent) {
					continue;
				}
			}
			if (!ok) {
				dm().updateDataState(data, DataState.DOWNLOAD_FAIL);
				continue;
			}
			// the engine's data calls run on the main thread only
			final MData done = data;
			// apply runs later on the handler's thread, while this worker goes straight on to the
			// next package.
			dm().getHandler().post(new Runnable() {
				@Override
				public void run() {
					apply(done);
				}
			});
		}
	}

	/** 下载一项到其临时文件，已有部分从断点续传；被暂停/停止时返回 false */
	private boolean download(MDataItem item) throws IOException {
		File temp = new File(item.getTempPath());
		// The existing temp-file length is the resume offset. A file already at least the expected
		// size counts as complete without any request. An expected size of 0 always leads to a
		// request.
		long have = temp.exists() ? temp.length() : 0;
		if (item.getSize() > 0 && have >= item.getSize()) {
			dm().updateLocalSize(item, have);
			dm().updateDataDownloaded(item, true);
			return true;
		}
		if (temp.getParentFile() != null) {
			temp.getParentFile().mkdirs();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (have > 0) {
			// Example: with 3000000 bytes already on disk, the request carries Range:
			// bytes=3000000- and only the rest is transferred.
			conn.setRequestProperty("Range", "bytes=" + have + "-");
		}
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + item.getUrl());
		}
		// Appends only when the server answered 206 to a range request. A 200 means the whole file
		// is sent again, so the temp file is rewritten from byte zero.
		boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
		if (!append) {
			have = 0;
		}
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(temp, append);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				// Checked before each write; returning here still runs the finally block, which
				// closes the streams and keeps the bytes written so far.
				if (mCancelCurrent) {
					return false;
				}
				out.write(buf, 0, len);
				have += len;
				dm().updateLocalSize(item, have);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		dm().updateLocalSize(item, have);
		dm().updateDataDownloaded(item, true);
		return true;
	}

	/** 下载完成后交给引擎应用，临时文件移到数据目录 */
	private void apply(MData data) {
		NaviDataManager ndm = dm().getNaviDataManager();
		// Applying fails when there is no NaviDataManager, when DataManager.canApplyData rejects
		// the package, or when the engine's applyData returns false. The package then stays
		// DOWNLOADED, with its temp files kept.
		if (ndm == null || !dm().canApplyData(data) || !ndm.applyData(data.getEntity())) {
			DataMessage.showAlert(data, 4);
			dm().updateDataState(data, DataState.DOWNLOADED);
			return;
		}
		for (MDataItem item : data.getData()) {
			File temp = new File(item.getTempPath());
			File target = new File(item.getFilePath());
			if (temp.exists()) {
				if (target.getParentFile() != null) {
					target.getParentFile().mkdirs();
				}
				// Any old target file is deleted first so renameTo can take its place; items
				// without a temp file are skipped.
				target.delete();
				temp.renameTo(target);
			}
		}
		dm().updateDataState(data, DataState.ALREADY_DOWNLOAD);
	}

	private void deleteTempFiles(MData data) {
		for (MDataItem item : data.getData()) {
			new File(item.getTempPath()).delete();
			// Resets each item's progress and downloaded flag through DataManager so they match
			// the deleted files.
			dm().updateLocalSize(item, 0);
			dm().updateDataDownloaded(item, false);
		}
	}

	private NetworkInfo activeNetwork() {
		Context context = dm().getContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private boolean isNetLinked() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	private boolean isWifi() {
		NetworkInfo info = activeNetwork();
		// Any connected network type other than mobile counts as Wi-Fi here, so the mobile-data
		// dialog appears only on a mobile connection; with no active network this returns false.
		return info != null && info.getType() != ConnectivityManager.TYPE_MOBILE;
	}
}
