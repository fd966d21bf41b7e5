/*
 * Shows one route step at a time: a step index, set from a status update's payload or moved by
 * one, picks a description item from the current route, whose title and turn icon fill the view
 * while the map zooms to the step and the route arrow follows it. The back button and the back key
 * both send exitCheckRoute to the navigation manager's observers. initView must run before any
 * step is shown, since the icon and name views are only assigned there.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tts.navi.ArrowRenderer;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RouteDescriptionItem;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.TurnIconManager;
import com.meldeza.welink.launcher.R;

public class CheckRouteDetailView extends BaseView implements
		View.OnClickListener {

	private ImageView icon;
	private TextView name;
	private ArrowRenderer mArrowRenderer;
	/**
	 * Index of the step on show, shared by the stepping methods and the status handler.
	 */
	private int routeIndex;

	public CheckRouteDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.navi_check_route_detail_layout, null);

		icon = (ImageView) v.findViewById(R.id.route_item_icon);
		name = (TextView) v.findViewById(R.id.route_item_name);

		// Only this back control gets a listener, and onClick reacts only to its id.
		v.findViewById(R.id.route_item_back).setOnClickListener(this);
		addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void setRouteItem(int index) {
		RouteBase routeBase = NaviManager.getNaviManager().getmRouteBean().routeBase;
		// The description style is set to 0 on every call, before the item is read.
		routeBase.setRouteDescriptionItemStyle(0);
		RouteDescriptionItem item = routeBase.getDescriptionItem(index, Integer.MAX_VALUE);
		name.setText(item.title);
		icon.setImageResource(TurnIconManager.getTurnIcon(item.iconId));
		// Centres the map on the step's position at zoom level 15.
		mNaviManager.getMapController().animateToAndZoom(15.0F, item.position);
		ArrowRenderer.updateByDescriptionIndex(routeBase, index);
	}
	
	public void updataRouteBase(Object object) {
		// Unboxing cast, so object must be a non-null Integer or this throws.
		routeIndex = (Integer) object;
		setRouteItem(routeIndex);
	}
	
	public void nextRouteItem() {
		routeIndex++;
		setRouteItem(routeIndex);
	}
	
	public void preRouteItem() {
		routeIndex--;
		setRouteItem(routeIndex);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_item_back:
			mNaviManager.notifyObservers(MapStatus.exitCheckRoute, null);
			break;
		}
	}

	@Override
	public void updata(MapStatus status, Object object) {
		switch (status) {
		
		case checkNextRoute:
			nextRouteItem();
			break;
		
		case checkPreRoute:
			preRouteItem();
			break;

		default:
			break;
		}
		// Runs for every status, so the index ends up taken from object even after a step: with
		// routeIndex 3, checkNextRoute and object 3, step 4 is shown and then step 3.
		updataRouteBase(object);

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Sends the back key through the same handler as the back button and consumes the
			// event; any other key goes to the superclass.
			onClick(findViewById(R.id.route_item_back));
			mRet = true;
			break;
		default:
			mRet = super.onKeyDown(keyCode, event);
		}
		return mRet;
	}
	
}
