/*
 * Lets the user pick a city in three modes: a paged grid of provinces, the cities of one chosen
 * province, or a paged list of keyword search suggestions. When a city is picked, its name, code
 * and point go back to the owning SearchPage. City data comes through CityUtil listener callbacks,
 * which are posted to a Handler and then split into pages and pushed to the adapters.
 * mEnumCityType is the shared state that decides which list, page counters and widgets the
 * refresh, paging and back logic act on. initView must run before init, and setPage must be called
 * before any path that closes the input method.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ellaza.scale.ScaleEditText;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleListView;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.adapter.CityAdapter;
import com.ellaza.meldeza.launcher.view.navi.adapter.SuggestCityAdapter;
import com.ellaza.meldeza.launcher.view.navi.bean.CityInfo;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.CityUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择页面
 *
 */
public class CitySelectView extends BaseView implements CityAdapter.ClickCityCallBack, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, TextWatcher, CityUtil.onSearchCitysListener {

    private View mView;
    private Context mContext;
    private SearchPage mPage;
    private ScaleListView mProLv;
    private ScaleListView mCityLv;
    private CityAdapter mProAdapter;
    private CityAdapter mCityAdapter;
    /**
     * Province rows: each inner list is one list-view row of up to four CityInfo entries, built by
     * setList.
     */
    private List<List<CityInfo>> mProInfos = new ArrayList<>();
    /**
     * Rows of up to four cities for the province currently opened, rebuilt on each province click.
     */
    private List<List<CityInfo>> mCityInfos = new ArrayList<>();
    private CityUtil mCityUtil;
    private ScaleListView mSuggestLv;
    /**
     * Suggestions are kept flat, one CityInfo per list item, not grouped into rows.
     */
    private List<CityInfo> mSuggestCityInfos = new ArrayList<>();
    private SuggestCityAdapter mSuggestCityAdapter;
    private ScaleImageView mIvClear;
    private ScaleEditText mSearchEdit;
    private ScaleTextView mTvLocation;
    private ScaleTextView mTvCurArea;
    private ScaleLinearLayout mSearchLayout;
    private ScaleLinearLayout mLocationLayout;
    private ScaleLinearLayout mCurAreaLayout;
    private ScaleRelativeLayout mCityLayout;
    private ScaleLinearLayout mNextUpLayout;
    private ScaleImageView mIvNextPage;
    private ScaleImageView mIvUpPage;
    private ScaleTextView mTvPage;
    /**
     * Selects which data set, page counters and page buttons are active; clear and hideSuggestLv
     * put it back to pro.
     */
    private enumCityType mEnumCityType = enumCityType.pro;
    /**
     * Page sizes are counted in rows, so a province or city page holds up to 4 rows of 4 entries,
     * that is 16 entries.
     */
    private int mProPageNum = 4;
    private int mProCurPageNum = 1;
    /**
     * Total page counts are written only inside the splite*Page methods and stay 0 until the first
     * split of non-empty data.
     */
    private int mProTotalPage;
    private int mCityPageNum = 4;
    private int mCityCurPageNum = 1;
    private int mCityTotalPage;
    /**
     * Suggestion pages count single items, five per page.
     */
    private int mSuggestPageNum = 5;
    private int mSuggestCurPageNum = 1;
    private int mSuggestTotalPage;
    /**
     * The current selection, filled by clickCity, onItemClick or initLocation and handed to
     * SearchPage in backSearchPage.
     */
    private Point mCurrentCityPoint;
    private String mCurrentCityName;
    private int mCurrentCityCode;
    private View mHorLine;

    public void setEnumCityType(enumCityType eType) {
        mEnumCityType = eType;
    }

