/*
 * Runs the navigation search screen. Five child views (keyword search, nearby, results, city
 * select, favorites) share one layout, and showContentView shows one of them for types 1 to 5,
 * while onBack steps back between them. Suggest and keyword searches go through controllers built
 * by an online factory and an offline factory. Every reply returns to onSearchResponseSuccess,
 * which uses the request's source tag and counter to drop stale replies. A keyword search may
 * switch once between online and offline, and busy flags stop a second search of the same kind
 * while one is in flight. The city comes from the map center, then the car position, then a
 * default string.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.tts.mapdal.WorldManager;
import com.ellaza.poiquery.District;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.CitySelectView;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.NearByView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.SearchResultView;
import com.ellaza.meldeza.launcher.view.navi.SearchView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OffLineSearchFactroy;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.view.navi.utils.CityUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * Gets every search reply through the ISearchListener callback; the child views call back into
 * this page after setPage(this).
 */
public class SearchPage extends BasePage implements ISearchListener {

	private TitleBarView mTitleBarView;

	private Context mContext;

	private View mView;

	private ActivityInterface mAif;

	// 搜索控制器
	private ISearchControl<?> mSearchSuggestControl//在线联想搜索
	,mOffKeywordSearchControl,mOffNearyTypeSearchControl, mOnlineKeywordSearchControl,
			mOffFourServicesSearchControl;
	// 搜索子view
	private SearchView mSearchView;

	private NearByView mNearByView;

	private SearchResultView mSearchResultView;

	private CitySelectView mCitySelectView;

	private FavoriteView mFavoriteView;

	private ToastView mToastView;

	private ProgressDailogView mDialog;

	/**
	 * Action value taken from the filter object in setFilterObj; the value 8 stops the search view
	 * from switching to its history list.
	 */
	private int mSetType;

	/**
	 * Source type from the filter object: 100 opens favorites, 1 or 2 open the main search view,
	 * and anything else opens the search view with history.
	 */
	private int mFromType;

	/**
	 * City used by searches. After setDefaultCity runs, it is not rejected by Utils.isNull and
	 * mCityCode is at least 1.
	 */
	private String mCityName;

	private int mCityCode;

	/**
	 * Category code sent as the request key code; in an offline nearby search, -400 selects the
	 * four-service controller.
	 */
	private int mTypeCode;

	/**
	 * When true, keyword searches center on the car position with a 3000 range instead of the map
	 * center; online replies overwrite it from the request bean.
	 */
	private boolean mNearBy;

	// 联想搜索来源
	private final static int mSuggestSearchFromTag = 1;

	// 关键字搜索来源
	private final static int mKeywordSearchFromTag = 2;

	// 联想搜索rom
	private int mSuggestSearchRom = 0;

	// 关键字搜索rom
	private int mKeyordSearchRom = 0;

	/**
	 * Keyword shared by both search kinds; set by setSearchParam or setKeyWord, or read back from
	 * the edit text.
	 */
	private String mKeyword;

	/**
	 * True while the results view was reached from the nearby view, so back from results returns
	 * there; only types 1 and 2 of showContentView change it.
	 */
	private boolean mFromPage = false;

	/**
	 * Number of the view last passed to showContentView.
	 */
	private int mType = 1;

	/**
	 * Set when a result item is picked through select; backSeach reads it to call backSearch on
	 * the online controller after a failed reply.
	 */
	private boolean select = false;

	/**
	 * Set when setCityName or setKeyWord pushes a value from outside. onBackFromResultView writes
	 * those values back into the search view once, and startSearchBySuggestWord also clears it.
	 */
	private boolean isFromCorrectword;

	/**
	 * True while a suggest search is in flight; blocks another until the reply, cancleSearch or a
	 * lifecycle callback clears it.
	 */
	private boolean searchByKeySuggestTag = false;

	/**
	 * True when the offline-first setting chose offline because local data exists for the city
	 * code; an offline failure then retries online.
	 */
	private boolean offlineDefault = false;

