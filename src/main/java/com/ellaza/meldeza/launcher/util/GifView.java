/*
 * Downloads a GIF on a new thread for every setUrl call, decodes it into a Movie and hands it to
 * the main thread through mHandler. onDraw draws the current frame scaled to fit and schedules
 * another redraw 50 ms later, so playback loops for as long as a movie is set. mUrl ties each
 * finished download to the most recent request.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放网络 GIF 动图（首页活动图标）：setUrl 后在后台下载，下载好后循环播放，缩放到控件大小。
 */
@SuppressWarnings("deprecation")
public class GifView extends View {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Movie mMovie;
	private long mStart;
	private String mUrl;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(final String url) {
		mUrl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					byte[] bytes = FileUploader.readAll(in);
					in.close();
					final Movie movie = Movie.decodeByteArray(bytes, 0, bytes.length);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A download that finishes after a newer setUrl is dropped, so only
							// the last requested URL is ever shown.
							if (url.equals(mUrl)) {
								mMovie = movie;
								// Zero makes the next onDraw take the current time as the start,
								// restarting from the first frame.
								mStart = 0;
								invalidate();
							}
						}
					});
				} catch (Exception e) {
					AppUtils.writeTxtToFile("GifView: " + e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Movie movie = mMovie;
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		// A movie reporting a duration of 0 is treated as 1000 ms long, which also keeps the
		// modulo below from dividing by zero.
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		movie.setTime((int) ((now - mStart) % duration));
		// Uniform scale that fits the whole frame; e.g. a 100x50 movie in a 300x300 view gets
		// min(3, 6) = 3 and is drawn 300x150 from the top-left corner.
		float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		postInvalidateDelayed(50);
	}
}
