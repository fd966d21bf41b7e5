/*
 * Renders a map of round markers joined by straight segments onto a bitmap, then places text
 * labels so they avoid each other. draw scales sizes once. It then starts a background thread that
 * parses a pipe-separated map string into markers and segments, draws segment lines, marker
 * circles, segment labels and marker labels in that order, and reports the result through
 * MapContext.notifyResult. Placement is greedy. Every drawn line, marker and accepted label is
 * kept in shared lists, and collides rejects any box that leaves the view or touches one of them,
 * so earlier items win space over later ones.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelDrawer {
	/**
	 * Unscaled sizes here are multiplied by the context scale once, on the first draw; baseSize /
	 * 4 serves as the line stroke width and the segment offset.
	 */
	private float baseSize = 18;
	private float textSize = 22;
	private int segmentColor = Color.rgb(157, 183, 216);
	private int markerColor = Color.rgb(255, 255, 255);
	/**
	 * Copies the unscaled baseSize when the object is built and is scaled on its own on the first
	 * draw.
	 */
	private float markerRadius = baseSize;
	/**
	 * Full line height of paint (descent minus ascent), set together with the paint.
	 */
	private float textHeight;
	private float margin = 4;
	private Paint paint;
	private String mapSize;
	private float cellWidth;
	private float cellHeight;
	private LabelIndex offsetHelper;
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private ArrayList<Segment2> segments = new ArrayList<Segment2>();
	/**
	 * Collision geometry: each line's four-point quad and each placed label's rotated corners plus
	 * center; labelTexts is filled in step with labelBounds.
	 */
	private ArrayList<ArrayList<PointF>> lineShapes = new ArrayList<ArrayList<PointF>>();
	private ArrayList<ArrayList<PointF>> labelBounds = new ArrayList<ArrayList<PointF>>();
	private ArrayList<String> labelTexts = new ArrayList<String>();
	/**
	 * Guards the one-time scaling; without it each draw would multiply the sizes again.
	 */
	private boolean initialized = false;
	private MapContext mapContext;

	public LabelDrawer(MapContext context) {
		mapContext = context;
	}

	/**
	 * Returns at once; the work runs on a new thread that locks this drawer, so overlapping calls
	 * run one after another, and the callback gets result 1 on success or 0 if any step threw.
	 */
	public final void draw(final Canvas canvas, final onDrawMap callback,
			final String mapData, final Bitmap bitmap) {

		if (!initialized) {
			initialized = true;
			baseSize *= mapContext.getScale();
			textSize *= mapContext.getScale();
			markerRadius *= mapContext.getScale();
			margin *= mapContext.getScale();

			if (offsetHelper == null)
				offsetHelper = new LabelIndex();

			if (paint == null) {
				paint = new Paint();
				paint.setColor(segmentColor);
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.LEFT);

				Paint.FontMetrics font = paint.getFontMetrics();
				textHeight = font.descent - font.ascent;
			}
		}

		new Thread(new Runnable() {
			public void run() {
				synchronized (LabelDrawer.this) {
				// Cleared first because placement checks every item already in these lists, so
				// leftovers from an earlier map would block labels.
				markers.clear();
				segments.clear();
				lineShapes.clear();
				labelBounds.clear();
				labelTexts.clear();
				boolean b;
				int result = 1;
				try {
					// Field 1 is the grid size with one wrapper character on each side, e.g.
					// "(10,8)" becomes "10,8"; a cell is the padded view size divided by the
					// count, so a 1000-wide view with padding 50 and 10 columns gives cells 90
					// wide.
					String str1 = mapData.split("\\|")[1].trim();
					mapSize = str1.substring(1, str1.length() - 1);
					float mapWidth = Integer.parseInt(mapSize.split(",")[0]);
					float mapHeight = Integer.parseInt(mapSize.split(",")[1]);
					cellWidth = (MapContext.width - MapContext.paddingX * 2)
							/ mapWidth;
					cellHeight = (MapContext.height - MapContext.paddingY * 2)
							/ mapHeight;
					String mapMarkers = mapData.split("\\|")[2];
					String mapSegments = mapData.split("\\|")[3];
					// Split on ']': part 0 is the color table, part 1 the marker positions, and
					// each later part gives color key and text for the marker at its index minus
					// 2; the first character of each part is dropped.
					String[] layers = mapMarkers.split("]");
					String colors = layers[0].substring(1);
					HashMap<String, String> colorMap = new HashMap<String, String>();
					String[] colorlist = colors.split(";");
					for (String c : colorlist) {
						if (TextUtils.isEmpty(c))
							continue;
						// A color entry without a value maps its key to an empty string.
						String[] k = c.split(",");
						if (k.length > 1) {
							colorMap.put(k[0], k[1]);
						} else {
							colorMap.put(k[0], "");
						}
					}
					String markerlist = layers[1].substring(1);
					String[] mls = markerlist.split(";");
					for (int k = 0; k < mls.length; k++) {
						if (!TextUtils.isEmpty(mls[k])) {
							// Only items 1 and 2 are used, as grid coordinates projected to view
							// pixels.
							String[] u = mls[k].split(",");
							Marker m = new Marker();
							m.setPosition(MapContext.project(cellWidth,
									cellHeight, new PointF(Float
											.parseFloat(u[1]), Float
											.parseFloat(u[2])), true));
							markers.add(m);
						}
					}
					for (int i1 = 2; i1 < layers.length; i1++) {
						String[] sk = layers[i1].substring(1).split(";");
						markers.get(i1 - 2).setCode(colorMap.get(sk[1]));
						markers.get(i1 - 2).setText(sk[2]);
					}

					// Must follow marker parsing, since segments refer to markers by index.
					parseSegments(mapSegments);
					canvas.setBitmap(bitmap);
					mapContext.refresh();

					// draw segments
					Paint p;
					for (int i2 = 0; i2 < segments.size(); i2++) {
						Segment2 s = segments.get(i2);
						String c1 = s.getCode();
						int c1v = 0;
						int c2v = -1;
						// A one-letter code gives a solid color, two letters give a gradient from
						// the first color at the start to the second at the end, and any other
						// length leaves color 0.
						if (c1.length() == 1) {
							c1v = mapContext.getColor(c1);
						} else if (c1.length() == 2) {
							c1v = mapContext.getColor(c1.substring(0, 1));
							c2v = mapContext.getColor(c1.substring(1, 2));
						}
						float x1 = s.getStart().x;
						float y1 = s.getStart().y;
						float x2 = s.getEnd().x;
						float y2 = s.getEnd().y;
						p = new Paint();
						if (c2v != -1) {
							p.setShader(new LinearGradient(x1, y1, x2, y2,
									c1v, c2v, Shader.TileMode.MIRROR));
						} else {
							p.setColor(c1v);
						}
						p.setAntiAlias(true);
						p.setStrokeWidth(baseSize / 4);

						// record linear shape
						ArrayList<PointF> ptn = new ArrayList<PointF>();
						ptn.add(new PointF(x1, y1));
						ptn.add(new PointF(x2, y2));
						ptn.add(new PointF(x2 - 3, y2 - 3));
						ptn.add(new PointF(x1 - 3, y1 - 3));
						lineShapes.add(ptn);
						canvas.drawLine(x1, y1, x2, y2, p);
					}

					// draw markers
					for (int i2 = 0; i2 < markers.size(); i2++) {
						p = new Paint();
						p.setAntiAlias(true);
						p.setColor(mapContext.getColor(markers.get(i2)
								.getCode()));
						canvas.drawCircle(markers.get(i2).getPosition().x,
								markers.get(i2).getPosition().y, markerRadius,
								p);
					}

					// draw segment labels
					for (int i = 0; i < segments.size(); i += 2) {
						paint.setColor(markerColor);
						b = drawSegmentLabel(canvas, segments.get(i));
						if (i < segments.size() - 1) {
							if (!b
									|| !segments.get(i).getText()
											.equals(segments.get(i + 1).getText()))
								drawSegmentLabel(canvas, segments.get(i + 1));
						}
					}

					// draw marker labels
					for (int i = 0; i < markers.size(); i++) {
						paint.setColor(segmentColor);
						drawMarkerLabel(canvas, markers.get(i));
					}

				} catch (Exception e) {
					result = 0;
				}
				// Outside the try, so the callback is notified on failure as well.
				MapContext.notifyResult(callback, result, bitmap);
				}
			}
		}).start();
	}

	/**
	 * Tries eight baseline spots in order: right side top to bottom, above center, left side top
	 * to bottom, then below center. It draws at the first spot whose box passes collides and draws
	 * nothing if all eight collide. With markerRadius 18 and margin 4, a marker at (100,100) is
	 * first tried at (122,78).
	 */
	private void drawMarkerLabel(final Canvas canvas, final Marker marker) {
		String text = marker.getText();
		PointF pt = marker.getPosition();
		float width = paint.measureText(text);

		boolean collisionDetected = false;
		ArrayList<PointF> corner = null;
		float x = pt.x;
		float y = pt.y;
		ArrayList<PointF> candidacy = new ArrayList<PointF>();
		PointF p = new PointF();
		p.x = pt.x + markerRadius + margin;
		p.y = pt.y - markerRadius - margin;
		candidacy.add(p);
		p = new PointF();
		p.x = pt.x + markerRadius + margin;
		p.y = pt.y + textHeight / 2;
		candidacy.add(p);
		p = new PointF();
		p.x = pt.x + markerRadius + margin;
		p.y = pt.y + markerRadius * 2 + margin;
		candidacy.add(p);
		p = new PointF();
		p.x = pt.x - width / 2;
		p.y = pt.y - markerRadius - margin;
		candidacy.add(p);
		p = new PointF();
		p.x = pt.x - width - markerRadius - margin;
		p.y = pt.y - markerRadius - margin;
		candidacy.add(p);
		p = new PointF();
		p.x = pt.x - width - markerRadius - margin;
		p.y = pt.y + textHeight / 2;
		candidacy.add(p);
		p = new PointF();
		p.x = pt.x - width - markerRadius - margin;
		p.y = pt.y + markerRadius * 2 + margin;
		candidacy.add(p);
		p = new PointF();
		p.x = pt.x - width / 2;
		p.y = pt.y + markerRadius * 2 + margin;
		candidacy.add(p);

		for (int i = 0, len = candidacy.size(); i < len; ++i) {
			x = candidacy.get(i).x;
			y = candidacy.get(i).y;
			// The unrotated box is one text height tall and ends margin below the baseline.
			RectF rect = new RectF();
			rect.left = x;
			rect.bottom = y + margin;
			rect.right = x + width;
			rect.top = y - textHeight + margin;
			corner = rotatedCorners(rect, 0);
			collisionDetected = collides(corner);
			if (!collisionDetected) {
				break;
			}
		}

		if (!collisionDetected) {
			labelBounds.add(corner);
			labelTexts.add(text);
			canvas.drawText(text, 0, text.length(), x, y, paint);
		}
	}

	/**
	 * Labels a segment near its midpoint, aligned with it, and returns true only when drawn. The
	 * angle comes from atan2 in screen coordinates, truncated to whole degrees, so a line going
	 * down and right has a positive angle.
	 */
	private boolean drawSegmentLabel(final Canvas canvas,
			final Segment2 segment) {
		boolean b;
		float x1 = segment.getStart().x;
		float y1 = segment.getStart().y;
		float x2 = segment.getEnd().x;
		float y2 = segment.getEnd().y;

		float xc = (x1 + x2) / 2;
		float yc = (y1 + y2) / 2;
		String text = segment.getText();
		int angle = (int) ((float) Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI);
		float width = paint.measureText(text);
		float distance = textHeight;
		// The starting box is centered on the midpoint x, one text height above the midpoint; the
		// branches below shift it by angle range.
		float y = yc - textHeight;

		RectF rect = new RectF();
		rect.left = xc - width / 2;
		rect.right = xc + width / 2;
		rect.top = y - textHeight / 2;
		rect.bottom = y + textHeight / 2;

		// Negative angles turn the box by -angle and angles in (0,90) or (90,180) by 180 - angle,
		// while 0, 90, -90 and 180 keep their value; e.g. angle 30 turns the box by 150 degrees.
		float drawAngle = angle;
		if (angle > -90 && angle < 0) {
			drawAngle = -angle;
			rect.left -= baseSize / 4;
			rect.right -= baseSize / 4;
			rect.top += baseSize / 4;
			rect.bottom += baseSize / 4;
		} else if (angle > -180 && angle < -90) {
			drawAngle = -angle;
			rect.left -= distance / 2;
			rect.right -= distance / 2;
			rect.top += distance + textSize - baseSize / 4;
			rect.bottom += distance + textSize - baseSize / 4;
		}else if (angle < 90 && angle > 0) {
			drawAngle = 180-angle;
			rect.left += distance / 2 - baseSize / 4;
			rect.right += distance / 2;
			rect.top += distance / 2 - baseSize / 4;
			rect.bottom += distance / 2 - baseSize / 4;
		} else if (angle > 90 && angle < 180) {
			drawAngle = 180-angle;
			rect.left += baseSize / 4;
			rect.right += baseSize / 4;
			rect.top += distance + textSize;
			rect.bottom += distance + textSize;
		} else if (angle == 0) {
			rect.top += baseSize / 4;
			rect.bottom += baseSize / 4;
		}else if (angle == 180) {
			rect.top += distance * 2 -baseSize / 4;
			rect.bottom += distance * 2 -baseSize / 4;
		}else if (angle == 90) {
			rect.left += distance -baseSize / 4;
			rect.right += distance -baseSize / 4;
			rect.top += textSize+baseSize / 4;
			rect.bottom += textSize+baseSize / 4;
		}else if (angle == -90) {
			rect.left -= distance -baseSize / 4;
			rect.right -= distance -baseSize / 4;
			rect.top += textSize+baseSize / 4;
			rect.bottom += textSize+baseSize / 4;
		}
		
		ArrayList<PointF> corner = rotatedCorners(rect, drawAngle);
		boolean collisionDetected = collides(corner);
		if (collisionDetected) {
			b = false;
		} else {
			labelBounds.add(corner);
			labelTexts.add(text);
			// Angles in (90,180) and in (-180,-90) or exactly 180 draw text along an edge of the
			// rotated box (corner 3 to 2, or corner 1 to 0), raised 5 pixels. Other angles rotate
			// the canvas about the midpoint around a plain drawText and rotate it back so later
			// drawing is unaffected.
			if ((angle > 90 && angle < 180) ) {
				Path path=new Path();
				path.moveTo(corner.get(3).x,corner.get(3).y);
				path.lineTo(corner.get(2).x,corner.get(2).y);
				canvas.drawTextOnPath(text, path, 0, -5, paint);
			} else if ((angle < -90 && angle > -180) ||  angle==180 ){
				Path path=new Path();
				path.moveTo(corner.get(1).x,corner.get(1).y);
				path.lineTo(corner.get(0).x,corner.get(0).y);
				canvas.drawTextOnPath(text, path, 0, -5, paint);
			} else {
					if(angle != 0){
						canvas.rotate(angle, xc, yc);
					}
				canvas.drawText(text, xc - width / 2,
						yc - textHeight / 2, paint);
				if (angle != 0) {
					canvas.rotate(-angle, xc, yc);
				}
			}
			b = true;
		}
		return b;
	}

	/**
	 * Returns true if any point of shape, center included, lies outside the view, or if
	 * MapContext.overlaps or overlapsCircle report contact with any line quad, marker circle or
	 * placed label; it stops at the first hit.
	 */
	private boolean collides(ArrayList<PointF> shape) {
		boolean b, overlaps;
		for (int i = 0, len = shape.size(); i < len; ++i) {
			if (!(shape.get(i).x >= 0 && shape.get(i).x <= MapContext.width)
					|| !(shape.get(i).y >= 0 && shape.get(i).y <= MapContext.height)) {
				return true;
			}
		}
		for (int i = 0, len = lineShapes.size(); i < len; ++i) {
			b = MapContext.overlaps(shape, lineShapes.get(i));
			if (b) {
				return true;
			}
		}
		for (int i = 0, len = markers.size(); i < len; ++i) {
			b = mapContext.overlapsCircle(markers.get(i).getPosition(),
					markerRadius, shape);
			if (b) {
				return true;
			}
		}
		for (int i = 0, len = labelBounds.size(); i < len; ++i) {
			overlaps = MapContext.overlaps(shape, labelBounds.get(i));
			if (overlaps) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns five points: top-left, top-right, bottom-right and bottom-left turned about the box
	 * center by angle degrees, then the center. For left 0, top 0, right 4, bottom 2 and angle 90,
	 * the center is (2,1) and top-left maps to (1,3); angle 0 leaves corners unchanged.
	 */
	private static ArrayList<PointF> rotatedCorners(RectF bounds, float angle) {
		Logger2.isEnabled();
		float x = bounds.centerX();
		float y = bounds.centerY();
		Logger2.isEnabled();
		PointF p = new PointF();
		ArrayList<PointF> corner = new ArrayList<PointF>();
		p.x = (float) ((bounds.left - x) * Math.cos(Math.toRadians(angle)) + (bounds.top - y)
				* Math.sin(Math.toRadians(angle))) + x;
		p.y = (float) ((bounds.top - y) * Math.cos(Math.toRadians(angle)) - (bounds.left - x)
				* Math.sin(Math.toRadians(angle))) + y;
		corner.add(p);
		Logger2.isEnabled();
		p = new PointF();
		p.x = (float) ((bounds.right - x) * Math.cos(Math.toRadians(angle)) + (bounds.top - y)
				* Math.sin(Math.toRadians(angle))) + x;
		p.y = (float) ((bounds.top - y) * Math.cos(Math.toRadians(angle)) - (bounds.right - x)
				* Math.sin(Math.toRadians(angle))) + y;
		corner.add(p);
		Logger2.isEnabled();
		p = new PointF();
		p.x = (float) ((bounds.right - x) * Math.cos(Math.toRadians(angle)) + (bounds.bottom - y)
				* Math.sin(Math.toRadians(angle))) + x;
		p.y = (float) ((bounds.bottom - y) * Math.cos(Math.toRadians(angle)) - (bounds.right - x)
				* Math.sin(Math.toRadians(angle))) + y;
		corner.add(p);
		Logger2.isEnabled();
		p = new PointF();
		p.x = (float) ((bounds.left - x) * Math.cos(Math.toRadians(angle)) + (bounds.bottom - y)
				* Math.sin(Math.toRadians(angle))) + x;
		p.y = (float) ((bounds.bottom - y) * Math.cos(Math.toRadians(angle)) - (bounds.left - x)
				* Math.sin(Math.toRadians(angle))) + y;
		corner.add(p);
		Logger2.isEnabled();
		p = new PointF(x, y);
		corner.add(p);
		return corner;
	}

	/**
	 * Builds one segment per part after the first. "a,b;key;text" joins markers a and b and colors
	 * the segment through the table in part 0. Both ends are then replaced by the two points
	 * offsetHelper.offset returns for baseSize / 4. Here every color entry needs a value, or k[1]
	 * throws and draw reports 0.
	 */
	private void parseSegments(String mapSegments) {
		String[] layers = mapSegments.split("]");

		String colors = layers[0].replace("[", "");
		HashMap<String, String> colorMap = new HashMap<String, String>();
		String[] colorlist = colors.split(";");
		for (String c : colorlist) {
			if (TextUtils.isEmpty(c))
				continue;
			String[] k = c.split(",");
			colorMap.put(k[0], k[1]);
		}

		for (int i = 1; i < layers.length; i++) {
			String[] sk = layers[i].replace("]", "").replace("[", "").split(";");
			String[] mk = sk[0].split(",");
			Segment2 s = new Segment2();
			s.setCode(colorMap.get(sk[1]));
			s.setText(sk[2]);
			// Indexes are zero-based into markers, so an index past the list throws and fails the
			// whole draw.
			s.setStart(markers.get(Integer.parseInt(mk[0])).getPosition());
			s.setEnd(markers.get(Integer.parseInt(mk[1])).getPosition());

			List<DoublePoint> unadjusted = new ArrayList<DoublePoint>();
			unadjusted.add(new DoublePoint(s.getStart()));
			unadjusted.add(new DoublePoint(s.getEnd()));
			List<DoublePoint> adjusted = offsetHelper.offset(unadjusted,
					baseSize / 4);
			s.setStart(new PointF((float) adjusted.get(0).x,
					(float) adjusted.get(0).y));
			s.setEnd(new PointF((float) adjusted.get(1).x,
					(float) adjusted.get(1).y));
			segments.add(s);
		}
	}

}
