/*
 * Singleton through which every web WeChat call passes. Public methods pick an ApiEndpoints
 * template, optionally build a JSON body starting from the BaseRequest credentials, and pass both
 * to submit together with the wanted result form (text, JSON or raw bytes). submit records the
 * current generation before queuing; deliver drops the result if cancel has advanced the
 * generation since then. execute is where each response's cookies are merged and saved. Most
 * public methods return null, so results arrive only through the callback.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.meldeza.android.welink.wechat.api.ApiEndpoints;
import com.meldeza.android.welink.wechat.api.GroupUtil;
import com.meldeza.android.welink.wechat.api.WeChatJsonParser;
import com.meldeza.android.welink.wechat.api.WechatLogger;
import com.meldeza.android.welink.wechat.model.BaseRequest;
import com.meldeza.android.welink.wechat.model.MemberBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网页微信HTTP客户端：请求在后台线程执行，结果在主线程回调。
 * Cookie保存在内存的CookieStore中，并以SerializableHttpCookie形式写入"WeLinkWeChatCookie"，
 * 下次启动时恢复。接口地址取自ApiEndpoints的模板，{uuid}、{skey}等占位符由会话数据填入。
 */
public final class HttpFetcher {
	private static final String PREFS = "WeLinkWeChatCookie";
	private static final String KEY_COOKIES = "WeChatHttpCookies";
	/**
	 * Timeout in milliseconds, applied both to connecting and to each read.
	 */
	private static final int TIMEOUT = 30000;
	private static HttpFetcher instance;

	private final Context context;
	/**
	 * Accepts cookies from any host. The null store argument makes CookieManager create its own
	 * in-memory store, which restoreCookies fills and saveCookies snapshots.
	 */
	private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	/**
	 * The cached pool starts a thread for each concurrent request, so a long poll does not hold up
	 * other calls.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** cancel()时加一，之前发出的请求结果被丢弃 */
	private final AtomicInteger generation = new AtomicInteger();
	/**
	 * Future of the latest login status poll, guarded by this object's lock so abortLoginPoll can
	 * interrupt it.
	 */
	private Future<?> loginPoll;

