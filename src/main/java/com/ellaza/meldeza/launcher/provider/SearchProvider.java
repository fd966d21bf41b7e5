package com.ellaza.meldeza.launcher.provider;

import android.content.Context;
import android.net.Uri;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 应用服务器请求Provider
 * The app server's client: pages and managers hand it a URL or the data of a request, and get the
 * reply body as the result's reason and responseStr, with responseCode 0 on HTTP 200.
 */
public class SearchProvider extends Provider {

	/** search(url) and getCarBrand(url) */
	public static final int REQUEST_SEARCH = 2;
	public static final int REQUEST_CHECK_UPDATE = 3;
	public static final int REQUEST_CHECK_CAR_UPDATE = 4;
	public static final int REQUEST_REFRESH_TOKEN = 12;
	public static final int REQUEST_INSTALLED_APPS = 16;
	public static final int REQUEST_UPLOAD_WECHAT_CONTACT = 18;

	private static final String UPDATE_URL = "https://service.example/welink/update/check";
	private static final String CAR_UPDATE_URL = "https://service.example/welink/update/checkCar";
	private static final String REFRESH_TOKEN_URL = "https://userservice.example/ssoapi/user/refreshToken";
	private static final String APPS_URL = "https://appstore.example/welink/appstore/installed";
	private static final String WECHAT_CONTACT_URL = "https://group-service.example/welink/api-wxgroup/contact";

	private Context mContext;
	private OnProviderListener mListener;

	public SearchProvider(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void setOnProviderListener(OnProviderListener listener) {
		super.setOnProviderListener(listener);
		mListener = listener;
	}

	public MyHttpHandler search(String url) {
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_SEARCH, -1, url);
	}

	public MyHttpHandler getCarBrand(String url) {
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_SEARCH, -1, url);
	}

	public MyHttpHandler checkUpdate(String packageName, String versionNo, String type, String sdkVersion) {
		String url = Uri.parse(UPDATE_URL).buildUpon().appendQueryParameter("packageName", packageName)
				.appendQueryParameter("versionNo", versionNo).appendQueryParameter("type", type)
				.appendQueryParameter("sdk", sdkVersion).build().toString();
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_CHECK_UPDATE, -1, url);
	}

	public MyHttpHandler checkCarUpdate(String packageName, String versionNo, String osVersion, String ck) {
		String url = Uri.parse(CAR_UPDATE_URL).buildUpon().appendQueryParameter("packageName", packageName)
				.appendQueryParameter("versionNo", versionNo).appendQueryParameter("osVersion", osVersion)
				.appendQueryParameter("ck", ck).build().toString();
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_CHECK_CAR_UPDATE, -1, url);
	}

	public MyHttpHandler refershToken(String userId, String token) {
		String url = Uri.parse(REFRESH_TOKEN_URL).buildUpon().appendQueryParameter("userId", userId)
				.appendQueryParameter("token", token).build().toString();
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_REFRESH_TOKEN, -1, url);
	}

	/**
	 * Posts the installed apps as {"data":[{"p_name":..,"name":..}]}; the reply lists which of them
	 * the app store has ("data", "is_exist") and the black list ("blackData").
	 */
	public MyHttpHandler loadInstalApps(List<AppInfo> apps) {
		JSONObject body = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			if (apps != null) {
				for (AppInfo app : apps) {
					JSONObject item = new JSONObject();
					item.put("p_name", app.getPackageName());
					item.put("name", app.getName());
					array.put(item);
				}
			}
			body.put("data", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return post(REQUEST_INSTALLED_APPS, APPS_URL, body.toString());
	}

	/**
	 * Posts the user's WeChat contacts ("contacts") or the one deleted contact ("deleted").
	 */
	public MyHttpHandler upLoadWeChatContact(String userName, List<ContactInfo> contacts, ContactInfo deleted) {
		JSONObject body = new JSONObject();
		try {
			body.put("userName", userName);
			if (contacts != null) {
				JSONArray array = new JSONArray();
				for (ContactInfo contact : contacts) {
					array.put(contactJson(contact));
				}
				body.put("contacts", array);
			}
			if (deleted != null) {
				body.put("deleted", contactJson(deleted));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return post(REQUEST_UPLOAD_WECHAT_CONTACT, WECHAT_CONTACT_URL, body.toString());
	}

	private JSONObject contactJson(ContactInfo contact) throws Exception {
		JSONObject item = new JSONObject();
		item.put("userName", contact.getUserName());
		item.put("nickName", contact.getNickName());
		item.put("remarkName", contact.getRemarkName());
		return item;
	}

	/** A JSON POST whose reply reaches the listener the way getDataFromNet's replies do. */
	public MyHttpHandler post(final int requestCode, String url, String json) {
		MyHttpHandler handler = new MyHttpHandler(mContext);
		handler.setRequest(url, HttpHandler.HttpRequestType.POST);
		handler.setContentType("application/json; charset=utf-8");
		handler.setPostData(json);
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String info, byte[] data) {
				OnProviderListener listener = mListener;
				if (listener == null) {
					return;
				}
				if (responseCode == 200) {
					String body = data == null ? null : new String(data, java.nio.charset.StandardCharsets.UTF_8);
					listener.onProviderResponse(requestCode, 0,
							createResultParser().parseResult(requestCode, -1, body));
				} else {
					listener.onProviderResponse(requestCode, responseCode == 0 ? -1 : responseCode, null);
				}
			}
		});
		handler.execute();
		return handler;
	}

	@Override
	public ResultParser createResultParser() {
		return new SearchParser();
	}

	private class SearchParser extends ResultParser {

		@Override
		public ProviderResult parseResult(int requestCode, int urlId, String responseStr) {
			ProviderResult mPr = new ProviderResult();
			if (responseStr != null) {
				mPr.setReason(responseStr);
				mPr.setResponseStr(responseStr);
				mPr.setResponseCode(1);
				return mPr;
			}
			mPr.setResponseCode(0);
			return mPr;
		}

	}
}
