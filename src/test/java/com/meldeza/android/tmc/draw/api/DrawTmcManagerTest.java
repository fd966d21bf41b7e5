package com.meldeza.android.tmc.draw.api;

import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.await;
import static com.ellaza.meldeza.launcher.view.navi.controler.NaviJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.welink.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.servers.StandInServers;

/** The home page's traffic board is fetched for the car's position and drawn into a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTmcManagerTest {

	/** Sampled pixels that are not the board's background. */
	static int coloured(Bitmap bitmap) {
		int n = 0;
		// Every second row and column is sampled, a quarter of the pixels: a 400 by 300 bitmap
		// would give 200 × 150 = 30000 samples, so the caller's threshold of 100 is a small share
		// of them.
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				n += bitmap.getPixel(x, y) != Color.rgb(236, 240, 243) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void trafficBoardIsDrawnForTheCarsPosition() throws Exception {
		MainActivity activity = start();
		StandInServers.start();
		try {
			// the user swipes to the home page's second widget page and turns the traffic board on; a fix arrives
			((ViewPager) activity.findViewById(R.id.widget_viewpager)).setCurrentItem(1);
			activity.findViewById(R.id.page_two_tmc).performClick();
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLongitude(116.397);
			fix.setLatitude(39.909);
			fix.setBearing(90);
			Bundle extras = new Bundle();
			extras.putString("city", "北京市");
			fix.setExtras(extras);
			// The fix is handed straight to the activity's listener method rather than through
			// LocationManager, and its extras carry the city name as a string under "city".
			activity.onLocationChanged(fix);
			ImageView board = (ImageView) activity.findViewById(R.id.iv_tmc_icon);
			// await's result is asserted, so if the board does not become visible within the 8000
			// limit the test fails here.
			assertTrue(await(() -> board.getVisibility() == View.VISIBLE, 8000));
			// the stand-in's route board, drawn into the board's bitmap
			assertTrue(coloured(((BitmapDrawable) board.getDrawable()).getBitmap()) > 100);
		} finally {
			StandInServers.stop();
		}
	}

	/** Draws one board and returns the status the drawer reports (the bitmap is drawn in place). */
	static int draw(DrawTmcManager manager, String data) throws InterruptedException {
		// status starts at -1, which neither expected result uses, so a callback that never
		// arrives within the 5 second wait shows up as a failed assertion; await's timeout result
		// is ignored, and the one-element array lets the anonymous callback write the value.
		final int[] status = { -1 };
		final CountDownLatch done = new CountDownLatch(1);
		// The listener is replaced on every call, so each draw counts down only its own latch.
		manager.setmOnDrawMap(new onDrawMap() {
			@Override
			public void onDrawData(int result, Bitmap bitmap) {
				status[0] = result;
				done.countDown();
			}
		});
		manager.Start(data);
		// countDown happens before await returns, so whichever thread called back, its write to
		// status[0] is visible here.
		done.await(5, TimeUnit.SECONDS);
		return status[0];
	}

	/** A roundabout board draws each segment in its traffic colour; a malformed board reports failure. */
	@Test
	public void roundaboutSegmentsTakeTheirTrafficColourAndBadDataFails() throws Exception {
		DrawTmcManager manager = DrawTmcManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setImageSize(400, 300);
		// Status 1 is the success result asserted throughout these tests; the malformed board
		// below must give 0.
		assertEquals(1, draw(manager, "2|(4,4)|(二环)|(东直门;西直门)|(0,0,4,0,3;4,4,0,4,1)"));
		// The private field is read by reflection, so renaming bitmap in DrawTmcManager makes this
		// throw NoSuchFieldException.
		Field field = DrawTmcManager.class.getDeclaredField("bitmap");
		field.setAccessible(true);
		Bitmap bitmap = (Bitmap) field.get(manager);
		Set<Integer> colours = new HashSet<Integer>();
		// Every pixel is scanned here, not every second one, so even a single pixel of a traffic
		// colour is found.
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				colours.add(bitmap.getPixel(x, y));
			}
		}
		assertTrue("jammed segment", colours.contains(Color.rgb(229, 51, 42)));
		assertTrue("free segment", colours.contains(Color.rgb(45, 184, 74)));
		// Compared with the type-1 board drawn in branchesLeaveTheRouteAtTheJunction, this one
		// lacks the fourth section and the two numbers after the road name.
		assertEquals(0, draw(manager, "1|[2]|[长安街]"));
		manager.CleanUp();
	}

	/** Two pieces of one road, the second shorter than the first, still give a drawn board. */
	@Test
	public void sameNamedRoadWithAShorterSecondPieceIsDrawn() throws Exception {
		DrawTmcManager manager = DrawTmcManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setImageSize(400, 300);
		// Pieces are split by $, and each is coordinates, then #, the road name, | and a number;
		// the first piece has ten coordinates (five pairs) and the second six (three pairs), both
		// named 长安街.
		assertEquals(1, draw(manager, "3|[40,40,80,80,120,120,160,160,200,200#长安街|1$220,220,260,260,300,300#长安街|3]"));
		manager.CleanUp();
	}

	/** A branch leaves the main line at the junction of its two segments. */
	@Test
	public void branchesLeaveTheRouteAtTheJunction() throws Exception {
		DrawTmcManager manager = DrawTmcManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setImageSize(400, 300);
		assertEquals(1, draw(manager, "1|[2]|[长安街,11,11]|[往西,22;往东,22]"));
		Field field = DrawTmcManager.class.getDeclaredField("bitmap");
		field.setAccessible(true);
		Bitmap bitmap = (Bitmap) field.get(manager);
		// the junction is at y = 300 - 30 - (300 - 90) / 2 = 165; the 30 px wide branch is centred
		// on it, seen left of the 45 px main line
		int branch = Color.rgb(244, 197, 27);
		// y = 155 and y = 175 lie 10 px either side of the junction at 165, within the 15 px
		// half-width of the 30 px branch.
		assertEquals(branch, bitmap.getPixel(170, 155));
		assertEquals(branch, bitmap.getPixel(170, 175));
		// y = 140 is 25 px above the junction, beyond the branch's 15 px half-width, so it must
		// still show the background.
		assertEquals(Color.rgb(236, 240, 243), bitmap.getPixel(170, 140));
		manager.CleanUp();
	}
}
