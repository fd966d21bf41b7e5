package com.ellaza.poiquery;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the POI search SDK's offline query (the vendor's offline POI data is not in this
 * build). It answers from the POI data file (see PoiData) by keyword, type and distance, page by
 * page, and reports each query to the callback on the calling thread.
 */
public class PoiQuery {

	/** Events given to {@link EventHandler#onPoiQuery}. */
	public static class Event {
		public static final int failed = 2;
		public static final int succeeded = 4;
		public static final int noMorePage = 8;
	}

	/** Error codes given with {@link Event#failed}. */
	public static class Error {
		public static final int none = 0;
		public static final int noData = 2;
		public static final int noResult = 3;
	}

	/** Keys of {@link #setQueryParams}. */
	public static class QueryParam {
		public static final int pageSize = 1;
		public static final int maxResultNumber = 2;
		public static final int keywordLength = 3;
		public static final int range = 4;
	}

	public interface EventHandler {
		void onPoiQuery(int event, int errCode, Object userData);
	}

	private static final PoiQuery sInstance = new PoiQuery();

	private int mPageSize = 10;
	private int mMaxResultNumber = 200;
	private int mKeywordLength = 15;
	private int mRange = 10000;
	private int mMode = 1;
	private int mWmrId = 0;
	private EventHandler mCallback = null;
	private List<PoiFavoriteInfo> mResults = new ArrayList<PoiFavoriteInfo>();
	private int mPage = 0;

	public static PoiQuery getInstance() {
		return sInstance;
	}

	public void init(PoiQueryInitParams params) {
		mPageSize = params.pageSize;
		mMaxResultNumber = params.maxResultNumber;
		mMode = params.mode;
		PoiData.all();
	}

	public void setQueryParams(int key, int value) {
		switch (key) {
		case QueryParam.pageSize:
			mPageSize = value;
			break;
		case QueryParam.maxResultNumber:
			mMaxResultNumber = value;
			break;
		case QueryParam.keywordLength:
			mKeywordLength = value;
			break;
		case QueryParam.range:
			mRange = value;
			break;
		default:
			break;
		}
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	public void setCallback(EventHandler callback) {
		mCallback = callback;
	}

	/** The city (admin code) keyword queries search in; a code the data does not hold searches all. */
	public void setWmrId(int wmrId) {
		mWmrId = wmrId;
	}

	public void queryByKeyword(String keyword, Point center, Object userData) {
		run(keyword, 0, false, center, userData);
	}

	public void queryNearbyKeyword(String keyword, Point center, Object userData) {
		run(keyword, 0, true, center, userData);
	}

	public void queryNearby(Point center, int typeCode, Object userData) {
		run(null, typeCode, true, center, userData);
	}

	private void run(String keyword, int typeCode, boolean nearby, Point center, Object userData) {
		List<PoiData.Poi> all = PoiData.all();
		if (all.isEmpty()) {
			report(Event.failed, Error.noData, userData);
			return;
		}
		String k = keyword;
		if (k != null && k.length() > mKeywordLength) {
			k = k.substring(0, mKeywordLength);
		}
		boolean cityKnown = false;
		for (PoiData.Poi p : all) {
			if (p.cityId == mWmrId) {
				cityKnown = true;
				break;
			}
		}
		List<PoiData.Poi> found = new ArrayList<PoiData.Poi>();
		for (PoiData.Poi p : all) {
			if (nearby) {
				if (center == null || PoiData.distance(p.pos, center) > mRange) {
					continue;
				}
			} else if (cityKnown && p.cityId != mWmrId) {
				continue;
			}
			if (typeCode != 0 ? PoiData.matchesType(p, typeCode) : PoiData.matches(p, k)) {
				found.add(p);
			}
		}
		PoiData.sortByDistance(found, center);
		mResults = new ArrayList<PoiFavoriteInfo>();
		for (int i = 0; i < found.size() && i < mMaxResultNumber; i++) {
			mResults.add(new PoiFavoriteInfo(found.get(i), center));
		}
		mPage = 0;
		if (mResults.isEmpty()) {
			report(Event.failed, Error.noResult, userData);
		} else {
			report(Event.succeeded, Error.none, userData);
		}
	}

	private void report(int event, int err, Object userData) {
		if (mCallback != null) {
			mCallback.onPoiQuery(event, err, userData);
		}
	}

	public boolean hasNextPage() {
		return (mPage + 1) * mPageSize < mResults.size();
	}

	public boolean hasPreviousPage() {
		return mPage > 0;
	}

	public void loadNextPage(Object userData) {
		if (hasNextPage()) {
			mPage++;
			report(Event.succeeded, Error.none, userData);
		} else {
			report(Event.noMorePage, Error.noResult, userData);
		}
	}

	public void loadPreviousPage(Object userData) {
		if (hasPreviousPage()) {
			mPage--;
			report(Event.succeeded, Error.none, userData);
		} else {
			report(Event.noMorePage, Error.noResult, userData);
		}
	}

	public int getResultNumber() {
		return mResults.size();
	}

	/** Index of the current page's first result among all results. */
	public int getCurrentPageFirstResultIndex() {
		return mPage * mPageSize;
	}

	/** Index of the current page's last result (inclusive); first - 1 when there is none. */
	public int getCurrentPageLastResultIndex() {
		return Math.min(mResults.size(), (mPage + 1) * mPageSize) - 1;
	}

	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		return mResults.get(index);
	}
}
