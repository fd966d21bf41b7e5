/*
 * Shows a paged list of POI search results, optionally headed by a correction area that offers
 * corrected words, city distribution, city suggestions or a city jump. showResult passes the raw
 * response to showCorrectWordView, which separates correction items from numbered POIs and records
 * in mThreNum how many rows the correction area takes. splitePage then cuts the POIs into pages of
 * four, with page one shortened by those rows. The page buttons move mCurrentPageNum through
 * childMap, and refreshListView rebinds the adapter. Item clicks and the navigation buttons hand a
 * chosen POI to MainActivity and NaviManager, while onBack calls clear to reset the shared paging
 * state.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.poiquery.CityDistribution;
import com.ellaza.poiquery.CitySuggestion;
import com.ellaza.poiquery.District;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.adapter.SearchResultAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchResultView extends BaseView implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private View mView;
	private CorrectWordView mCorrectWordView;// 更正词布局
	private ListView mResultLv;// 搜索结果列表
	private int mCurrentPageNum = 1;// 当前页数
	private int mTotalPage;// 总页数
	/**
	 * Rows per page; page one gets this many minus mThreNum POIs so POIs and correction rows
	 * together fill one screen.
	 */
	private int mChilidPageNum = 4;
	private ScaleImageView mIvNextPage;
	private ScaleImageView mIvUpPage;
	private ScaleTextView mTvPage;
	private SearchResultAdapter mSearchResultAdapter;
	private List<PoiObj> mPoiObjs = null;// 单页POI数据
	private List<PoiObj> mPoolList = null;// 所有POI数据
	/**
	 * Maps a page number, starting at 1, to the POIs on that page; rebuilt in full by splitePage
	 * and read by the page buttons.
	 */
	private Map<Integer, List<PoiObj>> childMap = new LinkedHashMap<Integer, List<PoiObj>>();
	private SearchPage mPage;
	private boolean isShowCorrectView = false;// 是否显示更正词布局
	private View mBottomLine;
	/**
	 * Ranges from 0 to 2; set in showCorrectWordView and read by splitePage and showResult when
	 * sizing pages.
	 */
	private int mThreNum = 0;// 更正词区域在首页占用的行数

	public SearchResultView(Context context) {
		super(context);
	}

	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void updata(MapStatus status, Object obj) {

	}

	@Override
	public void initView(Context context) {
		mContext = context;

		// Inflated without a parent and then added below with match-parent layout params so it
		// fills this view.
		mView = LayoutInflater.from(context).inflate(R.layout.navi_search_result_layout, null);
		mCorrectWordView = (CorrectWordView) mView.findViewById(R.id.ll_correctword);
		mCorrectWordView.setPage(this);
		mBottomLine = mView.findViewById(R.id.bottom_line);
		mResultLv = (ListView) mView.findViewById(R.id.listview_search_result);
		mTvPage = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);

		mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
		mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
		setListener();
		addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}

	/** 列表监听 */
	private void setListener() {
		mIvNextPage.setOnClickListener(this);
		mIvUpPage.setOnClickListener(this);
		mResultLv.setOnItemClickListener(this);
	}

	public void init() {

	}

	public void setPage(SearchPage page) {
		mPage = page;
	}

	public SearchPage getPage() {
		return mPage;
	}

	/***
	 * 获取子map
	 * 
	 * @param page
	 * @return
	 */
	private List<PoiObj> getChildMap(int page) {
		return childMap.get(page);
	}

	private void putChildMap(int page, List<PoiObj> poiObjs) {
		childMap.put(page, poiObjs);
	}

	/*** 拆页 */
	private void splitePage() {
		if (mPoolList != null) {// 拆成多页
			if (childMap != null) {
				childMap.clear();
			}

			// Example with mThreNum 1 and 9 POIs: page one takes 3 (4 - 1), page two takes 4 and
			// page three takes 2, which matches the 3 pages showResult computed from 9 + 1 rows.
			int childPage = 1;
			int mTotalCount = mPoolList.size();

			for (int i = 0; i < mTotalCount; i++) {

				// Only the first item reaches this branch, because every later page is opened in
				// the branches below once the current page is full.
				if (getChildMap(childPage) == null) {// map中没有该页 无缓存 添加子项直接添加
					List<PoiObj> chidList = new ArrayList<>();
					chidList.add(mPoolList.get(i));
					putChildMap(childPage, chidList);

				} else {// map 中有缓存 分子项添加
					// Page one is capped at mChilidPageNum - mThreNum; when mThreNum is 2, page
					// one holds just 2 POIs.
					if (childPage == 1 && mThreNum > 0) {// 是否有更正词
						if (getChildMap(childPage).size() < mChilidPageNum - mThreNum) {
							getChildMap(childPage).add(mPoolList.get(i));
						} else if (getChildMap(childPage).size() == mChilidPageNum - mThreNum) {// 超过数量
																								// 分页
							childPage++;
							List<PoiObj> chidList = new ArrayList<>();// 新数量项
							chidList.add(mPoolList.get(i));
							putChildMap(childPage, chidList);
						}
					} else {
						if (getChildMap(childPage).size() < mChilidPageNum) {
							getChildMap(childPage).add(mPoolList.get(i));
						} else if (getChildMap(childPage).size() == mChilidPageNum) {// 超过数量
																					// 分页
							childPage++;
							List<PoiObj> chidList = new ArrayList<>();// 新分页
							chidList.add(mPoolList.get(i));
							putChildMap(childPage, chidList);
						}
					}

				}

			}

		}
	}

	/**
	 * 下一页
	 */
	private void nextPage() {
		if (mCurrentPageNum + 1 <= mTotalPage) {
			// The correction area belongs to page one only, so it is hidden when leaving that
			// page.
			if (mCorrectWordView.getVisibility() == View.VISIBLE) {
				mCorrectWordView.setVisibility(View.GONE);

			}
			mCurrentPageNum++;
			mPoiObjs = getChildMap(mCurrentPageNum);
			refreshListView();

		}
	}

	/**
	 * 上一页
	 */
	private void upPage() {
		if (mCurrentPageNum - 1 != 0) {
			mCurrentPageNum--;
			// Returning to page one restores the correction area only when the current result has
			// one.
			if (isShowCorrectView && mCurrentPageNum == 1) {
				mCorrectWordView.setVisibility(View.VISIBLE);
			}
			mPoiObjs = getChildMap(mCurrentPageNum);
			refreshListView();
		}
	}

	/** 上一页下一页是否可点 */
	private void setNextUpEnable() {

		if (mTotalPage == 1) {// 只有一页
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(false);
			return;
		} else if (mCurrentPageNum == 1) {// 第一页
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(true);
		} else if (mCurrentPageNum == mTotalPage) {// 最后一页
			mIvNextPage.setEnabled(false);
			mIvUpPage.setEnabled(true);
		} else {
			mIvUpPage.setEnabled(true);
			mIvNextPage.setEnabled(true);
		}
	}

	/** 列表每项监听 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		onItemClick(position, false);
	}

	public void onItemClick(int pos, boolean isOut) {
		// Needs a loaded result and the adapter that refreshListView creates on the first
		// non-empty page.
		if (mPoolList == null || mSearchResultAdapter == null) {
			return;
		}
		PoiObj poiObj = null;
		// When isOut is true, pos indexes the full pool (see itemNavClick); otherwise pos is a row
		// of the current page and is read through the adapter.
		if (isOut) {
			poiObj = mPoolList.get(pos);

		} else {
			Object object = mSearchResultAdapter.getItem(pos);
			if (object instanceof PoiObj) {
				poiObj = (PoiObj) object;
			}
		}
		if (poiObj == null) {
			return;
		}

		// Finds the POI's position in the whole pool using equals; the first match wins, and 0 is
		// kept if nothing matches.
		int index = 0;
		for (int i = 0; i < mPoolList.size(); i++) {
			if (mPoolList.get(i).equals(poiObj)) {
				index = i;
				break;
			}
		}
		// Observers of checkPoiList receive the whole pool plus that position, after MainActivity
		// switches page.
		FilterObj filterObj = new FilterObj();
		filterObj.setAction(mPage.getSetType());
		filterObj.setTag(mPoolList);
		filterObj.setPosition(index);
		((MainActivity) mContext).showPage(100, 20001, null);
		NaviManager.getNaviManager().notifyObservers(MapStatus.checkPoiList, filterObj);
	}

	/** 列表刷新 */
	private void refreshListView() {
		// An empty or missing page leaves the list, the page label and the buttons unchanged.
		if (mPoiObjs != null && mPoiObjs.size() > 0) {
			mTvPage.setText(mCurrentPageNum + "/" + mTotalPage);
			// The adapter is built once with the page's set type; later calls only swap its data.
			if (mSearchResultAdapter == null) {
				mSearchResultAdapter = new SearchResultAdapter(mContext, mPoiObjs, mPage.getSetType());
				mSearchResultAdapter.setPage(this);
				mResultLv.setAdapter(mSearchResultAdapter);
			} else {
				mSearchResultAdapter.refresh(mPoiObjs, mPage.getSetType());
			}

			setNextUpEnable();

			// The bottom line appears only on the last page.
			if (mCurrentPageNum == mTotalPage) {
				mBottomLine.setVisibility(View.VISIBLE);
			} else {
				mBottomLine.setVisibility(View.GONE);
			}
		}

	}

	public void select(int itemType, int index) {
		mPage.select(itemType, index);
	}

	/** 回传数据 解析 */
	private List<PoiObj> showCorrectWordView(List<Object> response) {
		List<String> correctList = new ArrayList<String>();// 更正词
		List<CityDistribution> cityDistriList = new ArrayList<CityDistribution>();// 城市分布
		List<CitySuggestion> citySuggestionList = new ArrayList<CitySuggestion>();// 城市建议
		List<PoiObj> poiItemList = new ArrayList<PoiObj>();
		District curDistrict = null;// 当前城市
		District formerDistrict = null;// 原城市
		// The first two entries are read as the current and former District only when the response
		// has at least two elements; a city jump needs both.
		if (response.size() > 1) {
			Object curObject = response.get(0);
			Object formerObject = response.get(1);
			if (curObject instanceof District) {
				curDistrict = (District) curObject;
			}
			if (formerObject instanceof District) {
				formerDistrict = (District) formerObject;
			}
		}
		int index = 0;
		// Each element is sorted by type, and POIs are numbered 1, 2, 3 in response order through
		// setSortName, counting POIs only.
		for (int i = 0; i < response.size(); i++) {
			Object object = response.get(i);
			if (object instanceof String) {
				correctList.add((String) object);
			}
			if (object instanceof CityDistribution) {
				cityDistriList.add((CityDistribution) object);
			}
			if (object instanceof CitySuggestion) {
				citySuggestionList.add((CitySuggestion) object);
			}
			if (object instanceof PoiObj) {
				index++;
				PoiObj poiObj = (PoiObj) object;
				poiObj.setSortName(index + "");
				poiItemList.add(poiObj);
			}

		}
		// Reset here so a result without corrections does not keep the previous result's row
		// count.
		mThreNum = 0;

		if (correctList.size() <= 0 && cityDistriList.size() <= 0 && citySuggestionList.size() <= 0
				&& !(curDistrict != null && formerDistrict != null)) {// 集合均没有项
			isShowCorrectView = false;
			mCorrectWordView.setVisibility(View.GONE);// 隐藏
		} else {
			isShowCorrectView = true;
			mCorrectWordView.setVisibility(View.VISIBLE);
			mCorrectWordView.init();
			
			/**
			 * 优先级：更正词 -城市分布 -城市建议 -城市跳转；有更正词时最多再显示一项
			 */
			if (correctList.size() > 0) {// 1更正词
				mThreNum = 1;
				mCorrectWordView.showCorrectWord(correctList);

				if (cityDistriList.size() > 0) {// 更正词+城市分布
					mThreNum = 2;
					mCorrectWordView.showCityDistritView(cityDistriList);
				} else if (citySuggestionList.size() > 0) {// 更正词+城市建议
					mThreNum = 2;
					mCorrectWordView.showCitySuggest(citySuggestionList);
				} else if (curDistrict != null && formerDistrict != null) {// 更正词+城市跳转
					mThreNum = 2;
					mCorrectWordView.showCityJump(curDistrict, formerDistrict);
				}

			} else {// 0更正词
				if (cityDistriList.size() > 0) {// 0更正词 城市分布
					mThreNum = 1;
					mCorrectWordView.showCityDistritView(cityDistriList);
				} else if (citySuggestionList.size() > 0) {// 0更正词 城市建议
					mThreNum = 1;
					mCorrectWordView.showCitySuggest(citySuggestionList);
				} else if (curDistrict != null && formerDistrict != null) {// 0更正词 城市跳转
					mThreNum = 1;
					mCorrectWordView.showCityJump(curDistrict, formerDistrict);
				}
			}
			// The area's height follows its row count: 1 for a single item, or 2 when a corrected
			// word is joined by one other item.
			mCorrectWordView.setHight(mThreNum);
		}
		return poiItemList;

	}

	/** 显示搜索结果 */
	public void showResult(Object obj) {
		// obj must be the raw response list; any other type fails this cast.
		List<Object> response = (List<Object>) obj;
		if (response != null) {
			List<PoiObj> poiItemList = showCorrectWordView(response);
			if (poiItemList != null && poiItemList.size() != 0) {
				int totalCount = poiItemList.size();
				// Correction rows count toward the page total: 9 POIs with mThreNum 1 give 10
				// rows, and 10 / 4 rounds up to 3 pages.
				int itemTotalCount = totalCount + mThreNum;// 更正词+poi
				if (itemTotalCount % mChilidPageNum == 0) {
					mTotalPage = itemTotalCount / mChilidPageNum;
				} else {
					mTotalPage = (itemTotalCount / mChilidPageNum) + 1;
				}

				mPoolList = new ArrayList<PoiObj>();
				mPoolList.clear();
				mPoolList.addAll(poiItemList);

				splitePage();
				// Shows the page held in mCurrentPageNum, which clear resets to 1 between results.
				mPoiObjs = getChildMap(mCurrentPageNum);
				refreshListView();

			} else {
				// With no POIs, only the buttons and the page label are reset; the list is not
				// rebound.
				mTotalPage = 1;
				setNextUpEnable();
				mTvPage.setText("1/1");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_up_page:
			upPage();
			break;
		case R.id.iv_next_page:
			nextPage();
			break;

		default:
			break;
		}

	}

	public int getResultNum() {
		return mPoolList == null ? 0 : mPoolList.size();
	}

	/**
	 * Starts route planning to the POI at index in the full pool, unless getDistance reports less
	 * than 50 between that POI and the car position.
	 */
	public void btnNavClick(int index) {
		int size = mPoolList == null ? 0 : mPoolList.size();
		if (size == 0 || index < 0 || index >= size) {
			return;
		}
		PoiObj poi = mPoolList.get(index);
		if (poi == null) {
			return;
		}
		int lng = 11639750;
		int lat = 3990850;
		// A missing or non-positive car point is replaced by a fixed point built from lng and lat.
		Point myPoint = mNaviManager.getCarPoint();
		if (myPoint == null || myPoint.y <= 0 || myPoint.x <= 0) {
			myPoint = new Point(lng, lat);
		}
		if (mNaviManager.getDistance(poi.getShowPoint(), myPoint) < 50) {
			mPage.showToast("起终点距离太近啦！");
			return;
		}
		((MainActivity) mContext).showPage(100, 20001, null);
		mNaviManager.starRoutPlan(poi.getPoiFavorite());
	}

	public void itemNavClick(int index) {
		int size = mPoolList == null ? 0 : mPoolList.size();
		// index addresses the full pool, so passing true makes onItemClick read mPoolList directly
		// instead of the current page's adapter.
		if (index >= size) {
			return;
		}
		onItemClick(index, true);
	}

	/** 设置城市名 */
	public void setCityName(String city) {
		mPage.setCityName(city);
	}

	public void setKeyWord(String word) {
		mPage.setKeyWord(word);
	}

	/** 返回 页面转换 */
	public boolean onBack() {
		// Reports the back press as handled every time, after resetting.
		clear();

		return true;
	}

	/** 清除缓存list 复位 */
	private void clear() {
		// Resets paging and correction state so the next showResult starts on page one; mPoiObjs
		// is one of childMap's page lists, so clearing it also empties that page.
		mCurrentPageNum = 1;// 分页数为1
		isShowCorrectView = false;
		mThreNum = 0;
		if (mPoiObjs != null) {
			mPoiObjs.clear();
		}

		if (mPoolList != null) {
			mPoolList.clear();
		}
		if (childMap != null) {
			childMap.clear();
		}

		mCorrectWordView.init();
		if (mSearchResultAdapter != null) {
			mSearchResultAdapter.notifyDataSetChanged();
		}

	}

}
