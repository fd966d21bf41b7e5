/*
 * Lists the stored history destinations in pages of four and starts navigation to the one the user
 * picks. init parses the JSON string from UserMsg into PoiFavorite entries numbered from 1, and
 * keeps a parallel PoiObj pool. splitePage cuts the entries into per-page lists in mChildMap, and
 * nextUpDestfresh shows the current page and enables the arrows. A click maps the entry back to
 * its pool index and opens page 102 with it. If a route already exists, a confirmation dialog is
 * shown first. onBack resets all paging state.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.navi.adapter.DestHistoryMyTripAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MytripHistDestView extends BaseView implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ScaleListView mHisDestLv;
	private ScaleLinearLayout mHisDestLayout;
	private ScaleLinearLayout mEmptyLayout;
	private ScaleTextView mTvEmpty;
	private DestHistoryMyTripAdapter mAdapter;
	private ScaleTextView mTvPage;
	private ScaleImageView mIvNextPage;
	private ScaleImageView mIvUpPage;

	/**
	 * Entries per page; splitePage and the page count both divide by it.
	 */
	private int mPageNum = 4;
	/**
	 * One-based page shown now; it survives between init calls and is reset only by clear.
	 */
	private int mCurrentChildPage = 1;
	private int mTotalPage;
	private int mTotalCount;
	private View mView;
	/**
	 * All parsed destinations, in the same order as the paged list. The entry with poiId n sits at
	 * index n-1. The list is emptied by clear() and before each parse.
	 */
	private List<PoiObj> mPoolPois = new ArrayList<PoiObj>();
	/**
	 * Maps a page number, starting at 1, to that page's entries, kept in page order.
	 */
	private Map<Integer, List<PoiFavorite>> mChildMap = new LinkedHashMap<Integer, List<PoiFavorite>>();
	/**
	 * The page now on screen; the adapter shows it and onItemClick indexes it by list position.
	 */
	private List<PoiFavorite> mCurChildPois = null;
	private MyTripPage mPage;

	public MytripHistDestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.navi_mytrippage_hisdest_layout, null);
		addView(mView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mHisDestLv = (ScaleListView) mView
				.findViewById(R.id.listview_his_dest);
		mHisDestLayout = (ScaleLinearLayout) mView
				.findViewById(R.id.ll_his_dest);
		mEmptyLayout = (ScaleLinearLayout) mView
				.findViewById(R.id.ll_empty_view);
		mTvEmpty = (ScaleTextView) mView.findViewById(R.id.empty_txt_view);
		mTvEmpty.setText(R.string.navi_search_dest_empty_tip);
		mTvPage = (ScaleTextView) mView
				.findViewById(R.id.tv_search_result_page);
		mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
		mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
		setListener();
	}

	private void setListener() {
		mIvNextPage.setOnClickListener(this);
		mIvUpPage.setOnClickListener(this);
		mHisDestLv.setOnItemClickListener(this);
	}

	@Override
	public void updata(MapStatus data, Object obj) {

	}

	public void setPage(MyTripPage page) {
		mPage = page;
	}

	public void init() {
		String jsonObjArray = UserMsg.getHisDest();

		// With no stored string, or a string that yields no entries, the empty tip is shown and
		// the paging fields keep their old values.
		if (Utils.isNull(jsonObjArray)) {
			this.showHisDestView(false);
		} else {
			List<PoiFavorite> favs = createPoiFavorites(jsonObjArray);

			if (favs == null || favs.size() == 0) {
				this.showHisDestView(false);
			} else {
				splitePage(favs);
				// Clamps a page left over from an earlier, longer list; for example, page 3 with
				// only 2 pages now becomes page 2.
				if (mCurrentChildPage > mTotalPage) {
					mCurrentChildPage = mTotalPage;
				}
				nextUpDestfresh();
			}
		}
	}

	/**
	 * 把json字符串转成PoiFavorite并存储到list中
	 * 
	 * @param jsonObjArray
	 */
	private List<PoiFavorite> createPoiFavorites(String jsonObjArray) {
		List<PoiFavorite> mPoiObjects = new ArrayList<PoiFavorite>();
		mPoolPois.clear();
		try {
			JSONArray jsonArray = new JSONArray(jsonObjArray);
			if (jsonArray.length() > 0) {
				int poiId = 0;
				// The array is walked from its last element to its first, so with three elements
				// index 2 gets poiId 1, index 1 gets 2 and index 0 gets 3.
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					poiId++;
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					PoiFavorite fav = UserMsg.jsonToPoiFavorite(jsonObj
							.toString());
					fav.poiId = poiId;
					mPoiObjects.add(fav);
					// mPoolPois was emptied before the loop, so poiId matches the index.
					mPoolPois.add(new PoiObj(fav));
				}
			}
		} catch (JSONException e) {
			// On a parse error, the entries read before the failure are still returned and kept in
			// mPoolPois.
			e.printStackTrace();
		}
		return mPoiObjects;
	}

	private void showHisDestView(boolean show) {
		if (show) {
			mEmptyLayout.setVisibility(View.GONE);
			mHisDestLayout.setVisibility(View.VISIBLE);
		} else {
			mHisDestLayout.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 把分页好的列表放到mChildMap中
	 * 
	 * @param num
	 * @param child
	 */
	private void putChildMap(int num, List<PoiFavorite> child) {
		mChildMap.put(num, child);
	}

	/**
	 * 根据页码，获取分页好的历史目的地列表
	 * 
	 * @param num
	 */
	private List<PoiFavorite> getChildMap(int num) {
		return mChildMap.get(num);
	}

	/**
	 * 把大的列表切割成每页mPageNum条的列表并封装到Map中
	 * 
	 * @param mPoiObjects
	 *            历史目的地列表
	 */
	private void splitePage(List<PoiFavorite> mPoiObjects) {
		if (mPoiObjects != null) {
			if (mChildMap != null) {
				mChildMap.clear();
			}
			mTotalCount = mPoiObjects.size();
			// Rounds up; for example, 10 entries give 10 / 4 + 1 = 3 pages, holding 4, 4 and 2
			// entries.
			if (mTotalCount % mPageNum == 0) {
				mTotalPage = mTotalCount / mPageNum;
			} else {
				mTotalPage = mTotalCount / mPageNum + 1;
			}
			int currentPage = 1;
			for (int i = 0; i < mTotalCount; i++) {
				// The first entry of a page creates its list, later entries fill it up to
				// mPageNum, and a full page moves on to the next page number.
				if (getChildMap(currentPage) == null) {
					List<PoiFavorite> mChildList = new ArrayList<PoiFavorite>();
					mChildList.add(mPoiObjects.get(i));
					putChildMap(currentPage, mChildList);
				} else if (getChildMap(currentPage).size() < mPageNum) {
					getChildMap(currentPage).add(mPoiObjects.get(i));
				} else if (getChildMap(currentPage).size() == mPageNum) {
					currentPage++;
					List<PoiFavorite> mChildList = new ArrayList<PoiFavorite>();
					mChildList.add(mPoiObjects.get(i));
					putChildMap(currentPage, mChildList);
				}
			}
		}
	}

	/**
	 * 下一页，刷新列表
	 */
	private void nextPage() {
		// Moves only while a later page exists; the disabled arrow state is set separately in
		// setNextUpEnable.
		if (mCurrentChildPage + 1 <= mTotalPage) {
			mCurrentChildPage = mCurrentChildPage + 1;
			nextUpDestfresh();
		}
	}

	/**
	 * 上一页，刷新列表
	 */
	private void upPage() {
		// Stops at page 1, since page numbers start at 1.
		if (mCurrentChildPage - 1 != 0) {
			mCurrentChildPage = mCurrentChildPage - 1;
			nextUpDestfresh();
		}

	}

	private void nextUpDestfresh() {
		mCurChildPois = getChildMap(mCurrentChildPage);
		// If no list exists for the page, nothing on screen changes.
		if (mCurChildPois != null) {
			showDestPageText();
			showHisDestView(true);
			setNextUpEnable();
			// The adapter is created on the first refresh and only fed new page lists afterwards.
			if (mAdapter == null) {
				mAdapter = new DestHistoryMyTripAdapter(mContext, this,
						mCurChildPois);
				mHisDestLv.setAdapter(mAdapter);
			} else {
				mAdapter.refresh(mCurChildPois);
			}
		}
	}

	/**
	 * 显示分页状态的文字，例如：1/3
	 */
	private void showDestPageText() {
		mTvPage.setText(mCurrentChildPage + "/" + mTotalPage);
	}

	/**
	 * 根据当前分页状态，设置相应btn的可点击性
	 */
	private void setNextUpEnable() {
		// For example, with 3 pages, page 1 enables only next, page 3 enables only up, and page 2
		// enables both.
		if (mTotalPage == 1) {
			mIvUpPage.setEnabled(false);
			mIvNextPage.setEnabled(false);
		} else {
			if (mCurrentChildPage == 1) {
				mIvUpPage.setEnabled(false);
				mIvNextPage.setEnabled(true);
			} else if (mCurrentChildPage == mTotalPage) {
				mIvNextPage.setEnabled(false);
				mIvUpPage.setEnabled(true);
			} else {
				mIvUpPage.setEnabled(true);
				mIvNextPage.setEnabled(true);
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Clicks are ignored when nothing has been parsed or the current page is empty.
		if (mPoolPois == null || mPoolPois.size() == 0 || mCurChildPois == null
				|| mCurChildPois.size() == 0) {
			return;
		}
		PoiFavorite fav = mCurChildPois.get(position);

		// poiId从1开始编号，转成在mPoolPois中的下标
		long p = fav.poiId;
		// poiId is counted across all pages, so for example page 2, position 1 has poiId 6 and
		// maps to pool index 5; a poiId of 0 stays at index 0.
		if (p > 0) {
			p--;
		}
		final FilterObj fo = new FilterObj();
		fo.setPosition((int) p);
		// The page gets the whole pool plus the chosen index, not just the single entry.
		fo.setTag(mPoolPois);
		fo.setAction(8);
		StatisticsManager.onEvent_ModuleTime(mContext,
				"Module_Navigation_Time", true, System.currentTimeMillis());
		// A running real or simulated navigation needs confirmation first; a route with neither,
		// or no route, opens page 102 directly.
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (mNaviManager.isRealNaving()) {
				reRouteDailog(fo, false);
			} else if (mNaviManager.isSimNavi()) {
				reRouteDailog(fo, true);
			} else {
				((MainActivity) mContext).showPage(102, 20001, fo);
			}
		} else {
			((MainActivity) mContext).showPage(102, 20001, fo);
		}
	}

	private void reRouteDailog(final FilterObj filterObj, boolean isSimNav) {
		// Both the OK callback and the okToNav callback open page 102 with the same filter; cancel
		// does nothing.
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {
					@Override
					public void onOk() {
						((MainActivity) mContext).showPage(102, 20001,
								filterObj);
					}

					@Override
					public void onCancel() {

					}
				}, null, new MainActivity.NavOkClickListener() {
					@Override
					public void okToNav() {
						((MainActivity) mContext).showPage(102, 20001,
								filterObj);
					}
				});
		// The message text is stored in Configs before dialog 26 is queued; it differs only
		// between simulated and real navigation.
		if (isSimNav) {
			Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在模拟导航，是否立即结束并启动新的路线规划？";

		} else {
			Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，是否立即结束并启动新的路线规划？";
		}
		PopDialogManager.getInstance(getContext()).addDialogID(26);
	}

	public void goNavi(PoiFavorite desc) {
		if (desc == null) {
			return;
		}
		// Unlike onItemClick, the tag here is the single PoiFavorite and no position is set.
		final FilterObj filterObj = new FilterObj();
		filterObj.setTag(desc);
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (mNaviManager.isRealNaving()) {
				reRouteDailog(filterObj, false);
			} else if (mNaviManager.isSimNavi()) {
				reRouteDailog(filterObj, true);
			} else {
				((MainActivity) mContext).showPage(102, 20001, filterObj);
			}
		} else {
			((MainActivity) mContext).showPage(102, 20001, filterObj);
		}
	}

	private void clear() {
		// Resetting to page 1 makes the next init start at the first page.
		mCurrentChildPage = 1;
		mPoolPois.clear();
		mChildMap.clear();
		if (mCurChildPois != null)
			mCurChildPois.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Always returns true, after all paging state has been cleared.
	 */
	public boolean onBack() {
		clear();
		return true;
	}

}
