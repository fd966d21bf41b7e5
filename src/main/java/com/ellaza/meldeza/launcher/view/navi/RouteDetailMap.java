/*
 * Draws a route's steps as a snake-shaped grid of turn icons, mCount per row, with even rows
 * running left to right and odd rows right to left, and a traffic-colored bar plus name and
 * distance text between each pair of steps. updataRouteBase stores the route, runs init once to
 * load the bitmap, sizes and paints, resets scrolling and creates one hit box per step. onDraw
 * fills those hit boxes and grows or shrinks the view's height to fit the last step. onTouch turns
 * a tap inside a hit box into a route-detail request to NaviManager with the step index. onDraw
 * reads mRouteBase unchecked, so updataRouteBase must run before any draw.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RouteDescriptionItem;
import com.ellaza.tts.navi.TmcSections;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.TurnIconManager;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;

/**
 * 线路详情图
 *
 */
public class RouteDetailMap extends View implements View.OnTouchListener{

    private RouteBase mRouteBase;
    private int mCount = 4;	//默认每行显示4个
    private Bitmap mBitmap;
    private Paint mBitmapPaint;
    private TextPaint mTextPaint;
    private boolean isInit;
    /**
     * Ratio of the scaled icon width to the raw bitmap width, used by the draw matrix; e.g. a raw
     * 80 px icon scaled to 60 px gives 0.75.
     */
    private float scale;
    private int mBitmapW;
    private int mBitmapH;
    private int maginBound;
    private int magin;
    /**
     * Width of the four-glyph sample text; every name and distance block is laid out in this
     * width, so longer text wraps.
     */
    private int textW;
    private int textHeight01;
    /**
     * Height of the six-glyph sample, which wraps to a second line in textW; used for names longer
     * than four characters.
     */
    private int textHeight02;
    private int textSize;
    int scrollY;

    /**
     * One tap target per route step, indexed like the description items; bounds are zero until
     * onDraw fills them.
     */
    private ArrayList<RouteItem> routeItems = new ArrayList<>();

    public RouteDetailMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the route, paints and bitmap so they can be collected; isInit stays true, so a later
     * updataRouteBase does not call init again.
     */
    public void clear(){
        mRouteBase = null;
        mBitmapPaint = null;
        mStatuPaint = null;
        if (mBitmap!=null){
            mBitmap.recycle();
            mBitmap = null;
        }
        routeItems.clear();
    }

