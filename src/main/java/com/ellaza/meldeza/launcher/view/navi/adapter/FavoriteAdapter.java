/*
 * Binds saved favorite places into a scaled list, one row per PoiFavorite, showing the name, an
 * optional distance from the car and the address. Taps on the row body and on the delete icon both
 * go to the adapter's own onClick, which reads the row position from the tapped view's tag. A row
 * tap hands the favorite to the FavoriteView given through setPage. A delete tap removes it from
 * UserMsg storage, asks the page to drop the row and notifies NaviManager observers. setPage must
 * be called before any tap, because onClick dereferences mPage.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class FavoriteAdapter extends ScaleAdapter implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stored as passed and replaced by refresh; every indexed read uses whichever list is current,
	 * so a position tag is only meaningful against that list.
	 */
	private List<PoiFavorite> mPoiObjects;

	private FavoriteView mPage;

	public FavoriteAdapter(Context context, List<PoiFavorite> poiObjects) {
		mContext = context;
		mPoiObjects = poiObjects;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the backing list, then notifies so the list view rebinds every visible row.
	 */
	public void refresh(List<PoiFavorite> poiObjects) {
		mPoiObjects = poiObjects;
		notifyDataSetChanged();
	}

	public void setPage(FavoriteView page) {
		mPage = page;
	}

	public int getCount() {

		return mPoiObjects.size();
	}

	public Object getItem(int position) {

		return mPoiObjects.get(position);
	}

	/**
	 * The position doubles as the id, so ids do not follow an item after refresh.
	 */
	public long getItemId(int position) {

		return position;
	}

	public View getScaleView(int position, View convertView, ViewGroup parentView) {

		ViewHolder holder = null;
		// A fresh row looks up its child views once and caches them in the view's tag; a recycled
		// row casts the tag back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navi_favoritepage_item, null);
			holder.ll_fav_navi = (ScaleLinearLayout) convertView.findViewById(R.id.ll_fav_navi);
			holder.tvName = (ScaleTextView) convertView.findViewById(R.id.tv_fav_name);
			holder.tvDis = (ScaleTextView) convertView.findViewById(R.id.tv_fav_distance);
			holder.tvAddr = (ScaleTextView) convertView.findViewById(R.id.tv_fav_address);
			holder.ivNavi = (ScaleImageView) convertView.findViewById(R.id.iv_fav_navi);
			holder.ivDelete = (ScaleImageView) convertView.findViewById(R.id.iv_fav_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiFavorite poi = mPoiObjects.get(position);

		// A positive poiId becomes a prefix, for example id 3 and name "Park" give "3.Park"; an id
		// of zero or below shows the name alone.
		if (poi.poiId > 0) {
			holder.tvName.setText(poi.poiId + "." + poi.name);
		} else {
			holder.tvName.setText(poi.name);
		}

		// The distance appears only when the map has finished init and both the car point and the
		// favorite's position are non-null. Every other case sets GONE, so a recycled row never
		// shows another item's distance.
		if (NaviManager.getNaviManager().isMapInitFinish()) {
			Point myPoint = NaviManager.getNaviManager().getCarPoint();
			if (myPoint != null && poi.pos != null) {
				holder.tvDis.setText(Utils.formatKMen(NaviManager.getNaviManager().getDistance(myPoint, poi.pos)));
				holder.tvDis.setVisibility(View.VISIBLE);
			} else {
				holder.tvDis.setVisibility(View.GONE);
			}
		} else {
			holder.tvDis.setVisibility(View.GONE);
		}

		String address = poi.address;
		// Null or empty addresses show the placeholder string instead of blank text.
		if (TextUtils.isEmpty(address)) {
			holder.tvAddr.setText(mContext.getString(R.string.navi_no_address));
		} else {
			holder.tvAddr.setText(address);
		}

		// Tags are reset on every bind because a recycled row still carries the position of the
		// item it showed before.
		holder.ll_fav_navi.setTag(position);
		holder.ll_fav_navi.setOnClickListener(this);
		holder.ivDelete.setTag(position);
		holder.ivDelete.setOnClickListener(this);

		return convertView;
	}

	class ViewHolder {
		ScaleLinearLayout ll_fav_navi;
		ScaleTextView tvName;
		ScaleTextView tvAddr;
		ScaleTextView tvDis;
		ScaleImageView ivNavi;
		ScaleImageView ivDelete;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		PoiFavorite endPoi = mPoiObjects.get(position);
		switch (v.getId()) {
		case R.id.ll_fav_navi:
			mPage.goNavi(endPoi);
			break;
		case R.id.iv_fav_delete:
			// Storage is updated first, then the page's row list, then observers are told the
			// collection was cancelled.
			UserMsg.deleteFavByPoi(endPoi);
			mPage.deleteItem(position);
			NaviManager.getNaviManager().notifyObservers(MapStatus.cancleColloct, null);
			break;
		}
	}

}
