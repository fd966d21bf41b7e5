/*
 * Fetches images on a pool of three threads shared by every instance and keeps them in a
 * process-wide cache, so one view reuses bitmaps another has fetched. mUrl records the latest
 * request. A finished download is posted back to the main thread, which drops it if the view has
 * since been given another address.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 圆形网络头像：setImageUrl 后在后台下载，下载好时仍是这个地址才显示；下载前和失败时显示默认图。
 */
public class CircularImageV2 extends CircularImage {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
	/**
	 * Sized in bytes through getByteCount: a 200×200 ARGB_8888 bitmap takes 160,000 bytes, so
	 * about 26 such images fit in 4 MiB before the least recently used are evicted.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private int mDefaultResId;
	private String mUrl;

	public CircularImageV2(Context context) {
		super(context);
	}

	public CircularImageV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResId(int resId) {
		mDefaultResId = resId;
	}

	public void setImageUrl(final String url) {
		mUrl = url;
		if (TextUtils.isEmpty(url)) {
			showDefault();
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		// The default shows while the download runs and replaces any image from a previous
		// address.
		showDefault();
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// On a failed or undecodable download nothing is posted, so the default image
				// stays.
				if (bitmap == null) {
					return;
				}
				CACHE.put(url, bitmap);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(mUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void showDefault() {
		if (mDefaultResId != 0) {
			setImageResource(mDefaultResId);
		}
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
