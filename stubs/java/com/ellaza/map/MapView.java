package com.ellaza.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the map SDK's GL map view (the vendor's GL map engine is not in this build). It is
 * a plain View that draws nothing: it makes its renderers when built and, once attached, reports
 * its surface created, then sized whenever it has a size, through the same callbacks a GL surface
 * calls, so subclasses start their map set-up. A one-finger drag pans the camera.
 */
public class MapView extends View implements View.OnTouchListener {

	private MapRenderer mMapRenderer = null;
	private MapRenderer mSmallMapRenderer = null;
	private Rect mSmallViewport;
	private boolean mSmallViewVisible = false;
	private boolean mSurfaceCreated = false;
	private boolean mSurfacePending = false;
	private PointF mLastTouch = null;
	private int mPendingCameraChanges = 0;

	/**
	 * The renderers' camera reports reach the view's callbacks once the surface exists, as a GL
	 * engine's render loop only reports then; earlier changes are reported together after it.
	 */
	private final MapRenderer.Listener mRendererListener = new MapRenderer.Listener() {
		@Override
		public void onCameraChanged(int changeType) {
			if (mSurfaceCreated) {
				MapView.this.onCameraChanged(changeType);
			} else {
				mPendingCameraChanges |= changeType;
			}
		}

		@Override
		public void onCameraAnimationEnded() {
			if (mSurfaceCreated) {
				MapView.this.onCameraAnimationEnded();
			}
		}
	};

	public MapView(Context context) {
		this(context, false, null, false);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createRenderers();
	}

	public MapView(Context context, boolean smallViewVisible, Rect smallViewport) {
		this(context, smallViewVisible, smallViewport, false);
	}

	/** The last flag configures the GL engine's surface, which this view does not have. */
	public MapView(Context context, boolean smallViewVisible, Rect smallViewport, boolean surfaceFlag) {
		super(context);
		mSmallViewport = smallViewport;
		mSmallViewVisible = smallViewVisible;
		createRenderers();
	}

	private void createRenderers() {
		Rect viewport = new Rect(0, 0, 0, 0);
		mMapRenderer = createMapRenderer(viewport, mRendererListener);
		mSmallMapRenderer = new MapRenderer(null);
		if (mSmallViewport != null) {
			mSmallMapRenderer.setViewport(mSmallViewport);
		}
		setOnTouchListener(this);
	}

	/** Subclasses return their own renderer here; it is asked for once, while the view is built. */
	protected MapRenderer createMapRenderer(Rect viewport, MapRenderer.Listener listener) {
		return new MapRenderer(listener);
	}

	public MapRenderer getMapRenderer() {
		return mMapRenderer;
	}

	/** The renderer of the small (overview) view, shown while setSmallViewVisiable(true). */
	public MapRenderer getSmallMapRenderer() {
		return mSmallMapRenderer;
	}

	public void setSmallViewVisiable(boolean visible) {
		mSmallViewVisible = visible;
	}

	public boolean isSmallViewVisiable() {
		return mSmallViewVisible;
	}

	public void setSmallViewport(Rect viewport) {
		mSmallViewport = viewport;
		if (mSmallMapRenderer != null && viewport != null) {
			mSmallMapRenderer.setViewport(viewport);
		}
	}

	/**
	 * As a GL surface is created after the view is attached, the surface is reported from the main
	 * looper once the view is attached: created, then sized when the view has a size.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mSurfaceCreated && !mSurfacePending) {
			mSurfacePending = true;
			post(new Runnable() {
				@Override
				public void run() {
					mSurfacePending = false;
					mSurfaceCreated = true;
					onSurfaceCreated(null, null);
					if (getWidth() > 0 && getHeight() > 0) {
						onSurfaceChanged(null, getWidth(), getHeight());
					}
					if (mPendingCameraChanges != 0) {
						int changes = mPendingCameraChanges;
						mPendingCameraChanges = 0;
						onCameraChanged(changes);
					}
				}
			});
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSurfaceCreated && w > 0 && h > 0) {
			onSurfaceChanged(null, w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSurfaceCreated) {
			onDrawFrame(null);
		}
	}

	// ---- the GL surface's callbacks ----

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (mMapRenderer != null) {
			mMapRenderer.setViewport(new Rect(0, 0, width, height));
		}
	}

	public void onDrawFrame(GL10 gl) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	// ---- the renderer's and the map's events ----

	/** changeType holds the bits of MapRenderer.CameraChange. */
	public void onCameraChanged(int changeType) {
	}

	public void onCameraAnimationEnded() {
	}

	public void onPoiClicked(String name, Point point) {
	}

	public void onLongPressDown(Point point) {
	}

	public void onAnnotationClicked(Annotation annotation, int area) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mMapRenderer == null) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouch = new PointF(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastTouch != null && event.getPointerCount() == 1) {
				Point from = mMapRenderer.screen2World(mLastTouch);
				Point to = mMapRenderer.screen2World(new PointF(event.getX(), event.getY()));
				Point center = mMapRenderer.getWorldCenter();
				mMapRenderer.setWorldCenter(new Point(center.x + from.x - to.x, center.y + from.y - to.y));
				mLastTouch = new PointF(event.getX(), event.getY());
			}
			break;
		default:
			mLastTouch = null;
			break;
		}
		return true;
	}
}