    public void init() {
        isInit = true;
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mStatuPaint = new Paint();
        mStatuPaint.setStyle(Paint.Style.FILL);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_detail_turn_icons1);
        // If any scaling or dimension lookup throws, the sizes not yet set stay 0 and drawing
        // continues with them.
        try {
            mBitmapW = ScaleCalculator.getInstance().scaleWidthOrHeight(mBitmap.getWidth());
            mBitmapH = ScaleCalculator.getInstance().scaleWidthOrHeight(mBitmap.getHeight());
            int textsz = (int) getContext().getResources().getDimension(R.dimen.navi_routedetail_routeitem_textsize);
            textSize = ScaleCalculator.getInstance().scaleWidthOrHeight(textsz);
            statuHeight = ScaleCalculator.getInstance().scaleWidthOrHeight((int) getContext().getResources().getDimension(R.dimen.navi_routedetail_route_statu_height));
            maginBound = ScaleCalculator.getInstance().scaleWidthOrHeight((int) getContext().getResources().getDimension(R.dimen.navi_routedetail_route_left_bound));
            magin = ScaleCalculator.getInstance().scaleWidthOrHeight((int) getContext().getResources().getDimension(R.dimen.navi_routedetail_route_maign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every turn icon is later drawn with this one ratio, so all icons are sized relative to
        // navi_detail_turn_icons1.
        scale = (float)mBitmapW / (mBitmap.getWidth());
        setOnTouchListener(this);
        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xFF9FA0A2);
        mTextPaint.setAntiAlias(true);

        // Sample text sets the block width to four glyphs; the two layouts give the heights
        // getRouteNameHeight picks between.
        textW = (int) getTextWidth("北京路北");
        textHeight01 = new StaticLayout("北京路北", mTextPaint, textW, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true).getHeight();
        textHeight02 = new StaticLayout("北京路北北北", mTextPaint, textW, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true).getHeight();
    }

    public void updataRouteBase(RouteBase base){
        mRouteBase = base;
        if (!isInit) {
            init();
        }
        // Returns to the top so a new route is shown from its first row.
        if (scrollY!=0){
            scrollTo(0, 0);
        }
        // Hit boxes are only created here; their bounds are set by the next onDraw, so a tap
        // before then matches nothing.
        int count = base.getDescriptionNumber();
        routeItems.clear();
        for (int i = 0; i < count; i++) {
            RouteItem routeItem = new RouteItem();
            routeItems.add(routeItem);
        }

        invalidate();
    }

    private int viewW;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewW = getWidth();
        // Splits the width left after mCount icons, six gaps and two outer margins among three
        // bars; e.g. width 1000, icon 100, magin 10, maginBound 20 gives (1000-400-60-40)/3 = 166.
        int statuW = (viewW - mBitmapW * mCount - magin * 6  - maginBound * 2)/3;
        // One grid cell is an icon, its bar and the gaps around the bar; itemH uses the same bar
        // length, so the vertical bar at a row's end is as long as the horizontal ones.
        int itemW = mBitmapW +  statuW + magin * 2;
        int itemH = mBitmapH +  statuW + magin * 2;

        int count = mRouteBase.getDescriptionNumber();
        mRouteBase.setRouteDescriptionItemStyle(1);
        int lastTextY = 0;
        int startX;
        int startY;
        for (int i = 0; i < count; i++) {
            RouteDescriptionItem item = mRouteBase.getDescriptionItem(i, Integer.MAX_VALUE);
            int startXRect = 0;
            int endXRect = 0;
            int startYRect = 0;
            int endYRect = 0;
            int space = 0;
            int typeMode = 0;
            // Row index times cell height; e.g. with 4 per row, step 5 is in row 1.
            int top = itemH * (i/mCount);
            RouteItem routeItem = routeItems.get(i);
            routeItem.top = top;
            // Even row indexes (0, 2, ...) run left to right and odd ones right to left; step 5 is
            // in row 1, so it is drawn right to left.
            if ((i/mCount + 1)%2!=0) {
                //從左到右
                startXRect = maginBound + (i%mCount)*itemW;
                routeItem.left = startXRect;
                startX = startXRect;
                startY = top;
                // The last column links down to the next row: the bar is vertical below the icon
                // and the hit box covers icon and bar (height itemH).
                if ((i+1)%mCount==0) {//是該順序的最後一個
                    routeItem.right = routeItem.left + mBitmapW;
                    routeItem.bottom = routeItem.top + itemH;
                    startXRect = mBitmapW/2 + startX - statuHeight/2 + magin/2;
                    startYRect = mBitmapH + startY + magin;
                    endXRect = startXRect + statuHeight;
                    endYRect = startYRect + statuW;
                    if (i != count-1) {//不是最後一個
                        //從上到下
                        space = magin;
                        int moreTextHeight = getRouteNameHeight(item.name);
                        int centerY = (startYRect + endYRect)/2;
                        // Centers the name plus one line of distance text on the vertical bar's
                        // midpoint, left-aligned just right of the bar.
                        int textstartY = centerY - (textSize + moreTextHeight)/2;
                        drawText(canvas, item.name, endXRect + space, textstartY,1);
                        drawText(canvas, Utils.formatKMen(item.distance), endXRect + space, textstartY + moreTextHeight,1);
                        lastTextY = textstartY + moreTextHeight;
                    }
                } else {
                    // Other columns link sideways: the bar lies to the right of the icon, centered
                    // on its height, and the hit box spans icon plus bar but only icon height.
                    routeItem.right = routeItem.left + itemW;
                    routeItem.bottom = routeItem.top + mBitmapH;

                    startXRect = mBitmapW + startX + magin + magin/2;
                    startYRect = mBitmapH/2 + startY - statuHeight/2;
                    endXRect = startXRect + statuW;
                    endYRect = startYRect + statuHeight;

                    if (i != count-1) {//不是最後一個
                        typeMode = 0;
                        int centerX = startXRect + statuW/2;
                        int textstartY = endYRect + magin;
                        // The name is centered under the bar; its returned height places the
                        // distance line directly below it.
                        int moreTextHeight = drawText(canvas, item.name,  centerX - textW/2, textstartY, typeMode);
                        drawText(canvas, Utils.formatKMen(item.distance),  centerX - textW/2, textstartY + moreTextHeight , typeMode);
                        lastTextY = textstartY + moreTextHeight;
                    }

                }
            } else {
                //從右到左
                startXRect = viewW - maginBound - ((i%mCount)+1)*itemW - magin;
                endXRect = startXRect + statuW + magin * 2;
                startX = endXRect;
                startY = top;
                if ((i+1)%mCount==0) {//是該順序的最後一個
                    routeItem.left = startX;
                    routeItem.right = routeItem.left + mBitmapW;
                    routeItem.bottom = routeItem.top + itemH;

                    startXRect = mBitmapW/2 + startX - statuHeight/2 + magin/2;
                    startYRect = mBitmapH + startY + magin;
                    endXRect = startXRect + statuHeight;
                    endYRect = startYRect + statuW;
                    if (i != count-1) {//不是最後一個
                        //從上到下
                        space = startXRect - magin - textW;
                        int moreTextHeight = getRouteNameHeight(item.name);
                        int centerY = (startYRect + endYRect)/2;
                        int textstartY = centerY - (textSize + moreTextHeight)/2;
                        drawText(canvas, item.name, space, textstartY,2);
                        drawText(canvas, Utils.formatKMen(item.distance), space, textstartY + moreTextHeight,2);
                        lastTextY = textstartY + moreTextHeight;
                    }


                } else {

                    // The hit box starts at the cell's left edge, covering the bar on the icon's
                    // left and the icon.
                    routeItem.left = startXRect;
                    routeItem.right = routeItem.left + itemW;
                    routeItem.bottom = routeItem.top + mBitmapH;

                    // The bar lies to the left of the icon, toward the previous column.
                    startXRect = startX - magin -statuW + magin/2;
                    startYRect = mBitmapH/2 + startY - statuHeight/2;
                    endXRect = startXRect + statuW;
                    endYRect = startYRect + statuHeight;

                    if (i != count-1) {//不是最後一個
                        typeMode = 0;
                        int centerX = startXRect + statuW/2;
                        int textstartY = endYRect + magin;
                        int moreTextHeight = drawText(canvas, item.name,  centerX - textW/2, textstartY, typeMode);
                        drawText(canvas, Utils.formatKMen(item.distance),  centerX - textW/2, textstartY + moreTextHeight , typeMode);
                        lastTextY = textstartY + moreTextHeight;
                    }
                }
            }

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Scaling happens first and translation second, so the icon's top-left lands exactly
            // on (startX, startY) at the scaled size.
            matrix.postTranslate(startX, startY);
            // mBitmap is replaced by this step's own turn icon, decoded again on every draw.
            mBitmap = BitmapFactory.decodeResource(getResources(),TurnIconManager.getDetailTurnIcon(item.iconId));
            canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);

            if (i != count-1) {
                // Step i's traffic sections color the bar leading to step i+1; the last step has
                // no bar.
                TmcSections sections = mRouteBase.getDescriptionItemTmcSection(i);
                drawTmcSections(sections, new Rect(startXRect, startYRect, endXRect, endYRect), canvas);
            } else {
                // View height is the bottom of the last icon plus room for three text lines and a
                // margin, or lower if the start of the last distance line lies further down.
                lastItemY = top + mBitmapH + (textSize * 3) + magin;
                if (lastTextY > lastItemY) {
                    lastItemY = lastTextY;
                }
                // Setting new params triggers a relayout and another draw; once the height
                // matches, no further params are set.
                if (lastItemY!=getHeight()) {
                    setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,lastItemY));
                }
            }
        }
    }

    private int getRouteNameHeight(String name) {
        // Raw name length decides the height; a name over four characters is taken as two lines.
        return name.length() > 4 ? textHeight02 : textHeight01;
    }

    /**
     * 繪製文本
     * @param alignType 對齊類型 0 居中 1左對齊 2右對齊
     */
    private int drawText(Canvas canvas,String text,float startX ,float startY , int alignType){
        // Spaces and parentheses are removed, then long text is cut; e.g. "ABCDEFGHIJ" becomes
        // "ABCDEFG...", and an eight-character string with "|" keeps only six characters before
        // "...".
        String newStr = text.replace(" ", "").replace("(", "").replace(")", "");
        if (newStr.length()>8) {
            newStr = newStr.substring(0, 7)+"...";
        }
        if (newStr.length()==8 && newStr.contains("|")) {
            newStr = newStr.substring(0, 6)+"...";
        }

        Layout.Alignment alignment = null;
        if (alignType == 0 ) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (alignType == 1 ){
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (alignType == 2 ){
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        // Laid out in textW, so text wider than four glyphs wraps onto further lines.
        StaticLayout layout = new StaticLayout(newStr, mTextPaint, textW, alignment, 1.0F, 0.0F, true);
        // StaticLayout draws at the origin, so the canvas is moved to the target point and moved
        // back before returning.
        canvas.translate(startX, startY);
        layout.draw(canvas);
        canvas.translate(-startX, -startY);
        return layout.getHeight();
    }

    private void drawTmcSections(TmcSections sections, Rect src, Canvas canvas) {
        boolean isRow = false;
        int statuWidth = src.width();
        int statuHeight = src.height();
        // Wider than tall means a horizontal bar filled left to right; otherwise it is filled top
        // to bottom.
        if (statuWidth > statuHeight) {
            isRow = true;
        }
        int startX = src.left;
        int startY = src.top;
        if (sections.states.length > 0) {
            // Each section spans from the previous end to the fraction ends[i] of the bar's
            // length; e.g. width 200 and ends {0.3, 1.0} give 0 to 60 and 60 to 200.
            for (int i = 0; i < sections.states.length; i++) {
                switch (sections.states[i]) {
                case 1:
                    mStatuPaint.setColor(Color.parseColor("#FF05C300")); //普通
                    break;
                case 2:
                    mStatuPaint.setColor(Color.parseColor("#FFFFD615")); //拥挤
                    break;
                case 3:
                    mStatuPaint.setColor(Color.parseColor("#FFC83118")); //堵塞
                    break;
                // Any state other than 1, 2 or 3 uses the same color as a route with no sections.
                default:
                    mStatuPaint.setColor(Color.parseColor("#FF00AAFF"));
                    break;
                }
                if (isRow) {
                    canvas.drawRect(new Rect(startX, src.top, src.left + (int)(statuWidth * sections.ends[i]), src.bottom), mStatuPaint);
                    startX = src.left + (int)(statuWidth * sections.ends[i]);
                } else {
                    canvas.drawRect(new Rect(src.left, startY, src.right, src.top + (int)(statuHeight * sections.ends[i])), mStatuPaint);
                    startY = src.top + (int)(statuHeight * sections.ends[i]);
                }

            }
        } else {
            mStatuPaint.setColor(Color.parseColor("#FF00AAFF"));
            canvas.drawRect(src, mStatuPaint);
        }
    }

    float newY;
    float oldY;
    boolean isOnlyClick;
    /**
     * Thickness of the traffic bar, scaled in init; the bar's length is statuW.
     */
    private int statuHeight;
    /**
     * Height computed for the view on the last step's draw.
     */
    int lastItemY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN :
            newY = event.getY();
            oldY = newY;
            isOnlyClick = true;
            break;
        case MotionEvent.ACTION_MOVE :
            newY = event.getY();
            // Only the change since the previous move event counts, so a slow drag under 5 px per
            // event still counts as a tap.
            if (Math.abs(oldY - newY)>5) {
                isOnlyClick = false;
            }
            oldY = newY;
            break;
        case MotionEvent.ACTION_UP:
            if (isOnlyClick) {
                float x = event.getX();
                float y = event.getY();
                for (int i = 0; i < routeItems.size(); i++) {
                    RouteItem routeItem = routeItems.get(i);
                    // Strict bounds, so a point on an edge misses; every box containing the point
                    // fires, in index order.
                    if (x > routeItem.left && x < routeItem.right
                            && y > routeItem.top && y < routeItem.bottom) {
                        RouteBean routeBean = new RouteBean();
                        routeBean.routeBase = mRouteBase;
                        RouteUtil.showRoute(routeBean);
                        // Hands this route to NaviManager, unlocks the map and notifies
                        // checkRouteDetail with the tapped step index.
                        NaviManager.getNaviManager().setmRouteBean(routeBean);
                        NaviManager.getNaviManager().setLockMap(false);
                        NaviManager.getNaviManager().notifyObservers(MapStatus.checkRouteDetail,i);
                    }
                }
            }
            break;
        }
        // Returns true for every event, so this view consumes the whole gesture.
        return true;
    }

    /**
     * A step's tap target in view coordinates, set by onDraw.
     */
    class RouteItem{
        float left;
        float right;
        float top;
        float bottom;
    }

    private Paint mStatuPaint;

    /**
     * 测量文字的宽度
     */
    private float getTextWidth(String text){
        // Needs mTextPaint, which init creates before the first call.
        return mTextPaint.measureText(text);
    }

}
