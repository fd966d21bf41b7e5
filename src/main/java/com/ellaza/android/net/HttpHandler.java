/*
 * Callers configure a request through the setters, and execute then starts a named thread that
 * opens the connection, applies timeouts, method, headers and body, and reads the reply. Replies
 * with status 400 and up are read from the error stream, and the body is unpacked when it arrives
 * gzip-encoded. The outcome is posted once to the main looper. The volatile cancelled flag and
 * connection field let cancel act from another thread: the flag is checked on the main thread just
 * before the listener runs, and disconnecting the connection aborts a blocking read. The setters
 * belong before execute, because the worker thread reads the fields as they are when it reaches
 * them.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP request over HttpURLConnection, run on its own thread. The listener gets the status,
 * the status message and the body on the main thread; a request that fails before a reply gets
 * status 0 and the error's message. A cancelled request reports nothing.
 */
public class HttpHandler {

	public enum HttpRequestType {
		GET, POST
	}

	public enum CacheType {
		NOCACHE
	}

	public interface HttpHandlerListener {
		void onResponse(int status, String info, byte[] body);
	}

	/**
	 * Milliseconds: 15 s to connect and 30 s for each read; a timeout before the status is read
	 * ends in the catch with status 0.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private final String taskName;
	/**
	 * Bound to the main looper, so the listener runs on the UI thread whichever thread did the
	 * request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Kept in insertion order, and a repeated name replaces its earlier value; these are applied
	 * after Content-Type, so a Content-Type set here overrides setContentType.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String url;
	private HttpRequestType requestType = HttpRequestType.GET;
	private HttpHandlerListener listener;
	private boolean gzip;
	private String contentType;
	private byte[] postData;
	/**
	 * Volatile because cancel writes it on the caller's thread while the posted runnable reads it
	 * on the main thread.
	 */
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	/**
	 * The context is not kept.
	 */
	public HttpHandler(String taskName, Context context) {
		this.taskName = taskName;
	}

	public void setRequest(String url, HttpRequestType type) {
		this.url = url;
		this.requestType = type;
	}

	public void setHttpHandlerListener(HttpHandlerListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks for a gzip body and unpacks it.
	 */
	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	/**
	 * Replies are never cached, whatever the type.
	 */
	public void setCache(CacheType cacheType) {
	}

	/**
	 * Picks NOCACHE when useCache is false; either way the call goes on to setCache(CacheType).
	 */
	public void setCache(boolean useCache, CacheType cacheType) {
		setCache(useCache ? cacheType : CacheType.NOCACHE);
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/**
	 * Starts the request; it may be called from any thread.
	 */
	public void execute() {
		// Reset so that a handler cancelled earlier reports again on its next run.
		cancelled = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				request();
			}
		}, taskName).start();
	}

	/**
	 * The listener is not called after this; with mayInterrupt the connection is closed too.
	 */
	public void cancel(boolean mayInterrupt) {
		cancelled = true;
		// Copied to a local because the worker thread sets the field to null in its finally block.
		HttpURLConnection conn = connection;
		if (mayInterrupt && conn != null) {
			conn.disconnect();
		}
	}

	private void request() {
		int status = 0;
		String info = null;
		byte[] body = null;
		HttpURLConnection conn = null;
		try {
			// Any failure from here on lands in the catch, and status stays 0 unless
			// getResponseCode has already returned.
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Published so that cancel can disconnect this connection from another thread.
			connection = conn;
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(requestType == HttpRequestType.POST ? "POST" : "GET");
			if (gzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			// A POST without postData sends no body, and a GET ignores postData.
			if (requestType == HttpRequestType.POST && postData != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(postData);
				out.close();
			}
			status = conn.getResponseCode();
			info = conn.getResponseMessage();
			// For 4xx and 5xx replies HttpURLConnection throws from getInputStream, so the error
			// stream is read instead; that stream may be null, which leaves body null.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				// Goes by the reply's Content-Encoding rather than by the gzip flag, so a gzip
				// reply is unpacked even when gzip was not asked for.
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				}
				body = readAll(in);
			}
		} catch (Exception e) {
			// Keeps any status already read; for example, a disconnect during readAll reports the
			// real status, the exception text and a null body.
			info = e.toString();
		} finally {
			// Runs on both success and failure, so every connection is released and cancel never
			// finds a stale one.
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
		final int rStatus = status;
		final String rInfo = info;
		final byte[] rBody = body;
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// Cancellation is checked at delivery time on the main thread, so a cancel made at
				// any point before this runnable runs drops the reply.
				if (!cancelled && listener != null) {
					listener.onResponse(rStatus, rInfo, rBody);
				}
			}
		});
	}

	/**
	 * Reads to the end of the stream in 8 KB chunks and always closes the stream, even when a read
	 * throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