	public static synchronized HttpFetcher getInstance(Context context) {
		if (instance == null) {
			// The application context is kept when available, so the singleton does not hold an
			// Activity alive.
			instance = new HttpFetcher(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	private HttpFetcher(Context context) {
		this.context = context;
		// Cookies saved by an earlier run are loaded before any request, so hasCookie can report a
		// resumable session at startup.
		restoreCookies();
	}

	public boolean hasCookie() {
		return !cookieManager.getCookieStore().getCookies().isEmpty();
	}

	public String getUuid(Context context, boolean reset, HttpCallback callback) {
		// A reset drops both the in-memory and the persisted cookies before the login URL is
		// fetched.
		if (reset) {
			clearCookies();
		}
		return submitText(fill(ApiEndpoints.getInstance().getLoginUrl()), null, callback);
	}

	public byte[] loadQrCodeImage(HttpCallback callback, String url) {
		submit(url, null, callback, RESULT_BYTES);
		return null;
	}

	public String loadUriToken(HttpCallback callback, boolean scanned) {
		// {tip} is 1 before the QR code is scanned and 0 afterwards; fill supplies the other
		// placeholders.
		String url = fill(ApiEndpoints.getInstance().getCheckUrl()).replace("{tip}", scanned ? "0" : "1");
		synchronized (this) {
			loginPoll = submit(url, null, callback, RESULT_TEXT);
		}
		return null;
	}

	public synchronized void abortLoginPoll() {
		if (loginPoll != null) {
			// cancel(true) interrupts the worker thread; if the interrupt surfaces as an
			// exception, run returns without calling back.
			loginPoll.cancel(true);
			loginPoll = null;
		}
	}

	public String getCookie(HttpCallback callback) {
		// The redirect URI is requested as is, without fill; execute stores the cookies its
		// response sets.
		return submitText(WeChatVerifyData.redirectUri, null, callback);
	}

	public JSONObject initWechat(HttpCallback callback) {
		submit(fill(ApiEndpoints.getInstance().getUserInfoUrl()), baseBody(), callback, RESULT_JSON);
		return null;
	}

	public void statusNotify(HttpCallback callback) {
		try {
			// Starts from the BaseRequest wrapper and adds Code 3 with the logged-in user as both
			// sender and receiver; before a user is known, both are empty strings.
			JSONObject body = new JSONObject(baseBody());
			String userName = WeChatVerifyData.user != null ? WeChatVerifyData.user.getUserName() : "";
			body.put("Code", 3);
			body.put("FromUserName", userName);
			body.put("ToUserName", userName);
			body.put("ClientMsgId", System.currentTimeMillis());
			submit(fill(ApiEndpoints.getInstance().getDeviceStateUrl()), body.toString(), callback, RESULT_JSON);
		} catch (Exception e) {
			// JSON errors reach the callback on the main thread, the same way a network failure
			// does.
			fail(callback, e);
		}
	}

	public JSONObject getContacts(HttpCallback callback) {
		submit(fill(ApiEndpoints.getInstance().getDeviceMsgUrl()), null, callback, RESULT_JSON);
		return null;
	}

	/**
	 * 第page页（从1开始，每页50个）群名的群详情
	 */
	public JSONObject getGroupContact(HttpCallback callback, int page, String names) {
		List<String> list = new ArrayList<String>();
		String[] parts = names.split(",");
		// Pages are 1-based with 50 names each. With 120 names, page 2 takes indexes 50 to 99 and
		// page 3 takes 100 to 119. A page past the end yields an empty list, which is still sent.
		for (int i = (page - 1) * 50; i < Math.min(parts.length, page * 50); i++) {
			list.add(parts[i]);
		}
		batchContact(callback, list, "");
		return null;
	}

	public void getGroupMember(HttpCallback callback, int page, List<MemberBean> members, String chatroomId) {
		List<String> list = new ArrayList<String>();
		for (int i = (page - 1) * 50; i < Math.min(members.size(), page * 50); i++) {
			list.add(members.get(i).getUserName());
		}
		batchContact(callback, list, chatroomId);
	}

	public JSONObject refreshGroup(HttpCallback callback, String group) {
		List<String> list = new ArrayList<String>();
		list.add(group);
		batchContact(callback, list, "");
		return null;
	}

	/**
	 * Shared batch lookup. The body is BaseRequest plus Count and a List of
	 * UserName/EncryChatRoomId pairs, and a null chatroom id is sent as an empty string.
	 */
	private void batchContact(HttpCallback callback, List<String> userNames, String chatroomId) {
		try {
			JSONObject body = new JSONObject(baseBody());
			JSONArray array = new JSONArray();
			for (String name : userNames) {
				JSONObject item = new JSONObject();
				item.put("UserName", name);
				item.put("EncryChatRoomId", chatroomId == null ? "" : chatroomId);
				array.put(item);
			}
			body.put("Count", array.length());
			body.put("List", array);
			submit(fill(ApiEndpoints.getInstance().getRefreshUrl()), body.toString(), callback, RESULT_JSON);
		} catch (Exception e) {
			fail(callback, e);
		}
	}

	/**
	 * 长轮询，结果为 window.synccheck={retcode:"0",selector:"2"}，其他内容按失败处理
	 */
	public String syncCheck(final HttpCallback callback) {
		submitText(fill(ApiEndpoints.getInstance().getDeviceListUrl()), null, new HttpCallback() {
			@Override
			public void onSuccess(Object data) {
				// Only the presence of the text retcode is checked; the caller parses the retcode
				// and selector values itself.
				if (data != null && data.toString().contains("retcode")) {
					callback.onSuccess(data);
				} else {
					callback.onFail(new IOException("synccheck: " + data));
				}
			}

			@Override
			public void onFail(Exception exception) {
				callback.onFail(exception);
			}
		});
		return null;
	}

	public JSONObject updateSyncKey(HttpCallback callback) {
		try {
			JSONObject body = new JSONObject(baseBody());
			// Without a stored sync key, the request goes out with no SyncKey field.
			if (WeChatVerifyData.syncKey != null) {
				body.put("SyncKey", WeChatJsonParser.buildSyncKeyJson(WeChatVerifyData.syncKey));
			}
			// rr is the bitwise complement of the Unix time in seconds; for example, 1000 gives
			// -1001.
			body.put("rr", ~(System.currentTimeMillis() / 1000));
			submit(fill(ApiEndpoints.getInstance().getUserHeadUrl()), body.toString(), callback, RESULT_JSON);
		} catch (Exception e) {
			fail(callback, e);
		}
		return null;
	}

	public JSONObject sendMsg(String url, String body, HttpCallback callback) {
		submit(fill(url), body, callback, RESULT_JSON);
		return null;
	}

	public byte[] loadVoice(HttpCallback callback, String url) {
		submit(fill(url), null, callback, RESULT_BYTES);
		return null;
	}

	public byte[] loadImage(String url, HttpCallback callback) {
		// Unlike loadVoice, the URL is used as given, with no placeholder filling.
		submit(url, null, callback, RESULT_BYTES);
		return null;
	}

	/**
	 * 同步下载，失败返回null
	 */
	public byte[] downloadBytes(String url) {
		try {
			// Runs on the calling thread and skips both the generation check and the main-thread
			// handoff, so Android forbids calling it from the main thread.
			return execute(url, null);
		} catch (Exception e) {
			if (WechatLogger.isEnabled()) {
				WechatLogger.log("downloadBytes fail = " + e);
			}
			return null;
		}
	}

	public void logout(final HttpCallback callback) {
		submit(fill(ApiEndpoints.getServerUrl() + ApiEndpoints.getPathPrefix()), baseBody(), new HttpCallback() {
			@Override
			public void onSuccess(Object data) {
				// Cookies are cleared only after a successful response and before the caller is
				// told; a failed logout keeps them.
				clearCookies();
				callback.onSuccess(data);
			}

			@Override
			public void onFail(Exception exception) {
				callback.onFail(exception);
			}
		}, RESULT_TEXT);
	}

	/**
	 * 丢弃所有未完成请求的结果
	 */
	public void cancel() {
		// Results already posted to the handler are dropped as well, because deliver compares
		// generations when the posted runnable runs, not when it is queued.
		generation.incrementAndGet();
	}

	// ---------------------------------------------------------------------------------------

	private static final int RESULT_TEXT = 0;
	private static final int RESULT_JSON = 1;
	private static final int RESULT_BYTES = 2;

	private String submitText(String url, String body, HttpCallback callback) {
		submit(url, body, callback, RESULT_TEXT);
		return null;
	}

	private Future<?> submit(final String url, final String body, final HttpCallback callback, final int resultType) {
		// Captured at submit time, so a request queued before cancel is discarded even if it only
		// starts running afterwards.
		final int requestGeneration = generation.get();
		return executor.submit(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					byte[] data = execute(url, body);
					if (resultType == RESULT_BYTES) {
						result = data;
					} else if (resultType == RESULT_JSON) {
						// Responses are decoded as UTF-8; a body that is not a JSON object throws
						// here and is delivered as a failure.
						result = new JSONObject(new String(data, "UTF-8"));
					} else {
						result = new String(data, "UTF-8");
					}
				} catch (final Exception e) {
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					deliver(requestGeneration, callback, null, e);
					return;
				}
				deliver(requestGeneration, callback, result, null);
			}
		});
	}

