/*
 * Shows the user's saved favorite places as a paged list of four entries per page, with previous
 * and next buttons, a page counter and an empty view. init and deleteItem both reload the
 * favorites JSON from UserMsg, rebuild the flat pool list and the page map through
 * createPoiFavriteList and splitePage, then show the current page. The paging buttons only move
 * mCurrentChildPage and redraw from the map. Tapping an entry or the empty view builds a FilterObj
 * and then, depending on isFromOutPage and the navigation state, opens a page on MainActivity,
 * asks through PopDialogManager before replacing an active route, or notifies NaviManager
 * observers. mContext is cast to MainActivity throughout, and onBack resets all paging state.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ellaza.android.model.BasePage;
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
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.adapter.FavoriteAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteView extends BaseView implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ScaleTextView mTvEmpty;
    private View mView;
    /**
     * Every favorite in display order, wrapped as PoiObj; the whole list is passed as the
     * FilterObj tag next to an index derived from poiId.
     */
    private List<PoiObj> mPoolPois = null;
    /**
     * The entries of the page on screen; this is the same list object stored in mChildMap, so
     * clearing it also empties that map entry.
     */
    private List<PoiFavorite> mCurChildPois = null;
    /**
     * Maps page number, counted from 1, to that page's entries; refilled by splitePage on every
     * reload.
     */
    private Map<Integer, List<PoiFavorite>> mChildMap = new LinkedHashMap<Integer, List<PoiFavorite>>();
    private FavoriteAdapter mAdapter;
    private Context mContext;
    /**
     * Entries per page; drives both the page count and the chunking in splitePage.
     */
    private int mPageNum = 4;
    /**
     * Current page, counted from 1; it survives reloads and is reset to 1 only by clear.
     */
    private int mCurrentChildPage = 1;
    private ScaleListView mListView;
    private ScaleTextView mTvPage;
    private ScaleImageView mIvNextPage, mIvUpPage;
    private int mTotalCount;
    private int mTotalPage;
    private ScaleLinearLayout mEmptyLayout;
    private ScaleLinearLayout mSearchResultLayout;
    private MyTripPage mTripPage;
    /**
     * Chooses between opening a page on MainActivity (true) and notifying NaviManager directly
     * (false) in onItemClick, addFavoritePoi and goNavi.
     */
    private boolean isFromOutPage;
    private SearchPage mSearchPage;

    public FavoriteView(Context context) {
        super(context);
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Stores the host pages; a null page makes the matching showPage branch in onItemClick or the
     * toast in goNavi be skipped.
     */
    public void setPage(SearchPage search,MyTripPage trip, boolean isFromOutPage) {
        this.mSearchPage = search;
        this.mTripPage = trip;
        this.isFromOutPage = isFromOutPage;
    }

    @Override
    public void updata(MapStatus status, Object msg) {
    }

    /**
     * Inflates the layout, caches its child views and wires the listeners; this must run before
     * init, deleteItem or showEmptyView, which all use these fields.
     */
    @Override
    public void initView(Context context) {
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.navi_favorite_layout, null);
        mListView = (ScaleListView) mView.findViewById(R.id.listview_fav);
        mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
        mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
        mTvPage = (ScaleTextView) mView
                .findViewById(R.id.tv_search_result_page);
        mTvEmpty = (ScaleTextView) mView.findViewById(R.id.empty_txt_view);
        mTvEmpty.setText(mContext.getString(R.string.navi_favorite_empty_message));
        mEmptyLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_empty_view);
        mSearchResultLayout = (ScaleLinearLayout) mView
                .findViewById(R.id.ll_search_result);
        setListener();
        this.addView(mView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setListener() {
        mEmptyLayout.setOnClickListener(this);
        mIvNextPage.setOnClickListener(this);
        mIvUpPage.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Loads the stored favorites and shows the page mCurrentChildPage points to. The adapter is
     * created on the first call and only refreshed afterwards. An empty string, or JSON that
     * yields no entries, shows the empty layout instead.
     */
    public void init() {
        String favString = UserMsg.getFav();
        if (TextUtils.isEmpty(favString)) {
            showEmptyView();
        } else {
            List<PoiFavorite> mPoiObjects = createPoiFavriteList(favString);
            if (mPoiObjects != null && mPoiObjects.size() > 0) {
                splitePage(mPoiObjects);
                mCurChildPois = getChildMap(mCurrentChildPage);
                if (mCurChildPois != null) {
                    if (mAdapter == null) {
                        mAdapter = new FavoriteAdapter(mContext, mCurChildPois);
                        mListView.setAdapter(mAdapter);
                        mAdapter.setPage(this);
                    } else {
                        mAdapter.refresh(mCurChildPois);
                    }
                    setNextUpEnable();
                    mSearchResultLayout.setVisibility(VISIBLE);
                    mEmptyLayout.setVisibility(GONE);
                    showPageText();
                }
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Walks the JSON array from its last element to its first and numbers the entries 1, 2, 3 in
     * that order, so poiId - 1 is each entry's index in both the returned list and mPoolPois. For
     * example, the array [A, B, C] yields C(1), B(2), A(3). mPoolPois is replaced only when the
     * array is non-empty. On a parse error, the entries read so far are returned.
     */
    private List<PoiFavorite> createPoiFavriteList(String favString) {
        List<PoiFavorite> mPoiObjects = new ArrayList<PoiFavorite>();
        try {
            JSONArray jsonArray = new JSONArray(favString);
            if (jsonArray.length() > 0) {
                mPoolPois = new ArrayList<PoiObj>();
                int positon = 0;
                for (int i = jsonArray.length() - 1; i >= 0; --i) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PoiFavorite poiFavorite = UserMsg
                            .jsonToPoiFavorite(jsonObject.toString());
                    poiFavorite.poiId = ++positon;
                    mPoiObjects.add(poiFavorite);
                    mPoolPois.add(new PoiObj(poiFavorite));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mPoiObjects;
    }

    private void putChildMap(int pageKey, List<PoiFavorite> childList) {
        mChildMap.put(pageKey, childList);
    }

    private List<PoiFavorite> getChildMap(int pageKey) {
        return mChildMap.get(pageKey);
    }

    /**
     * Moves forward only while a later page exists; on the last page nothing changes.
     */
    private void nextPage() {
        if (mCurrentChildPage + 1 <= mTotalPage) {
            ++mCurrentChildPage;
            showPageText();
            nextUpRefresh();
        }
    }

    /**
     * Stops at page 1. deleteItem also calls this: removing the only entry on page 3 of 3 leaves
     * two pages, so the view steps back to page 2.
     */
    private void upPage() {
        if ((mCurrentChildPage - 1) != 0) {
            --mCurrentChildPage;
            showPageText();
            nextUpRefresh();
        }
    }

    private void showPageText() {
        // Produces text such as "2/3".
        String text = mCurrentChildPage + "" + "/" + mTotalPage;
        mTvPage.setText(text);
    }

    /**
     * Shows the page now in mCurrentChildPage and scrolls the list back to its first row.
     */
    private void nextUpRefresh() {
        mCurChildPois = getChildMap(mCurrentChildPage);
        if (mCurChildPois != null) {
            if (mAdapter != null) {
                mAdapter.refresh(mCurChildPois);
                mListView.setSelection(0);
            }
            setNextUpEnable();
        }
    }

    /**
     * With a single page both buttons are disabled; the first page enables only next, and the last
     * page enables only previous. On page 2 of 3, both are enabled.
     */
    private void setNextUpEnable() {
        if (mTotalPage == 1) {
            mIvUpPage.setEnabled(false);
            mIvNextPage.setEnabled(false);
        } else if (mCurrentChildPage == 1) {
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

    /**
     * Rebuilds the page map from scratch, using a ceiling division for the page count. For
     * example, 10 favorites with 4 per page: 10 % 4 = 2, so mTotalPage = 3 and the pages hold 4, 4
     * and 2 entries.
     */
    private void splitePage(List<PoiFavorite> mPoiObjects) {
        if (mPoiObjects != null) {
            if (mChildMap != null) {
                mChildMap.clear();
            }
            mTotalCount = mPoiObjects.size();
            if (mTotalCount % mPageNum == 0) {
                mTotalPage = mTotalCount / mPageNum;
            } else {
                mTotalPage = mTotalCount / mPageNum + 1;
            }
            int pageKey = 1;
            // Each entry fills the current page until it holds mPageNum items, then a new page key
            // is opened.
            for (int i = 0; i < mTotalCount; i++) {
                if (getChildMap(pageKey) == null) {
                    List<PoiFavorite> childList = new ArrayList<PoiFavorite>();
                    childList.add(mPoiObjects.get(i));
                    putChildMap(pageKey, childList);
                } else if (getChildMap(pageKey).size() < mPageNum) {
                    getChildMap(pageKey).add(mPoiObjects.get(i));
                } else if (getChildMap(pageKey).size() == mPageNum) {
                    pageKey++;
                    List<PoiFavorite> childList = new ArrayList<PoiFavorite>();
                    childList.add(mPoiObjects.get(i));
                    putChildMap(pageKey, childList);
                }
            }
        }
    }

    /**
     * Reloads the favorites after a removal from the store and keeps the current page when it
     * still exists; otherwise it steps back one page. An empty store shows the empty view.
     */
    public void deleteItem(int positon) {
        String favString = UserMsg.getFav();
        if (TextUtils.isEmpty(favString)) {
            showEmptyView();
        } else {
            List<PoiFavorite> mPoiObjects = createPoiFavriteList(favString);
            if (mPoiObjects != null && mPoiObjects.size() > 0) {
                splitePage(mPoiObjects);
                mCurChildPois = getChildMap(mCurrentChildPage);
                if (mCurChildPois == null) {
                    upPage();
                } else {
                    int count= mCurChildPois.size();
                    if (count==0) {
                        upPage();
                    }else{
                        showPageText();
                        mAdapter.refresh(mCurChildPois);
                        setNextUpEnable();
                    }
                }
            }else{
                showEmptyView();
            }
        }

    }

    public void showEmptyView() {
        mSearchResultLayout.setVisibility(GONE);
        mEmptyLayout.setVisibility(VISIBLE);
    }

    /**
     * position is relative to the current page, while poiId gives the global index. For example,
     * the second entry on page 2 has poiId 6 and so index 5 in mPoolPois. Taps are ignored while
     * either list is empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mPoolPois == null || mPoolPois.size() == 0
                || mCurChildPois == null || mCurChildPois.size() == 0) {
            return;
        }
        PoiFavorite poiFavorite = mCurChildPois.get(position);
        long index = poiFavorite.poiId;
        // poiId starts at 1, so one is subtracted; the guard keeps the index from going negative.
        if (index > 0) {
            index -= 1;
        }
        final FilterObj filterObj = new FilterObj();
        filterObj.setAction(7);
        filterObj.setPosition((int) index);
        filterObj.setTag(mPoolPois);
        StatisticsManager.onEvent_ModuleTime(mContext,
                "Module_Navigation_Time", true,
                System.currentTimeMillis());
        // When a route exists and real or simulated navigation is running, the user is asked
        // first. Otherwise page 20001 opens with the filter, but only if mTripPage is set.
        if (isFromOutPage) {
            if (mNaviManager.isRouteExist()) {
                if (mNaviManager.isRealNaving()) {
                    reRouteDailog(filterObj, false);
                } else if (mNaviManager.isSimNavi()) {
                    reRouteDailog(filterObj, true);
                } else if (mTripPage != null){
                    ((MainActivity) mContext).showPage(20001,
                            filterObj);
                }
            } else if(mTripPage != null){
                ((MainActivity) mContext).showPage(20001,
                        filterObj);
            }
        } else {
            // The page switch happens only when mSearchPage is set, but the observers always
            // receive checkPoiList with the filter.
            if (mSearchPage != null) {
                ((MainActivity) mContext).showPage(20001);
            }
            mNaviManager.notifyObservers(
                    MapStatus.checkPoiList, filterObj);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_empty_view:
                addFavoritePoi();
                break;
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

    /**
     * Acts by the page MainActivity currently shows. On SearchPage, it opens pages and notifies
     * setFav. On MyTripPage with isFromOutPage, it runs the same route check as onItemClick. On
     * any other page, it does nothing.
     */
    public void addFavoritePoi() {
        StatisticsManager.onEvent_ModuleTime(mContext,
                "Module_Navigation_Time", true,
                System.currentTimeMillis());
        BasePage basePage = ((MainActivity) mContext).getCurrentPageObj()
                .getPage();
        final FilterObj filterObj = new FilterObj();
        filterObj.setAction(3);
        if (basePage instanceof SearchPage) {
            ((MainActivity) mContext).showPage(100,20001,
                    filterObj);
            NaviManager.getNaviManager().notifyObservers(MapStatus.setFav, null);
        } else if (basePage instanceof MyTripPage && isFromOutPage) {
            if (mNaviManager.isRouteExist()) {
                if (mNaviManager.isRealNaving()) {
                    reRouteDailog2(filterObj, false);
                } else if (mNaviManager.isSimNavi()) {
                    reRouteDailog2(filterObj, true);
                } else {
                    ((MainActivity) mContext).showPage(102, 20001,
                            filterObj);
                }
            } else {
                ((MainActivity) mContext).showPage(102, 20001,
                        filterObj);
            }
        }
    }

    /**
     * Both confirm callbacks open pages 102 and 20001 with the filter, and cancel does nothing.
     * The listener and the message text, chosen by isSimNav, are set before dialog 42 is queued.
     */
    private void reRouteDailog2(final FilterObj filterObj, boolean isSimNav) {
        PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {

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
        if (isSimNav) {
            // Configs.NAV_ROUTE_EXIST_CONTENT is a shared static, so whichever dialog call ran
            // last decides the text.
            Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在模拟导航，此操作将结束模拟导航，是否继续？";
        } else {
            Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，此操作将结束导航，是否继续？";
        }
        PopDialogManager.getInstance(getContext()).addDialogID(42);
    }

    /**
     * Same pattern as reRouteDailog2, but confirming opens only page 20001, and dialog 26 is
     * queued with different wording.
     */
    private void reRouteDailog(final FilterObj filterObj, boolean isSimNav) {
        PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {

            @Override
            public void onOk() {
                ((MainActivity) mContext).showPage(20001,
                        filterObj);
            }

            @Override
            public void onCancel() {

            }
        }, null, new MainActivity.NavOkClickListener() {
            @Override
            public void okToNav() {
                ((MainActivity) mContext).showPage(20001,
                        filterObj);
            }
        });
        if (isSimNav) {
            Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在模拟导航，是否立即结束并启动新的路线规划？";
        } else {
            Configs.NAV_ROUTE_EXIST_CONTENT = "主人，正在导航中，是否立即结束并启动新的路线规划？";
        }
        PopDialogManager.getInstance(getContext()).addDialogID(26);
    }

    /**
     * A null destination is ignored. A destination closer than 50 to the car point shows a toast
     * only when exactly one host page is set. Otherwise it either goes through the route check or
     * plans the route in place.
     */
    public void goNavi(PoiFavorite des) {
        if (des != null) {
            if (NaviManager.getNaviManager().getDistance(
                    des.pos, NaviManager.getNaviManager().getCarPoint()) < 50) {
                if (mSearchPage != null && mTripPage == null) {
                    mSearchPage
                            .showToast("起终点距离太近啦！");
                } else if (mSearchPage == null && mTripPage != null) {
                    mTripPage
                            .showToast("起终点距离太近啦！");
                }
            } else {
                final FilterObj filterObj = new FilterObj();
                filterObj.setTag(des);
                if (isFromOutPage) {
                    if (mNaviManager.isRouteExist()) {
                        if (mNaviManager.isRealNaving()) {
                            reRouteDailog(filterObj, false);
                        } else if (mNaviManager.isSimNavi()) {
                            reRouteDailog(filterObj, true);
                        } else {
                            ((MainActivity) mContext).showPage(20001,
                                    filterObj);
                        }
                    } else {
                        ((MainActivity) mContext).showPage(20001,
                                filterObj);
                    }
                } else {
                    ((MainActivity) mContext).showPage(20001);
                    // In-place mode hands the destination straight to NaviManager for route
                    // planning instead of passing it through a FilterObj.
                    mNaviManager.starRoutPlan(des);
                }
            }
        }
    }

    /**
     * Always consumes the back press after resetting the paging state.
     */
    public boolean onBack() {
        clear();
        return true;
    }

    /**
     * Returns to page 1 and empties the current page, the page map and the pool, then tells the
     * adapter its data changed.
     */
    private void clear() {
        mCurrentChildPage = 1;
        if (mCurChildPois != null) {
            mCurChildPois.clear();
        }
        if (mChildMap != null) {
            mChildMap.clear();
        }
        if (mPoolPois != null) {
            mPoolPois.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
