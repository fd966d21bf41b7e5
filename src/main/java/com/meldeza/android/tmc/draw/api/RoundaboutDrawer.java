/*
 * Renders a roundabout diagram, described by a '|'-separated text, into a bitmap. draw sets up the
 * shared Paint on its first call, scaled by screen density. It then starts a background thread
 * that, while holding the drawer's lock, resets per-drawing state and runs parseRoundabouts to
 * turn the text into projected segments. The thread binds the canvas to the bitmap, runs
 * drawRoundabout and reports 1 or 0 through MapContext.finishDraw. Drawing goes in layers: a line
 * per segment, a gradient arc around the centre joining each segment to the next, labels placed
 * clear of the regions in occupiedRegions, then the title.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.ArrayList;

public class RoundaboutDrawer {

	/**
	 * Grid position of the roundabout centre, projected to pixels at the end of parsing.
	 */
	private int offsetX;
	private int offsetY;

	private String gridSize;
	private String title;

	private ArrayList<RoundaboutSegment> elements;

	private Paint paint;

	private int originX;
	private int originY;

	private float gradientRadius;
	private float lineWidth;
	private float textSize;
	private int textColor;
	private float textHeight;

	private boolean initialized;

	/**
	 * Each entry holds four corners of something already drawn, a road line or a label, and is
	 * used for overlap tests.
	 */
	private ArrayList<ArrayList<PointF>> occupiedRegions;

	/**
	 * Pixels per grid unit; the smaller axis scale is used so the whole grid fits both dimensions.
	 */
	private float scale;
	/**
	 * Half the gap between map height and width, added along the longer axis to centre the square
	 * grid.
	 */
	private float halfOffset;
	private MapContext drawManager;

	{
		offsetX = 20;
		offsetY = 20;
		originX = 0;
		originY = 0;
		gradientRadius = 10;
		lineWidth = 20;
		textSize = 22;
		textColor = Color.rgb(255, 255, 255);
		occupiedRegions = new ArrayList<ArrayList<PointF>>();
		scale = 0;
		halfOffset = 0;
	}

	public RoundaboutDrawer(MapContext drawManager) {
		this.drawManager = drawManager;
	}

	public final void draw(final Canvas canvas, final onDrawMap callback, final String data, final Bitmap bitmap) {
		// The guard makes the density multiplication happen once; without it each call would
		// enlarge textSize and lineWidth again.
		if (!initialized) {
			initialized = true;

			textSize *= drawManager.getDensity();
			lineWidth *= drawManager.getDensity();

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			paint.setTextSize(textSize);

			final Paint.FontMetrics fm = paint.getFontMetrics();
			// top is negative, so bottom - top is the full font height, used as the height of
			// label boxes.
			textHeight = fm.bottom - fm.top;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locking on the drawer makes overlapping draw calls run one after another instead
				// of mixing their shared fields.
				synchronized (RoundaboutDrawer.this) {
				if (elements != null) {
					elements.clear();
				}

				occupiedRegions.clear();

				originX = 0;
				originY = 0;
				// parseRoundabouts multiplies gradientRadius by scale, so it must restart from 10
				// or repeated draws would compound it.
				gradientRadius = 10;
				int result = 1;
				try {
					parseRoundabouts(data);
					canvas.setBitmap(bitmap);
					drawManager.refresh();
					drawRoundabout(canvas);
				} catch (Exception e) {
					// Any parse or draw failure, such as a missing section or a bad number, is
					// reported as 0; finishDraw runs in both cases.
					result = 0;
				}
				MapContext.finishDraw(callback, result, bitmap);
				}
			}
		}).start();
	}

	/**
	 * Requires parseRoundabouts to have filled elements and draw to have created paint.
	 */
	void drawRoundabout(Canvas canvas) {
		final PointF point = new PointF(originX, originY);

		PointF start = null;
		PointF end = null;
		RoundaboutSegment element = null;
		ArrayList<PointF> rectF = null;

		int n = elements.size();
		for (int i = 0; i < n; ++i) {
			element = elements.get(i);
			paint.setColor(drawManager.colorOf(element.colorId()));

			start = element.getStart();
			end = element.getEnd();

			// The last segment pairs with the first, so the arcs close the ring.
			final int nextIndex = ((i + 1) >= n ? 0 : i + 1);

			ArrayList<DoublePoint> points = new ArrayList<DoublePoint>();
			points.add(new DoublePoint(start.x, start.y));
			points.add(new DoublePoint(end.x, end.y));
			int color = drawManager.colorOf(element.colorId());

			float startX = (float) points.get(0).x;
			float startY = (float) points.get(0).y;

			float stopX = (float) points.get(1).x;
			float stopY = (float) points.get(1).y;

			Paint paint = new Paint();
			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			canvas.drawLine(startX, startY, stopX, stopY, paint);

			// Only vertical or horizontal segments get corners; a diagonal one adds an empty
			// region.
			final ArrayList<PointF> region = new ArrayList<PointF>();
			if (startX == stopX) {
				// A vertical line is widened by half the stroke on each side, matching what
				// drawLine painted.
				region.add(new PointF(startX + lineWidth / 2, startY));
				region.add(new PointF(stopX + lineWidth / 2, stopY));
				region.add(new PointF(stopX - lineWidth / 2, stopY));
				region.add(new PointF(startX - lineWidth / 2, startY));
			} else if (startY == stopY) {
				region.add(new PointF(startX, startY + lineWidth / 2));
				region.add(new PointF(stopX, stopY + lineWidth / 2));
				region.add(new PointF(stopX, stopY - lineWidth / 2));
				region.add(new PointF(startX, startY - lineWidth / 2));
			}

			occupiedRegions.add(region);

			final PointF nextStart = elements.get(nextIndex).getStart();

			// Angles are measured from the centre in degrees, as drawArc expects; with y pointing
			// down, a start at (c+10, c) is 0 and a next start at (c, c+10) is 90, giving a sweep
			// of 90.
			float radians = (float) Math.atan2(start.y - point.y, start.x - point.x);
			final double startAngle = radians * 180.0 / Math.PI;
			radians = (float) Math.atan2(nextStart.y - point.y, nextStart.x - point.x);
			double sweepedAngle = radians * 180.0 / Math.PI - startAngle;
			// The closing arc's sweep is normalised into [0, 360); a full turn is added first
			// because Java's % keeps the dividend's sign, so a sweep of -270 becomes 90.
			if (nextIndex == 0) {
				sweepedAngle = (sweepedAngle + 360) % 360;
			}

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth / 2);

			// A fixed 20-pixel ring is drawn at the centre with the default paint colour.
			canvas.drawCircle(point.x, point.y, 20, paint);

			final RectF r = new RectF(point.x - gradientRadius, point.y - gradientRadius, point.x + gradientRadius,
					point.y + gradientRadius);

			// The arc fades from this segment's colour at its start to the next segment's colour
			// at the next start.
			paint.setShader(new LinearGradient(start.x, start.y, nextStart.x, nextStart.y,
					drawManager.colorOf(elements.get(i).colorId()), drawManager.colorOf(elements.get(nextIndex).colorId()),
					Shader.TileMode.MIRROR));
			paint.setStrokeWidth(lineWidth * 1.5f);

			canvas.drawArc(r, (float) startAngle, (float) sweepedAngle, false, paint);
		}

		n = elements.size();
		for (int i = 0; i < n; ++i) {
			element = elements.get(i);
			// paint is the field again here; the loop above only replaced a local copy.
			paint.setColor(textColor);
			// Labels are placed after every line so layoutLabel tests against all road regions;
			// each placed label is then added so later labels avoid it.
			rectF = layoutLabel(canvas, element.getStart(), element.getEnd(), element, false);
			if (rectF != null) {
				occupiedRegions.add(rectF);
				// Corner 0 is the bottom-left of the box, which drawText uses as its baseline
				// start.
				canvas.drawText(element.getLabel(), rectF.get(0).x, rectF.get(0).y, paint);
			}
		}

		paint.setColor(textColor);
		// Subtracting half the measured width centres the title horizontally on the origin.
		canvas.drawText(title, originX - paint.measureText(title) / 2, originY, paint);
	}

	// Sections separated by '|': [1] grid size, [2] title, [3] labels, [4] segment coordinates.
	void parseRoundabouts(String tipground) {
		String[] sections = tipground.split("\\|");

		String part = sections[1].trim();
		// One enclosing character is dropped from each end of a section, so "[4,3]" gives "4,3".
		gridSize = part.substring(1, part.length() - 1);

		part = sections[2].trim();
		title = part.substring(1, part.length() - 1);

		part = sections[4].trim();
		part = part.substring(1, part.length() - 1);
		// Each point entry reads x1,y1,x2,y2,colorKey; labels are matched to points by index, so
		// there must be at least as many labels as points.
		String[] points = part.split(";");

		part = sections[3].trim();
		part = part.substring(1, part.length() - 1);
		String[] labels = part.split(";");

		elements = new ArrayList<RoundaboutSegment>();

		RoundaboutSegment element = null;
		String[] rs = null;

		int n = points.length;

		int x = Integer.parseInt(gridSize.split(",")[0]);
		int y = Integer.parseInt(gridSize.split(",")[1]);

		// Integer division: a map 800 wide with marginX 40 and 4 columns gives (800 - 80) / 4 =
		// 180.
		int scaleX = ((MapContext.mapWidth - MapContext.marginX * 2) / x);
		int scaleY = ((MapContext.mapHeight - MapContext.marginY * 2) / y);
		scale = 0;
		if (scaleX > scaleY) {
			scale = scaleY;
		} else {
			scale = scaleX;
		}

		// For an 800 by 1200 map this is 200, added to every y so the grid sits in the middle
		// vertically.
		halfOffset = Math.abs(MapContext.mapHeight - MapContext.mapWidth) / 2;

		for (int i = 0; i < n; ++i) {
			element = new RoundaboutSegment();
			rs = points[i].split(",");

			element.setStart(MapContext.projectPoint(scale, scale,
					new PointF((float) Double.parseDouble(rs[0]), (float) Double.parseDouble(rs[1])), false));

			element.setEnd(MapContext.projectPoint(scale, scale,
					new PointF((float) Double.parseDouble(rs[2]), (float) Double.parseDouble(rs[3])), false));

			Logger2.isEnabled();
			Logger2.logError("parseRoundaboutFeature() --> DrawManager.Y = [" + MapContext.mapHeight + "]");
			if (MapContext.mapHeight > MapContext.mapWidth) {
				originY += halfOffset;
				element.setStart(new PointF(element.getStart().x, element.getStart().y + halfOffset));
				element.setEnd(new PointF(element.getEnd().x, element.getEnd().y + halfOffset));
			} else {
				originX += halfOffset;
				element.setStart(new PointF(element.getStart().x + halfOffset, element.getStart().y));
				element.setEnd(new PointF(element.getEnd().x + halfOffset, element.getEnd().y));
			}

			element.setColorKey(rs[4]);
			element.setLabel(labels[i]);

			elements.add(element);
		}

		// The centre goes through the same projection and shift as the segment ends, so it lines
		// up with them.
		final PointF p = MapContext.projectPoint(scale, scale, new PointF(offsetX, offsetY), false);
		originX = (int) p.x;
		originY = (int) p.y;
		if (MapContext.mapHeight > MapContext.mapWidth) {
			originY += halfOffset;
		} else {
			originX += halfOffset;
		}

		// Converts the radius from grid units to pixels; with scale 30 it becomes 300.
		gradientRadius *= scale;
	}

	/**
	 * Tries the first side of the line (full false), then the other side, and returns null when
	 * both boxes overlap something or leave the map. A vertical line puts the label left then
	 * right of its midpoint; a horizontal line puts it above then below, starting two stroke
	 * widths in from the start end.
	 */
	private ArrayList<PointF> layoutLabel(Canvas canvas, PointF start, PointF end, RoundaboutSegment element,
			boolean full) {
		ArrayList<PointF> regions = null;
		PointF point = null;

		while (true) {
			point = new PointF();
			if (start.x == end.x) {
				point.y = (start.y + end.y) / 2;
				if (full) {
					point.x = start.x + lineWidth;
				} else {
					point.x = start.x - paint.measureText(element.getLabel()) - lineWidth;
				}
			} else if (start.y == end.y) {
				if (start.x > end.x) {
					point.set(start.x - paint.measureText(element.getLabel()) - lineWidth * 2, end.y - lineWidth);
				} else {
					point.set(start.x + lineWidth * 2, end.y - lineWidth);
				}

				if (full) {
					point.set(point.x, end.y + lineWidth * 2);
				}
			}

			regions = new ArrayList<PointF>();
			regions.add(point);
			regions.add(new PointF(point.x + paint.measureText(element.getLabel()), point.y));
			regions.add(new PointF(point.x + paint.measureText(element.getLabel()), point.y - textHeight));
			regions.add(new PointF(point.x, point.y - textHeight));

			if (!overlapsRegion(regions)) {
				break;
			}

			if (full) {
				return null;
			}

			full = true;
		}

		return regions;
	}

	/**
	 * True when any corner lies outside the map bounds, or when the box overlaps any region
	 * already drawn.
	 */
	private boolean overlapsRegion(ArrayList<PointF> regions) {
		PointF r = null;
		final int n = regions.size();

		for (int i = 0; i < n; ++i) {
			r = regions.get(i);
			if (r.x >= 0 && r.x <= MapContext.mapWidth && r.y >= 0 && r.y <= MapContext.mapHeight) {
				continue;
			}

			return true;
		}

		ArrayList<PointF> region = null;
		final int m = occupiedRegions.size();
		for (int i = 0; i < m; ++i) {
			region = occupiedRegions.get(i);
			if (MapContext.overlaps(regions, region)) {
				return true;
			}
		}

		return false;
	}

}
