/*
 * Stand-in for xUtils (com.lidroid.xutils, not served by any registry): one file download over
 * HttpURLConnection on its own thread, resumable with a Range request; the callbacks run on the
 * main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String url;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<File> callBack;
	private volatile boolean cancelled;
	private volatile State state = State.WAITING;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	public RequestCallBack<File> getRequestCallBack() {
		return callBack;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "xUtils-download").start();
	}

	private void download() {
		post(new Runnable() {
			@Override
			public void run() {
				state = State.STARTED;
				if (callBack != null) {
					callBack.onStart();
				}
			}
		});
		HttpURLConnection connection = null;
		try {
			File file = new File(target);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long existing = autoResume && file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			final int code = connection.getResponseCode();
			if (code == 416 && existing > 0) {
				// The file is already complete.
				finish(file, 200);
				return;
			}
			if (code != 200 && code != 206) {
				fail(new HttpException(code, "HTTP " + code), "HTTP " + code);
				return;
			}
			boolean append = code == 206 && existing > 0;
			long loaded = append ? existing : 0;
			long length = connection.getContentLengthLong();
			final long total = length < 0 ? -1 : length + loaded;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				int read;
				long lastReport = 0;
				while ((read = in.read(buffer)) != -1) {
					if (cancelled) {
						break;
					}
					out.write(buffer, 0, read);
					loaded += read;
					long now = System.currentTimeMillis();
					// Progress is reported at most every 300 ms whatever the callback asks; xUtils
					// paces it by the callback's rate, 1000 ms by default.
					if (now - lastReport >= 300) {
						lastReport = now;
						loading(total, loaded);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				post(new Runnable() {
					@Override
					public void run() {
						state = State.CANCELLED;
						if (callBack != null) {
							callBack.onCancelled();
						}
					}
				});
				return;
			}
			loading(total < 0 ? loaded : total, loaded);
			if (autoRename) {
				String disposition = connection.getHeaderField("Content-Disposition");
				int index = disposition == null ? -1 : disposition.indexOf("filename=");
				if (index >= 0) {
					String name = disposition.substring(index + 9).replace("\"", "").trim();
					File renamed = new File(file.getParentFile(), name);
					if (!name.isEmpty() && !renamed.exists() && file.renameTo(renamed)) {
						file = renamed;
					}
				}
			}
			finish(file, code);
		} catch (Exception e) {
			// A failed request is reported at once with no retry, unlike xUtils, which retries by
			// default.
			fail(new HttpException(e), e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void loading(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				state = State.LOADING;
				if (callBack != null) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	private void finish(final File file, final int code) {
		post(new Runnable() {
			@Override
			public void run() {
				state = State.SUCCESS;
				if (callBack != null) {
					callBack.onSuccess(new ResponseInfo<File>(file, code));
				}
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				state = State.FAILURE;
				if (callBack != null) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
