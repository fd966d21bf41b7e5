/*
 * Renders a city road-traffic map onto a caller-supplied bitmap on a background thread and reports
 * the outcome through MapContext.notifyDrawResult. draw sets up scale and paint once, then a
 * worker parses the data string into CityLine polylines in screen coordinates, strokes each
 * segment in its traffic colour, and labels the lines two at a time. Label placement proposes
 * candidate baselines around a chosen segment (buildLabelPoints and its add* helpers). It keeps
 * the first candidate whose text box stays on the map and clears every stroked segment and earlier
 * label (collides). drawnLines and textBoxes are shared collision state, cleared at the start of
 * each draw while the worker holds the instance lock.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One instance keeps its scale, paint and collision lists across draws; the workers run one at a
 * time because each one locks the instance.
 */
public class CityRoadDrawer {

    /**
     * Created on the first draw; its colour is switched between traffic colours for roads and
     * textColor for labels.
     */
    private Paint paint;

    /**
     * Base road width before scaling; strokes use half of the scaled width, and labels are offset
     * from a road by twice it.
     */
    private float lineWidth = 6f;

    private float textSize = 22f;

    private int textColor = Color.rgb(255, 255, 255);

    /**
     * Screen pixels per data unit, set on the first draw from a 380 by 380 data grid; the width
     * leaves out sidePadding on both sides.
     */
    private float unitX;

    private float unitY;

    /**
     * Set before the worker starts, so the scaling of lineWidth and textSize is applied only once.
     */
    private boolean started;

    /**
     * Full font height, bottom minus top; label boxes and candidate offsets are fractions of it.
     */
    private float textHeight;

    /**
     * Each stroked road segment is stored as a four-point shape in the same form as a label box,
     * for collision tests.
     */
    private ArrayList<ArrayList<PointF>> drawnLines = new ArrayList<ArrayList<PointF>>();

    /**
     * Boxes of the labels already drawn in this draw, so later labels avoid them.
     */
    private ArrayList<ArrayList<PointF>> textBoxes = new ArrayList<ArrayList<PointF>>();

    private ArrayList<CityLine> cityLines;

    private MapContext mapUtils;

    /**
     * Names containing this text get extra logging in buildLabelPoints; placement itself is
     * unchanged.
     */
    private String ringRoadKeyword = "一环路";

    public CityRoadDrawer(MapContext mapUtils) {
        super();
        this.mapUtils = mapUtils;
    }

