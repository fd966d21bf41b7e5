/*
 * Holds app icons in one process-wide LruCache keyed by package name. getInstance creates it
 * lazily with double-checked locking and sizes it by MainApplication.getMemoryCacheSize(); because
 * sizeOf is not overridden, that size counts entries.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.ellaza.meldeza.launcher.MainApplication;

public class SystemAppIconCache {
	private LruCache<String, Drawable> mMemoryCache;
	private static SystemAppIconCache lruCacheManager;
	private SystemAppIconCache (Context context){
		mMemoryCache = new LruCache<String, Drawable>(MainApplication.getInstance().getMemoryCacheSize());
	}
	public static SystemAppIconCache getInstance(Context context) {  // 利用单例获取缓存管理类
		if (lruCacheManager == null) {
			synchronized (SystemAppIconCache.class) {
				if (lruCacheManager == null)
					lruCacheManager = new SystemAppIconCache(context);
			}
		}
		return lruCacheManager;
	}

	/**
	 * 外部调用,添加缓存
	 *
	 * @param key       键
	 * @param drawable 内容
	 */
	public void addDrawableToMemoryCache(String key, Drawable drawable) {

		// An existing entry is kept rather than replaced, though the lookup still marks it as
		// recently used.
		if (getDrawableFromMemCache(key) == null) {
			mMemoryCache.put(key, drawable);
		}
	}

	/**
	 * 外部调用，获取缓存
	 * @param key 键
	 * @return 返回缓存对象
	 */
	public Drawable getDrawableFromMemCache(String key) {

		return mMemoryCache.get(key);
	}
	
}
