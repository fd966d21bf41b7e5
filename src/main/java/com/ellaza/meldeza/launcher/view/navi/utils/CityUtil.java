/*
 * Reads the province and city list once from CITY_FILE through Utils.getDataFromLoacl, caches it,
 * and answers through a listener rather than through return values. Each entry's degree
 * coordinates become a point in 1/100000 degrees, and its code comes from WorldManager for that
 * point. searchCityList and searchCityByKeyword both call the listener synchronously on the
 * caller's thread, so setSearchCitysListener must be called first.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.Context;
import android.graphics.Point;

import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;
import com.ellaza.tts.mapdal.WorldManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：从 assets 中的省/市列表读出，城市编码取自该城市位置所在的行政区 id
 */
public class CityUtil {
	private static final String CITY_FILE = "navi_city.json";
	private static CityUtil instance;
	private final Context mContext;
	private List<CityInfo> mCitys;
	private onSearchCitysListener mListener;

	public interface onSearchCitysListener {
		void onResultAllCitys(List<CityInfo> mCitys);

		void onResultBykeywordCitys(List<CityInfo> mCitys);
	}

	private CityUtil(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold on to an
		// activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CityUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CityUtil(context);
		}
		return instance;
	}

	public void setSearchCitysListener(onSearchCitysListener listener) {
		mListener = listener;
	}

	/** 全部省份（直辖市直接作为省级项） */
	public void searchCityList() {
		List<CityInfo> list = getCitys();
		if (mListener != null) {
			mListener.onResultAllCitys(list);
		}
	}

	/** 名称中含有关键字的省份和城市 */
	public void searchCityByKeyword(String keyword) {
		List<CityInfo> result = new ArrayList<CityInfo>();
		if (!Utils.isNull(keyword)) {
			for (CityInfo pro : getCitys()) {
				// Matches in both directions, so a city named "Suzhou" is found by the keyword
				// "Suzhou City" and also by "Su".
				if (pro.getCname().contains(keyword) || keyword.contains(pro.getCname())) {
					result.add(pro);
				}
				// Cities are checked even when their province already matched, so one keyword can
				// add a province and several of its cities.
				for (CityInfo city : pro.getCityInfo()) {
					if (city.getCname().contains(keyword) || keyword.contains(city.getCname())) {
						result.add(city);
					}
				}
			}
		}
		if (mListener != null) {
			mListener.onResultBykeywordCitys(result);
		}
	}

	private synchronized List<CityInfo> getCitys() {
		if (mCitys == null) {
			// Assigned before parsing, so after a JSONException the partly filled list stays
			// cached and later calls do not read the file again.
			mCitys = new ArrayList<CityInfo>();
			try {
				JSONArray array = new JSONArray(Utils.getDataFromLoacl(mContext, CITY_FILE));
				for (int i = 0; i < array.length(); i++) {
					JSONObject pro = array.getJSONObject(i);
					CityInfo proInfo = toCityInfo(pro);
					proInfo.setHighLevel(true);
					proInfo.setSpecialAdmin(pro.optBoolean("special"));
					JSONArray citys = pro.optJSONArray("cities");
					if (citys != null) {
						for (int j = 0; j < citys.length(); j++) {
							proInfo.getCityInfo().add(toCityInfo(citys.getJSONObject(j)));
						}
					}
					mCitys.add(proInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCitys;
	}

	private CityInfo toCityInfo(JSONObject obj) throws JSONException {
		// For example, lon 120.15507 becomes Math.round(12015507.0) = 12015507.
		Point point = new Point((int) Math.round(obj.getDouble("lon") * 100000),
				(int) Math.round(obj.getDouble("lat") * 100000));
		int code = WorldManager.getInstance().getPedIdByPosition(point);
		// 行政区数据中没有的城市用 1（与离线搜索找不到城市时所用的 id 相同）
		return new CityInfo(obj.getString("name"), code > 0 ? code : 1, point);
	}
}