    /**
     * Moves listener results onto the thread that created this view before touching widgets: what
     * 0 carries the full city list, what 1 carries keyword results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    List<CityInfo> cityInfos = (List<CityInfo>) msg.obj;
                    // A null or empty full list is ignored and the province grid keeps whatever it
                    // showed.
                    if (cityInfos != null && cityInfos.size() > 0) {
                        setList(cityInfos);
                        // Splitting must come before refreshCity because it computes
                        // mProTotalPage, which refreshCity prints in the page label.
                        List<List<CityInfo>> new_cityinfos = spliteProPage(mProCurPageNum);
                        refreshCity(new_cityinfos);
                    }
                    break;
                case 1:
                    List<CityInfo> cityInfos2 = (List<CityInfo>) msg.obj;
                    refreshDefaultSuggestCity(cityInfos2);
                    break;
                default:
                    break;
            }
        }
    };

    public CitySelectView(Context context) {
        super(context);
    }

    public CitySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updata(MapStatus status, Object obj) {
    }

    /**
     * Inflates the layout into this view, binds every child widget and wires the listeners. A
     * touch on the root closes the soft keyboard.
     */
    @Override
    public void initView(Context context) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.navi_cityselect_layout, null);
        addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mView.setOnTouchListener(this);
        mProLv = (ScaleListView) mView.findViewById(R.id.listview_pro_view);
        mCityLv = (ScaleListView) mView.findViewById(R.id.listview_city_view);
        mSuggestLv = (ScaleListView) mView.findViewById(R.id.listview_suggest_city);
        mIvClear = (ScaleImageView) mView.findViewById(R.id.iv_clear_edit);
        mSearchEdit = (ScaleEditText) mView.findViewById(R.id.city_search_edit);
        mTvLocation = (ScaleTextView) mView.findViewById(R.id.tv_location);
        mTvCurArea = (ScaleTextView) mView.findViewById(R.id.tv_current_area);
        mSearchLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_search);
        mLocationLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_location);
        mCurAreaLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_current_area);
        mCityLayout = (ScaleRelativeLayout) mView.findViewById(R.id.ll_city);
        mNextUpLayout = (ScaleLinearLayout) mView.findViewById(R.id.ll_next_up);
        mIvNextPage = (ScaleImageView) mView.findViewById(R.id.iv_next_page);
        mIvUpPage = (ScaleImageView) mView.findViewById(R.id.iv_up_page);
        mTvPage = (ScaleTextView) mView.findViewById(R.id.tv_search_result_page);
        mHorLine=mView.findViewById(R.id.hor_divider_line);
        setListener();

        // Pushes the up arrow down and the next arrow up by 15dp of margin each.
        setMargins(mIvUpPage, 0, getDp(15), 0, 0);
        setMargins(mIvNextPage, 0, 0, 0, getDp(15));
    }

    private void setListener() {
        mSuggestLv.setOnItemClickListener(this);
        mSearchEdit.addTextChangedListener(this);
        mIvClear.setOnClickListener(this);
        mIvNextPage.setOnClickListener(this);
        mIvUpPage.setOnClickListener((this));
        mTvCurArea.setOnClickListener(this);
    }

    /**
     * Converts dp to pixels with the display density, for example 15dp at density 2.0 gives 30px;
     * the int cast drops any fraction.
     */
    private int getDp(int value) {
        int mediumValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
        return mediumValue;
    }

    public void setPage(SearchPage page) {
        mPage = page;
    }

    /**
     * The order matters: clear empties the lists and resets the mode to pro before the adapters
     * are rebuilt over those same lists. initLocation then sets the current city label, and
     * initCity last starts the city load whose result arrives in onResultAllCitys.
     */
    public void init() {
        clear();
        initData();
        initLocation();
        initCity();
    }

    private void initData() {
        // Both CityAdapters and the suggestion adapter are built on the field lists; later page
        // changes pass page subsets through notifyDataSetChanged(list).
        mProAdapter = new CityAdapter(mContext, mProInfos, this);
        mProLv.setAdapter(mProAdapter);
        mCityAdapter = new CityAdapter(mContext, mCityInfos, this);
        mCityLv.setAdapter(mCityAdapter);
        mSuggestCityAdapter = new SuggestCityAdapter(mContext, mSuggestCityInfos);
        mSuggestLv.setAdapter(mSuggestCityAdapter);
    }

    private void initCity() {
        mCityUtil = CityUtil.getInstance(mContext);
        // The listener is registered before the search starts so the result callbacks reach this
        // view.
        mCityUtil.setSearchCitysListener(this);
        mCityUtil.searchCityList();
    }

    /***
     * 初始化定位城市，未定位到城市时显示定位失败
     */
    private void initLocation() {
        // A car point counts as located only when both coordinates are positive; otherwise the
        // name left empty by clear triggers the location-failure text.
        Point myPoint = NaviManager.getNaviManager().getCarPoint();
        if (myPoint != null && myPoint.y > 0 && myPoint.x > 0) {
            String city = NaviManager.getNaviManager().getRegionByPoint(myPoint);
            int citycode = NaviManager.getNaviManager().getCityCodeByPoint(myPoint);
            mCurrentCityName = city;
            mCurrentCityCode = citycode;
        }
        if (!Utils.isNull(mCurrentCityName)) {
            mTvLocation.setText("当前定位：" + mCurrentCityName);
        } else {
            mTvLocation.setText(mContext.getString(R.string.navi_city_location_fail));
        }
    }


    // 每 4 个城市分为一行
    private void setList(List<CityInfo> list) {
        int index = 0;
        int count = list.size();
        while (index < count) {
            List<CityInfo> itemP = new ArrayList<>();
            itemP.add(list.get(index++));
            if (index < count) {
                itemP.add(list.get(index++));
            }
            if (index < count) {
                itemP.add(list.get(index++));
            }
            if (index < count) {
                itemP.add(list.get(index++));
            }
            if (mEnumCityType == enumCityType.pro) {
                mProInfos.add(itemP);
            } else if (mEnumCityType == enumCityType.city) {
                mCityInfos.add(itemP);
            }
        }
    }

    /**
     * Switches the visible widgets to match the mode, sets the page label and, when a page is
     * given, sends its rows to that mode's adapter. A null page only re-shows the layout and keeps
     * the adapter's current rows. In suggest mode nothing happens.
     */
    private void refreshCity(List<List<CityInfo>> new_cityinfos) {
        if (mEnumCityType == enumCityType.pro) {
            mProLv.setVisibility(VISIBLE);
            mCityLv.setVisibility(GONE);
            mNextUpLayout.setVisibility(VISIBLE);
            mSearchLayout.setVisibility(VISIBLE);
            mLocationLayout.setVisibility(VISIBLE);
            mCurAreaLayout.setVisibility(GONE);
            // The divider is indented 15dp in province mode and runs flush in city mode.
            setMargins(mHorLine, getDp(15), 0, 0, 0);
            mTvPage.setText(mProCurPageNum + "/" + mProTotalPage);
            if (new_cityinfos != null) {
                mProAdapter.notifyDataSetChanged(new_cityinfos);
            }
            setNextUpEnable();
        } else if (mEnumCityType == enumCityType.city) {
            mCityLv.setVisibility(VISIBLE);
            mProLv.setVisibility(GONE);
            mNextUpLayout.setVisibility(VISIBLE);
            mCurAreaLayout.setVisibility(VISIBLE);
            mSearchLayout.setVisibility(GONE);
            mLocationLayout.setVisibility(GONE);
            setMargins(mHorLine, 0,0,0,0);
            // In city mode the header shows the province clicked last, because clickCity stores
            // its name before drilling in.
            mTvCurArea.setText(mCurrentCityName);
            mTvPage.setText(mCityCurPageNum + "/" + mCityTotalPage);
            if (new_cityinfos != null) {
                mCityAdapter.notifyDataSetChanged(new_cityinfos);
            }
            setNextUpEnable();
        }
    }

    /**
     * Keeps only entries that are not districts and are either not high-level or special-admin,
     * then starts at page 1. An empty or null result hides the suggestion list, the city area and
     * the paging bar.
     */
    private void refreshDefaultSuggestCity(List<CityInfo> cityInfos) {
        if (cityInfos != null && cityInfos.size() != 0) {
            if (mSuggestCityInfos != null) {
                mSuggestCityInfos.clear();
            }
            mSuggestCurPageNum = 1;
            List<CityInfo> cInfos = new ArrayList<>();
            for (int i = 0; i < cityInfos.size(); i++) {
                CityInfo cityInfo = cityInfos.get(i);
                if ((!cityInfo.isHighLevel() || cityInfo.isSpecialAdmin()) && (!cityInfo.isDistrint())) {
                    cInfos.add(cityInfo);
                }
            }
            mSuggestCityInfos.addAll(cInfos);
            // If the filter removed every entry, the split returns an empty page and
            // refreshSuggestCity hides the suggestion views.
            List<CityInfo> new_cInfos = spliteSuggestPage(mSuggestCurPageNum);
            refreshSuggestCity(new_cInfos);
        } else {
            mSuggestLv.setVisibility(GONE);
            mCityLayout.setVisibility(GONE);
            mNextUpLayout.setVisibility(GONE);
        }
    }

    /**
     * Switching the mode to suggest here is what makes the page arrows and onBack act on
     * suggestions.
     */
    private void refreshSuggestCity(List<CityInfo> cityInfos) {
        if (cityInfos != null && cityInfos.size() != 0) {
            setEnumCityType(enumCityType.suggest);
            mCityLayout.setVisibility(VISIBLE);
            mSuggestLv.setVisibility(VISIBLE);
            mNextUpLayout.setVisibility(VISIBLE);
            mProLv.setVisibility(GONE);
            mLocationLayout.setVisibility(GONE);
            mHorLine.setVisibility(GONE);
            mTvPage.setText(mSuggestCurPageNum + "/" + mSuggestTotalPage);
            mSuggestCityAdapter.refresh(cityInfos);
            mProLv.setSelection(0);
            setNextUpEnable();
        } else {
            mSuggestLv.setVisibility(GONE);
            mCityLayout.setVisibility(GONE);
            mNextUpLayout.setVisibility(GONE);
        }
    }

    /***
     * 选中城市后，回到搜索主页面
     */
    private void backSearchPage() {
        mPage.closeInputMethod(mContext, mSearchEdit);
        CitySelectView.this.setVisibility(GONE);
        mPage.onBackFromCitySelectView(mCurrentCityName, mCurrentCityCode, mCurrentCityPoint);
        clear();
    }

    /**
     * Margins are applied only when the view's layout params support them; otherwise the call does
     * nothing, and any exception is swallowed.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        try {
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.setMargins(l, t, r, b);
                v.requestLayout();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In city mode this label shows the opened province's name, so tapping it returns the
            // province itself as the choice.
            case R.id.tv_current_area:
                backSearchPage();
                break;
            case R.id.iv_up_page:
                upPage();
                break;
            case R.id.iv_next_page:
                nextPage();
                break;
            case R.id.iv_clear_edit: {
                mSearchEdit.setText(null);
                mPage.closeInputMethod(mContext, mSearchEdit);
            }

            default:
                break;

        }

    }

    /**
     * Returns false so the touch still goes on to normal handling after the keyboard is closed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mPage.closeInputMethod(mContext, mSearchEdit);
        return false;
    }

    /**
     * The tapped entry becomes the selection at once, so a later backSearchPage reports it. In
     * province mode, a special-admin entry returns immediately and any other opens its child
     * cities at page 1. A province with no children leaves the view unchanged. In city mode any
     * tap returns the city.
     */
    @Override
    public void clickCity(CityInfo item) {
        mCurrentCityName = item.getCname();
        mCurrentCityCode = item.getCityCode();
        mCurrentCityPoint = item.getPoint();
        if (mProLv.getVisibility() == VISIBLE && mEnumCityType == enumCityType.pro) {
            boolean specialAdmin = item.isSpecialAdmin();  // 判断是否为 直辖市
            if (specialAdmin) {
                backSearchPage();
            } else {
                List<CityInfo> childInfos = item.getCityInfo();
                if (childInfos != null && childInfos.size() > 0) {
                    if (mCityInfos != null) {
                        mCityInfos.clear();
                    }
                    // The mode must be city before setList, or the rows would be appended to the
                    // province list.
                    setEnumCityType(enumCityType.city);
                    setList(childInfos);
                    mCityCurPageNum = 1;
                    List<List<CityInfo>> list = spliteCityPage(mCityCurPageNum);
                    refreshCity(list);
                }
            }
        } else if (mCityLv.getVisibility() == VISIBLE && mEnumCityType == enumCityType.city) {
            backSearchPage();
        }
    }

    /**
     * 根据关键字搜索
     *
     * @param keyword 关键字
     */
    private void startSearchCityBykeyword(String keyword) {
        mCityUtil.searchCityByKeyword(keyword);
    }

    /**
     * Restores province mode. refreshCity(null) leaves the province adapter on the page it last
     * showed, which matches mProCurPageNum.
     */
    private void hideSuggestLv() {
        setEnumCityType(enumCityType.pro);
        refreshCity(null);
        mCityLayout.setVisibility(VISIBLE);
        mSuggestLv.setVisibility(GONE);
        mProLv.setVisibility(VISIBLE);
        mLocationLayout.setVisibility(VISIBLE);
        mHorLine.setVisibility(VISIBLE);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each non-empty edit starts a keyword search, whose results come back through
     * onResultBykeywordCitys. Clearing the text returns to the province grid.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!Utils.isNull(s.toString())) {
            startSearchCityBykeyword(s.toString());
        } else {
            hideSuggestLv();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * For the suggestion list, the adapter's item at the tapped position is taken as the selection
     * if it is a CityInfo; other lists are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int viewId = adapterView.getId();
        switch (viewId) {
            case R.id.listview_suggest_city: {
                Object object;
                CityInfo cityInfo;
                Adapter adapter = adapterView.getAdapter();
                if (adapter != null) {
                    object = adapter.getItem(position);
                    if (object instanceof CityInfo) {
                        cityInfo = (CityInfo) object;
                        mCurrentCityName = cityInfo.getCname();
                        mCurrentCityCode = cityInfo.getCityCode();
                        mCurrentCityPoint = cityInfo.getPoint();
                        backSearchPage();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /***
     * 根据不同状态显示下一页
     */
    private void nextPage() {
        switch (mEnumCityType) {
            case pro:
                if (mProCurPageNum < mProTotalPage) {
                    mProCurPageNum++;
                    List<List<CityInfo>> new_cinfos = spliteProPage(mProCurPageNum);
                    refreshCity(new_cinfos);
                }
                break;
            case city:
                if (mCityCurPageNum < mCityTotalPage) {
                    mCityCurPageNum++;
                    List<List<CityInfo>> new_cinfos = spliteCityPage(mCityCurPageNum);
                    refreshCity(new_cinfos);
                }
                break;
            case suggest:
                if (mSuggestCurPageNum < mSuggestTotalPage) {
                    mSuggestCurPageNum++;
                    List<CityInfo> new_scinfos = spliteSuggestPage(mSuggestCurPageNum);
                    refreshSuggestCity(new_scinfos);
                }
                break;
            default:
                break;
        }
    }

    /***
     * 根据不同状态显示上一页
     */
    private void upPage() {
        switch (mEnumCityType) {
            case pro:
                if (mProCurPageNum > 1) {
                    mProCurPageNum--;
                    List<List<CityInfo>> new_cinfos = spliteProPage(mProCurPageNum);
                    refreshCity(new_cinfos);
                }
                break;
            case city:
                if (mCityCurPageNum > 1) {
                    mCityCurPageNum--;
                    List<List<CityInfo>> new_cinfos = spliteCityPage(mCityCurPageNum);
                    refreshCity(new_cinfos);
                }
                break;
            case suggest:
                if (mSuggestCurPageNum > 1) {
                    mSuggestCurPageNum--;
                    List<CityInfo> new_scinfos = spliteSuggestPage(mSuggestCurPageNum);
                    refreshSuggestCity(new_scinfos);
                }
                break;
            default:
                break;
        }
    }

    private void setNextUpEnable() {
        switch (mEnumCityType) {
            case pro:
                setNextUpEnable(mProTotalPage, mProCurPageNum);
                break;
            case city:
                setNextUpEnable(mCityTotalPage, mCityCurPageNum);
                break;
            case suggest:
                setNextUpEnable(mSuggestTotalPage, mSuggestCurPageNum);
                break;
            default:
                break;

        }
    }

    /**
     * With a total of 1, both arrows are off. Otherwise the first page disables up, the last page
     * disables next, and pages in between enable both. For example, with 3 pages, page 2 enables
     * both. A total of 0 with page 1 enables only next, and nextPage then refuses to move.
     */
    private void setNextUpEnable(int totalPage, int currentPage) {
        if (totalPage == 1) {
            mIvUpPage.setEnabled(false);
            mIvNextPage.setEnabled(false);
        } else {
            if (currentPage == 1) {
                mIvUpPage.setEnabled(false);
                mIvNextPage.setEnabled(true);
            } else if (currentPage == totalPage) {
                mIvNextPage.setEnabled(false);
                mIvUpPage.setEnabled(true);
            } else {
                mIvUpPage.setEnabled(true);
                mIvNextPage.setEnabled(true);
            }
        }
    }

    /**
     * Total pages are the ceiling of rows over page size. For example, 34 provinces make 9 rows, 9
     * / 4 rounds up to 3 pages, and page 3 returns only row 8. With empty data it returns an empty
     * list and leaves the total unchanged.
     */
    private List<List<CityInfo>> spliteProPage(int page) {
        List<List<CityInfo>> list = new ArrayList<>();
        if (mProInfos == null || mProInfos.size() == 0) {
            list = new ArrayList<>();
            return list;
        } else {
            int count = mProInfos.size();
            if (count % mProPageNum == 0) {
                mProTotalPage = (count / mProPageNum);
            } else {
                mProTotalPage = (count / mProPageNum) + 1;
            }
            int start = (page - 1) * mProPageNum;
            int end = page * mProPageNum;
            if (end > count) {
                end = count;
            }
            for (int i = start; i < end; i++) {
                list.add(mProInfos.get(i));
            }
        }
        return list;
    }

    /**
     * Same row paging as spliteProPage, applied to the opened province's city rows and
     * mCityTotalPage.
     */
    private List<List<CityInfo>> spliteCityPage(int page) {
        List<List<CityInfo>> list = new ArrayList<>();
        if (mCityInfos == null || mCityInfos.size() == 0) {
            return list;
        } else {
            int count = mCityInfos.size();
            if (count % mCityPageNum == 0) {
                mCityTotalPage = (count / mCityPageNum);
            } else {
                mCityTotalPage = (count / mCityPageNum) + 1;
            }
            int start = (page - 1) * mCityPageNum;
            int end = page * mCityPageNum;
            if (end > count) {
                end = count;
            }
            for (int i = start; i < end; i++) {
                list.add(mCityInfos.get(i));
            }
        }
        return list;
    }

    /**
     * Pages suggestion items five at a time, for example 12 results give 3 pages and page 3
     * returns items 10 and 11.
     */
    private List<CityInfo> spliteSuggestPage(int page) {
        List<CityInfo> list = new ArrayList<>();
        if (mSuggestCityInfos == null || mSuggestCityInfos.size() == 0) {
            return list;
        } else {
            int count = mSuggestCityInfos.size();
            if (count % mSuggestPageNum == 0) {
                mSuggestTotalPage = (count / mSuggestPageNum);
            } else {
                mSuggestTotalPage = (count / mSuggestPageNum) + 1;
            }
            int start = (page - 1) * mSuggestPageNum;
            int end = page * mSuggestPageNum;
            if (end > count) {
                end = count;
            }
            for (int i = start; i < end; i++) {
                list.add(mSuggestCityInfos.get(i));
            }
        }
        return list;
    }

    /**
     * The full list is wrapped in a what-0 message so the Handler, not the caller's thread,
     * updates the views.
     */
    @Override
    public void onResultAllCitys(List<CityInfo> cityInfos) {
        Message message = handler.obtainMessage();
        message.obj = cityInfos;
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void onResultBykeywordCitys(List<CityInfo> cityInfos) {
        Message message = handler.obtainMessage();
        message.obj = cityInfos;
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * 在onBack中处理点击back事件
     */
    public boolean onBack() {
        mPage.closeInputMethod(mContext, mSearchEdit);
        boolean isHandle = false;
        if (mCityLv.getVisibility() == VISIBLE) {
            if (mEnumCityType == enumCityType.city) {
                setEnumCityType(enumCityType.pro);
                refreshCity(null);
            }
        } else if (mSuggestLv.getVisibility() == VISIBLE) {
            hideSuggestLv();
        } else {
            if (mProLv.getVisibility() == VISIBLE) {
                clear();
                isHandle = true;
            } else {
                clear();
                isHandle = true;
            }
        }
        if (!isHandle) {
            mSearchEdit.setText(null);
        }
        return isHandle;
    }

    /**
     * 清除数据
     */
    private void clear() {
        mProInfos.clear();
        mCityInfos.clear();
        mSuggestCityInfos.clear();
        mProCurPageNum = 1;
        mCityCurPageNum = 1;
        mSuggestCurPageNum = 1;
        mCurrentCityName = "";
        mCurrentCityCode = 0;
        setEnumCityType(enumCityType.pro);
        mSearchEdit.setText(null);
        mSearchEdit.clearFocus();
        if (mCityAdapter != null) {
            mCityAdapter.notifyDataSetChanged();
        }
        if (mProAdapter != null) {
            mProAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both disappear hooks only close the soft keyboard; the selection state is kept.
     */
    public void viewWillDisappear(int type) {
        mPage.closeInputMethod(mContext, mSearchEdit);
    }

    public void viewDidDisappear(int type) {
        mPage.closeInputMethod(mContext, mSearchEdit);
    }


    /**
     * pro is the province grid, city is the rows of one province, and suggest is the flat keyword
     * results.
     */
    public enum enumCityType {
        pro,
        city,
        suggest
    }
}
