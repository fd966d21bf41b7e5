/*
 * Covers the violation pages. On the add/edit form (30001), the province is chosen from a grid,
 * and brand and model from the brand page (30004). The saved car goes to the car table in SQLite,
 * and the query page (30003) shows the server's result or an error. The list page (30002) pages
 * through saved cars in a DraggableGridViewPager with arrow buttons. Tests interact through page,
 * which waits for a page, and pick, which clicks a list row by its text. Save-time checks are read
 * from a custom toast view. @After stops the servers and clears the car table.
 */
package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.view.morepage.DraggableGridViewPager;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.servers.StandInServers;

/** Violations: a car added (province, brand and model from the brand server) is saved in SQLite and its violations queried; an edit updates it. */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

	@After
	public void stopServers() {
		StandInServers.stop();
		// the car table outlives the test (a second test would find its cars)
		for (ViolationCarInfoBean car : DatabaseManager.getInstance(AppHost.activity()).getCarInfoDB().queryListByCursor()) {
			DatabaseManager.getInstance(AppHost.activity()).getCarInfoDB().delete(car);
		}
	}

	private static View page(MainActivity activity, int page) {
		// Waiting for both the position and the end of the page change makes the returned view the
		// new page's view.
		assertTrue("page " + page, AppHost.waitFor(() -> activity.getCurrentPagePosition() == page && !activity.isShowingPage(), 5000));
		return activity.getCurrentPageObj().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The row of a list whose text reads the name, clicked. */
	private static void pick(final ListView list, final String name) {
		// The whole scan is retried by waitFor, so rows that arrive later from the server are
		// found. The first row whose brand text matches exactly is clicked.
		assertTrue(name, AppHost.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Each row is rebuilt from the adapter with no convert view, so the text read is
				// the adapter's data, not what is on screen.
				if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_item_car_brand_name)).getText().toString())) {
					list.performItemClick(null, i, i);
					return true;
				}
			}
			return false;
		}, 5000));
	}

	@Test
	public void carIsAddedWithItsBrandQueriedAndEdited() throws Exception {
		StandInServers.start();
		MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 30001, null);
		View form = page(activity, 30001);
		form.findViewById(R.id.lay_car_address).performClick();
		ViewGroup provinces = (ViewGroup) form.findViewById(R.id.draggable_grid_view_pager_car_address);
		// Grid children are assumed to follow Configs.PROVINCE_BREIF order. A name missing from
		// that array gives index -1 and a null child.
		provinces.getChildAt(Arrays.asList(Configs.PROVINCE_BREIF).indexOf("沪")).performClick();
		assertEquals("沪", text(form, R.id.tv_car_address));

		form.findViewById(R.id.lay_car_type).performClick();
		View brands = page(activity, 30004);
		// back before the brand's models arrive: the brand list stays as it was
		ListView brandList = (ListView) brands.findViewById(R.id.lv_car_brand);
		pick(brandList, "奥迪");
		// The row count is taken after the first pick, so it is the list as it was when the models
		// were requested.
		int rows = brandList.getAdapter().getCount();
		brands.findViewById(R.id.imv_brand_back).performClick();
		assertTrue(AppHost.waitFor(() -> brands.findViewById(R.id.pb_query_load).getVisibility() == View.GONE, 5000));
		assertEquals("the brand list stays", rows, brandList.getAdapter().getCount());
		pick(brandList, "奥迪");
		pick((ListView) brands.findViewById(R.id.lv_car_brand_second), "A4L");
		// assertEquals on the View itself shows the brand page returns to the same form instance.
		// Entries already made on it stay.
		assertEquals(form, page(activity, 30001));
		assertEquals("奥迪-A4L", text(form, R.id.tv_car_type));

		((EditText) form.findViewById(R.id.edt_car_number)).setText("A12345");
		((EditText) form.findViewById(R.id.edt_car_engine_number)).setText("E8812345");
		((EditText) form.findViewById(R.id.edt_car_flag_number)).setText("LSVAU2180N2123456");
		form.findViewById(R.id.tv_save_query).performClick();
		final View query = page(activity, 30003);
		// The plate shown is the chosen province followed by the entered number.
		assertEquals("沪A12345", text(query, R.id.tv_car_number));
		assertTrue(AppHost.waitFor(() -> query.findViewById(R.id.pb_query_load).getVisibility() == View.GONE, 10000));
		ListView found = (ListView) query.findViewById(R.id.lv_query_result);
		// The untreated count shown must equal the number of result rows, whatever number the
		// server returns.
		assertEquals(String.valueOf(found.getAdapter().getCount()), text(query, R.id.tv_untreat_count));

		query.findViewById(R.id.imv_query_car_modify).performClick();
		form = page(activity, 30001);
		// The edit form shows the number without the province prefix.
		assertEquals("A12345", text(form, R.id.edt_car_number));
		((EditText) form.findViewById(R.id.edt_car_engine_number)).setText("E0000001");
		form.findViewById(R.id.tv_save_query).performClick();
		page(activity, 30003);
		List<ViolationCarInfoBean> cars = DatabaseManager.getInstance(activity).getCarInfoDB().queryListByCursor();
		// After the second save there is still one row holding the new engine number, so editing
		// updates the car in place.
		assertEquals(1, cars.size());
		assertEquals("沪A12345", cars.get(0).getCarNumber());
		assertEquals("奥迪", cars.get(0).getCarName());
		assertEquals("E0000001", cars.get(0).getCarEngineNo());
	}

	private static String tip() {
		// getLatestToast is only non-null once a toast has been shown; the check message is read
		// from the toast's custom view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_save_check_tip)).getText().toString();
	}

	@Test
	public void aShortPlateAShortVinOrATakenPlateSaveNothing() throws Exception {
		MainActivity activity = HomeScreenTest.startAndAgree();
		ViolationCarInfoBean saved = new ViolationCarInfoBean();
		saved.setCarNumber("京A12345");
		saved.setCarEngineNo("E1");
		saved.setCarVIN("LSVAU2180N2000001");
		// The car is saved before the form opens, so the duplicate check has a row to find.
		DatabaseManager.getInstance(activity).getCarInfoDB().save(saved);
		activity.showPage(1, 30001, null);
		View form = page(activity, 30001);
		EditText plate = (EditText) form.findViewById(R.id.edt_car_number);
		((EditText) form.findViewById(R.id.edt_car_engine_number)).setText("E2");
		EditText vin = (EditText) form.findViewById(R.id.edt_car_flag_number);

		// Each attempt fixes the fault the previous one hit and adds a new one: a plate of five
		// characters, then a VIN of sixteen, then a plate already saved.
		plate.setText("A1234");
		vin.setText("LSVAU2180N2123456");
		form.findViewById(R.id.tv_save_query).performClick();
		assertEquals("车牌号至少6位", tip());
		plate.setText("B12345");
		vin.setText("LSVAU2180N212345");
		form.findViewById(R.id.tv_save_query).performClick();
		assertEquals("请输入17位车辆识别码", tip());
		plate.setText("a12345"); // the plate of the saved car, in other case
		vin.setText("LSVAU2180N2123456");
		form.findViewById(R.id.tv_save_query).performClick();
		// Going by this assertion, the duplicate check ignores letter case: lower-case input
		// matches the saved upper-case plate.
		assertEquals("车牌号已经存在", tip());
		AppHost.pump();
		// No attempt leaves the form, and the table still holds only the pre-saved car.
		assertEquals(30001, activity.getCurrentPagePosition());
		assertEquals(1, DatabaseManager.getInstance(activity).getCarInfoDB().getCount());
	}

	@Test
	public void arrowsFollowASwipeAndAFailedQueryShowsTheError() throws Exception {
		MainActivity activity = HomeScreenTest.startAndAgree(); // no servers: the query fails
		// The numbers run 1 to 5, so car i has a plate ending in i and the fifth car's plate ends
		// in 5.
		for (int i = 1; i <= 5; i++) { // two pages of cars
			ViolationCarInfoBean car = new ViolationCarInfoBean();
			car.setCarNumber("京A1234" + i);
			car.setCarEngineNo("E881234" + i);
			DatabaseManager.getInstance(activity).getCarInfoDB().save(car);
		}
		activity.showPage(1, 30002, null);
		View list = page(activity, 30002);
		DraggableGridViewPager cars = (DraggableGridViewPager) list.findViewById(R.id.draggable_grid_view_pager);
		// a swipe to the second page
		int w = cars.getWidth(), y = cars.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// Down at three quarters of the width, a short 40-pixel move, then a move to one quarter
		// and up there. With a width of 400 the x values are 300, 260, 100, 100. The events are 50
		// ms apart from one down time.
		int[] xs = { w * 3 / 4, w * 3 / 4 - 40, w / 4, w / 4 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			cars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0));
		}
		AppHost.pump();
		assertEquals(1, cars.getCurrentItem());
		list.findViewById(R.id.imv_left_arrow).performClick();
		assertEquals(0, cars.getCurrentItem());
		// On the first page the left arrow is hidden, so only the right arrow leads back to page
		// 1.
		assertEquals(View.GONE, list.findViewById(R.id.imv_left_arrow).getVisibility());
		list.findViewById(R.id.imv_right_arrow).performClick();
		assertEquals(1, cars.getCurrentItem());

		// Child 4 is the fifth car in save order, and the next check expects its plate.
		cars.getChildAt(4).performClick();
		final View query = page(activity, 30003);
		assertEquals("京A12345", text(query, R.id.tv_car_number));
		assertTrue("the spinner goes", AppHost.waitFor(() -> query.findViewById(R.id.pb_query_load).getVisibility() == View.GONE, 10000));
		// With no servers the query fails, and the page swaps its result for the failure layout
		// and message.
		assertEquals(View.VISIBLE, query.findViewById(R.id.lay_query_fail_show).getVisibility());
		assertEquals("网络异常，请稍后再试", text(query, R.id.tv_query_fail));
	}
}
