/*
 * Downloads the audio at a message's extra URL on a new thread named AudioCacheTask, stores the
 * bytes through CacheManager under that URL, then passes the same message to
 * PlatformManager.receive on the main thread. A failed, empty or unsaved download is logged and
 * the message is dropped.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.manager.CacheManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.wechat.http.HttpFetcher;

/**
 * 下载"{welink}-"链接消息的语音流（消息的extra为地址），缓存后作为语音消息交给PlatformManager
 */
public class AudioCacheTask {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AudioCacheTask(Context context) {
		mContext = context;
	}

	public void start(final WeMessageBean wMessage) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = wMessage.getExtra();
				byte[] bytes = HttpFetcher.getInstance(mContext).downloadBytes(url);
				// The save must succeed before the message is handed on, so the receiver can find
				// the cached audio by its URL.
				if (bytes == null || bytes.length == 0 || !CacheManager.save(url, bytes)) {
					AppUtils.writeTxtToFile("**********Wechat**********AudioCacheTask : download failed " + url);
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						PlatformManager.getInstance(mContext).receive(wMessage);
					}
				});
			}
		}, "AudioCacheTask").start();
	}
}
