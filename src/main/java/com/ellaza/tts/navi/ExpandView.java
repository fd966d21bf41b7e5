package com.ellaza.tts.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.tts.mapdal.Logger;

import java.lang.ref.WeakReference;

/**
 * 功 能：放大图动态库的调用 备 注：
 */

public class ExpandView extends ImageView {

	private static final String TAG = "[ExpandView]";
	/**
	 * Static, so setListener() on any instance replaces the listener for every ExpandView. When it
	 * is null, render() shows or hides this view itself instead.
	 */
	private static Listener mListener = null;

	private boolean mShouldDisplay = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private Bitmap mBitmap = null;
	/**
	 * Last value that went through setVisibility(). A repeated value is ignored, so native
	 * open/close runs only when the visibility actually changes.
	 */
	private int mVisiable = VISIBLE;

	private boolean mNeedResize = false;

	private static boolean mEnableCacheBitmap = false;
	/**
	 * Held weakly so the cache never keeps the bitmap alive on its own. getBitmap() returns null
	 * once it has been collected or recycled.
	 */
	private static WeakReference<Bitmap> mCacheBitmapReference = null;
	/**
	 * When caching is enabled, render() holds this lock while native code draws into the cached
	 * bitmap. A reader that holds it too will not see a half-drawn frame.
	 */
	public static Object SyncObject = new Object();

	public static class EVMode {
		/**
		 * Values for setMode(). They are passed unchanged to native code, so they must keep these
		 * numbers.
		 */
		public static final int offline = 0;
		public static final int online = 1;
		public static final int preferOffline = 2;
	}

	/**
	 * 功 能：放大图片的颜色配置项 备 注：
	 */
	public class EVColor {
		/**
		 * Item ids for setColorConfig()/getColorConfig(). They are passed unchanged to native
		 * code, so they must not be renumbered.
		 */
		public static final int titleBar = 1;
		public static final int progressBar = 2;
		public static final int titleBarText = 3;
		public static final int expandViewArrowOutline = 4;
		public static final int expandViewArrowFirst = 5;
		public static final int expandViewArrowSecond = 6;
		public static final int realViewArrowSecond = 7;
		public static final int boardViewArrowSecond = 8;
		public static final int roadNetBackgroundTop = 9;
		public static final int roadNetBackgroundBottom = 10;
	}

	/**
	 * 功 能：放大图布尔值配置项 备 注：
	 */
	public class EVConfig {
		/**
		 * Item ids for setOtherConfig()/getOtherConfig(). Their numbering continues apart from
		 * EVColor and EVSize and is passed unchanged to native code.
		 */
		public static final int drawIrrelevantRoads = 34;
		public static final int hideTitleBar = 35;
		public static final int hideLaneBoard = 36;
		public static final int showUnitInHZ = 33;
	}

	/**
	 * 功 能：放大图中的尺寸配置项 备 注：
	 */
	public class EVSize {
		/**
		 * Item ids for setSizeConfig()/getSizeConfig(). They are passed unchanged to native code.
		 */
		public static final int titleBarHeight = 16;
		public static final int dpiFactor = 17;
		public static final int arrowAnimFrameDuration = 18;
		public static final int arrowAnimOffsetX = 19;
		public static final int arrowAnimOffsetY = 20;
	}

	/**
	 * 功 能：放大图显示隐藏时的监听器 备 注：
	 */
	public interface Listener {
		void onShouldDisplay();

		void onShouldHidden();

		void onShouldDisplayOpenButton();
	}

	/**
	 * 功 能：Native 的调整屏幕 备 注：
	 *
	 * @param width
	 * @param height
	 */
	public static void resizeScreen(int width, int height) {
		Logger.d(TAG,
				"[resizeScreen] -> width = " + width + ", height = " + height);
		nativeResizeScreen(width, height);
	}

	private static native void nativeResizeScreen(int width, int height);

