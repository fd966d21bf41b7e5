/*
 * Maps an integer page id to a newly inflated layout and its BasePage subclass, and wraps both in
 * a PageObject for the activity. Every page except the map is rebuilt on each call. The map page
 * is inflated once and attached to the activity's main_container, and later calls return that same
 * view and page. An id not listed in the switch throws IllegalArgumentException. The context
 * passed in must be a MainActivity, because the map branch casts it back to find the container.
 */
package com.ellaza.meldeza.launcher.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.ActionPage;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.LoginPage;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.meldeza.launcher.view.ManNaviPage;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.MessagePage;
import com.ellaza.meldeza.launcher.view.MorePage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.PhonePage;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.UserPage;
import com.ellaza.meldeza.launcher.view.disclaimer.DisclaimerClausePage;
import com.ellaza.meldeza.launcher.view.morepage.AroundPage;
import com.ellaza.meldeza.launcher.view.morepage.MobileappDelPage;
import com.ellaza.meldeza.launcher.view.morepage.MobileappPage;
import com.ellaza.meldeza.launcher.view.qplaypage.LocalMusicPage;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayPage;
import com.ellaza.meldeza.launcher.view.sospage.EditCarMessagePage;
import com.ellaza.meldeza.launcher.view.sospage.RoadRescuePage;
import com.ellaza.meldeza.launcher.view.sospage.SosMainPage;
import com.ellaza.meldeza.launcher.view.sospage.TiaoKuanPage;
import com.ellaza.meldeza.launcher.view.sospage.YuanMengHeath;
import com.ellaza.meldeza.launcher.view.violation.ViolationCarBrandPage;
import com.ellaza.meldeza.launcher.view.violation.ViolationCarInfoPage;
import com.ellaza.meldeza.launcher.view.violation.ViolationCarPage;
import com.ellaza.meldeza.launcher.view.violation.ViolationQueryPage;
import com.meldeza.welink.launcher.R;

/**
 * Holds the inflater and the ActivityInterface shared by all pages, plus the cached map page and
 * its view.
 */
