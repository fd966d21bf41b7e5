package com.ellaza.meldeza.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import android.os.Looper;

import com.meldeza.android.welink.headunit.HeadUnitStandIn;

import org.json.JSONObject;

import stubs.servers.StandInServers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the server stand-ins and the app from MainActivity under
 * Robolectric with the host's part played by {@link AppHost}, connects the head-unit stand-in as the
 * car, lets it run, draws the screen to target/screen.png and
 * prints the texts of the visible views. It is left out of the test run; run it with
 * mvn -B test -Dtest=StartApp -Dredirect.output=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The servers come up before AppHost starts the activity, so they are already listening
		// when the app first reaches them.
		StandInServers.start();
		MainActivity activity = AppHost.start().get();
		// the car's head unit connects to the link the app opened, as a car does
		HeadUnitStandIn headUnit = new HeadUnitStandIn("127.0.0.1", Integer.getInteger("welink.msg.port", 6801),
				Integer.getInteger("welink.data.port", 6802));
		headUnit.connect(10000);
		headUnit.connectData(10000);
		headUnit.sendHandshake(new JSONObject().put("name", "head unit stand-in").put("sn", "SN-0001"));
		// The result of waitFor is not checked; the printed line later reports
		// Configs.isConnectCar as it stands.
		AppHost.waitFor(() -> Configs.isConnectCar, 10000);
		// a few seconds of the app's life, its clock kept with the real one (the car's heartbeat is real)
		for (int i = 0; i < 5; i++) {
			// Each round sleeps one real second and then idles the main looper for one second, so
			// the two clocks stay in step for about five seconds in all.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			AppHost.pump();
		}
		View root = activity.getWindow().getDecorView();
		// The decor view may have no size if it was never laid out; 1024x600 then matches the
		// w1024dp-h600dp mdpi qualifier.
		int width = root.getWidth() > 0 ? root.getWidth() : 1024;
		int height = root.getHeight() > 0 ? root.getHeight() : 600;
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Anything the views leave undrawn comes out black rather than transparent in the PNG.
		screen.eraseColor(Color.BLACK);
		root.draw(new Canvas(screen));
		File out = new File("target/screen.png");
		// The path is relative to the working directory; mkdirs creates target when it is missing.
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("== page " + activity.getCurrentPagePosition() + ", car connected: " + Configs.isConnectCar
				+ ", screen drawn to " + out.getAbsolutePath());
		System.out.println("== texts on screen:");
		printTexts(root);
		headUnit.disconnect();
		StandInServers.stop();
	}

	/**
	 * Walks the tree depth-first in child order and prints a view before its children. A view that
	 * is not VISIBLE returns at once, so nothing under an INVISIBLE or GONE group is printed.
	 * Texts that are empty after trim are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				System.out.println(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
