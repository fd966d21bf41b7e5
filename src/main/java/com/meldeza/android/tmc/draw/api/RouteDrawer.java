/*
 * Draws a schematic route onto a bitmap on a background thread. A text description is parsed into
 * a vertical stack of main segments, plus optional left and right branches at each inner joint,
 * and these are painted as gradient lines with arrow heads and boxed labels. draw does a one-time
 * paint setup scaled by the theme. Its worker thread then holds the instance lock while it
 * rebuilds the shared segments list through addSegmentPairs and addSegment, and renders it. The
 * result is reported through MapContext.notifyDrawn with the bitmap: 1 on success, or 0 if any
 * step threw.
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

public class RouteDrawer {
	
	private Paint linePaint;
	private Paint textPaint;
	
	/**
	 * Base sizes in unscaled units; draw multiplies them by theme.getScale() once, on its first
	 * call.
	 */
	private int strokeWidth = 15;
	private float lineTextSize = 28;
	private float textSize = 18;
	
	private int primaryColor = Color.rgb(63, 105, 218);
	private int secondaryColor = Color.rgb(0, 159, 110);
	
	/**
	 * Line height of each paint (font bottom minus top), used to stack label rows and size their
	 * background boxes.
	 */
	private float linePaintHeight;
	private float textPaintHeight;
	
	/**
	 * Rebuilt by each render under the instance lock; main segments come first, then branches in
	 * joint order.
	 */
	private ArrayList<Segment> segments;
	
	private MapContext theme;
	private boolean initialized;
	
	public RouteDrawer(MapContext theme) {
		this.theme = theme;
	}
	
	/**
	 * Returns at once, since parsing and painting run on a new thread. text is split on '|': field
	 * 1 holds the segment count, field 2 the shared label followed by one color code per main
	 * segment, and field 3 the ';'-separated branch entries; each field has its first and last
	 * characters dropped before use.
	 */
	public final void draw(final Canvas canvas, final onDrawMap callback, final String text, final Bitmap bitmap) {
		// Runs on the caller's thread before the worker starts, so scaling is applied only once
		// per instance.
		if (!initialized) {
			initialized = true;
			
			lineTextSize *= theme.getScale();
			textSize *= theme.getScale();
			strokeWidth = (int)(strokeWidth * theme.getScale());
			
			segments = new ArrayList<Segment>();
			
			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStrokeWidth(strokeWidth);
			linePaint.setTextSize(lineTextSize);
			Paint.FontMetrics fontMetrics = linePaint.getFontMetrics();
			linePaintHeight = fontMetrics.bottom - fontMetrics.top;
			
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setStrokeWidth(strokeWidth);
			textPaint.setTextSize(textSize);
			Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
			textPaintHeight = fontMetrics2.bottom - fontMetrics2.top;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Serializes overlapping draw calls, which share the segments list and both
				// paints.
				synchronized (RouteDrawer.this) {
				segments.clear();
				int state = 1;
				try {
					String[] s1 = text.split("\\|");
					int count = Integer.parseInt(s1[1].trim().substring(1, s1[1].trim().length() - 1));
					
					String[] s2 = s1[2].trim().substring(1, s1[2].trim().length() - 1).split(",");
					
					for (int i = 0; i < count; i++) {
						Segment segment = new Segment();
						segment.setWidth(strokeWidth * 3);
						segment.setText(s2[0]);
						
						int mx = MapContext.mapWidth / 2;
						// Main segments split the height above the bottom padding, less two
						// further paddings, into count equal steps from bottom to top using
						// integer division; height 1000, padding 100, count 3 and i 1 give 1000 -
						// 100 - 700*1/3 = 667.
						int sy = MapContext.mapHeight - MapContext.bottomPadding - (MapContext.mapHeight - 3 * MapContext.bottomPadding) * i / count;
						PointF sp = new PointF(mx, sy);
						
						int ey = MapContext.mapHeight - MapContext.bottomPadding - (MapContext.mapHeight - 3 * MapContext.bottomPadding) * (i + 1) / count;
						PointF ep = new PointF(mx, ey);
						
						segment.setStart(sp);
						segment.setEnd(ep);
						segment.setColors(s2[i + 1]);
						segments.add(segment);
						
						// Only the top main segment gets an arrow, so among main segments only it
						// reaches the label code below.
						if (i == count - 1) {
							segment.setArrow(true);
						}
						
						segment.setPrimary(true);
					}
					
					addSegmentPairs(s1[3].trim().substring(1, s1[3].trim().length() - 1), count);
					
					// Painting starts only after parsing, so a failure while parsing leaves the
					// bitmap untouched.
					canvas.setBitmap(bitmap);
					
					theme.reset();
					theme.drawLabel(canvas, "N");
					
					for (int i = 0, size = segments.size(); i < size; i++) {
						Segment segment = segments.get(i);
						linePaint.setStrokeWidth(segment.getWidth());
						
						// first and second character each select a gradient color
						String colorCodes = segments.get(i).getColors();
						int[] colors = {theme.colorOf(colorCodes.substring(0, 1)), theme.colorOf(colorCodes.substring(1, 2))};
						
						// The gradient runs from the first color code's color at the start to the
						// second's at the end.
						LinearGradient linearGradient = new LinearGradient(segment.getStart().x, segment.getStart().y, segment.getEnd().x, segment.getEnd().y, colors[0], colors[1], Shader.TileMode.MIRROR);
						linePaint.setShader(linearGradient);
						
						canvas.drawLine(segment.getStart().x, segment.getStart().y, segment.getEnd().x, segment.getEnd().y, linePaint);
						// Cleared so the label boxes and arrow head below paint in flat colors.
						linePaint.setShader(null);
						
						if (segment.hasArrow() || !segment.isPrimary()) {
							PointF[] arrowPoints = null;
							if (segment.hasArrow()) {
								// arrow head points at the segment end
								PointF sp2 = segment.getStart();
								PointF ep2 = segment.getEnd();
								
								PointF p1 = new PointF();
								PointF p2 = new PointF();
								PointF p3 = new PointF();
								
								// Vertical segments get p3 as the tip, 2*strokeWidth above the
								// end; horizontal ones get p1 as the tip, 2*strokeWidth past the
								// end in their direction. For strokeWidth 15 the head is 60 wide
								// and 30 long. Any other slope leaves all three points at the
								// origin.
								if (ep2.x == sp2.x) {
									p1 = new PointF(ep2.x - 2 * strokeWidth, ep2.y);
									p2 = new PointF(ep2.x + 2 * strokeWidth, ep2.y);
									p3 = new PointF(ep2.x, ep2.y - 2 * strokeWidth);
								} else if (ep2.y == sp2.y) {
									if (ep2.x < sp2.x) {
										p1 = new PointF(ep2.x - 2 * strokeWidth, ep2.y);
										p2 = new PointF(ep2.x, ep2.y + 2 * strokeWidth);
										p3 = new PointF(ep2.x, ep2.y - 2 * strokeWidth);
									} else if (ep2.x > sp2.x) {
										p1 = new PointF(ep2.x + 2 * strokeWidth, ep2.y);
										p2 = new PointF(ep2.x, ep2.y + 2 * strokeWidth);
										p3 = new PointF(ep2.x, ep2.y - 2 * strokeWidth);
									}
								}
								
								arrowPoints = new PointF[]{p1, p2, p3};
							}
							
							int len = segment.getText().length();
							float sx = 0f;
							// Primary labels centre on the line; branch labels sit beyond the
							// arrow tip, to its right for right branches and ending left of it for
							// left ones, measured by the widest row the layout below will use.
							if (segment.isPrimary()) {
								linePaint.setColor(primaryColor);
								textPaint.setColor(primaryColor);
								sx = (segment.getStart().x + segment.getEnd().x) / 2f;
							} else {
								linePaint.setColor(secondaryColor);
								textPaint.setColor(secondaryColor);
								if (segment.getEnd().x > segment.getStart().x) {
									sx = arrowPoints[0].x + strokeWidth / 2;
								} else {
									if (len > 8) {
										sx = arrowPoints[0].x - strokeWidth / 2 - textPaint.measureText(segment.getText().substring(0, 5));
									} else if (len > 4) {
										sx = arrowPoints[0].x - strokeWidth / 2 - linePaint.measureText(segment.getText().substring(0, 4));
									} else {
										sx = arrowPoints[0].x - strokeWidth / 2 - linePaint.measureText(segment.getText());
									}
								}
							}
							
							// Labels over 8 characters wrap every 5 characters in the smaller text
							// paint; 12 characters give ceil(12/5) = 3 rows of 5, 5 and 2. sx is
							// moved left by half a row width to centre the box.
							if (len > 8) {
								sx = sx - textPaint.measureText(segment.getText().substring(0, 5)) / 2;
								
								RectF rect = new RectF();
								rect.left = sx - 2;
								rect.right = sx + textPaint.measureText(segment.getText().substring(0, 5)) + 2;
								
								int row = (int)Math.ceil(len / 5f);
								if (segment.isPrimary()) {
									// Primary boxes end just above the arrow tip; branch boxes are
									// centred on the line's y.
									rect.top = arrowPoints[2].y - textPaintHeight * row - strokeWidth / 2;
									rect.bottom = rect.top + textPaintHeight * row + strokeWidth / 2;
								} else {
									rect.top = (segment.getStart().y + segment.getEnd().y) / 2f - textPaintHeight * (row / 2f) + 4;
									rect.bottom = rect.top + textPaintHeight * row + 4;
								}
								
								// The box is filled in the label color, then the rows are written
								// over it in white.
								canvas.drawRect(rect, textPaint);
								textPaint.setColor(Color.WHITE);
								for (int j = 0; j < len; j += 5) {
									String text = "";
									if (j + 5 < len) {
										text = segment.getText().substring(j, j + 5);
									} else {
										text = segment.getText().substring(j, len);
									}
									float sy = 0f;
									if (segment.isPrimary()) {
										// Each row moves down one text height; y is a baseline,
										// which is why the first row is offset by row - 1 heights
										// from the tip.
										sy = arrowPoints[2].y - textPaintHeight * (row - 1) + textPaintHeight * (j / 5) - strokeWidth / 2;
									} else {
										sy = (segment.getStart().y + segment.getEnd().y) / 2f - (textPaintHeight) * (row / 2f - 1) + textPaintHeight * (j / 5);
									}
									
									canvas.drawText(text, sx, sy, textPaint);
								}
							} else if (len > 4) {
								RectF rect = new RectF();
								rect.left = sx - 2;
								rect.right = sx + linePaint.measureText(segment.getText().substring(0, 4)) + 2;
								
								int row = (int)Math.ceil(len / 4f);
								rect.top = (segment.getStart().y + segment.getEnd().y) / 2f - linePaintHeight * (row / 2f) + 4;
								rect.bottom = rect.top + linePaintHeight * row + 4;
								
								canvas.drawRect(rect, linePaint);
								linePaint.setColor(Color.WHITE);
								for (int j = 0; j < len; j += 4) {
									String text = "";
									if(j + 4 < len) {
										text = segment.getText().substring(j, j + 4);
									}else {
										text = segment.getText().substring(j, len);
									}
									float sy = (segment.getStart().y + segment.getEnd().y) / 2f - linePaintHeight * (row / 2f - 1) + linePaintHeight * (j / 4);
									canvas.drawText(text, sx, sy, linePaint);
								}
							} else {
								// Up to 4 characters fit on one line centred on sx.
								sx = sx - linePaint.measureText(segment.getText()) / 2f;
								
								RectF result = new RectF();
								result.left = sx - 2;
								result.right = sx + linePaint.measureText(segment.getText()) + 2;
								
								if (segment.isPrimary()) {
									result.top = arrowPoints[2].y - textPaintHeight - strokeWidth;
									result.bottom = result.top + linePaintHeight;
								} else {
									result.top = (segment.getStart().y + segment.getEnd().y) / 2f - 0.5f * linePaintHeight + 4;
									result.bottom = result.top + linePaintHeight + 4;
								}
								
								canvas.drawRect(result, linePaint);
								linePaint.setColor(Color.WHITE);
								
								if (segment.isPrimary()) {
									canvas.drawText(segment.getText(), sx, arrowPoints[2].y - strokeWidth, linePaint);
								} else {
									canvas.drawText(segment.getText(), sx, (segment.getStart().y + segment.getEnd().y) / 2f + strokeWidth, linePaint);
								}
							}
							
							if (segment.hasArrow()) {
								// arrow
								linePaint.setColor(colors[1]);
								Path path = new Path();
								path.moveTo(arrowPoints[0].x, arrowPoints[0].y);
								path.lineTo(arrowPoints[1].x, arrowPoints[1].y);
								path.lineTo(arrowPoints[2].x, arrowPoints[2].y);
								path.close();
								
								canvas.drawPath(path, linePaint);
							}
						}
					}
				} catch (Exception e) {
					// Any failure, such as too few fields, a non-numeric count or a color string
					// shorter than two characters, reports state 0.
					state = 0;
				}
				
				MapContext.notifyDrawn(callback, state, bitmap);
				}
			}
		}).start();
	}
	
	/**
	 * Reads two entries for each inner joint i from 1 to count - 1, left branch first, then right;
	 * count 3 consumes entries 0 to 3. An empty entry skips its branch but still uses its slot.
	 */
	private void addSegmentPairs(String text, int count) {
		String[] pairs = text.split(";");
		for (int i = 1, j = 0; i < count; i++) {
			addSegment(pairs[j++], count, 0, i);
			addSegment(pairs[j++], count, 1, i);
		}
	}
	
	/**
	 * Each entry is "label,colors". Type 0 runs from the centre to a quarter of the width plus
	 * margin; any other type runs to three quarters minus margin. Branches are drawn at
	 * 2*strokeWidth against 3*strokeWidth for main segments, and always get an arrow, so each one
	 * is labelled.
	 */
	private void addSegment(String s, int count, int type, int i) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		
		String[] results = s.split(",");
		
		Segment segment = new Segment();
		segment.setWidth(strokeWidth * 2);
		segment.setText(results[0]);
		segment.setColors(results[1]);
		
		int mx = MapContext.mapWidth / 2;
		int ex = type == 0 ? MapContext.mapWidth / 4 + MapContext.margin : MapContext.mapWidth * 3 / 4 - MapContext.margin;
		
		// Uses 3 * bottomPadding, as the main segments do. For example, height 1000, padding 100,
		// count 2 and i 1 give y 550.
		int y = MapContext.mapHeight - MapContext.bottomPadding - (MapContext.mapHeight - 3 * MapContext.bottomPadding) * i / count;
		
		PointF start = new PointF(mx, y);
		PointF end = new PointF(ex, y);
		
		segment.setStart(start);
		segment.setEnd(end);
		
		segment.setArrow(true);
		
		segments.add(segment);
	}
}
