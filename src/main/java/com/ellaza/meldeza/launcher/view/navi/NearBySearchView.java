/*
 * Shows up to three nearby places for a spoken or typed keyword as a floating panel over the map,
 * and keeps it current while the car moves. A keyword arrives through updata, is normalized by
 * getFilterKeyWord, and a message to the handler builds the search request around the car's
 * current point. The search calls back into onSearchResponseSuccess, which passes the place list
 * to onResult to fill the three slots. Later navigation updates redraw distances and may search
 * again. The flag isStopSearch is shared across these paths and makes late responses be dropped
 * once stopSearch has run.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.view.navi.bean.GasObj;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchControl;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.ISearchListener;
import com.ellaza.meldeza.launcher.view.navi.search.OnLineSearchFactory;
import com.ellaza.meldeza.launcher.view.navi.search.SearchParamBean;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * 周边搜索界面
 *
 */
public class NearBySearchView extends BaseView implements ISearchListener, View.OnClickListener {

    /**
     * Search engine picked in handleMessage for the current keyword; it is replaced on each new
     * search.
     */
    private ISearchControl iSearchControl;

    /**
     * Views of the three result slots and their price and saving rows; they are null until init
     * inflates the layout, so they are only touched after getChildCount() is nonzero.
     */
    private View layout01, layout02, layout03, priceLayout01, priceLayout02, priceLayout03, youhuiprice01, youhuiprice02, youhuiprice03;
    private TextView dis01, dis02, dis03, price01, price02, price03, downPrice01, downPrice02, downPrice03;
    private ImageView img01, img02, img03;

    /**
     * Keyword of the list last shown; naviDataChange reuses it when redrawing distances.
     */
    private String searchType;

    /**
     * List of the last non-empty search result, kept for redraws, getDataCount and
     * naviDataByIndex; it may hold more than three entries.
     */
    private List<PoiObj> pois;
    /**
     * Car point at the moment the last search was issued, used as the reference for the
     * 2000-distance re-search check.
     */
    private Point searchPoint;

    public NearBySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Set by stopSearch and cleared only when a new text keyword arrives in updata; while true,
     * onResult and onSearchResponseSuccess ignore results.
     */
    private boolean isStopSearch;

    /**
     * True after simulated navigation stops, so that the re-search it triggers does not notify
     * observers again.
     */
    private boolean isSimNaviEnd;