	/**
	 * True when the running keyword search is already a fallback retry. That blocks a second
	 * fallback, so each user search switches between online and offline at most once.
	 */
	private boolean changeOnOffLine = false;

	/**
	 * True while a keyword search is in flight; blocks another until the reply, cancleSearch or a
	 * lifecycle callback clears it.
	 */
	private boolean searchByKeyWordTag = false;

	/**
	 * Set when the online search failed with error -1 or -2; chooses the toast shown if the
	 * offline retry also fails.
	 */
	private boolean onLineError = false;

	public SearchPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mView = view;
		mAif = aif;
		// Views are bound first because initLocation writes the city text into the search view.
		initView();
		initSearchControl();
		initLocation();
	}

	private void initView() {

		initTitleBar();

		// Each child view gets this page through setPage so it can reach the shared state and
		// navigation.
		mSearchView = (SearchView) mView.findViewById(R.id.search_view);
		mSearchView.setPage(this);

		mSearchResultView = (SearchResultView) mView
				.findViewById(R.id.search_result_view);
		mSearchResultView.setPage(this);

		mNearByView = (NearByView) mView.findViewById(R.id.search_nearby_view);
		mNearByView.setPage(this);

		mCitySelectView = (CitySelectView) mView
				.findViewById(R.id.search_cityselect_view);
		mCitySelectView.setPage(this);

		mFavoriteView = (FavoriteView) mView
				.findViewById(R.id.search_favorite_view);
		mFavoriteView.setPage(this, null, false);

		mToastView = (ToastView) mView.findViewById(R.id.myToastView);

		mDialog = (ProgressDailogView) mView
				.findViewById(R.id.mapPage_progress_bar);

	}

	public void initTitleBar() {
		mTitleBarView = (TitleBarView) mView.findViewById(R.id.ll_title_bar);
		// -1 is passed for the right image wherever no right button is wanted; only favorites
		// passes a drawable.
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
		mTitleBarView.setLeftMiddleRightTitle("搜索", "", "");
		mTitleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
			@Override
			public void rightClick() {
				// The right button only acts while favorites are shown.
				if (mFavoriteView.getVisibility() == View.VISIBLE) {
					mFavoriteView.addFavoritePoi();
				}
			}

			@Override
			public void leftClick() {
				// Takes the same path as the hardware back key.
				SearchPage.this.onBack();
			}
		});
	}

	public void setLeftTitle(String leftTitle, int rightImage) {
		mTitleBarView.setLeftMiddleRightTitle(leftTitle, "", "");
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back,
				rightImage);
	}

	public void showProgressDialog(String txt) {
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(txt);
	}

	public void hideProgressDialog() {
		mDialog.setVisibility(View.GONE);
	}

	private boolean isShowDialog() {
		// onBack uses this so that a back press while the dialog shows only hides it.
		return mDialog.getVisibility() == View.VISIBLE;
	}

	public ActivityInterface getAif() {
		return mAif;
	}

	public int getSetType() {
		return mSetType;
	}

	public void setSetType(int setType) {
		mSetType = setType;
	}

	public String getCityName() {
		return mCityName;
	}

	public String getKeyWord() {
		return mKeyword;
	}

	public FavoriteView getFavoriteView() {
		return mFavoriteView;
	}

	public SearchView getSearchView() {
		return mSearchView;
	}

	public void setCityName(String yCity) {
		// Null or empty names are ignored and the current city stays; a real name is marked for
		// restoring in onBackFromResultView.
		if (!Utils.isNull(yCity)) {
			mCityName = yCity;
			isFromCorrectword = true;
		}
	}

	public void setKeyWord(String yKeyWord) {
		// Unlike setCityName, any value is stored, even null.
		mKeyword = yKeyWord;
		isFromCorrectword = true;
	}

	private void initLocation() {
		Point myPoint = NaviManager.getNaviManager().getMapController()
				.getMapCenter();
		// Uses the map center only when both coordinates are positive; otherwise the previous city
		// stays and setDefaultCity fills any gap.
		if (myPoint != null && myPoint.y > 0 && myPoint.x > 0) {
			String city = NaviManager.getNaviManager().getRegionByPoint(
					myPoint);
			int citycode = NaviManager.getNaviManager().getCityCodeByPoint(
					myPoint);
			mCityName = city;
			mCityCode = citycode;
		}
		setDefaultCity();
		String city = mCityName;
		// Only the displayed text is cut: a seven-letter name shows its first five letters, while
		// mCityName keeps the full name for searches.
		if (city.length() > 5) {
			city = city.substring(0, 5);
		}
		mSearchView.setCityText(city);
	}

	private void setDefaultCity() {
		// Falls back first to the car position, then to the default name with code 1.
		if (Utils.isNull(mCityName) || mCityCode < 1) {
			Point carPoint = NaviManager.getNaviManager().getCarPoint();
			if (carPoint != null && carPoint.y > 0 && carPoint.x > 0) {
				String city = NaviManager.getNaviManager().getRegionByPoint(
						carPoint);
				int citycode = NaviManager.getNaviManager()
						.getCityCodeByPoint(carPoint);
				mCityName = city;
				mCityCode = citycode;
			}
		}
		if (Utils.isNull(mCityName) || mCityCode < 1) {
			mCityName = mContext.getString(R.string.navi_city_default_name);
			mCityCode = 1;
		}
	}

	private void initCity() {
		// Looks the city up by name. If the first match has a positive point, the map is unlocked
		// and recentered there 100 ms later. Nothing happens for an empty name.
		if (!Utils.isNull(mCityName)) {
			CityUtil mCityUtil = CityUtil.getInstance(mContext);
			mCityUtil.setSearchCitysListener(new CityUtil.onSearchCitysListener() {

				@Override
				public void onResultBykeywordCitys(List<CityInfo> mCitys) {
					// Empty or null lists are ignored; only the first match is used.
					if (mCitys != null && mCitys.size() != 0) {
						final Point point = mCitys.get(0).getPoint();
						if (point != null && point.x > 0 && point.y > 0) {
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									NaviManager.getNaviManager().setLockMap(
											false);
									NaviManager.getNaviManager()
											.getMapController()
											.setMapCenter(point);
								}
							}, 100);

						}
					}
				}

				@Override
				public void onResultAllCitys(List<CityInfo> mCitys) {
				}
			});
			mCityUtil.searchCityByKeyword(mCityName);
		}
	}

	private void initSearchControl() {
		// Suggest search exists only online. Keyword search has both an online and an offline
		// variant, and offline adds nearby-type and four-service searches.
		ISearchFactory factroy = new OnLineSearchFactory();
		mSearchSuggestControl = factroy.createSuggestSearch();
		mOnlineKeywordSearchControl = factroy.creatKeywordSearch();
		ISearchFactory offFactroy = new OffLineSearchFactroy();
		mOffKeywordSearchControl = offFactroy.creatKeywordSearch();
		mOffNearyTypeSearchControl = offFactroy.createNearbyTypeSearch();
		mOffFourServicesSearchControl = offFactroy.createFourServiceSearch();
	}

	private final static int CHOOSER_POI = 2;
	/**
	 * Delivers a delayed pick to the online keyword controller; select is set first so that a
	 * failed reply can call backSeach.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHOOSER_POI:
				select = true;
				mOnlineKeywordSearchControl.select(msg.arg1, msg.arg2);
				break;
			}
		};
	};

	public void select(int itemType, int index) {
		showProgressDialog("正在搜索中...");
		// Pending picks are removed first, so taps within 1500 ms collapse into the last one; the
		// dialog shows during the wait.
		mHandler.removeMessages(CHOOSER_POI);
		Message message = mHandler.obtainMessage();
		message.arg1 = itemType;
		message.arg2 = index;
		message.what = CHOOSER_POI;
		mHandler.sendMessageDelayed(message, 1500);
	}

	/**
	 * 
	 * @param typecode
	 *            搜索分类
	 */
	public void setSearchParam(String keyword, int typecode, boolean nearBy) {
		// Only stores the values; a search starts later through startSearchBySuggestWord or
		// startSearchByKeyword.
		mKeyword = keyword;
		mTypeCode = typecode;
		mNearBy = nearBy;
	}

	/**
	 * 发起 联想搜索
	 */
	public void startSearchBySuggestWord() {
		// Runs only with a non-empty keyword and no suggest search in flight. Raising the counter
		// makes earlier replies stale: after requests 3 and 4, a late reply stamped 3 is dropped.
		// Suggest requests carry the city and page size 15 but no coordinates.
		if (!Utils.isNull(mKeyword) && !searchByKeySuggestTag) {
			searchByKeySuggestTag = true;
			isFromCorrectword = false;
			mSuggestSearchRom++;
			SearchParamBean paramBean = new SearchParamBean();
			paramBean.setKeyWord(mKeyword);
			paramBean.setCity(mCityName);
			paramBean.setPageSize(15);
			paramBean.setFromTag(mSuggestSearchFromTag);
			paramBean.setSearchRom(mSuggestSearchRom);
			paramBean.setiSearchListener(this);
			mSearchSuggestControl.doSearch(paramBean);
		}
	}

	/**
	 * 发起 关键字搜索
	 */
	public void startSearchByKeyword(boolean online) {
		// A first attempt, so the offline-first setting may override online and one fallback is
		// still allowed.
		startSearchByKeyword(online,false);
	}

	/**
	 * 发起 关键字搜索
	 */
	public void startSearchByKeyword(boolean online, boolean nextChange) {
		// Runs only with a non-empty keyword and no keyword search in flight.
		if (!Utils.isNull(mKeyword) && !searchByKeyWordTag) {
			searchByKeyWordTag = true;
			// 关闭键盘
			closeInputMethod(mContext, mSearchView.getEditText());
			// Fixed coordinates used when no point with positive x and y is found; city then stays
			// empty and the code stays 0.
			int lng = 11639750;
			int lat = 3990850;
			String city = "";
			int citycode = 0;
			Point myPoint;
			if(this.mNearBy) {
				myPoint = NaviManager.getNaviManager().getCarPoint();
			} else {
				myPoint = NaviManager.getNaviManager().getMapController()
						.getMapCenter();
			}
			if (myPoint != null && myPoint.y > 0 && myPoint.x > 0) {
				lng = myPoint.x;
				lat = myPoint.y;
				city = NaviManager.getNaviManager().getRegionByPoint(
						myPoint);
				citycode = NaviManager.getNaviManager().getCityCodeByPoint(
						myPoint);
			}
			// Reset on every call, so a retry never counts as offline by default and cannot bounce
			// back to online.
			offlineDefault = false;
			// Only on a first attempt: with the offline-first setting, the presence of local data
			// for the point's city code decides the mode and overrides the argument. With no valid
			// point the code checked is 0.
			if (UserMsg.getSearchRouteOffline() && !nextChange) {
				boolean dataExist = WorldManager.getInstance().dataExist(citycode);
				Log.e("FFF", "citycode = " + citycode + "  dataExist=" + dataExist);
				online = !dataExist;
				offlineDefault = dataExist;
			}
			changeOnOffLine = nextChange;
			mKeyordSearchRom++;
			SearchParamBean paramBean = new SearchParamBean();
			paramBean.setContext(mContext);
			paramBean.setKeyWord(mKeyword);
			paramBean.setLatitude(lat);
			paramBean.setLongitude(lng);
			paramBean.setPageNum(1);
			paramBean.setPageSize(15);
			paramBean.setKeyCode(mTypeCode);
			paramBean.setFromTag(mKeywordSearchFromTag);
			paramBean.setSearchRom(mKeyordSearchRom);
			paramBean.setNearby(mNearBy);
			paramBean.setOnline(online);
			paramBean.setiSearchListener(this);
			if (mNearBy) {
				// Nearby uses the city resolved from the car point and falls back to mCityName
				// when none was found; non-nearby always uses the current city.
				if (Utils.isNull(city) || citycode == 0) {
					paramBean.setCity(mCityName);
					paramBean.setCityCode(mCityCode);
				} else {
					paramBean.setCity(city);
					paramBean.setCityCode(citycode);
				}
				paramBean.setRang(3000);
			} else {
				paramBean.setCity(mCityName);
				paramBean.setCityCode(mCityCode);
			}
			// Only online searches show the progress dialog; every reply hides it.
			if (online) {
				showProgressDialog("正在搜索中...");
				mOnlineKeywordSearchControl.doSearch(paramBean);
			} else {
				if (mNearBy) {
					// -400 replaces the keyword with a fixed one and uses the four-service
					// controller.
					if (mTypeCode == -400) {
						paramBean.setKeyWord("全部品牌");
						mOffFourServicesSearchControl.doSearch(paramBean);
					} else {
						mOffNearyTypeSearchControl.doSearch(paramBean);
					}
				} else {
					mOffKeywordSearchControl.doSearch(paramBean);
				}
			}
		}
	}

	@Override
	public void setFilterObj(int flag, FilterObj obj) {
		super.setFilterObj(flag, obj);
		// Flag 20001 is the only one handled. At the end, favorites are initialized again if they
		// are visible, even when obj is null.
		switch (flag) {
		case 20001:
			if (obj != null) {
				mSetType = obj.getAction();
				mFromType = obj.getType();
				if (mFromType == 100) {
					showContentView(5);
				} else if (mFromType == 1
						|| mFromType == 2) {
					showSearchMainView();
				} else {
					showContentView(1);
					if (mSetType != 8) {
						mSearchView.setFromPage();
						mSearchView.showHistorySearchView();
					}
				}
			}
			if (mFavoriteView.getVisibility() == View.VISIBLE) {
				mFavoriteView.init();
			}
			break;
		}
	}

	/** 切换城市回搜索页，视图切换并开始搜索 */
	public void onBackFromCitySelectView(String city, int cityCode, Point point) {
		// Always returns to the search view with history and an empty edit text. City state
		// changes only for a non-empty name that differs in name or code.
		showContentView(1);
		mSearchView.showHistorySearchView();
		mSearchView.setEditTextKeyWord("", true);
		if (!Utils.isNull(city)
				&& (!city.equals(mCityName) || mCityCode != cityCode)) {
			mCityName = city;
			mCityCode = cityCode;
			NaviManager.getNaviManager().setLockMap(false);
			NaviManager.getNaviManager().getMapController()
					.setMapCenter(point);
			// Here setDefaultCity only acts if the chosen code is below 1.
			setDefaultCity();
			if (city.length() > 5) {
				city = city.substring(0, 5);
			}
			mSearchView.setCityText(city);
			// The keyword is reread from the edit text; startSearchBySuggestWord does nothing if
			// it is empty.
			mKeyword = mSearchView.getEditText().getText().toString().trim();
			startSearchBySuggestWord();
		}
	}

	/** 地搜索回搜索页，视图切换设置当前城市 */
	public void onBackFromResultView() {
		// Acts only after setCityName or setKeyWord. It restores those values once and recenters
		// the map via initCity; the history view is refreshed every time.
		if (isFromCorrectword) {
			isFromCorrectword = false;
			if (!Utils.isNull(mCityName)) {
				mSearchView.setCityText(mCityName);
			}
			if (!Utils.isNull(mKeyword)) {
				mSearchView.setEditTextKeyWord(mKeyword, false);
			}
			initCity();
		}
		mSearchView.updateHistoryView();
	}

	public void showSearchMainView() {
		showContentView(1);
		mSearchView.showSearchMainView(true);
	}

	/**
	 * 设置当前显示页面 1-搜索页
	 * 
	 * @param type
	 */
	public void showContentView(int type) {
		// 1 search, 2 nearby, 3 results, 4 city select, 5 favorites. Each type hides the other
		// four views, sets the title and initializes the shown view. An unknown type changes no
		// visibility but is still stored in mType.
		if (type == 1) {
			mNearByView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mSearchView.setVisibility(View.VISIBLE);
			setLeftTitle("搜索", -1);
			mFromPage = false;
			mSearchView.init();
		} else if (type == 2) {
			mSearchView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.VISIBLE);
			setLeftTitle("搜周边", -1);
			mFromPage = true;
			mNearByView.init();
		} else if (type == 3) {
			mSearchView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.VISIBLE);
			setLeftTitle("搜索结果", -1);
			mSearchResultView.init();
		} else if (type == 4) {
			mSearchView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.VISIBLE);
			setLeftTitle("城市选择", -1);
			mCitySelectView.init();
		} else if (type == 5) {
			mSearchView.setVisibility(View.GONE);
			mNearByView.setVisibility(View.GONE);
			mSearchResultView.setVisibility(View.GONE);
			mCitySelectView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.VISIBLE);
			setLeftTitle("收藏夹", R.drawable.nav_ic_addapp_normal);
			mFavoriteView.init();
		}
		mType = type;
	}

	@Override
	public void onSearchResponseSuccess(Object obj, SearchParamBean bean,
			int errorCode) {
		hideProgressDialog();
		// A null bean releases both flags because the reply's source cannot be told.
		if (bean == null) {
			searchByKeyWordTag = false;
			searchByKeySuggestTag = false;
			return;
		}
		int fromTag = bean.getFromTag();
		int searchRom = bean.getSearchRom();
		switch (fromTag) {
		case mSuggestSearchFromTag:// 联想搜索
			// The flag is released before the checks, so even a dropped reply frees the next
			// request. A reply is also dropped if the edit text was cleared meanwhile, and an
			// empty list keeps the old list.
			searchByKeySuggestTag = false;
			String word = mSearchView.getEditText().getText().toString()
					.trim();
			if (obj == null || searchRom != mSuggestSearchRom
					|| Utils.isNull(word)) {
				break;
			}
			List<PoiObj> suggestPois = (List<PoiObj>) obj;
			if (suggestPois.size() > 0) {
				mSearchView.refreshListView(suggestPois);
			}
			break;
		case mKeywordSearchFromTag:// 关键字搜索
			// An older keyword reply returns without touching the flag, which now belongs to the
			// newer request. The flag is cleared below before any retry, because
			// startSearchByKeyword would otherwise refuse it.
			if (searchRom != mKeyordSearchRom) {
				break;
			}
			searchByKeyWordTag = false;
			boolean online = bean.isOnline();
			boolean nearBy = bean.isNearby();
			Log.e("FFF","online ------------>"+online);
			if (online) {
				mNearBy = nearBy;
				onLineError = false;
				if (obj == null) {
					// Errors -1 and -2 mark onLineError. A first attempt retries offline, while a
					// retry ends with a toast.
					if (errorCode == -1 || errorCode == -2) {
						onLineError = true;
					}
					if(changeOnOffLine){
						showToast(R.string.navi_try_change_word);
						return;
					}
					startSearchByKeyword(false,true);
					return;
				}
				List<Object> result = (List<Object>) obj;
				// Two Districts with the same non-empty name, such as [District "A", District
				// "A"], show the current-region toast.
				if(checkCityKeyword(result)){
					showToast(R.string.navi_current_region);
					backSeach();
					return;
				}
				if (errorCode == -1 || errorCode == -2) {
					onLineError = true;
					if(changeOnOffLine){
						showToast(R.string.navi_please_check_net);
						return;
					}
					startSearchByKeyword(false,true);
					return;
				}
				// An empty list, or a single named District, counts as no usable online result and
				// takes the same fallback as a null reply.
				if (result.size() == 0 || hasOnlineResult(result)) {
					if(changeOnOffLine){
						showToast(R.string.navi_try_change_word);
						return;
					}
					startSearchByKeyword(false,true);
					return;
				}
			} else {
				// If offline was chosen because data existed, the search retries online. Otherwise
				// the toast depends on network state and on whether an online attempt failed
				// first.
				if (errorCode == -3) {
					if (offlineDefault) {
						startSearchByKeyword(true,true);
					} else {
						if (NetInfoUtil.getInstance().isNetLinked()) {
							if (onLineError) {
								onLineError = false;
								showToast(R.string.navi_net_miss_downoffline);
							} else {
								showToast(R.string.navi_try_change_word);
							}
						} else {
							showToast(R.string.navi_please_check_net);
						}
					}
					backSeach();
					return;
				}
				// Same pattern as -3 with other toasts; without network, onLineError is cleared.
				if (errorCode == -4) {
					if (offlineDefault) {
						startSearchByKeyword(true,true);
					} else {
						if (NetInfoUtil.getInstance().isNetLinked()) {
							if (onLineError) {
								onLineError = false;
								showToast(R.string.navi_check_net_change_word);
							} else {
								showToast(R.string.navi_try_change_word);
							}
						} else {
							onLineError = false;
							showToast(R.string.navi_check_net_change_word);
						}
					}
					backSeach();
					return;
				}
				if (obj == null) {
					if (offlineDefault) {
						startSearchByKeyword(true,true);
					} else {
						showToast(R.string.navi_try_change_word);
					}
					backSeach();
					return;
				}
				// Offline results that were not chosen by default get an extra toast.
				if (!offlineDefault) {
					showToast(R.string.navi_net_miss_offline);
				}
			}
			// Both branches reach this point with a non-null list; an empty offline list ends with
			// a toast.
			List<Object> result = (List<Object>) obj;
			if (result.size() == 0) {
				showToast(R.string.navi_try_change_word);
				backSeach();
				return;
			}
			// Only non-nearby keywords are saved to the suggest history.
			if (!nearBy) {
				saveSuggestByWord();
			}
			closeInputMethod(mContext, mSearchView.getEditText());
			showContentView(3);
			mSearchResultView.showResult(obj);
			select = false;
			break;
		}
	}

	private boolean hasOnlineResult(List<Object> result) {
		// True only for exactly one District with a non-empty name: [District "B"] gives true,
		// while a District with an empty name gives false. The caller treats true as no usable
		// result.
		if(result.size() == 1) {
			Object curObj = result.get(0);
			if (curObj instanceof District) {
				String curCity = ((District) curObj).name;
				if (!Utils.isNull(curCity)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean checkCityKeyword(List<Object> result) {
		// True only when the list holds exactly two Districts and the second's non-empty name
		// equals the first's.
		if(result.size() == 2) {
			Object curObj = result.get(0);
			Object oriObj = result.get(1);
			if (curObj instanceof District
					&& oriObj instanceof District) {
				String curCity = ((District) curObj).name;
				String oriCity = ((District) oriObj).name;
				if (!Utils.isNull(oriCity)) {
					if (oriCity.equals(curCity)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void backSeach() {
		// Acts only after a pick through select; it clears the flag and calls backSearch on the
		// online controller 50 ms later.
		if (select) {
			select = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mOnlineKeywordSearchControl.backSearch();
				}
			}, 50);
		}
	}

	private void saveSuggestByWord() {
		// Updates an existing history entry or adds a new one, so a word is not stored twice.
		if (!Utils.isNull(mKeyword)) {
			if (UserMsg.hasSuggestByWord(mKeyword)) {
				UserMsg.updateSuggestWord(mKeyword);
			} else {
				UserMsg.addSuggestWord(mKeyword);
			}
		}
	}

	private void cancleSearch() {
		// Only the online controllers receive a cancel; the flags are cleared either way so new
		// searches can start.
		if (searchByKeyWordTag) {
			searchByKeyWordTag = false;
			mOnlineKeywordSearchControl.cancleSearch();
		}
		if (searchByKeySuggestTag) {
			searchByKeySuggestTag = false;
			mSearchSuggestControl.cancleSearch();
		}
	}

	public void onBack() {
		// Cancels first, then checks the dialog, then the visible child. A child's onBack
		// returning true means it has nothing left to unwind, so the page switches view.
		cancleSearch();
		if (isShowDialog()) {
			hideProgressDialog();
		} else if (mSearchView.getVisibility() == View.VISIBLE) {
			// Back from the search view leaves this page.
			if (mSearchView.onBack()) {
				((MainActivity) mContext).showPrevious(null);
			}
		} else if (mNearByView.getVisibility() == View.VISIBLE) {
			if (mNearByView.onBack()) {
				showContentView(1);
			}
		} else if (mSearchResultView.getVisibility() == View.VISIBLE) {
			if (mSearchResultView.onBack()) {
				// Back from results goes to nearby when the results came from there, else to the
				// search view with restored city and keyword.
				if (mFromPage) {
					showContentView(2);
				} else {
					showContentView(1);
					onBackFromResultView();
				}
			}
		} else if (mCitySelectView.getVisibility() == View.VISIBLE) {
			if (mCitySelectView.onBack()) {
				showContentView(1);
			}
		} else if (mFavoriteView.getVisibility() == View.VISIBLE) {
			if (mFavoriteView.onBack()) {
				showContentView(1);
				mSearchView.showSearchMainView(false);
			}
		}
	}

	/**
	 * 设置提示
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		if (!Utils.isNull(msg)) {
			mToastView.showToast(msg);
		}
	}

	public void showToast(int msgId) {
		// Resolves the resource and skips empty strings.
		String msg = mContext.getString(msgId);
		if (!Utils.isNull(msg)) {
			mToastView.showToast(msg);
		}
	}

	public int fromOutGetResultNum() {
		// Reports 0 unless the result view is visible.
		return (mSearchResultView.getVisibility() == View.VISIBLE) ? mSearchResultView
				.getResultNum() : 0;
	}

	public void fromOutBtnNavClick(int index) {
		// Forwards the index without checking visibility.
		mSearchResultView.btnNavClick(index);
	}

	public void fromOutItemNavClick(int index) {
		mSearchResultView.itemNavClick(index);
	}

	public void closeInputMethod(Context context, View currentFocus) {
		// A null view skips the call. isActive() with no arguments reports whether the input
		// method is active for any view, and the keyboard is hidden through the application window
		// token.
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen = imm.isActive();
			if (isOpen) {
				imm.hideSoftInputFromWindow(currentFocus
						.getApplicationWindowToken(), 0);
			}
		}
	}

	public void openInputMethod(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard even without a user request.
		imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all keys are consumed and only back is handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBack();
			break;
		}
		return true;
	}

	@Override
	public int getMyViewPosition() {
		return 100;
	}

	/*------------- 页面生命周期 -------------*/
	@Override
	public void viewWillDisappear(int arg0) {
		super.viewWillDisappear(arg0);
		mSearchView.viewWillDisappear(arg0);
		mCitySelectView.viewWillDisappear(arg0);
		// Flags are cleared so that a search still in flight cannot block the next visit.
		searchByKeyWordTag = false;
		searchByKeySuggestTag = false;
	}

	@Override
	public void viewDidDisappear(int arg0) {
		super.viewDidDisappear(arg0);
		mSearchView.viewDidDisappear(arg0);
		mCitySelectView.viewDidDisappear(arg0);
		// Also hides the dialog so it is not left showing on return.
		hideProgressDialog();
		searchByKeyWordTag = false;
		searchByKeySuggestTag = false;
	}

	@Override
	public void viewDidAppear(int arg0) {
		super.viewDidAppear(arg0);
		searchByKeyWordTag = false;
		searchByKeySuggestTag = false;
		// Rereads the location 100 ms later, on a new Handler bound to the calling thread's
		// looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initLocation();
			}
		}, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the search view's observer if the view exists.
		if (mSearchView != null) {
			mSearchView.removeObserver();
		}
	}
}
