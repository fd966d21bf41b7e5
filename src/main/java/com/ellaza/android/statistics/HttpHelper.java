/*
 * Sends a byte-array POST body and returns the response body decoded with charSet, or null on a
 * non-200 status, a missing entity or any exception. post builds a throwaway client and shuts it
 * down afterwards, while postWithSharedClient reuses a static client and, when done, either closes
 * the response stream or discards the client. Both paths add an "m_guid" cookie and an "mck"
 * header when a GUID can be resolved, prefixing any stored cookie string. Both write incoming
 * "cookie" headers back to preferences, and they share the static guid and prefs fields.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {

	/**
	 * Loaded lazily from PreferencesHelper by getCookieHeader or saveCookies, then reused for the
	 * life of the process.
	 */
	private static SharedPreferences prefs;

	public static String post(Context context, String urlStr, byte[] data,
			ProxyConfig2 proxy, String charSet) {
		String result = null;
		// A new client per call; its connection manager is shut down in finally, so nothing
		// persists between calls.
		HttpClient client = createClient();
		if (DebugLog.isEnabled()) {
			DebugLog.log("非Alive请求,新的连接" + client);
		}
		// The proxy is always reached over plain "http", whatever the scheme of urlStr.
		if (proxy != null) {
			HttpHost httpHost = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
			client.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, httpHost);
		}
		try {
			ByteArrayEntity entity = new ByteArrayEntity(data);
			HttpPost post = new HttpPost(urlStr);
			post.setEntity(entity);
			// The GUID is resolved once and cached in the static field, so later calls skip the
			// reflection lookup.
			if (TextUtils.isEmpty(guid)) {
				guid = getGuid(context);
			}
			if (!TextUtils.isEmpty(guid)) {
				// Example: if the client store holds a=1, oldCookie is "a=1;" and the header
				// becomes "a=1;;m_guid=" followed by the guid.
				String oldCookie = getCookieHeader(context, client);
				String cookie = "m_guid=" + guid;
				if (!TextUtils.isEmpty(oldCookie)) {
					cookie = oldCookie + ";" + cookie;
				}
				String mck = "m_guid=" + guid;
				post.setHeader("cookie", cookie);
				post.addHeader("mck", mck);
				if (DebugLog.isEnabled()) {
					DebugLog.log(" -->>设置http请求头部，cookie=" + cookie + ",mck="
							+ mck);
				}
			}
			HttpResponse response = client.execute(post);
			if (response == null) {
				return result;
			}
			if(DebugLog.isEnabled()){
				DebugLog.log("do post 的 response>>>"+response);
			}
			// A FORS value is parsed as an int and stored as TEC_STATE in "mob_preference". A
			// non-numeric value throws into the outer catch, which skips saveCookies and the body,
			// so null is returned.
			if (response.getFirstHeader("FORS") == null) {
				System.out.println("tecs = null");
			} else {
				String state = response.getFirstHeader("FORS").getValue();
				System.out.println("state" + state);
				int state_value = Integer.parseInt(state);
				SharedPreferences.Editor editor = context.getSharedPreferences(
						"mob_preference", Context.MODE_PRIVATE)
						.edit();
				editor.putInt("TEC_STATE", state_value);
				editor.commit();
			}
			// Cookies are saved before the status check, so non-200 responses also update the
			// stored cookie.
			saveCookies(context, response);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity result_entity = response.getEntity();
				if (result_entity != null) {
					try {
						result = EntityUtils.toString(result_entity,
								charSet);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(DebugLog.isEnabled()){
				DebugLog.log("请求中断"+e.getMessage());
			}
		}finally{
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Shared by postWithSharedClient across calls; null until first use or after a call discards
	 * it.
	 */
	private static HttpClient client;
	private static String guid;
	/**
	 * Cleared after the first failed reflection lookup so getGuid stops retrying.
	 */
	private static boolean guidLookupEnabled = true;

	public static String postWithSharedClient(Context context, String urlStr,
			byte[] data, ProxyConfig2 proxy, String charSet) {
		String result = null;
		if (client == null) {
			client = createClient();
			if (DebugLog.isEnabled()) {
				DebugLog.log("开启新的连接" + client);
			}
		} else {
			if (DebugLog.isEnabled()) {
				DebugLog.log("使用旧的连接" + client);
			}
		}

		// The proxy parameter stays on the shared client, so later calls that pass a null proxy
		// still use it.
		if (proxy != null) {
			HttpHost httpHost = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
			client.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, httpHost);
		}
		HttpResponse response = null;
		try {
			ByteArrayEntity entity = new ByteArrayEntity(data);
			HttpPost post = new HttpPost(urlStr);
			post.setEntity(entity);
			if (TextUtils.isEmpty(guid)) {
				guid = getGuid(context);
			}
			if (!TextUtils.isEmpty(guid)) {
				String oldCookie = getCookieHeader(context, client);
				String cookie = "m_guid=" + guid;
				if (!TextUtils.isEmpty(oldCookie)) {
					cookie = oldCookie + ";" + cookie;
				}
				String mck = "m_guid=" + guid;
				post.setHeader("cookie", cookie);
				post.addHeader("mck", mck);
				if (DebugLog.isEnabled()) {
					DebugLog.log(" -->>设置http请求头部，cookie=" + cookie + ",mck="
							+ mck);
				}
			}
			 response = client.execute(post);
			if (response == null) {
				return result;
			}
			saveCookies(context, response);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity result_entity = response.getEntity();
				if (result_entity != null) {
					try {
						result = EntityUtils.toString(result_entity, charSet);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(DebugLog.isEnabled()){
				DebugLog.log("请求中断"+e.getMessage());
			}
		}finally{
			// keep the shared client alive by only releasing the entity, or drop it entirely
			if (response != null && Config.releaseEnabled) {
				try {
					releaseEntity(response.getEntity());
				} catch (IOException e) {
					e.printStackTrace();
					if(DebugLog.isEnabled()){
						DebugLog.log("释放链结异常"+e.getMessage());
					}
				}
			} else {
				// Reached when no response was obtained or Config.releaseEnabled is off; the
				// client is shut down and cleared so the next call builds a new one.
				if (client != null) {
					if (client.getConnectionManager() != null) {
						client.getConnectionManager().shutdown();
					}
					client = null;
				}
			}
		}

		return result;
	}
	
	/**
	 * Sets 15000 ms connect and read timeouts, HTTP/1.1 and UTF-8 content, and maps http to port
	 * 80 and https to port 443 on a thread-safe connection manager. If that setup throws, it falls
	 * back to a default client with the same params.
	 */
	private static HttpClient createClient(){
		HttpClient client;
		HttpParams params = new BasicHttpParams();
		int timeout = 15000;
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(connectionManager, params);
		} catch (Exception e) {
			e.printStackTrace();
			client = new DefaultHttpClient(params);
		}
		return client;
	}
	// closing the content stream hands the connection back to the manager
	private static void releaseEntity(HttpEntity entity) throws IOException {
		// Only streaming entities hold a connection; repeatable entities need no closing.
		if (entity != null && entity.isStreaming()) {
			InputStream instream = entity.getContent();
			if (instream != null) {
				instream.close();
			}
		}
	}

	// looked up by reflection because the GUID library may be absent; after one failure it is not tried again
	private static String getGuid(Context context) {
		if (TextUtils.isEmpty(guid) && guidLookupEnabled) {
			try {
				// invoke receives the Class object as its target, which works only because the
				// receiver is ignored for a static method.
				Class<?> clazz = Class
						.forName("com.ellaza.android.guid.GUIDController");
				Method method = clazz.getDeclaredMethod("getRandomGUID",
						Context.class);
				guid = (String) method.invoke(clazz, context);
			} catch (Exception e) {
				guidLookupEnabled = false;
				e.printStackTrace();
			}
		}
		return guid;
	}

	/**
	 * Returns the stored "cookie" preference when it is non-empty. Otherwise it joins the client
	 * store's cookies as "name=value;" and skips pairs with an empty name or value, so an empty
	 * store gives "". The cast holds because both createClient branches return a
	 * DefaultHttpClient.
	 */
	private static String getCookieHeader(Context c, HttpClient client) {
		if (prefs == null && c != null) {
			prefs = PreferencesHelper.getPreferences(c);
		}
		
		String cookie = prefs.getString("cookie", null);
		
		if (TextUtils.isEmpty(cookie)) {
			List<Cookie> cookies = ((AbstractHttpClient) client)
					.getCookieStore().getCookies();
			StringBuffer sb = new StringBuffer();
			String name;
			String value;
			for (int i = 0; i < cookies.size(); i++) {
				Cookie entry = cookies.get(i);
				name = entry.getName();
				value = entry.getValue();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
					continue;
				}
				sb.append(name + "=");
				sb.append(value + ";");
			}
			return sb.toString();
		}
		return cookie;
	}

	/**
	 * Concatenates every "cookie" response header with no separator and overwrites the stored
	 * value. It returns false without touching preferences when no such header exists.
	 */
	private static boolean saveCookies(Context c, HttpResponse response) {
		boolean isSave = true;
		Header[] headers = response.getHeaders("cookie");
		if (headers == null || headers.length == 0) {
			isSave = false;
			return isSave;
		}
		StringBuilder newCookie = new StringBuilder();
		for (int i = 0; i < headers.length; i++) {
			newCookie.append(headers[i].getValue());
		}
		if (prefs == null) {
			prefs = PreferencesHelper.getPreferences(c);
		}
		prefs.edit().putString("cookie", newCookie.toString()).commit();
		return isSave;
	}

}
