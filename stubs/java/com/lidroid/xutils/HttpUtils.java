/*
 * Stand-in for xUtils (com.lidroid.xutils, not served by any registry): starts file downloads.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callback);
		// A new thread per download, unlike xUtils's shared thread pool.
		handler.start();
		return handler;
	}
}
