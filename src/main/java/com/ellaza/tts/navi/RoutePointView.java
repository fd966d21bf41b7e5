/*
 * Draws a route as filled paths on top of an ImageView, using point lists produced by a native
 * handle. init() allocates the handle with a callback, and when the native side reports a points
 * change, updatePoint() fetches one point list for each stroke width. Those widths are the route,
 * the outline and a set of intermediate layers. It then sets mNeedDraw and invalidates, and onDraw
 * paints outline, layers and route in that order. The setters need init() first and otherwise only
 * log an error, and cleanup() frees the handle. The mode decides whether y grows downward (SKY) or
 * is flipped against the view height (ROAD).
 */
package com.ellaza.tts.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.tts.mapdal.InitializationException;
import com.ellaza.tts.mapdal.Logger;

public class RoutePointView extends ImageView {
    private static final String TAG = "[RoutePointView]";
    /**
     * Scale and native angle are mirrored around this value: setScale(10) sends angle 30, and
     * reading angle 30 back through getScale gives 10.
     */
    private static final float MAX_SCALE = 40;
    /**
     * An x or y equal to this marker splits the point list: drawPath fills what it has gathered so
     * far and restarts at a following pair.
     */
    private static final float INVALID_VALUE = -10000;
    private static final int ROUTE_UPDATE_LEN = 100;
    private static final int ROUTE_POINT_LEN = 2000;
    /**
     * Native handle from nativeAlloc, where 0 means none; the native getters, setters and
     * getDrawPoints check it together with mInited.
     */
    private volatile long mHandle = 0;

    private Paint mPaint = null;
    private Path mPath = null;

    /**
     * With the defaults, the 12-wide opaque yellow route is drawn over a 20-wide opaque red
     * outline.
     */
    private float mRouteOutlineWidth = 20f;
    private float mRouteWidth = 12f;
    private int mRouteColor = 0xFFFFFF00;
    private int mRouteOutlineColor = 0xFFFF0000;
    
    private boolean mInited = false;

    private static final class Event {
        public static final int pointsChanged = 0;
    }
    public static final class Mode {
        public static final int SKY  = 0;  // from up to down
        public static final int ROAD = 1;  // from down to up
    }

    private int mMode = Mode.SKY;
    /**
     * Set by updatePoint, and onDraw paints nothing until it is true.
     */
    private boolean mNeedDraw = false;
    /**
     * Set when the native query returns fewer than two points (under 4 floats); the next draw then
     * resets both flags instead of painting.
     */
    private boolean mClearBackground = false;

    /**
     * Flat x,y pairs relative to the horizontal center of the view, filled by updatePoint.
     */
    private float[] mRoutePoints = null;
    private float[] mRouteOutlinePoints = null;
    
    /**
     * One float[] per intermediate width layer, filled by updatePoint; its length (8 by default,
     * replaced by setDrawTimes) is the number of layers drawn between outline and route.
     */
    private Object[] mRoutePointsArr = new Object[8];

    /**
     * Width step per layer: layer i is queried with mRouteWidth + (i + 1) * mWidthGradient, so
     * with the defaults layer 7 gets 12 + 8 = 20.
     */
    private float mWidthGradient = 1;

    private boolean mEnableSmooth = true;
    
    private boolean mEnableShadow = false;
    private float mShadowRadius = 2;
    
    public RoutePointView(Context context) {
        super(context);
        init(context);
    }

    public RoutePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoutePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Only creates the Paint and Path that every drawPath call resets and reuses; the native part
     * is set up by the public init().
     */
    private void init(Context context) {
        mPaint = new Paint();
        mPath = new Path();
    }

    public void init() throws InitializationException {
        if (!NaviSession.getInstance().isInited()) {
            throw new InitializationException(
                    "NativeEnv is not initialized, so that NaviSession cann't be initialized!");
        }
        
        if (!mInited) {
            // The handler re-fetches points on pointsChanged and ignores other event codes.
            mHandle = nativeAlloc(ROUTE_POINT_LEN, ROUTE_UPDATE_LEN, new InternalEventHandler(){
                public void onRoutePointViewEvent(int event) {
                    switch (event) {
                    case Event.pointsChanged:
                        updatePoint();
                        break;
                    default:
                        break;
                    }
                }
            });
            mInited = true;
        } else {
            Logger.e(TAG, "[init] -> has inited");
        }
    }
    
