package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.tts.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's renderer (the vendor's GL map engine is not in this build). It keeps
 * the camera state it is given (centre, zoom, heading, elevation, view shift, viewport), the
 * overlays, annotations and style settings, converts between world points (1/100000 degree) and
 * screen pixels consistently with that state, and draws nothing. Camera changes are reported to
 * the listener on the main thread, as the GL engine reports them.
 */
public class MapRenderer {

	/** Receives camera changes; the bits are those of {@link CameraChange}. */
	public interface Listener {
		void onCameraChanged(int changeType);

		void onCameraAnimationEnded();
	}

	public static class CameraChange {
		public static final int center = 0x1;
		public static final int elevation = 0x2;
		public static final int heading = 0x4;
		public static final int viewShift = 0x8;
		public static final int zoomLevel = 0x80;
	}

	public static final float MIN_ZOOM_LEVEL = 0f;
	public static final float MAX_ZOOM_LEVEL = 16f;
	/** 屏幕像素每个世界单位（1/100000 度）在 0 级时的比例：256 像素为 360 度 */
	private static final double PIXELS_PER_UNIT_AT_ZOOM_0 = 256.0 / 36000000.0;

	private final Listener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Point mWorldCenter = new Point(11639722, 3990960);
	private float mZoomLevel = 12f;
	private float mHeading = 0f;
	private float mElevation = 90f;
	private final Vector2DF mElevationRange = new Vector2DF(30f, 90f);
	private final Vector2DF mViewShift = new Vector2DF(0f, 0f);
	private Rect mViewport = new Rect(0, 0, 0, 0);
	private float mDpiFactor = 1f;
	private String mStyleSheet = null;
	private String mStyleClass = "DEFAULT";
	private boolean mTmcEnabled = false;
	private int mTmcRefreshInterval = 0;
	private boolean mSatelliteMapEnabled = false;
	private boolean mBasicMapEnabled = true;
	private int mSatellitePicProvider = 0;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final List<Annotation> mAnnotations = new ArrayList<Annotation>();

	private int mAnimationDepth = 0;
	private int mPendingChanges = 0;
	private boolean mNotifyPosted = false;
	private boolean mAnimationEndPending = false;

	public MapRenderer(Listener listener) {
		mListener = listener;
	}

	// ---- camera ----

	public Point getWorldCenter() {
		return new Point(mWorldCenter);
	}

	public void setWorldCenter(Point center) {
		if (center != null) {
			mWorldCenter = new Point(center);
			changed(CameraChange.center);
		}
	}

	public NdsPoint getWorldCenterNds() {
		return new NdsPoint(mWorldCenter);
	}