	/**
	 * 功 能：关闭此放大图 备 注：
	 */
	public static void closeOnce() {
		Logger.i(4, TAG, "[closeOnce]");
		nativeCloseOnce();
	}

	private static native void nativeCloseOnce();

	/**
	 * 功 能：打开此放大图 备 注：
	 */
	public static void open() {
		Logger.i(4, TAG, "[open]");
		nativeOpen();
	}

	private static native void nativeOpen();

	/**
	 * 功 能：检查是否要显示打开高速放大图的按钮 备 注：
	 *
	 * @return
	 */
	public static boolean shouldDisplayOpenButton() {
		boolean display = nativeShouldDisplayOpenButton();
		Logger.i(4, TAG,
				"[shouldDisplayOpenButton] -> display = " + display);
		return display;
	}

	private static native boolean nativeShouldDisplayOpenButton();

	/**
	 * 功 能：检查是否要显示高速放大图 备 注：
	 *
	 * @return
	 */
	public static boolean shouldDisplay() {
		boolean display = nativeShouldDisplay();
		Logger.i(4, TAG,
				"[shouldDisplay] -> display = " + display);
		return display;
	}

	private static native boolean nativeShouldDisplay();

	/**
	 * 功 能：获取当前渲染的放大图Bitmap 备 注：
	 *
	 * @return
	 */
	public static Bitmap getBitmap() {

		// Returns a bitmap only if caching has stored a reference, native code says the view
		// should display, and the bitmap is neither collected nor recycled. Otherwise it returns
		// null. This read does not take SyncObject.
		Bitmap bitmap = null;

		if (mCacheBitmapReference != null) {
			bitmap = mCacheBitmapReference.get();

			if (shouldDisplay()) {

				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
			}
		}
		return null;
	}

	/**
	 * 功 能：放大图动态库初始化 备 注：
	 *
	 * @param context
	 */
	public ExpandView(Context context) {
		super(context);
		init();
	}

