package com.ellaza.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the POI search SDK's (online) search (the vendor's search server is not in this
 * build). It answers from the POI data file (see PoiData): a keyword in a city, or around the
 * centre within the range for a nearby search; when the city holds no match it lists the cities
 * that do (city distribution), and a keyword that names a city gives a city suggestion. Results
 * are reported on the main thread, as a network answer would be.
 */
public class PoiSearch {

	public interface Listener {
		void onPoiSearch(int event);
	}

	public static class Event {
		public static final int failed = 1;
		public static final int succeeded = 2;
	}

	/** Item types of {@link #select}. */
	public static class ItemType {
		public static final int correction = 1;
		public static final int cityDistribution = 2;
		public static final int citySuggestion = 3;
		public static final int district = 5;
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mCity = null;
	private String mKeyword = null;
	private int mPageSize = 10;
	private int mDataPreference = 0;
	private Point mCenter = null;
	private int mRange = 5000;
	private boolean mForceNearBy = false;
	private Listener mListener = null;
	private boolean mCancelled = false;

	private List<PoiItem> mItems = new ArrayList<PoiItem>();
	private int mPage = 0;
	private District mCurrentDistrict = null;
	private District mFormerDistrict = null;
	private String mFormerCity = null;
	private List<CityDistribution> mCityDistributions = new ArrayList<CityDistribution>();
	private List<CitySuggestion> mCitySuggestions = new ArrayList<CitySuggestion>();

	public void setCity(String city) {
		mCity = city;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public void setPageSize(int pageSize) {
		if (pageSize > 0) {
			mPageSize = pageSize;
		}
	}

	public void setDataPreference(int preference) {
		mDataPreference = preference;
	}

	public void setCenter(Point center) {
		mCenter = center;
	}

	/** Radius of a nearby search, in metres. */
	public void setRange(int range) {
		mRange = range;
	}

	public void forceNearBy(boolean force) {
		mForceNearBy = force;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void searchWithKeyword(String keyword) {
		mKeyword = keyword;
		search();
	}

	private void search() {
		mCancelled = false;
		if (mKeyword == null || mKeyword.trim().isEmpty()) {
			post(Event.failed);
			return;
		}
		List<PoiData.Poi> found = new ArrayList<PoiData.Poi>();
		Map<String, Integer> perCity = new LinkedHashMap<String, Integer>();
		mCitySuggestions = new ArrayList<CitySuggestion>();
		int cityId = 0;
		for (PoiData.Poi p : PoiData.all()) {
			if (PoiData.inCity(p, mCity)) {
				cityId = p.cityId;
			}
			if (PoiData.inCity(p, mKeyword) && !containsSuggestion(p.city)) {
				mCitySuggestions.add(new CitySuggestion(p.city));
			}
			if (!PoiData.matches(p, mKeyword)) {
				continue;
			}
			if (mForceNearBy) {
				if (mCenter != null && PoiData.distance(p.pos, mCenter) <= mRange) {
					found.add(p);
				}
			} else if (PoiData.inCity(p, mCity)) {
				found.add(p);
			} else {
				Integer n = perCity.get(p.city);
				perCity.put(p.city, n == null ? 1 : n + 1);
			}
		}
		PoiData.sortByDistance(found, mCenter);
		mItems = new ArrayList<PoiItem>();
		for (PoiData.Poi p : found) {
			mItems.add(new PoiItem(p, mCenter));
		}
		mCityDistributions = new ArrayList<CityDistribution>();
		if (found.isEmpty()) {
			for (Map.Entry<String, Integer> e : perCity.entrySet()) {
				mCityDistributions.add(new CityDistribution(e.getKey(), e.getValue()));
			}
		}
		mCurrentDistrict = mCity == null ? null : new District(mCity, cityId);
		mPage = 0;
		post(Event.succeeded);
	}

	private boolean containsSuggestion(String city) {
		for (CitySuggestion s : mCitySuggestions) {
			if (s.name.equals(city)) {
				return true;
			}
		}
		return false;
	}

	private void post(final int event) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled && mListener != null) {
					mListener.onPoiSearch(event);
				}
			}
		});
	}

	public boolean hasNextPage() {
		return (mPage + 1) * mPageSize < mItems.size();
	}

	public void loadNextPage() {
		if (hasNextPage()) {
			mPage++;
			post(Event.succeeded);
		} else {
			post(Event.failed);
		}
	}

	/** Picks a correction, a city of the distribution, a suggested city or the former district, and searches again. */
	public void select(int itemType, int index) {
		switch (itemType) {
		case ItemType.cityDistribution:
			changeCity(mCityDistributions.get(index).name);
			break;
		case ItemType.citySuggestion:
			changeCity(mCitySuggestions.get(index).name);
			mKeyword = mCity;
			break;
		case ItemType.district:
			changeCity(index == 0 && mCurrentDistrict != null ? mCurrentDistrict.name
					: mFormerDistrict != null ? mFormerDistrict.name : mCity);
			break;
		default:
			// There are no spelling corrections in the data, so nothing to select.
			post(Event.failed);
			return;
		}
		search();
	}

	private void changeCity(String city) {
		mFormerCity = mCity;
		mFormerDistrict = mCurrentDistrict;
		mCity = city;
	}

	/** Goes back to the city searched before the last select. */
	public void backSearch() {
		if (mFormerCity != null) {
			mCity = mFormerCity;
			mFormerCity = null;
			mFormerDistrict = null;
		}
		search();
	}

	public void cancelSearch() {
		mCancelled = true;
	}

	public int getPoiItemSum() {
		return mItems.size();
	}

	public District getCurrentDistrict() {
		return mCurrentDistrict;
	}

	public District getFormerDistrict() {
		return mFormerDistrict;
	}

	public int getCorrectionNum() {
		return 0;
	}

	public String getCorrectionInfoByIndex(int index) {
		return null;
	}

	public int getCityDistributionNum() {
		return mCityDistributions.size();
	}

	public CityDistribution getCityDistributionByIndex(int index) {
		return mCityDistributions.get(index);
	}

	public int getCitySuggestionNum() {
		return mCitySuggestions.size();
	}

	public CitySuggestion getCitySuggestionByIndex(int index) {
		return mCitySuggestions.get(index);
	}

	/** Number of items on the current page. */
	public int getCurrentPoiNum() {
		return Math.max(0, Math.min(mPageSize, mItems.size() - mPage * mPageSize));
	}

	/** index is within the current page. */
	public PoiItem getPoiItemByIndex(int index) {
		return mItems.get(mPage * mPageSize + index);
	}
}
