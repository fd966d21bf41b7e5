/*
 * Shows a two-tab history list for the navigation search page: tab 0 holds earlier search words
 * and tab 1 earlier destinations, each read from UserMsg as a JSON array string. A refresh parses
 * the array in reverse, appends the clearStr marker as the last entry, splits the result into
 * numbered pages of four kept in a LinkedHashMap, and gives only the current page to that tab's
 * adapter. Each tab keeps its own 1-based page counter, moved by the up and next buttons, and
 * setNextUpEnable matches their enabled state to it. initView and setPage must run before any
 * refresh or click.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ellaza.android.model.FilterObj;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.adapter.DestHistorySearchAdapter;
import com.ellaza.meldeza.launcher.view.navi.adapter.WordHistorySearchAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorySearchView extends BaseView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Marker added as the final entry of both lists, as a plain word and as the name of an
	 * otherwise empty PoiFavorite, so it always lands on the last page and counts toward the page
	 * totals.
	 */
	public static final String clearStr = "[`-100*|^_abc%@@@]";
	private ScaleListView mDestLv, mSuggestLv;
	private WordHistorySearchAdapter mWordAdapter;
	private DestHistorySearchAdapter mDestAdapter;
	private ScaleTextView mTvHistoryTab, mTvDestTab, mTvPage;
	private ScaleImageView mIvNextPage, mIvUpPage;
	private ScaleLinearLayout mSearchHisLayout, mEmptyLayout;
	private ScaleTextView mTvEmpty;
	private Context mContext;
	/**
	 * Owning search page, used by the adapters, to close input on tab clicks, to open results and
	 * to read the current set type.
	 */
	private SearchView mPage;
	/**
	 * 0 is the word tab and 1 the destination tab; -1 after a reset, so that the next switchTab
	 * call always redraws.
	 */
	private int mTabPosition;
	// Dest child page;
	private int mDestPageNum = 4;
	private int mDestCurrentChildPage = 1;
	/**
	 * Every parsed destination in display order, without the marker; an item's poiId minus one is
	 * its position here, and the whole list is sent with a click event.
	 */
	private List<PoiObj> mDestPoolPois = new ArrayList<PoiObj>();
	// child page, child poilist<PoiFavorite>
	private Map<Integer, List<PoiFavorite>> mDestChildMap = new LinkedHashMap<Integer, List<PoiFavorite>>();
	/**
	 * Page last taken from mDestChildMap and given to the adapter; list click positions index into
	 * it.
	 */
	private List<PoiFavorite> mCurDestChildPois = null;
	/**
	 * Page count and entry count, marker included, both set by spliteDestPage.
	 */
	private int mDestTotalPage;
	private int mDestTotalCount;
	// suggest page;
	private int mSuggestPageNum = 4;
	/**
	 * 1-based page shown in the word tab; it is kept across refreshes but clamped to the new page
	 * count.
	 */
	private int mSuggestCurrentPage = 1;
	// page , list<suggest>
	private Map<Integer, List<String>> mSuggestPoolMap = new LinkedHashMap<Integer, List<String>>();
	/**
	 * Words on the page now shown; a click position picks the word from here.
	 */
	private List<String> mCurSuggestWords = null;
	private int mSuggestTotalPage;
	private int mSuggestTotalCout;

	public HistorySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistorySearchView(Context context) {
		super(context);
	}

	public void setPage(SearchView page) {
		mPage = page;

	}

	@Override
	public void initView(Context context) {
		mContext = context;
		View v = LayoutInflater.from(context).inflate(
				R.layout.navi_searchpage_history_layout, null);
		mDestLv = (ScaleListView) v.findViewById(R.id.listview_search_his_dest);
		mSuggestLv = (ScaleListView) v
				.findViewById(R.id.listview_search_his_suggest);
		mTvHistoryTab = (ScaleTextView) v
				.findViewById(R.id.btn_history_search_tab);
		mTvDestTab = (ScaleTextView) v.findViewById(R.id.btn_dest_search_tab);
		mTvPage = (ScaleTextView) v.findViewById(R.id.tv_search_result_page);
		mIvNextPage = (ScaleImageView) v.findViewById(R.id.iv_next_page);
		mIvUpPage = (ScaleImageView) v.findViewById(R.id.iv_up_page);
		mSearchHisLayout = (ScaleLinearLayout) v
				.findViewById(R.id.ll_search_his);
		mEmptyLayout = (ScaleLinearLayout) v.findViewById(R.id.ll_empty_view);
		mTvEmpty = (ScaleTextView) v.findViewById(R.id.empty_txt_view);

		mDestLv.setOnItemClickListener(this);
		mSuggestLv.setOnItemClickListener(this);

		mTvHistoryTab.setOnClickListener(this);
		mTvDestTab.setOnClickListener(this);
		mIvNextPage.setOnClickListener(this);
		mIvUpPage.setOnClickListener(this);
		this.addView(v, new LinearLayout.LayoutParams(-1, -1));
	}

	/**
	 * 清除页面数据，并恢复初始状态
	 */
	public void updateHistoryView(int position) {
		// Resets both page counters and the destination caches; setting mTabPosition to -1 first
		// makes switchTab treat any position as a change, so the chosen tab is always redrawn.
		mTabPosition = -1;
		mSuggestCurrentPage = 1;
		mDestCurrentChildPage = 1;
		if (mDestPoolPois != null)
			mDestPoolPois.clear();
		if (mDestChildMap != null)
			mDestChildMap.clear();
		switchTab(position);

	}

	/**
	 * Reloads only the tab on screen: word changes matter only while tab 0 shows, destination
	 * changes only while tab 1 shows.
	 */
	public void updateHistoryView(boolean SuggestChange, boolean DestChange) {
		if (SuggestChange && mTabPosition == 0) {
			refreshSuggestListView();
		} else if (DestChange && mTabPosition == 1) {
			refreshHistoryListView();
		}
	}

	public int getTabPosition() {
		return mTabPosition;
	}

	public void switchTab(int position) {
		// Does nothing when the tab is already active; colors, enabled state and list visibility
		// are set only for positions 0 and 1. The selected tab is disabled, so clicking it again
		// sends no click.
		if (mTabPosition != position) {

			if (position == 0) {

				mTvHistoryTab.setTextColor(mContext.getResources().getColor(
						R.color.navi_search_blue));
				mTvDestTab.setTextColor(mContext.getResources().getColor(
						R.color.navi_search_gray));
				mTvHistoryTab.setEnabled(false);
				mTvDestTab.setEnabled(true);
				mSuggestLv.setVisibility(View.VISIBLE);
				mDestLv.setVisibility(View.GONE);

				// 刷新view
				refreshSuggestListView();

			} else if (position == 1) {
				mTvHistoryTab.setTextColor(mContext.getResources().getColor(
						R.color.navi_search_gray));
				mTvDestTab.setTextColor(mContext.getResources().getColor(
						R.color.navi_search_blue));
				mTvHistoryTab.setEnabled(true);
				mTvDestTab.setEnabled(false);
				mDestLv.setVisibility(View.VISIBLE);
				mSuggestLv.setVisibility(View.GONE);
				// 刷新view
				refreshHistoryListView();
			}
			// Stored before setNextUpEnable, which reads it to choose between the word and
			// destination page counters.
			mTabPosition = position;
			setNextUpEnable();
		}

	}

	/**
	 * Walks the array from its last element to its first, numbering items from 1 in that order:
	 * for three elements, indexes 2, 1, 0 get poiId 1, 2, 3. mDestPoolPois is rebuilt in the same
	 * order, so poiId - 1 is each item's index there. A JSONException ends the walk and keeps the
	 * items already read.
	 */
	private List<PoiFavorite> createPoiFavorites(String poiStr) {
		List<PoiFavorite> poilist = new ArrayList<PoiFavorite>();
		mDestPoolPois.clear();
		try {
			JSONArray array = new JSONArray(poiStr);
			JSONObject object = null;
			if (array.length() > 0) {
				int index = 0;
				for (int i = array.length() - 1; i >= 0; i--) {
					index++;
					object = array.getJSONObject(i);
					// poiId记录一个排号
					PoiFavorite po = UserMsg.jsonToPoiFavorite(object
							.toString());
					po.poiId = index;
					poilist.add(po);
					mDestPoolPois.add(new PoiObj(po));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poilist;
	}

	public void showHisDestView(boolean show) {
		if (show) {
			mSearchHisLayout.setVisibility(View.VISIBLE);
			mDestLv.setVisibility(View.VISIBLE);
			mSuggestLv.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);

		} else {
			mDestLv.setVisibility(View.GONE);
			mSuggestLv.setVisibility(View.GONE);
			mSearchHisLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mTvEmpty.setText(mContext
					.getString(R.string.navi_search_dest_empty_tip));
		}
	}

	/**
	 * Shows the empty tip when the stored string is empty or yields no items. Otherwise the marker
	 * goes last before paging: 7 destinations plus the marker make 8 entries on 2 full pages,
	 * while 8 destinations make 9 entries and a third page holding only the marker. The adapter is
	 * built once and afterwards only refreshed.
	 */
	public void refreshHistoryListView() {
		String DestStr = UserMsg.getHisDest();
		if (TextUtils.isEmpty(DestStr)) {
			showHisDestView(false);
		} else {
			List<PoiFavorite> poiObjs = createPoiFavorites(DestStr);

			if (poiObjs == null || poiObjs.size() == 0) {
				showHisDestView(false);
			} else {
				PoiFavorite clearPoi = new PoiFavorite();
				clearPoi.name = clearStr;
				poiObjs.add(clearPoi);
				spliteDestPage(poiObjs);
				if (mDestCurrentChildPage > mDestTotalPage) {
					mDestCurrentChildPage = mDestTotalPage;
				}
				mCurDestChildPois = getChildMap(mDestCurrentChildPage);
				// A page that no longer exists, for example after the list shrank from 3 pages to
				// 2 while page 3 was shown, is moved back to the last page above. The empty view
				// is used if no page is found.
				if (mCurDestChildPois == null) {
					showHisDestView(false);
				} else {
					showHisDestView(true);
					if (mDestAdapter == null) {
						mDestAdapter = new DestHistorySearchAdapter(mContext,
								mCurDestChildPois, mPage.getPage().getSetType());
						mDestAdapter.setPage(mPage, this);
						mDestLv.setAdapter(mDestAdapter);
					} else {
						mDestAdapter.refresh(mCurDestChildPois, mPage
								.getPage().getSetType());
					}
					setNextUpEnable();
					showDestPageText();
				}
			}

		}
	}

	/**
	 * Same reversed walk as createPoiFavorites, keeping only each object's "word" string; an
	 * element without that key throws JSONException and ends the walk with the words read so far.
	 */
	private List<String> createSuggestWords(String DestStr) {
		List<String> poiListStr = new ArrayList<String>();
		JSONArray array;
		try {
			array = new JSONArray(DestStr);
			JSONObject object = null;
			if (array.length() > 0) {
				for (int i = array.length() - 1; i >= 0; i--) {
					object = array.getJSONObject(i);
					String suggestSearch = object.getString("word");
					poiListStr.add(suggestSearch);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return poiListStr;
	}

	public void showSuggestWordView(boolean show) {
		if (show) {
			mSearchHisLayout.setVisibility(View.VISIBLE);
			mSuggestLv.setVisibility(View.VISIBLE);
			mDestLv.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);

		} else {
			mSuggestLv.setVisibility(View.GONE);
			mDestLv.setVisibility(View.GONE);
			mSearchHisLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mTvEmpty.setText(mContext
					.getString(R.string.navi_search_history_empty_tip));
		}
	}

	/**
	 * Word-tab counterpart of refreshHistoryListView: empty storage or no words shows the empty
	 * tip, otherwise the marker is appended, the list is paged, the saved page is clamped to the
	 * new last page, and that page goes to the adapter, which is created on first use.
	 */
	public void refreshSuggestListView() {
		String DestStr = UserMsg.getSuggestWords();
		if (TextUtils.isEmpty(DestStr)) {
			showSuggestWordView(false);
		} else {
			List<String> suggestWords = createSuggestWords(DestStr);
			if (suggestWords == null || suggestWords.size() == 0) {
				showSuggestWordView(false);
			} else {
				suggestWords.add(clearStr);
				spliteSuggestPage(suggestWords);
				if (mSuggestCurrentPage > mSuggestTotalPage) {
					mSuggestCurrentPage = mSuggestTotalPage;
				}
				mCurSuggestWords = getSuggestPoolMap(mSuggestCurrentPage);
				if (mCurSuggestWords == null) {
					showSuggestWordView(false);
				} else {
					showSuggestWordView(true);
					if (mWordAdapter == null) {
						mWordAdapter = new WordHistorySearchAdapter(mContext,
								mCurSuggestWords);
						mWordAdapter.setPage(mPage, this);
						mSuggestLv.setAdapter(mWordAdapter);
					} else {
						mWordAdapter.refresh(mCurSuggestWords);
					}
					setNextUpEnable();
					showSuggestPageText();
				}
			}

		}
	}

	/**
	 * Skips setVisibility when the value would not change.
	 */
	public void setVisable(int visibility) {
		if (getVisibility() != visibility) {
			setVisibility(visibility);
		}
	}

	/**
	 * Up and next act on the active tab; the tab buttons close the soft input before switching.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_up_page:
			if (mTabPosition == 0) {
				upSuggestPage();
			} else if (mTabPosition == 1) {
				upDestPage();

			}

			break;
		case R.id.iv_next_page:
			if (mTabPosition == 0) {
				nextSuggestPage();
			} else if (mTabPosition == 1) {
				nextDestPage();
			}
			break;
		case R.id.btn_history_search_tab:
			mPage.closeInput();
			switchTab(0);
			break;
		case R.id.btn_dest_search_tab:
			mPage.closeInput();
			switchTab(1);
			break;
		default:
			break;
		}
	}

	/**
	 * All map status updates are ignored; this view changes only through its tab, paging and
	 * refresh methods.
	 */
	@Override
	public void updata(MapStatus status, Object obj) {

	}

	/**
	 * position is relative to the page on screen, not to the whole list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int parentId = parent.getId();
		switch (parentId) {
		case R.id.listview_search_his_suggest:
			if (mCurSuggestWords == null || mCurSuggestWords.size() == 0)
				return;
			mPage.gotoResultPage(mCurSuggestWords.get(position));
			break;
		case R.id.listview_search_his_dest:
			if (mDestPoolPois == null || mDestPoolPois.size() == 0
					|| mCurDestChildPois == null || mCurDestChildPois.size() == 0) {
				return;
			}
			// The page-relative position becomes a position in the full list through poiId: the
			// second item on page 2 carries poiId 6, giving index 5 in mDestPoolPois. A poiId of 0
			// stays 0.
			PoiFavorite curItem = mCurDestChildPois.get(position);
			long index = curItem.poiId;
			if (index > 0) {
				index--;
			}

			// The event carries the page's set type, that index and the full destination list, and
			// is sent to observers as MapStatus.checkPoiList after MainActivity.showPage has been
			// called.
			FilterObj obj = new FilterObj();
			obj.setAction(mPage.getPage().getSetType());
			obj.setPosition((int) index);
			obj.setTag(mDestPoolPois);

			((MainActivity) mContext).showPage(100, 20001, null);
			mNaviManager.notifyObservers(MapStatus.checkPoiList, obj);
			break;
		default:
			break;
		}

	}

	// 记录常用目的地page对应的poi列表
	private void putChildMap(int page, List<PoiFavorite> poilist) {
		// Page numbers start at 1; a later put for the same page replaces its list.
		mDestChildMap.put(page, poilist);
	}

	private List<PoiFavorite> getChildMap(int page) {
		return mDestChildMap.get(page);
	}

	// 处理存储时，按照每页4个poi存放, 4 第一页4个，第2页4个，最后一页1234个
	private void spliteDestPage(List<PoiFavorite> mPoiObjects) {
		// Rebuilds the page map from scratch. The page count rounds up: 9 entries at 4 per page
		// give 9 / 4 + 1 = 3 pages, filled with entries 0-3, 4-7 and 8. An entry opens a new page
		// when the current one already holds four. An empty list gives 0 pages and no map entries.
		if (mPoiObjects == null)
			return;
		int page = 1;
		if (mDestChildMap != null)
			mDestChildMap.clear();
		mDestTotalCount = mPoiObjects.size();
		if (mDestTotalCount % mDestPageNum == 0) {
			mDestTotalPage = mDestTotalCount / mDestPageNum;
		} else {
			mDestTotalPage = mDestTotalCount / mDestPageNum + 1;
		}
		for (int i = 0; i < mDestTotalCount; i++) {

			if (getChildMap(page) == null) {
				List<PoiFavorite> poilist = new ArrayList<PoiFavorite>();
				poilist.add(mPoiObjects.get(i));
				putChildMap(page, poilist);
			} else if (getChildMap(page).size() < mDestPageNum) {
				getChildMap(page).add(mPoiObjects.get(i));
			} else if (getChildMap(page).size() == mDestPageNum) {
				page++;
				List<PoiFavorite> poilist = new ArrayList<PoiFavorite>();
				poilist.add(mPoiObjects.get(i));
				putChildMap(page, poilist);
			}
		}
	}

	private void nextDestPage() {
		// Stays on the last page; the page text is updated before the list content.
		if (mDestCurrentChildPage + 1 <= mDestTotalPage) {
			mDestCurrentChildPage++;
			showDestPageText();
			nextUpDestfresh();
		}
	}

	private void upDestPage() {
		// Stops at page 1.
		if (mDestCurrentChildPage - 1 != 0) {
			mDestCurrentChildPage--;
			showDestPageText();
			nextUpDestfresh();
		}
	}

	/**
	 * Loads the page now selected, shows it from the top and updates the buttons; if that page is
	 * missing, the list and buttons stay as they were.
	 */
	private void nextUpDestfresh() {
		mCurDestChildPois = getChildMap(mDestCurrentChildPage);
		if (mCurDestChildPois != null) {
			if (mDestAdapter != null) {
				mDestAdapter.refresh(mCurDestChildPois, mPage.getPage()
						.getSetType());
				mDestLv.setSelection(0);
			}
			setNextUpEnable();
		}
	}

	private void showDestPageText() {
		mTvPage.setText(mDestCurrentChildPage + "/" + mDestTotalPage);
	}

	// ********************suggest word**************************
	private void putSuggestPoolMap(int page, List<String> poilist) {
		mSuggestPoolMap.put(page, poilist);
	}

	private List<String> getSuggestPoolMap(int page) {
		return mSuggestPoolMap.get(page);
	}

	// 处理存储时，按照每页4个poi存放, 4 第一页4个，第2页4个，最后一页1234个
	private void spliteSuggestPage(List<String> mPoiObjects) {
		// Same paging as spliteDestPage, applied to the word list and its own counters.
		if (mPoiObjects == null)
			return;
		int page = 1;
		if (mSuggestPoolMap != null)
			mSuggestPoolMap.clear();
		mSuggestTotalCout = mPoiObjects.size();
		if (mSuggestTotalCout % mSuggestPageNum == 0) {
			mSuggestTotalPage = mSuggestTotalCout / mSuggestPageNum;
		} else {
			mSuggestTotalPage = mSuggestTotalCout / mSuggestPageNum + 1;
		}
		for (int i = 0; i < mSuggestTotalCout; i++) {

			if (getSuggestPoolMap(page) == null) {
				List<String> poilist = new ArrayList<String>();
				poilist.add(mPoiObjects.get(i));
				putSuggestPoolMap(page, poilist);
			} else if (getSuggestPoolMap(page).size() < mSuggestPageNum) {
				getSuggestPoolMap(page).add(mPoiObjects.get(i));
			} else if (getSuggestPoolMap(page).size() == mSuggestPageNum) {
				page++;
				List<String> poilist = new ArrayList<String>();
				poilist.add(mPoiObjects.get(i));
				putSuggestPoolMap(page, poilist);
			}
		}
	}

	/**
	 * Word-tab paging mirrors the destination methods: next stops at the last page, up stops at
	 * page 1.
	 */
	private void nextSuggestPage() {
		if (mSuggestCurrentPage + 1 <= mSuggestTotalPage) {
			mSuggestCurrentPage++;
			showSuggestPageText();
			nextUpSuggestfresh();
		}
	}

	private void upSuggestPage() {
		if (mSuggestCurrentPage - 1 != 0) {
			mSuggestCurrentPage--;
			showSuggestPageText();
			nextUpSuggestfresh();
		}
	}

	/**
	 * Shows the selected word page from the top and updates the buttons.
	 */
	private void nextUpSuggestfresh() {
		mCurSuggestWords = getSuggestPoolMap(mSuggestCurrentPage);
		if (mCurSuggestWords != null) {
			if (mWordAdapter != null) {
				mWordAdapter.refresh(mCurSuggestWords);
				mSuggestLv.setSelection(0);
			}
			setNextUpEnable();
		}
	}

	private void showSuggestPageText() {
		mTvPage.setText(mSuggestCurrentPage + "/" + mSuggestTotalPage);
	}

	// ////////////////enable/////////////////////
	private void setNextUpEnable() {
		// Uses the counters of the active tab: one page disables both buttons, page 1 allows only
		// next, the last page allows only up, and any page between allows both. For any other
		// mTabPosition the buttons keep their state.
		if (mTabPosition == 0) {
			if (mSuggestTotalPage == 1) {
				mIvUpPage.setEnabled(false);
				mIvNextPage.setEnabled(false);
			} else if (mSuggestCurrentPage == 1) {
				mIvUpPage.setEnabled(false);
				mIvNextPage.setEnabled(true);
			} else if (mSuggestCurrentPage == mSuggestTotalPage) {
				mIvNextPage.setEnabled(false);
				mIvUpPage.setEnabled(true);
			} else {
				mIvUpPage.setEnabled(true);
				mIvNextPage.setEnabled(true);
			}

		} else if (mTabPosition == 1) {
			if (mDestTotalPage == 1) {
				mIvUpPage.setEnabled(false);
				mIvNextPage.setEnabled(false);
			} else if (mDestCurrentChildPage == 1) {
				mIvUpPage.setEnabled(false);
				mIvNextPage.setEnabled(true);
			} else if (mDestCurrentChildPage == mDestTotalPage) {
				mIvNextPage.setEnabled(false);
				mIvUpPage.setEnabled(true);
			} else {
				mIvUpPage.setEnabled(true);
				mIvNextPage.setEnabled(true);
			}
		}

	}
}
