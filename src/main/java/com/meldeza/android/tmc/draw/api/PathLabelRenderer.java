/*
 * Draws route lines and their rotated text labels onto a bitmap from one pipe-separated
 * description string. draw scales the base sizes and builds the label paint once, then starts a
 * worker thread that, holding the renderer's lock, clears the previous run's lists, parses grid
 * size, stations and routes, strokes every route and records a thin box per segment. Only after
 * all lines are drawn are labels placed. Each label is tried on a segment as a rotated box checked
 * against map bounds, line boxes and earlier labels, and is flipped 180 degrees once on a
 * collision. The result code goes to MapContext.onDrawFinished with the bitmap.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线型图标注绘制，该类定义了线型标注算法，根据线的走向控制标注文字与线的间距、角度、层叠情况等
 */
public class PathLabelRenderer
{
  /**
   * Supplies the scale factor, color lookup and the prepare step used by each draw.
   */
  private MapContext mapContext;
  /*gridSize的值为( column列数,reflow行数),就是如果分成N(或M)等分*/
  private String gridSize;
  /*栅格间的宽度*/
  private float cellWidth;
  /*栅格的高度*/
  private float cellHeight;

  // 基准尺寸，线宽及标注偏移都由它计算
  private float margin     = 18f;

  private float spacing    = margin;

  private float labelPadding = 4f;

  private Paint paint;
  private float textHeight;
  // 标注文字大小
  private float labelTextSize = 22f;
  /**
   * Font metrics are stored as absolute values because Paint reports ascent and top as negative
   * numbers.
   */
  private float fontAscent;
  private float fontDescent;
  private float fontTop;
  private float fontBottom;
  /**
   * Gap between ascent and descent; for example, ascent -20 and descent 5 give 15. Used to shift
   * stacked vertical text sideways.
   */
  private float ascentOffset;


  // 画笔初始颜色
  private int   textColor  = Color.rgb(157, 183, 216);

  // 绘制标注时使用的文字颜色
  private int   outlineColor = Color.WHITE;

  private LabelIndex labelIndex;

  // 当前所有标注点数组
  private ArrayList<Marker> points = new ArrayList<Marker>();
  /**
   * Routes parsed from the current description, in input order; each holds its own copies of
   * station positions.
   */
  private ArrayList<RouteLine> routes = new ArrayList<RouteLine>();

  // 所有已占用区域集合，以后标注存在避让策略
  private ArrayList<ArrayList<PointF>> occupiedBoxes = new ArrayList<ArrayList<PointF>>();

  // 已放置标注区域集合，后续标注存在避让策略
  private ArrayList<ArrayList<PointF>> placedLabelBoxes = new ArrayList<ArrayList<PointF>>();

  // 已放置的标注文字
  private ArrayList<String>            placedLabels  = new ArrayList<String>();

  // 标注文字出现次数记录，不是每次相同文字都要标注
  private HashMap<String, Integer>         labelCounts   = new HashMap<String, Integer>();
  /**
   * Guards the one-time scaling so later draws do not multiply the sizes by the scale again.
   */
  private boolean initialized = false;

  public PathLabelRenderer(MapContext mapContext)
  {
    this.mapContext = mapContext;
  }