	private void deliver(final int requestGeneration, final HttpCallback callback, final Object result, final Exception error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null callback is allowed and simply receives nothing.
				if (requestGeneration != generation.get() || callback == null) {
					return;
				}
				if (error != null) {
					callback.onFail(error);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	private void fail(final HttpCallback callback, final Exception e) {
		// Uses the current generation, so an error raised before submission is delivered unless
		// cancel runs before the handler does.
		deliver(generation.get(), callback, null, e);
	}

	/**
	 * GET（body为null）或POST JSON，带上并保存Cookie；只接受HTTP 200
	 */
	private byte[] execute(String url, String body) throws IOException {
		if (TextUtils.isEmpty(url)) {
			throw new IOException("empty url");
		}
		URI uri = URI.create(url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Redirects are not followed, so a 3xx response reaches the status check below and
			// throws, but its cookies are stored first.
			connection.setInstanceFollowRedirects(false);
			for (Map.Entry<String, List<String>> entry : cookieManager.get(uri, new java.util.HashMap<String, List<String>>()).entrySet()) {
				for (String value : entry.getValue()) {
					connection.addRequestProperty(entry.getKey(), value);
				}
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// Cookies are merged and saved for every response before the status check, so even a
			// failed request can update the session.
			cookieManager.put(uri, connection.getHeaderFields());
			saveCookies();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Wraps uin, sid, skey and device id under a BaseRequest key; if building fails, the body
	 * falls back to an empty JSON object and the request is still sent.
	 */
	private String baseBody() {
		try {
			BaseRequest baseRequest = new BaseRequest();
			baseRequest.setUin(WeChatVerifyData.wxuin);
			baseRequest.setSid(WeChatVerifyData.wxsid);
			baseRequest.setSkey(WeChatVerifyData.skey);
			baseRequest.setDeviceId(WeChatVerifyData.deviceId);
			JSONObject body = new JSONObject();
			body.put("BaseRequest", WeChatJsonParser.buildBaseRequestJson(baseRequest));
			return body.toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	/**
	 * 用会话数据填写地址模板中的占位符
	 */
	private static String fill(String template) {
		if (template == null) {
			return "";
		}
		// {synckey} is filled with the result of GroupUtil.formatMemberLocations on the sync key,
		// or with an empty string when there is none.
		String syncKey = WeChatVerifyData.syncKey == null ? "" : GroupUtil.formatMemberLocations(WeChatVerifyData.syncKey);
		// The @ in skey is percent-encoded as %40; the other values are inserted as is, and {time}
		// becomes the current time in milliseconds.
		return template.replace("{uuid}", WeChatVerifyData.uuid)
				.replace("{skey}", WeChatVerifyData.skey.replace("@", "%40"))
				.replace("{sid}", WeChatVerifyData.wxsid)
				.replace("{uin}", WeChatVerifyData.wxuin)
				.replace("{pass_ticket}", WeChatVerifyData.passTicket)
				.replace("{deviceid}", WeChatVerifyData.deviceId)
				.replace("{synckey}", syncKey)
				.replace("{time}", String.valueOf(System.currentTimeMillis()));
	}

	private synchronized void saveCookies() {
		try {
			// HttpCookie is not Serializable, so each cookie is wrapped before Java serialization;
			// the bytes are Base64-encoded without line breaks so they fit in a string preference.
			ArrayList<SerializableHttpCookie> list = new ArrayList<SerializableHttpCookie>();
			for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
				list.add(new SerializableHttpCookie(cookie));
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			out.close();
			prefs().edit().putString(KEY_COOKIES, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (IOException e) {
			if (WechatLogger.isEnabled()) {
				WechatLogger.log("saveCookies fail = " + e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreCookies() {
		String saved = prefs().getString(KEY_COOKIES, "");
		if (TextUtils.isEmpty(saved)) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
			List<SerializableHttpCookie> list = (List<SerializableHttpCookie>) in.readObject();
			in.close();
			for (SerializableHttpCookie cookie : list) {
				HttpCookie httpCookie = cookie.getCookie();
				URI uri = TextUtils.isEmpty(httpCookie.getDomain()) ? null : URI.create("https://" + httpCookie.getDomain().replaceFirst("^\\.", ""));
				cookieManager.getCookieStore().add(uri, httpCookie);
			}
		} catch (Exception e) {
			// Unreadable saved data is deleted so later starts do not retry it; cookies added
			// before the failure stay in memory.
			prefs().edit().remove(KEY_COOKIES).apply();
		}
	}

	private synchronized void clearCookies() {
		cookieManager.getCookieStore().removeAll();
		prefs().edit().remove(KEY_COOKIES).apply();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
