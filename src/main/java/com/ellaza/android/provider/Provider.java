/*
 * Builds one MyHttpHandler per request, turns its callback into an OnProviderListener call, and
 * leaves the parsing of the body to the ResultParser that each subclass supplies.
 */
package com.ellaza.android.provider;

import android.content.Context;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;

import java.nio.charset.StandardCharsets;

/**
 * Base of the data providers: sends a request and hands the parsed reply to the listener. The
 * listener gets responseCode 0 and the parsed result on HTTP 200, else a non-zero code (the HTTP
 * status, or -1 when no reply came) and null. The code the parsers store in the result is theirs.
 */
public abstract class Provider {
	private Context context;
	private OnProviderListener listener;

	public Provider(Context context) {
		this.context = context;
	}

	public void setOnProviderListener(OnProviderListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns the running handler, which a caller may keep in order to cancel the request;
	 * requestCode and urlId are captured for the callback and the parser.
	 */
	public MyHttpHandler getDataFromNet(HttpHandler.HttpRequestType type, final int requestCode,
			final int urlId, String url) {
		MyHttpHandler handler = new MyHttpHandler(context);
		handler.setRequest(url, type);
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int status, String info, byte[] body) {
				// The listener is read when the reply arrives, not when the request starts, so
				// changing or clearing it in between redirects or drops the reply.
				OnProviderListener l = listener;
				if (l == null) {
					return;
				}
				if (status == 200) {
					// Decoded as UTF-8 whatever charset the reply declares; a null body gives the
					// parser null text.
					String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
					// A new parser comes from createResultParser for every reply.
					l.onProviderResponse(requestCode, 0,
							createResultParser().parseResult(requestCode, urlId, text));
				} else {
					// Status 0 means no HTTP reply arrived and is mapped to -1, so a failure is
					// never reported as 0; a 404, for example, is passed on as 404.
					l.onProviderResponse(requestCode, status == 0 ? -1 : status, null);
				}
			}
		});
		handler.execute();
		return handler;
	}

	public abstract ResultParser createResultParser();
}