    /**
     * Created without an explicit Looper, so messages run on the thread that builds the view;
     * message 0 means "search now" and is removed whenever a search is cancelled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            searchPoint = getCatPoint();
            SearchParamBean s = new SearchParamBean();
            s.setContext(getContext());
            s.setiSearchListener(NearBySearchView.this);
            s.setKeyWord(NearBySearchView.this.mKeyword);
            String city = mNaviManager.getRegionByPoint(searchPoint);
            s.setCity(city);
            s.setLongitude(searchPoint.x);
            s.setLatitude(searchPoint.y);
            // At most three places (page 1) within a range of 30000, matching the three slots.
            s.setPageSize(3);
            s.setPageNum(1);
            s.setRang(30000);
            ISearchFactory iSearchFactory = new OnLineSearchFactory();
            // Gas and parking keywords use dedicated searches whose results come back as GasObj;
            // every other keyword uses the generic nearby search.
            if (s.getKeyWord().equals("加油站")) {

                iSearchControl = iSearchFactory.createGasSearch();
            } else if (s.getKeyWord().equals("停车场")) {

                iSearchControl = iSearchFactory.createParkSearch();
            } else {
                iSearchControl = iSearchFactory.createNearbyKeywordSearch();
            }

            iSearchControl.doSearch(s);
        };
    };

    private String mKeyword;

    @Override
    public void updata(MapStatus status, Object obj) {
        // Observer entry point: reacts to map status changes sent by the navigation manager.
        switch (status) {
            case outCallNearBySearch:
                // A null payload closes the panel: hide, drop the inflated views and cancel any
                // pending search.
                if (obj == null) {
                    setVisibility(View.GONE);
                    this.removeAllViews();
                    stopSearch();
                    handler.removeMessages(0);
                    return;
                }
                // A Boolean payload is the notification onResult itself sends after showing
                // results, so it is ignored here; only a String keyword starts a search.
                if (!(obj instanceof Boolean)) {

                    setVisibility(View.GONE);
                    // Removing children forces onResult to inflate a fresh layout on the next
                    // result.
                    this.removeAllViews();
                    stopSearch();
                    handler.removeMessages(0);
                    isStopSearch = false;
                    // Only exact synonyms are recognized, e.g. "停车位" becomes "停车场"; any other word
                    // yields an empty keyword and the toast below instead of a search.
                    mKeyword = getFilterKeyWord((String) obj);
                    if (!Utils.isNull(mKeyword)) {
                        mNaviManager.getmapPage().showMapProgress("正在搜索中...");
                        // Net effect is to always clear the flag, so a new keyword search notifies
                        // observers again.
                        if (isSimNaviEnd) {
                            isSimNaviEnd = false;
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(getContext(), "主人，没有找到周边的" + ((String) obj), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case naviDataChange:
                // Only refreshes while the panel is shown; a hidden panel ignores car movement.
                if (this.getVisibility() == View.VISIBLE) {
                    NaviSessionData data = (NaviSessionData) obj;
                    if (pois != null && pois.size() > 0) {
                        // Recomputes distances from the new car position using the cached list;
                        // passing true skips the observer notification and the popup dismissal.
                        onResult(pois, searchType, data.carPos, true);//显示界面
                    }
                    if (NaviManager.getNaviManager().getDistance(data.carPos, searchPoint) > 2000)// 现在位置和搜索的地点大于2000时重新设置地点,否则不搜索继续用旧的地点
                        handler.sendEmptyMessage(0);
                }
                break;
            case stopSimNavi:
                // When simulated navigation stops, the car point changes source, so the popup is
                // closed and a fresh search is run from the real car point.
                if (this.getVisibility() == View.VISIBLE) {
                    dismissPopwindow();
                    isSimNaviEnd = true;
                    handler.sendEmptyMessage(0);
                }
                break;
            case startNavi:
            case startSimNavi:
                isSimNaviEnd = false;
                break;

            default:
                break;
        }
    }

    /**
     * Cancels a pending search message and makes any in-flight response be discarded; a new
     * keyword through updata is needed to search again.
     */
    public void stopSearch() {
        isStopSearch = true;
        handler.removeMessages(0);
    }

    /**
     * 显示周边搜索结果(最多三条)
     */
    public void onResult(List<PoiObj> pois, String searchType, Point carPoint,boolean isFromNaviChang) {
        // Results arriving after stopSearch are dropped.
        if (isStopSearch)
            return;
        this.searchType=searchType;
        // An empty result only warns and stops when the panel is hidden; if older results are on
        // screen they stay there unchanged.
        if (pois == null || pois.isEmpty()) {
            if (getVisibility() == View.GONE) {
                Toast.makeText(getContext(), "主人，没有找到周边的" + searchType, Toast.LENGTH_SHORT).show();
                stopSearch();
            }
            return;
        }

        this.pois = pois;

        // Tells other observers the panel is up, but only for a fresh search result, not for
        // distance refreshes or the search run after simulated navigation ends.
        if(!isFromNaviChang && !isSimNaviEnd)
            mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, true);

        this.setVisibility(View.VISIBLE);
        // Inflates the layout once; later calls reuse the same views.
        if (getChildCount() == 0)
            init();

        // All slots are hidden first because the views are reused and a shorter list must not
        // leave stale slots visible.
        layout01.setVisibility(View.GONE);
        layout02.setVisibility(View.GONE);
        layout03.setVisibility(View.GONE);

        // A new result set invalidates the popup tied to an old slot, while a distance refresh
        // keeps it open.
        if(!isFromNaviChang)
            dismissPopwindow();

