/*
 * Draws the navigation lane guidance strip as a row of lane icons inside a padded container,
 * driven by map status updates. A lane event rebuilds the row only while the map is locked.
 * Touching the map hides a visible strip and remembers to bring it back, and locking the map shows
 * it again if a route still exists. Closing lanes clears that memory and hides the strip.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.tts.navi.NaviLaneCollection;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.meldeza.welink.launcher.R;

public class LaneView extends BaseView {

	private LinearLayout LaneContainer;
	/**
	 * True while the strip should come back after a touch hides it; a lane event or a touch sets
	 * it, and only closing lanes clears it.
	 */
	private boolean isRecoveryNaviLine;

	public LaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LaneView(Context context) {
		super(context);
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		switch (status) {
		case lockMap:
			if (NaviManager.getNaviManager().isRouteExist() && isRecoveryNaviLine) {
				this.setVisibility(View.VISIBLE);
			}
			break;
		case touchMap:
			if(this.getVisibility() == View.VISIBLE){
				this.setVisibility(View.GONE);
				isRecoveryNaviLine = true;
			}
			break;

		case naviLaneShow:
			if (mNaviManager.isLockMap()) {
				LaneContainer.removeAllViews();
				this.setVisibility(View.VISIBLE);
				NaviLaneCollection nL = (NaviLaneCollection) obj;
				NaviLaneCollection.Lane[] lanes = nL.lanes;
				NaviLaneCollection.Lane lane = null;
				// Directions 1, 0, 2 produce icon, icon, divider, icon.
				for (int i = 0; i < lanes.length; i++) {
					lane = lanes[i];
					creatLaneItem(lane);
					if (lanes.length > 1) {
						if (i != lanes.length - 1) {
							// 下一车道有方向时才加分隔线
							if(lanes[i+1].direction != 0){
								creatLaneItemLine();
							}
						}
					}
				}
				isRecoveryNaviLine = true;
			} else {
				this.setVisibility(View.GONE);
			}
			break;
		case naviLaneClose:
			isRecoveryNaviLine = false;
			this.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 通过包名拼装方向的icon Drawable Id
	 */
	private int getDrawableByDirector(NaviLaneCollection.Lane lane) {
		// Builds a drawable name from the lane's direction number and looks it up in the app's
		// package; getIdentifier returns 0 when no such drawable exists, and any non-positive id
		// is returned as 0.
		Resources resources = getResources();
		ApplicationInfo appInfo = getContext().getApplicationInfo();
		String iconName = "navigation_icon_lane_l_" + lane.direction + "_style";
		int resourceId = resources.getIdentifier(iconName, "drawable", appInfo.packageName);
		if (resourceId <= 0) {
			resourceId = 0;
		}
		return resourceId;
	}

	private void creatLaneItem(NaviLaneCollection.Lane lane) {
		ScaleImageView siv = new ScaleImageView(getContext());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		siv.setLayoutParams(ll);
		int icon = getDrawableByDirector(lane);
		// A lane with no matching drawable still gets an empty image view, so the row keeps one
		// slot per lane; the selected state follows shouldEnter.
		if (icon > 0) {
			siv.setImageResource(icon);
			siv.setSelected(lane.shouldEnter);
		}
		LaneContainer.addView(siv);
	}

	private void creatLaneItemLine() {
		ScaleImageView siv = new ScaleImageView(getContext());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		siv.setLayoutParams(ll);
		siv.setImageResource(R.drawable.navi_line_middle_line);
		LaneContainer.addView(siv);
	}
	
	@Override
	public void initView(Context context) {
		LaneContainer = new ScaleLinearLayout(context);
		LaneContainer.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LaneContainer.setBackgroundResource(R.drawable.navi_line_background);
		int h = (int) context.getResources().getDimension(R.dimen.navi_lane_padingtopbottom);
		int w = (int) context.getResources().getDimension(R.dimen.navi_lane_padingleftright);
		// If scaling throws, the unscaled dimension values are used for the padding.
		try {
			w = ScaleCalculator.getInstance().scaleWidthOrHeight(w);
			h = ScaleCalculator.getInstance().scaleWidthOrHeight(h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LaneContainer.setPadding(w, h, w, h);
		this.addView(LaneContainer);

	}

}
