/*
 * Shows one shared popup above a tapped map icon, with the arrow pointing at the icon's centre.
 * The popup lists a place's name, phone, address and distance, plus two fuel price rows when the
 * source is "weiche". updateView fills and shows the popup, and updataDis refreshes or closes it
 * as results change. The OK button runs toNavi, which clears any existing route, stops the nearby
 * search and plans a route to the place. isOpen mirrors whether the popup is showing.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

public class NearGasView extends PopupWindow implements View.OnClickListener {
	/**
	 * The one shared popup; the context from the first getNearGasView call is kept, and the
	 * contexts passed on later calls are ignored.
	 */
	private static NearGasView mNearGasView;
	private Context context;
	private View view;
	private PoiObj poi;
	private boolean isOpen;
	private NearBySearchView mNearBySearchView;

	private NearGasView(Context context) {
		super(context);
		this.context = context;
	}

	public static NearGasView getNearGasView(Context context) {
		if (mNearGasView == null) {
			mNearGasView = new NearGasView(context);
		}
		return mNearGasView;
	}
	
	public boolean isOpen(){
		return isOpen;
	}

	public void toNavi(PoiObj poi){
		// Below 50, as returned by getDistance between the place and the car, only a toast is
		// shown and the popup stays open.
		if (NaviManager.getNaviManager().getDistance(poi.getShowPoint(), NaviManager.getNaviManager().getCarPoint()) < 50) {
            NaviManager.getNaviManager().getmapPage().showMapPageToast("起终点距离太近啦");
        } else {
            // 路线已经存在
            if (NaviManager.getNaviManager().isRouteExist()) {
                // 如果正在模拟导航，停止模拟
                if (NaviManager.getNaviManager().getmNaviSession().isInSimulation()) {
                    NaviManager.getNaviManager().getmNaviSession().endSimulation();
                }
                // 删除路径
                NaviManager.getNaviManager().removeRoute();
            }
            if (mNearBySearchView != null){
            	mNearBySearchView.stopSearch();
            }
            // Observers hear that the nearby search has ended before planning starts; the popup is
            // dismissed last.
            NaviManager.getNaviManager().notifyObservers(MapStatus.outCallNearBySearch, null);
            // 规划路径
            NaviManager.getNaviManager().starRoutPlan(poi.getPoiFavorite());
            dismiss();
        }
	}
	
	public void updataDis(int poiIndex, PoiObj poi) {
		// Acts only on the slot this popup shows. If that slot now holds a place with another name
		// or point, the popup closes instead of updating. updateView must have run first, because
		// it sets this.poi.
		if (this.poi.getIndex() == poiIndex) {
			if(poi.getName().equals(this.poi.getName()) && poi.getShowPoint().x == this.poi.getShowPoint().x && poi.getShowPoint().y == this.poi.getShowPoint().y){
				((TextView) view.findViewById(R.id.tv_dis)).setText("距离：" + Utils.formatDis(poi.getDis()));
			}else{
				dismiss();
			}
		}
	}

	public void updateView(View anchor, PoiObj poi, NearBySearchView nearBySearchView) {

		// On the shared instance, this closes an already showing popup before its content and size
		// are replaced.
		if (mNearGasView != null){
			mNearGasView.dismiss();
		}
		this.poi = poi;
		mNearBySearchView = nearBySearchView;
		view = LinearLayout.inflate(context, R.layout.layout_neargas_view, null);
		int width = 0;
		int height = 0;
		int cursorWidth=0;
		boolean isWeiche = false;
		// The literal "weiche" selects the wider dimension and, further down, the price section; a
		// null or any other source uses the normal width.
		if (poi.getSource() != null && poi.getSource().equals("weiche")) {
			width = (int) context.getResources().getDimension(R.dimen.navi_nearby_search_popwindow_weiche_width);
			isWeiche = true;
		}else{
			width = (int) context.getResources().getDimension(R.dimen.navi_nearby_search_popwindow_normal_width);
		}

		setContentView(view);
		// If any lookup or scaling here throws, the later values keep what they had, so width may
		// stay unscaled and height may stay 0.
		try {
			cursorWidth=(int) context.getResources().getDimension(R.dimen.navi_nearby_search_popwindow_cursor_width);
			cursorWidth=ScaleCalculator.getInstance().scaleWidthOrHeight(cursorWidth);
			width = ScaleCalculator.getInstance().scaleWidthOrHeight(width);
			height = (int) context.getResources().getDimension(R.dimen.navi_nearby_search_popwindow_height);
			height = ScaleCalculator.getInstance().scaleWidthOrHeight(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		setAnimationStyle(2);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(poi.getType());
		((TextView) view.findViewById(R.id.tv_name)).setText("名称：" + poi.getName());
		if(poi.getPhone() != null && poi.getPhone().trim().length() > 0){
			((TextView) view.findViewById(R.id.tv_phone)).setText("电话：" + poi.getPhone());
		}else{
			((TextView) view.findViewById(R.id.tv_phone)).setText("电话：暂无");
		}
		if(poi.getAddress() != null && poi.getAddress().trim().length() > 0){
			((TextView) view.findViewById(R.id.tv_addr)).setText("地址：" + poi.getAddress());
		}else{
			((TextView) view.findViewById(R.id.tv_addr)).setText("地址：暂无");
		}
		((TextView) view.findViewById(R.id.tv_dis)).setText("距离：" + Utils.formatDis(poi.getDis()));
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		
		if(isWeiche){
			view.findViewById(R.id.weicheLayout).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.oil92Price)).setText("¥"+poi.getCp92Price());
			((TextView) view.findViewById(R.id.oil92CpPrice))
					.setText("市场价¥" + poi.getOil92Price() + "元");
			((TextView) view.findViewById(R.id.oil95Price)).setText("¥"+poi.getCp95Price());
			((TextView) view.findViewById(R.id.oil95CpPrice))
					.setText("市场价¥" + poi.getOil95Price() + "元");
		}
		
		
		int location[]=new int[2]; 
		anchor.getLocationOnScreen(location); 
		View cursor=view.findViewById(R.id.nearbyCursor);
		RelativeLayout.LayoutParams lp=((RelativeLayout.LayoutParams)cursor.getLayoutParams());
		
		// 根据图标位置偏移弹窗，并让指示箭头对准锚点中心
		int x=0;
		// getStarIcon chooses the fraction of the width where the arrow sits; x shifts the popup
		// so that point meets the anchor centre, and leftMargin moves the arrow there. Example:
		// normal layout, icon 0, width 334, cursor 20, anchor at 400 and 40 wide gives x = 364 and
		// margin = 46, so the arrow centre is at 420. Other icon values leave x at 0 and the
		// margin unchanged.
		if(isWeiche){
			if(poi.getStarIcon() == 0){
				x=location[0]-width*131/603+anchor.getWidth()/2;
				lp.leftMargin=width*131/603-cursorWidth/2;
			}else if(poi.getStarIcon() == 1){
				x=location[0]-(width-anchor.getWidth())/2;
				lp.leftMargin=width/2-cursorWidth/2;
			}else if(poi.getStarIcon() == 2){
				x=location[0]-width*475/603+anchor.getWidth()/2;
				lp.leftMargin=width*475/603-cursorWidth/2;
			}
		}else{
			if(poi.getStarIcon() == 0){
				x=location[0]-width*56/334+anchor.getWidth()/2;
				lp.leftMargin=width*56/334-cursorWidth/2;
			}else if(poi.getStarIcon() == 1){
				x=location[0]-(width-anchor.getWidth())/2;
				lp.leftMargin=width/2-cursorWidth/2;
			}else if(poi.getStarIcon() == 2){
				x=location[0]-width*275/332+anchor.getWidth()/2;
				lp.leftMargin=width*275/332-cursorWidth/2;
			}
		}
		
		cursor.setLayoutParams(lp);
		
		// Puts the popup's bottom edge on the anchor's top edge.
		int y=location[1]-height;
		
		showAtLocation(anchor, Gravity.NO_GRAVITY, x,y );
		isOpen = true;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			toNavi(poi);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void dismiss() {
		// The platform dismiss runs first and then the flag is cleared, so every close path,
		// including outside touches, resets isOpen.
		super.dismiss();
		isOpen = false;
	}

}