	public ExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		nativeInit(this);
	}

	private static native void nativeInit(ExpandView view);

	/**
	 * 功 能（方法重写）：（自动缩放） 备 注：
	 *
	 * @param params
	 */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);

		// Only explicit pixel sizes work here. These values go straight to native code and to
		// Bitmap.createBitmap() in render(), which rejects zero or negative sizes such as
		// MATCH_PARENT.
		mWidth = params.width;
		mHeight = params.height;

		resizeScreen(mWidth, mHeight);

		// Makes the next render() allocate a new bitmap at the new size instead of reusing the old
		// one.
		mNeedResize = true;
	}

	/**
	 * 功 能（方法重写）：set 且 Native open/close 放大图 备 注：
	 *
	 * @param visiable
	 */
	@Override
	public void setVisibility(int visiable) {

		// VISIBLE opens the view only when native code offers the open button. Any other value
		// (INVISIBLE or GONE) closes it only while it is displayed.
		if (visiable != mVisiable) {
			switch (visiable) {
				case VISIBLE:
					if (shouldDisplayOpenButton()) {
						open();
					}
					break;

				default:
					if (shouldDisplay()) {
						closeOnce();
					}
					break;
			}
			mVisiable = visiable;
			super.setVisibility(visiable);
		}
	}

	/**
	 * 功 能：重新设置监听器 备 注：
	 *
	 * @param listener
	 */
	public void setListener(Listener listener) {
		Logger.i(4, TAG, "[setListener]");
		mListener = listener;
	}

	/**
	 * 功 能：设置颜色配置项 备 注：
	 *
	 * @param item
	 * 				颜色配置项类型
	 * @param nightMode
	 * 				是否为夜间模式，当前仅路网有夜间模式
	 * @param newValue
	 * 				新的配置数值
	 */
	public static void setColorConfig(int item, boolean nightMode, int newValue) {
		Logger.i(4, TAG, "[setColorConfig] -> item = " + item
				+ ", nightMode = " + nightMode + ", newValue = " + newValue);
		nativeSetColor(item, nightMode, newValue);
	}

	private static native void nativeSetColor(int item, boolean nightMode,
			int newValue);

	/**
	 * 功 能：获取指定颜色配置数值 备 注：
	 *
	 * @param item
	 * 				颜色配置项类型
	 * @param nightMode
	 * 				是否为夜间模式
	 * @return 给定配置项的配置数据
	 */
	public static int getColorConfig(int item, boolean nightMode) {
		int newValue = nativeGetColor(item, nightMode);
		Logger.i(4, TAG, "[getColorConfig] -> item = " + item
				+ ", nightMode = " + nightMode + ", newValue = " + newValue);
		return newValue;
	}

	private static native int nativeGetColor(int item, boolean nightMode);

	/**
	 * 功 能：设置放大图中的一些尺寸数据 备 注：
	 *
	 * @param item
	 * 				配置项类型
	 * @param newValue
	 * 				配置数值
	 * @return
	 */
	public static int setSizeConfig(int item, int newValue) {
		// Returns the value native code reports after the set, not newValue.
		int value = nativeSetSize(item, newValue);
		Logger.i(4, TAG, "[setSizeConfig] -> item = " + item
				+ ", newValue = " + newValue + ", value = " + value);
		return value;

	}

	private static native int nativeSetSize(int item, int newValue);

	/**
	 * 功 能：获取放大图中的一些尺寸数据 备 注：
	 *
	 * @param item
	 * 				配置项类型
	 * @return 给定类型的配置数值
	 */
	public static int getSizeConfig(int item) {
		int value = nativeGetSize(item);
		Logger.i(4, TAG, "[getSizeConfig] -> item = " + item
				+ ", value = " + value);
		return value;
	}

	private static native int nativeGetSize(int item);

	/**
	 * 功 能：设置放大图的一些Boolean配置项 备 注：
	 *
	 * @param item
	 * 				配置项类型
	 * @param newValue
	 * 				配置数值
	 */
	public static void setOtherConfig(int item, boolean newValue) {
		Logger.i(4, TAG, "[setOtherConfig] -> item = " + item
				+ ", newValue = " + newValue);
		nativeSetBooleanConfig(item, newValue);
	}

	private static native void nativeSetBooleanConfig(int item, boolean newValue);

	/**
	 * 功 能：获取放大图的一些Boolean配置项 备 注：
	 *
	 * @param item
	 * 				配置项类型
	 * @return 给定类型的配置数值
	 */
	public static boolean getOtherConfig(int item) {
		boolean other = nativeGetBooleanConfig(item);
		Logger.i(4, TAG, "[getOtherConfig] -> item = " + item
				+ ", other = " + other);
		return other;
	}

	private static native boolean nativeGetBooleanConfig(int item);

	/**
	 * 功 能：设置在线服务器地址 备 注：
	 *
	 * @param url
	 */
	public static void setUrlBase(String url) {
		Logger.d(TAG, "[setUrlBase] -> url = " + url);
		nativeSetUrlBase(url);
	}

	private static native void nativeSetUrlBase(String url);

	/**
	 * 功 能：获取当前在线服务器地址 备 注：
	 *
	 * @return
	 */
	public static String getUrlBase() {
		String url = nativeGetUrlBase();
		Logger.d(TAG, "[getUrlBase] -> url = " + url);
		return url;
	}

	private static native String nativeGetUrlBase();

	/**
	 * 功 能：设置放大图模式 备 注：
	 *
	 * @param mode
	 */
	public static void setMode(int mode) {
		Logger.d(TAG, "[setMode] -> mode = " + mode);
		nativeSetMode(mode);
	}

	private static native void nativeSetMode(int mode);

	/**
	 * 功 能：获取当前放大图模式 备 注：
	 *
	 * @return
	 */
	public static int getMode() {
		int mode = nativeGetMode();
		Logger.d(TAG, "[getMode] -> mode = " + mode);
		return nativeGetMode();
	}

	private static native int nativeGetMode();

	/**
	 * 功 能：是否使能缓存Bitmap数据 备 注：
	 *
	 * @param enable
	 */
	public static void enableCacheBitmap(boolean enable) {
		Logger.d(4, TAG, "[enableCacheBitmap] -> " + enable);
		// Affects later renders only. A reference that is already cached is kept either way.
		mEnableCacheBitmap = enable;
	}

	/**
	 * 功 能：将放大图渲染到给定的 Bitmap 备 注：
	 *
	 * @param bitmap
	 */
	public static void render(Bitmap bitmap) {
		Logger.i(4, TAG, "[render]");
		// Drawing and replacing the cached reference happen under one lock. A reader holding
		// SyncObject then gets either the previous bitmap or a fully drawn new one.
		if (mEnableCacheBitmap) {
			synchronized (SyncObject) {
				nativeRender(bitmap);
				mCacheBitmapReference = new WeakReference<Bitmap>(bitmap);
			}
		} else {
			nativeRender(bitmap);
		}
	}

	private static native void nativeRender(Bitmap bitmap);

	/**
	 * 功 能：内部接口渲染放大图 备 注：
	 */
	private void render() {
		// Allocates the bitmap on first use or after a resize, draws it, and notifies the listener
		// when native code says to display. Otherwise it hides and releases the bitmap.
		if (shouldDisplay()) {

			if (mBitmap == null || mNeedResize) {
				// ARGB_8888 uses 4 bytes per pixel, for example 480 x 320 x 4 = 614,400 bytes per
				// allocation.
				mBitmap = Bitmap.createBitmap(mWidth, mHeight,
						Bitmap.Config.ARGB_8888);
				setImageBitmap(mBitmap);
				mNeedResize = false;

				// 缓存 Bitmap 对象
				if (mEnableCacheBitmap) {
					mCacheBitmapReference = new WeakReference<Bitmap>(mBitmap);
				}
			}

			if (mEnableCacheBitmap) {
				synchronized (SyncObject) {
					// 直接 draw 同一个 Bitmap 对象
					nativeRender(mBitmap);
				}

				// 判断 Bitmap 是否被 GC 回收了
				if (mCacheBitmapReference == null
						|| mCacheBitmapReference.get() == null) {
					mCacheBitmapReference = new WeakReference<Bitmap>(mBitmap);
				}
			} else {
				nativeRender(mBitmap);
			}

			// Native code writes the pixels in place, so the view must be told to redraw.
			invalidate();

			if (mListener != null) {
				mListener.onShouldDisplay();
			} else {
				Logger.w(TAG, "Listener is null!");
				setVisibility(VISIBLE);
			}
			mShouldDisplay = true;
		} else {
			if (mListener != null) {
				// onShouldHidden() fires only on the change from displayed to hidden, not on every
				// hidden pass.
				if (mShouldDisplay) {
					mListener.onShouldHidden();
				}
				// The bitmap is recycled only when a listener exists. Without one it is kept and
				// reused on the next display.
				if (mBitmap != null && !mBitmap.isRecycled()) {
					mBitmap.recycle();
				}
				mBitmap = null;
			} else {
				Logger.w(TAG, "Listener is null!");
				setVisibility(INVISIBLE);
			}
			mShouldDisplay = false;
		}

		// Checked on every pass, whether or not the view is displayed. The listener is called each
		// time this is true.
		if (shouldDisplayOpenButton()) {
			if (mListener != null) {
				mListener.onShouldDisplayOpenButton();
			} else {
				Logger.w(TAG, "Listener is null!");
			}
		}
	}

	/**
	 * 功 能（方法重写）：资源释放 备 注：
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Recycles the pixel memory if render() has not already done so.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				Logger.i(4, TAG, "[finalize]");
				mBitmap.recycle();
			}
			mBitmap = null;
		} finally {
			super.finalize();
		}
	}
}
