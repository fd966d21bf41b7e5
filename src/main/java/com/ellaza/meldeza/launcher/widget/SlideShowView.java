/*
 * Owns a ViewPager built in code, one ImageView per action, and a matching row of dots placed in a
 * layout the caller supplies. loadData is the entry point: it tears down any previous run and
 * rebuilds pages and dots from a copy of the action list. It then starts one download thread per
 * image and a main-thread timer that advances the pager. Page changes reach selectDot through the
 * page listener; stopPlay and destoryBitmaps are the calls for leaving the screen.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动轮播：显示 MainApplication 的活动列表图片，每 4 秒翻一张，下方圆点标出当前页；
 * 点一张图打开该活动的网页。
 */
public class SlideShowView extends FrameLayout {
	private static final long INTERVAL_MS = 4000;

	private final ViewPager mViewPager;
	private final List<ImageView> mImageViews = new ArrayList<ImageView>();
	private final List<View> mDots = new ArrayList<View>();
	private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read by mNextPage, so a callback already queued does nothing once stopPlay has run.
	 */
	private boolean mPlaying;

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			// With zero or one page, the timer stops rescheduling itself.
			if (!mPlaying || mImageViews.size() < 2) {
				return;
			}
			// Wraps around: with 3 pages, from page 2 it moves to (2 + 1) % 3 = 0.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size(), true);
			mHandler.postDelayed(this, INTERVAL_MS);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		// generateViewId gives the pager, which is built in code, an id that does not clash with
		// resource ids.
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 按活动列表建好各页和圆点（圆点放进 dotLayout），在后台下载图片，然后开始轮播。
	 */
	public void loadData(final Context context, LinearLayout dotLayout) {
		// Stopping first keeps the timer from paging while the lists change. Releasing images
		// before mImageViews is cleared lets destoryBitmaps still detach them from the old views.
		stopPlay();
		destoryBitmaps();
		mImageViews.clear();
		mDots.clear();
		dotLayout.removeAllViews();
		// A copy, so later changes to the application's list do not change the count the adapter
		// reports.
		List<ActionBean> actions = new ArrayList<ActionBean>(MainApplication.getInstance().getActionBeanArrayList());
		int dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < actions.size(); i++) {
			final int index = i;
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopDialogManager manager = PopDialogManager.getInstance(context);
					// index is the slide's position in the copied list, and it is passed on as the
					// action id.
					manager.setActionId(index);
					manager.showDuiBaDialog();
				}
			});
			mImageViews.add(imageView);
			loadImage(imageView, actions.get(i).getImg());

			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			// Half the dot size on each side, so 8 dp dots end up 8 dp apart.
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			dotLayout.addView(dot, lp);
			mDots.add(dot);
		}
		mViewPager.setAdapter(new SlideAdapter());
		// Lights the first dot directly for the freshly set adapter.
		selectDot(0);
		startPlay();
	}

	private void startPlay() {
		mPlaying = true;
		// Removing first ensures at most one mNextPage is queued, even when loadData runs again.
		mHandler.removeCallbacks(mNextPage);
		mHandler.postDelayed(mNextPage, INTERVAL_MS);
	}

	public void stopPlay() {
		mPlaying = false;
		mHandler.removeCallbacks(mNextPage);
	}

	/** 释放已下载的图片。 */
	public void destoryBitmaps() {
		for (ImageView imageView : mImageViews) {
			// Views drop their bitmaps before the recycle below, so none of them draws a recycled
			// bitmap.
			imageView.setImageDrawable(null);
		}
		// Locked because download threads add to mBitmaps at the same time.
		synchronized (mBitmaps) {
			for (Bitmap bitmap : mBitmaps) {
				bitmap.recycle();
			}
			mBitmaps.clear();
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			// Each dot gets a fresh drawable: white for the current page and faded for the others.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.parseColor("#66ffffff"));
			mDots.get(i).setBackground(dot);
		}
	}

	private void loadImage(final ImageView imageView, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					synchronized (mBitmaps) {
						mBitmaps.add(bitmap);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// destoryBitmaps may have recycled this bitmap between the add above
							// and this post running.
							if (!bitmap.isRecycled()) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// 图片取不到时该页留空
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private class SlideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = mImageViews.get(position);
			// Pages are the prebuilt ImageViews themselves, added to and removed from the
			// container as the pager needs, so the adapter never creates views.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
