/*
 * Shows network images in ImageViews through two cache layers: an in-memory LruCache keyed by url
 * and target size, and files from FileCache. setDrawableCache tries memory, then disk, and falls
 * back to setDrawable. setDrawable shows the placeholder, records the url as the view's pending
 * one and fetches it with MyHttpHandler. A successful response is decoded, scaled, saved to disk
 * and memory, and shown only if the view still waits for that url.
 */
package com.ellaza.android.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.FileCache;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from the net into ImageViews, kept in memory and in FileCache's directory. The
 * view shows defRes until the image arrives; a view that was given another url meanwhile keeps
 * that one.
 */
public class ImageCache {
	private final Context context;
	/**
	 * Budget is an eighth of the maximum heap in bytes, measured by each bitmap's byte count; a
	 * 256 MB heap allows 32 MB of bitmaps.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The url each view waits for. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	public ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * Shows the cached image of url, fetching it only when neither memory nor disk holds it.
	 */
	public void setDrawableCache(String url, ImageView view, int defRes, int width, int height) {
		String key = key(url, width, height);
		Bitmap bitmap = memory.get(key);
		if (bitmap == null) {
			File file = cacheFile(url);
			if (file != null && file.exists()) {
				bitmap = decode(BitmapFactory.decodeFile(file.getPath()), width, height);
				if (bitmap != null) {
					memory.put(key, bitmap);
				}
			}
		}
		if (bitmap != null) {
			// Clearing the pending url stops an earlier fetch for this view from later replacing
			// the image shown here.
			pending.remove(view);
			view.setImageBitmap(bitmap);
		} else {
			setDrawable(url, view, defRes, width, height);
		}
	}

	/**
	 * Fetches url again, shows it and refreshes the cache.
	 */
	public void setDrawable(final String url, final ImageView view, int defRes, final int width,
			final int height) {
		view.setImageResource(defRes);
		// The weak map lets a discarded view be collected while its request is still running.
		pending.put(view, url);
		MyHttpHandler handler = new MyHttpHandler(context);
		handler.setRequest(url, HttpHandler.HttpRequestType.GET);
		handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int status, String info, byte[] body) {
				// A failed or empty response leaves the placeholder and the pending entry in
				// place.
				if (status != 200 || body == null) {
					return;
				}
				Bitmap bitmap = decode(BitmapFactory.decodeByteArray(body, 0, body.length), width,
						height);
				if (bitmap == null) {
					return;
				}
				// Only bytes that decode to a bitmap are written to the file cache.
				FileCache.save(context, url, body);
				memory.put(key(url, width, height), bitmap);
				if (url.equals(pending.get(view))) {
					pending.remove(view);
					view.setImageBitmap(bitmap);
				}
			}
		});
		handler.execute();
	}

	/**
	 * Drops the images held in memory.
	 */
	public void recycle() {
		memory.evictAll();
	}

	/**
	 * Each target size gets its own entry, e.g. url#100x80, so one url can be cached at several
	 * sizes.
	 */
	private static String key(String url, int width, int height) {
		return url + "#" + width + "x" + height;
	}

	/**
	 * Any failure looking up the cache file counts as a cache miss.
	 */
	private File cacheFile(String url) {
		try {
			return FileCache.getCacheFile(context, url);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Scales to exactly width by height, ignoring aspect ratio; a non-positive width or height
	 * keeps the decoded size.
	 */
	private static Bitmap decode(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
