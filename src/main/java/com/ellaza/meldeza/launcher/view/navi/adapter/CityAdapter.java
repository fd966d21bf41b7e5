/*
 * Adapter for a city list whose rows each hold up to four cities: the data is a list of rows, and
 * each row is a list of CityInfo. getScaleView reuses a ViewHolder kept in the row's tag, fills it
 * through setView, and stores the row position in the tag of each of the four name views. onClick
 * reads that tag and picks the city by which name view was tapped. It then hands that city to
 * ClickCityCallBack. notifyDataSetChanged(list) swaps in a new row list and refreshes.
 */
package com.ellaza.meldeza.launcher.view.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.scale.ScaleAdapter;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;
import com.meldeza.welink.launcher.R;

import java.util.List;

/** 城市列表适配器 */
public class CityAdapter extends ScaleAdapter implements View.OnClickListener {
	/**
	 * Called for every tapped city; there is no null check, so it must be set whenever a name can
	 * be clicked.
	 */
	private ClickCityCallBack mCallback;
	/**
	 * Outer list is the rows; setView fills cities only for inner lists of size one to four.
	 */
	private List<List<CityInfo>> mCityInfos;
	private LayoutInflater mInflater;

	public CityAdapter(Context context, List<List<CityInfo>> cityInfos, ClickCityCallBack callback) {
		mCityInfos = cityInfos;
		mCallback = callback;
		mInflater = LayoutInflater.from(context);
	}

	public void notifyDataSetChanged(List<List<CityInfo>> cityInfos) {
		mCityInfos = cityInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no row is requested.
		return mCityInfos == null ? 0 : mCityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getScaleView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navi_citypage_item, null);
			holder.name01 = (ScaleTextView) convertView.findViewById(R.id.tv_name01);
			holder.name02 = (ScaleTextView) convertView.findViewById(R.id.tv_name02);
			holder.name03 = (ScaleTextView) convertView.findViewById(R.id.tv_name03);
			holder.name04 = (ScaleTextView) convertView.findViewById(R.id.tv_name04);
			holder.line01 = (ScaleImageView) convertView.findViewById(R.id.iv_line01);
			holder.line02 = (ScaleImageView) convertView.findViewById(R.id.iv_line02);
			holder.line03 = (ScaleImageView) convertView.findViewById(R.id.iv_line03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		List<CityInfo> list = mCityInfos.get(position);
		setView(holder, list);
		// The row index is written again on every bind because a recycled row keeps the tag of the
		// row it showed before.
		holder.name01.setTag(position);
		holder.name02.setTag(position);
		holder.name03.setTag(position);
		holder.name04.setTag(position);

		// One adapter instance listens to all four name views and tells them apart by view id.
		holder.name01.setOnClickListener(this);
		holder.name02.setOnClickListener(this);
		holder.name03.setOnClickListener(this);
		holder.name04.setOnClickListener(this);
		return convertView;
	}

	// 填充城市数据
	private void setView(ViewHolder holder, List<CityInfo> list) {
		// Everything is made visible first because a recycled row may have had views hidden for a
		// shorter row.
		holder.name01.setVisibility(View.VISIBLE);
		holder.name02.setVisibility(View.VISIBLE);
		holder.name03.setVisibility(View.VISIBLE);
		holder.name04.setVisibility(View.VISIBLE);
		
		holder.line01.setVisibility(View.VISIBLE);
		holder.line02.setVisibility(View.VISIBLE);
		holder.line03.setVisibility(View.VISIBLE);
		
		// INVISIBLE keeps the empty slots' space, so columns line up. A two-city row, for example,
		// shows name01 and name02, keeps line01 and line02, and hides line03. A size outside one
		// to four matches no branch and leaves old text in place.
		if (list.size() == 1) {
			holder.name01.setText(list.get(0).getCname());
			holder.name02.setVisibility(View.INVISIBLE);
			holder.name03.setVisibility(View.INVISIBLE);
			holder.name04.setVisibility(View.INVISIBLE);
			
			holder.line02.setVisibility(View.INVISIBLE);
			holder.line03.setVisibility(View.INVISIBLE);
		} else if (list.size() == 2) {
			holder.name01.setText(list.get(0).getCname());
			holder.name02.setText(list.get(1).getCname());
			holder.name03.setVisibility(View.INVISIBLE);
			holder.name04.setVisibility(View.INVISIBLE);
			
			holder.line03.setVisibility(View.INVISIBLE);
		} else if (list.size() == 3) {
			holder.name01.setText(list.get(0).getCname());
			holder.name02.setText(list.get(1).getCname());
			holder.name03.setText(list.get(2).getCname());
			holder.name04.setVisibility(View.INVISIBLE);
		} else if (list.size() == 4) {
			holder.name01.setText(list.get(0).getCname());
			holder.name02.setText(list.get(1).getCname());
			holder.name03.setText(list.get(2).getCname());
			holder.name04.setText(list.get(3).getCname());
		}
	}

	class ViewHolder {
		ScaleTextView name01;
		ScaleTextView name02;
		ScaleTextView name03;
		ScaleTextView name04;
		
		ScaleImageView line01;
		ScaleImageView line02;
		ScaleImageView line03;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Skips a tap whose stored row index is past the end of a list that was replaced by a
		// shorter one.
		if (position < mCityInfos.size()) {
			List<CityInfo> list = mCityInfos.get(position);
			switch (v.getId()) {
			case R.id.tv_name01:
				mCallback.clickCity(list.get(0));
				break;
			case R.id.tv_name02:
				mCallback.clickCity(list.get(1));
				break;
			case R.id.tv_name03:
				mCallback.clickCity(list.get(2));
				break;
			case R.id.tv_name04:
				mCallback.clickCity(list.get(3));
				break;
			default:
				break;
			}
		}
	}

	/** 点击城市回调 */
	public interface ClickCityCallBack {
		void clickCity(CityInfo city);
	}
}
