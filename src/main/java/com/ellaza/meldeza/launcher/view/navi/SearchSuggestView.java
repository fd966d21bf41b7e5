/*
 * Shows autocomplete suggestions in pages of five, with previous and next buttons. refreshListView
 * splits the given list into childMap pages and resets to page one. changePageRefresh then binds
 * the current page to the adapter, updates the page label and enables or disables the buttons.
 * Tapping a suggestion sends its name to SearchView.gotoResultPage.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.navi.adapter.SuggestSearchAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*** 模糊搜索联想界面 补充输入查询 */
public class SearchSuggestView extends BaseView implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext;
	private View mView;
	private ScaleListView mListView;
	private ScaleImageView mIvNextPage;
	private ScaleImageView mIvUpPage;
	private ScaleTextView mTvPage;
	/**
	 * Maps a page number, starting at 1, to its suggestions; rebuilt on each refreshListView.
	 */
	private Map<Integer, List<PoiObj>> childMap = new HashMap<Integer, List<PoiObj>>();
	/**
	 * Suggestions per page; used both for the page count and for filling each page.
	 */
	private int mPageNum = 5;
	private int mCurrentPage = 1;
	private int mTotalPage;
	private SuggestSearchAdapter mSuggestAdapter;
	private SearchView mPage;
	private int mTotalCount;

	public SearchSuggestView(Context context) {
		super(context);

	}

	public SearchSuggestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPage(SearchView page) {
		this.mPage = page;
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.navi_searchpage_suggest_layout, null);
		addView(mView);

		mListView = (ScaleListView) mView.findViewById(R.id.listview_search_suggest);
		mTvPage = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
		mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
		mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
		mListView.setOnItemClickListener(this);
		mIvNextPage.setOnClickListener(this);
		mIvUpPage.setOnClickListener(this);
	}

	public void refreshListView(List<PoiObj> poiObjs) {
		splitePage(poiObjs);
		changePageRefresh();
	}

	/** 条目点击 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Reads the item through the adapter, so position is a row of the current page.
		Adapter adapter = adapterView.getAdapter();
		PoiObj poiItem = (PoiObj) adapter.getItem(position);
		if (poiItem != null) {
			mPage.gotoResultPage(poiItem.getName());
		}

	}

	@Override
	public void updata(MapStatus status, Object obj) {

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

	/***
	 * 拆页
	 * 
	 * @param poiObjs
	 */
	private void splitePage(List<PoiObj> poiObjs) {
		// A null list leaves the previous pages and counters as they were.
		if (poiObjs != null) {
			if (childMap != null) {
				childMap.clear();
			}
			mCurrentPage = 1;
			mTotalCount = poiObjs.size();
			// Ceiling division: 12 suggestions give 12 / 5 = 2 with remainder 2, so 3 pages
			// holding 5, 5 and 2.
			if (mTotalCount % mPageNum == 0) {
				mTotalPage = mTotalCount / mPageNum;
			} else {
				mTotalPage = (mTotalCount / mPageNum) + 1;
			}
			int childPage = 1;
			for (int i = 0; i < mTotalCount; i++) {
				List<PoiObj> childList;
				// Only the first item opens a page here; each later page starts once the current
				// page holds mPageNum items.
				if (childMap.get(childPage) == null) {
					childList = new ArrayList<>();
					childList.add(poiObjs.get(i));
					childMap.put(childPage, childList);
				} else {
					if (childMap.get(childPage).size() < mPageNum) {
						childMap.get(childPage).add(poiObjs.get(i));
					} else {
						if (childMap.get(Integer.valueOf(childPage)).size() == mPageNum) {
							childPage++;
							childList = new ArrayList<>();
							childList.add(poiObjs.get(i));
							childMap.put(childPage, childList);
						}
					}
				}
			}
		}
	}

	/** 下一页 */
	private void nextPage() {
		if (mCurrentPage + 1 <= mTotalPage) {
			mCurrentPage++;
			changePageRefresh();
		}
	}

	/** 上一页 */
	private void upPage() {
		if (mCurrentPage - 1 != 0) {
			mCurrentPage--;
			changePageRefresh();
		}
	}

	private void changePageRefresh() {
		List<PoiObj> poiObjs = childMap.get(mCurrentPage);
		// An empty list yields no page 1, so nothing is rebound and the label and buttons keep
		// their old state.
		if (poiObjs != null) {
			// The adapter is built on the first page shown; later pages reuse it and scroll back
			// to the first row.
			if (mSuggestAdapter == null) {
				mSuggestAdapter = new SuggestSearchAdapter(mContext, poiObjs);
				mListView.setAdapter(mSuggestAdapter);
			} else {
				mSuggestAdapter.refresh(poiObjs);
				mListView.setSelection(0);
			}
			showPageText();
			setNextUpEnable();
		}
	}

	private void showPageText() {
		mTvPage.setText(mCurrentPage + "/" + mTotalPage);
	}

	private void setNextUpEnable() {

		if (mTotalPage == 1) {// 只有一页
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(false);
			return;
		} else if (mCurrentPage == 1) {// 第一页
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(true);
		} else if (mCurrentPage == mTotalPage) {// 最后一页
			mIvNextPage.setEnabled(false);
			mIvUpPage.setEnabled(true);
		} else {
			mIvUpPage.setEnabled(true);
			mIvNextPage.setEnabled(true);
		}

	}
}
