/*
 * Binds search results (PoiObj) into rows with a name, a distance, an address and one action icon
 * whose meaning depends on mSetType: 1 sets home, 2 sets company, 3 toggles favorite, and any
 * other value starts navigation. A per-row listener reads the position from the icon's tag and
 * passes it to viewClick, which branches on the same mSetType. Saving home or company, and adding
 * a favorite, store the place through UserMsg. Each then returns to a page picked from flags on
 * NaviManager's map page, or shows a view on the SearchResultView from setPage, and notifies
 * observers with cancleSet. myPoint, set while binding, is reused by viewClick for its distance
 * check.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.SearchResultView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class SearchResultAdapter extends ScaleAdapter {
	private Context mContext;
	private List<PoiObj> mPoiObjs;
	/**
	 * Chooses both the icon drawn in each row and the action its click performs; refresh may
	 * change it along with the list.
	 */
	private int mSetType;

	private LayoutInflater mInflater;
	/**
	 * Rewritten on every bind and read later by viewClick, so a click measures against the point
	 * taken at the latest bind.
	 */
	private Point myPoint;

	private SearchResultView mSearchResultView;

	public SearchResultAdapter(Context context, List<PoiObj> poiObjs, int setType) {
		mContext = context;
		mPoiObjs = poiObjs;
		mSetType = setType;
		mInflater = LayoutInflater.from(context);
	}

	public void refresh(List<PoiObj> poiObjs, int setType) {
		mPoiObjs = poiObjs;
		mSetType = setType;
		notifyDataSetChanged();
	}

	public void setPage(SearchResultView searchResultView) {
		mSearchResultView = searchResultView;
	}

	public int getCount() {

		return mPoiObjs.size();
	}

	public Object getItem(int position) {

		return mPoiObjs.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getScaleView(int position, View convertView, ViewGroup parentView) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navi_sresultpage_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvDis = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.ivNavi = (ImageView) convertView.findViewById(R.id.iv_navi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiObj poi = mPoiObjs.get(position);

		int lng = 11639750;
		int lat = 3990850;
		myPoint = NaviManager.getNaviManager().getCarPoint();
		// A null point, or any point with x or y at zero or below, gets the fixed fallback. For
		// example, (0, 500) is replaced because x is not positive.
		if (myPoint == null || !(myPoint.y > 0 && myPoint.x > 0)) {
			// 车辆位置无效时使用默认坐标
			myPoint = new Point(lng, lat);
		}
		// The distance is always shown here, either from the car or from the fallback point.
		holder.tvDis.setText(Utils.formatKMen(NaviManager.getNaviManager().getDistance(poi.getShowPoint(), myPoint)));

		String address = poi.getAddress();
		if (TextUtils.isEmpty(address)) {
			holder.tvAddr.setText(mContext.getString(R.string.navi_no_address));
		} else {
			holder.tvAddr.setText(address);
		}

		// When the sort name is present, for example "A" with name "Station", the row reads
		// "A.Station".
		if (!Utils.isNull(poi.getSortName())) {
			holder.tvName.setText(poi.getSortName() + "." + poi.getName());
		} else {
			holder.tvName.setText(poi.getName());
		}

		switch (mSetType) {
		case 1:
			holder.ivNavi.setImageResource(R.drawable.navi_ic_home);
			break;
		case 2:
			holder.ivNavi.setImageResource(R.drawable.navi_ic_company);
			break;
		case 3:
			// In favorite mode, the icon is lit when the place is already stored as a favorite.
			if (UserMsg.hasFavByPoi(poi.getPoiFavorite())) {
				holder.ivNavi.setImageResource(R.drawable.navi_ic_collect_light);
			} else {
				holder.ivNavi.setImageResource(R.drawable.navi_ic_collect);
			}
			break;
		default:
			holder.ivNavi.setImageResource(R.drawable.nav_ic_start);
			break;
		}

		holder.ivNavi.setTag(position);
		// A new listener per bind keeps this row's holder, so setFav can change this row's icon
		// directly.
		holder.ivNavi.setOnClickListener(new OnMyClickListener(holder));
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvAddr;
		TextView tvDis;
		ImageView ivNavi;
	}

	private class OnMyClickListener implements View.OnClickListener {

		private ViewHolder holder;

		public OnMyClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			PoiObj poi = mPoiObjs.get(position);
			switch (v.getId()) {
			case R.id.iv_navi:
				viewClick(poi, holder);
				break;
			}
		}

	}

	private void viewClick(PoiObj poi, ViewHolder holder) {
		switch (mSetType) {
		case 1:
			setHome(poi);
			break;
		case 2:
			setCompany(poi);
			break;
		case 3:
			setFav(poi, holder);
			break;
		default:
			// 如果终点距离我的位置太近则不导航
			if (NaviManager.getNaviManager().getDistance(poi.getShowPoint(), myPoint) < 50) {
				// Reached when the distance from myPoint is under 50 in getDistance's units; no
				// page switch or route planning happens then.
				mSearchResultView.getPage().showToast("起终点距离太近啦！");
			} else {
				((MainActivity) mContext).showPage(100, 20001, null);
				// Route planning starts only after the page switch has been requested.
				NaviManager.getNaviManager().starRoutPlan(poi.getPoiFavorite());
			}
			break;
		}
	}

	/**
	 * Does nothing for null. The return target is checked in order: the light-navi page first,
	 * then the trip page, and otherwise the search main view. cancleSet is sent in every non-null
	 * case.
	 */
	public void setHome(PoiObj poiObj) {
		if (poiObj != null) {
			PoiFavorite poi = poiObj.getPoiFavorite();
			UserMsg.saveHomeAddress(poi);
			if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
				// 返回点灯路线规划页面
				((MainActivity) mContext).showJumpPrevious(100, 1, null);
			} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {// 返回行程信息页面
				((MainActivity) mContext).showJumpPrevious(100, 102, null);
			} else {// 返回搜索主页面
				mSearchResultView.getPage().showSearchMainView();
			}
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);
		}
	}

	/**
	 * Follows the same flow and order as setHome, but stores the place as the company address.
	 */
	private void setCompany(PoiObj poiObj) {
		if (poiObj != null) {
			PoiFavorite poi = poiObj.getPoiFavorite();
			UserMsg.saveComAddress(poi);
			if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
				// 返回点灯路线规划页面
				((MainActivity) mContext).showJumpPrevious(100, 1, null);
			} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {// 返回行程信息页面
				((MainActivity) mContext).showJumpPrevious(100, 102, null);
			} else {// 返回搜索主页面
				mSearchResultView.getPage().showSearchMainView();
			}
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);
		}
	}

	private void setFav(PoiObj poiObj, ViewHolder holder) {
		if (poiObj != null) {
			PoiFavorite poi = poiObj.getPoiFavorite();
			// Removing an existing favorite only swaps the icon; it neither leaves the page nor
			// notifies observers.
			if (UserMsg.hasFavByPoi(poi)) {
				UserMsg.deleteFavByPoi(poi);
				holder.ivNavi.setImageResource(R.drawable.nav_ic_collect_n);
			} else {
				// Adding a favorite swaps the icon before storing it, then follows the same return
				// order as setHome, except that the fallback is content view 5.
				holder.ivNavi.setImageResource(R.drawable.nav_ic_collect_p);
				UserMsg.addFav(poi);
				if (NaviManager.getNaviManager().getmapPage().isNeedBackLightNaviPage()) {
					// 返回点灯路线规划页面
					((MainActivity) mContext).showJumpPrevious(100, 1, null);
				} else if (NaviManager.getNaviManager().getmapPage().isNeedBackMyTripPage()) {// 返回行程信息页面
					((MainActivity) mContext).showJumpPrevious(100, 102, null);
				} else {// 返回搜索主页面
					mSearchResultView.getPage().showContentView(5);
				}
				NaviManager.getNaviManager().notifyObservers(MapStatus.cancleSet, true);
			}
		}
	}
}