    /**
     * After this the handle is 0 and mInited false, so every guarded setter logs an error until
     * init() runs again.
     */
    public void cleanup() {
        Logger.d(TAG, "[cleanup] -> before cleanup " + this);
    	
        if (mInited) {
            if (mHandle != 0) {
                nativeFree(mHandle);
                mHandle = 0;
            }
            mInited = false;
        } else {
            Logger.e(TAG, "[cleanup] -> Uninitialized");
        }
    

        Logger.d(TAG, "[cleanup] -> after cleanup " + this);
    }
    
    
    /**
     * Returns null when not initialized; otherwise the native side returns the points for a stroke
     * of the given width.
     */
    protected float[] getDrawPoints(float drawWidth) {
        float[] ret = null;
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[getDrawPoints] -> Uninitialized or handle is null");
        } else {
            ret = nativeGetDrawPoint(mHandle, drawWidth);
        }

        return ret;
    }
    
    public void setEps(float eps) {
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[setEps] -> Uninitialized");
        } else {
            nativeSetEps(mHandle, eps);
        }
    }
   
    public float getEps() {
        // Gives 0 when not initialized.
        float ret = 0;
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[getEps] -> Uninitialized");
        } else {
            ret = nativeGetEps(mHandle);
        }
        
        return ret;
    }
    
    /**
     * @see Mode
     * @see #getMode()
     */
    public void setMode(int mode) {
        if (!mInited) {
            Logger.e(TAG, "[setMode] -> Uninitialized");
        } else {
            mMode = mode;
        }
    }
    
    /**
     * @see #setMode(int)
     * @see Mode
     */
    public int getMode() {
        return mMode;
    }
       
    public void setEyePos(float x, float y, float cameraDis) {
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[setEyePos] -> Uninitialized");
        } else {
            nativeSetEyePos(mHandle, x, y, cameraDis);
        }
    }
    
    /**
     * the native angle is set to MAX_SCALE minus the scale
     * @param scale the scale
     */
    public void setScale(float scale) {
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[setScale] -> Uninitialized");
        } else {
            nativeSetAngle(mHandle, MAX_SCALE - scale);
        }
    }
    
    public float getScale() {
        float ret = 0;
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[setScale] -> Uninitialized");
        } else {
            // Mirrors setScale, so a native angle of 25 reads back as scale 15.
            ret = MAX_SCALE - nativeGetAngle(mHandle);
        }
        return ret;
    }
    
    public void setAspectRatio(float aspectRatio) {
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[setAspectRatio] -> Uninitialized");
        } else {
            nativeSetAspectRatio(mHandle, aspectRatio);
        }
    }
    
    public float getAspectRatio() {
        float ret = 0;
        if (!mInited || mHandle == 0) {
            Logger.e(TAG, "[getAspectRatio] -> Uninitialized");
        } else {
            ret = nativeGetAspectRatio(mHandle);
        }
        return ret;
    }
    
    /**
     * Only stored; the width reaches the native point query in updatePoint, so a change shows
     * after the next points-changed event.
     */
    public void setRouteWidth(float width) {
       if (!mInited) {
           Logger.e(TAG, "[setRouteWidth] -> Uninitialized");
       } else {
           mRouteWidth = width;
       }
    }
    
    public float getRouteWidth() {
        return mRouteWidth;
    }
        
    public void setRouteOutlineWidth(float width) {
        if (!mInited) {
            Logger.e(TAG, "[setRouteWidth] -> Uninitialized");
        } else {
            mRouteOutlineWidth = width;
        }
    }
    
    public float getRouteOutlineWidth() {
      return mRouteOutlineWidth;
    }
    
    /**
     * Colors are read in drawPath, so they apply at the next redraw.
     */
    public void setRouteColor(int color) {
        if (!mInited) {
            Logger.e(TAG, "[setCameraDis] -> Uninitialized");
        } else {
            mRouteColor = color;
        }
    }
    
    public int getRouteColor() {
        return mRouteColor;
    }
    
    public void setRouteOutlineColor(int color) {
        if (!mInited) {
            Logger.e(TAG, "[setRouteOutlineColor] -> Uninitialized");
        } else {
            mRouteOutlineColor = color;
        }
    }
    
    public int getRouteOutlineColor() {
        return mRouteOutlineColor;
    }
    
    public void enableSmooth(boolean enable) {
        if (!mInited) {
            Logger.e(TAG, "[enableSmooth] -> Uninitialized");
        } else {
            mEnableSmooth = enable;
        }
    }
    
    public boolean isSmoothEnabled() {
        return mEnableSmooth;
    }
    
    public void enableShadow(boolean enable) {
        if (!mInited) {
            Logger.e(TAG, "[enableShadow] -> Uninitialized");
        } else {
            mEnableShadow = enable;
        }
    }
    
    public boolean isShadowEnabled() {
        return mEnableShadow;
    }
    
    public void setShadowRadius(float r) {
        if (!mInited) {
            Logger.e(TAG, "[setShadowRadius] -> Uninitialized");
        } else {
            mShadowRadius = r;
        }
    }
    
    /**
     * Replaces the layer array with an empty one, and a negative count gives no layers; null
     * entries are skipped when drawing, so the layers stay blank until updatePoint refills them.
     */
    public void setDrawTimes(int times) {
        if (!mInited) {
            Logger.e(TAG, "[setDrawTimes] -> Uninitialized");
        } else {
            if (times >= 0) {
                mRoutePointsArr = new Object[times];
            } else {
                mRoutePointsArr = new Object[0];
            }
        }
    }

    /**
     * Values of zero or below are ignored, which keeps each layer wider than the one before it.
     */
    public void setWidthGradient(float wg) {
        if (!mInited) {
            Logger.e(TAG, "[setWidthGradient] -> Uninitialized");
        } else {
            if (wg > 0) {
                mWidthGradient = wg;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is painted before super.onDraw, so the ImageView drawable ends up on top of the
        // route.
        if (mNeedDraw) {
            drawPath(canvas);
        }
        
        super.onDraw(canvas);
    }

    /**
     * Blends each RGB channel by the two weights and forces alpha to 255; yellow and red at 0.5
     * each give red 255, green 127 (127.5 truncated) and blue 0.
     */
    private int mixColor(int c1, int c2, float r1, float r2) {
        return Color.argb(255, (int) (((c1 >> 16) & 0xff) * r1 + ((c2 >> 16) & 0xff) * r2),
                (int) (((c1 >> 8) & 0xff) * r1 + ((c2 >> 8) & 0xff) * r2),
                (int) ((c1 & 0xff) * r1 + (c2 & 0xff) * r2));
    }

    private void drawPath(Canvas canvas) {
        // Paints from widest to narrowest so that each narrower fill covers the middle of the
        // wider one: outline, then layers from the last index down, then the route.
        if (!mClearBackground) {
            drawPath(canvas, mRouteOutlinePoints, mRouteOutlineColor, mRouteOutlineWidth, false);

            for (int index = mRoutePointsArr.length - 1; index >= 0; index--) {
                // With 8 layers, index 7 gets ratio 8/9 and is mostly outline color, while index 0
                // gets 1/9 and is mostly route color.
                float ratio = (index + 1.0f) / (mRoutePointsArr.length + 1);
                if (mRoutePointsArr[index] == null) {
                    continue;
                }
                drawPath(canvas, (float[]) mRoutePointsArr[index], mixColor(mRouteColor,
                        mRouteOutlineColor, 1 - ratio, ratio), mRouteWidth + (index + 1)
                        * mWidthGradient, false);
            }

            drawPath(canvas, mRoutePoints, mRouteColor, mRouteWidth, mEnableShadow);
        } else {
            canvas.drawColor(0x00000000);
            // Both flags are cleared, so later onDraw calls skip drawing until updatePoint runs
            // again.
            mClearBackground = false;
            mNeedDraw = false;
        }
    }
    
    /**
     * Converts native coordinates to view coordinates: x is shifted by half the measured width,
     * and y is kept (SKY) or flipped to height minus y (ROAD). The width argument is used only for
     * the shadow radius.
     */
    private void drawPath(Canvas canvas, float[] points, int color, float width, boolean shadow) {
        float oldX, oldY, x, y;
        // Integer division happens before the float conversion, so a width of 1081 gives 540.
        float mv_width = getMeasuredWidth() / 2;
        float mv_height = getMeasuredHeight();

        oldX = points[0] + mv_width;
        if (mMode == Mode.SKY) 
            oldY = points[1];
        else 
            oldY = (-points[1] + mv_height);
        
        mPath.reset();
        
        mPaint.reset();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        // With even-odd filling, areas where one sub-path overlaps itself become holes.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        if(shadow) {
            // The shadow grows with the stroke width: the route at width 12 with radius 2 gets a
            // blur of 14.
            mPaint.setShadowLayer(mShadowRadius + width, 0, 0, color);
        }
        
        mPath.moveTo(oldX, oldY);

        for (int i = 2; i < points.length; i += 2) {
            x = points[i];
            y = points[i + 1];
            
            if(x != INVALID_VALUE && y != INVALID_VALUE ) {
                x +=  mv_width;
                if(mMode == Mode.ROAD) {
                    y = -y + mv_height;
                }
                if (mEnableSmooth) {
                    // Uses the previous point as control and the midpoint as end, so the curve
                    // runs through midpoints and stops at the last midpoint, not the last point.
                    mPath.quadTo(oldX, oldY, (oldX + x) / 2, (oldY + y) / 2);
                } else {
                    mPath.lineTo(x, y);
                }
                oldX = x;
                oldY = y;

            } else if(i + 2*2< points.length) {
                canvas.drawPath(mPath, mPaint);
                				
                oldX = points[i+2] + mv_width;
				if(mMode == Mode.SKY) 
					oldY = points[i+3];
				else 
					oldY = -points[i+3] + mv_height;
				
				// The restart pair has already been used for moveTo, so it is skipped together
				// with the marker.
				i+=2;
				
                mPath.reset();
                mPath.setFillType(Path.FillType.EVEN_ODD);
                mPath.moveTo(oldX, oldY);
            }
        }

        // Fills the last piece, or the whole path when there were no marker splits.
        canvas.drawPath(mPath, mPaint);
    }
    
    private void updatePoint() {
        // The route is queried first, and its size decides whether the outline and the layers are
        // fetched at all.
        mRoutePoints = getDrawPoints(mRouteWidth);

        // When the route is empty, the outline and layer arrays keep their old contents; only the
        // clear flag is raised.
        if (mRoutePoints == null || mRoutePoints.length < 4) {
            mClearBackground = true;
        } else {
            mRouteOutlinePoints = getDrawPoints(mRouteOutlineWidth);
            for (int index = 0; index < mRoutePointsArr.length; index++) {
                mRoutePointsArr[index] = getDrawPoints(mRouteWidth
                        + (index + 1) * mWidthGradient);
            }
        }

        // Set in both branches, so the next onDraw either paints the new points or runs the clear
        // branch.
        mNeedDraw = true;
        RoutePointView.this.invalidate();
    }

    // handle
    private static native long nativeAlloc(int routeLen, int updateLen, InternalEventHandler handler);
    private static native void nativeFree(long handle);
    
    // draw points
    private static native float[] nativeGetDrawPoint(long handle, float drawWith);
    
    // points
    private static native void nativeSetEps(long handle, float eps);
    private static native float nativeGetEps(long handle);
    
    // eye pos
    private static native void nativeSetEyePos(long handle, float x, float y, float cameraDis);
    
    // angle/scale
    private static native void nativeSetAngle(long handle, float angle);
    private static native float nativeGetAngle(long handle);
    
    // aspect ratio
    private static native void nativeSetAspectRatio(long handle, float aspectRatio);
    private static native float nativeGetAspectRatio(long handle);
    
    /**
     * Implemented by the anonymous handler in init(), which is passed to nativeAlloc.
     */
    private interface InternalEventHandler {
        void onRoutePointViewEvent(int event);
    }
}