  /**
   * Returns at once; all parsing and drawing happen on a new thread, so canvas and bitmap are used
   * off the caller's thread and the result arrives only through the callback.
   */
  public final void draw(final Canvas canvas, final onDrawMap callback, final String text,
          final Bitmap bitmap)
  {
    if (!initialized) {
      // 初始化默认属性
      initialized = true;
      // Example: with scale 2, margin becomes 36 and the text size 44, so line width and every
      // label offset grow with it.
      margin *= mapContext.getScale();
      labelTextSize *= mapContext.getScale();
      spacing *= mapContext.getScale();
      labelPadding *= mapContext.getScale();
      if (labelIndex == null) {
        labelIndex = new LabelIndex();
      }

      // 设置文字大小、画笔
      if (paint == null) {
        paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // textHeight: 标注文字的高度
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        fontAscent = Math.abs(fontMetrics.ascent);
        fontDescent = Math.abs(fontMetrics.descent);
        fontTop = Math.abs(fontMetrics.top);
        fontBottom = Math.abs(fontMetrics.bottom);
        ascentOffset = Math.abs(fontMetrics.ascent)-Math.abs(fontMetrics.descent);
      }
    }

    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        // 1 means success; any exception while parsing or drawing turns it into 0.
        int status = 1;
        // Serializes overlapping draws, since every run clears and refills the same shared lists.
        synchronized (PathLabelRenderer.this) {
        // 清空上一次绘制的状态
        points.clear();
        routes.clear();
        occupiedBoxes.clear();
        placedLabelBoxes.clear();
        placedLabels.clear();
        labelCounts.clear();
        try {
          // Section 0 is ignored; sections 1 to 4 must exist, or the index error ends the run with
          // status 0.
          String[] mapText = text.split("\\|");
          // 栅格参数
          gridSize=mapText[1].trim().substring(1,mapText[1].trim().length()-1);
          float numColumn = Integer.parseInt(gridSize.split(",")[0]);
          float numRow = Integer.parseInt(gridSize.split(",")[1]);
          // Cell size is the drawable area divided by the grid; for example, width 1000, marginX
          // 50 and 10 columns give cells 90 wide.
          cellWidth = (MapContext.mapWidth - 2 * MapContext.marginX) / numColumn;
          cellHeight = (MapContext.mapHeight - 2 * MapContext.marginY) / numRow;

          String poitnsString=mapText[2];
          String labelsString=mapText[3];
          String routesString=mapText[4];

          // 处理站点数据
          String[] strPoit = poitnsString.replace("[", "").replace("]", "").split(";");
          // Each station entry reads "id,x,y" in grid units; the id is ignored, and a station's
          // position in the points list is the index that routes refer to.
          for (String str : strPoit) {
            if (!TextUtils.isEmpty(str)) {
              String[] point = str.split(",");
              Marker marker = new Marker();
              marker.setPosition(MapContext
                      .toMapPoint(cellWidth, cellHeight, new PointF(Float.parseFloat(point[1]),
                              Float.parseFloat(point[2])), false));
              points.add(marker);
            }
          }

          // 处理线路数据
          parseRoutes(labelsString, routesString);

          // 开始绘制工作
          canvas.setBitmap(bitmap);

          // Runs after the canvas is bound to the bitmap, so the lines below land in that bitmap.
          mapContext.prepare();

          // All lines are drawn and their boxes recorded before any label is placed, so every
          // label is tested against every line.
          for (int i = 0; i < routes.size(); i++) {
            // 遍历所有线路
            RouteLine route = routes.get(i);
            String colorKey1 = route.getColorKey();
            // A color key of any length other than 1 or 2 leaves the color at 0, which is fully
            // transparent.
            int lineColor = 0;
            if (colorKey1.length() == 1) {
              lineColor = mapContext.colorOf(colorKey1);
            } else if (colorKey1.length() == 2) {
              // 两个颜色键时只使用第一个颜色绘制
              lineColor = mapContext.colorOf(colorKey1.substring(0, 1));
              mapContext.colorOf(colorKey1.substring(1, 2));
            }
            Paint linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(margin / 4);
            List<PointF> linePointList = route.points;
            // 处理每条线路的all points，将需要绘制的所有路径，依次写入
            Path linePath = new Path();
            // The first point starts the path and each later point extends it, giving one open
            // polyline.
            for (int k = 0; k < linePointList.size(); k++) {
              if (k == 0) {
                linePath.moveTo(linePointList.get(k).x, linePointList.get(k).y);
              } else {
                linePath.lineTo(linePointList.get(k).x, linePointList.get(k).y);
              }
            }
            // LINE占用区域范围，以后避让用，将所有线路点的集合组成一个集合，放入线占用列表中
            for (int ii = 0; ii < linePointList.size() - 1; ii++) {
              PointF start = linePointList.get(ii);
              PointF end = linePointList.get(ii + 1);
              // A segment's occupied area is the two endpoints each shifted by 3 pixels both ways,
              // listed as start-3, end-3, start+3, end+3.
              ArrayList<PointF> box = new ArrayList<PointF>();
              box.add(new PointF(start.x - 3, start.y - 3));
              box.add(new PointF(end.x - 3, end.y - 3));
              box.add(new PointF(start.x + 3, start.y + 3));
              box.add(new PointF(end.x + 3, end.y + 3));
              occupiedBoxes.add(box);
            }
            // 把线路绘制到Canvas上
            canvas.drawPath(linePath, linePaint);
          }

          for (int i = 0; i < routes.size(); i++) {
            // The shared paint starts in textColor, but every label is drawn in outlineColor.
            paint.setColor(outlineColor);
            drawLabel(canvas, routes.get(i));
          }
        } catch (Exception e) {
          // Lines already drawn before the failure stay on the bitmap.
          status = 0;
        }
        }
        // Called outside the lock, on the worker thread, for both success and failure.
        MapContext.onDrawFinished(callback, status, bitmap);
      }
    });
    thread.start();
  }

  /**
   * Null or empty labels are never drawn. Repeats of one label alternate: its 1st, 3rd and 5th
   * routes are tried, while the 2nd and 4th are skipped.
   */
  private void drawLabel(Canvas canvas, RouteLine route)
  {
    String label = route.getLabel();
    if (!TextUtils.isEmpty(label)) {
      boolean skip = false;
      // 标注文字出现次数过多，避免重复标注
      if (labelCounts.containsKey(label)) {
        int count = labelCounts.get(label) + 1;
        labelCounts.put(label, count);
        if (count % 2 == 0) {
          skip = true;
        }
      } else {
        labelCounts.put(label, 1);
      }
      if (!skip) {
        // A segment is usable only when it is longer than the rendered text width.
        float stringLength = paint.measureText(label);
        PointF sp = null;
        PointF ep = null;
        PointF[] pointF = new PointF[2];
        // 点位超过2，从头遍历，起始线段长度大于文字长度，则开始标注
        List<PointF> linePoints = route.points;
        // With more than two points, the first segment that is long enough and places without
        // collision wins. If none does, the straight chord from first to last point is tried once.
        // Routes with fewer than two points get no label.
        if (route.points.size() > 2) {
          for (int i = 0; i < linePoints.size() - 1; i++) {
            sp = linePoints.get(i);
            ep = linePoints.get(i + 1);
            if (distance(sp.x, sp.y, ep.x, ep.y) > stringLength) {
              pointF[0] = sp;
              pointF[1] = ep;
              // 尝试开始标注，成功则退出
              if (drawLabelOnPath(canvas, route, pointF)) {
                return;
              }
            }
          }
          // 采用起始点连线的模式尝试一下
          sp = linePoints.get(0);
          ep = linePoints.get(linePoints.size() - 1);
          if (distance(sp.x, sp.y, ep.x, ep.y) > stringLength) {
            pointF[0] = sp;
            pointF[1] = ep;
            drawLabelOnPath(canvas, route, pointF);
          }
        } else if (route.points.size() == 2) {
          // A two-point route has a single segment to try.
          sp = linePoints.get(0);
          ep = linePoints.get(1);
          if (distance(sp.x, sp.y, ep.x, ep.y) > stringLength) {
            pointF[0] = sp;
            pointF[1] = ep;
            drawLabelOnPath(canvas, route, pointF);
          }
        }
      }
    }
  }

  /**
   * Returns true once the label is drawn, false when both directions collide. A placed box is
   * recorded before drawing, so later labels avoid it.
   */
  private boolean drawLabelOnPath(Canvas canvas, RouteLine route, PointF[] pointF)
  {
    String string = route.getLabel();
    float stringLength = paint.measureText(string);
    float l = pointF[0].x;
    float t = pointF[0].y;
    float r = pointF[1].x;
    float b = pointF[1].y;
    float x = (l + r) / 2;
    // The label's center is the segment midpoint moved up by one text height.
    float y = (t + b) / 2 - textHeight;
    // 线段角度，取整到度
    float degree = (int) ((float) Math.atan2(b - t, r - l) * 180 / Math.PI);
    // Angle in screen coordinates (y down), truncated toward zero; for example (0,0) to (100,100)
    // gives 45 and (0,0) to (-100,0) gives 180.
    RectF rectF = makeLabelRect(stringLength, x, y);
    // 标注区域旋转后的四个顶点及中心点，用于避让计算
    ArrayList<PointF> list = rotateBox(degree, textHeight, rectF);
    if (!collides(list)) {
      placedLabelBoxes.add(list);
      placedLabels.add(string);
    } else {
      // Reverses the direction: 45 becomes -135, -30 becomes 150, and 0 or negatives gain 180.
      if (degree > 0) {
        degree = -180 + degree;
      } else {
        degree = 180 + degree;
      }
      // Rebuilt because rotateBox has shifted the previous rectangle in place.
      rectF = makeLabelRect(stringLength, x, y);
      list = rotateBox(degree, textHeight, rectF);
      if (!collides(list)) {
        placedLabelBoxes.add(list);
        placedLabels.add(string);
      } else {
        return false;
      }
    }
    // 按角度区间决定文字沿路径的方向和偏移
    if (degree > 0 && degree < 90) {
      // Box vertices 0 and 1 are the rotated top-left and top-right corners; the path direction
      // between them decides which way the text reads, and the offset sets its distance from the
      // path.
      Path path = new Path();
      path.moveTo(list.get(1).x, list.get(1).y);
      path.lineTo(list.get(0).x, list.get(0).y);
      canvas.drawTextOnPath(string, path, 0, -fontBottom, paint);
    }else if (degree > 90 && degree < 180) {
      Path path = new Path();
      path.moveTo(list.get(0).x, list.get(0).y);
      path.lineTo(list.get(1).x, list.get(1).y);
      canvas.drawTextOnPath(string, path, 0, fontTop, paint);
    }else if (degree < 0 && degree > -90) {
      Path path = new Path();
      path.moveTo(list.get(0).x, list.get(0).y);
      path.lineTo(list.get(1).x, list.get(1).y);
      canvas.drawTextOnPath(string, path, 0, fontAscent-this.margin/8, paint);
    }else if (degree < -90 && degree > -180) {
      Path path = new Path();
      path.moveTo(list.get(1).x, list.get(1).y);
      path.lineTo(list.get(0).x, list.get(0).y);
      canvas.drawTextOnPath(string, path, 0, -(fontDescent-this.margin/8), paint);
    }

    // The angle is a whole number, so this chain and the quadrant chain above together cover every
    // value once.
    if (degree == 0) {/*textOnPath得到的角度--0°*/
      Path path = new Path();
      path.moveTo(list.get(0).x, list.get(0).y);
      path.lineTo(list.get(1).x, list.get(1).y);
      canvas.drawTextOnPath(string, path, 0, fontAscent, paint);
    } else if (degree == 180) {/*textOnPath得到的角度--180°*/
      Path path = new Path();
      path.moveTo(list.get(1).x, list.get(1).y);
      path.lineTo(list.get(0).x, list.get(0).y);
      canvas.drawTextOnPath(string, path, 0, -fontBottom, paint);
    } else if (degree == 90) {/*textOnPath得到的角度--90°*/
      // Vertical segments get upright characters stacked one per line instead of rotated text.
      drawStackedText(canvas, false, string, list.get(1));
    } else if (degree == -90) {/*textOnPath得到的角度---90°*/
      drawStackedText(canvas, true, string, list.get(0));
    }
    return true;
  }

  /**
   * Rectangle of the text width by textHeight centered on (x, y); for example length 100 at (200,
   * 50) with height 26 gives left 150, right 250, top 37, bottom 63.
   */
  private RectF makeLabelRect(float length, float x, float y)
  {
    RectF rectF = new RectF();
    rectF.left = x - length / 2;
    rectF.right = length / 2 + x;
    rectF.top = y - textHeight / 2;
    rectF.bottom = textHeight / 2 + y;
    return rectF;
  }

  /**
   * Straight-line distance; for example (0,0) to (3,4) gives 5.
   */
  private static double distance(double x1, double y1, double x2, double y2)
  {
    double dx = Math.abs(x1 - x2);
    double dy = Math.abs(y1 - y2);
    return Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * Draws each character centered on one column, moving left of the point when ktTop is true and
   * right otherwise, and stepping down one reduced line height per character.
   */
  private void drawStackedText(Canvas canvas, boolean ktTop, String string, PointF point)
  {
    // Create an array for string
    char[] chars = new char[string.length()];
    for (int i = 0; i < chars.length; i++) {
      chars[i] = string.charAt(i);
    }

    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    // Since ascent is negative, this equals a quarter of ascentOffset; subtracting it tightens the
    // vertical stacking.
    float extraSpacing = Math.abs(fontMetrics.ascent + fontMetrics.descent) / 4;

    for (int j = 0; j < chars.length; j++) {
      float x, y;
      if (ktTop) {
        x = point.x - (ascentOffset - margin/8);
      } else {
        x = point.x + (ascentOffset - margin/8);
      }
      /*90度时y偏移*/
      y = j * (textHeight - extraSpacing) + point.y
              + Math.abs(fontMetrics.ascent + fontMetrics.descent);
      canvas.drawText(String.valueOf(chars[j]), x, y, paint);

    }
  }

  /**
   * Returns true if any box point, center included, lies outside the map, or if the box meets any
   * line segment box, including those of the label's own route, or any label already placed.
   */
  private boolean collides(ArrayList<PointF> polygon)
  {
    int countPolygons = polygon.size();
    for (int i = 0; i < countPolygons; i++) {
      PointF vertex = polygon.get(i);
      if (!(vertex.x >= 0 && vertex.x <= MapContext.mapWidth)
              || !(vertex.y >= 0 && vertex.y <= MapContext.mapHeight)) {
        return true;
      }
    }

    // 线路避障测试
    countPolygons = occupiedBoxes.size();
    for (int i = 0; i < countPolygons; i++) {
      if (MapContext.polygonsIntersect(polygon, occupiedBoxes.get(i))) {
        return true;
      }
    }

    //標注文字避障测试
    countPolygons = placedLabelBoxes.size();
    for (int i = 0; i < countPolygons; i++) {
      if (MapContext.polygonsIntersect(polygon, placedLabelBoxes.get(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Moves the label rectangle off the line by an offset chosen per angle range, then turns it
   * about its new center, returning four corners followed by the center. Angles in (-90,0) and
   * (-180,-90) are negated; those in (0,90) and (90,180) become 180 minus the angle.
   */
  private ArrayList<PointF> rotateBox(float degrees, float unit, RectF labelRect)
  {
    if (degrees > -90 && degrees < 0) {
      degrees = -degrees;
      labelRect.left -= margin / 3;
      labelRect.right -= margin / 3;
      labelRect.top += margin / 3;
      labelRect.bottom += margin / 3;
    } else if (degrees > -180 && degrees < -90) {
      degrees = -degrees;
      labelRect.left -= unit / 2;
      labelRect.right -= unit / 2;
      labelRect.top += unit;
      labelRect.top += labelTextSize;
      labelRect.top -= margin / 3;
      labelRect.bottom += unit;
      labelRect.bottom += labelTextSize;
      labelRect.bottom -= margin / 3;
    } else if (degrees < 90 && degrees > 0) {
      // Example: 45 becomes 135. Corner 0 then lands below right and corner 1 above left, so a
      // path from 1 to 0 runs down-right like the segment.
      degrees = 180 - degrees;
      labelRect.left += unit / 2;
      labelRect.left -= margin / 3;
      labelRect.right += unit / 2;
      labelRect.top += unit / 2;
      labelRect.top -= margin / 3;
      labelRect.bottom += unit / 2;
      labelRect.bottom -= margin / 3;
    } else if (degrees > 90 && degrees < 180) {
      degrees = 180 - degrees;
      labelRect.left += margin / 3;
      labelRect.right += margin / 3;
      labelRect.top += unit;
      labelRect.top += labelTextSize;
      labelRect.bottom += unit;
      labelRect.bottom += labelTextSize;
    } else if (degrees == 0) {
      labelRect.top += margin / 3;
      labelRect.bottom += margin / 3;
    } else if (degrees == 180) {
      labelRect.top += unit * 2;
      labelRect.top -= margin / 3;
      labelRect.bottom += unit * 2;
      labelRect.bottom -= margin / 3;
    } else if (degrees == 90) {
      labelRect.left += unit;
      labelRect.left -= margin / 3;
      labelRect.right += unit;
      labelRect.right -= margin / 3;
      labelRect.top += labelTextSize;
      labelRect.top += margin / 2;
      labelRect.bottom += labelTextSize;
      labelRect.bottom += margin / 2;
    } else if (degrees == -90) {
      labelRect.left -= unit;
      labelRect.left += margin / 3;
      labelRect.right -= unit;
      labelRect.right += margin / 3;
      labelRect.top += labelTextSize;
      labelRect.top += margin / 2;
      labelRect.bottom += labelTextSize;
      labelRect.bottom += margin / 2;
    }

    RenderTrace.mark();
    // The center is taken after the shift, so the rotation pivots about the moved rectangle.
    float px = labelRect.centerX();
    float py = labelRect.centerY();
    RenderTrace.mark();
    /*将标注区域绕中心旋转，得到四个顶点*/
    ArrayList<PointF> list = new ArrayList<PointF>();
    PointF point = new PointF();
    // Rotates each corner about the center with x' = dx cos + dy sin and y' = dy cos - dx sin,
    // which on a y-down screen turns it counterclockwise by the angle.
    point.x = (float) ((labelRect.left - px) * Math.cos(Math.toRadians(degrees)) + (labelRect.top - py)
            * Math.sin(Math.toRadians(degrees))) + px;
    point.y = (float) ((labelRect.top - py) * Math.cos(Math.toRadians(degrees)) - (labelRect.left - px)
            * Math.sin(Math.toRadians(degrees))) + py;
    RenderTrace.mark();
    list.add(point);
    point = new PointF();
    point.x = (float) ((labelRect.right - px) * Math.cos(Math.toRadians(degrees)) + (labelRect.top - py)
            * Math.sin(Math.toRadians(degrees))) + px;
    point.y = (float) ((labelRect.top - py) * Math.cos(Math.toRadians(degrees)) - (labelRect.right - px)
            * Math.sin(Math.toRadians(degrees))) + py;
    RenderTrace.mark();
    list.add(point);
    point = new PointF();
    point.x = (float) ((labelRect.right - px) * Math.cos(Math.toRadians(degrees)) + (labelRect.bottom - py)
            * Math.sin(Math.toRadians(degrees))) + px;
    point.y = (float) ((labelRect.bottom - py) * Math.cos(Math.toRadians(degrees)) - (labelRect.right - px)
            * Math.sin(Math.toRadians(degrees))) + py;
    RenderTrace.mark();
    list.add(point);
    point = new PointF();
    point.x = (float) ((labelRect.left - px) * Math.cos(Math.toRadians(degrees)) + (labelRect.bottom - py)
            * Math.sin(Math.toRadians(degrees))) + px;
    point.y = (float) ((labelRect.bottom - py) * Math.cos(Math.toRadians(degrees)) - (labelRect.left - px)
            * Math.sin(Math.toRadians(degrees))) + py;
    RenderTrace.mark();
    list.add(point);
    // 最后一个点为区域中心
    PointF point1 = new PointF(px, py);
    // The fifth point is the center, so collision and bounds checks see five points.
    list.add(point1);
    return list;
  }

  /**
   * Labels come as "key,text" entries, with the text empty when absent. Each route chunk reads
   * "i,j,k;labelKey;colorKey", where i, j and k are station indexes. Stations must be parsed
   * first.
   */
  private void parseRoutes(final String labelsString, final String routesString)
  {
    String[] labelss = labelsString.replace("[", "").replace("]", "").split(";");
    HashMap<String, String> labelMap = new HashMap<>();
    for (String label : labelss) {
      if (!TextUtils.isEmpty(label)) {
        String[] labels = label.split(",");
        if (labels.length > 1) {
          labelMap.put(labels[0],labels[1]);
        } else {
          labelMap.put(labels[0],"");
        }
      }
    }

    // 处理路线数据
    String[] routeStr = routesString.replace("[", "").split("]");
    // Opening brackets are removed and closing brackets split the routes, so each chunk is one
    // route; Java drops trailing empty chunks.
    for (int i = 0; i < routeStr.length; i++) {
      String[] routePoints = routeStr[i].split(";");
      String[] rou = routePoints[0].split(",");
      RouteLine line = new RouteLine();
      // An unknown label key yields null, which drawLabel treats as no label.
      line.setLabel(labelMap.get(routePoints[1]));
      line.setColorKey(routePoints[2]);
      List<PointF> listPoint = new ArrayList<PointF>();
      for (int j = 0; j < rou.length; j++) {
        // A station index outside the points list throws, ending the run with status 0.
        int s = Integer.parseInt(rou[j]);
        listPoint.add(points.get(s).getPosition());
      }
      for (int j = 0; j < listPoint.size(); j++) {
        // Copies each position, so later changes to a route never touch the station markers.
        line.points.add(new PointF(listPoint.get(j).x, listPoint.get(j).y));
      }
      routes.add(line);
    }
  }
}
