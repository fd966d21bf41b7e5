/*
 * Stand-in for the servers the app's jobs call: plain loopback servers answering on this machine
 * (HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443, the push server's socket on 127.0.0.1:6001),
 * dispatching by Host header and path to one handler per server. The code's host names stay; a run
 * resolves them here with -Djdk.net.hosts.file=stubs/servers/hosts. The HTTPS certificate is made
 * at start with keytool (into target/stub-servers) for the https hosts, and this JVM is made to
 * trust it. The fixed IPs of the call centre and the licence server are reached through their
 * settings (navi.tsp.server, welink.license.url), which start() points here when a run has not set
 * them. Tests and the start command call start() and stop(); main() runs the servers alone. A
 * push message goes out with push(), or with POST http://esb-service.example/push (the message as
 * body, ?deviceId= for one device).
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServers {

	/** The names the code calls over https; the certificate names them all. */
	static final String[] HTTPS_HOSTS = { "service.example", "staticmap.example", "whitelist.example", "appstore.example",
			"userservice.example", "wdservice.example", "group-service.example", "voice.example", "vehicle.example",
			"help-cdn.example", "cdn.help-pages.example", "violation.example" };
	/** Where the loopback names of the fixed-IP servers lead. */
	private static final String LOCAL = "127.0.0.1";
	private static final String STOP_PATH = "/__stand-in/stop";
	private static final char[] PASSWORD = "stand-in".toCharArray();

	private static HttpServer http;
	private static HttpsServer https;
	private static PushServer push;
	private static ExecutorService executor;

	private StandInServers() {
	}

	/** host -> (path prefix -> handler), first matching prefix wins */
	private static Map<String, Map<String, HttpHandler>> routes() {
		Map<String, Map<String, HttpHandler>> routes = new LinkedHashMap<String, Map<String, HttpHandler>>();
		Voice voice = new Voice();
		UserService users = new UserService();
		HelpPages help = new HelpPages();
		route(routes, "service.example", "/opentsp/cms/api/weather/", new Weather());
		route(routes, "service.example", "/opentsp/cms/api/carlimit/", new PlateLimit());
		route(routes, "service.example", "/welink/update/", new Updates());
		route(routes, "service.example", "/welink/problem/", new Feedback());
		route(routes, "service.example", "/welink/rescue/", new Rescue());
		route(routes, "service.example", "/welink/getInfor_stream", voice);
		route(routes, "api.service.example", "/opentsp/cms/api/", new GasPark());
		route(routes, "staticmap.example", "/client/staticmap02/", new TrafficMap());
		route(routes, "whitelist.example", "/welink/whitelist/", new WhiteList());
		route(routes, "appstore.example", "/", new AppStore());
		route(routes, "userservice.example", "/ssoapi/user/", users);
		route(routes, "wdservice.example", "/ssoapi/user/", users);
		route(routes, "wdservice.example", "/welink/activity/", new Activities());
		route(routes, "group-service.example", "/welink/api-wxgroup/", new GroupService());
		route(routes, "voice.example", "/welink/", voice);
		route(routes, "vehicle.example", "/obd_web/", new CarBrands());
		route(routes, "violation.example", "/opentsp/violation/", new Violations());
		route(routes, "help-cdn.example", "/", help);
		route(routes, "cdn.help-pages.example", "/", help);
		route(routes, LOCAL, "/ecar/tsp/", new CallCentre());
		route(routes, LOCAL, "/getEncryptedAuthsV2.do", new Licence());
		route(routes, LOCAL, "/navidata/", new StandIn() {
			@Override
			void serve(Call call) throws Exception {
				// the navigation engine's offline data files (ShadowNaviDataManager's download urls):
				// ?size bytes, from "Range: bytes=N-" on, sent slowly as over a mobile link
				int size = (int) call.number("size", 0);
				String range = call.exchange.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Math.min(size, Integer.parseInt(range.replaceAll("\\D", "")));
				call.exchange.sendResponseHeaders(from > 0 ? 206 : 200, size == from ? -1 : size - from);
				java.io.OutputStream out = call.exchange.getResponseBody();
				for (int i = from; i < size; i++) {
					out.write(i % 251);
					if (i % 4096 == 4095) {
						out.flush();
						Thread.sleep(20);
					}
				}
				out.close();
			}
		});
		route(routes, "esb-service.example", "/push", new StandIn() {
			@Override
			void serve(Call call) throws Exception {
				// POST /push[?deviceId=] with the message as body: how a run outside the tests pushes one
				String device = call.query.get("deviceId");
				call.json(Json.obj("sent", push(device, call.bodyText().trim())));
			}
		});
		return routes;
	}

	private static void route(Map<String, Map<String, HttpHandler>> routes, String host, String prefix, HttpHandler handler) {
		Map<String, HttpHandler> byPath = routes.get(host);
		if (byPath == null) {
			byPath = new LinkedHashMap<String, HttpHandler>();
			routes.put(host, byPath);
		}
		byPath.put(prefix, handler);
	}

	/** Starts the servers (again, if they run): stand-ins from an earlier start are stopped first. */
	public static synchronized void start() throws Exception {
		stop();
		Feedback.reset();
		Rescue.reset();
		UserService.reset();
		GroupService.reset();
		Voice.reset();
		CallCentre.reset();
		setIfAbsent("navi.tsp.server", "http://" + LOCAL);
		setIfAbsent("welink.license.url", "http://" + LOCAL + "/getEncryptedAuthsV2.do?platform=android&mac=");
		SSLContext context = certificate();
		final Map<String, Map<String, HttpHandler>> routes = routes();
		HttpHandler router = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(routes, exchange);
			}
		};
		executor = Executors.newCachedThreadPool();
		InetAddress loopback = InetAddress.getByName(LOCAL);
		http = HttpServer.create();
		bind(http, new InetSocketAddress(loopback, 80));
		https = HttpsServer.create();
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		bind(https, new InetSocketAddress(loopback, 443));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", router);
			server.setExecutor(executor);
			server.start();
		}
		push = new PushServer(6001);
	}

	/** Stops the servers; nothing of them keeps running. */
	public static synchronized void stop() {
		if (push != null) {
			push.stop();
			push = null;
		}
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Sends a push message (JSON text) to the device (all registered devices when null); how many got it. */
	public static int push(String deviceId, String message) {
		PushServer server = push;
		return server == null ? 0 : server.push(deviceId, message);
	}

	/** The device ids registered with the push server. */
	public static List<String> pushDevices() {
		PushServer server = push;
		return server == null ? new ArrayList<String>() : server.devices();
	}

	/** The lines the devices sent the push server (acknowledgements, city, app list). */
	public static List<String> pushReceived() {
		PushServer server = push;
		return server == null ? new ArrayList<String>() : server.received();
	}

	/** The feedback reports the feedback server accepted, each as its form fields and image count. */
	public static List<Map<String, Object>> feedbackReceived() {
		return new ArrayList<Map<String, Object>>(Feedback.received());
	}

	static File workDir() {
		File dir = new File(System.getProperty("stubs.servers.work", "target/stub-servers"));
		dir.mkdirs();
		return dir;
	}

	private static void dispatch(Map<String, Map<String, HttpHandler>> routes, HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? LOCAL : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
		if ("localhost".equals(host)) {
			host = LOCAL;
		}
		String path = exchange.getRequestURI().getPath();
		if (LOCAL.equals(host) && STOP_PATH.equals(path)) {
			// an earlier start from another class loader of this JVM asks this one to make room
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			new Thread(new Runnable() {
				@Override
				public void run() {
					stop();
				}
			}).start();
			return;
		}
		Map<String, HttpHandler> byPath = routes.get(host);
		if (byPath != null) {
			for (Map.Entry<String, HttpHandler> entry : byPath.entrySet()) {
				if (path.startsWith(entry.getKey())) {
					entry.getValue().handle(exchange);
					return;
				}
			}
		}
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}

	/** Binds; when the port is held by stand-ins started earlier in this JVM, asks them to stop and retries. */
	private static void bind(HttpServer server, InetSocketAddress address) throws Exception {
		for (int attempt = 0;; attempt++) {
			try {
				server.bind(address, 0);
				return;
			} catch (BindException e) {
				if (attempt == 20) {
					throw e;
				}
				if (attempt == 0) {
					askEarlierToStop();
				}
				Thread.sleep(250);
			}
		}
	}

	private static void askEarlierToStop() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http", LOCAL, 80,
					STOP_PATH).openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			// nothing of ours answers there
		}
	}

	private static void setIfAbsent(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}

	/**
	 * The servers' key and certificate (made once with keytool, for the https hosts), and this
	 * JVM's trust set to that certificate alone: the default SSLContext, HttpsURLConnection's
	 * default factory and the javax.net.ssl.trustStore property (for clients that build their own
	 * context).
	 */
	private static SSLContext certificate() throws Exception {
		File dir = workDir();
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
		for (String host : HTTPS_HOSTS) {
			san.append(",dns:").append(host);
		}
		File keys = new File(dir, "stand-in-" + Integer.toHexString(san.toString().hashCode()) + ".p12");
		File trust = new File(dir, "stand-in-trust.p12");
		if (!keys.isFile()) {
			String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048",
					"-validity", "3650", "-dname", "CN=stand-in servers", "-ext", san.toString(), "-storetype", "PKCS12",
					"-keystore", keys.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
					.redirectErrorStream(true).start();
			String output = new String(StandIn.readAll(p.getInputStream()));
			if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
				throw new IllegalStateException("keytool failed: " + output);
			}
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keys);
		try {
			keyStore.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("stand-in", keyStore.getCertificate("stand-in"));
		OutputStream out = new FileOutputStream(trust);
		try {
			trustStore.store(out, PASSWORD);
		} finally {
			out.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return server;
	}

	/** Runs the stand-ins alone until its input ends, the process is stopped, or a later start takes over. */
	public static void main(String[] args) throws Exception {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				stop();
			}
		}));
		Thread input = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (System.in.read() != -1) {
						// wait for the end of input
					}
				} catch (IOException e) {
					// input closed
				}
				stop();
			}
		});
		input.setDaemon(true);
		input.start();
		System.out.println("stand-in servers on 127.0.0.1: http 80, https 443, push 6001 (end input to stop)");
		while (running()) {
			Thread.sleep(500);
		}
	}

	private static synchronized boolean running() {
		return http != null;
	}
}
