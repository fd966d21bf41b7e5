/*
 * Draws a helper line on the navigation map from the car position toward the map centre, marks the
 * centre with a cursor icon, and shows the car-to-centre distance in a text label beside it.
 * drawLine rebuilds the polyline and shows the icon and label, while clean removes the line and
 * hides the icon and label. The isClear flag, set by cleanCursor and reset by drawLine, stops
 * later label updates from showing them again. The handler can also update or hide the label and
 * icon through messages.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ellaza.map.IconOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.tts.mapdal.NaviCoreUtil;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

public class CursorLineOverlay {

	private PolylineOverlay mPolyline;
	private NaviManager mNaviManager;

	private String cursorIconPath = "res/loc/crossing.png";
	private IconOverlay cursorIcon;

	private float rotation = 0;

	private TextView cursordis;
	private int mCursorWidth;

	private Context mContext;

	/**
	 * The label is looked up in the map page's view, so that page must already be built. If
	 * reading or scaling the dimension throws, mCursorWidth keeps its current value, 0 if it was
	 * never set, and the padding sums below run without the cursor width.
	 */
	public CursorLineOverlay(Context context) {
		this.mContext = context;
		cursordis = (TextView) NaviManager.getNaviManager().getmapPage()
				.getView().findViewById(R.id.cursordis);
		try {

			mCursorWidth = (int) mContext.getResources().getDimension(
					R.dimen.navi_cursor_width);
			mCursorWidth = ScaleCalculator.getInstance().scaleWidthOrHeight(
					mCursorWidth);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 画线：小车位置到地图中心点
	 */
	public void drawLine() {
		isClear = false;
		mNaviManager = NaviManager.getNaviManager();
		Point carPt = mNaviManager.getMCarItemizedOverlay().getCarPosition()
				;
		Point centerMp = mNaviManager.getMapController().getMapCenter();

		// The line stops 20 screen pixels short of the centre so it does not run under the cursor
		// icon. When car and centre coincide, the offset is 0 and the end point is the centre
		// itself.
		int half = 0;
		if (carPt.x == centerMp.x && carPt.y == centerMp.y) {
			half = 0;
		} else {
			half = 20;
		}

		PointF car = mNaviManager.getMapView().getMapRenderer()
				.world2screen(carPt);
		PointF center = mNaviManager.getMapView().getMapRenderer()
				.world2screen(centerMp);
		float xy[] = getXY(car, center, half);
		Point mp2 = mNaviManager.getMapView().getMapRenderer()
				.screen2World(new PointF(xy[0], xy[1]));

		Point vPts[] = { carPt, mp2 };
		// The previous polyline must be removed before a new one replaces mPolyline, or the old
		// overlay stays on the map with no reference to remove it.
		cleanCursorLine();// 清除上一条线
		mPolyline = new PolylineOverlay(vPts, false);// 绘制两点间的直线
		mNaviManager.addOverlay(mPolyline);// 添加线
		
		// The icon overlay is created once and reused, and later calls only move it and unhide it.
		if (cursorIcon == null) {
			cursorIcon = new IconOverlay(cursorIconPath, true);
			cursorIcon.setScaleFactor(1);
			mNaviManager.addOverlay(cursorIcon);
		} 
		cursorIcon.setHidden(false);
		cursorIcon.setPosition(centerMp);
		setCursorDis(centerMp, carPt);
	}

	/**
	 * 获取半径与车中心点与地图中心点的连线的交点
	 * 
	 * @param car
	 *            车中心点屏幕二维坐标
	 * @param center
	 *            地图中心点屏幕二维坐标
	 * @param half
	 *            交点到地图中心点的距离
	 */
	private float[] getXY(PointF car, PointF center, int half) {
		float carx = car.x;
		float cary = car.y;
		float centerx = center.x;
		float centery = center.y;

		if (carx == centerx) {
			carx -= 0.0001f;
		}

		// sina and cosa are the vertical and horizontal parts of a step of length half from the
		// centre toward the car. For example, with car (0,0), centre (30,40) and half 20, sina is
		// 16 and cosa is 12, giving (18,24). The nudge on carx avoids dividing by zero when the
		// line is vertical.
		double sina = Math.sqrt(Math.pow((half * (centery - cary))
				/ (centerx - carx), 2)
				/ (1 + Math.pow((centery - cary) / (centerx - carx), 2)));
		double cosa = Math.sqrt(Math.pow(half, 2) - Math.pow(sina, 2));

		if (carx < centerx) {
			centerx -= cosa;
		} else {
			centerx += cosa;
		}
		if (cary < centery) {
			centery -= sina;
		} else {
			centery += sina;
		}
		return new float[] { centerx, centery };
	}

	/**
	 * 设置锁车箭头
	 * 
	 * @param path
	 *            本地箭头图标路径
	 */
	public void setCursorIconPath(String path) {
		// When the path changes and the icon exists, its image is swapped in place. Otherwise the
		// new path is used when drawLine first creates the icon.
		if (!cursorIconPath.equals(path)) {
			cursorIconPath = path;
			if (cursorIcon != null) {
				cursorIcon.setImage(path);
			}
		}
	}

	private void cleanCursor() {
		if (cursorIcon != null) {
			cursorIcon.setHidden(true);
		}
		if (cursordis != null && cursordis.getVisibility() == View.VISIBLE) {
			cursordis.setPadding(0, 0, 0, 0);
			cursordis.setVisibility(View.GONE);
		}
		isClear = true;
	}

	/**
	 * atan gives an angle between -90 and 90 degrees. Shifting it by ±90 according to the sign of
	 * cx covers the full circle, and the result is then offset by rotation.
	 */
	private float getDirection(PointF center, PointF car) {
		float cx = car.x - center.x;
		float cy = car.y - center.y;

		if (cx == 0) {
			cx = 0.0001f;
		}

		float r = (float) Math.toDegrees(Math.atan(cy / cx));

		if (cx > 0) {// 第2象限
			r -= 90;
		} else {// 第四项限
			r += 90;
		}

		return 180 - r - rotation;
	}

	/**
	 * 清除车到地图中心点的连线
	 */
	public void cleanCursorLine() {
		if (null != mPolyline) {
			mNaviManager.removeOverlay(mPolyline);// 清除线
			mPolyline = null;
		}
	}

	/**
	 * 设置车图标的角度偏移值
	 * 
	 * @param r
	 */
	public void setRotation(float r) {
		this.rotation = r;
	}
	
	
	
	/**
	 * 用来清除 地图中心 到 当前车的辅助线路 和 锁车标志
	 */
	public void clean(){
		cleanCursorLine();
		cleanCursor();
	}
	
	private void setCursorDis(Point centerMp , Point carPt) {
		if(mNaviManager.isLockMap()){
			setCursordisGone();
		}else{
			// cloI is true when the car lies to the right of the map centre in world x, which
			// selects the left-centre padding branch.
			int dis = NaviCoreUtil.distance(centerMp, carPt);
			boolean cloI = true;
			if(carPt.x>centerMp.x){
				cloI = true;
			}else {
				cloI = false;
			}
			String distance = Utils.formatKMen(dis);
			setCursordisPeding(cloI, distance);
		}
	}
	
	/**
	 * 设置光标距离文本框不可见
	 */
	private void setCursordisGone() {
		// Assumes drawLine already created cursorIcon, since it is dereferenced without a null
		// check.
		if (cursordis.getVisibility() == View.VISIBLE) {
			cursordis.setVisibility(View.GONE);
		}
		cursorIcon.setHidden(true);
	}
	
	
	/**
	 * Set to true by cleanCursor and back to false by drawLine, so a label update that arrives
	 * after clean does not bring the label back.
	 */
	private boolean isClear = false;
	// 设置锁车框文本
	private void setCursordisPeding(boolean isLeft, String dis) {
		if(isClear) {
			return;
		}
		if (cursordis.getVisibility() == View.GONE) {
			cursordis.setVisibility(View.VISIBLE);
		}
		cursorIcon.setHidden(false);
		cursordis.setText(dis);
		cursordis.setPadding(0, 0, 0, 0);
		// measure(0, 0) sizes the label to its new text so getMeasuredWidth can be used in the
		// padding sums below.
		cursordis.measure(0, 0);
		// The view's horizontal shift, scaled by half the screen width, tells whether the map is
		// offset. Padding then places the label beside the cursor on the side chosen by isLeft.
		float movedis = NaviManager.getNaviManager().getMapView().getMapRenderer().getViewShiftXY().x*(Commons.mWight/2);
		int width;
		if (isLeft) {// 地图中心在当前位置的左边
			if (movedis > 0) {
				width = (int) (Commons.mWight / 2 - movedis
						- cursordis.getMeasuredWidth() / 2 - mCursorWidth / 2);
				cursordis.setPadding(width, 0, 0, 0);
			} else {
				width = mCursorWidth;
				cursordis.setPadding(0, 0, width, 0);
			}
		} else {
			if (movedis > 0) {
				width = (int) (Commons.mWight / 2 - movedis
						+ cursordis.getMeasuredWidth() / 2 + mCursorWidth);
				cursordis.setPadding(width, 0, 0, 0);
			} else {
				width = (int) (cursordis.getMeasuredWidth() / 2
						+ mCursorWidth / 2 + mCursorWidth / 2 / 2);
				cursordis.setPadding(width, 0, 0, 0);
			}
		}
		cursordis.invalidate();
	}
	
	/**
	 * Created with the default constructor, so it handles messages on the looper of the thread
	 * that built this object. Message 0 hides the label and icon. Messages 1 and 2 show msg.obj as
	 * text: 1 when the map centre is left of the car, 2 otherwise. Both measure the offset from
	 * the viewport's left edge.
	 */
	public Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (cursordis.getVisibility() == View.VISIBLE) {
					cursordis.setVisibility(View.GONE);
				}
				cursorIcon.setHidden(true);
				break;
			case 1:
			case 2:
				if(isClear) {
					return;
				}
				if (cursordis.getVisibility() == View.GONE) {
					cursordis.setVisibility(View.VISIBLE);
				}
				cursorIcon.setHidden(false);
				cursordis.setText((String)msg.obj);
				cursordis.setPadding(0, 0, 0, 0);
				cursordis.measure(0, 0);
				int movedis = NaviManager.getNaviManager().getMapView().getMapRenderer().getViewport().left;
				int width;
			if (msg.what==1) {// 地图中心在当前位置的左边
				if (movedis > 0) {
					width = movedis - cursordis.getMeasuredWidth() / 2 - mCursorWidth;
					cursordis.setPadding(width, 0, 0, 0);
				} else {
					width = mCursorWidth;
					cursordis.setPadding(0, 0, width, 0);
				}
			} else {
				if (movedis > 0) {
					try {
						width = cursordis.getMeasuredWidth() / 2 + movedis
								+ mCursorWidth;
						cursordis.setPadding(width, 0, 0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					width = cursordis.getMeasuredWidth() / 2 + mCursorWidth / 2
							+ mCursorWidth / 4;
					cursordis.setPadding(width, 0, 0, 0);
				}
			}
			cursordis.postInvalidate();
		}
		}
		
	};

	

}
