/*
 * Binds PoiFavorite entries to rows showing an optionally numbered name, the address and, when
 * available, the distance from the car. Tapping a row's right-hand area passes that entry to the
 * MytripHistDestView through goNavi. The list reference is kept as given and replaced wholesale by
 * refresh.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.view.navi.MytripHistDestView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class DestHistoryMyTripAdapter extends ScaleAdapter implements View.OnClickListener{
	private Context mContext;
	private MytripHistDestView mDestView;
	private List<PoiFavorite> mFavorites;
	private LayoutInflater mInflater;

	public DestHistoryMyTripAdapter(Context context, MytripHistDestView view, List<PoiFavorite> poiObjects) {
		mContext = context;
		mDestView = view;
		mFavorites = poiObjects;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps in the new list reference without copying, then redraws.
	 */
	public void refresh(List<PoiFavorite> poiObjects) {
		mFavorites = poiObjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFavorites.size();
	}

	@Override
	public Object getItem(int position) {
		return mFavorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View view, ViewGroup mTopViewGroup) {
		// Row views are recycled, with the holder stored in the view tag so lookups happen only on
		// inflation.
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.navi_mytrippage_hisdest_item, null);
			holder.ll_right = (LinearLayout) view.findViewById(R.id.ll_right_layout);
			holder.name = (TextView) view.findViewById(R.id.tv_name);
			holder.address = (TextView) view.findViewById(R.id.tv_address);
			holder.navi = (ImageView) view.findViewById(R.id.iv_navi);
			holder.dis = (TextView) view.findViewById(R.id.tv_distance);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		PoiFavorite poi = (PoiFavorite) getItem(position);
		// A positive poiId prefixes the name, so poiId 3 and name "Park" shows "3.Park"; zero or
		// negative shows the name alone.
		if(poi.poiId > 0) {
			holder.name.setText(poi.poiId + "." + mFavorites.get(position).name);
		} else {
			holder.name.setText(poi.name);
		}
		holder.address.setText(poi.address);
		// Distance needs the map initialised and both the car point and the POI position non-null.
		// Any missing piece hides the distance with GONE so it takes no space.
		if(NaviManager.getNaviManager().isMapInitFinish()) {
			Point mDefaultPoint = NaviManager.getNaviManager().getCarPoint();
			if ((mDefaultPoint != null)&&(poi.pos != null)) {
				holder.dis.setText(Utils.formatKMen(NaviManager.getNaviManager().getDistance(mDefaultPoint, poi.pos)));
				holder.dis.setVisibility(View.VISIBLE);
			} else {
				holder.dis.setVisibility(View.GONE);
			}
		} else {
			holder.dis.setVisibility(View.GONE);
		}
		
		// The tag holds the position for onClick and is rewritten on each bind, since recycled
		// rows change position.
		holder.ll_right.setTag(position);
		holder.ll_right.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Reads back the bound position and looks the entry up in the current list.
		int position = (Integer)v.getTag();
		PoiFavorite endPoi = mFavorites.get(position);
		switch (v.getId()) {
		case R.id.ll_right_layout:
			mDestView.goNavi(endPoi);
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		LinearLayout ll_right;
		TextView name;
		TextView address;
		ImageView navi;
		TextView dis;
	}
}
