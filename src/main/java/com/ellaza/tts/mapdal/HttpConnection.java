/*
 * Wraps one outgoing HTTP or HTTPS request on HttpURLConnection or HttpsURLConnection, and
 * mIsHttps, set by connect, picks which of the two fields every later call uses. A caller runs
 * connect to open the connection for a URL, then sendRequest to set the method, timeouts and
 * headers and to connect. For POST or PUT it then calls write one or more times and endWrite, then
 * read repeatedly until it gets an empty array, then getResponseHeader and finally disconnect.
 * Failures come back as false, -1 or null and are logged, except a bad URL scheme or a missing
 * NativeEnv context, which throw RuntimeException.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

final class HttpConnection {
	/**
	 * Used for both the connect timeout and the read timeout, and each is counted separately.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;	/* 默认超时时间为10秒 */
	private static final String TAG = "[HttpConnection]";
	private final Context mContext = NativeEnv.getContext();
	/**
	 * Set by sendRequest only for POST and PUT; write refuses to send anything while it is false.
	 */
	private boolean mIsWritable;
	private HttpURLConnection mHttpConnection;
	private HttpsURLConnection mHttpsConnection;
	/**
	 * Cache of the formatted response header; connect clears it so each new connection builds it
	 * again in getResponseHeader.
	 */
	private String mRawResponseHeader;
	private BufferedOutputStream mBufferedOutputStream;
	private BufferedInputStream mBufferedInputStream;
	private String mUrl;
	private boolean mIsHttps;
	
	/**
	 * Construction fails with RuntimeException when NativeEnv has no context, so NativeEnv must be
	 * set up before any instance is made.
	 */
	HttpConnection() {
		if (null == mContext) {
			throw new RuntimeException("NativeEnv is not initialized!");
		}
		mHttpConnection = null;
		mRawResponseHeader = null;
		mBufferedOutputStream = null;
		mBufferedInputStream = null;
		mUrl = null;
		mIsHttps = false;
	}
	
	/*
	 * 创建到指定URL的连接
	 */
	private boolean connect(final String url_string) {
		// Returns true only when openConnection succeeded; opening does not send anything, which
		// happens in sendRequest.
		boolean succ = false;
		mUrl = url_string;
		Logger.d(TAG, "[connect] URL: " + mUrl);
		// The https test must come before the http test because every https URL also starts with
		// http, and the match is case-sensitive.
		if (url_string.startsWith("https")) {
			try {
				mHttpsConnection = (HttpsURLConnection) (new URL(url_string).openConnection());
				mIsHttps = true;
				succ = true;
			} catch (MalformedURLException e) {
				Logger.d(TAG, "Faile to create connection!");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Logger.e(TAG, "Failed to create connection!");
				e.printStackTrace();
			}
		} else if (url_string.startsWith("http")) {
			try {
				mHttpConnection = (HttpURLConnection) (new URL(url_string).openConnection());
				mIsHttps = false;
				succ = true;
			} catch (MalformedURLException e) {
				Logger.e(TAG, "Failed to create connection!");
				e.printStackTrace();
			} catch (IOException e) {
				Logger.e(TAG, "Failed to create connection!");
				e.printStackTrace();
			} catch (Exception e) {
				Logger.e(TAG, "Failed to create connection!");
				e.printStackTrace();
			}
		} else {
			final String u = url_string.toLowerCase(Locale.getDefault());
			if (u.startsWith("http") || u.startsWith("https")) {
				throw new RuntimeException("`http` and `https` must be lower case!");
			} else {
				throw new RuntimeException("Unknown protocol, must be HTTP/HTTPS");
			}
		}
        // Runs on failure too, dropping a header cached from an earlier connection.
        mRawResponseHeader = null;
        return succ;
	}
	
	/*
	 * 发送http请求
	 */
	private boolean sendHttpRequest(final String method, final String headers) {
		boolean succ = false;
		if (null != mHttpConnection) {
			try {
				// setRequestMethod throws ProtocolException for a method name it does not support,
				// which lands in the catch below and makes the call return false.
				mHttpConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
				mHttpConnection.setDoInput(true);
				// Only POST and PUT get an output stream; any other method leaves mIsWritable
				// false, so a later write returns -1.
				if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
					mHttpConnection.setDoOutput(true);
					mIsWritable = true;
				} else {
					mHttpConnection.setDoOutput(false);
					mIsWritable = false;
				}
				mHttpConnection.setUseCaches(false);
				mHttpConnection.setConnectTimeout(DEFAULT_TIMEOUT);
				mHttpConnection.setReadTimeout(DEFAULT_TIMEOUT);
				if (null != headers && !TextUtils.isEmpty(headers)) {
					// Headers arrive as one string of "Name:Value" lines separated by CRLF, and
					// each line is split at its first colon only. "Content-Type: text/plain" gives
					// name "Content-Type" and value " text/plain", leading space kept, while a
					// line with no colon is logged and skipped.
					final String[] header_line = headers.split("\r\n");
					for (final String line : header_line) {
						String[] l = line.split(":", 2);
						if (2 == l.length) {
							mHttpConnection.setRequestProperty(l[0], l[1]);
						} else {
							Logger.w(TAG, "[sendHttpRequest] Illegal header sections!" + line);
						}
						Logger.i(TAG, "[sendHttpRequest] Header line -> " + line);
					}
				}
				// Every property must be set before this call, since HttpURLConnection rejects
				// request property changes after connecting; a POST or PUT body follows later
				// through write.
				mHttpConnection.connect();
				succ = true;
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Reached when connect failed or was never called, or after disconnect.
			Logger.e(TAG, "[sendHttpRequest] Connection is null! Connect firstly!");
		}
		return succ;
	}
	/*
	 * 发送https请求
	 */
	private boolean sendHttpsRequest(final String method, final String headers) {
		// Same steps as sendHttpRequest applied to the HTTPS connection, so a change to one needs
		// the same change in the other.
		boolean succ = false;
		if (null != mHttpsConnection) {
			try {
				mHttpsConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
				mHttpsConnection.setDoInput(true);
				if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
					mHttpsConnection.setDoOutput(true);
					mIsWritable = true;
				} else {
					mHttpsConnection.setDoOutput(false);
					mIsWritable = false;
				}
				mHttpsConnection.setUseCaches(false);
				mHttpsConnection.setConnectTimeout(DEFAULT_TIMEOUT);
				mHttpsConnection.setReadTimeout(DEFAULT_TIMEOUT);
				if (null != headers && !TextUtils.isEmpty(headers)) {
					final String[] header_line = headers.split("\r\n");
					for (final String line : header_line) {
						String[] l = line.split(":", 2);
						if (2 == l.length) {
							mHttpsConnection.setRequestProperty(l[0], l[1]);
						} else {
							Logger.w(TAG, "[setHttpsRequest] Illegal header sections!" + line);
						}
						Logger.i(TAG, "[setHttpsRequest] Header line -> " + line);
					}
				}
				mHttpsConnection.connect();
				succ = true;
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.e(TAG, "[sendHttpsRequest] Connection is null! Connect firstly!");
		}
		return succ;
	}
	/*
	 * 发送请求
	 */
	private boolean sendRequest(final String method, final String headers) {
		// Dispatches on mIsHttps from the last connect; a false return means the request was never
		// started.
		return mIsHttps ? sendHttpsRequest(method, headers) : sendHttpRequest(method, headers);
	}
	
	private int write(final byte[] data) {
		// Returns data.length on success and -1 when the method has no body or the stream cannot
		// be opened. The output stream is opened on the first call and reused, so a body can be
		// sent in several pieces before endWrite.
		int ret = -1;
		if (!mIsWritable) {
			Logger.e(TAG, "[write] HTTP(or HTTPS) Connection is not writable!");
		} else {
			Logger.d(TAG, "[write] URL: " + mUrl);
			try {
				if (null == mBufferedOutputStream) {
					if (mIsHttps) {
						if (null != mHttpsConnection) {
							mBufferedOutputStream = new BufferedOutputStream(mHttpsConnection.getOutputStream());
						} else {
							Logger.e(TAG, "[write] HTTPS Connection is null! Connect firstly!");
						}
					} else {
						if (null != mHttpConnection) {
							mBufferedOutputStream = new BufferedOutputStream(mHttpConnection.getOutputStream());
						} else {
							Logger.e(TAG, "[write] HTTP Connection is null! Connect firstly!");
						}
					}
				}
				// Bytes may stay in the buffer until it fills or endWrite flushes it.
				mBufferedOutputStream.write(data);
				ret = data.length;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	private boolean endWrite() {
		// Needed before read whenever a body was written, because bytes still held in the
		// BufferedOutputStream would otherwise never reach the connection. Returns false when
		// nothing was written.
		boolean succ = false;
		if (null != mBufferedOutputStream) {
			Logger.d(TAG, "[endWrite] URL: " + mUrl);
			try {
				mBufferedOutputStream.flush();
				mBufferedOutputStream.close();
				succ = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Logger.e(TAG, "[writeEnd] OutputStream is null! Connect firstly!");
		}
		return succ;
	}
	
	private byte[] read(final int max_data_len) {
		// Returns at most max_data_len bytes per call, an empty array once the stream ends, and
		// null on error. The first call opens the response stream and later calls reuse it.
		byte[] data = null;
		Logger.d(TAG, "[read] URL: " + mUrl);
		try {
			if (null == mBufferedInputStream) {
				if (mIsHttps) {
					if (null != mHttpsConnection) {
						mBufferedInputStream = new BufferedInputStream(mHttpsConnection.getInputStream());
					} else {
						Logger.e(TAG, "[read] HTTPS Connection is null! Connect firstly!");
					}
				} else {
					if (null != mHttpConnection) {
						mBufferedInputStream = new BufferedInputStream(mHttpConnection.getInputStream());
					} else {
						Logger.e(TAG, "[read] HTTP Connection is null! Connect firstly!");
					}
				}
			}
			final byte[] tmp = new byte[max_data_len];
			// One read can return fewer bytes than the body holds, so a caller must keep calling
			// until it gets the empty array.
			final int size = mBufferedInputStream.read(tmp);
			// Example with max_data_len 4096: 100 bytes read gives a new 100-byte copy, a full
			// 4096 read returns tmp itself, and -1 at end of stream gives an empty array and
			// closes the stream.
			if (size <= 0) {
				data = new byte[0];
				mBufferedInputStream.close();
			} else if (size < max_data_len) {
				data = new byte[size];
				System.arraycopy(tmp, 0, data, 0, size);
			} else {
				data = tmp;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	private void disconnect() {
		// Drops the active connection, both streams and the URL so the object can take a new
		// connect; mIsHttps and the cached header keep their values until that next connect.
		if (mIsHttps) {
			if (null != mHttpsConnection) {
				Logger.d(TAG, "[disconnect] URL: " + mUrl);
				mHttpsConnection.disconnect();
				mHttpsConnection = null;
			} else {
				Logger.e(TAG, "[disconnect] HTTPS Connection is null!");
			}
		} else {
			if (null != mHttpConnection) {
				Logger.d(TAG, "[disconnect] URL: " + mUrl);
				mHttpConnection.disconnect();
				mHttpConnection = null;
			} else {
				Logger.e(TAG, "[disconnect] HTTP Connection is null!");
			}
		}
		mBufferedInputStream   = null;
		mBufferedOutputStream  = null;
		mUrl                   = null;
	}
	
	private String getResponseHeader() {
		// Builds and caches the header as CRLF-ended lines: the status line plus one Name:Value
		// line per header name. getHeaderField(name) yields a single value, so a repeated header
		// adds only one line. Returns null when there is no connection or building failed.
		if (mIsHttps) {
			if (null != mHttpsConnection) {
				Logger.d(TAG, "[getResponseHeader] URL: " + mUrl);
				if (null == mRawResponseHeader) {
					try {
						// Reading the header fields makes the connection fetch the response if it
						// has not already.
						final Set<String> fields = mHttpsConnection.getHeaderFields().keySet();
						final StringBuilder sb = new StringBuilder();
						for (final String key : fields) {
							/* key为null的字段是状态行 */
							if (null == key) {
								sb.append(mHttpsConnection.getHeaderField(key)).append("\r\n");
							} else {
								sb.append(key).append(":").append(mHttpsConnection.getHeaderField(key)).append("\r\n");
							}
						}
						mRawResponseHeader = sb.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Logger.e(TAG, "[getResponseHeader] HTTPS Connection is null!");
			}
		} else {
			if (null != mHttpConnection) {
				Logger.d(TAG, "[getResponseHeader] URL: " + mUrl);
				if (null == mRawResponseHeader && null != mHttpConnection.getHeaderFields()) {
					try {
						final Set<String> fields = mHttpConnection.getHeaderFields().keySet();
						final StringBuilder sb = new StringBuilder();
						boolean has_field = false;
						for (final String key : fields) {
							/* key为null的字段是状态行 */
							if (null == key) {
								sb.append(mHttpConnection.getHeaderField(key)).append("\r\n");
								has_field = true;
							} else {
								sb.append(key).append(":").append(mHttpConnection.getHeaderField(key)).append("\r\n");
							}
						}
						// When no null-key entry was found, the status line is taken from
						// getHeaderField(0) and placed first through insert(0).
						if (has_field) {
							mRawResponseHeader = sb.toString();
						} else {
							String status_line = mHttpConnection.getHeaderField(0);
							if (null != status_line) {
								sb.insert(0, status_line + "\r\n");
								mRawResponseHeader = sb.toString();
							} else {
								try {
									sb.insert(0, "HTTP/1.1 " + mHttpConnection.getResponseCode() + " " + mHttpConnection.getResponseMessage() + "\r\n)");
								} catch (IOException e) {
									/* 取不到响应码时，以404作为错误返回给client */
									sb.insert(0, "HTTP/1.1 404 Not Found\r\n");
									mRawResponseHeader = sb.toString();
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Logger.e(TAG, "[getResponseHeader] HTTP Connection is null!");
			}
		}
		return mRawResponseHeader;
	}
}