public class PageManager {
	private Context mContext;
	private LayoutInflater mInflater;
	private ActivityInterface mActivityInterface;
	/**
	 * Set the first time id 20001 is created and never cleared here, so every later map request
	 * shares it.
	 */
	private MapPage mapPage;
	/**
	 * Root view of the cached map page, returned together with mapPage.
	 */
	private View mapView;
	/**
	 * Typed as MainActivity because case 20001 casts mContext back to look up main_container.
	 */
	public PageManager(MainActivity context, ActivityInterface activityInterface) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mActivityInterface = activityInterface;
	}

	public PageObject createPage(int pageId) {
		View mPageView = null;
		BasePage mPage = null;
		// Ids are not contiguous: 1–5, 100–102, 10002–10018 with gaps, 20001, 20005 and
		// 30001–30004. A number in a gap, such as 10011, falls to default and throws.
		switch (pageId) {
		case 1:
			// Inflating with a null parent returns an unattached root whose XML layout params are
			// not applied, so placing the view is left to the caller.
			mPageView =  mInflater.inflate(R.layout.layout_main, null);
			mPage = new MainPage(mContext, mPageView, mActivityInterface);
			break;
		case 2:
			mPageView =  mInflater.inflate(R.layout.layout_user, null);
			mPage = new UserPage(mContext, mPageView, mActivityInterface);
			break;
		case 3:
			mPageView =  mInflater.inflate(R.layout.layout_phone_page, null);
			mPage = new PhonePage(mContext, mPageView, mActivityInterface);
			break;
		case 4:
			mPageView = mInflater.inflate(R.layout.layout_message_v3, null);
			mPage = new MessagePage(mContext, mPageView, mActivityInterface);
			break;
		case 5:
			mPageView = mInflater.inflate(R.layout.layout_more, null);
			mPage = new MorePage(mContext, mPageView, mActivityInterface);
			break;
		case 100:
			mPageView = mInflater.inflate(R.layout.navi_searchpage_layout, null);
			mPage = new SearchPage(mContext, mPageView, mActivityInterface);
			break;
		case 101:
			mPageView = mInflater.inflate(R.layout.navi_dataupdatepage_layout, null);
			mPage = new DataUpdatePage(mContext, mPageView, mActivityInterface);
			break;
		case 102:
			mPageView = mInflater.inflate(R.layout.navi_mytrippage_layout, null);
			mPage = new MyTripPage(mContext, mPageView, mActivityInterface);
			break;
		case 20001:
			// 地图页只创建一次，之后复用
			if (mapPage == null){
				FrameLayout frameLayout = (FrameLayout) ((MainActivity)mContext).findViewById(R.id.main_container);
				mPageView = LayoutInflater.from(mContext).inflate(R.layout.navi_mappage_layout, null);
				// Unlike the other pages, the map view is attached here, with -1 (MATCH_PARENT) as
				// both width and height, so it stays in main_container across calls.
				frameLayout.addView(mPageView, -1, -1);
				mPage = mapPage =  new MapPage(mContext, mPageView, mActivityInterface);
				mapView = mPageView;
			}else {
				// Reuse hands out the same page and view objects, so several PageObjects for 20001
				// can share them.
				mPage = mapPage;
				mPageView = mapView;
			}
			break;
		case 10002:
			mPageView = mInflater.inflate(R.layout.layout_periphery, null);
			mPage = new AroundPage(mContext, mPageView, mActivityInterface);
			break;
		case 20005:
			mPageView = mInflater.inflate(R.layout.navi_man_navi, null);
			mPage = new ManNaviPage(mContext, mPageView, mActivityInterface);
			break;
		case 30001:
			mPageView = mInflater.inflate(R.layout.layout_violation_car_info, null);
			mPage = new ViolationCarInfoPage(mContext, mPageView, mActivityInterface);
			break;
		case 30002:
			mPageView = mInflater.inflate(R.layout.layout_violation_car, null);
			mPage = new ViolationCarPage(mContext, mPageView, mActivityInterface);
			break;
		case 30003:
			mPageView = mInflater.inflate(R.layout.layout_violation_query, null);
			mPage = new ViolationQueryPage(mContext, mPageView, mActivityInterface);
			break;
		case 30004:
			mPageView = mInflater.inflate(R.layout.layout_violation_car_brand, null);
			mPage = new ViolationCarBrandPage(mContext, mPageView, mActivityInterface);
			break;
		case 10005:
			mPageView = mInflater.inflate(R.layout.layout_mobileapp, null);
			mPage = new MobileappPage(mContext, mPageView, mActivityInterface);
			break;
		case 10006:
			mPageView = mInflater.inflate(R.layout.layout_mobiledelapp, null);
			mPage = new MobileappDelPage(mContext, mPageView, mActivityInterface);
			break;
		case 10017:
			mPageView = mInflater.inflate(R.layout.layout_local_music, null);
			mPage = new LocalMusicPage(mContext, mPageView, mActivityInterface);
			break;
		case 10016:
			mPageView = mInflater.inflate(R.layout.layout_mian_qplay, null);
			mPage = new QPlayPage(mContext, mPageView, mActivityInterface);
			break;			
		case 10007:
			mPageView = mInflater.inflate(R.layout.layout_sosapp, null);
			mPage = new SosMainPage(mContext, mPageView, mActivityInterface);
			break;
		case 10008:
			mPageView = mInflater.inflate(R.layout.layout_roadresce, null);
			mPage = new RoadRescuePage(mContext, mPageView, mActivityInterface);
			break;
		case 10009:
			mPageView = mInflater.inflate(R.layout.layout_yuanmenghealth, null);
			mPage = new YuanMengHeath(mContext, mPageView, mActivityInterface);
			break;
		case 10010:
			mPageView = mInflater.inflate(R.layout.layout_editcarmessage, null);
			mPage = new EditCarMessagePage(mContext, mPageView, mActivityInterface);
			break;
		case 10012:
			mPageView = mInflater.inflate(R.layout.layout_sos_tioakuan, null);
			mPage = new TiaoKuanPage(mContext, mPageView, mActivityInterface);
			break;
		case 10013:
			mPageView = mInflater.inflate(R.layout.layout_login_view, null);
			mPage = new LoginPage(mContext, mPageView, mActivityInterface);
			break;
		case 10014:
			mPageView = mInflater.inflate(R.layout.layout_setting, null);
			mPage = new SettingPage(mContext, mPageView, mActivityInterface);
			break;
		case 10015:    // 创建ActionPage
			mPageView = mInflater.inflate(R.layout.layout_action, null);
			mPage = new ActionPage(mContext, mPageView, mActivityInterface);
			break;
		case 10018:
			mPageView = mInflater.inflate(R.layout.layout_disclaimer_clause, null);
			mPage = new DisclaimerClausePage(mContext, mPageView, mActivityInterface);
			break;
		default:
			break;
		}
		// Both values stay null only through default, so an unknown id raises an exception instead
		// of returning null.
		if (mPage == null || mPageView == null)
			throw new IllegalArgumentException("the Page is null or the View is null.");
		// A new PageObject is built on every call, even when the map page and view are reused.
		return new PageObject(pageId, mPageView, mPage);
	}
}
