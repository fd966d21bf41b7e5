/*
 * Draws a traffic-status bar for the current route, with a car icon that climbs from bottom to top
 * as the trip progresses. Traffic sections come from a RouteBase sized to the bar's pixel height,
 * either pushed through routeTmcUpdated or pulled from NaviManager's route in updateTmc. The last
 * accepted sections are stored in mTmcSections, and the view stays invisible when they are null.
 * Navigation updates turn travelled distance into a 0–100 percentage that the inner CarDrawable
 * uses to place the icon.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.TmcSections;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.meldeza.welink.launcher.R;

public class MapTmcProgress extends ScaleLinearLayout {
    private CustomTmcView v_tmc;
    private TmcSections mTmcSections;
    private View v_car;
    /**
     * One drawable instance serves as the car view's background and holds the current progress
     * percentage.
     */
    private CarDrawable carDrawable = new CarDrawable();

    public MapTmcProgress(Context context) {
        super(context);
        initView(context);
    }

    public MapTmcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.navi_tmc_progress_layout, this, true);
        v_tmc = (CustomTmcView) v.findViewById(R.id.tmc_progress);
        v_car = v.findViewById(R.id.image_car_id);
        v_car.setBackgroundDrawable(carDrawable);

    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            updateTmc();
        }
        // Becomes INVISIBLE rather than GONE when there is no traffic data, so the bar keeps its
        // layout space.
        final boolean visible = visibility == View.VISIBLE && mTmcSections != null;
        super.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        requestLayout();
        postInvalidate();
    }

    public void routeTmcUpdated(RouteBase routeBase) {
        TmcSections ts = null;
        if (routeBase != null) {
            // Sections are requested for the bar's current pixel height, so the result depends on
            // the view having been laid out.
            TmcSections tmcBar = routeBase.getTmcBar(v_tmc.getHeight());
            //当tmc 数组不能正常工作的时候，作为无实效数据处理
            if (tmcBar != null && tmcBar.length > 0 && tmcBar.states.length > 0 && tmcBar.pixels.length > 0 && !isAllDataInvalid(tmcBar))
                ts = tmcBar;
        }
        // Rejected data leaves the bar showing its last sections, but mTmcSections becomes null,
        // so the next setVisibility(VISIBLE) call hides the view.
        if (ts != null)
            v_tmc.update(ts);
        mTmcSections = ts;
    }

    /**
     * 数据更新模式
     */
    public void updateTmc() {
        TmcSections ts = null;
        RouteBean route = NaviManager.getNaviManager().getmRouteBean();
        if (route != null) {
            // This pull path only checks for null and skips the length and state checks used in
            // routeTmcUpdated.
            TmcSections tmcBar = route.routeBase.getTmcBar(v_tmc.getHeight());
            ts = tmcBar != null ? tmcBar : null;
        }
        if (ts != null)
            v_tmc.update(ts);
        mTmcSections = ts;
    }

    public void onNaviDataChange(NaviSessionData info) {
        updateCar(info);
    }


    private void updateCar(NaviSessionData info) {
        int progress = getDrivingProgress(info);
        // Redraws only when the integer percentage changes, which limits invalidations to about
        // 101 per trip.
        if (progress != carDrawable.getDrivingProgress()) {
            carDrawable.setDrivingProgress(progress);
            v_car.postInvalidate();
        }
    }

    public void clearDrivingProgress() {
        // Resets the icon to the bottom of the bar.
        carDrawable.setDrivingProgress(0);
        v_car.postInvalidate();
    }


    private boolean isAllDataInvalid(TmcSections ts) {
        // A state of 1, 2 or 3 anywhere makes the data usable. Any other value counts as invalid,
        // and an empty states array returns true.
        for (int i = 0; i < ts.states.length; i++) {
            switch (ts.states[i]) {
                case 1:
                case 2:
                case 3:
                    return false;
            }
        }
        return true;
    }

    private int getDrivingProgress(NaviSessionData info) {
        int currentProgressTotal = 0;
        // Integer percentage of the route travelled, or 0 with no data or a zero length. For
        // example, 2500 of 10000 gives 25.
        currentProgressTotal = (info != null && info.routeLength != 0) ? info.travelledDistance * 100
                / info.routeLength
                : 0;

        return currentProgressTotal;
    }

    private class CarDrawable extends Drawable {
        private int drivingProgress = 0;
        private Drawable bitmap = getResources()
                .getDrawable(R.drawable.navi_ic_hc);

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void draw(Canvas canvas) {
            int srcWidth = bitmap.getIntrinsicWidth();
            int srcHeight = bitmap.getIntrinsicHeight();
            Rect bounds = getBounds();
            // The icon's bottom edge moves from bounds.bottom at 0% up to srcHeight at 100%. For
            // example, with bottom 400, icon height 40 and progress 25, bottom becomes 400 − 360 ×
            // 25 / 100 = 310, and the icon spans 270–310.
            int bottom = bounds.bottom - (bounds.bottom - srcHeight)
                    * getDrivingProgress() / 100;
            // Centres the icon horizontally within the drawable's bounds.
            int left = bounds.left + (bounds.width() - srcWidth) / 2;
            Rect r = new Rect(left, bottom - srcHeight, left + srcWidth,
                    bottom);
            bitmap.setBounds(r);
            bitmap.draw(canvas);
        }

        public int getDrivingProgress() {
            return drivingProgress;
        }

        public void setDrivingProgress(int drivingProgress) {
            this.drivingProgress = drivingProgress;
        }

    }
}
