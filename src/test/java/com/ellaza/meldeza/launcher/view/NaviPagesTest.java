/*
 * Drives the navigation pages under Robolectric. Each test opens the map with NaviJobsTest's
 * openMap, then steers it through view clicks, OutCallNaviManager calls and page methods. Page
 * changes finish asynchronously, so the tests poll with AppHost.waitFor or await until the
 * expected page position is current and isShowingPage is false, and they call AppHost.pump to run
 * pending work. History and favourites are seeded through static UserMsg methods before any page
 * reads them. Tests that need online answers start StandInServers and stop it in a finally block,
 * so a failed assertion leaves no server running.
 */
package com.ellaza.meldeza.launcher.view;

import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.DEST;
import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.await;
import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.openMap;
import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.poi;
import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.start;
import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.robolectric.shadows.ShadowNetworkInfo;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager.DataState;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import android.graphics.Point;
import stubs.servers.StandInServers;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.welink.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The navigation pages' jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NaviPagesTest {

	/**
	 * Casts whatever view the id finds, so an id that names a non-list view fails with a
	 * ClassCastException rather than an assertion message.
	 */
	static ListView list(MainActivity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Suggestions while typing, city select, keyword search, word history, a result on the map. */
	@Test
	public void searchFindsAPlaceAndShowsItOnTheMap() {
		MainActivity activity = openMap();
		activity.findViewById(R.id.inputTV).performClick();
		// Both parts of the condition matter: the position alone can be set while the page switch
		// is still animating, and the cast of the current page below needs the switch to have
		// finished.
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 100 && !activity.isShowingPage(), 3000));
		SearchPage page = (SearchPage) activity.getCurrentPageObj().getPage();
		((EditText) activity.findViewById(R.id.search_edit)).setText("故宫");
		// Typing alone brings up the suggestion list, and the search data yields exactly one
		// suggestion for this keyword.
		assertTrue(AppHost.waitFor(() -> list(activity, R.id.listview_search_suggest).getCount() == 1, 3000));
		page.startSearchByKeyword(true);
		ListView results = list(activity, R.id.listview_search_result);
		assertTrue(AppHost.waitFor(() -> results.isShown() && results.getCount() == 1, 3000));
		// The keyword search has stored its word in the word history, serialised as a JSON array
		// of objects with a "word" field.
		assertEquals("[{\"word\":\"故宫\"}]", UserMsg.getSuggestWords());
		activity.findViewById(R.id.ll_city_select).performClick();
		((EditText) activity.findViewById(R.id.city_search_edit)).setText("上海");
		AppHost.pump();
		ListView cities = list(activity, R.id.listview_suggest_city);
		// The first suggested city is the one the typed name matches, and its label reads with the
		// full city suffix.
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		assertEquals("上海市", text(activity, R.id.tv_select_city));
		// The result row was listed before the city change and still opens its place on the map at
		// position 20001.
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001
				&& "故宫博物院".equals(text(activity, R.id.poiName)), 3000));
	}

	/** In a province's city list, a tap on the province's own header picks the province. */
	@Test
	public void citySelectPicksAProvinceFromItsHeader() {
		MainActivity activity = openMap();
		activity.findViewById(R.id.inputTV).performClick();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 100 && !activity.isShowingPage(), 3000));
		activity.findViewById(R.id.ll_city_select).performClick();
		AppHost.pump();
		ListView provinces = list(activity, R.id.listview_pro_view);
		// the second row of provinces starts with the first after the four municipalities
		provinces.getAdapter().getView(1, null, provinces).findViewById(R.id.tv_name01).performClick();
		assertEquals("河北省", text(activity, R.id.tv_current_area));
		// Tapping the current-area label selects it, so the province itself becomes the selected
		// city.
		activity.findViewById(R.id.tv_current_area).performClick();
		assertEquals("河北省", text(activity, R.id.tv_select_city));
	}

	/**
	 * The search history after refreshes: the words left show again although the page shown
	 * before is gone, and a destination reloaded by tab switches reaches the map once.
	 */
	@Test
	public void searchHistoryStaysRightAfterRefreshes() {
		MainActivity activity = openMap();
		// Four words, each added by the same call the search uses, so the history list shows them
		// before any search runs.
		for (String word : new String[] { "天安门", "王府井", "西单", "前门" }) {
			UserMsg.addSuggestWord(word);
		}
		// One destination only, which the later next_poi check depends on.
		UserMsg.addHisDest(poi(DEST, "天安门"));
		activity.findViewById(R.id.inputTV).performClick();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 100 && !activity.isShowingPage(), 3000));
		SearchPage page = (SearchPage) activity.getCurrentPageObj().getPage();
		// the voice opens the destination history; the user turns to the word history
		OutCallNaviManager.showDestHistory(activity);
		activity.findViewById(R.id.btn_history_search_tab).performClick();
		// Captured before the search, so the asserts after onBack check that the same history view
		// is shown again.
		View history = page.getSearchView().getHistorySearchView();
		ListView words = list(activity, R.id.listview_search_his_suggest);
		// four words and the clear entry fill two pages; the user clears them on the second
		history.findViewById(R.id.iv_next_page).performClick();
		// Row 0 of the second page is the clear entry, because the four words fill the first page.
		words.getAdapter().getView(0, null, words).findViewById(R.id.tv_clear_msg).performClick();
		page.setSearchParam("故宫", 1, false);
		// This search adds its word to the emptied history, so the list later holds exactly that
		// word and the clear entry.
		page.startSearchByKeyword(true);
		assertTrue(AppHost.waitFor(() -> list(activity, R.id.listview_search_result).isShown(), 3000));
		page.onBack();
		// back from the results: the word searched since and the clear entry, on one page
		assertTrue(words.isShown());
		// Worked count: one word plus the clear entry gives 2; if the cleared words had come back,
		// the count would be 5.
		assertEquals(2, words.getAdapter().getCount());
		activity.findViewById(R.id.btn_dest_search_tab).performClick();
		ListView dests = list(activity, R.id.listview_search_his_dest);
		AppHost.pump();
		// If the tab switches had loaded the history twice, the map would receive two entries and
		// next_poi would be enabled.
		dests.performItemClick(dests.getChildAt(0), 0, 0);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001 && !activity.isShowingPage(), 3000));
		// the one destination is the whole list: there is no next one
		assertFalse(activity.findViewById(R.id.next_poi).isEnabled());
	}

	/** Nearby gas stations on the map from the online service. */
	@Test
	public void nearbyGasStationsFromTheOnlineService() throws Exception {
		MainActivity activity = openMap();
		StandInServers.start();
		try {
			OutCallNaviManager.nearBySerach(activity, 0, "加油站");
			// the stand-in's nearest station lies 0.3 km from the car, with its 92# price
			assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.dis1) != null && activity.findViewById(R.id.dis1).isShown()
					&& text(activity, R.id.price1).matches("\\d+\\.\\d\\d"), 5000));
			assertEquals("301m", text(activity, R.id.dis1));
			// parking takes its own online search (list, then details) into the same board
			OutCallNaviManager.nearBySerach(activity, 0, "停车场");
			// The board has been filled by the parking search once btn1 carries a PoiObj tag with
			// the parking name; dis1 keeps the same distance text.
			assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.btn1) != null && activity.findViewById(R.id.btn1).getTag() != null
					&& ((PoiObj) activity.findViewById(R.id.btn1).getTag()).getName().contains("停车场1号"), 5000));
			assertEquals("301m", text(activity, R.id.dis1));
		} finally {
			StandInServers.stop();
		}
	}

	/** The search page's category list; a tap on gas stations lists those around the car. */
	@Test
	public void nearbyCategoryListsPlacesAroundTheCar() {
		MainActivity activity = openMap();
		activity.findViewById(R.id.inputTV).performClick();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 100 && !activity.isShowingPage(), 3000));
		activity.findViewById(R.id.ll_search_neary).performClick();
		// The nearby categories open in place on the search page, not on another page.
		assertTrue(activity.findViewById(R.id.search_nearby_view).isShown());
		activity.findViewById(R.id.ll_nearby_gas).performClick();
		ListView results = list(activity, R.id.listview_search_result);
		// of the POI data's Beijing stations only the one within the 3 km range of the car
		assertTrue(AppHost.waitFor(() -> results.isShown() && results.getCount() == 1, 5000));
		assertEquals("中石化建国门加油站", ((PoiObj) results.getAdapter().getItem(0)).getName());
		// Listing the results hides the category view again.
		assertFalse(activity.findViewById(R.id.search_nearby_view).isShown());
	}

	/** Destination history and favourites on the My trip page; a favourite opens on the map. */
	@Test
	public void myTripShowsHistoryAndFavourites() {
		MainActivity activity = openMap();
		UserMsg.addHisDest(poi(DEST, "天安门"));
		UserMsg.addFav(poi(new Point(11640210, 3991020), "京华饭庄"));
		activity.showPrevious();
		// The wait's result is not asserted; the page position is asserted after the voice call
		// below.
		AppHost.waitFor(() -> activity.getCurrentPagePosition() == 1 && !activity.isShowingPage(), 3000);
		OutCallNaviManager.showDestHistory(activity);
		AppHost.pump();
		assertEquals(102, activity.getCurrentPagePosition());
		// The destination added above is the only history entry.
		assertEquals(1, list(activity, R.id.listview_his_dest).getAdapter().getCount());
		OutCallNaviManager.showFavoriteView(activity);
		ListView favs = list(activity, R.id.listview_fav);
		assertTrue(favs.isShown());
		assertEquals(1, favs.getAdapter().getCount());
		// A favourite opens its own place on the map, as the poiName check shows.
		favs.performItemClick(favs.getChildAt(0), 0, 0);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001
				&& "京华饭庄".equals(text(activity, R.id.poiName)), 3000));
	}

	/** The history shown again by voice after the favourites hands the map each destination once. */
	@Test
	public void myTripHistoryShownAgainReachesTheMapOnce() {
		MainActivity activity = openMap();
		UserMsg.addHisDest(poi(DEST, "天安门"));
		activity.showPrevious();
		AppHost.waitFor(() -> activity.getCurrentPagePosition() == 1 && !activity.isShowingPage(), 3000);
		// History, favourites, then history again: showing the history twice must not add the
		// destination twice.
		OutCallNaviManager.showDestHistory(activity);
		OutCallNaviManager.showFavoriteView(activity);
		OutCallNaviManager.showDestHistory(activity);
		AppHost.pump();
		ListView dests = list(activity, R.id.listview_his_dest);
		assertTrue(dests.isShown());
		dests.performItemClick(dests.getChildAt(0), 0, 0);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001 && !activity.isShowingPage(), 3000));
		// the one destination is the whole list: there is no next one
		assertFalse(activity.findViewById(R.id.next_poi).isEnabled());
	}

	/**
	 * Returns the first data set whose id equals the given id, or null when the page lists none;
	 * it scans in list order.
	 */
	static MData data(DataUpdatePage page, String id) {
		for (MData data : page.getDatas()) {
			if (data.getDataId().equals(id)) {
				return data;
			}
		}
		return null;
	}

	/** The offline data's city list; a city's download starts, pauses, resumes, and is deleted. */
	@Test
	public void offlineDataDownloadsPausesAndIsDeleted() throws Exception {
		MainActivity activity = openMap();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The page is given a connected Wi-Fi network, so it fetches its list online from
		// StandInServers instead of showing the no-network message tested further down.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		StandInServers.start();
		try {
			OutCallNaviManager.openDataUpdatePageCityList(activity);
			assertTrue(await(() -> activity.getCurrentPagePosition() == 101 && !activity.isShowingPage(), 3000));
			DataUpdatePage page = (DataUpdatePage) activity.getCurrentPageObj().getPage();
			// Five data sets come from the servers; the base set counts as already downloaded and
			// Beijing does not.
			assertTrue(await(() -> page.getDatas().size() == 5, 3000));
			MData beijing = data(page, "cn.beijing");
			assertEquals(DataState.NO_DOWNLOAD, beijing.getDataState());
			assertEquals(DataState.ALREADY_DOWNLOAD, data(page, "cn.base").getDataState());
			page.startDownData(beijing);
			// Waiting for bytes to arrive makes the pause below stop a download already in
			// progress.
			assertTrue(await(() -> beijing.getDataState() == DataState.DOWNLOADING && beijing.getLocalSize() > 0, 3000));
			page.pauseDownData(beijing);
			// The pause is checked without polling, so pauseDownData must set the state before it
			// returns.
			assertEquals(DataState.PAUSE_DOWNLOAD, beijing.getDataState());
			File temp = new File(beijing.getData().get(0).getTempPath());
			Thread.sleep(100);
			long kept = temp.length();
			// The paused temp file must lie strictly between empty and the 65536 bytes of the
			// finished file, so the pause kept part of the download.
			assertTrue(kept > 0 && kept < 65536);
			page.startDownData(beijing);
			// Calling start again resumes from the kept part until the data set is installed.
			assertTrue(await(() -> beijing.getDataState() == DataState.ALREADY_DOWNLOAD, 5000));
			File installed = new File(beijing.getData().get(0).getFilePath());
			// The finished data sits at the file path, not the temp path, at its full 65536 bytes.
			assertEquals(65536, installed.length());
			activity.findViewById(R.id.btn_downloadmanager).performClick();
			page.deleteDownData(beijing);
			AppHost.pump();
			// Deleting resets the state and removes the installed file.
			assertEquals(DataState.NO_DOWNLOAD, beijing.getDataState());
			assertTrue(!installed.exists());
		} finally {
			StandInServers.stop();
		}
	}

	/** Call-centre navigation: register, call the centre, fetch the destination, plan it. */
	@Test
	public void callCentreNavigationPlansTheAgentsDestination() throws Exception {
		MainActivity activity = openMap();
		TelephonyManager tele = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tele).setSimSerialNumber("89860012345678901234");
		shadowOf(tele).setSubscriberId("460001234567890");
		StandInServers.start();
		try {
			// The call-centre page opens with 20001 as its argument, the same position the route
			// later returns to.
			OutCallNaviManager.openManNavi(activity, 20001);
			assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20005 && !activity.isShowingPage(), 3000));
			((EditText) activity.findViewById(R.id.ecar_register_phoneno)).setText("13800138000");
			activity.findViewById(R.id.ecar_register_subscribe).performClick();
			// Registration with the typed phone number succeeds against StandInServers, and the
			// page title changes to the success text.
			assertTrue(await(() -> "恭喜您注册成功".equals(text(activity, R.id.title_tv)), 5000));
			assertTrue(OutCallNaviManager.isRegistManNavi(activity));
			activity.findViewById(R.id.action_bt).performClick();
			// The action button leaves the page waiting for a call, shown by the title text.
			assertTrue(await(() -> "请稍后".equals(text(activity, R.id.title_tv)), 5000));
			// the user calls the centre, the agent sets the destination, the user hangs up
			shadowOf(tele).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
			// Off-hook followed by idle is the call's start then its end; the destination is
			// fetched only after this sequence, which is what the wait below depends on.
			shadowOf(tele).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
			NaviManager nm = NaviManager.getNaviManager();
			// Fetching and route planning take several steps, so the wait here is the longest in
			// the file.
			assertTrue(await(() -> activity.getCurrentPagePosition() == 20001 && nm.isRouteExist(), 15000));
			assertEquals("天安门广场", nm.getRouteEndPoi().name);
			assertEquals(11639770, nm.getRouteEndPoi().pos.x);
			// back on the call-centre page, its button is offered again
			activity.showPrevious(null);
			// showPrevious(null) returns from the map to the call-centre page, whose button is
			// shown again for a new call.
			assertTrue(await(() -> activity.getCurrentPagePosition() == 20005 && !activity.isShowingPage(), 3000));
			assertTrue(activity.findViewById(R.id.action_bt).isShown());
		} finally {
			StandInServers.stop();
		}
	}

	/** Without a network the data page reads the stored data set, finds none, and asks for a network. */
	@Test
	public void offlineDataPageWithoutNetworkAsksForOne() {
		MainActivity activity = openMap();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no network at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		OutCallNaviManager.showDataUpdatePage(activity);
		assertTrue(await(() -> activity.getCurrentPagePosition() == 101
				&& "主人，请检查网络连接！".equals(text(activity, R.id.empty_txt_view)), 3000));
		assertTrue(activity.findViewById(R.id.ll_empty_view).isShown());
	}

	/** A keyword neither the online nor, after it, the offline search knows: the user is asked for another. */
	@Test
	public void unknownKeywordFallsBackOfflineThenAsksForAnother() {
		MainActivity activity = openMap();
		activity.findViewById(R.id.inputTV).performClick();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 100 && !activity.isShowingPage(), 3000));
		SearchPage page = (SearchPage) activity.getCurrentPageObj().getPage();
		page.setSearchParam("火星基地", 1, false);
		page.startSearchByKeyword(true);
		// The toast view is looked up in the current page's view, not in the whole activity.
		TextView toast = (TextView) activity.getCurrentPageObj().getView().findViewById(R.id.myToastView);
		assertTrue(AppHost.waitFor(() -> "没有找到结果，请换个关键字试试".equals(toast.getText().toString()), 3000));
		assertFalse(activity.findViewById(R.id.listview_search_result).isShown());
		// A keyword with no results adds nothing to the word history, which stays null.
		assertEquals(null, UserMsg.getSuggestWords());
	}
}