    /**
     * Returns at once; the bitmap is filled and the callback notified on a new thread. The data
     * string needs a three-character prefix and a one-character suffix around records separated by
     * '$', each as 'x,y,x,y,...#name|trafficState'. For example 'xxx1,2,3,4#Main|1$' yields one
     * line from (1,2) to (3,4) before conversion to the screen.
     */
    public final void draw(final Canvas canvas, final onDrawMap callback, final String data, final Bitmap bitmap) {
        final long time = System.currentTimeMillis();
        if (!started) {
            started = true;
            // Example: with mapWidth 800, sidePadding 20 and mapHeight 380, unitX is 760 / 380 = 2
            // and unitY is 1.
            unitX = (float) (MapContext.mapWidth - MapContext.sidePadding * 2) / 380f;
            unitY = (float) MapContext.mapHeight / 380f;
            // getScale is read only here, on the first draw, so a later change of scale does not
            // reach the paint or the widths.
            lineWidth *= mapUtils.getScale();
            textSize *= mapUtils.getScale();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(lineWidth / 2);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Measured after setTextSize, so textHeight matches the scaled text.
            textHeight = fm.bottom - fm.top;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Holding the instance lock keeps concurrent draws from interleaving their use of
                // the shared lists and the paint.
                synchronized (CityRoadDrawer.this) {
                // Results from the previous draw are discarded first, so collision checks see
                // only this draw's roads and labels.
                drawnLines.clear();
                textBoxes.clear();
                int status = 1;
                long before = System.currentTimeMillis();
                try {
                    cityLines = new ArrayList<CityLine>();
                    // A malformed record, such as a missing '#' or '|' part, an odd number of
                    // coordinates or a non-numeric value, throws and ends the draw with status 0.
                    String[] allCityGps = data.substring(3, data.length() - 1).split("\\$");
                    for (String cityGps : allCityGps) {
                        CityLine CityLineBean = new CityLine();
                        if (!TextUtils.isEmpty(cityGps)) {
                            String[] cityGpsTemp = cityGps.split("#");
                            String[] cityName = cityGpsTemp[1].split("\\|");

                            CityLineBean.setName(cityName[0]);
                            CityLineBean.setTrafficState(cityName[1]);
                            String[] gps = cityGpsTemp[0].split(",");
                            int len = gps.length;
                            ArrayList<PointF> cityLineList = new ArrayList<PointF>();
                            // Coordinates are read as x,y pairs, so each record needs an even
                            // count.
                            for (int i = 0; i < len; i += 2) {
                                double x = Double.parseDouble(gps[i]);
                                double y = Double.parseDouble(gps[i + 1]);
                                PointF temp = new PointF((float) x, (float) y);
                                PointF cityPoint = MapContext.toScreenPoint(unitX, unitY, temp, false);
                                cityLineList.add(cityPoint);
                            }
                            CityLineBean.setPoints(cityLineList);
                            cityLines.add(CityLineBean);
                        }
                    }
                    // Parsing finishes before this point, so when parsing fails the canvas is
                    // never pointed at the bitmap and nothing is drawn.
                    canvas.setBitmap(bitmap);
                    mapUtils.prepareCanvas();

                    // All roads are stroked before any label is placed, so every label is tested
                    // against every segment.
                    for (CityLine cityLine : cityLines) {
                        int size = cityLine.getPoints().size() - 1;
                        for (int j = 0; j < size; j++) {
                            PointF p1 = cityLine.getPoints().get(j);
                            PointF p2 = cityLine.getPoints().get(j + 1);
                            paint.setColor(mapUtils.getTrafficColor(cityLine.getTrafficState()));
                            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
                            // The line's own two points followed by copies of them give a flat
                            // four-point shape lying along the segment.
                            ArrayList<PointF> line = new ArrayList<PointF>();
                            line.add(p1);
                            line.add(p2);
                            line.add(new PointF(p2.x, p2.y));
                            line.add(new PointF(p1.x, p1.y));
                            drawnLines.add(line);
                        }
                    }
                    // Lines are taken in pairs (0,1), (2,3) and so on; with an odd count the last
                    // line gets no pass of its own, and a pair whose first name is empty is
                    // skipped whole.
                    for (int i = 0; i < cityLines.size() - 1; i += 2) {
                        CityLine cityLineBean = cityLines.get(i);
                        if (TextUtils.isEmpty(cityLineBean.getName())) {
                            continue;
                        }
                        Logger2.getInstance();
                        Logger2.logError("drawCityBoard() --> cityLineBean = [" + cityLineBean.getName() + "]");
                        boolean drawed = cityLineBean.getName().equals(cityLines.get(i + 1).getName());
                        // When the names match, the second line is read at the first line's middle
                        // indices; a second line too short for them is left out.
                        drawCityLabel(canvas, cityLineBean, cityLines.get(i + 1), drawed);
                        // With different names the second line gets its own label, placed after
                        // the first one, so it must avoid it.
                        if (!drawed) {
                            drawCityLabel(canvas, cityLines.get(i + 1), null, drawed);
                        }
                    }

                } catch (Exception ex) {
                    // A failure while labelling keeps whatever was already drawn on the bitmap but
                    // still reports status 0.
                    status = 0;
                    Logger2.getInstance();
                    Logger2.logError("startDrawCity() --> ex = [" + ex.toString() + "]");
                }
                Logger2.getInstance();
                Logger2.logError("startDrawCity() --> time = [" + (System.currentTimeMillis() - before) + "]");
                // Reached in every case, still inside the lock, once status is final.
                MapContext.notifyDrawResult(callback, status, bitmap);
                }
            }
        }).start();

    }

    // 道路标注画文字
    private boolean drawCityLabel(Canvas canvas, CityLine cityLine1, CityLine cityLine2, boolean drawed) {
        // Tries to place cityLine1's name and returns true only when a free box was found and
        // drawn. When drawed is true, cityLine2 has the same name, so candidates from both lines
        // compete and the text is drawn once; the widths measured for cityLine2 match because the
        // names are equal.
        boolean drawSucess = false;
        int len = cityLine1.getPoints().size();
        // centerPos picks a middle point: len 4 gives ceil(1.5) = 2, len 5 gives 2, len 6 gives
        // ceil(2.5) = 3.
        int centerPos = (int) Math.ceil((len - 1) / 2.0);
        // A same-name second line too short for the indices read below adds no candidates.
        if (drawed && cityLine2.getPoints().size() < (len > 3 ? centerPos + 2 : 2)) {
            drawed = false;
        }
        Logger2.getInstance();
        Logger2.logError("drawText() --> centerPos = [" + centerPos + "]");
        Logger2.logError("drawText() --> len = [" + len + "]");
        // A line of fewer than two points has no segment and gets no label.
        if ((len - 1) > 0) {
            ArrayList<PointF> points = new ArrayList<PointF>();
            // With four or more points centerPos lies between 2 and len - 2, so both segments
            // touching the middle point exist; shorter lines use their first segment.
            if (len > 3) {
                if ((centerPos - 1) >= 0) {
                    PointF p1 = cityLine1.getPoints().get(centerPos);
                    PointF p2 = cityLine1.getPoints().get(centerPos - 1);
                    // Order matters, since the first free candidate wins: the first group of
                    // cityLine1 (flag 0), then every group of cityLine2, then the remaining groups
                    // of cityLine1.
                    if (drawed) {
                        points = buildLabelPoints(points, p1, p2, cityLine1, 0);
                        PointF p3 = cityLine2.getPoints().get(centerPos);
                        PointF p4 = cityLine2.getPoints().get(centerPos - 1);
                        points = buildLabelPoints(points, p3, p4, cityLine2, 2);
                        points = buildLabelPoints(points, p1, p2, cityLine1, 1);
                    } else {
                        points = buildLabelPoints(points, p1, p2, cityLine1, 2);
                    }
                }
                if ((centerPos + 1) < len) {
                    PointF p1 = cityLine1.getPoints().get(centerPos);
                    PointF p2 = cityLine1.getPoints().get(centerPos + 1);
                    if (drawed) {
                        points = buildLabelPoints(points, p1, p2, cityLine1, 0);
                        PointF p3 = cityLine2.getPoints().get(centerPos);
                        PointF p4 = cityLine2.getPoints().get(centerPos + 1);
                        points = buildLabelPoints(points, p3, p4, cityLine2, 2);
                        points = buildLabelPoints(points, p1, p2, cityLine1, 1);
                    } else {
                        points = buildLabelPoints(points, p1, p2, cityLine1, 2);
                    }
                }
            } else {
                PointF p1 = cityLine1.getPoints().get(0);
                PointF p2 = cityLine1.getPoints().get(1);
                if (drawed) {
                    points = buildLabelPoints(points, p1, p2, cityLine1, 0);
                    PointF p3 = cityLine2.getPoints().get(0);
                    PointF p4 = cityLine2.getPoints().get(1);
                    points = buildLabelPoints(points, p3, p4, cityLine2, 2);
                    points = buildLabelPoints(points, p1, p2, cityLine1, 1);
                } else {
                    points = buildLabelPoints(points, p1, p2, cityLine1, 2);
                }
            }
            float x = 0;
            float y = 0;
            boolean buildSuccess = false;
            ArrayList<PointF> rect = new ArrayList<PointF>();
            int lenPoint = points.size();
            Logger2.getInstance();
            Logger2.logError("drawText() --> lenPoint = [" + lenPoint + "]");
            for (int i = 0; i < lenPoint; i++) {
                x = points.get(i).x;
                y = points.get(i).y;
                rect.clear();
                // The box spans the measured text width right of x, from 0.7 textHeight above the
                // baseline y to 0.1 textHeight below it; with textHeight 30 that is y - 21 to y +
                // 3.
                rect.add(new PointF(x, (textHeight / 10.0f) + y));
                rect.add(new PointF(paint.measureText(cityLine1.getName()) + x, (textHeight / 10.0f) + y));
                rect.add(new PointF((paint.measureText(cityLine1.getName())) + x, y - (textHeight * 7 / 10.0f)));
                rect.add(new PointF(x, y - (textHeight * 7 / 10.0f)));
                // x and y keep the last candidate tried, which is the one drawn when a free box
                // was found.
                if (collides(rect)) {
                    continue;
                } else {
                    buildSuccess = true;
                    break;
                }
            }
            if (buildSuccess) {
                // Recording the box makes later labels in this draw avoid it.
                textBoxes.add(rect);
                paint.setColor(textColor);
                canvas.drawText(cityLine1.getName(), x, y, paint);
                drawSucess = true;
            }
        }
        return drawSucess;
    }

    private ArrayList<PointF> buildLabelPoints(ArrayList<PointF> points, PointF p1, PointF p2, CityLine CityLineBean,
            int flag) {
        // Builds candidate baselines for drawing the name near the segment p1-p2, appends them to
        // points and returns the same list. flag chooses groups for the segment's direction: 0 the
        // first group, 1 the second and third, 2 all three, 3 the first two.
        double angel = 0;
        float textOffset = lineWidth * 2;
        float xMinus = p2.x - p1.x;
        float yMinus = p2.y - p1.y;
        // Degrees from the atan of the slope, so within -90..90; screen y grows downward, so a
        // positive angle is a segment running down to the right. Equal points give NaN, which
        // matches no branch and adds nothing.
        angel = Math.atan(yMinus / xMinus) * 180 / Math.PI;
        PointF newP1 = null;
        PointF newP2 = null;
        Logger2.getInstance();
        if (CityLineBean.getName().contains(ringRoadKeyword)) {
            Logger2.logError("getPointFs() --> angel = [" + angel + "]");
            Logger2.logError("getPointFs() --> newP1 = [" + p1 + "], newP2 = [" + p2 + "], cityLineBean = ["
                + CityLineBean + "], Flag = [" + flag + "]");
        }
        float textWidth = paint.measureText(CityLineBean.getName());
        if ((angel == 90) || (angel == -90)) {// 垂直线
            // For vertical segments newP1 is the upper end (smaller y) and newP2 the lower one.
            if (p1.y > p2.y) {
                newP1 = p2;
                newP2 = p1;
            } else {
                newP1 = p1;
                newP2 = p2;
            }
            switch (flag) {
            case 0:// 中间两个
                addMidPoints(points, newP1, newP2, textWidth, textOffset);
                break;
            case 1:
                addBottomPoints(points, newP1, newP2, textWidth, textOffset);
                addSidePoints(points, newP1, newP2, textWidth, textOffset);
                break;
            case 2:
                addMidPoints(points, newP1, newP2, textWidth, textOffset);
                addBottomPoints(points, newP1, newP2, textWidth, textOffset);
                addSidePoints(points, newP1, newP2, textWidth, textOffset);
                break;
            case 3:
                addMidPoints(points, newP1, newP2, textWidth, textOffset);
                addBottomPoints(points, newP1, newP2, textWidth, textOffset);
                break;
            }

        } else if ((angel == 180) || (angel == 0)) {// 水平线
            // For horizontal segments newP1 is the left end.
            if (p1.x > p2.x) {
                newP1 = p2;
                newP2 = p1;
            } else {
                newP1 = p1;
                newP2 = p2;
            }
            switch (flag) {
            case 0:
                addTopPoints(points, newP1, newP2, textWidth);
                break;
            case 1:
                addHorizontalPoints(points, newP1, newP2, textWidth, textOffset);
                addDiagonalPoints(points, newP1, newP2, textWidth);
                break;
            case 2:
                addTopPoints(points, newP1, newP2, textWidth);
                addHorizontalPoints(points, newP1, newP2, textWidth, textOffset);
                addDiagonalPoints(points, newP1, newP2, textWidth);
                break;
            case 3:
                addTopPoints(points, newP1, newP2, textWidth);
                addHorizontalPoints(points, newP1, newP2, textWidth, textOffset);
                break;
            }
        } else {
            // Sloped segments are also ordered so that newP1 is the upper end.
            if ((angel > 0) && (angel < 90)) {
                if (p1.y > p2.y) {
                    newP1 = p2;
                    newP2 = p1;
                } else {
                    newP1 = p1;
                    newP2 = p2;
                }
                switch (flag) {
                case 0:
                    addUpperPoints(points, newP1, newP2, textWidth, textOffset);
                    break;
                case 1:
                    addLowerPoints(points, newP1, newP2, textWidth, textOffset);
                    addAngle45Points(points, newP1, newP2, textWidth, angel);
                    break;
                case 2:
                    addUpperPoints(points, newP1, newP2, textWidth, textOffset);
                    addLowerPoints(points, newP1, newP2, textWidth, textOffset);
                    addAngle45Points(points, newP1, newP2, textWidth, angel);
                    break;
                case 3:
                    addUpperPoints(points, newP1, newP2, textWidth, textOffset);
                    addLowerPoints(points, newP1, newP2, textWidth, textOffset);
                    break;
                }

            } else if ((angel > -90) && (angel < 0)) {
                if (p1.y > p2.y) {
                    newP1 = p2;
                    newP2 = p1;
                } else {
                    newP1 = p1;
                    newP2 = p2;
                }
                switch (flag) {
                case 0:
                    addLeftPoints(points, newP1, newP2, textWidth, textOffset);
                    break;
                case 1:
                    addRightLowerPoints(points, newP1, newP2, textWidth, textOffset);
                    addAngle135Points(points, newP1, newP2, textWidth, angel);
                    break;
                case 2:
                    addLeftPoints(points, newP1, newP2, textWidth, textOffset);
                    addRightLowerPoints(points, newP1, newP2, textWidth, textOffset);
                    addAngle135Points(points, newP1, newP2, textWidth, angel);
                    break;
                case 3:
                    addLeftPoints(points, newP1, newP2, textWidth, textOffset);
                    addRightLowerPoints(points, newP1, newP2, textWidth, textOffset);
                    break;
                }
            }
        }
        return points;
    }

    /**
     * Two baselines level with the segment's midpoint: one starting textOffset/2 to its right, and
     * one whose text ends textOffset/2 to its left.
     */
    private static void addMidPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF((p1.x + p2.x) / 2 + textOffset / 2, (p2.y + p1.y) / 2));// 中
        points.add(new PointF((p1.x + p2.x) / 2 - textWidth - textOffset / 2, (p2.y + p1.y) / 2));// 中左
    }

    /**
     * Text centred under the lower end p2, its baseline 0.6 textHeight plus textOffset/2 below it,
     * and text centred over the upper end p1, textOffset/2 above it.
     */
    private void addBottomPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF(p2.x - textWidth / 2, p2.y + (textHeight * 3 / 5) + textOffset / 2));
        points.add(new PointF(p1.x - textWidth / 2, p1.y - textOffset / 2));
    }

    /**
     * Text just left and just right of each end point, with the baseline at the point's height.
     */
    private static void addSidePoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF(p2.x - textWidth - textOffset / 2, p2.y));// 左1
        points.add(new PointF(p2.x + textOffset / 2, p2.y));// 左2
        points.add(new PointF(p1.x - textWidth - textOffset / 2, p1.y));// 左3
        points.add(new PointF(p1.x + textOffset / 2, p1.y));// 左4
    }

    /**
     * Centred on the midpoint: a baseline 0.8 textHeight below puts the box top 0.1 textHeight
     * under the line, and a baseline 0.2 textHeight above puts the box bottom 0.1 textHeight over
     * it.
     */
    private void addTopPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth) {
        points.add(new PointF((p1.x + p2.x) / 2 - textWidth / 2, (p2.y + p1.y) / 2 + textHeight * 4.0f / 5));// 上
        points.add(new PointF((p1.x + p2.x) / 2 - textWidth / 2, (p2.y + p1.y) / 2 - textHeight / 5));// 上右
    }

    /**
     * Beyond the right end and before the left end; the 0.2 textHeight drop makes the box span
     * from 0.5 textHeight above the line to 0.3 textHeight below it.
     */
    private void addHorizontalPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF(p2.x + textOffset / 2, p2.y + textHeight / 5));// 水平左1
        points.add(new PointF(p1.x - textWidth - textOffset / 2, p1.y + textHeight / 5));// 水平2
    }

    /**
     * Near each end: text shifted a quarter of its width left of the right end p2 and three
     * quarters left of p1, once below the line and once above it.
     */
    private void addDiagonalPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth) {

        points.add(new PointF(p2.x - textWidth / 4, p2.y + textHeight * 4.0f / 5));// 45左上
        points.add(new PointF(p2.x - textWidth / 4, p2.y - textHeight * 2.0f / 5));// 45左下
        points.add(new PointF(p1.x - textWidth * 3.0f / 4, p1.y + textHeight * 4.0f / 5));// 45右上
        points.add(new PointF(p1.x - textWidth * 3.0f / 4, p1.y - textHeight * 2.0f / 5));// 45右下
    }

    /**
     * For down-right segments: one box starting at the midpoint just above the line, and one
     * ending at the midpoint below it.
     */
    private void addUpperPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF((p1.x + p2.x) / 2, (p2.y + p1.y) / 2 - (textHeight / 5)));// -x，上
        points.add(new PointF((p1.x + p2.x) / 2 - textWidth, (p2.y + p1.y) / 2 + (textHeight * 3.0f / 5) + textOffset
            / 2));// +x，下
    }

    /**
     * Centred under the lower end p2 and over the upper end p1, farther from the ends than
     * addBottomPoints places them.
     */
    private void addLowerPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF(p2.x - textWidth / 2, p2.y + textHeight + 3 * textOffset / 2));// -x，上
        points.add(new PointF(p1.x - textWidth / 2, p1.y - textOffset));// +x，下
    }

    private void addAngle45Points(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, double angel) {
        float offest = 0;
        Logger2.getInstance();
        Logger2.logError("angel45FourPoint() --> (float)(textHeight/Math.tan(angel))--- = [" + angel + "]");
        Logger2.logError("angel45FourPoint() --> (float)(textHeight/Math.tan(angel)) = [" + Math.tan((int) angel) + "]");
        Logger2.logError("angel45FourPoint() --> (float)(textHeight/Math.tan(angel)) = [" + textHeight + "]");
        Logger2.logError("angel45FourPoint() --> (float)(textHeight/Math.tan(angel)) = [" + textHeight
            * Math.tan((int) angel) + "]");
        // offest is |tan| times textHeight when |tan| is at most 1 and textHeight divided by |tan|
        // otherwise, so it never exceeds textHeight; with textHeight 30, |tan| 2 or 0.5 both give
        // 15. The tangent is taken of angel truncated to an int.
        float tan = (float) Math.abs((Math.tan((int) angel)));
        if (tan > 1) {
            offest = (textHeight / tan);
        } else {
            offest = tan * textHeight;
        }
        Logger2.logError("angel45FourPoint() --> offest = [" + offest + "]");
        points.add(new PointF(p2.x - textWidth - textHeight, p2.y - offest));
        points.add(new PointF(p2.x, p2.y - offest));
        points.add(new PointF(p1.x - textWidth, p1.y + textHeight));
        points.add(new PointF(p1.x + offest + textHeight * 3 / 5, p1.y + textHeight * 3 / 5));
    }

    /**
     * For up-right segments (negative angle): one box right of the midpoint and lowered by 0.6
     * textHeight, and one ending textOffset left of the midpoint at its height.
     */
    private void addLeftPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF((p1.x + p2.x) / 2 + textOffset, (p2.y + p1.y) / 2 + (textHeight * 3 / 5)));// 左
        points.add(new PointF((p1.x + p2.x) / 2 - textWidth - textOffset, (p2.y + p1.y) / 2));// 左自身
    }

    /**
     * Centred under the lower end p2 and over the upper end p1.
     */
    private void addRightLowerPoints(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, float textOffset) {
        points.add(new PointF(p2.x - textWidth / 2, p2.y + textHeight * 4.0f / 5 + textOffset / 2));// -x，上
        points.add(new PointF(p1.x - textWidth / 2, p1.y - textOffset));// +x，下
    }

    /**
     * Two candidates level with p2, one on each side of it, and two lowered below p1, one ending
     * left of it and one starting at it.
     */
    private void addAngle135Points(ArrayList<PointF> points, PointF p1, PointF p2, float textWidth, double angel) {
        float offest = 0;
        Logger2.getInstance();
        Logger2.logError("angel135FourPoint() --> (float)(textHeight/Math.tan(angel)) = ["
            + (textHeight / Math.tan(angel)) + "]");
        points.add(new PointF(p2.x - textWidth - textHeight / 2, p2.y));// 底边
        points.add(new PointF(p2.x + textHeight / 2, p2.y));// 底边
        points.add(new PointF(p1.x - textWidth - textHeight / 2, p1.y + textHeight * 3 / 5));
        points.add(new PointF(p1.x, p1.y + textHeight));
    }

    /**
     * True when any corner leaves the map, where the edges 0 and mapWidth or mapHeight count as
     * inside, or when the box meets a stroked segment or an earlier label as judged by
     * MapContext.intersects.
     */
    private boolean collides(ArrayList<PointF> box) {
        int len = box.size();
        for (int i = 0; i < len; i++) {
            PointF p = box.get(i);
            if (p.x >= 0 && p.x <= MapContext.mapWidth) {
                if (p.y >= 0 && p.y <= MapContext.mapHeight) {
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        // Roads are checked before labels, and the first hit returns.
        boolean collidesFlag = false;
        int size1 = drawnLines.size();
        for (int i = 0; i < size1; i++) {
            ArrayList<PointF> listLine = drawnLines.get(i);
            collidesFlag = MapContext.intersects(box, listLine);
            if (collidesFlag) {
                return collidesFlag;
            }
        }
        int size2 = textBoxes.size();
        for (int i = 0; i < size2; i++) {
            ArrayList<PointF> textBox = textBoxes.get(i);
            collidesFlag = MapContext.intersects(box, textBox);
            if (collidesFlag) {
                return collidesFlag;
            }
        }

        return false;
    }
}
