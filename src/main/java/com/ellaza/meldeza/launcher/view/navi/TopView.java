/*
 * Shows a bar over the main map with a search entry and a close-map button, and keeps it in step
 * with map state changes. updata receives MapStatus values and sets which of the input row and
 * close button are visible. On setHome, setCom and setFav it also stores an action code in setType
 * and relabels the input. A tap on the input clears the points overlay and opens the search page
 * with a FilterObj carrying setType. The close button, and onKeyDown through it, raise an exit
 * dialog whose confirm path runs exitNavi. No click does anything until the navi manager reports
 * the map has finished initializing.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.meldeza.welink.launcher.R;

/**
 * 主地图顶部View 主要用于 跳转到搜索页面关闭地图等无法从底部栏触发的操作
 */
public class TopView extends BaseView implements View.OnClickListener {
	
	private TextView inputTV;//搜索地点输入框
	private View inputLayout,closeMap;
	/**
	 * Action code put into the FilterObj when the search page opens: setHome, setCom and setFav
	 * set it to 1, 2 and 3, and cancleSet puts it back to 8.
	 */
	private int setType = 8;
	private View view;
	private Context context;

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	public void initView(Context context) {
		this.context = context;
		// Inflated with no parent, so nothing is attached here; addView at the end of this method
		// puts the inflated layout inside this view.
		view = LayoutInflater.from(getContext()).inflate(R.layout.navi_top_view_layout, null);
		inputTV = (TextView) view.findViewById(R.id.inputTV);
		inputTV.setOnClickListener(this);
		inputLayout = view.findViewById(R.id.inputLayout);
		closeMap = view.findViewById(R.id.closeMap);
		closeMap.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		switch (status) {
		case lockMap:
			// In lockMap with no route the search row is shown; with a route only the close button
			// is hidden and the search row keeps its current visibility.
			if (!NaviManager.getNaviManager().isRouteExist()) {
				inputLayout.setVisibility(VISIBLE);
			} else {
				closeMap.setVisibility(GONE);
			}
			break;
		case routed:
			inputLayout.setVisibility(GONE);
			closeMap.setVisibility(GONE);
			break;
		
		case deletRoute:
			inputLayout.setVisibility(VISIBLE);
			closeMap.setVisibility(VISIBLE);
			break;
		case setHome://设置回家点
			setType = 1;
			inputTV.setText(context.getString(R.string.navi_home_sure_location));
			closeMap.setVisibility(GONE);
			break;
		case setCom://设置公司点
			setType = 2;
			inputTV.setText(context.getString(R.string.navi_company_sure_location));
			closeMap.setVisibility(GONE);
			break;
		case setFav://设置收藏点
			setType = 3;
			inputTV.setText(context.getString(R.string.navi_fav_sure_location));
			closeMap.setVisibility(GONE);
			break;
		case routeDetail:	//路线详情
			closeMap.setVisibility(GONE);
			break;
			
		case startNavi://开始导航
		case startSimNavi: //开始模拟导航
			closeMap.setVisibility(GONE);
			break;
			
		case stopSimNavi://退出模拟导航
			closeMap.setVisibility(GONE);
			break;
			
		case skimRoute: //预览路线
		case checkRouteDetail://路线详情
		case checkPoiList://查看列表
			inputLayout.setVisibility(GONE);
			closeMap.setVisibility(GONE);
			break;
		// cancleSet restores the default action code, the default label and both controls.
		case cancleSet:
			inputLayout.setVisibility(VISIBLE);
			setType = 8;
			inputTV.setText("请输入地址");
			closeMap.setVisibility(VISIBLE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// This check also covers onKeyDown, which comes through this method.
		if(mNaviManager.isMapInitFinish()){
			switch (v.getId()) {
			case R.id.inputTV:
				mNaviManager.getPointsOverLay().clean();
				FilterObj filterObj = new FilterObj();
				filterObj.setAction(setType);
				mNaviManager.getmapPage().getAif().showJumpFirstPage(-1, 100, filterObj);
				// The input stays disabled until mHandler's delayed message arrives 500 ms later,
				// so a second tap in that window cannot open the search page again.
				inputTV.setEnabled(false);
				mHandler.sendEmptyMessageDelayed(0, 500);
				break;
			case R.id.closeMap:
				exitNaviDialog();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Every message re-enables the input, whatever its what value; the only sender is the input
	 * click.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			inputTV.setEnabled(true);
		};
	};
	
	/**
	 * The back key takes the close button's click path, so it shows the same exit dialog.
	 */
	public void onKeyDown() {
		onClick(closeMap);
	}
	
	/** 退出导航弹窗 **/
	private void exitNaviDialog() {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
			@Override
			public void onOk() {
				// Records the module time event with the current time before the map is closed.
				StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", false,System.currentTimeMillis());
				exitNavi();
			}

			@Override
			public void onCancel() {
			}
		}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(28);
	}
	
	public void exitNavi() {
		mNaviManager.LockMap(false);
		mNaviManager.getPointsOverLay().clean();
		// Both statuses go to all observers of the navi manager; this view's own updata has no
		// case for them.
		mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, null);
		mNaviManager.notifyObservers(MapStatus.naviCloseMap, null);
		// 当前页面位置为20001时弹出该页面并返回上一页
		PageObject pageObject = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
		if (pageObject != null) {	
			BasePage page = pageObject.getPage();
			// A null page becomes -1, which never matches 20001, so nothing is popped.
			int viewPosition = page == null ? -1 : page.getMyViewPosition();
			if (viewPosition == 20001) {
				((MainActivity)getContext()).popCurrentPage();
				((MainActivity)getContext()).showPrevious(null);
			}
		}
	}
	
}
