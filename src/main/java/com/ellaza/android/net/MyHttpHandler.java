/*
 * Adapter that maps an older request API onto HttpHandler. It turns an integer request type into
 * POST or GET. Headers go through setHeader and string post data is sent as bytes. Cache setup
 * keeps only the cache type.
 */
package com.ellaza.android.net;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class MyHttpHandler extends HttpHandler {

	/**
	 * Listener whose onResponse discards every response code, URL and body.
	 */
	public static class EmptyHttpHandlerListener implements HttpHandlerListener {
		@Override
		public void onResponse(int responseCode, String url, byte[] data) {
		}
	}

	public MyHttpHandler(Context context) {
		this(context, false);
	}

	public MyHttpHandler(Context context, boolean needWapParams) {
		super("MapbarNaviTask", context);		
		setUserAgent("MapbarNavi 1.0");
	}
	
	public void setRequest(String url, int type) {
		// For example, type 1 gives POST, and 0 or any other value gives GET.
		super.setRequest(url, type == 1 ? HttpRequestType.POST : HttpRequestType.GET);
	}
	
	public void setUserAgent(String userAgent) {
	}
	
	@Override
	public void setCache(boolean useCache, CacheType cacheType) {
		// Only cacheType is passed on; the useCache flag has no effect here.
		super.setCache(cacheType);
	}
	
	public void setReadForOutset(boolean isReadForOutset) {
	}
	
	public void setReaadLen(int len) {
	}
	
	public void setFileOutputStream(FileOutputStream fos) {
	}
	
	public void addHeader(String name, String value) {
		super.setHeader(name, value);
	}
	
	@Override
	public void setContentType(String contentType) {
		super.setContentType(contentType);
	}
	
	public void setPostData(String data) {
		// The string is encoded with the platform default charset.
		super.setPostData(data.getBytes());
	}
	
	public void addPostFile(String inputName, File file) {
		
	}
	
	public void addPostMultiPartStr(String inputName, String value) {
		
	}

	
}