        // Only the first three places are drawn; each gets its list index so the popup can match
        // it.
        for (int i = 0; i < pois.size() && i < 3; i++) {
            PoiObj p = pois.get(i);
            p.setIndex(i);
            // Keeps the distance in an open popup in step with the slot being redrawn.
            if (NearGasView.getNearGasView(getContext()).isShowing()) {
                NearGasView.getNearGasView(getContext()).updataDis(i, p);
            }

            // icon is drawn on the slot button, icon2 is stored on the place via setType; banks
            // and gas stations pick a variant from the place name or type name, and every other
            // listed keyword has a single pair.
            int icon=-1,icon2=-1;
            if (searchType.equals("餐饮美食") || searchType.equals("美食美食"))
            {icon = R.drawable.navi_ic_eat_01;icon2 = R.drawable.navi_ic_eat_02;}
            else if (searchType.equals("宾馆住宿"))
            {icon = R.drawable.navi_ic_hotel_01; icon2=R.drawable.navi_ic_hotel_02;}
            else if (searchType.equals("医疗卫生"))
            {icon = R.drawable.navi_ic_hospital_01; icon2 = R.drawable.navi_ic_hospital_02;}
            else if (searchType.equals("4S店") || searchType.equals("4s店"))
            {icon = R.drawable.navi_ic_4s_01; icon2 = R.drawable.navi_ic_4s_02;}
            else if (searchType.equals("银行")) {
                // Bank checks run in order and the first substring match wins; a name matching
                // none gets the generic bank icon.
                if (p.getName().contains("农业银行")) {icon = R.drawable.navi_ic_bank_1_01;icon2 = R.drawable.navi_ic_bank_1_02;}
                else if (p.getName().contains("中国银行")) {icon = R.drawable.navi_ic_bank_2_01;icon2 = R.drawable.navi_ic_bank_2_02;}
                else if (p.getName().contains("交通银行")) {icon = R.drawable.navi_ic_bank_3_01;icon2 = R.drawable.navi_ic_bank_3_02;}
                else if (p.getName().contains("招商银行")) {icon = R.drawable.navi_ic_bank_4_01;icon2 = R.drawable.navi_ic_bank_4_02;}
                else if (p.getName().contains("中信")) {icon = R.drawable.navi_ic_bank_5_01;icon2 = R.drawable.navi_ic_bank_5_02;}
                else if (p.getName().contains("民生银行")) {icon = R.drawable.navi_ic_bank_6_01;icon2 = R.drawable.navi_ic_bank_6_02;}
                else if (p.getName().contains("光大银行")) {icon = R.drawable.navi_ic_bank_7_01;icon2 = R.drawable.navi_ic_bank_7_02;}
                else if (p.getName().contains("华夏银行")) {icon = R.drawable.navi_ic_bank_8_01;icon2 = R.drawable.navi_ic_bank_8_02;}
                else if (p.getName().contains("北京银行")) {icon = R.drawable.navi_ic_bank_9_01;icon2 = R.drawable.navi_ic_bank_9_02;}
                else if (p.getName().contains("工商银行")) {icon = R.drawable.navi_ic_bank_10_01;icon2 = R.drawable.navi_ic_bank_10_02;}
                else if (p.getName().contains("建设银行")) {icon = R.drawable.navi_ic_bank_11_01;icon2 = R.drawable.navi_ic_bank_11_02;}
                else  {icon = R.drawable.navi_ic_bank_01;icon2 = R.drawable.navi_ic_bank_02;}
            } else if (searchType.equals("卫生间"))
            {icon = R.drawable.navi_ic_toilet_01;icon2 = R.drawable.navi_ic_toilet_02;}
            else if (searchType.equals("加油站")) {
                // Gas station brand is matched exactly on the type name, with a generic gas icon
                // as fallback.
                if (p.getTypeName().equals("中国石油")) {icon = R.drawable.navi_ic_sy_01;icon2 = R.drawable.navi_ic_sy_02;}
                else if (p.getTypeName().equals("中国石化")) {icon = R.drawable.navi_ic_sh_01;icon2 = R.drawable.navi_ic_sh_02;}
                else if (p.getTypeName().equals("微车")) {icon = R.drawable.navi_ic_weiche_01;icon2 = R.drawable.navi_ic_weiche_02;}
                else {icon = R.drawable.navi_ic_jyz_01;icon2 = R.drawable.navi_ic_jyz_02;}
            } else if (searchType.equals("停车场"))
            {icon = R.drawable.navi_ic_parkinglot_01;icon2 = R.drawable.navi_ic_parkinglot_02;}



            p.setType(icon2);

            // Distance is measured from carPoint passed in, which is the car point at response or
            // update time, not searchPoint.
            int dis = NaviManager.getNaviManager().getDistance(p.getShowPoint(), carPoint);
            String disStr = Utils.formatDis(dis);
            p.setDis(dis);

            // Slot order depends on the count: 1 place fills only the middle slot; 2 places fill
            // the left and right slots; 3 places fill left, middle and right.
            if (i == 0 && pois.size() > 1) {
                layout01.setVisibility(View.VISIBLE);
                dis01.setText(disStr);
                youhuiprice01.setVisibility(View.GONE);
                // A general price wins; otherwise the 92 fuel price is shown; with neither the
                // price row is hidden.
                if (p.getPrice() != null && !p.getPrice().equals("")) {
                    price01.setText(p.getPrice());
                    priceLayout01.setVisibility(View.VISIBLE);
                } else if (p.getOil92Price() != null && !p.getOil92Price().equals("")) {
                    priceLayout01.setVisibility(View.VISIBLE);
                    // For this source, when it has a cp92 price, the shown price is the cp92 price, and the saving is oil92
                    // minus cp92. Example: 7.50 − 7.20 shows "0.30". A zero or negative difference
                    // hides the saving row.
                    if (p.getSource() != null && p.getSource().equals("weiche") && p.getCp92Price() != null && !p.getCp92Price().equals("")) {
                        // Parsing assumes numeric strings; a non-numeric price throws
                        // NumberFormatException out of onResult.
                        double SPrice = Double.parseDouble(p.getOil92Price());
                        double wPrice = Double.parseDouble(p.getCp92Price());
                        double Dvalue = SPrice - wPrice;
                        if (Dvalue > 0) {
                            youhuiprice01.setVisibility(View.VISIBLE);
                            downPrice01.setText(String.format("%.2f", Dvalue));
                        }
                        price01.setText(p.getCp92Price());
                    } else
                        price01.setText(p.getOil92Price());
                } else {
                    priceLayout01.setVisibility(View.GONE);
                }
                img01.setImageResource(icon);
                // Records which on-screen slot holds this place (0 left, 1 middle, 2 right), which
                // can differ from its list index when there are two places.
                p.setStarIcon(0);
                img01.setTag(p);
                img01.setOnClickListener(this);
            }

            // Middle slot: the second of three places, or the only place when the list has one
            // entry.
            if ((i == 1 && pois.size() == 3) || (i == 0 && pois.size() == 1)) {
                layout02.setVisibility(View.VISIBLE);
                dis02.setText(disStr);
                youhuiprice02.setVisibility(View.GONE);
                if (p.getPrice() != null && !p.getPrice().equals("")) {
                    price02.setText(p.getPrice());
                    priceLayout02.setVisibility(View.VISIBLE);
                } else if (p.getOil92Price() != null && !p.getOil92Price().equals("")) {
                    priceLayout02.setVisibility(View.VISIBLE);
                    if (p.getSource() != null && p.getSource().equals("weiche") && p.getCp92Price() != null && !p.getCp92Price().equals("")) {
                        double SPrice = Double.parseDouble(p.getOil92Price());
                        double wPrice = Double.parseDouble(p.getCp92Price());
                        double Dvalue = SPrice - wPrice;
                        if (Dvalue > 0) {
                            youhuiprice02.setVisibility(View.VISIBLE);
                            downPrice02.setText(String.format("%.2f", Dvalue));
                        }
                        price02.setText(p.getCp92Price());
                    } else
                        price02.setText(p.getOil92Price());
                } else {
                    priceLayout02.setVisibility(View.GONE);
                }
                p.setStarIcon(1);
                img02.setTag(p);
                img02.setOnClickListener(this);
                img02.setImageResource(icon);
            }

            // Right slot: the third of three places, or the second when the list has two entries.
            if (i == 2 || (i == 1 && pois.size() == 2)) {
                layout03.setVisibility(View.VISIBLE);
                dis03.setText(disStr);
                youhuiprice03.setVisibility(View.GONE);
                if (p.getPrice() != null && !p.getPrice().equals("")) {
                    price03.setText(p.getPrice());
                    priceLayout03.setVisibility(View.VISIBLE);
                } else if (p.getOil92Price() != null && !p.getOil92Price().equals("")) {
                    priceLayout03.setVisibility(View.VISIBLE);
                    if (p.getSource() != null && p.getSource().equals("weiche") && p.getCp92Price() != null && !p.getCp92Price().equals("")) {
                        double SPrice = Double.parseDouble(p.getOil92Price());
                        double wPrice = Double.parseDouble(p.getCp92Price());
                        double Dvalue = SPrice - wPrice;
                        if (Dvalue > 0) {
                            youhuiprice03.setVisibility(View.VISIBLE);
                            downPrice03.setText(String.format("%.2f", Dvalue));
                        }
                        price03.setText(p.getCp92Price());
                    } else
                        price03.setText(p.getOil92Price());
                } else {
                    priceLayout03.setVisibility(View.GONE);
                }

                img03.setImageResource(icon);
                p.setStarIcon(2);
                img03.setTag(p);
                img03.setOnClickListener(this);
            }
        }
    }

    private void init() {
        // Inflated without a parent and added with full size, so the panel fills this view.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.navi_layout_near_gas, null);
        layout01 = v.findViewById(R.id.rl1);
        layout02 = v.findViewById(R.id.rl2);
        layout03 = v.findViewById(R.id.rl3);
        dis01 = (TextView) v.findViewById(R.id.dis1);
        dis02 = (TextView) v.findViewById(R.id.dis2);
        dis03 = (TextView) v.findViewById(R.id.dis3);

        priceLayout01 = v.findViewById(R.id.priceLayout1);
        priceLayout02 = v.findViewById(R.id.priceLayout2);
        priceLayout03 = v.findViewById(R.id.priceLayout3);

        price01 = (TextView) v.findViewById(R.id.price1);
        price02 = (TextView) v.findViewById(R.id.price2);
        price03 = (TextView) v.findViewById(R.id.price3);

        youhuiprice01 = v.findViewById(R.id.youhuipriceLayout1);
        youhuiprice02 = v.findViewById(R.id.youhuipriceLayout2);
        youhuiprice03 = v.findViewById(R.id.youhuipriceLayout3);

        downPrice01 = (TextView) v.findViewById(R.id.youhuiprice1);
        downPrice02 = (TextView) v.findViewById(R.id.youhuiprice2);
        downPrice03 = (TextView) v.findViewById(R.id.youhuiprice3);

        img01 = (ImageView) v.findViewById(R.id.btn1);
        img02 = (ImageView) v.findViewById(R.id.btn2);
        img03 = (ImageView) v.findViewById(R.id.btn3);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * During simulated navigation the simulated car point is preferred, falling back to the real
     * car point when it is null.
     */
    private Point getCatPoint() {
        if (mNaviManager.isSimNavi()) {
            // 模拟导航
            return mNaviManager.getCarSimPoint() == null ? mNaviManager.getCarPoint() : mNaviManager.getCarSimPoint();

        }
        return mNaviManager.getCarPoint();
    }

    @Override
    public void onSearchResponseSuccess(Object isSuccess, SearchParamBean searchParamBean, int errcode) {
        // The progress shown in updata is hidden on every response, even one that is later
        // discarded.
        mNaviManager.getmapPage().hideMapProgress();
        // A null result on a hidden panel means nothing was found; on a visible panel the old
        // results are kept silently.
        if (isSuccess == null && getVisibility() == View.GONE) {
            Toast.makeText(getContext(), "主人，没有找到周边的" + searchParamBean.getKeyWord(), Toast.LENGTH_SHORT).show();
            stopSearch();
        }

        if (isStopSearch)
            return;
        if (isSuccess == null)
            return;

        // The result type depends on the keyword, matching the search picked in handleMessage:
        // GasObj for gas and parking, SearchResult otherwise.
        if (searchParamBean.getKeyWord().equals("加油站")) {
            GasObj gasObj = (GasObj) isSuccess;
            List<PoiObj> poiObjs = gasObj.getPois(searchParamBean.getKeyWord());
            onResult(poiObjs, searchParamBean.getKeyWord(), getCatPoint(),false);
        }else if (searchParamBean.getKeyWord().equals("停车场")) {
            GasObj gasObj = (GasObj) isSuccess;
            List<PoiObj> poiObjs = gasObj.getPois(searchParamBean.getKeyWord());
            onResult(poiObjs, searchParamBean.getKeyWord(), getCatPoint(),false);
        } else {
            SearchResult r = (SearchResult) isSuccess;
            onResult(r.getPois(), searchParamBean.getKeyWord(), getCatPoint(),false);
        }

    }

    /**
     * Index here is the slot (0 left, 1 middle, 2 right), not a list position; it simulates a tap
     * on that slot's button, and other values do nothing.
     */
    public void selectDataByIndex(int index) {
        if (index == 0) {
            NearBySearchView.this.onClick(img01);
        } else if (index == 1) {
            NearBySearchView.this.onClick(img02);
        } else if (index == 2) {
            NearBySearchView.this.onClick(img03);
        }
    }

    /**
     * Index is a list position in pois; it starts route planning to that place's favorite entry,
     * and an index out of range throws.
     */
    public void naviDataByIndex(int index) {
        PoiObj poi = pois.get(index);
        mNaviManager.starRoutPlan(poi.getPoiFavorite());
    }


    /**
     * Counts the whole cached list, which may exceed the three slots shown.
     */
    public int getDataCount() {
        return pois != null ? pois.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // The tag is the PoiObj stored by onResult, so only buttons of filled slots carry a place.
        PoiObj poi = (PoiObj) v.getTag();
        NearGasView.getNearGasView(getContext()).updateView(v, poi, NearBySearchView.this);
    }

    /**
     * Closes the shared detail popup only if it is currently shown.
     */
    public void dismissPopwindow() {
        if (NearGasView.getNearGasView(getContext()).isShowing()) {
            NearGasView.getNearGasView(getContext()).dismiss();
        }
    }

    /**
     * Maps spoken synonyms to the canonical keywords used by handleMessage and the icon rules,
     * using exact, case-sensitive matches, so "WC" is not recognized while "wc" is.
     */
    public String getFilterKeyWord(String keyword) {
        String str = "";
        if (keyword.equals("加油站") || keyword.equals("加油加气站") || keyword.equals("加油加汽站")) {
            str = "加油站";
        } else if (keyword.equals("停车场") || keyword.equals("停车厂") || keyword.equals("停车位")) {
            str = "停车场";
        } else if (keyword.equals("卫生间") || keyword.equals("洗手间") || keyword.equals("公厕") || keyword.equals("公共厕所") || keyword.equals("toilet") || keyword.equals("wc") || keyword.equals("厕所")) {
            str = "卫生间";
        } else if (keyword.equals("医疗卫生") || keyword.equals("医院") || keyword.equals("诊所") || keyword.equals("卫生院") || keyword.equals("卫生所") || keyword.equals("急救中心")) {
            str = "医疗卫生";
        } else if (keyword.equals("餐饮") || keyword.equals("美食") || keyword.equals("餐饮美食")) {
            str = "餐饮美食";
        } else if (keyword.equals("4s店") || keyword.equals("四s店") || keyword.equals("4S店") || keyword.equals("四S店")) {
            // All 4S variants map to the lowercase form, which the icon check in onResult accepts
            // along with the uppercase one.
            str = "4s店";
        } else if (keyword.equals("银行")) {
            str = "银行";
        } else if (keyword.equals("宾馆住宿") || keyword.equals("宾馆") || keyword.equals("住宿")) {
            str = "宾馆住宿";
        }


        // An unrecognized keyword returns the initial empty string, which updata treats as no
        // search.
        return str;
    }
}
