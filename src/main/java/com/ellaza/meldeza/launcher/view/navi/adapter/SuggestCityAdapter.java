/*
 * Shows a list of suggested city names, one TextView row per CityInfo, with its data replaced
 * through refresh. getCount treats a null list as empty, so a null from the constructor or from
 * refresh renders no rows.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class SuggestCityAdapter extends ScaleAdapter {

	private LayoutInflater mInflater;
	private List<CityInfo> mCityInfos;

	public SuggestCityAdapter(Context context, List<CityInfo> cityInfos) {
		mCityInfos = cityInfos;
		mInflater = LayoutInflater.from(context);
	}

	public void refresh(List<CityInfo> cityInfos) {
		mCityInfos = cityInfos;
		notifyDataSetChanged();
	}

	public int getCount() {

		return mCityInfos == null ? 0 : mCityInfos.size();
	}

	public Object getItem(int position) {

		return mCityInfos.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	/**
	 * A fresh row caches its TextView in the view's tag; a recycled row reuses it and only the
	 * text changes.
	 */
	public View getScaleView(int position, View convertView, ViewGroup parentView) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navi_citypage_suggest_item, null);
			holder.city = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Displays only the city's getCname value; no other CityInfo field is bound.
		holder.city.setText(mCityInfos.get(position).getCname());

		return convertView;
	}

	class ViewHolder {
		TextView city;
	}

}
