/*
 * Drives the home and company shortcut cards of the navigation search screen: it reads the saved
 * home and company addresses, asks the inherited mNaviManager to plan a route to each, and shows
 * distance, travel time and a traffic bar taken from the first returned route. When a home address
 * is set and the car is not beside it, init() plans the home route first, and the planRouteHome
 * branch of updata() then starts the company plan, so the two plans run one after the other. Each
 * card keeps its own status enum, and every status change goes through setHomeViewStatus or
 * setComViewStatus, which toggle that card's child views. Taps navigate at once with a cached
 * route, start a fresh plan that navigates when it returns, or open the address editor.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.model.BasePage;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RouteCollection;
import com.ellaza.tts.navi.TmcSections;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class SearchMainView extends BaseView implements View.OnClickListener {

    /**
     * Card widgets, looked up once in initView; every status method below dereferences them, so
     * nothing that sets a status may run before initView.
     */
    private ScaleTextView mTvHomeAddress;
    private ScaleTextView mTvComAddress;
    private ScaleTextView mTvHomeDistance;
    private ScaleTextView mTvComDistance;

    private ScaleTextView mTvHomeTime;

    private ScaleTextView mTvComTime;

    /**
     * The "2" widgets form the second distance/time row, shown only in the MoreThanOneThousandKM
     * layout; the unsuffixed row is used for LessThanOneThousandKm.
     */
    private ScaleTextView mTvHomeDistance2;

    private ScaleTextView mTvHomeTime2;

    private ScaleTextView mTvComDistance2;

    private ScaleTextView mTvComTime2;

    private CustomTmcView mHomeTmcView;

    private CustomTmcView mComTmcView;

    /**
     * Whether a home address existed at the last init(); it decides whether the home and company
     * plans are chained.
     */
    private boolean isHome;

    private boolean isCom;

    /**
     * Address snapshots taken in init(); onClick re-reads the addresses from UserMsg instead of
     * using these.
     */
    private PoiFavorite homePoi;

    private PoiFavorite comPoi;

    /**
     * Latest planned routes, reset to null by init(); a non-null value with a true result flag
     * lets a tap navigate without planning again.
     */
    private RouteCollection homeRouteCollection;

    private RouteCollection comRouteCollection;

    private SearchView mPage;

    /**
     * Start true so the combined failure check in planRouteCom does not report the home plan as
     * failed before it has ever run.
     */
    private boolean homeRouteResult = true;

    private boolean comRouteResult = true;

    private ScaleLinearLayout mComTmcLayout, mHomeTmcLayout;
    /**
     * True from construction until a user tap starts a plan; while true, showFailToast stays
     * silent, so plans started by init() never raise a failure toast.
     */
    private boolean isInit = false;

    private ScaleTextView mTvComRouteSet;

    private ScaleTextView mTvHomeRouteSet;

    private ScaleLinearLayout mHomeDtLayout;

    private ScaleLinearLayout mComDtLayout;

    private ScaleLinearLayout mHomeDtLayout2;

    private ScaleLinearLayout mComDtLayout2;

    private ScaleTextView mTvHomeNearBy;

    private ScaleTextView mTvComNearBy;

    private HomeViewStatus mHomeViewStatus;
    private ComViewStatus mComViewStatus;
    
    /**
     * Set by a tap that had no usable route; the matching planRouteHome or planRouteCom result
     * then starts navigation automatically.
     */
    private boolean isHomeNavi;
    private boolean isComNavi;
    
    /**
     * Grey applied, together with a smaller size, to the unit suffixes of distance and time text.
     */
    private int mColor = Color.parseColor("#868788");

    public SearchMainView(Context context) {
        super(context);
        isInit = true;
    }

    public SearchMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isInit = true;
    }

    /**
     * Inflates the card layout, caches its widgets, then wires clicks, registers as observer and
     * loads data; lookups must come first because init() immediately changes view visibility.
     */
    @Override
    public void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.navi_searchpage_main_layout, null);
        // -1, -1 are MATCH_PARENT for both dimensions.
        addView(v, new LinearLayout.LayoutParams(-1, -1));

        mTvHomeAddress = (ScaleTextView) v.findViewById(R.id.tv_home_address);
        mTvComAddress = (ScaleTextView) v.findViewById(R.id.tv_company_address);
        mTvHomeDistance = (ScaleTextView) v
                .findViewById(R.id.tv_home_distance);
        mTvComDistance = (ScaleTextView) v
                .findViewById(R.id.tv_company_distance);
        mTvHomeTime = (ScaleTextView) v.findViewById(R.id.tv_home_time);
        mTvComTime = (ScaleTextView) v.findViewById(R.id.tv_company_time);
        mTvHomeDistance2 = (ScaleTextView) v
                .findViewById(R.id.tv_home_distance2);
        mTvHomeTime2 = (ScaleTextView) v.findViewById(R.id.tv_home_time2);
        mTvComDistance2 = (ScaleTextView) v
                .findViewById(R.id.tv_company_distance2);
        mTvComTime2 = (ScaleTextView) v.findViewById(R.id.tv_company_time2);
        mTvHomeRouteSet = (ScaleTextView) v
                .findViewById(R.id.tv_home_route_set);
        mTvComRouteSet = (ScaleTextView) v
                .findViewById(R.id.tv_company_route_set);

        mHomeTmcView = (CustomTmcView) v.findViewById(R.id.tmc_home_view);
        mComTmcView = (CustomTmcView) v.findViewById(R.id.tmc_company_view);
        mHomeDtLayout = (ScaleLinearLayout) v
                .findViewById(R.id.ll_home_distancetime);
        mHomeDtLayout2 = (ScaleLinearLayout) v
                .findViewById(R.id.ll_home_distancetime2);
        mComDtLayout = (ScaleLinearLayout) v
                .findViewById(R.id.ll_company_distancetime);
        mComDtLayout2 = (ScaleLinearLayout) v
                .findViewById(R.id.ll_company_distancetime2);
        mTvHomeNearBy = (ScaleTextView) v.findViewById(R.id.tv_home_nearby);
        mTvComNearBy = (ScaleTextView) v.findViewById(R.id.tv_company_nearby);
        mComTmcLayout = (ScaleLinearLayout) v
                .findViewById(R.id.ll_tmc_company);
        mHomeTmcLayout = (ScaleLinearLayout) v.findViewById(R.id.ll_tmc_home);

        setListener();
        addObserver();
        init();
    }

    public void setPage(SearchView page) {
        this.mPage = page;
    }

    private void setListener() {
        findViewById(R.id.ll_search_neary).setOnClickListener(this);
        findViewById(R.id.ll_fav_dir).setOnClickListener(this);
        findViewById(R.id.ll_go_home).setOnClickListener(this);
        findViewById(R.id.ll_go_company).setOnClickListener(this);
        findViewById(R.id.ll_home_route_edit).setOnClickListener(this);
        findViewById(R.id.ll_company_route_edit).setOnClickListener(this);
    }

    /**
     * Resets both cards and restarts route planning from the saved addresses; synchronized so two
     * overlapping calls cannot interleave the status and route-field resets.
     */
    public synchronized void init() {

        // addObserver() already registered this view when called from initView, so the contains
        // check prevents a second registration when init() runs again later.
        if (!mNaviManager.getObserverContener().contains(this)) {
            mNaviManager.addObserver(this);
        }

        // Both cards pass through Default first; initHome/initCom then set NoSet or ShowAddress,
        // which stays visible until a plan result or the nearby check replaces it.
        setHomeViewStatus(HomeViewStatus.Default);
        setComViewStatus(ComViewStatus.Default);

        comPoi = UserMsg.getComAddress();
        homePoi = UserMsg.getHomeAddress();

        isHome = initHome();
        isCom = initCom();

        // Cleared so a tap before the new plans finish goes through checkHomeNav's planning path
        // rather than using a stale route.
        homeRouteCollection = null;
        comRouteCollection = null;

        // A car within 50 of home marks home NearBy and plans nothing for it, going straight to
        // the company card; otherwise only the home plan starts here and the company plan follows
        // from the planRouteHome handler.
        if (isHome && homePoi != null) {
            if (mNaviManager.getDistance(mNaviManager.getCarPoint(),
                    homePoi.displayPos) < 50) {
                setHomeViewStatus(HomeViewStatus.NearBy);
                if (isCom && comPoi != null) {
                    if (mNaviManager.getDistance(mNaviManager.getCarPoint(),
                            comPoi.displayPos) < 50) {
                        setComViewStatus(ComViewStatus.NearBy);
                    } else {
                        // The boolean passed to startHomeRoutePlan is true for the home address
                        // and false for the company address everywhere in this class.
                        mNaviManager.startHomeRoutePlan(comPoi, false);
                    }
                }
            } else {
                mNaviManager.startHomeRoutePlan(homePoi, true);
            }
        } else {
            if (isCom && comPoi != null) {
                if (mNaviManager.getDistance(mNaviManager.getCarPoint(),
                        comPoi.displayPos) < 50) {
                    setComViewStatus(ComViewStatus.NearBy);
                } else {
                    mNaviManager.startHomeRoutePlan(comPoi, false);
                }
            }
        }
    }

    /**
     * Chooses the home card's label: address if present, else name, else empty text; returns
     * whether a home address is saved at all.
     */
    private boolean initHome() {
        boolean isHome;
        if (homePoi == null) {
            setHomeViewStatus(HomeViewStatus.NoSet);
            isHome = false;
        } else {
            setHomeViewStatus(HomeViewStatus.ShowAddress);
            if (!Utils.isNull(homePoi.address)) {
                mTvHomeAddress.setText(homePoi.address);
            } else if (!Utils.isNull(homePoi.name)) {
                mTvHomeAddress.setText(homePoi.name);
            } else {
                mTvHomeAddress.setText("");
            }
            isHome = true;
        }
        return isHome;
    }

    /**
     * Same as initHome for the company card: address, then name, then empty text.
     */
    private boolean initCom() {
        boolean isCom;
        if (comPoi == null) {
            setComViewStatus(ComViewStatus.NoSet);
            isCom = false;
        } else {
            setComViewStatus(ComViewStatus.ShowAddress);
            if (!Utils.isNull(comPoi.address)) {
                mTvComAddress.setText(comPoi.address);
            } else if (!Utils.isNull(comPoi.name)) {
                mTvComAddress.setText(comPoi.name);
            } else {
                mTvComAddress.setText("");
            }
            isCom = true;
        }
        return isCom;
    }

    /**
     * Drops every other SearchMainView from the observer list before adding this one, so only the
     * newest instance receives map updates; the i-- keeps the index on the element that slid into
     * the removed slot.
     */
    private void addObserver() {
        List<MapObserver> maoObservers = mNaviManager.getObserverContener();
        for (int i = 0; i < maoObservers.size(); i++) {
            if (maoObservers.get(i) instanceof SearchMainView) {
                maoObservers.remove(i--);
            }
        }
        mNaviManager.addObserver(this);
    }

    public void removeObserver() {
        mNaviManager.deleteObserver(this);
    }

    /**
     * Shrinks and greys the unit suffix. "12.5km" has length 6, so chars 4 to 6 ("km") are styled;
     * "800m" styles char 3 only. The km test must come first because "km" also contains "m"; with
     * neither, both spans are empty at 0.
     */
    private void formatKmenSpannable(String content, TextView tv1, TextView tv2) {
        int start = 0, end = 0;
        if (content.contains("km")) {
            start = content.length() - 2;
            end = start + 2;
        } else if (content.contains("m")) {
            start = content.length() - 1;
            end = start + 1;
        }
        SpannableString str = new SpannableString(content);
        // getTextSize is in pixels, so the suffix is drawn 4 px smaller than the view's own text.
        str.setSpan(new AbsoluteSizeSpan((int) (tv1.getTextSize() - 4)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(mColor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv1.setText(str);
        tv2.setText(str);
    }

    /**
     * Styles the hour marker and the trailing "min". For "1h20min": h is at 1, so 1 to 2; min
     * starts at 7 - 3 = 4, so 4 to 7. "45min" styles 2 to 5 and leaves the hour spans empty; "2h"
     * styles the last char only.
     */
    private void formatTimeSpannable(String content, TextView tv1, TextView tv2) {
        int h_start = 0, h_end = 0, min_start = 0, min_end = 0;
        if (content.contains("h") && content.contains("min")) {
            h_start = content.indexOf("h");
            h_end = content.indexOf("h") + 1;
            // Assumes "min" ends the string whenever it appears; the hour marker is located by
            // indexOf instead.
            min_start = content.length() - 3;
            min_end = min_start + 3;
        } else if (content.contains("h")) {
            h_start = content.length() - 1;
            h_end = h_start + 1;
        } else if (content.contains("min")) {
            min_start = content.length() - 3;
            min_end = min_start + 3;
        }

        SpannableString str = new SpannableString(content);
        str.setSpan(new AbsoluteSizeSpan((int) (tv1.getTextSize() - 4)),
                h_start, h_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan((int) (tv1.getTextSize() - 4)),
                min_start, min_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(mColor), h_start, h_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(mColor), min_start, min_end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv1.setText(str);
        tv2.setText(str);
    }

    /**
     * Converts a dp value to pixels with the display metrics of this view's resources, truncating
     * any fraction.
     */
    private int getDp(int value) {
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources()
                        .getDisplayMetrics());
        return height;
    }

    /**
     * Observer callback; obj carries the planning result for the two route statuses and a flag for
     * cancleSet.
     */
    @Override
    public void updata(MapStatus status, Object obj) {
        switch (status) {
            case planRouteHome:

                // A null result counts as a failed home plan; the company chaining below still
                // runs.
                if (obj != null) {
                    homeRouteCollection = (RouteCollection) obj;
                    // The num > 0 check guards routes[0]. A non-null collection with no routes
                    // counts as a failed plan; the card status is left unchanged.
                    if (homeRouteCollection != null && homeRouteCollection.num > 0) {
                        homeRouteResult = true;
                        RouteBase homeRouteBase = homeRouteCollection.routes[0];
                        String kmen = Utils.formatKMen(homeRouteBase.getLength());
                        String timeEN = Utils.formatTimeEN(homeRouteBase
                                .getEstimatedTime());
                        formatKmenSpannable(kmen, mTvHomeDistance,
                                mTvHomeDistance2);
                        formatTimeSpannable(timeEN, mTvHomeTime,
                                mTvHomeTime2);

                        TmcSections homeTmcsection = homeRouteBase
                                .getTmcBar(mHomeTmcLayout.getWidth());
                        mHomeTmcView.update(homeTmcsection, true);

                        // Lengths up to 1000 * 1000 with a type other than 1 use the short-trip
                        // layout, or NearBy when at most 50; a longer route, or any route of type
                        // 1, uses the long-trip layout.
                        if (homeRouteBase.getLength() <= 1000 * 1000
                                && homeRouteBase.getType() != 1) {
                            if (homeRouteBase.getLength() <= 50) {
                                setHomeViewStatus(HomeViewStatus.NearBy);
                            } else {
                                setHomeViewStatus(HomeViewStatus.LessThanOneThousandKm);
                            }
                        } else {
                            setHomeViewStatus(HomeViewStatus.MoreThanOneThousandKM);
                        }

                        // A tap was waiting on this plan: hide the dialog it opened, then refuse
                        // with the too-close toast or navigate using the route just stored.
                        if (isHomeNavi) {
                            isHomeNavi = false;
                            mPage.getPage().hideProgressDialog();
                            if (homeRouteBase.getLength() <= 50) {
                                mPage.getPage().showToast("起终点距离太近啦！");
                            } else {
                                homeNav();
                            }
                        }
                    } else {
                        homeRouteResult = false;
                    }
                } else {
                    homeRouteResult = false;
                }
                // Cleared on every path, including failure, so a later background plan never
                // starts navigation on its own.
                isHomeNavi = false;

                // With no company address the chain ends here: hide the progress dialog and report
                // a home failure. Otherwise a company already nearby also ends the chain, and a
                // distant company starts its plan, whose result is handled in planRouteCom.
                if (!isCom || comPoi == null) {
                    mPage.getPage().hideProgressDialog();
                    if (!homeRouteResult) {
                        showFailToast();
                    }
                } else {
                    if (mNaviManager.getDistance(mNaviManager.getCarPoint(),
                            comPoi.displayPos) < 50) {
                        setComViewStatus(ComViewStatus.NearBy);
                        mPage.getPage().hideProgressDialog();
                        if (!homeRouteResult) {
                            showFailToast();
                        }
                    } else {
                        mNaviManager.startHomeRoutePlan(comPoi, false);
                    }
                }

                break;
            case planRouteCom:
                // Closes any dialog left open by the chain or by a company tap before the result
                // is examined.
                mPage.getPage().hideProgressDialog();// 关闭progress
                if (obj != null) {
                    comRouteCollection = (RouteCollection) obj;
                    // Same handling as the home branch: first route only, num > 0 guards
                    // routes[0], and an empty collection counts as failure.
                    if (comRouteCollection != null && comRouteCollection.num > 0) {
                        comRouteResult = true;
                        RouteBase comRouteBase = comRouteCollection.routes[0];
                        String kmen = Utils.formatKMen(comRouteBase.getLength());
                        String timeEN = Utils.formatTimeEN(comRouteBase
                                .getEstimatedTime());
                        formatKmenSpannable(kmen, mTvComDistance,
                                mTvComDistance2);
                        formatTimeSpannable(timeEN, mTvComTime,
                                mTvComTime2);
                        TmcSections comTmcsection = comRouteBase
                                .getTmcBar(mComTmcLayout.getWidth());
                        mComTmcView.update(comTmcsection, true);

                        if (comRouteBase.getLength() <= 1000 * 1000
                                && comRouteBase.getType() != 1) {
                            if (comRouteBase.getLength() <= 50) {
                                setComViewStatus(ComViewStatus.NearBy);
                            } else {
                                setComViewStatus(ComViewStatus.LessThanOneThousandKm);
                            }
                        } else {
                            setComViewStatus(ComViewStatus.MoreThanOneThousandKM);
                        }
                        
                        // Counterpart of isHomeNavi for a company tap that had no usable route.
                        if (isComNavi) {
                            isComNavi = false;
                            mPage.getPage().hideProgressDialog();
                            if (comRouteBase.getLength() <= 50) {
                                mPage.getPage().showToast("起终点距离太近啦！");
                            } else {
                                comNav();
                            }
                        }
                    } else {
                        comRouteResult = false;
                    }
                } else {
                    comRouteResult = false;
                }
                isComNavi = false;

                // One toast covers both plans, so a home failure remembered in homeRouteResult is
                // reported here after the company plan completes.
                if (!homeRouteResult || !comRouteResult) {
                    showFailToast();
                }

                break;

            // Any Boolean payload is enough; its value is not read.
            case cancleSet:

                if (obj != null && obj instanceof Boolean) {
                    mPage.getPage().setSetType(8);
                }
                break;
        }
    }

    /**
     * Shows the failure toast only while the search page is current, this view is visible and a
     * user tap has cleared isInit; the cast requires the hosting context to be MainActivity.
     */
    private void showFailToast() {
        BasePage page = ((MainActivity) getContext()).getCurrentPageObj().getPage();
        if (page instanceof SearchPage && getVisibility() == View.VISIBLE
                && !isInit) {
            mPage.getPage().showToast("请求路线失败，请重试！");
        }
    }

    private void searchNear() {
        mPage.getPage().showContentView(2);
    }

    private void goFavDir() {
        mPage.getPage().showContentView(5);
    }

    /**
     * Does nothing without a planned home route. Otherwise it opens page 20001, sets the route
     * start to the car position and the end to homePoi, hands the stored collection to the
     * navigation session, and tells observers navigation to home began.
     */
    private void homeNav() {
        if (homeRouteCollection != null) {
            ((MainActivity) getContext()).showPage(20001, null);
            PoiFavorite poiStart = new PoiFavorite(mNaviManager.getCarPoint());
            mNaviManager.setRoutePlanStartP(poiStart, homePoi);
            mNaviManager.onNaviSessionEvent(3, homeRouteCollection);
            mNaviManager.notifyObservers(MapStatus.naviToHome, null);
        }
    }

    /**
     * Company counterpart of homeNav, using comRouteCollection and comPoi.
     */
    private void comNav() {
        if (comRouteCollection != null) {
            ((MainActivity) getContext()).showPage(20001, null);
            PoiFavorite poiStart = new PoiFavorite(mNaviManager.getCarPoint());
            mNaviManager.setRoutePlanStartP(poiStart, comPoi);
            mNaviManager.onNaviSessionEvent(3, comRouteCollection);
            mNaviManager.notifyObservers(MapStatus.naviToCom, null);
        }
    }

    /**
     * Home and company taps re-read the saved address and open the editor when none is set; the
     * local homePoi and comPoi shadow the fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_go_home:
                final PoiFavorite homePoi = UserMsg.getHomeAddress();

                if (homePoi != null) {
                    checkHomeNav(homePoi);
                } else {
                    editHome();
                }
                break;
            case R.id.ll_home_route_edit:
                editHome();
                break;
            case R.id.ll_go_company:
                final PoiFavorite comPoi = UserMsg.getComAddress();
                if (comPoi != null) {
                    checkComNav(comPoi);
                } else {
                    editCom();
                }
                break;
            case R.id.ll_company_route_edit:
                editCom();
                break;
            case R.id.ll_fav_dir:
                goFavDir();
                break;
            case R.id.ll_search_neary:
                searchNear();
                break;
        }
    }

    /**
     * A NearBy card only shows the too-close toast. A successful cached route navigates at once;
     * otherwise a progress dialog opens and a new plan starts, and planRouteHome navigates when
     * isHomeNavi is still set.
     */
    private void checkHomeNav(PoiFavorite homePoi) {
        if (mHomeViewStatus == HomeViewStatus.NearBy) {
            mPage.getPage().showToast("起终点距离太近啦！");
        } else {
            if (homeRouteResult && homeRouteCollection != null) {
                homeNav();
            } else {
                // Clearing isInit lets showFailToast report failures of this and all later plans.
                isInit = false;
                isHomeNavi = true;
                mPage.getPage().showProgressDialog("正在算路...");
                mNaviManager.startHomeRoutePlan(homePoi, true);
            }
        }
    }

    /**
     * Company counterpart of checkHomeNav; its result arrives in planRouteCom, which reads
     * isComNavi.
     */
    private void checkComNav(PoiFavorite comPoi) {
        if (mComViewStatus == ComViewStatus.NearBy) {
            mPage.getPage().showToast("起终点距离太近啦！");
        } else {
            if (comRouteResult && comRouteCollection != null) {
                comNav();
            } else {
                isInit = false;
                isComNavi = true;
                mPage.getPage().showProgressDialog("正在算路...");
                mNaviManager.startHomeRoutePlan(comPoi, false);
            }
        }
    }

    /**
     * Opens page 20001 first, then asks observers to start editing the home address.
     */
    private void editHome() {
        ((MainActivity) getContext()).showPage(20001, null);
        mNaviManager.notifyObservers(MapStatus.setHome, null);
    }

    private void editCom() {
        ((MainActivity) getContext()).showPage(20001, null);
        mNaviManager.notifyObservers(MapStatus.setCom, null);
    }

    /**
     * Gives only the first home distance/time row a top margin, replacing its layout params with
     * WRAP_CONTENT in both dimensions.
     */
    private void setMargins(int top) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, top, 0, 0);
        mHomeDtLayout.setLayoutParams(params);
    }

    /**
     * Stores the status and redraws the home card at once; assign the status only through this
     * method so field and views stay in sync.
     */
    public void setHomeViewStatus(HomeViewStatus mStatus) {
        this.mHomeViewStatus = mStatus;
        showHomeViewByStatus();
    }

    public void setComViewStatus(ComViewStatus mComViewStatus) {
        this.mComViewStatus = mComViewStatus;
        showComViewByStatus();
    }

    /**
     * Exactly one content group is visible per status: route-set prompt for NoSet, first row plus
     * traffic bar for LessThanOneThousandKm, second row plus address for MoreThanOneThousandKM,
     * the nearby label for NearBy, the address alone for ShowAddress, and nothing for Default.
     */
    private void showHomeViewByStatus() {
        switch (mHomeViewStatus) {
            case NoSet:
                mHomeDtLayout.setVisibility(View.GONE);
                mHomeDtLayout2.setVisibility(View.GONE);
                mTvHomeAddress.setVisibility(View.GONE);
                mHomeTmcView.setVisibility(View.GONE);
                mTvHomeNearBy.setVisibility(View.GONE);
                mTvHomeRouteSet.setVisibility(View.VISIBLE);
                break;
            case LessThanOneThousandKm:
                mHomeDtLayout.setVisibility(View.VISIBLE);
                mHomeDtLayout2.setVisibility(View.GONE);
                mTvHomeAddress.setVisibility(View.GONE);
                mHomeTmcView.setVisibility(View.VISIBLE);
                mTvHomeNearBy.setVisibility(View.GONE);
                mTvHomeRouteSet.setVisibility(View.GONE);
                break;
            case MoreThanOneThousandKM:
                mHomeDtLayout.setVisibility(View.GONE);
                mHomeDtLayout2.setVisibility(View.VISIBLE);
                mTvHomeAddress.setVisibility(View.VISIBLE);
                mHomeTmcView.setVisibility(View.GONE);
                mTvHomeNearBy.setVisibility(View.GONE);
                mTvHomeRouteSet.setVisibility(View.GONE);
                break;
            case NearBy:
                mHomeDtLayout.setVisibility(View.GONE);
                mHomeDtLayout2.setVisibility(View.GONE);
                mTvHomeAddress.setVisibility(View.GONE);
                mHomeTmcView.setVisibility(View.GONE);
                mTvHomeNearBy.setVisibility(View.VISIBLE);
                mTvHomeRouteSet.setVisibility(View.GONE);
                break;
            case ShowAddress:
                mHomeDtLayout.setVisibility(View.GONE);
                mHomeDtLayout2.setVisibility(View.GONE);
                mTvHomeAddress.setVisibility(View.VISIBLE);
                mHomeTmcView.setVisibility(View.GONE);
                mTvHomeNearBy.setVisibility(View.GONE);
                mTvHomeRouteSet.setVisibility(View.GONE);
                break;
            case Default:
                mHomeDtLayout.setVisibility(View.GONE);
                mHomeDtLayout2.setVisibility(View.GONE);
                mTvHomeAddress.setVisibility(View.GONE);
                mHomeTmcView.setVisibility(View.GONE);
                mTvHomeNearBy.setVisibility(View.GONE);
                mTvHomeRouteSet.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Mirror of showHomeViewByStatus for the company card's widgets.
     */
    private void showComViewByStatus() {
        switch (mComViewStatus) {
            case NoSet:
                mComDtLayout.setVisibility(View.GONE);
                mComDtLayout2.setVisibility(View.GONE);
                mTvComAddress.setVisibility(View.GONE);
                mComTmcView.setVisibility(View.GONE);
                mTvComNearBy.setVisibility(View.GONE);
                mTvComRouteSet.setVisibility(View.VISIBLE);
                break;
            case LessThanOneThousandKm:
                mComDtLayout.setVisibility(View.VISIBLE);
                mComDtLayout2.setVisibility(View.GONE);
                mTvComAddress.setVisibility(View.GONE);
                mComTmcView.setVisibility(View.VISIBLE);
                mTvComNearBy.setVisibility(View.GONE);
                mTvComRouteSet.setVisibility(View.GONE);
                break;
            case MoreThanOneThousandKM:
                mComDtLayout.setVisibility(View.GONE);
                mComDtLayout2.setVisibility(View.VISIBLE);
                mTvComAddress.setVisibility(View.VISIBLE);
                mComTmcView.setVisibility(View.GONE);
                mTvComNearBy.setVisibility(View.GONE);
                mTvComRouteSet.setVisibility(View.GONE);
                break;
            case NearBy:
                mComDtLayout.setVisibility(View.GONE);
                mComDtLayout2.setVisibility(View.GONE);
                mTvComAddress.setVisibility(View.GONE);
                mComTmcView.setVisibility(View.GONE);
                mTvComNearBy.setVisibility(View.VISIBLE);
                mTvComRouteSet.setVisibility(View.GONE);
                break;
            case ShowAddress:
                mComDtLayout.setVisibility(View.GONE);
                mComDtLayout2.setVisibility(View.GONE);
                mTvComAddress.setVisibility(View.VISIBLE);
                mComTmcView.setVisibility(View.GONE);
                mTvComNearBy.setVisibility(View.GONE);
                mTvComRouteSet.setVisibility(View.GONE);
                break;
            case Default:
                mComDtLayout.setVisibility(View.GONE);
                mComDtLayout2.setVisibility(View.GONE);
                mTvComAddress.setVisibility(View.GONE);
                mComTmcView.setVisibility(View.GONE);
                mTvComNearBy.setVisibility(View.GONE);
                mTvComRouteSet.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Display states of the home card; the company enum has the same constants but is a separate
     * type, so the two cards' states cannot be mixed.
     */
    private enum HomeViewStatus {
        NoSet, MoreThanOneThousandKM, LessThanOneThousandKm, NearBy, ShowAddress, Default
    }

    private enum ComViewStatus {
        NoSet, MoreThanOneThousandKM, LessThanOneThousandKm, NearBy, ShowAddress, Default
    }

}