	public void setWorldCenterNds(NdsPoint center) {
		setWorldCenter(center.toPoint());
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomLevel(float level) {
		mZoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, level));
		changed(CameraChange.zoomLevel);
	}

	public float getHeading() {
		return mHeading;
	}

	public void setHeading(float heading) {
		float h = heading % 360f;
		mHeading = h < 0 ? h + 360f : h;
		changed(CameraChange.heading);
	}

	public float getElevation() {
		return mElevation;
	}

	public void setElevation(float elevation) {
		mElevation = Math.max(mElevationRange.x, Math.min(mElevationRange.y, elevation));
		changed(CameraChange.elevation);
	}

	/** x is the lowest elevation, y the highest (90 looks straight down). */
	public Vector2DF getElevationRange() {
		return new Vector2DF(mElevationRange.x, mElevationRange.y);
	}

	/** Shift of the world centre from the viewport centre, in half-viewports (-1..1). */
	public Vector2DF getViewShiftXY() {
		return new Vector2DF(mViewShift.x, mViewShift.y);
	}

	public void setViewShiftXY(float x, float y) {
		mViewShift.x = x;
		mViewShift.y = y;
		changed(CameraChange.viewShift);
	}

	public Rect getViewport() {
		return new Rect(mViewport);
	}

	public void setViewport(Rect viewport) {
		mViewport = new Rect(viewport);
	}

	public void setDpiFactor(float factor) {
		mDpiFactor = factor;
	}

	public float getDpiFactor() {
		return mDpiFactor;
	}

	/** Metres per pixel at the centre. */
	public float getScale() {
		double metresPerUnit = 1.11319 * Math.cos(Math.toRadians(mWorldCenter.y / 100000.0));
		return (float) (metresPerUnit / pixelsPerUnit());
	}

	// ---- animations: changes made between begin and commit are reported together ----

	public void beginAnimations() {
		mAnimationDepth++;
	}

	/**
	 * The camera already holds the new values; the change and the animation's end are reported
	 * once the outermost block commits. duration and curve only matter to a drawing engine.
	 */
	public void commitAnimations(int durationMs, int curve) {
		if (mAnimationDepth > 0) {
			mAnimationDepth--;
		}
		if (mAnimationDepth == 0) {
			mAnimationEndPending = true;
			postNotify();
		}
	}

	public void cancelAnimations() {
		mAnimationDepth = 0;
	}

	public boolean isInAnimation() {
		return mAnimationDepth > 0;
	}

	private void changed(int change) {
		mPendingChanges |= change;
		if (mAnimationDepth == 0) {
			postNotify();
		}
	}

	private void postNotify() {
		if (mNotifyPosted || mListener == null) {
			return;
		}
		mNotifyPosted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mNotifyPosted = false;
				int changes = mPendingChanges;
				mPendingChanges = 0;
				boolean ended = mAnimationEndPending;
				mAnimationEndPending = false;
				if (changes != 0) {
					mListener.onCameraChanged(changes);
				}
				if (ended) {
					mListener.onCameraAnimationEnded();
				}
			}
		});
	}

	// ---- projection ----

	private double pixelsPerUnit() {
		return PIXELS_PER_UNIT_AT_ZOOM_0 * Math.pow(2, mZoomLevel) * mDpiFactor;
	}

	private double lonFactor() {
		return Math.cos(Math.toRadians(mWorldCenter.y / 100000.0));
	}

	private PointF screenCenter() {
		return new PointF(mViewport.exactCenterX() + mViewShift.x * mViewport.width() / 2f,
				mViewport.exactCenterY() + mViewShift.y * mViewport.height() / 2f);
	}

	/** World point (1/100000 degree) to screen pixels, north rotated by the heading. */
	public PointF world2screen(Point world) {
		double ppu = pixelsPerUnit();
		double dx = (world.x - mWorldCenter.x) * lonFactor() * ppu;
		double dy = -(world.y - mWorldCenter.y) * ppu;
		double a = Math.toRadians(mHeading);
		double rx = dx * Math.cos(a) - dy * Math.sin(a);
		double ry = dx * Math.sin(a) + dy * Math.cos(a);
		PointF c = screenCenter();
		return new PointF((float) (c.x + rx), (float) (c.y + ry));
	}

	/** Screen pixels to world point (1/100000 degree); the inverse of world2screen. */
	public Point screen2World(PointF screen) {
		PointF c = screenCenter();
		double rx = screen.x - c.x;
		double ry = screen.y - c.y;
		double a = Math.toRadians(mHeading);
		double dx = rx * Math.cos(a) + ry * Math.sin(a);
		double dy = -rx * Math.sin(a) + ry * Math.cos(a);
		double ppu = pixelsPerUnit();
		return new Point((int) Math.round(mWorldCenter.x + dx / (lonFactor() * ppu)),
				(int) Math.round(mWorldCenter.y - dy / ppu));
	}

	/** Centres the camera on area and picks the largest zoom that shows it in the viewport. */
	public void fitWorldArea(Rect area) {
		fitWorldAreaToRect(area, mViewport);
	}

	public void fitWorldAreaToRect(Rect area, Rect screenRect) {
		beginAnimations();
		setWorldCenter(new Point(area.centerX(), area.centerY()));
		double w = Math.max(1, Math.abs(area.width()) * lonFactor());
		double h = Math.max(1, Math.abs(area.height()));
		double sw = Math.max(1, screenRect.width());
		double sh = Math.max(1, screenRect.height());
		double ppu = Math.min(sw / w, sh / h) / mDpiFactor;
		setZoomLevel((float) (Math.log(ppu / PIXELS_PER_UNIT_AT_ZOOM_0) / Math.log(2)));
		commitAnimations(0, 0);
	}

	// ---- overlays and annotations ----

	public void addOverlay(Overlay overlay) {
		if (overlay != null && !mOverlays.contains(overlay)) {
			mOverlays.add(overlay);
		}
	}

	public void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(mOverlays);
	}

	public void addAnnotation(Annotation annotation) {
		if (annotation != null && !mAnnotations.contains(annotation)) {
			mAnnotations.add(annotation);
		}
	}

	public void removeAnnotation(Annotation annotation) {
		mAnnotations.remove(annotation);
	}

	public List<Annotation> getAnnotations() {
		return new ArrayList<Annotation>(mAnnotations);
	}

	// ---- styles and layers ----

	public void loadStyleSheet(String styleSheet) {
		mStyleSheet = styleSheet;
	}

	public String getStyleSheet() {
		return mStyleSheet;
	}

	public void setStyleClass(String styleClass) {
		mStyleClass = styleClass;
	}

	public String getStyleClass() {
		return mStyleClass;
	}

	public void enableTmc(boolean enable) {
		mTmcEnabled = enable;
	}

	public boolean isTmcEnabled() {
		return mTmcEnabled;
	}

	public void setTmcRefreshInterval(int milliseconds) {
		mTmcRefreshInterval = milliseconds;
	}

	public int getTmcRefreshInterval() {
		return mTmcRefreshInterval;
	}

	public void enableSatelliteMap(boolean enable) {
		mSatelliteMapEnabled = enable;
	}

	public boolean isSatelliteMapEnabled() {
		return mSatelliteMapEnabled;
	}

	public void enableBasicMap(boolean enable) {
		mBasicMapEnabled = enable;
	}

	public boolean isBasicMapEnabled() {
		return mBasicMapEnabled;
	}

	public void setSatellitePicProvider(int provider) {
		mSatellitePicProvider = provider;
	}

	public int getSatellitePicProvider() {
		return mSatellitePicProvider;
	}
}
