/*
 * Supplies a list of PoiObj suggestions to ScaleAdapter, inflating one row per entry and filling
 * its name and address fields. A ViewHolder kept in each row's tag lets rows be reused. refresh
 * swaps in a new list and notifies observers so the list redraws.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 联想搜索结果的一页；每行显示名称和地址
 */
public class SuggestSearchAdapter extends ScaleAdapter {

	private LayoutInflater mInflater;
	private List<PoiObj> mPois;

	public SuggestSearchAdapter(Context context, List<PoiObj> pois) {
		mPois = pois;
		mInflater = LayoutInflater.from(context);
	}

	public void refresh(List<PoiObj> pois) {
		mPois = pois;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty, while getItem and getScaleView assume a list is set.
		return mPois == null ? 0 : mPois.size();
	}

	public PoiObj getItem(int position) {
		return mPois.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list is refreshed.
		return position;
	}

	public View getScaleView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navi_searchpage_suggest_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_suggest_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_suggest_address);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored when they were first inflated, avoiding
			// repeated findViewById lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		PoiObj poi = mPois.get(position);
		holder.name.setText(poi.getName());
		holder.address.setText(poi.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView address;
	}
}
