/*
 * Runs Provider.getDataFromNet against a loopback HttpServer that is started before each test and
 * stopped after it, and checks what reaches the OnProviderListener. BodyProvider's parser copies
 * the raw body into the result, so the test can compare it exactly. Recorder keeps the last
 * callback's arguments and the looper it ran on. The reply comes back asynchronously, so
 * waitForCall keeps idling the main looper until Recorder has been called, or about five seconds
 * pass.
 */
package com.ellaza.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric is given the plain Application class, so the manifest's own application class is not
 * started for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProviderTest {

	/** Parses like the app's providers: the body in reason, code 1 for a parsed reply. */
	static class BodyProvider extends Provider {
		BodyProvider(Context context) {
			super(context);
		}

		@Override
		public ResultParser createResultParser() {
			return new ResultParser() {
				@Override
				public ProviderResult parseResult(int requestCode, int urlId, String body) {
					ProviderResult result = new ProviderResult();
					result.setReason(body);
					result.setResponseStr(body);
					// okReplyIsPassedWithCodeZeroOnTheMainThread still expects 0 in the listener's
					// responseCode. That argument is therefore kept apart from this field.
					result.setResponseCode(1);
					return result;
				}
			};
		}
	}

	static class Recorder implements OnProviderListener {
		int calls;
		int requestCode;
		int responseCode;
		ProviderResult result;
		Looper looper;

		@Override
		public void onProviderResponse(int requestCode, int responseCode, ProviderResult result) {
			calls++;
			this.requestCode = requestCode;
			this.responseCode = responseCode;
			this.result = result;
			// Recorded so the test can assert that the callback ran on the main looper; myLooper
			// gives null on a thread without a looper.
			this.looper = Looper.myLooper();
		}

		@Override
		public void onReadResponse(int requestCode, int responseCode) {
		}
	}

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port on the loopback address, and a backlog of 0
		// takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/weather", exchange -> {
			byte[] body = "{\"temperature\":\"3~12\"}".getBytes(StandardCharsets.UTF_8);
			// The exact length is sent ahead, so the body goes out with a fixed Content-Length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/missing", exchange -> {
			// A length of -1 means no body, so /missing answers with only a 404 status and
			// headers.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		// The real port is only known once the server is bound, so the base URL is built from
		// getAddress.
		base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once, without waiting for open exchanges to finish.
		server.stop(0);
	}

	private static void waitForCall(Recorder recorder) throws InterruptedException {
		// At most 500 rounds of one idle plus a 10 ms sleep, about 5 s in all; the loop ends as
		// soon as calls is non-zero.
		for (int i = 0; i < 500 && recorder.calls == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (recorder.calls == 0) {
			fail("the listener was not called");
		}
	}

	@Test
	public void okReplyIsPassedWithCodeZeroOnTheMainThread() throws InterruptedException {
		Provider provider = new BodyProvider(RuntimeEnvironment.getApplication());
		Recorder recorder = new Recorder();
		provider.setOnProviderListener(recorder);

		// 200 here is the request code that the listener must echo back, not the HTTP status.
		provider.getDataFromNet(HttpHandler.HttpRequestType.GET, 200, -1, base + "/weather");
		waitForCall(recorder);

		assertEquals(200, recorder.requestCode);
		assertEquals(0, recorder.responseCode);
		assertEquals("{\"temperature\":\"3~12\"}", recorder.result.getReason());
		assertSame(Looper.getMainLooper(), recorder.looper);
	}

	@Test
	public void failedReplyIsPassedWithANonZeroCodeAndNoResult() throws InterruptedException {
		Provider provider = new BodyProvider(RuntimeEnvironment.getApplication());
		Recorder recorder = new Recorder();
		provider.setOnProviderListener(recorder);

		// Request code 16 keeps it apart from the HTTP status 404, which must arrive as the
		// listener's responseCode.
		provider.getDataFromNet(HttpHandler.HttpRequestType.GET, 16, -1, base + "/missing");
		waitForCall(recorder);

		assertEquals(16, recorder.requestCode);
		assertEquals(404, recorder.responseCode);
		// A failed reply reaches the listener with no ProviderResult at all, not with an empty
		// one.
		assertNull(recorder.result);
	}
}
